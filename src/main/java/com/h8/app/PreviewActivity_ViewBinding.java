/*
 * Wires the activity's annotated view fields and routes clicks on four views to its onViewClicked
 * method, then undoes both in unbind. The constructor looks up each required view by id in the
 * source view and casts it to the field's type; a missing view or wrong type makes ButterKnife
 * fail. Clicks go through DebouncingOnClickListener, which drops repeated clicks arriving before
 * the previous one is handled.
 */
package com.h8.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;
import com.h8.view.PreviewSeekBar;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private PreviewActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View surfaceViewRoot;
  private View mvCancelRoot;
  private View deleteRoot;
  private View controlRoot;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the view is absent or of the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.surface_view, "field 'surfaceView' and method 'onViewClicked'");
    target.surfaceView = Utils.castView(view, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    surfaceViewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text view and seek bar are only assigned, with no listener, so they need no root field.
    target.indexTotalTv = Utils.findRequiredViewAsType(source, R.id.index_total_tv, "field 'indexTotalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mv_cancel_img, "field 'mvCancelImg' and method 'onViewClicked'");
    target.mvCancelImg = Utils.castView(view, R.id.mv_cancel_img, "field 'mvCancelImg'", ImageView.class);
    mvCancelRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'deleteImg' and method 'onViewClicked'");
    target.deleteImg = Utils.castView(view, R.id.delete_img, "field 'deleteImg'", ImageView.class);
    deleteRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_img, "field 'controlImg' and method 'onViewClicked'");
    target.controlImg = Utils.castView(view, R.id.control_img, "field 'controlImg'", ImageView.class);
    controlRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.previewSeekbar = Utils.findRequiredViewAsType(source, R.id.preview_seekbar, "field 'previewSeekbar'", PreviewSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.indexTotalTv = null;
    target.mvCancelImg = null;
    target.deleteImg = null;
    target.controlImg = null;
    target.previewSeekbar = null;

    // Detaching the listeners leaves the views holding no reference to the activity.
    surfaceViewRoot.setOnClickListener(null);
    surfaceViewRoot = null;
    mvCancelRoot.setOnClickListener(null);
    mvCancelRoot = null;
    deleteRoot.setOnClickListener(null);
    deleteRoot = null;
    controlRoot.setOnClickListener(null);
    controlRoot = null;
  }
}

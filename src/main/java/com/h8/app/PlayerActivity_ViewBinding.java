/*
 * Connects PlayerActivity's view fields and click handling to the inflated layout. The constructor
 * looks up each required view by id, casts it and stores the five clickable views so their
 * listeners can be removed later. Each click listener passes to onViewClicked through
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind clears the target's fields
 * and these listeners, and throws if it has already run.
 */
package com.h8.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target marks the bindings as already cleared.
   */
  private PlayerActivity target;

  /**
   * Each of these view fields is kept only so unbind can detach its click listener.
   */
  private View backImgView;

  private View controlImgView;

  private View deleteImgView;

  private View nextImgView;

  private View shareImgView;

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.videoSeekbar = Utils.findRequiredViewAsType(source, R.id.video_seekbar, "field 'videoSeekbar'", SeekBar.class);
    // back_img is both a field and a click target, so it is found once as a plain View, cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.control_img, "field 'controlImg' and method 'onViewClicked'");
    target.controlImg = Utils.castView(view, R.id.control_img, "field 'controlImg'", ImageView.class);
    controlImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'deleteImg' and method 'onViewClicked'");
    target.deleteImg = Utils.castView(view, R.id.delete_img, "field 'deleteImg'", ImageView.class);
    deleteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_img, "field 'nextImg' and method 'onViewClicked'");
    target.nextImg = Utils.castView(view, R.id.next_img, "field 'nextImg'", ImageView.class);
    nextImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_img, "field 'shareImg' and method 'onViewClicked'");
    target.shareImg = Utils.castView(view, R.id.share_img, "field 'shareImg'", ImageView.class);
    shareImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting this to null before clearing anything makes a second unbind call throw instead of
    // running again.
    this.target = null;

    target.surfaceView = null;
    target.titleTv = null;
    target.videoSeekbar = null;
    target.backImg = null;
    target.timeTv = null;
    target.controlImg = null;
    target.deleteImg = null;
    target.nextImg = null;
    target.shareImg = null;

    // Removing the listeners drops each view's reference to the activity held through the
    // anonymous listener.
    backImgView.setOnClickListener(null);
    backImgView = null;
    controlImgView.setOnClickListener(null);
    controlImgView = null;
    deleteImgView.setOnClickListener(null);
    deleteImgView = null;
    nextImgView.setOnClickListener(null);
    nextImgView = null;
    shareImgView.setOnClickListener(null);
    shareImgView = null;
  }
}

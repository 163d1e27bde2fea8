/*
 * Connects StartUpActivity to its layout. It assigns the version label field and attaches click
 * listeners to the settings, start and calibrate views, each passing the clicked view to
 * onViewClicked. unbind reverses this by clearing the field, removing the listeners and dropping
 * the views, and it can succeed once per binding.
 */
package com.h8.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;

public class StartUpActivity_ViewBinding implements Unbinder {
  private StartUpActivity target;

  private View viewSettingTv;

  private View viewStartTv;

  private View viewCalibrateTv;

  @UiThread
  public StartUpActivity_ViewBinding(final StartUpActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail at once if an id is missing from the layout, rather than leaving
    // a null field behind.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_tv, "method 'onViewClicked'");
    viewSettingTv = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_tv, "method 'onViewClicked'");
    viewStartTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calibrate_tv, "method 'onViewClicked'");
    viewCalibrateTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartUpActivity target = this.target;
    // target is set to null first, so a second unbind sees null and throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;

    viewSettingTv.setOnClickListener(null);
    viewSettingTv = null;
    viewStartTv.setOnClickListener(null);
    viewStartTv = null;
    viewCalibrateTv.setOnClickListener(null);
    viewCalibrateTv = null;
  }
}

/*
 * Binds UpdateDialogFragment's views from a root view and sends clicks on its submit, cancel and
 * download views to its onViewClicked. The constructor looks up each required view and fails on a
 * missing or mistyped one. It keeps the three clickable views so that unbind can detach their
 * listeners. unbind nulls the target's fields and may run once per binding.
 */
package com.h8.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class UpdateDialogFragment_ViewBinding implements Unbinder {
  private UpdateDialogFragment target;

  private View submitTvView;

  private View cancelTvView;

  private View downloadTvView;

  @UiThread
  public UpdateDialogFragment_ViewBinding(final UpdateDialogFragment target, View source) {
    this.target = target;

    View view;
    // When the id is absent or the view has the wrong type, the lookup throws
    // IllegalStateException naming the quoted field.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    // Kept so unbind can remove the listener after the target's fields are nulled.
    submitTvView = view;
    // The debouncing listener drops a second click, on any of the three views, that arrives before
    // the first click's re-enable post has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_tv, "field 'downloadTv' and method 'onViewClicked'");
    target.downloadTv = Utils.castView(view, R.id.download_tv, "field 'downloadTv'", TextView.class);
    downloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    target.progressCenterTv = Utils.findRequiredViewAsType(source, R.id.progress_center_tv, "field 'progressCenterTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialogFragment target = this.target;
    // target is read into a local before the field is cleared, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.contentTv = null;
    target.submitTv = null;
    target.cancelTv = null;
    target.downloadTv = null;
    target.bottomTv = null;
    target.progressCenterTv = null;

    submitTvView.setOnClickListener(null);
    submitTvView = null;
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    downloadTvView.setOnClickListener(null);
    downloadTvView = null;
  }
}

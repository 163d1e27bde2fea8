/*
 * ButterKnife.bind(this, view) in GalleryDialogFragment builds this class. It finds the content,
 * cancel and submit views, stores them in the fragment, and forwards both buttons' debounced
 * clicks to onViewClicked. unbind nulls the fields, detaches both click listeners, and throws if
 * it is called again.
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

public class GalleryDialogFragment_ViewBinding implements Unbinder {
  private GalleryDialogFragment target;

  private View viewCancelTv;

  private View viewSubmitTv;

  @UiThread
  public GalleryDialogFragment_ViewBinding(final GalleryDialogFragment target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    // A missing cancel view throws here, naming both the field and the click method in the
    // message.
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    viewCancelTv = view;
    // The clicked view itself is passed on, which lets onViewClicked tell cancel from submit by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    viewSubmitTv = view;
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
    GalleryDialogFragment target = this.target;
    // Clearing target first makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.cancelTv = null;
    target.submitTv = null;

    viewCancelTv.setOnClickListener(null);
    viewCancelTv = null;
    viewSubmitTv.setOnClickListener(null);
    viewSubmitTv = null;
  }
}

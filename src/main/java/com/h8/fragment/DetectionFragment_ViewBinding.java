/*
 * ButterKnife.bind(this, view) in DetectionFragment builds this class. It looks up the fragment's
 * five views by id, stores them in its package-private fields, and routes submit clicks through a
 * debouncing listener to onViewClicked. unbind clears those fields and the click listener again.
 * It must run only once, after which the fragment's view fields are null.
 */
package com.h8.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class DetectionFragment_ViewBinding implements Unbinder {
  private DetectionFragment target;

  private View viewSubmitTv;

  @UiThread
  public DetectionFragment_ViewBinding(final DetectionFragment target, View source) {
    this.target = target;

    View view;
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    // findRequiredView throws if the layout has no view with this id, so a layout without a submit
    // button fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    // The submit view is kept here so that unbind can detach its click listener after the
    // fragment's fields are cleared.
    viewSubmitTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionFragment target = this.target;
    // A second unbind throws instead of silently touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.contentTv = null;
    target.submitTv = null;
    target.constraintLayout = null;
    target.bottomTv = null;

    viewSubmitTv.setOnClickListener(null);
    viewSubmitTv = null;
  }
}

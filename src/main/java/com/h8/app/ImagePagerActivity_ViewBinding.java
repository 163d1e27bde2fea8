/*
 * Attaches an ImagePagerActivity's views, found in a source view, to its fields, and sends clicks
 * on the back, delete and share images to the activity's onViewClicked. The constructor does all
 * lookups and wiring at once. It keeps the target and the three clickable views so that unbind can
 * later null the fields and detach the listeners. unbind works once per binding, because it clears
 * the target it checks.
 */
package com.h8.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;
import com.h8.view.HackyViewPager;

public class ImagePagerActivity_ViewBinding implements Unbinder {
  private ImagePagerActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view; the same applies to the two
   * fields below.
   */
  private View backImgView;

  private View deleteImgView;

  private View shareImgView;

  @UiThread
  public ImagePagerActivity_ViewBinding(final ImagePagerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup passes a description of the field, which names it in the error raised when a
    // required view is absent or of the wrong type.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TextView.class);
    target.hackyViewPager = Utils.findRequiredViewAsType(source, R.id.hacky_view_pager, "field 'hackyViewPager'", HackyViewPager.class);
    // The view is fetched untyped first because it is used twice: cast into the ImageView field
    // and given a click listener.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener drops a rapid repeat click before it reaches doClick, so a double
    // tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three images share one handler, which must tell them apart by the clicked view.
        target.onViewClicked(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'deleteImg' and method 'onViewClicked'");
    target.deleteImg = Utils.castView(view, R.id.delete_img, "field 'deleteImg'", ImageView.class);
    deleteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_img, "field 'shareImg' and method 'onViewClicked'");
    target.shareImg = Utils.castView(view, R.id.share_img, "field 'shareImg'", ImageView.class);
    shareImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePagerActivity target = this.target;
    // target is nulled below, so a second unbind lands here and fails instead of acting on stale
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.hackyViewPager = null;
    target.backImg = null;
    target.titleTv = null;
    target.deleteImg = null;
    target.shareImg = null;

    // The anonymous listeners hold the activity, so they are detached before the view references
    // are dropped.
    backImgView.setOnClickListener(null);
    backImgView = null;
    deleteImgView.setOnClickListener(null);
    deleteImgView = null;
    shareImgView.setOnClickListener(null);
    shareImgView = null;
  }
}

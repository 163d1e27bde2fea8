/*
 * Connects the loading layout, failure layout, thumbnail and select mark of one preview item to an
 * MVVideoAdapter.MVVideoHolder by id, and clears those four fields on unbind. The binding keeps
 * its target until unbind, which works once and throws on any later call.
 */
package com.h8.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h8.R;
import com.h8.view.ImageLinearLayout;

public class MVVideoAdapter$MVVideoHolder_ViewBinding implements Unbinder {
  private MVVideoAdapter.MVVideoHolder target;

  @UiThread
  public MVVideoAdapter$MVVideoHolder_ViewBinding(MVVideoAdapter.MVVideoHolder target,
      View source) {
    this.target = target;

    // These two lookups cast to ImageLinearLayout, so the layout must use that class for these
    // ids.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", ImageLinearLayout.class);
    target.loadFailedLayout = Utils.findRequiredViewAsType(source, R.id.load_failed_layout, "field 'loadFailedLayout'", ImageLinearLayout.class);
    target.galleryImg = Utils.findRequiredViewAsType(source, R.id.gallery_img, "field 'galleryImg'", ImageView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MVVideoAdapter.MVVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields turns a repeated unbind into an exception.
    this.target = null;

    target.loadingLayout = null;
    target.loadFailedLayout = null;
    target.galleryImg = null;
    target.selectImg = null;
  }
}

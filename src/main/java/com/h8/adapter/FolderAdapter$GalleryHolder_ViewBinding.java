/*
 * Finds the six child views of one gallery item by id, casts each to its expected type and stores
 * it in the matching field of a FolderAdapter.GalleryHolder. unbind later sets those same fields
 * back to null, so the holder no longer points at the views. The binding keeps the holder in
 * target until unbind runs, and unbind can run only once.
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

public class FolderAdapter$GalleryHolder_ViewBinding implements Unbinder {
  private FolderAdapter.GalleryHolder target;

  @UiThread
  public FolderAdapter$GalleryHolder_ViewBinding(FolderAdapter.GalleryHolder target, View source) {
    this.target = target;

    // Each lookup is required: if source has no view with the id, the call fails here instead of
    // leaving a null field. The quoted string names the field in that error.
    target.galleryImg = Utils.findRequiredViewAsType(source, R.id.gallery_img, "field 'galleryImg'", ImageView.class);
    target.grayImg = Utils.findRequiredViewAsType(source, R.id.gray_img, "field 'grayImg'", ImageView.class);
    target.playImg = Utils.findRequiredViewAsType(source, R.id.play_img, "field 'playImg'", ImageView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", ImageLinearLayout.class);
    target.loadFailedLayout = Utils.findRequiredViewAsType(source, R.id.load_failed_layout, "field 'loadFailedLayout'", ImageLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderAdapter.GalleryHolder target = this.target;
    // Because target is cleared before the fields, a second unbind call finds null and throws
    // instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryImg = null;
    target.grayImg = null;
    target.playImg = null;
    target.selectImg = null;
    target.loadingLayout = null;
    target.loadFailedLayout = null;
  }
}

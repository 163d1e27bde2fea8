/*
 * Assigns the screen image and its selection mark from one item view to an
 * MVScreenAdapter.MVScreenHolder by id, and sets both back to null on unbind. A second unbind
 * throws because the first one clears target.
 */
package com.h8.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h8.R;

public class MVScreenAdapter$MVScreenHolder_ViewBinding implements Unbinder {
  private MVScreenAdapter.MVScreenHolder target;

  @UiThread
  public MVScreenAdapter$MVScreenHolder_ViewBinding(MVScreenAdapter.MVScreenHolder target,
      View source) {
    this.target = target;

    target.screenImg = Utils.findRequiredViewAsType(source, R.id.screen_img, "field 'screenImg'", ImageView.class);
    // Both lookups are required and fail if the layout lacks the id.
    target.screenSelectImg = Utils.findRequiredViewAsType(source, R.id.screen_select_img, "field 'screenSelectImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MVScreenAdapter.MVScreenHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.screenImg = null;
    target.screenSelectImg = null;
  }
}

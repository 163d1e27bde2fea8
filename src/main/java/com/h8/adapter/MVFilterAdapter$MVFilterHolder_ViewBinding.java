/*
 * Finds the filter thumbnail, the selection mark and the name label of one filter item by id and
 * assigns them to the fields of an MVFilterAdapter.MVFilterHolder. unbind sets them back to null
 * and works only once: a second call finds target already null and throws.
 */
package com.h8.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h8.R;

public class MVFilterAdapter$MVFilterHolder_ViewBinding implements Unbinder {
  private MVFilterAdapter.MVFilterHolder target;

  @UiThread
  public MVFilterAdapter$MVFilterHolder_ViewBinding(MVFilterAdapter.MVFilterHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if source lacks the id or the view is not of the given class.
    target.filterImg = Utils.findRequiredViewAsType(source, R.id.filter_img, "field 'filterImg'", ImageView.class);
    target.filterSelectImg = Utils.findRequiredViewAsType(source, R.id.filter_select_img, "field 'filterSelectImg'", ImageView.class);
    target.filterNameTv = Utils.findRequiredViewAsType(source, R.id.filter_name_tv, "field 'filterNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MVFilterAdapter.MVFilterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call fail fast.
    this.target = null;

    target.filterImg = null;
    target.filterSelectImg = null;
    target.filterNameTv = null;
  }
}

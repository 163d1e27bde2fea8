/*
 * Binds the name label and the two buttons of a PageHolder to views in its row layout, and sets
 * those fields back to null on unbind.
 */
package com.h8.hyclient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h8.R;

public class PageAdapter$PageHolder_ViewBinding implements Unbinder {
  private PageAdapter.PageHolder holder;

  @UiThread
  public PageAdapter$PageHolder_ViewBinding(PageAdapter.PageHolder target, View source) {
    this.holder = target;

    // A required lookup throws if the layout lacks the id or the view is not of the given class.
    // The quoted text names the field in that error.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.controlBtn = Utils.findRequiredViewAsType(source, R.id.control_btn, "field 'controlBtn'", Button.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The first unbind clears holder, so a second call finds it null and throws.
    PageAdapter.PageHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.nameTv = null;
    target.controlBtn = null;
    target.playBtn = null;
  }
}

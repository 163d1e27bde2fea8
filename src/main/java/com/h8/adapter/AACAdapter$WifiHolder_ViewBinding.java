/*
 * Fills the three view fields of an AACAdapter.WifiHolder from its item layout, and clears them
 * again on unbind.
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

public class AACAdapter$WifiHolder_ViewBinding implements Unbinder {
  private AACAdapter.WifiHolder target;

  @UiThread
  public AACAdapter$WifiHolder_ViewBinding(AACAdapter.WifiHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, naming
    // the field in the message.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.dividerImg = Utils.findRequiredViewAsType(source, R.id.divider_img, "field 'dividerImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AACAdapter.WifiHolder target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.timeTv = null;
    target.dividerImg = null;
  }
}

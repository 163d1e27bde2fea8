/*
 * Connects the five views of one Wi-Fi row to the fields of a WifiHolder and later clears them.
 * The constructor looks up each child by id and casts it to its expected type. unbind nulls every
 * field and may run only once.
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

public class WifiAdapter$WifiHolder_ViewBinding implements Unbinder {
  private WifiAdapter.WifiHolder target;

  @UiThread
  public WifiAdapter$WifiHolder_ViewBinding(WifiAdapter.WifiHolder target, View source) {
    this.target = target;

    // The lookup throws when the id is absent or the view has a different type, naming the quoted
    // field in its message.
    target.wifiSsidTv = Utils.findRequiredViewAsType(source, R.id.wifi_ssid_tv, "field 'wifiSsidTv'", TextView.class);
    target.wifiStateTv = Utils.findRequiredViewAsType(source, R.id.wifi_state_tv, "field 'wifiStateTv'", TextView.class);
    target.wifiImg = Utils.findRequiredViewAsType(source, R.id.wifi_img, "field 'wifiImg'", ImageView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
    target.dividerImg = Utils.findRequiredViewAsType(source, R.id.divider_img, "field 'dividerImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiAdapter.WifiHolder target = this.target;
    // A repeated unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiSsidTv = null;
    target.wifiStateTv = null;
    target.wifiImg = null;
    target.selectImg = null;
    target.dividerImg = null;
  }
}

/*
 * Binds the single RecyclerView of MusicBaseFragment by id and clears it again on unbind; a
 * missing or mistyped view raises an exception naming the field.
 */
package com.h8.mv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h8.R;

public class MusicBaseFragment_ViewBinding implements Unbinder {
  private MusicBaseFragment target;

  @UiThread
  public MusicBaseFragment_ViewBinding(MusicBaseFragment target, View source) {
    this.target = target;

    target.mvMusicView = Utils.findRequiredViewAsType(source, R.id.mv_music_view, "field 'mvMusicView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicBaseFragment target = this.target;
    // Calling unbind twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mvMusicView = null;
  }
}

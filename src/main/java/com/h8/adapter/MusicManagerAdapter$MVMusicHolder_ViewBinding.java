/*
 * Connects the six views of one music row to the fields of an MVMusicHolder and later clears them.
 * The constructor looks up each child of the row by id, casts it to the expected view type, and
 * stores it on the holder. unbind reverses this and may run only once for each binding.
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

public class MusicManagerAdapter$MVMusicHolder_ViewBinding implements Unbinder {
  private MusicManagerAdapter.MVMusicHolder target;

  @UiThread
  public MusicManagerAdapter$MVMusicHolder_ViewBinding(MusicManagerAdapter.MVMusicHolder target,
      View source) {
    this.target = target;

    // If the id is missing or the view has another type, ButterKnife's lookup throws, and the
    // message names the quoted field.
    target.musicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameTv'", TextView.class);
    target.musicImg = Utils.findRequiredViewAsType(source, R.id.music_img, "field 'musicImg'", ImageView.class);
    target.musicCollectImg = Utils.findRequiredViewAsType(source, R.id.music_collect_img, "field 'musicCollectImg'", ImageView.class);
    target.musicPlayImg = Utils.findRequiredViewAsType(source, R.id.music_play_img, "field 'musicPlayImg'", ImageView.class);
    target.musicTimeTv = Utils.findRequiredViewAsType(source, R.id.music_time_tv, "field 'musicTimeTv'", TextView.class);
    target.musicAddTv = Utils.findRequiredViewAsType(source, R.id.music_add_tv, "field 'musicAddTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicManagerAdapter.MVMusicHolder target = this.target;
    // A second unbind finds target already null and fails here instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the guard above holds even if a
    // later step throws.
    this.target = null;

    target.musicNameTv = null;
    target.musicImg = null;
    target.musicCollectImg = null;
    target.musicPlayImg = null;
    target.musicTimeTv = null;
    target.musicAddTv = null;
  }
}

/*
 * Connects MusicOnlineFragment's annotated fields to views found in an inflated layout and wires
 * the check text's click to onViewClicked. The constructor fills the fields; unbind clears them
 * and the click listener, and works only once.
 */
package com.h8.mv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class MusicOnlineFragment_ViewBinding implements Unbinder {
  private MusicOnlineFragment target;

  private View checkTvView;

  @UiThread
  public MusicOnlineFragment_ViewBinding(final MusicOnlineFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type.
    target.mvMusicView = Utils.findRequiredViewAsType(source, R.id.mv_music_view, "field 'mvMusicView'", RecyclerView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.check_tv, "field 'checkTv' and method 'onViewClicked'");
    target.checkTv = Utils.castView(view, R.id.check_tv, "field 'checkTv'", TextView.class);
    checkTvView = view;
    // The debouncing listener ignores a click that comes too soon after another, so one tap starts
    // one load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicOnlineFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's progressView null checks detect after the view is gone.
    target.mvMusicView = null;
    target.progressView = null;
    target.bottomTv = null;
    target.checkTv = null;

    checkTvView.setOnClickListener(null);
    checkTvView = null;
  }
}

/*
 * Connects MVMusicFragment to its inflated layout. The constructor looks up each view by id in the
 * source view, casts it to the field's type and writes it into the fragment's package-private
 * fields. For the back, search, delete and select-file views it also installs a click listener
 * that forwards to onViewClicked, and keeps those four views so unbind can detach their listeners
 * later. unbind clears every field it set and may run only once per binding.
 */
package com.h8.mv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class MVMusicFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run.
   */
  private MVMusicFragment target;

  /**
   * The four click views are held only so unbind can remove their listeners.
   */
  private View musicBackImgView;

  private View searchImgView;

  private View deleteImgView;

  private View selectFileView;

  @UiThread
  public MVMusicFragment_ViewBinding(final MVMusicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method so the message points at the binding that needs the view.
    view = Utils.findRequiredView(source, R.id.music_back_img, "field 'musicBackImg' and method 'onViewClicked'");
    target.musicBackImg = Utils.castView(view, R.id.music_back_img, "field 'musicBackImg'", ImageView.class);
    musicBackImgView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType combines the lookup with a checked cast; a view of another type
    // raises an exception naming the field.
    target.searchLine = Utils.findRequiredViewAsType(source, R.id.search_line, "field 'searchLine'", Guideline.class);
    view = Utils.findRequiredView(source, R.id.search_img, "field 'searchImg' and method 'onViewClicked'");
    target.searchImg = Utils.castView(view, R.id.search_img, "field 'searchImg'", ImageView.class);
    searchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchLineImg = Utils.findRequiredViewAsType(source, R.id.search_line_img, "field 'searchLineImg'", ImageView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'deleteImg' and method 'onViewClicked'");
    target.deleteImg = Utils.castView(view, R.id.delete_img, "field 'deleteImg'", ImageView.class);
    deleteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.musicTopImg = Utils.findRequiredViewAsType(source, R.id.music_top_img, "field 'musicTopImg'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'tabs'", TabWidget.class);
    // view2 is declared as a plain View, so no cast is needed.
    target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.tabcontent = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'tabcontent'", FrameLayout.class);
    target.mvLayout = Utils.findRequiredViewAsType(source, R.id.mv_layout, "field 'mvLayout'", ConstraintLayout.class);
    target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", FragmentTabHost.class);
    target.searchNothingTv = Utils.findRequiredViewAsType(source, R.id.search_nothing_tv, "field 'searchNothingTv'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", ConstraintLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    // select_file has no field in the fragment: only its listener is bound, and the view is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.select_file, "method 'onViewClicked'");
    selectFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MVMusicFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.musicBackImg = null;
    target.searchLine = null;
    target.searchImg = null;
    target.searchLineImg = null;
    target.searchEt = null;
    target.deleteImg = null;
    target.musicTopImg = null;
    target.tabs = null;
    target.view2 = null;
    target.tabcontent = null;
    target.mvLayout = null;
    target.tabhost = null;
    target.searchNothingTv = null;
    target.searchView = null;
    target.searchLayout = null;
    target.progressView = null;
    target.bottomTv = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // anonymous listener.
    musicBackImgView.setOnClickListener(null);
    musicBackImgView = null;
    searchImgView.setOnClickListener(null);
    searchImgView = null;
    deleteImgView.setOnClickListener(null);
    deleteImgView = null;
    selectFileView.setOnClickListener(null);
    selectFileView = null;
  }
}

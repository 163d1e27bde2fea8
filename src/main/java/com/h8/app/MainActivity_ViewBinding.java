/*
 * Connects MainActivity to the views of an already inflated hierarchy and later disconnects it, in
 * the ButterKnife Unbinder style. The constructor looks up each view by its R.id in source, casts
 * it to the type the activity field expects and stores it in that field. For each clickable id it
 * also keeps the View in a private field of this binder and attaches a debouncing listener that
 * forwards the click to activity.onViewClicked. unbind reverses both steps: it nulls every
 * activity field the constructor set, then detaches and forgets each stored listener view. The
 * binder is single use: construct it once with a non-null activity and source, call unbind at most
 * once, and rely on the activity's view fields only between those two calls.
 */
package com.h8.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.h8.R;
import com.h8.view.HomeLayout;
import com.h8.view.ImageLinearLayout;
import com.h8.view.RockerControlSuperView;
import com.h8.view.RockerControlView;
import com.h8.view.SensoryLeftView;
import com.h8.view.SensoryRightView;
import com.h8.view.TrailLayoutView;
import com.h8.view.YawLinearLayout;
import com.jaygoo.widget.VerticalRangeSeekBar;

/**
 * Implements Unbinder so a caller can treat it as a generic teardown handle; its only state is the
 * activity reference and one View per clickable id, and unbind releases both.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses it both as the target whose fields it
   * clears and as the flag that makes a second unbind call fail.
   */
  private MainActivity activity;

  /**
   * This field and the other *View fields below keep the exact View that received a click
   * listener, separate from the activity's own field. That lets unbind detach the listener after
   * it has already nulled the activity's fields; mvPhotoImgView is the case where no activity
   * field exists at all.
   */
  private View mvScaleIvView;

  private View scaleIvView;

  private View mvFilterImgView;

  private View mvRandImgView;

  private View mvCancelImgView;

  private View mvFileLayoutView;

  private View mvNameTvView;

  private View mvGameImgView;

  private View mvDetectImgView;

  private View mvVideoImgView;

  private View backImgView;

  private View fileLayoutView;

  private View landingLayoutView;

  private View takeOffLayoutView;

  private View modeLayoutView;

  private View takePhotosImgView;

  private View videoImgView;

  private View mvImgView;

  private View perspectiveImgView;

  private View speedImgView;

  private View stopImgView;

  private View trailImgView;

  private View rollImgView;

  private View followTypeImgView;

  private View followDirectionImgView;

  private View mainFilterImgView;

  private View vrImgView;

  private View flipImgView;

  private View headImgView;

  private View menuImgView;

  private View classicalTipsBtnView;

  private View faceTakeoffImgView;

  private View dropDownImgView;

  private View mvRotateImgView;

  private View mvPhotoImgView;

  /**
   * Must run on the main thread. source is the root searched by id, and every id below must
   * resolve inside it, or binding stops at the first missing one.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    // Stored before any lookup so unbind has its target. The click listeners below do not read
    // this field; they capture the constructor parameter, so they keep the activity reachable
    // until the listeners are removed.
    this.activity = activity;

    // Reused scratch holder for each clickable lookup. For every clickable id it receives the raw
    // View, is cast into the activity field, is copied into the matching private field, and then
    // gets the listener, in that order.
    View view;
    // findRequiredView fails with an exception carrying this description when the id is not found,
    // so a layout lacking mv_scale_iv stops binding here. The text names both the field and the
    // handler because this id feeds both.
    view = Utils.findRequiredView(source, R.id.mv_scale_iv, "field 'mvScaleIv' and method 'onViewClicked'");
    // castView checks the found View against ImageView and fails with the field description if the
    // layout declares a different widget type under this id. The activity field is therefore only
    // ever assigned a View of the declared class.
    activity.mvScaleIv = Utils.castView(view, R.id.mv_scale_iv, "field 'mvScaleIv'", ImageView.class);
    mvScaleIvView = view;
    // DebouncingOnClickListener calls doClick only when no other debounced click is still pending,
    // so a rapid double tap on this or any other bound control reaches the activity once rather
    // than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable id forwards to this same handler with the clicked View, so onViewClicked
        // can tell the sources apart only from that argument. Adding a new clickable id means
        // handling it there as well.
        activity.onViewClicked(v);
      }
    });
    // Same pattern as above. scale_iv and mv_scale_iv are separate ids with separate fields and
    // listeners, so each needs its own entry both here and in unbind.
    view = Utils.findRequiredView(source, R.id.scale_iv, "field 'scaleIv' and method 'onViewClicked'");
    activity.scaleIv = Utils.castView(view, R.id.scale_iv, "field 'scaleIv'", ImageView.class);
    scaleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Views bound without a click handler use findRequiredViewAsType, which does the lookup and
    // the cast in one call. No private reference is kept for them, because unbind has no listener
    // to detach.
    activity.scaleSeekbar = Utils.findRequiredViewAsType(source, R.id.scale_seekbar, "field 'scaleSeekbar'", VerticalRangeSeekBar.class);
    activity.scaleText = Utils.findRequiredViewAsType(source, R.id.scale_text, "field 'scaleText'", TextView.class);
    activity.mvFilterNameTv = Utils.findRequiredViewAsType(source, R.id.mv_filter_name_tv, "field 'mvFilterNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mv_filter_img, "field 'mvFilterImg' and method 'onViewClicked'");
    activity.mvFilterImg = Utils.castView(view, R.id.mv_filter_img, "field 'mvFilterImg'", ImageView.class);
    mvFilterImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mv_rand_img, "field 'mvRandImg' and method 'onViewClicked'");
    activity.mvRandImg = Utils.castView(view, R.id.mv_rand_img, "field 'mvRandImg'", ImageView.class);
    mvRandImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mv_cancel_img, "field 'mvCancelImg' and method 'onViewClicked'");
    activity.mvCancelImg = Utils.castView(view, R.id.mv_cancel_img, "field 'mvCancelImg'", ImageView.class);
    mvCancelImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Guidelines are bound like any other view, so the layout must contain this Guideline id too.
    // Removing it from the XML breaks binding even though a Guideline draws nothing.
    activity.mvVGuideLine = Utils.findRequiredViewAsType(source, R.id.mv_v_guide_line, "field 'mvVGuideLine'", Guideline.class);
    view = Utils.findRequiredView(source, R.id.mv_file_layout, "field 'mvFileLayout' and method 'onViewClicked'");
    // The id is named like a layout but is cast to ImageView, so the widget behind mv_file_layout
    // must be an ImageView or a subclass. The cast, not the name, decides what the activity field
    // holds.
    activity.mvFileLayout = Utils.castView(view, R.id.mv_file_layout, "field 'mvFileLayout'", ImageView.class);
    mvFileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // A TextView takes clicks the same way; its listener forwards to the shared handler just as
    // the image views' listeners do.
    view = Utils.findRequiredView(source, R.id.mv_name_tv, "field 'mvNameTv' and method 'onViewClicked'");
    activity.mvNameTv = Utils.castView(view, R.id.mv_name_tv, "field 'mvNameTv'", TextView.class);
    mvNameTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // mvSeekBar is bound as a framework SeekBar, and this binder attaches no change listener to
    // it.
    activity.mvSeekBar = Utils.findRequiredViewAsType(source, R.id.mv_seek_bar, "field 'mvSeekBar'", SeekBar.class);
    activity.mvCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.mv_current_time_tv, "field 'mvCurrentTimeTv'", TextView.class);
    activity.mvTimeLongTv = Utils.findRequiredViewAsType(source, R.id.mv_time_long_tv, "field 'mvTimeLongTv'", TextView.class);
    // The three RecyclerViews are only located here; this binder sets no adapter or layout manager
    // on them.
    activity.mvFilterView = Utils.findRequiredViewAsType(source, R.id.mv_filter_view, "field 'mvFilterView'", RecyclerView.class);
    activity.mainFilterView = Utils.findRequiredViewAsType(source, R.id.main_filter_view, "field 'mainFilterView'", RecyclerView.class);
    activity.mvScreenView = Utils.findRequiredViewAsType(source, R.id.mv_screen_view, "field 'mvScreenView'", RecyclerView.class);
    activity.centerVGuideLine = Utils.findRequiredViewAsType(source, R.id.center_v_guide_line, "field 'centerVGuideLine'", Guideline.class);
    activity.centerHGuideLine = Utils.findRequiredViewAsType(source, R.id.center_h_guide_line, "field 'centerHGuideLine'", Guideline.class);
    activity.guideline2 = Utils.findRequiredViewAsType(source, R.id.guideline2, "field 'guideline2'", Guideline.class);
    activity.recordTimeLayout = Utils.findRequiredViewAsType(source, R.id.record_time_layout, "field 'recordTimeLayout'", LinearLayout.class);
    activity.mvLayout = Utils.findRequiredViewAsType(source, R.id.mv_layout, "field 'mvLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.mv_game_img, "field 'mvGameImg' and method 'onViewClicked'");
    activity.mvGameImg = Utils.castView(view, R.id.mv_game_img, "field 'mvGameImg'", ImageView.class);
    mvGameImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mvLineImg = Utils.findRequiredViewAsType(source, R.id.mv_line_img, "field 'mvLineImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mv_detect_img, "field 'mvDetectImg' and method 'onViewClicked'");
    activity.mvDetectImg = Utils.castView(view, R.id.mv_detect_img, "field 'mvDetectImg'", ImageView.class);
    mvDetectImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mvHGuideLine = Utils.findRequiredViewAsType(source, R.id.mv_h_guide_line, "field 'mvHGuideLine'", Guideline.class);
    view = Utils.findRequiredView(source, R.id.mv_video_img, "field 'mvVideoImg' and method 'onViewClicked'");
    activity.mvVideoImg = Utils.castView(view, R.id.mv_video_img, "field 'mvVideoImg'", ImageView.class);
    mvVideoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // mainLayout is cast to FrameLayout, so any other container type under main_layout makes
    // castView fail at this point.
    activity.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    activity.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'recordTimeTv'", TextView.class);
    activity.frameTv = Utils.findRequiredViewAsType(source, R.id.frame_tv, "field 'frameTv'", TextView.class);
    activity.videoTypeTv = Utils.findRequiredViewAsType(source, R.id.video_type_tv, "field 'videoTypeTv'", TextView.class);
    // Both stick fields share the RockerControlView type, so only the id decides which field gets
    // which view. Swapping rocker_left_view and rocker_right_view in the layout would swap the
    // fields without any error.
    activity.rockerLeftView = Utils.findRequiredViewAsType(source, R.id.rocker_left_view, "field 'rockerLeftView'", RockerControlView.class);
    activity.rockerRightView = Utils.findRequiredViewAsType(source, R.id.rocker_right_view, "field 'rockerRightView'", RockerControlView.class);
    activity.classicLeftLayout = Utils.findRequiredViewAsType(source, R.id.classic_left_layout, "field 'classicLeftLayout'", ConstraintLayout.class);
    activity.classicRightLayout = Utils.findRequiredViewAsType(source, R.id.classic_right_layout, "field 'classicRightLayout'", ConstraintLayout.class);
    activity.leftUpImg = Utils.findRequiredViewAsType(source, R.id.left_up_img, "field 'leftUpImg'", ImageView.class);
    activity.leftDownImg = Utils.findRequiredViewAsType(source, R.id.left_down_img, "field 'leftDownImg'", ImageView.class);
    activity.pitchUpImg = Utils.findRequiredViewAsType(source, R.id.pitch_up_img, "field 'pitchUpImg'", ImageView.class);
    activity.rollRightImg = Utils.findRequiredViewAsType(source, R.id.roll_right_img, "field 'rollRightImg'", ImageView.class);
    activity.pitchDownImg = Utils.findRequiredViewAsType(source, R.id.pitch_down_img, "field 'pitchDownImg'", ImageView.class);
    activity.rollLeftImg = Utils.findRequiredViewAsType(source, R.id.roll_left_img, "field 'rollLeftImg'", ImageView.class);
    // The ImageLinearLayout containers are clickable as a whole, so the listener sits on the
    // container rather than on any child. Under normal Android touch dispatch, a child that
    // consumes its own clicks keeps them from reaching this listener.
    view = Utils.findRequiredView(source, R.id.file_layout, "field 'fileLayout' and method 'onViewClicked'");
    activity.fileLayout = Utils.castView(view, R.id.file_layout, "field 'fileLayout'", ImageLinearLayout.class);
    fileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.landing_layout, "field 'landingLayout' and method 'onViewClicked'");
    activity.landingLayout = Utils.castView(view, R.id.landing_layout, "field 'landingLayout'", ImageLinearLayout.class);
    landingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_off_layout, "field 'takeOffLayout' and method 'onViewClicked'");
    activity.takeOffLayout = Utils.castView(view, R.id.take_off_layout, "field 'takeOffLayout'", ImageLinearLayout.class);
    takeOffLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_layout, "field 'modeLayout' and method 'onViewClicked'");
    activity.modeLayout = Utils.castView(view, R.id.mode_layout, "field 'modeLayout'", ImageLinearLayout.class);
    modeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The custom widget types from com.h8.view are checked by class here, so the layout must use
    // exactly these classes, or subclasses of them, for these ids.
    activity.homeLayout = Utils.findRequiredViewAsType(source, R.id.home_layout, "field 'homeLayout'", HomeLayout.class);
    activity.sensoryLeftView = Utils.findRequiredViewAsType(source, R.id.sensory_left_view, "field 'sensoryLeftView'", SensoryLeftView.class);
    activity.sensoryRightView = Utils.findRequiredViewAsType(source, R.id.sensory_right_view, "field 'sensoryRightView'", SensoryRightView.class);
    // numberTv is bound as an ImageView, not a TextView, so without its own cast the activity can
    // call only ImageView methods on it.
    activity.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", ImageView.class);
    activity.shareImg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'shareImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.take_photos_img, "field 'takePhotosImg' and method 'onViewClicked'");
    activity.takePhotosImg = Utils.castView(view, R.id.take_photos_img, "field 'takePhotosImg'", ImageView.class);
    takePhotosImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_img, "field 'videoImg' and method 'onViewClicked'");
    activity.videoImg = Utils.castView(view, R.id.video_img, "field 'videoImg'", ImageView.class);
    videoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mv_img, "field 'mvImg' and method 'onViewClicked'");
    activity.mvImg = Utils.castView(view, R.id.mv_img, "field 'mvImg'", ImageView.class);
    mvImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.recordLightImg = Utils.findRequiredViewAsType(source, R.id.record_light_img, "field 'recordLightImg'", ImageView.class);
    activity.yawLayout = Utils.findRequiredViewAsType(source, R.id.yaw_layout, "field 'yawLayout'", YawLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.perspective_img, "field 'perspectiveImg' and method 'onViewClicked'");
    activity.perspectiveImg = Utils.castView(view, R.id.perspective_img, "field 'perspectiveImg'", ImageView.class);
    perspectiveImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_img, "field 'speedImg' and method 'onViewClicked'");
    activity.speedImg = Utils.castView(view, R.id.speed_img, "field 'speedImg'", ImageView.class);
    speedImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_img, "field 'stopImg' and method 'onViewClicked'");
    activity.stopImg = Utils.castView(view, R.id.stop_img, "field 'stopImg'", ImageView.class);
    stopImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.trail_img, "field 'trailImg' and method 'onViewClicked'");
    activity.trailImg = Utils.castView(view, R.id.trail_img, "field 'trailImg'", ImageView.class);
    trailImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.trailLayoutView = Utils.findRequiredViewAsType(source, R.id.trail_layout_view, "field 'trailLayoutView'", TrailLayoutView.class);
    // trailLeftView has the same RockerControlView type as the main sticks, but it uses its own id
    // and field, so it is a distinct view instance.
    activity.trailLeftView = Utils.findRequiredViewAsType(source, R.id.trail_left_view, "field 'trailLeftView'", RockerControlView.class);
    view = Utils.findRequiredView(source, R.id.roll_img, "field 'rollImg' and method 'onViewClicked'");
    activity.rollImg = Utils.castView(view, R.id.roll_img, "field 'rollImg'", ImageView.class);
    rollImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_type_img, "field 'followTypeImg' and method 'onViewClicked'");
    activity.followTypeImg = Utils.castView(view, R.id.follow_type_img, "field 'followTypeImg'", ImageView.class);
    followTypeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_direction_img, "field 'followDirectionImg' and method 'onViewClicked'");
    activity.followDirectionImg = Utils.castView(view, R.id.follow_direction_img, "field 'followDirectionImg'", ImageView.class);
    followDirectionImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_filter_img, "field 'mainFilterImg' and method 'onViewClicked'");
    activity.mainFilterImg = Utils.castView(view, R.id.main_filter_img, "field 'mainFilterImg'", ImageView.class);
    mainFilterImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vr_img, "field 'vrImg' and method 'onViewClicked'");
    activity.vrImg = Utils.castView(view, R.id.vr_img, "field 'vrImg'", ImageView.class);
    vrImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flip_img, "field 'flipImg' and method 'onViewClicked'");
    activity.flipImg = Utils.castView(view, R.id.flip_img, "field 'flipImg'", ImageView.class);
    flipImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img, "field 'headImg' and method 'onViewClicked'");
    activity.headImg = Utils.castView(view, R.id.head_img, "field 'headImg'", ImageView.class);
    headImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_img, "field 'menuImg' and method 'onViewClicked'");
    activity.menuImg = Utils.castView(view, R.id.menu_img, "field 'menuImg'", ImageView.class);
    menuImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.ptzRockerView = Utils.findRequiredViewAsType(source, R.id.ptz_rocker_view, "field 'ptzRockerView'", RockerControlView.class);
    // The classical_tips_* background views are bound as plain View with no cast. Any widget type
    // is accepted for these ids, and the activity sees only View methods on them.
    activity.classical_tips_bg_v1 = Utils.findRequiredView(source, R.id.classical_tips_bg_v1, "field 'classical_tips_bg_v1'");
    activity.classical_tips_bg_v2 = Utils.findRequiredView(source, R.id.classical_tips_bg_v2, "field 'classical_tips_bg_v2'");
    activity.classical_tips_bg_v3 = Utils.findRequiredView(source, R.id.classical_tips_bg_v3, "field 'classical_tips_bg_v3'");
    activity.classical_tips_has_slide_v = Utils.findRequiredView(source, R.id.classical_tips_has_slide_v, "field 'classical_tips_has_slide_v'");
    activity.classical_tips_text = Utils.findRequiredViewAsType(source, R.id.classical_tips_text, "field 'classical_tips_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.classical_tips_btn, "field 'classical_tips_btn' and method 'onViewClicked'");
    // classical_tips_btn is cast to Button. Its listener holder is named classicalTipsBtnView
    // while the activity field keeps the underscore name, but both refer to the same View.
    activity.classical_tips_btn = Utils.castView(view, R.id.classical_tips_btn, "field 'classical_tips_btn'", Button.class);
    classicalTipsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.classical_tips_img = Utils.findRequiredViewAsType(source, R.id.classical_tips_img, "field 'classical_tips_img'", ImageView.class);
    activity.classical_tips_hand_img = Utils.findRequiredViewAsType(source, R.id.classical_tips_hand_img, "field 'classical_tips_hand_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.face_takeoff_img, "field 'faceTakeoffImg' and method 'onViewClicked'");
    activity.faceTakeoffImg = Utils.castView(view, R.id.face_takeoff_img, "field 'faceTakeoffImg'", ImageView.class);
    faceTakeoffImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // touch_layout is another plain View; it is looked up, but this binder gives it no click
    // handler.
    activity.touch_layout = Utils.findRequiredView(source, R.id.touch_layout, "field 'touch_layout'");
    view = Utils.findRequiredView(source, R.id.drop_down_img, "field 'dropDownImg' and method 'onViewClicked'");
    activity.dropDownImg = Utils.castView(view, R.id.drop_down_img, "field 'dropDownImg'", ImageView.class);
    dropDownImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.eptzLayout = Utils.findRequiredViewAsType(source, R.id.eptz_layout, "field 'eptzLayout'", ConstraintLayout.class);
    activity.ncnnTv = Utils.findRequiredViewAsType(source, R.id.ncnn_tv, "field 'ncnnTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mv_rotate_img, "field 'mvRotateImg' and method 'onViewClicked'");
    activity.mvRotateImg = Utils.castView(view, R.id.mv_rotate_img, "field 'mvRotateImg'", ImageView.class);
    mvRotateImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The two RockerControlSuperView fields and the two hide-rocker RockerControlView fields are
    // only located; none of them gets a listener from this binder.
    activity.rockerRightSuperView = Utils.findRequiredViewAsType(source, R.id.rocker_right_super_view, "field 'rockerRightSuperView'", RockerControlSuperView.class);
    activity.rockerLeftSuperView = Utils.findRequiredViewAsType(source, R.id.rocker_left_super_view, "field 'rockerLeftSuperView'", RockerControlSuperView.class);
    activity.hideRockerLeftView = Utils.findRequiredViewAsType(source, R.id.hide_rocker_left_view, "field 'hideRockerLeftView'", RockerControlView.class);
    activity.hideRockerRightView = Utils.findRequiredViewAsType(source, R.id.hide_rocker_right_view, "field 'hideRockerRightView'", RockerControlView.class);
    // downloadProgress comes from the RoundCornerProgressBar library and must appear under that
    // class in the layout. Its progress values are not touched here.
    activity.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", RoundCornerProgressBar.class);
    // mv_photo_img is bound for its click only. The description names just the method, no activity
    // field is assigned, and mvPhotoImgView is the only reference this binder keeps, which unbind
    // still clears.
    view = Utils.findRequiredView(source, R.id.mv_photo_img, "method 'onViewClicked'");
    mvPhotoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local first, so the rest of the method can still reach the activity
    // after the field itself is cleared below.
    MainActivity activity = this.activity;
    // The constructor sets this field from its argument, and a null argument would fail on the
    // first field assignment, so a null here means unbind already ran. A second call, for example
    // from two teardown paths, throws IllegalStateException instead of touching already-cleared
    // state.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field loop, so the binder is already marked unbound even if a later step
    // throws, and a retry fails fast rather than running the teardown again.
    this.activity = null;

    // Nulling each activity field drops the activity's handles to the views. The views themselves
    // stay in the hierarchy and are not detached, and any activity code that reads these fields
    // afterwards gets null.
    activity.mvScaleIv = null;
    activity.scaleIv = null;
    activity.scaleSeekbar = null;
    activity.scaleText = null;
    activity.mvFilterNameTv = null;
    activity.mvFilterImg = null;
    activity.mvRandImg = null;
    activity.mvCancelImg = null;
    activity.mvVGuideLine = null;
    activity.mvFileLayout = null;
    activity.mvNameTv = null;
    activity.mvSeekBar = null;
    activity.mvCurrentTimeTv = null;
    activity.mvTimeLongTv = null;
    activity.mvFilterView = null;
    activity.mainFilterView = null;
    activity.mvScreenView = null;
    activity.centerVGuideLine = null;
    activity.centerHGuideLine = null;
    activity.guideline2 = null;
    activity.recordTimeLayout = null;
    activity.mvLayout = null;
    activity.mvGameImg = null;
    activity.mvLineImg = null;
    activity.mvDetectImg = null;
    activity.mvHGuideLine = null;
    activity.mvVideoImg = null;
    activity.mainLayout = null;
    activity.backImg = null;
    activity.recordTimeTv = null;
    activity.frameTv = null;
    activity.videoTypeTv = null;
    activity.rockerLeftView = null;
    activity.rockerRightView = null;
    activity.classicLeftLayout = null;
    activity.classicRightLayout = null;
    activity.leftUpImg = null;
    activity.leftDownImg = null;
    activity.pitchUpImg = null;
    activity.rollRightImg = null;
    activity.pitchDownImg = null;
    activity.rollLeftImg = null;
    activity.fileLayout = null;
    activity.landingLayout = null;
    activity.takeOffLayout = null;
    activity.modeLayout = null;
    activity.homeLayout = null;
    activity.sensoryLeftView = null;
    activity.sensoryRightView = null;
    activity.numberTv = null;
    activity.shareImg = null;
    activity.takePhotosImg = null;
    activity.videoImg = null;
    activity.mvImg = null;
    activity.recordLightImg = null;
    activity.yawLayout = null;
    activity.perspectiveImg = null;
    activity.speedImg = null;
    activity.stopImg = null;
    activity.trailImg = null;
    activity.trailLayoutView = null;
    activity.trailLeftView = null;
    activity.rollImg = null;
    activity.followTypeImg = null;
    activity.followDirectionImg = null;
    activity.mainFilterImg = null;
    activity.vrImg = null;
    activity.flipImg = null;
    activity.headImg = null;
    activity.menuImg = null;
    activity.ptzRockerView = null;
    activity.classical_tips_bg_v1 = null;
    activity.classical_tips_bg_v2 = null;
    activity.classical_tips_bg_v3 = null;
    activity.classical_tips_has_slide_v = null;
    activity.classical_tips_text = null;
    activity.classical_tips_btn = null;
    activity.classical_tips_img = null;
    activity.classical_tips_hand_img = null;
    activity.faceTakeoffImg = null;
    activity.touch_layout = null;
    activity.dropDownImg = null;
    activity.eptzLayout = null;
    activity.ncnnTv = null;
    activity.mvRotateImg = null;
    activity.rockerRightSuperView = null;
    activity.rockerLeftSuperView = null;
    activity.hideRockerLeftView = null;
    activity.hideRockerRightView = null;
    // After this line every activity field set by the constructor is null. mvPhotoImg has no entry
    // because the constructor never assigned an activity field for it.
    activity.downloadProgress = null;

    // Listeners are removed through the binder's own View references, not through the activity
    // fields just nulled. This matters because each anonymous listener captured the activity, so a
    // listener left attached would keep the activity reachable from its view.
    mvScaleIvView.setOnClickListener(null);
    // Each private reference is nulled right after its listener is removed, so the binder holds no
    // views once unbind returns.
    mvScaleIvView = null;
    scaleIvView.setOnClickListener(null);
    scaleIvView = null;
    mvFilterImgView.setOnClickListener(null);
    mvFilterImgView = null;
    mvRandImgView.setOnClickListener(null);
    mvRandImgView = null;
    mvCancelImgView.setOnClickListener(null);
    mvCancelImgView = null;
    mvFileLayoutView.setOnClickListener(null);
    mvFileLayoutView = null;
    mvNameTvView.setOnClickListener(null);
    mvNameTvView = null;
    mvGameImgView.setOnClickListener(null);
    mvGameImgView = null;
    mvDetectImgView.setOnClickListener(null);
    mvDetectImgView = null;
    mvVideoImgView.setOnClickListener(null);
    mvVideoImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    fileLayoutView.setOnClickListener(null);
    fileLayoutView = null;
    landingLayoutView.setOnClickListener(null);
    landingLayoutView = null;
    takeOffLayoutView.setOnClickListener(null);
    takeOffLayoutView = null;
    modeLayoutView.setOnClickListener(null);
    modeLayoutView = null;
    takePhotosImgView.setOnClickListener(null);
    takePhotosImgView = null;
    videoImgView.setOnClickListener(null);
    videoImgView = null;
    mvImgView.setOnClickListener(null);
    mvImgView = null;
    perspectiveImgView.setOnClickListener(null);
    perspectiveImgView = null;
    speedImgView.setOnClickListener(null);
    speedImgView = null;
    stopImgView.setOnClickListener(null);
    stopImgView = null;
    trailImgView.setOnClickListener(null);
    trailImgView = null;
    rollImgView.setOnClickListener(null);
    rollImgView = null;
    followTypeImgView.setOnClickListener(null);
    followTypeImgView = null;
    followDirectionImgView.setOnClickListener(null);
    followDirectionImgView = null;
    mainFilterImgView.setOnClickListener(null);
    mainFilterImgView = null;
    vrImgView.setOnClickListener(null);
    vrImgView = null;
    flipImgView.setOnClickListener(null);
    flipImgView = null;
    headImgView.setOnClickListener(null);
    headImgView = null;
    menuImgView.setOnClickListener(null);
    menuImgView = null;
    classicalTipsBtnView.setOnClickListener(null);
    classicalTipsBtnView = null;
    faceTakeoffImgView.setOnClickListener(null);
    faceTakeoffImgView = null;
    dropDownImgView.setOnClickListener(null);
    dropDownImgView = null;
    mvRotateImgView.setOnClickListener(null);
    mvRotateImgView = null;
    // mvPhotoImgView is released last. It is the only click view with no activity field, so this
    // is the single place its listener is removed.
    mvPhotoImgView.setOnClickListener(null);
    mvPhotoImgView = null;
  }
}

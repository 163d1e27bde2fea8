/*
 * Wires the settings screen's layout into a SettingActivity with ButterKnife. The constructor
 * looks up each view by resource id and casts it into the matching field on the activity. For
 * views that respond to taps, it also installs a debouncing click listener that forwards to the
 * activity's single onViewClicked method. Those tappable views are kept in this object's own
 * fields so unbind can reach them again to detach their listeners. unbind is the reverse step and
 * may run once: it drops the target, nulls every field it filled on the activity, then detaches
 * and forgets the kept views.
 */
package com.h8.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h8.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release the bindings; one instance serves one
 * target activity and the view tree it was given.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity being filled; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private SettingActivity target;

    /**
     * Each of these fields holds a view that got a click listener, kept only so unbind can clear
     * that listener. Views bound just as activity fields (test_tv, the layout title texts, the
     * setting layouts) have no entry here.
     */
    private View viewBackImg;
    private View viewTitleTv;
    private View viewUpdateLayout;
    private View viewChineseTv;
    private View viewEnglishTv;
    private View viewFaTv;
    private View viewDeTv;
    private View viewClassicLayout;
    private View viewSomatosensoryLayout;
    private View viewRockerLayout;
    private View viewHideRockerLayout;
    private View viewVideo720Tv;
    private View viewVideo1080Tv;
    private View viewVideo2kTv;
    private View viewPic1MTv;
    private View viewPic2MTv;
    private View viewPic8MTv;
    private View viewPic4KTv;
    private View viewStabilitationOnTv;
    private View viewStabilitationOffTv;
    private View viewStabilitationTestTv;
    private View viewUndistortOn;
    private View viewUndistortOff;
    private View viewTvLeftModel;
    private View viewTvRightModel;
    private View viewHelpLayout;

    /**
     * Runs on the main thread, after source holds the inflated layout. Each lookup fails fast:
     * findRequiredView throws IllegalStateException when the id is absent, and castView throws
     * when the view is not of the requested class. So a layout change that drops or retypes any of
     * these ids makes this constructor throw instead of leaving a field null. The description
     * strings only feed those exception messages.
     */
    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        // Scratch variable reused by every clickable block: it is reassigned, copied into the
        // matching kept field, and given its listener before the next block overwrites it.
        View view;
        // Pattern used for every clickable view below: find it, cast it into the activity field,
        // remember the raw view, attach the listener.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        viewBackImg = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has
        // re-enabled clicks after the previous one, so a fast double tap reaches onViewClicked
        // once. The enabled flag is shared by all such listeners, so taps on two different bound
        // views within that window also yield one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view shares this one handler, so onViewClicked must tell them
                // apart from v alone.
                target.onViewClicked(v);
            }
        });
        // The title text is clickable as well and feeds the same handler.
        view = Utils.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onViewClicked'");
        target.titleTv = Utils.castView(view, R.id.title_tv, "field 'titleTv'", TextView.class);
        viewTitleTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_layout, "field 'updateLayout' and method 'onViewClicked'");
        // update_layout is cast to ImageView, not to a layout class, so the view behind this id
        // must be an ImageView or a subclass, or the cast check throws.
        target.updateLayout = Utils.castView(view, R.id.update_layout, "field 'updateLayout'", ImageView.class);
        viewUpdateLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Field-only binding: findRequiredViewAsType does the lookup and the cast in one call and
        // attaches no listener. Nothing for this view is kept here, and unbind only nulls the
        // activity field.
        target.test_tv = Utils.findRequiredViewAsType(source, R.id.test_tv, "field 'test_tv'", TextView.class);
        // The four language entries bind the same way; which one was tapped reaches onViewClicked
        // only through the view passed in.
        view = Utils.findRequiredView(source, R.id.chinese_tv, "field 'chineseTv' and method 'onViewClicked'");
        target.chineseTv = Utils.castView(view, R.id.chinese_tv, "field 'chineseTv'", TextView.class);
        viewChineseTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.english_tv, "field 'englishTv' and method 'onViewClicked'");
        target.englishTv = Utils.castView(view, R.id.english_tv, "field 'englishTv'", TextView.class);
        viewEnglishTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fa_tv, "field 'faTv' and method 'onViewClicked'");
        target.faTv = Utils.castView(view, R.id.fa_tv, "field 'faTv'", TextView.class);
        viewFaTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.de_tv, "field 'deTv' and method 'onViewClicked'");
        target.deTv = Utils.castView(view, R.id.de_tv, "field 'deTv'", TextView.class);
        viewDeTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four layout-mode entries are also cast to ImageView, so each id must name an
        // ImageView in the layout.
        view = Utils.findRequiredView(source, R.id.classic_layout, "field 'classicLayout' and method 'onViewClicked'");
        target.classicLayout = Utils.castView(view, R.id.classic_layout, "field 'classicLayout'", ImageView.class);
        viewClassicLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.somatosensory_layout, "field 'somatosensoryLayout' and method 'onViewClicked'");
        target.somatosensoryLayout = Utils.castView(view, R.id.somatosensory_layout, "field 'somatosensoryLayout'", ImageView.class);
        viewSomatosensoryLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rocker_layout, "field 'rockerLayout' and method 'onViewClicked'");
        target.rockerLayout = Utils.castView(view, R.id.rocker_layout, "field 'rockerLayout'", ImageView.class);
        viewRockerLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.hide_rocker_layout, "field 'hideRockerLayout' and method 'onViewClicked'");
        target.hideRockerLayout = Utils.castView(view, R.id.hide_rocker_layout, "field 'hideRockerLayout'", ImageView.class);
        viewHideRockerLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Title texts for the four layout options are bound without listeners, so tapping them
        // triggers nothing from this class.
        target.tvClassicTitle = Utils.findRequiredViewAsType(source, R.id.tv_classic_layout_btn, "field 'tvClassicTitle'", TextView.class);
        target.tvSomatosensoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_somatosensory_layout_btn, "field 'tvSomatosensoryTitle'", TextView.class);
        target.tvRockerTitle = Utils.findRequiredViewAsType(source, R.id.tv_rocker_layout_btn, "field 'tvRockerTitle'", TextView.class);
        target.tvHideRockerTitle = Utils.findRequiredViewAsType(source, R.id.tv_hide_rocker_layout_btn, "field 'tvHideRockerTitle'", TextView.class);
        target.testText = Utils.findRequiredViewAsType(source, R.id.test_text, "field 'testText'", TextView.class);
        // Video, picture, stabilization, undistort and model options follow the clickable pattern;
        // each option is its own view with its own listener, all feeding onViewClicked.
        view = Utils.findRequiredView(source, R.id.video_720_tv, "field 'video720Tv' and method 'onViewClicked'");
        target.video720Tv = Utils.castView(view, R.id.video_720_tv, "field 'video720Tv'", TextView.class);
        viewVideo720Tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_1080_tv, "field 'video1080Tv' and method 'onViewClicked'");
        target.video1080Tv = Utils.castView(view, R.id.video_1080_tv, "field 'video1080Tv'", TextView.class);
        viewVideo1080Tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_2k_tv, "field 'video2kTv' and method 'onViewClicked'");
        target.video2kTv = Utils.castView(view, R.id.video_2k_tv, "field 'video2kTv'", TextView.class);
        viewVideo2kTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pic_1m_tv, "field 'pic1MTv' and method 'onViewClicked'");
        target.pic1MTv = Utils.castView(view, R.id.pic_1m_tv, "field 'pic1MTv'", TextView.class);
        viewPic1MTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pic_2m_tv, "field 'pic2MTv' and method 'onViewClicked'");
        target.pic2MTv = Utils.castView(view, R.id.pic_2m_tv, "field 'pic2MTv'", TextView.class);
        viewPic2MTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pic_8m_tv, "field 'pic8MTv' and method 'onViewClicked'");
        target.pic8MTv = Utils.castView(view, R.id.pic_8m_tv, "field 'pic8MTv'", TextView.class);
        viewPic8MTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pic_4k_tv, "field 'pic4KTv' and method 'onViewClicked'");
        target.pic4KTv = Utils.castView(view, R.id.pic_4k_tv, "field 'pic4KTv'", TextView.class);
        viewPic4KTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The three stabilization options (on, off, test) are separate views; onViewClicked
        // receives whichever one was tapped.
        view = Utils.findRequiredView(source, R.id.stabilitation_on_tv, "field 'stabilitationOnTv' and method 'onViewClicked'");
        target.stabilitationOnTv = Utils.castView(view, R.id.stabilitation_on_tv, "field 'stabilitationOnTv'", TextView.class);
        viewStabilitationOnTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stabilitation_off_tv, "field 'stabilitationOffTv' and method 'onViewClicked'");
        target.stabilitationOffTv = Utils.castView(view, R.id.stabilitation_off_tv, "field 'stabilitationOffTv'", TextView.class);
        viewStabilitationOffTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stabilitation_test_tv, "field 'stabilitationTestTv' and method 'onViewClicked'");
        target.stabilitationTestTv = Utils.castView(view, R.id.stabilitation_test_tv, "field 'stabilitationTestTv'", TextView.class);
        viewStabilitationTestTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Container groups are bound as ConstraintLayout; a different view class in the layout for
        // any of these ids makes the cast throw.
        target.stabilitationLayout = Utils.findRequiredViewAsType(source, R.id.stabilitation_layout, "field 'stabilitationLayout'", ConstraintLayout.class);
        target.picSettingLayout = Utils.findRequiredViewAsType(source, R.id.pic_setting_layout, "field 'picSettingLayout'", ConstraintLayout.class);
        target.videoSettingLayout = Utils.findRequiredViewAsType(source, R.id.video_setting_layout, "field 'videoSettingLayout'", ConstraintLayout.class);
        target.undistortLayout = Utils.findRequiredViewAsType(source, R.id.undistort_layout, "field 'undistortLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.undistort_on, "field 'undistortOn' and method 'onViewClicked'");
        target.undistortOn = Utils.castView(view, R.id.undistort_on, "field 'undistortOn'", TextView.class);
        viewUndistortOn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.undistort_off, "field 'undistortOff' and method 'onViewClicked'");
        target.undistortOff = Utils.castView(view, R.id.undistort_off, "field 'undistortOff'", TextView.class);
        viewUndistortOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The left and right model choices complete the clickable set before the help entry.
        view = Utils.findRequiredView(source, R.id.tv_left_model, "field 'tvLeftModel' and method 'onViewClicked'");
        target.tvLeftModel = Utils.castView(view, R.id.tv_left_model, "field 'tvLeftModel'", TextView.class);
        viewTvLeftModel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_model, "field 'tvRightModel' and method 'onViewClicked'");
        target.tvRightModel = Utils.castView(view, R.id.tv_right_model, "field 'tvRightModel'", TextView.class);
        viewTvRightModel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // help_layout is bound for its click only: the description names no field, nothing is
        // written into the activity, and the view lives solely in viewHelpLayout.
        view = Utils.findRequiredView(source, R.id.help_layout, "method 'onViewClicked'");
        viewHelpLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A local copy is taken before this.target is cleared so the activity's fields can still
        // be reached below.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeat call hits the check above even if a later step
        // throws.
        this.target = null;

        // Nulls each activity field the constructor filled, so the activity holds no views after
        // unbinding; help_layout has no field and is absent from this list.
        target.backImg = null;
        target.titleTv = null;
        target.updateLayout = null;
        target.test_tv = null;
        target.chineseTv = null;
        target.englishTv = null;
        target.faTv = null;
        target.deTv = null;
        target.classicLayout = null;
        target.somatosensoryLayout = null;
        target.rockerLayout = null;
        target.hideRockerLayout = null;
        target.tvClassicTitle = null;
        target.tvSomatosensoryTitle = null;
        target.tvRockerTitle = null;
        target.tvHideRockerTitle = null;
        target.testText = null;
        target.video720Tv = null;
        target.video1080Tv = null;
        target.video2kTv = null;
        target.pic1MTv = null;
        target.pic2MTv = null;
        target.pic8MTv = null;
        target.pic4KTv = null;
        target.stabilitationOnTv = null;
        target.stabilitationOffTv = null;
        target.stabilitationTestTv = null;
        target.stabilitationLayout = null;
        target.picSettingLayout = null;
        target.videoSettingLayout = null;
        target.undistortLayout = null;
        target.undistortOn = null;
        target.undistortOff = null;
        target.tvLeftModel = null;
        target.tvRightModel = null;

        // Listeners are removed through the kept views, since the activity fields were just
        // nulled; this drops each listener's reference to the activity. Every kept field is
        // dereferenced without a null check, so this relies on the constructor having completed.
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewTitleTv.setOnClickListener(null);
        viewTitleTv = null;
        viewUpdateLayout.setOnClickListener(null);
        viewUpdateLayout = null;
        viewChineseTv.setOnClickListener(null);
        viewChineseTv = null;
        viewEnglishTv.setOnClickListener(null);
        viewEnglishTv = null;
        viewFaTv.setOnClickListener(null);
        viewFaTv = null;
        viewDeTv.setOnClickListener(null);
        viewDeTv = null;
        viewClassicLayout.setOnClickListener(null);
        viewClassicLayout = null;
        viewSomatosensoryLayout.setOnClickListener(null);
        viewSomatosensoryLayout = null;
        viewRockerLayout.setOnClickListener(null);
        viewRockerLayout = null;
        viewHideRockerLayout.setOnClickListener(null);
        viewHideRockerLayout = null;
        viewVideo720Tv.setOnClickListener(null);
        viewVideo720Tv = null;
        viewVideo1080Tv.setOnClickListener(null);
        viewVideo1080Tv = null;
        viewVideo2kTv.setOnClickListener(null);
        viewVideo2kTv = null;
        viewPic1MTv.setOnClickListener(null);
        viewPic1MTv = null;
        viewPic2MTv.setOnClickListener(null);
        viewPic2MTv = null;
        viewPic8MTv.setOnClickListener(null);
        viewPic8MTv = null;
        viewPic4KTv.setOnClickListener(null);
        viewPic4KTv = null;
        viewStabilitationOnTv.setOnClickListener(null);
        viewStabilitationOnTv = null;
        viewStabilitationOffTv.setOnClickListener(null);
        viewStabilitationOffTv = null;
        viewStabilitationTestTv.setOnClickListener(null);
        viewStabilitationTestTv = null;
        viewUndistortOn.setOnClickListener(null);
        viewUndistortOn = null;
        viewUndistortOff.setOnClickListener(null);
        viewUndistortOff = null;
        viewTvLeftModel.setOnClickListener(null);
        viewTvLeftModel = null;
        viewTvRightModel.setOnClickListener(null);
        viewTvRightModel = null;
        // Last kept view; it has no activity field, so this is the only place its listener is
        // released.
        viewHelpLayout.setOnClickListener(null);
        viewHelpLayout = null;
    }
}

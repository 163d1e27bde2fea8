/*
 * Base dialog that reads its id, title, cancelable and custom flags from the arguments in onCreate
 * and turns off the background dim in onStart. In its first onResume it finds a DialogListener,
 * from the parent BaseFragment or else the host BaseActivity, and hands it to
 * onDialogListenerReady. onDestroy clears the listener on that same kind of owner, so a subclass
 * gets at most one listener callback per instance.
 */
package com.h8.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.h8.app.BaseActivity;
import com.h8.fragment.BaseFragment;

public class CustomDialogFragment extends DialogFragment {
    protected BaseActivity activity;

    protected String title;
    protected int dialogId;
    protected boolean listenerAttached;
    protected boolean isCustom = false;
    protected boolean cancelable = true;

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        attributes.dimAmount = 0f;
        window.setAttributes(attributes);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag makes the lookup run once per instance even though onResume repeats; a parent
        // BaseFragment takes precedence over the activity.
        if (!listenerAttached) {
            listenerAttached = true;
            DialogListener dialogListener = null;
            if (getParentFragment() instanceof BaseFragment) {
                dialogListener = BaseFragment.class.cast(getParentFragment()).getDialogListener();
            } else if (activity != null) {
                dialogListener = activity.getDialogListener();
            }
            if (dialogListener != null) {
                onDialogListenerReady(dialogListener);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // activity stays null when the host is not a BaseActivity, and the activity branches in
        // onResume and onDestroy are then skipped.
        if (getActivity() instanceof BaseActivity) {
            this.activity = (BaseActivity) getActivity();
        }
    }

    protected void readArguments(Bundle bundle) {
        // A null bundle keeps the defaults; a non-null bundle without a key gives 0, null or
        // false, so cancelable turns false when its key is missing.
        if (bundle == null) {
            return;
        }
        dialogId = bundle.getInt("extra_dialog_id");
        title = bundle.getString("extra_dialog_title_key");
        cancelable = bundle.getBoolean("extra_dialog_cancelable");
        isCustom = bundle.getBoolean("extra_dialog_is_custom");
    }

    protected void onDialogListenerReady(DialogListener dialogListener) {

    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Arguments are read before setCancelable, so the argument value is applied rather than
        // the field default.
        readArguments(getArguments());

        setCancelable(cancelable);
    }

    public void setupFullScreen() {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature only takes effect if called before the dialog's content is added, so this
        // method must run before then.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL;
        getDialog().getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getParentFragment() instanceof BaseFragment) {
            BaseFragment.class.cast(getParentFragment()).clearDialogListener();
        } else if (activity != null) {
            activity.clearDialogListener();
        }
    }

    public interface DialogListener {

    }
}

/*
 * Base fragment that keeps the host as a BaseActivity when it is one. Once the activity exists, it
 * builds a ConfirmDialogHelper over the child fragment manager, and the dialog listener state is
 * read, cleared and saved through that helper's listenerHolder.
 */
package com.h8.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.h8.app.BaseActivity;
import com.h8.dialog.ConfirmDialogHelper;
import com.h8.dialog.CustomDialogFragment;

public abstract class BaseFragment extends Fragment {


    protected BaseActivity activity;
    protected ConfirmDialogHelper stateController;


    /**
     * stateController is only assigned in onActivityCreated, so calling this or clearDialogListener()
     * before then throws NullPointerException.
     */
    public CustomDialogFragment.DialogListener getDialogListener() {
        return stateController.listenerHolder.getListener();
    }

    public void clearDialogListener() {
        stateController.listenerHolder.setListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        stateController.listenerHolder.saveState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new helper is built from the saved bundle on each activity creation, replacing any
        // earlier one.
        stateController = new ConfirmDialogHelper(getChildFragmentManager(), savedInstanceState);
        stateController.attachListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Otherwise activity stays null, so subclasses must check it.
        if (activity instanceof BaseActivity)
            this.activity = (BaseActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

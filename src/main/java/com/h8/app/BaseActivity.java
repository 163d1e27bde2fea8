package com.h8.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.h8.HyApplication;
import com.h8.dialog.ConfirmDialogHelper;
import com.h8.dialog.CustomDialogFragment;
import com.h8.locale.LocaleUtil;

/**
 * Base activity: the activity twin of BaseFragment. It keeps a dialog-listener helper that is
 * rebuilt with the saved state, and registers itself with the application while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    protected ConfirmDialogHelper mDialogFactory;

    public CustomDialogFragment.DialogListener getDialogListener() {
        return mDialogFactory.listenerHolder.getListener();
    }

    public void clearDialogListener() {
        mDialogFactory.listenerHolder.setListener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language chosen in the settings (they restart the app to show it).
        LocaleUtil.applySavedLocale(this);
        super.onCreate(savedInstanceState);
        mDialogFactory = new ConfirmDialogHelper(getSupportFragmentManager(), savedInstanceState);
        mDialogFactory.attachListener(this);
        HyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDialogFactory.listenerHolder.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HyApplication.getInstance().removeActivity(this);
    }
}

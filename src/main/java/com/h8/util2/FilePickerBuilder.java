/*
 * Configures the file picker and launches it as MyLFilePickerActivity. The chained with calls
 * store options in this object's own fields and return this same object. start checks that a host
 * was given and builds an Intent for the picker activity. It packs the options into one
 * serializable ParamEntity and starts the activity for a result with the stored request code.
 * buildBundle reads only this class's fields, so an option is sent only if it is stored here.
 */
package com.h8.util2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.h8.R;
import com.h8.app.MyLFilePickerActivity;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.model.ParamEntity;

public class FilePickerBuilder extends LFilePicker {

    private Activity activity;
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    private String rootPath;
    private String[] fileTypes;
    private int maxCount;
    private long maxFileSize;
    /**
     * Defaults are the size filter keeping larger files, multi-selection on, choosing files (not
     * folders), and the LFile theme and toolbar text style.
     */
    private boolean greater = true;
    private String titleColor;
    private String backgroundColor;
    /**
     * Comes back with the result to the host's onActivityResult. It is 0 unless withRequestCode is
     * called.
     */
    private int requestCode;
    private String notFoundFiles;
    private boolean multiMode = true;
    private String addText;
    private int iconStyle;
    private String title;
    private boolean chooseMode = true;
    private int backIcon;
    private int themeRes = R.style.LFileTheme;
    private int toolbarStyleRes = R.style.LFileToolbarTextStyle;

    /**
     * Each override returns this, not a new builder, so a chain fills the same fields that start
     * later reads.
     */
    @Override
    public LFilePicker withActivity(Activity activity)
    {
        this.activity = activity;
        return this;
    }

    @Override
    public LFilePicker withRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public LFilePicker withFileFilter(String[] fileTypes)
    {
        this.fileTypes = fileTypes;
        return this;
    }

    @Override
    public LFilePicker withMaxNum(int maxCount)
    {
        this.maxCount = maxCount;
        return this;
    }

    @Override
    public LFilePicker withStartPath(String rootPath)
    {
        this.rootPath = rootPath;
        return this;
    }

    @Override
    public LFilePicker withIsGreater(boolean greater)
    {
        this.greater = greater;
        return this;
    }

    @Override
    public LFilePicker withFileSize(long maxFileSize)
    {
        this.maxFileSize = maxFileSize;
        return this;
    }

    @Override
    public void start()
    {
        // With no host there is nothing to call startActivityForResult on, so start fails before
        // building anything.
        if (activity == null && fragment == null && supportFragment == null)
        {
            throw new RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method");
        }

        Intent intent = buildIntent();
        Bundle bundle = buildBundle();
        intent.putExtras(bundle);

        // When several hosts are set, the activity wins over the fragment and the fragment over
        // the support fragment. buildIntent uses the same order, so the intent's context belongs
        // to the host that starts it.
        if (activity != null)
        {
            activity.startActivityForResult(intent, requestCode);
        }
        else if (fragment != null)
        {
            fragment.startActivityForResult(intent, requestCode);
        }
        else
        {
            supportFragment.startActivityForResult(intent, requestCode);
        }
    }

    private Intent buildIntent(){
        // A fragment host supplies its attached activity as the intent context.
        return activity != null ? new Intent(activity, MyLFilePickerActivity.class) :
            fragment != null ? new Intent(fragment.getActivity(), MyLFilePickerActivity.class) :
                    new Intent(supportFragment.getActivity(), MyLFilePickerActivity.class);
    }

    @NonNull
    private Bundle buildBundle() {
        ParamEntity param = new ParamEntity();
        param.setTitle(title);
        param.setTheme(themeRes);
        param.setTitleColor(titleColor);
        param.setTitleStyle(toolbarStyleRes);
        param.setBackgroundColor(backgroundColor);
        param.setBackIcon(backIcon);
        param.setMutilyMode(multiMode);
        param.setAddText(addText);
        param.setIconStyle(iconStyle);
        param.setFileTypes(fileTypes);
        param.setNotFoundFiles(notFoundFiles);
        param.setMaxNum(maxCount);
        param.setChooseMode(chooseMode);
        param.setPath(rootPath);
        param.setFileSize(maxFileSize);
        param.setGreater(greater);

        Bundle bundle = new Bundle();
        // All options travel in this single "param" extra. An option not copied onto the
        // ParamEntity above never reaches the picker.
        bundle.putSerializable("param", param);
        return bundle;

    }

}

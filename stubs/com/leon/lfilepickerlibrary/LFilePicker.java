/*
 * Stand-in for the LFilePicker library's builder (com.leon.lfilepickerlibrary), which no registry
 * serves. The app's FilePickerBuilder extends it and supplies every member it uses.
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;

public abstract class LFilePicker {

    public abstract LFilePicker withActivity(Activity activity);

    public abstract LFilePicker withRequestCode(int requestCode);

    public abstract LFilePicker withFileFilter(String[] fileTypes);

    public abstract LFilePicker withMaxNum(int maxNum);

    public abstract LFilePicker withStartPath(String startPath);

    public abstract LFilePicker withIsGreater(boolean isGreater);

    public abstract LFilePicker withFileSize(long fileSize);

    public abstract void start();
}

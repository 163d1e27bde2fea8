/*
 * Sets up the process before any activity runs. A static block loads the native libraries as soon
 * as the class loads. onCreate then records the instance and context, starts crash reporting and
 * analytics, and ends the app if that load failed. Activities register through addActivity and
 * removeActivity so that exitApp can finish each of them before the process is killed.
 */
package com.h8;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.h8.util2.CrashHandler;
import com.h8.util2.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class HyApplication extends Application
{
    private static HyApplication instance;
    public static boolean loadFailed = false;
    static String loadError = "";

    public static Context appContext;

    static {
        // Libraries load in array order, and the first failure leaves the loop, so any library
        // after it stays unloaded. No context exists yet, so the failure is only recorded here and
        // acted on later by onCreate.
        try {
            for (String lib : getNativeLibraries()) {
                System.loadLibrary(lib);
            }
        } catch (UnsatisfiedLinkError e) {
            System.err.println(e.getMessage());
            loadFailed = true;
            loadError = e.getMessage();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            loadFailed = true;
            loadError = e.getMessage();
        }
    }

    protected static String[] getNativeLibraries() {
        return new String[]{"gnustl_shared","SDL2","opencv_java3","jpeg","mp4v2","live555","main"};
    }

    public static HyApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        appContext = getApplicationContext();
        CrashHandler.getInstance().init(appContext);
        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Created before checkLoadError runs, because exitApp iterates this list.
        mActivities = new ArrayList<>();
        checkLoadError();

        //===== Umeng initialize ==================================================
        UMConfigure.setLogEnabled(false);//设置是否打印日志,发布产品时候可不打印保证性能。
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "yingyongbao", UMConfigure.DEVICE_TYPE_PHONE, null);
        //===========================================================================
    }

    private void checkLoadError() {
        if (loadFailed) {
            ToastUtil.showToast(appContext, R.string.crash);
            exitApp();
        }
    }

    private List<Activity> mActivities;
    public void addActivity(Activity activity){
        mActivities.add(activity);
    }

    /**
     * Finishes the registered activities in the order they were added, then ends the process with
     * status 0.
     */
    public void exitApp(){
        for (Activity activity : mActivities){
            activity.finish();
        }
        System.exit(0);
    }

    public void removeActivity(Activity activity){
        mActivities.remove(activity);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes from the secondary dex files can be loaded from
        // onCreate onward.
        MultiDex.install(this);
    }
}

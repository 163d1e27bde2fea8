/*
 * Shows the launch screen, and once the required permissions are held, prepares the app's data on
 * a worker thread before moving to StartUpActivity. The worker copies or resolves asset files and
 * hands some paths to the native layer. It then asks a ResourcesHelper to check model resources,
 * and that helper's status callback posts codes to a main-thread Handler. On success the handler
 * resolves the model paths and holds the screen so that at least 1250 ms pass after loading began,
 * then starts StartUpActivity. needsPermissionCheck ensures the onResume path and the
 * permission-result path start loading at most once between them.
 */
package com.h8.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.h8.R;
import com.h8.ResourcesHelper;
import com.h8.network2.UdpController;
import com.h8.util.PreferenceStore;
import com.h8.util2.PermissionUtil;
import com.h8.util2.StorageUtil;

import java.io.File;

import org.libsdl.app.SDLActivity;

public class LauncherActivity extends BaseActivity {

    protected String faceXmlName = "face2.xml";
    protected String svmModelName = "SVM_HOG_6.txt";
    protected String addFaceXmlName = "addface.xml";

    protected String netPrototxtName = "net_300_3objs.prototxt";
    protected String peCaffeModelName = "hy_pe_e.caffemodel";
    protected String paCaffeModelName = "hy_pa_e.caffemodel";
    protected String pgCaffeModelName = "hy_pg_e.caffemodel";


    /**
     * Keeps startLoading to a single run. It is tested and cleared both in onResume and in the
     * START_LOADING message, and both run on the main thread.
     */
    private boolean needsPermissionCheck = true;
    // 应用需要的所有权限
    private String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    protected String det1BinName = "det1.bin";
    protected String det2BinName = "det2.bin";
    protected String det3BinName = "det3.bin";

    protected String det1ParamName = "det1.param";
    protected String det2ParamName = "det2.param";
    protected String det3ParamName = "det3.param";

    protected String calibFileName = "calib_4K.yml";

    /**
     * Written on the worker thread when loading starts; read on the main thread to work out how
     * long the screen has been shown.
     */
    long startTime;
    long elapsedTime;

    String[] resultPaths = new String[2];
    ResourcesHelper loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Obtains the shared UdpController during startup; the returned instance is not stored
        // here.
        UdpController.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including a delayed launch message, so StartUpActivity is not
        // started after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If any permission is missing, nothing starts here; loading then waits for the
        // START_LOADING message posted from onRequestPermissionsResult.
        if (PermissionUtil.checkPermissions(this, requiredPermissions)) {
            if (needsPermissionCheck) {
                needsPermissionCheck = false;
                startLoading();
            }
        }
    }

    private void loadModels() {
        // The file work runs off the main thread, and its results come back only as Handler
        // messages, so no UI is touched from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();

                //初始化配置
                PreferenceStore.getInstance(LauncherActivity.this);
                //数据存储位置初始化
                StorageUtil storageUtil = StorageUtil.getInstance(LauncherActivity.this);
                //初始化数据
                //配置文件
                SDLActivity.nativeSetUndistort4kPath(storageUtil.getOrCopyAsset(calibFileName));

                //人脸模型
                storageUtil.getOrCopyAsset(faceXmlName);
                //HOG + SVM
                storageUtil.getOrCopyAsset(svmModelName);
                storageUtil.getOrCopyAsset(addFaceXmlName);
                //config
                storageUtil.getOrCopyAsset(netPrototxtName);
                // Called for its effect on the storage helper; its return value is not used.
                storageUtil.listAacSongs(true);

                storageUtil.getOrCopyAsset(det1BinName);
                storageUtil.getOrCopyAsset(det2BinName);
                storageUtil.getOrCopyAsset(det3BinName);
                storageUtil.getOrCopyAsset(det1ParamName);
                storageUtil.getOrCopyAsset(det2ParamName);
                storageUtil.getOrCopyAsset(det3ParamName);
                // The files directory is passed with a trailing separator, so it names a folder
                // rather than a file.
                SDLActivity.setSetFaceDetectPath(getApplicationContext().getFilesDir() + File.separator);

                //检查模型文件
                loader = new ResourcesHelper(LauncherActivity.this);
                // The callback may run on any thread; it only posts message codes, so all UI work
                // happens in the Handler. Status values other than 0, 1 and -1 are ignored.
                loader.setListener(new ResourcesHelper.StatusListener() {
                    @Override
                    public void onStatus(int result) {
                        Log.e("LauncherActivity", "Helper ResourcesCallBack result:" + result);
                        // 标志：0 -> O.K;
                        // 标志：1 -> Downloading…;
                        // 标志：-1 -> Error;
                        switch (result) {
                            case 0:
                                handler.sendEmptyMessage(HelperMSG_CHECK_OK);
                                break;
                            case -1:
                                handler.sendEmptyMessage(HelperMSG_ERROR);
                                break;
                            case 1:
                                handler.sendEmptyMessage(HelperMSG_LOADING);
                                break;
                        }
                    }
                });    //回调
                loader.release();

            }
        }).start();

    }

    /**
     * Message codes for the Handler. The value 0 is used separately as the launch-next-screen
     * message, so none of these may be 0.
     */
    private static final int HelperMSG_CHECK_OK = 0x01;
    private static final int HelperMSG_LOADING = 0x03;
    private static final int HelperMSG_ERROR = 0x02;
    private static final int START_LOADING = 0x04;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HelperMSG_CHECK_OK:
                    // These three paths are only logged here; this local array hides the
                    // two-element field of the same name.
                    String[] resultPaths = new String[3];
                    resultPaths[0] = loader.getObbResourcePath(LauncherActivity.this, peCaffeModelName);
                    resultPaths[1] = loader.getObbResourcePath(LauncherActivity.this, paCaffeModelName);
                    resultPaths[2] = loader.getObbResourcePath(LauncherActivity.this, pgCaffeModelName);

                    Log.e("LauncherActivity", "HelperMSG_CHECK_OK:" + resultPaths[0] + ",  "
                            + resultPaths[1] + ",  "
                            + resultPaths[2]);

                    elapsedTime = System.currentTimeMillis() - startTime;
                    Log.v("LauncherActivity", "start:" + startTime + " / " + elapsedTime);

                    // Keeps the launch screen up for at least 1250 ms. If 400 ms have passed, the
                    // launch message is delayed 850 ms; if 2000 ms have passed, it is sent at
                    // once.
                    if (elapsedTime < 1250) {
                        handler.sendEmptyMessageDelayed(0, 1250 - elapsedTime);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                    break;
                case HelperMSG_LOADING:
                    Toast.makeText(LauncherActivity.this, R.string.down_obb, Toast.LENGTH_LONG).show();
                    break;
                case HelperMSG_ERROR:
                    Toast.makeText(LauncherActivity.this, R.string.down_obb_error, Toast.LENGTH_LONG).show();
                    break;
                case START_LOADING:
                    // The same once-only guard as in onResume, so a permission grant after loading
                    // has already started does not load again.
                    if (needsPermissionCheck) {
                        needsPermissionCheck = false;
                        startLoading();
                    }
                    break;
                case 0:
                    startActivity(new Intent(LauncherActivity.this, StartUpActivity.class));
                    // Finishing removes this screen from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                    break;
            }
        }
    };


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("LauncherActivity", "onRequestPermissionsResult:" + permissions.toString() + "  " + grantResults.toString());

        // Only requests made with code 1 are handled; the re-requests below use the same code.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    if (!PermissionUtil.anyDenied(this, permissions) && (!handler.hasMessages(START_LOADING))) {
                        handler.sendEmptyMessage(START_LOADING);
                    }
                } else {
                    // 用户拒绝授权
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(permission)) {
                        // Each denied permission is requested again on its own with code 1, so the
                        // answer comes back to this method. One denied for good is not asked again.
                        requestPermissions(new String[]{permission}, 1);
                    }
                }
            }
        }
    }

    /**
     * Does no guarding itself; both callers test and clear needsPermissionCheck before calling.
     */
    public void startLoading() {
        loadModels();
    }
}

/*
 * Runs the launch screen. On creation it starts the TCP and network services, prepares detection
 * resource paths on a worker thread and shows the app version. From there the user can open the
 * main screen, open settings or run a gyro calibration. Calibration is a timed sequence on the
 * handler: a UDP packet with gyro adjust set to 1, a reset to 0 one second later, and a progress
 * dialog that shows its result at two seconds and closes 800 ms after that. The TCP observer and
 * the UDP controller are taken up in onResume and released in onPause as a pair.
 */
package com.h8.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h8.HyApplication;
import com.h8.R;
import com.h8.ResourcesHelper;
import com.h8.command.CommandType;
import com.h8.fragment.ProgressDialogFragment;
import com.h8.listener.FlyInfoListener;
import com.h8.model.CameraInfo;
import com.h8.model.JsonInfo;
import com.h8.network.NetWorkService;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpManager;
import com.h8.tcp.TcpObservable;
import com.h8.tcp.TcpObserver;
import com.h8.util.PreferenceStore;
import com.h8.util.TaskExecutor;
import com.h8.util2.JsonBuilder;
import com.h8.util2.StorageUtil;

import java.io.File;

import org.libsdl.app.FlyReceiveInfo;
import org.libsdl.app.FlySendInfo;
import org.libsdl.app.SDLActivity;

public class StartUpActivity extends BaseActivity implements FlyInfoListener, TcpObserver {

    private static final String TAG = "StartUpActivity";

    /**
     * These are the what-codes for the handler below. The delayed ones are all dropped together by
     * onPause, so any step that must survive a pause has to be sent again in onResume.
     */
    private static final int MSG_START_RECODER = 4;
    private static final int MSG_CHECKRESOURCE = 5;
    private static final int MSG_FLY_SEND_GYRO_ADJUST = 6;
    private static final int MSG_CALIBRATE_END = 7;
    private static final int MSG_DELAY_HIDE_PROGRESS_DIALOG = 8;
    private static final int MSG_DELAY_HIDE_PROGRESS_DIALOG_SUCCESS = 9;

    /**
     * Gates verbose logging only. Because it is static, it applies to every instance of this
     * screen at once.
     */
    private static boolean debugEnabled;

    @BindView(R.id.version_tv)
    TextView versionTv;


    private TcpObservable tcpClient;
    private PreferenceStore settings;
    private UdpController udpController;
    private FlySendInfo flySendInfo;

    private ProgressDialogFragment progressDialog;
    /**
     * Names of detection resource files. In this class only the three person weights files are
     * looked up, in initResources.
     */
    protected String faceCascadeFile = "face2.xml";
    protected String svmHogFile = "SVM_HOG_6.txt";
    protected String svmHogPalmFile = "SVM_HOG_PALM_0308.txt";
    protected String addFaceFile = "addface.xml";
    private boolean resumed;
    protected String prototxtFile = "5objs.prototxt";
    protected String gestureWeightsFile = "weights_gesture_300_0201.caffemodel";
    protected String objectWeightsFile = "5objs_img17621_iter70000_batchsize8_lr0.005.caffemodel";
    protected String ssdParamFile = "ssd_ncnn_person.param";
    protected String personEWeightsFile = "hy_pe_e.caffemodel";
    protected String personAWeightsFile = "hy_pa_e.caffemodel";
    protected String personGWeightsFile = "hy_pg_e.caffemodel";
    private boolean checkDone = false;
    /**
     * Written on the initResources worker thread and handed to native code together with the
     * resolved weight paths. Slot 2 is left as an empty string.
     */
    private String[] tmpFilePaths = new String[3];
    private ResourcesHelper resourceHelper;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity. Because
     * that is the main thread, the dialog and activity changes below run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECODER:
                    break;
                case MSG_FLY_SEND_GYRO_ADJUST:
                    if (debugEnabled) {
                        Log.i(TAG, "updateCalibrate:MSG_FLY_SEND_GYRO_ADJUST");
                    }
                    // Ends the one-second gyro adjust pulse started in updateCalibrate by sending
                    // the same packet with the flag cleared.
                    flySendInfo.setGyroAdjust(0);
                    sendFlyInfo();
                    break;
                case MSG_DELAY_HIDE_PROGRESS_DIALOG:
                    if (progressDialog != null && progressDialog.isVisible()) {
                        progressDialog.dismiss();
                    }
                    // Closes the dialog if it is showing, then opens the main screen in the mode
                    // read from preferences.
                    startMainActivity(PreferenceStore.getInstance(getApplicationContext()).isMode());
                    break;
                case MSG_DELAY_HIDE_PROGRESS_DIALOG_SUCCESS:
                    if (progressDialog != null && progressDialog.isVisible()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Fires 2000 ms after a calibration starts, or 1600 ms after resuming with the
                // dialog still up. If the dialog is not visible, nothing is shown and nothing
                // further is scheduled.
                case MSG_CALIBRATE_END:
                    if (progressDialog != null && progressDialog.isVisible()) {
                        progressDialog.showResult();
                        progressDialog.showMessage(R.string.calibrate_finished);

                        // hide dialog
                        handler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_PROGRESS_DIALOG_SUCCESS, 800);
                    }
                    break;
                case MSG_CHECKRESOURCE:
                    startMainActivity(PreferenceStore.getInstance(getApplicationContext()).isMode());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        ButterKnife.bind(this);

        // Both services are started before the singletons are fetched. Calling startService on a
        // service that is already running only delivers another start request, so recreating this
        // screen does not duplicate them.
        Intent intent = new Intent(this, TcpManager.class);
        startService(intent);
        tcpClient = TcpObservable.getInstance(this);
        settings = PreferenceStore.getInstance(this);
        udpController = UdpController.getInstance();
        flySendInfo = new FlySendInfo();
        startService(new Intent(this, NetWorkService.class));
		
		
		// prepare the detection resources and hand their paths to native code
        initResources();

        // If the package lookup fails, the name stays empty and the version label is left blank.
        String versionName = "";
        PackageManager manager = getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTv.setText(versionName);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (debugEnabled) {
            Log.v(TAG, "onResume");
        }
        this.resumed = true;

        // Paired with unregisterObserver and pause in onPause, so this screen observes TCP
        // messages only while it is resumed.
        tcpClient.registerObserver(this);
        udpController.resume(this);

        handler.sendEmptyMessageDelayed(MSG_START_RECODER, 500);

        // onPause removed any pending calibration end message. If a calibration dialog is still
        // visible, that message is rescheduled here with the shorter 1600 ms delay.
        if (progressDialog != null && progressDialog.isVisible()) {
            handler.sendEmptyMessageDelayed(MSG_CALIBRATE_END, 1600);
        }

        Log.i(TAG, "controlMode:" + settings.getControlMode());
    }

    private void initResources() {
        // Runs on a new background thread, so tmpFilePaths and resourceHelper are written off the
        // UI thread while onCreate carries on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageUtil.getInstance(StartUpActivity.this);
                File parent = getApplication().getFilesDir();
                Log.i(TAG, "parent：" + parent);
                // set resources path
                tmpFilePaths[0] = parent + "/prototxt_tmp.bin";
                tmpFilePaths[1] = parent + "/model_tmp.bin";
                tmpFilePaths[2] = "";

                resourceHelper = new ResourcesHelper(StartUpActivity.this);
                resourceHelper.setListener(new ResourcesHelper.StatusListener() {
                    @Override
                    public void onStatus(int ret) {
                        if (debugEnabled) {
                            Log.e(TAG, "Helper ResourcesCallBack result:" + ret);
                        }
                        // A status of 0 is treated as success. Any other value leaves the native
                        // person-detect paths unset.
                        if (ret == 0) {
                            String[] fpath = new String[3];
                            fpath[0] = resourceHelper.getObbResourcePath(StartUpActivity.this, personEWeightsFile);
                            fpath[1] = resourceHelper.getObbResourcePath(StartUpActivity.this, personAWeightsFile);
                            fpath[2] = resourceHelper.getObbResourcePath(StartUpActivity.this, personGWeightsFile);

                            if (debugEnabled) {
                                Log.e(TAG, "Helper" + "MSG_CHECK_OK:" + fpath[0] + ",  " + fpath[1] + ",  " + fpath[2]);
                            }

                            // Native code receives the paths only when all three weight files
                            // resolve to non-empty strings. If even one is null or empty, the call
                            // is skipped entirely.
                            if (fpath[0] != null && !fpath[0].isEmpty() && fpath[1] != null && !fpath[1].isEmpty() && fpath[2] != null && !fpath[2].isEmpty()) {
                                SDLActivity.setPersonDetectPath(tmpFilePaths, fpath);
                            }
                        }
                    }
                });
                resourceHelper.release();

                // Passes the stored network preference to native code regardless of the resource
                // status.
                SDLActivity.setNetType(settings.isNetFirst(), settings.getNetType());
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;

        if (debugEnabled) {
            Log.v(TAG, "onPause");
        }
        // removeCallbacksAndMessages(null) clears every pending message, including a calibration
        // end, so no dialog step runs while the screen is paused.
        tcpClient.unregisterObserver(this);
        udpController.pause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (debugEnabled) {
            Log.v(TAG, "onDestroy");
        }
        // Closing this screen closes the UDP controller, stops TcpManager and calls exitApp on the
        // application object.
        UdpController.getInstance().close();
        Intent service = new Intent(this, TcpManager.class);
        stopService(service);
        HyApplication.getInstance().exitApp();
    }

    /**
     * The mode travels to MainActivity as the boolean extra extra_mode.
     */
    private void startMainActivity(boolean mainMode) {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_mode", mainMode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick({R.id.start_tv, R.id.setting_tv, R.id.calibrate_tv})
    public void onViewClicked(View view) {
        // Each case matches one of the three ids in the @OnClick list. Any other id does nothing.
        switch (view.getId()) {
            case R.id.start_tv:
                startMainActivity(PreferenceStore.getInstance(getApplicationContext()).isMode());
                break;
            case R.id.calibrate_tv:
                startCalibrate();
                break;
            case R.id.setting_tv:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * First sends the current packet. Then, unless a reset is already pending, it sets gyro adjust
     * to 1, sends again and schedules the reset to 0 after 1000 ms. The hasMessages check keeps a
     * second tap within that second from starting another pulse.
     */
    private void updateCalibrate() {
        if (debugEnabled) {
            Log.i(TAG, "updateCalibrate:init ");
        }
        udpController.send(flySendInfo);
        if (!handler.hasMessages(MSG_FLY_SEND_GYRO_ADJUST)) {
            flySendInfo.setGyroAdjust(1);
            sendFlyInfo();
            handler.sendEmptyMessageDelayed(MSG_FLY_SEND_GYRO_ADJUST, 1000);
        }
        if (debugEnabled) {
            Log.i(TAG, "updateCalibrate:end");
        }
    }

    /*
     * 开始校准
     */
    private void startCalibrate() {
        if (debugEnabled) {
            Log.i(TAG, "calibrate:");
        }
        updateCalibrate();
        // A new dialog replaces the field on each calibration. It is made non-cancelable through
        // its arguments, so it stays up until the handler dismisses it.
        progressDialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title_key", getResources().getString(R.string.calibrating));
        bundle.putBoolean("extra_dialog_cancelable", false);
        progressDialog.setArguments(bundle);
        progressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
        // Timeline example: tap at t=0, gyro flag reset at 1000 ms, result shown at 2000 ms,
        // dialog dismissed at 2800 ms.
        handler.sendEmptyMessageDelayed(MSG_CALIBRATE_END, 2000);
    }

    public void sendFlyInfo() {
        udpController.send(flySendInfo);
    }

    /*
     * tcp消息接收
     */
    @Override
    public void onMessage(JsonInfo jsonInfo) {
        // The cmd value is used as an ordinal into CommandType, so the enum order must match the
        // numbering the peer sends. A value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        CommandType type = CommandType.values()[jsonInfo.getCmd()];
        switch (type) {
            case SYS_PARAM_GET: {
                CameraInfo cameraInfo = settings.getCameraInfo();
                if (cameraInfo != null) {
                    // A width of 2000 or more selects this branch. For example, width 4096 with
                    // firmware 10008 sends index 16 at 1280x720 and index 18 at 4096x3072, then
                    // stores video type 0 and picture mode 3.
                    boolean is_su03 = cameraInfo.getWidth() >= 2000;
                    if (is_su03) {
                        // Firmware 1.0.7 (10007) or below uses indices 0 and 2; anything above uses
                        // 16 and 18.
                        sendCommand(CommandType.FOLLOW_MODEL, cameraInfo.getFirmwareVersion() <= 10007 ? 0 : 16, 1280, 720);
                        sendCommand(CommandType.FOLLOW_MODEL, cameraInfo.getFirmwareVersion() <= 10007 ? 2 : 18, 4096, 3072);
                        settings.setVideoType(0);
                        settings.setPicMode(3);
                    }
                }
            }
            break;
            // These types are accepted and ignored here. Types that are not listed also do
            // nothing.
            case IND_SD_STS_UPDATE:
            case LED_IND_SET:
            case VID_ENC_STOP:
            case VID_ENC_PAUSE:
            case VID_ENC_RESUME:
            case VID_ENC_CAPTURE:
            case RECORDING_TIME_GET:
            case PLAYING_TIME_GET:
            case MANUAL_LOCK:
            case CMD_SAVE_FILE:
                break;
        }
    }

    /**
     * Builds the size JSON and sends it over TCP inside a Runnable handed to TaskExecutor, instead
     * of doing that work inline in onMessage.
     */
    private void sendCommand(final CommandType type, final int index, final int width, final int height) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String json = JsonBuilder.createSizeJson(type, index, width, height);
                tcpClient.send(json);
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }

    /**
     * Flight telemetry and raw byte callbacks are ignored on this screen.
     */
    @Override
    public void onFlyInfo(FlyReceiveInfo flyReceiveInfo) {

    }

    @Override
    public void onBytes(byte[] bytes) {

    }
}

/*
 * Shows the settings screen for a connected device and saves the user's choices: language, control
 * mode, left or right model side, photo and video resolution, stabilization, undistortion and
 * firmware update. Taps arrive in onViewClicked, which sends JSON commands over the shared TCP
 * client and stores choices in PreferenceStore. Device replies reach onMessage, and results from
 * worker threads come back the same way: both become numbered messages for one Handler, which does
 * all view work. A firmware update runs startOtaUpdate, then uploadFile over FTP, then message 2,
 * which sends FIRMWARE_UPDATE and arms a two-minute timeout (message 16). The device's answer then
 * leads to message 6 (success) or message 3 (failure). The TCP observer and pending messages live
 * only between onResume and onPause, so a result kept in updateResult is replayed on resume if its
 * message was dropped.
 */
package com.h8.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h8.R;
import com.h8.command.CommandType;
import com.h8.command.FirmwareConfig;
import com.h8.fragment.UpdateDialogFragment;
import com.h8.ftp.FtpManager;
import com.h8.ftp.ProgressListener;
import com.h8.listener.FlyInfoListener;
import com.h8.locale.LocaleUtil;
import com.h8.model.CameraInfo;
import com.h8.model.FileTransferState;
import com.h8.model.JsonInfo;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpObservable;
import com.h8.tcp.TcpObserver;
import com.h8.util.PreferenceStore;
import com.h8.util.TaskExecutor;
import com.h8.util2.JsonBuilder;
import com.h8.util2.StorageUtil;
import com.h8.util2.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.libsdl.app.FlyReceiveInfo;
import org.libsdl.app.FlySendInfo;

/**
 * About setting pictures resolution, video resolution, image stabilizer, language setting, etc.
 */
public class SettingActivity extends BaseActivity implements FlyInfoListener,TcpObserver {
    /**
     * Gates the verbose Log calls; every debug log in this class checks it first.
     */
    private static boolean debug=true;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.test_tv)
    TextView test_tv;
    @BindView(R.id.english_tv)
    TextView englishTv;
    @BindView(R.id.chinese_tv)
    TextView chineseTv;
    @BindView(R.id.de_tv)
    TextView deTv;
    @BindView(R.id.fa_tv)
    TextView faTv;
    @BindView(R.id.pic_8m_tv)
    TextView pic8MTv;
    @BindView(R.id.pic_4k_tv)
    TextView pic4KTv;
    @BindView(R.id.pic_1m_tv)
    TextView pic1MTv;
    @BindView(R.id.pic_2m_tv)
    TextView pic2MTv;
    @BindView(R.id.video_720_tv)
    TextView video720Tv;
    @BindView(R.id.video_1080_tv)
    TextView video1080Tv;
    @BindView(R.id.video_2k_tv)
    TextView video2kTv;
    @BindView(R.id.update_layout)
    ImageView updateLayout;
    @BindView(R.id.test_text)
    TextView testText;
    @BindView(R.id.tv_classic_layout_btn)
    TextView tvClassicTitle;
    @BindView(R.id.tv_somatosensory_layout_btn)
    TextView tvSomatosensoryTitle;
    @BindView(R.id.tv_rocker_layout_btn)
    TextView tvRockerTitle;
    @BindView(R.id.tv_hide_rocker_layout_btn)
    TextView tvHideRockerTitle;
    @BindView(R.id.video_setting_layout)
    ConstraintLayout videoSettingLayout;
    @BindView(R.id.pic_setting_layout)
    ConstraintLayout picSettingLayout;
    @BindView(R.id.classic_layout)
    ImageView classicLayout;
    @BindView(R.id.somatosensory_layout)
    ImageView somatosensoryLayout;
    @BindView(R.id.rocker_layout)
    ImageView rockerLayout;
    @BindView(R.id.hide_rocker_layout)
    ImageView hideRockerLayout;
    @BindView(R.id.stabilitation_layout)
    ConstraintLayout stabilitationLayout;
    @BindView(R.id.stabilitation_on_tv)
    TextView stabilitationOnTv;
    @BindView(R.id.stabilitation_off_tv)
    TextView stabilitationOffTv;
    @BindView(R.id.stabilitation_test_tv)
    TextView stabilitationTestTv;
    @BindView(R.id.tv_left_model)
    TextView tvLeftModel;
    @BindView(R.id.tv_right_model)
    TextView tvRightModel;
    @BindView(R.id.undistort_off)
    TextView undistortOff;
    @BindView(R.id.undistort_on)
    TextView undistortOn;
    @BindView(R.id.undistort_layout)
    ConstraintLayout undistortLayout;
    /**
     * Counts taps on the title; once it passes 5, each further tap shows platform data and sends
     * CMD_COMMIT.
     */
    private int titleTapCount = 0;
    private PreferenceStore settings;
    private TcpObservable tcpClient;
    private FtpManager ftpClient;
    private UdpController flyController;
    private FlySendInfo        sendInfo;
    private CameraInfo deviceInfo;
    private UpdateDialogFragment updateDialog;
    private final int modeZero = 0;
    private final int modeOne = 1;
    private final int modeTwo =2;
    private final int modeThree =3;
    private StorageUtil pathProvider;
    /**
     * One of VERSION_UNKNOWN (not connected), VERSION_NEED_UPDATE or VERSION_IS_THE_LATEST, set
     * only by checkOtaUpdate (and by message 6). onViewClicked reads it to choose between a toast
     * and startOtaUpdate.
     */
    private int updateState = VERSION_UNKNOWN;
    private static final int VERSION_UNKNOWN = 0;
    private static final int VERSION_NEED_UPDATE = 1;
    private static final int VERSION_IS_THE_LATEST = 2;

    /**
     * Last result reported by the device for FIRMWARE_UPDATE, with 0 meaning success; -1 means
     * nothing is waiting to be replayed by handleUpdateResult.
     */
    private int updateResult = -1;
    /**
     * True from the moment FIRMWARE_UPDATE is sent (message 2) until success, failure or timeout.
     * Message 16 acts only while it is still true, so an answer that arrives in time cancels the
     * timeout's effect.
     */
    private boolean updating = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
     * case below runs on the main thread and may touch views. Most dialog cases check isVisible
     * first, so a result that arrives after the dialog is closed changes only fields, not views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Device info may have changed: reload it from PreferenceStore, recompute the
                // update state, then redraw the resolution sections.
                case 0:
                    deviceInfo = settings.getCameraInfo();
                    checkOtaUpdate();
                    refreshView();
                    break;
                // Upload progress from uploadFile's listener: arg1 is the transfer result, arg2
                // the image code and obj the transfer state.
                case 1:
                    Log.i("SettingActivity", "MSG_FTP_UPLOAD_PROGRESS msg.arg2:" + msg.arg2);
                    if (updateDialog != null && updateDialog.isVisible()) {
                        showUploadProgress(msg.arg1, msg.arg2, (FileTransferState) msg.obj);
                    }
                    break;
                case 2:
                    // upload finished: ask the device to update and wait for its answer
                    Log.i("SettingActivity", "MSG_FTP_UPLOAD_PROGRESS");
                    updating = true;
                    sendCommand(CommandType.FIRMWARE_UPDATE, 0);
                    // Fires message 16 after 2 * 60 * 1000 = 120000 ms. onPause removes it along
                    // with all other pending messages.
                    sendEmptyMessageDelayed(16, 2 * 60 * 1000);
                    break;
                // Update failed, whether from the device's reply, an upload error or a device that
                // was not ready. Clearing updating makes a later timeout message do nothing.
                case 3:
                    updating = false;
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.software_update_failed);
                    }
                    break;
                // Posted by sendCommand when sending FIRMWARE_UPDATE fails. It leaves updating
                // set, so the timeout can still fire later.
                case 5:
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.software_update_failed);
                    }
                    break;
                // The device reported success, so the update button's state is set to latest
                // without asking the device again.
                case 6:
                    updating = false;
                    updateState = VERSION_IS_THE_LATEST;
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.software_update_successfully);
                    }
                    break;
                case 17:
                    if (debug)
                    	 Log.i("SettingActivity", "MSG_SFTP_DOWNLOAD_SUCCESS");
                    if (updateDialog != null && updateDialog.isVisible()) { updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.sftp_download_successfully);
                    }
                    break;
                // Download progress. The count shown in the text is arg2 plus one.
                case 18:
                    if (updateDialog != null && updateDialog.isVisible()) {
                        showDownloadProgress(msg.arg1, msg.arg2 + 1, (FileTransferState) msg.obj);
                    }
                    break;
                case 22:
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.sftp_net_wrong);
                    }
                    break;
                case 21:
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.sftp_is_maintaining);
                    }
                    break;
                case 23:
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showDownloadState();
                        updateDialog.showContent(R.string.sftp_avail_version);
                    }
                    break;
                // Resets the gyro adjustment in the shared FlySendInfo and sends it over UDP.
                case 7:
                    sendInfo.setGyroAdjust(0);
                    sendFlyCommand();
                    break;
                case 20:
                    if (updateDialog != null && updateDialog.isVisible()) {
                        updateDialog.showSubmitState();
                        updateDialog.showContent(R.string.it_is_the_latest_version);
                    }
                    break;
                // Shows the CMD_COMMIT reply text that onMessage stored in testResponse.
                case 24:
                    testText.setText(testResponse);
                    break;
                // The device acknowledged a FOLLOW_MODEL command. refreshView re-reads the saved
                // picture and video choices, which onViewClicked stored before sending.
                case 25:
                    ToastUtil.showToast(SettingActivity.this, R.string.setting_success);
                    refreshView();
                    break;
                case 16:
                    // the device did not report an update result in time
                    if (updating) {
                        // Clearing the flag first keeps a late success or failure message from
                        // being overwritten by this timeout text.
                        updating = false;
                        if (updateDialog != null && updateDialog.isVisible()) {
                            updateDialog.showSubmitState();
                            updateDialog.showContent(R.string.software_update_failed_update_again);
                        }
                    }
                    break;
            }
        }
    };
    private FileTransferState pendingInfo = null;
    /**
     * Written on the TCP callback path in onMessage and read by message 24 on the main thread.
     */
    private String testResponse;

    /**
     * Binds the views, gets the shared TCP, FTP, UDP and storage singletons, starts the background
     * firmware copy and shows the saved model side.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        settings = PreferenceStore.getInstance(getApplicationContext());
        titleTv.setText(R.string.setting);
        tcpClient = TcpObservable.getInstance(this);
        ftpClient = FtpManager.getInstance(this);
        flyController = UdpController.getInstance();
        sendInfo = new FlySendInfo();
        pathProvider = StorageUtil.getInstance(this);
        // Records the bundled firmware's version (key_root_update), which checkOtaUpdate compares. Copying the asset
        // is file I/O, so it runs on a worker thread; message 0 then checks the update again.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pathProvider.copyOtaFromAssets(FirmwareConfig.firmwareDirName, FirmwareConfig.rootfsImageName,
                        settings.getRootUpdate(), FirmwareConfig.deviceTypeTwo);
                handler.sendEmptyMessage(0);
            }
        });
        // Only the side selection is restored here; onResume restores the other selections each
        // time the screen comes back.
        setModelSide(settings.isAccMode());
    }
    /**
     * Restores every selection from PreferenceStore, reattaches the UDP and TCP listeners and asks
     * the device for its system parameters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setStabilitationMode(settings.getStabilitation(), false);
        flyController.resume(this);
        // The observer is registered before SYS_PARAM_GET is sent, so the reply reaches onMessage.
        tcpClient.registerObserver(this);
        deviceInfo = settings.getCameraInfo();
        checkOtaUpdate();
        setControlMode(settings.getControlMode(), false);
        // Maps the saved language code to setLanguage's index: zh gives 0, de gives 2, fr gives 3,
        // and any other code, including English, gives 1. Passing false only marks the button,
        // with no restart.
        String local = PreferenceStore.getSavedLanguage();
        int newLanguage = 1;
        if (local.equals(Locale.CHINESE.getLanguage())) {
            newLanguage = 0;
        } else if (local.equals(Locale.GERMAN.getLanguage())) {
            newLanguage = 2;
        } else if (local.equals(Locale.FRENCH.getLanguage())) {
            newLanguage = 3;
        }
        setLanguage(newLanguage, false);
        // Replays a stored update result, because onPause drops any message that was waiting.
        handleUpdateResult();
        // Stabilization buttons are usable only when video type 0 (720) is saved, the same rule
        // the video buttons apply.
        setStabilitationEnabled(settings.getVideoType() == 0);
        sendCommand(CommandType.SYS_PARAM_GET, -1);
        refreshView();
    }
    /**
     * Stops listening to TCP and UDP while the screen is hidden and discards every pending handler
     * message, including the update timeout.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tcpClient.unregisterObserver(this);
        flyController.pause();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Runs only when a result is stored and the update dialog is showing. It clears the stored
     * value before posting, so one result is replayed at most once: 0 posts 6, and any other value
     * posts 3.
     */
    private void handleUpdateResult() {
        if (updateResult >= 0  && updateDialog != null && updateDialog.isVisible()) {
            int result = updateResult;
            updateResult = -1;
            handler.sendEmptyMessage(result == 0 ? 6 : 3);
        }
    }
    /**
     * Shows the picture and video sections only for a device whose reported width is 2000 or more.
     * For example, a width of 1280 hides both and 4096 shows both, and an unknown device hides
     * both. It then marks the saved choices.
     */
    private void refreshView() {
        if (deviceInfo == null || deviceInfo.getWidth() < 2000) {
            picSettingLayout.setVisibility(View.GONE);
            videoSettingLayout.setVisibility(View.GONE);
        } else {
            picSettingLayout.setVisibility(View.VISIBLE);
            videoSettingLayout.setVisibility(View.VISIBLE);
            undistortLayout.setVisibility(View.VISIBLE);
            // Video type 0 selects 720, 1 selects 1080 and 2 selects 2K. The else branch handles 1
            // and 2 by clearing 720 and selecting 2K only for 2.
            video1080Tv.setSelected(settings.getVideoType() == 1);
            if (settings.getVideoType() == 0) {
                video720Tv.setSelected(true);
                video2kTv.setSelected(false);
            } else {
                video720Tv.setSelected(false);
                video2kTv.setSelected(settings.getVideoType() == 2);
            }
            if (settings.isUndistort4k()) {
                undistortOn.setSelected(true);
                undistortOff.setSelected(false);
            } else {
                undistortOn.setSelected(false);
                undistortOff.setSelected(true);
            }
            // Picture mode index maps to button: 0 is 1280x720, 1 is 1920x1080, 2 is 3264x2448 and
            // 3 is 4096x3072, matching what onViewClicked saves. Any other value leaves the
            // buttons as they were.
            switch (settings.getPicMode()) {
                case 0:
                    pic1MTv.setSelected(true);
                    pic2MTv.setSelected(false);
                    pic8MTv.setSelected(false);
                    pic4KTv.setSelected(false);
                    break;
                case 1:
                    pic1MTv.setSelected(false);
                    pic2MTv.setSelected(true);
                    pic8MTv.setSelected(false);
                    pic4KTv.setSelected(false);
                    break;
                case 2:
                    pic1MTv.setSelected(false);
                    pic2MTv.setSelected(false);
                    pic8MTv.setSelected(true);
                    pic4KTv.setSelected(false);
                    break;
                case 3:
                    pic1MTv.setSelected(false);
                    pic2MTv.setSelected(false);
                    pic8MTv.setSelected(false);
                    pic4KTv.setSelected(true);
                    break;
            }
        }

        // Evaluated whatever the width, so the stabilization row depends only on the device's
        // function flag.
        stabilitationLayout.setVisibility((deviceInfo != null && deviceInfo.hasFunctionBit400())
                ? View.VISIBLE : View.GONE);
    }
    /**
     * Compares the firmware version recorded for the bundled image (getRootUpdate) with the
     * version the device reports. With no TCP connection the state is VERSION_UNKNOWN, and with a
     * connection but no device info it counts as latest.
     */
    private void checkOtaUpdate() {
        if (tcpClient.isConnected()) {
            if (deviceInfo != null) {
                int version = settings.getRootUpdate();
                if (debug)
                    Log.i("SettingActivity", "checkOtaUpdate " + deviceInfo.getFirmwareVersion()+" version:"+version);
                // Both conditions are needed. For example, bundled 5 against device 3 with a
                // description present gives VERSION_NEED_UPDATE; bundled 5 against device 5 gives
                // latest.
                if (version > deviceInfo.getFirmwareVersion()&& deviceInfo.isHaveDesc()) {
                    updateState = VERSION_NEED_UPDATE;
                    setUpdateSelected(true);
                } else {
                    updateState = VERSION_IS_THE_LATEST;
                    setUpdateSelected(false);
                }
            } else {
                updateState = VERSION_IS_THE_LATEST;
                setUpdateSelected(false);
            }
        } else {
            if(debug)
                Log.i("SettingActivity", "checkOtaUpdate VERSION_UNCONNECT");
            updateState = VERSION_UNKNOWN;
            setUpdateSelected(false);
        }
    }
    /**
     * A selected update button shows that a newer firmware is available.
     */
    private void setUpdateSelected(boolean hasUpdate) {
        updateLayout.setSelected(hasUpdate);
    }
    /**
     * Turns a download callback into dialog text: result 3 becomes the network error (message 22),
     * result 4 shows 100 percent, and result 5 shows partial progress. Any other result changes
     * nothing.
     */
    private void showDownloadProgress(int result, int imgCheckCode, FileTransferState transferState) {
        switch (result) {
            case 3:
                handler.sendEmptyMessage(22);
                break;
            case 4:
                updateDialog.setPercent(100);
                updateDialog.showFormattedText(R.string.sftp_downloading, imgCheckCode);
                break;
            case 5:
                if (transferState != null && transferState.getTotal() > 0) {
                    // Floating-point division. For example, 512 of 2048 bytes gives 25.0, which is
                    // cut to 25. A total of 0 or less leaves the bar unchanged.
                    float percent = transferState.getCurrent() * 100.0f / transferState.getTotal();
                    updateDialog.setPercent((int) percent);
                }
                updateDialog.showFormattedText(R.string.sftp_downloading, imgCheckCode);
                break;
        }
    }
    /**
     * Turns an upload callback into dialog text: 1 means the connection failed, 3 means the upload
     * failed, 4 is the final state and 5 is progress. Any other result changes nothing.
     */
    private void showUploadProgress(int result, int imgCheckCode, FileTransferState transferState) {
        if (debug) {
            Log.i("SettingActivity", "setUploadProgressView:" + result + " " + imgCheckCode + " ");
        }
        switch (result) {
            case 1:
                updateDialog.showSubmitState();
                updateDialog.showContent(R.string.device_connect_failed);
                break;
            case 3:
                updateDialog.showSubmitState();
                updateDialog.showContent(R.string.software_update_failed);
                break;
            case 4:
                updateDialog.showFormattedText(R.string.software_updating, imgCheckCode);
                // uploadFile is called with image code 2, so reaching result 4 for that image
                // moves on to message 2, which asks the device to install it.
                if (imgCheckCode==2) {
                    handler.sendEmptyMessage(2);
                }
                break;
            case 5:
                if (transferState != null && transferState.getTotal() > 0) {
                    // The 100L makes the product a long before dividing. For example, 3000000 of
                    // 12000000 bytes gives 25.
                    int percent = (int) (transferState.getCurrent() * 100L / transferState.getTotal());
                    updateDialog.setPercent(percent);
                }
                updateDialog.showFormattedText(R.string.software_updating, imgCheckCode);
                break;
        }
    }
    /**
     * Sends a simple JSON command on the shared executor, keeping network I/O off the main thread.
     * Only FIRMWARE_UPDATE reports back: a successful send posts 4, and a failed send posts 5.
     */
    private void sendCommand(final CommandType command, final int macroValue) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = tcpClient.send(JsonBuilder.createStringJson(command, "0"));
                if (command == CommandType.FIRMWARE_UPDATE) {
                    handler.sendEmptyMessage(result ? 4 : 5);
                }
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }
    /**
     * Sends a command carrying a value plus a width and height, such as a resolution change.
     * Nothing reports back here; the device's FOLLOW_MODEL reply arrives through onMessage.
     */
    private void sendCommandWithArgs(final CommandType command, final int macroValue, final int width, final int height) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(JsonBuilder.createSizeJson(command, macroValue, width, height));
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }
    /**
     * Opens a non-cancelable progress dialog, then, if the device is ready, copies the bundled
     * image on a worker thread and uploads it. Otherwise it posts failure message 3.
     */
    private void startOtaUpdate() {
        if(debug)
         Log.i("SettingActivity", "otaUpdate ");
        Bundle args = new Bundle();
        args.putString("extra_dialog_title_key", getResources().getString(R.string.device_connecting));
        args.putBoolean("extra_dialog_cancelable", false);
        // A new dialog is built on each call, and updateDialog always refers to the latest one for
        // the handler's visibility checks.
        updateDialog = new UpdateDialogFragment();
        updateDialog.setArguments(args);
        updateDialog.show(getSupportFragmentManager(), "updateDialogFragment");
        // Reading deviceInfo.getPlatform here requires deviceInfo to be set, which onResume and
        // message 0 do.
        if (tcpClient.isDeviceReady()) {
            if (debug) 
            	Log.i("SettingActivity", "otaUpdate isTestFTP||tcpObservable.isConnect()" + deviceInfo.getPlatform());
            final int platform = deviceInfo.getPlatform();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (debug) 
                    	Log.i("SettingActivity", "otaUpdate getInstance");
                    if (debug) 
                    	Log.i("SettingActivity", "otaUpdate isTestFT" +platform);
                    // The copy returns the local path of the image, which may be null. uploadFile
                    // turns null into failure message 3.
                    String path = pathProvider.copyOtaFromAssets(FirmwareConfig.firmwareDirName,
                            FirmwareConfig.rootfsImageName, 0, FirmwareConfig.deviceTypeTwo);
                    String rootFileImgPath = null;
                    if(debug) 
                    Log.i("SettingActivity", "itemPath:"+rootFileImgPath+" , rootPath:" +
                            path+", imgPath:" + rootFileImgPath);
                    uploadFile(path, 2, FirmwareConfig.rootfsFileName);
                }
            });
            TaskExecutor.getInstance().execute(thread);
        } else {
            if (debug)
            	Log.i("SettingActivity", "isConnect:3");
            // The device is not ready, so the dialog just opened switches to the failure text.
            handler.sendEmptyMessage(3);
        }
    }
    /**
     * Returns false when no local file path exists, the file is absent or it cannot be read; each
     * posts message 3. Progress callbacks come from another thread and are forwarded as message 1,
     * with arg1 = result, arg2 = imgs and obj = state, so views are updated only on the main thread.
     */
    private boolean uploadFile(String localPath, final int imgs, final String remotePath) {
        if (localPath == null) {
            if (debug) 
           	Log.w("SettingActivity", "localFile.exists():");
            handler.sendMessage(handler.obtainMessage(3, 0, 0, 0));
            return false;
        }
        final File localFile = new File(localPath);
        if (!localFile.exists()) {
            if (debug)
        	 Log.w("SettingActivity", "localFile.exists():");
            handler.sendMessage(handler.obtainMessage(3, 0, 0, 0));
            return false;
        }
        try {
            // Sends the file to the device's /tmp directory under remotePath. Any IOException
            // thrown here is reported as message 3.
            ftpClient.uploadFile(localFile, "/tmp", remotePath, new ProgressListener() {
                @Override
                public void onUpdate(int result, FileTransferState transferState) {
                    if (debug)
                    Log.i("SettingActivity", "onUploadProgress:" + result+" arg2 "+imgs);
                    handler.sendMessage(handler.obtainMessage(1, result, imgs,transferState));
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (debug)
          	  Log.w("SettingActivity", "onUploadProgress e:" + e.toString());
            handler.sendMessage(handler.obtainMessage(3, 0, 0, 0));
            return false;
        }
        return true;
    }
    @Override
    public void onBytes(byte[] bytes) {
    }
    @Override
    public void onFlyInfo(FlyReceiveInfo receiveInfo) {
    }
    /**
     * Turns each device reply into a handler message and does no view work itself. The cmd field
     * is used as an ordinal of CommandType, so a value outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onMessage(JsonInfo jsonInfo) {
    	CommandType commandTypeEnum = CommandType.values()[jsonInfo.getCmd()];
        switch (commandTypeEnum) {
            case MAX:
                handler.sendEmptyMessage(9);
                break;
            case FIRMWARE_VERSION:
                handler.sendEmptyMessage(0);
                break;
            case FIRMWARE_UPDATE:
                // Stored as well as posted, so handleUpdateResult can replay it if onPause drops
                // the message.
                updateResult = jsonInfo.getResult();
                if (debug)
               	 Log.w("SettingActivity", "FIRMWARE_UPDATE e:" + updateResult);
                if (jsonInfo.getResult() == 0) {
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;
            case FOLLOW_MODEL:
                handler.sendEmptyMessage(25);
                break;
            case SYS_PARAM_GET:
                String param = jsonInfo.getParam();
                // A parameter string containing "updating" carries an update result and is handled
                // like a FIRMWARE_UPDATE reply; any other parameter reply only reloads device info
                // through message 0.
                if (param != null && param.contains("updating")) {
                    updateResult = jsonInfo.getResult();
                    if (debug)
                   	 Log.w("SettingActivity", "FIRMWARE_UPDATE e:" + updateResult);
                    if (jsonInfo.getResult() == 0) {
                        handler.sendEmptyMessage(6);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
                break;
            // Keeps the reply text for message 24, which shows it in the test view.
            case CMD_COMMIT:
                testResponse = jsonInfo.getParam();
                handler.sendEmptyMessage(24);
                break;
        }
    }
    /**
     * Dispatches every tap on the screen. Resolution changes are sent and saved only while the TCP
     * client reports the device ready; language, control mode, model side, stabilization and
     * undistortion apply without that check.
     */
    @OnClick({R.id.back_img, R.id.update_layout, R.id.chinese_tv, R.id.english_tv, R.id.de_tv, R.id.fa_tv,
            R.id.pic_8m_tv, R.id.pic_4k_tv, R.id.pic_1m_tv, R.id.pic_2m_tv, R.id.video_720_tv, R.id.video_1080_tv,
            R.id.video_2k_tv, R.id.title_tv, R.id.classic_layout, R.id.rocker_layout,
            R.id.somatosensory_layout, R.id.hide_rocker_layout, R.id.help_layout,
            R.id.stabilitation_on_tv, R.id.stabilitation_test_tv, R.id.stabilitation_off_tv,R.id.undistort_off,
            R.id.undistort_on, R.id.tv_left_model, R.id.tv_right_model})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.help_layout:
                Intent i = new Intent(this, ShowPDFActivity.class);
                startActivity(i);
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.update_layout:
            	if (debug)
            
            	Log.w("SettingActivity", "update_layout click ");
                // When the device is not ready, the tap does nothing, not even a toast.
                if (tcpClient.isDeviceReady()) {
                    // Recomputed here so the switch acts on the current connection and version,
                    // not on a value from the last resume.
                    checkOtaUpdate();
                    switch (updateState) {
                        case VERSION_UNKNOWN:
                            ToastUtil.showToast(this, R.string.connect_device);
                            break;
                        case VERSION_NEED_UPDATE:
                            startOtaUpdate();
                            break;
                        case VERSION_IS_THE_LATEST:
                            ToastUtil.showToast(this, R.string.it_is_the_latest_version);
                            break;
                    }
                }
                break;
            case R.id.chinese_tv:
                setLanguage(0, true);
                break;
            case R.id.english_tv:
                setLanguage(1, true);
                break;
            case R.id.de_tv:
                setLanguage(2, true);
                break;
            case R.id.fa_tv:
                setLanguage(3, true);
                break;
            // The saved picture mode is later read by refreshView; the index order here (8M is 2,
            // 4K is 3) differs from the button order.
            case R.id.pic_1m_tv:
                if (tcpClient.isDeviceReady()) {
                    sendCommandWithArgs(CommandType.FOLLOW_MODEL, 18, 1280, 720);
                    settings.setPicMode(0);
                }
                break;
            case R.id.pic_2m_tv:
                if (tcpClient.isDeviceReady()) {
                    sendCommandWithArgs(CommandType.FOLLOW_MODEL, 18, 1920, 1080);
                    settings.setPicMode(1);
                }
                break;
            case R.id.pic_4k_tv:
                if (tcpClient.isDeviceReady()) {
                    sendCommandWithArgs(CommandType.FOLLOW_MODEL, 18, 4096, 3072);
                    settings.setPicMode(3);
                }
                break;
            case R.id.pic_8m_tv:
                if (tcpClient.isDeviceReady()) {
                    sendCommandWithArgs(CommandType.FOLLOW_MODEL, 18, 3264, 2448);
                    settings.setPicMode(2);
                }
                break;
            case R.id.video_720_tv:
                if (tcpClient.isDeviceReady()) {
                    // With stabilization on and the device flag set, 720 mode asks for 1408x800,
                    // the same size setStabilitationMode sends, instead of 1280x720.
                    if (deviceInfo != null && deviceInfo.hasFunctionBit400()
                            && settings.getStabilitation() != 0) {
                        sendCommandWithArgs(CommandType.FOLLOW_MODEL, 16, 1408, 800);
                    } else {
                        sendCommandWithArgs(CommandType.FOLLOW_MODEL, 16, 1280, 720);
                    }
                    // Only 720 enables the stabilization buttons and only 2K disables them; 1080
                    // leaves them as they were.
                    settings.setVideoType(0);
                    setStabilitationEnabled(true);
                }
                break;
            case R.id.video_1080_tv:
                if (tcpClient.isDeviceReady()) {
                    sendCommandWithArgs(CommandType.FOLLOW_MODEL, 16, 1920, 1080);
                    settings.setVideoType(1);
                }
                break;
            case R.id.video_2k_tv:
                if (tcpClient.isDeviceReady()) {
                    sendCommandWithArgs(CommandType.FOLLOW_MODEL, 16, 2048, 1088);
                    settings.setVideoType(2);
                    setStabilitationEnabled(false);
                }
                break;
            case R.id.title_tv:
                titleTapCount++;
                // Condition is greater than 5, so the sixth tap is the first to act, and every tap
                // after it sends CMD_COMMIT again.
                if (titleTapCount > 5) {
                    test_tv.setText(settings.getPlatformData());
                    sendCommand(CommandType.CMD_COMMIT, -1);
                }
                break;
            case R.id.classic_layout:
                setControlMode(0, true);
                break;
            case R.id.somatosensory_layout:
                setControlMode(1, true);
                break;
            case R.id.rocker_layout:
                // 2: Mobile rocker
                setControlMode(2, true);
                break;
            case R.id.hide_rocker_layout:
                // index 3
                setControlMode(3, true);
                break;
            case R.id.stabilitation_on_tv:
                setStabilitationMode(1, true);
                break;
            case R.id.stabilitation_test_tv:
                setStabilitationMode(2, true);
                break;
            case R.id.stabilitation_off_tv:
                setStabilitationMode(0, true);
                break;
            // Undistortion is only saved and marked here; no command is sent to the device.
            case R.id.undistort_off:
                settings.setUndistort4k(false);
                undistortOff.setSelected(true);
                undistortOn.setSelected(false);
                break;
            case R.id.undistort_on:
                settings.setUndistort4k(true);
                undistortOff.setSelected(false);
                undistortOn.setSelected(true);
                break;
            // false means the left model and true the right, the same value setModelSide reads in
            // onCreate.
            case R.id.tv_left_model:
                settings.setAccMode(false);
                setModelSide(false);
                break;
            case R.id.tv_right_model:
                settings.setAccMode(true);
                setModelSide(true);
                break;
        }
    }
    /**
     * Marks one of three buttons (1 on, 2 test, 0 off) and saves the mode only when save is true.
     * Any mode other than 0 also sends the 1408x800 video size, including when onResume restores a
     * saved mode.
     */
    private void setStabilitationMode(int mode, boolean save) {
        switch (mode) {
            case 1:
                stabilitationOnTv.setSelected(true);
                stabilitationOffTv.setSelected(false);
                stabilitationTestTv.setSelected(false);
                break;
            case 2:
                stabilitationOnTv.setSelected(false);
                stabilitationOffTv.setSelected(false);
                stabilitationTestTv.setSelected(true);
                break;
            case 0:
                stabilitationOnTv.setSelected(false);
                stabilitationOffTv.setSelected(true);
                stabilitationTestTv.setSelected(false);
                break;
        }
        // No readiness check is made before this command, unlike the resolution buttons.
        if (mode != 0) {
            sendCommandWithArgs(CommandType.FOLLOW_MODEL, 16, 1408, 800);
        }
        if (save) {
            settings.setStabilitation(mode);
        }
    }
    /**
     * Sends the shared FlySendInfo as it stands; callers set its fields first.
     */
    public void sendFlyCommand() {
        flyController.send(sendInfo);
    }

    /**
     * Index 0 is Chinese, 1 English, 2 German and 3 French. With updateView false only the buttons
     * change; with true the new locale is applied by restarting the app.
     */
    private void setLanguage(int index, boolean updateView) {
        Locale newLocale = null;
        switch (index) {
            case 0:
                chineseTv.setSelected(true);
                englishTv.setSelected(false);
                deTv.setSelected(false);
                faTv.setSelected(false);
                newLocale = Locale.CHINA;
                break;
            case 1:
                chineseTv.setSelected(false);
                englishTv.setSelected(true);
                deTv.setSelected(false);
                faTv.setSelected(false);
                newLocale = Locale.ENGLISH;
                break;
            case 2:
                chineseTv.setSelected(false);
                englishTv.setSelected(false);
                deTv.setSelected(true);
                faTv.setSelected(false);
                newLocale = Locale.GERMAN;
                break;
            case 3:
                chineseTv.setSelected(false);
                englishTv.setSelected(false);
                deTv.setSelected(false);
                faTv.setSelected(true);
                newLocale = Locale.FRENCH;
                break;
            default:
                break;
        }

        // onResume passes false, so restoring the saved language never triggers a restart.
        if (updateView) {
            restartWithLocale(newLocale);
        }
    }

    /**
     * Saves the locale, starts StartUpActivity in a fresh task and then ends the process, so every
     * screen is rebuilt with the new resources.
     */
    private void restartWithLocale(Locale locale) {
        LocaleUtil.setLocale(this, locale);
        Intent intent = new Intent();
        intent.setClass(this, StartUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Runs before killProcess, because no code runs in this process after the kill.
        MobclickAgent.onKillProcess(this);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Marks one of the four control-mode titles (0 classic, 1 somatosensory, 2 rocker, 3 hidden
     * rocker) and saves the index only when saveMode is true. Any other index leaves the marks
     * unchanged but is still saved.
     */
    private void setControlMode(int controlMode, boolean saveMode) {
        switch (controlMode) {
            case 0:
                tvClassicTitle.setSelected(true);
                tvSomatosensoryTitle.setSelected(false);
                tvRockerTitle.setSelected(false);
                tvHideRockerTitle.setSelected(false);
                break;
            case 1:
                tvClassicTitle.setSelected(false);
                tvSomatosensoryTitle.setSelected(true);
                tvRockerTitle.setSelected(false);
                tvHideRockerTitle.setSelected(false);
                break;
            case 2:
                tvClassicTitle.setSelected(false);
                tvSomatosensoryTitle.setSelected(false);
                tvRockerTitle.setSelected(true);
                tvHideRockerTitle.setSelected(false);
                break;
            case 3:
                tvClassicTitle.setSelected(false);
                tvSomatosensoryTitle.setSelected(false);
                tvRockerTitle.setSelected(false);
                tvHideRockerTitle.setSelected(true);
                break;
        }
        if (saveMode) {
            settings.setControlMode(controlMode);
        }
    }
    /**
     * Marks exactly one of the two side buttons, the right one when isRight is true.
     */
    private void setModelSide(boolean isRight) {
        if (isRight) {
            tvLeftModel.setSelected(false);
            tvRightModel.setSelected(true);
        } else {
            tvLeftModel.setSelected(true);
            tvRightModel.setSelected(false);
        }
    }
    /**
     * Enables or disables all three stabilization buttons together and swaps their background to
     * the gray drawable when disabled; the selection marks are left untouched.
     */
    private void setStabilitationEnabled(boolean enabled) {
        if (enabled) {
            stabilitationOffTv.setEnabled(true);
            stabilitationOffTv.setBackgroundResource(R.drawable.src_set_btn1);
            stabilitationTestTv.setEnabled(true);
            stabilitationTestTv.setBackgroundResource(R.drawable.src_set_btn1);
            stabilitationOnTv.setEnabled(true);
            stabilitationOnTv.setBackgroundResource(R.drawable.src_set_btn1);
        } else {
            stabilitationOffTv.setEnabled(false);
            stabilitationOffTv.setBackgroundResource(R.drawable.src_set_btn1_gray);
            stabilitationTestTv.setEnabled(false);
            stabilitationTestTv.setBackgroundResource(R.drawable.src_set_btn1_gray);
            stabilitationOnTv.setEnabled(false);
            stabilitationOnTv.setBackgroundResource(R.drawable.src_set_btn1_gray);
        }
    }
}

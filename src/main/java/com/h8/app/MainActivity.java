/*
 * Runs a live video and flight-control screen for a remote camera device. It connects over TCP,
 * then starts either a hardware H.264 decode path or a UDP receive path, shows frames through an
 * OpenGL renderer on a surface view, and sends control packets built from on-screen sticks,
 * buttons and the accelerometer. Worker threads, native callbacks and listener interfaces hand
 * almost all UI work to the one main-thread Handler through message codes. The calls run in a
 * fixed order: onResume starts TcpInitThread, a verified link posts MSG_TCP_CONNECTED, that picks
 * stream dimensions and calls startControl, and a decoder-size or ready callback then opens the
 * preview session; onPause tears it down through stopUdpOrLive and previewStop. A single
 * FlySendInfo holds the control state: touch handlers and timed reset messages change it, and
 * sendControlInfo pushes it out after each change.
 */
package com.h8.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.h8.R;
import com.h8.adapter.MVFilterAdapter;
import com.h8.adapter.MVScreenAdapter;
import com.h8.a.OnItemClickListener;
import com.h8.command.CommandType;
import com.h8.control.ClassicMoveListener;
import com.h8.control.LeftRockerMoveListener;
import com.h8.control.PtzRockerMoveListener;
import com.h8.control.RightRockerMoveListener;
import com.h8.control.SensoryLeftMoveListener;
import com.h8.control.SensoryRightMoveListener;
import com.h8.decoder.DecoderThread;
import com.h8.fragment.ButtonDialogFragment;
import com.h8.fragment.DetectionFragment;
import com.h8.fragment.PreviewFragment;
import com.h8.fragment.ProgressDialogFragment;
import com.h8.ftp.FtpManager;
import com.h8.listener.DataListener;
import com.h8.listener.FlyInfoListener;
import com.h8.listener.ReadyListener;
import com.h8.listener.StatusListener;
import com.h8.media.GLRenderer;
import com.h8.media.RecordEncoder;
import com.h8.model.AacInfo;
import com.h8.model.CameraInfo;
import com.h8.model.GalleryInfo;
import com.h8.model.JsonInfo;
import com.h8.model.MusicManagerInfo;
import com.h8.mv.MVMusicFragment;
import com.h8.mv.MusicCategories;
import com.h8.mv.MusicChangeDispatcher;
import com.h8.mv.MusicChangeListener;
import com.h8.network.UdpThread;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpObservable;
import com.h8.tcp.TcpObserver;
import com.h8.util.PlaybackController;
import com.h8.util.PreferenceStore;
import com.h8.util.SoundEffectPlayer;
import com.h8.util.TaskExecutor;
import com.h8.util.WifiMonitor;
import com.h8.util2.AnimationHolder;
import com.h8.util2.ByteUtils;
import com.h8.util2.ClickGuard;
import com.h8.util2.JsonBuilder;
import com.h8.util2.LayoutUtil;
import com.h8.util2.MediaScanner;
import com.h8.util2.StorageUtil;
import com.h8.util2.TimeFormatter;
import com.h8.util2.ToastUtil;
import com.h8.view.HomeLayout;
import com.h8.view.ImageLinearLayout;
import com.h8.view.RockerControlSuperView;
import com.h8.view.RockerControlView;
import com.h8.view.ScaleSurfaceView;
import com.h8.view.SensoryLeftView;
import com.h8.view.SensoryRightView;
import com.h8.view.TrailLayoutView;
import com.h8.view.YawLinearLayout;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.FilterList;
import jp.co.cyberagent.android.gpuimage.FlipSettings;
import jp.co.cyberagent.android.gpuimage.PixelReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.FlyReceiveInfo;
import org.libsdl.app.FlySendInfo;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLMain;
import org.libsdl.app.SDLSurface;

/**
 * 推流Activity，连接设备播放及发射飞行控制信息
 */
public class MainActivity extends SDLActivity implements FlyInfoListener, StatusListener, DataListener,
        ReadyListener, MusicChangeListener, TcpObserver, TrailLayoutView.TrailListener {
    private static final String TAG = "MainActivity";

    /**
     * Message codes for the main-thread handler. The values are only compared with each other, so
     * gaps in the numbering do not matter, but each code must stay distinct. MSG_DOUBLE_CLICK has
     * no case of its own. It only serves as a pending-message marker that double-tap detection
     * checks with hasMessages.
     */
    private static final int MSG_PREVIEW = 0;
    private static final int MSG_RECORD_TIME_COUNTING = 1;
    private static final int MSG_OPEN_FOLDER = 2;
    private static final int MSG_UPDATE_FRAME = 3;
    private static final int MSG_PALM_QUIT = 4;
    private static final int MSG_PALM_QUIT_EMERGENCY = 5;
    private static final int MSG_ROLL360_QUIT = 6;
    private static final int MSG_HIDE_GESTURE = 7;
    private static final int MSG_LIGHT_RESET = 9;
    private static final int MSG_GYRO_ADJUST_RESET = 16;
    private static final int MSG_FLY_RECEIVE_ALT_HOLD = 17;
    private static final int MSG_FLY_RECEIVE_BAT_VAL = 18;
    private static final int MSG_FLY_RECEIVE_CALIBRATE = 19;
    private static final int MSG_FLY_RECEIVE_CURR_OVER = 20;
    private static final int MSG_FLY_RECEIVE_FOLLOW = 21;
    private static final int MSG_FLY_RECEIVE_HEADLESS = 22;
    private static final int MSG_FLY_RECEIVE_LANDED = 23;
    private static final int MSG_FLY_RECEIVE_MOTOR_RUNNING = 24;
    private static final int MSG_FLY_RECEIVE_TO_CAMERA = 25;
    private static final int MSG_FLY_RECEIVE_TAKEOFF = 32;
    private static final int MSG_TCP_CONNECTED = 33;
    private static final int MSG_TAKE_PHOTO_FROM_JNI = 34;
    private static final int MSG_TAKE_PHOTO_SHOW_SCREEN = 35;
    private static final int MSG_TAKE_PHOTO_HIDE_SCREEN = 36;
    private static final int MSG_TAKE_PHOTO_DOWN_COUNTING = 37;
    private static final int MSG_TCP_BREAK = 38;
    private static final int MSG_NO_ENOUGH_STORAGE_TO_RECORD = 39;
    private static final int MSG_NO_ENOUGH_STORAGE_TO_TAKE_PHOTO = 40;
    private static final int MSG_RERECORD = 41;
    private static final int MSG_ON_BACK_PRESSED = 48;
    private static final int MSG_LIVE_PLAY_FAIL = 49;
    private static final int MSG_PALM_TCP_RESULT = 50;
    private static final int MSG_PALM_RESULT = 51;
    private static final int MSG_DECODER_SIZE = 52;
    private static final int MSG_CONTROL_CAMERA = 53;
    private static final int MSG_CONTROL_RECORD = 54;
    private static final int MSG_TCP_INIT = 55;
    private static final int MSG_DETECTION_RESULT = 56;
    private static final int MSG_LIVE_RESTART = 57;
    private static final int MSG_QUIT_MASTER = 58;
    private static final int MSG_CLOSE_CLASSICAL_TIPS = 64;
    private static final int MSG_PERSPECTIVE_MODE = 65;//切换双摄像头视角
    private static final int MSG_FOLLOW_STATE = 66;//切换跟随模式
    private static final int MSG_SHOW_SURFACE = 67;
    private static final int MSG_FLY_FACE_TAKEOFF = 68;
    private static final int MSG_IMAGE_LINK = 69;
    private static final int MSG_RECORD_END = 70;
    private static final int MSG_UPDATE_NCNN = 71;
    private static final int MSG_PROGRESS_SHOW = 72;//下载进度
    private static final int MSG_PROGRESS_DISMISS = 73;//取消显示下载进度
    private static final int MSG_PROGRESS_UPDATE = 80;//更新进度
    private static final int MSG_DOUBLE_CLICK = 153;

    /**
     * Static, so the value outlives this activity instance and a new instance starts from it
     * unless initFromBundle finds a bundle. In this class 1 is the normal flight state, 0 and 7
     * are handled together as master states, and 5 is palm follow. The values 3 and 4 are only
     * ever passed to setFollowState, never stored here.
     */
    public static int followMode;
    /**
     * Gates most of the diagnostic logging. Several Log calls sit outside this check and run
     * regardless.
     */
    private static boolean debugEnabled = true;
    /**
     * Static, so a decoder that is still running outlives the activity instance. startLiveDecoder
     * builds one only while this is null, and stopLiveDecoder is the only method here that sets it
     * back to null.
     */
    private static MediaCodec liveDecoder;
    private TaskExecutor threadManager;
    private FlySendInfo sendInfo;
    private FlyReceiveInfo receiveInfo;
    private UdpController udpController;
    private TcpObservable tcpClient;
    /* 初始化连接用线程 */
    private TcpInitThread tcpInitThread;
    private PreferenceStore settings;
    private CameraInfo cameraInfo;
    /**
     * Updated from onWindowFocusChanged. It gates the low-fps dialog, the detection dialog and the
     * photo thumbnail, so none of them appear while another window has focus.
     */
    private boolean windowFocused;
    /**
     * Stream size in pixels. MSG_TCP_CONNECTED sets a first guess from the camera info, and
     * MSG_DECODER_SIZE later overwrites it with the size the decoder reports. The decoder format,
     * the renderer, recording and the FTP photo check all read it.
     */
    private int mediaWidth;
    private int mediaHeight;
    private int detectionMode;
    private SoundEffectPlayer soundPlayer;
    private RecordEncoder recordingEncoder;
    /**
     * Output buffer handed over in MSG_DECODER_SIZE. While it is set, onSetYuvBuffer reads each
     * frame from it instead of from the byte array it receives.
     */
    private ByteBuffer yuvBuffer;
    private DecoderThread decoderThread;
    /**
     * Last SPS and PPS units, stored with their 4-byte start code. onGetFrame compares each new
     * SPS against mSPSByte to spot a change of stream parameters.
     */
    private byte[] mSPSByte;
    private byte[] mPPSByte;
    private boolean mvResolutionLowered;
    private RightRockerMoveListener rightRockerListener;
    private LeftRockerMoveListener leftRockerListener;
    private SensorEventListener sensorListener;//体感监听
    private SensorManager sensorManager;//传感器管理类
    private MusicManagerInfo selectedMusic;//选择音乐
    private boolean randomMode;//随意模式
    private boolean gamePanelVisible;
    private PowerManager.WakeLock wakeLock;
    private boolean stabilitationOn;// 防抖开启状态真，关闭为假
    private MVFilterAdapter filterAdapter;
    private MVScreenAdapter screenAdapter;
    private PlaybackController playbackController;
    private MusicChangeDispatcher musicDispatcher;
    private PreviewFragment previewFragment;
    /**
     * Input size last given to the renderer. onSetYuvBuffer compares each frame's size against
     * this pair and calls changeInputSize only when one of the two differs.
     */
    private int decodeWidth;
    private String recordPath;
    private int screenWidth;
    private int screenHeight;
    private ScaleSurfaceView scaleSurface;
    private GLRenderer glRenderer;
    private MVMusicFragment musicFragment;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.center_h_guide_line)
    Guideline centerHGuideLine;
    @BindView(R.id.center_v_guide_line)
    Guideline centerVGuideLine;
    @BindView(R.id.classic_left_layout)
    ConstraintLayout classicLeftLayout;
    @BindView(R.id.classic_right_layout)
    ConstraintLayout classicRightLayout;
    @BindView(R.id.classical_tips_bg_v1)
    View classical_tips_bg_v1;
    @BindView(R.id.classical_tips_bg_v2)
    View classical_tips_bg_v2;
    @BindView(R.id.classical_tips_bg_v3)
    View classical_tips_bg_v3;
    @BindView(R.id.classical_tips_btn)
    Button classical_tips_btn;
    @BindView(R.id.classical_tips_hand_img)
    ImageView classical_tips_hand_img;
    @BindView(R.id.classical_tips_has_slide_v)
    View classical_tips_has_slide_v;
    @BindView(R.id.classical_tips_img)
    ImageView classical_tips_img;
    @BindView(R.id.classical_tips_text)
    TextView classical_tips_text;
    @BindView(R.id.download_progress)
    RoundCornerProgressBar downloadProgress;
    @BindView(R.id.drop_down_img)
    ImageView dropDownImg;
    @BindView(R.id.eptz_layout)
    ConstraintLayout eptzLayout;
    private boolean lowFpsDialogShown;//fps过低是否提示过
    @BindView(R.id.face_takeoff_img)
    ImageView faceTakeoffImg;
    @BindView(R.id.file_layout)
    ImageLinearLayout fileLayout;
    @BindView(R.id.flip_img)
    ImageView flipImg;
    @BindView(R.id.follow_direction_img)
    ImageView followDirectionImg;
    @BindView(R.id.follow_type_img)
    ImageView followTypeImg;
    @BindView(R.id.frame_tv)
    TextView frameTv;
    @BindView(R.id.guideline2)
    Guideline guideline2;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.hide_rocker_left_view)
    RockerControlView hideRockerLeftView;
    @BindView(R.id.hide_rocker_right_view)
    RockerControlView hideRockerRightView;
    @BindView(R.id.home_layout)
    HomeLayout homeLayout;
    @BindView(R.id.landing_layout)
    ImageLinearLayout landingLayout;
    @BindView(R.id.left_down_img)
    ImageView leftDownImg;
    @BindView(R.id.left_up_img)
    ImageView leftUpImg;
    @BindView(R.id.main_filter_img)
    ImageView mainFilterImg;
    @BindView(R.id.main_filter_view)
    RecyclerView mainFilterView;
    @BindView(R.id.main_layout)
    FrameLayout mainLayout;
    @BindView(R.id.menu_img)
    ImageView menuImg;
    @BindView(R.id.mode_layout)
    ImageLinearLayout modeLayout;
    @BindView(R.id.mv_cancel_img)
    ImageView mvCancelImg;
    @BindView(R.id.mv_current_time_tv)
    TextView mvCurrentTimeTv;
    @BindView(R.id.mv_detect_img)
    ImageView mvDetectImg;
    @BindView(R.id.mv_file_layout)
    ImageView mvFileLayout;
    @BindView(R.id.mv_filter_img)
    ImageView mvFilterImg;
    @BindView(R.id.mv_filter_name_tv)
    TextView mvFilterNameTv;
    @BindView(R.id.mv_filter_view)
    RecyclerView mvFilterView;
    @BindView(R.id.mv_game_img)
    ImageView mvGameImg;
    @BindView(R.id.mv_h_guide_line)
    Guideline mvHGuideLine;
    @BindView(R.id.mv_img)
    ImageView mvImg;
    @BindView(R.id.mv_layout)
    ConstraintLayout mvLayout;
    @BindView(R.id.mv_line_img)
    ImageView mvLineImg;
    @BindView(R.id.mv_name_tv)
    TextView mvNameTv;
    @BindView(R.id.mv_rand_img)
    ImageView mvRandImg;
    @BindView(R.id.mv_rotate_img)
    ImageView mvRotateImg;
    @BindView(R.id.mv_scale_iv)
    ImageView mvScaleIv;
    @BindView(R.id.mv_screen_view)
    RecyclerView mvScreenView;
    @BindView(R.id.mv_seek_bar)
    SeekBar mvSeekBar;
    @BindView(R.id.mv_time_long_tv)
    TextView mvTimeLongTv;
    @BindView(R.id.mv_v_guide_line)
    Guideline mvVGuideLine;
    @BindView(R.id.mv_video_img)
    ImageView mvVideoImg;
    @BindView(R.id.ncnn_tv)
    TextView ncnnTv;
    @BindView(R.id.number_tv)
    ImageView numberTv;
    private FilterList filterList;//滤镜
    private DetectionFragment detectionDialog;
    @BindView(R.id.perspective_img)
    ImageView perspectiveImg;
    @BindView(R.id.pitch_down_img)
    ImageView pitchDownImg;
    @BindView(R.id.pitch_up_img)
    ImageView pitchUpImg;
    @BindView(R.id.ptz_rocker_view)
    RockerControlView ptzRockerView;
    private UdpThread udpThread;
    @BindView(R.id.record_light_img)
    ImageView recordLightImg;
    @BindView(R.id.record_time_layout)
    LinearLayout recordTimeLayout;
    @BindView(R.id.record_time_tv)
    TextView recordTimeTv;
    @BindView(R.id.rocker_left_super_view)
    RockerControlSuperView rockerLeftSuperView;
    @BindView(R.id.rocker_left_view)
    RockerControlView rockerLeftView;
    @BindView(R.id.rocker_right_super_view)
    RockerControlSuperView rockerRightSuperView;
    @BindView(R.id.rocker_right_view)
    RockerControlView rockerRightView;
    @BindView(R.id.roll_img)
    ImageView rollImg;
    @BindView(R.id.roll_left_img)
    ImageView rollLeftImg;
    @BindView(R.id.roll_right_img)
    ImageView rollRightImg;
    @BindView(R.id.scale_iv)
    ImageView scaleIv;
    @BindView(R.id.scale_seekbar)
    VerticalRangeSeekBar scaleSeekbar;
    @BindView(R.id.scale_text)
    TextView scaleText;
    @BindView(R.id.sensory_left_view)
    SensoryLeftView sensoryLeftView;
    @BindView(R.id.sensory_right_view)
    SensoryRightView sensoryRightView;
    @BindView(R.id.share_img)
    ImageView shareImg;
    @BindView(R.id.speed_img)
    ImageView speedImg;
    @BindView(R.id.stop_img)
    ImageView stopImg;
    @BindView(R.id.take_off_layout)
    ImageLinearLayout takeOffLayout;
    @BindView(R.id.take_photos_img)
    ImageView takePhotosImg;
    @BindView(R.id.touch_layout)
    View touch_layout;
    @BindView(R.id.trail_img)
    ImageView trailImg;
    @BindView(R.id.trail_layout_view)
    TrailLayoutView trailLayoutView;
    @BindView(R.id.trail_left_view)
    RockerControlView trailLeftView;
    @BindView(R.id.video_img)
    ImageView videoImg;
    @BindView(R.id.video_type_tv)
    TextView videoTypeTv;
    @BindView(R.id.vr_img)
    ImageView vrImg;
    /**
     * Increased by one on each MSG_RECORD_TIME_COUNTING tick, about once per second. startRecord
     * resets it to 0.
     */
    private int recordSeconds;//录制视频秒数
    private AnimationHolder animations;
    @BindView(R.id.yaw_layout)
    YawLinearLayout yawLayout;
    private Bundle savedState;
    /**
     * Gate for feeding the decoder. An SPS sets it to 1 and a PPS raises it to 2. At 2, onGetFrame
     * drops every frame until an IDR frame arrives, then raises it to 3. MSG_DECODER_SIZE sets it
     * to 4, which is past the gate.
     */
    private long liveFrameCount = 0L;
    /**
     * Counter pairs for per-second rates. MSG_UPDATE_FRAME takes the difference between each
     * current value and its last-sampled copy, then copies the current value into the copy.
     * frameCounter counts frames passed to the decoder in onGetFrame.
     */
    private long sampleCountH = 0L;
    private long frameCounter = 0L;//帧信息计数器
    private long lastFrameCounter = 0L;
    private long sampleCountK = 0L;
    private long lastSampleCountK = 0L;
    private long lastSampleCountH = 0L;
    /**
     * previewStart sets this to true, and the first YUV frame in setYuvBufferToQueue clears it and
     * posts MSG_SHOW_SURFACE. That message makes the surface visible; it was added at alpha 0.
     */
    private boolean firstFrame = false;
    private SDLSurface sdlSurface = null;
    private boolean recording = false;//是否录制视频
    private boolean recordPaused = false;
    private boolean vrModeOn = false;//VR模式开启，分屏模式
    private boolean trailModeOn = false;//穿越模式状态
    private int followDirection = 0;
    private int controlMode = 0;//控制模式
    private boolean takeOffState = false;
    private int photoCount = 0;//连续拍照张数
    private boolean photoInProgress = false;//拍照中
    private boolean usesLiveStream = false;//在线解码
    private int speedLevel = 2;//速度挡位（0 30%，1 60%，2 100%）
    /**
     * Offset from the centre value 128 that the direction buttons apply. At 127, pressing gives 1
     * or 255, the two ends of the 0..255 range. setSpeedLevel changes it.
     */
    private int speedValue = 127;
    private int lastMode = 0;
    private boolean swapRockers = false;//大小摇杆左右互换
    private boolean netFirst = false;
    /**
     * While true, startTcpInitThread does nothing, so no connection is attempted under the tips
     * overlay. hideClassicTips clears it and then starts the connection.
     */
    private boolean classicTipsShowing = false;
    private int lowFpsCount = 0;
    /**
     * Set by setPerspectiveMode when it switches to camera 1 or back to camera 0. onGetFrame then
     * drops non-IDR frames until the next IDR frame and clears the flag.
     */
    private boolean delayIFrame = false;
    private boolean initialFlag = false;
    private boolean enabledFlag = true;
    private boolean initialFlagCopy = initialFlag;
    /**
     * Detection input size. netType 0, 1 and 2 map to 160, 200 and 300. Any other netType leaves
     * the value unchanged. It is only shown in the ncnnTv text.
     */
    private int detectSize = 0;
    private int sumDetectTime = 0;//总检测耗时
    private int detectCount = 0;//检测次数
    private int decodeHeight = 0;
    /**
     * Camera index, stored in settings as the camera id. setPerspectiveMode takes the current
     * value and moves it to the next one.
     */
    private int perspectiveMode = 0;
    /**
     * -1 means no status is known. onMessage stores each CMD_LIVE_STATUS reply here, and two
     * replies of 0 in a row restart the decoder.
     */
    private int liveStatus = -1;//推流的状态
    /**
     * True from MSG_DECODER_SIZE until stopLiveDecoder. While false, MSG_UPDATE_FRAME does not
     * poll for live status on platform 4.
     */
    private boolean liveReady = false;
    private boolean faceTakeoff = false;//是否开启人脸追踪
    /**
     * True while camera 2 or 3 is selected. Entering palm or master follow while this is true
     * sends setPerspectiveMode(3), which goes back to camera 0.
     */
    private boolean perspectiveActive = false;
    /**
     * Rotation flag for MV editing. It also decides whether touches on mvLayout are passed to
     * native code.
     */
    private boolean rotateOn = false;
    /**
     * Number for the next dumped YUV file. Files are named from 10000.yuv upward, one per saved
     * frame.
     */
    private int yuvFileIndex = 10000;
    /**
     * Consumes every touch on the home layout, and a finger lift leaves VR mode. enterVrMode sets
     * homeLayout to intercept touches, so in VR any tap on the screen ends VR.
     */
    private View.OnTouchListener homeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (debugEnabled) {
                Log.d(TAG, "homeOnTouchLister；" + event.getAction());
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                exitVrMode();
            }
            return true;
        }
    };
    /**
     * Detects a double tap within 200 ms. The first lift posts a delayed MSG_DOUBLE_CLICK marker.
     * A second lift that still finds the marker pending removes it and switches the camera. If the
     * marker fires unanswered, nothing happens, because the handler has no case for it.
     */
    private View.OnTouchListener doubleTapListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (debugEnabled) {
                Log.d(TAG, "doubleUpTouchTouchLister:" + event.getAction());
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (handler.hasMessages(MSG_DOUBLE_CLICK)) {
                    handler.removeMessages(MSG_DOUBLE_CLICK);
                    handler.sendEmptyMessage(MSG_PERSPECTIVE_MODE);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_DOUBLE_CLICK, 200);
                }
            }
            return true;
        }
    };
    /**
     * Chooses the snapshot size used when a photo falls back to a renderer capture: 1280x720 when
     * true, 1920x1080 otherwise. It is true when camera 1 is selected.
     */
    private boolean use720p = false;
    /**
     * Set inside the photo thread for as long as a shot or burst runs. takePhoto checks it to
     * refuse a second thread. photoInProgress, set at the same time, is the flag the buttons and
     * gesture callbacks check.
     */
    private boolean takingPhoto = false;
    /**
     * Holds the press start time while the remote key is down. On release the same field is
     * overwritten with the press length.
     */
    private long controlCameraStart = 0L;
    private long controlRecordStart = 0L;
    /**
     * Non-null from previewStart until previewStop, so it marks an open preview session.
     * isConnected is based on it.
     */
    private SDLMain sdlMain = null;
    /**
     * Built during construction on the main thread, so it is bound to the main looper. Every case
     * below runs on the UI thread, whichever thread posted the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREVIEW:
                    previewStart();
                    break;
                // Recording clock that re-posts itself once a second. Which branch runs depends on
                // whether music is selected and whether random mode is on. Each branch decides for
                // itself whether to schedule the next tick.
                case MSG_RECORD_TIME_COUNTING:
                    recordSeconds++;
                    if (selectedMusic == null) {
                        mvCurrentTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                        recordTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                        // After 600 ticks (about ten minutes) the file is closed and a new
                        // recording begins through MSG_RERECORD. No tick is posted here, because
                        // startRecord schedules its own first tick.
                        if (recordSeconds == 600) {
                            sendEmptyMessage(MSG_RERECORD);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_RECORD_TIME_COUNTING, 1000);
                        }
                    } else if (randomMode) {
                        recordTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                        mvCurrentTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                        if (recordSeconds == 600) {
                            sendEmptyMessage(MSG_RERECORD);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_RECORD_TIME_COUNTING, 1000);
                        }
                        // Random mode loops the music length, taken from the seek bar maximum.
                        // With a maximum of 30: at 30 the encoder is asked to stop because 30 % 30
                        // == 0 and the bar shows 30; at 31 the loop below subtracts 30 and the bar
                        // shows 1; at 60 the encoder is asked to stop again and the bar shows 30.
                        int current = recordSeconds;
                        if (current % mvSeekBar.getMax() == 0 && recordingEncoder != null) {
                            //随机模式录制到达音乐时长时停止当前编码
                            recordingEncoder.requestStop();
                        }
                        while (current > mvSeekBar.getMax()) {
                            current = current - mvSeekBar.getMax();
                        }
                        mvSeekBar.setProgress(current);
                    } else {
                        mvCurrentTimeTv.setText(recordSeconds + "s");
                        recordTimeTv.setText(recordSeconds + "s");
                        // With music selected, the bar only moves while the time is below the
                        // track length. Ticks continue up to and including that length. Example:
                        // with a 15-second track, tick 16 stops recording and posts no further
                        // tick.
                        if (recordSeconds < selectedMusic.getDurationSeconds()) {
                            mvSeekBar.setProgress(recordSeconds);
                        }
                        if (recordSeconds > selectedMusic.getDurationSeconds()) {
                            stopRecord(true, false);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_RECORD_TIME_COUNTING, 1000);
                        }
                    }
                    break;
                case MSG_OPEN_FOLDER:
                    startActivity(new Intent(MainActivity.this, FolderActivity.class));
                    break;
                // Periodic status check, once per second. It resets the low-fps counter when
                // native reports at least 5 frames, rolls the rate counters forward, polls live
                // status on platform 4, and checks the decoder backlog.
                case MSG_UPDATE_FRAME:
                    int frameCount = SDLActivity.getFrameCount();
                    SDLActivity.getTrackFPS();
                    if (frameCount >= 5) {
                        lowFpsCount = 0;
                    }
                    getString(R.string.fps_indicator, frameCounter - lastFrameCounter,
                            sampleCountK - lastSampleCountK, sampleCountH - lastSampleCountH, 0);
                    lastSampleCountK = sampleCountK;
                    lastSampleCountH = sampleCountH;
                    lastFrameCounter = frameCounter;
                    // On platform 4, a live decoder that has reported its size is asked for
                    // CMD_LIVE_STATUS each second, and onMessage handles the reply. Without a
                    // ready decoder the status goes back to unknown.
                    if (cameraInfo != null && cameraInfo.getPlatform() == 4) {
                        if (liveDecoder != null && liveReady) {
                            sendCommand(CommandType.CMD_LIVE_STATUS, "value0", 1);
                        } else {
                            liveStatus = -1;
                        }
                    }
                    // 解码队列积压时提示帧率过低
                    if (decoderThread != null && cameraInfo != null && cameraInfo.getFirmwareVersion() >= 10007) {
                        int queueSize = decoderThread.getQueueSize();
                        if (debugEnabled) {
                            Log.i(TAG, "MSG_UPDATE_FRAME queueSize:" + queueSize);
                        }
                        // The low-fps dialog needs focus, a stream at least 1080 pixels high, and
                        // 25 or more queued frames. lowFpsDialogShown is never cleared, so the
                        // dialog shows at most once per activity instance.
                        if (windowFocused && mediaHeight >= 1080 && !lowFpsDialogShown
                                && decoderThread.getQueueSize() >= 25) {
                            lowFpsDialogShown = true;
                            ButtonDialogFragment.newInstance(MainActivity.this, R.layout.dialog_choice,
                                    new int[]{R.id.cancel_tv, R.id.submit_tv})
                                    .setListener(new ButtonDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onDialogClick(View button, int resId,
                                                                  ButtonDialogFragment dialogFragment) {
                                            if (resId == R.id.submit_tv) {
                                                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                                            }
                                            dialogFragment.dismiss();
                                        }
                                    })
                                    .setText(getString(R.string.submit), R.id.submit_tv)
                                    .setText(getString(R.string.cancel), R.id.cancel_tv)
                                    .setText(getString(R.string.low_fps_tips), R.id.content_tv)
                                    .show();
                        }
                    }
                    sendEmptyMessageDelayed(MSG_UPDATE_FRAME, 1000);
                    break;
                // The next cases end one-second pulses. An action sets a flag in sendInfo to 1 and
                // posts one of these messages with a 1000 ms delay. The case clears the flag and
                // sends the packet again, so the device sees the flag raised for about one second.
                case MSG_PALM_QUIT:
                    sendInfo.setOneKey(0);
                    sendControlInfo();
                    break;
                case MSG_PALM_QUIT_EMERGENCY:
                    sendInfo.setEmergencyLand(0);
                    sendControlInfo();
                    break;
                case MSG_ROLL360_QUIT:
                    rollImg.setImageResource(R.drawable.roll);
                    sendInfo.setRoll360(0);
                    sendControlInfo();
                    break;
                case MSG_HIDE_GESTURE:
                    sendInfo.setGesture(0);
                    sendControlInfo();
                    break;
                case MSG_LIGHT_RESET:
                    sendInfo.setLight(0);
                    sendControlInfo();
                    break;
                case MSG_GYRO_ADJUST_RESET:
                    sendInfo.setGyroAdjust(0);
                    sendControlInfo();
                    break;
                // Changes to these fields are already copied into receiveInfo by onFlyInfo.
                // Nothing on screen depends on them.
                case MSG_FLY_RECEIVE_ALT_HOLD:
                case MSG_FLY_RECEIVE_BAT_VAL:
                case MSG_FLY_RECEIVE_CALIBRATE:
                case MSG_FLY_RECEIVE_CURR_OVER:
                case MSG_FLY_RECEIVE_FOLLOW:
                case MSG_FLY_RECEIVE_MOTOR_RUNNING:
                    break;
                // Follows the device's headless state. Copying it into sendInfo stops the next
                // control packet from switching the mode back.
                case MSG_FLY_RECEIVE_HEADLESS:
                    if (receiveInfo.getHeadless() == 1) {
                        headImg.setImageResource(R.drawable.btn_headless_mode_pre);
                    } else {
                        headImg.setImageResource(R.drawable.btn_headless_mode);
                    }
                    sendInfo.setHeadless(receiveInfo.getHeadless());
                    break;
                case MSG_FLY_RECEIVE_LANDED:
                    if (debugEnabled) {
                        Log.e(TAG, "MSG_FLY_RECEIVE_LANDED tt");
                    }
                    setTakeOffLayout(View.VISIBLE, View.INVISIBLE);
                    break;
                case MSG_FLY_RECEIVE_TO_CAMERA:
                    if (debugEnabled) {
                        Log.v(TAG, "MSG_FLY_RECEIVE_TO_CAMERA:" + receiveInfo.getToCamera());
                    }
                    takePhoto();
                    break;
                case MSG_FLY_RECEIVE_TAKEOFF:
                    if (debugEnabled) {
                        Log.e(TAG, "MSG_FLY_RECEIVE_TAKEOFF xxx");
                    }
                    setTakeOffLayout(View.INVISIBLE, View.VISIBLE);
                    break;
                case MSG_TCP_CONNECTED:
                    cameraInfo = settings.getCameraInfo();
                    // 当无法获取相机信息时 使用WiFi名字进行猜测
                    if (cameraInfo == null) {
                        // With no stored camera info, the camera is guessed from the network name,
                        // checked against three name prefixes. getSSID returns the name in quotes,
                        // so each prefix starts with a quote character.
                        WifiInfo wi = WifiMonitor.getInstance(getApplicationContext()).getConnectionInfo();
                        if (wi != null && wi.getSSID().startsWith("\"M8_")) {
                            cameraInfo = new CameraInfo(1, 1280, 720);
                        } else if (wi != null && wi.getSSID().startsWith("\"H8_")) {
                            cameraInfo = new CameraInfo(0, 1280, 720);
                        } else if (wi != null && wi.getSSID().startsWith("\"shoX_")) {
                            cameraInfo = new CameraInfo(0, 1280, 720);
                        }
                    }
                    // Without any camera info no stream is started. The connection stays idle
                    // until another connect event arrives.
                    if (cameraInfo == null) {
                        return;
                    }
                    if (debugEnabled) {
                        Log.i(TAG, "live555 MSG_TCP_CONNECTED: " + cameraInfo.toString());
                    }
                    // Only platform 0 uses the UDP receive path. Every other platform uses the
                    // hardware decoder path.
                    usesLiveStream = cameraInfo.getPlatform() != 0;
                    // Follow state 0 on firmware 16666 forces a 640x480 stream. Otherwise platform
                    // 0 takes the camera's own size, and other platforms start at 1280x720 until
                    // MSG_DECODER_SIZE reports the real size. Native code is still given the
                    // camera's full size in that case.
                    if (followMode == 0 && cameraInfo.getFirmwareVersion() == 16666) {
                        mediaWidth = 640;
                        mediaHeight = 480;
                        SDLActivity.setPlatform(cameraInfo.getPlatform(), 640, 480);
                    } else {
                        if (cameraInfo.getPlatform() == 0) {
                            mediaWidth = cameraInfo.getWidth();
                            mediaHeight = cameraInfo.getHeight();
                        } else {
                            mediaWidth = 1280;
                            mediaHeight = 720;
                        }
                        SDLActivity.setPlatform(cameraInfo.getPlatform(), cameraInfo.getWidth(),
                                cameraInfo.getHeight());
                    }
                    startControl();
                    SDLActivity.setWideAngle(cameraInfo.isWideCamera());
                    updateEptzLayout();
                    break;
                // Three-step countdown before a gesture photo. onTakePhoto resets photoCount to 0,
                // and each message raises it. At 1 the "3" icon shows, at 2 the "2" icon, at 3 the
                // "1" icon, and 800 ms later MSG_TAKE_PHOTO_DOWN_COUNTING takes the picture, about
                // 2.8 s after the gesture. A beep plays on each step.
                case MSG_TAKE_PHOTO_FROM_JNI:
                    if (debugEnabled) {
                        Log.d(TAG, "Android_JNI_OnTakePhoto MSG_TAKE_PHOTO_FROM_JNI");
                    }
                    photoCount++;
                    if (photoCount == 1) {
                        numberTv.setVisibility(View.VISIBLE);
                        numberTv.setImageResource(R.drawable.icon_3);
                        sendEmptyMessageDelayed(MSG_TAKE_PHOTO_FROM_JNI, 1000);
                    } else if (photoCount == 2) {
                        numberTv.setImageResource(R.drawable.icon_2);
                        sendEmptyMessageDelayed(MSG_TAKE_PHOTO_FROM_JNI, 1000);
                    } else if (photoCount == 3) {
                        numberTv.setImageResource(R.drawable.icon_1);
                        sendEmptyMessageDelayed(MSG_TAKE_PHOTO_DOWN_COUNTING, 800);
                    }
                    soundPlayer.playDiSound();
                    break;
                case MSG_TAKE_PHOTO_SHOW_SCREEN:
                    if (debugEnabled) {
                        Log.i(TAG, "MSG_TAKE_PHOTO_SHOW_SCREEN");
                    }
                    // Without focus the thumbnail is skipped entirely, and no hide timer is set.
                    if (windowFocused) {
                        String filePath = (String) msg.obj;
                        //图片加载完成且截屏仍在显示时才显示分享图标
                        Glide.with(MainActivity.this).asBitmap().load(filePath).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                if (handler.hasMessages(MSG_TAKE_PHOTO_HIDE_SCREEN)) {
                                    shareImg.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }
                        }).into(shareImg);
                        // Restarts the 3-second hide timer, so each photo in a quick series keeps
                        // the thumbnail up for a full 3 seconds.
                        if (hasMessages(MSG_TAKE_PHOTO_HIDE_SCREEN)) {
                            removeMessages(MSG_TAKE_PHOTO_HIDE_SCREEN);
                        }
                        sendEmptyMessageDelayed(MSG_TAKE_PHOTO_HIDE_SCREEN, 3000);
                    }
                    break;
                case MSG_TAKE_PHOTO_HIDE_SCREEN:
                    shareImg.setVisibility(View.GONE);
                    break;
                case MSG_TAKE_PHOTO_DOWN_COUNTING:
                    MobclickAgent.onEvent(MainActivity.this, "event1");
                    numberTv.setVisibility(View.INVISIBLE);
                    takePhoto();
                    break;
                // Reconnects only when a preview session was running. A break reported while idle
                // is ignored.
                case MSG_TCP_BREAK:
                    if (debugEnabled) {
                        Log.w(TAG, "MSG_TCP_BREAK");
                    }
                    if (isConnected()) {
                        stopUdpOrLive();
                        startTcpInitThread();
                    }
                    break;
                case MSG_NO_ENOUGH_STORAGE_TO_RECORD:
                    ToastUtil.showToast(SDLActivity.getContext(), R.string.no_enough_storage_to_record);
                    break;
                case MSG_NO_ENOUGH_STORAGE_TO_TAKE_PHOTO:
                    ToastUtil.showToast(SDLActivity.getContext(), R.string.no_enough_storage_to_take_photo);
                    break;
                // Closes the current file with the keep-selection flag, then starts a new one at
                // once. This is how recordings longer than 600 seconds are split.
                case MSG_RERECORD:
                    stopRecord(true, false);
                    ToastUtil.showToast(SDLActivity.getContext(), R.string.saved_and_rerecord);
                    startRecord();
                    break;
                case MSG_ON_BACK_PRESSED:
                    onBackPressed();
                    break;
                // Playback failure is handled by a full decoder restart. stopLiveDecoder also
                // stops the native feed, and startLiveDecoder sets it up again.
                case MSG_LIVE_PLAY_FAIL:
                    stopLiveDecoder();
                    startLiveDecoder();
                    if (debugEnabled) {
                        Log.e(TAG, "MSG_LIVE_PLAY_FAIL:live555 fail");
                    }
                    break;
                case MSG_PALM_TCP_RESULT:
                case MSG_LIVE_RESTART:
                    break;
                case MSG_PALM_RESULT:
                    if (isConnected()) {
                        if (debugEnabled) {
                            Log.d(TAG, "startTcpThread " + msg.arg1 + " " + msg.arg2);
                        }
                        sendCommand(CommandType.PALM, msg.arg1, msg.arg2);
                    }
                    break;
                // The decoder has learned the real frame size and shares its output buffer in obj.
                // The gate counter moves past the SPS/PPS stage, a width of 1280 or 2048 is stored
                // as video type 0 or 2 (other widths leave the setting alone), and the preview
                // opens.
                case MSG_DECODER_SIZE:
                    liveFrameCount = 4L;
                    liveReady = true;
                    mediaWidth = msg.arg1;
                    mediaHeight = msg.arg2;
                    yuvBuffer = (ByteBuffer) msg.obj;
                    if (cameraInfo != null && cameraInfo.getFirmwareVersion() >= 10007) {
                        videoTypeTv.setText(mediaWidth + "*" + mediaHeight);
                    }
                    if (mediaWidth == 1280) {
                        settings.setVideoType(0);
                    } else if (mediaWidth == 2048) {
                        settings.setVideoType(2);
                    }
                    previewStart();
                    break;
                // The device's photo key, also sent from onFlyInfo after a long enough press. A
                // photo already in progress makes this a no-op.
                case MSG_CONTROL_CAMERA:
                    if (debugEnabled) {
                        Log.d(TAG, "MSG_FLY_RECEIVE_CONTROL_CAMERA:" + photoInProgress);
                    }
                    if (!photoInProgress) {
                        takePhoto();
                    }
                    break;
                // The device's record key toggles recording, but only while a preview session
                // exists.
                case MSG_CONTROL_RECORD:
                    if (debugEnabled) {
                        Log.d(TAG, "MSG_FLY_RECEIVE_CONTROL_RECORD controlRecordTime:" + recording);
                    }
                    if (isConnected()) {
                        if (!recording) {
                            startRecord();
                        } else {
                            stopRecord(true, false);
                        }
                    }
                    break;
                case MSG_TCP_INIT:
                    startTcpInitThread();
                    break;
                // obj carries the net type from onSetNetType, and -1 means detection failed. The
                // result only shows if the detection dialog is still visible.
                case MSG_DETECTION_RESULT:
                    if (detectionDialog != null && detectionDialog.isVisible()) {
                        int msgId = (Integer) msg.obj != -1
                                ? R.string.adapt_phone_finished
                                : R.string.adapt_phone_failed;
                        detectionDialog.showResult();
                        detectionDialog.showMessage(msgId);
                    }
                    break;
                // Forces the normal flight state 1 unless it is already set. A running trail mode
                // is left first, so its panel and state do not linger.
                case MSG_QUIT_MASTER:
                    if (debugEnabled) {
                        Log.i(TAG, "MSG_QUIT_MASTER_JNI");
                    }
                    if (followMode != 1) {
                        followMode = 1;
                        if (trailModeOn) {
                            exitTrailMode();
                        }
                        applyControlMode(controlMode, followMode);
                        setFollowState(followMode);
                    }
                    break;
                case MSG_CLOSE_CLASSICAL_TIPS:
                    hideClassicTips();
                    break;
                // Switching cameras during a recording is refused with a toast. Switching needs an
                // open TCP link.
                case MSG_PERSPECTIVE_MODE:
                    if (tcpClient.isConnected()) {
                        if (recording) {
                            ToastUtil.showToast(MainActivity.this, R.string.switch_camera_tips);
                        } else {
                            setPerspectiveMode(perspectiveMode);
                        }
                    }
                    break;
                // Second half of the restart that setFollowState starts on firmware 16666. 500 ms
                // after the stream stopped, it asks the camera for follow model 2 at 640x480 in
                // state 0, or model 1 at the camera's size otherwise, then reopens the preview and
                // the decoder.
                case MSG_FOLLOW_STATE:
                    if (followMode == 0) {
                        sendCommand(CommandType.FOLLOW_MODEL, 2);
                        mediaWidth = 640;
                        mediaHeight = 480;
                        SDLActivity.setPlatform(cameraInfo.getPlatform(), 640, 480);
                    } else {
                        sendCommand(CommandType.FOLLOW_MODEL, 1);
                        mediaWidth = cameraInfo.getWidth();
                        mediaHeight = cameraInfo.getHeight();
                        SDLActivity.setPlatform(cameraInfo.getPlatform(), cameraInfo.getWidth(),
                                cameraInfo.getHeight());
                    }
                    previewStart();
                    startLiveDecoder();
                    break;
                // Reveals the surface that previewStart added at alpha 0, once the first frame has
                // been queued.
                case MSG_SHOW_SURFACE:
                    if (scaleSurface != null) {
                        Log.e(TAG, "GPUImageRenderer setAlpha:");
                        scaleSurface.setAlpha(1.0F);
                    }
                    break;
                // Native code asked for a take-off. Face tracking is switched off first, then the
                // same one-key pulse as the take-off button is sent, unless a pulse is already
                // pending.
                case MSG_FLY_FACE_TAKEOFF:
                    if (debugEnabled) {
                        Log.i(TAG, "MSG_FLY_FACE_TAKEOFF");
                    }
                    faceTakeoffImg.setSelected(false);
                    faceTakeoffImg.setImageResource(R.drawable.btn_btn_switch_pre);
                    faceTakeoff = false;
                    setHolder(faceTakeoff);
                    applyControlMode(controlMode, followMode);
                    if (!handler.hasMessages(MSG_PALM_QUIT)) {
                        quitMaster();
                        sendInfo.setOneKey(1);
                        sendControlInfo();
                        handler.sendEmptyMessageDelayed(MSG_PALM_QUIT, 1000);
                        setTakeOffLayout(View.INVISIBLE, View.VISIBLE);
                    }
                    break;
                // Opens the preview screen for saved media only when arg1 is 1, which the
                // record-end dialog's submit button sets.
                case MSG_IMAGE_LINK:
                    if (msg.arg1 == 1) {
                        Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                        intent.putExtras(msg.getData());
                        ArrayList<GalleryInfo> photoUris = (ArrayList<GalleryInfo>) msg.obj;
                        for (int i = 0; i < photoUris.size(); i++) {
                            if (debugEnabled) {
                                Log.i(TAG, "INTENT_EXTRA_IMAGE_URLS getBundle :" + photoUris.get(i).toString());
                            }
                        }
                        intent.putParcelableArrayListExtra("image_urls", photoUris);
                        startActivity(intent);
                    }
                    break;
                // A recording has been saved. The progress dialog closes, and a choice dialog
                // offers to open the saved files through MSG_IMAGE_LINK.
                case MSG_RECORD_END:
                    if (previewFragment != null) {
                        previewFragment.dismiss();
                    }
                    final ArrayList<GalleryInfo> savedUris = (ArrayList<GalleryInfo>) msg.obj;
                    ButtonDialogFragment.newInstance(MainActivity.this, R.layout.dialog_choice,
                            new int[]{R.id.cancel_tv, R.id.submit_tv})
                            .setListener(new ButtonDialogFragment.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(View button, int resId, ButtonDialogFragment dialogFragment) {
                                    if (resId == R.id.cancel_tv) {
                                        MobclickAgent.onEvent(MainActivity.this, "event25");
                                    } else if (resId == R.id.submit_tv) {
                                        handler.sendMessage(handler.obtainMessage(MSG_IMAGE_LINK, 1, 0, savedUris));
                                    }
                                    dialogFragment.dismiss();
                                }
                            })
                            .setText(getString(R.string.record_end_tips), R.id.content_tv)
                            .show();
                    break;
                // The average uses integer division and never divides by zero: with no samples it
                // divides by 1. Example: a total of 450 ms over 3 runs shows 150.
                case MSG_UPDATE_NCNN:
                    ncnnTv.setText("尺寸:" + detectSize + ";  检测耗时:" + msg.obj + "; 平均检测耗时："
                            + (sumDetectTime / (detectCount != 0 ? detectCount : 1)));
                    break;
                // Progress for the FTP photo download. Showing starts at 10, and updates come from
                // the photo thread through MSG_PROGRESS_UPDATE with the value in arg1.
                case MSG_PROGRESS_SHOW:
                    downloadProgress.setProgress(10.0F);
                    downloadProgress.setVisibility(View.VISIBLE);
                    break;
                case MSG_PROGRESS_DISMISS:
                    downloadProgress.setVisibility(View.GONE);
                    break;
                case MSG_PROGRESS_UPDATE:
                    // An update makes the bar visible again, in case it was hidden before the
                    // update arrived.
                    if (downloadProgress.getVisibility() != View.VISIBLE) {
                        downloadProgress.setVisibility(View.VISIBLE);
                    }
                    downloadProgress.setProgress(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * While true, onGetFrame drops every incoming frame before it reaches the decoder.
     */
    private boolean skipFrames = false;
    /**
     * While true, onSetYuvBuffer writes each frame to a new numbered file under yuvDir.
     */
    private boolean saveYuvEnabled = false;
    private OutputStream yuvOutput = null;
    private String yuvFilePath = "";
    /**
     * Folder for dumped frames, under the external storage root. saveYUV creates it on demand.
     */
    private String yuvDir = Environment.getExternalStorageDirectory().getPath() + "/HY/yuv/";

    /**
     * Same 200 ms double-tap logic as doubleTapListener, exposed as a public method so a tap can
     * be reported without a touch listener.
     */
    public void doubleUpTouch() {
        if (debugEnabled) {
            Log.d(TAG, "doubleUpTouch");
        }
        if (handler.hasMessages(MSG_DOUBLE_CLICK)) {
            handler.removeMessages(MSG_DOUBLE_CLICK);
            handler.sendEmptyMessage(MSG_PERSPECTIVE_MODE);
        } else {
            handler.sendEmptyMessageDelayed(MSG_DOUBLE_CLICK, 200);
        }
    }

    /**
     * Builds the screen in a fixed order. Views are bound before any field touches them, helpers
     * and the send packet exist before the control views are set up, and the follow state is
     * restored before applyControlMode reads it. The wake lock is only created here; previewStart
     * acquires it.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //初始化屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (debugEnabled) {
            Log.i(TAG, "mWakeLock onCreate ");
        }
        // All @BindView fields are null until this runs. No view field may be used above this
        // line.
        ButterKnife.bind(this);
        // Registers this activity as the target for native callbacks such as onTakePhoto,
        // onSetYuvBuffer and onDetectTime.
        SDLActivity.setFromJNIInterface(this);
        SDLActivity.setLiveListener(this);
        // A translucent window format, set before any surface view is added to the layout.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        settings = PreferenceStore.getInstance(getApplicationContext());
        animations = AnimationHolder.getInstance(getApplicationContext());
        tcpClient = TcpObservable.getInstance(getApplicationContext());
        musicDispatcher = MusicChangeDispatcher.getInstance();
        filterList = new FilterList(this);
        threadManager = TaskExecutor.getInstance();
        sendInfo = new FlySendInfo();
        receiveInfo = new FlyReceiveInfo();
        udpController = UdpController.getInstance();
        // Must run before initControlViews, because that calls applyControlMode, which reads
        // followMode.
        initFromBundle(savedInstanceState);
        controlMode = settings.getControlMode();
        detectionMode = settings.getDetectionMode();
        netFirst = settings.isNetFirst();
        swapRockers = settings.isAccMode();
        // The flag only records whether stabilisation was enabled. The stored level is passed to
        // native code unchanged, and MV editing later turns it off and back on.
        stabilitationOn = settings.getStabilitation() != 0;
        SDLActivity.nativeSetStabilitation(settings.getStabilitation());
        // Loads the sound effects once per instance. onDestroy releases them through the shared
        // instance.
        if (soundPlayer == null) {
            soundPlayer = SoundEffectPlayer.getInstance(getApplicationContext());
            soundPlayer.loadSounds();
        }
        playbackController = PlaybackController.getInstance();
        initControlViews();
        initClickListeners();
        initSensoryViews();
        initRockerViews();
        homeLayout.setOnTouchListener(homeTouchListener);
        trailLayoutView.setTrailListener(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while the lock is held. previewStart acquires it and previewStop
        // releases it.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MainActivity");
        initPerspective();
        initFilterAdapters();
        // Same netType to size mapping as in onSetNetType. Unknown types leave detectSize at 0.
        int netType = settings.getNetType();
        if (netType == 0) {
            detectSize = 160;
        } else if (netType == 1) {
            detectSize = 200;
        } else if (netType == 2) {
            detectSize = 300;
        }
    }

    /**
     * Sets up both filter strips and the split-screen strip, the MV touch pass-through and the
     * zoom slider. Click handlers check isConnected, because glRenderer only exists once
     * previewStart has run.
     */
    private void initFilterAdapters() {
        // One adapter feeds both the MV and the main filter list, so their selection and contents
        // stay the same.
        filterAdapter = new MVFilterAdapter(this, filterList);
        mvFilterView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mvFilterView.setHasFixedSize(true);
        mvFilterView.setAdapter(filterAdapter);
        mvFilterView.setItemAnimator(null);
        mainFilterView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mainFilterView.setHasFixedSize(true);
        mainFilterView.setAdapter(filterAdapter);
        mainFilterView.setItemAnimator(null);
        filterAdapter.notifyDataSetChanged();
        filterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Position 0 counts as "no filter" when choosing the two filter icons.
                if (isConnected()) {
                    glRenderer.setFilter(filterAdapter.getFilter(pos));
                    mvFilterImg.setImageResource(pos != 0 ? R.drawable.mv_filter_pre : R.drawable.mv_filter);
                    mainFilterImg.setImageResource(pos != 0 ? R.drawable.mv_filter_pre : R.drawable.mv_filter);
                    MobclickAgent.onEvent(MainActivity.this, "event14");
                }
            }
        });

        // The six thumbnails are in the same order as the switch below. Positions 0 to 5 map to 1,
        // 2, 3, 4, 6 and 9 screens.
        screenAdapter = new MVScreenAdapter(this, new int[]{R.drawable.screen1, R.drawable.screen2,
                R.drawable.screen3, R.drawable.screen4, R.drawable.screen6, R.drawable.screen9});
        mvScreenView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mvScreenView.setHasFixedSize(true);
        mvScreenView.setAdapter(screenAdapter);
        mvScreenView.setItemAnimator(null);
        screenAdapter.notifyDataSetChanged();
        screenAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (isConnected()) {
                    switch (pos) {
                        case 0:
                            glRenderer.setScreenCount(1);
                            break;
                        case 1:
                            glRenderer.setScreenCount(2);
                            break;
                        case 2:
                            glRenderer.setScreenCount(3);
                            break;
                        case 3:
                            glRenderer.setScreenCount(4);
                            break;
                        case 4:
                            glRenderer.setScreenCount(6);
                            break;
                        case 5:
                            glRenderer.setScreenCount(9);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Passes touches to native code only while rotation is on. Coordinates are scaled to a
        // 1280x720 space: on a 1080-pixel-wide screen, x = 540 becomes 640.
        mvLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rotateOn) {
                    if (debugEnabled) {
                        Log.i(TAG, "onTouch: " + event.getAction());
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A tap that comes too soon after the last one is sent as a cancel and
                            // consumed, so native code does not start a new gesture.
                            if (ClickGuard.isRapidClick()) {
                                if (debugEnabled) {
                                    Log.i(TAG, "onTouch isFastClick");
                                }
                                SDLActivity.nativeOnTouchEvent(MotionEvent.ACTION_CANCEL,
                                        (int) (event.getX() / screenWidth * 1280.0F),
                                        (int) (event.getY() / screenHeight * 720.0F));
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            return false;
                    }
                    // Only down, up and move get here. Any other action returned false above and
                    // is not passed on.
                    SDLActivity.nativeOnTouchEvent(event.getAction(),
                            (int) (event.getX() / screenWidth * 1280.0F),
                            (int) (event.getY() / screenHeight * 720.0F));
                    return true;
                }
                return false;
            }
        });
        // Zoom slider from 1 to 50. Each step adds 0.1 to the scale: 1 gives 1.0, 11 gives 2.0, 50
        // gives 5.9.
        scaleSeekbar.setRange(1.0F, 50.0F);//设置范围
        scaleSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                Log.i(TAG, "onRangeChanged:" + leftValue + "," + rightValue);
                if (scaleSurface != null && glRenderer != null) {
                    // The value is cut to a whole number before the scale is worked out, so the
                    // zoom moves in 0.1 steps even though the slider reports floats.
                    int scaleValue = (int) leftValue;
                    scaleSurface.setScale((scaleValue - 1) * 0.1F + 1.0F);
                    scaleText.setText("x" + scaleValue);
                    if (leftValue > 1.0F) {
                        scaleText.setVisibility(View.VISIBLE);
                    } else {
                        scaleText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
    }

    /**
     * Restores the camera index from settings. Snapshots use the 720p size only when camera 1 was
     * selected.
     */
    private void initPerspective() {
        perspectiveMode = settings.getCameraId();
        use720p = perspectiveMode == 1;
    }

    /**
     * Records the focus state, which the dialog and thumbnail checks in the handler read.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (debugEnabled) {
            Log.v(TAG, "onWindowFocusChanged:" + hasFocus);
        }
        windowFocused = hasFocus;
    }

    /**
     * In Java && binds tighter than ||, so the layout shows outside MV mode when the camera has
     * function bit 200, or has user desc 9, child 1 and a width above 2000. This method only ever
     * shows the layout; setMenuVisibility is what hides it.
     */
    private void updateEptzLayout() {
        if (!isMvMode()
                && (cameraInfo.hasFunctionBit200()
                || cameraInfo.getUserDesc() == 9 && cameraInfo.getChild() == 1
                && cameraInfo.getWidth() > 2000)) {
            eptzLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turning to landscape with no init thread starts the connection, since startTcpInitThread
     * refuses to run in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (debugEnabled) {
            Log.v(TAG, "onConfigurationChanged " + (tcpInitThread == null));
        }
        // Checks for null rather than for a stopped thread. A finished thread that was never set
        // back to null therefore blocks this path.
        if (isLandscape() && tcpInitThread == null) {
            startTcpInitThread();
        }
    }

    /**
     * Connects again on every resume. Observers and listeners are registered before the init
     * thread starts, so early replies reach this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (debugEnabled) {
            Log.v(TAG, "onResume");
        }
        udpController.resume(this);
        resetViews();
        tcpClient.registerObserver(this);
        musicDispatcher.addListener(this);
        registerSensor();
        lastMode = settings.getDetectionMode();
        // Runs last. It does nothing in portrait, while connected, or while the tips overlay is
        // showing.
        startTcpInitThread();
    }

    /**
     * Undoes onResume in reverse. All pending handler messages are dropped, which also ends
     * countdowns, pulses and the frame timer. Then the stream and preview stop, and the UI state
     * that only makes sense while visible is reset.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (debugEnabled) {
            Log.v(TAG, "onPause");
        }
        udpController.pause();
        tcpClient.unregisterObserver(this);
        musicDispatcher.removeListener(this);
        // Drops every pending message at once, including delayed pulse resets. The countdown icon
        // is hidden below by hand, because its final message will no longer arrive.
        handler.removeCallbacksAndMessages(null);
        stopTcpInitThread();
        stopUdpOrLive();
        // Stores whether the activity was in a master state (0 or 7) when it left the screen.
        settings.setMode(followMode == 0 || followMode == 7);
        photoInProgress = false;
        numberTv.setVisibility(View.INVISIBLE);
        shareImg.setVisibility(View.GONE);
        unregisterSensor();
        exitVrMode();
        if (detectionDialog != null && detectionDialog.isVisible()) {
            detectionDialog.dismiss();
            detectionDialog = null;
        }
        if (previewFragment != null && previewFragment.isVisible()) {
            previewFragment.dismiss();
            previewFragment = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundEffectPlayer.getInstance(getApplicationContext()).release();
        filterList.release();
        playbackController.stop();
        List collections = MusicCategories.getInstance(getApplicationContext()).getCollections();
        if (debugEnabled) {
            Log.v(TAG, "onDestroy " + collections.size());
        }
        settings.setMusicCollection(collections);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(savedState != null ? savedState : outState);
    }

    @Override
    public void onBackPressed() {
        if (vrModeOn) {
            exitVrMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A saved state takes priority over the launch extras. With neither, followMode keeps its
     * static value from before. With a bundle, extra_mode true gives 7, and false or missing gives
     * 1.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
        } else if (getIntent().getExtras() != null) {
            savedState = getIntent().getExtras();
        }
        if (savedState != null) {
            followMode = savedState.getBoolean("extra_mode") ? 7 : 1;
        }
        if (debugEnabled) {
            Log.d(TAG, "followMode；" + followMode);
        }
    }

    /**
     * Split-screen viewing. Trail mode is left first and a pending gesture countdown is cancelled.
     * The menu hides, and homeLayout intercepts touches so any tap leaves VR.
     */
    private void enterVrMode() {
        if (trailModeOn) {
            exitTrailMode();
        }
        if (!vrModeOn) {
            if (followMode == 1 && handler.hasMessages(MSG_TAKE_PHOTO_FROM_JNI)) {
                handler.removeMessages(MSG_TAKE_PHOTO_FROM_JNI);
                numberTv.setVisibility(View.INVISIBLE);
            }
            MobclickAgent.onEvent(this, "event7");
            vrModeOn = true;
            setSplitScreen(vrModeOn);
            vrImg.setImageResource(R.drawable.btn_vr_pre);
            setMenuVisibility(View.INVISIBLE);
            homeLayout.setIntercept(true);
            // Passing 3 sends native code the default state, because computeFollowState has no
            // case for 3 and returns 1.
            setFollowState(3);
            glRenderer.setVrMode(true);
        }
    }

    /**
     * Undoes enterVrMode and restores the stored follow state. Nothing happens if VR is already
     * off.
     */
    private void exitVrMode() {
        if (vrModeOn) {
            vrModeOn = false;
            setSplitScreen(vrModeOn);
            vrImg.setImageResource(R.drawable.btn_vr);
            setMenuVisibility(View.VISIBLE);
            homeLayout.setIntercept(false);
            setFollowState(followMode);
            glRenderer.setVrMode(false);
        }
    }

    /**
     * 穿越模式
     */
    private void enterTrailMode() {
        // In state 1 a pending gesture countdown is cancelled, so no photo is taken as the mode
        // changes.
        if (followMode == 1 && handler.hasMessages(MSG_TAKE_PHOTO_FROM_JNI)) {
            handler.removeMessages(MSG_TAKE_PHOTO_FROM_JNI);
            numberTv.setVisibility(View.INVISIBLE);
        }
        MobclickAgent.onEvent(this, "event5");
        trailModeOn = true;
        trailImg.setImageResource(R.drawable.bg_trail_pre);
        // State 4 keeps the stick panel hidden, because applyControlMode only shows it in its last
        // branch. trailLeftView is shown here instead.
        applyControlMode(controlMode, 4);
        trailLayoutView.setVisibility(View.VISIBLE);
        trailLeftView.setVisibility(View.VISIBLE);
        // Like VR, the 4 falls through computeFollowState to the default 1 when native code is
        // told.
        setFollowState(4);
    }

    /**
     * Hides the trail views and restores the panel and state for the stored followMode.
     */
    private void exitTrailMode() {
        trailModeOn = false;
        trailImg.setImageResource(R.drawable.bg_trail);
        trailLayoutView.setVisibility(View.INVISIBLE);
        trailLeftView.setVisibility(View.INVISIBLE);
        applyControlMode(controlMode, followMode);
        setFollowState(followMode);
    }

    /**
     * 初始化控制信息，经典/体感模式下显示操作指引
     */
    private void initControlViews() {
        // Neutral starting packet: 128 is the centre of each axis's 0..255 range, altitude hold is
        // on, and the speed level is 0.
        sendInfo.setAltHold(1);
        sendInfo.setAccelerate(128);
        sendInfo.setYaw(128);
        sendInfo.setPitch(128);
        sendInfo.setRoll(128);
        sendInfo.setSpeedLevel(0);
        applyControlMode(controlMode, followMode);
        // Tips appear for classic (0) and sensory (1) control only. They stay up until the button
        // is pressed or 5 seconds pass.
        if (controlMode == 1 || controlMode == 0) {
            classical_tips_bg_v1.setVisibility(View.VISIBLE);
            // These three overlays consume every touch, so the controls underneath cannot be used
            // while the tips show.
            classical_tips_bg_v1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            classical_tips_bg_v2.setVisibility(View.VISIBLE);
            classical_tips_bg_v2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            classical_tips_bg_v3.setVisibility(View.VISIBLE);
            classical_tips_bg_v3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            classical_tips_has_slide_v.setVisibility(View.VISIBLE);
            classical_tips_text.setVisibility(View.VISIBLE);
            classical_tips_btn.setVisibility(View.VISIBLE);
            classical_tips_img.setVisibility(View.VISIBLE);
            classical_tips_hand_img.setVisibility(View.VISIBLE);
            classical_tips_hand_img.startAnimation(animations.getTipsHandAnimation());
            classicTipsShowing = true;
            // Closes the tips automatically. The tips button removes this message if it is pressed
            // first.
            handler.sendEmptyMessageDelayed(MSG_CLOSE_CLASSICAL_TIPS, 5000);
            settings.setSomatosensoryFirst(false);
        }
    }

    /* 根据控制模式选择显示控制面板 */
    private void applyControlMode(int mode, int state) {
        // Sets the mode label and yaw touch for a follow state, then shows or hides the panel that
        // belongs to the control mode. Only the current mode's panel is touched; panels of other
        // modes keep their visibility.
        if (debugEnabled) {
            Log.i(TAG, "chooseControlMode:" + mode + " visible:" + state);
        }
        // Stays INVISIBLE for states 0, 7, 5 and 4, so the stick panel only shows in the last
        // branch, for state 1 and any other value.
        int visible = View.INVISIBLE;
        // Master states 0 and 7 also hide the bottom row if it is open.
        if (state == 0 || state == 7) {
            modeLayout.setImageView(R.drawable.src_mode_master);
            modeLayout.setText(R.string.master_mode);
            yawLayout.setTouchEnable(false);
            touch_layout.setEnabled(false);
            followTypeImg.setImageResource(R.drawable.bg_palm);
            if (vrImg.getVisibility() == View.VISIBLE) {
                setBottomControls(View.INVISIBLE);
            }
        } else if (state == 5) {
            modeLayout.setImageView(R.drawable.src_mode_master);
            modeLayout.setText(R.string.palm_mode);
            yawLayout.setTouchEnable(false);
            touch_layout.setEnabled(false);
        } else if (state == 4) {
            yawLayout.setTouchEnable(false);
            touch_layout.setEnabled(false);
            followTypeImg.setImageResource(R.drawable.bg_palm);
        } else {
            modeLayout.setImageView(R.drawable.src_mode_fight);
            modeLayout.setText(R.string.flight_mode);
            // Yaw touch stays off while face tracking is on or in rocker mode 2.
            if (!faceTakeoff && mode != 2) {
                yawLayout.setTouchEnable(true);
                touch_layout.setEnabled(true);
            } else {
                yawLayout.setTouchEnable(false);
                touch_layout.setEnabled(false);
            }
            followTypeImg.setImageResource(R.drawable.bg_palm);
            visible = View.VISIBLE;
        }
        // Control mode 0 is classic buttons, 1 is sensory, 2 is rockers and 3 is the large
        // rockers. The speed button belongs to every mode except sensory.
        switch (mode) {
            case 0:
                speedImg.setVisibility(visible);
                classicLeftLayout.setVisibility(visible);
                classicRightLayout.setVisibility(visible);
                break;
            case 1:
                sensoryLeftView.setVisibility(visible);
                sensoryRightView.setVisibility(visible);
                break;
            case 2:
                rockerLeftView.setVisibility(visible);
                rockerRightView.setVisibility(visible);
                speedImg.setVisibility(visible);
                break;
            case 3:
                rockerLeftSuperView.setVisibility(visible);
                rockerRightSuperView.setVisibility(visible);
                speedImg.setVisibility(visible);
                break;
            default:
                break;
        }
    }

    /**
     * 双摇杆模式
     */
    private void initRockerViews() {
        // Sticks report 0..255 on each axis, the same range as the packet fields, with 128 in the
        // middle.
        rockerLeftView.setXRange(0, 255);
        rockerLeftView.setYRange(0, 255);
        leftRockerListener = new LeftRockerMoveListener(this);
        rockerRightView.setXRange(0, 255);
        rockerRightView.setYRange(0, 255);
        rightRockerListener = new RightRockerMoveListener(this);
        hideRockerLeftView.setXRange(0, 255);
        hideRockerLeftView.setYRange(0, 255);
        hideRockerRightView.setXRange(0, 255);
        hideRockerRightView.setYRange(0, 255);
        // swapRockers puts each listener on the opposite stick, which swaps their roles between
        // the left and right sides. The hidden sticks follow the same swap.
        if (!swapRockers) {
            rockerLeftView.setOnMoveChangeListener(leftRockerListener);
            rockerRightView.setOnMoveChangeListener(rightRockerListener);
            hideRockerLeftView.setOnMoveChangeListener(leftRockerListener);
            hideRockerRightView.setOnMoveChangeListener(rightRockerListener);
        } else {
            rockerLeftView.setOnMoveChangeListener(rightRockerListener);
            rockerRightView.setOnMoveChangeListener(leftRockerListener);
            hideRockerLeftView.setOnMoveChangeListener(rightRockerListener);
            hideRockerRightView.setOnMoveChangeListener(leftRockerListener);
        }
        trailLeftView.setXRange(0, 255);
        trailLeftView.setYRange(0, 255);
        trailLeftView.setOnMoveChangeListener(leftRockerListener);
        // The PTZ stick reports -50..50 around zero, and its listener is built without this
        // activity.
        ptzRockerView.setXRange(-50, 50);
        ptzRockerView.setYRange(-50, 50);
        PtzRockerMoveListener ptzRockerListener = new PtzRockerMoveListener();
        ptzRockerView.setOnMoveChangeListener(ptzRockerListener);
    }

    /**
     * 感官模式
     */
    private void initSensoryViews() {
        // The left sensory view only uses a vertical range. The right one takes both axes and is
        // also moved by accelerometer tilt in registerSensor.
        sensoryLeftView.setRangeY(0, 255);
        sensoryLeftView.setCanTouch(true);
        sensoryLeftView.setOnMoveChangeListener(new SensoryLeftMoveListener(this));
        sensoryRightView.setRangeX(0, 255);
        sensoryRightView.setRangeY(0, 255);
        sensoryRightView.setOnMoveChangeListener(new SensoryRightMoveListener(this));
    }

    /**
     * 按钮触摸监听器
     */
    private void initClickListeners() {
        // Yaw gestures on yawLayout are off in rocker mode 2.
        yawLayout.setYawEnable(controlMode != 2);
        yawLayout.setOnClassicMoveListener(new ClassicMoveListener(this));
        touch_layout.setOnTouchListener(doubleTapListener);
        // Press-and-hold buttons. A press pushes one axis away from the centre and a release puts
        // it back to 128. Each change is sent at once, so the device only keeps the value while
        // the finger stays down.
        leftUpImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftUpImg.setSelected(true);
                        // Throttle goes to the full 255 up or 0 down whatever the speed level.
                        // Only roll and pitch use speedValue.
                        sendInfo.setAccelerate(255);
                        sendControlInfo();
                        break;
                    case MotionEvent.ACTION_UP:
                        leftUpImg.setSelected(false);
                        sendInfo.setAccelerate(128);
                        sendControlInfo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        leftDownImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftDownImg.setSelected(true);
                        sendInfo.setAccelerate(0);
                        sendControlInfo();
                        break;
                    case MotionEvent.ACTION_UP:
                        leftDownImg.setSelected(false);
                        sendInfo.setAccelerate(128);
                        sendControlInfo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        rollLeftImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rollLeftImg.setSelected(true);
                        // Example at speed level 0 (speedValue 38): left gives 90 and right gives
                        // 166. At level 2 they give 1 and 255.
                        sendInfo.setRoll(128 - speedValue);
                        sendControlInfo();
                        break;
                    case MotionEvent.ACTION_UP:
                        rollLeftImg.setSelected(false);
                        sendInfo.setRoll(128);
                        sendControlInfo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        rollRightImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rollRightImg.setSelected(true);
                        sendInfo.setRoll(128 + speedValue);
                        if (debugEnabled) {
                            Log.i(TAG, "rollRightImg ACTION_DOWN");
                        }
                        sendControlInfo();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (debugEnabled) {
                            Log.i(TAG, "rollRightImg ACTION_UP");
                        }
                        rollRightImg.setSelected(false);
                        sendInfo.setRoll(128);
                        sendControlInfo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        pitchUpImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pitchUpImg.setSelected(true);
                        sendInfo.setPitch(128 + speedValue);
                        sendControlInfo();
                        break;
                    case MotionEvent.ACTION_UP:
                        pitchUpImg.setSelected(false);
                        sendInfo.setPitch(128);
                        sendControlInfo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        pitchDownImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pitchDownImg.setSelected(true);
                        sendInfo.setPitch(128 - speedValue);
                        sendControlInfo();
                        break;
                    case MotionEvent.ACTION_UP:
                        pitchDownImg.setSelected(false);
                        sendInfo.setPitch(128);
                        sendControlInfo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 体感模式传感器
     */
    private void registerSensor() {
        // The accelerometer only drives the sticks in sensory mode 1. The listener is built and
        // registered only when none exists.
        if (controlMode != 1) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Tilt only steers while the thumb rests on the right view. Both values are
                    // rounded, and the sensor's y reading is passed first, then x.
                    if (sensoryRightView.isThumbPressed()) {
                        sensoryRightView.applyTilt(Math.round(event.values[1]),
                                Math.round(event.values[0]));
                    } else if (sendInfo.getRoll() != 128 || sendInfo.getPitch() != 128) {
                        sendInfo.setRoll(128);
                        sendInfo.setPitch(128);
                        sendControlInfo();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            Sensor acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 100000 microseconds, so about 10 samples a second.
            sensorManager.registerListener(sensorListener, acc, 100000);
        }
    }

    /**
     * 体感模式传感器反注册
     */
    private void unregisterSensor() {
        // Setting the listener to null lets registerSensor build and register a new one on the
        // next resume.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
    }

    /**
     * Sends the trail path message on the shared executor, so the network write stays off the
     * caller's thread.
     */
    @Override
    public void onTrailReady(final String message) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(message);
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }

    /**
     * 开启连接初始化线程
     */
    private void startTcpInitThread() {
        // Starts connecting only in landscape, with no preview session, and with the tips overlay
        // gone. A previous init thread is told to stop and the stream is torn down before a new
        // thread starts.
        if (debugEnabled) {
            Log.i(TAG, "startTcpInitThread " + windowFocused + " " + isLandscape() + " " + isConnected() + " "
                    + classicTipsShowing);
        }
        if (isLandscape() && !isConnected() && !classicTipsShowing) {
            if (debugEnabled) {
                Log.d(TAG, "startTcpInitThread stopControl");
            }
            // Setting the stopped flag only ends the old thread at its next loop check. It may
            // still finish one connect attempt.
            if (tcpInitThread != null) {
                if (!tcpInitThread.isStopped()) {
                    tcpInitThread.setStopped(true);
                    tcpInitThread = null;
                }
                stopUdpOrLive();
            }
            if (debugEnabled) {
                Log.i(TAG, "startTcpInitThread start");
            }
            tcpInitThread = new TcpInitThread();
            tcpInitThread.start();
        }
    }

    // 开启在线（live555）或普通（UDP）播放
    private void startControl() {
        // Chooses the stream path from usesLiveStream, which MSG_TCP_CONNECTED set from the camera
        // platform.
        if (debugEnabled) {
            Log.i(TAG, "mWakeLock startControl ");
        }
        if (usesLiveStream) {
            startLiveDecoder();
        } else {
            startUdp();
        }
    }

    /**
     * Synchronized, so teardowns coming from different threads do not run at the same time.
     */
    private synchronized void stopUdpOrLive() {
        if (usesLiveStream) {
            stopLiveDecoder();
        } else {
            stopUdp();
        }
        // The preview session ends whichever path was in use.
        previewStop();
    }

    /**
     * 停止连接初始化用线程
     */
    private void stopTcpInitThread() {
        // Setting the field to null after the stop request lets onConfigurationChanged start a new
        // thread later.
        if (tcpInitThread != null) {
            if (debugEnabled) {
                Log.v(TAG, "stopTcpInitThread");
            }
            tcpInitThread.setStopped(true);
            tcpInitThread = null;
        } else if (debugEnabled) {
            Log.v(TAG, "stopTcpInitThread xxxx");
        }
    }

    /**
     * 接收帧信息初始化
     */
    private void startUdp() {
        // The UDP thread reports readiness to onReady, which posts MSG_PREVIEW to open the
        // preview.
        if (debugEnabled) {
            Log.i(TAG, "udpStart");
        }
        udpThread = new UdpThread(this);
        udpThread.start();
    }

    /**
     * 停止接收帧信息线程
     */
    private void stopUdp() {
        // Detaches this activity as the ready listener before shutting the thread down.
        if (udpThread != null) {
            if (debugEnabled) {
                Log.i(TAG, "udpStop");
            }
            udpThread.setReadyListener(null);
            udpThread.shutdown();
            udpThread = null;
        }
    }

    /**
     * MSG_UPDATE_FRAME is posted on every call, in place of a pending one. The heavy setup inside
     * the sdlMain == null block runs once per preview session, because previewStop sets sdlMain
     * back to null.
     */
    private void previewStart() {
        handler.removeMessages(MSG_UPDATE_FRAME);
        handler.sendEmptyMessage(MSG_UPDATE_FRAME);
        if (debugEnabled) {
            Log.i(TAG, "mWakeLock previewStart ");
        }
        // Sizes the main layout to the screen. The native drawing rectangle and the renderer
        // output both use the resulting size.
        ViewGroup.LayoutParams params = LayoutUtil.fitLayoutToScreen(this, mainLayout);
        setRect(0, 0, params.width, params.height);
        if (sdlMain == null) {
            int followState;
            // Non-master states go to native code as they are, with the follow flag off. Master
            // states 0 and 7 are filtered by computeFollowState and turn the follow flag on.
            if (followMode != 0 && followMode != 7) {
                followState = followMode;
                sendInfo.setFollow(0);
            } else {
                followState = computeFollowState(followMode);
                sendInfo.setFollow(1);
            }
            sendControlInfo();
            // Starts the native main loop for this session. previewStop ends it with quitSDL and
            // waits for it with join.
            sdlMain = new SDLMain(followState);
            sdlMain.start();
            scaleSurface = new ScaleSurfaceView(this);
            glRenderer = new GLRenderer();
            if (debugEnabled) {
                Log.i(TAG, "previewStart: mediaCodecWidth:" + mediaWidth + "; mediaCodecHeight:" + mediaHeight);
            }
            // Baseline for onSetYuvBuffer's size check. Frames of a different size make it call
            // changeInputSize.
            decodeWidth = mediaWidth;
            decodeHeight = mediaHeight;
            glRenderer.setSize(mediaWidth, mediaHeight, params.width, params.height);
            // The renderer's pixel readback is handed to native code along with the crop
            // rectangle.
            glRenderer.setPixelReader(new PixelReader() {
                @Override
                public void readPixels(int src, int texWidth, int texHeight, int fbo, int texColorBuffer,
                                       int cropX, int cropY, int cropW, int cropH) {
                    SDLActivity.nativeSetGLbindPixelBuffer(src, texWidth, texHeight, fbo, texColorBuffer,
                            cropX, cropY, cropW, cropH);
                }
            });
            // The renderer gets the surface lifecycle callbacks, so it can set up and tear down
            // its GL context with the surface.
            scaleSurface.getHolder().addCallback(glRenderer);
            // Kept invisible until the first frame arrives, so no empty surface shows.
            // MSG_SHOW_SURFACE sets it back to 1.
            scaleSurface.setAlpha(0.0F);
            scaleSurface.setOnMatrixEvent(new ScaleSurfaceView.OnMatrixEventListener() {
                @Override
                public void onMatrixChanged(float scale, float x, float y) {
                    if (debugEnabled) {
                        Log.i(TAG, "onScale: " + scale + "; x:" + x + "; y:" + y);
                    }
                    glRenderer.setMatrix(scale, x, y);
                }
            });
            mainLayout.addView(scaleSurface);
            glRenderer.setFilter(filterList.getDefaultFilter());
            firstFrame = true;
            // Wake locks count acquisitions by default. Acquiring only inside this
            // once-per-session block matches the single release in previewStop.
            wakeLock.acquire();
        }
    }

    /**
     * Ends the preview session. Any recording is stopped first, so the encoder finishes while the
     * renderer still exists. Then the surface is removed and the native loop is asked to quit and
     * waited for, which blocks the caller until it exits.
     */
    private void previewStop() {
        //关闭录制
        stopRecord(false, false);
        if (scaleSurface != null) {
            mainLayout.removeView(scaleSurface);
            scaleSurface = null;
        }
        // sdlMain is set back to null even if the wait is interrupted, so isConnected turns false
        // and the next previewStart builds a fresh session.
        if (sdlMain != null) {
            try {
                SDLActivity.quitSDL();
                sdlMain.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sdlMain = null;
        }
        // Checks isHeld first, because releasing a lock that is not held throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * One handler for every button bound below. Several actions need a renderer and only run while
     * isConnected.
     */
    @OnClick({R.id.back_img, R.id.file_layout, R.id.take_off_layout, R.id.landing_layout, R.id.mode_layout,
            R.id.mv_rotate_img, R.id.take_photos_img, R.id.video_img, R.id.perspective_img, R.id.speed_img,
            R.id.stop_img, R.id.trail_img, R.id.vr_img, R.id.follow_type_img, R.id.follow_direction_img,
            R.id.flip_img, R.id.head_img, R.id.menu_img, R.id.classical_tips_btn, R.id.roll_img,
            R.id.face_takeoff_img, R.id.mv_name_tv, R.id.mv_filter_img, R.id.mv_rand_img, R.id.mv_cancel_img,
            R.id.mv_video_img, R.id.main_filter_img, R.id.mv_photo_img, R.id.mv_game_img, R.id.mv_img,
            R.id.mv_detect_img, R.id.mv_file_layout, R.id.drop_down_img, R.id.scale_iv, R.id.mv_scale_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.classical_tips_btn:
                // Pressing the button early removes the 5-second auto-close, so hideClassicTips
                // does not run twice.
                if (handler.hasMessages(MSG_CLOSE_CLASSICAL_TIPS)) {
                    handler.removeMessages(MSG_CLOSE_CLASSICAL_TIPS);
                }
                hideClassicTips();
                break;
            // Shows or hides the PTZ stick and flips the arrow icon to match.
            case R.id.drop_down_img:
                if (ptzRockerView.getVisibility() != View.VISIBLE) {
                    dropDownImg.setImageResource(R.drawable.src_drop_up);
                    ptzRockerView.setVisibility(View.VISIBLE);
                } else {
                    dropDownImg.setImageResource(R.drawable.src_drop_down);
                    ptzRockerView.setVisibility(View.GONE);
                }
                break;
            case R.id.face_takeoff_img:
                // Debounced toggle for face tracking. Turning it off also hides the PTZ controls.
                // Either way applyControlMode runs again, because face tracking turns yaw touch
                // off.
                if (!ClickGuard.isRapidClick()) {
                    if (faceTakeoffImg.isSelected()) {
                        faceTakeoffImg.setSelected(false);
                        faceTakeoffImg.setImageResource(R.drawable.btn_btn_switch_pre);
                        faceTakeoff = false;
                        dropDownImg.setVisibility(View.GONE);
                        if (ptzRockerView.getVisibility() == View.VISIBLE) {
                            ptzRockerView.setVisibility(View.GONE);
                        }
                    } else {
                        faceTakeoffImg.setSelected(true);
                        faceTakeoffImg.setImageResource(R.drawable.btn_switch);
                        faceTakeoff = true;
                        MobclickAgent.onEvent(this, "event29");
                        dropDownImg.setVisibility(View.VISIBLE);
                    }
                    setHolder(faceTakeoff);
                    applyControlMode(controlMode, followMode);
                }
                break;
            case R.id.file_layout:
            case R.id.mv_file_layout:
                startActivity(new Intent(this, FolderActivity.class));
                break;
            case R.id.flip_img:
                if (isConnected()) {
                    // The view tag stores the flip state: null means not flipped, 0 means flipped.
                    if (flipImg.getTag() == null) {
                        glRenderer.setFlip(true);
                        flipImg.setTag(0);
                        flipImg.setImageResource(R.drawable.btn_inverted_image_pre);
                        MobclickAgent.onEvent(this, "event6");
                    } else {
                        glRenderer.setFlip(false);
                        flipImg.setTag(null);
                        flipImg.setImageResource(R.drawable.btn_inverted_image);
                    }
                }
                setBottomControls(View.INVISIBLE);
                break;
            // Toggles the follow direction between 0 and 1 and sends it right away.
            case R.id.follow_direction_img:
                if (followDirection == 0) {
                    followDirection = 1;
                    sendInfo.setFollowDirection(1);
                    followDirectionImg.setImageResource(R.drawable.bg_free_pre);
                } else if (followDirection == 1) {
                    followDirection = 0;
                    sendInfo.setFollowDirection(0);
                    followDirectionImg.setImageResource(R.drawable.bg_free);
                }
                sendControlInfo();
                setBottomControls(View.INVISIBLE);
                break;
            case R.id.follow_type_img:
                // From any state except palm follow, a confirmation dialog leads into palm follow
                // (5). In palm follow, pressing goes straight back to state 1 without a dialog.
                if (followMode != 5) {
                    ButtonDialogFragment.newInstance(this, R.layout.dialog_choice,
                            new int[]{R.id.cancel_tv, R.id.submit_tv})
                            .setListener(new ButtonDialogFragment.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(View button, int resId, ButtonDialogFragment dialogFragment) {
                                    if (resId == R.id.submit_tv) {
                                        // 进入手掌跟随模式
                                        followMode = 5;
                                        followTypeImg.setImageResource(R.drawable.bg_palm_pre);
                                        applyControlMode(controlMode, followMode);
                                        setFollowState(followMode);
                                        setBottomControls(View.INVISIBLE);
                                        applyControlMode(controlMode, followMode);
                                        // Entering palm follow on camera 2 or 3 goes back to
                                        // camera 0 through setPerspectiveMode(3).
                                        if (perspectiveActive && isConnected()) {
                                            setPerspectiveMode(3);
                                        }
                                        setFollowState(followMode);
                                        if (followMode != 1 && handler.hasMessages(MSG_TAKE_PHOTO_FROM_JNI)) {
                                            handler.removeMessages(MSG_TAKE_PHOTO_FROM_JNI);
                                            numberTv.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    dialogFragment.dismiss();
                                }
                            })
                            .setText(getString(R.string.submit), R.id.submit_tv)
                            .setText(getString(R.string.cancel), R.id.cancel_tv)
                            .setText(getString(R.string.palm_follow_tips), R.id.content_tv)
                            .show();
                    break;
                }
                followMode = 1;
                applyControlMode(controlMode, followMode);
                setFollowState(followMode);
                setBottomControls(View.INVISIBLE);
                break;
            case R.id.head_img:
                //无头模式
                if (sendInfo.getHeadless() == 1) {
                    sendInfo.setHeadless(0);
                    headImg.setImageResource(R.drawable.btn_headless_mode);
                } else {
                    headImg.setImageResource(R.drawable.btn_headless_mode_pre);
                    sendInfo.setHeadless(1);
                    MobclickAgent.onEvent(this, "event8");
                }
                sendControlInfo();
                setBottomControls(View.INVISIBLE);
                break;
            case R.id.landing_layout:
                if (debugEnabled) {
                    Log.i(TAG, "take_off_layout:" + sendInfo.getOneKey());
                }
                // Landing uses the same one-key pulse as take-off. The pending MSG_PALM_QUIT
                // blocks a second press within the same second, and the take-off button comes
                // back.
                if (!handler.hasMessages(MSG_PALM_QUIT)) {
                    quitMaster();
                    sendInfo.setOneKey(1);
                    sendControlInfo();
                    handler.sendEmptyMessageDelayed(MSG_PALM_QUIT, 1000);
                    setTakeOffLayout(View.VISIBLE, View.INVISIBLE);
                }
                break;
            case R.id.main_filter_img:
                if (debugEnabled) {
                    Log.d(TAG, "mv FilterView:" + mvFilterView.getVisibility());
                }
                if (mainFilterView.getVisibility() == View.VISIBLE) {
                    mainFilterView.setVisibility(View.INVISIBLE);
                } else {
                    mainFilterView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.menu_img:
                // The bottom row is not available in master states.
                if (followMode != 0 && followMode != 7) {
                    setBottomControls(vrImg.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case R.id.mode_layout:
                // From any state other than 1, one press returns to state 1. In state 1 a
                // confirmation dialog is needed to enter master state 7.
                if (trailModeOn) {
                    exitTrailMode();
                }
                if (followMode != 1) {
                    followMode = 1;
                    applyControlMode(controlMode, followMode);
                    setFollowState(followMode);
                    break;
                }
                ButtonDialogFragment.newInstance(this, R.layout.dialog_choice,
                        new int[]{R.id.cancel_tv, R.id.submit_tv})
                        .setListener(new ButtonDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(View button, int resId, ButtonDialogFragment dialogFragment) {
                                if (resId == R.id.submit_tv) {
                                    followMode = lastMode;
                                    followMode = 7;
                                    MobclickAgent.onEvent(MainActivity.this, "event4");
                                    // Master state starts from an unflipped image and with
                                    // headless mode off, so both are cleared and the device is
                                    // told.
                                    if (isConnected() && flipImg.getTag() != null) {
                                        glRenderer.setFlip(false);
                                        flipImg.setTag(null);
                                        flipImg.setImageResource(R.drawable.btn_inverted_image);
                                        SDLActivity.setFlipImage();
                                    }
                                    if (sendInfo.getHeadless() != 0) {
                                        headImg.setImageResource(R.drawable.btn_headless_mode);
                                        sendInfo.setHeadless(0);
                                        sendControlInfo();
                                    }
                                    setBottomControls(View.INVISIBLE);
                                    applyControlMode(controlMode, followMode);
                                    if (perspectiveActive && isConnected()) {
                                        setPerspectiveMode(3);
                                    }
                                    setFollowState(followMode);
                                    if (followMode != 1 && handler.hasMessages(MSG_TAKE_PHOTO_FROM_JNI)) {
                                        handler.removeMessages(MSG_TAKE_PHOTO_FROM_JNI);
                                        numberTv.setVisibility(View.INVISIBLE);
                                    }
                                }
                                dialogFragment.dismiss();
                            }
                        })
                        .setText(getString(R.string.submit), R.id.submit_tv)
                        .setText(getString(R.string.cancel), R.id.cancel_tv)
                        .setText(getString(R.string.master_follow_tips), R.id.content_tv)
                        .show();
                break;
            case R.id.mv_cancel_img:
                setMenuVisibility(View.VISIBLE);
                //退出MV编辑界面恢复未旋转状态
                if (rotateOn) {
                    // The toggle turns rotation off here, since this only runs while rotation is
                    // on.
                    rotateOn ^= true;
                    SDLActivity.setRotate(rotateOn);
                    mvRotateImg.setSelected(rotateOn);
                }
                //恢复分辨率
                if (mvResolutionLowered) {
                    // Goes back to 2048x1088 only if mv_img lowered the resolution. The flag is
                    // cleared even without a TCP link.
                    if (tcpClient.isConnected()) {
                        sendCommand(CommandType.FOLLOW_MODEL, 16, 2048, 1088);
                        settings.setVideoType(2);
                    }
                    mvResolutionLowered = false;
                }
                //恢复防抖状态
                if (stabilitationOn) {
                    SDLActivity.nativeSetStabilitation(settings.getStabilitation());
                }
                if (glRenderer != null) {
                    glRenderer.setScreenCount(1);
                }
                // Must run while mvLayout is still visible, so stopRecord takes the MV branch. The
                // true argument leaves out the save dialog.
                stopRecord(false, true);
                mvLayout.setVisibility(View.INVISIBLE);
                yawLayout.setVisibility(View.VISIBLE);
                gamePanelVisible = false;
                break;
            case R.id.mv_detect_img:
                // The chosen track can only be cleared while not recording.
                if (selectedMusic != null && !recording) {
                    selectedMusic = null;
                    mvNameTv.setText(R.string.choose_music);
                    mvDetectImg.setImageResource(R.drawable.mv_music);
                }
                break;
            case R.id.mv_filter_img:
                if (debugEnabled) {
                    Log.d(TAG, "mv FilterView:" + mvFilterView.getVisibility());
                }
                // Opening the filter strip closes the game panel without animation.
                if (gamePanelVisible) {
                    gamePanelVisible = false;
                    animateControls(View.INVISIBLE, false, false);
                }
                if (mvFilterView.getVisibility() == View.VISIBLE) {
                    mvFilterView.setVisibility(View.INVISIBLE);
                    mvScreenView.setVisibility(View.INVISIBLE);
                } else {
                    mvFilterView.setVisibility(View.VISIBLE);
                    mvScreenView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mv_game_img:
                // Toggles the stick panel in MV mode, with animation, and closes the filter strips
                // so the two panels never show together.
                gamePanelVisible ^= true;
                animateControls(gamePanelVisible ? View.VISIBLE : View.INVISIBLE, false, true);
                MobclickAgent.onEvent(this, "event15");
                if (mvFilterView.getVisibility() == View.VISIBLE) {
                    mvFilterView.setVisibility(View.INVISIBLE);
                    mvScreenView.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.mv_img:
                //MV编辑模式开启
                if (trailModeOn) {
                    exitTrailMode();
                }
                // Streams 2000 or more wide are lowered for MV editing: 1408x800 for
                // wide-resolution cameras, 1280x720 otherwise. mvResolutionLowered records this so
                // mv_cancel_img can restore 2048x1088. Firmware up to 10007 refuses MV at high
                // resolution.
                if (mediaWidth >= 2000) {
                    if (cameraInfo != null && cameraInfo.getFirmwareVersion() <= 10007) {
                        ToastUtil.showToast(this, R.string.hd_not_mv);
                        break;
                    }
                    mvResolutionLowered = true;
                    if (tcpClient.isConnected()) {
                        if (cameraInfo != null && cameraInfo.isWideResolution()) {
                            sendCommand(CommandType.FOLLOW_MODEL, 16, 1408, 800);
                        } else {
                            sendCommand(CommandType.FOLLOW_MODEL, 16, 1280, 720);
                        }
                        settings.setVideoType(0);
                    }
                }
                //关闭防抖状态
                if (stabilitationOn) {
                    // Turns stabilisation off while editing MV. mv_cancel_img sends the stored
                    // level back.
                    SDLActivity.nativeSetStabilitation(0);
                }
                // Entering MV closes any running recording without the save dialog. Otherwise the
                // MV clock is reset to zero.
                if (recording) {
                    stopRecord(false, false);
                } else {
                    mvCurrentTimeTv.setText(TimeFormatter.formatDuration(0));
                    mvTimeLongTv.setText(TimeFormatter.formatDuration(0));
                }
                if (mainFilterView.getVisibility() != View.GONE) {
                    mainFilterView.setVisibility(View.GONE);
                }
                // Face tracking and zoom are both reset when entering MV.
                if (faceTakeoffImg.isSelected()) {
                    faceTakeoffImg.setSelected(false);
                    faceTakeoffImg.setImageResource(R.drawable.btn_btn_switch_pre);
                    faceTakeoff = false;
                    setHolder(faceTakeoff);
                }
                if (scaleIv.isSelected()) {
                    scaleIv.setSelected(false);
                    mvScaleIv.setSelected(false);
                    scaleSeekbar.setValue(1.0F);
                    scaleSeekbar.invalidate();
                    scaleSeekbar.setVisibility(View.GONE);
                }
                setMenuVisibility(View.INVISIBLE);
                setBottomControls(View.INVISIBLE);
                mvLayout.setVisibility(View.VISIBLE);
                yawLayout.setVisibility(View.INVISIBLE);
                mvSeekBar.setProgress(0);
                MobclickAgent.onEvent(this, "event10");
                break;
            case R.id.mv_name_tv:
                //音乐选择
                if (recording) {
                    stopRecord(false, false);
                }
                // Any recording stops before the picker opens. onMusicChanged dismisses this
                // fragment when a track is chosen.
                musicFragment = new MVMusicFragment();
                Bundle args = new Bundle();
                args.putBoolean("extra_dialog_cancelable", true);
                musicFragment.setArguments(args);
                musicFragment.show(getSupportFragmentManager(), MVMusicFragment.class.getSimpleName());
                break;
            case R.id.mv_photo_img:
                if (!photoInProgress) {
                    takePhoto();
                    MobclickAgent.onEvent(this, "event13");
                }
                break;
            case R.id.mv_rand_img:
                //随机模式
                if (recording) {
                    // Random mode cannot change during a recording, because the clock branch in
                    // the handler depends on it.
                    break;
                }
                if (!randomMode) {
                    randomMode = true;
                    mvRandImg.setImageResource(R.drawable.mv_rand_pre);
                } else {
                    randomMode = false;
                    mvRandImg.setImageResource(R.drawable.mv_rand);
                }
                break;
            case R.id.mv_rotate_img:
                //旋转视频
                if (isConnected()) {
                    // Needs a running session, because the rotate flag goes straight to native
                    // code.
                    rotateOn ^= true;
                    SDLActivity.setRotate(rotateOn);
                    mvRotateImg.setSelected(rotateOn);
                    if (rotateOn) {
                        MobclickAgent.onEvent(this, "event11");
                    }
                }
                break;
            case R.id.mv_scale_iv:
            case R.id.scale_iv:
                // Both zoom icons share one selection state. Turning zoom off puts the slider back
                // to 1. Outside MV it also reopens the stick panel that turning zoom on had
                // hidden.
                if (scaleIv.isSelected()) {
                    scaleIv.setSelected(false);
                    mvScaleIv.setSelected(false);
                    scaleSeekbar.setValue(1.0F);
                    scaleSeekbar.invalidate();
                    scaleSeekbar.setVisibility(View.GONE);
                    if (!isMvMode() && !gamePanelVisible) {
                        gamePanelVisible = true;
                        animateControls(gamePanelVisible ? View.VISIBLE : View.INVISIBLE, false, true);
                        if (mvFilterView.getVisibility() == View.VISIBLE) {
                            mvFilterView.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
                // Turning zoom on shows the slider and closes the stick panel and filter strip, so
                // they do not sit on top of each other.
                scaleIv.setSelected(true);
                mvScaleIv.setSelected(true);
                scaleSeekbar.setVisibility(View.VISIBLE);
                if (gamePanelVisible) {
                    gamePanelVisible = false;
                    animateControls(gamePanelVisible ? View.VISIBLE : View.INVISIBLE, false, true);
                    if (mvFilterView.getVisibility() == View.VISIBLE) {
                        mvFilterView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.mv_video_img:
                if (isConnected()) {
                    if (!recording) {
                        startRecord();
                        // Music recordings are counted in analytics separately.
                        if (selectedMusic != null) {
                            MobclickAgent.onEvent(this, "event12");
                        }
                        break;
                    }
                    // Stopping from the MV button keeps the track selected for the next take, via
                    // keepSelect true.
                    stopRecord(true, false);
                }
                break;
            case R.id.perspective_img:
                handler.sendEmptyMessage(MSG_PERSPECTIVE_MODE);
                break;
            case R.id.roll_img:
                //翻滚
                if (sendInfo.getRoll360() == 1) {
                    // A second tap within the second clears the flip flag early. The pending
                    // MSG_ROLL360_QUIT still fires and clears it again, which does no harm.
                    sendInfo.setRoll360(0);
                    rollImg.setImageResource(R.drawable.roll);
                } else {
                    rollImg.setImageResource(R.drawable.roll_pre);
                    sendInfo.setRoll360(1);
                    // The 360 roll is a one-second pulse, like take-off.
                    handler.sendEmptyMessageDelayed(MSG_ROLL360_QUIT, 1000);
                }
                sendControlInfo();
                setBottomControls(View.INVISIBLE);
                break;
            case R.id.speed_img:
                // Cycles the speed level 2 → 0 → 1 → 2.
                speedLevel++;
                if (speedLevel > 2) {
                    speedLevel = 0;
                }
                setSpeedLevel(speedLevel);
                break;
            case R.id.stop_img:
                // Emergency stop is also a one-second pulse. A second press while it is pending is
                // ignored.
                if (!handler.hasMessages(MSG_PALM_QUIT_EMERGENCY)) {
                    sendInfo.setEmergencyLand(1);
                    MobclickAgent.onEvent(this, "event9");
                    sendControlInfo();
                    handler.sendEmptyMessageDelayed(MSG_PALM_QUIT_EMERGENCY, 1000);
                }
                break;
            case R.id.take_off_layout:
                //一键起飞
                if (!handler.hasMessages(MSG_PALM_QUIT)) {
                    // Leaves any master state before the take-off pulse, through MSG_QUIT_MASTER.
                    quitMaster();
                    sendInfo.setOneKey(1);
                    sendControlInfo();
                    handler.sendEmptyMessageDelayed(MSG_PALM_QUIT, 1000);
                    setTakeOffLayout(View.INVISIBLE, View.VISIBLE);
                }
                break;
            case R.id.take_photos_img:
                if (!photoInProgress) {
                    MobclickAgent.onEvent(this, "event16");
                    takePhoto();
                }
                break;
            case R.id.trail_img:
                if (!trailModeOn) {
                    enterTrailMode();
                } else {
                    exitTrailMode();
                }
                setBottomControls(View.INVISIBLE);
                break;
            case R.id.video_img:
                if (isConnected()) {
                    if (!recording) {
                        startRecord();
                        MobclickAgent.onEvent(this, "event17");
                        break;
                    }
                    // Stopping from the main button passes keepSelect false, and outside MV no
                    // save dialog opens.
                    stopRecord(false, false);
                }
                break;
            case R.id.vr_img:
                if (isConnected()) {
                    // VR needs the renderer, so it only starts with a session running. The bottom
                    // row closes either way.
                    enterVrMode();
                }
                setBottomControls(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏经典模式提示布局
     */
    private void hideClassicTips() {
        // Removes every part of the tips overlay and stops the hand animation. classicTipsShowing
        // is cleared before the connection starts, because startTcpInitThread refuses to run while
        // it is true.
        classical_tips_bg_v1.setVisibility(View.GONE);
        classical_tips_bg_v2.setVisibility(View.GONE);
        classical_tips_bg_v3.setVisibility(View.GONE);
        classical_tips_has_slide_v.setVisibility(View.GONE);
        classical_tips_text.setVisibility(View.GONE);
        classical_tips_btn.setVisibility(View.GONE);
        classical_tips_img.setVisibility(View.GONE);
        classical_tips_hand_img.clearAnimation();
        classical_tips_hand_img.setVisibility(View.GONE);
        classicTipsShowing = false;
        startTcpInitThread();
    }

    private void setSpeedLevel(int level) {
        // Sets both the button offset and the stick ratio. Level 0 gives 38 and 0.3, level 1 gives
        // 78 and 0.6, level 2 gives 127 and 1.0. Example at level 1: pitch down sends 128 - 78 =
        // 50.
        switch (level) {
            case 0:
                speedValue = 38;
                speedImg.setImageResource(R.drawable.src_speed_30);
                leftRockerListener.setSpeedRatio(0.3F);
                rightRockerListener.setSpeedRatio(0.3F);
                break;
            case 1:
                speedValue = 78;
                speedImg.setImageResource(R.drawable.src_speed_60);
                leftRockerListener.setSpeedRatio(0.6F);
                rightRockerListener.setSpeedRatio(0.6F);
                break;
            case 2:
                speedValue = 127;
                speedImg.setImageResource(R.drawable.src_speed_100);
                leftRockerListener.setSpeedRatio(1.0F);
                rightRockerListener.setSpeedRatio(1.0F);
                break;
            default:
                break;
        }
    }

    /**
     * takeOffState is true while the landing layout is the one shown. setMenuVisibility reads it to
     * decide whether the take-off or the landing layout is animated and shown.
     */
    private void setTakeOffLayout(int takeOffVisibility, int landingVisibility) {
        takeOffLayout.setVisibility(takeOffVisibility);
        landingLayout.setVisibility(landingVisibility);
        takeOffState = landingVisibility == View.VISIBLE;
    }

    /**
     * 切换跟随模式，更改控制信息
     */
    private void setFollowState(int state) {
        // Tells native code and the device about a follow state change. The native tracker gets
        // the state filtered through computeFollowState.
        if (debugEnabled) {
            Log.d(TAG, "setFollowState:" + state);
        }
        // Does nothing without a session. The UI mode may already have changed by the time this is
        // called.
        if (isConnected()) {
            sendInfo.setFollow(0);
            // The four zeros pass an empty tracking rectangle along with the state.
            SDLActivity.nativeOpencvKcf(computeFollowState(state), 0, 0, 0, 0);
            sendControlInfo();
            // Firmware 16666 needs the stream restarted at a new size when the follow state
            // changes. MSG_FOLLOW_STATE finishes the restart after 500 ms.
            if (cameraInfo != null && cameraInfo.getFirmwareVersion() == 16666) {
                stopLiveDecoder();
                previewStop();
                handler.sendEmptyMessageDelayed(MSG_FOLLOW_STATE, 500);
            }
        }
    }

    /**
     * The default result is 1. Master states 0 and 7 pass through only when the camera has
     * function bit 400 and supports master follow. Palm state 5 passes only with bit 10. In both
     * cases a detection run must be pending (netFirst), which opens the dialog, or have already
     * succeeded (netType >= 0). State 8 passes with bit 400 alone. The stored camera info is
     * read, or the one guessed from the network name when none is stored.
     */
    private int computeFollowState(int state) {
        boolean netFirstSet = settings.isNetFirst();
        int netType = settings.getNetType();
        // A dialog left open from an earlier check is closed if detection is still pending.
        // Otherwise it shows the stored result, where a netType of -1 means detection failed.
        if (detectionDialog != null) {
            if (netFirstSet) {
                detectionDialog.dismiss();
                detectionDialog = null;
            } else {
                int msgId = netType != -1 ? R.string.adapt_phone_finished : R.string.adapt_phone_failed;
                detectionDialog.showResult();
                detectionDialog.showMessage(msgId);
            }
        }
        CameraInfo camera = settings.getCameraInfo();
        if (camera == null) {
            camera = cameraInfo;
        }
        Log.i(TAG, "followState:" + state + " " + camera.hasFunctionBit400() + " "
                + camera.supportsMasterFollow() + " " + netType);
        boolean followSupported = camera.hasFunctionBit400();
        int result = 1;
        if (followSupported) {
            if (camera.supportsMasterFollow() && (state == 0 || state == 7)) {
                if (netFirstSet) {
                    showDetectionDialog();
                    result = state;
                } else if (netType >= 0) {
                    result = state;
                }
            } else if (camera.hasFunctionBit10() && state == 5) {
                if (netFirstSet) {
                    showDetectionDialog();
                    result = 5;
                } else if (netType >= 0) {
                    result = 5;
                }
            } else if (state == 8) {
                result = 8;
            }
        }
        if (debugEnabled) {
            Log.w(TAG, "followState:" + result);
        }
        return result;
    }

    /**
     * 设置下方按钮
     */
    private void setBottomControls(int visibility) {
        if (visibility == View.INVISIBLE) {
            // The trail button shows only with no camera info or with function bit 400. The
            // follow-type button shows only with function bit 10. Hiding uses GONE for trail and
            // INVISIBLE for the rest.
            if (cameraInfo == null || cameraInfo.hasFunctionBit400()) {
                trailImg.setVisibility(View.GONE);
            }
            if (cameraInfo != null && cameraInfo.hasFunctionBit10()) {
                followTypeImg.setVisibility(View.INVISIBLE);
            }
            // These buttons show and hide together whatever the camera.
            vrImg.setVisibility(View.INVISIBLE);
            headImg.setVisibility(View.INVISIBLE);
            flipImg.setVisibility(View.INVISIBLE);
            mainFilterImg.setVisibility(View.INVISIBLE);
            scaleIv.setVisibility(View.INVISIBLE);
        } else {
            if (cameraInfo == null || cameraInfo.hasFunctionBit400()) {
                trailImg.setVisibility(View.VISIBLE);
            }
            if (cameraInfo != null && cameraInfo.hasFunctionBit10()) {
                followTypeImg.setVisibility(View.VISIBLE);
            }
            scaleIv.setVisibility(View.VISIBLE);
            vrImg.setVisibility(View.VISIBLE);
            headImg.setVisibility(View.VISIBLE);
            flipImg.setVisibility(View.VISIBLE);
            mainFilterImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置菜单按钮显隐及动画
     */
    private void setMenuVisibility(int visibility) {
        // Clears running animations first, so a quick second toggle restarts them from the
        // beginning and does not stack them.
        menuImg.clearAnimation();
        backImg.clearAnimation();
        perspectiveImg.clearAnimation();
        fileLayout.clearAnimation();
        stopImg.clearAnimation();
        takePhotosImg.clearAnimation();
        videoImg.clearAnimation();
        // Same eptz condition as in updateEptzLayout. It is checked here three times, so the
        // layout is only animated when it can be shown.
        if (cameraInfo != null && (cameraInfo.hasFunctionBit200() || cameraInfo.getUserDesc() == 9
                && cameraInfo.getChild() == 1 && cameraInfo.getWidth() > 2000)) {
            eptzLayout.clearAnimation();
        }
        mvImg.clearAnimation();
        modeLayout.clearAnimation();
        if (visibility == View.VISIBLE) {
            menuImg.startAnimation(animations.getRightEnter());
            backImg.startAnimation(animations.getLeftEnter());
            if (cameraInfo != null && (cameraInfo.hasFunctionBit200() || cameraInfo.getUserDesc() == 9
                    && cameraInfo.getChild() == 1 && cameraInfo.getWidth() > 2000)) {
                eptzLayout.startAnimation(animations.getUptodownEnter());
            }
            mvImg.startAnimation(animations.getLeftEnter());
            perspectiveImg.startAnimation(animations.getLeftEnter());
            fileLayout.startAnimation(animations.getLeftEnter());
            // Only the button currently in place, take-off or landing, is animated. takeOffState
            // keeps track of which one that is.
            if (takeOffState) {
                landingLayout.clearAnimation();
                landingLayout.startAnimation(animations.getLeftEnter());
            } else {
                takeOffLayout.clearAnimation();
                takeOffLayout.startAnimation(animations.getLeftEnter());
            }
            stopImg.startAnimation(animations.getDowntoupEnter());
            // The stick panel follows the menu only in the normal flight state.
            if (followMode == 1) {
                animateControls(visibility, true, true);
            }
            takePhotosImg.startAnimation(animations.getRightEnter());
            videoImg.startAnimation(animations.getRightEnter());
            modeLayout.startAnimation(animations.getRightEnter());
        } else {
            menuImg.startAnimation(animations.getRightExit());
            if (cameraInfo != null && (cameraInfo.hasFunctionBit200() || cameraInfo.getUserDesc() == 9
                    && cameraInfo.getChild() == 1 && cameraInfo.getWidth() > 2000)) {
                eptzLayout.startAnimation(animations.getUptodownExit());
            }
            mvImg.startAnimation(animations.getLeftExit());
            backImg.startAnimation(animations.getLeftExit());
            perspectiveImg.startAnimation(animations.getLeftExit());
            fileLayout.startAnimation(animations.getLeftExit());
            if (takeOffState) {
                landingLayout.clearAnimation();
                landingLayout.startAnimation(animations.getLeftExit());
            } else {
                takeOffLayout.clearAnimation();
                takeOffLayout.startAnimation(animations.getLeftExit());
            }
            stopImg.startAnimation(animations.getDowntoupExit());
            if (followMode == 1) {
                animateControls(visibility, true, true);
            }
            takePhotosImg.startAnimation(animations.getRightExit());
            videoImg.startAnimation(animations.getRightExit());
            modeLayout.startAnimation(animations.getRightExit());
        }
        // Visibility is set after the animations start, so exiting views stay drawn while they
        // play out.
        menuImg.setVisibility(visibility);
        backImg.setVisibility(visibility);
        perspectiveImg.setVisibility(visibility);
        fileLayout.setVisibility(visibility);
        if (takeOffState) {
            landingLayout.setVisibility(visibility);
        } else {
            takeOffLayout.setVisibility(visibility);
        }
        stopImg.setVisibility(visibility);
        takePhotosImg.setVisibility(visibility);
        videoImg.setVisibility(visibility);
        if (cameraInfo != null && (cameraInfo.hasFunctionBit200() || cameraInfo.getUserDesc() == 9
                && cameraInfo.getChild() == 1 && cameraInfo.getWidth() > 2000)) {
            eptzLayout.setVisibility(visibility);
        }
        mvImg.setVisibility(visibility);
        modeLayout.setVisibility(visibility);
    }

    /**
     * 按控制模式显隐操控面板
     */
    private void animateControls(int visibility, boolean withSpeed, boolean withAnim) {
        // Shows or hides the panel of the current control mode. withSpeed includes the speed
        // button, and withAnim false changes visibility with no animation.
        if (visibility == View.VISIBLE) {
            switch (controlMode) {
                case 0:
                    if (withAnim) {
                        classicLeftLayout.clearAnimation();
                        classicLeftLayout.startAnimation(animations.getDowntoupEnter());
                        classicRightLayout.clearAnimation();
                        classicRightLayout.startAnimation(animations.getDowntoupEnter());
                    }
                    classicLeftLayout.setVisibility(visibility);
                    classicRightLayout.setVisibility(visibility);
                    // Each mode with a speed button shows or hides it only when withSpeed is set.
                    if (withSpeed) {
                        speedImg.clearAnimation();
                        speedImg.startAnimation(animations.getRightEnter());
                        speedImg.setVisibility(visibility);
                    }
                    break;
                // Sensory mode has no speed button, so withSpeed is ignored here.
                case 1:
                    if (withAnim) {
                        sensoryLeftView.clearAnimation();
                        sensoryLeftView.startAnimation(animations.getDowntoupEnter());
                        sensoryRightView.clearAnimation();
                        sensoryRightView.startAnimation(animations.getDowntoupEnter());
                    }
                    sensoryLeftView.setVisibility(visibility);
                    sensoryRightView.setVisibility(visibility);
                    break;
                case 2:
                    if (withAnim) {
                        rockerLeftView.clearAnimation();
                        rockerLeftView.startAnimation(animations.getDowntoupEnter());
                        rockerRightView.clearAnimation();
                        rockerRightView.startAnimation(animations.getDowntoupEnter());
                    }
                    rockerLeftView.setVisibility(visibility);
                    rockerRightView.setVisibility(visibility);
                    if (withSpeed) {
                        speedImg.clearAnimation();
                        speedImg.startAnimation(animations.getRightEnter());
                        speedImg.setVisibility(visibility);
                    }
                    break;
                case 3:
                    if (withAnim) {
                        rockerLeftSuperView.clearAnimation();
                        rockerLeftSuperView.startAnimation(animations.getDowntoupEnter());
                        rockerRightSuperView.clearAnimation();
                        rockerRightSuperView.startAnimation(animations.getDowntoupEnter());
                    }
                    rockerLeftSuperView.setVisibility(visibility);
                    rockerRightSuperView.setVisibility(visibility);
                    if (withSpeed) {
                        speedImg.clearAnimation();
                        speedImg.startAnimation(animations.getRightEnter());
                        speedImg.setVisibility(visibility);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (controlMode) {
                case 0:
                    if (withAnim) {
                        classicLeftLayout.clearAnimation();
                        classicLeftLayout.startAnimation(animations.getDowntoupExit());
                        classicRightLayout.clearAnimation();
                        classicRightLayout.startAnimation(animations.getDowntoupExit());
                    }
                    classicLeftLayout.setVisibility(visibility);
                    classicRightLayout.setVisibility(visibility);
                    if (withSpeed) {
                        speedImg.clearAnimation();
                        speedImg.startAnimation(animations.getRightExit());
                        speedImg.setVisibility(visibility);
                    }
                    break;
                case 1:
                    if (withAnim) {
                        sensoryLeftView.clearAnimation();
                        sensoryLeftView.startAnimation(animations.getDowntoupExit());
                        sensoryRightView.clearAnimation();
                        sensoryRightView.startAnimation(animations.getDowntoupExit());
                    }
                    sensoryLeftView.setVisibility(visibility);
                    sensoryRightView.setVisibility(visibility);
                    break;
                case 2:
                    if (withAnim) {
                        rockerLeftView.clearAnimation();
                        rockerLeftView.startAnimation(animations.getDowntoupExit());
                        rockerRightView.clearAnimation();
                        rockerRightView.startAnimation(animations.getDowntoupExit());
                    }
                    rockerLeftView.setVisibility(visibility);
                    rockerRightView.setVisibility(visibility);
                    if (withSpeed) {
                        speedImg.clearAnimation();
                        speedImg.startAnimation(animations.getRightExit());
                        speedImg.setVisibility(visibility);
                    }
                    break;
                case 3:
                    if (withAnim) {
                        rockerLeftSuperView.clearAnimation();
                        rockerLeftSuperView.startAnimation(animations.getDowntoupExit());
                        rockerRightSuperView.clearAnimation();
                        rockerRightSuperView.startAnimation(animations.getDowntoupExit());
                    }
                    rockerLeftSuperView.setVisibility(visibility);
                    rockerRightSuperView.setVisibility(visibility);
                    if (withSpeed) {
                        speedImg.clearAnimation();
                        speedImg.startAnimation(animations.getRightExit());
                        speedImg.setVisibility(visibility);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 还原控件状态
     */
    private void resetViews() {
        // Puts the flip and VR controls back to their off look on resume. previewStart builds a
        // fresh renderer, so its own state starts clean.
        flipImg.setTag(null);
        flipImg.setImageResource(R.drawable.btn_inverted_image);
        vrModeOn = false;
        vrImg.setImageResource(R.drawable.btn_vr);
    }

    private void showDetectionDialog() {
        // Without focus no dialog is built, and detectionDialog keeps its earlier value.
        if (windowFocused) {
            detectionDialog = new DetectionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_dialog_title_key", getResources().getString(R.string.adapt_phone));
            // Not cancelable, so it only closes through onCancel, computeFollowState or onPause.
            bundle.putBoolean("extra_dialog_cancelable", false);
            detectionDialog.setArguments(bundle);
            // Cancelling closes the dialog and sets the reference back to null, so
            // computeFollowState and MSG_DETECTION_RESULT skip it.
            detectionDialog.setListener(new DetectionFragment.DetectionListener() {
                @Override
                public void onCancel() {
                    detectionDialog.dismiss();
                    detectionDialog = null;
                }
            });
            detectionDialog.show(getSupportFragmentManager(), DetectionFragment.class.getSimpleName());
        }
    }

    /**
     * Each overload builds a JSON command with JsonBuilder and sends it on the shared executor, so
     * no network write happens on the UI thread. This one sends a single value; -1 appears where a
     * command takes no real argument.
     */
    private void sendCommand(final CommandType command, final int value) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(JsonBuilder.build(command, value));
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }

    /**
     * Value plus a frame size. The follow-model command with value 16 uses it to change
     * resolution, as in the MV entry and exit.
     */
    private void sendCommand(final CommandType command, final int value, final int width, final int height) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(JsonBuilder.createSizeJson(command, value, width, height));
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }

    /**
     * A single named field, such as the camera number sent by setPerspectiveMode.
     */
    private void sendCommand(final CommandType command, final String key, final int value) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(JsonBuilder.build(command, key, value));
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }

    /**
     * Two coordinates, used to send the palm position from MSG_PALM_RESULT.
     */
    private void sendCommand(final CommandType command, final int x, final int y) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(JsonBuilder.build(command, x, y));
            }
        });
        TaskExecutor.getInstance().execute(thread);
    }

    /**
     * 拍照：高分辨率设备优先通过FTP下载原图，否则截取预览画面
     */
    private void takePhoto() {
        // Refused while another shot is running or while recording. On non-zero platforms the
        // camera is asked to capture before the worker thread starts, so a full-size file may be
        // ready to download.
        if (debugEnabled) {
            Log.d(TAG, "startTakePhotoThread:" + takingPhoto + " / " + isConnected() + " / " + recording);
        }
        if (!takingPhoto && !recording) {
            if (isConnected()) {
                // cameraInfo is read without a null check here and inside the thread. isConnected
                // alone lets this run.
                if (cameraInfo.getPlatform() != 0) {
                    sendCommand(CommandType.VID_ENC_CAPTURE, -1);
                }
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once, then repeats while the session is up, the state is master (0
                        // or 7), and the device's toCamera flag is 1. This gives continuous
                        // shooting.
                        do {
                            soundPlayer.playCameraSound();
                            photoInProgress = true;
                            takingPhoto = true;
                            FtpManager ftpManager = FtpManager.getInstance(MainActivity.this);
                            String path = null;
                            String lastPicName = settings.getLastPicName();
                            if (debugEnabled) {
                                Log.d(TAG, "startTakePhotoThread isStabilitation:" + stabilitationOn);
                            }
                            boolean useFtp = false;
                            // Downloads the full-size file only when not zoomed, not face
                            // tracking, the stream is not 800 high, firmware is at least 10007,
                            // and the camera is wider than 2000. In any other case the picture
                            // comes from the renderer.
                            if (!scaleIv.isSelected() && !faceTakeoffImg.isSelected() && mediaHeight != 800
                                    && cameraInfo.getFirmwareVersion() >= 10007 && cameraInfo.getWidth() > 2000) {
                                try {
                                    handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
                                    // Up to three tries, each after a one-second wait, for the
                                    // file to show up on the camera.
                                    for (int i = 0; i < 3; i++) {
                                        Thread.sleep(1000);
                                        StorageUtil.getInstance(MainActivity.this);
                                        path = ftpManager.downloadLatestJpg(lastPicName, "/tmp/photo/",
                                                StorageUtil.internalMediaDir(0), handler, MSG_PROGRESS_UPDATE);
                                        if (debugEnabled) {
                                            Log.d(TAG, "ftp download name:" + path);
                                        }
                                        // A null or empty name counts as a failed try. An empty
                                        // name also asks the camera to capture again on non-zero
                                        // platforms.
                                        if (path == null || path.isEmpty()) {
                                            // 下载失败时重新触发相机拍照
                                            if (path != null && path.isEmpty() && cameraInfo.getPlatform() != 0) {
                                                sendCommand(CommandType.VID_ENC_CAPTURE, -1);
                                            }
                                            continue;
                                        }
                                        // Success: the file may be undistorted, it is added to the
                                        // gallery, and its name is stored so the next download can
                                        // tell old files from new ones.
                                        useFtp = true;
                                        if (settings.isUndistort4k()) {
                                            StorageUtil.getInstance(MainActivity.this);
                                            SDLActivity.nativeFileUndistort4K(StorageUtil.internalMediaDir(0) + "/" + path);
                                        }
                                        // 更新相册
                                        Context context = getApplicationContext();
                                        StorageUtil.getInstance(MainActivity.this);
                                        MediaScanner.scanFile(context, StorageUtil.internalMediaDir(0) + "/" + path);
                                        settings.setLastPicName(path);
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The progress bar is hidden whether the download worked,
                                    // failed or threw.
                                    handler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
                                }
                            }
                            // Fallback when the download was skipped or all three tries failed. A
                            // null path means storage is short.
                            if (!useFtp) {
                                String picPath = StorageUtil.getInstance(MainActivity.this).newMediaFilePath(0);
                                if (picPath != null) {
                                    // The snapshot size depends on the selected camera; see
                                    // use720p.
                                    if (use720p) {
                                        glRenderer.setPictureSize(1280, 720);
                                    } else {
                                        glRenderer.setPictureSize(1920, 1080);
                                    }
                                    int takePicture = SDLActivity.takePicture(picPath);
                                    if (debugEnabled) {
                                        Log.d(TAG, "takePicture ret:" + takePicture);
                                    }
                                    // A result of 1 counts as success. Only then is the picture
                                    // added to the gallery and the thumbnail shown.
                                    if (takePicture == 1) {
                                        // 更新相册
                                        MediaScanner.scanFile(getApplicationContext(), picPath);
                                        if (handler != null) {
                                            handler.sendMessage(handler.obtainMessage(MSG_TAKE_PHOTO_SHOW_SCREEN, picPath));
                                        }
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_NO_ENOUGH_STORAGE_TO_TAKE_PHOTO);
                                }
                            } else if (handler != null) {
                                StorageUtil.getInstance(MainActivity.this);
                                handler.sendMessage(handler.obtainMessage(MSG_TAKE_PHOTO_SHOW_SCREEN,
                                        StorageUtil.internalMediaDir(0) + "/" + path));
                            }
                            // Short pause between burst shots while the device keeps the camera
                            // flag raised.
                            if (receiveInfo.getToCamera() == 1) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } while (isConnected() && (followMode == 0 || followMode == 7)
                                && receiveInfo.getToCamera() == 1);
                        // Cleared only after the whole burst, so buttons and gestures stay blocked
                        // until it ends.
                        photoInProgress = false;
                        takingPhoto = false;
                    }
                });
                threadManager.execute(thread);
            }
        }
    }

    /**
     * 录制视频，显示录制时间
     */
    private void startRecord() {
        if (!recording) {
            // newMediaFilePath(1) returns null when storage is short. The toast is then posted and
            // nothing is started: no recording state, camera command, encoder or timer.
            recordPath = StorageUtil.getInstance(getApplicationContext()).newMediaFilePath(1);
            // The null-path toast and early return are described above this block.
            if (recordPath == null) {
                handler.sendEmptyMessage(MSG_NO_ENOUGH_STORAGE_TO_RECORD);
                return;
            }
            // Set before the camera command and the encoder. stopRecord checks this flag first.
            recording = true;
            // Platforms 1 to 3 on firmware above 10003 also record on the camera. stopRecord sends
            // the matching stop under the same check.
            boolean encPlatform = cameraInfo.getPlatform() == 1 || cameraInfo.getPlatform() == 2
                    || cameraInfo.getPlatform() == 3;
            if (encPlatform && cameraInfo.getFirmwareVersion() > 10003) {
                sendCommand(CommandType.VID_ENC_START, -1);
            }
            //非编辑模式
            if (!isMvMode()) {
                try {
                    // Outside MV, a stream at most 1080 high is recorded at 1920x1080 when the
                    // camera is wide and not platform 4, or when it has the desc flag. Any other
                    // stream is recorded at its own size. && binds tighter than ||, so the desc
                    // flag alone is enough.
                    if (cameraInfo != null && mediaHeight <= 1080
                            && (cameraInfo.getPlatform() != 4 && cameraInfo.isWideCamera() || cameraInfo.isHaveDesc())) {
                        recordingEncoder = new RecordEncoder(getApplicationContext(), 1920, 1080, false, null, recordPath);
                    } else {
                        recordingEncoder = new RecordEncoder(getApplicationContext(), mediaWidth, mediaHeight,
                                false, null, recordPath);
                    }
                    // The renderer starts feeding the encoder frames from here.
                    glRenderer.startRecording(recordingEncoder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The first tick comes one second after the start, so the display moves from 0 to
                // 1 after one second.
                recordSeconds = 0;
                handler.sendEmptyMessageDelayed(MSG_RECORD_TIME_COUNTING, 1000);
                recordTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                recordTimeTv.setVisibility(View.VISIBLE);
                videoImg.setImageResource(R.drawable.btn_video_start);
                recordLightImg.setVisibility(View.VISIBLE);
                recordLightImg.clearAnimation();
                recordLightImg.startAnimation(animations.getAlpha());
            } else {
                // In MV mode the encoder also gets the chosen track and a flag to mix audio. It
                // records at the stream size.
                mvVideoImg.setImageResource(R.drawable.btn_video_start);
                try {
                    recordingEncoder = new RecordEncoder(getApplicationContext(), mediaWidth, mediaHeight,
                            selectedMusic != null, selectedMusic, recordPath);
                    glRenderer.startRecording(recordingEncoder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recordSeconds = 0;
                handler.sendEmptyMessageDelayed(MSG_RECORD_TIME_COUNTING, 1000);
                soundPlayer.playDiVideoSound();
                if (isMvMode()) {
                    if (selectedMusic != null) {
                        Log.e(TAG, "mediaCodecManager:" + selectedMusic.toString());
                        // Random mode takes the length from getPreviewHeight and the track mode
                        // from getDurationSeconds. The seek bar maximum set here decides when the
                        // clock wraps or stops.
                        if (randomMode) {
                            mvCurrentTimeTv.setText(TimeFormatter.formatDuration(0));
                            mvTimeLongTv.setText(TimeFormatter.formatDuration(selectedMusic.getPreviewHeight()));
                            mvSeekBar.setMax(selectedMusic.getPreviewHeight());
                        } else {
                            mvCurrentTimeTv.setText(selectedMusic.getDurationSeconds() + "s");
                            mvTimeLongTv.setText(selectedMusic.getDurationSeconds() + "s");
                            mvSeekBar.setMax(selectedMusic.getDurationSeconds());
                        }
                        // The music starts together with the recording. stopRecord pauses it.
                        playbackController.play(selectedMusic.getLocalFilePath());
                    } else {
                        mvCurrentTimeTv.setText(TimeFormatter.formatDuration(0));
                        mvTimeLongTv.setText(TimeFormatter.formatDuration(0));
                    }
                } else {
                    recordTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                    recordTimeTv.setVisibility(View.VISIBLE);
                    recordLightImg.setVisibility(View.VISIBLE);
                    recordLightImg.clearAnimation();
                    recordLightImg.startAnimation(animations.getAlpha());
                }
            }
        }
    }

    private boolean isMvMode() {
        return mvLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 停止录制，关闭计时器
     */
    private void stopRecord(boolean keepSelect, boolean isLeaveMv) {
        // keepSelect is passed on to the save dialog. isLeaveMv true leaves the dialog out, for
        // when MV mode is being closed.
        if (recording) {
            // cameraInfo is read without a null check here, as in startRecord.
            boolean encPlatform = cameraInfo.getPlatform() == 1 || cameraInfo.getPlatform() == 2
                    || cameraInfo.getPlatform() == 3;
            if (encPlatform && cameraInfo.getFirmwareVersion() > 10003) {
                sendCommand(CommandType.VID_ENC_STOP, -1);
            }
            // Cleared before the UI work, so clock ticks already queued see recording as finished.
            recording = false;
            recordPaused = false;
            // Which branch runs depends on whether MV mode is visible now, not when recording
            // started.
            if (!isMvMode()) {
                glRenderer.stopRecording();
                handler.removeMessages(MSG_RECORD_TIME_COUNTING);
                videoImg.setImageResource(R.drawable.btn_video_suspended);
                recordTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                recordTimeTv.setVisibility(View.INVISIBLE);
                recordLightImg.setVisibility(View.INVISIBLE);
                recordLightImg.clearAnimation();
            } else {
                // MV stop: a sound plays, the clock and music stop, the MV display resets, and the
                // renderer stops recording.
                mvVideoImg.setImageResource(R.drawable.btn_video_suspended);
                soundPlayer.playDiVideoSound();
                handler.removeMessages(MSG_RECORD_TIME_COUNTING);
                //录制结束停止播放音乐
                playbackController.pause();
                mvCurrentTimeTv.setText(TimeFormatter.formatDuration(0));
                mvTimeLongTv.setText(TimeFormatter.formatDuration(0));
                mvSeekBar.setProgress(0);
                if (!isMvMode()) {
                    recordTimeTv.setText(TimeFormatter.formatDuration(recordSeconds));
                    recordTimeTv.setVisibility(View.INVISIBLE);
                    recordLightImg.clearAnimation();
                    recordLightImg.setVisibility(View.INVISIBLE);
                }
                glRenderer.stopRecording();
                // The save dialog reports the saved files back through MSG_RECORD_END.
                if (!isLeaveMv) {
                    previewFragment = new PreviewFragment();
                    previewFragment.setKeepSelection(keepSelect);
                    previewFragment.setListener(new PreviewFragment.ResultListener() {
                        @Override
                        public void onResult(ArrayList<GalleryInfo> uris, boolean reselect) {
                            handler.sendMessage(handler.obtainMessage(MSG_RECORD_END, 0, 0, uris));
                        }
                    });
                    Bundle arg = new Bundle();
                    arg.putString("extra_dialog_title_key", getResources().getString(R.string.saving));
                    arg.putBoolean("extra_dialog_cancelable", false);
                    previewFragment.setArguments(arg);
                    previewFragment.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
                }
            }
        }
    }

    /**
     * True whenever a surface or preview session exists. It follows previewStart and previewStop,
     * not the TCP link.
     */
    private boolean isConnected() {
        return sdlSurface != null || sdlMain != null;
    }

    /**
     * Native hand-gesture trigger for a photo. It is ignored while the previous gesture pulse is
     * pending or a shot is running.
     */
    @Override
    public void onTakePhoto() {
        if (debugEnabled) {
            Log.i(TAG, "Android_JNI_OnTakePhoto onTakePhoto");
        }
        if (handler != null && !handler.hasMessages(MSG_HIDE_GESTURE) && !photoInProgress) {
            // Resets the countdown, so MSG_TAKE_PHOTO_FROM_JNI starts at step 1.
            photoCount = 0;
            handler.sendMessage(handler.obtainMessage(MSG_TAKE_PHOTO_FROM_JNI, 1, 0));
            // The gesture flag goes out as a one-second pulse, which MSG_HIDE_GESTURE clears.
            sendInfo.setGesture(1);
            sendControlInfo();
            handler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE, 1000);
        }
    }

    /**
     * Native palm position. The handler sends it to the camera only while connected.
     */
    @Override
    public void onPalmResult(int x, int y) {
        if (debugEnabled) {
            Log.d(TAG, "onPalmResult " + x + " " + y);
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PALM_RESULT, x, y));
        }
    }

    /**
     * Posts MSG_QUIT_MASTER, so the switch to state 1 happens on the UI thread.
     */
    @Override
    public void quitMaster() {
        if (debugEnabled) {
            Log.d(TAG, "quitMaster");
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_QUIT_MASTER);
        }
    }

    /**
     * Native callback for the device's photo or record key, filtered by the camera's key
     * capabilities.
     */
    @Override
    public void onRecordFromJni(int type) {
        if (debugEnabled) {
            Log.d(TAG, "onRecordFromJni");
        }
        // The key event is accepted only when the camera has the matching key: record key for type
        // 5, photo key for type 1, or a record key on user desc 9, or on user desc 4 with child 1.
        // The photo key (type 1) takes a photo through MSG_CONTROL_CAMERA, the record key toggles
        // recording through MSG_CONTROL_RECORD.
        if (cameraInfo != null
                && (type == 5 && cameraInfo.hasRecordKey() || type == 1 && cameraInfo.hasPhotoKey()
                || cameraInfo.hasRecordKey() && cameraInfo.getUserDesc() == 9
                || cameraInfo.hasRecordKey() && cameraInfo.getUserDesc() == 4 && cameraInfo.getChild() == 1)) {
            // The analytics event name is picked by key type: 2 for the photo key, 3 for the
            // record key.
            MobclickAgent.onEvent(this, "event" + (type == 1 ? "2" : "3"));
            handler.sendMessage(handler.obtainMessage(type == 1 ? MSG_CONTROL_CAMERA : MSG_CONTROL_RECORD, 1, 0));
        }
    }

    /**
     * Native request to take off, which the handler turns into face-tracking off plus the one-key
     * pulse.
     */
    @Override
    public void onTakeOffFromJni() {
        if (debugEnabled) {
            Log.d(TAG, "onTakeOffFromJni");
        }
        handler.sendEmptyMessage(MSG_FLY_FACE_TAKEOFF);
    }

    /**
     * The camera's reply to the init data sent by TcpInitThread. A reply that checkEncData accepts
     * while the pass flag is clear counts as connected.
     */
    @Override
    public void onBytes(byte[] data) {
        if (debugEnabled) {
            Log.i(TAG, "live555 checkEncData length:" + data.length + " " + SDLActivity.isPassEnc());
        }
        // In any other case, including when the pass flag is already set, a new init thread is
        // started through MSG_TCP_INIT.
        if (!SDLActivity.isPassEnc() && SDLActivity.checkEncData(data, data.length) == 0) {
            handler.sendEmptyMessage(MSG_TCP_CONNECTED);
            if (debugEnabled) {
                Log.i(TAG, " live555 checkEncData ok");
            }
        } else {
            if (debugEnabled) {
                Log.w(TAG, " live555 checkEncData:oh that is wrong!!");
            }
            handler.sendEmptyMessage(MSG_TCP_INIT);
        }
    }

    /**
     * TCP messages. All UI and stream work is posted to the handler.
     */
    @Override
    public void onMessage(JsonInfo info) {
        // The command number is used as an index into the enum's constants, so reordering or
        // inserting constants in CommandType changes which case a message reaches.
        CommandType command = CommandType.values()[info.getCmd()];
        switch (command) {
            // MAX is treated as the link-break signal.
            case MAX:
                handler.sendEmptyMessage(MSG_TCP_BREAK);
                break;
            case PALM:
                handler.sendMessage(handler.obtainMessage(MSG_PALM_TCP_RESULT, Integer.valueOf(info.getResult())));
                break;
            case SYS_PARAM_GET:
                if (debugEnabled) {
                    Log.d(TAG, "followMode；SYS_PARAM_GET");
                }
                handler.sendEmptyMessage(MSG_TCP_CONNECTED);
                break;
            // Reply to the per-second status poll from MSG_UPDATE_FRAME.
            case CMD_LIVE_STATUS:
                if (debugEnabled) {
                    Log.d(TAG, "CMD_LIVE_STATUS:" + info.getParam());
                }
                try {
                    int live = new JSONObject(info.getParam()).getInt("live");
                    // Two zeros in a row restart the decoder. Starting from -1, a first 0 is
                    // stored; a second 0 posts one restart, after removing any pending one, and
                    // sets the status back to -1 so the count starts over.
                    if (liveStatus == 0 && live == 0) {
                        if (handler.hasMessages(MSG_LIVE_PLAY_FAIL)) {
                            handler.removeMessages(MSG_LIVE_PLAY_FAIL);
                        }
                        handler.sendEmptyMessage(MSG_LIVE_PLAY_FAIL);
                        liveStatus = -1;
                        break;
                    }
                    liveStatus = live;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The UDP thread reports it is ready. The preview opens on the UI thread.
     */
    @Override
    public void onReady() {
        handler.sendEmptyMessage(MSG_PREVIEW);
    }

    /**
     * Gives access to the shared packet. Changes made through it go out on the next
     * sendControlInfo.
     */
    public FlySendInfo getSendInfo() {
        return sendInfo;
    }

    /**
     * Compares a new status from the device field by field against receiveInfo. Each changed field
     * is copied over, and a handler message is posted where the UI reacts.
     */
    @Override
    public void onFlyInfo(FlyReceiveInfo info) {
        // Equal objects are skipped, so repeated identical reports cost nothing.
        if (!receiveInfo.equals(info)) {
            receiveInfo.setHexString(info.getHexString());
            if (receiveInfo.getAltHold() != info.getAltHold()) {
                receiveInfo.setAltHold(info.getAltHold());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_ALT_HOLD);
            }
            if (receiveInfo.getBatVal() != info.getBatVal()) {
                receiveInfo.setBatVal(info.getBatVal());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_BAT_VAL);
            }
            if (receiveInfo.getCalibrate() != info.getCalibrate()) {
                receiveInfo.setCalibrate(info.getCalibrate());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_CALIBRATE);
            }
            if (receiveInfo.getCurrOver() != info.getCurrOver()) {
                receiveInfo.setCurrOver(info.getCurrOver());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_CURR_OVER);
            }
            if (receiveInfo.getFollow() != info.getFollow()) {
                receiveInfo.setFollow(info.getFollow());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_FOLLOW);
            }
            if (receiveInfo.getHeadless() != info.getHeadless()) {
                receiveInfo.setHeadless(info.getHeadless());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_HEADLESS);
            }
            // Landing and take-off only post a message on the change to 1, not on the change back
            // to 0.
            if (receiveInfo.getLanded() != info.getLanded()) {
                receiveInfo.setLanded(info.getLanded());
                if (receiveInfo.getLanded() == 1) {
                    handler.sendEmptyMessage(MSG_FLY_RECEIVE_LANDED);
                }
            }
            if (receiveInfo.getMotorRunning() != info.getMotorRunning()) {
                receiveInfo.setMotorRunning(info.getMotorRunning());
                handler.sendEmptyMessage(MSG_FLY_RECEIVE_MOTOR_RUNNING);
            }
            if (receiveInfo.getToCamera() != info.getToCamera()) {
                receiveInfo.setToCamera(info.getToCamera());
            }
            // Times the camera key. A press stores the start time, and a release turns the same
            // field into the press length. Example: press at 1000 ms, release at 1700 ms gives
            // 700, which is over 500, so a photo is taken.
            if (receiveInfo.getControlCamera() != info.getControlCamera()) {
                if (info.getControlCamera() == 1) {
                    controlCameraStart = System.currentTimeMillis();
                } else if (info.getControlCamera() == 0) {
                    controlCameraStart = System.currentTimeMillis() - controlCameraStart;
                    if (debugEnabled) {
                        Log.d(TAG, "onFlyReceiveProcess controlCameraTime:" + controlCameraStart);
                    }
                    if (controlCameraStart > 500L) {
                        handler.sendEmptyMessage(MSG_CONTROL_CAMERA);
                    }
                }
                receiveInfo.setControlCamera(info.getControlCamera());
            }
            // The record key uses the same timing with a 200 ms threshold and posts arg1 2, which
            // the handler does not read.
            if (receiveInfo.getControlRecord() != info.getControlRecord()) {
                if (info.getControlRecord() == 1) {
                    controlRecordStart = System.currentTimeMillis();
                } else if (info.getControlRecord() == 0) {
                    controlRecordStart = System.currentTimeMillis() - controlRecordStart;
                    if (debugEnabled) {
                        Log.d(TAG, "controlRecordTime:" + controlRecordStart);
                    }
                    if (controlRecordStart > 200L) {
                        handler.sendMessage(handler.obtainMessage(MSG_CONTROL_RECORD, 2, 0));
                    }
                }
                receiveInfo.setControlRecord(info.getControlRecord());
            }
            // Take-off is reported only on the change to 1.
            if (receiveInfo.getTakeOff() != info.getTakeOff()) {
                receiveInfo.setTakeOff(info.getTakeOff());
                if (receiveInfo.getTakeOff() == 1) {
                    handler.sendEmptyMessage(MSG_FLY_RECEIVE_TAKEOFF);
                }
            }
        }
    }

    /**
     * Sends the whole current packet. Every change to sendInfo needs one of these calls, or the
     * device keeps the old value.
     */
    public void sendControlInfo() {
        udpController.send(sendInfo);
    }

    /**
     * Scans all decoders for one that handles video/avc. Each match replaces the last, so the last
     * one listed is used. The first YUV 4:2:0 format it lists is returned, or -1 if none of the
     * six checked formats appear.
     */
    @SuppressLint("NewApi")
    private int getSupportColorFormat() {
        if (debugEnabled) {
            Log.i(TAG, "getSupportColorFormat :" + MediaCodecList.getCodecCount());
        }
        int codecCount = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        // Encoders are skipped. Only decoders are searched.
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfoAt.isEncoder()) {
                String[] supportedTypes = codecInfoAt.getSupportedTypes();
                boolean found = false;
                for (int j = 0; j < supportedTypes.length && !found; j++) {
                    if (supportedTypes[j].equals("video/avc")) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfoAt.getCapabilitiesForType("video/avc");
                        if (debugEnabled) {
                            Log.i(TAG, "found getSupportColorFormat " + codecInfoAt.getName() + "\n"
                                    + Arrays.toString(capabilities.colorFormats));
                        }
                        found = true;
                    }
                }
                // A later matching decoder overwrites an earlier one.
                if (found) {
                    codecInfo = codecInfoAt;
                }
            }
        }
        if (debugEnabled) {
            Log.i(TAG, "getSupportColorFormat " + codecInfo.getName() + " supporting video/avc");
        }
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
        if (debugEnabled) {
            Log.i(TAG, "getSupportColorFormat length-" + capabilities.colorFormats.length + "=="
                    + Arrays.toString(capabilities.colorFormats));
        }
        // Returns at the first listed format that is one of the six YUV 4:2:0 layouts checked.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            switch (colorFormat) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                    if (debugEnabled) {
                        Log.i(TAG, "getSupportColorFormat supported color format::" + colorFormat);
                    }
                    return colorFormat;
                default:
                    if (debugEnabled) {
                        Log.i(TAG, "getSupportColorFormat unsupported color format " + colorFormat);
                    }
                    break;
            }
        }
        return -1;
    }

    /**
     * Sets up the hardware decoder for non-zero platforms. DecoderThread feeds it, and
     * MSG_DECODER_SIZE reports the real frame size.
     */
    private void startLiveDecoder() {
        // Needs camera info and no running decoder. A second call while one runs only logs.
        if (liveDecoder == null && cameraInfo != null) {
            try {
                if (debugEnabled) {
                    Log.i(TAG, " live555 Start:" + mediaWidth + " " + mediaHeight);
                }
                getSupportColorFormat();
                liveDecoder = MediaCodec.createDecoderByType("video/avc");
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", mediaWidth, mediaHeight);
                // The decoder is configured for planar YUV 4:2:0 output.
                format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                if (cameraInfo.getPlatform() != 4) {
                    // 预置SPS/PPS
                    if (mediaHeight == 480 && cameraInfo.getFirmwareVersion() == 16666) {
                        // Outside platform 4, preset stream parameters are loaded as csd-0 and
                        // csd-1 so decoding can start before the stream sends its own. The csd-0
                        // for a 480-high stream on firmware 16666 differs from the default.
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(ByteUtils.hexToBytes("00000001674d001fe540501e88")));
                    } else {
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(ByteUtils.hexToBytes("00000001674d001fe5402802d880")));
                    }
                    format.setByteBuffer("csd-1", ByteBuffer.wrap(ByteUtils.hexToBytes("0000000168ee3112")));
                }
                // No output surface is given, so frames come back as buffers, which onSetYuvBuffer
                // passes to the renderer.
                liveDecoder.configure(format, null, null, 0);
                liveDecoder.start();
                // The thread owns the feed to the decoder and posts MSG_DECODER_SIZE through the
                // handler once the output size is known.
                decoderThread = new DecoderThread(cameraInfo.getPlatform(), cameraInfo.isWideCamera(),
                        MSG_DECODER_SIZE, handler, liveDecoder);
                decoderThread.start();
                if (debugEnabled) {
                    Log.e(TAG, "mCodec.start()");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (debugEnabled) {
                    Log.e(TAG, "不支持硬编码 error:" + e.getMessage());
                }
            }
            // The native feed starts outside the try, so it runs even if decoder creation threw.
            // Platform 4 uses native mode 1; every other platform uses mode 0.
            if (cameraInfo.getPlatform() != 4) {
                SDLActivity.liveInit(0);
            } else {
                SDLActivity.liveInit(1);
            }
        } else if (debugEnabled) {
            Log.e(TAG, "mCodec not null");
        }
    }

    /**
     * Tears down in order: native feed first, so no more frames arrive; then the feed thread,
     * waited for with join; then the codec. The thread must not use a codec that is already
     * released.
     */
    private void stopLiveDecoder() {
        if (liveDecoder != null) {
            if (debugEnabled) {
                Log.d(TAG, "liveStop");
            }
            // Cleared here, so the status poll stops until a new decoder reports its size.
            SDLActivity.liveShutDown();
            liveReady = false;
            try {
                // interrupt wakes the thread if it is blocked, and join waits until it has exited.
                if (decoderThread != null) {
                    decoderThread.setStopped(true);
                    decoderThread.interrupt();
                    decoderThread.join();
                    decoderThread = null;
                }
                sampleCountK = 0L;
                liveDecoder.stop();
                liveDecoder.release();
                liveDecoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (debugEnabled) {
                    Log.d(TAG, "top:" + e.toString());
                }
                // Set to null even after an exception, so startLiveDecoder can build a new decoder
                // next time.
                liveDecoder = null;
            }
            if (debugEnabled) {
                Log.d(TAG, "liveStop end");
            }
        }
    }

    @Override
    public void onGetResult(int result) {
        if (debugEnabled) {
            Log.v(TAG, "onGetResult:live555  /" + (result == 0));
        }
        if (handler != null && result != 0) {
            handler.sendEmptyMessage(MSG_LIVE_PLAY_FAIL);
        }
    }

    /**
     * Stream units from native code, without start codes. Each is gated, given a start code, and
     * queued for the decoder thread.
     */
    @Override
    public void onGetFrame(byte[] data) {
        // Dropped before any counter changes.
        if (skipFrames) {
            if (debugEnabled) {
                Log.d(TAG, "live555:I am a mosaic");
            }
            return;
        }
        if (liveDecoder != null) {
            // The NAL unit type is the low five bits of the first byte: 7 is SPS, 8 is PPS, 5 is
            // an IDR frame.
            int nalType = data[0] & 0x1f;
            if (debugEnabled) {
                Log.w(TAG, "getframe live555 mCount_xx :" + (nalType == 5 ? "I_frame" : "P_frame")
                        + " data[0]:" + nalType + " live555Count: " + liveFrameCount + " " + data.length);
            }
            if (debugEnabled && (nalType == 7 || nalType == 8)) {
                Log.w(TAG, "getframe live555 SPS/PPS data" + ByteUtils.bytesToHex(data));
            }
            // Counts every unit that passes this point, including ones the gate below drops.
            frameCounter += 1L;
            int length = data.length;
            if (debugEnabled) {
                Log.i(TAG, "getframe live555 0");
            }
            // SPS and PPS always pass, and they move the gate forward. After a PPS the count is 2,
            // and the next non-parameter unit must be an IDR frame.
            if (nalType == 7) {
                liveFrameCount = 1L;
            } else if (nalType == 8) {
                liveFrameCount += 1L;
            } else if (liveFrameCount == 2L || delayIFrame) {
                Log.i(TAG, "live555 live555Count :" + liveFrameCount);
                // SPS/PPS之后等待关键帧
                if (nalType != 5) {
                    // Non-IDR frames are dropped while the gate is closed, so the decoder never
                    // starts on a frame it cannot decode.
                    return;
                }
                // An IDR frame opens the gate. The count moves to 3 and the switch flag is
                // cleared.
                delayIFrame = false;
                liveFrameCount += 1L;
            }
            try {
                if (debugEnabled) {
                    Log.i(TAG, "getframe onFrame:" + data.length + " " + data[0]);
                }
                // 加上起始码 00 00 00 01
                byte[] frame = new byte[length + 4];
                // The unit is copied four bytes in and the start code is written in front.
                // Example: a 100-byte unit becomes 104 bytes.
                System.arraycopy(data, 0, frame, 4, length);
                frame[0] = 0;
                frame[1] = 0;
                frame[2] = 0;
                frame[3] = 1;
                // The type is read again from frame[4], the first byte after the start code.
                if ((frame[4] & 0x1f) == 7) {
                    // An SPS that differs from the last one while the gate is active flips the
                    // decoder thread's change-head flag. Both arrays include the start code, so
                    // they are compared byte for byte.
                    if (liveFrameCount > 0L && !Arrays.equals(mSPSByte, frame)) {
                        if (debugEnabled) {
                            Log.i(TAG, "new sps delayIFrame:" + delayIFrame + " decoderThread.changehead: "
                                    + decoderThread.isChangeHead());
                        }
                        if (decoderThread.isChangeHead()) {
                            decoderThread.setChangeHead(false);
                        } else {
                            decoderThread.setChangeHead(true);
                        }
                    }
                    // The newest SPS becomes the reference for the next comparison.
                    mSPSByte = frame;
                } else if ((frame[4] & 0x1f) == 8) {
                    mPPSByte = frame;
                }
                if (debugEnabled) {
                    Log.i(TAG, "getframe putData start");
                }
                // Skipped if the decoder thread failed to start.
                if (decoderThread != null) {
                    decoderThread.putData(frame);
                }
                if (debugEnabled) {
                    Log.i(TAG, "getframe putData end");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (debugEnabled) {
                    Log.e(TAG, "printStackTrace:" + e.getMessage());
                }
                // A failure posts MSG_LIVE_RESTART, which the handler does not act on.
                handler.sendEmptyMessage(MSG_LIVE_RESTART);
            }
        }
    }

    /**
     * Hands a frame to the renderer. The first frame of a session also reveals the surface.
     */
    public void setYuvBufferToQueue(byte[] data) {
        if (glRenderer != null) {
            // firstFrame is cleared before posting, so MSG_SHOW_SURFACE is posted only once per
            // session.
            if (firstFrame) {
                firstFrame = false;
                handler.sendEmptyMessage(MSG_SHOW_SURFACE);
            }
            glRenderer.putYuvData(data);
        }
    }

    /**
     * A track was chosen in the picker or in onActivityResult. A null track clears the selection
     * but leaves the old label on screen.
     */
    @Override
    public void onMusicChanged(MusicManagerInfo music) {
        selectedMusic = music;
        // musicFragment is the picker opened by mv_name_tv.
        musicFragment.dismiss();
        if (music != null) {
            mvNameTv.setText(music.getDisplayName());
            mvDetectImg.setImageResource(R.drawable.mv_music_delect);
        }
    }

    /**
     * Result of the detection run. Detection is marked done, the size label is set, and the
     * running average is reset, since old timings belong to a different input size.
     */
    @Override
    public void onSetNetType(int netType) {
        // Clearing net-first stops computeFollowState from opening the detection dialog again.
        settings.setNetFirst(false);
        settings.setNetType(netType);
        if (netType == 0) {
            detectSize = 160;
        } else if (netType == 1) {
            detectSize = 200;
        } else if (netType == 2) {
            detectSize = 300;
        }
        // Reset so MSG_UPDATE_NCNN averages only runs at the new size.
        sumDetectTime = 0;
        detectCount = 0;
        handler.sendMessage(handler.obtainMessage(MSG_DETECTION_RESULT, Integer.valueOf(netType)));
        if (debugEnabled) {
            Log.w(TAG, "onSetNetType netFirst:" + netType + " " + settings.isNetFirst());
        }
    }

    /**
     * Ignored before the renderer exists.
     */
    @Override
    public void onSetFlipSettings(boolean horizontal, boolean vertical, int[] values) {
        if (glRenderer != null) {
            glRenderer.setFlipSettings(new FlipSettings(horizontal, vertical, values));
        }
    }

    /**
     * Copies one decoded YUV 4:2:0 frame and queues it for rendering. Such a frame is
     * width*height*3/2 bytes: 1280x720 gives 1,382,400 bytes.
     */
    @Override
    public void onSetYuvBuffer(int width, int height, byte[] data) {
        Log.i(TAG, "onSetYuvBuffer NEW outputBuffer");
        long currentTimeMillis = System.currentTimeMillis();
        byte[] yuv;
        // With the decoder's shared buffer, the frame is read from it and clear() sets the
        // position back to 0 so the next frame can be read from the start.
        if (yuvBuffer != null) {
            // The copy is sized from the width and height passed in, not from the buffer or the
            // array.
            yuv = new byte[width * height * 3 / 2];
            yuvBuffer.get(yuv);
            Log.i(TAG, "onSetYuvBuffer clear");
            ((Buffer) yuvBuffer).clear();
        } else {
            // Without a shared buffer the frame is copied from the array passed in, which must
            // hold at least width*height*3/2 bytes.
            yuv = new byte[width * height * 3 / 2];
            System.arraycopy(data, 0, yuv, 0, yuv.length);
            Log.w("onSetYuvBuffer", "changeInputSize width:" + width + "; height:" + height + "; bufferSize:"
                    + data.length);
        }
        Log.w("onSetYuvBuffer", "changeInputSize width:" + width + "; height:" + height);
        // A change in input size goes to the renderer once, and the new size becomes the baseline.
        if (glRenderer != null && (decodeWidth != width || decodeHeight != height)) {
            glRenderer.changeInputSize(width, height);
            decodeWidth = width;
            decodeHeight = height;
        }
        Log.w("onSetYuvBuffer", "setYuvBufferToQueue");
        // Optional raw dump of the frame before it is queued.
        if (saveYuvEnabled) {
            saveYUV(yuvDir, yuv);
        }
        setYuvBufferToQueue(yuv);
        Log.i(TAG, "run time onSetYuvBuffer end " + (System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * Adds to the running total for the average, then posts the latest time for display.
     */
    @Override
    public void onDetectTime(int time) {
        sumDetectTime += time;
        detectCount++;
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_NCNN, Integer.valueOf(time)));
    }

    /**
     * Takes a track picked from files. Only request 1000 with an OK result is handled, and only
     * the first path is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "The selected resultCode is:" + resultCode + "; requestCode:" + requestCode);
        // The result's paths list is read without a null check; RESULT_OK alone lets this run.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            List<String> paths = data.getStringArrayListExtra("paths");
            Log.i(TAG, "selected " + paths.size());
            Log.i(TAG, "The selected paths is:" + data.getStringExtra("path"));
            Log.i(TAG, "The selected path is:" + paths.get(0));
            File file = new File(paths.get(0));
            // Only paths containing .aac are accepted. Anything else is ignored silently.
            if (file.getAbsolutePath().contains(".aac")) {
                String name = file.getName().replace(".aac", "");
                // The display name is the file name with .aac removed. Example: song.aac shows as
                // song.
                AacInfo aacInfo = new AacInfo(0, file.getAbsolutePath(), 20, name, file.getName());
                if (debugEnabled) {
                    Log.i(TAG, "getAACListFrom aacInfo:" + aacInfo.toString());
                }
                onMusicChanged(new MusicManagerInfo(aacInfo));
            }
        }
    }

    /**
     * Takes the current camera index and moves to the next. 0 goes to 1, with 720p snapshots; 1
     * goes to 2 if the camera has a third camera, or back to 0; 2 goes to 3; 3 goes to 0. The
     * result is sent to the camera and stored.
     */
    private void setPerspectiveMode(int mode) {
        switch (mode) {
            // Switching between cameras 0 and 1 sets delayIFrame, so decoding starts again at the
            // next IDR frame.
            case 0:
                delayIFrame = true;
                use720p = true;
                perspectiveMode = 1;
                MobclickAgent.onEvent(this, "event18");
                break;
            // Without a third camera the cycle goes from camera 1 straight back to camera 0.
            case 1:
                if (cameraInfo != null && cameraInfo.hasThirdCamera()) {
                    perspectiveActive = true;
                    perspectiveMode = 2;
                    MobclickAgent.onEvent(this, "event19");
                } else {
                    perspectiveMode = 0;
                    MobclickAgent.onEvent(this, "event21");
                }
                delayIFrame = true;
                use720p = false;
                break;
            case 2:
                perspectiveActive = true;
                perspectiveMode = 3;
                MobclickAgent.onEvent(this, "event20");
                break;
            case 3:
                perspectiveActive = false;
                perspectiveMode = 0;
                MobclickAgent.onEvent(this, "event21");
                break;
            default:
                break;
        }
        // Sent even for an unknown mode; the current index then goes out again unchanged.
        sendCommand(CommandType.PERSPECTIVE, "csi_num", perspectiveMode);
        settings.setCameraId(perspectiveMode);
    }

    /**
     * Writes one frame to a new numbered file, creating the folder when needed.
     */
    public void saveYUV(String dir, byte[] data) {
        if (debugEnabled) {
            Log.w(TAG, "saveYUV:" + data.length);
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each call writes a new file, and the number goes up once per call.
        yuvFilePath = dir + yuvFileIndex + ".yuv";
        try {
            yuvOutput = new FileOutputStream(yuvFilePath);
            if (debugEnabled) {
                Log.w(TAG, "saveYUV outFile:" + yuvFilePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            yuvOutput.write(data, 0, data.length);
            yuvOutput.flush();
            if (debugEnabled) {
                Log.w(TAG, "saveYUV write data");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Increased once per call, even if opening or writing threw.
        yuvFileIndex++;
    }

    /**
     * 连接初始化线程，发送校验数据直到连接成功
     */
    private class TcpInitThread extends Thread {
        /**
         * Checked once per loop pass. setStopped from another thread takes effect after the
         * current attempt.
         */
        private boolean stopped;
        /**
         * 17-byte buffer that the constructor fills with init data from native code.
         */
        private byte[] encData = new byte[17];

        /**
         * Runs on the creating thread, so the data is ready before start().
         */
        public TcpInitThread() {
            encData = SDLActivity.getEncData(encData, encData.length);
            if (debugEnabled) {
                Log.i(TAG, "live555 TcpInitThread dst getEncData");
            }
        }

        public boolean isStopped() {
            return stopped;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        /**
         * Connects and sends the init data, trying again every 200 ms until a send works or the
         * thread is stopped.
         */
        @Override
        public void run() {
            super.run();
            if (debugEnabled) {
                Log.i(TAG, "TcpInitThread；");
            }
            // A send that works only ends this thread. The link is confirmed later in onBytes, and
            // a rejected reply starts a new thread through MSG_TCP_INIT.
            while (!stopped) {
                boolean sent = false;
                // An attempt that fails to connect falls through to the 200 ms wait.
                if (tcpClient.connect()) {
                    // Without the pass flag the init data is sent and the reply is handled in
                    // onBytes. With the flag set, the link counts as connected at once.
                    if (!SDLActivity.isPassEnc()) {
                        sent = tcpClient.sendInitData(encData);
                    } else {
                        if (debugEnabled) {
                            Log.i(TAG, "live555 followMode；MSG_TCP_CONNECTED");
                        }
                        handler.sendEmptyMessage(MSG_TCP_CONNECTED);
                        sent = true;
                    }
                }
                // The thread stops itself after the first successful send or connected post.
                if (sent) {
                    stopped = true;
                    return;
                }
                // The 200 ms wait between attempts. An interrupt only logs and the loop goes on.
                try {
                    sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

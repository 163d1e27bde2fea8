/*
 * Plays a video from the shared gallery list on a SurfaceView, with a seek bar, an elapsed/total
 * time label and play/pause, delete, next and share buttons. The launching intent gives the start
 * index, which is clamped to the list, and after that filePath and playPosition track the current
 * item. startPlayer creates or resets the single MediaPlayer and prepares it asynchronously. Its
 * prepared listener starts the 500 ms progress loop on progressHandler, and the completion and
 * error listeners stop that loop. When the surface is destroyed, the position is saved in
 * resumePosition and the player is freed; a new surface starts playback by itself only when no
 * position was saved.
 */
package com.h8.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h8.R;
import com.h8.network2.UdpController;
import com.h8.util.GalleryCache;
import com.h8.model.GalleryInfo;
import com.h8.util2.FileOpenHelper;
import com.h8.util2.TimeFormatter;
import com.h8.util2.ToastUtil;
import com.h8.tcp.TcpObservable;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class PlayerActivity extends BaseActivity {

    private final String logTag = "PlayerActivity";
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.video_seekbar)
    SeekBar videoSeekbar;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.control_img)
    ImageView controlImg;
    @BindView(R.id.delete_img)
    ImageView deleteImg;
    @BindView(R.id.next_img)
    ImageView nextImg;
    @BindView(R.id.share_img)
    ImageView shareImg;

    /**
     * Read only by shareVideo, which shows a toast instead of sharing while this reports a
     * connection.
     */
    private TcpObservable networkStatus;

    /**
     * Controls every debug log line in this class.
     */
    private static boolean debugEnabled;

    /**
     * Acquired in onResume and released in onPause, so it keeps the screen bright only while the
     * activity is in front.
     */
    private PowerManager.WakeLock wakeLock;           //电源锁
    /**
     * Held in milliseconds. surfaceDestroyed sets it, and it goes back to 0 once a player finishes
     * preparing or completes, so a nonzero value means playback was cut off and has not yet
     * restarted.
     */
    private int resumePosition = 0;     //记录中断播放时间
    private String filePath;
    private ArrayList<GalleryInfo> galleryInfos;
    private UdpController udpController;


    /**
     * Null when no player exists: before the first start, after the surface is destroyed and after
     * an error; startPlayer creates it again.
     */
    private MediaPlayer mediaPlayer;


    /**
     * Message 0 copies the player's position into the label and seek bar, then reposts itself
     * every 500 ms while a player exists, so one queued 0 keeps the loop running and removing it
     * stops the loop. Message 1 shows the finished state, as the completion listener does.
     */
    Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mediaPlayer != null) {
                        int progress = mediaPlayer.getCurrentPosition();
                        updateTimeLabel(progress, mediaPlayer.getDuration());
                        // The seek bar counts whole seconds, matching the max set in onPrepared;
                        // for example, 61,750 ms shows as 61.
                        videoSeekbar.setProgress(toSeconds(progress));
                        sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    controlImg.setImageResource(R.drawable.src_play);
                    resumePosition = 0;
                    progressHandler.removeMessages(0);
                    updateTimeLabel(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                    videoSeekbar.setProgress(toSeconds(mediaPlayer.getDuration()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Views are bound before loadVideoInfo writes the title. Playback does not start here but in
     * the surface callback registered by bindListeners.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        networkStatus = TcpObservable.getInstance(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen fully lit during playback; ON_AFTER_RELEASE keeps it lit
        // a little longer after release instead of dimming at once.
        wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, "PlayerActivity");
        loadVideoInfo();
        if (debugEnabled) {
            Log.d(logTag, "filePath:" + filePath);
        }
        udpController = UdpController.getInstance();
        bindListeners();
    }

    private int playPosition = 0;//当前播放位置

    /**
     * Reads the "image_index" extra (default 0) and moves an index past the end back to the last
     * item; for example, 7 with 5 items becomes 4. With an empty list, filePath stays null and the
     * title is not set, but the label still shows 0/0.
     */
    private void loadVideoInfo() {
        Intent intent = getIntent();
        playPosition = intent.getIntExtra("image_index", 0);
        galleryInfos = GalleryCache.getInstance().getGalleryList();
        if (galleryInfos.size() > 0) {
            if (debugEnabled) {
                Log.d(logTag, "getBundle called:" + playPosition + " "
                        + galleryInfos.toString());
            }
            if (playPosition >= galleryInfos.size()) {
                playPosition = galleryInfos.size() - 1;
            }
            filePath = galleryInfos.get(playPosition).getPath();
            titleTv.setText(galleryInfos.get(playPosition).getName());
        }
        updateTimeLabel(0, 0);
    }

    /**
     * Duration in ms of the last prepared video, -1 until one has been prepared; it lets a seek
     * restart playback after the player has been freed.
     */
    private int videoDuration = -1;

    private void bindListeners() {
        surfaceView.getHolder().addCallback(surfaceCallback);
        videoSeekbar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Puts the play icon back; the prepared listener switches to the pause icon once a player
     * actually starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        udpController.resume(null);
        controlImg.setImageResource(R.drawable.src_play);
        if (debugEnabled) {
            Log.d(logTag, "onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        udpController.pause();
        // Clearing every message stops the progress loop, so it does not touch the player or the
        // views while the activity is paused.
        progressHandler.removeCallbacksAndMessages(null);
        if (debugEnabled) {
            Log.d(logTag, "onPause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (debugEnabled) {
            Log.d(logTag, "onDestroy");
        }
    }

    /**
     * One handler for all five buttons, chosen by view id.
     */
    @OnClick({R.id.back_img, R.id.control_img, R.id.delete_img, R.id.next_img, R.id.share_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                PlayerActivity.this.onBackPressed();
                break;
            case R.id.control_img:
                // No player means the surface was torn down or an error occurred, so a new one is
                // built and starts from the saved position.
                if (mediaPlayer == null) {
                    if (debugEnabled){
                        Log.d(logTag, "play_img mediaPlayer == null");
                    }
                    startPlayer(resumePosition);
                    break;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (debugEnabled){
                        Log.d(logTag, "play_img pause");
                    }
                    controlImg.setImageResource(R.drawable.src_play);
                    progressHandler.removeMessages(0);
                } else {
                    if (debugEnabled){
                        Log.d(logTag, "play_img resume ");
                    }
                    resumePlayback();
                }
                break;
            case R.id.delete_img:
                int currentIndex = playPosition;
                if (debugEnabled) {
                    Log.d(logTag, " delete_img  "
                            + " playPosition :" + playPosition + "; galleryInfos.size():"
                            + galleryInfos.size());
                }
                // Deleting the last item moves to the one before it, any other plays the one that
                // moves up into its place. For example, with 3 items, deleting index 2 plays index
                // 1. Only deleting the only item closes the screen.
                if (playPosition == galleryInfos.size() - 1) {
                    --playPosition;
                }

                if (galleryInfos.size() > 1) {
                    // currentIndex keeps the deleted item's index, because playPosition may
                    // already have moved back one. The file is removed from storage and from the
                    // list before the next item is loaded.
                    File file = new File(galleryInfos.get(currentIndex).getPath());
                    file.delete();
                    galleryInfos.remove(currentIndex);
                    filePath = galleryInfos.get(playPosition).getPath();
                    titleTv.setText(galleryInfos.get(playPosition).getName());
                    startPlayer(0);
                } else {
                    File file = new File(galleryInfos.get(currentIndex).getPath());
                    file.delete();
                    galleryInfos.remove(currentIndex);
                    PlayerActivity.this.onBackPressed();
                }
                break;
            case R.id.next_img:
                // On the last item this shows a toast and stays put; otherwise it moves one item
                // forward and plays from 0.
                if (playPosition == galleryInfos.size() - 1) {
                    ToastUtil.showToast(getApplicationContext(), R.string.last_video);
                    return;
                }
                ++playPosition;
                filePath = galleryInfos.get(playPosition).getPath();
                titleTv.setText(galleryInfos.get(playPosition).getName());
                startPlayer(0);
                break;
            case R.id.share_img:
                // Records an analytics event before the share attempt.
                MobclickAgent.onEvent(PlayerActivity.this, "event22");
                shareVideo("share", "", galleryInfos.get(playPosition).getPath());
                break;
        }
    }

    /**
     * Returns with a toast while networkStatus reports a connection; otherwise it hands the file
     * and content to FileOpenHelper.
     */
    public void shareVideo(String title, String content, String filePath) {
        if (networkStatus.isConnected()) {
            ToastUtil.showToast(PlayerActivity.this, R.string.switch_valid_network);
            return;
        }
        File f = new File(filePath);
        FileOpenHelper.shareFile(this, f, content);
    }


    /**
     * Restarts a paused player from its own position; the seek-bar-derived value goes only to the
     * log. It returns at once when the seek bar max is 0, which is the case before any video has
     * been prepared or for a video under one second, since the max is duration/1000.
     */
    public void resumePlayback() {
        if (videoSeekbar.getMax() == 0) {
            return;
        }
        int value = (int) ((long) videoSeekbar.getProgress() * mediaPlayer.getDuration()
                / videoSeekbar.getMax());
        if (debugEnabled) {
            Log.d(logTag, "resumePlay" + value);
        }
        mediaPlayer.start();
        progressHandler.removeMessages(1);
        // The check keeps a second 0 out of the queue, which would otherwise run two refresh loops
        // at once.
        if (!progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }

        controlImg.setImageResource(R.drawable.src_suspended);
    }

    /**
     * Pauses, stops and releases the player, then sets the field to null; with no player it does
     * nothing.
     */
    protected void stopPlayer() {
        if (debugEnabled){
            Log.d(logTag, "stop");
        }
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (debugEnabled){
            Log.d(logTag, " mediaPlayer stop");
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Creates a player or reuses the existing one, points it at filePath and the surface, and
     * prepares it asynchronously, so it returns before playback begins. position is in ms; the
     * prepared listener starts playback and seeks there. Exceptions during setup are printed and
     * swallowed, leaving the button and the progress loop as they were.
     */
    protected void startPlayer(final int position) {
        if (debugEnabled){
            Log.d(logTag, "play  " + position);
        }
        progressHandler.removeMessages(1);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset() puts a reused player back in its idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            if (debugEnabled){
                Log.i(logTag, "开始装载");
            }
            mediaPlayer.prepareAsync();
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            if (debugEnabled){
                                Log.i(logTag, "装载完成");
                            }
                            mediaPlayer.start();
                            // For example, position 9,600 with duration 10,000 gives 10,100 ≥
                            // 10,000, so seek becomes 0.
                            int seek = position;
                            if (position + 500 >= mediaPlayer
                                    .getDuration()) { // 接近结尾时从头开始播放
                                seek = 0;
                            }
                            mediaPlayer.seekTo(seek);
                            // Whole seconds; for example, 125,400 ms gives a max of 125, matching
                            // toSeconds for the progress value.
                            videoSeekbar.setMax(mediaPlayer.getDuration() / 1000);
                            videoDuration = mediaPlayer.getDuration();
                            if (debugEnabled){
                                Log.i(logTag,
                                        "setMax"
                                                + mediaPlayer.getDuration());
                            }
                            updateTimeLabel(seek, mediaPlayer.getDuration());
                            resumePosition = 0;
                            progressHandler.sendEmptyMessage(0);
                            controlImg.setImageResource(R.drawable.src_suspended);
                        }
                    });

            // Stops the progress loop and pins the label and seek bar to the full duration. The
            // player is kept, so a control tap goes to resumePlayback.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (debugEnabled){
                        Log.i(logTag,
                                "setOnCompletionListener:"
                                        + mp.getCurrentPosition() + " / "
                                        + mp.getDuration());
                    }
                    controlImg.setImageResource(R.drawable.src_play);
                    resumePosition = 0;

                    progressHandler.removeMessages(0);
                    updateTimeLabel(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                    videoSeekbar.setProgress(toSeconds(mediaPlayer.getDuration()));
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (debugEnabled){
                        Log.i(logTag, " onError:"
                                + mediaPlayer.getDuration());
                    }
                    // Frees the player so the next control tap rebuilds it from filePath. A player
                    // in its error state takes release() but not stop(). Handled here, so the
                    // completion listener does not run on the freed player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    progressHandler.removeMessages(0);
                    controlImg.setImageResource(R.drawable.src_play);
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both arguments are in ms; each is cut to whole seconds and formatted into the time_indicator
     * string.
     */
    private void updateTimeLabel(int progress, int duration) {
        String result = getString(R.string.time_indicator,
                TimeFormatter.formatDuration(toSeconds(progress)),
                TimeFormatter.formatDuration(toSeconds(duration)));
        timeTv.setText(result);
    }

    /**
     * Truncates toward zero; for example, 1,999 ms gives 1.
     */
    private int toSeconds(int milliseconds) {
        return (int) (milliseconds / 1000.0f);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // A player can't render without its surface, so its position is saved in resumePosition
        // and it is released. The field goes null so the control button builds a new one.
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (debugEnabled){
                Log.i(logTag, "SurfaceHolder 被销毁");
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                resumePosition = mediaPlayer.getCurrentPosition();
                if (debugEnabled){
                    Log.i(logTag,
                            "stop 被销毁");
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            if (debugEnabled){
                Log.i(logTag, "SurfaceHolder 被创建"
                        + resumePosition + " "
                        + (mediaPlayer == null));
            }
            // With a saved position, the user resumes with the control button or a seek instead.
            if (resumePosition > 0) { //有中断位置时不自动播放
                if (debugEnabled){
                    Log.d(logTag,
                            "SurfaceHolder 被创建" + " pause");
                }
                return;
            }
            startPlayer(0);
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            if (debugEnabled){
                Log.i(logTag, "SurfaceHolder 大小被改变");
            }
        }
    };

    /**
     * Only the end of a drag acts; the seek bar's seconds are scaled back to ms by duration / max.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer == null || seekBar.getMax() == 0) {
                // With no player, a seek restarts playback at the chosen point only if a position
                // was saved and a duration is known; for example, progress 30 of max 120 with
                // videoDuration 120,500 gives 30,125 ms.
                if (resumePosition > 0 && videoDuration > 0) {
                    int value = (int) ((long) seekBar.getProgress() * videoDuration
                            / seekBar.getMax());
                    startPlayer(value);
                }
                return;
            }
            // The product is computed in long: progress × duration passes 2,147,483,647 near the
            // end of a video longer than about 24 minutes.
            int value = (int) ((long) seekBar.getProgress() * mediaPlayer.getDuration()
                    / seekBar.getMax());
            if (debugEnabled){
                Log.i(logTag, "value:" + value);
            }
            // Seeking also starts playback, so dragging on a paused video resumes it.
            mediaPlayer.seekTo(value);
            mediaPlayer.start();
            progressHandler.removeMessages(1);
            if (!progressHandler.hasMessages(0)) {
                progressHandler.sendEmptyMessage(0);
            }
            controlImg.setImageResource(R.drawable.src_suspended);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

    };


}

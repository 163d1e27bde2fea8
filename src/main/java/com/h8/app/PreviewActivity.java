/*
 * Plays a list of recorded clips from the launching intent, one after another, on a SurfaceView,
 * with a segmented seek bar, a pause/play button and a delete button. Playback begins only when
 * the surface is created. When the surface is destroyed, the player is released and its position
 * is kept, so a new surface resumes from there. startPlayback reuses one shared MediaPlayer per
 * clip and prepares it asynchronously; completion moves to the next clip with wrap-around, and a
 * single clip loops instead. A self-rescheduling handler message pushes the position to the seek
 * bar and time label once a second, and the wake lock is held only between onResume and onPause.
 */
package com.h8.app;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h8.R;
import com.h8.model.GalleryInfo;
import com.h8.util.PlaybackController;
import com.h8.util2.AnimationHolder;
import com.h8.view.PreviewSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PreviewActivity extends BaseActivity {

    private static boolean debug = true;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;

    @BindView(R.id.index_total_tv)
    TextView indexTotalTv;
    @BindView(R.id.mv_cancel_img)
    ImageView mvCancelImg;
    @BindView(R.id.delete_img)
    ImageView deleteImg;
    @BindView(R.id.control_img)
    ImageView controlImg;
    private MediaPlayer mediaPlayer;

    private final String tag = "PreviewActivity";

    private String currentPath;
    private PowerManager.WakeLock wakeLock;
    private PlaybackController playbackController;
    private AnimationHolder animations;
    private PreviewHandler handler;
    /**
     * False from each reset until onPrepared runs; the control button restarts a stopped player
     * only when this is true.
     */
    private boolean prepared;
    @BindView(R.id.preview_seekbar)
    PreviewSeekBar previewSeekbar;

    private List<GalleryInfo> galleryList;
    /**
     * Index into galleryList of the clip currently loaded in the player; the seek bar and the
     * delete button both depend on it.
     */
    private int playIndex = 0;
    /**
     * Milliseconds captured in surfaceDestroyed and passed to startPlayback by surfaceCreated, so
     * a recreated surface resumes mid-clip.
     */
    private int savedPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        playbackController = PlaybackController.getInstance();

        // Only created here; onResume acquires it and onPause releases it, so the screen stays
        // bright just while the activity is in front.
        this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE,
                        tag);
        initPlaylist();
        handler = new PreviewHandler();

        animations = AnimationHolder.getInstance(this);
        updateIndexText(0, 0);
        // Nothing plays until the surface exists, because the player needs the holder as its
        // display.
        bindSurfaceCallback();
    }


    @SuppressWarnings("unchecked")
    private void initPlaylist() {
        playIndex = 0;
        //get bundle object from intent
        galleryList = getIntent().getParcelableArrayListExtra("image_urls");
        // This loop only logs each entry; the playIndex it prints stays 0.
        for (int i = 0; i < galleryList.size(); i++)
            if (debug)
                Log.w(tag, "getBundle called:" + playIndex + " " + galleryList.get(i).toString());
        // The intent must carry at least one clip, since the first path is read unconditionally.
        currentPath = galleryList.get(playIndex).getPath();

        // The seek bar receives the whole list so it can lay out one segment per clip.
        previewSeekbar.setDurationPlayer(galleryList);
        previewSeekbar.setPreviewSeekBarListener(new PreviewSeekBar.ProgressListener() {

            @Override
            public void onTouchDown(int currentPlayIndex, float progress) {
                // Stops the once-a-second tick so progress updates do not fight the finger while
                // dragging.
                handler.removeMessages(0);
            }

            @Override
            public void onTouchUp(int currentPlayIndex, float progress) {
                if (debug)
                    Log.w(tag, "mediaPlayer onSeekBarStop:" + currentPlayIndex + " " + progress);

                // Progress is treated as milliseconds within the touched clip. Dropping inside the
                // loaded clip seeks in place; otherwise that clip is loaded. For example,
                // releasing on segment 2 at 1500 while clip 0 plays sets playIndex to 2 and starts
                // clip 2 at 1500 ms.
                if (playIndex == currentPlayIndex) {
                    mediaPlayer.seekTo((int) progress);
                    mediaPlayer.start();
                    // Restarts the tick that onTouchDown removed.
                    handler.sendEmptyMessage(0);
                    controlImg.setImageResource(R.drawable.yulan_stop);
                } else {
                    playIndex = currentPlayIndex;
                    startPlayback(galleryList.get(currentPlayIndex).getPath(), (int) progress);
                }
            }
        });
    }

    /**
     * Both callers pass whole seconds, obtained by integer division of milliseconds by 1000.
     */
    public void updateIndexText(int current, int total) {
        String text = getString(R.string.index_total, current, total);
        indexTotalTv.setText(text);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(tag, "surfaceCreated");
            startPlayback(galleryList.get(playIndex).getPath(), savedPosition);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Read before release so surfaceCreated can resume at this point.
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field makes the next startPlayback build a new player and ends the tick
            // chain at its next run.
            mediaPlayer = null;
        }
    };


    private void bindSurfaceCallback() {
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    private void startPlayback(String path, final int position) {
        Log.i(tag, "play path:" + path);
        try {
            // One player is reused across clips; reset returns it to the idle state so a new data
            // source can be set.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            // Until this clip is prepared the control button may not start it.
            prepared = false;
            // The pause icon is shown up front, as the clip will start itself once prepared.
            controlImg.setImageResource(R.drawable.yulan_stop);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置显示视频显示在SurfaceView上
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            // On preparation, the player seeks to the requested offset and starts. The hasMessages
            // check keeps a single tick chain, so updates stay at one per second.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();

                    if (!handler.hasMessages(0)) {
                        handler.sendEmptyMessage(0);
                    }

                    updateIndexText(mediaPlayer.getCurrentPosition() / 1000, mediaPlayer.getDuration() / 1000);
                    prepared = true;
                }
            });

            // A single clip repeats by itself; with several clips, completion advances through
            // playNext.
            if (galleryList.size() == 1)
                mediaPlayer.setLooping(true);
            else
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//监听mediaplayer播放完毕的时候的动作
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (debug)
                            Log.d(tag, "setOnCompletionListener onResume playIndex:" + playIndex);
                        playNext();
                    }
                });

        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be set, the play icon is shown.
            controlImg.setImageResource(R.drawable.yulan1_play);
        }

    }

    /**
     * Wraps to the start: with 3 clips, index 2 becomes 3, which equals the size, so playback
     * restarts at 0.
     */
    private void playNext() {
        playIndex++;
        if (playIndex == galleryList.size())
            playIndex = 0;
        startPlayback(galleryList.get(playIndex).getPath(), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.wakeLock.acquire();
        // Restarts the tick that onPause removed; without a player it stops at once.
        handler.sendEmptyMessage(0);
        if (debug)
            Log.d(tag, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        // Clears every pending tick so nothing touches the player while the activity is in the
        // background.
        handler.removeCallbacksAndMessages(null);
        if (debug)
            Log.d(tag, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (debug)
            Log.d(tag, "onDestroy");

    }



    @OnClick({R.id.mv_cancel_img, R.id.delete_img, R.id.control_img, R.id.surface_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mv_cancel_img:
                // Clicks are ignored while the seek bar is being dragged.
                if (!previewSeekbar.isTouching()) {
                    //取消
                    MobclickAgent.onEvent(this, "event26");
                    onBackPressed();
                }

                break;
            case R.id.delete_img:
                //删除当前片段
                if (!previewSeekbar.isTouching()) {
                    // A clip still preparing is not playing and takes no pause.
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.pause();
                    // Deleting the only clip removes its file and closes the screen.
                    if (galleryList.size() == 1) {
                        new File(galleryList.get(0).getPath()).delete();
                        finish();
                    } else {
                        // The seek bar segment and the file are removed while playIndex still
                        // points at the deleted clip. After the list removal, the same index names
                        // the following clip. For example, with 3 clips, deleting index 2 leaves a
                        // size of 2, so playIndex wraps to 0.
                        previewSeekbar.removeSegment(playIndex);
                        new File(galleryList.get(playIndex).getPath()).delete();
                        galleryList.remove(playIndex);

                        if (playIndex == galleryList.size())
                            playIndex = 0;
                        startPlayback(galleryList.get(playIndex).getPath(), 0);
                    }
                    MobclickAgent.onEvent(this, "event27");

                }

                break;
            case R.id.control_img:
                //控制区域，暂停或者播放
                if (previewSeekbar.isTouching() || mediaPlayer == null)
                    return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    controlImg.setImageResource(R.drawable.yulan1_play);
                } else if (prepared) {
                    mediaPlayer.start();
                    controlImg.setImageResource(R.drawable.yulan_stop);
                }

                break;
            case R.id.surface_view:
                break;
        }
    }

    /**
     * Each message with what 0 reposts itself one second later while a player exists. The chain
     * keeps running while paused, but it updates the UI only during playback.
     */
    public class PreviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (mediaPlayer != null) {
                        if (debug) {
                            Log.i(tag, "mediaPlayer.getDuration(): " + mediaPlayer.getCurrentPosition());
                        }
                        if (mediaPlayer.isPlaying()) {
                            //progress    歌曲当前播放时间
                            previewSeekbar.setProgress(playIndex, mediaPlayer.getCurrentPosition());
                            updateIndexText(mediaPlayer.getCurrentPosition() / 1000, mediaPlayer.getDuration() / 1000);
                        }
                        // The chain stops only when the player is nulled or onPause and
                        // onTouchDown remove the messages.
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    }

}

/*
 * Plays three short sound effects from raw resources through a SoundPool singleton. loadSounds
 * must run first, since each sample id stays -1 until it has been loaded. The public play methods
 * post message codes 1 to 3 to a main-looper Handler, which maps each code to its sample id.
 * playSound scales the volume by the music stream's current level. release frees the pool and
 * clears the singleton, so a later getInstance builds a fresh player.
 */
package com.h8.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.h8.R;

public class SoundEffectPlayer implements SoundPool.OnLoadCompleteListener {

    private static SoundEffectPlayer instance;

    private SoundPool soundPool;
    private Context context;
    private Handler handler;
    private AudioManager audioManager;

    /**
     * -1 marks a sample that has not been loaded.
     */
    private int cameraSoundId = -1;
    private int diSoundId = -1;
    private int pendingSoundId = -1;
    private int streamId = -1;
    private int diVideoSoundId = -1;
    private boolean loaded = false;

    public SoundEffectPlayer(Context context) {
        this.context = context;
        // Allows up to 16 streams at once on the music stream, with quality 0.
        this.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The main looper runs play requests from any thread on the main thread, in the order they
        // were posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        playSound(cameraSoundId);
                        break;
                    case 2:
                        playSound(diSoundId);
                        break;
                    case 3:
                        playSound(diVideoSoundId);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static synchronized SoundEffectPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundEffectPlayer(context);
        }
        return instance;
    }

    public void loadSounds() {
        // Loading is asynchronous, and onLoadComplete fires once for each sample.
        cameraSoundId = soundPool.load(context, R.raw.camera, 0);
        diSoundId = soundPool.load(context, R.raw.di, 0);
        diVideoSoundId = soundPool.load(context, R.raw.di_video, 0);
    }

    private void playSound(int soundId) {
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: at level 5 of a maximum 15, both channels play at about 0.33. Priority is 1,
        // loop 0 plays the sample once, and rate 1.0 is normal speed.
        float volume = currentVolume / maxVolume;
        streamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }


    public void release() {
        if (cameraSoundId != -1) {
            soundPool.unload(cameraSoundId);
            soundPool.release();
            cameraSoundId = -1;
        }
        if (diSoundId != -1) {
            soundPool.unload(diSoundId);
            diSoundId = -1;
        }
        if (pendingSoundId != -1) {
            soundPool.unload(pendingSoundId);
            pendingSoundId = -1;
        }
        if (instance != null) {
            soundPool.release();
        }
        // Cleared so that the next getInstance builds a new player with a new pool.
        instance = null;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.loaded = true;
        // Code 0 matches no case in handleMessage, so this message plays nothing.
        handler.sendEmptyMessage(0);
    }

    public void playCameraSound() {
        // Codes 1, 2 and 3 map to the camera, di and di_video samples.
        handler.sendEmptyMessage(1);
    }

    public void playDiSound() {
        handler.sendEmptyMessage(2);
    }

    public void playDiVideoSound() {
        handler.sendEmptyMessage(3);
    }
}

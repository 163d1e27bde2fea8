package com.h8.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class PlaybackController {
    private static PlaybackController instance;
    private static MediaPlayer mediaPlayer;

    /**
     * The MediaPlayer is created together with the first instance and shared by all later calls.
     */
    public static PlaybackController getInstance(){
        if (instance == null) {
            instance = new PlaybackController();
            mediaPlayer = new MediaPlayer();
        }
        return instance;
    }

    public void play(String path){
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once, and playback starts in onPrepared. Looping, set before
            // start, applies once it begins.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void pause(){
        // Pausing a player that has nothing playing throws, e.g. when a list closes without a preview.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop(){
        // Stops and releases only while playing. A paused player is left as is. A released
        // player can't play again, so a new one takes its place for the next play.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
    }
}

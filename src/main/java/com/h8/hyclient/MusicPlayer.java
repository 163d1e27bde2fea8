/*
 * Plays one audio path at a time on a single static MediaPlayer and loops it. It also offers pause
 * and a check for whether it is playing.
 */
package com.h8.hyclient;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * a mediaPlayer class
 */
public class MusicPlayer {
    private static MediaPlayer mediaPlayer;

    /**
     * The MediaPlayer is created with the first instance and shared by all later ones.
     */
    public MusicPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public void play(String path){
        // reset puts the shared player back to idle, so a new source can be set even while another
        // track plays. prepare then blocks the calling thread until the source is ready.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }catch (IOException e){
            // On an IOException the player is left unstarted and the error is only logged.
            e.printStackTrace();
            Log.e("MainActivity", "start " + e.toString());
        }
    }

    public void pause(){
        mediaPlayer.pause();
    }

    public boolean isPlaying(){
        return mediaPlayer.isPlaying();
    }
}

package com.h8.mv;

import com.h8.model.MusicManagerInfo;

/**
 * The "use this track" action of the music lists: the chosen track goes to every
 * MusicChangeListener, the main screen among them, which takes it for the MV recording.
 */
public class MusicPlayManager {
    private static MusicPlayManager instance;

    public static MusicPlayManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayManager();
        }
        return instance;
    }

    public void play(MusicManagerInfo info) {
        MusicChangeDispatcher.getInstance().notifyChanged(info);
    }
}

/*
 * Keeps one process-wide list of MusicChangeListener objects and forwards each changed song to all
 * of them in registration order.
 */
package com.h8.mv;

import com.h8.model.MusicManagerInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicChangeDispatcher {

    private static MusicChangeDispatcher instance;

    private List<MusicChangeListener> listeners;
    public static MusicChangeDispatcher getInstance() {
        if (instance == null) {
            instance = new MusicChangeDispatcher();
        }
        return instance;
    }
    public MusicChangeDispatcher() {
        listeners = new ArrayList<>();
    }
    /**
     * Listeners run synchronously on the caller's thread; a listener added twice is called twice.
     */
    public void notifyChanged(MusicManagerInfo changedMusic) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMusicChanged(changedMusic);
        }
    }
    public void addListener(MusicChangeListener listener) {
        listeners.add(listener);
    }
    public void removeListener(MusicChangeListener listener) {
        listeners.remove(listener);
    }
}

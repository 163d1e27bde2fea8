/*
 * Callback that receives a song when MusicChangeDispatcher reports a change.
 */
package com.h8.mv;

import com.h8.model.MusicManagerInfo;

public interface MusicChangeListener {
    void onMusicChanged(MusicManagerInfo changedMusic);
}

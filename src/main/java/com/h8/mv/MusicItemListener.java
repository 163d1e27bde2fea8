/*
 * Callbacks a song list adapter fires for favorite toggles, item clicks and download requests.
 */
package com.h8.mv;

import com.h8.model.MusicManagerInfo;

public interface MusicItemListener {
    void onFavoriteToggled(MusicManagerInfo musicItem);
    void onItemClicked(MusicManagerInfo musicItem);

    void onDownloadRequested(int position, MusicManagerInfo info);
}

package com.h8.util2;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a new photo or video file to the phone's media store, so the gallery apps show it.
 */
public class MediaScanner {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}

/*
 * Wraps an ObbHelper for callers. It passes every status the helper reports on to one
 * StatusListener. It also resolves file names against the unpacked expansion folder. The listener
 * must be set before release starts preparation, or results are dropped.
 */
package com.h8;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class ResourcesHelper implements ObbHelper.ObbCallback {

    public interface StatusListener {
        void onStatus(int status);
    }

    private ObbHelper obbHelper;
    private Context context;
    private StatusListener listener;

    public ResourcesHelper(Context context) {
        this.context = context;
        obbHelper = new ObbHelper(this);
    }

    @Override
    public void onResult(int status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public String getObbResourcePath(Context context, String filename) {
        // The folder ends in a slash, so filename is appended as is. A missing file is only
        // logged, and the path is still returned.
        String resourcePath = obbHelper.getObbFolder(context) + filename;
        if (!new File(resourcePath).exists()) {
            Log.e("ResourcesHelper", "ObbFile Path ERROR!");
        }
        return resourcePath;
    }

    public void release() {
        obbHelper.prepareObb(context);
    }
}

package com.h8.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/**
 * Hands a photo or video to other apps through the system share chooser.
 */
public class FileOpenHelper {

    /**
     * The file goes as a file:// stream, which needs the empty VmPolicy that PlayerActivity also
     * sets. A .mp4 is sent as video/mp4, anything else as image/jpeg, with text as the message.
     */
    public static void shareFile(Context context, File file, String text) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}

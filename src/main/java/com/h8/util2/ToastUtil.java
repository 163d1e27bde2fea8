/*
 * Shows short toasts through one shared Toast. The first call creates it, and later calls only
 * reset its duration and text, so every call reuses the same object. A null context shows nothing.
 */
package com.h8.util2;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(resId);
        }

        toast.show();
    }
}

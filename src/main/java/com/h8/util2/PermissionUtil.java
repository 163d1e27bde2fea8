/*
 * Checks runtime permissions and requests them when needed. checkPermissions returns true when
 * nothing has to be asked for. Otherwise it starts a request with code 1 and returns false, and
 * the caller waits for the permission result callback.
 */
package com.h8.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class PermissionUtil {

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean anyDenied(Context context, String... permissions) {
        for (String permission : permissions) {
            if (isDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean isDenied(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean checkPermissions(Activity activity, String[] permissions){
        //没有权限,则请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.anyDenied(activity, permissions)){
            // The whole array is requested again even if only one permission is denied.
            activity.requestPermissions(permissions, 1);
            return false;
        }
        return true;
    }
}

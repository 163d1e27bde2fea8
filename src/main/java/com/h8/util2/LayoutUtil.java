package com.h8.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class LayoutUtil {

    private static Rect screenRect;

    // 将布局适配到屏幕大小
    public static ViewGroup.LayoutParams fitLayoutToScreen(Activity activity, FrameLayout layout) {
        // Each call measures the display again, so a new layout or a rotated screen is fitted.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        // The layout's own params are changed in place to the full display size.
        ViewGroup.LayoutParams screenLayoutParams = layout.getLayoutParams();
        screenLayoutParams.width = dm.widthPixels;
        screenLayoutParams.height = dm.heightPixels;
        return screenLayoutParams;
    }
}

package com.h8.gesture;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Passes PREFER_ARGB_8888 to the builder handed to applyOptions.
 */
public class ArgbGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }
}

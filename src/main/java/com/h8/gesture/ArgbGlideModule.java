package com.h8.gesture;

import android.content.Context;

import com.a.a.f_2;

/**
 * Passes PREFER_ARGB_8888 to the builder handed to a().
 */
public class ArgbGlideModule extends com.a.a.e.a_2 {
    @Override
    public void a(Context context, f_2 builder) {
        builder.a(com.a.a.c.b_2.PREFER_ARGB_8888);
    }
}

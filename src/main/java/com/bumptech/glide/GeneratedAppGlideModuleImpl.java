package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.h8.gesture.ArgbGlideModule;
import com.h8.gesture.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's hook into Glide, which Glide loads under this name when it starts (Glide's annotation
 * processor would write it; the build runs none): it applies the app module ArgbGlideModule and
 * makes every request manager a GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final ArgbGlideModule appGlideModule = new ArgbGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
                return new GlideRequestManager(glide, lifecycle, treeNode);
            }
        };
    }
}

/*
 * Glide request manager whose builders are TypedRequestBuilder instances and whose stored default
 * options are a RequestOptionsWrapper. as() creates the typed builder itself, so the other builder
 * methods only narrow the superclass result. setRequestOptions makes sure the options handed to
 * the superclass have the wrapper type.
 */
package com.h8.gesture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The overrides return TypedRequestBuilder instead of the superclass type.
 */
public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(
            @NonNull Glide glide,
            @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @NonNull
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Every typed builder gets this manager and the inherited field glide.
        return new TypedRequestBuilder<ResourceType>(glide, this, resourceClass);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // This cast holds only while the superclass builds this builder through as().
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> load(Object model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Wraps the given options in a {@link RequestOptionsWrapper} before passing them on.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof RequestOptionsWrapper) {
            super.setRequestOptions(requestOptions);
        } else {
            // Plain RequestOptions are copied into a fresh wrapper through apply, so the stored
            // object is a wrapper and later chained calls on it keep that type.
            super.setRequestOptions(new RequestOptionsWrapper().apply(requestOptions));
        }
    }
}

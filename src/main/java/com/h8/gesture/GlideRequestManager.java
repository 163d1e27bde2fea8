package com.h8.gesture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.l;

/**
 * The one-letter overrides route to named methods that return TypedRequestBuilder instead of the
 * superclass type.
 */
public final class GlideRequestManager extends l {
    @Override
    public com.a.a.k a(Class resourceClass) {
        return createTyped(resourceClass);
    }

    @Override
    public com.a.a.k a(Object model) {
        return load(model);
    }

    @Override
    public com.a.a.k g() {
        return asBitmap();
    }

    @Override
    public com.a.a.k h() {
        return asDrawable();
    }

    public GlideRequestManager(
            @NonNull e_2 glide,
            @NonNull com.a.a.d.h lifecycle,
            @NonNull m treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @NonNull
    public <ResourceType> TypedRequestBuilder<ResourceType> createTyped(
            @NonNull Class<ResourceType> resourceClass) {
        // Every typed builder gets this manager and the inherited field a.
        return new TypedRequestBuilder<ResourceType>(a, this, resourceClass);
    }

    @NonNull
    public TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder<Bitmap>) super.g();
    }

    @NonNull
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.h();
    }

    @NonNull
    public TypedRequestBuilder<Drawable> load(Object model) {
        return (TypedRequestBuilder<Drawable>) super.a(model);
    }

    /**
     * Wraps the given options in a {@link RequestOptionsWrapper} before passing them on.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void a(@NonNull com.a.a.g.d requestOptions) {
        // Options that are already wrapped pass through unchanged. Any others are copied into a
        // new RequestOptionsWrapper through apply, so later chained calls return the wrapper type.
        if (requestOptions instanceof RequestOptionsWrapper) {
            super.a(requestOptions);
        } else {
            super.a(new RequestOptionsWrapper().apply(requestOptions));
        }
    }
}

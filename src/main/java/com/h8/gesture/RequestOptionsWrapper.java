/*
 * Request options type that GlideRequestManager stores as its defaults, so options read back from
 * it can be chained without losing the wrapper type. Each override adds nothing beyond the cast.
 * The casts hold because the superclass returns this object, or a clone of it that keeps its
 * runtime class.
 */
package com.h8.gesture;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

/**
 * Each override calls the superclass version and casts the result back to RequestOptionsWrapper,
 * so chained calls keep this type.
 */
public final class RequestOptionsWrapper extends RequestOptions {

    /**
     * The cast only holds while the superclass result is this object or another
     * RequestOptionsWrapper; otherwise it throws ClassCastException.
     */
    @Override
    public RequestOptionsWrapper clone() {
        return (RequestOptionsWrapper) super.clone();
    }

    @Override
    public RequestOptionsWrapper sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1 here; 0.5 loads the image at half the target's
        // size.
        return (RequestOptionsWrapper) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptionsWrapper signature(com.bumptech.glide.load.Key signature) {
        return (RequestOptionsWrapper) super.signature(signature);
    }

    @Override
    public RequestOptionsWrapper override(int overrideWidth, int overrideHeight) {
        // Fixes the load size in pixels instead of using the size the target measures.
        return (RequestOptionsWrapper) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public <T> RequestOptionsWrapper optionalTransform(Class<T> resourceClass, Transformation<T> transformation) {
        // Applies the transformation only to resources of the given class.
        return (RequestOptionsWrapper) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public RequestOptionsWrapper format(DecodeFormat decodeFormat) {
        return (RequestOptionsWrapper) super.format(decodeFormat);
    }

    @Override
    public RequestOptionsWrapper downsample(DownsampleStrategy strategy) {
        return (RequestOptionsWrapper) super.downsample(strategy);
    }

    @Override
    public RequestOptionsWrapper priority(Priority priority) {
        return (RequestOptionsWrapper) super.priority(priority);
    }

    /**
     * transform(Transformation) and optionalTransform(Transformation) are different methods. Keep
     * the two apart when editing.
     */
    @Override
    public RequestOptionsWrapper transform(Transformation<Bitmap> transformation) {
        return (RequestOptionsWrapper) super.transform(transformation);
    }

    @Override
    public RequestOptionsWrapper skipMemoryCache(boolean skipMemoryCache) {
        // Skipping the memory cache still leaves the disk cache set by diskCacheStrategy in use.
        return (RequestOptionsWrapper) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public <T> RequestOptionsWrapper set(Option<T> option, T value) {
        // The type parameter ties the value to the option's own type.
        return (RequestOptionsWrapper) super.set(option, value);
    }

    @Override
    public RequestOptionsWrapper apply(RequestOptions requestOptions) {
        // Merges the other options into this one; GlideRequestManager calls it on a fresh wrapper
        // to copy plain options.
        return (RequestOptionsWrapper) super.apply(requestOptions);
    }

    @Override
    public RequestOptionsWrapper decode(Class<?> resourceClass) {
        return (RequestOptionsWrapper) super.decode(resourceClass);
    }

    @Override
    public RequestOptionsWrapper diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (RequestOptionsWrapper) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public RequestOptionsWrapper optionalTransform(Transformation<Bitmap> transformation) {
        return (RequestOptionsWrapper) super.optionalTransform(transformation);
    }

    @Override
    public RequestOptionsWrapper optionalCenterCrop() {
        // The optional variants skip resource types the transformation can't handle, whereas
        // centerCrop fails on them.
        return (RequestOptionsWrapper) super.optionalCenterCrop();
    }

    @Override
    public RequestOptionsWrapper centerCrop() {
        return (RequestOptionsWrapper) super.centerCrop();
    }

    @Override
    public RequestOptionsWrapper optionalFitCenter() {
        return (RequestOptionsWrapper) super.optionalFitCenter();
    }

    @Override
    public RequestOptionsWrapper optionalCenterInside() {
        return (RequestOptionsWrapper) super.optionalCenterInside();
    }

    @Override
    public RequestOptionsWrapper dontAnimate() {
        return (RequestOptionsWrapper) super.dontAnimate();
    }

    @Override
    public RequestOptionsWrapper lock() {
        // After lock, changing these options throws unless autoClone was called.
        return (RequestOptionsWrapper) super.lock();
    }

    @Override
    public RequestOptionsWrapper autoClone() {
        // autoClone also locks, and each later change then returns a modified copy while this
        // object stays as it is.
        return (RequestOptionsWrapper) super.autoClone();
    }
}

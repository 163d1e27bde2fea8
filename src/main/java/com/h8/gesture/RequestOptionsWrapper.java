package com.h8.gesture;

import android.graphics.Bitmap;

import com.a.a.c.b_2;
import com.a.a.c.d.a.k;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.g.d;
import com.a.a.i_2;

/**
 * Each override forwards a one-letter method to a named method in this class. That method calls
 * the superclass version and casts the result back to RequestOptionsWrapper, so chained calls keep
 * this type.
 */
public final class RequestOptionsWrapper extends d {

    @Override
    public d a() {
        return copyOptions();
    }

    @Override
    public d a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public d b(com.a.a.c.h downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public d a(int overrideWidth, int overrideHeight) {
        return override(overrideWidth, overrideHeight);
    }

    @Override
    public d a(Class resourceClass, m transformation) {
        return transform(resourceClass, transformation);
    }

    @Override
    public d a(b_2 decodeFormat) {
        return format(decodeFormat);
    }

    /**
     * a(k) and a(m) both map to transform, but to different overloads picked by parameter type.
     */
    @Override
    public d a(k transformation) {
        return transform(transformation);
    }

    @Override
    public d a(i_2 signature) {
        return signature(signature);
    }

    @Override
    public d a(m transformation) {
        return transform(transformation);
    }

    @Override
    public d a(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    /**
     * This overload takes an untyped value and passes it to the generic setOption, so the value's
     * type is not checked against the option.
     */
    @Override
    public d a(i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public d a(d requestOptions) {
        return apply(requestOptions);
    }

    /**
     * clone() returns the same thing as a(), so both copy paths go through copyOptions().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    public d b(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public d b(com.a.a.c.b.h diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * The b(m) overload maps to optionalTransform, while a(m) maps to transform. Keep the two
     * apart when editing.
     */
    @Override
    public d b(m transformation) {
        return optionalTransform(transformation);
    }

    @Override
    public d e() {
        return centerCrop();
    }

    @Override
    public d f() {
        return fitCenter();
    }

    @Override
    public d g() {
        return centerInside();
    }

    @Override
    public d h() {
        return circleCrop();
    }

    @Override
    public d i() {
        return dontAnimate();
    }

    @Override
    public d j() {
        return optionalCenterCrop();
    }

    @Override
    public d k() {
        return optionalFitCenter();
    }

    /**
     * Every method below casts the superclass result. The cast only holds while that result is
     * this object or another RequestOptionsWrapper; otherwise it throws ClassCastException.
     */
    public RequestOptionsWrapper sizeMultiplier(float sizeMultiplier) {
        return (RequestOptionsWrapper) super.a(sizeMultiplier);
    }

    public RequestOptionsWrapper diskCacheStrategy(com.a.a.c.b.h diskCacheStrategy) {
        return (RequestOptionsWrapper) super.b(diskCacheStrategy);
    }

    public RequestOptionsWrapper format(b_2 decodeFormat) {
        return (RequestOptionsWrapper) super.a(decodeFormat);
    }

    public RequestOptionsWrapper skipMemoryCache(boolean skipMemoryCache) {
        return (RequestOptionsWrapper) super.a(skipMemoryCache);
    }

    public RequestOptionsWrapper override(int overrideWidth, int overrideHeight) {
        return (RequestOptionsWrapper) super.a(overrideWidth, overrideHeight);
    }

    public RequestOptionsWrapper signature(i_2 signature) {
        return (RequestOptionsWrapper) super.a(signature);
    }

    public RequestOptionsWrapper downsample(com.a.a.c.h strategy) {
        return (RequestOptionsWrapper) super.b(strategy);
    }

    public RequestOptionsWrapper copyOptions() {
        return (RequestOptionsWrapper) super.a();
    }

    public <T> RequestOptionsWrapper setOption(i<T> option, T value) {
        return (RequestOptionsWrapper) super.a(option, value);
    }

    public RequestOptionsWrapper resourceClass(Class<?> resourceClass) {
        return (RequestOptionsWrapper) super.b(resourceClass);
    }

    public RequestOptionsWrapper transform(k transformation) {
        return (RequestOptionsWrapper) super.a(transformation);
    }

    public RequestOptionsWrapper centerCrop() {
        return (RequestOptionsWrapper) super.e();
    }

    public RequestOptionsWrapper fitCenter() {
        return (RequestOptionsWrapper) super.f();
    }

    public RequestOptionsWrapper centerInside() {
        return (RequestOptionsWrapper) super.g();
    }

    public RequestOptionsWrapper circleCrop() {
        return (RequestOptionsWrapper) super.h();
    }

    public RequestOptionsWrapper transform(m<Bitmap> transformations) {
        return (RequestOptionsWrapper) super.a(transformations);
    }

    public RequestOptionsWrapper optionalTransform(m<Bitmap> transformation) {
        return (RequestOptionsWrapper) super.b(transformation);
    }

    public <T> RequestOptionsWrapper transform(Class<T> resourceClass,
                                        m<T> transformations) {
        return (RequestOptionsWrapper) super.a(resourceClass, transformations);
    }

    public RequestOptionsWrapper dontAnimate() {
        return (RequestOptionsWrapper) super.i();
    }

    public RequestOptionsWrapper apply(d requestOptions) {
        return (RequestOptionsWrapper) super.a(requestOptions);
    }

    public RequestOptionsWrapper optionalCenterCrop() {
        return (RequestOptionsWrapper) super.j();
    }

    public RequestOptionsWrapper optionalFitCenter() {
        return (RequestOptionsWrapper) super.k();
    }
}

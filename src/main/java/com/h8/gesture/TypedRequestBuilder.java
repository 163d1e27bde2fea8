package com.h8.gesture;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.a.a.e_2;
import com.a.a.g.c;
import com.a.a.g.d;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;

/**
 * Each one-letter override forwards to a named method that calls the superclass and casts the
 * result back, so chained calls stay typed by TranscodeType.
 */
public final class TypedRequestBuilder<TranscodeType> extends k<TranscodeType> {
    @Override
    public k a(c requestListener) {
        return listener(requestListener);
    }

    @Override
    public k a(d requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public k a(m transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public k a(Object model) {
        return load(model);
    }

    /**
     * a(String) maps to loadString and a(Object) maps to load, so which one runs depends on the
     * argument's static type.
     */
    @Override
    public k a(String string) {
        return loadString(string);
    }

    @Override
    public k b() {
        return cloneRequest();
    }

    /**
     * clone() returns the same thing as b(), so both copy paths go through cloneRequest().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }

    /**
     * The constructor is package-private, so only code in this package, such as
     * GlideRequestManager.createTyped, creates builders.
     */
    TypedRequestBuilder(@NonNull e_2 glide,
                                    @NonNull l requestManager,
                                    @NonNull Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public TypedRequestBuilder<TranscodeType> apply(@NonNull d requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public TypedRequestBuilder<TranscodeType> transition(
            @NonNull m<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public TypedRequestBuilder<TranscodeType> listener(
            @Nullable c<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.a(model);
    }

    public TypedRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        return (TypedRequestBuilder<TranscodeType>) super.a(string);
    }

    @NonNull
    public TypedRequestBuilder<TranscodeType> cloneRequest() {
        return (TypedRequestBuilder<TranscodeType>) super.b();
    }
}

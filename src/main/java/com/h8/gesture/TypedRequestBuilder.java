package com.h8.gesture;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * Each override calls the superclass and casts the result back, so chained calls stay typed by
 * TranscodeType.
 */
public final class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * The constructor is package-private, so only code in this package, such as
     * GlideRequestManager.as, creates builders.
     */
    TypedRequestBuilder(@NonNull Glide glide,
                                    @NonNull RequestManager requestManager,
                                    @NonNull Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * load(String) and load(Object) are separate overloads, so which one runs depends on the
     * argument's static type.
     */
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TypedRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }
}

package com.h8.hyclient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client for the music server (online list, location reports, photo uploads).
 * Responses come back as Strings or ResponseBody, calls as RxJava 1 Observables or Calls.
 */
public class ApiClient {
    /** The music server's base URL; the setting h8.music.url points it elsewhere. */
    public static final String BASE_URL = System.getProperty("h8.music.url", "http://app.musicserver.example:8081/");

    private static ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}

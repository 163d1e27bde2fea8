/*
 * Downloads a file over HTTP with Retrofit and RxJava, writes it to a local path and reports the
 * steps to a DownloadListener. The constructor builds an OkHttp client with a DownloadInterceptor
 * made from that same listener, retry on connection failure and a 15 second connect timeout.
 * download first reports start. It then fetches the body on an I/O thread and copies it to disk on
 * a computation thread. Last, it hands the stream to the caller's Subscriber on the main thread.
 */
package com.h8.hyclient;

import android.support.annotation.NonNull;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.libsdl.app.MusicInfoService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/** 
 * a music downloader
 */
public class MusicDownloader {
    private Retrofit retrofit;
    private DownloadListener listener;
    public static boolean isDownloading = false;

    public MusicDownloader(DownloadListener listener) {
        this.listener = listener;
        DownloadInterceptor interceptor = new DownloadInterceptor(listener);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        // Relative URLs given to download resolve against this base URL, which Retrofit requires
        // to end with '/'.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * download
     */
    public void download(@NonNull String url, final String savePath, final Subscriber subscriber){
        // Runs on the caller's thread before the request is made, so start comes before every
        // other listener call.
        listener.onDownloadStart();
        MusicInfoService service = retrofit.create(MusicInfoService.class);
        // Nothing is fetched until subscribe at the end of the chain.
        service.download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1(){
                    @Override
                    public Object call(Object responseBody){
                        return ((ResponseBody) responseBody).byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<Object>(){
                    @Override
                    public void call(Object inputStream){
                        saveToFile((InputStream) inputStream, savePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 
     * write to file
     */
    private void saveToFile(InputStream inputStream, String savePath){
        // Any earlier file at savePath is removed first, so the result holds only this download.
        File file = new File(savePath);
        if(file.exists()){
            file.delete();
        }
        // Both streams are closed when the copy ends, also on an error.
        try (InputStream in = inputStream; FileOutputStream fos = new FileOutputStream(file)) {
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        }catch (FileNotFoundException e){
            // This catch must come before the IOException one, since FileNotFoundException is its
            // subclass. It fires when the output file can't be opened, and then no file is
            // deleted.
            listener.onDownloadFail("FileNotFoundException");
        }catch (IOException e){
            listener.onDownloadFail("IOException");
            // A copy cut short leaves no part of the song to be taken for the whole.
            file.delete();
        }
        // Reached after a full copy and after either caught error, so onDownloadFinish can follow
        // onDownloadFail.
        listener.onDownloadFinish();
    }

}

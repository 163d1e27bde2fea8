/*
 * Sends one file in a multipart request through the shared ApiClient and reports the outcome to a
 * caller-supplied Handler. uploadFile builds a binary file part and two plain-text parts, then
 * enqueues the call asynchronously. The callback posts a message with successWhat, carrying the
 * HTTP status as an Integer, or with failWhat, carrying the error text. setHandler has to be
 * called before a result comes back, because the callbacks read the handler only at that moment.
 */
package com.h8.network;

import android.os.Handler;
import android.util.Log;

import com.h8.hyclient.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.libsdl.app.MusicInfoService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUploader {

    private Handler handler;
    private ApiClient apiClient;

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * The client is fetched on first use and kept for later calls. code and dvr are sent as
     * decimal text ahead of the file part, in that order: code 10087 and dvr 3 become "10087" and
     * "3".
     */
    public void uploadFile(int dvr, int code, File file, final int successWhat, final int failWhat) {
        if (apiClient == null) {
            apiClient = ApiClient.getInstance();
        }

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        RequestBody fullName = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(code));
        RequestBody sight = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(dvr));

        // finally, execute the request
        Call<ResponseBody> loadCall = apiClient.getRetrofit().create(MusicInfoService.class).fileUpload(fullName, sight, body);
        Log.i("NetWorkManager", "loadCall:" + loadCall.toString() + " \n");
        loadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i("NetWorkManager", "onResponse response:" + response.toString());
                if(handler != null){
                    // Every HTTP response arrives here whatever its status, so the receiver has to
                    // check the code itself. Without a handler the result is dropped.
                    handler.sendMessage(handler.obtainMessage(successWhat, response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("NetWorkManager", "onFailure");
                // Transport errors, such as no connection, end here. The message text is the error
                // followed by the call description on a new line.
                handler.sendMessage(handler.obtainMessage(failWhat, t.toString() + "\n" + call.toString()));
            }
        });
    }
}

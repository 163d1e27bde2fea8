package org.libsdl.app;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The music server's HTTP interface, relative to ApiClient's base URL: the online list (a JSON
 * array of MusicInfo), a track's file, the location report and the photo upload.
 */
public interface MusicInfoService {

    @GET("music/list")
    Observable<String> getPageList(@Query("page") int page, @Query("pageSize") int pageSize);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @POST("location")
    Observable<String> postLocation(@Body RequestBody json);

    @Multipart
    @POST("upload")
    Call<ResponseBody> fileUpload(@Part("fullName") RequestBody fullName, @Part("sight") RequestBody sight,
                                  @Part MultipartBody.Part file);
}

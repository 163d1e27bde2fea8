/*
 * Runs two background jobs in a started service. One thread keeps scanning the cache folder for
 * JPEG files and uploads them one at a time through FileUploader. It deletes each file after a 200
 * response and waits on flags that the handler sets from each result. The other thread runs once:
 * it reads the location entries left in location.txt and posts each one again. As the answers
 * arrive on the main thread, the file is rewritten with the entries that failed. The threads are
 * built in the constructor and started in onCreate, and onDestroy clears running so the upload
 * loop ends.
 */
package com.h8.network;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.h8.R;
import com.h8.command.FirmwareConfig;
import com.h8.hyclient.ApiClient;
import com.h8.util2.JsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.MusicInfoService;

public class NetWorkService extends Service {
    private final String tag = "NetWorkService";

    Thread uploadThread;
    private Handler handler;
    /**
     * Shared stop flag, cleared by onDestroy or by the upload cap. Both the scan loop and the wait
     * loop check it.
     */
    private boolean running = true;
    private File cacheDir;
    private String saveDir = FirmwareConfig.cacheDir;
    /**
     * Set by the upload thread before each upload and cleared by the handler after any result
     * message, which ends the 500 ms wait.
     */
    private boolean uploading = false;
    private boolean uploadSucceeded = false;
    private FileUploader uploader;
    private final int MSG_UPLOAD_SUCCESS = 1;
    private final int MSG_UPLOAD_FAIL = 2;
    private final int maxUploadCount = 100;     // 最大上传数量
    /**
     * Counts 200 responses over the service's life. The cap check runs before each file and tests
     * for more than maxUploadCount, so 101 uploads succeed before the thread stops for good.
     */
    private int successCount = 0;
    private ApiClient apiClient;
    private File locationFile;
    public final String locationFileName = "location.txt";
    private JSONArray locations;    // all locations
    /**
     * Entries that got an error this run. saveUnsentLocations writes exactly this array back to
     * the file.
     */
    private JSONArray pendingLocations; //pending locations
    private boolean restoring = false;  //flag of restoring pending locations of last launch from file
    /**
     * savedCount counts restored entries that were posted again, and sentCount counts their
     * answers, success or error. Saving waits until the two match.
     */
    private int savedCount = 0;
    private int sentCount = 0;

    Thread locationThread;

    public NetWorkService() {
        // Built without a looper argument, so it is bound to the thread that constructs the
        // service. It turns each upload result into the flags and the success count.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPLOAD_SUCCESS:
                        Log.i(tag, "MSG_UPLOAD_SUEECSS " + ((Integer)msg.obj).intValue());
                        // Only status 200 counts. Any other status, such as 404 or 500, is treated
                        // like a failed upload.
                        if (((Integer)msg.obj).intValue() == 200) {
                            uploadSucceeded = true;
                            successCount++;
                        }
                        else {
                            uploadSucceeded = false;
                        }
                        break;
                    case MSG_UPLOAD_FAIL:
                        Log.i(tag, "MSG_UPLOAD_FAIL " + msg.obj);
                        uploadSucceeded = false;
                        break;
                    default:
                        break;
                }
                // Cleared for every message, including unknown ones, so the waiting upload thread
                // resumes.
                uploading = false;
            }
        };

        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                cacheDir = new File(saveDir);
                if(!cacheDir.exists()){
                    cacheDir.mkdir();
                }

                while(running) {
                    Log.i(tag, "onLive");

                    if(cacheDir != null && cacheDir.exists()) {
                        File[] files = cacheDir.listFiles();
                        if(files != null) {
                            // Handles one file at a time, from the last entry of the listing back
                            // to the first. listFiles promises no particular order.
                            for(int i=files.length-1; i>=0; i--) {
                                // When the cap is passed the whole thread ends, not just this
                                // round.
                                if (successCount > maxUploadCount) {
                                    running = false;
                                    break;
                                }

                                String nameStr = files[i].getName();
                                // A name holding ".jpg" or ".jpeg" anywhere is taken, not only at
                                // the end. Such a name has at least four characters, so both
                                // substrings below exist.
                                if(nameStr.contains(".jpg") || nameStr.contains(".jpeg")){
                                    uploading = true;
                                    Log.i(tag, "upload " + files[i].getName());

                                    int gesture, sight;
                                    // The first character is the sight digit and the third is the
                                    // gesture digit. For example, "3_7.jpg" gives sight 3 and
                                    // gesture 7, and gesture 7 is turned into 10087 below. Digits
                                    // other than 7, 8 and 9 pass through unchanged.
                                    String gestureStr = files[i].getName().substring(2,3);
                                    String sightStr = files[i].getName().substring(0,1);
                                    try{
                                        gesture = Integer.parseInt(gestureStr);
                                        sight = Integer.parseInt(sightStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A name without digits in those places can't be uploaded,
                                        // so it is deleted to stop it being picked up every round.
                                        files[i].delete();
                                        continue;
                                    }
                                    Log.i(tag, "upload sight:" + sight + "; gesture:" + gesture);
                                    if(gesture == 7)
                                        gesture = 10087;
                                    else if(gesture == 8)
                                        gesture = 10088;
                                    else if(gesture == 9)
                                        gesture = 10091;

                                    // Returns at once. The result comes back through the handler,
                                    // which clears uploading.
                                    uploader.uploadFile(sight, gesture, files[i], MSG_UPLOAD_SUCCESS, MSG_UPLOAD_FAIL);

                                    // Polls every 500 ms. running is checked too, so onDestroy or
                                    // the cap can end the wait even if no result arrives.
                                    while (running && uploading) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // After a failure the file stays on disk and the rest of the
                                    // listing waits for the next 10 s round. A failing server is
                                    // therefore retried at that pace, not once per file.
                                    if(!running || !uploadSucceeded)
                                        break;

                                    // Deleting only after a 200 leaves every failed upload on disk
                                    // to be retried.
                                    files[i].delete();
                                }
                            }
                        }
                    }

                    try {
                        // This pause also bounds how long the thread keeps running after running
                        // is cleared: up to about 10 s.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = saveDir + File.separator + locationFileName;
                locationFile = new File(fileName);
                if (locationFile.exists()) {
                    try {
                        FileInputStream input = new FileInputStream(locationFile);
                        InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                        char[] chars = new char[input.available()];
                        reader.read(chars);
                        reader.close();
                        input.close();
                        String data = new String(chars);
                        Log.i(tag, "location file data:" + data);

                        // The file holds a JSON array of objects with firmware, longitude and
                        // latitude, in the form saveUnsentLocations writes. Text that can't be
                        // parsed posts nothing. An entry missing a key stops the loop there, after
                        // the earlier entries were already posted.
                        locations = new JSONArray(data);
                        pendingLocations = new JSONArray();
                        // Keeps saves from happening while entries are still being posted. Say
                        // entry 0 is answered before entry 1 is posted: saved 1 equals sent 1, and
                        // without this flag the file would be rewritten without entry 1.
                        restoring = true;
                        for (int i = 0; i < locations.length(); i++) {
                            JSONObject item = locations.getJSONObject(i);

                            String firmwareName = item.getString("firmware");
                            double longitude = item.getDouble("longitude");
                            double latitude = item.getDouble("latitude");
                            // The entry's index becomes its request id, such as "0" or "1".
                            postLocation("" + i, firmwareName, longitude, latitude);
                            savedCount++;
                        }
                        // Responses that all came in while restoring skipped saving, so it is
                        // done once more on the main thread, where they arrive.
                        restoring = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                saveUnsentLocations();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Also reached after an exception, so a failed restore doesn't leave saving
                    // blocked.
                    restoring = false;
                }
            }
        });
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        // Binding isn't supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called here, not in the constructor, because postLocation calls getResources, which
        // needs the service's context attached. Also, the uploader and its handler must exist
        // before the upload thread runs.
        initThreads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only sets the flag. The upload thread notices it at its next check.
        running = false;
        // The field holds only the most recently started location request, so only that request is
        // cancelled.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    private void initThreads(){
        uploader = new FileUploader();
        uploader.setHandler(handler);
        uploadThread.start();
        locationThread.start();
    }

    /**
     * Replaced on each postLocation call.
     */
    private Subscription subscription;
    private void postLocation(final String id, final String firmware, final double longitude, final double latitude) {
        apiClient = ApiClient.getInstance();
        final MusicInfoService musicInfoService = apiClient.getRetrofit().create(MusicInfoService.class);

        // The sign is the app name, the version is "1.0" and the phone is empty.
        // JsonBuilder.createLocationJson nests these under "system" and "params".
        String payload = JsonBuilder.createLocationJson(id, getResources().getString(R.string.app_name), "1.0",
                "", firmware, longitude, latitude);
        Log.i(tag, "postLocation:" + payload);

        // The request runs on the io scheduler and the callbacks run on the main thread, so
        // answers are counted one at a time on the same thread as the handler.
        subscription = musicInfoService
                .postLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // The result is cast to String and its content is only logged.
                        handleResponse((String)result);
                    }

                    @Override
                    public void onCompleted() {
                        Log.w(tag, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(tag, "onError " + id + " = " + e.toString());
                        // An error still counts as an answer, so that sentCount can catch up with
                        // savedCount.
                        sentCount++;

                        //记录本次失败未成功发送的记录；
                        try {
                            JSONObject location = new JSONObject();
                            location.put("firmware", firmware);
                            location.put("longitude", longitude);
                            location.put("latitude", latitude);
                            // Stored with the same three keys the restore loop reads, so a failed
                            // entry is posted again on the next start.
                            pendingLocations.put(location);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        saveUnsentLocations();
                    }

                    public void handleResponse(String str) {
                        Log.d(tag, "onNext " + id + " str= " + str);

                        sentCount++;
                        saveUnsentLocations();
                    }
                });
    }

    /**
     * Writes only when every restored entry has been answered and at least one of them succeeded.
     * With 3 restored and 1 failed, after 3 answers the counts are 3 and 3 and 1 is less than 3,
     * so the file is rewritten with one entry. If all 3 succeed it becomes "[]". If all 3 fail,
     * the file is left as it was.
     */
    private void saveUnsentLocations() {
        //重新保存未发送出去的记录；
        if (!restoring && savedCount == sentCount && pendingLocations.length() < locations.length()) {
            String fileName = saveDir + File.separator + locationFileName;
            locationFile = new File(fileName);
            try {
                // Overwrites the whole file. The writer uses the platform default charset, which
                // is UTF-8 on Android, the same as the reader uses.
                FileOutputStream output = new FileOutputStream(locationFile);
                OutputStreamWriter writer = new OutputStreamWriter(output);
                writer.write(pendingLocations.toString());
                writer.flush();
                writer.close();
                output.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}

/*
 * Keeps app settings in the private SharedPreferences file "my_prefs", each under its own string
 * key. A getter returns a fixed default when its key was never written, and each setter writes one
 * value and commits it before returning. CameraInfo is stored as JSON text through its own toJson
 * and fromJson. The music and MP4 lists are stored as Gson JSON arrays. The prefs field is static
 * and set by the constructor, so the static language methods work only after an instance has been
 * built, normally through getInstance.
 */
package com.h8.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h8.model.CameraInfo;
import com.h8.model.GalleryInfo;
import com.h8.model.MusicManagerInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class PreferenceStore {

    private static PreferenceStore instance;
    /**
     * Static so that the static language methods can reach it. Until a constructor has run it is
     * null.
     */
    private static SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Each construction points the shared field at the same named file again.
        prefs = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public static String getLanguage2() {
        // getLanguage2 and getSavedLanguage read the same key with the same default, the device
        // locale's language code such as "en".
        return prefs.getString("key_language", Locale.getDefault().getLanguage());
    }

    public static void setLanguage(String language) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_language", language);
        // commit writes synchronously and returns whether it succeeded. That result is not checked
        // here or in the other setters.
        editor.commit();
    }

    public static String getSavedLanguage() {
        return prefs.getString("key_language", Locale.getDefault().getLanguage());
    }

    public boolean isUndistort4k() {
        return prefs.getBoolean("key_undistort4k", false);
    }

    public void setUndistort4k(boolean undistort4k) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_undistort4k", undistort4k);
        editor.commit();
    }

    public int getStabilitation() {
        // Keys are case-sensitive. The getter and setter both use this capitalised form.
        return prefs.getInt("KEY_STABILITATION", 0);
    }

    public void setStabilitation(int stabilitation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_STABILITATION", stabilitation);
        editor.commit();
    }

    public boolean isMode() {
        return prefs.getBoolean("key_mode", false);
    }

    public void setMode(boolean mode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_mode", mode);
        editor.commit();
    }

    public int getNetType() {
        // Defaults to 1 when never set.
        return prefs.getInt("key_net_type", 1);
    }

    public void setNetType(int netType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_net_type", netType);
        editor.commit();
    }

    public boolean isNetFirst() {
        // Defaults to true when never set.
        return prefs.getBoolean("key_net_first", true);
    }

    public void setNetFirst(boolean netFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_net_first", netFirst);
        editor.commit();
    }

    public void setSomatosensoryFirst(boolean somatosensoryFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_somatosensory_first", somatosensoryFirst);
        editor.commit();
    }

    public int getControlMode() {
        // Defaults to 2 when never set.
        return prefs.getInt("key_control_mode", 2);
    }

    public void setControlMode(int controlMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_control_mode", controlMode);
        editor.commit();
    }

    public String getLastPicName() {
        // Empty string when no name has been saved.
        return prefs.getString("key_last_pic_name", "");
    }

    public void setLastPicName(String picName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_last_pic_name", picName);
        editor.commit();
    }

    public int getVideoType() {
        return prefs.getInt("key_video_type", 0);
    }

    public void setVideoType(int videoType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_video_type", videoType);
        editor.commit();
    }

    public boolean isAccMode() {
        return prefs.getBoolean("key_acc_mode", false);
    }

    public void setAccMode(boolean accMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_acc_mode", accMode);
        editor.commit();
    }

    public int getRootUpdate() {
        return prefs.getInt("key_root_update", 0);
    }

    public void setRootUpdate(int rootUpdate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_root_update", rootUpdate);
        editor.commit();
    }

    public int getDetectionMode() {
        return prefs.getInt("key_detection_mode", 0);
    }

    public void setPlatform(int platform) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_platform", platform);
        editor.commit();
    }

    public String getPlatformData() {
        // "--" when nothing has been saved.
        return prefs.getString("key_platform_data", "--");
    }

    public void setPlatformData(String platformData) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_platform_data", platformData);
        editor.commit();
    }

    public int getCameraId() {
        return prefs.getInt("key_camera_id", 0);
    }

    public void setCameraId(int cameraId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_camera_id", cameraId);
        editor.commit();
    }

    public int getPicMode() {
        // Defaults to 3 when never set.
        return prefs.getInt("key_pic_mode", 3);
    }

    public void setPicMode(int picMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_pic_mode", picMode);
        editor.commit();
    }

    public CameraInfo getCameraInfo() {
        // If parsing throws JSONException, the exception is printed and the method returns null.
        CameraInfo res = null;
        try {
            res = CameraInfo.fromJson(prefs.getString("key_camera_info", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * A null argument stores "", the same value getCameraInfo reads as its default. If toJson
     * throws, nothing is put, but commit still runs and the earlier value stays.
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            if (cameraInfo == null) {
                editor.putString("key_camera_info", "");
            } else {
                editor.putString("key_camera_info", cameraInfo.toJson().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public void setMusicCollection(List<MusicManagerInfo> musicList){
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(musicList);
        editor.putString("key_music_collection",json);
        editor.commit();
    }

    public  List<MusicManagerInfo> getMusicCollection(){
        List<MusicManagerInfo> musicList = new ArrayList<>();
        // A missing key yields the new empty list.
        String json = prefs.getString("key_music_collection",null);
        if(json == null){
            return musicList;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type, which would otherwise be
        // erased, so Gson builds MusicManagerInfo objects rather than maps.
        Type ptype = new TypeToken<ArrayList<MusicManagerInfo>>(){}.getType();
        musicList = gson.fromJson(json, ptype);
        return musicList;
    }

    public void setMediacodecMp4List(ArrayList<GalleryInfo> fileList) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(fileList);
        editor.putString("key_mediacodec_mp4_list", json);
        editor.commit();
    }

    public ArrayList<GalleryInfo> getMediacodecMp4List(){
        ArrayList<GalleryInfo> fileList = new ArrayList<GalleryInfo>();
        // A missing key yields an empty list. Otherwise the stored array is parsed into
        // GalleryInfo objects through the same TypeToken approach.
        String json = prefs.getString("key_mediacodec_mp4_list",null);
        if(json == null){
            return fileList;
        }
        Gson gson = new Gson();
        Type ptype = new TypeToken<ArrayList<GalleryInfo>>(){}.getType();
        fileList = gson.fromJson(json, ptype);
        return fileList;
    }
}

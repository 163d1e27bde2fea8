/*
 * Wraps a music entry that comes either from the network as a MusicInfo or from local storage as
 * an AacInfo, and answers questions about it by branching on isLocal. Each wrapping constructor
 * sets the id that equality depends on: the track UUID for network music, the clip name for local
 * audio. Accessors assume the matching source was supplied, so on an entry from the no-argument
 * constructor, duration, display name and getFilePath throw NullPointerException.
 */
package com.h8.model;

import java.io.File;
import java.io.Serializable;

import org.libsdl.app.MusicInfo;

public class MusicManagerInfo implements Serializable {

    private  boolean isCollection;// 是否收藏
    private String localPath;// 本地路径，是否本地使用
    private MusicInfo musicInfo;// 对应网络音乐信息
    private AacInfo aacInfo;
    private boolean isLocal;
    private String id;

    public MusicManagerInfo(){

    }

    public MusicManagerInfo(boolean isCollection, MusicInfo musicInfo){
        this.isCollection = isCollection;
        this.musicInfo = musicInfo;
        id = musicInfo.getUUID();
        isLocal = false;
    }

    /**
     * The id is copied from the name once, so a later AacInfo.setName does not change it.
     */
    public MusicManagerInfo(AacInfo aacInfo){
        this.aacInfo = aacInfo;
        id = aacInfo.getName();
        isLocal = true;
    }

    public AacInfo getAacInfo() {
        return aacInfo;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public String toString() {
        return "MusicManagerInfo{" +
                "isCollection=" + isCollection +
                ", localPath='" + localPath + '\'' +
                ", musicInfo=" + musicInfo +
                ", aacInfo=" + aacInfo +
                ", isLocal=" + isLocal +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Entries are the same track when their ids match, so a collection restored from preferences
     * finds the scanned entry of the same track.
     */
    @Override
    public boolean equals(Object o) {
        // An entry with a null id equals nothing, not even itself.
        return o instanceof MusicManagerInfo && id != null && id.equals(((MusicManagerInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public void toggleCollection(){
        isCollection = !isCollection;
    }

    /**
     * Local clips report AacInfo time as is; network durations are divided by 1000 and truncated,
     * e.g. 45999 gives 45.
     */
    public int getDurationSeconds(){
        if(isLocal()){
            return aacInfo.getTime();
        }
        return (int)(musicInfo.getDuration()/1000);
    }

    public String getLocalFilePath(){
        if(isLocal){
            // The file must still exist on disk; a path whose file is gone gives null instead.
            if(aacInfo.getPath()!=null && new File(aacInfo.getPath()).exists()){
                return aacInfo.getPath();
            }
            return null;
        }else{
            if(localPath!=null && new File(localPath).exists()){
                return localPath;
            }
            return null;
        }
    }

    public boolean hasLocalFile(){
        return (getLocalFilePath() != null && new File(getLocalFilePath()).exists());
    }

    public String getFilePath(){
        return musicInfo.getFilePath();
    }

    public int getPreviewHeight() {
        // Height steps by duration: up to 20 gives 60, over 20 to 40 gives 120, over 40 to 60
        // gives 180, above 60 gives 240. For example, a network duration of 45000 becomes 45 and a
        // height of 180.
        int duration = isLocal ? aacInfo.getTime() : (int)musicInfo.getDuration()/1000;
        int height = 60;
        if(duration > 20 && duration <= 40){
            height = 120;
        }else if (duration > 40 && duration <= 60) {
            height = 180;
        }else if (duration > 60) {
            height = 240;
        }
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * Assumes a local entry; on a network entry aacInfo is null and this throws
     * NullPointerException, as does getAacType.
     */
    public int getAacLocatId(){
        return aacInfo.getLocatId();
    }

    public String getDisplayName(){
        return isLocal ? aacInfo.getName() : musicInfo.getName();
    }

    public int getAacType(){
        return aacInfo.getAacType();
    }
}

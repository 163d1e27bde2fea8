/*
 * Serializable record of one local audio clip: the constructor fixes its location id, path, time,
 * name and file name. Only name and aacType can change later, through their setters, and toString
 * prints all six fields.
 */
package com.h8.model;

import java.io.Serializable;

public class AacInfo implements Serializable {

    private int locatId;
    private String path;
    /**
     * MusicManagerInfo returns this value as is for a local clip's duration in seconds and uses it
     * to pick a preview height.
     */
    private int time;
    private String name;
    private String fileName;
    /**
     * aacType is not a constructor argument, so it stays 0 until setAacType is called.
     */
    private int aacType;

    public AacInfo(int locatId, String path, int time, String name, String fileName) {
        this.locatId = locatId;
        this.path = path;
        this.time = time;
        this.name = name;
        this.fileName = fileName;
    }

    public void setAacType(int aacType) {
        this.aacType = aacType;
    }


    public int getAacType() {
        return aacType;
    }

    public String getPath() {
        return path;
    }

    public int getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLocatId() {
        return locatId;
    }

    @Override
    public String toString() {
        return "AACInfo{" +
                "locatId=" + locatId +
                ",path='" + path + '\'' +
                ", time=" + time +
                ", name='" + name + '\'' +
                ", fileName='" + fileName + '\'' +
                ", aacType=" + aacType +
                '}';
    }
}

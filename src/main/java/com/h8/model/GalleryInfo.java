/*
 * Describes one gallery media item and passes it between Android components as a Parcelable. The
 * type code is -1 for unknown, 0 for image and 1 for video; detectType derives it from extensions
 * in a path, and isImage and isVideo read it back. writeToParcel and the Parcel constructor must
 * keep the same field order: type, path, name, duration, lastModified.
 */
package com.h8.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryInfo implements Parcelable {
    /**
     * The default -1 means no known type, so neither isImage nor isVideo is true.
     */
    private int type = -1;
    private String path;
    private String name;
    private long duration;
    private long lastModified;

    public GalleryInfo() {
    }

    public GalleryInfo(int type, String path,String name, long duration,long lastModified) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    protected GalleryInfo(Parcel in) {
        // The type travels as one byte; readByte sign-extends, so -1 comes back as -1.
        type = in.readByte();
        path = in.readString();
        name = in.readString();
        duration = in.readLong();
        lastModified = in.readLong();
    }

    public static final Creator<GalleryInfo> CREATOR = new Creator<GalleryInfo>() {
        @Override
        public GalleryInfo createFromParcel(Parcel in) {
            return new GalleryInfo(in);
        }

        @Override
        public GalleryInfo[] newArray(int size) {
            return new GalleryInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isImage() {
        return type == 0;
    }

    public boolean isVideo() {
        return type == 1;
    }

    /**
     * Matches substrings anywhere in the given path, tested in order, so "clip.mp4.jpg" becomes a
     * video because ".mp4" is checked first. It sets only the type and does not store the path.
     */
    public void detectType(String path) {
        if (path.contains(".mp4")) {
            type = 1;
        } else if (path.contains(".jpeg") || path.contains(".jpg")) {
            type = 0;
        } else {
            type = -1;
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Uses the stored path, so a null path throws NullPointerException; matching is
     * case-sensitive, so ".JPG" does not count.
     */
    public boolean isMediaFile() {
        return (path.contains(".jpeg") || path.contains(".jpg") || path.contains(".mp4"));
    }

    @Override
    public String toString() {
        return "GalleryInfo{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", lastModified=" + lastModified +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) type);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeLong(lastModified);
    }
}

package org.libsdl.app;

import java.io.Serializable;

/**
 * One track of the online music list. Gson fills it from the server's JSON array, whose keys are
 * these field names; duration is in milliseconds and filePath is the file's URL.
 */
public class MusicInfo implements Serializable {
    private String uuid;
    private String name;
    private long duration;
    private String filePath;

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}

package com.h8.util2;

public class VersionUtil {

    // parse version string 1.2.2 to int,last two digit is the lowest level version
    public static int parseVersion(String versionName){
        int version;
        if(isVersionFormat(versionName)){
            version = Integer.valueOf(versionName.substring(0, versionName.indexOf('.'))) * 10000;     //大版本号
            version += Integer.valueOf(versionName.substring(versionName.indexOf('.') + 1, versionName.lastIndexOf('.'))) * 100;//小版本号
            version += Integer.valueOf(versionName.substring(versionName.lastIndexOf('.') + 1, versionName.length()));             //补丁版本号
        }
        else{
            version = -1;
        }
        return version;
    }

    //match version 1.2.2
    public static boolean isVersionFormat(String versionName){
        // Matches exactly three dot-separated groups of one or two digits. A null string throws.
        return versionName.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}");
    }
}

/*
 * Stand-in for the LFilePicker library's file listing (com.leon.lfilepickerlibrary), which no
 * registry serves.
 */
package com.leon.lfilepickerlibrary.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    /**
     * The entries of path that the filter accepts, folders first, then by name ignoring case. With
     * isGreater, files smaller than size are left out, otherwise files larger than size.
     */
    public static List<File> getFileList(String path, FileFilter filter, boolean isGreater, long size) {
        List<File> list = new ArrayList<>();
        File[] files = new File(path).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (isGreater ? file.length() < size : file.length() > size)) {
                    continue;
                }
                list.add(file);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }
}

/*
 * Stand-in for the LFilePicker library's file filter (com.leon.lfilepickerlibrary), which no
 * registry serves: folders always pass, files pass when their name ends with one of the types.
 */
package com.leon.lfilepickerlibrary.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class LFileFilter implements FileFilter {
    private String[] types;

    public LFileFilter(String[] types) {
        this.types = types;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || types == null || types.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (name.endsWith(type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}

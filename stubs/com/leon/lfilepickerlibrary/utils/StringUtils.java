/*
 * Stand-in for the LFilePicker library's string helper (com.leon.lfilepickerlibrary), which no
 * registry serves.
 */
package com.leon.lfilepickerlibrary.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

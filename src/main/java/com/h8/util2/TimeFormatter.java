/*
 * Turns a duration in seconds into clock text: mm:ss under an hour, hh:mm:ss up to 99 hours,
 * capped at "99:59:59".
 */
package com.h8.util2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static Date date = new Date();

    // 格式化时长，从秒数到hh:mm:ss
    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        // This value is whole minutes, so below 60 minutes the result is mm:ss. For example, 125
        // gives "02:05". Zero or a negative duration returns "00:00" earlier.
        int hours = duration / 60;
        String result;
        if (hours < 60) {
            int minutes = duration / 60;
            int seconds = duration % 60;
            result = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            // Example: 3725 is 62 minutes, so it takes this branch: 1 hour, 2 minutes and 5
            // seconds give "01:02:05". From 360000 on, the hours pass 99 and the cap is returned.
            hours = duration / 3600;
            if (hours > 99) {
                return "99:59:59";
            }
            int minutes = duration % 3600 / 60;
            int seconds = duration - hours * 3600 - minutes * 60;
            result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }

        return result;
    }

    private static String padTwoDigits(int number) {
        return number >= 0 && number < 10 ? "0" + Integer.toString(number) : number + "";
    }
}

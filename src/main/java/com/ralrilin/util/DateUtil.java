package com.ralrilin.util;

public class DateUtil {

    // Whole days elapsed since the given time, rounded to the nearest day.
    public static long daysSince(long timeInMillis){
        // For example, 36 hours gives 1.5 + 0.5 = 2.0, so 2 days. A future time truncates toward
        // zero.
        return (long) (((System.currentTimeMillis() - timeInMillis) / (1000.0 * 60 * 60 * 24)) + 0.5);
    }
}

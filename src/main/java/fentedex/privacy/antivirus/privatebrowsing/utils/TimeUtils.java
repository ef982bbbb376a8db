package fentedex.privacy.antivirus.privatebrowsing.utils;

import java.util.Calendar;

/**
 * Calendar-day helpers in the device's default time zone.
 */
public class TimeUtils {

    /**
     * True when both times fall on the same calendar day (same year and day of year).
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}

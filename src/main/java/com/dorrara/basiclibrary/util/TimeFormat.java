package com.dorrara.basiclibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts: a countdown clock for the step timers and the "time ago" of comments.
 */
public class TimeFormat {

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Formats a duration as H:MM:SS when showHour is set, else as MM:SS (minutes then run past 59).
     */
    public static String format(long millis, boolean showHour) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        if (showHour) {
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, seconds);
    }

    /**
     * Parses a server timestamp (UTC); null when no known pattern fits.
     */
    public static Date toDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * "just now", "5 minutes ago", "3 hours ago", "2 days ago", up to a month; older dates show the day.
     */
    public static String toTimeAgo(Date date) {
        if (date == null) {
            return "";
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return plural(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return plural(hours, "hour");
        }
        long days = hours / 24;
        if (days < 30) {
            return plural(days, "day");
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}

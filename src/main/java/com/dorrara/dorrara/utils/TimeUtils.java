package com.dorrara.dorrara.utils;

import android.text.format.DateUtils;

import com.dorrara.basiclibrary.util.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock readings and time texts: whole seconds for durations measured in the app (cooking time,
 * time on a wiki), millisecond timestamps parsed from the server's ISO times, and their display.
 */
public class TimeUtils {

    /**
     * Epoch milliseconds of 2000-01-01. A step timer never runs this long, so a larger value given
     * to formatTime is a point in time, not a countdown.
     */
    private static final long TIMESTAMP_THRESHOLD = 946684800000L;

    /**
     * The current time in whole seconds since the epoch; differences of two readings are
     * durations in seconds.
     */
    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int getCurrentSeconds() {
        return now();
    }

    public static long toMillis(long seconds) {
        return seconds * 1000;
    }

    /**
     * A server time ("2024-04-01T10:00:00Z", with or without fractions, or a plain date) as epoch
     * milliseconds.
     *
     * @throws ParseException when the text is no such time
     */
    public static long parseTime(String time) throws ParseException {
        Date date = TimeFormat.toDate(time);
        if (date == null) {
            throw new ParseException("Unparseable time: " + time, 0);
        }
        return date.getTime();
    }

    /**
     * Like parseTime, but 0 for a missing or unparseable time.
     */
    public static long parseTimestamp(String time) {
        Date date = TimeFormat.toDate(time);
        return date == null ? 0 : date.getTime();
    }

    /**
     * A countdown's remaining milliseconds as a clock, "4:05" or "1:02:03"; a point in time (see
     * TIMESTAMP_THRESHOLD) as its local date and time, e.g. "Apr 1, 10:00".
     */
    public static String formatTime(long millis) {
        if (millis >= TIMESTAMP_THRESHOLD) {
            return new SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()).format(new Date(millis));
        }
        long totalSeconds = Math.max(0, (millis + 999) / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * A server time as a local date, e.g. "Apr 1, 2024"; text that is no time is returned
     * unchanged.
     */
    public static String formatDate(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        Date date = TimeFormat.toDate(time);
        return date == null ? time : new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date);
    }

    /**
     * How long ago a timestamp was, e.g. "5 minutes ago"; "" for 0 (no time).
     */
    public static String getTimeAgo(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}

/*
 * Formats a millisecond duration as mm:ss or h:mm:ss text through one static StringBuilder and
 * Formatter shared by every call.
 */
package com.a.a.solver2;

import java.util.Formatter;

public final class DurationFormatter {

    private static StringBuilder builder = new StringBuilder();

    private static Formatter formatter = new Formatter(builder);

    /** format from milliseconds to something like "12:23:05" (h:mm:ss) */
    public static String format(long timeInMillis) {
        // Cleared first because the formatter appends; 3,725,000 ms gives 1 h, 2 min, 5 s, so
        // "1:02:05", while 125,000 ms gives "02:05".
        builder.setLength(0);
        long time = timeInMillis;
        long seconds = time / 1000 % 60;
        long minutes = time / (1000 * 60) % 60;
        long hours = time / (1000 * 60 * 60);
        if (hours == 0) {
            formatter.format("%02d:%02d", minutes, seconds);
        } else {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return builder.toString();
    }
}

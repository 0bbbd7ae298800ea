package co.lorbemex.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the SDK's server writes them (ISO 8601 in UTC, e.g. "2020-01-31T12:00:00.000Z") and as
 * the SDK shows them.
 */
public final class DateFormatter {

    public static final SimpleDateFormat dateFormat = createServerFormat();

    private DateFormatter() {
    }

    private static SimpleDateFormat createServerFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Null for null or unreadable text; the milliseconds part may be left out. */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        synchronized (dateFormat) {
            try {
                return dateFormat.parse(text);
            } catch (ParseException e) {
                SimpleDateFormat noMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                noMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return noMillis.parse(text);
                } catch (ParseException ignored) {
                    return null;
                }
            }
        }
    }

    /** The time of day in the device's zone and locale, e.g. "3:30 PM". */
    public static String formatTime(Date date) {
        return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    /** Calendar days from one date to another in the device's zone: 0 the same day, 1 the next. */
    public static int daysBetween(Date from, Date to) {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTime(from);
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.setTime(to);
        int days = 0;
        while (start.get(java.util.Calendar.YEAR) != end.get(java.util.Calendar.YEAR)
                || start.get(java.util.Calendar.DAY_OF_YEAR) != end.get(java.util.Calendar.DAY_OF_YEAR)) {
            int step = start.before(end) ? 1 : -1;
            start.add(java.util.Calendar.DAY_OF_YEAR, step);
            days += step;
        }
        return days;
    }

    /** Date and time in the device's zone, written for the given locale. */
    /** A duration in seconds as the clock shows it (M:SS, or H:MM:SS from an hour on). */
    public static String format(android.content.Context context, int seconds) {
        return android.text.format.DateUtils.formatElapsedTime(seconds);
    }

    public static String format(Date date, Locale locale) {
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT, locale).format(date);
    }

    /** Now, in the given pattern and the device's zone. */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}

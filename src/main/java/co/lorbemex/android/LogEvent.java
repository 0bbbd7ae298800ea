/*
 * Builds the field map for one log entry, stamped with the current time.
 */
package co.lorbemex.android;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class LogEvent {
  public HashMap<String, Object> fields = new HashMap<>();

  public LogEvent(String loglevel, String message) {
    TimeZone timeZone = TimeZone.getTimeZone("UTC");
    // In UTC, the Z pattern writes the offset as +0000, with milliseconds just before it.
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
    format.setTimeZone(timeZone);
    String timestamp = format.format(new Date());

    fields.put("message", message);
    fields.put("application", "android");
    fields.put("timestamp", timestamp);
    fields.put("loglevel", loglevel);
    // The SDK version is a fixed string here.
    fields.put("sdk_version", "0.43.0");
  }
}

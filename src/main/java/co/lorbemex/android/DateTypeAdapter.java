/*
 * Converts dates to and from JSON through DateFormatter. Reading accepts a Date, a date string, or
 * a JSON object with a "date" field. Writing always produces the object form {"date": ...}, so
 * written output is read back through the JSONObject branch.
 */
package co.lorbemex.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DateTypeAdapter implements JsonSerializer2 {
    @Override
    public Object deserialize(Object value) {
        Date date = null;
        if (value instanceof Date) {
            date = (Date) value;
        } else if (value instanceof String) {
            // The string is first parsed as a plain date; only when that fails is it treated as
            // JSON text.
            date = DateFormatter.parse((String) value);

            if (date != null) {
                return date;
            }

            try {
                // Reassigning value lets the JSONObject branch below read its "date" field; on
                // malformed JSON, value stays a String and null is returned.
                value = new JSONObject((String) value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;

            // optString yields an empty string for a missing key, and that empty string is what
            // DateFormatter.parse receives.
            date = DateFormatter.parse(json.optString("date"));
        }

        return date;
    }

    @Override
    public void serialize(Object dateObj, JSONStringer writer) {
        try {
            writer.object();

            writer.key("date");
            if (dateObj == null) {
                writer.value(JSONObject.NULL);
            } else if (dateObj instanceof Date) {
                Date date = (Date) dateObj;
                SimpleDateFormat formatter = DateFormatter.dateFormat;
                // This sets UTC on the DateFormatter.dateFormat instance itself, so later uses of
                // that same formatter also run in UTC.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                writer.value(formatter.format(date));
            } else if (dateObj instanceof String) {
                // Strings are written as given, without checking that they parse as dates.
                writer.value(dateObj);
            } else {
                // Any other type is written as JSON null rather than failing.
                writer.value(JSONObject.NULL);
            }

            writer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package com.soltanor.bpht.library.gson;

import com.soltanor.bpht.library.utils.Log;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * DateTimeDeserializer describes Gson Deserializer for Joda DateTime.
 *
 */
public class DateTimeDeserializer implements JsonDeserializer<DateTime> {

    /** Logger tag. */
    private static final String TAG = DateTimeDeserializer.class.getSimpleName();

    /** Timestamp matcher. */
    private static final Pattern TIMESTAMP_MATCHER = Pattern.compile(".*\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/.*");

    /**
     * Returns null for a null element, for JSON null, or for text that does not parse. Otherwise
     * it returns the instant from the millisecond count, shown in the fixed offset given.
     */
    @Override
    public DateTime deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        DateTime dateTime = null;
        // JsonNull's toString is "null", so that case skips parsing and logging.
        if (jsonElement != null && !"null".equals(jsonElement.toString())) {
            try {

                // parse Date(0000000000000-0700) to timestamp and timezone
                Matcher matcher = DateTimeDeserializer.TIMESTAMP_MATCHER.matcher(jsonElement.toString());
                // replaceAll replaces the whole match with one group. For
                // "\"/Date(1400000000000-0700)/\"", group 2 is "1400000000000" and group 3 is
                // "-0700". The leading and trailing .* absorb the JSON quotes that toString keeps.
                // On no match the text comes back unchanged, and Long.parseLong throws.
                String timestamp = matcher.replaceAll("$2");
                String zoneOffset = matcher.replaceAll("$3");

                // "-0700" parses to -700, and -700 / 100 gives -7 hours. Without an offset, group
                // 3 is empty, parseInt throws, and the result is null.
                int offsetHours = (Integer.parseInt(zoneOffset) / 100);
                int offsetMinutes = (Integer.parseInt(zoneOffset) % 100);

                // parse timestamp to DateTime and apply timezone
                dateTime = new DateTime(Long.parseLong(timestamp)).withZone(DateTimeZone.forOffsetMillis((offsetHours * 60 + offsetMinutes) * 60000));

            } catch (Exception e) {
                // Failures are only logged. No JsonParseException is thrown, and null is returned.
                Log.e(DateTimeDeserializer.TAG, "Caught exception trying to deserialize timestamp! jsonElement = " + jsonElement.toString() + " error = " + e.toString());
            }
            // This also runs after a failure, logging null.
            Log.d(TAG, "JSONElement: " + jsonElement.toString() + " deserialized to DateTime: " + dateTime);
        }

        return dateTime;
    }
}

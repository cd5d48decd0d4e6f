/*
 * Turns a Joda DateTime into a Gson string primitive in the web service form /Date(millis±hhmm)/,
 * using the offset of the value's own zone; a null value becomes the four-letter string null.
 */
package com.soltanor.bpht.library.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * DateTimeSerializer describes Gson Serializer for Joda DateTime.
 *
 */
public class DateTimeSerializer implements JsonSerializer<DateTime> {

    /** Web service date format. */
    private static final String WS_DATE_FORMAT = "/Date(%d%s)/";

    @Override
    public JsonElement serialize(final DateTime dateTime, final Type type, final JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive result;
        if (dateTime == null){
            result =  new JsonPrimitive ("null");
        } else {
            // Pattern Z prints the offset as sign plus four digits with no colon, so millis 0 in a
            // -07:00 zone gives /Date(0-0700)/ and a UTC value gives /Date(0+0000)/.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("Z").withZone(dateTime.getZone());
            result =  new JsonPrimitive (String.format(DateTimeSerializer.WS_DATE_FORMAT, dateTime.getMillis(), fmt.print(dateTime)));
        }
        return result;
    }
}

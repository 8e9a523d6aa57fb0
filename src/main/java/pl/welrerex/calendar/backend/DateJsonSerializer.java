/*
 * Writes a java.util.Date as a JSON string in Backend.DATE_FORMAT, with US locale and the default
 * time zone, creating a new SimpleDateFormat on each call because that class is not thread-safe.
 */
package pl.welrerex.calendar.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateJsonSerializer implements JsonSerializer<Date> {

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		SimpleDateFormat format = new SimpleDateFormat(Backend.DATE_FORMAT, Locale.US);
		return new JsonPrimitive(format.format(src));
	}
}

/*
 * Writes a Calendar as a .NET-style JSON date string that holds only its epoch milliseconds.
 */
package com.selledor.ecodrive.net;

import java.io.IOException;
import java.util.Calendar;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * 
 * Serializers that are able to understood MS .NET dates
 *
 */
public class DotNetDateSerializer extends JsonSerializer<Calendar> {

	@Override
	public void serialize(Calendar cal, JsonGenerator gen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		// No offset is written, so the Calendar's time zone is lost; for example, 1000 ms gives
		// "/Date(1000)/".
		gen.writeString("/Date(" + cal.getTimeInMillis() + ")/");
	}

	@Override
	public Class<Calendar> handledType() {
		return Calendar.class;
	}

}

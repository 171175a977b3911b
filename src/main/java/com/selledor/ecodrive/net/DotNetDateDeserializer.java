package com.selledor.ecodrive.net;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.StdScalarDeserializer;

/**
 * 
 * Deserializers that are able to understand Microsoft .NET 
 * date format, e.g. "\/Date(34234234324+0200)\/"
 *
 */
public class DotNetDateDeserializer extends StdScalarDeserializer<Calendar> {

	public DotNetDateDeserializer() {
		super(Calendar.class);
	}

	@Override
	public Calendar deserialize(JsonParser parser,
			DeserializationContext context) throws IOException,
			JsonProcessingException {
		
		// Examples: "/Date(1000+0200)/" gives millis "1000" and zone "+0200", and "/Date(1000)/"
		// gives no zone.
		String ms = parser.getText();
		
		String unixMS = null;
		String tzInfo = null;
		
		// The offset sign is searched after the first digit, so a negative (pre-1970) time such
		// as "/Date(-315619200000-0500)/" keeps its own minus sign.
		int sign = Math.max(ms.indexOf('+', ms.indexOf('(') + 2), ms.indexOf('-', ms.indexOf('(') + 2));
		if (sign > 0 && sign < ms.indexOf(')')) {
			unixMS = ms.substring(ms.indexOf('(') + 1, sign);
			tzInfo = ms.substring(sign, ms.indexOf(')'));
		}
		else {
			unixMS = ms.substring(ms.indexOf('(') + 1, ms.indexOf(')'));
		}
		
		if (tzInfo != null) {
			// A "+0200" offset becomes "GMT+02:00". The offset must have a sign and four digits.
			tzInfo = "GMT" + tzInfo.substring(0, 3) + ":" + tzInfo.substring(3, 5);
		}
		else {
			tzInfo = "GMT";
		}
		
		long unixTimeStamp = Long.parseLong(unixMS);
		
		// The millis are absolute UTC. The zone only changes the Calendar's field view, not the
		// instant.
		TimeZone tz = TimeZone.getTimeZone(tzInfo);
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(unixTimeStamp);
		
		return cal;
	}
	
}

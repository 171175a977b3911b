/*
 * Writes a Java enum as the integer that a .NET service uses. The ordinal is offset by the base
 * the class marks with OneStartEnum or ZeroStartEnum, and each written value is passed with its
 * name to Utils.shortLong.
 */
package com.selledor.ecodrive.net;

import com.selledor.ecodrive.model.OneStartEnum;
import com.selledor.ecodrive.model.ZeroStartEnum;
import com.selledor.ecodrive.util.Utils;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class DotNetEnumSerializer<T extends Enum<T>> extends JsonSerializer<Enum<T>> {

	private Class<T> enumClass;

	public DotNetEnumSerializer(Class<T> clazz) {
		this.enumClass = clazz;
	}

	@Override
	public Class<Enum<T>> handledType() {
		// The raw Class cast lets the enum's own class be reported as the handled type despite the
		// Enum<T> signature.
		return (Class<Enum<T>>) (Class) enumClass;
	}

	@Override
	public void serialize(Enum<T> value, JsonGenerator gen, SerializerProvider provider) throws IOException,
			JsonProcessingException {
		int intValue = 0;

		// One-based is checked first, so an enum that implements both interfaces is written
		// one-based. For example, an ordinal of 2 is written as 3. A null value is written as 0 in
		// either branch, so in a zero-based enum a null looks the same as the first constant.
		if (isOneStartEnum()) {
			if (value != null) {
				intValue = value.ordinal() + 1;
			}
			gen.writeNumber(intValue);
			Utils.shortLong((value != null ? value.name() : null) + " enum starts from 1 on server CORRECTING ENUM: " + intValue);
		} else if (isZeroStartEnum()) {
			if (value != null) {
				intValue = value.ordinal();
			}
			gen.writeNumber(intValue);
			Utils.shortLong((value != null ? value.name() : null) + " enum starts from 0 on server CORRECTING ENUM: " + intValue);
		}
	}

	private boolean isZeroStartEnum() {
		boolean found = false;

		final Class<?>[] classes = this.enumClass.getInterfaces();
		for (final Class clazz : classes) {
			if (clazz.equals(ZeroStartEnum.class)) {
				found = true;
				break;
			}
		}

		return found;
	}

	private boolean isOneStartEnum() {
		boolean found = false;

		final Class<?>[] classes = this.enumClass.getInterfaces();
		for (final Class clazz : classes) {
			if (clazz.equals(OneStartEnum.class)) {
				found = true;
				break;
			}
		}
		return found;
	}

}

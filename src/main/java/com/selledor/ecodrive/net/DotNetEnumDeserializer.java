/*
 * Turns a JSON integer from a .NET service into a Java enum constant. The index base depends on
 * whether the enum class directly implements ZeroStartEnum or OneStartEnum. The constant is found
 * by its position among the class's public fields and then looked up by name.
 */
package com.selledor.ecodrive.net;

import com.selledor.ecodrive.model.OneStartEnum;
import com.selledor.ecodrive.model.ZeroStartEnum;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class DotNetEnumDeserializer<T extends Enum<T>> extends JsonDeserializer<T> {
	
	private Class<T> enumClass;
	
	public DotNetEnumDeserializer(Class<T> clazz) {
		this.enumClass = clazz;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T deserialize(JsonParser parser, DeserializationContext context) 
			throws IOException, JsonProcessingException {
		T result = null;
		int dotNetIntValue = parser.getIntValue();
		
		if (isZeroStartEnum()) {
			String enumName = enumClass.getFields()[dotNetIntValue].getName();
			result = Enum.valueOf(enumClass, enumName);
		}
		else if (isOneStartEnum()) {
			// For a one-based enum, 0 maps to null and n maps to the field at n - 1, so 3 yields
			// the third constant. A zero-based enum maps 3 to the fourth. A value outside the
			// field array throws ArrayIndexOutOfBoundsException.
			if (dotNetIntValue != 0) {
				String enumName = enumClass.getFields()[dotNetIntValue - 1].getName();
				result = Enum.valueOf(enumClass, enumName);
			}
		}
		
		// The result is also null when the enum implements neither interface.
		return result;
	}

	private boolean isZeroStartEnum() {
		boolean found = false;
		
		// getInterfaces lists only the interfaces the class declares directly.
		Class<?>[] classes = enumClass.getInterfaces();
		for (Class clazz: classes) {
			if (clazz.equals(ZeroStartEnum.class)) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	private boolean isOneStartEnum() {
		boolean found = false;
		
		Class<?>[] classes = enumClass.getInterfaces();
		for (Class clazz: classes) {
			if (clazz.equals(OneStartEnum.class)) {
				found = true;
				break;
			}
		}
		
		return found;
	}

}

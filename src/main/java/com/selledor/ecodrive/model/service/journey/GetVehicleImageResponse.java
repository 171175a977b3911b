/*
 * Turns the byte array under JSON key GetVehicleImageResult into an Android Bitmap inside the
 * setter, so only the decoded image is kept.
 */
package com.selledor.ecodrive.model.service.journey;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selledor.ecodrive.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetVehicleImageResponse implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Bitmap vehicleImage;

	public Bitmap getVehicleImage()
	{
		return vehicleImage;
	}

	@JsonProperty("GetVehicleImageResult")
	public void setVehicleImage(byte[] imageBytes)
	{
		try
		{	
			
			// Twenty bytes or fewer clear the image, while 21 or more are decoded; a null array
			// throws here and lands in the catch.
			if (imageBytes.length > 20)
			{
				//Decode image data into a bitmap
				InputStream is = new ByteArrayInputStream(imageBytes);
				vehicleImage = BitmapFactory.decodeStream(is);
			}
			else
			{
				Utils.d("Image size error");
				vehicleImage = null;
			}
			
		}
		catch (Exception e)
		{
			// A failure is only logged, so the previously stored image, if any, stays in place.
			Utils.d(e);
		}
	}
}

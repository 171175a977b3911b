/*
 * Wraps one integer eco index read from the JSON key GetTrendResult; being a primitive, it stays 0
 * when that key is absent.
 */
package com.selledor.ecodrive.model.service.journey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetTrendBaselineResponse implements Serializable 
{
       
	private static final long serialVersionUID = 8723313804561103369L;
	
    @JsonProperty("GetTrendResult")
	private int ecoIndex;

	public int getEcoIndex()
	{
		return ecoIndex;
	}

	public void setEcoIndex(int ecoIndex)
	{
		this.ecoIndex = ecoIndex;
	}
	
}

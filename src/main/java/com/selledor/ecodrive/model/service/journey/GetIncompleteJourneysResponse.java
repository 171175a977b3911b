/*
 * Holds the array of journeys that Jackson fills through the setter from the JSON key
 * GetIncompleteJourneysResult; the array stays null until that setter runs.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.Journey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetIncompleteJourneysResponse implements Serializable
{
	private static final long serialVersionUID = 2195775680493123022L;

	private Journey[] journeys;

	public Journey[] getJourneys()
	{
		return journeys;
	}

	@JsonProperty("GetIncompleteJourneysResult")
	public void setJourneys(Journey[] journeys)
	{
		this.journeys = journeys;
	}
}

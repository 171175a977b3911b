/*
 * Holds the array of journeys that Jackson fills through the setter from the JSON key
 * GetJourneyModifiedSinceResult, spelled with singular Journey, which must match the reply
 * exactly.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.Journey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetJourneysModifiedSinceResponse implements Serializable
{
	private static final long serialVersionUID = -147452450698526037L;

	private Journey[] journeys;

	public Journey[] getJourneys()
	{
		return journeys;
	}

	@JsonProperty("GetJourneyModifiedSinceResult")
	public void setJourneys(Journey[] journeys)
	{
		this.journeys = journeys;
	}
}

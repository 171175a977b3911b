/*
 * Holds the single journey that Jackson fills through the setter from the JSON key
 * GetJourneyResult; the field stays null until that setter runs.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.Journey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetJourneyResponse implements Serializable
{
    private static final long serialVersionUID = 3626904995594337287L;

    private Journey journey;

    public Journey getJourney()
    {
        return journey;
    }

    @JsonProperty("GetJourneyResult")
    public void setJourney(Journey journey)
    {
        this.journey = journey;
    }
}

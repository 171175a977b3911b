/*
 * Reports the overall upload state and its description, plus the results of each journey as an
 * array of UploadJourneyStatus, all filled from JSON keys by Jackson.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UploadStatus implements Serializable {

    @JsonProperty("State")
    private UploadState state;

    @JsonProperty("StatusDescription")
    private String statusDescription;

    /**
     * Null when the JSON has no Journeys key; the getter and setter pass the array reference
     * itself, not a copy.
     */
    @JsonProperty("Journeys")
    private UploadJourneyStatus[] journeys;

    public UploadState getState() {
        return (state);
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public String getStatusDescription() {
        return (statusDescription);
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public UploadJourneyStatus[] getJourneys() {
        return (journeys);
    }

    public void setJourneys(UploadJourneyStatus[] journeys) {
        this.journeys = journeys;
    }

}

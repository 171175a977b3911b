/*
 * Carries the upload outcome of a single journey: its id, a result constant, descriptive text and
 * a start time, each bound by Jackson to the PascalCase key in its annotation. Instances of this
 * class fill the Journeys array of UploadStatus.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;

public class UploadJourneyStatus implements Serializable {

    @JsonProperty("JourneyID")
    private String journeyId;

    @JsonProperty("Result")
    private UploadJourneyResult result;

    @JsonProperty("ResultDescription")
    private String resultDescription;

    /**
     * Stays null when the JSON has no StartDate key, so callers must check it before reading any
     * fields.
     */
    @JsonProperty("StartDate")
    private Calendar startDate;

    public String getJourneyId() {
        return (journeyId);
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public UploadJourneyResult getResult() {
        return (result);
    }

    public void setResult(UploadJourneyResult result) {
        this.result = result;
    }

    public String getResultDescription() {
        return (resultDescription);
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public Calendar getStartDate() {
        return (startDate);
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

}

/*
 * Holds a single eco index value, which Jackson reads from and writes to the JSON key EcoIndex;
 * the object is also Java-serializable.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class TrendBaseline implements Serializable {

    private static final long serialVersionUID = -7109362359460955884L;

    @JsonProperty("EcoIndex")
    private int ecoIndex;

    public int getEcoIndex() {
        return ecoIndex;
    }

    public void setEcoIndex(int ecoIndex) {
        this.ecoIndex = ecoIndex;
    }
}

/*
 * Describes one vehicle model from the registry: its id, its names, an order value and two flags.
 * Each of these is read from a JSON key through a Jackson annotation, and the class is
 * Java-serializable under a fixed version id.
 */
package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Model implements Serializable {

    private static final long serialVersionUID = 235803715028643744L;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("ShowStartStop")
    private boolean showStartStop;

    /**
     * Ord is held as a String, so any sorting on it compares text, in which "10" comes before "9".
     */
    @JsonProperty("Ord")
    private String ord;

    /**
     * Primitive boolean fields stay false when their key is missing from the JSON, and
     * ShowStartStop above behaves the same way.
     */
    @JsonProperty("IsProfessional")
    private boolean isProfessional;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("CommercialName")
    private String commercialName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getShowStartStop() {
        return showStartStop;
    }

    public void setShowStartStop(boolean showStartStop) {
        this.showStartStop = showStartStop;
    }

    public String getOrd() {
        return ord;
    }

    public void setOrd(String ord) {
        this.ord = ord;
    }

    public boolean getIsProfessional() {
        return isProfessional;
    }

    public void setIsProfessional(boolean isProfessional) {
        this.isProfessional = isProfessional;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommercialName() {
        return commercialName;
    }

    public void setCommercialName(String commercialName) {
        this.commercialName = commercialName;
    }

}

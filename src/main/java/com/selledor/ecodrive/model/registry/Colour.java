/*
 * Read-only entry that Jackson builds from the Id, Name and CommercialName keys into the private
 * fields; each getter returns null when its key was absent from the reply.
 */
package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Registry colour entry; the id names the colour's car image.
 */
public class Colour implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("CommercialName")
    private String commercialName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCommercialName() {
        return commercialName;
    }
}

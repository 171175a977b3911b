/*
 * Describes one of the user's vehicles as read from JSON: the in-car application, colour,
 * conversion details, eco index spec id, start-stop flag, registration and vehicle id. It also
 * holds a registry Vehicle in vehicleInfo. That class has the same simple name as this one, so the
 * code has to refer to it by its full package name.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Vehicle implements Serializable {

    private static final long serialVersionUID = 8141966600711609385L;

    @JsonProperty("Application")
    private InCarApplication application;

    @JsonProperty("Colour")
    private String colour;

    @JsonProperty("ConversionDetails")
    private ConversionDetails conversionDetails;

    @JsonProperty("EcoIndexSpecId")
    private String ecoIndexSpecId;

    /**
     * The is prefix gives accessors named isStartStop and setStartStop, while the annotation keeps
     * the JSON key IsStartStop; a missing key leaves the value false.
     */
    @JsonProperty("IsStartStop")
    private boolean isStartStop;

    @JsonProperty("Nip")
    private String nip;

    @JsonProperty("Registration")
    private String registration;

    @JsonProperty("VehicleId")
    private String vehicleId;

    /**
     * Unlike every other field here, this one has no JsonProperty annotation.
     */
    private com.selledor.ecodrive.model.registry.Vehicle vehicleInfo;

    public InCarApplication getApplication() {
        return application;
    }

    public void setApplication(InCarApplication application) {
        this.application = application;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public ConversionDetails getConversionDetails() {
        return conversionDetails;
    }

    public void setConversionDetails(ConversionDetails conversionDetails) {
        this.conversionDetails = conversionDetails;
    }

    public String getEcoIndexSpecId() {
        return ecoIndexSpecId;
    }

    public void setEcoIndexSpecId(String ecoIndexSpecId) {
        this.ecoIndexSpecId = ecoIndexSpecId;
    }

    public boolean isStartStop() {
        return isStartStop;
    }

    public void setStartStop(boolean isStartStop) {
        this.isStartStop = isStartStop;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public com.selledor.ecodrive.model.registry.Vehicle getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(com.selledor.ecodrive.model.registry.Vehicle vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

}

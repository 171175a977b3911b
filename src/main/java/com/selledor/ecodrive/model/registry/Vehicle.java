/*
 * Describes a vehicle configuration from the registry as pairs of an id and a commercial name for
 * the model, door count, fuel type, engine and gearbox. It also holds an eco index spec id and a
 * start-stop flag. Jackson fills every field from its annotated PascalCase key, and the object can
 * be Java-serialized. The top-level model Vehicle holds one of these in its vehicleInfo field.
 */
package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Vehicle implements Serializable {

    private static final long serialVersionUID = 8591509077945289598L;

    @JsonProperty("Id")
    private String id;

    /**
     * Each Id field pairs with a CommercialName field; they arrive as separate keys, and nothing
     * in this class keeps them consistent.
     */
    @JsonProperty("ModelId")
    private String modelId;

    @JsonProperty("ModelCommercialName")
    private String modelCommercialName;

    @JsonProperty("NoOfDoorsId")
    private String noOfDoorsId;

    @JsonProperty("NoOfDoorsCommercialName")
    private String noOfDoorsCommercialName;

    @JsonProperty("FuelTypeId")
    private String fuelTypeId;

    @JsonProperty("FuelTypeCommercialName")
    private String fuelTypeCommercialName;

    @JsonProperty("EngineId")
    private String engineId;

    @JsonProperty("EngineCommercialName")
    private String engineCommercialName;

    /**
     * The top-level model Vehicle also has a String field under this same EcoIndexSpecId key.
     */
    @JsonProperty("EcoIndexSpecId")
    private String ecoIndexSpecId;

    /**
     * The JSON key spells Gearbox, while the field and its accessors spell GearBox; only the
     * annotation decides the JSON name.
     */
    @JsonProperty("GearboxId")
    private String gearBoxId;

    @JsonProperty("GearboxCommercialName")
    private String gearboxCommercialName;

    /**
     * This primitive stays false when the key is absent. Unlike the top-level Vehicle, its
     * accessors are named getIsStartStop and setIsStartStop.
     */
    @JsonProperty("IsStartStop")
    private boolean isStartStop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelCommercialName() {
        return modelCommercialName;
    }

    public void setModelCommercialName(String modelCommercialName) {
        this.modelCommercialName = modelCommercialName;
    }

    public String getNoOfDoorsId() {
        return noOfDoorsId;
    }

    public void setNoOfDoorsId(String noOfDoorsId) {
        this.noOfDoorsId = noOfDoorsId;
    }

    public String getNoOfDoorsCommercialName() {
        return noOfDoorsCommercialName;
    }

    public void setNoOfDoorsCommercialName(String noOfDoorsCommercialName) {
        this.noOfDoorsCommercialName = noOfDoorsCommercialName;
    }

    public String getFuelTypeId() {
        return fuelTypeId;
    }

    public void setFuelTypeId(String fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
    }

    public String getFuelTypeCommercialName() {
        return fuelTypeCommercialName;
    }

    public void setFuelTypeCommercialName(String fuelTypeCommercialName) {
        this.fuelTypeCommercialName = fuelTypeCommercialName;
    }

    public String getEngineId() {
        return engineId;
    }

    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    public String getEngineCommercialName() {
        return engineCommercialName;
    }

    public void setEngineCommercialName(String engineCommercialName) {
        this.engineCommercialName = engineCommercialName;
    }

    public String getEcoIndexSpecId() {
        return ecoIndexSpecId;
    }

    public void setEcoIndexSpecId(String ecoIndexSpecId) {
        this.ecoIndexSpecId = ecoIndexSpecId;
    }

    public String getGearBoxId() {
        return gearBoxId;
    }

    public void setGearBoxId(String gearBoxId) {
        this.gearBoxId = gearBoxId;
    }

    public String getGearboxCommercialName() {
        return gearboxCommercialName;
    }

    public void setGearboxCommercialName(String gearboxCommercialName) {
        this.gearboxCommercialName = gearboxCommercialName;
    }

    /**
     * Returns false until Jackson or setIsStartStop sets the flag.
     */
    public boolean getIsStartStop() {
        return isStartStop;
    }

    public void setIsStartStop(boolean isStartStop) {
        this.isStartStop = isStartStop;
    }
}

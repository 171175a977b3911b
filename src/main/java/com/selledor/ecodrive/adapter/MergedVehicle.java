/*
 * Flattens two vehicle sources into one value object for list rows. The registry source gives the
 * model, door, fuel type and engine ids with their commercial names, plus the eco index spec id.
 * The per-vehicle source gives the registration, colour, conversion details, start-stop flag, nip
 * and vehicle id. The constructor copies each value once, and after that the object is plain
 * mutable state read through getters and setters.
 */
package com.selledor.ecodrive.adapter;

import com.selledor.ecodrive.model.ConversionDetails;
import com.selledor.ecodrive.model.registry.Vehicle;

public class MergedVehicle {

	/**
	 * Filled from the per-vehicle source. VehicleAdapter uses colour both to pick the image path
	 * and to look up the colour's display name.
	 */
	private String nip;
	private String registration;
	private String vehicleId;
	private ConversionDetails conversionDetails;
	private String colour;
	
	/**
	 * Filled from the registry source, with each id paired with a display name. VehicleAdapter
	 * builds the image path from modelId and the row texts from the commercial names, while
	 * VehicleAdapterStub maps modelId to a brand code.
	 */
	private String modelId;
	private String modelCommercialName;
	private String noOfDoorsId;
	private String noOfDoorsCommercialName;
	private String fuelTypeId;
	private String fuelTypeCommercialName;
	private String engineId;
	private String engineCommercialName;
	private String ecoIndexSpecId;
	/**
	 * Stays false when no per-vehicle source is given.
	 */
	private boolean isStartStop;
	
	/**
	 * Either argument may be null. The fields it would have filled then stay null, or false for
	 * isStartStop, so a row built from one source shows nothing where the other's data belongs.
	 * The two Vehicle types share a simple name, which is why the second parameter is fully
	 * qualified. conversionDetails refers to whatever object the source's getter returned.
	 */
	public MergedVehicle(final Vehicle carFeature, final com.selledor.ecodrive.model.Vehicle vehicle){
		
		if(carFeature != null){
			this.ecoIndexSpecId = carFeature.getEcoIndexSpecId();
			this.modelId = carFeature.getModelId();
			this.modelCommercialName = carFeature.getModelCommercialName();
			this.noOfDoorsId = carFeature.getNoOfDoorsId();
			this.noOfDoorsCommercialName = carFeature.getNoOfDoorsCommercialName();
			this.fuelTypeId = carFeature.getFuelTypeId();
			this.fuelTypeCommercialName = carFeature.getFuelTypeCommercialName();
			this.engineId = carFeature.getEngineId();
			this.engineCommercialName = carFeature.getEngineCommercialName();
		}
		if(vehicle != null){
			this.colour = vehicle.getColour();
			this.conversionDetails = vehicle.getConversionDetails();
			this.isStartStop = vehicle.isStartStop();
			this.nip = vehicle.getNip();
			this.registration = vehicle.getRegistration();
			this.vehicleId = vehicle.getVehicleId();
		}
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
	/**
	 * The setter drops the "is" prefix while the getter keeps it, following JavaBean boolean
	 * naming.
	 */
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
}

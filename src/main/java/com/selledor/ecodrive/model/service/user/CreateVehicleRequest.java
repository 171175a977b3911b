/*
 * Request that creates a vehicle for the user identified by the auth token. It carries the Vehicle
 * and a default load, and is typed so that its result is read as a CreateVehicleResponse.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.Vehicle;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class CreateVehicleRequest extends ServiceRequest<CreateVehicleResponse> {
	private String authToken;
	private Vehicle vehicle;
	/**
	 * This is a primitive int, so it is 0 when setDefaultLoad is never called.
	 */
	private int defaultLoad;
	
	public CreateVehicleRequest() {
		super(CreateVehicleResponse.class);
	}
	
	public String getAuthToken() {
		return authToken;
	}
	
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public Vehicle getVehicle() {
		return vehicle;
	}
	
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	
	public int getDefaultLoad() {
	        return defaultLoad;
	    }

	    public void setDefaultLoad(int defaultLoad) {
	        this.defaultLoad = defaultLoad;
	    }
	
	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_USER + "createVehicle";
	}

}

/*
 * Serializable holder for one user's data: an id, a result status, a last-access timestamp string,
 * several descriptive strings, a list of device parameters and a device count. It has no logic,
 * and each field has a plain getter and setter. setParameters stores the list reference it is
 * given and getParameters returns that same reference, so a change made through either side is
 * seen by both.
 */
package com.selledor.ecodrive.dto;

import java.io.Serializable;
import java.util.List;

public class UserDataBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances read back while the fields stay
	 * compatible; changing it makes streams written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4612622683299963986L;
	private String userId;
	private ResultStatusBean resultStatus;
	private String myCarLastAccessTimestamp;
	private String typeModel;
	private String modelType;
	private String brandDescription;
	private String series;
	private List<DeviceParameterBean> parameters;
	/**
	 * Primitive int, so it reads 0 until setDevices is called.
	 */
	private int devices;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ResultStatusBean getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(ResultStatusBean resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getMyCarLastAccessTimestamp() {
		return myCarLastAccessTimestamp;
	}

	public void setMyCarLastAccessTimestamp(String myCarLastAccessTimestamp) {
		this.myCarLastAccessTimestamp = myCarLastAccessTimestamp;
	}

	public String getTypeModel() {
		return typeModel;
	}

	public void setTypeModel(String typeModel) {
		this.typeModel = typeModel;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public String getBrandDescription() {
		return brandDescription;
	}

	public void setBrandDescription(String brandDescription) {
		this.brandDescription = brandDescription;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public List<DeviceParameterBean> getParameters() {
		return parameters;
	}

	public void setParameters(List<DeviceParameterBean> parameters) {
		this.parameters = parameters;
	}

	public int getDevices() {
		return devices;
	}

	public void setDevices(int devices) {
		this.devices = devices;
	}
}

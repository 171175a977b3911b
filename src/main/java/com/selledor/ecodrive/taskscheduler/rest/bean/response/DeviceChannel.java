package com.selledor.ecodrive.taskscheduler.rest.bean.response;

import java.io.Serializable;

/**
 * Serializable bean for one channel of a device, with its identifier, type and parameter list.
 */
public class DeviceChannel implements Serializable {

	private static final long serialVersionUID = 5768281406685194617L;
	private String idChannel;
	private String channelType;
	/**
	 * Held and returned as the same array reference, so callers that change it change this bean.
	 */
	private DeviceChannelParameter[] parameters;
	
	/**
	 * @return the idChannel
	 */
	public String getIdChannel() {
		return idChannel;
	}
	/**
	 * @param idChannel the idChannel to set
	 */
	public void setIdChannel(String idChannel) {
		this.idChannel = idChannel;
	}
	/**
	 * @return the channelType
	 */
	public String getChannelType() {
		return channelType;
	}
	/**
	 * @param channelType the channelType to set
	 */
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	/**
	 * @return the parameters
	 */
	public DeviceChannelParameter[] getParameters() {
		return parameters;
	}
	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(DeviceChannelParameter[] parameters) {
		this.parameters = parameters;
	}
	
	
	
}

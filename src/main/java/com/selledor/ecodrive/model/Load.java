/*
 * Load attached to a Journey: a HasLoad flag plus an integer Value, both JSON-mapped, defaulting
 * to false and 0 when absent.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Load implements Serializable {
	
	private static final long serialVersionUID = 8410108954647844273L;
	@JsonProperty("HasLoad")
	private boolean hasLoad;
	@JsonProperty("Value")
	private int value;
	
	public boolean isHasLoad() {
		return hasLoad;
	}
	
	public void setHasLoad(boolean hasLoad) {
		this.hasLoad = hasLoad;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}

}

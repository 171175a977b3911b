package com.selledor.ecodrive.ui.model.car;

/**
 * A car of the local catalogue: its picture, the name searched in the configurations and its
 * version ("", "EVO" or "FL").
 */
public class Car {

	/**
	 * This is a boxed Integer, so it can be null when no picture is set.
	 */
	private Integer imgResources;

	private String nameSearch;

	private String evo;

	public Integer getImgResources() {
		return imgResources;
	}

	public String getNameSearch() {
		return nameSearch;
	}

	public String getEvo() {
		return evo;
	}
}

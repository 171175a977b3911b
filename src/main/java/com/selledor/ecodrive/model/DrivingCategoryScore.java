/*
 * Serializable JSON bean pairing one DrivingCategory with its double score, keys set by field
 * annotations.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class DrivingCategoryScore implements Serializable {
	
	private static final long serialVersionUID = -2725882458298957153L;
	
	@JsonProperty("DrivingCategory")
	private DrivingCategory drivingCategory;
	/**
	 * Score is a double and stays 0.0 when the JSON carries no Score key.
	 */
	@JsonProperty("Score")
	private double score;
	public DrivingCategory getDrivingCategory() {
	    return drivingCategory;
	}
	public void setDrivingCategory(DrivingCategory drivingCategory) {
	    this.drivingCategory = drivingCategory;
	}
	public double getScore() {
	    return score;
	}
	public void setScore(double score) {
	    this.score = score;
	}
}

package com.selledor.ecodrive.model;

/**
 * The community totals: how many drivers use EcoDrive and the CO2 they saved together.
 */
public class CommunityInfo {

	/**
	 * NetworkService.parseXML fills both fields from the XML elements; an unset field stays zero.
	 */
	private double totalCO2Savings;

	private int totalUsers;

	public double getTotalCO2Savings() {
		return totalCO2Savings;
	}

	public void setTotalCO2Savings(double totalCO2Savings) {
		this.totalCO2Savings = totalCO2Savings;
	}

	public int getTotalUsers() {
		return totalUsers;
	}

	public void setTotalUsers(int totalUsers) {
		this.totalUsers = totalUsers;
	}
}

/*
 * Converts metric values to US or UK customary units by market code, choosing the formula by an
 * integer measure type; any other market code or type returns the value unchanged.
 */
package com.selledor.ecodrive.computation;

public class MeasureConverter {

	public static int DISTANCE = 0;
	public static int VOLUME = 1;
	public static int EFFICIENCY = 2;
	public static int MASS = 3;
	
	private static final double US_GALLON = 3.785;
	private static final double UK_GALLON = 4.546;
	private static final double ONE_MILE = 1.609;
	// kilograms
	private static final double ONE_LB = 0.453;
	
	
	private static final String US_CODE = "US";
	private static final String UK_CODE = "UK";

	/**
	 * Example: US with DISTANCE turns 16.09 km into 10 miles; UK with VOLUME turns 4.546 litres
	 * into 1 gallon. A null marketCode throws NullPointerException at the first equals.
	 */
	public static double convert(String marketCode, double measure, int measureType) {
		
		if (marketCode.equals(US_CODE)) {
			if (measureType == DISTANCE) {
				measure = measure / ONE_MILE;
			} 
			else if (measureType == VOLUME) {
				measure = measure / US_GALLON;
			}
			else if (measureType == EFFICIENCY) {
				// Efficiency is multiplied, not divided like the other measures: km per litre to
				// miles per US gallon.
				measure = measure * US_GALLON / ONE_MILE;
			}
			else if (measureType == MASS) {
				measure = measure / ONE_LB;
			}
		}
		
		if (marketCode.equals(UK_CODE)) {
			if (measureType == DISTANCE) {
				measure = measure / ONE_MILE;
			} 
			else if (measureType == VOLUME) {
				measure = measure / UK_GALLON;
			}
			else if (measureType == EFFICIENCY) {
				// For example 10 km per litre gives 10 * 4.546 / 1.609, about 28.25 miles per UK
				// gallon.
				measure = measure * UK_GALLON / ONE_MILE;
			}
			else if (measureType == MASS) {
				measure = measure / ONE_LB;
			}
		}
		return measure;
	}
}

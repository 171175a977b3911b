/*
 * Loads a comma-separated market table from the app's assets into a nested map of market code to
 * column name to raw value, and turns the raw values into display strings on request. The first
 * call to either getInstance builds the shared instance, and every later call returns it and
 * ignores its arguments. Both getProperty and getPropertiesByCode pass each value through
 * parseProperty.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SymbolMap {
	
	private static SymbolMap instance;
	/**
	 * The default asset name; with MARKET_FILE_PATH in front, the asset read is
	 * "ecodrive/market/export_market.csv".
	 */
	private static String filename = "export_market.csv";
	private static final String MARKET_FILE_PATH = "ecodrive/market/";
	
	private Context context;
	private HashMap<String, HashMap<String, String>> map;
	
	private SymbolMap() {
		context = null;
	}

	public SymbolMap(Context context, String filename) {
		this.context = context;
		map = new HashMap<String, HashMap<String, String>>();
		
		// An IOException is caught and discarded, which leaves map empty or holding only the rows
		// read so far.
		try {
			map = new HashMap<String, HashMap<String,String>>();
			
			InputStream input = context.getAssets().open(MARKET_FILE_PATH + filename);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(input, "UTF-8"));
	    	
			// First line holds the column names; column 0 of each row is the market code
			String[] keys = buffer.readLine().split(",");
			String[] values;
			
			HashMap<String, String> valueMap;
	    	String read;
	    	while ((read = buffer.readLine()) != null) {
	    		valueMap = new HashMap<String, String>();	    	
	    		// split drops trailing empty strings and does no quoting, so an empty last column
	    		// is missing from the row map and no value can contain a comma.
	    		values = read.split(",");
	    		// Starts at 1 because column 0 is the row key; a row with more columns than the
	    		// header throws ArrayIndexOutOfBoundsException at keys[j].
	    		for(int j = 1; j < values.length; j++) {
	    			valueMap.put(keys[j], values[j]);
	    		}
	    		
	    		// A market code that appears on two rows keeps only the later row.
	    		map.put(values[0], valueMap);
	    	}

	    	input.close();
	    	buffer.close();
		} catch (IOException e) { }
		
		Utils.d("map items: " + map.size());
	}
	
	public static SymbolMap getInstance(Context c) {
		if (instance == null) {
			instance = new SymbolMap(c, SymbolMap.filename);
		}
		return instance;
	}
	
	public static SymbolMap getInstance(Context context, String filename) {
		if (instance == null) {
			instance = new SymbolMap(context, filename);
		}
		return instance;
	}
	
	/**
	 * code must be a loaded market code; otherwise map.get returns null and the chained get throws
	 * NullPointerException.
	 */
	public String getProperty(String code, String pName) {
		String pValue = map.get(code).get(pName);
		return parseProperty(pName, pValue);
	}
	
	public HashMap<String, String> getPropertiesByCode(String code) {
		HashMap<String, String> codeMap = map.get(code);
		HashMap<String, String> nationMap = new HashMap<String, String>(); 
		
		Utils.d("SymbolMap: ");
		
		Set<String> keySet = codeMap.keySet();
		Iterator<String> it = keySet.iterator();
		
		String key;
		String newValue;
		while(it.hasNext()) {
			key = it.next().toString();
			newValue = parseProperty(key, codeMap.get(key));
			nationMap.put(key, newValue);
		}
		
		// Added after the loop, so it replaces any column named marketCode.
		nationMap.put("marketCode", code);
		return nationMap;
	}
	
	/**
	 * Region and the three currency columns are returned unchanged. Every other column must hold
	 * an integer: for example "MassFormat" with "1" gives MassFormat.Pounds and entry 1 of
	 * ecodrive_mass_format. An integer in a column with any other name returns an empty string,
	 * and non-numeric text throws NumberFormatException.
	 */
	private String parseProperty(String pName, String pValue) {
		String symbol="";
		if(pName.equals("Region") || pName.equals("CurrencyName") || pName.equals("CurrencySymbol") || pName.equals("CurrencySymbolLeft") ) {
			Utils.d("parsing property: " + pName + " - " + pValue);
		} else {
			Utils.d("parsing property: " + pName + " - " + pValue);
			// Format columns store the enum index; replace it with the localized symbol
			int index = Integer.parseInt(pValue);
			if(pName.equals("VolumeFormat")){
				symbol = VolumeFormat.values()[index].getSymbol(context);
			} else if(pName.equals("FuelEfficiencyFormat")){
				symbol = FuelEfficiencyFormat.values()[index].getSymbol(context);
			} else if(pName.equals("LengthFormat")){
				symbol = LengthFormat.values()[index].getSymbol(context);				
			} else if(pName.equals("MassFormat")){
				symbol = MassFormat.values()[index].getSymbol(context);
			} else if(pName.equals("DistanceFormat")){
				symbol = DistanceFormat.values()[index].getSymbol(context);
			}
			pValue = symbol;
		}
		return pValue;
	}
		
	/**
	 * The order follows HashMap iteration, which is unspecified.
	 */
	public void printMap(HashMap<String, String> mMap) {
		Set<String> keys = mMap.keySet();
		Iterator<String> it = keys.iterator();
		String label;
		String value;
		while(it.hasNext()) {
			label = it.next().toString();
			value = mMap.get(label);
			Utils.d(label + " - " + value);
		}
	}
}

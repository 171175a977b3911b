/*
 * Builds three lookup tables from Android resource arrays at construction and afterwards only
 * answers lookups. Parallel arrays are paired by index: each nation name maps to a Language,
 * through an integer index into Language.values(), and to a market code, and each country's full
 * region names map to their short codes in one shared table. Every lookup returns null for a key
 * that is not in the resources.
 */
package com.selledor.ecodrive.model;

import android.content.Context;
import android.content.res.Resources;

import com.selledor.ecodrive.R;

import java.util.HashMap;

public class LanguageMap {
	/**
	 * Nation name to Language; keys are the strings of ecodrive_nation.
	 */
	private HashMap<String, Language> languageMap;
	/**
	 * Nation name to market code string, from the same index as languageMap.
	 */
	private HashMap<String, String> marketCodeMap;
	/**
	 * One table for the regions of all countries; if the same full name appears in two countries'
	 * arrays, the later loop wins, e.g. a United States entry overwrites an identical Austria
	 * entry.
	 */
	private HashMap<String, String> regionsMap;
	
	public LanguageMap(Context ctx) {
		languageMap = null;
		marketCodeMap = null;
		regionsMap = null;
		
		// Arrays are resolved for this context's current configuration, so the keys stored here
		// match only strings from that same configuration.
		Resources res = ctx.getResources();
		
		String[] nations			= res.getStringArray(R.array.ecodrive_nation);
		// Each entry is an index into Language.values(); this is the same resource array that
		// Language.getSymbol reads by ordinal.
		int[] languages				= res.getIntArray(R.array.ecodrive_language);
		// Parallel to nations: mCodes[i] is the market code of nations[i].
		String[] mCodes				= res.getStringArray(R.array.ecodrive_market_codes);
		String[] austriaRegions		= res.getStringArray(R.array.ecodrive_austria_region);
		String[] belgiumRegions		= res.getStringArray(R.array.ecodrive_belgium_region);
		String[] canadaRegions		= res.getStringArray(R.array.ecodrive_canada_region);
		String[] switzerlandRegions	= res.getStringArray(R.array.ecodrive_switzerland_region);
		String[] germanyRegions		= res.getStringArray(R.array.ecodrive_germany_region);
		String[] denmarkRegions		= res.getStringArray(R.array.ecodrive_denmark_region);
		String[] spainRegions		= res.getStringArray(R.array.ecodrive_spain_region);
		String[] franceRegions		= res.getStringArray(R.array.ecodrive_france_region);
		String[] greeceRegions		= res.getStringArray(R.array.ecodrive_greece_region);
		String[] irelandRegions		= res.getStringArray(R.array.ecodrive_ireland_region);
		String[] italyRegions		= res.getStringArray(R.array.ecodrive_italy_region);
		String[] netherlandRegions	= res.getStringArray(R.array.ecodrive_netherlands_region);
		String[] polandRegions		= res.getStringArray(R.array.ecodrive_poland_region);
		String[] portugalRegions	= res.getStringArray(R.array.ecodrive_portugal_region);
		String[] swedenRegions		= res.getStringArray(R.array.ecodrive_sweden_region);
		String[] turkeyRegions		= res.getStringArray(R.array.ecodrive_turkey_region);
		String[] unitedKingdomRegions	= res.getStringArray(R.array.ecodrive_united_kingdom_region);
		String[] unitedStatesRegions	= res.getStringArray(R.array.ecodrive_united_states_region);
		
		// Each short array is paired by index with the full-name array above; a short array with
		// fewer entries makes its loop throw ArrayIndexOutOfBoundsException, and construction
		// fails.
		String[] austriaRegionsShort	= res.getStringArray(R.array.ecodrive_austria_region_short);
		String[] belgiumRegionsShort	= res.getStringArray(R.array.ecodrive_belgium_region_short);
		String[] canadaRegionsShort		= res.getStringArray(R.array.ecodrive_canada_region_short);
		String[] switzerlandRegionsShort= res.getStringArray(R.array.ecodrive_switzerland_region_short);
		String[] germanyRegionsShort	= res.getStringArray(R.array.ecodrive_germany_region_short);
		String[] denmarkRegionsShort	= res.getStringArray(R.array.ecodrive_denmark_region_short);
		String[] spainRegionsShort		= res.getStringArray(R.array.ecodrive_spain_region_short);
		String[] franceRegionsShort		= res.getStringArray(R.array.ecodrive_france_region_short);
		String[] greeceRegionsShort		= res.getStringArray(R.array.ecodrive_greece_region_short);
		String[] irelandRegionsShort	= res.getStringArray(R.array.ecodrive_ireland_region_short);
		String[] italyRegionsShort		= res.getStringArray(R.array.ecodrive_italy_region_short);
		String[] netherlandRegionsShort	= res.getStringArray(R.array.ecodrive_netherlands_region_short);
		String[] polandRegionsShort		= res.getStringArray(R.array.ecodrive_poland_region_short);
		String[] portugalRegionsShort	= res.getStringArray(R.array.ecodrive_portugal_region_short);
		String[] swedenRegionsShort		= res.getStringArray(R.array.ecodrive_sweden_region_short);
		String[] turkeyRegionsShort		= res.getStringArray(R.array.ecodrive_turkey_region_short);
		String[] unitedKingdomRegionsShort	= res.getStringArray(R.array.ecodrive_united_kingdom_region_short);
		String[] unitedStatesRegionsShort	= res.getStringArray(R.array.ecodrive_united_states_region_short);
		
		languageMap = new HashMap<String, Language>();
		marketCodeMap = new HashMap<String, String>();
		regionsMap = new HashMap<String, String>();
 		
		// The bound is nations.length, so languages and mCodes need at least that many entries,
		// and extra trailing entries are ignored. Example: if languages[i] is 5, nations[i] maps
		// to Language.values()[5], which is en_GB; a value outside 0 to 29 throws. A nation name
		// listed twice keeps the pair from its later index.
		for(int i = 0; i < nations.length; i++) {
			languageMap.put(nations[i], Language.values()[languages[i]]);
			marketCodeMap.put(nations[i], mCodes[i]);
		}
		
		// Each country loop pairs full name i with short code i; all eighteen loops write into the
		// same regionsMap.
		for(int i = 0; i < austriaRegions.length; i++) {
			regionsMap.put(austriaRegions[i], austriaRegionsShort[i]);
		}
		for(int i = 0; i < belgiumRegions.length; i++) {
			regionsMap.put(belgiumRegions[i], belgiumRegionsShort[i]);
		}
		for(int i = 0; i < canadaRegions.length; i++) {
			regionsMap.put(canadaRegions[i], canadaRegionsShort[i]);
		}
		for(int i = 0; i < switzerlandRegions.length; i++) {
			regionsMap.put(switzerlandRegions[i], switzerlandRegionsShort[i]);
		}
		for(int i = 0; i < germanyRegions.length; i++) {
			regionsMap.put(germanyRegions[i], germanyRegionsShort[i]);
		}
		for(int i = 0; i < denmarkRegions.length; i++) {
			regionsMap.put(denmarkRegions[i], denmarkRegionsShort[i]);
		}
		for(int i = 0; i < spainRegions.length; i++) {
			regionsMap.put(spainRegions[i], spainRegionsShort[i]);
		}
		for(int i = 0; i < franceRegions.length; i++) {
			regionsMap.put(franceRegions[i], franceRegionsShort[i]);
		}
		for(int i = 0; i < greeceRegions.length; i++) {
			regionsMap.put(greeceRegions[i], greeceRegionsShort[i]);
		}
		for(int i = 0; i < irelandRegions.length; i++) {
			regionsMap.put(irelandRegions[i], irelandRegionsShort[i]);
		}
		for(int i = 0; i < italyRegions.length; i++) {
			regionsMap.put(italyRegions[i], italyRegionsShort[i]);
		}
		for(int i = 0; i < netherlandRegions.length; i++) {
			regionsMap.put(netherlandRegions[i], netherlandRegionsShort[i]);
		}
		for(int i = 0; i < polandRegions.length; i++) {
			regionsMap.put(polandRegions[i], polandRegionsShort[i]);
		}
		for(int i = 0; i < portugalRegions.length; i++) {
			regionsMap.put(portugalRegions[i], portugalRegionsShort[i]);
		}
		for(int i = 0; i < swedenRegions.length; i++) {
			regionsMap.put(swedenRegions[i], swedenRegionsShort[i]);
		}
		for(int i = 0; i < turkeyRegions.length; i++) {
			regionsMap.put(turkeyRegions[i], turkeyRegionsShort[i]);
		}
		for(int i = 0; i < unitedKingdomRegions.length; i++) {
			regionsMap.put(unitedKingdomRegions[i], unitedKingdomRegionsShort[i]);
		}
		for(int i = 0; i < unitedStatesRegions.length; i++) {
			regionsMap.put(unitedStatesRegions[i], unitedStatesRegionsShort[i]);
		}
 	}
	
	/**
	 * Exact, case-sensitive match on the nation string as it appears in ecodrive_nation; null when
	 * absent.
	 */
	public Language getLanguage(String nation) {
		return languageMap.get(nation);
	}
	
	/**
	 * Same key as getLanguage; null for a nation not in ecodrive_nation.
	 */
	public String getMarketCode(String nation) {
		return marketCodeMap.get(nation);
	}
		
	/**
	 * Searches the shared region table, so no country is needed; an unknown name gives null.
	 */
	public String getstateCode(String state) {
		return regionsMap.get(state);
	}
}

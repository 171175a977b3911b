/*
 * Header name/value pair whose constructor strips every CR and LF from both parts, so "a\r\nb"
 * becomes "ab".
 */
package com.selledor.ecodrive.httpLib;

public class UCHeader {
	
	private String name;
	private String value;
	
	public UCHeader(String name, String value){
		this.name = name;
		this.value = value;
		sanitize();
	}
	
	public String getName(){
		return name;
	}
	
	public String getValue(){
		return value;
	}
	
	private void sanitize(){
		name = name.replaceAll("[\r\n]", "");
		value = value.replaceAll("[\r\n]", "");
	}

}

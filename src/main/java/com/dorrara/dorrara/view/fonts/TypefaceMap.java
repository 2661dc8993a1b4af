/*
 * Pairs each typeface key with its font file name, and a static block copies every constant into
 * FILE_BY_KEY keyed by key.
 */
package com.dorrara.dorrara.view.fonts;

import java.util.HashMap;
import java.util.Map;

public enum  TypefaceMap {
	NobelRegular("nobelRegular", "DTLNobelT.otf"),
	NobelLight("nobelLight", "DTLNobelT_Light.otf");
	
	private String key;
	
	private String fileName;
	
	private TypefaceMap( String key, String fileName ) {
		this.key = key;
		this.fileName = fileName;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	
	private static final Map<String, String> FILE_BY_KEY = new HashMap<String, String>();
	
	static {
		final TypefaceMap[] fileMaps = TypefaceMap.values();
        for ( TypefaceMap item : fileMaps ) {
        	FILE_BY_KEY.put( item. getKey(), item.getFileName() );
        }
	}
	
}

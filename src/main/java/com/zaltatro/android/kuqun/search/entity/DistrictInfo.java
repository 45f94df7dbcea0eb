/*
 * Holds a district name and its ad code as plain strings, both starting empty, and it can be
 * serialized with Java serialization.
 */
package com.zaltatro.android.kuqun.search.entity;

import java.io.Serializable;

public class DistrictInfo implements Serializable {
	
	private String name = "";
	private String adCode = "";

	public String getName() {
		return name;
	}
	
	public DistrictInfo() {
		
	}
	
	public DistrictInfo(String name, String adCode) {
		this.name = name;
		this.adCode = adCode;
	}
	
	public String getAdcode() {
		return adCode;
	}
	
	/**
	 * Replaces both values together, and null is stored as given.
	 */
	public void setData(String name, String adCode) {
		this.name = name;
		this.adCode = adCode;
	}

}

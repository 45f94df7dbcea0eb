/*
 * Returns a fixed version string from a static getter; the private constructor leaves the class's
 * own static instance as the only one.
 */
package com.cn.solvetec.clouddecodingsdk.core;

import sdkinit.SdkInit;
import sdk.SdkMark;

@SdkMark(code=101)
public class SdkVersion {
	static {
		SdkInit.init();
	}
	public static String getVersion(){
		return "2.0.0";
	}
	private static SdkVersion instance=new SdkVersion();
	
	private SdkVersion(){
	}
}

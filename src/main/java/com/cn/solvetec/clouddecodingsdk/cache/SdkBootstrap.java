/*
 * Holds only a static block that calls SdkInit.init() when the class is loaded.
 */
package com.cn.solvetec.clouddecodingsdk.cache;

import sdkinit.SdkInit;
import sdk.SdkMark;

@SdkMark(code=101)
public class SdkBootstrap {
	static {
		SdkInit.init();
	}
}

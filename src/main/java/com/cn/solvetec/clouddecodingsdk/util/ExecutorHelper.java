/*
 * Declares an empty class that carries only the SdkMark annotation.
 */
package com.cn.solvetec.clouddecodingsdk.util;

import sdk.SdkMark;

@SdkMark(code=101)
public class ExecutorHelper {
}

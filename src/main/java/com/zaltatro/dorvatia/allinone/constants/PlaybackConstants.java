/*
 * Mutable static retry settings for playback: a limit of 5 and an interval of 3.
 */
package com.zaltatro.dorvatia.allinone.constants;

public class PlaybackConstants {
	public static int retryLimit = 5;
	public static int retryInterval = 3;
}

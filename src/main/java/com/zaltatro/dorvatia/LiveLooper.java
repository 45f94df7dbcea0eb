/*
 * Creates and starts one background-priority HandlerThread when the class loads, and hands out its
 * Looper so callers can run Handler work on that shared thread.
 */
package com.zaltatro.dorvatia;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class LiveLooper {
	
	static LiveLooper instance = new LiveLooper();
	
	
	public static LiveLooper getInstance() {
		return instance;
	}
	
	private HandlerThread looperThread;
	
	private LiveLooper(){
		looperThread = new HandlerThread("FALiveLooper",Process.THREAD_PRIORITY_BACKGROUND);
		looperThread.start();
		
	}
	
	public Looper getLooper(){
		return looperThread.getLooper();
	}
}

/*
 * Software ear-back that forwards open and close to the PlayEarBackImpl it was given; it is
 * supported exactly when that delegate is non-null, and setting the volume does nothing.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.util.Log;

public class SoftEarBack extends EarBackImpl {
	static final String TAG = "FxEarBack/SoftEarBack";
    private PlayEarBackImpl mPlayEarBackImpl;
    
	SoftEarBack(PlayEarBackImpl impl) {
		mPlayEarBackImpl = impl;
		Log.i(TAG, "SoftEarBack inited!");
	}
	
	@Override
	public boolean isSupport() {
		return mPlayEarBackImpl != null;
	}
	
	@Override
	public void open() {
		if(mPlayEarBackImpl != null) {
			Log.i(TAG, "open!");
			mPlayEarBackImpl.openSoftEarBack();
		}
	}

	@Override
	public void close() {
		if(mPlayEarBackImpl != null) {
			Log.i(TAG, "close!");
			mPlayEarBackImpl.closeSoftEarBack();
		}
	}

	@Override
	public void setVolume(int volume) {
	}

	/**
	 * Returns an empty array rather than the null used by the device-backed implementations.
	 */
	@Override
	public int[] getBestPlayParam() {
		return new int[] {};
	}

	@Override
	public int[] getBestRecordParam() {
		return new int[] {};
	}

	@Override
	public int getEarBackType() {
		return 0;
	}

}

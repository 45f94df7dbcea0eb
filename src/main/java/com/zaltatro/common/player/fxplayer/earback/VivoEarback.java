/*
 * Device ear-back driven through the VivoKTVHelper singleton, with support fixed at construction
 * by the helper's karaoke check. open configures the device and starts muted playback on the
 * optional PlayEarBackImpl, and close undoes both. openStatus makes a repeated call of either
 * method do nothing.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.earback.vivo.VivoKTVHelper;

public class VivoEarback extends EarBackImpl {
	static final String TAG = "FxEarBack/VivoEarback";

	VivoKTVHelper mHelper;
	private final PlayEarBackImpl playEarBack;
	private boolean openStatus = false;
	/**
	 * Mic level applied on each open; setVolume overwrites it, so a later open reuses the last
	 * scaled value.
	 */
	private int mVolume = 4;
	private boolean bSupport = false;

	public VivoEarback(Context context, PlayEarBackImpl impl) {
		mHelper = VivoKTVHelper.getInstance(context);
		this.playEarBack = impl;
		bSupport = mHelper.isDeviceSupportKaraoke();
		Log.i(TAG, "VivoEarback inited!");
	}

	@Override
	public boolean isSupport() {
		return bSupport;
	}

	@Override
	public void open() {
		if (!openStatus) {
			mHelper.openKTVDevice();
			mHelper.setPlayFeedbackParam(1);
			mHelper.setMicVolParam(mVolume);
			mHelper.setVoiceOutParam(0);
			mHelper.setCustomMode(1);
			if(playEarBack != null) {//开启耳返后开启静音播放
				playEarBack.startEarBackMutePlay();
			}
			openStatus = true;
			Log.i(TAG, "open!");
		}
	}

	@Override
	public void close() {
		if (openStatus) {
			openStatus = false;
			mHelper.setPlayFeedbackParam(0);
			mHelper.closeKTVDevice();
			if(playEarBack != null) {//关闭耳返后停止静音播放
				playEarBack.stopEarBackMutePlay();
			}
			Log.i(TAG, "close!");
		}
	}

	@Override
	public void setVolume(int volume) {
		// Integer scaling from a 0-100 input to 0-15: 100 gives 15, 50 gives 7, and anything below
		// 7 gives 0.
		int newVolume = (mVolume = volume * 15 / 100);
		if (mHelper != null) {
			mHelper.setMicVolParam(newVolume);
			Log.i(TAG, "setVolume " + volume);
		}
	}

	@Override
	public int[] getBestPlayParam() {
		return null;
	}

	@Override
	public int[] getBestRecordParam() {
		return null;
	}

	@Override
	public int getEarBackType() {
		return 3;
	}

}

/*
 * Device ear-back built on a per-instance KaraokeMediaHelper, supported only when both the device
 * and this app's package pass the helper's checks. open turns on the device with feedback and the
 * stored mic volume, then starts muted playback on the optional PlayEarBackImpl; close reverses
 * these steps. openStatus keeps a repeated call from running either method again.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.earback.xiaomiSdk.KaraokeMediaHelper;

public class XiaoMiEarback extends EarBackImpl {
	static final String TAG = "FxEarBack/XiaoMiEarback";

	private KaraokeMediaHelper mHelper;
	private final PlayEarBackImpl playEarBack;
	private boolean bSupport = false;
	private boolean openStatus = false;
	/**
	 * Default mic level until setVolume replaces it; an open after that reuses the new value.
	 */
	private int mVolume = 5;
	
    public XiaoMiEarback(Context context,PlayEarBackImpl impl) {
    	this.playEarBack = impl;
        mHelper = new KaraokeMediaHelper(context);
        bSupport = mHelper.isDeviceSupportKaraoke() && mHelper.isAppSupportKaraoke(context.getPackageName());
    }
    
	@Override
	public boolean isSupport() {
		return bSupport;
	}

	@Override
	public void open() {
		if(!openStatus) {
			mHelper.openKTVDevice();
			mHelper.setPlayFeedbackParam(1);
			mHelper.setMicVolParam(mVolume);
			if(playEarBack != null) {//开启耳返后开启静音播放
				playEarBack.startEarBackMutePlay();
			}
			Log.i(TAG, "open!");
			openStatus = true;
		}
	}

	@Override
	public void close() {
		if(openStatus) {
			mHelper.setPlayFeedbackParam(0);
			mHelper.closeKTVDevice();
			if(playEarBack != null) {//关闭耳返后停止静音播放
				playEarBack.stopEarBackMutePlay();
			}
			Log.i(TAG, "close!");
			openStatus = false;
		}
	}

	@Override
	public void setVolume(int volume) {
		// Same 0-100 to 0-15 integer scaling as VivoEarback: 80 gives 12 and 5 gives 0.
		int newVolume = (mVolume = volume*15/100);
		if(mHelper != null) {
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
		return 4;
	}

}

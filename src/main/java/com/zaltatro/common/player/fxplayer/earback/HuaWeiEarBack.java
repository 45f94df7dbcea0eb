/*
 * Drives the HwAudioKit karaoke feature as an ear-return implementation. One static kit and one
 * callback are shared by all instances. Callback result 0 marks the service connected and creates
 * the karaoke feature kit if that feature is supported. Results 2, 4, 5 and 6 mark it
 * disconnected. Result 1000 sets the flag that isSupport returns. Instances store volume, mode and
 * the enabled state. open and close apply them and start or stop the mute play of PlayEarBackImpl.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.content.Context;
import android.util.Log;

import com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKit;
import com.huawei.multimedia.audiokit.interfaces.IAudioKitCallback;

public class HuaWeiEarBack extends EarBackImpl{
	static final String TAG = "FxEarBack/HuaWeiEarBack";
	
	/**
	 * These statics are written from the kit callback and read by every instance.
	 */
	static private boolean mIsServiceConnected = false;
	static private HwAudioKaraokeFeatureKit mHwAudioKaraokeFeatureKit = null;
	static private HwAudioKit mHwAudioKit = null;
	private static boolean mKaraokSuccess = false;
    
	private boolean mEnable = false;
	private int mReverbType = 2;
	private int mVolume = 30;
    
    private final PlayEarBackImpl playEarBack;
    
	private static IAudioKitCallback audioKitCallback = new IAudioKitCallback() {
		@Override
		public void onResult(final int result) {
			Log.d(TAG, "audioKitCallback : " + result);
			switch (result) {
			case 0:
				// 服务连接成功
				mIsServiceConnected = true;
				if (isKaraokeFeature()) {
					initKaraokeFeature();
				}
				break;
			case 2:
			case 4:
			case 5:
			case 6:
				mIsServiceConnected = false;
				break;
			case 1000:
				// 卡拉OK特性初始化成功
				mKaraokSuccess = true;
				break;
			}
		}
	};

	public HuaWeiEarBack(Context context, PlayEarBackImpl playEarBackImpl) {
		playEarBack = playEarBackImpl;
		initAudioKit(context);
	}
	
	public static HwAudioKit initAudioKit(Context context) {
		// Unlocked fast path, then a recheck under the class lock, so at most one HwAudioKit is
		// built. If construction throws, null is returned and a later call tries again.
		if (mHwAudioKit != null) {
			return mHwAudioKit;
		}
		synchronized (HuaWeiEarBack.class) {
			if (mHwAudioKit == null) {
				try {
					mHwAudioKit = new HwAudioKit(context, audioKitCallback);
					mHwAudioKit.initialize();
					Log.d(TAG, "initAudioKit");
				} catch (Exception e) {
					Log.e(TAG, "hwaudiokit init failed");
					e.printStackTrace();
				}
			}
		}

		return mHwAudioKit;
	}

	private static boolean isKaraokeFeature() {
		return mHwAudioKit != null && mHwAudioKit
				.isFeatureSupported(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
	}
	
	private static void initKaraokeFeature() {
		// The feature kit can only be created after a result-0 connection. Until then open, close
		// and setVolume only record state.
		if (!mIsServiceConnected){
			return;
		}
		if (mHwAudioKit == null) {
			return;
		}
		Log.d(TAG, "initKaraokeFeature");
		mHwAudioKaraokeFeatureKit = (HwAudioKaraokeFeatureKit) mHwAudioKit.createFeature(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
	}
	
	private void enableKaraokeFeature(boolean enable) {
		// The flag is stored even if the feature kit is absent. Volume and mode are sent right
		// after enabling, and only then does mute play start.
		mEnable = enable;
		if (mHwAudioKaraokeFeatureKit != null) {
			Log.d(TAG, "enableKaraokeFeature : " + enable);
			mHwAudioKaraokeFeatureKit.enableKaraokeFeature(mEnable);
			if (mEnable) {
				mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, mVolume);
				mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_AUDIO_EFFECT_MODE_BASE, mReverbType);
				playEarBack.startEarBackMutePlay();
			} else {
				playEarBack.stopEarBackMutePlay();
			}
		}
	}
	
	@Override
	public int[] getBestRecordParam() {
		return null;
	}

	@Override
	public int[] getBestPlayParam() {
		return null;
	}

	@Override
	public int getEarBackType() {
		return 1;
	}

	@Override
	public boolean isSupport() {
		return mKaraokSuccess;
	}

	@Override
	public void open() {
		Log.i(TAG, "open!");
		enableKaraokeFeature(true);
	}

	@Override
	public void close() {
		Log.i(TAG, "close!");
		enableKaraokeFeature(false);
	}

	@Override
	public void setVolume(int vol) {
		mVolume = vol;
		// The volume is always stored. It is sent only while enabled; otherwise the next open
		// applies it.
		if (mHwAudioKaraokeFeatureKit != null && mEnable) {
			Log.d(TAG, "setVolumn : " + mVolume);
			mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, mVolume);
		}
	}

}

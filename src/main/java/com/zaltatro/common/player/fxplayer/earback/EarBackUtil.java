/*
 * Keeps one process-wide selector that picks an EarBackImpl for the device and forwards open,
 * close and setVolume to it. getInstance needs an Application. Creating the instance starts the
 * HuaWeiEarBack kit connection for type 2, or the OppoEarBack check for type 3. init must be
 * called later with a PlayEarBackImpl. It picks an implementation by DeviceInfo.getMobileType and
 * uses SoftEarBack when none applies. Before init, every forwarding call does nothing.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.DeviceInfo;

public class EarBackUtil {

	public   final static String TAG = "FxEarBack";
	private static volatile EarBackUtil sInstance = null;
	private EarBackImpl mEarBack;
	private Context mContext = null;
	PlayEarBackImpl mPlayEarBackImpl;

	public static EarBackUtil getInstance(final Application context){
		if(sInstance == null){
			synchronized (EarBackUtil.class) {
				// With a null context no instance is made, and null is returned until a call
				// passes a context.
				if (sInstance == null && context != null) {
					EarBackUtil instance = new EarBackUtil(context);
					int type = DeviceInfo.getMobileType(context);
					// HuaWeiEarBack.isSupport depends on an asynchronous callback. Connecting here
					// gives that callback time to arrive before init asks.
					if (type == 2) {
						HuaWeiEarBack.initAudioKit(context);
					}else if (type == 3) {
						OppoEarBack.checkOppoEarback(context);
					}
					sInstance = instance;
				}
			}						  
		}
		return sInstance;
	}

	private EarBackUtil(Application context) {
		mContext = context;
	}
	
	private void initEarBack(Context context){
		int type = DeviceInfo.getMobileType(context);
		// 未识别的机型再检测是否支持魅族耳返
		if (type == 0 && MeizuEarback.isMeizuSupport(context)) {
			type = 5;
		}
		switch (type) {
			case 1:
				mEarBack = initVivoEarBack(context);
				break;
			case 4:
				mEarBack = initXiaomiEarBack(context);
				break;
			case 3:
				mEarBack = initOppoEarBack(context);
				break;
			case 2:
				mEarBack = initHuaweiEarBack(context);
				break;
			case 5:
				mEarBack = initMeizuEarBack(context);
			default:
				break;
		}


		// An unsupported implementation or an unmatched type both end here, so SoftEarBack is
		// used.
		if (mEarBack == null){
			mEarBack = initSoftEarBack();
		}

		Log.i(TAG, "initEarBack type:" + mEarBack.getEarBackType());
	}
	
	private EarBackImpl initHuaweiEarBack(Context context) {
		HuaWeiEarBack earback = new HuaWeiEarBack(context, mPlayEarBackImpl);
		if (earback.isSupport()) {
			return earback;
		}
		return null;
	}
	
	private EarBackImpl initOppoEarBack(Context context) {
		OppoEarBack earback = new OppoEarBack(context);
		if (earback.isSupport()) {
			return earback;
		}
		return null;
	}
	
	private EarBackImpl initVivoEarBack(Context context) {
		VivoEarback earback = new VivoEarback(context, mPlayEarBackImpl);
		if (earback.isSupport()) {
			return earback;
		}
		return null;
	}
	
	private EarBackImpl initXiaomiEarBack(Context context) {
		XiaoMiEarback earback = new XiaoMiEarback(context, mPlayEarBackImpl);
		if (earback.isSupport()) {
			return earback;
		}
		return null;
	}

	private EarBackImpl initMeizuEarBack(Context context) {
		MeizuEarback earback = new MeizuEarback(context);
		if (earback.isSupport()) {
			return earback;
		}
		return null;
	}
	
	private EarBackImpl initSoftEarBack() {
		return new SoftEarBack(mPlayEarBackImpl);
	}

	public void init(PlayEarBackImpl playEarBackImpl){
		// Must be set before initEarBack, because the implementations are built with it.
		mPlayEarBackImpl = playEarBackImpl;
		initEarBack(mContext);

	}
	
	/**
	 * @return 耳返类型，未初始化时为 0
	 * */
	public int getEarbackType() {
		if (mEarBack != null) {
			return mEarBack.getEarBackType();
		}
		return 0;
	}
	
	public void open() {
		if (mEarBack != null) {
			mEarBack.open();
		}
	}

	public void close() {
		if (mEarBack != null) {
			mEarBack.close();
		}
	}

	public void setVolume(int vol){
		if (mEarBack != null) {
			mEarBack.setVolume(vol);
		}
	}
	
	
}

/*
 * Decides once per process whether the platform loopback service is usable, then routes open and
 * close to that service's audio loopback requests. checkOppoEarback moves a shared status from 0
 * (unchecked) to 1 (waiting), and the connection callbacks then set it to 2 or -1; isSupport only
 * reads it. Each constructor runs the check and gets its own MediaUnitClient only if the status is
 * already 2 at that moment, so open and close act only on instances built after a successful
 * connection.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.mediaunit.MediaUnit;
import com.oplus.ocs.mediaunit.MediaUnitClient;

/**
 * Ear-back backed by the device-level service reached through MediaUnitClient; the connection check is done
 * once per process and shared by all instances.
 */
public class OppoEarBack extends EarBackImpl {
	static final String TAG = "FxEarBack/OppoEarBack";
	
	private  MediaUnitClient mediaUnit;
    /**
     * Shared by every instance and written from the connection callbacks, so its value can change
     * after a constructor has read it.
     */
    private static int checkStatus = 0; // 0 not checked yet, 1 waiting for onConnectionSucceed, 2 success, -1 failed
    
    public static void checkOppoEarback(Context context) {
    	if (checkStatus != 0) return;
    	boolean supportEbCommon = context.getPackageManager().hasSystemFeature("oplus.software.audio.karaoke_v2.support");
        if (!supportEbCommon) {
            Log.i(TAG, "hasSystemFeature karaoke_v2.support false!");
            checkStatus = -1;
            return;
        }
        // The feature test runs outside the lock, but the second test inside it lets only one
        // caller register listeners when several get past the first test at once.
        synchronized (OppoEarBack.class) {
        	if (checkStatus == 0) {
        		checkStatus = 1; // after this line, checkStatus will not be 0
                final MediaUnitClient client = MediaUnit.getMediaUnitClient(context);
                client.addOnConnectionFailedListener(new OnConnectionFailedListener() {
	                    @Override
						public void onConnectionFailed(ConnectionResult result) {
	                    	Log.i(TAG, "onConnectionFailed code:" + result.getErrorCode());
	                        checkStatus = -1;
	                    }
                	});
                client.addOnConnectionSucceedListener(new OnConnectionSucceedListener() {
	                    @Override
						public void onConnectionSucceed() {
	                        Log.i(TAG, "onConnectionSucceed!");
	                        checkStatus = 2;
	                    }
                	});
        	}
        }
    }
    
    public OppoEarBack(Context context) {
    	checkOppoEarback(context);
        // If the callback has not arrived yet (status 1), mediaUnit stays null and this instance
        // never retries, even if the status later becomes 2.
        if (isSupport()) {
        	mediaUnit = MediaUnit.getMediaUnitClient(context);
        }
        Log.i(TAG, "OppoEarBack check status:" + checkStatus);
    }
    
    @Override
	public boolean isSupport() {
		return checkStatus == 2;
	}    

	@Override
	public void open() {
        if(mediaUnit != null) {
            Log.i(TAG, "requestAudioLoopback!");
            mediaUnit.requestAudioLoopback();
        }
    }

	@Override
	public void close() {
        if(mediaUnit != null) {
            Log.i(TAG, "abandonAudioLoopback!");
            mediaUnit.abandonAudioLoopback();
            }
    }

	@Override
	public void setVolume(int volume) {
	}

	/**
	 * Returns null, unlike SoftEarBack's empty arrays, so callers must handle null here.
	 */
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
		return 2;
	}

}

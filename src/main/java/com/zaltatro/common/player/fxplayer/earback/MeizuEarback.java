/*
 * Controls ear return through the AudioManager parameter "ears_back". It counts as supported when
 * reading that key returns text that parses to 1. open and close write "ears_back=on" and
 * "ears_back=off". Volume is ignored.
 */
package com.zaltatro.common.player.fxplayer.earback;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

public class MeizuEarback extends EarBackImpl{

    static final String TAG = "FxEarBack/MeizuEarback";
    private AudioManager mAudioManager;
    private boolean isSupport = false;

    public static boolean isMeizuSupport(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            Log.e("KaraokeSupportWrapper", "Error: cannot get AudioManager service!");
            return false;
        }

        String parameters = am.getParameters("ears_back");
        // An empty reply means no support. Otherwise "1" gives true, and "0" or non-numeric text
        // gives false, because it parses to -1 or 0.
        if ("".equals(parameters)) {
            return false;
        }
        int val = parseIntSafely(parameters, -1);
        return val == 1;
    }

    public static int parseIntSafely(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (Throwable t) {
            return defValue;
        }
    }

    MeizuEarback(Context context){
        // Support is checked once here. isSupport does not see later changes.
        isSupport = isMeizuSupport(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int[] getBestRecordParam() {
        // Empty arrays, not null, for both best-parameter queries.
        return new int[0];
    }

    @Override
    public int[] getBestPlayParam() {
        return new int[0];
    }

    @Override
    public int getEarBackType() {
        // Reports type 6, even though EarBackUtil selects this class under type 5.
        return 6;
    }

    @Override
    public boolean isSupport() {
        return isSupport;
    }

    @Override
    public void open() {
        mAudioManager.setParameters("ears_back=on");
        Log.i(TAG,"open!");
    }

    @Override
    public void close() {
        mAudioManager.setParameters("ears_back=off");
        Log.i(TAG,"close!");
    }

    @Override
    public void setVolume(int vol) {

    }
}

package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

/**
 * Headset state of the live user. An instance between init and release watches the headset plug
 * and the bluetooth headset and posts a HeadsetEvent on each change; the pusher and the singing
 * pages switch their headset mode on it.
 */
public class UserHelper {

    public static class HeadsetEvent implements BaseMarker {
        public final boolean connected;

        public HeadsetEvent(boolean connected) {
            this.connected = connected;
        }
    }

    private final Context context;
    private BroadcastReceiver receiver;

    public UserHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    boolean plugged = intent.getIntExtra("state", 0) == 1;
                    EventBus2.getDefault().post(new HeadsetEvent(plugged || isHeadsetConnected()));
                } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                        EventBus2.getDefault().post(new HeadsetEvent(state == BluetoothProfile.STATE_CONNECTED || isHeadsetConnected()));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void release() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered any more
            }
            receiver = null;
        }
    }

    /**
     * A wired headset or a bluetooth (A2DP) headset is in use; false while the audio service is
     * not available.
     */
    public static boolean isHeadsetConnected() {
        Context context = AppRuntime.getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }

    /** A wired headset is plugged in; false while the audio service is not available. */
    public static boolean isWiredHeadsetConnected() {
        Context context = AppRuntime.getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }
}

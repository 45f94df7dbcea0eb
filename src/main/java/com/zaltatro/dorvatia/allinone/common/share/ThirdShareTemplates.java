package com.zaltatro.dorvatia.allinone.common.share;

import android.content.Intent;

import java.util.List;

/**
 * The share channels a screen offers, made on demand by channel id, and the activity results
 * they wait for.
 */
public abstract class ThirdShareTemplates {

    /** The channels for the ids, in that order; unknown ids are left out. */
    public abstract List<ActivityResultListener> getChannels(int... ids);

    public abstract List<ActivityResultListener> getDefaultChannels();

    public abstract List<ActivityResultListener> getAllChannels();

    /** Null for an unknown id. */
    public abstract ActivityResultListener createChannel(int channel);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean isAvailable();

    /** The channels of the share grid's first page. */
    public List<ActivityResultListener> getShareItems() {
        return getDefaultChannels();
    }

    /** The channels of the "more" page. */
    public List<ActivityResultListener> getMoreShareItems() {
        return getAllChannels();
    }

    public ActivityResultListener getPlatform(int channel) {
        return createChannel(channel);
    }

    /** The channel to share through; null for an unknown id. */
    public ActivityResultListener setPlatform(int channel) {
        return createChannel(channel);
    }
}

/*
 * Builds share channel handlers from integer ids for one activity, and remembers each one it
 * creates so activity results can be fanned out to them. getChannels turns ids into a list through
 * createChannel, dropping ids with no handler. The default and full lists both use the same six
 * ids in the same order. Every handler createChannel makes is stored in the channels map by id,
 * and handleActivityResult forwards each result to all of them.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareBase;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.BaseShareHandler;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.CopyLinkShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.PosterShareItem;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QQShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QqShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.SaveImageShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager extends ThirdShareBase {
    private Activity activity;

    /**
     * Keyed by channel id, so creating the same id again replaces the earlier handler, and only
     * the newest one receives results.
     */
    protected Map<Integer, ActivityResultListener> channels;

    public ShareManager(Activity activity) {
        super(activity);

        this.activity = activity;
        channels = new HashMap<>();
    }

    @Override
    public List<ActivityResultListener> getChannels(int... ids) {
        List<ActivityResultListener> helpers = new ArrayList<>();
        // A null varargs array yields an empty list rather than failing in the loop.
        if (ids == null) {
            return helpers;
        }
        for (int id : ids) {
            ActivityResultListener channel = createChannel(id);
            // Unknown ids give null and are skipped; for example, ids 3, 99, 1 yield two handlers,
            // in that order.
            if (channel != null) {
                helpers.add(channel);
            }
        }

        return helpers;
    }

    @Override
    public List<ActivityResultListener> getDefaultChannels() {
        // Ids 13 and 17 are not in this list and are reached only by calling createChannel
        // directly.
        return getChannels(3, 4, 1, 2, 5, 10);
    }

    @Override
    public List<ActivityResultListener> getAllChannels() {
        return getChannels(3, 4, 1, 2, 5, 10);
    }

    @Override
    public ActivityResultListener createChannel(int channel) {
        BaseShareHandler channelHelper = null;
        switch (channel) {
            case 1:
                channelHelper = new QqShare(activity);
                break;
            case 2:
                channelHelper = new QzoneShare(activity);
                break;
            case 3:
                channelHelper = new PosterShareItem(activity);
                break;
            case 4:
                channelHelper = new QzoneShareChannel(activity);
                break;
            case 5:
                channelHelper = new QQShareChannel(activity);
                break;
            case 10:
                channelHelper = new CopyLinkShare(activity);
                break;
            case 13:
                channelHelper = new SaveImageShare(activity);
                break;
            // Id 17 builds the same handler type as id 5 but is stored under its own key.
            case 17:
                channelHelper = new QQShareChannel(activity);
                break;
        }
        // Registration happens here, so a handler gets activity results only if it was created
        // through this method.
        if (channels != null && channelHelper != null) {
            channels.put(channel, channelHelper);
        }
        return channelHelper;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (channels != null) {
            // Every registered handler receives every result, whatever its request code.
            for (ActivityResultListener channel : channels.values()) {
                channel.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}

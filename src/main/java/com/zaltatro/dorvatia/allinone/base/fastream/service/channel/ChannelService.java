/*
 * Each read checks expiry and removes an expired entry at that moment, so a stale channel list is
 * never handed out. One lock on the array guards puts, reads and the clear in release.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.channel;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.ChannelStreams;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;

import org.json.JSONObject;

/**
 * 频道列表状态：按频道id保存频道下各房间的流（ChannelStreams），过期的不再给出。
 */
public class ChannelService extends BaseStreamService implements ChannelController {

    private final SparseArray<ChannelStreams> channels = new SparseArray<>();

    @Override
    public ChannelStreams updateChannel(JSONObject jsonObject) {
        // Parsing uses the current time as the receipt time. When fromJson gives null, the stored
        // lists stay as they were and the caller still gets that null back.
        ChannelStreams streams = ChannelStreams.fromJson(jsonObject, System.currentTimeMillis());
        if (streams != null) {
            synchronized (channels) {
                // A newer list for the same channel id replaces the old one.
                channels.put(streams.getChannelId(), streams);
            }
        }
        return streams;
    }

    @Override
    public ChannelStreams getChannelStreams(int channelId) {
        synchronized (channels) {
            ChannelStreams streams = channels.get(channelId);
            // The removal happens under the same lock as the read, so a concurrent update cannot
            // be dropped in between.
            if (streams != null && streams.isExpired()) {
                channels.remove(channelId);
                return null;
            }
            return streams;
        }
    }

    @Override
    public void release() {
        synchronized (channels) {
            channels.clear();
        }
    }
}

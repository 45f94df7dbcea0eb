/*
 * Gathers quality figures while streams run and writes them to the debug log once. Pull updates go
 * into one PlayStat per stream id, which is created on the stream's first update. Push updates
 * bump two counters for the whole monitor. Stopping a stream removes its PlayStat and logs it;
 * release logs every PlayStat still left, then the push counters.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连麦质量统计：按流累计拉流质量回调（次数、平均延时、最大丢包率），推流累计发送码率，
 * 流停止或释放时输出一次统计
 */
public class MicStatMonitor extends BaseMicMonitor2 {

    private static final String TAG = "MicStatMonitor";

    private final Map<String, PlayStat> playStats = new ConcurrentHashMap<>();
    private volatile long publishCount;
    private volatile long publishZeroAudioCount;

    @Override
    public void onPlayQualityUpdate(int micApiType, MicStreamInfo user, PlayStreamQuality quality) {
        super.onPlayQualityUpdate(micApiType, user, quality);
        if (user == null || user.streamID == null || quality == null) {
            return;
        }
        PlayStat stat = playStats.get(user.streamID);
        if (stat == null) {
            stat = new PlayStat();
            playStats.put(user.streamID, stat);
        }
        // For example, delays 40, 60 and 80 with loss rates 2, 5 and 3 leave count 3, totalDelay
        // 180 and maxLostRate 5. logPlayStat then prints avgDelay 60.
        stat.count++;
        stat.totalDelay += quality.delay;
        stat.maxLostRate = Math.max(stat.maxLostRate, quality.pktLostRate);
    }

    @Override
    public void onPublishQualityUpdate(int micApiType, StreamQualityData data) {
        super.onPublishQualityUpdate(micApiType, data);
        if (data == null) {
            return;
        }
        publishCount++;
        if (data.senAudio <= 0) {
            publishZeroAudioCount++;
        }
    }

    @Override
    public void stopPlayStream(MicStreamInfo streamInfo) {
        super.stopPlayStream(streamInfo);
        if (streamInfo != null && streamInfo.streamID != null) {
            // remove takes the entry out, so a later release will not log the stream a second
            // time. A stream that had no updates gives null, which logPlayStat skips.
            logPlayStat(streamInfo.streamID, playStats.remove(streamInfo.streamID));
        }
    }

    @Override
    public void release() {
        super.release();
        for (Map.Entry<String, PlayStat> entry : playStats.entrySet()) {
            logPlayStat(entry.getKey(), entry.getValue());
        }
        playStats.clear();
        Logger.debug(TAG, "MicStatMonitor push qualityCount:" + publishCount
                + "  zeroAudioCount:" + publishZeroAudioCount + "  switchSDk:" + switchSDk);
    }

    private void logPlayStat(String streamId, PlayStat stat) {
        // Skipping a stat with no updates also keeps the average from dividing by zero. The
        // average uses long division, so a total of 100 over 3 updates prints 33.
        if (stat == null || stat.count == 0) {
            return;
        }
        Logger.debug(TAG, "MicStatMonitor pull streamId:" + streamId
                + "  qualityCount:" + stat.count
                + "  avgDelay:" + (stat.totalDelay / stat.count)
                + "  maxLostRate:" + stat.maxLostRate);
    }

    private static class PlayStat {
        long count;
        long totalDelay;
        int maxLostRate;
    }
}

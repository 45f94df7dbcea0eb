package com.zaltatro.dorvatia.modul.mobilelive.rank.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * The hourly rank the star's room is on for the current hour: its name and hour, the stars at
 * its top, the star's own entry and which ranks run at which hours. The parsed CurrentHourRank
 * goes to the callback; the request is tagged with owner, the class of the asking page.
 */
public class CurrentHourRankProtocol {

    public void request(Object owner, NetworkCallbacks.ResponseCallback<CurrentHourRank> callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/mobilelive/star_rank/current_hour")
                .withCommonParams()
                .param("starKugouId", MobileLiveStaticCache.getStarKugouId())
                .param("roomId", MobileLiveStaticCache.getRoomId())
                .tag(owner)
                .get()
                .execute(callback);
    }

    public static class CurrentHourRank implements BaseEntity {
        public String rankName;
        /** The hour counted, 0 to 23. */
        public int hour;
        public List<RankUserInfo> topRank;
        public RankUserInfo currentStarRank;
        public List<TimeConfig> timeConfig;
    }

    public static class RankUserInfo implements BaseEntity {
        public long starKugouId;
        public String nickname;
        public String userLogo;
        public int rank;
        public long score;
        /** 1 while the star is live. */
        public int liveStatus;
    }

    /** A rank and the hours of the day it runs at. */
    public static class TimeConfig implements BaseEntity {
        public String rankName;
        public int[] hours;
    }
}

package com.zaltatro.dorvatia.modul.search.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.modul.search.adapter.RecommendAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exposure of the search page's recommended rooms.
 */
public final class SearchExposure {
    /** Local label of the exposure event (the server's id is not in the code). */
    public static final String EVENT_RECOMMEND_ROOM_SHOW = "fx_search_recommend_room_show";

    private SearchExposure() {
    }

    /**
     * The rooms already reported while the search page is open, per keyword; the page clears it
     * when it closes.
     */
    public static final class Cache {
        private static final Cache INSTANCE = new Cache();

        private final Set<String> reported = new HashSet<>();

        public static Cache getInstance() {
            return INSTANCE;
        }

        /** Reports each room of the adapter once per keyword: the room id and the keyword. */
        public static void report(Context context, String keyword, RecommendAdapter adapter) {
            if (context == null || adapter == null) {
                return;
            }
            String key = keyword != null ? keyword : "";
            List<RecommendListUiEntity> rooms = adapter.getData();
            for (int i = 0; i < rooms.size(); i++) {
                RecommendListUiEntity entity = rooms.get(i);
                HomeRoom room = entity != null ? entity.getRoomData() : null;
                if (room != null && INSTANCE.reported.add(key + "#" + room.roomId)) {
                    StatisticsEvents.onEvent(context, EVENT_RECOMMEND_ROOM_SHOW, String.valueOf(room.roomId), key);
                }
            }
        }

        public void clear() {
            reported.clear();
        }
    }
}

/*
 * Fetches the hot topics and hands them to a listener as one HotTopicEntity, setting its isNewest
 * to 1 while any topic id in it is missing from a seen set held in memory for the process. Each
 * delivered entity is kept as the last loaded one, and dismissTip adds that entity's topic ids to
 * the seen set and clears its flag. A later load holding only those ids then comes back with 0.
 * Failures and network errors deliver nothing.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import com.zaltatro.allinone.watch.dynamic.entity.TopicDetailEntity;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HotTopicEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * The hot-topic row of the follow list. loadHotTopic fetches the hot topics (the same hot-topic
 * request the search page uses) and hands them over as one HotTopicEntity row; the row is marked
 * newest (its tip) while it holds a topic not seen yet. dismissTip takes the tip down: the topics
 * loaded last count as seen.
 */
public class HotTopicHelper {

    public interface OnHotTopicListener {
        void onHotTopic(HotTopicEntity entity);
    }

    private static final String URL = "https://topic1.live-app.example/fxservice/offline_content/topic/hot/detail";

    private static final Set<String> seenTopicIds = new HashSet<>();
    /**
     * The entity dismissTip works on; replaced on each successful non-null load.
     */
    private static HotTopicEntity lastLoaded;

    public static void loadHotTopic(final OnHotTopicListener listener) {
        HttpClientFactory.newDefaultClient().url(URL)
                .configKey(HttpRequestType.HOT_TOPIC_DETAIL)
                .param("appid", AppConstants.APP_ID)
                .param("pid", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .param("platform", AppConstants.PLATFORM_ID)
                .param("version", AppFacade.getVersionCode())
                .request(new ObjectCallback<HotTopicEntity>() {
                    @Override
                    public void onSuccess(HotTopicEntity entity) {
                        // A null body skips the listener and keeps the previous lastLoaded, so
                        // dismissTip still marks the older topics.
                        if (entity == null) {
                            return;
                        }
                        // Example: ids A and B with seen holding A gives 1; after dismissTip seen
                        // holds A and B, so the same list loads as 0.
                        entity.isNewest = hasUnseen(entity) ? 1 : 0;
                        lastLoaded = entity;
                        if (listener != null) {
                            listener.onHotTopic(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    private static boolean hasUnseen(HotTopicEntity entity) {
        for (TopicDetailEntity topic : entity.getList()) {
            // Topics with a null id never count as unseen, so a list of only such topics gives 0.
            if (topic != null && topic.id != null && !seenTopicIds.contains(topic.id)) {
                return true;
            }
        }
        return false;
    }

    public static void dismissTip() {
        HotTopicEntity entity = lastLoaded;
        if (entity == null) {
            return;
        }
        for (TopicDetailEntity topic : entity.getList()) {
            if (topic != null && topic.id != null) {
                seenTopicIds.add(topic.id);
            }
        }
        // Clears the flag on the same object the listener received, so a holder of that row sees 0
        // without a reload.
        entity.isNewest = 0;
    }
}

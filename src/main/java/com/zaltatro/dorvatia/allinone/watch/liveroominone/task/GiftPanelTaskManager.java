package com.zaltatro.dorvatia.allinone.watch.liveroominone.task;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstMeetRequester;

/**
 * Background work of the gift panel. The first-charge state of the room (the first-meeting offer,
 * which also says whether the viewer ever recharged) is fetched again and kept in the room cache,
 * where the panel reads it.
 */
public class GiftPanelTaskManager {

    private final FirstMeetRequester firstMeetRequester = new FirstMeetRequester();

    private GiftPanelTaskManager() {
    }

    private static class Holder {
        private static final GiftPanelTaskManager INSTANCE = new GiftPanelTaskManager();
    }

    public static GiftPanelTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A failure keeps the cached state.
     */
    public void refreshFirstCharge() {
        firstMeetRequester.request(new FirstMeetRequester.FirstMeetCallback() {
            @Override
            public void onSuccess(FirstMeeetEntity entity) {
                LiveRoomInOneStaticCache.setFirstMeeetEntity(entity);
            }

            @Override
            public void onFail() {
            }
        });
    }
}

/*
 * Uses BaseSlideRoomListProtocol with the recommend list's config key and path. The nested Builder
 * carries the shared SlideRoomListRequestParams, and its self() returns the builder so that
 * chained setters keep the Builder type.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

/**
 * Slide room list: the recommended rooms, paged.
 */
public class RecommendRoomListProtocol extends BaseSlideRoomListProtocol {

    public RecommendRoomListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.SLIDE_RECOMMEND_ROOM_LIST;
    }

    @Override
    protected String getPath() {
        return "/mfx/room/slide/recommend";
    }

    /**
     * For example, Builder.create().setPageSize(10).setCid(cid) stays a Builder at each step.
     */
    public static class Builder extends SlideRoomListRequestParams<Builder> {

        public static Builder create() {
            return new Builder();
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}

/*
 * Uses BaseSlideRoomListProtocol with the personal list's config key and path. The nested Builder
 * fills in the shared SlideRoomListRequestParams, and its self() returns the builder so that
 * chained setters keep the Builder type.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

/**
 * Slide room list: the rooms recommended for the viewer, paged.
 */
public class PersonalRoomListProtocol extends BaseSlideRoomListProtocol {

    public PersonalRoomListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.SLIDE_PERSONAL_ROOM_LIST;
    }

    @Override
    protected String getPath() {
        return "/mfx/room/slide/personal";
    }

    /**
     * For example, Builder.create().setPage(2).setRoomId(id) stays a Builder at each step.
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

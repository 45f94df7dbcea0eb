/*
 * Uses BaseSlideRoomListProtocol with the slide list's config key and path. The nested Params
 * carries the shared SlideRoomListRequestParams, and its self() returns Params so that chained
 * setters keep that type.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

/**
 * Slide room list: the rooms next to the current room, paged.
 */
public class SlideRoomListProtocol extends BaseSlideRoomListProtocol {

    public SlideRoomListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.SLIDE_ROOM_LIST;
    }

    @Override
    protected String getPath() {
        return "/mfx/room/slide/list";
    }

    /**
     * For example, Params.create().setRoomId(id).setPage(1) stays a Params at each step.
     */
    public static class Params extends SlideRoomListRequestParams<Params> {

        public static Params create() {
            return new Params();
        }

        @Override
        protected Params self() {
            return this;
        }
    }
}

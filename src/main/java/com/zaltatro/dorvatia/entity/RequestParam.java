package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

/**
 * How one page of the room list is requested: prepended ahead of the current rooms (loading the
 * previous page) or appended, as a fill of the next-page cache or for a waiting callback.
 */
public class RequestParam {
    private final boolean prepend;
    private final boolean cache;
    private final ILiveRoomListEntity.RoomListCallback callback;

    private RequestParam(RequestParamBuilder builder) {
        this.prepend = builder.prepend;
        this.cache = builder.cache;
        this.callback = builder.callback;
    }

    /** The page goes ahead of the current rooms. */
    public boolean isPrepend() {
        return prepend;
    }

    /** The page only fills the next-page cache; nobody waits for it. */
    public boolean isCache() {
        return cache;
    }

    /** Told of the result of this request; null when nobody waits. */
    public ILiveRoomListEntity.RoomListCallback getCallback() {
        return callback;
    }

    public static class RequestParamBuilder {
        private boolean prepend;
        private boolean cache;
        private ILiveRoomListEntity.RoomListCallback callback;

        public RequestParamBuilder setPrepend(boolean prepend) {
            this.prepend = prepend;
            return this;
        }

        public RequestParamBuilder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public RequestParamBuilder setCallback(ILiveRoomListEntity.RoomListCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestParam build() {
            return new RequestParam(this);
        }
    }
}

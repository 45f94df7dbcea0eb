/*
 * Builds and posts a paged recommended-star request and, optionally, wraps the caller's string
 * callback so an APM listener also learns the outcome and the hosts tried. The request(...)
 * overloads take every value as an argument, while requestRoomList reads the type and room held in
 * fields set earlier through setType and setPage. ApmCallback forwards each result to the caller
 * first and reports to the APM callback second, each result turned into RetryRecords by toRecords.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.common.network.retry.RetryDetail;
import com.zaltatro.common.network.retry.RetryRecord;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests a page of recommended stars of the given type (default, topic, follow tab
 * recommendation). The reply is parsed by the caller's callback; an optional {@link Callback}
 * is told the outcome together with the attempts the request took.
 */
public class RecommendStarProtocol extends BaseConfigProtocol implements MediaRequest {
    /**
     * Values for the "type" parameter of the request; 0, 1 and 2 are the only ones named here.
     */
    public static final int typeDefault = 0;
    public static final int typeTopic = 1;
    public static final int TYPE_FOLLOW_RECOMMEND = 2;
    /**
     * DEFAULT_TYPE is the starting value of the type field, so requestRoomList sends 0 until
     * setType is called.
     */
    public static final int DEFAULT_TYPE = typeDefault;
    public static final int REQUEST_TYPE = TYPE_FOLLOW_RECOMMEND;

    private static final FxConfigKey RECOMMEND_STAR_LIST = new FxConfigKey("RECOMMEND_STAR_LIST");

    /** The outcome of one request with the attempts it took (for APM). */
    public interface Callback {
        void onSuccess(List<RetryRecord> records);

        void onError(String errorMessage, List<RetryRecord> records);

        void onFail(Integer errorCode, String errorMessage, List<RetryRecord> records);
    }

    /** Type, room and page used by {@link #requestRoomList}. */
    private int type = DEFAULT_TYPE;
    /**
     * Stays 0 until setPage is called; sent as "roomId" by requestRoomList.
     */
    private long roomId;

    public RecommendStarProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return RECOMMEND_STAR_LIST;
    }

    @Override
    protected String getPath() {
        return "/mfx/room/recommend/starList";
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The room the recommendation is asked for; 0 when none. */
    public void setPage(long roomId) {
        this.roomId = roomId;
    }

    public void request(Context context, int type, long roomId, int page, int pageSize,
                        NetworkCallbacks.BaseStringCallback callback) {
        // Same request with no APM listener, so the caller's callback is used directly.
        request(context, type, roomId, page, pageSize, callback, null);
    }

    public void request(Context context, int type, long roomId, int page, int pageSize,
                        NetworkCallbacks.BaseStringCallback callback, Callback apmCallback) {
        // A JSONException from put is only printed, so the request still goes out with whatever
        // keys were already set.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("roomId", roomId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wrapper is built only when apmCallback is non-null, which is why ApmCallback calls
        // its apmCallback without a null check.
        NetworkCallbacks.BaseStringCallback target = apmCallback == null ? callback : new ApmCallback(callback, apmCallback);
        requestPost(getPath(), params, target);
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        // Reuses the fields type and roomId with a null APM callback, and turns the entity into
        // room-list terms for the media layer.
        request(context, type, roomId, page, pageSize, new NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity>() {
            @Override
            public void onSuccess(LiveStarFollowListEntity entity) {
                // A null entity, null list or empty list is not passed on as success: it goes
                // through this callback's own onFail, so the room-list callback gets onFail with
                // code 200001.
                if (entity == null || entity.list == null || entity.list.isEmpty()) {
                    onFail(200001, "数据异常");
                    return;
                }
                if (callback != null) {
                    // hasNextPage equal to 1 means more pages; any other value, such as 0, is
                    // passed as false.
                    callback.onSuccess(entity.hasNextPage == 1, LiveRoomEntityFactory2.toLiveRoomList(entity.list));
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        }, null);
    }

    /**
     * Makes one RetryRecord per non-null detail, each with the same status; a null list gives an
     * empty list, not null. Example: two details after a failure with code 500 give two records,
     * both with status 500.
     */
    private static List<RetryRecord> toRecords(List<RetryDetail> details, int status) {
        List<RetryRecord> records = new ArrayList<>();
        if (details != null) {
            for (RetryDetail detail : details) {
                if (detail != null) {
                    records.add(new RetryRecord(detail.getScheme(), detail.getHost(), status));
                }
            }
        }
        return records;
    }

    /** Hands each result on to the caller's callback, then tells the APM callback. */
    private static class ApmCallback extends NetworkCallbacks.BaseStringCallback {
        private final NetworkCallbacks.BaseStringCallback delegate;
        private final Callback apmCallback;

        ApmCallback(NetworkCallbacks.BaseStringCallback delegate, Callback apmCallback) {
            this.delegate = delegate;
            this.apmCallback = apmCallback;
        }

        /**
         * Gives the delegate the retry details, cache flag, update time and fail data this wrapper
         * holds, so a delegate that reads them in its handler sees the same values; it must run
         * before the delegate is called.
         */
        private void copyState() {
            if (delegate != null) {
                delegate.retryDetails = retryDetails;
                delegate.fromCache = fromCache;
                delegate.lastUpdateTime = lastUpdateTime;
                delegate.failData = failData;
            }
        }

        @Override
        public void onSuccess(String data) {
            copyState();
            if (delegate != null) {
                delegate.onSuccess(data);
            }
            // Status 0 is used for every attempt on success.
            apmCallback.onSuccess(toRecords(retryDetails, 0));
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            copyState();
            if (delegate != null) {
                delegate.onFail(errorCode, errorMessage);
            }
            // A null errorCode is recorded as status -1.
            apmCallback.onFail(errorCode, errorMessage, toRecords(retryDetails, errorCode == null ? -1 : errorCode));
        }

        @Override
        public void onNetworkError() {
            copyState();
            if (delegate != null) {
                delegate.onNetworkError();
            }
            // Network errors go to onError rather than onFail, with status 100000 on each record.
            apmCallback.onError("network error", toRecords(retryDetails, 100000));
        }

        @Override
        public void onFinish() {
            // Forwarded without copyState, since onFinish reads no result state here.
            if (delegate != null) {
                delegate.onFinish();
            }
        }
    }
}

/*
 * Fetches the streamers a user follows, page by page. Both load methods go through requestWithApm,
 * which wraps the caller's listener. The wrapper records first-page timing and outcome in an
 * ApmRecorder, and reports every call's duration and success to WatchdogReporter. The recorder
 * exists only with the three-argument constructor, which picks one of two metric pairs by
 * isShowFirstFollow and tags the non-first case with the entrance type. requestRoomList reads the
 * id stored by setUserId, so setUserId must be called before it; it converts the reply into room
 * items.
 */
package com.zaltatro.dorvatia.core.protocol.follow;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.ApmRecorder;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StarFollowListProtocol extends BaseConfigProtocol implements MediaRequest {

    /**
     * Read only by requestRoomList, and 0 until setUserId is called.
     */
    private long userId;
    /**
     * Null when the one-argument constructor is used, which turns off every recorder call in
     * requestWithApm.
     */
    ApmRecorder apmTracker;

    public StarFollowListProtocol(Context context) {
        super(context);
    }

    /**
     * 根据场景创建对应的Apm统计
     * @param isShowFirstFollow 是否为首次展示关注
     * @param entranceType 入口类型，作为Apm附加参数
     */
    public StarFollowListProtocol(Context context, boolean isShowFirstFollow, int entranceType) {
        super(context);
        if (isShowFirstFollow){
            apmTracker = new ApmRecorder(ApmDataEnum.APM_SHOW_FIRST_FOLLOW_TIME, ApmDataEnum.APM_SHOW_FIRST__FOLLOW_RATE);
        }else{
            apmTracker = new ApmRecorder(ApmDataEnum.APM_MY_FOLLOW_LIST_TIME, ApmDataEnum.APM_MY_FOLLOW_LIST_RATE);
            // Only this branch sets a tag; the first-follow recorder gets none.
            apmTracker.setTag(String.valueOf(entranceType));
        }
    }

    public void loadStarFollowList(long userId, int page, int pageSize, int sortType, int offline, int enterType, final NetworkCallbacks.ObjectCallback<FollowInfoSortList> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", userId);
            params.put("page", page);
            params.put("pageSize", pageSize);
            params.put("sortType", sortType);
            params.put("offline", offline);
            params.put("entranceType", enterType);
            // enableIntimacySort is sent only while intimacy display is enabled, as 1 or 0
            // depending on whether intimacy sorting is active. Otherwise the key is absent.
            if (FollowIntimacyFlags.isIntimacyShowsEnabled()) {
                params.put("enableIntimacySort", FollowIntimacyFlags.isIntimacySortActive() ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ConfigManager.getInstance().getValue(ApiUrls.STAR_FOLLOW_LIST);
        // An empty or missing configured URL falls back to the fixed endpoint below.
        if (TextUtils.isEmpty(url)) {
            url = "https://focus.service.example/show-focus/json/v2/focus/myStarFollowList";
        }
        requestWithApm(url, page, params, listener);
    }

    /**
     * Only first-page requests (page == 1) drive the recorder. It starts before sending and ends
     * with either success or an error code. Every page, whatever its number, reaches the listener
     * and the watchdog report in onFinish.
     */
    private void requestWithApm(String pathString, final int page,
            JSONObject params,
            final NetworkCallbacks.ObjectCallback<FollowInfoSortList> listener) {
        setCacheEnabled(false);
        // Taken before the send, so the reported duration spans the whole round trip up to
        // onFinish. elapsedRealtime is monotonic, so wall-clock changes do not skew it.
        final long startTime = SystemClock.elapsedRealtime();
        if (page == 1 && apmTracker != null){
            apmTracker.start();
        }
        super.sendRequest(pathString, params, new NetworkCallbacks
            .ObjectCallback<FollowInfoSortList>() {
            // Only onParsed sets this, so onFinish reports true only if onParsed ran before it. A
            // network error or a failure leaves it false.
            boolean success = false;

            @Override
            public void onSuccess(FollowInfoSortList entity) {
                onParsed(entity);
            }

            public void onParsed(FollowInfoSortList entity) {
                if (listener != null) {
                    listener.onSuccess(entity);
                }
                if (page == 1 && apmTracker != null){
                    apmTracker.setSuccess(true);
                    apmTracker.end();
                }
                success = true;
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onNetworkError();
                }
                if (page == 1 && apmTracker != null){
                    apmTracker.setSuccess(false);
                    // A network error is recorded with the fixed code 100000 under the same "01"
                    // sub-type that failures use.
                    apmTracker.setError(getErrorType(), "01", 100000);
                    apmTracker.end();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFail(errorCode, errorMessage);
                }
                if (page == 1 && apmTracker != null){
                    apmTracker.setSuccess(false);
                    // A null error code is recorded as 200001; otherwise the server's code is
                    // kept. For example, onFail(403, msg) records 403.
                    if (errorCode ==null){
                        apmTracker.setError(getErrorType(), "01", 200001);
                    }else{
                        apmTracker.setError(getErrorType(), "01", errorCode);
                    }
                    apmTracker.end();
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
                // The elapsed milliseconds are narrowed to int, and the report is sent for every
                // page, not just the first.
                WatchdogReporter.getInstance().report(pathString, (int) (SystemClock.elapsedRealtime() - startTime), success, 0);
            }
        });
    }

    /**
     * 根据用户id，拉取关注列表
     */
    public void loadFollowListByKugouId(long userId, int page, int pageSize, final NetworkCallbacks.ObjectCallback<FollowInfoSortList> listener){
        // Only the id, page and pageSize are sent. The URL comes from ApiUrls.FOLLOW_LIST_BY_USER
        // with no fallback, unlike loadStarFollowList.
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", userId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestWithApm(ConfigManager.getInstance().getValue(ApiUrls.FOLLOW_LIST_BY_USER),page,params,listener);
    }

    /**
     * 设置用户id，用于拉取列表
     * @param userId
     */
    public void setUserId(long userId){
        this.userId = userId;
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        // Uses the stored userId rather than an argument. The success flag is true only for a
        // non-empty converted room list.
        loadFollowListByKugouId(userId, page, pageSize, new NetworkCallbacks.ObjectCallback<FollowInfoSortList>(){

            @Override
            public void onSuccess(FollowInfoSortList entity) {
                onParsed(entity);
            }

            public void onParsed(FollowInfoSortList entity) {
                ArrayList<MobileLiveRoomListItemEntity> arrayList = LiveRoomEntityFactory2.toRoomItemList(entity.list);
                callback.onSuccess(!LiveRoomEntityFactory2.isEmpty(arrayList), arrayList);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                callback.onFail(errorCode, errorMessage);
            }
        });
    }
}

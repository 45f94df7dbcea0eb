/*
 * Keeps the list of feed entries behind a paged video list. loadVideos requests a page using the
 * current sex filter and location. On success it clears the list when refreshing, drops invalid
 * and duplicate entries, appends the rest and reports a VideoListResult to the Handler.Callback as
 * message 10001; failures and network errors report message 10002. Duplicates are tracked by room
 * id for recommendType 2 and by shortVideoId for type 1, across pages until the next refresh.
 * Newly seen room ids are queued and reported in a batch after each page. Other methods read, find
 * and remove entries and apply follow changes.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.modul.msgcenter.helper.ChatRequestHelper;
import com.zaltatro.dorvatia.modul.msgcenter.helper.SexFilterHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频流相关逻辑
 */

public class VideoListDelegate {

    /**
     * On success, count is the number of entries kept from the page after filtering; on failure it
     * is the page size. The error fields are filled only on failure.
     */
    public static class VideoListResult {
        public boolean hasNextPage;
        public boolean fromCache;
        public long lastUpdateTime;
        public boolean refresh;
        public int count;
        public int errorCode;
        public String errorMessage;
    }

    public static class VideoListParams {
        public ListPageBase.PageRequest listParams;
    }

    /**
     * Checked before each request and again in every callback, so replies that arrive after the
     * activity finishes are ignored.
     */
    private Activity activity;
    private Handler.Callback callback;
    private List<VideoEntity> videoList = new ArrayList<>();
    /**
     * Keeps one request in flight at a time; calls made while it is set are dropped and not
     * queued.
     */
    private boolean requesting;
    /**
     * Cleared on refresh; removeRoom also takes an id out so the room can come back on a later
     * page.
     */
    protected List<Long> roomIds = new ArrayList<>();// 房间号去重
    protected List<String> videoIds = new ArrayList<>();// 视频去重
    /**
     * Filled only in addUniqueVideos and emptied by flushRunnable after each report.
     */
    protected List<Integer> roomIdInts = new ArrayList<>();// 待批量上报的房间号
    /**
     * Reports the queued ids in one batch and then clears them, so each queued id is sent only
     * once.
     */
    protected Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (roomIdInts != null && !roomIdInts.isEmpty()) {
                AppLifeCycleAgent.getInstance().getAgentManager().reportRoomIds(roomIdInts);
                roomIdInts.clear();
            }
        }
    };

    public VideoListDelegate(Activity activity, Handler.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadVideos(final VideoListParams params) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        int chatMode = SexFilterHelper.getInstance().getSex();
        LiveHallLocation location = LiveHallLocation.getInstance(activity);
        String city = location.getCity();
        // A reading of exactly -99999.0 is sent as 0; any other value, such as 120.1, is sent
        // unchanged.
        double lon = location.getLongitude() == -99999.0 ? 0 : location.getLongitude();
        double lat = location.getLatitude() == -99999.0 ? 0 : location.getLatitude();
        // The callback reads the "hasNextPage" and "list" fields of the reply.
        ChatRequestHelper.requestVideoList(activity.getClass(), params.listParams.getPage(), chatMode, lon, lat, city,
                new NetworkCallbacks.HasNextListCallback<VideoEntity>("hasNextPage", "list") {
                    @Override
                    public void onPageLoaded(boolean hasNextPage, List<VideoEntity> list) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // On a refresh the old entries are cleared before the new ones are
                        // appended, so the page replaces the list.
                        if (params.listParams.isRefresh()) {
                            videoList.clear();
                        }
                        // Filtering works on a copy, so the list handed in by the callback is left
                        // as is. For example, 10 entries with 2 invalid and 1 duplicate give a
                        // count of 7.
                        List<VideoEntity> tempList = new ArrayList<>();
                        if (list != null && !list.isEmpty()) {
                            tempList.addAll(list);
                            // 去重
                            addUniqueVideos(params.listParams.isRefresh(), tempList);
                        }
                        videoList.addAll(tempList);

                        VideoListResult result = new VideoListResult();
                        result.hasNextPage = hasNextPage;
                        result.fromCache = isFromCache();
                        result.lastUpdateTime = getLastUpdateTime();
                        result.refresh = params.listParams.isRefresh();
                        result.count = tempList.size();
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = 10001;
                        if (callback != null) {
                            callback.handleMessage(message);
                        }
                        // 上报本次新增的房间号
                        ThreadUtils.post(flushRunnable);
                    }


                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        VideoListResult result = new VideoListResult();
                        result.fromCache = isFromCache();
                        result.lastUpdateTime = getLastUpdateTime();
                        // A failure reports the requested page size as the count, not the number
                        // of entries loaded.
                        result.count = params.listParams.getPageSize();
                        result.errorCode = errorCode;
                        result.errorMessage = errorMessage;
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = 10002;
                        if (callback != null) {
                            callback.handleMessage(message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        VideoListResult result = new VideoListResult();
                        // Network errors use code 600001 and a fixed message, without the cache
                        // fields.
                        result.errorCode = 600001;
                        result.errorMessage = "当前没有网络,请检查网络设置";
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = 10002;
                        if (callback != null) {
                            callback.handleMessage(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The only place requesting is cleared; until then, loadVideos does
                        // nothing.
                        requesting = false;
                    }
                });
    }

    /**
     * Removes entries from the given list in place. isFlush clears both duplicate sets first, but
     * not the report queue. Null entries are skipped and stay in the list. Valid type 3 entries
     * are kept without any duplicate check, and entries of any other type fail validation and are
     * removed.
     */
    public void addUniqueVideos(boolean isFlush, List<VideoEntity> list) {
        if (isFlush) {
            roomIds.clear();
            videoIds.clear();
        }
        if (list != null && !list.isEmpty()) {
            Iterator<VideoEntity> iterator = list.iterator();
            while (iterator != null && iterator.hasNext()) {
                VideoEntity entity = iterator.next();
                if (entity == null) {
                    continue;
                }
                // 风险拦截,可能存在没有数据的item
                if (!isValidVideo(entity)) {
                    iterator.remove();
                    continue;
                }
                // recommendType 为 2 时按房间号去重，并填充 roomIdInts
                if (entity.recommendType == 2) {
                    if (roomIds.contains(entity.starInfo.getRoomId())) {
                        iterator.remove();
                        continue;
                    }
                    roomIds.add(entity.starInfo.getRoomId());
                    // The long room id is narrowed to int for the batch report.
                    roomIdInts.add((int) entity.starInfo.getRoomId());
                } else if (entity.recommendType == 1) {
                    if (videoIds.contains(entity.video.shortVideoId)) {
                        iterator.remove();
                        continue;
                    }
                    videoIds.add(entity.video.shortVideoId);
                }
            }
        }
    }

    protected boolean isValidVideo(VideoEntity entity) {
        // Type 2 needs a partyRoom, type 1 needs a video with a non-empty videoUrl, and type 3
        // needs a non-empty h5Url and a video; since && binds tighter than ||, each type is
        // checked as its own group.
        return (entity.partyRoom != null && entity.recommendType == 2) ||
                entity.recommendType == 1 && entity.video != null && !TextUtils.isEmpty(entity.video.videoUrl) ||
                entity.recommendType == 3 && !TextUtils.isEmpty(entity.h5Url) && entity.video != null;
    }

    public int getCount() {
        return videoList.size();
    }

    /**
     * Throws IndexOutOfBoundsException when the position is out of range; getVideoSafe returns
     * null instead.
     */
    public VideoEntity getVideo(int position) {
        return videoList.get(position);
    }

    /**
     * Returns the first entry whose room id matches, or -1 when none does or the list is empty.
     */
    public int indexOfRoom(long roomId) {
        if (videoList != null && !videoList.isEmpty()) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i) != null && videoList.get(i).starInfo.getRoomId() == roomId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes only when the entry at the position still has the expected room id, which guards
     * against a stale position. The long argument boxes to Long, so roomIds.remove removes by
     * value, not by index.
     */
    public boolean removeRoom(int position, long roomId) {
        VideoEntity entity = getVideoSafe(position);
        if (entity == null || entity.starInfo.getRoomId() != roomId) {
            return false;
        }
        if (videoList == null) {
            return false;
        }

        if (roomIds != null) {
            roomIds.remove(roomId);

        }

        return videoList.remove(entity);
    }

    /**
     * Matches by shortVideoId and removes only the first match; the id stays in videoIds, so a
     * later page is still filtered against it.
     */
    public boolean removeVideo(VideoEntity video) {
        if (CollectionUtils.isEmpty(videoList)) {
            return false;
        }

        Iterator<VideoEntity> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            VideoEntity element = iterator.next();
            if (element != null && element.video != null && element.video.shortVideoId.equals(video.video.shortVideoId)) {
                iterator.remove(); // 安全地移除元素
                return true;
            }
        }

        return false;
    }


    public VideoEntity getVideoSafe(int position) {
        if (videoList == null || videoList.isEmpty() || position < 0 || position >= videoList.size()) {
            return null;
        }
        return videoList.get(position);
    }

    /**
     * Handles only message 22 carrying a FollowChangeEvent. Every entry whose starInfo matches the
     * event's userId, or its kugouId, takes the event's action as its followed value; ids of 0 or
     * less never match. For example, an event with userId 0 and kugouId 55 updates each entry
     * whose kugouId is 55.
     */
    public void onFollowChanged(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 22:
                if (getCount() == 0) {
                    return;
                }
                if (!(msg.obj instanceof FollowChangeEvent)) {
                    return;
                }
                int count = getCount();
                for (int i = 0; i < count; i++) {
                    VideoEntity entity = getVideoSafe(i);
                    if (entity == null) {
                        continue;
                    }
                    if ((((FollowChangeEvent) msg.obj).userId > 0 && ((FollowChangeEvent) msg.obj).userId == entity.starInfo.userId)
                            || (((FollowChangeEvent) msg.obj).kugouId > 0 && ((FollowChangeEvent) msg.obj).kugouId == entity.starInfo.kugouId)) {
                        entity.starInfo.followed = ((FollowChangeEvent) msg.obj).action;
                    }
                }
                break;
        }
    }
}

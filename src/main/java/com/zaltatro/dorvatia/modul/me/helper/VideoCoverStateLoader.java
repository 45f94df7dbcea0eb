/*
 * Fetches cover-state records for the short videos visible in a grid and keeps them in a map keyed
 * by short video id. loadVisibleCovers takes a window of adapter items from the first visible
 * position and passes it to requestCoverStates. That method sends the list through a
 * CoverStateProtocol, merges each reply into coverStates and then notifies the listener. release
 * clears the map and drops the listener.
 */
package com.zaltatro.dorvatia.modul.me.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.modul.me.entity.VideoCoverStateEntity;
import com.zaltatro.dorvatia.shortvideo.opus.entity.OpusInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoCoverStateLoader {

    private com.zaltatro.dorvatia.shortvideo.opus.protocol.CoverStateProtocol loader;
    /**
     * Accumulates across requests; a later record with the same id replaces the earlier one. The
     * listener receives this same map instance.
     */
    private HashMap<String, VideoCoverStateEntity> coverStates = new HashMap<>();
    /**
     * Added to the first visible position; because end is inclusive, one call collects up to 21
     * items.
     */
    private final int pageSize = 20;
    private CoverStateCallback listener;

    public interface CoverStateCallback {
        void onCoverStatesLoaded(HashMap<String, VideoCoverStateEntity> results);
    }

    public VideoCoverStateLoader(Activity activity) {
        // Ties request cancellation to the given activity's class; a null activity yields null.
        loader = new com.zaltatro.dorvatia.shortvideo.opus.protocol.CoverStateProtocol(activity) {
            @Override
            public Class<? extends Activity> cancelWhenActivityDestroy() {
                return activity != null ? activity.getClass() : null;
            }
        };
    }

    public void setListener(CoverStateCallback callback) {
        this.listener = callback;
    }

    /**
     * 加载当前可见视频的封面状态
     */
    public void loadVisibleCovers(com.zaltatro.dorvatia.shortvideo.opus.adapter.OpusListAdapter adapter,
                                 GridLayoutManager layoutManager) {

        List<OpusInfoEntity> list = collectVisibleOpus(adapter, layoutManager);
        requestCoverStates(list);
    }

    /**
     * 收集当前可见的视频数据
     */
    private List<OpusInfoEntity> collectVisibleOpus(
            com.zaltatro.dorvatia.shortvideo.opus.adapter.OpusListAdapter adapter,
            GridLayoutManager layoutManager) {

        List<OpusInfoEntity> list = new ArrayList<>();

        // Missing adapter or layout manager gives an empty list, which is still passed on to
        // requestCoverStates.
        if (adapter == null || layoutManager == null) return list;

        try {
            int first = layoutManager.findFirstVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the window then
            // starts at 0.
            if (first < 0) first = 0;

            List<OpusInfoEntity> data = adapter.getData();
            int end = first + pageSize;

            if (data != null) {
                int n = data.size();
                // Clamps to the last index. Example: 5 items and first 2 give end 22, clamped to
                // 4, so items 2 to 4 are taken; an empty list gives end -1 and nothing is added.
                if (end >= n) end = n - 1;
                if (first >= 0 && end >= 0 && first <= end) {
                    for (int i = first; i <= end; ++i) {
                        if (i >= 0 && i < n) {
                            OpusInfoEntity item = data.get(i);
                            if (item != null) list.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) { }

        return list;
    }

    /**
     * 请求视频封面状态
     */
    public void requestCoverStates(List<OpusInfoEntity> list) {
        if (loader == null) return;

        loader.request(list, new ListCallback<VideoCoverStateEntity>() {
            @Override
            public void onDataParsed(List<VideoCoverStateEntity> data) {
                if (data != null && data.size() > 0) {
                    for (VideoCoverStateEntity item : data) {
                        if (coverStates != null && !TextUtils.isEmpty(item.getShortVideoId())) {
                            coverStates.put(item.getShortVideoId(), item);
                        }
                    }
                }

                // Called even for an empty reply, with whatever the map already holds.
                if (listener != null) listener.onCoverStatesLoaded(coverStates);
            }

            // Failures are ignored: the map stays as it is and the listener is not called.
            @Override public void onNetworkError() { }
            @Override public void onFail(Integer code, String msg) { }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        if (coverStates != null) coverStates.clear();
        listener = null;
    }
}

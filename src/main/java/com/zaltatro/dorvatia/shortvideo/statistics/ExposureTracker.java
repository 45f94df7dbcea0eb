package com.zaltatro.dorvatia.shortvideo.statistics;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.shortvideo.entity.BrowesDepthEntity;
import com.zaltatro.dorvatia.shortvideo.stat.ExposureStatHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports, under one statistics event, the items of a list that came into view: the callback
 * says which positions are visible and turns each item into the browse-depth entries sent.
 * Each position is reported once until {@link #reset()}.
 */
public class ExposureTracker<T> implements ExposureStatHelper<T> {

    public interface ExposureCallback<T> {
        /** First and last visible positions, or null when nothing is visible. */
        int[] getVisibleRange();

        boolean isInvisible();

        BrowesDepthEntity buildEntity(T item, int position);

        /**
         * The entries of an item that stands for several (offset and count give the visible
         * window); null when the item gives the single entry of buildEntity.
         */
        List<BrowesDepthEntity> buildEntities(T item, int position, int offset, int count);
    }

    private final String eventId;
    private final ExposureCallback<T> callback;
    private final Set<Integer> reported = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> trackedList;

    public ExposureTracker(String eventId, ExposureCallback<T> callback) {
        this.eventId = eventId;
        this.callback = callback;
    }

    @Override
    public void track(List<T> list, long delayMillis) {
        trackedList = list;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportExposure(trackedList);
            }
        }, delayMillis);
    }

    @Override
    public void reportExposure(List<T> data) {
        if (data == null || callback == null || callback.isInvisible()) {
            return;
        }
        int[] range = callback.getVisibleRange();
        if (range == null || range.length < 2 || range[1] < 0) {
            return;
        }
        int first = Math.max(range[0], 0);
        int last = Math.min(range[1], data.size() - 1);
        List<BrowesDepthEntity> entities = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            T item = data.get(i);
            if (item == null || reported.contains(i)) {
                continue;
            }
            reported.add(i);
            List<BrowesDepthEntity> several = callback.buildEntities(item, i, first, last - first + 1);
            if (several != null) {
                entities.addAll(several);
            } else {
                BrowesDepthEntity entity = callback.buildEntity(item, i);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        if (!entities.isEmpty()) {
            StatisticsEvents.onEvent(ApplicationController.getContext(), eventId, JsonUtils2.toJson(entities));
        }
    }

    @Override
    public void reset() {
        reported.clear();
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        trackedList = null;
        reported.clear();
    }
}

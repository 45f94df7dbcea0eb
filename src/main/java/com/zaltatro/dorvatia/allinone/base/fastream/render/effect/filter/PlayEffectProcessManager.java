/*
 * Keeps the filters in insertion order under this object's lock. getFilters hands out a copy, so
 * the render side can walk it while the chain is being changed.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放画面特效的处理链：按加入顺序保存交给渲染管线的滤镜（超分、PK分屏）
 */
public class PlayEffectProcessManager {

    private final Context context;

    private final List<Object> filters = new ArrayList<>();

    public PlayEffectProcessManager(Context context) {
        // Keeps the application context instead of the one passed in; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public synchronized void addFilter(Object filter) {
        // Null filters and filters already present by equals are ignored, so each filter sits in
        // the chain once.
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public synchronized void removeFilter(Object filter) {
        filters.remove(filter);
    }

    public synchronized List<Object> getFilters() {
        return new ArrayList<>(filters);
    }
}

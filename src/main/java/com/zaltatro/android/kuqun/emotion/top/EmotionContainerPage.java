/*
 * Wraps one emotion category, identified by tabId, as a pager page. Its EmotionContainerLayout is
 * created lazily on the first getView. load may arrive before or after that: the loaded flag
 * remembers the request, so the category is loaded once the layout exists. setData and pause act
 * only on a layout that already exists.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.emotion.inner.EmotionContainerLayout;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;

import java.util.List;

/**
 * 群表情独立页面
 **/
public class EmotionContainerPage implements EmotionPage {

    private EmotionTopCallback delegate;
    private int tabId;
    private Context context;
    private EmotionContainerLayout container;

    private boolean loaded = false;

    public EmotionContainerPage(Context context, EmotionTopCallback callback, int tab) {
        this.context = context;
        this.delegate = callback;
        this.tabId = tab;
    }

    @Override
    public View getView() {
        if (container == null) {
            container = new EmotionContainerLayout(context);
            container.setEmotionListener(delegate);
            // Replays a load() that arrived before the layout existed.
            if (loaded)
                container.loadCategory(tabId);
        }
        return container;
    }

    @Override
    public void load() {
        loaded = true;
        if (container != null) {
            container.loadCategory(tabId);
        }
    }

    @Override
    public void setData(List<EmotionInfo> data) {
        // Data delivered before getView has built the layout is dropped.
        if (container != null) {
            container.showEmotions(data, tabId);
        }
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public void pause() {
        if (container != null) {
            container.updateDisableView(tabId);
        }
    }
}

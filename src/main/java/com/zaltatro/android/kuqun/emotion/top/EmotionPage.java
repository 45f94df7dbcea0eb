/*
 * Contract for one page of the emotion pager: its view, data delivery, loading, tab id and
 * pausing.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.view.View;

import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;

import java.util.List;

/**
 * 表情页
 */
public interface EmotionPage {

    View getView();

    void setData(List<EmotionInfo> data);

    void load();

    int getTabId();

    void pause();


}

/*
 * Declares what an emotion panel needs from its host: reporting a selected or clicked emotion,
 * getting the input field and one tab's emotions, and triggering a refresh.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;

import java.util.List;

public interface EmotionTopCallback {
    void onEmotionSelected(EmotionInfo item, int tabId);

    void onEmotionItemClick(View inputEt, EmotionInfo emotionInfo, int position);

    EditText getInputEditText();

    List<EmotionInfo> getEmotionsByTab(int tabId);

    void refresh();
}

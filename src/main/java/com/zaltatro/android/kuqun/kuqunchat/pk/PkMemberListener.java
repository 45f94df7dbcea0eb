/*
 * Callbacks for PK member changes and score results: each member event carries an EmotionResult
 * with a position, index or ready flag, and onResultChanged delivers an add-score result.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkAddScoreRequest;

public interface PkMemberListener {
    void onMemberRemoved(EmotionResult emotionResult, int position);

    void onMemberIndexChanged(EmotionResult emotionResult, int index);

    void onMemberReadyChanged(EmotionResult emotionResult, boolean ready);

    void onMemberUnready(EmotionResult emotionResult, boolean ready);

    void onResultChanged(PkAddScoreRequest.AddScoreResult addScoreResult);
}

/*
 * Shows the singing-ended step of the chorus: a title with the song name and a hint that results
 * or scores are being counted. It inflates once and adds itself to the parent at full width and
 * 200 dp tall. show and hide do nothing, so ChorusPanelPresenter controls it purely through
 * visibility.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 合唱演唱结束
 */
public class SingingEndPanel implements ChorusSeatCallback {

    private View rootView;
    private TextView titleText;
    private TextView hintText;

    public SingingEndPanel(Context context, ViewGroup parent) {
        buildView(context, parent);
    }

    private void buildView(Context context, ViewGroup parent) {
        this.rootView = View.inflate(context, KuqunResources.LayoutRes.kuqun_chorus_singing_end_panel, null);
        this.titleText = this.rootView.findViewById(KuqunResources.IdRes.chorus_end_title);
        this.hintText = this.rootView.findViewById(KuqunResources.IdRes.chorus_end_hint);

        // add to parent
        parent.addView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(200)));
    }

    public void setSongTitle(String songTitle) {
        // A null or empty title falls back to the generic ended text; otherwise the name is placed
        // inside book-title marks.
        if (TextUtils.isEmpty(songTitle)) {
            this.titleText.setText("演唱结束");
        } else {
            this.titleText.setText(String.format("《%s》演唱结束", songTitle));
        }
    }

    public void setResultHint(boolean isUserListening) {
        // True shows the result-counting hint and false the score-counting one;
        // ChorusPanelPresenter passes false when it shows this panel ahead of a result.
        this.hintText.setText(isUserListening ? "结果统计中..." : "分数统计中...");
    }

    public View getRootView() {
        return this.rootView;
    }


    @Override
    public View getContentView() {
        return getRootView();
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}

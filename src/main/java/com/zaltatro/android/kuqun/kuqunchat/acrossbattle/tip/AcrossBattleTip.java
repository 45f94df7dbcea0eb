package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.tip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;

/**
 * The across-battle tip of the chat page: a label laid on top of the page, shown while the user's
 * seat takes part in an across-room battle and hidden when the battle ends.
 */
public class AcrossBattleTip implements BattleTipCallback {
    private final TextView label;

    public AcrossBattleTip(ViewGroup parent) {
        label = new TextView(parent.getContext());
        label.setText(R.string.kuqun_across_battle_tip);
        label.setVisibility(View.GONE);
        parent.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        label.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        label.setVisibility(View.GONE);
    }
}

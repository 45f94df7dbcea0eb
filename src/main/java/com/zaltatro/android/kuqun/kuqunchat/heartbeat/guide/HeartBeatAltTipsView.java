/*
 * Dialog built on TwoButtonDialog that, when its setupButtons hook runs, fills the title, the
 * message and the right button's label from heartbeat alternate-tips string resources.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide;

import android.content.Context;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.TwoButtonDialog;

public class HeartBeatAltTipsView extends TwoButtonDialog {

    public HeartBeatAltTipsView(Context context, CloseListener closeListener) {
        super(context, closeListener);
    }

    /**
     * Only the title, message and right button are set here; the left button keeps whatever
     * TwoButtonDialog gives it.
     */
    @Override
    protected void setupButtons() {
        titleText.setText(getContext().getResources().getString(R.string.kuqun_heartbeat_alt_tips_title));
        messageText.setText(getContext().getResources().getString(R.string.kuqun_heartbeat_alt_tips_message));
        rightButton.setText(R.string.kuqun_heartbeat_alt_tips_button);
    }
}

/*
 * Heartbeat tips dialog built on BattleDialogBase that, in its initContent hook, fills the title
 * and confirm button from string resources. The message is not the raw reward resource: that
 * string is first passed through KuqunUtilsCommon.getCoinValue.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.BattleDialogBase;

public class HeartBeatTipsView extends BattleDialogBase {

    public HeartBeatTipsView(Context context, BeginButtonListener listener) {
        super(context, listener);
    }

    @Override
    protected void initContent() {
        titleText.setText(getContext().getResources().getString(R.string.kuqun_heartbeat_tips_title));
        // The reward text is a resource string, and what appears on screen is the value returned
        // for it by getCoinValue.
        String reward = getContext().getResources().getString(R.string.kuqun_heartbeat_tips_reward);
        messageText.setText(KuqunUtilsCommon.getCoinValue(reward));
        confirmButton.setText(R.string.kuqun_heartbeat_tips_confirm);
    }
}

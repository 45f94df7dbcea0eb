/*
 * Two-button dialog that opens a battle. Its title and message come from string resources once the
 * buttons are built. While shown, it is registered on the event bus, so an ExitEvent dismisses it.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.event.ExitEvent;

/**
 * @main 对碰开始对话框
 */

public class BattleStartDialog extends TwoButtonDialog {

    public BattleStartDialog(Context context, CloseListener listener) {
        super(context, listener);
    }

    @Override
    protected void setupButtons() {
        setTexts(KuqunResources.StringRes.battle_start_title, KuqunResources.StringRes.battle_start_message);
    }


    @Override
    public void show() {
        super.show();
        // Pairs with unregister2 in dismiss, so the dialog stays registered only while it is
        // shown.
        BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusRegistry.unregister2(this);
    }

    public void setTexts(int titleId, int msgId) {
        titleText.setText(this.getContext().getResources().getString(titleId));
        messageText.setText(this.getContext().getResources().getString(msgId));
    }

    public void onEventMainThread(ExitEvent event) {
        this.dismiss();
    }
}

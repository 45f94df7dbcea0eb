/*
 * Single-button confirmation dialog. Its title and message come from string resources, and the
 * message passes through KuqunUtilsCommon.getCoinValue before display.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;

public class ConfirmDialog extends BattleDialogBase {


    public ConfirmDialog(Context context, final BeginButtonListener listener) {
        super(context, listener);
    }

    @Override
    protected void initContent() {
        titleText.setText(this.getContext().getResources().getString(KuqunResources.StringRes.battle_confirm_title));

        String coinTip = this.getContext().getResources().getString(KuqunResources.StringRes.battle_confirm_message);
        // initContent runs during the base constructor, so this text is set once for each dialog.
        messageText.setText(KuqunUtilsCommon.getCoinValue(coinTip));
    }

}

package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineGift;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import de.greenrobot.event.EventBus;

class HeadlineDialogClickListener$1 implements DialogUtils.DialogClickListener {
    final HeadlineDialogClickListener this$0;
    final boolean val$canEnter;

    HeadlineDialogClickListener$1(HeadlineDialogClickListener headlineDialogClickListener, boolean canEnter) {
        this.this$0 = headlineDialogClickListener;
        this.val$canEnter = canEnter;
    }

    @Override
    public void onOKClick(DialogInterface dialog) {
        StarTitlebarDelegate.enterRoom(this.this$0.delegate, this.this$0.headline);
        StatisticsEvents.onEvent(this.this$0.delegate.getActivity7(), FAStatisticsKey.fx_headline_click_enter_room.getKey(), this.this$0.headline.type);
    }

    @Override
    public void onCancelClick(DialogInterface dialog) {
        if (this.val$canEnter) {
            this.this$0.delegate.postDelegateMessage(Delegate.createMessageWithObj(400, 1, 1, null));
        } else {
            // send the headline gift to the current user
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            String userLogo = userInfo != null ? userInfo.getUserLogo() : "";
            GiftTarget giftTarget = new GiftTarget(SessionState.getUserId(), SessionState.getUserId(), SessionState.getRoomCover(), userLogo);
            EventBus.getDefault().post(new HeadlineGift(315, this.this$0.headline.coin / 100000 + 1, this.this$0.headline.type, giftTarget));
        }
        dialog.dismiss();
        StatisticsEvents.onEvent(this.this$0.delegate.getActivity7(), FAStatisticsKey.fx_headline_click_send_gift.getKey(), this.this$0.headline.type);
    }
}

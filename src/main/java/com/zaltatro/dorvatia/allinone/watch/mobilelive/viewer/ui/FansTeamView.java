package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetCeremonyGiftEntity;

/**
 * The ceremony gift notice under the title bar; bound to its container when created. It stays
 * for the seconds the ceremony names, else for the default time.
 */
public class FansTeamView extends LiveTipView {

    private static final long DEFAULT_SHOW_MILLIS = 5000L;

    public FansTeamView(Context context, View container) {
        super(context);
        bindView(container);
    }

    public void showCeremonyNotice(AllSetCeremonyGiftEntity entity, HeadlineEntity headline) {
        if (entity == null) {
            return;
        }
        String text = entity.senderName + " 为 " + entity.receiverName + " 送出盛典礼物 " + entity.giftName
                + "×" + Math.max(entity.giftNum, 1);
        long showMillis = entity.showSeconds > 0 ? entity.showSeconds * 1000L : DEFAULT_SHOW_MILLIS;
        showNotice(text, entity.giftImg, entity.coinValue, entity.roomId, headline, showMillis);
    }
}

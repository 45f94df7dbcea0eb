/*
 * Contract for a view that plays gift animations inside a container it is attached to. Callers
 * hand it gift items, combo counts, pack-prop records or plain text to show. Before showing, they
 * can ask whether a gift message may be shown, given its combo state and whether the animation
 * type changed. They can also query the current item and whether anything is showing. Hiding,
 * resetting, dismissing and destroying are separate calls.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.anim;

import android.view.ViewGroup;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.richtip.KuqunEnterEffectCallback;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;

public interface GiftView {
    void attachToContainer(ViewGroup container);

    void showGift(GiftPlayItem item);

    void setEnterEffectCallback(KuqunEnterEffectCallback callback);

    void setVisible(boolean visible);

    void showGiftWithAnim(GiftPlayItem item, boolean isCombo);

    void hideGift();

    /** Drops the item from the animation that plays or waits for it. */
    void cancelGift(GiftPlayItem item);

    void showComboGift(boolean isSend, int num, String giftName, int t1,
                       int t2, boolean isTransmit, GiftComboInfo extra);

    void showPackProp(PackPropSendRecord record, boolean isCombo);

    void showText(String text);

    boolean canShowGift(GiftMessage msg, boolean isCombo, boolean animTypeChanged);

    void resetView();

    void dismissView();

    boolean isShowing();

    GiftPlayItem getCurrentGift();

    void destroy();
}

/*
 * Abstract contract for the room's send-gift panel. It covers showing and dismissing the panel,
 * room and listener wiring, sending a gift with trace events, coin and balance updates, a cart of
 * gift combos, tab selection, loading state and the lifecycle calls onResume, onPause and release.
 * Every method is abstract, so all behaviour lives in subclasses.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.content.DialogInterface;

import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.control.GiftController;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbsKuqunSendGift {
    /**
     * SOURCE retention means the annotation is dropped at compile time. Only its two int
     * constants, NORMAL_MODE 0 and MEILI_MODE 1, reach runtime code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
        int NORMAL_MODE = 0;
        int MEILI_MODE = 1;
    }

    public abstract void show(int type);

    public abstract void setRoomId(long roomId);

    public abstract void setActionListener(GiftActionListener listener);

    public abstract void setPropListener(KuqunChatSendGiftDele.SendGiftOptions options);

    public abstract void showGiftAnimation(int type, int count, String message);

    /**
     * Each send takes two ChainedTraceEvent objects, one for the click and one for the send, next
     * to the gift's id, count, name, extra text, source, mode and position.
     */
    public abstract void sendGift(int giftId, int count, String giftName, String extra, int source, int mode, int position, ChainedTraceEvent clickEvent, ChainedTraceEvent sendEvent);

    public abstract void updateCoins(int type, long coins, long beans);

    public abstract void updateBalance(double balance);

    /**
     * The result code and gift id come back through a GiftController.GiftSendCallback supplied by
     * the caller.
     */
    public abstract void applyGiftResult(int code, long giftId, GiftController.GiftSendCallback callback);

    public abstract void dismiss();

    public abstract boolean isShowing();

    public abstract void setOnDismissListener(DialogInterface.OnDismissListener listener);

    public abstract void clearGifts();

    public abstract void refreshBalance();

    public abstract void setGiftEnabled(int position, boolean enabled);

    public abstract void setGiftCount(int count);

    public abstract int getGiftCount();

    public abstract void showGiftDetail(GiftComboInfo info);

    public abstract void addToCart(GiftComboInfo info);

    public abstract void removeFromCart(GiftComboInfo info);

    public abstract void setLimit(PackPropPanelData.PackPropLimit limit);

    public abstract void setSelectedUser(long userId, boolean selected);

    public abstract String getTabName(int position);

    public abstract void selectTab(int position);

    public abstract void showLoading();

    public abstract boolean isLoading();

    public abstract void hideLoading();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void release();
}

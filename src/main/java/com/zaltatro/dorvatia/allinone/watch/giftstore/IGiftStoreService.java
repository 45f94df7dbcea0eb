/*
 * Declares the operations a gift store exposes to a live room. These cover setting the room,
 * loading a tab's gifts, sending gifts through several request forms, showing the gift agent,
 * managing DIY rocket defaults, and clearing and releasing state. It also re-declares the
 * view-state methods inherited from GiftStoreView.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentListener;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IGiftStoreService extends GiftStoreView {
    /**
     * The sender scenes are int constants with source retention, so the annotation type is gone
     * after compilation and only the constant values remain. SEND_FROM_OTHER, -1, covers any scene
     * not listed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Scene {
        int SEND_FROM_LIST = 0;
        int SEND_FROM_FAST = 1;
        int SEND_FROM_DOUBLE = 2;
        int SEND_FROM_HEADLINE = 3;
        int SEND_FROM_GIFTWALL = 4;
        int SEND_FROM_PLATE_GIFT_LIGHT = 5;
        int SEND_FROM_LOVE_GIFT_LIGHT = 6;
        int SEND_FROM_NEW_USER_GIFT = 7;
        int SEND_FROM_OTHER = -1;
    }

    /**
     * Sets the room that later loads and sends apply to.
     */
    void setRoomId(long roomId);

    /**
     * Loads the gifts of a tab without selecting it.
     */
    void loadGiftList(int type, boolean force);

    void sendGift(GiftDto dto, GiftEventListener l);

    /**
     * Sends on behalf of a gift agent request to a chosen target, and reports the outcome through
     * the result callback.
     */
    void sendGiftToTarget(GiftAgentRequest source, GiftTarget mMTarget, GiftResultCallback c);

    /**
     * Sends a gift picked from the gift list under an agent request.
     */
    void sendListGift(GiftAgentRequest source, GiftListInfo.GiftList gift, GiftResultCallback c);

    void showGiftAgent(GiftAgentListener giftAgentListener);

    void release();

    void clearGifts();

    /**
     * setDiyRocketDefault and removeDiyRocketDefault add and drop a default DIY rocket gift entry.
     */
    void setDiyRocketDefault(DiyRocketGiftDefaultEntity diyRocketGiftDefaultInfos);

    void removeDiyRocketDefault(DiyRocketGiftDefaultEntity diyRocketGiftDefaultInfos);

    @Override
    void setPlaying(boolean playing);

    @Override
    void setEnabled(boolean enabled);

    @Override
    void setVisible(boolean visible);

    @Override
    void setInteractive(boolean interactive);

    @Override
    void resetGiftState();

    @Override
    void onStop();
}

/*
 * View-side contract for a gift panel, built on ViewCallback so an implementer also binds a view
 * and exposes a delegate. Callers drive it through state setters for loading, enabled, showing and
 * expanded. They can refill its list with clearGifts and addGift, open or close it, and push
 * results into it: a sent gift, the chosen target, the gift agent, a selection, pendant or song
 * state, a send config change and an upgrade notice.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

public interface GiftPanelCallback extends ViewCallback {

    void setLoading(boolean loading);

    void setEnabled(boolean enable);

    void setShowing(boolean showing);

    void setExpanded(boolean isExpanded);

    void clearGifts();

    void addGift(GiftStoreDto giftInfo);

    void showPanel();

    void hidePanel();

    void hidePanelContent();

    boolean isPanelOpen();

    /**
     * The sent gift result arrives with two plain ints, sequence and entry, passed through
     * untouched.
     */
    void onGiftSent(GiftListInfo.GiftList giftResult, int sequence, int entry);

    void onGiftTarget(GiftTarget target);

    void onGiftAgent(AllInOneGiftAgent agent);

    void onGiftSelected(GiftStoreDto giftInfo);

    void onPendantState(boolean show, int entry);
    void onSongState(boolean show, SongEntity song);

    void onGiftStateChanged(GiftSendConfig sendConfig);

    void showUpgradeOver(final GiftUpgradeOverEntity.GiftUpgradeOverContent content);

    void updateCount(int size, int target);

}

/*
 * Describes the operations a gift store view exposes: lifecycle hooks, tab selection and
 * visibility, loading and refresh indicators, showing the store, gift dialogs, entries and upgrade
 * results, and reacting to live-room events such as mute lists, game red points and gift target
 * changes.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomGameRedPointEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResultCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteListEvent;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

/**
 * Because it extends GiftStoreMessageHandler, every implementation must also provide isAvailable,
 * handleCode, dispatchMessage, handleMessage and cleanUp alongside these methods.
 */
public interface GiftStoreView extends GiftStoreMessageHandler {
    boolean isShowing();

    void setTabSelected(int tab, boolean selected);

    void updateTab(int tab, boolean visible);

    void setRefreshing(boolean loading);

    void setLoading(boolean loading);

    FACommonLoadingView getLoadingView();

    /**
     * Receives both the tab to open and the GiftStoreDo to display, unlike showGiftDialog, which
     * takes a GiftStoreDto.
     */
    void showGiftStore(int tab, GiftStoreDo gift);

    void showGiftDialog(GiftStoreDto giftDo);

    void onClose();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onReset();

    void refresh();

    void onDestroyView();

    void onLiveRoomGameRedPointEvent(LiveRoomGameRedPointEvent liveRoomGameRedPointEvent);

    void setPlaying(boolean isPlaying);

    void releaseView();

    void onGiftCountChanged(int giftId, int count);

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);

    void onHide();

    /**
     * Declared alongside releaseView and onDestroyView, so implementations keep three separate
     * teardown entry points.
     */
    void release();

    void resetGiftState();

    void setFullScreen(boolean fullScreen);

    void onSongChanged(boolean isFixedSong, SongEntity mSelectSong);

    /**
     * Paired with onGiftTargetRemoved below, so an implementation hears both when a gift target is
     * chosen and when it is dropped.
     */
    void onGiftTargetSelected(GiftTarget giftTarget);

    void onLiveRoomEvent(MuteListEvent muteListEvent);

    void onGiftTargetRemoved(GiftTarget giftTarget);

    void showGiftEntry(GiftSendConfig giftSendConfig);

    void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent giftUpgradeOverContent);

    void showCarUpgrade(CarUpgradeGiftEntity carUpgradeGiftEntity);


    void setInteractive(boolean blockInteractive);

    void onSelectNumDialogEvent(ResultCodeEvent event);

    void onDelegateHideEvent();

    void setMenuVisible(boolean menuVisible);

    void onBackPressed();
}

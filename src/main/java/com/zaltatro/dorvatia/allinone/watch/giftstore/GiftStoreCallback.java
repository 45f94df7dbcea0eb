/*
 * Declares what a gift store host must support: lifecycle hooks, closing and visibility queries,
 * loading and refresh indicators, tab visibility, song and gift-count updates, playback state, and
 * showing gift entries, dialogs, upgrade results and the gift agent. A nested DialogFactory lets
 * the host build dialogs around a given content view.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import android.app.Dialog;
import android.view.View;

import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentListener;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

public interface GiftStoreCallback {
    void onClose();

    boolean isShowing();

    void onPause();

    void onStart();

    void onResume();

    void onStop();

    void release();

    FACommonLoadingView getLoadingView();

    void onDestroy();

    void onReset();

    void updateTab(int type, boolean visible);

    void setRefreshing(boolean loading);

    void setLoading(boolean loading);

    void onSongChanged(boolean isFixedSong, SongEntity mSelectSong);

    void onGiftCountChanged(int giftId, int count);

    void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent giftUpgradeOverContent);

    void setPlaying(boolean playing);

    void showGiftEntry(GiftSendConfig giftSendConfig);

    void showGiftDialog(GiftStoreDto dto);

    void refresh();

    void showGiftAgent(GiftAgentListener gal);

    void setMenuVisible(boolean b);

    /**
     * Implementations receive the content view, its width and height, and the show and
     * canceledOnTouchOutside flags, and return the Dialog they built from them.
     */
    interface DialogFactory {
        Dialog createDialog(View contentView, int width, int height, boolean show, boolean canceledOnTouchOutside);
    }
}

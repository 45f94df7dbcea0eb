package com.zaltatro.android.kuqun.create.song;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

/**
 * onSongPrepared and onMusicChanged are called on the main thread; checkPermission is also called
 * from an io thread.
 */
public interface SelectSongContract {
    interface View2 {
        PlayerListenerStub getPlayer();

        boolean checkPermission(boolean skipCheck);

        boolean isProcessing();

        void dismissLoading();

        AbsBaseActivity getHostActivity();

        void onSongPrepared(SelectSongData data);

        void onMusicChanged(KGMusicWrapper musicWrapper);

    }
}

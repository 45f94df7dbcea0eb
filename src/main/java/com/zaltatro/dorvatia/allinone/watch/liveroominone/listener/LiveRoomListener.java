package com.zaltatro.dorvatia.allinone.watch.liveroominone.listener;

import android.net.NetworkInfo;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PKChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;

/**
 * Callbacks and controls for one live room component. Implementers receive network, state, lyric
 * and chorus updates and are driven through onPause, onResume, onReset and release.
 */
public interface LiveRoomListener {

    void onNetworkChanged(NetworkInfo networkInfo);

    void onStateChanged(int state);

    void onStatusChanged(int type, String url);

    void onValueChanged(int type, long value);

    void onIndexChanged(int lyricIndex);

    void onUserIdChanged(long userId);

    void onDismiss();

    void onUserStateChanged(long userId, boolean isFollowed);

    void onChorusUpdate(long id, int type, long value, int prepareTimeSec);

    void bindView(View view);

    void onCountChanged(int currentLyricCount);

    void setChorusEnabled(boolean enable);

    void setPanelVisible(boolean show);

    void setUserListener(LyricSyncHelper.SyncEntity entity);

    void setPlaying(boolean update);

    void onPause();

    void onResume();

    void release();

    void onReset();

    String getSongName();

    void onRefresh();

    void onTitleChanged(String lyricName);

    void setMuted(boolean muted);

    void onPkChorusInfo(PKChorusInfoEntity pkChorusInfoEntity);

    /** The star's side sent a lyric sync: the song, where it is, and whether it plays, pauses or stops. */
    void handleLyricSync(LyricSyncHelper.SyncEntity entity);

    /** The room was left or switched: the component drops its room state. */
    void onRoomReset();

    /** Art PK mode began (true: the lyric hides) or ended (it may show again). */
    void onArtPkModeChanged(boolean isArtPkMode);

    /** The component sends its lyric state (loaded or not, the song) to its chorus part again. */
    void requestLyricState();
}

package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;

/**
 * Contract for party-room operations. The shown code gives no fixed meaning to the int types,
 * indexes and status it passes or returns.
 */
public interface PartyRoomDelegate {

    int getPartyType();

    int getMicCount();

    int getCategoryCIconRes();

    Fragment createFragment(int type);

    void switchFragment(Fragment fragment, boolean opened);

    void openPartyRoom(Activity activity);

    void closePartyRoom(Activity activity);

    void enterRoom(Activity activity, LiveRoomHost host, DelegateManager delegates);

    void openPartyRoomWithIntent(Activity activity, Intent intent);

    RequestBuilder getAgent();

    int getRoomStatus();

    void shareScreenshot(Activity activity, Bitmap bitmap, ShareCallback callback);

    int getMicIndex(int type);

    void onMicToken(long kugouId, MicTokenEntity token);

    /**
     * Reports share progress as a message with a progress value, then the final result as an error
     * code and a message.
     */
    interface ShareCallback {
        void onProgress(String msg, long progress);
        void onResult(int errorCode, String msg);
    }
}

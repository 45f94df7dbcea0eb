/*
 * Declares two callback contracts for link-live: SeatCallback for per-seat events plus two
 * capability queries, and LinkLiveListener for room-level updates plus a user id getter. The outer
 * interface has no methods of its own and only groups the two.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;

import java.util.ArrayList;

public interface LinkLiveCallbacks {

    interface SeatCallback {

        /**
         * Seat numbers and seat ids are passed through as received.
         */
        void onSeatClosed(int seatIndex);

        void onUserLinkRequest(long userId, KuqunAutoLinkBean body, boolean isAutoSend, int observableType);

        /** isOn false mutes the member. */
        void onMemberMicChanged(KuQunMember member, boolean isOn);

        void onLinkAgreed(int observableType, int seatId, boolean isMultiple);

        void onSeatUpdated(int observableType, int seatId, boolean isMultiple);

        /**
         * isLinkEnabled and isMicEnabled are the two methods in SeatCallback that return a value;
         * the rest return void.
         */
        boolean isLinkEnabled();

        boolean isMicEnabled();
    }

    interface LinkLiveListener {

        void onMessageReceived(KuqunMsgEntityForUI entity);

        void onPlayStateChanged(boolean show);

        void onUserRemoved(long uid);

        void onUserIdChanged(long uid);

        /**
         * getUserId is the only method in LinkLiveListener that returns a value; every other
         * method returns void.
         */
        long getUserId();

        void onLinkModeChanged(boolean state, boolean isMine);

        void onRefresh();

        void onSeatAssigned(long uid);

        void onMemberJoined(KuQunMember member);

        void onLinkReset();

        void onMembersUpdated(ArrayList<KuQunMember> members);

        void onInviteReceived(String nickname, long uid);

        void onLinkStopped();

        void onAiSoundChanged(KuqunAiSoundChangeSyncEntity entity);

        void onMicToggled(boolean isOn);

        void onEnableChanged(boolean useLink);

        /** Plays the linker's speaking animation while useLink is true and a linker is seated. */
        void refreshLinkState(boolean useLink);
    }
}

package com.zaltatro.android.kuqun.kuqunchat.linklive;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;

import java.util.ArrayList;

/**
 * Groups the two callback contracts used by link-live seats and by the link-live listener.
 */
public interface LinkLiveCallbacks {

    interface SeatCallback {

        /**
         * Seat numbers and liveSeat values are passed through as received.
         */
        void onSeatClicked(int seatNum);

        void onAutoLinkRequest(long uid, KuqunAutoLinkBean bean, boolean allow, int liveSeat);

        void onMemberMuteChanged(KuQunMember member, boolean isMuted);

        void onAutoLinkResult(int type, int liveSeat, boolean accept);

        void onManualLinkResult(int type, int liveSeat, boolean accept);

        boolean isLinkEnabled();

        boolean isMicEnabled();
    }

    /**
     * User-level and room-level link-live events; uid arguments are user ids.
     */
    interface LinkLiveListener {

        void onNewMessage(KuqunMsgEntityForUI entity);

        void onShowChanged(boolean show);

        void onUserLinked(long uid);

        void onUserUnlinked(long uid);

        long getTargetUid();

        void onShowStateChanged(boolean show, boolean isOffline);

        void refresh();

        void onUserUpdated(long uid);

        void onMemberUpdated(KuQunMember member);

        void reset();

        void onMembersUpdated(ArrayList<KuQunMember> members);

        void showTip(String tip, long uid);

        void release();

        void onAiSoundChanged(KuqunAiSoundChangeSyncEntity entity);

        void onMuteChanged(boolean mute);

        void onMicMuteChanged(boolean mute);
    }
}

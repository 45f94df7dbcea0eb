/*
 * Answers DurationRoomState for a chat fragment: room-level values come from the
 * GroupStatusManager singleton, and page values come from the fragment.
 */
package com.zaltatro.android.kuqun.kuqunchat.duration;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import java.lang.ref.WeakReference;

public class KuQunChatDurationState implements DurationRoomState {

    /**
     * A weak reference, so a record holding this state does not keep the fragment alive; once the
     * fragment is collected, both page checks return false.
     */
    private WeakReference<KuQunChatFragment> fragmentRef;

    public KuQunChatDurationState(KuQunChatFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public int getMemberCount() {
        // Returns the team id, which buildEvent stores as the event's roomId.
        return GroupStatusManager.getInstance().getTeamId();
    }

    @Override
    public boolean hasOwnerOnline() {
        return GroupStatusManager.getInstance().getGroupInfo() != null && GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline();
    }

    @Override
    public boolean isSelfOnSeat() {
        return GroupStatusManager.getInstance().isOwnerReady();

    }

    @Override
    public boolean isPageActive() {
        final KuQunChatFragment fragment = fragmentRef.get();
        return fragment != null && fragment.isAnimating();
    }

    @Override
    public boolean isChatVisible() {
        final KuQunChatFragment fragment = fragmentRef.get();
        return fragment != null && fragment.isAnchorOnline;
    }
}

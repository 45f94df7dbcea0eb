package com.zaltatro.android.kuqun.kuqunchat.delegate;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.KuqunSlideBarDelegate;

/**
 * The room's parts around the ktv room panel: the ktv panel tells it when the panel is shown or
 * hidden, and the input panel, the slide bar and the link (seat) area give way to the panel or come
 * back.
 */
public class KuqunRoomDelegate {
    private final KuQunChatFragment fragment;

    public KuqunRoomDelegate(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    /** The ktv panel comes up over the room: the open input panel and slide bar close. */
    public void onKtvShow() {
        fragment.dismissInputPanel();
        KuqunSlideBarDelegate slideBar = fragment.getSlideBarDelegate();
        if (slideBar != null && slideBar.isSlideBarShowing()) {
            slideBar.dismissSlideBar();
        }
    }

    /** The ktv panel went away: the live area is laid out again below the views above it. */
    public void onKtvHide() {
        fragment.resetLiveLayout();
    }

    /** While the ktv panel shows, the link area sits up below the top bar; else below the room header. */
    public void setKtvVisible(boolean visible) {
        fragment.updateLinkLivePosition(visible);
    }
}

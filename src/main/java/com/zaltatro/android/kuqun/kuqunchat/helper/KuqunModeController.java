package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

/**
 * The page mode of a room: active while the room page lives inside the room slider (the slide page
 * set its host activity), where opening another page would take the user out of the slide; the
 * room's member actions then open their pages in place (e.g. the private chat through an event).
 */
public class KuqunModeController {
    private final KuQunChatFragment fragment;

    public KuqunModeController(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    public boolean isActive() {
        return fragment.isAlive() && fragment.getHostFrameworkActivity() != null;
    }
}

package com.zaltatro.dorvatia.shortvideo.player.core.host;

import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerEvent;

/**
 * What the parts of a short-video player page (delegates, components, presenters) see of the
 * player: its page, its modules by type, and its event channel.
 */
public interface PlayerHost {

    PlayerContext getPlayerContext();

    /** The module registered for the type, or null. */
    <T> T getModule(Class<T> type);

    /** Another name of getModule. */
    <T> T getComponent(Class<T> type);

    /** Sends an event with the code and no value. */
    void dispatchEvent(int what);

    void dispatchEvent(PlayerEvent event);

    /** Another name of dispatchEvent(PlayerEvent). */
    void sendEvent(PlayerEvent event);
}

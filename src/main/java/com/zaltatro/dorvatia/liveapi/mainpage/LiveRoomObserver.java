package com.zaltatro.dorvatia.liveapi.mainpage;

/**
 * Lets the main page's tips follow the live room: a listener hears when the room comes back to
 * the front (resumed) and when it goes away (paused). removeListener takes a listener out while
 * the room is shown; pauseListener brings it back.
 */
public interface LiveRoomObserver {

    interface Listener {
        void onRoomResumed();

        void onRoomPaused();
    }

    void addListener(Listener listener);

    boolean removeListener(Listener listener);

    void pauseListener(Listener listener);
}

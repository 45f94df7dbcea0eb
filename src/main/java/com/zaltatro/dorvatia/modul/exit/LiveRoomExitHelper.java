package com.zaltatro.dorvatia.modul.exit;

/**
 * The room's exit flow: remembers when the user last answered an exit guide (followed or left
 * from it), so that the exit flow can tell whether a guide was already handled in this process.
 */
public class LiveRoomExitHelper {

    private static final LiveRoomExitHelper INSTANCE = new LiveRoomExitHelper();

    private volatile long lastGuideHandledTime;

    private LiveRoomExitHelper() {
    }

    public static LiveRoomExitHelper getInstance() {
        return INSTANCE;
    }

    /** The user answered an exit guide (its follow or its exit button). */
    public void onExitGuideHandled() {
        lastGuideHandledTime = System.currentTimeMillis();
    }

    public boolean isExitGuideHandled() {
        return lastGuideHandledTime > 0;
    }

    public long getLastGuideHandledTime() {
        return lastGuideHandledTime;
    }
}

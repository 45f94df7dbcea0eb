package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityDelegate;
import com.zaltatro.dorvatia.allinone.common.base.priority.impl.PriorityItem;

/**
 * Base of the live-room media pages and delegates. As a PriorityDelegate it is loaded by its
 * priority level (prepare loads it; it reports completion at once when it is ready by then); as a
 * PriorityItem it follows the room's lifecycle (enter, exit, pause, reset, clear, destroy) until it
 * is released. The hooks that MediaDispatcher drives (start, pause, resume, onStart, onStop,
 * onTick, pausePlayback, prepareStop) do nothing unless a page overrides them.
 */
public abstract class BaseMediaDelegate extends PriorityDelegate implements PriorityItem {

    /** True while the page is registered with its host; release clears it. */
    protected boolean registered;

    private boolean shown;

    /** Loads the page: builds its views and starts its requests. */
    public abstract void onLoad();

    /** True when the page has what it needs to run. */
    public abstract boolean isReady();

    @Override
    public void prepare() {
        onLoad();
    }

    /** A page that is not ready after loading reports completion itself once it is. */
    @Override
    public boolean shouldNotifyComplete() {
        return isReady();
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** A value broadcast to all pages of the room (see MediaDispatcher.broadcastLong). */
    public void onTick(long value) {
    }

    /** Called on the pages that are ready when the room's playback pauses. */
    public void pausePlayback() {
    }

    /** Called before the tasks of the page's priority level are run. */
    public void prepareStop() {
    }

    public void onShow() {
        shown = true;
    }

    public boolean isHidden() {
        return !shown;
    }

    @Override
    public void onEnterRoom() {
    }

    @Override
    public void onExitRoom() {
        shown = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onReset() {
        shown = false;
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isActive() {
        return registered;
    }

    @Override
    public void release() {
        registered = false;
    }
}

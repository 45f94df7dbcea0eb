/*
 * Holds media pages and tasks grouped by integer priority level in a PriorityRegistry and pushes
 * lifecycle and room events to them. scheduleAll posts two delayed messages per non-negative level
 * to an inner Handler. The first loads that level's pages after level*500 ms; the second stops the
 * pages and runs the level's tasks after level*1000 ms. releaseAll releases every component and
 * then empties both the registry and the handler's queue, so no scheduled message fires
 * afterwards.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityDelegate;
import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityGroup;
import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityRegistry;
import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityScheduler;
import com.zaltatro.dorvatia.allinone.common.base.priority.impl.DefaultPriorityRegistry;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseMediaPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaDispatcher {
    /**
     * Built in the constructor with the no-argument Handler constructor, so it binds to the Looper
     * of the thread that creates the dispatcher, and that thread must have one.
     */
    DispatchHandler handler;
    /**
     * Starts as an empty default registry; addRegistry merges more groups into it.
     */
    protected PriorityRegistry registry = new DefaultPriorityRegistry();

    public MediaDispatcher() {
        this.handler = new DispatchHandler(this);
    }

    /**
     * Pending start and stop messages are removed first so none runs against the emptied groups;
     * the level map is then cleared in place.
     */
    private void clearRegistry() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (registry != null) {
            SparseArray groups = registry.getGroups();
            if (groups != null) {
                groups.clear();
            }
        }
    }

    public List<BaseMediaPage> getMediaComponents() {
        return collectComponents();
    }

    /**
     * Flattens the groups in the SparseArray's ascending key order, with pages before tasks inside
     * each group. For example, groups {0: pages [A], tasks [T]; 2: pages [B]} yield [A, T, B]. A
     * new list is built on every call, so callbacks that change the registry do not disturb the
     * caller's loop.
     */
    private List<BaseMediaPage> collectComponents() {
        if (registry != null) {
            SparseArray groups = registry.getGroups();
            if (groups != null) {
                List components = new ArrayList();
                for (int i = 0; i < groups.size(); i++) {
                    PriorityGroup group = (PriorityGroup) groups.valueAt(i);
                    components.addAll(group.getPages());
                    components.addAll(group.getTasks());
                }
                return components;
            }
        }
        // With no registry or no groups, an empty list is returned and every broadcast method does
        // nothing.
        return new ArrayList();
    }

    public void startAll() {
        for (BaseMediaPage page : getMediaComponents()) {
            page.pause();
        }
    }

    public void pauseAll() {
        for (BaseMediaPage page : getMediaComponents()) {
            page.start();
        }
    }

    public void resumeAll() {
        for (BaseMediaPage page : getMediaComponents()) {
            page.resume();
        }
    }

    public void broadcastInt(int code) {
        for (BaseMediaPage page : getMediaComponents()) {
            page.handleCode(code);
        }
    }

    public void stopAll() {
        for (BaseMediaPage page : getMediaComponents()) {
            page.onStart();
        }
    }

    public void destroyAll() {
        for (BaseMediaPage page : getMediaComponents()) {
            page.onStop();
        }
    }

    /**
     * Components are released before the registry is cleared, so each one still receives release.
     */
    public void releaseAll() {
        for (BaseMediaPage page : getMediaComponents()) {
            page.release();
        }
        clearRegistry();
    }

    public void broadcastLong(long value) {
        for (BaseMediaPage page : getMediaComponents()) {
            page.onTick(value);
        }
    }

    public void notifyOrientation(boolean landscape) {
        for (StateListener stateListener : getMediaComponents()) {
            if (stateListener instanceof StateListener) {
                stateListener.onStateChanged(landscape);
            }
        }
    }

    public void notifyStreamType(int streamType) {
        for (BaseMediaPage page : getMediaComponents()) {
            if (page != null && (page instanceof IndexCallback)) {
                ((IndexCallback) page).onIndexChanged2(streamType);
            }
        }
    }

    public void notifyRoomMode(LiveRoomMode liveRoomMode) {
        for (BaseMediaPage page : getMediaComponents()) {
            if (page != null && (page instanceof LiveRoomModeListener)) {
                ((LiveRoomModeListener) page).onRoomModeChanged(liveRoomMode);
            }
        }
    }

    public void pauseIfPlaying() {
        for (BaseMediaPage page : getMediaComponents()) {
            if (page != null && page.isReady()) {
                page.pausePlayback();
            }
        }
    }

    public void resumeIfPlaying() {
        for (BaseMediaPage page : getMediaComponents()) {
            if (page != null && page.isReady()) {
                page.onLoad();
            }
        }
    }

    /**
     * Registries whose getGroups() returns null are ignored. When no registry exists, the given
     * one is adopted as is; otherwise its groups are merged into the current one.
     */
    public void addRegistry(PriorityRegistry priorityRegistry) {
        if (priorityRegistry != null) {
            if (priorityRegistry.getGroups() != null) {
                if (registry == null) {
                    registry = priorityRegistry;
                } else {
                    registry.merge(priorityRegistry);
                }
            }
        }
    }

    public void scheduleAll() {
        scheduleDelayedStart();
        scheduleDelayedStop();
    }

    /**
     * The delay is level*500 ms, computed in int as level*1000/2: level 0 fires at once and level
     * 3 after 1500 ms. Negative levels are never scheduled. message.what carries the level, and
     * arg1 0 marks a start.
     */
    public void scheduleDelayedStart() {
        if (registry != null && registry.getGroups() != null) {
            for (int i = 0; i < registry.getGroups().size(); i++) {
                int level = registry.getGroups().keyAt(i);
                if (level >= 0 && handler != null) {
                    Message message = new Message();
                    message.what = level;
                    message.arg1 = 0;
                    handler.sendMessageDelayed(message, (level * 1000) / 2);
                }
            }
        }
    }

    /**
     * A level stops at level*1000 ms, twice its start delay. For level 2, the pages load at 1000
     * ms and stop at 2000 ms. For level 0, both messages are due at once, with the start posted
     * first.
     */
    public void scheduleDelayedStop() {
        if (registry != null && registry.getGroups() != null) {
            for (int i = 0; i < registry.getGroups().size(); i++) {
                int level = registry.getGroups().keyAt(i);
                if (level >= 0 && handler != null) {
                    Message message = new Message();
                    message.what = level;
                    message.arg1 = 1;
                    handler.sendMessageDelayed(message, level * 1000);
                }
            }
        }
    }

    /**
     * The group is looked up when the message fires, so a level removed or cleared in between is
     * skipped. Only the level's pages load here; its tasks wait for the stop step.
     */
    public void onDelayedStart(int level) {
        if (registry != null && registry.getGroups() != null) {
            PriorityGroup group = registry.getGroups().get(level);
            if (group != null) {
                for (BaseMediaPage page : (List<BaseMediaPage>) group.getPages()) {
                    page.onLoad();
                }
            }
        }
    }

    /**
     * Calls prepareStop on every page of the level, then copies the level's tasks into a new
     * PriorityScheduler and starts it.
     */
    public void onDelayedStop(int level) {
        if (registry != null && registry.getGroups() != null) {
            PriorityGroup group = registry.getGroups().get(level);
            if (group != null) {
                for (BaseMediaPage page : (List<BaseMediaPage>) group.getPages()) {
                    page.prepareStop();
                }
                // A new scheduler is built for each stop message, and the dispatcher keeps no
                // reference to it.
                PriorityScheduler scheduler = new PriorityScheduler();
                List<PriorityScheduler.PriorityTask> tasks = new ArrayList<>();
                Iterator<PriorityDelegate> taskIter = group.getTasks().iterator();
                while (taskIter.hasNext()) {
                    tasks.add(taskIter.next());
                }
                scheduler.setTasks(tasks);
                scheduler.start();
            }
        }
    }

    class DispatchHandler extends Handler {
        WeakReference<MediaDispatcher> ownerRef;

        DispatchHandler(MediaDispatcher dispatcher){
            ownerRef = new WeakReference<>(dispatcher);
        }

        // arg1 == 0 loads the group's pages, otherwise the group is stopped and its tasks are run
        @Override
        public void handleMessage(Message message) {
            // A message is ignored once the weak reference no longer yields a dispatcher.
            MediaDispatcher dispatcher = ownerRef.get();
            if (dispatcher != null && message != null) {
                if (message.arg1 == 0) {
                    onDelayedStart(message.what);
                } else {
                    onDelayedStop(message.what);
                }
            }
        }
    }
}

package com.zaltatro.android.kuqun.kuqunchat.guess;

import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * State of the room's guess-song game: whether a game runs, whether the owner takes applications,
 * this user's pending application, and the owner's list of applicants. Socket handlers and the UI
 * both use it, so every access is synchronized.
 */
public class GuessManager {
    private static volatile GuessManager instance;

    private final List<GuessItem> applyList = new ArrayList<>();
    private boolean gameActive;
    private boolean applying;
    /**
     * Applications are open until the owner's setting or a refused apply says otherwise.
     */
    private boolean ownerApplyOpen = true;
    private boolean applySwitchOn;

    public static GuessManager getInstance() {
        if (instance == null) {
            synchronized (GuessManager.class) {
                if (instance == null) {
                    instance = new GuessManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isRunning() {
        return gameActive;
    }

    public synchronized void setGameActive(boolean active) {
        this.gameActive = active;
    }

    /** True while this viewer's application waits for the owner. */
    public synchronized boolean isApplying() {
        return applying;
    }

    public synchronized void setApplying(boolean applying) {
        this.applying = applying;
    }

    public synchronized boolean isOwnerApplyOpen() {
        return ownerApplyOpen;
    }

    public synchronized void setOwnerApplyOpen(boolean open) {
        this.ownerApplyOpen = open;
    }

    /** The owner's own switch for taking applications. */
    public synchronized boolean isApplySwitchOn() {
        return applySwitchOn;
    }

    public synchronized void setApplySwitchOn(boolean on) {
        this.applySwitchOn = on;
    }

    /** A copy of the applicants, in the order they applied. */
    public synchronized List<GuessItem> getApplyList() {
        return new ArrayList<>(applyList);
    }

    public synchronized void setApplyList(List<GuessItem> list) {
        applyList.clear();
        if (list != null) {
            applyList.addAll(list);
        }
    }

    /** Adds the application, replacing an earlier one of the same member. */
    public synchronized void addApply(GuessItem item) {
        if (item == null) {
            return;
        }
        removeApply(item.getMemberId());
        applyList.add(item);
    }

    public synchronized void removeApply(long memberId) {
        Iterator<GuessItem> iterator = applyList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getMemberId() == memberId) {
                iterator.remove();
            }
        }
    }

    public synchronized boolean hasApply(long memberId) {
        for (GuessItem item : applyList) {
            if (item.getMemberId() == memberId) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clearApplyList() {
        applyList.clear();
    }
}

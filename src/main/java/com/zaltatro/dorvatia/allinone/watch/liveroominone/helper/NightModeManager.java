package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.SkinLayoutFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the room's night (dark) mode. Views inflated through {@link #getLayoutFactory(Context)}
 * are re-skinned whenever the mode changes or {@link #refresh()} is called.
 */
public class NightModeManager {
    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;

    private static volatile NightModeManager instance;

    private final List<WeakReference<SkinLayoutFactory>> factories = new ArrayList<>();
    private boolean nightMode;
    private boolean locked;
    private boolean active = true;

    public static NightModeManager getInstance() {
        if (instance == null) {
            synchronized (NightModeManager.class) {
                if (instance == null) {
                    instance = new NightModeManager();
                }
            }
        }
        return instance;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getMode() {
        return nightMode ? MODE_NIGHT : MODE_DAY;
    }

    /**
     * Switching the mode turns skinning on again and re-applies the skin to the inflated views.
     */
    public void setNightMode(boolean nightMode) {
        boolean changed = this.nightMode != nightMode;
        this.nightMode = nightMode;
        active = true;
        if (!nightMode) {
            locked = false;
        }
        if (changed) {
            refresh();
        }
    }

    /**
     * A locked night mode keeps the room background even where the room would hide it; switching
     * back to day mode unlocks it.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isBackgroundLocked() {
        return locked;
    }

    /**
     * While inactive, newly inflated views are not skinned at once; they get the skin on the next
     * refresh.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSkinEnabled() {
        return active;
    }

    public LayoutInflater.Factory getLayoutFactory(Context context) {
        SkinLayoutFactory factory = new SkinLayoutFactory();
        synchronized (factories) {
            factories.add(new WeakReference<>(factory));
        }
        return factory;
    }

    /**
     * Re-applies the current skin to every view inflated by a factory still in use.
     */
    public void refresh() {
        List<SkinLayoutFactory> alive = new ArrayList<>();
        synchronized (factories) {
            Iterator<WeakReference<SkinLayoutFactory>> it = factories.iterator();
            while (it.hasNext()) {
                SkinLayoutFactory factory = it.next().get();
                if (factory == null) {
                    it.remove();
                } else {
                    alive.add(factory);
                }
            }
        }
        for (SkinLayoutFactory factory : alive) {
            factory.applySkin();
        }
    }
}

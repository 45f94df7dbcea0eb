/*
 * Serves as both PresenterHost and PageController on one object, so presenters and fragments see
 * the same models and the same event bus. Modules are kept in the order they were added, without
 * duplicates, and each lifecycle call or event walks a snapshot copy. Models are made by
 * reflection on first request and kept in a map keyed by class. onDestroy marks the delegate
 * destroyed and empties the module and listener lists before calling each module's onDestroy, then
 * drops the models.
 */
package com.zaltatro.dorvatia.shortvideo.song.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.shortvideo.song.base.BasePresenter;
import com.zaltatro.dorvatia.shortvideo.song.base.PresenterHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the modules (presenters) of a song page: holds them in the order added, passes them the
 * page's lifecycle and events (the added event listeners hear the events too), and keeps the
 * models they share, one instance per class.
 */
public class BaseSongDelegate implements PresenterHost, PageController {

    private final Activity activity;
    private final List<BasePresenter> modules = new ArrayList<>();
    /**
     * One instance per class; getModel and getComponent read and fill this same map.
     */
    private final Map<Class<?>, Object> models = new HashMap<>();
    private final List<SongEventListener> listeners = new ArrayList<>();
    private boolean destroyed;

    public BaseSongDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addModule(BasePresenter module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public <T> T getModel(Class<T> modelClass) {
        Object model = models.get(modelClass);
        if (model == null) {
            try {
                // newInstance needs an accessible no-argument constructor. On failure the
                // exception is wrapped as IllegalArgumentException and nothing is stored, so a
                // later request tries again.
                model = modelClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("model needs a public no-argument constructor: " + modelClass, e);
            }
            models.put(modelClass, model);
        }
        return modelClass.cast(model);
    }

    @Override
    public <T> T getComponent(Class<T> componentClass) {
        return getModel(componentClass);
    }

    @Override
    public void addEventListener(SongEventListener listener) {
        // Listeners added after onDestroy are ignored, since that list has already been cleared
        // and would never be told anything.
        if (listener != null && !destroyed && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean isDestroyed() {
        // Also true while the activity is finishing or absent, even before onDestroy has set the
        // flag.
        return destroyed || activity == null || activity.isFinishing();
    }

    @Override
    public void dispatchEvent(int code, Bundle args) {
        if (destroyed) {
            return;
        }
        // Modules hear the event first and then the listeners, each group in the order it was
        // added; both loops use copies.
        for (BasePresenter module : snapshot()) {
            module.onEvent(code, args);
        }
        for (SongEventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(code, args);
        }
    }

    public void onCreate() {
        for (BasePresenter module : snapshot()) {
            module.onCreate();
        }
    }

    public void onViewCreated(View rootView) {
        for (BasePresenter module : snapshot()) {
            module.onViewCreated(rootView);
        }
    }

    public void onResume() {
        for (BasePresenter module : snapshot()) {
            module.onResume();
        }
    }

    public void onPause() {
        for (BasePresenter module : snapshot()) {
            module.onPause();
        }
    }

    /** Destroys every module; events sent afterwards reach nobody. */
    public void onDestroy() {
        // The flag is set first, so any event a module dispatches from its onDestroy is dropped
        // instead of reaching modules that are already destroyed.
        destroyed = true;
        List<BasePresenter> all = snapshot();
        modules.clear();
        listeners.clear();
        for (BasePresenter module : all) {
            module.onDestroy();
        }
        // Models are cleared last, so modules can still read them from their onDestroy.
        models.clear();
    }

    /** A copy, so a module may add modules or send events while the others are being told. */
    private List<BasePresenter> snapshot() {
        return new ArrayList<>(modules);
    }
}

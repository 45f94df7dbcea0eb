package com.zaltatro.shortvideoapp.common.mvp;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Links the presenters of one page: they share the page's activity and models, and talk to each
 * other only through events. A model is created on first request (by its no-argument constructor)
 * and then shared by every presenter that asks for the same class.
 */
public class PresenterMediator {

    private final Activity activity;
    private final List<BasePresenter> presenters = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> models = new HashMap<>();

    public PresenterMediator(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    void addPresenter(BasePresenter presenter) {
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    void removePresenter(BasePresenter presenter) {
        presenters.remove(presenter);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getModel(Class<T> modelClass) {
        Object model = models.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot create model " + modelClass.getName(), e);
            }
            models.put(modelClass, model);
        }
        return (T) model;
    }

    /**
     * Hands the event to every presenter of the page, in the order they were created.
     */
    public void sendEvent(int mark, Bundle bundle) {
        for (BasePresenter presenter : presenters) {
            presenter.onEvent(mark, bundle);
        }
    }
}

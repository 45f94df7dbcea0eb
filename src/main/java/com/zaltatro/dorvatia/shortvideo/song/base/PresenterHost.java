package com.zaltatro.dorvatia.shortvideo.song.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * The page that runs a set of presenters: it gives them its activity and the models they share,
 * and carries the events one presenter sends to all of them.
 */
public interface PresenterHost {

    Activity getActivity();

    /** The page's single instance of the given model, made on first request. */
    <T> T getModel(Class<T> modelClass);

    boolean isDestroyed();

    /** Hands the event to every presenter of the page. */
    void dispatchEvent(int code, Bundle args);
}

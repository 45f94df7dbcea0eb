package com.zaltatro.shortvideoapp.module.videoedit.publish2;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the presenters of the video editor by the contract each serves, carries the messages
 * between them and passes them the page's lifecycle, in the order they were registered.
 */
public class PresenterHost {
    private final Map<Class<?>, BaseVideoEditPresenter> presenters = new LinkedHashMap<>();
    private boolean destroyed;

    public void register(Class<?> contract, BaseVideoEditPresenter presenter) {
        if (contract != null && presenter != null && !destroyed) {
            presenters.put(contract, presenter);
        }
    }

    public void sendMessage(Object sender, int msgId) {
        sendMessage(sender, msgId, null);
    }

    /** Hands the message to every registered presenter but the sender. */
    public void sendMessage(Object sender, int msgId, Bundle data) {
        for (BaseVideoEditPresenter presenter : snapshot()) {
            if (presenter != sender && !presenter.isDestroyed()) {
                presenter.onMessage(msgId, data);
            }
        }
    }

    public void onResume() {
        for (BaseVideoEditPresenter presenter : snapshot()) {
            presenter.onResume();
        }
    }

    public void onPause() {
        for (BaseVideoEditPresenter presenter : snapshot()) {
            presenter.onPause();
        }
    }

    public void onStop() {
        for (BaseVideoEditPresenter presenter : snapshot()) {
            presenter.onStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseVideoEditPresenter presenter : snapshot()) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNetworkChanged(boolean connected) {
        for (BaseVideoEditPresenter presenter : snapshot()) {
            presenter.onNetworkChanged(connected);
        }
    }

    /** Destroys every presenter and forgets them; later messages reach nobody. */
    public void onDestroy() {
        destroyed = true;
        List<BaseVideoEditPresenter> all = snapshot();
        presenters.clear();
        for (BaseVideoEditPresenter presenter : all) {
            presenter.onDestroy();
        }
    }

    /** A copy, so a presenter may register or send while the others are being told. */
    private List<BaseVideoEditPresenter> snapshot() {
        return new ArrayList<>(presenters.values());
    }
}

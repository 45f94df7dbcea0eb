package com.zaltatro.shortvideoapp.common.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * A presenter of a page run by a PresenterMediator. It joins the mediator when created and leaves
 * it in onDestroy; the lifecycle calls and the events of the other presenters are passed to the
 * methods below, which a presenter overrides as needed.
 */
public abstract class BasePresenter {

    protected final PresenterMediator mediator;
    private boolean destroyed;

    public BasePresenter(PresenterMediator mediator) {
        this.mediator = mediator;
        mediator.addPresenter(this);
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        mediator.removePresenter(this);
    }

    /** Whether onDestroy has run: work started by the presenter then drops its result. */
    public boolean isDestroyed() {
        return destroyed;
    }

    public void attachView(View parent) {
    }

    public void onEvent(int mark, Bundle bundle) {
    }
}

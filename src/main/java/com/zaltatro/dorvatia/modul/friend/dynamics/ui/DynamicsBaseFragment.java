package com.zaltatro.dorvatia.modul.friend.dynamics.ui;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

/**
 * Base of the dynamics content pages. Subclasses report when their content view is built and
 * released; pageVisible is true while the content exists and the page is resumed and not hidden.
 * Messages of the page's delegates arrive through handleMessage.
 */
public abstract class DynamicsBaseFragment extends Fragment implements Handler.Callback {

    protected boolean pageVisible;

    private boolean contentViewCreated;

    private boolean resumed;

    protected void onContentViewCreated() {
        contentViewCreated = true;
        updatePageVisible();
    }

    protected void onContentViewReleased() {
        contentViewCreated = false;
        updatePageVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updatePageVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updatePageVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updatePageVisible();
    }

    private void updatePageVisible() {
        pageVisible = contentViewCreated && resumed && !isHidden();
    }

    /**
     * Messages not consumed by the subclass are reported unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Whether the page may be left at once (true) or still has to finish something first.
     */
    public abstract boolean isReadyToExit();
}

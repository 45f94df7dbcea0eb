package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.view.View;

/**
 * The body position switch of the avatar editor. Mode 1 shows the whole body, mode 2 the close
 * view; a tap switches between them and tells the listener. The editor's body mode 0 is the
 * whole body, every other body mode a close view.
 */
public class BodyPositionPanel implements View.OnClickListener {

    public static final int MODE_WHOLE_BODY = 1;
    public static final int MODE_CLOSE = 2;

    public interface BodyListener {
        void onBodyPositionChanged(int mode);
    }

    private final Activity activity;
    private View view;
    private BodyListener listener;
    private int mode = MODE_WHOLE_BODY;

    public BodyPositionPanel(Activity activity) {
        this.activity = activity;
    }

    public void attachView(View view) {
        this.view = view;
        if (view != null) {
            view.setOnClickListener(this);
            view.setSelected(mode == MODE_CLOSE);
        }
    }

    public void setListener(BodyListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the editor's body mode without telling the listener. */
    public void setBodyMode(int bodyMode) {
        mode = bodyMode == 0 ? MODE_WHOLE_BODY : MODE_CLOSE;
        if (view != null) {
            view.setSelected(mode == MODE_CLOSE);
        }
    }

    @Override
    public void onClick(View v) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mode = mode == MODE_WHOLE_BODY ? MODE_CLOSE : MODE_WHOLE_BODY;
        v.setSelected(mode == MODE_CLOSE);
        if (listener != null) {
            listener.onBodyPositionChanged(mode);
        }
    }

    public void release() {
        if (view != null) {
            view.setOnClickListener(null);
        }
        listener = null;
    }
}

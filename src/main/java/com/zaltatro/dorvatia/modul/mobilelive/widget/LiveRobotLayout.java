package com.zaltatro.dorvatia.modul.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * The layer of the live helper robot over the star's room. Other panels of the room show their
 * states on it (showState / hideState); while any is shown, the robot's tips and task flipper
 * give way (mode 1, flipper to tip off), and they come back when the last one is hidden (mode 0).
 */
public class LiveRobotLayout extends FrameLayout {

    public interface OnSwitchModeChangedListener {
        /** 0: tips and task flipper may show; 1: they give way to another panel. */
        void onSwitchModeChanged(int mode);
    }

    private final Set<Integer> shownStates = new HashSet<>();
    private OnSwitchModeChangedListener switchModeListener;

    public LiveRobotLayout(Context context) {
        super(context);
    }

    public LiveRobotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRobotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwitchModeChangedListener(OnSwitchModeChangedListener listener) {
        this.switchModeListener = listener;
    }

    public void showState(int state) {
        boolean wasClear = shownStates.isEmpty();
        if (shownStates.add(state) && wasClear && switchModeListener != null) {
            switchModeListener.onSwitchModeChanged(1);
        }
    }

    public void hideState(int state) {
        if (shownStates.remove(state) && shownStates.isEmpty() && switchModeListener != null) {
            switchModeListener.onSwitchModeChanged(0);
        }
    }
}

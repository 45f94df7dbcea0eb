package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewPositionTracker {

    public interface PositionListener {
        void onPositionChanged(String key, int[] sizes, int[] margins, boolean visible);
    }

    private ConcurrentHashMap<String, View> viewsByKey = new ConcurrentHashMap<>();
    private List<String> keys = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<String, List<PositionListener>> listenersByKey;

    public void notifyPositions() {
        for (int i = 0; i < keys.size(); i++) {
            final String key = keys.get(i);
            final View view = viewsByKey.get(key);
            final List<PositionListener> listeners = listenersByKey.get(key);
            if (view == null || listeners == null || listeners.size() <= 0) {
                continue;
            }
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] sizes = new int[] {view.getWidth(), view.getHeight()};
                    int[] margins = getMargins(view);
                    boolean isVisible = view.getVisibility() == View.VISIBLE;
                    for (PositionListener listener : listeners) {
                        listener.onPositionChanged(key, sizes, margins, isVisible);
                    }
                }
            }, 500);
        }
    }

    // Returns the margins as left, top, right, bottom; zero for unsupported layout params.
    private int[] getMargins(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int left = 0, top = 0, right = 0, bottom = 0;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            left = params.leftMargin;
            top = params.topMargin;
            right = params.rightMargin;
            bottom = params.bottomMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            left = params.leftMargin;
            top = params.topMargin;
            right = params.rightMargin;
            bottom = params.bottomMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            left = params.leftMargin;
            top = params.topMargin;
            right = params.rightMargin;
            bottom = params.bottomMargin;
        }
        return new int[] {left, top, right, bottom};
    }

    public void clear() {
        if (viewsByKey != null) {
            viewsByKey.clear();
        }
        if (listenersByKey != null) {
            listenersByKey.clear();
        }
    }

}

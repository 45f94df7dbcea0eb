package com.zaltatro.dorvatia.shortvideo.player.page.context;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The page a short-video player runs in: its activity, intent, views and fragment manager.
 */
public class PlayerContext {
    private final Activity activity;

    public PlayerContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Intent getIntent() {
        return activity != null && activity.getIntent() != null ? activity.getIntent() : new Intent();
    }

    /** The support fragment manager of the page; null when the page is no FragmentActivity. */
    public FragmentManager getFragmentManager() {
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    public View findViewById(int id) {
        return activity != null ? activity.findViewById(id) : null;
    }

    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

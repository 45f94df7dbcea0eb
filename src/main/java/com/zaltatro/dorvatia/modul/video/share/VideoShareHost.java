/*
 * Contract for a screen hosting the share dialog: exposes its arguments, child fragment manager
 * and list delegate, can close or query the dialog, and handles Handler messages.
 */
package com.zaltatro.dorvatia.modul.video.share;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.modul.video.delegate.VideoListDelegate;

public interface VideoShareHost extends Handler.Callback {
    Bundle getArguments();

    FragmentManager getChildFragmentManager();

    VideoListDelegate getDelegate();

    void dismissShareDialog();

    boolean isDialogShowing();
}

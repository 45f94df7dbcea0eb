/*
 * Shows a StarTagDialog as a fragment under a fixed tag and keeps only a weak reference to it, so
 * this delegate does not keep the dialog in memory. If a fragment with that tag is already added
 * to the activity's fragment manager, a new request only switches the visible dialog to the
 * requested tag. Otherwise it creates and shows a new dialog, unless the host fragment's child
 * fragment manager already holds one under the same tag. The dialog is closed, with state loss
 * allowed, on destroy and when a guide is reported as shown.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GuideShownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.lang.ref.WeakReference;

import org.chromium.base.Log;

public class StarTagZoneDelegate extends ResettableMediaDelegate {

    /**
     * The referent can be collected at any time, so every use checks get() for null before
     * touching the dialog.
     */
    private WeakReference<StarTagDialog> weakReference;

    public StarTagZoneDelegate(FragmentActivity activity, LiveRoomHost liveRoomHost, Fragment fragment) {
        super(activity, liveRoomHost);
        fragmentActivity = activity;
        this.fragment = fragment;
    }

    protected FragmentActivity fragmentActivity;
    private Fragment fragment;

    @Override
    public void dismiss() {

    }

    /**
     * 展示标签专区弹窗
     */
    public void showStarTagZone(String name, long tagId) {
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("StarTagSpecialZoneNewDelegate");
        Log.d("StarTagSpecialZoneNewDelegate", "show: " + fragment);
        if (fragment != null && fragment.isAdded()) {
            // A dialog that is added but not visible, or already collected, ignores the new tag id
            // and no new dialog is shown.
            if (weakReference != null && weakReference.get() != null) {
                StarTagDialog dia = weakReference.get();
                if (dia.isVisible()) {
                    dia.selectTagById(tagId);
                }
            }
        } else {
            Fragment fragmentByTag = this.fragment.getChildFragmentManager().findFragmentByTag("StarTagSpecialZoneNewDelegate");
            if (fragmentByTag != null && fragmentByTag.isAdded()) {
                // Returning here keeps a second dialog from opening over the one held by the host
                // fragment's child manager.
                return;
            }
            StarTagDialog dialog = StarTagDialog.newInstance(name, tagId);
            weakReference = new WeakReference<>(dialog);
            dialog.show(fragmentActivity.getSupportFragmentManager(), "StarTagSpecialZoneNewDelegate");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        fragment = null;
        if (weakReference != null && weakReference.get() != null) {
            // Dismissing with state loss allowed avoids the exception Android throws for fragment
            // transactions after the host's state has been saved.
            weakReference.get().dismissAllowingStateLoss();
        }
    }

    public void onEventMainThread(GuideShownEvent event) {
        // Only an event whose shown flag is true closes the dialog; a null event or shown false is
        // ignored.
        if (event != null && event.shown) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().dismissAllowingStateLoss();
            }
        }
    }
}

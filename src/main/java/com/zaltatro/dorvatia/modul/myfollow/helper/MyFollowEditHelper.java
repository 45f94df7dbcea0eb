package com.zaltatro.dorvatia.modul.myfollow.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.modul.myfollow.privacy.FollowPrivacyDelegate;

/**
 * Follow-privacy entry of the my-follow page. The entrance view hosts the privacy delegate, the
 * title image shows the chosen privacy type, and while the list is being edited the entry stays
 * shown without its close icon.
 */
public class MyFollowEditHelper {
    private final FollowPrivacyDelegate privacyDelegate;

    public MyFollowEditHelper(Activity activity) {
        this.privacyDelegate = new FollowPrivacyDelegate(activity);
    }

    /**
     * Must be set before setEntranceView, which loads the settings that pick the icon.
     */
    public void setTitleImage(ImageView titleImage) {
        privacyDelegate.setArrowIcon(titleImage);
    }

    public void setEntranceView(View entranceView) {
        privacyDelegate.bindView(entranceView);
    }

    public void setEditing(boolean editing) {
        privacyDelegate.setPendantHidden(editing);
    }

    public void release() {
        privacyDelegate.destroy();
    }
}

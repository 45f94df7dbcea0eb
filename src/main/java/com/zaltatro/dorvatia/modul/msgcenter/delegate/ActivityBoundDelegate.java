package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The delegate of a video page that is bound to the page's activity only (not to the page): it
 * follows the activity's life through the page's delegate manager.
 */
public class ActivityBoundDelegate extends Delegate {

    public ActivityBoundDelegate(Activity activity) {
        super(activity);
    }
}

package com.zaltatro.dorvatia.allinone.sdk.main.information;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.sdk.main.information.delegate.LabelDelegate;

/**
 * What the interest-label module offers other modules; its implementation registers itself on
 * ServiceLocator.
 */
public interface LabelSdkApi {

    /** A label part for a page of the given activity; source tells which page asks. */
    LabelDelegate createLabelDelegate(Activity activity, int source);
}

package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * Subclasses reach the Delegate constructor that takes the Activity; getDelegateContext is the
 * delegate's context under the name the page views use.
 */
public abstract class BaseDelegate extends Delegate
{
	public BaseDelegate(Activity activity) {
		super(activity);
	}

	public android.content.Context getDelegateContext() {
		return getContext();
	}
}

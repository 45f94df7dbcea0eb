package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * Adds no behaviour of its own; subclasses just reach the Delegate constructor that takes the
 * Activity.
 */
public abstract class BaseDelegate extends Delegate
{
	public BaseDelegate(Activity activity) {
		super(activity);
	}
}

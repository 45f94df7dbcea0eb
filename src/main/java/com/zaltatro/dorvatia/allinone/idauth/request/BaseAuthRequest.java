/*
 * Base for requests that keep the Context passed in and later give it to RequestFactory when they
 * build a call.
 */
package com.zaltatro.dorvatia.allinone.idauth.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.idauth.CaptchaCallbacks;

public abstract class BaseAuthRequest implements CaptchaCallbacks {
	protected Context context;

	public BaseAuthRequest(Context context) {
		this.context = context;
	}
}

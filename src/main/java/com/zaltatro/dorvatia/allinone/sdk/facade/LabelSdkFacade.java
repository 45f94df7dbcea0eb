package com.zaltatro.dorvatia.allinone.sdk.facade;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.information.LabelSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.main.information.delegate.LabelDelegate;

/**
 * Forwards every LabelSdkApi call to the implementation that ServiceLocator provides, so callers
 * can reach the interest-label module through this facade alone.
 */
public class LabelSdkFacade implements LabelSdkApi {

	private LabelSdkFacade() {

	}

	public static LabelSdkFacade getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Null when no label implementation is registered; callers check for it.
	 */
	@Override
	public LabelDelegate createLabelDelegate(Activity activity, int source) {
		LabelSdkApi delegate = getDelegate();
		return delegate != null ? delegate.createLabelDelegate(activity, source) : null;
	}

	/**
	 * The provider is queried again on every call rather than cached, so a later registration is
	 * picked up.
	 */
	private LabelSdkApi getDelegate() {
		return ServiceLocator.getProvider(LabelSdkApi.class).get();
	}

	private static final class Holder {

		static final LabelSdkFacade INSTANCE = new LabelSdkFacade();
	}
}

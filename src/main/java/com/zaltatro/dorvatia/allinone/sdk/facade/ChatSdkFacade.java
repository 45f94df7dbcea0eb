/*
 * Supplies one process-wide ChatSdkFacade that implements ImSdkApi by asking ServiceLocator for
 * the real implementation on every call and passing arguments through unchanged. When no
 * implementation is available, methods that return something give null and void methods do
 * nothing, so callers must null-check every fragment, handler or delegate they get back. Besides
 * the singleton, no state is kept between calls.
 */
package com.zaltatro.dorvatia.allinone.sdk.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.im.ImSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate;
import com.zaltatro.dorvatia.allinone.sdk.im.redpoint.UnreadRedPointApi;
import com.zaltatro.dorvatia.allinone.sdk.main.album.ImageHandler;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;

/**
 * Forwards every ImSdkApi call to the implementation that ServiceLocator provides, so callers
 * can reach chat features through this facade alone.
 */
public class ChatSdkFacade implements ImSdkApi {

	/**
	 * Private so the only instance is the one Holder creates.
	 */
	private ChatSdkFacade() {

	}

	/**
	 * Holder is initialised on the first call, which the JVM's class-initialisation rules make
	 * lazy and thread-safe without any locking.
	 */
	public static ChatSdkFacade getInstance () {
		return Holder.INSTANCE;
	}

	@Override
	public Fragment createIMPrivateDetailDialogFragment(Handler.Callback callback) {
		ImSdkApi delegate = getDelegate();
		// A null result means no implementation was found, and the callback is then never used.
		return delegate != null ? delegate.createIMPrivateDetailDialogFragment(callback) : null;
	}

	@Override
	public UnreadRedPointApi getUnreadRedPointManager() {
		ImSdkApi delegate = getDelegate();
		return delegate != null ? delegate.getUnreadRedPointManager() : null;
	}

	@Override
	public void jumpPrivateChat(Context context, int sourceType, long peerId, String peerName, String peerPortrait, int chatType, int secret, int level) {
		ImSdkApi delegate = getDelegate();
		// Without an implementation the navigation is dropped silently; no fallback screen or
		// error is shown.
		if (delegate != null) {
			delegate.jumpPrivateChat(context, sourceType, peerId, peerName, peerPortrait, chatType, secret, level);
		}
	}

	@Override
	public void onSendGiftSuccess(long userId, String peerName, String peerPortrait, int giftCount, int msgSendStatus) {
		ImSdkApi delegate = getDelegate();
		if (delegate != null) {
			delegate.onSendGiftSuccess(userId, peerName, peerPortrait, giftCount, msgSendStatus);
		}
	}

	@Override
	public ImageHandler createImageHandler(int activityHashCode, int mViewId, int count, int requestCode) {
		ImSdkApi delegate = getDelegate();
		return delegate != null ? delegate.createImageHandler(activityHashCode, mViewId, count, requestCode) : null;
	}

	@Override
	public LivePreviewDelegate createLivePreviewDelegate(Activity activity, Object lock) {
		ImSdkApi delegate = getDelegate();
		return delegate != null ? delegate.createLivePreviewDelegate(activity, lock) : null;
	}

	/**
	 * Looks up the implementation each time instead of caching it, so an implementation registered
	 * after this facade was first used is still reached.
	 */
	private ImSdkApi getDelegate() {
		return ServiceLocator.getProvider(ImSdkApi.class).get();
	}

	@Override
	public Fragment createIMPrivateChatDialogFragment(boolean bizType, Handler.Callback callback) {
		ImSdkApi delegate = getDelegate();
		return delegate != null ? delegate.createIMPrivateChatDialogFragment(bizType, callback) : null;
	}

	@Override
	public void msgCenterRepositoryInit() {
		ImSdkApi delegate = getDelegate();
		if (delegate != null) {
			// Skipped when no implementation exists; this facade does not remember to run it
			// later.
			delegate.msgCenterRepositoryInit();
		}
	}

	@Override
	public PrivateChatDialogDelegate createPrivateChatDialogDelegate(Activity activity, FragmentManager fragmentManager) {
		ImSdkApi delegate = getDelegate();
		return delegate != null ? delegate.createPrivateChatDialogDelegate(activity, fragmentManager) : null;
	}

	@Override
	public void jumpGroupChatFromOther(Context context, long kugouId, String from) {
		ImSdkApi delegate = getDelegate();
		if (delegate != null) {
			delegate.jumpGroupChatFromOther(context, kugouId, from);
		}
	}

	private static final class Holder {

		static final ChatSdkFacade INSTANCE = new ChatSdkFacade();
	}
}

/*
 * Abstract base for song pages built on AbsSongPage. initView creates the PlaybackHelper, inflates
 * through createView, binds through bindView and adds the result. It then registers a receiver for
 * the two cloud-music actions, which it forwards to onBroadcast, and registers on the event bus.
 * destroy undoes this in turn: it flags the page, unregisters the receiver, releases the player
 * and leaves the bus. Page callbacks are passed to chatFragment, and messages show as toasts.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEventBi;
import com.zaltatro.android.kuqun.kuqunchat.song.page.AbsSongPage;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.PlaybackHelper;

import de.greenrobot.event.EventBus;

public abstract class KqSongPlayLayout extends AbsSongPage
		implements View.OnClickListener, AdapterView.OnItemClickListener, BaseQueueView {
	/**
	 * Created in initView before bindView, so subclasses can hand it to their adapters.
	 */
	protected PlaybackHelper player;
	protected ListView listView;
	private boolean destroyed = false;
	private KqCloudReceiver receiver;

	/**
	 * The constructor's context, assigned only after the super constructor returns.
	 */
	public Context context2;
	/** As in KuqunSongLayout: the id and the type of what the page lists, set by whoever shows it. */
	protected int sourceId;
	private int sourceType;
	/**
	 * Starts at 0 here, while KuqunSongLayout starts at -1.
	 */
	private int selectedPosition;

	public KqSongPlayLayout(Context context) {
		super(context);
		context2 = context;
	}

	public KqSongPlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		context2 = context;
	}

	public KqSongPlayLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context2 = context;
	}


	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Order matters: bindView may use player, and the view must be bound before it is added.
	 */
	@Override
	protected void initView(Context context) {
		player = new PlaybackHelper(getContext());
		View view = createView(context);
		bindView(context, view);
		this.addView(view);

		receiver = new KqCloudReceiver();
		IntentFilter iF = new IntentFilter();
		iF.addAction("fxapp.android.intent.action.cloudmusic.success");
		iF.addAction("com.zaltatro.android.fxapp.cloud_music_delete_success");
		BroadcastUtil.registerReceiver(receiver, iF);

		// Registration failures are swallowed without logging, which leaves the page without bus
		// events.
		try {
			BusRegistry.register2(getContext().getClassLoader(), getClass().getName(), this);
		} catch (Exception e) {
		}
	}

	protected int getSelectedPosition() {
		return selectedPosition;
	}

	protected void setSelectedPosition(int pos) {
		if (selectedPosition == pos) {
			return;
		}
		selectedPosition = pos;
	}

	public abstract View createView(Context context);

	public abstract void onPositionChanged(int position);

	/** Applies the room theme's colours to the page's controls. */
	public abstract void updateColors();

	public abstract void bindView(Context context, View inlfaterView);

	public abstract void onBroadcast(Intent intent);

	public void onStateChanged(boolean isFull) {

	}

	/** The pager hands every page the queue's song count. */
	@Override
	public void onStateChanged(int state) {
		setCurrentState(state);
	}

	@Override
	public void refreshPage() {
		chatFragment.refreshPage();
	}

	@Override
	public void onPageShown() {
		chatFragment.onPageShown();
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.showMessage(AppContext.getContext(), message);
	}

	// true once destroy() has run
	@Override
	public boolean hasSongs() {
		return destroyed;
	}

	@Override
	public void destroy() {
		destroyed = true;
		// The receiver is nulled so that a second destroy does not unregister it again; player is
		// not nulled, so it is released on each call.
		if (receiver != null) {
			BroadcastUtil.unregisterReceiver(receiver);
			receiver = null;
		}
		if (player != null) {
			player.release();
		}
		// Unregister failures are logged only in debug builds.
		try {
			BusRegistry.unregister2(this);
		} catch (Exception e) {
			if (KgLog.DEBUG) {
				KgLog.logThrowable("kuqunlog", e);
			}
		}
	}

	/**
	 * As a non-static inner class, it calls this page's onBroadcast for each intent that matches
	 * the filter built in initView.
	 */
	private class KqCloudReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcast(intent);
		}
	}

	/**
	 * A member asks for a song: opens the group's song contribution page.
	 */
	protected void onRequestSong() {
		// Group info and role info are read from their singletons at the moment of the request.
		KuqunNavigationUtils.openContributeSong(chatFragment, GroupStatusManager.getInstance().getGroupInfo(),
				KuQunGroupMembersManager.getInstance().getRoleInfo());
	}

	protected void postSongEvent() {
		// Posted on the default EventBus, not through BusRegistry.
		EventBus.getDefault().post(new MarkerEventBi());
	}
}

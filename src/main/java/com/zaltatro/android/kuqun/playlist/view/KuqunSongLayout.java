/*
 * Abstract base for song list views built on RelativeLayout, which does its setup from every
 * constructor. initView creates the PlaybackHelper, calls the subclass's createView and bindView,
 * and adds the view. It then registers a receiver for two cloud-music actions that forwards to
 * onBroadcast, and registers on the event bus. The delegate fragment is attached afterwards
 * through setDelegate and serves page refreshes. destroy flags the view, unregisters the receiver,
 * releases the player and leaves the bus.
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
import android.widget.RelativeLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEventBi;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.PlaybackHelper;

import de.greenrobot.event.EventBus;

public abstract class KuqunSongLayout extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		BaseQueueView {
	/**
	 * A long here, where KqSongPlayLayout keeps an int.
	 */
	private long sourceId;
	private int sourceType;

	protected PlaybackHelper player;
	/**
	 * Stays -1 until a subclass stores a position.
	 */
	private int selectedPosition = -1;
	private boolean destroyed = false;
	private KuqunCloudReceiver receiver;

	/**
	 * Null until setDelegate is called; refreshPage and onPageShown need it set.
	 */
	public DelegateFragment delegate;
	protected ListView listView;
	public Context context;

	public KuqunSongLayout(Context context) {
		super(context);
		// Assigned before initView, so subclass code run during construction can read it.
		this.context =context;
		// initView runs the subclass's createView and bindView before the subclass's own field
		// initializers, which would overwrite anything bindView assigned.
		initView(context);
	}

	public KuqunSongLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		initView(context);
	}

	public KuqunSongLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context =context;
		initView(context);
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	private void initView(Context context) {
		player = new PlaybackHelper(getContext());
		View view = createView(context);
		bindView(context, view);
		this.addView(view);

		receiver = new KuqunCloudReceiver();
		IntentFilter iF = new IntentFilter();
		iF.addAction("fxapp.android.intent.action.cloudmusic.success");
		iF.addAction("com.zaltatro.android.fxapp.cloud_music_delete_success");
		BroadcastUtil.registerReceiver(receiver, iF);

		// Any registration failure is swallowed, and the view then gets no bus events.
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

	public abstract void bindView(Context context, View inlfaterView);

	public abstract void onBroadcast(Intent intent);

	public abstract void loadData();

	public abstract void addSelectedToPlaylist();

	/**
	 * Empty default; subclasses may override it.
	 */
	public void onStateChanged(boolean isFull) {

	}

	public void setDelegate(DelegateFragment delegate) {
		this.delegate = delegate;
	}

	@Override
	public void refreshPage() {
		delegate.refreshPage();
	}

	@Override
	public void onPageShown() {
		delegate.onPageShown();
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

	public void destroy() {
		destroyed = true;
		// Nulling the receiver keeps a repeated destroy from unregistering it twice.
		if (receiver != null) {
			BroadcastUtil.unregisterReceiver(receiver);
			receiver = null;
		}
		if (player != null) {
			player.release();
		}
		try {
			// Failures here are logged only in debug builds.
			BusRegistry.unregister2(this);
		} catch (Exception e) {
			if (KgLog.DEBUG) {
				KgLog.logThrowable("kuqunlog", e);
			}
		}
	}

	/**
	 * Forwards every intent that matches the filter to the enclosing view's onBroadcast.
	 */
	private class KuqunCloudReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcast(intent);
		}
	}

	protected void postSongEvent() {
		EventBus.getDefault().post(new MarkerEventBi());
	}

}

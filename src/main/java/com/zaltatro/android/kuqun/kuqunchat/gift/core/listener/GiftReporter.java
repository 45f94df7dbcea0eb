/*
 * Sends each gift play item to a render view, picked by a view type derived from the item's queue
 * index. It tracks a current gift started by playGift and a pending gift started by playQueued for
 * queue index 1. An inner listener receives the views' callbacks and routes them through
 * processAnimationEnd or handleRenderFailure, which finish, remove, re-enqueue or stop items on
 * the shared GiftPlayQueue. Views must be registered with addRenderView before playing, or the
 * gift is ended at once. Start and end of a play are also recorded with the default APM tracer.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.listener;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftCategory;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimation;
import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftPlayQueue;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftItemWrapper;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;

import de.greenrobot.event.EventBus;

/**
 * @Description:特殊礼物渲染控制
 */
public class GiftReporter extends BaseGiftCoreRenderer{
	/**
	 * playGift sets currentGift and playQueued sets pendingGift; if either is non-null, isPlaying
	 * returns true, and clearCurrent resets both.
	 */
	private volatile GiftPlayItem currentGift;
	private volatile GiftPlayItem pendingGift;
	/**
	 * Set by stopAll and cleared when a gift starts; while true, end and failure handling only
	 * reset the box gift id and return, so the queue is not advanced.
	 */
	private volatile boolean finishing;
	private volatile boolean stopped = false;

	/**
	 * Views are keyed by getViewType's result (1 to 4); put replaces any view already stored under
	 * the same type.
	 */
	private SparseArray<IGiftRenderView> renderViews = new SparseArray<>();
	private GiftPlayQueue queue;

	public GiftReporter(GiftPlayQueue queue) {
		// The listener must exist before addRenderView runs, because that method hands it to every
		// view.
		listener = new SpecialGiftListener();
		this.queue = queue;
	}

	private static final String TAG = "SpecialGiftRenderCore";

	@Override
	public boolean isPlaying() {
		return currentGift != null || pendingGift != null;
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		IGiftRenderView view;
		// Walks the SparseArray by index and skips null entries.
		for (int i = 0; i < renderViews.size(); i++) {
			int key = renderViews.keyAt(i);
			view = renderViews.get(key);
			if (renderViews.get(key) != null) {
				view.onVisibilityChanged(isVisible);
			}
		}
	}

	@Override
	public IGiftRenderView getRenderView(int animType) {
		return renderViews.get(animType);
	}

	@Override
	public void playGift(GiftPlayItem giftItem) {
		// A null item returns before anything is traced or played.
		if (giftItem == null) {
			return;
		}
		// The trace starts before the view lookup, so the missing-view path can close it as a
		// failure with stage "01" and code 1001.
		reportStart(giftItem);
		IGiftRenderView renderView = getRenderView(getViewType(giftItem));
		if (renderView == null) {
			reportEnd(giftItem, false, "01", 1001);
			// 找不到实现的view，进行扫尾工作
			processAnimationEnd(giftItem);
			return;
		}
		stopped = false;
		currentGift = giftItem;
		renderView.playGift(giftItem);
	}

	@Override
	public void stopAll() {
		// Set before the views are stopped, so any end or failure callback arriving afterwards
		// returns early instead of advancing the queue.
		stopped = true;

		clearCurrent();

		IGiftRenderView view;
		for (int i = 0; i < renderViews.size(); i++) {
			int key = renderViews.keyAt(i);
			view = renderViews.get(key);
			if (renderViews.get(key) != null) {
				view.stopAll();
			}
		}
	}

	@Override
	public void playQueued(GiftPlayItem gift) {
		// Only queue index 1 is handled; other items are ignored. A second index-1 item arriving
		// while one is pending goes back to the queue, and with no view it is ended without
		// tracing.
		if (gift.getQueueIndex() == 1) {
			if (pendingGift != null) {
				if (queue != null) {
					queue.enqueueGift(gift);
				}
				return;
			}
			IGiftRenderView renderView = getRenderView(getViewType(gift));
			if (renderView == null) {
				processAnimationEnd(gift);
				return;
			}
			stopped = false;
			pendingGift = gift;
			renderView.playGift(gift);
		}
	}

	@Override
	public void onRenderFinished(GiftPlayItem gift) {
		// Acts only on queue index 1 with status 2 or 3. A match with currentGift goes to its
		// view; otherwise the queue is told only when nothing is current or pending.
		if(gift.getQueueIndex() != 1){
			return;
		}
		if (gift.getStatus() != 3 && gift.getStatus() != 2) {
			return;
		}
		if (GiftAnimManager.getInstance().isSameGift(currentGift, gift)) {
			IGiftRenderView renderView = renderViews.get(getViewType(gift));
			if (renderView == null) {
				return;
			}
			renderView.onGiftFinished(gift);
		}else if(!isPlaying()){
			if (queue != null) {
				queue.onGiftFinished(gift);
			}
		}
	}

	@Override
	public void addRenderView(IGiftRenderView view, int type) {
		renderViews.put(type, view);
		// Wires the view's callbacks to SpecialGiftListener.
		view.setRenderListener(listener);
	}

	@Override
	public GiftPlayItem getCurrentGift() {
		return currentGift;
	}

	@Override
	public void release() {
		// Stops everything first, then releases each view; the views stay in the array.
		stopAll();
		IGiftRenderView view;
		for (int i = 0; i < renderViews.size(); i++) {
			int key = renderViews.keyAt(i);
			view = renderViews.get(key);
			if (renderViews.get(key) != null) {
				view.release();
			}
		}
	}
	/**
	 * Null maps to -1. Otherwise queue index 1 maps to 2, 19 to 3, 18 to 4, and anything else,
	 * such as 5, maps to 1.
	 */
	private int getViewType(GiftPlayItem gift) {
		if (gift == null) {
			return -1;
		}
		if(gift.getQueueIndex() == 1){
			return 2;
		}else if(gift.getQueueIndex() == 19){
			return 3;
		}else if(gift.getQueueIndex() == 18){
			return 4;
		}
		return 1;
	}


	private void processAnimationEnd(GiftPlayItem giftItem) {
		// The box gift id is reset before the stopped check, so the reset still happens after
		// stopAll.
		GiftResourceManager2.getInstance().setBoxGiftId(0);
		if (stopped) {
			return;
		}
		if (KgLog.isLogEnabled() && giftItem != null) {
			KgLog.logDebugWithTag(TAG, "processAnimationEnd item.getAnimType() = " + giftItem.getQueueIndex() + ", item.getGiftType() = " + giftItem.getStatus());
		}
		// Status 6 clears only the pending gift and stops the whole queue; currentGift is left as
		// it is.
		if (giftItem != null && giftItem.getStatus() == 6) {
			pendingGift = null;
			if (queue != null) {
				queue.stop();
			}
			return;
		}
		// The pending gift is matched by identity. Any other item, including null, clears both
		// current and pending.
		if (giftItem != null && giftItem == pendingGift) {
			pendingGift = null;
		} else {
			clearCurrent();
		}

		boolean canPlayGift = false;
		boolean isBoxGift = false;
		if (giftItem != null) {
			// Requires status 7 and repeat count 1, or repeat count 3 with animation type 2; any
			// item with a parent overrides this and takes the box path.
			canPlayGift =  (giftItem.getStatus() == 7) && (giftItem.getRepeatCount() == 1 || (giftItem.getRepeatCount() == 3 && GiftAnimManager.getInstance().getGiftAnimType(giftItem.getModel()) == 2));
			if(giftItem.getParent() != null){
				canPlayGift = true;
				isBoxGift =  true;
			}
		}
		if (canPlayGift) {
			if (!isBoxGift) {
				if (KgLog.isLogEnabled()) {
					KgLog.logDebugWithTag(TAG, "processAnimationEnd 常规的播放开宝箱后的礼物动画");
				}
				// Reuses the item: repeat count becomes its status, sequence becomes its queue
				// index, and tag and roll seed are cleared before the queue gets it back.
				giftItem.setStatus(giftItem.getRepeatCount());
				giftItem.setQueueIndex(giftItem.getSequence());
				giftItem.setTag(null);
				GiftMessage giftMessage = giftItem.getModel();
				if (giftMessage != null) {
					giftMessage.setRollSeed("");
				}
				if (queue != null) {
					queue.onGiftFinished(giftItem);
				}
			} else {
				if (KgLog.isLogEnabled()) {
					KgLog.logDebugWithTag(TAG, "processAnimationEnd 需要播放批量宝箱开出的动画");
				}
				// For box items, the parent is handed to the queue rather than the item itself.
				GiftPlayItem parent = giftItem.getParent();
				if (parent != null) {
					if (queue != null) {
						queue.onGiftFinished(parent);
					}
				}
			}
		}else {
			// The item is removed only when nothing is current or pending. If a pending gift ends
			// while currentGift is set, it stays queued.
			if(!isPlaying() && queue != null){
				queue.removeGift(giftItem);
			}
		}
	}

	private void clearCurrent() {
		currentGift = null;
		pendingGift = null;
	}

	/**
	 * An item with status 1, queue index 19 and normal type that the queue reports at position 1
	 * gets queue index 1 and is returned to the queue, so it replays with view type 2. A null
	 * queue leaves the index at 0, and such items are ended normally.
	 */
	private void handleRenderFailure(GiftPlayItem giftItem) {
		GiftResourceManager2.getInstance().setBoxGiftId(0);
		if (stopped) {
			return;
		}
		if (giftItem != null && giftItem.getStatus() == 1 && giftItem.getQueueIndex() == 19 && giftItem.isNormalType()) {
			int giftIndex = 0;
			if (queue != null) {
				giftIndex = queue.indexOfGift(giftItem);
			}
			if (giftIndex == 1) {
				giftItem.setQueueIndex(giftIndex);
				giftItem.setTag(null);
				clearCurrent();
				queue.onGiftFinished(giftItem);
			} else {
				processAnimationEnd(giftItem);
			}
		} else {
			processAnimationEnd(giftItem);
		}
	}


	/**
	 * Passes only non-null items that have a model, a supported queue index, normal type, and
	 * status 1 or 7.
	 */
	private static boolean isReportable(GiftPlayItem item) {
		if (item == null || !item.hasModel() || !GiftTypeUtils.isSupportedType(item.getQueueIndex())) {
			return false;
		}
		if (!item.isNormalType()) {
			return false;
		}
		int status = item.getStatus();
		return status == 1
				|| status == 7;
	}

	/**
	 * This numbering differs from getViewType: for example, queue index 19 reports 2 but uses view
	 * type 3.
	 */
	private static int toReportType(int queueIndex) {
		switch (queueIndex) {
			case 1:
				return 1;
			case 19:
				return 2;
			case 18:
				return 4;
			default:
				return 3;
		}
	}

	/**
	 * Records the report type and a combo flag: "2" for status 7, otherwise "1". The third value
	 * is the gift price for combos and the max count otherwise.
	 */
	private static void reportStart(GiftPlayItem item) {
		if (!isReportable(item)) {
			return;
		}
		int giftType = toReportType(item.getQueueIndex());
		boolean isComboGift = item.getStatus() == 7;
		BaseApmTracer.getDefault().start("111171");
		BaseApmTracer.getDefault().addParam("111171", "para", String.valueOf(giftType));
		BaseApmTracer.getDefault().addParam("111171", "para1", isComboGift ? "2" : "1");
		BaseApmTracer.getDefault().addParam("111171", "para2", String.valueOf(isComboGift ? item.getGiftPrice() : item.getMaxCount()));
	}

	/**
	 * Uses the same filter as reportStart. Failures add stage and error code, and every end
	 * records state and closes the trace.
	 */
	public static void reportEnd(GiftPlayItem item, boolean success, String stage, int fxErrorCode) {
		if (!isReportable(item)) {
			return;
		}
		if (!success) {
			BaseApmTracer.getDefault().addParam("111171", "te", "E4");
			BaseApmTracer.getDefault().addParam("111171", "position", stage);
			BaseApmTracer.getDefault().addParam("111171", "fs", String.valueOf(fxErrorCode));
		}
		BaseApmTracer.getDefault().addParam("111171", "state_1", "2");
		BaseApmTracer.getDefault().addParam("111171", "state", success ? "1" : "0");
		BaseApmTracer.getDefault().end("111171");
	}

	/**
	 * Server resources are deleted by GiftResourceManager2 and local ones cleared by the file
	 * check task; items that are neither are left alone.
	 */
	public static void releaseResource(DownloadResItem downloadResItem) {
		if (downloadResItem == null) {
			return;
		}
		if (downloadResItem.isFromServer()) {
			GiftResourceManager2.getInstance().deleteResource(downloadResItem);
		} else if (downloadResItem.isFromLocal()) {
			FuncResourceManager.getFileCheckTask().clearLocalResource(downloadResItem);
		}
	}

	/**
	 * An inner class, so its callbacks update the outer renderer's fields. Load and render errors
	 * go to handleRenderFailure, finish and skip go to processAnimationEnd, and cancel
	 * re-enqueues.
	 */
	private class SpecialGiftListener implements GiftEventListener {

		@Override
		public void onLoadResSuccess(GiftPlayItem object) {
			if (KgLog.isLogEnabled()) {
				KgLog.logWarn(TAG, "SpecialGiftRenderCore onLoadResSuccess");
			}
		}

		@Override
		public void onLoadResFail(GiftPlayItem object) {
			if (KgLog.isLogEnabled()) {
				KgLog.logWarn(TAG, "SpecialGiftRenderCore onLoadResFail");
			}
			handleRenderFailure(object);
		}

		@Override
		public void onErrorRender(GiftPlayItem object) {
			if (KgLog.isLogEnabled()) {
				KgLog.logWarn(TAG, "SpecialGiftRenderCore onErrorRender");
			}
			handleRenderFailure(object);
		}

		@Override
		public void onFinishingRender(GiftPlayItem giftPlayItem) {
			if (KgLog.isLogEnabled()) {
				KgLog.logWarn(TAG, "SpecialGiftRenderCore onFinishingRender");
			}
			finishing = true;
		}

		@Override
		public void onFinishRender(GiftPlayItem object) {
			if (KgLog.isLogEnabled()) {
				KgLog.logWarn(TAG, "SpecialGiftRenderCore onFinishRender");
			}
			finishing = false;
			// Status-7 items are not posted as wrappers. For the current user's own gift, an
			// effect of kind 1 with a caption also posts a web URL event; queue handling runs
			// last.
			if (GiftAnimation.isAnimationEnabled() && object != null && object.getStatus() != 7) {
				EventBus.getDefault().post(new GiftItemWrapper(object));
			}
			if (object != null && object.getModel() != null && object.getModel().getUserId() == UserInfoHelper.getUserId()) {
				if (object.getModel().getEffectInfo() != null) {
					GiftCategory.GiftExtraInfo info = object.getModel().getEffectInfo();
					if (info.kind == 1 && !TextUtils.isEmpty(info.caption)) {
						EventBus.getDefault().post(new GetCommonWebUrlEvent(info.caption, WebDialogParams.getDefaultParams(AppContext.getContext(), false)));
					}
				}
			}
			processAnimationEnd(object);
		}

		@Override
		public void onRenderSkip(GiftPlayItem object) {
			processAnimationEnd(object);
		}

		@Override
		public void onRenderCancel(GiftPlayItem object) {
			// Clears only the pending gift and re-enqueues the item, without checking the stopped
			// flag.
			pendingGift = null;
			if (queue != null) {
				queue.enqueueGift(object);
			}
		}

	}
}

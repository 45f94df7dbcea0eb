package com.zaltatro.android.kuqun.kuqunchat.gift.core.listener;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

public interface GiftCoreRenderer {

	/**
	 * 获取渲染view
	 *
	 * @param animType 视图类型
	 * @return view
	 */
	IGiftRenderView getRenderView(int animType);

	/**
	 * Registers a view under a type key. A later view with the same type replaces the earlier one.
	 */
	void addRenderView(IGiftRenderView view, int type);

	/**
	 * 播放指定礼物
	 * @param giftItem 礼物
	 */
	void playGift(GiftPlayItem giftItem);

	/**
	 * 可见性变化
	 * @param isVisible 是否可见
	 */
	void onVisibilityChanged(boolean isVisible);

	/**
	 * 当前礼物是否在播放中
	 * @return true播放中
	 */
	boolean isPlaying();

	/**
	 * 停止所有礼物
	 */
	void stopAll();

	/**
	 * Plays a gift taken from the queue, next to any gift already started by playGift.
	 */
	void playQueued(GiftPlayItem gift);

	GiftPlayItem getCurrentGift();

	void onRenderFinished(GiftPlayItem giftPlayItem);

	/**
	 * 销毁
	 */
	void release();
}

/*
 * Abstract base for group gift-rank pages built on KuqunGiftRankSubFragment. It adds a pinned
 * header row for the result's selfItem, a province picker for day and week pages, and a click path
 * that opens a group's live room and sends click stats. bindRankList fills the adapter: the full
 * list goes to setItems, and the output of the extractTopItems hook goes to setData. It then shows
 * or hides the header by whether selfItem exists. hasGiftInfo records that result, so the scroll
 * hooks slide the header in and out only when there is an item. Subclasses supply giftAdapter and
 * dataManager, and may override bindGiftInfo and extractTopItems.
 */
package com.zaltatro.android.kuqun.gift.framgent.kuqun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.GiftViewHolder;
import com.zaltatro.android.kuqun.gift.adapter.GiftListAdapter;
import com.zaltatro.android.kuqun.gift.fansrank.GiftRankPresenter;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankSubFragment;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.gift.model.GiftRankResult;
import com.zaltatro.android.kuqun.gift.widget.GiftRankAdapter;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.gift.widget.RankAdapter.OnRankItemClickListener;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.ktvgift.protocol.ProtocolHolder;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.normal.view.rank.FilterTabView;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class KuqunGiftBaseKuqunRankFragment extends KuqunGiftRankSubFragment{

	/**
	 * Bound to headerItemView and filled with selfItem in bindRankList; initViews hides its count
	 * text.
	 */
	protected GiftViewHolder headerHolder;

	protected GiftListAdapter giftAdapter;
	protected GiftRankPresenter dataManager;

	/**
	 * True after a result with a selfItem; the scroll hooks do nothing while it is false.
	 */
	private boolean hasGiftInfo;

	protected View headerContainer;

	protected View headerItemView;

	protected GiftRankAdapter topThreeView;

	/**
	 * Given to the top-three widget; items that are not GiftInfo are ignored.
	 */
	protected OnRankItemClickListener itemClickListener = new OnRankItemClickListener() {
		@Override
		public void onItemClick(Object item) {
			if (item != null && item instanceof GiftInfo) {
				onGiftClicked((GiftInfo) item);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.zaltatro.android.kuqun.KuqunResources.LayoutRes.giftKuqunRankFragment, container, false);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The container is what gets shown and hidden; the item inside carries the tag, the click
		// and the background.
		headerContainer = findViewById(com.zaltatro.android.kuqun.KuqunResources.IdRes.giftRankHeaderContainer);
		headerItemView = headerContainer.findViewById(com.zaltatro.android.kuqun.KuqunResources.IdRes.giftRankHeaderItem);
		headerHolder = new GiftViewHolder(headerItemView);
		headerHolder.countText.setVisibility(View.GONE);
		headerItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is set to selfItem in bindRankList; before any result it is null and a
				// click does nothing.
				Object tag = headerItemView.getTag();
				if (tag != null && tag instanceof GiftInfo) {
					GiftInfo info = (GiftInfo) tag;
					// The group's unread message count is passed on so the chat opens with it.
					int count = MsgCenterApi.getUnreadCount(MsgHelper.groupMsgTag(info.groupId), false);
					KuqunNavigationUtils.openKuqunChatWithExtras(KuqunGiftBaseKuqunRankFragment.this, info.groupId, count, info.name, info.getCoverUrl(), getSourcePath(), "ys_001", 0);
				}
			}
		});
		applyHeaderBackground();
	}

	@Override
	protected void onHeaderCreated() {
		// The current hot list (initRankType 2) has no province picker; only day and week pages
		// load cities.
		if (initRankType == 2) {
			return;
		}
		loadCities(new ProtocolHolder.Callback2<ArrayList<CityEntity.CityBase>>() {
			@Override
			public void onResult(ArrayList<CityEntity.CityBase> data) {
				if (data == null || data.size() == 0) {
					return;
				}
				// The cities arrive in a callback, so the view is looked up only if the fragment
				// is still attached.
				if (isDetached()) {
					return;
				}
				provinceView = (ProvinceView) findViewById(com.zaltatro.android.kuqun.KuqunResources.IdRes.giftRankProvinceView);
				provinceView.setCities(data);
				provinceView.filterCities(provinceName);
				provinceView.setOnProvinceSelectListener(new ProvinceView.OnProvinceSelectListener() {

					@Override
					public void onCitySelected(CityEntity.CityBase city) {
						// Only a city with a non-empty provinceCode and name that differs from the
						// current provinceCode is saved and triggers a refresh. Otherwise the picker
						// stays open.
						if ((city != null && !TextUtils.isEmpty(city.getAdcode())) && !TextUtils.isEmpty(city.getName())
								&& !city.getAdcode().equals(provinceCode)) {
							provinceCode = city.getAdcode();
							if (headerView != null) {
								headerView.setTitle(city.getName());
							}
							setProvinceCode(provinceCode);
							setProvinceName(city.getName());
							onRefresh();
							toggleProvince(false);// 隐藏省选
						}
					}

					@Override
					public void onDismiss() {
						toggleProvince(false);
					}

				});
				// The picker is built hidden and is shown later through toggleProvince.
				provinceView.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public BaseAdapter getAdapter() {
		return giftAdapter;
	}

	/**
	 * Scales the header background by p, the ratio of 60dp to display height. At density 3 and a
	 * height of 1920, p = 180 / 1920 = 0.09375, and a 400px bitmap gives h = 37, so it is scaled.
	 * A 10px bitmap gives h = 0, so the bitmap is kept unscaled. screenHeight is only logged.
	 */
	private void applyHeaderBackground() {

		WindowManager wm = (WindowManager) getHostContext().getSystemService(Context.WINDOW_SERVICE);
		final int height = wm.getDefaultDisplay().getHeight();
		final int screenHeight = SystemUtils.getDisplaySize(getActivity())[1];
		if (KgLog.debugEnabled) {
			KgLog.logInfoDual("gift_debug", "height = " + height
					+ ", screenHeight = " + screenHeight);
		}
		float p = ((float) SystemUtils.dpToPx(getHostContext(), 60.0F)) / height;
		if (KgLog.debugEnabled) {
			KgLog.logInfoDual("gift_debug", "p = " + p);
		}
		Bitmap bmp = BitmapDrawableUtil.drawableToBitmap(getHostContext().getResources().getDrawable(com.zaltatro.android.kuqun.KuqunResources.DrawableRes.giftRankHeaderBackground));
		if (KgLog.debugEnabled) {
			KgLog.logInfoDual("gift_debug", "bmp = " + bmp);
		}
		int h = 0;
		if (bmp != null) {
			h = (int) (bmp.getHeight() * p);
		}
		if (h != 0) {
			bmp = BitmapDrawableUtil.scaleBitmap(bmp, p, 1f, 1f);
		}
		if (bmp != null) {
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			headerItemView.setBackgroundDrawable(drawable);
		}
	}


	/**
	 * No-op hook; the group rank subclass draws a rank badge here.
	 */
	protected void bindGiftInfo(GiftInfo info) {

	}

	/**
	 * By default the whole list is passed to setData; subclasses may return only the items not
	 * shown elsewhere.
	 */
	protected List<GiftInfo> extractTopItems(List<GiftInfo> giftInfos) {
		return giftInfos;
	}

	@Override
	public void onLoadStart() {
		super.onLoadStart();
		// The header is hidden while loading; bindRankList shows it again if the result has a
		// selfItem.
		headerContainer.setVisibility(View.GONE);
	}

	@Override
	public void showEmpty(int requestId) {
		super.showEmpty(requestId);
		headerContainer.setVisibility(View.GONE);
	}

	@Override
	public void showError(int requestId) {
		super.showError(requestId);
		headerContainer.setVisibility(View.GONE);
	}

	@Override
	public void bindRankList(Object response, int requestId) {
		GiftRankResult data = (GiftRankResult) response;

		if (data != null) {
			ArrayList<GiftInfo> list = data.items;
			// The list updates only for a non-empty result of the current rankType. An empty
			// "remains" value (kept in nickname) means no time is shown.
			if (ListUtils.isNotEmpty(list) && requestId == rankType) {

				// Refresh completes only on this path, with a non-empty list for the current
				// rankType.
				pullToRefresh.onRefreshComplete();

				// The full list is kept as items for swiping to the next group in onGiftClicked;
				// the rows shown come from extractTopItems.
				giftAdapter.setItems(list);
				giftAdapter.setData(extractTopItems(list));
				giftAdapter.notifyDataSetChanged();
				if (headerView != null){
					headerView.setTitleVisible(true);
					if (!"".equals(data.nickname)) {
						headerView.setCountDownVisible(true);
						headerView.setCountDown(Long.parseLong(data.nickname));
					}
				}
			}
			// The self header is updated for any non-null result, whether or not the list was
			// applied.
			if (data.selfItem != null) {
				giftAdapter.bindItem(getHostContext(), data.selfItem, headerHolder, data.selfItem.rank);
				bindGiftInfo(data.selfItem);
				headerItemView.setTag(data.selfItem);
				headerContainer.setVisibility(View.VISIBLE);
				hasGiftInfo = true;
			} else {
				headerContainer.setVisibility(View.GONE);
				hasGiftInfo = false;
			}
		}
	}

	@Override
	public void onItemSelected(int position) {
		// ListView positions count header views. With 2 headers, position 2 maps to adapter item
		// 0.
		int pos = position - listView.getHeaderViewsCount();
		if (pos < 0 || pos >= giftAdapter.getCount()) {
			return;
		}
		GiftInfo giftInfo = giftAdapter.getItem(pos);
		onGiftClicked(giftInfo);
	}

	private void onGiftClicked(GiftInfo giftInfo) {
		if (!KuqunUtilsCommon.isContextReady(getHostContext())) {
			return;
		}
		if (giftInfo != null && giftInfo.groupId > 0) {
			// SlideNextManager gets the full list when there is one; otherwise it gets a copy of
			// the rows shown.
			ArrayList<GiftInfo> msgGiftInfoArr = giftAdapter.getItems();
			if (msgGiftInfoArr == null) {
				msgGiftInfoArr = new ArrayList<GiftInfo>(giftAdapter.getData());
			}
			SlideNextManager.getInstance().initWithGiftList(giftInfo.groupId, msgGiftInfoArr);
			// The source tag passed on depends on AppRuntime.isDorvatiaMode.
			KuqunNavigationUtils.openGroupLive(KuqunGiftBaseKuqunRankFragment.this, giftInfo.groupId, giftInfo.liveStatus, getSourcePath(), AppRuntime.isDorvatiaMode() ? "ys_304" : "ys_t3_1");
		}else {
			// No stat is sent when the item is null or has no positive groupId.
			return;
		}
		// 点击统计
		if (getParentFragment() instanceof KuqunGiftLastHourRankFragment) {
			BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13135));
		} else {
			if (initRankType == 2) {
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13131).setLabel("当前热榜"));
			} else if (initRankType == 0) {
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13131).setLabel("日榜"));
			} else if (initRankType == 1) {
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13131).setLabel("周榜"));
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenter is released together with the view.
		if (dataManager != null) {
			dataManager.release();
		}
	}

	@Override
	public void showTopMembers(ArrayList<String> hastag){
		// The filter tab view is created once and reused; only its images are rebound on each
		// call.
		if (filterTabView == null) {
			filterTabView = new FilterTabView(this, 2, false);
		}
		if (headerView != null){
			headerView.setTopView(filterTabView);
		}
		filterTabView.bindImages(hastag);
		adjustTopMargins(new View[] { emptyView, errorView });
	}

	@Override
	protected void onScrollUpAction() {

		if (!hasGiftInfo) {
			return;
		}
		// Slides the header in over 300ms, and only if it is hidden.
		if (headerContainer.getVisibility() == View.GONE) {
			headerContainer.setVisibility(View.VISIBLE);
			Animation slideAnimation = GiftAnimations.slideAnimation(true, 300L);
			headerContainer.startAnimation(slideAnimation);
		}
	}

	@Override
	protected void onScrollDownAction() {

		if (!hasGiftInfo) {
			return;
		}
		// The slide-out starts before the header is set to GONE.
		if (headerContainer.getVisibility() == View.VISIBLE) {
			Animation slideAnimation = GiftAnimations.slideAnimation(false, 300L);
			headerContainer.startAnimation(slideAnimation);
			headerContainer.setVisibility(View.GONE);
		}
	}

}

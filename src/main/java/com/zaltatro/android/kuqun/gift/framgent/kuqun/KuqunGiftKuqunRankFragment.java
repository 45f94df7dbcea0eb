/*
 * Concrete group rank page. It listens on the event bus while its view exists and creates
 * GiftRankPresenter on first setLoading. It loads by initRankType: 0 and 1 through loadRank, and 2
 * through loadRankOf(0, 100) plus loadTopNames. extractTopItems moves the first three entries into
 * a header widget and lists the rest. onRefresh reloads only when the province changed. A
 * CodeEvent clears the live fields of rows whose groupId matches.
 */
package com.zaltatro.android.kuqun.gift.framgent.kuqun;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.adapter.GiftListAdapter;
import com.zaltatro.android.kuqun.gift.fansrank.GiftRankPresenter;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.gift.widget.GiftRankAdapter;
import com.zaltatro.android.kuqun.kuqunchat.event.CodeEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群排行榜
 */
@PageInfoAnnotation(id = 293754834)
public class KuqunGiftKuqunRankFragment extends KuqunGiftBaseKuqunRankFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered with the view and unregistered in onDestroyView, so events reach it only
		// while the view exists.
		BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusRegistry.unregister2(this);
	}


	@Override
	public void setLoading(boolean request) {
		if (dataManager == null) {
			// Created once and reused by later calls.
			dataManager = new GiftRankPresenter(this, true);
		}
		// provinceCode and province go to the presenter only when a request follows.
		if (request) {
			dataManager.setStarId(provinceCode);
			dataManager.setProvince(provinceName);
		}
	}

	@Override
	public void initAdapter() {
		giftAdapter = new GiftListAdapter(getHostContext());
		listView.setAdapter(giftAdapter);
	}

	@Override
	public void resetState() {
		giftAdapter.clear();
		giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void loadData() {
		// initRankType 0 and 1 load day or week ranks; 2 loads entries 0 to 100 plus the top
		// names; any other value loads nothing.
		if (initRankType == 0 || initRankType == 1) {
			dataManager.loadRank(initRankType, false);
		} else if (initRankType == 2) {
			dataManager.loadRankOf(0, 100, false);
			dataManager.loadTopNames();
		}
	}

	@Override
	public void onRefresh() {
		// Does nothing when the presenter already has this provinceCode. With no network it shows
		// the error for rankType and loads nothing.
		if (!provinceCode.equals(dataManager.getStarId())) {
			dataManager.clearRank(-1);
			dataManager.setStarId(provinceCode);
			dataManager.setProvince(provinceName);
			if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
				showError(rankType);
				return;
			}
			if (initRankType == 0 || initRankType == 1) {
				dataManager.loadRank(rankType, false);
			} else if (initRankType == 2) {
				dataManager.loadRankOf(0, 100, false);
				dataManager.loadTopNames();
			}
		}
	}

	@Override
	public void loadRank(int rank, boolean forward) {
		dataManager.refreshRank(rank, forward);
	}

	@Override
	public void clearRank(int rank) {
		dataManager.clearRank(rank);
	}

	@Override
	public void onEmptyShown(int errorCode) {
		emptyText.setText(getString(com.zaltatro.android.kuqun.KuqunResources.StringRes.giftKuqunRankEmpty));
	}

	@Override
	public String getSourcePath() {
		StringBuilder builder = new StringBuilder(super.getSourcePath());
		if (initRankType == 2) {
			builder.append("/").append("当前热榜");
		} else if (initRankType == 0) {
			builder.append("/").append("日榜");
		} else if (initRankType == 1) {
			builder.append("/").append("周榜");
		}
		return builder.toString();
	}

	@Override
	protected void bindGiftInfo(GiftInfo info) {
		// A badge is drawn only for an item with a rank of 0 or more.
		if (info != null && info.rank >= 0) {
			GiftListAdapter.bindRankBadge(getHostContext(), headerHolder, info);
		}
	}

	@Override
	protected List<GiftInfo> extractTopItems(List<GiftInfo> giftInfos) {
		// A null or empty list is returned unchanged, and the header is left alone.
		if (!ListUtils.isNotEmpty(giftInfos)) {
			return giftInfos;
		}
		if (topThreeView == null) {
			topThreeView = new GiftRankAdapter(getHostContext(), itemClickListener, com.zaltatro.android.kuqun.KuqunResources.LayoutRes.giftRankTopThreeItem);
		}
		if (headerView != null){
			headerView.setBottomView(topThreeView);
		}
		int len = giftInfos.size();
		// With 5 items the widget gets items 0 to 2 and the list gets items 3 and 4. With 2 items
		// the widget gets both and the list gets a new empty list.
		topThreeView.setItems(giftInfos.subList(0, Math.min(3, len)), 0);
		setHeaderBottomVisible(true);
		if (len <= 3) {
			return  new ArrayList<GiftInfo>();
		}
		return giftInfos.subList(3, len);

	}

	/**
	 * Rows whose groupId equals event.value get liveStatus, liveMode and playMode set to 0. The
	 * loop walks a copy of the data, then the whole list is redrawn.
	 */
	public void onEventMainThread(CodeEvent event) {
		if (this.giftAdapter == null) {
			return;
		}
		for (GiftInfo _item : new ArrayList<GiftInfo>(giftAdapter.getData())) {
			if (_item.groupId == event.value) {
				_item.liveStatus = 0;
				_item.liveMode = 0;
				_item.playMode = 0;
			}
		}
		this.giftAdapter.notifyDataSetChanged();
	}

}

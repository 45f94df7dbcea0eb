/*
 * Declares the two callback contracts of the PK feature. PKDataCallbacks carries data-side events
 * such as loading, results, member changes, countdown, rankings, round info and notices.
 * PKViewCallbacks carries view-side events such as dismissing, refreshing, timer ticks, incoming
 * messages, and mode and state changes. Only signatures are defined here, so the meaning of each
 * int argument is fixed by implementers and callers.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKRoundInfo;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

/**
 * PK业务所需的各项回调
 */
public interface PKCallbacks {

	/**
	 * 数据回调
	 */
	interface PKDataCallbacks {
		void onDataLoaded();

		void onVisibilityChanged(boolean show);

		void onResultChanged(boolean win, int flag);

		void onMemberStatusChanged(int groupId, boolean added);

		void onCountdownUpdated(int cost);

		void onStartPk();

		void onFinishPk(boolean timeout);

		void onRoleChanged(boolean main);

		void onRankListReceived(List<PKContributeResult.Rank> ranks);

		void onStateUpdated(int state);

		void onRoundInfoReceived(PKRoundInfo info);

		void onNotifyText(int duration, String icon, String text);
	}

	/**
	 * 视图回调
	 */
	interface PKViewCallbacks {
		void onDismiss();

		void onRefresh();

		void onVisibilityToggled(boolean show);

		void onShowTips();

		void onOpponentToggled(boolean toLeft);

		void onTimeUpdated(int seconds);

		void onMessageReceived(MsgEntity entity);

		void onModeChanged(int mode);

		void onMemberTextChanged(int groupId, String text);

		void onPkStarted();

		void onPkEnded();

		void onStateChanged(int state);
	}
}

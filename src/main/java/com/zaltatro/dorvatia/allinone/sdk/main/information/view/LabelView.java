/*
 * View contract for the label screen: it shows and hides loading, receives one user's normal and
 * favourite label lists with a VIP flag, submits labels, and gets the results of loading and
 * saving another user's labels. It also restores saved state, follows pause and resume, and is
 * released at the end.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.information.view;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;

import java.util.List;

public interface LabelView {
	void showLoading();

	void hideLoading();

	void onLabelsLoaded(String userName, int kugouId, List<LabelEntity> othersNormalLabels, List<LabelEntity> lovesLabel, boolean vip);

	void submitLabels(long state, long liveType, int type, String selfStr, String normalStr);

	void onOthersLabelLoaded(String selfStr, int kgId, OthersLabelEntity othersLabelEntity);

	void onOthersLabelSaved(String selfStr, int kgId, OthersLabelEntity othersLabelEntity);

	void restoreState(Bundle savedInstanceState);

	void release();

	public void onPause();

	public void onResume();
}

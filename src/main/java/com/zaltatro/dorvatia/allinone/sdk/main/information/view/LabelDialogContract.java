package com.zaltatro.dorvatia.allinone.sdk.main.information.view;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;

import java.util.List;

/**
 * What the interest-label dialog answers to: whose labels it shows (from arguments or a saved
 * state) and the label lists once they are loaded or saved.
 */
public interface LabelDialogContract {

    void restoreState(Bundle savedInstanceState);

    void setTargetInfo(long kugouId, long roomId, int liveStatus, String nickname, String userLogo);

    void onLabelsLoaded(String nickname, int gender, List<LabelEntity> commonLabels, List<LabelEntity> otherLabels, boolean isSelect);

    void onOthersLabelLoaded(String nickname, int gender, OthersLabelEntity others);

    void onOthersLabelSaved(String nickname, int gender, OthersLabelEntity others);
}

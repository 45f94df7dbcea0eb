/*
 * Shows an image entry only when both MPSquareConfigManager's play-game flag and the MPConstant
 * test flag are true. Its clicks go to the host MainFrameActivity through startLiveCheck(2).
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.MPConstant;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;

public class MiniProgramEntryDelegate extends Delegate implements View.OnClickListener {
    private ImageView entryView;

    public MiniProgramEntryDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // A root view that is not an ImageView gets no visibility change and no click listener.
        if (rootView instanceof ImageView) {
            entryView = (ImageView) rootView;
            entryView.setVisibility(MPSquareConfigManager.getInstance().isPlayGameShown() && MPConstant.isShowPlayGameIconTest() ? View.VISIBLE : View.GONE);
            entryView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Hosts other than MainFrameActivity ignore the click.
        if (getActivity7() instanceof MainFrameActivity) {
            ((MainFrameActivity) getActivity7()).startLiveCheck(2);
        }
    }
}

/*
 * Shows a closable warning banner in a chat page for one target user, with close and report
 * actions, and remembers a close per target in SpUtils. loadTargetInfo must run before
 * showDangerTips, because the show check, the saved close time and the statistics all use
 * targetKugouId; attachView supplies the view that is shown.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

public class DangerTipPresenter extends BaseChatPresenter {
    public long targetKugouId;
    private int targetRoomId;
    private int targetLiveStatus;
    private String targetNickname;
    private String targetUserLogo;

    public DangerTipPresenter(Activity activity, ChatHost host) {
        super(activity, host);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    public void loadTargetInfo(Bundle bundle) {
        // Missing keys give 0 or null. With no target id, the close time is stored under the key
        // for id 0.
        targetKugouId = bundle.getLong("target_kugouid");
        targetRoomId = bundle.getInt("key_target_roomid");
        targetLiveStatus = bundle.getInt("key_target_live_status");
        targetNickname = bundle.getString("target_nickname");
        targetUserLogo = bundle.getString("target_userlogo");
    }


    /**
     * Does nothing when view is null or the tip was closed in the last three hours. Click
     * listeners are set again on every call.
     */
    public void showDangerTips(String tips){
        if(view != null && shouldShowWarning(targetKugouId) ){
            StatisticsEvents.onEvent(getContext(), "fx_im_dangerous_tips_show", targetKugouId+"");
            view.setVisibility(View.VISIBLE);
            View closeView = view.findViewById(R.id.btn_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveWarningHideTime(targetKugouId);
                    if(view != null){
                        StatisticsEvents.onEvent(getContext(), "fx_im_dangerous_tips_close", targetKugouId+"");
                        view.setVisibility(View.GONE);
                    }
                }
            });

            TextView reportView = view.findViewById(R.id.tv_report);
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(host != null){
                        SenderInfo senderInfo = host.getSenderInfo();
                        if(senderInfo!=null){
                            StatisticsEvents.onEvent(getContext(), "fx_im_dangerous_tips_click", targetKugouId+"");
                            // The report uses the sender info from host, not
                            // targetKugouId. Without it the click does nothing.
                            FAImMainSdkWrapper.getInstance().showReportActivity(getActivity(),senderInfo.getKugouId(),senderInfo.getUserId());
                        }
                    }
                }
            });
            TextView contentView = view.findViewById(R.id.tv_content);
            contentView.setText(tips);
        }
    }

    private boolean shouldShowWarning(long kugouId) {
        // The key holds one value per target. If no close was saved, the default 0 makes the
        // elapsed time large, so the tip shows.
        long lastHideTime = (long) SpUtils.get(getActivity(), "LAST_HIDE_WARNING_TIME_" + kugouId, 0L);
        // 3 * 60 * 60 * 1000 = 10,800,000 ms. A tip closed at time T stays hidden until just after
        // T + 10,800,000.
        return System.currentTimeMillis() - lastHideTime > 3 * 60 * 60 * 1000;
    }

    private void saveWarningHideTime(long kugouId) {
        // Saving the current time starts a new three-hour hidden window for this target only.
        SpUtils.put(getActivity(), "LAST_HIDE_WARNING_TIME_" + kugouId, System.currentTimeMillis());
    }

}

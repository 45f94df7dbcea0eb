package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChatInstanceHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RedEnvelopeEntity;

/**
 * The red packet dialog that holds the flow pages (FlowRedPacketBasePage): it knows the envelope
 * on show, which page is showing, and shows a grab's result on its result page.
 */
public interface IFlowRedPacketDialogDelegate {

    RedEnvelopeEntity getCurrentRedEnvelope();

    boolean isPageShowing(FlowRedPacketBasePage page);

    /** Where the dialog was opened from, for the statistics events of its pages. */
    String getStatisticsSource();

    void showResult(ChatInstanceHolder.RedPacketMessage message);

    void switchPage(int page);

    void setCancelable(boolean cancelable);

    void notifyDataChanged();

    void dismiss();
}

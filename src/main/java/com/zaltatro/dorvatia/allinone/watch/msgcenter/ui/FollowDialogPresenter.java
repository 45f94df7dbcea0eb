package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import org.json.JSONObject;

public class FollowDialogPresenter extends BaseChatPresenter {
    public FollowDialogPresenter(Activity activity, ChatHost host) {
        super(activity, host);
    }

    /**
     * Created on first use and reused for later calls.
     */
    private CommonWebViewDialog webDialog;

    private SenderInfo currentSenderInfo;

    public void showWebDialog(final SenderInfo senderInfo, boolean isPrivateChat, String url) {
        if (senderInfo == null) {
            return;
        }
        if (webDialog == null) {
            webDialog = FAImMainSdkWrapper.getInstance().createCommonWebViewDialog(getActivity(), false, false);
            // 10111 maps to confirm, 10112 to cancel and 10113 to entering the sender's live room.
            webDialog.setSupportedCodes(10111, 10112, 10113);
            webDialog.setListener(new CommonWebViewDialog.Listener() {
                @Override
                public boolean shouldIntercept() {
                    // Read at call time, so the page's current half-page mode applies.
                    return FollowDialogPresenter.this.host.isHalfPageMode();
                }

                @Override
                public void onDismissed() {

                }

                @Override
                public void onCommand(int what, JSONObject jsonParams, String selectedDate) {
                    super.onCommand(what, jsonParams, selectedDate);
                    if (what == 10111) {
                        FollowDialogPresenter.this.host.onWebDialogConfirm();
                    } else if (what == 10112) {
                        FollowDialogPresenter.this.host.onWebDialogCancel();
                    } else if (what == 10113) {
                        // Enters the room only when it has a positive id and the host is still
                        // alive.
                        SenderInfo senderInfo = FollowDialogPresenter.this.currentSenderInfo;
                        if (senderInfo.getRoomId() > 0) {
                            if (!FollowDialogPresenter.this.isHostInvalid()) {
                                FALiveRoomRouter.obtain()
                                        .setLiveRoomListEntity(LiveRoomEntityFactory.createLiveRoomListEntity(senderInfo.getKugouId(), senderInfo.getRoomId(), senderInfo.getUserLogo(), senderInfo.getNickName()))
                                        .setRefer(2295)
                                        .setFAKeySource(Source.FX_IM_MSG_CENTER_ENTER)
                                        .enter(FollowDialogPresenter.this.getContext());
                            }
                        }
                    }
                }

                @Override
                public void onMessage(Message msg) {

                }
            });
        }
        // If the dialog is already showing, the call is ignored and the URL is not reloaded.
        if (!webDialog.isShowing()) {
            currentSenderInfo = senderInfo;
            WebDialogParams params = WebDialogParams.getDefaultParams(getActivity(), LiveRoomInOneStaticCache.getWebDialogConfig());
            params.display = 1;
            params.width = DisplayUtils.getScreenWidth(getActivity());
            params.height = DisplayUtils.getScreenHeight(getActivity());
            webDialog.setParams(params);
            StringBuilder sb = new StringBuilder();
            sb.append(url);

            // The query is appended right after url, so url must already end in "?" or "&"; for
            // example "toKugouId=123&isFirstChat=1".
            sb.append("toKugouId=");
            sb.append(senderInfo.getKugouId());
            sb.append("&isFirstChat=");
            sb.append(isPrivateChat?1:0);
            webDialog.loadUrl(sb.toString());
        }
    }

    @Override
    public void destroy() {
        // The web dialog is released before the base presenter is torn down.
        if (webDialog != null) {
            webDialog.release();
        }
        super.destroy();
    }
}

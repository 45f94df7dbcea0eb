package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;

public class PartyMicApplyDelegate extends PartyRoomInfoDelegate3 {

    public PartyMicApplyDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost) {
        super(activity, delegateManager, liveRoomHost);
    }

    @Override
    public void onSeatClick(int location) {
        if (!ClickThrottle.canClick()) return;
        if (GlobalUser.isLoggedIn()) {
            // a taken seat forwards the click together with the seat's user
            if (locationInfo != null && locationInfo.getLocationList() != null && locationInfo.getLocationList().size() >= location) {
                MicLocationInfoEntity.LocationListBean bean = locationInfo.getLocationList().get(location - 1);
                if (bean != null && bean.getKugouId() != 0) {
                    forwardMessage(createMessageWithObj(
                            205304, location, 0, bean));
                    return;
                }
            }
            if (LiveRoomInOneStaticCache.isHeartVoiceRoom()) {
                if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                    String url = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("api.fx.privateRoom.inviteListH5"));
                    if (TextUtils.isEmpty(url))
                        url = "https://h5.party-live.example/cterm/hot_voice/micManager/pc/views/invite.html?overlay=0.3&type=half&gravity=bottom&width=100&height=90";
                    url = ImageUrlUtils.appendQueryParam(url, "roomId", String.valueOf(LiveRoomInOneStaticCache.getCurrentRoomId()));
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                    params.display = 1;
                    GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(url, params);
                    FxEventBus.getDefault().post(event);
                }
            } else {
                if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_AUDIENCE.value()) {
                    if (PartyRoomHelper2.isApplyEnabled() && !PartyRoomHelper2.hasApplyBlock())
                        onSeatInvite(location);
                    else
                        onSeatOperate(1, location);
                } else {
                    FxToast.showWarning(getHostContext(), "麦上用户不能申请连麦", 1);
                }
            }
        } else {
            DorvatiaRouter.startLogin((Context) activity);
        }
    }
}

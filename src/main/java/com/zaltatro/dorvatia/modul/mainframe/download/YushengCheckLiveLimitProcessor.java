/*
 * Runs a live-limit check for a room passed in by the previous step. When the check allows it and
 * the input is a RoomGroupBean, it opens the pre-live page for that room; otherwise it shows a
 * toast. Neither outcome calls proceed. The helper is created once per instance, so a second start
 * on the same instance runs no new check.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.main.entity.RoomGroupBean;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.LiveLimitHelper;

public class YushengCheckLiveLimitProcessor extends BaseProcessor {

    YushengCheckLiveLimitProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    LiveLimitHelper liveLimitHelper;

    @Override
    public void start(Object data) {
        super.start(data);

        // While the helper exists, a repeated start runs no new check.
        if (liveLimitHelper == null) {
            liveLimitHelper = new LiveLimitHelper();
            liveLimitHelper.start(activity, new LiveLimitHelper.Callback2() {
                @Override
                public void onAllowed() {
                    dismissLoadingDialog();
                    if ((data instanceof RoomGroupBean)) {
                        jumpToLive((RoomGroupBean) data);
                    } else {
                        // An allowed result with input that is not a RoomGroupBean is handled as a
                        // denial.
                        onDenied();
                    }
                }

                @Override
                public void onDenied() {
                    dismissLoadingDialog();
                    showToast("开播风控未通过");
                }
            });
        }
    }

    @Override
    protected String getProcessorName() {
        return "YushengCheckLiveLimitProcessor";
    }

    private void showToast(String s) {
        dismissLoadingDialog();
        FxToast.show((Context) activity, (CharSequence) s, 0);
    }

    private void jumpToLive(RoomGroupBean roomGroupBean) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("kuqunstart", "风控检查完毕，准备跳转开播前页面");
        }
        // The live style comes from the room bean and is passed to the pre-live page along with
        // the room id, title and image.
        int liveStyle = KuqunUtils.getPreLiveType(roomGroupBean);
        KuqunNavigationUtils.openPreInLive(activity, roomGroupBean.roomId, roomGroupBean.groupTitle, liveStyle, 2, roomGroupBean.getImgUrl(), "", 0);
    }

}

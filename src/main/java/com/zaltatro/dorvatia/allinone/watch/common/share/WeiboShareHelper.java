/*
 * Shares a WeiboMultiMessage through a ShareDelegate obtained from ShareBridge, and reports the
 * outcome as toasts and as ShareEvents with channel 5. share checks installation first; if Weibo
 * is missing it shows an error toast unless shielded and posts code 3. Otherwise it records the
 * toast flag and starts the share. The result arrives later, when the host activity passes its
 * result intent to handleActivityResult, which posts code 0 for success, 2 for cancel and 1 for
 * failure.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.share.ShareHandler.ShareDelegate;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.ShareBridge;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareHelper {
    private ShareDelegate weiboApi;
    /**
     * Set only by share on the installed path and read by the result callbacks, so results use the
     * setting of the last share started. Before any share it is false, so toasts show.
     */
    private boolean shieldToast;
    public WeiboShareHelper() {
        weiboApi = ShareBridge.getShareSdkEntry();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (weiboApi != null){
            // Only the result intent is passed on; requestCode and resultCode are not used here.
            weiboApi.handleIntent(data, new ShareDelegate.ShareListener() {
                @Override
                public void onShareSuccess() {
                    if(!shieldToast){
                        FxToast.showToast(AppFacade.getApplication(), AppResources.ResourceIds.StringIds.share_success);
                    }
                    EventBus2.getInstance().post(new ShareEvent(0, 5, null));
                }

                @Override
                public void onShareCancel() {
                    if(!shieldToast){
                        FxToast.showToast(AppFacade.getApplication(), AppResources.ResourceIds.StringIds.share_cancel);
                    }
                    EventBus2.getInstance().post(new ShareEvent(2, 5, null));
                }

                @Override
                public void onShareFailure() {
                    if(!shieldToast){
                        FxToast.showToast(AppFacade.getApplication(), AppResources.ResourceIds.StringIds.share_failed);
                    }
                    EventBus2.getInstance().post(new ShareEvent(1, 5, null));
                }
            });
        }
    }

    public void share(Activity activity, WeiboMultiMessage message, boolean shieldToast) {
        // The not-installed path returns before saving shieldToast, so the field keeps its earlier
        // value.
        if (!weiboApi.isWeiboInstalled()){
            if(!shieldToast){
                FxToast.showErrorToast(AppFacade.getApplication(), AppResources.ResourceIds.StringIds.weibo_not_installed);
            }
            EventBus2.getInstance().post(new ShareEvent(3, 5, null));
            return;
        }

        this.shieldToast = shieldToast;
        weiboApi.shareToWeibo(activity, message);
    }
}

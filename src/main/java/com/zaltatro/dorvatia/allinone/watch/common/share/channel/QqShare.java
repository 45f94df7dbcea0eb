/*
 * QQ friend share channel: share checks that the QQ package is installed, lazily creates one
 * QQShareHelper, converts the Bundle with buildQqParams and calls shareToQQ. The listener turns
 * each outcome into an optional toast, a ShareEvent with channel value 1 and a reportShare2 call.
 * The helper is kept so that handleActivityResult can forward request code 10103 to it, and
 * onDestroy resets it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.share.QQShareHelper;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;

public class QqShare extends BaseShareHandler {
    /**
     * Null until the first share on a device with QQ installed; after that, the instance is reused
     * for later shares and for forwarding results.
     */
    private QQShareHelper shareSdkHandler = null;

    public QqShare(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_share_qq;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_qq);
    }

    @Override
    public void share(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (!DisplayUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            // This path posts a ShareEvent with the same first value as onError, but it makes no
            // reportShare2 call.
            FxToast.show(activity.getApplicationContext(), "请先安装QQ");
            EventBus2.getInstance().post(new ShareEvent(1, 1, null));
        } else {
            if (shareSdkHandler == null) {
                shareSdkHandler = new QQShareHelper();
            }

            Bundle qqParams = buildQqParams(bundle);

            // Read before the asynchronous call and captured as final, so every callback uses this
            // share's setting.
            final boolean shieldToast = isShieldToast(bundle);
            shareSdkHandler.shareToQQ(activity, qqParams, new QQShareHelper.ShareListener() {
                @Override
                public void onSuccess() {
                    if (!shieldToast) {
                        FxToast.show(activity.getApplicationContext(), R.string.share_success);
                    }
                    EventBus2.getInstance().post(new ShareEvent(0, 1, null));

                    reportShare2(1, "1");
                }

                @Override
                public void onError(String msg) {
                    // An empty SDK message is replaced with the generic failure string, so the
                    // toast and the event always carry text.
                    if (TextUtils.isEmpty(msg)) {
                        msg = activity.getString(R.string.share_failed);
                    }
                    if (!shieldToast) {
                        FxToast.show(activity.getApplicationContext(), msg);
                    }
                    EventBus2.getInstance().post(new ShareEvent(1, 1, msg));

                    reportShare2(1, "0");
                }

                @Override
                public void onCancel() {
                    if (!shieldToast) {
                        FxToast.show(activity.getApplicationContext(), R.string.share_cancel);
                    }
                    EventBus2.getInstance().post(new ShareEvent(2, 1, null));

                    reportShare2(1, "2");
                }
            });
        }
    }

    /**
     * Type 2 sends req_type 5 with only imageLocalUrl taken from imgPath. Type 6 sends req_type 2
     * with audio_url, and any other type, including a missing one read as 0, sends req_type 1. All
     * types except 2 also carry title (defaulted when empty), summary and targetUrl, plus imageUrl
     * only when imgUrl is non-empty.
     */
    public static Bundle buildQqParams(Bundle params) {
        Bundle param = new Bundle();
        int type = getType(params);
        if (type == 2) {
            param.putInt("req_type", 5);
            param.putString("imageLocalUrl", getImgPath(params));
        } else {
            if (type == 6) {
                param.putInt("req_type", 2);
                param.putString("audio_url", getAudioUrl(params));
            } else {
                param.putInt("req_type", 1);
            }
            param.putString("title", getTitle(params));
            param.putString("summary", getDesc(params));
            param.putString("targetUrl", getUrl(params));
            String imgUrl = getImgUrl(params);
            if (!TextUtils.isEmpty(imgUrl)) {
                param.putString("imageUrl", imgUrl);
            }
        }
        return param;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only results with request code 10103 are forwarded, and only after a helper exists.
        if (requestCode == 10103 && shareSdkHandler != null) {
            shareSdkHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is kept after reset, so a later share reuses the same instance.
        if (shareSdkHandler != null) {
            shareSdkHandler.reset();
        }
    }

    @Override
    public int getShareType() {
        return 1;
    }
}

/*
 * Qzone share channel built like the QQ one: share checks that the QQ package is installed, lazily
 * creates one QQShareHelper, builds Qzone keys with buildQzoneParams and calls shareToQzone. Each
 * outcome gives an optional toast, a ShareEvent with channel value 2, and a report of type 2 with
 * "1", "0" or "2". handleActivityResult forwards only request code 10104 to the kept helper, and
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

import java.util.ArrayList;

public class QzoneShare extends BaseShareHandler {
    /**
     * Stays null until a share reaches the installed branch, then is reused.
     */
    private QQShareHelper shareSdkHandler = null;

    public QzoneShare(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_share_qzone;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_qzone);
    }

    @Override
    public void share(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (!DisplayUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            // No reportShare2 call is made on this path.
            FxToast.show(activity.getApplicationContext(), "请先安装QQ");
            EventBus2.getInstance().post(new ShareEvent(1, 1, null));
        } else {
            if (shareSdkHandler == null) {
                shareSdkHandler = new QQShareHelper();
            }

            Bundle qQShareUtil = buildQzoneParams(bundle);

            // Captured before the call, so the callbacks see this share's shieldToast flag.
            final boolean shieldToast = isShieldToast(bundle);
            shareSdkHandler.shareToQzone(activity, qQShareUtil, new QQShareHelper.ShareListener() {
                @Override
                public void onSuccess() {
                    if (!shieldToast) {
                        FxToast.show(activity.getApplicationContext(), R.string.share_success);
                    }
                    EventBus2.getInstance().post(new ShareEvent(0, 2, null));

                    reportShare2(2, "1");
                }

                @Override
                public void onError(String msg) {
                    // An empty SDK message falls back to the generic failure string.
                    if (TextUtils.isEmpty(msg)) {
                        msg = activity.getString(R.string.share_failed);
                    }
                    if (!shieldToast) {
                        FxToast.show(activity.getApplicationContext(), msg);
                    }
                    EventBus2.getInstance().post(new ShareEvent(1, 2, msg));

                    reportShare2(2, "0");
                }

                @Override
                public void onCancel() {
                    if (!shieldToast) {
                        FxToast.show(activity.getApplicationContext(), R.string.share_cancel);
                    }
                    EventBus2.getInstance().post(new ShareEvent(2, 2, null));

                    reportShare2(2, "2");
                }
            });
        }
    }

    /**
     * Always sends a one-entry imageUrl list: the Bundle's imgUrl, or a fixed fallback image URL
     * when that is empty. Type 2 gives req_type 5 and every other type gives req_type 1. Unlike
     * buildQqParams, it sets title, summary and targetUrl for every type and reads neither imgPath
     * nor the audio URL.
     */
    public static Bundle buildQzoneParams(Bundle params) {
        ArrayList<String> imgUrls = new ArrayList<>();
        String imgUrl = getImgUrl(params);
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrls.add(imgUrl);
        }
        // Reached with an empty list only when imgUrl was empty.
        if (imgUrls.isEmpty()) {
            imgUrls.add("https://p18.qhimg.com/dm/180_300_/t01a41d19e1e85517fe.png");
        }
        Bundle param = new Bundle();
        int type = getType(params);
        if (type == 2) {
            param.putInt("req_type", 5);
        } else {
            param.putInt("req_type", 1);
        }
        param.putString("title", getTitle(params));
        param.putString("summary", getDesc(params));
        param.putString("targetUrl", getUrl(params));
        param.putStringArrayList("imageUrl", imgUrls);
        return param;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Uses 10104 here, against 10103 in QqShare; other codes are ignored.
        if (requestCode == 10104 && shareSdkHandler != null) {
            shareSdkHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets only a helper that a share created.
        if (shareSdkHandler != null) {
            shareSdkHandler.reset();
        }
    }

    @Override
    public int getShareType() {
        return 2;
    }
}

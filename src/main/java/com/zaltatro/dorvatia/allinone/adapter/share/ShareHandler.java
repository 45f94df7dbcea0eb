/*
 * Declares sharing settings (a title, a URL, an enabled flag and an int type) and a nested
 * ShareDelegate. The ShareDelegate checks whether the Weibo app is installed, sends a
 * WeiboMultiMessage from an Activity, and routes a returned Intent to a ShareListener.
 */
package com.zaltatro.dorvatia.allinone.adapter.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public interface ShareHandler {
    ShareDelegate getShareDelegate();

    String getShareTitle();

    String getShareUrl();

    void setShareEnabled(boolean enabled);

    void setShareType(int type);

    interface ShareDelegate {
        boolean isWeiboInstalled();

        void handleIntent(Intent intent, ShareListener listener);

        void shareToWeibo(Activity activity, WeiboMultiMessage message);

        /**
         * The three outcome callbacks carry no data.
         */
        interface ShareListener {
            void onShareCancel();

            void onShareFailure();

            void onShareSuccess();
        }
    }
}

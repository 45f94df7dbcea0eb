package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.share.WeChatShareHelper;

/**
 * Shares to a WeChat chat (the share panel's WeChat friends item). The result comes back through
 * WeChat's own callback, which reads the scene and toast flag that WeChatShareHelper stores in
 * ShareBridge before sending.
 */
public class PosterShareItem extends WeChatMessageBuilder {
    private WeChatShareHelper shareSdkHandler = null;

    public PosterShareItem(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.share_icon_wechat;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_wechat);
    }

    @Override
    public int getShareType() {
        return 3;
    }

    @Override
    public void share(Bundle params) {
        if (params == null) {
            return;
        }
        if (shareSdkHandler == null) {
            shareSdkHandler = new WeChatShareHelper();
        }
        shareSdkHandler.shareToSession(buildMessage(params), isShieldToast(params));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareSdkHandler != null) {
            shareSdkHandler.release();
            shareSdkHandler = null;
        }
    }
}

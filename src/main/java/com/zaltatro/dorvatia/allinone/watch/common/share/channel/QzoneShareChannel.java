/*
 * Puts a timeline item on the share panel, with its own icon, label and type 4. It builds the
 * WeChat message from the bundle and passes it to a helper that is created lazily and released on
 * destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.share.WeChatShareHelper;

/**
 * Same flow as PosterShareItem, but posts to the WeChat timeline.
 */
public class QzoneShareChannel extends WeChatMessageBuilder {
    private WeChatShareHelper shareSdkHandler = null;

    public QzoneShareChannel(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.share_icon_timeline;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_timeline);
    }

    @Override
    public int getShareType() {
        // 4 is the timeline channel in ShareEvent's type numbering.
        return 4;
    }

    @Override
    public void share(Bundle params) {
        if (params == null) {
            return;
        }
        if (shareSdkHandler == null) {
            shareSdkHandler = new WeChatShareHelper();
        }
        shareSdkHandler.shareToTimeline(buildMessage(params), isShieldToast(params));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released and cleared here, so a share made after destroy builds a new one.
        if (shareSdkHandler != null) {
            shareSdkHandler.release();
            shareSdkHandler = null;
        }
    }
}

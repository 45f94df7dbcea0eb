/*
 * Wires a share-panel item to WeiboShareHelper. share turns the bundle into a WeiboMultiMessage
 * and hands it to a helper that is created on first use. Results come back through
 * handleActivityResult, which reaches the helper only once a share has created it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.share.WeiboShareHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.UUID;

/**
 * Shares to Weibo. The Weibo app answers through onActivityResult, which is handed to the helper
 * that posts the ShareEvent.
 */
public class QQShareChannel extends BaseShareHandler {
    /**
     * Stays null until the first share, then lives as long as this item so that activity results
     * can reach it.
     */
    private WeiboShareHelper shareSdkHandler = null;

    public QQShareChannel(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.share_icon_sina;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_weibo);
    }

    @Override
    public int getShareType() {
        // 5 is the Weibo channel in ShareEvent's type numbering.
        return 5;
    }

    @Override
    public void share(Bundle params) {
        if (params == null) {
            return;
        }
        if (shareSdkHandler == null) {
            shareSdkHandler = new WeiboShareHelper();
        }
        shareSdkHandler.share(activity, buildWeiboMessage(params), isShieldToast(params));
    }

    /**
     * Text is the description; the bundle's image is attached when present, and a url becomes a
     * webpage card with a 100x100 thumbnail.
     */
    public static WeiboMultiMessage buildWeiboMessage(Bundle params) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        String desc = getDesc(params);
        TextObject textObject = new TextObject();
        textObject.text = desc;
        message.textObject = textObject;

        Bitmap image = getImage(params);
        // A recycled bitmap has no readable pixels, so it is left out rather than attached.
        if (image != null && !image.isRecycled()) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(image);
            message.imageObject = imageObject;
        }

        String url = getUrl(params);
        // Without a url the message carries only text, plus an image if there is one.
        if (!TextUtils.isEmpty(url)) {
            WebpageObject webpageObject = new WebpageObject();
            // A fresh random identify is used for every message built.
            webpageObject.identify = UUID.randomUUID().toString();
            webpageObject.title = getTitle(params);
            webpageObject.description = desc;
            // The card's thumbnail is the bundle image made square at 100 pixels and turned into
            // bytes.
            webpageObject.thumbData = bitmapToBytes(getSquareBitmap(params, 100), false);
            webpageObject.actionUrl = url;
            webpageObject.defaultText = desc;
            message.mediaObject = webpageObject;
        }
        return message;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler runs first. The helper then gets the same result, or nothing if share
        // was never called.
        super.handleActivityResult(requestCode, resultCode, data);
        if (shareSdkHandler != null) {
            shareSdkHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Each of the four ShareLauncher entry points picks its own arguments for a link, a title, a
 * description and an optional callback, then calls open. open does the shared checks, builds the
 * ShareParamsBuilder and shows the ShareDialog, so a rule added there applies to every entry
 * point. The image is set only from shareContent's shareImageUrl, and only shareWithCallback
 * passes a callback.
 */
package com.zaltatro.dorvatia.allinone.provider.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.share2.ShareLauncher;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.core.common.share.ShareDialog;

/**
 * The app's ShareLauncher (FAAppProvider.getGiftBridge): each call opens the app's share dialog
 * (ShareDialog) with a link, a title, a text and an image made from its arguments; the picked
 * channel shares them.
 */
public class ShareLauncherProvider implements ShareLauncher {

    @Override
    public void shareContent(Activity activity, int from, long roomId, long shareId, String url, String title, int videoType,
                             String roomIds, String nickName, int bIsOfficial, String shareTitle, long starKugouId,
                             String content, String shareImageUrl) {
        // Empty or null content falls back to the nickname. For example, content "" and nickName
        // "Ann" give the text "Ann".
        String text = !TextUtils.isEmpty(content) ? content : nickName;
        // shareTitle takes the place of title in the same way, when it is not empty.
        open(activity, url, !TextUtils.isEmpty(shareTitle) ? shareTitle : title, text, shareImageUrl, null);
    }

    @Override
    public void shareLink(Activity activity, String text, int fontSize, String link, String shareLinkTip) {
        // The link is the url, the text is the title and shareLinkTip is the description, with no
        // image or callback.
        open(activity, link, text, shareLinkTip, null, null);
    }

    /** The callback hears the picked channel (its id as text) with code 0. */
    @Override
    public void shareWithCallback(Activity activity, long roomId, long extra, String shareContent, int count, String link,
                                  int mode, String title, int descType, final ShareCallback callback) {
        // Same mapping as shareLink, but the callback is passed on to open.
        open(activity, link, title, shareContent, null, callback);
    }

    /** isForbid: sharing is not allowed for this item, no dialog opens. */
    @Override
    public void shareSimple(Context context, String link, String title, String pkgInfo, int channelType, long starKugouId,
                            int position, boolean isForbid, long defId, long writeRatio) {
        // The dialog needs an Activity, so a plain Context ends the call without sharing.
        if (isForbid || !(context instanceof Activity)) {
            return;
        }
        open((Activity) context, link, title, pkgInfo, null, null);
    }

    private void open(Activity activity, String url, String title, String desc, String imageUrl, final ShareCallback callback) {
        // A null or finishing activity cannot host the dialog, and an empty url leaves nothing to
        // share.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        ShareParamsBuilder params = ShareParamsBuilder.create().setUrl(url).setTitle(title).setDesc(desc);
        // With no image url the builder keeps whatever image it has by default.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImgUrl(imageUrl);
        }
        ShareDialog dialog = new ShareDialog(activity);
        if (callback != null) {
            // The listener is attached only when a callback was given.
            dialog.setChannelListener(new ShareDialog.ShareChannelListener() {
                @Override
                public void onChannelSelected(int channel) {
                    callback.onShared(String.valueOf(channel), 0);
                }
            });
        }
        dialog.share(params);
    }
}

/*
 * Launches shares to several channels. shareImage turns a numeric channel id into a channel
 * object, packs the title, text, link, image URL and bitmap into a Bundle and starts the share.
 * Before that, it registers the channel as the activity's result listener when the activity
 * supports it. shareWithCallbacks builds share text from room details and maps its type onto a
 * channel id. It then loads the cover image as a bitmap with Glide and calls shareImage through
 * AdapterManager, with the bitmap if it loaded or without it if not. shareToPlatform opens a share
 * dialog only for a live activity.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.prein.validation.RoomMarker;
import com.zaltatro.android.kuqun.share2.ShareInfoResponse;
import com.zaltatro.android.kuqun.share2.PatronRewardShareDelegate;
import com.zaltatro.android.kuqun.support.target.ImageLoadTarget;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.PosterShareItem;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QQShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QqShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShareChannel;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareLauncher;

public class ShareAdapter implements ShareLauncher {
    @Override
    public void shareImage(Activity activity, int channelId, String title, String text, String jumpUrl, String imgUrl, Bitmap bitmap) {
        ActivityResultListener resultListener = null;
        // Ids 1 to 5 each pick a channel; any other id leaves the listener null, and nothing is
        // shared.
        switch (channelId) {
            case 1:
                resultListener = new QqShare(activity);
                break;
            case 2:
                resultListener = new QzoneShare(activity);
                break;
            case 3:
                resultListener = new PosterShareItem(activity);
                break;
            case 4:
                resultListener = new QzoneShareChannel(activity);
                break;
            case 5:
                resultListener = new QQShareChannel(activity);
                break;
        }
        if (resultListener != null) {
            // The Bundle always carries type 5, whichever channel was chosen.
            Bundle data = ShareParamsBuilder.create()
                    .setDesc(text)
                    .setUrl(jumpUrl)
                    .setTitle(title)
                    .setType(5)
                    .setImgUrl(imgUrl)
                    .setImage(bitmap)
                    .build();
            // The channel is set as the result listener before share is called; activities that
            // are not AbsFrameworkActivity skip this step.
            if (activity instanceof AbsFrameworkActivity) {
                ((AbsFrameworkActivity) activity).setResultListener(resultListener);
            }
            resultListener.share(data);
        }
    }

    @Override
    public void shareWithCallbacks(final BaseFragment fragment, int type, String roomTitle, String roomOwner, final String imageUrl, int count, final ShareInfoResponse shareInfo, RoomMarker roomMarker) {
        if (fragment == null) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
            return;
        }

        // An empty owner falls back to the room title; the share still needs a non-empty title, an
        // owner and a non-zero count to go on.
        final String shareOwner = TextUtils.isEmpty(roomOwner) ? roomTitle : roomOwner;
        if (TextUtils.isEmpty(roomTitle) || TextUtils.isEmpty(shareOwner) || count == 0) {
            return;
        }

        // Both strings insert a fixed platform name, and the content also takes the owner and the
        // count.
        final String title = fragment.getString(R.string.kuqun_share_title_owner, "示例平台");
        final String content = fragment.getString(R.string.kuqun_share_content, shareOwner, "示例平台", count);
        // Map the requested share type to a channel id for shareImage; types 0 and 5 share the title as content
        int customType = -1;
        String customContent = content;
        // Example: type 3 becomes channel 1 (QqShare) with the full content, while type 0 becomes
        // channel 4 (QzoneShareChannel) with the title as content. Type 2, or any value outside 0,
        // 1, 3, 4 and 5, keeps -1 and stops at the check below.
        if (type == 1) {
            customType = 3;
        }
        if (type == 3) {
            customType = 1;
        }
        if (type == 4) {
            customType = 2;
        }
        if (type == 0) {
            customType = 4;
            customContent = title;
        }
        if (type == 5) {
            customType = 5;
            customContent = title;
        }

        // A missing share response or missing data also stops here, because the link comes from
        // the data's info string.
        if (customType == -1 || shareInfo == null || shareInfo.getData() == null) {
            return;
        }

        final int shareType = customType;
        final String shareContent = customContent;
        // The bitmap request is bound to the fragment's lifecycle; both outcomes call shareImage,
        // so a failed load still shares, only without a bitmap.
        com.bumptech.glide.Glide.with(fragment).asBitmap().load(imageUrl).into(new ImageLoadTarget<Bitmap>() {
            @Override
            public void onLoaded(Bitmap resultBitmap) {
                super.onLoaded(resultBitmap);
                AdapterManager.getInstance().getShareAdapter().shareImage(fragment.getActivity(),
                        shareType,
                        title,
                        shareContent,
                        shareInfo.getData().getInfo(),
                        imageUrl,
                        resultBitmap);
            }

            @Override
            public void onError(Exception e, Drawable errorDrawable) {
                super.onError(e, errorDrawable);
                // Same arguments as the success branch but with a null bitmap, so the channel gets
                // the image URL and no bitmap.
                AdapterManager.getInstance().getShareAdapter().shareImage(fragment.getActivity(),
                        shareType,
                        title,
                        shareContent,
                        shareInfo.getData().getInfo(),
                        imageUrl,
                        null);
            }
        });
    }

    @Override
    public void shareCustomContent(Activity activity, Initiator initiator, ShareCustomContent customContent, Bundle shareData) {
    }

    @Override
    public void shareToPlatform(Activity activity, Initiator initiator, ShareCustomContent customContent, Bundle shareData) {
        // The dialog opens only while the activity is neither finishing nor destroyed; otherwise
        // the call does nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PatronRewardShareDelegate.PatronRewardCompanion.showShareDialog(activity, initiator, customContent, shareData);
        }
    }
}

/*
 * Declares four ways to start a share. One shares full content with room, title and image details.
 * Another shares text plus a link, with a font size and tip. A third reports back through
 * ShareCallback with a platform id and code. The fourth is a simple link share that takes a plain
 * Context instead of an Activity.
 */
package com.zaltatro.dorvatia.allinone.adapter.share2;

import android.app.Activity;
import android.content.Context;

public interface ShareLauncher {
    void shareContent(Activity activity, int from, long roomId, long shareId, String url, String title, int videoType, String roomIds, String nickName, int bIsOfficial, String shareTitle, long starKugouId, String content, String shareImageUrl);
    void shareLink(Activity activity, String text, int fontSize, String link, String shareLinkTip);
    void shareWithCallback(Activity activity, long roomId, long extra, String shareContent, int count, String link, int mode, String title, int descType, ShareCallback callback);
    void shareSimple(Context context, String link, String title, String pkgInfo, int channelType, long starKugouId, int position, boolean isForbid, long defId, long writeRatio);

    public interface ShareCallback {
        void onShared(String platformId, int code);
   }
}

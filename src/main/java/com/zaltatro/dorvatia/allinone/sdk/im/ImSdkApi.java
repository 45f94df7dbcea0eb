/*
 * Declares the calls other modules make into the IM module: setting up the message-centre store,
 * building the chat dialog fragments and several delegates and helpers, giving the unread
 * red-point keeper, and opening private or group chats.
 */
package com.zaltatro.dorvatia.allinone.sdk.im;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.sdk.im.redpoint.UnreadRedPointApi;
import com.zaltatro.dorvatia.allinone.sdk.main.album.ImageHandler;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;

/**
 * What the IM (private chat and message centre) module offers the other modules. The module
 * registers its implementation with ServiceLocator under this type.
 */
public interface ImSdkApi {
    void msgCenterRepositoryInit();

    Fragment createIMPrivateChatDialogFragment(boolean isLandscape, Handler.Callback listener);

    Fragment createIMPrivateDetailDialogFragment(Handler.Callback listener);

    UnreadRedPointApi getUnreadRedPointManager();

    void jumpPrivateChat(Context context, int sessionType, long chatToKugouId, String chatToNickName,
                         String chatToSmallUrl, int transfer, int transferId, int offerId);

    /**
     * The four bounds are the ones the returned ImageHandler's calculateSize fits pictures into.
     */
    ImageHandler createImageHandler(int maxWidth, int maxHeight, int minWidth, int minHeight);

    LivePreviewDelegate createLivePreviewDelegate(Activity activity, Object delegate);

    /**
     * Takes the same chat partner details as jumpPrivateChat, without sessionType and offerId.
     */
    void onSendGiftSuccess(long chatToKugouId, String chatToNickName, String chatToSmallUrl, int transfer,
                           int transferId);

    /**
     * The delegate shows the private chat as a dialog over activity, using fragmentManager.
     */
    PrivateChatDialogDelegate createPrivateChatDialogDelegate(Activity activity, FragmentManager fragmentManager);

    void jumpGroupChatFromOther(Context context, long roomId, String url);
}

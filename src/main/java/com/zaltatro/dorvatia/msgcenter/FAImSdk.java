/*
 * Provides the ImSdkApi implementation for the message-center module and answers each call by
 * handing off to the message-center classes. Chat navigation goes to ChatNavigator, dialogs and
 * presenters come from their factories, red-point state comes from RedPointManager, and outgoing
 * text goes to MsgCenterDataStore. The instance is built when the class loads, but other modules
 * can find it through ServiceLocator only after init has run.
 */
package com.zaltatro.dorvatia.msgcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.im.ImSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate;
import com.zaltatro.dorvatia.allinone.sdk.im.redpoint.UnreadRedPointApi;
import com.zaltatro.dorvatia.allinone.sdk.main.album.ImageHandler;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.ChatSheetDialog;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.MessageInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RedPointManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MessageCenterPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.PrivateChatDialogFragment;
import com.zaltatro.dorvatia.util.ImageSizeCalculator;

public class FAImSdk implements ImSdkApi {

    /**
     * Created eagerly at class load and not reassigned anywhere here, so every registration hands
     * out this same object.
     */
    private static FAImSdk INSTANCE = new FAImSdk();

    /**
     * Must run before other code looks up ImSdkApi through ServiceLocator; calling it again passes
     * the same instance again.
     */
    public static void init () {
        ServiceLocator.register(ImSdkApi.class, INSTANCE);
    }

    public String getName() {
        return "FAImSdk";
    }

    @Override
    public void msgCenterRepositoryInit() {
        // Delegates to the repository singleton; this class does not track whether init has
        // already run.
        MsgCenterRepository.getInstance().init();
    }

    @Override
    public Fragment createIMPrivateChatDialogFragment(boolean isLandscape, Handler.Callback listener) {
        return ChatSheetDialog.newInstance(isLandscape, listener);
    }

    @Override
    public Fragment createIMPrivateDetailDialogFragment(Handler.Callback listener) {
        return PrivateChatDialogFragment.newInstance(listener);
    }

    /**
     * Hands out the shared RedPointManager instance rather than building a new manager.
     */
    @Override
    public UnreadRedPointApi getUnreadRedPointManager() {
        return RedPointManager.getInstance();
    }

    @Override
    public void jumpPrivateChat(Context context, int sessionType, long chatToKugouId, String chatToNickName, String chatToSmallUrl, int transfer, int transferId, int offerId) {
        ChatNavigator.openPrivateChat(context, sessionType, chatToKugouId, chatToNickName, chatToSmallUrl, transfer, transferId, offerId);
    }

    @Override
    public ImageHandler createImageHandler(int maxWidth, int maxHeight, int minWidth, int minHeight) {
        return new ImageSizeCalculator(maxWidth, maxHeight, minHeight, minWidth);
    }

    @Override
    public LivePreviewDelegate createLivePreviewDelegate(Activity activity, Object delegate) {
        return ChatFactoryProvider.getFactory().createLivePreviewDelegate(activity, delegate);
    }

    /**
     * Passes the message straight to MsgCenterDataStore; content and msgType are not validated
     * here.
     */
    public void sendChat(long targetKugouid, long chatDatetime, String content, int msgType) {
        MsgCenterDataStore.sendChat(targetKugouid, chatDatetime, content, msgType);
    }


    /**
     * Performs the same navigation as jumpPrivateChat, but as a public method outside ImSdkApi.
     */
    public void startImChatActivity(Context context, int sessionType, long chatTokugouId, String chatToNickName, String chatToSmallUrl, int transfer, int transferId, int offerId) {
        ChatNavigator.openPrivateChat(context, sessionType, chatTokugouId, chatToNickName, chatToSmallUrl, transfer, transferId, offerId);
    }

    /**
     * Opens no screen: it posts a MessageInfoEvent on EventBus2 so that subscribers can react to
     * the gift using the recipient's details.
     */
    @Override
    public void onSendGiftSuccess(long chatTokugouId, String chatToNickName, String chatToSmallUrl, int transfer, int transferId) {
        EventBus2.getInstance().post(new MessageInfoEvent(chatTokugouId, chatToNickName, chatToSmallUrl, transfer, transferId));
    }

    /**
     * Builds a new MessageCenterPresenter on each call, tied to the given activity and fragment
     * manager.
     */
    @Override
    public PrivateChatDialogDelegate createPrivateChatDialogDelegate(Activity activity, FragmentManager fragmentManager) {
        return new MessageCenterPresenter(activity, fragmentManager);
    }

    @Override
    public void jumpGroupChatFromOther(Context context, long roomId, String url) {
        ChatNavigator.openGroupChat(context, roomId, url);
    }
}

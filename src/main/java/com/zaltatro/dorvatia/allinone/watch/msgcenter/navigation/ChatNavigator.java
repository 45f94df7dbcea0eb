package com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ContractEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IJumpSource;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.StackHost;
import com.zaltatro.dorvatia.pro.imp.PhotoInfo;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;

/**
 * Opens the chat pages (private chat, group chat, the chat container, voice call, media preview)
 * through the router, and answers which jump sources / chat types use the live room style.
 */
public class ChatNavigator {

    /** Router page of PrivateChatFragment. */
    private static final int PAGE_PRIVATE_CHAT = 772429549;
    /** Router page of FxChatContainerActivity (shows the fragment named by "extra_fragment"). */
    private static final int PAGE_CHAT_CONTAINER = 244364465;
    /** Router page of FxVoiceCallContainerActivity. */
    private static final int PAGE_VOICE_CALL = 660735784;
    /** Router page of the photo gallery (PhotoFullScreenActivity). */
    private static final int PAGE_PHOTO_GALLERY = 117115988;

    // ---- sources and styles ----

    /** The chat is shown inside a live room (fx or ys room). */
    public static boolean isLiveRoomSource(int jumpSource) {
        return jumpSource == IJumpSource.LIVEROOM || jumpSource == IJumpSource.YS_ROOM;
    }

    public static boolean isStarType(int jumpSource) {
        return isLiveRoomSource(jumpSource);
    }

    public static boolean isSupportedSource(int jumpSource) {
        return isLiveRoomSource(jumpSource);
    }

    public static boolean isSupportedEntry(int entrySource) {
        return isLiveRoomSource(entrySource);
    }

    public static boolean isTransparentTheme(int sessionType) {
        return isLiveRoomSource(sessionType);
    }

    /** Pages outside a live room follow the app skin while a skin pack is applied; live room pages keep the live style. */
    public static boolean isSkinStyle(int jumpSource) {
        return !isLiveRoomSource(jumpSource) && !ChatFactoryProvider.getFactory().isDefaultTheme();
    }

    public static boolean isSpecialChatType(int type) {
        return isSkinStyle(type);
    }

    /** Chats outside a live room take their colours from the chat theme (ChatFactoryProvider). */
    public static boolean isThemedChat(int chatType) {
        return isSkinStyle(chatType);
    }

    public static boolean isThemedType(int type) {
        return isThemedChat(type);
    }

    public static boolean isCustomTheme(int chatType) {
        return isThemedChat(chatType);
    }

    public static boolean useCustomTheme(int chatType) {
        return isThemedChat(chatType);
    }

    public static boolean isGradientTheme(int chatType) {
        return isThemedChat(chatType);
    }

    public static boolean shouldApplySkin(int chatType) {
        return isThemedChat(chatType);
    }

    public static boolean shouldUseThemeColor(int chatType) {
        return isThemedChat(chatType);
    }

    public static boolean isSupportedChatType(int chatType) {
        return isThemedChat(chatType);
    }

    // ---- openers ----

    private static void start(Context context, int page, Bundle args) {
        if (context == null) {
            return;
        }
        // The private chat is a fragment page (PrivateChatFragment): the chat container shows it.
        if (page == PAGE_PRIVATE_CHAT) {
            args.putString("extra_fragment", com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.PrivateChatFragment.class.getName());
            page = PAGE_CHAT_CONTAINER;
        }
        if (!(context instanceof Activity)) {
            FARouterManager.getInstance().startActivity(context, page, args, null, Intent.FLAG_ACTIVITY_NEW_TASK);
            return;
        }
        FARouterManager.getInstance().startActivity(context, page, args);
    }

    public static void openChat(Context context, ChatEnterParams params) {
        if (context == null || params == null) {
            return;
        }
        start(context, PAGE_PRIVATE_CHAT, ChatEnterParams.toBundle(params));
    }

    public static void startChat(Context context, ChatEnterParams params) {
        openChat(context, params);
    }

    /** Opens the chat container with the fragment and title the args name. */
    public static void openChatPage(Context context, Bundle args) {
        start(context, PAGE_CHAT_CONTAINER, args != null ? args : new Bundle());
    }

    public static void openChatItemWithSource(Context context, BaseMsgCenterItem item, int jumpSource, int entityType) {
        if (item == null) {
            return;
        }
        openChat(context, ChatEnterParams.from(item, jumpSource));
    }

    public static void openChatItem(Context context, BaseMsgCenterItem item) {
        if (item == null) {
            return;
        }
        openChatItemWithSource(context, item, IJumpSource.HOME, item.getEntityType());
    }

    /** Opens the chat of a message centre row from a page of the message centre stack. */
    public static void navigate(StackHost host, BaseMsgCenterItem item, int jumpSource, int entityType) {
        Context context = null;
        if (host instanceof Fragment) {
            context = ((Fragment) host).getActivity();
        } else if (host instanceof Dialog) {
            context = ((Dialog) host).getContext();
        }
        openChatItemWithSource(context, item, jumpSource, entityType);
    }

    public static void openChat(Context context, int jumpSource, ContractEntity contract) {
        if (contract == null) {
            return;
        }
        ChatEnterParams params = ChatEnterParams.create()
                .setKugouId(contract.kugouId)
                .setNickname(contract.nickName)
                .setUserLogo(contract.userLogo)
                .setLiveStatus(contract.liveStatus)
                .setOnlineStatus(contract.onlineStatus)
                .setRoomId(contract.roomId)
                .setYsLiveStatus(contract.ysStatus)
                .setYsKugouId(contract.ysKugouId)
                .setPartyRoomId(contract.partyRoomId)
                .setPartyStatus(contract.partyStatus)
                .setLiveText(contract.liveText)
                .setSource(jumpSource)
                .build();
        openChat(context, params);
    }

    public static void openChat(Context context, int jumpSource, long kugouId, String nickName, String userLogo,
                                int roomId, int liveStatus, int onlineStatus) {
        if (kugouId <= 0) {
            return;
        }
        ChatEnterParams params = ChatEnterParams.create()
                .setKugouId(kugouId)
                .setNickname(nickName)
                .setUserLogo(userLogo)
                .setRoomId(roomId)
                .setLiveStatus(liveStatus)
                .setOnlineStatus(onlineStatus)
                .setSource(jumpSource)
                .build();
        openChat(context, params);
    }

    /**
     * Opens the chat of the kugou id toKugouId (a decimal string), as chatType. Answers whether a
     * page was opened.
     */
    public static boolean openChat(Context context, int chatType, String fromKugouId, String toKugouId) {
        if (context == null || TextUtils.isEmpty(toKugouId)) {
            return false;
        }
        long kugouId;
        try {
            kugouId = Long.parseLong(toKugouId.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (kugouId <= 0) {
            return false;
        }
        ChatEnterParams params = ChatEnterParams.create().setKugouId(kugouId).setSource(IJumpSource.FROM_KG_HOME).build();
        params.setChatType(chatType);
        Bundle args = ChatEnterParams.toBundle(params);
        args.putString("key_im_chat_from_kugou_id", fromKugouId);
        args.putString("key_im_chat_to_kugou_id", toKugouId);
        start(context, PAGE_PRIVATE_CHAT, args);
        return true;
    }

    public static void openPrivateChat(Context context, int jumpSource, long kugouId, String nickName, String userLogo,
                                       int transfer, int transferId, int offerId) {
        if (kugouId <= 0) {
            return;
        }
        ChatEnterParams params = ChatEnterParams.create()
                .setKugouId(kugouId)
                .setNickname(nickName)
                .setUserLogo(userLogo)
                .setSource(jumpSource)
                .build();
        Bundle args = ChatEnterParams.toBundle(params);
        args.putString("target_userlogo", userLogo);
        args.putInt("transfer", transfer);
        args.putInt("transfer_id", transferId);
        args.putInt("offer_id", offerId);
        start(context, PAGE_PRIVATE_CHAT, args);
    }

    /** Opens the chat of a stored message (e.g. from the junk box), at that message. */
    public static void openPrivateChat(Context context, int jumpSource, long kugouId, MsgEntity msg) {
        if (kugouId <= 0) {
            return;
        }
        ChatEnterParams params = ChatEnterParams.create().setKugouId(kugouId).setSource(jumpSource).build();
        Bundle args = ChatEnterParams.toBundle(params);
        if (msg != null) {
            args.putLong("target_msgid", msg.msgid);
        }
        start(context, PAGE_PRIVATE_CHAT, args);
    }

    public static void openGroupChat(Context context, long groupId, String url) {
        if (groupId <= 0) {
            return;
        }
        ChatEnterParams params = ChatEnterParams.create()
                .setChatType(ChatEnterParams.CHAT_TYPE_GROUP)
                .setGroupId(groupId)
                .build();
        Bundle args = ChatEnterParams.toBundle(params);
        if (!TextUtils.isEmpty(url)) {
            args.putString("url", url);
        }
        start(context, PAGE_PRIVATE_CHAT, args);
    }

    public static void startVoiceCall(Context context, long userId, long kugouId, String nickName) {
        if (kugouId <= 0) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("target_userid", userId);
        args.putLong("target_kugouid", kugouId);
        args.putString("target_nickname", nickName);
        start(context, PAGE_VOICE_CALL, args);
    }

    /** Shows the picture of an image message: the local file when there is one, else the uploaded image. */
    public static void openImagePreview(Activity activity, ChatMsgAdapter adapter, ChatMsgEntityForUI msg) {
        if (activity == null || msg == null || msg.msgExtInfo == null) {
            return;
        }
        MediaMsgBusinessExt media = msg.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);
        String url = msg.getMediaFilePath();
        if (TextUtils.isEmpty(url) && media != null) {
            url = media.cloudFileName;
        }
        openPhoto(activity, url);
    }

    /** Shows a media message: its picture, or for a video its cover. */
    public static void openMediaPreview(Activity activity, ChatMsgAdapter adapter, ChatMsgEntityForUI msg) {
        if (activity == null || msg == null || msg.msgExtInfo == null) {
            return;
        }
        MediaMsgBusinessExt media = msg.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);
        if (media == null) {
            return;
        }
        String url = media.duration > 0 ? media.thumbnail : msg.getMediaFilePath();
        if (TextUtils.isEmpty(url)) {
            url = media.cloudFileName;
        }
        openPhoto(activity, url);
    }

    private static void openPhoto(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PhotoInfo photo = new PhotoInfo();
        photo.url = url;
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_data", photos);
        bundle.putInt("current_index", 0);
        FARouterManager.getInstance().startActivity(activity, PAGE_PHOTO_GALLERY, bundle);
    }
}

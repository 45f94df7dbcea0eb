/*
 * Hosts a one-to-one or group chat screen (chatType 0 or 1, inherited) and wires it from many
 * feature delegates. onCreateView picks a half- or full-screen layout and sizes the content. Once
 * login is confirmed, onViewCreated runs initDelegates and then applyArguments, which hands the
 * arguments bundle to the delegates and starts the group-detail or sender-info request and the
 * star-status query. User actions and list callbacks are relayed to the delegates, mostly the
 * list, keyboard, title and privilege ones, behind null checks, so calls made before setup do
 * nothing. The gift store, gift service, label and live-preview components are not registered with
 * the DelegateManager, so the fragment's lifecycle methods forward to them by hand, while
 * event-bus handlers react to user status, group, label, web, message-info and receiver events.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftServiceApi;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftStoreApi;
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.facade.LabelSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.information.delegate.LabelDelegate;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.event.LabelChangedEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.groupchat.GroupInviteController;
import com.zaltatro.dorvatia.allinone.watch.groupchat.GroupSenderInfoPool;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.MessageInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ReceiverEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.SenderListEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgAbilityChecker;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgEventListener;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.StatusListener;
import com.zaltatro.dorvatia.modul.information.songsheet.InformationLabelApi;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.sync.MsgSeqProvider;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.groupchat.GroupChatApi;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

import java.util.List;

import org.json.JSONObject;

@PageInfoAnnotation(id = 772429549)
public class PrivateChatFragment extends ChatBaseFragment2 implements StatusListener, MsgEventListener {

    /**
     * Owns the message list: every send method and every list reload goes through it, and
     * isLoading reads its newer-page loading state.
     */
    private PrivateChatDelegate chatListDelegate;
    private GiftSendDelegate giftSendDelegate;
    private PrivateChatKeyboardDelegate keyboardDelegate;
    private TitleDelegate titleDelegate;
    private PrivilegeDelegate privilegeDelegate;
    /**
     * Opens the privilege web dialog whose URL openPrivilegePage and onStop3 build; initDelegates
     * creates it unconditionally, so those methods call it without a null check.
     */
    private FollowDialogPresenter webLauncherDelegate;
    private LiveRoomTipPresenter chatInfoDelegate;
    private DangerTipPresenter safeTipsDelegate;
    /**
     * Created only when CoreProvider.isKugouApp() is true, so it stays null otherwise and every
     * use checks it.
     */
    private LabelDelegate labelDelegate;
    /**
     * Kept across initDelegates calls: it is created only while null, and the user-status rebuild
     * does not release it.
     */
    private LivePreviewDelegate livePreviewDelegate;
    private ChatBubbleTip sideBarDelegate;
    /**
     * Neither gift component is added to the DelegateManager; onStart, onResume, onPause, onStop
     * and onDestroy forward lifecycle to them directly, and the user-status rebuild destroys and
     * recreates them.
     */
    private C2cGiftStoreApi c2cGiftStore;
    private C2cGiftServiceApi c2cGiftService;
    private GroupInviteController groupChatDelegate;
    private CommonWebViewDialog webDialog;
    private View rootView, contentView, footerView;
    /**
     * Last known soft-keyboard height, in the same units as the screen metrics it is subtracted
     * from. initViews seeds it from preferences, and onStatusChanged replaces it only with a
     * different positive value, so it survives the keyboard closing.
     */
    private int keyboardHeight = 0;
    /**
     * Read from "target_kugouid" (0 when absent) in both initDelegates and applyArguments; the
     * first read matters because the live-preview check in initDelegates compares against it
     * before applyArguments runs.
     */
    private long targetKugouId;
    private boolean paused;
    /**
     * Set only by the reply to queryStarStatus in one-to-one chats and false until then; it gates
     * the extra report in the ReceiverEvent handler.
     */
    private boolean targetStar;
    /**
     * Stays 1 in the code shown; it is passed as the gift store's source and matched against
     * MessageInfoEvent.subType.
     */
    private int targetType = 1;
    private int subType;
    /**
     * Set in applyArguments: -1 without arguments, otherwise getInt's default of 0 when the key is
     * missing. Values 8, 12 and 13 skip follow-state title updates, and 8 and 12 skip sender-info
     * handling.
     */
    private int listType;
    /**
     * Created lazily on the main looper by forceUpdate or loadGroupDetail; onDestroy drops all of
     * its pending callbacks.
     */
    private Handler mainHandler;

    /**
     * The bundle is attached before any lifecycle call, so getArguments already holds the list
     * type, sub type, target_kugouid and the keys the delegates read when onCreateView runs.
     */
    public static Fragment newInstance(Bundle bundle) {
        PrivateChatFragment fragment = new PrivateChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releasing and nulling the lazily made dialog lets a recreated view build a fresh one on
        // the next GetCommonWebUrlEvent.
        if (webDialog != null) {
            webDialog.release();
            webDialog = null;
        }

        AppLog.d("PrivateChatFragment", "onDestroyView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes;
        // Live-room and half-page modes share the half-screen layout; both layouts must contain
        // the ids that initViews and initDelegates look up.
        if (isLiveRoomMode() || isHalfPageMode()) {
            layoutRes = ResourceIds.LayoutRes.private_chat_half_screen;
        } else {
            layoutRes = ResourceIds.LayoutRes.private_chat_full_screen;
        }
        View view = inflater.inflate(layoutRes, container, false);
        // initViews only caches views and sizes the content; the delegates are built later in
        // onViewCreated, after login is checked.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the user id is still missing although a kugou id exists: fetch it before setting up
        if (CoreProvider.isDorvatiaMode() && GlobalUser.getKugouId() > 0 && GlobalUser.getUserId() <= 0) {
            // The callback repeats the else branch, so setup waits for the user-info reply. Until
            // it arrives no delegates exist, and every null-guarded method is a no-op.
            GlobalUser.requestUserInfo(getActivity(), new AccountAdapter.UserInfoCallback() {
                @Override
                public void onUserInfoUpdated() {
                    if (!GlobalUser.isLoggedIn()) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    // initDelegates must run before applyArguments, which passes the bundle only
                    // to delegates that are already non-null.
                    initDelegates(view);
                    applyArguments();
                }
            });
        } else {
            if (!GlobalUser.isLoggedIn()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            initDelegates(view);
            applyArguments();
        }

        // Requested on every view creation, whatever the chat type.
        GroupConfigManager.Companion.getInstance().requestConfig();
    }

    private void initViews(View view) {
        Context context = view.getContext();
        rootView = view;
        // The key is read exactly as spelled. When nothing was stored, the value is 0 and
        // updateContentHeight bounds the half page by the 100 dp margin alone.
        keyboardHeight = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_moblie_liveroom_keyboard_height", 0);
        contentView = view.findViewById(ResourceIds.IdRes.chat_content);
        footerView = view.findViewById(ResourceIds.IdRes.chat_footer);
        updateContentHeight(context);
    }

    /**
     * Example in half-page mode: screen 2000, 100 dp = 300 px, status bar 60, navigation bar 120,
     * keyboard 800 gives min(2000 - 300, 2000 - 60 - 120 - 800 - 300) = min(1700, 720) = 720 as
     * the content height. Full-screen mode only sets background colors.
     */
    private void updateContentHeight(Context context) {
        if (contentView == null || context == null) {
            return;
        }

        if (isHalfPageMode()) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            int maxHeight = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dip2px(context, 100f);
            if (keyboardHeight > 0) {
                int screenHeight = DisplayUtils.getScreenHeight(getActivity());
                int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
                int bottomBarHeight = DisplayUtils.getNavigationBarHeight(getContext());

                // A screen height of 0 or less skips the keyboard bound and keeps the plain margin
                // limit.
                if (screenHeight > 0) {
                    maxHeight = Math.min(maxHeight, screenHeight - statusBarHeight - bottomBarHeight - keyboardHeight - DisplayUtils.dip2px(context, 100f));
                }
            }
            // A non-positive result leaves the existing layout height as it is.
            if (maxHeight > 0) {
                params.height = maxHeight;
                AppLog.verboseFormat("PrivateChatFragment", "updateContentHeight, height = %d", maxHeight);
            }
        } else {
            // The footer gets the chat background only when the jump source is a live-room source;
            // the content view gets it in every full-screen case.
            if (ChatNavigator.isLiveRoomSource(getJumpSource())) {
                footerView.setBackgroundColor(getResources().getColor(ResourceIds.ColorIds.chat_background));
            }
            contentView.setBackgroundColor(getResources().getColor(ResourceIds.ColorIds.chat_background));
        }
    }

    private void applyArguments() {
        // The chat factory's config is refreshed first, before any delegate reads arguments.
        ChatFactoryProvider.getFactory().refreshConfig();
        listType = -1;
        if (getArguments() != null) {
            listType = getArguments().getInt("key_im_msg_list_type");
            subType = getArguments().getInt("key_chat_sub_type");
        }
        // chatType 1 is a group chat, whose title and input state come from the group detail.
        // Other types request the target's sender info, and onSenderInfoLoaded later sets the
        // title.
        if (chatType == 1) {
            loadGroupDetail();
        } else {
            requestSenderInfo();
        }
        // Shows targetNickname at once; a later group detail or sender info reply overwrites it.
        setTitle(targetNickname);
        if (titleDelegate != null) {
            titleDelegate.initFromBundle(getArguments(), listType);
        }
        if (chatListDelegate != null) {
            chatListDelegate.onBundleArgs(getArguments());
        }
        if (chatInfoDelegate != null) {
            chatInfoDelegate.loadTargetInfo(getArguments());
        }
        if (keyboardDelegate != null) {
            keyboardDelegate.restoreState(getArguments());
        }
        if (c2cGiftStore != null) {
            c2cGiftStore.setArguments(getArguments());
        }
        if (safeTipsDelegate != null) {
            safeTipsDelegate.loadTargetInfo(getArguments());
        }
        if (labelDelegate != null) {
            labelDelegate.restoreState(getArguments());
        }
        if (livePreviewDelegate != null) {
            livePreviewDelegate.restoreState(getArguments());
        }
        if (groupChatDelegate != null) {
            groupChatDelegate.restoreFromBundle(getArguments());
        }
        // The star query runs after the delegates have their arguments; it affects only the
        // ReceiverEvent handler.
        queryStarStatus();

        // Re-read here as well, so the field is current after the user-status rebuild too.
        if (getArguments() != null) {
            targetKugouId = getArguments().getLong("target_kugouid", 0);
        }
    }

    private void queryStarStatus() {
        // Only one-to-one chats (chatType 0) ask. Failures and network errors leave targetStar as
        // it was.
        if (chatType == 0) {
            CallbackStarApi.instance.requestRicherTargetStart(
                    new JsonObjectCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            if (json == null) {
                                return;
                            }

                            // True only when the reply's targetStar is exactly 1; a missing field
                            // reads as 0, giving false.
                            targetStar = (json.optInt("targetStar") == 1);
                        }

                        @Override
                        public void onFail(Integer errorCode, String message) {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });
        }
    }

    private void setTitle(String title) {
        // Type 0 is the private-chat title; group titles pass the member count as the type through
        // applyGroupDetail.
        setTitleAndType(title, 0);
    }

    private void setTitleAndType(String title, int type) {
        if (titleDelegate != null) {
            titleDelegate.setTitle(title, type);
        }
    }

    private void initDelegates(View view) {
        // Runs from onViewCreated and again from the user-status handler after clearDelegates.
        // Each call builds new instances, except that livePreviewDelegate is kept when non-null.
        DelegateManager delegateManager = getDelegateManager();
        // The keyboard delegate is registered first, so it comes first in the manager's list.
        keyboardDelegate = new PrivateChatKeyboardDelegate(getActivity(), this);
        keyboardDelegate.bindView(view);
        delegateManager.addDelegate(keyboardDelegate);

        // the page id of this fragment
        chatListDelegate = new PrivateChatDelegate(getActivity(), this, 772429549);
        // This local shadows the contentView field; both point at chat_content. The list delegate
        // is made with the same page id as the class's @PageInfoAnnotation, so change both
        // together.
        View contentView = view.findViewById(ResourceIds.IdRes.chat_content);
        chatListDelegate.bindView(contentView);
        delegateManager.addDelegate(chatListDelegate);

        titleDelegate = new TitleDelegate(getActivity(), this);
        titleDelegate.bindView(view);
        delegateManager.addDelegate(titleDelegate);

        groupChatDelegate = new GroupInviteController(getActivity(), this);
        delegateManager.addDelegate(groupChatDelegate);

        // The store is used below without a null check, unlike the service, whose creation may
        // return null.
        c2cGiftStore = FAImMainSdkWrapper.getInstance().createC2cGiftStore(getActivity(), jumpSource);
        c2cGiftStore.setSource(targetType);
        c2cGiftStore.bindView(view);

        c2cGiftService = FAImMainSdkWrapper.getInstance().createC2cGiftService(getActivity(), jumpSource);
        // Every later use of the gift service checks for null, since the wrapper may not supply
        // one.
        if (c2cGiftService != null) {
            c2cGiftService.bindTipView(view.findViewById(ResourceIds.IdRes.gift_anim_view));
            c2cGiftService.attachRenderViews((ViewGroup) view.findViewById(ResourceIds.IdRes.gift_container));
        }

        // The privilege delegate exists only for isKugouApp or when MsgAbilityChecker enables it.
        // Without it, checkPrivilege returns null and isPrivilegeAvailable returns true.
        if (CoreProvider.isKugouApp() || MsgAbilityChecker.isPrivilegeEnabled()) {
            privilegeDelegate = new PrivilegeDelegate(getActivity(), this, getArguments());
            privilegeDelegate.bindView(view.findViewById(ResourceIds.IdRes.privilege_layout));
            delegateManager.addDelegate(privilegeDelegate);
        }

        giftSendDelegate = new GiftSendDelegate(getActivity(), this, jumpSource);
        delegateManager.addDelegate(giftSendDelegate);

        webLauncherDelegate = new FollowDialogPresenter(getActivity(), this);
        delegateManager.addDelegate(webLauncherDelegate);

        chatInfoDelegate = new LiveRoomTipPresenter(getActivity(), this);
        chatInfoDelegate.attachView(view.findViewById(ResourceIds.IdRes.live_tip_layout));
        delegateManager.addDelegate(chatInfoDelegate);

        // The bubble tip exists only in full-screen mode, so setUserFrom has to check for null.
        if (!isLiveRoomMode() && !isHalfPageMode()) {
            sideBarDelegate = new ChatBubbleTip(getActivity(), this);
            sideBarDelegate.bindView(view.findViewById(ResourceIds.IdRes.bubble_tip_layout));
            delegateManager.addDelegate(sideBarDelegate);
        }

        safeTipsDelegate = new DangerTipPresenter(getActivity(), this);
        safeTipsDelegate.bindView(view.findViewById(ResourceIds.IdRes.danger_tip_layout));
        delegateManager.addDelegate(safeTipsDelegate);

        // Read here because the live-preview condition below compares against it before
        // applyArguments runs.
        if (getArguments() != null) {
            targetKugouId = getArguments().getLong("target_kugouid", 0);
        }

        if (CoreProvider.isKugouApp()) {
            labelDelegate = LabelSdkFacade.getInstance().createLabelDelegate(getActivity(), 0);

            // Preview needs all of: the feature flag on, no live broadcast running, a target other
            // than the kugou id cached by LiveRoomInOneStaticCache, no floating service,
            // full-screen mode, and a jump source other than 7 or 8.
            if (FAConstant.isImLivePreviewEnabled() && !FAImMainSdkWrapper.getInstance().isBeginLive()
                    && LiveRoomInOneStaticCache.getKugouId2() != targetKugouId
                    && !FAImMainSdkWrapper.getInstance().isRunningFloatService()
                    && !isLiveRoomMode() && !isHalfPageMode()
                    && jumpSource != 7 && jumpSource != 8) {
                if (livePreviewDelegate == null) {
                    livePreviewDelegate = ChatSdkFacade.getInstance().createLivePreviewDelegate(getActivity(), this);
                    livePreviewDelegate.bindView(view);
                }
            }
        }
    }

    @Override
    public void onStatusChanged(boolean showing, int keyboardHeight) {
        AppLog.verboseFormat("PrivateChatFragment", "onKeyboardStateChanged, isKeyBoardShow = %s", showing);
        if (this.keyboardHeight != keyboardHeight && keyboardHeight > 0) {
            this.keyboardHeight = keyboardHeight;
            updateContentHeight(getContext());
        }
        if (keyboardDelegate != null) {
            keyboardDelegate.onKeyboardChanged(showing, keyboardHeight);
        }

        if (chatListDelegate != null) {
            chatListDelegate.onKeyboardChanged(showing, keyboardHeight);
        }
    }

    @Override
    public void sendCustomMsg(String url) {
        super.sendCustomMsg(url);
        if (chatListDelegate != null) {
            // Each send passes the signed-in user's kugou id as sender and targetKugouId as
            // receiver. chatType is passed only for custom, text and image messages.
            chatListDelegate.sendCustomMsg(chatType, GlobalUser.getKugouId(), targetKugouId, url);
        }
    }

    @Override
    public void sendText(String text) {
        if (chatListDelegate != null) {
            chatListDelegate.sendTextMsg(chatType, GlobalUser.getKugouId(), targetKugouId, text);
        }
    }

    @Override
    public void showGiftPanel() {
        // Nothing opens until sender info has loaded; the room id fills both of the last two
        // arguments.
        SenderInfo senderInfo = getSenderInfo();
        if (c2cGiftStore != null && senderInfo != null) {
            c2cGiftStore.showGiftPanel(senderInfo.getNickName(), senderInfo.getUserLogo(), senderInfo.getKugouId(), senderInfo.getUserId(), senderInfo.getRoomId(), senderInfo.getRoomId());
        }
    }

    @Override
    public void sendMediaMsg(String originPath, int type) {
        super.sendMediaMsg(originPath, type);
        if (chatListDelegate != null) {
            chatListDelegate.sendMediaMsg(GlobalUser.getKugouId(), targetKugouId, originPath, type);
        }
    }

    @Override
    public void sendShortMsg(long orderId, String cover, String typeName) {
        super.sendShortMsg(orderId, cover, typeName);
        // orderId reaches only super. The list delegate takes the chat source from the keyboard
        // delegate, so both delegates must exist.
        if (chatListDelegate != null && keyboardDelegate != null) {
            chatListDelegate.sendShortMsg(targetKugouId, keyboardDelegate.getChatSource(), cover, typeName);
        }
    }

    @Override
    public void sendImageMsg(String originPath, int width, int height) {
        super.sendImageMsg(originPath, width, height);
        if (chatListDelegate != null) {
            chatListDelegate.sendImageMsg(chatType, GlobalUser.getKugouId(), targetKugouId, originPath, width, height);
        }
    }

    @Override
    public void sendVideoMsg(String originPath, int messageType, String firstFrame, int width, int height) {
        super.sendVideoMsg(originPath, messageType, firstFrame, width, height);
        if (chatListDelegate != null) {
            chatListDelegate.sendVideoMsg(GlobalUser.getKugouId(), targetKugouId, originPath, messageType, firstFrame, width, height);
        }
    }

    @Override
    public void updateInputState(int type) {
        if (keyboardDelegate != null) {
            keyboardDelegate.updateGroupStatus(type);
        }
    }

    @Override
    public void disableTitleMenu() {
        if (titleDelegate != null) {
            titleDelegate.disableMenu();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (keyboardDelegate != null) {
            keyboardDelegate.hideKeyboard();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Once the keyboard delegate exists, its answer is returned and super is not consulted.
        if (keyboardDelegate != null) {
            return keyboardDelegate.handleBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (chatListDelegate != null) {
            chatListDelegate.scrollToPosition(0);
        }
    }

    @Override
    public void closePage() {
        // The keyboard is hidden before super closes the page, so it does not stay up over the
        // next screen.
        if (keyboardDelegate != null) {
            keyboardDelegate.hideKeyboard();
        }
        super.closePage();
    }

    @Override
    public boolean isLoading() {
        // Used as the gate for the privilege and gift actions below; false before the list
        // delegate exists.
        if (chatListDelegate != null) {
            return chatListDelegate.isNewerLoading();
        }
        return false;
    }

    @Override
    public int getJumpSource() {
        return jumpSource;
    }

    /** The chat is shown inside a live room (fx or ys room). */
    private boolean isLiveRoomMode() {
        return ChatNavigator.isLiveRoomSource(jumpSource);
    }

    @Override
    public void onStart2() {
        // Reopens the gift panel only when the keyboard delegate reports it enabled and sender
        // info is present.
        if (keyboardDelegate != null && c2cGiftStore != null && keyboardDelegate.isGiftPanelEnabled()) {
            SenderInfo senderInfo = getSenderInfo();
            if (senderInfo != null) {
                c2cGiftStore.showGiftPanel(senderInfo.getNickName(), senderInfo.getUserLogo(), senderInfo.getKugouId(), senderInfo.getUserId(), senderInfo.getRoomId(), senderInfo.getRoomId());
            }
        }
    }

    @Override
    public void openPrivilegePage() {
        // While newer rows are still loading, a toast asks to retry later and nothing opens.
        if (isLoading()) {
            FxToast.c(getContext(), "加载中，请稍后再试");
            return;
        }

        // A true result means the privilege delegate consumed the click, so no page opens.
        if (privilegeDelegate != null && privilegeDelegate.interceptClick()) {
            return;
        }

        // An empty config value falls back to the H5 host plus the fixed task-page path.
        String privilegeUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.IM_TASK_URL);
        if (TextUtils.isEmpty(privilegeUrl)) {
            privilegeUrl = AppConfig.getH5Host() + "/cterm/im_task/m/views/index.html";
        }

        // Appends "/privilege?" and then overlay, type, gravity, width, height and enterType
        // pairs, each ending with "&". With jump source 5 the string ends
        // "height=90&enterType=5&".
        StringBuilder builder = new StringBuilder();
        builder.append(privilegeUrl);
        builder.append("/privilege?");
        builder.append("overlay=0&");
        builder.append("type=half&");
        builder.append("gravity=bottom&");
        builder.append("width=100&");
        builder.append("height=90&");
        builder.append("enterType=").append(getJumpSource()).append("&");

        // Sender info may still be null here; the dialog receives it as is, together with the
        // list's active state.
        webLauncherDelegate.showWebDialog(getSenderInfo(), isChatListActive(), builder.toString());
    }

    @Override
    public void sendLabelGift(long kugouId, String label) {
        if (isLoading()) {
            FxToast.c(getContext(), "加载中，请稍后再试");
            return;
        }

        if (privilegeDelegate != null && privilegeDelegate.interceptClick()) {
            return;
        }

        // Runs the same loading and privilege gates as openPrivilegePage before sending.
        giftSendDelegate.sendLabelGift(kugouId, label);
    }

    @Override
    public void sendGiftById(long kugouId, int giftId) {
        if (isLoading()) {
            FxToast.c(getContext(), "加载中，请稍后再试");
            return;
        }

        if (privilegeDelegate != null && privilegeDelegate.interceptClick()) {
            return;
        }

        // The gift goes to the given kugou id, which may differ from targetKugouId, with the
        // list's active state.
        giftSendDelegate.sendGiftById(kugouId, isChatListActive(), giftId);
    }

    @Override
    public void onStop3() {
        // Runs the same gates as openPrivilegePage; the URL differs only in putting "?" straight
        // after the base instead of "/privilege?".
        if (isLoading()) {
            FxToast.c(getContext(), "加载中，请稍后再试");
            return;
        }

        if (privilegeDelegate != null && privilegeDelegate.interceptClick()) {
            return;
        }

        String privilegeUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.IM_TASK_URL);
        if (TextUtils.isEmpty(privilegeUrl)) {
            privilegeUrl = AppConfig.getH5Host() + "/cterm/im_task/m/views/index.html";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(privilegeUrl);
        builder.append("?");
        builder.append("overlay=0&");
        builder.append("type=half&");
        builder.append("gravity=bottom&");
        builder.append("width=100&");
        builder.append("height=90&");
        builder.append("enterType=").append(getJumpSource()).append("&");

        webLauncherDelegate.showWebDialog(getSenderInfo(), isChatListActive(), builder.toString());
    }

    @Override
    public void onPanelOpened() {
        if (keyboardDelegate != null) {
            // Opening a panel tells the keyboard delegate; closing resets its input mode.
            keyboardDelegate.onPanelShown();
        }
    }

    @Override
    public void onPanelClosed() {
        if (keyboardDelegate != null) {
            keyboardDelegate.resetInputMode();
        }
    }

    @Override
    public void updateLabels(List<LabelEntity> presetLabels, List<LabelEntity> ossLabels, boolean saved, int saveFlag) {
        if (labelDelegate != null) {
            // The dialog gets the target's nickname plus the flags and both label lists as
            // received.
            labelDelegate.onLabelsLoaded(getLabelTarget(), saveFlag, presetLabels, ossLabels, saved);
        }
    }

    /** The chat list reports the intimacy with the target; the title shows it and privileges follow it. */
    public void onIntimacyChanged(long intimacy) {
        if (titleDelegate != null) {
            titleDelegate.setIntimacy(intimacy);
        }
        if (privilegeDelegate != null) {
            privilegeDelegate.setIntimacy(intimacy);
        }
    }

    /**
     * The chat type (0 one-to-one, 1 group) the message list adapter is built for. It is read
     * from the arguments in onCreate, before the list delegate has its own bundle.
     */
    public int getAdapterConfig() {
        return chatType;
    }

    /** The chat list reports the do-not-disturb limit of the target (1 on); the title shows it. */
    public void onIntimacyLimit(int limitType) {
        if (titleDelegate != null) {
            titleDelegate.setLimitType(limitType);
        }
    }

    /** The chat list reports a new follow state of the target; the title shows it and privileges follow it. */
    public void onFollowTypeChanged(int followState) {
        if (titleDelegate != null) {
            titleDelegate.setFollowState(followState);
        }
        if (privilegeDelegate != null) {
            privilegeDelegate.setFollowState(followState);
        }
    }

    /**
     * True when the emoticon or more panel is open; false before the keyboard delegate exists.
     */
    public boolean isPanelShowing() {
        return keyboardDelegate != null
                && (keyboardDelegate.isEmoticonPanelShowing() || keyboardDelegate.isMorePanelShowing());
    }

    public void hidePanel() {
        // Closing goes through onPanelClosed, which only resets the keyboard's input mode.
        onPanelClosed();
    }

    /** The sender info of the chat target, or of a group member for any other id. */
    public SenderInfo getSenderInfoById(long kugouId) {
        if (kugouId == getTargetKugouId()) {
            return getSenderInfo();
        }
        return getGroupSenderInfo(kugouId);
    }

    /** The label dialog names the chat target by its shown nickname. */
    private String getLabelTarget() {
        return getTargetNickName();
    }

    /** The label dialog's second value is the target's gender (0 until sender info has loaded). */
    private int getLabelExtra() {
        return getTargetSex();
    }

    /** The chat's rows read this as the sender's avatar URL: the sender's logo, as getUserLogo gives it. */
    public String getNickname(long kugouId) {
        return getUserLogo(kugouId);
    }

    @Override
    public void setPanelState(int state) {
        if (keyboardDelegate != null) {
            keyboardDelegate.setPanelState(state);
        }
    }

    @Override
    public void resetInput() {
        // The text is cleared before the input mode is reset, after super has run.
        super.resetInput();
        if (keyboardDelegate != null) {
            keyboardDelegate.clearInput();
            keyboardDelegate.resetInputMode();
        }
    }

    @Override
    public void clearSenderInfo() {
        // Passing null clears the list delegate's sender info; onSenderInfoLoaded later sets it
        // again.
        notifySenderInfo(null);
    }

    @Override
    public Pair<Boolean, String> checkPrivilege(int chatType, boolean isRecovery) {
        if (privilegeDelegate != null) {
            // Returns null when there is no privilege delegate, so callers must handle null.
            return privilegeDelegate.checkPrivilege(chatType, isRecovery);
        }
        return null;
    }

    @Override
    public boolean isPrivilegeAvailable() {
        if (privilegeDelegate != null) {
            return privilegeDelegate.isPrivilegeAvailable();
        }
        // With no privilege delegate, privileges count as available.
        return true;
    }

    public boolean isChatListActive() {
        if (chatListDelegate != null) {
            return chatListDelegate.isActive();
        }
        // False before the list delegate exists; this value also goes to the web dialog and gift
        // sends.
        return false;
    }

    /** The privilege page was confirmed: the privileges may have changed. */
    @Override
    public void onWebDialogConfirm() {
        refreshPrivilege();
    }

    /** The privilege page was cancelled: the keyboard comes back as after any cancel. */
    @Override
    public void onWebDialogCancel() {
        onCancelled();
    }

    @Override
    public void onCancelled() {
        if (keyboardDelegate != null) {
            // The input comes back after a 500 ms delay instead of at once.
            keyboardDelegate.showInputDelayed(500L);
        }
    }

    @Override
    public void sendCard(ChatCardEntity entity) {
        // Only the card's safeTips is used: a non-empty value shows the danger tip, and anything
        // else does nothing.
        if (safeTipsDelegate == null || entity == null || TextUtils.isEmpty(entity.safeTips)) {
            return;
        }
        safeTipsDelegate.showDangerTips(entity.safeTips);
    }

    @Override
    public void showGiftMessage(String content) {
        // Empty content is dropped before it reaches the gift service.
        if (!TextUtils.isEmpty(content) && c2cGiftService != null) {
            c2cGiftService.onGiftJsonReceived(content);
        }
    }

    @Override
    public boolean isTypeSupported(int giftId) {
        if (c2cGiftService != null) {
            // Answers with the service's downloading-animation state for the gift id; false
            // without a service.
            return c2cGiftService.hasDownloadingAnimation(giftId);
        }
        return false;
    }

    @Override
    public void refreshPrivilege() {
        if (privilegeDelegate != null) {
            privilegeDelegate.refreshPrivilege();
        }
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        if (titleDelegate != null) {
            titleDelegate.setUnreadCount(unreadCount);
        }
    }

    @Override
    public void setFollowCount(long followCount) {
        if (titleDelegate != null) {
            titleDelegate.setFollowCount(followCount);
        }
    }

    @Override
    public void setMsgNotNotice(boolean msgNotNotice) {
        if (titleDelegate != null) {
            // true maps to limit type 1 and false to 0, the same field onIntimacyLimit sets.
            titleDelegate.setLimitType(msgNotNotice ? 1 : 0);
        }
    }

    @Override
    public void setUserFrom(int userFrom) {
        if (titleDelegate != null) {
            titleDelegate.setUserFrom(userFrom);
        }
        // The bubble tip is null in live-room and half-page modes.
        if (sideBarDelegate != null) {
            sideBarDelegate.setUserFrom(userFrom);
        }
    }

    @Override
    public void updateLiveInfo(int imVoice, int imVideo, int publicScreen, int openedMic, String nickname) {
        if (chatInfoDelegate != null) {
            chatInfoDelegate.updateLiveInfo(imVoice, imVideo, publicScreen, openedMic, nickname);
        }
    }

    @Override
    public void updateLiveStatus(long roomId, int starLevel, int status) {
        // The list delegate hears the live status first, then the keyboard delegate.
        if (chatListDelegate != null) {
            chatListDelegate.updateLiveStatus(roomId, starLevel, status);
        }
        if (keyboardDelegate != null) {
            keyboardDelegate.updateLiveStatus(roomId, starLevel, status);
        }
    }

    @Override
    public void refreshChatList() {
        if (chatListDelegate != null) {
            chatListDelegate.refresh();
        }
    }

    /** The list asks for the next page: reloads from the newest page. */
    public void onLoadMore() {
        refreshChatList();
    }

    /** A tip asks to go back to the newest row (index 0). */
    public void onTopReached() {
        if (chatListDelegate != null) {
            chatListDelegate.scrollToPosition(0);
        }
    }

    /** A tip asks for a load: the list is reloaded. */
    public void onBottomReached() {
        refreshChatList();
    }

    /** Reloads the list of the session after a failed send, when it is still this chat. */
    public void onRetryLoad(long groupId, String sessionKey) {
        // groupId and sessionKey are only logged; the privilege refresh runs before the list
        // reload.
        AppLog.d("PrivateChatFragment", "onRetryLoad, groupId = " + groupId + ", session = " + sessionKey);
        refreshPrivilege();
        refreshChatList();
    }

    /** A list view event; 3 (voice call accepted) and the others reload the list. */
    public void onViewEvent(int event) {
        AppLog.d("PrivateChatFragment", "onViewEvent, event = " + event);
        // The event value is only logged; every value reloads the list.
        refreshChatList();
    }

    /** The list content changed: keep the newest row in view. */
    public void onListChanged() {
        if (chatListDelegate != null) {
            // Scrolls only when the list delegate judges the top row visible.
            chatListDelegate.scrollToTopIfVisible();
        }
    }

    /** The list is ready or asked to be pulled again: reload it. */
    public void onPullRefresh() {
        refreshChatList();
    }

    /** Reloads the list after delayMs (milliseconds). */
    public void forceUpdate(long delayMs) {
        // Each call posts its own reload: forceUpdate(300) called twice reloads twice, about 300
        // ms after each call, unless onDestroy removes them first.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshChatList();
            }
        }, delayMs);
    }

    @Override
    protected void onFollowStateChanged(long targetUserId) {
        // These list types and sub types keep the title's follow state unchanged.
        if (listType == 8 || listType == 12 || listType == 13) {
            return;
        }
        if (subType == 1 || subType == 2) {
            return;
        }
        // followType is inherited state, read after the base class handled the change.
        if (titleDelegate != null) {
            titleDelegate.setFollowState(followType);
        }
    }

    protected void loadGroupDetail() {
        // Not logged in or no valid group id (0 or less): nothing is loaded.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }

        if (groupId <= 0) {
            return;
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // read the cached detail off the main thread, then refresh it from the server
        postTask(new Runnable() {
            @Override
            public void run() {
                // The cached detail may be null; applyGroupDetail returns early on null.
                final GroupDetailEntity groupDetail = MsgCenterDataStore.getGroupDetail(groupId);
                // The result is posted to the main looper before the field and views are touched.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PrivateChatFragment.this.groupDetail = groupDetail;
                        applyGroupDetail(PrivateChatFragment.this.groupDetail);

                        // The server request starts only after the cached detail is applied, so
                        // cached values show first and the reply overwrites them.
                        GroupChatApi.INSTANCE.getGroupDetail(groupId, new ObjectCallback<GroupDetailEntity>(){

                            @Override
                            public void onSuccess(GroupDetailEntity object) {
                                handleLoadedGroupDetail(object);
                            }

                            @Override
                            public void onNetworkError() {
                                // A network error goes through onFail with -1, which does nothing,
                                // so the cached detail stays in place.
                                onFail(-1, "");
                            }

                            @Override
                            public void onFail(Integer errorCode, String message) {
                            }

                            public void handleLoadedGroupDetail(GroupDetailEntity groupDetailEntity) {
                                // The reply may arrive after the page is gone; it is dropped then.
                                if (isPageDestroyed() || isDetached()) {
                                    return;
                                }
                                if (groupDetailEntity != null) {
                                    // The group's times go to MsgSeqProvider before the detail is
                                    // stored and shown.
                                    MsgSeqProvider.updateGroupTimes(groupDetailEntity.getTimes());

                                    PrivateChatFragment.this.groupDetail = groupDetailEntity;
                                    applyGroupDetail(PrivateChatFragment.this.groupDetail);
                                    // Other subscribers learn of the new detail through the event
                                    // bus.
                                    EventBus2.getDefault().post(GroupInfoUpdateEvent.Companion.createGroupDetailUpdate(groupDetailEntity));
                                    if (groupChatDelegate!= null) {
                                        groupChatDelegate.showInviteNotice();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    protected void applyGroupDetail(GroupDetailEntity groupDetail) {
        // Ignores null details, calls before the view exists and non-group chats.
        if (groupDetail== null || rootView == null || chatType != 1) {
            return;
        }

        // The member count is passed as the title type, which private chats set to 0.
        setTitleAndType(groupDetail.getGroupName(), groupDetail.getGroupMemberSize());
        setMsgNotNotice(groupDetail.getMsgNotNotice() == 1);
        updateInputState(groupDetail.getStatus());
        // Status 1 also disables the title menu, after the keyboard has received the status.
        if (groupDetail.getStatus()== 1) {
            disableTitleMenu();
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // Ignored when the fragment has no activity.
        if (event == null || getActivity() == null) {
            return;
        }

        // For code 257, the page closes when the signed-in user is now the chat target. Otherwise
        // every delegate is destroyed and built again on the kept root view.
        if (event.code == 257) {
            if (GlobalUser.getKugouId() == targetKugouId) {
                closePage();
            } else {
                // Managed delegates get their destroy callback before the manager forgets them.
                getDelegateManager().dispatchDestroy();
                getDelegateManager().clearDelegates();
                // The unmanaged components are torn down by hand; the live-preview delegate is not
                // released and initDelegates keeps it.
                if (c2cGiftStore != null) {
                    c2cGiftStore.destroy();
                }
                if (c2cGiftService != null) {
                    c2cGiftService.release();
                }
                if (labelDelegate != null) {
                    labelDelegate.release();
                }
                // Rebuilds in the same order as onViewCreated, then requests the group config
                // again.
                initDelegates(rootView);
                applyArguments();

                GroupConfigManager.Companion.getInstance().requestConfig();
            }
        } else if (event.code == 260) {
            // Code 260 finishes the host activity.
            getActivity().finish();
        }
    }

    public void onEventMainThread(final GroupInfoUpdateEvent event) {
        // Needs a key, a detail and a group chat.
        if (event == null || TextUtils.isEmpty(event.getKey()) || event.getGroupDetail() == null || chatType != 1) {
            return;
        }

        // Without a stored detail, the event's own object becomes the stored one, so the name and
        // notice cases then change that object.
        if (groupDetail== null) {
            groupDetail = event.getGroupDetail();
        }

        String key = event.getKey();
        // "groupName" and "msgNotNotice" copy one field, "all" replaces the whole detail, "status"
        // may close the page, and other keys are ignored.
        switch (key) {
            case "groupName":
                groupDetail.setGroupName(event.getGroupDetail().getGroupName());
                applyGroupDetail(groupDetail);
                break;
            case "all":
                groupDetail= event.getGroupDetail();
                applyGroupDetail(groupDetail);
                break;
            case "msgNotNotice":
                groupDetail.setMsgNotNotice(event.getGroupDetail().getMsgNotNotice());
                applyGroupDetail(groupDetail);
                break;
            case "status":
                // Status -1 or 1 closes the page; other statuses leave the stored detail
                // unchanged.
                if (event.getGroupDetail().getStatus() == -1 || event.getGroupDetail().getStatus() == 1) {
                    closePage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSenderInfoLoaded(final SenderInfo senderInfo) {
        // Sub type 1 or 2 returns before any update, and list types 8 and 12 skip the method
        // entirely.
        if (listType != 8 && listType != 12) {
            if (subType == 1 || subType == 2) {
                return;
            }
            if (senderInfo != null) {
                // The list delegate is re-notified only when the logo differs from
                // fallbackNickname, which then holds the new logo, so repeated loads with the same
                // logo don't push again.
                if (!TextUtils.equals(fallbackNickname, senderInfo.getUserLogo())) {
                    fallbackNickname = senderInfo.getUserLogo();
                    notifySenderInfo(senderInfo);
                }
                // The title follows the nickname on every load, even when the logo is unchanged.
                targetNickname = senderInfo.getNickName();
                setTitle(targetNickname);

                // Saving and broadcasting run in a posted task; the SenderListEvent carries a
                // one-element array.
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        MsgCenterDataStore.saveSenderInfo(senderInfo);
                        EventBus2.getDefault().post(new SenderListEvent(new SenderInfo[]{senderInfo}));
                    }
                });
                // Preview refresh happens after the title update, only when the preview exists.
                if (livePreviewDelegate != null) {
                    livePreviewDelegate.refresh();
                }
            }
        }
    }

    @Override
    public int getTitleBarHeight() {
        // 0 before the title delegate exists.
        if (titleDelegate != null) {
            return titleDelegate.getHeight();
        }
        return 0;
    }

    private void notifySenderInfo(SenderInfo senderInfo) {
        if (chatListDelegate != null) {
            chatListDelegate.setSenderInfo(senderInfo);
        }
    }

    public void onEventMainThread(GetCommonWebUrlEvent event) {
        // Requests are ignored when the page is destroyed or hidden, the URL is empty, or the chat
        // sits in a live room.
        if (isPageDestroyed() || event == null || TextUtils.isEmpty(event.url) || isPageHidden() || isLiveRoomMode()) {
            return;
        }

        // The dialog is created once and reused; creation may return null, in which case nothing
        // loads.
        if (webDialog == null) {
            webDialog = FAImMainSdkWrapper.getInstance().createCommonWebViewDialog(getActivity(), false, false);
            if (webDialog != null) {
                webDialog.setSupportedCodes(628, 609);
                webDialog.setListener(new CommonWebViewDialog.Listener() {
                    @Override
                    public boolean shouldIntercept() {
                        // Answers with the page's hidden state at the time the dialog asks.
                        return isPageHidden();
                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onCommand(int type, JSONObject jsonObject, String redirectUrl) {

                    }

                    @Override
                    public void onMessage(Message msg) {
                    }
                });
            }
        }
        // A request that arrives while the dialog is showing or loading is dropped, not queued.
        if (webDialog != null && !webDialog.isShowing() && !webDialog.isLoading()) {
            webDialog.setParams(event.params);
            webDialog.loadUrl(event.url);
        }
    }

    public void onEventMainThread(LabelChangedEvent event) {
        if (isPageDestroyed() || event == null) {
            return;
        }
        // No label lookup when the chat target is the signed-in user.
        if (targetKugouId == GlobalUser.getKugouId()) {
            return;
        }

        // The activity's class is passed along with the target id.
        InformationLabelApi.getOthersLabels(getActivity().getClass(), targetKugouId, new ResponseCallback<OthersLabelEntity>() {
            @Override
            public void onSuccess(OthersLabelEntity entity) {
                handleOthersLabel(entity);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(Integer errorCode, String message) {
            }

            public void handleOthersLabel(OthersLabelEntity entity) {
                // The reply can arrive after destruction, so it is checked again here.
                if (isPageDestroyed()) {
                    return;
                }
                if (entity != null) {
                    if (chatListDelegate != null) {
                        chatListDelegate.updateCardLabels(entity);
                    }
                    if (labelDelegate != null) {
                        labelDelegate.onOthersLabelSaved(getLabelTarget(), getLabelExtra(), entity);
                    }
                }
            }
        });
    }

    public void onEventMainThread(MessageInfoEvent event) {
        if (event == null) {
            return;
        }
        // Only events whose subType equals targetType (1) become short messages.
        if (event.subType == targetType) {
            // msgId is passed as the order id, title as the cover and content as the type name.
            sendShortMsg(event.msgId, event.title, event.content);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forwarded by hand because these components are outside the DelegateManager.
        if (c2cGiftStore != null) {
            c2cGiftStore.markStarted();
        }

        if (labelDelegate != null) {
            labelDelegate.onStart();
        }

        if (livePreviewDelegate != null) {
            livePreviewDelegate.onStart();
        }

        if (c2cGiftService != null) {
            c2cGiftService.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // paused tracks the resumed state, set here and in onPause.
        paused = false;
        if (c2cGiftStore != null) {
            c2cGiftStore.setForeground(true);
        }
        if (labelDelegate != null) {
            labelDelegate.onResume();
        }

        if (c2cGiftService != null) {
            c2cGiftService.onResume();
        }

        if (livePreviewDelegate != null) {
            livePreviewDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
        if (c2cGiftStore != null) {
            c2cGiftStore.setForeground(false);
        }
        if (labelDelegate != null) {
            labelDelegate.onPause();
        }

        if (c2cGiftService != null) {
            c2cGiftService.onPause();
        }

        if (livePreviewDelegate != null) {
            livePreviewDelegate.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (c2cGiftStore != null) {
            c2cGiftStore.markStopped();
        }
        if (labelDelegate != null) {
            labelDelegate.onStop();
        }

        if (c2cGiftService != null) {
            c2cGiftService.onStop();
        }

        if (livePreviewDelegate != null) {
            livePreviewDelegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The unmanaged components are released after super; for group chats, the shared sender
        // pool is emptied too.
        if (c2cGiftStore != null) {
            c2cGiftStore.destroy();
        }
        if (labelDelegate != null) {
            labelDelegate.release();
        }

        if (c2cGiftService != null) {
            c2cGiftService.release();
        }

        if (livePreviewDelegate != null) {
            livePreviewDelegate.release();
        }

        if (chatType == 1) {
            // The pool is a single shared instance, so clearing it affects every user of it.
            GroupSenderInfoPool.Companion.getInstance().clear();
        }

        if (mainHandler != null) {
            // Drops pending forceUpdate reloads and cached-detail posts queued on this handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResult(long msgId, boolean success, Integer retCode, String errorMsg) {

    }

    public void onEventMainThread(ReceiverEvent event) {
        if (event == null) {
            return;
        }

        // Only jump source -124 reports the receiver; the reply is ignored.
        if (jumpSource == -124) {
            CallbackStarApi.instance.reportRicherIm(event.getReceiverKugouId(),
                    new BaseStringCallback() {
                        @Override
                        public void onSuccess(String json) {

                        }

                        @Override
                        public void onFail(Integer errorCode, String message) {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });
        }

        // The star message needs targetStar from queryStarStatus and a loaded user, whose room id
        // is sent along.
        if (targetStar && GlobalUser.getUserInfo() != null) {
            int type;
            // Count 4 maps to type 4, count 1 to 2, count 2 to 3, and anything else to 1; for
            // example, count 3 sends type 1.
            if (event.getCount() == 4) {
                type = 4;
            } else if (event.getCount() == 1) {
                type = 2;
            } else if (event.getCount() == 2) {
                type = 3;
            } else {
                type = 1;
            }

            CallbackStarApi.instance.sendStarImToRicher(event.getMessage(), targetKugouId,
                    GlobalUser.getUserInfo().getRoomId(), type, new JsonObjectCallback() {

                        @Override
                        public void onSuccess(JSONObject json) {

                        }

                        @Override
                        public void onFail(Integer errorCode, String message) {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });
        }
    }
}

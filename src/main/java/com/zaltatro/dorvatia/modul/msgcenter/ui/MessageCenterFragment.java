/*
 * Shows the message-center list, either as a main-frame tab or, when the arguments mark it as the
 * mine center, as a stand-alone page with a back image. A MessageCenterDelegate loads and renders
 * the list and follows the fragment's lifecycle and tab selection. An optional floating chat
 * delegate appears when the square-v2 flag is on and the user is not a guest. Clicks on list items
 * come back through onItemClick, which routes each entity type to its own page; single chats open
 * only after an asynchronous check of the target account. A chat message listener is registered
 * when the view is created and removed again in onDestroy.
 */
package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.chatstate.ChatStateSdk;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.BooleanPairEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.InteractiveHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatContractFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MsgCenterHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MessageCenterDelegate;
import com.zaltatro.dorvatia.allinone.watch.private1v1chat.Private1v1ChatDelete;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.protocol.StarTeamPkProtocol;
import com.zaltatro.dorvatia.modul.msgcenter.callback.MsgCenterCallback;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.FloatChatDelegate;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.push.websocket.WebSocketManager;
import com.zaltatro.dorvatia.router.FARouterManager;

@PageInfoAnnotation(id = 942637497)
public class MessageCenterFragment extends BaseMainFrameFragment implements DynamicCallback, MsgCenterHost, MsgCenterCallback {
    /**
     * Null until initViews runs, which is why each lifecycle override checks it first.
     */
    private MessageCenterDelegate messageDelegate;
    /**
     * Created only when the square-v2 flag is on at view creation. Otherwise it stays null, and
     * onStateChanged cannot show it later.
     */
    private FloatChatDelegate floatDelegate;
    /**
     * Created lazily by the first rule-dialog click (entity type 17); until then, resume and pause
     * skip it.
     */
    private Private1v1ChatDelete privateChatHelper;
    private InteractiveHelper interactiveHelper;
    /**
     * Read from the arguments. True makes the page the mine center: source type -123, a visible
     * back image, and getEventSource returning false.
     */
    private Boolean isMineCenter = false;
    private boolean showTitle = true;//是否显示标题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_message_center_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initViews because showTitle and isMineCenter are passed into
        // the delegate there. Without a bundle, the mine center stays off and the title stays
        // shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isMineCenter = bundle.getBoolean("MINE_MESSAGE_CENTER_FRAGMENT_TAG", false);
            showTitle = bundle.getBoolean("need_show_title", true);
        }
        initViews(view);
        registerChatListener();
        // Created after initViews; openChatEntity opens the chat directly while this is null.
        interactiveHelper = new InteractiveHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (messageDelegate != null) {
            messageDelegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageDelegate != null) {
            messageDelegate.markStarted();
        }
        // Visibility is reported only when the page is neither hidden nor unseen by the user,
        // while markStarted above runs regardless.
        if (!isHidden() && getUserVisibleHint()) {
            if (messageDelegate != null) {
                // BooleanPairEvent is posted only when MobileTabManager says this is not the
                // default tab. It carries true here and false in onPause, together with the
                // tab-or-standalone flag from getEventSource.
                if (!MobileTabManager.isDefaultTab()) {
                    EventBus2.getDefault().post(
                            new BooleanPairEvent(true, this.getEventSource()));
                }
                this.messageDelegate.onVisible();
            }
        }
        if (privateChatHelper != null) {
            privateChatHelper.markStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messageDelegate != null) {
            messageDelegate.markStopped();
        }
        if (!isHidden() && getUserVisibleHint()) {
            if (messageDelegate != null) {
                if (!MobileTabManager.isDefaultTab()) {
                    EventBus2.getDefault().post(
                            new BooleanPairEvent(false, this.getEventSource()));
                }
                this.messageDelegate.onInvisible();
            }
        }
        if (privateChatHelper != null) {
            privateChatHelper.markStopped();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (messageDelegate != null) {
            messageDelegate.onStop();
        }
    }

    @Override
    public void onSelectedIndexChanged(int state) {
        super.onSelectedIndexChanged(state);
        if (messageDelegate != null) {
            messageDelegate.onTrimMemory(state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageDelegate != null) {
            messageDelegate.destroy();
        }
        if (floatDelegate != null) {
            floatDelegate.destroy();
        }
        if (privateChatHelper != null) {
            privateChatHelper.destroy();
        }
        // Must use the same tag and the same listener instance that registerChatListener
        // registered.
        MsgCenterDataStore.unregister("TAG_ALL_FXCHAT", chatMsgListener);
    }

    /**
     * Only logs how many messages arrived and returns 1.
     */
    MsgReceiveCallback chatMsgListener = new MsgReceiveCallback() {

        @Override
        public int onAllChatNewMsgs(MsgEntity[] message, boolean flag, int size) {
            AppLog.verboseFormat("MessageCenterFragment", "onAllChatNewMsgs, msg = %s", new Object[]{message.length});
            return 1;
        }
    };

    private void registerChatListener() {
        MsgCenterDataStore.register("TAG_ALL_FXCHAT", chatMsgListener);
    }

    private void initViews(View view) {

        // Stored paddings are applied first; a top padding of 0 is replaced by the bottom of the
        // parent's top bar.
        setTopPadding(topPadding);
        setBottomPadding(bottomPadding);
        messageDelegate = new MessageCenterDelegate(getActivity(), this, showTitle);
        messageDelegate.setHideHint(isMineCenter);
        messageDelegate.bindView(view.findViewById(R.id.fa_msg_center_content_root));
        // Data loads once here, and setTabSelected(true) loads it again each time the tab is
        // chosen.
        messageDelegate.loadData();

        // The flag is checked only here, so turning it on later does not create the floating
        // delegate.
        if (FAConstant.isImSquareV2Enabled()) {
            floatDelegate = new FloatChatDelegate(getActivity());
            floatDelegate.bindView(view.findViewById(R.id.fa_msg_center_content_rl));
            floatDelegate.show();
        }

        view.findViewById(R.id.fa_msg_center_title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DorvatiaRouter.isDevelopMode();
            }
        });
        view.findViewById(R.id.fa_msg_center_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ClickThrottle.tryAcquire300ms refuses returns without opening
                // anything.
                if (!ClickThrottle.tryAcquire300ms()) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("extra_fragment", ChatContractFragment.class.getName());
                // jump_source carries getSourceType: 1 on the tab and -123 in the mine center.
                args.putInt("jump_source", getSourceType());
                args.putString("extra_title", "发起聊天");
                ChatNavigator.openChatPage(getContext() ,args);
                // 我的消息页点击发起聊天
                StatisticsEvents.onEvent(MessageCenterFragment.this.getContext(), "fx_message_newchat_entrance_click", String.valueOf(2));
            }
        });

        View leftImg = view.findViewById(R.id.fa_msg_center_left_image);
        // The back image is shown only in the mine-center variant, and clicking it finishes the
        // hosting activity.
        if (isMineCenter && leftImg != null) {
            leftImg.setVisibility(View.VISIBLE);
            leftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire300ms()) {
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);

        // Only states 1 and 3 re-evaluate the floating chat; other states leave it as it is. It is
        // shown when the flag is on and the user is not a guest, and hidden otherwise.
        if (state == 1 || state == 3) {

            if (FAConstant.isImSquareV2Enabled() && !GlobalUser.isGuest()) {
                if (floatDelegate != null) {
                    floatDelegate.show();
                }
            } else {
                if (floatDelegate != null) {
                    floatDelegate.hide();
                }
            }
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // Posts the same event as onResume and onPause, carrying the new selection.
        if (!MobileTabManager.isDefaultTab()) {
            EventBus2.getDefault().post(
                    new BooleanPairEvent(selected, this.getEventSource()));
        }
        // Selecting reloads the data before marking it visible, while deselecting only marks it
        // invisible. The delegate then receives the selection itself.
        if (selected) {
            if (messageDelegate != null) {
                messageDelegate.loadData();
                this.messageDelegate.onVisible();
            }
        } else {
            if (messageDelegate != null) {
                messageDelegate.onInvisible();
            }
        }
        if (messageDelegate != null) {
            messageDelegate.setTabSelected(selected);
        }
        // Runs on every selection change, both when the tab is chosen and when it is left.
        subscribePush();
    }

    @Override
    public void onFragmentInvisible() {
        if (messageDelegate != null) {
            messageDelegate.onPageHidden();
        }
    }

    /**
     * 刷新消息
     */
    public void refreshMessages() {
        if (messageDelegate != null) {
            messageDelegate.refresh();
        }
    }

    /**
     * 发起订阅
     */
    private void subscribePush() {
        WebSocketManager.getInstance().subscribe(7, false, 0L);
    }

    @Override
    public void onItemClick(BaseMsgCenterItem entry) {
        // Types 1 and 8 share openChatEntity; types without a case do nothing.
        int type = entry.getEntityType();
        switch (type) {
            case 1:
                openChatEntity(entry);
                break;
            case 12:
            case 13:
                ChatNavigator.openChatItemWithSource(getContext(), entry, getSourceType(), entry.getEntityType());
                break;
            case 3:
                DorvatiaRouter.showMessageCenter(mActivity);
                break;
            case 8:
                openChatEntity(entry);
                break;
            case 2:
                Bundle bundle = new Bundle();
                // This is the same-named fragment from the allinone package, opened as the fans
                // list or the strangers list depending on entry.isFans().
                bundle.putString("extra_fragment", com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MessageCenterFragment.class
                        .getName());
                bundle.putString("extra_title",
                        entry.isFans() ? "粉丝消息" : "陌生人招呼");
                bundle.putBoolean("is_fans", entry.isFans());
                DorvatiaRouter.jumpFragmentActivity(getContext(), bundle);
                break;
            case 14: {
                // isNew is true when at least one message is unread; for example, 3 unread gives
                // true and 0 gives false. It sets both the load flag and the reported value.
                boolean isNew = entry.getUnreadCount() > 0;
                Bundle arg = new Bundle();
                arg.putBoolean("load_new_msg", isNew);
                FARouterManager.getInstance().startActivity(getActivity(), 414759265, arg);
                VideoReporter.reportInteractiveMsgClick(getContext(), isNew);
                break;
            }
            case 15:
                FARouterManager.getInstance().startActivity(getActivity(), 985843466);
                break;
            case 7: {
                if (entry == null) {
                    return;
                }
                // A user who is not logged in is sent to login, and the team page is not opened.
                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin((Context) getActivity());
                    return;
                }
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_msgcenter_myteam_entrance_click");
                Intent intent = new Intent();
                intent.putExtra("show_more_button", false);
                intent.putExtra("KEY_FROM_SOURCE", "");

                // The team-PK URL goes into the intent data and also into the router call, while
                // only the intent extras are passed as the bundle.
                Uri uri = Uri.parse(StarTeamPkProtocol.getTeamPkUrl());
                intent.setData(uri);

                FARouterManager.getInstance().startActivity(getContext(), 411415742, intent.getExtras(), uri);

                break;
            }
            case 4: {
                if (entry == null) {
                    return;
                }
                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin((Context) getActivity());
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("extra_title", "短视频小管家");
                mBundle.putLong("target_kugouid", entry.getTargetId());
                mBundle.putLong("target_msgid", entry.getMsgid());
                DorvatiaRouter.jumpSvMessageCenter(getContext(), mBundle);
                // The last value is "1" when the entry has unread messages and "2" when it has
                // none.
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_4976_message_videoNews_click.getKey(), "" + GlobalUser.getUserId(), entry.getUnreadCount() > 0 ? "1" : "2");
                break;
            }
            case 17:
                // One helper is reused for all later rule dialogs and destroyed together with the
                // fragment.
                if (privateChatHelper == null) {
                    privateChatHelper = new Private1v1ChatDelete(getActivity(), null);
                }
                privateChatHelper.showRuleDialog(entry);
                break;
            case 16: {
                // The lookup can yield no instance, and then nothing opens.
                ChatStateSdk contextEventCentredBox = ServiceLocator.lookup(ChatStateSdk.class).getInstance();
                if (contextEventCentredBox != null) {
                    contextEventCentredBox.openNotifyFragment(mActivity);
                }
                break;
            }
        }
    }

    /**
     * True while this page is one of the main frame's tabs; the mine-center page stands on its own.
     */
    private boolean getEventSource() {
        return !isMineCenter;
    }

    @Override
    public int getSourceType() {
        // For example, the tab page reports 1 and the mine center reports -123. This value goes
        // into jump_source and into the chat-open calls.
        int sourceId = 1;

        if (isMineCenter) {
            sourceId = -123;
        }
        return sourceId;
    }

    private void openChatEntity(final BaseMsgCenterItem entry) {
        if (entry instanceof MsgCenterEntity) {
            MsgCenterEntity msg = (MsgCenterEntity) entry;
            // Group chats and messages of type 40 open directly. Other single chats first ask
            // InteractiveHelper about the target id.
            if (msg.isGroupChat() || msg.msgType == 40) {
                ChatNavigator.openChatItem(getContext(), entry);
            } else {
                if (interactiveHelper != null) {
                    interactiveHelper.queryInteractiveStatus(getContext(), entry.getTargetId(), new InteractiveHelper.ResultListener() {
                        @Override
                        public void onResult(boolean isInteractive, String toastMessage) {
                            // The result arrives asynchronously, so it is dropped if the host has
                            // become invalid in the meantime.
                            if (isHostInvalid()) {
                                return;
                            }
                            // When the check reports interactive, a dialog with the returned text
                            // is shown instead of opening the chat.
                            if (isInteractive) {
                                showAccountDialog(toastMessage);
                            } else {
                                ChatNavigator.openChatItem(getContext(), entry);
                            }
                        }
                    });
                } else {
                    ChatNavigator.openChatItem(getContext(), entry);
                }
            }
        } else {
            ChatNavigator.openChatItem(getContext(), entry);
        }
    }

    private void showAccountDialog(String message) {
        // An empty message falls back to a fixed account text.
        if (TextUtils.isEmpty(message)) {
            message = "该账号已注销";
        }
        // OK only dismisses the dialog; cancel does nothing.
        DialogUtils.showConfirmDialog(getActivity(), null, message, getString(R.string.fa_common_ok), false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }


    @Override
    public boolean isOtherPageActive() {
        // True only when both activities are known and a different activity is on top; with no
        // known top activity it is false.
        return getActivity() != null && DorvatiaRouter.getTopActivity() != null
                && DorvatiaRouter.getTopActivity() != getActivity();
    }

    /**
     * Stored by the setters so that initViews can apply them once the view exists.
     */
    int topPadding = 0;
    int bottomPadding = 0;

    @Override
    public void setTopPadding(int padding) {
        // A zero padding takes the bottom of the parent's top bar. For example, a bar ending at
        // 144 px gives a top padding of 144 px; without a parent view or bar, 0 is kept.
        if (padding == 0 && getParentFragment() != null) {
            View view = getParentFragment().getView();
            if (view != null) {
                View topbar = view.findViewById(R.id.fx_top_bar_rl);
                if (topbar != null) {
                    padding = topbar.getBottom();
                }
            }
        }
        topPadding = padding;
        View view = getView();
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @Override
    public void setBottomPadding(int padding) {
        // Only the bottom edge changes; the other three paddings are read back from the view.
        bottomPadding = padding;
        View view = getView();
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        }
    }
}

/*
 * Shows the message list as a header tab inside a stacked host, with a left-aligned title, a
 * new-chat button and left and right buttons. A MessageCenterDelegate with its hint hidden loads
 * the list and reports acted-on items back through onEntityUpdate. That method routes by entity
 * type to child pages, a routed activity, the chat-state SDK notify page or the parent's
 * ContractActionListener. Delegate show and hide follow the fragment's hidden state and a paused
 * flag set by onPageHide. The jump source is fixed, the header reports itself visible, and detail
 * params carry a header-tab mark.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.chatstate.ChatStateSdk;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.router.FARouterManager;

@PageInfoAnnotation(id = 694443023)
public class MessageHeaderTabFragment extends StackFragment implements View.OnClickListener, MsgCenterHost {
    private MessageCenterDelegate presenter;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Set by onPageHide and cleared by onPageShow; it gates onResume and onPause but is not
     * consulted by onHiddenChanged.
     */
    private boolean paused;

    public static MessageHeaderTabFragment newInstance() {
        return new MessageHeaderTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.messageHeaderTab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPresenter(view);
    }

    private void initViews(View view) {
        TextView title = (TextView) view.findViewById(ResourceIds.IdRes.headerTitle);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // align the title to the left instead of centering it
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 15 dp left margin is converted to pixels for the current screen, and both the title
        // and the new-chat button use 14 sp text, the default unit of setTextSize(float).
        titleParams.leftMargin = DisplayUtils.dip2px(AppFacade.getApplication(), 15.0f);
        title.setLayoutParams(titleParams);
        title.setTextSize(14.0f);
        TextView btnNewChat = (TextView) view.findViewById(ResourceIds.IdRes.newChatButton);
        btnNewChat.setTextSize(14.0f);
        btnNewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps inside the 300 ms window, so repeated taps open one new-chat page and
                // log one event.
                if (!ClickThrottle.tryAcquire300ms()) {
                    return;
                }
                MessageHeaderTabFragment.this.openNewChat();
                StatisticsEvents.onEvent(MessageHeaderTabFragment.this.getContext(), "fx_message_newchat_entrance_click", String.valueOf(1));
            }
        });
        this.leftButton = (TextView) view.findViewById(ResourceIds.IdRes.leftButton);
        this.rightButton = (TextView) view.findViewById(ResourceIds.IdRes.rightButton);
        // Both buttons share this fragment as listener, and onClick acts only on the left one.
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }

    private void initPresenter(View view) {
        this.presenter = new MessageCenterDelegate(getActivity(), this);
        // The hint is turned off before the view is attached and before the first load; unlike the
        // tab fragment, no target id is set here.
        this.presenter.setHideHint(true);
        this.presenter.attachView(view.findViewById(ResourceIds.IdRes.messageListContainer));
        getDelegateManager().addDelegate(this.presenter);
        this.presenter.loadData();
    }

    @Override
    public void onClick(View v) {
        // A tap on the left button notifies the host and closes the page, and taps on any other
        // view do nothing.
        if (v == this.leftButton) {
            closeAndNotify();
        }
    }

    @Override
    public void onEntityUpdate(BaseMsgCenterItem entity) {
        // entity must be non-null since its type is read first. Compared with the tab fragment,
        // type 2 opens the list in studio mode, 3 passes hostActivity, and 15 starts an activity
        // through the router. Type 16 opens the chat-state SDK notify page, and 17 goes to the
        // host's contract listener.
        switch (entity.getEntityType()) {
            case 1:
            case 8:
                openEntityDetail(entity);
                return;
            case 2:
                startChildFragment(this, MessageStudioFansFragment.newInstance(true, entity.isFans()), MessageStudioFansFragment.class.getSimpleName());
                return;
            case 3:
                FAImMainSdkWrapper.getInstance().showMessageCenter(this.hostActivity);
                return;
            case 12:
            case 13:
                ChatNavigator.navigate(getParentHost(), entity, getJumpSource(), entity.getEntityType());
                return;
            case 15:
                FARouterManager.getInstance().startActivity(getActivity(), 985843466);
                return;
            case 16:
                // When getService returns null the item is ignored and nothing opens.
                ChatStateSdk sdk = ServiceLocator.get(ChatStateSdk.class).getService();
                if (sdk != null) {
                    sdk.openNotifyFragment(this.hostActivity);
                    return;
                }
                return;
            case 17:
                StackHost host = getParentHost();
                if (host instanceof ContractActionListener) {
                    ((ContractActionListener) host).onContractItemClicked(entity);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && this.presenter != null) {
            this.presenter.onShow();
        } else if (hidden && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause share the same condition, so a resume-pause cycle on a hidden or
        // paused page calls neither onShow nor onHide.
        if (!isHidden() && !this.paused && this.presenter != null) {
            this.presenter.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && !this.paused && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Cleared before the check, so a page shown while the fragment is hidden waits for
        // onHiddenChanged(false) to show the delegate.
        this.paused = false;
        if (!isHidden() && this.presenter != null) {
            this.presenter.onShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // Set first so later resumes do not reshow the delegate until onPageShow clears it.
        this.paused = true;
        if (!isHidden() && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public boolean isHiddenOrPaused() {
        return this.paused || isHidden();
    }

    private void openEntityDetail(BaseMsgCenterItem entity) {
        if (entity != null) {
            ChatEnterParams params = ChatEnterParams.from(entity, getJumpSource());
            // Marks the params as coming from the header tab before the host gets them; the host
            // is reached only when it implements ContractActionListener.
            params.setFromHeaderTab(true);
            StackHost host = getParentHost();
            if (host instanceof ContractActionListener) {
                ((ContractActionListener) host).onLiveRoomCardBuilt(params);
            }
        }
    }

    private void openNewChat() {
        Bundle args = new Bundle();
        // Same arguments as the tab fragment's new-chat page, but the jump source here is always
        // the fixed value below.
        args.putString("extra_fragment", ChatContractFragment.class.getName());
        args.putInt("jump_source", getJumpSource());
        args.putString("extra_title", "发起聊天");
        ChatContractFragment fragment = new ChatContractFragment();
        fragment.setArguments(args);
        startChildFragment(this, fragment, ChatContractFragment.class.getSimpleName());
    }

    private void closeAndNotify() {
        // The host is told the list is empty before closePage runs, while this fragment is still
        // in its host; a host without ContractActionListener gets no call, and the page still
        // closes.
        StackHost host = getParentHost();
        if (host instanceof ContractActionListener) {
            ((ContractActionListener) host).onListEmpty();
        }
        closePage();
    }

    @Override
    public int getJumpSource() {
        // Fixed at 2 regardless of launch arguments, the same value the tab fragment falls back to
        // when jump_source is missing.
        return 2;
    }

    @Override
    public boolean isHeaderVisible() {
        // Reports the header as visible, while the tab and fans pages report false.
        return true;
    }
}

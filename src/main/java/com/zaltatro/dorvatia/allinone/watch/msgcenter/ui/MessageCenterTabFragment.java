/*
 * Hosts the message-center list as a stacked tab page. It reads its launch arguments, inflates the
 * layout, hides the title bar when asked, and builds a MessageCenterDelegate that loads and shows
 * the list. The delegate calls back into onEntityUpdate when an item is acted on. The fragment
 * then routes each entity type to a child page, the IM SDK, ChatNavigator or the parent host's
 * ContractActionListener callbacks. Show and hide calls to the delegate depend on two states
 * together, the fragment's hidden flag and a page-paused flag set by onPageHide, so the delegate
 * only runs while both say visible.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.ChatSheetDialog;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

@PageInfoAnnotation(id = 498438989)
public class MessageCenterTabFragment extends StackFragment implements MsgCenterHost {
    /**
     * Set by onPageHide and cleared by onPageShow; while true, neither resume nor unhide calls the
     * delegate's onShow.
     */
    private boolean chatPaused;
    /**
     * Handed to the delegate before its first load; stays 0 when the argument is absent.
     */
    private long targetKugouId;
    private boolean showTitle;
    private boolean userVisible = false;
    /**
     * Read in onCreate with a default of 2 and returned by getJumpSource, which both the new-chat
     * bundle and entity navigation use.
     */
    private int jumpSource;
    private MessageCenterDelegate presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.targetKugouId = arguments.getLong("target_kugouid", 0L);
            this.jumpSource = arguments.getInt("jump_source", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.messageCenterTab, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // showTitle must be read before bindViews, which decides from it whether to hide the title
        // bar; it defaults to true when the argument is missing.
        readArguments();
        bindViews(rootView);
        initPresenter(rootView);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.showTitle = arguments.getBoolean("need_show_title", true);
        }
    }

    private void bindViews(View rootView) {
        rootView.findViewById(ResourceIds.IdRes.newChatButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that land inside the throttle window, so a double tap opens one
                // new-chat page and logs one event.
                if (!ClickThrottle.tryAcquire300ms()) {
                    return;
                }
                MessageCenterTabFragment.this.openNewChat();
                StatisticsEvents.onEvent(MessageCenterTabFragment.this.getContext(), "fx_message_newchat_entrance_click", String.valueOf(1));
            }
        });
        if (!this.showTitle) {
            View title = rootView.findViewById(ResourceIds.IdRes.titleBar);
            // GONE: the title takes no layout space.
            title.setVisibility(View.GONE);
        }
    }

    private void initPresenter(View rootView) {
        this.presenter = new MessageCenterDelegate(getActivity(), this);
        this.presenter.attachView(rootView.findViewById(ResourceIds.IdRes.messageListContainer));
        getDelegateManager().addDelegate(this.presenter);
        // The target id is set before loadData so that the first load can already use it.
        this.presenter.setTargetId(this.targetKugouId);
        this.presenter.loadData();
    }

    @Override
    public void onEntityUpdate(BaseMsgCenterItem entity) {
        // entity is dereferenced here, so it must not be null. Types 1 and 8 build ChatEnterParams
        // for the host, 2 opens the fans or stranger list as a non-studio child, 3 opens the SDK's
        // own message center, and 12 and 13 go through ChatNavigator. Types 15 to 17 reach the
        // parent host only if it implements ContractActionListener, and any other type is ignored.
        switch (entity.getEntityType()) {
            case 1:
            case 8:
                openEntityDetail(entity);
                return;
            case 2:
                startChildFragment(this, MessageStudioFansFragment.newInstance(false, entity.isFans()), MessageStudioFansFragment.class.getSimpleName());
                return;
            case 3:
                FAImMainSdkWrapper.getInstance().showMessageCenter(getActivity());
                return;
            case 12:
            case 13:
                ChatNavigator.navigate(getParentHost(), entity, getJumpSource(), entity.getEntityType());
                return;
            case 15:
                StackHost host = getParentHost();
                if (host instanceof ContractActionListener) {
                    ((ContractActionListener) host).onListRefreshed();
                }
                return;
            case 16:
                StackHost host2 = getParentHost();
                if (host2 instanceof ContractActionListener) {
                    ((ContractActionListener) host2).onListLoadMore();
                }
                return;
            case 17:
                StackHost host3 = getParentHost();
                if (host3 instanceof ContractActionListener) {
                    ((ContractActionListener) host3).onContractItemClicked(entity);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding only shows the delegate when the page is not paused, while hiding always hides
        // it, whatever the paused state.
        if (!hidden && !this.chatPaused && this.presenter != null) {
            this.presenter.onShow();
        } else if (hidden && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same condition as onPause below, so onShow and onHide pair up; if the fragment
        // is hidden or the page is paused, neither fires.
        if (!isHidden() && !this.chatPaused && this.presenter != null) {
            this.presenter.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && !this.chatPaused && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The flag is cleared before the check, so a page shown while the fragment is hidden stays
        // quiet until onHiddenChanged(false) shows it later.
        this.chatPaused = false;
        if (!isHidden() && this.presenter != null) {
            this.presenter.onShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // Set first so that a later onResume or unhide will not reshow the delegate while the page
        // is off the stack's top.
        this.chatPaused = true;
        if (!isHidden() && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public boolean isHiddenOrPaused() {
        // Reports off-screen for either of the two states that gate onShow above.
        return this.chatPaused || isHidden();
    }

    @Override
    public boolean isHeaderVisible() {
        return false;
    }

    @Override
    public int getJumpSource() {
        return this.jumpSource;
    }

    @Override
    public void onParentVisibilityChanged(boolean visible) {
        super.onParentVisibilityChanged(visible);
        this.userVisible = visible;
        // When the grandparent is a ChatSheetDialog, the root view is handed to it through
        // attachToBehavior each time the tab becomes visible.
        if (visible && getParentFragment() != null && (getParentFragment().getParentFragment() instanceof ChatSheetDialog)) {
            ((ChatSheetDialog) getParentFragment().getParentFragment()).attachToBehavior(getView());
        }
    }

    private void openEntityDetail(BaseMsgCenterItem entity) {
        if (entity != null) {
            // The built params reach the host only when it implements ContractActionListener;
            // otherwise they are dropped.
            ChatEnterParams params = ChatEnterParams.from(entity, getJumpSource());
            StackHost host = getParentHost();
            if (host instanceof ContractActionListener) {
                ((ContractActionListener) host).onLiveRoomCardBuilt(params);
            }
        }
    }

    private void openNewChat() {
        Bundle args = new Bundle();
        // The new page receives its own class name, the current jump source and a title text
        // through these arguments, and is pushed as a child of this fragment.
        args.putString("extra_fragment", ChatContractFragment.class.getName());
        args.putInt("jump_source", getJumpSource());
        args.putString("extra_title", "发起聊天");
        ChatContractFragment fragment = new ChatContractFragment();
        fragment.setArguments(args);
        startChildFragment(this, fragment, ChatContractFragment.class.getSimpleName());
    }
}

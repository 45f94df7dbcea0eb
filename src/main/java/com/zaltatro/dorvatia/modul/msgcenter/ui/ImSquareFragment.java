/*
 * Shows the square page of the message center. A chat delegate and a free-gift popup delegate
 * share one content container and follow the fragment's lifecycle, tab selection and event-bus
 * events. Resume and pause always mark the chat delegate started or stopped, but they show or hide
 * it only while the fragment is not hidden and is visible to the user. Every free-gift request
 * goes through tryRequestFreeGift, which posts a message code into dispatchMessage, where the
 * popup delegate shows the guide. Padding values are stored so they can be applied once the view
 * exists.
 */
package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.msgcenter.event.ChatPickupEvent;
import com.zaltatro.dorvatia.modul.msgcenter.event.ChatRefreshEvent;
import com.zaltatro.dorvatia.modul.msgcenter.event.ChatSwitchEvent;
import com.zaltatro.dorvatia.modul.msgcenter.callback.ChatMsgCallback;
import com.zaltatro.dorvatia.modul.msgcenter.callback.MsgCenterCallback;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.ImFreeGiftPopupDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.SquareChatDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.helper.ChatSessionHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;

/**
 * 广场页
 */
@PageInfoAnnotation(id = 658659943)
public class ImSquareFragment extends BaseMainFrameFragment implements DynamicCallback, ChatMsgCallback, MsgCenterCallback {
    /**
     * Set in initViews and cleared in onDestroy, so later calls that reach a null check skip the
     * chat delegate.
     */
    private SquareChatDelegate chatDelegate;
    private ImFreeGiftPopupDelegate freeGiftDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_im_square_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // Applies the stored paddings. While topPadding is still 0, the top padding is taken from
        // the parent's top bar instead.
        setTopPadding(topPadding);
        setBottomPadding(bottomPadding);
        AppLog.debug("REQ-12196_square", "ImSquareFragment");
        chatDelegate = new SquareChatDelegate(getActivity(), this);
        View content = view.findViewById(R.id.fa_paychat_content_fl);
        chatDelegate.bindView(content);

        // The popup delegate uses the same content container as the chat delegate.
        freeGiftDelegate = new ImFreeGiftPopupDelegate(getActivity(), this, 1);
        freeGiftDelegate.bindView(content);

        if (chatDelegate != null) {
            chatDelegate.setUserVisible(true);
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Becoming visible asks for the guide again; tryRequestFreeGift decides whether the
        // conditions hold.
        tryRequestFreeGift();
        if (freeGiftDelegate != null) {
            freeGiftDelegate.refresh();
        }
    }

    @Override
    public void onFragmentInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatDelegate != null) {
            chatDelegate.markStarted();
        }
        // The started state is tracked on every resume, but onShow runs only when the page is
        // actually showing. onPause mirrors this check with onHide.
        if (!isHidden() && getUserVisibleHint()) {
            if (chatDelegate != null) {
                chatDelegate.onShow();
            }
        }
        tryRequestFreeGift();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatDelegate != null) {
            chatDelegate.markStopped();
        }
        if (!isHidden() && getUserVisibleHint()) {
            if (chatDelegate != null) {
                chatDelegate.onHide();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatDelegate != null) {
            chatDelegate.destroy();
            chatDelegate = null;
        }
        if (freeGiftDelegate != null) {
            freeGiftDelegate.destroy();
        }
    }

    /**
     * Requests the free-gift guide only when the parent tab is selected, the fragment is resumed
     * and the user is logged in. It is called from onFragmentVisible, onResume, setTabSelected(true) and
     * ChatRefreshEvent, so repeated calls must be harmless.
     */
    private void tryRequestFreeGift() {
        // All three conditions must hold. For example, a resume while another parent tab is active
        // posts nothing.
        if (isParentTabSelected() && isResumed() && SessionState.isLoggedIn()) {
            dispatchMessage(createMessage(774619));
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message codes not listed here are ignored.
        switch (msg.what) {
            case 774616: {
                String text = (String) msg.obj;
                // The toast is skipped for empty text or a page that is already destroyed.
                if (!TextUtils.isEmpty(text) && !isPageDestroyed()) {
                    FxToast.show(getActivity(), text);
                }
                break;
            }
            case 774619: {
                AppLog.debug("REQ-12196_guide", "获取免费礼物开始");
                if (freeGiftDelegate != null) {
                    freeGiftDelegate.showFreeGiftGuide();
                }
                break;
            }
        }
    }

    /**
     * 搭讪逻辑事件返回
     */
    public void onEventMainThread(ChatPickupEvent event) {
        // Only pickups whose source is 4 are handled here; events from other sources are ignored.
        // The same source value 4 is passed on to the chat that opens on success.
        if (event == null || isPageDestroyed() || event.source != 4) {
            return;
        }
        AppLog.debug("REQ-12196_pickup", "触发搭讪逻辑的页面来源：" + event.source);
        if (event.success) {
            ChatEnterParams params = ChatEnterParams.create().setSource(4).setKugouId(event.targetId).build();
            ChatNavigator.openChat(getContext(), params);
        } else {
            String text = event.message;
            // An empty message falls back to a fixed failure text.
            FxToast.show(getActivity(), TextUtils.isEmpty(text) ? "搭讪失败" : text, 0, 1);
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // The chat delegate follows the selection both ways. The free-gift guide is requested when
        // the tab is selected and hidden when it is left.
        if (chatDelegate != null) {
            chatDelegate.setForeground(selected);
        }
        //  请求免费礼物
        if (selected) {
            tryRequestFreeGift();
        } else {
            //  离开广场页，隐藏免费礼物引导
            if (freeGiftDelegate != null) {
                freeGiftDelegate.hide();
            }
        }
    }

    /**
     * 当前用户的切换通知，刷新广场数据
     */
    public void onEventMainThread(ChatSwitchEvent event) {
        if (event == null || isPageDestroyed()) {
            return;
        }
        // Only a switch to the user that ChatSessionHelper reports as current refreshes the data
        // and marks it visible.
        if (event.userId == ChatSessionHelper.getInstance().getCurrentUserId()) {
            if (chatDelegate != null) {
                chatDelegate.refreshData();
                chatDelegate.setUserVisible(true);
            }
        }
    }

    /**
     * 收到通知后尝试请求免费礼物
     */
    public void onEventMainThread(ChatRefreshEvent event) {
        if (event == null || isPageDestroyed()) {
            return;
        }
        tryRequestFreeGift();
    }

    @Override
    public boolean isParentTabSelected() {
        // Returns false whenever the parent is not a MsgCenterFragment, including when there is no
        // parent, so free-gift requests stay off under any other host.
        return getParentFragment() instanceof MsgCenterFragment && ((MsgCenterFragment) getParentFragment()).isTabActive();
    }

    /**
     * Stored by the setters so that initViews can apply them once the view is created.
     */
    int topPadding = 0;
    int bottomPadding = 0;

    @Override
    public void setTopPadding(int padding) {
        // A zero padding means "use the parent's top bar". For example, if the bar's bottom edge
        // is at 144 px, the content is padded down by 144 px. If the parent view or the bar is
        // missing, 0 is kept.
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

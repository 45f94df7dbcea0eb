/*
 * Groups the two contracts that link the chat pieces of the live viewer. HostCallbacks is the
 * host's side: context and activity, message lists and adapter, list view, live-info updates and a
 * few blocking flags that components query. ViewerListener merges many ViewerMessageAdapter
 * listener interfaces with the viewer event and action listeners into one type. A single object
 * can then be handed to the adapter for every row callback and also drive history loading, song
 * menus and release. The types only declare methods; all behaviour lives in their implementations.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;

import java.util.List;

public class ViewerCallbacks {

    /**
     * Implemented by the chat host; every method is a plain accessor or command with no default
     * body, so an implementer must supply all of them.
     */
    public interface HostCallbacks {

        /**
         * 获取context
         */
        Context getContext();

        /**
         * 获取宿主activity
         */
        Activity getActivity();

        void sendMessage(Message msg);

        /**
         * 获取聊天逻辑管理类
         */
        ChatDelegate getViewerUi();

        void addMessage(MobileSocketEntity msg);

        /**
         * 获取消息内容
         */
        List<MobileSocketEntity> getSocketMessages();

        /**
         * 是否不展示消息
         */
        boolean isMessageBlocked();

        void updateLiveInfo(KgLiveInfoEntity info);

        void applyLiveInfo(KgLiveInfoEntity info);

        LiveRoomHost getMediaDelegate();

        void onFollowMessage(MobileFollowMsg msg);

        void addMessages(List<MobileSocketEntity> list, int method);

        void onBeforeShow();

        /**
         * Returned as a float; implementations supply the value.
         */
        float getScrollOffset();

        ViewerMessageAdapter getChatAdapter();

        void addPendingMessage(MobileSocketEntity msg);

        void resetChat();

        void refreshMessage(MobileSocketEntity msg);

        void refreshChat();

        /**
         * Lets callers skip work once the host's activity is gone, as MessageDispatcher does
         * before starting its loop.
         */
        boolean isActivityUnavailable();

        void handleAction(int action);

        void notifyListChanged();

        void addGuideMessage(MobileSocketEntity msg);

        void scrollToPosition(int position);

        RecyclerView getListView();

        /**
         * 是否不做定时刷新
         */
        boolean isRefreshBlocked();

        void showLiveInfo(KgLiveInfoEntity info);
    }

    /**
     * Extending all these listener interfaces lets one implementation satisfy every callback the
     * adapter and viewer event code expect, with no separate listener object for each.
     */
    public interface ViewerListener extends
            ViewerMessageAdapter.AdapterListener,
            ViewerMessageAdapter.FansChatListener,
            ViewerMessageAdapter.GameVideoListener,
            ViewerMessageAdapter.AwardClickListener,
            ViewerMessageAdapter.FansGroupListener,
            ViewerMessageAdapter.ActionListener,
            ViewerMessageAdapter.ToggleCallback,
            ViewerMessageAdapter.RankListener,
            ViewerMessageAdapter.ToggleListener,
            ViewerMessageAdapter.TimeoutListener,
            ViewerMessageAdapter.ActionCallback,
            ViewerEventListener,
            ViewerEventListener.Callback2,
            ViewerActionListener {

        boolean isSystemBroadcastReceived();

        /**
         * Takes a layout manager and the adapter, so an implementation can check rows currently
         * laid out; the same holds for isSingerIntroVisible.
         */
        boolean isOwnLikeStarVisible(FixLinearLayoutManager lm, ViewerMessageAdapter adapter);

        boolean isSingerIntroVisible(FixLinearLayoutManager lm, ViewerMessageAdapter adapter);

        void checkTitleEnter();

        void loadHistoryChat(int roomId, boolean isAllowScrollSwitch);

        void requestSongMenus();

        void resetSongMenuRequest();

        /**
         * Part of the listener's own lifecycle, separate from the host's reset and refresh
         * methods.
         */
        void release();


        void assignContributeLevel(MobileChatMsg chatMsg);

        void onUserStatusChanged(UserStatusEvent event);

        void refreshFansInfo();

        void dispatchEvent(BaseMarker event);

        void updateChatFilter(String msg, long senderKugouId);
    }
}

package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.yusheng.allinone.adapter.contract.Navigator;

/**
 * The host pages kuqun opens, reached through the host's routers.
 */
public class NavigatorImpl implements Navigator {

    /** Chat entry source of chats opened from kuqun, as ChatActionsImpl opens them. */
    private static final int CHAT_SOURCE_KUQUN = 8;

    /** The kuqun room list page. */
    @Override
    public void navigate(Context context) {
        KuQunNavigator.openHome(new Bundle());
    }

    /**
     * The chat with the member; the kuqun's id is given as the room the chat comes from. The
     * member's nick name is not known here, the chat page loads it.
     */
    @Override
    public void openPrivateChat(long groupId, String groupName, String avatar, long memberId) {
        ChatNavigator.openChat((Context) DorvatiaRouter.getApplication(), CHAT_SOURCE_KUQUN, memberId, null, avatar,
                (int) groupId, 0, 0);
    }

    /**
     * The report page about the user. The report page copies only its own keys, so pathJson is
     * not carried over.
     */
    @Override
    public void openReport(Activity activity, long userId, int source, String pathJson) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("starid", userId);
        bundle.putInt("report_src", source);
        DorvatiaRouter.showReportActivityWithBundle(activity, bundle);
    }

    @Override
    public void openMall(DelegateFragment fragment, String source) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        DorvatiaRouter.showH5Mall(fragment.getActivity());
    }

    /** The member's user center inside kuqun. */
    @Override
    public void openMemberPage(DelegateFragment fragment, long groupId, String groupName, String avatar,
            int source, long memberId) {
        KuQunNavigator.openUserCenter(fragment, memberId);
    }
}

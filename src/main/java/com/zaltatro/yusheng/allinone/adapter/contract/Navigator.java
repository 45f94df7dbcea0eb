package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * Pages of the host that kuqun opens: the host room page, private chat, report, mall and a
 * member's page.
 */
public interface Navigator {

    /** Opens the host's room page (used when the kuqun service is switched over). */
    void navigate(Context context);

    /** Opens a private chat with the member, sent as the kuqun with this id, name and avatar. */
    void openPrivateChat(long groupId, String groupName, String avatar, long memberId);

    /** Opens the report page for the user; pathJson describes where the report comes from. */
    void openReport(Activity activity, long userId, int source, String pathJson);

    /** Opens the host's mall; source names the entry. */
    void openMall(DelegateFragment fragment, String source);

    /** Opens the member's page from the kuqun with this id and name. */
    void openMemberPage(DelegateFragment fragment, long groupId, String groupName, String avatar,
            int source, long memberId);
}

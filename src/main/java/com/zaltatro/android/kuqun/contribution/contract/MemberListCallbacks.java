/*
 * Callback contract for loading a member list: load started, members loaded with a hasMine flag,
 * empty result, or failure.
 */
package com.zaltatro.android.kuqun.contribution.contract;

import com.zaltatro.android.kuqun.contribution.protocol.Member;

import java.util.List;

public interface MemberListCallbacks {

    interface MemberListListener {
        void onListEmpty();

        void onMembersLoaded(List<Member> members, boolean hasMine);

        void onLoadStarted();

        void onLoadFailed();
    }
}

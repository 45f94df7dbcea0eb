/*
 * Receives loaded members on the main thread, where null signals failure.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import java.util.List;

public interface OnMembersLoadedListener {
    void onMembersLoaded(List<KuQunMember> members);
}

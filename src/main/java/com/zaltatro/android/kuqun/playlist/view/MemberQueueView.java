/*
 * Queue view that also accepts the group's members as a KuqunMusicHolder array.
 */
package com.zaltatro.android.kuqun.playlist.view;

import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder;

public interface MemberQueueView extends BaseQueueView {
    void setMembers(KuqunMusicHolder[] list);
}

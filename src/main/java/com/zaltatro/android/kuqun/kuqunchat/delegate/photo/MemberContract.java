/*
 * Declares the callbacks KuqunChatHeadPresenter uses to push member-card data to its view; the
 * presenter invokes them on the main thread, and the static unfollow builder also accepts a null
 * view.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserDataEntity;

public interface MemberContract {

    interface MemberView {
        void showMemberInfo(MemberInfo payload);

        void showMemberCard(MemberInfo payload, KuQunMember member);

        /**
         * Receives null when the photo request fails.
         */
        void showMemberDetail(PhotoResult result);

        void showMember(KuQunMember member);

        void setFollowState(KuQunMember payload, boolean isFollowing);

        void showPrivateInfo(UserPrivateInfoResultInfo info);

        void showPrUserData(PrUserDataEntity payload);

        void showHint(String text);

        void showHintWithColor(String text, int color);

        void updateFollowButton(boolean visible, KuQunMember member, String location, String tag);

        void updateFollowResult(boolean ok, boolean isSelf, int gender);

        /**
         * Both values are -1 when the profile request fails; on success they are the response's
         * roomId and timestamp.
         */
        void setFollowCounts(long zj, long zan);

        void showMemberExtra(MemberInfo payload);

        void showMemberFallback(KuQunMember member);

        void updateFollowVisibility(boolean visible, KuQunMember target, String location, String tag);
    }
}

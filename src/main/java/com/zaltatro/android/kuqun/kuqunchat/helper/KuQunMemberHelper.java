/*
 * Resolves, builds and updates chat-group member records held in the member cache of
 * KuQunGroupMembersManager. Lookups go through getMember, which reads that cache by id.
 * fetchMember builds a fresh record from the current user's own data or from friend data via
 * createMemberInfo, then merges cached details into it. applyMemberUpdate compares a member with
 * newly received MemberInfo, writes each change into the cached record, posts a Notice (and owner
 * events) on the default EventBus, and only then overwrites the passed member. fetchAndCacheMember
 * loads MemberInfo off the main thread and caches it if the id is still absent.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuQunPrefs;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveRoomNameChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.OwnerNameChangedEvent;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.userinfo.protocol.FriendInfoListProtocol;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuQunMemberHelper {

    /**
     * 获取成员的显示名称
     */
    public static String getDisplayName(KuQunMember memberInfo) {
        // Defaults to true, so the nick name is tried first.
        return getDisplayName(memberInfo, true);
    }

    /**
     * 获取成员的显示名称
     */
    public static String getDisplayName(KuQunMember memberInfo, boolean findByUserId) {

        if (memberInfo == null) {
            return "";
        }

        // Order is nick name (only when findByUserId), then name, then the id as text; e.g. empty
        // nick and name "Amy" give "Amy", and both empty with id 123 give "123".
        String displayName = findByUserId && !TextUtils.isEmpty(memberInfo.getNick_name()) ? memberInfo.getNick_name()
                : !TextUtils.isEmpty(memberInfo.getName()) ? memberInfo.getName() : String.valueOf(memberInfo.getMember_id());

        return displayName;
    }

    public static KuQunMember getMember(long memberId) {
        // Callers in this class treat a null result as "not cached".
        return KuQunGroupMembersManager.getInstance().getMemberCache().get(memberId);
    }

    /**
     * A copy of the member for a dialog to show: its nick name is the member's display name (nick
     * name, name or id, as getDisplayName gives it), so the cached entry stays as it is.
     */
    public static KuQunMember wrap(KuQunMember member) {
        KuQunMember copy;
        try {
            copy = member.clone();
        } catch (CloneNotSupportedException e) {
            copy = member;
        }
        // The display name is computed from the original member with findByUserId true.
        copy.setNick_name(getDisplayName(member));
        return copy;
    }

    public static String getSelfDisplayName() {
        // Falls back in order: cached nick name, cached name, KuQunConfig.getBaseUrl() when it is
        // non-empty, and last the user id as a string.
        String noNameDisplay = String.valueOf(UserInfoHelper.getUserId());

        KuQunMember self = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        if (self != null && !TextUtils.isEmpty(self.getNick_name())) {
            noNameDisplay = self.getNick_name();
        } else if (self != null && !TextUtils.isEmpty(self.getName())) {
            noNameDisplay = self.getName();
        } else if (!TextUtils.isEmpty(KuQunConfig.getBaseUrl())) {
            noNameDisplay = KuQunConfig.getBaseUrl();
        }

        return noNameDisplay;
    }

    public static String getSelfAvatarUrl() {
        KuQunMember self = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        String imgUrl = self != null && !TextUtils.isEmpty(self.getImg()) ? self.getImg() : "";
        // A missing or empty cached image gives KuQunConfig.getThumbnailUrl(); otherwise the image
        // URL is converted with ImageUrls.to200x200Url.
        return TextUtils.isEmpty(imgUrl) ? KuQunConfig.getThumbnailUrl() :
                ImageUrls.to200x200Url(imgUrl);
    }

    /**
     * 本地设置当前用户昵称
     */
    public static void setSelfNickName(String name) {
        // Empty names are ignored, and nothing happens when the current user isn't cached; only
        // the cached record is changed.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        KuQunMember self = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        if (self == null) {
            return;
        }
        self.setNick_name(name);
    }

    /**
     * 创建用户信息,当前已有查询是使用getMember(long memberId)
     */
    public static KuQunMember fetchMember(long memberId) {

        // Null only for id 0, since createMemberInfo returns a record for any other id even when
        // nothing was found for it.
        KuQunMember member = createMemberInfo(memberId);
        if (member == null) {
            return null;
        }

        mergeCachedMember(member);
        return member;

    }

    public static KuQunMember createMemberInfo(long memberId) {
        // Id 0 is treated as no member.
        if (memberId == 0) {
            return null;
        }
        KuQunMember member = new KuQunMember(memberId);

        // For the current user the nick name is cleared and the display name goes into name, so
        // getDisplayName, which tries the nick first, falls through to that name.
        if (memberId == UserInfoHelper.getUserId()) {
            member.setImg(KuQunMemberHelper.getSelfAvatarUrl());
            member.setNick_name("");
            member.setName(KuQunMemberHelper.getSelfDisplayName());
        } else {
            // For other users the local friend lookup comes first; only when it finds nothing is
            // FriendInfoListProtocol queried.
            FriendEntity friend = AdapterManager.getFactory().getBussinessAdapter().findFriend(String.valueOf(memberId), 0);
            if (friend == null) {
                FriendInfoListProtocol.FriendInfoListResponse friendInfoListResponse =
                        FriendInfoListProtocol.fetchFriendInfoList(String.valueOf(memberId), 0);
                // The response is used only when status is 1 and its list has a non-null first
                // entry; otherwise the member keeps just its id, and getDisplayName then shows the
                // id as text.
                if (friendInfoListResponse != null &&
                        friendInfoListResponse.status == 1 &&
                        friendInfoListResponse.detail != null &&
                        friendInfoListResponse.detail.getList() != null &&
                        !friendInfoListResponse.detail.getList().isEmpty() &&
                        friendInfoListResponse.detail.getList().get(0) != null) {
                    member.setImg(friendInfoListResponse.detail.getList().get(0).getHeadUrl());
                    member.setNick_name(friendInfoListResponse.detail.getList().get(0).getNameTing());
                    member.setName(friendInfoListResponse.detail.getList().get(0).getName());
                }
            } else {
                // 将FriendEntity信息设到返回的member对象中
                member.setImg(friend.getHeadUrl());
                member.setNick_name(friend.getNameTing());
                member.setName(friend.getName());
            }
        }

        return member;
    }

    /**
     * 合并已缓存的数据到新对象中.
     */
    public static boolean mergeCachedMember(KuQunMember member) {
        if (member == null) {
            return false;
        }
        // Details are copied only when the id is cached; the result is true for any non-null
        // member, cached or not.
        KuQunMember cachedMember = getMember(member.getMember_id());
        if (cachedMember != null) {
            member.getDetilFrom(cachedMember, 2);
        }
        return true;
    }

    /**
     * 找到管理员
     */
    public static KuQunMember findAdminMember() {
        // Iterates over a copy of getAllMembers and returns the first member whose role passes
        // KuQunRoles.isOwner, or null when none does.
        List<KuQunMember> kuQunChatMembers = new ArrayList<>();
        kuQunChatMembers.addAll(KuQunGroupMembersManager.getInstance().getAllMembers());
        for (KuQunMember kuQunChatMember : kuQunChatMembers) {
            if (KuQunRoles.isOwner(kuQunChatMember.getRole())) {
                return kuQunChatMember;
            }
        }
        return null;
    }

    /**
     * 获取群管理员ID
     */
    public static long getAdminId() {
        KuQunMember admin = findAdminMember();
        // 0 when no owner is found, the same value createMemberInfo treats as no member.
        return admin == null ? 0 : admin.getMember_id();
    }

    /**
     * 处理用户属性更新
     *
     * @param member 本地缓存
     * @param info   新的用户信息
     */
    public static void applyMemberUpdate(KuQunMember member, MemberInfo info) {
        if (member == null || info == null) {
            return;
        }

        // Every comparison uses the passed member's old values, so these checks must run before
        // the assignments at the end of the method; the changes go to the cached record for
        // info.userId, which may be a different object from member.
        if (!getDisplayName(member).equals(info.name2) || (member.getImg() != null && !member.getImg().equals(info.signature))) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                // nickName and avatarUrl stay empty unless that attribute changed, so the Notice
                // below carries only changed fields and the owner branch skips unchanged ones.
                String nickName = "";
                if (!getDisplayName(member).equals(info.name2)) {
                    cachedMember.setNick_name(info.name2);
                    nickName = info.name2;
                }

                String avatarUrl = "";
                // An avatar change is seen only when member already has an image; a null image is
                // never compared.
                if (member.getImg() != null && !member.getImg().equals(info.signature)) {
                    cachedMember.setImg(info.signature);
                    avatarUrl = cachedMember.getImg();
                }
                // For the owner, a new nick name also updates the manager's self display name and
                // the stored owner name and posts OwnerNameChangedEvent; a new avatar posts
                // LiveRoomNameChangedEvent.ofImage.
                if (KuQunRoles.isOwner(member.getRole())) {
                    if (!TextUtils.isEmpty(nickName)) {
                        KuQunGroupMembersManager.getInstance().setSelfDisplayName(nickName);
                        KuQunPrefs.getInstance().setKuqunOwnerName(nickName);
                        EventBus.getDefault().post(new OwnerNameChangedEvent());
                    }
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        EventBus.getDefault().post(LiveRoomNameChangedEvent.ofImage(avatarUrl));
                    }
                }
                // This notice is posted only when the cached record exists, unlike the notices
                // below, which are posted even when it doesn't.
                EventBus.getDefault().post(Notice.withTitleAndContent(info.userId, nickName, avatarUrl));
            }
        }

        //财富等级
        if (member.getWealthLevel() != info.legacyScore) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.setWealthLevel(info.legacyScore);
            }
            EventBus.getDefault().post(Notice.withLevel(info.userId, info.legacyScore));
        }

        //富豪等级
        if (YSRichStarLevel.isRichLevelChange(member.getRichLevelBean(), info.starLevel)) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                YSRichStarLevel starLevel = cachedMember.getRichLevelBean();
                starLevel.setRichLevel(info.starLevel.getRichLevel());
                starLevel.setIsActive(info.starLevel.getActive());
            }
            EventBus.getDefault().post(Notice.withDurationAndRank(info.userId, info.starLevel.getRichLevel(), info.starLevel.getActive()));
        }

        //贵族等级
        if (YSNobleLevel.isNobleLevelChange(member.getNobleLevelBean(), info.nobleLevel)) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                // The cached record gets a copy of the new noble level, or null when the new one
                // is null.
                cachedMember.setNobleLevelBean(info.nobleLevel != null ? info.nobleLevel.copyNobleLevel() : null);
            }
            EventBus.getDefault().post(Notice.withNobleLevel(info.userId, info.nobleLevel));
        }

        //星值等级
        if (YSRichStarLevel.isStarLevelChange(member.getRichLevelBean(), info.starLevel)) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.getRichLevelBean().setStarLevel(info.starLevel.getStarLevel());
            }
            EventBus.getDefault().post(Notice.withTier(info.userId, info.starLevel.getStarLevel()));
        }

        //头饰
        if (member.getHeadWear() != null && !member.getHeadWear().equals(info.remark)) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.setHeadWear(info.remark);
            }
            EventBus.getDefault().post(Notice.withText(info.userId, info.remark));
        }

        //会员标识
        if (member.getVipType() != info.coins) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.setVipType(info.coins);
            }
            EventBus.getDefault().post(Notice.withRoomType(info.userId, info.coins));
        }

        //音乐包类型
        if (info.coins == 0 && member.getMusicPackType() != info.hits) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.setMusicPackType(info.hits);
            }
            EventBus.getDefault().post(Notice.withPulse(info.userId, info.hits));
        }

        //富豪勋章
        if (info.position != member.getRichMedal()) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.setRichMedal(info.position);
            }
            EventBus.getDefault().post(Notice.withExtra(info.userId, info.position));
        }

        //勋章
        boolean hasMemberMedal = !TextUtils.isEmpty(member.getMedalImg());
        boolean hasInfoMedal = !TextUtils.isEmpty(info.desc);
        // Fires when one side has a medal and the other hasn't, or both have different ones; two
        // empty values (null or "") count as equal.
        if (hasMemberMedal != hasInfoMedal || (hasInfoMedal && !info.desc.equals(member.getMedalImg()))) {
            KuQunMember cachedMember = KuQunMemberHelper.getMember(info.userId);
            if (cachedMember != null) {
                cachedMember.setMedalImg(info.desc);
            }
            EventBus.getDefault().post(Notice.withLink(info.userId, info.desc));
        }

        // The passed member now takes every new value whether or not it changed; its rich level
        // bean is replaced only when info.starLevel is non-null.
        member.setImg(info.signature);
        member.setNick_name(info.name2);
        if (member.getGender() != info.gender) {
            member.setGender(info.gender);
            //性别变化时按群状态刷新成员列表
            if (GroupStatusManager.getInstance().isLinkAnchor()) {
                KuQunGroupMembersManager.getInstance().notifyMembersChanged(true);
            }
            EventBus.getDefault().post(Notice.ofType8(info.userId));
        }
        member.setMusicPackType(info.hits);
        member.setWealthLevel(info.legacyScore);
        if (info.starLevel != null) {
            member.setRichLevelBean(info.starLevel);
        }
        member.setVipType(info.coins);
        member.setHeadWear(info.remark);
        member.setRichMedal(info.position);
        member.setMedalImg(info.desc);
        // The rich needs, ratio and full values are only assigned here and post no notice.
        member.setRichNeeds(info.duration);
        member.setRichRatio(info.rank);
        member.setRichFull(info.contribution);
    }

    /**
     * 获取并缓存用户信息
     *
     * @param callback 回调
     */
    public static void fetchAndCacheMember(final long userId, final int partyId, Runnable callback) {
        // Non-positive ids return at once and the callback never runs.
        if (userId <= 0L) {
            return;
        }
        // The request runs on the io scheduler and the result is handled on the Android main
        // thread, where the cache is written.
        Observable.just("").map(new Func1<String, MemberInfo>() {
            @Override
            public MemberInfo call(String s) {
                return new GroupUserInfoProtocol().getGroupUserInfo(userId, partyId, 0, 0, 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberInfo>() {
                    @Override
                    public void call(MemberInfo memberInfo) {
                        // A record is built and cached only when the result is non-null and the id
                        // is still not cached, for instance if another path cached it while the
                        // request ran, nothing is done; the callback runs only when a record was
                        // cached here.
                        if (memberInfo != null && getMember(userId) == null) {
                            // The record's id comes from the response's userId, while the cache
                            // check used the requested userId.
                            KuQunMember info = new KuQunMember(memberInfo.userId);
                            info.setNick_name(memberInfo.name2);
                            info.setImg(memberInfo.signature);
                            info.setGender(memberInfo.gender);
                            info.setHeadWear(memberInfo.remark);
                            info.setRichLevelBean(memberInfo.starLevel);
                            info.setVipType(memberInfo.coins);
                            KuQunGroupMembersManager.cacheMember(info);
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }
                });
    }
}

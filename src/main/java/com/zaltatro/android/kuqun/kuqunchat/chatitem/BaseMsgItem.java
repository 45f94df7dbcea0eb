/*
 * Binds the sender part of a chat row: avatar, level, noble and star badges, VIP or music-pack
 * badge, medal, head wear, host label, location and display name. All of these are looked up from
 * the member cache by the message's uid. Subclasses call bindView through super and then fill
 * their own content views, while BaseMsgHolder finds the shared views once per inflated row and
 * wraps the three level views in holder objects. The avatar and the click area share one click
 * listener and one long-click listener per item, which read the message back from the view's
 * TAG_MSG tag, so bindView must set that tag before the view can be tapped. Badge drawables are
 * loaded lazily and kept on the item, so all rows bound by one item reuse them.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.common.entity.HeartbeatGiftUserKt;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.widget.MsgTagFlowLayout;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.SystemUtils;

import org.json.JSONObject;

public abstract class BaseMsgItem extends MsgDelegate<KuqunMsgEntityForUI> {
    /**
     * Receives taps on a sender; when it is null, both listeners below do nothing.
     */
    protected MemberOpDialogHelper.MemberActionCallback memberActionListener;
    private Fragment fragment;
    /**
     * Holds the value returned by UserInfoHelper.getUserId() at construction.
     */
    protected long initTime;
    /**
     * Lazily loaded badge drawables, each fetched from the fragment's activity resources the first
     * time a member of that type is shown and then reused for every later bind.
     */
    private Drawable musicPackIcon1;
    private Drawable musicPackIcon2;
    private Drawable vipIconType1;
    private Drawable vipIconType2;
    /**
     * One listener instance serves every row: it reads the bound message from the view's TAG_MSG
     * tag instead of capturing it, so it stays correct when a holder is rebound to another
     * message.
     */
    private View.OnClickListener onMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            KuqunMsgEntityForUI kuqunMsgEntityForUI = (KuqunMsgEntityForUI) view.getTag(TAG_MSG);
            int id = view.getId();
            // The id check limits this to the avatar and the click area, and a null callback turns
            // taps into no-ops.
            if ((id == KuqunResources.IdRes.msg_avatar || id == KuqunResources.IdRes.msg_click_area) && BaseMsgItem.this.memberActionListener != null) {
                // Blocks further clicks on this view for 500 ms, so a quick double tap does not
                // run the primary action twice.
                ClickUtils.preventRepeatClick(view, 500L);
                // The member is looked up again from the uid at tap time, so the callback gets the
                // member cache's entry as it is now rather than at bind time.
                BaseMsgItem.this.memberActionListener.onPrimaryAction(KuQunMemberHelper.getMember(kuqunMsgEntityForUI.uid));
            }
        }
    };
    /**
     * Long-press counterpart with no repeat guard; it returns true in every case, so the long
     * press is consumed even when no callback is set, and no click follows it.
     */
    private View.OnLongClickListener onMemberLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            KuqunMsgEntityForUI kuqunMsgEntityForUI = (KuqunMsgEntityForUI) view.getTag(TAG_MSG);
            int id = view.getId();
            if ((id == KuqunResources.IdRes.msg_avatar || id == KuqunResources.IdRes.msg_click_area) && BaseMsgItem.this.memberActionListener != null) {
                BaseMsgItem.this.memberActionListener.onSecondaryAction(KuQunMemberHelper.getMember(kuqunMsgEntityForUI.uid));
            }
            return true;
        }
    };

    /**
     * The fragment must already be attached: its activity is passed to the superclass as the
     * context and is used again later to load the badge drawables.
     */
    public BaseMsgItem(Fragment fragment, MsgListCallback msgListCallback, MemberOpDialogHelper.MemberActionCallback memberActionCallback) {
        super(fragment.getActivity(), msgListCallback);
        this.memberActionListener = memberActionCallback;
        this.fragment = fragment;
        this.initTime = UserInfoHelper.getUserId();
    }

    @Override
    public void bindView(MsgDelegate.MsgHolder msgHolder, KuqunMsgEntityForUI kuqunMsgEntityForUI, int i) {
        super.bindView(msgHolder, kuqunMsgEntityForUI, i);
        BaseMsgHolder baseMsgHolder = (BaseMsgHolder) msgHolder;
        KuQunMember member = KuQunMemberHelper.getMember(kuqunMsgEntityForUI.uid);
        // The tag is set on both views because the shared listeners read the message from
        // whichever view was tapped.
        baseMsgHolder.avatarImage.setTag(TAG_MSG, kuqunMsgEntityForUI);
        baseMsgHolder.avatarImage.setOnClickListener(this.onMemberClickListener);
        baseMsgHolder.avatarImage.setOnLongClickListener(this.onMemberLongClickListener);
        baseMsgHolder.clickArea.setTag(TAG_MSG, kuqunMsgEntityForUI);
        baseMsgHolder.clickArea.setOnClickListener(this.onMemberClickListener);
        baseMsgHolder.clickArea.setOnLongClickListener(this.onMemberLongClickListener);
        if (member != null) {
            LevelStyleHelper.setMemberRoleViews(this.context, member, baseMsgHolder.levelText, baseMsgHolder.nameplateView);
            baseMsgHolder.loadAvatar(member.getImg());
            // The badge shows only when both hold: the message counts as a heartbeat-gift user and
            // the uid is an active group member.
            if (HeartbeatGiftUserKt.isHeartbeatGiftUser(kuqunMsgEntityForUI) && KuQunGroupMembersManager.getInstance().isActiveMember(kuqunMsgEntityForUI.uid)) {
                baseMsgHolder.badgeIcon.setVisibility(View.VISIBLE);
            } else {
                baseMsgHolder.badgeIcon.setVisibility(View.GONE);
            }
            // With rich levels enabled, the rich-level bean supplies the level, star and active
            // state; otherwise the wealth level is shown, both flags are false and the star badge
            // gets 0. For example, enabled with an inactive bean gives setRichLevel(richLevel,
            // true, false).
            boolean richLevelEnabled = KuqunUtils.isRichLevelEnabled();
            boolean richLevelActive = richLevelEnabled && member.getRichLevelBean().isActive();
            baseMsgHolder.setRichLevel(richLevelEnabled ? member.getRichLevelBean().getRichLevel() : member.getWealthLevel(), richLevelEnabled, richLevelActive);
            if (richLevelEnabled) {
                baseMsgHolder.setStarLevel(member.getRichLevelBean().getStarLevel());
            } else {
                baseMsgHolder.setStarLevel(0);
            }
            // A noble level carried on the chat message itself takes precedence, but only when it
            // is above 0 and has a non-empty name. Otherwise, and for every non-chat content, the
            // member's own noble bean is used.
            if (kuqunMsgEntityForUI.getMsgContent() instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) kuqunMsgEntityForUI.getMsgContent();
                if (chatMessage.getNobleLevel() > 0 && !TextUtils.isEmpty(chatMessage.getNobleName())) {
                    baseMsgHolder.setNobleLevel(new YSNobleLevel(chatMessage.getNobleLevel(), chatMessage.getNobleName()));
                } else {
                    baseMsgHolder.setNobleLevel(member.getNobleLevelBean());
                }
            } else {
                baseMsgHolder.setNobleLevel(member.getNobleLevelBean());
            }
            // The location is parsed again from the raw message JSON on each bind and stored on
            // the entity. A missing key gives an empty string and bad JSON gives null, and both
            // hide the label below.
            kuqunMsgEntityForUI.location = parseLocation(kuqunMsgEntityForUI.message);
            // Only some layouts contain the location label, hence the null check.
            if (baseMsgHolder.locationText != null) {
                if (GroupStatusManager.getInstance().isCategoryHOrI() && !TextUtils.isEmpty(kuqunMsgEntityForUI.location)) {
                    String location = kuqunMsgEntityForUI.location;
                    baseMsgHolder.locationText.setText(location);
                    baseMsgHolder.locationText.setVisibility(View.VISIBLE);
                } else {
                    baseMsgHolder.locationText.setVisibility(View.GONE);
                }
            }
            LevelStyleHelper.loadIcon(this.context, member.getMedalImg(), baseMsgHolder.medalIcon);
            // VIP type wins over music-pack type: a member with VIP type 2 and music pack 1 gets
            // the VIP type 2 icon at 12 dp maximum height. The music-pack icon is used only when
            // VIP type is 0, capped at 13 dp for type 1 and 12 dp for type 2.
            if (member.getVipType() == 0 && member.getMusicPackType() == 0) {
                baseMsgHolder.vipBadgeIcon.setVisibility(View.GONE);
            } else {
                baseMsgHolder.vipBadgeIcon.setVisibility(View.VISIBLE);
                if (member.getVipType() != 0) {
                    if (member.getVipType() == 2) {
                        if (this.vipIconType2 == null) {
                            this.vipIconType2 = this.fragment.getActivity().getResources().getDrawable(KuqunResources.DrawableRes.kuqun_vip_type2_icon);
                        }
                        baseMsgHolder.vipBadgeIcon.setMaxHeight(SystemUtils.dpToPx(12.0f));
                        baseMsgHolder.vipBadgeIcon.setImageDrawable(this.vipIconType2);
                    } else if (member.getVipType() == 1) {
                        if (this.vipIconType1 == null) {
                            this.vipIconType1 = this.fragment.getActivity().getResources().getDrawable(KuqunResources.DrawableRes.kuqun_vip_type1_icon);
                        }
                        baseMsgHolder.vipBadgeIcon.setMaxHeight(SystemUtils.dpToPx(12.0f));
                        baseMsgHolder.vipBadgeIcon.setImageDrawable(this.vipIconType1);
                    }
                } else if (member.getMusicPackType() == 1) {
                    if (this.musicPackIcon1 == null) {
                        this.musicPackIcon1 = this.fragment.getActivity().getResources().getDrawable(KuqunResources.DrawableRes.kuqun_music_pack1_icon);
                    }
                    baseMsgHolder.vipBadgeIcon.setMaxHeight(SystemUtils.dpToPx(13.0f));
                    baseMsgHolder.vipBadgeIcon.setImageDrawable(this.musicPackIcon1);
                } else if (member.getMusicPackType() == 2) {
                    if (this.musicPackIcon2 == null) {
                        this.musicPackIcon2 = this.fragment.getActivity().getResources().getDrawable(KuqunResources.DrawableRes.kuqun_music_pack2_icon);
                    }
                    baseMsgHolder.vipBadgeIcon.setMaxHeight(SystemUtils.dpToPx(12.0f));
                    baseMsgHolder.vipBadgeIcon.setImageDrawable(this.musicPackIcon2);
                }
            }
            LevelStyleHelper.loadIcon(this.context, member.getHeadWear(), baseMsgHolder.headWearIcon);
            // The guard label marks the group's current host and gets the theme background.
            if (GroupStatusManager.getInstance().isCurrentHost(member.getMember_id())) {
                baseMsgHolder.guardText.setVisibility(View.VISIBLE);
                LevelStyleHelper.setThemeBackground(this.fragment.getContext(), baseMsgHolder.guardText, 6.0f, 0.7f);
            } else {
                baseMsgHolder.guardText.setVisibility(View.GONE);
            }
        } else {
            // With no cached member, every sender view set in the branch above is reset, so a row
            // bound earlier for another sender keeps no avatar, badge or label from that bind.
            baseMsgHolder.setRichLevel(0, false, false);
            baseMsgHolder.setNobleLevel((YSNobleLevel) null);
            baseMsgHolder.setStarLevel(0);
            baseMsgHolder.clearAvatar();
            baseMsgHolder.levelText.setVisibility(View.GONE);
            baseMsgHolder.vipBadgeIcon.setVisibility(View.GONE);
            baseMsgHolder.medalIcon.setVisibility(View.GONE);
            baseMsgHolder.guardText.setVisibility(View.GONE);
            baseMsgHolder.badgeIcon.setVisibility(View.GONE);
            baseMsgHolder.headWearIcon.setVisibility(View.GONE);
            baseMsgHolder.nameplateView.setVisibility(View.GONE);
            if (baseMsgHolder.locationText != null) {
                baseMsgHolder.locationText.setVisibility(View.GONE);
            }
        }
        // The name is set in both branches, since getDisplayName takes the uid and the entity
        // rather than the cached member.
        baseMsgHolder.messageText.setText(KuqunMsgUtil.getDisplayName(kuqunMsgEntityForUI.uid, kuqunMsgEntityForUI));
        // The sending icon exists only in some layouts; its drawable alpha is set to 100 on the 0
        // to 255 scale, so it draws partly transparent.
        if (baseMsgHolder.sendingIcon != null) {
            baseMsgHolder.sendingIcon.getDrawable().setAlpha(100);
        }
    }

    /**
     * Returns the "location" string from the message JSON, or an empty string when the key is
     * absent. Because every exception is caught, it returns null when the text is not a JSON
     * object or is null.
     */
    protected String parseLocation(String message) {
        try {
            return new JSONObject(message).optString("location", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up every shared sender view once per inflated row. Callers check optional views such
     * as locationText and sendingIcon for null before using them.
     */
    protected static class BaseMsgHolder extends MsgDelegate.MsgHolder {
        public ImageView badgeIcon;
        View clickArea;
        public ImageView headWearIcon;
        /** The sender's pendant beside the message; items that show none hide it. */
        public ImageView pendantIcon;
        private RichLevelMediumHolder richLevelView;
        private RichLevelLargeHolder nobleLevelView;
        private RichLevelSmallHolder starLevelView;
        public ImageView avatarImage;
        ImageView vipBadgeIcon;
        KuqunNameplateView nameplateView;
        ImageView medalIcon;
        TextView guardText;
        ViewGroup tagContainer;
        TextView messageText;
        TextView levelText;
        TextView locationText;
        MsgTagFlowLayout tagFlowLayout;

        public BaseMsgHolder(View view) {
            super(view);
            ViewGroup viewGroup = (ViewGroup) view.findViewById(KuqunResources.IdRes.msg_tag_container);
            this.tagContainer = viewGroup;
            if (viewGroup != null) {
                viewGroup.setBackgroundDrawable(null);
                this.tagContainer.setPadding(0, 0, 0, 0);
            }
            // Unlike the tag container, the flow layout is used without a null check, so every
            // layout bound through this holder must include it. It is limited to one line of 22 dp
            // tags, centred vertically.
            this.tagFlowLayout = (MsgTagFlowLayout) view.findViewById(KuqunResources.IdRes.msg_tag_flow_layout);
            this.tagFlowLayout.setMaxLines(1);
            this.tagFlowLayout.setTagLineHeight(SystemUtils.dpToPx(22.0f));
            this.tagFlowLayout.setCenterVertical(true);
            this.messageText = (TextView) view.findViewById(KuqunResources.IdRes.msg_name_text);
            this.badgeIcon = (ImageView) view.findViewById(KuqunResources.IdRes.msg_badge_icon);
            this.levelText = (TextView) view.findViewById(KuqunResources.IdRes.msg_level_text);
            this.clickArea = view.findViewById(KuqunResources.IdRes.msg_click_area);
            this.headWearIcon = (ImageView) view.findViewById(KuqunResources.IdRes.msg_head_wear);
            this.pendantIcon = (ImageView) view.findViewById(com.zaltatro.android.kuqun.R.id.msg_pendant_icon);
            // Each level view is wrapped in its own holder, and the setters below talk only to
            // these holders.
            this.richLevelView = new RichLevelMediumHolder(view.findViewById(KuqunResources.IdRes.msg_rich_level));
            this.nobleLevelView = new RichLevelLargeHolder(view.findViewById(KuqunResources.IdRes.msg_noble_level));
            this.starLevelView = new RichLevelSmallHolder(view.findViewById(KuqunResources.IdRes.msg_star_level));
            this.avatarImage = (ImageView) view.findViewById(KuqunResources.IdRes.msg_avatar);
            this.vipBadgeIcon = (ImageView) view.findViewById(KuqunResources.IdRes.msg_vip_badge);
            this.nameplateView = (KuqunNameplateView) view.findViewById(KuqunResources.IdRes.msg_nameplate);
            this.medalIcon = (ImageView) view.findViewById(KuqunResources.IdRes.msg_medal);
            this.guardText = (TextView) view.findViewById(KuqunResources.IdRes.msg_guard_text);
            this.locationText = (TextView) view.findViewById(KuqunResources.IdRes.msg_location_text);
        }

        /**
         * The third argument passed to showCompact is the inverse of richLevelActive.
         */
        void setRichLevel(int level, boolean richLevelEnabled, boolean richLevelActive) {
            this.richLevelView.showCompact(level, richLevelEnabled, !richLevelActive);
        }

        /**
         * A null noble level, or one at 0 or below, clears the badge by showing level 0 with an
         * empty name.
         */
        void setNobleLevel(YSNobleLevel nobleLevel) {
            if (nobleLevel != null && nobleLevel.getNobleLevel() > 0) {
                this.nobleLevelView.showBadge(nobleLevel.getNobleLevel(), nobleLevel.getNobleName(), false);
                return;
            }
            this.nobleLevelView.showBadge(0, "", false);
        }

        void setStarLevel(int level) {
            this.starLevelView.showSmallBadge(level);
        }

        public void loadAvatar(String avatarUrl) {
            // A null URL, as sent by clearAvatar, still goes through loadImage, with
            // KuqunResources.DimenRes.msg_avatar_default as the third argument.
            KuqunUtilsCommon.loadImage(this.avatarImage, avatarUrl, Integer.valueOf(KuqunResources.DimenRes.msg_avatar_default));
        }

        public void clearAvatar() {
            loadAvatar(null);
        }

        /**
         * Passes the label-row views to LevelStyleHelper.isAnyVisible: the level text, the three
         * level badges, the VIP badge, the nameplate, the medal and the guard text. It reads their
         * current visibility, so it must run after bindView has set them; TextMsgItem uses the
         * result for bubble margins and styles.
         */
        public boolean updateVisibility() {
            return LevelStyleHelper.isAnyVisible(this.levelText, this.richLevelView.getRootView(), this.nobleLevelView.getRootView(), this.vipBadgeIcon, this.nameplateView, this.medalIcon, this.guardText, this.starLevelView.getRootView());
        }
    }
}

/*
 * Fills a user profile card inside a chat room and lets the caller drive it through the
 * MemberContract.MemberView methods and the public setters. bind must run first: it resolves every
 * child view, sizes the card, builds the row of action buttons and attaches one shared click
 * listener to the interactive views. Later calls push member data, counts, photos and flags into
 * those views, often tagging a view with the member, the member id, a team id or a source string
 * so that the shared listener gets it together with the view. The entrance-switch and user-info
 * fetches answer asynchronously and check that the fragment is still alive before touching views.
 * The action buttons keep their state in their own visibility: each setter changes one button and
 * passes the current visibility of the others back through setActionButtons.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import com.zaltatro.android.useraccount.UserDetailInfoTransform;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics;
import com.zaltatro.android.kuqun.kuqunchat.MsgViewState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKGradeView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KGTransLinearLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunAutoDivideLinearLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunIconCardView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.main.web.EntranceSwitchManager;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.richlevel.NobleIconUrls;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.voicecard.helper.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.widget.EdgeSpacingItemDecoration;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ProfileTextUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.base.NavigationBarCompat;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserDataEntity;
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType;
import com.zaltatro.dorvatia.pro.imp.SGetUserInfo;
import com.zaltatro.dorvatia.pro.imp.UserInfoFetcher;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.partyroom.adapter.RelationPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserCardDelegate implements MemberContract.MemberView {
    /**
     * Kept so showMemberDetail can hand the same listener to the photo adapter; stays null when
     * bind got a null listener.
     */
    private View.OnClickListener clickListener;
    private View richLevelContainer;
    private ImageView genderImage, medalImage, vipImage, avatarImage, headWearImage;
    private TextView tipText, nameText, followText, infoText, atText, subtitleText, descriptionText, constellationText,
            statusText, receiveCoinText, sendCoinText, distanceText, signatureText, locationText,
            decorationText, titleText;
    private LinearLayout detailLayout;
    private LinearLayout hobbyLayout;
    private RichLevelLargeHolder richLevelView;
    private KuqunAnchorPKGradeView pkGradeView;
    private ImageView nobleImage;
    private KuqunRecyclerView memberListView;
    /**
     * Created the first time photos are shown, then reused on later calls.
     */
    private PhotoAdapter memberAdapter;
    private Context context;
    private KuqunIconCardView wealthCard, starLevelCard, groupIconCard, seatCard;
    private KGTransLinearLayout inviteButton;
    private KGTransLinearLayout voiceCardButton;
    private KGTransLinearLayout extraButton, micButton, kickButton, offSeatButton, liveRoomButton;
    private View coinRowView, relationView;
    private View footerView;
    private View anchorView;
    private View backgroundView;
    private View bubbleView;
    private ImageView bubbleArrowImage;
    private LinearLayout cardRowLayout;
    private TextView bubbleText;
    private View actionsDivider, dividerView;
    private KuqunAutoDivideLinearLayout actionsLayout;
    private DelegateFragment fragment;
    /**
     * Loaded from resources in bind; style 0 or gender 0 selects normalColor, any other value
     * selects highlightColor, for both text colour and tinted background.
     */
    private int normalColor, highlightColor;
    private KuqunAutoDivideLinearLayout divideLayout;
    private TextView rankText;
    private KuQunMember currentMember;

    private ImageView backgroundLeftImage, backgroundRightImage;
    private View rootView;
    private ImageView rankIconImage;
    /**
     * Set on the first showBackground call so that the half-width sizing and the mirror matrix are
     * applied only once.
     */
    private boolean backgroundInitialized;
    private ViewPager relationPager;
    private RelationPagerAdapter relationAdapter;

    /**
     * Order matters: context must be set before the colours are read and before initViews, which
     * uses it for dp conversion, and the views must exist before bindClickListeners attaches the
     * listener to them.
     */
    public void bind(DelegateFragment f, View v, View.OnClickListener listener) {
        this.fragment = f;
        context = v.getContext();
        highlightColor = context.getResources().getColor(KuqunResources.ColorIds.kuqun_user_card_highlight);
        normalColor = context.getResources().getColor(KuqunResources.ColorIds.kuqun_user_card_normal);
        initViews(v);
        initBackground();
        bindClickListeners(listener);
    }

    private void initViews(View v) {

        rootView = v.findViewById(KuqunResources.IdRes.user_card_root);
        {
            // The card height is 682dp, plus the bottom window inset when the navigation bar is
            // translucent, capped at the screen height minus 20dp. Example at density 3 with a
            // 2000px screen and no inset: 682dp is 2046px, which exceeds 2000 - 60 = 1940, so the
            // height becomes 1940px.
            int maxHeight = SystemUtils.dpToPx(context, 682.0f)
                    + (NavigationBarCompat.isTranslucentNavigationBar() ? NavigationBarCompat.getWindowBottomInset() : 0);
            int windowHeight = SystemUtils.getScreenHeight(v.getContext());
            if (maxHeight > windowHeight - LevelStyleHelper.dipToPx(20)) {
                maxHeight = windowHeight - LevelStyleHelper.dipToPx(20);
            }
            rootView.getLayoutParams().height = maxHeight;
        }

        backgroundView = v.findViewById(KuqunResources.IdRes.user_card_bg);
        avatarImage = (ImageView) v.findViewById(KuqunResources.IdRes.user_card_avatar);
        nobleImage = (ImageView) v.findViewById(KuqunResources.IdRes.user_card_noble_image);
        headWearImage = (ImageView) v.findViewById(KuqunResources.IdRes.user_card_head_wear);
        nameText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_name);
        titleText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_title);
        decorationText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_decoration);

        {
            LevelStyleHelper.setBackgroundSolid(decorationText, ColorUtils2.parseColorOr("#1AFF6CAA", Color.GRAY), 20.0f);
        }
        infoText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_info);
        footerView = v.findViewById(KuqunResources.IdRes.user_card_footer);
        distanceText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_distance);
        signatureText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_signature);
        locationText = (TextView) v.findViewById(KuqunResources.IdRes.user_card_location);
        genderImage = (ImageView) v.findViewById(KuqunResources.IdRes.user_card_gender);
        hobbyLayout = v.findViewById(KuqunResources.IdRes.user_card_hobby_layout);
        detailLayout = v.findViewById(KuqunResources.IdRes.user_card_detail_layout);
        constellationText = v.findViewById(KuqunResources.IdRes.user_card_constellation);
        vipImage = v.findViewById(KuqunResources.IdRes.user_card_vip);
        medalImage = v.findViewById(KuqunResources.IdRes.user_card_medal);
        statusText = v.findViewById(KuqunResources.IdRes.user_card_status);
        pkGradeView = v.findViewById(KuqunResources.IdRes.user_card_pk_grade);
        // Starts hidden; updatePkGrade shows it only when the card belongs to the current user.
        pkGradeView.setVisibility(View.GONE);
        richLevelContainer = v.findViewById(KuqunResources.IdRes.user_card_rich_level);
        // The holder wraps the container view; updateRichLevel feeds it the noble level, while the
        // container itself is what receives clicks.
        richLevelView = new RichLevelLargeHolder(richLevelContainer);
        int pkWidth = SystemUtils.dpToPx(22.0f);
        pkGradeView.setIconHeight(pkWidth, SystemUtils.dpToPx(12.0f), pkWidth, SystemUtils.dpToPx(4.0f));
        anchorView = v.findViewById(KuqunResources.IdRes.user_card_anchor);
        dividerView = v.findViewById(KuqunResources.IdRes.user_card_divider);
        receiveCoinText = v.findViewById(KuqunResources.IdRes.user_card_receive_coin);
        sendCoinText = v.findViewById(KuqunResources.IdRes.user_card_send_coin);
        coinRowView = v.findViewById(KuqunResources.IdRes.user_card_coin_row);


        descriptionText = v.findViewById(KuqunResources.IdRes.user_card_description);

        cardRowLayout = (LinearLayout) v.findViewById(KuqunResources.IdRes.user_card_icon_row);
        wealthCard = (KuqunIconCardView) v.findViewById(KuqunResources.IdRes.user_card_wealth_card);
        groupIconCard = (KuqunIconCardView) v.findViewById(KuqunResources.IdRes.user_card_group_card);
        seatCard = (KuqunIconCardView) v.findViewById(KuqunResources.IdRes.user_card_seat_card);
        starLevelCard = (KuqunIconCardView) v.findViewById(KuqunResources.IdRes.user_card_star_card);
        // Must run after the four cards are resolved, because it writes directly into their
        // existing layout params.
        layoutIconCards(wealthCard, groupIconCard, seatCard, starLevelCard);

        memberListView = (KuqunRecyclerView) v.findViewById(KuqunResources.IdRes.user_card_photo_list);

        actionsLayout = v.findViewById(KuqunResources.IdRes.user_card_actions);
        actionsDivider = v.findViewById(KuqunResources.IdRes.user_card_actions_divider);
        // Needs actionsLayout resolved above, since the new buttons are added straight into it.
        initActionButtons();

        divideLayout = v.findViewById(KuqunResources.IdRes.user_card_bottom_bar);
        followText = v.findViewById(KuqunResources.IdRes.user_card_follow);
        atText = v.findViewById(KuqunResources.IdRes.user_card_at);
        subtitleText = v.findViewById(KuqunResources.IdRes.user_card_subtitle);
        tipText = v.findViewById(KuqunResources.IdRes.user_card_tip);
        inviteButton = v.findViewById(KuqunResources.IdRes.user_card_invite);
        rankIconImage = v.findViewById(KuqunResources.IdRes.user_card_rank_icon);
        rankText = v.findViewById(KuqunResources.IdRes.user_card_rank_text);
        bubbleView = v.findViewById(KuqunResources.IdRes.user_card_bubble);
        bubbleArrowImage = v.findViewById(KuqunResources.IdRes.user_card_bubble_arrow);
        bubbleText = v.findViewById(KuqunResources.IdRes.user_card_bubble_text);
        backgroundLeftImage = v.findViewById(KuqunResources.IdRes.user_card_bg_left);
        backgroundRightImage = v.findViewById(KuqunResources.IdRes.user_card_bg_right);

        // Needs context already set, because the page margin is converted from dp with it.
        initRelationPager(v);

        // With coin info turned off, the coin row and the send-coin text stay hidden for the life
        // of the card; setFollowCounts still writes their text.
        if (!KuqunUtils.isCoinInfoEnabled()) {
            coinRowView.setVisibility(View.GONE);
            sendCoinText.setVisibility(View.GONE);
        }
    }

    private void initRelationPager(View v) {
        relationView = v.findViewById(KuqunResources.IdRes.user_card_relation_layout);
        relationPager = v.findViewById(KuqunResources.IdRes.user_card_relation_pager);
        int margin = SystemUtils.dpToPx(context, 15);
        // 15dp gap between relation pages; the adapter is created once here and only receives new
        // data in showPrUserData.
        relationPager.setPageMargin(margin);
        relationPager.setOffscreenPageLimit(4);
        relationAdapter = new RelationPagerAdapter(context);
        relationPager.setAdapter(relationAdapter);
    }

    private void initBackground() {
        Resources resources = context.getResources();
        int bgColor = resources.getColor(KuqunResources.ColorIds.kuqun_user_card_bg);
        // Of the eight radius values, the first four carry 5dp and the last four are zero, so only
        // the first two corners, in the corner-pair order Android drawables use, are rounded.
        float radius = DisplayUtils.dpToPx(context, 5);
        Drawable bgDrawable = LevelStyleHelper.createSolidRadiiDrawable(bgColor, new float[] { radius, radius, radius,
                radius, 0, 0, 0, 0 });
        LevelStyleHelper.setBackgroundCompat(backgroundView, bgDrawable);
    }

    /**
     * Builds every action button hidden. The voice card button exists only when VoiceCardHelper is
     * enabled, otherwise the field stays null, so every later use checks it for null. The order of
     * addView calls sets the left-to-right order: voice card, mic, off seat, kick, live room,
     * extra. The mic and extra buttons get no label or icon here; setMicState and setExtraButton
     * fill them later.
     */
    private void initActionButtons() {

        if (VoiceCardHelper.isEnabled()) {
            voiceCardButton = createActionButton();
            voiceCardButton.setVisibility(View.GONE);
            voiceCardButton.setId(KuqunResources.IdRes.user_card_voice_card_btn);
            // -1 as the colour keeps the default primary text colour given by createActionButton.
            setButtonContent(voiceCardButton, "声音名片", KuqunResources.DrawableRes.kuqun_ic_voice_card, -1);
            actionsLayout.addView(voiceCardButton);
        }

        offSeatButton = createActionButton();
        offSeatButton.setVisibility(View.GONE);
        setButtonContent(offSeatButton, "下麦", KuqunResources.DrawableRes.kuqun_ic_off_seat, -1);
        offSeatButton.setId(KuqunResources.IdRes.user_card_off_seat_btn);

        kickButton = createActionButton();
        kickButton.setVisibility(View.GONE);
        setButtonContent(kickButton, "踢出活动", KuqunResources.DrawableRes.kuqun_ic_kick, -1);
        kickButton.setId(KuqunResources.IdRes.user_card_kick_btn);

        liveRoomButton = createActionButton();
        liveRoomButton.setVisibility(View.GONE);
        setButtonContent(liveRoomButton, "Ta的直播间", KuqunResources.DrawableRes.kuqun_ic_live_room, -1);
        liveRoomButton.setId(KuqunResources.IdRes.user_card_live_room_btn);

        extraButton = createActionButton();
        extraButton.setVisibility(View.GONE);
        extraButton.setId(KuqunResources.IdRes.user_card_extra_btn);

        micButton = createActionButton();
        micButton.setVisibility(View.GONE);
        micButton.setId(KuqunResources.IdRes.user_card_mic_btn);
        actionsLayout.addView(micButton);

        actionsLayout.addView(offSeatButton);
        actionsLayout.addView(kickButton);
        actionsLayout.addView(liveRoomButton);
        actionsLayout.addView(extraButton);

    }

    /**
     * Each button is a horizontal layout holding an icon at child index 0 and a label at child
     * index 1; setButtonContent depends on that order. A width of 0 with weight 1 makes visible
     * buttons share the row evenly once setActionButtons sets the row's weight sum to their count.
     */
    private KGTransLinearLayout createActionButton() {

        KGTransLinearLayout button = new KGTransLinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);

        button.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iconImageView = new ImageView(context);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = DisplayUtils.dpToPx(context, 28);
        // Fixed 28dp square icon; the label sits 5dp to its right at 14sp.
        iconImageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginSize = DisplayUtils.dpToPx(context, 5);
        textParams.leftMargin = marginSize;
        textView.setLayoutParams(textParams);
        Resources resources = context.getResources();

        textView.setTextColor(resources.getColor(KuqunResources.ColorIds.kuqun_text_primary));
        textView.setTextSize(14);

        button.addView(iconImageView);
        button.addView(textView);

        return button;
    }

    /**
     * Updates only what the caller supplies: a drawable id of -1 keeps the current icon, empty
     * text keeps the current label, and a colour of -1 keeps the current text colour. Because -1
     * is also the ARGB value of opaque white, white can never be applied through this method.
     */
    private void setButtonContent(KGTransLinearLayout button, String text, int drawableResId, int color) {
        View iconView = button.getChildAt(0);
        View textView = button.getChildAt(1);

        if (iconView instanceof ImageView && drawableResId != -1) {
            ((ImageView) iconView).setImageResource(drawableResId);
        }

        if (textView instanceof TextView) {
            if (!TextUtils.isEmpty(text)) {
                ((TextView) textView).setText(text);
            }
            if (color != -1) {
                ((TextView) textView).setTextColor(color);
            }
        }
    }

    /**
     * A null listener returns before the field is set, so clickListener stays null and no view
     * gets a listener.
     */
    private void bindClickListeners(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        this.clickListener = listener;
        // One listener serves all of these views; it tells them apart by view id, and the tags set
        // elsewhere in this class travel with the views.
        LevelStyleHelper.setOnClickListener(listener,
                rootView, avatarImage, footerView, followText, micButton, decorationText, offSeatButton, kickButton, extraButton, liveRoomButton, tipText,
                inviteButton, atText, subtitleText, vipImage, voiceCardButton,
                wealthCard, groupIconCard,
                nameText, medalImage,
                backgroundView, statusText,
                pkGradeView,
                seatCard,
                starLevelCard,
                richLevelContainer);
    }

    /**
     * Fills the static parts of the card at once and starts two asynchronous requests, one for the
     * decoration-entry switch and one for the user's location; both callbacks return early when
     * the fragment is gone, so a closed card is never written to.
     */
    @Override
    public void showMember(KuQunMember member) {

        KuqunUtilsCommon.loadImage(avatarImage, member.getImg(), (Integer)
                KuqunResources.DimenRes.kuqun_avatar_placeholder);
        LevelStyleHelper.loadIcon(context, member.getHeadWear(), headWearImage);
        nameText.setText(KuQunMemberHelper.getDisplayName(member));
        // The at text and the invite button carry the member as their tag, so the click listener
        // gets the member together with the view.
        tagViews(member, atText, inviteButton);
        updateVipIcon(member);

        LevelStyleHelper.loadIcon(fragment.getHostActivity(), member.getMedalImg(), medalImage);
        updatePkGrade(member);//PK 等级展示
        updateRichLevel(member);

        EntranceSwitchManager.getInstance().checkEntranceSwitch(new EntranceSwitchManager.SwitchCallback() {
            @Override
            public void onResult(boolean visible) {

                // The callback can arrive after the card is closed, so the view is touched only
                // while the fragment is alive.
                if (fragment == null || !fragment.isAlive()) {
                    return;
                }

                if (visible) {
                    decorationText.setVisibility(View.VISIBLE);

                    // Picks the self label when the member id equals the value YSFacade.refresh()
                    // returns, otherwise the label for another user.
                    if (member.getMember_id() == YSFacade.refresh()) {
                        decorationText.setText("我的装扮");
                    } else {
                        decorationText.setText("Ta的装扮");
                    }
                    // Stores the id boxed as a Long so the click listener can open the right
                    // user's decoration page.
                    decorationText.setTag(Long.valueOf(member.getMember_id()));

                } else {
                    decorationText.setVisibility(View.GONE);
                }
            }
        });

        UserInfoFetcher userInfoFetcher = new UserInfoFetcher(AppHelper.getApplication());
        // The third argument is 0 when the member is the logged-in user according to
        // UserInfoHelper.getUserId(), and 1 for anyone else.
        userInfoFetcher.fetchUserInfo(member.getMember_id(), 0, member.getMember_id() == UserInfoHelper
                .getUserId() ? 0 : 1, new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onSuccess(SGetUserInfo data) {

                if (data == null) {
                    return;
                }

                if (fragment == null || !fragment.isAlive()) {
                    return;
                }
                if (locationText == null) {
                    return;
                }
                // An empty location, or one equal to the literal compared here, hides the view.
                // A failed fetch hides the view as well.
                if (!TextUtils.isEmpty(data.location) && !data.location.equals("保密")) {
                    // The location is shortened by truncateCityName before display, with a light
                    // tint of a fixed orange as its background.
                    locationText.setText(KuqunUtilsCommon.truncateCityName(data.location));
                    LevelStyleHelper.setBackgroundSolid(locationText, ColorUtils2.withAlphaFraction(0xffff8800, 0.1f), 8.0f);
                    locationText.setVisibility(View.VISIBLE);
                } else {
                    locationText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String message, ProtocolErrorType errorType) {
                if (fragment == null || !fragment.isAlive() || locationText == null) {
                    return;
                }
                locationText.setVisibility(View.GONE);
            }
        });

        // Set only after both requests are started; the callbacks above capture member directly
        // and do not read this field.
        currentMember = member;
    }


    /**
     * A null result or missing signature/hobby views leave the card unchanged. An empty signature
     * clears the text rather than hiding the view.
     */
    @Override
    public void showPrivateInfo(UserPrivateInfoResultInfo result) {
        if (null == result) {
            return;
        }
        if (signatureText == null || hobbyLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getSignature())) {
            signatureText.setText("");
        } else {
            signatureText.setText(result.getSignature());
        }
        // The constellation code is turned into a display name with an empty default, so an
        // unknown code hides the view the same way as a missing one.
        String constellation = UserDetailInfoTransform.findChineseName(result.getConstellation(), "");
        if (TextUtils.isEmpty(constellation)) {
            constellationText.setVisibility(View.GONE);
        } else {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(constellation);
        }
        String hobby = result.getHobby();
        if (!TextUtils.isEmpty(hobby)) {
            // The regex splits on comma, semicolon or the BEL control character. split drops
            // trailing empty strings, so a hobby made only of separators such as ",;" yields
            // length 0 and hides the layout. An empty hobby skips this block, leaving whatever
            // tags the previous call built.
            String[] s = hobby.split("[,;\\a]");
            if (s.length == 0) {
                hobbyLayout.setVisibility(View.GONE);
            } else {
                hobbyLayout.setVisibility(View.VISIBLE);
                // Old tags are removed before rebuilding, so a repeat call does not duplicate
                // them; empty pieces from adjacent separators such as "a,,b" are skipped below.
                hobbyLayout.removeAllViews();
                for (String tag : s) {
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    TextView t = new TextView(hobbyLayout.getContext());
                    t.setText(tag);
                    t.setTextSize(11);
                    t.setTextColor(0xff999999);
                    t.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams p = new LinearLayout
                            .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 5dp value serves as both the left margin and the horizontal padding of
                    // each 16dp-high tag.
                    int i = SystemUtils.dpToPx(hobbyLayout.getContext(), 5);
                    p.leftMargin = i;
                    p.height = SystemUtils.dpToPx(hobbyLayout.getContext(), 16);
                    t.setPadding(i, 0, i, 0);
                    t.setLayoutParams(p);

                    LevelStyleHelper.setBackgroundSolid(t, ColorUtils2.withAlphaFraction(0xff999999, 0.10f), 8.0f);

                    hobbyLayout.addView(t);
                }
            }
        }

    }

    @Override
    public void showHintWithColor(String message, int style) {
        // The show event is reported only when the status goes from GONE to visible. In the
        // Dorvatia app the view is forced back to GONE, so every non-empty message reports again.
        boolean shouldReport = statusText.getVisibility() == View.GONE;
        if (TextUtils.isEmpty(message)) {
            statusText.setVisibility(View.GONE);
        } else {
            // Style 0 uses the normal colour and any other style the highlight colour; the
            // background is the same colour at a 0.1 alpha fraction.
            int color = (style == 0) ? normalColor : highlightColor;
            statusText.setText(message);
            statusText.setTextColor(color);
            LevelStyleHelper.setBackgroundSolid(statusText, ColorUtils2.withAlphaFraction(color, 0.1f), 8.0f);

            statusText.setVisibility(View.VISIBLE);
            if (shouldReport) {
                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.USER_CARD_STATUS_SHOW).setFlag("1").setSource("个人弹窗"));
            }
        }

        if (AppRuntime.isDorvatiaApp()) {
            statusText.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing when member is null, leaving earlier tags in place; each listed view must be
     * non-null.
     */
    private void tagViews(KuQunMember member, View... views) {
        if (member == null || views == null) {
            return;
        }
        for (View v : views) {
            v.setTag(member);
        }
    }

    /**
     * Only mic-role members get the voice card button. refreshActionButtons(followed) shows the
     * button exactly when followed is true and keeps the other buttons as they are; the label and
     * the statistics event then depend on whether the member is the logged-in user. Other roles
     * only hide the button.
     */
    @Override
    public void setFollowState(KuQunMember member, boolean followed) {

        if (voiceCardButton == null || member == null) {
            return;
        }

        if (KuQunRoles.isMicRole(member.getRole())) {
            boolean isSelf = member.getMember_id() == UserInfoHelper.getUserId();
            refreshActionButtons(followed);

            if (followed) {
                if (isSelf) {
                    setButtonContent(voiceCardButton, "声音名片", -1, -1);
                    BiTraceSender.sendBiEvent(new IndexedEvent(context, KuqunStatEvents.statEvent15184));
                } else {
                    setButtonContent(voiceCardButton, "Ta的声音名片", -1, -1);
                    BiTraceSender.sendBiEvent(new IndexedEvent(context, KuqunStatEvents.statEvent15180));
                }
            }

        } else {
            voiceCardButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowCounts(long receive, long send) {
        // A negative count stands for unknown and shows a dash instead of a number. Both counts go
        // through formatCount, but only the receive text is built from a string resource and
        // passed through getCoinString.
        if (receive >= 0) {
            String formattedCount = KuqunUtils.formatCount(receive);
            String text = context.getResources().getString(KuqunResources.StringRes.kuqun_receive_coin_format, formattedCount);
            receiveCoinText.setText(KuqunUtilsCommon.getCoinString(text));
        } else {
            receiveCoinText.setText(KuqunUtilsCommon.getCoinString("获得唱币：-"));
        }

        if (send >= 0) {
            String formattedCount = KuqunUtils.formatCount(send);
            sendCoinText.setText("送出唱币：" + formattedCount);
        } else {
            sendCoinText.setText("送出唱币：-");
        }
    }

    @Override
    public void showHint(String hint) {
        // A non-empty hint is inserted into the description format resource; an empty or null hint
        // hides the description.
        if (!TextUtils.isEmpty(hint)) {
            String text = context.getResources().getString(KuqunResources.StringRes.kuqun_description_format, hint);
            descriptionText.setText(text);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMemberDetail(PhotoResult photoResult) {
        // photos is assumed non-null whenever the result reports success; an empty list or a
        // failed result hides the photo row.
        if (photoResult != null && photoResult.isSuccess()) {
            List<MsgViewState> photos = photoResult.getPhotos();
            if (photos.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                memberListView.setLayoutManager(layoutManager);
                int defaultOffset = DisplayUtils.dpToPx(context, 5) ;
                int biggerOffset = DisplayUtils.dpToPx(context, 20) ;
                // Earlier decorations are removed first, because each call adds a new one and
                // repeated calls would otherwise stack their spacing.
                while (memberListView.getItemDecorationCount() > 0) {
                    memberListView.removeItemDecorationAt(0);
                }
                // The spacing array mixes the 20dp and 5dp offsets; only its second value depends
                // on the data: it is 5dp when there are at least two photos and 20dp for a single
                // photo.
                memberListView.addItemDecoration(new EdgeSpacingItemDecoration(new int[]{biggerOffset, photos.size() > 1 ? defaultOffset : biggerOffset, defaultOffset, defaultOffset, defaultOffset, biggerOffset}, new int[]{0, 0, 0, 0, 0, 0}));
                if (memberAdapter == null) {
                    memberAdapter = new PhotoAdapter(context);
                }
                // Set on every call, so a null clickListener from bind leaves the photos without a
                // click handler.
                memberAdapter.setOnItemClickListener(clickListener);
                memberListView.setAdapter(memberAdapter);
                // The more marker follows the server total, not the list length, and at most the
                // first 10 photos are shown. Example: a total of 14 with 14 photos shows 10 with
                // more set; a total of 12 with 8 photos shows all 8, still with more set.
                boolean totalGreater = photoResult.getTotal() > 10;
                memberAdapter.setHasMore(totalGreater);
                if (photos.size() > 10) {
                    List<MsgViewState> tempList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        tempList.add(photos.get(i));
                    }
                    memberAdapter.setItems(tempList);
                } else {
                    memberAdapter.setItems(photos);
                }

                // Called before the row becomes visible so that the visibility change falls inside
                // the transition started on the root.
                LevelStyleHelper.beginTransition((ViewGroup) rootView, null);
                memberListView.setVisibility(View.VISIBLE);
            } else {
                memberListView.setVisibility(View.GONE);
            }

        } else {
            memberListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only forwards to updateFollowVisibility; the first argument there decides whether the detail
     * block is visible.
     */
    @Override
    public void updateFollowButton(boolean followed, KuQunMember member, String distance, String
            description) {
        updateFollowVisibility(followed, member, distance, description);
    }

    /**
     * The team card is hidden when the official channel is on in the config, when info or member
     * is missing, when the member id is not positive, and for any role other than mic, admin or
     * guest.
     */
    @Override
    public void showMemberCard(MemberInfo info, KuQunMember member) {

        if (OfficialChannelHelper.INSTANCE.isChannelEnabledInConfig()) {
            if (groupIconCard != null) {
                groupIconCard.setVisibility(View.GONE);
            }
            return;
        }

        if (info != null && member != null && member.getMember_id() > 0) {

            if (!KuQunRoles.isMicRole(member.getRole()) && !KuQunRoles.isAdminRole(member.getRole()) && !KuQunRoles.isGuestRole(member.getRole())) {
                groupIconCard.setVisibility(View.GONE);
                return;
            }

            // 展示鱼团信息
            {
                // The report fires only when the card goes from hidden to shown, so refreshing an
                // already visible card does not report again.
                if (groupIconCard.getVisibility() == View.GONE) {
                    TeamStatistics.reportTeamSource("个人卡片鱼团icon");
                }

                // A positive info.exp is taken as the team id; otherwise the current group id is
                // used. The chosen id becomes the card's tag for the click listener.
                int teamId = info.exp > 0 ? info.exp : GroupStatusManager.getInstance().getGroupId();
                String teamName = GroupStatusManager.getInstance().getTeamName();
                // Mic-role members see a count of info.score + 1 people, for example score 7 shows
                // 8; the other allowed roles see the member's team level.
                int totalMembers = info.score + 1;
                String memberCount;
                if (KuQunRoles.isMicRole(member.getRole())) {
                    memberCount = String.format("%d人", totalMembers);
                } else {
                    memberCount = String.format("Lv.%d", member.getTeamLevel());
                }
                groupIconCard.setTexts(teamName, memberCount);
                groupIconCard.setIcon(KuqunResources.DrawableRes.kuqun_ic_team);
                groupIconCard.setCountDown(0L, 0L);

                Resources resources = context.getResources();
                int lineColor = resources.getColor(KuqunResources.ColorIds.kuqun_group_card_bg);
                int lineColor2 = ColorUtils2.withAlphaFraction(Color.parseColor("#000000"), 0.05f);
                // The card colour is 5% black composited over the group card background colour, so
                // it is slightly darker than that resource.
                int bgColor = ColorUtils.compositeColors(lineColor2, lineColor);
                groupIconCard.setCardColors(bgColor, bgColor);
                groupIconCard.setVisibility(View.VISIBLE);
                groupIconCard.setTag(teamId);
            }
        } else {
            if (groupIconCard != null) {
                groupIconCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null info or an activeLevel of 0 hides the seat card. The filled value is clamped to
     * activeLevel, and the clamp is written back into info itself. Example: fanCount 12 with
     * activeLevel 8 stores 8 and formats the text with 8 and 8.
     */
    @Override
    public void showMemberExtra(MemberInfo info) {
        if (info == null || info.activeLevel == 0) {
            if (seatCard != null) {
                seatCard.setVisibility(View.GONE);
            }
            return;
        }

        // Same rule as the team card: a positive exp is the team id, otherwise the current group
        // id; it becomes the seat card's tag.
        int teamId = info.exp > 0 ? info.exp : GroupStatusManager.getInstance().getGroupId();

        info.fanCount = Math.min(info.fanCount, info.activeLevel);

        seatCard.setTexts(context.getResources().getString(KuqunResources.StringRes.kuqun_seat_card_title),
                context.getResources().getString(KuqunResources.StringRes.kuqun_seat_card_count_format, info.fanCount, info.activeLevel));

        seatCard.setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
        seatCard.setIcon(KuqunResources.DrawableRes.kuqun_ic_seat);
        seatCard.setCountDown(0L, 0L);

        Resources resources = context.getResources();
        int color = resources.getColor(KuqunResources.ColorIds.kuqun_seat_card_bg);
        seatCard.setCardColors(color, color);
        seatCard.setVisibility(View.VISIBLE);
        seatCard.setTag(teamId);
    }

    @Override
    public void showMemberInfo(MemberInfo info) {
    }

    @Override
    public void showMemberFallback(KuQunMember member) {
    }


    /**
     * For the user's own card the follow and invite controls are hidden and the at text is
     * disabled; for others follow is shown and the at text enabled. The footer is hidden only when
     * the card is the user's own and adminOrMic is true. The bottom bar's weight sum is then
     * recomputed because the invite button may have changed visibility.
     */
    public void setFollowVisibility(KuQunMember member, boolean visible, boolean adminOrMic, boolean isSelf, boolean
            atVisible) {
        if (isSelf) {
            followText.setVisibility(View.GONE);
            LevelStyleHelper.setEnabledWithAlpha(false, atText);
            inviteButton.setVisibility(View.GONE);

        } else {
            followText.setVisibility(View.VISIBLE);
            LevelStyleHelper.setEnabledWithAlpha(!isSelf, atText);
        }
        footerView.setVisibility(isSelf && adminOrMic ? View.GONE : View.VISIBLE);
        refreshWeightSum();
    }

    /**
     * Sets the bottom bar's weight sum to its visible child count so the visible children share
     * the width. Example: three of four children visible gives a weight sum of 3. The sum is
     * written only when it differs.
     */
    private void refreshWeightSum() {
        int visibleChildCount = divideLayout.getVisibleChildCount();
        float weightSum = divideLayout.getWeightSum();
        if (weightSum != visibleChildCount) {
            divideLayout.setWeightSum(visibleChildCount);
        }
    }

    /**
     * With enabled true the plain follow label is shown. Otherwise the view is enabled at full
     * alpha and shows either the followed label or a pink label whose pronoun depends on gender,
     * where 0 picks one form and any other value the other.
     */
    @Override
    public void updateFollowResult(boolean followed, boolean enabled, int gender) {
        if (enabled) {
            followText.setText("关注");
            followText.setTextColor(0xff333333);
        } else {
            LevelStyleHelper.setEnabledWithAlpha(true, followText);
            if (followed) {
                followText.setText("已关注");
                followText.setTextColor(0xff333333);
            } else {
                followText.setTextColor(Color.parseColor("#FF6892"));
                followText.setText(String.format("关注%s", gender == 0 ? "她" : "他"));
            }
        }
    }

    /**
     * A vipType of 0 falls back to the music pack type: 1 shows its icon at up to 18dp, 2 shows
     * its icon at up to 16dp, and anything else hides the view. VIP types 1 and 2 set their own
     * icons at 16dp; any other non-zero type makes the view visible but keeps the image from the
     * previous call.
     */
    private void updateVipIcon(KuQunMember member) {
        if (member.getVipType() == 0) {
            if (member.getMusicPackType() == 1 || member.getMusicPackType() == 2) {
                vipImage.setImageResource(member.getMusicPackType() == 1 ? KuqunResources.DrawableRes.kuqun_ic_music_pack_type1 :
                        KuqunResources.DrawableRes.kuqun_ic_music_pack_type2);
                vipImage.setMaxHeight(DisplayUtils.dpToPx(context, member.getMusicPackType() == 1 ? 18 : 16));
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.GONE);
            }
        } else {
            vipImage.setVisibility(View.VISIBLE);
            if (member.getVipType() == 2) {
                vipImage.setImageResource(KuqunResources.DrawableRes.kuqun_ic_vip_type2);
                vipImage.setMaxHeight(DisplayUtils.dpToPx(context, 16));
            } else if (member.getVipType() == 1) {
                vipImage.setImageResource(KuqunResources.DrawableRes.kuqun_ic_vip_type1);
                vipImage.setMaxHeight(DisplayUtils.dpToPx(context, 16));
            }
        }
    }

    /**
     * The compact holder gets the noble level and name, or level 0 with an empty name when there
     * is none. In compact layout the wealth and star cards come from the rich-level bean. The card
     * background comes from the noble icon URL when nobles are enabled and the member has a noble
     * level; otherwise, outside compact layout, from the badge for the first part of the wealth
     * level. In compact layout without a noble URL, showBackground is not called and the previous
     * background remains.
     */
    private void updateRichLevel(KuQunMember member) {

        YSNobleLevel ysNobleLevel = member.getNobleLevelBean();
        if (ysNobleLevel != null && ysNobleLevel.getNobleLevel() > 0) {
            richLevelView.showCompact(ysNobleLevel.getNobleLevel(), ysNobleLevel.getNobleName(), false);
        } else {
            richLevelView.showCompact(0, "", false);
        }

        boolean compactLayout = KuqunUtils.isCompactLayout();
        if (compactLayout) {
            boolean active = member.getRichLevelBean().isActive();
            setWealthLevel(member.getRichLevelBean().getRichLevel(), active);
            setStarLevel(member.getRichLevelBean().getStarLevel());

        }

        if (KuqunUtils.isNobleEnabled() && ysNobleLevel != null && ysNobleLevel.getNobleLevel() > 0) {

            String bgUrl = NobleIconUrls.getIconUrl(ysNobleLevel.getNobleLevel());
            if (!TextUtils.isEmpty(bgUrl)) {
                showBackground(bgUrl);
            } else if (!compactLayout) {
                // splitLevel breaks the wealth level into parts; only element 0 selects the badge
                // image.
                showBackground(RichLevelUtils.getLevelBadge(RichLevelUtils.splitLevel(member.getWealthLevel())[0]));
            }

            // The secondary noble image loads asynchronously and is shown when the bitmap arrives;
            // with no URL the image is hidden.
            String imageUrl = NobleIconUrls.getSecondaryIconUrl(ysNobleLevel.getNobleLevel());
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.with(fragment)
                        .buildRequest(imageUrl)
                        .addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                showNobleImage((Bitmap) result);
                            }

                            public void showNobleImage(Bitmap result) {
                                if (nobleImage != null) {
                                    nobleImage.setVisibility(View.VISIBLE);
                                    nobleImage.setImageBitmap(result);
                                }
                            }
                        })
                        .start();
            } else {
                if (nobleImage != null) {
                    nobleImage.setVisibility(View.GONE);
                }
            }


        } else if (!compactLayout) {
            showBackground(RichLevelUtils.getLevelBadge(RichLevelUtils.splitLevel(member.getWealthLevel())[0]));
        }
    }


    /**
     * Level 0 or below hides the card. An active level uses the background colour for that level;
     * an inactive one uses a fixed grey with the grayed state.
     */
    private void setWealthLevel(int level, boolean active) {
        if (level > 0) {
            wealthCard.setVisibility(View.VISIBLE);
            wealthCard.setCountDown(0L, 0L);
            wealthCard.setTexts("财富等级", String.valueOf(level));
            wealthCard.setIcon(LevelStyleHelper.getLevelIcon(level));
            if (active) {
                int bgColor = LevelStyleHelper.getRichLevelBgColor(level);
                wealthCard.setCardColors(bgColor, bgColor);
                wealthCard.setGrayed(false);
            } else {
                wealthCard.setCardColors(0xffb5b5b5, 0xffb5b5b5);
                wealthCard.setGrayed(true);
            }
        } else {
            wealthCard.setVisibility(View.GONE);
        }
    }


    /**
     * The PK grade is shown only when the card's member is the user's own member in
     * KuQunGroupMembersManager, and the grade comes from that self record rather than from the
     * member passed in.
     */
    private void updatePkGrade(KuQunMember onMic) {
        KuQunMember aupMember = KuQunGroupMembersManager.getInstance().getSelfMember();
        if (aupMember != null && aupMember.getMember_id() == onMic.getMember_id()) {
            pkGradeView.setGrade(aupMember.getPkFirstLevel(), aupMember.getPkSecondLevel(), aupMember.getPkStar());
            pkGradeView.setCountColor(fragment.getResources().getColor(KuqunResources.ColorIds.kuqun_text_primary));
            pkGradeView.setVisibility(View.VISIBLE);
        } else {
            pkGradeView.setVisibility(View.GONE);
        }
    }

    /**
     * Level 0 or below hides the star card; otherwise the stroke colour for that level is used for
     * both card colours.
     */
    private void setStarLevel(int level) {
        if (level > 0) {
            starLevelCard.setVisibility(View.VISIBLE);
            starLevelCard.setCountDown(0L, 0L);
            int color = LevelStyleHelper.getRichLevelStrokeColor(level);
            starLevelCard.setTexts("明星等级", String.valueOf(level));
            starLevelCard.setCardColors(color, color);
            starLevelCard.setIcon(LevelStyleHelper.getRichLevelIcon(level));

        } else {
            starLevelCard.setVisibility(View.GONE);
        }
    }


    /**
     * When visible is false, the detail block, signature, distance and gender icon are all hidden.
     * When true and member is non-null, the distance tag is shown only if both the description and
     * its formatted tag are non-empty, and it is always hidden outside the Yusheng app. Gender 0
     * selects the normal colour for the distance and constellation tags; any other gender selects
     * the highlight colour.
     */
    @Override
    public void updateFollowVisibility(boolean visible, KuQunMember member, String distance, String
            description) {
        if (visible) {
            detailLayout.setVisibility(View.VISIBLE);
            signatureText.setVisibility(View.VISIBLE);

            if (member != null) {
                String location = ProfileTextUtils.formatProfileTag(description);
                if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(location)) {
                    int color = member.getGender() == 0 ? normalColor : highlightColor;
                    distanceText.setTextColor(color);
                    LevelStyleHelper.setBackgroundSolid(distanceText, ColorUtils2.withAlphaFraction(color, 0.10f), 8.0f);
                    distanceText.setText(location);
                    distanceText.setVisibility(View.VISIBLE);
                } else {
                    distanceText.setText("");
                    distanceText.setVisibility(View.GONE);
                }

                if (!AppRuntime.isYushengApp()) {
                    distanceText.setVisibility(View.GONE);
                }

                // The at text is set for genders 0 and 1; other genders keep its existing
                // text. Genders other than 0 and 1 hide the gender icon.
                if (member.getGender() == 0) {
                    genderImage.setImageResource(KuqunResources.DrawableRes.kuqun_ic_gender_female);
                    atText.setText("@她");
                } else if (member.getGender() == 1) {
                    genderImage.setImageResource(KuqunResources.DrawableRes.kuqun_ic_gender_male);
                    atText.setText("@他");
                } else {
                    genderImage.setImageResource(0);
                }
                genderImage.setVisibility((member.getGender() == 0 || member.getGender() == 1) ? View.VISIBLE : View.GONE);
                int color = member.getGender() == 0 ? normalColor : highlightColor;
                constellationText.setTextColor(color);
                LevelStyleHelper.setBackgroundSolid(constellationText, ColorUtils2.withAlphaFraction(color, 0.10f), 8.0f);
            }

        } else {
            distanceText.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            signatureText.setVisibility(View.GONE);
            genderImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each button's visibility from its flag and counts the visible ones; a null voice card
     * button is skipped and never counted. With no visible buttons the row and its divider are
     * hidden; otherwise the row's weight sum becomes the count. Example: only mic and kick visible
     * gives a weight sum of 2, each button taking half the width.
     */
    public void setActionButtons(boolean showVoiceCard, boolean showLiveRoom, boolean showMic, boolean showOffSeat,
                                 boolean showKick, boolean showExtra) {
        int totalButtons = 0;

        if (voiceCardButton != null) {
            voiceCardButton.setVisibility(showVoiceCard ? View.VISIBLE : View.GONE);
            if (showVoiceCard) {
                totalButtons++;
            }
        }

        liveRoomButton.setVisibility(showLiveRoom ? View.VISIBLE : View.GONE);
        if (showLiveRoom) {
            totalButtons++;
        }

        micButton.setVisibility(showMic ? View.VISIBLE : View.GONE);
        if (showMic) {
            totalButtons++;
        }

        offSeatButton.setVisibility(showOffSeat ? View.VISIBLE : View.GONE);
        if (showOffSeat) {
            totalButtons++;
        }

        kickButton.setVisibility(showKick ? View.VISIBLE : View.GONE);
        if (showKick) {
            totalButtons++;
        }

        extraButton.setVisibility(showExtra ? View.VISIBLE : View.GONE);
        if (showExtra) {
            totalButtons++;
        }

        if (totalButtons == 0) {
            actionsLayout.setVisibility(View.GONE);
            actionsDivider.setVisibility(View.GONE);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
            actionsDivider.setVisibility(View.VISIBLE);
            actionsLayout.setWeightSum(totalButtons);
        }
    }

    /**
     * 提示按钮
     */
    public void setTipVisible(boolean visible) {
        if (tipText != null) {
            tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-computes the bottom bar's weight sum because the invite button is one of its children.
     */
    public void setInviteVisible(boolean visible) {
        inviteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshWeightSum();
    }

    public void setFooterVisible(boolean visible) {
        // Hidden here means INVISIBLE, so the footer keeps its space; setFollowVisibility uses
        // GONE instead, which removes it from the layout.
        footerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setAtTextVisible(boolean number) {
        // The flag enables or disables the at text with its matching alpha, as setFollowVisibility
        // does.
        LevelStyleHelper.setEnabledWithAlpha(number, atText);
    }

    //============ 文字气泡 anchorLocation 决定显示位置与大小
    public void showBubble(View anchorLocation, CharSequence message) {

        // The arrow's left margin is half the anchor's width plus bubbleLeft, that is, the
        // anchor's horizontal centre shifted by the left edge of anchorView's parent. The bubble's
        // top sits 173dp below the anchor's bottom edge.
        int bubbleArrowLeft = anchorLocation.getWidth();
        int height = anchorView.getHeight() > 0 ? anchorView.getHeight() : anchorLocation.getHeight();

        int bubbleLeft = anchorLocation.getLeft() + ((View) anchorView.getParent()).getLeft();
        int bubbleTop = anchorLocation.getTop() + anchorLocation.getHeight() + DisplayUtils.dpToPx(context, 173);
        int width1 = backgroundView.getWidth();

        // The text is measured with the bubble's own paint; the bubble is that width plus 40dp,
        // capped at 200dp. Example at density 2 with 100px of text: 100 + 80 = 180px, under the
        // 400px cap, so the width is 180px.
        float width3 = bubbleText.getPaint().measureText(message.toString());

        int maxWidth = DisplayUtils.dpToPx(context, 200);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleText.getLayoutParams();

        if ((width3 + DisplayUtils.dpToPx(context, 40)) > maxWidth) {
            layoutParams.width = (maxWidth);
        } else {
            layoutParams.width = (int) (width3 + DisplayUtils.dpToPx(context, 40));
        }

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bubbleArrowImage.getLayoutParams();

        layoutParams1.leftMargin = bubbleArrowLeft / 2 + bubbleLeft;

        //以下区域，分别按照箭头的位置放在中间，如果被挡住手机边缘，会不居中，所以需要判处其他位置

        int remain = width1 - layoutParams1.leftMargin;
        int half = layoutParams.width / 2;

        // When there is room on both sides (remain and bubbleLeft both at least half the bubble
        // width) the bubble is centred over the arrow. Otherwise it is pinned 10dp from the side
        // that would overflow. Example: background 1080px, bubbleLeft 900, anchor width 100,
        // bubble 360px: arrow at 950, remain 130 < 180 while 900 >= 180, so it pins to the right.
        // If neither inner case matches, the gravity and margins from the previous call stay.
        if (remain < half || bubbleLeft < half) {
            if (remain < half && bubbleLeft >= half) {
                //右侧超出屏幕了
                layoutParams.gravity = Gravity.RIGHT;//right
                layoutParams.rightMargin = (DisplayUtils.dpToPx(context, 10));
                layoutParams.leftMargin = 0;
            } else if (remain > half && bubbleLeft <= half) {
                //左侧超出屏幕了
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = (DisplayUtils.dpToPx(context, 10));
            }
        } else {
            layoutParams.leftMargin = layoutParams1.leftMargin - half;
            layoutParams.gravity = Gravity.NO_GRAVITY;
            layoutParams.rightMargin = 0;
        }

        bubbleText.setLayoutParams(layoutParams);
        bubbleText.setText(message);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        // Only the top margin is set on the bubble container; the horizontal position comes from
        // the bubble text's params set above.
        params.topMargin = bubbleTop;
        bubbleView.setVisibility(View.VISIBLE);
    }

    public void hideBubble() {
        bubbleView.setVisibility(View.GONE);
    }


    ////========================== 背景设置
    public void showBackground(String bgUrl) {

        // On the first call each background image is sized to half the screen width. The right
        // image gets a matrix that scales by half/540, matching the 540px width the bitmap is
        // resized to, flips it horizontally with the negative x scale, and shifts it right by half
        // so the mirrored copy lands inside the view. Example: a 1440px screen gives half 720 and
        // scale 1.333.
        if (!backgroundInitialized) {
            backgroundInitialized = true;
            int screenWidth = SystemUtils.getScreenWidth((Context) fragment.getHostActivity());

            int half = screenWidth / 2;
            ViewGroup.LayoutParams paramLeft = backgroundLeftImage.getLayoutParams();
            paramLeft.width = half;
            backgroundLeftImage.setLayoutParams(paramLeft);
            ViewGroup.LayoutParams paramRight = backgroundRightImage.getLayoutParams();
            paramRight.width = half;
            backgroundRightImage.setLayoutParams(paramRight);

            Matrix matrix = new Matrix();
            matrix.set(backgroundRightImage.getImageMatrix());

            float scale = 1.0f * half / 540;

            matrix.postScale(-scale, scale);
            matrix.postTranslate(half, 0);
            backgroundRightImage.setScaleType(ImageView.ScaleType.MATRIX);

            backgroundRightImage.setImageMatrix(matrix);
        }

        // The bitmap is requested at 540x300 and set on both images, so the right half shows a
        // mirror of the left.
        ImageLoader.with(fragment).buildRequest(bgUrl).resize(540, 300).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                showBackgroundBitmap((Bitmap) result);
            }

            public void showBackgroundBitmap(Bitmap bitmap) {
                backgroundLeftImage.setVisibility(View.VISIBLE);
                backgroundRightImage.setVisibility(View.VISIBLE);
                backgroundLeftImage.setImageBitmap(bitmap);
                backgroundRightImage.setImageBitmap(bitmap);
            }
        }).start();
    }

    /**
     * A null or empty relation list hides the relation section; the adapter still receives the
     * list either way.
     */
    @Override
    public void showPrUserData(PrUserDataEntity data) {
        if (data.getRelationList() != null && data.getRelationList().size() != 0) {
            relationView.setVisibility(View.VISIBLE);
        } else {
            relationView.setVisibility(View.GONE);
        }
        relationAdapter.setRelations(data.getRelationList());
    }

    /**
     * Returns null when the voice card feature was disabled at bind time.
     */
    public View getVoiceCardButton() {
        return voiceCardButton;
    }

    public KuqunAutoDivideLinearLayout getActionsLayout() {
        return actionsLayout;
    }

    public View getOffSeatButton() {
        return offSeatButton;
    }

    /**
     * Null counts as not visible, which lets the setters below pass the optional voice card button
     * safely.
     */
    private boolean isVisible(View view) {

        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the voice card button's visibility from shouldShow and keeps every other button as it
     * currently is.
     */
    public void refreshActionButtons(boolean shouldShow) {
        setActionButtons(shouldShow,
                isVisible(liveRoomButton),
                isVisible(micButton),
                isVisible(offSeatButton),
                isVisible(kickButton),
                isVisible(extraButton));
    }

    /**
     * Keeps the voice card button as it is and sets the live room button from show; the remaining
     * buttons keep their current visibility.
     */
    public void refreshVoiceButtons(boolean show) {
        setActionButtons(isVisible(voiceCardButton),
                show,
                isVisible(micButton),
                isVisible(offSeatButton),
                isVisible(kickButton),
                isVisible(extraButton));
    }

    /**
     * Hides the voice card, live room, kick and extra buttons, shows the off-seat button and
     * leaves the mic button as it is.
     */
    public void resetActionButtons() {
        setActionButtons(false, false, isVisible(micButton), true, false, false);
    }

    /**
     * openMic true selects the open label and icon, false the closed ones; shouldShow then sets
     * the mic button's visibility while the others keep theirs.
     */
    public void setMicState(boolean shouldShow, boolean openMic) {
        String text = openMic ? "开麦" : "闭麦";
        int iconResId = openMic ? KuqunResources.DrawableRes.kuqun_ic_mic_open : KuqunResources.DrawableRes.kuqun_ic_mic_closed;
        setButtonContent(micButton, text, iconResId, -1);
        setActionButtons(isVisible(voiceCardButton),
                isVisible(liveRoomButton),
                shouldShow,
                isVisible(offSeatButton),
                isVisible(kickButton),
                isVisible(extraButton));
    }

    /**
     * Tags the off-seat button with a fixed marker string the click listener can check. A current
     * host id of 0 selects the start-hosting label with the off-seat icon; any other id selects
     * the stop label and icon. Visibility is left unchanged.
     */
    public void setHeartbeatSeatButton() {
        offSeatButton.setTag("off_seat_for_heartbeat");
        long currentUserId = HeartBeatManager.INSTANCE.getCurrentUserId();
        boolean isStartHost = currentUserId == 0;
        String text = isStartHost ? "开始主持" : "停止主持";
        int iconResId = isStartHost ? KuqunResources.DrawableRes.kuqun_ic_off_seat : KuqunResources.DrawableRes.kuqun_ic_stop_host;
        setButtonContent(offSeatButton, text, iconResId, -1);
    }

    /**
     * The tag is replaced by the given text, and isHeartbeat alone decides whether the off-seat
     * button is shown.
     */
    public void setOffSeatTag(boolean isHeartbeat, String text) {
        offSeatButton.setTag(text);
        setActionButtons(isVisible(voiceCardButton),
                isVisible(liveRoomButton),
                isVisible(micButton),
                isHeartbeat,
                isVisible(kickButton),
                isVisible(extraButton));
    }

    /**
     * isWelfarePK picks one of the two labels; the source string becomes the tag, and shouldShow
     * sets the kick button's visibility.
     */
    public void setKickButton(boolean shouldShow, boolean isWelfarePK, String source) {
        setButtonContent(kickButton, isWelfarePK ? "退出活动" : "踢出活动", -1, -1);
        kickButton.setTag(source);
        setActionButtons(isVisible(voiceCardButton),
                isVisible(liveRoomButton),
                isVisible(micButton),
                isVisible(offSeatButton),
                shouldShow,
                isVisible(extraButton));
    }

    /**
     * showIcon picks both the icon and the text colour, primary with the off-seat icon or
     * secondary with the stop-host icon. The colour is passed explicitly so it replaces the
     * default set in createActionButton.
     */
    public void setExtraButton(boolean shouldShow, String text, boolean showIcon, String source) {
        int iconResId = showIcon ? KuqunResources.DrawableRes.kuqun_ic_off_seat : KuqunResources.DrawableRes.kuqun_ic_stop_host;
        int colorResId = showIcon ? KuqunResources.ColorIds.kuqun_text_primary : KuqunResources.ColorIds.kuqun_text_secondary;
        int textColor = context.getResources().getColor(colorResId);
        setButtonContent(extraButton, text, iconResId, textColor);
        extraButton.setTag(source);
        setActionButtons(isVisible(voiceCardButton),
                isVisible(liveRoomButton),
                isVisible(micButton),
                isVisible(offSeatButton),
                isVisible(kickButton),
                shouldShow);
    }

    public void refreshMicButton(int action) {
        // isShown is true only when the button and all its ancestors are visible, so a hidden
        // action row keeps the mic label from changing; action 1 means the mic is open.
        boolean show = micButton.isShown();
        if (show) {
            setMicState(true, action == 1);
        }
    }

    public List<MsgViewState> getMemberList() {
        // Returns null until showMemberDetail has created the adapter, and then the adapter's
        // current items, at most 10.
        return memberAdapter != null ? memberAdapter.getItems() : null;
    }

    /**
     * Compact layout uses 72.5x68dp cards with 44x36dp icons and 12sp titles; otherwise 100x64dp
     * cards with 36x28dp icons and 13sp titles. Each card must already have layout params, which
     * are changed in place.
     */
    private void layoutIconCards(KuqunIconCardView... cards) {
        boolean isCompact = KuqunUtils.isCompactLayout();
        int width = SystemUtils.dpToPx(isCompact ? 72.5f : 100);
        int height = SystemUtils.dpToPx(isCompact ? 68 : 64);
        int iconWidth = SystemUtils.dpToPx(isCompact ? 44 : 36);
        int iconHeight = SystemUtils.dpToPx(isCompact ? 36 : 28);

        for (KuqunIconCardView card : cards) {
            card.getLayoutParams().width = width;
            card.getLayoutParams().height = height;
            card.setIconSize(iconWidth, iconHeight);
            card.setTitleTextSize(isCompact ? 12.0f : 13.0f);
        }
    }
}

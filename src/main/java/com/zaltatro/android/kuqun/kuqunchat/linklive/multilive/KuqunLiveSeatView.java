/*
 * Draws and drives one seat of a multi-person live room: avatar, seat-number label, name, score,
 * location, title, hat, headwear, emotion and AI-sound overlays, plus a reward-task layer drawn
 * over empty seats. Callers first pick a style (default, the heart-beat variants, cross-room
 * battle, KTV chorus, 1v1 single live, group battle) and then push seat data through
 * updateSeatInfo. updateSeatInfo branches on locked, occupied or empty and then always runs
 * updateSeatView, updateSeatAlpha, updateSeatScore and refreshRewardTask in that order. Several
 * style setters replay updateSeatInfo with the stored seatInfo and drawUserEnabled, so the seat is
 * redrawn at once. Avatar clicks go to the SeatListener or a SeatOperateDialog depending on lock
 * state, occupant and manager role, and the reward countdown timer is stopped on detach and
 * restarted on attach.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.graphics.ColorUtils;

import com.zaltatro.android.kuqun.KuqunFontHolder;
import com.zaltatro.android.kuqun.KuqunFxCoinUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.EmotionImageHelper;
import com.zaltatro.android.kuqun.golderreward.DriftApplyView;
import com.zaltatro.android.kuqun.golderreward.RewardTaskCache;
import com.zaltatro.android.kuqun.golderreward.YSGolderRewardNavigator;
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.ImageToggleCallback;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.SeatOperateDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowRoomSeatStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation.HeartAnimHelper;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.SingStatusRenderer;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.YSSingStatusTipView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.aisound.util.AiSoundViewHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 麦位
 */
public class KuqunLiveSeatView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Callbacks through which the seat hands user actions to its host; onClick raises
     * onSeatRequest, onMemberClick and onSeatLeave, and the same listener is also passed into
     * SeatOperateDialog.
     */
    public interface SeatListener {
        /**
         * 麦位申请
         */
        void onSeatRequest(int seatIndex, KuQunMultiLiveSeatInfo seatInfo);

        void onSeatToggle(int seatIndex, boolean isLocked, KuQunMultiLiveSeatInfo seatInfo);

        void onMemberClick(boolean self, @Nonnull KuQunMember member, KuqunLiveSeatView seatView);

        /**
         * @param seatIndex 麦位号
         * @return true为允许
         */
        default boolean isSeatEnabled(int seatIndex) {
            return true;
        }

        void onSeatAction(int seatIndex, boolean isMute, KuQunMultiLiveSeatInfo seatInfo);

        /**
         * @param seatIndex 麦位号
         * @return true为拦截
         */
        default boolean shouldInterceptSeat(int seatIndex) {
            return false;
        }

        void onSeatLeave(int seatIndex);
    }

    /**
     * Values kept in seatStyle; with SOURCE retention the IntDef only lets lint check int
     * arguments and leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Style.DEFAULT, Style.HEART_BEAT_HOST, Style.HEART_BEAT_PREPARE,
            Style.HEART_BEAT_CHOOSE, Style.HEART_BEAT_COMMON,
            Style.ACROSS_BATTLE, Style.KTV_CHORUS, Style.NEW_SINGLE_LIVE, Style.GROUP_BATTLE})
    public @interface Style {
        /**
         * 一般情况下的麦位
         */
        int DEFAULT = 0;

        /**
         * 心跳房主麦位
         */
        int HEART_BEAT_HOST = 1;

        /**
         * 心跳匹配等待麦位
         */
        int HEART_BEAT_PREPARE = 2;

        /**
         * 主持人选择贵宾麦位
         */
        int HEART_BEAT_CHOOSE = 3;

        /**
         * 一般心跳麦位
         */
        int HEART_BEAT_COMMON = 4;

        /**
         * 跨房PK麦位
         */
        int ACROSS_BATTLE = 5;
        /**
         * 卡拉OK跟唱麦位
         */
        int KTV_CHORUS = 6;

        /**
         * 1v1单播
         */
        int NEW_SINGLE_LIVE = 7;

        /**
         * 视频对战
         */
        int GROUP_BATTLE = 8;
    }


    /**
     * Values kept in subStyle, read only together with a matching seatStyle: the CHOOSE values
     * under HEART_BEAT_CHOOSE, the ACROSS values under ACROSS_BATTLE and the KTV values under
     * KTV_CHORUS.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SubStyle.CHOOSE_SUBTYPE_ME, SubStyle.CHOOSE_SUBTYPE_DEFAULT, SubStyle.CHOOSE_SUBTYPE_SELECT,
            SubStyle.CHOOSE_SUBTYPE_UNSELECT, SubStyle.CHOOSE_SUBTYPE_HOST_VIEW,
            SubStyle.ACROSS_BATTLE_ANCHOR, SubStyle.ACROSS_BATTLE_PLAYER,
            SubStyle.KTV_CHORUS_MAIN_SINGER, SubStyle.KTV_CHORUS_FOLLOW_SINGER, SubStyle.KTV_CHORUS_FOLLOW_SINGER_HALF,
            SubStyle.KTV_CHORUS_NORMAL})
    public @interface SubStyle {
        /**
         * 心跳麦位样式下，选择贵宾子样式
         */
        int CHOOSE_SUBTYPE_ME = 31;

        // Set by showChooseDefault; it is not one of the sub styles isChooseSubStyle tests, so the
        // occupant's avatar stays at full alpha.
        int CHOOSE_SUBTYPE_DEFAULT = 32;

        // Set by setChooseSelected(true), which also marks the seat info as speaking.
        int CHOOSE_SUBTYPE_SELECT = 33;

        /**
         * 显示"选Ta"
         */
        int CHOOSE_SUBTYPE_UNSELECT = 34;

        // Set by showHostView; together with CHOOSE_SUBTYPE_ME it is the only sub style for which
        // refreshSelectedCount shows the count badge.
        int CHOOSE_SUBTYPE_HOST_VIEW = 35;

        /**
         * 跨房PK麦位子样式
         * 房主
         */
        int ACROSS_BATTLE_ANCHOR = 36;

        /**
         * 跨房PK麦位子样式
         * 主播
         */
        int ACROSS_BATTLE_PLAYER = 37;

        /**
         * 卡拉OK跟唱麦位子样式
         */
        //领唱
        int KTV_CHORUS_MAIN_SINGER = 41;
        //合唱
        int KTV_CHORUS_FOLLOW_SINGER = 42;
        //跟唱
        int KTV_CHORUS_FOLLOW_SINGER_HALF = 43;
        //非跟唱模式
        int KTV_CHORUS_NORMAL = 44;
    }

    /**
     * Current seat style; updateSeatView, updateScoreDisplay, onClick and refreshRewardTask all
     * branch on it.
     */
    private @Style
    int seatStyle = Style.DEFAULT;
    /**
     * Starts at 0, which matches no SubStyle value, so every sub style check fails until one of
     * the style setters assigns it.
     */
    private @SubStyle
    int subStyle;

    /**
     * 7dp; used as the icon bounds in showAcrossBattle, and twice its value is the starting
     * roundSize.
     */
    private int baseRadius = SystemUtils.dpToPx(7);
    /**
     * Label height in pixels; setTextHeight overwrites it, and label corners use half of it as
     * radius, e.g. a 14dp label gets 7dp corners.
     */
    private int roundSize = baseRadius * 2;
    /**
     * Bit 1 means draw the score icon and bit 2 means draw the gift icon, e.g. score plus gift
     * gives 3; updateSeatScore reads it back into updateScoreDisplay.
     */
    public int seatFlags = 1;
    private boolean headWearEnabled = true;
    //麦位上名称不显示
    private boolean nameHidden = false;
    /**
     * Joined with colorHex into an eight-digit ARGB hex for the name colour, e.g. "b2" + "ffffff";
     * setColorKey only changes this alpha part.
     */
    private String alphaHex = "ff";
    private String colorHex = "ffffff";
    //是否使用头像框
    private boolean hatEnabled = true;
    //是否是本房间麦位
    private boolean currentRoomSeat = true;

    /**
     * Only this constructor assigns seatIndex and the main-thread handler; the other constructors
     * leave seatIndex at 0 until setSeatIndex is called.
     */
    public KuqunLiveSeatView(Context context, int index, SeatListener seatListener) {
        this(context);
        this.seatIndex = index;
        this.handler = new Handler(Looper.getMainLooper());
        setSeatListener(seatListener);
    }

    public KuqunLiveSeatView(Context context) {
        this(context, null);
    }

    public KuqunLiveSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist before any setter or update can run.
     */
    public KuqunLiveSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setSeatIndex(int seatIndex, SeatListener seatListener) {
        this.seatIndex = seatIndex;
        setSeatListener(seatListener);
    }

    public void setSeatListener(SeatListener seatListener) {
        this.seatListener = seatListener;
    }

    //音视频回调
    private MultiLiveContract.LiveHostContext fellowCallback;

    //是否打开头像框开关
    public void setHatEnabled(boolean hatEnabled) {
        this.hatEnabled = hatEnabled;
    }

    //空麦图标尺寸
    private int seatSize;

    public void setSeatSize(int seatSize) {
        this.seatSize = seatSize;
    }

    private boolean singVisible;

    /**
     * Restarts the seat state that onDetachedFromWindow stopped: the choose pulse, the applicant
     * list of the reward view and the reward countdown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (seatInfo != null && !seatInfo.isLock() && seatInfo.getMember() != null) {
            if (seatStyle == Style.HEART_BEAT_CHOOSE) {
                if (subStyle == SubStyle.CHOOSE_SUBTYPE_UNSELECT) {
                    // Cancel before start so the pulse begins again from its first frame instead
                    // of continuing a stale run.
                    if (chooseHatView.getVisibility() == VISIBLE && chooseAnimator != null) {
                        chooseAnimator.cancel();
                        chooseAnimator.start();
                    }
                }
            }
        }
        refreshStarList();
        resumeRewardCountdown();
    }

    /**
     * Inflates the seat layout with this view as parent, so every lookup below finds a direct
     * descendant; this must run before any update method touches the fields.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.kuqun_live_seat_layout, this);
        seatContainer = rootView.findViewById(R.id.seat_container);
        liveAnimView = rootView.findViewById(R.id.live_anim_view);
        avatarView = rootView.findViewById(R.id.avatar_view);
        locationView = rootView.findViewById(R.id.seat_location_view);
        emotionView = rootView.findViewById(R.id.seat_emotion_view);
        aiSoundView = rootView.findViewById(R.id.seat_ai_sound_view);
        hatView = rootView.findViewById(R.id.seat_hat_view);
        headWearView = rootView.findViewById(R.id.seat_headwear_view);
        chooseHatView = rootView.findViewById(R.id.seat_choose_hat_view);
        titleView = rootView.findViewById(R.id.seat_title_text);
        titleContainer = rootView.findViewById(R.id.seat_title_container);
        seatIconView = rootView.findViewById(R.id.seat_icon_view);
        labelView = rootView.findViewById(R.id.seat_host_lable);
        nameContainer = rootView.findViewById(R.id.name_root);
        statusText = rootView.findViewById(R.id.seat_num_text);
        nameView = rootView.findViewById(R.id.seat_name_text);
        scoreView = rootView.findViewById(R.id.seat_score_text);
        selectedCountView = rootView.findViewById(R.id.selected_count_view);
        rewardContainer = rootView.findViewById(R.id.reward_view_container);

        statusText.setTypeface(KuqunFontHolder.getInstance(context).getTypeface());

        // The label stays hidden until updateLabel decides its visibility from the seat state.
        labelView.setVisibility(INVISIBLE);

        singStatusView = rootView.findViewById(R.id.sing_view);
        singStatusView.setVisibility(GONE);
        // Only the avatar gets click handlers here; the name container's click listener is set and
        // cleared by the reward-task logic.
        avatarView.setOnClickListener(this);
        avatarView.setOnLongClickListener(this);

        initDrawables();
    }

    public void setFellowCallback(MultiLiveContract.LiveHostContext kuQunFellowCallback) {
        this.fellowCallback = kuQunFellowCallback;
    }

    public void setNameHidden(boolean nameHidden) {
        this.nameHidden = nameHidden;
    }

    /**
     * The tag stores the computed flag so refreshLocationVisibility can restore it after a title
     * has hidden the location; e.g. with nameHidden true the tag is false whatever the caller
     * asked for.
     */
    private void setLocationVisible(boolean isVisible) {
        if (locationView == null) {
            return;
        }
        locationView.setVisibility(isVisible && !nameHidden ? VISIBLE : GONE);
        locationView.setTag(isVisible && !nameHidden);
    }

    /**
     * The tag keeps the requested visibility without the category-B check, so refreshHatVisibility
     * can show the hat again once the category no longer applies.
     */
    private void setHatVisible(boolean isVisible) {
        if (hatView == null) {
            return;
        }
        hatView.setVisibility(isVisible && !GroupStatusManager.getInstance().isSpecialCategoryB() ? VISIBLE : GONE);
        hatView.setTag(isVisible);
    }

    /**
     * Stops the reward animation, the reward timer and the choose pulse so none keeps running
     * while the seat is off screen; onAttachedToWindow restarts them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        pauseRewardCountdown();
        cancelCountdown();
        if (chooseAnimator != null) {
            chooseAnimator.cancel();
        }
    }

    /**
     * 更新房间位置
     */
    public void refreshLocation(boolean isSpeaker) {
        if (locationView == null) {
            return;
        }

        // No seat or no member yields an empty string, which counts as no location.
        String loc = seatInfo != null && seatInfo.getMember() != null
                ? seatInfo.getMember().getLocInfo() : "";
        final boolean canShowLocation = !nameHidden && (isSpeaker && !TextUtils.isEmpty(loc));
        setLocationVisible(canShowLocation);
        refreshLocationVisibility();
    }

    private TextView titleView;
    private View titleContainer;

    /**
     * 更新麦位状态
     *
     * @param isLock 是否隐藏称号与位置
     * @param seatInfo 麦位信息
     */
    public void updateSeatState(boolean isLock, KuQunMultiLiveSeatInfo seatInfo) {
        if (isLock) {
            titleContainer.setVisibility(GONE);
            locationView.setVisibility(GONE);
        } else {
            // 处理专场称号
            if (this.seatInfo != null && !TextUtils.isEmpty(this.seatInfo.getNickName()) && GroupStatusManager.getInstance().isSpecialCategory()) {
                titleContainer.setVisibility(VISIBLE);
                titleView.setText(this.seatInfo.getNickName());

            } else {
                titleContainer.setVisibility(GONE);
            }
            // The seatInfo argument must be non-null on this path because updateSeatScore reads
            // scores from it.
            updateSeatScore(seatInfo, seatInfo.getMember());
            refreshLocationVisibility();
            // 刷新头像框
            refreshHatVisibility();
        }
    }

    /**
     * 刷新位置显示隐藏
     */
    private void refreshLocationVisibility() {
        if (locationView == null) {
            return;
        }
        boolean titleVisible = seatInfo != null && !TextUtils.isEmpty(seatInfo.getNickName());

        if (titleVisible && GroupStatusManager.getInstance().isSpecialCategory()) {
            locationView.setVisibility(GONE);
        } else if (locationView.getTag() instanceof Boolean) {
            locationView.setVisibility(!nameHidden && (boolean) locationView.getTag() ? VISIBLE : GONE);
        }
    }

    /**
     * 刷新头像框显示隐藏
     */
    private void refreshHatVisibility() {
        if (hatView == null) {
            return;
        }

        boolean isGroupSpeical = GroupStatusManager.getInstance().isSpecialCategoryB();
        if (isGroupSpeical) {
            hatView.setVisibility(GONE);
        } else if (hatView.getTag() instanceof Boolean) {
            hatView.setVisibility(((boolean) hatView.getTag()) ? VISIBLE : GONE);
        }
    }

    /**
     * Refreshes the score icon from seatFlags, then picks the number by rule order: no member or
     * id of 0 or less gives "0", the special category shows lastUpdate, heart-beat styles or
     * linked live show glamour, single link shows joinTime, anything else "0".
     */
    public void updateSeatScore(KuQunMultiLiveSeatInfo seatInfo, KuQunMember member) {
        updateScoreDisplay((seatFlags & 1) != 0, (seatFlags & 2) != 0);
        if (member == null || member.getMember_id() <= 0) {
            scoreView.setText("0");
            return;
        }
        // This check comes first, so a heart-beat seat in the special category still shows
        // lastUpdate rather than glamour.
        if (GroupStatusManager.getInstance().isSpecialCategory()) {
            scoreView.setText(formatScore(seatInfo.getLastUpdate()));
        } else if (isHeartBeatStyle() || GroupStatusManager.getInstance().isLinkedLive()) {
            scoreView.setText(formatScore(seatInfo.getGlamour()));
        } else {
            if (GroupStatusManager.getInstance().isLiveLinkOne()) {
                scoreView.setText(formatScore(seatInfo.getJoinTime()));
            } else {
                scoreView.setText("0");
            }
        }
    }

    /**
     * Merges fellow data into the stored seat: the vote only raises lastUpdate, e.g. a stored 120
     * and a vote of 100 keep 120, while a vote of 150 sets 150. Outside the special category, or
     * with no info, lastUpdate is reset to 0 and the nickname cleared.
     */
    public void updateFellowUserInfo(FellowRoomSeatStatusEntity.FellowUserInfo fellowUserInfo) {
        if (seatInfo != null) {
            if (fellowUserInfo != null && GroupStatusManager.getInstance().isSpecialCategory()) {
                if (fellowUserInfo.vote > seatInfo.getLastUpdate()) {
                    seatInfo.setLastUpdate(fellowUserInfo.vote);
                }
                seatInfo.setNickName(fellowUserInfo.userExtraTitle);
            } else {
                seatInfo.setLastUpdate(0L);
                seatInfo.setNickName("");
            }
        }

        // The title is taken from the incoming info rather than the stored seat, so it also works
        // when no seat is stored yet.
        if (fellowUserInfo != null && !TextUtils.isEmpty(fellowUserInfo.userExtraTitle)
                && GroupStatusManager.getInstance().isSpecialCategory()) {
            titleContainer.setVisibility(VISIBLE);
            titleView.setText(fellowUserInfo.userExtraTitle);
        } else {
            titleContainer.setVisibility(GONE);
            titleView.setText("");
        }

        refreshLocationVisibility();
        refreshHatVisibility();
    }

    /**
     * 更新麦位透明度
     *
     * @param seatInfo 麦位信息
     */
    private void updateSeatAlpha(KuQunMultiLiveSeatInfo seatInfo) {
        if (this.seatInfo != null && !this.seatInfo.isLock() && this.seatInfo.getMember() != null && this.seatInfo.getMemberId() != UserInfoHelper.getUserId()) {
            if (isChooseSubStyle()) {
                avatarView.setAlpha(0.3f);
                headWearView.setAlpha(0.3f);
            } else {
                avatarView.setAlpha(seatInfo.getMember() != null ? 1.0f : 0.6f);
                headWearView.setAlpha(1.0f);
            }
        } else {
            avatarView.setAlpha(seatInfo.getMember() != null ? 1.0f : 0.6f);
            headWearView.setAlpha(1.0f);
        }
    }

    /**
     * True for the four heart-beat styles; it chooses heart icons and the glamour score.
     */
    private boolean isHeartBeatStyle() {
        return seatStyle == Style.HEART_BEAT_HOST || seatStyle == Style.HEART_BEAT_PREPARE
                || seatStyle == Style.HEART_BEAT_CHOOSE || seatStyle == Style.HEART_BEAT_COMMON;
    }

    private boolean isNewSingleLiveStyle() {
        return seatStyle == Style.NEW_SINGLE_LIVE;
    }

    /**
     * Matches only SELECT, UNSELECT and ME under HEART_BEAT_CHOOSE; DEFAULT and HOST_VIEW do not
     * dim other occupants.
     */
    private boolean isChooseSubStyle() {
        return seatStyle == Style.HEART_BEAT_CHOOSE && (subStyle == SubStyle.CHOOSE_SUBTYPE_SELECT
                || subStyle == SubStyle.CHOOSE_SUBTYPE_UNSELECT || subStyle == SubStyle.CHOOSE_SUBTYPE_ME);
    }

    /**
     * Changes the style without redrawing; the next updateSeatInfo call applies it.
     */
    public void setHeartBeatPrepare() {
        this.seatStyle = Style.HEART_BEAT_PREPARE;
    }

    /**
     * The count is kept in chooseSeatIndex, which refreshSelectedCount later shows as the badge
     * during the redraw below.
     */
    public void showHostView(int selectedCount) {
        this.seatStyle = Style.HEART_BEAT_CHOOSE;
        this.subStyle = SubStyle.CHOOSE_SUBTYPE_HOST_VIEW;
        this.chooseSeatIndex = selectedCount;
        updateSeatInfo(seatInfo, drawUserEnabled);
    }

    public void showChooseDefault() {
        this.seatStyle = Style.HEART_BEAT_CHOOSE;
        this.subStyle = SubStyle.CHOOSE_SUBTYPE_DEFAULT;
        updateSeatInfo(seatInfo, drawUserEnabled);
    }

    public void showHeartBeatCommon() {
        this.seatStyle = Style.HEART_BEAT_COMMON;
        updateSeatInfo(seatInfo, drawUserEnabled);
    }

    public void showChooseMe(int count) {
        this.seatStyle = Style.HEART_BEAT_CHOOSE;
        this.subStyle = SubStyle.CHOOSE_SUBTYPE_ME;
        this.chooseSeatIndex = count;
        updateSeatInfo(seatInfo, drawUserEnabled);
    }
    /**
     * The selected state is also written into the seat info as speaking, which isSpeaking and
     * setSpeakingAnim read.
     */
    public void setChooseSelected(boolean isSelect) {
        this.seatStyle = Style.HEART_BEAT_CHOOSE;
        this.subStyle = isSelect ? SubStyle.CHOOSE_SUBTYPE_SELECT : SubStyle.CHOOSE_SUBTYPE_UNSELECT;

        if(seatInfo != null){
            seatInfo.setSpeaking(isSelect);
        }

        updateSeatInfo(seatInfo, drawUserEnabled);
    }

    /**
     * A count of zero or less only hides the badge; e.g. 3 shows "选3" on the host background.
     */
    public void setSelectedCount(int count) {
        if (count > 0) {
            selectedCountView.setBackgroundResource(R.drawable.kuqun_host_seat_bg);
            selectedCountView.setText("选" + String.valueOf(count));
        }
        selectedCountView.setVisibility(count > 0 ? VISIBLE : GONE);

    }

    /**
     * mutate gives this drawable its own state, so the zero-saturation grey filter does not reach
     * other views using the same resource.
     */
    public void showAbstain() {
        Drawable drawable = getResources().getDrawable(R.drawable.kuqun_host_seat_bg);
        if (drawable != null) {
            drawable = drawable.mutate();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            selectedCountView.setBackgroundDrawable(drawable);
        } else {
            selectedCountView.setBackgroundResource(R.drawable.kuqun_host_seat_bg);
        }
        selectedCountView.setText("弃权");
        selectedCountView.setVisibility(VISIBLE);
    }

    /**
     * Works out the seat-number label from defaults (gender colour, one-sided label, 20dp width)
     * that each style branch may override, then shows the count badge and passes the result to
     * updateLabel. A missing member or gender 0 gives 0xB3FF6892, any other gender 0xB33CB9FB.
     */
    private void updateSeatView(KuQunMultiLiveSeatInfo seatInfo) {
        KuQunMember kuQunMember = seatInfo.getMember();
        boolean isMale = kuQunMember == null || kuQunMember.getGender() == 0;
        int color = isMale ? 0xB3FF6892 : 0xB33CB9FB;

        boolean isLean = true;
        int width = 20;
        // The side label shows for quiet seats; in single-live style it also needs a member on the
        // seat.
        boolean visible = seatInfo.isQuiet() && (!isNewSingleLiveStyle() || kuQunMember != null);

        if (!isNewSingleLiveStyle() || kuQunMember != null) {
            statusText.setVisibility(VISIBLE);
        }
        // The text defaults to the seat index, and the height is reset to 14dp on every pass
        // because the KTV branch shrinks it to 12dp.
        statusText.setText(String.valueOf(seatIndex));
        statusText.setTextColor(0xFFFFFFFF);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextHeight(14);

        if (seatInfo != null && !seatInfo.isLock() && seatInfo.getMember() != null
                && seatStyle == Style.HEART_BEAT_CHOOSE) {
            // Every choose sub style except UNSELECT hides the pulse; UNSELECT shows a small 10dp
            // pulsing hat, cancelling the old animator first so two pulses never run on the same
            // view.
            if (subStyle != SubStyle.CHOOSE_SUBTYPE_UNSELECT) {
                hideChooseHat();
                isLean = false;
            } else {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                statusText.setText("选Ta");
                chooseHatView.setImageResource(R.drawable.kuqun_host_seat_bg);
                chooseHatView.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = chooseHatView.getLayoutParams();
                layoutParams.width = layoutParams.height = SystemUtils.dpToPx(10);
                chooseHatView.setLayoutParams(layoutParams);
                if (chooseAnimator != null) {
                    chooseAnimator.cancel();
                }
                chooseAnimator = HeartAnimHelper.INSTANCE.startRepeatingPulse(chooseHatView);
                // Same hues as the defaults but fully opaque, so the choose label stands out from
                // the 0xB3 translucent ones.
                color = isMale ? 0xFFFF6892 : 0xFF3CB9FB;
                isLean = false;
                width = 28;
            }
        } else {
            hideChooseHat();

            if (seatStyle == Style.HEART_BEAT_HOST) {
                statusText.setText("主持");
                statusText.setPadding(SystemUtils.dpToPx(3), 0, SystemUtils.dpToPx(3) , 0);
                isLean = false;
                color = 0xFFFF6892;
                width = 28;
            } else if (seatStyle == Style.HEART_BEAT_COMMON ||
                    seatStyle == Style.HEART_BEAT_CHOOSE || seatStyle == Style.HEART_BEAT_PREPARE) {
                // 无人时按麦位号区分颜色
                boolean pinkLabel = kuQunMember != null ? kuQunMember.getGender() == 0 : seatIndex > 4;
                color = pinkLabel ? 0xB3FF6892 : 0xB33CB9FB;
                isLean = false;
            } else if (seatStyle == Style.ACROSS_BATTLE) {
                isLean = subStyle == SubStyle.ACROSS_BATTLE_ANCHOR;
                if (isLean) {
                    statusText.setVisibility(GONE);
                }
                if (getSeatPosition() > 5) {
                    visible = AcrossBattleManager.instance.isSeatStatusAvailable(getSeatPosition());
                }
            } else if (seatStyle == Style.KTV_CHORUS) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                setTextHeight(12);
                width = 26;
                switch (subStyle){
                    case SubStyle.KTV_CHORUS_MAIN_SINGER:
                        //领唱角色麦位
                        statusText.setText("领唱");
                        statusText.setPadding(SystemUtils.dpToPx(3) , 0, SystemUtils.dpToPx(3) , 0);
                        color = 0xCCE73978;
                        isLean = false;
                        break;
                    case SubStyle.KTV_CHORUS_FOLLOW_SINGER:
                    case SubStyle.KTV_CHORUS_FOLLOW_SINGER_HALF:
                        //跟唱角色的麦位
                        statusText.setText(subStyle == SubStyle.KTV_CHORUS_FOLLOW_SINGER ? "合唱" : "跟唱");
                        statusText.setPadding(SystemUtils.dpToPx(3) , 0, SystemUtils.dpToPx(3) , 0);
                        isLean = false;
                        color = 0xCC000000;
                        break;
                    default:

                        // 房主麦位
                        if( kuQunMember != null && GroupStatusManager.getInstance().getAnchorId() == kuQunMember.getMember_id()){
                            statusText.setText("房主" );
                            statusText.setTextColor(0xFF000000);
                            statusText.setPadding(SystemUtils.dpToPx(3), 0, SystemUtils.dpToPx(3) , 0);
                            color = 0xCCFFFFFF;
                            isLean = false;
                        }else{
                            statusText.setText("");
                            statusText.setVisibility(GONE);
                            color = 0xCC000000;
                        }
                        break;
                }

            } else {
                isLean = false;
            }
        }

        refreshSelectedCount();
        updateLabel(visible, isLean, color, width);
    }

    /**
     * Sets the same height on the number text and the side label, moves the name container so it
     * keeps its place under the avatar, and stores the height as roundSize. E.g. topOffset 125 and
     * a 42px label give a 83px top margin; before layoutSeatSize topOffset is 0 and the margin is
     * left alone.
     */
    private void setTextHeight(int height){
        final ViewGroup.LayoutParams layoutParams = statusText.getLayoutParams();
        final int textheight = SystemUtils.dpToPx(height);
        layoutParams.height = textheight;
        labelView.getLayoutParams().height = textheight;
        if(topOffset > 0) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) nameContainer.getLayoutParams();
            marginLayoutParams.topMargin = topOffset - textheight;
        }
        roundSize = textheight;
    }

    private void hideChooseHat() {
        chooseHatView.setVisibility(GONE);
        if (chooseAnimator != null) {
            chooseAnimator.cancel();
        }
    }

    /**
     * The badge shows only on an unlocked occupied seat in HEART_BEAT_CHOOSE with sub style ME or
     * HOST_VIEW; every other state hides it.
     */
    private void refreshSelectedCount() {
        if (seatInfo == null || seatInfo.isLock() || seatInfo.getMember() == null
                || seatStyle != Style.HEART_BEAT_CHOOSE
                || (subStyle != SubStyle.CHOOSE_SUBTYPE_ME && subStyle != SubStyle.CHOOSE_SUBTYPE_HOST_VIEW)) {
            selectedCountView.setVisibility(GONE);
        } else {
            setSelectedCount(chooseSeatIndex);
        }
    }

    /**
     * With a side label the number text becomes 5dp narrower, e.g. 20 gives 15dp, and only its
     * first and last corner pairs are rounded so it meets the label; without one it is a fully
     * rounded pill of the full width.
     */
    private void updateNameLayout(boolean needLabel, int color, int width) {
        final int baseRound = roundSize / 2;
        ViewGroup.LayoutParams params = statusText.getLayoutParams();
        if (needLabel) {
            params.width = SystemUtils.dpToPx(width - 5);
            statusText.setPadding(SystemUtils.dpToPx(2), 0, 0, 0);
            float radius = baseRound;
            float[] radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            Drawable drawable = LevelStyleHelper.createSolidRadiiDrawable(color, radii);
            LevelStyleHelper.setBackgroundCompat(statusText, drawable);
        } else {
            Drawable drawable = LevelStyleHelper.createSolidDrawable(color, baseRound);
            LevelStyleHelper.setBackgroundCompat(statusText, drawable);
            statusText.setPadding(0, 0, 0, 0);
            params.width = SystemUtils.dpToPx(width);
        }
        statusText.setLayoutParams(params);
    }

    /**
     * When shown, a right label is fully rounded in the same colour; otherwise it is darkened by
     * compositing 0x4c000000 over the colour and rounded on the corners opposite those of the
     * number text.
     */
    private void updateLabel(boolean visible, boolean right, int color, int width) {
        updateNameLayout(visible, color, width);
        labelView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            final int baseRound = roundSize / 2;
            float radius = baseRound;
            Drawable drawable;
            if (right) {
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                drawable = LevelStyleHelper.createSolidRadiiDrawable(color, radii);
            } else {
                int desColor = ColorUtils.compositeColors(0x4c000000, color);
                float[] radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
                drawable = LevelStyleHelper.createSolidRadiiDrawable(desColor, radii);
            }
            LevelStyleHelper.setBackgroundCompat(labelView, drawable);
        }
    }


    /**
     * Resizes the number text to hold reward text: 38dp with 8dp text in single-live style, else
     * 45dp for quiet seats and 48dp otherwise with 9dp text.
     */
    private void updateRewardLayout() {
        final boolean clickable = seatInfo.isQuiet()
                && (!isNewSingleLiveStyle() || seatInfo.getMember() != null);
        final boolean fullRoomStyle = isNewSingleLiveStyle();
        ViewGroup.LayoutParams params = statusText.getLayoutParams();
        if (fullRoomStyle) {
            params.width = SystemUtils.dpToPx(38);
        } else {
            params.width = SystemUtils.dpToPx(clickable ? 45 : 48);
        }

        statusText.setLayoutParams(params);
        statusText.setVisibility(VISIBLE);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fullRoomStyle ? 8 : 9);
    }

    /**
     * Only stores the flags; e.g. score without gift gives 1. Nothing is redrawn until
     * updateScoreDisplay or updateSeatScore runs.
     */
    public void setStyleFlags(boolean newDrawScore, boolean newDrawGift) {
        this.seatFlags = (newDrawScore ? 0x1 : 0x0)
                | (newDrawGift ? 0x2 : 0x0);
    }

    /**
     * KTV seats hide the score and return before seatFlags is touched. Otherwise the heart icon
     * wins when the score flag is set or the room is in category H or I, the gift icon is drawn
     * only as a fallback, and with neither the score is hidden.
     */
    public void updateScoreDisplay(boolean newDrawScore, boolean newDrawGift) {
        if (seatStyle == Style.KTV_CHORUS) {
            scoreView.setCompoundDrawables(null, null, null, null);
            scoreView.setVisibility(GONE);
            return;
        }
        this.seatFlags = (newDrawScore ? 0x1 : 0x0)
                | (newDrawGift ? 0x2 : 0x0);

        boolean highlight = KuQunGroupMembersManager.getInstance().isHighlightSeat(seatIndex, currentRoomSeat);

        if (newDrawScore || GroupStatusManager.getInstance().isCategoryHOrI()) {
            int rawResId;
            if (isHeartBeatStyle()) {
                rawResId = R.drawable.kuqun_kugou_heart_icon;
            } else {
                rawResId = R.drawable.kuqun_heart_icon;
            }
            // The special category replaces either heart icon with its own icon.
            if (GroupStatusManager.getInstance().isSpecialCategory()) {
                rawResId = R.drawable.kuqun_press_num_seat_icon;
            }
            int size = SystemUtils.dpToPx(9);
            Drawable icon = getContext().getResources().getDrawable(rawResId);
            icon.setBounds(0, 0, size, size);
            scoreView.setCompoundDrawables(icon, null, null, null);
            scoreView.setVisibility(VISIBLE);
        } else if (newDrawGift) {
            KuqunFxCoinUtils.loadFxTextImage(scoreView, 33, LevelStyleHelper.dipToPx(9.0f));
            scoreView.setVisibility(VISIBLE);
        } else {
            scoreView.setCompoundDrawables(null, null, null, null);
            scoreView.setVisibility(GONE);
        }
        updateScoreStyle(highlight);
    }

    /**
     * Hides name and score up front, then redraws so updateSeatView gives the host label.
     */
    public void showHostStyle() {
        this.seatStyle = Style.HEART_BEAT_HOST;
        nameView.setVisibility(GONE);
        scoreView.setVisibility(GONE);
        updateSeatInfo(seatInfo, drawUserEnabled);
    }

    /**
     * Only records the style; no redraw happens here.
     */
    public void showGroupBattle() {
        seatStyle = Style.GROUP_BATTLE;
    }

    /**
     * For the anchor, hides name, number and score and moves the name container to the avatar's
     * bottom edge, aligned left at position 1 and right elsewhere, with a 10dp pause icon as
     * label. The style is set before the redraw caller uses getDisplaySeat.
     */
    public void showAcrossBattle(boolean isAnchor) {
        this.seatStyle = Style.ACROSS_BATTLE;
        this.subStyle = isAnchor ? SubStyle.ACROSS_BATTLE_ANCHOR : SubStyle.ACROSS_BATTLE_PLAYER;

        if (isAnchor) {
            statusText.setVisibility(GONE);
            nameView.setVisibility(GONE);
            scoreView.setVisibility(GONE);
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) nameContainer.getLayoutParams();
            labelParams.topMargin = 0;
            labelParams.removeRule(CENTER_HORIZONTAL);
            labelParams.addRule(ALIGN_BOTTOM, R.id.avatar_view);
            if (getSeatPosition() == 1) {
                labelParams.addRule(ALIGN_LEFT, R.id.avatar_view);
            } else {
                labelParams.addRule(ALIGN_RIGHT, R.id.avatar_view);
            }

            nameContainer.setLayoutParams(labelParams);
            LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) labelView.getLayoutParams();
            iconParam.width = SystemUtils.dpToPx(10);
            iconParam.height = SystemUtils.dpToPx(10);
            labelView.setLayoutParams(iconParam);
            Drawable icon = getContext().getResources().getDrawable(R.drawable.ktv_edit_pause_icon);
            icon.setBounds(0, 0, baseRadius, baseRadius);
            labelView.setImageDrawable(icon);
        }
    }

    /**
     * Records the style and hides the score; the layout changes apply on the next updateSeatInfo.
     */
    public void showNewSingleLive() {
        this.seatStyle = Style.NEW_SINGLE_LIVE;
        scoreView.setVisibility(GONE);
    }

    /**
     * Ignored outside cross-room battle; isOn decides whether the label shows, and the anchor gets
     * a fully rounded label.
     */
    public void updateAcrossBattleState(boolean isOn) {
        if (seatStyle != Style.ACROSS_BATTLE) {
            return;
        }
        boolean isAnchor = this.subStyle == SubStyle.ACROSS_BATTLE_ANCHOR;
        boolean isMale = seatInfo == null || seatInfo.getMember() == null
                || seatInfo.getMember().getGender() == 0;
        int color = isMale ? 0xB3FF6892 : 0xB33CB9FB;
        updateLabel(isOn, isAnchor, color, 20);
    }

    public void showKtvChorus(){
        this.seatStyle = Style.KTV_CHORUS;
    }

    public void setKtvChorusType(int type) {
        setKtvSubStyle(type, true);
    }

    /**
     * Maps 0 to NORMAL, 1 to MAIN_SINGER, 2 to FOLLOW_SINGER and 3 to FOLLOW_SINGER_HALF; other
     * values, or a style other than KTV_CHORUS, leave subStyle unchanged while updateNow still
     * redraws.
     */
    public void setKtvSubStyle(int type, boolean updateNow){
        if(seatStyle == Style.KTV_CHORUS) {
            switch (type) {
                case 0:
                    subStyle = SubStyle.KTV_CHORUS_NORMAL;
                    break;
                case 1:
                    subStyle = SubStyle.KTV_CHORUS_MAIN_SINGER;
                    break;
                case 2:
                    subStyle = SubStyle.KTV_CHORUS_FOLLOW_SINGER;
                    break;
                case 3:
                    subStyle = SubStyle.KTV_CHORUS_FOLLOW_SINGER_HALF;
                    break;
            }
        }
        if(updateNow){
            updateSeatInfo(seatInfo, drawUserEnabled);
        }
    }

    /**
     * 分数上限为99999999
     */
    public static String formatScore(long score) {
        return String.valueOf(score >= 100000000L ? 99999999L : score);
    }

    /**
     * SingStatusRenderer switches between the name container and the sing tip view.
     */
    public void setSingVisible(boolean singVisible) {
        this.singVisible = singVisible;
        SingStatusRenderer.INSTANCE.showStatus(nameContainer, singStatusView, singVisible);
    }

    public void hideSing(){
        this.singVisible = false;
        SingStatusRenderer.INSTANCE.hideStatus(nameContainer, singStatusView);
    }

    private ImageView seatIconView;
    public ImageView labelView;
    private RelativeLayout seatContainer;
    private LinearLayout nameContainer;
    private YSSingStatusTipView singStatusView;
    private ImageView hatView;
    private ImageView headWearView;
    private ImageView chooseHatView;
    private TextView nameView;
    private TextView selectedCountView;
    private TextView statusText;
    private TextView scoreView;
    public ImageView avatarView;
    private TextView locationView;
    private int seatIndex;
    private int seatPosition;
    public ImageView emotionView;
    public ImageView aiSoundView;
    /**
     * Last hat URL given to updateUserHat; updateHat uses it to decide whether a hat exists.
     */
    private String hatUrl;
    /**
     * The seat last passed to updateSeatInfo; most refresh methods return early while it is null.
     */
    private KuQunMultiLiveSeatInfo seatInfo;
    /**
     * Pending headwear image load, cleared when the headwear is removed so a late result does not
     * land.
     */
    private com.bumptech.glide.request.target.BaseTarget headWearRequest;
    private com.bumptech.glide.request.target.BaseTarget tempHatRequest;
    private GradientDrawable blueBackground;
    private GradientDrawable pinkBackground;
    private LiveAnimContainer liveAnimView;
    private boolean liveAnimEnabled;
    private Handler handler;
    private SeatListener seatListener;
    /**
     * Last drawUser value, reused when style setters replay updateSeatInfo.
     */
    private boolean drawUserEnabled;
    /**
     * Count shown in the choose badge, set by showHostView and showChooseMe.
     */
    private int chooseSeatIndex;
    /**
     * Distance from the top to just under the avatar, set by layoutSeatSize and used by
     * setTextHeight; 0 until then.
     */
    private int topOffset;
    private ObjectAnimator chooseAnimator;
    private FrameLayout rewardContainer;
    private DriftApplyView rewardStarView;
    /**
     * 收礼倒计时
     */
    private CountDownTimer countDownTimer;

    /**
     * Makes the location-shown event fire at most once per view instance.
     */
    private boolean hasReportedLocation;
    /**
     * URL now loaded into the avatar; empty after setSeatImage so the next setAvatarUrl always
     * reloads.
     */
    private String avatarUrl = "";

    /**
     * Does nothing without a host callback or when its page context is dead. An avatar click
     * tries, in order: the reward-task handler, the locked-seat dialog or toast, the occupant
     * click, then the empty-seat request flow.
     */
    @Override
    public void onClick(View v) {
        if (fellowCallback == null || KuqunUtils.isContextDead(fellowCallback.getChatFragment().getPageContext())) {
            return;
        }
        if (v.getId() == R.id.avatar_view) {
            if (seatInfo == null) {
                return;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("seatdev ", seatIndex + " " + seatInfo.isLock() + " " + seatInfo.isQuiet());
            }
            // 优先处理收礼麦点击事件
            RewardTaskInfo rewardTaskInfo = seatInfo.getRewardTask();
            // When the navigator consumes the click on a reward seat, none of the normal seat
            // actions run.
            if (rewardTaskInfo != null
                    && YSGolderRewardNavigator.Companion.handleSeatClick(getContext(), rewardTaskInfo, seatInfo.getMemberId())) {
                return;
            }

            if (seatInfo.isLock()) {
                // Managers get the operate dialog for a locked seat; everyone else only sees a
                // toast.
                if (KuQunGroupMembersManager.getInstance().isManager()) {
                    new SeatOperateDialog(getContext(), getDisplaySeat(), seatInfo, seatListener).show();
                } else {
                    ToastUtils.showToast(getContext(), "此麦位已被锁定");
                }
            } else if (seatInfo.getMember() != null) {
                long currentId = UserInfoHelper.getUserId();
                boolean isSelf = (currentId == seatInfo.getMember().getMember_id());
                if (seatListener != null) {
                    seatListener.onMemberClick(isSelf, seatInfo.getMember(), this);
                }
            } else {
                if (KuqunUtils.isLinkMicSupported()) {
                    // Heart-beat host seats request with seatIndex, which matches getDisplaySeat
                    // outside cross-room battle.
                    if (seatStyle == Style.HEART_BEAT_HOST) {
                        if (seatListener != null) {
                            seatListener.onSeatRequest(seatIndex, seatInfo);
                        }
                    } else if (seatStyle == Style.ACROSS_BATTLE && getSeatPosition() == 1) {
                        // 跨房PK房主麦位，点击无效
                    } else {
                        if (KuQunGroupMembersManager.getInstance().isManager()) {
                            // Type 0 is used for seats of this room and 2 for other rooms' seats,
                            // picked from currentRoomSeat.
                            int type = isCurrentRoomSeat() ? 0 : 2;
                            new SeatOperateDialog(getContext(), getDisplaySeat(), seatInfo, seatListener, type).show();
                            if (GroupStatusManager.getInstance().canEnterGame()) {
                                CachedStatisticsProvider.INSTANCE.onEvent(getContext(), "ys_room_mic_request_click");
                            }
                        } else {
                            // A non-manager tapping an empty KTV seat triggers onSeatLeave rather
                            // than a request.
                            if (seatStyle == Style.KTV_CHORUS) {
                                if (seatListener != null) {
                                    seatListener.onSeatLeave(getDisplaySeat());
                                }
                            } else {
                                if (seatListener != null) {
                                    seatListener.onSeatRequest(getDisplaySeat(), seatInfo);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(getContext(), "暂不支持申请连麦");
                }
            }
        } else if (v.getId() == R.id.name_root) {
            // 处理点击收礼麦收礼事件
            KuQunMultiLiveSeatInfo kuQunMultiLiveSeatInfo = seatInfo;
            if (kuQunMultiLiveSeatInfo == null) {
                return;
            }
            RewardTaskInfo rewardTaskInfo = kuQunMultiLiveSeatInfo.getRewardTask();
            if (rewardTaskInfo == null) {
                return;
            }
            YSGolderRewardNavigator.Companion.handleNameClick(getContext(), rewardTaskInfo, seatInfo.getMemberId());
        }
    }


    public boolean hasMember() {
        return seatInfo != null && seatInfo.getMember() != null;
    }



    public int getSeatType() {
        return seatStyle;
    }

    public boolean isSeatActive() {
        return seatInfo != null && seatInfo.isActive();
    }

    public boolean isSpeaking() {
        return seatInfo != null && seatInfo.isSpeaking();
    }

    public boolean isLiveAnimEnabled() {
        return liveAnimEnabled;
    }

    public void setLiveAnimEnabled(boolean liveAnimEnabled) {
        this.liveAnimEnabled = liveAnimEnabled;
    }

    public void stopLiveAnim() {
        if (liveAnimView != null) {
            liveAnimView.stop();
            liveAnimView.setVisibility(GONE);
        }
    }


    public void setSeatWidth(int seatWidth) {
        setSeatSizeLayout(seatWidth, true);
    }

    public void setSeatSizeLayout(int seatWidth, boolean updateTop) {
        if (seatWidth > 0) {
            layoutSeatSize(seatWidth, updateTop, 1.5f);
        }
    }

    /**
     * @param baseRatio 麦位背景相对头像的比例
     */
    public void layoutSeatSize(int seatWidth, boolean updateTop, float baseRatio) {
        if (seatWidth > 0) {
            nameView.setMaxWidth(seatWidth);

            avatarView.getLayoutParams().width = seatWidth;
            avatarView.getLayoutParams().height = seatWidth;
            float width = seatWidth;
            int backSize = (int) (width * baseRatio);
            seatContainer.getLayoutParams().width = backSize;
            seatContainer.getLayoutParams().height = backSize;
            float stampRatio = updateTop ? 1.65f : baseRatio;
            int stampSize = (int) (stampRatio * width);
            liveAnimView.getLayoutParams().width = stampSize;
            liveAnimView.getLayoutParams().height = stampSize;
            liveAnimView.setSize(width, stampSize);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nameContainer.getLayoutParams();
            float topMargin = (backSize - seatWidth) / 2.0f + width;
            params.topMargin = (int) (topMargin - SystemUtils.dpToPx(14));
            ViewGroup.MarginLayoutParams seatLayoutParams = (ViewGroup.MarginLayoutParams) seatContainer.getLayoutParams();
            seatLayoutParams.topMargin = (int) ((stampSize - backSize) / 2.0f);
            topOffset = (int) topMargin;

            layoutRewardView();
        }
    }

    public View getAvatarView() {
        return avatarView;
    }

    /**
     * A width of zero or less skips the margin too.
     */
    public void setNameMaxWidth(int width, int margin) {
        if (width > 0) {
            nameView.setMaxWidth(width);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
            params.topMargin = margin;
        }
    }

    public void setNameTextSize(float value) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
    }

    /**
     * Adds to the current margin, so repeated calls accumulate until layoutSeatSize or
     * setTextHeight writes it again.
     */
    public void shiftNameTopMargin(int offset) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) nameContainer.getLayoutParams();
        marginLayoutParams.topMargin = marginLayoutParams.topMargin + offset;
    }

    /**
     * Uses the measured height, so it returns only twice the margin before the first layout; the
     * margin is counted twice as if the back sat centred.
     */
    public int getSeatHeight() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) seatContainer.getLayoutParams();
        return seatContainer.getHeight() + marginLayoutParams.topMargin * 2;
    }

    /**
     * Does nothing while the score is hidden. The special category always uses the plain style and
     * returns before tinting; otherwise highlighted seats get bold white text on a pink gradient.
     */
    public void updateScoreStyle(boolean isHighlight) {
        if (scoreView.getVisibility() != VISIBLE) {
            return;
        }
        if (GroupStatusManager.getInstance().isSpecialCategory()) {
            scoreView.setTextColor(0x80FFFFFF);
            scoreView.setTypeface(Typeface.DEFAULT);
            scoreView.setBackgroundResource(R.drawable.kuqun_normal_seat_icon);
            return;
        } else if (isHighlight) {
            scoreView.setTextColor(0xffffffff);
            scoreView.setTypeface(Typeface.DEFAULT_BOLD);
            LevelStyleHelper.setBackgroundGradient(scoreView, 3, new int[]{0xFFFF317B, 0xFFFF81A4}, 10);
        } else {
            scoreView.setTextColor(0x80FFFFFF);
            scoreView.setTypeface(Typeface.DEFAULT);
            scoreView.setBackgroundResource(R.drawable.kuqun_normal_seat_icon);
        }
        // Single-link rooms keep the icon colours untouched.
        if (GroupStatusManager.getInstance().isLiveLinkOne()) {
            return;
        }
        // Each compound drawable is mutated before tinting so the white SRC_IN filter stays on
        // this view; clearing it brings back the original icon colours.
        Drawable[] drawables = scoreView.getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null) {
                d = d.mutate();
                if (isHighlight) {
                    d.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                } else {
                    d.clearColorFilter();
                }
            }
        }
    }

    /**
     * The cross-room anchor seat shows no emotions, and an emotion is loaded only when its
     * positive uid equals the occupant's id.
     */
    public void updateEmotion(KuqunMsgEntityForUI entity) {
        if (seatStyle == Style.ACROSS_BATTLE && subStyle == SubStyle.ACROSS_BATTLE_ANCHOR) {
            return;
        }
        if (seatInfo == null || entity == null || seatInfo.getMemberId() <= 0
                || entity.uid <= 0 || seatInfo.getMemberId() != entity.uid) {
            return;
        }
        EmotionImageHelper.loadEmotion(emotionView, entity);
    }

    /**
     * The anchor seat or a seat without a positive occupant id clears the animation; an entity for
     * another uid leaves the current animation as it is.
     */
    public void updateAiSound(KuqunAiSoundChangeSyncEntity entity) {
        if (seatStyle == Style.ACROSS_BATTLE && subStyle == SubStyle.ACROSS_BATTLE_ANCHOR) {
            AiSoundViewHelper.updateAnimation(aiSoundView, null);
            return;
        }
        if (seatInfo == null || entity == null || seatInfo.getMemberId() <= 0) {
            AiSoundViewHelper.updateAnimation(aiSoundView, null);
            return;
        }

        if (entity.uid > 0 && seatInfo.getMemberId() == entity.uid) {
            AiSoundViewHelper.updateAnimation(aiSoundView, entity);
        }
    }

    public boolean isLocationVisible() {
        return locationView != null && locationView.getVisibility() == VISIBLE
                && !TextUtils.isEmpty(locationView.getText());
    }

    /**
     * Only the reward layer and its timer are reset; avatar, name and labels keep their last
     * state.
     */
    public void clearSeat() {
        hideRewardView();
        cancelCountdown();
    }

    /**
     * 刷新收礼麦状态
     */
    public void refreshRewardTask() {
        cancelCountdown();
        if (this.seatStyle != Style.DEFAULT && this.seatStyle != Style.NEW_SINGLE_LIVE) {
            seatInfo.setRewardTask(null);
        } else {
            final RewardTaskInfo taskInfo = RewardTaskCache.instance.getTaskByMicNum(seatIndex);
            seatInfo.setRewardTask(taskInfo);
        }
        nameContainer.setOnClickListener(null);

        RewardTaskInfo task = seatInfo.getRewardTask();
        if (task == null || !task.isValidTask()) {
            hideRewardView();
            return;
        }

        int status = task.getTaskStatus();

        // Apart from status 30, a reward only shows on an empty seat.
        if (status != 30 && seatInfo != null && seatInfo.getMember() != null) {
            hideRewardView();
            return;
        }

        // Status 10 covers the empty seat with the applicant view and shows the applicant count in
        // the number text.
        if (status == 10) {
            showRewardView();
            rewardContainer.setBackgroundResource(R.drawable.kuqun_reward_lucky_star_enter);
            setSeatImage(R.drawable.kuqun_normal_seat_icon);
            seatIconView.setVisibility(GONE);
            final List<RewardTaskInfo.ApplyUserInfo> starList = task.getStarList();
            int applyUserCount;
            if (ListUtils.isNotEmpty(starList)) {
                applyUserCount = starList.size();
            } else {
                applyUserCount = 0;
            }
            // E.g. a maximum of 3 stars with 3 applicants shows the start text; 2 applicants show
            // the join text.
            if (starList != null && applyUserCount >= task.getMaxStarNum()) {
                nameView.setText(R.string.seat_start_text);
            } else {
                nameView.setText(R.string.seat_join_text);
            }
            statusText.setText(getContext().getResources().getString(R.string.seat_name_text,
                    applyUserCount));
            rewardStarView.updateApplyUsers(starList, task.getMaxStarNum());
            updateRewardLayout();
        } else {
            hideRewardView();
            // Status 20 shows the chosen star's avatar and, when the countdown starts, resizes the
            // number text to hold it.
            if (status == 20) {
                nameView.setText(R.string.seat_pull_text);
                final RewardTaskInfo.ApplyUserInfo applyUserInfo = task.getChooseStar();
                if (applyUserInfo != null) {
                    avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    seatIconView.setVisibility(GONE);
                    setAvatarUrl(applyUserInfo.getUserLogo());
                }
                if (startRewardCountdown(task.getStatusStartTime(), task.getStatusEndTime())) {
                    updateRewardLayout();
                }
            } else if (status == 30) {
                // 麦上用户是否为被选中的用户
                boolean isTypeUser = seatInfo != null && seatInfo.getMember() != null && seatInfo.getMemberId() == task.getChooseStarId() && task.getChooseStarId() > 0;
                if (isTypeUser) {
                    int type = task.getTaskType();
                    if (KuQunGroupMembersManager.getInstance().isHost()) {
                        statusText.setText(type == 1 ? R.string.ftime_back : R.string.mtime_back);
                    } else {
                        if (seatInfo.getMemberId() == UserInfoHelper.getUserId()) {
                            if (RewardTaskCache.instance.isStarEnded(task)) {
                                statusText.setText(R.string.seat_check_gift);
                                nameContainer.setOnClickListener(this);
                            } else {
                                statusText.setText(R.string.kuqun_luck_star);
                                startRewardCountdown(task.getStatusStartTime(), task.getStatusEndTime());
                            }
                        } else {
                            statusText.setText(type == 1 ? R.string.fmale_back : R.string.mmale_back);
                        }
                    }
                    updateRewardLayout();
                }
            }
        }
    }

    /**
     * The applicant view is created on first use and laid out to the current avatar size.
     */
    private void showRewardView() {
        if (rewardStarView == null) {
            rewardStarView = new DriftApplyView(rewardContainer);
            layoutRewardView();
        }
        rewardContainer.setVisibility(VISIBLE);
    }

    /**
     * Stops the applicant animation before hiding and drops the status background set for status
     * 10.
     */
    private void hideRewardView() {
        pauseRewardCountdown();
        if (rewardStarView != null) {
            rewardStarView.resetState();
        }
        rewardContainer.setVisibility(GONE);
        rewardContainer.setBackground(null);
    }

    /**
     * Sizes the reward container to 80% of the avatar's layout size, e.g. 100 gives 80.
     */
    private void layoutRewardView() {
        int avatarWidth = (int) (avatarView.getLayoutParams().width * 0.8f);
        int avatarHeight = (int) (avatarView.getLayoutParams().height * 0.8f);

        rewardContainer.getLayoutParams().width = avatarWidth;
        rewardContainer.getLayoutParams().height = avatarHeight;
        if (rewardStarView != null) {
            rewardStarView.layoutAvatarViews();
        }
    }

    /**
     * Runs only for an empty seat whose reward view exists and is shown, and reloads the
     * applicants only in status 10.
     */
    private void refreshStarList() {
        if (seatInfo == null
                || seatInfo.getMember() != null || rewardContainer.getVisibility() != VISIBLE
                || rewardStarView == null) {
            return;
        }
        RewardTaskInfo task = seatInfo.getRewardTask();
        if (task == null || !task.isValidTask()) {
            return;
        }
        int status = task.getTaskStatus();
        if (status == 10) {
            rewardStarView.updateApplyUsers(task.getStarList(), task.getMaxStarNum());
        }
    }

    /**
     * Only stops the applicant animation; the countdown timer is cancelled separately.
     */
    private void pauseRewardCountdown() {
        if (rewardStarView != null && rewardContainer.getVisibility() == VISIBLE) {
            rewardStarView.cancelAnimation();
        }
    }

    /**
     * Estimates server time as the cached server time plus real time elapsed since the cached
     * base: e.g. 1,000,000 plus (65,000 - 5,000) gives 1,060,000, so an end of 1,090,000 leaves
     * 30,000 ms. Returns false without a valid range, a known server time or time left, so callers
     * keep the old layout.
     */
    private boolean startRewardCountdown(long startTime, long endTime) {
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            return false;
        }
        long serverTime = RewardTaskCache.instance.getServerTimeMillis();
        long elapsedBase = RewardTaskCache.instance.getLocalElapsedBase();
        if (serverTime <= 0) {
            return false;
        }
        long remaining = endTime - (serverTime + SystemClock.elapsedRealtime() - elapsedBase);
        if (remaining <= 0) {
            return false;
        }
        cancelCountdown();
        updateCountdownText(remaining);
        // Ticks every 200 ms; each tick is posted to this view's message queue so the text is
        // changed on the UI thread.
        countDownTimer = new CountDownTimer(remaining, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdownText(millisUntilFinished);
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
        return true;
    }

    /**
     * The timer reference is kept after cancelling; a new start replaces it.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Restarts the countdown under the same conditions refreshRewardTask uses: status 20, or
     * status 30 on the user's own seat before the star phase ends.
     */
    private void resumeRewardCountdown() {
        if (seatInfo == null) {
            return;
        }
        RewardTaskInfo task = seatInfo.getRewardTask();
        if (task == null || !task.isValidTask()) {
            return;
        }
        int status = task.getTaskStatus();
        long memberId = seatInfo.getMemberId();
        boolean needCountdown = status == 30 && memberId == UserInfoHelper.getUserId()
                && memberId > 0 && !RewardTaskCache.instance.isStarEnded(task);
        if (status == 20 || needCountdown) {
            startRewardCountdown(task.getStatusStartTime(), task.getStatusEndTime());
        }
    }

    /**
     * 请求重新布局来展示位置
     */
    public void requestLocationLayout() {
        if (locationView != null && locationView.isShown()) {
            locationView.requestLayout();
        }
    }

    /**
     * Status 20 shows the remaining time formatted from whole seconds, e.g. 30,000 ms passes 30.
     * For status 30 on the user's own seat, an ended star phase switches to the check-gift text,
     * enables the name click and stops the timer.
     */
    private void updateCountdownText(long remainingMillis) {
        if (seatInfo == null) {
            return;
        }
        RewardTaskInfo task = seatInfo.getRewardTask();
        if (task == null || !task.isValidTask()) {
            return;
        }

        int status = task.getTaskStatus();
        if (status == 20) {
            String day = KuqunUtils.formatSeconds(remainingMillis / 1000);
            statusText.setText(day);
            statusText.setVisibility(View.VISIBLE);
        } else if (status == 30 && seatInfo.getMemberId() == UserInfoHelper.getUserId() &&
                seatInfo.getMemberId() > 0) {
            if (RewardTaskCache.instance.isStarEnded(task)) {
                statusText.setText(R.string.seat_check_gift);
                nameContainer.setOnClickListener(this);
                cancelCountdown();
            } else {
                statusText.setText(R.string.kuqun_luck_star);
            }
        }
    }

    /**
     * Returning true consumes the long press so no click follows; only a seat held by someone
     * other than the current user posts the member event.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.avatar_view) {
            if (seatInfo == null) {
                return false;
            }
            KuQunMember kuQunMember = seatInfo.getMember();
            //不是自己，并且有人上麦
            if (!(kuQunMember == null || kuQunMember.getMember_id() == UserInfoHelper.getUserId())) {
                EventBus.getDefault().post(new MemberBoolEvent(kuQunMember, true));
                return true;
            }
        }

        return false;
    }

    /**
     * A null seat only clears the reward layer. Otherwise it draws one of three states: locked,
     * occupied but not active, or empty or active; a seat with a positive member id but no member
     * object and not active matches neither and only gets the common steps at the end.
     */
    public void updateSeatInfo(KuQunMultiLiveSeatInfo seatInfo, boolean drawUser) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "handleFellowStateChangeMsg, setKuQunMultiLiveSeatInfo = " + seatInfo + "\n, stack = ");
        }
        if (seatInfo == null) {
            clearSeat();
            return;
        }
        // Stored before any branch so every later step reads the new seat and flag.
        liveAnimView.setLogLevel(seatIndex);

        this.seatInfo = seatInfo;
        drawUserEnabled = drawUser;
        KuQunMember kuQunMember = seatInfo.getMember();

        // Icon and location are reset first; each branch shows them again only when it needs them.
        seatIconView.setVisibility(GONE);
        setLocationVisible(false);

        if (seatInfo.isLock()) {
            avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (seatStyle == Style.KTV_CHORUS) {
                setSeatImage(R.drawable.ktv_user_seat_lock_icon);
                nameView.setVisibility(GONE);
            } else {
                setSeatImage(R.drawable.kuqun_host_lock_seat_bg);
                // The lock image and the "66" name alpha mark a locked seat; KTV seats hide the
                // name instead.
                setColorKey("66");
            }
            nameView.setText("已锁定");
            liveAnimView.setVisibility(GONE);
            toggleSeatDrawing(false);
            updateHat(false);
            if (isNewSingleLiveStyle()) {
                statusText.setVisibility(GONE);
                updateHeadWear(null);
            }
        } else {
            boolean isActive = seatInfo.isActive();
            if (kuQunMember != null && !isActive) {
                avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String img = kuQunMember != null ? kuQunMember.getImg() : "";
                setAvatarUrl(img);
                updateHeadWear(kuQunMember);
                if (seatStyle == Style.KTV_CHORUS) {
                    nameView.setVisibility(GONE);
                } else {
                    nameView.setText(KuQunMemberHelper.getDisplayName(kuQunMember));
                    setColorKey("b2");
                }

                liveAnimView.setVisibility(seatInfo.isQuiet() ? GONE : VISIBLE);

                // Live drawing runs only when the seat is not quiet, the host reports double live
                // and the caller allows it.
                toggleSeatDrawing(!seatInfo.isQuiet() && canShowSeatUser() && drawUser);
                updateHat(true);
                FellowStatusManager.getInstance().applyFellowInfo(seatInfo);
                if (!TextUtils.isEmpty(kuQunMember.getLocInfo())) {
                    locationView.setText(kuQunMember.getLocInfo());
                    if (!hasReportedLocation) {
                        EventTracker.onEvent("ys_mic_user_loaction_show", kuQunMember.getLocInfo(),
                                String.valueOf(kuQunMember.getMember_id()));
                        hasReportedLocation = true;
                    }
                    setLocationVisible(true);
                }
                // Passing false here makes updateSeatState show the title and score for the
                // occupant.
                updateSeatState(false, seatInfo);
            } else if (seatInfo.getMemberId() <= 0 || isActive) {
                avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (seatStyle == Style.KTV_CHORUS) {
                    nameView.setVisibility(GONE);
                    setSeatImage(R.drawable.kuqun_normal_seat_icon);
                    this.seatIconView.setImageResource(R.drawable.kuqun_host_add_seat_icon);
                    this.seatIconView.setVisibility(VISIBLE);
                } else if (isActive && isHeartBeatStyle()) {
                    setSeatImage(R.drawable.kuqun_normal_seat_icon);

                    ViewGroup.LayoutParams params = seatIconView.getLayoutParams();
                    params.width = seatSize;
                    params.height = seatSize;
                    this.seatIconView.setImageResource(R.drawable.kuqun_heart_add_seat_icon);
                    this.seatIconView.setVisibility(VISIBLE);

                    nameView.setText(getContext().getResources().getString(R.string.host_request_text));
                } else if (isNewSingleLiveStyle()) {
                    setSeatImage(R.drawable.kuqun_normal_seat_icon);
                    scoreView.setVisibility(GONE);
                    statusText.setVisibility(GONE);
                    labelView.setVisibility(GONE);
                    ViewGroup.LayoutParams params = seatIconView.getLayoutParams();
                    params.width = seatSize;
                    params.height = seatSize;
                    this.seatIconView.setImageResource(R.drawable.kuqun_host_add_seat_icon);
                    this.seatIconView.setVisibility(VISIBLE);
                    nameView.setText("");
                } else {
                    setSeatImage(isHeartBeatStyle() ? R.drawable.kuqun_heart_seat_bg
                            : R.drawable.kuqun_seat_bg);
                    nameView.setText(getContext().getResources().getString(R.string.seat_apply_text));
                }
                setColorKey("66");
                liveAnimView.setVisibility(GONE);
                toggleSeatDrawing(false);
                updateHeadWear(null);
                updateHat(false);
                // Passing true hides title and location on an empty seat.
                updateSeatState(true, seatInfo);
                hideSing();
            }
        }

        // These common steps run after the branch because they override what it set: the number
        // label, the alpha set by setSeatImage or setAvatarUrl, and, last, the reward layer drawn
        // over an empty seat.
        updateSeatView(seatInfo);
        updateSeatAlpha(seatInfo);
        updateSeatScore(seatInfo, kuQunMember);
        refreshRewardTask();
    }

    /**
     * True when there is no host callback, no chat fragment, no activity or a destroyed activity.
     */
    private boolean isFragmentGone() {
        if (fellowCallback == null) {
            return true;
        }
        KuQunChatFragment chatFragment = fellowCallback.getChatFragment();
        return chatFragment == null || chatFragment.getActivity() == null
                || chatFragment.getActivity().isDestroyed();
    }

    private void setColorKey(String key) {
        alphaHex = key;
        refreshNameColor();
    }

    private void refreshNameColor() {
        int color = KuQunThemeColors.parseColorHex(alphaHex + colorHex, false);
        nameView.setTextColor(color);
    }

    /**
     * The same URL is not loaded twice; a new image resets alpha to 1.0 and removes the
     * placeholder background.
     */
    private void setAvatarUrl(String url) {
        if (TextUtils.equals(avatarUrl, url)) {
            return;
        }
        KuqunUtils.loadImage(avatarView, url, R.dimen.tiny_mid_space);
        avatarView.setAlpha(1.0f);
        LevelStyleHelper.setBackgroundCompat(avatarView, null);
        avatarUrl = url;
    }

    /**
     * The old avatar image is recycled only while the chat page is still alive, then a placeholder
     * is shown at 0.6 alpha. avatarUrl is cleared so a later setAvatarUrl reloads even the same
     * URL, and any AI-sound animation is stopped.
     */
    private void setSeatImage(int resId) {
        if (!isFragmentGone()) {
            AdapterManager.getFactory().getAppMediaAdapter().recycleView(avatarView.getContext(), avatarView);
        }
        avatarView.setImageResource(resId);
        setDefaultBackground();
        avatarView.setAlpha(0.6f);
        avatarUrl = "";
        AiSoundViewHelper.updateAnimation(aiSoundView, null);
    }

    /**
     * The background is an oval in the theme's colour with a "1A" alpha prefix, with a fully
     * transparent stroke of zero width.
     */
    private void setDefaultBackground() {
        String color = "#1A" + KuQunThemeColors.getQpBgColorHex();
        Drawable drawable = LevelStyleHelper.createOvalStrokedDrawable(45.0f / 2, color, "#00000000", 0);
        avatarView.setBackgroundDrawable(drawable);
    }

    private void initDrawables() {
        blueBackground = new GradientDrawable();
        blueBackground.setColor(Color.parseColor("#CC54adff"));
        blueBackground.setShape(GradientDrawable.OVAL);
        blueBackground.setCornerRadius(SystemUtils.dpToPx(getContext(), 90));

        pinkBackground = new GradientDrawable();
        pinkBackground.setColor(Color.parseColor("#CCff6b9c"));
        pinkBackground.setShape(GradientDrawable.OVAL);
        pinkBackground.setCornerRadius(SystemUtils.dpToPx(getContext(), 90));
    }

    /**
     * Re-applies the name colour and, on an empty or missing seat, the placeholder background
     * before recolouring the animation.
     */
    public void playSeatAnim(int seatNumber) {
        refreshNameColor();
        if (seatInfo == null || seatInfo.getMember() == null) {
            setDefaultBackground();
        }
        liveAnimView.setColor(seatNumber);
    }

    /**
     * Uses the same rule as the occupied branch of updateSeatInfo, so toggling drawUser later
     * gives the same result as a full update.
     */
    public void refreshSeatDrawing(boolean drawUser) {
        if (seatInfo == null) {
            return;
        }
        if (!drawUser || seatInfo.isLock() || seatInfo.getMember() == null) {
            toggleSeatDrawing(false);
        } else {
            boolean canDraw = !seatInfo.isQuiet() && canShowSeatUser();
            toggleSeatDrawing(canDraw);
        }
    }

    private void toggleSeatDrawing(boolean enable) {
        if (enable) {
            liveAnimView.start("thread_for_draw_seat_user");
        } else {
            liveAnimView.stop();
        }
    }

    private boolean canShowSeatUser() {
        if (fellowCallback != null) {
            return fellowCallback.isDoubleLive();
        }
        return false;
    }

    /**
     * The animation loops only while speaking on an occupied seat that is not quiet.
     */
    public void setSpeakingAnim(boolean speaking) {
        if (liveAnimView != null) {
            boolean active = speaking && seatInfo != null && seatInfo.getMember() != null && !seatInfo.isQuiet();
            liveAnimView.setLooping(active);
        }
    }

    public int getSeatIndex() {
        return this.seatIndex;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getSeatPosition() {
        return seatPosition;
    }

    public void setSeatPosition(int seatPosition) {
        this.seatPosition = seatPosition;
    }

    /**
     * Cross-room battle seats report their position; all other styles report the index.
     */
    public int getDisplaySeat() {
        return Style.ACROSS_BATTLE == seatStyle ? seatPosition : seatIndex;
    }

    /**
     * The headwear image loads only when enabled and the member has a headwear URL; otherwise it
     * is hidden and any pending load is cleared.
     */
    public void updateHeadWear(KuQunMember member) {
        if (headWearEnabled && member != null && !TextUtils.isEmpty(member.getHeadWear())) {
            headWearRequest = LevelStyleHelper.loadGlideImage(getContext(), member.getHeadWear(), headWearView);
        } else {
            headWearView.setVisibility(GONE);
            if (headWearRequest != null) {
                AdapterManager.getFactory().getAppMediaAdapter().clearTarget(getContext(), headWearRequest);
                headWearRequest = null;
            }
        }
    }

    public void setHeadWearEnabled(boolean headWearEnabled) {
        this.headWearEnabled = headWearEnabled;
    }

    public void updateNickName(KuQunMember member) {
        if (member != null && !TextUtils.isEmpty(member.getNick_name())) {
            nameView.setText(member.getNick_name());
        }
    }

    public void updateAvatar(KuQunMember member) {
        if (member != null && !TextUtils.isEmpty(member.getImg())) {
            setAvatarUrl(member.getImg());
        }
    }

    /**
     * On an occupied seat the hat is shown once a hat URL is known. On an empty seat with a URL,
     * the pending load and image are cleared and the hat hidden, and without a URL
     * updateUserHat(null) resets it.
     */
    private void updateHat(boolean onMember) {
        if (hatEnabled) {
            if (onMember) {
                if (!TextUtils.isEmpty(hatUrl)) {
                    setHatVisible(true);
                }
            } else if (!TextUtils.isEmpty(hatUrl)) {
                if (tempHatRequest != null) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logWarn("KuqunLiveSeatView", "showHideUserHat --- clear tempHatUrl:" + hatUrl);
                    }
                    AdapterManager.getFactory().getAppMediaAdapter().clearTarget(getContext(), tempHatRequest);
                    tempHatRequest = null;
                }
                hatView.setImageDrawable(null);
                setHatVisible(false);
            } else {
                updateUserHat((String) null);
            }
        } else {
            setHatVisible(false);
        }
    }

    /**
     * The image and the previous request are cleared first so a late result from an older URL
     * cannot appear. An empty URL hides the hat and forgets it; otherwise the hat stays hidden
     * until the load callback reports its visibility. Category B hides the view at the end either
     * way.
     */
    public void updateUserHat(String url) {
        if (hatEnabled) {
            hatView.setImageDrawable(null);
            if (tempHatRequest != null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunLiveSeatView", "updateUserHat --- 清理上个加载帽子请求:" + url);
                }
                AdapterManager.getFactory().getAppMediaAdapter().clearTarget(getContext(), tempHatRequest);
                tempHatRequest = null;
            }
            if (TextUtils.isEmpty(url)) {
                setHatVisible(false);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunLiveSeatView", "updateUserHat --- 座位:" + seatIndex + " 无帽子");
                }
                hatUrl = null;
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunLiveSeatView", "updateUserHat --- 座位:" + seatIndex + " 帽子：" + url);
                }
                hatUrl = url;
                setHatVisible(false);
                tempHatRequest = KuqunUtils.loadImage(com.bumptech.glide.Glide.with(getContext()), hatView, url, null, new ImageToggleCallback() {
                    @Override
                    public void updateImageVisibility(ImageView imageView, boolean onMember) {
                        setHatVisible(onMember);
                    }
                });
            }
        } else {
            setHatVisible(false);
        }


        // 专场隐藏头像框
        if(GroupStatusManager.getInstance().isSpecialCategoryB()){
            hatView.setVisibility(GONE);
        }

    }

    /**
     * Acts only when the id belongs to this seat's occupant; the member is fetched again through
     * KuQunMemberHelper to get fresh data.
     */
    public void updateMemberHeadWear(long memberId) {
        KuQunMember member = findSeatMember(memberId);
        if (member != null) {
            updateHeadWear(member);
        }
    }

    public void updateMemberAvatar(long memberId) {
        KuQunMember member = findSeatMember(memberId);
        if (member != null) {
            updateAvatar(member);
        }
    }

    public void updateMemberNick(long memberId) {
        KuQunMember member = findSeatMember(memberId);
        if (member != null) {
            updateNickName(member);
        }
    }

    /**
     * Returns null for an empty seat or an id that differs from the occupant's.
     */
    private KuQunMember findSeatMember(long memberId) {
        if (seatInfo != null && seatInfo.getMember() != null && seatInfo.getMember().getMember_id() == memberId) {
            return KuQunMemberHelper.getMember(seatInfo.getMember().getMember_id());
        }
        return null;
    }

    public boolean isCurrentRoomSeat() {
        return currentRoomSeat;
    }

    public void setCurrentRoomSeat(boolean currentRoomSeat) {
        this.currentRoomSeat = currentRoomSeat;

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunLiveSeatView", "setCurrentRoomSeat =" + this.currentRoomSeat + ", seatIndex =" + this.seatPosition);
        }
    }

    public KuQunMultiLiveSeatInfo getSeatInfo() {
        return seatInfo;
    }
}

/*
 * Renders one seat head: the avatar with a LiveAnimContainer ring, nickname, role badge, mic
 * status, head wear, action tag, and the emotion, voice-change and sing-status views.
 * setMemberAndRun is the entry point. In compact mode a change of occupant runs a scale-and-slide
 * animation that binds the new member when the shrink ends; otherwise the member is bound at once.
 * memberId is the shared state: 0 means an empty seat, and each per-user update method compares
 * against it to drop updates meant for anyone else. setCompact resizes the ring, avatar and mic
 * status, and decides whether the role badge or the action tag can appear.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.EmotionImageHelper;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.SingStatusRenderer;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.YSSingStatusTipView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.aisound.util.AiSoundViewHelper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class KuqunLiveHeadRelativeLayout extends RelativeLayout {
    private Context context;
    private LiveAnimContainer animContainer;
    /**
     * 0 means the seat is empty. setMemberAndRun and bindMember set it, and clearMember resets it
     * to 0.
     */
    private long memberId;
    private View contentView;
    /**
     * Compact seats animate occupant changes and may show the action tag. Non-compact seats show
     * the role badge instead.
     */
    private boolean compact = false;
    private ImageView avatar;
    private ImageView emotionView;
    private ImageView voiceChangeView;
    private View micStatusLayout;
    private ImageView headWearView;
    private TextView roleText;
    private TextView nicknameText;
    private View actionView;
    private ImageView mutedIcon;
    private TextView badgeText;
    private YSSingStatusTipView singStatusView;
    /**
     * The last switch AnimatorSet, kept so that a new setMemberAndRun call or detaching from the
     * window can cancel it.
     */
    private Animator animator;
    private int flagState = 0;

    public KuqunLiveHeadRelativeLayout(Context context) {
        this(context, null);
    }

    public KuqunLiveHeadRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunLiveHeadRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with attachToRoot false and added only at the end of initView, so every lookup
        // runs on the inflated tree before it joins this layout.
        contentView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_live_head_layout,
                this, false);
        animContainer = (LiveAnimContainer) contentView.findViewById(KuqunResources.IdRes.head_anim_container);
        avatar = (ImageView) contentView.findViewById(KuqunResources.IdRes.head_avatar);
        emotionView = (ImageView) contentView.findViewById(KuqunResources.IdRes.head_emotion);
        voiceChangeView = (ImageView) contentView.findViewById(KuqunResources.IdRes.head_voice_change);
        micStatusLayout = contentView.findViewById(KuqunResources.IdRes.head_mic_status);
        headWearView = (ImageView) contentView.findViewById(KuqunResources.IdRes.head_wear);
        roleText = (TextView) contentView.findViewById(KuqunResources.IdRes.head_role_text);
        nicknameText = (TextView) contentView
                .findViewById(KuqunResources.IdRes.head_nickname);
        actionView = contentView.findViewById(KuqunResources.IdRes.head_action_layout);
        badgeText = contentView.findViewById(KuqunResources.IdRes.head_action_text);
        mutedIcon = contentView.findViewById(KuqunResources.IdRes.head_action_icon);
        singStatusView = contentView.findViewById(KuqunResources.IdRes.head_sing_status);
        LevelStyleHelper.applyBadgeStyle(context, roleText, 7.0F, 1.0F);
        addView(contentView);
    }

    public void setMember(KuQunMember member, boolean isFree, boolean withAnim) {
        setMemberAndRun(member, withAnim, null);
    }

    public void setMemberAndRun(final KuQunMember member, boolean withAnim, final Runnable runnable) {
        // Cancels a switch that is still in progress before a new one starts on the same views.
        if (compact && animator != null) animator.cancel();
        // A null member changes only a compact seat. A non-compact seat keeps its views, and the
        // runnable is not run.
        if (member == null) {
            if (compact) {
                // A seat that was occupied shrinks away (state 1) and is cleared when the shrink
                // ends. An already empty seat is cleared at once.
                if (memberId > 0) {
                    memberId = 0;
                    animateMemberSwitch(null, false, 1, runnable);
                } else {
                    clearMember(runnable);
                }
            }
            return;
        }
        // Both flags are read before memberId is overwritten: isNotFirst means the occupant
        // changes, and isNotFree means the seat was occupied. Example: 0 to 42 gives state 2
        // (bind, then grow); 17 to 42 gives state 3 (shrink, bind, grow).
        boolean isNotFirst = memberId != member.getMember_id();
        boolean isNotFree = memberId > 0;
        memberId = member.getMember_id();
        if (compact && isNotFirst) {
            animateMemberSwitch(member, withAnim, isNotFree ? 3 : 2, runnable);

            // Looping follows the player's seat state and is on for values of 7 and above.
            int state = PlayerCommander.getSeatState(memberId);
            animContainer.setLooping(state >= 7);
        } else {
            // Non-compact seats and refreshes of the same member rebind without animation.
            bindMember(member, withAnim, runnable);
        }
    }

    /**
     * Writes the avatar, role badge, nickname and mic status for member, then runs runnable
     * synchronously. A null member goes to clearMember.
     */
    private void bindMember(KuQunMember member, boolean withAnim, final Runnable runnable) {
        if (member == null) {
            clearMember(runnable);
            return;
        }
        //头像
        KuqunUtils.loadImage(this.avatar, member.getImg(), KuqunResources.DimenRes.head_avatar_size);
        LevelStyleHelper.setBackgroundColor(avatar, 0);
        //角色
        boolean isUser = KuQunRoles.isHostRole(member.getRole());
        // The badge shows only for a host role and only on non-compact seats.
        this.roleText.setVisibility((isUser && !compact) ? VISIBLE : GONE);
        //昵称
        nicknameText.setText(KuQunMemberHelper.getDisplayName(member));
        memberId = member.getMember_id();

        // withAnim controls the mic status layer and the head wear. Without it, the head wear view
        // is left as it was.
        if (withAnim) {
            micStatusLayout.setVisibility(VISIBLE);

            // 显示头挂
            setHeadWear(member);

        } else {
            micStatusLayout.setVisibility(GONE);
        }

        if (runnable != null) {
            runnable.run();
        }

    }

    /**
     * Resets the empty-seat look: the avatar is recycled and filled with the empty background, the
     * name becomes the placeholder, and the action tag and mic status are hidden. The ring is
     * stopped and made INVISIBLE, so it still takes up space. The runnable runs before the
     * voice-change animation is cleared.
     */
    public void clearMember(Runnable runnable) {
        memberId = 0;

        AdapterManager.getFactory().getAppMediaAdapter().recycleView(getContext(), avatar);
        LevelStyleHelper.setBackgroundSolid(avatar, getContext().getResources().getColor(KuqunResources.ColorIds.head_empty_avatar_bg), 40.0F);
        nicknameText.setText(getContext().getResources().getString(
                KuqunResources.StringRes.head_empty_seat_name));
        actionView.setVisibility(GONE);
        micStatusLayout.setVisibility(View.GONE);
        setAnimPlaying(false);
        animContainer.setVisibility(View.INVISIBLE);
        if (runnable != null) runnable.run();

        // 清除麦上用户的变声信息
        AiSoundViewHelper.updateAnimation(voiceChangeView, null);
    }

    /**
     * freeState chooses the sequence: 0 binds with no animation, 1 only shrinks, 2 binds first and
     * then grows, and any other value shrinks and then grows. Each step lasts 320 ms, with scale
     * moving between 1 and 0.2 while translateX moves between 1 and 0.
     */
    private void animateMemberSwitch(KuQunMember member, boolean withAnim,
                                     int freeState, final Runnable runnable) {
        if (freeState == 0) {
            bindMember(member, withAnim, runnable);
            return;
        }
        long duration = 320;
        ObjectAnimator aOAmin = GiftAnimations
                .scaleView(this, duration, 1f, 0.2f);
        ObjectAnimator aTAmin = GiftAnimations
                .translateX(this, 1.0f, 0.0f, (int) duration, 0L);
        ObjectAnimator aOAmax = GiftAnimations.scaleView(this,
                duration, 0.2f, 1f);
        ObjectAnimator aTAmax = GiftAnimations
                .translateX(this, 0.0f, 1.0f, (int) duration, 0L);
        AnimatorSet set = new AnimatorSet();
        if (freeState == 1) {
            set.play(aOAmin).with(aTAmin);
        } else if (freeState == 2) {
            bindMember(member, withAnim, runnable);
            set.play(aOAmax).with(aTAmax);
        } else {
            // With the AnimatorSet builder, both grow animators are ordered after aOAmin, so the
            // new member appears while the view is at its smallest.
            set.play(aOAmin).with(aTAmin).before(aOAmax).before(aTAmax);
        }
        // Binding happens when aOAmin ends. In state 2 aOAmin is not in the set, so the earlier
        // bindMember call is the only bind.
        aOAmin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bindMember(member, withAnim, runnable);
            }
        });
        animator = set;
        set.start();
    }

    /**
     * 设置麦序上人物的别名
     *
     * @param nickname
     * @param userId
     */
    public void setNickname(String nickname, long userId) {
        // Ignores an empty name and any update for a user who is no longer in this seat.
        // setAvatarUrl follows the same rule.
        if (!TextUtils.isEmpty(nickname) && userId == memberId) {
            nicknameText.setText(nickname);
        }
    }

    public void setAvatarUrl(String avatarUrl, long userId) {
        if (!TextUtils.isEmpty(avatarUrl) && userId == memberId) {
            KuqunUtils.loadImage(avatar, avatarUrl, KuqunResources.DimenRes.head_avatar_size);
        }
    }

    /**
     * Reloads the head wear from the member cache for the seated user. A cache miss leaves it
     * unchanged.
     */
    public void refreshMember(long userId) {
        if (userId == memberId) {
            KuQunMember kuQunMember = KuQunMemberHelper.getMember(memberId);
            if (kuQunMember != null) {
                setHeadWear(kuQunMember);
            }
        }
    }

    public void setHeadWear(KuQunMember member) {
        // When the member has no head wear value, the view is hidden.
        if (member != null && !TextUtils.isEmpty(member.getHeadWear())) {
            LevelStyleHelper.loadIcon(getContext(), member.getHeadWear(), headWearView);
        } else {
            headWearView.setVisibility(View.GONE);
        }
    }

    public void setShowing(boolean showing) {
        setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void setAnimPlaying(boolean playing) {
        if (playing) {
            animContainer.start();
        } else {
            animContainer.stop();
        }
    }

    public void setAnimActive(boolean active) {
        animContainer.setLooping(active);
    }

    public void setAnimForMember(boolean active, long memId) {
        // memId 0 never matches, so an empty seat ignores the call even though its memberId is
        // also 0.
        if (memId != 0 && memId == memberId) {
            animContainer.setLooping(active);
        }
    }

    public void setAnimLevel(int colorLevel) {
        animContainer.setColor(colorLevel);
        // The action tag background is repainted only while the tag is visible.
        if (actionView != null && actionView.getVisibility() == VISIBLE) {
            LevelStyleHelper.setBackgroundSolid(actionView, KuQunThemeColors.getOfficialChannelColor(getContext()), 20.0F);
        }
    }

    public void setCompact(boolean compact) {
        // Returns early on the same value, so sizes are recomputed only on a real change.
        if (compact == this.compact) return;
        this.compact = compact;
        final int animSize = getContext().getResources().getDimensionPixelSize(
                compact ? KuqunResources.DimenRes.head_anim_size_compact : KuqunResources.DimenRes.head_anim_size);
        final int avatarSize = getContext().getResources().getDimensionPixelSize(
                compact ? KuqunResources.DimenRes.head_avatar_size_compact : KuqunResources.DimenRes.head_avatar_size);

        animContainer.setSize(avatarSize, animSize);
        ViewGroup.LayoutParams aLayout = animContainer.getLayoutParams();
        aLayout.width = animSize;
        aLayout.height = animSize;
        MarginLayoutParams lp = (MarginLayoutParams) avatar
                .getLayoutParams();
        lp.width = avatarSize;
        lp.height = avatarSize;
        // Subtraction binds tighter than >>, so this is half the difference and centres the avatar
        // in the ring. Example: a 60 px ring and a 40 px avatar give a 10 px margin.
        lp.topMargin = animSize - avatarSize >> 1;
        // The multiply runs before the integer divide, so a 32 px dimension gives 28 px.
        final int micheight = getContext().getResources().getDimensionPixelSize(
                KuqunResources.DimenRes.head_mic_status_size) * 7 / 8;
        MarginLayoutParams invitelp = ((MarginLayoutParams) micStatusLayout
                        .getLayoutParams());
        invitelp.width = micheight;
        invitelp.height = micheight;
        invitelp.topMargin = animSize - micheight >> 1;

        nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, compact ? 12f : 11f);
        // Compact seats never show the role badge and non-compact seats never show the action tag,
        // which matches the checks in bindMember and showActionTag.
        if (compact) {
            roleText.setVisibility(GONE);
        } else {
            actionView.setVisibility(GONE);
        }

    }

    public void showActionTag(int actionTypes) {
        // The tag is hidden when the seat is not compact, for type 0, for an empty seat, or for
        // the local user's own seat.
        if (!compact || actionTypes == 0 || memberId == 0 || memberId == UserInfoHelper.getUserId()) {
            actionView.setVisibility(View.GONE);
            return;
        }
        // Both children are hidden first, and only type 1 shows the muted icon and label. Any
        // other non-zero type shows the bare container.
        LevelStyleHelper.hideViews(new View[]{mutedIcon, badgeText});
        if (actionTypes == 1) {
            mutedIcon.setVisibility(View.VISIBLE);
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(KuqunResources.StringRes.head_action_label);
            LevelStyleHelper.setBackgroundSolid(actionView, KuQunThemeColors.getOfficialChannelColor(getContext()), 20.0F);
        }
        actionView.setVisibility(View.VISIBLE);
        // The plain tag holds the action type, and the tag keyed by the view id holds the member
        // id. setActionListener writes nameTag under the same key, so whichever call runs last
        // wins.
        actionView.setTag(actionTypes);
        actionView.setTag(actionView.getId(), memberId);
    }

    public void setActionListener(OnClickListener listener, int nameTag) {
        actionView.setTag(actionView.getId(), nameTag);
        actionView.setOnClickListener(listener);
    }

    /**
     * Releases the ring and hides the sing status. Unlike clearMember, it leaves the member data
     * in place.
     */
    public void stopAnim() {
        if (animContainer != null) {
            animContainer.release();
        }
        hideSingStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending switch once the view leaves the window.
        if (animator != null) animator.cancel();
    }

    public long getMemberId() {
        return memberId;
    }

    public void updateEmotion(KuqunMsgEntityForUI emotion) {
        // Ignored unless it targets the seated member and neither id is 0.
        if (emotion == null || emotion.uid != getMemberId() ||
                getMemberId() == 0 || emotion.uid == 0) {
            return;
        }
        EmotionImageHelper.loadEmotion(emotionView, emotion);
    }

    public void updateVoiceChange(KuqunAiSoundChangeSyncEntity voiceSync) {
        // An empty seat clears the voice-change animation whatever voiceSync holds. Otherwise,
        // mismatched or zero uids are ignored.
        if (getMemberId() == 0) {
            // 用户不存在，暂停动效
            AiSoundViewHelper.updateAnimation(voiceChangeView, null);
            return;
        }
        if (voiceSync == null || voiceSync.uid != getMemberId() ||
                voiceSync.uid == 0) {
            return;
        }
        AiSoundViewHelper.updateAnimation(voiceChangeView, voiceSync);
    }

    public void showSingStatus(boolean isListenOwner) {
        // Does nothing unless both views were found in the layout.
        if (singStatusView != null && roleText != null)
            SingStatusRenderer.INSTANCE.showStatus(roleText, singStatusView, isListenOwner);
    }

    public void hideSingStatus() {
        if (singStatusView != null && roleText != null)
            SingStatusRenderer.INSTANCE.hideStatus(roleText, singStatusView);
    }


}

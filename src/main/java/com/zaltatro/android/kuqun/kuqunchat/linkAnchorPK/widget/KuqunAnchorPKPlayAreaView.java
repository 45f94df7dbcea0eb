/*
 * Draws the two-sided anchor PK panel: avatars, names, grades, badges, contribution ranks, a score
 * progress bar and manager buttons for the left (own) and right (opponent) anchor. Member data is
 * pulled from PKManager.getInstance().getMembers(), where index 0 always fills the left side and
 * index 1 the right. The panel has two layouts chosen by pkState: 0 gives the tall expanded layout
 * with both seat panels, and any other value gives a collapsed strip with title, detail and center
 * text. Callers drive it through refreshPkView, setPkState and the various setters, and user
 * actions are forwarded to the PkDialogCallback set with setDialogListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.EmotionImageHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorBean;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKMember;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PkDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.SingStatusRenderer;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.YSSingStatusTipView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.aisound.util.AiSoundViewHelper;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class KuqunAnchorPKPlayAreaView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Layout mode: 0 is the expanded layout, any value above 0 is the collapsed layout; it also
     * gates the progress callback and the tap-to-expand on pkTopView.
     */
    private int pkState = 0;

    public KuqunAnchorPKPlayAreaView(Context context) {
        super(context);
        initViews(context);
    }

    public KuqunAnchorPKPlayAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Ids of the sibling views under the grandparent that take part in playLayoutTransition; every
     * other child of that group is excluded from the transition.
     */
    private int[] controlIds = {
            KuqunResources.IdRes.Jj,
            KuqunResources.IdRes.FI,
            KuqunResources.IdRes.Ue,
            KuqunResources.IdRes.FS,
            KuqunResources.IdRes.Qw,
            KuqunResources.IdRes.wm,
            KuqunResources.IdRes.wn
    };

    /**
     * Seat animation containers, index 0 for the left panel and index 1 for the right; the seat
     * bitmask methods map bit value 1 to index 0 and bit value 2 to index 1.
     */
    private LiveAnimContainer[] animContainers = new LiveAnimContainer[2];

    private TextView rightNameText;

    private TextView pkTitleText;

    /**
     * Created lazily by setSeatInfo and added to seatContainer, so both stay null until the first
     * bind for that side.
     */
    private AnchorGiftView leftSeatView;
    private AnchorGiftView rightSeatView;
    /**
     * Badge image views per side, handed to LinkAnchorBean.buildSeatViews on every showBadges call
     * so views can be kept between calls.
     */
    private final List<ImageView> leftBadges = new ArrayList<>();
    private final List<ImageView> rightBadges = new ArrayList<>();

    private View rightPanel;
    private View leftPanel;
    private ImageView statusIcon;
    private TextView titleText;
    private View bottomView;
    private TextView centerText;
    private KuqunAnchorPKProgressView progressView;
    private ImageView leftAvatar, rightAvatar;
    private View subtitleView;
    private KuqunTransTextView actionText;
    private YSSingStatusTipView singStatusTip;
    private TextView pkHint;
    private View pkButton;
    private View closeButton;
    private View managerView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private View hintView;
    private View bg;
    private View pkDetailView;
    private View line1;
    private View line2;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private View pkTopView;
    private KuqunAnchorPKTaskView taskView;
    private KuqunAnchorPKGradeView leftGift;
    private KuqunAnchorPKGradeView rightGift;
    private TextView leftName;
    private View contentView;
    private ImageView leftEmojiImage;
    private ImageView rightEmojiImage;
    private ImageView leftAudioImage;
    private ImageView rightAudioImage;
    /**
     * One third of the usable width, computed in adjustChildWidths; updateDividerVisibility
     * restores actionText to this width when a button is shown.
     */
    private int itemWidth;
    private PkDialogCallback dialogListener;
    /**
     * Built once on the first playLayoutTransition and reused, so its exclusion list reflects the
     * grandparent's children at that first call.
     */
    private Transition transition;

    private KuqunAnchorPKTopContributeView topContributeViewL;
    private KuqunAnchorPKTopContributeView topContributeViewR;


    private void initViews(Context context) {
        // Both panels inflate children with the same ids, so each side's views are looked up
        // inside leftPanel or rightPanel rather than on this view.
        inflate(context, KuqunResources.LayoutRes.Y, this);

        pkTopView = findViewById(KuqunResources.IdRes.hj);
        pkTitleText = findViewById(KuqunResources.IdRes.hL);
        statusIcon = findViewById(KuqunResources.IdRes.ia);
        bg = findViewById(KuqunResources.IdRes.hx);
        View bgView = findViewById(KuqunResources.IdRes.ib);
        leftPanel = findViewById(KuqunResources.IdRes.hw);
        rightPanel = findViewById(KuqunResources.IdRes.hU);
        leftAvatar = leftPanel.findViewById(KuqunResources.IdRes.hs);
        rightAvatar = rightPanel.findViewById(KuqunResources.IdRes.hs);
        leftEmojiImage = leftPanel.findViewById(KuqunResources.IdRes.hH);
        rightEmojiImage = rightPanel.findViewById(KuqunResources.IdRes.hH);
        leftAudioImage = leftPanel.findViewById(KuqunResources.IdRes.hi);
        rightAudioImage = rightPanel.findViewById(KuqunResources.IdRes.hi);
        headWearView = leftPanel.findViewById(KuqunResources.IdRes.yo);

        leftIcon = leftPanel.findViewById(KuqunResources.IdRes.hR);
        rightIcon = rightPanel.findViewById(KuqunResources.IdRes.hR);
        leftName = leftPanel.findViewById(KuqunResources.IdRes.hJ);
        rightNameText = rightPanel.findViewById(KuqunResources.IdRes.hJ);
        animContainers[0] = leftPanel.findViewById(KuqunResources.IdRes.ht);
        animContainers[1] = rightPanel.findViewById(KuqunResources.IdRes.ht);
        topContributeViewL = leftPanel.findViewById(KuqunResources.IdRes.im);
        topContributeViewR = rightPanel.findViewById(KuqunResources.IdRes.im);
        TextView leftContributeTextView = leftPanel.findViewById(KuqunResources.IdRes.hV);
        TextView rightContributeTextView = rightPanel.findViewById(KuqunResources.IdRes.hV);
        // Only the right panel gets this fixed label; the left panel's view with the same id is
        // later used by the sing status methods.
        rightContributeTextView.setText("对手");
        singStatusTip = leftPanel.findViewById(KuqunResources.IdRes.hW);

        pkButton = findViewById(KuqunResources.IdRes.hM);
        contentView = findViewById(KuqunResources.IdRes.hP);
        progressView = findViewById(KuqunResources.IdRes.hO);
        leftGift = findViewById(KuqunResources.IdRes.hv);
        rightGift = findViewById(KuqunResources.IdRes.hT);
        managerView = findViewById(KuqunResources.IdRes.hk);
        closeButton = findViewById(KuqunResources.IdRes.id);
        actionText = findViewById(KuqunResources.IdRes.hF);
        taskView = findViewById(KuqunResources.IdRes.ii);
        pkHint = findViewById(KuqunResources.IdRes.hS);
        bottomView = findViewById(KuqunResources.IdRes.il);
        hintView = findViewById(KuqunResources.IdRes.hZ);

        subtitleView = findViewById(KuqunResources.IdRes.hK);
        titleText = findViewById(KuqunResources.IdRes.hm);
        centerText = findViewById(KuqunResources.IdRes.hn);
        pkDetailView = findViewById(KuqunResources.IdRes.hl);
        seatContainer = findViewById(KuqunResources.IdRes.hG);
        line1 = findViewById(KuqunResources.IdRes.hz);
        line2 = findViewById(KuqunResources.IdRes.hD);
        leftContainer = leftPanel.findViewById(KuqunResources.IdRes.ir);
        rightContainer = rightPanel.findViewById(KuqunResources.IdRes.ir);
        // The left and right avatars share one id, as do the two contribute views, so onClick
        // matches both through the left view's id and the tags set below tell the sides apart.
        leftAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);
        leftGift.setOnClickListener(this);
        rightGift.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        pkTitleText.setOnClickListener(this);
        pkTopView.setOnClickListener(this);
        topContributeViewL.setOnClickListener(this);
        topContributeViewR.setOnClickListener(this);
        leftAvatar.setOnLongClickListener(this);

        // Tag 1 marks the left side and tag 2 the right; onClick and onLongClick cast these tags
        // to Integer.
        leftAvatar.setTag(1);
        rightAvatar.setTag(2);
        topContributeViewL.setTag(1);
        topContributeViewR.setTag(2);

        setPadding(LevelStyleHelper.getPadding(),0,LevelStyleHelper.getPadding(),0);
        LevelStyleHelper.setBackgroundSolid(bgView, 0x33FFFFFF, 20);
        LevelStyleHelper.setBackgroundSolid(actionText, 0x4C000000, 40);
        LevelStyleHelper.setBackgroundSolid(closeButton, 0x4C000000, 40);
        LevelStyleHelper.setBackgroundSolid(pkButton, 0x4C000000, 40);
        LevelStyleHelper.setBackgroundSolid(centerText, 0x80000000, 10);
        LevelStyleHelper.setBackgroundSolid(leftContributeTextView, 0xFF39BFBB, 10);
        LevelStyleHelper.setBackgroundSolid(rightContributeTextView, 0xFFFF6982, 10);
        LevelStyleHelper.setBackgroundSolid(pkTopView, 0x4C000000, 10);
        // Must run before any divider update, since it sets itemWidth that updateDividerVisibility
        // falls back to.
        adjustChildWidths();
        // The right seat icon is pinned to the top-left corner 17.5dp in, overriding whatever
        // gravity and margins the shared layout gave it.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) rightIcon.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = SystemUtils.dpToPx(17.5f);
        layoutParams.rightMargin = 0;
        rightIcon.setLayoutParams(layoutParams);
        // Keeps centerText horizontally centered on the progress split point while clamping it
        // between the limits the progress view reports.
        progressView.setProgressCallback(new KuqunAnchorPKProgressView.ProgressCallback() {
            @Override
            public void onProgressChanged(int point, int leftLimit, int rightLimit) {
                // Only acts while centerText is shown or the view is collapsed; in the expanded
                // idle layout the text is hidden and its margin is left alone.
                if (centerText.getVisibility() == View.VISIBLE || pkState > 0) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunAnchorPKPlayAreaView", "onValueChanged center = " + point);
                    }
                    int halfWidth = SystemUtils.dpToPx(18);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerText.getLayoutParams();
                    // Example with halfWidth 54px: point 300 gives margin 246; with leftLimit 260
                    // the text would overlap the left edge, so the margin becomes 260 plus the
                    // gap. If the right limit is 330, 300 + 54 exceeds it and the margin becomes
                    // 330 - 108 - gap.
                    int newLeftMargin = point - halfWidth;
                    if (leftLimit > newLeftMargin) {
                        newLeftMargin = leftLimit + LevelStyleHelper.getGap();
                    } else if (rightLimit < point + halfWidth) {
                        newLeftMargin = rightLimit - halfWidth * 2 - LevelStyleHelper.getGap();
                    }
                    // Skips setLayoutParams when the margin is unchanged to avoid a layout pass on
                    // every progress tick.
                    if (layoutParams.leftMargin != newLeftMargin) {
                        layoutParams.leftMargin = newLeftMargin;
                        centerText.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public boolean isEnabled() {
                // Progress changes are reported only while collapsed and while PKManager says a PK
                // is playing.
                return pkState > 0 && PKManager.isPlaying();
            }
        });

        topContributeViewL.setRankMode(true);
        topContributeViewR.setRankMode(true);
    }

    public void setDialogListener(PkDialogCallback listener) {
        this.dialogListener = listener;
    }

    /**
     * Only sets the theme default background color on both seat containers; playing is done
     * through setSeatAnimations.
     */
    public void startAnimations() {
        int color = KuQunThemeColors.getDefaultBackgroundColor(getContext());
        animContainers[0].setColor(color);
        animContainers[1].setColor(color);
    }

    private RelativeLayout seatContainer;

    /**
     * Switches between the expanded layout (pkState 0) and the collapsed layout (any other value)
     * by resizing pkTopView, moving contentView and subtitleView, and flipping two groups of views
     * between VISIBLE and GONE. Example: pkState 0 gives pkTopView 190dp, contentView top margin
     * 172dp and subtitle 198dp; otherwise 65dp, 40dp and 75dp.
     */
    public void setPkState(int pkState, boolean playAnimation) {
        this.pkState = pkState;
        boolean isIdle = pkState == 0;
        int visibility = isIdle ? View.VISIBLE : View.GONE;
        if (isIdle) {
            managerView.setVisibility(KuQunGroupMembersManager.getInstance().isManager() ? VISIBLE : GONE);
            if (playAnimation) {
                // In normal mode only the left seat (mask 1) animates; in special mode both seats
                // (mask 3) do.
                setSeatAnimations(!PKManager.isSpecialMode() ? 1 : 3, true);
            }
        } else {
            managerView.setVisibility(GONE);
            // Collapsing stops and hides both seat animations regardless of playAnimation.
            setSeatAnimations(3, false);
        }


        FrameLayout.LayoutParams layoutParams = (LayoutParams) pkTopView.getLayoutParams();
        layoutParams.height = SystemUtils.dpToPx(isIdle ? 190 : 65);
        pkTopView.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.leftMargin = isIdle ? 0 : LevelStyleHelper.getPadding();
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.topMargin = SystemUtils.dpToPx(isIdle ? 172 : 40);
        contentView.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) subtitleView.getLayoutParams();
        layoutParams.topMargin = SystemUtils.dpToPx(isIdle ? 198 : 75);
        subtitleView.setLayoutParams(layoutParams);

        // Redraws the progress bar whenever it can show live values, which includes every
        // collapsed state.
        if (PKManager.isPlaying() || !isIdle) {
            progressView.postInvalidate();
        }

        bottomView.setVisibility(visibility);
        leftGift.setVisibility(visibility);
        rightGift.setVisibility(visibility);
        hintView.setVisibility(visibility);
        leftPanel.setVisibility(visibility);
        rightPanel.setVisibility(visibility);
        // The second group uses the opposite visibility, so title, detail and center text appear
        // only when collapsed.
        visibility = isIdle ? View.GONE : View.VISIBLE;
        titleText.setVisibility(visibility);
        pkDetailView.setVisibility(visibility);
        centerText.setVisibility(visibility);

        // Reports every state change, including a re-apply of the same value, to the dialog
        // callback.
        if (dialogListener != null) {
            dialogListener.setLinkStatus(this.pkState);
        }

    }

    public void setTitle(String title) {
        pkTitleText.setText(title);
        centerText.setText(title);
    }

    /**
     * Reads the manager state: 2 draws the idle content and 3 draws the match content with the
     * given result; 0, 1 and other values leave the view untouched. Both branches re-apply the
     * current pkState so its layout is kept, and only state 3 restarts the seat animations.
     */
    public void refreshPkView(int result) {
        int state = PKManager.getInstance().getState();
        if (state != 0 && state != 1) {
            if (state == 2) {
                showIdleState();
                setPkState(pkState, false);
            } else if (state == 3) {
                showMatchState(result);
                setTitle(getResources().getString(KuqunResources.StringRes.ad));
                // Passing null resets the task view and title to their empty defaults before the
                // waiting texts are written.
                setPkInfo(null);
                setPkState(pkState, true);
                showWaitingText();
            }
        }
    }

    /**
     * Only managers get the action label: apply states 1 and 3 map to two labels, 2 and 4 to two
     * others, and any other value keeps the old text. The bg visibility is updated for everyone.
     */
    public void updateApplyText(boolean force) {
        int applyState = PKManager.getInstance().getApplyState();
        if (KuQunGroupMembersManager.getInstance().isManager()) {
            if (applyState != 1 && applyState != 3) {
                if (applyState == 2) {
                    setActionText("申请中…");
                } else if (applyState == 4) {
                    setActionText("连麦中");
                }
            } else {
                setActionText(applyState == 1 ? "申请连麦" : "处理申请");
            }
        }
        bg.setVisibility(PKManager.isSpecialMode() ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int left, int right) {
        if (progressView != null) {
            progressView.setValues(left, right);
        }
    }

    /**
     * A null task clears the task view, shows the status icon and restores the default title; a
     * task hides the icon, shows its hint only when non-empty, and formats the title from its name
     * and count.
     */
    public void setPkInfo(PKTask task) {
        if (task == null) {
            taskView.reset();
            statusIcon.setVisibility(VISIBLE);
            pkHint.setVisibility(GONE);
            titleText.setText(KuqunResources.StringRes.ag);
            return;
        }
        taskView.bindPKTask(task);
        boolean notEmpty = !TextUtils.isEmpty(task.getHintText());
        if (notEmpty) {
            pkHint.setText(task.getHintText());
            pkHint.setVisibility(VISIBLE);
            LevelStyleHelper.setBackgroundGradient(pkHint, 1, new int[]{0xFFFFF847, 0xFFFFC155}, 13);
        } else {
            pkHint.setVisibility(GONE);
        }
        statusIcon.setVisibility(GONE);
        titleText.setText(getContext().getResources().getString(KuqunResources.StringRes.ak, task.getName(), task.getCount()));
    }

    public void setCountdown(long leftTimeInMill) {
        taskView.setProgress(leftTimeInMill);
    }

    /**
     * Sends the ranks to the left view when left is true, otherwise to the right view.
     */
    public void setContributeRanks(boolean left, List<PKContributeResult.Rank> ranks) {
        if (left) {
            topContributeViewL.bindRanks(ranks);
        } else {
            topContributeViewR.bindRanks(ranks);
        }

    }

    private ImageView headWearView;

    /**
     * Reads the head wear of the local member, not of a PK member, and hides the view when there
     * is no member or no head wear.
     */
    public void loadHeadWear() {
        KuQunMember selfMember = KuQunGroupMembersManager.getInstance().getSelfMember();
        if (selfMember == null || TextUtils.isEmpty(selfMember.getHeadWear())) {
            headWearView.setVisibility(View.GONE);
            return;
        }

        LevelStyleHelper.loadIcon(getContext(), selfMember.getHeadWear(), headWearView);
    }

    /**
     * state is a two-bit mask for values 0 to 3: state % 2 tests the left bit and state / 2 tests
     * the right bit. Example: 3 gives 1 and 1, so both seats; 2 gives 0 and 1, right only. Values
     * of 4 and up give state / 2 above 1, so the right seat is skipped.
     */
    public void setSeatAnimations(int state, boolean isFromPanel) {
        if (state % 2 == 1) {
            setContainerAnim(animContainers[0], isFromPanel);
        }
        if (state / 2 == 1) {
            setContainerAnim(animContainers[1], isFromPanel);
        }
        setSeatVisibility(state, isFromPanel);
    }


    /**
     * Uses the same left and right bitmask as setSeatAnimations but only toggles looping, without
     * starting, stopping or changing visibility.
     */
    public void setAnimationPlaying(int seat, boolean playing) {
        if (seat % 2 == 1) {
            animContainers[0].setLooping(playing);
        }
        if (seat / 2 == 1) {
            animContainers[1].setLooping(playing);
        }
    }

    /**
     * Only clears the mode field and stops and releases both seat animations; layout and
     * visibility are not re-applied until setPkState runs again.
     */
    public void reset() {
        pkState = 0;
        setContainerAnim(animContainers[0], false);
        setContainerAnim(animContainers[1], false);
        animContainers[0].release();
        animContainers[1].release();
    }

    //------------------------ 礼物区 -------------
    public void setSeatInfo(boolean left, LinkAnchorInfo info) {
        AnchorGiftView giftView = left ? leftSeatView : rightSeatView;
        if (PKManager.getInstance().getState() == 2
                && info != null) {
            if (giftView == null) {
                giftView = new AnchorGiftView(getContext());
                // The new view is 42dp wide and aligned to the bottom of the same anchor view on
                // both sides; the right one also aligns to the parent's right edge, with 2dp inset
                // on the outer side.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemUtils.dpToPx(42), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, KuqunResources.IdRes.hN);
                if (left) {
                    leftSeatView = giftView;
                    layoutParams.leftMargin = SystemUtils.dpToPx(2);
                } else {
                    rightSeatView = giftView;
                    layoutParams.rightMargin = SystemUtils.dpToPx(2);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                seatContainer.addView(giftView);
                giftView.setLayoutParams(layoutParams);
            }
            giftView.bind(info);
        } else {
            if (giftView != null) giftView.setVisibility(GONE);
        }
    }

    public void hideSeatView(boolean left){
        AnchorGiftView giftView = left ? leftSeatView : rightSeatView;
        if(giftView!=null && giftView.getVisibility() != GONE){
            giftView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until setSeatInfo has created the view for that side.
     */
    public void updateSeatUid(boolean left, long uid) {
        AnchorGiftView giftView = left ? leftSeatView : rightSeatView;
        if (giftView == null) return;
        giftView.setCountdown(uid);
    }

    /**
     * true starts drawing on the named thread; false turns looping off before stopping.
     */
    private void setContainerAnim(LiveAnimContainer animContainer, boolean isFromPanel) {
        if (isFromPanel) {
            animContainer.start("thread_for_draw_seat_user");
        } else {
            animContainer.setLooping(false);
            animContainer.stop();
        }
    }

    /**
     * Uses the same bitmask as setSeatAnimations; shown while playing, GONE when stopped.
     */
    private void setSeatVisibility(int state, boolean isFromPanel) {
        if (state % 2 == 1) {
            animContainers[0].setVisibility(isFromPanel ? VISIBLE : GONE);
        }
        if (state / 2 == 1) {
            animContainers[1].setVisibility(isFromPanel ? VISIBLE : GONE);
        }
    }

    private void showWaitingText() {
        titleText.setText(KuqunResources.StringRes.ad);
        centerText.setText(KuqunResources.StringRes.ae);
    }

    /**
     * Idle content: the status icon is shown, both seat icons, the close and PK buttons, the task
     * view and the hint are hidden, and the progress labels are emptied before the member data is
     * redrawn.
     */
    private void showIdleState() {
        boolean isManager = KuQunGroupMembersManager.getInstance().isManager();
        int visibility = View.VISIBLE;

        statusIcon.setImageResource(KuqunResources.DrawableRes.dm);
        statusIcon.setVisibility(visibility);
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        pkButton.setVisibility(View.GONE);
        managerView.setVisibility(isManager ? VISIBLE : GONE);
        taskView.setVisibility(GONE);
        pkHint.setVisibility(GONE);
        titleText.setText(KuqunResources.StringRes.ag);
        progressView.setLabels("", "");
        updateGrades();
        // Runs after the buttons are hidden, so for managers the divider lines always show here.
        updateDividerVisibility(isManager);
    }

    /**
     * For non-managers nothing changes. When both close and PK buttons are GONE the two lines
     * appear and actionText gets 120dp, which with the line widths from adjustChildWidths fills
     * the row; otherwise the lines are hidden and actionText returns to itemWidth.
     */
    private void updateDividerVisibility(boolean isManager){
        if(!isManager) return;
        int width = itemWidth;
        if(closeButton.getVisibility() == GONE && pkButton.getVisibility() == GONE){
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line1.setBackgroundResource(KuqunResources.DrawableRes.fb);
            line2.setBackgroundResource(KuqunResources.DrawableRes.fb);
            width = SystemUtils.dpToPx(120);
        }else{
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionText.getLayoutParams();
        layoutParams.width = width;
        actionText.setLayoutParams(layoutParams);
    }

    /**
     * state is the match result: 1 means the left side leads, 2 the right, 3 a tie, and zero or
     * negative means take the result computed by updateGrades from the scores.
     */
    private void showMatchState(int state) {
        int result = updateGrades();
        if (state <= 0) {
            state = result;
        }
        // A tie shows the same label on both ends of the progress bar and hides both seat icons.
        if (state == 3) {
            String text = getResources().getString(KuqunResources.StringRes.ai);
            statusIcon.setImageResource(KuqunResources.DrawableRes.dl);
            progressView.setLabels(text, text);
        } else {
            boolean isLeft = state == 1;
            String leftDoing = getResources().getString(KuqunResources.StringRes.aj);
            String rightDoing = getResources().getString(KuqunResources.StringRes.ah);
            // The two icons and the two labels swap between sides depending on which side leads.
            leftIcon.setImageResource(isLeft ? KuqunResources.DrawableRes.gR : KuqunResources.DrawableRes.gJ);
            rightIcon.setImageResource(isLeft ? KuqunResources.DrawableRes.gJ : KuqunResources.DrawableRes.gR);

            statusIcon.setImageResource(state == 1 ? KuqunResources.DrawableRes.dn : KuqunResources.DrawableRes.df);
            progressView.setLabels(isLeft ? leftDoing : rightDoing, isLeft ? rightDoing : leftDoing);
        }
        int visibility = state == 3 ? GONE : VISIBLE;
        leftIcon.setVisibility(visibility);
        rightIcon.setVisibility(visibility);
        boolean isManager = KuQunGroupMembersManager.getInstance().isManager();
        managerView.setVisibility(isManager ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(isManager ? View.VISIBLE : View.GONE);
        pkButton.setVisibility(isManager ? View.VISIBLE : View.GONE);
        updateRankViews();
        updateDividerVisibility(isManager);
    }

    /**
     * Redraws both sides from the member list and returns the score comparison: 1 when the left
     * score is higher, 3 when equal, 2 otherwise, and 3 when the list is empty. Example: scores
     * 120 and 80 give 1. A missing or null right member counts as score 0.
     */
    private int updateGrades() {
        List<PKMember> memberList = PKManager.getInstance().getMembers();
        int state = 3;
        if (ListUtils.isNotEmpty(memberList)) {
            int leftValue = 0;
            int rightValue = 0;
            PKMember member = memberList.get(0);
            if (member != null) {
                KuqunUtils.loadImage(leftAvatar, member.getAvatarUrl(), KuqunResources.DimenRes.aA);
                leftName.setText(TextUtils.isEmpty(member.getName()) ? String.valueOf(member.getMemberId()) : member.getName());
                leftGift.setGrade(member.getGradeTier(), member.getGradeLevel(), member.getStarCount());
                leftValue = member.getScore();
                topContributeViewL.bindRanks(member.getContributeRanks());

                // The extra badge count, when positive, goes through showBadges a second time with
                // that count.
                showBadges(true, member.getBadgeCount());
                if (member.getExtraBadgeCount() > 0) {
                    showBadges(true, member.getExtraBadgeCount());
                }
                loadHeadWear();
            }
            if (memberList.size() >= 2) {
                member = memberList.get(1);
                if (member != null) {
                    KuqunUtils.loadImage(rightAvatar, member.getAvatarUrl(), KuqunResources.DimenRes.aA);
                    rightNameText.setText(TextUtils.isEmpty(member.getName()) ? String.valueOf(member.getMemberId()) : member.getName());
                    rightGift.setGrade(member.getGradeTier(), member.getGradeLevel(), member.getStarCount());
                    rightValue = member.getScore();
                    topContributeViewR.bindRanks(member.getContributeRanks());

                    showBadges(false, member.getBadgeCount());
                    if (member.getExtraBadgeCount() > 0) {
                        showBadges(false, member.getExtraBadgeCount());
                    }
                }
            }

            setProgress(leftValue, rightValue);
            return leftValue > rightValue ? 1 : leftValue == rightValue ? 3 : 2;
        }
        return state;
    }

    private void updateRankViews() {
        // Works on a copy of the member list and only refreshes the grade views of both sides.
        List<PKMember> members = new ArrayList<>(PKManager.getInstance().getMembers());
        if(ListUtils.isNotEmpty(members)){
            PKMember member = members.get(0);
            if(member!=null){
                leftGift.setGrade(member.getGradeTier(), member.getGradeLevel(), member.getStarCount());
            }
            if(members.size() >= 2){
                member = members.get(1);
                if(member!=null){
                    rightGift.setGrade(member.getGradeTier(), member.getGradeLevel(), member.getStarCount());
                }
            }
        }
    }

    private void setActionText(String msg){
        actionText.setText(msg);
    }

    /**
     * Does nothing without a dialog listener. Because paired views share ids, the avatar and
     * contribute branches read the tag to know which side was tapped.
     */
    @Override
    public void onClick(View v) {
        if(dialogListener == null){
            return;
        }
        int id = v.getId();
        if (id == closeButton.getId()) {
            dialogListener.onLinkCancel();
        } else if (id == pkButton.getId()) {
            dialogListener.onLinkToggle(true);
        } else if (id == leftAvatar.getId()) {
            int actionTag = (Integer) v.getTag();
            dialogListener.showProfile(actionTag == 1);
        } else if (id == actionText.getId()){
            dialogListener.onPkMenuClick();
        }else if(id == leftGift.getId() || id == pkTitleText.getId()){
            // The left gift and the title both send a gift to the current group; the right gift
            // sends one to the opponent id.
            dialogListener.sendPkGift(GroupStatusManager.getInstance().getGroupId());
        }else if(id == rightGift.getId()){
            dialogListener.sendPkGift(PKManager.getInstance().getOpponentId());
        } else if (id == topContributeViewL.getId()) {
            int actionTag = (Integer) v.getTag();
            dialogListener.onInviteClicked(actionTag == 1);
        } else if (id == pkTopView.getId()) {
            // Tapping the top strip while collapsed expands the panel with an animated layout
            // change; in the expanded layout the tap is ignored.
            if (pkState > 0) {
                playLayoutTransition();
                setPkState(0, true);
            }
        }
    }

    /**
     * Needs a grandparent because the transition runs on that group; without one the method
     * returns and no transition is played.
     */
    private void playLayoutTransition() {
        if (getParent() == null || getParent().getParent() == null) return;
        if (transition == null) {
            transition = new AutoTransition().setOrdering(TransitionSet.ORDERING_TOGETHER);
            if (centerText != null) {
                transition.excludeTarget(centerText, true);
            }
            // only the listed sibling views take part in the transition
            ViewGroup group = (ViewGroup) getParent().getParent();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != null && !isControlId(child.getId())) {
                    transition.excludeTarget(child, true);
                }
            }
        }
        // The cached transition is reused here, so children added to the group after the first
        // call are not excluded.
        LevelStyleHelper.beginTransition((ViewGroup) getParent().getParent(), transition);
    }

    /**
     * Linear scan over controlIds; true when the id is one of them.
     */
    private boolean isControlId(int id) {
        for (int j = 0; j < controlIds.length; j++) {
            if (id == controlIds[j]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: screen width 1080 with padding 30 and side margin 30 gives 960, so each of the
     * three buttons gets 320. If 120dp is 360px, each line gets (960 - 360) / 2 = 300.
     */
    private void adjustChildWidths() {
        int width = SystemUtils.getRealScreenSize(getContext())[0] - LevelStyleHelper.getPadding() * 2 - LevelStyleHelper.getSideMargin() *2;
        int childWidth = width / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.width = childWidth;
        closeButton.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) actionText.getLayoutParams();
        layoutParams.width = childWidth;
        actionText.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) pkButton.getLayoutParams();
        layoutParams.width = childWidth;
        pkButton.setLayoutParams(layoutParams);
        itemWidth = childWidth;

        childWidth = (width - SystemUtils.dpToPx(120)) / 2;
        layoutParams = (LinearLayout.LayoutParams) line1.getLayoutParams();
        layoutParams.width = childWidth;
        line1.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) line2.getLayoutParams();
        layoutParams.width = childWidth;
        line2.setLayoutParams(layoutParams);
    }



    /**
     * Only a long press on the left avatar (tag 1) reaches the callback; every long press is
     * consumed by returning true.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == leftAvatar.getId() && (Integer) v.getTag() == 1) {
            if (dialogListener != null) {
                dialogListener.onMemberClick();
            }
        }
        return true;
    }

    /**
     * Finds which side's member has the given anchor id and updates that side only; the right side
     * is passed an empty nickname, so only its avatar can change.
     */
    public void updateSeatInfo(long anchorId, String nickname, String modelUrl) {
        List<PKMember> members = PKManager.getInstance().getMembers();
        if (ListUtils.isNotEmpty(members)) {
            PKMember leftMember = members.get(0);
            PKMember rightMember = members.size() >= 2 ? members.get(1) : null;
            if (leftMember != null && leftMember.getMemberId() == anchorId) {
                updateSeatText(leftMember, nickname, modelUrl, leftName, leftAvatar);
                return;
            }
            if (rightMember != null && rightMember.getMemberId() == anchorId) {
                updateSeatText(rightMember, "", modelUrl, rightNameText, rightAvatar);
                return;
            }
        }
    }

    /**
     * Writes changed values into the member object itself, then redraws only the parts that
     * differ; empty or unchanged values are skipped.
     */
    private void updateSeatText(PKMember member, String nickname, String modelUrl, TextView titleNickname, ImageView titleAvatar) {
        if (!TextUtils.isEmpty(nickname) && !nickname.equals(member.getName())) {
            member.setName(nickname);
            if (titleNickname != null) {
                titleNickname.setText(nickname);
            }
        }
        if (!TextUtils.isEmpty(modelUrl) && !modelUrl.equals(member.getAvatarUrl())) {
            member.setAvatarUrl(modelUrl);
            if (titleAvatar != null) {
                KuqunUtils.loadImage(titleAvatar, member.getAvatarUrl(), KuqunResources.DimenRes.aA);
            }
        }
    }

    /**
     * Shows the emotion on every side whose member id matches the message uid.
     */
    public void setEmotion(KuqunMsgEntityForUI kuqunMessage) {
        if (kuqunMessage == null) return;
        List<PKMember> members = PKManager.getInstance().getMembers();
        if (ListUtils.isNotEmpty(members)) {
            PKMember leftMember = members.get(0);
            PKMember rightMember = members.size() >= 2 ? members.get(1) : null;
            if (leftMember != null && leftMember.getMemberId() == kuqunMessage.uid) {
                EmotionImageHelper.loadEmotion(leftEmojiImage, kuqunMessage);
            }
            if (rightMember != null && rightMember.getMemberId() == kuqunMessage.uid) {
                EmotionImageHelper.loadEmotion(rightEmojiImage, kuqunMessage);
            }
        }

    }

    /**
     * A null member on a side clears that side's voice animation; otherwise only the side whose id
     * matches the entity uid is updated.
     */
    public void setAiSound(KuqunAiSoundChangeSyncEntity entity) {
        if (entity == null) return;
        List<PKMember> members = PKManager.getInstance().getMembers();
        if (ListUtils.isNotEmpty(members)) {
            PKMember leftMember = members.get(0);
            if (leftMember == null) {
                AiSoundViewHelper.updateAnimation(leftAudioImage, null);
            } else if (leftMember.getMemberId() == entity.uid) {
                AiSoundViewHelper.updateAnimation(leftAudioImage, entity);
            }
            if (members.size() >= 2) {
                PKMember rightMember = members.get(1);
                if (rightMember == null) {
                    AiSoundViewHelper.updateAnimation(rightAudioImage, null);
                } else if (rightMember.getMemberId() == entity.uid) {
                    AiSoundViewHelper.updateAnimation(rightAudioImage, entity);
                }
            }
        }

    }

    public void showSingStatus(boolean isSing) {
        // Looks up the left panel's label each call; it is the same view that received the left
        // contribute background in initViews.
        TextView singStatusYs = leftPanel.findViewById(KuqunResources.IdRes.hV);
        if (singStatusTip != null && singStatusYs != null) {
            SingStatusRenderer.INSTANCE.showStatus(singStatusYs, singStatusTip, isSing);
        }
    }

    public void hideSingStatus() {
        TextView singStatusYs = leftPanel.findViewById(KuqunResources.IdRes.hV);
        if (singStatusTip != null && singStatusYs != null) {
            SingStatusRenderer.INSTANCE.hideStatus(singStatusYs, singStatusTip);
        }
    }

    /**
     * A count of zero or less hides the side's badge row. Otherwise the gradient background is set
     * once, views come from LinkAnchorBean.buildSeatViews using the side's cached list, and any
     * view not yet in the container is inserted at index 0.
     */
    private void showBadges(boolean left, int count) {
        LinearLayout container = left ? leftContainer : rightContainer;
        if (count <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        if (container.getBackground() == null) {
            LevelStyleHelper.setBackgroundGradient(container, 1, new int[]{0xFFFFF847, 0xFFFFC155}, 10);
        }
        List<ImageView> imageViews = LinkAnchorBean.buildSeatViews(getContext(), left ? leftBadges : rightBadges, count);
        container = left ? leftContainer : rightContainer;
        if (ListUtils.isNotEmpty(imageViews)) {
            boolean isSelected = false;
            for (ImageView badgeView : imageViews) {
                if (!isSelected && badgeView.getVisibility() == View.VISIBLE) {
                    isSelected = true;
                }
                if (container.indexOfChild(badgeView) != -1) continue;
                container.addView(badgeView, 0);
            }
            // The row stays visible only if at least one returned badge view is VISIBLE.
            container.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows the anchor reward tip card above the chat list and animates it in and out. Incoming
 * rewards are queued in pendingEntities, one per anchor id. The delegate registers itself with
 * GoldRewardTipsManager, which later calls dispatchMsg to take the next entry and hand it to the
 * controller; the controller calls showTip when the tip may appear. On entry, the chat list's
 * bottom margin grows by slideDistance, the title moves up, and the card slides in from the left;
 * a timer then hides it after 5000 ms. The exit reverses these steps and then asks the manager to
 * dispatch the next entry.
 */
package com.zaltatro.android.kuqun.golderreward.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.golderreward.YSGolderRewardNavigator;
import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity;
import com.zaltatro.android.kuqun.golderreward.model.RewardAnchorTipsHolder;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.base.interpolator.ShowInterpolator;
import com.zaltatro.common.base.interpolator.HideInterpolator;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class KuqunGloderRewardTipDelegate extends AbsYSViewDelegate implements View.OnClickListener, RewardTipHandler {

    private RecyclerView recyclerView;
    private TextView titleView;
    private View tipView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView closeView;
    private TextView actionView;

    /**
     * The chat list's bottom margin, recorded at the start of each entry animation. The exit
     * animation brings the margin back to this value.
     */
    private int recyclerBottomMargin;
    /**
     * 62 dp converted to pixels. This is how far the list margin grows and the title moves up
     * while the tip is shown.
     */
    private int slideDistance;
    /**
     * animating covers the entry animation and dismissing covers the exit. Both start methods
     * return early while either flag is set, so an entry and an exit cannot be started while the
     * other is running.
     */
    private boolean animating;
    private boolean dismissing;
    /**
     * Animators that onDestroy cancels.
     */
    private List<Animator> runningAnimators = new ArrayList<>();

    /**
     * When true, every duration is stretched to one to three seconds.
     */
    private boolean slowMode = false;

    /**
     * Queue of entries waiting to be shown. enqueueReward appends to the tail and dispatchMsg
     * takes from the head.
     */
    private LinkedList<RewardAnchorHorTipsEntity> pendingEntities = new LinkedList<>();

    /**
     * Posted on tipView by hideDelayed. It is removed before being posted again, when the exit
     * starts and in onDestroy, so at most one hide is pending.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };

    private RewardAnchorHorTipsEntity currentEntity;
    private GolderRewardTipController listener;

    /**
     * Observes the fragment lifecycle, so onDestroy runs to cancel animations and unregister from
     * the manager.
     */
    public KuqunGloderRewardTipDelegate(KuQunChatFragment fragment, View gView, final GolderRewardTipController listener) {
        super(fragment, gView);
        fragment.getLifecycle().addObserver(this);

        this.listener = listener;
        bindViews();
        slideDistance = SystemUtils.dpToPx(this.fragment.getHostContext(), 62.0F);
    }

    /**
     * The tip layout is inflated from its ViewStub the first time. If the stub id no longer finds
     * a ViewStub, the inflated layout is looked up by its own id instead. The card starts GONE
     * with a white rounded background, and both the close button and the action button click
     * through onClick.
     */
    private void bindViews() {
        recyclerView = fragment.getView().findViewById(R.id.kuqun_chat_list);
        titleView = fragment.getView().findViewById(R.id.kuqun_chat_title);
        View stub = fragment.getView().findViewById(R.id.golder_reward_tip_stub);
        if (stub instanceof ViewStub) {
            tipView = ((ViewStub) stub).inflate();
        } else {
            tipView = fragment.findView(R.id.golder_reward_tip_layout);
        }

        if (tipView != null) {
            tipView.setVisibility(View.GONE);
            LevelStyleHelper.setBackgroundSolid(tipView, Color.WHITE, 10.0F);
            avatarView = tipView.findViewById(R.id.golder_reward_tip_avatar);
            nameView = tipView.findViewById(R.id.golder_reward_tip_name);
            contentView = tipView.findViewById(R.id.golder_reward_tip_content);

            closeView = tipView.findViewById(R.id.golder_reward_tip_close);
            closeView.setOnClickListener(this);

            actionView = tipView.findViewById(R.id.golder_reward_tip_button);
            actionView.setOnClickListener(this);
        }

    }

    /**
     * Accepts only entries whose starInfo has a positive id that is not already queued. It then
     * registers a weak reference to this delegate with the manager and schedules a dispatch.
     * Duplicates are checked against event.id, and any exception is printed and the event dropped.
     */
    public void enqueueReward(RewardAnchorTipsHolder event) {
        if (event == null) return;

        try {
            if (event.entity != null && event.entity.starInfo != null && event.entity.starInfo.kugouId > 0 && !containsStar(event.id)) {
                pendingEntities.add(event.entity);

                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("KuqunGolderTipDelegate", "mhsainm : 添加到任务里， event.kugouId = " + event.id);
                }

                GoldRewardTipsManager.getInstance().addAnimDelegate(new WeakReference<RewardTipHandler>(KuqunGloderRewardTipDelegate.this));
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经存在该主播，防止重复添加
     */
    private boolean containsStar(long kugouId) {
        // Scans the queue by index. On a LinkedList each get walks from one end, so the cost grows
        // with the square of the queue length.
        for (int i = 0; i < pendingEntities.size(); i++) {
            RewardAnchorHorTipsEntity entity = pendingEntities.get(i);
            if (entity != null && entity.starInfo != null && entity.starInfo.kugouId == kugouId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the manager to show the next entry. It takes the head, stores it as currentEntity
     * for bindData and onClick, and returns the controller's answer. An empty queue gives false. A
     * head without a valid starInfo also gives false, and that entry is still removed.
     */
    @Override
    public boolean dispatchMsg() {
        if (pendingEntities.size() == 0) {
            return false;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("KuqunGolderTipDelegate", "mhsainm : 添加到任务里， dispatchMsgHandle，hit");
        }

        RewardAnchorHorTipsEntity entity = pendingEntities.removeFirst();

        if (entity != null && entity.starInfo != null && entity.starInfo.kugouId > 0) {
            currentEntity = entity;

            if (listener != null) {
                return listener.onRewardTip(entity);
            }
        }

        return false;
    }

    /**
     * Fills the card from currentEntity, using fixed fallback text when content or buttonMsg is
     * empty, then applies the theme colours. It returns false when there is no view or no entry to
     * bind.
     */
    private boolean bindData() {
        if (tipView == null || currentEntity == null || currentEntity.starInfo == null) {
            return false;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("mhs", "mhsainm : bindGolderTip");
        }

        // 头像
        KuqunUtils.loadImage(avatarView, currentEntity.starInfo.userLogo, R.dimen.kuqun_default_avatar);

        // 昵称
        nameView.setText(currentEntity.starInfo.nickname);

        // 内容
        String content = currentEntity.content;
        if (TextUtils.isEmpty(content)) {
            content = "捡到漂流瓶";
        }
        contentView.setText(content);

        // 按钮文案
        String buttonMsg = currentEntity.buttonMsg;
        if (TextUtils.isEmpty(buttonMsg)) {
            buttonMsg = "查看";
        }
        actionView.setText(buttonMsg);

        layoutButtons();
        tipView.requestLayout();
        return true;
    }

    /**
     * Colours the button and the avatar ring with the theme background colour. It is called from
     * bindData and again on every chat refresh while the tip is visible.
     */
    public void layoutButtons() {
        if (isActivityUnusable()) return;

        int buttonColor = KuQunThemeColors.getBackgroundColor(fragment.getHostContext());
        LevelStyleHelper.setBackgroundSolid(actionView, buttonColor, 15.0F);
        LevelStyleHelper.setBackgroundStroked(avatarView, Color.TRANSPARENT, 25.0F, buttonColor, 2.0F);
    }

    /**
     * True only while the card is VISIBLE. The entry animation first sets it INVISIBLE, so this is
     * false until the slide-in actually starts.
     */
    @Override
    public boolean isShowing() {
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    /**
     * Binds first and animates only if binding succeeded, so a missing view or entry shows
     * nothing.
     */
    public void showTip() {
        if (isActivityUnusable()) return;

        if (bindData()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("mhs", "mhsainm : startEnterAnim");
            }

            startEnterAnimation();
        }
    }

    /**
     * Returns 0 when the view is null or has no margin parameters.
     */
    private int getBottomMargin(View view) {
        if (view == null) return 0;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    /**
     * Two animators run together for 360 ms. One grows the list margin from its current value by
     * slideDistance and moves the title up by the same amount. The other moves the card from
     * progress -1 to 0. When the slide-in ends, the auto-hide is set for 5000 ms.
     */
    private void startEnterAnimation() {
        if (recyclerView == null || tipView == null || isActivityUnusable()) {
            return;
        }

        if (animating || dismissing) {
            return;
        }

        // Set before anything else, so a second showTip during the animation returns early.
        animating = true;

        if (tipView != null) {
            // INVISIBLE keeps the card laid out but unseen until the slide-in places it off-screen
            // and shows it.
            tipView.setVisibility(View.INVISIBLE);
        }

        // Example: a 20 px margin and a slideDistance of 186 px (62 dp at density 3) animate the
        // margin from 20 to 206.
        recyclerBottomMargin = getBottomMargin(recyclerView);

        // 下移动画
        ValueAnimator slideDownAnimator;
        final int translateDuration = slowMode ? 3000 : 360;
        slideDownAnimator = ValueAnimator.ofInt(recyclerBottomMargin, recyclerBottomMargin + slideDistance);
        slideDownAnimator.setInterpolator(new ShowInterpolator());
        slideDownAnimator.setDuration(translateDuration);
        slideDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (recyclerView == null || isActivityUnusable()) return;

                // The animated Integer is read back from its string form, with 0 as the fallback.
                // Values above the target margin are not applied.
                int margin = StringUtil.parseInt(animation.getAnimatedValue().toString(), 0);
                if (margin <= recyclerBottomMargin + slideDistance) {
                    setBottomMargin(recyclerView, margin);
                }


                // 标题上移
                if (titleView != null) {
                    // 0 -》 下移的距离
                    titleView.setTranslationY(-slideDistance * animation.getAnimatedFraction());
                }
            }
        });

        // 横向滑入
        ValueAnimator fadeInAnimator;
        final int alphaDuration = slowMode ? 3000 : 360;
        fadeInAnimator = ValueAnimator.ofFloat(-1, 0);
        fadeInAnimator.setInterpolator(new ShowInterpolator());
        fadeInAnimator.setDuration(alphaDuration);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = StringUtil.parseFloat(animation.getAnimatedValue().toString(), 0f);
                setSlideProgress(progress);
            }
        });


        // Only cancel is handled here. On a normal run, animating is cleared by the slide-in's end
        // listener, since both animators have the same duration.
        slideDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });


        final ValueAnimator finalAlphaAnimator = fadeInAnimator;
        finalAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Placing the card at -1 before making it visible keeps it off-screen on the first
                // frame.
                setSlideProgress(-1);

                if (tipView != null) {
                    tipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the auto-hide timer; hideDelayed replaces any hide that is already posted.
                hideDelayed(5000);

                runningAnimators.remove(finalAlphaAnimator);

                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });

        // Both entry animators are added to runningAnimators here.
        slideDownAnimator.start();
        finalAlphaAnimator.start();
        runningAnimators.add(slideDownAnimator);
        runningAnimators.add(finalAlphaAnimator);
    }

    /**
     * Does nothing when tipView is null.
     */
    public void hideDelayed(int duration) {
        if (tipView != null) {
            tipView.removeCallbacks(hideRunnable);
            tipView.postDelayed(hideRunnable, duration);
        }
    }

    /**
     * Reached from the timer, the close button and the controller.
     */
    public void hideTip() {
        startExitAnimation();
    }

    /**
     * Runs in two steps. First the card slides out to the left over 320 ms. When that ends, the
     * card is set GONE, and the list margin animates from its current value back to
     * recyclerBottomMargin while the title returns to its place. The manager is asked for the next
     * entry only after the second step.
     */
    private void startExitAnimation() {
        if (recyclerView == null || isActivityUnusable()) return;

        if (animating || dismissing) {
            return;
        }

        if (tipView == null || tipView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("mhs", "mhsainm : startEnterAnim, do");
        }

        dismissing = true;

        if (tipView != null) {
            // Removes the pending auto-hide so it cannot fire after a manual close.
            tipView.removeCallbacks(hideRunnable);
        }

        // 横向滑出
        ValueAnimator fadeOutAnimator;
        final int alphaDuration = slowMode ? 2000 : 320;
        fadeOutAnimator = ValueAnimator.ofFloat(0, -1);
        fadeOutAnimator.setInterpolator(new HideInterpolator());
        fadeOutAnimator.setDuration(alphaDuration);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = StringUtil.parseFloat(animation.getAnimatedValue().toString(), 0f);
                setSlideProgress(progress);
            }
        });


        // 上移动画
        ValueAnimator slideUpAnimator;
        final int translateDuration = slowMode ? 1000 : 320;
        // Starts from the live margin rather than the full target, so the return starts from
        // wherever the entry animation left the list.
        slideUpAnimator = ValueAnimator.ofInt(getBottomMargin(recyclerView), recyclerBottomMargin);
        slideUpAnimator.setDuration(translateDuration);
        slideUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = StringUtil.parseInt(animation.getAnimatedValue().toString(), 0);
                setBottomMargin(recyclerView, margin);

                // 标题下移
                if (titleView != null) {
                    // 0 -》 下移的距离
                    titleView.setTranslationY(-slideDistance * (1 - animation.getAnimatedFraction()));
                }
            }
        });


        final ValueAnimator finalAlphaAnimator = fadeOutAnimator;
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 上移动画
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }

                runningAnimators.remove(finalAlphaAnimator);

                // Started from the slide-out's end listener, so the list only moves back after the
                // card is gone.
                slideUpAnimator.start();
                runningAnimators.add(slideUpAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissing = false;
            }
        });


        slideUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                // On end or cancel, dismissing is cleared and the manager is asked to dispatch
                // again, so the queue moves on after each tip.
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissing = false;
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }
        });


        fadeOutAnimator.start();
        runningAnimators.add(fadeOutAnimator);
    }

    /**
     * Writes the margin back through setLayoutParams, which requests a new layout on every frame.
     */
    private void setBottomMargin(View view, int margin) {
        if (view == null) return;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.bottomMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Moves the card by progress times the available width plus 10 dp. At -1 the card is fully off
     * to the left, and at 0 it is in its laid-out place. Values outside -1 to 0 are ignored.
     * Example: a 1000 px width and a 30 px gap give -1030 px at -1 and -515 px at -0.5.
     */
    private void setSlideProgress(float progress) {
        if (tipView == null || progress < -1 || progress > 0) return;

        int gap = SystemUtils.dpToPx(10f);
        int listWidth = GoldRewardTipsManager.getInstance().getAvailableWidth(tipView.getContext());
        int tranX = listWidth + gap;
        tipView.setTranslationX(progress * tranX);
    }

    @Override
    protected String getLogTag() {
        return "KuqunGolderTipDelegate";
    }

    /**
     * The close button starts the exit. The action button does nothing without a network
     * connection. Otherwise it opens the signup page with the current entry's task id and type
     * passed as string parameters.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.golder_reward_tip_close) {
            // 点击关闭
            hideTip();
        } else if (v.getId() == R.id.golder_reward_tip_button) {
            // 点击跳转

            if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.getHostContext())) {// 判断网络情况
                // 无网络
                return;
            }

            HashMap<String, String> notify = new HashMap<>();
            notify.put("taskId", "" + currentEntity.taskId);
            notify.put("taskType", "" + currentEntity.taskType);
            YSGolderRewardNavigator.Companion.openPage(getContext(), YSGolderRewardNavigator.Page.SIGNUP, true, true, notify);
        }
    }

    /**
     * Cancels the animators from a copy of the list, because on Android a cancel also runs the end
     * listeners, and those change runningAnimators. It then removes the pending hide and
     * unregisters from the manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        for (Animator animator : new ArrayList<>(runningAnimators)) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }

        runningAnimators.clear();

        if (tipView != null) {
            tipView.removeCallbacks(hideRunnable);
        }

        GoldRewardTipsManager.getInstance().removeAnimDelegate(this);

    }
}

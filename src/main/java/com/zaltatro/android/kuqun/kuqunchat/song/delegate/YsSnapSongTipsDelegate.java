/*
 * Shows a sliding notice panel above the chat list for song orders and snap-up offers, letting
 * on-mic members grab an order through OrderSongApi. Entities arriving while the panel is visible
 * or animating wait in pendingSongs; otherwise showSong fills the panel and starts the show
 * animation. Showing widens the chat list's bottom margin, lifts the title and slides the panel in
 * from the left, then arms a ten-second auto-hide. Hiding slides the panel out, restores the
 * margin and title, and on completion calls showNextSong, so the queue drains one panel per
 * show/hide cycle. The isShowAnimating and isHideAnimating flags keep the two animations from
 * overlapping, and the animators list lets onDestroy and reset cancel them.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.common.dialog.DialogListener;
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.SnapUpSongResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStateUpdateEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsSnapSongRefundEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi;
import com.zaltatro.common.base.interpolator.HideInterpolator;
import com.zaltatro.common.base.interpolator.ShowInterpolator;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 点歌抢单提示委托
 */
public class YsSnapSongTipsDelegate extends AbsYSViewDelegate implements View.OnClickListener {

    /**
     * Chat list whose bottom margin the show and hide animations move to make room for the panel.
     */
    private RecyclerView recyclerView;
    /**
     * Moved up by as much as tipsHeight while the panel is on screen, and back to zero as it
     * hides.
     */
    private TextView titleView;
    private View placeholderView;

    /**
     * Panel root, inflated from its ViewStub or found already inflated; while null, every public
     * entry point that checks it does nothing.
     */
    private View tipsView;
    private ImageView coverImage;
    private TextView songNameText;
    private TextView statusText;
    private TextView badgeText;
    private TextView expireText;
    private TextView hintText;
    /**
     * Its tag holds the entity currently displayed, read back when the button is clicked.
     */
    private TextView snapUpButton;
    private ImageView closeButton;

    private Dialog refundDialog;
    /**
     * Chat list margin captured at the start of each show; the hide animation returns the margin
     * to this value.
     */
    private int originalBottomMargin;
    /**
     * Panel height, 62dp converted to pixels in the constructor.
     */
    private int tipsHeight;
    /**
     * Together with isHideAnimating, true for the span of an animation; while either is set,
     * isTipsShowing reports true and further show or hide requests are ignored.
     */
    private boolean isShowAnimating;
    private boolean isHideAnimating;
    protected ProgressDialogView loadingDialog;

    /**
     * FIFO queue of entities waiting for the panel; showNextSong polls from the front.
     */
    private LinkedList<YsOrderSongEntity> pendingSongs = new LinkedList<>();
    /**
     * Started animators, kept so onDestroy and reset can cancel them; the slide animators remove
     * themselves when they end.
     */
    private List<Animator> animators = new ArrayList<>();
    /**
     * Last entity displayed, matched by songOrderId against state updates and refunds.
     */
    private YsOrderSongEntity currentEntity;
    /**
     * When true, lengthens every animation to between one and three seconds.
     */
    private boolean fastMode = false;

    /**
     * Posted by hideDelayed once the show animation ends; removed when a hide starts and in
     * onDestroy.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * Registers as a lifecycle observer so onDestroy runs with the fragment; views are bound
     * before tipsHeight is computed.
     */
    public YsSnapSongTipsDelegate(KuQunChatFragment fragment, View parentView) {
        super(fragment, parentView);
        fragment.getLifecycle().addObserver(this);
        initViews();
        tipsHeight = SystemUtils.dpToPx(this.fragment.getHostContext(), 62.0F);
    }

    @Override
    protected String getLogTag() {
        return "YsSnapSongTipsDelegate";
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * On the first run the stub is replaced by its inflated layout; on later runs the stub id no
     * longer resolves to a ViewStub, so the layout is looked up by its own id instead.
     */
    private void initViews() {
        this.recyclerView = fragment.getView().findViewById(KuqunResources.IdRes.chat_list_view);
        this.titleView = fragment.getView().findViewById(KuqunResources.IdRes.title_view);
        this.placeholderView = fragment.getView().findViewById(KuqunResources.IdRes.placeholder_view);

        View viewById = fragment.getView().findViewById(KuqunResources.IdRes.snap_song_tips_stub);
        if (viewById instanceof ViewStub) {
            tipsView = ((ViewStub) viewById).inflate();
        } else {
            tipsView = fragment.findView(KuqunResources.IdRes.snap_song_tips_layout);
        }

        if (this.tipsView != null) {
            this.coverImage = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_cover);
            this.songNameText = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_name);
            this.closeButton = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_close);

            this.statusText = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_status);
            this.hintText = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_hint);
            this.badgeText = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_badge);
            this.expireText = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_expire);
            this.snapUpButton = this.tipsView.findViewById(KuqunResources.IdRes.snap_song_snap_up);

            // Close, panel body and snap-up button all route to onClick, which tells them apart by
            // view id.
            closeButton.setOnClickListener(this);
            tipsView.setOnClickListener(this);
            snapUpButton.setOnClickListener(this);
        }
    }

    /**
     * Delivered through the event bus enabled above; only type 3 is handled, by re-applying the
     * theme colours.
     */
    public void onEventMainThread(IntFlagEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 3) {
            refreshSnapUpButton();
        }
    }

    /**
     * Re-applies the themed panel background and a solid button background with an 11 corner
     * radius; showSong calls it for each panel.
     */
    public void refreshSnapUpButton() {
        if (isActivityUnusable()) {
            return;
        }

        if (tipsView != null) {
            tipsView.setBackgroundResource(KuQunThemeColors.getSubTextColorRes());
        }
        LevelStyleHelper.setBackgroundSolid(snapUpButton, KuQunThemeColors.getBackgroundColor(getContext()), 11.0F);
    }

    /**
     * The flags matter because during the show animation the panel is still INVISIBLE until the
     * slide starts, yet new entities must still be queued.
     */
    public boolean isTipsShowing() {
        return (tipsView != null && tipsView.getVisibility() == View.VISIBLE) || (isHideAnimating || isShowAnimating);
    }

    /**
     * Resets the snap status and converts the server deadline to local elapsedRealtime seconds so
     * time spent waiting in the queue still counts.
     */
    public void enqueueSong(YsOrderSongEntity entity) {
        if (isActivityUnusable() || tipsView == null || entity == null || entity.getFromUser() == null)
            return;

        entity.setSnapUpStatus(0);
        // Example: sysTime 1000, deadline 1060 and 500 s of uptime give a local deadline of 560,
        // which showSong later compares with the clock.
        entity.setLocalDeadLine(SystemClock.elapsedRealtime() / 1000 + entity.getDeadline() - entity.getSysTime());
        if (isTipsShowing()) {
            pendingSongs.add(entity);
        } else {
            showSong(entity);
        }
    }

    /**
     * Builds a display copy of a state update marked as type 1 with snap status 1, the "已抢单"
     * layout when the current user sent the order.
     */
    private YsOrderSongEntity createSnappedEntity(YsOrderSongStateUpdateEntity entity) {
        if (entity == null || entity.getSong() == null)
            return null;

        YsOrderSongEntity songEntity = new YsOrderSongEntity();
        songEntity.setSong(entity.getSong());
        songEntity.setFromUser(entity.getFromUser());
        songEntity.setToStar(entity.getToStar());
        songEntity.setSnapUpStatus(1);
        songEntity.setType(1);

        return songEntity;
    }

    /**
     * Acts only on status 111, and only for the order's sender or for a user currently on the mic.
     */
    public void onSongStateUpdate(YsOrderSongStateUpdateEntity entity) {
        if (isActivityUnusable() || tipsView == null || entity == null || entity.getFromUser() == null || entity.getSong() == null) {
            return;
        }

        if (entity.getStatus() != 111) {
            return;
        }

        boolean isSender = entity.getFromUser().getKugouId() == UserInfoHelper.getUserId();
        if (!isSender && !OrderSongHelper.INSTANCE.isSelfOnMic()) {
            return;
        }

        // With nothing on screen and nothing queued, the sender sees the snapped card at once and
        // anyone else sees nothing.
        boolean showing = isTipsShowing();
        if (!showing && pendingSongs.size() <= 0) {
            if (isSender) {
                showSong(createSnappedEntity(entity));
            }
            return;
        }

        // 当前展示的tips就是这首歌时，隐藏后再展示新状态
        if (currentEntity != null && currentEntity.getSong() != null && currentEntity.getSong().getSongOrderId() == entity.getSong().getSongOrderId()) {
            // The sender's snapped card is queued so showNextSong displays it after the hide
            // started below completes.
            if (isSender) {
                pendingSongs.add(createSnappedEntity(entity));
            }
            hideTips();
            return;
        }

        boolean removed = false;
        // Walks backwards so removing an entry does not shift the entries still to be visited;
        // every queued entry for this order is dropped.
        for (int i = (pendingSongs.size() - 1); i >= 0; i--) {
            YsOrderSongEntity songEntity = pendingSongs.get(i);
            if (songEntity == null || songEntity.getSong() == null) {
                continue;
            }

            if (songEntity.getSong().getSongOrderId() == entity.getSong().getSongOrderId()) {
                pendingSongs.remove(songEntity);
                removed = true;
            }
        }

        // The sender always gets a snapped card appended behind the other queued entries.
        if (isSender) {
            pendingSongs.add(createSnappedEntity(entity));
        }

        // Other members get a snapped card only when no pending offer for this order was queued; a
        // pending offer that was found is simply withdrawn.
        if (!isSender && !removed) {
            pendingSongs.add(createSnappedEntity(entity));
        }
    }

    /**
     * Drops at most one queued entry for the refunded order, then hides the panel if that order is
     * on screen.
     */
    public void onSongRefund(YsSnapSongRefundEntity entity) {
        // 如果是待显示的tips数据，丢弃
        for (int i = (pendingSongs.size() - 1); i >= 0; i--) {
            YsOrderSongEntity songEntity = pendingSongs.get(i);
            if (songEntity == null || songEntity.getSong() == null) {
                continue;
            }

            if (songEntity.getSong().getSongOrderId() == entity.getSong().songOrderId) {
                pendingSongs.remove(songEntity);
                break;
            }
        }

        // 如果当前展示的tips是退款的歌曲，隐藏
        if (currentEntity != null && currentEntity.getSong() != null && currentEntity.getSong().getSongOrderId() == entity.getSong().songOrderId) {
            hideTips();
        }
    }

    /**
     * Each entity showSong rejects calls back here, so invalid or expired entries are skipped one
     * after another until one displays or the queue is empty.
     */
    private void showNextSong() {
        if (pendingSongs.size() > 0) {
            YsOrderSongEntity first = pendingSongs.pollFirst();
            showSong(first);
        }
    }

    /**
     * Picks one of four layouts: type 0 is a plain order-success notice; otherwise the sender sees
     * a waiting or a snapped state, and other on-mic members see an offer with a snap-up button.
     */
    public void showSong(YsOrderSongEntity entity) {
        if (isActivityUnusable() || tipsView == null || entity == null || entity.getFromUser() == null) {
            showNextSong();
            return;
        }

        YsOrderSongRoomInfo.Song song = entity.getSong();
        if (song == null) {
            showNextSong();
            return;
        }

        this.currentEntity = entity;

        // 封面显示
        ImageLoader.with2(getContext())
                .buildRequest(song.getAlbumURL())
                .placeholder(KuqunResources.DrawableRes.snap_song_cover_default)
                .transform(new ImageTransformation[]{new RoundRectTransform(getContext(), SystemUtils.dpToPx(5), SystemUtils.dpToPx(5))})
                .into(coverImage);

        this.snapUpButton.setTag(entity);
        this.songNameText.setText(song.getSongName() + "-" + song.getSingerName());

        // Order-success layout: status text and badge only, no button.
        if (entity.getType() == 0) {
            statusText.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.snap_tips_normal_text));
            statusText.setText("点歌成功");

            badgeText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            expireText.setVisibility(View.GONE);
            snapUpButton.setVisibility(View.GONE);
        } else {
            if (entity.getFromUser().getKugouId() == UserInfoHelper.getUserId()) {
                statusText.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.snap_tips_self_text));
                // Snap status 0 means the order is still waiting, so the expected response window
                // from getExpire is shown.
                if (entity.getSnapUpStatus() == 0) {
                    statusText.setText("待全麦抢单");
                    hintText.setVisibility(View.GONE);
                    badgeText.setVisibility(View.GONE);
                    expireText.setVisibility(View.VISIBLE);

                    expireText.setText("预计" + TimeFormatUtil.formatDuration(entity.getExpire()) + "内应答");
                } else {
                    // Snapped state names the receiving star instead of a status word.
                    statusText.setText(entity.getToStar().getNickname());
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText("已抢单");
                    badgeText.setVisibility(View.VISIBLE);
                    expireText.setVisibility(View.GONE);
                }

                snapUpButton.setVisibility(View.GONE);
            } else {
                // 只处理麦位成员
                if (fragment.getGroupInfo() == null || !OrderSongHelper.INSTANCE.isSelfOnMic()) {
                    showNextSong();
                    return;
                }

                // 显示前，检测是否超时
                long currentTime = SystemClock.elapsedRealtime() / 1000;
                // Example: a local deadline of 560 at 530 s of uptime leaves 30 s, so the offer
                // shows; at 560 or later it is skipped.
                long expire = entity.getLocalDeadLine() - currentTime;
                if (expire <= 0) {
                    showNextSong();
                    return;
                }

                expireText.setVisibility(View.GONE);
                badgeText.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                snapUpButton.setVisibility(View.VISIBLE);

                statusText.setText(entity.getPrice() + "星币");
                statusText.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.snap_tips_normal_text));
                hintText.setText("待抢单");
            }
        }

        // Colours are refreshed for every panel before it animates in.
        refreshSnapUpButton();

        showTipsAnimated();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取当前marginBottom - 这里仅仅处理下MarginLayoutParams,其他情况暂时不考虑，直接返回0
     */
    private int getBottomMargin(View view) {
        if (view == null) {
            return 0;
        }

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }

        return 0;
    }

    /**
     * 显示抢单提示面板 动画滑动
     */
    private void showTipsAnimated() {
        // The margin/title animator and the slide animator run together; the flag blocks a second
        // show or a hide until the slide ends or is cancelled.
        if (recyclerView == null || tipsView == null || isActivityUnusable() || isShowAnimating || isHideAnimating) {
            return;
        }

        isShowAnimating = true;
        final ValueAnimator alphaAnimator;
        int alphaDuration = 360;
        int translateDuration = 360;

        if (tipsView != null) {
            // Hidden until the slide animator starts, so the panel is not drawn in place before it
            // has been moved off screen.
            tipsView.setVisibility(View.INVISIBLE);
        }

        // Captured on each show so the hide animation knows where to return.
        originalBottomMargin = getBottomMargin(recyclerView);
        if (fastMode) {
            translateDuration = 3 * 1000;
        }
        final ValueAnimator translateAnimator = ValueAnimator.ofInt(originalBottomMargin, originalBottomMargin + tipsHeight);
        translateAnimator.setInterpolator(new ShowInterpolator());
        translateAnimator.setDuration(translateDuration);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (recyclerView == null || isActivityUnusable()) {
                    return;
                }

                // The animated Integer is parsed from its string, falling back to 0.
                int offsetBottom = StringUtil.parseInt(animation.getAnimatedValue().toString(), 0);
                // 设置marginbottom,并防止超出界限,给tips留出空间
                if (offsetBottom < tipsHeight) {
                    setBottomMargin(recyclerView, offsetBottom);
                }

                // 滑动的同时,上方view随之向上偏移,营造移动效果
                if (titleView != null) {
                    // Example: with tipsHeight 186 px and fraction 0.5, the title sits at -93 px.
                    titleView.setTranslationY(-tipsHeight * animation.getAnimatedFraction());
                }
            }
        });

        if (fastMode) {
            alphaDuration = 3 * 1000;
        }

        // Values from -1 to 0 are fractions of the panel width plus 10dp, applied by
        // setTipsTranslation.
        alphaAnimator = ValueAnimator.ofFloat(-1, 0);
        alphaAnimator.setInterpolator(new ShowInterpolator());
        alphaAnimator.setDuration(alphaDuration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = StringUtil.parseFloat(animation.getAnimatedValue().toString(), 0f);
                setTipsTranslation(translationX);
            }
        });

        // Only a cancel clears the flag here; on a normal run the slide animator's end clears it.
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                isShowAnimating = false;
            }
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 初始化到屏幕外的位置
                setTipsTranslation(-1);
                if (tipsView != null) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 开始倒计时，定时退出
                hideDelayed(10000);
                animators.remove(alphaAnimator);
                isShowAnimating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isShowAnimating = false;
            }
        });

        translateAnimator.start();
        alphaAnimator.start();
        animators.add(translateAnimator);
        animators.add(alphaAnimator);
    }

    public void hideDelayed(int delayMillis) {
        if (tipsView != null) {
            tipsView.postDelayed(autoHideTask, delayMillis);
        }
    }

    public void hideTips() {
        hideTipsAnimated();
    }

    /**
     * 隐藏抢单提示面板 动画滑动
     */
    private void hideTipsAnimated() {
        // Ignored while any animation runs or the panel is not visible.
        if (recyclerView == null || isActivityUnusable() || isShowAnimating || isHideAnimating) {
            return;
        }

        if (tipsView == null || tipsView.getVisibility() != View.VISIBLE) {
            return;
        }

        isHideAnimating = true;
        int translateDuration = 320;

        // Stops the pending auto-hide so it cannot fire against the next panel.
        tipsView.removeCallbacks(autoHideTask);

        if (fastMode) {
            translateDuration = 2000;
        }

        // Runs first; the margin and title animator only starts after it ends, so the list does
        // not move until the panel has left.
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, -1.0f);
        alphaAnimator.setInterpolator(new HideInterpolator());
        alphaAnimator.setDuration(translateDuration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = StringUtil.parseFloat(animation.getAnimatedValue().toString(), 0f);
                setTipsTranslation(translationX);
            }
        });

        int translationY = 320;
        if (fastMode) {
            translationY = 1000;
        }

        // Runs from the current margin back to originalBottomMargin while the title returns from
        // -tipsHeight to 0.
        final ValueAnimator translateAnimator = ValueAnimator.ofInt(getBottomMargin(recyclerView), originalBottomMargin);
        translateAnimator.setDuration(translationY);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 提示面板消失后，恢复列表的marginBottom
                int marginBottom = StringUtil.parseInt(animation.getAnimatedValue().toString(), 0);
                setBottomMargin(recyclerView, marginBottom);
                if (titleView != null) {
                    titleView.setTranslationY(-tipsHeight * (1 - animation.getAnimatedFraction()));
                }
            }
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipsView != null) {
                    // Set GONE before the list moves back, so isTipsShowing no longer sees a
                    // visible panel.
                    tipsView.setVisibility(View.GONE);
                }
                animators.remove(alphaAnimator);
                if (isActivityUnusable()) {
                    return;
                }
                translateAnimator.start();
                animators.add(translateAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHideAnimating = false;
            }
        });

        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End of the whole hide sequence, which hands over to the next queued entity.
                isHideAnimating = false;
                showNextSong();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHideAnimating = false;
            }
        });


        alphaAnimator.start();
        animators.add(alphaAnimator);
    }

    private void setBottomMargin(View view, int margin) {
        if (view == null) {
            return;
        }

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    /**
     * Accepts only fractions from -1 to 0; the extra 10dp takes the panel fully past the edge.
     * Example: width 300 px and 30 px offset at -0.5 give -165 px.
     */
    private void setTipsTranslation(float translationX) {
        if (tipsView != null) {
            if (!(translationX >= -1 && translationX <= 0)) {
                return;
            }

            int offset = SystemUtils.dpToPx(10);
            float end = tipsView.getWidth() + offset;
            tipsView.setTranslationX(end * translationX);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button only hides; a tap on the panel body also opens the song order view.
        if (v.getId() == KuqunResources.IdRes.snap_song_close) {
            hideTips();
        } else if (v.getId() == KuqunResources.IdRes.snap_song_tips_layout) {
            fragment.showSongOrder(1, 4);
            hideTips();
        } else if (v.getId() == KuqunResources.IdRes.snap_song_snap_up) {
            // The tag is the entity showSong bound to the panel.
            if (snapUpButton.getTag() instanceof YsOrderSongEntity) {
                snapUpSong((YsOrderSongEntity) snapUpButton.getTag());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        pendingSongs.clear();
        dismissRefundDialog();
        dismissLoading();

        // Iterates over a copy because cancel() also triggers onAnimationEnd, whose listeners
        // remove from and can add to animators.
        for (Animator animator : new ArrayList<>(animators)) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        animators.clear();
        if (tipsView != null) {
            tipsView.removeCallbacks(autoHideTask);
        }
    }

    /**
     * Clears the queue before hiding so the hide's completion finds nothing more to show.
     */
    public void reset() {
        pendingSongs.clear();
        dismissRefundDialog();
        hideTips();
        if (animators != null) {
            int i = 0;
            while (i < animators.size()) {
                animators.get(i).cancel();
                ++i;
            }
            animators.clear();
        }
    }

    /**
     * Closes any open refund dialog first, so only one is ever open; confirming places a new order
     * for the refunded song.
     */
    public void showRefundDialog(final YsSnapSongRefundEntity entity) {
        if (entity == null || fragment == null) {
            return;
        }
        dismissRefundDialog();
        refundDialog = ConfirmDialogHelper.Companion
                .showDialog(
                        fragment.getActivity(),
                        fragment.buildSnapTips(entity).toString(),
                        "再次点歌",
                        "取消",
                        new DialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                if (fragment.songOrderDelegate != null && entity != null) {
                                    fragment.songOrderDelegate.orderSong(entity.getSong(), 0L, true);
                                }
                            }

                            @Override
                            public void onItemClick(DialogItem item) {

                            }
                        });
    }

    public void dismissRefundDialog() {
        if (refundDialog != null && refundDialog.isShowing()) {
            refundDialog.dismiss();
        }
    }

    /**
     * Sends the snap-up request for the entity's order in the current team, with a loading dialog
     * until a response arrives.
     */
    private void snapUpSong(final YsOrderSongEntity entity) {
        if (entity == null || entity.getSong() == null) {
            return;
        }

        showLoading();
        OrderSongApi.INSTANCE.snapUpSong(entity.getSong().getSongOrderId(),
                GroupStatusManager.getInstance().getTeamId(),
                new NetworkCallbacks.ResponseCallback<SnapUpSongResultEntity>() {
                    @Override
                    public void onSuccess(SnapUpSongResultEntity result) {
                        if (isFragmentUnusable() || isActivityUnusable()) {
                            return;
                        }

                        dismissLoading();
                        // The toast depends on whether songs are already waiting to be sung.
                        if (GroupStatusManager.getInstance().hasSongs()) {
                            KuqunUtils.showToast("恭喜抢单成功，歌曲已放入待演唱点歌列表");
                        } else {
                            KuqunUtils.showToast("恭喜抢单成功，快去演唱吧");
                        }

                        hideTips();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isFragmentUnusable() || isActivityUnusable()) {
                            return;
                        }

                        KuqunUtils.showToast(StringUtil.isEmpty(errorMessage) ? "抢单失败，再试一次吧" : errorMessage);
                        dismissLoading();

                        // Error code 20015 also closes the panel; other failures leave it open so
                        // the user can retry.
                        if (errorCode == 20015) {
                            hideTips();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isFragmentUnusable() || isActivityUnusable()) {
                            return;
                        }

                        KuqunUtils.showToast("抢单失败，再试一次吧");
                        dismissLoading();
                    }

                }, fragment.getActivity().getClass());
    }

    /**
     * The dialog is created once, not cancelable by outside touch, and reused for later requests.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogView(getContext());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setLoadingText("加载中，请稍后");
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

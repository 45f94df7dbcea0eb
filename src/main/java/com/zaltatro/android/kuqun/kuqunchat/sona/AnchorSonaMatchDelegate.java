/*
 * Shows a Sona match card for the anchor inside the chat. Entities arrive from socket messages or
 * from enqueueEntity and wait in a FIFO queue; each arrival registers this object with
 * GoldRewardTipsManager and asks it to schedule a dispatch. dispatchMsg, the RewardTipHandler
 * callback, lazily inflates the card and binds the next entity once the card is hidden. Binding
 * plays a height-and-fade entrance, then a five-second timer dismisses the card; the close button,
 * a card tap or the timer fly it toward the Sona entry view. Close taps and auto-closes are
 * counted per day in preferences, and socket matches are dropped once today's limit is hit.
 */
package com.zaltatro.android.kuqun.kuqunchat.sona;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.kuqun.golderreward.tips.GoldRewardTipsManager;
import com.zaltatro.android.kuqun.golderreward.tips.RewardTipHandler;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.sona.entity.AnchorSonaMatchEntity;
import com.zaltatro.android.kuqun.kuqunchat.sona.report.GreetReporter;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.PrefsUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 主播 Sona 匹配卡片：排队展示，并按天记录关闭次数
 */
public class AnchorSonaMatchDelegate implements View.OnClickListener, RewardTipHandler, MessageListener {

    private static final String TAG = "KuqunAnchorSonaMatchDelegate";
    /**
     * Preference value for the close-button counter: today's key from todayKey followed by the
     * count, so a stored count from an earlier day is ignored and restarted.
     */
    private static final String SP_CLICK_CLOSE_KEY = "sp_anchor_sona_match_click_close_key";
    private static final String SP_AUTO_CLOSE_KEY = "sp_anchor_sona_match_auto_close_key"; //当天自动关闭的次数

    private Context context;
    private KuQunChatFragment chatFragment;

    private View rootView;

    //卡片布局
    private View panelView;

    //头像布局
    private ImageView avatarView;
    private LinearLayout tagLayout;
    private ImageView iconView;
    private TextView labelView;
    private TextView nicknameView;

    //基础信息布局
    private View infoContainer;
    private ImageView genderView;
    private TextView ageView;

    // 详情布局
    private View detailContainer;
    private TextView distanceView;
    private TextView actionView;

    // 关闭按钮
    private ImageView closeButton;

    /**
     * FIFO queue of entities waiting to be shown; dispatchMsg takes from the head, and nothing
     * else removes entries.
     */
    private LinkedList<AnchorSonaMatchEntity> pendingEntities = new LinkedList<>();
    private CountDownTimer autoCloseTimer;
    /**
     * Entity currently on the card; its url is opened when the card itself is tapped.
     */
    private AnchorSonaMatchEntity currentEntity;
    /** 是否展示 */
    private boolean showing;

    private AnimatorSet hideAnimator;
    private ValueAnimator heightAnimator;
    private AnimatorSet showAnimator;

    /**
     * Shared by every height animator: each frame writes the animated int into the panel's layout
     * height, so the card grows from 0 to its full height instead of popping in.
     */
    private final ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (panelView == null) {
                return;
            }
            final int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            layoutParams.height = value;
            panelView.setLayoutParams(layoutParams);
        }
    };

    /**
     * Cleared by reset so the next dispatchMsg runs initViews again; initViews returns early while
     * panelView is kept, so the stub is never inflated twice.
     */
    private boolean initialized = false;

    public AnchorSonaMatchDelegate(KuQunChatFragment fragment, View rootView) {
        this.chatFragment = fragment;
        // The host context from the fragment is used for image loading, theme colors, screen size
        // and preferences.
        this.context = fragment.getHostContext();
        this.rootView = rootView;
    }

    /**
     * Fills every view from the entity, recolors the card with the current theme and then starts
     * the entrance, so content is in place before the card becomes visible.
     */
    private void bindEntity(AnchorSonaMatchEntity entity) {
        if (entity == null) {
            return;
        }

        // 头像
        ImageLoader.with2(context)
                .load(entity.userLogo)
                .roundCorner(SystemUtils.dpToPx(10.0F))
                .placeholder(KuqunResources.DrawableRes.kuqun_default_avatar)
                .into(avatarView);
        // 昵称
        if (!TextUtils.isEmpty(entity.nickname)) {
            nicknameView.setText(entity.nickname);
        } else {
            nicknameView.setText("");
        }
        // 基础信息
        if (entity.age > 0) {
            ageView.setText(String.valueOf(entity.age));
            ViewUtil.showViews(ageView);
        } else {
            ageView.setText("");
            ViewUtil.hideViews(ageView);
        }
        // Gender 1 shows the male icon, 2 the female icon; any other value hides the icon.
        if (entity.gender == 1) {
            genderView.setImageResource(KuqunResources.DrawableRes.kuqun_ic_gender_male);
            ViewUtil.showViews(genderView);
        } else if (entity.gender == 2) {
            genderView.setImageResource(KuqunResources.DrawableRes.kuqun_ic_gender_female);
            ViewUtil.showViews(genderView);
        } else {
            ViewUtil.hideViews(genderView);
        }

        //详情
        ViewUtil.setVisible(!((entity.age <= 0 && entity.gender == 0) || (entity.distance <= 0 && TextUtils.isEmpty(entity.city))), detailContainer);
        final boolean dotVisible = entity.distance > 0 && !TextUtils.isEmpty(entity.city);
        // Distances below 1 keep their fraction (0.5 gives "0.5km"); larger ones are truncated by
        // the int cast (3.7 gives "3km"); zero or less gives no distance text.
        final String distanceStr = entity.distance <= 0 ? "" : (entity.distance < 1 ? entity.distance + "km" : ((int) entity.distance) + "km");
        // The " · " separator appears only when both a distance and a city are present, so a lone
        // value never has a dangling dot.
        final String separatorStr = dotVisible ? " · " : "";
        final String cityStr = TextUtils.isEmpty(entity.city) ? "" : entity.city;
        distanceView.setText(String.format("%s%s%s", distanceStr, separatorStr, cityStr));

        //信息区域
        ViewUtil.setVisible((entity.gender == 1 || entity.gender == 2) ||
                (entity.distance > 0 || !TextUtils.isEmpty(entity.city)) ||
                entity.age > 0, infoContainer);

        applyThemeColor();

        showPanel();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Shrinks the card to 20% while fading it and moving it onto the Sona entry view, over 400 ms.
     */
    private void playDismissAnimation() {
        final int[] p = new int[2];
        // The card's on-screen position is the start point from which both translations are
        // measured.
        panelView.getLocationOnScreen(p);
        final int x = p[0];
        final int y = p[1];

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", new float[]{1f, 0f}).setDuration(400);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(panelView, "scaleX", new float[]{1f, 0.2f}).setDuration(400);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(panelView, "scaleY", new float[]{1f, 0.2f}).setDuration(400);

        int endX;
        int endY;
        // With no entry view to aim at, the target falls back to 20dp in from the screen's
        // bottom-right corner.
        if (chatFragment != null && chatFragment.getSonaEntryView() != null) {
            final int[] p1 = new int[2];
            chatFragment.getSonaEntryView().getLocationOnScreen(p1);
            endX = p1[0];
            endY = p1[1];
        } else {
            endX = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(20.0F);
            endY = SystemUtils.getScreenHeight(context) - SystemUtils.dpToPx(20.0F);
        }

        // Scaling to 0.2 about the default centre pivot moves the card's left edge in by 0.4 of
        // its width (500 px wide: 200 px), so subtracting that lands the shrunk card's top-left on
        // the target.
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(panelView, "translationX", new float[]{0f, endX - x - panelView.getMeasuredWidth() * 0.4f}).setDuration(400);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(panelView, "translationY", new float[]{0f, endY - y - panelView.getMeasuredHeight() * 0.4f}).setDuration(400);
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
        }
        // The set is reused between dismissals, so old listeners are removed first; otherwise each
        // dismissal would add another callback and repeat the hide work.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancel and end do the same work so the card ends hidden with showing cleared either
            // way, and the tip manager is asked to schedule its next dispatch.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                showing = false;
                ViewUtil.hideViews(panelView);
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showing = false;
                ViewUtil.hideViews(panelView);
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }
        });
        hideAnimator.playTogether(alpha1, scaleX1, scaleY1, transAnimX, transAnimY);
        hideAnimator.setDuration(400);
        hideAnimator.start();
    }

    /**
     * Restores scale and translation left by a previous dismissal, then grows the height from 0
     * while fading in over 300 ms; the auto-close timer starts only when this finishes.
     */
    private void showPanel() {
        if (panelView == null) {
            return;
        }
        showing = true;
        ViewUtil.showViews(panelView);
        panelView.setScaleX(1);
        panelView.setScaleY(1);
        panelView.setTranslationX(0);
        panelView.setTranslationY(0);
        // The target height comes from the kuqun_sona_match_height dimension, or 52dp when the
        // fragment has no resources.
        final int dp52 = chatFragment != null && chatFragment.getResources() != null ?
                chatFragment.getResources().getDimensionPixelSize(KuqunResources.DimenRes.kuqun_sona_match_height) : SystemUtils.dpToPx(52.0F);
        // A fresh height animator is built on every show; stripping the old one's listeners keeps
        // it from also writing the panel height.
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
            heightAnimator.removeAllUpdateListeners();
        }
        heightAnimator = ValueAnimator.ofInt(0, dp52);
        heightAnimator.addUpdateListener(heightUpdateListener);
        heightAnimator.setDuration(300);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", new float[]{0, 1}).setDuration(300);
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
        }
        // Listeners are cleared before adding the end callback, so one entrance starts only one
        // auto-close timer.
        showAnimator.removeAllListeners();
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startAutoCloseTimer();
            }
        });
        showAnimator.playTogether(heightAnimator, alpha1);
        showAnimator.setDuration(300);
        showAnimator.start();
    }

    /**
     * Reads the theme background color on every bind so the card follows the current theme: a 20%
     * alpha tag background with radius 2, a tinted icon and label, and a full-color action button
     * with radius 10.
     */
    private void applyThemeColor() {

        if (context == null || panelView == null) {
            return;
        }
        final int color = KuQunThemeColors.getBackgroundColor(context);

        // 标签区域背景
        LevelStyleHelper.setBackgroundSolid(tagLayout,
                ColorUtils2.withAlphaFraction(color, .2f), 2.0F);

        // icon
        iconView.setColorFilter(color);

        // label
        labelView.setTextColor(color);

        // 按钮背景
        LevelStyleHelper.setBackgroundSolid(actionView, color, 10.0F);
    }

    /**
     * Inflates the card's ViewStub and looks up its views; it does nothing when the panel already
     * exists or there is no root view or context.
     */
    private void initViews() {
        if (rootView == null || panelView != null) {
            return;
        }
        if (context == null) {
            return;
        }
        ViewStub viewStub = (ViewStub) rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_stub);
        viewStub.inflate();

        // 卡片面板
        panelView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_panel);
        LevelStyleHelper.setBackgroundSolid(panelView, Color.WHITE, 10.0F);

        // 头像
        avatarView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_avatar);
        tagLayout = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_tag_layout);
        iconView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_icon);
        labelView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_label);

        // 昵称
        nicknameView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_nickname);

        // 基础信息
        infoContainer = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_info);
        genderView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_gender);
        ageView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_age);

        // 详情
        detailContainer = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_detail);
        distanceView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_distance);

        //行动
        actionView = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_action);

        // 关闭按钮
        closeButton = rootView.findViewById(KuqunResources.IdRes.kuqun_sona_match_close);
        // The close button and the whole panel share this click handler and are told apart by view
        // id.
        closeButton.setOnClickListener(this);

        panelView.setOnClickListener(this);
    }

    /**
     * dismiss and cancelAll both reset the delegate the same way.
     */
    public void dismiss() {
        reset();
    }

    public void cancelAll() {
        reset();
    }

    /**
     * Strips animator listeners, so a running entrance cannot start the timer and a running exit
     * cannot call back into the tip manager. It then hides the card, stops the timer, marks the
     * views for re-init and unregisters from GoldRewardTipsManager.
     */
    private void reset() {
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
        }
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
        }
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
            heightAnimator.removeAllUpdateListeners();
        }
        if (panelView != null) {
            ViewUtil.hideViews(panelView);
        }

        cancelAutoCloseTimer();

        initialized = false;
        GoldRewardTipsManager.getInstance().removeAnimDelegate(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless LoginChecker.check passes.
        if (!LoginChecker.check()) {
            return;
        }
        int id = v.getId();
        if (id == KuqunResources.IdRes.kuqun_sona_match_close) {
            // A close tap during the exit animation is ignored, so one dismissal counts once and
            // the animation is not restarted.
            if (hideAnimator != null && hideAnimator.isRunning()) {
                return;
            }
            // Only close-button taps add to the daily close count; a tap on the card opens the
            // page without counting.
            increaseClickCloseCount();
            cancelAutoCloseTimer();
            playDismissAnimation();
            GreetReporter.reportSayHiClick(1);
        } else if (id == KuqunResources.IdRes.kuqun_sona_match_panel) {
            // Without a current entity or url an empty url is passed to the web page opener.
            String url = currentEntity != null && !TextUtils.isEmpty(currentEntity.url) ? currentEntity.url : "";
            KuqunNavigationUtils.openWebPageWithTitle("", url);
            cancelAutoCloseTimer();
            playDismissAnimation();
            GreetReporter.reportSayHiClick(2);
        }

    }

    /**
     * Replaces any previous timer, then dismisses the card after 5000 ms; ticks every 1000 ms do
     * nothing.
     */
    private void startAutoCloseTimer() {
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
        }
        autoCloseTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (chatFragment == null) {
                    return;
                }
                // The auto-close is counted before the dismissal is posted, so the daily limit
                // applies even if the animation never plays.
                increaseAutoCloseCount();
                chatFragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        playDismissAnimation();
                    }
                });
            }
        };
        autoCloseTimer.start();
    }

    public void cancelAutoCloseTimer() {
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
        }
    }

    /**
     * Registers for command 305856 on the current group's room connection; onMessage accepts only
     * that command.
     */
    public void sendSonaRequest() {
        RoomConnector.addListener(GroupStatusManager.getInstance().getGroupId(), this, 305856);
    }

    @Override
    public void onMessage(SocketMessage socketMessage) {
        if (socketMessage == null) {
            return;
        }
        if (socketMessage.cmd != 305856) {
            return;
        }

        // Messages are dropped in restricted mode and when GreetReporter reports the feature
        // disabled.
        if (AppFacade.isRestrictedMode()) {
            return;
        }

        if (!GreetReporter.isEnabled()) {
            if (KgLog.DEBUG) {
                KgLog.logInfoDual(TAG, "isSonaEnable : " + GreetReporter.isEnabled());
            }
            return;
        }

        try {
            // The socket content is a JSON object whose "content" field is itself the entity's
            // JSON.
            JSONObject jsonObject = new JSONObject(socketMessage.content);
            final String content = jsonObject.optString("content");

            if (KgLog.DEBUG) {
                KgLog.logInfoDual(TAG, "content : " + content);
            }

            // Daily limits are checked only here; entities passed to enqueueEntity skip this
            // check.
            if (!canShowSonaMatch()) {
                return;
            }

            AnchorSonaMatchEntity entity = JsonUtils2.fromJson(content, AnchorSonaMatchEntity.class);
            pendingEntities.add(entity);
            // The manager gets a weak reference, so registering does not keep this delegate alive.
            GoldRewardTipsManager.getInstance().addAnimDelegate(new WeakReference<RewardTipHandler>(this));
            if (chatFragment != null) {
                chatFragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        GoldRewardTipsManager.getInstance().scheduleDispatch();
                    }
                });
            }
        } catch (Exception e) {
            // Any parse failure is printed and the message is discarded without queuing anything.
            e.printStackTrace();
        }
    }

    /** A sona match for the anchor arrived (from a socket message or a reward tip): it is queued for showing. */
    public void onAnchorSonaMatch(AnchorSonaMatchEntity entity) {
        enqueueEntity(entity);
    }

    /**
     * Queues the entity, registers with the tip manager and posts the dispatch request through
     * runOnUi so it is scheduled on the UI thread; a null entity is also queued and later consumed
     * as a failed dispatch.
     */
    public void enqueueEntity(AnchorSonaMatchEntity entity) {
        pendingEntities.add(entity);
        GoldRewardTipsManager.getInstance().addAnimDelegate(new WeakReference<RewardTipHandler>(this));
        if (chatFragment != null) {
            chatFragment.runOnUi(new Runnable() {
                @Override
                public void run() {
                    GoldRewardTipsManager.getInstance().scheduleDispatch();
                }
            });
        }
    }

    @Override
    public boolean dispatchMsg() {
        if (!initialized) {
            initViews();
            initialized = true;
        }
        // A card is shown only while the panel is not visible, so queued entities appear one at a
        // time.
        if (panelView != null && panelView.getVisibility() != View.VISIBLE) {
            if (pendingEntities.size() != 0) {
                AnchorSonaMatchEntity entity = pendingEntities.removeFirst();
                if (entity == null) {
                    return false;
                }
                currentEntity = entity;
                bindEntity(entity);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds today's local date as yyyyMMdd followed by "--", which separates the date from the
     * count, as in D--1, D--2.
     */
    private String todayKey() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + "--";
    }

    /**
     * Adds one to today's close-button count: an empty value or a value from another day becomes
     * D--1, and D--1 becomes D--2; a count that fails to parse leaves the value unchanged.
     */
    private void increaseClickCloseCount() {
        final String todayStr = todayKey();
        if (TextUtils.isEmpty(todayStr)) {
            return;
        }
        final String clickCloseSp = PrefsUtils.getString(context, SP_CLICK_CLOSE_KEY, "");

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "todayStr = " + todayStr + " clickCloseSp = " + clickCloseSp);
        }

        if (TextUtils.isEmpty(clickCloseSp)) {
            PrefsUtils.putString(context, SP_CLICK_CLOSE_KEY, todayStr + "1");
        } else {
            if (clickCloseSp.startsWith(todayStr)) {
                try {
                    String s = clickCloseSp.substring(todayStr.length());
                    int number = Integer.parseInt(s);
                    PrefsUtils.putString(context, SP_CLICK_CLOSE_KEY, todayStr + (++number));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PrefsUtils.putString(context, SP_CLICK_CLOSE_KEY, todayStr + "1");
            }
        }
    }

    /**
     * Same counting as increaseClickCloseCount, kept under the auto-close key.
     */
    private void increaseAutoCloseCount() {
        final String todayStr = todayKey();
        if (TextUtils.isEmpty(todayStr)) {
            return;
        }
        final String autoCloseSp = PrefsUtils.getString(context, SP_AUTO_CLOSE_KEY, "");

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "todayStr = " + todayStr + " autoCloseSp = " + autoCloseSp);
        }

        if (TextUtils.isEmpty(autoCloseSp)) {
            PrefsUtils.putString(context, SP_AUTO_CLOSE_KEY, todayStr + "1");
        } else {
            if (autoCloseSp != null && autoCloseSp.startsWith(todayStr)) {
                try {
                    String s = autoCloseSp.substring(todayStr.length());
                    int number = Integer.parseInt(s);
                    PrefsUtils.putString(context, SP_AUTO_CLOSE_KEY, todayStr + (++number));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PrefsUtils.putString(context, SP_AUTO_CLOSE_KEY, todayStr + "1");
            }
        }
    }

    /**
     * Returns false once today has 2 close-button taps or 10 auto-closes; e.g. stored D--2 with
     * today D gives "2", and 2 ≥ 2 blocks. Counts from other days and unparsable counts do not
     * block.
     */
    private boolean canShowSonaMatch() {
        final String todayStr = todayKey();
        //当天主动关闭达到2次，不再显示
        final String clickCloseSp = PrefsUtils.getString(context, SP_CLICK_CLOSE_KEY, "");
        if (!TextUtils.isEmpty(todayStr) && !TextUtils.isEmpty(clickCloseSp)) {
            if (clickCloseSp != null && clickCloseSp.startsWith(todayStr)) {
                final String s = clickCloseSp.substring(todayStr.length());
                try {
                    int number = Integer.parseInt(s);
                    if (number >= 2) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logInfoDual(TAG, "canShowSonaMatch step1 , "
                                    + "todayStr = " + todayStr
                                    + " clickCloseSp = " + clickCloseSp
                                    + " count = " + number);
                        }
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //当天自动关闭达到10次，不再显示
        final String autoCloseSp = PrefsUtils.getString(context, SP_AUTO_CLOSE_KEY, "");
        if (!TextUtils.isEmpty(todayStr) && !TextUtils.isEmpty(autoCloseSp)) {
            if (autoCloseSp != null && autoCloseSp.startsWith(todayStr)) {
                final String s = autoCloseSp.substring(todayStr.length());
                try {
                    int number = Integer.parseInt(s);
                    if (number >= 10) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logInfoDual(TAG, "canShowSonaMatch step2 , "
                                    + "autoCloseSp = " + autoCloseSp
                                    + "  count = " + number);
                        }
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}

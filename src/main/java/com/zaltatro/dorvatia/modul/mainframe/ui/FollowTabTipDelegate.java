/*
 * Keeps the follow tab's number badge and live-start tip in the main tab bar. Follow and dynamic
 * counts are stored per type, and their sum is shown in the red count view. A positive follow
 * count stores its detail and calls showLiveTip. That call also needs enableLiveTips to have run
 * and a bound view. When allowed, it adds a bubble to the container above the tab, swaps the tab
 * icon for a round avatar, and schedules both to hide on the shared handler. A tab click, a tap on
 * the bubble, or the scheduled runnables remove them again.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.livehall.entity.LaterLiveCountEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.liveapi.mainpage.LiveRoomObserver;
import com.zaltatro.dorvatia.modul.mainframe.event.CountEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.LaterLiveCountEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveEventDispatcher;
import com.zaltatro.dorvatia.modul.mainframe.helper.PlayTabListener;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.util.UrlUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class FollowTabTipDelegate extends Delegate implements LiveRoomObserver.Listener {

    public static final String TAG = FollowTabTipDelegate.class.getSimpleName();

    private RelativeLayout container;

    /**
     * Shared handler for the delayed hide runnables. The hide methods cancel them here, so a
     * manual hide leaves nothing pending.
     */
    private Handler handler;

    /**
     * Time in ms of the last accepted tip, and its room. A value of 0 means none yet, which
     * disables the matching check in isLiveTipAllowed.
     */
    private long lastShowTime = 0;

    private long lastRoomId = 0;

    private boolean liveTipsAllowed = false;

    /**
     * True only after the bubble was really added to the container. The avatar and click
     * statistics depend on it.
     */
    private boolean tipShowing = false;

    private long tipShowStartTime = 0;

    /**
     * Detail waiting to be shown. Early returns in showLiveTip keep it, so a later enableLiveTips
     * call can try it again.
     */
    private LaterLiveCountEntity.Detail pendingLiveDetail;

    private View tipView;

    /**
     * Achievement data from the tip on screen, used by the click event. It is set back to 0 when
     * the bubble is removed.
     */
    private int achievementType;

    private Long achievementKugouId;

    private Long achievementRoomId;

    private RedPointEventView redPointView;

    private TextView redCountView;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RedPointType {
    }

    /**
     * Counts by source: key 1 is the follow count and key 2 the dynamic count. The badge shows
     * their sum.
     */
    private final SparseArray<Integer> countsByType = new SparseArray<Integer>();

    public FollowTabTipDelegate(Activity activity, Handler handler, RelativeLayout container) {
        super(activity);
        this.handler = handler;
        this.container = container;

        // Registers at construction. showLiveTip removes this listener when it shows a tip, and
        // hideLiveTip pauses it.
        LiveEventDispatcher.getInstance().addListener(this);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            redCountView = (TextView) view.findViewById(R.id.fa_tab_red_count);
            redPointView = (RedPointEventView) view.findViewById(R.id.fa_tab_red_point);
            // The red point follows the same key that refreshRedCount hides when the number badge
            // has a count.
            if (redPointView != null) {
                List<String> categories = new ArrayList<String>();
                categories.add("main_sec_tab_new_msg");
                redPointView.setEventKeys(categories);
            }
        }
    }

    @Override
    public void onRoomResumed() {

    }

    @Override
    public void onRoomPaused() {

    }

    public void enableLiveTips() {
        liveTipsAllowed = true;
        showLiveTip();
    }

    public void onFollowTabClick() {
        // The click is reported before hideLiveTip, because that call sets the achievement fields
        // back to 0.
        if (tipShowing && achievementType > 0) {
            StatisticsEvents.onEvent(activity, "fx_fansrecord_followtabtips_click", String.valueOf(this.achievementType), "", StatisticsEvents.buildUserParams(this.achievementKugouId, this.achievementRoomId));
        }
        hideLiveTip();
        hideHeadAvatar();
    }

    public void onFollowCountChanged(LaterLiveCountEvent event) {
        int count = event.getCount();
        AppLog.debug(TAG, "showFollowCount: " + count);
        EventBus2.getInstance().post(new CountEvent(count));
        // Only a positive count offers a new tip. Count 0 still overwrites slot 1 and refreshes
        // the badge.
        if (count > 0) {
            pendingLiveDetail = event.getDetail();
            showLiveTip();
            HomeStatusTracker.hasFollowLiveCount = true;
        }
        countsByType.put(1, count);
        refreshRedCount();
    }

    public void clearFollowCount() {
        EventBus2.getInstance().post(new CountEvent(0));
        countsByType.put(1, 0);
        refreshRedCount();
        HomeStatusTracker.hasFollowLiveCount = false;
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        // When the user is logged out, the dynamic slot is rewritten through onDynamicCountChanged
        // with an entity built from 0 and null.
        if (!GlobalUser.isLoggedIn()) {
            onDynamicCountChanged(new DynamicsDetailEntity.MessageEntranceEntity(0, null));
        }
    }

    public void onDynamicCountChanged(DynamicsDetailEntity.MessageEntranceEntity entity) {
        if (!FAConstant.isDynamicRedPointEnabled()) {
            return;
        }
        int amount = entity.amount;
        AppLog.debug(TAG, "showDynamicCount: " + amount);
        countsByType.put(2, amount);
        refreshRedCount();
    }

    /**
     * Missing slots add nothing. For example, follow 3 and dynamic 2 give a badge of 5.
     */
    private int sumCounts() {
        int total = 0;
        for (int i = 0; i < countsByType.size(); ++i) {
            Integer value = countsByType.valueAt(i);
            if (value != null) {
                total += value.intValue();
            }
        }
        return total;
    }

    private void refreshRedCount() {
        // Counts are still kept while no view is bound. They are summed at the next refresh that
        // finds a view.
        if (isActivityUnavailable() || redCountView == null) {
            return;
        }
        int count = sumCounts();
        PlayTabListener.updateCountView(redCountView, count);
        // A positive number replaces the plain red point for the same key, so the two indicators
        // are not shown together.
        if (count > 0) {
            HomeStatusTracker.hasRedCount = true;
            RedPointManager.getInstance().hideRedPoint("main_sec_tab_new_msg");
        } else {
            HomeStatusTracker.hasRedCount = false;
        }
    }

    private void showLiveTip() {
        if (view == null || pendingLiveDetail == null || !liveTipsAllowed || isActivityUnavailable() || tipShowing) {
            return;
        }
        // The room and time are recorded there before the nickname check below. A detail with an
        // empty nickname still starts the 60-second window.
        if (!isLiveTipAllowed(pendingLiveDetail.roomId)) {
            return;
        }
        if (TextUtils.isEmpty(pendingLiveDetail.nickName)) {
            return;
        }
        tipView = LayoutInflater.from(getContext()).inflate(R.layout.fx_main_follow_live_tips, null);
        TextView tip = (TextView) tipView.findViewById(R.id.tv_tip);
        String nickName = pendingLiveDetail.nickName;
        String tips = "";
        // Names longer than six characters are cut. "abcdefgh" becomes "abcdef...".
        if (nickName.length() > 6) {
            nickName = nickName.substring(0, 6) + "...";
        }
        // An achievement message takes the place of the name text, and its type and ids are kept
        // for the click event.
        if (pendingLiveDetail.hasAchieveMsg()) {
            tips = pendingLiveDetail.achievement.msg;
            StatisticsEvents.onEvent(this.activity, "fx_fansrecord_followtabtips_show", String.valueOf(pendingLiveDetail.achievement.type), "",
                    StatisticsEvents.buildUserParams(pendingLiveDetail.kugouId, pendingLiveDetail.roomId));
            this.achievementType = pendingLiveDetail.achievement.type;
            this.achievementKugouId = pendingLiveDetail.kugouId;
            this.achievementRoomId = pendingLiveDetail.roomId;
        } else {
            tips = nickName + " 开播啦";
        }
        applyTipBackground(tip);
        tip.setText(tips);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLiveTip();
                hideHeadAvatar();
            }
        });

        // execute showing
        if (LiveEventDispatcher.getInstance().removeListener(this)) {
            if (addTipToContainer(tipView)) {
                tipShowing = true;
                this.tipShowStartTime = System.currentTimeMillis();
            }
        }
        if (tipShowing) {
            AppLog.info(TAG, pendingLiveDetail.nickName + "开播");
            String logoUrl = pendingLiveDetail.userLogo;
            String subLogoUrl = null;
            // When the icon option is on and a show URL exists, types 0 and 1 use a 200x200 image
            // and type 2 uses a .gif URL as given. The user logo then becomes the backup. Other
            // types keep the user logo with no backup.
            if (FAConstant.isLiveTabbarIconShown() && !TextUtils.isEmpty(pendingLiveDetail.showUrl)) {
                if (pendingLiveDetail.showType == 0) {
                    subLogoUrl = logoUrl;
                    logoUrl = ImageUrlHelper.getSizedUrl(pendingLiveDetail.showUrl, "200x200");
                } else if (pendingLiveDetail.showType == 1) {
                    subLogoUrl = logoUrl;
                    logoUrl = ImageUrlHelper.getSizedDynamicUrl(pendingLiveDetail.showUrl, "200x200");
                } else if (pendingLiveDetail.showType == 2 && pendingLiveDetail.showUrl.endsWith(".gif")) {
                    subLogoUrl = logoUrl;
                    logoUrl = pendingLiveDetail.showUrl;
                }
            }
            final String backupPath = subLogoUrl;
            showHeadAvatar(UrlUtil.normalizeUrl(logoUrl), UrlUtil.normalizeUrl(backupPath));

            // The bubble and the avatar hide on separate timers from configuration.
            handler.postDelayed(hideTipRunnable, FAConstant.getLiveTabbarBubbleDuration());
            handler.postDelayed(hideHeadRunnable, FAConstant.getLiveTabbarIconDuration());
        } else {
            LiveEventDispatcher.getInstance().pauseListener(this);
        }

        // Reached whether or not the tip was added, so each detail that gets this far is tried
        // once.
        pendingLiveDetail = null;
    }

    private void applyTipBackground(TextView view) {
        if (view == null) {
            return;
        }
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.fa_center_bottom_arrow_notice_bg);
        if (background == null) {
            return;
        }
        Drawable wrapped = DrawableCompat.wrap(background);
        // Tints the arrow bubble with a 70% black colour resource, and sets 10 dp padding on every
        // side.
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fa_black_70)));
        view.setBackground(wrapped);
        int padding = DisplayUtils.dip2px(getContext(), 10.f);
        view.setPadding(padding, padding, padding, padding);
    }

    private void hideLiveTip() {
        handler.removeCallbacks(hideTipRunnable);
        // Exposure and the listener pause happen only for a tip that was really shown. This keeps
        // repeated hides from reporting twice.
        if (tipShowing) {
            LiveEventDispatcher.getInstance().pauseListener(this);

            reportTipExposure();
        }

        tipShowing = false;
        if (tipView != null && container != null) {
            try {
                // tipView is not cleared, so a later hide calls removeView again. The try block
                // covers that call.
                container.removeView(tipView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            achievementType = 0;
            achievementKugouId = 0L;
            achievementRoomId = 0L;
        }
    }

    private void reportTipExposure() {
        // Duration in ms from the moment the tip was added until it was hidden.
        long duration = System.currentTimeMillis() - tipShowStartTime;
        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_index_followtips_expo", String.valueOf(duration));
    }

    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideLiveTip();
        }
    };

    private void showHeadAvatar(String logoUrl, final String backupLogoUrl) {
        // Any earlier head view is removed first, so the root holds at most one avatar.
        if (tipShowing && !TextUtils.isEmpty(logoUrl) && view != null && view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            View headView = container.findViewById(R.id.fx_tab_follow_head_fl);
            if (headView != null) {
                try {
                    container.removeView(headView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LayoutInflater.from(getContext()).inflate(R.layout.fx_main_follow_head_view, container, true);
            ImageView headLogoIv = (ImageView) container.findViewById(R.id.iv_round_head);
            ImageLoader.with2(getContext())
                    .buildRequest(logoUrl)
                    .defaultImage(R.drawable.fa_default_user_circle)
                    .callback(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object result) {
                            onImageLoaded((Drawable) result);
                        }

                        @Override
                        public void onError(boolean isFinal) {
                            super.onError(isFinal);
                            // A non-final failure retries once with the backup URL. The retry
                            // passes null as its backup, which stops any further retry.
                            if (!isFinal && !TextUtils.isEmpty(backupLogoUrl)) {
                                showHeadAvatar(backupLogoUrl, null);
                            }
                        }

                        public void onImageLoaded(Drawable drawable) {

                        }
                    })
                    .into(headLogoIv);
            // Hides the tab icon and both badges so the avatar stands in their place.
            // hideHeadAvatar sets them back to 1.
            setTabAlpha(0f);
        }
    }

    /**
     * Views that are missing are skipped, so this works with any subset of the four ids.
     */
    private void setTabAlpha(float alpha) {
        if (view == null) {
            return;
        }
        View fxPanel = view.findViewById(R.id.fx_tab_panel);
        if (fxPanel != null) {
            fxPanel.setAlpha(alpha);
        }
        View fxPlaceholder = view.findViewById(R.id.fx_place_holder);
        if (fxPlaceholder != null) {
            fxPlaceholder.setAlpha(alpha);
        }
        View redPoint = view.findViewById(R.id.fa_tab_red_point);
        if (redPoint != null) {
            redPoint.setAlpha(alpha);
        }
        View redCount = view.findViewById(R.id.fa_tab_red_count);
        if (redCount != null) {
            redCount.setAlpha(alpha);
        }
    }

    private Runnable hideHeadRunnable = new Runnable() {
        @Override
        public void run() {
            hideHeadAvatar();
        }
    };

    private void hideHeadAvatar() {
        handler.removeCallbacks(hideHeadRunnable);
        if (view == null || !(view instanceof ViewGroup)) {
            return;
        }
        // Alpha is restored before the head view lookup, so the tab comes back even when no avatar
        // exists.
        setTabAlpha(1f);
        ViewGroup container = (ViewGroup) view;
        View headView = container.findViewById(R.id.fx_tab_follow_head_fl);
        if (headView == null) {
            return;
        }
        try {
            container.removeView(headView);
        } catch (Exception e) {
            AppLog.info(TAG, "removeView fail");
            e.printStackTrace();
        }
    }

    private boolean isLiveTipAllowed(long roomId) {
        // The same room is always rejected. Another room is rejected within 60 s of the last tip:
        // for example, a detail 45 s later gives diff 45000 and logs 45.0s. Accepting a tip
        // records the room and the time.
        if (this.lastRoomId > 0 && roomId == this.lastRoomId) {
            AppLog.info(TAG, "showLiveTipsEnable:same roomId");
            return false;
        }
        long diff = System.currentTimeMillis() - this.lastShowTime;
        if (this.lastShowTime > 0 && diff <= 60 * 1000) {
            AppLog.info(TAG, "showLiveTipsEnable:时间间隔：" + (diff / 1000.0) + "s");
            return false;
        }
        this.lastRoomId = roomId;
        this.lastShowTime = System.currentTimeMillis();

        return true;
    }

    private boolean addTipToContainer(View tipView) {
        if (view == null || container == null) {
            return false;
        }
        int tipWidth = measureView(tipView);

        // Centres the bubble over the tab. For left 300, width 200 and tip width 160, x = 300 +
        // 100 - 80 = 320. The bottom margin is the tab bar height less 4 dp. If either value is
        // not positive, the tip is not added.
        int xCoordinate = view.getLeft() + view.getWidth() / 2 - tipWidth / 2;
        final Resources resources = getContext().getResources();
        final int boundaryMargin = resources.getDimensionPixelOffset(R.dimen.fx_main_tab_bar_height) - DisplayUtils.dip2px(getContext(), 4f);
        if (xCoordinate > 0 && boundaryMargin > 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(xCoordinate, 0, 0, boundaryMargin);
            container.addView(tipView, lp);
            return true;
        }
        return false;
    }

    private int measureView(View view) {
        final Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // AT_MOST with the screen size gives the tip's wrap-content width, capped at the screen
        // width, before it is attached.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);

        return view.getMeasuredWidth();
    }
}

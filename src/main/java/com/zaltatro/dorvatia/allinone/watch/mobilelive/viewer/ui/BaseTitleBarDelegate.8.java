package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.ConfigConstants;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.UserSession;
import com.zaltatro.dorvatia.allinone.common.socket.callback.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.callback.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.CountFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.common.widget.popup.TitlePopupWindow;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper.FansTeamAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomSkinManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.LikeStarState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.network.LikeStarApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlinePair;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.BigBroadCastHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.CeremonyHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardChallengeHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RoomDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarCountUpdateMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.HeadlineFilter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerSkinHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerThemeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerTitleHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourRankTopProtocol;

import java.lang.ref.WeakReference;
import java.util.Random;
import org.json.JSONObject;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.GiftListener {
    protected TextView hourlyTextView;
    protected View headlineView;
    protected TextView guardCountText;
    private View rootView;
    private boolean followBusy;
    private boolean likeStarRequested;
    private RecyclerView.OnScrollListener scrollListener;
    private int scrollDx;
    private int scrollDy;
    private TitleBarStarController starController;
    private TitleBarInfoController infoController;
    private HourRankAreaView hourRankAreaView;
    private TitleBarRankController rankController;
    private HeadlineGiftNotice headlineGiftNotice;
    protected WeekStarTitleEntity weekStarTitle;
    private FansTeamAnimHelper fansGroupAnimHelper;
    private ViewerTitleHelper.Callback viewerTitleCallback;
    private int animatingCount;
    HeadlineEntity currentHeadline;
    private HeadlineEntity pendingHeadline;
    private int headlineState;
    private CardAnimHolder cardHolder;
    private CornerCardHolder bannerHolder;
    private TitlePopupWindow titlePopup;
    protected View contentView2;
    protected View footerView;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView hotNumView;
    private boolean viewsInitialized = false;
    private String titleTag = null;
    private int titleTagType = 0;
    private boolean fansCountShowing = false;
    private long fansCountDuration = 3000L;
    private Runnable fansCountTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.fansCountShowing = false;
            BaseTitleBarDelegate.this.showFansOrIntimacyCount();
        }
    };
    private boolean hourRankRequesting = false;
    private LinkedStack<ViewerMarker> hourRankStack = new LinkedStack<>();
    private final LikeStarState eventHelper = new LikeStarState();
    private Runnable delayedTask;

    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dipToPx(BaseTitleBarDelegate.this.hostContext, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // every item except the first gets a small left gap
            if (parent.getChildLayoutPosition(view) > 0) {
                outRect.left = DisplayUtils.dipToPx(BaseTitleBarDelegate.this.getContext2(), 3.0F);
            }
        }
    }

    public static class FlipAnimation extends Animation {
        private float pivotX;
        private float pivotY;
        private Camera camera;
        private final float fromDegrees;
        private final float toDegrees;
        private View targetView;

        public FlipAnimation(View targetView, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = targetView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            this.pivotY = this.targetView.getHeight() / 2;
            this.pivotX = this.targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = this.fromDegrees;
            float degrees2 = degrees + ((this.toDegrees - degrees) * interpolatedTime);
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera camera = this.camera;
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateX(degrees2);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate delegate) {
            this.ownerRef = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            WeakReference<BaseTitleBarDelegate> weakReference = this.ownerRef;
            BaseTitleBarDelegate result = weakReference != null ? weakReference.get() : null;
            if (result != null) {
                result.requestStarTaskInfo();
            }
        }
    }

    private void refreshLikeStar() {
        if (LikeStarConfig.canShowLikeStar()) {
            LiveRoomInOneStaticCache.markLikeStarChecked();
            queryLikeStarCount();
        }
    }

    private void onLikeStarCountMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }
        if (AppLog.printLog) {
            AppLog.debug("BaseTitleBarDelegate", "handleLikeStarCountUpdate msg: " + msg);
        }
        try {
            LikeStarCountUpdateMsg bean = (LikeStarCountUpdateMsg) JsonUtil.parse(msg, LikeStarCountUpdateMsg.class);
            if (bean != null && bean.getContent() != null) {
                LikeStarCountUpdateMsg.Content content = bean.getContent();
                if (content.getStarKid() != LiveRoomStateHelper.getRoomId()) {
                    return;
                }
                saveLikeCount(content.getCount());
                markLikeCountRead();
                updateLikeStarDisplay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryLikeStarCount() {
        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }
        new LikeStarApi().queryLikes(LiveRoomInOneStaticCache.getKugouId2(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (BaseTitleBarDelegate.this.isDetached() || BaseTitleBarDelegate.this.isActivityUnavailable() || TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    long likeCount = jo.optLong("likeCount");
                    BaseTitleBarDelegate.this.saveLikeCount(likeCount);
                    BaseTitleBarDelegate.this.markLikeCountRead();
                    BaseTitleBarDelegate.this.updateLikeStarDisplay();
                    if (AppLog.printLog) {
                        AppLog.debug("BaseTitleBarDelegate", "queryRoomLikeStarCount likeCount=" + likeCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg2) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void updateLikeStarDisplay() {
        if (this.hotNumView == null) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isLikeCountEnabled()) {
            return;
        }
        if (isLikeCountPending() || isLikeStarVisible()) {
            setLikeCountPending(false);
            switch2ShowLikeCount();
        }
    }

    private void showLikeCount(long likeCount) {
        if (this.hotNumView == null) {
            return;
        }
        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }
        long count = likeCount;
        if (count < 0) {
            count = 0;
        }
        this.hotNumView.setText(NumberFormatter.formatCountWithYi(count));
        setLikeStarText("", null);
    }

    protected void updateHotNum(long hotNum, boolean switchToLive) {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateHotNum: hotNum=" + hotNum + " ,isOffLine=" + switchToLive);
        Drawable drawable = null;
        long p = hotNum;
        if (!switchToLive && LiveRoomInOneStaticCache.isHotNumVisible()) {
            setHotNumOverridden(false);
            if (isLikeStarVisible() || this.fansCountShowing) {
                return;
            }
            if (this.hotNumView == null) {
                return;
            }
            if (LiveRoomInOneStaticCache.isHotNumHidden()) {
                this.hotNumView.setText("");
            } else {
                this.hotNumView.setText(CountFormatUtils.formatCountShort(p));
            }
            if (isSpecialRoom()) {
                drawable = getResources2().getDrawable(R.drawable.fa_title_bar_hot_pk);
                if (ViewerThemeHelper.useLightIcon() || ViewerSkinHelper.useLightIcon()) {
                    drawable = getResources2().getDrawable(R.drawable.fa_title_bar_hot_default);
                }
            } else {
                drawable = LiveRoomSkinManager.getInstance().isCustomSkin() ? getResources2().getDrawable(R.drawable.fa_title_bar_hot_alt) : getResources2().getDrawable(R.drawable.fa_title_bar_hot_default);
            }
            setLikeStarText("", drawable);
        }
    }

    private void setLikeStarText(String text, Drawable drawable) {
        if (LiveRoomInOneStaticCache.isHotNumHidden()) {
            this.hourlyTextView.setText("");
            return;
        }
        if (drawable != null) {
            this.hourlyTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.hourlyTextView.setCompoundDrawablePadding(DisplayUtils.dipToPx(getContext2(), 1.5f));
        } else {
            this.hourlyTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        this.hourlyTextView.setText(text);
    }

    protected boolean isSpecialRoom() {
        return LiveRoomInOneStaticCache.isPkBoardShown() && LiveRoomInOneStaticCache.isRoomPkMode() || LiveRoomInOneStaticCache.isRoomPkMode() && !LiveRoomInOneStaticCache.isRoomPkAnchor();
    }

    private void saveLikeCount(long count) {
        LiveRoomInOneStaticCache.setLikeCount(count);
    }

    private void markLikeCountRead() {
        LiveRoomInOneStaticCache.setLikeCountDirty(true);
    }

    private void pauseFansTeamAnim() {
        FansTeamAnimHelper animHelper = this.fansGroupAnimHelper;
        if (animHelper != null) {
            animHelper.pause();
        }
    }

    private void resumeFansTeamAnim() {
        FansTeamAnimHelper animHelper = this.fansGroupAnimHelper;
        if (animHelper != null) {
            animHelper.resume();
        }
    }

    private void setLikeStarVisible(boolean visible) {
        this.eventHelper.enabled = visible;
    }

    private boolean isLikeStarVisible() {
        if (AppLog.printLog) {
            AppLog.debug("BaseTitleBarDelegate", "isLikeCountShowing : " + this.eventHelper.enabled);
        }
        return this.eventHelper.enabled;
    }

    private void setLikeCountPending(boolean pending) {
        this.eventHelper.visible = pending;
    }

    private boolean isLikeCountPending() {
        return this.eventHelper.visible;
    }

    private void setHotNumOverridden(boolean overridden) {
        this.eventHelper.hotNumOverridden = overridden;
    }

    private boolean isHotNumOverridden() {
        return this.eventHelper.hotNumOverridden;
    }

    private void onRoomStatusMessage(String msg) {
        if (!ConfigConstants.isRoomStatusMsgEnabled()) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            try {
                LiveRoomInOneStaticCache.setRoomStatus(new JSONObject(msg).getJSONObject("content")
                        .optInt(""));
                refreshRoomInfo(LiveRoomInOneStaticCache.getRoomId3(), false, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Spreads the hour-rank requests over a random delay; users whose id ends in 0 are served first.
    private void postHourRankRequestDelayed(String msg) {
        Random random = new Random();
        long kugouId = UserSession.getKugouId();
        int delay = kugouId > 0L && kugouId % 10L == 0L ? random.nextInt(10001) : random.nextInt(50000) + 10001;
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(8, msg), delay);
        }
    }

    private void requestHourRankTop(String msg) {
        if (isActivityUnavailable()) {
            return;
        }
        new HourRankTopProtocol(getHostActivity(), KumaoHelper.getPlatform())
                .request(msg, getLayoutId(), new NetworkCallbacks.EntityCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleResult((HourRankTopInfoEntity) entity);
            }

            public void handleResult(HourRankTopInfoEntity entity) {
                if (BaseTitleBarDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (entity == null) {
                    BaseTitleBarDelegate.this.hideHourRankArea();
                    return;
                }
                BaseTitleBarDelegate.this.hourRankStack.push(entity);
                BaseTitleBarDelegate.this.showCachedHourRank();
            }

            @Override
            public void onNetworkError() {
                if (BaseTitleBarDelegate.this.isActivityUnavailable()) {
                    return;
                }
                BaseTitleBarDelegate.this.hourRankRequesting = false;
                BaseTitleBarDelegate.this.hideHourRankArea();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (BaseTitleBarDelegate.this.isActivityUnavailable()) {
                    return;
                }
                BaseTitleBarDelegate.this.hourRankRequesting = false;
                BaseTitleBarDelegate.this.hideHourRankArea();
            }
        });
    }

    private HeadlineEntity parseHeadlineEntity(String strMsg) {
        Class<?> cls;
        try {
            JSONObject jObject = new JSONObject(strMsg);
            String type = jObject.getString("type");
            AppLog.debug("BaseTitleBarDelegate", "parseHeadlineData: " + type);
            if ("GiftsHint".equals(type)) {
                cls = GiftsHintEntity.class;
            } else if ("BigBroadCastHint".equals(type) || "LovetripHint".equals(type) || "NewYearHint".equals(type)) {
                cls = BigBroadCastHintEntity.class;
            } else if ("AlbumGiftsHint".equals(type)) {
                cls = AlbumGiftsHintEntity.class;
            } else if ("GuardHint".equals(type)) {
                cls = GuardHintEntity.class;
            } else if ("StarTeam".equals(type)) {
                cls = StarTeamEntity.class;
            } else if ("StarSongHint".equals(type)) {
                cls = StarSongHintEntity.class;
            } else if ("AlbumWeekHint".equals(type)) {
                cls = AlbumWeekHintEntity.class;
            } else if ("GiftComboHintV2".equals(type) || "GiftComboHintSuperV2".equals(type)) {
                cls = ComboGiftsHintEntity.class;
            } else if ("CeremonyHint".equals(type)) {
                cls = CeremonyHintEntity.class;
            } else if ("OrderSongHint".equals(type)) {
                cls = OrderSongHintEntity.class;
            } else if ("SixStarHint".equals(type)) {
                cls = SixStarHIntEntity.class;
            } else if ("RoomDanceHint".equals(type)) {
                cls = RoomDanceHintEntity.class;
            } else if ("RewardDanceHint".equals(type)) {
                cls = RewardDanceHintEntity.class;
            } else if ("RewardChallengeHint".equals(type)) {
                cls = RewardChallengeHintEntity.class;
            } else {
                cls = "RacingCarHint".equals(type) ? RacingCarHint.class : null;
            }
            if (cls != null) {
                AppLog.debug("BaseTitleBarDelegate", "parseHeadlineData content=" + jObject.toString());
                HeadlineEntity result = (HeadlineEntity) JsonUtil.parse(jObject.toString(), cls);
                if (cls == BigBroadCastHintEntity.class) {
                    BigBroadCastHintEntity bigBroadcast = (BigBroadCastHintEntity) result;
                    if (bigBroadcast.mobileConfig == null) {
                        bigBroadcast.mobileConfig = new BigBroadCastHintEntity.Config();
                    }
                    bigBroadcast.mobileConfig.startColor = ColorUtils2.parseColorOrDefault(isArLiveRoom() ? "" : ResourceImageHelper.pickKumaoText(bigBroadcast.mobileConfig.leftColor, ""), -55684);
                    bigBroadcast.mobileConfig.endColor = ColorUtils2.parseColorOrDefault(isArLiveRoom() ? "" : ResourceImageHelper.pickKumaoText(bigBroadcast.mobileConfig.rightColor, ""), -10087681);
                }
                // headlines older than three minutes are dropped
                if (result.addTime + 180 < (System.currentTimeMillis() / 1000) + 10 || (!isArLiveRoom() && result.istop != 1)) {
                    return null;
                }
                if (isArLiveRoom() && result.isArLiveTop != 1) {
                    return null;
                }
                long currentTime = System.currentTimeMillis() / 1000;
                result.addTime = Math.min(result.addTime, currentTime);
                result.starAvatar = result.starAvatar.replace("_45x45.jpg", "");
                result.userAvatar = result.userAvatar.replace("_45x45.jpg", "");
                return result;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private void enqueueHeadline(HeadlineEntity headline) {
        if (headline == null) {
            return;
        }
        HeadlineEntity headlineEntity = this.currentHeadline;
        if (headlineEntity == null || headlineEntity.coin < headline.coin) {
            HeadlineEntity headlineEntity2 = this.pendingHeadline;
            if (headlineEntity2 == null || headline.coin > headlineEntity2.coin) {
                this.pendingHeadline = headline;
            }
            if (this.animatingCount != 0) {
                this.handler.sendEmptyMessageDelayed(1, 300L);
            } else {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    private void showHeadline(HeadlineEntity headline) {
        boolean compact = false;
        if (headline == null || this.cardHolder == null || this.bannerHolder == null) {
            return;
        }
        if (headline.roomId == LiveRoomState.getRoomId6() || MobileLiveStaticCache.getRoomIdString().equals(String.valueOf(headline.roomId)) || LiveRoomInOneStaticCache.getRoomId3() == headline.roomId) {
            if (HeadlineFilter.accept(headline)) {
                HeadlinePair event = new HeadlinePair(this.currentHeadline, headline);
                EventBus2.getInstance().post(event);
            }
        }
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        if (this.headlineState != 0) {
            compact = true;
        }
        switch (this.headlineState) {
            case 0:
                bindHeadline(this.cardHolder, headline, compact);
                showCardPanel();
                return;
            case 1:
                bindHeadline(this.cardHolder, headline, compact);
                showBannerPanel();
                return;
            case 2:
                bindHeadline(this.cardHolder, headline, compact);
                hideBannerPanel();
                return;
            default:
                return;
        }
    }

    private void startHeadlineAnim() {
        this.headlineState = 0;
        this.bannerHolder.scaleOutAnimator.start();
    }

    private void restartHeadlineAnim() {
        this.bannerHolder.scaleOutAnimator.start();
    }

    private void resetHeadlineView() {
        CornerCardHolder cornerCardHolder = this.bannerHolder;
        if (cornerCardHolder != null && cornerCardHolder.rootView != null) {
            this.bannerHolder.rootView.setVisibility(0);
            this.bannerHolder.rootView.setTranslationX(0.0f);
        }
    }

    public String formatLikeCount(long count) {
        String result;
        if (count < 0L) {
            result = "0";
        } else if (count < 100000L && count >= 0L) {
            result = String.valueOf(count);
        } else if (count < 100000000L) {
            String value = String.valueOf(floorToOneDecimal(count / 10000.0d));
            result = (value.endsWith(".0") ? value.substring(0, value.length() - 2) : value) + "";
        } else {
            String value = String.valueOf(floorToOneDecimal(count / 1.0E8d));
            result = (value.endsWith(".0") ? value.substring(0, value.length() - 2) : value) + "";
        }
        return result;
    }

    public static String formatHotNum(long num) {
        String result;
        if (num < 0) {
            result = "0";
        } else if (num >= 10000 || num < 0) {
            if (num < 100000000) {
                result = String.valueOf(floorToOneDecimal(num / 10000.0d));
                if (result.endsWith(".0")) {
                    result = result.substring(0, result.length() - 2);
                }
                result = result + "";
            } else {
                result = String.valueOf(floorToOneDecimal(num / 1.0E8d));
                if (result.endsWith(".0")) {
                    result = result.substring(0, result.length() - 2);
                }
                result = result + "";
            }
        } else {
            result = String.valueOf(num);
        }
        return result;
    }

    public static double floorToOneDecimal(double value) {
        return Math.floor(value * 10.0d) / 10.0d;
    }

    public String fillSizePlaceholder(String url, int size) {
        if (url != null && url.contains("{size}") && size > 0) {
            url = url.replace("{size}", String.valueOf(size));
        }
        return url;
    }
}

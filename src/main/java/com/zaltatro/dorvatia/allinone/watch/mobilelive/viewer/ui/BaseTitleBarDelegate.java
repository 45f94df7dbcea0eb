package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.view.PatImageView;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RateRequest;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.group.FansGroupAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftShowTypeResolver;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardEntranceView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.MakeVideoCoverClipFirstFrameTask;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.LikeStarState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetCeremonyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CarGiftGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.KucyBoardcastAchievementEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;
import com.zaltatro.dorvatia.allinone.watch.startask.entity.NewStarTaskEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.message.BasicHeader;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TitleBarRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import java.util.Random;
import android.content.Context;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.TiTleHorizontalLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.strong.StrongAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.weak.IntimacyWeakAnimView;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabCallbackRegistry;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event.KucySparkEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StringValueEvent;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;
import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ReportHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.statistics.KucyStatistics;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.Log;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomHeadlineRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySparkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucySparkApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NotMoneyHeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CenteredImageSpan;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.GoldenMelodyRank;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.GoldenMelodyRankApi;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourRankingRequest;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.WeekStarTitleRequest;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.entity.SocketRankList;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarHotNumSocketEntity;
import org.json.JSONException;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.popup.TitlePopupWindow;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper.FansTeamAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomSkinManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.network.LikeStarApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlinePair;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.BigBroadCastHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.CeremonyHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardChallengeHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RoomDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarCountUpdateMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.HeadlineFilter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerSkinHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerThemeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerTitleHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourRankTopRequest;
import android.os.Build;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardHintEntity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.OrderSongTextHelper;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import com.zaltatro.dorvatia.allinone.browser.h5.entity.CodedPayload;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.HotCountProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.FollowRemindEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.OcRankListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RefreshHourRankEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.AnchorLevelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BeanOrGuardOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EventHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KeyValueEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LikeShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event.LikeStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcRankBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity.OcRankItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity.OcRankWrapDataEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.FollowClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.StarCardClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.protocol.OcRankProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.adapter.TitleBarRankAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.adapter.TitleBarRankPresenter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FollowRemindMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelperQueue;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelperTask;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.protocol.StarlightRankProtocol;
import android.view.ViewPropertyAnimator;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.entity.DynamicEntranceEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper.ShortVideoTabConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper.ShortVideoTabHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.router.FABundleConstant;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;
import java.util.Map;
import org.json.JSONArray;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomRateRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomTabEvent;
import androidx.core.content.ContextCompat;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeAutoRenewEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveRoomTipProtocol;
import com.zaltatro.dorvatia.allinone.watch.effect.anim.ViewAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerLogHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourStarTagEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourStarTagRequest;
import android.content.res.Resources;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarValue;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, ViewerAdView.ViewerAdListener, HeadlineGiftNotice.OnHideListener, MakeVideoCoverClipFirstFrameTask.GiftListener, HourRankAreaView.Listener {


    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int spacing = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.activity, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // The first item gets no left offset, so the 3 dp gap appears only between items.
            if (position > 0) {
                outRect.left = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.getContext(), 3.0F);
            }
        }
    }

    public static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;
        private View targetView;

        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = view;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The center is read when the animation is initialized, so the view must already be
            // laid out. Otherwise the pivot is 0,0. Integer division floors odd sizes: a height of
            // 41 gives 20.
            this.centerY = targetView.getHeight() / 2;
            this.centerX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            // The angle moves linearly across the range. Example: from 0 to 90 at interpolatedTime
            // 0.5 gives 45 degrees.
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            // save and restore keep each frame's rotation from adding to the one before; the
            // Camera only supplies the rotation for this frame.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving to the origin before the rotation and back after it makes the view flip
            // around its own horizontal center line instead of its top edge.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * The delegate is held only weakly, so a posted runnable does not keep a closed room's
     * delegate alive. If the delegate has been collected, nothing happens.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> delegate;

        public WeakDelegateRunnable(BaseTitleBarDelegate delegate) {
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            if (delegate != null) {
                BaseTitleBarDelegate p = delegate.get();
                if (p != null) {
                    p.refreshStarTask();
                }
            }
        }
    }

    public static int panelCount;
    private static String sFirstShowSparkTipsKey = "kucy_first_show_can_send_spark_tips";
    protected TextView nicknameText;
    protected TextView subTitleText;
    protected View followButton;
    protected View followedIcon;
    protected View closeButton;
    protected TextView hourRankText;
    protected View weekStarEntry;
    protected View weekStarDivider;
    protected TextView weekStarText;
    protected View rankEntry;
    protected View hourRankEntry;
    protected View topInfoContainer;
    protected View topInfoDivider;
    protected TextView starLevelText;
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected TextView starTaskText;
    protected FxCornerTextView cornerTextView;
    protected RelativeLayout headerLayout;
    protected RelativeLayout avatarLayout;
    protected ImageView liveStateIcon;
    protected RecyclerView recyclerView;
    protected TitleBarAdapter titleBarAdapter;
    protected boolean viewsInitialized;
    private View rootView;
    private int titleBarHeight;
    private FlipAnimation flipAnimation;
    private boolean followRequesting;
    private boolean themeLocked;
    private boolean entryHidden;
    private boolean rankHidden;
    private RecyclerView.OnScrollListener scrollListener;
    private int scrollOffset;
    private int scrollRange;
    private HourRankTopView hourRankTopView;
    private HourRankAreaView hourRankAreaView;
    private ViewerAdView viewerAdView;
    private FansTeamView ceremonyAnimView;
    private HeadlineGiftNotice headlineGiftNotice;
    private LiveTipView carGiftAnimView;
    private KucyAchievementBanner achievementView;
    private MarinesOpenView marinesOpenView;
    protected RelativeLayout contentLayout;
    protected View headlineBannerView;
    protected WeekStarTitleEntity weekStarTitle;
    protected View followView;
    protected View floatingPanel;
    protected View carouselEntranceView;
    protected View sideEntryView;
    private IntimacyAnimManager fansTeamAnim;
    private FansGroupAnimHelper fansGroupAnimHelper;
    private View fansEntryView;
    private View guardEntryView;
    private Dialog rankDialog;
    private ImageView hourRankIcon;
    private HourRankingInfo hourRankingInfo;
    private boolean hourRankingShown;
    private View anchorView;
    private View anchorContainer;
    protected PatImageView avatarImage;
    private AnimationDrawable headlineFlashAnimation;
    private ViewGroup originalParent;
    private RelativeLayout.LayoutParams layoutParams;
    private ViewGroup.LayoutParams originalParams;
    private int retryCount;
    private RateRequest rateRequest;
    private RateRequest.RateInfo rateInfo;
    private int selectedRating;
    private View popupAnchorView;
    private PopupBuilder tipPopup;
    private PopupBuilder sparkTipPopup;
    private boolean sparkTipShown;
    Dialog currentDialog;
    /** The content view of the headline dialog in currentDialog, built by HeadlineClickListener. */
    View headlineDialogView;
    View hostView;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    private HeadlineGiftNotice giftAnimView;
    private boolean topInfoPlaying;
    private ImageView followIcon;
    private RelativeLayout bottomLayout;
    private KucyMarinesBanner loveRainAnim;
    private ImageView closeIcon;
    private boolean headlineEnabled;
    private RecyclerView.ItemDecoration itemDecoration;
    private RelativeLayout headlineLayout;
    private ScrollInterceptorManager.Callback scrollCallback;
    private int runningHeadlineAnims;
    HeadlineEntity currentHeadline;
    private HeadlineEntity pendingHeadline;
    private int headlineStyle;
    private HeadlineViewHolder headlineHolder;
    private HeadlineViewHolder nextHeadlineHolder;
    private HeadlineBannerHolder headlineBannerHolder;
    private PopupBuilder mainPopup;
    TextView headlineCountdownText;
    private ImageView headlineFlashImage;
    protected View titleBarView;
    protected View avatarContainer;
    protected MarqueeTextView marqueeText;
    protected TextView liveTimeText;
    protected TextView audienceCountText;
    protected TextView starIdText;
    protected View moreButton;
    protected View shareButton;
    protected boolean isFollowed;
    protected TextView fansText;
    protected TextView hotText;
    protected AnimationRelactiveLayout animationLayout;
    protected View contributionEntry;
    protected View guardEntry;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView contributionText;
    protected TextView guardCountText;
    private boolean detached = false;
    boolean pendingTopInfo = false;
    private boolean topInfoAnimating = false;
    private int topInfoType = 0;
    protected boolean hasWeekStar = false;
    private String lastTipsKey = null;
    private int tipsCount = 0;
    private boolean tipsShowing = false;
    private long tipsDuration = 3000L;
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before checkPendingTips, so that call can show the next queued
            // tip.
            BaseTitleBarDelegate.this.tipsShowing = false;
            BaseTitleBarDelegate.this.checkPendingTips();
        }
    };
    private boolean starTaskRequested = false;
    private LinkedStack<ViewerMarker> topInfoQueue = new LinkedStack<>();
    private List<View> animatingViews = new ArrayList<>();
    boolean headlineGuideShown = false;
    private final LikeStarState likeStarState = new LikeStarState();

    // 1: show the pending headline, 3: headline countdown tick, 4/5: flash effect, 9: next queued top-info item
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Each message does one step and reschedules itself or a follow-up, so all headline
            // and top-info timing runs on the main looper without extra threads or locks.
            switch (message.what) {
                case 1: {
                    // Dropping queued copies first means several show requests sent close together
                    // lead to a single bind.
                    removeMessages(1);
                    // While any headline animation is still running the bind is retried every 300
                    // ms, so a new headline never replaces one that is mid-animation.
                    if (BaseTitleBarDelegate.this.runningHeadlineAnims != 0) {
                        sendEmptyMessageDelayed(1, 300L);
                        break;
                    }
                    // The bind reads pendingHeadline, so this must run before the field is cleared
                    // below.
                    BaseTitleBarDelegate.this.showHeadline(BaseTitleBarDelegate.this.pendingHeadline);
                    removeMessages(3);
                    // This message is only queued, so it is handled after this case returns, when
                    // currentHeadline already holds the new entity.
                    sendEmptyMessage(3);
                    BaseTitleBarDelegate.this.currentHeadline = BaseTitleBarDelegate.this.pendingHeadline;
                    BaseTitleBarDelegate.this.pendingHeadline = null;
                    break;
                }
                case 2:
                    BaseTitleBarDelegate.this.collapseBanner();
                    break;
                case 3: {
                    // A headline stays for 180s; the banner collapses 10s after it was added
                    long remaining;
                    long collapseRemaining;
                    if (BaseTitleBarDelegate.this.currentHeadline != null) {
                        // addTime is in seconds, so the clock is divided by 1000. Example: addTime
                        // 1000 and now 1050 give remaining 130 and collapseRemaining -40, which is
                        // clamped to 0.
                        remaining = BaseTitleBarDelegate.this.currentHeadline.addTime + 180L - System.currentTimeMillis() / 1000L;
                        collapseRemaining = BaseTitleBarDelegate.this.currentHeadline.addTime + 10L - System.currentTimeMillis() / 1000L;
                    } else {
                        remaining = 0L;
                        collapseRemaining = 0L;
                    }
                    if (remaining < 0L) {
                        remaining = 0L;
                    }
                    if (collapseRemaining < 0L) {
                        collapseRemaining = 0L;
                    }
                    // Only styles 1 and 2 have a countdown view; any other style updates no text.
                    if (BaseTitleBarDelegate.this.headlineStyle == 1) {
                        BaseTitleBarDelegate.this.headlineHolder.countdownText.setText(remaining + "s");
                    } else if (BaseTitleBarDelegate.this.headlineStyle == 2) {
                        if (BaseTitleBarDelegate.this.headlineBannerHolder.occupyMode) {
                            BaseTitleBarDelegate.this.headlineBannerHolder.countdownText.setText("\u5360\u9886\u5934\u6761" + remaining + "s");
                        } else if (BaseTitleBarDelegate.this.headlineBannerHolder.compactMode) {
                            BaseTitleBarDelegate.this.headlineBannerHolder.countdownText.setText(remaining + "s");
                        } else {
                            BaseTitleBarDelegate.this.headlineBannerHolder.countdownText.setText("\u5360\u9886\u5934\u6761" + remaining + "s");
                        }
                    }
                    if (BaseTitleBarDelegate.this.headlineCountdownText != null) {
                        // The tag of headlineCountdownText must be a HeadlineEntity; any other tag
                        // makes this cast throw. Once the time is used up the text becomes empty
                        // instead of showing a zero or negative count.
                        long left = ((HeadlineEntity) BaseTitleBarDelegate.this.headlineCountdownText.getTag()).addTime + 180L
                                - System.currentTimeMillis() / 1000L;
                        BaseTitleBarDelegate.this.headlineCountdownText.setText(left > 0L ? "\u5269\u4f59" + left + "s" : "");
                    }
                    if (remaining > 0L) {
                        // The next tick is queued before the collapse check, so the countdown
                        // keeps running even after the banner folds or shrinks.
                        sendEmptyMessageDelayed(3, 1000L);
                        // Once the 10 s window has passed, this runs on every later tick until the
                        // headline expires, so fold and shrink must be safe to call repeatedly.
                        if (collapseRemaining <= 0L && BaseTitleBarDelegate.this.headlineStyle == 2
                                && BaseTitleBarDelegate.this.headlineBannerView != null) {
                            // Multi-live rooms fold the banner; all other rooms shrink it.
                            if (LiveRoomInOneStaticCache.isMultiLiveMode()) {
                                BaseTitleBarDelegate.this.foldHeadlineBanner();
                                break;
                            }
                            BaseTitleBarDelegate.this.shrinkHeadlineBanner();
                        }
                        break;
                    }
                    // The headline is cleared before onHeadlineExpired runs, so that callback
                    // already sees no current headline.
                    BaseTitleBarDelegate.this.currentHeadline = null;
                    BaseTitleBarDelegate.this.onHeadlineExpired();
                    removeMessages(3);
                    break;
                }
                case 4: {
                    if (BaseTitleBarDelegate.this.headlineFlashImage != null) {
                        // The flash drawable is looked up only once. Later flashes reuse it and
                        // restart it as a one-shot animation.
                        if (BaseTitleBarDelegate.this.headlineFlashAnimation == null) {
                            BaseTitleBarDelegate.this.headlineFlashImage.setBackgroundResource(ResourceIds.drawable.headline_flash_anim);
                            BaseTitleBarDelegate.this.headlineFlashAnimation =
                                    (AnimationDrawable) BaseTitleBarDelegate.this.headlineFlashImage.getDrawable();
                            BaseTitleBarDelegate.this.headlineFlashAnimation.setOneShot(true);
                        }
                        BaseTitleBarDelegate.this.headlineFlashImage.setVisibility(View.VISIBLE);
                        BaseTitleBarDelegate.this.headlineFlashAnimation.start();
                    }
                    // The flash image is hidden 400 ms later by message 5, even when there is no
                    // image to flash.
                    sendEmptyMessageDelayed(5, 400L);
                    break;
                }
                case 5:
                    if (BaseTitleBarDelegate.this.headlineFlashImage != null) {
                        BaseTitleBarDelegate.this.headlineFlashImage.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    BaseTitleBarDelegate.this.refreshTitleBar();
                    break;
                case 7:
                    // Messages whose object is not a HeadlineEntity, including a null object, are
                    // ignored.
                    if (message.obj != null && message.obj instanceof HeadlineEntity) {
                        BaseTitleBarDelegate.this.showHeadline((HeadlineEntity) message.obj);
                    }
                    break;
                case 8:
                    if (message.obj instanceof String) {
                        BaseTitleBarDelegate.this.requestHourRankTop((String) message.obj);
                    }
                    break;
                case 9: {
                    // Only one queued item is shown per message. An item of a type not listed
                    // below is taken off the queue and dropped without being shown.
                    if (BaseTitleBarDelegate.this.cardQueue.hasItems()) {
                        ViewerMarker item = BaseTitleBarDelegate.this.cardQueue.pop();
                        if (item instanceof HourRankTopInfoEntity) {
                            BaseTitleBarDelegate.this.showHourRank((HourRankTopInfoEntity) item);
                            break;
                        }
                        if (item instanceof AllSetGiftAnimEntity) {
                            BaseTitleBarDelegate.this.showGiftAnim((AllSetGiftAnimEntity) item);
                            break;
                        }
                        if (item instanceof AllSetCeremonyGiftEntity) {
                            BaseTitleBarDelegate.this.showCeremonyAnim((AllSetCeremonyGiftEntity) item);
                            break;
                        }
                        if (item instanceof CarGiftGiftAnimEntity) {
                            BaseTitleBarDelegate.this.showCarGiftAnim((CarGiftGiftAnimEntity) item);
                            break;
                        }
                        if (item instanceof KucyBoardcastAchievementEntity) {
                            BaseTitleBarDelegate.this.showAchievement((KucyBoardcastAchievementEntity) item);
                            break;
                        }
                        if (item instanceof KucyMarinesOpenMsg.Content) {
                            BaseTitleBarDelegate.this.showMarinesOpen((KucyMarinesOpenMsg.Content) item);
                        }
                        break;
                    }
                    // An empty queue ends the playing state, so the next arriving item has to
                    // start playback again.
                    BaseTitleBarDelegate.this.isLikeAnimating = false;
                    break;
                }
                default:
                    break;
            }
        }
    };
    private Runnable dismissTipPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // The reference is cleared after dismissal so a later tip builds a new popup.
            if (BaseTitleBarDelegate.this.tipPopup != null) {
                BaseTitleBarDelegate.this.tipPopup.dismiss();
                BaseTitleBarDelegate.this.tipPopup = null;
            }
        }
    };
    private Runnable dismissSparkTipRunnable = new Runnable() {
        @Override
        public void run() {
            // The spark tip reference is kept; it is only dismissed while it is showing.
            if (BaseTitleBarDelegate.this.sparkTipPopup != null && BaseTitleBarDelegate.this.sparkTipPopup.isShowing()) {
                BaseTitleBarDelegate.this.sparkTipPopup.dismiss();
            }
        }
    };
    private TitleBarAdapter.OnItemClickListener titleBarItemClickListener = new TitleBarAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicks are ignored unless the list is visible and has an adapter.
            if (BaseTitleBarDelegate.this.recyclerView.getVisibility() == View.VISIBLE
                    && BaseTitleBarDelegate.this.titleBarAdapter != null) {
                if (LiveRoomInOneStaticCache.isMultiLiveMode()) {
                    // In multi-live mode the click is dropped only when the throttle refuses it
                    // and the guest is also restricted. Either condition alone still lets the
                    // click through.
                    if (!ClickThrottle.isAllowed() && LiveRoomInOneStaticCache.isGuestRestricted()) {
                        return;
                    }
                    BaseTitleBarDelegate.this.sendMessage(createMessage(11017));
                } else {
                    BaseTitleBarDelegate.this.showContributionDialog();
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.activity,
                            FAStatisticsKey.fx_liveroom_contribution_entrance_click.getKey(), null, null,
                            BlpkReporter.INSTANCE.buildFullParams());
                }
                // The click event is logged for both room modes, but not when the click was
                // dropped above.
                if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(),
                            "fx3_full_liveroom_viewer_head_click", null, null, BlpkReporter.INSTANCE.buildFullParams());
                } else {
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(),
                            "fx3_mobile_live_viewer_click", null, null, BlpkReporter.INSTANCE.buildFullParams());
                }
            }
        }
    };
    int rotateCount = 0;
    final Runnable topInfoTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.onTopInfoTimeout();
        }
    };
    final Runnable showTopInfoRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.showNextCard();
        }
    };
    final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter is raised before the request, so the request sees the number of retries
            // including this one.
            BaseTitleBarDelegate.this.retryCount++;
            BaseTitleBarDelegate.this.requestTitleBarInfo();
        }
    };
    final Runnable topInfoAnimEndRunnable = new Runnable() {
        @Override
        public void run() {
            // The animating flag is cleared first so that showNextTopInfo can start the pending
            // item.
            BaseTitleBarDelegate.this.topInfoAnimating = false;
            if (BaseTitleBarDelegate.this.pendingTopInfo) {
                BaseTitleBarDelegate.this.pendingTopInfo = false;
                BaseTitleBarDelegate.this.showNextCard();
            }
            // A 20 s timeout is armed after every top-info animation ends. It leads to
            // onTopInfoTimeout unless it is removed first.
            BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.topInfoTimeoutRunnable, 20000L);
            if (BaseTitleBarDelegate.this.topInfoContainer != null) {
                // A color of 0 is fully transparent, which clears the background used during the
                // animation.
                BaseTitleBarDelegate.this.topInfoContainer.setBackgroundColor(0);
            }
        }
    };
    String grabHeadlineText = "\u53bb\u62a2\u5934\u6761";
    private View.OnClickListener headlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only views tagged with a HeadlineEntity react to clicks.
            if (view.getTag() instanceof HeadlineEntity) {
                BaseTitleBarDelegate.this.enterHeadlineRoom((HeadlineEntity) view.getTag());
            }
        }
    };
    int topInfoIndex = 0;
    private List<Animator> showAnimators = new ArrayList<>();
    private List<Animator> hideAnimators = new ArrayList<>();
    protected final GuardEntranceView guardPanel;
    protected TitleBarBinder titleBar;
    private int panelHeight;
    private int panelMargin;
    private Runnable deferredRunnable;
    private LiveRoomDelegate liveRoomDelegate;

    public BaseTitleBarDelegate(Activity activity, LiveRoomHost host, LiveRoomDelegate liveRoomDelegate) {
        super(activity, host);
        guardPanel = new GuardEntranceView(activity, host, false);
        titleBar = new TitleBarBinder(activity, host);
        panelHeight = DisplayUtils.dpToPx(activity, 20.0F);
        panelMargin = DisplayUtils.dpToPx(activity, 10.0F);
        // The star-task refresh is posted through a weak wrapper so pending posts do not keep this
        // delegate alive.
        deferredRunnable = new WeakDelegateRunnable(this);
        this.liveRoomDelegate = liveRoomDelegate;
        // panelCount is static, so every new delegate overwrites it for all instances with 20 dp
        // converted to pixels on this device.
        panelCount = DisplayUtils.dpToPx(getContext(), 20.0F);
    }

    /**
     * Official, game and channel rooms never request star-task data; they only log and return.
     */
    protected void refreshStarTask() {
        if (!LiveRoomInOneStaticCache.isOfficialRoom()
                && !LiveRoomInOneStaticCache.isGameMode()
                && !LiveRoomInOneStaticCache.isChannelRoom()) {
            LiveRoomInOneEnterRoomInfo info = LiveRoomInOneStaticCache.getEnterRoomInfo();
            // The request needs entered-room info with normal room data and the star-task feature
            // switched on; otherwise nothing is sent.
            if (info != null && info.normalRoomInfo != null && FAConstant.isStarTaskEnabled()) {
                HttpClientFactory.newRequest().url("https://service.example/biz/startask/v2/summaryInfo")
                        .header(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                        .header(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                        .header(new BasicHeader("token", GlobalUser.getToken()))
                        .param("starKgId", Long.valueOf(LiveRoomStateHelper.getStarKugouId()))
                        .configKey(new FxConfigKey("api.fx.star_task.summary_info", "show.room.star_task.summary_info"))
                        .get(new NetworkCallbacks.ObjectCallback<NewStarTaskEntity>() {
                    @Override
                    public void onSuccess(NewStarTaskEntity entity) {
                        onStarTaskLoaded(entity);
                    }

                    public void onStarTaskLoaded(NewStarTaskEntity entity) {
                        // A result that arrives after the host became invalid, or that is null, is
                        // dropped.
                        if (!BaseTitleBarDelegate.this.isHostInvalid() && entity != null) {
                            BaseTitleBarDelegate.this.starTaskLayout.setStarTask(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {}

                    @Override
                    public void onNetworkError() {}
                });
            }
            return;
        }
        AppLog.d("star_task", "BaseTitleBarDelegate: getStarTaskInfo: return");
    }

    public View getAvatarView() {
        return avatarImage;
    }

    public View getAnimationLayout() {
        return animationLayout;
    }

    /**
     * While the theme is locked, skin changes apply only when force is set.
     */
    public void updateSkin(boolean force) {
        if (themeLocked && !force) {
            return;
        }
        if (NightModeManager.getInstance().isNightMode()) {
            applyColorScheme(ResourceIds.color.night_title_text, ResourceIds.color.night_sub_text,
                    ResourceIds.color.night_accent, ResourceIds.color.night_title_text, 0);
        } else {
            applyColorScheme(ResourceIds.color.day_title_text, ResourceIds.color.day_sub_text,
                    ResourceIds.color.day_accent, ResourceIds.color.day_title_text, 0);
        }
        refreshBackground(LiveRoomInOneStaticCache.getSkinType());
        // The hour-rank entry is restyled only when its entry, text and icon views all exist.
        if (hourRankEntry != null && hourRankText != null && hourRankIcon != null) {
            updateHourRankEntry();
        }
    }

    public void checkHeadlineGiftIntent(Activity activity) {
        // Both a Source extra and a gift id extra are required; otherwise the intent is ignored.
        if (activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("KEY_SOURCE_KEY")
                && activity.getIntent().getSerializableExtra("KEY_SOURCE_KEY") instanceof Source
                && activity.getIntent().hasExtra("key_gift_id")) {
            // Which Source counts as coming from a headline depends on the app variant reported by
            // CoreProvider.
            boolean fromHeadline = (Source) activity.getIntent().getSerializableExtra("KEY_SOURCE_KEY")
                    == (CoreProvider.isKanApp() ? Source.KAN_HEADLINE : Source.FX_APP_ROOM_HEADLINE);
            // A missing gift id reads as 0 and is rejected by the check below.
            int giftId = activity.getIntent().getIntExtra("key_gift_id", 0);
            boolean headlineGift = giftId > 0 && GiftShowTypeResolver.isHeadlineGift(giftId);
            // The gift is sent only if its animation has already been downloaded, with a count of
            // 1.
            if (fromHeadline && headlineGift && AnimationDownloadManager.getInstance().hasGift(giftId)) {
                sendMessage(obtainMessage(888, new GiftDto.Builder(giftId, 1).build()));
            }
        }
    }

    boolean pendingRefresh = false;

    protected boolean isCompact = false;

    private String cachedFansText = null;

    private boolean followBusy;

    protected View rankView;

    private View popupView;

    protected View audienceEntryView;

    protected View liveHeaderView;

    protected TextView countText;

    protected TextView disparityText;

    protected View giftEntryView;


    private View containerView;

    protected View mainHeaderView;


    private boolean likeStarRequested;

    protected View backgroundView;

    protected RelativeLayout backgroundLayout;

    protected View bottomBar;


    private int anchorMode;

    private View anchorView2;

    protected View contentView;

    protected MarqueeTextView headlineText;


    private boolean contentReady;


    protected View footerView;

    private RelativeLayout giftLayout;

    TextView countdownText;

    private Runnable dismissTipsTask = new Runnable() {
        @Override
        public void run() {
            if (mainPopup != null) {
                mainPopup.dismiss();
                mainPopup = null;
            }
        }
    };


    public void playGiftFromIntent(Activity activity) {
        if (activity == null || activity.getIntent() == null || !activity.getIntent().hasExtra("KEY_PLAY_GIFT_ID"))
            return;
        int giftId = activity.getIntent().getIntExtra("KEY_PLAY_GIFT_ID", 0);

        boolean isMp3 = false;
        if (giftId > 0) {
            isMp3 = GiftShowTypeResolver.hasMp4Animation(giftId);
        }
        boolean hasResource = false;
        if (isMp3) {
            hasResource = AnimationDownloadManager.getInstance().hasResource(giftId);
        }
        if (hasResource)
            forwardMessage(createMessageWithObject(888, new GiftDto.GiftDtoBuilder(giftId, 1).build()));
    }


    @Override
    public void bindView(View view) {
        liveHeaderView = view.findViewById(R.id.live_header);
        carouselEntranceView = view.findViewById(R.id.carousel_entrance);
        popupView = view.findViewById(R.id.rank_entry);
        // The hour rank's state (shown, tab, data) is kept by its controller over the rank entry.
        setRankController(new RankController(popupView));
        this.anchorView2 = view;

        giftLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        containerView = view;
        bannerContainerView = view;
        super.bindView(anchorView2);
        liveHeaderView.setVisibility(View.VISIBLE);
        if (ViewerFeatureSwitch.isZoomAllowed()) {

            View bottomBarContainer = view.findViewById(R.id.bottom_bar_container);
            if (bottomBarContainer != null) {
                if (bottomBarContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBarContainer.getLayoutParams();
                    layoutParams.height = LiveRoomInOneStaticCache.getBottomBarHeight();
                    bottomBarContainer.setLayoutParams(layoutParams);
                }
            }

            bottomBar = view.findViewById(R.id.bottom_bar);
            if (bottomBar != null) {
                bottomBar.setVisibility(LiveRoomInOneStaticCache.isCarouselEntranceShown() ? View.VISIBLE : View.GONE);
            }
        }
        saveViewState(liveHeaderView);
        initView(anchorView2);
        applyHotValueStyle();
        bindSlideStates();
        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_carousel_entrance_show.getKey());
        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_contribution_entrance_show.getKey());
        if (FAConstant.isStarTaskEnabled()) {
            if (LiveRoomInOneStaticCache.isRoomInfoLoaded()) {
                refreshStarTask();
            } else {
                ConditionRepo repo = new ConditionRepo("repo_id_get_star_task_info", deferredRunnable, "fragment_get_room_info_suceess");
                ConditionRepoManager.INSTANCE.add(repo);
            }
            long dayStart = TimeUtils.getDayStart(System.currentTimeMillis()) + 24 * 60 * 60 * 1000l;
            long delay = dayStart - System.currentTimeMillis();
            Random random = new Random();// 随机延迟，避免请求集中在同一时间点
            int nextInt = (random.nextInt(60) + 1) * 1000;
            delay += nextInt;
            handler.postDelayed(deferredRunnable, delay);
        }
        if (LiveRoomInOneStaticCache.isContributionShown()) {
            loadKucySpark();
        } else {
            if (giftEntryView != null) {
                giftEntryView.setVisibility(View.INVISIBLE);
            }
        }
        queryLikeStarCount();


        startCountdown();
        LiveRoomInOneStaticCache.setLoaded(true);
        applyCompactLayout();
        refreshAnchorVisibility();
        showWeekStarTips();
        refreshRoomNickname();
    }


    /**
     * 刷新房间昵称（从 roomListEntity 获取最新数据）
     */
    private void refreshRoomNickname() {
        ILiveRoomListEntity roomListEntity = LiveRoomInOneStaticCache.getRoomListEntity();
        if (roomListEntity == null) {
            return;
        }


        MobileLiveRoomListItemEntity currentEntity = roomListEntity.getCurrent();
        if (currentEntity == null) {
            return;
        }


        long cacheRoomId = LiveRoomInOneStaticCache.getRoomId();
        if (cacheRoomId != currentEntity.getRoomId()) {
            return;
        }

        String roomList_nickName = currentEntity.getNickName();

        if (!TextUtils.isEmpty(roomList_nickName)) {

            headlineText.setText(roomList_nickName);
        }
        if (!LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isReplayMode()) {
            LiveRoomInOneStaticCache.isLandscape();
        }
    }


    private void showWeekStarTips() {
        if (LiveRoomStateHelper.isRoomSpecialMode() || LiveRoomStateHelper.isPlayerModeOn() || LiveRoomInOneStaticCache.isEntryHidden())
            return;
        if (!FAConstant.isGiftWeekGalleryOpen()) return;
        boolean hasShow = (boolean) SpUtils.getValue(getActivity7(), "key_show_gift_week_grally_tips", false);
        if (hasShow) return;

        int padding = DisplayUtils.dpToPx(getActivity7(), 5);
        int padding2 = DisplayUtils.dpToPx(getActivity7(), 10);
        EasyTipsViewV2 easyTips = new EasyTipsViewV2(getActivity7(), 0xB0000000, 0, 0.5f, padding2, padding, padding2, padding2);

        easyTips.setText("礼物周展馆上线啦，每周冲榜有好礼哦！");
        easyTips.setTextSize(12);
        easyTips.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE));
        final View anchor = findView(anchorView2, R.id.gift_week_entry);
        final LayoutWaiter waiter = new LayoutWaiter();
        waiter.register(easyTips, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                waiter.unregister();
                if (anchor == null)
                    return;
                int tipsWidth = easyTips.getMeasuredWidth();


                int[] location = new int[2];
                anchor.getLocationInWindow(location);

                float arrowPosition = (anchor.getMeasuredWidth() / 2f) / tipsWidth;


                easyTips.setArrowPosition(arrowPosition);
            }
        });
        mainPopup = PopupBuilder.create(getActivity7())
                .setContentView(easyTips).setTouchable(true).setFocusable(true)
                .setOutsideTouchable(false).build();
        mainPopup.show(anchor, 2, 3);
        handler.postDelayed(dismissTipsTask, 5000);
        SpUtils.putValue(getActivity7(), "key_show_gift_week_grally_tips", true);
    }


    @Override
    public void onTimeTick(long tick) {
        isCompact = LiveRoomInOneStaticCache.isPkActive() && FAConstant.isKugouLiveShowHot();
        SocketManager.subscribe(tick, true, this, new int[0]);
    }


    public void refreshHeaderVisibility() {
        if (liveHeaderView == null)
            return;
        if (LiveRoomInOneStaticCache.isEntryHidden()) {
            liveHeaderView.setVisibility(View.INVISIBLE);
        } else {
            showView(liveHeaderView);
            showView(bottomLayout);
        }
    }


    public void refreshViewState() {
        if (view == null)
            return;
        if (!contentReady) {
            updateByRoomMode(false);
            releaseResources();
            if (LiveRoomInOneStaticCache.isLandscape()) {
                loadHeadlineAndShow();
            }
        }
        if (isCompact) {
            backgroundLayout.setVisibility(View.GONE);
            cornerTextView.setVisibility(View.VISIBLE);
        } else {
            backgroundLayout.setVisibility(View.VISIBLE);
            cornerTextView.setVisibility(View.GONE);
        }
        cachedFansText = null;
        fansText.setVisibility(View.GONE);

        if (!LiveRoomInOneStaticCache.isLandscape()) {
            audienceEntryView.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            if (LiveRoomStateHelper.isFeatureDisabled()) {
                guardPanel.setEntranceVisible(false);
            }
            if (LiveRoomInOneStaticCache.isPkActive()) {
                mainHeaderView.setVisibility(View.GONE);
            }
        } else {
            guardPanel.setEntranceVisible(false);
            mainHeaderView.setVisibility(View.GONE);
        }

        if (fansEntranceLayout != null) {
            fansEntranceLayout.setVisible(false);

        }
        updateWeekStarEntry();
    }


    public void updateWeekStarEntry() {
        if (popupView != null) {
            if (LiveRoomInOneStaticCache.isRankEntryEnabled() && !LiveRoomInOneStaticCache.isRankHidden()) {
                popupView.setVisibility(View.VISIBLE);
            } else {
                popupView.setVisibility(View.GONE);
            }
        }
    }


    public void setTitleBarEnabled(boolean enabled) {
        if (titleBar != null) {
            titleBar.setEnabled(enabled);
        }
    }


    public void updateTitleBar(int livingState, String title, String backgroundUrl, boolean isUserMode, boolean showOpenTime) {
        if (titleBar != null) {
            titleBar.update(livingState, title, backgroundUrl, isUserMode, showOpenTime);
        }
    }


    public void onEventMainThread(TitleBarRefreshEvent event) {
        refreshTitleBar();
    }


    public void refreshTitleBar() {
        if (titleBar != null) {
            titleBar.refresh();
        }
    }


    protected void markInitialized() {
        contentReady = true;
    }


    protected void setFollowBusy(boolean shown) {
        followBusy = shown;
    }


    protected boolean isFollowBusy() {
        return followBusy;
    }


    protected void setRecommendLoading(boolean expanded) {
        likeStarRequested = expanded;
    }


    protected boolean isLoadingRecommend() {
        return likeStarRequested;
    }

    protected TextView hourlyTextView;

    protected View contributionContainer;

    protected View headlineView;

    protected TextView followText;

    protected View guardCountContainer;

    protected RelativeLayout containerLayout;

    protected ImageView flagImageView;

    private boolean followPending;

    private View bottomBarView;

    private View hiddenView;

    private ImageView headlineBadgeImage;

    private View intimacyAnchorView;

    private AnimationDrawable loadingAnimation;

    private ImageView coverImage;

    private RelativeLayout leftLayout;

    private TitleTimerHelper scrollAnimator;

    private ImageView bottomIcon;

    private ScrollInterceptorManager.ViewerScrollCallback hintQueue;

    private CardAnimHolder cardLeft;

    private CardAnimHolder cardHolder;

    private CornerCardHolder bannerHolder;

    private ImageView backgroundImage;

    protected View avatarFrameView;

    protected View portraitClickView;

    protected TextView fansCountText;

    protected TextView fansLevelText;

    protected TextView countView;

    protected View firstTabView;

    protected TextView animTargetText;

    protected View bannerView;

    protected View divider;

    protected TextView fansCountTextView;

    protected TextView hotNumView;

    private boolean animating = false;

    boolean clickLocked = false;

    /**
     * Held as a field so the same instance can be posted and later removed from the handler.
     */
    final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.autoHideHourRank();
        }
    };

    /**
     * Held as a field for the same reason as autoHideTask.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.refreshHourRank();
        }
    };

    private View.OnClickListener cardClickListener = new HeadlineClickListener(this);

    /**
     * Stays 0 until initView applies the status bar margin to the header.
     */
    int statusBarHeight = 0;

    /**
     * The height added above the title bar of the room (the status bar margin); 0 until a title bar
     * has been laid out.
     */
    public static int titleBarExtraHeight = 0;


    /**
     * Looks up and wires every title bar view under parent. liveHeaderView, titleBar, guardPanel
     * and view must already be set. Before this runs, all view fields are null.
     */
    private void initView(View parent) {
        parent.setVisibility(View.VISIBLE);
        // Pushes the header below the status bar. If the header has no layout params,
        // statusBarHeight stays 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.liveHeaderView.getLayoutParams();
        if (lp != null) {
            int statusBarHeight2 = DisplayUtils.getStatusBarHeight();
            lp.setMargins(lp.leftMargin, statusBarHeight2, lp.rightMargin, lp.bottomMargin);
            this.statusBarHeight = statusBarHeight2;
            titleBarExtraHeight = statusBarHeight2;
            this.liveHeaderView.setLayoutParams(lp);
        }
        this.coverImage = (ImageView) parent.findViewById(R.id.cx);
        this.leftLayout = (RelativeLayout) parent.findViewById(R.id.amA);
        this.avatarImage = (PatImageView) parent.findViewById(R.id.bAO);
        this.avatarFrameView = parent.findViewById(R.id.bAP);
        this.portraitClickView = parent.findViewById(R.id.bzJ);
        this.portraitClickView.setOnClickListener(this);
        this.coverImage.setOnClickListener(this);
        this.fansCountText = (TextView) parent.findViewById(R.id.Bf);
        this.fansLevelText = (TextView) parent.findViewById(R.id.Lq);
        this.titleBar.bindView(parent);
        this.headlineText = (MarqueeTextView) parent.findViewById(R.id.bAE);
        // The marquee stays off until the delayed post turns it on, so it does not start scrolling
        // at once.
        this.headlineText.setMarqueeEnabled(false);
        if (LiveRoomInOneStaticCache.isTitleMarqueeEnabled()) {
            if (this.handler != null) {
                // Marquee is switched on with a delay once the room is still in that mode
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the mode can change during the 2 s delay. The null
                        // check covers the view being cleared before the post runs.
                        if (LiveRoomInOneStaticCache.isTitleMarqueeEnabled()) {
                            MarqueeTextView marqueeTextView = BaseTitleBarDelegate.this.headlineText;
                            if (marqueeTextView != null) {
                                marqueeTextView.setMarqueeEnabled(true);
                            }
                        }
                    }
                }, 2000);
            }
        } else {
            // Without the marquee, long titles are cut with a trailing ellipsis.
            this.headlineText.setEllipsize(TextUtils.TruncateAt.END);
        }
        this.headlineText.setOnClickListener(this);
        this.countView = (TextView) parent.findViewById(R.id.bsC);
        this.followText = (TextView) parent.findViewById(R.id.bjN);
        this.contentView = parent.findViewById(R.id.aul);
        this.headlineBadgeImage = (ImageView) parent.findViewById(R.id.auf);
        this.backgroundView = parent.findViewById(R.id.RZ);
        this.rankView = parent.findViewById(R.id.apm);
        registerTouchView(this.rankView);
        this.disparityText = (TextView) parent.findViewById(R.id.bjP);
        this.giftEntryView = parent.findViewById(R.id.aha);
        this.anchorView = parent.findViewById(R.id.ahR);
        this.guardCountText = (TextView) parent.findViewById(R.id.ahb);
        this.guardCountContainer = parent.findViewById(R.id.ahc);
        this.giftEntryView.setOnClickListener(this);
        this.starTaskLayout = (StarTaskEnterFrameLayout) parent.findViewById(R.id.bCW);
        // The star task entry starts hidden.
        this.starTaskLayout.setVisibility(View.GONE);
        this.starTaskLayout.setOnClickListener(this);
        this.countText = (TextView) parent.findViewById(R.id.bzM);
        this.animationLayout = (AnimationRelactiveLayout) parent.findViewById(R.id.bCT);
        AppLog.debug("dev", "initView playAnimation");
        // The animation starts even when the hidden flag then sets the layout to GONE.
        this.animationLayout.playAnimation();
        if (LiveRoomInOneStaticCache.isTitleAnimationHidden()) {
            this.animationLayout.setVisibility(View.GONE);
        }
        // The title animation pauses while the more tab is open and resumes when it closes. Each
        // call to initView registers one more callback.
        MoreTabCallbackRegistry.INSTANCE.addCallback(new MoreTabListener() {
            @Override
            public void onMoreTabOpen() {
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.pauseAnimation();
                }
            }

            @Override
            public void onMoreTabClose() {
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.resumeAnimation();
                }
            }
        });
        // The animation pauses when a room-switch scroll begins and resumes only if the switch is
        // cancelled.
        this.hintQueue = new ScrollInterceptorManager.ViewerScrollCallback() {
            @Override
            public void onScrollBegin(int mode) {
                super.onScrollBegin(mode);
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.pauseAnimation();
                }
            }

            @Override
            public void onCancelSwitchRoom(boolean isLastOne) {
                super.onCancelSwitchRoom(isLastOne);
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.resumeAnimation();
                }
            }
        };
        ScrollInterceptorManager.getInstance().addScrollCallback(this.hintQueue);
        this.animTargetText = this.animationLayout.getTextView();
        this.bannerView = parent.findViewById(R.id.bAt);
        this.rootView = parent.findViewById(R.id.DL);
        this.divider = parent.findViewById(R.id.bzL);
        this.divider.setOnClickListener(this);
        // The follow entrance beside the divider opens the fans team as the divider does (onClick).
        this.entranceView = parent.findViewById(R.id.AI);
        this.entranceView.setOnClickListener(this);
        this.bottomIcon = (ImageView) parent.findViewById(R.id.bHR);
        IntimacyWeakAnimView weakAnimView = (IntimacyWeakAnimView) parent.findViewById(R.id.Yk);
        weakAnimView.setOnValueListener(new IntimacyWeakAnimView.OnValueListener() {
            @Override
            public void onValueChanged(int value) {
                if (LiveRoomInOneStaticCache.isFansTeamActive()) {
                    // fansTeamAnim is read when the callback fires, not when the listener is set,
                    // so it must be assigned below before any value change arrives.
                    BaseTitleBarDelegate.this.fansTeamAnim.showAddedValue(BaseTitleBarDelegate.this.hotNumView, value);
                }
            }
        });
        StrongAnimManager strongAnimManager = new StrongAnimManager(parent.findViewById(R.id.Yb));
        this.fansTeamAnim = new IntimacyAnimManager(strongAnimManager, weakAnimView, this.intimacyAnchorView);
        this.fansCountTextView = (TextView) parent.findViewById(R.id.Dh);
        this.fansGroupAnimHelper = new FansGroupAnimHelper(getHostContext(), parent);
        this.animationLayout.setFansGroupAnimHelper(this.fansGroupAnimHelper);
        this.scrollAnimator = new TitleTimerHelper(getHostContext(), this.animationLayout, this.animationLayout.getTextView(), this.rootView);
        this.hotNumView = (TextView) parent.findViewById(R.id.zp);
        this.headlineView = parent.findViewById(R.id.zq);
        this.hourlyTextView = (TextView) parent.findViewById(R.id.zr);
        this.headlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomInOneStaticCache.isFansTeamActive()) {
                    // Sends "1" when fans team info exists with positive intimacy. A missing info
                    // object or intimacy of 0 or less sends "2".
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.activity, FAStatisticsKey.fx_fansgroup_myintimacy_click.getKey(), (LiveRoomInOneStaticCache.getFansTeamInfo() == null || LiveRoomInOneStaticCache.getFansTeamInfo().intimacy <= 0) ? "2" : "1");
                }
                BaseTitleBarDelegate.this.onStarCardClick();
            }
        });
        this.contributionText = (TextView) parent.findViewById(R.id.avS);
        this.contributionText.setOnClickListener(this);
        this.contributionContainer = parent.findViewById(R.id.avR);
        this.audienceEntryView = parent.findViewById(R.id.axr);
        this.footerView = parent.findViewById(R.id.axt);
        this.footerView.setOnClickListener(this);
        this.firstTabView = parent.findViewById(R.id.bQT);
        registerTouchView(this.firstTabView);
        parent.findViewById(R.id.bjR).setOnClickListener(this);
        this.contentView.setOnClickListener(this);
        this.recyclerView = (RecyclerView) parent.findViewById(R.id.Tt);
        this.titleBarAdapter = new TitleBarAdapter(this.titleBarItemClickListener);
        this.cornerTextView = (FxCornerTextView) parent.findViewById(R.id.Ts);
        this.containerLayout = (RelativeLayout) parent.findViewById(R.id.ajI);
        registerTouchView(this.containerLayout);
        this.backgroundLayout = (RelativeLayout) parent.findViewById(R.id.ajJ);
        this.flagImageView = (ImageView) parent.findViewById(R.id.ZH);
        this.floatingPanel = parent.findViewById(R.id.awo);
        // The top margin is only changed when zoom is allowed and the panel sits in a
        // RelativeLayout. It is 10dp in compact, marquee or secondary title mode and 40dp
        // otherwise.
        if (ViewerFeatureSwitch.isZoomAllowed() && this.floatingPanel != null && (this.floatingPanel.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            if (LiveRoomInOneStaticCache.isCompactTitleMode() || LiveRoomInOneStaticCache.isTitleMarqueeEnabled() || LiveRoomInOneStaticCache.isSecondaryTitleStyle()) {
                ((RelativeLayout.LayoutParams) this.floatingPanel.getLayoutParams()).topMargin = DisplayUtils.dip2px(getHostContext(), 10.0f);
            } else {
                ((RelativeLayout.LayoutParams) this.floatingPanel.getLayoutParams()).topMargin = DisplayUtils.dip2px(getHostContext(), 40.0f);
            }
        }
        if (KuMaoRoomRankGate.canShowRankEntry()) {
            TextView textView = this.followText;
            if (textView != null) {
                textView.setText(ResourceImageHelper.getRankEmptyText());
            }
        }
        applyThemeBackground(parent);
        this.recyclerView.setHasFixedSize(true);
        final TiTleHorizontalLinearLayoutManager layoutManager = new TiTleHorizontalLinearLayoutManager(this.activity, false, this.firstTabView, this.titleBarAdapter, findView(this.view, R.id.dH), 33);
        layoutManager.setLogTag("BaseTitleBarDelegate");
        this.recyclerView.setLayoutManager(layoutManager);
        this.itemDecoration = new SpacingItemDecoration();
        this.recyclerView.addItemDecoration(this.itemDecoration);
        this.recyclerView.setAdapter(this.titleBarAdapter);
        this.guardPanel.bindView(parent);
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling stops, the last visible position is logged as the scroll
                // depth.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.activity, FAStatisticsKey.fx_liveroom_contribution_entrance_right_depth.getKey(), String.valueOf(lastVisiblePosition));
                }
                // Outside compact mode the guard panel refreshes once scrolling stops. On other
                // state changes it gets the offset at that moment, since this callback fires only
                // on state changes, not on every scrolled pixel.
                if (!LiveRoomInOneStaticCache.isCompactTitleMode()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        BaseTitleBarDelegate.this.guardPanel.scheduleRefresh();
                    } else {
                        BaseTitleBarDelegate.this.guardPanel.onScrolling(layoutManager.getScrollOffset());
                    }
                }
            }
        };
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While clickLocked is set the container ignores taps. Otherwise the audience list
                // opens if it is unrestricted or any exemption applies, and the return skips the
                // toast. In every other case only the toast shows.
                if (!BaseTitleBarDelegate.this.clickLocked) {
                    if (!LiveRoomInOneStaticCache.isAudienceListRestricted() || LiveRoomInOneStaticCache.isAudienceExemptRoom() || LiveRoomInOneStaticCache.isAudienceExemptMode() || LiveRoomInOneStaticCache.isAudienceExemptUser()) {
                        BaseTitleBarDelegate.this.sendDelegateMessage(Delegate.createMessage(403));
                        StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(), FAStatisticsKey.fx_liveroom_tab_viewer.getKey());
                        StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(), FAStatisticsKey.fx_liveroom_audienceentry_click.getKey());
                        return;
                    }
                    FxToast.show(BaseTitleBarDelegate.this.getHostActivity(), R.string.ds, 0);
                }
            }
        });
        this.audienceEntryView.setOnClickListener(this);
        // The audience entry starts disabled.
        this.audienceEntryView.setEnabled(false);
        this.avatarImage.setOnClickListener(this);
        this.animationLayout.setOnClickListener(this);
        this.followText.setOnClickListener(this);
        this.disparityText.setOnClickListener(this);
        this.countText.setOnClickListener(this);
        this.fansText = (TextView) parent.findViewById(R.id.pY);
        // This only runs when ranking info arrived before the views were built. The text is
        // refreshed now. For a positive rank a refresh follows after 5 s, and the auto-hide is
        // posted after 27 s for any rank. This path calls handler without the null check used for
        // the marquee.
        if (this.hourRankingInfo != null) {
            refreshRankText();
            if (this.hourRankingInfo.rank > 0) {
                this.animating = true;
                this.handler.postDelayed(this.refreshRunnable, 5000);
            }
            this.handler.postDelayed(this.autoHideTask, 27000);
        }
        this.cardLeft = new CardAnimHolder(parent.findViewById(R.id.awb));
        this.cardHolder = new CardAnimHolder(parent.findViewById(R.id.awc));
        this.bannerHolder = new CornerCardHolder(parent.findViewById(R.id.awe));
        // Called after all three card holders exist and before their click listeners are set.
        updateSlideStates();
        this.cardLeft.rootView.setOnClickListener(this.cardClickListener);
        this.cardHolder.rootView.setOnClickListener(this.cardClickListener);
        this.bannerHolder.rootView.setOnClickListener(this.cardClickListener);
        this.backgroundImage = (ImageView) this.view.findViewById(R.id.awn);
        // The background image's drawable must be an AnimationDrawable, or this cast throws.
        // One-shot makes it play once and stop on its last frame.
        this.loadingAnimation = (AnimationDrawable) this.backgroundImage.getDrawable();
        this.loadingAnimation.setOneShot(true);
        // AT_MOST caps the width at the screen width, and UNSPECIFIED leaves the height free.
        this.bannerHolder.iconContainer.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getHostActivity()), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.bannerHolder.iconContainer.getMeasuredWidth();
        this.mainHeaderView = parent.findViewById(R.id.awy);
        ViewGroup.LayoutParams layoutParams2 = this.mainHeaderView.getLayoutParams();
        // Header width is the screen width less 5dp, e.g. a 1080 px screen at density 3 gives 1080
        // - 15 = 1065 px.
        layoutParams2.width = DisplayUtils.getScreenWidth((Context) getHostActivity()) - DisplayUtils.dip2px(getHostActivity(), 5.0f);
        this.mainHeaderView.setLayoutParams(layoutParams2);
        this.mainHeaderView.setVisibility(View.VISIBLE);
        this.bottomBarView = parent.findViewById(R.id.ajG);
        registerTouchView(this.bottomBarView);
        this.bottomBarView.setOnClickListener(this);
        this.hiddenView = parent.findViewById(R.id.ajH);
        // The hidden toggle takes part in touch handling only when simplify mode is on, but it
        // gets its click listener either way.
        if (ViewerBadgeHelper.isSimplifyEnabled()) {
            registerTouchView(this.hiddenView);
        }
        this.hiddenView.setOnClickListener(this);
        // Requires bottomBarView and hiddenView to be ImageViews.
        updateToggleIcons();
        if (LiveRoomInOneStaticCache.isSecondaryTitleStyle()) {
            this.bottomIcon.setImageResource(R.drawable.lP);
        } else {
            this.bottomIcon.setImageResource(R.drawable.EK);
        }
        this.bottomLayout = (RelativeLayout) parent.findViewById(R.id.apl);
    }


    /**
     * Picks the day or night drawable for both toggles from the current night mode. It reads the
     * mode each time, so calling it again after a mode change updates the icons.
     */
    private void updateToggleIcons() {
        boolean isNight = NightModeManager.getInstance().isNightMode();
        int qj = isNight ? R.drawable.qj : R.drawable.qk;
        ((ImageView) this.bottomBarView).setImageDrawable(getHostActivity().getResources().getDrawable(qj));
        int qt = isNight ? R.drawable.qt : R.drawable.qu;
        ((ImageView) this.hiddenView).setImageDrawable(getHostActivity().getResources().getDrawable(qt));
    }

    protected FxCornerTextView hotValueText;

    protected boolean animate;

    private HourRankAreaView bannerController;

    private HourRankTopView countryRankPanel;

    private boolean areaPending;

    private int animatingCount;

    protected View contentView2;

    private boolean isPaused = false;

    private Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (BaseTitleBarDelegate.this.tipPopup != null && BaseTitleBarDelegate.this.tipPopup.isShowing()) {
                BaseTitleBarDelegate.this.tipPopup.dismiss();
            }
        }
    };


    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        int space = DisplayUtils.dip2px(BaseTitleBarDelegate.this.activity, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // every item except the first one gets a small gap on its left
            if (parent.getChildLayoutPosition(view) > 0) {
                // The first item gets no left offset, so the 3dp gaps fall only between items.
                outRect.left = DisplayUtils.dip2px(getContext2(), 3.0F);
            }
        }
    }


    public void onEventMainThread(KucySparkEvent event) {
        if (event != null && LiveRoomInOneStaticCache.isKucyMode()) {
            // Logged-out users get neither the guard count visibility change nor the tip.
            if (!GlobalUser.isLogin()) {
                return;
            }
            if (guardCountContainer != null) {
                guardCountContainer.setVisibility(event.visible ? View.VISIBLE : View.GONE);
            }
            // The tip is shown once per user: the flag is keyed by user id and cleared before the
            // popup is built, so it is not shown again even if showing fails.
            if (SpUtils.get(getContext2(), sFirstShowSparkTipsKey + GlobalUser.getUserId(), true)) {
                SpUtils.put(getContext2(), sFirstShowSparkTipsKey + GlobalUser.getUserId(), false);
                View view = LayoutInflater.from(getContext2()).inflate(AppResources.ResourceIds.LayoutRes.fx_view_no_viewcircle_disclaimer_styling, null, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tip sends message 400006 through the delegate.
                        sendMessage(Delegate.createMessage(400006));
                    }
                });
                TextView textView = (TextView) view.findViewById(AppResources.ResourceIds.IdRes.fx_mobile_live_first_show_guard_count_text);
                EasyTipsRelativeLayout cornerLayout = (EasyTipsRelativeLayout) view.findViewById(AppResources.ResourceIds.IdRes.fx_mobile_live_first_show_guard_count_container);
                cornerLayout.setColor3(getActivity7().getResources().getColor(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.ColorRes.fx_white : AppResources.ResourceIds.ColorRes.fx_tips_background));
                textView.setTextColor(getActivity7().getResources().getColor(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.ColorRes.fx_black : AppResources.ResourceIds.ColorRes.fx_white));
                tipPopup = PopupBuilder.create();
                tipPopup.setContentView(view)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .build();
                tipPopup.show(anchorView, 2, 0);
                // The tip closes itself after 5000 ms if it is still showing.
                handler.postDelayed(dismissPopupTask, 5000);
            }
        }
    }


    private void applyHotValueStyle() {
        FontManager fontManager = FontManager.getInstance(activity);
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{hotValueText});
    }


    private void bindSlideStates() {
        // Must run once the holders exist and the activity is attached, since every builder reads
        // their views and the screen width. The fade fields hold the non-vertical variants.
        cardLeft.slideInAnimator = buildSlideInAnimator(cardLeft, true);
        cardHolder.slideInAnimator = buildSlideInAnimator(cardHolder, true);
        cardLeft.slideOutAnimator = buildSlideOutAnimator(cardLeft, true);
        cardHolder.slideOutAnimator = buildSlideOutAnimator(cardHolder, true);
        bannerHolder.scaleInAnimator = buildHeadlineInAnimator(bannerHolder);
        bannerHolder.scaleOutAnimator = buildHeadlineOutAnimator(bannerHolder);
        cardLeft.fadeInAnimator = buildSlideInAnimator(cardLeft, false);
        cardHolder.fadeInAnimator = buildSlideInAnimator(cardHolder, false);
        cardLeft.fadeOutAnimator = buildSlideOutAnimator(cardLeft, false);
        cardHolder.fadeOutAnimator = buildSlideOutAnimator(cardHolder, false);
    }


    private AnimatorSet buildHeadlineOutAnimator(final CornerCardHolder cardHolder) {
        Animator slideRight = ObjectAnimator.ofFloat(cardHolder.rootView, View.TRANSLATION_X, new float[]{0, DisplayUtils.getScreenWidth((Context) getActivity7())}).setDuration(100);
        slideRight.setInterpolator(new AccelerateInterpolator());

        AnimatorSet slideOutSet = new AnimatorSet();
        slideOutSet.play(slideRight).after(200);

        slideOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingCount++;
                cardHolder.scanView.stopScan();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the activity is finishing, this returns before hiding the card and before
                // decrementing animatingCount.
                if (getActivity7() == null || getActivity7().isFinishing()) {
                    return;
                }
                cardHolder.rootView.setVisibility(View.GONE);
                animatingCount--;
            }
        });
        return slideOutSet;
    }


    /**
     * Widens the headline card in three timed stages while its icon fades in. Registered as the
     * scale-in animator and played after the slide-in cards.
     */
    private AnimatorSet buildHeadlineInAnimator(final CornerCardHolder cardHolder) {
        ValueAnimator.AnimatorUpdateListener opticUpdate = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = cardHolder.rootView.getLayoutParams();
                int currentValue = (Integer) animation.getAnimatedValue();
                // All three stage animators share this listener, and expandState picks which width
                // pair to interpolate: stage 1 goes widthPx to bottomPx, stage 2 heightPx to
                // startX, stage 3 topPx to endX. With widthPx 100, bottomPx 300 and a value of 50,
                // the width is 100 + 200 * 0.5 = 200.
                if (cardHolder.expandState == 1) {
                    params.width = (int) (cardHolder.widthPx + (cardHolder.bottomPx
                            - cardHolder.widthPx) * (currentValue / 100.0));
                } else if (cardHolder.expandState == 2) {
                    params.width = (int) (cardHolder.heightPx + (cardHolder.startX
                            - cardHolder.heightPx) * (currentValue / 100.0));
                } else {
                    params.width = (int) (cardHolder.topPx + (cardHolder.endX
                            - cardHolder.topPx) * (currentValue / 100.0));
                }
                cardHolder.rootView.setLayoutParams(params);
            }
        };
        Animator.AnimatorListener opticListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Advances on end and on cancel alike, cycling 1, 2, 3 and back to 1. A full run
                // that starts at 1 therefore leaves the state at 1 for the next run.
                if (cardHolder.expandState < 3) {
                    cardHolder.expandState++;
                } else {
                    cardHolder.expandState = 1;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (cardHolder.expandState < 3) {
                    cardHolder.expandState++;
                } else {
                    cardHolder.expandState = 1;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        // Values run from 1 to 100, so the first frame is already 1 percent of the way. The first
        // stage played takes 400 ms and the other two 200 ms each.
        ValueAnimator opticSecond = ValueAnimator.ofInt(1, 100).setDuration(400);
        ValueAnimator opticFirst = ValueAnimator.ofInt(1, 100).setDuration(200);
        ValueAnimator opticThird = ValueAnimator.ofInt(1, 100).setDuration(200);
        opticSecond.addUpdateListener(opticUpdate);
        opticSecond.addListener(opticListener);
        opticFirst.addUpdateListener(opticUpdate);
        opticFirst.addListener(opticListener);
        opticThird.addUpdateListener(opticUpdate);
        opticThird.addListener(opticListener);
        AnimatorSet anim2Set = new AnimatorSet();
        anim2Set.playSequentially(opticSecond, opticFirst, opticThird);
        // An interpolator set on the AnimatorSet is applied to each child, so every stage
        // decelerates on its own.
        anim2Set.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(cardHolder.iconContainer, View.ALPHA, new float[]{0, 1}).setDuration(400);
        AnimatorSet anim3Set = new AnimatorSet();
        anim3Set.play(anim3).after(600);

        AnimatorSet translateSet = new AnimatorSet();
        // The alpha fade runs alongside the width stages from the very start.
        translateSet.playTogether(anim2Set, anim3);
        translateSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingCount++;
                cardHolder.rootView.bringToFront();
                cardHolder.rootView.setVisibility(View.VISIBLE);
                // The slide-out leaves translationX at the screen width and alpha may be left at
                // 1, so both are reset before the card is shown again. The left card is hidden so
                // the two do not overlap.
                cardHolder.rootView.setTranslationX(0);
                cardHolder.iconContainer.setAlpha(0);
                cardLeft.rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity7() == null || getActivity7().isFinishing()) {
                    return;
                }
                animatingCount--;
                // Pins the final width to the stage-three target.
                cardHolder.rootView.getLayoutParams().width = cardHolder.endX;
                cardHolder.scanView.startScan();
            }
        });
        return translateSet;
    }


    private void showHeadlineImmediately() {
        CornerCardHolder holder = bannerHolder;
        // Shows the headline card without animating, sized to its content measured with the screen
        // width as the upper bound.
        holder.iconContainer.measure(
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getActivity7()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = holder.iconContainer.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = holder.iconContainer.getLayoutParams();
        layoutParams.width = width;
        holder.iconContainer.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams rootViewParams = holder.rootView.getLayoutParams();
        // The root is given the icon container's measured width, so both end up equally wide.
        rootViewParams.width = width;
        holder.rootView.setLayoutParams(rootViewParams);

        holder.iconContainer.setAlpha(1);
        holder.rootView.bringToFront();
        holder.rootView.setVisibility(View.VISIBLE);
        holder.rootView.setTranslationX(0);
        holder.scanView.startScan();
    }


    private AnimatorSet buildSlideOutAnimator(final CardAnimHolder holder, boolean isVertical) {
        // Vertical animators use the screen width with the short timings; the others use the real
        // screen width with every duration doubled.
        int width = isVertical ? DisplayUtils.getScreenWidth((Context) getActivity7()) : DisplayUtils.getRealScreenWidth(getActivity7());

        ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X,
                new float[]{0, width}).setDuration(isVertical ? 200 : 400);
        rightAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The start delay equals the slide duration: 200 ms then 200 ms when vertical, otherwise
        // 400 ms then 400 ms.
        animatorSet.play(rightAnimator).after(isVertical ? 200 : 400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingCount++;
                holder.scanView.stopScan();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatingCount--;
                holder.rootView.setVisibility(View.GONE);
            }
        });
        return animatorSet;
    }


    private AnimatorSet buildSlideInAnimator(final CardAnimHolder holder, boolean isVertical) {
        int headlineSpace = DisplayUtils.dip2px(getActivity7(), 10.0f);
        int translationOffset = DisplayUtils.dip2px(getActivity7(), 8.0f);
        int width = isVertical ? DisplayUtils.getScreenWidth((Context) getActivity7()) : DisplayUtils.getRealScreenWidth(getActivity7());
        int slideSpace = width - headlineSpace;
        // Slides in from off-screen left, overshoots right by 10dp, swings back 8dp past the rest
        // position, then settles at 0. At screen width 1080 and density 3 the path is -1050 to 30
        // to -24 to 0.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X, new float[]{-slideSpace, headlineSpace}).setDuration(isVertical ? 400 : 800);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X, new float[]{headlineSpace, -translationOffset}).setDuration(isVertical ? 200 : 400);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X, new float[]{-translationOffset, 0}).setDuration(isVertical ? 200 : 400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(anim1, anim2, anim3);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.rootView.bringToFront();
                animatingCount++;
                holder.rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // No binding happens when the activity is gone or no headline is set. The counter
                // is then left incremented.
                if (getActivity7() == null || getActivity7().isFinishing()) {
                    return;
                }
                if (currentHeadline == null) {
                    return;
                }
                // -1 is passed when not in a landscape room. Otherwise the card's width is
                // measured, capped by the screen width, and handed to bindHeadline.
                int originWidth = -1;
                if (LiveRoomInOneStaticCache.isLandscape() && holder.rootView != null) {
                    holder.rootView.measure(
                            View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getActivity7()), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    originWidth = holder.rootView.getMeasuredWidth();
                }
                bindHeadline(bannerHolder, currentHeadline, originWidth);
                animatingCount--;
                // Any pending message 2 is removed first, so only one is ever queued, due 5000 ms
                // after the latest slide-in.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 5000);
                holder.scanView.startScan();
            }
        });
        return animatorSet;
    }


    public void onEventMainThread(StringValueEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null) {
            refreshAnchorVisibility();
        }
    }


    private void refreshAnchorVisibility() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!ViewerBadgeHelper.isSimplifyEnabled() || hiddenView == null || liveRoomDelegate == null) {
            return;
        }
        // Only ever makes the view visible, and only in mode 0. It never hides it.
        if (liveRoomDelegate.isInMode(0)) {
            hiddenView.setVisibility(View.VISIBLE);
        }
    }


    public void setHotValue(String count, boolean isMobile300) {
        String value2;

        // Hot value text is only updated in compact mode.
        if (!isCompact) {
            return;
        }
        try {
            // A count of zero or below is shown as 1. A count that does not parse as an int is
            // shown exactly as given.
            int integer = Integer.valueOf(count);
            if (integer <= 0) {
                integer = 1;
            }
            value2 = NumberFormatUtils.formatCount(integer);
        } catch (Exception e) {
            value2 = count;
        }

        if (hotValueText == null) {
            return;
        }

        int delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_hot_value_label);
        int red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_hot_value_number);
        // Both parts turn white in the 300 mode, in landscape rooms or under the dark theme,
        // checked in that order. Otherwise the label and number colours are used.
        if (isMobile300) {
            delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
            red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
        } else if (LiveRoomInOneStaticCache.isLandscape()) {
            delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
            red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
        } else if (NightModeManager.getInstance().isNightMode()) {
            delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
            red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
        }
        // Index 2 is the newline, so the label spans 0 to 2 and the value starts at 3. A
        // four-character value spans 3 to 7.
        SpannableStringBuilder hotValueSpan = new SpannableStringBuilder("热度\n" + value2);
        hotValueSpan.setSpan(new ForegroundColorSpan(delayMillis), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueSpan.setSpan(new AbsoluteSizeSpan(9, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueSpan.setSpan(new ForegroundColorSpan(red), 3, 3 + value2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueSpan.setSpan(new AbsoluteSizeSpan(10, true), 3, value2.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueText.setText(hotValueSpan);
        if (hotValueText.getVisibility() == View.INVISIBLE) {
            hotValueText.setVisibility(View.VISIBLE);
        }
    }



    /**
     * True while the room is shown on an unfolded foldable screen, where the cards take half the
     * width and the star task entry stays highlighted.
     */
    protected boolean isFolded() {
        return DisplayUtils.isFoldScreen();
    }

    /** Once no tip is showing, the week-star tip gets its turn (it still shows only once). */
    private void checkPendingTips() {
        if (tipsShowing || isActivityUnavailable()) {
            return;
        }
        showWeekStarTips();
    }

    /** Multi-live rooms take the headline banner off the title bar once its 10 s are over. */
    private void foldHeadlineBanner() {
        if (headlineBannerView != null && headlineBannerView.getVisibility() != View.GONE) {
            headlineBannerView.setVisibility(View.GONE);
        }
    }

    /** Other rooms keep the banner but switch it to its compact form, which shows only the count. */
    private void shrinkHeadlineBanner() {
        if (headlineBannerHolder != null) {
            headlineBannerHolder.compactMode = true;
        }
    }

    /** The headline's 180 s are over: the banner goes and the corner card scales out. */
    private void onHeadlineExpired() {
        if (headlineBannerView != null) {
            headlineBannerView.setVisibility(View.GONE);
        }
        if (headlineBannerHolder != null) {
            headlineBannerHolder.compactMode = false;
        }
        if (bannerHolder != null && bannerHolder.rootView != null) {
            startHeadlineAnim();
        }
    }

    /** The top-info area has stayed unused for 20 s after its last animation: it is hidden. */
    private void onTopInfoTimeout() {
        if (topInfoContainer != null) {
            topInfoContainer.setVisibility(View.GONE);
        }
    }

    /** Asks the title bar data (hot count and hour ranking) of the current room again. */
    private void requestTitleBarInfo() {
        if (isActivityUnavailable()) {
            return;
        }
        refreshRoomInfo(LiveRoomInOneStaticCache.getRoomId3(), true, false, false);
    }

    private void refreshRoomInfo(long roomId, boolean isAutoRefresh, boolean isFirstLoad, boolean forceUpdate) {
        loadHotCount(roomId);
        loadHourRanking(roomId, isAutoRefresh, isFirstLoad, forceUpdate);
    }

    /** The rank entry has been shown long enough: animations stop and the text goes back to slot 0. */
    private void autoHideHourRank() {
        if (isActivityUnavailable()) {
            return;
        }
        hideAndReset();
        resetPollCount();
    }

    /** The rotation scheduled by applyHourRanking starts with the disparity text. */
    private void refreshHourRank() {
        if (isActivityUnavailable() || disparityText == null) {
            return;
        }
        startHourDisparityShow();
    }

    /** The flip that was requested while the disparity text was animating. */
    private void applyPendingRefresh() {
        startFlipAnimation();
    }

    /** Runs the delayed task once, if one is set. */
    private void runPendingTask() {
        Runnable task = delayedTask;
        delayedTask = null;
        if (task != null) {
            task.run();
        }
    }

    /** Opens the hour rank the same way a click on the disparity text does. */
    private void showRankDialog() {
        Message msg = createMessageWithObject(5001, 0);
        msg.arg1 = (hourRankingInfo != null && hourRankingInfo.isShowingCountryRank()) ? 1 : 0;
        forwardMessage(msg);
    }

    private void hideRankBadge() {
        if (hourRankIcon != null) {
            hourRankIcon.setVisibility(View.GONE);
        }
    }

    private void showRankNumber() {
        if (hourRankIcon != null) {
            hourRankIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setHourRankVisible(boolean visible) {
        if (hourRankEntry != null) {
            hourRankEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Rank entry after new hour-rank data: shown while there is data; a first load starts at slot 0. */
    private void refreshRankEntry(boolean isFirstLoad) {
        setHourRankVisible(hourRankingInfo != null);
        if (isFirstLoad) {
            pendingCount = 0;
        }
    }

    private void updateHourRankEntry() {
        boolean night = NightModeManager.getInstance().isNightMode();
        hourRankText.setTextColor(getResources2().getColor(night ? ResourceIds.color.night_title_text : ResourceIds.color.day_title_text));
    }

    /** Starts playing the queued cards (message 9) unless they are playing already. */
    private void showNextCard() {
        postHourRankMessage();
    }

    /** Moves the hour-rank results waiting in hourRankStack into the card queue and plays it. */
    private void showCachedHourRank() {
        while (hourRankStack.hasItems()) {
            cardQueue.push(hourRankStack.pop());
        }
        showNextCard();
    }

    /** No hour-rank top data: the area and country banners are hidden. */
    private void hideHourRankArea() {
        if (bannerController != null) {
            bannerController.updateHiddenState(true, -1);
        }
        if (countryRankPanel != null) {
            countryRankPanel.updateHiddenState(true, -1);
        }
    }

    /** The follow button shows while the anchor is not followed; the followed mark while it is. */
    private void updateLayoutForFollow(boolean followed) {
        if (followButton != null) {
            followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
        }
        if (followedIcon != null) {
            followedIcon.setVisibility(followed ? View.VISIBLE : View.GONE);
        }
    }

    private void setFansCountMode(boolean showing) {
        this.fansCountShowing = showing;
    }

    private boolean isHotNumDisplayable() {
        return LiveRoomInOneStaticCache.isHotNumVisible() && !isHotNumOverridden();
    }

    private void setHotNumBlocked(boolean blocked) {
        this.hotNumBlocked = blocked;
    }

    private boolean isHotNumBlocked() {
        return this.hotNumBlocked;
    }

    private void showView(View target) {
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
    }

    /** Views that take part in the title bar's touch handling; each is kept once. */
    private void registerTouchView(View target) {
        if (target != null && !viewList.contains(target)) {
            viewList.add(target);
        }
    }

    private int savedViewVisibility = View.VISIBLE;

    private void saveViewState(View target) {
        if (target != null) {
            savedViewVisibility = target.getVisibility();
        }
    }

    private void restoreViewState(View target) {
        if (target != null) {
            target.setVisibility(savedViewVisibility);
        }
    }

    /** Rooms with a custom skin use the custom headline background. */
    private boolean isCustomBackground() {
        return LiveRoomSkinManager.getInstance().isCustomSkin();
    }

    /** AR live rooms show their headline cards on the fixed background. */
    private boolean useFixedHeadlineBackground() {
        return isArLiveRoom();
    }

    /** The compact title bar shows the corner text instead of the background layout. */
    private void applyCompactLayout() {
        if (backgroundLayout == null || cornerTextView == null) {
            return;
        }
        backgroundLayout.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        cornerTextView.setVisibility(isCompact ? View.VISIBLE : View.GONE);
    }

    /** The floating panel follows the content state: shown while the content is ready. */
    private void refreshPanelVisibility() {
        if (contentReady) {
            showFloatingPanel();
        } else {
            hideFloatingPanel();
        }
    }

    /** The entrance views go back to hidden until the next room shows them again. */
    private void resetEntranceViews() {
        View[] entrances = {fansEntryView, guardEntryView, sideEntryView, carouselEntranceView, fansEntranceLayout};
        for (View entrance : entrances) {
            if (entrance != null) {
                entrance.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFoldChanged() {
        if (currentDialog != null) {
            DialogUtils3.adaptWindow(currentDialog.getWindow(), getContext2());
        }
        updateSlideStates();
        updatePresenters();
        // While folded the star task entry is always highlighted. When unfolded it goes back to
        // the last value passed to setHighlighted.
        if (isFolded()) {
            starTaskLayout.setHighlight(true);
        } else {
            starTaskLayout.setHighlight(areaPending);
        }
    }


    private void updatePresenters() {
        if (countryRankPanel != null) {
            countryRankPanel.setFolded(isFolded());
        }
        if (bannerController != null) {
            bannerController.setFolded(isFolded());
        }
    }


    private void updateSlideStates() {
        // Both holders are created together; before then there is nothing to resize.
        if (cardLeft == null || cardHolder == null) {
            return;
        }
        cardLeft.setHalfWidth(isFolded());
        cardHolder.setHalfWidth(isFolded());
    }


    public void setHighlighted(boolean highlight) {
        if (isCompact) {
            hotValueText.applyColor(getActivity7().getResources().getColor(
                    highlight ? AppResources.ResourceIds.ColorRes.fx_title_bar_highlight : AppResources.ResourceIds.ColorRes.fx_title_bar_normal));
        } else {
            if (highlight) {
                backgroundLayout
                        .setBackgroundResource(AppResources.ResourceIds.DrawableRes.fx_corner_left_fullscreen_income_bg_selector);
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    // In Kucy mode the flag image is the same whether highlighted or not.
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_90atp_waiting_to_get);
                } else {
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_mplive_top_greenbg);
                }
            } else {
                backgroundLayout
                        .setBackgroundResource(AppResources.ResourceIds.DrawableRes.fx_corner_left_fullscreen_income_nomal_selector);
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_90atp_waiting_to_get);
                } else {
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_mplive_top_orangebg);
                }
            }
        }
        // Folding overrides the requested highlight for the star task entry only. The requested
        // value is still stored for when the layout unfolds.
        if (isFolded()) {
            starTaskLayout.setHighlight(true);
        } else {
            starTaskLayout.setHighlight(highlight);
        }
        areaPending = highlight;
    }


    public void applyColorScheme(int bkgRes, int headlineRes, int statTextRes, int flagBkgRes, int pipelineState) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getActivity7().getResources().getColor(
                bkgRes));
        int radius = DisplayUtils.dip2px(getActivity7(), 17.0f);
        // Eight values mean an x and a y radius for each of the four corners, all 17dp here.
        gd.setCornerRadii(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius});
        audienceEntryView.setBackgroundDrawable(gd);
        headlineText.setTextColor(getActivity7().getResources().getColor(
                headlineRes));
        int statTextColor = getActivity7().getResources().getColor(statTextRes);
        hotNumView.setTextColor(statTextColor);
        hourlyTextView.setTextColor(statTextColor);
        fansCountTextView.setTextColor(statTextColor);
        contributionText.setTextColor(statTextColor);
        // Highlight is inferred by comparing the flag resource against the highlight colour id.
        setHighlighted(flagBkgRes == AppResources.ResourceIds.ColorRes.fx_title_bar_highlight);
        titleBarAdapter.updateState(pipelineState);
    }

    private RankController rankHelper;


    private int rankNumber = 0;

    private int pendingCount;

    int displayState = 0;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This gate runs before any id is examined, so a blocked click is dropped for every
        // control below.
        if (isOperationBlocked()) {
            return;
        }
        if (id == R.id.bAO || id == R.id.axt || id == R.id.bAE) {
            if (ClickThrottle.tryAcquire1000ms()) {
                onStarCardClick();
            }
        } else if (id == R.id.bCT) {
            if (ClickThrottle.tryAcquire1000ms()) {
                if (FAConstant.isNewUserBlockEnabled()) {
                    // With the new-user block on, the follow goes through RelationHelper first,
                    // and followAnchor runs only from its onDone callback.
                    if (GlobalUser.isLoggedIn()) {
                        RelationHelper.getInstance().followUser(getActivity7(),
                                LiveRoomInOneStaticCache.getKugouId2(), new RelationHelper.ActionCallback() {
                                    @Override
                                    public void onDone() {
                                        followAnchor(false);

                                        // The first-charge query is sent after every follow
                                        // attempt from this button, whichever path ran.
                                        FirstChargePlanController.getInstance().sendQueryEvent(2);
                                    }
                                });

                    } else {
                        AppFacade.startLoginDialogWithEntrance(getActivity7(), 3);
                        ChannelStatHelper.reportChannelStatFail("lefttop_fl",
                                LiveRoomInOneStaticCache.getUserId());
                    }
                } else {
                    followAnchor(false);

                    FirstChargePlanController.getInstance().sendQueryEvent(2);
                }
            }
        } else if (id == R.id.bzM) {
            FxToast.show(getActivity7(), R.string.fT, Toast.LENGTH_SHORT);
        } else if (id == R.id.aul || id == R.id.bjN) {
            // A click while the rank list is loading is ignored, which avoids switching mid-load.
            if (rankHelper == null || !rankHelper.isRankLoading()) {
                switchRankTab();
            }
        } else if (id == R.id.bjR) {
            // On tab index 2 this click calls setRankTab and reports the last-top event instead of
            // cycling tabs. Elsewhere it cycles only when rank data exists.
            if (rankHelper.getTabIndex() == 2) {
                rankHelper.setRankTab(false, true);
                BiStatistics.onEvent(FAStatisticsKey.fx_liveroom_rank_hour_lasttop_click.getKey(), null, null,
                        BlpkReporter.INSTANCE.buildFullParams());
            } else if (rankHelper.hasRankData()) {
                switchRankTab();
            }
        } else if (id == R.id.bjP) {
            StatisticsEvents.onEvent(activity, "fx3_liveroom_hour_rank_user_disparity_click", null, null, BlpkReporter.INSTANCE.buildFullParams());
            Message msg = createMessageWithObject(5001, 0);
            msg.arg1 = (hourRankingInfo != null && hourRankingInfo.isShowingCountryRank()) ? 1 : 0;
            forwardMessage(msg);
        } else if (id == R.id.aha) {
            // Logged-out users only get the keyboard hidden; the entry message and the click stat
            // are skipped.
            if (!GlobalUser.isLoggedIn()) {
                hideKeyboard();
                return;
            }
            forwardMessage(createMessage(400006));
            KucyStatistics.onEvent(KucyStatistics.ENTRY_CLICK);
        } else if (id == R.id.axr) {
            // 该控件点击不做处理
        } else if (id == R.id.ajG) {
            // While clickLocked is set, this exit button does nothing, not even hiding the
            // keyboard.
            if (clickLocked) return;
            DisplayUtils.hideSoftInput(getActivity7());
            forwardMessage(createMessage(3401));
            if (LiveRoomInOneStaticCache.isAuthorRoom()) {
                ActivityTracker.onEvent(getActivity7(), "fx_offline_exit");
            }
        } else if (id == R.id.ajH) {
            if (clickLocked) return;
            DisplayUtils.hideSoftInput(getActivity7());
            FloatingLiveEventHelper.onEventExitRoom("4");
            // Leaves through the activity's normal back handling after recording the exit source
            // "4".
            getActivity7().onBackPressed();
        } else if (id == R.id.bCW) {
            //点击星状任务进入任务详情页
            if (LiveRoomInOneStaticCache.isLandscape()) {
                // In fullscreen mode message 456 is forwarded before the task page opens.
                forwardMessage(createMessageWithObject(456, false));
            }
            if (FAConstant.isStarTaskEnabled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The config URL falls back to a built-in page when empty. Version-1 tasks
                        // switch to the v2 key, which has its own fallback.
                        String configValue = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.dorvatia.starlight_challenge", "show.html.mfanxing.starlight_challenge"));
                        if (TextUtils.isEmpty(configValue)) {
                            configValue = "https://live.example/cterm/starlight_challenge/m/views/index.html";
                        }
                        NewStarTaskEntity newStarTaskEntity = starTaskLayout != null ? starTaskLayout.getTaskEntity() : null;
                        if (newStarTaskEntity != null && newStarTaskEntity.version == 1) {
                            configValue = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("show.html.dorvatia.starlight_challenge_v2"));
                            if (TextUtils.isEmpty(configValue)) {
                                configValue = "https://mlive.example/cterm/starlight_challenge/m/views/indexv2.html";
                            }
                        }
                        WebDialogParams defaultParams = WebDialogParams.getDefaultParams(getContext2(), LiveRoomInOneStaticCache.isLandscape());
                        defaultParams.gravity = Gravity.BOTTOM;
                        // The dialog is 90% of screen height, e.g. 2000 px gives 1800 px, anchored
                        // to the bottom with no overlay dimming.
                        defaultParams.height = (int) (DisplayUtils.getScreenHeight(getContext2()) * 0.9f);
                        defaultParams.overlay = 0f;
                        defaultParams.display = 1;
                        EventBus2.getInstance().post(new GetCommonWebUrlEvent(configValue, defaultParams));

                    }
                });
            } else {
                forwardMessage(createMessage(5205));
            }
            StatisticsEvents.onEvent(getActivity7(), "fx_startask_room_entrance_click", null, null, BlpkReporter.INSTANCE.buildFullParams());
        } else if (id == R.id.cx) {
            if (ClickThrottle.tryAcquire1000ms()) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    forwardMessage(createMessageWithObject(12000, false));
                    if (LiveRoomInOneStaticCache.isStatisticsEnabled()) {
                        BlpkReporter.INSTANCE.reportFullscreen("1");
                    }
                }
            }
        } else if (id == R.id.avS || id == R.id.bzJ) {
            ReportHelper.reportRoomTitleClick(getContext2(),
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getRoomNickName());
        } else if (id == R.id.bzL || id == R.id.AI) {
            // The follow-entry click is counted before the intercept and fans-group checks, so it
            // is recorded even when those return early.
            StatisticsEvents.onEvent(v.getContext(), FAStatisticsKey.fx_doufen_followentry_click.getKey(),
                    null, null, BlpkReporter.INSTANCE.buildFullParams(), StatisticsEvents.getLiveRoomParams());
            if (ConstantConfig.getInstance().isIntercepted(getActivity7(), getResources2().getString(R.string.nS))) {
                return;
            }
            if (!LiveRoomInOneStaticCache.isFansGroupEnabled()) {
                return;
            }
            // Normal rooms open the fans team page. Other rooms show a toast in fullscreen and
            // open the guard page otherwise.
            if (LiveRoomStateHelper.isNormalRoom()) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    forwardMessage(createMessageWithObject(456, false));
                }
                StatisticsEvents.onEvent(activity, "fx_fansgroup_homepagentry_click",
                        "3", null, BlpkReporter.INSTANCE.buildFullParams(), GiftStatistics.getStatParam());
                FansTeamHelper.openFansTeam(getContext2(),
                        LiveRoomStateHelper.getRealRoomId(),
                        LiveRoomStateHelper.getRoomId(),
                        LiveRoomStateHelper.getRoomStarUserId(),
                        LiveRoomStateHelper.getRoomNickName(),
                        true,
                        false,
                        "3");
            } else if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.show((Context) getActivity7(), R.string.ds, Toast.LENGTH_SHORT);
            } else {
                GuardJumpHepler.openGuard(activity, "2");
            }
        }
    }


    /**
     * Short-circuit order matters: the 300 ms throttle is only consulted when the rank area is on,
     * and it is consulted before the channel-room check. So in a non-channel room the throttle
     * still runs but never blocks.
     */
    private boolean isOperationBlocked() {
        return LiveRoomInOneStaticCache.isRankAreaOn() && !ClickThrottle.tryAcquireSecondary300ms() && LiveRoomInOneStaticCache.isChannelRoom();
    }


    private void followAnchor(boolean isDirectLoginFollow) {
        if (animationLayout == null) {
            return;
        }

        FxFollowBiP3Entity fxFollowBiP3Entity = new FxFollowBiP3Entity(LiveRoomInOneStaticCache.getUserId());
        fxFollowBiP3Entity.setKugou_id(LiveRoomInOneStaticCache.getKugouId2());

        // The channel stat is sent before the login check, so it is recorded even when the user
        // must log in first.
        ChannelStatHelper.reportChannelStat("lefttop_fl", isDirectLoginFollow, fxFollowBiP3Entity);

        if (!GlobalUser.isLoggedIn()) {
            AppFacade.startLoginDialogWithEntrance(getActivity7(), 3);
            ChannelStatHelper.reportChannelStatFail("lefttop_fl",
                    LiveRoomInOneStaticCache.getUserId());
            return;
        }

        if (LiveRoomInOneStaticCache.isRoomForbidden()) {
            forwardMessage(createMessage(1200));
            return;
        }

        // While a follow request is marked busy, further clicks are ignored after the login and
        // ban checks.
        if (followBusy) {
            return;
        }

        FollowParamP3Extend p3Extend = new FollowParamP3Extend();
        FollowParam followParam = new FollowParam();
        followParam.setSource("lefttop_fl");
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.buildBiP3(p3Extend));
        followParam.setAutoFollow(isDirectLoginFollow);
        followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity);
        followParam.setKugouId(LiveRoomInOneStaticCache.getKugouId2());
        followParam.setRoomId(LiveRoomInOneStaticCache.getRoomId3());
        followParam.setOfficialRoom(LiveRoomInOneStaticCache.isOfficialRoom());
        followParam.setLiving(LiveRoomInOneStaticCache.isLiving());

        // When the button reads "回关" (follow back), a different toast text is set on the request.
        if (animationLayout.getButton() != null && TextUtils.equals(animationLayout.getButton().getText(), "回关")) {
            followParam.setToastText(getContext2().getResources().getString(R.string.fI));
        }

        // 未设置标签时按未关注处理
        int stateFollow;
        // A missing tag counts as not followed (1). Tag 0 opens the unfollow confirmation. Any
        // other Integer does nothing. A tag that is not an Integer fails the cast.
        if (animationLayout.getTag() == null) {
            stateFollow = 1;
        } else {
            stateFollow = (Integer) animationLayout.getTag();
        }

        if (stateFollow == 1) {
            FollowHelper.follow(getActivity7(), LiveRoomInOneStaticCache.getUserId(), true, String.valueOf(1), followParam);
            StatisticsEvents.onEvent(activity, "fx3_full_liveroom_top_follow_click", "",
                    String.valueOf(System.currentTimeMillis() - StrongAnimManager.lastShowTime < 10000L ? 1 : 0),
                    BlpkReporter.INSTANCE.buildFullParams(), LiveRoomInOneStaticCache.getLiveSource());
            StatisticsEvents.onEvent(activity, "fx3_mobile_live_follor_click", null, null, BlpkReporter.INSTANCE.buildFullParams(), LiveRoomInOneStaticCache.getLiveSource());
            StatisticsEvents.onEvent(activity, "fx3_mobile_live_follow_btn_click_follow",
                    LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2(),
                    null, BlpkReporter.INSTANCE.buildFullParams());
            if (LiveRoomInOneStaticCache.isAuthorRoom()) {
                RoomHelper.setRoomFollowStatus(1, LiveRoomInOneStaticCache.getKugouId2());
            }

            if (LiveRoomInOneStaticCache.isEnterRoomFollowSelect()) {
                String tags = GlobalUser.getUserIdString() + "," + LiveRoomInOneStaticCache.getKugouId2();
                StatisticsEvents.onEvent(activity, "fx_select_enterroom_follow1", tags, null, BlpkReporter.INSTANCE.buildFullParams());
            }

        } else if (stateFollow == 0) {
            // The positive button keeps the follow and only closes the dialog. The negative button
            // ("不再关注") is the one that unfollows.
            DialogUtils3.showTwoButtonDialog(activity, "真的不想关注我了吗？", "继续关注", "不再关注", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // Reuses the followParam built above, so the unfollow carries the same source
                    // and room fields as a follow.
                    FollowHelper.unfollow(activity, LiveRoomInOneStaticCache.getUserId(), true, String.valueOf(1), followParam);
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx2_mobile_live_room_viewer_unfollow_btn_click.getKey(), null, null, BlpkReporter.INSTANCE.buildFullParams());
                    StatisticsEvents.onEvent(activity, "fx3_mobile_live_follow_btn_click_unfollow",
                            LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2(),
                            null, BlpkReporter.INSTANCE.buildFullParams());
                }
            });
        }
    }


    /**
     * 切换排行榜
     */
    private void switchRankTab() {
        String statPostext = "hour";
        // pendingCount picks the board: 0 hour, 1 week, 2 goldenMelody. Any other value forwards
        // nothing but still reports "hour" below.
        switch (pendingCount) {
            case 0:
                statPostext = "hour";
                StatisticsEvents.onEvent(activity, FAStatisticsKey.FX_LIVEROOM_HOUR_RANK_USER_RANK_CLICK.getKey());
                Message msg = createMessageWithObject(5001, 0);
                // arg1 is 1 only when the hour ranking is currently showing the country board.
                msg.arg1 = (hourRankingInfo != null && hourRankingInfo.isShowingCountryRank()) ? 1 : 0;
                forwardMessage(msg);
                break;
            case 1:
                statPostext = "week";
                forwardMessage(createMessageWithObject(5001, 1));
                break;
            case 2:
                statPostext = "goldenMelody";
                forwardMessage(createMessageWithObject(5001, 2));
                break;
        }
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_carousel_entrance_click.getKey(), statPostext, null, BlpkReporter.INSTANCE.buildFullParams());
    }


    /**
     * 弱引用持有宿主，宿主仍在时执行其延迟任务
     */
    private static class WeakRefRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ref;

        public WeakRefRunnable(BaseTitleBarDelegate delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            WeakReference<BaseTitleBarDelegate> reference = ref;
            if (reference != null) {
                BaseTitleBarDelegate delegate = reference.get();
                if (delegate != null) {
                    delegate.runPendingTask();
                }
            }
        }
    }

    int clickCount = 0;

    protected FxCornerTextView cornerText;

    private PopupBuilder popup;

    private boolean weekStarShowReported;

    private Dialog dialog;

    private boolean hotNumBlocked = false;

    /**
     * Goes from HEADLINE_STATE_NONE to HEADLINE_STATE_FINAL once a queried headline is shown.
     * After that, later query results are ignored.
     */
    private int headlineState;


    /**
     * 头条相关常量
     */
    private static final int HEADLINE_STATE_NONE = 0;

    private static final int HEADLINE_STATE_FINAL = 2;


    /**
     * 标题栏轮播的条目数
     */
    private static final int cardCount = 3;


    protected View giftView;


    protected void loadGoldenMelodyRank() {
        if (!FAConstant.isGoldSongRankEnabled()) {
            return;
        }

        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }

        if (LiveRoomInOneStaticCache.isRankBlocked()) {
            return;
        }

        if (this.followPending) {
            return;
        }

        followPending = true;

        // The room id is captured so a response that arrives after a room switch is dropped. The
        // in-flight flag is still cleared in that case.
        long roomId = LiveRoomStateHelper.getRoomId();
        GoldenMelodyRankApi.INSTANCE.loadStarHourRank(activity, new ResponseCallback<GoldenMelodyRank>() {
            @Override
            public void onSuccess(GoldenMelodyRank rank) {
                if (roomId != LiveRoomStateHelper.getRoomId() || isActivityUnavailable() || rank == null) {
                    followPending = false;
                    return;
                }
                followPending = false;
                rankNumber = rank.getRank();
                refreshRankText();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                followPending = false;
            }

            @Override
            public void onNetworkError() {
                followPending = false;
            }
        });
    }


    /**
     * Only the first headline result is shown, while headlineState is NONE. In an AR live room,
     * only a headline marked arLive with isArLiveTop == 1 qualifies.
     */
    private void loadHeadlineAndShow() {
        TopHeadLineConfig.getInstance().fetchEnabled(new TopHeadLineConfig.ConfigCallback() {
            @Override
            public void onResult(boolean isShowArLive) {
                if (isActivityUnavailable()) {
                    return;
                }
                new RoomHeadlineRequest(getActivity7()).query(isShowArLive ? 1 : 0, LiveRoomInOneStaticCache.getRoomId3(),
                        new RoomHeadlineRequest.HeadlineQueryCallback() {
                            @Override
                            public void onError(int errorCode, String errorMessage, Throwable throwable) {
                            }

                            @Override
                            public void onHeadlineResult(String jsonResult) {
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                HeadlineEntity headline = parseHeadlineEntity(jsonResult);
                                if (headline != null && headlineState == HEADLINE_STATE_NONE) {
                                    if (isArLiveRoom()) {
                                        if (headline.arLive && headline.isArLiveTop == 1) {
                                            currentHeadline = headline;
                                            bindHeadline(bannerHolder, headline, -1);
                                            showHeadlineImmediately();
                                            headlineState = HEADLINE_STATE_FINAL;
                                            handler.sendEmptyMessage(3);
                                        }
                                    } else {
                                        currentHeadline = headline;
                                        bindHeadline(bannerHolder, headline, -1);
                                        showHeadlineImmediately();
                                        headlineState = HEADLINE_STATE_FINAL;
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            }
                        });
            }
        });
    }



    /**
     * Skipped while a PK or clan PK is running. Failures are silently ignored.
     */
    protected void loadNotMoneyHeadline() {
        if (!FAConstant.isNonmoneyHeadlineEnabled()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.isClanPkRunning()) {
            return;
        }
        HttpClientFactory.newDefaultClient().url("https://service.example/platform/template/headline/query").
                param("roomId", LiveRoomStateHelper.getRealRoomId()).
                param("roomType", getRoomTypeSlot()).
                param("liveType", LiveRoomInOneStaticCache.getLiveType()).
                configKey(new FxConfigKey("api.fx.platform.template_headline_query", "")).
                execute(new ResponseCallback<NotMoneyHeadlineEntity>() {
                    @Override
                    public void onSuccess(NotMoneyHeadlineEntity data) {
                        if (data != null) {
                            showHeadline(data, true);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }


    /**
     * On the first load, the headline query starts whatever the outcome. If the request fails and
     * this is not an auto refresh, autoHideTask is still scheduled for 27 seconds later.
     */
    public void loadHourRanking(final long roomId, final boolean isAutoRefresh, final boolean isFirstLoad, final boolean forceUpdate) {
        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }

        new HourRankingRequest(getActivityClass(), activity, KuMaoRoomRankGate.canShowRankEntry()).loadHourRanking("" + roomId, new ObjectCallback<HourRankingInfo>() {
            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!isAutoRefresh) {
                    BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.autoHideTask, 27000L);
                }
                if (isFirstLoad) {
                    loadHeadlineAndShow();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!isAutoRefresh) {
                    BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.autoHideTask, 27000L);
                }
                if (isFirstLoad) {
                    loadHeadlineAndShow();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isActivityUnavailable()) {
                    return;
                }
                // Runs after any outcome. The rank dialog opens only when the dance flag is on and
                // the cached rank value is negative.
                if (FAConstant.isHourlyRankDanceOn() && LiveRoomInOneStaticCache.getRankValue() < 0) {
                    showRankDialog();
                }
            }

            @Override
            public void onSuccess(HourRankingInfo rankingInfo) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A result with the same rank as the stored one changes nothing unless forceUpdate
                // is set.
                if (hourRankingInfo != null && rankingInfo != null && hourRankingInfo.rank == rankingInfo.rank && !forceUpdate) {
                    return;
                }
                applyHourRanking(rankingInfo, isAutoRefresh, isFirstLoad);
                if (isFirstLoad) {
                    loadHeadlineAndShow();
                }
            }
        });
    }


    /**
     * Stores the ranking, caches a real area, refreshes the text, and schedules the hide and
     * rotation timers.
     */
    private void applyHourRanking(HourRankingInfo rankingInfo, boolean isAutoRefresh, boolean isFirstLoad) {
        if (rankingInfo == null) {
            return;
        }
        // With entrance state 1, the new data is merged into the existing entity rather than
        // replacing it.
        if (this.hourRankingInfo != null && rankingInfo.curHourEntranceState() == 1) {
            this.hourRankingInfo.setCommonEntity(rankingInfo);
        } else {
            this.hourRankingInfo = rankingInfo;
        }
        if (followText == null) {
            return;
        }
        // Only a positive area id with a non-empty name other than "全国" is cached as the room's
        // area.
        if (this.hourRankingInfo.areaId > 0 && (!TextUtils.isEmpty(this.hourRankingInfo.areaName)) && (!TextUtils.equals(this.hourRankingInfo.areaName, "全国"))) {

            LiveRoomInOneStaticCache.setAreaId(this.hourRankingInfo.areaId);
            LiveRoomInOneStaticCache.setAreaName(this.hourRankingInfo.areaName);
        }
        refreshRankEntry(isFirstLoad);
        refreshRankText();
        if (!isAutoRefresh && rankHelper != null
                && rankHelper.getState() == 0) {
            handler.postDelayed(autoHideTask, 27000L);
        }
        // Rotation starts only above rank 1 and when rankHelper is not in state 1. A manual load
        // waits 5 seconds. An auto refresh waits 1 second, and only if no rotation is scheduled
        // yet.
        if (rankingInfo.rank > 1 && (rankHelper == null
                || rankHelper.getState() != 1)) {
            if (!isAutoRefresh) {
                this.animating = true;
                handler.postDelayed(this.refreshRunnable, 5000L);
            } else if (!animating) {
                this.animating = true;
                // animating stays true here, so later auto refreshes do not schedule again.
                // pendingRefresh records that a run is owed.
                if (isPaused) {
                    this.pendingRefresh = true;
                    return;
                }
                handler.postDelayed(this.refreshRunnable, 1000L);
            }
        }
    }


    /**
     * Failures are only logged, and the previous weekStarTitle stays in place. A successful result
     * is stored even if it is null.
     */
    protected void loadWeekStarTitle() {

        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }

        new WeekStarTitleRequest(activity).requestUserRankFirst(LiveRoomInOneStaticCache.getKugouId2(), new ObjectCallback<WeekStarTitleEntity>() {
            @Override
            public void onNetworkError() {
                Log.d("BaseTitleBarDelegate", "onNetworkError: ");
            }

            @Override
            public void onSuccess(WeekStarTitleEntity entity) {
                weekStarTitle = entity;
                refreshRankText();
            }

            @Override
            public void onFail(Integer code, String message) {
                Log.d("BaseTitleBarDelegate", "onFail: ");
            }
        });
    }


    /**
     * In a Kucy room the entry always shows, with "0" when the info is missing or the count is
     * negative. Outside one, and on any failure, the entry is hidden with INVISIBLE, which keeps
     * its layout space.
     */
    public void loadKucySpark() {
        KucySparkApi.requestSpark(LiveRoomInOneStaticCache.getRoomId3(), new ObjectCallback<KucySparkInfo>() {
            @Override
            public void onSuccess(KucySparkInfo info) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.isKucyRoom() && info != null && info.sparkNum >= 0) {
                    giftEntryView.setVisibility(View.VISIBLE);
                    guardCountText.setText(NumberFormatter.formatCount(info.sparkNum));
                } else if (LiveRoomInOneStaticCache.isKucyRoom()) {
                    giftEntryView.setVisibility(View.VISIBLE);
                    guardCountText.setText("0");
                } else {
                    giftEntryView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(Integer code, String err) {
                if (isActivityUnavailable()) {
                    return;
                }
                giftEntryView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                giftEntryView.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Writes the current slot into followText. The last-hour top-ten text overrides every slot. A
     * fixed hour rank forces slot 0.
     */
    protected final void refreshRankText() {
        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        if (followText == null) {
            return;
        }
        if (rankHelper != null) {
            if (rankHelper.isLastHourTopTen()) {
                followText.setText("上小时榜前10名");
                hideRankBadge();
                return;
            }
            if (rankHelper.isHourRankFixed()) {
                pendingCount = 0;
            }
        }
        // Wraps the slot index. For example, 3 becomes 0.
        if (pendingCount >= cardCount) {
            pendingCount -= cardCount;
        }
        // Slot 0 never advances the index, so skipping empty slots recurses at most twice. For
        // example, slot 1 with no week star goes to 2, and with rankNumber 0 it goes to 3, which
        // wraps to 0.
        if (pendingCount == 0) {
            if (hourRankingInfo == null) {
                return;
            }
            followText.setText(hourRankingInfo.getRankingContent(KuMaoRoomRankGate.canShowRankEntry()));
            if (!rankHelper.isHourRankFixed()) {
                showRankNumber();
            } else {
                hideRankBadge();
            }
            if (hourRankingInfo.rank > 1) {
                disparityText.setText(hourRankingInfo.getDisparity(KuMaoRoomRankGate.canShowRankEntry()));
            }
        } else if (pendingCount == 1) {
            // A week star rank below 1 counts as no data, so the slot is skipped.
            if (weekStarTitle == null || weekStarTitle.getRank() < 1) {
                pendingCount++;
                refreshRankText();
                return;
            }
            ImageLoader.with2(getActivity7()).buildRequest(weekStarTitle.getGiftImg()).
                    listener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap result) {
                            // The image arrives asynchronously, so the room and helper state are
                            // checked again here.
                            if (isActivityUnavailable()) {
                                return;
                            }
                            Drawable imgProtrait = new BitmapDrawable(result);
                            int measureHeight = DisplayUtils.dip2px(activity, 18.0f);
                            // Scales the image to 18dp high and keeps its aspect ratio. For
                            // example, a 36x18 bitmap on a screen where 18dp is 54px gets bounds
                            // 108x54.
                            imgProtrait.setBounds(0, 0, measureHeight * imgProtrait.getIntrinsicWidth() / imgProtrait.getIntrinsicHeight(), measureHeight);
                            CenteredImageSpan span = new CenteredImageSpan(imgProtrait);
                            // A single space carries the image span, and the rank text follows it.
                            SpannableString ss = new SpannableString(" ");
                            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ss);
                            spannableStringBuilder.append(new SpannableStringBuilder(
                                    (FAConstant.isWeekSpokesRankEnabled() ? " 周星榜TOP" : " 周星墙TOP") + (weekStarTitle == null ? "" : weekStarTitle.getRank())
                            ));
                            if (rankHelper != null) {
                                if (rankHelper.isHourRankFixed()) {
                                    followText.setText(hourRankingInfo.getRankingContent());
                                    hideRankBadge();
                                } else if (rankHelper.isLastHourTopTen()) {
                                    followText.setText("上小时榜前10名");
                                    hideRankBadge();
                                    return;
                                }
                            }
                            followText.setText(spannableStringBuilder);
                            contentView.setBackgroundResource(R.drawable.fa_weekstar_title_bg);
                            applyRankAreaStyle();
                            // The entrance-show event is sent once per delegate instance.
                            if (!weekStarShowReported) {
                                weekStarShowReported = true;
                                StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_weekstar_entrance_show.getKey());
                            }
                        }

                    }).start();
        } else if (pendingCount == 2) {
            if (rankNumber <= 0) {
                pendingCount++;
                refreshRankText();
                return;
            } else {
                // Ranks above 99 display as "99+".
                if (rankNumber > 99) {
                    followText.setText("金曲第99+名");
                } else {
                    followText.setText("金曲第" + rankNumber + "名");
                }
            }
        }
    }


    /**
     * Cmd 301005 goes to the room handler. Cmd 602 is handled only when the AR config is off, and
     * cmd 300129 only when it is on, so only one of the two headline streams applies at a time.
     */
    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null || isActivityUnavailable()) {
            return;
        }
        if (message.cmd == 301005) {
            handleHotCountMessage(message.content);
        } else if (message.cmd == 602) {
            AppLog.debug("BaseTitleBarDelegate", "client SocketMessageEvent: SocketAgreement.CMD_GLOBAL_GIFT=" + message.content);
            TopHeadLineConfig.getInstance().fetchEnabled(new TopHeadLineConfig.ConfigCallback() {
                @Override
                public void onResult(boolean isShowArLive) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!isShowArLive) {
                        handleHeadlineMessage(message);
                    }
                }
            });
        } else if (message.cmd == 300129) {
            TopHeadLineConfig.getInstance().fetchEnabled(new TopHeadLineConfig.ConfigCallback() {
                @Override
                public void onResult(boolean isShowArLive) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (isShowArLive) {
                        handleHeadlineMessage(message);
                    }
                }
            });
        } else {
            onSocketMessage2(message);
        }
    }


    /**
     * When the AR headline flag is off, the parsed headline is posted as handler message 7 with no
     * AR filtering, and parse errors are swallowed.
     */
    private void handleHeadlineMessage(SocketMessage message) {
        if (!FAConstant.isArLiveHeadlineShown()) {
            try {
                JSONObject jSONObject = new JSONObject(message.content).getJSONObject("content");
                HeadlineEntity headline = parseHeadlineEntity(jSONObject.toString());
                handler.sendMessage(handler.obtainMessage(7, headline));
            } catch (Exception e) {
            }
            return;
        }
        // The area is not known yet: load the hour ranking first so the area gets cached
        if (LiveRoomInOneStaticCache.getMappedAreaId() == -1) {
            // handleHeadlineFallback runs after every outcome of this request. A failure only
            // means the area stays unknown.
            new HourRankingRequest(getActivityClass(), activity, KuMaoRoomRankGate.canShowRankEntry()).loadHourRanking(LiveRoomInOneStaticCache.getRoomId3() + "", new ObjectCallback<HourRankingInfo>() {
                @Override
                public void onNetworkError() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    handleHeadlineFallback(message);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    handleHeadlineFallback(message);
                }

                @Override
                public void onSuccess(HourRankingInfo rankingInfo) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // Uses the same area rule as applyHourRanking.
                    if (rankingInfo != null && rankingInfo.areaId > 0
                            && (!TextUtils.isEmpty(rankingInfo.areaName))
                            && (!TextUtils.equals(rankingInfo.areaName, "全国"))) {
                        LiveRoomInOneStaticCache.setAreaId(rankingInfo.areaId);
                        LiveRoomInOneStaticCache.setAreaName(rankingInfo.areaName);
                    }
                    handleHeadlineFallback(message);
                }
            });
        } else {
            handleHeadlineFallback(message);
        }
    }



    /**
     * Posts the socket headline as message 7. It applies the same AR-room rule as the queried
     * headline. A headline that is null or malformed is dropped.
     */
    private void handleHeadlineFallback(SocketMessage message) {
        try {
            JSONObject jSONObject = new JSONObject(message.content).getJSONObject("content");
            HeadlineEntity headline = parseHeadlineEntity(jSONObject.toString());
            if (headline == null) {
                return;
            }
            if (isArLiveRoom()) {
                if (headline.arLive && headline.isArLiveTop == 1) {
                    handler.sendMessage(handler.obtainMessage(7, headline));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(7, headline));
            }
        } catch (Exception e) {
        }
    }


    private boolean isHeadlineCode(int cmd) {
        if (ViewerModeHelper.isVoiceMode(false)) {
            return cmd == 301411;
        }
        return cmd == 301401;
    }


    protected View actResView;

    private int mainRoomId;

    private int hotCount;

    private RelativeLayout.LayoutParams avatarLayoutParams;


    // The hour-rank update cmd depends on which rank protocol is enabled.
    private boolean isAlternateCmd(int cmd) {
        return com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RankCmdHelper.useNewRankCmd(false) ? cmd == 301414 : cmd == 301406;
    }


    /**
     * Cards from several cmds share this queue. Each push is followed by showNextCard.
     */
    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack<com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker> cardQueue = new com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack<>();

    private boolean hasPendingHide = false;


    /** The room cmds that onSocketMessage does not handle itself. */
    public void onSocketMessage2(SocketMessage event) {
        if (event != null) {
            AppLog.verboseFormat("receiver socket", "msg = %s", new Object[]{event.content});

            String contentStr;
            JSONObject json;
            HourRankingInfo rankInfo;
            if (this.isHeadlineCode(event.cmd)) {
                if (LiveRoomInOneStaticCache.isTitleBarSimplified() || LiveRoomInOneStaticCache.isMultiRoom()) {
                    return;
                }

                try {
                    json = new JSONObject(event.content);
                    contentStr = json.optString("content");
                    rankInfo = JsonUtil.parse(contentStr, HourRankingInfo.class);
                    if (rankInfo != null) {
                        // An unchanged rank is a no-op: no cache update, no text refresh and no
                        // animation.
                        if (this.hourRankingInfo != null && this.hourRankingInfo.rank == rankInfo.rank)
                            return;


                        // The first info is kept as the object itself. Later infos are merged into
                        // that same instance through setCommonEntity, so the area id and name read
                        // next always come from the merged object.
                        if (this.hourRankingInfo == null) {
                            this.hourRankingInfo = rankInfo;
                        } else {
                            this.hourRankingInfo.setCommonEntity(rankInfo);
                        }

                        LiveRoomInOneStaticCache.setAreaId(this.hourRankingInfo.areaId);
                        LiveRoomInOneStaticCache.setAreaName(this.hourRankingInfo.areaName);
                        this.refreshRankText();

                        // With show state 1, the rank text has already been refreshed but the
                        // delayed headline refresh is not scheduled.
                        if (this.rankHelper != null) {
                            byte showState = this.rankHelper.getShowState();
                            if (showState == 1)
                                return;

                        }

                        // Only a rank above 1 schedules the refresh. The animating flag stops a
                        // second schedule while one is in progress. While paused, the refresh is
                        // only marked pending and the runnable is not posted.
                        if (rankInfo.rank > 1 && !this.animating) {
                            this.animating = true;
                            if (this.isPaused) {
                                this.pendingRefresh = true;
                            } else {
                                this.handler.postDelayed(this.refreshRunnable, 1000L);
                            }
                        }
                    }
                } catch (Exception e) {
                    // malformed message, ignored
                }


            } else if (event.cmd == 300303) {
                // This reload is skipped in simplified title bar and multi room modes, the same as
                // the headline rank updates.
                if (!LiveRoomInOneStaticCache.isTitleBarSimplified()
                        && !LiveRoomInOneStaticCache.isMultiRoom()) {
                    loadHourRanking(LiveRoomInOneStaticCache.getRoomId3(), true, false, false);
                }
            } else if ((event.cmd != 1706 || TextUtils.isEmpty(event.content))
                    && event.cmd != 300204) {
                if (event.cmd == 301005) {
                    this.handleHotCountMessage(event.content);
                    // This is forwarded only after applyRoomInfo has handled the payload, carrying
                    // the current main room id and hot count.
                    this.forwardMessage(this.createMessageWithArgs(413, this.mainRoomId, this.hotCount));
                } else if (event.cmd == 305929) {
                    this.updateTitleBarView();
                } else if (event.cmd == 615) {
                    this.handleFansCountMessage(event.content);
                } else if (event.cmd != 304303 && event.cmd != 304304) {
                    if (event.cmd == 304305) {

                        AppLog.debug("hot_num", "BaseTitleBarDelegate: onMainThreadReceiveMessage: 个人亲密度增加");

                        try {
                            json = (new JSONObject(event.content)).optJSONObject("content");
                            if (json != null) {

                                AppLog.debug("new_fans", "BaseTitleBarDelegate: onMainThreadReceiveMessage: json=" + json.toString());

                                long ka = json.optLong("kgId");
                                long starKgId = json.optLong("starKgId");
                                // This applies only to messages about the current user's intimacy
                                // with this room's star.
                                if (ka == GlobalUser.getKugouId() && starKgId == LiveRoomInOneStaticCache.getKugouId2()) {

                                    String taskItem = json.optString("task");

                                    int taskType = json.optInt("taskType");
                                    int noticeType = json.optInt("noticeType");
                                    int add = json.optInt("addNum");
                                    long curr = json.optLong("curr");
                                    int limit = json.optInt("limit");
                                    int intimacyLevel = json.optInt("intimacyLevel");

                                    long intimacy = 0L;
                                    intimacy = json.optLong("afterIntimacy");

                                    NewFansInfo mNewFansInfo = LiveRoomInOneStaticCache.getNewFansInfo();
                                    if (mNewFansInfo != null) {
                                        // Level and intimacy only move upward, so an older message
                                        // that arrives late cannot lower the cached values. A
                                        // missing afterIntimacy reads as 0 and never changes the
                                        // cache.
                                        if (intimacyLevel > mNewFansInfo.intimacyLevel) {
                                            mNewFansInfo.intimacyLevel = intimacyLevel;
                                        }

                                        if (intimacy > mNewFansInfo.intimacy) {
                                            mNewFansInfo.intimacy = intimacy;
                                        }
                                    }

                                    if (this.fansTeamAnim != null) {
                                        // Type 1 plays the weak animation and type 2 the strong
                                        // one; other types play nothing. When weak notices are
                                        // limited, an addNum of 0 or less plays nothing and ends
                                        // handling.
                                        if (noticeType == 1) {
                                            if (LiveRoomInOneStaticCache.isWeakNoticeLimited()) {
                                                if (add <= 0) {
                                                    return;
                                                }
                                                this.fansTeamAnim.startWeakAnim(taskType, curr, add);
                                            } else {
                                                this.fansTeamAnim.startWeakAnim(taskType, curr, add);
                                            }
                                        } else if (noticeType == 2) {
                                            // A limit value of 1 is passed as true; every other
                                            // value, including a missing one, passes false.
                                            this.fansTeamAnim.startStrongAnim(taskType, taskItem, add, limit == 1, curr);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (event.cmd == 300309) {
                        loadWeekStarTitle();
                    } else if (event.cmd == 301404) {
                        if (StringUtils2.isEmpty(event.content)) {
                            return;
                        }

                        // Only the first non-empty 301404 message is handled. The flag is set
                        // before parsing, so later messages are ignored even if this one's content
                        // does not parse.
                        if (!this.hasPendingHide) {
                            this.hasPendingHide = true;
                            try {
                                JSONObject jb = new JSONObject(event.content);
                                contentStr = jb.getString("content");
                                if (!StringUtils2.isEmpty(contentStr)) {
                                    JSONObject jo = new JSONObject(contentStr);
                                    // getString throws when time is missing. The exception is
                                    // caught, so nothing is scheduled.
                                    String time = jo.getString("time");
                                    this.scheduleRefreshMessage(time);
                                }
                            } catch (Exception e) {
                                // malformed message, ignored
                            }
                        }
                    } else if (this.isAlternateCmd(event.cmd)) {
                        if (LiveRoomInOneStaticCache.isTitleBarSimplified() || LiveRoomInOneStaticCache.isMultiRoom()) {
                            return;
                        }

                        if (LiveRoomInOneStaticCache.isHourRankHidden()) {
                            return;
                        }

                        // Rank updates for other rooms are ignored.
                        if (event.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                            return;
                        }

                        try {
                            json = new JSONObject(event.content);
                            contentStr = json.optString("content");
                            rankInfo = JsonUtil.parse(contentStr, HourRankingInfo.class);
                            if (rankInfo != null) {
                                // The full reload path needs all of these: a changed rank (or no
                                // rank yet), 0 < remainTime <= totalTime and isShow 0. For
                                // example, remainTime 120 with totalTime 3600 qualifies, but
                                // remainTime 0 does not. Any other message is applied directly.
                                boolean rankChanged = this.hourRankingInfo == null || this.hourRankingInfo.rank != rankInfo.rank;
                                if (rankChanged && rankInfo.remainTime > 0L && rankInfo.remainTime <= rankInfo.totalTime && rankInfo.isShow == 0) {
                                    if (this.hourRankingInfo != null) {
                                        this.hourRankingInfo.setNormalState();
                                    }
                                    // The rank view is hidden before the reload so the stale rank
                                    // is not shown while the new one loads.
                                    this.setHourRankVisible(false);
                                    this.loadHourRanking(LiveRoomInOneStaticCache.getRoomId3(), false, false, false);
                                } else {
                                    this.applyHourRanking(rankInfo, true, false);
                                }
                            }
                        } catch (Exception e) {
                            // malformed message, ignored
                        }
                    } else if (event.cmd == 300313) {

                        AppLog.debug("star_task", "BaseTitleBarDelegate: onMainThreadReceiveMessage: 300313, msg = " + event.content);

                    } else if (event.cmd == 301607) {
                        if (LiveRoomInOneStaticCache.isTitleBarSimplified()) {
                            return;
                        }

                        if (!TextUtils.isEmpty(event.content)) {
                            try {
                                json = new JSONObject(event.content);
                                contentStr = json.optString("content");
                                AllSetGiftAnimEntity entity = JsonUtil.fromJson(contentStr, AllSetGiftAnimEntity.class);
                                // A multi room or link room accepts only cards from its own room;
                                // other rooms accept cards from any room. The chat notice is
                                // posted only for the current room.
                                if (!LiveRoomInOneStaticCache.isMultiRoom() || entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                    if (LiveRoomInOneStaticCache.isLinkMicRoom() && entity.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                                        return;
                                    }

                                    this.cardQueue.push(entity);
                                    this.showNextCard();
                                    if (entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                        EventBus2.getDefault().post(new AllNetGIftChatMsg("[全站抢币] " + entity.senderName + " 送出 全站抢币礼物 " + entity.giftName + "×" + entity.giftNum + "，已发送全站公告"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (event.cmd == 400001) {
                        if (LiveRoomInOneStaticCache.isTitleBarSimplified()) {
                            return;
                        }

                        if (LiveRoomStateHelper.isGiftAnimDisabled()) {
                            return;
                        }

                        if (LiveRoomStateHelper.isGiftAnimPaused()) {
                            return;
                        }

                        // This payload arrives already parsed in event.payload; any other type is
                        // dropped.
                        if (!(event.payload instanceof AllSetCeremonyGiftEntity)) {
                            return;
                        }

                        AllSetCeremonyGiftEntity entity = (AllSetCeremonyGiftEntity) event.payload;

                        // The room filter matches the 301607 branch: multi and link rooms show
                        // only their own room's ceremony cards.
                        if (!LiveRoomInOneStaticCache.isMultiRoom() || entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                            if (!LiveRoomInOneStaticCache.isLinkMicRoom() || entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                this.cardQueue.push(entity);
                                this.showNextCard();
                                return;
                            }
                        }
                    } else if (event.cmd == 301415) {
                        this.handleRoomConfigMsg(event.content);
                    } else if (event.cmd == 301011) {
                        this.onLikeStarCountMessage(event.content);
                    } else if (event.cmd != 301 && event.cmd != 300501 && event.cmd != 302702) {
                        if (event.cmd == 300120) {
                            if (LiveRoomInOneStaticCache.isTitleBarSimplified()) {
                                return;
                            }

                            if (!TextUtils.isEmpty(event.content)) {
                                try {
                                    json = new JSONObject(event.content);
                                    contentStr = json.optString("content");
                                    CarGiftGiftAnimEntity entity = JsonUtil.fromJson(contentStr, CarGiftGiftAnimEntity.class);
                                    // Car gift cards show only in a plain single room, not in
                                    // multi, link or game rooms.
                                    if (!LiveRoomInOneStaticCache.isMultiRoom() && !LiveRoomInOneStaticCache.isLinkMicRoom() && !LiveRoomInOneStaticCache.isGameMode()) {
                                        this.cardQueue.push(entity);
                                        this.showNextCard();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (event.cmd == 300335) {
                            if (!FAConstant.isStarTaskEnabled()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isLinkMicRoom()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isMultiRoom()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isStarTaskHidden()) {
                                return;
                            }

                            if (!TextUtils.isEmpty(event.content)) {
                                try {
                                    json = new JSONObject(event.content);
                                    contentStr = json.optString("content");
                                    NewStarTaskEntity entitx = JsonUtil.fromJson(contentStr, NewStarTaskEntity.class);
                                    if (this.starTaskLayout != null) {
                                        this.starTaskLayout.updateTask(entitx);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (event.cmd == 300336) {
                            if (!FAConstant.isStarTaskEnabled()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isLinkMicRoom()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isMultiRoom()) {
                                return;
                            }

                            this.refreshStarTask();
                        } else if (event.cmd == 304411) {

                            AppLog.debug("yjs_kucy_basetitle", "event.content = " + event.content);

                            if (!FAConstant.isKucyEnabled()) {
                                return;
                            }

                            if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                                return;
                            }

                            if (!TextUtils.isEmpty(event.content)) {
                                try {
                                    // This cmd and 301418 parse the whole msg rather than its
                                    // content field like the other branches do.
                                    KucyBoardcastAchievementEntity entityx = JsonUtil.fromJson(event.content, KucyBoardcastAchievementEntity.class);
                                    this.cardQueue.push(entityx);
                                    this.showNextCard();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (event.cmd != 304413 && event.cmd != 304414) {
                            if (event.cmd == 301418) {
                                try {
                                    StarHotNumSocketEntity entityx = JsonUtil.fromJson(event.content, StarHotNumSocketEntity.class);
                                    if (entityx != null && entityx.content != null) {
                                        // The star total is stored whenever it is present, even if
                                        // the hot number is hidden. The displayed count comes from
                                        // getStarHotNum, not from this message directly.
                                        LiveRoomInOneStaticCache.setTotalStarNum(entityx.content.starTotalNum);
                                    }

                                    if (LiveRoomInOneStaticCache.isStarHotNumShown()) {
                                        this.updateHotNum(LiveRoomInOneStaticCache.getStarHotNum(), false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (event.cmd == 400004) {

                                if (!FAConstant.isNotMoneyHeadlineEnabled()) {
                                    return;
                                }

                                if (LiveRoomInOneStaticCache.isLinkMicRoom()) {
                                    return;
                                }

                                if (LiveRoomInOneStaticCache.isGameMode()) {
                                    return;
                                }

                                if (event.payload instanceof NotMoneyHeadlineEntity) {
                                    this.showHeadline((NotMoneyHeadlineEntity) event.payload, false);
                                }

                            } else if (event.cmd == 400005) {
                                if (!FAConstant.isDroppedGiftHeadlineEnabled()) {
                                    AppLog.info("StarTitleBarDelegate", "CMD_DROPPED_GIFT_HEAD_LINE disabled");
                                } else {
                                    if (event.payload instanceof NotMoneyHeadlineEntity) {
                                        NotMoneyHeadlineEntity entityx = (NotMoneyHeadlineEntity) event.payload;
                                        // This headline is tagged with biz 999 before it is shown,
                                        // which sets it apart from the 400004 headlines that share
                                        // the same entity type.
                                        entityx.setBiz(999);
                                        this.showHeadline(entityx, false);
                                    }

                                }
                            }
                        } else {
                            AppLog.debug("yjs_kucy_basetitle", "event.cmd = " + event.cmd + "  event.content = " + event.content);

                            if (!FAConstant.isKucyEnabled()) {
                                return;
                            }

                            if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                                return;
                            }

                            try {
                                KucyMarinesOpenMsg openMsg = JsonUtil.fromJson(event.content, KucyMarinesOpenMsg.class);
                                if (openMsg != null && openMsg.content != null) {
                                    this.cardQueue.push(openMsg.content);
                                    this.showNextCard();
                                }

                                // This is called even when parsing returned null; the method
                                // checks for null itself.
                                this.handleKucyMarinesOpen(openMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        this.refreshLikeStar();
                    }
                } else {
                    try {
                        json = (new JSONObject(event.content)).optJSONObject("content");
                        // The kid field is matched against the room star's id, so other stars'
                        // session intimacy is ignored.
                        if (json != null && json.optLong("kid") == LiveRoomInOneStaticCache.getKugouId2()) {
                            AppLog.debug("hot_num", "BaseTitleBarDelegate: onMainThreadReceiveMessage: 本场亲密度更新");
                            LiveRoomInOneStaticCache.setIntimacyNum(json.optLong("num"));
                            this.updateIntimacyCount(LiveRoomInOneStaticCache.getIntimacyNum(), this.animate);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            } else {
                // Operator precedence groups this as (link room and cmd 1706) or multi room: a
                // link room drops only 1706 and still handles 300204, while a multi room drops
                // both.
                if (LiveRoomInOneStaticCache.isLinkMicRoom() && event.cmd == 1706 || LiveRoomInOneStaticCache.isMultiRoom()) {
                    return;
                }

                try {
                    json = new JSONObject(event.content);
                    // For 300204, only actionId "5" updates the list. A missing actionId throws
                    // and is caught, so the message is dropped.
                    if (event.cmd == 300204 && !TextUtils.equals(json.getString("actionId"), "5")) {
                        return;
                    }

                    SocketRankList rank = (new Gson()).fromJson(event.content, SocketRankList.class);
                    // The room id arrives as a string and is compared with the text form of the
                    // current numeric room id.
                    if (rank.roomid.equals(String.valueOf(LiveRoomInOneStaticCache.getRoomId3()))) {
                        final List currentList = rank.content.currentList;
                        if (currentList != null && currentList.size() > 0 && this.recyclerView != null) {
                            // The list is shown through the RecyclerView's queue, so the view is
                            // updated on its own thread.
                            this.recyclerView.post(new Runnable() {
                                public void run() {
                                    BaseTitleBarDelegate.this.updateRankList(currentList);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void handleKucyMarinesOpen(KucyMarinesOpenMsg openMsg) {
        if (GlobalUser.isLoggedIn()) {
            // Only the user who opened the marines, and only when logged in, requests and
            // refreshes the upload token for this room's star.
            if (openMsg != null && openMsg.content != null && openMsg.content.userKugouId == GlobalUser.getKugouId()) {
                UploadTokenManager.requestToken(LiveRoomInOneStaticCache.getKugouId2());
                UploadTokenManager.refreshToken(LiveRoomInOneStaticCache.getKugouId2());
            }
        }
    }

    private int scrollDx;

    private int scrollDy;

    private TitleBarStarController starController;

    private TitleBarInfoController infoController;

    private TitleBarRankController rankController;

    private ViewerTitleHelper.Callback viewerTitleCallback;

    private TitlePopupWindow titlePopup;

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
            LikeStarCountUpdateMsg bean = JsonUtil.parse(msg, LikeStarCountUpdateMsg.class);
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
                this.hotNumView.setText(NumberFormatUtils.formatCount(p));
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
        if (!FAConstant.isRoomStatusMsgEnabled()) {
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
        long kugouId = GlobalUser.getKugouId();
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
        new HourRankTopRequest(getHostActivity(), KuMaoRoomRankGate.canShowRankEntry())
                .requestHourRankTop(msg, LiveRoomInOneStaticCache.getAreaId(), new NetworkCallbacks.ObjectCallback<HourRankTopInfoEntity>() {
            @Override
            public void onSuccess(HourRankTopInfoEntity entity) {
                handleResult(entity);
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
        if (headline.roomId == LiveRoomState.getRoomId() || MobileLiveStaticCache.getRoomIdString().equals(String.valueOf(headline.roomId)) || LiveRoomInOneStaticCache.getRoomId3() == headline.roomId) {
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
                showCardWithFade();
                return;
            case 1:
                bindHeadline(this.cardHolder, headline, compact);
                showCardWithSlide();
                return;
            case 2:
                bindHeadline(this.cardHolder, headline, compact);
                showCardWithBanner();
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
            this.bannerHolder.rootView.setVisibility(View.VISIBLE);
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

    protected View titleView;


    private void bindHeadline(CornerCardHolder holder, HeadlineEntity entity, int slideDistance) {
        boolean assistMode = TopHeadLineConfig.getInstance().isAssistMode();
        // reset runs before anything else, so every setter below takes precedence over it for this
        // entity.
        holder.reset();
        if (GlobalUser.isHeadlineDetailEnabled()) {
            DrawableBuilder drawableBuilder = new DrawableBuilder();
            int cornerRadius = DisplayUtils.dip2px(getHostActivity(), 10.0f);
            // Only the top-right and bottom-right corners are rounded (10dp), leaving the left
            // edge square.
            drawableBuilder.setCornerRadii(0, cornerRadius, cornerRadius, 0);
            // setBackground exists from API 16. Older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.nameText.setBackground(drawableBuilder.setColor(858783744).build());
            } else {
                holder.nameText.setBackgroundDrawable(drawableBuilder.setColor(858783744).build());
            }
            // Album-week entries show the close view and hide the text block. Both images request
            // a 64-size variant.
            if (entity instanceof AlbumWeekHintEntity) {
                AlbumWeekHintEntity albumWeekHintEntity = (AlbumWeekHintEntity) entity;
                holder.closeView.setVisibility(View.VISIBLE);
                holder.textContainer.setVisibility(View.GONE);
                ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), fillSizePlaceholder(albumWeekHintEntity.mobileImg, 64))).into(holder.arrowImage);
                holder.tagText.setText("破" + formatNumber(albumWeekHintEntity.albumLevelNum));
                ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), fillSizePlaceholder(albumWeekHintEntity.albumLevelLogo, 64))).into(holder.hintImage);
            } else {
                // Every non-album entry starts with the text block, logo, background image and
                // title visible. Each type below then hides what it does not use.
                holder.closeView.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.VISIBLE);
                holder.logoImage.setVisibility(View.VISIBLE);
                holder.bgImage.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
                ImageLoader.with(getHostActivity()).load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(getHostActivity(), entity.userAvatar), "45x45")).placeholder(R.drawable.fa_default_avatar).circle().into(holder.logoImage);
                // The gift level icon is preferred over the gift image, with a placeholder until
                // it loads.
                if (entity instanceof GiftsHintEntity) {
                    GiftsHintEntity giftsHintEntity = (GiftsHintEntity) entity;
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), getLevelIconUrl(giftsHintEntity))).placeholder(R.drawable.service_live_egg_head_zt_pic1).into(holder.bgImage);
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    // For combo gifts with the combo-count switch on, the shown count is giftNum ×
                    // comboSum (10 × 3 shows 30). Every other gift uses num.
                    long giftCount = (!FAConstant.isComboGiftNumEnabled() || !(entity instanceof ComboGiftsHintEntity)) ? giftsHintEntity.num : ((ComboGiftsHintEntity) entity).giftNum * ((ComboGiftsHintEntity) entity).comboSum;
                    // A zero or negative count leaves the subtitle empty instead of showing "x0".
                    if (giftCount <= 0) {
                        holder.subtitleText.setText("");
                    } else if (entity instanceof RacingCarHint) {
                        holder.subtitleText.setText(formatHotNum(giftCount));
                    } else {
                        holder.subtitleText.setText("x" + formatLikeCount(giftCount));
                    }
                    // Assist mode blanks the subtitle after formatting, whatever the count.
                    if (assistMode) {
                        holder.subtitleText.setText("");
                    }
                    // Racing-car hints get their own verb. Other gifts read "送出", or "助力" in
                    // assist mode.
                    if (entity instanceof RacingCarHint) {
                        holder.titleText.setText("飙车获");
                    } else {
                        holder.titleText.setText("送出");
                        if (assistMode) {
                            holder.titleText.setText("助力");
                        }
                    }
                    // The extra icon appears only for album gifts.
                    if (entity instanceof AlbumGiftsHintEntity) {
                        holder.iconImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconImage.setVisibility(View.GONE);
                    }
                } else if ((entity instanceof StarSongHintEntity) || (entity instanceof OrderSongHintEntity)) {
                    holder.titleText.setText("点了首歌");
                    holder.subtitleText.setVisibility(View.GONE);
                    holder.bgImage.setImageResource(R.drawable.mlw_fan);
                } else if (entity instanceof GuardHintEntity) {
                    GuardHintEntity guardHintEntity = (GuardHintEntity) entity;
                    holder.titleText.setText("开通了守护");
                    holder.subtitleText.setVisibility(View.GONE);
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), guardHintEntity.giftImg)).into(holder.bgImage);
                } else if (entity instanceof StarTeamEntity) {
                    StarTeamEntity starTeamEntity = (StarTeamEntity) entity;
                    StringBuilder sb = new StringBuilder();
                    if (starTeamEntity.renewals) {
                        sb.append("续费");
                    } else {
                        sb.append("开通");
                    }
                    sb.append("了星际战队");
                    // The level name is appended only when present, so the text still reads
                    // correctly without it.
                    if (!TextUtils.isEmpty(starTeamEntity.starTeamLevelName)) {
                        sb.append(starTeamEntity.starTeamLevelName);
                    }
                    holder.titleText.setText(sb);
                    holder.subtitleText.setVisibility(View.GONE);
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), starTeamEntity.starTeamLevelIcon)).into(holder.bgImage);
                } else if (entity instanceof RewardHintEntity) {
                    RewardHintEntity rewardHintEntity = (RewardHintEntity) entity;
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), rewardHintEntity.giftImg)).placeholder(R.drawable.service_live_egg_head_zt_pic1).into(holder.bgImage);
                    holder.subtitleText.setVisibility(View.GONE);
                    if (entity instanceof RoomDanceHintEntity) {
                        holder.titleText.setText("点舞");
                    } else if (entity instanceof RewardDanceHintEntity) {
                        holder.titleText.setText("悬赏点舞");
                    } else if (entity instanceof RewardChallengeHintEntity) {
                        holder.titleText.setText(String.format("挑战 - %s", rewardHintEntity.giftName));
                    } else {
                        holder.titleText.setText("");
                    }
                }
            }
            holder.nameText.setText("180s");
            holder.isExpanded = true;
        } else {
            holder.logoImage.setVisibility(View.GONE);
            holder.bgImage.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setVisibility(View.GONE);
            // Album-week and racing-car entries title with getName. All others use sentName.
            if ((entity instanceof AlbumWeekHintEntity) || (entity instanceof RacingCarHint)) {
                holder.titleText.setText(entity.getName);
            } else {
                holder.titleText.setText(entity.sentName);
            }
            holder.titleText.setTextColor(getHostActivity().getResources().getColor(R.color.fa_color_ffffff));
            holder.nameText.setText("占领头条180s");
            holder.isExpanded = false;
        }
        // Cleared for every entity here. Only the six-star branch below sets it back to true.
        holder.isAnimating = false;
        // The background is chosen after the content, so per-type colours here take precedence
        // over the white title colour set in the collapsed branch.
        if (entity instanceof GiftsHintEntity) {
            if (entity instanceof BigBroadCastHintEntity) {
                BigBroadCastHintEntity bigBroadCastHintEntity = (BigBroadCastHintEntity) entity;
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bigBroadCastHintEntity.mobileConfig.startColor, bigBroadCastHintEntity.mobileConfig.endColor});
                gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getHostActivity(), 10.0f));
                holder.rootView.setBackgroundDrawable(gradientDrawable);
            } else if (entity instanceof CeremonyHintEntity) {
                holder.rootView.setBackgroundResource(ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_ceremony));
                holder.titleText.setTextColor(getHostResources().getColor(R.color.fa_color_f47b00));
                holder.subtitleText.setTextColor(getHostResources().getColor(R.color.fa_color_f47b00));
                holder.nameText.setTextColor(getHostResources().getColor(R.color.fa_color_f47b00));
            } else if (entity instanceof SixStarHIntEntity) {
                AppLog.debug("six_star_headline", "BaseTitleBarDelegate: bindMiniHeadlineData: 六星礼物头条");
                holder.isAnimating = true;
                holder.closeView.setVisibility(View.GONE);
                holder.logoImage.setVisibility(View.VISIBLE);
                ImageLoader.with(getHostActivity()).load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(getHostActivity(), entity.userAvatar), "45x45")).placeholder(R.drawable.fa_default_avatar).circle().into(holder.logoImage);
                holder.titleText.setVisibility(View.GONE);
                holder.iconImage.setVisibility(View.GONE);
                holder.bgImage.setVisibility(View.GONE);
                holder.subtitleText.setVisibility(View.GONE);
                holder.nameText.setText("占领头条180s");
                // When isCustomBackground is true, the custom drawable is used as is. Otherwise
                // the default goes through pickKumaoIcon.
                holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_default) : R.drawable.fa_headline_bg_custom);
            } else {
                holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_default) : R.drawable.fa_headline_bg_custom);
            }
        } else if ((entity instanceof StarSongHintEntity) || (entity instanceof OrderSongHintEntity) || (entity instanceof RewardHintEntity)) {
            holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_song) : R.drawable.fa_headline_bg_custom);
        } else {
            holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_default) : R.drawable.fa_headline_bg_custom);
        }
        // Measures the content after every text and visibility change above, so this must stay
        // after them. Width is capped at the screen width (AT_MOST) and height is left
        // unconstrained (UNSPECIFIED). The measured width is then fixed on both the root and the
        // icon container.
        holder.iconContainer.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getHostActivity()), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = holder.iconContainer.getMeasuredWidth();
        holder.rootView.getLayoutParams().width = measuredWidth;
        holder.iconContainer.getLayoutParams().width = measuredWidth;
        holder.nameText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int nameWidth = holder.nameText.getMeasuredWidth();
        holder.nameText.getLayoutParams().width = nameWidth;
        int horizontalMargin = DisplayUtils.dip2px(getHostActivity(), 20.0f);
        int widthOffset = DisplayUtils.dip2px(getHostActivity(), 3.5f);
        // With the room layout flag on, a positive slideDistance from the caller wins. Otherwise
        // the card slides its own width plus a 20dp margin (200px + 40px = 240px at density 2).
        // With the flag off, the argument is ignored and the distance is the screen width minus
        // 20dp.
        if (LiveRoomInOneStaticCache.isRoomLayoutEnabled()) {
            if (slideDistance > 0) {
                holder.slideDistance = slideDistance;
            } else {
                holder.slideDistance = horizontalMargin + measuredWidth;
            }
        } else {
            holder.slideDistance = DisplayUtils.getScreenWidth((Context) getHostActivity()) - horizontalMargin;
        }
        // The card may vary by 3.5dp either side of its content width. For example, with a 200px
        // content width at density 2, min is 193px and max is 207px. The start values keep a copy
        // of these bounds.
        holder.minWidth = measuredWidth - widthOffset;
        holder.startMinWidth = holder.minWidth;
        holder.maxWidth = measuredWidth + widthOffset;
        holder.startMaxWidth = holder.maxWidth;
        holder.contentWidth = measuredWidth;
        applyBackgroundAlpha(holder.rootView);
    }


    /**
     * Only applies when simplify or zoom is on, and returns early when there is no view or
     * background. mutate() keeps the alpha change from reaching other views that share the same
     * drawable state.
     */
    private void applyBackgroundAlpha(View view) {
        if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
            if (view == null || view.getBackground() == null) {
                return;
            }
            Drawable background = view.getBackground();
            if (background != null) {
                background.mutate();
                // Drawable alpha is read in the 0–255 range.
                background.setAlpha(ViewerBadgeHelper.getDefaultPlateWidth());
            }
        }
    }


    /**
     * Prefers the level icon. It falls back to mobileImg when levelIcon is null or empty.
     */
    public static String getLevelIconUrl(GiftsHintEntity giftsHintEntity) {
        return TextUtils.isEmpty(giftsHintEntity.levelIcon) ? giftsHintEntity.mobileImg : giftsHintEntity.levelIcon;
    }


    private void bindHeadline(CardAnimHolder cardAnimHolder, HeadlineEntity notice, boolean isAuto) {
        boolean isTopHeadline = TopHeadLineConfig.getInstance().isEnabled();
        cardAnimHolder.countText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cardAnimHolder.resetStyle();
        if (notice instanceof GiftsHintEntity) {
            GiftsHintEntity entity = (GiftsHintEntity) notice;
            cardAnimHolder.descText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.VISIBLE);
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),getLevelIconUrl(entity))).defaultImage(AppResources.ResourceIds.DrawableRes.headline_gift_default).into(cardAnimHolder.avatarImage);
            long num = entity.num;
            if (FAConstant.isHeadlineDoubleHit()) {
                num = (notice instanceof ComboGiftsHintEntity) ? (((ComboGiftsHintEntity) notice).giftNum * ((ComboGiftsHintEntity) notice).comboSum) : entity.num;
            }
            if (num <= 0) {
                cardAnimHolder.descText.setText("");
            } else {
                cardAnimHolder.descText.setText(num + "");
            }
            if (isTopHeadline) { //如果是顶头条直接用推送过来的topnum的数字
                String text = NumberFormatter.formatIntCount(notice.topNum) + "";
                SpannableString sp = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = null;
                foregroundColorSpan = new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("", 0xffffff00));
                sp.setSpan(foregroundColorSpan, 0, text.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                sp.setSpan(boldSpan, 0, text.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                cardAnimHolder.descText.setText(sp);
            }
            if (FAConstant.isTouTiaoFilterPuYu() && entity.puyu == 1) {
                cardAnimHolder.countText.setText(entity.giftName);
            } else {
                cardAnimHolder.countText.setText(entity.getName);
            }
            cardAnimHolder.subtitleText.setText(entity.sentName);
            if (FAConstant.isTouTiaoFilterPuYu() && entity.puyu == 1) {
                cardAnimHolder.tagText.setText("");
            } else {
                cardAnimHolder.tagText.setText((num == 1 ? "" : "") + "");
            }
            //根据顶头条的推送过来配置的文字信息
            if (isTopHeadline) {
                cardAnimHolder.tagText.setText("");
            }
            if (notice instanceof BigBroadCastHintEntity) {
                cardAnimHolder.flagImage.setVisibility(View.VISIBLE);
                cardAnimHolder.markImage.setVisibility(View.VISIBLE);
                BigBroadCastHintEntity bigEntity = (BigBroadCastHintEntity) entity;
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bigEntity.mobileConfig.startColor, bigEntity.mobileConfig.endColor});
                drawable.setCornerRadius(DisplayUtils.dpToPx(getActivity7(), 10F));
                cardAnimHolder.rootView.setBackgroundDrawable(drawable);
                ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),bigEntity.mobileConfig.leftIcon)).defaultImage(AppResources.ResourceIds.DrawableRes.headline_broadcast_icon_default).into(cardAnimHolder.flagImage);
                ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),bigEntity.mobileConfig.rightIcon)).defaultImage(AppResources.ResourceIds.DrawableRes.headline_broadcast_icon_default).into(cardAnimHolder.markImage);
                StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_special.getKey() : FAStatisticsKey.fx_headline_show_special.getKey());
            } else if (notice instanceof CeremonyHintEntity){
                cardAnimHolder.flagImage.setVisibility(View.GONE);
                cardAnimHolder.markImage.setVisibility(View.GONE);
                cardAnimHolder.rootView.setBackgroundResource(ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_ceremony_bg));
                cardAnimHolder.descText.setTextColor(getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_ceremony_text));
                cardAnimHolder.titleText.setTextColor(getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_ceremony_text));
                cardAnimHolder.tagText.setTextColor(getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_ceremony_text));
                cardAnimHolder.arrowImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_arrow);
                cardAnimHolder.statusImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_ceremony_status);
            } else if (notice instanceof SixStarHIntEntity){
                AppLog.debug("six_star_headline", "BaseTitleBarDelegate: bindFullHeadlineData: 六星礼物头条");
                cardAnimHolder.flagImage.setVisibility(View.GONE);
                cardAnimHolder.markImage.setVisibility(View.GONE);
                cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
                cardAnimHolder.avatarImage.setVisibility(View.GONE);
                cardAnimHolder.iconImage.setVisibility(View.GONE);
                cardAnimHolder.badgeText.setVisibility(View.VISIBLE);
                cardAnimHolder.badgeText.setText(entity.giftName);
            } else if (notice instanceof RacingCarHint) {
                cardAnimHolder.priceText.setVisibility(View.VISIBLE);
                cardAnimHolder.tagText.setText("在飙车中获得" + entity.num + StringUtils2.safeText(entity.giftName));
                cardAnimHolder.subtitleText.setText(StringUtils2.safeText(entity.getName));
                cardAnimHolder.countText.setVisibility(View.GONE);
                cardAnimHolder.badgeText.setVisibility(View.GONE);
                cardAnimHolder.descText.setVisibility(View.GONE);
                cardAnimHolder.avatarImage.setVisibility(View.GONE);
                cardAnimHolder.iconImage.setVisibility(View.GONE);
            } else {
                cardAnimHolder.flagImage.setVisibility(View.GONE);
                cardAnimHolder.markImage.setVisibility(View.GONE);
                cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
                StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_gift.getKey() : FAStatisticsKey.fx_headline_show_gift.getKey());
            }
            if(notice instanceof AlbumGiftsHintEntity){
                cardAnimHolder.iconImage.setVisibility(View.VISIBLE);
            } else {
                cardAnimHolder.iconImage.setVisibility(View.GONE);
            }
        } else if (notice instanceof StarSongHintEntity || notice instanceof OrderSongHintEntity) {
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.GONE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            if (notice instanceof StarSongHintEntity) {
                StarSongHintEntity entity = (StarSongHintEntity) notice;
                cardAnimHolder.subtitleText.setText(entity.userNickName);
                cardAnimHolder.tagText.setText(entity.coin + "星币点了一首歌");
                if (isTopHeadline) { //顶头条相关更改
                    cardAnimHolder.tagText.setText("");
                    cardAnimHolder.descText.setText(NumberFormatter.formatIntCount(notice.topNum) + "");
                    cardAnimHolder.descText.setVisibility(View.VISIBLE);
                }
                StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_song.getKey() : FAStatisticsKey.fx_headline_show_song.getKey());
            } else if (notice instanceof OrderSongHintEntity) {
                OrderSongHintEntity entity = (OrderSongHintEntity) notice;
                cardAnimHolder.subtitleText.setVisibility(View.GONE);
                cardAnimHolder.tagText.setText(OrderSongTextHelper.buildHeadlineText(entity));

                String paramStr = ParamBuilder.create().put("", entity.starKugouId).put("", entity.userKugouId).put("songHash", entity.hash).toEscapedJson();
                StatisticsEvents.onEvent(getActivity7(),
                        "fx_4968_headline_show_ordersong",
                        isAuto ? "2" : "1",
                        paramStr);
            }
            cardAnimHolder.avatarImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_song_icon);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_song_bg));
        } else if (notice instanceof GuardHintEntity) { //守护
            GuardHintEntity entity = (GuardHintEntity) notice;
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setText(entity.sentName);
            cardAnimHolder.tagText.setText("");
            cardAnimHolder.descText.setText(entity.days + "");
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),entity.giftImg)).into(cardAnimHolder.avatarImage);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
            StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_guard.getKey() : FAStatisticsKey.fx_headline_show_guard.getKey());
        } else if (notice instanceof StarTeamEntity) {
            StarTeamEntity entity = (StarTeamEntity) notice;
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setText(entity.sentName);
            StringBuilder sb = new StringBuilder();
            if (entity.renewals) {
                sb.append("");
            } else {
                sb.append("");
            }
            sb.append("");
            if (!TextUtils.isEmpty(entity.starTeamLevelName)) {
                sb.append(entity.starTeamLevelName);
            }
            cardAnimHolder.tagText.setText(sb);
            cardAnimHolder.descText.setText(entity.month + "");
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),entity.starTeamLevelIcon)).into(cardAnimHolder.avatarImage);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
        } else if (notice instanceof AlbumWeekHintEntity) { //周专辑头条

            AlbumWeekHintEntity entity = (AlbumWeekHintEntity) notice;
            cardAnimHolder.priceText.setVisibility(View.VISIBLE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.descText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setText(notice.getName);
            SpannableStringBuilder sb = new SpannableStringBuilder("本周专辑销量 突破" + formatNumber(entity.albumLevelNum) + "");

            sb.setSpan(new ForegroundColorSpan(getActivity7().getResources().getColor(AppResources.ResourceIds.ColorIds.headline_album_highlight)), 7, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            sb.setSpan(boldSpan, 7, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Drawable colord = new ColorDrawable(getActivity7().getResources().getColor(AppResources.ResourceIds.ColorIds.headline_album_dot));
            colord.setBounds(0, 0, DisplayUtils.dpToPx(getActivity7(),5F), DisplayUtils.dpToPx(getActivity7(),5F));
            sb.setSpan(new ImageSpan(colord, DynamicDrawableSpan.ALIGN_BOTTOM), 6, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cardAnimHolder.tagText.setText(sb);

            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),fillSizePlaceholder(entity.albumLevelLogo, 64))).into(cardAnimHolder.avatarImage);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
            StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_album.getKey() : FAStatisticsKey.fx_headline_show_album.getKey());
        } else if (notice instanceof RewardHintEntity) {
            RewardHintEntity rewardHintEntity = (RewardHintEntity) notice;
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.GONE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),rewardHintEntity.giftImg)).defaultImage(AppResources.ResourceIds.DrawableRes.headline_gift_default).into(cardAnimHolder.avatarImage);
            cardAnimHolder.subtitleText.setText(rewardHintEntity.sentName);
            String topChar = isTopHeadline ? "" : "";
            String coinStr = isTopHeadline ? NumberFormatter.formatIntCount(rewardHintEntity.topNum) : String.valueOf(rewardHintEntity.coin);
            if (notice instanceof RoomDanceHintEntity) {
                cardAnimHolder.tagText.setText(String.format("", coinStr, topChar));
            } else if (notice instanceof RewardDanceHintEntity) {
                cardAnimHolder.tagText.setText(String.format("", coinStr, topChar));
            } else if (notice instanceof RewardChallengeHintEntity) {
                cardAnimHolder.tagText.setText(String.format("花%s%s请主播完成挑战", coinStr, topChar));
            } else {
                cardAnimHolder.tagText.setText("");
            }

            int titleTextColor = getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_reward_title);
            cardAnimHolder.titleText.setTextColor(titleTextColor);
            cardAnimHolder.arrowImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_arrow);
            cardAnimHolder.arrowImage.setColorFilter(titleTextColor);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_song_bg));
        }
    }


    private String formatNumber(int n) {
        if (n >= 990000) {
            return "";
        } else if (n >= 10000) {
            return (n / 10000) + "";
        } else if (n >= 1000) {
            return (n / 1000) + "";
        } else {
            return "";
        }
    }

    protected FxCornerTextView hotValueView;

    private TitleBarStarDelegate starDelegate;

    private TitleBarFansDelegate fansDelegate;

    private TitleBarNoticeDelegate noticeDelegate;

    private TitleBarTipDelegate tipDelegate;

    private FollowGuideDelegate followGuideDelegate;

    protected View titleLayout;

    protected TextView nameText;

    private int likeCountDisplay = 0;

    private boolean bannerExpanding = false;

    int clickTimes = 0;


    private void showCardWithFade() {
        this.headlineState = 1;
        this.cardHolder.rootView.setVisibility(View.VISIBLE);
        // Landscape rooms fade the card in, and other rooms slide it in.
        if (LiveRoomInOneStaticCache.isLandscape()) {
            this.cardHolder.fadeInAnimator.start();
        } else {
            this.cardHolder.slideInAnimator.start();
        }
        // Removing earlier messages of kind 2 restarts the 5000 ms timer instead of stacking a
        // second one.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, 5000);
        swapCardHolders();
    }


    private void showCardWithSlide(){
        this.headlineState = 1;
        this.cardHolder.rootView.setVisibility(View.VISIBLE);
        if (LiveRoomInOneStaticCache.isLandscape()) {
            this.cardHolder.fadeInAnimator.start();
            this.cardLeft.fadeOutAnimator.start();
        } else {
            this.cardHolder.slideInAnimator.start();
            this.cardLeft.slideOutAnimator.start();
        }
        this.handler.sendEmptyMessageDelayed(4, 200);
        swapCardHolders();
    }


    private void showCardWithBanner() {
        this.headlineState = 1;
        this.cardHolder.rootView.setVisibility(View.VISIBLE);
        if (LiveRoomInOneStaticCache.isLandscape()) {
            this.cardHolder.fadeInAnimator.start();
        } else {
            this.cardHolder.slideInAnimator.start();
        }
        this.bannerHolder.scaleOutAnimator.start();
        this.handler.sendEmptyMessageDelayed(4, 200);
        swapCardHolders();
    }


    private void collapseBanner() {
        // This returns without changes when either holder has not been set up.
        if (this.cardLeft == null || this.bannerHolder == null) {
            return;
        }
        this.headlineState = 2;
        this.cardLeft.rootView.setVisibility(View.GONE);
        this.cardLeft.scanView.stopScan();
        ViewGroup.LayoutParams lp2 = this.bannerHolder.rootView.getLayoutParams();
        // The banner's width is restored to widthPx before it scales back in.
        lp2.width = this.bannerHolder.widthPx;
        this.bannerHolder.rootView.setLayoutParams(lp2);
        this.bannerHolder.expandState = 1;
        this.bannerHolder.scaleInAnimator.start();
    }


    private void swapCardHolders() {
        // cardHolder is the card being brought in and cardLeft the one currently shown. The show
        // methods start their animations before swapping, so afterwards cardLeft is the visible
        // card.
        CardAnimHolder tmp = this.cardHolder;
        this.cardHolder = this.cardLeft;
        this.cardLeft = tmp;
    }


    void enterHeadlineRoom(HeadlineEntity cardInfo) {
        // The current room's details are read from the static cache before the host activity is
        // finished. They are passed on as the "last room" for the new entry.
        long lastRoomId = LiveRoomInOneStaticCache.getRoomId();
        long lastRoomKugouId = LiveRoomInOneStaticCache.getKugouId();
        boolean lastIsMobile = LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE;
        String nickName = LiveRoomInOneStaticCache.getNickName();
        String avatar = LiveRoomInOneStaticCache.getUserLogo();
        // In an official channel room, the channel's name and picture are passed as the last
        // room's nickname and avatar.
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            nickName = OfficialChannelHelper.getChannelInfo().getChannelName();
            avatar = OfficialChannelHelper.getChannelInfo().getChannelPicture();
        }
        this.getHostActivity().finish();

        MobileLiveRoomListEntity mobileLiveRoomListEntity = LiveRoomEntityFactory.create(cardInfo.starKugouId, cardInfo.roomId, "", cardInfo.getName);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(mobileLiveRoomListEntity).setRefer(1101)
                .setLiveRoomType(cardInfo.roomType == 2).setLastRoomId(lastRoomId).setLastRoomKugouId(lastRoomKugouId)
                .setLastRoomType(lastIsMobile ? LiveRoomType.MOBILE : LiveRoomType.PC).setLastRoomNickName(nickName)
                .setLastRoomAvatar(avatar)
                .setFAKeySource(Source.KAN_HEADLINE).setGiftId(cardInfo.giftId).setFAKeySource(CoreProvider.isDorvatiaMode() ? Source.KAN_HEADLINE : Source.FX_APP_ROOM_HEADLINE)
                .enter(getHostActivity());
    }


    private void updateRankList(List<RankVOListItemEntity> rankList) {
        if (this.titleBarAdapter != null) {
            this.titleBarAdapter.setRankList(rankList);
            this.sendDelegateMessage(this.createMessageWithObject(13001, rankList));
        }
    }


    private void handleHotCountMessage(String message) {
        try {
            JSONObject data = (new JSONObject(message)).optJSONObject("content").optJSONObject("data");
            if (data != null) {
                int count = data.optInt("count");
                data.optInt("login");
                int hot = data.optInt("hot");
                int visited = data.optInt("visited");
                // The "count" field goes to the fans count, "visited" to mainRoomId and "hot" to
                // the displayed hot value.
                LiveRoomInOneStaticCache.setFansCount(count);
                this.mainRoomId = visited;
                this.hotCount = hot;
                if (this.hotValueView != null) {
                    // post queues the update on the view's thread. The runnable reads hotCount
                    // when it runs, so a newer message arriving first is the value shown.
                    this.hotValueView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseTitleBarDelegate.this.hotValueView != null) {
                                BaseTitleBarDelegate.this.setLikeStarText(String.valueOf(BaseTitleBarDelegate.this.hotCount), LiveRoomInOneStaticCache.getLikeStarDrawable());
                            }

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    final Runnable countUpTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.pendingCount++;
            BaseTitleBarDelegate.this.refreshRankText();
        }
    };


    /** 小时榜差距提示：从左侧弹入，停留后再收回 */
    private void startHourDisparityShow() {
        // When all these conditions hold, the hour-rank disparity entrance is not shown.
        if (!FAConstant.isRankEntranceOfflineShowEnabled()
                && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && LiveRoomInOneStaticCache.getRadioStationInfo() == null
                && !LiveRoomInOneStaticCache.isPkOpen()
                && this.animate) {
            AppLog.debug("title_rank", "BaseTitleBarDelegate: startHourDisparityShow: 离线不展示小时榜相关入口");
            return;
        }
        // A busy or pending rank helper cancels the show and clears any deferred flip request.
        if (this.rankHelper != null && (this.rankHelper.isBusy() || this.rankHelper.isPending())) {
            this.pendingRefresh = false;
            this.animating = false;
            return;
        }
        this.anchorMode = this.disparityText.getWidth();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.disparityText.getLayoutParams();
        // A negative left margin equal to the measured width parks the text just off the left
        // edge. The slide-in translation then has to cover that width plus the gap.
        layoutParams.leftMargin = -this.anchorMode;
        this.disparityText.setLayoutParams(layoutParams);
        // The 10dp gap is converted once and then reused.
        if (this.clickTimes == 0) {
            this.clickTimes = DisplayUtils.dpToPx(this.activity, 10.0F);
        }

        // The text slides in by width plus gap, overshoots and settles one gap to the right of the
        // edge. With width 120px and 10dp at density 3 (30px), translationX becomes 150px. It
        // shows only once the animation starts.
        this.disparityText.animate().translationX(this.anchorMode + this.clickTimes).setInterpolator(new OvershootInterpolator()).setDuration(1000L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                BaseTitleBarDelegate.this.disparityText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This return trip sets an absolute translationX of -(width + gap), so it ends a
                // full slide past the hidden start. With width 120px and gap 30px it travels from
                // 150 to -150 after a 3000 ms pause. The next show slides back to +150 from there.
                BaseTitleBarDelegate.this.disparityText.animate().translationX(-BaseTitleBarDelegate.this.anchorMode - BaseTitleBarDelegate.this.clickTimes).setDuration(2000L).setStartDelay(3000L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        BaseTitleBarDelegate.this.disparityText.setVisibility(View.INVISIBLE);
                        BaseTitleBarDelegate.this.animating = false;
                        // A flip requested while this text was on screen was deferred through
                        // pendingRefresh. It runs here once the text has gone.
                        if (BaseTitleBarDelegate.this.pendingRefresh) {
                            BaseTitleBarDelegate.this.pendingRefresh = false;
                            BaseTitleBarDelegate.this.startFlipAnimation();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }


    private void startFlipAnimation() {
        // While the disparity text is animating the flip is not started. It is recorded in
        // pendingRefresh and run when that animation ends.
        if (this.animating) {
            this.pendingRefresh = true;
        } else {
            // A busy or hidden rank helper cancels the flip and clears both the pause flag and any
            // deferred request.
            if (this.rankHelper != null && (this.rankHelper.isBusy() || this.rankHelper.isHidden())) {
                this.pendingRefresh = false;
                this.animating = false;
                this.isPaused = false;
                return;
            }

            this.isPaused = true;
            // The flip animation is created once, from 0 to 180 degrees, and reused.
            if (this.flipAnimation == null) {
                this.flipAnimation = this.createFlipAnimation(0.0F, 180.0F);
            }
            // The card only flips when there is a week-star rank of 1 or more, or a positive hour
            // rank. The background is removed during the flip and restored to transparent in
            // cycleTask.
            if ((this.weekStarTitle != null && this.weekStarTitle.getRank() >= 1) || this.rankNumber > 0) {
                if (this.backgroundView != null) {
                    this.backgroundView.setBackground(null);
                }
                this.contentView.startAnimation(this.flipAnimation);
            }
            // countUpTask runs at 250 ms and cycleTask at 500 ms. Both are scheduled even when no
            // flip was started.
            this.handler.postDelayed(this.countUpTask, 250L);
            this.handler.postDelayed(this.cycleTask, 500L);

        }
    }


    final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.isPaused = false;
            // cycleTask and the disparity animation hand off through pendingRefresh, so each runs
            // the other when it was requested mid-cycle.
            if (BaseTitleBarDelegate.this.pendingRefresh) {
                BaseTitleBarDelegate.this.pendingRefresh = false;
                BaseTitleBarDelegate.this.startHourDisparityShow();
            }

            // After each cycle the auto-hide is scheduled 20 s later.
            BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.autoHideTask, 20000L);
            if (BaseTitleBarDelegate.this.backgroundView != null) {
                BaseTitleBarDelegate.this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    };


    protected void updateFollowState(boolean isFollow, boolean hasAnimation) {
        if (this.animationLayout != null) {
            // The tag is 0 when followed and 1 when not, on both views.
            this.animationLayout.setTag(isFollow ? 0 : 1);
            this.bannerView.setTag(isFollow ? 0 : 1);
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                // In official channel rooms the title bar follow state is updated only under these
                // conditions. The 10009 event is posted either way.
                if ((!LiveRoomInOneStaticCache.isFollowGuideEnabled() || LiveRoomInOneStaticCache.getChannelRoomId() <= 0L || LiveRoomInOneStaticCache.getChannelRoomId() == LiveRoomInOneStaticCache.getUserId()) && (!LiveRoomInOneStaticCache.hasChannelOwner() || OfficialChannelHelper.getChannelUserId() == LiveRoomInOneStaticCache.getUserId())) {
                    this.titleBar.setFollowed(isFollow);
                    if (GlobalUser.isLoggedIn() && !isFollow) {
                        this.updateLayoutForFollow(false);
                    }
                }

                FxEventBus.getDefault().post(new CodedPayload(10009, isFollow));
            } else {
                boolean showFollowGuideEntrance = FAConstant.isLiveTopIconDoufenEnabled() && !LiveRoomInOneStaticCache.isPkRoomActive() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && LiveRoomInOneStaticCache.isRichRankGiftShown();
                // A hidden follow control overrides every other reason to show the follow guide
                // entrance.
                if (LiveRoomInOneStaticCache.isFollowHidden()) {
                    showFollowGuideEntrance = false;
                }
                AppLog.debug("follow_state", "updateFollowState:followed:" + isFollow);

                if (isFollow) {
                    this.animationLayout.resetAnimation();
                    if (LiveRoomStateHelper.isNormalRoom() && LiveRoomInOneStaticCache.isRichRankGiftShown() && !LiveRoomInOneStaticCache.isFollowHidden()) {
                        this.divider.setVisibility(View.GONE);
                        if (!LiveRoomInOneStaticCache.isPkRoomActive() && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                            if (this.ensureFansEntranceView()) {
                                this.fansEntranceLayout.setVisibility(View.VISIBLE);
                                this.fansEntranceLayout.setFollowIcon(true);
                                // Without intimacy info the level shown is 0.
                                if (LiveRoomInOneStaticCache.getIntimacyInfo() != null) {
                                    this.fansEntranceLayout.setIntimacyLevel(LiveRoomInOneStaticCache.getIntimacyInfo().intimacyLevel);
                                } else {
                                    this.fansEntranceLayout.setIntimacyLevel(0);
                                }
                            }
                            if (this.animationLayout != null && hasAnimation && !this.stopped) {
                                this.animationLayout.showWithAnimation();
                                if (this.followGuideDelegate != null) {
                                    this.followGuideDelegate.setGuideEntryShown(false);
                                }
                                // Right padding is 5dp while something stays visible beside the
                                // footer, and 10dp when rootView is gone.
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                            } else {
                                this.animationLayout.setVisibility(View.GONE);
                                this.bannerView.setVisibility(View.GONE);
                                this.rootView.setVisibility(View.VISIBLE);
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                            }
                        } else {
                            this.animationLayout.setVisibility(View.GONE);
                            this.bannerView.setVisibility(View.GONE);
                            this.rootView.setVisibility(View.GONE);
                            if (this.fansEntranceLayout != null) {
                                this.fansEntranceLayout.setVisibility(View.GONE);
                            }

                            this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 10.0F), 0);
                        }
                    } else {
                        if (this.fansEntranceLayout != null) {
                            this.fansEntranceLayout.setVisibility(View.GONE);
                        }

                        if (!showFollowGuideEntrance || this.animationLayout == null || !hasAnimation || this.stopped) {
                            this.animationLayout.setVisibility(View.GONE);
                            this.bannerView.setVisibility(View.GONE);
                            if (showFollowGuideEntrance) {
                                this.rootView.setVisibility(View.VISIBLE);
                                this.divider.setVisibility(View.VISIBLE);
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                                StatisticsEvents.onEvent(this.divider.getContext(), FAStatisticsKey.fx_doufen_followentry_show.getKey(), StatisticsEvents.getLiveRoomParams());
                            } else {
                                this.rootView.setVisibility(View.GONE);
                                this.divider.setVisibility(View.GONE);
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 10.0F), 0);
                            }
                        } else {
                            this.divider.setVisibility(View.VISIBLE);
                            this.animationLayout.showWithAnimation();
                            if (this.followGuideDelegate != null) {
                                this.followGuideDelegate.setGuideEntryShown(true);
                            }
                            this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                        }
                    }
                } else {
                    if (LiveRoomInOneStaticCache.isFollowHidden()) {
                        this.rootView.setVisibility(View.GONE);
                        this.divider.setVisibility(View.GONE);
                        this.animationLayout.setVisibility(View.GONE);

                    } else {
                        // INVISIBLE keeps the space of rootView and the divider while the layout
                        // animates out. A hidden follow control uses GONE instead.
                        this.rootView.setVisibility(View.INVISIBLE);
                        this.divider.setVisibility(View.INVISIBLE);
                        this.animationLayout.setVisibility(View.VISIBLE);
                    }
                    AppLog.debug("follow_state", "updateFollowState:setVisibility");
                    this.animationLayout.hideWithAnimation();
                    this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                }

                if (GlobalUser.isLoggedIn() && !isFollow) {
                    this.updateLayoutForFollow(false);
                }

                this.refreshFollowText();
            }

        }
    }


    /** 粉丝团入口可能仍在 ViewStub 中，首次使用时才加载 */
    private boolean ensureFansEntranceView() {
        if (this.fansEntranceLayout != null) {
            return true;
        } else if (this.view == null) {
            return false;
        } else {
            View entrance = this.view.findViewById(R.id.fans_entrance);
            // The first lookup may return the ViewStub. Inflating it replaces the stub in the
            // hierarchy, so later calls reuse the cached field.
            if (entrance instanceof ViewStub) {
                this.fansEntranceLayout = (FansEntranceLayout) ((ViewStub) entrance).inflate();
            } else {
                this.fansEntranceLayout = (FansEntranceLayout) this.view.findViewById(R.id.fans_entrance);
            }

            if (this.fansEntranceLayout != null) {
                this.fansEntranceLayout.setOnClickListener(this);
                this.fansEntranceLayout.setCompact(false);
                return true;
            } else {
                return false;
            }
        }
    }


    protected void updateFansCount(int nums, boolean isOpenHideFans) {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateFansCount: ");

        // The fans count is written only when the count is not locked. It also needs animate set
        // or the count not hidden, and either isOpenHideFans or no delay flag.
        if (this.animate || !LiveRoomInOneStaticCache.isFansCountHidden()) {
            if (!LiveRoomInOneStaticCache.isFansCountLocked()) {
                if (isOpenHideFans || !LiveRoomInOneStaticCache.isFansCountDelayed()) {
                    this.updateFansCountInner(nums);
                }

            }
        }
    }


    protected void updateFansCountInner(int count) {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateFansCountInner: ");

        this.setFansCountMode(true);
        // The fans count is only shown when the hot number is not displayable and not blocked.
        if (!this.isHotNumDisplayable() && !this.hotNumBlocked) {
            if (this.hotNumView != null) {
                // Negative counts are shown as 0.
                if (count <= 0) {
                    count = 0;
                }

                this.hotNumView.setText(NumberFormatUtils.formatCount(count));
                this.setLikeStarText("粉丝: ", null);
            }
        }
    }


    protected void updateIntimacyCountIfEnabled(long userId, boolean isAnchor) {
        // This runs only while the fans count is delayed and not locked.
        if (LiveRoomInOneStaticCache.isFansCountDelayed() && !LiveRoomInOneStaticCache.isFansCountLocked()) {
            this.updateIntimacyCount(userId, isAnchor);
        }

    }

    private TitleBarViewHelper titleBarViewHelper;

    private boolean titleBarReady;

    protected TextView nameTextView;

    protected View panelView;

    private String currentCountText = null;

    private boolean intimacyTimerActive = false;

    private long hotNumIntervalMs = 3000L;

    // 亲密度显示一段时间后恢复显示粉丝数或热度
    private Runnable resetBlockRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.intimacyTimerActive = false;
            BaseTitleBarDelegate.this.showFansOrIntimacyCount();
        }
    };

    private ViewerHelperQueue<ViewerHelperTask> helperQueue = new ViewerHelperQueue<>();

    private List<View> viewList = new ArrayList<>();

    protected TitleBarRankPresenter rankPresenter;

    private Runnable pendingRunnable;


    /**
     * 更新粉丝团
     */
    protected void updateIntimacyCount(long added, boolean animated) {
        this.setHotNumBlocked(false);
        if (isLikeStarVisible()) {
            return;
        }

        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateIntimacyCount: ");
        if (LiveRoomInOneStaticCache.isFansTeamEnabled()) {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: updateIntimacyCount: 1");
            if (hotNumView != null) {
                long amount;
                String eventName = "";
                // Integer.MIN_VALUE 时显示粉丝数
                if (added == -2147483648L) {
                    LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
                    if (roomInfo != null && roomInfo.getNormalRoomInfo() != null) {
                        this.updateFansCountInner(roomInfo.getNormalRoomInfo().fansCount);
                    }
                } else if (LiveRoomInOneStaticCache.isShowMyIntimacy()) {
                    amount = LiveRoomInOneStaticCache.getFansTeamInfo() == null ? 0L : LiveRoomInOneStaticCache.getFansTeamInfo().intimacy;
                    AppLog.debug("new_fans", "BaseTitleBarDelegate: updateIntimacyCount: intimacy=" + amount);
                    if (amount <= 0) {
                        amount = 0;
                    }
                    if (amount > 0) {
                        this.setLikeStarText(FAConstant.getMyIntimacyLabel(), null);
                        hotNumView.setText(NumberFormatUtils.formatIntimacy(amount));
                    } else {
                        this.setLikeStarText(FAConstant.getMyIntimacyPlaceholder(), null);
                        hotNumView.setText("");
                    }
                    if (!hourRankingShown) {
                        hourRankingShown = true;
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_fansgroup_myintimacy_show.getKey(), eventName);
                    }
                } else {
                    if (!animated) {
                        amount = added <= 0 ? 0 : added;
                        this.setLikeStarText("", null);
                        hotNumView.setText(NumberFormatter.format(amount));
                    }
                }
            }
        }
    }


    private void onRoomCountCallback(long roomId, Object obj) {
        LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
        long checkRoomId = roomInfo != null && roomInfo.getNormalRoomInfo() != null ? roomInfo.getNormalRoomInfo().roomId : 0;
        if (checkRoomId == roomId) {
            forwardMessage(createMessageWithObject(13000, obj));
        } else {
            Log.d("BaseTitleBarDelegate", "the room has changed, pass this callback!");
        }
    }


    protected void loadRankList(long roomId, long finalRoomId) {
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            StarlightRankProtocol.request(this.getActivity7(), 0, roomId, new StarlightRankProtocol.Callback() {
                @Override
                public void onSuccess(int type, int count, List<RankVOListItemEntity> entityList) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (entityList != null) {
                        titleBarAdapter.setRankList(entityList);
                        showRankList();
                    }

                    onRoomCountCallback(finalRoomId, entityList);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    onRoomCountCallback(finalRoomId, (Object) null);
                }
            });
        }
    }


    protected void loadOcRankList(boolean firstLoad) {
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return;
        }
        long channelRoomId = OfficialChannelHelper.getChannelInfo().getRoomId();
        OcRankProtocol.requestRank(channelRoomId, 1, new ObjectCallback<OcRankWrapDataEntity>() {
            @Override
            public void onSuccess(OcRankWrapDataEntity result) {
                onRankLoaded(result);
            }

            public void onRankLoaded(OcRankWrapDataEntity entity) {
                if (!isActivityUnavailable() && entity != null) {
                    List<RankVOListItemEntity> entityList = new ArrayList<>();
                    for (OcRankItemEntity item : entity.rankList) {
                        if (item != null && item.userInfo != null) {
                            RankVOListItemEntity rank = new RankVOListItemEntity();
                            rank.coin = item.totalCoin;
                            rank.userLogo = item.userInfo.userLogo;
                            rank.kugouId = item.userInfo.kugouId;
                            rank.nickName = item.userInfo.nickName;
                            rank.userId = item.userInfo.userId;
                            rank.starLevel = item.userInfo.richLevel;
                            entityList.add(rank);
                        }
                    }
                    if (firstLoad) {
                        titleBarAdapter.setRankList(entityList);
                        onRoomCountCallback(channelRoomId, entityList);
                    } else {
                        titleBarAdapter.updateRankList(entityList);
                    }
                    showRankList();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (firstLoad) {
                    onRoomCountCallback(channelRoomId, null);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }



    protected void loadHotCount(long roomId) {
        new HotCountProtocol(getActivity7()).request((int) roomId, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (json != null) {
                    json.optInt("count");
                    int hotCount = json.optInt("hotCount");
                    int relationId = json.optInt("visited");
                    if (hotCount <= 0) {
                        hotCount = 1;
                    }
                    mainRoomId = relationId;
                    BaseTitleBarDelegate.this.hotCount = hotCount;
                    setHotValue(String.valueOf(BaseTitleBarDelegate.this.hotCount), LiveRoomInOneStaticCache.isHotCountVisible());
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                hotCount = 1;
                setHotValue(String.valueOf(hotCount), LiveRoomInOneStaticCache.isHotCountVisible());
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                hotCount = 1;
                setHotValue(String.valueOf(hotCount), LiveRoomInOneStaticCache.isHotCountVisible());
            }
        });
    }


    public void onEventMainThread(KeyValueEvent event) {
        if (event != null && !TextUtils.isEmpty(event.key)) {
            fansTeamAnim.addTask(0, event.key, event.value);
        }
    }


    /**
     * 关注状态发生变化，更新UI
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null && !LiveRoomInOneStaticCache.isRoomReleased() && !isActivityUnavailable()) {
            if ((LiveRoomInOneStaticCache.getStarKugouId() != event.kugouId)) {
                return;
            }
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && OfficialChannelHelper.isFollowDisabled()) {
                return;
            }

            LiveRoomInOneStaticCache.setFollowing(event.action == 1);
            this.updateFollowState(event.action == 1, true);
            EventBus2.getDefault().post(new FollowRefreshEvent());
        }
    }


    public void onEventMainThread(FollowStatusEntity entity) {
        if (entity != null && !LiveRoomInOneStaticCache.isRoomReleased() && !isActivityUnavailable()) {
            if ((LiveRoomInOneStaticCache.getStarUserId() != entity.getUserId())) {
                return;
            }
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && OfficialChannelHelper.isFollowDisabled()) {
                return;
            }

            LiveRoomInOneStaticCache.setSpecialFollowed(entity.isFollowed());
        }
    }


    public void onEventMainThread(BeanOrGuardOpenEvent event) {
        AppLog.debug("new_fans", "BaseTitleBarDelegate: onEventMainThread: BeanOrGuardOpenEvent");
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isInFansTeam()) {
            fansGroupAnimHelper.increaseIntimacy();
        }
    }


    public void onEventMainThread(EventHelper event1) {
        if (event1 != null && !LiveRoomInOneStaticCache.isRoomReleased() && !isActivityUnavailable()) {
            this.updateFollowState(LiveRoomInOneStaticCache.isFollowing(), false);
        }
    }


    public void onEventMainThread(FollowRemindEvent event) {
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isRoomReleased() || isActivityUnavailable()) {
            return;
        }
        if (animationLayout == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFollowing()) {
            return;
        }


        if (event.dialog != null && event.dialog.isShowing()) {
            TextView tv = animationLayout.getTextView();
            if (tv == null || !(event.data instanceof StarFollowUserEntity)) {

            } else {
                tv.setText("");
                animationLayout.startAnim(1);
            }

        }
        TextView tv = animationLayout.getTextView();
        if (tv == null || !(event.data instanceof FollowRemindMsg)) {

        } else {
            tv.setText("");
            animationLayout.startAnim(1);
        }

    }



    public void onEventMainThread(OcRankListEvent noOcTeamRankEvent) {
        final int delayTime;
        if (noOcTeamRankEvent.rankList == null) {
            // 随机延迟后重新拉取榜单
            delayTime = new Random().nextInt(30000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadOcRankList(false);
                }
            }, delayTime);
        } else if (titleBarAdapter != null) {
            List<RankVOListItemEntity> entityList = new ArrayList<>();
            for (OcRankBean ocRank : noOcTeamRankEvent.rankList) {
                RankVOListItemEntity oldRank = new RankVOListItemEntity();
                try {
                    oldRank.coin = Integer.parseInt(ocRank.totalCoin);
                } catch (Exception ignored) {
                }
                oldRank.userLogo = ocRank.userLogo;
                oldRank.kugouId = ocRank.kugouId;
                oldRank.nickName = ocRank.nickName;
                oldRank.userId = ocRank.userId;
                oldRank.starLevel = ocRank.starLevel;
                entityList.add(oldRank);
            }
            titleBarAdapter.updateRankList(entityList);
        }
    }


    public void showRankList() {
        this.showView(this.recyclerView);
    }


    public void onEventMainThread(FollowClickEvent followClickEvent) {
        this.followAnchor(false);
    }


    public void onEventMainThread(StarCardClickEvent starCardClickEvent) {
        onStarCardClick();
    }


    public void onEventMainThread(RefreshHourRankEvent refreshHourRankEvent) {
        if (refreshHourRankEvent == null || refreshHourRankEvent.ranking == null || isActivityUnavailable()) {
            return;
        }

        // 刷新小时榜
        if (this.hourRankingInfo == null || this.hourRankingInfo.rank != refreshHourRankEvent.ranking.rank) {
            applyHourRanking(refreshHourRankEvent.ranking, true, false);
        }
    }


    public void onEventMainThread(AnchorLevelEvent eventAnchorLevel) {
        if (eventAnchorLevel == null || isActivityUnavailable()) {
            return;
        }
        if(starTaskLayout.getVisibility() == View.VISIBLE) {
            return;
        }
    }


    public void onEventMainThread(LikeShowEvent event){
        if (event == null) {
            return;
        }
        if (isActivityUnavailable() || this.hotNumView == null) {
            return;
        }

        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }

        saveLikeCount(LiveRoomInOneStaticCache.getLikeCount() + 1L);
        updateLikeStarDisplay();
    }


    public void onEventMainThread(LikeStateEvent event) {
        if (event == null) {
            return;
        }
        if (isActivityUnavailable() || this.hotNumView == null) {
            return;
        }

        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }

        if (!LiveRoomInOneStaticCache.isLikeCountEnabled()) {
            setLikeCountPending(event.liking);
            return;
        }

        setLikeCountPending(false);

        if (event.liking) {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: onEventMainThread: 点赞开始");
            this.switch2ShowLikeCount();
        } else {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: onEventMainThread: 点赞结束");
            if(LiveRoomInOneStaticCache.hasPendingIntimacy()) {
                this.setLikeStarVisible(false);
                this.switch2ShowIntimacy();
            }else{
                this.resumeShowFansOrIntimacy();
            }
        }
    }


    /**
     * 切换点赞显示
     */
    private void switch2ShowLikeCount() {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: switch2ShowLikeCount: ");
        this.setLikeStarVisible(true);
        this.pauseFansTeamAnim();
        this.cancelIntimacyTimer();
        this.showLikeCount(LiveRoomInOneStaticCache.getLikeCount());
    }


    /**
     * 切换亲密度显示
     */
    protected void switch2ShowIntimacy() {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: switch2ShowIntimacy: ");
        if (isLikeCountPending() || isLikeStarVisible()) {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: switch2ShowIntimacy: 点赞数正在显示不切换到亲密度");
            return;
        }
        this.cancelIntimacyTimer();
        this.pauseFansTeamAnim();
        this.updateIntimacyCount(LiveRoomInOneStaticCache.getIntimacyCount(), animate);
        intimacyTimerActive = true;
        ThreadUtils.postDelayed(resetBlockRunnable, hotNumIntervalMs);
    }


    private void cancelIntimacyTimer() {
        if (intimacyTimerActive) {
            intimacyTimerActive = false;
            ThreadUtils.removeCallbacks(resetBlockRunnable);
        }
    }


    private void resumeShowFansOrIntimacy() {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: resumeShowFansOrIntimacyCount: ");
        this.setLikeStarVisible(false);
        this.resumeFansTeamAnim();
        if (this.isHotNumBlocked()) {
            LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
            if (roomInfo != null && roomInfo.getNormalRoomInfo() != null) {
                this.updateHotNum(roomInfo.getNormalRoomInfo().fansCount, animate);
            }
        } else {
            this.updateIntimacyCount(LiveRoomInOneStaticCache.getIntimacyCount(), animate);
        }
    }


    private void showFansOrIntimacyCount() {
        this.resumeFansTeamAnim();
        if (this.isHotNumBlocked()) {
            LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
            if (roomInfo != null && roomInfo.getNormalRoomInfo() != null) {
                this.updateHotNum(roomInfo.getNormalRoomInfo().fansCount, animate);
            }
        } else {
            this.updateHotNum(LiveRoomInOneStaticCache.getHotNum(), animate);
        }
    }

    protected TextView infoText;

    private NotMoneyHeadlineViewHolder headlineView2;

    private View entranceView;

    private View bannerContainerView;

    private TitleBarWidget titleBarWidget;

    private boolean displayFlag;

    protected TextView extraText;

    private boolean rankInfoShown = false;

    private LinkedStack<ViewerMarker> markerStack = new LinkedStack<>();


    int tipIndex = 0;


    /**
     * Does nothing while the entrance switch is off or the entrance is hidden, so all visibility
     * and padding stay as they were. Right padding is 10 dp when the entrance is hidden and 5 dp
     * when it is shown.
     */
    protected void updateFansEntrance(boolean needAnimation) {
        if (!LiveRoomInOneStaticCache.isFansEntranceSwitchOn() || LiveRoomInOneStaticCache.isFansEntranceHidden()) {
            return;
        }

        if (LiveRoomStateHelper.isFansTeamEnabled() && LiveRoomInOneStaticCache.isFansTeamOpen()) {
            divider.setVisibility(View.GONE);
            // Limited mode or a limited room hides the entrance even when the fans team is
            // supported and open.
            if (LiveRoomInOneStaticCache.isLimitedMode() || LiveRoomInOneStaticCache.isLimitedRoom()) {
                rootView.setVisibility(View.GONE);
                if (fansEntranceLayout != null) {
                    fansEntranceLayout.setVisibility(View.GONE);
                }
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 10f), 0);
            } else {
                rootView.setVisibility(View.VISIBLE);
                if (ensureFansEntranceView()) {
                    fansEntranceLayout.setVisibility(View.VISIBLE);
                    fansEntranceLayout.setShowLevel(true);
                    // With no intimacy info the level shows 0. Only a known level is animated, and
                    // only when needAnimation is set.
                    if (LiveRoomInOneStaticCache.getIntimacyInfo() != null) {
                        if (needAnimation) {
                            fansEntranceLayout.updateLevelWithAnim(LiveRoomInOneStaticCache.getIntimacyInfo().intimacyLevel);
                        } else {
                            fansEntranceLayout.updateLevel(LiveRoomInOneStaticCache.getIntimacyInfo().intimacyLevel);
                        }
                    } else {
                        fansEntranceLayout.updateLevel(0);
                    }
                }
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 5f), 0);
            }
        } else {
            if (fansEntranceLayout != null) {
                fansEntranceLayout.setVisibility(View.GONE);
            }
            // Without fans-team support, every one of these conditions must hold for the follow
            // entrance and its divider to appear.
            boolean showFans = FAConstant.isFollowEntranceEnabled() && !LiveRoomInOneStaticCache.isLimitedMode() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isLimitedRoom() && LiveRoomInOneStaticCache.isFansTeamOpen();
            if (showFans) {
                rootView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 5f), 0);
            } else {
                rootView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 10f), 0);
            }

        }
    }


    protected void refreshFollowText() {
        // A fans-team level below 1 gets the "join" prompt; any higher level gets the "claim
        // badge" prompt. This branch sets text only and leaves visibility as it was.
        if (LiveRoomStateHelper.isFansTeamEnabled() && !LiveRoomInOneStaticCache.isFollowing() && LiveRoomInOneStaticCache.isFansTeamOpen()) {
            if (LiveRoomInOneStaticCache.getFansTeamLevel() < 1) {
                fansCountTextView.setText("关注加入粉丝团");
            } else {
                fansCountTextView.setText("关注领取粉丝牌");
            }
        } else {
            fansCountTextView.setVisibility(View.GONE);
        }
    }


    /**
     * A redirected star card forwards message 1200 and stops, sending no statistics. Every other
     * path sends two statistics, opens either the dynamic page or the profile, and then always
     * forwards 12026 and 12029.
     */
    private void onStarCardClick() {
        if (LiveRoomInOneStaticCache.isStarCardRedirected()) {
            forwardMessage(createMessage(1200));
            return;
        }
        StatisticsEvents.onEvent(getActivity7(), "fx3_mobile_live_startcard_click", null, null, BlpkReporter.INSTANCE.buildFullParams());

        StatisticsEvents.onEvent(getActivity7(), "fx_room_head_of_host_top_left_click", null, null, BlpkReporter.INSTANCE.buildFullParams(), StatisticsEvents.getLiveRoomParams());
        if (!LiveRoomInOneStaticCache.isLimitedMode() && FAConstant.isDynamicPageEnabled() && !CoreProvider.isKuwoApp()) {
            forwardMessage(createMessageWithArgs(12024, FABundleConstant.DYNAMIC_FROM_LIVEROOM, 0));
        } else {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.kugouId = LiveRoomInOneStaticCache.getStarKugouId();
            entity.userId = LiveRoomInOneStaticCache.getStarUserId();
            // The short-video tab flag and its preparation happen before message 700 carries the
            // entity out.
            if (ShortVideoTabConfig.isEnabled()) {
                entity.isShowShortVideoTab = true;
                ShortVideoTabHelper.prepare(getContext2());
            }
            forwardMessage(createMessageWithObject(700, entity));
        }
        forwardMessage(createMessage(12026));
        forwardMessage(createMessage(12029));
    }


    public void showMainTitle() {
        this.countView.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the count's layout space. Only a visible count is changed, so a GONE
        // count stays GONE.
        if (fansCountText.getVisibility() == View.VISIBLE) {
            this.fansCountText.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Events without extra data are ignored; otherwise extra is forwarded with the dynamic page
     * request.
     */
    public void onEventMainThread(DynamicEntranceEvent event) {
        if (event.extra == null) {
            return;
        }
        forwardMessage(createMessageWithObj(12024, FABundleConstant.DYNAMIC_FROM_LIVEROOM, 0, event.extra));
    }


    @Override
    public void destroy() {
        AppLog.debug("star_task","BaseTitleBarDelegate: onDestroy: ");
        // Drops every pending callback and message on this handler, including autoHideTask,
        // refreshRunnable, cycleTask and countUpTask. None of them can fire after destroy.
        this.handler.removeCallbacksAndMessages(null);
        ScrollInterceptorManager.getInstance().removeListener(hintQueue);
        if (this.contentView != null) {
            this.contentView.clearAnimation();
        }

        if (this.disparityText != null) {
            this.disparityText.clearAnimation();
            // The listener is cleared before cancel(), because cancel() notifies the listener
            // (cancel and end). Callbacks would otherwise run during teardown.
            ViewPropertyAnimator animator = this.disparityText.animate();
            animator.setListener(null);
            animator.cancel();
        }

        if (this.flipAnimation != null) {
            this.flipAnimation.cancel();
        }

        if(this.animationLayout != null) {
            this.animationLayout.cancelAnimations();
        }
        if(this.cardLeft != null) {
            this.cardLeft.slideInAnimator.cancel();
            this.cardLeft.slideOutAnimator.cancel();
            this.cardLeft.fadeInAnimator.cancel();
            this.cardLeft.fadeOutAnimator.cancel();
            this.cardLeft.scanView.stopScan();
        }
        if(this.cardHolder != null) {
            this.cardHolder.slideInAnimator.cancel();
            this.cardHolder.slideOutAnimator.cancel();
            this.cardHolder.fadeInAnimator.cancel();
            this.cardHolder.fadeOutAnimator.cancel();
            this.cardHolder.scanView.stopScan();
        }
        if(this.bannerHolder != null) {
            this.bannerHolder.scaleInAnimator.cancel();
            this.bannerHolder.scaleOutAnimator.cancel();
            this.bannerHolder.scanView.stopScan();
        }

        if (this.guardPanel != null) {
            this.guardPanel.destroy();
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            if (this.scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        }

        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (titleBar != null) {
            titleBar.release();
        }
        if (starTaskLayout != null) {
            starTaskLayout.setVisibility(View.GONE);
        }
        if(scrollAnimator != null){
            scrollAnimator.cancel();
        }
        if (headlineView2 != null) {
            headlineView2.cancelAnimators();
        }
        // Only a visible entrance has its animation stopped.
        if (fansEntranceLayout != null && fansEntranceLayout.getVisibility() == View.VISIBLE) {
            fansEntranceLayout.stopAnimation();
        }
        if (fansTeamAnim != null) {
            fansTeamAnim.cancelAnims();
        }
        if (handler != null) {
            handler.removeCallbacks(dismissPopupTask);// 去除popup消失的定时任务
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        cancelIntimacyTimer();
        // Nulled after dismissal so that later code sees no main popup.
        if (mainPopup != null) {
            mainPopup.dismiss();
            mainPopup = null;
        }

        // Both flags are reset before the parent teardown runs.
        displayFlag = false;
        areaPending = false;
        super.destroy();
    }


    /**
     * Cancels all four rank timers and restarts the count at 0. animating is cleared only when a
     * handler exists; the count and its text are reset either way.
     */
    private void resetTimers() {
        if (handler != null) {
            handler.removeCallbacks(autoHideTask);
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(cycleTask);
            handler.removeCallbacks(countUpTask);
            animating = false;
        }
        pendingCount = 0;
        refreshRankText();
    }


    /**
     * Restarts the count at 0 and refreshes the rank info without cancelling any posted timer.
     */
    private void resetPollCount() {
        pendingCount = 0;
        refreshRankText();
    }


    /**
     * Puts the title bar back to its default state: placeholder images and titles, banners and
     * animations hidden, click listeners removed, and the header and bottom views set to their
     * default visibility.
     */
    @Override
    public void onDestroy2() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        restoreViewState(liveHeaderView);
        DorvatiaRouter.cancelImageLoad(getContext2(), avatarImage);
        avatarImage.setImageResource(R.drawable.fx_livinone_ic_default_avatar);
        avatarImage.setPatEnabled(false);
        titleBarAdapter.setDefaultImage(R.drawable.fx_mobile_live_bg_live_end_default);
        titleBarAdapter.reset();
        if(cardLeft != null){
            cardLeft.avatarImage.setImageDrawable(null);
            cardLeft.titleText.setText(R.string.fx_weekstar_flag_top_default_title);
        }
        if(cardHolder != null){
            cardHolder.avatarImage.setImageDrawable(null);
        }
        if(bannerHolder != null){
            bannerHolder.logoImage.setImageDrawable(null);
            bannerHolder.nameText.setText(R.string.fx_weekstar_banner_top_default_title);
        }
        if (achievementView != null) {
            achievementView.hide();
            achievementView.cancelAnimations();
        }
        if (loveRainAnim != null) {
            loveRainAnim.hide();
            loveRainAnim.cancelAnimations();
        }
        if (bannerController != null) {
            bannerController.hide();
            bannerController.cancelAnimations();
        }
        if (countryRankPanel != null) {
            countryRankPanel.hide();
            countryRankPanel.cancelAnimations();
        }
        if (headlineView2 != null) {
            headlineView2.hideHeadlineView();
            headlineView2.reset();
        }
        areaPending = false;
        if (giftAnimView != null) {
            giftAnimView.hideView();
            giftAnimView.release();
        }
        if (ceremonyAnimView != null) {
            ceremonyAnimView.hide();
        }
        if (carGiftAnimView != null) {
            carGiftAnimView.hide();
            carGiftAnimView.release();
        }
        if (handler != null) {
            // Removes only messages with what == 8; the other posted callbacks are handled
            // elsewhere.
            handler.removeMessages(8);
        }
        audienceEntryView.setBackgroundResource(0);
        contentReady = false;
        rootView.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        animationLayout.setVisibility(View.GONE);
        containerLayout.setOnClickListener(null);
        audienceEntryView.setOnClickListener(null);
        avatarImage.setOnClickListener(null);
        animationLayout.setOnClickListener(null);
        // The listener is cleared but the layout stays clickable, so it still consumes taps
        // instead of letting them reach the views beneath.
        animationLayout.setClickable(true);
        avatarImage.setOnPatListener(null);
        followText.setOnClickListener(null);
        disparityText.setOnClickListener(null);
        divider.setOnClickListener(null);
        if (fansEntranceLayout != null) {
            fansEntranceLayout.setOnClickListener(null);
        }
        countText.setOnClickListener(null);
        entranceView.setOnClickListener(null);
        // Entrance, bottom bar and panel visibility are recomputed after contentReady is cleared
        // and the listeners are removed.
        resetEntranceViews();
        updateBottomBar(false);
        refreshPanelVisibility();
        guardPanel.setEntranceVisible(false);
        mainHeaderView.setVisibility(View.VISIBLE);
        titleBar.reset();
        guardPanel.onDestroy2();
        applyLeftMarginLayout(false);
        liveHeaderView.setVisibility(View.GONE);
        if (fansTeamAnim != null) {
            fansTeamAnim.cancelAnims();
        }
        if (handler != null) {
            handler.removeCallbacks(dismissPopupTask);// 去除popup消失的定时任务
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        displayFlag = false;
    }


    /**
     * 500 ms with an accelerating curve. fillAfter is false, so the view returns to its
     * untransformed state when the animation ends. contentView must be laid out for the pivot to
     * be its centre.
     */
    public FlipAnimation createFlipAnimation(float fromDegrees, float toDegrees) {
        FlipAnimation animation = new FlipAnimation(this.contentView, fromDegrees, toDegrees);
        animation.setDuration(500L);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }


    /**
     * Nothing happens while Kucy is disabled or no banner container exists. The banner is built
     * once and shares headlineView2's layout config.
     */
    private void showAchievement(KucyBoardcastAchievementEntity entity) {
        if (!LiveRoomInOneStaticCache.isKucyEnabled()) {
            return;
        }

        if (bannerContainerView == null) {
            return;
        }

        if (achievementView == null) {
            achievementView = new KucyAchievementBanner(bannerContainerView, this, false);
            achievementView.setListener(this);
            achievementView.setStack(headlineView2);
        }

        achievementView.showAchievement(entity);
    }


    public void onPrepare() {
        // The tab is taken out of animation before it is hidden, so a running animation cannot
        // make it visible again. INVISIBLE keeps its layout space.
        if (ViewerBadgeHelper.shouldHideTab()) {
            if (firstTabView != null) {
                this.removeAnimatedView(firstTabView);
                firstTabView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Same guards and lazy creation as the achievement banner; the marines banner also shares
     * headlineView2's layout config.
     */
    private void showMarinesOpen(KucyMarinesOpenMsg.Content content) {
        if (!LiveRoomInOneStaticCache.isKucyEnabled()) {
            return;
        }

        if (bannerContainerView == null) {
            return;
        }

        if (loveRainAnim == null) {
            loveRainAnim = new KucyMarinesBanner(bannerContainerView, this);
            loveRainAnim.setListener(this);
            loveRainAnim.setStack(headlineView2);
        }

        loveRainAnim.showMarines(content);
    }



    /**
     * Returns false when the entity is null, cq_() is true, the area is missing or its id is not
     * positive, or no container exists to host a view. Otherwise it returns the result of show().
     */
    private boolean showHourRankArea(HourRankTopInfoEntity entity) {
        if (entity != null && !isActivityUnavailable()) {
            HourRankTopInfoEntity.Area area = entity.getArea();
            if (area == null || area.getAreaId() <= 0) {
                return false;
            }
            boolean shown;
            // An empty fans nickname selects HourRankTopView; a non-empty one selects
            // HourRankAreaView. Each view is created once, on first use.
            if (StringUtils2.isEmpty((CharSequence) area.getFansNickName())) {
                if (countryRankPanel == null) {
                    if (bannerContainerView == null) {
                        return false;
                    }
                    countryRankPanel = new HourRankTopView(bannerContainerView, this, this);
                    countryRankPanel.setShowAnimator(createShowAnim(countryRankPanel));
                    countryRankPanel.setHideAnimator(createHideAnim(countryRankPanel));
                    // Banner state is applied only when the view is first created; later calls
                    // reuse the view as it is.
                    setHiddenState(this.clickLocked, -1);
                }
                shown = countryRankPanel.show(area);
                // This statistic is sent on every attempt, even when show() returns false.
                StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_rank_hour_area_fp_show.getKey());
            } else {
                if (bannerController == null) {
                    if (bannerContainerView == null) {
                        return false;
                    }
                    bannerController = new HourRankAreaView(bannerContainerView, this, this);
                    bannerController.setShowAnimator(createShowAnim(bannerController));
                    bannerController.setHideAnimator(createHideAnim(bannerController));
                    setHiddenState(this.clickLocked, -1);
                }
                shown = bannerController.show(area);
                StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_rank_hour_area_fp_show.getKey());
            }
            return shown;
        } else {
            return false;
        }
    }

    private boolean flagBk;

    /**
     * This anonymous class holds a strong reference to the delegate for as long as it is queued.
     */
    final Runnable delayedTaskRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.runPendingTask();
        }
    };


    private void showGiftAnim(AllSetGiftAnimEntity allSetGiftAnimEntity) {
        if (allSetGiftAnimEntity == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isFloatingHidden()) {
            return;
        }
        // Built once and reused; its show and hide animators are created only on this first use.
        if (this.giftAnimView == null) {
            this.giftAnimView = new HeadlineGiftNotice(getHostContext());
            this.giftAnimView.bindView(this.containerView);
            this.giftAnimView.setListener(this);
            // headlineView2 may still be null here; showHeadline hands its controller to this view
            // when it creates the headline view later.
            this.giftAnimView.setController(this.headlineView2);
            AnimatorSet animatorSet = createShowAnim(this.giftAnimView);
            AnimatorSet animatorSet2 = createHideAnim(this.giftAnimView);
            this.giftAnimView.setAnimators(animatorSet, animatorSet2);
        }
        this.giftAnimView.showGiftNotice(allSetGiftAnimEntity, this.currentHeadline);
    }


    private void showCeremonyAnim(AllSetCeremonyGiftEntity allSetCeremonyGiftEntity) {
        if (allSetCeremonyGiftEntity == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isFloatingHidden()) {
            return;
        }
        if (this.ceremonyAnimView == null) {
            this.ceremonyAnimView = new FansTeamView(getHostContext(), this.containerView);
            this.ceremonyAnimView.setListener(this);
            this.ceremonyAnimView.setController(this.headlineView2);
            AnimatorSet animatorSet = createShowAnim(this.ceremonyAnimView);
            AnimatorSet animatorSet2 = createHideAnim(this.ceremonyAnimView);
            this.ceremonyAnimView.setAnimators(animatorSet, animatorSet2);
        }
        this.ceremonyAnimView.showCeremonyNotice(allSetCeremonyGiftEntity, this.currentHeadline);
    }


    private void showCarGiftAnim(CarGiftGiftAnimEntity carGiftGiftAnimEntity) {
        if (carGiftGiftAnimEntity == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isFloatingHidden()) {
            return;
        }
        if (this.carGiftAnimView == null) {
            this.carGiftAnimView = new LiveTipView(getHostContext());
            this.carGiftAnimView.bindView(this.containerView);
            this.carGiftAnimView.setListener(this);
            AnimatorSet createShowAnim = createShowAnim(this.carGiftAnimView);
            AnimatorSet createHideAnim = createHideAnim(this.carGiftAnimView);
            this.carGiftAnimView.setAnimators(createShowAnim, createHideAnim);
        }
        this.carGiftAnimView.showCarGiftNotice(carGiftGiftAnimEntity, this.currentHeadline);
    }


    public void showHeadline(NotMoneyHeadlineEntity notMoneyHeadlineEntity, boolean z) {
        if (notMoneyHeadlineEntity == null || isActivityUnavailable() || isHeadlineBlocked(notMoneyHeadlineEntity)) {
            return;
        }
        // When the headline view is first created it is passed to whichever banners already exist;
        // the gift and ceremony banners created afterwards take it in their own show methods.
        if (this.headlineView2 == null) {
            this.headlineView2 = new NotMoneyHeadlineViewHolder(getHostContext(), false);
            this.headlineView2.bindView(this.containerView);
            this.headlineView2.setAnchorView(getHostActivity().findViewById(R.id.aup));
            FansTeamView fansTeamView = this.ceremonyAnimView;
            if (fansTeamView != null) {
                fansTeamView.setController(this.headlineView2);
            }
            HeadlineGiftNotice headlineGiftNotice = this.giftAnimView;
            if (headlineGiftNotice != null) {
                headlineGiftNotice.setController(this.headlineView2);
            }
            KucyMarinesBanner kucyMarinesBanner = this.loveRainAnim;
            if (kucyMarinesBanner != null) {
                kucyMarinesBanner.setStack(this.headlineView2);
            }
            KucyAchievementBanner kucyAchievementBanner = this.achievementView;
            if (kucyAchievementBanner != null) {
                kucyAchievementBanner.setStack(this.headlineView2);
            }
            // This event is counted only on the call that creates the headline view, not for every
            // biz 2 headline.
            if (notMoneyHeadlineEntity.getBiz() == 2) {
                StatisticsEvents.onEvent(getHostContext(), "fx_activity_loverain_broadcast_show", String.valueOf(LiveRoomInOneStaticCache.getKugouId()));
            }
        }
        if (z) {
            this.headlineView2.showEntity(notMoneyHeadlineEntity);
        } else {
            this.headlineView2.enqueue(notMoneyHeadlineEntity);
        }
    }


    // A headline is blocked unless its live map lists the current room slot with -1 (any) or the current id.
    private boolean isHeadlineBlocked(NotMoneyHeadlineEntity notMoneyHeadlineEntity) {
        // Biz 2 headlines are dropped whenever the remote switch for them is off, before the live
        // map is looked at.
        if (notMoneyHeadlineEntity.getBiz() == 2 && !RemoteConfig.isFxLoveRainEnable()) {
            return true;
        }
        Map<Integer, String> liveMap = notMoneyHeadlineEntity.getLiveMap();
        if (liveMap != null && !liveMap.isEmpty()) {
            int roomTypeSlot = getRoomTypeSlot();
            int currentGiftId = LiveRoomInOneStaticCache.getCurrentGiftId();
            String slotValue = liveMap.get(Integer.valueOf(roomTypeSlot));
            if (slotValue != null && !TextUtils.isEmpty(slotValue)) {
                try {
                    JSONArray array = new JSONArray(slotValue);
                    for (int i = 0; i < array.length(); i++) {
                        int value = array.getInt(i);
                        // -1 matches any id for this slot; any other entry must equal the current
                        // id exactly. For a slot value "[-1]" every id passes; for "[12,34]" only
                        // 12 or 34 do.
                        if (value == -1 || value == currentGiftId) {
                            return false;
                        }
                    }
                    return true;
                } catch (JSONException ignored) {
                    // A slot value that does not parse as a JSON array of ints, such as "abc" or
                    // "[\"x\"]", blocks the headline.
                    return true;
                }
            }
            // The map is non-empty but has no usable entry for this room's slot, so the headline
            // is blocked.
            return true;
        }
        // A null or empty live map places no restriction on where the headline shows.
        return false;
    }


    /**
     * Maps the cached room type code to the key used in a headline's live map: 1→2, 2→3, 7→5, 8→6,
     * any other code→0.
     */
    private int getRoomTypeSlot() {
        int roomTypeCode = LiveRoomInOneStaticCache.getRoomTypeCode();
        if (roomTypeCode != 1) {
            if (roomTypeCode != 2) {
                if (roomTypeCode != 7) {
                    if (roomTypeCode != 8) {
                        return 0;
                    }
                    return 6;
                }
                return 5;
            }
            return 3;
        }
        return 2;
    }


    private void showHourRank(HourRankTopInfoEntity hourRankTopInfoEntity) {
        if (hourRankTopInfoEntity == null || isActivityUnavailable()) {
            return;
        }
        HourRankTopInfoEntity.Country country = hourRankTopInfoEntity.getCountry();
        if (country == null) {
            return;
        }
        // An empty fans nickname selects the country rank panel; a non-empty one selects the area
        // banner. Either is created only once containerView exists, and until then the data is
        // dropped.
        if (StringUtils.isEmpty((CharSequence) country.getFansNickName())) {
            if (this.countryRankPanel == null) {
                View view = this.containerView;
                if (view == null) {
                    return;
                }
                this.countryRankPanel = new HourRankTopView(view, this, this);
                HourRankTopView hourRankTopView = this.countryRankPanel;
                hourRankTopView.setShowAnimator(createShowAnim(hourRankTopView));
                HourRankTopView hourRankTopView2 = this.countryRankPanel;
                hourRankTopView2.setHideAnimator(createHideAnim(hourRankTopView2));
                // A newly created panel is brought in line with the current clickLocked hidden
                // state before its first bind.
                setHiddenState(this.clickLocked, -1);
            }
            this.countryRankPanel.bindData(hourRankTopInfoEntity, country);
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_liveroom_rank_hour_all_fp_show.getKey());
            updatePresenters();
        } else {
            if (this.bannerController == null) {
                if (this.containerView == null) {
                    return;
                }
                this.bannerController = new HourRankAreaView(this.containerView, this, this);
                HourRankAreaView hourRankAreaView = this.bannerController;
                hourRankAreaView.setShowAnimator(createShowAnim(hourRankAreaView));
                HourRankAreaView hourRankAreaView2 = this.bannerController;
                hourRankAreaView2.setHideAnimator(createHideAnim(hourRankAreaView2));
                setHiddenState(this.clickLocked, -1);
            }
            this.bannerController.bindData(hourRankTopInfoEntity, country);
            updatePresenters();
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_liveroom_rank_hour_all_fp_show.getKey());
        }
    }


    // Slides the banner in from the left, overshoots, bounces back slightly and settles at 0.
    /** The headline dialog is gone: drops it and its content view. */
    void onHeadlineDialogDismiss() {
        currentDialog = null;
        headlineDialogView = null;
    }

    /** Sends a viewer who is not logged in to the login page, e.g. before a headline gift. */
    void requestLogin() {
        AppFacade.startLogin(getActivity7());
    }

    /** The room of a virtual star: the headline dialog keeps its grey colours there. */
    boolean isVirtualRoom() {
        return LiveRoomInOneStaticCache.isVirtualStarRoom();
    }

    private AnimatorSet createShowAnim(final BannerCallback bannerCallback) {
        int overshoot = DisplayUtils.dip2px(getHostActivity(), 30.0f);
        int bounce = DisplayUtils.dip2px(getHostActivity(), 3.0f);
        int screenWidth = DisplayUtils.getScreenWidth((Context) getHostActivity());
        // The start offset is set when the animator is built, so the view is already off-screen
        // before the show animation first runs.
        bannerCallback.getView().setTranslationX(-screenWidth);
        // Three 200 ms legs, 600 ms in all. On a 1080 px screen at density 3 the path is -1080 →
        // 90 (30 dp overshoot) → -9 (3 dp bounce) → 0.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(bannerCallback.getView(), View.TRANSLATION_X, -screenWidth, overshoot).setDuration(200L);
        ObjectAnimator bounceBack = ObjectAnimator.ofFloat(bannerCallback.getView(), View.TRANSLATION_X, overshoot, -bounce).setDuration(200L);
        ObjectAnimator settle = ObjectAnimator.ofFloat(bannerCallback.getView(), View.TRANSLATION_X, -bounce, 0.0f).setDuration(200L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideIn, bounceBack, settle);
        // On an AnimatorSet this interpolator is applied to each child, so every leg eases in and
        // out on its own.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                bannerCallback.onShowStart();
            }

            // scheduleHide is skipped once the activity is unavailable; onHideEnd below has no such
            // check.
            public void onAnimationEnd(Animator animator) {
                if (BaseTitleBarDelegate.this.isActivityUnavailable()) {
                    return;
                }
                bannerCallback.scheduleHide();
            }
        });
        return animatorSet;
    }


    private AnimatorSet createHideAnim(final BannerCallback bannerCallback) {
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(bannerCallback.getView(), View.TRANSLATION_X, 0.0f, DisplayUtils.getScreenWidth((Context) getHostActivity())).setDuration(150L);
        slideOut.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // Waits 200 ms, then slides right by a full screen width in 150 ms, leaving on the side
        // opposite the entry.
        animatorSet.play(slideOut).after(200L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                bannerCallback.onHideStart();
            }

            public void onAnimationEnd(Animator animator) {
                bannerCallback.onHideEnd();
            }
        });
        return animatorSet;
    }


    // Moves the floating panel from its original parent into the gift layout, copying its layout params.
    private void moveToOverlay() {
        if (this.giftLayout == null || this.floatingPanel == null || this.giftLayout == this.floatingPanel.getParent()) {
            return;
        }
        // The original parent is recorded only on the first move and kept afterwards, so
        // restorePanel always returns the panel to the first parent seen.
        if (this.originalParent == null) {
            ViewParent parent = this.floatingPanel.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            this.originalParent = (ViewGroup) parent;
        }
        ViewGroup.LayoutParams layoutParams = this.floatingPanel.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // originalParams is refreshed before the parent check, so it changes even when the move is
        // abandoned just below.
        this.originalParams = layoutParams;
        // If the panel has since been reparented somewhere else, it is left where it is.
        if (this.originalParent != this.floatingPanel.getParent()) {
            return;
        }
        this.originalParent.removeView(this.floatingPanel);
        // This params object is reused across moves; fields not written below keep earlier values,
        // e.g. the fallback branch leaves bottomMargin as a previous copy set it.
        if (this.layoutParams == null) {
            this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Only size and margins are copied; RelativeLayout rules on the original params are not
        // carried over.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            this.layoutParams.width = layoutParams.width;
            this.layoutParams.height = layoutParams.height;
            this.layoutParams.leftMargin = relativeParams.leftMargin;
            this.layoutParams.rightMargin = relativeParams.rightMargin;
            this.layoutParams.bottomMargin = relativeParams.bottomMargin;
            this.layoutParams.topMargin = relativeParams.topMargin;
        } else {
            // Non-relative params fall back to full width, panelHeight tall, with panelMargin on
            // the left, right and top.
            this.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.layoutParams.height = this.panelHeight;
            this.layoutParams.leftMargin = this.panelMargin;
            this.layoutParams.rightMargin = this.panelMargin;
            this.layoutParams.topMargin = this.panelMargin;
        }
        this.giftLayout.addView(this.floatingPanel, this.layoutParams);
    }


    // Puts the floating panel back into its original parent with its original layout params.
    private void restorePanel() {
        // Acts only when the panel currently sits in the gift layout and an earlier move recorded
        // the parent and params to return to.
        if (this.giftLayout == null || this.floatingPanel == null || this.originalParent == null || this.originalParams == null || this.originalParent == this.floatingPanel.getParent()) {
            return;
        }
        ViewParent parent = this.floatingPanel.getParent();
        RelativeLayout relativeLayout = this.giftLayout;
        if (parent != relativeLayout) {
            return;
        }
        relativeLayout.removeView(this.floatingPanel);
        this.originalParent.addView(this.floatingPanel, this.originalParams);
    }


    /**
     * Inverse of alignPanelFull: wrap-content and right gravity. avX drops ALIGN_PARENT_RIGHT
     * and goes RIGHT_OF PX; PX becomes wrap-content and drops LEFT_OF.
     */
    private void alignPanelRight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.RIGHT;
        }
        view.setLayoutParams(layoutParams);
        View findViewById = view.findViewById(R.id.avX);
        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams2 = findViewById.getLayoutParams();
            if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams2;
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.PX);
            }
        }
        View findViewById2 = view.findViewById(R.id.PX);
        if (findViewById2 != null) {
            ViewGroup.LayoutParams layoutParams4 = findViewById2.getLayoutParams();
            if (layoutParams4 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) layoutParams4;
                layoutParams5.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams5.addRule(RelativeLayout.LEFT_OF, 0);
            }
        }
    }


    /**
     * Match-parent with horizontal-centre gravity (1). avX is pinned to the parent's right edge
     * (-1 is RelativeLayout.TRUE) and PX fills the space LEFT_OF it.
     */
    private void alignPanelFull(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        view.setLayoutParams(layoutParams);
        View findViewById = view.findViewById(R.id.avX);
        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams2 = findViewById.getLayoutParams();
            if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams2;
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams3.addRule(RelativeLayout.RIGHT_OF, 0);
            }
        }
        View findViewById2 = view.findViewById(R.id.PX);
        if (findViewById2 != null) {
            ViewGroup.LayoutParams layoutParams4 = findViewById2.getLayoutParams();
            if (layoutParams4 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) layoutParams4;
                layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams5.addRule(RelativeLayout.LEFT_OF, R.id.avX);
            }
        }
    }


    // Hides the floating panel, or in the pinned modes aligns the cards to the right instead.
    private void hideFloatingPanel() {
        if (this.floatingPanel != null) {
            // Outside the pinned and forced-visible modes the panel goes INVISIBLE, which keeps
            // its layout space.
            if (!LiveRoomInOneStaticCache.isPanelPinned() && !LiveRoomInOneStaticCache.isPanelForcedVisible()) {
                this.floatingPanel.setVisibility(View.INVISIBLE);
            } else {
                CardAnimHolder cardAnimHolder = this.cardHolder;
                // Both cards must have views before either is realigned, so the two never end up
                // with different alignments.
                if (cardAnimHolder != null && this.cardLeft != null && cardAnimHolder.rootView != null && this.cardLeft.rootView != null) {
                    alignPanelRight(this.cardHolder.rootView);
                    alignPanelRight(this.cardLeft.rootView);
                }
                // In headline state 2 the corner banner is also hidden while pinned.
                if (this.headlineState == 2) {
                    CornerCardHolder cornerCardHolder = this.bannerHolder;
                    if (cornerCardHolder != null && cornerCardHolder.rootView != null) {
                        this.bannerHolder.rootView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }


    public void alignCardsFull() {
        CardAnimHolder cardAnimHolder = this.cardHolder;
        if (cardAnimHolder != null && this.cardLeft != null && cardAnimHolder.rootView != null && this.cardLeft.rootView != null) {
            alignPanelFull(this.cardHolder.rootView);
            alignPanelFull(this.cardLeft.rootView);
        }
    }


    private void showFloatingPanel() {
        if (this.floatingPanel != null) {
            if (!LiveRoomInOneStaticCache.isPanelPinned() && !LiveRoomInOneStaticCache.isPanelForcedVisible()) {
                // The panel reappears if any of the feature or room switches allows it, or
                // regardless of them when animate is false.
                if (FAConstant.isPanelAlwaysShown()
                        || LiveRoomInOneStaticCache.isPanelEnabledRoom()
                        || (LiveRoomInOneStaticCache.getCurrentRoom() != null && LiveRoomInOneStaticCache.isRoomPanelEnabled())
                        || !this.animate) {
                    this.floatingPanel.setVisibility(View.VISIBLE);
                }
            } else {
                // Pinned modes restore the full-width card layout that hideFloatingPanel switched
                // to right alignment.
                alignCardsFull();
            }
        }
    }


    private void shrinkBottomBar() {
        // containerLayout and bottomBarView must already be set when this runs.
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // Clears LEFT_OF and sets ALIGN_PARENT_RIGHT (any non-zero value counts as true) with
            // a 10 dp right margin, then the bottom bar becomes GONE. Without RelativeLayout
            // params the bar is only made INVISIBLE and keeps its space.
            layoutParams2.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            layoutParams2.rightMargin = DisplayUtils.dip2px(getHostContext(), 10.0f);
            this.bottomBarView.setVisibility(View.GONE);
        } else {
            this.bottomBarView.setVisibility(View.INVISIBLE);
        }
    }


    private void expandBottomBar() {
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // Reverses shrinkBottomBar: back to LEFT_OF ajH with no right margin. The bottom bar
            // is shown whatever kind of params the container has.
            layoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.ajH);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams2.rightMargin = 0;
        }
        this.bottomBarView.setVisibility(View.VISIBLE);
    }

    private boolean bottomBarMoved;


    @Override
    public void onStateChanged(boolean mIsOrientation) {
        RelativeLayout.LayoutParams layoutParams;
        if (titleBarAdapter != null) {
            titleBarAdapter.notifyDataSetChanged();
        }
        if (mIsOrientation) {
            layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                // Landscape saves the header's current top margin before zeroing it, and the
                // portrait branch puts this saved value back. Entering landscape twice without a
                // portrait call in between would save 0.
                statusBarHeight = layoutParams.topMargin;
                int leftMargin = layoutParams.leftMargin;
                int rightMargin = layoutParams.rightMargin;
                int bottomMargin = layoutParams.bottomMargin;
                layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
                liveHeaderView.setLayoutParams(layoutParams);
            }
            // Landscape always wraps the headline. Portrait uses either wrap or a fixed 60 dp
            // width.
            headlineText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!LiveRoomInOneStaticCache.isCustomTitleBarTheme()) {
                applyColorScheme(AppResources.color.title_landscape_primary, AppResources.color.title_landscape_text,
                        AppResources.color.title_landscape_secondary, AppResources.color.title_landscape_primary,
                        AppResources.color.title_landscape_accent);
            } else if (this.isCompact) {
                cornerText.applyColor(getActivity().getResources().getColor(AppResources.color.corner_landscape_background));
            } else {
                backgroundLayout.setBackgroundResource(AppResources.drawable.title_landscape_background);
            }
            shrinkBottomBar();
            resetTimers();
            // In landscape the content is hidden unless one of the three cover modes is active.
            // Portrait always shows it again.
            if (contentView != null && !LiveRoomInOneStaticCache.isCoverModeRoom()) {
                if (!LiveRoomInOneStaticCache.isCoverModeStream()) {
                    if (!LiveRoomInOneStaticCache.isCoverModeLive()) {
                        contentView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            moveToOverlay();
            countView.setTextColor(activity.getResources().getColor(AppResources.color.title_landscape_text));
            if (bannerController != null) {
                bannerController.onEnterLandscape();
            }
            if (countryRankPanel != null) {
                countryRankPanel.onEnterLandscape();
            }
            if (carGiftAnimView != null) {
                carGiftAnimView.onEnterLandscape();
            }
            if (this.giftAnimView != null) {
                this.giftAnimView.onEnterLandscape();
            }
            if (this.ceremonyAnimView != null) {
                this.ceremonyAnimView.onEnterLandscape();
            }
        } else {
            layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = statusBarHeight;
                liveHeaderView.setLayoutParams(layoutParams);
            }
            if (LiveRoomInOneStaticCache.isHeadlineWrapContent()) {
                headlineText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                headlineText.getLayoutParams().width = DisplayUtils.dip2px(getActivity(), 60);
            }
            if (!LiveRoomInOneStaticCache.isCustomTitleBarTheme()) {
                updateSkin(true);
            } else if (this.isCompact) {
                cornerText.applyColor(getActivity().getResources().getColor(AppResources.color.corner_portrait_background));
            } else {
                backgroundLayout.setBackgroundResource(AppResources.drawable.title_portrait_background);
            }
            expandBottomBar();
            resetPollCount();
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            updateBottomBar(false);
            restorePanel();
            countView.setTextColor(activity.getResources().getColor(AppResources.color.title_portrait_text));
            if (bannerController != null) {
                bannerController.onEnterPortrait();
            }
            if (countryRankPanel != null) {
                countryRankPanel.onEnterPortrait();
            }
        }
        setHotValue(String.valueOf(hotCount), LiveRoomInOneStaticCache.isDarkTheme());
        if (mIsOrientation) {

            // The guard entrance is hidden in landscape unless a cover mode is on. Cover modes
            // instead shift the left-side views right.
            if (!LiveRoomInOneStaticCache.isCoverModeRoom()) {
                if (!LiveRoomInOneStaticCache.isCoverModeStream()) {
                    if (!LiveRoomInOneStaticCache.isCoverModeLive()) {
                        guardPanel.setEntranceVisible(false);
                    }
                }
            }
            if (LiveRoomInOneStaticCache.isCoverModeRoom() || LiveRoomInOneStaticCache.isCoverModeStream() || LiveRoomInOneStaticCache.isCoverModeLive()) {
                applyLeftMarginLayout(true);
            }
        } else {
            // Portrait only ever turns the entrance on. It is never hidden here, so a hidden state
            // set elsewhere persists.
            if (LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isGuardEntranceHidden()) {
                guardPanel.setEntranceVisible(true);
            }
            applyLeftMarginLayout(false);
        }
        updateRoomStyle(LiveRoomInOneStaticCache.getRoomStyle());
        updateWeekStarEntry();
        // The hidden view is cleared in landscape. Portrait re-evaluates it through
        // refreshAnchorVisibility.
        if (mIsOrientation) {
            if (this.hiddenView != null) {
                this.hiddenView.setVisibility(View.GONE);
            }
        } else {
            refreshAnchorVisibility();
            refreshRoomNickname();
        }
        if (this.headlineView2 != null) {
            this.headlineView2.replayCurrent();
        }
    }

    protected void addTitleBarTopMargin() {
        if (liveHeaderView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                AppLog.debug("xyz", "BaseTitleBarDelegate: addTitleBarTopMargin: before: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                // Grows the saved margin by the shared panelCount, e.g. topMargin 48 with
                // panelCount 20 gives 68. In overlay mode only the saved value changes and the
                // header keeps its current margin.
                this.statusBarHeight = layoutParams.topMargin + panelCount;
                AppLog.debug("xyz", "BaseTitleBarDelegate: addTitleBarTopMargin: after: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                if (!LiveRoomInOneStaticCache.isOverlayMode()) {
                    layoutParams.topMargin = this.statusBarHeight;
                    this.liveHeaderView.setLayoutParams(layoutParams);
                    if (ViewerFeatureSwitch.isZoomAllowed()) {
                        FxEventBus.getDefault().post(new RoomTabEvent(panelCount));
                    }
                }
            }
        }
    }


    protected void recoverTitleBarTopMargin() {
        if (liveHeaderView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                AppLog.debug("xyz", "BaseTitleBarDelegate: recoverTitleBarTopMargin: before: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                // Exact inverse of addTitleBarTopMargin. The pair must be called in balance, or
                // the saved margin drifts by panelCount each time.
                this.statusBarHeight = layoutParams.topMargin - panelCount;
                AppLog.debug("xyz", "BaseTitleBarDelegate: recoverTitleBarTopMargin: after: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                if (!LiveRoomInOneStaticCache.isOverlayMode()) {
                    layoutParams.topMargin = this.statusBarHeight;
                    this.liveHeaderView.setLayoutParams(layoutParams);
                    if (ViewerFeatureSwitch.isZoomAllowed()) {
                        // Listeners get the negative offset so they can undo the +panelCount sent
                        // by addTitleBarTopMargin.
                        FxEventBus.getDefault().post(new RoomTabEvent(-panelCount));
                    }
                }
            }
        }
    }


    /**
     * true shifts the left-side views right for the cover image: 25 dp for the left layout and
     * rank view, 35 dp for fans and carousel. false removes the shift, leaving fans and carousel
     * 10 dp in.
     */
    private void applyLeftMarginLayout(boolean isOrientation) {
        if (isOrientation) {
            coverImage.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 25);
            ((RelativeLayout.LayoutParams) rankView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 25);
            ((RelativeLayout.LayoutParams) fansText.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 35);
            if (ViewerFeatureSwitch.isZoomAllowed() && carouselEntranceView != null) {
                // The carousel's parent layout can differ, so the margin is set only when its
                // params are RelativeLayout ones.
                if (carouselEntranceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) carouselEntranceView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 35);
                }
            }
        } else {
            coverImage.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 0);
            ((RelativeLayout.LayoutParams) rankView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 0);
            ((RelativeLayout.LayoutParams) fansText.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 10);
            if (ViewerFeatureSwitch.isZoomAllowed() && carouselEntranceView != null) {
                if (carouselEntranceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) carouselEntranceView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 10);
                }
            }
        }
    }


    /**
     * Does nothing without a floating panel. Landscape moves it only in overlay mode, while
     * portrait always restores it.
     */
    public void updateBottomBar(boolean isOrientation) {
        if (floatingPanel != null) {
            if (isOrientation) {
                if (LiveRoomInOneStaticCache.isOverlayMode()) {
                    moveToOverlay();
                }
            } else {
                restorePanel();
            }
        }
    }

    @Override
    public void onIndexChanged2(int index) {
        String hotText = String.valueOf(hotCount);
        // Index 2 is drawn with the dark style, as is night mode.
        setHotValue(hotText, index == 2 || NightModeManager.getInstance().isNightMode());

        if (pendingCount >= 2) {
            // Consumes two pending units at a time, e.g. 3 becomes 1. A value of 0 or 1 is left
            // unchanged.
            pendingCount -= 2;
        }

        // False only when exactly one unit is left and simplify mode is off.
        boolean hasMessage = pendingCount != 1 || ViewerBadgeHelper.isSimplifyEnabled();

        // The follow tip is shown only while the rank panel is collapsed and not animating.
        // Otherwise it is hidden, but only when simplify or zoom is enabled.
        if (contentView != null && followText != null && headlineBadgeImage != null
                && rankHelper != null && !rankHelper.isExpanded() && !rankHelper.isAnimating() && hasMessage) {
            setIconVisible(true);
        } else if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
            setIconVisible(false);
        }

        updateWeekStarEntry();
        updateToggleIcons();
    }



    public void loadRateInfo(long roomId) {
        if (FAConstant.isRoomQuestionVoteEnabled() && GlobalUser.isLogin()) {
            // The request object is created lazily and reused for later rooms.
            if (rateRequest == null) {
                rateRequest = new RoomRateRequest(getActivity());
            }

            rateRequest.requestRateInfo(GlobalUser.getUserId(), roomId, new RoomRateRequest.RateInfoCallback() {
                @Override
                public void onResult(RoomRateRequest.RateInfo rateInfo) {
                    // A null result keeps the previous rateInfo.
                    if (rateInfo != null) {
                        BaseTitleBarDelegate.this.rateInfo = rateInfo;
                    }
                }
            });
        }
    }


    public void submitRating(boolean selectAll) {
        if (!GlobalUser.isLogin()) {
            return;
        }

        // Nothing is sent and no toast is shown until loadRateInfo has produced a result.
        if (rateRequest != null && rateInfo != null) {
            rateRequest.submitRate(GlobalUser.getUserId(), selectAll, selectedRating, rateInfo.id, null);
            FxToast.show((Context) getActivity(), "感谢您的反馈");
        }
    }


    public boolean showRateDialog() {
        // Only status 1 offers the dialog. A false return means nothing was shown.
        if (rateInfo == null || rateInfo.status != 1) {
            return false;
        }

        if (LiveRoomInOneStaticCache.isRateDialogDisabled()) {
            return false;
        }

        // The dialog is built once and reused, so the title and listeners are bound to the
        // rateInfo present when it was first built.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), AppResources.style.rate_dialog_theme);

            View view = LayoutInflater.from(getActivity())
                    .inflate(AppResources.layout.rate_dialog, null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window
                        .getAttributes();
                params.width = DisplayUtils.dip2px(getActivity(),
                        275);
                window.setAttributes(params);
            }

            final RatingBar starLayout = (RatingBar) view.findViewById(AppResources.id.rate_rating_bar);
            final View submitButton = view.findViewById(AppResources.id.rate_submit);
            final View cancelButton = view.findViewById(AppResources.id.rate_cancel);
            TextView mainTitle = (TextView) view.findViewById(AppResources.id.rate_title);
            final TextView tipTitle = (TextView) view.findViewById(AppResources.id.rate_tip);
            mainTitle.setText(rateInfo.title);

            // The dialog can only be closed through its own two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal also backs out of the activity, so both cancel and submit
                    // leave the screen.
                    getActivity().onBackPressed();
                }
            });

            starLayout
                    .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar,
                                                    float rating, boolean fromUser) {
                            submitButton
                                    .setEnabled(rating > 0);

                            if (rateInfo != null) {
                                // The float rating is truncated, e.g. 3.5 becomes 3. tips must
                                // hold at least as many entries as the bar has stars, because
                                // index rating-1 is read.
                                selectedRating = (int) rating;

                                // A zero rating clears the tip. The submit button is also disabled
                                // for it above.
                                if (selectedRating < 1) {
                                    tipTitle.setText("");
                                } else {
                                    tipTitle.setText(rateInfo.tips[selectedRating - 1]);
                                }
                            }
                        }
                    });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Cancel still reports a rating, with selectAll false. Submit sends true.
                    submitRating(false);
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    submitRating(true);
                }
            });
        }

        // Avoids a second show() while the dialog is already up.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        return true;
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns false, and schedules nothing, when no handler is attached.
        return handler != null && handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onHidden() {
        // Called when the headline gift notice finishes hiding, so a new hide may be requested.
        hasPendingHide = false;
    }


    /** Opens the room's contribution list, the page the chat's contribution tag opens too. */
    private void showContributionDialog() {
        forwardMessage(createMessage(11017));
    }

    /** Restarts the countdown tick of the headline shown now; without one there is nothing to count. */
    private void startCountdown() {
        if (currentHeadline == null) {
            return;
        }
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    /** Header and floating panel follow the room mode; a room that is not ready hides its entrances. */
    private void updateByRoomMode(boolean ready) {
        refreshHeaderVisibility();
        if (ready) {
            showFloatingPanel();
        } else {
            hideFloatingPanel();
            resetEntranceViews();
        }
    }

    /** 301404 names the delay in seconds after which the queued top-info items are refreshed. */
    private void scheduleRefreshMessage(String time) {
        long seconds;
        try {
            seconds = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            // Nothing is scheduled, so a later 301404 may try again.
            hasPendingHide = false;
            return;
        }
        handler.removeMessages(MSG_HOUR_RANK_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_HOUR_RANK_UPDATE, Math.max(0L, seconds) * 1000L);
    }

    /** 301415 carries the room config; its room style is cached and applied to the title bar. */
    private void handleRoomConfigMsg(String content) {
        if (StringUtils2.isEmpty(content)) {
            return;
        }
        try {
            String configStr = new JSONObject(content).optString("content");
            if (StringUtils2.isEmpty(configStr)) {
                return;
            }
            JSONObject config = new JSONObject(configStr);
            int style = config.optInt("roomStyle", LiveRoomInOneStaticCache.getRoomStyle());
            LiveRoomInOneStaticCache.setRoomStyle(style);
            updateRoomStyle(style);
        } catch (JSONException e) {
            // malformed config, ignored
        }
    }

    private int appliedRoomStyle = -1;

    /** A changed room style restyles the portrait title bar; landscape keeps its own colours. */
    private void updateRoomStyle(int style) {
        if (style == appliedRoomStyle) {
            return;
        }
        appliedRoomStyle = style;
        if (LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }
        applyCompactLayout();
        updateSkin(true);
    }


    public GuardEntranceView getGuardWidget() {
        return guardPanel;
    }

  private static final int MSG_HOUR_RANK_UPDATE = 9;

  private List<View> animatedViews = new ArrayList<>();

  private TitleBarHelper titleBarHelper;

  View animTarget;

  private boolean isLikeAnimating;


  // ==================== Public API ====================

  @Override
  public void onHourRankClick(final String nickName, final long hourlyRankId, final boolean isEnter) {
    if (isActivityUnavailable()) {
      return;
    }
    if (StringUtil.isEmpty((CharSequence) nickName) || hourlyRankId <= 0L) {
      return;
    }
    // The click is counted even when the chosen room is the current one. The same-room check comes
    // after it.
    StatisticsEvents.onEvent(getHostActivity(), isEnter ? FAStatisticsKey.fx_liveroom_rank_hour_area_fp_click.getKey() : FAStatisticsKey.fx_liveroom_rank_hour_all_fp_click.getKey());
    // Choosing the room already being watched does nothing further.
    if (hourlyRankId == LiveRoomInOneStaticCache.getRoomId()) {
      return;
    }
    Dialog dialog = DialogHelper.showConfirmDialog(getHostActivity(), null, null, "确认去 " + nickName + " 的直播间围观吗?", "去围观", "取消", true, true, new DialogUtils.DialogClickListener() {
      @Override
      public void onOKClick(DialogInterface dialog) {
        if (isActivityUnavailable()) {
          return;
        }
        // The current room's details are read before finish() and before entering the new room, so
        // they still describe the room being left.
        final long lastRoomKugouId = LiveRoomInOneStaticCache.getKugouId();
        final LiveRoomType lastRoomType = LiveRoomInOneStaticCache.getLiveRoomType();
        String lastRoomNickName = LiveRoomInOneStaticCache.getNickName();
        String lastRoomAvatar = LiveRoomInOneStaticCache.getUserLogo();
        final long lastRoomId = LiveRoomInOneStaticCache.getRoomId();
        getHostActivity().finish();
        MobileLiveRoomListEntity entity = LiveRoomEntityFactory.build(0L, hourlyRankId, "", nickName);
        // In an official channel, the channel's name and picture stand in for the anchor's as the
        // "last room" shown later.
        if (LiveRoomInOneStaticCache.isOfficialChannel()) {
          lastRoomNickName = OfficialChannelHelper.getInstance().getChannelName();
          lastRoomAvatar = OfficialChannelHelper.getInstance().getChannelPicture();
        }
        FALiveRoomRouter.obtain().setLiveRoomListEntity(entity).setLastRoomId(lastRoomId).setLastRoomKugouId(lastRoomKugouId)
            .setLastRoomType(lastRoomType).setLastRoomNickName(lastRoomNickName).setLastRoomAvatar(lastRoomAvatar).setRefer(1801)
            .setFAKeySource(Source.HOUR_RANK).enter(activity);
        StatisticsEvents.onEvent(getHostActivity(), isEnter ? FAStatisticsKey.fx_liveroom_rank_hour_area_fp_popup_click.getKey() : FAStatisticsKey.fx_liveroom_rank_hour_all_fp_popup_click.getKey());
      }

      @Override
      public void onCancelClick(DialogInterface dialog) {

      }
    });

    if (dialog != null) {
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          if (isActivityUnavailable()) {
            return;
          }
          StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_liveroom_rank_hour_area_fp_popup_show.getKey());
        }
      });
    }
  }


  @Override
  public void onHourRankTopUpdate(boolean isInit, HourRankTopInfoEntity data) {
    // On a non-initial update with the area switch on, the result of showing the area is stored as
    // hasPendingHide.
    if (!isInit && FAConstant.isHourlyRankAreaOn()) {
      hasPendingHide = showHourRankArea(data);
    }
    if (isInit) {
      showFullListAfterTop();
      onRefresh();
    } else if (!FAConstant.isHourlyRankAreaOn() || data != null && data.getArea() == null) {
      showFullListAfterTop();
      onRefresh();
    }
  }


  private void postHourRankMessage() {
    if (!isLikeAnimating) {
      // Earlier queued update messages are removed first, so at most one from this path is
      // pending. The flag then blocks repeat posts until it is cleared.
      handler.removeMessages(MSG_HOUR_RANK_UPDATE);
      handler.sendEmptyMessage(MSG_HOUR_RANK_UPDATE);
      isLikeAnimating = true;
    }
  }


  @Override
  public void onRefresh() {
    if (isLikeAnimating) {
      handler.sendEmptyMessage(MSG_HOUR_RANK_UPDATE);
    } else {
      // When idle, a new update is posted only if the card queue still holds items.
      if (cardQueue.hasItems()) {
        postHourRankMessage();
      } else {
        isLikeAnimating = false;
      }
    }
  }


  /**
   * Party rooms, official channels and rooms with the hour rank disabled never get the full list.
   */
  private void showFullListAfterTop() {
    if (LiveRoomInOneStaticCache.isPartyRoom()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isOfficialChannel()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isHourRankDisabledRoom()) {
      return;
    }
    ViewerLogHelper.log("showHourFullListAfterTopNotify()");
    if (rankHelper != null) {
      ViewerLogHelper.log("showHourFullListAfterTopNotify():展示全屏");
      // The full-screen style is applied before the list is shown.
      applyFullScreenStyle();
      rankHelper.show(false, true);
    }
  }


  private void applyRankAreaStyle() {
    if ((ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) && contentView != null && followText != null && headlineBadgeImage != null) {
      final boolean isDarkMode = NightModeManager.getInstance().isNightMode() || LiveRoomInOneStaticCache.isDarkTheme();
      contentView.setBackgroundResource(
          isDarkMode ? ResourceIds.DrawableRes.rank_entry_bg_dark : ResourceIds.DrawableRes.rank_entry_bg_light);
      followText.setTextColor(getContext2().getResources().getColor(
          isDarkMode ? ResourceIds.ColorIds.rank_entry_text_default : ResourceIds.ColorIds.rank_entry_text_simple));
      headlineBadgeImage.setImageResource(
          isDarkMode ? ResourceIds.DrawableRes.rank_entry_arrow_dark : ResourceIds.DrawableRes.rank_entry_arrow_light);
      setIconVisible(false);
    }
  }


  private void applyFullScreenStyle() {
    // Every one of these views must exist. Otherwise the style is left unchanged.
    if (rankHelper == null || contentView == null || followText == null || headlineBadgeImage == null || backgroundView == null) {
      return;
    }
    if (KuMaoRoomRankGate.canShowRankEntry()) {
      contentView.setBackgroundResource(ResourceIds.DrawableRes.rank_entry_bg_full_kumao);
    } else {
      contentView.setBackgroundResource(ResourceIds.DrawableRes.rank_entry_bg_full);
    }
    backgroundView.setBackgroundColor(0);
    followText.setTextColor(getContext2().getResources().getColor(ResourceIds.ColorIds.rank_entry_text_default));
    headlineBadgeImage.setImageResource(ResourceIds.DrawableRes.rank_entry_arrow_dark);
    if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
      // When expanded, a solid-colour drawable replaces the background resource set just above.
      if (rankHelper.isExpanded()) {
        Drawable bg = DrawableBuilder.create().setSolidColor(ContextCompat.getColor(getContext2(), ResourceIds.ColorIds.rank_entry_bg_expanded)).build();

        contentView.setBackground(bg);
      } else {
        contentView.setBackgroundResource(ResourceIds.DrawableRes.rank_entry_bg_full_simple);
      }
    }
    if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
      setIconVisible(true);
    }
  }


  public void refreshTitleStyle() {
    if (contentView == null || followText == null || headlineBadgeImage == null) {
      return;
    }
    if (KuMaoRoomRankGate.canShowRankEntry()) {
      contentView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? ResourceIds.DrawableRes.rank_entry_bg_dark : ResourceIds.DrawableRes.rank_entry_bg_kumao);
    } else {
      contentView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? ResourceIds.DrawableRes.rank_entry_bg_dark : ResourceIds.DrawableRes.rank_entry_bg_normal);
    }
    followText.setTextColor(getContext2().getResources().getColor(ResourceIds.ColorIds.rank_entry_text_default));
    headlineBadgeImage.setImageResource(ResourceIds.DrawableRes.rank_entry_arrow_dark);
    // The base style is set first. applyRankAreaStyle then overrides it in simplified or zoom mode
    // and hides the arrow icon.
    applyRankAreaStyle();
  }


  /**
   * This expects headlineBadgeImage and followText to be non-null. Both callers check them first.
   */
  private void setIconVisible(boolean isVisible) {
    int padding = DisplayUtils.dp2px(getContext2(), 8.0f);
    if (isVisible) {
      headlineBadgeImage.setVisibility(View.VISIBLE);
      followText.setPadding(padding, 0, 0, 0);
    } else {
      headlineBadgeImage.setVisibility(View.GONE);
      // With the arrow gone, the text also gets 8dp of right padding, matching its left padding.
      followText.setPadding(padding, 0, padding, 0);
    }
  }


  public void dismissCurrentDialog() {
    if (currentDialog != null && currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
  }


  void showGuardPopup(View target) {
    popup = PopupBuilder.create().setLayout(activity, ResourceIds.LayoutRes.popup_rank_tip).setOutsideTouchable(true).build();
    TextView contentView = (TextView) popup.getContentView().findViewById(ResourceIds.IdRes.popup_tip_text);
    if (KumaoHelper.isKumaoRoom() && !isArLiveRoom() && getContext2() != null && FAConstant.isShowVerticalHeadline()) {
      contentView.setText(String.format(getContext2().getString(ResourceIds.StringIds.rank_tip_kumao_format), FAConstant.getLiveVerticalHeadLineCoin()));
    } else {
      contentView.setText(isArLiveRoom() ? ResourceIds.StringIds.rank_tip_ar_live : ResourceIds.StringIds.rank_tip_default);
    }
    popup.getPopupWindow().setClippingEnabled(false);
    popup.show(target, 0, DisplayUtils.dp2px(activity, 3f), DisplayUtils.dp2px(activity, 95f));
  }


  void loadTipAndShowPopup(final View anchor) {
    new LiveRoomTipProtocol(getContext2()).request(GlobalUser.getLoginToken(), new JsonObjectCallback() {

      @Override
      public void onSuccess(JSONObject obj) {
        if (isActivityUnavailable()) return;
        // A late response is dropped once the dialog it belongs to has closed.
        if (obj == null || (currentDialog == null || !currentDialog.isShowing())) {
          return;
        }
        String normalTip = obj.optString("content");
        String liveTip = obj.optString("arLiveContent");
        popup = PopupBuilder.create().setLayout(activity, ResourceIds.LayoutRes.popup_rank_tip).setOutsideTouchable(true).build();
        TextView contentView = (TextView) popup.getContentView().findViewById(ResourceIds.IdRes.popup_tip_text);
        if (KumaoHelper.isKumaoRoom() && !isArLiveRoom() && getContext2() != null && FAConstant.isShowVerticalHeadline()) {
          contentView.setText(normalTip);
        } else {
          contentView.setText(isArLiveRoom() ? liveTip : normalTip);
        }
        // An empty tip from the server shows no popup at all.
        if (TextUtils.isEmpty(contentView.getText())) {
          return;
        }
        popup.getPopupWindow().setClippingEnabled(false);
        popup.show(anchor, 0, DisplayUtils.dp2px(activity, 3f), DisplayUtils.dp2px(activity, 36f));
      }

      @Override
      public void onFail(Integer code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
          FxToast.show(getHostActivity(), msg, 1);
        } else {
          FxToast.showRes(getHostActivity(), ResourceIds.StringIds.request_failed_tip, 1);
        }
      }

      @Override
      public void onNetworkError() {
        FxToast.showRes(getHostActivity(), ResourceIds.StringIds.request_failed_tip, 1);
      }
    });
  }


  /**
   * popup is cleared, so a second call does nothing. While the activity is unavailable, the popup
   * is left untouched.
   */
  final void dismissPopup() {
    if (!isActivityUnavailable() && popup != null) {
      popup.dismiss();
      popup = null;
    }
  }


  // ==================== Reset state ====================

  /**
   * 重置所有动画和定时器
   */
  private void resetAnimations() {
    if (handler != null) {
      handler.removeCallbacks(autoHideTask);
      handler.removeCallbacks(cycleTask);
      handler.removeCallbacks(countUpTask);
    }
    if (contentView != null) {
      contentView.clearAnimation();
    }
    if (flipAnimation != null) {
      flipAnimation.cancel();
      isPaused = false;
    }
    // During an animation, a deferred refresh is applied now rather than lost. When idle, any
    // deferred flag is simply discarded.
    if (animating) {
      if (pendingRefresh) {
        pendingRefresh = false;
        applyPendingRefresh();
      }
    } else {
      pendingRefresh = false;
    }
    // The pending count restarts at zero and the text is redrawn right away, so a stale count
    // never stays on screen.
    pendingCount = 0;
    refreshRankText();
  }


  private void hideAndReset() {
    resetTimers();
    if (contentView != null) {
      contentView.clearAnimation();
    }
    if (disparityText != null) {
      disparityText.clearAnimation();
      ViewPropertyAnimator animator = disparityText.animate();
      // The listener is removed before cancel so that the running fade's end callback does not
      // fire after the view has been hidden.
      animator.setListener(null);
      animator.cancel();
      disparityText.setVisibility(View.GONE);
      animating = false;
    }
    if (flipAnimation != null) {
      flipAnimation.cancel();
      isPaused = false;
    }
    pendingRefresh = false;
  }


  private void onAbortAnimation() {
    resetPollCount();
  }


  // ==================== Listener setter ====================

  public void setRankController(RankController controller) {
    this.rankHelper = controller;
    if (rankHelper != null) {
      rankHelper.setListener(new RankController.RankListener() {
        @Override
        public void onShow() {
          resetAnimations();
        }

        @Override
        public void onHide() {
          hideAndReset();
        }

        @Override
        public void onCancel() {
          onAbortAnimation();
        }
      });
    }
  }


  public void refreshRankArea(boolean force) {
    if (LiveRoomInOneStaticCache.isPartyRoom()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isOfficialChannel()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isHourRankDisabledRoom()) {
      return;
    }
    if (rankHelper != null) {
      rankHelper.refresh(hourRankingInfo, force);
    }
  }


  public void updateTitleBarView() {
    if (titleBar != null) {
      titleBar.refresh();
    }
  }


  final boolean isArLiveRoom() {
    // Both the feature switch and the room category must match.
    return FAConstant.isArLiveHeadlineShown() && LiveRoomInOneStaticCache.getRoomCategory() == 1006;
  }


  private void reportScreenType() {
    // This is reported once per stored preference. After the flag is saved, later entries skip the
    // event.
    if (!SpUtils.get(getContext2(), "screen_type_reported", Boolean.valueOf(false))) {
      BiStatistics.onEvent(FAStatisticsKey.fx_enter_room_screen.getKey(), ScreenSafeHelper.getInstance().isBangScreen(getHostActivity()) ? "bang" : "other");
      SpUtils.put(getContext2(), "screen_type_reported", Boolean.valueOf(true));
    }
  }


  public int getMainRoomId() {
    return mainRoomId;
  }


  public int getHotCount() {
    return hotCount;
  }


  public void onEventMainThread(RechargeAutoRenewEvent event) {
    if (event == null) {
      return;
    }
    // The renew state only drives the animation while a dialog is showing and a target view is
    // set.
    if (animTarget != null && currentDialog != null && currentDialog.isShowing()) {
      if (event.autoRenew) {
        ViewAnimHelper.start(animTarget);
      } else {
        ViewAnimHelper.stop(animTarget);
      }
    }
  }


  /**
   * followAnchor runs only when ChannelStatHelper reports a first show for this user.
   */
  private void checkFirstShow(boolean isAnimated) {
    if (ChannelStatHelper.isFirstShow("lefttop_fl", LiveRoomInOneStaticCache.getUserId(), isAnimated)) {
      followAnchor(true);
    }
  }


  public void requestHourStarTag() {
    long liveId = LiveRoomInOneStaticCache.getKugouId();
    HourStarTagRequest.requestHourStarTag(getActivityClass(), liveId, new ObjectCallback<HourStarTagEntity>() {
      @Override
      public void onSuccess(HourStarTagEntity data) {
        handleStarTag(data);
      }

      @Override
      public void onFail(Integer code, String errorMessage) {

      }

      @Override
      public void onNetworkError() {

      }

      // Failures are ignored. The recommendation id changes only for a non-null entity while the
      // activity is usable.
      public void handleStarTag(HourStarTagEntity entity) {
        if (isActivityUnavailable()) {
          return;
        }
        if (entity != null) {
          LiveRoomInOneStaticCache.setPreloadH5Urls(entity.id);
        }
      }
    });
  }


  /**
   * Null views and views already in the list are ignored, so each view appears at most once.
   */
  protected void addAnimatedView(View view) {
    if (animatedViews != null && view != null && !animatedViews.contains(view)) {
      animatedViews.add(view);
    }
  }

    private View titleRootView;


    protected void removeAnimatedView(View view) {
        // Null or unregistered views are ignored, so calling this twice for the same view is
        // harmless.
        if (animatedViews != null && view != null && animatedViews.contains(view)) {
            animatedViews.remove(view);
        }
    }


    /**
     * Does nothing unless the hide-all-on-keyboard switch is on. The duration only reaches the two
     * rank panels; the views in animatedViews always use 200ms to show and 500ms to hide.
     */
    public void setHiddenState(boolean isHidden, int duration) {
        boolean supported = FAConstant.isHideAllWhenPopKeyboard();
        if (!supported) return;
        // clickLocked always mirrors the current hidden state, so it is true exactly while the
        // views are hidden or fading out.
        clickLocked = isHidden;
        if (isHidden) {
            fadeAnimatedViews(false);
        } else {
            fadeAnimatedViews(true);
        }
        if (bannerController != null) {
            bannerController.updateHiddenState(isHidden, duration);
        }
        if (countryRankPanel != null) {
            countryRankPanel.updateHiddenState(isHidden, duration);
        }
    }


    private void fadeAnimatedViews(boolean visible) {
        fadeViews(animatedViews, visible);
    }


    private void fadeViews(final List<View> views, boolean visible) {
        if (visible) {
            // Both animator sets are built once, on their first use, from the views in the list at
            // that moment. Later calls reuse them, so views added or removed afterwards are not
            // faded, though the start and end listeners still walk the list as it is when they
            // run.
            if (showAnimatorSet == null) {
                showAnimatorSet = new AnimatorSet();
                showAnimatorSet.setDuration(200);
                showAnimators.clear();
                for (View v : views) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
                    showAnimators.add(a);
                }
                showAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (View v : views) {
                            // the bottom bar and the badge view stay hidden where the room layout keeps them hidden
                            if (!(LiveRoomInOneStaticCache.isMultiMicRoom() || LiveRoomInOneStaticCache.isPartyRoom())
                                    || !LiveRoomInOneStaticCache.isBottomBarFolded() || v == null || v != bottomBarView) {
                                // The view in hiddenView is shown only while the badge is enabled;
                                // every other non-null view is made visible.
                                if (v == null || v != hiddenView  || ViewerBadgeHelper.isSimplifyEnabled()) {
                                    if (v != null) {
                                        v.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
                showAnimatorSet.playTogether(showAnimators);
            }

            // Ending the hide set first fires its end listener, which makes every view INVISIBLE;
            // the show set's start listener then makes them visible again. In the reverse order
            // the late hide callback would undo the show.
            if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
                hideAnimatorSet.end();
            }
            showAnimatorSet.start();
        } else {
            if (hideAnimatorSet == null) {
                hideAnimatorSet = new AnimatorSet();
                hideAnimatorSet.setDuration(500);
                hideAnimators.clear();
                for (View v : views) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
                    hideAnimators.add(a);
                }
                hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (View v : views) {
                            // INVISIBLE rather than GONE keeps each view's layout space, so the
                            // layout does not jump when the keyboard closes and the views fade
                            // back in.
                            v.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                hideAnimatorSet.playTogether(hideAnimators);
            }

            // Ending a running show set here lets its start-time visibility changes settle before
            // the 500ms fade-out begins, so the two sets never animate alpha at the same time.
            if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
                showAnimatorSet.end();
            }
            hideAnimatorSet.start();
        }
    }


    protected void refreshBackground(int state) {
        if (LiveRoomStateHelper.isNormalRoom()) {
            if (fansEntranceLayout != null) {
                fansEntranceLayout.updateStyle(true);
            }
        } else {
            // Outside normal rooms the divider style has a fixed priority: highlight first, then
            // the default style for state 2, then night or default.
            if (divider == null) return;
            if (LiveRoomInOneStaticCache.useHighlightDivider()) {
                divider.setBackgroundResource(AppResources.DrawableRes.title_divider_special);
            } else if (state == 2) {
                divider.setBackgroundResource(AppResources.DrawableRes.title_divider_default);
            } else {
                if (NightModeManager.getInstance().isNightMode()) {
                    divider.setBackgroundResource(AppResources.DrawableRes.title_divider_night);
                } else {
                    divider.setBackgroundResource(AppResources.DrawableRes.title_divider_default);
                }
            }
        }
    }


    public void onVisibilityChanged(int visibility) {
        // The loading background is released only once its animation has stopped; nulling
        // loadingAnimation makes this happen once.
        if (backgroundImage != null && loadingAnimation != null && !loadingAnimation.isRunning()) {
            // setBackground exists from API 16; older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundImage.setBackground(null);
            } else {
                backgroundImage.setBackgroundDrawable(null);
            }
            loadingAnimation = null;
        }
    }


    private Class<? extends Activity> getActivityClass() {
        // Null when the delegate has no activity.
        return this.activity != null ? this.activity.getClass() : null;
    }


    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }


    public void onLoginStateChanged() {
        AppLog.debug("new_fans", "BaseTitleBarDelegate: onLoginStateChanged: ");
        // A login change restarts the fans team animation through its delayed start.
        if (this.fansTeamAnim != null) {
            this.fansTeamAnim.startDelay();
        }
    }


    /**
     * The theme is applied again when the gift panel shows, and only while the activity is still
     * usable.
     */
    public void onEventMainThread(GiftPanelShowEvent event) {
        if (event != null) {
            if (!isActivityUnavailable()) {
                applyThemeBackground(anchorView2);
            }
        }
    }


    protected void applyThemeBackground(View container) {
        if (container == null) return;
        View leftArrow = container.findViewById(AppResources.IdRes.headline_arrow_left);
        View rightArrow = container.findViewById(AppResources.IdRes.headline_arrow_right);
        // Rooms that pass the rank gate use the kumao backgrounds for the label and both arrows;
        // all others use the default ones.
        if (KuMaoRoomRankGate.canShowRankEntry()) {
            if (disparityText != null) {
                disparityText.setBackgroundResource(AppResources.DrawableRes.disparity_bg_kumao);
            }
            if (leftArrow != null) {
                leftArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_kumao);
            }
            if (rightArrow != null) {
                rightArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_kumao);
            }
        } else {
            if (disparityText != null) {
                disparityText.setBackgroundResource(AppResources.DrawableRes.disparity_bg_default);
                // With the badge or feature switch on, the resource set just above is replaced by
                // a solid rounded drawable whose colour follows the dark style. A 50dp radius
                // fully rounds the ends for any height up to 100dp.
                if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isEnabled()) {
                    int bgColor = ContextCompat.getColor(getContext2(), AppResources.ColorIds.disparity_bg_color);
                    if (NightModeManager.getInstance().isNightMode()) {
                        bgColor = ContextCompat.getColor(getContext2(), AppResources.ColorIds.disparity_bg_color_dark);
                    }
                    Drawable bg = DrawableBuilder2.create().setSolidColor(bgColor).setCornerRadius((float) DisplayUtils.dpToPx(getContext2(), 50.0f)).build();
                    disparityText.setBackground(bg);
                }
            }
            if (leftArrow != null) {
                leftArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_default);
            }
            if (rightArrow != null) {
                rightArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_default);
            }
        }
    }


    public static boolean handleRacingCarClick(final Activity activity, HeadlineEntity data, boolean isOwner) {
        // Returns false only when data is not a RacingCarHint. Every hint returns true, even when
        // its click type or fields lead to no action.
        if (data == null || !(data instanceof RacingCarHint)) {
            return false;
        }
        final RacingCarHint hint = (RacingCarHint) data;
        if (hint.clickType == 0 && !isOwner) {
            // A jump is offered only for a positive roomId that differs from
            // LiveRoomStateHelper.getRealRoomId(); the prompt shows getName, or the id when the name
            // is empty.
            if (hint.roomId > 0 && hint.roomId != LiveRoomStateHelper.getRealRoomId()) {
                String roomName = hint.getName;
                DialogUtils3.showConfirmDialog(activity, null, "是否前往 " + (TextUtils.isEmpty(roomName) ? String.valueOf(hint.roomId) : roomName) + " 直播间？", "马上前往", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // Any exception from building the entry or routing is swallowed; by then
                        // the dialog is already dismissed.
                        try {
                            MobileLiveRoomListEntity newEntity = LiveRoomEntityFactory.create(0L, hint.roomId, "", "");
                            // The current room's details are read from the static cache before the
                            // activity finishes and are handed to the router as the "last room"
                            // for the new entry.
                            long kugouId = LiveRoomInOneStaticCache.getKugouId2();
                            long roomId = LiveRoomInOneStaticCache.getRoomId3();
                            LiveRoomType roomType = LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? LiveRoomType.MOBILE : LiveRoomType.PC;
                            String userName = LiveRoomInOneStaticCache.getNickName();
                            String userLogo = LiveRoomInOneStaticCache.getUserLogo();
                            // In an official channel room, the channel's name and picture replace
                            // the viewer-facing nickname and avatar.
                            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                                userName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                                userLogo = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                            }
                            activity.finish();
                            FALiveRoomRouter.obtain()
                                    .setLastRoomKugouId(kugouId).setLastRoomId(roomId)
                                    .setLastRoomType(roomType).setLastRoomNickName(userName)
                                    .setLastRoomAvatar(userLogo).setLiveRoomListEntity(newEntity).enter(activity);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (hint.clickType == 1 && !TextUtils.isEmpty(hint.pageUrl)) {
            String webUrl = hint.pageUrl;
            if (hint.params) {
                // The parameters are appended with "?" or "&" depending on whether a query already
                // exists, e.g. "/page" becomes "/page?roomId=5&starKugouId=9" and "/page?a=1"
                // becomes "/page?a=1&roomId=5&starKugouId=9".
                webUrl += webUrl.contains("?") ? "&" : "?";
                webUrl += "roomId=" + LiveRoomStateHelper.getRealRoomId();
                webUrl += "&starKugouId=" + LiveRoomStateHelper.getRoomId();
            }
            DorvatiaRouter.showBrowserPage(activity, webUrl);
        } else if (hint.clickType == 2 && !TextUtils.isEmpty(hint.pageUrl)) {
            String webUrl = hint.pageUrl;
            if (hint.params) {
                webUrl += webUrl.contains("?") ? "&" : "?";
                webUrl += "roomId=" + LiveRoomStateHelper.getRealRoomId();
                webUrl += "&starKugouId=" + LiveRoomStateHelper.getRoomId();
            }
            WebDialogParams params = WebDialogParams.parseParamsByUrl(webUrl, false);
            // Click type 2 opens the page as a web dialog through an event, while type 1 opens a
            // full browser page.
            params.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(webUrl, params));
        }
        return true;
    }


    public void onEventMainThread(FlagEvent event) {
        if (bottomLayout == null) {
            return;
        }
        // The bottom layout is hidden only when the flag is set in landscape; any other
        // combination shows it again.
        if (event.getFlag() && LiveRoomInOneStaticCache.isLandscapeMode()) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


    public void onEventMainThread(StarValue event) {
        // Negative values are ignored, so a zero is still shown and formatted.
        if (event != null && event.getValue() >= 0 && !isActivityUnavailable() && this.hotNumView != null) {
            this.hotNumView.setText(NumberFormatUtils.formatCount(event.getValue()));
            Drawable drawable = getResources2().getDrawable(AppResources.DrawableRes.star_value_icon);
            // The icon is tinted only outside dark style; in dark style it keeps its own colours.
            if (!NightModeManager.getInstance().isNightMode()) {
                drawable.setTint(ContextCompat.getColor(getContext2(), AppResources.ColorIds.star_value_icon_tint));
            }
            setLikeStarText("本场星星值", drawable);
        }
    }


    protected abstract void handleFansCountMessage(String content);


    protected abstract void onRoomIdChanged(long roomId);


    public abstract void refreshData();


    public abstract void onModeChanged(int state);


    @Override
    public void onReady() {
    }


    protected abstract int getLayoutId();


    protected abstract void releaseResources();


    protected abstract void onPanelHide();


    protected abstract void hideHeadline();


    @Override
    protected boolean isMemoryManaged() {
        return true;
    }


    protected void onAfterInit() {
    }


    /** The room's star is known: the title bar asks for the star's hour-star tag. */
    protected void onStarRoomChanged(long kugouId, long userId) {
        requestHourStarTag();
    }


    /**
     * What the title bar shows beside the star once the room is entered: the room's contribution
     * rank avatars and the star's golden melody hour rank.
     */
    protected void requestStarExtraInfo(long kugouId, long roomId) {
        loadRankList(roomId, roomId);
        loadGoldenMelodyRank();
    }


    /** 1 is portrait, 2 landscape: the title bar lays itself out for the orientation. */
    public void onOrientationChanged(int orientation) {
        onStateChanged(orientation == 2);
    }


    /**
     * Holds the views and animators of one headline card, found once from its root view.
     */
    static class CardAnimHolder {
        AnimatorSet fadeOutAnimator;
        AnimatorSet fadeInAnimator;
        AnimatorSet slideOutAnimator;
        View rootView;
        TextView titleText;
        TextView subtitleText;
        TextView tagText;
        TextView priceText;
        TextView badgeText;
        TextView descText;
        TextView countText;
        ImageView avatarImage;
        ImageView iconImage;
        ImageView statusImage;
        ImageView flagImage;
        ImageView arrowImage;
        ImageView markImage;
        HeadlineScanAnimView scanView;
        AnimatorSet slideInAnimator;

        CardAnimHolder(View root) {
            this.rootView = root;
            this.titleText = (TextView) root.findViewById(AppResources.IdRes.headline_name);
            this.priceText = (TextView) root.findViewById(AppResources.IdRes.headline_price);
            this.subtitleText = (TextView) root.findViewById(AppResources.IdRes.headline_subtitle);
            this.tagText = (TextView) root.findViewById(AppResources.IdRes.headline_tag);
            this.countText = (TextView) root.findViewById(AppResources.IdRes.headline_count);
            this.avatarImage = (ImageView) root.findViewById(AppResources.IdRes.headline_avatar);
            this.iconImage = (ImageView) root.findViewById(AppResources.IdRes.headline_icon);
            this.badgeText = (TextView) root.findViewById(AppResources.IdRes.headline_badge);
            this.descText = (TextView) root.findViewById(AppResources.IdRes.headline_desc);
            this.arrowImage = (ImageView) root.findViewById(AppResources.IdRes.headline_arrow);
            this.statusImage = (ImageView) root.findViewById(AppResources.IdRes.headline_status);
            this.flagImage = (ImageView) root.findViewById(AppResources.IdRes.headline_flag);
            this.markImage = (ImageView) root.findViewById(AppResources.IdRes.headline_mark);
            this.scanView = (HeadlineScanAnimView) root.findViewById(AppResources.IdRes.headline_scan_view);
            // The layout must contain headline_scan_view; the scan is set to 1s with a 1s delay.
            this.scanView.setScanDuration(1000L);
            this.scanView.setRepeatInterval(1000L);
        }

        /**
         * Restores the default text colours, arrow, status icon and hidden badge after a styled
         * headline; all these views must exist in the layout.
         */
        public void resetStyle() {
            if (this.rootView == null) return;
            Resources res = this.rootView.getResources();
            this.descText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.titleText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.tagText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.arrowImage.setImageResource(AppResources.DrawableRes.headline_card_arrow);
            this.statusImage.setImageResource(AppResources.DrawableRes.headline_card_status);
            this.badgeText.setVisibility(View.GONE);
            this.arrowImage.clearColorFilter();
        }

        public void setHalfWidth(boolean isHalf) {
            if (this.rootView == null) return;
            ViewGroup.LayoutParams params = this.rootView.getLayoutParams();
            if (params != null) {
                if (isHalf) {
                    // Half the screen width, e.g. 1080px gives 540px.
                    // Nothing changes until the root has layout params.
                    params.width = (int) (DisplayUtils.getScreenWidth(this.rootView.getContext()) * 0.5f);
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                this.rootView.setLayoutParams(params);
            }
        }
    }


    static class CornerCardHolder {
        AnimatorSet scaleInAnimator;
        AnimatorSet scaleOutAnimator;
        View closeView;
        View iconContainer;
        ImageView logoImage;
        ImageView bgImage;
        TextView nameText;
        TextView titleText;
        TextView subtitleText;
        TextView tagText;
        ImageView iconImage;
        ImageView arrowImage;
        ImageView hintImage;
        HeadlineScanAnimView scanView;
        View rootView;
        View textContainer;
        int widthPx;
        int heightPx;
        int topPx;
        int bottomPx;
        int startX;
        int endX;
        boolean isAnimating;
        boolean isExpanded;
        /**
         * The expand state starts at 1.
         */
        int expandState = 1;
        /** Distance the card slides in, and the width bounds bindHeadline measures for it. */
        int slideDistance;
        int minWidth;
        int maxWidth;
        int startMinWidth;
        int startMaxWidth;
        int contentWidth;

        CornerCardHolder(View root) {
            this.rootView = root;
            this.iconContainer = root.findViewById(AppResources.IdRes.corner_icon_container);
            this.textContainer = root.findViewById(AppResources.IdRes.corner_text_container);
            this.closeView = root.findViewById(AppResources.IdRes.corner_close);
            this.logoImage = (ImageView) root.findViewById(AppResources.IdRes.corner_logo);
            this.bgImage = (ImageView) root.findViewById(AppResources.IdRes.corner_bg);
            this.nameText = (TextView) root.findViewById(AppResources.IdRes.headline_name);
            this.titleText = (TextView) root.findViewById(AppResources.IdRes.corner_title);
            this.subtitleText = (TextView) root.findViewById(AppResources.IdRes.corner_subtitle);
            this.iconImage = (ImageView) root.findViewById(AppResources.IdRes.headline_icon);
            this.arrowImage = (ImageView) root.findViewById(AppResources.IdRes.corner_arrow);
            this.tagText = (TextView) root.findViewById(AppResources.IdRes.corner_tag);
            this.hintImage = (ImageView) root.findViewById(AppResources.IdRes.corner_hint);
            this.scanView = (HeadlineScanAnimView) root.findViewById(AppResources.IdRes.headline_scan_view);
            this.scanView.setScanDuration(1000L);
            // The corner card scans for 1s after a 19s delay, far less often than the headline
            // card.
            this.scanView.setRepeatInterval(19000L);
        }

        /** Clears what the previous headline left: its texts, measured sizes and animating flag. */
        void reset() {
            for (TextView text : new TextView[]{titleText, subtitleText, nameText, tagText}) {
                if (text != null) {
                    text.setText("");
                }
            }
            slideDistance = 0;
            minWidth = 0;
            maxWidth = 0;
            startMinWidth = 0;
            startMaxWidth = 0;
            contentWidth = 0;
            isAnimating = false;
        }

        public void applyTextColors() {
            if (this.rootView == null) return;
            Resources res = this.rootView.getResources();
            this.titleText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.subtitleText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_secondary));
            this.nameText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
        }
    }
}

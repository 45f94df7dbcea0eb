package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.helper.ItemClickHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimatedSpan;
import java.util.List;
import android.view.LayoutInflater;
import android.widget.ImageView;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceHelper;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.GroupChatInviteViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.delegate.GroupChatInviteCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.item.OnChatItemClickListener;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.AccomAchieveViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.ChanceGiftViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.ChatContentHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.ChatTextHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.DrumStatusViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.GameRaceNotifyViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GiftNumHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GroupChatInviteItemHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.HoursTopRankViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.KuCardChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.LittleStarHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.LiveRoomHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.LocalGameChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MonsterTowerHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MpGameProgressHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.MpSysMsgHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.NewTaskHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.OrderSongHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.PkChatHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SelfPortraitHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SingRankHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.StarHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SysNoticeMsgHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SysTipHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder2;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder3;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder4;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.TipCardHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.TravelSuspendViewHolder;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateClickListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.AutoGuessChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CollectSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetOnHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.HoursTopRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InviteStarOpenZombieKillerMPChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveConventionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGiftLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartTopicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongPriceModifiedMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TopicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserUpgradeNotice;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodEnterMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodSendCoinNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodVieCoinSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.BaseChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.BaseMsgViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.BeanFanLevelUpViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.CeremonyPkGiftGuideViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GalleryGiftHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SprintPkGuideHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SprintPkHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMsgViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.WannaListenHolder;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NoLinksPkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper.ImageClickListener;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.BubbleDrawableSpan;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.UserStatusIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.StarVipSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import androidx.core.content.ContextCompat;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonPlateVo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import com.zaltatro.dorvatia.allinone.common.widget.LinkSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ComboSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import android.app.Activity;
import android.graphics.Rect;
import android.text.Html;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import java.io.UnsupportedEncodingException;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.SceneState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import java.util.ArrayList;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.CostItemResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.GiftResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.InfoResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushContent;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RewardResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.SPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.UPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import java.util.Map;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgUPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractPrizePushContent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetGiftResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetRuleResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RewardBusinessItem;
import java.util.HashMap;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.GuildPkRoleEntity;
import java.util.LinkedList;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ContentStyle;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LinkStyles;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ReportStarBehaviorProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import android.graphics.Typeface;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;

/*
 * Chat message adapter: listener contracts, the per-type view holders and the
 * colour and theme handling.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MobileSocketEntity> messages;
    private boolean nightMode;
    private int fontSizeSmall;
    private int fontSizeMedium;
    private int contentColor;
    private int contentVipColor;
    private int contentBgColor;
    private int nickColor2;
    private int systemBgColor;
    private int headlineColor;
    private int atBgColor;
    private int atTextColor;
    private int atBgVipColor;
    private Handler handler;
    private RefreshListener refreshListener;
    public int clickState = 0;
    private ChatMsgClickListener itemClickListener;
    private ActionListener actionListener;
    int nickColor;
    int itemType;
    int textColor;
    private int lastPosition;
    int contentVipColorForChat;
    private ItemClickHelper itemClickHelper;
    private int shadeType;
    private ProgramInfoEntity programInfo;
    private ViewerActionListener chatCache;
    private boolean isFullScreen;
    private ChatItemListener clickListener;
    private ViewerEventListener.Callback2<MobileSocketEntity> entityCache;
    private ViewerMessageAdapter.FansGroupListener chatAdapterHelper;

    /**
     * Base for every row holder. contentView stays null here and each subclass assigns it. The
     * default applyTheme does nothing, so a subclass that does not override it, such as
     * ChatItemHolder, looks the same in both themes.
     */
    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public void applyTheme(boolean z) {
        }

        public BaseMsgHolder(View view) {
            super(view);
        }
    }

    public MobileChatAdapter(Context context, List<MobileSocketEntity> list) {
        this.context = context;
        this.messages = list;
        // new Handler() binds to the looper of the constructing thread, so the adapter has to be
        // built on a thread that has a Looper, normally the main thread.
        this.handler = new Handler();
        Resources resources = context.getResources();
        this.lastPosition = 14;
        // The palette starts as the mobile one and nightMode starts false, until applyTheme is
        // called.
        applyMobileColors(resources);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setItemClickListener(ChatMsgClickListener chatMsgClickListener) {
        this.itemClickListener = chatMsgClickListener;
    }

    public void setEntityAdapter(ViewerMessageAdapter.FansGroupListener fansGroupListener) {
        this.chatAdapterHelper = fansGroupListener;
    }

    /**
     * Reloads every palette field from resources. true selects the pc_* colours and false the
     * mobile_* colours. Holders already bound keep their old colours until they are themed again.
     */
    public void applyTheme(boolean nightMode) {
        Resources resources = this.context.getResources();
        this.nightMode = nightMode;
        if (nightMode) {
            applyPcColors(resources);
        } else {
            applyMobileColors(resources);
        }
    }

    /**
     * Each field set here gets a colour int from getColor, whatever the field's name. Both palette
     * methods must assign the same fields, or a switch leaves the other palette's value behind.
     */
    private void applyPcColors(Resources resources) {
        this.fontSizeSmall = resources.getColor(R.color.fa_pc_live_room_chat_user_name);
        this.fontSizeMedium = resources.getColor(R.color.fa_pc_live_room_chat_user_name_vip);
        this.contentColor = resources.getColor(R.color.fa_pc_live_room_chat_content);
        this.contentVipColor = resources.getColor(R.color.fa_pc_live_room_chat_content_vip);
        this.contentBgColor = resources.getColor(R.color.fa_pc_live_room_chat_content_bg);
        this.nickColor2 = resources.getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor);
        this.systemBgColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_system_bg);
        // headlineColor and shadeType read the same resources in both palettes, so they do not
        // change with the theme.
        this.headlineColor = resources.getColor(R.color.fa_liveroom_chat_headline_msg);
        this.atBgColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_at_bg);
        this.atTextColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_at_textcolor);
        this.atBgVipColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_at_bg_vip);
        this.nickColor = resources.getColor(R.color.fa_pc_live_room_chat_user_name_for_chat);
        this.itemType = resources.getColor(R.color.fa_pc_live_room_chat_user_name_for_chat_vip);
        this.textColor = resources.getColor(R.color.fa_pc_live_room_chat_content_for_chat);
        this.contentVipColorForChat = resources.getColor(R.color.fa_pc_live_room_chat_content_for_chat_vip);
        this.shadeType = resources.getColor(R.color.fa_black_50);
    }

    private void applyMobileColors(Resources resources) {
        this.fontSizeSmall = resources.getColor(R.color.fa_mobile_live_room_chat_user_name);
        this.fontSizeMedium = resources.getColor(R.color.fa_mobile_live_room_chat_user_name_vip);
        this.contentColor = resources.getColor(R.color.fa_mobile_live_room_chat_content);
        this.contentVipColor = resources.getColor(R.color.fa_mobile_live_room_chat_content_vip);
        this.contentBgColor = resources.getColor(R.color.fa_mobile_live_room_chat_content_bg);
        this.nickColor2 = resources.getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor);
        this.systemBgColor = resources.getColor(R.color.fa_mobile_liveroom_chatlist_system_bg);
        this.headlineColor = resources.getColor(R.color.fa_liveroom_chat_headline_msg);
        this.atBgColor = resources.getColor(R.color.fa_mobile_live_room_chat_at_bg);
        this.atTextColor = resources.getColor(R.color.fa_mobile_live_room_chat_at_textcolor);
        this.atBgVipColor = resources.getColor(R.color.fa_mobile_live_room_chat_at_bg_vip);
        this.nickColor = resources.getColor(R.color.fa_mobile_live_room_chat_user_name_for_chat);
        this.itemType = resources.getColor(R.color.fa_mobile_live_room_chat_user_name_for_chat_vip);
        this.textColor = resources.getColor(R.color.fa_mobile_live_room_chat_content_for_chat);
        this.contentVipColorForChat = resources.getColor(R.color.fa_mobile_live_room_chat_content_for_chat_vip);
        this.shadeType = resources.getColor(R.color.fa_black_50);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindMessage((BaseMsgHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder this adapter creates must extend BaseMsgHolder, or this cast throws
        // ClassCastException.
        notifySpansAttached((BaseMsgHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Pairs with the attach hook, so a row scrolled off screen stops animating its spans until
        // it is attached again.
        notifySpansDetached((BaseMsgHolder) holder);
    }

    // Starts the animated spans of the holder's text once it becomes visible.
    public void notifySpansAttached(BaseMsgHolder baseMsgHolder) {
        if (baseMsgHolder == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = null;
        // Only the holder types in this chain are touched. HeadlineViewHolder, SysMsgHolder2 and a
        // plain BaseMsgHolder leave the builder null, so their spans are never started.
        if (baseMsgHolder instanceof BubbleMsgHolder) {
            spannableStringBuilder = ((BubbleMsgHolder) baseMsgHolder).textBuilder;
        } else if (baseMsgHolder instanceof ShadowTextHolder) {
            spannableStringBuilder = ((ShadowTextHolder) baseMsgHolder).text;
        } else if (baseMsgHolder instanceof ContentViewHolder) {
            spannableStringBuilder = ((ContentViewHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof SimpleTextViewHolder) {
            spannableStringBuilder = ((SimpleTextViewHolder) baseMsgHolder).builder;
        } else if (baseMsgHolder instanceof ChatItemHolder) {
            spannableStringBuilder = ((ChatItemHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof ContentTextHolder) {
            // This holder keeps no builder of its own. Spans are reached only when the TextView's
            // current text is itself a SpannableStringBuilder; a String or other CharSequence
            // skips the loop.
            ContentTextHolder contentTextHolder = (ContentTextHolder) baseMsgHolder;
            if (contentTextHolder.contentView.getText() instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder) contentTextHolder.contentView.getText();
            }
        } else if (baseMsgHolder instanceof ContentHolder) {
            spannableStringBuilder = ((ContentHolder) baseMsgHolder).builder;
        }
        if (spannableStringBuilder != null) {
            // The range covers the whole text. An empty builder yields an empty array, so nothing
            // starts.
            AnimatedSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), AnimatedSpan.class);
            if (spans != null) {
                for (AnimatedSpan animatedSpan : spans) {
                    animatedSpan.start();
                }
            }
        }
        // Runs after the spans start. A null holder returns early and never reaches the superclass
        // call.
        super.onViewAttachedToWindow(baseMsgHolder);
    }

    // Stops the animated spans of the holder's text once it leaves the screen.
    public void notifySpansDetached(BaseMsgHolder baseMsgHolder) {
        if (baseMsgHolder == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = null;
        // Must list the same holder types as notifySpansAttached, or a span could be started and
        // never stopped.
        if (baseMsgHolder instanceof BubbleMsgHolder) {
            spannableStringBuilder = ((BubbleMsgHolder) baseMsgHolder).textBuilder;
        } else if (baseMsgHolder instanceof ShadowTextHolder) {
            spannableStringBuilder = ((ShadowTextHolder) baseMsgHolder).text;
        } else if (baseMsgHolder instanceof ContentViewHolder) {
            spannableStringBuilder = ((ContentViewHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof SimpleTextViewHolder) {
            spannableStringBuilder = ((SimpleTextViewHolder) baseMsgHolder).builder;
        } else if (baseMsgHolder instanceof ChatItemHolder) {
            spannableStringBuilder = ((ChatItemHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof ContentTextHolder) {
            ContentTextHolder contentTextHolder = (ContentTextHolder) baseMsgHolder;
            if (contentTextHolder.contentView.getText() instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder) contentTextHolder.contentView.getText();
            }
        } else if (baseMsgHolder instanceof ContentHolder) {
            spannableStringBuilder = ((ContentHolder) baseMsgHolder).builder;
        }
        if (spannableStringBuilder != null) {
            AnimatedSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), AnimatedSpan.class);
            if (spans != null) {
                for (AnimatedSpan animatedSpan : spans) {
                    animatedSpan.stop();
                }
            }
        }
        // Runs after the spans stop. A null holder returns early and never reaches the superclass
        // call.
        super.onViewDetachedFromWindow(baseMsgHolder);
    }

    /**
     * The builder is created once per holder. The span hooks read it directly, so animated spans
     * have to be added to this builder to be started and stopped.
     */
    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public ContentHolder(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean z) {
            super.applyTheme(z);
            // true selects the pc text colour and false the mobile system-text colour.
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class HeadlineViewHolder extends BaseMsgHolder {
        public HeadlineViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_headline_chat_item_text);
            // Starts with the mobile background, so a holder that is never themed shows the mobile
            // look.
            this.contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                // The background and the text colour both switch. Night mode uses the headline
                // colour and day mode uses its vertical variant.
                this.contentView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
                return;
            }
            this.contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
        }
    }

    /**
     * The builder here is not among the holders the span hooks read, so spans put in it are never
     * started or stopped.
     */
    public static class SysMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder;
        View topView;

        public SysMsgHolder2(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topView = view.findViewById(R.id.fa_top);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                // Theming changes the background of topView, not of contentView.
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }
    }

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public SimpleTextViewHolder(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean z) {
            // Day mode sets black text here. ContentViewHolder sets white for the same case, so
            // the two holders do not share a day colour.
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class ChatItemHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;

        public ChatItemHolder(View view) {
            super(view);
            this.contentBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
    }

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;

        public ContentViewHolder(View view) {
            super(view);
            this.contentBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    /**
     * Has no builder field. The span hooks read the TextView's text instead.
     */
    public static class ContentTextHolder extends BaseMsgHolder {
        public ContentTextHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ChatMsgClickListener {
        void onChatMsgAction(MobileChatMsg mobileChatMsg, int i);
    }

    public interface ActionListener {
        void onAction(String str);

        void onActionWithData(String str, Object obj);
    }

    public interface ChatItemListener {
        void onEntityAction(MobileSocketEntity mobileSocketEntity);

        void onEntityAction2(MobileSocketEntity mobileSocketEntity);

        void onEntityClick(MobileSocketEntity mobileSocketEntity);

        void onExternalMsg(ExternalSocketMsg externalSocketMsg);

        /**
         * The return value is the long-press result, true meaning the press was handled.
         */
        boolean onMsgLongClick(MobileSocketEntity mobileSocketEntity);
    }
    private GroupChatInviteCallback groupChatInviteCallback;
    private OnSysMsgClickListener sysMsgClickListener;
    int displayMode;
    int textStyle;
    private OnMessageClickListener messageClickListener;
    private OnChatItemClickListener<MobileSocketEntity> chatItemClickListener;
    private LinkSpan.OnLinkClickListener richTextHelper;
    private ViewerEventListener viewerEventListener;
    private boolean nightTheme;
    private int maxCount;
    private int lastCount;
    /**
     * Rows index this list by their position at the moment a delayed single tap fires, not at the
     * moment of the tap. Each handler checks that index against the current size before reading
     * it.
     */
    private List<MobileSocketEntity> dataList;
    private int scrollCount;

    public interface OnChatMsgListener {
        void onChatMsg(MobileChatMsg msg, int position);
    }

    public interface OnEventListener {
        void onEvent(String event);

        void onEventData(String event, Object data);
    }

    /**
     * Called for a single tap on view type 37 rows once the double-tap window has passed. It gets
     * no message and no position.
     */
    public interface OnSysMsgClickListener {
        void onSysMsgClick();
    }

    /**
     * Receives single taps on view types 69, 10, 2, 1 and 42 once the double-tap window has
     * passed, and the game click of type 143, which is forwarded at once.
     */
    public interface OnMessageClickListener {
        /**
         * Java picks the overload from the argument's static type at the call site, not its
         * runtime class. A cast at the caller therefore decides which of the two onMessageClick
         * methods runs.
         */
        void onMessageClick(ExternalSocketMsg msg);

        void onMessageClick(MobileSocketEntity entity);

        void onContentClick(MobileSocketEntity entity);

        void onUserClick(MobileSocketEntity entity);

        boolean shouldIntercept(MobileSocketEntity entity);
    }

    /**
     * Holder for view type 33. rootView is the same object as itemView. The click listener for
     * this type sits on contentView only, so taps elsewhere in the row are not seen.
     */
    public static class StarDiamondHolder extends BaseMsgHolder {
        View rootView;

        public StarDiamondHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentView = (TextView) itemView.findViewById(R.id.fa_liveroom_chat_star_diamond_text);
        }
    }

    /**
     * Holder for view type 40. It is created with no click listener, so taps on it neither start
     * nor complete a double tap.
     */
    private static class ProgramInfoHolder extends BaseMsgHolder {
        public TextView tagText;
        ImageView logo;
        public TextView titleText;
        public TextView timeText;
        public TextView pointNumText;
        public TextView pointStatusText;

        public ProgramInfoHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.fa_program_info_tag);
            logo = (ImageView) view.findViewById(R.id.fa_program_info_logo);
            titleText = (TextView) view.findViewById(R.id.fa_program_info_title);
            timeText = (TextView) view.findViewById(R.id.fa_program_info_time);
            pointNumText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_num);
            pointStatusText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_status);
        }
    }

    /**
     * Holder for view type 34. Each holder owns its own builder, so rows never share span state
     * through it.
     */
    public static class GuideMsgHolder extends BaseMsgHolder {

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public GuideMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }

        /**
         * Both branches set the background and the text color. A recycled holder that switches
         * mode therefore keeps nothing from the previous mode. Night mode takes the fa_pc_
         * background.
         */
        @Override
        public void applyTheme(boolean nightMode) {
            Context context = itemView.getContext();
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    /**
     * Holder for view type 30. The white text color is set once, here in the constructor. This
     * class has no applyTheme override of its own.
     */
    public static class WhiteSysMsgHolder extends BaseMsgHolder {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public WhiteSysMsgHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    /**
     * Creates the holder for the given view type. Most items share one click scheme: the first tap
     * waits 350 ms for a second one; a second tap within that time counts as a double tap.
     */
    public BaseMsgHolder createHolder(ViewGroup group, int viewType) {
        // Types 0 and 108 skip every check below and get the bubble row built at the end of this
        // method. All other types are matched inside this branch.
        if (viewType != 0 && viewType != 108) {
            // Same layout and holder class as types 0 and 108, with the listener on itemView. A
            // single tap here only disarms the detector; no message callback runs.
            if (viewType == 125) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
                BubbleMsgHolder bubbleHolder = new BubbleMsgHolder(view);
                bubbleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while clickState is 1 completes a double tap. When ClickThrottle
                        // reports double clicks disabled, every tap takes the single-tap path
                        // instead. Each such tap posts its own 350 ms runnable, so rapid taps are
                        // never merged. This check is repeated in every listener below.
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            // Passing null removes every pending callback and message on this
                            // handler, not only the runnable the first tap posted. Any other work
                            // queued on the same handler is dropped as well.
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        // The runnable has to reset clickState. Without it, a tap arriving any
                        // time later would still be taken as the second half of a double tap.
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return bubbleHolder;
            }
            // Bubble row whose single tap is reported to messageClickListener. The listener is on
            // contentView, not itemView, so only taps on the text count.
            if (viewType == 69) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
                BubbleMsgHolder holder = new BubbleMsgHolder(view);
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        // The single-tap action waits 350 ms so a second tap can cancel it. The
                        // holder is captured now, but its position is read only when the runnable
                        // runs.
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(BubbleMsgHolder clickedHolder) {
                        // Cleared before any early exit below, so the detector is idle afterwards
                        // whether or not a callback is made.
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            // getAdapterPosition returns -1 when the row was removed during the
                            // delay, and the list may have shrunk, so both bounds are checked
                            // before the lookup.
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                MobileChatAdapter.this.messageClickListener.onMessageClick(MobileChatAdapter.this.dataList.get(adapterPosition));
                            }
                        }
                    }
                });
                return holder;
            }
            if (viewType == 10) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_star_live_chat_list_item, group, false);
                ContentViewHolder holder = new ContentViewHolder(view);
                // Listener on contentView; a single tap reports the MobileHappyLuckMsg at the
                // row's current position.
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(ContentViewHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                // Unchecked cast: the item at this position must be a
                                // MobileHappyLuckMsg, or a ClassCastException is thrown when the
                                // runnable runs.
                                MobileHappyLuckMsg msg = (MobileHappyLuckMsg) MobileChatAdapter.this.dataList.get(adapterPosition);
                                MobileChatAdapter.this.messageClickListener.onMessageClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            if (viewType == 2) {
                // The style is chosen when the holder is created, so holders already built keep
                // their style. The new-style EnterRoomHolder gets no click listener and takes no
                // part in double taps.
                if (RoomStateUtils.isNewEnterRoomStyle()) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_mobile_star_chat_list_item_enter_room_msg, group, false);
                    return new EnterRoomHolder(view);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_star_live_chat_list_item, group, false);
                FollowMsgHolder holder = new FollowMsgHolder(view);
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(FollowMsgHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            // Unlike types 1 and 10, this item is also type-checked. If the row
                            // now holds a different kind of message, the tap is ignored.
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()
                                    && MobileChatAdapter.this.dataList.get(adapterPosition) instanceof MobileFollowMsg) {
                                MobileFollowMsg msg = (MobileFollowMsg) MobileChatAdapter.this.dataList.get(adapterPosition);
                                MobileChatAdapter.this.messageClickListener.onMessageClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            if (viewType == 1) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_mobile_live_chat_list_item_share, group, false);
                ShareMsgHolder holder = new ShareMsgHolder(view);
                // The listener is on itemView, so a tap anywhere on the share row counts.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(ShareMsgHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                // Unchecked cast: the item at this position must be a
                                // MobileShareMsg.
                                MobileShareMsg msg = (MobileShareMsg) MobileChatAdapter.this.dataList.get(adapterPosition);
                                MobileChatAdapter.this.messageClickListener.onMessageClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            // Types 3, 5, 6 and 9 run only the detector. Their single tap just disarms it, with no
            // callback.
            if (viewType == 3) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                NoticeSysHolder noticeHolder = new NoticeSysHolder(view);
                noticeHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return noticeHolder;
            }
            if (viewType == 5) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                ContentHolder contentNewHolder = new ContentHolder(view);
                contentNewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return contentNewHolder;
            }
            if (viewType == 6) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_star_mobile_liveroom_chat_list_item_sys_msg, group, false);
                SimpleTextViewHolder noticeHolder2 = new SimpleTextViewHolder(view);
                noticeHolder2.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return noticeHolder2;
            }
            if (viewType == 9) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                // ContentTextHolder2 receives richTextHelper when it is created. A listener assigned
                // to the adapter later reaches only holders created after that.
                ContentTextHolder2 descHolder = new ContentTextHolder2(view, richTextHelper);
                descHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return descHolder;
            }
            if (viewType == 8) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_star_mobile_live_chat_list_item_guide, group, false);
                // The theme is applied to the inflated view once, at creation. Later theme changes
                // are not reapplied here.
                applyRightMargin(view);
                GuideHolder holder = new GuideHolder(view);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    // Type 8 reports its single tap to chatItemClickListener, not to
                    // messageClickListener.
                    private void onSingleClick(GuideHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.chatItemClickListener != null) {
                            // getPosition gives the layout position, which can differ from the
                            // adapter position while updates are pending. The range and type
                            // checks below bound it against dataList.
                            int position = clickedHolder.getPosition();
                            if (position >= 0 && position < MobileChatAdapter.this.dataList.size()
                                    && MobileChatAdapter.this.dataList.get(position) instanceof MobileChatGuideMsg) {
                                MobileChatGuideMsg msg = (MobileChatGuideMsg) MobileChatAdapter.this.dataList.get(position);
                                // Messages with starvipType above 0 and mysticStatus 1 swallow the
                                // tap; no item click is reported for them.
                                if (msg.content.starvipType > 0 && msg.content.mysticStatus == 1) {
                                    return;
                                }
                                // The listener receives only the message, so the row position is
                                // attached to it before the call.
                                msg.setPosition(position);
                                MobileChatAdapter.this.chatItemClickListener.onItemClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            // Every type in this list gets the plain SysMsgHolder2 built after this branch,
            // with the detector on its text. Listing a type here gives it that row. Types not
            // listed continue to the checks inside.
            if (viewType != 12 && viewType != 16 && viewType != 20 && viewType != 91 && viewType != 95 && viewType != 98 && viewType != 17 && viewType != 11 && viewType != 18
                    && viewType != 28 && viewType != 29 && viewType != 19 && viewType != 39 && viewType != 70 && viewType != 87 && viewType != 71 && viewType != 78
                    && viewType != 94 && viewType != 82 && viewType != 88 && viewType != 83 && viewType != 93 && viewType != 105 && viewType != 100 && viewType != 103
                    && viewType != 144) {
                // Types 14 through 38 below differ mainly in layout and holder class. Their
                // listeners only run the detector, except 37, which reports its single tap, and
                // 50, 101 and 53, which have no listener.
                if (viewType == 14) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    TopSysMsgHolder topHolder = new TopSysMsgHolder(view);
                    topHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return topHolder;
                }
                if (viewType == 13) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder sysHolder = new SysMsgHolder(view);
                    sysHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return sysHolder;
                }
                if (viewType == 15) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                    ContentTextHolder textHolder = new ContentTextHolder(view);
                    textHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return textHolder;
                }
                if (viewType == 21) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_liveroom_headline_chat_item, group, false);
                    HeadlineViewHolder headlineHolder = new HeadlineViewHolder(view);
                    headlineHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return headlineHolder;
                }
                if (viewType == 24) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    LiveRoomSysHolder liveSysHolder = new LiveRoomSysHolder(view);
                    liveSysHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return liveSysHolder;
                }
                if (viewType == 30) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    WhiteSysMsgHolder whiteHolder = new WhiteSysMsgHolder(view);
                    whiteHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return whiteHolder;
                }
                // Types 50, 101 and 53 get no click listener, so taps on them neither start nor
                // complete a double tap.
                if (viewType == 50) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new SysNoticeMsgHolder(view);
                }
                if (viewType == 101) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new GiftNumHolder(view);
                }
                if (viewType == 53) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_starroom_chat_list_item_tower_monster_msg, group, false);
                    applyRightMargin(view);
                    return new MonsterTowerHolder(view);
                }
                if (viewType == 25) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    GiftChatHolder giftChatHolder = new GiftChatHolder(view);
                    giftChatHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return giftChatHolder;
                }
                if (viewType == 27) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder2 systemTextHolder = new SysMsgHolder2(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 26) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder2 sysHolder2 = new SysMsgHolder2(view);
                    sysHolder2.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return sysHolder2;
                }
                if (viewType == 32) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_liveroom_chat_list_item_album_sales_msg, group, false);
                    AlbumMsgHolder saleHolder = new AlbumMsgHolder(view);
                    saleHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return saleHolder;
                }
                if (viewType == 33) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_chat_star_diamond_msg, group, false);
                    applyRightMargin(view);
                    StarDiamondHolder diamondHolder = new StarDiamondHolder(view);
                    diamondHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return diamondHolder;
                }
                if (viewType == 36) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder2 systemTextHolder = new SysMsgHolder2(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 37) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder2 systemTextHolder = new SysMsgHolder2(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            // Same deferral as the other rows, but the delayed action also calls
                            // sysMsgClickListener.
                            MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(), 350L);
                        }

                        private void onSingleClick() {
                            MobileChatAdapter.this.clickState = 0;
                            // Only the listener is checked; no position or message is read for
                            // this type.
                            if (MobileChatAdapter.this.sysMsgClickListener != null) {
                                MobileChatAdapter.this.sysMsgClickListener.onSysMsgClick();
                            }
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 34) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    GuideMsgHolder guideHolder = new GuideMsgHolder(view);
                    guideHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return guideHolder;
                }
                if (viewType == 35) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_chat_guild_pk_result_msg, group, false);
                    applyRightMargin(view);
                    GuildPkResultHolder guildPkHolder = new GuildPkResultHolder(view);
                    guildPkHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return guildPkHolder;
                }
                if (viewType == 38) {
                    // The holder is built by NewTaskHolder.create, which receives this adapter;
                    // the theme is then applied to its itemView.
                    NewTaskHolder taskHolder = NewTaskHolder.create(group,
                            this);
                    applyRightMargin(taskHolder.itemView);
                    taskHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return taskHolder;
                }
                // This row has no double-tap detection. A game click is forwarded at once with the
                // message at the holder's current position, not with the id and time passed in.
                if (viewType == 143) {
                    LocalGameChatViewHolder holder = LocalGameChatViewHolder.create(group);
                    holder.setClickListener(new LocalGameChatViewHolder.OnUserClickListener() {
                        @Override
                        public void onUserClick(long id, long time) {
                            if (MobileChatAdapter.this.messageClickListener != null) {
                                int adapterPosition = holder.getAdapterPosition();
                                if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                    // Unchecked cast: the item at this position must be a
                                    // LocalGameChatMessage.
                                    LocalGameChatMessage message = (LocalGameChatMessage) MobileChatAdapter.this.dataList.get(adapterPosition);
                                    MobileChatAdapter.this.messageClickListener.onMessageClick(message);
                                }
                            }
                        }
                    });
                    return holder;
                }
                if (viewType == 140) {
                    View view = LayoutInflater.from(context).inflate(GroupChatInviteViewHolder.Companion.getLayoutId(), group, false);
                    GroupChatInviteItemHolder inviteHolder = new GroupChatInviteItemHolder(view);
                    // The callback is read now, at creation. Holders created before
                    // groupChatInviteCallback is assigned keep the value they were given.
                    inviteHolder.setCallback(groupChatInviteCallback);
                    return inviteHolder;
                }
                if (viewType == 146) {
                    View view = LayoutInflater.from(context)
                            .inflate(AccomAchieveViewHolder.Companion.getLayoutId(), group, false);
                    // No click listener; taps on this row take no part in double taps.
                    return new AccomAchieveViewHolder(view);
                }
                if (viewType == 40) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_liveroom_chat_list_item_program_info_msg, group, false);
                    ProgramInfoHolder programInfoHolder = new ProgramInfoHolder(view);
                    applyRightMargin(view);
                    return programInfoHolder;
                }
                if (viewType == 41) {
                    View view = LayoutInflater.from(context).inflate(R.layout.fa_liveroom_chat_sing_rank_msg, group, false);
                    // Room id, user id and nickname are read once, when the holder is created, not
                    // on each bind.
                    SingRankHolder singRankHolder = new SingRankHolder(view,
                            true, MobileLiveStaticCache.getRoomId(), SessionState.getUserId(),
                            SessionState.getNickName(), this);
                    applyRightMargin(view);
                    singRankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return singRankHolder;
                }
                if (viewType == 124) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_liveroom_chat_game_race_notify_msg, group, false);
                    GameRaceNotifyViewHolder holder = new GameRaceNotifyViewHolder(view);
                    applyRightMargin(view);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                        }

                        // Unlike the other rows, this one does not depend on messageClickListener.
                        // It also checks dataList for null and checks the item type, so any other
                        // entity at that position is ignored.
                        private void onSingleClick(GameRaceNotifyViewHolder clickedHolder) {
                            MobileChatAdapter.this.clickState = 0;
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            if (adapterPosition >= 0 && MobileChatAdapter.this.dataList != null && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                MobileSocketEntity entity = MobileChatAdapter.this.dataList.get(adapterPosition);
                                if (entity != null && entity instanceof GameRaceNotifyChatMsg) {
                                    GameRaceHelper.onNotifyMsgClick((GameRaceNotifyChatMsg) entity);
                                }
                            }
                        }
                    });
                    return holder;
                }
                if (viewType == 42) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
                    // Same scheme as type 69: listener on contentView, and a delayed single tap
                    // goes to messageClickListener.
                    LiveRoomHolder holder = new LiveRoomHolder(view);
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                        }

                        private void onSingleClick(LiveRoomHolder clickedHolder) {
                            MobileChatAdapter.this.clickState = 0;
                            if (MobileChatAdapter.this.messageClickListener != null) {
                                int adapterPosition = clickedHolder.getAdapterPosition();
                                if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                    MobileChatAdapter.this.messageClickListener.onMessageClick(MobileChatAdapter.this.dataList.get(adapterPosition));
                                }
                            }
                        }
                    });
                    return holder;
                }
                if (viewType == 43) {
                    SysTipHolder tipHolder = SysTipHolder.create(group);
                    tipHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return tipHolder;
                }
                if (viewType == 77) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_star_liveroom_chat_list_item_hours_top_rank_msg, group, false);
                    HoursTopRankViewHolder rankHolder = new HoursTopRankViewHolder(view);
                    rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return rankHolder;
                }
                if (viewType == 79) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_liveroom_chat_list_item_star_game_msg, group, false);
                    // chatCache is handed over at creation. Holders built before it is set keep the
                    // earlier value.
                    ChatSystemHolder starGameHolder = new ChatSystemHolder(view, chatCache);
                    starGameHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return starGameHolder;
                }
                if (viewType == 80) {
                    View view = LayoutInflater.from(context).inflate(R.layout.fa_pc_liveroom_chat_list_item, group, false);
                    ChatTextHolder chatTextHolder = new ChatTextHolder(view);
                    chatTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return chatTextHolder;
                }
                if (viewType == 84) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder2 systemTextHolder = new SysMsgHolder2(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 86) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    OrderSongHolder orderSongHolder = new OrderSongHolder(view);
                    orderSongHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.refreshLargeText();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return orderSongHolder;
                }
                if (viewType == 89) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    // Types 89, 90, 97 and 99 are created with no click listener.
                    return new ChatContentHolder(view);
                }
                if (viewType == 90) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new PkChatHolder(view);
                }
                if (viewType == 97) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new ChanceGiftViewHolder(view);
                }
                if (viewType == 99) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_star_pc_liveroom_chat_list_item_kucy_spark_msg, group, false);
                    return new SimpleTextHolder(view);
                }
                // Types 104 and 126 skip the checks inside and get MpGameProgressHolder at the end
                // of this branch.
                if (viewType != 104 && viewType != 126) {
                    if (viewType == 142) {
                        // Type 142 and the other create-based holders below get no click listener
                        // from this adapter.
                        return StarHolder.create(group);
                    }
                    // Types 106 and 107 skip the checks inside and share MpSysMsgHolder, built
                    // after this branch.
                    if (viewType != 106 && viewType != 107) {
                        if (viewType == 141) {
                            return LittleStarHolder.create(group);
                        }
                        if (viewType == 123) {
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fa_ku_card_star_chat_receive_layout, group, false);
                            return new KuCardChatViewHolder(view);
                        }
                        if (viewType == 122) {
                            // Inflated with the parent's context instead of the adapter's stored
                            // context, so attributes in the layout resolve against the
                            // RecyclerView's theme.
                            View view = LayoutInflater.from(group.getContext())
                                    .inflate(R.layout.fa_star_self_portrait_msg_layout, group, false);
                            return new SelfPortraitHolder(view);
                        }
                        if (viewType == 120) {
                            TipCardHolder tipCardHolder = TipCardHolder.create(group);
                            // applyItemTheme is called only when create returns a holder.
                            if (tipCardHolder != null) {
                                applyRightMargin(tipCardHolder.itemView);
                            }
                            return tipCardHolder;
                        }
                        // Types 121 and 136 use the same row as the listed SysMsgHolder2 types
                        // but get no click listener.
                        if (viewType == 121) {
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                            return new SysMsgHolder2(view);
                        }
                        if (viewType == 136) {
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                            return new SysMsgHolder2(view);
                        }
                        if (viewType == 131) {
                            return SystemMessageHolder.create(group);
                        }
                        if (viewType == 132) {
                            return SystemMessageHolder2.create(group);
                        }
                        if (viewType == 135) {
                            return DrumStatusViewHolder.create(group);
                        }
                        if (viewType == 133) {
                            return SystemMessageHolder3.create(group);
                        }
                        if (viewType == 134) {
                            return SystemMessageHolder4.create(group);
                        }
                        if (viewType == 145) {
                            return TravelSuspendViewHolder.create(group);
                        }
                        // Fallback for every type not matched above: a plain chat row with the
                        // detector on its text.
                        View view = LayoutInflater.from(context)
                                .inflate(R.layout.fx_mobile_star_live_chat_list_item, group, false);
                        ChatItemHolder chatItemHolder = new ChatItemHolder(view);
                        chatItemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                    MobileChatAdapter.this.refreshLargeText();
                                    return;
                                }
                                MobileChatAdapter.this.clickState = 1;
                                MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                            }

                            private void resetClickState() {
                                MobileChatAdapter.this.clickState = 0;
                            }
                        });
                        return chatItemHolder;
                    }
                    // Shared holder for types 106 and 107; the theme is applied only when create
                    // returns a holder.
                    MpSysMsgHolder mpSysHolder = MpSysMsgHolder.create(group);
                    if (mpSysHolder != null) {
                        applyRightMargin(mpSysHolder.itemView);
                    }
                    return mpSysHolder;
                }
                return MpGameProgressHolder.create(group);
            }
            // Shared row for every type in the list checked at the top of this branch.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
            SysMsgHolder2 systemTextHolder = new SysMsgHolder2(view);
            systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                        MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                        MobileChatAdapter.this.refreshLargeText();
                        return;
                    }
                    MobileChatAdapter.this.clickState = 1;
                    MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                }

                private void resetClickState() {
                    MobileChatAdapter.this.clickState = 0;
                }
            });
            return systemTextHolder;
        }
        // Types 0 and 108: the bubble row with the detector on the whole item. A single tap only
        // disarms it.
        View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
        BubbleMsgHolder bubbleHolder = new BubbleMsgHolder(view);
        bubbleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                    MobileChatAdapter.this.refreshLargeText();
                    return;
                }
                MobileChatAdapter.this.clickState = 1;
                MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
            }

            private void resetClickState() {
                MobileChatAdapter.this.clickState = 0;
            }
        });
        return bubbleHolder;
    }

    /**
     * Binds the row at position. The item view type decides both the holder cast and the entity
     * cast. Cases without an instanceof guard throw ClassCastException if the two disagree. View
     * types with no case here are themed but get no content.
     */
    public void bindMessage(BaseMsgHolder holder, int position) {

        // The position must be within messages, otherwise List.get throws.
        MobileSocketEntity entity = messages.get(position);
        // A null slot leaves the recycled view as it was, neither themed nor bound.
        if (entity == null) {
            return;
        }

        int viewType = holder.getItemViewType();
        // Theme runs before binding, so binders and the applyTextTheme calls below can still
        // change colors after the holder's defaults.
        holder.applyTheme(nightMode);
        // Read once per bind and passed to every binder that takes the flag, so the margin and the
        // content agree for this row.
        final boolean isEnable = isLargeTextEnabled();

        toggleRightMargin(isEnable, holder.itemView);

        switch (viewType) {
            case 0:
                bindMessage((BubbleMsgHolder) holder, (MobileChatMsg) entity, isEnable);
                break;

            case 1:
                bindShareMsg((ShareMsgHolder) holder, (MobileShareMsg) entity, isEnable);
                break;

            case 2:
                if (entity instanceof MobileFollowMsg) {
                    // Which follow layout is used depends on the current follow-card style, not on
                    // the entity. If the holder was created under the other style, neither branch
                    // matches and the row is left unbound until it is recreated.
                    if (RoomStateUtils.isFollowCardStyle()) {
                        if (holder instanceof FollowMsgHolder) {
                            bindFollowMsg((FollowMsgHolder) holder, (MobileFollowMsg) entity, isEnable);
                        }
                    } else if (holder instanceof FollowMsgHolder2) {
                        bindFollowTextMsg((FollowMsgHolder2) holder, (MobileFollowMsg) entity, isEnable);
                    }
                }

                break;

            case 3:
                bindSysMsg((NoticeSysHolder) holder, (MobileSysMsg) entity, isEnable);
                break;

            case 5:
                bindActChat((ContentHolder) holder, (MobileLiveActChatMsg) entity, isEnable);
                break;

            case 6:
                bindBuyRichLevel((SimpleTextViewHolder) holder, (MobileBuyRichLevelMsg) entity, isEnable);
                break;

            case 7:
                // Only the entity type is checked here; the holder cast to ChatItemHolder is
                // still unguarded.
                if (entity instanceof MobileShakeMsg) {
                    bindShakeMsg((ChatItemHolder) holder, (MobileShakeMsg) entity, isEnable);
                }
                break;

            case 8:
                bindGuideMsg((GuideHolder) holder, (MobileChatGuideMsg) entity, isEnable);
                break;

            case 9:  //抓娃娃消息
                bindClipDollMsg((ContentTextHolder2) holder, (MobileClipDollMsg) entity, isEnable);
                break;

            case 10:
                bindHappyLuck((ContentViewHolder) holder, (MobileHappyLuckMsg) entity, isEnable);
                break;

            case 11:
                bindGiftLuck((RedPacketViewHolder) holder, (MobileGiftLuckMsg) entity, isEnable);
                break;

            case 12:

                bindSystemBroadcast((RedPacketViewHolder) holder, (SystemBroadcastMsg) entity, isEnable);
                break;

            case 13:
                bindTicketMsg((SysMsgHolder) holder, (MobileKugouliveStorageTicketMsg) entity, isEnable);
                break;

            case 14: {
                bindLiveConvention((TopSysMsgHolder) holder, (LiveConventionMsg) entity, isEnable);
                break;
            }
            case 15: {
                bindUserUpgrade((ContentTextHolder) holder, (UserUpgradeNotice) entity, isEnable);
                break;
            }
            // Cases 16 to 20 share RedPacketViewHolder but skip binding when the entity is not of
            // the expected class, instead of throwing.
            case 16:
                if (entity instanceof MobileBusinessVoteMsg) {
                    bindBusinessVote((RedPacketViewHolder) holder, (MobileBusinessVoteMsg) entity, isEnable);
                }
                break;
            case 17:
                if (entity instanceof MobileSingSupportChatMsg) {
                    bindSingSupportMsg((RedPacketViewHolder) holder, (MobileSingSupportChatMsg) entity, isEnable);
                }
                break;
            case 18:
                if (entity instanceof MobileGameBoxMsg) {
                    bindGameBoxMsg((RedPacketViewHolder) holder, (MobileGameBoxMsg) entity, isEnable);
                }
                break;
            case 19:
                if (entity instanceof GuardMsg) {
                    bindGuardMsg((RedPacketViewHolder) holder, (GuardMsg) entity, isEnable);
                }
                break;
            case 20:
                if (entity instanceof MobileSystemMsg) {
                    bindSystemMsg((RedPacketViewHolder) holder, (MobileSystemMsg) entity, isEnable);
                }
                break;
            case 21:
                bindHeadline((HeadlineViewHolder) holder, (HeadlineMsg) entity, isEnable);
                break;
            case 24:
                bindPkAction((LiveRoomSysHolder) holder, (MobilePKActionMsg) entity, isEnable);
                break;
            case 25:
                bindPkTopic((GiftChatHolder) holder, (PkStartTopicMsg) entity, isEnable);
                break;
            case 26:
                bindArtPkEnd((SysMsgHolder2) holder, (ArtPkEndMsg) entity, isEnable);
                break;
            case 27:
                // The entity is passed without a cast, so any MobileSocketEntity is accepted for
                // this type.
                bindPkStart((RedPacketViewHolder) holder, entity, isEnable);
                break;
            case 28:
                bindBoxNotice((RedPacketViewHolder) holder, (ArtPkBoxNoticeMsg) entity, isEnable);
                break;
            case 29:
                bindBoxPrize((RedPacketViewHolder) holder, (ArtPkBoxPrizeMsg) entity, isEnable);
                break;
            case 30:
                bindVoteResult((WhiteSysMsgHolder) holder, (ArtPkEndRealSingVoteMsg) entity, isEnable);
                break;
            case 32:
                if (entity instanceof AlbumSalesMsg) {
                    bindAlbumSalesMsg((AlbumMsgHolder) holder, (AlbumSalesMsg) entity, isEnable);
                }
                break;
            case 33:
                bindStarDiamondMsg((StarDiamondHolder) holder, (StarDiamondMsg) entity, isEnable);
                break;
            case 34:
                bindGuildPkMvpMsg((GuideMsgHolder) holder, (GuildPkMvpMsg) entity, isEnable);
                break;
            case 35:
                bindGuildPkResultMsg((GuildPkResultHolder) holder, (GuildPkResultMsg) entity, isEnable);
                break;
            case 36:
                bindGetOnHourListMsg((RedPacketViewHolder) holder, (GetOnHourListMsg) entity, isEnable);
                break;
            case 37:
                bindRushHourListMsg((RedPacketViewHolder) holder, (RushHourListMsg) entity, isEnable);
                break;
            case 38: {
                // Holder-side bind methods take only the large-text flag, not night mode. The
                // adapter's text theme is therefore applied here, after the content is set.
                BaseMsgViewHolder guardRankHolder = (BaseMsgViewHolder) holder;
                guardRankHolder.bind((GuardRankMsg) entity, isEnable);
                applyTextTheme(guardRankHolder.contentView);
                break;
            }
            case 39:
                bindCommentMessage((RedPacketViewHolder) holder, (CommentSongMsg) entity, isEnable);
                break;

            case 40:
                bindProgramInfo((ProgramInfoHolder) holder, (ProgramInfoMsg) entity, isEnable);
                break;

            case 41: {
                // Three text views of this holder follow the adapter's text theme, not only the
                // content line.
                SingRankHolder singRankHolder = (SingRankHolder) holder;
                singRankHolder.bind((SingRankMsg) entity, isEnable);
                applyTextTheme(singRankHolder.contentView);
                applyTextTheme(singRankHolder.nameText);
                applyTextTheme(singRankHolder.statusText);
                break;
            }
            case 42: {
                final WannaListenHolder wannaListenHolder = (WannaListenHolder) holder;
                wannaListenHolder.bind(this, (WannaListenMsg) entity, isEnable);
                applyTextTheme(wannaListenHolder.contentView);
                break;
            }
            case 43: {
                BeanFanLevelUpViewHolder beanFanHolder = (BeanFanLevelUpViewHolder) holder;
                beanFanHolder.bind((BeanFanLevelUpMessage) entity, isEnable);
                applyTextTheme(beanFanHolder.contentView);
                break;
            }
            // Cases 50, 53, 86, 99 and 101 bind only when the entity matches. A mismatch leaves
            // the themed but empty row.
            case 50:
                if (entity instanceof AllNetGIftChatMsg) {
                    SystemMsgViewHolder systemHolder = (SystemMsgViewHolder) holder;
                    systemHolder.bindMessage((AllNetGIftChatMsg) entity);
                    applyTextTheme(systemHolder.contentView);
                }
                break;
            case 53:
                if (entity instanceof MonsterSocketMsg) {
                    ((MonsterTowerHolder) holder).bind((MonsterSocketMsg) entity, entityCache);
                }
                break;
            // Shares BubbleMsgHolder with cases 0, 108 and 125, but each case uses a different
            // binder.
            case 69:
                bindSongVote((BubbleMsgHolder) holder, (SongVoteMsg) entity, isEnable);
                break;
            // Types 70 and 71 share one plain-text path. The wealth-god entity class picks which
            // content field is read.
            case 70:
            case 71: {
                // Stays empty when the entity is none of the three wealth-god classes. The row is
                // still bound, with empty text.
                String content = "";
                if (entity instanceof WealthGodEnterMsg) {
                    content = ((WealthGodEnterMsg) entity).content.content;
                } else if (entity instanceof WealthGodSendCoinNoticeMsg) {
                    content = ((WealthGodSendCoinNoticeMsg) entity).content.content;
                } else if (entity instanceof WealthGodVieCoinSuccessMsg) {
                    content = ((WealthGodVieCoinSuccessMsg) entity).content.content;
                }
                bindPlainText(((RedPacketViewHolder) holder), content, isEnable);
                break;
            }
            case 77: {
                HoursTopRankViewHolder hoursTopRankHolder = (HoursTopRankViewHolder) holder;
                hoursTopRankHolder.bind((HoursTopRankMsg) entity, isEnable);
                applyTextTheme(hoursTopRankHolder.contentView);
                applyTextTheme(hoursTopRankHolder.nicknameView);
                break;
            }
            case 78:
                bindTopicNotice(((RedPacketViewHolder) holder), (TopicNoticeMsg) entity, isEnable);
                break;
            case 79: {
                bindStarCardGame(((ChatSystemHolder) holder), (StarCardGameMsg) entity, isEnable);
                break;
            }
            case 80: {
                if (entity instanceof CollectSongMsg) {
                    // A null content skips binding entirely, so the row keeps whatever the
                    // recycled view last showed.
                    CollectSongMsg.Content content = ((CollectSongMsg) entity).content;
                    if (content != null) {
                        String msg;
                        StringBuilder sb = new StringBuilder();
                        // Truncation writes back into the entity, so later binds see the shortened
                        // name. A second pass is a no-op: an 11-char name becomes its first 10
                        // chars plus "..." (13 chars), and truncating that again gives the same
                        // string.
                        if (content.songName != null && content.songName.length() > 10) {
                            content.songName = content.songName.substring(0, 10) + "...";
                        }
                        // Status 2 uses the wording that includes the singer name. Every other
                        // status, including unknown values, uses the shorter wording without it.
                        if (content.status == 2) {
                            // StringBuilder appends a null name as the text "null".
                            sb.append(content.userName);
                            sb.append(" 已预约下载 ");
                            sb.append(content.singerName);
                            sb.append(" 演唱的 《");
                            sb.append(content.songName);
                            sb.append("》");
                        } else {
                            sb.append(content.userName);
                            sb.append(" 收藏了 《");
                            sb.append(content.songName);
                            sb.append("》");
                        }
                        msg = sb.toString();
                        ((ChatContentHolder) holder).bindContent(this, msg, isEnable);
                        applyTextTheme(((ChatContentHolder) holder).contentView);
                    }
                }
                break;
            }
            case 82:
                bindRedPacketMsg(((RedPacketViewHolder) holder), (FansPackageChatEntity) entity, isEnable);
                break;
            case 83:   //战队红包
                bindTeamPacketMsg(((RedPacketViewHolder) holder), (TeamPacketOpenMsg) entity, isEnable);
                break;
            case 84:
                bindComplainMessage(((RedPacketViewHolder) holder), (MobileChatComplainMsg) entity, isEnable);
                break;
            case 86:
                if (entity instanceof OrderSongMsg) {
                    OrderSongHolder orderSongHolder = (OrderSongHolder) holder;
                    orderSongHolder.bind((OrderSongMsg) entity, isEnable);
                    applyTextTheme(orderSongHolder.contentView);
                }
                break;
            case 87: { //互动礼物
                bindInteractiveGift(((RedPacketViewHolder) holder), (InteractiveGiftMsg) entity, isEnable);
                break;
            }
            case 88:
                if (entity instanceof SongPriceModifiedMsg) {
                    bindPlainText((RedPacketViewHolder) holder, ((SongPriceModifiedMsg) entity).getContentMessage(), isEnable);
                }
                break;
            case 89:
                // Both the entity and the holder are checked, so a mismatched recycled holder is
                // left untouched, not cast.
                if (entity instanceof SprintPkSocketEntity) {
                    if (holder instanceof SprintPkHolder) {
                        SprintPkHolder sprintPkHolder = (SprintPkHolder) holder;
                        sprintPkHolder.bind((SprintPkSocketEntity) entity);
                        applyTextTheme(sprintPkHolder.contentView);
                    }
                }
                break;
            case 90:
                if (entity instanceof SprintPkGiftGuideMsg) {
                    if (holder instanceof SprintPkGuideHolder) {
                        SprintPkGuideHolder sprintPkGuideHolder = (SprintPkGuideHolder) holder;
                        sprintPkGuideHolder.bind((SprintPkGiftGuideMsg) entity);
                        applyTextTheme(sprintPkGuideHolder.contentView);
                    }
                }
                break;
            case 91:
                showKoiGiftWinMsg((RedPacketViewHolder) holder, (KoiGiftWinMsg) entity, isEnable);
                break;
            case 93:
                bindConnectMic((RedPacketViewHolder) holder, (ConnectMicMsg) entity);
                break;
            case 94:
                bindCommonMsg((RedPacketViewHolder) holder, (CommonChatContentMsg) entity);
                break;
            case 95:
                showShooterCriticalMsg((RedPacketViewHolder) holder, (ShooterCriticalBuffMsg) entity, isEnable);
                break;
            case 97:
                // This holder themes itself from nightMode instead of via applyTextTheme.
                if (entity instanceof CeremonyPKGiftGuideMsg && holder instanceof CeremonyPkGiftGuideViewHolder) {
                    ((CeremonyPkGiftGuideViewHolder) holder).bind((CeremonyPKGiftGuideMsg) entity, nightMode);
                }
                break;
            case 98:
                showFarmLuckyMsg((RedPacketViewHolder) holder, (FarmLuckyMsg) entity, isEnable);
                break;
            case 99:
                if (entity instanceof KucySparkInfoMsg) {
                    bindKucySpark((SimpleTextHolder) holder, ((KucySparkInfoMsg) entity));
                }
                break;
            case 100:
                if (entity instanceof LikeStarMsg && holder instanceof RedPacketViewHolder) {
                    bindLikeStar((RedPacketViewHolder) holder, (LikeStarMsg) entity);
                }
                break;
            case 101:
                if (entity instanceof ChanceGiftSocketMsg) {
                    ChanceGiftViewHolder chanceGiftHolder = (ChanceGiftViewHolder) holder;
                    chanceGiftHolder.bindGift(nightMode, (ChanceGiftSocketMsg) entity, entityCache);
                    applyTextTheme(chanceGiftHolder.contentView);
                }
                break;
            case 102:
                if (entity instanceof GameVideoSystemMsg) {
                    bindGameVideoTitle((RedPacketViewHolder) holder, (GameVideoSystemMsg) entity);
                }
                break;
            case 103:
                if (entity instanceof FloatBottleEnterEntity) {
                    bindFloatBottle((RedPacketViewHolder) holder, (FloatBottleEnterEntity) entity, isEnable);
                }
                break;
            case 104:
                bindSendGift((SystemMessageViewHolder) holder, (MobileSendGiftChatMsg) entity, isEnable);
                break;
            case 105: {
                showAutoGuessMsg((RedPacketViewHolder) holder, (AutoGuessChatMsg) entity, isEnable);
                break;
            }
            case 106:{
                if (holder instanceof MpGameProgressHolder) {
                    if (entity instanceof MPGameProgressChatMsg) {
                        bindMPGameProgress((MpGameProgressHolder) holder, (MPGameProgressChatMsg) entity);
                    }
                }
                break;
            }
            case 107:{
                if (holder instanceof MpGameProgressHolder) {
                    if (entity instanceof InviteStarOpenZombieKillerMPChatMsg) {
                        bindInviteStarZombie((MpGameProgressHolder) holder, (InviteStarOpenZombieKillerMPChatMsg) entity);
                    }
                }
                break;
            }
            // Same entity class and holder as case 0, bound through bindChatMsg instead of
            // bindMessage2. The view type alone decides which one.
            case 108:
                bindMessage((BubbleMsgHolder) holder, (MobileChatMsg) entity, isEnable);
                break;
            // Types 120 and 121 both carry KucyMarinesOpenMsg. 120 draws it in a
            // BaseChatViewHolder and 121 in a RedPacketViewHolder.
            case 120: {
                if (entity instanceof KucyMarinesOpenMsg) {
                    ((BaseChatViewHolder) holder).bindMarinesOpen(((KucyMarinesOpenMsg) entity));
                }
                break;
            }
            case 121: {
                if (entity instanceof KucyMarinesOpenMsg) {
                    bindMarinesOpen((RedPacketViewHolder) holder, (KucyMarinesOpenMsg) entity);
                }
                break;
            }
            case 122: {
                if (entity instanceof SelfPortraitMsg && holder instanceof SelfPortraitHolder) {
                    bindSelfPortrait((SelfPortraitHolder) holder, (SelfPortraitMsg) entity, isEnable);
                }
                break;
            }
            case 123: {
                if (entity instanceof KuCardChatReceiveMsg) {
                    ((KuCardChatViewHolder) holder).bindData(((KuCardChatReceiveMsg) entity));
                }
                break;
            }
            case 124: {
                ((GameRaceNotifyViewHolder) holder).bind(((GameRaceNotifyChatMsg) entity), nightMode, isEnable);
                break;
            }
            case 125: {
                bindExternalMsg((BubbleMsgHolder) holder, (ExternalSocketMsg) entity, isEnable);
                break;
            }
            case 126: {
                bindExternalGift((SystemMessageViewHolder) holder, (ExternalGiftMsg) entity, isEnable);
                break;
            }
            case 131: {
                if (entity instanceof JadeUserReqIdentifyPushData && holder instanceof SystemMessageHolder4) {
                    bindIdentifyMsg((SystemMessageHolder4) holder, (JadeUserReqIdentifyPushData) entity, isEnable);
                }
                break;
            }
            case 132: {
                if (entity instanceof JadePreciousItemNotificationPushData && holder instanceof SystemMessageHolder3) {
                    bindPreciousMsg((SystemMessageHolder3) holder, (JadePreciousItemNotificationPushData) entity, isEnable);
                }
                break;
            }
            case 133: {
                // Any exception thrown while binding is swallowed. The row keeps its theme and
                // whatever content was set before the failure, and the list keeps scrolling.
                if (entity instanceof InteractBigPrizePushData && holder instanceof SystemMessageHolder) {
                    try {
                        bindBigRewardMsg((SystemMessageHolder) holder, (InteractBigPrizePushData) entity, isEnable);
                    } catch (Exception e) {
                        // Returning here skips nothing else, because the switch is the last step
                        // of this method.
                        return;
                    }
                }
                break;
            }
            case 134: {
                if (entity instanceof InteractNormalPrizePushData && holder instanceof SystemMessageHolder2) {
                    try {
                        bindNormalRewardMsg((SystemMessageHolder2) holder, (InteractNormalPrizePushData) entity, isEnable);
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 135: {
                if (entity instanceof DrumGameStatusMsg && holder instanceof DrumStatusViewHolder) {
                    ((DrumStatusViewHolder) holder).bindData(((DrumGameStatusMsg) entity),entityCache);
                }
                break;
            }

            case 136: {
                if (entity instanceof FlowFissionMsg) {
                    bindFlowFission((RedPacketViewHolder) holder, (FlowFissionMsg) entity);
                }
                break;
            }
            case 140: {
                if (entity instanceof GroupChatInviteEntity) {
                    ((GroupChatInviteViewHolder) holder)
                            .bind((GroupChatInviteEntity) entity);
                }
                break;
            }
            case 141:{
                if (holder instanceof LittleStarHolder) {
                    if (entity instanceof LittleStarPublicEntity) {
                        ((LittleStarHolder) holder).bindStar(((LittleStarPublicEntity) entity),nightMode);
                    }
                }
                break;
            }
            case 142:{

                  if (entity instanceof GalleryGiftObtainEntity) {
                      bindGiftMsg((GalleryGiftHolder) holder, (GalleryGiftObtainEntity) entity, isEnable);
                  }
                break;
            }
            case 143: {
                if (holder instanceof LocalGameChatViewHolder) {
                    if (entity instanceof LocalGameChatMessage) {
                        ((LocalGameChatViewHolder) holder).bind((LocalGameChatMessage) entity, nightMode);
                    }
                }
                break;
            }
            case 144:{
                // Types 144 and 145 share TravelAssignspotMsg. 144 shows it as a red-packet line
                // and 145 in a TravelSuspendViewHolder.
                if (entity instanceof TravelAssignspotMsg && holder instanceof RedPacketViewHolder){
                    bindTravelGiftMessage((RedPacketViewHolder)holder,(TravelAssignspotMsg) entity,isEnable);
                }
                break;
            }
            case 145:{
                if (entity instanceof TravelAssignspotMsg && holder instanceof TravelSuspendViewHolder){
                    ((TravelSuspendViewHolder)holder).bind((TravelAssignspotMsg) entity);
                }
                break;
            }
            case 146:{
                // A new listener is created on each bind. It reads actionListener and clickState
                // when clicked, not when bound.
                if (entity instanceof AccomAchieveMsg) {
                    PlateClickListener plateListener = new PlateClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without an ActionListener a click does nothing and clickState is not
                            // touched.
                            if (actionListener != null) {
                                // a second click while the first is still pending cancels it
                                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                                    // Clears every pending callback and message on the adapter
                                    // handler, not just the pending plate open.
                                    getHandler().removeCallbacksAndMessages(null);
                                    refreshLargeText();
                                }else{
                                    // Marks an open as pending so that a quick second click can
                                    // cancel it.
                                    clickState = 1;
                                    // The 350 ms delay is longer than the 300 ms throttle window,
                                    // so a second click within that window arrives while the open
                                    // is still pending.
                                    getHandler().postDelayed(() -> openFansPlate(), 350L);
                                }
                            }
                        }

                        private void openFansPlate() {
                            // Reset before notifying, so a click handled during onAction starts
                            // again from idle.
                            clickState = 0;
                            actionListener.onAction("FANS_PLATE");
                        }
                    };
                    ((AccomAchieveViewHolder) holder).bindData((AccomAchieveMsg) entity, plateListener);
                }
                break;
            }
        }

    }

    public interface ChatListCallback {
        void onCallback();
    }

    /**
     * Hooks for entity-level events. canHandleEntity lets the receiver claim an entity.
     */
    public interface EntityEventListener {
        void onExternalMsg(ExternalSocketMsg msg);

        void onEntityClick(MobileSocketEntity entity);

        void onEntityLongClick(MobileSocketEntity entity);

        void onEntityShow(MobileSocketEntity entity);

        boolean canHandleEntity(MobileSocketEntity entity);
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {
        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Layout params can be null before the view is attached to a parent. In that case the
            // margins are left as inflated.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class RedPacketViewHolder extends BaseMsgHolder {
        View topView;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            // The black shadow is only applied in day mode. TextStyleHelper runs last, so it can
            // override the colors set here.
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setShadowLayer(1.0f, 0, 1.0f, contentView.getResources().getColor(R.color.fa_black));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyTheme(nightMode, contentView);
        }
    }

    /**
     * Has no applyTheme override, so theming falls to BaseMsgHolder.
     */
    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }

    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        public BubbleMsgHolder(View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // Clickable spans in the text, such as the external nickname and the rich level icon,
            // only react to taps when the TextView has a movement method. The long press touch
            // listener is attached to the same view.
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    public static class SimpleTextHolder extends BaseMsgHolder {
        protected TextView contentView16;

        public SimpleTextHolder(View itemView) {
            super(itemView);
            contentView16 = itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    private void bindSelfPortrait(SelfPortraitHolder holder, SelfPortraitMsg msg, boolean pcTheme) {
        if (holder == null || msg == null) {
            return;
        }
        holder.bind(msg,
                mapGiftLevel(14, pcTheme),
                mapGiftLevel(11, pcTheme), pcTheme ? 70.0F : 55.0F, pcTheme);
        applyTextTheme(holder.contentView);
    }

    private void bindGameVideoTitle(RedPacketViewHolder holder, GameVideoSystemMsg entity) {
        if (holder == null || entity == null || entity.content == null || TextUtils.isEmpty(entity.content.getTitle())) {
            return;
        }
        // The title is shown only for the current star. Otherwise the recycled view keeps its
        // previous text.
        if (entity.content.getStarKid() == MobileLiveStaticCache.getStarKugouId()) {
            holder.contentView.setText(entity.content.getTitle());
        }
    }

    private void bindLikeStar(RedPacketViewHolder holder, LikeStarMsg entity) {
        if (holder == null || entity == null || entity.getLikeStarContent() == null) {
            return;
        }
        LikeStarMsg.LikeStarContent content = entity.getLikeStarContent();
        SpannableStringBuilder ssb = holder.textBuilder;
        // The holder's builder is reused across binds, so text and spans from the previous message
        // are cleared first.
        ssb.clear();
        ssb.clearSpans();
        ssb.append(content.getNickName()).append(" ").append("为主播点赞");
        holder.contentView.setText(ssb);
        applyTextTheme(holder.contentView);
        // A transparent highlight keeps a tap on the text from tinting it.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }

    private void bindMarinesOpen(RedPacketViewHolder holder, KucyMarinesOpenMsg entity) {
        if (holder == null || entity == null || entity.content == null) {
            return;
        }
        KucyMarinesOpenMsg.Content content = entity.content;
        // Both nicknames are required; if either is empty the view is left as the last bind left
        // it.
        if (TextUtils.isEmpty(content.starNickName) || TextUtils.isEmpty(content.userNickName)) {
            return;
        }
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();
        builder.append((content.userNickName + (content.renewals ? "续费了" : "开通了") + content.starTeamLevelName + "，恭喜成功登陆+" + content.starNickName + "方舟号")).append(" ");
        holder.contentView.setText(builder);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }

    private void bindFlowFission(RedPacketViewHolder holder, FlowFissionMsg entity) {
        if (holder == null || entity == null || entity.content == null || TextUtils.isEmpty(entity.content.content)) {
            return;
        }
        // Only type 1 is shown; other types leave the view untouched.
        if (entity.content.type != 1) {
            return;
        }
        holder.contentView.setText(entity.content.content);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }

    public void bindKucySpark(SimpleTextHolder holder, KucySparkInfoMsg entity) {
        if (entity == null || entity.content == null || holder == null) {
            return;
        }

        // Visibility is set on both branches because holders are recycled and an earlier empty
        // message may have hidden this item.
        if (!TextUtils.isEmpty(entity.content.msg)) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.contentView16.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            holder.contentView16.setText(entity.content.msg);
            int color = Color.parseColor("#CCEEEE");
            holder.contentView16.setTextColor(color);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

    }

    private void bindConnectMic(RedPacketViewHolder holder, ConnectMicMsg data) {
        if (holder == null || data == null) {
            return;
        }
        holder.contentView.setText(data.getMessageContent());
    }

    private void bindInteractiveGift(RedPacketViewHolder holder, InteractiveGiftMsg entity, boolean pcTheme) {
        if (holder == null || entity == null || entity.content == null) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        holder.contentView.setText(StringUtils2.toDisplayText(entity.content.chat));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils2.toDisplayText(entity.content.chat));
        holder.contentView.setText(ssb);
        applyTextTheme(holder.contentView);
    }

    private void bindStarCardGame(ChatSystemHolder holder, StarCardGameMsg data, boolean pcTheme) {
        if (data == null || data.content == null || holder == null) {
            return;
        }

        // The holder's builder is reused, so its spans and text are cleared before this message is
        // built.
        SpannableStringBuilder builder = holder.text;

        builder.clearSpans();
        builder.clear();

        // Failures while building the rich text are only logged, so the text view still gets
        // whatever the builder holds at that point.
        try {
            int size = 14;
            size = mapGiftLevel(size, pcTheme);
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));

            String chatString = data.content.msg;

            if (chatString.contains("[img]")) {
                String[] sp = chatString.split("\\[img\\]");
                appendRichText(context, builder, holder.contentView, sp, data.content.imgList, size);
            } else {
                builder.append(chatString);
                builder.append(" ");
                builder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, size));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.contentView.setText(builder);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.listener == null) {
                    return;
                }
                // A second click that the throttle rejects while a first one is pending counts as
                // a double tap: it drops every queued callback on the handler, including the
                // delayed card click, and refreshes the large text instead.
                if (!ClickThrottle.isClickAllowed() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                    return;
                } else {
                    // A first click only opens a 350 ms window; the card click is delivered after
                    // that delay, and clickState resets to 0 only when that runnable runs.
                    clickState = 1;
                    getHandler().postDelayed(()->{
                        clickState = 0;
                        holder.listener.onStarCardGameMsgClick(data);
                    }, 350L);
                }
            }
        });
        // The show statistic is sent only when something was built, with 2 for CARD_RARE, 1 for
        // ANCHOR_CARD_BATTLE and 4 for GAME_BOX. Other action ids send nothing.
        if (!TextUtils.isEmpty(builder)) {
            switch (data.content.actionId) {
                case "CARD_RARE":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "2");
                    break;
                case "ANCHOR_CARD_BATTLE":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "1");
                    break;
                case "GAME_BOX":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "4");
                    break;
            }
        }
        applyTextTheme(holder.contentView);
    }

    /**
     * Splits on "[img]" produce the text segments; the image at imgList[i] goes between segment i
     * and i+1, and the last segment is followed by the blue row icon. imgList must hold at least
     * sp.length - 1 entries. Example: "a[img]b" gives ["a","b"], so imgList[0] sits between "a"
     * and "b". String.split drops trailing empties, so "a[img]" gives ["a"] and no image is drawn.
     */
    private void appendRichText(Context context, SpannableStringBuilder sb, TextView textView, String[] sp, String[] imgList, int textSize) {
        for (int counter = 0; counter < sp.length; counter++) {
            sb.append(sp[counter]);

            // The last segment ends the loop here, so imgList is never read past sp.length - 2.
            if (counter == sp.length - 1) {
                sb.append(" ");
                sb.append(BitmapSpanHelper.createIconSpan(this.context, R.drawable.fa_sysmsg_row_icon_blue, textSize));
                break;
            }

            String imgUrl = imgList[counter];

            // A null URL falls back to the default gift icon, padded with a space on each side
            // like the network image.
            if (imgUrl == null) {
                sb.append(" ");
                sb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, textSize));
                sb.append(" ");
            } else {
                sb.append(" ");
                Drawable drawable = new com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EmojiDrawableHelper().loadDrawable(context, textView, imgUrl);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                // The ImageSpan covers only this single placeholder space (the last char), so the
                // image takes one character and the spaces around it stay plain.
                sb.append(" ");
                sb.setSpan(span, sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(" ");

            }

        }

    }

    private void bindPlainText(RedPacketViewHolder holder, String text, boolean pcTheme) {
        if (holder == null || TextUtils.isEmpty(text)) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        holder.contentView.setText(text);
        applyTextTheme(holder.contentView);
    }

    /**
     * 绑定PK结算消息
     */
    private void bindArtPkEnd(SysMsgHolder2 holder, ArtPkEndMsg msg, boolean pcTheme) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        SpannableStringBuilder ssb = holder.builder;
        ssb.clear();
        boolean win = false;
        // A result of 101 makes win follow master, 102 makes it the inverse of master, and any
        // other value counts as not a win.
        if (msg.content.result == 101) {
            win = msg.content.master;
        } else if (msg.content.result == 102) {
            win = !msg.content.master;
        }

        // The no-link PK end shows a short result. matchType 3 changes only the wording of the
        // loss line.
        if ("NO_LINKS_PK_END".equals(msg.content.actionId)) {
            if (win) {
                ssb.append("恭喜您获得本场胜利！");
            } else {
                if (msg.content.matchType == 3) {
                    ssb.append("本场比赛失败");
                } else {
                    ssb.append("本场PK失败");
                }
            }
        } else {
            ssb.append("本场比赛").append(" ")
                    .append(SessionState.getNickName()).append(" ")
                    .append(win ? "胜利，" : "失败，对方").append("首席粉丝为").append(" ")
                    .append(msg.content.chiefFansNickName).append(" ").append("，拥有选择惩罚方式的特权");
        }
        holder.contentView.setText(ssb);
        applyTextTheme(holder.contentView);
    }


    private void bindBoxNotice(RedPacketViewHolder holder, ArtPkBoxNoticeMsg msg, boolean pcTheme) {
        if (holder == null || msg == null || msg.content == null || TextUtils.isEmpty(msg.content.notice)) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        holder.contentView.setText(msg.content.notice);
        applyTextTheme(holder.contentView);
    }

    /**
     * 绑定开宝箱消息
     */
    public void bindBoxPrize(RedPacketViewHolder holder, ArtPkBoxPrizeMsg msg, boolean pcTheme) {
        try {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // With no content the text view keeps whatever an earlier bind left on it.
            if (msg.content != null) {
                ArtPkBoxPrizeMsg.Content content = msg.content;
                String boxName = content.boxName;
                // A missing box name falls back by boxId: 1 is the small box, 2 the big one,
                // anything else the generic name.
                if (TextUtils.isEmpty(boxName)) {
                    if (msg.content.boxId == 1) {
                        boxName = "小宝箱";
                    } else if (msg.content.boxId == 2) {
                        boxName = "大宝箱";
                    } else {
                        boxName = "宝箱";
                    }
                }
                ssb.append("恭喜 " + content.nickName);
                ssb.append("从");
                ssb.append(boxName).append("中获得");
                // When gifts are present the text is not set here; the builder goes to
                // loadGiftIcon starting at the first gift.
                if (content.giftList != null && !content.giftList.isEmpty()) {
                    loadGiftIcon(holder.contentView, ssb, content.giftList, 0);
                } else {
                    holder.contentView.setText(ssb);
                }
            }
            applyTextTheme(holder.contentView);

        } catch (Exception e) {
            return;
        }


    }

    private void loadGiftIcon(TextView textView, SpannableStringBuilder ssb, List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> giftList, int pos) {
        // pos must be a valid index into giftList.
        ImageLoader.with2(context).buildRequest(giftList.get(pos).giftIcon).addListener(new PrizeIconCallback(textView, ssb, giftList, pos)).load();
    }

    /**
     * 绑定PK话题消息
     */
    private void bindPkTopic(GiftChatHolder holder, PkStartTopicMsg msg, boolean pcTheme) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        SpannableStringBuilder ssb = holder.text;
        ssb.clear();
        ssb.append("PK");
        ssb.append(msg.content.topicName);
        holder.contentView.setText(ssb);
        applyTextTheme(holder.contentView);
    }

    /**
     * 绑定PK开始消息
     */
    private void bindPkStart(RedPacketViewHolder holder, MobileSocketEntity msg, boolean pcTheme) {
        if (holder == null || msg == null) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        if (msg instanceof NoLinksPkStartMsg) {
            NoLinksPkStartMsg start = (NoLinksPkStartMsg) msg;
            if (start.content == null) {
                return;
            }
            if (start.content.matchType == 3) {
                holder.contentView.setText("您已开启PK排位赛");
            } else {
                holder.contentView.setText("您已开启PK");
            }
        } else {
            PkStartMsg start = (PkStartMsg) msg;
            if (start.content == null) {
                return;
            }

            // matchType 4 shows the team-battle text only while the clan PK switch is on;
            // otherwise it reads as a talent PK.
            if (start.content.matchType == 4 && FAConstant.isClanPkOpen()) {
                holder.contentView.setText("团战进行中");
            } else {
                holder.contentView.setText("才艺PK进行中");
            }

        }
        applyTextTheme(holder.contentView);
    }

    private void bindVoteResult(WhiteSysMsgHolder holder, ArtPkEndRealSingVoteMsg message, boolean pcTheme) {
        if (message == null || message.content == null || holder == null) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        SpannableStringBuilder ssb = holder.builder;
        ssb.clear();
        // mine is isMain XOR master. Example: isMain true and master false give mine true, so the
        // competitor tips and the blue background are used. Both false give mine false, so the
        // master tips and red are used.
        boolean mine = message.content.isMain ? !message.content.master : message.content.master;
        if (!mine) {
            ssb.append(message.content.masterTips);
            holder.topView.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_red_bg);
        } else {
            ssb.append(message.content.competitorTips);
            holder.topView.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_blue_bg);
        }
        holder.contentView.setText(ssb);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindPkAction(LiveRoomSysHolder holder, MobilePKActionMsg msg, boolean darkRoom) {

        if(msg == null || msg.content == null || holder == null){
            return;
        }

        // premium sizes the inline icons. It is the same value passed to setTextSize, so icons
        // match the text height.
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        SpannableStringBuilder text = holder.text;
        // Each holder reuses one builder. Clearing spans and text first keeps icons, colors and
        // click spans from the previous bound message out of this one.
        text.clearSpans();
        text.clear();

        MobilePKActionMsg.Content content = msg.content;

        // scrollTimer carries the sender and clickTimer the star. Their getNameText() output is
        // spliced into the message below.
        holder.scrollTimer.setUser(content.userId, content.nickName);
        holder.scrollTimer.setNameColor(context.getResources().getColor(R.color.fa_white));


        holder.clickTimer.setUser(content.starKugouId, content.starNickName);
        holder.clickTimer.setNameColor(context.getResources().getColor(R.color.fa_white));


        // addVotesType 1 is the charge vote notice. Only this branch installs a click listener on
        // contentView.
        if (content.addVotesType == 1) {
            text.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_chat_guide_gift, premium));
            text.append(" ");
            text.append("主播");
            text.append(" ");
            text.append(holder.clickTimer.getNameText());
            text.append(" ");
            text.append("蓄力加票");
            text.append(" ");
            text.append(String.format("%s票", content.votes));
            text.append(" ");

            text.append("了解蓄力加票规则>>");

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                private void openRules() {
                    clickState = 0;
                    ApplicationController.openWebPage(context, FAConstant.getRuleDetailsUrl());
                }

                @Override
                public void onClick(View v) {
                    if(context == null){
                        return;
                    }

                    // A second tap before the delayed action runs is handled as a double tap
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> openRules(), 350L);
                        return;
                    }

                    // removeCallbacksAndMessages(null) drops every pending callback and message on
                    // this handler, not only the one posted by this listener.
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            });
        } else {
            String giftUrl = ImageUrlUtils.getImageUrl(context, content.image);

            text.append(holder.scrollTimer.getNameText());
            text.append(" ");
            text.append("送给");
            text.append(" ");
            text.append(holder.clickTimer.getNameText());
            text.append(" ").append(msg.content.giftName).append(" ");
            text.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, premium));
            text.append(" ");
            text.append("X").append(String.valueOf(content.giftNum));
            text.append("，价值");
            text.append(String.valueOf(content.coin));
            text.append("星币");

            // Until the gift image arrives, the text shows the fa_gift_default placeholder.
            // setGiftText then rebuilds holder.text from scratch, so it must repeat every piece
            // appended above in the same order.
            ImageLoader.with2(context).buildRequest(giftUrl).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    showBitmap(bitmap);
                }

                public void showBitmap(Bitmap bitmap) {
                    setGiftText(bitmap);
                }

                @Override
                public void onError(boolean isFail) {
                    super.onError(isFail);
                    // Only a non-fail error rewrites the text, dropping the icon. When isFail is
                    // true, the placeholder text set earlier stays.
                    if (!isFail) {
                        setGiftText(null);
                    }
                }

                private void setGiftText(Bitmap gift) {
                    SpannableStringBuilder bui = holder.text;
                    bui.clear();
                    bui.append(holder.scrollTimer.getNameText());
                    bui.append(" ");
                    bui.append("送给");
                    bui.append(" ");
                    bui.append(holder.clickTimer.getNameText());
                    if (gift != null) {
                        bui.append(" ").append(content.giftName).append(" ");
                        bui.append(BitmapSpanHelper.createIconSpan(context, new BitmapDrawable(context.getResources(), gift), premium)).append(" ");
                    } else {
                        bui.append(" ").append(content.giftName).append(" ");
                    }
                    bui.append("X").append(String.valueOf(content.giftNum));
                    bui.append("，价值");
                    bui.append(String.valueOf(content.coin));
                    bui.append("星币");
                    holder.contentView.setText(bui);
                    holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
                }
            }).load();
        }

        holder.contentView.setText(text);
        // A transparent highlight hides the background Android draws behind a pressed clickable
        // span.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        // master picks the red bubble and everyone else the blue one.
        if (content.master) {
            holder.topBg.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_red_bg);
        } else {
            holder.topBg.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_blue_bg);
        }

        applyTextTheme(holder.contentView);
    }

    private void bindSystemMsg(RedPacketViewHolder holder, MobileSystemMsg msg, boolean darkRoom) {
        // Empty content returns without touching the view.
        if (holder == null || msg == null || TextUtils.isEmpty(msg.content)) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));
        String text = "";
        // cmd 99 marks a room announcement and gets the "房间公告：" prefix. Any other cmd shows the
        // content unchanged.
        if (msg.cmd == 99) {
            text = "房间公告：" + msg.content;
        } else {
            text = msg.content.toString();
        }
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindBusinessVote(RedPacketViewHolder holder, MobileBusinessVoteMsg msg, boolean darkRoom) {

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        SpannableStringBuilder text = holder.textBuilder;
        text.clearSpans();
        text.clear();

        MobileBusinessVoteMsg.Content content = msg.content;

        text.append(content.fromNickName).append("为艺人在").append(content.actName).append("活动中投了").append(String.valueOf(content.voteNum)).append("票");
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        applyTextTheme(holder.contentView);
    }



    private void bindGiftLuck(RedPacketViewHolder holder, MobileGiftLuckMsg msg, boolean darkRoom) {
        if (holder == null || msg == null || msg.content == null)
            return;

        MobileGiftLuckMsg.Content msgContent = msg.content;

        renderGiftLuck(holder, msg, darkRoom);
    }

    private void renderGiftLuck(RedPacketViewHolder holder, MobileGiftLuckMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        SpannableStringBuilder text = holder.textBuilder;

        text.clearSpans();
        text.clear();

        text.append("恭喜").append(" ");

        MobileGiftLuckMsg.Content msgContent = msg.content;
        // "恭喜 " is already in the builder when this returns. The view is not updated, only a debug
        // line is logged.
        if (msgContent == null || TextUtils.isEmpty(msgContent.nickname)) {
            AppLogger.d("SETGIFTLUCK", "setGiftLuck", msg == null ? "message为空" : msg.toString());
            return;
        }

        text.append(msgContent.nickname).append(" ");

        String content = "从送出的幸运礼物" + msgContent.giftname + "里总共获得"
                + msgContent.giftnum + "个" + msgContent.giftname;

        // The rich level icon appears only above level 2 and while isLiveFeatureEnabled() is
        // false. Its height is premium converted from sp to px.
        if (msgContent.richlevel > 2 && (!MobileLiveStaticCache.isLiveFeatureEnabled())) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    msgContent.richlevel, holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            text.append(BitmapSpanHelper.createIconSpan(drawable, (ViewerMessageAdapter.ActionClickListener) null)).append(" ");
        }

        text.append(TextEmojiHelper.parseEmoji(context, true, holder.contentView, content));
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindHappyLuck(ContentViewHolder holder, MobileHappyLuckMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null) {
            return;
        }
        if (msg.content == null) {
            return;
        }
        MobileHappyLuckMsg.Content msgContent = msg.content;
        // Building this string fails on a null content (checked above) but not on a null nickname,
        // which concatenates as text.
        String content = msgContent.nickname + "抢到" + msg.content.coin + "星币";

        holder.contentBuilder.clearSpans();
        holder.contentBuilder.clear();
        holder.contentBuilder.append("恭喜");
        // The rich level icon shows here only above level 10, stricter than the level 2 threshold
        // used for gift luck and song votes. It is also hidden while isLiveFeatureEnabled() is
        // true.
        if (msgContent.richlevel > 10 && (!MobileLiveStaticCache.isLiveFeatureEnabled())) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    msgContent.richlevel, holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            SpannableString bitmapSpan = BitmapSpanHelper.createIconSpan(drawable, (ViewerMessageAdapter.ActionClickListener) null);
            holder.contentBuilder.append(bitmapSpan);
        }

        SpannableString scontent = TextEmojiHelper.parseEmoji(context, true, holder.contentView, content);
        // The offsets come from the plain string but are applied to the result of buildEmojiText.
        // Because content starts with the nickname, the span begins at 0. For example, nickname
        // "Ann" and coin 50 give "Ann抢到50星币", with nickStart 0 and nickEnd 3.
        int nickStart = content.indexOf(msgContent.nickname);
        int nickEnd = nickStart + msgContent.nickname.length();
        if (nickStart != -1) {
            scontent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fx_mobile_live_chat_list_sender_color)),
                    nickStart, nickEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.contentBuilder.append(scontent);
        holder.contentView.setText(holder.contentBuilder);

        applyTextTheme(holder.contentView);
    }

    protected void bindSongVote(BubbleMsgHolder holder, SongVoteMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        SongVoteMsg.Content content = msg.content;
        SpannableStringBuilder text = holder.textBuilder;

        text.clearSpans();
        text.clear();

        TextPaint textPaint = holder.contentView.getPaint();

        if (content.voterRichLevel > 2 && (!MobileLiveStaticCache.isLiveFeatureEnabled())) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    content.voterRichLevel, holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            text.append(BitmapSpanHelper.createIconSpan(drawable, (ViewerMessageAdapter.ActionClickListener) null));
        }

        // The voter name uses fontSizeSmall, and the colon is part of the name span.
        text.append(buildNameSpan(msg.content.voterName + " : ", fontSizeSmall)).append(" ");
        List<SongVoteMsg.Options> noEmptyOptions = msg.content.options;
        // Options with empty content are skipped. For example, "A", "" and "B" give "我投了 《A》《B》".
        // When the list itself is empty, the view's text is not replaced.
        if (!noEmptyOptions.isEmpty()) {
            String vote = "我投了 ";
            for (int i = 0; i < noEmptyOptions.size(); i++) {
                if (TextUtils.isEmpty(noEmptyOptions.get(i).content)) {
                    continue;
                }
                vote = vote + "《" + noEmptyOptions.get(i).content + "》";
            }
            SpannableString scontent = TextEmojiHelper.parseEmoji(context, true, holder.contentView, vote);
            // The whole vote line gets the field contentColor. INCLUSIVE_INCLUSIVE extends the
            // color to text inserted at either edge.
            scontent.setSpan(new ForegroundColorSpan(contentColor), 0, scontent.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            text.append(scontent);
            holder.contentView.setText(text);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        }
        applyTextTheme(holder.contentView);
    }

    private void bindExternalMsg(BubbleMsgHolder holder, ExternalSocketMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null) {
            return;
        }

        ExternalSocketMsg.ExternalSocketMsgContent content = msg.getContent();
        if (content == null) {
            return;
        }
        SpannableStringBuilder text = holder.textBuilder;

        text.clearSpans();
        text.clear();

        TextPaint textPaint = holder.contentView.getPaint();

        // The names are crossed. contentColor holds nickColor and paints the nickname and the
        // colon. nickNameColor holds textColor and paints the message body. This local
        // contentColor also shadows the field of the same name.
        int contentColor = nickColor;
        int nickNameColor = textColor;

        // The icon needs all three conditions: the external rich level switch on,
        // isLiveFeatureEnabled() off, and a level above 2.
        if (FAConstant.isShowExternalRichLevelEnabled() && (!MobileLiveStaticCache.isLiveFeatureEnabled()) && content.getRichLevel() > 2) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    content.getRichLevel(), holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            ImageClickListener imageClickListener = new ImageClickListener() {

                private void openRichLevel() {
                    clickState = 0;
                    actionListener.onAction("RICHLEVEL");
                }

                @Override
                public void onImageClicked(View v) {
                    if (actionListener == null) {
                        return;
                    }
                    // Same 350 ms single/double tap scheme as the PK rules text. Both share
                    // clickState and the handler, so a tap here can cancel an action still pending
                    // from another item.
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> {
                            openRichLevel();
                        }, 350L);
                        return;
                    }

                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            };

            text.append(BitmapSpanHelper.createIconSpan(drawable, imageClickListener)).append(" ");
        }


        String vote = content.getText();

        text.append(shadeText(content.getNickname(), contentColor, new ClickableSpan() {
            private void openExternal(BubbleMsgHolder holder) {
                clickState = 0;
                handleExternalClick(holder);
            }

            @Override
            public void onClick(View widget) {
                // A single tap opens the external target after 350 ms. A second tap within that
                // delay cancels it and calls refreshLargeText().
                if (ClickThrottle.getFlag() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> {
                        openExternal(holder);
                    }, 350L);
                    return;
                }

                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(contentColor);
                ds.setUnderlineText(false);
            }
        }));


        SpannableString colon = new SpannableString(" : ");
        colon.setSpan(new ShadeForegroundColorSpan(contentColor, nightMode, shadeType), 0, colon.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        text.append(colon);

        // The external body is built with the emoji flag false, unlike the other message types,
        // which pass true.
        SpannableString scontent = TextEmojiHelper.parseEmoji(context, false, holder.contentView, vote);

        scontent.setSpan(new ShadeForegroundColorSpan(nickNameColor, nightMode, shadeType),0, scontent.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        // Called after the body color span is set, so link handling receives the already colored
        // text.
        bindExternalLink(scontent, holder, msg.getContent(),nickNameColor);
        text.append(scontent);
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        // Uses applyContentStyle rather than applyTextTheme, the styling path the other bind
        // methods take.
        TextStyleHelper.applyContentStyle(nightMode, holder.contentView);
    }

    /**
     * 绑定消息
     */
    private void bindMessage(final BubbleMsgHolder holder, MobileChatMsg rawMsg, boolean nightMode) {
        // One value serves both the text size in dp and the height of every icon span.
        int iconHeight = mapGiftLevel(14, nightMode);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, nightMode));
        if (holder == null || (rawMsg == null || rawMsg.content == null)) {
            return;
        }
        final MobileChatMsg.Content content = rawMsg.content;
        final SpannableStringBuilder ssb = holder.textBuilder;
        ssb.clearSpans();
        ssb.clear();
        final TextPaint p = holder.contentView.getPaint();
        ExtInfo extInfo;
        // The binary ext is preferred; the URL-encoded string is only read when no bytes came with
        // the message.
        if (rawMsg.extByteString != null) {
            extInfo = ExtInfo.fromBytes(rawMsg.extByteString);
        } else {
            extInfo = ExtInfo.fromUrlEncoded(rawMsg.ext);
        }

        // Colours start from the adapter defaults and may be overridden three times in order.
        // First, fans-team members here; then a week VIP level; then a bubble with id above 1. The
        // last one that applies wins.
        int nickColor = this.nickColor;
        int contentColor = textColor;
        if (LiveRoomStateHelper.isNormalRoom()) {
            if (extInfo != null && extInfo.getIntimacyVo() != null) {
                IntimacyVo vo = extInfo.getIntimacyVo();
                // Only in normal rooms, only for fans-team members at or above the club chat level
                // whose badge is lit. Such members get the VIP pair: itemType as nick colour and
                // contentVipColorForChat as content colour.
                if (vo.isFansTeamMember() && vo.level >= FAConstant.getFansClubChatSpLevel()) {
                    if (vo.isLightUp()) {
                        nickColor = itemType;
                        contentColor = contentVipColorForChat;
                    }
                }
            }
        }
        int weekVipLevel = extInfo != null ? extInfo.getWeekVipLevel() : 0;


        // Every sender other than the star gets a leading icon of fixed height 14, independent of
        // iconHeight.
        if (content.senderkugouid != MobileLiveStaticCache.getStarKugouId()) {
            ssb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_kg_pksroom_chat_enemy, 14)).append(" ");
        }


        // The star diamond icon takes the place of the vigour or rich level icon, so a message
        // shows at most one of the three.
        if (rawMsg.sinfo != null && StarDiamondHelper.isStarDiamond(rawMsg.sinfo.svip, rawMsg.sinfo.svipl, rawMsg.sinfo.ck)) {
            ssb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.dorvatia_rich_35, iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                @Override
                public void onImageClicked(View clickedTextView) {
                    // Tap handling shared by the clickable spans below: a first tap, or any tap
                    // ClickThrottle reports as fast, arms clickState and schedules the single-tap
                    // action 350 ms later. A second tap inside that window cancels it and calls
                    // refreshLargeText instead. For this star diamond icon the single-tap action
                    // only resets the state.
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> resetClickState(), 350);
                    } else {
                        // This drops every pending callback and message on the adapter's handler,
                        // not only the one this span posted.
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                private void resetClickState() {
                    clickState = 0;
                }
            })).append(" ");
        } else {
            if (LiveRoomInOneStaticCache.isKucyRoom()) {
                if (extInfo != null && extInfo.getVigourLevel() > 0) {
                    // In kucy rooms the icon comes from the drawable cache. When the cache returns
                    // null, neither the icon nor its trailing space is added.
                    final Drawable drawable = SkinResourceManager.getInstance(context).getDrawable(KucyModeHelper.getIconUrl(extInfo.getVigourLevel()));
                    if (drawable != null) {
                        ssb.append(BitmapSpanHelper.createIconSpan(context, drawable, iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                            @Override
                            public void onImageClicked(View clickedTextView) {
                            }
                        })).append(" ");
                    }
                }
            } else {
                // Rich levels 0 to 2 get no icon. Taps only respond when an actionListener is set,
                // and the single-tap action reports "RICHLEVEL".
                if (content.senderrichlevel > 2) {
                    ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context, content.senderrichlevel, holder.contentView, DisplayUtils.dp(context, iconHeight)), new ImageSpanClickHelper.ImageClickListener() {
                        @Override
                        public void onImageClicked(View clickedTextView) {
                            if (actionListener != null) {
                                if (ClickThrottle.getFlag() || clickState != 1) {
                                    clickState = 1;
                                    getHandler().postDelayed(() -> resetClickState(), 350);
                                } else {
                                    getHandler().removeCallbacksAndMessages(null);
                                    refreshLargeText();
                                }
                            }
                        }

                        private void resetClickState() {
                            clickState = 0;
                            actionListener.onAction("RICHLEVEL");
                        }
                    })).append(" ");
                }
            }
        }

        if (rawMsg.sinfo != null && rawMsg.sinfo.svip > 0) {

            if (!TextUtils.isEmpty(rawMsg.sinfo.skname)) {
                SpannableString sp1 = new SpannableString(rawMsg.sinfo.skname);
                StarVipSpan starVipSpan = new StarVipSpan(context, rawMsg.sinfo.skname, true, nightMode);
                starVipSpan.clickListener = new StarVipSpan.TextClickListener() {
                    @Override
                    public void onClick(View widget) {
                        if (actionListener != null) {
                            if (ClickThrottle.getFlag() || clickState != 1) {
                                clickState = 1;
                                getHandler().postDelayed(() -> resetClickState(), 350);
                            } else {
                                getHandler().removeCallbacksAndMessages(null);
                                refreshLargeText();
                            }
                        }
                    }

                    private void resetClickState() {
                        clickState = 0;
                        actionListener.onAction("STARVIP");
                    }
                };

                // The exclusive end keeps the space appended next outside the star VIP span.
                sp1.setSpan(starVipSpan, 0, sp1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(sp1).append(" ");
            } else {
                // Without a star name, the VIP icon is shown unless the star diamond icon was
                // already added above.
                if (!StarDiamondHelper.isStarDiamond(rawMsg.sinfo.svip, rawMsg.sinfo.svipl, rawMsg.sinfo.ck)) {
                    ssb.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getVipIcon(rawMsg.sinfo.svipl), iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                        @Override
                        public void onImageClicked(View clickedTextView) {
                            if (ClickThrottle.getFlag() || clickState != 1) {
                                clickState = 1;
                                getHandler().postDelayed(() -> resetClickState(), 350);
                            } else {
                                getHandler().removeCallbacksAndMessages(null);
                                refreshLargeText();
                            }
                        }

                        private void resetClickState() {
                            clickState = 0;
                            if (actionListener != null) {
                                actionListener.onAction("STARVIP");
                            }
                        }
                    })).append(" ");
                }
            }
        }

        if (LiveRoomStateHelper.isNormalRoom() && extInfo != null) {
            final IntimacyVo vo = extInfo.getIntimacyVo();
            if (vo != null && vo.isShowPlate()) {
                // Placeholder space for the fans plate. When the span is ready it is inserted at
                // this fixed index, in front of the space, and the view is set again. Everything
                // appended after this point keeps its order.
                final int replaceStart = ssb.length();
                ssb.append(" ");

                // With guard plates enabled and a positive guardLevel, the plate is drawn unlit
                // with the level taken as is. Otherwise the level is derived from the three guard
                // flags.
                boolean isUnlit = KucyModeHelper.isGuardPlateEnabled() && vo.guardLevel > 0;

                int guardLevel;
                if (isUnlit) {
                    guardLevel = vo.guardLevel;
                } else {
                    guardLevel = FansStatHelper.getGuardLevel(vo.isLittleGuard(), vo.isMonthGuard(), vo.isYearGuard());
                }

                FansPlateHelper.createRequest(holder.itemView.getContext(), vo.plateId, vo.level, guardLevel, vo.nameplate, holder.contentView).setLighted(!isUnlit).load(new FansPlateHelper.SpanCallback() {
                    @Override
                    public void onSpanReady(SpannableStringBuilder spanBuilder) {
                        // Copies spanBuilder without its last character, so an empty span builder
                        // would give an end index of -1.
                        ssb.replace(replaceStart, replaceStart, spanBuilder, 0, spanBuilder.length() - 1);
                        holder.contentView.setText(ssb);
                    }
                });
            }
        }


        // A week VIP level adds its icon and switches to the VIP colour pair. It also selects the
        // VIP background for "@" highlights and is passed to the chat text builder.
        if (extInfo != null && weekVipLevel > 0) {
            int vipIcon = RichLevelUtils.getWeekVipIcon(context, weekVipLevel);
            ssb.append(BitmapSpanHelper.createIconSpan(context, vipIcon, iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                @Override
                public void onImageClicked(View clickedTextView) {
                    if (actionListener != null) {
                        if (ClickThrottle.getFlag() || clickState != 1) {
                            clickState = 1;
                            getHandler().postDelayed(() -> resetClickState(), 350);
                        } else {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                        }
                    }
                }

                private void resetClickState() {
                    clickState = 0;
                    actionListener.onAction("VIP");
                }
            })).append(" ");
            nickColor = itemType;
            contentColor = contentVipColorForChat;
        }

        /* ***************************意外段(气泡聊天)代码******************************* */
        boolean hasBottomIcon = false;
        String bubbleBottomIconUrl = "";
        // Bubbles need a positive bubble id and the feature not disabled. The style is chosen for
        // the light theme when the room is not dark.
        if (extInfo != null && extInfo.getBubbleId() > 0 && !LiveRoomStateHelper.isFeatureDisabled()) {
            ChatBubbleEntity entity = BubbleConfigHelper.getInstance().getBubble(extInfo.getBubbleId());
            if (entity != null) {
                ChatBubbleEntity.ChatBubbleEntityStyle style = BubbleConfigHelper.findStyle(LiveRoomInOneStaticCache.isDarkTheme(), entity.styles);
                if (style != null && !TextUtils.isEmpty(style.styleContent)) {
                    ChatBubbleEntity.BubbleContent bubbleContent = ChatBubbleEntity.getContent(style.styleContent);
                    if (bubbleContent != null) {
                        holder.bubbleLayout.setBubbleEnabled(true);
                        //设置气泡背景
                        holder.bubbleLayout.setBubbleColor(ColorUtils2.parseColorOrDefault(bubbleContent.backgroundColor, R.color.fa_white));
                        //边框颜色
                        holder.bubbleLayout.setBorderColors(ColorUtils2.parseColorOrDefault(bubbleContent.borderTopColor, R.color.fa_c_666666),
                                ColorUtils2.parseColorOrDefault(bubbleContent.borderBottomColor, R.color.fa_c_666666),
                                DisplayUtils.dp(holder.bubbleLayout.getContext(), 1.0F));
                        //气泡圆角
                        holder.bubbleLayout.setCornerRadius(DisplayUtils.dp(holder.bubbleLayout.getContext(), 11.0F));
                        //气泡设置生效后且bubbleId大于1 才设置气泡文本内容和昵称颜色
                        if (extInfo.getBubbleId() > 1) {
                            // An empty colour string keeps the colour chosen so far. An unparsable
                            // one falls back to the grey resource.
                            contentColor = !StringUtils2.isEmpty((CharSequence) bubbleContent.textColor) ? ColorUtils2.parseColorOrDefault(bubbleContent.textColor, R.color.fa_c_666666) : contentColor;
                            nickColor = !StringUtils2.isEmpty((CharSequence) bubbleContent.nickColor) ? ColorUtils2.parseColorOrDefault(bubbleContent.nickColor, R.color.fa_c_666666) : nickColor;
                        }

                        if (!TextUtils.isEmpty(bubbleContent.bottomRightIcon)) {
                            hasBottomIcon = true;
                            bubbleBottomIconUrl = bubbleContent.bottomRightIcon;
                        }

                        ImageLoader.with2(holder.bubbleLayout.getContext()).buildRequest(bubbleContent.topLeftIcon)
                                .resize(DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F))//图标固定大小22dp
                                .callback(new ImageLoadCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        // The loader result is cast to Bitmap. The top-left icon
                                        // is handed to bubbleLayout rather than put into the text.
                                        onBitmapLoaded((Bitmap) result);
                                    }

                                    // bubbleLayout is checked because the load may finish after
                                    // the holder was changed.
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        if (holder.bubbleLayout != null) {
                                            holder.bubbleLayout.setTopLeftIcon(bitmap);
                                        }
                                    }
                                }).load();
                    }
                }
            }
        }
        /* ***************************意外段(气泡聊天)代码结束******************************* */

        String chatmsg = rawMsg.content.chatmsg;
        // With a receiver the line reads "sender status-icons : @receiver content"; without one it
        // reads "sender : content".
        if (!TextUtils.isEmpty(content.receivername)) {
            final int nameColor = nickColor;
            ssb.append(shadeText(rawMsg.content.sendername, nickColor, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                    } else {
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                    clickState = 0;
                    // The sender's name opens the chat action with the first flag true, the "@"
                    // target with false. The statistic key depends on whether the sender is the
                    // star.
                    handleChatAction(target, true, true);
                    if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                    } else {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(nameColor);
                    ds.setUnderlineText(false);
                }
            }));
            UserStatusIconHelper.appendStatusIcon(context, ssb, extInfo, holder.contentView, iconHeight);
            SpannableString colon = new SpannableString(" : ");
            // The colon uses the nick colour, so it follows any VIP or bubble override.
            colon.setSpan(new ShadeForegroundColorSpan(nickColor, this.nightMode, shadeType), 0, colon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(colon);
            String atText = "@" + rawMsg.content.receivername;
            SpannableStringBuilder atBuilder = new SpannableStringBuilder(atText);
            // A message addressed to the logged-in user gets a highlighted "@" with the at text
            // colour and no shadow. Others get the content colour and the shade.
            if (content.receiverid == SessionState.getUserId()) {
                int atBg = extInfo != null && weekVipLevel > 0 ? atBgVipColor : atBgColor;
                atBuilder.setSpan(new BackgroundColorSpan(atBg), 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                atBuilder.setSpan(new ForegroundColorSpan(this.atTextColor), 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int atColor = this.atTextColor;
                atBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ClickThrottle.getFlag() || clickState != 1) {
                            clickState = 1;
                            getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                        } else {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                        }
                    }

                    private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                        clickState = 0;
                        handleChatAction(target, false, true);
                        if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                        } else {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(atColor);
                        ds.setUnderlineText(false);
                        ds.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                    }
                }, 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(atBuilder).append(" ");
            } else {
                final int atColor = contentColor;
                ClickableSpan atSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ClickThrottle.getFlag() || clickState != 1) {
                            clickState = 1;
                            getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                        } else {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                        }
                    }

                    private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                        clickState = 0;
                        handleChatAction(target, false, true);
                        if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                        } else {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(atColor);
                        ds.setUnderlineText(false);
                        TextStyleHelper.applyPaintShade(MobileChatAdapter.this.nightMode, p, shadeType);
                    }
                };
                atBuilder.setSpan(atSpan, 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(atBuilder).append(" ");
            }
        } else {
            final int nameColor = nickColor;
            ssb.append(shadeText(rawMsg.content.sendername, nickColor, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                    } else {
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                    clickState = 0;
                    handleChatAction(target, true, true);
                    if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                    } else {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(nameColor);
                    ds.setUnderlineText(false);
                }
            }));
            SpannableString colon = new SpannableString(" : ");
            colon.setSpan(new ShadeForegroundColorSpan(nickColor, this.nightMode, shadeType), 0, colon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(colon);
        }
        SpannableString chatContent = TextEmojiHelper.parseEmoji(context, weekVipLevel > 0, holder.contentView, chatmsg);
        // The shade span covers the whole content and is set before bindChatLink, so spans
        // added there are attached later.
        chatContent.setSpan(new ShadeForegroundColorSpan(contentColor, this.nightMode, shadeType), 0, chatContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        bindChatLink(chatContent, holder, rawMsg.content, contentColor);
        ssb.append(chatContent);
        // The right-bottom bubble icon is drawn by bubbleLayout, not inside the text. Two spaces
        // are reserved now and later widened to the bitmap's width so the text does not run under
        // the icon.
        if (hasBottomIcon) {
            final int length = ssb.length();
            // 先占两个空格，右下角图标加载完成后替换
            ssb.append(" ").append(" ");
            final long requestTime = System.currentTimeMillis();
            // Stamp this bind with its request time. A load that finishes after the holder has
            // been rebound carries an older time and is ignored.
            holder.contentView.setTag(R.id.fa_chat_bubble_tag, Long.valueOf(requestTime));
            ImageLoader.with2(holder.bubbleLayout.getContext()).buildRequest(bubbleBottomIconUrl)
                    .resize(DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F))
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onBitmapLoaded((Bitmap) result);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            // 条目已被复用则不再处理
                            if (holder.contentView.getTag(R.id.fa_chat_bubble_tag) != null) {
                                long tagTime = (Long) holder.contentView.getTag(R.id.fa_chat_bubble_tag);
                                if (requestTime != tagTime) {
                                    return;
                                }
                            }
                            try {
                                ColorDrawable placeholder = new ColorDrawable(0);
                                // Transparent drawable two pixels high and as wide as the bitmap;
                                // it only reserves horizontal room.
                                placeholder.setBounds(0, 0, bitmap.getWidth(), 2);
                                SpannableString placeholderText = new SpannableString("\u6c14\u6ce1");
                                placeholderText.setSpan(new BubbleDrawableSpan(placeholder), 0,
                                        placeholderText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Example: content ends at 20, the spaces sit at 20 and 21, and
                                // the length is still 22. The first space is replaced by the
                                // two-character placeholder, giving 23. If the text has changed
                                // since, only a trailing space is replaced; otherwise nothing is
                                // inserted and no icon is set.
                                if (length + 2 == ssb.length()) {
                                    ssb.replace(length, length + 1, placeholderText);
                                    holder.contentView.setText(ssb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setBottomRightIcon(bitmap);
                                    }
                                } else if (ssb.toString().endsWith(" ")) {
                                    ssb.replace(ssb.length() - 1, ssb.length(), placeholderText);
                                    holder.contentView.setText(ssb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setBottomRightIcon(bitmap);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).submitDirect();
        }
        // Async callbacks above may call setText on this same builder again after this point.
        holder.contentView.setText(ssb);
        // A transparent highlight keeps taps on clickable spans from tinting the text.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        TextStyleHelper.applyViewShade(this.nightMode, holder.contentView);
        if (holder.touchListener != null) {
            holder.touchListener.setCallback(new LongPressHelper.LongPressCheck() {
                @Override
                public boolean checkLongPress() {
                    // Long press is ignored for the user's own messages and for stale positions
                    // outside the list. Otherwise the entity at the holder's current position is
                    // passed on.
                    if (clickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < messages.size()) {
                            if (content.senderid == SessionState.getUserId()) {
                                return false;
                            }
                            return clickListener.onMsgLongClick(messages.get(adapterPosition));
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Delay before a posted click is dispatched. The span click handlers below use the literal
     * 350, which must stay equal to this value to behave the same.
     */
    private static final long CLICK_DELAY_MS = 350;

    private static final String ACTION_CEREMONY_COMMON_PLATE = "CEREMONY_COMMON_PLATE";

    /**
     * Goes through the same delayed dispatch as the other clicks, so a fast second tap cancels
     * this plate event too.
     */
    private void sendCommonPlate(CommonPlateVo vo, View view) {
        postEvent(ACTION_CEREMONY_COMMON_PLATE, vo);
    }

    /**
     * 延迟派发点击事件；连续点击时取消尚未派发的事件。
     */
    private void postEvent(String eventId, Object event) {
        if (actionListener != null) {
            // removeCallbacksAndMessages(null) drops every callback and message on that handler,
            // not only this click's runnable, so anything else posted there is discarded as well.
            if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
                return;
            }
            clickState = 1;
            // Nothing is posted when actionListener is null, so clickState is not touched in that
            // case.
            getHandler().postDelayed(() -> dispatchEvent(eventId, event), CLICK_DELAY_MS);
        }
    }

    private void dispatchEvent(String eventId, Object event) {
        // Reset before dispatching, so a tap that arrives after this point starts a new cycle
        // rather than cancelling.
        clickState = 0;
        actionListener.onActionWithData(eventId, event);
    }

    private void handleExternalClick(BubbleMsgHolder holder) {
        if (clickListener != null) {
            // Position is read at dispatch time, after the delay. A holder that has been detached
            // gives -1, and a shrunken list gives an index past the end; both are ignored. The
            // item at that position is cast to ExternalSocketMsg.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < messages.size()) {
                ExternalSocketMsg entity = (ExternalSocketMsg) messages.get(position);
                clickListener.onExternalMsg(entity);
                BiStatistics.onEvent(context, FAStatisticsKey.fx_room_chat_massage_click.getKey(), "1");
            }
        }
    }

    private void handleChatClick(BubbleMsgHolder holder, boolean isMsgClicked) {
        handleChatAction(holder, isMsgClicked, false);
    }

    /**
     * isFromOther is written onto the message object itself, so the listener and any later reader
     * see the flag. isMsgClicked picks onEntityClick over onEntityAction2, and the statistics
     * event is sent in both cases.
     */
    private void handleChatAction(BubbleMsgHolder holder, boolean isMsgClicked, boolean isFromOther) {
        if (clickListener != null) {
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < messages.size()) {
                MobileChatMsg entity = (MobileChatMsg) messages.get(position);
                entity.isFromOther = isFromOther;
                if (isMsgClicked) {
                    clickListener.onEntityClick(entity);
                } else {
                    clickListener.onEntityAction2(entity);

                }
                BiStatistics.onEvent(context, FAStatisticsKey.fx_room_chat_massage_click.getKey(), "1");
            }
        }
    }

    public void bindExternalLink(SpannableString tempContent, final BubbleMsgHolder holder, final ExternalSocketMsg.ExternalSocketMsgContent content, final int color) {
        // The span covers the whole string. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the
        // start joins the link and text appended at the end does not.
        tempContent.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // 连续点击时取消尚未派发的点击事件
                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                    return;
                }

                clickState = 1;
                getHandler().postDelayed(() -> handleClick(holder), 350);
            }

            private void handleClick(final BubbleMsgHolder holder) {
                clickState = 0;
                handleExternalClick(holder);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Forces the given color and removes the default link underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, tempContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void bindChatLink(SpannableString tempContent, final BubbleMsgHolder holder, final MobileChatMsg.Content content, final int color) {
        // Same delayed-click rule as bindExternalLink. After the click, the statistic depends on
        // the sender: a sender equal to getBeginKugouId reports the first key and anyone else the
        // second. A null content reports neither.
        tempContent.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // 连续点击时取消尚未派发的点击事件
                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                    return;
                }

                clickState = 1;
                getHandler().postDelayed(() -> handleContentClick(holder, content), 350);
            }

            private void handleContentClick(final BubbleMsgHolder holder, MobileChatMsg.Content content) {
                clickState = 0;
                handleChatClick(holder, true);
                if (content != null) {
                    if (content.senderid == MobileLiveStaticCache.getBeginKugouId()) {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starconten_click.getKey(), "");
                    } else {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usercontent_click.getKey(), "");
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, tempContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    public static class ShareMsgHolder extends BaseMsgHolder {

        public ShareMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fx_id_mobile_live_chat_item_sharer);
        }

    }

    private void bindShareMsg(ShareMsgHolder holder, MobileShareMsg mShareMsg, boolean isPcLive) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        if (holder == null || mShareMsg == null || mShareMsg.content == null) {
            return;
        }
        holder.contentView.setText(mShareMsg.content.noticeInfo);
        // A transparent highlight stops the TextView from tinting the text when it is tapped.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    /**
     * Text is built as: [rich icon + " "] [badge + " "] " " nickname " " notice with coin. For
     * example, coin 100 gives "…发了一个100星币的召集令红包…". Mystic senders (status not 0) get the fixed
     * quoted placeholder instead of a nickname, and no badge.
     */
    private void bindRedPacketMsg(RedPacketViewHolder holder, FansPackageChatEntity entity, boolean isPcLive) {
        if (holder == null || entity == null || entity.getContent() == null) {
            return;
        }

        // The same value is used as the text size in sp and, through dip2px, as the icon size, so
        // the icons scale with the text.
        int md = mapGiftLevel(14, isPcLive);

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 富豪等级
        int richLevel = entity.getContent().getSenderRichLevel();
        // The rich icon appears only for levels above 2, and only while isLiveFeatureEnabled is
        // false.
        if (richLevel > 2 && !MobileLiveStaticCache.isLiveFeatureEnabled()) {
            CharSequence span = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context, richLevel,
                    holder.contentView,
                    DeviceUtils.dip2px(context, md)), new ImageSpanClickHelper.ImageClickListener() {
                @Override
                public void onImageClicked(View widget) {
                    // 点击富豪等级图片
                    if (actionListener != null) {
                        // 连续点击时取消尚未派发的点击事件
                        if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                            return;
                        }

                        clickState = 1;
                        getHandler().postDelayed(() -> openRichLevel(), 350);
                    }
                }

                private void openRichLevel() {
                    clickState = 0;
                    actionListener.onAction("RICHLEVEL");
                }
            });

            sb.append(span);
            sb.append(" ");
        }

        if (entity.getContent().getSenderMysticStatus() == 0 && !TextUtils.isEmpty(entity.getContent().getBadgeName()) && FAConstant.fansclubChatAreaCallerMedalShow()) {
            SpannableString badgeStr = new SpannableString(entity.getContent().getBadgeName());
            badgeStr.setSpan(BadgeSpanUtils.createBadgeSpan(context, md), 0, badgeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(badgeStr).append(" ");
        }

        sb.append(" ");
        if (entity.getContent().getSenderMysticStatus() == 0) {
            sb.append(entity.getContent().getSenderUserNickName());
        } else {
            sb.append("“神秘嘉宾”");
        }
        sb.append(" ");


        sb.append("发了一个" + entity.getContent().getCoin() + "星币的召集令红包，粉团成员赶紧领红包哦~");
        // Needed so the clickable span on the rich icon receives taps.
        holder.contentView.setMovementMethod(MovementHelper.getInstance());
        holder.contentView.setText(sb);
        applyTextTheme(holder.contentView);
    }

    /**
     * 显示战团红包消息
     */
    private void bindTeamPacketMsg(RedPacketViewHolder holder, TeamPacketOpenMsg entity, boolean isPcLive) {
        // This method sets no text before the image callback runs. The text is written only from
        // onResult or onError, using the holder captured here.
        if (holder == null || entity == null || entity.content == null) {
            return;
        }

        int md = mapGiftLevel(14, isPcLive);

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));

        holder.contentView.setMovementMethod(MovementHelper.getInstance());
        applyTextTheme(holder.contentView);

        ImageLoader.with2(context).buildRequest(entity.content.giftImage).callback(new ImageLoadCallback() {

            @Override
            public void onResult(Object result) {
                showBitmap((Bitmap) result);
            }

            @Override
            public void onError(boolean paused) {
                super.onError(paused);

                // A paused load leaves the text as it was.
                if (paused) return;

                final SpannableStringBuilder builder = new SpannableStringBuilder();

                if (entity.content.senderMysticStatus == 0 && !TextUtils.isEmpty(entity.content.badgeName) && FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeStr = new SpannableString(entity.content.badgeName);
                    badgeStr.setSpan(BadgeSpanUtils.createBadgeSpan(context, md), 0, badgeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(badgeStr).append(" ");
                }

                builder.append(entity.content.nickName);
                // The error path has no spaces around the name: giftName "A", giftNum 3 gives
                // "抢到了Ax3". The bitmap path below gives "抢到了 " + icon or name + " x3".
                builder.append("抢到了" + entity.content.giftName + "x" + entity.content.giftNum);

                holder.contentView.setText(builder);
            }

            public void showBitmap(final Bitmap srcBitmap) {

                final SpannableStringBuilder builder = new SpannableStringBuilder();

                if (entity.content.senderMysticStatus == 0 && !TextUtils.isEmpty(entity.content.badgeName) && FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeStr = new SpannableString(entity.content.badgeName);
                    badgeStr.setSpan(BadgeSpanUtils.createBadgeSpan(context, md), 0, badgeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(badgeStr).append(" ");
                }

                builder.append(entity.content.nickName);
                builder.append("抢到了 ");
                // Bitmap可能为null，此时显示礼物名称
                if (srcBitmap != null) {
                    Bitmap bitmap = srcBitmap;
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // The gift icon uses the same size as the text.
                    CharSequence span = BitmapSpanHelper.createIconSpan(context, drawable, md);
                    builder.append(span);
                } else {
                    builder.append(entity.content.giftName);
                }
                builder.append(" x" + entity.content.giftNum);

                holder.contentView.setText(builder);
            }

        }).load();
    }

    /**
     * Only the first non-null of content, enterRoomMsg and littleStarPublicMsg is shown. If all
     * three are null the text is not reset. applyTheme is always called with false, whatever
     * isPcLive is.
     */
    private void bindFollowMsg(FollowMsgHolder holder, MobileFollowMsg msg, boolean isPcLive) {
        if (holder == null || msg == null) {
            return;
        }
        holder.followMsg = msg;
        holder.sysMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        // The listener is replaced on every bind, so a tap reports the message bound most
        // recently.
        holder.sysMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && msg != null) {
                    clickListener.onEntityClick(msg);
                }
            }
        });
        if (msg.content != null) {
            // The holder's builder is reused across binds, so spans and text are cleared before
            // appending.
            SpannableStringBuilder sb = holder.textBuilder;
            if (holder.textBuilder != null) {
                // 清空多余的内容
                sb.clearSpans();
                sb.clear();

                Spanned nickString = colorText(msg.content.nickName, nickColor2);
                SpannableString action = new SpannableString("关注了艺人");
                sb.append(nickString).append(" ");
                sb.append(action);

                holder.sysMsgText.setText(sb);
                holder.sysMsgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
                applyTextTheme(holder.sysMsgText);
            }
        } else if (msg.enterRoomMsg != null) {
            if (holder.textBuilder != null) {
                holder.textBuilder.clear();
                holder.textBuilder.clearSpans();
                // This replaces holder.textBuilder with the returned builder, and later binds of this
                // holder clear and reuse that one.
                holder.textBuilder = EnterRoomMsgHelper.buildEnterMessage(msg.enterRoomMsg, holder.sysMsgText, isPcLive, true);
                holder.sysMsgText.setText(holder.textBuilder);
                applyTextTheme(holder.sysMsgText);
                holder.sysMsgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            }
        } else if (msg.littleStarPublicMsg != null) {
            if (holder.textBuilder != null) {
                LittleStarPublicEntity.Content content = msg.littleStarPublicMsg.getContent();
                int starCount = content.getStarGiftNum();
                holder.textBuilder.clear();
                holder.textBuilder.clearSpans();
                holder.textBuilder.append(content.getUserName()).append("给主播送了星星");
                // An ImageSpan needs explicit bounds; here the icon is a 15dp square.
                int dim = DeviceUtils.dip2px(holder.itemView.getContext(), 15.0f);
                Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(),
                        R.drawable.fa_little_star_small_icon);
                if (drawable != null) {
                    // "*" is a one-character placeholder that the ImageSpan draws over.
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the following "x" out of the span. For user
                    // "A" with 5 stars this gives "A给主播送了星星*x5", with * drawn as the icon, or
                    // "A给主播送了星星x5" when the drawable is missing.
                    int iconTag = holder.textBuilder.length();
                    holder.textBuilder.append("*");
                    drawable.setBounds(0, 0, dim, dim);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    holder.textBuilder.setSpan(imageSpan, iconTag, iconTag + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.textBuilder.append("x").append(Integer.toString(starCount));
                holder.sysMsgText.setText(holder.textBuilder);
                applyTextTheme(holder.sysMsgText);
                holder.sysMsgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            }
        }

        holder.applyTheme(false);
    }

    private void bindFollowTextMsg(FollowMsgHolder2 holder, MobileFollowMsg msg, boolean isPcLive) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // Reuses the holder's builder; spans are removed before the text is cleared.
        SpannableStringBuilder sb = holder.builder;
        // 清空多余的内容
        sb.clearSpans();
        sb.clear();

        Spanned nickString = colorText(msg.content.nickName, nickColor2);
        SpannableString action = new SpannableString("关注了艺人");
        sb.append(nickString).append(" ");
        sb.append(action);

        holder.contentView.setText(sb);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);

    }

    private void bindSysMsg(NoticeSysHolder holder, MobileSysMsg msg, boolean isPcLive) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        // An empty message returns before setText, so the view keeps its previous text.
        if (holder == null || msg == null || TextUtils.isEmpty(msg.getContentMsg())) {
            return;
        }

        // cmd为99时作为房间公告显示
        String text = msg.cmd == 99 ? "房间公告：" + msg.getContentMsg() : msg.getContentMsg();
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    /** The new-style enter-room row of view type 2; it binds like the follow row. */
    public static class EnterRoomHolder extends FollowMsgHolder {
        public EnterRoomHolder(View view) {
            super(view);
        }
    }

    public static class FollowMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public FollowMsgHolder2(View itemView) {
            super(itemView);
            builder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean isPcLiveRoom) {
            if (isPcLiveRoom) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    private void bindHeadline(final HeadlineViewHolder holder, HeadlineMsg msg, boolean isNightMode) {
        // When this config is enabled, every branch shows topNum with "头条值" instead of coin/num
        // with "星币" or "×", and gifts say "助力" instead of "送给".
        final boolean newHeadline = TopHeadLineConfig.getInstance().isEnabled();

        final int length = 4;
        final int height = 16;
        // Must equal the length of the "[giftImg]" placeholder appended below (9 chars), because
        // the gift icon span is set from start to start + 9.
        final int giftImgLength = 9;
        final int iconSize = mapGiftLevel(height, isNightMode);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isNightMode));


        final SpannableStringBuilder headlineBuilder = new SpannableStringBuilder();
        // The ImageSpan covers indices 0 to 4, so it replaces the word "logo" with the headline
        // badge and keeps the trailing space as a gap before the sender name.
        headlineBuilder.append("logo ");
        Drawable drawable = context.getResources().getDrawable(R.drawable.fx_chat_img_headlines);
        // A drawable with empty bounds draws nothing in an ImageSpan, so the badge is sized to its
        // intrinsic dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        headlineBuilder.setSpan(imageSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (msg.next instanceof GiftsHintEntity) {
            // 送礼物
            final GiftsHintEntity giftsEntity = (GiftsHintEntity) msg.next;
            boolean isSixStar = giftsEntity instanceof SixStarHIntEntity;
            if (giftsEntity instanceof  RacingCarHint){
                headlineBuilder.append(giftsEntity.getName);
                headlineBuilder.append("获得了");
                headlineBuilder.append(String.valueOf(giftsEntity.num));
                headlineBuilder.append("历练值");
            }
            else if (isSixStar) {
                if (newHeadline) {
                    headlineBuilder.append(giftsEntity.sentName);
                    headlineBuilder.append(" 助力 ").append(giftsEntity.getName).append(" ");
                    headlineBuilder.append("点亮六星挑战礼物").append(" ").append(String.valueOf(giftsEntity.topNum)).append("头条值");
                } else {
                    headlineBuilder.append(giftsEntity.sentName);
                    headlineBuilder.append(" 给 ").append(giftsEntity.getName).append(" ");
                    headlineBuilder.append("点亮六星挑战礼物").append(" ×").append(String.valueOf(giftsEntity.num));
                }

            } else {
                headlineBuilder.append(giftsEntity.sentName);
                if (newHeadline) {
                    headlineBuilder.append(" 助力");
                } else {
                    headlineBuilder.append(" 送给 ");
                }
                headlineBuilder.append(giftsEntity.getName).append(" ");
                // The callbacks below capture this offset. Text appended after the placeholder
                // does not move it, but anything inserted before it would shift the placeholder
                // out from under the icon span.
                int start = headlineBuilder.length();
                headlineBuilder.append("[giftImg]");
                if (newHeadline) {
                    headlineBuilder.append(String.valueOf(giftsEntity.topNum)).append("头条值");
                } else {
                    headlineBuilder.append(" ×");
                    // Combo text is shown only when double-hit headlines are on and the helper
                    // returns a builder; otherwise just giftNum is shown, without "个".
                    if (FAConstant.isHeadlineDoubleHit() && giftsEntity instanceof ComboGiftsHintEntity) {
                        SpannableStringBuilder spannableStringBuilder = ComboSpanHelper.buildComboText(context, ((ComboGiftsHintEntity) giftsEntity).comboSum);
                        if (spannableStringBuilder != null) {
                            headlineBuilder.append(String.valueOf(((ComboGiftsHintEntity) giftsEntity).giftNum)).append("个").append(spannableStringBuilder); // 重复连击
                        } else {
                            headlineBuilder.append(String.valueOf(((ComboGiftsHintEntity) giftsEntity).giftNum));
                        }
                    } else {
                        headlineBuilder.append(String.valueOf(giftsEntity.num));
                    }

                }

                // The icon loads asynchronously, usually after setText at the end of this method
                // has already shown the plain placeholder. Each callback therefore mutates the
                // same builder and calls setText again. The headline colour span is applied only
                // here, once the load finishes or fails.
                ImageLoader.with2(context)
                        .buildRequest(ImageUrlUtils.getImageUrl(context, BaseTitleBarDelegate.getLevelIconUrl(giftsEntity)))
                        .addListener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap data) {
                                setBitmap(data);
                            }

                            @Override
                            public void onError(boolean isCancel) {
                                super.onError(isCancel);
                                if (isCancel) {
                                    return;
                                }
                                // A non-cancelled failure falls back to the default gift drawable
                                // at the same dp size, so the placeholder text is still covered by
                                // an icon.
                                Drawable mDrawable = context.getResources().getDrawable(R.drawable.fa_gift_default);
                                mDrawable.setBounds(0, 0, DisplayUtils.dp2px(context, (float) iconSize),
                                        DisplayUtils.dp2px(context, (float) iconSize));
                                ImageSpan mImageSpan = new ImageSpan(mDrawable);
                                headlineBuilder.setSpan(mImageSpan, start, start + giftImgLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                headlineBuilder.setSpan(new ForegroundColorSpan(headlineColor), 0, headlineBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.contentView.setText(headlineBuilder);
                            }

                            public void setBitmap(Bitmap bitmap) {
                                BitmapDrawable mDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                mDrawable.setBounds(0, 0, DisplayUtils.dp2px(context, (float) iconSize),
                                        DisplayUtils.dp2px(context, (float) iconSize));
                                ImageSpan mImageSpan = new ImageSpan(mDrawable);
                                headlineBuilder.setSpan(mImageSpan, start, start + giftImgLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                headlineBuilder.setSpan(new ForegroundColorSpan(headlineColor), 0, headlineBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.contentView.setText(headlineBuilder);
                            }

                        }).load();
            }

        } else if (msg.next instanceof GuardHintEntity) {
            // 守护
            final GuardHintEntity guardHintEntity = (GuardHintEntity) msg.next;
            headlineBuilder.append(guardHintEntity.sentName).append("成为了")
                    .append(guardHintEntity.getName)
                    .append(String.valueOf(guardHintEntity.days))
                    .append("天的守护者，价值")
                    .append(String.valueOf(newHeadline ? guardHintEntity.topNum : guardHintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");
        } else if (msg.next instanceof StarSongHintEntity) {
            // 点歌
            final StarSongHintEntity starSongHintEntity = (StarSongHintEntity) msg.next;
            headlineBuilder.append(starSongHintEntity.userNickName)
                    .append("在")
                    .append(starSongHintEntity.starNickName)
                    .append("直播间点了首《").append(starSongHintEntity.songName).append("》")
                    .append("，价值")
                    .append(String.valueOf(newHeadline ? starSongHintEntity.topNum : starSongHintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");
        } else if (msg.next instanceof OrderSongHintEntity) {
            // 点歌
            final OrderSongHintEntity orderSongHintEntity = (OrderSongHintEntity) msg.next;
            headlineBuilder.append(orderSongHintEntity.sentName)
                    .append("在")
                    .append(orderSongHintEntity.getName)
                    .append("直播间点了首《").append(orderSongHintEntity.giftName).append("》")
                    .append("，价值")
                    .append(String.valueOf(newHeadline ? orderSongHintEntity.topNum : orderSongHintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");
        } else if (msg.next instanceof AlbumWeekHintEntity) {
            // 专辑周销量
            final AlbumWeekHintEntity hintEntity = (AlbumWeekHintEntity) msg.next;
            headlineBuilder.append(hintEntity.getName)
                    .append("的专辑 本周销量 突破")
                    .append(formatCount(hintEntity.albumLevelNum))
                    .append("张，价值")
                    .append(String.valueOf(newHeadline ? hintEntity.topNum : hintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");

        } else if (msg.next instanceof StarTeamEntity) {
            final StarTeamEntity starTeamEntity = (StarTeamEntity) msg.next;
            headlineBuilder.append(starTeamEntity.sentName);
            // The renewals flag selects "续费了" for a renewal and "开通了" for a first purchase.
            if (starTeamEntity.renewals) {
                headlineBuilder.append("续费了");
            } else {
                headlineBuilder.append("开通了");
            }
            headlineBuilder.append(starTeamEntity.getName).append("星际战队").append(starTeamEntity.starTeamLevelName).append(" ");
            int start = headlineBuilder.length();
            // The placeholder "[starTeamLevelIcon]" is 19 characters, which is why the image span
            // and the error path both use start + 19; changing the text means changing both
            // offsets.
            headlineBuilder.append("[starTeamLevelIcon]")
                    .append(" ")
                    .append("x").append(String.valueOf(starTeamEntity.month))
                    .append("个月");
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlUtils.getImageUrl(context, starTeamEntity.starTeamLevelIcon))
                    .addListener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap data) {
                            setBitmap(data);
                        }

                        @Override
                        public void onError(boolean isCancel) {
                            super.onError(isCancel);
                            if (isCancel) {
                            } else {
                                // On a non-cancelled failure the 19-character placeholder is
                                // deleted from the builder instead of being covered; a cancelled
                                // load leaves the builder untouched.
                                headlineBuilder.delete(start, start +19);
                            }
                        }

                        public void setBitmap(Bitmap bitmap) {
                            BitmapDrawable mDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            mDrawable.setBounds(0, 0, DisplayUtils.dp2px(context, (float) iconSize),
                                    DisplayUtils.dp2px(context, (float) iconSize));
                            ImageSpan mImageSpan = new ImageSpan(mDrawable);
                            headlineBuilder.setSpan(mImageSpan, start, start + 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.contentView.setText(headlineBuilder);
                        }

                    }).load();
        }

        // With no current holder the sender simply took the headline; otherwise the text names
        // whoever was displaced.
        if (msg.current == null) {
            headlineBuilder.append("，成功占领了头条");
        } else {

            String current;
            // Tested before GiftsHintEntity because racing-car headlines are built around getName
            // (the receiving side), matching the "getName 获得了" text in the first branch.
            if (msg.current instanceof RacingCarHint) {
                current = msg.current.getName;
            }else if (msg.current instanceof GiftsHintEntity) {
                current = ((GiftsHintEntity) msg.current).sentName;
            } else if (msg.current instanceof GuardHintEntity) {
                current = ((GuardHintEntity) msg.current).sentName;
            } else if (msg.current instanceof StarSongHintEntity) {
                current = ((StarSongHintEntity) msg.current).userNickName;
            } else if (msg.current instanceof AlbumWeekHintEntity) {
                current = ((AlbumWeekHintEntity) msg.current).getName;
            } else if (msg.current instanceof StarTeamEntity) {
                current = ((StarTeamEntity) msg.current).sentName;
            } else {
                current = msg.current.sentName;
            }
            headlineBuilder.append("，踢走了 ").append(current).append(" 的头条！");

        }
        holder.contentView.setText(headlineBuilder);

        applyTextTheme(holder.contentView);
    }


    /**
     * Integer division truncates, for example 25000 -> "2万" and 3500 -> "3千". 990000 and above
     * caps at "99万", and anything under 1000 is still shown as "1千".
     */
    private String formatCount(int count) {
        if (count >= 990000) {
            return 99 + "万";
        } else if (count >= 10000) {
            return count / 10000 + "万";
        } else if (count >= 1000) {
            return count / 1000 + "千";
        }
        return "1千";
    }


    public static class ShadowTextHolder extends BaseMsgHolder {
        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                // A zero radius clears the shadow in night mode. In day mode a 2px shadow offset
                // 2px down keeps the white text readable.
                contentView.setShadowLayer(0, 0, 0, 0);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setShadowLayer(2, 0, 2, contentView.getResources().getColor(R.color.fa_default_theme_primary_black_color));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }

        protected ShadowTextHolder() {
            super(null);
        }

        SpannableStringBuilder text;
    }

    /**
     * Returns without changing the text when the message or its content is null, so the row keeps
     * whatever the builder last showed.
     */
    private void bindBuyRichLevel(SimpleTextViewHolder holder, MobileBuyRichLevelMsg message, boolean isNightMode) {
        final int richLevelSize = mapGiftLevel(14, isNightMode);

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isNightMode));

        if (holder == null || message == null) {
            return;
        }
        if (message.content == null) {
            return;
        }
        // The builder lives on the holder and is reused on every bind. Clearing spans and text
        // first keeps a recycled row from showing the previous message.
        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();
        builder.append("恭喜 ");
        builder.append(colorText(message.content.senderName, nickColor2)).append(" ");
        builder.append(" 成功购买了 ");
        builder.append(BitmapSpanHelper.createIconSpan(
                        RichLevelUtils.getRichLevelImage(context, message.content.buyRichLevel, holder.contentView, DisplayUtils.dp2px(context, richLevelSize))
                        , (ViewerMessageAdapter.ActionClickListener) null));
        builder.append(" ");
        holder.contentView.setText(builder);
        // A transparent highlight keeps a tapped span from flashing a highlight background.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindActChat(final ContentHolder holder, MobileLiveActChatMsg msg, boolean isNightMode) {
        final int height = 16;
        int size = mapGiftLevel(height, isNightMode);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isNightMode));

        if (msg == null) return;

        MobileLiveActChatMsg.Content messageContent = msg.content;
        if (messageContent == null) return;

        SpannableStringBuilder builder = holder.builder;
        // Same reuse rule as bindBuyRichLevel: spans and text from the previous bind must be
        // cleared first.
        builder.clearSpans();
        builder.clear();
        if (!TextUtils.isEmpty(messageContent.text1)) {
            builder.append(messageContent.text1);
        }
        String nickName = messageContent.nickName;
        if (!TextUtils.isEmpty(nickName)) {
            builder.append(" ");
            // The coin icon is added before the nick name only when richLevel is above 10.
            if (messageContent.richLevel > 10) {
                appendRichLevelIcon(messageContent.richLevel, builder, size, holder.contentView);
            }

            SpannableString ss = new SpannableString(nickName);
            ViewerHelper helper = new ViewerHelper(messageContent.userId, nickName, new ViewerHelper.ChatActionListener() {

                @Override
                public void onViewerAction(ViewerHelper view) {
                    // a second tap while a click is pending cancels it instead
                    if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> notifyEntity(view, holder), 350);
                    } else {
                        // This clears every pending callback and message on the handler, not only
                        // this click's runnable.
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                // The position is read when the delayed runnable fires, not when the tap happened,
                // because the holder may have been rebound or the list changed within those 350
                // ms. The bounds check skips rows that are gone.
                private void notifyEntity(ViewerHelper view, ContentHolder holder) {
                    clickState = 0;
                    // Only users with a positive id are reported to the listener.
                    if (view.getUserId() > 0 && clickListener != null) {
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < messages.size()) {
                            MobileLiveActChatMsg mobileLiveActChatMsg = (MobileLiveActChatMsg)messages.get(position);
                            clickListener.onEntityClick(mobileLiveActChatMsg);
                        }
                    }
                }
            });
            // The ViewerHelper span covers exactly the nick-name characters, so only taps on the
            // name reach its listener.
            ss.setSpan(helper, 0, nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(ss);
        }

        if (!TextUtils.isEmpty(messageContent.text2)) {
            builder.append(messageContent.text2);
        }
        if (!TextUtils.isEmpty(messageContent.actName)) {
            builder.append(messageContent.actName);
        }
        if (!TextUtils.isEmpty(messageContent.awardName)) {
            builder.append(messageContent.awardName);
        }
        if (!TextUtils.isEmpty(messageContent.currentPhase)) {
            builder.append(messageContent.currentPhase);
        }
        if (!TextUtils.isEmpty(messageContent.text3)) {
            builder.append(messageContent.text3);
        }
        if (!TextUtils.isEmpty(messageContent.nextPhase)) {
            builder.append(messageContent.nextPhase);
        }
        if (!TextUtils.isEmpty(messageContent.text4)) {
            builder.append(messageContent.text4);
        }
        if (!TextUtils.isEmpty(messageContent.giftName)) {
            builder.append(messageContent.giftName);
        }
        if (!TextUtils.isEmpty(messageContent.giftNum)) {
            builder.append(messageContent.giftNum);
        }
        if (!TextUtils.isEmpty(messageContent.text5)) {
            builder.append(messageContent.text5);
        }

        String link = messageContent.link;
        if (!TextUtils.isEmpty(link)) {
            // the link covers everything after the nick name
            int start = 0;
            if (!TextUtils.isEmpty(nickName)) {
                // indexOf returns the first match. If text1 already contains the nick name, the
                // link starts right after that earlier copy. With no nick name the link covers the
                // whole text from index 0.
                start = builder.toString().indexOf(nickName) + nickName.length();
            }
            int end = builder.toString().length();
            // When a nick name is present, start is at least its length here, since the name was
            // appended to the builder above.
            if (start >= 0) {
                LinkSpan urlSpan = new LinkSpan(new LinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        if (!TextUtils.isEmpty(url) && context != null) {
                            if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                                clickState = 1;
                                // Uses the same 350 ms delay and shared clickState as the
                                // nick-name tap, so a quick second tap cancels the page open.
                                getHandler().postDelayed(() -> openLink(url), 350);
                            } else {
                                getHandler().removeCallbacksAndMessages(null);
                                refreshLargeText();
                            }
                        }
                    }

                    private void openLink(String url) {
                        clickState = 0;
                        ApplicationController.openWebPage(context, url);
                    }
                }, link);
                // Gives the link the view's current text colour so the linked part does not stand
                // out.
                urlSpan.setLinkColor(holder.contentView.getCurrentTextColor());
                builder.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.contentView.setText(builder);
        holder.contentView.setSingleLine(false);
        // Without LinkMovementMethod, taps are never delivered to the clickable spans set above.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        applyTextTheme(holder.contentView);
    }

    private void bindCommonMsg(RedPacketViewHolder holder, CommonChatContentMsg ccc) {
        if (holder == null || ccc == null) {
            return;
        }
        try {
            // The tag is set first because both the click listener and the asynchronous image
            // callbacks use it to find out which message this view currently shows.
            holder.contentView.setTag(ccc);
            if (!TextUtils.isEmpty(ccc.template)) {
                String temp = ccc.template;
                if (ccc.images != null && ccc.images.length > 0) {
                    for (int i = 0; i < ccc.images.length; i++) {
                        ccc.drawables.put(String.valueOf(i), context.getResources().getDrawable(R.drawable.fa_gift_default));
                        // Each "[i]" token becomes an img tag whose src is the index string. That
                        // string is also the key in ccc.drawables. For example, "got [0] x2"
                        // becomes "got <img src='0'/>  x2" with two spaces. A placeholder drawable
                        // is stored first so the first render has an image for every index.
                        temp = temp.replace("[" + i + "]", "<img src='" + i + "'/> ");
                    }
                }
                // The text is rendered once with placeholders. After that, each finished image
                // load renders the whole template again with the updated drawable map.
                setHtmlContent(holder, ccc, temp);
                if (ccc.images != null && ccc.images.length > 0) {
                    for (int i = 0; i < ccc.images.length; i++) {
                        String url = ccc.images[i];
                        loadImageSpan(url, String.valueOf(i), temp, holder, ccc);
                    }
                }
                // Exposure statistics are only reported when the context is an Activity.
                if (context instanceof Activity) {
                    //曝光统计
                    ccc.checkNeedStatistic(context, true);
                }
            }
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one click is handled per 1000 ms.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (v.getTag() instanceof CommonChatContentMsg) {
                        CommonChatContentMsg msg = (CommonChatContentMsg) v.getTag();
                        if (msg.clickType == 1 && !TextUtils.isEmpty(msg.url)) {
                            //跳转web页
                            String jump = msg.url;
                            // Room and star ids are joined with "&" when the url already has a
                            // query, otherwise with "?". For example, a url without "?" ends in
                            // "?roomId=...&starKugouId=...".
                            if (msg.useCommonParams) {
                                if (jump.contains("?")) {
                                    jump += "&";
                                } else {
                                    jump += "?";
                                }
                                jump += "roomId=" + MobileLiveStaticCache.getRoomId5();
                                jump += "&starKugouId=" + MobileLiveStaticCache.getBeginKugouId();
                            }
                            ApplicationController.startWebActivity(context, jump);
                        } else if (msg.clickType == 2 && !TextUtils.isEmpty(msg.url)) {
                            //打开web弹窗
                            String jump = msg.url;
                            if (msg.useCommonParams) {
                                if (jump.contains("?")) {
                                    jump += "&";
                                } else {
                                    jump += "?";
                                }
                                jump += "roomId=" + MobileLiveStaticCache.getRoomId5();
                                jump += "&starKugouId=" + MobileLiveStaticCache.getBeginKugouId();
                            }
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(jump, false);
                            // display is forced to 1 after parsing, whatever the url contained.
                            params.display = 1;
                            EventBus2.getInstance().post(new GetCommonWebUrlEvent(jump, params));
                        } else if (msg.clickType == 3 && msg.jumpRoomId > 0) {
                            // While broadcasting, a room jump is refused and only a toast is
                            // shown.
                            if (context instanceof Activity) {
                                FxToast.show((Activity) context, "开播中，不可跳转~");
                            }
                        } else if (msg.clickType == 4) {
                            com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent giftSendEvent = new com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent(null, 11);
                            // The gift id is passed in the times field, narrowed to int.
                            giftSendEvent.times = (int) msg.giftId;
                            EventBus2.getInstance().post(giftSendEvent);
                        }
                        if (context instanceof Activity) {
                            //点击统计
                            ccc.checkNeedStatistic(context, false);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    private void bindGuideMsg(GuideHolder holder, MobileChatGuideMsg msg, boolean isFx2) {
        int rate = R.drawable.fa_chat_guide_share;
        int tip = R.string.fa_liveroom_chatguide_share;
        int contentSize = 14;
        contentSize = mapGiftLevel(contentSize, isFx2);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        // Types 2, 3 and 4 have their own prompts. Any other type falls back to the same share
        // prompt as type 2.
        int type = msg.content.noticeType;
        if (2 == type) {
            StatisticsEvents.onEvent(context, "fx3_chat_share_remind_show");
            rate = R.drawable.fa_chat_guide_share;
            tip = R.string.fa_liveroom_chatguide_share;

            holder.contentView.setText(tip);
        } else if (3 == type) {
            StatisticsEvents.onEvent(context, "fx3_chat_sendGift_remind_show");
            rate = R.drawable.fa_chat_guide_gift;
            // 小屏幕使用短文案
            if (DisplayUtils.getScreenWidth(context) < 720) {
                holder.contentView.setText(R.string.fa_liveroom_chatguide_mini_gift);
            } else {
                holder.contentView.setText(R.string.fa_liveroom_chatguide_gift);
            }

        } else if (4 == type) {
            StatisticsEvents.onEvent(context, "fx3_chat_contribution_list_first_remind_show");

            String nickName = msg.content.nickname;
            try {
                if (DisplayUtils.getScreenWidth(context) < 720) {
                    nickName = NumberFormatUtils.truncate(nickName, 4, "...");
                } else {
                    nickName = NumberFormatUtils.truncate(nickName, 8, "...");
                }
            } catch (RuntimeException e) {
                // Fallback truncation: names longer than 5 characters keep the first 4 and get
                // "...". For example, "abcdefg" becomes "abcd...". A 5-character name is left
                // unchanged.
                if (nickName.length() > 5) {
                    nickName = nickName.substring(0, 4) + "...";
                }
            }

            String format = String.format(context.getResources().getString(R.string.fa_liveroom_chatguide_first), nickName);
            rate = R.drawable.fx_icon_chat_offer;
            holder.contentView.setText(format);
            // Only type 4 sets the background and text colour here.
            if (nightMode) {
                holder.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                holder.contentView.setTextColor(holder.contentView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
            } else {
                holder.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                holder.contentView.setTextColor(holder.contentView.getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
            }

        } else {
            StatisticsEvents.onEvent(context, "fx3_chat_share_remind_show");
            rate = R.drawable.fa_chat_guide_share;
            tip = R.string.fa_liveroom_chatguide_share;

            holder.contentView.setText(tip);
        }
        holder.typeIcon.setImageResource(rate);
        applyTextTheme(holder.contentView);
    }


    private void bindShakeMsg(ChatItemHolder holder, MobileShakeMsg shake, boolean isFx2) {
        int textSize = 14;
        textSize = mapGiftLevel(textSize, isFx2);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isFx2));
        if (holder == null || shake == null) {
            return;
        }
        try {
            // The builder is reused for every shake message, so it is cleared before appending.
            holder.contentBuilder.clear();

            // Only the first gift name and count are shown. An empty list throws, which is caught
            // below and falls back to the tip.
            String fromatString = shake.sendername + "在摇一摇中获得" + shake.giftname.get(0) + "x" + shake.giftNum.get(0) + "，价值" + shake.worthCoin + "星币!";
            SpannableString spannableString = TextEmojiHelper.parseEmoji(context, true, holder.contentView, fromatString);
            int i = fromatString.indexOf(shake.sendername);
            int j = i + shake.sendername.length();
            if (i != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.fx_mobile_live_chat_list_sender_color));
                spannableString.setSpan(span, i, j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.contentBuilder.append("恭喜");
            SpannableString richLevelString = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context, shake.richLevel, holder.contentView, DisplayUtils.dip2px(context, textSize)), (ViewerMessageAdapter.ActionClickListener) null);
            // The level icon is always built but only appended when the live feature flag is off.
            if (!MobileLiveStaticCache.isLiveFeatureEnabled()) {
                holder.contentBuilder.append(richLevelString);
            }
            holder.contentBuilder.append(spannableString);
            holder.contentView.setText(holder.contentBuilder);
            applyTextTheme(holder.contentView);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the plain tip replaces the text, but only if it is not empty.
            if (!TextUtils.isEmpty(shake.tip)) {
                holder.contentView.setText(shake.tip);
            }
        }
    }

    private void bindClipDollMsg(ContentTextHolder2 holder, MobileClipDollMsg dollMsg, boolean isFx2) {
        int textSize = 16;
        textSize = mapGiftLevel(textSize, isFx2);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isFx2));
        if (dollMsg == null || dollMsg.content == null) {
            return;
        }
        SpannableStringBuilder builder = holder.contentBuilder;
        // Spans are cleared as well as text, because the builder and its link span belong to the
        // holder and are reused.
        builder.clearSpans();
        builder.clear();
        MobileClipDollMsg.Content con = dollMsg.content;
        int isRealGift = con.isRealGift;//0娃娃  1礼物
        String sender = con.senderName + ":";
        if (!TextUtils.isEmpty(sender)) {
            builder.append(" ");
            // The coin icon is only added for rich levels above 10.
            if (con.richLevel > 10) {
                appendRichLevelIcon(con.richLevel, builder, textSize, holder.contentView);
            }
            SpannableString senderString = new SpannableString(sender);
            long userId = 0;
            try {
                // A userId that is not numeric stays 0, and onClipDollAction ignores ids of 0 or
                // below, so tapping the name then does nothing.
                userId = Long.parseLong(con.userId);
            } catch (Exception e) {
            }
            senderString.setSpan(new ViewerHelper(userId, sender, new ViewerHelper.ChatActionListener() {
                @Override
                public void onViewerAction(ViewerHelper span) {
                    //双击且处于单击状态：取消单击，刷新item
                    if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                        return;
                    }
                    clickState = 1;
                    // A single tap only acts after 350 ms, which leaves room for a possible second
                    // tap. clickState stays 1 until then.
                    getHandler().postDelayed(() -> {
                        onClipDollAction(span, holder);
                    }, 350);
                }

                private void onClipDollAction(ViewerHelper span, ContentTextHolder2 holder) {
                    clickState = 0;
                    if (span.getUserId() <= 0) {
                        return;
                    }
                    if (clickListener != null) {
                        // The position is read again when the delayed action runs, because the
                        // list may have changed during the delay. An out-of-range position does
                        // nothing. The item at that position is cast as a clip doll message.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition < 0 || adapterPosition >= messages.size()) {
                            return;
                        }
                        MobileClipDollMsg dollMsg = (MobileClipDollMsg) messages.get(adapterPosition);
                        clickListener.onEntityClick(dollMsg);
                    }
                }
            }), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(senderString)
                    .append(" ")
                    .append(" ");
        }
        String giftName = "";
        if (!TextUtils.isEmpty(con.giftName)) {
            giftName = con.giftName;
        }
        String singerName = "艺人";
        if (!TextUtils.isEmpty(con.receiverName)) {
            singerName = con.receiverName;
        }
        if (isRealGift == 1) {//礼物
            builder.append(context.getString(R.string.fa_fx3_clip_doll_chat_msg_isRealGift, giftName));
        } else {//娃娃
            builder.append(context.getString(R.string.fa_fx3_clip_doll_chat_msg_noRealGift, singerName, giftName));
        }
        String linkUrl = con.mobileLink;
        int start = 0;
        if (!TextUtils.isEmpty(sender)) {
            // The link starts just after the sender and the two spaces. For example, in " Bob:
            // text", indexOf gives 1, and 1 + 4 + 2 = 7, which is where "text" begins.
            start = builder.toString().indexOf(sender) + sender.length() + 2;
        }
        int end = builder.toString().length();
        if (start >= 0) {
            // One LinkClickSpan is kept per holder and reused. Setting it again moves it to the
            // new range.
            LinkSpan link = holder.clipLink;
            link.setLinkEnabled(true);
            link.setUrl(linkUrl);
            // The link takes the current text colour, so the body does not look like a link.
            link.setLinkColor(holder.contentView.getCurrentTextColor());
            builder.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentView.setText(builder);
        holder.contentView.setSingleLine(false);
        // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        applyTextTheme(holder.contentView);
    }

    private void loadImageSpan(final String url, final String index, final String temp, final RedPacketViewHolder holder, final CommonChatContentMsg ccc) {
        ImageLoader.with2(context).buildRequest(url)
                .listener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object value2) {
                        onBitmapLoaded((Bitmap) value2);
                    }
                    public void onBitmapLoaded(Bitmap resource) {
                        // The image load finishes later, and by then the recycled view may be
                        // showing another message. The tag is compared by identity with the ccc
                        // that started the request, so a late bitmap never redraws a different
                        // message.
                        if (resource == null || resource.isRecycled() || !(holder.contentView.getTag() instanceof CommonChatContentMsg) || holder.contentView.getTag() != ccc) {
                            return;
                        }
                        // The placeholder is replaced by the real bitmap under the same index key
                        // before the text is rendered again.
                        ccc.drawables.remove(index);
                        ccc.drawables.put(index, new BitmapDrawable(context.getResources(), resource));
                        setHtmlContent(holder, ccc, temp);
                    }
                })
                .submitDirect();
    }

    private void setHtmlContent(final RedPacketViewHolder holder, final CommonChatContentMsg ccc, final String temp) {
        final SpannableStringBuilder builder = holder.textBuilder;
        // The builder is shared by every render of this holder. Spans and text are cleared first
        // so nothing from an earlier message or pass remains.
        builder.clearSpans();
        builder.clear();

        //匹配到以后替换
        Spanned htmlContent = Html.fromHtml(temp, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                //测量矫正
                Drawable drawable = ccc.drawables.get(source);
                if (drawable == null) {
                    return null;
                }
                int newHeight = DisplayUtils.dip2px(context, 14.0F);
                // The image is scaled to 14 dp high while keeping its aspect ratio. The product is
                // cast to int before the division, so integer division is used. For example, at 42
                // px high, a 60x40 image becomes 42 * 60 / 40 = 63 px wide.
                int newWidth = (int) ((double) newHeight * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                //文字的基线对齐
                int offset = 0;
                try {
                    Rect targetRect = new Rect();
                    holder.contentView.getPaint().getTextBounds(temp, 0, temp.length(), targetRect);
                    float factor = 1.0f;
                    int textHeight = (int) (holder.contentView.getPaint().getFontMetricsInt(null) * factor);
                    // The offset is half the difference between the measured bounds of the text
                    // and the font line height.
                    offset = Math.round((targetRect.height() - textHeight) / 2.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A positive offset is clamped to 0, so the image can only move upward, never
                // down.
                drawable.setBounds(0, offset > 0 ? 0 : offset, newWidth, newHeight);
                return drawable;
            }

        }, null);
        builder.append(htmlContent);
        if (ccc.needShowArrow()) {
            //加载箭头
            int arrowRes = ccc.colorStyle == 1 ? R.drawable.fa_pub_icon_arrow_orange
                    : R.drawable.fx_pub_icon_arrow_blue_light;
            SpannableString arrowSpan = BitmapSpanHelper.createIconSpan(context, arrowRes, 11);
            builder.append(" ").append(arrowSpan).append(" ");
        }
        if (ccc.colorStyle == 1) {
            ForegroundColorSpan webCountSpan = new ForegroundColorSpan(headlineColor);
            //设置文字颜色
            builder.setSpan(webCountSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.contentView.setText(builder);
    }

    private void appendPrizeList(FarmLuckyMsg.Content content, StringBuilder builder) {
        if (content == null || CollectionUtils.isEmpty(content.prizeList) || builder == null) {
            return;
        }
        final int prizeLen = content.prizeList.size();
        for (int k = 0; k < prizeLen; k++) {
            if (content.prizeList.get(k) != null) {
                // Each non-null prize appends " name[k] ×num", where k is its list index. For
                // example, two prizes give " A[0] ×2 B[1] ×1". A null entry leaves a gap in the
                // numbering. The "[k]" form matches the tokens bindCommonMsg replaces with images
                // by index.
                builder.append(" ");
                builder.append(StringUtils2.safeString(content.prizeList.get(k).prizeName));
                builder.append("[" + k + "]");
                builder.append(" ");
                builder.append("×");
                builder.append(content.prizeList.get(k).prizeNum);

            }
        }

    }

    public static class ContentTextHolder2 extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        LinkSpan clipLink;

        public ContentTextHolder2(View itemView, LinkSpan.OnLinkClickListener listener) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fa_content_text);
            clipLink = new LinkSpan(listener,"");
        }

        @Override
        public void applyTheme(boolean pc) {
            if (pc) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    /**
     * Builds plain text and turns each "[i]" placeholder into an image tag. It shows the text with
     * default gift drawables, then swaps in each prize picture as it loads. The text names the
     * star's room unless content.roomId equals getRoomId3(); in that case it reads as this room.
     */
    private void showFarmLuckyMsg(final RedPacketViewHolder holder, final FarmLuckyMsg msg, boolean largeText) {
        if (holder == null || msg == null) {
            return;
        }
        final FarmLuckyMsg.Content content = msg.content;
        if (content == null) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        if (content.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            builder.append("恭喜").append(" ").append(StringUtils2.nullToEmpty(content.userName)).append(" ").append("在").append(" ")
                    .append(StringUtils2.nullToEmpty(content.starName)).append(" ").append("直播间在 [")
                    .append(StringUtils2.nullToEmpty(content.gameName)).append("] 中施肥植物，幸运的获得了");
            appendPrizeList(content, builder);
            builder.append("，价值 ").append(content.total).append("星币！");
        } else {
            builder.append("恭喜本直播间的").append(" ").append(StringUtils2.nullToEmpty(content.userName)).append(" ").append("在 [")
                    .append(content.gameName).append("] 中施肥植物，幸运的获得了");
            appendPrizeList(content, builder);
            builder.append("，价值 ").append(content.total).append("星币！");
        }
        //将图片转成img标签
        List<String> picUrlList = new ArrayList<>();
        // Only pictures of non-null prize entries are collected, in list order.
        if (content.prizeList != null) {
            int size = content.prizeList.size();
            for (int i = 0; i < size; i++) {
                if (content.prizeList.get(i) != null) {
                    picUrlList.add(content.prizeList.get(i).prizePic);
                }
            }
        }
        // The tag records which content this view currently shows. The image callbacks compare
        // against it so a recycled view is not repainted with another message's pictures.
        holder.contentView.setTag(content);
        // Encoding runs before img tags are added. htmlEncode escapes <, >, & and quotes but not
        // brackets, so the "[i]" placeholders survive and the inserted tags stay unescaped.
        String msgStr = TextUtils.htmlEncode(builder.toString());
        if (picUrlList.size() > 0) {
            for (int i = 0; i < picUrlList.size(); i++) {
                // A default drawable is stored under key "i" first, so the ImageGetter has
                // something to draw before the download finishes.
                content.drawables.put(String.valueOf(i), holder.contentView.getResources().getDrawable(R.drawable.fa_gift_default));
                // Example: "[0]" becomes " <img src='0'/> ", and the ImageGetter later looks up
                // the drawable stored under "0".
                msgStr = msgStr.replace("[" + i + "]", " <img src='" + i + "'/> ");
            }
        }
        final String finalMsgStr = msgStr;
        setHtmlContent(holder, content, finalMsgStr);
        if (picUrlList.size() > 0) {
            for (int i = 0; i < picUrlList.size(); i++) {
                final int index = i;
                ImageLoader.with2(context).buildRequest(picUrlList.get(i))
                        .addCallback(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                onBitmapLoaded((Bitmap) result);
                            }

                            public void onBitmapLoaded(Bitmap bitmap) {
                                // Updates only if the bitmap is usable and the view still shows
                                // this same content object.
                                if (bitmap != null && !bitmap.isRecycled() && holder.contentView.getTag() instanceof FarmLuckyMsg.Content && holder.contentView.getTag() == content) {
                                    // Replaces the default drawable under the same key, then
                                    // re-renders the saved html so the picture appears in place.
                                    content.drawables.remove(String.valueOf(index));
                                    content.drawables.put(String.valueOf(index), new BitmapDrawable(holder.contentView.getResources(), bitmap));
                                    setHtmlContent(holder, content, finalMsgStr);
                                }
                            }
                        }).start();
            }
        }
        holder.contentView.setText(builder);
        //主题设置
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks return early while tryAcquire300ms() returns true or clickState is not 1.
                // Otherwise all pending handler work, including a delayed sendAutoGuess, is
                // dropped before refreshLargeText().
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
    }

    /**
     * 替换占位符
     *
     * @param holder 控件对象
     * @param content 服务端对象
     * @param msgStr 拼接的文案
     */
    private void setHtmlContent(RedPacketViewHolder holder, FarmLuckyMsg.Content content, String msgStr) {
        final SpannableStringBuilder textBuilder = holder.textBuilder;
        textBuilder.clearSpans();
        textBuilder.clear();
        textBuilder.append(Html.fromHtml(msgStr, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = content.drawables.get(source);
                if (drawable != null) {
                    // Icon height is 90% of the paint's font line spacing, and the width keeps the
                    // drawable's aspect ratio. With spacing 40 and a 128×64 drawable, h = 36 and w
                    // = 72.
                    int h = (int) (holder.contentView.getPaint().getFontMetricsInt(null) * 0.9F);
                    int w = (int) ((double) h * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    int scaleStart = 1;
                    int bottom = h;
                    int top = 0;
                    int translateY = 0;
                    try {
                        Rect rect = new Rect();
                        holder.contentView.getPaint().getTextBounds(msgStr, 0, msgStr.length(), rect);
                        // scaleStart is 1, so top is the full line spacing. translateY is half the
                        // gap between the measured text height and that spacing. For text bounds
                        // 30 high against 40, round(-5.0) = -5.
                        top = holder.contentView.getPaint().getFontMetricsInt(null) * scaleStart;
                        translateY = Math.round((float) (rect.height() - top) / 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A negative offset becomes the top bound, raising the icon; a positive one is
                    // clamped to 0. If measuring throws, translateY stays 0.
                    drawable.setBounds(0, translateY > 0 ? 0 : translateY, w, bottom);
                }
                // Sources with no stored drawable return null.
                return drawable;
            }
        }, null));
        holder.contentView.setText(textBuilder);
    }

    /**
     * Shows the text at once without a picture, then rebuilds it when the first prize's image
     * arrives. It falls back to fa_gift_default when no bitmap comes back.
     */
    private void showShooterCriticalMsg(final RedPacketViewHolder holder, final ShooterCriticalBuffMsg msg, boolean largeText) {
        if (holder == null || msg == null) {
            return;
        }

        fillShooterCriticalText(holder, msg, null, largeText);

        String picUrl = "";
        if (msg != null && !CollectionUtils.isEmpty(msg.prizeList)) {
            picUrl = StringUtils2.nullToEmpty(msg.prizeList.get(0).prizeImage);
        }

        if (!TextUtils.isEmpty(picUrl) && picUrl.contains("{size}")) {
            // Image URLs may carry a "{size}" template, which is filled with 64; for example
            // "a/{size}.png" becomes "a/64.png".
            picUrl = picUrl.replace("{size}", String.valueOf(64));
        }
        ImageLoader.with2(context).buildRequest(picUrl)
                .addCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        SpannableString span;
                        TextPaint paint = holder.contentView.getPaint();
                        if (bitmap != null) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            span = BitmapSpanHelper.createIconSpan(drawable, paint);
                        } else {
                            span = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, paint);
                        }
                        // Large-text mode is read again from preferences when the image arrives,
                        // so a toggle made during the download is honoured.
                        boolean largeText = isLargeTextEnabled();
                        fillShooterCriticalText(holder, msg, span, largeText);
                    }
                }).start();
    }

    protected boolean isLargeTextEnabled() {
        // Reads the "large_text_state" preference, which is false when never set.
        return (boolean) SpUtils.get(AppContextHolder.getContext(), "large_text_state", false);
    }

    /**
     * With an empty prize list, the name stays empty and the count stays 1. The long form naming
     * the star's room is used when msg.starId differs from SessionState.getLoginTime(). A null
     * span leaves the picture out.
     */
    private void fillShooterCriticalText(RedPacketViewHolder holder, ShooterCriticalBuffMsg msg, SpannableString span, boolean largeText) {
        // 设置文本大小
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        // 获取礼物名称和数量
        String giftName = "";
        int giftNum = 1;

        if (msg != null && !CollectionUtils.isEmpty(msg.prizeList)) {
            giftName = StringUtils2.nullToEmpty(msg.prizeList.get(0).prizeName);
            giftNum = msg.prizeList.get(0).prizeNum;
        }

        if (msg.starId != SessionState.getLoginTime()) {
            // 使用拼接方式构建字符串
            builder.append("恭喜")
                    .append(" ")
                    .append(StringUtils2.nullToEmpty(msg.userName))
                    .append(" ")
                    .append("在")
                    .append(" ")
                    .append(StringUtils2.nullToEmpty(msg.starName))
                    .append(" ")
                    .append("直播间通过 [")
                    .append(StringUtils2.nullToEmpty(msg.gameName))
                    .append("] 幸运暴击获得")
                    .append(" ")
                    .append(giftName);

            // 插入图片
            if (span != null) {
                builder.append(span);
            }

            builder.append(" ")
                    .append("×")
                    .append(String.valueOf(giftNum))
                    .append("，价值 ")
                    .append(String.valueOf(msg.total))
                    .append("星币！");
        } else {
            builder.append("恭喜")
                    .append(" ")
                    .append(StringUtils2.nullToEmpty(msg.userName))
                    .append(" ")
                    .append("通过 [")
                    .append(msg.gameName)
                    .append("] 幸运暴击获得")
                    .append(" ")
                    .append(giftName);

            if (span != null) {
                builder.append(span);
            }

            builder.append(" ")
                    .append("×")
                    .append(String.valueOf(giftNum))
                    .append("，价值 ")
                    .append(String.valueOf(msg.total))
                    .append("星币！");

        }
        holder.contentView.setText(builder);
        // 应用主题
        applyTextTheme(holder.contentView);
        // 设置点击事件
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
    }

    /**
     * 锦鲤礼物在墙中通知
     * @param holder 控件对象
     * @param msg 返回的数据体
     */
    private void showKoiGiftWinMsg(final RedPacketViewHolder holder, final KoiGiftWinMsg msg, boolean largeText) {
        // Text is built only when winFlag is 1. Any other value leaves the cleared builder, so the
        // row shows empty text.
        if (msg == null || msg.content == null || msg.content.giftInfo == null || holder == null) {
            return;
        }
        // 设置文字大小
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        KoiGiftWinMsg.Content content = msg.content;
        if (content.winFlag == 1) {
            // 构建消息内容
            if (content.rId != MobileLiveStaticCache.getRoomId5()) {
                // Outside the room from getRoomId5(), the text names the star's room and ends with
                // the blue row icon. Inside that room, it reads as a gift sent here.
                builder.append("恭喜")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.senderName))
                        .append(" ")
                        .append("在")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.starName))
                        .append(" ")
                        .append("直播间通过 [幸运锦鲤 ] 中获得")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                        .append(" ")
                        .append("×")
                        .append(String.valueOf(content.giftInfo.num))
                        .append("，价值 ")
                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                        .append("星币！");

                // 获取文本的Paint对象以控制样式
                TextPaint paint = holder.contentView.getPaint();
                // 获取图片Span对象
                SpannableString imageSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, paint);

                // 插入图片
                builder.append(" ").append(imageSpan);

            } else {
                builder.append("恭喜")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.senderName))
                        .append(" ")
                        .append("通过 [幸运锦鲤 ]")
                        .append(" ")
                        .append("送出")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                        .append(" ")
                        .append("×")
                        .append(String.valueOf(content.giftInfo.num))
                        .append("，价值 ")
                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                        .append("星币！");
            }
            String picUrl = content.giftInfo.icon;
            if (!TextUtils.isEmpty(picUrl) && picUrl.contains("{size}")) {
                picUrl = picUrl.replace("{size}", String.valueOf(64));
            }
            ImageLoader.with2(context).buildRequest(picUrl)
                    .addCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onBitmapLoaded((Bitmap) result);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Once the picture loads, the whole sentence is rebuilt with the gift
                            // picture placed between the name and the count.
                            SpannableStringBuilder builder = holder.textBuilder;
                            builder.clear();
                            SpannableString span;
                            TextPaint paint = holder.contentView.getPaint();
                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                span = BitmapSpanHelper.createIconSpan(drawable, paint);
                            } else {
                                span = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, paint);
                            }
                            if (content.rId != MobileLiveStaticCache.getRoomId5()) {
                                builder.append("恭喜")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.senderName))
                                        .append(" ")
                                        .append("在")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.starName))
                                        .append(" ")
                                        .append("直播间通过 [幸运锦鲤 ] 中获得")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                                        .append(" ")
                                        .append(span)
                                        .append(" ")
                                        .append("×")
                                        .append(String.valueOf(content.giftInfo.num))
                                        .append("，价值 ")
                                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                                        .append("星币！");
                            } else {
                                builder.append("恭喜")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.senderName))
                                        .append(" ")
                                        .append("通过 [幸运锦鲤 ]")
                                        .append(" ")
                                        .append("送出")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                                        .append(" ")
                                        .append(span)
                                        .append(" ")
                                        .append("×")
                                        .append(String.valueOf(content.giftInfo.num))
                                        .append("，价值 ")
                                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                                        .append("星币！");
                            }
                            holder.contentView.setText(builder);
                        }
                    }).start();
        }
        // Shows the text without the picture at once; the callback above replaces it when the
        // image loads.
        holder.contentView.setText(builder);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
        //主题设置
        applyTextTheme(holder.contentView);
    }

    /**
     * Nothing is shown for a null message or one whose isCanShow() is false; the text size is set
     * before that check.
     */
    private void showAutoGuessMsg(final RedPacketViewHolder holder, final AutoGuessChatMsg msg, boolean largeText) {
        // 设置文本大小
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));

        // 检查消息是否可见
        if (msg == null || !msg.isCanShow() || holder == null) {
            return;
        }

        // 获取构建器并清除旧数据
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        // 添加对应文本
        builder.append("已为您自动发起一场预言：");
        builder.append(msg.getTitle());
        String ClickLook = "点击查看";

        // 创建纯文本Span并设置属性
        ButtonSpan buttonSpan = new ButtonSpan(context, nightMode ? R.color.fa_FF5555 : R.color.fa_white, ClickLook, false);
        buttonSpan.setTextSize(DisplayUtils.dp2px(context, mapGiftLevel(11, largeText)));
        buttonSpan.setCornerRadius(DisplayUtils.dp2px(context, largeText ? 0.45f : 0.25f));
        buttonSpan.setTextColor(nightMode ? R.color.fa_white : R.color.fa_202020);
        buttonSpan.apply();
        buttonSpan.setHorizontalPadding(DisplayUtils.dp2px(context, mapGiftLevel(14, largeText)));
        buttonSpan.setVerticalPadding(DisplayUtils.dp2px(context, mapGiftLevel(9, largeText)));

        // 创建SpannableString并应用Span
        SpannableString spannableString = new SpannableString(ClickLook);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the button span.
        spannableString.setSpan(buttonSpan, 0, ClickLook.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 添加分隔符和按钮文本到构建器
        builder.append(" ");
        builder.append(spannableString);
        holder.contentView.setText(builder);
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap sets clickState to 1 and schedules sendAutoGuess 350 ms later. A
                // second tap inside that window, when tryAcquire300ms() returns false and
                // clickState is 1, cancels the pending send and calls refreshLargeText() instead.
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    clickState = 1;
                    getHandler().postDelayed(() -> sendAutoGuess(msg), 350);
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
    }

    private void sendAutoGuess(AutoGuessChatMsg msg) {
        // Resets the shared state first, so later taps on other rows no longer act as second taps.
        clickState = 0;
        //跳转小程序
        SceneState sceneState = new SceneState();
        // Opens the mini program by posting a SceneState for the public-chat scene. The statistics
        // event carries getBeginKugouId().
        sceneState.setAppId(msg.getMiniAppId());
        sceneState.setSceneType(MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
        EventBus2.getInstance().post(sceneState);
        //打点
        StatisticsEvents.onEvent(context, "fx_game_yuyan_newauto_zhubo_click", "", String.valueOf(MobileLiveStaticCache.getBeginKugouId()));
    }

    public interface OnChatMsgClickListener {
        void onChatMsgClick(MobileChatMsg msg, int position);
    }

    public static class TopSysMsgHolder extends BaseMsgHolder {
        View topView;

        public TopSysMsgHolder(View view) {
            super(view);
            this.topView = view.findViewById(R.id.fa_top);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isNight) {
            // Night mode uses the pc_ background with the system text color, and day mode uses the
            // mobile_ background with the guide color.
            if (isNight) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    private void bindSystemBroadcast(final RedPacketViewHolder holder, final SystemBroadcastMsg msg, boolean largeText) {
        int textSize, smallTextSize;
        textSize = mapGiftLevel(14, largeText);
        smallTextSize = mapGiftLevel(10, largeText);
        // The size is applied before the null checks, so even a message that is skipped resizes
        // the row.
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (msg == null || msg.content == null || msg.content.data == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        final SpannableStringBuilder borderSb = holder.textBuilder;

        // The holder's builder is reused across binds, so both spans and text are cleared to keep
        // the previous message from leaking into this one.
        borderSb.clearSpans();
        borderSb.clear();
        // For extType 3 only messages with winFlag 0 show text. A nonzero winFlag returns before
        // setText and the click listener are applied.
        if (msg.content.extType == 3) {
            if (msg.content.data.winFlag != 0) {
                return;
            } else {
                borderSb.append(msg.content.data.content);
            }
        } else if (msg.content.data.boxGiftId > 0) {
            borderSb.append(msg.content.data.content);
            ButtonSpan buttonSpan = new ButtonSpan(context, R.color.fa_pc_liveroom_chatlist_system_textcolor, "了解详情", true);
            // The button text size is converted from the mapped small size to pixels because the
            // span draws in px.
            buttonSpan.setTextSize(DisplayUtils.dp2px(context, smallTextSize));
            buttonSpan.setTextColor(R.color.fa_white);
            SpannableString spannableString = new SpannableString("了解详情");
            // The button span covers exactly the four characters of "了解详情", and
            // EXCLUSIVE_EXCLUSIVE keeps it from growing over anything appended later.
            spannableString.setSpan(buttonSpan, 0, "了解详情".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            borderSb.append(spannableString);
        } else {
            // The string compare also handles a null inRoomShow, which falls through to the plain
            // prefix.
            if ("1".equals(msg.content.data.inRoomShow)) {
                borderSb.append("官方公告：");
            } else {
                borderSb.append("公告：");
            }

            borderSb.append(msg.content.data.content);

            if (!TextUtils.isEmpty(msg.content.data.appLink)) {
                TextPaint paint = holder.contentView.getPaint();
                SpannableString appendStr = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, paint);
                borderSb.append(" ").append(appendStr);
            }

            // The show event fires on every bind of a matching link, so a row that is rebound
            // reports again.
            boolean isZaiTiLinkUrl=!TextUtils.isEmpty(msg.content.data.appLink) && msg.content.data.appLink.contains("bizname=cfys");
            if (isZaiTiLinkUrl){
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_show", FortuneStatistics.buildCommonParams());
            }
        }

        holder.contentView.setText(borderSb);
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a second tap before the delayed action runs cancels it
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    MobileChatAdapter.this.clickState = 1;
                    // The 350 ms delay is longer than the 300 ms throttle window, so a second tap
                    // can still arrive and cancel this post before it runs.
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    // Passing a null token removes every pending callback and message on this
                    // handler, not only the one posted above.
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(SystemBroadcastMsg msg) {
                // Resetting to 0 lets the next tap start a new single-tap cycle.
                clickState = 0;

                // extType 3 messages have no tap action.
                if (msg.content.extType == 3) {
                    return;
                }

                if (msg.content.data.boxGiftId > 0) {
                    String url = FAConstant.getBlindBoxUrl(msg.content.data.boxGiftId);
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                    params.display = 1;
                    EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                } else {
                    if (!TextUtils.isEmpty(msg.content.data.appLink)) {
                        ApplicationController.showBrowserPage(context, msg.content.data.appLink);
                    }
                }

                // The click event depends only on the link. It is checked after either branch,
                // including the blind-box branch.
                boolean isZaiTiLinkUrl = !TextUtils.isEmpty(msg.content.data.appLink) && msg.content.data.appLink.contains("bizname=cfys");
                if (isZaiTiLinkUrl) {
                    StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_click", FortuneStatistics.buildCommonParams());
                }
            }
        });
    }

    private void bindLiveConvention(TopSysMsgHolder holder, final LiveConventionMsg msg, boolean largeText) {
        final int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (msg == null || msg.content == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        holder.topView.setBackgroundResource(nightMode ? R.drawable.fa_pc_live_room_chat_item_bg : R.drawable.fa_mobile_live_room_chat_item_bg);

        holder.contentView.setText(msg.content);
        applyTextTheme(holder.contentView);
    }

    private void bindUserUpgrade(ContentTextHolder holder, final UserUpgradeNotice msg, boolean largeText) {
        int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (msg == null || msg.nickName == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        // With the live feature on, the level is shown as a number. Otherwise a star or rich level
        // name is looked up from richLevel.
        if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            holder.contentView.setText(String.format("恭喜 %s 升级到元气%s级", msg.nickName, String.valueOf(msg.richLevel)));
        } else {
            if (msg.isStarLevelMsg) {
                holder.contentView.setText(String.format("恭喜 %s 升级为%s", msg.nickName, RichLevelUtils.getStarLevelName(msg.richLevel)));
            } else {
                holder.contentView.setText(String.format("恭喜 %s 升级为%s", msg.nickName, RichLevelUtils.getRichLevelName(msg.richLevel)));
            }
        }
        applyTextTheme(holder.contentView);
    }

    private void bindFloatBottle(RedPacketViewHolder holder, final FloatBottleEnterEntity msg, boolean largeText) {
        // This binder checks for null before sizing, so a null message leaves the previous text
        // size in place.
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.contentView.setText(msg.content.content);
        applyTextTheme(holder.contentView);
        // A transparent highlight keeps tapped spans from flashing a background.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }


    private void bindMPGameProgress(MpGameProgressHolder holder, final MPGameProgressChatMsg msg) {
        // Progress messages that report they cannot be shown leave the holder untouched.
        if (context == null || holder == null || msg == null || msg.content == null || !msg.content.isCanShow()) {
            return;
        }
        // Any exception while binding leaves the holder with whatever was set before the failure.
        try {
            final MPGameProgressChatMsg.MPGameProgressChatMsgContent content = msg.content;
            ImageLoader.with2(context).buildRequest(content.appLogo)
                    .placeholder(R.color.fa_black_5).into(holder.logoView);
            holder.titleView.setText(content.title);
            // Only style 0 gets a button and a clickable row.
            if (content.style == 0) {
                holder.buttonView.setVisibility(View.VISIBLE);
                holder.buttonView.setText(content.btn);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 1000 ms throttle keeps a quick double tap from opening the game
                        // twice.
                        if (!ClickThrottle.tryAcquire1000ms()) {
                            return;
                        }
                        ZombieKillerHelper.openGame(content.appId, MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
                        ZombieKillerStatistics.onEvent(
                                context, "fx_game_jiangshi_message_click", content);
                    }
                });
            } else {
                // Holders are recycled, so the hidden style clears the button text and listener
                // left from an earlier bind.
                holder.buttonView.setVisibility(View.GONE);
                holder.buttonView.setText("");
                holder.itemView.setOnClickListener(null);
            }
            applyTextTheme(holder.titleView);
            TextStyleHelper.applyButtonStyle(nightMode, holder.buttonView);
        } catch (Exception e) {
            // a broken message is simply not decorated
        }
    }

    private void bindInviteStarZombie(MpGameProgressHolder holder,
                                      final InviteStarOpenZombieKillerMPChatMsg msg) {
        if (context == null || holder == null || msg == null || msg.getContent() == null) {
            return;
        }
        try {
            final InviteStarOpenZombieKillerMPChatMsg.Content content = msg.getContent();
            ImageLoader.with2(context)
                    .buildRequest(content.getAppLogo())
                    .placeholder(R.color.fa_black_5)
                    .into(holder.logoView);
            // The title reads as the inviter's nickname followed by the app name in 【】 brackets.
            holder.titleView.setText(content.getNickName() + " 邀请你开启【" + content.getAppName() + "】");
            holder.buttonView.setText("开启游戏");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    ZombieKillerHelper.openGame(content.getAppId(), MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
                    ZombieKillerStatistics.onEvent(context, "fx_game_jiangshi_entrance_message_click");
                }
            });
            applyTextTheme(holder.titleView);

            TextStyleHelper.applyButtonStyle(nightMode, holder.buttonView);
        } catch (Exception e) {
            // a broken message is simply not decorated
        }
    }

    private void bindExternalGift(final SystemMessageViewHolder holder, final ExternalGiftMsg it, boolean largeText) {
        if (it == null) {
            return;
        }

        ExternalGiftMsg.ExternalGiftMsgContent externalContent = it.getContent();
        if (externalContent == null) {
            return;
        }

        final MobileSendGiftChatMsg msg = new MobileSendGiftChatMsg();
        // Fields are copied in order. An exception stops the copy at that field and leaves every
        // later field at its default. If it happens before isFromExternal is set, the price suffix
        // is not shown.
        try {
            msg.senderName = externalContent.getFromUserInfo().getStrNickName();
            msg.receiverName = externalContent.getToUserInfo().getStrNickName();
            msg.giftNum = Integer.valueOf(externalContent.getGiftNum());
            msg.giftName = externalContent.getStrGiftName();
            msg.giftImageUrl = externalContent.getStrGiftURL();
            msg.isFromExternal = 1;
            msg.price = externalContent.getPrice();
            msg.specialType = externalContent.getSpecialType();

        } catch (Exception e) {
            // keep whatever fields were filled before the failure
        }
        // Binding goes ahead even after a partial copy, so the row still shows whatever was
        // filled.
        bindSendGift(holder, msg, largeText);

    }

    private void bindSendGift(final SystemMessageViewHolder holder, final MobileSendGiftChatMsg msg, boolean largeText) {

        if (msg == null) {
            return;
        }

        if (holder == null) {
            return;
        }
        if (holder.contentView == null) {
            return;
        }

        if (context == null || context.getResources() == null) {
            return;
        }

        int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Each bind gets a fresh builder because the image callback below captures it and rewrites
        // it after the bitmap arrives. A builder shared through the holder could be rewritten by a
        // later bind.
        final SpannableStringBuilder borderSb = new SpannableStringBuilder();
        borderSb.clearSpans();
        borderSb.clear();

        boolean isAdditionIconShow = false;
        // The enemy tag is shown only when the source asks for tags and the sender is not the
        // room's begin kugou id. In that case the receiver is named explicitly; otherwise the text
        // says "你".
        if (msg.source != null && msg.source.showTags() &&
                !TextUtils.equals(msg.senderkugouid, "" + MobileLiveStaticCache.getBeginKugouId())) {
            borderSb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_kg_pksroom_chat_enemy, 11)).append(" ");
            isAdditionIconShow = true;
        }
        // When either name is empty, the sender/receiver prefix is dropped and the text starts
        // with the gift name.
        if (!TextUtils.isEmpty(msg.senderName) && !TextUtils.isEmpty(msg.receiverName)) {
            borderSb.append(msg.senderName).append(" ").append("送给").append(" ").append(isAdditionIconShow ? msg.receiverName : "你");
        }

        if (msg.isWeekGalleryGift) {
            if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                borderSb.append(" ").append("礼物展馆礼物");
            }
        }
        borderSb.append(" ").append(msg.getGiftName());
        SpannableString spanGiftIcon = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, 11);
        borderSb.append(" ").append(spanGiftIcon).append(" ");

        borderSb.append("×" + msg.giftNum);

        if (msg.isFromExternal == 1) {
            if (msg.price > 0) {
                // The value is the unit price times the count. For example, price 10 with giftNum
                // 3 gives "（价值30星币）". A price of 0 or less is shown as a free item.
                borderSb.append("（价值" + (msg.price * msg.giftNum) + "星币）");
            } else {
                borderSb.append("（免费道具）");
            }
        }
        if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
            appendArrowIcon(nightMode, borderSb);
        }
        holder.contentView.setText(borderSb);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        String url = msg.giftImageUrl;
        // Image URLs may carry a size placeholder. For example, a name ending gift_{size}.png is
        // requested as gift_64.png.
        if (!TextUtils.isEmpty(url) && url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
        }
        // The load is asynchronous. The text set just above, with the default gift icon, stays
        // visible until the callback rebuilds it with the loaded bitmap.
        ImageLoader.with2(context)
                .buildRequest(url)
                .listener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    // rebuilds the text with the loaded gift image in place of the default icon
                    public void onBitmapLoaded(Bitmap arg1) {
                        // A failed or empty load keeps the default-icon text already shown.
                        if (arg1 == null) {
                            return;
                        }

                        if (context == null || context.getResources() == null) {
                            return;
                        }

                        borderSb.clear();
                        boolean isAdditionalSpanShow = false;

                        if (msg.source != null && msg.source.showTags()) {
                            SpannableString appendSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_kg_pksroom_chat_enemy, 11);
                            borderSb.append(appendSpan).append(" ");
                            isAdditionalSpanShow = true;
                        }
                        borderSb.append(msg.senderName).append(" ").append("送给").append(" ").append(
                                isAdditionalSpanShow ? msg.receiverName : "你");

                        if (msg.isWeekGalleryGift) {
                            if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                                borderSb.append(" ").append("礼物展馆礼物");
                            }
                        }
                        borderSb.append(" ").append(msg.getGiftName());
                        SpannableString span = BitmapSpanHelper.createIconSpan(context,
                                new BitmapDrawable(context.getResources(), arg1), 11);
                        borderSb.append(" ").append(span).append(" ");

                        borderSb.append("×" + msg.giftNum);
                        if (msg.isFromExternal == 1) {
                            if (msg.price > 0) {
                                borderSb.append("（价值" + (msg.price * msg.giftNum) + "星币）");
                            } else {
                                borderSb.append("（免费道具）");
                            }
                        }
                        if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                            appendArrowIcon(nightMode, borderSb);
                        }
                        holder.contentView.setText(borderSb);
                        applyTextTheme(holder.contentView);
                        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
                    }
                }).request();
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap before the delayed action runs cancels it
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(MobileSendGiftChatMsg msg) {
                clickState = 0;

                // Only week-gallery gifts, and only while the gallery is open, have a tap action.
                // Other gifts just reset clickState.
                if (msg != null && msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                    if (context != null) {
                        GiftAppreciateViewHolder.openGiftPage(context, LiveRoomStateHelper.getRoomId(), true, true, msg.giftId);
                    }
                }

            }
        });
    }

    private void appendArrowIcon(boolean nightMode, SpannableStringBuilder borderSb) {
        if( context == null){
            return;
        }
        // The light arrow is used in day mode and the dark arrow in night mode.
        int bitmapId = !nightMode ? R.drawable.fx_pub_icon_arrow_blue_light : R.drawable.fx_pub_icon_arrow_blue_dark;
        SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, bitmapId, 11);
        borderSb.append(" ").append(spannableString);
    }

    private void bindGiftMsg(GalleryGiftHolder holder, GalleryGiftObtainEntity entity, boolean isCurrent) {
        // Nothing is bound for a null entity or empty content, so the view keeps whatever it
        // showed before.
        if (entity != null && !TextUtils.isEmpty(entity.content)) {
            if (holder == null) {
                return;
            }

            if (holder.contentView == null) {
                return;
            }

            if (this.context != null && this.context.getResources() != null) {
                // The value from mapGiftLevel is in dp.
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isCurrent));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.clearSpans();
                builder.clear();
                // "[0]" in the content marks where the gift icon is placed
                int start = entity.content.indexOf("[0]");
                // "[0]" is three characters long, so start to end covers exactly the marker. When
                // the marker is absent, start is -1 and no replacement is made, so the text shows
                // no gift icon.
                int end = start + 3;
                // The default gift drawable fills the marker until the remote bitmap arrives, and
                // it stays if the load yields null.
                SpannableString placeholderSpan = BitmapSpanHelper.createIconSpan(this.context, R.drawable.fa_gift_default, 11);
                builder.append(entity.content);
                if (start >= 0) {
                    builder.replace(start, end, placeholderSpan);
                }
                this.appendArrowIcon(this.nightMode, builder);
                holder.contentView.setText(builder);
                this.applyTextTheme(holder.contentView);
                // A transparent highlight color keeps tapped text from showing a visible
                // highlight.
                holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
                String img = entity.img;
                // A URL template containing "{size}" is requested at size 64, so "gift_{size}.png"
                // becomes "gift_64.png". URLs without the token, and empty ones, are used as
                // given.
                String imgUrl = !TextUtils.isEmpty(img) && img.contains("{size}") ? img.replace("{size}", String.valueOf(64)) : img;
                ImageLoader.with2(this.context).load(imgUrl).callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The loader result must be a Bitmap or null; any other type fails this
                        // cast.
                        this.onBitmapLoaded((Bitmap) result);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        if (MobileChatAdapter.this.context != null && MobileChatAdapter.this.context.getResources() != null) {
                            // The text is rebuilt from entity.content in the same builder before
                            // the loaded icon is spliced in. Because the content is unchanged,
                            // start and end still point at the marker.
                            builder.clear();
                            SpannableString iconSpan = BitmapSpanHelper.createIconSpan(MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 11);
                            builder.append(entity.content);
                            if (start >= 0) {
                                builder.replace(start, end, iconSpan);
                            }
                            MobileChatAdapter.this.appendArrowIcon(MobileChatAdapter.this.nightMode, builder);
                            holder.contentView.setText(builder);
                            MobileChatAdapter.this.applyTextTheme(holder.contentView);
                            holder.contentView.setHighlightColor(MobileChatAdapter.this.context.getResources().getColor(R.color.fa_transparent));
                        }
                    }
                }).start();

                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap that ClickThrottle.tryAcquire300ms() refuses while an earlier tap
                        // is still pending (clickState 1) counts as a double tap. It drops every
                        // queued callback on the adapter's handler, including the pending gift
                        // send, and refreshes the large text instead.
                        // removeCallbacksAndMessages(null) clears all callbacks on that handler,
                        // not only the one posted here.
                        if (!ClickThrottle.tryAcquire300ms() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                        } else {
                            MobileChatAdapter.this.clickState = 1;
                            // The gift event is held back 350 ms, longer than the 300 ms throttle
                            // window, so a second tap still has time to cancel it. The delayed
                            // task sets clickState back to 0 before posting the event.
                            MobileChatAdapter.this.getHandler().postDelayed(() -> this.sendGiftEvent(entity), 350L);
                        }
                    }

                    private void sendGiftEvent(GalleryGiftObtainEntity giftEntity) {
                        MobileChatAdapter.this.clickState = 0;
                        GiftSendEvent event = new GiftSendEvent();
                        event.needRefresh = false;
                        event.eventType = giftEntity.giftId;
                        EventBus2.getDefault().post(event);
                    }
                });
            }
        }
    }

    private void bindIdentifyMsg(SystemMessageHolder4 holder, JadeUserReqIdentifyPushData data, boolean isCurrent) {
        // Any missing input (data, its content, holder, content view or context) leaves the row
        // unchanged.
        if (data == null || data.getContent() == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.contentView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        InfoResult infoResult = data.getContent().getInfoResult();
        SPlayerVo splayerVo = data.getContent().getSplayerVo();
        UPlayerVo uplayerVo = data.getContent().getUplayerVo();
        Map itemMap;
        String uNickName = "";
        String sNickName = "";
        String iconUrl = "";
        String rewardName = "";
        
        if (uplayerVo != null) {
            uNickName = uplayerVo.getNickName() == null ? "" : uplayerVo.getNickName();
        }
        
        if (splayerVo != null) {
            sNickName = splayerVo.getNickName() == null ? "" : splayerVo.getNickName();
        }
        
        int amount = 0;

        if (infoResult != null) {
            CostItemResult[] costItemResults = infoResult.getCostItemResults();
            if (costItemResults != null && costItemResults.length > 0) {
                // Only the first cost item is shown. Its amount and item code feed the text, and
                // any further entries are ignored.
                CostItemResult costItemResult = costItemResults[0];
            
                if (costItemResult != null) {
                    Integer itemAmount = costItemResult.getAmount();
                    // A null amount stays 0, which later hides the "×N" suffix.
                    if (itemAmount != null) {
                        amount = itemAmount;
                    }
                
                    Integer code = costItemResult.getCode();
                    if (code != null) {
                        itemMap = JadeDataManager.INSTANCE.getItemResources();
                        if (itemMap != null) {
                            // Item resources are keyed by the code as a decimal string, so code 7
                            // looks up "7".
                            ItemResource itemResource = (ItemResource) itemMap.get(String.valueOf(code));
                            if (itemResource != null) {
                                rewardName = !TextUtils.isEmpty(itemResource.getName()) ? itemResource.getName() : "";
                                iconUrl = !TextUtils.isEmpty(itemResource.getImgUrl()) ? ImageUrlUtils.formatUrl(itemResource.getImgUrl()) : "";
                            }
                        }
                    }
                }
            }
        }
        
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isCurrent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.clearSpans();
        spannableStringBuilder.clear();
        
        // The "送给你" phrase needs both nicknames. With either one missing, the text starts at the
        // reward name. sNickName is used only in this check.
        if (!TextUtils.isEmpty(uNickName) && !TextUtils.isEmpty(sNickName)) {
            spannableStringBuilder.append(uNickName).append(" ").append("送给").append(" ").append("你");
        }
        
        spannableStringBuilder.append(" ").append(rewardName);
        
        SpannableString placeholderSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, 11);
        spannableStringBuilder.append(" ").append(placeholderSpan).append(" ");
        
        // A zero or missing amount drops the "×N" suffix.
        if (amount > 0) {
            spannableStringBuilder.append("×" + amount);
        }
        
        holder.contentView.setText(spannableStringBuilder);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        
        // 图片异步加载
        final String finalUNickName = uNickName;
        final String finalSNickName = sNickName;
        final String finalRewardName = rewardName;
        final int finalAmount = amount;

        // The callback reads the final copies above because the original locals are reassigned and
        // so cannot be captured. On a non-null bitmap it rebuilds the same text in the same order,
        // with the loaded icon in place of the default one.
        ImageLoader.with2(context)
            .load(iconUrl)
            .callback(new ImageLoadCallback() {
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    spannableStringBuilder.clear();
                    
                    // 恢复文本内容
                    if (!TextUtils.isEmpty(finalUNickName) && !TextUtils.isEmpty(finalSNickName)) {
                        spannableStringBuilder.append(finalUNickName).append(" ").append("送给").append(" ").append("你");
                    }
                    
                    spannableStringBuilder.append(" ").append(finalRewardName);
                    
                    SpannableString iconSpan = BitmapSpanHelper.createIconSpan(
                            MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 11);
                    spannableStringBuilder.append(" ").append(iconSpan).append(" ");
                    
                    if (finalAmount > 0) {
                        spannableStringBuilder.append("×" + finalAmount);
                    }
                    
                    holder.contentView.setText(spannableStringBuilder);
                    applyTextTheme(holder.contentView);
                    holder.contentView.setHighlightColor(MobileChatAdapter.this.context.getResources().getColor(R.color.fa_transparent));
                }
                
                @Override
                public void onResult(Object result) {
                    onBitmapLoaded((Bitmap) result);
                }
            })
            .start();
        
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same single/double tap split as the gift message, but the delayed
                // task only returns clickState to 0. A single tap on this row posts no event.
                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                } else {
                    clickState = 1;
                    getHandler().postDelayed(() -> resetClickState(), 350L);
                }
            }
            
            private void resetClickState() {
                clickState = 0;
            }
        });
    }

    private void bindPreciousMsg(SystemMessageHolder3 holder, JadePreciousItemNotificationPushData data, boolean isCurrent) {
        if (data == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.contentView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        
        // A push without content is ignored entirely.
        JadePreciousItemNotificationPushContent content = data.getContent();
        if (content == null) {
            return;
        }
        
        SPlayerVo sPlayerVo = content.getSplayerVo();
        UPlayerVo uPlayerVo = content.getUplayerVo();
        
        String uNickName = "";
        String sNickName = "";
        long sRoomId = -1;
        
        if (uPlayerVo != null) {
            uNickName = uPlayerVo.getNickName() == null ? "" : uPlayerVo.getNickName();
            uPlayerVo.getKgId();
        }
        
        if (sPlayerVo != null) {
            sNickName = sPlayerVo.getNickName() == null ? "" : sPlayerVo.getNickName();
            if (sPlayerVo.getRoomId() != null) {
                sRoomId = sPlayerVo.getRoomId();
            }
        }
        
        RewardResult[] rewards = content.getUrewardResults();
        RewardResult rewardResult = null;
        String giftName = "";
        String iconUrl = "";
        int giftCount = 0;
        long giftPrice = -1;
        
        if (rewards != null && rewards.length > 0) {
            // Only the first reward is shown, and other entries are ignored.
            rewardResult = rewards[0];
        }
        
        if (rewardResult != null) {
            Integer rewardAmount = rewardResult.getAmount();
            if (rewardAmount != null) {
                giftCount = rewardAmount;
            }
            String type = rewardResult.getType();
            
            if (type != null) {
                switch (type) {
                    case "LIVEGIFT":
                        String factorId = rewardResult.getFactorId();
                        if (factorId != null) {
                            Map giftMap = JadeDataManager.INSTANCE.getGiftResources();
                            // Gift resources are keyed by the reward's factorId string. ITEM
                            // rewards instead use their numeric code converted to a string.
                            GiftResource giftResource = giftMap != null ? (GiftResource) giftMap.get(factorId) : null;
                            if (giftResource != null) {
                                giftName = !TextUtils.isEmpty(giftResource.getName()) ? giftResource.getName() : "";
                                iconUrl = !TextUtils.isEmpty(giftResource.getImgUrl()) ? ImageUrlUtils.formatUrl(giftResource.getImgUrl()) : "";
                                if (giftResource.getPrice() != null) {
                                    giftPrice = giftResource.getPrice();
                                }
                            }
                        }
                        break;
                    case "ITEM":
                        Integer itemCode = rewardResult.getCode();
                        if (itemCode != null) {
                            Map itemMap = JadeDataManager.INSTANCE.getItemResources();
                            ItemResource itemResource = itemMap != null ? (ItemResource) itemMap.get(String.valueOf(itemCode)) : null;
                            if (itemResource != null) {
                                giftName = !TextUtils.isEmpty(itemResource.getName()) ? itemResource.getName() : "";
                                iconUrl = !TextUtils.isEmpty(itemResource.getImgUrl()) ? ImageUrlUtils.formatUrl(itemResource.getImgUrl()) : "";
                            }
                        }
                        break;
                }
            }
        }
        
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isCurrent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.clearSpans();
        spannableStringBuilder.clear();
        
        // The message is built only when the s-player's room id is positive and its string form
        // equals the current room id string. sRoomId starts at -1, so a missing room id never
        // matches. For any other room this method sets no text, click listener or image request on
        // the holder.
        boolean isRoomSame = sRoomId > 0 && String.valueOf(sRoomId).equals(MobileLiveStaticCache.getRoomIdString());
        if (isRoomSame) {
            // Source type 1 selects "合成了". Any other value, including null, selects "获得了".
            boolean isSummon = content.getSourceType() != null && content.getSourceType().intValue() == 1;
            
            // The congratulation prefix needs both nicknames; without either one, the line starts
            // with the gift name.
            if (!TextUtils.isEmpty(uNickName) && !TextUtils.isEmpty(sNickName)) {
                spannableStringBuilder.append("恭喜").append(" ");
                spannableStringBuilder.append(uNickName).append(" ");
                spannableStringBuilder.append("通过【鉴宝大师】");
                if (content.getCritical()) {
                    spannableStringBuilder.append("暴击时刻，");
                }
                if (isSummon) {
                    spannableStringBuilder.append("合成了");
                } else {
                    spannableStringBuilder.append("获得了");
                }
                spannableStringBuilder.append(" ");
            }
            
            spannableStringBuilder.append(" ").append(giftName);
            
            SpannableString placeholderSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, 11);
            spannableStringBuilder.append(" ").append(placeholderSpan).append(" ");
            
            if (giftCount > 0) {
                spannableStringBuilder.append("×" + giftCount);
            }
            
            if (giftPrice > 0 && giftCount > 0) {
                // giftCount is an int and giftPrice a long, so the product is computed in long and
                // does not wrap at int range. For example, 3 gifts at 520 append "，价值1560星币!".
                // Only LIVEGIFT rewards set a price, so ITEM rewards keep -1 and never show the
                // value part.
                spannableStringBuilder.append("，价值").append(String.valueOf(giftCount * giftPrice)).append("星币!");
            }
            
            holder.contentView.setText(spannableStringBuilder);
            applyTextTheme(holder.contentView);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            
            // 图片异步加载
            final String finalUNickName = uNickName;
            final String finalSNickName = sNickName;
            final boolean finalIsSummon = isSummon;
            final boolean finalIsRoomSame = isRoomSame;
            final String finalGiftName = giftName;
            final int finalGiftCount = giftCount;
            final long finalGiftPrice = giftPrice;
            
            // The callback rebuilds the same sentence from the final copies, swapping the default
            // icon for the loaded bitmap. A null bitmap leaves the placeholder text as first set.
            ImageLoader.with2(context)
                .load(iconUrl)
                .callback(new ImageLoadCallback() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        spannableStringBuilder.clear();
                        
                        // 恢复文本内容
                        if (!TextUtils.isEmpty(finalUNickName) && !TextUtils.isEmpty(finalSNickName)) {
                            spannableStringBuilder.append("恭喜").append(" ");
                            spannableStringBuilder.append(finalUNickName).append(" ");
                            if (!finalIsRoomSame) {
                                spannableStringBuilder.append("在").append(" ").append(finalSNickName).append(" ").append("直播间");
                            }
                            spannableStringBuilder.append("通过【鉴宝大师】");
                            if (content.getCritical()) {
                                spannableStringBuilder.append("暴击时刻，");
                            }
                            if (finalIsSummon) {
                                spannableStringBuilder.append("合成了");
                            } else {
                                spannableStringBuilder.append("获得了");
                            }
                            spannableStringBuilder.append(" ");
                        }
                        
                        spannableStringBuilder.append(" ").append(finalGiftName);
                        
                        SpannableString iconSpan = BitmapSpanHelper.createIconSpan(
                                MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 11);
                        spannableStringBuilder.append(" ").append(iconSpan).append(" ");
                        
                        if (finalGiftCount > 0) {
                            spannableStringBuilder.append("×" + finalGiftCount);
                        }
                        
                        if (finalGiftPrice > 0 && finalGiftCount > 0) {
                            spannableStringBuilder.append("，价值").append(String.valueOf(finalGiftPrice * finalGiftCount)).append("星币!");
                        }
                        
                        holder.contentView.setText(spannableStringBuilder);
                        applyTextTheme(holder.contentView);
                        holder.contentView.setHighlightColor(MobileChatAdapter.this.context.getResources().getColor(R.color.fa_transparent));
                    }
                    
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }
                })
                .start();
        }
    }

    /**
     * This builds the big-prize message from a server format string. It substitutes
     * $rewardResults$ with icon, "×amount" pairs and an optional total value, and removes
     * $rewardRedirectLink$. It shows a version with placeholder icons at once, then starts loading
     * the real icons. Any null input, missing context, or empty format string makes it return
     * early.
     */
    private void bindBigRewardMsg(SystemMessageHolder holder, InteractBigPrizePushData item, boolean themeColor) {
        if (item == null) return;
        if (holder == null) return;
        if (holder.contentView == null) return;
        if (context == null) return;
        InteractPrizePushContent content = item.getContent();
        if (content == null) return;
        Long ruleId = content.getRuleId();
        String prizeGiftName = null;
        if (ruleId != null) {
            // Rule resources are keyed by the decimal string of the rule id. The rule name read
            // here is not used by the rest of this method.
            RespGetRuleResource ruleResource = InteractProtocolCache.instance.getRuleResourceById().get(String.valueOf(ruleId));
            if (ruleResource != null && !StringUtils2.isEmpty(ruleResource.getName())) {
                prizeGiftName = ruleResource.getName();
            }
        }
        long sroomId = 0;
        Long ukugouId = null;
        IgSPlayerVo splayerVo = content.getSplayerVo();
        IgUPlayerVo uplayerVo = content.getUplayerVo();
        String sNickName = null;
        String uNickName = null;
        if (uplayerVo != null) {
            if (uplayerVo.getNickName() != null) {
                uNickName = uplayerVo.getNickName();
            }
            if (uplayerVo.getKugouId() != null) {
                ukugouId = uplayerVo.getKugouId();
            }
        }
        if (splayerVo != null) {
            if (splayerVo.getNickName() != null) {
                sNickName = splayerVo.getNickName();
            }
            if (splayerVo.getRoomId() != null) {
                sroomId = splayerVo.getRoomId();
            }
        }
        long allPrizeRmb = 0;
        IgRewardResult[] rewardResults = content.getRewardResults();
        List<RewardBusinessItem> rewardBusinessList = null;
        if (rewardResults != null && rewardResults.length > 0) {
            rewardBusinessList = new ArrayList<>();
            for (int i = 0; i < rewardResults.length; i++) {
                IgRewardResult item1 = rewardResults[i];
                if (item1 != null) {
                    int num = 0;
                    if (item1.getAmount() != null) {
                        num = item1.getAmount();
                    }
                    Integer type = item1.getType();
                    if (type != null) {
                        int prizeType = type;
                        // A value of -1 means "no price known". The `> 0` check below keeps such
                        // items out of the total.
                        long prizeRmb = -1;
                        String prizeName = "";
                        String prizeImage = "";
                        switch (prizeType) {
                            // For type 0, the item is resolved by its code in the jade item table.
                            // No price is read, so it never adds to the total value.
                            case 0: {
                                Integer code = item1.getCode();
                                if (code != null) {
                                    Map<String, ItemResource> itemMap = JadeDataManager.INSTANCE.getItemResources();
                                    if (itemMap != null) {
                                        ItemResource resource = itemMap.get(String.valueOf(code));
                                        if (resource != null) {
                                            if (!TextUtils.isEmpty(resource.getName())) {
                                                prizeName = resource.getName();
                                            }
                                            if (!TextUtils.isEmpty(resource.getImgUrl())) {
                                                prizeImage = ImageUrlUtils.formatImageUrl(resource.getImgUrl());
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                            case 1:
                            case 4: {
                                String rewardId = item1.getRewardId();
                                if (rewardId != null) {
                                    // How type 1 and 4 rewards are resolved depends on the rule's
                                    // type code, not on the reward type. Codes 1 and 2 look up the
                                    // jade gift table by rewardId. Codes 3 to 5 look up the
                                    // interactive gift cache. Any other code leaves the item
                                    // without an image, so it is dropped.
                                    Integer code = InteractProtocolCache.instance.getRuleTypeCode(ruleId);
                                    if (code != null) {
                                        int rewardCode = code;
                                        //1,2 可视为同一种规则处理
                                        if (rewardCode == 1 || rewardCode == 2) {
                                            GiftResource resource = JadeDataManager.INSTANCE.getGiftResources().get(String.valueOf(rewardId));
                                            if (resource != null) {
                                                if (!TextUtils.isEmpty(resource.getName())) {
                                                    prizeName = resource.getName();
                                                }
                                                if (!TextUtils.isEmpty(resource.getImgUrl())) {
                                                    prizeImage = ImageUrlUtils.formatImageUrl(resource.getImgUrl());
                                                }
                                                if (resource.getPrice() != null) {
                                                    prizeRmb = resource.getPrice();
                                                }
                                            }
                                        }
                                        //3,4,5 属于礼物
                                        else if (rewardCode == 3 || rewardCode == 4 || rewardCode == 5) {
                                            RespGetGiftResource resource = InteractProtocolCache.instance.getGiftResourceByReward().get(rewardId);
                                            if (resource != null) {
                                                if (!TextUtils.isEmpty(resource.getName())) {
                                                    prizeName = resource.getName();
                                                }
                                                if (!TextUtils.isEmpty(resource.getGiftSmlImg())) {
                                                    prizeImage = ImageUrlUtils.formatImageUrl(resource.getGiftSmlImg());
                                                }
                                                // For type 4, the price is not read, so prizeRmb
                                                // stays at -1 and the item is listed without adding
                                                // to the total value.
                                                if (type != 4) {
                                                    if (resource.getPrice() != null) {
                                                        prizeRmb = resource.getPrice();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // An item with no image is not shown in the list, but its value is still
                        // added to allPrizeRmb below.
                        if (!StringUtils2.isEmpty(prizeImage)) {
                            RewardBusinessItem rewardBusinessItem = new RewardBusinessItem(prizeImage, prizeName, prizeRmb, num);
                            rewardBusinessList.add(rewardBusinessItem);
                        }
                        // Only priced items with a positive amount add to the total. For example,
                        // a price of 100 with an amount of 3 adds 300. Items stay at -1 when no
                        // price was found, as with type 0 items and type 4 items with codes 3 to
                        // 5, so they never add anything.
                        if (prizeRmb > 0 && num > 0) {
                            allPrizeRmb += prizeRmb * num;
                        }
                    }
                }
            }
        }


        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                mapGiftLevel(14,themeColor));


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.clearSpans();
        ssb.clear();
        boolean isMyBusiness = false;
        // The message counts as the viewer's own only when logged in and the player's id is
        // positive and equal to the current user id. This choice selects which format string is
        // used.
        if (GlobalUser.isLogin() && ukugouId != null && ukugouId > 0 && ukugouId == GlobalUser.getUserId()) {
            isMyBusiness = true;
        }
        String prizeMsg = "";
        if (isMyBusiness) {
            String reward = content.getSelfBigRewardMsgFmt();
            if (!StringUtils2.isEmpty(reward)) {
                prizeMsg = reward;
            }
        } else {
            String reward = content.getOtherBigRewardMsgFmt();
            if (!StringUtils2.isEmpty(reward)) {
                prizeMsg = reward;
            }
        }
        // Without a format string, the method returns without setting any text, so the view keeps
        // whatever it showed before.
        if (StringUtils2.isEmpty(prizeMsg)) return;

        ssb.append(prizeMsg);

        String rewardResultsStr = "$rewardResults$";
        // The placeholder is searched in prizeMsg, which matches ssb at this point, so the offsets
        // can be used on ssb directly.
        int rewardResultsStart = prizeMsg.indexOf(rewardResultsStr);
        int rewardResultsEnd = rewardResultsStart >= 0 ? rewardResultsStart + rewardResultsStr.length() : -1;
        if (rewardResultsStart >= 0 && rewardResultsEnd > 0) {
            SpannableStringBuilder rewardResultsSb = new SpannableStringBuilder();
            if (rewardBusinessList != null && rewardBusinessList.size() > 0) {

                for (int i = 0; i < rewardBusinessList.size(); i++) {
                    RewardBusinessItem point = rewardBusinessList.get(i);
                    // In the first pass, every counted item is drawn with the default gift
                    // drawable. The real icons replace it once the loads finish.
                    if (point != null && point.getNum() != null && point.getNum() > 0) {
                        int resId = R.drawable.fa_gift_default;
                        SpannableString iconSpan = BitmapSpanHelper.createIconSpan(context, resId, 11);
                        rewardResultsSb.append(" ").append(iconSpan).append(" ");
                        rewardResultsSb.append("×" + point.getNum());
                        if (i < rewardBusinessList.size() - 1) {
                            rewardResultsSb.append("、");
                        }
                    }
                }

                //价值  xx 星币
                if (allPrizeRmb > 0) {
                    rewardResultsSb.append("，价值").append(String.valueOf(allPrizeRmb)).append("星币");
                }
                ssb.replace(rewardResultsStart, rewardResultsEnd, rewardResultsSb);
            } else {
                // With no displayable items, the placeholder is removed so the raw token is never
                // shown.
                ssb.replace(rewardResultsStart, rewardResultsEnd, "");
            }
        }

        String rewardRedirectLinkStr = "$rewardRedirectLink$";
        // The search runs on the current ssb because replacing $rewardResults$ has already changed
        // its length, so offsets from prizeMsg would be wrong.
        int rewardRedirectLinkStart = ssb.toString().indexOf(rewardRedirectLinkStr);
        int rewardRedirectLinkEnd = rewardRedirectLinkStart >= 0 ? rewardRedirectLinkStart + rewardRedirectLinkStr.length() : -1;
        if (rewardRedirectLinkStart >= 0 && rewardRedirectLinkEnd > 0) {
            ssb.replace(rewardRedirectLinkStart, rewardRedirectLinkEnd, "");
        }

        if (ssb.toString().contains("$rewardResults$")) {
            ssb.toString().replaceAll("$rewardResults$", "");
        }
        if (ssb.toString().contains("$rewardRedirectLink$")) {
            ssb.toString().replaceAll("$rewardRedirectLink$", "");
        }
        //半角逗号
        if (ssb.toString().trim().endsWith(",")) {
            int end = ssb.toString().length();
            int start = ssb.toString().lastIndexOf(",");
            if (start >= 0) {
                if (end >= start) {
                    ssb.replace(start, end, "");
                }
            }
        }
        //全角逗号
        if (ssb.toString().trim().endsWith("，")) {
            int end = ssb.toString().length();
            int start = ssb.toString().lastIndexOf("，");
            if (start >= 0) {
                if (end >= start) {
                    ssb.replace(start, end, "");
                }
            }
        }


        holder.contentView.setText(ssb);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        // Every entry in rewardBusinessList has a non-empty image URL, because items without an
        // image are never added. So each entry gets exactly one load callback, and `total` matches
        // the number of callbacks that will report back.
        if (rewardBusinessList != null && rewardBusinessList.size() > 0) {
            int total = rewardBusinessList.size();
            Map<String, Bitmap> rewardResultIconMap = new HashMap<>();
            // The counter is held in a one-element array so the anonymous callbacks can increment
            // it. The message is rebuilt once, when the last load reports, whether it succeeded or
            // failed.
            int[] count = {0};
            // These values are copied into final locals so the callbacks can use them. The
            // callbacks rebuild from the raw format string, not from the already substituted text.
            final String msgFormat = prizeMsg;
            final List<RewardBusinessItem> rewardItems = rewardBusinessList;
            final boolean myBusiness = isMyBusiness;
            final long totalPrizeRmb = allPrizeRmb;

            for (int i = 0; i < rewardBusinessList.size(); i++) {
                String imgUrl = rewardBusinessList.get(i).getImg();
                if (!StringUtils2.isEmpty(imgUrl)) {
                    // once every icon has loaded or failed, rebuild the message with the real icons
                    ImageLoadCallback loadCallback = new ImageLoadCallback() {
                        @Override
                        public void onError(boolean checkNetWork) {
                            super.onError(checkNetWork);
                            count[0]++;
                            if (count[0] >= total) {
                                fillRewardMsg(holder, ssb, rewardResultIconMap, msgFormat, rewardItems, myBusiness, totalPrizeRmb);
                            }
                        }

                        @Override
                        public void onResult(Object arg) {
                            // This assumes the loader delivers a Bitmap as the result.
                            onBitmapLoaded((Bitmap) arg);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A null bitmap counts as finished, just like an error, so the message
                            // is still rebuilt once every load has reported.
                            if (bitmap == null) {
                                count[0]++;
                            } else {
                                rewardResultIconMap.put(imgUrl, bitmap);
                                count[0]++;
                            }
                            if (count[0] >= total) {
                                fillRewardMsg(holder, ssb, rewardResultIconMap, msgFormat, rewardItems, myBusiness, totalPrizeRmb);
                            }
                        }
                    };
                    RequestBuilder requestBuilder = ImageLoader.with2(context)
                            .load(imgUrl)
                            .fallback(R.drawable.fa_gift_default);
                    requestBuilder.listener(loadCallback).submitDirect();
                }
            }

        }
    }

    /**
     * This is the second pass, run from an image-load callback. It rebuilds ssb from the format
     * string using the loaded bitmaps, keyed by image URL. It then sets ssb on the holder again.
     */
    private void fillRewardMsg(SystemMessageHolder holder, SpannableStringBuilder ssb,
                                           Map<String, Bitmap> rewardResultIconMap,
                                           String prizeMsg,
                               List<RewardBusinessItem> rewardBusinessList, boolean isMyBusiness, long allPrizeRmb) {
        // Every exception is swallowed, so a failed rebuild never propagates out of the image
        // loader's callback.
        try {
            if (holder == null) return;
            if (holder.contentView == null) return;
            if (context == null) return;
            if (ssb == null) return;
            if (rewardBusinessList == null) return;
            if (rewardBusinessList.size() == 0) return;
            // If no icon loaded at all, the method stops here and the view keeps the first-pass
            // text with the default gift icons.
            if (rewardResultIconMap == null || rewardResultIconMap.isEmpty()) return;
            if (StringUtils2.isEmpty(prizeMsg)) return;
            ssb.clear();
            ssb.append(prizeMsg);

            String rewardResultsStr = "$rewardResults$";
            // The index is taken from prizeMsg. This works only because ssb was just reset to
            // exactly prizeMsg.
            int rewardResultsStart = prizeMsg.indexOf(rewardResultsStr);
            int rewardResultsEnd = rewardResultsStart >= 0 ? rewardResultsStart + rewardResultsStr.length() : -1;
            if (rewardResultsStart >= 0 && rewardResultsEnd > 0) {
                SpannableStringBuilder rewardResultsSb = new SpannableStringBuilder();
                if (rewardBusinessList != null && rewardBusinessList.size() > 0) {

                    for (int i = 0; i < rewardBusinessList.size(); i++) {
                        RewardBusinessItem point = rewardBusinessList.get(i);
                        if (point != null) {
                            Integer num = point.getNum();
                            Bitmap prizeIcon = null;
                            if (!StringUtils2.isEmpty(point.getImg())) {
                                prizeIcon = rewardResultIconMap.get(point.getImg());
                            }
                            // In this pass, an item whose icon failed to load is left out of the
                            // list entirely. Its amount still counts toward allPrizeRmb, which was
                            // summed earlier.
                            if (num != null && num > 0 && prizeIcon != null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), prizeIcon);
                                SpannableString iconSpan = BitmapSpanHelper.createIconSpan(context, bitmapDrawable, 11);
                                rewardResultsSb.append(" ").append(iconSpan).append(" ");
                                rewardResultsSb.append("×" + point.getNum());
                                if (i < rewardBusinessList.size() - 1) {
                                    rewardResultsSb.append("、");
                                }
                            }
                        }
                    }

                    //价值  xx 星币
                    if (allPrizeRmb > 0) {
                        rewardResultsSb.append("，价值").append(String.valueOf(allPrizeRmb)).append("星币");
                    }
                    ssb.replace(rewardResultsStart, rewardResultsEnd, rewardResultsSb);
                }
            }
            String rewardRedirectLinkStr = "$rewardRedirectLink$";
            int rewardRedirectLinkStart = ssb.toString().indexOf(rewardRedirectLinkStr);
            int rewardRedirectLinkEnd = rewardRedirectLinkStart >= 0 ? rewardRedirectLinkStart + rewardRedirectLinkStr.length() : -1;
            if (rewardRedirectLinkStart >= 0 && rewardRedirectLinkEnd > 0) {
                ssb.replace(rewardRedirectLinkStart, rewardRedirectLinkEnd, "");
            }

            if (ssb.toString().contains("$rewardResults$")) {
                ssb.toString().replaceAll("$rewardResults$", "");
            }
            //半角逗号
            if (ssb.toString().trim().endsWith(",")) {
                int end = ssb.toString().length();
                int start = ssb.toString().lastIndexOf(",");
                if (start >= 0) {
                    if (end >= start) {
                        ssb.replace(start, end, "");
                    }
                }
            }
            //全角逗号
            if (ssb.toString().trim().endsWith("，")) {
                int end = ssb.toString().length();
                int start = ssb.toString().lastIndexOf("，");
                if (start >= 0) {
                    if (end >= start) {
                        ssb.replace(start, end, "");
                    }
                }
            }
            holder.contentView.setText(ssb);
            applyTextTheme(holder.contentView);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the normal prize-push line from the self or other template, filling in the reward
     * list and its total value. Null input or a missing content returns silently.
     */
    private void bindNormalRewardMsg(final SystemMessageHolder2 holder, InteractNormalPrizePushData dto, boolean isPc) {
        if (dto == null || holder == null || holder.contentView == null || this.context == null) {
            return;
        }
        InteractPrizePushContent content = dto.getContent();
        if (content == null) {
            return;
        }
        Long ruleId = content.getRuleId();
        if (ruleId != null) {
            RespGetRuleResource ruleResource = InteractProtocolCache.instance.getRuleResourceById().get(String.valueOf(ruleId));
            if (ruleResource != null) {
                Long giftId = ruleResource.getGiftId();
                if (giftId != null) {
                    RespGetGiftResource giftResource = InteractProtocolCache.instance.getGiftResourceById().get(giftId);
                    if (giftResource != null) {
                        StringUtils2.isEmpty((CharSequence) giftResource.getName());
                    }
                }
            }
        }
        IgSPlayerVo splayerVo = content.getSplayerVo();
        IgUPlayerVo uplayerVo = content.getUplayerVo();
        Long userId = null;
        if (uplayerVo != null) {
            if (uplayerVo.getNickName() != null) {
                uplayerVo.getNickName();
            }
            userId = uplayerVo.getKugouId();
        }
        if (splayerVo != null) {
            if (splayerVo.getNickName() != null) {
                splayerVo.getNickName();
            }
            if (splayerVo.getRoomId() != null) {
                splayerVo.getRoomId().longValue();
            }
        }
        IgRewardResult[] igRewardResultArr = content.getRewardResults();
        final long totalIcoin;
        final List<RewardBusinessItem> businessItems;
        // With no reward results, businessItems stays null and the total is 0. The placeholder is
        // then replaced with an empty string.
        if (igRewardResultArr != null && igRewardResultArr.length > 0) {
            businessItems = new ArrayList<>();
            long total = 0;
            for (IgRewardResult rewardResult : igRewardResultArr) {
                // A price of -1 means unknown. Such items can still be listed, but they add
                // nothing to the value shown.
                long giftPrice = -1;
                if (rewardResult != null) {
                    Integer amount = rewardResult.getAmount();
                    // A missing amount counts as 0. The entry can still be kept for its image but
                    // is skipped when the text is built.
                    int giftNums;
                    if (amount != null) {
                        giftNums = amount.intValue();
                    } else {
                        giftNums = 0;
                    }
                    Integer type = rewardResult.getType();
                    if (type != null) {
                        String giftName = "";
                        String giftImg = "";
                        switch (type) {
                            case 0:
                                Integer code = rewardResult.getCode();
                                // Item resources are keyed by the string form of the code. With no
                                // code there is no lookup, and the item ends up without an image.
                                Map itemResources = code != null ? JadeDataManager.INSTANCE.getItemResources() : null;
                                ItemResource item = null;
                                if (itemResources != null) {
                                    item = (ItemResource) itemResources.get(String.valueOf(code));
                                }
                                if (item != null) {
                                    giftName = !TextUtils.isEmpty(item.getName()) ? item.getName() : "";
                                    giftImg = !TextUtils.isEmpty(item.getImgUrl()) ? ImageUrlUtils.formatUrl(item.getImgUrl()) : "";
                                }
                                break;
                            case 1:
                            case 4:
                                String rewardId = rewardResult.getRewardId();
                                if (rewardId != null) {
                                    // The rule type chooses the catalogue for rewardId. Types 1–2
                                    // read the JadeDataManager gift resources. Types 3–5 read the
                                    // interact cache keyed by reward. Other types leave the name
                                    // and image empty.
                                    Integer ruleType = InteractProtocolCache.instance.getRuleTypeCode(ruleId);
                                    if (ruleType != null) {
                                        switch (ruleType) {
                                            case 1:
                                            case 2:
                                                GiftResource gift = JadeDataManager.INSTANCE.getGiftResources().get(rewardId);
                                                if (gift != null) {
                                                    giftName = !TextUtils.isEmpty(gift.getName()) ? gift.getName() : "";
                                                    giftImg = !TextUtils.isEmpty(gift.getImgUrl()) ? ImageUrlUtils.formatUrl(gift.getImgUrl()) : "";
                                                    giftPrice = gift.getPrice() != null ? gift.getPrice().longValue() : -1;
                                                }
                                                break;
                                            case 3:
                                            case 4:
                                            case 5:
                                                RespGetGiftResource gift2 = InteractProtocolCache.instance.getGiftResourceByReward().get(rewardId);
                                                if (gift2 != null) {
                                                    giftName = !TextUtils.isEmpty(gift2.getName()) ? gift2.getName() : "";
                                                    giftImg = !TextUtils.isEmpty(gift2.getGiftSmlImg()) ? ImageUrlUtils.formatUrl(gift2.getGiftSmlImg()) : "";
                                                    // For reward type 4 the price is always treated as
                                                    // unknown, whatever the gift resource says.
                                                    giftPrice = (type.intValue() == 4 || gift2.getPrice() == null) ? -1 : gift2.getPrice().longValue();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        if (!StringUtils2.isEmpty((CharSequence) giftImg)) {
                            // Entries with no image are dropped entirely. They appear neither in
                            // the text nor in the image-load count.
                            businessItems.add(new RewardBusinessItem(giftImg, giftName, Long.valueOf(giftPrice), Integer.valueOf(giftNums)));
                        }
                        // Only a known positive price and a positive amount feed the total. For
                        // example, a price of 100 with an amount of 5 gives 500.
                        if (giftPrice > 0 && giftNums > 0) {
                            total = giftPrice * giftNums;
                        }
                    }
                }
            }
            totalIcoin = total;
        } else {
            businessItems = null;
            totalIcoin = 0;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isPc));
        final SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.clearSpans();
        textBuilder.clear();
        final boolean self;
        // The self template is chosen only for a logged-in viewer whose positive user id matches
        // the winner's kugou id.
        if (GlobalUser.isLogin() && userId != null && userId.longValue() > 0 && userId.longValue() == GlobalUser.getUserId()) {
            self = true;
        } else {
            self = false;
        }
        final String contentTemp = self ? content.getSelfNomalRewardMsgFmt() : content.getOtherNomalRewardMsgFmt();
        // With an empty template the method returns without setting any text.
        if (StringUtils2.isEmpty((CharSequence) contentTemp)) {
            return;
        }
        textBuilder.append((CharSequence) contentTemp);
        // These indices come from contentTemp but are used on textBuilder. They line up only
        // because textBuilder holds contentTemp and nothing else at this point.
        int startIndex = contentTemp.indexOf("$rewardResults$");
        // The 15 is the length of "$rewardResults$", so the span covers exactly the placeholder.
        // For example, in "获得$rewardResults$" the start is 2 and the end is 17. Only the first
        // occurrence is replaced.
        int endIndex = startIndex >= 0 ? startIndex + 15 : -1;
        if (startIndex >= 0 && endIndex > 0) {
            if (businessItems != null && businessItems.size() > 0) {
                SpannableStringBuilder rewardBuilder = new SpannableStringBuilder();
                for (int i = 0; i < businessItems.size(); i++) {
                    RewardBusinessItem rewardItem = businessItems.get(i);
                    if (rewardItem != null) {
                        Integer num = rewardItem.getNum();
                        // Entries with a zero or missing count are not shown, though their images
                        // are still loaded.
                        if (num != null && num.intValue() > 0) {
                            // Each reward first shows the default gift icon. fillRewardImages
                            // later swaps in the loaded images.
                            SpannableString span = BitmapSpanHelper.createIconSpan(this.context, R.drawable.fa_gift_default, 11);
                            rewardBuilder.append(" ").append((CharSequence) span).append(" ");
                            rewardBuilder.append((CharSequence) ("×" + num));
                            if (i < businessItems.size() - 1) {
                                rewardBuilder.append((CharSequence) "、");
                            }
                        }
                    }
                }
                // This appends a suffix such as "，价值500星币" only when the total is positive.
                if (totalIcoin > 0) {
                    rewardBuilder.append((CharSequence) "，价值").append((CharSequence) String.valueOf(totalIcoin)).append((CharSequence) "星币");
                }
                textBuilder.replace(startIndex, endIndex, (CharSequence) rewardBuilder);
            } else {
                textBuilder.replace(startIndex, endIndex, (CharSequence) "");
            }
        }
        int redirectIndex = textBuilder.toString().indexOf("$rewardRedirectLink$");
        int redirectEnd = -1;
        if (redirectIndex >= 0) {
            // The 20 is the length of "$rewardRedirectLink$". The search runs on textBuilder,
            // after the reward substitution, because that substitution has already shifted every
            // later index.
            redirectEnd = redirectIndex + 20;
        }
        if (redirectIndex >= 0 && redirectEnd > 0) {
            textBuilder.replace(redirectIndex, redirectEnd, (CharSequence) "");
        }
        if (textBuilder.toString().contains("$rewardResults$")) {
            textBuilder.toString().replaceAll("$rewardResults$", "");
        }
        if (textBuilder.toString().contains("$rewardRedirectLink$")) {
            textBuilder.toString().replaceAll("$rewardRedirectLink$", "");
        }
        // Removing a trailing placeholder can leave the sentence ending in a comma. The trim is
        // used only for the test. The cut runs from the last comma to the end, so any trailing
        // spaces go too.
        if (textBuilder.toString().trim().endsWith(",")) {
            int end = textBuilder.toString().length();
            int start2 = textBuilder.toString().lastIndexOf(",");
            if (start2 >= 0 && end >= start2) {
                textBuilder.replace(start2, end, (CharSequence) "");
            }
        }
        // This is the same cleanup for the full-width comma, which the template and the value
        // suffix use.
        if (textBuilder.toString().trim().endsWith("，")) {
            int end2 = textBuilder.toString().length();
            int start3 = textBuilder.toString().lastIndexOf("，");
            if (start3 >= 0 && end2 >= start3) {
                textBuilder.replace(start3, end2, (CharSequence) "");
            }
        }
        holder.contentView.setText(textBuilder);
        applyTextTheme(holder.contentView);
        // The transparent highlight stops a tapped span from flashing a background colour.
        holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
        if (businessItems != null && businessItems.size() > 0) {
            // This count equals the number of loads started below. Every item was added only with
            // a non-empty image, so no URL in the list is skipped.
            final int urlSize = businessItems.size();
            final Map<String, Bitmap> bitmaps = new HashMap<>();
            // This is a one-element array so the anonymous callbacks can increment it. A success,
            // a null bitmap and an error each add one. The rebuild fires once the count reaches
            // urlSize, so one failed image cannot hold back the others.
            final int[] load_cur = {0};
            // Once every reward image has finished loading, rebuild the text with the real gift icons.
            for (int pos = 0; pos < businessItems.size(); pos++) {
                RewardBusinessItem item4 = businessItems.get(pos);
                final String url = item4.getImg();
                if (!StringUtils2.isEmpty((CharSequence) url)) {
                    ImageLoader.with2(this.context).load(url).fallback(R.drawable.fa_gift_default).listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object obj) {
                            onBitmapLoaded((Bitmap) obj);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                load_cur[0] = load_cur[0] + 1;
                            } else {
                                bitmaps.put(url, bitmap);
                                load_cur[0] = load_cur[0] + 1;
                            }
                            if (load_cur[0] >= urlSize) {
                                // textBuilder is the instance already shown in the view.
                                // fillRewardImages rebuilds it in place from contentTemp.
                                fillRewardImages(holder, textBuilder, bitmaps, contentTemp, businessItems, self, totalIcoin);
                            }
                        }

                        @Override
                        public void onError(boolean isDrawableResource) {
                            super.onError(isDrawableResource);
                            load_cur[0] = load_cur[0] + 1;
                            if (load_cur[0] >= urlSize) {
                                fillRewardImages(holder, textBuilder, bitmaps, contentTemp, businessItems, self, totalIcoin);
                            }
                        }
                    }).submitDirect();
                }
            }
        }
    }

    /**
     * Rebuilds the reward text from the original template, using the loaded bitmaps in place of
     * the default icons. Items whose image never loaded are left out. Any exception is swallowed,
     * so a failure here leaves the placeholder text on screen.
     */
    private void fillRewardImages(SystemMessageHolder2 holder, SpannableStringBuilder textBuilder, Map<String, Bitmap> bitmaps, String contentTemp, List<RewardBusinessItem> businessItems, boolean self, long totalIcoin) {
        try {
            if (holder != null && holder.contentView != null && this.context != null && textBuilder != null && businessItems != null) {
                // If no image loaded at all, nothing is rebuilt and the default-icon text set by
                // bindNormalRewardMsg stays.
                if (businessItems.size() != 0 && bitmaps != null && !bitmaps.isEmpty()) {
                    if (StringUtils2.isEmpty((CharSequence) contentTemp)) {
                        return;
                    }
                    // The builder still holds the text set earlier. It must be cleared so the
                    // template indices below are valid again.
                    textBuilder.clear();
                    textBuilder.append((CharSequence) contentTemp);
                    int startIndex = contentTemp.indexOf("$rewardResults$");
                    int endIndex = startIndex >= 0 ? startIndex + 15 : -1;
                    if (startIndex >= 0 && endIndex > 0) {
                        if (businessItems != null && businessItems.size() > 0) {
                            SpannableStringBuilder rewardBuilder = new SpannableStringBuilder();
                            for (int i = 0; i < businessItems.size(); i++) {
                                RewardBusinessItem item = businessItems.get(i);
                                if (item != null) {
                                    Integer num = item.getNum();
                                    Bitmap bm = null;
                                    if (!StringUtils2.isEmpty((CharSequence) item.getImg())) {
                                        bm = bitmaps.get(item.getImg());
                                    }
                                    // A missing bitmap drops the whole entry, count included, not
                                    // just its icon.
                                    if (num != null && num.intValue() > 0 && bm != null) {
                                        SpannableString span = BitmapSpanHelper.createIconSpan(this.context, new BitmapDrawable(this.context.getResources(), bm), 11);
                                        rewardBuilder.append(" ").append((CharSequence) span).append(" ");
                                        rewardBuilder.append((CharSequence) ("×" + num));
                                        if (i < businessItems.size() - 1) {
                                            rewardBuilder.append((CharSequence) "、");
                                        }
                                    }
                                }
                            }
                            if (totalIcoin > 0) {
                                rewardBuilder.append((CharSequence) "，价值").append((CharSequence) String.valueOf(totalIcoin)).append((CharSequence) "星币");
                            }
                            textBuilder.replace(startIndex, endIndex, (CharSequence) rewardBuilder);
                        }
                    }
                    int redirectIndex = textBuilder.toString().indexOf("$rewardRedirectLink$");
                    int redirectEnd = -1;
                    if (redirectIndex >= 0) {
                        redirectEnd = redirectIndex + 20;
                    }
                    if (redirectIndex >= 0 && redirectEnd > 0) {
                        textBuilder.replace(redirectIndex, redirectEnd, (CharSequence) "");
                    }
                    if (textBuilder.toString().contains("$rewardResults$")) {
                        textBuilder.toString().replaceAll("$rewardResults$", "");
                    }
                    if (textBuilder.toString().contains("$rewardRedirectLink$")) {
                        textBuilder.toString().replaceAll("$rewardRedirectLink$", "");
                    }
                    if (textBuilder.toString().trim().endsWith(",")) {
                        int end = textBuilder.toString().length();
                        int start2 = textBuilder.toString().lastIndexOf(",");
                        if (start2 >= 0 && end >= start2) {
                            textBuilder.replace(start2, end, (CharSequence) "");
                        }
                    }
                    if (textBuilder.toString().trim().endsWith("，")) {
                        int end2 = textBuilder.toString().length();
                        int start3 = textBuilder.toString().lastIndexOf("，");
                        if (start3 >= 0 && end2 >= start3) {
                            textBuilder.replace(start3, end2, (CharSequence) "");
                        }
                    }
                    holder.contentView.setText(textBuilder);
                    applyTextTheme(holder.contentView);
                    holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
                }
            }
        } catch (Exception e) {
        }
    }

    private void bindTicketMsg(SysMsgHolder holder, final MobileKugouliveStorageTicketMsg msg, boolean isPc) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isPc));
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.append((CharSequence) msg.content.contentMsg);
        // The icon span is sized from the text view's paint so it matches the text height.
        SpannableString spannableString = BitmapSpanHelper.createIconSpan(this.context, R.drawable.fa_sysmsg_row_icon_blue, holder.contentView.getPaint());
        textBuilder.append(" ").append((CharSequence) spannableString).append(" ");
        holder.contentView.setText(textBuilder);
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // A second tap before the delayed open runs cancels it and refreshes instead.
                if (ClickThrottle.tryAcquire300ms() || MobileChatAdapter.this.clickState != 1) {
                    MobileChatAdapter.this.clickState = 1;
                    // The open is delayed 350 ms so that a quick second tap can still cancel it.
                    MobileChatAdapter.this.getHandler().postDelayed(() -> openUrl(msg), 350);
                    return;
                }
                // Passing null removes every pending callback and message on this handler, not
                // only the delayed open.
                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                MobileChatAdapter.this.refreshLargeText();
            }

            private void openUrl(MobileKugouliveStorageTicketMsg msg2) {
                MobileChatAdapter.this.clickState = 0;
                if (!TextUtils.isEmpty(msg2.content.mobileUrl)) {
                    ApplicationController.openUrl(MobileChatAdapter.this.context, msg2.content.mobileUrl);
                }
            }
        });
    }

    /**
     * A null prize list shows nothing. An empty list still shows the greeting with no prizes, for
     * example "恭喜 A 在活动中获得".
     */
    private void bindGameBoxMsg(RedPacketViewHolder holder, MobileGameBoxMsg mobileGameBoxMsg, boolean isPc) {
        if (holder == null || mobileGameBoxMsg == null || mobileGameBoxMsg.prizeList == null) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isPc));
        // The holder's builder is reused across binds, so its old spans and text are cleared
        // first.
        SpannableStringBuilder stringBuilder = holder.textBuilder;
        stringBuilder.clearSpans();
        stringBuilder.clear();
        stringBuilder.append((CharSequence) "恭喜").append((CharSequence) " ");
        stringBuilder.append((CharSequence) (mobileGameBoxMsg.sendername == null ? "" : mobileGameBoxMsg.sendername)).append((CharSequence) " ");
        stringBuilder.append((CharSequence) "在活动中获得");
        if (mobileGameBoxMsg.prizeList != null && !mobileGameBoxMsg.prizeList.isEmpty()) {
            for (int i = 0; i < mobileGameBoxMsg.prizeList.size(); i++) {
                MobileGameBoxMsg.Prize prize = mobileGameBoxMsg.prizeList.get(i);
                // Only the last prize goes without a trailing comma. For example, two prizes give
                // "x*1,y*2".
                if (i == mobileGameBoxMsg.prizeList.size() - 1) {
                    stringBuilder.append((CharSequence) (prize.name + "*" + prize.num));
                } else {
                    stringBuilder.append((CharSequence) (prize.name + "*" + prize.num + ","));
                }
            }
        }
        holder.contentView.setText(stringBuilder);
        holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    /**
     * Wraps the whole string in a single color span.
     */
    public Spanned colorText(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span takes the color, but
        // text appended at its end does not.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Works like colorText, but uses a shade span that depends on the adapter's night mode and
     * shade type, plus an optional click span.
     */
    public Spanned shadeText(String text, int color, ClickableSpan onClickSpan) {
        SpannableString spannableString = new SpannableString(text);
        // The night flag and shade type are passed by value when the span is created. Changing
        // nightMode or shadeType later does not affect text already built.
        spannableString.setSpan(new ShadeForegroundColorSpan(color, nightMode, shadeType), 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The click span is optional and covers the same full range as the color span.
        if (onClickSpan != null)
            spannableString.setSpan(onClickSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Writes a guard message into the system-message holder as the sender name, an optional
     * duration and a guard label.
     */
    private void bindGuardMsg(RedPacketViewHolder holder, GuardMsg guardMsg, boolean isNightMode) {
        // A null message or null content returns before any view is touched.
        if (guardMsg == null || guardMsg.content == null) {
            return;
        }

        if (holder == null)
            return;

        // The text size is applied before the sendername check, so a message with a null sender
        // still resizes the view but leaves its text as it was.
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                mapGiftLevel(14, isNightMode));
        GuardMsg.Content content = guardMsg.content;
        // Only annualFee equal to 1 counts as annual. Any other value is treated as monthly.
        boolean isAnnual = content.annualFee == 1;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        // Without a sender name nothing is written, and the view keeps its previous text and
        // visibility.
        if (content.sendername == null) {
            return;
        }

        // Durations over 30 days are shown in months, otherwise in days
        String daysStr = content.days > 0 ? (content.days > 30 ? (content.days / 30 + "个月") : (content.days + "天"))
                : "";

        // daysStr uses integer division. For example, 45 days gives "1个月", 65 gives "2个月", exactly
        // 30 gives "30天", and zero or negative days give an empty string, so the verb runs
        // straight into the label. The annual or monthly label is used only for a big guard;
        // otherwise the 豆粉 label is used whatever annualFee holds.
        textBuilder.append(content.sendername).append("已为您开通")
                .append(daysStr)
                .append("的" + (guardMsg.isBigGuard ? (isAnnual ? "年守护" : "月守护") : "豆粉"))
                .append("，感谢一下Ta吧");

        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(textBuilder);
        applyTextTheme(holder.contentView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return messages == null ? 0 : messages.size();
    }

    public void setChatItemListener(ChatItemListener listener) {
        this.clickListener = listener;
    }

    public void setEntityListener(ViewerEventListener.Callback2<MobileSocketEntity> listener) {
        this.entityCache = listener;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
        this.itemClickHelper = helper;
    }

    /**
     * Delegates to resolveViewType, so the type depends only on the message at that position and
     * not on the position itself.
     */
    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount(), which is 0 while the list is
        // null. So messages is non-null whenever RecyclerView calls this.
        MobileSocketEntity entity = messages.get(position);
        return resolveViewType(entity);
    }

    // Maps each socket message class to its chat item view type; anything unknown falls back to 7
    private int resolveViewType(MobileSocketEntity entity) {
        // Order matters here: the first instanceof that matches wins, so a subclass listed below
        // its parent class would never reach its own branch. A null entity matches nothing and
        // gets the fallback type. RecyclerView only recycles holders between items of the same
        // view type, so each number must stay tied to one layout.
        if (entity instanceof MobileChatMsg) {
            MobileChatMsg.Source source = ((MobileChatMsg) entity).source;
            // A chat message with no source, or whose source reports no tags, uses type 0. Type
            // 108 is only for tagged sources.
            return source != null && source.showTags() ? 108 : 0;
        } else if (entity instanceof ExternalSocketMsg) {
            return 125;
        } else if (entity instanceof LikeStarMsg) {
            return 100;
        } else if (entity instanceof MobileFollowMsg) {
            return 2;
        } else if (entity instanceof MobileShareMsg) {
            return 1;
        } else if (entity instanceof MobileSysMsg) {
            return 3;
        } else if (entity instanceof MobileLiveActChatMsg) {
            return 5;
        } else if (entity instanceof MobileBuyRichLevelMsg) {
            return 6;
        } else if (entity instanceof MobileHappyLuckMsg) {
            return 10;
        } else if (entity instanceof GroupChatInviteEntity) {
            return 140;
        } else if (entity instanceof AccomAchieveMsg) {
            return 146;
        } else if (entity instanceof LittleStarPublicEntity) {
            return 141;
        } else if (entity instanceof MobileGiftLuckMsg) {
            return 11;
        } else if (entity instanceof MobileChatGuideMsg) {
            return 8;
        } else if (entity instanceof MobileClipDollMsg) {
            return 9;
        } else if (entity instanceof SystemBroadcastMsg) {
            return 12;
        } else if (entity instanceof KoiGiftWinMsg) {
            return 91;
        } else if (entity instanceof ShooterCriticalBuffMsg) {
            return 95;
        } else if (entity instanceof FarmLuckyMsg) {
            return 98;
        } else if (entity instanceof CommonChatContentMsg) {
            return 94;
        } else if (entity instanceof LiveConventionMsg) {
            return 14;
        } else if (entity instanceof UserUpgradeNotice) {
            return 15;
        } else if (entity instanceof MobileKugouliveStorageTicketMsg) {
            return 13;
        } else if (entity instanceof HeadlineMsg) {
            return 21;
        } else if (entity instanceof MobileBusinessVoteMsg) {
            return 16;
        } else if (entity instanceof MobileSystemMsg) {
            return 20;
        } else if (entity instanceof MobileSingSupportChatMsg) {
            return 17;
        } else if (entity instanceof MobileGameBoxMsg) {
            return 18;
        } else if (entity instanceof GuardMsg) {
            return 19;
        } else if (entity instanceof ArtPkEndMsg) {
            return 26;
        } else if (entity instanceof MobilePKActionMsg) {
            return 24;
        } else if (entity instanceof PkStartTopicMsg) {
            return 25;
        } else if (entity instanceof PkStartMsg) {
            return 27;
        } else if (entity instanceof ArtPkEndRealSingVoteMsg) {
            return 30;
        } else if (entity instanceof ArtPkBoxNoticeMsg) {
            return 28;
        } else if (entity instanceof ArtPkBoxPrizeMsg) {
            return 29;
        } else if (entity instanceof AlbumSalesMsg) {
            return 32;
        } else if (entity instanceof StarDiamondMsg) {
            return 33;
        } else if (entity instanceof GetOnHourListMsg) {
            return 36;
        } else if (entity instanceof RushHourListMsg) {
            return 37;
        } else if (entity instanceof GuildPkMvpMsg) {
            return 34;
        } else if (entity instanceof GuildPkResultMsg) {
            return 35;
        } else if (entity instanceof CommentSongMsg) {
            return 39;
        } else if (entity instanceof GuardRankMsg) {
            return 38;
        } else if (entity instanceof ProgramInfoMsg) {
            return 40;
        } else if (entity instanceof SingRankMsg) {
            return 41;
        } else if (entity instanceof GameRaceNotifyChatMsg) {
            return 124;
        } else if (entity instanceof WannaListenMsg) {
            return 42;
        } else if (entity instanceof SongVoteMsg) {
            return 69;
        } else if (entity instanceof InteractiveGiftMsg) {
            return 87;
        } else if (entity instanceof BeanFanLevelUpMessage) {
            return 43;
        } else if (entity instanceof WealthGodEnterMsg) {
            return 72;
        } else if (entity instanceof WealthGodSendCoinNoticeMsg) {
            return 70;
        } else if (entity instanceof WealthGodVieCoinSuccessMsg) {
            return 71;
        } else if (entity instanceof HoursTopRankMsg) {
            return 77;
        } else if (entity instanceof TopicNoticeMsg) {
            return 78;
        } else if (entity instanceof StarCardGameMsg) {
            return 79;
        } else if (entity instanceof CollectSongMsg) {
            return 80;
        } else if (entity instanceof FansPackageChatEntity) {
            return 82;
        } else if (entity instanceof TeamPacketOpenMsg) {
            return 83;
        } else if (entity instanceof MobileChatComplainMsg) {
            return 84;
        } else if (entity instanceof OrderSongMsg) {
            return 86;
        } else if (entity instanceof AllNetGIftChatMsg) {
            return 50;
        } else if (entity instanceof ChanceGiftSocketMsg) {
            return 101;
        } else if (entity instanceof MonsterSocketMsg) {
            return 53;
        } else if (entity instanceof SongPriceModifiedMsg) {
            return 88;
        } else if (entity instanceof SprintPkSocketEntity) {
            return 89;
        } else if (entity instanceof SprintPkGiftGuideMsg) {
            return 90;
        } else if (entity instanceof ConnectMicMsg) {
            return 93;
        } else if (entity instanceof CeremonyPKGiftGuideMsg) {
            return 97;
        } else if (entity instanceof KucySparkInfoMsg) {
            return 99;
        } else if (entity instanceof GameVideoSystemMsg) {
            return 102;
        } else if (entity instanceof AutoGuessChatMsg) {
            return 105;
        } else if (entity instanceof FloatBottleEnterEntity) {
            return 103;
        } else if (entity instanceof MobileSendGiftChatMsg) {
            return 104;
        } else if (entity instanceof ExternalGiftMsg) {
            return 126;
        } else if (entity instanceof MPGameProgressChatMsg) {
            return 106;
        } else if (entity instanceof InviteStarOpenZombieKillerMPChatMsg) {
            return 107;
        } else if (entity instanceof KucyMarinesOpenMsg) {
            KucyMarinesOpenMsg kucyMarinesOpenMsg = (KucyMarinesOpenMsg) entity;
            // Type 120 is used only when a user is logged in and the message's userKugouId equals
            // that user's id. Everyone else, including logged-out viewers, gets 121. The login
            // check runs first, so when logged out neither the user id nor the message content is
            // read.
            if (SessionState.isLoggedIn() && SessionState.getUserId() == kucyMarinesOpenMsg.content.userKugouId) {
                return 120;
            } else {
                return 121;
            }
        } else if (entity instanceof NewYearCollectionManager.SendGiftSucPushMsg) {
            return 119;
        } else if (entity instanceof JadeUserReqIdentifyPushData) {
            return 131;
        } else if (entity instanceof JadePreciousItemNotificationPushData) {
            return 132;
        } else if (entity instanceof InteractBigPrizePushData) {
            return 133;
        } else if (entity instanceof InteractNormalPrizePushData) {
            return 134;
        } else if (entity instanceof FlowFissionMsg) {
            return 136;
        } else if (entity instanceof SelfPortraitMsg) {
            return 122;
        } else if (entity instanceof KuCardChatReceiveMsg) {
            return 123;
        } else if (entity instanceof GalleryGiftObtainEntity) {
            return 142;
        } else if (entity instanceof DrumGameStatusMsg) {
            return 135;
        } else if (entity instanceof LocalGameChatMessage) {
            return 143;
        } else if (entity instanceof TravelAssignspotMsg) {
            // This one message class maps to two view types: suspend-type messages use 145 and the
            // rest use 144.
            return ((TravelAssignspotMsg) entity).isSuspendType() ? 145 : 144;
        }

        return 7;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it show up in the adapter
     * and need a matching RecyclerView notify call.
     */
    public List<MobileSocketEntity> getMessages() {
        return messages;
    }

    /**
     * A null batch is ignored. With isNotifyDataSetChanged false, no change is reported and the
     * caller must refresh the view.
     */
    public void addMessages(List<MobileSocketEntity> messages, boolean isNotifyDataSetChanged) {
        if (messages == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }
        int start = this.messages.size();
        // Trimming runs before addAll, so the cap already counts the messages about to be added.
        trimToLimit(messages.size(), isNotifyDataSetChanged);
        this.messages.addAll(messages);
        if (isNotifyDataSetChanged) {
            notifyItemRangeInserted(start, messages.size());
        }
    }

    /**
     * Appends one message at the end and notifies its insertion; a null message is ignored.
     */
    public void addMessage(MobileSocketEntity message) {
        if (message == null) {
            return;
        }
        List<MobileSocketEntity> list = new ArrayList<>(1);
        list.add(message);
        addMessages(list, true);
    }

    /**
     * Overwrites the last entry in place and notifies only that position.
     */
    public void replaceLast(MobileSocketEntity message) {
        if (message == null) {
            return;
        }
        if (messages == null) {
            this.messages = new LinkedList<>();
        }
        int position = messages.size() > 0 ? messages.size() - 1 : 0;
        messages.set(position, message);
        notifyItemChanged(position);
    }

    /**
     * 插入消息
     *
     * @param addAtTop 为 0 时追加到末尾，否则插入到最后一条之前
     */
    public void addMessagesAt(List<MobileSocketEntity> messages, boolean isNotifyDataSetChanged, int addAtTop) {
        if (messages == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }
        trimToLimit(messages.size(), isNotifyDataSetChanged);
        // The index of the current last item. Inserting there puts the batch just before the last
        // message, which stays at the bottom.
        int start = this.messages.size() > 0 ? (this.messages.size() - 1) : 0;
        int pos = this.messages.size();
        if (addAtTop == 0) {
            this.messages.addAll(messages);
        } else {
            this.messages.addAll(start, messages);
        }
        if (isNotifyDataSetChanged) {
            if (addAtTop == 0) {
                notifyItemRangeInserted(pos, messages.size());
            } else {
                // The reported start is the old size minus one, the same index the batch went in
                // at. With 10 held the range starts at 9. With an empty list it is clamped to 0.
                --pos;
                pos = pos > 0 ? pos : 0;
                notifyItemRangeInserted(pos, messages.size());
            }
        }
    }

    // keeps at most 100 messages by dropping the oldest ones
    private void trimToLimit(int incomingSize, boolean isNotifyDataSetChanged) {
        if (this.messages != null) {
            // Counts the incoming batch against a cap of 100. With 98 held and 5 incoming,
            // overflow is 3, so the 3 oldest are dropped. With 20 held and 150 incoming,
            // everything held is cleared and only 20 removals are reported. The incoming batch
            // itself is never cut, so one batch larger than 100 leaves more than 100 items.
            int overflow = incomingSize + this.messages.size() - 100;
            if (overflow > 0) {
                int effect = overflow;
                if (overflow < this.messages.size()) {
                    // The slice is copied into its own list first, because removeAll on a live
                    // subList view of the same list would change the list while iterating over
                    // that view.
                    List<MobileSocketEntity> redundant = new ArrayList<>(this.messages.subList(0, overflow));
                    this.messages.removeAll(redundant);
                } else {
                    effect = this.messages.size();
                    this.messages.clear();
                }
                if (isNotifyDataSetChanged) {
                    // Removals are reported before the caller inserts, so RecyclerView sees
                    // positions that match the list at each step.
                    notifyItemRangeRemoved(0, effect);
                }
            }
        }
    }

    public void removeMessage(MobileSocketEntity message) {
        if (this.messages == null) {
            return;
        }
        // indexOf gives -1 for a message that is not held, and removeAt ignores positions outside
        // the list.
        int position = this.messages.indexOf(message);
        removeAt(position);
    }

    public void removeAt(int position) {
        if (this.messages == null) {
            return;
        }
        if (position >= 0 && position < this.messages.size()) {
            this.messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Does nothing if no message was ever added. Otherwise it empties the list and refreshes
     * everything.
     */
    public void clearMessages() {
        if (this.messages != null) {
            this.messages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the rich-level icon only for levels above 0 while level icons are not hidden. iconSize
     * is in dp and is converted to px. A trailing space separates the icon from the following
     * text.
     */
    private void appendRichLevelIcon(int level, SpannableStringBuilder builder, int iconSize, TextView view) {
        if (level > 0 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
            Context context = this.context;
            builder.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getLevelBitmap(context, level, view,
                    DisplayUtils.dip2px(context, iconSize)), (ViewerMessageAdapter.ActionClickListener) null));
            builder.append(" ");
        }
    }

    private void bindSingSupportMsg(RedPacketViewHolder holder, MobileSingSupportChatMsg msg, boolean scaled) {
        if (holder != null && msg != null && msg.content != null) {
            // The size is in dp.
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, scaled));
            SpannableStringBuilder builder = holder.textBuilder;
            // The holder's builder is reused across binds, so spans and text from the previous
            // message are dropped before rebuilding.
            builder.clearSpans();
            builder.clear();
            builder.append(msg.content.nickName).append(" ");
            builder.append("\u4e3a")
                    .append(LiveRoomStateHelper.getStarNickName() == null ? ""
                    : LiveRoomStateHelper.getStarNickName()).append("\u6f14\u5531\u7684\u300a")
                    .append(msg.content.songName != null ? msg.content.songName : "")
                    .append("\u300b\u70b9\u4e861\u4e2a\u8d5e ");
            TextPaint paint = holder.contentView.getPaint();
            builder.append(BitmapSpanHelper.createIconSpan(context,
                    R.drawable.fa_ic_sing_support_red, paint)).append(" ");
            holder.contentView.setText(builder);
            // A transparent highlight colour hides the press highlight on the image span.
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            applyTextTheme(holder.contentView);
        }
    }

    private void bindAlbumSalesMsg(AlbumMsgHolder holder, AlbumSalesMsg msg, boolean scaled) {
        if (holder != null && msg != null && msg.content != null) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, scaled));
            // Level 1 and 2 have their own labels. Any other value, including 0, gets the third
            // label.
            String levelName = msg.content.level == 1 ? "\u767d\u91d1"
                    : msg.content.level == 2 ? "\u94bb\u77f3" : "\u91d1\u94bb";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Plain string concatenation, so a null albumName or levelNum shows up as the text
            // "null".
            builder.append("\u606d\u559c\u4e3b\u64ad\u7684\u300a" + msg.content.albumName
                    + "\u300b\u4e13\u8f91\u672c\u5468\u9500\u91cf\u7a81\u7834" + msg.content.albumLevelNum
                    + "\u5f20,\u6210\u4e3a\u5468" + levelName + "\u5531\u7247");
            holder.contentView.setText(builder);
            applyTextTheme(holder.contentView);
        }
    }

    private void bindGuildPkMvpMsg(GuideMsgHolder holder, GuildPkMvpMsg msg, boolean scaled) {
        if (msg != null && msg.content != null && holder != null) {
            SpannableStringBuilder builder = holder.textBuilder;
            builder.clear();
            // The icon uses the same scaled size as the text, so it lines up with the text line.
            int iconSize = mapGiftLevel(14, scaled);
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, scaled));
            builder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fx_icon_chat_offer,
                    iconSize)).append(" ");
            builder.append("\u606d\u559c").append(" ").append(msg.content.nickName).append(" ")
                    .append("\u6210\u4e3a\u672c\u573a\u56e2\u6218");
            if (msg.content.pkType == 1) {
                builder.append("\u6392\u4f4d\u8d5b");
            } else {
                builder.append("\u53cb\u8c0a\u8d5b");
            }
            builder.append("MVP\uff0c\u5171\u83b7").append(String.valueOf(msg.content.votes)).append("\u7968\uff01");
            // The headline colour covers the whole
            // built text, icon included.
            builder.setSpan(new ForegroundColorSpan(headlineColor), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.contentView.setText(builder);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            // Picks the same backgrounds as GuideMsgHolder.applyTheme, driven by the adapter's
            // nightMode field.
            holder.topView.setBackgroundResource(nightMode ? R.drawable.fa_pc_live_room_chat_item_bg
                    : R.drawable.fa_mobile_live_room_chat_item_bg);
            applyTextTheme(holder.contentView);
        }
    }

    private void bindGuildPkResultMsg(GuildPkResultHolder holder, GuildPkResultMsg msg, boolean scaled) {
        if (msg != null && msg.content != null && holder != null) {
            // Only the clan name views are scaled. Type and score keep their layout size.
            holder.redNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(10, scaled));
            holder.blueNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(10, scaled));
            holder.titleText.setText(String.format("\u56e2\u6218%s\u8d5b",
                    msg.content.pkType == 1 ? "\u6392\u4f4d" : "\u53cb\u8c0a"));
            holder.resultText.setText(String.format("%d   %d", Integer.valueOf(msg.content.redClanWinRound),
                    Integer.valueOf(msg.content.blueClanWinRound)));
            holder.redNameText.setText(msg.content.redClanName);
            holder.blueNameText.setText(msg.content.blueClanName);
            GuildPkResultMsg.Content content = msg.content;
            // Status 1 is treated as a win. Any other value shows the member avatars.
            boolean redWon = content.redClanStatus == 1;
            boolean blueWon = content.blueClanStatus == 1;
            // the winner shows its clan icon, otherwise the member avatars are shown
            holder.redHeadLayout.setVisibility(redWon ? View.INVISIBLE : View.VISIBLE);
            holder.redLogo.setVisibility(redWon ? View.VISIBLE : View.INVISIBLE);
            holder.blueHeadLayout.setVisibility(blueWon ? View.INVISIBLE : View.VISIBLE);
            holder.blueLogo.setVisibility(blueWon ? View.VISIBLE : View.INVISIBLE);
            // An exception while loading images is printed and swallowed, so the name, type and
            // score views are still styled.
            try {
                loadClanImages(true, content, holder.redLogo, holder.redHeads);
                loadClanImages(false, content, holder.blueLogo, holder.blueHeads);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyTextTheme(holder.redNameText);
            applyTextTheme(holder.blueNameText);
            applyTextTheme(holder.titleText);
            applyTextTheme(holder.resultText);
        }
    }

    private void loadClanImages(boolean isRed, GuildPkResultMsg.Content content, RoundedImageView clanIcon, ImageView[] avatars) {
        if (content != null && clanIcon != null && avatars != null) {
            // Uses the same status-1 test as the caller, so the visible view is the one that gets
            // an image.
            boolean won = isRed ? content.redClanStatus == 1 : content.blueClanStatus == 1;
            if (won) {
                String iconUrl = isRed ? content.redClanIcon : content.blueClanIcon;
                ImageLoader.with(context).load(iconUrl).into(clanIcon);
            } else {
                List<GuildPkRoleEntity> roles = content.roles;
                for (int index = 0; index < avatars.length; index++) {
                    ImageView avatar = avatars[index];
                    if (avatar != null) {
                        GuildPkRoleEntity role;
                        String logo;
                        // Each avatar slot pairs with the role at the same index. A short list or
                        // a null role gives an empty logo, but the slot still gets a load call
                        // with the placeholder.
                        if (roles != null && roles.size() > index && (role = roles.get(index)) != null) {
                            logo = isRed ? role.redUserLogo : role.blueUserLogo;
                        } else {
                            logo = "";
                        }
                        String url = ImageUrlHelper.resizeUrl(logo, "100x100");
                        ImageLoader.with(context).load(url).placeholder(R.drawable.fa_default_user_circle).circle()
                                .border(DisplayUtils.dip2px(context, 1.0F), context.getResources().getColor(R.color.fa_white)).into(avatar);
                    }
                }
            }
        }
    }

    private void bindStarDiamondMsg(StarDiamondHolder holder, StarDiamondMsg msg, boolean scaled) {
        if (msg != null && msg.content != null && holder != null) {
            // The arrow icon is sized from 10 while the text uses 14, so the arrow is smaller than
            // the text.
            int iconSize = mapGiftLevel(10, scaled);
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, scaled));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Type 3 builds a text around lostDate with no nickname. Every other type starts with
            // the nickname.
            if (msg.content.msgType == 3) {
                builder.append("\u60a8\u7684\u661f\u94bb\u79ef\u5206\u7b49\u591a\u9879\u7279\u6743\u5373\u5c06\u4e8e")
                        .append(msg.content.lostDate)
                        .append("\u903e\u671f\uff0c\u524d\u5f80\u661f\u94bb\u4ff1\u4e50\u90e8\u67e5\u770b\u8be6\u60c5");
            } else {
                builder.append("\u606d\u559c ").append(msg.content.nickName);
                // A popupType other than 1, 2 or 3 adds no middle phrase, but the level and
                // closing text are still appended.
                if (msg.content.popupType == 3) {
                    builder.append(" \u70b9\u4eae\u661f\u94bb\u4ff1\u4e50\u90e8\u7279\u6743\uff0c\u5f53\u524d\u7b49\u7ea7\u4e3a\u661f\u94bb");
                } else if (msg.content.popupType == 2) {
                    builder.append(" \u5728\u661f\u94bb\u4ff1\u4e50\u90e8\u6210\u529f\u5347\u7ea7\u4e3a\u661f\u94bb");
                } else if (msg.content.popupType == 1) {
                    builder.append("\u52a0\u5165\u661f\u94bb\u4ff1\u4e50\u90e8\uff0c\u5f53\u524d\u7b49\u7ea7\u4e3a\u661f\u94bb");
                }
                // Level 99 is replaced by a fixed label instead of its number.
                builder.append(msg.content.starvipLevel == 99 ? "\u738b\u8005"
                        : String.valueOf(msg.content.starvipLevel));
                builder.append("\uff0c\u524d\u5f80\u4e86\u89e3\u66f4\u591a\u4e13\u5c5e\u7279\u6743");
            }
            SpannableString arrow = BitmapSpanHelper.createIconSpan(context,
                    R.drawable.fa_liveroom_chat_icon_geshouarrow, iconSize);
            // Two separate spaces are appended before the arrow icon.
            builder.append(" ").append(" ").append(arrow);
            // The listener is replaced on every bind, so a reused holder always opens the page for
            // its current bind.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps are rejected through ClickThrottle before the web page
                    // is opened.
                    if (!ClickThrottle.isAllowed()) {
                        MobileChatAdapter.this.onClickRejected();
                        return;
                    }
                    ApplicationController.openWebPage(MobileChatAdapter.this.context, FAConstant.getStarVipUrl(), "", true,
                            false, true);
                }
            });
            holder.contentView.setText(builder);
            applyTextTheme(holder.contentView);
        }
    }

    private void bindGetOnHourListMsg(RedPacketViewHolder holder, GetOnHourListMsg msg, boolean scaled) {
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();
        if (msg != null && msg.content != null) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, scaled));
            GetOnHourListMsg.Content content = msg.content;
            // An empty nickname returns before setText and styling, so the view is not updated for
            // this message.
            if (StringUtils2.isEmpty((CharSequence) content.nickName)) {
                return;
            }
            String areaName;
            // A value of 1 means the nationwide list and uses a fixed label instead of the
            // converted area name.
            if (content.inCountry == 1) {
                areaName = "\u5168\u56fd";
            } else {
                areaName = content.converAreaName();
            }
            // An empty area name, including an empty result from converAreaName, falls back to a
            // fixed label.
            String listName = TextUtils.isEmpty(areaName) ? "\u5c0f\u65f6" : areaName;
            // getString formats with three arguments. If formatting throws, the builder is left
            // empty and an empty text is still set.
            try {
                builder.append(context.getString(R.string.fa_hour_list_get_on_tips, content.nickName, listName,
                        Integer.valueOf(content.rank)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.contentView.setText(builder);
            applyTextTheme(holder.contentView);
        }
    }

    private void bindRushHourListMsg(RedPacketViewHolder holder, RushHourListMsg msg, boolean scaled) {
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();
        if (msg != null && msg.content != null) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, scaled));
            RushHourListMsg.Content content = msg.content;
            if (StringUtils2.isEmpty((CharSequence) content.nickName)) {
                return;
            }
            // Unlike the hour-list tip, an empty area name stays empty here. There is no fallback
            // label.
            String areaName = content.inCountry == 1 ? "\u5168\u56fd"
                    : TextUtils.isEmpty(content.areaName) ? "" : content.converAreaName();
            try {
                builder.append(context.getString(R.string.fa_hour_list_rush_tips, Integer.valueOf(content.diffPreCoin),
                        content.nickName, areaName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextPaint paint = holder.contentView.getPaint();
            SpannableString icon = BitmapSpanHelper.createIconSpan(context,
                    R.drawable.fa_sysmsg_row_icon_blue, paint);
            builder.append(" ");
            builder.append(icon);
            holder.contentView.setText(builder);
            applyTextTheme(holder.contentView);
        }
    }

    private void bindCommentMessage(final RedPacketViewHolder holder, final CommentSongMsg msg, boolean largeText) {

        if (holder == null || msg == null)
            return;

        // Base size 14 dip, passed through mapGiftLevel with the large-text flag.
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));

        holder.textBuilder.clear();
        holder.textBuilder.append(msg.getKgName());
        holder.textBuilder.append(" ");
        holder.textBuilder.append(msg.getContent());

        // Own messages, where kgId equals the logged-in user, get no trailing arrow icon, and
        // their single tap is not passed to entityCache. Double tap still toggles large text.
        final boolean noClick = msg.getKgId() == SessionState.getUserId();

        if (!noClick) {
            TextPaint textPaint = holder.contentView.getPaint();
            SpannableString iconSpannable = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, textPaint);
            holder.textBuilder.append(" ").append(iconSpannable).append(" ");
        }
        holder.contentView.setText(holder.textBuilder);
        applyRightMargin(holder.contentView);

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap either starts a new sequence or completes a double tap. A tap starts a
                // sequence when the throttle grants it or when no tap is pending. Starting a
                // sequence sets clickState to 1 and schedules the single-tap action 350 ms later.
                // A tap that the throttle refuses while a tap is pending counts as a double tap.
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(noClick, msg), 350);
                } else {
                    // This clears every pending callback and message on this handler, not just the
                    // single-tap action, so nothing posted to it survives a double tap. The double
                    // tap then toggles large text instead of running the single-tap action.
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            /**
             * 处理延迟的点击事件
             */
            private void handleDelayedClick(boolean ownMessage, CommentSongMsg msg) {

                // Resetting to 0 here makes the next tap start a fresh sequence, even if it comes
                // soon after.
                clickState = 0;

                if (entityCache != null && !ownMessage) {
                    entityCache.onResult2(msg);
                }
            }
        });
    }

    private void bindProgramInfo(ProgramInfoHolder holder, ProgramInfoMsg msg, boolean largeText) {
        if (holder == null || msg == null || msg.getProgramInfoEntity() == null) {
            return;
        }
        ProgramInfoEntity ele = msg.getProgramInfoEntity();
        // Only one program entity is kept. If several program rows are bound, the last one bound
        // is the one fetchProgramBookStatus checks against.
        programInfo = ele;
        holder.tagText.setText(ele.getProgramTag());
        holder.tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(9, largeText));
        holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(12, largeText));
        holder.pointNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(12, largeText));
        holder.pointStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(12, largeText));
        ImageLoader.with2(context).buildRequest(ele.getProgramPic()).placeholder(R.drawable.fa_program_info_default_icon).into(holder.logo);
        holder.titleText.setText(ele.getProgramTitle());
        StringBuilder sb = new StringBuilder();
        // Start and end times are in seconds, and the 1000L multiply turns them into milliseconds
        // as a long. The date is taken from the start time only, so the end time is shown as a
        // clock time alone.
        sb.append(TimeUtils.format("MM月dd日", ele.getStartTime() * 1000L)).append(" ").append(TimeUtils.format("HH:mm", ele.getStartTime() * 1000L)).append("-").append(TimeUtils.format("HH:mm", ele.getEndTime() * 1000L));
        holder.timeText.setText(sb);
        holder.pointNumText.setText(context.getString(R.string.fa_program_info_book_num, ele.getBookNum()));

        if (ele.isBooked()) {
            holder.pointStatusText.setBackgroundResource(R.drawable.fa_shape_626262_100);
            holder.pointStatusText.setText(context.getString(R.string.fa_program_info_booked));
        } else {
            holder.pointStatusText.setBackgroundResource(R.drawable.fa_program_info_book_btn_bg);
            holder.pointStatusText.setText(context.getString(R.string.fa_program_info_book));
        }

        holder.pointStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-tap or double-tap scheme as the comment row. Here the single tap
                // hands the program message to entityCache, for example to book it.
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(ProgramInfoMsg msg) {

                clickState = 0;

                if (entityCache != null) {
                    entityCache.onResult2(msg);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single tap on the row opens the program's skip URL. Double tap toggles large
                // text.
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(ele), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(ProgramInfoEntity ele) {

                clickState = 0;

                if (!TextUtils.isEmpty(ele.getSkipUrl())) {
                    ApplicationController.openUrl(context, ele.getSkipUrl());
                    // Marks that a page was opened from here. resumeBooking then re-fetches the
                    // booking status when the user comes back.
                    isFullScreen = true;
                }
            }
        });

        // The row itself has no left margin. The right margin is zeroed unless the room needs one,
        // in which case it is set on each child view instead.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = 0;
        if (!RoomStateUtils.needsRightMargin()) {
            layoutParams.rightMargin = 0;
        }

        holder.itemView.setLayoutParams(layoutParams);
        applyRightMargin(holder.tagText);
        applyRightMargin(holder.timeText);
        applyRightMargin(holder.titleText);
        applyRightMargin(holder.pointNumText);
        applyRightMargin(holder.pointStatusText);
    }

    private void bindTopicNotice(final RedPacketViewHolder holder, final TopicNoticeMsg msg, boolean largeText) {

        if (holder == null || msg == null) {
            return;
        }

        // Only the finish type sets text. For any other type, the recycled view keeps the text it
        // was last bound with.
        if (msg.isFinishType()) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
            holder.contentView.setText(msg.getNoticeStr(context));
            applyRightMargin(holder.contentView);
        }
    }

    private void bindComplainMessage(final RedPacketViewHolder holder, final MobileChatComplainMsg msg, boolean largeText) {

        // The complaint text itself must be non-null. It is always followed by the blue arrow
        // icon, padded with spaces.
        if (holder == null || msg == null || msg.msg == null) {
            return;
        }

        holder.textBuilder.clear();
        holder.textBuilder.append(msg.msg);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        TextPaint textPaint = holder.contentView.getPaint();
        SpannableString iconSpannable = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, textPaint);
        holder.textBuilder.append(" ").append(iconSpannable).append(" ");

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(MobileChatComplainMsg msg) {

                clickState = 0;

                if (entityCache != null) {
                    entityCache.onResult2(msg);
                }
            }
        });

        holder.contentView.setText(holder.textBuilder);
        applyRightMargin(holder.contentView);
    }


    /**
     * Sets the room's right margin on views whose layout params support margins. It does nothing
     * when the room needs no margin or when the view or its context is null.
     */
    private void applyRightMargin(View view) {
        if (!RoomStateUtils.needsRightMargin() || view == null || view.getContext() == null
                || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int margin = RoomStateUtils.needsRightMargin() ? RoomStateUtils.getRightMargin() : 0;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // RoomStateUtils gives the margin in dip, and it is converted to pixels for the layout
        // params.
        layoutParams.rightMargin = DisplayUtils.dip2px(view.getContext(), margin);
        view.setLayoutParams(layoutParams);
    }

    public void setNameClickListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.NameClickListener listener) {
        this.nameClickListener = listener;
    }

    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.NameClickListener nameClickListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMessageListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener listener) {
        this.chatCache = listener;
    }

    /**
     * Runs only once per opened page. The flag is cleared even when the user is not logged in, so
     * a later resume does not fetch again.
     */
    public void resumeBooking() {
        if (isFullScreen) {
            if (SessionState.isLoggedIn()) {
                fetchProgramBookStatus();
            }
            isFullScreen = false;
        }
    }

    private void fetchProgramBookStatus() {
        ProgramInfoProtocol protocol = new ProgramInfoProtocol(context);
        protocol.request(MobileLiveStaticCache.getRoomId5(), SessionState.getUserId(), new NetworkCallbacks.ObjectCallback<ProgramInfoEntity>() {
            @Override
            public void onSuccess(ProgramInfoEntity data) {
                onProgramInfoLoaded(data);
            }

            public void onProgramInfoLoaded(ProgramInfoEntity data) {
                if (data != null && programInfo != null) {
                    // The result is applied only if it is for the same program as the last one
                    // bound. Any other program, a null result, a failure or a network error leaves
                    // the list unchanged.
                    if (data.getProgramId() == programInfo.getProgramId()) {
                        programInfo.setBookStatus(data.getBookStatus());
                        MobileChatAdapter.this.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(Integer code, String data) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public int getFontSizeSmall() {
        return fontSizeSmall;
    }

    /**
     * The text of a name in the given color, as a span to append to a chat line.
     */
    private SpannableString buildNameSpan(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    public int getFontSizeLarge() {
        return contentColor;
    }

    public int getFontSizeMedium() {
        return fontSizeMedium;
    }

    public int getFontSizeXLarge() {
        return contentVipColor;
    }

    /**
     * The stored flag is read before it is flipped. The state reported to statistics is therefore
     * "1" when turning large text on and "2" when turning it off.
     */
    public void toggleLargeText(boolean isFromBottomBar) {
        // Large text cannot be toggled in the special live mode. In that mode there is no toast,
        // no report and no change to the stored flag.
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            return;
        }

        boolean isLargeText = SpUtils.get(AppContextHolder.getContext(), "large_text_state", Boolean.valueOf(false));
        String state;
        if (isLargeText) {
            state = "2";
        } else {
            state = "1";
        }
        if (isFromBottomBar) {
            if (isLargeText) {
                FxToast.show(AppContextHolder.getContext(), "大字版已关闭", 0, 1);
            } else {
                FxToast.show(AppContextHolder.getContext(), "大字版已开启", 0, 1);
                // The behaviour report is sent only when large text is switched on.
                new ReportStarBehaviorProtocol().report(14, new NetworkCallbacks.ResultCallback());
            }
            StatisticsEvents.onEvent(AppContextHolder.getContext(), "fx3_star_live_more_bigfont_btn_click", state);
        } else {
            StatisticsEvents.onEvent(AppContextHolder.getContext(), "fx3_star_live_caption_double_click", state);
        }
        // The flag is flipped and the list rebound only when messages is set. The toast and
        // statistics above still fire when it is not.
        if (messages != null) {
            SpUtils.put(AppContextHolder.getContext(), "large_text_state", Boolean.valueOf(!isLargeText));
            // An exception thrown by the rebind is logged and not passed to the caller.
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                AppLog.error(e.toString());
            }
        }
    }


    private void bindTravelGiftMessage(final RedPacketViewHolder holder, TravelAssignspotMsg msg, boolean largeText) {
        if (holder == null || msg == null || msg.getTravelSendGiftEntity() == null) {
            return;
        }

        final SpannableStringBuilder builder = holder.textBuilder;
        // Spans are cleared before the text because the builder is reused by the holder, and
        // styles from the previous message must not carry over.
        builder.clearSpans();
        builder.clear();

        // 1.2857143 is 18/14, so in large-text mode a 14 dip span becomes 18 dip and the 12 dip
        // default becomes about 15.4 dip. The result is truncated to whole pixels after dip2px.
        final float scale = largeText ? 1.2857143f : 1.0f;

        List<ContentStyle> contentStyles = msg.getTravelSendGiftEntity().getContentStyles();
        if (!ListUtils.isEmpty(contentStyles)) {
            for (ContentStyle style : contentStyles) {

                // Null entries are skipped. A null colour falls back to white and a null font size
                // falls back to 12 dip.
                if (style == null) {
                    continue;
                }

                // Each style's spans run from the builder length before the append to the length
                // after it, so they cover only that style's text.
                int len = builder.length();
                builder.append(style.getContent());
                builder.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault(
                        style.getAdaptColor(), context.getResources().getColor(R.color.white))), len, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan((int) (DisplayUtils.dip2px(context,
                        style.getFontSize() != null ? style.getFontSize() : 12.0f) * scale)), len, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (Boolean.TRUE.equals(style.getBold())) {
                    builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), len, builder.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        final LinkStyles linkStyles = msg.getTravelSendGiftEntity().getLinkStyles();
        // The link button and its click listener are added only when the link text is non-empty.
        if (linkStyles != null && !TextUtils.isEmpty(linkStyles.getLinkContent())) {
            builder.append(" ");
            ButtonSpan button = new ButtonSpan(context, R.color.fa_c_00d2bb, linkStyles.getLinkContent(),
                    false);
            button.setTextSize((int) (DisplayUtils.dip2px(context, linkStyles.getFontSize() != null ? linkStyles.getFontSize() : 12.0f) * scale));
            button.setHorizontalPadding(3);
            button.setVerticalPadding(3);
            button.apply();
            // The button background is the font size plus 4 dip, and the large-text scale is not
            // applied to it. For example, the default 12 gives a 16 dip background.
            button.setHeight((float) DisplayUtils.dip2px(context,
                    (linkStyles.getFontSize() != null ? linkStyles.getFontSize() : 12) + 4));
            button.enableBackground();
            button.setTextColor(linkStyles.getColor());
            button.setBackgroundColors(linkStyles.getBgTopColor(), linkStyles.getBgBottomColor());
            SpannableString spannable = new SpannableString(linkStyles.getLinkContent());
            spannable.setSpan(button, 0, linkStyles.getLinkContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannable);

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the last accepted one are ignored. A null click type
                    // does nothing.
                    if (ClickThrottle.tryAcquire500ms()) {
                        if (msg.getTravelSendGiftEntity().getClickType() == null) {
                            return;
                        }
                        int clickType = msg.getTravelSendGiftEntity().getClickType();
                        // Click type 1 opens the link in a web dialog. Type 2 routes the link.
                        // Type 3 enters another live room. Types 1 and 2 need a non-empty link.
                        if (clickType == 1) {
                            if (TextUtils.isEmpty(linkStyles.getLink())) {
                                return;
                            }
                            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(linkStyles.getLink(), LiveRoomInOneStaticCache.isLandscape());
                            webDialogParams.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(linkStyles.getLink(), webDialogParams));
                        } else if (clickType == 2) {
                            if (TextUtils.isEmpty(linkStyles.getLink())) {
                                return;
                            }
                            DorvatiaRouter.openLink(context, linkStyles.getLink());
                        } else if (clickType == 3) {
                            if (msg.getTravelSendGiftEntity().getJumpRoomId() == null) {
                                return;
                            }
                            int targetRoomId = msg.getTravelSendGiftEntity().getJumpRoomId();
                            // Only a positive room id enters a room. A null, zero or negative id
                            // is ignored.
                            if (targetRoomId > 0) {
                                MobileLiveRoomListEntity mobileLiveRoomListEntity = LiveRoomEntityFactory.create(targetRoomId, "", 2, 0, 0, "");
                                FALiveRoomRouter.obtain().setLiveRoomListEntity(mobileLiveRoomListEntity).enter(context);
                            }
                        }
                    }
                }
            });
        }
        holder.contentView.setText(builder);
    }

    /**
     * 刷新
     */
    public void refreshLargeText() {
        // Toggles large text the same way a caption double tap does, and is reported with the same
        // double-click event.
        toggleLargeText(false);
    }

    /**
     * Flips the view's right margin between 10dp and 0dp: z true moves 10dp to 0, and z false
     * moves 0 to 10dp. A margin at any other value is left alone, and repeated calls with the same
     * z do nothing. The view must already carry ViewGroup.MarginLayoutParams, or the cast and
     * field access fail.
     */
    public static void toggleRightMargin(boolean z, View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The comparison is in pixels after dip2px, so it matches only a margin that was set
        // through the same conversion.
        if (z && marginLayoutParams.rightMargin == DisplayUtils.dip2px(AppContextHolder.getContext(), 10.0f)) {
            marginLayoutParams.rightMargin = DisplayUtils.dip2px(AppContextHolder.getContext(), 0.0f);
            // setLayoutParams is called only on a real change, so an unchanged margin triggers no
            // new layout pass.
            view.setLayoutParams(marginLayoutParams);
        } else if (!z && marginLayoutParams.rightMargin == DisplayUtils.dip2px(AppContextHolder.getContext(), 0.0f)) {
            marginLayoutParams.rightMargin = DisplayUtils.dip2px(AppContextHolder.getContext(), 10.0f);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public interface ChatCallback {
        void onCallback();
    }

    public static class ChatSystemHolder extends BaseMsgHolder {
        ViewerActionListener listener;
        SpannableStringBuilder text = new SpannableStringBuilder();
        View topBg;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topBg.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topBg.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }

        public ChatSystemHolder(View view, ViewerActionListener viewerActionListener) {
            super(view);
            this.listener = viewerActionListener;
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topBg = view.findViewById(R.id.fa_top);
        }
    }

    /**
     * Inner rather than static because both listeners read and write the adapter's clickState,
     * handler, messages and clickListener.
     */
    public class LiveRoomSysHolder extends BaseMsgHolder {
        SpannableStringBuilder text = new SpannableStringBuilder();
        View topBg;
        ViewerHelper scrollTimer;
        ViewerHelper clickTimer;

        public LiveRoomSysHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            // The colour is fixed at construction; this holder has no applyTheme override.
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            this.topBg = view.findViewById(R.id.fa_top);
            // scrollTimer sends a confirmed single tap to onEntityClick and clickTimer sends it to
            // onEntityAction. Both use the same tap timing.
            this.scrollTimer = new ViewerHelper(0L, "", new ViewerHelper.ChatActionListener() {
                @Override
                public void onViewerAction(ViewerHelper viewerHelper) {
                    // a second click within the delay cancels the pending single click
                    if (ClickThrottle.tryAcquire300ms() || MobileChatAdapter.this.clickState != 1) {
                        // Single-tap path: marks a tap as waiting and delays the dispatch by 350
                        // ms, which leaves room for a second tap to cancel it.
                        MobileChatAdapter.this.clickState = 1;
                        final ViewerHelper viewerHelper2 = viewerHelper;
                        MobileChatAdapter.this.getHandler().postDelayed(new Runnable() {
                            public void run() {
                                dispatchClick(viewerHelper2);
                            }
                        }, 350L);
                        return;
                    }
                    // Second tap: a null token drops every pending callback and message on this
                    // handler, not only the dispatch posted above, and refreshLargeText runs
                    // instead of the click. clickState stays 1 until a tap the throttle grants
                    // starts a new cycle.
                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                    MobileChatAdapter.this.refreshLargeText();
                }

                // Runs on the handler 350 ms after the tap.
                private void dispatchClick(ViewerHelper viewerHelper) {
                    // Reset first, so the next tap starts a fresh cycle even when nothing is
                    // dispatched below.
                    MobileChatAdapter.this.clickState = 0;
                    // An id of 0 or less, or no listener, drops the tap silently.
                    if (viewerHelper.getUserId() > 0L && MobileChatAdapter.this.clickListener != null) {
                        // The position is read at dispatch time rather than tap time because the
                        // list can change during the 350 ms. An unbound holder (-1) or an index
                        // past the end is skipped.
                        int adapterPosition = LiveRoomSysHolder.this.getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.messages.size()) {
                            // This path expects the entry at this position to be a
                            // MobilePKActionMsg; any other entity type fails the cast.
                            MobilePKActionMsg mobilePKActionMsg = (MobilePKActionMsg) MobileChatAdapter.this.messages.get(adapterPosition);
                            // Entries with isStarVipHide set get no click callback.
                            if (!mobilePKActionMsg.content.isStarVipHide) {
                                MobileChatAdapter.this.clickListener.onEntityClick(mobilePKActionMsg);
                            }
                        }
                    }
                }
            });
            this.clickTimer = new ViewerHelper(0L, "", new ViewerHelper.ChatActionListener() {
                @Override
                public void onViewerAction(ViewerHelper viewerHelper) {
                    // Same tap timing as scrollTimer. Since clickState is shared, a tap waiting in
                    // either listener can be cancelled by a tap on the other.
                    if (ClickThrottle.tryAcquire300ms() || MobileChatAdapter.this.clickState != 1) {
                        MobileChatAdapter.this.clickState = 1;
                        final ViewerHelper viewerHelper2 = viewerHelper;
                        MobileChatAdapter.this.getHandler().postDelayed(new Runnable() {
                            public void run() {
                                dispatchClick(viewerHelper2);
                            }
                        }, 350L);
                        return;
                    }
                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                    MobileChatAdapter.this.refreshLargeText();
                }

                private void dispatchClick(ViewerHelper viewerHelper) {
                    MobileChatAdapter.this.clickState = 0;
                    if (viewerHelper.getUserId() > 0L && MobileChatAdapter.this.clickListener != null) {
                        int adapterPosition = LiveRoomSysHolder.this.getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.messages.size()) {
                            // Unlike scrollTimer, any entity type is passed on and no hide flag is
                            // checked.
                            MobileChatAdapter.this.clickListener.onEntityAction(MobileChatAdapter.this.messages.get(adapterPosition));
                        }
                    }
                }
            });
        }
    }

    public static class GuildPkResultHolder extends BaseMsgHolder {
        View blueHeadLayout;
        RoundedImageView blueLogo;
        public TextView blueNameText;
        /**
         * Exactly three head slots per side, filled at indexes 0 to 2 below.
         */
        ImageView[] blueHeads = new ImageView[3];
        ImageView[] redHeads = new ImageView[3];
        View redHeadLayout;
        RoundedImageView redLogo;
        public TextView redNameText;
        public TextView resultText;
        public TextView titleText;

        public GuildPkResultHolder(View view) {
            super(view);
            this.redLogo = (RoundedImageView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_red_guild_logo);
            this.blueLogo = (RoundedImageView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_blue_guild_logo);
            this.redNameText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_red_guild_name);
            this.blueNameText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_blue_guild_name);
            this.titleText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_guild_title);
            this.resultText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_guild_result);
            this.redHeadLayout = view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_red_guild_head_layout);
            this.blueHeadLayout = view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_blue_guild_head_layout);
            this.redHeads[0] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_red_head1);
            this.redHeads[1] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_red_head2);
            this.redHeads[2] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_red_head3);
            this.blueHeads[0] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_blue_head1);
            this.blueHeads[1] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_blue_head2);
            this.blueHeads[2] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_blue_head3);
            Typeface typeface = FontManager.getInstance(view.getContext()).getFuturaTypeface();
            // Keeps the layout's own font when FontManager returns no typeface.
            if (typeface != null) {
                this.resultText.setTypeface(typeface);
            }
        }
    }

    public static class FollowMsgHolder extends BaseMsgHolder {
        private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        private View bg0;
        private View bg1;
        private RoundedImageView intimacyBg;
        public MobileFollowMsg followMsg;
        private TextView sysMsgText;
        private View topView;

        @Override
        public void applyTheme(boolean z) {
            // Nothing is styled until followMsg is set, not even the text style. enterRoomMsg wins
            // over littleStarPublicMsg, which wins over content. If all three are null, only
            // TextStyleHelper runs.
            if (this.followMsg != null) {
                if (this.followMsg.enterRoomMsg != null) {
                    // topView drops its bubble background in this case; the text and background
                    // views are handed to EnterRoomMsgHelper instead.
                    this.topView.setBackgroundResource(R.color.fa_transparent);
                    EnterRoomMsgHelper.applyItemBackground(this.sysMsgText, this.bg0, this.bg1, this.intimacyBg, this.followMsg.enterRoomMsg, z);
                } else if (this.followMsg.littleStarPublicMsg != null) {
                    // The extra background views are hidden because a recycled
                    // holder may still show them from an enter-room message. Each may be null when
                    // the layout has no view with that id.
                    if (this.bg0 != null) {
                        this.bg0.setVisibility(View.GONE);
                    }
                    if (this.bg1 != null) {
                        this.bg1.setVisibility(View.GONE);
                    }
                    if (this.intimacyBg != null) {
                        this.intimacyBg.setVisibility(View.GONE);
                    }
                    if (z) {
                        this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                    } else {
                        this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
                    }
                } else if (this.followMsg.content != null) {
                    if (this.bg0 != null) {
                        this.bg0.setVisibility(View.GONE);
                    }
                    if (this.bg1 != null) {
                        this.bg1.setVisibility(View.GONE);
                    }
                    if (this.intimacyBg != null) {
                        this.intimacyBg.setVisibility(View.GONE);
                    }
                    if (z) {
                        this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                    } else {
                        this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
                    }
                }
                TextStyleHelper.applyTextStyle(z, this.sysMsgText);
            }
        }

        public FollowMsgHolder(View view) {
            super(view);
            this.sysMsgText = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topView = view.findViewById(R.id.fa_top);
            this.bg0 = view.findViewById(R.id.fa_sys_text_bg_0);
            this.bg1 = view.findViewById(R.id.fa_sys_text_bg_1);
            this.intimacyBg = (RoundedImageView) view.findViewById(R.id.fa_sys_text_intimacyvo_bg_2);
        }
    }

    public static class GiftChatHolder extends BaseMsgHolder {
        SpannableStringBuilder text = new SpannableStringBuilder();
        View topBg;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topBg.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                // A zero radius removes the shadow. This branch must clear it because a recycled
                // holder may still carry the shadow set by the other branch.
                this.contentView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topBg.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            // Shadow with a 1 px radius, offset 1 px down, in fa_black.
            this.contentView.setShadowLayer(1.0f, 0.0f, 1.0f, this.contentView.getResources().getColor(R.color.fa_black));
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }

        public GiftChatHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topBg = view.findViewById(R.id.fa_top);
        }
    }

    /**
     * A tap dropped by the click throttle leaves no pending single or double tap behind.
     */
    private void onClickRejected() {
        clickState = 0;
    }

    /**
     * Uses the adapter-wide nightMode, not a per-holder flag.
     */
    private void applyTextTheme(TextView textView) {
        TextStyleHelper.applyTextStyle(this.nightMode, textView);
    }

    /**
     * Zeroes consumeTime of the chat message at position i and rebinds only that row. Out-of-range
     * positions, entities that are not MobileChatMsg, and messages with null content are ignored,
     * and then no rebind is requested.
     */
    public void resetConsumeTime(int i) {
        if (i >= 0 && i < this.messages.size()) {
            MobileSocketEntity mobileSocketEntity = this.messages.get(i);
            if (mobileSocketEntity instanceof MobileChatMsg) {
                MobileChatMsg.Content content = ((MobileChatMsg) mobileSocketEntity).content;
                if (content != null) {
                    content.consumeTime = 0L;
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * With z false the level passes through unchanged. With z true only 9 to 14 and 16 are mapped:
     * for example, 11 becomes 14 and 13 becomes 16. 15, 17 and every value outside 9..16 return 0.
     */
    public static int mapGiftLevel(int i, boolean z) {
        if (z) {
            // 14 and 16 both map to 18.
            if (i == 16 || i == 14) {
                return 18;
            }
            if (i == 13) {
                return 16;
            }
            if (i == 12) {
                return 15;
            }
            if (i == 11) {
                return 14;
            }
            if (i == 10) {
                return 13;
            }
            if (i == 9) {
                return 12;
            }
            // Every input not listed above gets 0, including 15.
            return 0;
        }
        return i;
    }
    int itemStyle;
    int itemOffset;
    private boolean pcMode;
    public int state = 0;
    private int layoutType;

    public static class NoticeSysHolder extends BaseMsgHolder {
        public NoticeSysHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    /**
     * Appends the prize at {@code index} to the text, then loads the next prize icon
     * until all prizes are appended and the text is shown.
     */
    public class PrizeIconCallback extends ImageLoadCallback {
        TextView prizeText;
        SpannableStringBuilder builder;
        List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> prizes;
        /**
         * Position of the prize to append next. It must be below `prizes.size()`; an empty list
         * throws on the first `get`.
         */
        int index;

        @Override // com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
        public void onResult(Object obj) {
            appendPrizeWithIcon((Bitmap) obj);
        }

        @Override // com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
        public void onError(boolean z) {
            super.onError(z);
            // Only a false flag appends the prize (without an icon) and moves on. With true,
            // nothing is appended, no further icon is loaded, and the text is not set here.
            if (!z) {
                ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity artPkBoxPriceEntity = this.prizes.get(this.index);
                this.builder.append(artPkBoxPriceEntity.giftName);
                // For `numType` 2 the count gets a "天" suffix: `giftNum` 3 gives "x3天", any other
                // type gives "x3".
                if (artPkBoxPriceEntity.numType == 2) {
                    this.builder.append("x" + artPkBoxPriceEntity.giftNum + "天");
                } else {
                    this.builder.append("x" + artPkBoxPriceEntity.giftNum);
                }
                // The index advances before the check, so the separator is placed only between
                // prizes, never after the last one.
                this.index++;
                // The same builder is handed to the next load, so the text accumulates across
                // callbacks and the view is set once, after the last prize.
                if (this.index < this.prizes.size()) {
                    this.builder.append("，");
                    MobileChatAdapter.this.loadGiftIcon(this.prizeText, this.builder, this.prizes, this.index);
                    return;
                }
                this.prizeText.setText(this.builder);
            }
        }

        public PrizeIconCallback(TextView textView, SpannableStringBuilder spannableStringBuilder, List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> list, int i) {
            this.prizeText = textView;
            this.builder = spannableStringBuilder;
            this.prizes = list;
            this.index = i;
        }

        public void appendPrizeWithIcon(Bitmap bitmap) {
            // Each prize is appended as name, icon, count. For example, two prizes give
            // "A[icon]x1，B[icon]x3天".
            ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity artPkBoxPriceEntity = this.prizes.get(this.index);
            this.builder.append(artPkBoxPriceEntity.giftName);
            // Wraps the loaded bitmap using the adapter's context, which must already be set when
            // the load returns.
            SpannableString createIconSpan = BitmapSpanHelper.createIconSpan(MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 14);
            this.builder.append(createIconSpan);
            if (artPkBoxPriceEntity.numType == 2) {
                this.builder.append("x" + artPkBoxPriceEntity.giftNum + "天");
            } else {
                this.builder.append("x" + artPkBoxPriceEntity.giftNum);
            }
            // Same chaining as the error path: advance, add a separator and load the next icon, or
            // show the finished text.
            this.index++;
            if (this.index < this.prizes.size()) {
                this.builder.append("，");
                MobileChatAdapter.this.loadGiftIcon(this.prizeText, this.builder, this.prizes, this.index);
                return;
            }
            this.prizeText.setText(this.builder);
        }
    }
}

/*
 * Sends gifts from the local user and turns gift messages from the room socket into GiftDO items
 * that the GiftService queue plays. The sendGift, sendBatchGift and sendBatchMultiGift paths run
 * login, network, room and per-gift limit checks, fill a GiftDO through fillGiftDO, and pass the
 * result to giftService; when a check fails they show a toast, a dialog or a charge prompt
 * instead. onSocketMessage filters incoming commands by roomId, converts them with
 * buildGiftDOFromMsg, and ends each case in playGift, in giftService.removeGift, or in a lookup on
 * the DressUpManager worker whose callback then plays the gift. bindRoom must run before sending
 * or receiving, because it supplies the roomId that both directions check, and release undoes the
 * registration and clears the shared caches. The faceMoeQueue list links socket gifts to FlagEvent
 * events, so that a stored gift plays only when the matching face-recognition start arrives.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.GiftEffectSwitch;
import com.zaltatro.dorvatia.allinone.common.helper.PcGiftAnimSwitch;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;

import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.castlepk.entity.CastleSendType;
import com.zaltatro.dorvatia.allinone.watch.castlepk.report.CastlePkReporter;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.AlbumComboGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.diversion.DiversionEvents;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.game.PushCoinSkipHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderListener;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.SvgaGiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.CompatibleUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.DiyGiftCache;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.ExtJsonData;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.EmptyGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.GiftCount;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.config.SingCoinConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DailyGiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftAnimPara;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftManager;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LandscapeExitEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.WorShipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KingTeamShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftComboHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.starteam.StarTeamPageHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.starteam.UploadTokenManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FastGiftConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GoldLordGiftDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicSeatHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.modul.absdressup.DressUpGiftHelper;
import com.zaltatro.dorvatia.modul.absdressup.DressUpManager;
import com.zaltatro.dorvatia.modul.absdressup.bi.DressBiReporter;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressInfoCache;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressResourceCache;
import com.zaltatro.dorvatia.modul.absdressup.callback.DiyGiftCallback;
import com.zaltatro.dorvatia.modul.absdressup.callback.DressInfoCallback;
import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;
import com.zaltatro.dorvatia.modul.absdressup.entity.msg.DressResourceMsg;
import com.zaltatro.dorvatia.modul.absdressup.entity.msg.change.DressChangeMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物发送代理
 */
public class AllInOneGiftAgent implements SocketListener, GiftAgentListener {
    /**
     * Set only by showGuardOpenDialog, which reads isShowing on it so that a second tap while the
     * dialog is open does not stack another guard dialog on top.
     */
    protected Dialog guardDialog;
    /**
     * Serves showInfoDialog in the same way guardDialog serves the guard dialog: while it is
     * showing, further calls return at once.
     */
    protected Dialog tipDialog;
    /**
     * Filled lazily from GiftStoreCache.getInstance() the first time a storehouse gift is sent,
     * and reused after that.
     */
    private GiftStoreCache storeHouseHelper;
    /**
     * Set only by bindRoom and zero until then. fillGiftDO copies it into every outgoing GiftDO,
     * the batch paths refuse to send while it is zero or less, and onSocketMessage drops any
     * message whose roomId differs.
     */
    private long roomId;
    /**
     * Created and started on the first message that needs a dress or DIY lookup, or a dress or
     * order cache write. The posted runnables then run that work off the caller, and release()
     * stops it.
     */
    private DressUpManager dressUpManager;
    /**
     * Built lazily inside a main-looper runnable the first time an own O2O gift arrives; release()
     * only hides its loading dialog.
     */
    private PushCoinSkipHelper pushCoinSkipHelper;
    private final String logTag = "AllInOneGiftAgent";
    private Gson gson = new Gson();
    /**
     * Holds face PK gifts from socket messages until a FlagEvent with matching ids plays them.
     * Because it is a CopyOnWriteArrayList, an add from the socket callback does not throw
     * ConcurrentModificationException during the scan in playSynFaceMoe.
     */
    private List<FaceMoeGift> faceMoeQueue = new CopyOnWriteArrayList<>();
    /**
     * Host that receives the Message objects from dispatchMessage. sendGift and the batch methods
     * also refuse to run while it is null.
     */
    protected LiveRoomHost giftRenderManager;
    private Activity activity;
    /**
     * Chosen once in the constructor. It switches many checks between the PC room rules and the
     * mobile rules, for example guard limits, the fans-team rules and the DIY animations.
     */
    private boolean isPcLive;
    /**
     * Per-agent service from AnimationDownloadManager. Every send, play, remove and render-layer
     * call in this class goes through it.
     */
    private GiftService giftService;

    /**
     * Keeps the host and activity and asks AnimationDownloadManager for a GiftService bound to
     * this activity. The agent cannot send or receive anything until bindRoom supplies a room.
     */
    public AllInOneGiftAgent(Activity activity, LiveRoomHost giftRenderManager, boolean isPcLive) {
        this.giftRenderManager = giftRenderManager;
        this.activity = activity;
        this.isPcLive = isPcLive;
        giftService = AnimationDownloadManager.getInstance().createGiftService(activity);
    }

    /**
     * Hands the view to giftService for the given layer; the layer numbers are the same ones that
     * setRenderLayer and its siblings pass on later.
     */
    public void bindGiftRenderView(IGiftRenderView view, int layerType) {
        giftService.bindRenderView(view, layerType);
    }

    /**
     * Despite the add name, this calls setRenderListener, so a later call may replace the earlier
     * listener rather than add a second one.
     */
    public void addGiftRenderer(GiftRenderListener renderer) {
        giftService.setRenderListener(renderer);
    }

    /**
     * Forwards the party-room listener to giftService with setPartyListener.
     */
    public void addPartyRoomCallback(PartyListener callback) {
        giftService.setPartyListener(callback);
    }

    /**
     * Single-gift send. The checks run in a fixed order and each failing check shows its own
     * feedback and returns: null state, network, login, gift info, room restrictions, guard, star
     * VIP, quantity rules, daily limit, sing-coin support and landscape. After that the method
     * sets up the roll data and auto-combo, then splits into the storehouse path, which spends
     * stock, and the normal path, which checks the coin balance. Both paths end in
     * sendGiftDOToService.
     */
    @Override
    public void sendGift(GiftDto giftDto, GiftEventListener listener) {
        // Checked before the other tests because the later ones show toasts and dialogs on the
        // activity and read fields of giftDto.
        if (getGiftRenderManager() == null || getActivity() == null || giftDto == null) {//判空
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> "
                    + "getLiveRoom() == null : " + (getGiftRenderManager() == null) + "   getActivity() == null : "
                    + (getActivity() == null) + " giftDto == null : " + (giftDto == null));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            FxToast.showResWithDuration(getActivity(), AppResources.StringIds.NetworkErrorAuditText, 0);
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> not network " + giftDto.toString());
            return;//判断网络
        }
        if (!GlobalUser.isLogin()) {
            promptLoginIfNeeded();
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> not login" + giftDto.toString());
            return;//判断登录
        }
        // The gift list entry is needed by every rule below, so a missing entry shows a toast
        // before any limit check runs.
        if (giftDto.gift == null) {
            FxToast.show(activity, AppResources.StringIds.giftInfoMissing);
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> gift null " + giftDto.toString());
            return;
        }
        //是否满足送礼限制
        if (isGiftRestricted(giftDto)) {
            // isGiftRestricted has already shown its own dialog or toast, so nothing more is shown
            // here.
            return;
        }
        //判断是否满足守护限制
        if (checkGuardLimitWithDialog(giftDto.gift)) {
            // checkGuardLimitWithDialog has shown the channel-room toast or a guard dialog
            // already; only a log line is added.
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> " + giftDto.toString());
            return;
        }
        //判断是否满足星钻等级限制
        if (checkStarVipLimitWithDialog(giftDto.gift)) {
            return;
        }
        //送wealth的限制
        boolean isWealthGod = 3 == giftDto.gift.specialType
                || 6 == giftDto.gift.specialType
                || 9 == giftDto.gift.specialType
                || giftDto.gift.isGlobal == 1
                || giftDto.gift.isWealthGod == 1
                || 10 == giftDto.gift.specialType;
        // Gifts with specialType 3, 6, 9 or 10, and gifts marked isGlobal or isWealthGod, can only
        // be sent one at a time. For example, number 2 of a specialType 6 gift stops here with a
        // quantity toast.
        if (isWealthGod && giftDto.number > 1) {
            FxToast.show(activity, AppResources.StringIds.giftNumLimited);
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> weathgod  " +
                    " 3 == giftDto.gift.specialType : " + giftDto.gift.specialType
                    + "  giftDto.number > 1 : " + (giftDto.number > 1) + giftDto.toString());
            return;//这些类型不可连送
        }

        //每日送出数量限制
        if (giftDto.gift.specialType == 10 && DailyGiftLimitHelper.isLimitReached(giftDto.giftid)) {
            // The daily cap applies only to specialType 10. The dialog text puts
            // DailyGiftLimitHelper.getDailyLimit into the format string, and both buttons only
            // close the dialog.
            DialogUtils.showConfirmDialog(getActivity(), "", String.format("每天只能送出%d个，明天再来吧", DailyGiftLimitHelper.getDailyLimit(giftDto.giftid)), "我知道了", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }

        // When the build does not support sing-coin gifts, they are refused before any coins are
        // checked.
        if (!SingCoinConfig.isSupported() && giftDto.gift.isSingCoinGift()) {//不开放就不能送
            FxToast.showText(activity, "当前版本暂不支持唱币礼物");
            return;
        }

        //大航海礼物不支持横屏模式
        if (LiveRoomInOneStaticCache.isLandscape() && giftDto.gift.specialType == 9) {
            // specialType 9 gifts are refused in landscape with a toast asking the user to leave
            // landscape first.
            FxToast.showText(activity, "请先退出横屏模式");
            return;
        }

        // Must run before fillGiftDO, because it writes giftDto.extJsonData and fillGiftDO copies
        // that field into the GiftDO.
        processRollGiftLogic(giftDto);
        boolean isSpecialTwo = 2 == giftDto.gift.specialType;
        // Total cost in coins, for example 10 × 100 = 1000. It drives auto-combo here and the
        // balance check on the normal path. It is not recomputed if the storehouse path lowers
        // number later.
        double giftCosts = giftDto.number * giftDto.gift.price;
        // Combo is switched on only when the caller left it at 0. The target must be the star or
        // one of the listed special recipients, or the room must be a party or multi-mic room. The
        // cost must also reach FAConstant.getAutoComboMinCost(), except in party and multi-mic
        // rooms, where any cost qualifies. Since && binds tighter than ||, the first term reads
        // target != null and the target's id equals starUserId.
        if (giftDto.giftCombo == 0) {
            if ((giftDto.target != null && giftDto.target.getUserId() == giftDto.starUserId
                    || giftDto.isSendToGuest
                    || giftDto.isSendToPkOthers
                    || giftDto.isSendToOtherStar
                    || LiveRoomInOneStaticCache.isPartyRoom()
                    || LiveRoomInOneStaticCache.isMultiMicMode())
                    && (giftCosts >= FAConstant.getAutoComboMinCost()
                    || LiveRoomInOneStaticCache.isPartyRoom()
                    || LiveRoomInOneStaticCache.isMultiMicMode())) {
                giftDto.giftCombo = 1;//开启连击
            }
        }

        // Storehouse gifts, including storage gifts re-sent from the recent tab, spend stock
        // instead of coins, so the balance check below is skipped for them.
        if (giftDto.gift.isFromStoreHouse || giftDto.gift.isSendStorageFromRecentTab()) {//仓库礼物
            if (storeHouseHelper == null) {
                storeHouseHelper = GiftStoreCache.getInstance();
            }
            GiftListInfo.GiftList lastest;
            // With multi-storage on, the stock entry is found by gift id; otherwise it is found by
            // the item id of the stored entry.
            if (FAConstant.isMultiStorageEnabled()) {
                lastest = storeHouseHelper.getStorehouseGiftById(giftDto.gift.id);
            } else {
                lastest = storeHouseHelper.getStorehouseGiftByItemId(giftDto.gift.itemId);
            }
            // If the cache has no entry, the gift the caller passed in stands in for it, so its
            // own num is used as the stock count.
            if (lastest == null) {//仓库没有了就默认取当前giftDto
                lastest = giftDto.gift;
            }
            // Not enough stock: a normal storehouse send is refused with a room-specific toast,
            // while a recent-tab send goes ahead with whatever stock is left.
            if (lastest.num < giftDto.number) {//判断仓库剩余数量
                if (!giftDto.gift.isSendStorageFromRecentTab()) {
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        FxToast.showRes((Context) activity, AppResources.StringIds.storageGiftLackInRoom);
                    } else {
                        FxToast.showRes((Context) activity, AppResources.StringIds.storageGiftLack);
                    }
                    AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->>" + "store house not enough  lastest.num : " + lastest.num + "  giftDto.number : " + giftDto.number + "  " + giftDto.gift.toString());
                    return;
                } else {//按仓库剩余数量送出
                    // For example, 3 in stock and 5 requested from the recent tab sends 3. A stock
                    // of 0 sends 0.
                    giftDto.number = lastest.num;
                    FxToast.showRes((Context) activity, AppResources.StringIds.storageGiftNumAdjusted);
                }
            }
            // The isFromStoreHouse flag together with the stock item id and category tells the
            // service to take the gift from storage.
            GiftDO giftDO = new GiftDO();
            giftDO.isFromStoreHouse = true;//告诉下层是从仓库送出的
            giftDO.storageId = lastest.itemId;
            giftDO.category = lastest.category;

            // Song gifts carry the song id and hash. With multi-storage on they also go as a small
            // JSON object in extSongJsonData.
            if (giftDto.songEntity != null) {//判断点歌礼物
                giftDO.songId = giftDto.songEntity.id;
                giftDO.songHash = giftDto.songEntity.hash;
                // If putOpt throws, the exception is only printed, and extSongJsonData holds
                // whatever keys were added before it.
                if (FAConstant.isMultiStorageEnabled()) {
                    JSONObject param = new JSONObject();
                    try {
                        param.putOpt("songId", giftDto.songEntity.id);
                        param.putOpt("songHash", giftDto.songEntity.hash);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    giftDO.extSongJsonData = param.toString();
                }
            } else {
                // The storage-send statistic is sent only for storehouse gifts that carry no song.
                StatisticsEvents.onEvent(getActivity(), "fx3_liveroom_gift_storage_send");
            }
            // The stock entry, not the tapped gift, supplies the gift id, name and price.
            // isSpecialTwo is passed on as isSendLuckyGift.
            fillGiftDO(giftDO, lastest, giftDto, isSpecialTwo);
            // fillGiftDO sets toId only when giftDto.target is present, so this check also catches
            // a missing target.
            if (giftDO.toId <= 0) {
                FxToast.showText(activity, "收礼者信息不合法");
                return;
            }
            // roomId stays at zero or below until bindRoom has run, so a send before binding stops
            // here.
            if (giftDO.roomId <= 0) {
                FxToast.showText(activity, "房间信息未获取成功");
                return;
            }
            // Only the storehouse path copies bizExt from the gift into the GiftDO.
            if (giftDto.gift != null) {
                giftDO.bizExt = giftDto.gift.bizExt;
            }
            sendGiftDOToService(giftDO, giftDto.target, listener);
        } else {//普通礼物
            //检查余额是否充足
            double balance = GlobalUser.getCoins(); //余额
            // Sing-coin gifts are checked against the sing-coin balance, but only when that
            // feature is on; otherwise the normal coin balance is used.
            if (FAConstant.isSingCoinEnabled() && giftDto.gift.isSingCoinGift()) {//唱币礼物检测唱币余额
                balance = GlobalUser.getSingCoins();
            }
            // Double.compare handles the double total. For example, a balance of 500 against a
            // cost of 600 gives a negative result, and the charge prompt opens. A negative total
            // also counts as not enough.
            if (Double.compare(balance, giftCosts) < 0 || giftCosts < 0) {//余额不足
                int from = 0;
                // Turns giftSendFromV3 into the charge dialog's from value: 1 gives 1, 8 gives 2,
                // and any other value gives 0.
                if (giftDto.giftSendFromV3 == 1) {
                    from = 1;
                } else if (giftDto.giftSendFromV3 == 8) {
                    from = 2;
                }
                // With a positive cost the charge dialog opens by itself and asks for the cost cut
                // to a long. With a zero cost it shows a not-enough toast and a plain charge
                // dialog.
                if (giftCosts > 0) {
                    ChargeDialogBuilder.with(activity).autoShow(true).from(from).coinType(FAConstant.isSingCoinEnabled() && giftDto.gift.isSingCoinGift() ? 2 : 0).needCoins((long) giftCosts).show();
                } else {
                    FxToast.showText(activity, FAConstant.isSingCoinEnabled() && giftDto.gift.isSingCoinGift() ? "唱币不足,请先充值" : "星币不足,请先充值");
                    ChargeDialogBuilder.with(activity).coinType(FAConstant.isSingCoinEnabled() && giftDto.gift.isSingCoinGift() ? 2 : 0).from(from).show();
                }
                AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> not enough coin GlobalUser.getCoins() : " + GlobalUser.getCoins() + " ------>> gift:  " + giftCosts);
                return;
            }
            GiftDO giftDO = new GiftDO();
            if (giftDto.songEntity != null) {//判断点歌礼物
                giftDO.songId = giftDto.songEntity.id;
                giftDO.songHash = giftDto.songEntity.hash;
            }
            //添加专辑信息
            giftDO.albumId = giftDto.gift.albumId;

            // Tells the service whether it may use its cached gift info; the value comes straight
            // from the caller.
            giftDO.unUseCacheGiftInfo = giftDto.unUseCacheGiftInfo;
            // The normal path passes the tapped gift itself; fillGiftDO also sets giftDO.gift,
            // which the expiry branch below reads.
            fillGiftDO(giftDO, giftDto.gift, giftDto, isSpecialTwo);
            if (giftDO.toId <= 0) {
                FxToast.showText(activity, "收礼者信息不合法");
                return;
            }
            if (giftDO.roomId <= 0) {
                FxToast.showText(activity, "房间信息未获取成功");
                return;
            }
            // Runs after fillGiftDO because fillGiftDO replaces extJsonData with the value from
            // giftDto. The makeId, NFT and DIY-car keys are merged into that JSON instead of being
            // lost.
            appendGiftExt(giftDto.gift, giftDO);
            // An expired recent-tab gift is removed from GiftStoreCache, and an EmptyGiftRequest
            // event is posted so the gift list can refresh; nothing is sent.
            if (giftDto.gift.isRecentTab() && giftDto.gift.status == 0) {//过期就不再发送，并通知底座刷新
                FxToast.showRes(activity, AppResources.StringIds.recentGiftExpired);
                GiftStoreCache.getInstance().removeRecentGift(giftDO.gift.id);//删除无效数据
                FxEventBus.getInstance().post(new EmptyGiftRequest());//刷新底座
                return;
            }
            // Music blind-box gifts are not sent from here; a GiftCount event with the id and
            // number is posted instead.
            if (giftDto.gift.isMusicBlindBoxGift()) {
                FxEventBus.getInstance().post(new GiftCount(giftDto.gift.id, giftDto.number));
                return;
            }
            sendGiftDOToService(giftDO, giftDto.target, listener);
        }
    }

    /**
     * Merges extra keys into giftDO.extJsonData. Each block parses the current string again and
     * writes it back, so keys added by earlier blocks, and by processRollGiftLogic through
     * fillGiftDO, are kept. If any parse or put throws, the catch only prints it; blocks that
     * already finished keep their writes.
     */
    private void appendGiftExt(GiftListInfo.GiftList gift, GiftDO giftDO) {
        try {
            if (gift != null) {
                // A non-empty makeId is stored under "makeId".
                if (!TextUtils.isEmpty(gift.makeId)) {
                    JSONObject ext;
                    if (TextUtils.isEmpty(giftDO.extJsonData)) {
                        ext = new JSONObject();
                    } else {
                        ext = new JSONObject(giftDO.extJsonData);
                    }
                    ext.put("makeId", gift.makeId);
                    giftDO.extJsonData = ext.toString();
                }

                // Collection gifts add their nftGiftExt: it is turned into JSON with JsonUtils and
                // stored as a nested object.
                if (gift.isCollectionGift()) {
                    JSONObject ext;
                    if (TextUtils.isEmpty(giftDO.extJsonData)) {
                        ext = new JSONObject();
                    } else {
                        ext = new JSONObject(giftDO.extJsonData);
                    }
                    ext.put("nftGiftExt", new JSONObject(JsonUtils.toJson(gift.nftGiftExt)));
                    giftDO.extJsonData = ext.toString();
                    AppLog.debug("gift_ext", "AllInOneGiftAgent: handleExt: extJsonData=" + giftDO.extJsonData);
                }
            }
            //DIY小车礼物没有makeId时使用默认id
            if (gift != null && gift.isDiyCarGift()) {
                // A DIY car gift without its own makeId gets getDiyCarGiftDefaultId() under the
                // same key.
                if (TextUtils.isEmpty(gift.makeId)) {
                    JSONObject ext;
                    if (TextUtils.isEmpty(giftDO.extJsonData)) {
                        ext = new JSONObject();
                    } else {
                        ext = new JSONObject(giftDO.extJsonData);
                    }
                    ext.put("makeId", gift.getDiyCarGiftDefaultId());
                    giftDO.extJsonData = ext.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch send to one target. Each entry is checked silently: the ids of gifts that fail are
     * passed to listener.addIllegalGift, and the rest go to the service in one GiftBatchInfo.
     * Unlike sendGift, there is no coin check and no dialog for single gifts.
     */
    @Override
    public void sendBatchGift(GiftAgentRequest giftBatch, GiftTarget target, GiftResultCallback listener) {
        AppLog.debug("star_task", "AllInOneGiftAgent: sendBatchGift: ");
        // Without a target there is nothing to check against, so the batch is dropped without
        // feedback.
        if (getGiftRenderManager() == null || getActivity() == null || giftBatch == null || target == null) {//判空
            return;
        }

        if (!GlobalUser.isLogin()) {
            promptLoginIfNeeded();
            return;
        }

        //判断是无网络
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            FxToast.showResWithDuration(getActivity(), AppResources.StringIds.NetworkErrorAuditText, 0);
            return;
        }

        // A target id of zero or below gets the same invalid-receiver toast as sendGift.
        if (target.getUserId() <= 0) {
            FxToast.showText(activity, "收礼者信息不合法");
            return;
        }

        // The agent's room, not a value from the request, is checked and copied into batchInfo.
        if (roomId <= 0) {
            FxToast.showText(activity, "房间信息未获取成功");
            return;
        }

        // Copies the batch id, type, extra and sendFrom from the request; the gifts are added one
        // at a time in the loop below.
        GiftBatchInfo batchInfo = new GiftBatchInfo();
        batchInfo.batchId = giftBatch.batchId;
        batchInfo.batchType = giftBatch.batchType;
        batchInfo.extra = giftBatch.extra;
        batchInfo.sendFrom = giftBatch.sendFrom;
        batchInfo.roomId = roomId;

        // Entries with no gift are skipped without being reported as illegal.
        for (GiftDto dto : giftBatch.giftList) {
            if (dto == null || dto.gift == null) {
                continue;
            }
            //是否满足送礼限制(剔除）
            if (isBatchGiftRestricted(dto)) {
                // The illegal list lets the caller tell the user which gifts were left out; the
                // rest of the batch still goes.
                listener.addIllegalGift(dto.giftid);
                continue;
            }
            //是否满足守护限制
            if (isGuardLimited(dto.gift)) {
                listener.addIllegalGift(dto.giftid);
                continue;
            }

            //是否满足星钻限制(剔除）
            if (isStarVipLimited(dto.gift)) {
                listener.addIllegalGift(dto.giftid);
                continue;
            }

            //送wealth的限制
            boolean isWealthGod = 3 == dto.gift.specialType
                    || 6 == dto.gift.specialType
                    || 9 == dto.gift.specialType;//3/6/9是wealth
            // Only specialType 3, 6 and 9 limit the quantity here. The isGlobal, isWealthGod and
            // type-10 rules that sendGift applies are not checked in batches.
            if (isWealthGod && dto.number > 1) {
                listener.addIllegalGift(dto.giftid);
                continue;//3/6/9是wealth，不可连送
            }

            //构成送礼基本单元
            GiftDO giftDO = new GiftDO();

            //填充GiftDO属性
            fillGiftDO(giftDO, dto.gift, dto, false);

            // An entry whose dto.target is null leaves fillGiftDO before the id is set, so such
            // entries are skipped here without being reported.
            if (giftDO.giftid <= 0) {
                continue;
            }

            batchInfo.addGift(giftDO);
        }

        //提交通知底层
        sendBatchToService(batchInfo, target, listener);
    }

    /**
     * Batch send whose entries may have different targets, checked only for coins. The total is
     * summed over the entries that fillGiftDO accepted, and luckyGift is passed through to
     * giftService.sendGiftList. No per-gift limit check runs here.
     */
    @Override
    public void sendBatchMultiGift(GiftAgentRequest giftBatch, GiftListInfo.GiftList luckyGift, GiftResultCallback listener) {
        AppLog.debug("star_task", "AllInOneGiftAgent: sendBatchMultiGiftAfterCheck: ");
        if (getGiftRenderManager() == null || getActivity() == null || giftBatch == null) {//判空
            return;
        }

        if (!GlobalUser.isLogin()) {
            promptLoginIfNeeded();
            return;
        }

        //判断是无网络
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            FxToast.showResWithDuration(getActivity(), AppResources.StringIds.NetworkErrorAuditText, 0);
            return;
        }

        if (roomId <= 0) {
            FxToast.showText(activity, "房间信息未获取成功");
            return;
        }

        GiftBatchInfo batchInfo = new GiftBatchInfo();
        batchInfo.batchId = giftBatch.batchId;
        batchInfo.batchType = giftBatch.batchType;
        batchInfo.extra = giftBatch.extra;
        batchInfo.sendFrom = giftBatch.sendFrom;
        batchInfo.roomId = roomId;
        double giftCosts = 0;

        // fillGiftDO needs both dto.gift and dto.target; an entry missing either ends with giftid
        // unset and is skipped before it adds to the cost.
        for (GiftDto dto : giftBatch.giftList) {
            if (dto == null) {
                continue;
            }
            //构成送礼基本单元
            GiftDO giftDO = new GiftDO();

            //填充GiftDO属性
            fillGiftDO(giftDO, dto.gift, dto, false);

            if (giftDO.giftid <= 0) {
                continue;
            }
            // Uses the price and count already copied into the GiftDO. For example, 3 × 100 plus 1
            // × 520 gives 820, which is then compared with GlobalUser.getCoins().
            giftCosts += giftDO.num * giftDO.price;

            batchInfo.addGift(giftDO);
        }

        //检查余额是否充足
        if (Double.compare(GlobalUser.getCoins(), giftCosts) < 0 || giftCosts < 0) {//余额不足
            // Same from mapping as in sendGift, but read from the batch's sendFrom: 1 gives 1, 8
            // gives 2, anything else gives 0.
            int from = 0;
            if (giftBatch.sendFrom == 1) {
                from = 1;
            } else if (giftBatch.sendFrom == 8) {
                from = 2;
            }
            if (giftCosts > 0) {
                ChargeDialogBuilder.with(activity).autoShow(true).from(from).needCoins((long) giftCosts).show();
            } else {
                FxToast.showRes(activity, AppResources.StringIds.coinNotEnough);
                ChargeDialogBuilder.with(activity).from(from).show();
            }
            AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> not enough coin GlobalUser.getCoins() : " + GlobalUser.getCoins() + " ------>> gift:  " + giftCosts);
            return;
        }

        // Reached only when the balance covers the total; the list goes to sendGiftList, not to
        // sendBatchGift.
        giftService.sendGiftList(batchInfo, luckyGift, listener);
    }

    /**
     * 是否满足送礼限制（批量送礼，不弹提示）
     */
    private boolean isBatchGiftRestricted(GiftDto giftDto) {
        // Silent form of isGiftRestricted for batches: true means the gift should be dropped. A
        // missing target or gift counts as not restricted here, and is left for the later steps to
        // reject.
        GiftTarget target = giftDto.target;
        GiftListInfo.GiftList gift = giftDto.gift;
        if (target == null || gift == null)
            return false;//判空

        // Guard limits apply only when the target is the star. The star-fans limit applies whoever
        // the target is.
        if (!isPcLive) {
            if (target.userId == LiveRoomInOneStaticCache.getStarUserId()) {//点击的是主播
                if (isGuardLimited(gift)) {
                    return true;
                }
                // A guardLevelLimit below 0 means no guard rule, so the comparison counts only
                // when the limit is 0 or more. For example, a guard level of 1 against a limit of
                // 2 is restricted.
                if (LiveRoomInOneStaticCache.getGuardLevel() < gift.guardLevelLimit && gift.guardLevelLimit >= 0) {//守护等级低于该礼物的限制
                    return true;
                }
            }
            // Needs fan status and a star-fans level of at least starFansLimit. For example, level
            // 2 against a limit of 3 is restricted.
            if (gift.starFansLimit > 0) {
                if (!LiveRoomInOneStaticCache.isStarFans() || LiveRoomInOneStaticCache.getStarFansLevel() < gift.starFansLimit) {
                    return true;
                }
            }
        } else {
            // In PC rooms, any gift with a guard or lGuard limit of 0 or more is dropped from a
            // batch, whatever the user's level.
            if (gift.guardLevelLimit >= 0) {
                return true;
            }
            if (gift.lGuardLevelLimit >= 0) {
                return true;
            }
        }

        //判断财富等级
        if (GlobalUser.getRichLevel() < gift.richLevelLimit) {
            // A rich level below the limit counts only if RichLevelUtils knows a name for the
            // limit; a limit with an empty name does not block.
            if (!TextUtils.isEmpty(RichLevelUtils.getRichLevelName(gift.richLevelLimit))) {
                return true;
            }
        }

        //判断vip等级
        if (gift.isVipGift() && !RichLevelUtils.isVipLevelEnough(GlobalUser.getVipLevel(), gift.getVipLevelLimit())) {
            // VIP gifts need the user's VIP level to satisfy isVipLevelEnough against the gift's
            // limit.
            return true;
        }
        return false;
    }

    /**
     * 是否满足送礼限制，不满足时弹出提示
     */
    private boolean isGiftRestricted(GiftDto giftDto) {
        // Checks the room rules for the gift and shows a dialog explaining the first unmet rule.
        // tip and type hold the result: each later rule that matches overwrites both, so the last
        // matching rule decides the text and buttons. Guard and fan rules come first, then rich
        // level, VIP and fans-team. Returns true when it has shown something and the send must
        // stop. A null target or gift returns false.
        GiftTarget target = giftDto.target;
        GiftListInfo.GiftList gift = giftDto.gift;
        if (target == null || gift == null)
            return false;//判空

        // type picks the buttons and the confirm action. The value 0 with an empty tip means no
        // rule has matched yet.
        int type = 2;
        String cancelStr = "";
        String tip;
        // PC chain, first match wins. A guard or lGuard gift sent to oneself is refused. Otherwise
        // any guard-limited gift needs guard. When lGuardLevelLimit is below 0, only a positive
        // star-team limit sets a tip. Any remaining lGuard limit asks for lGuard.
        if (isPcLive) {
            if (gift.guardLevelLimit >= 0
                    && giftDto.target != null
                    && giftDto.target.userId == GlobalUser.getUserId()) {
                tip = "不能给自己赠送守护礼物";
                type = 1;
            } else if (gift.lGuardLevelLimit >= 0
                    && giftDto.target != null
                    && giftDto.target.userId == GlobalUser.getUserId()) {
                tip = "不能给自己赠送豆粉礼物";
                type = 1;
            } else if (gift.guardLevelLimit >= 0) {
                // The tip shows the limit plus one; for example, a guardLevelLimit of 2 reads as
                // level 3.
                tip = "仅限守护" + (gift.guardLevelLimit + 1) + "级以上使用";
            } else if (gift.lGuardLevelLimit < 0) {
                // With no lGuard limit, a positive star-team limit gives type 11, which later
                // opens the star-team page from the dialog.
                if (gift.getStarTeamLevelLimit() > 0) { //星际战队等级限制礼物提示
                    tip = "不能给自己赠送星际战队礼物";
                    type = 11;
                } else {
                    tip = "";
                    type = 0;
                }
            } else {
                tip = "使用该礼物需要开通豆粉";
                type = 1;
            }
        } else {
            // On mobile, the guard rules apply only when the tapped target is the star. For any
            // other target, tip starts empty and only the later rules can set it.
            if (target.userId == LiveRoomInOneStaticCache.getStarUserId()) {//点击的是主播
                if (checkGuardLimitWithDialog(gift)) {
                    return true;
                }
                // Same level test as the batch form: a limit of 0 or more that is above the user's
                // guard level.
                if (LiveRoomInOneStaticCache.getGuardLevel() < gift.guardLevelLimit && gift.guardLevelLimit >= 0) {//守护等级低于该礼物的限制
                    // Channel rooms show a toast instead of any dialog and stop.
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        FxToast.showCustom(activity, "频道房暂不支持送特殊礼物哦", 0, 1, 0, null);
                        return true;
                    }
                    // Outside lite-mode landscape, a FastGiftConfirmDialog replaces the generic
                    // dialog below, and the method returns true at once.
                    if (!LiveRoomInOneStaticCache.isLiteMode() || !LiveRoomInOneStaticCache.isLandscape()) {
                        new FastGiftConfirmDialog(getActivity(), false).show(getActivity(), new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Confirming sends a message with what 205283 and guard parameters
                                // to the host, then posts a LandscapeExitEvent if the room is in
                                // landscape.
                                dispatchMessage(createMessage(205283, FansTeamHelper.Params.forGuard(false)));
                                if (LiveRoomInOneStaticCache.isLandscape()) {
                                    FxEventBus.getInstance().post(new LandscapeExitEvent(true));
                                }
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        return true;
                    }
                    // Only lite-mode landscape reaches this, and it falls through to the generic
                    // dialog with the raw limit in its text.
                    tip = "仅限守护" + gift.guardLevelLimit + "级以上使用";
                } else {
                    tip = "";
                    type = 0;
                }
            } else {
                tip = "";
                type = 0;
            }
            // The star-fans rule can overwrite a guard tip set above, and gives type 3.
            if (gift.starFansLimit > 0) {
                if (!LiveRoomInOneStaticCache.isStarFans() || LiveRoomInOneStaticCache.getStarFansLevel() < gift.starFansLimit) {
                    tip = "星粉" + gift.starFansLimit + "级以上才能使用";
                    type = 3;
                }
            }
            //星际战队成员才能赠送
            if (gift.getStarTeamLevelLimit() > 0 && UploadTokenManager.starTeamLevel == 0) {
                // Applies when UploadTokenManager.starTeamLevel is 0, meaning the user has no
                // star-team level.
                tip = "此礼物仅限制星际战队成员使用";
                type = 11;
            }
        }

        // The rich-level rule runs on both PC and mobile, gives type 5, and, like the batch check,
        // only when the limit has a name.
        if (GlobalUser.getRichLevel() < gift.richLevelLimit) {
            String richLevel = RichLevelUtils.getRichLevelName(gift.richLevelLimit);
            if (!TextUtils.isEmpty(richLevel)) {
                tip = "需要财富等级达到" + richLevel + "才能赠送";
                // For isGlobal gifts, the dialog being shown is also reported with the gift id,
                // room and star.
                if (giftDto.isGlobal == 1) {
                    BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_abnormalnotice_show.getKey(), String.valueOf(giftDto.giftid), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarUserId());
                }
                type = 5;
            }
        }

        // The VIP rule overwrites any earlier tip with RichLevelUtils' own text and gives type 6.
        if (gift.isVipGift() && !RichLevelUtils.isVipLevelEnough(GlobalUser.getVipLevel(), gift.getVipLevelLimit())) {
            tip = RichLevelUtils.getVipLimitTip(gift.getVipLevelLimit());
            type = 6;
        }

        //粉团礼物限制
        if (gift.isFansTeamGift()) {
            // On mobile, with a target that is not the current user, the fans-level rules below
            // apply. On PC, or when sending to oneself, every fans-team gift gets type 7 and is
            // refused.
            if (!isPcLive && (giftDto.target == null || giftDto.target.userId != GlobalUser.getUserId())) {
                if (gift.getFansLevelLimit() > 0) {
                    if (LiveRoomInOneStaticCache.getFansLevel() < gift.getFansLevelLimit()) {
                        if (LiveRoomInOneStaticCache.isFollowing()) {
                            // Below the fans level, the tip depends on the follow state: a
                            // follower gets type 8 and the level-up text, a non-follower gets type
                            // 9 and the follow text.
                            tip = "粉丝等级需达到" + gift.getFansLevelLimit() + "级\n看直播或送礼都可加速升级哦~";
                            type = 8;
                        } else {
                            tip = "粉丝等级需达到" + gift.getFansLevelLimit() + "级\n点击关注即可解锁特权~";
                            type = 9;
                        }
                    } else if (LiveRoomInOneStaticCache.isFollowing()) {
                        // At or above the level, a follower with an unlit fans badge gets type 10,
                        // and a follower with a lit badge passes. A non-follower gets type 9.
                        if (!LiveRoomInOneStaticCache.isFansBadgeLit()) {
                            tip = "你的粉丝牌已熄灭，点亮后才能继续使用该特权哦~";
                            type = 10;
                        }
                    } else {
                        tip = "你的粉丝等级已达" + gift.getFansLevelLimit() + "级\n点击关注即可解锁特权~";
                        type = 9;
                    }
                }
            } else {
                type = 7;
                tip = "主播不能给自己赠送粉团礼物";
            }
        }

        // The button labels are chosen from type. Type 5 shows the privilege label; 9 shows
        // follow, and its showing is reported; 10 shows light; 6, 8 and 11 keep the default
        // learn-more label. Every other type clears the label, and it then becomes a single
        // confirm button.
        if (!TextUtils.isEmpty(tip)) {//满足以上条件之一就不允许赠送
            String rightStr = "前往了解";
            if (type != 6) {
                if (type == 5) {
                    rightStr = "查看等级特权";
                } else if (type != 8) {
                    if (type == 9) {
                        StatisticsEvents.onEvent(activity, "fx_fansgroup_followbox_show", String.valueOf(3), String.valueOf(LiveRoomInOneStaticCache.getFansLevel()), FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                        rightStr = "关注主播";
                    } else if (type == 10) {
                        rightStr = "前往点亮";
                    } else if (type != 11) {
                        rightStr = "";
                    }
                }
            }
            // buttonStr is the confirm text only when a real action label exists; it becomes the
            // cancel button, unless type 5 runs with rich privileges turned off.
            String buttonStr = TextUtils.isEmpty(rightStr) ? "" : "确定";
            if (TextUtils.isEmpty(rightStr)) {
                rightStr = "确定";
            }
            if (type == 5 && !FAConstant.isRichPrivilegeEnabled()) {
                rightStr = "确定";
            } else {
                cancelStr = buttonStr;
            }
            // Types 6, 8, 9 and 10 always get a cancel button, type 11 gets an acknowledge button,
            // and the other types use cancelStr, which may be empty.
            String negativeStr = type != 6 && type != 8 && type != 9 && type != 10
                    ? (type == 11 ? "知道了" : cancelStr)
                    : "取消";
            if (type == 11) {
                StatisticsEvents.onLiveRoomEvent(getActivity(), "fx_virtual_spacemarines_giftpop_show");
            }

            // A final copy so the anonymous listener can branch on the type.
            int finalType = type;
            DialogUtils.showDialog(activity, null, tip, rightStr, negativeStr, new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // Every action except follow (9) and fans level-up (8) needs portrait, so in
                    // landscape the confirm only shows a toast.
                    if (finalType != 8 && finalType != 9 && LiveRoomInOneStaticCache.isLandscape()) {
                        FxToast.showResWithDuration(activity, AppResources.StringIds.exitLandscapeFirst, 0);
                        return;
                    }
                    // VIP: in the app variant that FactoryProvider reports, only a toast is shown;
                    // otherwise the VIP page opens.
                    if (finalType == 6) {
                        if (FactoryProvider.isKugouApp()) {
                            FxToast.showTextWithDuration((Context) getActivity(), "请下载酷狗直播App前往了解", 0);
                        } else {
                            DorvatiaRouter.openVipPage(getActivity());
                        }
                    } else if (finalType == 5 && FAConstant.isRichPrivilegeEnabled()) {
                        // Rich privilege: opens the privilege panel through ChatIconClickHelper
                        // and records the click; for isGlobal gifts it also reports choice "2".
                        ChatIconClickHelper.onIconClick(activity, "RICHLEVELPRIVILEGE", isPcLive, true, null);
                        BiStatistics.onEvent(activity, FAStatisticsKey.fx3_buy_rich_enter_click_android.getKey(), String.valueOf(1));
                        if (giftDto.isGlobal == 1) {
                            BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_abnormalnotice_click.getKey(), String.valueOf(giftDto.giftid), "2", LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarUserId());
                        }
                    } else if (finalType == 8) {//提升粉丝等级
                        // Fans level-up sends what 205283 with fans parameters to the host, leaves
                        // landscape if needed and records the entry.
                        dispatchMessage(createMessage(205283, FansTeamHelper.Params.forFans(false, "20")));

                        if (LiveRoomInOneStaticCache.isLandscape()) {
                            FxEventBus.getInstance().post(new LandscapeExitEvent(true));
                        }

                        //埋点
                        StatisticsEvents.onEvent(activity, "fx_fansgroup_homepagentry_click", "20", GiftStatistics.getStatParam());
                    } else if (finalType == 9) {//关注主播
                        // Follows the star and records choice 1; the cancel path records choice 0
                        // for the same dialog.
                        FollowHelper.follow(activity, LiveRoomStateHelper.getStarKugouId(), true);

                        //埋点
                        StatisticsEvents.onEvent(activity, "fx_fansgroup_followbox_click", String.valueOf(3), String.valueOf(LiveRoomInOneStaticCache.getFansLevel()), String.valueOf(1), FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                    } else if (finalType == 10) {//去点亮
                        // Light sends what 205283 with the light parameters to the host and
                        // records the click.
                        dispatchMessage(createMessage(205283, FansTeamHelper.Params.forLight("", 6)));

                        //埋点
                        StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_autolighten_click", String.valueOf(6), FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                    } else if (finalType == 11) {//打开星际战队页面
                        // Star-team opens the star-team page for the current room and star.
                        StarTeamPageHelper.open(getActivity(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarNickName(), true, "27");
                        StatisticsEvents.onLiveRoomEvent(getActivity(), "fx_virtual_spacemarines_giftpop_learnmore_click");
                    }
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cancel on a type-5 dialog for an isGlobal gift reports choice "1", the
                    // counterpart of the "2" recorded on confirm.
                    if (finalType == 5 && giftDto.isGlobal == 1) {
                        BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_abnormalnotice_click.getKey(), String.valueOf(giftDto.giftid), "1", LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarUserId());
                    }
                    if (finalType == 9) {//埋点 关注主播 取消
                        StatisticsEvents.onEvent(activity, "fx_fansgroup_followbox_click", String.valueOf(3), String.valueOf(LiveRoomInOneStaticCache.getFansLevel()), String.valueOf(0), FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                    }
                }
            });
            // Once the dialog is up, the caller must stop sending.
            return true;
        }

        return false;
    }

    /**
     * For gifts with isRollGift == 1 and a positive number, builds random roll values and seed
     * strings, and stores them as JSON in giftDto.extJsonData, replacing any earlier value.
     * fillGiftDO later copies that into the GiftDO.
     */
    private void processRollGiftLogic(GiftDto giftDto) {
        if (giftDto == null || giftDto.gift == null || giftDto.gift.isRollGift != 1 || giftDto.number <= 0) {
            return;
        }
        // At most 20 rolls, whatever number is sent; for example, 25 gifts get 20 rolls.
        int realSendCnt = Math.min(giftDto.number, 20); // 最多20次
        int[] rollsArray = new int[realSendCnt];
        // With no rollNum, every roll is 1.
        if (TextUtils.isEmpty(giftDto.gift.rollNum)) {
            for (int i = 0; i < realSendCnt; i++) {
                rollsArray[i] = 1;
            }
        } else {
            Random random = new Random();
            for (int i = 0; i < realSendCnt; i++) {
                int roll = 1;
                try {
                    // rollNum is parsed on every pass. With "6", each roll is nextInt(6) + 1, a
                    // value from 1 to 6. A non-numeric value keeps the preset 1. "0" or a negative
                    // value parses, and nextInt then throws, so the parsed value is kept.
                    roll = Integer.parseInt(giftDto.gift.rollNum);
                    roll = random.nextInt(roll) + 1;
                } catch (Exception e) {
                    // 解析或取随机数失败时保留当前值
                }
                rollsArray[i] = roll;
            }
        }
        // seed最多10个
        realSendCnt = Math.min(giftDto.number, 10);
        // Seeds are capped at 10; for example, 25 gifts get 10 four-character strings from
        // StringUtil.randomString.
        String[] seedArray = new String[realSendCnt];
        for (int i = 0; i < realSendCnt; i++) {
            seedArray[i] = StringUtil.randomString(4L);
        }

        ExtJsonData extJsonData = new ExtJsonData();
        extJsonData.roll = rollsArray;
        extJsonData.rollSeed = seedArray;
        giftDto.extJsonData = JsonUtils.toJson(extJsonData);
        AppLog.debug("AllInOneGiftAgent", "processRollGiftLogic giftDto.extJsonData:" + giftDto.extJsonData);
    }

    /**
     * Plays a locally built gift with no checks. The dto is converted by convertToGiftDo and
     * applyGiftFlags adds flags by id before giftService.addGift. Used for the system gifts in
     * handleStarTagsMessage and handleLightBurstMessage.
     */
    public void sendGiftDirect(GiftDto gift) {
        if (gift != null) {
            GiftDO giftDo = gift.convertToGiftDo(gift);
            giftService.addGift(applyGiftFlags(giftDo, gift));
        }
    }

    /**
     * Same as sendGiftDirect, with needDegradation set before the id flags are applied.
     */
    public void sendGiftNeedDegradation(GiftDto gift) {
        if (gift != null) {
            GiftDO giftDo = gift.convertToGiftDo(gift);
            giftDo.needDegradation = true;
            giftService.addGift(applyGiftFlags(giftDo, gift));
        }
    }

    /**
     * Replays a gift from a JSON string through the C2C path. The message is parsed with Gson,
     * which throws on malformed JSON; the gift counts as the user's own when senderid equals the
     * current user id.
     */
    public void onGiftJsonReceived(String gift) {
        if (TextUtils.isEmpty(gift)) {
            return;
        }
        GiftSendMsg msg = gson.fromJson(gift, GiftSendMsg.class);
        if (msg.content == null) {
            return;
        }

        GiftDO giftDo = buildGiftDOFromMsg(msg.content.roomid, msg,
                msg.content.senderid == GlobalUser.getUserId());
        sendC2CGift(giftDo);
    }

    /**
     * Marks the gift as C2C with no notice, no combo display and degradation on, then queues it
     * directly, without playGift's switches.
     */
    public void sendC2CGift(GiftDO gift) {
        if (gift != null) {
            gift.needNotice = false;
            gift.notShowCombo = true;
            gift.needDegradation = true;
            gift.fromC2C = true;
            giftService.addGift(gift);
        }
    }

    /**
     * Sets flags for a few fixed gift ids. The checks are else-if, so only the first match
     * applies; if the configured song-wishes id equals one of the fixed ids, that fixed branch
     * wins.
     */
    private GiftDO applyGiftFlags(GiftDO giftDo, GiftDto gift) {
        if (gift.giftid == 2254) {
            giftDo.giftLogo = gift.logo;
            giftDo.isOwnGift = true;
        } else if (gift.giftid == 10000036 || gift.giftid == 10000037
                || gift.giftid == 10000038) {
            giftDo.isOwnGift = true;
        } else if (gift.giftid == 250009 || gift.giftid == 250008
                || gift.giftid == 250007 || gift.giftid == 10000001) {
            giftDo.needDegradation = true;
        } else if (gift.giftid == FAConstant
                .getInt(FAConstantKey.fx_miniprogram_song_wishes_gift_id)) {
            giftDo.isOwnGift = true;
            giftDo.needDegradation = true;
        }
        return giftDo;
    }

    /**
     * 绑定房间
     *
     * @param roomId
     */
    public void bindRoom(long roomId) {
        // Must run before any send or receive: it stores the room id, subscribes this agent to the
        // listed commands for the room, and registers it on FxEventBus for the KingTeamShowEvent
        // and FlagEvent handlers.
        this.roomId = roomId;
        SocketManager.register(roomId, this, new int[]{613, 601, 99991, 300101, 300109, 99992, 300305, 301001,
                302001, 99998, 302313, 300109, 300115, 300114, 300116, 300127, 302339, 300128, 304116});
        // The isRegistered guard lets bindRoom run again for a new room without a duplicate
        // event-bus registration.
        if (!FxEventBus.getInstance().isRegistered(this)) {
            FxEventBus.getInstance().register(this);
        }
    }

    /**
     * Single entry point for the subscribed commands. It checks the message and the room, then
     * branches on cmd: the gift commands run the full filter and conversion pipeline, and the
     * others handle light bursts, star tags, guest animations, album combos, interactive gifts,
     * dress data, DIY orders, removals and cost-limit notices. Any exception is caught at the
     * bottom and logged, which drops that message.
     */
    @Override
    public void onSocketMessage(SocketMessage content) {
        try {
            // An invalid message is logged only when it is null or belongs to this room, so other
            // rooms' traffic does not fill the log.
            if (!isSocketEventValid(content)) {
                if (content == null || content.roomId == roomId) {
                    AppLogger.error("socket", logTag, "OnBackThreadReceiveMessage, illegal event: " + content);
                }
                return;
            }

            int msgType = content.cmd;
            // Messages for another room stop here whatever their command.
            if (content.roomId != roomId) {
                return;
            }
            // When the light-burst feature is off, this command matches no branch below and is
            // ignored.
            if (msgType == 613 && FAConstant.isLightBurstEnabled()) {
                handleLightBurstMessage(content.json);
                return;
            }

            if (AppLog.isDebug) {
                AppLog.debugFormat(logTag, "receive content = %s", new Object[]{content.content});
            }

            // Gift commands 601 and 99991. For both, isOwnGift is true only on 99991, and only 601
            // triggers the own-send reporting and the showUp rule.
            if (msgType == 601 || msgType == 99991) {//送礼消息
                AppLog.debug("h_love_letter", "AllInOneGiftAgent: onBackThreadReceiveMessage: ");
                Logger.info("TestAnimDownload", "AllInOneGiftAgent: " + JsonUtils.toJson(content.content));
                GiftSendMsg msg;
                // JSON text is preferred; otherwise the message must already carry a parsed
                // GiftSendMsg payload.
                if (content.json != null) {
                    msg = gson.fromJson(content.json, GiftSendMsg.class);
                } else {
                    if (content.payload instanceof GiftSendMsg) {
                        msg = (GiftSendMsg) content.payload;
                    } else {
                        AppLogger.error("socket", logTag, "OnBackThreadReceiveMessage, no content: " + content);
                        return;
                    }
                }

                if (!isGiftMsgValid(msg)) {
                    AppLogger.error("socket", logTag, "OnBackThreadReceiveMessage, illegal GiftSendMsg: " + content);
                    return;
                }

                // In mic-seat mode, only gifts whose sender matches the user data in the mic
                // location info, or the star, are kept. If there is no location info or user data,
                // every gift is kept.
                if (LiveRoomInOneStaticCache.isMicSeatMode()) {
                    //校验身份
                    MicLocationInfoEntity micLocation = LiveRoomInOneStaticCache.getMicLocationInfo();
                    if (micLocation != null) {
                        MicLocationInfoEntity.LocationListBean infoBean = micLocation.getUserData();
                        if (infoBean != null) {
                            if (msg.content.senderkgid != infoBean.getKugouId()
                                    && msg.content.senderkgid != LiveRoomInOneStaticCache.getStarKugouId()) {
                                return;
                            }
                        }
                    }
                }

                // An own 601 for a specialType 10 gift clears DailyGiftLimitHelper, so the next
                // daily-limit check reads fresh counts.
                if (msgType == 601 && msg != null &&
                        msg.content.specialType == 10 && msg.content.senderid == GlobalUser.getUserId()) {
                    DailyGiftLimitHelper.clear();
                }

                // Worship actions become a WorShipEvent carrying the nick names, gold id and rich
                // level, and are not played as gifts.
                if ("worship".equals(msg.content.actionId)) {
                    WorShipEvent worShipEvent = new WorShipEvent();
                    worShipEvent.nickName = msg.content.nickName;
                    worShipEvent.goldNickName = msg.content.goldNickName;
                    worShipEvent.goldId = msg.content.goldId;
                    worShipEvent.goldRichLevel = msg.content.goldRichLevel;
                    FxEventBus.getInstance().post(worShipEvent);
                    return;
                }

                // Own 601 sends with a realGlobalId start the castle-PK report and the diversion
                // gift event.
                if (msgType == 601 && msg.content.senderid == GlobalUser.getUserId()) {
                    if (!TextUtils.isEmpty(msg.content.realGlobalId)) {
                        CastlePkReporter.INSTANCE.beginReport(msg.content.realGlobalId, CastleSendType.GIFT);
                        DiversionEvents.onDiversionGiftSendEvent(msg.content.giftid, msg.content.giftname, msg.content.realGlobalId);
                    }
                }

                // 盲盒礼物不处理
                if (msg.content.isBlindBoxGift()) {
                    // Blind-box gifts are left entirely to other code: nothing is played or
                    // removed here.
                    return;
                }

                // A guarded gift on 99991 is removed and reported with status 4. A guarded gift on
                // 601 goes on through the normal steps below.
                if (hasGuardRestriction(msg)) {
                    if (msgType == 99991) {
                        GiftDO ownGift = buildGiftDOFromMsg(roomId, msg, true);
                        ownGift.cmd = msgType;
                        giftService.removeGift(ownGift);
                        SocketHelper.reportGiftStatus(msg.getRpt(), msg.getGid(), false, 4);
                        return;
                    }
                } else if (msgType == 601
                        && GlobalUser.isLogin()
                        && msg.content.senderid == GlobalUser.getUserId() && msg.content.showUp != 1) {
                    // An unguarded own gift on 601 is reported with status 4 and not played unless
                    // showUp is 1.
                    SocketHelper.reportGiftStatus(msg.getRpt(), msg.getGid(), false, 4);
                    return;
                }

                //处理专辑信息
                if (msg.content.isAnchorAlbum()) {
                    // Album gifts are not played from this path: a GiftDO rebuilt from the message
                    // is passed to removeGift, status 7 is reported, and the request number is
                    // removed from FxGiftRenderManager.
                    GiftDO albumGift = buildGiftDOFromMsg(roomId, msg, msgType == 99991);
                    albumGift.cmd = msgType;
                    giftService.removeGift(albumGift);
                    SocketHelper.reportGiftStatus(msg.getRpt(), msg.getGid(), false, 7);
                    FxGiftRenderManager.getInstance().remove(msg.getFxReqNo());
                    return;
                }

                boolean isOwnGift = msgType == 99991;
                GiftDO gift = buildGiftDOFromMsg(roomId, msg, isOwnGift);
                gift.cmd = msgType;
                // Own gifts that qualify for the new animation mode are handled the same way as
                // album gifts: removed, reported with status 7 and dropped from
                // FxGiftRenderManager.
                if (msg.content.showInNewVer == 1 && isNewVerGiftAllowed(msg.content.giftid, true)) {
                    giftService.removeGift(gift);
                    SocketHelper.reportGiftStatus(msg.getRpt(), msg.getGid(), false, 7);
                    FxGiftRenderManager.getInstance().remove(msg.getFxReqNo());
                    return;
                }

                // Own gifts with gameType 1 are only removed.
                if (isOwnGift && msg.content != null && msg.content.gameType == 1) {
                    if (giftService != null && gift != null) {
                        giftService.removeGift(gift);
                    }
                    return;
                }

                // Own O2O gifts on mobile also open the push-coin skip flow on the main looper;
                // the gift still continues through the steps below.
                if (isOwnGift && msg.content != null && msg.content.isO2OGift && !isPcLive) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (pushCoinSkipHelper == null) {
                                pushCoinSkipHelper = new PushCoinSkipHelper();
                            }
                            pushCoinSkipHelper.skipToIdleMachine(activity, LiveRoomStateHelper.getRoomId());
                        }
                    });
                }

                // Copies both global ids onto the GiftDO; the msg.content check repeats one that
                // isGiftMsgValid already made.
                if (msg.content != null) {
                    gift.sendResultGlobalId = msg.content.sendResultGlobalId;
                    gift.globalId = msg.content.globalId;
                }

                if (msg.content.specialType == 10) {
                    gift.specialType = msg.content.specialType;
                    gift.sendResultGlobalId = msg.content.sendResultGlobalId;
                }
                // specialType 8 on 99991 plays at once as a single streamer item with no notice,
                // and skips the steps below.
                if (msg.content.specialType == 8 && msgType == 99991) {
                    gift.needDegradation = true;
                    gift.needNotice = false;
                    gift.num = 1;
                    gift.specialType = msg.content.specialType;
                    gift.sendResultGlobalId = msg.content.sendResultGlobalId;
                    gift.isStreamer = 1;
                    playGift(gift);
                    return;
                }
                // specialType 9 is played only from 99991; on 601 it is removed.
                if (msg.content.specialType == 9) {//大航海礼物
                    if (msgType != 99991) {
                        if (giftService != null && gift != null) {
                            giftService.removeGift(gift);
                        }
                        return;
                    }
                    gift.isStreamer = 1;
                    gift.specialType = msg.content.specialType;
                    gift.sendResultGlobalId = msg.content.sendResultGlobalId;
                }

                // Defaults for a normal play, before the full-show and type branches below adjust
                // them.
                gift.needNotice = true;
                gift.needDegradation = true;
                // Full-show gifts pass a separate copy to removeGift and play the GiftDO here as a
                // non-streamer item with no notice.
                if (msg.content.isFullShow == 1) {
                    GiftDO fullShowGift = buildGiftDOFromMsg(roomId, msg, isOwnGift);
                    fullShowGift.cmd = msgType;
                    giftService.removeGift(fullShowGift);
                    gift.isStreamer = 0;
                    gift.needNotice = false;
                }

                gift.specialType = msg.content.specialType;

                AppLog.debug("h_love_letter", "AllInOneGiftAgent: onBackThreadReceiveMessage: 1");

                // Dress gifts (specialType 12, feature on, mobile): the first timing record
                // starts, then dress info is looked up on the DressUpManager worker. Both
                // callbacks play the gift, so a failed lookup still plays it without dress
                // rendering.
                if (msg.content.specialType == 12 && FAConstant.isDressUpEnabled() && !isPcLive) {
                    DressBiReporter.TimeRecorder.getInstance().startRecord(msg.content.giftid);
                    if (dressUpManager == null) {
                        dressUpManager = new DressUpManager();
                        dressUpManager.start();
                    }

                    // Own gifts (99991) are looked up from the message itself; others are looked
                    // up by the message's gid.
                    if (msgType == 99991) {
                        GiftSendMsg dressMsg = msg;
                        dressUpManager.post(new Runnable() {
                            @Override
                            public void run() {
                                DressUpGiftHelper.queryGiftDress(roomId, dressMsg, new DressInfoCallback() {
                                    @Override
                                    public void onLoaded(UserDressInfo sender, UserDressInfo receiver) {
                                        // With dress info loaded, sender and receiver dress are
                                        // attached and dressRenderType 1 selects dress rendering.
                                        gift.sender = sender;
                                        gift.receiver = receiver;
                                        gift.dressRenderType = 1;
                                        gift.needDegradation = true;
                                        playGift(gift);
                                    }

                                    @Override
                                    public void onFailed() {
                                        // dressRenderType 0 plays the plain animation.
                                        gift.dressRenderType = 0;
                                        playGift(gift);
                                    }
                                });
                            }
                        });
                    } else {
                        GiftSendMsg dressMsg = msg;
                        dressUpManager.post(new Runnable() {
                            @Override
                            public void run() {
                                DressUpGiftHelper.queryGiftDressByGid(roomId, dressMsg, new DressInfoCallback() {
                                    @Override
                                    public void onLoaded(UserDressInfo sender, UserDressInfo receiver) {
                                        gift.sender = sender;
                                        gift.receiver = receiver;
                                        gift.dressRenderType = 1;
                                        gift.needDegradation = true;
                                        playGift(gift);
                                    }

                                    @Override
                                    public void onFailed() {
                                        gift.dressRenderType = 0;
                                        playGift(gift);
                                    }
                                });
                            }
                        });
                    }
                } else if (msg.content.bizType == 1 && !TextUtils.isEmpty(msg.content.makeId)
                        && FAConstant.isDiyRocketEnabled() && !LiveRoomInOneStaticCache.isLiteMode()
                        && !LiveRoomInOneStaticCache.isChannelRoom() && !isPcLive) {
                    // DIY rocket gifts (bizType 1 with a makeId) run only with the feature on,
                    // outside lite mode and channel rooms, and on mobile. The lookup runs on the
                    // worker, and both callbacks play the gift.
                    if (dressUpManager == null) {
                        dressUpManager = new DressUpManager();
                        dressUpManager.start();
                    }
                    GiftSendMsg dressMsg = msg;
                    boolean finalIsOwnGift = isOwnGift;
                    dressUpManager.post(new Runnable() {
                        @Override
                        public void run() {
                            String gid = dressMsg.getGid();
                            DiyGiftSocketMsg.DiyGiftContentSocket contentSocket;
                            // Own gifts whose message already lists rocket parts build the content
                            // locally and use sendResultGlobalId as the gid. Other gifts pass null
                            // and the message gid.
                            if (finalIsOwnGift && dressMsg.content.diyRocketPartEntities != null && dressMsg.content.diyRocketPartEntities.size() > 0) {
                                contentSocket = new DiyGiftSocketMsg.DiyGiftContentSocket();
                                contentSocket.makeId = dressMsg.content.makeId;
                                contentSocket.orderId = dressMsg.content.sendResultGlobalId;
                                contentSocket.partsList = dressMsg.content.diyRocketPartEntities;
                                gid = dressMsg.content.sendResultGlobalId;
                            } else {
                                contentSocket = null;
                            }
                            // The gid chosen above is written back to the GiftDO before the
                            // lookup.
                            gift.gid = gid;
                            DressUpGiftHelper.queryDiyRocket(finalIsOwnGift, getActivity().getClass(), roomId, dressMsg.content.receiverkgid, dressMsg.content.senderkgid,
                                    contentSocket, String.valueOf(dressMsg.content.makeId), dressMsg.content.giftid, gid,
                                    new DiyGiftCallback<DiyGiftSocketMsg.DiyGiftContentSocket>() {
                                        @Override
                                        public void onLoaded(DiyGiftSocketMsg.DiyGiftContentSocket data) {
                                            // diyRenderType 1 with the loaded data in tag selects
                                            // the DIY rendering; a failure plays with
                                            // diyRenderType 0. Both callbacks set the sender and
                                            // receiver ids.
                                            gift.diyRenderType = 1;
                                            gift.needDegradation = true;
                                            gift.tag = data;
                                            gift.senderKgid = dressMsg.content.senderkgid;
                                            gift.receiveKgid = dressMsg.content.receiverkgid;
                                            playGift(gift);
                                        }

                                        @Override
                                        public void onFailed() {
                                            gift.diyRenderType = 0;
                                            gift.senderKgid = dressMsg.content.senderkgid;
                                            gift.receiveKgid = dressMsg.content.receiverkgid;
                                            playGift(gift);
                                        }
                                    });
                        }
                    });
                } else if (msg.content.bizType == 5 && !TextUtils.isEmpty(msg.content.makeId)
                        && FAConstant.isDiyCarEnabled() && !LiveRoomInOneStaticCache.isLiteMode()
                        && !LiveRoomInOneStaticCache.isChannelRoom() && !isPcLive) {
                    // DIY car gifts (bizType 5) follow the same pattern as the rocket branch, with
                    // the car feature switch, car parts and diyCarRenderType.
                    if (dressUpManager == null) {
                        dressUpManager = new DressUpManager();
                        dressUpManager.start();
                    }
                    GiftSendMsg dressMsg = msg;
                    boolean finalIsOwnGift = isOwnGift;
                    dressUpManager.post(new Runnable() {
                        @Override
                        public void run() {
                            String gid = dressMsg.getGid();
                            DiyCarGiftSocketMsg.DiyGiftContentSocket contentSocket;
                            if (finalIsOwnGift && dressMsg.content.diyCarPartEntities != null && dressMsg.content.diyCarPartEntities.size() > 0) {
                                contentSocket = new DiyCarGiftSocketMsg.DiyGiftContentSocket();
                                contentSocket.makeId = dressMsg.content.makeId;
                                contentSocket.orderId = dressMsg.content.sendResultGlobalId;
                                contentSocket.partsList = dressMsg.content.diyCarPartEntities;
                                gid = dressMsg.content.sendResultGlobalId;
                            } else {
                                contentSocket = null;
                            }
                            gift.gid = gid;
                            // Same split as the rocket branch: diyCarRenderType 1 with the data in
                            // tag on success, 0 on failure, and play in both cases.
                            DiyGiftCallback h5callback = new DiyGiftCallback<DiyCarGiftSocketMsg.DiyGiftContentSocket>() {
                                @Override
                                public void onLoaded(DiyCarGiftSocketMsg.DiyGiftContentSocket data) {
                                    gift.diyCarRenderType = 1;
                                    gift.needDegradation = true;
                                    gift.tag = data;
                                    gift.senderKgid = dressMsg.content.senderkgid;
                                    gift.receiveKgid = dressMsg.content.receiverkgid;
                                    playGift(gift);
                                }

                                @Override
                                public void onFailed() {
                                    gift.diyCarRenderType = 0;
                                    gift.senderKgid = dressMsg.content.senderkgid;
                                    gift.receiveKgid = dressMsg.content.receiverkgid;
                                    playGift(gift);
                                }
                            };
                            DressUpGiftHelper.queryDiyCar(finalIsOwnGift, getActivity().getClass(), roomId, dressMsg.content.receiverkgid, dressMsg.content.senderkgid,
                                    contentSocket, String.valueOf(dressMsg.content.makeId), dressMsg.content.giftid, gid, h5callback);
                        }
                    });
                } else if (msg.content.specialType == 7 && (msg.content.bizType == 11
                        || msg.content.bizType == 13) && !isPcLive) {
                    // Face PK gifts on mobile are removed now and queued in faceMoeQueue. They
                    // play only when a matching FlagEvent arrives and playSynFaceMoe finds them.
                    AppLog.debug("AllInOneGiftAgent", "hongry_face_gift 601收礼消息接收到萌脸PK礼物，giftId:" + msg.content.giftid + "，是否自嗨:" + (isOwnGift ? "是" : "否"));
                    if (giftService != null && gift != null) {
                        giftService.removeGift(gift);
                    }
                    addFaceMoeGift(gift);
                } else if (msg.content.bizType == 12) {
                    if (giftService != null) {
                        giftService.removeGift(gift);
                    }
                    if (gift.effectId > 0) {
                        GiftDO effectGift = (GiftDO) gift.clone();
                        effectGift.num = 1;
                        effectGift.needNotice = false;
                        effectGift.notShowCombo = true;
                        effectGift.needDegradation = true;
                        playGift(effectGift);
                    }
                } else if (msg.content.bizType == 15) {
                    // Card gifts (bizType 15) need extJsonDataString; without it nothing is played
                    // or removed. A JSON parse error reaches the outer catch.
                    if (msg.content.extJsonDataString != null) {
                        JSONObject json = new JSONObject(msg.content.extJsonDataString);
                        String bgName = json.optString("cImg");
                        // A cImg that does not start with http is joined to a fixed card-image
                        // address prefix; an empty one becomes just that prefix.
                        if (TextUtils.isEmpty(bgName) || !(bgName.startsWith("https") || bgName.startsWith("http"))) {
                            bgName = "https://card-images.example/" + bgName;
                        }
                        // cLoop becomes the copy's play count, and cPlat picks the platform icon
                        // through RichLevelUtils. optInt gives 0 for a missing key.
                        int sendCount = json.optInt("cLoop");
                        int cPlat = json.optInt("cPlat");
                        int cardNum = json.optInt("cSno");
                        int cardLevel = json.optInt("cLv");
                        if (gift.animationTextMap == null) {
                            gift.animationTextMap = new HashMap<>();
                        }
                        // The text map first takes every key from the gift's extJsonData, then
                        // fixed labels overwrite three of them. For example, cSno 7, cLv 3 and num
                        // 2 give "NO.7", "Lv.3" and "x2".
                        gift.animationTextMap.putAll(JsonUtils2.parseStringMap(gift.extJsonData));
                        gift.animationTextMap.put("cSno", "NO." + cardNum);
                        gift.animationTextMap.put("cLv", "Lv." + cardLevel);
                        gift.animationTextMap.put("giftCount", "x" + msg.content.num);
                        String finalBgName = bgName;
                        // The image load is posted to the main looper; the gift plays only after
                        // the bitmap arrives.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.with(activity).load(finalBgName).listener(new ImageLoadCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        onBitmapLoaded((Bitmap) obj);
                                    }

                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        if (gift.animationBitmapMap == null) {
                                            gift.animationBitmapMap = new HashMap<>();
                                        }
                                        gift.animationBitmapMap.put("cardImage", bitmap);
                                        gift.animationBitmapMap.put("cPlatImage",
                                                BitmapFactory.decodeResource(activity.getResources(), RichLevelUtils.getPlatformIconRes(cPlat)));
                                        if (giftService != null) {
                                            giftService.removeGift(gift);
                                        }

                                        // After removal, a copy with no notice plays cLoop times;
                                        // a missing cLoop gives a count of 0.
                                        GiftDO gift1 = (GiftDO) gift.clone();
                                        gift1.needNotice = false;
                                        gift1.num = sendCount;
                                        playGift(gift1);
                                    }

                                    // A failed image load only removes the gift, so no card
                                    // animation plays.
                                    @Override
                                    public void onError(boolean executed) {
                                        super.onError(executed);
                                        if (giftService != null) {
                                            giftService.removeGift(gift);
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                } else if (msg.content.bizType == 17) {
                    // bizType 17 fetches its animation data by network first; see
                    // playDrawCardAnimation.
                    playDrawCardAnimation(msg, gift);
                } else {
                    // Every other gift goes through playGift's switches with the defaults set
                    // above.
                    playGift(gift);
                }
            } else if (msgType == 301001) {
                // Star tags are parsed from the raw JSON by handleStarTagsMessage.
                handleStarTagsMessage(content.json);
            } else if (msgType == 302001 || msgType == 304116) {
                AppLog.debug("PkGift", "PcLiveRoomGiftSocketDispenser onBackThreadReceiveMessage --> 302001 socket msg:" + content.json);
                // Guest gift commands play only when the guest-animation switch is on and
                // isGiftAnimAllowed finds a downloaded resource for the gift id.
                GiftSendMsg msg = gson.fromJson(content.json, GiftSendMsg.class);
                if (msg == null || msg.content == null || !FAConstant.isGuestGiftAnimEnabled()
                        || !isGiftAnimAllowed(msg.content.giftid, false, false)) {
                    return;
                }
                GiftDO gift = buildGiftDOFromMsg(roomId, msg, false);
                gift.cmd = msgType;
                gift.animationPlanKey = "guest";
                gift.needDegradation = false;
                gift.needNotice = false;
                // Reads as (bizType is neither 11 nor 13) or PC: face PK gifts on mobile wait in
                // the face-moe queue, and everything else plays with the guest animation plan.
                if (msg.content.bizType != 11 && msg.content.bizType != 13 || isPcLive) {
                    playGift(gift);
                } else {
                    AppLog.debug("AllInOneGiftAgent", "hongry_face_gift 302001收礼消息接收到萌脸PK礼物，giftId:" + msg.content.giftid);
                    addFaceMoeGift(gift);
                }
            } else if (msgType == 300109 || msgType == 99998) {//专辑连送
                // Album combo messages with a positive giftNum are played as a built GiftDO;
                // 300109 sent by the current user is dropped here.
                AlbumComboGiftMsg msg = gson.fromJson(content.json, AlbumComboGiftMsg.class);
                if (msg != null && msg.content != null && msg.content.giftNum > 0L) {
                    if (msgType == 300109 && GlobalUser.isLogin()
                            && msg.content.senderUserId == GlobalUser.getUserId()) {
                        return;
                    }
                    GiftDO gift = new GiftDO();
                    gift.sendername = msg.content.senderName;
                    gift.toId = msg.content.receiverUserId;
                    gift.fromId = msg.content.senderUserId;
                    gift.receivername = msg.content.receiverName;
                    String albumImage = msg.content.albumImage;
                    // Replaces the {size} placeholder with 240 before the URL is used as the arg,
                    // logo and image.
                    if (!TextUtils.isEmpty(albumImage) && albumImage.contains("{size}")) {
                        albumImage = albumImage.replace("{size}", String.valueOf(240));
                    }
                    gift.args = new String[]{albumImage};
                    gift.price = msg.content.albumCoin;
                    gift.num = (int) msg.content.giftNum;
                    gift.combo = msg.content.comboSum;
                    gift.giftname = msg.content.albumName;
                    gift.comboId = String.valueOf(msg.content.comboId);
                    gift.fxReqNo = msg.getFxReqNo();
                    gift.needNotice = false;
                    gift.needDegradation = true;
                    gift.actionId = "anchorAlbum";
                    gift.giftid = (int) msg.content.albumId;
                    gift.isOwnGift = msgType == 99998;
                    gift.isAlbum = 3;
                    // The label is built only when GiftComboHelper reports no combo animation
                    // showing for this count and price. Names are cut to 65dp and album names to
                    // 45dp at 11sp.
                    if (!GiftComboHelper.getInstance().isComboAnimShowing(gift.num, (int) gift.price)) {
                        gift.giftDisplayInformation = DisplayUtils.ellipsize(TextUtils.isEmpty(gift.sendername) ? ""
                                : gift.sendername, DisplayUtils.dp2px(activity, 65.0F), DisplayUtils.sp2px(activity, 11.0F))
                                + "送出了《" + DisplayUtils.ellipsize(!TextUtils.isEmpty(gift.giftname)
                                ? gift.giftname : "", DisplayUtils.dp2px(activity, 45.0F), DisplayUtils.sp2px(activity, 11.0F)) + "》x ";
                    }
                    gift.giftLogo = albumImage;
                    gift.image = albumImage;
                    // With isComboEffect on, actionId becomes the queue id and uniqueMode becomes
                    // 3.
                    if (msg.content.isComboEffect == 1) {
                        gift.queueId = msg.content.actionId;
                        gift.uniqueMode = 3;
                    }
                    playGift(gift);
                }
            } else if (msgType == 302313) {//互动礼物
                // A non-empty chat is reposted on the bus as the message itself; the gift
                // animation is skipped when the current user is the sender.
                InteractiveGiftMsg msg = gson.fromJson(content.json, InteractiveGiftMsg.class);
                if (msg == null || msg.content == null) {
                    return;
                }
                if (!TextUtils.isEmpty(msg.content.chat)) {
                    FxEventBus.getInstance().post(msg);
                }
                if (GlobalUser.isLogin() && GlobalUser.getUserId() == msg.content.userId) {
                    return;
                }
                // Built as a specialType 9 streamer item with no notice, using the guest plan. Its
                // args are num, recordType and topNum, in that order.
                GiftDO gift = new GiftDO();
                gift.giftid = msg.content.giftId;
                gift.num = 1;
                gift.animationPlanKey = "guest";
                gift.sendername = msg.content.nickName;
                gift.fromId = msg.content.userId;
                gift.giftDisplayInformation = msg.content.nickName + "的挑战";
                gift.giftname = StringUtil.nullToEmpty(msg.content.giftName);
                gift.image = StringUtil.nullToEmpty(msg.content.giftPic);
                gift.specialType = 9;
                gift.isStreamer = 1;
                gift.needNotice = false;
                gift.needDegradation = true;
                gift.args = new String[]{String.valueOf(msg.content.num),
                        String.valueOf(msg.content.recordType), String.valueOf(msg.content.topNum)};
                playGift(gift);
            } else if (msgType == 300115) {//装扮变更
                // Dress change messages are parsed from the protobuf payload on the worker, and
                // both users' dress lists go into DressInfoCache for this room. A parse error only
                // prints and skips the update.
                if (FAConstant.isDressUpEnabled()) {
                    if (dressUpManager == null) {
                        dressUpManager = new DressUpManager();
                        dressUpManager.start();
                    }
                    dressUpManager.post(new Runnable() {
                        @Override
                        public void run() {
                            DressChangeMsg changeMsg;
                            if (content.proto != null && content.proto.getBody() instanceof TankGameProto.Payload) {
                                try {
                                    changeMsg = DressChangeMsg.parse(((TankGameProto.Payload) content.proto.getBody()).data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    changeMsg = null;
                                }
                            } else {
                                changeMsg = null;
                            }
                            // The resource key is also refreshed so that the resource cache
                            // reloads it.
                            if (changeMsg != null) {
                                DressInfoCache.getInstance().put(roomId, changeMsg.firstUserId, changeMsg.firstDressList);
                                DressInfoCache.getInstance().put(roomId, changeMsg.secondUserId, changeMsg.secondDressList);
                                DressResourceCache.getInstance().refresh(changeMsg.resourceKey);
                            }
                        }
                    });
                }
            } else if (msgType == 300114) {//装扮资源
                // Dress resource messages put an entry built by buildResource into
                // DressResourceCache; an empty url is skipped.
                if (FAConstant.isDressUpEnabled()) {
                    if (dressUpManager == null) {
                        dressUpManager = new DressUpManager();
                        dressUpManager.start();
                    }
                    dressUpManager.post(new Runnable() {
                        @Override
                        public void run() {
                            DressResourceMsg.Content resourceMsg;
                            if (content.proto != null && content.proto.getBody() instanceof TankGameProto.Payload) {
                                try {
                                    resourceMsg = DressResourceMsg.Content.parse(((TankGameProto.Payload) content.proto.getBody()).data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    resourceMsg = null;
                                }
                            } else {
                                resourceMsg = null;
                            }
                            if (resourceMsg != null) {
                                String url = resourceMsg.url;
                                if (!TextUtils.isEmpty(url)) {
                                    DressResourceCache.getInstance()
                                            .put(resourceMsg.key, DressUpGiftHelper.buildResource(url, resourceMsg.version));
                                }
                            }
                        }
                    });
                }
            } else if (msgType == 300116) {//DIY火箭订单
                // DIY rocket orders with an orderId are stored in DiyGiftCache on the worker.
                if (!FAConstant.isDiyRocketEnabled()) {
                    return;
                }
                DiyGiftSocketMsg msg = gson.fromJson(content.json, DiyGiftSocketMsg.class);
                if (msg == null || msg.content == null || TextUtils.isEmpty(msg.content.orderId)) {
                    return;
                }
                if (dressUpManager == null) {
                    dressUpManager = new DressUpManager();
                    dressUpManager.start();
                }
                dressUpManager.post(new Runnable() {
                    @Override
                    public void run() {
                        DiyGiftCache.getInstance().putRocketOrder(msg.content.orderId, msg.content);
                    }
                });
            } else if (msgType == 300127) {//DIY小车订单
                // DIY car orders are stored in the same cache through putCarOrder.
                if (!FAConstant.isDiyCarEnabled()) {
                    return;
                }
                DiyCarGiftSocketMsg msg = gson.fromJson(content.json, DiyCarGiftSocketMsg.class);
                if (msg != null && msg.content != null && !TextUtils.isEmpty(msg.content.orderId)) {
                    if (dressUpManager == null) {
                        dressUpManager = new DressUpManager();
                        dressUpManager.start();
                    }
                    dressUpManager.post(new Runnable() {
                        @Override
                        public void run() {
                            DiyGiftCache.getInstance().putCarOrder(msg.content.orderId, msg.content);
                        }
                    });
                }
            } else if (msgType == 302339) {
                // 302339 is never played; it only passes a GiftDO built from the message to
                // removeGift, read from JSON or from the payload.
                GiftSendMsg msg;
                if (content.json != null) {
                    msg = gson.fromJson(content.json, GiftSendMsg.class);
                } else {
                    if (!(content.payload instanceof GiftSendMsg)) {
                        AppLogger.debug("socket", logTag, "OnBackThreadReceiveMessage, no content: " + content);
                        return;
                    }
                    msg = (GiftSendMsg) content.payload;
                }
                if (msg != null && msg.content != null) {
                    GiftDO gift = buildGiftDOFromMsg(roomId, msg, false);
                    gift.cmd = msgType;
                    giftService.removeGift(gift);
                }
            } else if (msgType == 300128 && content.json != null && !isPcLive) {//送礼消费限额提醒
                // Cost-limit notices show a dialog only on mobile and only when statusFlag is 1.
                GiftCostSocketEntity entity = gson.fromJson(content.json, GiftCostSocketEntity.class);
                if (entity != null && entity.content != null && entity.content.statusFlag == 1) {
                    GiftCostLimitDialog.showCostLimitDialog(getActivity(), entity.content.coinLimit, entity.content.tips, true, true);
                }
            }
        } catch (Exception e) {
            // Catches parse and runtime errors from every branch, so a bad message is logged and
            // dropped without affecting later ones.
            AppLogger.error("socket", logTag, "OnBackThreadReceiveMessage, fail to process event: " + content + " exception: " + e);
        }
    }

    /**
     * Plays a draw-card gift after fetching its animation data. A random delay within the
     * configured window spreads the requests, the topic gift data and its picture are loaded, and
     * a copy with the fetched gift id then plays. Any failure removes the gift. If
     * extJsonDataString is null, nothing happens.
     */
    private void playDrawCardAnimation(GiftSendMsg msg, GiftDO gift) {
        if (msg.content.extJsonDataString != null) {
            try {
                JSONObject json = new JSONObject(msg.content.extJsonDataString);
                String cSno = json.optString("cSno");
                int loopCount = json.optInt("cLoop");
                // The window defaults to 1 second when DrawCardGiftManager has no config.
                long window = DrawCardGiftManager.INSTANCE.getCurrentConfig() != null ? DrawCardGiftManager.INSTANCE.getCurrentConfig().getWindowSec() : 1L;
                // nextFloat gives [0, 1), so with a 3-second window the delay is 0 up to 3000 ms.
                long delay = (long) (new Random().nextFloat() * window * 1000.0F);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // cSno and num choose the topic gifts; the callback comes back through
                        // ObjectCallback.
                        DrawCardGiftManager.INSTANCE.requestTopicGifts(cSno, msg.content.num, new ObjectCallback<DrawCardGiftAnimPara>() {
                            @Override
                            public void onSuccess(DrawCardGiftAnimPara entity) {
                                onAnimParaLoaded(entity);
                            }

                            public void onAnimParaLoaded(DrawCardGiftAnimPara para) {
                                // A null result returns without removing the gift, unlike the fail
                                // and network-error paths.
                                if (para == null) {
                                    return;
                                }
                                DrawCardGiftManager.INSTANCE.setAnimPara(para);
                                if (gift.animationTextMap == null) {
                                    gift.animationTextMap = new HashMap<>();
                                }
                                // Every field of the result, turned into JSON, becomes text-map
                                // entries, then giftCount is set to "x" and num.
                                gift.animationTextMap.putAll(JsonUtils2.parseStringMap(JsonUtils.toJson(para)));
                                gift.animationTextMap.put("giftCount", "x" + msg.content.num);
                                ImageLoader.with(activity).load(para.getPic()).listener(new ImageLoadCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        onBitmapLoaded((Bitmap) obj);
                                    }

                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        if (gift.animationBitmapMap == null) {
                                            gift.animationBitmapMap = new HashMap<>();
                                        }
                                        gift.animationBitmapMap.put("cardImage", bitmap);
                                        if (giftService != null) {
                                            // notShowCombo is set on the original before removal;
                                            // the copy made after that inherits it.
                                            gift.notShowCombo = true;
                                            giftService.removeGift(gift);
                                        }

                                        GiftDO gift1 = (GiftDO) gift.clone();
                                        gift1.needNotice = false;
                                        gift1.giftid = (int) para.getGiftId();
                                        // A cLoop of 0 falls back to the loop count in the result;
                                        // for example, cLoop 0 with a result loop of 3 plays 3
                                        // times.
                                        gift1.num = loopCount == 0 ? (int) para.getLoop() : loopCount;
                                        playGift(gift1);

                                        // Own gifts report 1; others report 2 or 3 depending on
                                        // the result's status.
                                        if (gift.isOwnGift) {
                                            StatisticsHelper.INSTANCE.reportEventInt(getActivity(), "fx_starcard_gifteffects_show", 1);
                                        } else {
                                            StatisticsHelper.INSTANCE.reportEventInt(getActivity(), "fx_starcard_gifteffects_show", para.getStatus() ? 2 : 3);
                                        }
                                    }

                                    @Override
                                    public void onError(boolean executed) {
                                        super.onError(executed);
                                        if (giftService != null) {
                                            giftService.removeGift(gift);
                                        }
                                    }
                                }).start();
                            }

                            // A request failure or network error only removes the gift, so no card
                            // animation plays.
                            @Override
                            public void onFail(Integer code, String errorMsg) {
                                // 请求失败只展示通知
                                if (giftService != null) {
                                    giftService.removeGift(gift);
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                // 网络错误只展示通知
                                if (giftService != null) {
                                    giftService.removeGift(gift);
                                }
                            }
                        });
                    }
                }, delay);
            } catch (JSONException e) {
                // A JSON error in extJsonDataString removes the gift before anything is scheduled.
                GiftService service = giftService;
                if (service != null) {
                    service.removeGift(gift);
                }
            }
        }
    }

    /**
     * True for gifts sent with a token or as wealth-god, when the viewer can see such gifts. Gifts
     * with a lucky token never count. Because 0 is passed as isGuard, only the token and
     * isWealthGod decide the flag.
     */
    private boolean hasGuardRestriction(GiftSendMsg giftSendMsg) {
        //带有口令的礼物不处理守护礼物限制
        if (!TextUtils.isEmpty(giftSendMsg.content.luckyToken)) {
            return false;
        }
        return hasSecretFlag(giftSendMsg.content.token,
                giftSendMsg.content.isWealthGod, 0) && canReceiveGifts();
    }

    /**
     * Visible when the room cache allows secret gifts, and always on PC.
     */
    private boolean canReceiveGifts() {
        return LiveRoomInOneStaticCache.isSecretGiftVisible() || isPcLive;
    }

    /**
     * 处理主播标签消息，并展示对应礼物
     */
    private void handleStarTagsMessage(String msg) {
        // Plays the fixed star-tags gift 150001 when the JSON is for this room and carries the
        // STAR_MODULE_STARTAGS action. Any parse error is only printed.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            int msgRoomId = json.optInt("roomid");
            JSONObject content = json.optJSONObject("content");
            if (content != null) {
                String actionId = content.optString("actionId");
                if (msgRoomId != roomId || !"STAR_MODULE_STARTAGS".equals(actionId)) {
                    return;
                }
                // The nick name comes from the message, then from the room cache, then a default
                // star label.
                String nickName = content.optString("nickName", "");
                if (TextUtils.isEmpty(nickName)) {
                    nickName = LiveRoomInOneStaticCache.getStarNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = "主播";
                    }
                }
                long kugouId = JsonUtils.optLong(content, "kugouId");
                String tagsName = content.optString("tagsName");
                // When the logged-in user's id from GlobalUser matches the message's id, the first
                // arg is "1" and fromId is set to the user; otherwise the first arg is "0".
                if (GlobalUser.isLogin() && GlobalUser.getKugouId() != 0L && GlobalUser.getKugouId() == kugouId) {
                    sendGiftDirect(new GiftDto.GiftDtoBuilder(150001).setShowNotice(false).setNum(1).setFromId(GlobalUser.getUserId())
                            .setArgs(new String[]{"1", nickName, tagsName}).build());
                } else {
                    sendGiftDirect(new GiftDto.GiftDtoBuilder(150001).setShowNotice(false).setNum(1)
                            .setArgs(new String[]{"0", nickName, tagsName}).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理发光球的通知，并进行发送
     */
    private void handleLightBurstMessage(String msg) {
        // Turns a LightBurst notice for this room into a direct play of a fixed gift. A missing
        // content object throws, and the catch prints it.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject content = new JSONObject(msg).optJSONObject("content");
            String actionId = content.optString("actionId").trim();
            int msgRoomId = content.optInt("roomId");
            int lightStyle = content.optInt("lightStyle");
            String[] args = new String[1];
            // actionId is trimmed before the compare, and the room id is read with optInt and
            // compared with the bound room.
            if (actionId.equals("LightBurst") && msgRoomId == this.roomId) {
                int giftId = 0;
                // lightStyle picks the gift and its single arg: 1 gives 120001 with "5", 2 gives
                // 120001 with "10", 3 gives 120002 with "15", and 4 gives 120002 with "20".
                switch (lightStyle) {
                    case 1:
                        giftId = 120001;
                        args[0] = "5";
                        break;
                    case 2:
                        giftId = 120001;
                        args[0] = "10";
                        break;
                    case 3:
                        giftId = 120002;
                        args[0] = "15";
                        break;
                    case 4:
                        giftId = 120002;
                        args[0] = "20";
                        break;
                }

                // Any other lightStyle still reaches this with giftId 0 and a null arg.
                GiftDto dto = new GiftDto.GiftDtoBuilder(giftId).setShowNotice(false).setNum(1).setArgs(args).build();
                sendGiftDirect(dto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启关闭国王专属特效
     *
     * @param event
     */
    public void onEventMainThread(KingTeamShowEvent event) {
        // Shows or hides the king-team effect on render layer 6, and does nothing unless that
        // layer's renderer is an SvgaGiftRenderer.
        if (event == null) return;

        GiftRenderer renderer = giftService.getRenderer(6);
        if (!(renderer instanceof SvgaGiftRenderer)) {
            return;
        }
        List<GiftRenderData> lst = renderer.getItems();
        GiftRenderData giftRenderData;
        // Reuses the first item already on the layer, so show, refresh and hide all act on the
        // same render data.
        if (lst != null && !lst.isEmpty()) {
            giftRenderData = lst.get(0);
        } else {
            // With the layer empty, it builds the effect from gift 10000010 with args "7" and
            // "kingTeam" and animation type 3.
            GiftDto giftDto = new GiftDto.GiftDtoBuilder(10000010).setShowNotice(false).setNum(1).setArgs(new String[]{"7", "kingTeam"}).build();
            GiftDO gift = giftDto.convertToGiftDo(giftDto);
            gift.animationId = 10000010;
            gift.giftAnimationType = 3;
            giftRenderData = new GiftRenderData(gift);
            try {
                // A failure to find the config is only printed; the item is still added without a
                // config.
                giftRenderData.setConfig(getSvgaAnimationConfig(giftRenderData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Show refreshes the item if the renderer already has it, otherwise adds it; hide removes
        // it.
        if (event.isShowEffect()) {
            if (renderer.contains(giftRenderData)) {
                renderer.refresh(giftRenderData);
            } else {
                renderer.add(giftRenderData);
            }
        } else {
            renderer.remove(giftRenderData);
        }
    }

    /**
     * Picks the SVGA config for the render item. It uses the default model when the GiftDO has no
     * plan key, otherwise the alternate plan whose key matches ignoring case, for example "guest"
     * against "GUEST". It throws when the data or its GiftDO is missing or the animation was never
     * downloaded.
     */
    public Object getSvgaAnimationConfig(GiftRenderData data) throws Exception {
        if (data == null || data.getGiftDO() == null) {
            throw new IllegalArgumentException("getSvgaAnimationConfig animationItem or giftDo must not null");
        }

        AnimationDownloadItem item = AnimationDownloadManager.getInstance().getDownloadItem(data.getAnimationId());
        if (item == null) {
            throw new Exception("getSvgaAnimationConfig animationDownloadItem is null");
        }
        GiftDO giftDO = data.getGiftDO();

        if (TextUtils.isEmpty(giftDO.animationPlanKey)) {
            return item.svgaConfigModel;
        }

        if (item.svgaConfigModel != null && item.svgaConfigModel.anotherPlans != null && !item.svgaConfigModel.anotherPlans.isEmpty()) {
            for (SVGAConfigModel svgaConfigModel : item.svgaConfigModel.anotherPlans) {
                if (svgaConfigModel != null && giftDO.animationPlanKey.equalsIgnoreCase(svgaConfigModel.key)) {
                    return svgaConfigModel;
                }
            }
        }
        // A plan key with no matching alternate plan gives null, not the default model.
        return null;
    }

    /**
     * Any one of a non-empty token, isGlod == 1 or isGuard == 1 sets the flag.
     */
    private boolean hasSecretFlag(String token, int isGlod, int isGuard) {
        return !TextUtils.isEmpty(token) || isGlod == 1 || isGuard == 1;
    }

    /**
     * Logs the GiftDO and passes it with the target and listener to giftService.sendGift.
     */
    private void sendGiftDOToService(GiftDO gift, GiftTarget target, GiftEventListener listener) {
        AppLogger.info("sendGift", "gift", "AllInOneGiftAgent.sendGiftDOToService()---->>" + (gift == null ? "giftDo == null " : gift.toString()));
        giftService.sendGift(gift, target, listener);
    }

    /**
     * Passes the batch on unchanged to giftService.sendBatchGift.
     */
    private void sendBatchToService(GiftBatchInfo giftBatchInfo, GiftTarget target, GiftResultCallback listener) {
        giftService.sendBatchGift(giftBatchInfo, target, listener);
    }

    /**
     * Final step for received gifts. When effects are allowed, the gift is prepared and queued, or
     * split per receiver in party and multi-mic rooms. Otherwise only a gift that would show a
     * notice is passed to removeGift.
     */
    private void playGift(GiftDO data) {
        // PC rooms play only when the PC animation switch is on; mobile rooms always pass this
        // part, and both then need the effect switch.
        boolean isHost = !isPcLive || PcGiftAnimSwitch.getInstance().isEnabled();
        if (isHost && GiftEffectSwitch.getInstance().isEnabled(isPcLive)) {
            prepareGiftDO(data);
            // In party or multi-mic rooms, batch gifts are split into one item per receiver.
            if ((LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiMicMode()) && data.isBatchGift()) {
                sendReceiveListGifts(data);
            } else {
                // Star NFT gifts are queued with notShowCombo set; other gifts are queued as they
                // are.
                if (data.isStarNftGift == 1) {
                    data.notShowCombo = true;
                    giftService.addGift(data);
                } else {
                    giftService.addGift(data);
                }
            }
        } else {
            // Gifts with effects off that carry needNotice are passed to removeGift rather than
            // played.
            if (data.needNotice) {
                giftService.removeGift(data);
            }
        }
    }

    /**
     * Plays one item per receiver in receiveList. Null entries are skipped, and names and logos
     * come from mic-seat data when the kgid is found. Only the first item shows a notice; for
     * example, three receivers give three addGift calls and one notice. Every item keeps the full
     * list.
     */
    private void sendReceiveListGifts(GiftDO gift) {
        if (gift == null || CollectionUtils.isEmpty(gift.receiveList)) {
            return;
        }

        int count = gift.receiveList.size();
        for (int i = 0; i < count; i++) {
            GiftReceiveInfo info = gift.receiveList.get(i);
            if (info == null) {
                continue;
            }

            MicLocationInfoEntity.LocationListBean infoBean = MicSeatHelper.findByKugouId(info.kid);
            if (infoBean != null) {
                info.receivername = infoBean.getUserName();
                info.receiverUserLogo = infoBean.getUserLogo();
            }
            GiftDO data = info.buildGiftDO(gift);
            data.needDegradation = true;
            data.needNotice = i == 0;
            data.receiveList = gift.receiveList;
            giftService.addGift(data);
        }
    }

    /**
     * Adjusts a GiftDO in place just before queueing and returns the same object.
     */
    public GiftDO prepareGiftDO(GiftDO data) {
        if (LiveRoomInOneStaticCache.isLiteMode()) {
            data.showInNewVer = 0;
        }
        if (GlobalUser.isLogin() && data.fromId == GlobalUser.getUserId() && data.isQxb()) {
            data.needNotice = false;
        }

        if (data.isNewQxb()) {
            data.isStreamer = 1;
        }

        // A comboId of "0" means no combo and is replaced with null.
        if ("0".equals(data.comboId)) {
            data.comboId = null;
        }
        return data;
    }

    /**
     * Copies the sender, receiver, gift and room fields from the caller's dto and the gift entry
     * into giftDO. It returns early, leaving the fields unset, when any argument or giftDto.target
     * is null; the callers' toId and giftid checks catch that.
     */
    private void fillGiftDO(GiftDO giftDO, GiftListInfo.GiftList se, GiftDto giftDto, boolean isSendLuckyGift) {
        if (giftDO == null || se == null || giftDto == null || giftDto.target == null) {
            return;
        }
        giftDO.fromId = GlobalUser.getUserId();//送礼者id
        giftDO.toId = giftDto.target.getUserId();//收礼者id
        giftDO.giftid = se.id;//礼物ID
        giftDO.num = giftDto.number;//赠送数量
        giftDO.roomId = roomId;//房间id
        giftDO.combo = giftDto.giftCombo;//是否是连送
        giftDO.showInNewVer = se.isMultiComboGift;//是否新版连送
        giftDO.token = "";
        // Gifts that allow mixing go as non-streamer (0); all others are streamer (1).
        giftDO.isStreamer = se.isAllowMix() ? 0 : 1;
        giftDO.giftname = se.name;//送出的礼物名称
        // Without user info, the sender name falls back to the user's numeric id as text.
        giftDO.sendername = GlobalUser.getUserInfo() == null ? ("" + GlobalUser.getKugouId()) : GlobalUser.getUserInfo().getNickName();//送礼人的名称
        giftDO.senderrichlevel = GlobalUser.getRichLevel(); //送礼人的财富等级
        giftDO.receivername = giftDto.target.getUserName();//收礼人名称
        // The receiver's rich level is always the string "1" on outgoing gifts.
        giftDO.receiverrichlevel = "1";//收礼人的财富等级，默认是1
        giftDO.receiveKgid = giftDto.target.kugouId;
        giftDO.image = se.image;
        giftDO.imageTrans = se.imageTrans;
        giftDO.mobileImage = se.mobileImage;
        giftDO.price = se.price;//礼物价值
        giftDO.userLogo = GlobalUser.getUserInfo() == null ? "" : GlobalUser.getUserInfo().getUserLogo();
        giftDO.receiverUserLogo = giftDto.target.logoUrl;
        //赋值actionId
        if (se.isAlbum == 1) {
            // isAlbum 1 maps to digitAlbum, 2 and 3 map to anchorAlbum, and any other value to an
            // empty actionId.
            giftDO.actionId = "digitAlbum";
        } else if (se.isAlbum == 2 || se.isAlbum == 3) {
            giftDO.actionId = "anchorAlbum";
        } else {
            giftDO.actionId = "";
        }
        giftDO.isAlbum = se.isAlbum;
        giftDO.eventFrom = giftDto.isSongGift ? "song" : "";
        giftDO.isSendLuckyGift = isSendLuckyGift;
        giftDO.allinSelected = giftDto.allinSelected;
        giftDO.gift = se;
        giftDO.isFromHeadline = giftDto.isFromHeadline;
        giftDO.headLineType = giftDto.headLineType;
        giftDO.isArtPk = giftDto.isArtPk;
        giftDO.pkStage = giftDto.pkStage;
        giftDO.isSendToGuest = giftDto.isSendToGuest;
        giftDO.unionId = giftDto.unionId;
        giftDO.isCustomNumSelected = giftDto.isCustomNumSelected;//是否是自定义数量
        giftDO.customPoint = giftDto.customPoint;//自定义数量
        giftDO.isFromFastGift = giftDto.isFromFastGift; // 是否来自快捷送礼
        giftDO.isFromContinuousGift = giftDto.isFromContinuousGift;
        giftDO.isFromGiftWall = giftDto.isFromGiftWall; // 是否来自礼物墙
        giftDO.sendScene = giftDto.sendScene;
        giftDO.isPk = se.isPk;
        // -1 from the caller means take the PK competitor room from the room cache. For example,
        // -1 with a cached 0 on PC then falls back to MobileLiveStaticCache.getPkRoomId().
        giftDO.competitorRoomId = giftDto.competitorRoomId == -1 ? LiveRoomInOneStaticCache.getPkCompetitorRoomId() : giftDto.competitorRoomId;
        if (isPcLive && giftDO.competitorRoomId == 0) {
            giftDO.competitorRoomId = giftDto.competitorRoomId == -1 ? MobileLiveStaticCache.getPkRoomId() : giftDto.competitorRoomId;
        }

        // Sending to a PK rival and sending to another star both set the same flag.
        giftDO.isSendToPkOthers = giftDto.isSendToPkOthers || giftDto.isSendToOtherStar;
        giftDO.isSendToViewer = giftDto.isSendToViewer;
        // Replaces any earlier value with the dto's ext JSON, which processRollGiftLogic may have
        // filled; appendGiftExt adds to it after this.
        giftDO.extJsonData = giftDto.extJsonData;
        giftDO.giftSendFromReport = giftDto.giftSendFromReport;
        giftDO.giftSendFromV3 = giftDto.giftSendFromV3;
        giftDO.loveLetterExt = giftDto.loveLetterExt;

        giftDO.isCarUpgradeGift = se.isCarUpgradeGift() ? 1 : 0;
        giftDO.isChanceGift = se.isChanceGift() ? 1 : 0;

        //星藏字段处理
        giftDO.isStarNftGift = se.showStarNft() ? 1 : 0;
        giftDO.nftId = se.getNftExtAttr() != null ? se.getNftExtAttr().nftId : "";
        giftDO.isDiyGift = (se.isDiyCarGift() || se.isDiyRocketGift()) ? 1 : 0;
        giftDO.animationTextMap = giftDto.animationTextMap;
        giftDO.animationBitmapMap = giftDto.animationBitmapMap;
        //游戏礼物
        giftDO.isGameGift = se.isGameGift();

        //音乐pk礼物
        giftDO.isMusickPKGift = se.isMusicPkGift();

        //歌手礼物
        giftDO.isSingerGift = se.isSingerGift();
    }

    /**
     * Turns a received GiftSendMsg into a GiftDO for the render queue. It copies the message
     * fields, works out the uniqueMode, the combo level, the ext JSON, the star-team border, the
     * love-letter text and the shape, and marks the result own or not from isOwnGift.
     */
    private GiftDO buildGiftDOFromMsg(long roomId, GiftSendMsg msg, boolean isOwnGift) {
        GiftDO gift = new GiftDO();
        gift.specialType = msg.content.specialType;
        gift.fromId = msg.content.senderid;
        gift.toId = msg.content.receiverid;
        gift.num = msg.content.num;
        gift.roomId = roomId;

        // On mobile a gift counts as sent to a viewer when the receiver is not the star; on PC it
        // never does.
        if (isPcLive) {
            gift.isSendToViewer = false;
        } else {
            gift.isSendToViewer = LiveRoomInOneStaticCache.getStarUserId() != msg.content.receiverid;
        }

        gift.price = msg.content.price;
        gift.giftname = msg.content.giftname;
        gift.sendername = msg.content.sendername;
        gift.senderrichlevel = msg.content.senderrichlevel;
        gift.receivername = msg.content.receivername;
        gift.receiverrichlevel = "" + msg.content.receiverrichlevel;
        gift.giftid = msg.content.giftid;
        gift.isStreamer = msg.content.type;

        gift.image = msg.content.image;
        gift.mobileImage = msg.content.mobileImage;
        gift.happyObj = msg.content.happyObj;
        gift.userid = "" + msg.content.userid;

        gift.senderUserLogo = msg.content.userLogo;
        gift.userLogo = msg.content.userLogo;
        gift.senderKgid = msg.content.senderkgid;

        gift.receiverUserLogo = msg.content.receiverUserLogo;
        gift.isAlbum = msg.content.isAlbum;
        gift.showInNewVer = msg.content.showInNewVer;
        gift.token = msg.content.token;
        gift.fxReqNo = msg.getFxReqNo();
        gift.rpt = msg.getRpt();
        gift.gid = msg.getGid();
        gift.isOwnGift = isOwnGift;
        gift.isWealthGod = msg.content.isWealthGod;
        gift.bizType = msg.content.bizType;
        gift.isStarNftGift = msg.content.bizType == 6 ? 1 : 0;//是否是星藏礼物

        gift.makeId = msg.content.makeId;
        gift.actionId = msg.content.actionId;
        gift.isAlbum = msg.content.isAlbum;
        gift.starvipLevel = msg.content.starvipLevel;
        gift.starvipType = msg.content.starvipType;
        gift.mysticStatus = msg.content.mysticStatus;
        gift.isPk = msg.content.isPk;
        gift.isFullShow = msg.content.isFullShow;
        // Runs after giftid and isFullShow are set, since calcUniqueMode reads both.
        gift.uniqueMode = calcUniqueMode(gift);

        gift.isSendToPkOthers = msg.content.isSendToCompetitor == 1;
        gift.isCarUpgradeGift = msg.content.isCarUpgradeGift;
        gift.competitorRoomId = msg.content.competitorRoomId;
        gift.carNum = msg.content.carNum;
        // Album gifts take their image URL as the only arg; mobileImage and image are already set
        // above.
        if (gift.isAlbum()) {
            gift.args = new String[]{getGiftImageUrl(gift)};
        }
        gift.effectId = msg.content.effectId;
        gift.comboId = msg.content.comboIdV2;
        gift.combo = msg.content.comboSumV2;
        int comboLevel = msg.content.comboLevelV2;
        // Clamps the combo level into 0..5; for example, -1 gives 0 and 7 gives 5.
        if (comboLevel < 0) {
            comboLevel = 0;
        } else if (comboLevel > 5) {
            comboLevel = 5;
        }
        gift.comboLevel = comboLevel;
        //处理ExtJsonData
        String ext = "";
        // The raw extJsonDataString comes first; otherwise the structured extJsonData is turned
        // into JSON with Gson, and an empty string is left when neither is present.
        if (!TextUtils.isEmpty(msg.content.extJsonDataString)) {
            ext = msg.content.extJsonDataString;
        } else if (msg.content.extJsonData != null) {
            ext = gson.toJson(msg.content.extJsonData);
        }
        gift.extJsonData = ext;
        gift.luckyToken = msg.content.luckyToken;
        gift.gameType = msg.content.gameType;
        gift.receiveList = msg.content.receiveList;
        gift.isGameGift = msg.content.isGameGift;

        if (msg.content.bizType == 6) {
            gift.giftUrl = msg.content.giftUrl;
        }

        //星际战队特效边框参数
        if (isOwnGift) {
            // Own gifts take the border type from UploadTokenManager when it is positive; at this
            // point starTeamBorderType has not been set by this method.
            if (gift.starTeamBorderType == 0 && UploadTokenManager.borderType > 0) {
                gift.starTeamBorderType = UploadTokenManager.borderType;
            }
        } else {
            // Other senders' border comes from the extension bytes, and only when they are
            // non-empty and the star-team feature is on.
            boolean isGiftTeamValid = msg.extByteString != null && msg.extByteString.length != 0;
            boolean isStarTeamEnable = LiveRoomInOneStaticCache.isStarTeamEnabled() || LiveRoomInOneStaticCache.isStarTeamEnabled();
            if (isGiftTeamValid && isStarTeamEnable) {
                ExtInfo extInfo = ExtInfo.fromBytes(msg.extByteString);
                if (extInfo != null) {
                    // Guard level plus three times the star-team level; for example, guard 2 and
                    // star-team level 1 give 5.
                    gift.starTeamBorderType = (extInfo.getIntimacyVo() != null ? extInfo.getIntimacyVo().guardLevel : 0) + extInfo.getStarTeamLevel() * 3;
                }
            }
        }

        //表白礼物的文案塞给底层
        if (msg.content.letterFlag == 1 || msg.content.bizType == 12) {
            // Love-letter and bizType 12 gifts get named text slots for the animation: the
            // receiver greeting, the sender signature, the letter content and a date.
            if (gift.animationTextMap == null) {
                gift.animationTextMap = new HashMap<>();
            }
            gift.animationTextMap.put("name1", "亲爱的" + msg.content.receivername + "：");
            gift.animationTextMap.put("name2", "爱你的" + msg.content.sendername);
            gift.animationTextMap.put("contents", msg.content.letterContent);
            if (!TextUtils.isEmpty(msg.content.letterDate)) {
                gift.animationTextMap.put("date", msg.content.letterDate);
            } else {
                // Without letterDate, msg.time is read as seconds, multiplied by 1000 and
                // formatted as a year-month-day date.
                gift.animationTextMap.put("date", TimeUtils.format("yyyy年MM月dd日", msg.time * 1000L));
            }
        }

        // The shape is kept only when it ends with none of the listed .swf or .xml names.
        if (!TextUtils.isEmpty(msg.content.shape)) {
            Boolean isNotUseSWF = TextUtils.isEmpty(msg.content.shape) || msg.content.shape.endsWith(".swf") || msg.content.shape.endsWith("v.xml") || msg.content.shape.endsWith("xiaolian.xml")
                    || msg.content.shape.endsWith("xin.xml") || msg.content.shape.endsWith("love.xml") || msg.content.shape.endsWith("v520.xml") || msg.content.shape.endsWith("v1111.xml")
                    || msg.content.shape.endsWith("v1314.xml") || msg.content.shape.endsWith("hollowHeart.xml");
            if (!isNotUseSWF) {
                gift.shape = msg.content.shape;
            }
        }

        if (msg != null && msg.content != null) {
            gift.weekGalleryChief = msg.content.weekGalleryChief;
        }

        if (msg != null && msg.content != null) {
            gift.tags = msg.content.tags;
        }
        return gift;
    }

    /**
     * 计算礼物的动画队列消重模式
     *
     * @param gift
     * @return
     */
    private int calcUniqueMode(GiftDO gift) {
        // giftid 200001 gives mode 1 and full-show gifts give mode 2; every other gift gives 0.
        if (gift.giftid == 200001) {
            return 1;
        } else if (gift.isFullShow == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Uses mobileImage unless it is empty, then replaces {size} with 240.
     */
    private String getGiftImageUrl(GiftDO gift) {
        String url;
        if (gift.mobileImage.isEmpty()) {
            url = gift.image;
        } else {
            url = gift.mobileImage;
        }
        return url.contains("{size}") ? url.replace("{size}", String.valueOf(240)) : url;
    }

    /**
     * Silent guard check for mobile rooms; PC always returns false. A limit below 0 means no rule;
     * an lGuard limit is met by either guard or lGuard.
     */
    private boolean isGuardLimited(GiftListInfo.GiftList gift) {
        if (gift != null && !isPcLive) {
            if (gift.guardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuard()) {//无守护
                return true;
            } else if (gift.lGuardLevelLimit >= 0
                    && !LiveRoomInOneStaticCache.isGuard() && !LiveRoomInOneStaticCache.isLGuard()) {//无豆粉
                return true;
            }
        }

        return false;
    }

    /**
     * Same conditions as isGuardLimited, but it shows the way to open guard and returns true
     * whenever the gift is blocked.
     */
    private boolean checkGuardLimitWithDialog(GiftListInfo.GiftList gift) {
        if (gift != null && !isPcLive) {
            if (gift.guardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuard()) {//无守护
                // Channel rooms get a toast instead of a dialog.
                if (LiveRoomInOneStaticCache.isChannelRoom()) {
                    FxToast.showCustom(activity, "频道房暂不支持送特殊礼物哦", 0, 1, 0, null);
                    return true;
                } else if (LiveRoomInOneStaticCache.isLiteMode() && LiveRoomInOneStaticCache.isLandscape()) {
                    // Lite-mode landscape uses the simpler dialog from showGuardOpenDialog.
                    showGuardOpenDialog("使用该礼物需要开通守护，是否确认开通？", false);
                } else {
                    // Otherwise FastGiftConfirmDialog with false for guard; confirming sends what
                    // 205283 to the host and leaves landscape if needed.
                    FastGiftConfirmDialog dialog = new FastGiftConfirmDialog(getActivity(), false);
                    dialog.show(getActivity(), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dispatchMessage(createMessage(205283, FansTeamHelper.Params.forGuard(false)));
                            if (LiveRoomInOneStaticCache.isLandscape()) {
                                FxEventBus.getInstance().post(new LandscapeExitEvent(true));
                            }
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                // Returns true even when showGuardOpenDialog returned early because a dialog was
                // already open.
                return true;

            } else if (gift.lGuardLevelLimit >= 0
                    && !LiveRoomInOneStaticCache.isGuard() && !LiveRoomInOneStaticCache.isLGuard()) {//无豆粉
                if (LiveRoomInOneStaticCache.isChannelRoom()) {
                    FxToast.showCustom(activity, "频道房暂不支持送特殊礼物哦", 0, 1, 0, null);
                    return true;
                } else if (LiveRoomInOneStaticCache.isLiteMode() && LiveRoomInOneStaticCache.isLandscape()) {
                    showGuardOpenDialog("使用该礼物需要开通豆粉，是否确认开通？", true);
                } else {
                    FastGiftConfirmDialog dialog = new FastGiftConfirmDialog(getActivity(), true);
                    dialog.show(getActivity(), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dispatchMessage(createMessage(205283, FansTeamHelper.Params.forGuard(true)));
                            if (LiveRoomInOneStaticCache.isLandscape()) {
                                FxEventBus.getInstance().post(new LandscapeExitEvent(true));
                            }
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    // The lGuard path also sends a bare what-50 message to the host right after
                    // showing its dialog.
                    dispatchMessage(obtainMessage(50));
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Shows at most one guard dialog at a time, and none without an activity. Confirm leaves
     * portrait users on the guard page and shows landscape users a toast; cancel does nothing. The
     * dialog cannot be dismissed with back.
     */
    private void showGuardOpenDialog(String content, boolean guard) {
        if ((guardDialog != null && guardDialog.isShowing()) || activity == null) {//避免dialog重复弹出
            return;
        }
        guardDialog = DialogHelper.createDialog(activity, "", content, "马上开通", "再想想", true, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResWithDuration(activity, AppResources.StringIds.exitLandscapeFirst, 0);
                    return;
                }
                //统计守护进入方式
                StatisticsEvents.onEvent(activity, "fx_guard_open_guard_by_gift");

                // Passes "normal" for PC room types and "mobile" for the rest, plus the guard flag
                // the caller chose.
                GuardJumpHepler.jump(LiveRoomInOneStaticCache.getRoomSource(), true, activity, String.valueOf(LiveRoomInOneStaticCache.getRoomId()),
                        String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()), String.valueOf(LiveRoomInOneStaticCache.getStarUserId()), LiveRoomInOneStaticCache.getStarNickName(),
                        LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC ? "normal" : "mobile", guard);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
        if (guardDialog != null) {
            guardDialog.setCancelable(false);
        }
    }

    /**
     * Silent star-VIP check: a positive limit blocks unless the user info exists, its star-VIP
     * type is non-zero and its level is at least the limit.
     */
    private boolean isStarVipLimited(GiftListInfo.GiftList gift) {
        if (gift.starVipLevel > 0) {
            UserInfoWrapper current = GlobalUser.getUserInfo();
            return !(current != null && current.getStarvipType() != 0 && current.getStarvipLevel() >= gift.starVipLevel);
        }
        return false;
    }

    /**
     * Star-VIP check with a dialog; returns true when blocked.
     */
    private boolean checkStarVipLimitWithDialog(GiftListInfo.GiftList gift) {
        if (gift.starVipLevel > 0) {
            UserInfoWrapper current = GlobalUser.getUserInfo();
            if (current == null || current.getStarvipType() == 0 || current.getStarvipLevel() < gift.starVipLevel) {
                // Users who have a star-VIP type but a low level get a level dialog; a limit of 99
                // is shown as a named top level rather than a number.
                if (current != null && current.getStarvipType() > 0) {
                    DialogHelper.showConfirmDialog(activity, "", String.format("星钻等级需达%s以上才能赠送", gift.starVipLevel == 99 ? "王者" : String.valueOf(gift.starVipLevel)), "确定", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
                } else if (!LiveRoomInOneStaticCache.isLiteMode()
                        && !LiveRoomInOneStaticCache.isDiversionMode()
                        || !LiveRoomInOneStaticCache.isLandscape()) {
                    // Reads as (not lite and not diversion) or not landscape, so the join dialog
                    // opens everywhere except in landscape in lite or diversion mode, where the
                    // info dialog is used.
                    new GoldLordGiftDialog(getActivity()).show();
                } else {
                    showInfoDialog("此为星钻专属礼物，加入即享丰富特权");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Single-instance dialog; "learn more" opens the star-VIP web page from
     * FAConstant.getStarVipUrl(), and the dialog cannot be dismissed with back.
     */
    public void showInfoDialog(String content) {
        if (tipDialog != null && tipDialog.isShowing()) return;
        tipDialog = DialogHelper.createDialog(activity, "", content,
                "了解更多", "确定", true, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        DorvatiaRouter.openWebPage(getActivity(), FAConstant.getStarVipUrl(), "", true, false, true);

                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });
        if (tipDialog != null) {
            tipDialog.setCancelable(false);
        }
    }

    /**
     * Start and end of a face-recognition play. text holds ';'-separated fields: 0 is the
     * receiver, 1 the sender, 4 the platform and 5 the gift id. A start with face-moe on and
     * platform 11 or 13 sets giftService.setEnabled(false) and may play the matching queued gift;
     * any other start sets it to true, and an end sets it to false.
     */
    @SuppressWarnings("unused")
    public void onEventBackgroundThread(final FlagEvent event) {
        if (event == null) {
            return;
        }
        if (event.enabled) {
            String customStr = event.text;
            AppLog.debug("gift", "hongry_face_gift 开始播放萌脸礼物，customStr:" + customStr);
            boolean isFaceRecognition = false;
            if (!TextUtils.isEmpty(customStr)) {
                // Fewer than six fields, or a non-numeric platform, means no face recognition.
                String[] customArray = customStr.split(";");
                if (customArray != null && customArray.length >= 6) {
                    String platformStr = customArray[4];
                    try {
                        if (!TextUtils.isEmpty(platformStr) && (Integer.parseInt(platformStr) == 11 || Integer.parseInt(platformStr) == 13)) {
                            isFaceRecognition = true;
                        }
                    } catch (Exception e) {
                        isFaceRecognition = false;
                    }
                }
            }
            // This is the only path that calls setEnabled(true); it is the one that lets
            // canPlayFaceGift return false on the next face event.
            if (!FAConstant.isFaceMoeEnabled() || !isFaceRecognition) {//开关关闭或不是萌脸礼物，直接排队
                setPlayingFaceRecognition(true);
            } else {//启用萌脸动画
                setPlayingFaceRecognition(false);
                if (canPlayFaceGift()) {
                    playSynFaceMoe(customStr);
                }
            }
        } else {
            AppLog.debug("gift", "hongry_face_gift 结束播放萌脸礼物");
            setPlayingFaceRecognition(false);
        }
    }

    /**
     * 判断是否可以播放萌脸礼物
     *
     * @return
     */
    private boolean canPlayFaceGift() {
        // Face gifts play only with the feature on, with render layer 3 present and empty, and
        // with giftService not enabled.
        if (!FAConstant.isFaceMoeEnabled()) {
            return false;
        }
        GiftRenderer render = giftService.getRenderer(3);
        // A gift still on layer 3 blocks the face gift, which stays in the queue for a later
        // event.
        if (render == null || !render.getItems().isEmpty()) {
            return false;
        }

        // In the FlagEvent path setEnabled(false) has just run, so this part passes there.
        if (giftService.isEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * 播放同步萌脸
     *
     * @param customStr
     */
    private void playSynFaceMoe(String customStr) {
        // Finds the queued face PK gift matching this event's receiver, sender and gift id, and
        // plays it without degradation or notice. While scanning, it drops entries older than one
        // minute.
        if (!FAConstant.isFaceMoeEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(customStr)) {
            return;
        }
        String[] customArray = customStr.split(";");
        if (customArray == null || customArray.length < 6) {
            return;
        }
        // The same field layout as in onEventBackgroundThread: receiver at 0, sender at 1, gift id
        // at 5.
        String senderKgid = customArray[1];
        String receiverKgid = customArray[0];
        String giftId = customArray[5];
        if (TextUtils.isEmpty(senderKgid) || TextUtils.isEmpty(receiverKgid) || TextUtils.isEmpty(giftId)) {
            return;
        }

        AppLog.debug("AllInOneGiftAgent", "hongry_face_gift playSynFaceMoeAnimation,开始清理队列");
        long currentTime = System.currentTimeMillis();
        FaceMoeGift synFaceMoe = null;
        for (int i = 0; i < faceMoeQueue.size(); i++) {
            FaceMoeGift faceMoe = faceMoeQueue.get(i);
            // Entries whose addTime is more than 60 000 ms old are removed; for example, one added
            // 61 000 ms ago goes.
            if (faceMoe.addTime > 0 && currentTime - faceMoe.addTime > 60 * 1000) {//时间超过1分钟,清除
                AppLog.debug("AllInOneGiftAgent", "hongry_face_gift playSynFaceMoeAnimation,清理超时的对象，礼物id:" + faceMoe.gift.giftid);
                faceMoeQueue.remove(faceMoe);
                // Steps the index back so the entry that moved into this slot is not skipped.
                i--;
                continue;
            }
            try {
                GiftDO gift = faceMoe.gift;
                // Compares toId, fromId and giftid with the parsed fields, ignoring entries where
                // any of them is 0; a field that fails to parse skips the entry.
                if (gift.toId != 0 && gift.fromId != 0 && gift.giftid != 0
                        && gift.toId == Long.parseLong(receiverKgid)
                        && gift.fromId == Long.parseLong(senderKgid)
                        && gift.giftid == Long.parseLong(giftId)) {
                    synFaceMoe = faceMoe;
                    break;
                }
            } catch (Exception e) {
                // 解析失败则跳过该对象
            }
        }
        AppLog.debug("AllInOneGiftAgent", "hongry_face_gift playSynFaceMoeAnimation,结束清理队列");

        //清理完毕后，播放合适的动画
        if (synFaceMoe != null) {
            // The matched entry leaves the queue before playing, so a repeated event does not play
            // it twice.
            faceMoeQueue.remove(synFaceMoe);
            AppLog.debug("AllInOneGiftAgent", "hongry_face_gift playSynFaceMoeAnimation,开始播放大礼物动画");
            synFaceMoe.gift.needDegradation = false;
            synFaceMoe.gift.needNotice = false;
            playGift(synFaceMoe.gift);
        }
    }

    /**
     * 添加萌脸礼物
     *
     * @param gift
     */
    private void addFaceMoeGift(GiftDO gift) {
        // Queues a face PK gift with its arrival time, which playSynFaceMoe uses to expire it;
        // nothing is queued when the feature is off.
        if (!FAConstant.isFaceMoeEnabled()) {
            return;
        }
        if (gift == null) {
            return;
        }
        //避免队列堆积过多
        if (faceMoeQueue.size() >= 200) {//超过200，删除第一个元素
            // At 200 entries the oldest is dropped before the add, so the queue never goes past
            // 200.
            faceMoeQueue.remove(0);
        }
        FaceMoeGift faceMoe = new FaceMoeGift(gift, System.currentTimeMillis());
        faceMoeQueue.add(faceMoe);
        AppLog.debug("AllInOneGiftAgent", "hongry_face_gift 添加faceMoeArr，最新数量:" + faceMoeQueue.size());
    }

    /**
     * Passes the value straight to giftService.setEnabled, which canPlayFaceGift reads back
     * through isEnabled.
     */
    private void setPlayingFaceRecognition(boolean isPlaying) {
        AppLog.debug("AllInOneGiftAgent", "hongry_face_gift setIsPlayingFaceRecognition，isPlaying:" + (isPlaying ? "YES" : "NO"));
        if (giftService != null) {
            giftService.setEnabled(isPlaying);
        }
    }

    /**
     * Opens the login page only when no user is logged in.
     */
    public void promptLoginIfNeeded() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.openLogin((Context) getActivity());
        }
    }

    /**
     * A message passes when it has JSON text or content and belongs to the bound room. Commands
     * 300115 and 300114 pass for any room, but the room check in onSocketMessage still drops them
     * when the room differs.
     */
    private boolean isSocketEventValid(SocketMessage content) {
        return (content != null && (!TextUtils.isEmpty(content.json) || content.content != null)
                && content.roomId == roomId) ||
                (content != null && (content.cmd == 300115 || content.cmd == 300114));
    }

    /**
     * The gift branches read msg.content throughout, so both the message and its content must be
     * present.
     */
    private boolean isGiftMsgValid(GiftSendMsg result) {
        return result != null && result.content != null;
    }

    /**
     * Run once when the room closes. The socket and event-bus registrations are removed first so
     * no new message arrives during cleanup. The service and the shared dress, DIY and timing
     * caches are then cleared, along with this room's dress info, the worker and the face-moe
     * queue.
     */
    public void release() {
        SocketManager.unregister(roomId, this);
        FxEventBus.getInstance().unregister(this);
        giftService.release();
        // These caches are singletons, so clearing them also removes entries that other users of
        // the same singletons put there.
        DressResourceCache.getInstance().clear();
        DiyGiftCache.getInstance().clear();
        DressInfoCache.getInstance().clearRoom(roomId);
        DressBiReporter.TimeRecorder.getInstance().clearRecords();
        if (dressUpManager != null) {
            dressUpManager.release();
        }

        if (pushCoinSkipHelper != null) {
            pushCoinSkipHelper.hideLoadingDialog();
        }
        faceMoeQueue.clear();
    }

    /**
     * Despite the name, this calls clearGiftType for the layer.
     */
    public void setRenderLayer(int layer) {
        giftService.clearGiftType(layer);
    }

    /**
     * Turns the gift type for a layer on or off in giftService.
     */
    public void setRenderLayerFlag(int layerId, boolean flag) {
        giftService.setGiftTypeEnabled(layerId, flag);
    }

    /**
     * Passes the layer limit and the unbind flag to setGiftTypeLimit.
     */
    public void setRenderLayerState(int layerId, int flag, boolean unBind) {
        giftService.setGiftTypeLimit(layerId, flag, unBind);
    }

    private Activity getActivity() {
        return activity;
    }

    private LiveRoomHost getGiftRenderManager() {
        return giftRenderManager;
    }

    /**
     * Messages are dropped when there is no host.
     */
    private void dispatchMessage(Message msg) {
        if (giftRenderManager != null) {
            giftRenderManager.handleMessage(msg);
        }
    }

    /**
     * Takes a Message from Android's shared pool with only what set.
     */
    private static Message obtainMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }

    /**
     * Same as obtainMessage, with obj set to the payload; FansTeamHelper parameter objects are
     * passed this way.
     */
    public static Message createMessage(int what, Object data) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        return message;
    }

    /**
     * 综合判断功能开关、礼物特效开关及礼物动画是否存在（自己的礼物）
     */
    public static boolean isNewVerGiftAllowed(int giftId, boolean isOwnGift) {
        // True only for own gifts, in animation mode 1, on a device that is not whitelisted,
        // outside lite mode, and when the fixed gift 200001, not the incoming id, has a downloaded
        // animation. For example, any non-own gift returns false at once.
        int compatibleGiftId = isOwnGift ? 200001 : giftId;
        return FAConstant.getGiftAnimMode() == 1
                && !AnimationDownloadManager.getInstance().deviceWhitelisted
                && isOwnGift
                && isGiftAnimAllowed(compatibleGiftId, false, isOwnGift)
                && !LiveRoomInOneStaticCache.isLiteMode();
    }

    /**
     * 判断礼物特效开关及动画是否存在
     */
    public static boolean isGiftAnimAllowed(int giftId, boolean useToken, boolean isOwnGift) {
        // Own gifts need animation mode 1 and a device that is not whitelisted before the resource
        // check runs.
        if (isOwnGift && (FAConstant.getGiftAnimMode() != 1
                || AnimationDownloadManager.getInstance().deviceWhitelisted)) {
            return false;
        }

        // With new animations on, the downloaded-resource test uses the gift id, or
        // CompatibleUtil.compatibleAlbum() when useToken is true; anything else returns false.
        if (FAConstant.isNewGiftAnimEnabled()) {//是否允许新礼物
            int animGiftId = useToken ? CompatibleUtil.compatibleAlbum() : giftId;
            if (AnimationDownloadManager.getInstance().hasResource(animGiftId)) {
                return true;
            }
        }
        return false;
    }
}

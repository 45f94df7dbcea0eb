/*
 * Drives two live-room pendants from one delegate. The quick-send gift button remembers the gift
 * the viewer last sent to the current star and saves it per user as Gson JSON through SpUtils. On
 * tap it posts that gift as a StarGiftEvent, or shows a confirm dialog first, while socket,
 * event-bus and ChanceGiftHelper callbacks refresh its icon, count and progress ring. The
 * restricted small-gift and first-charge pendant starts in bindPendant, gets its state from
 * FirstMeetRequester, runs a CountDownTask countdown and can fall back to a renew-bag pendant
 * fetched over HTTP. Both halves write fastGiftView and countText, so the binding that ran last
 * decides which views the other methods touch.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.b.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftIdName;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.FitKlGiftGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomContinuousClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MallGiftLoadFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FastGiftTipHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomViewAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.AbstractPendant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FastGiftConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GoldLordGiftDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PendantStateHelper;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargeCallback;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RenewPagInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshSignalEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.VisibilityEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstChargeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstMeetRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PendantCountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyRequestParams;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import java.lang.ref.WeakReference;
import org.json.JSONObject;

/**
 * Takes three callback roles: view clicks for both pendants, socket messages for command 300132,
 * and chance-gift progress pushed by ChanceGiftHelper.
 */
public class FastGiftDelegate extends AbstractPendant implements View.OnClickListener, SocketMessageListener, ChanceGiftHelper.GiftStoreListener {


    /**
     * Root view that clicks, fades and visibility changes act on; bindViews points it at the
     * quick-gift layout and restrictOnHide rebinds it to the restricted-gift pendant.
     */
    private View fastGiftView;
    /**
     * Gift count label on the quick-gift button, or the integrated countdown text once
     * restrictOnHide rebinds it; showCountdown and hideCountdown move its bottom margin between
     * 12dp and 8dp.
     */
    private TextView countText;
    /**
     * Tip dialog built once in showTipDialog and reused by later calls; onRelease dismisses it if
     * it is still showing.
     */
    private Dialog confirmDialog;
    private ImageView giftImage;
    /**
     * The gift the button will send, and the same object that gets posted on EventBus2; null until
     * a gift is restored, built from the default or learned from a send result.
     */
    private StarGiftEvent fastGiftEntry;

    private GiftStoreCache giftCache;
    /**
     * Whether a tap shows the tip dialog before sending. It is loaded from the need_notify key
     * plus the user id with a default of true, and written back when the dialog's OK is tapped or
     * a continuous click event arrives.
     */
    private boolean needNotify;
    /**
     * True while a fade-in runs, set through fadeListener; onShow does not request display during
     * that window.
     */
    private boolean animating;
    private CheckBox notifyCheckBox;

    /**
     * Chance-gift progress ring; its max is 100, so updateProgress can pass a plain percentage.
     */
    private CircleProgressBar progressBar;
    private TextView timerText;
    /**
     * Wall-clock millis of the last chance-gift progress request, used to allow at most one
     * request per ChanceGiftHelper request interval.
     */
    private long lastSendTime;
    private ScaleAnimation breathingAnim;
    /**
     * Stops showCountdown from restarting the breathing animation on every progress update;
     * hideCountdown clears it.
     */
    private boolean hasStartBreathingAnim;

    /**
     * Visibility last asked for through updateVisibility, kept so onHiddenChanged can restore it
     * in fit rooms.
     */
    private int savedVisibility = View.GONE;
    /**
     * Last state of the do-not-remind checkbox, applied again when the dialog reopens and on
     * reset.
     */
    private boolean notifyChecked = true;

    private long lastPollTime = 0L;

    /**
     * Registers with ChanceGiftHelper so onChanceGiftProgress receives progress updates. Also
     * creates the FirstMeetRequester that the restricted pendant depends on; restrictBindViews
     * does nothing while it is null.
     */
    public FastGiftDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        this.giftCache = GiftStoreCache.getInstance();
        ChanceGiftHelper.getInstance().addListener(this);
        firstMeetRequester = new FirstMeetRequester();
    }

    @Override
    public void onRoomEntered(long deltaTime) {
        super.onRoomEntered(deltaTime);
        // Subscribes only to socket command 300132, which onSocketMessage handles; deltaTime is
        // passed through unchanged.
        SocketManager.addListener(deltaTime, this, new int[]{300132});
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        bindViews();
    }

    /**
     * Binds the quick-gift views. The layout starts GONE, so it appears only once updateVisibility
     * shows it.
     */
    private void bindViews() {
        fastGiftView = view.findViewById(R.id.fast_gift_layout);
        fastGiftView.setVisibility(View.GONE);
        fastGiftView.setOnClickListener(this);

        countText = view.findViewById(R.id.fast_gift_num);
        giftImage = view.findViewById(R.id.fast_gift_icon);

        progressBar = view.findViewById(R.id.fast_gift_progress);
        progressBar.setMax(100);

        timerText = view.findViewById(R.id.fast_gift_countdown);
    }

    @Override
    protected void updateVisibility(boolean isVisible) {
        // Recorded before the fit-room check, so the requested state survives a forced hide and
        // onHiddenChanged can restore it later.
        savedVisibility = isVisible ? View.VISIBLE : View.GONE;
        if (LiveRoomInOneStaticCache.isFitKugouLive()) {
            if (LiveRoomInOneStaticCache.shouldHidePendants()) {
                fastGiftView.setVisibility(View.GONE);
                return;
            }
        }
        // Only a change to visible starts a fade. A view that is already visible is left alone, so
        // repeated calls neither restart the fade nor toggle animating.
        if (isVisible) {
            if (fastGiftView.getVisibility() != View.VISIBLE) {
                AppLog.debug("pendant_refactor", "FastGiftDelegate: update: 显示快捷送礼挂件");
                fastGiftView.setVisibility(View.VISIBLE);
                fadeAlpha(fastGiftView, 0f, 1f, fadeListener);
            }
        } else {
            if (fastGiftView.getVisibility() == View.VISIBLE) {
                AppLog.debug("pendant_refactor", "FastGiftDelegate: update: 隐藏快捷送礼挂件");
                fastGiftView.setVisibility(View.GONE);
            }
        }
    }

    private void fadeAlpha(final View target, float startAlpha, float endAlpha, final AnimatorListenerAdapter adapter) {
        // The three keyframes (start, end, end) reach endAlpha at the midpoint of the interpolated
        // fraction and hold it there. With AccelerateInterpolator that fraction is t squared, so
        // full alpha arrives near 212 ms of the 300 ms.
        ObjectAnimator va = ObjectAnimator.ofFloat(target, "alpha", startAlpha, endAlpha, endAlpha);// 透明度动画
        va.setDuration(300);// 动画时间
        va.setInterpolator(new AccelerateInterpolator());
        // With a null adapter there are no start or end callbacks, so animating is left as it was.
        if (adapter != null) {
            va.addListener(adapter);
        }
        va.start();
    }

    /**
     * Hides and blanks the button and restores the checkbox to notifyChecked. The entry itself is
     * kept, so the next showGiftInfo call refills the icon and count.
     */
    @Override
    public void reset() {
        if (notifyCheckBox != null) {
            notifyCheckBox.setChecked(notifyChecked);
        }
        fastGiftView.setVisibility(View.GONE);
        savedVisibility = View.GONE;
        // The click listener stays attached, so the button responds to taps when shown again.
        fastGiftView.setOnClickListener(this);
        fastGiftView.setAlpha(0f);

        countText.setText("");
        giftImage.setImageDrawable(null);
    }

    @Override
    public boolean isAvailable() {
        // Adds the gift-button switch from LiveSwitchConfig on top of the base availability check.
        boolean available = super.isAvailable();
        return available && LiveSwitchConfig.isGiftButtonAllowed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only fit rooms react. Hiding forces GONE, and unhiding restores savedVisibility rather
        // than VISIBLE, so a pendant that was meant to stay hidden stays hidden.
        if (LiveRoomInOneStaticCache.isFitKugouLive()) {
            if (hidden) {
                fastGiftView.setVisibility(View.GONE);
            } else {
                fastGiftView.setVisibility(savedVisibility);
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Also tells ChanceGiftHelper the countdown is no longer showing and stops the breathing
        // animation.
        hideCountdown();
    }

    @Override
    public void onShow() {
        // Returns early for guests in that app mode, when fast gift is disabled, while the fade
        // runs, or before any entry exists, so display is requested only once there is a gift to
        // send.
        if (!GlobalUser.isLoggedIn() && CoreProvider.isKugouApp()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFastGiftDisabled()) {
            return;
        }
        if (!animating && fastGiftView != null && fastGiftEntry != null) {
            requestShow(true, new int[]{102});
        }
    }

    @Override
    public void onHide() {
        if (fastGiftView != null) {
            setShowState(false);
        }
    }

    /**
     * Serves taps for both pendants: the quick-gift layout is handled here, and every other view
     * id goes to restrictOnClick.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fast_gift_layout) {

            RoomViewAnimHelper.getInstance().bounce();

            // The gift id is reported as a string, or as an empty string when no entry or gift
            // exists yet.
            String key = "";
            if (fastGiftEntry != null && fastGiftEntry.gift != null) {
                key = String.valueOf(fastGiftEntry.gift.giftId);
            }
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_click_live_room_quicksendgiftbtn.getKey(), key, "", FortuneStatistics.buildCommonParams());

            // Guests are sent to the login dialog and nothing is sent.
            if (GlobalUser.isLoggedIn()) {
                if (ConstantConfig.getInstance().isIntercepted(getActivity(), getResources().getString(R.string.send_gift_check_tip))) {
                    return;
                }
                if (fastGiftEntry != null) {
                    if (fastGiftEntry.gift != null && giftCache != null) {
                        GiftListInfo.GiftList info;
                        // Gifts with an nftId are looked up by id and nftId, others by id alone. A
                        // gift missing from the cache skips every lock check below and is sent as
                        // it is.
                        if (TextUtils.isEmpty(fastGiftEntry.gift.nftId)) {
                            info = giftCache.getGiftById(fastGiftEntry.gift.giftId);
                        } else {
                            info = giftCache.getGiftByNft(fastGiftEntry.gift.giftId, fastGiftEntry.gift.nftId);
                        }
                        if (info != null) {
                            // 上锁礼物值判断
                            if (LiveRoomInOneStaticCache.isChannelRoom() && (info.guardLevelLimit >= 0 || info.lGuardLevelLimit >= 0)) {
                                // In channel rooms, any gift with either guard limit is refused
                                // with a toast before the guard checks run.
                                FxToast.show(activity, "频道房暂不支持送特殊礼物哦", 0, 1, 0, null);
                                return;
                            }
                            // A limit of 0 or more marks a locked gift and a negative one means no
                            // lock. guardLevelLimit needs full guard status; the dialog's OK sends
                            // message 205283 with forGuard(false) instead of the gift.
                            if (info.guardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuard()) {
                                new FastGiftConfirmDialog(getActivity(), false).showDialog(getActivity(), new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        sendMessage(Delegate.createMessageWithObject(205283,
                                                FansTeamHelper.Params.forGuard(false)));
                                    }

                                    @Override
                                    public void onCancelClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                return;
                            } else if (info.lGuardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuard() && !LiveRoomInOneStaticCache.isLittleGuard()) {
                                new FastGiftConfirmDialog(getActivity(), true).showDialog(getActivity(), new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        sendMessage(Delegate.createMessageWithObject(205283,
                                                FansTeamHelper.Params.forGuard(true)));
                                    }

                                    @Override
                                    public void onCancelClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                return;
                            }

                            // A starVipLevel above 0 needs a star-vip account at that level or
                            // higher. Members below the level get a single-button dialog naming
                            // it, where 99 is shown as a text label instead of the number; users
                            // with no star-vip type get GoldLordGiftDialog.
                            if (info.starVipLevel > 0) {
                                UserInfoWrapper userInfo = GlobalUser.getUserInfo();
                                if (userInfo == null || userInfo.getStarvipType() == 0 || userInfo.getStarvipLevel() < info.starVipLevel) {
                                    if (userInfo != null && userInfo.getStarvipType() > 0) {
                                        DialogHelper.showSingleButtonDialog(activity, "", String.format("星钻等级需达%s以上才能赠送", info.starVipLevel == 99 ? "王者" : String.valueOf(info.starVipLevel)),
                                                "确定", new DialogUtils.DialogClickListener() {
                                                    @Override
                                                    public void onOKClick(DialogInterface dialogInterface) {
                                                        dialogInterface.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancelClick(DialogInterface dialogInterface) {

                                                    }
                                                });
                                    } else {
                                        new GoldLordGiftDialog(getActivity()).show();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // While the tip is still wanted, the dialog sends the gift from its OK button;
                    // otherwise the entry is posted at once. rankNum and hourRank are set to 2 and
                    // 8 on the shared entry object before each post.
                    if (needNotify
                            && FastGiftTipHelper.needShowTip()) {
                        showTipDialog();
                    } else {
                        fastGiftEntry.rankNum = 2;
                        fastGiftEntry.hourRank = 8;
                        EventBus2.getDefault().post(fastGiftEntry);
                        // Chance gifts (giftType 1) refresh progress after a send, at most once
                        // per interval: with an interval of 5, more than 5000 ms must have passed
                        // since lastSendTime.
                        if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.giftType == 1) {
                            if (System.currentTimeMillis() - lastSendTime > ChanceGiftHelper.getInstance().getRequestInterval() * 1000) {
                                ChanceGiftHelper.getInstance().requestProgress();
                                lastSendTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else {
                    // With no entry yet, the default gift is built on the spot; if the cache has
                    // no gift with id 1, nothing is sent.
                    if (!FastGiftTipHelper.needShowTip()) {
                        StarGiftEvent entry = createDefaultEntry();
                        if (entry != null) {
                            entry.rankNum = 2;
                            entry.hourRank = 8;
                            EventBus2.getDefault().post(entry);
                        }
                    } else {
                        showTipDialog();
                    }
                }
            } else {
                AppFacade.startLoginDialog(getActivity(), 4);
            }
        } else {
            restrictOnClick(view);
        }
    }

    /**
     * Shows the confirm-before-send dialog and fills it from the current entry, or with five of
     * the default gift when there is none. Its OK button saves the checkbox choice, persists and
     * posts the entry, and stores needNotify.
     */
    private void showTipDialog() {
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_mobile_live_room_fast_btn_show_tip.getKey());
        } else {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_live_room_show_quicksendgift_tips.getKey());
        }
        WatchGiftFlow.reportTipShow(AppFacade.getContext());
        // The dialog is built only once. Later calls apply notifyChecked to the existing checkbox
        // before showing it again.
        if (confirmDialog == null) {
            @SuppressLint("InflateParams") View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.fast_gift_tip_dialog, null, false);
            confirmDialog = DialogHelper.createCustomDialog(getActivity(), tipView, R.id.dialog_ok_btn, R.id.dialog_cancel_btn, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    WatchGiftFlow.reportTipClick(AppFacade.getContext(), "send");
                    // a checked box means "do not remind again"
                    needNotify = !notifyCheckBox.isChecked();
                    notifyChecked = notifyCheckBox.isChecked();
                    // If no entry exists, the default is created here and kept in fastGiftEntry,
                    // so later taps reuse it.
                    if (fastGiftEntry == null) {
                        fastGiftEntry = createDefaultEntry();
                    }
                    if (fastGiftEntry == null) {
                        return;
                    }
                    if (fastGiftEntry.gift == null) {
                        return;
                    }
                    // Album gifts go to the special key. Gifts that are neither PK nor music-PK
                    // replace both keys with the normal one. PK gifts are posted but not
                    // persisted, the same rule the send-result handler uses.
                    if (fastGiftEntry.gift.isAlbum) {
                        saveEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
                    } else if (!(fastGiftEntry.gift.isPk || fastGiftEntry.gift.isMusicPkGift)) {
                        removeEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
                        removeEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
                        saveEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
                    }
                    fastGiftEntry.rankNum = 2;
                    fastGiftEntry.hourRank = 8;
                    EventBus2.getDefault().post(fastGiftEntry);
                    if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.giftType == 1) {
                        if (System.currentTimeMillis() - lastSendTime > ChanceGiftHelper.getInstance().getRequestInterval() * 1000) {
                            ChanceGiftHelper.getInstance().requestProgress();
                            lastSendTime = System.currentTimeMillis();
                        }
                    }
                    // The preference is persisted only when a gift was actually posted; the early
                    // returns above skip it.
                    SpUtils.put(getActivity(), "need_notify" + GlobalUser.getKugouId(), needNotify);
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                    WatchGiftFlow.reportTipClick(AppFacade.getContext(), "no");
                }
            });
            if (confirmDialog != null) {
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        } else {
            notifyCheckBox.setChecked(notifyChecked);
            confirmDialog.show();
        }


        // These lookups run once the dialog exists on either path. notifyCheckBox is assigned
        // here, after the OK listener was created, and that listener reads it only on a tap, after
        // this assignment.
        ImageView iconView = confirmDialog.findViewById(R.id.tip_gift_icon);
        TextView countView = confirmDialog.findViewById(R.id.tip_gift_num);
        TextView priceView = confirmDialog.findViewById(R.id.tip_gift_price);
        notifyCheckBox = confirmDialog.findViewById(R.id.tip_no_notify_check);
        notifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchGiftFlow.reportTipClick(AppFacade.getContext(), "do_not_notify");
            }
        });
        if (fastGiftEntry != null && fastGiftEntry.gift != null) {
            if (fastGiftEntry.gift.imageUrl != null) {
                // The {size} placeholder is replaced with 64 in the entry's own field, so the
                // entry keeps the resolved URL afterwards.
                if (fastGiftEntry.gift.imageUrl.contains("{size}")) {
                    fastGiftEntry.gift.imageUrl = fastGiftEntry.gift.imageUrl.replace("{size}", String.valueOf(64));
                }
            }
            ImageLoader.from(getActivity()).load(fastGiftEntry.gift.imageUrl).into(iconView);
            countView.setText("x" + fastGiftEntry.count);
            // Price is gift price times count, cast to int: a price of 10 with a count of 5 shows
            // 50.
            priceView.setText("" + (int) (fastGiftEntry.gift.price * fastGiftEntry.count));
            // Sing-coin gifts get the sing-coin colour and icon only while the sing-coin feature
            // is on; otherwise the coin style is used.
            if (fastGiftEntry.gift.singCoin && FAConstant.isSingCoinEnabled()) {
                priceView.setTextColor(getResources().getColor(R.color.sing_coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sing_coin, 0, 0, 0);
            } else {
                priceView.setTextColor(getResources().getColor(R.color.coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
            }
        } else {
            // Fallback preview of five of gift id 1, matching what createDefaultEntry would send.
            // If that gift is not cached, the views keep whatever they showed before.
            GiftListInfo.GiftList info = giftCache.getGiftById(1);

            if (info == null) {
                return;
            }

            if (info.imageTrans != null) {
                if (info.imageTrans.contains("{size}")) {
                    info.imageTrans = info.imageTrans.replace("{size}", String.valueOf(64));
                }
            }
            ImageLoader.from(getActivity()).load(info.imageTrans).into(iconView);
            countView.setText("x" + 5);
            priceView.setText(info.price * 5 + "");
            if (info.isSingCoinGift() && FAConstant.isSingCoinEnabled()) {
                priceView.setTextColor(getResources().getColor(R.color.sing_coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sing_coin, 0, 0, 0);
            } else {
                priceView.setTextColor(getResources().getColor(R.color.coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
            }
        }
    }

    /**
     * Learns the button's gift from finished sends. Combo sends, disabled gifts, gift id
     * 100000000, events with count 10, hidden gifts and sends to anyone but the star or a fit
     * guest are ignored. Otherwise the entry is overwritten, persisted and redrawn, and the
     * progress ring follows the gift type.
     */
    public void onEventMainThread(final GiftSendResultEvent event) {
        if (event == null || event.hasCombo) {
            return;
        }
        FastGiftInfo giftInfo = event.gift;
        if (giftInfo != null && giftInfo.isDisabled()) {
            return;
        }
        if (giftInfo != null && (giftInfo.giftId != 100000000 && event.count != 10)) {
            if (fastGiftEntry != null && fastGiftEntry.gift != null) {
                // Same id, count, special and hidden flags count as a repeat only when, for
                // displayType 1, the image URL also matches, or, for other gifts, there is no
                // nftId or the same nftId. A changed image or NFT still updates the button.
                if (giftInfo.giftId == fastGiftEntry.gift.giftId && event.time == fastGiftEntry.count && giftInfo.special == fastGiftEntry.gift.special && giftInfo.hidden == fastGiftEntry.gift.hidden) {
                    // the same gift is already shown, nothing to update
                    if (giftInfo.displayType == 1) {
                        if (TextUtils.equals(giftInfo.imageUrl, fastGiftEntry.gift.imageUrl)) {
                            return;
                        }
                    } else if (TextUtils.isEmpty(giftInfo.nftId) || TextUtils.equals(giftInfo.nftId, fastGiftEntry.gift.nftId)) {
                        return;
                    }
                }
            }
            if (event.target != null) {
                // only gifts sent to the current star (or a fit guest) update the button
                boolean check = true;
                // check stays true, meaning ignore, unless the target is found. In fit rooms a
                // missing or empty guest list ignores every targeted send; otherwise the target
                // must be a guest. Elsewhere it must be the room's user id. Events with no target
                // skip this filter.
                if (LiveRoomInOneStaticCache.isFitKugouLive()) {
                    List<FitKlGiftGuestListEntity.GuestListBean> list = LiveRoomInOneStaticCache.getFitGuestList();
                    if (list == null || list.isEmpty()) {
                        check = false;
                    } else {
                        for (FitKlGiftGuestListEntity.GuestListBean item : list) {
                            if (item.getUserId() == event.target.getUserId()) {
                                check = false;
                                break;
                            }
                        }
                    }
                } else if (event.target.getUserId() == LiveRoomInOneStaticCache.getUserId()) {
                    check = false;
                }
                if (check) {
                    return;
                }
            }
            if (event.gift.hidden) {
                return;
            }
            // A missing entry is first built from the default so the fields below have an object
            // to fill. If gift 1 is not cached, the entry stays null and saving it writes nothing.
            if (fastGiftEntry == null) {
                fastGiftEntry = createDefaultEntry();
            }
            if (fastGiftEntry != null) {
                // target is cleared, so a later post of this entry carries no target.
                fastGiftEntry.target = null;
                fastGiftEntry.gift = giftInfo;
                fastGiftEntry.count = event.time;
                fastGiftEntry.isFree = event.fromGuard;
                fastGiftEntry.expireTime = GlobalUser.getKugouId();
                fastGiftEntry.album = event.fromChat;
            }
            if (giftInfo.isAlbum) {
                saveEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
            } else if (!(giftInfo.isPk || giftInfo.isMusicPkGift)) {
                removeEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
                removeEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
                saveEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
            }
            // The icon comes from the cached gift's imageTrans, not from the event. A gift absent
            // from the cache leaves the old icon and count on screen.
            int targetGiftId = giftInfo.giftId;
            GiftListInfo.GiftList currentTargetGift;
            if (TextUtils.isEmpty(giftInfo.nftId)) {
                currentTargetGift = giftCache.getGiftById(targetGiftId);
            } else {
                currentTargetGift = giftCache.getGiftByNft(targetGiftId, giftInfo.nftId);
            }
            if (currentTargetGift != null) {
                showGiftInfo(event.time, targetGiftId, currentTargetGift.imageTrans, event.fromChat);
            }

            // Chance gifts show the ring with the helper's last known progress; any other gift
            // hides the ring and the countdown.
            if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.giftType == 1) {
                updateProgress(ChanceGiftHelper.getInstance().getProgress());
            } else {
                hideProgress();
            }
        }
    }

    /**
     * Runs when the gift store finishes loading, the first point where cache lookups can succeed.
     * Logged-in users get their saved needNotify and entry, checked against the cache. Guests see
     * five of gift 1 without any entry being set. The pendant is then shown unless sending or fast
     * gift is disabled.
     */
    public void onEventMainThread(MallGiftLoadFinishEvent event) {
        AppLog.debug("htest", "FastGiftDelegate: onEventMainThread: MallGiftLoadFinishEvent");
        if (GlobalUser.isLoggedIn()) {
            needNotify = (boolean) SpUtils.get(getActivity(), "need_notify" + GlobalUser.getKugouId(), true);
            restoreCachedEntry();
            if (fastGiftEntry != null && fastGiftEntry.gift != null) {
                int targetGiftId = fastGiftEntry.gift.giftId;
                GiftListInfo.GiftList currentTargetGift;
                if (TextUtils.isEmpty(fastGiftEntry.gift.nftId)) {
                    currentTargetGift = giftCache.getGiftById(targetGiftId);
                } else {
                    currentTargetGift = giftCache.getGiftByNft(targetGiftId, fastGiftEntry.gift.nftId);
                }
                // A stored gift no longer in the cache falls back to gift 1, and the entry is
                // rebuilt from it. If gift 1 is also missing, nothing is redrawn.
                if (currentTargetGift == null) {
                    currentTargetGift = giftCache.getGiftById(1);
                    fastGiftEntry = createDefaultEntry();
                }
                if (currentTargetGift != null) {
                    showGiftInfo(fastGiftEntry.count, currentTargetGift.id, currentTargetGift.imageTrans, fastGiftEntry.album);
                }
            } else {
                GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
                if (currentTargetGift != null) {
                    fastGiftEntry = createDefaultEntry();
                    showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
                }
            }
        } else {
            GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
            if (currentTargetGift != null) {
                showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
            }
        }
        if (!LiveRoomInOneStaticCache.isSendGiftDisabled() && !LiveRoomInOneStaticCache.isFastGiftDisabled()) {
            setShowState(true);
        }
    }

    /**
     * A continuous-click event turns the tip off for this user by saving needNotify as false.
     */
    public void onEventMainThread(LiveRoomContinuousClickEvent event) {
        AppLog.debug("less_coins_gift", "LiveRoomFastGiftDelegate: onEventMainThread: LiveRoomContinuousClickEvent");
        if (event != null && GlobalUser.isLoggedIn()) {
            needNotify = false;
            SpUtils.put(getActivity(), "need_notify" + GlobalUser.getKugouId(), needNotify);
        }
    }

    @Override
    public void onResume() {
        // A PK gift is swapped back to the default when the room resumes, and onPause does the
        // same for music-PK gifts. Both swaps happen only when gift 1 is cached.
        if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.isPk) {
            GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
            if (currentTargetGift != null) {
                fastGiftEntry = createDefaultEntry();
                showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
            }
        }
    }

    @Override
    public void onPause() {
        if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.isMusicPkGift) {
            GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
            if (currentTargetGift != null) {
                fastGiftEntry = createDefaultEntry();
                showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
            }
        }
    }

    /**
     * Shared by every fade started from updateVisibility; its start and end callbacks bracket the
     * animating flag that onShow checks.
     */
    private AnimatorListenerAdapter fadeListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }
    };

    /**
     * Prefers the special-gift key and falls back to the normal key when the special one is empty
     * or its gift id is not in the cache. An invalid-marked gift is dropped when special gifts are
     * not allowed, which leaves fastGiftEntry null for callers to fill with the default.
     */
    private void restoreCachedEntry() {
        fastGiftEntry = loadEntry(getActivity(), "fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
        if (fastGiftEntry == null) {
            fastGiftEntry = loadEntry(getActivity(), "fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
        } else {
            GiftListInfo.GiftList info = giftCache.getGiftById(fastGiftEntry.gift.giftId);
            if (info == null) {
                fastGiftEntry = loadEntry(getActivity(), "fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
            }
        }
        if (fastGiftEntry != null && !LiveRoomStateHelper.isSpecialGiftAllowed() && fastGiftEntry.gift.invalid) {
            fastGiftEntry = null;
        }
    }

    /**
     * Builds an entry for five of gift id 1 from the cache, copying its price, image, album and PK
     * flags. The flags matter because they decide which key the entry is saved under. Returns null
     * when gift 1 is not cached.
     */
    private StarGiftEvent createDefaultEntry() {
        GiftListInfo.GiftList platformGift = giftCache.getGiftById(1);
        if (platformGift != null) {
            FastGiftInfo gift = new FastGiftInfo(platformGift.id, platformGift.price, false, platformGift.imageTrans);
            gift.isAlbum = platformGift.isAlbum == 1;
            gift.isPk = (platformGift.isPk == 1);
            gift.isMusicPkGift = platformGift.isMusicPkGift();
            return new StarGiftEvent(null, gift, 5, false, GlobalUser.getKugouId());
        }
        return null;
    }

    /**
     * Serializes the object with Gson under the given SpUtils key. A null object writes nothing,
     * so any old value under that key is kept.
     */
    public void saveEntry(String key, Object t) {
        if (t != null) {
            Gson gson = new Gson();
            String json = gson.toJson(t);
            SpUtils.put(getActivity(), key, json);
        }
    }

    /**
     * Empty keys are ignored; the callers in this class always pass a prefix plus the user id.
     */
    public void removeEntry(String key) {
        if (!TextUtils.isEmpty(key)) {
            SpUtils.remove(getActivity(), key);
        }
    }

    /**
     * Draws the count and icon on the quick-gift views. The count is cast to int and formatted by
     * NumberFormatUtils.
     */
    public void showGiftInfo(long count, int giftId, String url, boolean special) {
        if (url != null && url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
        }
        countText.setText("×" + NumberFormatUtils.format((int) count));
        ImageLoader.from(getActivity()).load(url).into(giftImage);

        // The tag links this view to onEventMainThread(GiftIdName): a later image update applies
        // only while this gift id is still shown.
        giftImage.setTag(giftId);
    }

    /**
     * Swaps the icon to a new image when the id matches the one showGiftInfo tagged. The name
     * field carries the image URL, as onSocketMessage builds it from mobileImage. Ids of zero or
     * less and empty names are ignored.
     */
    public void onEventMainThread(GiftIdName giftIdName) {
        if (giftIdName.id > 0 && !TextUtils.isEmpty(giftIdName.name)) {
            if (giftImage.getTag() instanceof Integer) {
                int id = (int) giftImage.getTag();
                if (giftIdName.id == id) {
                    ImageLoader.from(getActivity()).load(giftIdName.name).into(giftImage);
                }
            }
        }
    }

    /**
     * Reads the JSON that saveEntry stored and parses it into the given class. Any exception is
     * printed and turned into null, so callers treat a corrupt value like a missing one.
     */
    public static <T> T loadEntry(Context context, String key, Class<T> classOfT) {
        T t;
        try {
            Gson gson = new Gson();
            String jsonString = SpUtils.get(context, key, "");
            t = gson.fromJson(jsonString, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    /**
     * On a user change, reloads that user's needNotify and saved entry, checks the entry against
     * the cache and falls back to the default as the store-load handler does, then sets login
     * state 2. Without a user change it only sets state 1.
     */
    @Override
    public void onLoginChanged(boolean userChanged) {
        AppLog.debug("pendant_refactor", "FastGiftDelegate: onLoginChanged: ");
        if (userChanged) {
            needNotify = (boolean) SpUtils.get(getActivity(), "need_notify" + GlobalUser.getKugouId(), true);
            restoreCachedEntry();
            if (fastGiftEntry == null) {
                GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
                if (currentTargetGift != null) {
                    fastGiftEntry = createDefaultEntry();
                    showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
                }
            } else {
                GiftListInfo.GiftList currentTargetGift = null;
                if (fastGiftEntry.gift != null) {
                    int targetGiftId = fastGiftEntry.gift.giftId;
                    if (TextUtils.isEmpty(fastGiftEntry.gift.nftId)) {
                        currentTargetGift = giftCache.getGiftById(targetGiftId);
                    } else {
                        currentTargetGift = giftCache.getGiftByNft(targetGiftId, fastGiftEntry.gift.nftId);
                    }
                }
                if (currentTargetGift == null) {
                    currentTargetGift = giftCache.getGiftById(1);
                    fastGiftEntry = createDefaultEntry();
                }
                if (currentTargetGift != null) {
                    showGiftInfo(fastGiftEntry.count, currentTargetGift.id, currentTargetGift.imageTrans, fastGiftEntry.album);
                }
            }
            setLoginState(2);
        } else {
            setLoginState(1);
        }
    }

    @Override
    protected View getContentView() {
        return view;
    }

    /**
     * Hides the ring and the countdown; hideCountdown runs only when the countdown view was bound.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (timerText != null) {
            timerText.setVisibility(View.GONE);
            hideCountdown();
        }
    }

    /**
     * Marks the countdown as showing in ChanceGiftHelper on every call, but starts the breathing
     * animation only once per showing. The animation scales the timer from 1.0 to 1.2 around its
     * centre over 1000 ms and reverses forever; the count label moves up to a 12dp bottom margin.
     */
    private void showCountdown() {
        ChanceGiftHelper.getInstance().setCountdownShowing(true);

        if (hasStartBreathingAnim) {
            return;
        }

        if (breathingAnim == null) {
            breathingAnim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            breathingAnim.setDuration(1000);
            breathingAnim.setRepeatMode(Animation.REVERSE);
            breathingAnim.setRepeatCount(Animation.INFINITE);
        }
        if (timerText != null) {
            // Cancelling and clearing first keeps a leftover animation on the view from
            // overlapping the new one.
            breathingAnim.cancel();
            timerText.clearAnimation();
            timerText.startAnimation(breathingAnim);
            timerText.setTag(true);
            hasStartBreathingAnim = true;
        }
        if (countText != null) {
            RelativeLayout.LayoutParams countParm = (RelativeLayout.LayoutParams) countText.getLayoutParams();
            countParm.bottomMargin = DisplayUtils.dip2px(getContext(), 12f);
            countText.setLayoutParams(countParm);
        }
    }

    /**
     * Undoes showCountdown: clears the helper flag and the guard, stops the animation and restores
     * the 8dp margin.
     */
    private void hideCountdown() {
        ChanceGiftHelper.getInstance().setCountdownShowing(false);

        hasStartBreathingAnim = false;
        if (breathingAnim != null) {
            breathingAnim.cancel();
        }
        if (timerText != null) {
            timerText.clearAnimation();
            timerText.setTag(false);
        }
        if (countText != null) {
            RelativeLayout.LayoutParams countParm = (RelativeLayout.LayoutParams) countText.getLayoutParams();
            countParm.bottomMargin = DisplayUtils.dip2px(getContext(), 8f);
            countText.setLayoutParams(countParm);
        }
    }

    /**
     * Shows the ring only for chance gifts in phase 2, at localtime*100/burstTotalTime percent, so
     * 30 of 120 gives 25. A burstTotalTime of zero or less keeps the old progress, although the
     * ring and countdown are still shown.
     */
    private void updateProgress(ChanceGiftProgressEntity entity) {
        if (fastGiftEntry != null && entity != null && fastGiftEntry.gift != null  && fastGiftEntry.gift.giftType == 1) {
            if (entity.phase == 2) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (entity.burstTotalTime > 0) {
                        progressBar.setProgress((int) (entity.localtime * 100L / entity.burstTotalTime));
                    }
                }
                if (timerText != null) {
                    timerText.setVisibility(View.VISIBLE);
                    showCountdown();
                }
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    /**
     * Progress pushed by ChanceGiftHelper goes through the same gate, so it is dropped unless the
     * current entry is a chance gift.
     */
    @Override
    public void onChanceGiftProgress(ChanceGiftProgressEntity entity) {
        updateProgress(entity);
    }

    /**
     * Parses command 300132 bodies as GiftUpgradeOverEntity. On an ACTIVITY_END event it forwards
     * the content as message 205577 and reuses the GiftIdName handler to show the content's mobile
     * image if that gift is shown. Parse failures are logged and dropped.
     */
    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null) return;
        try {
            if (message.cmd == 300132) {
                GiftUpgradeOverEntity overEntity = new Gson().fromJson(message.body, GiftUpgradeOverEntity.class);
                if (overEntity != null && overEntity.content != null && "ACTIVITY_END".equals(overEntity.content.eventType)) {
                    sendMessage(createMessageWithObject(205577, overEntity.content));
                    onEventMainThread(new GiftIdName(overEntity.content.giftId, overEntity.content.mobileImage));
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable("BaseRoomJoyMenuDelegate", e);
        }
    }

    @Override
    protected int getPendantId() {
        return 101;
    }

    private View restrictTimerText;

    /**
     * Content view passed to bindPendant; restrictOnHide uses it to look up restrictTimerText.
     */
    private View restrictProgressBar;

    private ImageView restrictConfirmDialog;

    private ImageView restrictSavedVisibility;

    private TextView restrictFastGiftEntry;

    private TextView restrictGiftCache;


    /**
     * Reused buffer passed to TimeUtils.formatCountdown on each integrated tick, created on first
     * use.
     */
    private StringBuffer timeBuilder;

    /**
     * Countdown row of the two-in-one layout; startTimer shows it only outside integrated mode.
     */
    private View countdownLayout;

    private TextView restrictNotifyCheckBox;

    private ImageView restrictLastSendTime;

    /**
     * The running CountDownTask; restrictShowCountdown cancels it.
     */
    private CountDownHelper restrictNotifyChecked;

    private FirstMeetRequester firstMeetRequester;

    /**
     * Latest FirstMeetRequester result. While it is null, restrictBindViews treats the next
     * response as the first one; later responses count as polls. It is copied into
     * LiveRoomInOneStaticCache whenever it changes.
     */
    private FirstMeeetEntity firstMeetEntity;

    /**
     * 是否正在倒计时
     */
    private boolean restrictLastPollTime;

    /**
     * Renew-bag data from the last successful renew request. While it says to show,
     * restrictUpdateVisibility shows the renew pendant instead of the restricted one.
     */
    private RenewPagInfo pulsing;

    /**
     * 是否已请求过续充礼包挂件
     */
    private boolean pulseAnimation;

    /**
     * 首充弹窗提示是否已安排
     */
    private boolean tipScheduled;

    /**
     * Main-looper handler for the delayed first-charge tip, created on first use; its pending
     * callbacks are removed on release.
     */
    private Handler handler;

    /**
     * SpUtils key that records the delayed first-charge tip as already shown once.
     */
    private final String restrictGiftImage = "first_charge_pag_tips";


    /**
     * Entry point for the restricted pendant. It binds the views before initData, because
     * initData's callbacks touch them.
     */
    public void bindPendant(View actionText, View contentView) {
        super.onCreateView(actionText);
        this.restrictProgressBar = contentView;
        restrictOnHide();
        initData();
    }


    /**
     * Binds the restricted-gift views and picks the integrated layout (icon plus one countdown
     * text) or the two-in-one layout (icon, prices and a separate countdown row). It also rebinds
     * fastGiftView and countText and records the mode in LiveRoomInOneStaticCache.
     */
    private void restrictOnHide() {
        restrictTimerText = restrictProgressBar.findViewById(ResourceIds.IdRes.gift_pendant_root);

        fastGiftView = actionText.findViewById(ResourceIds.IdRes.restrict_gift_pendant);
        restrictConfirmDialog = actionText.findViewById(ResourceIds.IdRes.restrict_gift_integrated_icon);
        restrictLastSendTime = actionText.findViewById(ResourceIds.IdRes.renew_bag_pendant);
        restrictLastSendTime.setOnClickListener(this);
        restrictLastSendTime.setVisibility(View.GONE);
        fastGiftView.setVisibility(View.GONE);
        fastGiftView.setOnClickListener(this);

        restrictSavedVisibility = actionText.findViewById(ResourceIds.IdRes.restrict_gift_icon);
        restrictFastGiftEntry = actionText.findViewById(ResourceIds.IdRes.restrict_gift_price);
        View giftCacheLayout = actionText.findViewById(ResourceIds.IdRes.restrict_gift_default_layout);
        restrictGiftCache = actionText.findViewById(ResourceIds.IdRes.restrict_gift_origin_price);
        // Strike-through marks the original price shown beside the limited one.
        restrictGiftCache.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //二合一
        countdownLayout = actionText.findViewById(ResourceIds.IdRes.restrict_gift_countdown_layout);
        restrictNotifyCheckBox = actionText.findViewById(ResourceIds.IdRes.restrict_gift_countdown);
        //一体版
        countText = actionText.findViewById(ResourceIds.IdRes.restrict_gift_integrated_countdown);
        View compactMode = actionText.findViewById(ResourceIds.IdRes.restrict_gift_integrated_layout);

        // Integrated mode needs one of the two app modes plus the integrated-pendant switch; the
        // same test picks the layout below.
        LiveRoomInOneStaticCache.setIntegratedPendant((FactoryProvider.isDorvatiaMode() || FactoryProvider.isKugouApp())
                && FAConstant.isIntegratedPendantEnabled());
        if ((FactoryProvider.isDorvatiaMode() || FactoryProvider.isKugouApp()) && FAConstant.isIntegratedPendantEnabled()) {
            countText.setVisibility(View.VISIBLE);
            restrictConfirmDialog.setVisibility(View.VISIBLE);
            compactMode.setVisibility(View.VISIBLE);
            giftCacheLayout.setVisibility(View.GONE);
            restrictSavedVisibility.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.GONE);

            fastGiftView.setBackgroundResource(0);
        } else {
            compactMode.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            restrictConfirmDialog.setVisibility(View.GONE);
            giftCacheLayout.setVisibility(View.VISIBLE);
            restrictSavedVisibility.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.VISIBLE);
            fastGiftView.setBackgroundResource(ResourceIds.DrawableRes.restrict_gift_pendant_bg);
        }
    }


    /**
     * First-charge pendant mode checks the integrated-pendant switch; any other mode checks the
     * restricted-gift switch.
     */
    private boolean isFirstChargeEnabled() {
        return restrictOnShow() ? FAConstant.isIntegratedPendantEnabled() : FAConstant.isRestrictGiftPendantEnabled();
    }


    /**
     * Hides the pendant at once when its switch is off, for guests, for streamers, in special live
     * mode, or in rooms that hide pendants. Otherwise it asks FirstChargePlanController whether a
     * plan exists: with a plan the pendant stays hidden, and without one restrictBindViews
     * requests pendant data.
     */
    private void initData() {
        if (!isFirstChargeEnabled() || !GlobalUser.isLoggedIn() || LiveRoomStateHelper.isLiveStreamer()
                || LiveRoomInOneStaticCache.isSpecialLiveMode() || LiveRoomInOneStaticCache.isHidePendantRoom()) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: initData: 不显示限时小礼物挂件");
            hidePendant(1);
        } else {
            FirstChargePlanController.getInstance().queryCheckPlan(new FirstChargeCallback() {
                @Override
                public void onResult(boolean hasPlan) {
                    // The callback can arrive after the host is gone, so it stops before touching
                    // any view.
                    if (isHostInvalid()) {
                        return;
                    }
                    if (hasPlan) {
                        hidePendant(1);
                    } else {
                        restrictBindViews();
                    }
                }
            });
        }
    }


    public boolean restrictIsAvailable() {
        return super.isAvailable() && !LiveRoomStateHelper.isLiveStreamer() && !LiveRoomInOneStaticCache.isHidePendantRoom()
                && !LiveRoomInOneStaticCache.isSpecialLiveMode() && !LiveRoomInOneStaticCache.isPendantBlocked();
    }


    /**
     * Registers one callback with FirstMeetRequester that handles the first response and every
     * later one. The first response, while firstMeetEntity is null, decides layout, visibility and
     * timers; later ones go to updateFromPoll and then replace the stored entity.
     */
    private void restrictBindViews() {
        if (firstMeetRequester == null) {
            return;
        }
        firstMeetRequester.request(new FirstMeetRequester.FirstMeetCallback() {
            @Override
            public void onSuccess(FirstMeeetEntity entity) {
                if (entity == null) {
                    setPendantVisible(false);
                    return;
                }
                EventBus2.getDefault().post(new VisibilityEvent(entity.everRecharge));
                // Groups as (everRecharge and (not qualified or no time left)) or showPendant
                // false. With everRecharge true, rechargeBagQualify true and 0 seconds left, the
                // pendant hides; with everRecharge false it hides only when showPendant is false.
                if (entity.everRecharge && (!entity.rechargeBagQualify || FirstChargeManager.getInstance().calcFirstChargeAmount(
                        entity.countDown, entity.countDownColdTime, entity.serverTime) <= 0) || !entity.showPendant) {
                    AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 隐藏0.1元限时礼物挂件");
                    PendantStateHelper.getInstance().updateRechargeFlag(!entity.everRecharge);
                    firstMeetRequester.cancel();
                    // On hide, the renew-bag pendant is tried in that app mode until a renew
                    // request has succeeded, which sets pulseAnimation; after that, hides only
                    // clear the state.
                    if (!pulseAnimation && FactoryProvider.isDorvatiaMode()) {
                        restrictRestoreCachedEntry();
                    } else {
                        setPendantVisible(false);
                        firstMeetEntity = null;
                        LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
                    }
                    return;
                }
                if (firstMeetEntity == null) {
                    firstMeetEntity = entity;
                    LiveRoomInOneStaticCache.setFirstMeeetEntity(firstMeetEntity);
                    // Integrated mode works from the remaining first-charge time computed from
                    // countDown, countDownColdTime and serverTime; the other mode uses
                    // PendantCountDownHelper's remaining seconds.
                    if (restrictOnShow()) {
                        long time = FirstChargeManager.getInstance().calcFirstChargeAmount(firstMeetEntity.countDown, firstMeetEntity.countDownColdTime, firstMeetEntity.serverTime);
                        //记录一个倒计时的时长
                        FirstChargeManager.getInstance().setFirstChargeTime(time);
                        //展示挂件
                        if (FAConstant.isFirstChargePendantH5()) {
                            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 首充挂件改成h5");
                            setPendantVisible(false);
                        } else {
                            // restrictHideCountdown schedules the one-time delayed first-charge
                            // popup before the pendant is shown.
                            restrictHideCountdown();
                            setPendantVisible(true);
                        }

                        // With time left and the user either never recharged or qualified, the
                        // gift image and countdown are shown.
                        if (time > 0 && (!firstMeetEntity.everRecharge || firstMeetEntity.rechargeBagQualify)) {
                            //首充设置入口倒计时 && 计时未结束，展示首充挂件逻辑
                            ImageLoader.with2(awardText)
                                    .buildRequest(ImageUrlUtils.getFullUrl(entity.pendantPicV2))
                                    .defaultImage(ResourceIds.DrawableRes.first_charge_pendant_default)
                                    .centerCrop()
                                    .into(restrictConfirmDialog);
                            startTimer(time);
                            StatisticsEvents.onLiveRoomEvent(awardText, "fx_firstrecharge_richgift_roomicon_show");
                        } else {
                            // Getting here with countDown and time both positive means a recharged
                            // user who does not qualify, and any recharged user is hidden too.
                            // Only a user who never recharged and has no countdown or no time left
                            // gets the 68dp no-gift pendant.
                            if ((firstMeetEntity.countDown > 0 && time > 0) || firstMeetEntity.everRecharge) {
                                //首充结束，不展示挂件逻辑
                                setPendantVisible(false);
                                firstMeetEntity = null;
                                LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
                                return;
                            } else {
                                //只展示首充，不展示挂件逻辑
                                setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, 68f));
                                restrictShowTipDialog();
                            }
                        }
                    } else {
                        PendantCountDownHelper.getInstance().setCountDown(entity.countDown);
                        int second = PendantCountDownHelper.getInstance().getRemainSeconds();
                        // A countdown that was set but has already run out hides the pendant and
                        // stops polling. A countDown of 0 or less means a pendant with no timer.
                        if (entity.countDown > 0 && second <= 0) {
                            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 挂件倒计时结束，显示1元送豪礼");
                            firstMeetRequester.cancel();
                            setPendantVisible(false);
                        } else {
                            if (FAConstant.isFirstChargePendantH5()) {
                                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 首充挂件改成h5");
                                setPendantVisible(false);
                            } else {
                                setPendantVisible(true);
                            }

                            updateEntryUi(firstMeetEntity);
                            if (entity.countDown <= 0) {
                                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 挂件常驻");
                                restrictCreateDefaultEntry();
                            } else {
                                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 挂件倒计时开始");
                                // This path feeds seconds from the helper, and the integrated path
                                // feeds the computed first-charge time; both are seconds, which
                                // startTimer converts to millis.
                                startTimer(second);
                            }
                            StatisticsEvents.onEvent(getContextForUi(), "fx_littlegift_entry_show", String.valueOf(entity.giftId), "", FirstMeetRequester.getReportParam());
                        }
                    }
                } else {
                    // updateFromPoll runs before firstMeetEntity is replaced, so it can compare
                    // the stored values with the new response.
                    updateFromPoll(entity, entity.serverTime);
                    firstMeetEntity = entity;
                    LiveRoomInOneStaticCache.setFirstMeeetEntity(firstMeetEntity);
                }
            }

            // A failed request clears the shared entity and hides the pendant.
            @Override
            public void onFail() {
                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onFail: ");
                firstMeetEntity = null;
                LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
                setPendantVisible(false);
            }
        });
    }


    /**
     * Switches to the no-gift state: clears the countdown text, loads noGiftPendantPic into the
     * integrated icon, cancels any timer and sets the 68dp or 53dp height.
     */
    private void restrictShowTipDialog() {
        if (firstMeetEntity == null) return;
        countText.setText("");
        ImageLoader.with2(awardText)
                .buildRequest(ImageUrlUtils.getFullUrl(firstMeetEntity.noGiftPendantPic))
                .defaultImage(ResourceIds.DrawableRes.first_charge_no_gift_pendant_default)
                .into(restrictConfirmDialog);
        restrictShowCountdown();
    }


    /**
     * 请求续充礼包挂件
     */
    private void restrictRestoreCachedEntry() {
        // Sends activityType 4 and renewBagBizType 1 on top of the common and standard params.
        // Success marks the request as done and passes the result to applyRenewInfo. Failures and
        // network errors hide both pendants and clear the shared entity.
        JSONObject requestParams = PartyRequestParams.buildCommonParams();
        StandardParams.putStandardParams(requestParams);
        HttpClientFactory.newRequest().params(requestParams)
                .param("activityType", 4)
                .param("renewBagBizType", 1)
                .tag(awardText.getClass())
                .url("https://api.example/revenue_new_trial/recharge/renewBagPendant")
                .configKey(new FxConfigKey("api.fx.recharge.renewBagPendant", ""))
                .post()
                .enqueue(new NetworkCallbacks.ObjectCallback<RenewPagInfo>() {
                    @Override
                    public void onSuccess(RenewPagInfo info) {
                        if (isHostInvalid()) return;
                        pulseAnimation = true;
                        applyRenewInfo(info);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isHostInvalid()) return;
                        restrictLastSendTime.setVisibility(View.GONE);
                        setPendantVisible(false);
                        firstMeetEntity = null;
                        LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }
                });
    }


    /**
     * Keeps the renew info and loads its image as a bitmap; only a usable bitmap shows the renew
     * pendant in place of the restricted one. A missing or do-not-show result hides everything and
     * clears the entity, while an image error hides without clearing it.
     */
    private void applyRenewInfo(RenewPagInfo info) {
        if (info != null && info.showPendant()) {
            pulsing = info;
            ImageLoader.with2(awardText)
                    .buildRequest(ImageUrlUtils.getFullUrl(info.pendantUrl))
                    .resize(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            showBitmap((Bitmap) result);
                        }

                        @Override
                        public void onError(boolean error) {
                            super.onError(error);
                            if (isHostInvalid()) return;
                            restrictLastSendTime.setVisibility(View.GONE);
                            setPendantVisible(false);
                        }

                        public void showBitmap(Bitmap bitmap) {
                            // The image callback can arrive after the activity is gone, so it
                            // stops before touching any view.
                            if (DisplayUtils.isActivityInvalid(getContextForUi())) return;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                restrictLastSendTime.setVisibility(View.VISIBLE);
                                fastGiftView.setVisibility(View.GONE);
                                restrictLastSendTime.setImageBitmap(bitmap);
                                setPendantVisible(true);
                            } else {
                                restrictLastSendTime.setVisibility(View.GONE);
                                setPendantVisible(false);
                            }
                        }
                    })
                    .request();
        } else {
            restrictLastSendTime.setVisibility(View.GONE);
            setPendantVisible(false);
            firstMeetEntity = null;
            LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
        }
    }


    /**
     * Applies a later poll result. In integrated mode the UI is redrawn only when countDown, cost,
     * price or one of the two pictures changed, and a picture change counts only when the stored
     * picture was non-empty. The other mode redraws on a change of picture, cost or price, and
     * always when nothing was stored.
     */
    private void updateFromPoll(FirstMeeetEntity entity, long serverTime) {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUiFromPoll: ");
        if (entity == null) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUiFromPoll: return");
            return;
        }
        if (restrictOnShow()) {
            if (this.firstMeetEntity == null) {
                return;
            }
            if (this.firstMeetEntity.countDown != entity.countDown || this.firstMeetEntity.cost != entity.cost || this.firstMeetEntity.price != entity.price ||
                    (!TextUtils.isEmpty(this.firstMeetEntity.pendantPicV2) && !this.firstMeetEntity.pendantPicV2.equals(entity.pendantPicV2)) ||
                    (!TextUtils.isEmpty(this.firstMeetEntity.noGiftPendantPic) && !this.firstMeetEntity.noGiftPendantPic.equals(entity.noGiftPendantPic))
            ) {
                //有变化的时候更新一下数据
                firstMeetEntity = entity;
                long time = FirstChargeManager.getInstance().calcFirstChargeAmount(firstMeetEntity.countDown, firstMeetEntity.countDownColdTime, serverTime);
                //记录一个倒计时的时长
                FirstChargeManager.getInstance().setFirstChargeTime(time);
                // Same rule as for the first response. startTimer returns early while a countdown
                // is running, so an eligible change does not restart a running timer.
                if (time > 0 && (!firstMeetEntity.everRecharge || firstMeetEntity.rechargeBagQualify)) {
                    ImageLoader.with2(awardText)
                            .buildRequest(ImageUrlUtils.getFullUrl(entity.pendantPicV2))
                            .defaultImage(ResourceIds.DrawableRes.first_charge_pendant_default)
                            .centerCrop()
                            .into(restrictConfirmDialog);
                    startTimer(time);
                } else if ((firstMeetEntity.countDown <= 0 || time <= 0) && !firstMeetEntity.everRecharge) {
                    // A user who never recharged and has no countdown or no time left switches to
                    // the 68dp no-gift state.
                    setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, 68f));
                    restrictShowTipDialog();
                }
            }
        } else if (firstMeetEntity != null) {
            if (!firstMeetEntity.picUrl.equals(entity.picUrl) ||
                    firstMeetEntity.cost != entity.cost ||
                    firstMeetEntity.price != entity.price) {
                updateEntryUi(entity);
            }
        } else {
            updateEntryUi(entity);
        }
    }


    /**
     * Fills the two-in-one layout from amounts in hundredths. A cost of 10 shows 0.1 in the
     * limited-price text, and a price of 2999 shows 29, because price uses integer division while
     * cost keeps its fraction.
     */
    private void updateEntryUi(FirstMeeetEntity entity) {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUi: ");
        if (entity == null) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUi: return");
            return;
        }
        ImageLoader.with2(getContextForUi())
                .buildRequest(entity.picUrl)
                .placeholder(ResourceIds.ColorIds.restrict_gift_icon_placeholder)
                .defaultImage(ResourceIds.DrawableRes.restrict_gift_default_icon)
                .into(restrictSavedVisibility);

        float cost = entity.cost / 100.0F;
        int price = entity.price / 100;

        restrictFastGiftEntry.setText(String.format("%s%s%s", "限时", String.valueOf(cost), "元"));
        restrictGiftCache.setText(String.format("%s%s", String.valueOf(price), "元"));
    }


    /**
     * Used when countDown is 0 or less: hides the countdown row and cancels any timer, which
     * leaves a permanent pendant.
     */
    private void restrictCreateDefaultEntry() {
        countdownLayout.setVisibility(View.GONE);
        restrictShowCountdown();
    }


    /**
     * Sets a fixed pixel height; a view with no layout params yet is skipped.
     */
    private void setViewHeight(View fastGiftView, int fillParent) {
        if (fastGiftView == null || fastGiftView.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = fastGiftView.getLayoutParams();
        layoutParams.height = fillParent;
        fastGiftView.setLayoutParams(layoutParams);
    }


    private void startTimer(long remainTime) {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: startTimer: remainTime=" + remainTime);
        // Guard against a second countdown: the flag stays true from here until the countdown
        // finishes or is cancelled. While it is set, later calls from polling return early, so
        // a changed remaining time does not restart the timer.
        if (restrictLastPollTime) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: startTimer: return");
            return;
        }
        // The height is 68dp in integrated mode and 62dp for two-in-one with its countdown row,
        // against the 53dp used once the row is gone.
        setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, restrictOnShow() ? 68f : 62f));
        if (!restrictOnShow()) {
            countdownLayout.setVisibility(View.VISIBLE);
        }
        // remainTime is in seconds: 90 becomes 90,000 ms, ticking every 300 ms.
        long countDownMillis = remainTime * 1000L;
        restrictLastPollTime = true;
        // CountDownTask holds this delegate through a weak reference, so a running timer does not
        // keep it reachable.
        restrictNotifyChecked = new CountDownTask(countDownMillis, 300L, this);
        restrictNotifyChecked.start();
    }


    /**
     * 倒计时回调
     *
     * @param millisUntilFinished 剩余时间，毫秒
     */
    private void onTick(long millisUntilFinished) {
        // Integrated mode formats millis and saves whole seconds as the first-charge time that the
        // click URLs read. The other mode saves seconds to PendantCountDownHelper and formats them
        // as seconds: 65,400 ms becomes 65 s and shows 01:05.
        if (restrictOnShow()) {
            //一体化倒计时显示
            int time = (int) (millisUntilFinished / 1000L);
            FirstChargeManager.getInstance().setFirstChargeTime(time);
            countText.setText(formatTime(millisUntilFinished));
        } else {
            //二合一倒计时显示
            int time = (int) (millisUntilFinished / 1000L);
            PendantCountDownHelper.getInstance().setRemainSeconds(time);
            restrictNotifyCheckBox.setText(formatTime(time));
        }
    }


    /**
     * 倒计时结束回调
     */
    private void restrictHideProgress() {
        // When the countdown ends, this clears the running flag, stops polling and posts
        // RefreshSignalEvent. In integrated mode a user who never recharged gets the no-gift
        // state; everyone else loses the pendant.
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onFinish: ");
        restrictLastPollTime = false;
        firstMeetRequester.cancel();
        EventBus2.getDefault().post(new RefreshSignalEvent());
        if (restrictOnShow() && LiveRoomInOneStaticCache.getFirstMeeetEntity() != null && !LiveRoomInOneStaticCache.getFirstMeeetEntity().everRecharge) {
            restrictShowTipDialog();
        } else {
            setPendantVisible(false);// 隐藏挂件
        }
    }


    /**
     * 格式化倒计时
     *
     * @param timeInMillis 一体版为毫秒，否则为秒
     */
    private String formatTime(long timeInMillis) {
        // Integrated input is millis: more than one full day shows whole days, so 90,000,000 ms
        // shows 1, while exactly 86,400,000 ms goes to TimeUtils.formatCountdown. Two-in-one input
        // is seconds shown as mm:ss, with minutes not capped at 59.
        if (restrictOnShow()) {
            if (timeBuilder == null) {
                timeBuilder = new StringBuffer();
            }
            if (timeInMillis > 24 * 60 * 60 * 1000) {
                long days = timeInMillis / (24 * 60 * 60 * 1000);
                return "剩余：" + days + "天";
            } else {
                return TimeUtils.formatCountdown(timeBuilder, timeInMillis);
            }
        } else {
            long minute = timeInMillis / 60L;
            long second = timeInMillis % 60L;
            return twoDigits(minute) + ":" + twoDigits(second);
        }
    }


    /**
     * Static read of the first-charge pendant mode from LiveRoomInOneStaticCache; most branches of
     * the restricted pendant switch on it.
     */
    public static boolean restrictOnShow() {
        return LiveRoomInOneStaticCache.isFirstChargePendantMode();
    }


    /**
     * Pads values below 10 with a leading zero: 7 gives 07, and 12 stays 12.
     */
    private String twoDigits(long data) {
        return data > 9 ? "" + data : "0" + data;
    }


    /**
     * Forwards ticks and the finish call to the delegate only while it is still reachable; once
     * the delegate is collected, both callbacks do nothing.
     */
    private static class CountDownTask extends CountDownHelper {
        private WeakReference<FastGiftDelegate> owner;

        public CountDownTask(long weightTalentPrice, long mCountDownInterval, FastGiftDelegate view) {
            super(weightTalentPrice, mCountDownInterval);
            this.owner = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            FastGiftDelegate popView = owner.get();
            if (popView != null) {
                popView.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            FastGiftDelegate popView = owner.get();
            if (popView != null) {
                popView.restrictHideProgress();
            }
        }
    }


    /**
     * Cancels the running countdown, clears the running flag so startTimer can start again, and
     * resets the height to 68dp or 53dp.
     */
    private void restrictShowCountdown() {
        if (restrictNotifyChecked != null) {
            AppLog.debug("less_coins_gift", "RestrictSmallGiftDelegate: cancelTimer: ");
            restrictNotifyChecked.cancel();
            restrictLastPollTime = false;
        }
        setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, restrictOnShow() ? 68f : 53f));
    }


    /**
     * Keeps at most one of the two pendants visible, and the renew pendant wins while pulsing says
     * to show. Hiding also resets the height, so the next show starts from the size without a
     * countdown.
     */
    protected void restrictUpdateVisibility(boolean visible) {
        if (visible) {
            if (pulsing != null && pulsing.showPendant()) {
                if (restrictLastSendTime.getVisibility() != View.VISIBLE) {
                    restrictLastSendTime.setVisibility(View.VISIBLE);
                }
                if (fastGiftView.getVisibility() == View.VISIBLE) {
                    fastGiftView.setVisibility(View.GONE);
                }
            } else {
                if (fastGiftView.getVisibility() != View.VISIBLE) {
                    AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: update: 显示限时小礼物挂件");
                    fastGiftView.setVisibility(View.VISIBLE);
                }
                if (restrictLastSendTime.getVisibility() == View.VISIBLE) {
                    restrictLastSendTime.setVisibility(View.GONE);
                }
            }
        } else {
            if (fastGiftView.getVisibility() == View.VISIBLE) {
                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: update: 隐藏限时小礼物挂件");
                fastGiftView.setVisibility(View.GONE);
            }
            if (restrictLastSendTime.getVisibility() == View.VISIBLE) {
                restrictLastSendTime.setVisibility(View.GONE);
            }
            setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, restrictOnShow() ? 68f : 53f));
        }
    }


    /**
     * Clears the entity, hides both pendants, cancels the timer and polling and clears
     * PendantCountDownHelper; pulsing and pulseAnimation are kept.
     */
    public void restrictReset() {
        firstMeetEntity = null;
        LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
        if (fastGiftView != null) {
            fastGiftView.setVisibility(View.GONE);
        }
        if (restrictLastSendTime != null) {
            restrictLastSendTime.setVisibility(View.GONE);
        }
        restrictShowCountdown();
        firstMeetRequester.cancel();
        PendantCountDownHelper.getInstance().clear();
    }


    @Override
    public void onPendantRefresh() {
        super.onPendantRefresh();
        // The shared countdown is cleared on every refresh, so the next response sets it again.
        PendantCountDownHelper.getInstance().clear();
    }


    /**
     * Resets the one-shot flags, so a later bind may schedule the tip and request the renew
     * pendant again, and removes pending tip callbacks.
     */
    public void restrictOnRelease() {
        super.onRelease();
        restrictShowCountdown();
        tipScheduled = false;
        pulseAnimation = false;
        pulsing = null;
        firstMeetRequester.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Handles taps on the restricted pendant and on the renew pendant. Both close an open popup
     * first with message 456, then post the URL work to actionText so it runs on the UI thread
     * after the current event.
     */
    public void restrictOnClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.IdRes.restrict_gift_pendant) {
            if (isHostInvalid()) {
                return;
            }
            if (LiveRoomInOneStaticCache.isPopupShowing()) {
                sendMessage(obtainMessage(456, false));
            }
            if (firstMeetEntity != null) {
                //埋点
                StatisticsEvents.onEvent(getContextForUi(), "fx_littlegift_entry_click", String.valueOf(firstMeetEntity.giftId),
                        String.valueOf(PendantCountDownHelper.getInstance().getRemainSeconds()),
                        BlpkReporter.INSTANCE.buildFullParams(), FirstMeetRequester.getReportParamMap());
            }
            if (actionText != null) {
                actionText.post(new Runnable() {
                    @Override
                    public void run() {
                        String showUrl = "";
                        if (restrictOnShow()) {
                            if (firstMeetEntity == null)
                                return;
                            // With no countdown or no first-charge time left, the first-recharge
                            // H5 page opens with display 1. Otherwise popWindowUrl opens with
                            // countDown set to the remaining seconds and enter=2, where the
                            // automatic popup uses enter=1.
                            if (firstMeetEntity.countDown <= 0 || (FirstChargeManager.getInstance().getFirstChargeTime() <= 0)) {
                                showUrl = FAConstant.getFirstRechargePopH5Html(1);
                                WebDialogParams showParams = WebDialogParams.parseParamsByUrl(showUrl, false);
                                showParams.display = 1;
                                EventBus2.getDefault().post(new GetCommonWebUrlEvent(showUrl, showParams));
                                //埋点(首充1元送豪礼点击)
                                StatisticsEvents.onLiveRoomEvent(awardText, "fx_firstrecharge_firstgift_roomicon_click");
                                return;
                            }
                            //埋点（送豪礼点击）
                            StatisticsEvents.onLiveRoomEvent(awardText, "fx_firstrecharge_richgift_roomicon_click");
                            String url = firstMeetEntity.popWindowUrl;
                            if (TextUtils.isEmpty(url)) return;
                            showUrl = ImageUrlUtils.appendParam(ImageUrlUtils.appendParam(url, "countDown", String.valueOf(FirstChargeManager.getInstance().getFirstChargeTime())), "enter", String.valueOf(2));
                        } else {
                            showUrl = FAConstant.getSmallGiftUrl();
                        }
                        WebDialogParams showParams = WebDialogParams.getDefaultParams(getContext2(), isLandscape());
                        showParams.display = 1;
                        String url = showUrl;
                        // An empty small-gift URL falls back to a fixed page path under the H5
                        // host.
                        if (TextUtils.isEmpty(url)) {
                            AppLog.debug("less_coins_gift", "RestrictSmallGiftDelegate: onClick: url为空");
                            url = AppConfig.getH5Host() + "/cterm/recharge_trial/m/views/small.html?overlay=0&type=half&gravity=bottom&width=100&height=90&destroy=1";
                        }
                        AppLog.debug("less_coins_gift", "RestrictSmallGiftDelegate: onClick: url=" + url);
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, showParams));
                    }
                });
            }
        } else if (i == ResourceIds.IdRes.renew_bag_pendant) {
            if (isHostInvalid())
                return;
            if (LiveRoomInOneStaticCache.isPopupShowing()) {
                sendMessage(obtainMessage(456, false));
            }
            if (actionText != null) {
                actionText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pulsing != null && pulsing.showPendant()) {
                            WebDialogParams showParams = WebDialogParams.getDefaultParams(getContext2(), isLandscape());
                            showParams.display = 1;
                            // The renew page gets the gear id appended as gearId.
                            String url = GuardJumpHepler.appendParam(pulsing.h5Url, "gearId", String.valueOf(pulsing.gearId));
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, showParams));
                        }
                    }
                });
            }
        }
    }


    /**
     * Becoming visible reruns the whole initData check and request; becoming invisible hides with
     * the same argument initData uses.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            initData();
        } else {
            hidePendant(1);
        }
    }


    /**
     * Status 0 hides a showing renew pendant and clears the entity, status 1 requests the renew
     * pendant again, and other values do nothing.
     */
    public void onStatusChanged(int status) {
        if (status == 0) {
            if (pulsing != null && pulsing.showPendant()) {
                firstMeetEntity = null;
                LiveRoomInOneStaticCache.setFirstMeeetEntity(null);
                setPendantVisible(false);
            }
        } else if (status == 1) {
            restrictRestoreCachedEntry();
        }
    }


    /**
     * Schedules the automatic first-charge popup once per delegate, and only until the flag saved
     * under restrictGiftImage marks it as shown. A delay of 0 or less turns it off; with a delay
     * of 5, the popup is attempted after 5000 ms.
     */
    private void restrictHideCountdown() {
        if ((boolean) SpUtils.get(AppFacade.getContext(), restrictGiftImage, false)) {
            return;
        }
        if (!tipScheduled && FAConstant.getFirstChargeTipDelay() > 0) {
            tipScheduled = true;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Conditions are checked when the delay ends and again inside the posted
                    // runnable, because the entity can change between the two.
                    if (isHostInvalid() || LiveRoomInOneStaticCache.isPopupShowing() || LiveRoomInOneStaticCache.isPendantBlocked()
                            || actionText == null || firstMeetEntity == null || TextUtils.isEmpty(firstMeetEntity.popWindowUrl))
                        return;
                    actionText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (actionText == null || firstMeetEntity == null || TextUtils.isEmpty(firstMeetEntity.popWindowUrl)) {
                                return;
                            }
                            // The shown flag is saved just before the URL is built, so the popup
                            // is attempted at most once per user setting.
                            SpUtils.put(AppFacade.getContext(), restrictGiftImage, true);
                            WebDialogParams showParams = WebDialogParams.getDefaultParams(getContext2(), isLandscape());
                            showParams.display = 1;
                            String url = firstMeetEntity.popWindowUrl;
                            if (TextUtils.isEmpty(url)) return;
                            url = ImageUrlUtils.appendParam(ImageUrlUtils.appendParam(url, "countDown", String.valueOf(FirstChargeManager.getInstance().getFirstChargeTime())), "enter", String.valueOf(1));
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, showParams));
                        }
                    });
                }
            }, FAConstant.getFirstChargeTipDelay() * 1000L);
        }
    }


    /**
     * Content view of the restricted pendant, whereas getContentView returns view.
     */
    protected View restrictGetContentView() {
        return actionText;
    }


    protected int restrictGetPendantId() {
        return 104;
    }
}

/*
 * Manages the live room's top-right pendant list: which entries it shows, how each row is drawn,
 * and what a tap on a row does. Accepted nodes go into allPendants, which is kept sorted by
 * lastTime, and the adapter draws displayedPendants. When a red-packet-like node is present, the
 * lists are synced only after RedAppearAnimDelegate's appear animation ends; otherwise they are
 * synced at once. A shared one-second timer rewrites each displayed node's remaining time and
 * text, pauses or removes nodes past their limits, and redraws rows it finds by the
 * type-plus-token tag that getView sets. bindView must run before any add, update or destroy call,
 * because those use the list and adapter it builds.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TextFormatUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.ChanceGiftProgressBarView;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity.KillDragonPendantEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PullAlivePendantEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodDetailNewEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.customlottery.CustomLotteryPendantHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.customlottery.CustomLotteryStarHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.helper.RightTopPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod.WealthGodDialog;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 直播间右上角挂件列表
 */
@Deprecated
public class RightTopPendantDelegate extends ResettableMediaDelegate implements PendantOperations {
    /**
     * True from a started startCountdown until stopCountdown or the timer's onFinish clears it;
     * startCountdown returns early while it is set, so no second timer is built over a running
     * one.
     */
    private boolean countingDown;
    /**
     * The shared one-second timer behind every node with updateByCommon. Each startCountdown run
     * builds it anew; stopCountdown and destroy cancel it.
     */
    private CountDownHelper countDownTimer;
    /**
     * End of the current timer run on the elapsedRealtime clock, set to the start time plus the
     * 30-day span.
     */
    private long countdownEndTime;
    /**
     * Payload of FlowRedPackage nodes. count drives the badge, type 1 sets the title, and imageUrl
     * feeds both the row logo and the appear-animation model. fadeAnimation is only read in this
     * class and never created here, so pulsing starts a fade only when the producer has supplied
     * one.
     */
    public static class RedPacketPendantData {
        public String imageUrl;
        public int count;
        public int type;
        public int priority;
        public boolean pulsing;
        /**
         * Tells whether fadeAnimation is currently started on the row, so getView and
         * dismissPendant neither restart a running fade nor cancel one that is not running.
         */
        public boolean animating;
        /**
         * When false, startSwingAnimation returns at once and the icon does not swing.
         */
        public boolean swingEnabled;
        public AlphaAnimation fadeAnimation;
        /**
         * Created lazily by startSwingAnimation and cached here, so every rebind of the row reuses
         * the same set.
         */
        public AnimationSet swingAnimation;
    }

    /**
     * Source-only constants for PendantNode.type. The values double as adapter view types and
     * getViewTypeCount returns 12, so addPendant and addAllPendants refuse every type of 12 or
     * more; those constants are never drawn by this list.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PendantType {
        int FlowRedPackage = 1;
        int WorkRedPackage = 0;
        int WishList = 12;
        int PullAliveVoucher = 11;
        int ChanceGift = 10;
        int SongVote = 3;
        int WealthGodQxb = 2;
        int VipSongGuideFx = 9;
        int KillDragon = 8;
        int StarPendant = 7;
        int CustomLottery = 6;
        int TeamPacket = 5;
        int Headline = 13;
        int CrownHact = 14;
        int Diversion = 15;
        int DroppedGiftRedPacket = 17;
        int DroppedGift = 16;
        int DroppedGiftAllUserRedPacket = 18;
        int InteractGameEntry = 19;
        int PKAdventureEnter = 20;
        int HeartbearGiftEnter = 21;
    }

    private PopupBuilder tipPopup;//气泡提示
    private PopupBuilder rulePopup;//规则popup
    private Handler tipHandler;//气泡显示与隐藏执行handler
    private boolean tipShowing = false;//气泡是否展示中

    /**
     * Plays the appear animation for red-packet-like nodes. While it is not idle, showPendant
     * skips redraws; when it finishes, its callback syncs the displayed list.
     */
    private RedAppearAnimDelegate pendantManager;

    public RightTopPendantDelegate(Activity activity, LiveRoomHost media) {
        super(activity, media);
        // Created before bindView, so the callback checks pendantAdapter and does nothing until
        // bindView has built the adapter.
        pendantManager = new RedAppearAnimDelegate(activity, media);
        pendantManager.setCallback(new RedAppearAnimDelegate.ManagerCallback() {
            @Override
            public void onAnimFinished() {
                // 出现动画队列执行完毕后恢复正常展示
                if (pendantAdapter != null) {
                    // Copying the whole sorted allPendants is what makes nodes held back during
                    // the animation appear; nodes removed in the meantime are already gone from
                    // allPendants.
                    displayedPendants.clear();
                    displayedPendants.addAll(allPendants);
                    pendantAdapter.notifyDataSetChanged();
                    // The timer restarts here because hasVisibleCountdown looks only at displayed
                    // nodes, which were empty of the new entries until now.
                    startCountdown();
                }
            }
        });
    }

    /**
     * Set in bindView. Every findViewWithTag lookup and the adapter hang off this list.
     */
    private AdapterView pendantListView;
    private PendantAdapter pendantAdapter;
    /**
     * Rows the adapter draws, indexed by position. It lags behind allPendants while an appear
     * animation runs, and updateCountdowns removes expired nodes from this list only.
     */
    private List<PendantNode> displayedPendants = new ArrayList<>();
    /**
     * Every accepted node, sorted by ascending lastTime; each rebuild of displayedPendants copies
     * from it.
     */
    private List<PendantNode> allPendants = new ArrayList<>();
    /**
     * Scratch buffer reused by formatCountdown on the main-list paths; toString copies it, so
     * later calls do not change a text already returned.
     */
    private StringBuffer timeBuffer = new StringBuffer();
    private PendantComparator pendantComparator;

    /**
     * Wires up the list: records touches, sizes the list to the video, builds the adapter, routes
     * item clicks by pendant type, and registers with PendantObservable last, so updates can only
     * arrive once the adapter exists.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Cast to ListView, so the bound view must be one; the field keeps the wider AdapterView
        // type.
        pendantListView = (ListView) view;
        pendantListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the latest touch so the WealthGodQxb click can read its raw screen
                // coordinates. Returning false leaves the event to the list, so item clicks still
                // fire.
                lastTouchEvent = event;
                return false;
            }
        });
        // Sized before the adapter is attached, using the current video ratio.
        updateListHeight();
        pendantManager.bindView(pendantListView);
        pendantAdapter = new PendantAdapter(activity);
        pendantListView.setAdapter(pendantAdapter);
        pendantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
                // position indexes displayedPendants, the same list the adapter draws from, so the
                // row and the node match.
                final PendantNode pendant = displayedPendants.get(position);
                //全屏
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    if (pendant.type == 10) {
                        Message msg_ = Delegate.createMessageWithObject(12000, false);
                        forwardMessage(msg_);
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!DisplayUtils.isActivityInvalid(activity)) {
                                    // The query carries the gift id from ChanceGiftHelper and the
                                    // real room id.
                                    String url = ChanceGiftHelper.LOTTERY_GIFT_URL + "?giftId=" + ChanceGiftHelper.getInstance().getGiftId() + "&roomId=" + LiveRoomStateHelper.getRealRoomId();
                                    WebDialogParams params = WebDialogParams.getDefaultParams(getContext(), LiveRoomInOneStaticCache.isLandscape());
                                    params.gravity = Gravity.BOTTOM;
                                    // The dialog takes 90% of the screen height; a 1920 px screen
                                    // gives 1728.
                                    params.height = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.9f);
                                    params.overlay = 0f;
                                    params.display = 1;
                                    // The page opens through a GetCommonWebUrlEvent posted on
                                    // FxEventBus, not directly from here.
                                    FxEventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
                                    StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_lotterygift_pendant_click.getKey());
                                }
                            }
                        });
                    } else {
                        FxToast.show(adapterView.getContext(), "请退出全屏查看");
                    }
                    return;
                }

                // Portrait dispatch: each type forwards its own message code or opens a page, and
                // types without a branch do nothing on click.
                if (pendant.type == PendantType.FlowRedPackage) {
                    forwardMessage(Delegate.createMessage(39180));
                } else if (pendant.type == PendantType.WealthGodQxb) {
                    // A guest gets no wealth god action; only the keyboard is hidden.
                    if (!GlobalUser.isLoggedIn()) {
                        hideKeyboard();
                        return;
                    }
                    if (pendant.payload instanceof WealthGodDetailNewEntity) {
                        // A type-1 entity whose room is neither the watched room nor the user's
                        // own live room opens the room-switch dialog. All other entities are
                        // handled in place through message 39170.
                        if (((WealthGodDetailNewEntity) pendant.payload).type == 1 && !isSameRoom(((WealthGodDetailNewEntity) pendant.payload).roomId)) {
                            showWealthGodDialog((WealthGodDetailNewEntity) pendant.payload);
                            //星币统计
                            BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_therroomentry_click.getKey(), String.valueOf(((WealthGodDetailNewEntity) pendant.payload).giftId), String.valueOf(LiveRoomStateHelper.getRealRoomId()), String.valueOf(LiveRoomStateHelper.getRoomId()));
                        } else {
                            // A fresh uniqid is stored on the payload before the message carries
                            // the node out, so each click is tagged with its own id.
                            String identiyId = UUID.randomUUID().toString();
                            ((WealthGodDetailNewEntity) pendant.payload).uniqid = identiyId;
                            int x = 0;
                            int y = 0;
                            if (lastTouchEvent != null) {
                                x = (int) lastTouchEvent.getRawX();
                                y = (int) lastTouchEvent.getRawY();
                            }
                            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_mammon_icon_click.getKey(), String.valueOf(((WealthGodDetailNewEntity) pendant.payload).giftId));
                            Message msg = Delegate.createMessageWithObject(39170, pendant);
                            // Once the countdown has passed or state has left 0, the click sets
                            // hadClick, and updatePendant then stops the shake in
                            // updateWealthGodAnimation.
                            if (pendant.lastTime < 0 || ((WealthGodDetailNewEntity) pendant.payload).state != 0) {
                                ((WealthGodDetailNewEntity) pendant.payload).hadClick = true;
                                updatePendant(pendant);
                            }
                            forwardMessage(msg);
                            if (pendant.lastTime < 0 || ((WealthGodDetailNewEntity) pendant.payload).state != 0) {
                                ((WealthGodDetailNewEntity) pendant.payload).hadClick = true;
                                updatePendant(pendant);
                            }
                        }
                    }
                } else if (pendant.type == PendantType.SongVote) {//点歌投票

                    forwardMessage(Delegate.createMessage(39189));

                } else if (pendant.type == PendantType.WorkRedPackage) {//作品红包

                    forwardMessage(Delegate.createMessage(39200));

                } else if (pendant.type == PendantType.TeamPacket) {

                    // Nothing is sent unless there is a payload, and guests are stopped before the
                    // message.
                    if (pendant != null && pendant.payload != null) {
                        // 游客不能购买
                        if (!GlobalUser.isLoggedIn()) {
                            hideKeyboard();
                            return;
                        }
                        // The raw payload is forwarded; the click statistic is sent only for
                        // FansTeamPackageEntity payloads.
                        forwardMessage(Delegate.createMessageWithObject(300919, pendant.payload));
                        if (pendant.payload instanceof FansTeamPackageEntity) {
                            StatisticsEvents.onEvent(getActivity(), "fx_liveroom_callpendant_click", String.valueOf(LiveRoomStateHelper.getRoomId()));
                        }
                    }

                } else if (pendant.type == PendantType.CustomLottery) {

                    forwardMessage(Delegate.createMessageWithObject(39191, pendant.payload));

                } else if (pendant.type == PendantType.StarPendant) {

                    forwardMessage(Delegate.createMessageWithObject(39201, pendant.payload));

                } else if (pendant.type == PendantType.KillDragon) {//打龙活动
                    // Unlike the WealthGodQxb and TeamPacket branches, a guest here is sent to the
                    // login screen.
                    if (!GlobalUser.isLoggedIn()) {
                        AppFacade.startLogin(activity);
                        return;
                    }
                    forwardMessage(Delegate.createMessage(39203));

                } else if (pendant.type == PendantType.VipSongGuideFx) {
                    forwardMessage(Delegate.createMessageWithObject(39204, pendant.payload));
                } else if (pendant.type == PendantType.ChanceGift) {//机会礼物
                    // Opens the same page and size as the landscape path, but at once, and reports
                    // the click with the full BlpkReporter parameters.
                    String url = ChanceGiftHelper.LOTTERY_GIFT_URL + "?giftId=" + ChanceGiftHelper.getInstance().getGiftId() + "&roomId=" + LiveRoomStateHelper.getRealRoomId();
                    WebDialogParams params = WebDialogParams.getDefaultParams(getContext(), LiveRoomInOneStaticCache.isLandscape());
                    params.gravity = Gravity.BOTTOM;
                    params.height = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.9f);
                    params.overlay = 0f;
                    params.display = 1;
                    FxEventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
                    StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_lotterygift_pendant_click.getKey(), null, null, BlpkReporter.INSTANCE.buildFullParams());
                } else if (pendant.type == PendantType.PullAliveVoucher) {//优惠券
                    // An empty configured address falls back to the built-in page, and the fixed
                    // query parameters are then appended.
                    String url_pre = FAConstant.getPullAliveTaskCouponH5Url();
                    if (TextUtils.isEmpty(url_pre)) {
                        url_pre = "https://m.example/cterm/red_bag_diversion/m/views/pullActiveTaskCoupon.html";
                    }
                    String url = url_pre + "?isCashCoupon=1&overlay=0.2&type=half&gravity=center&width=100&height=100";
                    WebDialogParams params = WebDialogParams.getDefaultParams(getContext(), LiveRoomInOneStaticCache.isLandscape());
                    params.display = 1;
                    FxEventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
                    // The statistic is wrapped so a failure while reporting cannot break the
                    // click; the page has already been requested above.
                    try {
                        if (pendant.payload instanceof PullAlivePendantEntity) {
                            StatisticsEvents.onLiveRoomEvent(getContext(), "fx_djq_drag_click", ((PullAlivePendantEntity) pendant.payload).content, ((PullAlivePendantEntity) pendant.payload).couponId + "");
                        }
                    } catch (Exception ignored) {}
                }

            }
        });
        // Registered last so that PendantObservable callbacks find the list and adapter ready;
        // destroy unregisters.
        PendantObservable.getInstance().registerListener(this);
    }


    @Override
    public void onReset() {
        // Resets only the appear manager; both lists and the timer stay as they are.
        pendantManager.onReset();
    }

    @Override
    public void destroy() {
        // Clears both lists and redraws first, then tears down the rule popup, timer, observable
        // registration, pending tip callbacks, tip popup and appear manager. Dropping the
        // tipHandler callbacks keeps a delayed tip from showing after destroy.
        super.destroy();
        displayedPendants.clear();
        allPendants.clear();
        pendantAdapter.notifyDataSetChanged();
        if (rulePopup != null) {
            rulePopup.dismiss();
            rulePopup = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        PendantObservable.getInstance().unregisterListener(this);
        if (tipHandler != null) {
            tipHandler.removeCallbacksAndMessages(null);
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        pendantManager.destroy();
    }

    /**
     * True when targetRoomId is the room being watched or the room this user is streaming in.
     * Watching room 100 with target 100 gives true; target 200 gives false unless the user's own
     * live room is 200.
     */
    private boolean isSameRoom(int targetRoomId) {
        return (!LiveRoomInOneStaticCache.isNotInRoom() && LiveRoomInOneStaticCache.getRoomId() == targetRoomId)
                || (MobileLiveStaticCache.isLiving() && MobileLiveStaticCache.getRoomId() == targetRoomId);
    }

    @Override
    public <T> void showPendant(PendantNode<T> pendant) {
        AppLog.debug("红包激励", "RightTopPendantDelegate: update: ");
        // The node argument is not inserted; this only re-sorts the lists, which must already hold
        // it. The redraw is skipped while the appear manager is busy, so its animation is not
        // interrupted. The list then refreshes on onAnimFinished.
        sortPendants(displayedPendants);
        sortPendants(allPendants);
        if (pendantManager.isIdle()) {
            pendantAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public <T> void hidePendant(PendantNode<T> pendant) {
        AdapterView listView = pendantListView;
        // type + token joins an int and a String, so type 5 with token "abc" gives "5abc", the
        // same string getView tags the row with. findViewWithTag matches by equals and searches
        // descendants too, so it also reaches tags set on inner TextViews.
        View view = listView.findViewWithTag(pendant.type + pendant.token);
        if (pendant.type == PendantType.FlowRedPackage) {
            if (view != null) {
                if (view.getTag(R.id.tag_red_packet_holder) instanceof RedPacketHolder) {
                    final RedPacketHolder tag = (RedPacketHolder) view.getTag(R.id.tag_red_packet_holder);
                    tag.titleText.setText(pendant.showText);
                }
            }
        } else if (pendant.type == PendantType.WealthGodQxb) {
            if (view != null) {
                if (view.getTag(R.id.tag_wealth_god_holder) instanceof WealthGodHolder) {
                    WealthGodHolder tag = (WealthGodHolder) view.getTag(R.id.tag_wealth_god_holder);
                    updateWealthGodView(pendant, tag);
                }
            }
        } else if (pendant.type == PendantType.CustomLottery) {

            if (view != null) {
                if (view.getTag(R.id.tag_custom_lottery_holder) instanceof CustomLotteryPendantHolder) {
                    CustomLotteryPendantHolder tag = (CustomLotteryPendantHolder) view.getTag(R.id.tag_custom_lottery_holder);
                    tag.update(pendant);
                }
            }

        } else if (pendant.type == PendantType.StarPendant) {

            if (view != null) {
                if (view.getTag(R.id.tag_custom_lottery_star_holder) instanceof CustomLotteryStarHolder) {
                    CustomLotteryStarHolder tag = (CustomLotteryStarHolder) view.getTag(R.id.tag_custom_lottery_star_holder);
                    tag.update(pendant);
                }
            }

        } else if (pendant.type == PendantType.KillDragon) {
            if (view != null) {
                if (view.getTag(R.id.tag_kill_dragon_holder) instanceof KillDragonHolder) {
                    KillDragonHolder tag = (KillDragonHolder) view.getTag(R.id.tag_kill_dragon_holder);
                    tag.bind(pendant);
                }
            }
        } else if (pendant.type == PendantType.VipSongGuideFx) {
            if (view != null) {
                if (view.getTag(R.id.tag_vip_song_guide_holder) instanceof SimpleVipSongGuideHolder) {
                    SimpleVipSongGuideHolder tag = (SimpleVipSongGuideHolder) view.getTag(R.id.tag_vip_song_guide_holder);
                    tag.bind(pendant);
                }
            }
        } else if (pendant.type == PendantType.ChanceGift) {
            if (view != null) {
                if (view.getTag(R.id.tag_chance_gift_holder) instanceof ChanceGiftHolder) {
                    ChanceGiftHolder tag = (ChanceGiftHolder) view.getTag(R.id.tag_chance_gift_holder);
                    tag.bind(pendant);
                }
            }
        } else {
            // Covers WorkRedPackage, SongVote, TeamPacket and PullAliveVoucher, whose tags getView
            // puts on the TextView itself, so the found view is the text to update.
            if (view instanceof TextView) {
                ((TextView) view).setText(pendant.showText);
            }
        }
    }

    @Override
    public <T> void updatePendant(PendantNode<T> pendant) {

        if (pendant.type == PendantType.FlowRedPackage) {
            AdapterView listView = pendantListView;
            View view = listView.findViewWithTag(pendant.type + pendant.token);
            if (view != null) {
                if (view.getTag(R.id.tag_red_packet_holder) instanceof RedPacketHolder) {
                    final RedPacketHolder tag = (RedPacketHolder) view.getTag(R.id.tag_red_packet_holder);
                    if (pendant.payload instanceof RedPacketPendantData) {
                        startSwingAnimation(tag, (RedPacketPendantData) pendant.payload);
                    }
                }
            }

        } else if (pendant.type == PendantType.WealthGodQxb) {

            AdapterView listView = pendantListView;
            View view = listView.findViewWithTag(pendant.type + pendant.token);
            if (view != null) {
                if (view.getTag(R.id.tag_wealth_god_holder) instanceof WealthGodHolder) {
                    WealthGodHolder tag = (WealthGodHolder) view.getTag(R.id.tag_wealth_god_holder);
                    if (pendant.payload instanceof WealthGodDetailNewEntity) {
                        updateWealthGodAnimation(tag, pendant);
                    }
                }
            }
        } else if (pendant.type == PendantType.VipSongGuideFx) {
            AdapterView listView = pendantListView;
            View view = listView.findViewWithTag(pendant.type + pendant.token);
            if (view != null) {
                if (view.getTag(R.id.tag_vip_song_guide_holder) instanceof SimpleVipSongGuideHolder) {
                    SimpleVipSongGuideHolder tag = (SimpleVipSongGuideHolder) view.getTag(R.id.tag_vip_song_guide_holder);
                    tag.startRotate(pendant);
                }
            }
        }
    }

    /**
     * Sets the wealth god row's time text, then calls updatePendant so the shake follows the new
     * state. Null arguments are ignored.
     */
    private <T> void updateWealthGodView(PendantNode<T> pendant, WealthGodHolder tag) {
        if (pendant == null || tag == null) {
            return;
        }
        if (pendant.payload instanceof WealthGodDetailNewEntity) {
            WealthGodDetailNewEntity entity = (WealthGodDetailNewEntity) pendant.payload;
            // Countdown phase, while lastTime is positive and state is 0. A type-1 entry for
            // another room shows 去抢 plus whole seconds, so lastTime 45500 shows 45. Otherwise the
            // row shows showText, or mm:ss from lastTime when showText is empty.
            if (pendant.lastTime > 0 && entity.state == 0) {
                if (TextUtils.isEmpty(pendant.showText)) {
                    if (entity.type == 1 && !isSameRoom(entity.roomId)) {
                        //其他直播间的抢
                        tag.timeText.setText(buildHighlightText("去抢", String.valueOf((pendant.lastTime / 1000))));
                    } else {
                        tag.timeText.setText(formatCountdown(pendant.lastTime, timeBuffer));
                    }
                } else {
                    if (entity.type == 1 && !isSameRoom(entity.roomId)) {
                        //其他直播间的抢
                        tag.timeText.setText(buildHighlightText("去抢", String.valueOf((pendant.lastTime / 1000))));
                    } else {
                        tag.timeText.setText(pendant.showText);
                    }
                }
            } else {
                // Past the countdown or out of state 0, a status word is shown. Under the
                // CoreProvider app check, state 2 shows 已抢完 and other states 抢币中; otherwise 开抢中.
                if (CoreProvider.isKugouApp()) {
                    if (pendant.payload instanceof WealthGodDetailNewEntity && ((WealthGodDetailNewEntity) pendant.payload).state == 2) {
                        tag.timeText.setText("已抢完");
                    } else {
                        tag.timeText.setText("抢币中");
                    }
                } else {
                    tag.timeText.setText("开抢中");
                }
            }
        }
        // Runs on every text refresh, so the shake is rechecked each time the text changes.
        updatePendant(pendant);
    }

    /**
     * Colours only backSub. For "去抢" and "45" the span covers indexes 2 to 4, so the prompt keeps
     * the default colour.
     */
    private CharSequence buildHighlightText(String preSub, String backSub) {
        SpannableStringBuilder mSpanStrBuilder = new SpannableStringBuilder(preSub + backSub);
        mSpanStrBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.wealth_god_highlight)), preSub.length(), (preSub + backSub).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return mSpanStrBuilder;
    }

    @Override
    public <T> void removePendant(PendantNode<T> pendant) {
        // A node that is in allPendants but not yet displayed, because it is still waiting on the
        // appear queue, is removed from allPendants as well.
        allPendants.remove(pendant);
        if (displayedPendants.contains(pendant)) {
            displayedPendants.remove(pendant);
            pendantAdapter.notifyDataSetChanged();
        }
        // The shared timer stops once no displayed node is timer-driven.
        if (!hasVisibleCountdown()) {
            stopCountdown();
        }
    }

    @Override
    public <T> boolean addPendant(PendantNode<T> pendant) {
        // Types of 12 or more are refused with false because the adapter has only 12 view types.
        // contains uses equals, which PendantNode does not override, so only the same instance
        // counts as present; adding it again changes nothing and still returns true.
        if (pendant.type >= 12) return false;
        AppLog.debug("红包激励", "RightTopPendantDelegate: add: ");
        if (!allPendants.contains(pendant)) {
            allPendants.add(pendant);
            RedAppearAnimDelegate.RedAnimModel notice;
            // Sorting before convertPendantToRed makes the animated node the red-packet-like one
            // with the smallest lastTime.
            sortPendants(allPendants);
            // Any sorted list that holds a FlowRedPackage, TeamPacket, WealthGodQxb or
            // WorkRedPackage node routes through the appear queue, even if that node is already
            // shown. In that case the displayed list is refreshed only by onAnimFinished.
            if ((notice = convertPendantToRed(allPendants)) != null) {
                AppLog.debug("红包激励", "RightTopPendantDelegate: add: 1");
                pendantManager.checkAndStartAnim(notice);
            } else {
                AppLog.debug("红包激励", "RightTopPendantDelegate: add: 2");
                // No animation is needed, so the displayed list becomes an exact copy of
                // allPendants at once.
                displayedPendants.clear();
                displayedPendants.addAll(allPendants);
                pendantAdapter.notifyDataSetChanged();
                startCountdown();
            }
        }
        return true;
    }

    @Override
    public <T> boolean addAllPendants(List<PendantNode<T>> pendants) {
        AppLog.debug("红包激励", "RightTopPendantDelegate: addAll: ");
        for (PendantNode<T> pendant : pendants) {
            boolean accept = pendant.type < 12 && !allPendants.contains(pendant);
            if (accept) {
                allPendants.add(pendant);
            }
        }
        RedAppearAnimDelegate.RedAnimModel notice;
        sortPendants(allPendants);
        if ((notice = convertPendantToRed(allPendants)) != null) {
            AppLog.debug("红包激励", "RightTopPendantDelegate: addAll: 1");
            pendantManager.checkAndStartAnim(notice);
        } else {
            AppLog.debug("红包激励", "RightTopPendantDelegate: addAll: 2");
            displayedPendants.clear();
            displayedPendants.addAll(allPendants);
            pendantAdapter.notifyDataSetChanged();
            startCountdown();
        }
        return true;
    }

    /**
     * 取列表中第一个需要播放出现动画的挂件，生成对应通知
     *
     * @return 通知对象，无需处理时返回null
     */
    private RedAppearAnimDelegate.RedAnimModel convertPendantToRed(List<PendantNode> pendants) {
        RedAppearAnimDelegate.RedAnimModel notice = null;
        for (int i = 0; i < pendants.size(); i++) {
            PendantNode node = pendants.get(i);
            if (node == null) {
                continue;
            }
            // Only FlowRedPackage, TeamPacket, WealthGodQxb and WorkRedPackage produce a model;
            // any other type leaves notice null and the scan goes on. The image comes from the
            // packet's imageUrl or the wealth god sender logo; the other two get none.
            switch (node.type) {
                case PendantType.FlowRedPackage:
                    notice = new RedAppearAnimDelegate.RedAnimModel(node.type);
                    if (node.payload instanceof RedPacketPendantData) {
                        notice.setImageUrl(((RedPacketPendantData) node.payload).imageUrl);
                    }
                    break;
                case PendantType.TeamPacket:
                    notice = new RedAppearAnimDelegate.RedAnimModel(node.type);
                    break;
                case PendantType.WealthGodQxb:
                    notice = new RedAppearAnimDelegate.RedAnimModel(node.type);
                    if (node.payload instanceof WealthGodDetailNewEntity) {
                        WealthGodDetailNewEntity quotaEntity = (WealthGodDetailNewEntity) node.payload;
                        notice.setImageUrl(quotaEntity.giftSenderLogo);
                    }
                    break;
                case PendantType.WorkRedPackage:
                    notice = new RedAppearAnimDelegate.RedAnimModel(node.type);
                    break;
            }
            // Stops at the first match, so for [SongVote, TeamPacket, FlowRedPackage] the model is
            // for TeamPacket.
            if (notice != null) {
                AppLog.debug("红包激励", "RightTopPendantDelegate: convertPendantToRed: 退出循环, i=" + i + " ,size=" + pendants.size());
                break;
            }
        }
        return notice;
    }

    @Override
    public <T> void dismissPendant(PendantNode<T> pendant) {
        AdapterView listView = pendantListView;
        View view = listView.findViewWithTag(pendant.type + pendant.token);
        if (pendant.type == PendantType.FlowRedPackage) {
            if (view != null) {
                if (view.getTag(R.id.tag_red_packet_holder) instanceof RedPacketHolder) {
                    final RedPacketHolder tag = (RedPacketHolder) view.getTag(R.id.tag_red_packet_holder);
                    RedPacketPendantData payload = (RedPacketPendantData) pendant.payload;
                    if (payload.swingAnimation != null) {
                        payload.swingAnimation.cancel();
                        tag.iconContainer.clearAnimation();
                    }
                    if (payload.fadeAnimation != null && payload.animating) {
                        payload.fadeAnimation.cancel();
                        tag.itemView.clearAnimation();
                        // The payload flag is reset along with the view, so the next getView sees
                        // the fade as stopped.
                        payload.animating = false;
                        tag.itemView.setAlpha(1f);
                    }
                }
            }
        } else if (pendant.type == PendantType.VipSongGuideFx) {
            if (view != null) {
                if (view.getTag(R.id.tag_vip_song_guide_holder) instanceof SimpleVipSongGuideHolder) {
                    SimpleVipSongGuideHolder tag = (SimpleVipSongGuideHolder) view.getTag(R.id.tag_vip_song_guide_holder);
                    tag.stopRotate(pendant);
                }
            }
        }

    }

    @Override
    public <T> void removeAllPendants(List<PendantNode<T>> pendants) {
        // A null or empty argument changes nothing. Matching is by instance, as in addPendant.
        if (pendants != null && pendants.size() > 0) {
            displayedPendants.removeAll(pendants);
            allPendants.removeAll(pendants);
            pendantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the one-second tick only when none is running and some displayed node has
     * updateByCommon; each tick runs updateCountdowns. When a run ends, onFinish clears the flag
     * and calls this again, which starts a new run only if such a node is still displayed.
     */
    private void startCountdown() {
        if (countingDown) {
            return;
        }
        if (!hasVisibleCountdown()) {
            return;
        }
        // 30天，实际靠列表中的挂件自行结束
        long duration = 2592000000L;
        // Uses elapsedRealtime, the same clock as PendantNode.expireTime, so changes to the wall
        // clock do not move the end.
        countdownEndTime = SystemClock.elapsedRealtime() + duration;
        countDownTimer = new CountDownHelper(countdownEndTime, 1000L) {

            @Override
            public void onTick(long leftTime) {
                // leftTime goes no further; each node's remaining time is worked out from its own
                // expireTime.
                updateCountdowns(leftTime);
            }

            @Override
            public void onFinish() {
                countingDown = false;
                startCountdown();
            }
        };
        countDownTimer.start();
        // The flag is set only after start, so the early return above cannot block the first run.
        countingDown = true;
    }

    /**
     * Per tick it recomputes lastTime for every displayed node. Timer-driven nodes also get new
     * showText, are paused once at their hide point, are removed past their remove point, and lose
     * other-room wealth god entries that are finished; surviving rows are redrawn through
     * hidePendant.
     */
    private void updateCountdowns(long leftTime) {
        boolean hasChange = false;
        if (displayedPendants.size() > 0) {
            Iterator<PendantNode> it = displayedPendants.iterator();
            while (it.hasNext()) {
                PendantNode<?> next = it.next();
                // With expireTime 10000 ms ahead, lastTime is 10000 and showText becomes "00:10".
                long newTime = next.expireTime - SystemClock.elapsedRealtime();
                next.lastTime = newTime;
                if (next.updateByCommon) {
                    next.showText = formatCountdown(newTime, timeBuffer);
                    // Hide point: with hideAfterMillis 2000 the node is paused once lastTime
                    // reaches -2000. The expired flag keeps pause from being sent again on later
                    // ticks.
                    if (next.lastTime + next.hideAfterMillis <= 0 && !next.expired) {
                        PendantObservable.getInstance().pause(next);
                        next.expired = true;
                    }
                    // Remove point: with removeAfterMillis 5000, a lastTime of -5001 sums to -1
                    // and the node leaves the displayed list; allPendants still holds it.
                    if (next.lastTime + next.removeAfterMillis < 0) {
                        it.remove();
                        hasChange = true;
                        continue;
                    }
                    boolean needsHide = true;
                    if (next.payload instanceof WealthGodDetailNewEntity) {
                        WealthGodDetailNewEntity entity = (WealthGodDetailNewEntity) next.payload;
                        // A type-1 entry whose roomId differs from
                        // LiveRoomStateHelper.getRealRoomId() is dropped once its time is up or its
                        // state leaves 0. Dropped rows skip the refresh below.
                        if (entity.type == 1 && (next.lastTime <= 0 || (next.lastTime > 0 && entity.state != 0)) && entity.roomId != LiveRoomStateHelper.getRealRoomId()) {
                            //其他房间变成已抢完状态，需隐藏
                            it.remove();
                            hasChange = true;
                            needsHide = false;
                        }
                    }
                    // Rows removed above skip this; every remaining timer-driven node has its row
                    // redrawn with the new text.
                    if (needsHide) {
                        hidePendant(next);
                    }
                }
            }
        }
        // Only a removal triggers a full-list redraw and a check on whether the timer is still
        // needed.
        if (hasChange) {
            if (!hasVisibleCountdown()) {
                stopCountdown();
            }
            pendantAdapter.notifyDataSetChanged();
        }
        // release runs once per tick, after any pause calls made in the loop.
        PendantObservable.getInstance().release();
    }

    /**
     * True when any displayed node has updateByCommon. Nodes only in allPendants do not count, so
     * during an appear animation the timer waits for onAnimFinished.
     */
    private boolean hasVisibleCountdown() {
        if (displayedPendants != null && displayedPendants.size() > 0) {
            for (PendantNode<?> next : displayedPendants) {
                if (next.updateByCommon) {
                    return true;
                }
            }
        }
        return false;
    }

    private void stopCountdown() {
        // Cancels only a running timer but always clears the flag, so a later startCountdown can
        // build a new one.
        if (countDownTimer != null && countingDown) {
            countDownTimer.cancel();
        }
        countingDown = false;
    }

    public View getListView() {
        return pendantListView;
    }

    /**
     * Swings the red packet icon unless swingEnabled is off or a swing is already running. The
     * running flag is the Boolean tag that the createSwingAnimation listener sets on the icon
     * container at start and clears at end, so rebinds during a swing do not restart it.
     */
    private void startSwingAnimation(RedPacketHolder holder, RedPacketPendantData payload) {

        if (!payload.swingEnabled) {
            return;
        }


        final View iconContainer = holder.iconContainer;
        boolean running = iconContainer.getTag() instanceof Boolean && (boolean) iconContainer.getTag();
        if (running) {
            return;
        }

        AnimationSet set;
        if ((set = payload.swingAnimation) == null) {
            payload.swingAnimation = set = createSwingAnimation(iconContainer);
        }
        // reset rewinds the cached set so it plays again from the beginning.
        set.reset();
        iconContainer.startAnimation(set);
    }

    /**
     * Formats milliseconds as mm:ss, with minutes not capped at 59: 125000 gives "02:05" and
     * 3725000 gives "62:05". A null buffer is replaced with a new one; a given buffer is cleared
     * and overwritten.
     */
    public static String formatCountdown(long time, StringBuffer stringBuffer) {
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
        }
        stringBuffer.setLength(0);
        StringBuffer minutes = stringBuffer;
        long timeLong = time / 60000;
        long second = time % 60000 / 1000;
        minutes.append(String.format("%02d", timeLong)).append(":").append(String.format("%02d", second));
        return stringBuffer.toString();
    }

    /**
     * 生成激励项实体
     */
    public static <T> PendantNode<T> createPendant(String token, long lastTime, String showText, @PendantType int type) {
        // Only route to a PendantNode from outside, since the constructor is private. payload,
        // expireTime and the timer fields are left for the caller to fill.
        return new PendantNode<T>(lastTime, token, type, showText);
    }

    private void sortPendants(List<PendantNode> pendants) {
        // Sorts in place by ascending lastTime. Collections.sort is stable, so nodes with equal
        // lastTime keep their insertion order.
        if (pendantComparator == null) {
            pendantComparator = new PendantComparator();
        }
        Collections.sort(pendants, pendantComparator);
    }

    /**
     * Raw Comparator so it can sort the raw List<PendantNode> fields; each argument is cast to
     * PendantNode.
     */
    public class PendantComparator implements Comparator {
        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object o1, Object o2) {
            return compareExpiry((PendantNode<?>) o1, (PendantNode<?>) o2);
        }

        //按剩余时间升序
        public int compareExpiry(PendantNode<?> n1, PendantNode<?> n2) {
            // lastTime 3000 against 8000 returns -1, so the 3000 node sorts first; negative,
            // already passed times sort ahead of every running one.
            if (n1.lastTime > n2.lastTime) {
                return 1;
            } else if (n1.lastTime == n2.lastTime) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * One pendant entry. type picks the layout, click action and holder; type plus token forms the
     * row tag; payload carries the type's entity. lastTime holds the remaining milliseconds and is
     * the sort key, and the timer rewrites it from expireTime for displayed nodes.
     */
    public static class PendantNode<T> {

        public T payload;
        public long lastTime;
        public String token;
        public int type;
        public String showText;

        /**
         * 优先级
         */
        public int displayType;
        /**
         * 是否由共用计时器更新
         */
        public boolean updateByCommon;

        /**
         * Grace periods after expireTime for timer-driven nodes: the node is paused once lastTime
         * + hideAfterMillis reaches 0 and leaves the displayed list once lastTime +
         * removeAfterMillis drops below 0. With both at 0, it is paused at expiry and removed on
         * the first tick after lastTime turns negative.
         */
        public long hideAfterMillis;
        public long removeAfterMillis;

        /**
         * 结束时刻(elapsedRealtime, 毫秒)
         */
        public long expireTime;

        /**
         * Set by updateCountdowns after its single pause call; no method in this class clears it.
         */
        public boolean expired;


        public FloatingHost miniProgramTip;

        private PendantNode(long lastTime, String token, int type, String showText) {
            this.lastTime = lastTime;
            this.token = token;
            this.type = type;
            this.showText = showText;
            // displayType stays 0 unless the zoom switch is on, in which case
            // RightTopPendantHelper supplies a priority for the type.
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                this.displayType = RightTopPendantHelper.getPriority(type);
            }
        }

        @Override
        public String toString() {
            return "PendantNode{" +
                    "lastTime=" + lastTime +
                    ", t=" + payload +
                    ", type=" + type +
                    ", showText='" + showText + '\'' +
                    ", token='" + token + '\'' +
                    ", updateByCommon=" + updateByCommon +
                    '}';
        }
    }

    /**
     * Views of one FlowRedPackage row, stored on the row under tag_red_packet_holder so
     * hidePendant, updatePendant and dismissPendant can reach them from the tagged row.
     */
    private class RedPacketHolder {
        private View itemView;
        private ImageView logoView;
        private View iconContainer;
        private TextView titleText;
        private TextView countText;

        public RedPacketHolder(View view) {
            itemView = view;
            logoView = (ImageView) view.findViewById(R.id.red_packet_logo);
            iconContainer = view.findViewById(R.id.red_packet_icon_container);
            titleText = (TextView) view.findViewById(R.id.red_packet_title);
            // countText is found through the inherited findView helper; the other views use
            // findViewById.
            countText = (TextView) findView(view, R.id.red_packet_count);
        }
    }

    /**
     * Single-text holder for SongVote rows. It lives in the row's plain tag, while the
     * type-plus-token tag goes on its TextView.
     */
    private class NoticeHolder {
        public TextView noticeText;

        public NoticeHolder(View layout) {
            noticeText = (TextView) layout.findViewById(R.id.song_vote_notice);
        }
    }

    /**
     * Single-text holder for WorkRedPackage rows, tagged the same way as NoticeHolder.
     */
    private class HintHolder {
        public TextView hintText;

        public HintHolder(View layout) {
            hintText = (TextView) layout.findViewById(R.id.work_red_package_hint);
        }
    }

    /**
     * Wealth god row views: container is what shakes in updateWealthGodAnimation, and timeText
     * shows the countdown or status word.
     */
    private class WealthGodHolder {
        public TextView timeText;
        public ImageView iconView;
        private View container;

        public WealthGodHolder(View layout) {
            container = layout.findViewById(R.id.wealth_god_container);
            timeText = (TextView) layout.findViewById(R.id.wealth_god_time);
            iconView = (ImageView) layout.findViewById(R.id.wealth_god_logo);
        }
    }

    /**
     * Single-text holder for TeamPacket rows; its TextView carries the lookup tag.
     */
    private class TitleHolder {
        public TextView titleText;

        public TitleHolder(View layout) {
            titleText = (TextView) layout.findViewById(R.id.team_packet_title);
        }
    }

    /**
     * Single-text holder for PullAliveVoucher rows; its TextView carries the lookup tag.
     */
    private class CaptionHolder {
        public TextView captionText;

        public CaptionHolder(View layout) {
            captionText = (TextView) layout.findViewById(R.id.pull_alive_caption);
        }
    }

    private class ChanceGiftHolder {
        private ImageView iconView;
        private ChanceGiftProgressBarView progressBar;
        private TextView progressText;
        private TextView countdownText;

        public ChanceGiftHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.chance_gift_icon);
            progressBar = (ChanceGiftProgressBarView) view.findViewById(R.id.chance_gift_progress);
            progressText = (TextView) view.findViewById(R.id.chance_gift_progress_text);
            countdownText = (TextView) view.findViewById(R.id.chance_gift_countdown);
        }

        public void bind(PendantNode pendant) {
            // Only ChanceGiftProgressEntity payloads are bound; any other payload leaves the row
            // as it was.
            if (pendant.payload instanceof ChanceGiftProgressEntity) {
                ChanceGiftProgressEntity entity = (ChanceGiftProgressEntity) pendant.payload;
                // Phase 1 shows progress, so 0.5 gives text "50.0%" and bar value 50. Phase 2
                // hides the bar and shows localtime, in seconds, as mm:ss, so 90 gives "01:30".
                // Other phases leave both views as they were.
                if (entity.phase == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    progressText.setText(entity.progress * 100.0f + "%");
                    progressBar.setProgress((int) (entity.progress * 100.0f));
                    progressBar.setBarBackground(R.drawable.chance_gift_progress);
                    progressBar.invalidate();
                } else if (entity.phase == 2) {
                    progressBar.setVisibility(View.GONE);
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(formatCountdown(entity.localtime * 1000L, new StringBuffer()));
                }
                // The icon comes from ChanceGiftHelper rather than the payload, and an empty path
                // keeps the current image.
                String path = ChanceGiftHelper.getInstance().getIconUrl();
                if (!TextUtils.isEmpty(path)) {
                    ImageLoader.with(iconView.getContext())
                            .load(ImageUrlUtils.getFullUrl(path))
                            .placeholder(R.color.chance_gift_placeholder)
                            .into(iconView);
                }
            }
        }
    }

    private class KillDragonHolder {
        public TextView dragonText;

        public KillDragonHolder(View view) {
            dragonText = (TextView) view.findViewById(R.id.kill_dragon_text);
        }

        public void bind(PendantNode pendant) {
            // Status 0 shows progress on the box background: progressStr as HTML when present,
            // else progress/goal with the goal in white, so 3 and 10 render as 3/10. Any other
            // status shows the entity text on the dragon background. A missing skin drawable keeps
            // the previous background.
            if (pendant.payload instanceof KillDragonPendantEntity) {
                KillDragonPendantEntity killDragonPendantEntity = (KillDragonPendantEntity) pendant.payload;
                if (killDragonPendantEntity.status == 0) {
                    Drawable drawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_kill_dragon_pendant_box");
                    if (drawable != null) {
                        ViewBackgroundHelper.setBackground(dragonText, drawable);
                    }
                    if (!TextUtils.isEmpty(killDragonPendantEntity.progressStr)) {
                        dragonText.setText(Html.fromHtml(killDragonPendantEntity.progressStr));
                    } else {
                        dragonText.setText(Html.fromHtml(killDragonPendantEntity.progress + "/"
                                + "<font color='#FFFFFF'>" + killDragonPendantEntity.goal + "</font>"));
                    }
                } else {
                    dragonText.setText(TextFormatUtils.format(killDragonPendantEntity.text));
                    Drawable drawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_kill_dragon_pendant_dragon");
                    if (drawable != null) {
                        ViewBackgroundHelper.setBackground(dragonText, drawable);
                    }
                }
            }
        }
    }

    /**
     * Draws displayedPendants. The view type equals node.type, so a reused convertView comes from
     * a row of the same type. Each branch reuses or inflates its layout, binds the node, and tags
     * the row or its TextView with type plus token for later lookups.
     */
    private class PendantAdapter extends BaseAdapter {
        private Context context;
        private final int defaultViewType = PendantType.PullAliveVoucher;

        public PendantAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return displayedPendants == null ? 0 : displayedPendants.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedPendants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above every accepted node.type; the cut-off at 12 in addPendant matches
            // this count.
            return 12;
        }

        @Override
        public int getItemViewType(int position) {
            PendantNode<?> node = displayedPendants.get(position);
            return node.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View hintLayout = convertView;
            int itemViewType = getItemViewType(position);
            final PendantNode<?> node = displayedPendants.get(position);
            if (itemViewType == PendantType.FlowRedPackage) {
                RedPacketHolder holder;
                // A convertView without this holder tag is replaced by a fresh inflate.
                if (hintLayout == null || !(hintLayout.getTag(R.id.tag_red_packet_holder) instanceof RedPacketHolder)) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_red_packet_pendant, parent, false);
                    holder = new RedPacketHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_red_packet_holder, holder);
                } else {
                    holder = (RedPacketHolder) hintLayout.getTag(R.id.tag_red_packet_holder);
                }
                if (node.payload instanceof RedPacketPendantData) {
                    RedPacketPendantData entity = (RedPacketPendantData) node.payload;
                    // Badge: 150 shows "99+", 5 shows "5", and 0 or 1 hides it.
                    if (entity.count > 99) {
                        holder.countText.setText("99+");
                        holder.countText.setVisibility(View.VISIBLE);
                    } else if (entity.count > 1) {
                        holder.countText.setText(String.valueOf(entity.count));
                        holder.countText.setVisibility(View.VISIBLE);
                    } else {
                        holder.countText.setVisibility(View.GONE);
                    }
                    // Tried on every bind; showRedEnvelopeTip limits itself by entry source, a
                    // stored flag and tipShowing.
                    showRedEnvelopeTip(holder.iconContainer);
                    if (entity.type == 1) {
                        holder.titleText.setText("抢红包");
                    }

                    ImageLoader.with(getActivity()).load(ImageUrlHelper.getSizedUrl(entity.imageUrl, "85x85")).circleCrop().placeholder(R.drawable.default_avatar).into(holder.logoView);
                    // Each bind tries to swing the icon; startSwingAnimation skips the swing while
                    // one is running.
                    startSwingAnimation(holder, entity);
                    // The fade follows pulsing on each bind. It starts once when pulsing is on and
                    // the payload has a fadeAnimation, and is cancelled with alpha restored to 1
                    // when pulsing is off.
                    if (entity.pulsing) {
                        if (entity.fadeAnimation != null && !entity.animating) {
                            entity.animating = true;
                            entity.fadeAnimation.reset();
                            holder.itemView.clearAnimation();
                            holder.itemView.startAnimation(entity.fadeAnimation);
                        }
                    } else {
                        if (entity.fadeAnimation != null && entity.animating) {
                            entity.fadeAnimation.cancel();
                            holder.itemView.clearAnimation();
                            entity.animating = false;
                            holder.itemView.setAlpha(1f);
                        }
                    }
                }
                // The root carries the lookup tag, next to the holder stored under its own id.
                hintLayout.setTag(itemViewType + node.token);
            } else if (itemViewType == PendantType.WorkRedPackage) {

                HintHolder holder;
                // Reuse relies on view types: a convertView is taken to hold a HintHolder in its
                // plain tag.
                if (hintLayout == null) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_work_red_package_pendant, parent, false);
                    holder = new HintHolder(hintLayout);
                    hintLayout.setTag(holder);
                } else {
                    holder = (HintHolder) hintLayout.getTag();
                }
                holder.hintText.setText(node.showText);
                holder.hintText.setTag(itemViewType + node.token);
            } else if (itemViewType == PendantType.SongVote) {

                NoticeHolder holder;
                if (hintLayout == null) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_song_vote_pendant, parent, false);
                    holder = new NoticeHolder(hintLayout);
                    hintLayout.setTag(holder);
                } else {
                    holder = (NoticeHolder) hintLayout.getTag();
                }
                holder.noticeText.setText(node.showText);
                holder.noticeText.setTag(itemViewType + node.token);
            } else if (itemViewType == PendantType.TeamPacket) {

                TitleHolder holder;
                // Re-inflates whenever the plain tag is not a TitleHolder.
                if (hintLayout == null || hintLayout.getTag() instanceof TitleHolder == false) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_team_packet_pendant, parent, false);
                    holder = new TitleHolder(hintLayout);
                    hintLayout.setTag(holder);
                } else {
                    holder = (TitleHolder) hintLayout.getTag();
                }
                holder.titleText.setText(node.showText);
                holder.titleText.setTag(itemViewType + node.token);
            } else if (itemViewType == PendantType.CustomLottery) {

                CustomLotteryPendantHolder holder;
                if (hintLayout == null || !(hintLayout.getTag() instanceof CustomLotteryPendantHolder)) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_custom_lottery_pendant, parent, false);
                    holder = new CustomLotteryPendantHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_custom_lottery_holder, holder);
                } else {
                    holder = (CustomLotteryPendantHolder) hintLayout.getTag(R.id.tag_custom_lottery_holder);
                }
                hintLayout.setTag(itemViewType + node.token);
                holder.bind(node);

            } else if (itemViewType == PendantType.StarPendant) {

                CustomLotteryStarHolder holder;
                if (hintLayout == null || !(hintLayout.getTag() instanceof CustomLotteryStarHolder)) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_custom_lottery_star_pendant, parent, false);
                    holder = new CustomLotteryStarHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_custom_lottery_star_holder, holder);
                } else {
                    holder = (CustomLotteryStarHolder) hintLayout.getTag(R.id.tag_custom_lottery_star_holder);
                }
                hintLayout.setTag(itemViewType + node.token);
                holder.bind(node);

            } else if (itemViewType == PendantType.VipSongGuideFx) {
                SimpleVipSongGuideHolder holder;
                // The holder sits under its own id because the plain tag is overwritten with the
                // lookup string below.
                if (hintLayout == null || !(hintLayout.getTag(R.id.tag_vip_song_guide_holder) instanceof SimpleVipSongGuideHolder)) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_vip_song_guide_pendant, parent, false);
                    holder = new SimpleVipSongGuideHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_vip_song_guide_holder, holder);
                } else {
                    holder = (SimpleVipSongGuideHolder) hintLayout.getTag(R.id.tag_vip_song_guide_holder);
                }
                hintLayout.setTag(itemViewType + node.token);
                holder.bind(node);
            } else if (itemViewType == PendantType.KillDragon) {//打龙活动
                KillDragonHolder holder;
                if (hintLayout == null) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_kill_dragon_pendant, parent, false);
                    holder = new KillDragonHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_kill_dragon_holder, holder);
                } else {
                    holder = (KillDragonHolder) hintLayout.getTag(R.id.tag_kill_dragon_holder);
                }
                hintLayout.setTag(itemViewType + node.token);
                holder.bind(node);
            } else if (itemViewType == PendantType.ChanceGift) {
                ChanceGiftHolder holder;
                // Reuses a convertView only when it already carries a ChanceGiftHolder; otherwise
                // it inflates.
                if (hintLayout != null && hintLayout.getTag(R.id.tag_chance_gift_holder) instanceof ChanceGiftHolder) {
                    holder = (ChanceGiftHolder) hintLayout.getTag(R.id.tag_chance_gift_holder);
                } else {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_chance_gift_pendant, parent, false);
                    holder = new ChanceGiftHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_chance_gift_holder, holder);
                }
                hintLayout.setTag(itemViewType + node.token);
                holder.bind(node);
            } else if (itemViewType == PendantType.PullAliveVoucher) {

                CaptionHolder holder;
                if (hintLayout == null) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_pull_alive_pendant, parent, false);
                    holder = new CaptionHolder(hintLayout);
                    hintLayout.setTag(holder);
                } else {
                    holder = (CaptionHolder) hintLayout.getTag();
                }
                holder.captionText.setTag(itemViewType + node.token);
                holder.captionText.setText(node.showText);
            } else {
                // Fallback layout for WealthGodQxb and any accepted type without its own branch.
                // Text is set only for wealth god payloads; updatePendant then refreshes the
                // shake. Both the time text and the root get the lookup tag.
                WealthGodHolder holder;
                if (hintLayout == null) {
                    hintLayout = LayoutInflater.from(context).inflate(R.layout.item_wealth_god_pendant, parent, false);
                    holder = new WealthGodHolder(hintLayout);
                    hintLayout.setTag(R.id.tag_wealth_god_holder, holder);
                } else {
                    holder = (WealthGodHolder) hintLayout.getTag(R.id.tag_wealth_god_holder);
                }
                if (node.payload instanceof WealthGodDetailNewEntity) {
                    WealthGodDetailNewEntity entity = (WealthGodDetailNewEntity) node.payload;
                    ImageLoader.with(getActivity()).load(ImageUrlHelper.getSizedUrl(entity.giftSenderLogo, "85x85")).circleCrop().placeholder(R.drawable.default_avatar).into(holder.iconView);
                    updateWealthGodView(node, holder);
                }
                holder.timeText.setTag(itemViewType + node.token);
                hintLayout.setTag(itemViewType + node.token);
                updatePendant(node);
            }
            return hintLayout;
        }
    }

    private void updateWealthGodAnimation(WealthGodHolder holder, PendantNode pendant) {
        // Controls the row's endless shake. Before a click, the shake starts when state is not 0
        // or lastTime is negative and no animation is set, for example state 1 with lastTime -500.
        // It is cleared when lastTime is positive or state is 2. Once hadClick is set, it is
        // always cleared.
        if (pendant != null && pendant.payload instanceof WealthGodDetailNewEntity) {
            WealthGodDetailNewEntity en = (WealthGodDetailNewEntity) pendant.payload;
            if (!en.hadClick) {
                if ((en.state != 0 || pendant.lastTime < 0) && holder.container.getAnimation() == null) {
                    RotateAnimation shake = createShakeAnimation(10, -10, 100);
                    holder.container.startAnimation(shake);
                }
                if ((pendant.lastTime > 0 || ((WealthGodDetailNewEntity) pendant.payload).state == 2) && holder.container.getAnimation() != null) {
                    holder.container.clearAnimation();
                }
            } else {
                if (holder.container.getAnimation() != null) {
                    holder.container.clearAnimation();
                }
            }
        }
    }

    private RotateAnimation createShakeAnimation(int fromX, int toX, int duration) {
        // Rotates between fromX and toX degrees around the view centre over duration ms, reversing
        // without end. With (10, -10, 100) the view rocks between 10° and -10° every 100 ms until
        // clearAnimation is called.
        RotateAnimation animation = new RotateAnimation(fromX, toX, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    private AnimationSet createSwingAnimation(final View target) {
        // Two 80 ms tilts with their own interpolators: 10° to -10° starting at 80 ms, then -10°
        // back to 10° at 160 ms, with fillAfter holding each end pose. The listener's Boolean tag
        // on target is what startSwingAnimation reads to avoid restarting a running swing.
        AnimationSet set = new AnimationSet(false);
        RotateAnimation anim1 = createTiltAnimation(10, -10, 80);
        RotateAnimation anim2 = createTiltAnimation(-10, 10, 160);
        set.addAnimation(anim1);
        set.addAnimation(anim2);
        set.setRepeatCount(1);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                target.setTag(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setTag(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    private RotateAnimation createTiltAnimation(int fromDegrees, int toDegrees, int startOffset) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Duration is fixed at 80 ms; startOffset sets where in the set this tilt begins.
        animation.setDuration(80L);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());

        return animation;
    }

    /**
     * Last touch on the list, written by the touch listener in bindView; null until the first
     * touch, in which case the click keeps x and y at 0.
     */
    private MotionEvent lastTouchEvent;

    private boolean isRedPacketSource() {
        return LiveRoomInOneStaticCache.getEnterSource() == Source.RED_PACKET;
    }

    private boolean isSvipRedPacketSource() {
        return LiveRoomInOneStaticCache.getEnterSource() == Source.FX_VIP_REDPAGKET_SQUARE;
    }

    private void showRedEnvelopeTip(final View anchor) {
        if (anchor == null) {
            return;
        }
        // The tip applies only to viewers who entered from the red packet or SVIP red packet
        // source.
        if (!isSvipRedPacketSource() && !isRedPacketSource()) {
            return;
        }
        // The inherited view is the popup's parent, so there is nothing to show without it.
        if (view == null) {
            return;
        }
        // tipShowing is set on the first attempt and never cleared here, so every later call only
        // dismisses the popup.
        if (tipShowing) {
            if (tipPopup != null) {
                tipPopup.dismiss();
            }
            return;
        }
        String sharedPreKey;
        if (isSvipRedPacketSource()) {
            sharedPreKey = "is_show_svip_red_envelopes_tips";
        } else {
            sharedPreKey = "is_show_get_red_envelopes_tips";
        }
        String tip;
        if (isSvipRedPacketSource()) {
            tip = "点这里抢SVIP";
        } else {
            tip = "点这里抢红包";
        }
        // The stored flag is per source and is written only when the popup is actually shown, so a
        // tip cancelled before its 300 ms delay is offered again next time.
        boolean isShow = AppPrefs.getBoolean(sharedPreKey, false);
        if (isShow) {
            return;
        }
        tipShowing = true;
        tipPopup = PopupBuilder.create(activity);
        tipPopup.setFocusable(false);
        tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setFocusable(false);
        View tipView = View.inflate(getActivity(), R.layout.layout_red_envelope_tip, null);
        TextView tv = (TextView) tipView.findViewById(R.id.tip_text);
        tv.setText(tip);
        tv.setBackgroundResource(R.drawable.bg_red_envelope_tip);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        // Padding from a 10 dp base gives 10 left, 5 top and bottom, and 20 right; at density 3
        // that is 30, 15 and 60 px.
        int leftRight = DisplayUtils.dip2px(activity, 10);
        tv.setPadding(leftRight, leftRight / 2, leftRight * 2, leftRight / 2);
        tv.setTextColor(activity.getResources().getColor(R.color.red_envelope_tip_text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipPopup.setContentView(tipView).build();
        // Handler on the calling thread's looper, kept in a field so destroy can drop both pending
        // runnables.
        tipHandler = new Handler();
        tipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopup == null || anchor == null || view == null) {
                    return;
                }
                int[] positionOfListView = new int[2];
                anchor.getLocationInWindow(positionOfListView);
                // Placed at the icon's window position, shifted 105 dp left so the tip sits to the
                // icon's left.
                tipPopup.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
                        positionOfListView[0] - DisplayUtils.dip2px(activity, 105), positionOfListView[1]);
                AppPrefs.putBoolean(sharedPreKey, true);
            }
        }, 300);
        // Dismisses the popup 5000 ms after scheduling, whether or not it was shown.
        tipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopup != null) {
                    tipPopup.dismiss();
                }
            }
        }, 5000);
    }

    private void updateListHeight() {
        // Resizes the list from the stream's video ratio: above 0.5635 it is 132.5 dp, so 0.75
        // gives 132.5 dp and 0.5 gives 91 dp, while 0 keeps the current height. Nothing happens
        // unless the player view is an FAStreamPlayerView.
        if (pendantListView != null) {
            ViewGroup.LayoutParams params = pendantListView.getLayoutParams();
            if (params != null && media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null) {
                View localPlayerView = media.getVideoSurface().getStreamController().getVideoView();
                if (localPlayerView instanceof FAStreamPlayerView) {
                    float scale = ((FAStreamPlayerView) localPlayerView).getVideoRatio();
                    if (scale > 0.5635) {
                        params.height = DisplayUtils.dip2px(getContext(), 132.5f);
                    } else if (scale != 0) {
                        params.height = DisplayUtils.dip2px(getContext(), 91f);
                    }
                    pendantListView.setLayoutParams(params);
                }
            }
        }
    }

    public void onEventMainThread(LayoutEvent event) {
        // Layout changes resize the list only in portrait.
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            updateListHeight();
        }
    }

    public void setListVisibility(int visibility) {
        // Ignored once the activity is unavailable.
        if (isActivityUnavailable()) {
            return;
        }
        if (pendantListView != null) {
            pendantListView.setVisibility(visibility);
        }
    }

    //抢星币
    private void showWealthGodDialog(final WealthGodDetailNewEntity entity) {
        // Builds the cross-room wealth god dialog: a skin background with a bundled fallback,
        // sender and gift text, and a dismiss animation that shrinks and fades the dialog toward
        // the inherited view's top-right corner.
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wealth_god, null, false);
        View bg = dialog.findViewById(R.id.wealth_god_dialog_bg);
        Drawable resource = SkinResourceManager.getInstance(getContext()).getDrawable("fa_wealth_god_dialog_bg_new");
        if (resource != null) {
            bg.setBackground(resource);
        } else {
            bg.setBackgroundResource(R.drawable.bg_wealth_god_dialog);
        }
        TextView senderName = (TextView) dialog.findViewById(R.id.wealth_god_sender_name);
        TextView message = (TextView) dialog.findViewById(R.id.wealth_god_message);
        View close = dialog.findViewById(R.id.wealth_god_dialog_close);
        View action = dialog.findViewById(R.id.wealth_god_action);
        View rule = dialog.findViewById(R.id.wealth_god_rule);
        ImageView senderLogo = (ImageView) dialog.findViewById(R.id.wealth_god_sender_logo);
        senderName.setText(entity.giftSenderNickName);
        message.setText("送给 " + entity.receiverName + " 一个世界抢币礼物 \n(" + entity.giftName + ")");
        ImageLoader.with(getContext()).load(ImageUrlHelper.getSizedUrl(entity.giftSenderLogo, "85x85")).placeholder(R.drawable.default_avatar).into(senderLogo);
        final WealthGodDialog wealthGodDialog = createWealthGodDialog(dialog, DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()), Gravity.CENTER, true, true, R.style.wealth_god_dialog);
        wealthGodDialog.setContentView(dialog);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Offsets from screen centre to the view's top-right corner. On a 1080x1920 screen with
        // the view at (800, 100) and 200 px wide, fromX = 800 + 200 - 540 = 460 and fromY = 100 -
        // 960 = -860.
        int fromY = location[1] - DisplayUtils.getScreenHeight(getContext()) / 2;
        int fromX = location[0] + view.getWidth() - DisplayUtils.getScreenWidth(getContext()) / 2;
        wealthGodDialog.setDismissAnimValues(
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, fromY),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, fromX),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
        );
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is refused while the user is streaming; otherwise it dismisses and
                // enters the entity's room, recording this room as the previous one. Close and
                // taps on the dialog body dismiss, and rule opens the rule popup.
                int i = view.getId();
                if (i == R.id.wealth_god_dialog_close) {
                    if (wealthGodDialog != null) {
                        wealthGodDialog.dismiss();
                    }
                } else if (i == R.id.wealth_god_action) {
                    if (MobileLiveStaticCache.isLiving()) {
                        FxToast.showWarning(getContext(), "你当前正在开播，暂不能前往其他直播间");
                        return;
                    }
                    if (wealthGodDialog != null) {
                        wealthGodDialog.dismiss();
                    }

                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(
                                    LiveRoomEntityFactory.create(0L, entity.roomId, "", "")
                            )
                            .setRefer(2290)
                            .setSelfGiftId((int) entity.giftId)
                            .setLastRoomId(LiveRoomInOneStaticCache.getRoomId())
                            .setLastRoomKugouId(LiveRoomInOneStaticCache.getStarKugouId())
                            .setLastRoomType(LiveRoomType.PC)
                            .setLastRoomNickName(LiveRoomInOneStaticCache.getStarNickName())
                            .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                            .setRoomId(String.valueOf(entity.roomId))
                            .enter(getContext());
                    //星币统计
                    BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_otwerroom_luckycoinpage_click.getKey(), String.valueOf(entity.giftId), null, BlpkReporter.INSTANCE.buildFullParams(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId());
                } else if (i == R.id.wealth_god_rule) {
                    showLuckyCoinRule(view);
                } else {
                    if (wealthGodDialog != null) {
                        wealthGodDialog.dismiss();
                    }
                }
            }
        };
        close.setOnClickListener(clickListener);
        action.setOnClickListener(clickListener);
        rule.setOnClickListener(clickListener);
        dialog.setOnClickListener(clickListener);
        wealthGodDialog.show();
        //星币统计
        BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_otwerroom_luckycoinpage_show.getKey(), String.valueOf(entity.giftId), null, BlpkReporter.INSTANCE.buildFullParams(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId());
    }

    protected WealthGodDialog createWealthGodDialog(View contentView, int width, int height, int gravity, boolean dim, boolean transparentBg, int dialogStyle) {
        // Full-size dialog window: outside taps cancel it, dimming is removed only when dim is
        // false, and a transparent background replaces the window's own when transparentBg is set.
        // The dialog is registered with DialogManagerProxy before it is returned.
        WealthGodDialog dialog = new WealthGodDialog(activity, dialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (!dim) {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        attributes.gravity = gravity;
        attributes.width = width;
        attributes.height = height;
        window.setAttributes(attributes);
        if (transparentBg) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        DialogManagerProxy.INSTANCE.track(dialog);
        return dialog;
    }

    /**
     * 显示抢星币说明框
     */
    private void showLuckyCoinRule(View anchor) {
        // A new popup is built on each call and kept in rulePopup so destroy can dismiss the
        // latest one. It closes on an outside touch and drops 3 dp right and down from the anchor.
        rulePopup = PopupBuilder.newBuilder().inflate(activity, R.layout.popup_lucky_coin_rule).setOutsideTouchDismiss(true).build();
        TextView tv = (TextView) rulePopup.findView(R.id.lucky_coin_rule_text);
        tv.setText("1.送出抢币礼物后5分钟内可参与抢币，5分钟倒计时结束后公布中奖结果。\n" +
                "2.必须绑定手机和关注主播才能抢星币。");
        rulePopup.showAsDropDown(anchor, DisplayUtils.dip2px(getContext(), 3.0f), DisplayUtils.dip2px(getContext(), 3.0f));
    }

    public void setListHidden(boolean hidden, int animDur) {
        // Hiding uses INVISIBLE, which keeps the list's space in the layout.
        if (hidden) {
            if (pendantListView != null) {
                pendantListView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (pendantListView != null) {
                pendantListView.setVisibility(View.VISIBLE);
            }
        }
    }
}

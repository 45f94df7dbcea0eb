package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.entity.SocketRankList;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetCeremonyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CarGiftGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NotMoneyHeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarHotNumSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.KucyBoardcastAchievementEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;
import com.zaltatro.dorvatia.allinone.watch.startask.entity.NewStarTaskEntity;

import java.lang.ref.WeakReference;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

// Title bar of the mobile live viewer screen: handles socket messages for hour rank, intimacy,
// gift cards, star tasks and headlines, and holds the small animation and list-decoration helpers.
public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.OnHideListener {

    protected View actResView;
    private HourRankingInfo hourRankingInfo;
    private View avatarLayout;
    private int mainRoomId;
    private int hotCount;
    protected boolean animate;
    private RelativeLayout.LayoutParams avatarLayoutParams;

    private boolean animating = false;
    boolean pendingRefresh = false;
    private RankController rankHelper;
    protected RelativeLayout backgroundLayout;
    protected View rootView;
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected RecyclerView recyclerView;
    protected FxCornerTextView cornerTextView;
    protected WeekStarTitleEntity weekStarTitle;

    // The hour-rank update cmd depends on which rank protocol is enabled.
    private boolean isAlternateCmd(int cmd) {
        return com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RankCmdHelper.useNewRankCmd(false) ? cmd == 301414 : cmd == 301406;
    }

    /**
     * This holds the delegate only weakly, so a posted task does not keep it alive. If the
     * delegate has been collected, run does nothing.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void run() {
            BaseTitleBarDelegate owner = this.ownerRef != null ? this.ownerRef.get() : null;
            if (owner != null) {
                owner.requestStarTaskInfo();
            }
        }
    }

    /**
     * Cards from several cmds share this queue. Each push is followed by showNextCard.
     */
    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack<com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker> cardQueue = new com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack<>();
    private IntimacyAnimManager fansTeamAnim;
    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager.ViewerScrollCallback hintQueue;
    private boolean hasPendingHide = false;

    @Override
    public void onSocketMessage2(SocketMessage event) {
        if (event != null) {
            AppLog.verboseFormat("receiver socket", "msg = %s", new Object[]{event.msg});

            String contentStr;
            JSONObject json;
            HourRankingInfo rankInfo;
            if (this.isHeadlineCode(event.cmd)) {
                if (LiveRoomInOneStaticCache.isTitleBarSimplified() || LiveRoomInOneStaticCache.isMultiRoom()) {
                    return;
                }

                try {
                    json = new JSONObject(event.msg);
                    contentStr = json.optString("content");
                    rankInfo = (HourRankingInfo) JsonUtil.parse(contentStr, HourRankingInfo.class);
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

                        LiveRoomInOneStaticCache.setHourRankAreaId(this.hourRankingInfo.areaId);
                        LiveRoomInOneStaticCache.setHourRankAreaName(this.hourRankingInfo.areaName);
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
            } else if ((event.cmd != 1706 || TextUtils.isEmpty(event.msg))
                    && event.cmd != 300204) {
                if (event.cmd == 301005) {
                    this.applyRoomInfo(event.msg);
                    // This is forwarded only after applyRoomInfo has handled the payload, carrying
                    // the current main room id and hot count.
                    this.forwardMessage(this.createMessageWithArgs(413, this.mainRoomId, this.hotCount));
                } else if (event.cmd == 305929) {
                    this.reloadTitleBar();
                } else if (event.cmd == 615) {
                    this.onTitleChanged(event.msg);
                } else if (event.cmd != 304303 && event.cmd != 304304) {
                    if (event.cmd == 304305) {

                        AppLog.debug("hot_num", "BaseTitleBarDelegate: onMainThreadReceiveMessage: 个人亲密度增加");

                        try {
                            json = (new JSONObject(event.msg)).optJSONObject("content");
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
                        if (StringUtils2.isEmpty(event.msg)) {
                            return;
                        }

                        // Only the first non-empty 301404 message is handled. The flag is set
                        // before parsing, so later messages are ignored even if this one's content
                        // does not parse.
                        if (!this.hasPendingHide) {
                            this.hasPendingHide = true;
                            try {
                                JSONObject jb = new JSONObject(event.msg);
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
                            json = new JSONObject(event.msg);
                            contentStr = json.optString("content");
                            rankInfo = (HourRankingInfo) JsonUtil.parse(contentStr, HourRankingInfo.class);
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

                        AppLog.debug("star_task", "BaseTitleBarDelegate: onMainThreadReceiveMessage: 300313, msg = " + event.msg);

                    } else if (event.cmd == 301607) {
                        if (LiveRoomInOneStaticCache.isTitleBarSimplified()) {
                            return;
                        }

                        if (!TextUtils.isEmpty(event.msg)) {
                            try {
                                json = new JSONObject(event.msg);
                                contentStr = json.optString("content");
                                AllSetGiftAnimEntity entity = JsonUtil.fromJson(contentStr, AllSetGiftAnimEntity.class);
                                // A multi room or link room accepts only cards from its own room;
                                // other rooms accept cards from any room. The chat notice is
                                // posted only for the current room.
                                if (!LiveRoomInOneStaticCache.isMultiRoom() || entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                    if (LiveRoomInOneStaticCache.isLinkRoom() && entity.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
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

                        // This payload arrives already parsed in event.data; any other type is
                        // dropped.
                        if (!(event.data instanceof AllSetCeremonyGiftEntity)) {
                            return;
                        }

                        AllSetCeremonyGiftEntity entity = (AllSetCeremonyGiftEntity) event.data;

                        // The room filter matches the 301607 branch: multi and link rooms show
                        // only their own room's ceremony cards.
                        if (!LiveRoomInOneStaticCache.isMultiRoom() || entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                            if (!LiveRoomInOneStaticCache.isLinkRoom() || entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                this.cardQueue.push(entity);
                                this.showNextCard();
                                return;
                            }
                        }
                    } else if (event.cmd == 301415) {
                        this.handleRoomConfigMsg(event.msg);
                    } else if (event.cmd == 301011) {
                        this.onLikeStarCountMessage(event.msg);
                    } else if (event.cmd != 301 && event.cmd != 300501 && event.cmd != 302702) {
                        if (event.cmd == 300120) {
                            if (LiveRoomInOneStaticCache.isTitleBarSimplified()) {
                                return;
                            }

                            if (!TextUtils.isEmpty(event.msg)) {
                                try {
                                    json = new JSONObject(event.msg);
                                    contentStr = json.optString("content");
                                    CarGiftGiftAnimEntity entity = JsonUtil.fromJson(contentStr, CarGiftGiftAnimEntity.class);
                                    // Car gift cards show only in a plain single room, not in
                                    // multi, link or game rooms.
                                    if (!LiveRoomInOneStaticCache.isMultiRoom() && !LiveRoomInOneStaticCache.isLinkRoom() && !LiveRoomInOneStaticCache.isGameRoom()) {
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

                            if (LiveRoomInOneStaticCache.isLinkRoom()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isMultiRoom()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isStarTaskHidden()) {
                                return;
                            }

                            if (!TextUtils.isEmpty(event.msg)) {
                                try {
                                    json = new JSONObject(event.msg);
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

                            if (LiveRoomInOneStaticCache.isLinkRoom()) {
                                return;
                            }

                            if (LiveRoomInOneStaticCache.isMultiRoom()) {
                                return;
                            }

                            this.requestStarTaskInfo();
                        } else if (event.cmd == 304411) {

                            AppLog.debug("yjs_kucy_basetitle", "event.msg = " + event.msg);

                            if (!FAConstant.isKucyEnabled()) {
                                return;
                            }

                            if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                                return;
                            }

                            if (!TextUtils.isEmpty(event.msg)) {
                                try {
                                    // This cmd and 301418 parse the whole msg rather than its
                                    // content field like the other branches do.
                                    KucyBoardcastAchievementEntity entityx = JsonUtil.fromJson(event.msg, KucyBoardcastAchievementEntity.class);
                                    this.cardQueue.push(entityx);
                                    this.showNextCard();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (event.cmd != 304413 && event.cmd != 304414) {
                            if (event.cmd == 301418) {
                                try {
                                    StarHotNumSocketEntity entityx = JsonUtil.fromJson(event.msg, StarHotNumSocketEntity.class);
                                    if (entityx != null && entityx.content != null) {
                                        // The star total is stored whenever it is present, even if
                                        // the hot number is hidden. The displayed count comes from
                                        // getStarHotNum, not from this message directly.
                                        LiveRoomInOneStaticCache.setStarTotalNum(entityx.content.starTotalNum);
                                    }

                                    if (LiveRoomInOneStaticCache.isStarHotNumShown()) {
                                        this.applyRoomInfoCount(LiveRoomInOneStaticCache.getStarHotNum());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (event.cmd == 400004) {

                                if (!FAConstant.isNotMoneyHeadlineEnabled()) {
                                    return;
                                }

                                if (LiveRoomInOneStaticCache.isLinkRoom()) {
                                    return;
                                }

                                if (LiveRoomInOneStaticCache.isGameRoom()) {
                                    return;
                                }

                                if (event.data instanceof NotMoneyHeadlineEntity) {
                                    this.showHeadline((NotMoneyHeadlineEntity) event.data, false);
                                }

                            } else if (event.cmd == 400005) {
                                if (!FAConstant.isDroppedGiftHeadlineEnabled()) {
                                    AppLog.info("StarTitleBarDelegate", "CMD_DROPPED_GIFT_HEAD_LINE disabled");
                                } else {
                                    if (event.data instanceof NotMoneyHeadlineEntity) {
                                        NotMoneyHeadlineEntity entityx = (NotMoneyHeadlineEntity) event.data;
                                        // This headline is tagged with biz 999 before it is shown,
                                        // which sets it apart from the 400004 headlines that share
                                        // the same entity type.
                                        entityx.setBiz(999);
                                        this.showHeadline(entityx, false);
                                    }

                                }
                            }
                        } else {
                            AppLog.debug("yjs_kucy_basetitle", "event.cmd = " + event.cmd + "  event.msg = " + event.msg);

                            if (!FAConstant.isKucyEnabled()) {
                                return;
                            }

                            if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                                return;
                            }

                            try {
                                KucyMarinesOpenMsg openMsg = JsonUtil.fromJson(event.msg, KucyMarinesOpenMsg.class);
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
                        json = (new JSONObject(event.msg)).optJSONObject("content");
                        // The kid field is matched against the room star's id, so other stars'
                        // session intimacy is ignored.
                        if (json != null && json.optLong("kid") == LiveRoomInOneStaticCache.getKugouId2()) {
                            AppLog.debug("hot_num", "BaseTitleBarDelegate: onMainThreadReceiveMessage: 本场亲密度更新");
                            LiveRoomInOneStaticCache.setIntimacyNum(json.optLong("num"));
                            this.updateIntimacyNum(LiveRoomInOneStaticCache.getIntimacyNum(), this.animate);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            } else {
                // Operator precedence groups this as (link room and cmd 1706) or multi room: a
                // link room drops only 1706 and still handles 300204, while a multi room drops
                // both.
                if (LiveRoomInOneStaticCache.isLinkRoom() && event.cmd == 1706 || LiveRoomInOneStaticCache.isMultiRoom()) {
                    return;
                }

                try {
                    json = new JSONObject(event.msg);
                    // For 300204, only actionId "5" updates the list. A missing actionId throws
                    // and is caught, so the message is dropped.
                    if (event.cmd == 300204 && !TextUtils.equals(json.getString("actionId"), "5")) {
                        return;
                    }

                    SocketRankList rank = (new Gson()).fromJson(event.msg, SocketRankList.class);
                    // The room id arrives as a string and is compared with the text form of the
                    // current numeric room id.
                    if (rank.roomid.equals(String.valueOf(LiveRoomInOneStaticCache.getRoomId3()))) {
                        final List currentList = rank.content.currentList;
                        if (currentList != null && currentList.size() > 0 && this.recyclerView != null) {
                            // The list is shown through the RecyclerView's queue, so the view is
                            // updated on its own thread.
                            this.recyclerView.post(new Runnable() {
                                public void run() {
                                    BaseTitleBarDelegate.this.showRankList(currentList);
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

    /**
     * This rotates a view about its horizontal centre line, like a card flip, between two angles
     * in degrees.
     */
    public static class FlipAnimation extends Animation {
        private Camera camera;
        private View targetView;
        private final float fromDegrees;
        private final float toDegrees;
        private float pivotX;
        private float pivotY;

        public FlipAnimation(View v, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = v;
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // Integer division: a height of 101 gives a pivot of 50. The pivot is read once here,
            // so a view resized during the animation keeps its old pivot.
            this.pivotY = (float) (this.targetView.getHeight() / 2);
            this.pivotX = (float) (this.targetView.getWidth() / 2);
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the two angles: 0 to 90 at 0.5 gives 45.
            float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera camera = this.camera;
            Matrix matrix = t.getMatrix();
            // Saving and restoring the camera around each frame stops rotations from adding up
            // across frames.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the origin to the pivot before the rotation and back afterwards makes the
            // flip turn about the view centre rather than its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dip2px(BaseTitleBarDelegate.this.activity, 3.0F);

        /**
         * The first item (position 0), and any view with no layout position (-1), gets no offset;
         * every later item is pushed 3dp right of its neighbour.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (pos > 0) {
                outRect.left = DisplayUtils.dip2px(BaseTitleBarDelegate.this.getContext2(), 3.0F);
            }

        }
    }

    /**
     * While this is true, a rank refresh is recorded in pendingRefresh instead of being posted.
     */
    private boolean isPaused = false;
    private boolean followBusy;

    /**
     * Posted with a one-second delay after a rank change to refresh the headline view.
     */
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            BaseTitleBarDelegate.this.refreshHeadlineView();
        }
    };

}

/*
 * Turns room rank level-up events into upgrade animations and makes the animation area tappable to
 * jump to the related room or profile. showUpgradeAnim picks an animation id from the event's
 * type, level and whether it concerns the current user. playAnim then checks the effect settings
 * and whether the animation resource is present, builds a GiftDto and either queues it as an
 * ExclusionItem or forwards message 888 at once. Queued items forward their dto only when the
 * exclusion manager starts them. pendingTasks and completedTasks track the queue, and
 * RenderRequest states for these ids remove the head of the queue. RenderRequest and
 * FullscreenEvent toggle jumpEnabled, which gates the touch listener that jumps using
 * currentEvent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionItem;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CurrentLiveRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FullscreenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomRankInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeDelegate extends ResettableMediaDelegate {

    private LiveRoomType roomType;
    /**
     * Turned on by a render start of gift 140001 and off by its state 5 or by leaving fullscreen;
     * the touch listener ignores taps while false.
     */
    private boolean jumpEnabled = false;
    /**
     * Zero until bindView runs, which makes the tap band empty because rawY cannot be both above 0
     * and below 0.
     */
    private int screenHeight;
    /**
     * Created lazily by addTask and kept in submission order; render-end states remove index 0,
     * assuming the head is the animation that just finished.
     */
    private List<ExclusionItem> pendingTasks;
    /**
     * Maps a task to whether its onStart has run; isStarted reads it and removeTask resets it to
     * false.
     */
    private Map<ExclusionItem, Boolean> completedTasks = new HashMap<>();
    /**
     * The most recent event given to showUpgradeAnim; a tap jumps according to this event.
     */
    private RoomRankInfoEvent currentEvent;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && jumpEnabled) {
                // Only presses in the band from half to four-fifths of the screen height count;
                // for example, with a height of 1920, rawY must lie strictly between 960 and 1536
                // (integer division).
                if (event.getRawY() > screenHeight / 2 && event.getRawY() < screenHeight * 4 / 5) {
                    AppLog.debug("UpgradeDelegate", "" + event.getY() + "event.getRawY()" + event.getRawY());
                    // STAR rooms show a toast instead of leaving the current room.
                    if (roomType == LiveRoomType.STAR) {
                        FxToast.show(activity, "直播状态不支持跳转", 0);
                    } else {
                        jumpToRoom(currentEvent);
                    }
                    // A press inside the band is consumed even when it only shows a toast; presses
                    // elsewhere pass through.
                    return true;
                }
            }
            return false;
        }
    };

    public UpgradeDelegate(Activity activity, LiveRoomType roomType, LiveRoomHost roomHost) {
        super(activity, roomHost);
        this.roomType = roomType;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        screenHeight = DisplayUtils.getScreenHeight(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * When the resource is absent, playAnim drops the event without any fallback.
     */
    private boolean hasGiftAnimation(int giftId) {
        AppLog.debug("UpgradeDelegate", "KugouGdxAnimManager.getInstance().hasAnimationResource(giftId)"
                + "" + AnimationDownloadManager.getInstance().hasResource(giftId));
        if (AnimationDownloadManager.getInstance().hasResource(giftId)) {
            return true;
        }
        return false;
    }

    public void showUpgradeAnim(RoomRankInfoEvent event) {
        if (event == null || activity == null) return;

        // Stored before any level checks, so even an event that plays nothing becomes the tap
        // target.
        this.currentEvent = event;
        if (event.type == 1) {//财富
            // Type 1 below level 11 plays 140002 only for the current user (matched by userId);
            // levels 11 to 25 play 140002 for anyone, and level 26 and above play 10000006.
            if (event.level < 11) {
                //只播本人的
                if (event.userId == GlobalUser.getUserId()) playAnim(140002, true, event);
            } else if (event.level >= 11 && event.level < 26) {
                if (event.userId == GlobalUser.getUserId()) {
                    playAnim(140002, true, event);
                } else {
                    playAnim(140002, false, event);
                }
            } else if (event.level >= 26) {
                if (event.userId == GlobalUser.getUserId()) {
                    playAnim(10000006, true, event);
                } else {
                    playAnim(10000006, false, event);
                }
            }
        } else if (event.type == 2) {//明星
            if (event.level >= 56) {
                // At level 56 and above the current user is matched by kugouId and not by userId
                // as in the lower branch.
                if (event.kugouId == GlobalUser.getKugouId()) {
                    playAnim(10000019, true, event);
                } else {
                    playAnim(10000019, false, event);
                }
            } else {
                if (event.userId == GlobalUser.getUserId()) {
                    playAnim(140002, true, event);
                } else {
                    playAnim(140002, false, event);
                }
            }
        } else if (event.type == 3) {//粉丝
            AppLog.debug("new_fans", "UpgradeDelegate: playAnim: TYPE_FANS");
            // Only fansType 0 or 1 plays anything; other fansType values, and event types other
            // than 1 to 3, produce no animation.
            if (event.fansType == 0) {
                if (event.kugouId == GlobalUser.getKugouId()) {
                    playAnim(10000034, true, event);
                } else {
                    playAnim(10000034, false, event);
                }
            } else if (event.fansType == 1) {
                if (event.kugouId == GlobalUser.getKugouId()) {
                    playAnim(10000035, true, event);
                } else {
                    playAnim(10000035, false, event);
                }
            }
        }
    }

    private void playAnim(int giftId, boolean isSelf, RoomRankInfoEvent event) {
        // Since && binds tighter than ||, playback proceeds if the event is the user's own,
        // effects are allowed, gift effects are allowed, or the event is forceShow while effects
        // are disallowed.
        if (!(event != null && event.forceShow && !LiveRoomInOneStaticCache.isEffectAllowed() || isSelf
                || LiveRoomInOneStaticCache.isEffectAllowed()
                || LiveRoomInOneStaticCache.isGiftEffectAllowed())) return;
        String url = ImageUrlUtils.getFullUrl(activity, event.userLogo);
        AppLog.debug("new_fans", "UpgradeDelegate: playAnim: isSelf=" + isSelf);
        // The self and non-self branches build identical DTOs; isSelf only matters for the gate
        // above.
        if (isSelf) {
            if (!hasGiftAnimation(giftId)) return;
            // The fan-level ids carry fansValue as title and the level as subtitle, and the
            // message depends on the id.
            if (giftId == 10000034 || giftId == 10000035) {
                GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftId, 1).
                        image(emptyToSpace(ImageUrlHelper.getSizedUrl(url, "200x200"))).
                        avatar(buildImageUrl(giftId, event)).
                        title(String.valueOf(event.fansValue)).
                        subTitle(String.valueOf(event.level));
                if (giftId == 10000034) {
                    builder.message("恭喜你的粉丝等级升级为 " + event.level + "级");
                } else if (giftId == 10000035) {
                    // The current user is matched by kugouId to choose the second-person wording
                    // over the nickname wording.
                    if (GlobalUser.getKugouId() == event.kugouId) {
                        builder.message("恭喜 你 升级为 " + event.level + "级");
                    } else {
                        builder.message("恭喜 " + event.nickName + " 升级为 " + event.level + "级");
                    }
                }
                GiftDto dto = builder.build();
                dto.fromId = event.kugouId;
                dto.starKugouId = event.starKugouId;
                addTask(dto);
            } else {
                // The four gdxData slots hold the nickname, the level text, the description (for
                // 140002) or level name (for other ids), and the whole event as JSON; empty text
                // is replaced by a single space.
                String[] gdxData = new String[4];
                gdxData[0] = emptyToSpace(event.nickName);
                gdxData[1] = buildLevelText(giftId, event.type, event.level);
                gdxData[2] = emptyToSpace(giftId == 140002 ? event.levelDesc : event.levelName);
                gdxData[3] = JsonUtils.toJson(event);
                GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftId, 1).
                        image(emptyToSpace(ImageUrlHelper.getSizedUrl(url, "200x200"))).
                        avatar(buildImageUrl(giftId, event)).
                        title(event.nickName).
                        subTitle(event.levelName).
                        gdxData(gdxData);
                GiftDto dto = builder.build();
                // The ids differ only in which identity fields go on the DTO: kugou ids for
                // 10000019, user ids for 10000006, none for 140002.
                if (giftId == 10000019) {
                    dto.fromId = event.kugouId;
                    dto.starKugouId = event.starKugouId;
                    addTask(dto);
                } else if (giftId == 10000006) {
                    dto.fromId = event.userId;
                    dto.starUserId = event.starUserId;
                    addTask(dto);
                } else if (giftId == 140002) {
                    addTask(dto);
                } else {
                    // Any id not listed above skips the queue and is forwarded at once.
                    forwardMessage(createMessageWithObject(888, dto));
                }
            }

        } else {
            if (!hasGiftAnimation(giftId)) return;
            if (giftId == 10000034 || giftId == 10000035) {
                GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftId, 1).
                        image(emptyToSpace(ImageUrlHelper.getSizedUrl(url, "200x200"))).
                        avatar(buildImageUrl(giftId, event)).
                        title(String.valueOf(event.fansValue)).
                        subTitle(String.valueOf(event.level));
                if (giftId == 10000034) {
                    builder.message("恭喜你的粉丝等级升级为 " + event.level + "级");
                } else if (giftId == 10000035) {
                    if (GlobalUser.getKugouId() == event.kugouId) {
                        builder.message("恭喜 你 升级为 " + event.level + "级");
                    } else {
                        builder.message("恭喜 " + event.nickName + " 升级为 " + event.level + "级");
                    }
                }
                GiftDto dto = builder.build();
                dto.fromId = event.kugouId;
                dto.starKugouId = event.starKugouId;
                addTask(dto);
            } else {
                String[] gdxData = new String[4];
                gdxData[0] = emptyToSpace(event.nickName);
                gdxData[1] = buildLevelText(giftId, event.type, event.level);
                gdxData[2] = emptyToSpace(giftId == 140002 ? event.levelDesc : event.levelName);
                gdxData[3] = JsonUtils.toJson(event);
                GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftId, 1).
                        image(emptyToSpace(ImageUrlHelper.getSizedUrl(url, "200x200"))).
                        avatar(buildImageUrl(giftId, event)).
                        title(event.nickName).
                        subTitle(event.levelName).
                        gdxData(gdxData);
                GiftDto dto = builder.build();
                if (giftId == 10000019) {
                    dto.fromId = event.kugouId;
                    dto.starKugouId = event.starKugouId;
                    addTask(dto);
                } else if (giftId == 10000006) {
                    dto.fromId = event.userId;
                    dto.starUserId = event.starUserId;
                    addTask(dto);
                } else if (giftId == 140002) {
                    addTask(dto);
                } else {
                    forwardMessage(createMessageWithObject(888, dto));
                }
            }
        }
    }

    private void addTask(GiftDto dto) {
        // The dto is forwarded from onStart, so the animation begins only when the exclusion
        // manager starts this task and not when it is submitted.
        ExclusionItem task = new ExclusionItem(getContext2(), new ExclusionItem.ExclusionCallback() {
            @Override
            public void onStart(ExclusionItem task) {
                if (task != null && task.getData() != null && task.getData() instanceof GiftDto) {
                    completedTasks.put(task, true);
                    forwardMessage(Delegate.createMessageWithObject(888, task.getData()));
                }
            }

            @Override
            public void onFinish(ExclusionItem task) {
                // A finished task is marked not started and, if unlocked, removed from the queue.
                removeTask(task);
            }

            @Override
            public boolean isStarted(ExclusionItem task) {
                if (completedTasks != null && task != null) {
                    Boolean hasTask = completedTasks.get(task);
                    return hasTask != null && hasTask;
                }
                return false;
            }
        });
        if (pendingTasks == null) pendingTasks = new ArrayList<>();

        // The data is attached before submit, so onStart can already read it as a GiftDto.
        task.setData(dto);
        pendingTasks.add(task);
        task.submit();
    }

    private String buildLevelText(int giftId, int type, int rankLevel) {
        // For 140002 this returns a fixed caption chosen by rank type: type 1 gets one caption and
        // any other type the other; for 10000006 the level is shifted down by 25 (level 30 gives
        // "5"); any other id returns the level as is.
        if (giftId == 140002) {
            return type == 1 ? "财富等级升级为" : "明星等级升级为";
        } else if (giftId == 10000006) {
            return rankLevel - 25 + "";
        }
        return rankLevel + "";
    }

    private String buildImageUrl(int giftId, RoomRankInfoEvent event) {
        if (event == null) {
            return " ";
        }
        String url;
        // The three ids listed here use the star's logo; all others use the user's logo; the
        // result is sized to 200x200, with a single space if empty.
        if (giftId == 10000019 || giftId == 10000034 || giftId == 10000035) {
            url = ImageUrlUtils.getFullUrl(activity, event.starLogo);
        } else {
            url = ImageUrlUtils.getFullUrl(activity, event.userLogo);
        }
        url = emptyToSpace(ImageUrlHelper.getSizedUrl(url, "200x200"));
        return url;
    }

    private String emptyToSpace(String param) {
        // A single space stands in for null or empty text so that builders and gdxData slots never
        // receive empty strings.
        return TextUtils.isEmpty(param) ? " " : param;
    }

    private void jumpToRoom(RoomRankInfoEvent event) {
        if (event == null) return;
        // A room id of 0 opens the event user's profile instead of a room.
        if (event.roomId == 0) {//查看用户信息
            DorvatiaRouter.showUserInfo(activity, event.userId);
        } else {//跳转直播间
            // The current room id is read from the cache matching this delegate's room type, so a
            // jump into the same room only shows a toast.
            if (event.roomId == getRoomIdByType(roomType)) {
                FxToast.show(activity, "已在当前直播间", 0);
            } else {
                // jumpType 0 opens the star's profile, 1 enters a room entity, and 2 enters a star
                // entity flagged through setLiveRoomType(true); any other jumpType does nothing. A
                // PK room finishes its activity before entering.
                if (event.jumpType == 0) {//查看用户信息
                    DorvatiaRouter.showUserInfo(activity, event.starUserId);
                } else if (event.jumpType == 1) {
                    if (roomType == LiveRoomType.PK) activity.finish();
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(LiveRoomEntityFactory2.createLiveEntity(event.roomId, "", 2, 0, 0, event.nickName))
                            .setRefer(CoreProvider.isDorvatiaMode() ? 0 : 2130)
                            .enter(activity);
                } else if (event.jumpType == 2) {
                    if (roomType == LiveRoomType.PK) activity.finish();
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(LiveRoomEntityFactory2.createStarEntity(event.starKugouId, event.roomId, "", event.nickName))
                            .setLiveRoomType(true)
                            .setRefer(CoreProvider.isDorvatiaMode() ? 0 : 2130)
                            .enter(activity);
                }
            }
        }
    }

    /**
     * PK and STAR rooms keep their ids in their own caches; every other type uses the in-one
     * cache.
     */
    private int getRoomIdByType(LiveRoomType roomType) {
        if (roomType == LiveRoomType.PK) {
            return CurrentLiveRoom.getRoomId();
        } else if (roomType == LiveRoomType.STAR) {
            return MobileLiveStaticCache.getRoomId();
        }
        return LiveRoomInOneStaticCache.getRoomId();
    }

    public void onEventMainThread(RenderRequest message) {
        // Requests without a view or gift are ignored.
        if (message.getView() == null || message.getView().getGift() == null) return;
        if (message.getView().getGift().giftid == 140001) {
            // State 1 enables jumping unless LiveRoomFlags.shouldHide says this gift is hidden;
            // state 5 disables it; other states leave the flag unchanged.
            if (message.getState() == 1 && !LiveRoomFlags.shouldHide(message.getView().getGift().isOwnGift())) {
                jumpEnabled = true;
            } else if (message.getState() == 5) {
                jumpEnabled = false;
            }
        } else if (message.getView().getGift().giftid == 10000006
                || message.getView().getGift().giftid == 140002
                || message.getView().getGift().giftid == 10000019
                || message.getView().getGift().giftid == 10000034
                || message.getView().getGift().giftid == 10000035) {
            // For the queued animation ids, states 2, 5, 6 and 7 release the oldest queued task so
            // that the next one can start.
            int action = message.getState();
            //移除排队中的第一个任务
            if (action == 2 || action == 5
                    || action == 6
                    || action == 7) {
                if (pendingTasks != null && pendingTasks.size() > 0) {
                    ExclusionItem task = pendingTasks.get(0);
                    removeTask(task);
                }
            }

        }
    }

    /**
     * Marks the task as not started, then removes and finishes it only when it is unlocked; a
     * locked task stays in pendingTasks.
     */
    private void removeTask(ExclusionItem task) {
        if (task == null) return;
        if (completedTasks != null) {
            completedTasks.put(task, false);
        }
        if (pendingTasks != null && !task.locked) {
            pendingTasks.remove(task);
            task.finish();
        }
    }

    @Override
    public void onDestroy2() {

    }

    /**
     * Running tasks are cancelled, and those not yet started are removed from the exclusion
     * manager one by one. If any task was running, everything registered for this context is also
     * removed, and the local list and map are emptied.
     */
    public void clearTasks() {
        if (completedTasks != null) completedTasks.clear();
        boolean hasActiveTask = false;
        if (pendingTasks != null) {
            for (ExclusionItem task : pendingTasks) {
                if (task != null) {
                    if (task.isRunning()) {
                        hasActiveTask = true;
                        task.cancel();
                    } else {
                        ExclusionManager.getInstance().remove(task, false);
                    }
                }
            }
            pendingTasks.clear();
            if (hasActiveTask) {
                ExclusionManager.getInstance().removeAll((Object) getContext2());
            }
        }
    }

    public void onEventMainThread(FullscreenEvent event) {
        // Leaving fullscreen disables jumping; entering fullscreen does not re-enable it, which
        // happens only on the next render start of gift 140001.
        if (event != null && !event.fullscreen) {
            jumpEnabled = false;
        }
    }

}

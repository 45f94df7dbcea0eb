/*
 * Shows room-entry announcements one at a time in two reusable bubble slots. Entries arrive as
 * socket commands or event-bus posts and are kept only when their room id matches the current
 * room. enqueue either starts the handler or leaves the entry for later. showMsg and renderMsg
 * build the text, choose a style tier and pick one of three ways to show it: a plain bubble, a
 * background SVGA with a mount SVGA, or a nameplate image. showBubble posts EnterRoomHider, whose
 * exit animation frees the slot and polls the next entry, so the busy flag and the container tags
 * carry the queue from one entry to the next. iconCount, bgLevel, styleMode, levelStyle and
 * showDuration are rewritten for each entry in renderMsg, and later steps read them.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga.EnterRoomSvgaRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EnterRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IntEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LocalGameChatMsgEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LocalGameChatMsgInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.UserStatusIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.StarNicknameSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Uses `view`, `activity`, sendMessage, createMessage, getContext2 and getActivity7 from its base
 * class throughout, and receives the socket commands registered in onRoomIdChanged.
 */
public class ArtPkPanel extends BaseLyricDelegate implements SocketMessageListener {
    /**
     * Decides which static cache supplies the current room id and which hidden-entry setting
     * applies, for the anchor's room or the viewer's.
     */
    private boolean isAnchorRoom;
    /**
     * Pending entries. addToQueue caps it at 301. It is polled by MsgHandler, by NextMsgRunnable
     * and at the end of EnterRoomHider's exit animation.
     */
    private ConcurrentLinkedQueue<EnterRoomMsg> msgQueue = new ConcurrentLinkedQueue<>();
    /**
     * The two display slots. A non-null tag marks a slot as occupied: showBubble sets it, and
     * hideBubble, finishHide, reset and onDestroy2 clear it. getEmptyGroup reads it to choose
     * where the next entry goes.
     */
    private ViewGroup containerA;
    private ViewGroup containerB;
    /**
     * Created lazily by the first showMsg that reaches rendering. Its duration is set to
     * displayDelay, and its listener reports the entry's line count and starts the styleMode
     * effect.
     */
    private Animation enterAnim;
    /**
     * Created lazily in showAvatar and reset before each use so the fade replays on every entry.
     */
    private Animation fadeInAnim;
    /**
     * Played on the bubble when a nameplate image has loaded in showMountBubble.
     */
    private Animation fadeOutAnim;
    /**
     * Text shimmer views. styleMode 1 starts A, styleMode 2 starts both, and EnterRoomHider stops
     * both.
     */
    private HeadlineScanAnimView scanViewA;
    private HeadlineScanAnimView scanViewB;
    private TextView textA;
    private TextView textB;
    /**
     * renderMsg pairs iconBadgeA with iconBadgeC for containerA, and iconBadgeB with badgeIconN
     * for containerB. The first of each pair is the level icon and the second is the label icon.
     */
    private ImageView iconBadgeA;
    private ImageView iconBadgeB;
    private ImageView iconBadgeC;
    private ImageView badgeIconN;
    /**
     * Background SVGA behind the bubble. It is stopped and hidden by hideBubble, finishHide and
     * destroy whenever it is visible.
     */
    private FASVGAImageView bgSvga;
    private FASVGAImageView mountSvga;

    /**
     * Milliseconds the bubble stays up before hideTask runs. renderMsg sets it from
     * getDelay(bgLevel). It is 1500 for anonymous VIP and star-diamond entries, and 6000 when a
     * mount SVGA starts.
     */
    private int showDuration;
    /**
     * One hider shared by both slots. setTarget points it at the slot to hide next.
     */
    private EnterRoomHider hideTask;
    /**
     * 500 ms. It is the enter-animation length, it is added to every getDelay result, and it is
     * the wait before polling again after a hidden entry.
     */
    private int displayDelay = 500;
    /**
     * True while an entry is on screen or a delayed poll is pending. enqueue reads it to decide
     * whether to start the handler itself. volatile because socket callbacks may read it off the
     * main thread.
     */
    private volatile boolean busy;
    /**
     * Posting what=0 makes MsgHandler poll and show one entry. It also runs the image-load
     * follow-ups and the delayed nextPollTask.
     */
    private Handler msgHandler;
    /**
     * Optional hook: isBlocked keeps enqueue from starting playback, and intercept lets showMsg
     * drop an entry.
     */
    private MsgInterceptor callback;
    /**
     * Static mount badge image. It is shown when the mount SVGA fails, and by showAvatar in the
     * nameplate path.
     */
    private ImageView fallbackImage;
    private LinearLayout bottomBar;
    private ImageView avatarView;
    /**
     * flipAnimator turns the avatar 180° about Y, and its end listener creates slideAnimator to
     * move the avatar out to the right.
     */
    private ObjectAnimator flipAnimator;
    private ObjectAnimator slideAnimator;
    // 头像坐标
    private ViewGroup.MarginLayoutParams avatarParams;
    /**
     * Receive onSelect(lineCount) when a bubble appears and onCancel(lineCount) when it leaves.
     * addListener2 keeps them unique.
     */
    private List<IntEventListener> listeners;
    /**
     * Avatar style read by computeIconWidth: -1 means no avatar, 1–4 and 6 give 50dp, 5 gives
     * 75dp, and 6 also pins the bottom bar and sets a 60dp height.
     */
    private int levelStyle;
    private NextMsgRunnable nextPollTask;
    private Animation svgaInAnim;
    /**
     * Number of icon spans placed before the nickname. It is reset to 0 for each entry, and each
     * append step stops adding once it reaches 3.
     */
    private int iconCount;
    /**
     * Tag group shown in the SVGA and nameplate layouts. Its tag holds the entry for its own click
     * handler.
     */
    private ViewGroup vipTagGroup;

    private ImageView logoA;
    private ImageView logoB;
    /**
     * Style tier from 1 to 5. It selects the show time in getDelay, and tier 5 shows the round
     * logo and reserves extra width in layoutBubbleWithCallback.
     */
    private int bgLevel;
    /**
     * Effect played on entry: 0 none, 1 shimmer A, 2 shimmer A and B, 3 sends message 7008 on
     * appear. With 3, 7009 is sent on hide and on reset.
     */
    private int styleMode;
    private Gson gson;
    private EnterRoomSvgaRenderView svgaRender;
    private FlipStarter flipStarter;
    /**
     * True between onInitView and onInitData. While it is set, prepareSvga returns null and
     * canShowSvga returns false, so entries fall back to the plain bubble.
     */
    private boolean paused = false;
    /**
     * Resolves the color ids used by createRoundBg and createGradientBg.
     */
    private Resources resources;
    private ImageView iconLeft;
    private ImageView iconMid;
    private ImageView iconRight;
    /**
     * Pixel sizes converted from dp once in the constructor, so layoutBubbleWithCallback does no
     * dp math for them on each entry.
     */
    private int screenWidth;
    private int iconSizePx;
    private int paddingSmallPx;
    private int paddingTinyPx;
    private int iconSpacePx;
    private int maxWidthPx;
    private int paddingMicroPx;
    private int heightShortPx;
    private int heightLongPx;
    private int heightMidPx;
    private int heightTallPx;

    /**
     * The runnables and the handler hold this panel through weak references, so posts still
     * pending on views do not keep it reachable. Views stay null until bindView runs, so bindView
     * must come before any entry is shown.
     */
    public ArtPkPanel(Activity activity, boolean isAnchor, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        this.isAnchorRoom = isAnchor;
        gson = new Gson();
        hideTask = new EnterRoomHider(this);
        flipStarter = new FlipStarter(this);
        svgaRender = new EnterRoomSvgaRenderView();
        nextPollTask = new NextMsgRunnable(this);
        resources = activity.getResources();
        msgHandler = new MsgHandler(this);

        // Base width for the bubble's maximum width in layoutBubbleWithCallback, read once here.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        iconSizePx = DisplayUtils.dp2px(activity, 32);
        paddingSmallPx = DisplayUtils.dp2px(activity, 10);
        paddingTinyPx = DisplayUtils.dp2px(activity, 8);
        iconSpacePx = DisplayUtils.dp2px(activity, 17);
        maxWidthPx = DisplayUtils.dp2px(getContext2(), 215);
        paddingMicroPx = DisplayUtils.dp2px(activity, 5);
        heightShortPx = DisplayUtils.dp2px(getContext2(), 25);
        heightLongPx = DisplayUtils.dp2px(getContext2(), 45);
        heightMidPx = DisplayUtils.dp2px(getContext2(), 40);
        heightTallPx = DisplayUtils.dp2px(getContext2(), 60);

        listeners = new ArrayList<>();
    }

    /**
     * Looks up the slot views, sets the shimmer timing, wires the click handlers and starts the
     * root hidden. renderMsg and the hide path use these fields without null checks, so this must
     * run first.
     */
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        view = rootView;
        bottomBar = view.findViewById(R.id.fx_entry_container_bottom);
        containerA = (ViewGroup) view.findViewById(R.id.fx_entry_container_a);
        containerB = (ViewGroup) view.findViewById(R.id.fx_entry_container_b);

        textA = (TextView) view.findViewById(R.id.fx_entry_msg_content_a);
        textB = (TextView) view.findViewById(R.id.fx_entry_msg_content_b);
        iconBadgeA = (ImageView) view.findViewById(R.id.fx_entry_level_icon_a);
        iconBadgeB = (ImageView) view.findViewById(R.id.fx_entry_level_icon_b);
        iconBadgeC = (ImageView) view.findViewById(R.id.fx_entry_level_icon_center);
        badgeIconN = (ImageView) view.findViewById(R.id.fx_entry_level_icon_n);

        avatarView = rootView.findViewById(R.id.fx_pk_msg_logo);

        bgSvga = (FASVGAImageView) view.findViewById(R.id.fx_entry_bg_svga);
        bgSvga.setScaleType(ImageView.ScaleType.FIT_XY);
        mountSvga = view.findViewById(R.id.fx_entry_mount_svga);
        vipTagGroup = view.findViewById(R.id.fx_vip_tag_group);
        fallbackImage = view.findViewById(R.id.fx_vip_tag_icon);

        scanViewA = (HeadlineScanAnimView) view.findViewById(R.id.fx_entry_msg_scan_msg_a);
        // A scans for 1000 ms every 1000 ms. B is given a 500 ms scan after a 500 ms delay and
        // repeats every 1500 ms, so in styleMode 2 the two sweeps run offset from each other.
        scanViewA.setScanDuration(1000L);
        scanViewA.setRepeatInterval(1000L);
        scanViewA.setScanDrawable(R.drawable.fa_enter_room_text_scan_style);

        scanViewB = (HeadlineScanAnimView) view.findViewById(R.id.fx_entry_msg_scan_msg_b);
        scanViewB.setScanDuration(500L);
        scanViewB.setStartDelay(500L);
        scanViewB.setRepeatInterval(1500L);
        scanViewB.setScanDrawable(R.drawable.fa_enter_room_text_scan_style);

        logoA = view.findViewById(R.id.fx_entry_level_icon_bg_a);
        logoB = view.findViewById(R.id.fx_entry_level_icon_bg_b);

        iconLeft = (ImageView) view.findViewById(R.id.fx_entry_amway_icon_icon_left);
        iconMid = (ImageView) view.findViewById(R.id.fx_entry_amway_icon_icon_mid);
        iconRight = (ImageView) view.findViewById(R.id.fx_entry_amway_icon_icon_right);

        // 头像动画
        flipAnimator = ObjectAnimator.ofFloat(avatarView, "rotationY", 0.0f, 180.0f).setDuration(100);
        // Once the 100 ms flip finishes, the avatar slides right by 10dp plus the width of the
        // occupied slot over 500 ms. For example, at 3x density with a 600px slot it moves 30 +
        // 600 = 630px. With no occupied slot it moves only the 10dp.
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 向右边滑出
                slideAnimator = ObjectAnimator.ofFloat(avatarView, "translationX", 0,
                        (DisplayUtils.dp2px(getActivity7(), 10) + (getOccupiedGroup() == null ? 0 : getOccupiedGroup().getWidth()))
                ).setDuration(500);
                avatarView.setVisibility(View.VISIBLE);
                slideAnimator.start();
            }
        });

        // Both come from the same enter resource. svgaInAnim plays on bgSvga and fadeOutAnim plays
        // on the bubble when a nameplate image is ready.
        svgaInAnim = AnimationUtils.loadAnimation(activity, R.anim.fa_enterroom_anim_in);
        fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fa_enterroom_anim_in);

        // The slot's tag must hold an EnterRoomMsg, otherwise the click does nothing, and a click
        // on the viewer's own entry is ignored. For others it logs a BI event and sends the user's
        // id, rich level and nickname: message 205449 when isFromExternal is 1, otherwise 700.
        containerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || !(v.getTag() instanceof EnterRoomMsg)) return;
                EnterRoomMsg msg = (EnterRoomMsg) v.getTag();
                if (msg.content.userid == GlobalUser.getUserId()) {
                    return;
                }
                BiStatistics.onEvent(getActivity7(), "fx3_click_enter_room_tip");
                MobileViewerEntity user = new MobileViewerEntity();
                user.userId = msg.content.userid;
                user.richLevel = msg.content.richlevel; // 富豪等级
                user.nickName = msg.content.nickname; // 点击入场信息，弹窗显示昵称
                if (msg.isFromExternal == 1) {
                    sendMessage(Delegate.createMessageWithObject(205449, user));
                    return;
                }
                sendMessage(Delegate.createMessageWithObject(700, user));
            }
        });

        // Same handling as containerA: entries from external sources go to message 205449, all
        // others to 700.
        containerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || !(v.getTag() instanceof EnterRoomMsg)) return;
                EnterRoomMsg msg = (EnterRoomMsg) v.getTag();
                // 自己的入场信息不允许点击
                if (msg.content.userid == GlobalUser.getUserId()) return;
                BiStatistics.onEvent(getActivity7(), "fx3_click_enter_room_tip");
                MobileViewerEntity user = new MobileViewerEntity();
                user.userId = msg.content.userid;
                user.richLevel = msg.content.richlevel; // 富豪等级
                user.nickName = msg.content.nickname; // 点击入场信息，弹窗显示昵称
                if (msg.isFromExternal == 1) {
                    sendMessage(Delegate.createMessageWithObject(205449, user));
                    return;
                }
                sendMessage(Delegate.createMessageWithObject(700, user)); // 发送打开用户信息消息
            }
        });

        // 这里处理 入场动画中vip标签的点击事件
        vipTagGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || !(v.getTag() instanceof EnterRoomMsg)) return;
                EnterRoomMsg msg = (EnterRoomMsg) v.getTag();

                if (msg.content.userid == GlobalUser.getUserId()) {
                    // 自己的入场信息，走守护跳转
                    GuardJumpHepler.jump(GlobalUser.getUser(), false, activity);
                    return;
                }
                BiStatistics.onEvent(getActivity7(), "fx3_click_enter_room_tip");
                MobileViewerEntity user = new MobileViewerEntity();
                user.userId = msg.content.userid;
                user.richLevel = msg.content.richlevel; // 富豪等级
                user.nickName = msg.content.nickname; // 点击入场信息，弹窗显示昵称
                // 发送打开用户信息消息
                sendMessage(Delegate.createMessageWithObject(700, user));
            }
        });

        // 入场信息默认隐藏
        rootView.setVisibility(View.GONE);
    }

    /**
     * Subscribes this panel to socket commands 201 and 305703 for the new room id.
     */
    @Override
    public void onRoomIdChanged(long roomId) {
        SocketManager.register(roomId, this, new int[]{201, 305703});
    }

    @Override
    protected View getContentView() {
        return this.view;
    }

    /**
     * Entries are dropped while the activity is unavailable or while the matching anchor or viewer
     * setting hides them. Command 201 arrives either as JSON content or as a parsed payload, and
     * 305703 is parsed with Gson. Every form is queued only when its roomid string equals the
     * current room id, for example room 12345 must match "12345".
     */
    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || isActivityUnavailable()) {
            return;
        }
        // 关闭对应入场信息
        if (isAnchorRoom && MobileLiveStaticCache.isEnterMsgHidden()) {
            return;
        }
        if (!isAnchorRoom && LiveRoomState.isEnterMsgHidden()) {
            return;
        }

        if (socketMessage.cmd == 201) {
            // Read again on each message, so a room switch is reflected at once.
            int roomId = isAnchorRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
            if (socketMessage.content != null) {
                EnterRoomMsg entromMsg = JsonUtil.fromJson(socketMessage.content, EnterRoomMsg.class);
                if (entromMsg != null) {
                    // renderMsg reads extObject for VIP, mount, guard and badge details, so it is
                    // filled before queuing. This JSON form decodes it from the URL-encoded ext
                    // string.
                    entromMsg.extObject = ExtInfo.fromUrlEncoded(entromMsg.ext);
                    // 过滤其它房间的消息
                    if (String.valueOf(roomId).equals(entromMsg.roomid)) {
                        enqueue(entromMsg);
                    }
                }
            } else if (socketMessage.payload instanceof EnterRoomMsg) {
                EnterRoomMsg entromMsg = (EnterRoomMsg) socketMessage.payload;
                entromMsg.extObject = ExtInfo.fromBytes(entromMsg.extByteString);
                if (String.valueOf(roomId).equals(entromMsg.roomid)) {
                    enqueue(entromMsg);
                }
            }
        } else if (socketMessage.cmd == 305703) {
            int roomId = isAnchorRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
            // An ExternalSocketMsg converts itself into an EnterRoomMsg. Its entries later show
            // with isFromExternal set to 1, which skips icons, mounts and avatars.
            ExternalSocketMsg msg = gson.fromJson(socketMessage.content, ExternalSocketMsg.class);
            if (msg != null && msg.getContent() != null) {
                EnterRoomMsg externalMsg = msg.getEntromMsgFromExternal();
                if (String.valueOf(roomId).equals(externalMsg.roomid)) {
                    enqueue(externalMsg);
                }
            }
        }
    }

    /**
     * Every entry is queued, and the handler is started only when the queue was empty, nothing is
     * busy and the interceptor does not block. In every other case the entry waits for the hider's
     * end callback, nextPollTask, or pollNext. While blocked, nothing else picks it up until
     * pollNext is called.
     */
    public void enqueue(EnterRoomMsg msg) {
        if (!msgQueue.isEmpty()) {
            addToQueue(msg);
        } else {
            if (busy) {
                addToQueue(msg);
            } else {
                addToQueue(msg);
                if (callback != null && callback.isBlocked()) {
                    return;
                }

                msgHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Drops the oldest entries while more than 300 are waiting, then adds the new one. With 301
     * waiting, one poll brings the size to 300, the loop stops, and the offer makes 301 again.
     * size() on this queue walks all its nodes.
     */
    private void addToQueue(EnterRoomMsg msg) {
        while (msgQueue.size() > 300) {
            msgQueue.poll();
        }
        msgQueue.offer(msg);
    }

    /**
     * 验证UI相关
     */
    private void showMsg(EnterRoomMsg msg) {
        if (isActivityUnavailable()) {
            return;
        }
        if (msg == null) return;

        if (msg.content == null) {
            return;
        }
        if (null != callback && callback.intercept(msg)) {
            return;
        }

        // 判断入场信息是否需要隐藏
        if (EnterRoomMsgHelper.shouldHide(msg) && RoomStateUtils.isEnabled()) {
            EventBus2.getDefault().post(new EnterRoomEvent(msg));
            // For referer 2485 a chat line is built from a configured template, with %nick
            // replaced by the nickname. An empty template is posted unchanged.
            if (msg.content.referer == 2485) {
                String lyricTitle = FAConstant.getGoldSongEnterRoomMsg();
                if (!TextUtils.isEmpty(lyricTitle)) {
                    lyricTitle = lyricTitle.replace("%nick", msg.content.nickname);
                }
                EventBus2.getDefault().post(new LocalGameChatMsgEvent(new LocalGameChatMsgInfo(
                        2, 0L, 0L, "", lyricTitle)));
            }
            // 请求下一个消息
            if (msgHandler != null && msgQueue != null && !msgQueue.isEmpty()) {
                msgHandler.removeCallbacks(nextPollTask);
                busy = true;
                msgHandler.postDelayed(nextPollTask, displayDelay);
            } else {
                busy = false;
            }

            return;
        }

        // Set before rendering because image and SVGA callbacks may finish later. The flag must
        // already block enqueue while they run.
        busy = true;

        // INVISIBLE rather than VISIBLE keeps the root in layout for measuring while nothing shows
        // yet. Each display path in renderMsg makes it VISIBLE once its content is ready.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }

        final ViewGroup group = getEmptyGroup();

        // The enter animation is built once. Its start reports the text's line count from the
        // slot's content view, and its end runs the styleMode effect.
        if (enterAnim == null) {
            enterAnim = AnimationUtils.loadAnimation(getActivity7(), R.anim.fx_alphaa_show_dialog);
            enterAnim.setDuration(displayDelay);
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //入场信息出现
                    int line = 0;
                    if (group != null
                            && group.equals(containerA)) {
                        TextView tv = (TextView) containerA.findViewById(R.id.fx_entry_msg_content_a);
                        line = tv.getLineCount();
                    }
                    if (group != null
                            && group.equals(containerB)) {
                        TextView tv = (TextView) containerB.findViewById(R.id.fx_entry_msg_content_b);
                        line = tv.getLineCount();
                    }
                    AppLog.debug("wdw-enter", "出现--lineCount = " + line);
                    notifyListeners(true, line);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (styleMode == 1) {
                        scanViewA.startScan();
                    } else if (styleMode == 2) {
                        scanViewA.startScan();
                        scanViewB.startScan();
                    } else if (styleMode == 3) {
                        sendMessage(createMessage(7008));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (group != null) {
            renderMsg(group, msg);
        } else {
            busy = false;
        }

        // For referer 101, message 3402 is sent with arg1 = 1 after rendering begins.
        if (msg.content.referer == 101) {
            Message m = createMessage(3402);
            m.arg1 = 1;
            sendMessage(m);
        }
    }

    /**
     * With false it runs the same styleMode effect as the end of the enter animation. With true it
     * returns at once.
     */
    private void onSlideFinished(boolean success) {
        if (success) {
            return;
        }
        if (styleMode == 1) {
            scanViewA.startScan();
        } else if (styleMode == 2) {
            scanViewA.startScan();
            scanViewB.startScan();
        } else if (styleMode == 3) {
            sendMessage(createMessage(7008));
        }
    }

    /**
     * Swaps the static badge for the mount SVGA. On a render error the badge image is loaded into
     * fallbackImage. On finish the bubble is hidden right away instead of waiting out its show
     * time.
     */
    private void playMountSvga(SVGAConfigModel anim, View bubble, ExtInfo.MountInfo2 info) {
        fallbackImage.setVisibility(View.GONE);
        mountSvga.setVisibility(View.VISIBLE);
        svgaRender.startMountAnim(mountSvga, new AnimRenderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(AnimationRenderException e) {
                if (isActivityUnavailable()) {
                    return;
                }
                fallbackImage.setVisibility(View.VISIBLE);
                ImageLoader.with2(getActivity7())
                        .buildRequest(info.badgeImage)
                        .into(fallbackImage);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onFinishing() {
            }

            @Override
            public void onFinish() {
                if (isActivityUnavailable()) {
                    return;
                }
                // 马上完成
                bubble.removeCallbacks(hideTask);
                // Removing first leaves exactly one pending run, and posting now cuts the 6 s show
                // time short once the mount animation ends.
                bubble.post(hideTask);
            }
        });
    }

    /**
     * Resetting the shared fade lets it replay for each entry. The badge image then loads into
     * fallbackImage while the mount SVGA is hidden.
     */
    private void showAvatar(ExtInfo.MountInfo2 mount) {
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fx_alpha_show);
        }
        fadeInAnim.reset();

        fallbackImage.startAnimation(fadeInAnim);
        fallbackImage.setVisibility(View.VISIBLE);
        mountSvga.setVisibility(View.GONE);
        ImageLoader.with2(getActivity7())
                .buildRequest(mount.badgeImage)
                .into(fallbackImage);
    }

    /**
     * 显示一条入场消息
     *
     * @param msg       入场消息
     * @param bubble    消息容器
     * @param withSvga  为 true 时不播放进场动画，隐藏头像并清空背景
     * @param withTitle 为 true 时显示 vipIcon，否则显示背景 SVGA
     * @param vipIcon   与背景 SVGA 互斥显示的图标
     */
    private void showBubble(EnterRoomMsg msg, ViewGroup bubble, boolean withSvga, boolean withTitle, ImageView vipIcon) {
        // 移除隐藏任务，防止快速刷新
        bubble.removeCallbacks(hideTask);
        // Each call first removes any pending hide on this slot, so re-showing a slot restarts its
        // timer instead of stacking timers.
        bubble.setVisibility(View.VISIBLE);
        if (!withSvga) {
            bubble.startAnimation(enterAnim);
            bgSvga.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);

        } else {
            // 隐藏头像
            avatarView.setVisibility(View.GONE);
            bubble.setBackgroundDrawable(null);
            if (withTitle) {
                vipIcon.setVisibility(View.VISIBLE);
                bgSvga.setVisibility(View.GONE);
            }
            else {
                bgSvga.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.GONE);
            }
        }
        // setTarget replaces the previous target, so the shared hider acts on the slot shown last.
        // The tag set next marks the slot as occupied and gives the click handlers their entry.
        hideTask.setTarget(bubble, showDuration);
        bubble.postDelayed(hideTask, showDuration);
        bubble.setTag(msg);
    }

    /**
     * Returns the mount's SVGA config only if every gate passes: not forced to the old style, new
     * mounts enabled, not paused, mount id above 0, not kucy mode, three images present, SVGA
     * enabled, a downloaded config whose directory holds default_img.png, and setupConfig
     * succeeding. When setup fails the renderer is cleared, and any other failure returns null.
     * For example, mount id "37" is looked up as 10100037.
     */
    private SVGAConfigModel prepareSvga(ExtInfo.MountInfo2 mount, EnterRoomMsg msg) {
        // 入场 SVGA 动画是否可用判断
        if (!msg.fouceOld && FAConstant.isUseMountNew() && !paused) {
            // 坐骑ID
            int mountId = StringUtils2.parseInt(mount.mountId, 0);
            if (mountId > 0 && !LiveRoomInOneStaticCache.isKucyMode()
                    && !TextUtils.isEmpty(mount.badgeImage)
                    && !TextUtils.isEmpty(mount.nameplateLargeImage)
                    && !TextUtils.isEmpty(mount.nameplateLargeTitleImage)
            ) {
                mountId += 10100000;        // 坐驾 SVGA 序号是坐骑 ID 加上 10100000
                if (mountId > 0 && FAConstant.isUseMountSvga()) {
                    AnimationDownloadItem svgaDownloadItem = AnimationDownloadManager.getInstance().getDownloadItem(mountId);
                    if (svgaDownloadItem != null && svgaDownloadItem.svgaConfigModel != null) {
                        String avatarPath = resolvePath(svgaDownloadItem.svgaConfigModel, "default_img.png");
                        if (FileUtils.fileExists(avatarPath)) {
                            if (svgaRender.setupConfig(svgaDownloadItem.svgaConfigModel)) {
                                return svgaDownloadItem.svgaConfigModel;
                            } else {
                                svgaRender.clear();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers containerA, so a single entry always lands in A. Returns null when both slots have
     * tags.
     */
    private ViewGroup getEmptyGroup() {
        if (containerA != null && containerA.getTag() == null) {
            return containerA;
        } else if (containerB != null && containerB.getTag() == null) {
            return containerB;
        }
        return null;
    }

    /**
     * Used for the avatar slide distance. If both slots are occupied, A's width is used.
     */
    private ViewGroup getOccupiedGroup() {
        if (containerA != null && containerA.getTag() != null) {
            return containerA;
        } else if (containerB != null && containerB.getTag() != null) {
            return containerB;
        }
        return null;
    }

    /**
     * Renders one entry into the given slot. It resets per-entry state, builds the text and icon
     * spans, chooses the tier and avatar, sizes the bubble, then takes one of the three display
     * paths. The steps share iconCount, bgLevel, styleMode, levelStyle and showDuration, so their
     * order matters.
     */
    private void renderMsg(final ViewGroup bubble, final EnterRoomMsg msg) {
        EnterRoomMsg.Content content = msg.content;
        ImageView levelView;
        ImageView levelBg;
        TextView textView;
        ImageView userLabel;
        // Any slot other than containerA is treated as containerB.
        if (bubble == containerA) {
            textView = textA;
            levelBg = logoA;
            levelView = iconBadgeA;
            userLabel = iconBadgeC;
        } else {
            textView = textB;
            levelBg = logoB;
            levelView = iconBadgeB;
            userLabel = badgeIconN;
        }
        // The views are reused between entries, so icons from the previous entry are hidden first.
        levelView.setVisibility(View.GONE);
        userLabel.setVisibility(View.GONE);
        fallbackImage.setVisibility(View.GONE);

        iconLeft.setVisibility(View.GONE);
        iconMid.setVisibility(View.GONE);
        iconRight.setVisibility(View.GONE);

        iconCount = 0;
        SpannableStringBuilder content_sb = new SpannableStringBuilder();

        SVGAConfigModel svgaAnim = null;
        ExtInfo.MountInfo2 usingMount = null;

        int level = content.richlevel;
        ExtInfo extInfo = msg.extObject;
        // With VIP grade 1 the entry is shown as an anonymous guest, unless it is external or the
        // sender is a star-diamond user.
        boolean isVipRoom = extInfo != null && extInfo.getVipGrade() == 1;

        boolean isSvipRoomEnterMsg = msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck);

        boolean isRiderUser = extInfo != null && extInfo.isLittleGuard();

        boolean isBlackVip = extInfo != null && extInfo.isBlackCard();
        int vigourLevel = extInfo != null ? extInfo.getVigourLevel() : 0;

        // 入场气泡样式
        styleMode = 0;
        bgLevel = 1;
        // The stored large-text preference picks 18dip over 14dip. layoutBubbleWithCallback later
        // sets 14 or 12 depending on the layout it chooses.
        boolean largeTextMode = (boolean) SpUtils.getValue(getActivity7(), "large_text_state", false);
        int size = largeTextMode ? 18 : 14;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

        String wellcome = "进入房间";

        // The anonymous branch sets a plain background, no avatar, 1500 ms, a fixed nickname and
        // level 1. With level 1, no rich icon is added later.
        if (isVipRoom && msg.isFromExternal != 1) {
            if (msg.sinfo == null || !StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_king);
                } else {
                    bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_normal));
                }

                levelStyle = -1;
                showDuration = 1500;

                content.nickname = "神秘嘉宾";
                level = 1;
            }
        } else {
            /* 昵称截取最大长度为15 */
            if (!TextUtils.isEmpty(content.nickname)) {
                // Long nicknames are cut to 15 characters before any spans are measured.
                content.nickname = StringUtils2.truncate(content.nickname, 15, true);
            }

            // Non-external users at level 11–25 get one welcome word and those at 26 or above get
            // another. For example, level 20 gets the first and level 30 the second.
            if (level >= 11 && msg.isFromExternal != 1) {
                if (level < 26) {
                    wellcome = "驾到";
                } else {
                    wellcome = "降临";
                }
            }

            // 黑卡用户：头像延迟滑出
            if (isBlackVip && !LiveRoomStateHelper.isFeatureDisabled() && msg.isFromExternal != 1) {
                levelStyle = 6;
                avatarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        avatarView.setVisibility(View.VISIBLE);
                        // 向右边滑出
                        slideAnimator = ObjectAnimator.ofFloat(avatarView, "translationX", 0,
                                (paddingSmallPx + (getOccupiedGroup() != null ? getOccupiedGroup().getWidth() : 0))
                        ).setDuration(500);
                        slideAnimator.start();
                    }
                }, 300);
            } else if (extInfo != null && !LiveRoomStateHelper.isFeatureDisabled() && !LiveRoomInOneStaticCache.isKucyMode() && msg.isFromExternal != 1) {
                usingMount = extInfo.getUsingMount();
                if (usingMount != null && !TextUtils.isEmpty(usingMount.iconImage)) {
                    ImageLoader.with2(getActivity7())
                            .buildRequest(usingMount.iconImage).into(avatarView);

                    // picUrl is parsed as a number, and anything that is not a number counts as 1.
                    // The result maps to a style: up to 10000 is 1, up to 40000 is 2, up to 100000
                    // is 3, below 500000 is 4, and the rest is 5. For example, 40000 gives 2 and
                    // 500000 gives 5.
                    int mountLevel;
                    try {
                        mountLevel = Integer.parseInt(usingMount.picUrl);
                    } catch (NumberFormatException exception) {
                        mountLevel = 1;
                    }

                    if (mountLevel <= 10000) {
                        levelStyle = 1;
                    } else if (mountLevel <= 40000) {
                        levelStyle = 2;
                    } else if (mountLevel <= 100000) {
                        levelStyle = 3;
                    } else if (mountLevel < 500000) {
                        levelStyle = 4;
                    } else {
                        levelStyle = 5;
                    }
                    // 尝试使用 SVGA 动画
                    svgaAnim = prepareSvga(usingMount, msg);
                    if (svgaAnim == null && !canShowSvga(usingMount, msg)) {
                        avatarView.removeCallbacks(flipStarter);
                        avatarView.postDelayed(flipStarter, 200);
                    }
                } else {
                    levelStyle = -1;
                }

            } else {
                levelStyle = -1;
            }

            // The tier and style are chosen before the show time is derived from bgLevel.
            // layoutBubble below can still override both for star-diamond users.
            applyBubbleStyle(bubble, levelView, level, vigourLevel, isRiderUser, isBlackVip, msg, isSvipRoomEnterMsg);
            showDuration = getDelay(bgLevel);
        }

        // && binds tighter than ||, so the logo shows for tier 5, or for a non-external black card
        // that has an image. It loads at 45x45 with a placeholder.
        if (bgLevel == 5 || isBlackVip && !TextUtils.isEmpty(content.img) && msg.isFromExternal != 1) {
            levelBg.setVisibility(View.VISIBLE);
            ImageLoader.with2(getActivity7())
                    .buildRequest(ImageUrlHelper.buildUrl(content.img, "45x45"))
                    .defaultOptions()
                    .placeholder(R.drawable.score_of_user)
                    .into(levelBg);
        } else {
            levelBg.setVisibility(View.GONE);
        }

        Context context = AppContextHolder.get();

        // With a custom welcome template, text before %nick becomes a prefix followed by a space,
        // and text after the 5-character placeholder becomes the welcome. For example, "Hi %nick
        // joined" gives the prefix "Hi " plus a space and the welcome " joined". Without %nick the
        // whole template is the welcome and there is no prefix.
        if (!TextUtils.isEmpty(content.wellcomes)) {
            String template = content.wellcomes;
            int nickTag = template.indexOf("%nick");
            if (nickTag > 0) {
                // 昵称占位之前的文字
                content_sb.append(template.substring(0, nickTag)).append(" ");
            }
            wellcome = nickTag >= 0 ? template.substring(nickTag + 5) : template;// 跳过 %nick 占位
        }

        // External entries get no icons. For the rest, icons are added in a fixed order: home,
        // heartbeat, freshman, level and diamond, birthday, intimacy, boss, zombie killer. Each
        // step checks iconCount against 3.
        if (msg.isFromExternal != 1) {
            // These helpers report whether they appended a span, and iconCount rises only when
            // they did.
            if (EnterRoomMsgHelper.appendHomeTag(msg, content_sb, extInfo, context, size, iconCount)) {
                ++iconCount;
            }
            if (EnterRoomMsgHelper.appendHeartbeatTag(msg, content_sb, extInfo, context, size, iconCount)) {
                ++iconCount;
            }
            appendBadgeIcon(msg, content_sb, context, size);
            // Adds the rich-level, star-diamond or vigour icon. For star-diamond users it also
            // resets the tier to 1 and the show time to 1500 ms, overriding the values set above.
            layoutBubble(bubble, msg, textView, content_sb, level, vigourLevel, context, size);
            appendBirthIcon(msg, content_sb, context, size);
            final SVGAConfigModel preparedSvga = svgaAnim;
            final ExtInfo.MountInfo2 preparedMount = usingMount;
            // In sing mode the fan plate loads asynchronously. The callback re-runs
            // layoutBubbleWithCallback once the span is inserted, using the same SVGA flag as the
            // first layout.
            appendIntimacyIcon(msg, content_sb, context, size, textView, new FansPlateHelper.SpanCallback() {
                @Override
                public void onSpanReady(SpannableStringBuilder sb1) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isKucyMode()) {
                        layoutBubbleWithCallback(context, bubble, content, textView, levelView,
                                isVipRoom, isRiderUser, isBlackVip, levelBg, largeTextMode, false, msg, userLabel);
                    } else {
                        // 粉丝灯牌加载完后重新计算布局
                        layoutBubbleWithCallback(context, bubble, content, textView, levelView,
                                isVipRoom, isRiderUser, isBlackVip, levelBg, largeTextMode,
                                preparedSvga != null || canShowSvga(preparedMount, msg), msg, userLabel);
                    }
                }
            });
            appendBossIcon(msg, content_sb, extInfo, isVipRoom, context, size);
            if (EnterRoomMsgHelper.appendZombieKillerTag(content_sb, extInfo, context, size, iconCount)) {
                ++iconCount;
            }
        }

        // 用户昵称
        content_sb.append(TextUtils.isEmpty(content.nickname) ? "" : content.nickname);
        UserStatusIconHelper.appendStatusIcon(context, content_sb, extInfo, textView, size);

        content_sb.append(" ");
        // %songName becomes the current song name cut to 24 characters. With no song name, a fixed
        // welcome replaces the whole text.
        if (!TextUtils.isEmpty(wellcome) && wellcome.contains("%songName")) {
            String songName = StringUtils2.truncate(LiveRoomInOneStaticCache.getSongName(), 24, true);
            if (!TextUtils.isEmpty(songName)) {
                wellcome = wellcome.replace("%songName", songName);
            } else {
                wellcome = "通过真唱导流来了";
            }
        }
        content_sb.append(wellcome);
        // The text is set before layoutBubbleWithCallback measures it, because width and line
        // decisions depend on it.
        textView.setText(content_sb);

        // Kucy mode shows dark text in a plain bubble and never takes the SVGA or nameplate paths.
        if (LiveRoomInOneStaticCache.isKucyMode()) {
            view.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#444444"));
            layoutBubbleWithCallback(context, bubble, content, textView, levelView,
                    isVipRoom, isRiderUser, isBlackVip, levelBg, largeTextMode, false, msg, userLabel);
            showBubble(msg, bubble, false, false, userLabel);
        } else {
            textView.setTextColor(Color.parseColor("#FFFFFF"));

            // The returned flag is true when the text fits on one short line. It selects the slim
            // SVGA layout and the nameplate image variant.
            boolean isSlims = layoutBubbleWithCallback(context, bubble, content, textView, levelView,
                    isVipRoom, isRiderUser, isBlackVip, levelBg, largeTextMode, svgaAnim != null || canShowSvga(usingMount, msg), msg, userLabel);

            // The SVGA path needs a prepared SVGA, no decoration, not an anonymous VIP entry and
            // not an external entry. The static background and level views are cleared so the
            // animation shows alone.
            if (svgaAnim != null && !hasDecorate(msg) && !isVipRoom && msg.isFromExternal != 1) {
                bubble.setBackgroundDrawable(null);
                levelView.setVisibility(View.GONE);
                levelBg.setVisibility(View.GONE);
                bgSvga.setVisibility(View.VISIBLE);
                bgSvga.setImageBitmap(null);
                bgSvga.setBackground(null);
                final ExtInfo.MountInfo2 mount = usingMount;
                // A mount size other than 1 plays the background SVGA and then the mount SVGA.
                // Size 1 goes straight to the nameplate image.
                if (usingMount != null && usingMount.mountSize != 1) {
                    final SVGAConfigModel anim = svgaAnim;
                    final ImageView levelViewF = userLabel;
                    svgaRender.startBgAnim(bgSvga, isSlims, new AnimRenderListener() {
                        @Override
                        public void onStart() {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            avatarView.setVisibility(View.GONE);
                            if (mount.mountSize != 1) {
                                showDuration = 1000 * 6;       // 播放 SVGA 时展示 6 秒
                                playMountSvga(anim, bubble, mount);
                            } else {
                                showAvatar(mount);
                            }
                            view.setVisibility(View.VISIBLE);

                            showBubble(msg, bubble, true, false, levelViewF);
                            // Listeners receive 1 for the slim layout and 2 for the tall one,
                            // rather than a measured line count.
                            notifyListeners(true, isSlims ? 1 : 2);
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onFinishing() {
                        }

                        @Override
                        public void onFinish() {
                            onSlideFinished(true);
                        }

                        // If the background SVGA fails, the nameplate image is used when possible.
                        // Otherwise fouceOld is set and the entry is re-rendered; since fouceOld
                        // makes prepareSvga and canShowSvga fail, the retry takes the plain bubble
                        // and cannot loop.
                        @Override
                        public void onError(AnimationRenderException e) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            // 背景 SVGA 异常时降级显示
                            if (canShowSvga(mount, msg)) {
                                showMountBubble(msg, bubble, mount, isSlims, levelViewF);
                            } else {
                                msg.fouceOld = true;
                                hideBubble(bubble);
                                showMsg(msg);
                            }
                        }
                    });
                } else {
                    showMountBubble(msg, bubble, mount, isSlims, userLabel);
                }
            } else if (canShowSvga(usingMount, msg) && msg.isFromExternal != 1) {
                levelBg.setVisibility(View.GONE);
                bubble.setBackgroundDrawable(null);
                levelView.setVisibility(View.GONE);
                showMountBubble(msg, bubble, usingMount, isSlims, userLabel);
            } else {
                // Plain bubble with the enter animation; the hider runs after showDuration.
                view.setVisibility(View.VISIBLE);
                showBubble(msg, bubble, false, false, userLabel);
            }
        }
    }

    /**
     * Clears the slot at once, without the exit animation. The fallback paths use it before
     * re-showing the same entry in the old style, and clearing the tag makes the slot free for
     * getEmptyGroup.
     */
    private void hideBubble(ViewGroup bubble) {
        if (mountSvga != null && vipTagGroup.getVisibility() == View.VISIBLE) {
            mountSvga.stop();
            vipTagGroup.setVisibility(View.GONE);
            mountSvga.setVisibility(View.GONE);
        }
        fallbackImage.setVisibility(View.GONE);
        if (bgSvga != null && bgSvga.getVisibility() == View.VISIBLE) {
            bgSvga.setStopped(true);
            bgSvga.stop();
            bgSvga.setVisibility(View.GONE);
        }
        bubble.setVisibility(View.INVISIBLE);
        bubble.setTag(null);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 勋章入场动画
     *
     * @param msg       消息
     * @param bubble    消息浮窗
     * @param mount     勋章
     * @param isDefault 为 true 时使用 nameplateLargeImage，否则使用 nameplateLargeTitleImage
     * @param levelIcon 加载勋章图片的视图
     */
    private void showMountBubble(EnterRoomMsg msg, ViewGroup bubble, ExtInfo.MountInfo2 mount, boolean isDefault, ImageView levelIcon) {
        // 显示勋章
        levelIcon.setVisibility(View.VISIBLE);
        ImageLoader.with2(getActivity7())
                .buildRequest(isDefault ? mount.nameplateLargeImage : mount.nameplateLargeTitleImage)
                .listener(new ImageLoadCallback2() {
                    @Override
                    public void onError(boolean cancel) {
                        super.onError(cancel);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        msgHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 加载失败时改用旧样式重新显示
                                hideBubble(bubble);
                                msg.fouceOld = true;
                                showMsg(msg);
                            }
                        });
                    }

                    @Override
                    public void onResult(Object obj) {
                        // The result is treated as a Drawable and handed to onResultDrawable.
                        onResultDrawable((Drawable) obj);
                    }

                    public void onResultDrawable(Drawable drawable) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        msgHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                                // 显示勋章
                                showBubble(msg, bubble, true, true, bgSvga);
                                svgaInAnim.reset();
                                bgSvga.startAnimation(svgaInAnim);
                                fadeOutAnim.reset();
                                bubble.startAnimation(fadeOutAnim);
                                showAvatar(mount);
                            }
                        });
                    }
                })
                .into(levelIcon);
    }

    /**
     * Decides whether the nameplate-image path is possible: not forced old, default mount display
     * enabled, not paused, mount present and all three images named. Unlike prepareSvga it does
     * not look at the mount id or any download.
     */
    private boolean canShowSvga(ExtInfo.MountInfo2 mount, EnterRoomMsg msg) {
        return !msg.fouceOld && FAConstant.isUseMountSvgaDefault() && !paused && mount != null &&
                !TextUtils.isEmpty(mount.nameplateLargeImage) &&
                !TextUtils.isEmpty(mount.badgeImage) &&
                !TextUtils.isEmpty(mount.nameplateLargeTitleImage);
    }

    /**
     * At the call site isVip is the little-guard flag, isVip2 the black-card flag and
     * isSpecialUser the star-diamond flag. External entries stop at tier 1 and black cards stop at
     * tier 5 with style 3. Kucy mode uses vigour tiers. Other entries get a decoration icon and
     * then a rich-level tier.
     */
    private void applyBubbleStyle(ViewGroup bubble, ImageView levelIcon, int level, int vigourLevel, boolean isVip, boolean isVip2, EnterRoomMsg msg, boolean isSpecialUser) {
        bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_normal));
        levelIcon.setBackgroundResource(R.color.fx_transparent);

        if (msg.isFromExternal == 1) {
            bgLevel = 1;
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_king);
            } else {
                bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_normal));
            }
            return;
        }

        // Star-diamond users keep the normal rounded background. Every later background change
        // checks isSpecialUser.
        if (isSpecialUser) {
            bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_normal));
        }

        // 黑卡用户入场
        if (isVip2) {
            if (!isSpecialUser) {
                levelIcon.setBackgroundResource(R.drawable.fa_kuchapa_bg);
                bubble.setBackgroundDrawable(createGradientBg(R.color.fx_enter_room_bg_king_start, R.color.fx_enter_room_bg_king_end, 20));
            }
            bgLevel = 5;
            styleMode = 3;
            levelStyle = 6;
            return;
        }

        // kucy 模式按活力等级设置背景
        if (LiveRoomInOneStaticCache.isKucyMode()) {
            // Vigour is compared with KucyModeHelper's four thresholds in ascending order, giving
            // tiers 1–5. Skin icons are shown only when every drawable for that tier resolves;
            // otherwise only the background changes.
            if (vigourLevel < KucyModeHelper.thresholdA) {
                bgLevel = 1;
                bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_king);
            } else if (vigourLevel < KucyModeHelper.thresholdB) {
                bgLevel = 2;
                Drawable iconMidDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement1_right");
                if (iconMidDrawable != null) {
                    iconMid.setImageDrawable(iconMidDrawable);
                    iconMid.setVisibility(View.VISIBLE);
                }
                bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_platinum);
            } else if (vigourLevel < KucyModeHelper.thresholdC) {
                bgLevel = 3;
                styleMode = 1;

                Drawable iconLeftDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement2_left");
                Drawable iconMidDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement2_right");
                if (iconLeftDrawable != null && iconMidDrawable != null) {
                    iconLeft.setVisibility(View.VISIBLE);
                    iconMid.setVisibility(View.VISIBLE);
                    iconLeft.setImageDrawable(iconLeftDrawable);
                    iconMid.setImageDrawable(iconMidDrawable);
                }
                bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_gold);
            } else if (vigourLevel < KucyModeHelper.thresholdD) {
                bgLevel = 4;
                styleMode = 2;

                Drawable iconLeftDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement3_left");
                Drawable iconMidDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement3_right");
                if (iconLeftDrawable != null && iconMidDrawable != null) {
                    iconLeft.setVisibility(View.VISIBLE);
                    iconMid.setVisibility(View.VISIBLE);
                    iconLeft.setImageDrawable(iconLeftDrawable);
                    iconMid.setImageDrawable(iconMidDrawable);
                }
                bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_diamond);
            } else {
                bgLevel = 5;
                styleMode = 3;

                Drawable iconLeftDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement4_left");
                Drawable iconMidDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement4_right");
                Drawable iconRightDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_kucy_announcement_right_tag");
                if (iconLeftDrawable != null && iconMidDrawable != null && iconRightDrawable != null) {
                    iconLeft.setVisibility(View.VISIBLE);
                    iconMid.setVisibility(View.VISIBLE);
                    iconRight.setVisibility(View.VISIBLE);

                    iconLeft.setImageDrawable(iconLeftDrawable);
                    iconMid.setImageDrawable(iconMidDrawable);
                    iconRight.setImageDrawable(iconRightDrawable);
                    // Only in the top kucy tier, and only when all three skin drawables exist, the
                    // middle icon is widened to 40dp.
                    ViewGroup.LayoutParams params = iconMid.getLayoutParams();
                    params.width = DisplayUtils.dp2px(getContext2(), 40);
                    iconMid.setLayoutParams(params);
                }
                bubble.setBackgroundResource(R.drawable.fa_enter_room_bg_star);
            }
            return;
        }

        if (msg != null) {
            AppLog.debug("EnterRoomDelegate", "setItemBg enterRoomMsg:" + msg);
            ExtInfo extInfo = msg.extObject;
            // The decoration icon is chosen by the first match: any svip level, then a payment bar
            // id of 1, then little-guard status.
            if (!isSpecialUser) {
                if (msg.sinfo != null && msg.sinfo.svip > 0) {
                    AppLog.debug("EnterRoomDelegate", "setItemBg:星钻样式图标");
                    levelIcon.setBackgroundResource(R.drawable.fa_enter_room_level_diamond);
                } else if (extInfo != null && extInfo.getPaymentUserVo() != null) {
                    int welcomeMsgBarId = extInfo.getPaymentUserVo().welcomeMsgBarId;
                    AppLog.debug("EnterRoomDelegate", "setItemBg:星钻拉新活动样式图标 welcomeMsgBarId:" + welcomeMsgBarId);
                    if (welcomeMsgBarId == 1) {
                        levelIcon.setBackgroundResource(R.drawable.fa_enter_room_level_legend);
                    }
                } else if (isVip) {
                    AppLog.debug("EnterRoomDelegate", "setItemBg:豆粉样式图标");
                    levelIcon.setBackgroundResource(R.drawable.dorvatia_enter_room_level_icon_vip);
                }
            }
        }
        // Rich-level tiers: up to 10 is tier 1, 11–15 tier 2, 16–20 tier 3 with shimmer A, 21–25
        // tier 4 with both shimmers, and 26 or above tier 5 with style 3. For example, level 18
        // gives tier 3, and getDelay(3) then gives 4500 ms, or 2500 ms with a backlog.
        if (level <= 10) {
            bgLevel = 1;
            if (!isSpecialUser) {
                bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_normal));
            }

        } else if (level <= 15) {
            bgLevel = 2;
            if (!isSpecialUser) {
                bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_style2));
            }

        } else if (level <= 20) {
            bgLevel = 3;
            styleMode = 1;
            if (!isSpecialUser) {
                bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_oneline));
            }
        } else if (level <= 25) {
            bgLevel = 4;
            styleMode = 2;
            if (!isSpecialUser) {
                bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_style3));
            }
        } else {
            bgLevel = 5;
            styleMode = 3;
            if (!isSpecialUser) {
                bubble.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_style4));
            }

        }
    }

    /**
     * Adds the freshman icon when the label is enabled, a slot is left and the ext data marks the
     * user as new.
     */
    private void appendBadgeIcon(EnterRoomMsg msg, SpannableStringBuilder content_sb, Context context, int textSize) {
        if (!FAConstant.isFreshmanLabelEnabled()) return;
        if (iconCount >= 3) return;
        if (msg != null && msg.extObject != null && msg.extObject.isNewUser()) {
            content_sb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_enter_room_icon_freashman, textSize)).append(" ");
            iconCount += 1;
        }
    }

    /**
     * Adds the level-related icon and, for star-diamond users, resets tier, style, avatar and show
     * time. Because renderMsg calls it after computing showDuration, its 1500 ms takes effect.
     */
    private void layoutBubble(ViewGroup group, EnterRoomMsg msg, TextView textView, SpannableStringBuilder content_sb, int level, int vigourLevel, Context context, int textSize) {
        if (LiveRoomStateHelper.isFeatureDisabled()) return;

        if (msg.sinfo != null && msg.sinfo.svip > 0) {
            if (StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                bgLevel = 1;
                styleMode = 0;
                if (iconCount < 3) {
                    content_sb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_enter_room_user_svip_bronze, textSize)).append(" ");
                    iconCount += 1;
                }
                group.setBackgroundDrawable(createRoundBg(R.color.fx_enter_room_bg_level_normal));
                levelStyle = -1;
                showDuration = 1500;
            } else {
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    appendKucyIcon(vigourLevel, textView, content_sb);
                } else {
                    // Rich icons start at level 11, matching the point where the welcome word
                    // changes.
                    if (iconCount < 3 && level >= 11) {
                        content_sb.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getIconRes(getContext2(), level), textSize)).append(" ");
                        ErrorLogger.log("EnterRoomDelegate", "Rich Icon");
                        iconCount += 1;
                    }
                }

                // An svip user with a star nickname gets that name as a styled span. Otherwise a
                // non-star-diamond svip user gets the icon for their svip level.
                if (iconCount < 3 && msg.sinfo != null && msg.sinfo.svip > 0) {
                    if (!TextUtils.isEmpty(msg.sinfo.skname)) {
                        SpannableString tail = new SpannableString(msg.sinfo.skname);
                        tail.setSpan(new StarNicknameSpan(context, msg.sinfo.skname), 0, tail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        content_sb.append(tail).append(" ");
                        ErrorLogger.log("EnterRoomDelegate", "Diamond Icon");
                        iconCount += 1;
                    } else {
                        if (!StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                            content_sb.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getSvipIcon(msg.sinfo.svipl), textSize)).append(" ");
                            iconCount += 1;
                        }
                    }
                }
            }
        } else {
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                appendKucyIcon(vigourLevel, textView, content_sb);
            } else {
                if (iconCount < 3 && level >= 11) {
                    content_sb.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getIconRes(getContext2(), level), textSize)).append(" ");
                    ErrorLogger.log("EnterRoomDelegate", "Rich Icon");
                    iconCount += 1;
                }
            }
        }
    }

    /**
     * Adds the skin icon for the vigour level when the skin provides one. Vigour 0 or less adds
     * nothing.
     */
    private void appendKucyIcon(int vigourLevel, TextView textView, SpannableStringBuilder content_sb) {
        if (iconCount < 3 && vigourLevel > 0) {
            Drawable kucyIcon = SkinResourceManager.getInstance(getContext2()).getDrawable(
                    KucyModeHelper.getKucyIconName(vigourLevel));
            if (kucyIcon != null) {
                content_sb.append(BitmapSpanHelper.createIconSpan(kucyIcon, textView.getPaint())).append(" ");
                iconCount += 1;
            }
        }
    }

    /**
     * A birthday value of 1 or 2 picks one of two drawables. Any other value adds no icon.
     */
    private void appendBirthIcon(EnterRoomMsg msg, SpannableStringBuilder content_sb, Context context, int textSize) {
        if (iconCount >= 3) return;
        int resId = 0;
        if (msg.sinfo != null) {
            if (msg.sinfo.bt == 1) {
                resId = R.drawable.fa_enter_room_level_cake;
            } else if (msg.sinfo.bt == 2) {
                resId = R.drawable.fa_enter_room_level_birth;
            }
        }

        if (resId > 0) {
            content_sb.append(BitmapSpanHelper.createIconSpan(context, resId, textSize)).append(" ");
            ErrorLogger.log("EnterRoomDelegate", "Birth Icon");
            iconCount += 1;
        }
    }

    /**
     * In sing mode the fan plate loads asynchronously. A space is appended and `start` remembers
     * its position. When the plate arrives, its span minus its last character is inserted there,
     * the text is reset and the outer callback runs. iconCount rises immediately, so later icons
     * already count the pending plate.
     */
    private void appendIntimacyIcon(EnterRoomMsg msg, SpannableStringBuilder content_sb, Context context, int textSize, TextView textView, FansPlateHelper.SpanCallback callback) {
        if (LiveRoomStateHelper.isRoomSingMode()) {
            if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) return;
            if (iconCount >= 3) return;
            if (msg.extObject != null) {
                IntimacyVo intimacyVo = msg.extObject.getIntimacyVo();
                if (intimacyVo != null && intimacyVo.isShowPlate()) {
                    AppLog.debug("new_fans", "EnterRoomDelegate: setIntimacyIcon: ");
                    final int start = content_sb.length();
                    content_sb.append(" ");
                    FansPlateHelper.createRequest(getActivity7(), intimacyVo.plateId, intimacyVo.level,
                            FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard()),
                            intimacyVo.nameplate, textView
                    ).load(new FansPlateHelper.SpanCallback() {
                        @Override
                        public void onSpanReady(SpannableStringBuilder sb) {
                            content_sb.replace(start, start, sb, 0, sb.length() - 1);
                            textView.setText(content_sb);
                            if (callback != null) {
                                callback.onSpanReady(sb);
                            }
                        }
                    });
                    iconCount += 1;
                }
            }
        } else {
            // Outside sing mode an intimacy badge is added when badges are allowed, the user is
            // not star-diamond and intimacy is above 0.
            if (!IntimacyBadge.canShow(1)) return;
            if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck))
                return;
            if (iconCount >= 3) return;
            if (msg.extObject != null) {
                long m = msg.extObject.getIntimacy();
                if (m <= 0) return;
                content_sb.append(IntimacyBadge.buildBadge(msg.extObject.getIntimacy(), context, textSize)).append(" ");
                ErrorLogger.log("EnterRoomDelegate", "Intimacy Icon");
                iconCount += 1;
            }
        }
    }

    /**
     * The boss badge is skipped when the viewer is in a boss team, for anonymous VIP or
     * star-diamond senders, and when the badge name or the feature flag is missing.
     */
    private void appendBossIcon(EnterRoomMsg msg, SpannableStringBuilder content_sb, ExtInfo extInfo, boolean isVip, Context context, int textSize) {
        if (iconCount >= 3) return;
        if (BossTeamHelper.isInBossTeam()) return;
        boolean isStarDiamondUser = isVip || (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck));
        if (!isStarDiamondUser) {
            if (extInfo != null && !TextUtils.isEmpty(extInfo.getBossBadgeName())
                    && FAConstant.isBossBadgeEnabled()) {
                SpannableString bossIcon = new SpannableString(extInfo.getBossBadgeName());
                bossIcon.setSpan(BadgeSpanUtils.createBadgeSpan(context, textSize), 0, bossIcon.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                content_sb.append(bossIcon).append(" ");
                ErrorLogger.log("EnterRoomDelegate", "tBoss Icon");

                this.iconCount += 1;
            }
        }
    }

    /**
     * Sizes the bubble for the current text and returns whether it fits the short one-line height.
     * At the call sites iconActor is the level icon, iconUser the round logo, tag the label icon,
     * and slips whether an SVGA or nameplate will show.
     */
    private boolean layoutBubbleWithCallback(Context context, ViewGroup group, EnterRoomMsg.Content content, final TextView textView, ImageView iconActor,
                                             boolean isVip, boolean isVip2, boolean isBlackCard, ImageView iconUser, boolean largeTextMode, boolean slips, EnterRoomMsg msg,
                                             ImageView tag) {

        // The width budget starts at the screen minus two small paddings, then subtracts the left
        // padding and the avatar width. For example, at 3x density on a 1080px screen: 1080 − 60 =
        // 1020, and avatar style 1 takes 150 + 15 = 165, so 1020 − (30 + 165) = 825px for the
        // text.
        int maxWidth = screenWidth - paddingSmallPx * 2;

        // 处理背景的宽度
        int iconWidth = computeIconWidth();
        // computeIconWidth returns -1 only when there is no avatar view. The tiny padding is used
        // instead.
        if (iconWidth == -1) {
            iconWidth = paddingTinyPx;
        }

        // Lifting the cap lets the unmeasured pass below report the text's natural single-line
        // width.
        textView.setMaxWidth(Integer.MAX_VALUE);

        int padding = paddingSmallPx;
        // When the round logo shows, padding shrinks to 5dp and 35dp more is taken from the budget
        // for it.
        if (bgLevel == 5 || (isBlackCard && !TextUtils.isEmpty(content.img))) {
            padding = paddingMicroPx;
            maxWidth -= DisplayUtils.dp2px(getContext2(), 35);
        }

        int contentMaxWidth = maxWidth - (padding + iconWidth);

        if (LiveRoomInOneStaticCache.isKucyMode()) {
            if (iconUser.getVisibility() == View.VISIBLE) {
                iconWidth = DisplayUtils.dp2px(getContext2(), 50);
            } else {
                iconWidth = DisplayUtils.dp2px(getContext2(), 15);
            }

            if (bgLevel == 5 || (isBlackCard && !TextUtils.isEmpty(content.img))) {
                padding = paddingMicroPx;
                contentMaxWidth -= DisplayUtils.dp2px(getContext2(), 45);
            }

            textView.setPadding(padding, group.getPaddingTop(),
                    iconWidth,
                    group.getPaddingBottom());
        }

        // SVGA and nameplate entries use a fixed 215dp text budget, 12dip text with a 25dp margin
        // and a 310dp bubble. The other branch restores the defaults, because the same views are
        // reused for the next entry.
        if (slips) {
            // 隐藏头像
            avatarView.setVisibility(View.GONE);
            vipTagGroup.setVisibility(View.VISIBLE);
            // 这里处理点击事件
            vipTagGroup.setTag(msg);
            contentMaxWidth = maxWidthPx;
            iconWidth = DisplayUtils.dp2px(context, 70);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textParams.leftMargin = DisplayUtils.dp2px(context, 25);
            textView.setLayoutParams(textParams);

            ViewGroup.LayoutParams bgParams = group.getLayoutParams();
            bgParams.width = DisplayUtils.dp2px(context, 310);
            group.setLayoutParams(bgParams);

            padding = 0;
        } else {
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textParams.leftMargin = 0;
            textView.setLayoutParams(textParams);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            vipTagGroup.setVisibility(View.GONE);
            ViewGroup.LayoutParams bgParams = group.getLayoutParams();
            bgParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            group.setLayoutParams(bgParams);
        }

        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED in both directions, so textWidth is the width the text wants
        // on one line.
        textView.measure(unspecified, unspecified);
        int textWidth = textView.getMeasuredWidth();

        boolean slim = false;

        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams bgParams = (ViewGroup.MarginLayoutParams) group.getLayoutParams();

        // 背景 SVGA 的布局参数
        ViewGroup.LayoutParams bgSvgaParams = bgSvga.getLayoutParams();

        ViewGroup.LayoutParams tagParams = tag.getLayoutParams();

        // Large text scales the tall heights by 1.3. For example, a 40dp bubble becomes 52dp.
        float rate = largeTextMode ? 1.3f : 1f;

        if (LiveRoomInOneStaticCache.isKucyMode()) {
            if (iconUser.getVisibility() == View.VISIBLE) {
                int height;
                if (textWidth > contentMaxWidth) {
                    height = DisplayUtils.dp2px(getContext2(), 50);
                    bgParams.height = height;
                    viewParams.height = heightTallPx;
                } else {
                    height = DisplayUtils.dp2px(getContext2(), 40);
                    bgParams.height = height;
                    viewParams.height = heightLongPx;
                }
            } else {
                if ((isBlackCard && !TextUtils.isEmpty(content.img)) || textWidth > contentMaxWidth) {
                    bgParams.height = heightMidPx;
                    viewParams.height = heightTallPx;
                } else {
                    bgParams.height = heightShortPx;
                    viewParams.height = heightLongPx;
                }
            }
        } else {
            // The tall layout is used when the logo is visible, a black card has an image, or the
            // text exceeds the budget. Otherwise the short heights apply and the result is slim.
            if (iconUser.getVisibility() == View.VISIBLE || ((isBlackCard && !TextUtils.isEmpty(content.img)) || textWidth > contentMaxWidth)) {
                bgParams.height = (int) (heightMidPx * rate);
                viewParams.height = (int) (heightTallPx * rate);
                bgSvgaParams.height = heightTallPx;
                tagParams.height = heightTallPx;
            } else {
                bgParams.height = heightShortPx;
                viewParams.height = heightLongPx;
                bgSvgaParams.height = heightMidPx;
                tagParams.height = heightMidPx;
                slim = true;
            }
        }

        // Keeps the shimmer overlays the same height as the bubble.
        setScanHeight(bgParams.height);
        bgSvga.setLayoutParams(bgSvgaParams);
        tag.setLayoutParams(tagParams);
        view.setLayoutParams(viewParams);
        group.setLayoutParams(bgParams);

        if (LiveRoomInOneStaticCache.isKucyMode()) {
            group.setPadding(0, group.getPaddingTop(), 0, group.getPaddingBottom());

            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iconUser.getLayoutParams();
            iconParams.leftMargin = paddingSmallPx;
            iconUser.setLayoutParams(iconParams);
        } else {
            // The right padding reserves the avatar width, so the text does not run under the
            // avatar once it slides out.
            group.setPadding(padding, group.getPaddingTop(),
                    iconWidth,
                    group.getPaddingBottom());
        }

        // 这里处理状态图标
        if (!isVip && hasDecorate(msg)) {
            ViewGroup.MarginLayoutParams icurParams = (ViewGroup.MarginLayoutParams) iconActor.getLayoutParams();
            if (textWidth * 2 > screenWidth) {
                // 文字较长时居中展示
                icurParams.leftMargin = (contentMaxWidth - iconActor.getWidth()) / 2;
            } else {
                icurParams.leftMargin = DisplayUtils.dp2px(context, 30);
            }
            iconActor.setLayoutParams(icurParams);
            iconActor.setVisibility(View.VISIBLE);
        }
        return slim;
    }

    /**
     * True when the user is a little guard, has payment bar id 1, or has any svip level. Decorated
     * entries skip the SVGA path and show the level icon.
     */
    private boolean hasDecorate(EnterRoomMsg msg) {
        boolean hasDecorate = false;
        if (msg != null && msg.extObject != null) {
            ExtInfo extInfo = msg.extObject;
            // 星钻拉新活动样式
            int beanFans = (extInfo.getPaymentUserVo() != null
                    && extInfo.getPaymentUserVo().welcomeMsgBarId == 1) ? 1 : 0;
            // 星钻样式
            int starDiamond = (msg.sinfo != null && msg.sinfo.svip > 0) ? 1 : 0;
            // 豆粉样式
            boolean isCorridaUser = extInfo.isLittleGuard();
            AppLog.debug("EnterRoomDelegate", "isNeedShowBgDecorate:" + (isCorridaUser || beanFans != 0 || starDiamond != 0));
            hasDecorate = isCorridaUser || beanFans != 0 || starDiamond != 0;
        }
        return hasDecorate;
    }

    /**
     * Skips the update when A already has the height. B is assumed to match A and is updated only
     * together with it.
     */
    private void setScanHeight(int height) {
        if (scanViewA.getLayoutParams() == null || scanViewA.getLayoutParams().height == height) return;

        scanViewA.getLayoutParams().height = height;
        scanViewA.setLayoutParams(scanViewA.getLayoutParams());

        scanViewB.getLayoutParams().height = height;
        scanViewB.setLayoutParams(scanViewB.getLayoutParams());
    }

    /**
     * Removes pending hides from both slots and all handler work, stops both SVGAs and shimmers,
     * and detaches the exit-animation listener so no callback polls the queue afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (containerA != null) {
            containerA.removeCallbacks(hideTask);
        }
        if (mountSvga != null) {
            mountSvga.stop();
            mountSvga.setVisibility(View.GONE);
            fallbackImage.setVisibility(View.GONE);
            vipTagGroup.setVisibility(View.GONE);
        }

        if (bgSvga != null) {
            bgSvga.setStopped(true);
            bgSvga.stop();
            bgSvga.setVisibility(View.GONE);
        }

        if (containerB != null) {
            containerB.removeCallbacks(hideTask);
        }
        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
        }
        if (scanViewA != null) {
            scanViewA.stopScan();
        }
        if (scanViewB != null) {
            scanViewB.stopScan();
        }
        if (hideTask != null) {
            hideTask.stopAndDetach();
        }
    }

    /**
     * Clears both slots and pending work but keeps the queue, so playback resumes only after
     * pollNext. A 7009 is sent for style 3 to pair with the 7008 sent on entry, and busy is
     * cleared so new entries can start the handler.
     */
    public void reset() {
        if (containerA != null) {
            containerA.setVisibility(View.GONE);
            containerA.removeCallbacks(hideTask);
            containerA.setTag(null);
        }

        if (containerB != null) {
            containerB.setVisibility(View.GONE);
            containerB.removeCallbacks(hideTask);
            containerB.setTag(null);
        }

        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
        }

        if (scanViewA != null) {
            scanViewA.stopScan();
        }

        if (scanViewB != null) {
            scanViewB.stopScan();
        }

        if (hideTask != null) {
            hideTask.cancelAnim();
        }

        if (enterAnim != null) {
            enterAnim.cancel();
            enterAnim.reset();
        }

        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }


        if (avatarView != null) {
            avatarView.setVisibility(View.GONE);
        }

        if (styleMode == 3) {
            sendMessage(createMessage(7009));
        }
        busy = false;
    }

    /**
     * Starts playback of the oldest waiting entry, for example after a blocking interceptor
     * releases or after reset.
     */
    public void pollNext() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(0);
        }
    }


    @Override
    public void onInitView() {
        super.onInitView();
        // Disables SVGA and nameplate display until onInitData clears the flag.
        paused = true;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        paused = false;
    }

    @Override
    public void onDestroy2() {
        // Drops all waiting entries and frees both slots, stopping their animations and pending
        // hides.
        if (msgQueue != null) {
            msgQueue.clear();
            containerA.clearAnimation();
            containerB.clearAnimation();
            containerA.removeCallbacks(hideTask);
            containerB.removeCallbacks(hideTask);
            containerA.setVisibility(View.GONE);
            containerB.setVisibility(View.GONE);
            containerA.setTag(null);
            containerB.setTag(null);
        }
    }

    /**
     * Sizes the avatar from levelStyle: its height is two thirds of its width, and a negative left
     * margin equal to the width keeps it just left of the bubble until it slides. It returns the
     * width plus 5dp, or the tiny padding when the width is 0. For example, style 5 at 3x gives
     * 225×150px, a −225 margin and a return of 240.
     */
    private int computeIconWidth() {
        if (avatarView == null) {
            return -1;
        }

        int iconWidth = 0;
        avatarParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        switch (levelStyle) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                iconWidth = DisplayUtils.dp2px(getContext2(), 50);
                break;
            case 5:
                iconWidth = DisplayUtils.dp2px(getContext2(), 75);
                break;
        }

        // Integer math: a 150px width gives 100px, and a width of 0 gives height 0.
        int iconHeight = iconWidth * 100 / 150;
        avatarParams.width = iconWidth;
        avatarParams.height = iconHeight;
        avatarParams.setMargins(-avatarParams.width, 0, 0, 0);

        // Style 6 aligns the bottom bar to the parent's bottom and makes the avatar 60dp tall.
        // Other styles remove that rule, since the layout params persist between entries.
        if (levelStyle == 6) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar.setLayoutParams(p);

            avatarParams.height = DisplayUtils.dp2px(getActivity7(), 60);
        } else {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomBar.setLayoutParams(p);
        }

        avatarView.setLayoutParams(avatarParams);
        return avatarParams.width == 0 ? paddingTinyPx : avatarParams.width + paddingMicroPx;
    }

    private Drawable createRoundBg(int colorId) {
        return createRoundBg(colorId, 20);
    }

    /**
     * The radius is converted from dp once and applied to all eight values, an x and y pair for
     * each corner.
     */
    private Drawable createRoundBg(int colorId, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(resources.getColor(colorId));
        radius = DisplayUtils.dp2px(DorvatiaRouter.getApplication(), radius);
        drawable.setCornerRadii(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        });
        return drawable;
    }

    /**
     * Two-color linear gradient with the same rounded corners, used for black-card bubbles.
     */
    private Drawable createGradientBg(int colorId, int colorId2, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{resources.getColor(colorId), resources.getColor(colorId2)});
        radius = DisplayUtils.dp2px(DorvatiaRouter.getApplication(), radius);
        drawable.setCornerRadii(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        });
        return drawable;
    }

    /**
     * Tiers 1–5 map to 2–6 seconds, and unknown tiers use 2. The time is halved while entries are
     * waiting, then displayDelay is added. For example, tier 4 gives 5500 ms, or 3000 ms with a
     * backlog.
     */
    public int getDelay(int style) {
        int delay;
        switch (style) {
            case 5:
                delay = 6 * 1000;
                break;
            case 4:
                delay = 5 * 1000;
                break;
            case 3:
                delay = 4 * 1000;
                break;
            case 2:
                delay = 3 * 1000;
                break;
            case 1:
            default:
                delay = 2 * 1000;
                break;
        }
        if (msgQueue != null && !msgQueue.isEmpty()) {
            delay /= 2;
        }
        return (delay + displayDelay);
    }

    public void addListener2(IntEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * true calls onSelect and false calls onCancel, each with the same int argument.
     */
    public void notifyListeners(boolean enter, int i) {
        for (IntEventListener l : this.listeners) {
            if (enter) {
                l.onSelect(i);
            } else {

                l.onCancel(i);
            }
        }
    }

    public void setCallback(MsgInterceptor callback) {
        this.callback = callback;
    }

    /**
     * isBlocked is checked only when enqueue would start playback. intercept is checked for every
     * entry showMsg receives, and returning true drops that entry.
     */
    public interface MsgInterceptor {
        boolean isBlocked();

        boolean intercept(EnterRoomMsg msg);
    }

    /**
     * Joins the SVGA's directory with a file name, for the default_img.png check in prepareSvga.
     */
    private String resolvePath(SVGAConfigModel config, String path) {
        return config.dirPath + File.separator + path;
    }

    private static class FlipStarter implements Runnable {
        private WeakReference<ArtPkPanel> ref;

        public FlipStarter(ArtPkPanel delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            // Does nothing once the panel is gone or before bindView has created flipAnimator.
            ArtPkPanel delegate = ref.get();
            if (delegate != null) {
                if (delegate.flipAnimator != null) {
                    delegate.flipAnimator.start();
                }
            }
        }
    }

    // 隐藏提示
    private static class EnterRoomHider implements Runnable {
        /**
         * The slot to hide. finishHide sets it to null, so a late or repeated run does nothing.
         */
        private View mRunTarget;
        private long mRunDelay;
        private WeakReference<ArtPkPanel> ref;
        // 动画
        private final Animation inAni;
        private Animation outAni;

        public EnterRoomHider(ArtPkPanel delegate) {
            this.ref = new WeakReference<>(delegate);
            inAni = AnimationUtils.loadAnimation(delegate.getContext2(), R.anim.fx_enter_room_anim_out_style_1);
        }

        /**
         * The delay is stored next to the target, while showBubble passes the same value to
         * postDelayed.
         */
        public void setTarget(View target, long delay) {
            mRunTarget = target;
            mRunDelay = delay;
        }

        @Override
        public void run() {
            // If the panel has been collected, the hider removes itself from the target and drops
            // it.
            ArtPkPanel delegate = ref.get();
            if (delegate == null) {
                if (mRunTarget != null) {
                    mRunTarget.removeCallbacks(this);
                    mRunTarget = null;
                }
                return;
            }
            if (mRunTarget != null) {
                hideAll(delegate);
            }

        }

        /**
         * Hides the avatar and badge, sends 7009 for style 3, stops the shimmers and plays the
         * exit animation. The animation's start tells listeners the line count, and its end frees
         * the slot and shows the next entry.
         */
        public void hideAll(final ArtPkPanel delegate) {
            delegate.avatarView.setVisibility(View.GONE);
            delegate.fallbackImage.setVisibility(View.GONE);

            if (delegate.styleMode == 3) {
                delegate.sendMessage(Delegate.createMessage(7009));
            }

            delegate.scanViewA.stopScan();
            delegate.scanViewB.stopScan();

            outAni = AnimationUtils.loadAnimation(delegate.getContext2(), R.anim.fx_enter_room_anim_out_style_1);
            outAni.setAnimationListener(new AnimUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // 入场信息消失
                    super.onAnimationStart(animation);
                    ArtPkPanel delegate = ref.get();
                    if (delegate != null && mRunTarget != null) {
                        int line = 0;
                        if (mRunTarget != null
                                && mRunTarget.equals(delegate.containerA)) {
                            TextView tv = (TextView) mRunTarget.findViewById(R.id.fx_entry_msg_content_a);
                            line = tv.getLineCount();
                        }
                        if (mRunTarget != null
                                && mRunTarget.equals(delegate.containerB)) {
                            TextView tv = (TextView) mRunTarget.findViewById(R.id.fx_entry_msg_content_b);
                            line = tv.getLineCount();
                        }
                        AppLog.debug("wdw-enter", "消失--lineCount = " + line);
                        delegate.notifyListeners(false, line);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    finishHide(delegate);

                    // 取出下一条
                    EnterRoomMsg msg = delegate.msgQueue.poll();
                    if (msg != null) {
                        delegate.showMsg(msg);
                    } else {
                        delegate.busy = false;
                    }
                }
            });
            // 开始动画
            mRunTarget.startAnimation(outAni);
        }

        /**
         * Stops and hides whichever SVGA views are still visible, frees the slot by clearing its
         * tag and removes the hider from it. enterAnim is reset so the next showBubble can start
         * it again.
         */
        public void finishHide(ArtPkPanel delegate) {
            if (delegate.vipTagGroup != null && delegate.vipTagGroup.getVisibility() == View.VISIBLE) {
                delegate.mountSvga.stop();
                delegate.mountSvga.setVisibility(View.GONE);
                delegate.vipTagGroup.setVisibility(View.GONE);
            }

            if (delegate.bgSvga != null && delegate.bgSvga.getVisibility() == View.VISIBLE) {
                delegate.bgSvga.setStopped(true);
                delegate.bgSvga.stop();
                delegate.bgSvga.setVisibility(View.GONE);
            }
            delegate.fallbackImage.setVisibility(View.GONE);
            mRunTarget.setVisibility(View.GONE);
            mRunTarget.removeCallbacks(this);
            mRunTarget.setTag(null);
            mRunTarget = null;

            delegate.enterAnim.reset();
            if (delegate.view != null && delegate.view.getVisibility() == View.VISIBLE) {
                delegate.view.setVisibility(View.GONE);
            }
        }

        /**
         * Also removes the listener, so cancelling cannot lead to finishHide or a queue poll after
         * destroy. cancelAnim keeps the listener.
         */
        public void stopAndDetach() {
            if (outAni != null) {
                outAni.cancel();
                outAni.setAnimationListener(null);
            }
        }

        public void cancelAnim() {
            if (outAni != null) {
                outAni.cancel();
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the panel. Every message, whatever its what,
     * polls and shows one entry if the panel and activity are still there.
     */
    private static class MsgHandler extends Handler {
        private WeakReference<ArtPkPanel> ref;

        public MsgHandler(ArtPkPanel delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() == null || ref.get().isActivityUnavailable()) {
                return;
            }
            ArtPkPanel delegate = ref.get();
            EnterRoomMsg cached = delegate.msgQueue.poll();
            if (cached != null) {
                delegate.showMsg(cached);
            }
        }
    }

    /**
     * The delayed poll scheduled after a hidden entry. It clears busy before showing so that
     * showMsg's hidden branch can re-evaluate scheduling. It marks the entry with isNextPoll and
     * holds the class lock while polling and showing.
     */
    private static class NextMsgRunnable implements Runnable {
        private WeakReference<ArtPkPanel> groupRef;

        public NextMsgRunnable(ArtPkPanel delegate) {
            groupRef = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            ArtPkPanel enterRoomDelegate = groupRef.get();
            if (enterRoomDelegate != null) {
                synchronized (ArtPkPanel.class) {
                    if (enterRoomDelegate.msgQueue != null) {
                        EnterRoomMsg item = enterRoomDelegate.msgQueue.poll();
                        if (item != null) {
                            enterRoomDelegate.busy = false;
                            item.isNextPoll = true;
                            enterRoomDelegate.showMsg(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Event-bus entries check against the same room id as socket entries, the anchor's or the
     * viewer's.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EnterRoomMsg msg) {
        if (isActivityUnavailable()) {
            return;
        }

        if (msg == null) {
            return;
        }

        String roomId = String.valueOf(isAnchorRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId());
        if (roomId.equals(msg.roomid)) {
            enqueue(msg);
        }
    }
}

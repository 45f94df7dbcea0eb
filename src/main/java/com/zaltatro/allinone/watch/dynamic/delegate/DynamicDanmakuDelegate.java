/*
 * Plays a dynamic item's comments as scrolling danmaku over its big card and opens a small action
 * menu when one is tapped. Comments arrive page by page through DynamicApi: each successful page
 * is queued on the DanmakuView, and while more pages exist a MSG_FETCH_COMMENT is posted 7 seconds
 * later. Once paging ends, onEnd or a failure posts MSG_LOOP_BARRAGE, which refetches from page
 * one or, when offline, replays the cached list. All timers share one lazily created
 * DanmakuHandler, and pausing moves pending fetch and loop messages into two flags that resuming
 * reposts. Tapping an item lays a full-window overlay on the decor view whose buttons send
 * numbered messages carrying the comment, run like animations and trigger reply tracking and
 * reports.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentEntityV2;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicDanmakuListEntity;
import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent;
import com.zaltatro.allinone.watch.dynamic.event.DynamicLikeEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsVideoFragment;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.danmaku.control.DanmakuArea;
import com.zaltatro.dorvatia.allinone.common.danmaku.control.DanmakuStateListener;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuEvent;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.PlainDanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.TextDanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.config.DanmakuConfig;
import com.zaltatro.dorvatia.allinone.common.danmaku.ui.widget.DanmakuView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynamicDanmakuDelegate extends BigCardDelegate implements View.OnClickListener {

    private static final String TAG = "DynamicDanmakuDelegate";
    /**
     * These initializers run after the BigCardDelegate constructor returns, so each one depends on
     * getContext() and getActivity() already working at that point.
     */
    private final int textSize = DisplayUtils.dp2px(getContext(), 16);
    private final int maxWidth = DisplayUtils.dp2px((float) textSize);
    /**
     * Status bar height plus 44dp. bindView applies it as the danmaku view's top margin, and the
     * menu placement adds it to an item's top because item coordinates are relative to that view.
     */
    private final int topMargin = DisplayUtils.getStatusBarHeight(getActivity()) + DisplayUtils.dp2px(getContext(), 44);
    private int paddingX = DisplayUtils.dp2px(getContext(), 12);
    private int shadowRadius = DisplayUtils.dp2px(getContext(), 1.5f);
    private int itemHeight = DisplayUtils.dp2px(getContext(), 30);
    private DanmakuView danmakuView;
    /**
     * Codes handled by DanmakuHandler: hide the menu, fetch the next page, and restart the loop.
     * updatePendingMessages saves and restores the last two across pauses.
     */
    private static final int MSG_HIDE_OVERLAY = 1;
    private static final int MSG_FETCH_COMMENT = 2;
    private static final int MSG_LOOP_BARRAGE = 3;
    private Handler handler;
    private int textColor = getContext().getResources().getColor(R.color.dynamic_danmaku_text);
    private int fillColor = getContext().getResources().getColor(R.color.dynamic_danmaku_fill);
    private int strokeColor = getContext().getResources().getColor(R.color.dynamic_danmaku_stroke);
    private int strokeWidth = DisplayUtils.dp2px(getContext(), 0.5f);

    private ReportSender reportHelper;

    /**
     * Holds the delegate only through a WeakReference, so a queued delayed message does not keep
     * it reachable, and once it is collected, messages are dropped. getHandler creates it with the
     * no-argument Handler constructor, so it runs on the looper of the thread that first calls
     * getHandler.
     */
    public static class DanmakuHandler extends Handler {

        WeakReference<DynamicDanmakuDelegate> ownerRef;

        public DanmakuHandler(DynamicDanmakuDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (ownerRef == null) return;

            DynamicDanmakuDelegate owner = ownerRef.get();
            if (owner == null) return;

            switch (msg.what) {
                case MSG_HIDE_OVERLAY:
                    owner.dismissOverlay();
                    break;
                case MSG_FETCH_COMMENT:
                    owner.requestDanmakuList(false);
                    break;
                case MSG_LOOP_BARRAGE:
                    owner.loopDanmaku();
                    break;
            }
        }
    }

    /**
     * page is the next page to request and is 1 after a refresh. hasMore turns false on the last
     * page, an empty result or a failure, which stops paging and lets onEnd start the loop.
     */
    private int page;
    private boolean hasMore;
    /**
     * While check(false) returns true, starting playback and fetching are both skipped.
     */
    private DynamicsVideoFragment.VisibilityCheck widgetCallback;

    /**
     * 显示过的弹幕ID
     */
    private Set<String> shownCommentIds = new HashSet<>();

    /**
     * 弹幕列表
     */
    private final List<DynamicCommentEntityV2> comments = new ArrayList<>();

    public DynamicDanmakuDelegate(Activity activity, Handler.Callback callback, DynamicsVideoFragment.VisibilityCheck widgetCallback) {
        super(activity, callback);
        this.widgetCallback = widgetCallback;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // The decor view becomes the parent of the tap-menu overlay, so the menu can cover the
        // whole window rather than only this card.
        rootView = (ViewGroup) getActivity().getWindow().getDecorView();

        danmakuView = view.findViewById(R.id.dynamic_danmaku_view);
        DanmakuConfig config = new DanmakuConfig();
        // Each item scrolls for one of these durations in milliseconds. The style is derived from
        // them, the screen width, a sample string and the text size.
        config.durations = new int[]{5000, 6000, 7000};
        config.style = DanmakuConfig.create(config.durations, DisplayUtils.getScreenWidth(getContext()), "这是七个字文案", textSize);
        danmakuView.setConfig(config);
        danmakuView.setCacheEnabled(false);
        danmakuView.setSmoothScroll(true);
        danmakuView.setAnimationEnabled(true);
        danmakuView.setVisibility(View.VISIBLE);

        danmakuView.setStateListener(new DanmakuStateListener.SimpleStateListener() {
            @Override
            public void onStart() {
                super.onStart();
                // activate may run before the view is prepared, in which case showLeadBarrage
                // added nothing, so the tip is retried here.
                showLeadBarrage();
            }

            @Override
            public void onEnd() {
                // Loops only once paging is finished. While hasMore is true, the scheduled fetch
                // feeds the view instead.
                if (!hasMore) {
                    getHandler().sendMessage(createMessage(MSG_LOOP_BARRAGE));
                }
            }

            @Override
            public void onShow(DanmakuItem item) {
                super.onShow(item);

                if (item == null) return;

                if (item.getData() != null && item.getData() instanceof DynamicCommentEntityV2) {

                    String id = String.valueOf(((DynamicCommentEntityV2) item.getData()).id);
                    // Counts each comment's show event once per list. resetComments clears the
                    // set, so a refresh or an offline replay reports the comments again.
                    if (shownCommentIds.contains(id)) return;

                    shownCommentIds.add(id);

                    StatisticsEvents.onEvent(getContext(),
                            "fx_dynamics_bigcard_comment_barrage_show", id);
                }
            }
        });
        danmakuView.setTouchListener(new DanmakuArea.TouchListener() {
            @Override
            public boolean onTouchArea(DanmakuArea area) {
                return false;
            }

            @Override
            public boolean onTouchItem(DanmakuEvent event) {

                // Closes any open menu and unhighlights its item before handling the new tap.
                dismissOverlay();

                DanmakuItem item = event.getItem();
                if (item != null) {
                    // Restarts the 5-second auto-hide so an earlier timer cannot close the new
                    // menu early. Returning true consumes the touch.
                    getHandler().removeMessages(MSG_HIDE_OVERLAY);
                    showItemOverlay(item);
                    getHandler().sendMessageDelayed(createMessage(MSG_HIDE_OVERLAY), 5000);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLongPressItem(DanmakuEvent event) {
                return false;
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) danmakuView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        danmakuView.setLayoutParams(layoutParams);
    }

    @Override
    public void setDynamicsItem(DynamicsDetailEntity.DynamicsItem item) {
        super.setDynamicsItem(item);
    }

    @Override
    public void activate() {
        super.activate();

        // Order: fetch page one, start playback, then try the lead tip. The tip is retried from
        // onStart if the view is not yet prepared.
        requestDanmakuList(true);
        startPlayDanmaku(true);
        showLeadBarrage();
    }

    // 引导发评论的提示弹幕
    private void showLeadBarrage() {
        if (!isActive()) return;

        if (danmakuView != null && danmakuView.isPrepared()) {

            // 只显示一次
            if (isLeadShown) return;
            // isLeadShown is static, so the tip is shown at most once per process across every
            // delegate instance.
            isLeadShown = true;

            TextDanmakuItem tip = new TextDanmakuItem(7000,
                    "发个友善的评论吧", itemHeight, getContext().getResources().getColor(R.color.dynamic_danmaku_lead_text), textSize * 1f, 0, paddingX, itemHeight, 0);
            // The tip carries TAG as its tag, and showItemOverlay compares item data against the
            // same string.
            tip.setAlpha(179)
                    .setFillColor(fillColor)
                    .setStroke(strokeColor, strokeWidth)
                    .setTypeface(Typeface.DEFAULT)
                    .setTag(TAG);

            StatisticsEvents.onEvent(getContext(), "fx_dynamics_bigcard_comment_barrage_lead_show");

            danmakuView.addDanmaku(tip);
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        startPlayDanmaku(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        startPlayDanmaku(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        startPlayDanmaku(false);
    }

    private void requestDanmakuList(boolean isRefresh) {
        // Skipped when there is no item, the card is inactive, the item is cached, or the widget
        // check returns true. A skipped call schedules nothing, so paging waits for the next
        // refresh or loop.
        if (dynamicsItem == null) return;
        if (!isActive()) return;
        if (dynamicsItem.isCache) return;
        if (widgetCallback != null && widgetCallback.check(false)) return;

        if (!isRefresh) {
            if (!hasMore) {
                // 没有更多数据时不再拉取
                return;
            }
        }

        // A refresh restarts at page 1 with hasMore reset, so the hasMore guard above only stops
        // follow-up pages.
        if (isRefresh) {
            page = 1;
            hasMore = true;
        }

        // Drops any queued page fetch so a refresh and a pending follow-up cannot both run.
        getHandler().removeMessages(MSG_FETCH_COMMENT);

        long lastId = 0;
        long lastTime = 0;

        // Follow-up pages send the id and addTime of the last cached comment as a cursor. A
        // refresh sends 0 and 0.
        if (!isRefresh && lastComment != null) {
            lastId = lastComment.id;
            lastTime = lastComment.addTime;
        }

        Log.d(TAG, "requestDanmakuList: " + page);

        DynamicApi.listScrollTitles(dynamicsItem.id, dynamicsItem.kugouId, page, lastId, lastTime, new ObjectCallback<DynamicDanmakuListEntity>() {
            @Override
            public void onNetworkError() {
                // Network errors take the same path as server failures.
                onFail(null, null);
            }

            @Override
            public void onFail(Integer code, String msg) {
                // A failure ends paging and schedules a full loop 7 seconds later, which refetches
                // or replays offline.
                hasMore = false;
                getHandler().sendMessageDelayed(createMessage(MSG_LOOP_BARRAGE), 7000);
            }

            @Override
            public void onSuccess(DynamicDanmakuListEntity entity) {
                onResult(entity);
            }

            public void onResult(DynamicDanmakuListEntity result) {
                // Drops results that arrive after the card went inactive or the activity became
                // unavailable.
                if (isActivityUnavailable() || !isActive()) return;

                // An empty result ends paging and schedules nothing here.
                if (result == null || result.isEmpty()) {
                    hasMore = false;
                    return;
                }

                // isActive() is true at this point, so this starts the view and reposts any
                // pending fetch or loop saved during a pause.
                startPlayDanmaku(isActive());

                // Page 1 replaces the cache and the show records, and later pages append to them.
                // For example, page 1 with 20 items followed by page 2 with 20 leaves 40 cached.
                if (page == 1) {
                    resetComments(result.list);
                } else {
                    appendComments(result.list);
                }

                // The last cached comment becomes the cursor for the next follow-up request.
                lastComment = comments.get(comments.size() - 1);
                hasMore = result.hasNext();

                Log.d(TAG, "requestDanmakuList: onSuccess " + result.list.size() + " " + hasMore);

                // With more pages, the next one is requested 7 seconds later. For example, page 1
                // succeeds with hasNext true, page becomes 2, and MSG_FETCH_COMMENT fires after
                // 7000 ms.
                if (hasMore) {
                    page += 1;

                    getHandler().sendMessageDelayed(createMessage(MSG_FETCH_COMMENT), 7000);
                }
            }
        });
    }

    // 重置弹幕列表
    private void resetComments(List<DynamicCommentEntityV2> comments) {
        // The show records are cleared too, so onShow statistics fire again for a fresh round.
        this.comments.clear();
        shownCommentIds.clear();

        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(comments);

            showComments(comments);
        }
    }

    // 加载更多时调用
    private void appendComments(List<DynamicCommentEntityV2> comments) {
        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(comments);

            showComments(comments);
        }
    }

    // 逐条加入弹幕
    private void showComments(List<DynamicCommentEntityV2> comments) {
        int size;
        if (comments != null && !comments.isEmpty()) {
            size = comments.size();
        } else {
            return;
        }
        // Null entries are skipped here, and entries with empty content are skipped by
        // buildDanmakuItem.
        for (int i = 0; i < size; i++) {
            final DynamicCommentEntityV2 comment = comments.get(i);
            if (comment != null) {
                showComment(comment);
            }
        }
    }

    private void showComment(DynamicCommentEntityV2 comment) {
        if (danmakuView == null) return;

        // The item is queued behind what is already scheduled.
        DanmakuItem item = buildDanmakuItem(comment);
        if (item != null) {
            danmakuView.addDanmaku(item);
        }
    }

    /**
     * Used for a comment the user just posted, so it does not wait behind queued pages. It is not
     * added to comments, so an offline replay will not include it.
     */
    private void insertComment(DynamicCommentEntityV2 comment) {
        if (danmakuView == null) return;

        DanmakuItem item = buildDanmakuItem(comment);
        if (item != null) {
            danmakuView.addDanmakuImmediately(item);
        }
    }

    private DanmakuItem buildDanmakuItem(DynamicCommentEntityV2 comment) {

        // Returns null for a missing comment or empty content, and callers then add nothing.
        if (comment == null || TextUtils.isEmpty(comment.content)) return null;

        // Removes newline characters so the item stays on one line before emoji spans are parsed.
        String content = comment.content.replaceAll("\\n", "");
        // 解析文本表情
        SpannableString emojiSeq = TextEmojiHelper.parseEmoji(getContext(), true, maxWidth, content);

        DanmakuItem item;
        // The user's own comments get a filled, stroked, partly transparent text bubble built like
        // the lead tip. Other comments are plain stroked text.
        if (comment.isSelf()) {
            TextDanmakuItem plainItem = new TextDanmakuItem(7000,
                    emojiSeq, itemHeight, textColor, textSize * 1f, shadowRadius, paddingX, itemHeight, textColor);
            plainItem.setAlpha(179)
                    .setFillColor(fillColor)
                    .setStroke(strokeColor, strokeWidth)
                    .setTypeface(Typeface.DEFAULT);
            item = plainItem;
        } else {
            PlainDanmakuItem plainItem = new PlainDanmakuItem(7000, emojiSeq, textColor, textSize);
            plainItem.setStroke(strokeColor, strokeWidth).setTypeface(Typeface.DEFAULT);
            item = plainItem;
        }

        // The comment is attached as data so onShow can count it and the tap menu can act on it.
        item.setData(comment);
        return item;
    }

    public void setDanmakuVisible(boolean visible) {
        if (danmakuView == null) return;
        // Pausing the view and saving or restoring timers go together, so no fetch or loop fires
        // while the danmaku is hidden.
        danmakuView.setPaused(!visible);
        updatePendingMessages(visible);
    }

    public void startPlayDanmaku(boolean autoStart) {
        AppLog.debug(TAG, "startPlayDanmaku: " + this + " " + autoStart);
        // Does nothing without a view or while inactive, which also leaves the pending flags
        // untouched.
        if (danmakuView == null || !isActive()) return;

        if (autoStart) {
            // A true widget check leaves the view as it is and keeps the pending messages saved.
            if (widgetCallback != null && widgetCallback.check(false)) return;
            danmakuView.start();
        } else {
            danmakuView.pause();
        }

        updatePendingMessages(autoStart);
    }

    boolean pendingLoop;
    boolean pendingRequest;

    /**
     * Pausing records whether a fetch or loop message was queued and removes it. The flags are
     * OR-ed, so repeated pauses keep earlier records. Resuming reposts the loop at once and the
     * fetch after a fresh 7 seconds, losing the remaining delay: a fetch paused 3 seconds into its
     * wait fires 7 seconds after resume. Both flags are then cleared.
     */
    public void updatePendingMessages(boolean autoPlay) {
        if (autoPlay) {
            if (pendingLoop) {
                getHandler().sendMessage(createMessage(MSG_LOOP_BARRAGE));
            }

            if (pendingRequest) {
                getHandler().sendMessageDelayed(createMessage(MSG_FETCH_COMMENT), 7000);
            }

            pendingLoop = false;
            pendingRequest = false;
        } else {

            pendingRequest |= getHandler().hasMessages(MSG_FETCH_COMMENT);
            getHandler().removeMessages(MSG_FETCH_COMMENT);

            pendingLoop |= getHandler().hasMessages(MSG_LOOP_BARRAGE);
            getHandler().removeMessages(MSG_LOOP_BARRAGE);
        }
    }

    /**
     * Pauses first, which saves pending messages, then stops the view and clears all of its items.
     */
    private void pauseDanmaku() {
        if (danmakuView != null) {
            startPlayDanmaku(false);

            danmakuView.stop();
            danmakuView.clear();
        }
    }

    /**
     * Also hides and releases the view. onDestroy is its only caller.
     */
    private void hideDanmaku() {
        pauseDanmaku();
        if (danmakuView != null) {
            danmakuView.setVisibility(View.GONE);
            danmakuView.release();
        }
    }

    /**
     * Removing the queued loop message keeps a single loop running. Online, page 1 is refetched
     * and replaces the cache on success. Offline, the cached comments are replayed and their show
     * statistics restart.
     */
    private void loopDanmaku() {
        if (!isActive()) return;
        getHandler().removeMessages(MSG_LOOP_BARRAGE);

        Log.d(TAG, "loopDanmaku: ");

        if (NetworkUtils.isNetworkAvailable()) {
            requestDanmakuList(true);
        } else {
            // 复制一份，否则清空列表后无弹幕可重播
            resetComments(new ArrayList<>(comments));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDanmaku();
        // Runs after hideDanmaku and clears every message still queued, including the menu's hide
        // timer.
        getHandler().removeCallbacksAndMessages(null);

        // The overlay lives in the decor view, not in this card, so it has to be removed from that
        // parent explicitly.
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
        }
    }

    /**
     * Menu state: the full-window layer, its decor-view parent, the menu width in pixels, and the
     * tapped item and its comment, which the menu buttons act on.
     */
    private FrameLayout overlayLayout;
    private ViewGroup rootView;
    private int overlayWidth;
    private DanmakuItem currentItem;
    private DynamicCommentEntityV2 currentComment;

    private ImageView likeIcon;
    private ImageView replyIcon;
    private ImageView shareIcon;
    private ImageView deleteIcon;

    public void showItemOverlay(DanmakuItem item) {
        currentItem = item;
        if (currentItem == null) return;
        if (currentItem.getData() == null) return;
        // An item whose data converts to the TAG string sends message 18 and opens no menu.
        if (TextUtils.equals(TAG, String.valueOf(currentItem.getData()))) {
            sendMessage(createMessage(18));
            return;
        }
        // Data of any other non-comment type opens nothing.
        if (!(currentItem.getData() instanceof DynamicCommentEntityV2)) return;
        currentComment = (DynamicCommentEntityV2) currentItem.getData();

        // dismissOverlay removes this highlight and forgets currentItem.
        item.setHighlight(true);

        // Built once and reused: a full-window layer in the decor view holding a menu 135dp wide.
        // The layer's own click listener lets a tap outside the menu close it.
        if (overlayLayout == null) {
            overlayWidth = DisplayUtils.dp2px(getContext(), 135);

            overlayLayout = new FrameLayout(getContext());
            overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(overlayLayout);

            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_danmaku_menu, null);
            overlayLayout.addView(inflate, new FrameLayout.LayoutParams(overlayWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            likeIcon = inflate.findViewById(R.id.danmaku_menu_like);
            replyIcon = inflate.findViewById(R.id.danmaku_menu_reply);
            // shareIcon is bound to the report id, so its clicks take the report branch in
            // onClick.
            shareIcon = inflate.findViewById(R.id.danmaku_menu_report);
            deleteIcon = inflate.findViewById(R.id.danmaku_menu_delete);

            overlayLayout.setOnClickListener(this);
            likeIcon.setOnClickListener(this);
            replyIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        // A logged-in user viewing their own comment sees delete only, and everyone else sees
        // reply and report. The like button stays visible in both cases.
        if (GlobalUser.isLogin() && GlobalUser.getKugouId() == currentComment.kugouId) {
            replyIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            replyIcon.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
        }

        View container = overlayLayout.findViewById(R.id.danmaku_menu_container);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        // Centres the menu over the item and clamps it to the screen. For example, an item
        // spanning 100 to 300 px with a 270 px menu gives 200 - 135 = 65. A menu that would start
        // past screenWidth - 270 is pulled back.
        float left = item.getLeft() + (item.getRight() - item.getLeft()) / 2f;
        left -= overlayWidth / 2;
        if (left < 0) left = 0;
        left = Math.min(left, DisplayUtils.getScreenWidth(getContext()) - overlayWidth);

        layoutParams.leftMargin = (int) left;
        // Item tops are relative to the danmaku view, so adding its topMargin places the menu
        // correctly in the decor-view overlay.
        layoutParams.topMargin = (int) (topMargin + item.getTop());
        container.setLayoutParams(layoutParams);

        likeIcon.setImageResource(currentComment.hasLike() ? R.drawable.danmaku_like_on : R.drawable.danmaku_like_off);
        overlayLayout.setVisibility(View.VISIBLE);

        // Each time the menu opens, a report event is sent if the card position maps to a report
        // source.
        reportContent();
    }

    // 从弹幕发起回复的评论ID
    private List<Long> repliedCommentIds;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every click closes the menu except like, whose animations post their own delayed hide.
        boolean shouldDismiss = true;
        if (currentComment != null) {

            if (id == R.id.danmaku_menu_like) {
                shouldDismiss = false;
                onLikeClicked();
            } else if (id == R.id.danmaku_menu_reply) {
                addRepliedId(currentComment); // 记录回复的评论ID
                // Messages 15, 16, 14 and 12 carry the comment for reply, report, delete and like
                // respectively.
                sendMessage(obtainMessage(15, currentComment));
                DynamicEventHelper.onDanmukuClickEvent(currentComment.id, "comment");
            } else if (id == R.id.danmaku_menu_report) {
                sendMessage(obtainMessage(16, currentComment));
                reportContentDirect();
            } else if (id == R.id.danmaku_menu_delete) {
                deleteComment();
            } else {
                DynamicEventHelper.onDanmukuClickEvent(currentComment.id, "NA");
            }
        }

        if (shouldDismiss) {
            dismissOverlay();
        }
    }

    /**
     * Each reply click appends one id, duplicates included. removeRepliedId consumes one entry per
     * matching successful reply.
     */
    private void addRepliedId(DynamicCommentEntityV2 comment) {
        if (comment == null) return;
        if (repliedCommentIds == null) {
            repliedCommentIds = new CopyOnWriteArrayList<>();
        }
        repliedCommentIds.add(comment.id);
    }

    private void onLikeClicked() {
        if (currentItem == null || currentComment == null) return;

        // Only computes the target state for statistics and the animation. The comment's own like
        // state changes when a DynamicLikeEvent arrives.
        boolean hasLike = currentComment.hasLike();
        hasLike = !hasLike;

        sendMessage(obtainMessage(12, currentComment));
        DynamicEventHelper.onDanmukuClickEvent(currentComment.id, hasLike ? "thumb_up" : "thumb_cancel");
        if (hasLike) {
            playLikeFrames();
        } else {
            playLikeScale();
        }
    }

    private void playLikeFrames() {
        // Cancels the earlier auto-hide, and the menu closes 1.6 seconds after the frame animation
        // starts.
        getHandler().removeMessages(MSG_HIDE_OVERLAY);

        likeIcon.clearAnimation();
        // The cast requires this drawable resource to be an AnimationDrawable.
        likeIcon.setImageResource(R.drawable.danmaku_like_anim);
        ((AnimationDrawable) likeIcon.getDrawable()).start();

        getHandler().sendMessageDelayed(createMessage(MSG_HIDE_OVERLAY), 1600L);
    }

    private void playLikeScale() {
        getHandler().removeMessages(MSG_HIDE_OVERLAY);

        // Both axes shrink to 40% and back together over 500 ms. When the animation ends, the icon
        // shows the unliked state and the menu closes 500 ms later, about one second after the
        // tap.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.0f, 0.4f, 1.0f)
                .setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.0f, 0.4f, 1.0f)
                .setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getHandler().sendMessageDelayed(createMessage(MSG_HIDE_OVERLAY), 500);
                likeIcon.setImageResource(R.drawable.danmaku_like_off);
            }
        });
        set.play(animator1).with(animator2);
        set.start();
    }

    private void deleteComment() {
        // Acts only on comments that isSelf reports as the user's own.
        if (currentItem == null || currentComment == null || !currentComment.isSelf())
            return;

        sendMessage(obtainMessage(14, currentComment));
        // Removing the comment from the cache keeps it out of offline replays, and the item
        // already on screen gets a delay of 0.
        comments.remove(currentComment);
        currentItem.setDelay(0);

        DynamicEventHelper.onDanmukuClickEvent(currentComment.id, "delete");
    }

    public void dismissOverlay() {
        // Unhighlights and forgets the item but keeps currentComment.
        if (currentItem != null) {
            currentItem.setHighlight(false);
            currentItem = null;
        }

        hideOverlay();
    }

    public void hideOverlay() {
        if (overlayLayout != null) overlayLayout.setVisibility(View.GONE);
    }

    public Handler getHandler() {
        // Created on first use so all timers share one handler.
        if (handler == null) {
            handler = new DanmakuHandler(this);
        }
        return handler;
    }

    private static boolean isLeadShown;

    /**
     * Inverted: danmaku plays when playing is false and pauses when it is true.
     */
    public void setPlaying(boolean playing) {
        startPlayDanmaku(!playing);
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);

        if (!isActive()) return;

        // pauseDanmaku clears the view, and a successful refetch of page 1 restarts playback
        // through startPlayDanmaku, so self styling and menu options follow the new login state.
        pauseDanmaku();
        // 登录状态改变时重新拉取弹幕
        requestDanmakuList(true);
    }

    public void onEventMainThread(DynamicLikeEvent event) {

        if (event == null) return;

        // Only the comment currently held by the menu is updated, and events for other comments
        // are ignored.
        if (currentComment != null && currentComment.id == event.commentId) {
            currentComment.setIsLike(event.isLike);

            // 点赞成功埋点
            reportLikeEvent(event.isLike);
        }
    }

    private void reportLikeEvent(boolean success) {
        // Only a successful like is tracked, and unlikes report nothing.
        if (success) {

            String statParams = DynamicsStatistics.buildStatParams(dynamicsItem);
            DynamicsStatistics.trackLikeSuccess(getContext(), "barrage", statParams);
        }
    }

    // 评论或回复成功
    private void reportReply(DynamicCommentEntityV2 comment) {
        // Tracks only replies (atId > 0) to a comment replied to from the barrage menu. Consuming
        // the recorded id makes each reply click count once.
        if (comment != null && comment.atId > 0) {

            // 判断被回复的评论是否从弹幕发起回复
            if (!removeRepliedId(comment.atId)) return;

            // 回复
            String statParams = DynamicsStatistics.buildStatParams(dynamicsItem);
            DynamicsStatistics.trackCommentSuccess(getContext(), "barrage", statParams);
        }
    }

    private boolean removeRepliedId(long id) {
        // Linear search where get(i) == id unboxes the Long and compares values. remove(int) then
        // removes by position.
        if (CollectionUtils.isEmpty(repliedCommentIds)) return false;

        int index = -1;
        for (int i = 0; i < repliedCommentIds.size(); i++) {
            if (repliedCommentIds.get(i) == id) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            repliedCommentIds.remove(index);
            return true;
        }

        return false;
    }

    public void onEventMainThread(DynamicCommentSuccessEvent event) {
        if (event == null) return;
        if (event.getComment() == null) return;

        DynamicCommentEntityV2 entity = event.getComment();

        // Matches the dynamic by comparing its id as a string, and posts for other dynamics are
        // ignored.
        if (dynamicsItem != null && TextUtils.equals(String.valueOf(entity.dynamicId), dynamicsItem.id)) {
            Log.d("DanmakuTrace", "onEventMainThread: DynamicCommentSuccessEvent " + entity.content);
            // The new comment is shown immediately but not added to comments.
            insertComment(event.getComment());

            // 评论成功
            reportReply(event.getComment());
        }
    }

    /**
     * Paging cursor: the last cached comment, read only for follow-up pages.
     */
    private DynamicCommentEntityV2 lastComment;

    private void reportContent() {
        String reportSource = getReportSource();
        if (TextUtils.isEmpty(reportSource)) return;

        // The report helper is created once through ServiceLocator and reused. If no MainSdkApi is
        // returned, nothing is reported.
        if (reportHelper == null) {
            MainSdkApi mainSdkApi = ServiceLocator.find(MainSdkApi.class).get();
            if (mainSdkApi != null) {
                this.reportHelper = mainSdkApi.createReportContentHelper();
            }
        }

        if (reportHelper != null) {
            reportHelper.reportEvent(getActivity(), reportSource);
        }
    }

    /**
     * Sends reportExposure when the report button is tapped, whereas reportContent sends
     * reportEvent when the menu opens.
     */
    private void reportContentDirect() {
        String reportSource = getReportSource();
        if (TextUtils.isEmpty(reportSource)) return;

        if (reportHelper == null) {
            MainSdkApi mainSdkApi = ServiceLocator.find(MainSdkApi.class).get();
            if (mainSdkApi != null) {
                this.reportHelper = mainSdkApi.createReportContentHelper();
            }
        }

        if (reportHelper != null) {
            reportHelper.reportExposure(getActivity(), reportSource);
        }
    }

    private String getReportSource() {
        // Positions 3, 4, 9 and 14 map to dynamics_comment, and 5 and 17 to 20 map to
        // highlight_comment. Any other position returns null, which makes both report methods
        // return early.
        if (3 == position) {
            return ReportSource.dynamics_comment.getSource();
        } else if (17 == position || 18 == position || 19 == position || 20 == position) {
            return ReportSource.highlight_comment.getSource();
        } else if (9 == position || 14 == position) {
            return ReportSource.dynamics_comment.getSource();
        } else if (4 == position) {
            return ReportSource.dynamics_comment.getSource();
        } else if (5 == position) {
            return ReportSource.highlight_comment.getSource();
        }
        return null;
    }
}

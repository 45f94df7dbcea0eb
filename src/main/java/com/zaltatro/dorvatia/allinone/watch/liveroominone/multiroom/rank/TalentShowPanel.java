/*
 * Shows a fading list panel of gift targets for a talent show or ceremony, and reports the chosen
 * target as an event. bindView (or attachView) must run first, because show and initView use
 * panelView and recyclerView. show builds a deduplicated item list from ceremony targets, the
 * current room and the socket's mic stars, and marks the entry matching the passed GiftTarget as
 * selected. It then fades the panel in and feeds the adapter, which is created lazily on first
 * show. Clicking a row hides the panel, moves the selection and posts a TalentShowGiftEvent.
 * Clicking the panel background only hides it, and the OnHideListener is told once each fade-out
 * ends.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.MaxHeightRecycleView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.TalentShowGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.adapter.MicStarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.CeremonyConfigPrizeAnchorEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.MicStarBriefEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.CeremonyTargetHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class TalentShowPanel extends Delegate implements View.OnClickListener {
    public static final String TAG = TalentShowPanel.class.getSimpleName();
    private View panelView;
    private MaxHeightRecycleView recyclerView;
    private MicStarAdapter adapter;
    /**
     * Reused across shows: cleared and rebuilt by each buildItems, then handed to the adapter.
     */
    private final ArrayList<MicStarBriefEntity> items = new ArrayList<>();
    /**
     * Deduplicates by kugouId across all sources within one build, so the first source that adds
     * an id wins.
     */
    private final HashSet<Long> addedKugouIds = new HashSet<>();
    /**
     * Either the entry matching the GiftTarget passed to show, or the last clicked row. Clicking
     * it again is ignored.
     */
    private MicStarBriefEntity selectedItem;
    /**
     * Called at the end of the fade-out, unless the activity is unavailable by then.
     */
    private OnHideListener callback;

    public interface OnHideListener {
        void onHidden();
    }

    public TalentShowPanel(Activity activity, OnHideListener fragment) {
        super(activity);
        this.callback = fragment;
    }

    @Override
    public void destroy() {
        // Hides the panel at once, without the fade, so onHidden is not called on this path.
        super.destroy();
        if (panelView != null && panelView.getVisibility() != View.GONE) {
            panelView.setVisibility(View.GONE);
        }
        items.clear();
    }

    /** Same as destroy. */
    public void onDestroy() {
        destroy();
    }

    /** Binds the panel view (or the stub that inflates it) as bindView does. */
    @Override
    public void attachView(View rootView) {
        bindView(rootView);
    }

    /**
     * A ViewStub is inflated and replaced by its layout, and any other view is used as-is.
     * initView then wires up the RecyclerView inside it.
     */
    @Override
    public void bindView(View rootView) {
        if(rootView instanceof ViewStub) {
            panelView = ((ViewStub) rootView).inflate();
        }else{
            panelView = rootView;
        }
        initView(panelView);
    }

    /** Same as hidePanel. */
    public void hide() {
        hidePanel();
    }

    public void hidePanel() {
        // No-op when unbound or already GONE. Otherwise the panel fades to alpha 0 over 200 ms and
        // only then goes GONE and notifies the listener.
        if (panelView == null || panelView.getVisibility() == View.GONE) {
            return;
        }
        panelView.animate()
                .alphaBy(1f)
                .alpha(0f)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is gone, the end action stops here, so the panel keeps
                        // its visibility and onHidden is not called.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (panelView != null) {
                            panelView.setVisibility(View.GONE);
                        }
                        if (callback != null) {
                            callback.onHidden();
                        }
                    }
                })
                .start();
    }

    /**
     * Returns unless a socket entity is given or a ceremony is active. The theme is applied before
     * the panel becomes visible, and items are rebuilt and pushed to the adapter while the fade-in
     * runs.
     */
    public void show(GiftTarget selected, boolean isLinkMic, TalentShowSocketEntity socket, boolean isAnchorPerspective) {
        if (socket == null && !CeremonyTargetHelper.isCeremonyActive()) {
            return;
        }
        if (adapter == null) {
            initAdapter();
        }
        updateTheme(isAnchorPerspective);
        panelView.setVisibility(View.VISIBLE);
        panelView.animate()
                .alphaBy(0f)
                .alpha(1f)
                .setDuration(200)
                .start();
        buildItems(selected, isLinkMic, socket);
        adapter.setSelectedItem(selectedItem);
        adapter.setData(items);
        // During a ceremony the list is capped at 165 dp tall. Otherwise its height is unbounded.
        if (CeremonyTargetHelper.isCeremonyActive()) {
            recyclerView.setMaxHeight(DisplayUtils.dip2px(getContext2(),165f));
        }else{
            recyclerView.setMaxHeight(Integer.MAX_VALUE);
        }
    }

    /**
     * Appends ceremony targets, then the current room, then the socket mic stars, skipping any
     * kugouId already added. Example: targets 11 and 22, room 22, socket stars 22 and 33 give
     * items 11, 22, 33. The room entry is dropped, so its micNo is not applied.
     */
    private void buildItems(GiftTarget selected, boolean isLinkMic, TalentShowSocketEntity socket) {
        items.clear();
        addedKugouIds.clear();
        selectedItem = null;
        //活动
        if (CeremonyTargetHelper.isCeremonyActive()) {
            for (CeremonyConfigPrizeAnchorEntity.TargetAnchor anchor : CeremonyTargetHelper.targets) {
                if (anchor == null) {
                    continue;
                }
                if (addedKugouIds.contains(anchor.kugouId)) {
                    continue;
                }
                MicStarBriefEntity briefEntity = new MicStarBriefEntity(anchor.nickName, anchor.roomId, anchor.kugouId, anchor.userId);
                if (selected != null && briefEntity.kugouId == selected.kugouId) {
                    selectedItem = briefEntity;
                }
                items.add(briefEntity);
                addedKugouIds.add(briefEntity.kugouId);
            }

            // Built from the current room state, using the room's real id as roomId and getRoomId
            // as kugouId, matching the argument order of the ceremony entries above.
            MicStarBriefEntity briefEntity = new MicStarBriefEntity(
                    LiveRoomStateHelper.getRoomNickName(),
                    LiveRoomStateHelper.getRealRoomId(),
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getRoomStarUserId());
            int micNo = findMicNo(socket);
            // The mic number is only set when the room was found on the socket's list with a
            // positive number.
            if (micNo > 0) {
                briefEntity.micNo = micNo;
            }
            if (!addedKugouIds.contains(briefEntity.kugouId)) {
                if (selected != null && briefEntity.kugouId == selected.kugouId) {
                    selectedItem = briefEntity;
                }
                items.add(briefEntity);
                addedKugouIds.add(briefEntity.kugouId);
            }
        }

        // Socket stars keep their list order. Each is wrapped together with the isLinkMic flag.
        if (socket != null && (socket.micStarList != null && !socket.micStarList.isEmpty())) {
            for (MicStarBaseInfo star : socket.micStarList) {
                if (star == null) {
                    continue;
                }
                if (addedKugouIds.contains(star.kugouId)) {
                    continue;
                }
                MicStarBriefEntity briefEntity = new MicStarBriefEntity(star, isLinkMic);
                if (selected != null && briefEntity.kugouId == selected.kugouId) {
                    selectedItem = briefEntity;
                }
                items.add(briefEntity);
                addedKugouIds.add(briefEntity.kugouId);
            }
        }
    }

    /**
     * Returns the micNo of the first star whose kugouId equals LiveRoomStateHelper.getRoomId(), or
     * -1 when there is no list or no match.
     */
    private int findMicNo(TalentShowSocketEntity socket) {
        if (socket == null || socket.micStarList == null || socket.micStarList.isEmpty()) {
            return -1;
        }
        for (MicStarBaseInfo star : socket.micStarList) {
            if (star != null && star.kugouId == LiveRoomStateHelper.getRoomId()) {
                return star.micNo;
            }
        }
        return -1;
    }

    private void initView(View panelView) {
        recyclerView = panelView.findViewById(AppResources.ResourceIds.ViewIds.fx_talent_show_recycler);
        // The orientation argument 1 is vertical in LinearLayoutManager's constants. Elevation is
        // only set on Lollipop and later.
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(panelView.getContext(), 1, false);
        layoutManager.setLogTag(TalentShowPanel.class.getSimpleName());
        recyclerView.setLayoutManager(layoutManager);
        if (DeviceUtils.hasLollipop()){
            recyclerView.setElevation(DisplayUtils.dip2px(getContext2(), 3f));
        }
        // The panel root's click handler hides the panel, through onClick.
        panelView.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new MicStarAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows with a non-positive kugouId, and the row already selected, do nothing.
                MicStarBriefEntity item = (MicStarBriefEntity) adapter.getItem(position);
                if (item.kugouId <= 0) {
                    return;
                }
                if (selectedItem != null && selectedItem.kugouId == item.kugouId) {
                    return;
                }
                // The panel starts hiding before the selection changes and the event is posted.
                hidePanel(); // 隐藏弹窗
                selectedItem = item;
                adapter.setSelectedItem(selectedItem);
                adapter.notifyDataSetChanged();
                GiftTarget target = new GiftTarget(item.userId, item.kugouId, item.nickName, "");
                // fromSource is 9 when the row's room is the current real room and 10 otherwise.
                // roomId is narrowed to int for the target.
                if (item.roomId == LiveRoomStateHelper.getRealRoomId()) {
                    target.fromSource = 9;
                } else {
                    target.fromSource = 10;
                }
                target.roomId = (int) item.roomId;
                EventBus2.getDefault().post(new TalentShowGiftEvent(target));
            }
        });
    }

    public void updateTheme(boolean isAnchorPerspective) {
        // Skipped when unbound or the activity is unavailable. The adapter is updated only once it
        // exists.
        if (panelView == null || isActivityUnavailable()) {
            return;
        }
        if (adapter != null) {
            adapter.setAnchorPerspective(isAnchorPerspective);
        }
        if (recyclerView != null) {
            int bg = AppResources.ResourceIds.ColorIds.fx_talent_show_panel_bg_anchor;
            if (!isAnchorPerspective) {
                bg = AppResources.ResourceIds.ColorIds.fx_talent_show_panel_bg_default;
            }
            // The color resource is resolved and drawn as a solid fill with 10 dp rounded corners,
            // chosen by perspective.
            bg = getResources2().getColor(bg);
            Drawable drawable = new DrawableBuilder()
                    .setSolidColor(bg)
                    .setCornerRadius(DisplayUtils.dip2px(activity,10f))
                    .build();
            recyclerView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickThrottle are dropped, so rapid taps trigger at most one hide.
        if (!ClickThrottle.canClick()) {
            return;
        }
        hidePanel();
    }

    /** Same as isPanelShowing. */
    public boolean isShowing() {
        return isPanelShowing();
    }

    public boolean isPanelShowing() {
        // Only VISIBLE counts. During the 200 ms fade-out the panel still reports as showing until
        // the end action sets it GONE.
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }
}

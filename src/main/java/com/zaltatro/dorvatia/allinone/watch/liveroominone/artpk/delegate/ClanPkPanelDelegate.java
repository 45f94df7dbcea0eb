/*
 * Shows the clan PK's players as a list to choose who gets gifts. attachView binds the panel,
 * inflating it if it is a stub, and finds its first RecyclerView. show rebuilds the rows from the
 * PK places, marks the current target and fades the panel in. A tap on a different player hides
 * the panel and posts a TalentShowGiftEvent with that player. show does nothing until attachView
 * has found a RecyclerView. A tap on the panel itself fades it out, and the hide listener runs
 * only after the fade ends.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.TalentShowGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.adapter.MicStarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.MicStarBriefEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Gift target picker of the gift panel during a clan PK: lists the players of the PK places once
 * each (nickname from the mic star cache) and posts the tapped one as the new gift target.
 */
public class ClanPkPanelDelegate extends Delegate implements View.OnClickListener {

    public interface OnHideListener {
        void onHidden();
    }

    private final OnHideListener hideListener;
    private final ArrayList<MicStarBriefEntity> items = new ArrayList<>();
    /**
     * Ids already listed in the current build, so a player who holds several places appears once.
     */
    private final HashSet<Long> addedKugouIds = new HashSet<>();
    private View panelView;
    private RecyclerView recyclerView;
    private MicStarAdapter adapter;
    /**
     * The row matching the current gift target. It is rebuilt on each show and replaced when a
     * different row is tapped.
     */
    private MicStarBriefEntity selectedItem;

    public ClanPkPanelDelegate(Activity activity, OnHideListener hideListener) {
        super(activity);
        this.hideListener = hideListener;
    }

    /** Binds the panel view, or inflates it when it is a stub. */
    @Override
    public void attachView(View view) {
        if (view instanceof ViewStub) {
            panelView = ((ViewStub) view).inflate();
        } else {
            panelView = view;
        }
        // A stub that fails to inflate leaves the delegate unbound, and show then returns early.
        if (panelView == null) {
            return;
        }
        // Depth-first search. The first RecyclerView found, the panel itself or a descendant, is
        // used.
        recyclerView = findRecyclerView(panelView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new FixLinearLayoutManager(panelView.getContext(), 1, false));
        }
        // The panel's own click closes it, through the throttled onClick.
        panelView.setOnClickListener(this);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Nothing is shown without PK places or before the panel view is bound. */
    public void show(GiftTarget selected, MultiClanPkInfoEntity info, boolean isDarkTheme) {
        if (panelView == null || recyclerView == null || info == null || info.getClanPkPlaceVOS() == null
                || info.getClanPkPlaceVOS().isEmpty()) {
            return;
        }
        // The adapter is made lazily, on the first show that has places, because it needs the
        // bound RecyclerView.
        if (adapter == null) {
            initAdapter();
        }
        adapter.setAnchorPerspective(isDarkTheme);
        buildItems(selected, info);
        adapter.setSelectedItem(selectedItem);
        adapter.setData(items);
        panelView.setVisibility(View.VISIBLE);
        // Fades from transparent to opaque over 200 ms.
        panelView.animate().alphaBy(0f).alpha(1f).setDuration(200).start();
    }

    /**
     * Rebuilds the rows in place order. Null places, ids of zero or less, and repeated ids are
     * skipped. For places with ids 5, 5 and 7 and a selected id of 7, this gives two rows, and
     * selectedItem is the row for 7.
     */
    private void buildItems(GiftTarget selected, MultiClanPkInfoEntity info) {
        items.clear();
        addedKugouIds.clear();
        selectedItem = null;
        for (MultiClanPkInfoEntity.ClanPkPlaceInfo place : info.getClanPkPlaceVOS()) {
            if (place == null || place.getKugouId() <= 0 || addedKugouIds.contains(place.getKugouId())) {
                continue;
            }
            MicStarBriefEntity entity = new MicStarBriefEntity(
                    MicStarDetailHelper.getNickName(true, place.getKugouId()),
                    MicStarDetailHelper.getMicNo(true, place.getKugouId()),
                    place.getKugouId(), place.getUserId());
            // Matched by id, so the target stays marked even though a new entity is built on each
            // show.
            if (selected != null && selected.kugouId == entity.kugouId) {
                selectedItem = entity;
            }
            items.add(entity);
            addedKugouIds.add(entity.kugouId);
        }
    }

    private void initAdapter() {
        adapter = new MicStarAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MicStarBriefEntity item = (MicStarBriefEntity) adapter.getItem(position);
                if (item == null || item.kugouId <= 0) {
                    return;
                }
                // A tap on the row that is already selected does nothing and posts no event.
                if (selectedItem != null && selectedItem.kugouId == item.kugouId) {
                    return;
                }
                // Hiding starts before the new selection is set. The fade runs asynchronously, so
                // the list still repaints with the new mark.
                hide();
                selectedItem = item;
                adapter.setSelectedItem(selectedItem);
                adapter.notifyDataSetChanged();
                // The logo is looked up from the mic star cache at tap time, not stored on the
                // row.
                GiftTarget target = new GiftTarget(item.userId, item.kugouId, item.nickName,
                        MicStarDetailHelper.getUserLogo(true, item.kugouId));
                EventBus2.getDefault().post(new TalentShowGiftEvent(target));
            }
        });
    }

    /** Fades out; the listener hears once the panel is gone. */
    public void hide() {
        // Returns if the view is unbound or already gone, so the listener is not called twice for
        // one hide.
        if (panelView == null || panelView.getVisibility() == View.GONE) {
            return;
        }
        panelView.animate().alphaBy(1f).alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The end action can run after the activity is gone. In that case the view is left
                // as is and the listener is not called.
                if (isActivityUnavailable()) {
                    return;
                }
                if (panelView != null) {
                    panelView.setVisibility(View.GONE);
                }
                if (hideListener != null) {
                    hideListener.onHidden();
                }
            }
        }).start();
    }

    public boolean isShowing() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are dropped by the shared click throttle.
        if (!ClickThrottle.canClick()) {
            return;
        }
        hide();
    }

    public void onDestroy() {
        if (panelView != null) {
            // Cancelling the running fade also stops its end action from running after the
            // delegate is torn down.
            panelView.animate().cancel();
            panelView.setVisibility(View.GONE);
        }
        items.clear();
        addedKugouIds.clear();
        destroy();
    }
}

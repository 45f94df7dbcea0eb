/*
 * Shows a horizontal strip of highlight filter tags and an expand button that opens the full set
 * in a HighLightFilterPopup. bindView finds the views and sends a network request. When the data
 * arrives it is stored in filterEntity, the strip is shown with its first tag selected, and the
 * tag condition of the ConditionRepo registered in the constructor is achieved. Clicks on items in
 * the strip and in the popup both go to the listener passed in. A DelayedFilterTask, run through
 * that repo, can fire the listener once per pending request for the item whose tag id is
 * targetTagId.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.HighLightFilterAdapter;
import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterEntity;
import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterItemEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.view.HorizontalRecyclerView;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.HighLightFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;

import java.lang.ref.WeakReference;

public class HighLightFilterDelegate extends Delegate {
    private View expandButton;
    private View anchorView;
    private HorizontalRecyclerView filterList;
    private HighLightFilterAdapter adapter;
    private View filterContainer;
    private HighLightFilterEntity filterEntity;
    private HighLightFilterAdapter.FilterItemClickListener listener;
    private HighLightFilterItemEntity selectedItem;
    private ImageView expandIcon;
    private View expandBackground;
    private HighLightFilterPopup popup;
    private final String initDataKey = "high_light_filter_init_data";
    private int startIndex = 0;
    /**
     * Tag id that findTargetItem matches for the automatic selection; it is 10, and nothing in
     * this class changes it.
     */
    private int targetTagId = 10;
    /**
     * Mode value handed to the adapter and the popup; night-mode drawables are used only when it
     * is 2, and the automatic selection fires only when it is 2.
     */
    private int source = 1;

    public HighLightFilterDelegate(Activity activity, int i, HighLightFilterAdapter.FilterItemClickListener filterItemClickListener) {
        super(activity);
        listener = filterItemClickListener;
        source = i;
        // The repo pairs DelayedFilterTask with two condition keys; of these, this class itself
        // achieves only the tag key, and only after filter data has been stored.
        ConditionRepo conditionRepo = new ConditionRepo("high_light_filter_init_data",
                new DelayedFilterTask(this), new String[]{"high_light_filter_init_tag_data", "high_light_filter_init_list_data"});
        ConditionRepoManager.INSTANCE.add(conditionRepo);
    }

    /**
     * Returns the first non-null item whose tag id equals targetTagId, or null when there is no
     * data, the list is empty or no tag matches; for tags [3, 10, 7] it returns the second item.
     */
    private HighLightFilterItemEntity findTargetItem() {
        HighLightFilterEntity filterEntity2 = filterEntity;
        if (filterEntity2 == null || filterEntity2.getList() == null || filterEntity.getList().size() <= 0) {
            return null;
        }
        for (HighLightFilterItemEntity filterItemEntity : filterEntity.getList()) {
            if (filterItemEntity != null && filterItemEntity.getTagId() == targetTagId) {
                return filterItemEntity;
            }
        }
        return null;
    }

    private void requestFilterData() {
        HighLightFilterHelper.requestFilterData(getActivity7(), new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleFilterData((HighLightFilterEntity) entity);
            }

            public void handleFilterData(HighLightFilterEntity highLightFilterEntity) {
                // The response can arrive after the page is gone, so it is dropped when the
                // activity is unusable.
                if (HighLightFilterDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (highLightFilterEntity != null) {
                    filterEntity = highLightFilterEntity;
                    applyFilterData();
                    // The tag condition is achieved only after filterEntity is set, so a task run
                    // after this point finds data for findTargetItem to search.
                    ConditionRepoManager.INSTANCE.achieve("high_light_filter_init_tag_data");
                }
            }

            // Failures and network errors are ignored: the container stays hidden and no condition
            // is achieved.
            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // With a null view nothing is bound and no request is sent, so the strip never appears.
        if (view != null) {
            filterContainer = view.findViewById(ResourceIds.IdRes.high_light_filter_container);
            filterList = view.findViewById(ResourceIds.IdRes.high_light_filter_list);
            filterList.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new HighLightFilterAdapter(getContext2());
            adapter.setFilterMode(source);
            filterList.setInterceptEnabled(false);
            // The container is registered with the activity here and removed again in destroy; the
            // two calls must stay paired.
            if (getContext2() instanceof BaseUIActivity) {
                ((BaseUIActivity) getContext2()).addSlidingIgnoredGlobalRectView(filterContainer);
            }
            filterList.setAdapter(adapter);
            // Adds a 10 dp gap to the right of every item except the last, so there is no trailing
            // space; with 4 items, positions 0 to 2 get the gap and position 3 gets 0.
            filterList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                    int i;
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int itemCount;
                    if (adapter != null) {
                        int itemCount2 = adapter.getItemCount();
                        i = DisplayUtils.dip2px(view.getContext(), 10.0f);
                        itemCount = itemCount2 - 1;
                    } else {
                        return;
                    }
                    if (itemPosition < itemCount) {
                        rect.right = i;
                    } else {
                        rect.right = 0;
                    }
                }
            });
            expandButton = view.findViewById(ResourceIds.IdRes.high_light_filter_expand);
            anchorView = view.findViewById(ResourceIds.IdRes.high_light_filter_anchor);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup();
                }
            });
            expandIcon = view.findViewById(ResourceIds.IdRes.high_light_filter_arrow);
            expandBackground = view.findViewById(ResourceIds.IdRes.high_light_filter_arrow_bg);
            // Hidden until applyFilterData has a non-empty list to show.
            filterContainer.setVisibility(View.GONE);
            adapter.setItemClickListener(listener);
            // The request is sent only after filterContainer and adapter exist, because
            // applyFilterData returns early without them.
            requestFilterData();
            // Night styling applies only in mode 2 with night mode on, and the drawables are
            // chosen only here, when the views are bound.
            if (source == 2 && NightModeManager.getInstance().isNightMode()) {
                expandBackground.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_expand_bg_night);
                expandIcon.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_arrow_bg_night);
                expandIcon.setImageResource(ResourceIds.DrawableRes.high_light_filter_arrow_night);
            } else {
                expandIcon.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_arrow_bg);
                expandBackground.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_expand_bg);
                expandIcon.setImageResource(ResourceIds.DrawableRes.high_light_filter_arrow);
            }
        }
    }

    /**
     * Shows the strip, fills the adapter and selects the first item's tag without scrolling. A
     * null or empty list leaves the strip hidden, and a null first item leaves nothing selected.
     */
    private void applyFilterData() {
        if (filterContainer == null || filterEntity == null || filterEntity.getList() == null || filterEntity.getList().size() <= 0 || adapter == null) {
            return;
        }
        filterContainer.setVisibility(View.VISIBLE);
        adapter.setItems(filterEntity.getList());
        if (filterEntity.getList().get(0) != null) {
            selectTag((filterEntity.getList().get(0)).getTagId(), false);
        }
    }

    @Override
    public void destroy() {
        // Undoes the registration made in bindView before the base class tears down.
        if (getContext2() instanceof BaseUIActivity && filterContainer != null) {
            ((BaseUIActivity) getContext2()).removeIgnoredView(filterContainer);
        }
        super.destroy();
    }

    /**
     * Marks every non-null item whose tag id is i as selected and clears all others, then redraws
     * the strip; z asks for a scroll to the match. If no tag matches, every item is cleared,
     * selectedItem keeps its previous value and any scroll goes to position 0. With duplicate tag
     * ids, every match is marked and the last one becomes selectedItem and the scroll target.
     */
    public void selectTag(int i, boolean z) {
        int scrollPosition = 0;
        // Returns while the base view, the data, the adapter or the list is missing.
        if (this.view == null || this.filterEntity == null || this.adapter == null || this.filterEntity.getList() == null) {
            return;
        }

        int size = this.filterEntity.getList().size();
        for (int i3 = 0; i3 < size; i3++) {
            HighLightFilterItemEntity item = this.filterEntity.getList().get(i3);
            if (item != null) {
                if (i == item.getTagId()) {
                    item.isSlelected = true;
                    this.selectedItem = item;
                    scrollPosition = i3;
                } else {
                    item.isSlelected = false;
                }
            }
        }
        if (z && this.filterList != null) {
            this.filterList.scrollToPosition(scrollPosition);
        }
        this.adapter.notifyDataSetChanged();
    }

    public HighLightFilterItemEntity getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Creates the popup once and reuses it; its listener forwards a choice to the delegate's
     * listener and then closes the popup without animation.
     */
    private void showPopup() {
        if (this.popup == null) {
            this.popup = new HighLightFilterPopup(getContext2());
            this.popup.setSelectListener(new HighLightFilterAdapter.FilterItemClickListener() {
                @Override
                public void onItemClick(HighLightFilterItemEntity filterItemEntity, boolean z) {
                    if (listener != null) {
                        listener.onItemClick(filterItemEntity, z);
                    }
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss(false);
                    }
                }
            });
        }
        // An open popup is closed first, because show only displays and fills the window while it
        // is closed.
        if (this.popup.isShowing()) {
            this.popup.dismiss(false);
        }
        // filterEntity may still be null here, in which case show returns without displaying
        // anything.
        this.popup.show(anchorView, filterEntity, source);
    }

    /**
     * Only changes the container; a later applyFilterData makes it visible again whatever was set
     * here.
     */
    public void setVisible(boolean z) {
        View view = this.filterContainer;
        if (view != null) {
            view.setVisibility(z ? View.VISIBLE : View.GONE);
        }
    }

    // Runs once tag and list data are both ready; consumes a pending auto-select request.
    private static class DelayedFilterTask implements Runnable {
        /**
         * Held weakly because the task is handed to the singleton ConditionRepoManager, so the
         * task does not keep the delegate and its activity reachable.
         */
        private WeakReference<HighLightFilterDelegate> ownerRef;

        public DelayedFilterTask(HighLightFilterDelegate delegate) {
            this.ownerRef = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            if (this.ownerRef != null) {
                HighLightFilterDelegate owner = this.ownerRef.get();
                // pendingAutoSelect is a static flag on HighLightFilterHelper. It is cleared
                // before the listener, mode and item checks, so a pending request is used up even
                // when nothing is fired.
                if (owner != null && !owner.isActivityUnavailable() && HighLightFilterHelper.pendingAutoSelect) {
                    HighLightFilterHelper.pendingAutoSelect = false;
                    // Fires the listener with z set to true, only in mode 2 and only when an item
                    // with tag id targetTagId exists.
                    if (owner.listener != null && owner.findTargetItem() != null && owner.source == 2) {
                        owner.listener.onItemClick(owner.findTargetItem(), true);
                    }
                }
            }
        }
    }
}

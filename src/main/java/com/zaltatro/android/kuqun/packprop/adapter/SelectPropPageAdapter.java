/*
 * Splits a flat list of pack props into ViewPager pages of itemsPerPage entries. Each page is a
 * four-column GridView backed by its own PackPropListAdapter, or there is a single empty-state
 * page when there are no props. setPropData replaces the list and rebuilds every page, and
 * rebuildPages fills pageViews and gridAdapters in step, so page i maps to gridAdapters.get(i) and
 * to props starting at i * itemsPerPage. Item clicks and the select methods turn a page-local
 * position back into a props index and report it to OnPropSelectListener, while setSelectedGrid
 * keeps the highlight on one grid. After a rebuild, pendingRefresh and pageCount make
 * getItemPosition return POSITION_NONE so the pager drops its old page views.
 */
package com.zaltatro.android.kuqun.packprop.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.packprop.PackPropListAdapter;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectPropPageAdapter extends PagerAdapter {
    /**
     * Static and public, so a change affects every instance; rebuildPages, computePageCount and
     * the index math in the click and select methods all rely on the same value, so it must not
     * change between a rebuild and a later lookup.
     */
    public static int itemsPerPage = 8;

    /**
     * Set only in the constructor; passed to each grid adapter through setPosition and compared by
     * the show filter.
     */
    private int selectedPage = 0;
    private Activity activity;
    private List<PackagePropItem> props = new ArrayList<>();
    private List<PackPropListAdapter> gridAdapters = new ArrayList<>();
    private OnPropSelectListener listener;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Cell whose animation is running; its animation is cleared before another cell takes over.
     */
    private View selectedView;
    /**
     * In rebuildPages, 0 means sender mode: a brighter empty icon, white text and no badges; any
     * other value shows badges and the secondary text colour.
     */
    private int mode;
    /**
     * Countdown of pages still to be reported as POSITION_NONE after a rebuild; set from getCount
     * in notifyDataSetChanged.
     */
    private int pageCount = 0;
    /**
     * True from a rebuild until getItemPosition has counted pageCount down to zero.
     */
    private boolean pendingRefresh = false;
    /**
     * Index i holds the view that instantiateItem adds to the pager for position i.
     */
    protected List<View> pageViews = new ArrayList<>();
    private PackPropPanelData propData;

    public SelectPropPageAdapter(Activity activity, OnPropSelectListener listener, int selectedPage, int mode) {
        this.activity = activity;
        this.listener = listener;
        this.selectedPage = selectedPage;
        this.mode = mode;
        // Both animations are loaded here; playSelectAnimation reloads one only if it is null.
        showAnimation = AnimationUtils.loadAnimation(activity, KuqunResources.AnimRes.slideIn);
        hideAnimation = AnimationUtils.loadAnimation(this.activity, KuqunResources.AnimRes.slideOut);
    }

    /**
     * Returns null for any out-of-range page instead of throwing.
     */
    public PackPropListAdapter getGridAdapter(int position) {
        return (position < 0 || position >= gridAdapters.size()) ? null : gridAdapters.get(position);
    }


    /**
     * Refills pageViews and gridAdapters together, so callers must follow with
     * notifyDataSetChanged for the pager to pick up the new views. Example: 19 props with
     * itemsPerPage 8 give 3 pages holding 8, 8 and 3 items.
     */
    private void rebuildPages() {
        int pageCount = computePageCount();
        int propCount = getPropCount();
        this.pageViews.clear();
        this.gridAdapters.clear();
        boolean isSender = this.mode == 0;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Empty case: one page with the grid hidden and the empty layout shown; no grid adapter is
        // added, so gridAdapters stays empty and every select method returns -1.
        if (propCount == 0) {
            View rootView = inflater.inflate(KuqunResources.LayoutRes.packPropPage, null);
            rootView.findViewById(KuqunResources.IdRes.propGrid).setVisibility(View.GONE);
            View emptyView = rootView.findViewById(KuqunResources.IdRes.emptyLayout);
            emptyView.setVisibility(View.VISIBLE);
            final TextView emptyText = (TextView) rootView.findViewById(KuqunResources.IdRes.emptyText);
            final ImageView emptyIcon = (ImageView) rootView.findViewById(KuqunResources.IdRes.emptyIcon);
            // -1 is the int for opaque white; the alpha fraction dims it, more for receivers than
            // for senders.
            emptyIcon.setColorFilter(ColorUtils2.withAlphaFraction(-1, isSender ? 0.7f : 0.5f));
            emptyText.setText(isSender ? "这里空空的" : "暂无使用中的道具");
            emptyText.setTextColor(isSender ? -1 : this.activity.getResources().getColor(KuqunResources.ColorIds.secondaryText));
            // Only the icon, not the whole empty page, forwards the tap to onEmptyClick.
            emptyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEmptyClick();
                    }
                }
            });

            this.pageViews.add(rootView);
        } else {
            int propIndex = 0;
            for (int page = 0; page < pageCount; ++page) {
                View pageView = inflater.inflate(KuqunResources.LayoutRes.packPropPage, null);
                List<PackagePropItem> pageProps = new ArrayList<PackagePropItem>();
                int j = 0;
                // propIndex carries over between pages, so each page takes the next run of up to
                // itemsPerPage props.
                while ((propIndex < propCount) && (j < itemsPerPage)) {
                    pageProps.add(this.props.get(propIndex++));
                    j++;
                }
                final PackPropListAdapter gridAdapter = new PackPropListAdapter(this.activity, true);
                final int pageIndex = page;
                // Accepts a view only when the page and selection it is given match this page's
                // index and selectedPage; otherwise it logs and rejects.
                gridAdapter.setListener(new OnGiftShowFilter() {
                    @Override
                    public boolean accept(int page, int selected, View view) {
                        //礼物视图显示前过滤
                        if (selected == selectedPage && page == pageIndex) {
                            return true;
                        } else {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("SelectPropPageAdapter", "onSingCoinGiftShown return false");
                            }

                            return false;
                        }
                    }
                });
                gridAdapter.setShowBadge(!isSender);
                // propData is null until setPropData has run, and then no current time is set.
                if (propData != null && propData.current != null) {
                    gridAdapter.setCurrentTime(propData.current.getCount());
                }
                gridAdapter.setPosition(selectedPage, pageIndex);
                this.gridAdapters.add(gridAdapter);
                gridAdapter.setData(pageProps);
                GridView gridView = pageView.findViewById(KuqunResources.IdRes.propGrid);
                // A transparent selector stops the grid from drawing its default press highlight;
                // selection shows through the highlight flag and the animation.
                gridView.setSelector(new ColorDrawable(0));
                gridView.setNumColumns(4);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                        // A tap on the already selected cell of the highlighted grid does nothing;
                        // any other tap highlights this grid, reports the prop and restarts the
                        // animation.
                        if (!gridAdapter.getHighlighted() || gridAdapter.getSelectedPosition() != position) {
                            setSelectedGrid(gridAdapter);
                            // Maps the page-local position to a props index: position 2 on page 1
                            // gives 2 + 1 * 8 = 10.
                            int index = position + pageIndex * SelectPropPageAdapter.itemsPerPage;
                            if (listener != null) {
                                listener.onPropSelected(props.get(index), position);
                            }

                            if (selectedView != null) {
                                selectedView.clearAnimation();
                            }

                            selectedView = clickedView;
                            playSelectAnimation();
                        }
                    }
                });
                this.pageViews.add(pageView);
            }
        }
    }


    /**
     * Leaves only the target adapter highlighted and skips null entries.
     */
    private void setSelectedGrid(PackPropListAdapter target) {
        Iterator iterator = this.gridAdapters.iterator();

        while (iterator.hasNext()) {
            PackPropListAdapter adapter = (PackPropListAdapter) iterator.next();
            if (adapter != null) {
                if (adapter == target) {
                    adapter.setHighlighted(true);
                } else {
                    adapter.setHighlighted(false);
                }
            }
        }

    }

    /**
     * Finds the first prop of the given type whose id equals giftId, taking gift_id from the gift
     * info when present and the prop id otherwise. It highlights that grid, reports the prop and
     * returns its page index, or -1 when nothing matches.
     */
    public int selectPropByIdAndType(int giftId, int propType) {
        for (int pageIndex = 0; pageIndex < gridAdapters.size(); pageIndex++) {
            PackPropListAdapter adapter = gridAdapters.get(pageIndex);
            if (adapter != null) {
                List<PackagePropItem> list = adapter.getData();
                if (list != null) {
                    for (int propIndex = 0; propIndex < list.size(); propIndex++) {
                        PackagePropItem item = list.get(propIndex);
                        if (item.getType() == propType &&
                                (item.getGiftInfoBean() != null ? item.getGiftInfoBean().gift_id : item.getProp_id()) == giftId) {
                            setSelectedGrid(adapter);
                            // Same page-to-list mapping as the click handler: item 3 on page 2 is
                            // props index 3 + 2 * 8 = 19.
                            int selectedPosition = propIndex + pageIndex * itemsPerPage;
                            if (listener != null) {
                                listener.onPropSelected(props.get(selectedPosition), propIndex);
                            }

                            return pageIndex;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Matches on getId, reports the first hit and returns its page index, or -1; grid highlights
     * are left as they are.
     */
    public int selectPropById(int propId) {
        for (int pageIndex = 0; pageIndex < gridAdapters.size(); pageIndex++) {
            PackPropListAdapter adapter = gridAdapters.get(pageIndex);
            if (adapter != null) {
                List<PackagePropItem> list = adapter.getData();
                if (list != null) {
                    for (int propIndex = 0; propIndex < list.size(); propIndex++) {
                        PackagePropItem item = list.get(propIndex);
                        if (item.getId() == propId) {
                            int selectedPosition = propIndex + pageIndex * itemsPerPage;
                            if (listener != null) {
                                listener.onPropSelected(props.get(selectedPosition), propIndex);
                            }

                            return pageIndex;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * When the first page holds a non-null first item, reports props.get(0) at position 0 and
     * returns 0; otherwise returns -1.
     */
    public int selectFirst() {
        if (gridAdapters != null && gridAdapters.size() > 0) {
            PackPropListAdapter gridAdapter = gridAdapters.get(0);
            if (gridAdapter != null) {
                List<PackagePropItem> list = gridAdapter.getData();
                if (list != null && list.size() > 0) {
                    PackagePropItem item = list.get(0);
                    if (item != null) {
                        if (listener != null) {
                            listener.onPropSelected(props.get(0), 0);
                        }

                        return 0;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Plays the slide-in on selectedView and, when it ends, the slide-out on whichever view is
     * selected then. Both animations are cancelled first, so a new selection restarts the
     * sequence.
     */
    private void playSelectAnimation() {
        if (selectedView != null) {
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(activity, KuqunResources.AnimRes.slideIn);
            }

            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(activity, KuqunResources.AnimRes.slideOut);
            }

            showAnimation.cancel();
            hideAnimation.cancel();
            // The listener is replaced on each call; its end callback reads selectedView when it
            // fires, not when it was set.
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    if (selectedView != null) {
                        selectedView.startAnimation(hideAnimation);
                    }

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            selectedView.startAnimation(showAnimation);
        }

    }

    /**
     * Forwards the item to every grid, calling finishUsingItem when exit is true and useItem
     * otherwise; a null item is ignored.
     */
    public void updatePropInGrids(boolean exit, PackagePropItem item) {
        if (item != null) {
            Iterator iterator = this.gridAdapters.iterator();

            while (iterator.hasNext()) {
                PackPropListAdapter gridAdapter = (PackPropListAdapter) iterator.next();
                if (gridAdapter != null) {
                    if (exit) {
                        gridAdapter.finishUsingItem(item);
                    } else {
                        gridAdapter.useItem(item);
                    }
                }
            }

        }
    }

    /**
     * Asks each grid, in page order, to consume the item and stops at the first one that accepts
     * it.
     */
    public void onPropUsed(PackPropSendRecord result) {
        PackagePropItem item = result.item;
        if (item != null) {
            // Pages are rebuilt unless the item was consumed on a last page that still has items
            boolean needRefresh = true;

            boolean success = false;
            for (int pageIndex = 0; pageIndex < gridAdapters.size(); pageIndex++) {
                PackPropListAdapter adapter = gridAdapters.get(pageIndex);
                if (adapter == null) {
                    continue;
                }
                success = adapter.consumeItem(item, result.getSendType(), result.nextItem, result.selected);
                if (success) {
                    // Only a hit on the last page whose adapter still reports items keeps the
                    // current pages. A hit on an earlier page, or no hit, rebuilds so later props
                    // shift forward. Example: with 3 pages, a hit on page 0 rebuilds, and a hit on
                    // page 2 with items left does not.
                    if (pageIndex == gridAdapters.size() - 1 && adapter.getCount() > 0) {
                        needRefresh = false;
                    }
                    break;
                }
            }

            // The item leaves props only after a grid accepted it, so the rebuild below already
            // reflects the removal.
            if (success) {
                this.props.remove(item);
            }

            if (needRefresh) {
                // Set before the rebuild so getItemPosition discards the old pages.
                pendingRefresh = true;
                rebuildPages();
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Passes the value to each grid's setSelectedPosition.
     */
    public void setAllGridsMode(int mode) {
        Iterator<PackPropListAdapter> iterator = gridAdapters.iterator();

        while (iterator.hasNext()) {
            PackPropListAdapter gridAdapter = iterator.next();
            if (gridAdapter != null) {
                gridAdapter.setSelectedPosition(mode);
            }
        }

    }

    /**
     * Passes the id to each grid's setCurrentTime; pages built later take their value from
     * propData instead.
     */
    public void setReceiverId(long id) {
        Iterator<PackPropListAdapter> iterator = gridAdapters.iterator();

        while (iterator.hasNext()) {
            PackPropListAdapter gridAdapter = iterator.next();
            if (gridAdapter != null) {
                gridAdapter.setCurrentTime(id);
            }
        }

    }

    /**
     * Null data is ignored. bagItems replaces props only when it is non-null, otherwise the old
     * list stays, and the pages are rebuilt either way. The list is held by reference, so a
     * removal in onPropUsed also changes propData.bagItems.
     */
    public void setPropData(PackPropPanelData data) {
        if (data != null) {
            propData = data;
            if (propData.bagItems != null) {
                this.props = propData.bagItems;
            }
            pendingRefresh = true;
            rebuildPages();
            notifyDataSetChanged();
        }

    }

    public List<View> getPageViews() {
        return pageViews;
    }


    /**
     * Returns the held list itself, so callers can change what later rebuilds see.
     */
    public List<PackagePropItem> getProps() {
        return props;
    }

    public int getPropCount() {
        return ListUtils.isValid(props) ? props.size() : 0;
    }

    /**
     * Ceiling division: 16 props give 2 pages, 17 give 3 and 0 give 0.
     */
    private int computePageCount() {
        int propCount = getPropCount();
        int pageCount = propCount / itemsPerPage;
        boolean hasRemainder = propCount % itemsPerPage != 0;
        return hasRemainder ? pageCount + 1 : pageCount;
    }

    @Override
    public int getCount() {
        // Never below 1, because the empty state still takes one page.
        int count = computePageCount();
        return count == 0 ? 1 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Pages are prebuilt in pageViews; the position stays in range because getCount and
        // rebuildPages use the same page count.
        View pageView = pageViews.get(position);
        view.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Takes the page count that getItemPosition counts down before the pager starts asking
        // about its items.
        pageCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // While a refresh is pending, the first pageCount calls return POSITION_NONE and then the
        // flag clears. Example: with 3 pages the first three calls are rejected and the fourth
        // takes the else branch.
        if (pageCount > 0 && pendingRefresh) {
            --pageCount;
            if (pageCount == 0) {
                pendingRefresh = false;
            }
            return POSITION_NONE;
        } else {
            // A held page that is no longer in pageViews came from an earlier build.
            return pageViews.contains(object) ? super.getItemPosition(object) : POSITION_NONE;
        }
    }


    /**
     * Check that PackPropListAdapter runs with a page index, a selection and a view before showing
     * it.
     */
    public interface OnGiftShowFilter {
        boolean accept(int page, int selected, View view);
    }

    /**
     * position is the index within the page, not within props.
     */
    public interface OnPropSelectListener {
        void onPropSelected(PackagePropItem item, int position);

        void onEmptyClick();
    }
}

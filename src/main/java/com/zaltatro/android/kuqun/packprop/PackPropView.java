/*
 * Builds the panel content: a title, a container of fixed height holding a swipeable pager of item
 * grids, a dot indicator and a confirm button. One of two modes, prop items or backgrounds, is
 * chosen at construction. The mode sets the title and container height, and later the grid adapter
 * used when pages are built. setItems splits the list into pages through the inner pager adapter
 * and then resizes the indicator. The view also serves as the pager's page listener and swipe
 * boundary, tracking the current page so swipes stop at either end.
 */
package com.zaltatro.android.kuqun.packprop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.ktvgift.AbsGiftPage;
import com.zaltatro.android.kuqun.main.background.BackgroundExpireAdapter;
import com.zaltatro.android.kuqun.main.background.KuqunBgHelper;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PackPropView extends AbsGiftPage {

    private Activity activity;

    private int currentPage = 0;//活动在viewpager上的位置

    /**
     * Serves as both the number of items per page and the grid column count; it must be at least 1
     * before setItems, since the page count divides by it.
     */
    private int columns;

    private PackPropPagerAdapter adapter;

    private RelativeLayout container;

    private SwipeViewPage pager;

    private CircleFlowIndicator indicator;

    private OnPanelConfirmListener listener;

    private View rootView;

    private boolean isDark;

    private boolean isBackgroundMode;

    private KGCommonButton confirmButton;

    private TextView titleView;

    public PackPropView(Activity activity, boolean isDark, int columns) {
        this(activity, isDark, columns, false);
    }

    public PackPropView(Activity activity, boolean isDark, int columns, boolean isBackgroundMode) {
        this.activity = activity;
        this.isDark = isDark;
        this.isBackgroundMode = isBackgroundMode;
        // The dark flag and mode must be set first because initView reads them; columns can come
        // after because initView only creates the empty adapter.
        initView(isDark);
        this.columns = columns;
    }

    public void setBackgroundMode(boolean isBackgroundMode) {
        // Only affects pages built by later setItems calls; the title and container height chosen
        // in initView stay as they were.
        this.isBackgroundMode = isBackgroundMode;
    }

    public void setListener(OnPanelConfirmListener listener) {
        this.listener = listener;
    }

    private void initView(boolean isDark) {
        rootView = activity.getLayoutInflater().inflate(KuqunResources.LayoutRes.pack_prop_panel, null);
        container = rootView.findViewById(KuqunResources.IdRes.pack_prop_container);
        pager = rootView.findViewById(KuqunResources.IdRes.pack_prop_pager);
        indicator = rootView.findViewById(KuqunResources.IdRes.pack_prop_indicator);
        confirmButton = rootView.findViewById(KuqunResources.IdRes.pack_prop_confirm);
        titleView = rootView.findViewById(KuqunResources.IdRes.pack_prop_title);

        if (!isBackgroundMode) {
            // Prop mode uses a fixed container height, shorter on the dark panel.
            container.getLayoutParams().height = SystemUtils.dpToPx(isDark ? 180f : 220f);
            titleView.setText(activity.getResources().getString(KuqunResources.StringRes.pack_prop_panel_title));
        } else {
            Pair<Integer, Integer> bgSize = KuqunBgHelper.BgHelperImpl.getItemSize(activity);
            // Background mode uses 133dp plus the second value of the background item size pair.
            container.getLayoutParams().height = SystemUtils.dpToPx(133f) + bgSize.getSecond();
            titleView.setText(activity.getResources().getString(KuqunResources.StringRes.background_panel_title));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        setupPager();
        // Light panels get the skin tab color with 5dp radii in the first four entries; dark
        // panels keep the layout's own background.
        if (!isDark) {
            float roundRadius = SystemUtils.dpToPx(5);
            container.setBackgroundDrawable(
                    LevelStyleHelper.createSolidRadiiDrawable(
                            SkinManager2.getInstance().getColor(YSSkinColorType.TAB),new float[]{roundRadius,roundRadius,roundRadius,roundRadius,0,0,0,0}
                    )
            );
        }
    }

    private void setupPager() {
        adapter = new PackPropPagerAdapter(activity);
        // The view itself receives page changes and answers the swipe-boundary checks below.
        pager.setOnPageChangeListener(this);
        pager.setSwipeBoundary(this);

        indicator.setActiveStyle(1);
        indicator.setInactiveStyle(1);

        // Dark mode uses fixed translucent white dots, with the active one more opaque; light mode
        // takes both colors from the current skin.
        if (isDark) {
            indicator.setActiveColor(0x4dFFFFFF);
            indicator.setInactiveColor(0x1affffff);
        } else {
            indicator.setActiveColor(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET));
            indicator.setInactiveColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
        }
    }

    public void setItems(List<PackagePropItem> list) {
        adapter.setItems(list);

        // Setting the adapter again makes the pager drop its old page views and attach the newly
        // built ones.
        this.pager.setAdapter(adapter);
        this.indicator.setCount(adapter.getPageViews().size());
        this.indicator.requestLayout();
        // With one page or none the dots are hidden but keep their space (INVISIBLE, not GONE).
        this.indicator.setVisibility(adapter.getPageViews().size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public boolean isDark() {
        return isDark;
    }

    @Override
    public void selectPage(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    @Override
    public boolean canScrollPrevious() {
        // Blocks swiping back from the first page.
        return currentPage > 0;
    }

    @Override
    public boolean canScrollNext() {
        // With no adapter swiping is allowed; otherwise only the last page blocks it. With zero
        // pages the last index is -1, so page 0 still reports true.
        return adapter == null || currentPage != adapter.getPageViews().size() - 1;
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Kept for the boundary checks; the indicator follows every selection, whether made by the
        // user or through selectPage.
        currentPage = position;
        if (indicator != null) {
            indicator.setCurrentPosition(currentPage);
        }
    }

    @Override
    public void notifyDataChanged() {

    }

    private class PackPropPagerAdapter extends PagerAdapter {

        private List<View> pageViews = new ArrayList<>();

        private List<PackagePropItem> items = new ArrayList<>();

        private Context context;

        public PackPropPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // One page for each built page view; an empty list reports none.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, because instantiateItem returns the view it adds.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt by rebuildPages; this only attaches the stored view, so position
            // must be below getCount.
            View view = this.pageViews.get(position);
            container.addView(view);
            return view;
        }

        public int getPageCount() {
            int size = ListUtils.isNotEmpty(this.items) ? this.items.size() : 0;
            // Ceiling division: 7 items with 4 columns give 7/4 = 1 full page plus r = 1, so 2
            // pages, while 8 items give exactly 2.
            int r = (size % columns == 0) ? 0 : 1;
            int count = (size / columns) + r;
            return count;
        }

        public void setItems(List<PackagePropItem> list) {
            // A null list leaves the current items and pages unchanged; an empty list clears them,
            // leaving zero pages.
            if (list == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(list);
            rebuildPages();
            notifyDataSetChanged();
        }

        private void rebuildPages() {
            int total = getPageCount();
            pageViews.clear();
            for (int i = 0; i < total; i++) {
                GridView view = new GridView(activity);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setNumColumns(columns);
                List<PackagePropItem> tempList = new ArrayList<>();
                // Page i takes items columns*i through columns*(i+1)-1, so each page holds a
                // single grid row. Indexes past the end are skipped: with 7 items and 4 columns,
                // page 1 gets items 4 to 6.
                for (int j = columns * i; j < columns + columns * i; j++) {
                    if (j >= items.size()) {
                        continue;
                    }
                    tempList.add(items.get(j));
                }
                // The mode is read on each rebuild, so setBackgroundMode takes effect at the next
                // setItems.
                if (!isBackgroundMode) {
                    PackPropListAdapter adapter1 = new PackPropListAdapter(context, isDark);
                    // Dark prop pages turn off the adapter's color option, and every prop page
                    // sets highlightSecondary.
                    if (isDark) {
                        adapter1.setColorEnabled(false);
                    }
                    adapter1.setHighlightSecondary(true);
                    adapter1.setData(tempList);
                    view.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else {
                    BackgroundExpireAdapter adapter1 = new BackgroundExpireAdapter(context);
                    adapter1.setData(tempList);
                    view.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                }
                pageViews.add(view);
            }
        }

        public List<View> getPageViews() {
            return pageViews;
        }
    }

    public interface OnPanelConfirmListener {
        void onConfirm();
    }
}

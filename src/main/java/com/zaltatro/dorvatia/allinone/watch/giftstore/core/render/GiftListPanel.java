/*
 * Shows gifts as pages of a ViewPager, where each page is a RecyclerView grid. GiftPagerAdapter
 * serves the storehouse pages and GiftPanelAdapter serves the normal category pages, sorting where
 * the category asks for it. Data enters through setData on an adapter, the pager creates pages on
 * demand, and every grid binds its items through bindGiftView. That method reads the panel's
 * shared state: the selected gift, the tip flag, and the PR and car-upgrade entities. The setters
 * of that state call refresh, which re-notifies each live grid. A tap on an item records the gift
 * in the instance field and the static currentGift, then posts messages to uiHandler.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.PrGiftDetail;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.PrGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GiftRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the gift grids of the gift panel: one grid page per category of the normal tabs and
 * one per page of the storehouse tab. A tap on a gift selects it and sends message 20 with the
 * gift to the panel's handler; message 11 asks the panel to scroll to the selected gift.
 */
public class GiftListPanel {
    /** View tag under which every gift item view keeps its GiftListInfo.GiftList. */
    public static final int GIFT_TAG_KEY = R.id.gift_tag;

    /** The gift last selected in any gift panel; read by the number panel for price and limits. */
    public static GiftListInfo.GiftList currentGift;

    /**
     * Posted by refreshAfterShow and showAppreciateTip, and removed again by pause, so a scroll
     * queued before a pause does not run afterwards.
     */
    private static final int MSG_SCROLL_TO_SELECTED = 11;
    /**
     * Posted with the tapped gift as the message object.
     */
    private static final int MSG_SELECT_GIFT = 20;
    /** The store rebuilds the count choices (GiftNumPanel.showGiftDetail) and the send label for the picked gift. */
    private static final int MSG_SHOW_GIFT_NUM = 12;
    /** The store tells the picked gift to the detail view (balance, recharge label) and the number selector. */
    private static final int MSG_GIFT_SELECTED = 29;

    /**
     * Item binding and clicks need this; onGiftClicked does nothing while it is null.
     */
    private Activity activity;
    private Handler uiHandler;
    private final boolean isMobileLive;
    private GiftStoreMessageHandler storeHandler;
    private GiftAvailability availability;
    private final boolean isAnchorMode;
    /**
     * Read when setData runs and when a page is instantiated, so a page built earlier keeps the
     * column count it was created with until the pager rebuilds it.
     */
    private boolean tabStyleLayout;
    /**
     * Set by bindTarget when a gift number is given and by showAppreciateTip; cleared by onHide or
     * setScrollToSelected; read by refreshAfterShow.
     */
    private boolean scrollToSelected;
    private boolean shown;
    /**
     * Cleared by onHide, so tips must be asked for again after each hide.
     */
    private boolean showTips;
    private GiftTarget giftTarget;
    /**
     * Caps the total downward header drag of one gesture; a value of 0 or less leaves the drag
     * uncapped.
     */
    private int headerExpandRange;
    /**
     * Unlike the static currentGift, this belongs to one panel; GiftPagerAdapter.reset clears only
     * this field.
     */
    private GiftListInfo.GiftList selectedGift;
    /**
     * Both entities are read at bind time, so their setters refresh the grids to apply them.
     */
    private PrGiftEntity prGiftEntity;
    private CarUpgradeGiftEntity carUpgradeEntity;
    private GiftRecyclerView.OnHeaderDragListener headerDragListener;
    /**
     * Kept so that pages created later get the same listeners as pages that already exist.
     */
    private final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    private GiftPanelAdapter adapter;
    private GiftPagerAdapter bagAdapter;
    /**
     * Both holders are rebuilt from the pager's primary page and wrap the same view; they stay
     * null until the pager sets a primary page.
     */
    private ThreeColumnHolder threeColumnHolder;
    private DefaultHolder defaultHolder;

    public GiftListPanel(Activity activity, Handler uiHandler, boolean isMobileLive, GiftStoreMessageHandler storeHandler,
                         GiftAvailability availability, boolean isAnchorMode) {
        this.activity = activity;
        this.uiHandler = uiHandler;
        this.isMobileLive = isMobileLive;
        this.storeHandler = storeHandler;
        this.availability = availability;
        this.isAnchorMode = isAnchorMode;
        // Both adapters are created here, so the adapter getters return a non-null value from
        // construction on.
        this.adapter = new GiftPanelAdapter();
        this.bagAdapter = new GiftPagerAdapter();
    }

    /**
     * The icon of a gift: the mobile image first, then the normal image, then the small picture.
     * Gifts from the storehouse prefer their transparent image when one is given.
     */
    public static String resolveGiftIconUrl(GiftListInfo.GiftList gift, ImageView imageView, Context context) {
        if (gift == null) {
            // A null gift yields an empty URL, not null.
            return "";
        }
        if (gift.isFromStoreHouse && !TextUtils.isEmpty(gift.imageTrans)) {
            return gift.imageTrans;
        }
        if (!TextUtils.isEmpty(gift.mobileImage)) {
            return gift.mobileImage;
        }
        if (!TextUtils.isEmpty(gift.image)) {
            return gift.image;
        }
        // The final fallback is returned unchecked, so the result can be empty or null when no
        // image field is set.
        return gift.pic;
    }

    /**
     * Gives the same result as resolveGiftIconUrl.
     */
    public static String buildGiftImage(GiftListInfo.GiftList gift, ImageView imageView, Context context) {
        return resolveGiftIconUrl(gift, imageView, context);
    }

    public void setTabStyleLayout(boolean tabStyleLayout) {
        // Only a real change triggers a refresh; setting the same value leaves the grids alone.
        if (this.tabStyleLayout != tabStyleLayout) {
            this.tabStyleLayout = tabStyleLayout;
            refresh();
        }
    }

    public void bindTarget(GiftTarget target, boolean isFirstCreate, int headerExpandRange, int giftSortOrder) {
        this.giftTarget = target;
        this.headerExpandRange = headerExpandRange;
        if (isFirstCreate) {
            // First creation clears both the panel's selection and the shared currentGift, and
            // refreshes the grids.
            setSelectedGift((GiftListInfo.GiftList) null);
        }
        // An entry that names a gift number asks for the selected gift to be brought into view.
        if (giftSortOrder > 0) {
            // A sort order of 0 leaves an earlier request in place; only onHide or
            // setScrollToSelected clear it.
            this.scrollToSelected = true;
        }
        refresh();
    }

    public void setGiftTarget(GiftTarget target) {
        this.giftTarget = target;
        refresh();
    }

    public GiftTarget getGiftTarget() {
        return this.giftTarget;
    }

    public GiftListInfo.GiftList getSelectedGift() {
        return this.selectedGift;
    }

    public GiftListInfo.GiftList getCurrentGift() {
        return currentGift;
    }

    public void setSelectedGift(GiftListInfo.GiftList gift) {
        this.selectedGift = gift;
        // The static field is shared by every panel, so the panel that selected last decides what
        // the number panel reads.
        currentGift = gift;
        refresh();
    }

    public void setScrollToSelected(boolean scrollToSelected) {
        this.scrollToSelected = scrollToSelected;
    }

    public GiftPanelAdapter getAdapter() {
        return this.adapter;
    }

    public GiftPanelAdapter getGiftAdapter() {
        return this.adapter;
    }

    public GiftPagerAdapter getPagerAdapter() {
        // Returns the normal-tab adapter as its base type; it is the same object as getAdapter.
        return this.adapter;
    }

    public GiftPagerAdapter getNormalListView() {
        return this.adapter;
    }

    public GiftPagerAdapter getBagListView() {
        return this.bagAdapter;
    }

    public ThreeColumnHolder getThreeColumnHolder() {
        return this.threeColumnHolder;
    }

    public DefaultHolder getDefaultHolder() {
        return this.defaultHolder;
    }

    public void setOnItemListener(GiftRecyclerView.OnHeaderDragListener listener) {
        this.headerDragListener = listener;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Duplicates are ignored, so each page gets a listener at most once; adding the same
        // listener twice leaves one registration per grid.
        if (listener == null || this.scrollListeners.contains(listener)) {
            return;
        }
        this.scrollListeners.add(listener);
        // Pages that already exist get the listener now, and instantiateItem adds the stored
        // listeners to pages made later.
        this.adapter.addScrollListener(listener);
        this.bagAdapter.addScrollListener(listener);
    }

    public void onShow() {
        this.shown = true;
        this.adapter.setPagesVisible(true);
        this.bagAdapter.setPagesVisible(true);
        // scrollToSelected is left untouched here; refreshAfterShow is the call that acts on it.
        refresh();
    }

    public void onHide() {
        // Page visibility is not changed here; hide is the call that also makes the grids
        // invisible.
        this.shown = false;
        this.scrollToSelected = false;
        this.showTips = false;
    }

    /**
     * Hides the gift pages while a page opened from the panel covers them; onShow brings them
     * back.
     */
    public void hide() {
        onHide();
        this.adapter.setPagesVisible(false);
        this.bagAdapter.setPagesVisible(false);
    }

    public void refreshAfterShow() {
        // The grids are re-notified before the scroll message is posted, so the scroll runs
        // against freshly bound items.
        refresh();
        if (this.scrollToSelected && this.uiHandler != null) {
            this.uiHandler.sendEmptyMessage(MSG_SCROLL_TO_SELECTED);
        }
    }

    public void refresh() {
        // Only page views that currently exist are notified; pages created later bind their
        // current data anyway.
        this.adapter.notifyItems();
        this.bagAdapter.notifyItems();
    }

    /** Brings the selected gift into view so the appreciation tip points at it. */
    public void showAppreciateTip() {
        this.scrollToSelected = true;
        if (this.uiHandler != null) {
            this.uiHandler.sendEmptyMessage(MSG_SCROLL_TO_SELECTED);
        }
    }

    /** Shows the corner tips of the gifts until the panel is hidden. */
    public void showGiftTips() {
        this.showTips = true;
        refresh();
    }

    public void showPrGift(PrGiftEntity entity) {
        this.prGiftEntity = entity;
        refresh();
    }

    public void showCarUpgrade(CarUpgradeGiftEntity entity) {
        this.carUpgradeEntity = entity;
        refresh();
    }

    public void pause() {
        // Stops any fling in every live grid and drops a pending scroll request; messages 20, 12
        // and 29 already posted are not removed.
        this.adapter.stopScroll();
        this.bagAdapter.stopScroll();
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(MSG_SCROLL_TO_SELECTED);
        }
    }

    public void release() {
        // The adapters are emptied and forget their page views, but remain usable objects.
        pause();
        this.scrollListeners.clear();
        this.headerDragListener = null;
        this.adapter.clear();
        this.bagAdapter.clear();
        this.threeColumnHolder = null;
        this.defaultHolder = null;
        this.selectedGift = null;
        this.availability = null;
        this.storeHandler = null;
    }

    private PrGiftDetail findPrDetail(GiftListInfo.GiftList gift) {
        if (this.prGiftEntity == null || this.prGiftEntity.getProgressInfoList() == null) {
            return null;
        }
        // Linear search on the PR gift id; null entries are skipped and the first match wins.
        for (PrGiftDetail detail : this.prGiftEntity.getProgressInfoList()) {
            if (detail != null && detail.getPrGiftId() == gift.id) {
                return detail;
            }
        }
        return null;
    }

    private void onGiftClicked(GiftListInfo.GiftList gift) {
        if (gift == null || this.activity == null) {
            return;
        }
        // The selection is stored before the messages are posted, so handlers already see it in
        // currentGift when they run.
        setSelectedGift(gift);
        if (this.uiHandler != null) {
            // The three messages go to the same handler in the order 20, 12, 29 and are handled
            // after this method returns.
            this.uiHandler.obtainMessage(MSG_SELECT_GIFT, gift).sendToTarget();
            this.uiHandler.obtainMessage(MSG_SHOW_GIFT_NUM, gift).sendToTarget();
            this.uiHandler.sendEmptyMessage(MSG_GIFT_SELECTED);
        }
    }

    private void bindGiftView(View itemView, GiftListInfo.GiftList gift) {
        itemView.setTag(GIFT_TAG_KEY, gift);
        // Each view lookup is null-checked below, so a layout without one of these views still
        // binds.
        TextView name = (TextView) itemView.findViewById(R.id.gift_item_name);
        TextView price = (TextView) itemView.findViewById(R.id.gift_item_price);
        ImageView image = (ImageView) itemView.findViewById(R.id.gift_item_image);
        View select = itemView.findViewById(R.id.gift_item_bg);
        TextView tag = (TextView) itemView.findViewById(R.id.gift_tag_text);
        if (name != null) {
            name.setText(gift.name);
        }
        if (price != null) {
            PrGiftDetail detail = findPrDetail(gift);
            // A PR description overrides the price text; without one, a price of 10 shows as "10".
            price.setText(detail != null && !TextUtils.isEmpty(detail.getDescription()) ? detail.getDescription() : String.valueOf(gift.price));
        }
        if (image != null && this.activity != null) {
            // The placeholder shows until the icon loads or when the URL is empty.
            ImageLoader.with(this.activity).load(resolveGiftIconUrl(gift, image, this.activity)).placeholder(R.drawable.gift_placeholder).into(image);
        }
        if (select != null) {
            // Matching by id marks the item as selected even when its object is a different
            // instance with the same id.
            select.setSelected(this.selectedGift != null && this.selectedGift.id == gift.id);
        }
        if (tag != null) {
            // Corner tips show while requested; a car upgrade notice also marks car upgrade gifts.
            boolean showTag = (this.showTips && !TextUtils.isEmpty(gift.cornerMarkerText))
                    || (this.carUpgradeEntity != null && gift.isCarUpgradeGift());
            // The text is set even when the tag is hidden, so a recycled view never keeps another
            // gift's text.
            tag.setText(gift.cornerMarkerText);
            tag.setVisibility(showTag ? View.VISIBLE : View.GONE);
        }
    }

    /** Content of the three-column (tab style) layout: the grid of the page on screen. */
    public static class ThreeColumnHolder {
        public final View contentView;

        ThreeColumnHolder(View contentView) {
            this.contentView = contentView;
        }
    }

    /** Content of the default layout: the container holding the gift items of the page on screen. */
    public static class DefaultHolder {
        public final View giftContainer;

        DefaultHolder(View giftContainer) {
            this.giftContainer = giftContainer;
        }
    }

    /**
     * Pages of gifts, filled from GiftStoreDo.GiftListData. The storehouse shape gives its pages in
     * gifts. The category shape gives, in the tab style layout, one scrolling page per category
     * (each category's pages of giftTabs joined) and otherwise the fixed-size pages of extraGifts,
     * whose categories roomGifts names page by page.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        /**
         * One inner list per pager page; its index is the page position.
         */
        protected final List<List<GiftListInfo.GiftList>> pages = new ArrayList<>();
        protected final List<GiftListInfo.CategoryList> categories = new ArrayList<>();
        /**
         * Filled only by the extraGifts shape; while it is empty, a page index is used directly as
         * the category index.
         */
        protected final List<GiftStoreCache.PageData> pageData = new ArrayList<>();
        /**
         * The live grids, added in instantiateItem and removed in destroyItem; refresh,
         * visibility, scroll stop and listener calls act only on these.
         */
        private final List<RecyclerView> pageViews = new ArrayList<>();

        public void setData(GiftStoreDo.GiftListData data) {
            // All three lists are cleared first, so stale page data cannot remap the pages of a
            // new shape.
            this.pages.clear();
            this.categories.clear();
            this.pageData.clear();
            if (data != null) {
                // Shapes are tried in order gifts, then giftTabs (tab style only), then
                // extraGifts; data holding both gifts and extraGifts shows gifts.
                if (data.gifts != null) {
                    addPages(data.gifts);
                } else if (GiftListPanel.this.tabStyleLayout && data.giftTabs != null) {
                    for (List<List<GiftListInfo.GiftList>> category : data.giftTabs) {
                        List<GiftListInfo.GiftList> joined = new ArrayList<>();
                        // A null category still adds a page, so the page count matches the
                        // category count; giftTabs [[p1,p2],null] gives 2 pages, the second one
                        // empty.
                        if (category != null) {
                            for (List<GiftListInfo.GiftList> page : category) {
                                if (page != null) {
                                    joined.addAll(page);
                                }
                            }
                        }
                        this.pages.add(joined);
                    }
                } else if (data.extraGifts != null) {
                    addPages(data.extraGifts);
                    if (data.roomGifts != null) {
                        this.pageData.addAll(data.roomGifts);
                    }
                }
                if (data.categories != null) {
                    this.categories.addAll(data.categories);
                }
            }
            // Since getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
            // from the new lists.
            notifyDataSetChanged();
        }

        private void addPages(List<List<GiftListInfo.GiftList>> source) {
            for (List<GiftListInfo.GiftList> page : source) {
                // A null page becomes an empty list, so its grid reports 0 items rather than
                // failing on size.
                this.pages.add(page != null ? page : new ArrayList<GiftListInfo.GiftList>());
            }
        }

        public void setCategories(List<GiftListInfo.CategoryList> categories) {
            this.categories.clear();
            if (categories != null) {
                this.categories.addAll(categories);
            }
            notifyDataSetChanged();
        }

        /** The index of the category shown on a page: the page itself per category, or as named by the page data. */
        public int getCategoryIndex(int index) {
            // With no page data, page 2 shows category 2; with 5 entries of page data, page 7
            // gives -1, which makes getCategory return null and the title empty.
            if (this.pageData.isEmpty()) {
                return index;
            }
            if (index < 0 || index >= this.pageData.size() || this.pageData.get(index) == null) {
                return -1;
            }
            return this.pageData.get(index).getCategoryIndex();
        }

        public GiftListInfo.CategoryList getCategory(int index) {
            int categoryIndex = getCategoryIndex(index);
            if (categoryIndex < 0 || categoryIndex >= this.categories.size()) {
                return null;
            }
            return this.categories.get(categoryIndex);
        }

        /** The header's tab strip names each page after its category. */
        @Override
        public CharSequence getPageTitle(int position) {
            GiftListInfo.CategoryList category = getCategory(position);
            return category != null && category.className != null ? category.className : "";
        }

        public List<GiftListInfo.GiftList> getGiftsOfPage(int index) {
            if (index < 0 || index >= this.pages.size()) {
                // Out-of-range indexes yield a new empty list, so a grid built for such a page
                // shows nothing.
                return new ArrayList<>();
            }
            return this.pages.get(index);
        }

        /** Clears the selection shown in the grids. */
        public void reset() {
            // The static currentGift keeps its value; only this panel's selection is cleared.
            GiftListPanel.this.selectedGift = null;
            notifyItems();
        }

        void clear() {
            this.pages.clear();
            this.categories.clear();
            this.pageData.clear();
            this.pageViews.clear();
            notifyDataSetChanged();
        }

        void addScrollListener(RecyclerView.OnScrollListener listener) {
            for (RecyclerView view : this.pageViews) {
                view.addOnScrollListener(listener);
            }
        }

        void setPagesVisible(boolean visible) {
            for (RecyclerView view : this.pageViews) {
                // INVISIBLE keeps each grid's layout space, so the pager's size does not change
                // while it is hidden.
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        void stopScroll() {
            for (RecyclerView view : this.pageViews) {
                view.stopScroll();
            }
        }

        void notifyItems() {
            for (RecyclerView view : this.pageViews) {
                // A grid whose adapter was removed is skipped.
                if (view.getAdapter() != null) {
                    view.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Each data change therefore destroys and re-creates every page, so a page never shows
            // an outdated list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(container.getContext());
            // The page position is stored on the view under its own tag id.
            view.setTag(R.id.gift_page_position, position);
            // Tab style uses 3 columns; the default layout uses 4.
            view.setLayoutManager(new GridLayoutManager(container.getContext(), GiftListPanel.this.tabStyleLayout ? 3 : 4));
            view.setAdapter(new GiftGridAdapter(getGiftsOfPage(position)));
            for (RecyclerView.OnScrollListener listener : GiftListPanel.this.scrollListeners) {
                view.addOnScrollListener(listener);
            }
            // Each page has its own touch listener, so drag state is tracked per grid.
            view.addOnItemTouchListener(new HeaderDragTouchListener());
            container.addView(view);
            this.pageViews.add(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Dropping the view here keeps refresh and stopScroll from reaching detached grids.
            this.pageViews.remove(view);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof View) {
                // The pager calls this repeatedly with the current page, so the holders follow
                // whichever page is on screen.
                GiftListPanel.this.threeColumnHolder = new ThreeColumnHolder((View) object);
                GiftListPanel.this.defaultHolder = new DefaultHolder((View) object);
            }
        }
    }

    /**
     * Pages of the normal tabs, one per category. A sortable category shows its gifts in the
     * order of the current GiftListSorter mode.
     */
    public class GiftPanelAdapter extends GiftPagerAdapter {

        public boolean isSortCategory(int position) {
            GiftListInfo.CategoryList category = getCategory(position);
            // A sortIndex above 0 marks a category whose gifts are reordered; a missing category
            // counts as not sortable.
            return category != null && category.sortIndex > 0;
        }

        public List<GiftListInfo.GiftList> getGifts(int position) {
            List<GiftListInfo.GiftList> gifts = getGiftsOfPage(position);
            if (isSortCategory(position)) {
                // The sort uses the sorter's mode at the time the page is built, so a mode change
                // shows only once the page is rebuilt, for example after setData.
                return GiftListSorter.getInstance().sortGifts(gifts);
            }
            return gifts;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Besides the pager's own update, every live grid is re-bound.
            notifyItems();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = (RecyclerView) super.instantiateItem(container, position);
            // The base class builds the page with the raw list; the adapter is then swapped for
            // one that holds the sorted list.
            view.setAdapter(new GiftGridAdapter(getGifts(position)));
            return view;
        }
    }

    private class GiftGridAdapter extends RecyclerView.Adapter<GiftViewHolder> {
        private final List<GiftListInfo.GiftList> gifts;

        GiftGridAdapter(List<GiftListInfo.GiftList> gifts) {
            this.gifts = gifts;
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item, parent, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            // The gift is captured per bind, so a click reports the gift bound at that moment even
            // after the view is recycled.
            final GiftListInfo.GiftList gift = this.gifts.get(position);
            bindGiftView(holder.itemView, gift);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGiftClicked(gift);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.gifts.size();
        }
    }

    private static class GiftViewHolder extends RecyclerView.ViewHolder {
        GiftViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports a downward pull on a grid that is already at its top as a header drag, up to the
     * expand range the panel was bound with.
     */
    private class HeaderDragTouchListener implements RecyclerView.OnItemTouchListener {
        private float lastY;
        private float dragged;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastY = e.getY();
                    // Each gesture starts with no drag counted against the expand range.
                    this.dragged = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive means the finger moved down since the previous event.
                    float distance = e.getY() - this.lastY;
                    this.lastY = e.getY();
                    // Drags are reported only while the grid cannot scroll further up, that is,
                    // while it is at its top.
                    if (GiftListPanel.this.headerDragListener != null && !rv.canScrollVertically(-1)) {
                        // With range 300 and 250 already dragged, a move of 80 reports 50; the
                        // next move down reports 0; a move of -30 reports -30 and lowers the total
                        // to 270.
                        float limited = GiftListPanel.this.headerExpandRange > 0
                                ? Math.min(distance, GiftListPanel.this.headerExpandRange - this.dragged) : distance;
                        this.dragged += limited;
                        GiftListPanel.this.headerDragListener.onHeaderDrag(limited);
                    }
                    break;
                default:
                    break;
            }
            // Returning false never intercepts, so the grid keeps handling every touch and this
            // listener only observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}

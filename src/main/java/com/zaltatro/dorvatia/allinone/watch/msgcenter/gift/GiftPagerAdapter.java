/*
 * Supplies a ViewPager with gift pages. Each entry of `giftListInfo.lists` is one page, shown as a
 * GridLayout whose cells are a quarter of the container width. Page views and cell views are
 * reused through stacks of weak references, so the garbage collector may reclaim any of them
 * before reuse. Selection state is shared across all pages: `selectedView` and `selectedGift`
 * change when a cell is clicked, when a cell is bound whose gift matches `selectedKey`, and (for
 * the view only) on `clearSelection`. Because `getItemPosition` always reports `POSITION_NONE`,
 * every data change rebuilds every page.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.allinone.AppResources.ArrayRes;
import com.zaltatro.dorvatia.allinone.AppResources.ColorIds;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.AppResources.LayoutRes;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.GiftLightImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.PreviewAnimImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.C2CGiftListInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

/**
 * 礼物列表ViewPager的Adapter.
 * 每页以4列网格展示礼物
 */
public class GiftPagerAdapter extends PagerAdapter {

    /**
     * View tag key under which each cell stores its bound gift; the click handler reads it back
     * from the clicked view.
     */
    static final int giftKey = IdRes.giftItemData;


    /**
     * 礼物列表数据
     */
    private C2CGiftListInfo giftListInfo;

    private LayoutInflater inflater;

    /**
     * 已选中的礼物
     * 特殊情况下，程序外部会指定一个选中的 GiftListInfo.GiftList 对象，因此见 {@link #selectedKey}
     */
    private GiftListInfo.GiftList selectedGift;

    /**
     * 已选中礼物的View
     */
    private View selectedView;
    /**
     * Set from outside to preselect a gift; cells compare it against their gift while binding, so
     * it has no effect until pages are rebuilt.
     */
    private GiftComboState selectedKey = null;

    /**
     * Fixed cell height of 100dp converted to pixels once at construction.
     */
    private final int itemHeight;
    /**
     * Both stacks are created lazily on first recycling. A popped reference may already be
     * cleared, in which case a fresh view is inflated.
     */
    private Stack<WeakReference<View>> recycledCells;
    private Stack<WeakReference<View>> recycledPages;
    private OnGiftSelectListener listener;
    private Context context;

    private boolean liveRoomMode;
    /**
     * Only the value 2 allows the highlight style; see `isHighlightStyle`.
     */
    private int layoutType;

    public GiftPagerAdapter(Context context, boolean liveRoomMode, int layoutType) {
        inflater = LayoutInflater.from(context);
        itemHeight = DisplayUtils.dip2px(context, 100.0F);
        this.context = context;
        this.liveRoomMode = liveRoomMode;
        this.layoutType = layoutType;
    }

    public void setOnGiftSelectListener(OnGiftSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all pages at once; with `POSITION_NONE` the pager destroys and reinstantiates every
     * page it holds.
     */
    public void setGiftListInfo(C2CGiftListInfo giftListInfo) {
        this.giftListInfo = giftListInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes `notifyDataSetChanged` discard all current pages
        // instead of keeping stale grids.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The count is the number of pages, not gifts; a null holder or a null list gives 0.
        return (giftListInfo != null && giftListInfo.lists != null) ? giftListInfo.lists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed page is kept for reuse; its cells stay in its grid until `fillPage` recycles
        // them.
        recyclePage(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        List<GiftListInfo.GiftList> gifts = getGiftList(position);
        View view = obtainPageView();
        GiftPageHolder holder = (GiftPageHolder) view.getTag();
        // Cell width comes from the container's current width, so the page is filled before it is
        // attached.
        holder.fillPage(gifts, container.getWidth(), container.getHeight());
        container.addView(view);
        return view;
    }

    private View obtainPageView() {
        View view = null;
        // The most recently recycled page is reused first.
        if (recycledPages != null && !recycledPages.isEmpty()) {
            WeakReference<View> ref = recycledPages.pop();
            view = ref.get();
        }

        if (view == null) {
            // The view is inflated with no parent because the pager attaches it later. The holder
            // in its tag is what `recyclePage` checks before keeping it.
            view = inflater.inflate(LayoutRes.giftGridPage, null);
            final GiftPageHolder holder = new GiftPageHolder(view);
            view.setTag(holder);
        }

        return view;
    }

    private View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that `ClickThrottle` rejects are dropped before any selection state changes.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            // The gift comes from the tag that `GiftCellHolder.bind` set on this cell.
            GiftListInfo.GiftList gift = (GiftListInfo.GiftList) v.getTag(giftKey);
            if (gift != null) {
                v.setSelected(true);
            }

            //重置之前选中的礼物View
            if (selectedView != null) {
                // The previous cell is deselected and its preview and light state reset first, so
                // only one cell appears selected. Clicking the same cell again turns it off and
                // then back on.
                selectedView.setSelected(false);
                applySelection(selectedView, false);
            }
            selectedGift = gift;
            selectedView = v;
            v.setSelected(true);
            applySelection(v, true);

            selectedGift = gift;
            // The listener receives the gift read from the tag, which is null when the cell was
            // never bound.
            if (listener != null) {
                listener.onGiftSelected(gift);
            }
        }
    };

    /**
     * Returns null for a negative position, a position at or past the page count, or when no data
     * is set.
     */
    public List<GiftListInfo.GiftList> getGiftList(int position) {
        if (position < 0) {
            return null;
        }

        if (giftListInfo != null && giftListInfo.lists != null && position < giftListInfo.lists.size()) {
            return giftListInfo.lists.get(position);
        }

        return null;
    }

    /**
     * Only the selected cell's preview animation is stopped; other cells are left as they are.
     */
    public void stopAnimation() {
        if (selectedView != null) {
            View previewView = selectedView.findViewById(IdRes.giftPreviewImage);
            if (previewView instanceof PreviewAnimImageView) {
                PreviewAnimImageView preview = (PreviewAnimImageView) previewView;
                preview.stop();
            }
        }
    }

    public GiftListInfo.GiftList getSelectedGift() {
        return selectedGift;
    }

    public void setSelectedKey(GiftComboState key) {
        this.selectedKey = key;
    }

    /**
     * Only the view-side selection is cleared; `getSelectedGift` still returns the last selected
     * gift.
     */
    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            applySelection(selectedView, false);
        }
        selectedView = null;
    }

    private class GiftPageHolder {
        private GridLayout grid;

        public GiftPageHolder(View view) {
            grid = (GridLayout) view;
        }

        public void fillPage(List<GiftListInfo.GiftList> gifts, int width, int height) {
            // Existing cells are recycled first so the grid starts empty and the same views can be
            // popped back in the loop below.
            recycleCells(grid);
            // Integer division drops the remainder: a width of 1082 gives cells 270 wide.
            int cellWidth = width / 4;
            for (int i = 0, gifts_size = gifts.size(); i < gifts_size; i++) {
                GiftListInfo.GiftList gift = gifts.get(i);
                View cell = obtainCell();
                // The column index is stored per cell, so the sixth gift (index 5) gets column 1.
                cell.setTag(IdRes.giftColumnIndex, i % 4);
                GiftCellHolder holder = (GiftCellHolder) cell.getTag();
                holder.bind(gift);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cellWidth, itemHeight);
                grid.addView(cell, params);
            }
        }
    }

    private View obtainCell() {
        View view = null;
        if (recycledCells != null && !recycledCells.isEmpty()) {
            WeakReference<View> ref = recycledCells.pop();
            view = ref.get();
        }
        if (view == null) {
            view = inflater.inflate(LayoutRes.giftGridItem, null);
            GiftCellHolder holder = new GiftCellHolder(view);
            view.setTag(holder);
        }
        // The click listener is reattached because `recycleCells` clears it on every cell it takes
        // back.
        view.setOnClickListener(cellClickListener);
        return view;
    }

    private void recycleCells(GridLayout grid) {
        if (recycledCells == null) {
            recycledCells = new Stack<>();
        }
        // Only cells whose tag holds a `GiftCellHolder` are kept for reuse; every child is removed
        // from the grid either way.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View view = grid.getChildAt(i);
            view.setOnClickListener(null);
            Object obj = view.getTag();
            if (obj instanceof GiftCellHolder) {
                recycledCells.push(new WeakReference<>(view));
            }
        }
        grid.removeAllViews();
    }

    private void recyclePage(View view) {
        if (recycledPages == null) {
            recycledPages = new Stack<>();
        }
        // Pages without a `GiftPageHolder` tag are not kept, so `obtainPageView` can always cast
        // the tag it reads.
        if (view.getTag() == null) {
            return;
        }

        if (view.getTag() instanceof GiftPageHolder) {
            recycledPages.push(new WeakReference<>(view));
        }
    }

    private class GiftCellHolder {
        private View itemView;
        private PreviewAnimImageView previewImage;
        private TextView nameText;
        private TextView priceText;
        private TextView subText;

        private View highlightBackground;
        private GiftLightImageView lightImage;
        private View badgeView;

        public GiftCellHolder(View view) {
            this.itemView = view;
            previewImage = (PreviewAnimImageView) view.findViewById(IdRes.giftPreviewImage);
            nameText = (TextView) view.findViewById(IdRes.giftName);
            priceText = (TextView) view.findViewById(IdRes.giftPrice);
            priceText.setSingleLine(true);
            subText = (TextView) view.findViewById(IdRes.giftSubText);
            highlightBackground = view.findViewById(IdRes.giftItemBackground);
            lightImage = (GiftLightImageView) view.findViewById(IdRes.giftLightImage);
            // The light setting is read once, when the cell is created; later changes to
            // `lightEffectEnabled` reach `bind` and `applySelection` but not this call.
            lightImage.setLightEnabled(lightEffectEnabled);
            badgeView = view.findViewById(IdRes.giftBadge);
        }

        public void bind(GiftListInfo.GiftList gift) {
            // A cell counts as preselected only when all three fields of `selectedKey` (width,
            // visible, height) equal the gift's id, isFromStoreHouse and category.
            boolean selected = selectedKey != null &&
                    selectedKey.width == gift.id &&
                    selectedKey.visible == gift.isFromStoreHouse &&
                    selectedKey.height == gift.category;
            if (selected) {
                // The old selected view is reset before the match takes over, so preselection also
                // leaves a single cell selected.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                    applySelection(selectedView, false);
                }
                selectedView = itemView;
                selectedGift = gift;
            }
            // Called with false for cells that do not match, which clears the selected look that a
            // reused cell may still carry.
            setSelected(selected);
            previewImage.setGiftId(gift.id);
            nameText.setText(gift.name);
            priceText.setText(String.valueOf(gift.price));

            subText.setVisibility(View.VISIBLE);
            nameText.setTextColor(nameText.getResources().getColorStateList(ColorIds.giftNameTextColor));

            // An empty `mobileImage` falls back to `imageTrans`; `mobileImage` itself must be
            // non-null because `isEmpty` is called on it.
            String imgUrl = gift.mobileImage.isEmpty() ? gift.imageTrans : gift.mobileImage;
            if (gift.isKugouAlbum()) {
                int imageSize = calcImageSize(previewImage);
                // For album gifts, each "{size}" in the URL is replaced by the measured image
                // size, so a size of 120 turns "{size}" into "120".
                if (imgUrl != null && imgUrl.contains("{size}")) {
                    imgUrl = imgUrl.replace("{size}", "" + imageSize);
                }
            }
            ImageLoader.with2(previewImage.getContext())
                    .buildRequest(imgUrl)
                    .placeholder(ColorIds.giftImagePlaceholder)
                    .into(previewImage);

            // The gift is stored under `giftKey` so the shared click listener can tell which gift
            // was tapped.
            itemView.setTag(giftKey, gift);

            // In highlight style the cell gets highlight backgrounds and colours. The badge
            // background is set to 0 (none) unless both highlight style and the light effect are
            // on.
            highlightBackground.setBackgroundResource(isHighlightStyle() ? DrawableRes.giftItemBgHighlight : DrawableRes.giftItemBgNormal);
            badgeView.setBackgroundResource((isHighlightStyle() && lightEffectEnabled) ? DrawableRes.giftBadgeBgHighlight : 0);
            priceText.setTextColor(context.getResources().getColorStateList(isHighlightStyle() ? ColorIds.giftPriceTextHighlight : ColorIds.giftPriceTextNormal));
            subText.setTextColor(context.getResources().getColorStateList(isHighlightStyle() ? ColorIds.giftPriceTextHighlight : ColorIds.giftPriceTextNormal));
            nameText.setTextColor(context.getResources().getColor(isHighlightStyle() ? ColorIds.giftNameTextHighlight : ColorIds.giftNameTextNormal));
        }

        public void setSelected(boolean selected) {
            if (itemView != null && previewImage != null) {
                itemView.setSelected(selected);
                previewImage.setAnimSelected(selected);
            }
        }

        /**
         * The view is measured with no constraints to get its natural width, and the first entry
         * in array order that is not larger than that width is returned. With entries {240, 180,
         * 120}, a width of 200 gives 180, while a width of 100 matches nothing and falls back to
         * the last entry, 120.
         */
        private int calcImageSize(View view) {
            int[] imageSizes = context.getResources().getIntArray(ArrayRes.imageSizes);
            int defaultSize = imageSizes[imageSizes.length - 1];
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = view.getMeasuredWidth();
            for (int i = 0; i < imageSizes.length; i++) {
                if (width >= imageSizes[i]) {
                    return imageSizes[i];
                }
            }
            return defaultSize;
        }
    }

    /**
     * 礼物选中了回调事件
     */
    public interface OnGiftSelectListener {
        /**
         * 礼物选中了
         *
         * @param gift 选中的礼物
         */
        void onGiftSelected(GiftListInfo.GiftList gift);
    }


    private boolean isHighlightStyle() {
        // Highlight style needs `layoutType` 2 plus either night mode outside live-room mode or
        // the cached dark style. For example, night mode in live-room mode with dark style off
        // gives false.
        return ((NightModeManager.getInstance().isNightMode() && !liveRoomMode) || LiveRoomInOneStaticCache.isDarkStyle()) && layoutType == 2;
    }

    /**
     * Used for cells other than the one being bound. The preview's selected animation always
     * follows `selected`, while the light image follows it only when the light effect is enabled.
     */
    private void applySelection(View cell, boolean selected) {
        View animView = cell.findViewById(IdRes.giftPreviewImage);
        if(animView instanceof PreviewAnimImageView) {
            ((PreviewAnimImageView) animView).setAnimSelected(selected);
        }
        GiftLightImageView lightImage = (GiftLightImageView) cell.findViewById(IdRes.giftLightImage);
        View badgeView = cell.findViewById(IdRes.giftBadge);
        if(lightImage != null && lightEffectEnabled) {
            lightImage.setSelected(selected);
        }
    }

    /**
     * Initialised from `FAConstant` before the constructor body runs. The field is public, so
     * callers may change it; cells created afterwards and every later `bind` read the new value.
     */
    public boolean lightEffectEnabled = FAConstant.isGiftLightEnabled();
}

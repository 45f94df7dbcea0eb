/*
 * Splits one gift group into ViewPager pages of pageSize gifts, each page a GridView with its own
 * GiftAdapter. setGroup copies the group's gifts, rebuilds the parallel pages and adapters lists
 * and marks the data as changed so getItemPosition forces the pager to drop its old pages. A tap
 * on a grid cell is first blocked if the gift is locked by noble level, then passed to
 * listener.onItemSelectCheck, then to onItemSelected, and finally plays a chained in/out animation
 * on the tapped cell. The last tapped view and the two animations are shared across all pages.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter2 extends PagerAdapter {

    private Activity activity;
    /**
     * Passed through to each GiftAdapter and to onItemSelectCheck; this class does not otherwise
     * interpret it.
     */
    private int type = 0;
    private GiftGroup category;
    /**
     * Pages still to be reported as POSITION_NONE after the latest data change.
     */
    private int cachedCount = 0;
    private List<GiftItem> gifts = new ArrayList<>();
    protected List<View> pages = new ArrayList<>();
    private List<GiftAdapter> adapters = new ArrayList<>();
    private int columns;
    private OnGiftItemListener listener;
    private boolean dataChanged = false;
    private final GiftCallbacks.GiftRules itemCallback;

    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Static, so shared by every instance; page counts, the slicing in buildPages and the click
     * index math all read it.
     */
    public static int pageSize = 8;

    /**
     * Read only in buildPages, so a change takes effect on the next rebuild.
     */
    private boolean padded;

    public GiftPagerAdapter2(Activity activity, OnGiftItemListener listener, int type, int columns, GiftCallbacks.GiftRules callback) {
        this.activity = activity;
        this.listener = listener;
        this.type = type;
        this.columns = columns;
        this.itemCallback = callback;

        inAnimation = AnimationUtils.loadAnimation(activity, KuqunResources.AnimRes.j);
        outAnimation = AnimationUtils.loadAnimation(activity, KuqunResources.AnimRes.k);
    }

    public GiftAdapter getAdapter(int position) {
        // Returns null rather than throwing for a page index past the built adapters.
        return adapters != null && adapters.size() > position ? adapters.get(position) : null;
    }

    /**
     * Page count rounds up, e.g. 19 gifts with pageSize 8 gives 19/8 = 2 plus 1 for the remainder
     * 3, so pages hold 8, 8 and 3 gifts. position runs across all pages, so each page continues
     * where the previous one stopped. With no gifts a single placeholder page is built instead,
     * which matches getCount returning 1.
     */
    private void buildPages() {
        int pageCount = getPageCount();
        int giftCount = getGiftCount();
        pages.clear();
        adapters.clear();
        int position = 0;
        if (giftCount != 0) {
            for (int i = 0; i < pageCount; i++) {
                View pageView = LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.fu, null);
                List<GiftItem> partGifts = new ArrayList<>();
                for (int k = 0; position < giftCount && k < pageSize; k++, position++) {
                    partGifts.add(gifts.get(position));
                }

                final int pageIndex = i;
                final GiftAdapter adapter = new GiftAdapter(activity, pageIndex, type, itemCallback, listener);
                adapter.setCompact(padded);
                adapters.add(adapter);
                adapter.setGifts(partGifts);
                final GridView gridView = (GridView) pageView.findViewById(KuqunResources.IdRes.Dj);
                if (padded) {
                    int lrPadding = LevelStyleHelper.getGridPadding();
                    gridView.setPadding(lrPadding, 0, lrPadding, 0);
                    gridView.setHorizontalSpacing(LevelStyleHelper.getGridSpacing());
                }

                GridView gridView2 = gridView;
                gridView2.setSelector(new ColorDrawable(0));
                gridView2.setNumColumns(columns);
                gridView2.setAdapter(adapter);
                gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // 贵族礼物未解锁时提示并拦截点击
                        int index = pageIndex * pageSize + position;
                        if (index >= 0 && index < gifts.size()) {
                            GiftItem gift = gifts.get(index);
                            // The gift is locked when its anim type is 128 and the user has no
                            // noble status or a noble level below the gift's sort weight. The
                            // click is consumed even when there is no tag to show.
                            if (gift != null && gift.getAnimType() == 128 && (!NobleSettingManager.INSTANCE.hasNoble() || NobleSettingManager.INSTANCE.getNobleLevel() < gift.getSortWeight())) {
                                if (!TextUtils.isEmpty(gift.getTag())) {
                                    ToastUtils.showToast(adapterView.getContext(), "成为" + gift.getTag() + "后解锁");
                                }
                                return;
                            }
                        }

                        // shouldTips is true when the tapped cell is already the selected one; a
                        // false return cancels selection and animation.
                        if (!listener.onItemSelectCheck(pageIndex, type, adapter.getSelectedPosition() == position, true)) {
                            return;
                        }
                        if (listener != null) {
                            listener.onItemSelected(gifts.get(index), position);
                        }

                        // 每当有一个不同的view点击时，清掉上一个被点击View上的动画
                        if (selectedView != null) {
                            selectedView.clearAnimation();
                        }
                        // Remembered across pages so the next tap on any page can stop this cell's
                        // animation.
                        selectedView = view;
                        playSelectAnimation();
                    }
                });

                pages.add(pageView);

            }
        } else {
            //为0的时候加一个默认的背景
            View pageView = LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.fu, null);
            pageView.findViewById(KuqunResources.IdRes.Dj).setVisibility(View.GONE);
            pageView.findViewById(KuqunResources.IdRes.Dl).setVisibility(View.VISIBLE);
            TextView emptyView = ((TextView) pageView.findViewById(KuqunResources.IdRes.Dm));
            emptyView.setTextColor(Color.WHITE);
            emptyView.setText("这里空空的");
            pages.add(pageView);
        }
    }

    private View selectedView;//最后一次被点击的view

    /**
     * The in animation's end starts the out animation on whatever selectedView is at that moment,
     * so a quick tap on another cell moves the second half to the new cell. Both are cancelled
     * first so a new tap restarts the sequence. The listener is replaced on every call.
     */
    private void playSelectAnimation() {
        if (selectedView == null) {
            return;
        }
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(this.activity, KuqunResources.AnimRes.j);
        }
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(this.activity, KuqunResources.AnimRes.k);
        }
        //先取消正在进行的动画
        inAnimation.cancel();
        outAnimation.cancel();
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectedView != null) {
                    selectedView.startAnimation(outAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectedView.startAnimation(inAnimation);
    }

    /**
     * Every page's adapter gets the same in-page index, since selection is stored per page.
     */
    public void setPosition(int position) {
        for (GiftAdapter adapter : adapters) {
            adapter.setSelectedPosition(position);
        }
    }

    public void notifyAdapters() {
        for (GiftAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters: dataChanged must be set before notifyDataSetChanged so getItemPosition
     * sees it, and pages must be rebuilt first so instantiateItem serves the new views. A null
     * group leaves the current pages untouched.
     */
    public void setGroup(GiftGroup group) {
        if (group == null) {
            return;
        }

        this.category = group;
        gifts = new ArrayList<>(group.getGifts());
        dataChanged = true;
        buildPages();
        notifyDataSetChanged();
    }

    public List<View> getPages() {
        return pages;
    }

    public int getGiftCount() {
        return ListUtils.isNotEmpty(gifts) ? gifts.size() : 0;
    }

    public void setPadded(boolean padded) {
        this.padded = padded;
    }

    public interface OnGiftItemListener {

        void onItemSelected(GiftItem gift, int position);

        boolean onItemSelectCheck(int position, int index, boolean shouldTips, boolean currentGift);

        boolean onItemPreview(int pageIndex, int position, View view);
    }

    public void selectFirstGift() {
        if (!ListUtils.isNotEmpty(gifts)) {
            return;
        }
        listener.onItemSelected(gifts.get(0), 0);
    }

    /**
     * category is only read after a non-empty gift list, which only setGroup provides. When the
     * group's tier is not 128 the first gift is returned; otherwise the first gift whose sort
     * weight the user's noble level reaches, or null when none does.
     */
    public GiftItem findUnlockedGift() {
        if (ListUtils.isNotEmpty(gifts)) {
            if (category.getTier() != 128) {
                return gifts.get(0);
            }
            for (GiftItem gift : gifts) {
                if (NobleSettingManager.INSTANCE.hasNoble() && NobleSettingManager.INSTANCE.getNobleLevel() >= gift.getSortWeight()) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Matches by reference, not equals. On a match the listener gets the in-page index, then the
     * page index via onItemSelectCheck, and the page index is returned; -1 means no adapters, a
     * null gift or no match.
     */
    public int findGiftPosition(GiftItem gift) {
        if (!ListUtils.isNotEmpty(adapters) || gift == null) {
            return -1;
        }
        for (int index = 0; index < adapters.size(); index++) {
            GiftAdapter adapter = adapters.get(index);
            if (adapter == null) {
                continue;
            }
            List<GiftItem> list = adapter.getGifts();
            if (ListUtils.isNotEmpty(list)) {
                for (int j = 0; j < list.size(); j++) {
                    GiftItem item = list.get(j);
                    if (gift == item) {
                        listener.onItemSelected(gift, j);
                        listener.onItemSelectCheck(index, type, false, true);
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        int pageCount = getPageCount();
        // At least one page is reported so the empty placeholder is shown.
        return pageCount == 0 ? 1 : pageCount;
    }

    private int getPageCount() {
        int giftCount = getGiftCount();
        int pageCount = giftCount / pageSize + ((giftCount % pageSize == 0) ? 0 : 1);
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds lazily if no group was set; after any build pages is never empty, because the
        // placeholder page is added.
        if (pages.isEmpty()) {
            buildPages();
        }
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup containers, int position, Object object) {
        // The view stays in pages, so a later instantiateItem re-adds the same view.
        containers.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Captured before super runs, because super makes the pager call getItemPosition once per
        // page it holds.
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for up to the captured page count of calls, e.g. 3 pages gives
        // three NONE results, and the third clears dataChanged so later calls use the default.
        if (cachedCount > 0 && dataChanged) {
            if (0 == --cachedCount) {
                dataChanged = false;
            }
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}

/*
 * A gift-dialog page that shows the user's pack props as a swipeable pager of grids, with a page
 * indicator and an empty/retry view layered into the same root. The constructor inflates and binds
 * the views. setPackData then fills the SelectPropPageAdapter, attaches it to the pager, switches
 * between the content and error states and tells the PackPropListener whether there is data. The
 * select methods ask the adapter which page holds a prop and move the pager there. Taps on props,
 * empty clicks and retries are passed to the listener. Page changes update the indicator and the
 * scroll limits that SwipeViewPage asks this panel for.
 */
package com.zaltatro.android.kuqun.packprop.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.guide.CoinGuideHelper;
import com.zaltatro.android.kuqun.ktvgift.AbsGiftPage;
import com.zaltatro.android.kuqun.packprop.PackPropListAdapter;
import com.zaltatro.android.kuqun.packprop.PackPropResManager;
import com.zaltatro.android.kuqun.packprop.PackPropView;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.entity.PackPropEntryBase;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PackPropPanel extends AbsGiftPage {

    /**
     * Read by BigCardStreamListener and isPanelShown; while it is null, isPanelShown returns false
     * and slideView returns early.
     */
    FrameLayout animContainer;

    /**
     * Package-visible so BigCardStreamListener can call onClose; every use in this class
     * null-checks it.
     */
    PackPropListener listener;
    private int propCount = 0;
    /**
     * Lets only the first successful setPackData send the show stat; later reports come through
     * resendStat.
     */
    private boolean firstLoad = true;
    /**
     * Holds an entry or record timestamp from setGiftInfo or setPropList, or current.getCount()
     * from setPackData; returned by getSelectedId.
     */
    private long selectedId = 0;
    private Activity activity;
    private SwipeViewPage viewPager;
    private CircleFlowIndicator indicator;
    private SelectPropPageAdapter adapter;
    private View rootView;
    private int mode = 0;
    private int type;
    private View emptyView;
    private View emptyIcon;
    private TextView retryText;
    private boolean dataLoaded;
    /**
     * A prop id, not a page, because initSelection passes it to selectById; it is not cleared
     * after use.
     */
    private int pendingPosition;
    /**
     * The page of the last hit from selectById or selectDefault; selectItem leaves it unchanged.
     */
    public int selectedIndex = 0;
    private PackPropView dataManager;
    /**
     * The page on screen; it drives the indicator and the canScroll limits and is reset to 0 on
     * each data load.
     */
    private int currentPosition = 0;

    private SelectPropPageAdapter.OnPropSelectListener itemListener;

    /**
     * itemListener must be built before bindViews, because bindViews hands it to the adapter;
     * building it afterwards would pass null.
     */
    public PackPropPanel(Activity activity, int mode, int type, PackPropListener listener) {
        this.activity = activity;
        this.mode = mode;
        this.type = type;
        this.listener = listener;
        itemListener = new SelectPropPageAdapter.OnPropSelectListener() {

            @Override
            public void onPropSelected(PackagePropItem selectProp, int position) {
                if (listener != null) {
                    listener.onPropSelected(selectProp, position);
                }
            }

            @Override
            public void onEmptyClick() {
                // Switches to the empty hint before calling onRetry, which hides the retry text
                // while the reload runs.
                if (listener != null) {
                    showEmptyHint();
                    listener.onRetry();
                }
            }
        };

        initViews(activity.getLayoutInflater());

        bindViews();
    }

    protected void initViews(LayoutInflater inflater) {
        // Inflated with a null parent, so layout attributes from XML are dropped; this is why
        // emptyView gets explicit RelativeLayout params below. The root layout must be a ViewGroup
        // for the addView cast.
        rootView = inflater.inflate(KuqunResources.LayoutRes.pack_prop_panel, null);

        emptyView = inflater.inflate(KuqunResources.LayoutRes.pack_prop_empty_view, null);
        emptyView.setPadding(0, 0, 0, 0);
        emptyIcon = emptyView.findViewById(KuqunResources.IdRes.empty_icon);
        retryText = (TextView) emptyView.findViewById(KuqunResources.IdRes.retry_text);
        // setCompoundDrawables uses the bounds as given, so a 60dp square is set by hand to place
        // the icon above the text.
        Drawable d = activity.getResources().getDrawable(KuqunResources.DrawableRes.retry_icon);
        d.setBounds(0, 0, SystemUtils.dpToPx(60), SystemUtils.dpToPx(60));
        retryText.setCompoundDrawablePadding(SystemUtils.dpToPx(20));
        retryText.setCompoundDrawables(null, d, null, null);
        retryText.setTextSize(13);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(params);
        ((ViewGroup) rootView).addView(emptyView);
        retryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A retry needs a network connection; checkNetworkWithToast shows its own toast
                // when there is none.
                if (!NetworkUtils.checkNetworkWithToast(activity)) {
                    return;
                }
                if (listener != null) {
                    showEmptyHint();
                    listener.onRetry();
                }
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void bindViews() {
        viewPager = (SwipeViewPage) rootView.findViewById(KuqunResources.IdRes.prop_view_pager);
        indicator = (CircleFlowIndicator) rootView.findViewById(KuqunResources.IdRes.prop_indicator);

        // The adapter is created here but attached to the pager only in setPackData, so the pager
        // has no pages before the first load.
        adapter = new SelectPropPageAdapter(activity, itemListener, mode, type);
        // The panel is both the page listener and the swipe boundary, and answers through
        // canScrollPrevious and canScrollNext.
        viewPager.setOnPageChangeListener(this);
        viewPager.setSwipeBoundary(this);
        indicator.setActiveStyle(1);
        indicator.setInactiveStyle(1);
        indicator.setActiveColor(Color.parseColor("#4Dffffff"));
        indicator.setInactiveColor(Color.parseColor("#1Affffff"));
    }

    @Override
    public void selectPage(int pos) {
        if (viewPager != null) {
            viewPager.setCurrentItem(pos);
        }
    }

    public void selectPosition(int pos) {
        if (adapter != null) {
            adapter.setAllGridsMode(pos);
        }
    }

    public void setGiftInfo(boolean isSelected, PackPropEntryBase entry) {
        if (entry == null || adapter == null) {
            return;
        }
        // A timestamp of 0 or less keeps the previous receiver and selectedId and only updates the
        // grids.
        if (entry.timestamp > 0) {
            selectedId = entry.timestamp;
            adapter.setReceiverId(entry.timestamp);
        }
        adapter.updatePropInGrids(isSelected, entry.getItem());
    }

    public void setPropList(PackPropSendRecord record) {
        if (record == null || adapter == null) {
            return;
        }
        if (record.timestamp > 0) {
            selectedId = record.timestamp;
            adapter.setReceiverId(record.timestamp);
        }
        // Page count can change after a prop is used, so the indicator is rebuilt without
        // resetting its current page.
        adapter.onPropUsed(record);
        refreshIndicator();
    }

    public boolean isPanelShown() {
        // All three must hold: the container exists, is a direct child of the root, and is
        // VISIBLE.
        return animContainer != null && ((ViewGroup) rootView).indexOfChild(animContainer) != -1 && animContainer.getVisibility() == View.VISIBLE;
    }

    public long getSelectedId() {
        return selectedId;
    }

    public List<PackagePropItem> getItems() {
        return adapter.getProps();
    }

    /**
     * 设置页面数据
     */
    public void setPackData(PackPropPanelData chatProps) {
        // Null data or a null current shows the error state, which also calls listener.onError.
        if (chatProps == null || chatProps.current == null) {
            showError();
            return;
        }
        // Only a current prop id of 1 is loaded; any other id goes to showError.
        if (chatProps.current.getPropId() == 1) {
            showContent();
            currentPosition = 0;
            List<PackagePropItem> packPropItems = chatProps.bagItems;
            List<PackagePropItem> putItems = chatProps.useItems;

            // 首次进入道具面板提示
            if (ListUtils.isNotEmpty(putItems)) {
                PackagePropUtils.showFirstJoinTip(this.activity);
            }

            // Each load hides the animation container and reports it as hidden, even if it was
            // already hidden.
            if (animContainer != null) {
                animContainer.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }

            // Counts bagItems only, and 0 when they are null; updateButtons and the show stat use
            // this value.
            propCount = (packPropItems != null ? packPropItems.size() : 0);

            adapter.setPropData(chatProps);
            // setPropData must come before setAdapter so the pager builds its pages from the new
            // data.
            viewPager.setAdapter(adapter);
            selectedId = chatProps.current.getCount();
            // The indicator shows only with a non-empty bag and more than one page, e.g. 3 pages
            // gives 3 dots starting at page 0; this overrides the VISIBLE set by showContent.
            if (ListUtils.isNotEmpty(packPropItems) && adapter.getPageViews().size() > 1) {
                indicator.setPageCount(adapter.getPageViews().size());
                indicator.requestLayout();
                indicator.setVisibility(View.VISIBLE);
                indicator.setCurrentPage(currentPosition);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // With items, onHasData is sent and the first bag item is selected by id and type,
            // which moves the pager to its page; both happen only when a listener exists.
            if (ListUtils.isNotEmpty(packPropItems)) {
                if (listener != null) {
                    listener.onHasData();
                    PackagePropItem item = packPropItems.get(0);
                    selectItem(item.getProp_id(), item.getType());
                }
            } else {
                if (listener != null) {
                    listener.onNoData();
                }
            }
            // firstLoad is cleared after the check, so reloads do not repeat the show stat.
            if (firstLoad) {
                reportShow(propCount);
            }
            firstLoad = false;
            dataLoaded = true;

            //预加载
            if (chatProps.boxItems != null) {
                PackPropResManager.getInstance().applyPropItems(chatProps.boxItems);
            }
        } else {
            showError();
        }
    }

    /**
     * 选择道具
     */
    public boolean selectItem(int propId, int type) {
        if (adapter != null) {
            // -1 means not found and leaves the pager where it is; unlike selectById,
            // selectedIndex is not updated.
            int position = adapter.selectPropByIdAndType(propId, type);
            if (position != -1) {
                viewPager.setCurrentItem(position);
                return true;
            }
        }
        return false;
    }

    /**
     * 选择道具
     */
    public boolean selectById(int propId) {
        if (adapter != null) {
            int position = adapter.selectPropById(propId);
            if (position != -1) {
                selectedIndex = position;
                viewPager.setCurrentItem(position);
                return true;
            }
        }
        return false;
    }

    /**
     * 如果选择了，返回true;否则返回false.
     */
    public boolean selectDefault() {
        // Falls back to the adapter's first selectable prop; returns false when there is none or
        // no adapter.
        if (adapter != null) {
            int position = adapter.selectFirst();
            if (position != -1) {
                selectedIndex = position;
                viewPager.setCurrentItem(position);
                return true;
            }
        }
        return false;
    }

    private void refreshIndicator() {
        // Unlike setPackData, this does not depend on bagItems being non-empty and keeps the
        // indicator's current page.
        if (adapter.getPageViews().size() > 1) {
            indicator.setPageCount(adapter.getPageViews().size());
            indicator.requestLayout();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the has-data or no-data callback from the propCount of the last load.
     */
    public void updateButtons() {
        if (propCount > 0) {
            if (listener != null) {
                listener.onHasData();
            }
        } else {
            if (listener != null) {
                listener.onNoData();
            }
        }
    }

    /**
     * 显示新页内容
     */
    private void showContent() {
        // The indicator is made visible unconditionally; setPackData then hides it when there is
        // only one page.
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
    }

    /**
     * 显示新页空记录提示
     */
    public void showEmptyHint() {
        // Differs from showError only in showing the icon instead of the retry text and in not
        // calling onError.
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);

    }

    /**
     * 显示新页错误
     */
    public void showError() {
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onError();
        }

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onPageSelected(int position) {

    }

    @Override
    public void onPageSelected(int toPosition, boolean isFromeScroll) {
        // Stored first so canScrollPrevious and canScrollNext judge from the new page.
        currentPosition = toPosition;
        if (indicator != null) {
            indicator.setCurrentPage(toPosition);
        }
        // Only while the coin guide can show, the new page's grid is redrawn if it holds a
        // sing-coin gift.
        if (CoinGuideHelper.INSTANCE.canShowGuide()) {
            refreshSingCoin(this.adapter.getGridAdapter(toPosition));
        }
    }

    private void refreshSingCoin(PackPropListAdapter adapter) {
        if (adapter == null) {
            return;
        }
        List<PackagePropItem> items = adapter.getDataList();
        if (items == null || items.size() == 0) {
            return;
        }
        // 当前页有唱币礼物时刷新列表
        for (PackagePropItem item : items) {
            if (item != null && item.getGiftInfoBean() != null && item.getGiftInfoBean().isSingCoinGift()) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public boolean canScrollPrevious() {
        // With 3 pages, position 0 blocks going back and position 2 blocks going forward; a null
        // adapter never blocks going forward.
        return currentPosition > 0;
    }

    @Override
    public boolean canScrollNext() {
        return adapter == null || currentPosition != adapter.getPageViews().size() - 1;
    }

    /**
     * Sliding in moves the view down from one own-height above its place over 300ms and shows the
     * root, without touching the target. Sliding out moves the view up by its height and hides the
     * target only when the animation ends.
     */
    void slideView(final View view, final View target, boolean in) {
        if (view == null || target == null) {
            return;
        }
        if (in) {
            // RELATIVE_TO_SELF with -1.0 means a shift of the view's full height.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            view.startAnimation(animation);
            rootView.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation startedAnimation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation endedAnimation) {
                    // Hidden in onAnimationEnd, so the target stays visible while the slide plays.
                    target.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onVisibilityChanged(false);
                    }
                }
            });
            view.startAnimation(animation);
        }

    }

    /**
     * Callbacks from this panel to its host about closing, data state, selection, visibility and
     * retry.
     */
    public interface PackPropListener {

        /**
         * 关闭
         */
        void onClose();

        /**
         * 无道具数据
         */
        void onNoData();

        /**
         * 有道具数据
         */
        void onHasData();

        /**
         * 道具数据错误
         */
        void onError();

        /**
         * 道具被选中
         */
        void onPropSelected(PackagePropItem propItem, int position);

        /**
         * Called here only with false, on each load and when a slide-out ends.
         */
        void onVisibilityChanged(boolean show);

        /**
         * Sent from both the empty-view click and the retry text, each time after switching to the
         * empty hint.
         */
        void onRetry();
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Reads the adapter's live count, which can differ from propCount after props are used.
     */
    public boolean hasItems() {
        if (adapter == null) {
            return false;
        }
        return adapter.getPropCount() > 0;
    }

    public void resendStat() {
        // Before the first load there is nothing to report; afterwards the last propCount is sent
        // again.
        if (dataLoaded) {
            reportShow(propCount);
        }
    }

    private void reportShow(int propCount) {
        KuqunEasyTrace trace = new KuqunEasyTrace(activity, KuqunStatEvents.statEvent14845);
        trace.setSvarValue(String.valueOf(propCount));
        BiTraceSender.sendBiEvent(trace);
    }


    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Priority order: an unconsumed lastPage restores a prop, using max as the id and min as the
     * type. Otherwise a positive pendingPosition is tried with selectById, falling back to
     * selectDefault. Otherwise selectDefault is used.
     */
    public void initSelection(SwipeViewPage viewPager, PackPropPanelData.PackPropLimit lastPage) {
        if (lastPage != null && !lastPage.enabled) {
            int lastId = lastPage.max;
            int lastType = lastPage.min;
            if (lastId > 0) {
                if (selectItem(lastId, lastType)) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("propSelect", "setPackagePropInfo");
                    }
                    // Moves the passed pager, not necessarily this panel's field, back to page 0
                    // after a successful restore.
                    viewPager.setCurrentItem(0);
                }
                // Marks lastPage consumed so the restore runs once; with an id of 0 or less,
                // nothing is selected and lastPage stays unconsumed.
                lastPage.enabled = true;
            }
        } else if (pendingPosition > 0) {
            if (!selectById(pendingPosition)) {
                selectDefault();
            }
        } else {
            selectDefault();
        }
    }

    /**
     * Read by initSelection only while it is above 0.
     */
    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }
}

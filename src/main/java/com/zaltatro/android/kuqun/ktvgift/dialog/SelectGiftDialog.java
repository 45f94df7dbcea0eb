package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.ktvgift.GiftLoadCallback;
import com.zaltatro.android.kuqun.ktvgift.HotGiftPager;
import com.zaltatro.android.kuqun.ktvgift.KuqunGiftSwipeTabView;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.dialog.adapter.GiftMicSeatPanel;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.base.GlobalDialogObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's gift panel, shown from the bottom by KtvGiftSender: a tab per gift group over a pager
 * with one HotGiftPager (the group's gifts, eight to a page) per tab, and a send button for the
 * selected gift. The groups come from the room's gift list through onGiftDataLoaded.
 * giftMemberPanel (the row of mic seats to send to) is null while the panel has no member row.
 * PackPropClickHandler reads it to check the receivers; a null panel skips that check. Showing and
 * closing are reported to GlobalDialogObserver, where the sing coin guide waits for this dialog to
 * close.
 */
public class SelectGiftDialog extends BottomDialog implements GiftLoadCallback, SwipeTabView.TabChangeListener,
        ViewPager.OnPageChangeListener, SwipeViewPage.SwipeBoundary {

    /** What the panel asks of its sender. */
    public interface GiftPanelListener {
        void onSendGift(GiftItem gift);
    }

    public GiftMicSeatPanel giftMemberPanel;
    private DialogInterface.OnDismissListener dismissListener;
    private GiftPanelListener panelListener;

    // Set in createContentView, which the base constructor calls before this class's field
    // initializers run, so these fields have no initializers.
    private KuqunGiftSwipeTabView tabView;
    private SwipeViewPage groupPager;
    private GiftPagerAdapter pageAdapter;
    private TextView sendView;

    private List<HotGiftPager> giftPages;
    private GiftItem selectedGift;
    private int currentTab;
    private int selectedPage;
    private int selectedIndex;

    public SelectGiftDialog(Context context) {
        super(context);
        giftPages = new ArrayList<>();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        Context ctx = inflater.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F21C1C24"));

        tabView = new KuqunGiftSwipeTabView(ctx);
        tabView.setTabChangeListener(this);
        root.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(40f)));

        groupPager = new SwipeViewPage(ctx, null);
        groupPager.setOnPageChangeListener(this);
        groupPager.setSwipeBoundary(this);
        pageAdapter = new GiftPagerAdapter();
        root.addView(groupPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(240f)));

        sendView = new TextView(ctx);
        sendView.setText("赠送");
        sendView.setTextColor(Color.WHITE);
        sendView.setGravity(Gravity.CENTER);
        sendView.setEnabled(false);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGift != null && panelListener != null) {
                    panelListener.onSendGift(selectedGift);
                }
            }
        });
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(SystemUtils.dpToPx(72f), SystemUtils.dpToPx(32f));
        sendParams.gravity = Gravity.END;
        sendParams.setMargins(0, 0, SystemUtils.dpToPx(12f), SystemUtils.dpToPx(12f));
        root.addView(sendView, sendParams);

        container = root;
        return container;
    }

    /** BaseDialog keeps its own dismiss listener; this one is called after it, from onDismissed. */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setGiftPanelListener(GiftPanelListener listener) {
        this.panelListener = listener;
    }

    public GiftItem getSelectedGift() {
        return selectedGift;
    }

    /**
     * The room's gift groups, then the special groups; a failed load or no groups keeps the pages
     * the panel already shows.
     */
    @Override
    public void onGiftDataLoaded(boolean success, ArrayList<GiftGroup> groups, ArrayList<GiftGroup> special) {
        if (!success || groups == null || groups.isEmpty() || !(context instanceof Activity)) {
            return;
        }
        bindGiftPages((Activity) context, groups);
    }

    private void bindGiftPages(Activity activity, List<GiftGroup> groups) {
        giftPages.clear();
        ArrayList<View> views = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            HotGiftPager pager = new HotGiftPager(activity, i, itemListener, 4, null);
            giftPages.add(pager);
            views.add(pager.getView());
            pager.showCategory(groups.get(i));
            titles.add(groups.get(i).getName());
        }
        // The adapter is detached while its page list is replaced.
        groupPager.setAdapter(null);
        pageAdapter.setViews(views);
        groupPager.setAdapter(pageAdapter);
        tabView.setTabTitles(titles);
        selectedGift = null;
        sendView.setEnabled(false);
        selectFirstTab();
    }

    private void selectFirstTab() {
        currentTab = 0;
        selectedPage = 0;
        selectedIndex = 0;
        if (giftPages.isEmpty()) {
            return;
        }
        tabView.setCurrentTab(0);
        groupPager.setCurrentItem(0);
        giftPages.get(0).reset();
    }

    /** Picks the gift of this id on the tab of the bound groups that lists it; an id not listed keeps the pick. */
    public void pickGift(int giftId, List<GiftGroup> groups) {
        for (int i = 0; i < groups.size() && i < giftPages.size(); i++) {
            for (GiftItem gift : groups.get(i).getGifts()) {
                if (gift.getPosition() == giftId) {
                    tabView.setCurrentTab(i);
                    groupPager.setCurrentItem(i);
                    giftPages.get(i).setSelectedTab(gift);
                    giftPages.get(i).selectCurrentTab();
                    return;
                }
            }
        }
    }

    private final HotGiftPager.ItemListener itemListener = new HotGiftPager.ItemListener() {
        @Override
        public void onGiftSelected(GiftItem item, int index, int page) {
            selectedGift = item;
            sendView.setEnabled(item != null);
            for (HotGiftPager pager : giftPages) {
                pager.updateSelection(index);
            }
        }

        @Override
        public boolean onGiftClick(int page, int index, View view) {
            return false;
        }

        /** Tapping the cell that is already selected is refused; a tap inside a page moves the selection. */
        @Override
        public boolean onGiftCheck(int page, int index, boolean selected, boolean fromUser) {
            if (selectedPage == page && selectedIndex == index && selected) {
                return false;
            }
            if (fromUser) {
                selectedPage = page;
                selectedIndex = index;
            }
            return true;
        }
    };

    @Override
    public void onTabChanged(int index) {
        currentTab = index;
        groupPager.setCurrentItem(index, false);
        if (index >= 0 && index < giftPages.size()) {
            giftPages.get(index).selectPage(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position, boolean userAction) {
        currentTab = position;
        tabView.setCurrentTab(position);
    }

    @Override
    public boolean canScrollPrevious() {
        return currentTab > 0;
    }

    @Override
    public boolean canScrollNext() {
        return currentTab < giftPages.size() - 1;
    }

    @Override
    protected void onShown() {
        GlobalDialogObserver.INSTANCE.notifyDialogShow(this);
    }

    @Override
    protected void onDismissed() {
        GlobalDialogObserver.INSTANCE.notifyDialogDismiss(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}

/*
 * Shows a full-height dialog of mic-apply panels, one tab or two depending on
 * FAConstant.isPartyRoomGuestEnabled(), with a tips popup above it. getContentView builds the tab
 * layout and ViewPager once, and the adapter creates each PartyMicApplyPanel lazily and caches it
 * in a field. The visible panel, chosen through currentTabIndex, is refreshed when a page is
 * selected, when the dialog is shown and on each PrIndexEvent while the panel is open. Each
 * showing also refetches the tips text into micTips, which the popup copies on its next opening.
 * Both destroy paths go through dismissPopups.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicApplyListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrIndexEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Function: 派对连麦申请 UI组件
 */
@PageInfoAnnotation(id = 650414957)
public class PartyRoomMicApplyDelegate extends DialogMediaDelegate
        implements View.OnClickListener, PartyMicApplyPanel.OnApplyActionListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private PartyMicApplyPanel defaultPanel;
    private PartyMicApplyPanel secondPanel;
    /**
     * Mirrors the ViewPager's selected page and is written only in onPageSelected; it starts at 0,
     * so currentPanel picks defaultPanel until the user moves to the second page.
     */
    private int currentTabIndex;
    private String micTips; //连麦申请提示
    /**
     * Built on the first tap of the tips view and reused for every later toggle.
     */
    private PopupBuilder tipsPopup;

    public PartyRoomMicApplyDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    /**
     * Both this hook and destroy run dismissPopups, and every step there checks its own member
     * first, so a dialog, panel or popup that was never created is skipped.
     */
    @Override
    public void onDestroy2() {
        dismissPopups();
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissPopups();
    }

    /**
     * The panels are released but their fields are kept, so createPanel will not build new ones
     * after this.
     */
    private void dismissPopups() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (defaultPanel != null) {
            defaultPanel.release();
        }

        if (secondPanel != null) {
            secondPanel.release();
        }

        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // A tap rejected by ClickThrottle is dropped before the id check.
        if (!ClickThrottle.tryAcquire()) return;

        if (v.getId() == ResourceIds.IdRes.micApplyTips) {
            toggleTipsPopup(v);
        }
    }

    private void toggleTipsPopup(View v) {
        // The popup is built once. micTips is copied into it each time it is shown, so a value
        // fetched later reaches the existing popup.
        if (tipsPopup == null) {
            // Inflated with no parent, so the popup's width comes from the builder below rather
            // than from the layout.
            final View contentView = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutRes.micTipsPopup, null);
            TextView textView = contentView.findViewById(ResourceIds.IdRes.micTipsText);
            // Lets tips text longer than the view's height scroll inside the TextView.
            textView.setMovementMethod(new ScrollingMovementMethod());
            if (!TextUtils.isEmpty(micTips)) {
                textView.setText(micTips);
            }
            tipsPopup = PopupBuilder.create().setContentView(contentView)
                    .setWidth(DisplayUtils.getScreenWidth(getContext2()) - DisplayUtils.dip2px(getContext2(), 10.0F))
                    .setOutsideTouchable(true)
                    .build();
            // With clipping disabled, the PopupWindow may extend past the screen edges instead of
            // being pushed back inside them.
            tipsPopup.getPopupWindow().setClippingEnabled(false);
        }
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        // A second tap on the tips view closes the open popup instead of showing it again.
        if (tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        } else {
            TextView tipsText = tipsPopup.getPopupWindow().getContentView().findViewById(ResourceIds.IdRes.micTipsText);
            // An empty micTips leaves whatever text the view already holds, which is either the
            // layout's text or an earlier tips value.
            if (!TextUtils.isEmpty(micTips)) {
                tipsText.setText(micTips);
            }
            // 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
            tipsPopup.showAtLocation(view, 81, 0, DisplayUtils.dip2px(getContext2(), 390.0F));
        }
    }

    /**
     * @param position 0 连麦申请 1 嘉宾申请
     */
    public void showTab(int position) {
        // The dialog is built once and reused, with its height taken from the screen height minus
        // the status and navigation bars; for example, 2400 - 80 - 120 gives 2200 px.
        if (dialog == null) {
            int height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getStatusBarHeight(getActivity()) - DisplayUtils.getNavigationBarHeight(getActivity());
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            // The dialog is untracked from DialogManagerProxy only when the proxy reports that the
            // new manager is not in use.
            if (!DialogManagerProxy.INSTANCE.isUsingNewManager()) {
                DialogManagerProxy.INSTANCE.untrack(dialog);
            }
        }
        dialog.show();
        // viewPager stays null until getContentView has run; any position other than 1, such as 5,
        // selects page 0, and with a single tab ViewPager clamps 1 down to 0.
        if (viewPager != null) {
            viewPager.setCurrentItem(position == 1 ? 1 : 0);
        }
    }

    @Override
    protected void onDialogShown() {
        // Each showing refreshes the visible panel and requests the tips again, so both reflect
        // the latest server state.
        super.onDialogShown();
        PartyMicApplyPanel panel = currentPanel();
        if (panel != null) panel.refresh();
        fetchTips();
    }

    @Override
    public View getContentView() {
        // Built once; later calls return the same view.
        if (view == null) {
            view = View.inflate(getContext2(), ResourceIds.LayoutRes.micApplyDialog, null);

            setupViews(view);
        }
        return view;
    }

    /**
     * Any index other than 1 maps to defaultPanel; the result is null if the adapter has not yet
     * created that page.
     */
    private PartyMicApplyPanel currentPanel() {
        if (currentTabIndex == 1) {
            return secondPanel;
        } else {
            return defaultPanel;
        }
    }

    private void setupViews(View contentView) {
        // A tap on the dialog's root, outside any child that handles clicks, hides the panel if it
        // is open.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelOpen()) {
                    hidePanel();
                }
            }
        });
        contentView.findViewById(ResourceIds.IdRes.micApplyTips).setOnClickListener(this);
        // Giving the container a click listener makes it consume taps inside it, so they do not
        // reach the root's hide-on-tap listener; onClick ignores this id.
        contentView.findViewById(ResourceIds.IdRes.micApplyContainer).setOnClickListener(this);
        tabLayout = contentView.findViewById(ResourceIds.IdRes.micApplyTabs);
        viewPager = contentView.findViewById(ResourceIds.IdRes.micApplyPager);

        ArrayList<String> titles;
        // With the guest flag on there are two tabs, a bold selected title and a 2dp indicator;
        // with it off there is one tab and a zero-thickness indicator.
        if (FAConstant.isPartyRoomGuestEnabled()) {
            String[] defaults = {"连麦申请", "嘉宾申请"};
            titles = new ArrayList<>(Arrays.asList(defaults));
            tabLayout.setTabViewSelectTextBold(true);
            tabLayout.setIndicatorThickness(DisplayUtils.dip2px(getContext2(), 2.0F));
        } else {
            String[] defaults = {"连麦申请"};
            titles = new ArrayList<>(Arrays.asList(defaults));
            tabLayout.setTabViewSelectTextBold(false);
            tabLayout.setIndicatorThickness(0);
        }
        pagerAdapter = new TabPagerAdapter(titles);
        // A limit of 2 keeps both pages attached, so swiping between them does not trigger
        // destroyItem.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Tab clicks need no handling here, because the resulting page change reaches
        // onPageSelected through the ViewPager.
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                if (currentPanel() != null) {
                    currentPanel().refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onApplyDismissed(MicApplyListEntity.ApplyItem item) {
        if (item != null) {
            MobileViewerEntity user = new MobileViewerEntity();
            user.userId = item.userId;
            user.kugouId = item.kugouId;
            user.nickName = item.userName;
            sendMessage(this.createMessageWithObject(700, user));
        }
    }

    /**
     * Each page is a cached panel's root view, and the page count equals the number of titles.
     */
    class TabPagerAdapter extends PagerAdapter {

        List<String> titles;

        public TabPagerAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the list, or a null list, yields an empty title instead of
            // throwing.
            if (titles == null || titles.size() <= position || position < 0) return "";
            String title = titles.get(position);
            return TextUtils.isEmpty(title) ? "" : title;
        }

        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // createPanel returns the cached panel's root view, so a page re-instantiated after
            // destroyItem re-adds the same view.
            View view = createPanel(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * dataType 1 builds or reuses secondPanel, and any other value uses defaultPanel; both are
     * 280dp high and are refreshed on every instantiation.
     */
    private View createPanel(int dataType) {
        if (dataType == 1) {
            //嘉宾
            if (secondPanel == null) {
                // getOppositeIndex(1) passes 2 here, while the default panel below receives
                // getOppositeIndex(0), which is 1.
                secondPanel = new PartyMicApplyPanel(activity, DisplayUtils.dip2px(getContext2(), 280.0F), getOppositeIndex(1));
                secondPanel.setListener(this);
            }
            secondPanel.refresh();
            return secondPanel.getRootView();
        } else {
            //普通连麦
            if (defaultPanel == null) {
                defaultPanel = new PartyMicApplyPanel(activity, DisplayUtils.dip2px(getContext2(), 280.0F), getOppositeIndex(0));
                defaultPanel.setListener(this);
            }
            defaultPanel.refresh();
            return defaultPanel.getRootView();
        }
    }

    private void fetchTips() {
        // The room id is read from the static cache when the request is made, and the activity's
        // class is passed as the last argument.
        PartyProtocolFactory.getProtocol().requestMicTips(LiveRoomInOneStaticCache.getRoomId3(), new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The response is discarded once the activity is no longer usable.
                if (isActivityUnavailable()) return;
                if (jsonObject != null) {
                    String msg = jsonObject.optString("micTips");
                    // optString returns "" for a missing key, so an absent or empty value, like
                    // any failure or network error, keeps the previous micTips.
                    if (!TextUtils.isEmpty(msg)) {
                        micTips = msg;
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        }, getActivityClass());
    }

    private Class<? extends Activity> getActivityClass() {
        // Returns null when there is no activity.
        return activity != null ? activity.getClass() : null;
    }

    public void onEventMainThread(PrIndexEvent event) {
        if (isActivityUnavailable()) return;
        // The refresh happens only while the panel is open, and it goes to whichever tab is
        // current.
        if (isPanelOpen() && currentPanel() != null) {
            currentPanel().refresh();
        }
    }

    public void onEventMainThread(PrMicEvent event) {
        // A PrMicEvent hides the panel without checking the activity first.
        hidePanel();
    }

    private int getOppositeIndex(int tabIndex) {
        // Returns 2 for tab 1 and 1 for any other value.
        return tabIndex == 1 ? 2 : 1;
    }
}

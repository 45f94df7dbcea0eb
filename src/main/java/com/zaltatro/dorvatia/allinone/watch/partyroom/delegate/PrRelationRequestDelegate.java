/*
 * Fetches a list of relation requests over the network and shows them in a fixed-height dialog as
 * a swipeable pager of cards, with one radio tab per request. loadRequests shows a loading dialog
 * and calls the party protocol. A non-empty result forwards a message to the host and goes to
 * showRequests; an empty result, a failure or a network error hides the loading dialog and shows a
 * toast instead. The first showRequests builds the dialog and links tabs and pager both ways, and
 * later calls rebuild the tabs and refresh the adapter. Tabs, adapter count and pages all read the
 * shared requests field, and the tip icon appears only when the helper returns a non-empty tip
 * text.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyTipInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationRequestInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.Arrays;
import java.util.List;

public class PrRelationRequestDelegate extends DialogMediaDelegate {
    /**
     * Replaced as a whole by showRequests; tabs, getCount and instantiateItem all read it, so it
     * must be set before the views are built or refreshed.
     */
    private List<RelationRequestInfo> requests;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RelationPagerAdapter pagerAdapter;
    private PopupBuilder tipPopup;
    private View tipTarget;
    private Dialog loadingDialog;
    private EasyTipsView tipView;

    public PrRelationRequestDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    protected View getContentView() {
        // Inflated once and kept in the inherited view field, so later findViewInContent lookups
        // in initViews search this same hierarchy.
        if (view == null) {
            view = LayoutInflater.from(getContext2()).inflate(R.layout.pr_relation_request_dialog, null);
        }
        return view;
    }

    private void showRequests(List<RelationRequestInfo> list) {
        // Assigned before initViews or refreshAdapter because both build tabs and pages from this
        // field.
        this.requests = list;
        // A null dialog means this is the first call, so everything is built; later calls reuse
        // the views and only rebind data.
        if (dialog == null) {
            initViews();
        } else {
            refreshAdapter();
        }

        if (dialog != null) {
            dialog.show();

            // 贴士图标展示
            if (tipTarget != null) {
                PartyTipInfo tipInfo = PartyRoomHelper2.getPartyTipInfo();
                if (tipInfo != null && !TextUtils.isEmpty(tipInfo.tip)) {
                    tipTarget.setVisibility(View.VISIBLE);
                } else {
                    tipTarget.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViews() {
        // 创建dialog
        dialog = createDialog(-1, DisplayUtils.dip2px(getContext2(), 320));
        viewPager = (ViewPager) findViewInContent(R.id.pr_relation_request_pager);
        tabGroup = (RadioGroup) findViewInContent(R.id.pr_relation_request_tabs);
        // Tabs are built before any listener is attached, and with false no tab is checked here.
        populateTabs(false);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab to page mapping is by child index: the checked button's position in the
                // group becomes the pager position.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb != null) {
                    final int child = group.indexOfChild(rb);
                    viewPager.setCurrentItem(child);
                }
            }
        });

        pagerAdapter = new RelationPagerAdapter(new PartyRelationCard.RelationListener() {
            @Override
            public void onAccept() {
                // A card reporting acceptance closes the whole dialog rather than just that page.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean isActive() {
                return isActivityUnavailable();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the tab listener: selecting page n checks the tab at index n, so swiping
                // and tapping keep each other in step.
                View defualt = tabGroup.getChildAt(position);
                if (defualt != null) tabGroup.check(defualt.getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Starts on the first page only when there is at least one request.
        if (requests != null && requests.size() > 0) {
            viewPager.setCurrentItem(0);
        }

        tipTarget = findViewInContent(R.id.pr_relation_request_tips);
        tipTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is built on the first tap and reused afterwards, so the arrow ratio is
                // computed only once from the icon's position at that time.
                if (tipPopup == null) {
                    View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.pr_tips_popup, null);
                    tipPopup = PopupBuilder.create().setContentView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOutsideTouchable(true).build();

                    tipView = (EasyTipsView) contentView.findViewById(R.id.pr_tips_view);
                    int padding = DisplayUtils.dip2px(activity, 10);
                    // Horizontal centre of the icon, measured from the left padding, divided by
                    // the screen width minus both paddings; e.g. padding 30px, left 900, width 60,
                    // screen 1080 gives (900-30+30)/(1080-60) ≈ 0.88.
                    float ratio = (v.getLeft() - padding + v.getWidth() * 1f / 2)
                            / (DisplayUtils.getScreenWidth(activity) - padding * 2);

                    tipView.setArrowRatio(ratio);
                }

                PartyTipInfo partyTipInfo = PartyRoomHelper2.getPartyTipInfo();
                // The tip text is read again on each tap, and the popup is shown only when that
                // text is non-empty.
                if (tipView != null && partyTipInfo != null && !TextUtils.isEmpty(partyTipInfo.tip)) {
                    tipView.setText(partyTipInfo.tip);
                    tipPopup.showAsDropDown(v);
                }
            }
        });
    }

    private void populateTabs(boolean scroll) {
        if (tabGroup != null) {
            // Tabs are rebuilt from scratch on every call; null entries get no tab.
            tabGroup.removeAllViews();
            if (requests != null) {
                for (int index = 0; index < requests.size(); index++) {
                    RelationRequestInfo info = requests.get(index);
                    if (info == null) continue;
                    RadioButton rb = new RadioButton(getContext2());
                    // Weight 1 on each button spreads the tabs evenly across the group.
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    rb.setLayoutParams(lp);
                    rb.setBackgroundResource(R.drawable.pr_relation_tab_background);
                    rb.setTextSize(14);
                    rb.setButtonDrawable(null);
                    rb.setTextColor(getContext2().getResources().getColor(R.color.pr_relation_tab_text));
                    rb.setGravity(Gravity.CENTER);
                    rb.setText(info.relationFirstName);
                    tabGroup.addView(rb);
                }

                // On the refresh path the first tab is checked, which through the checked-change
                // listener moves the pager to page 0.
                if (scroll) {
                    View defaultView = tabGroup.getChildAt(0);
                    if (defaultView != null) tabGroup.check(defaultView.getId());
                }
            }
        }
    }

    private void refreshAdapter() {
        populateTabs(true);
        if (pagerAdapter != null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
            // re-instantiate every page with the new list.
            pagerAdapter.notifyDataSetChanged();
        }

        if (viewPager != null && requests != null && requests.size() > 0) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        // Created once and reused; the user can cancel it with a tap outside or back.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getContext2(), 0).create();
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        // The availability check comes after creation, so hideLoading still finds a dialog object
        // even when nothing was shown.
        if (isActivityUnavailable()) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    private void hideLoading() {
        if (isActivityUnavailable()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Cards are released before the parent tears down the dialog.
        if (pagerAdapter != null) pagerAdapter.releasePages();
        super.destroy();
    }

    private class RelationPagerAdapter extends PagerAdapter {
        /**
         * One card per position, reused whenever the pager destroys and later re-instantiates a
         * page.
         */
        private PartyRelationCard[] pages;
        private PartyRelationCard.RelationListener itemListener;

        private RelationPagerAdapter(PartyRelationCard.RelationListener listener) {
            // getCount reads the outer requests, so the initial length is the request count at
            // construction, or 0 when requests is null.
            pages = new PartyRelationCard[getCount()];
            this.itemListener = listener;
        }

        /**
         * 释放已创建的卡片
         */
        public void releasePages() {
            if (pages != null) {
                for (PartyRelationCard page : pages) {
                    if (page != null) page.release();
                }
            }
        }

        @Override
        public int getCount() {
            return requests == null ? 0 : requests.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Grows the cache when a newer list is longer, e.g. length 2, a new list of 4 and
            // position 2 copy to max(4, 3) = 4 slots.
            if (position >= pages.length) pages = Arrays.copyOf(pages, Math.max(getCount(), position + 1));
            PartyRelationCard card = pages[position];
            if (card == null) {
                card = new PartyRelationCard(container.getContext(), itemListener);
                pages[position] = card;
            }

            if (requests != null && position < requests.size()) {
                RelationRequestInfo info = requests.get(position);
                if (info != null) {
                    card.setData(info);
                }
            }

            // The same card view is added again on each instantiate; destroyItem removes it first,
            // so it has no parent when re-added.
            container.addView(card.getView());
            return card.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so a data refresh never shows a card bound to an old
            // request.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroy2() {
    }

    /**
     * count and the id are passed unchanged to the protocol; the loading dialog stays up until one
     * of the callbacks hides it.
     */
    public void loadRequests(int count, long anchorKuGouId) {
        showLoading();
        PartyProtocolFactory.getProtocol().fetchRelationRequests(count, anchorKuGouId,
                new ListCallback<RelationRequestInfo>() {
                    @Override
                    public void onDataParsed(List<RelationRequestInfo> relationRequestInfos) {
                        // Each callback returns early if the activity is gone, so no dialog or
                        // toast is touched after it.
                        if (isActivityUnavailable()) return;
                        // 请求成功，隐藏loading框
                        hideLoading();
                        if (relationRequestInfos == null || relationRequestInfos.size() == 0) {
                            // 请求数据为空，结束请求并弹出toast;
                            onFail(0, "");
                            return;
                        }

                        // The host is notified before the dialog appears.
                        forwardMessage(Delegate.createMessage(205314));
                        showRequests(relationRequestInfos);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isActivityUnavailable()) return;
                        hideLoading();
                        // A missing server message is replaced by a fixed fallback text.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络异常，请稍后再试";
                        }
                        FxToast.show(getContext2(), msg, 0, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) return;
                        hideLoading();
                        FxToast.show(getContext2(), "网络异常，请稍后再试", 0, 1);
                    }
                });
    }
}

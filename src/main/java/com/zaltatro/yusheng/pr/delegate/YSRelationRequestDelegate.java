/*
 * Fetches a list of relation-request entries from the network and shows them in a dialog, one
 * ViewPager page per entry, with a RadioGroup tab strip that follows the pager and drives it.
 * requestRelations shows a progress dialog, and on a non-empty result dispatches message 1 and
 * then builds or refreshes the dialog; an empty or failed result dispatches message 4 carrying a
 * text instead. Each time the dialog is shown, a separate tip request runs; non-empty tip text
 * makes the tip button visible, and tapping it opens a dropdown popup. Pages are created lazily,
 * cached by position in the adapter, and released on destroy.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyTipInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationRequestInfo;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;
import com.zaltatro.yusheng.pr.util.DialogHelper;
import com.zaltatro.yusheng.pr.util.LoginChecker;
import com.zaltatro.yusheng.pr.widget.YSEasyTipsView;

import java.util.Arrays;
import java.util.List;

/**
 * 关系申请弹窗Delegate
 */
public class YSRelationRequestDelegate extends YSAbsDialogDelegate {
    /**
     * Read directly by the tabs and the adapter, so assigning a new list and then refreshing
     * updates both.
     */
    private List<RelationRequestInfo> relations;
    private RelationPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private View tipView;

    /**
     * Last non-null tip received; it stays across later shows and controls both the tip button's
     * visibility and the popup text.
     */
    private PartyTipInfo tipInfo;

    /**
     * Built on the first tap of the tip button and reused for every later tap.
     */
    private PopupHelper tipPopup;

    private YSEasyTipsView tipsView;

    public YSRelationRequestDelegate(KuQunChatFragment fragment, View view, MessageCallback messageCallback) {
        super(fragment, view, messageCallback);
    }

    @Override
    protected View createContentView() {
        // The view given to the constructor is reused when present; a layout is inflated only when
        // it is null.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ys_relation_request_layout, null);
        }
        return view;
    }

    /**
     * The field is assigned before initDialog or refreshData because both read it. The first call
     * builds the dialog, and later calls rebuild tabs and pages in place. The tip is requested
     * again on every show.
     */
    private void showRelations(List<RelationRequestInfo> data) {
        this.relations = data;
        if(this.dialog == null){
            initDialog();
        }else{
            refreshData();
        }

        if(this.dialog != null){
            this.dialog.show();
        }

        requestTipInfo();
    }

    private void initDialog() {
        dialog = showDialog(-1, SystemUtils.dpToPx(getContext(), 320));
        DialogHelper.initDialogStyle(dialog);

        viewPager = (ViewPager) findView(KuqunResources.IdRes.relation_view_pager);
        tabGroup = (RadioGroup) findView(KuqunResources.IdRes.relation_tab_group);

        // Tabs are built and the first one checked before the check listener is attached, so this
        // initial check does not move a pager that has no adapter yet.
        refreshTabs(true);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position among the group's children is used as the page
                // index.
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                if(checkedRadioButton != null){
                    int viewIndex = group.indexOfChild(checkedRadioButton);
                    viewPager.setCurrentItem(viewIndex);
                }
            }
        });
        // One callback is shared by every page view: it closes this dialog, defers the operate
        // check to LoginChecker, and forwards toasts as message 4.
        pagerAdapter = new RelationPagerAdapter(new RelationItemView.ItemCallback() {
            @Override
            public void dismissDialog() {
                if(dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public boolean canOperate() {
                return LoginChecker.canOperate();
            }

            @Override
            public void showToast(String msg) {
                if(isActivityUnusable()){
                    return;
                }
                dispatchMessage(createMessageWithObj(4, msg));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks the tab at the same index. That fires the check
                // listener, which sets the pager back to the same position.
                View view = tabGroup.getChildAt(position);
                if(view != null){
                    tabGroup.check(view.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);

        // Page 0 is selected only when the list has entries.
        if(relations != null && relations.size() > 0){
            viewPager.setCurrentItem(0);
        }

        tipView = findView(KuqunResources.IdRes.relation_tip_button);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow position is computed once, from the button's position at the first
                // tap, and is not recomputed later.
                if(tipPopup == null){
                    View tipsView = LayoutInflater.from(v.getContext()).inflate(KuqunResources.LayoutRes.ys_easy_tips_layout, null);
                    tipPopup = PopupHelper.builder().setContentView(tipsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setOutsideTouchable(true).build();

                    YSRelationRequestDelegate.this.tipsView = (YSEasyTipsView) tipsView.findViewById(KuqunResources.IdRes.easy_tips_view);
                    // For example, with 10 dp equal to 30 px, a button at left 200 px and width
                    // 100 px, and a screen 1080 px wide: (200 - 30 + 50) / (1080 - 60) = 220 /
                    // 1020, about 0.22.
                    int padding = SystemUtils.dpToPx(getContext(), 10);
                    // 箭头位置：按钮中心相对于提示框宽度的比例
                    float pivotX = (v.getLeft() - padding + v.getWidth() * 1f / 2) / (SystemUtils.getScreenWidthFromResources(getContext()) - padding * 2);
                    YSRelationRequestDelegate.this.tipsView.setArrowPosition(pivotX);
                }

                PartyTipInfo tipInfo = YSRelationRequestDelegate.this.tipInfo;
                // The popup opens only when tip text is non-empty; otherwise the tap has no
                // visible effect even though the popup was built.
                if(YSRelationRequestDelegate.this.tipsView != null && tipInfo != null && !TextUtils.isEmpty(tipInfo.tip)){
                    YSRelationRequestDelegate.this.tipsView.setText(tipInfo.tip);
                    tipPopup.showAsDropDown(v);
                }
            }
        });
    }

    /**
     * Clears and rebuilds every tab from the current list, skipping null entries. Weight 1 makes
     * the tabs share the width. Nothing happens before initDialog has found the group.
     */
    private void refreshTabs(boolean reset) {
        if(tabGroup != null){
            tabGroup.removeAllViews();
            if(relations != null){
                for(int i = 0; i < relations.size(); i++){
                    RelationRequestInfo info = relations.get(i);
                    if(info != null){
                        RadioButton radioButton = new RadioButton(getContext());
                        radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1
                        ));
                        radioButton.setBackgroundResource(KuqunResources.DrawableRes.relation_tab_bg);
                        radioButton.setTextSize(14);
                        radioButton.setButtonDrawable(null);
                        radioButton.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.relation_tab_text_color));
                        radioButton.setGravity(Gravity.CENTER);
                        radioButton.setText(info.relationFirstName);

                        // RadioGroup gives a generated id to an added button that has none, and
                        // the check by id below relies on that.
                        tabGroup.addView(radioButton);
                    }
                }
                // Once the listener is attached, this check also moves the pager to page 0.
                if(reset){
                    View view = tabGroup.getChildAt(0);
                    if(view != null){
                        tabGroup.check(view.getId());
                    }
                }
            }
        }
    }

    /**
     * Tabs are rebuilt first, then the adapter is notified; because getItemPosition returns
     * POSITION_NONE, every page is re-instantiated against the new list.
     */
    private void refreshData() {
        refreshTabs(true);
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
        if(viewPager != null && relations != null && relations.size() > 0){
            viewPager.setCurrentItem(0);
        }
    }


    private void showLoading() {
        fragment.showProgressDialog(true);
    }

    private void hideLoading() {
        fragment.dismissProgressDialog();
    }


    @Override
    public void onDestroy() {
        // Cached page views are released before the base class tears down.
        if(pagerAdapter != null){
            pagerAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    protected String getLogTag() {
        return "YSRelationRequestDelegate";
    }

    /**
     * Every callback path hides the loading indicator, except when the activity is unusable; then
     * it returns early and the indicator is not hidden here.
     */
    public void requestRelations(int roomId, long starKugouId) {
        showLoading();
        PartyRelationRequest.getRelationGiftList(roomId, starKugouId, new NetworkCallbacks.ListCallback<RelationRequestInfo>() {
            @Override
            public void onDataParsed(List<RelationRequestInfo> list) {
                if(isActivityUnusable()){
                    return;
                }
                hideLoading();
                // An empty or null list goes through onFail with an empty message, so the default
                // text is dispatched.
                if(list == null || list.size() == 0){
                    onFail(0, "");
                    return;
                }
                // Message 1 is dispatched before the dialog is built or refreshed.
                dispatchMessage(createEmptyMessage(1));
                YSRelationRequestDelegate.this.showRelations(list);
            }

            @Override
            public void onFail(Integer code, String message) {
                if(isActivityUnusable()){
                    return;
                }

                hideLoading();
                if(TextUtils.isEmpty(message)){
                    message = "网络异常，请稍后再试";
                }

                dispatchMessage(createMessageWithObj(4, message));

            }

            @Override
            public void onNetworkError() {
                if(isActivityUnusable()){
                    return;
                }
                hideLoading();
                dispatchMessage(createMessageWithObj(4, "网络异常，请稍后再试"));
            }
        });
    }

    /**
     * Failures are ignored, so the tip button keeps whatever visibility it had; a null result is
     * ignored as well.
     */
    private void requestTipInfo(){
        PartyRelationRequest.getRelationTip(new NetworkCallbacks.ObjectCallback<PartyTipInfo>() {
            @Override
            public void onSuccess(PartyTipInfo baseEntity) {
                PartyTipInfo info = baseEntity;
                onTipInfo(info);
            }

            public void onTipInfo(PartyTipInfo info) {
                if(isActivityUnusable()){
                    return;
                }

                if(info != null){
                    tipInfo = info;
                    updateTipView();
                }
            }

            @Override
            public void onFail(Integer code, String message) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    /**
     * The button is shown only for non-empty tip text and hidden otherwise; before initDialog sets
     * tipView, this does nothing.
     */
    private void updateTipView() {
        if(tipView != null){
            if(tipInfo != null && !TextUtils.isEmpty(tipInfo.tip)){
                tipView.setVisibility(View.VISIBLE);
            }else{
                tipView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Keeps one RelationItemView per position, sized at construction from the list and grown on
     * demand, and binds each to the entry at that position.
     */
    private class RelationPagerAdapter extends PagerAdapter {

        private RelationItemView[] items;
        private RelationItemView.ItemCallback callback;

        private RelationPagerAdapter(RelationItemView.ItemCallback callback) {
            // getCount reads the outer list, so relations must be assigned before the adapter is
            // built. The array is first sized from that count and grows when a later list is
            // longer.
            items = new RelationItemView[getCount()];
            this.callback = callback;
        }

        @Override
        public int getCount() {
            if(relations != null) return relations.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every
            // page rather than keep the old ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Grows the array when a later list has more entries than it holds.
            if(position >= items.length) items = Arrays.copyOf(items, Math.max(getCount(), position + 1));
            // A cached view is reused and bound again to the current entry. For a null entry,
            // setData is skipped, so the view keeps any data it had before.
            RelationItemView view = items[position];
            if(view == null){
                view = new RelationItemView(container.getContext(), callback);
                items[position] = view;
            }
            if(relations != null && position < relations.size()){
                RelationRequestInfo info = relations.get(position);
                if(info != null){
                    view.setData(info);
                }
            }
            // A reused view must have been removed by destroyItem first, because addView needs a
            // view that has no parent.
            container.addView(view.getView());
            return view.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in the cache for reuse.
            if(object instanceof View){
                container.removeView((View) object);
            }
        }

        /**
         * Releases each cached page view; it is called from onDestroy, and the cache array is not
         * cleared.
         */
        public void release() {
            if(items != null){
                for(RelationItemView item : items){
                    if(item != null) item.release();
                }
            }
        }
    }
}

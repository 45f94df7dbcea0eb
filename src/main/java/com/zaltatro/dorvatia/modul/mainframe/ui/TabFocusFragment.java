/*
 * Base fragment for tab pages that tracks whether the page is selected and focused and reuses its
 * inflated view. onCreateView returns the view held by a soft reference while it is still alive.
 * Only a fresh inflation runs onArgumentsReady, onViewReady and initViews, in that order.
 * setSelected, onResume and onPause turn selection changes and lifecycle events into onTabEnter
 * and onTabExit calls tagged with a TabSource. Selection-driven calls are skipped while the
 * inherited inBackground flag is set.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabSelectable;

import java.lang.ref.SoftReference;

public abstract class TabFocusFragment extends BaseFragment2 implements TabSelectable {

    protected boolean focused; //当前fragment是否已聚焦

    /**
     * Cleared in onDetach, so a fragment that is attached again inflates a new view.
     */
    protected SoftReference<View> cachedView;

    protected boolean selected;// 当前页是否被选中
    protected boolean wasSelected;//上一次当前页是否被选中
    protected ClassifyTabEntity tabEntity;
    protected View rootView; //当前view，一般是与cachedView相同,但如果cachedView被释放后，rootView不为空

    protected int pageIndex; //页面位置


    /**
     * Why a tab was entered or exited: changeTab comes from setSelected, and resume comes from
     * onResume and onPause; this class never passes visible.
     */
    public @interface TabSource{
        int visible = 0;
        int changeTab = 1;
        int resume = 2;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt gives 0 when KEY_PAGE_INDEX is missing, and tabEntity stays null when
            // KEY_CLASSIFY_TAB is missing.
            pageIndex = arguments.getInt("KEY_PAGE_INDEX");
            tabEntity = (ClassifyTabEntity) arguments.getParcelable("KEY_CLASSIFY_TAB");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view must first leave its old parent. Only this view is removed from that
        // parent.
        View cv = cachedView != null ? cachedView.get() : null;
        if (cv != null) {
            if(cv.getParent()!=null){
                ((ViewGroup)cv.getParent()).removeView(cv);
            }
            // A reused view skips the setup hooks below, so they run only once for each inflated
            // view.
            rootView = cv;
            return cv;
        }

        View rootView = inflater.inflate(getLayoutId(), container, false);
        // 保存一个软引用，如果无人使用此fragment可以回收
        cachedView = new SoftReference<>(rootView);
        this.rootView = rootView;

        onArgumentsReady(getArguments());
        onViewReady(savedInstanceState, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        if (cachedView != null) {
            cachedView.clear();
        }
        cachedView = null;
        super.onDetach();
    }


    /**
     * Fires onVisibleChanged with the current user-visible hint for both new and reused views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onVisibleChanged(getUserVisibleHint());
    }

    @Override
    public void setTabEntity(ClassifyTabEntity entity) {
        this.tabEntity = entity;
    }

    @Override
    public ClassifyTabEntity getTabEntity() {
        return tabEntity;
    }

    @Override
    public void setSelected(boolean selected) {
        // Example: false to true while not in background calls onTabEnter(changeTab), true to
        // false calls onTabExit(changeTab), and setting the same value again calls neither.
        wasSelected = this.selected;
        this.selected = selected;
        setFocused(selected);
        if (!wasSelected) {
            if (selected && !inBackground) {
                onTabEnter(TabSource.changeTab);
            }
        }else{
            if(!selected && !inBackground){
                onTabExit(TabSource.changeTab);
            }
        }
    }

    @Override
    public boolean isSelected(){
        return selected;
    }

    public boolean isTabSelected() {
        return selected;
    }

    /**
     * Only the selected tab enters on resume; focus is set before onTabEnter so the hook already
     * sees focused as true.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (isSelected()) { //此判断在onPause中也需要
            setFocused(true);
            onTabEnter(TabSource.resume);
        }
    }

    /**
     * Mirror of onResume: onTabExit runs while the tab is still focused, and focus is cleared
     * afterwards.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (isSelected()) {
            onTabExit(TabSource.resume);
            setFocused(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChanged(isVisibleToUser);
    }

    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * While in background a request to focus is ignored, but a request to unfocus always goes
     * through.
     */
    protected void setFocused(boolean focused) {
        if (inBackground && focused) {
            return;
        }
        this.focused = focused;
    }

    protected void onTabEnter(@TabSource int source) {
        logTab("---onTabEnter myIndex="+pageIndex);
    }

    protected void onTabExit(@TabSource int source) {
        logTab("---onTabExit myIndex="+pageIndex);
    }

    protected void onArgumentsReady(Bundle arguments){

    }

    protected void onViewReady(Bundle savedInstanceState, View rootView) {
    }

    protected void initViews(){

    }

    /**
     * Layout that onCreateView inflates when no cached view is available.
     */
    protected abstract int getLayoutId();

    private void logTab(String text){
        AppLog.info("TabFocusFragment", text);
    }
}

/*
 * Fragment page built on PlayTogetherFragment2 that takes part in tab callbacks. It keeps the
 * MiniProgramTabListener passed to bind and the TabChangeHandler passed to onTabChangeRequested.
 * It always reports itself as not selected and not loading, and it ignores refresh requests.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.modul.mainframe.helper.MiniProgramTabListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabCallbacks;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabPageCallback;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.PlayTogetherFragment2;

@PageInfoAnnotation(id = 764099371)
public class MainFramePage extends PlayTogetherFragment2 implements TabPageCallback, TabCallbacks.TabChangeListener {

    /**
     * Null until onTabChangeRequested supplies it; protected, so subclasses can reach it.
     */
    protected TabCallbacks.TabChangeHandler mainHelper;
    private MiniProgramTabListener tabHelper = null;
    @Override
    public void bind(MiniProgramTabListener tabHelper) {
        this.tabHelper = tabHelper;
    }

    @Override
    public void onTabChangeRequested(TabCallbacks.TabChangeHandler helper) {
        this.mainHelper = helper;
    }

    @Override
    public boolean isSelected2() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

}

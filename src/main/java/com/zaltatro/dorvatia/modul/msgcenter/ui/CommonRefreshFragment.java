/*
 * Hosts one RefreshView inside a plain layout. When the view is created, it builds the
 * RefreshView, binds it to the inflated layout and registers it with a lazily created
 * DelegateManager, then hands over the fragment arguments and starts loading. Later lifecycle,
 * visibility and selected-index callbacks are passed to that DelegateManager, and the fragment
 * drops them while the manager does not exist yet.
 */
package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

@PageInfoAnnotation(id = 588445464)
public class CommonRefreshFragment extends BaseFragment {
    /**
     * Created lazily by getLifecycleHelper and stays null until onViewCreated runs initViews, so
     * every callback below checks it before dispatching.
     */
    protected DelegateManager lifecycleHelper;
    private RefreshView refreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fa_common_refresh_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The view is bound and registered with the manager before arguments are applied, and loadData
     * runs last.
     */
    private void initViews(View view) {
        refreshView = new RefreshView(getActivity());
        refreshView.bindView(view);
        getLifecycleHelper().addDelegate(refreshView);

        // getArguments is null when the fragment was created without arguments, and that value is
        // passed to the view as it is.
        Bundle arguments = getArguments();
        if (refreshView != null) {
            refreshView.applyArguments(arguments);
        }
        refreshView.loadData();
    }

    /**
     * Lazy accessor: the first call creates the manager and later calls return that same instance.
     */
    public DelegateManager getLifecycleHelper() {
        if (lifecycleHelper == null) {
            lifecycleHelper = new DelegateManager();
        }
        return lifecycleHelper;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchVisibility(!isVisibleToUser);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchDestroy();
        }
    }

    @Override
    public void onSelectedIndexChanged(int state) {
        super.onSelectedIndexChanged(state);
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchStateChange(state);
        }
    }
}

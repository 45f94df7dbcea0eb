/*
 * Hosts the host-selection page. It gives the title and layout and turns swiping off. Once the
 * view exists it creates a HostSelectPresenter and starts loading members, and it releases the
 * presenter when the view is destroyed.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;

@PageInfoAnnotation(id = 746514756)
public class KuqunSelectHostFragment extends BaseKuqunFragment {
    private HostSelectPresenter presenter;

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.kuqun_select_host_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kuqun_select_host_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        autoRegisterBus = false;
        createPresenter(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending letter-hint hide so it does not fire on a destroyed view.
        presenter.release();
    }

    private void createPresenter(View view) {
        presenter = new HostSelectPresenter(view, this);
        // Loading starts right away, so the list request goes out as soon as the view is created.
        presenter.loadHostMembers();
    }

    /**
     * Called off the main thread by NameplatePresenter while the page is on screen; the progress
     * dialog is closed on the main thread.
     */
    @Override
    public void onPlateRefresh() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }
}

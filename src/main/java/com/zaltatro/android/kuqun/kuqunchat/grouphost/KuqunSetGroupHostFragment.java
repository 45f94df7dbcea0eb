package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostMemberState;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;

@PageInfoAnnotation(id = 846503312)
public class KuqunSetGroupHostFragment extends BaseKuqunFragment {
    private GroupHostPanel presenter;

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter(view);
    }

    @Override
    protected int getLayoutId() {
        return KuqunResources.LayoutRes.kuqun_set_group_host_fragment;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(KuqunResources.StringRes.kuqun_set_group_host_title);
    }

    private void initPresenter(View view) {
        this.presenter = new GroupHostPanel(view, this);
        this.presenter.refreshHosts();
    }

    public void onEventMainThread(HostMemberState state) {
        if (state != null && state.getMember() != null) {
            this.presenter.onMemberChanged(state.isChecked(), state.getMember());
        }
    }

    public void onEventMainThread(HostRoleFlags flags) {
        if (flags != null) {
            this.presenter.syncCurrentHost();
        }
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

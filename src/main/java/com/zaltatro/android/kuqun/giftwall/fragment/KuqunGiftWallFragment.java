/*
 * Shows a gift wall as a non-opaque page with no title text. This fragment sets the layout and
 * background, and a GiftWallPresenter built from it, the root view and the argument bundle fills
 * the content and calls back through the GiftWallView methods. The member id read from "memid" is
 * kept so the rank page can be opened for the same member. The presenter exists only from
 * onViewCreated until onDestroyView releases it.
 */
package com.zaltatro.android.kuqun.giftwall.fragment;

import com.zaltatro.common.utils.SystemUtils;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.giftwall.GiftWallView;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.android.kuqun.giftwall.presenter.GiftWallPresenter;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.ToastUtils;

@PageInfoAnnotation(id = 484671636)
public class KuqunGiftWallFragment extends BaseKuqunFragment implements GiftWallView {

    private GiftWallPresenter presenter;
    /**
     * Member id from the "memid" argument; Bundle.getLong gives 0 when the key is absent.
     */
    private long memId;

    @Override
    protected int getLayoutId() {
        return KuqunResources.layout.kuqun_gift_wall_fragment;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        autoRegisterBus = false;
        initViews(view);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is only assigned in onViewCreated, so this teardown relies on the view
        // having been created.
        presenter.release();
    }

    @Override
    public void closeDialog() {
        finish();
    }

    @Override
    public void onGiftAction(GiftWallResult.GiftWallInfo item, boolean startAnim) {
        // startAnim picks the toast text: true shows the on message and false the off message;
        // item is not read here.
        ToastUtils.showToastById(getHostContext(), startAnim ? KuqunResources.string.kuqun_gift_wall_toast_on : KuqunResources.string.kuqun_gift_wall_toast_off);
    }

    @Override
    public void openSummaryDialog() {
        Bundle bundle = new Bundle();
        // Reuses the "memid" key that KuqunGiftWallRankFragment reads in initPresenter, so both
        // pages see the same member.
        bundle.putLong("memid", memId);
        startFragment(KuqunGiftWallRankFragment.class, bundle);
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        // getArguments must be non-null here, because the bundle is dereferenced and then handed
        // whole to the presenter.
        memId = bundle.getLong("memid");
        view.setBackgroundResource(KuqunResources.drawable.kuqun_gift_wall_bg);
        adaptTopBar(view);
        presenter = new GiftWallPresenter(this, this, view, bundle);
    }

    private void adaptTopBar(View view) {
        // Only the top bar is adjusted for the status bar, and a view missing from the layout is
        // skipped by the null check.
        View[] views = {view.findViewById(KuqunResources.id.kuqun_gift_wall_top_bar)};
        for (View item : views) {
            if (item != null) {
                SystemUtils.adjustViewForStatusBar(item, getActivity(), item.getParent());
            }
        }
    }

    /**
     * Called off the main thread by NameplatePresenter while the progress dialog shows; the dialog
     * is closed on the main thread.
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

/*
 * Shows the gift wall ranking for one member on a non-opaque page whose bold title comes from a
 * string resource. The member id comes from the "memid" argument, which KuqunGiftWallFragment
 * fills when it opens this page. That id, the host context and the root view go to a
 * GiftWallRankPresenter, which onDestroyView releases.
 */
package com.zaltatro.android.kuqun.giftwall.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.giftwall.GiftWallShowable;
import com.zaltatro.android.kuqun.giftwall.presenter.GiftWallRankPresenter;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;

@PageInfoAnnotation(id = 484793953)
public class KuqunGiftWallRankFragment extends BaseKuqunFragment implements GiftWallShowable {
    private GiftWallRankPresenter presenter;

    @Override
    protected int getLayoutId() {
        return KuqunResources.layout.kuqun_gift_wall_rank_fragment;
    }

    @Override
    protected String getTitle() {
        return getHostContext().getResources().getString(KuqunResources.string.kuqun_gift_wall_rank_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        autoRegisterBus = false;
        initPresenter(view);
        // Runs after super.onViewCreated, which sets up the title view; the text itself comes from
        // getTitle.
        getTitleDelegate().getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public boolean isOpaque() {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is only assigned in onViewCreated, so this teardown depends on that having
        // run.
        presenter.release();
    }

    private void initPresenter(View view) {
        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 if "memid" is missing, so the presenter would then receive 0.
        long memberid = bundle.getLong("memid");
        presenter = new GiftWallRankPresenter(getHostContext(), this, view, memberid);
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

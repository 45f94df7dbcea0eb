/*
 * Full-page fragment with no playing bar and no swiping. It inflates a fixed layout and sets up a
 * title bar that shows only a title saying the network can't be reached, with the left button,
 * right icon and menu hidden.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;

public class KuqunNoNetTipFragment extends DelegateFragment {
    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return layoutInflater.inflate(KuqunResources.LayoutRes.kuqun_no_net_tip_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
    }

    private void initViews() {
        enableTitleBar();
        initDelegates();
        getTitleDelegate().setLeftVisible(false);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("网络无法访问");
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.AppContext;

public abstract class KuqunSearchResultFragmentBase extends DelegateFragment {

    protected ParentCallback parentCallback;
    protected int pageType;

    public interface ParentCallback {
        void startFragment(Class<? extends Fragment> fragmentClass, Bundle argument);

        void onBackRequested();

        void onSongsSelected();

        int getCurrentTabIndex();

        void setCurrentTab(int index);
    }

    public KuqunSearchResultFragmentBase() {
        this.pageType = getPageType();
    }

    public abstract int getPageType();

    public abstract ListView getListView();

    /** The kind of result page; 0 for a plain song list, pages of another kind say theirs. */
    public int getFragmentType() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ParentCallback) {
            parentCallback = (ParentCallback) parentFragment;
        }
    }

    @Override
    public void showToast(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            AppContext.showToast(msg.toString());
        }
    }

    @Override
    public void startFragment(Class<? extends Fragment> clazz, Bundle args) {
        if (parentCallback != null) {
            parentCallback.startFragment(clazz, args);
        } else {
            super.startFragment(clazz, args);
        }
    }

    /** Before a tapped result is handled: the keyboard of the search input goes away. */
    protected void beforeItemClick() {
        hideSoftInput();
    }

    public void onBackRequested() {
        if (parentCallback != null) {
            parentCallback.onBackRequested();
        } else {
            finishSelf();
        }
    }

    public void onSelectFinished() {
        if (parentCallback != null) {
            parentCallback.onSongsSelected();
        }
    }
}

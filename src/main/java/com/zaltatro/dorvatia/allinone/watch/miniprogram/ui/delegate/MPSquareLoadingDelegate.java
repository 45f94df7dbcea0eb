package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * The loading view of the play square's list page: shown while the first rooms load, hidden
 * when they arrived or the load failed.
 */
public class MPSquareLoadingDelegate extends Delegate {

    private View loadingView;

    public MPSquareLoadingDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        loadingView = view == null ? null : view.findViewById(R.id.mp_square_loading_view);
    }

    public void show() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The load failed: the loading view goes and the page's error state shows instead. */
    public void hideOnError() {
        hide();
    }
}

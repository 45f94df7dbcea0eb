/*
 * Builds a BaseSearchListDelegate on a hand-made view tree with a recording presenter, marks that
 * more pages follow, and scrolls the list. It expects exactly one next-page request and no
 * load-more. The delegate is an anonymous subclass whose createPresenter returns the recording
 * Presenter and whose showSearchResult does nothing. setUp installs the test host first.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseSearchListDelegateTest {

    private final List<String> calls = new ArrayList<>();

    /** Records what the list asks of its presenter. */
    private class Presenter implements SearchContract.SearchPresenter {
        /**
         * Only loadNextPage and loadMore are recorded, as "next page" and "more"; every other
         * method is a no-op, so the test sees only those two requests.
         */
        @Override public void search(String keyword) { }
        @Override public void loadRecommend() { }
        @Override public void onSearchPause() { }
        @Override public void loadNextPage() { calls.add("next page"); }
        @Override public void loadMore() { calls.add("more"); }
        @Override public void onNoMoreData() { }
        @Override public void onStart() { }
        @Override public void onPause() { }
        @Override public void onResume() { }
        @Override public void onStop() { }
        @Override public void onDestroy() { }
        @Override public void onStatusChanged(int status) { }
    }

    @Before
    public void setUp() {
        // The delegate reads the host through AppFacade.
        TestHost.install();
    }

    @Test
    public void scrollingNearTheEndAsksForTheNextPageWhenMorePagesFollow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The root is assembled by hand instead of inflated. It holds the list, a loading
        // container with the loading view, and the error view, each under the resource id the test
        // sets on it.
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.search_list_recycler);
        root.addView(list);
        FrameLayout loading = new FrameLayout(activity);
        loading.setId(R.id.loading_container);
        FACommonLoadingView loadingView = new FACommonLoadingView(activity);
        loadingView.setId(R.id.loading_view);
        loading.addView(loadingView);
        root.addView(loading);
        View error = new FACommonErrorViewStyle1(activity);
        error.setId(R.id.error_view);
        root.addView(error);

        BaseSearchListDelegate page = new BaseSearchListDelegate(activity, 0, 0) {
            @Override
            protected SearchContract.SearchPresenter createPresenter() {
                return new Presenter();
            }

            @Override
            public void showSearchResult(int page, Object result, String keyword) {
            }
        };
        page.bindView(root);
        // setHasMore(true) comes before the scroll, because the expected next-page request depends
        // on more pages following.
        page.setHasMore(true);
        list.smoothScrollBy(0, 100);

        // A single 100-pixel scroll must give exactly one "next page" and no "more".
        assertEquals("[next page]", calls.toString());
    }
}

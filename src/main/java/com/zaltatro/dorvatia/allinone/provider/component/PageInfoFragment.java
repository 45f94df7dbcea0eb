/*
 * A Fragment that asks LiveBaseManager to set up its base helper with the application context when
 * attached. Once its view exists, it tags that view with the page id from a PageInfoAnnotation,
 * the class name and the creation time. getClass() is used, so the tags describe the runtime
 * class. The static refreshFocusedTabPage finds the page a ViewPager shows inside a parent
 * fragment and calls refresh() on it when it implements DynamicCallback.
 */
package com.zaltatro.dorvatia.allinone.provider.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

public class PageInfoFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context outlives the Activity, so passing it avoids tying the helper to
        // this Activity's lifetime.
        LiveBaseManager.getInstance().initBaseInitHelper(activity.getApplicationContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPageId(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * viewPagerAdapter is only null-checked and is never used afterwards. fragment is not checked
     * at all, so it must not be null.
     */
    public static void refreshFocusedTabPage(Fragment fragment, ViewPager viewPager, PagerAdapter viewPagerAdapter) {
        if (viewPager == null || viewPagerAdapter == null) {
            return;
        }
        int currentPosition = viewPager.getCurrentItem();
        // The lookup only succeeds if the pages sit in fragment's child manager under
        // FragmentPagerAdapter-style tags. Otherwise it returns null and nothing is refreshed.
        Fragment currentFragment = fragment.getChildFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), currentPosition));

        if (currentFragment != null && !currentFragment.isDetached()) {
            if (currentFragment instanceof DynamicCallback) {
                ((DynamicCallback) currentFragment).refresh();
            }
        }
    }

    /**
     * For example, viewId 7 and position 2 give "android:switcher:7:2", the tag format
     * FragmentPagerAdapter uses.
     */
    protected static String makeFragmentName(int viewId, long position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * With a null view nothing is tagged. The page-id tag is set only when the class carries
     * PageInfoAnnotation. elapsedRealtime counts milliseconds since boot, so the time tag measures
     * intervals and is not a wall-clock time.
     */
    private void initPageId(View view) {
        if (view != null) {
            PageInfoAnnotation pageInfoAnnotation = getClass().getAnnotation(PageInfoAnnotation.class);
            if (pageInfoAnnotation != null) {
                view.setTag(R.id.fx_key_page_id, pageInfoAnnotation.id());
            }
            view.setTag(R.id.fx_key_cls_name, getClass().getName());
            view.setTag(R.id.base_page_create_time, SystemClock.elapsedRealtime());
        }
    }
}

/*
 * Builds the tab bar and a frame container in code. Each page is added as a child fragment only
 * the first time its tab is chosen, and after that it is only shown or hidden. currentTab starts
 * at -1, so the first selectTab always runs. Each selectTab tells the old page it lost selection
 * and the new page it gained it. setTabSelected from the parent is forwarded to the current page
 * only. The container id is generated each time the view is created and kept for the transactions.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The star's guard page: two tabs, the fans and guards of the star ("守护我的") and the ones the star
 * joined ("我加入的"), each a GuardianSubFragment that loads when its tab is selected.
 */
public class GuardStarFragment extends BaseTabFragment {

    private static final String[] TAB_TITLES = {"守护我的", "我加入的"};

    /**
     * Each slot is created on the first selection of its tab and kept afterwards; the indexes
     * match TAB_TITLES.
     */
    private final GuardianSubFragment[] pages = new GuardianSubFragment[2];
    private final TextView[] tabViews = new TextView[2];
    private int containerId;
    /**
     * -1 means no tab has been selected yet.
     */
    private int currentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(inflater.getContext());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DisplayUtils.dip2px(inflater.getContext(), 12);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(inflater.getContext());
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabViews[i] = tab;
            // Zero width with weight 1 splits the bar equally between the two tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout pageContainer = new FrameLayout(inflater.getContext());
        // The generated id gives the child transactions a container to add pages into.
        containerId = View.generateViewId();
        pageContainer.setId(containerId);
        // Zero height with weight 1 lets the page container fill the space below the tab bar.
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the page is added once this fragment is up and gets its view at once, before
        // it is told it is selected.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Skips the default tab if a tab click already made a selection before the post
                // ran.
                if (currentTab < 0) {
                    selectTab(0);
                }
            }
        });
    }

    private void selectTab(int index) {
        // Returns without change when the tab is already current or the fragment is not added.
        if (index == currentTab || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // For example, a first click on tab 1 while tab 0 is shown creates page 1 with
            // isGuardMe false and adds it, then hides page 0, all in one transaction.
            if (i == index && pages[i] == null) {
                Bundle args = new Bundle();
                args.putBoolean("isStar", true);
                // Tab 0 lists those guarding the star, and tab 1 the ones the star joined.
                args.putBoolean("isGuardMe", i == 0);
                pages[i] = (GuardianSubFragment) Fragment.instantiate(getContext(), GuardianSubFragment.class.getName(), args);
                transaction.add(containerId, pages[i]);
            } else if (pages[i] != null) {
                if (i == index) {
                    transaction.show(pages[i]);
                } else {
                    transaction.hide(pages[i]);
                }
            }
            tabViews[i].setSelected(i == index);
        }
        // The commit is synchronous so the new page is attached before setTabSelected is called on
        // it below. Allowing state loss lets a click after state save still switch tabs.
        transaction.commitNowAllowingStateLoss();
        // The old page is told it lost selection only after the transaction has run.
        if (currentTab >= 0 && pages[currentTab] != null) {
            pages[currentTab].setTabSelected(false);
        }
        currentTab = index;
        // pages[index] is non-null here, because the loop above created it if it was missing.
        pages[index].setTabSelected(true);
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // Only the visible page follows the parent's selection, so hidden pages stay deselected.
        if (currentTab >= 0 && pages[currentTab] != null) {
            pages[currentTab].setTabSelected(selected);
        }
    }
}

package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * The tab part of the play square page: while the square is under maintenance its tabs and pages
 * give way to the maintenance view; refresh shows them again.
 */
public class TabDelegate {

    private static final String DEFAULT_MAINTAIN_TEXT = "玩法广场维护中，请稍后再来";

    private View root;
    private View maintainView;
    private TextView maintainText;
    private View tabLayout;
    private View viewPager;
    private View backButton;

    public void bindRoot(View root) {
        this.root = root;
        if (root == null) {
            return;
        }
        maintainView = root.findViewById(R.id.play_square_maintain_view);
        maintainText = root.findViewById(R.id.play_square_maintain_text);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        backButton = root.findViewById(R.id.back_button);
    }

    /**
     * Shows the maintenance view with msg (a default text when empty); a single page keeps its back
     * button so the user can leave.
     */
    public void showMaintain(String msg, boolean singlePage) {
        if (root == null) {
            return;
        }
        setVisible(tabLayout, false);
        setVisible(viewPager, false);
        setVisible(backButton, singlePage);
        if (maintainText != null) {
            maintainText.setText(TextUtils.isEmpty(msg) ? DEFAULT_MAINTAIN_TEXT : msg);
        }
        setVisible(maintainView, true);
    }

    /** The square is open: the maintenance view goes and the tabs and pages show. */
    public void refresh() {
        if (root == null) {
            return;
        }
        setVisible(maintainView, false);
        setVisible(tabLayout, true);
        setVisible(viewPager, true);
    }

    public void release() {
        root = null;
        maintainView = null;
        maintainText = null;
        tabLayout = null;
        viewPager = null;
        backButton = null;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

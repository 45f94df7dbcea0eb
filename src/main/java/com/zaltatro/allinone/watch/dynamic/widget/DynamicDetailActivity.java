/*
 * Shows one dynamic with its comment and like tabs, taking the dynamic from the launching intent
 * or fetching it by id. onCreate builds the whole view tree in code first. It then either hands
 * the parcelled item straight to showDynamic or requests it through DynamicDetailProtocol and
 * calls showDynamic from the callback. showDynamic is the only place pageDelegate is created, so
 * the lifecycle hooks reach the delegate only once a dynamic is on screen.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicDetailProtocol;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.NoScrollViewPager;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SmartScrollView;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicsViewPageDelegate;

/**
 * The detail page of one dynamic (opened by DynamicDetailNavigator): its text on top, then the
 * comment and like tabs of DynamicsViewPageDelegate. The dynamic comes with the intent
 * (DYNAMIC_ITEM) or, from the message list, is loaded by DYNAMIC_ID; FIRST_SHOW_TAB (or
 * FIRST_ACTION) picks the first tab (0 comments, 1 likes) and FIRST_SHOW_COMMENT is the comment a
 * reply goes to.
 */
public class DynamicDetailActivity extends BaseUIActivity {

    /**
     * Drives the tabs below the text; it stays null until showDynamic runs, which is why each
     * lifecycle hook checks it.
     */
    private DynamicsViewPageDelegate pageDelegate;
    private TextView contentView;
    /**
     * Root of the page, passed to pageDelegate.setView so the delegate works inside the view tree
     * built here.
     */
    private SmartScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the page closes before any view is built.
        if (intent == null) {
            finish();
            return;
        }
        // The views must exist before showDynamic runs, whether that happens right below or later
        // from the network callback, because it writes into contentView and scrollView.
        setContentView(buildContentView());
        DynamicsDetailEntity.DynamicsItem item = intent.getParcelableExtra("DYNAMIC_ITEM");
        final boolean fromMsgList = intent.getBooleanExtra("IS_FROM_MSG_LIST", false);
        // Pages opened from the message list send the first tab as FIRST_SHOW_TAB, others as
        // FIRST_ACTION; both default to 0.
        final int firstTab = fromMsgList ? intent.getIntExtra("FIRST_SHOW_TAB", 0) : intent.getIntExtra("FIRST_ACTION", 0);
        final DynamicsCommentListEntity.DynamicsCommentEntity parentComment =
                (DynamicsCommentListEntity.DynamicsCommentEntity) intent.getSerializableExtra("FIRST_SHOW_COMMENT");
        // A parcelled item needs no request: it is shown at once and the id path below is skipped.
        if (item != null) {
            showDynamic(item, firstTab, parentComment);
            return;
        }
        String dynamicId = intent.getStringExtra("DYNAMIC_ID");
        // With neither an item nor an id the page cannot load anything and closes.
        if (TextUtils.isEmpty(dynamicId)) {
            finish();
            return;
        }
        // STAR_KUGOU_ID goes along with the id and defaults to 0 when absent.
        DynamicDetailProtocol.requestDetail(dynamicId, intent.getLongExtra("STAR_KUGOU_ID", 0L), new DynamicDetailProtocol.DetailCallback() {
            @Override
            public void onLoaded(DynamicsDetailEntity.DynamicsItem loaded) {
                // The answer may arrive after the user has left; a finishing page is not updated.
                if (isFinishing()) {
                    return;
                }
                // A null result goes through onFail with code -1 and no message, so it ends the
                // same way as a failed request: the fallback toast, then finish.
                if (loaded == null) {
                    onFail(-1, null);
                    return;
                }
                showDynamic(loaded, firstTab, parentComment);
            }

            @Override
            public void onFail(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                // An empty server message is replaced by a fixed fallback text before the page
                // closes.
                FxToast.show(DynamicDetailActivity.this, TextUtils.isEmpty(msg) ? "动态加载失败" : msg);
                finish();
            }
        });
    }

    /** The page: a scroll view holding the dynamic's text (the anchor), the tab strip and the pager. */
    private ViewGroup buildContentView() {
        // fillViewport stretches the column to the scroll view's height when the text and tabs are
        // shorter than the screen.
        scrollView = new SmartScrollView(this);
        scrollView.setId(R.id.vx);
        scrollView.setFillViewport(true);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(this);
        contentView.setId(R.id.vu);
        int padding = DisplayUtils.dp2px(this, 12);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(15);
        column.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        SmartTabLayout tabLayout = new SmartTabLayout(this);
        tabLayout.setId(R.id.bDi);
        // The tab strip has a fixed 44dp height; the pager below wraps its content so the whole
        // column scrolls as one.
        column.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 44)));

        NoScrollViewPager viewPager = new NoScrollViewPager(this);
        viewPager.setId(R.id.bDj);
        column.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private void showDynamic(DynamicsDetailEntity.DynamicsItem item, int firstTab,
                             DynamicsCommentListEntity.DynamicsCommentEntity parentComment) {
        // Falls back to contentTypeDesc when the dynamic has an empty title.
        contentView.setText(TextUtils.isEmpty(item.contentTitle) ? item.contentTypeDesc : item.contentTitle);
        // The comment type is derived from the item by DynamicCommentType; firstTab and
        // parentComment come unchanged from the intent.
        pageDelegate = new DynamicsViewPageDelegate(this, getSupportFragmentManager(), item,
                DynamicCommentType.getCommentType(item), firstTab, parentComment, 0);
        pageDelegate.setView(scrollView);
        // A comment handed over from the message list opens the reply input for it.
        pageDelegate.applyCommentAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageDelegate != null) {
            pageDelegate.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageDelegate != null) {
            pageDelegate.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageDelegate != null) {
            pageDelegate.markDestroyed();
        }
    }
}

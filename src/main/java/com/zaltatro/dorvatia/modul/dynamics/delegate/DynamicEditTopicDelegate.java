/*
 * Drives the topic-picking panel of the dynamic edit screen. It ties the hot-topic strip, the
 * search result list and the add-topic button to a TopicManager, which reports what the user types
 * after a topic marker. Typed input goes through onInputChanged: "@" input goes to the popup
 * controller, a bare "#" shows cached or freshly loaded hot topics, and any other text starts a
 * search through the data delegate. Results come back through loadTopicResults, which waits 300 ms
 * on the main-thread handler before renderTopicResults shows them, and results whose keyword no
 * longer matches the latest input are dropped. Clicking a result appends, replaces or inserts a
 * topic depending on searchMode and selectedIndex.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicEditHotTopicEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.DynamicEditActivity;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicInputHandler;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicEventReporter;
import com.zaltatro.dorvatia.modul.dynamics.utils.TopicManager;
import com.zaltatro.dorvatia.modul.dynamics.widget.DynamicEditHotTopicView;
import com.zaltatro.dorvatia.modul.dynamics.widget.DynamicEditSearchTopicView;
import com.zaltatro.dorvatia.resource.common.ViewIds;

import java.lang.ref.WeakReference;

import kotlin.Unit;

/**
 * 话题管理的代理
 */
public class DynamicEditTopicDelegate extends Delegate {
    private DynamicEditActivity activity;
    private DynamicEditTopicDataDelegate topicCallback;
    private TopicManager topicManager;
    private TopicInputHandler topicInputHandler;
    /**
     * Index of the topic being edited, set from TopicManager's onTopicInput; a negative value
     * makes a search click insert a topic instead of replacing one.
     */
    private int selectedIndex = 0;
    /**
     * Main-thread handler that delays the refresh task and is shared with the popup controller;
     * destroy removes everything still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, a search click appends a new topic rather than replacing the one at
     * selectedIndex.
     */
    private boolean searchMode;
    /**
     * Latest non-empty input; results carrying a different keyword are treated as stale and
     * ignored.
     */
    private String keyword = "";
    /**
     * When set to 1 through setSkipCount, the next non-empty input is ignored once and the counter
     * drops back to 0.
     */
    private int skipCount = 0;
    private View addTopicButton;
    private DynamicEditHotTopicView hotTopicView;
    private View topicContainer;
    private View topicListLayout;
    private FACommonLoadingView loadingView;
    private View emptyView;
    private View errorView;
    private DynamicEditSearchTopicView searchTopicView;
    private HotTopicController popupController;
    private TopicRefreshTask refreshTask;
    /**
     * True after the add-topic button starts input, so the next search click is reported as a
     * non-hot click; hide, a new search and every search click clear it.
     */
    private boolean pendingAddClick;

    public DynamicEditTopicDelegate(DynamicEditActivity activity, DynamicEditTopicDataDelegate topicCallback,
                                    TopicManager topicManager, TopicInputHandler topicInputHandler) {
        // Views are looked up first, then the popup controller is built, then the add-topic
        // permission check is requested from the data delegate.
        super(activity);
        this.activity = activity;
        this.topicCallback = topicCallback;
        this.topicManager = topicManager;
        this.topicInputHandler = topicInputHandler;
        initViews();
        initPopup();
        initController();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops any queued refresh task so no render runs against the views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (popupController != null) {
            popupController.destroy();
        }
    }

    public void reset() {
        // Asks the data delegate to reload hot topics with no keyword.
        topicCallback.loadHotTopics(0, "");
    }

    private void initController() {
        topicCallback.checkTopicAddAuth();
    }

    private void initPopup() {
        // A popup result with content shows the list and stops loading; an empty result shows the
        // error placeholder instead.
        popupController = new HotTopicController(activity, handler, topicManager, new HotTopicController.TopicCallback() {
            @Override
            public void onResult(boolean hasContent) {
                if (hasContent) {
                    showTopicContent();
                } else {
                    hideTopicAndShowEmpty();
                }
            }

            @Override
            public void onHide() {
                hideTopicPanel();
            }
        });
    }

    private void initViews() {
        addTopicButton = activity.findView(ViewIds.addTopicButton);
        hotTopicView = (DynamicEditHotTopicView) activity.findView(ViewIds.hotTopicView);
        hotTopicView.setOnTopicClickListener((entity, index) -> onHotTopicClick(entity, index));
        activity.addSlidingIgnoredView(hotTopicView);
        topicContainer = activity.findView(ViewIds.topicContainer);

        topicListLayout = activity.findView(ViewIds.topicListLayout);
        loadingView = (FACommonLoadingView) activity.findView(ViewIds.loadingView);
        emptyView = activity.findView(ViewIds.emptyView);
        errorView = activity.findView(ViewIds.errorView);
        searchTopicView = (DynamicEditSearchTopicView) activity.findView(ViewIds.searchTopicView);
        searchTopicView.setOnTopicClickListener((entity, index) -> onSearchTopicClick(entity, index));
        searchTopicView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle scroll state, whether dragging or settling, notifies the activity
                // once per state change.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (activity != null) {
                        activity.onTopicListScroll();
                    }
                }
            }
        });

        addTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts topic input and marks that any following search click originated from the
                // add button.
                topicManager.startTopicInput();
                pendingAddClick = true;
            }
        });

        topicManager.setTopicListener(new TopicManager.TopicListener() {
            @Override
            public void onTopicInput(int index, String keyword, boolean needAdd) {
                // Index and mode are stored, and forwarded to the popup, before the input is
                // processed, so a click on the resulting list uses them.
                setSelectedIndex(index);
                setSearchMode(needAdd);
                onInputChanged(keyword);
            }

            @Override
            public void onHide() {
                hideTopicPanel();
            }
        });
    }

    private Unit onHotTopicClick(DynamicEditHotTopicEntity.HotTopicContentEntity entity, Integer index) {
        // The click is reported before any check, so a topic rejected by checkUnsupportTypes is
        // still counted.
        trackTopicClick(true);
        if (!TextUtils.isEmpty(entity.unsupportTypes)) {
            // A topic that lists unsupported types must pass checkUnsupportTypes; a false result
            // stops here with nothing selected or appended.
            if (!topicInputHandler.checkUnsupportTypes(entity.getContent(), entity.unsupportTypes)) {
                return null;
            }
            topicInputHandler.applyUnsupportTypes(entity.getContent(), entity.unsupportTypes);
        }
        hotTopicView.selectTopic(index);
        topicManager.appendTopic(entity.getContent());
        // After appending, the container gets a 15 dp top margin while the strip still holds
        // topics.
        if (hotTopicView.hasTopics()) {
            applyTopMargin(true);
        }
        return null;
    }

    private Unit onSearchTopicClick(DynamicEditHotTopicEntity.HotTopicContentEntity entity, Integer index) {
        // An add-topic entry submits its text as a new topic and leaves the panel open; the reply
        // arrives through onTopicSubmitted or onTopicError.
        if (entity.isAddTopicType()) {
            topicCallback.addTopic(entity.getContent());
        } else {
            if (pendingAddClick) {
                trackTopicClick(false);
            }
            if (!TextUtils.isEmpty(entity.unsupportTypes)) {
                if (!topicInputHandler.checkUnsupportTypes(entity.getContent(), entity.unsupportTypes)) {
                    return null;
                }
                topicInputHandler.applyUnsupportTypes(entity.getContent(), entity.unsupportTypes);
            }
            // Search mode appends a topic. Otherwise the topic at selectedIndex is replaced, for
            // example selectedIndex 2 gives replaceTopic(2, content). With a negative index,
            // insertTopic(-1, content) is used.
            if (searchMode) {
                topicManager.appendTopic(entity.getContent());
            } else {
                if (selectedIndex >= 0) {
                    topicManager.replaceTopic(selectedIndex, entity.getContent());
                } else {
                    topicManager.insertTopic(-1, entity.getContent());
                }
            }
            hideTopicPanel();
        }
        // Cleared in both branches, so the add-button origin counts for a single click only.
        pendingAddClick = false;
        return null;
    }

    /**
     * Keeps the popup controller's mode in step with this delegate's.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        popupController.setSearchMode(searchMode);
    }

    private void setSelectedIndex(int index) {
        this.selectedIndex = index;
        popupController.setSelectedIndex(index);
    }

    private void trackTopicClick(boolean isFromHotRecommend) {
        DynamicEventReporter.onDynamicsEditTopicClickEvent(isFromHotRecommend);
    }

    /**
     * 用户输入内容变化
     */
    private void onInputChanged(String input) {
        // Empty input is ignored without hiding the keyboard or changing keyword.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        // Consumes a one-time skip set by setSkipCount; any other value leaves processing
        // untouched.
        if (skipCount == 1) {
            skipCount = 0;
            return;
        }
        dismissInputPanel();
        keyword = input;
        // The "@" check comes first, so "@tom" never triggers a topic search; only an exact "#"
        // shows hot topics, while "#cat" is searched.
        if (input.startsWith("@")) {
            onAtInput(input);
        } else if (TextUtils.equals("#", input)) {
            showHotTopics();
        } else {
            // A new search clears old results and shows the loading state before the request goes
            // out.
            pendingAddClick = false;
            resetSearch();
            topicCallback.searchHotTopics(input);
        }
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    /**
     * 隐藏键盘面板
     */
    private void dismissInputPanel() {
        if (activity != null) {
            activity.hideInputPanel();
        }
    }

    private void onAtInput(String input) {
        // A bare "@" opens the contact list; "@abc" shows the popup panel and searches users for
        // that text.
        if (TextUtils.equals("@", input)) {
            showAtPanel();
        } else {
            hideHotTopicPanel();
            popupController.searchAtUser(input);
        }
    }

    private void showAtPanel() {
        // Hides the whole topic panel first, then re-shows the popup and list in their loading
        // state before asking for the contact list.
        hideTopicPanel();
        hideHotTopicPanel();
        showAtContacts();
    }

    private void showAtContacts() {
        popupController.showAtUserList();
    }

    private void hideHotTopicPanel() {
        // Shows the popup panel, makes the topic list visible in its loading state and hides the
        // search results.
        popupController.showPanel();
        showTopicList();
        hideSearchTopic();
    }

    private void hideSearchTopic() {
        if (searchTopicView.getVisibility() != View.GONE) {
            searchTopicView.setVisibility(View.GONE);
        }
    }

    private void releasePopup() {
        if (popupController != null) {
            popupController.hidePanel();
        }
    }

    private void showTopicList() {
        // Each visibility is checked before it is set; the list is shown, the empty and error
        // placeholders are hidden, the popup state is reset and loading starts.
        if (topicListLayout.getVisibility() != View.VISIBLE) {
            topicListLayout.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
        if (popupController != null) {
            popupController.resetState();
        }
        //默认显示loading
        showLoading(true);
    }

    /**
     * 显示热门话题
     */
    private void showHotTopics() {
        // Resetting first puts the list in its loading state; cached hot topics then render at
        // once, otherwise they are requested with the "#" keyword.
        resetSearch();
        DynamicEditHotTopicEntity value = topicCallback.getCachedHotTopic();
        if (value != null) {
            searchTopicView.setData(value);
            showTopicContent();
        } else {
            topicCallback.loadHotTopics(1, "#");
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            // A running loading animation is reset before it is started again.
            if (loadingView.isLoading()) {
                loadingView.reset();
            }
            loadingView.startLoading();
        } else {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索列表
     */
    private void showTopicContent() {
        if (topicListLayout.getVisibility() != View.VISIBLE) {
            topicListLayout.setVisibility(View.VISIBLE);
        }
        showLoading(false);
    }

    /**
     * 隐藏话题输入框弹框
     */
    public void hideTopicPanel() {
        if (topicListLayout.getVisibility() != View.GONE) {
            topicListLayout.setVisibility(View.GONE);
        }
        // Cancels a queued render so a delayed result cannot bring content back after the panel is
        // hidden.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        hideSearchTopic();
        releasePopup();
        pendingAddClick = false;
        showLoading(false);
    }

    /**
     * 重置搜索框
     */
    public void resetSearch() {
        // Clears old results, shows the list in its loading state and hides the popup panel.
        searchTopicView.clearData();
        showTopicList();
        releasePopup();
    }

    /**
     * 加载话题搜索数据
     */
    public void loadTopicResults(DynamicEditHotTopicEntity entity) {
        // If topic input has ended before results arrive, the panel is closed instead of
        // rendering.
        if (topicManager.isInputEnded()) {
            hideTopicPanel();
            return;
        }
        // Stale results are dropped; a null entity passes through and is rendered as empty data.
        if (entity != null && !TextUtils.equals(keyword, entity.getKeyword())) {
            return;
        }
        if (refreshTask == null) {
            refreshTask = new TopicRefreshTask(this);
        }
        // One reusable task is removed and re-posted, so only the last result within 300 ms
        // renders: results at 0 ms and 200 ms lead to a single render of the second at about 500
        // ms.
        handler.removeCallbacks(refreshTask);
        refreshTask.setEntity(entity);
        handler.postDelayed(refreshTask, 300);
    }

    public void renderTopicResults(DynamicEditHotTopicEntity entity) {
        // The keyword is checked again because it may have changed during the 300 ms delay.
        if (entity != null && !TextUtils.equals(keyword, entity.getKeyword())) {
            return;
        }
        if (entity != null && !CollectionUtils.isEmpty(entity.getList())) {
            // A leading no-topic entry marks an empty search. The keyword is logged without "#",
            // so "#abc" logs "abc". The empty placeholder is shown, and the entry is removed so
            // only the remaining items are listed.
            if (entity.getList().get(0).isNoTopicType()) {
                //显示空数据
                if (!TextUtils.isEmpty(entity.getKeyword())) {
                    String keyword = entity.getKeyword().replace("#", "");
                    StatisticsEvents.onEvent(activity, "fx_topic_notfound_show", keyword);
                }
                emptyView.setVisibility(View.VISIBLE);
                searchTopicView.setHasResult(false);
                entity.getList().remove(0);
            } else {
                searchTopicView.setHasResult(true);
            }
        }
        // Runs for null or empty entities too, and stops loading in every case.
        searchTopicView.setData(entity);
        showTopicContent();
    }

    /**
     * 加载话题数据失败，显示空占位
     */
    public void hideTopicAndShowEmpty() {
        // Cancels any queued render, then replaces the list and popup with the error placeholder.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        showLoading(false);
        searchTopicView.setVisibility(View.GONE);
        popupController.hidePanel();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 渲染热门话题
     */
    public void renderHotTopics(DynamicEditHotTopicEntity hotTopicEntity) {
        // A null entity hides the strip; the top margin then follows whether the strip holds
        // topics.
        if (hotTopicEntity != null) {
            hotTopicView.setData(hotTopicEntity);
            hotTopicView.setVisibility(View.VISIBLE);
        } else {
            hotTopicView.setVisibility(View.GONE);
        }
        applyTopMargin(hotTopicView.hasTopics());
    }

    /**
     * 话题提交审核
     */
    public void onTopicSubmitted(final String topic) {
        // Replaces the topic at selectedIndex with the submitted text regardless of searchMode,
        // then closes the panel.
        topicManager.replaceTopic(selectedIndex, topic);
        hideTopicPanel();
        FxToast.show(getContext(), "话题已提交审核", 0);
    }

    public void onTopicError(final String msgInfo) {
        hideTopicPanel();
        FxToast.show(getContext(), msgInfo, 0);
    }

    private void applyTopMargin(boolean increase) {
        // Only LinearLayout params are adjusted; the margin is 15 dp converted to pixels, or 0.
        if (topicContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = topicContainer.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams contextLayout = (LinearLayout.LayoutParams) layoutParams;
            contextLayout.topMargin = increase ? DisplayUtils.dip2px(activity, 15.0F) : 0;
            topicContainer.setLayoutParams(contextLayout);
        }
    }

    /**
     * Holds the delegate weakly so a queued task does not keep it alive; each post overwrites the
     * entity to render.
     */
    private static class TopicRefreshTask implements Runnable {

        private WeakReference<DynamicEditTopicDelegate> activityRef;

        private DynamicEditHotTopicEntity entity;

        TopicRefreshTask(DynamicEditTopicDelegate activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        void setEntity(DynamicEditHotTopicEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            // The reference is set in the constructor, so a null get() means only that the
            // delegate has been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            DynamicEditTopicDelegate activity = activityRef.get();
            activity.renderTopicResults(entity);
        }
    }
}

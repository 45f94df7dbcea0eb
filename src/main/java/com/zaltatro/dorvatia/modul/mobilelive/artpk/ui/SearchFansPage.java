/*
 * Provides a full-screen panel for searching anchors by keyword and inviting one to an art PK.
 * Typing sends the text to AnchorSearchHelper for suggestions, which return through
 * showSearchResult, and clearing the text goes back to the history list. Pressing search, or
 * receiving a SearchKeywordEvent, stores the keyword, switches to the result list and starts
 * SearchResultPager. The pager asks the helper for pages of 100, and the answer returns
 * asynchronously through onSearchFansResult, onLoadFinished or onSearchError, which report back to
 * the pager and hide the loading dialog. A successful invite, of type 4, closes every dialog held
 * by DialogManagerProxy, dismisses this panel and sends message 12115.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansEntity;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.AnchorSearchHelper;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.ArtPkInviteProtocol;
import com.zaltatro.dorvatia.modul.myfollow.ui.FollowListDecoration;
import com.zaltatro.dorvatia.modul.search.event.SearchKeywordEvent;
import com.zaltatro.dorvatia.modul.search.event.SearchRefreshEvent;
import com.zaltatro.dorvatia.modul.search.ui.SearchTypes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 927149258)
public class SearchFansPage extends BaseViewerPanel implements AnchorSearchHelper.Callback, AnchorInviteAdapter.OnInviteClickListener {
    public Dialog dialog;
    private RecyclerView recyclerView;
    private AnchorInviteAdapter adapter;
    private SearchResultPager pager;

    /**
     * Created in the constructor with this panel as its callback, so it exists before any view and
     * delivers hints, suggestions and search results.
     */
    private AnchorSearchHelper searchHelper;
    private HintListAdapter searchAdapter;
    private View hintLayout;
    private FollowListDecoration itemDecoration;
    private View listLayout;
    private EditText editText;
    private Dialog loadingDialog;
    /**
     * The current search term. requestPage reads it for every page, and onSearchFansResult drops
     * results for any other term.
     */
    private String keyword;

    private View rootView;

    public SearchFansPage(Activity activity, LiveViewerHelper roomInfoHelper) {
        super(activity, roomInfoHelper);
        searchHelper = new AnchorSearchHelper(activity, this);
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_mobile_live_invite_search_layout, null);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        pager = new SearchResultPager(getHostActivity());
        pager.setLoadMoreEnabled(true);
        pager.attachView(view, 927149258);
        recyclerView = (RecyclerView) pager.getListView();
        // Refresh and auto-refresh are turned off, so result pages load only through startLoad and
        // load-more.
        pager.setRefreshEnabled(false);
        pager.setAutoRefreshInterval(0);
        pager.getEmptyViewHelper().setEmptyText("没有你要找的内容");

        if (recyclerView != null) {
            adapter = new AnchorInviteAdapter();
            adapter.setInviteListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        View content = view.findViewById(R.id.fx_search_content);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // The content fills the screen minus 70 dp, the status bar and the navigation bar. For
        // example, a 2400 px screen with 70 dp at 210 px, a 72 px status bar and a 126 px
        // navigation bar gives 1992 px.
        lp.height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dip2px(activity, 70.0F) - DisplayUtils.getStatusBarHeight(activity) - DisplayUtils.getNavigationBarHeight(activity);
        content.setLayoutParams(lp);

        hintLayout = view.findViewById(R.id.fx_id_search_hint_layout);
        listLayout = view.findViewById(R.id.fx_id_search_list_layout);

        FXInputEditText editInput = (FXInputEditText) view.findViewById(R.id.fx_search_edit);
        editInput.getClearButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the hint state: the hint layout shows again, the hint adapter
                // is emptied and the divider returns to hint mode.
                editText.setText("");
                switchView(0);
                if (searchAdapter != null) {
                    searchAdapter.clear();
                }
                if (itemDecoration != null) {
                    itemDecoration.setMode(0);
                }
            }
        });
        editInput.setTextChangeListener(new FXInputEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Empty text gets the same reset as the clear button; any other text asks the
                // helper for suggestions on every change.
                if (TextUtils.isEmpty(s)) {
                    switchView(0);
                    if (searchAdapter != null) {
                        searchAdapter.clear();
                    }
                    if (itemDecoration != null) {
                        itemDecoration.setMode(0);
                    }
                } else {
                    searchHelper.querySuggestions(s);
                }
            }
        });
        editText = editInput.getEditText();
        editText.setCursorVisible(true);
        // Reflection sets TextView's private cursor drawable field to the white cursor. If the
        // field is missing or inaccessible, the exception is printed and the default cursor stays.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, R.drawable.fx_edittext_white_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the search or send action without a key event, or a key event's
                // ACTION_DOWN only, so the matching ACTION_UP does not search again.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Whitespace-only input counts as empty and only shows the tips toast.
                    String key = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils3.show(activity, R.string.fa_search_empty_tips, Gravity.CENTER);
                    } else {
                        // The keyword is stored before startLoad, because requestPage reads it to
                        // build the request.
                        keyword = key;
                        searchHelper.addHistory(keyword);
                        switchView(1);
                        pager.startLoad(false);
                        DisplayUtils.hideSoftInput(getHostActivity(), editText);
                        // The loading dialog appears only when the pager already holds rows; the
                        // result, failure and view-switch paths hide it again.
                        if (!pager.isEmpty()) {
                            setLoading(true);
                        }
                    }
                    // A matched action is always consumed, including the empty-input case.
                    return true;
                }
                return false;
            }
        });
        // Focus and keyboard wait 100 ms after view setup and are skipped once the activity is
        // gone or finishing.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                editText.requestFocus();
                DisplayUtils.showSoftInput(getHostActivity(), editText);
            }
        }, 100);
        view.findViewById(R.id.fx_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the cancel button and the fx_search_kong view close the panel.
                dismissPanel();
            }
        });
        view.findViewById(R.id.fx_search_kong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPanel();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each show sets the activity window to adjust nothing, with the keyboard state always
        // hidden.
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void setInputMode(int softInputMode) {
        // The given adjust mode is OR-ed with SOFT_INPUT_STATE_ALWAYS_HIDDEN and applied to the
        // activity's window, not the dialog's.
        activity.getWindow().setSoftInputMode(softInputMode
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void showSearch() {
        if (dialog == null) {
            // Created once, sized to the screen width and to the screen height without the status
            // and navigation bars.
            dialog = createDialog(
                    DisplayUtils.getScreenWidth(activity),
                    DisplayUtils.getScreenHeight(activity)
                            - DisplayUtils.getStatusBarHeight(activity)
                            - DisplayUtils.getNavigationBarHeight(activity),
                    true);
        }
        // editText is assigned in initViews, so showSearch relies on the view having been created
        // first.
        editText.requestFocus();
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.show();

        // The hint list, its adapter and its divider are set up on the first show only; later
        // shows reuse them.
        if (searchAdapter == null) {
            RecyclerView mHintList = (RecyclerView) findView(rootView, R.id.fx_search_hint_recyclerview);
            searchAdapter = new HintListAdapter(activity);
            FixLinearLayoutManager manager = new FixLinearLayoutManager(activity);
            manager.setDebugTag("SearchActivity");
            mHintList.setLayoutManager(manager);
            mHintList.setAdapter(searchAdapter);
            itemDecoration = new FollowListDecoration(activity, 1);
            // Divider lines start 47 dp from the left edge.
            itemDecoration.setLeftMargin(DisplayUtils.dip2px(activity, 47.0F));
            itemDecoration.setDividerColor(activity.getResources().getColor(R.color.fx_c_d8d8d8));
            mHintList.addItemDecoration(itemDecoration);

        }

        // Each show goes back to the hint layout and refills it from stored history, whatever the
        // last search showed.
        hintLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        searchAdapter.clear();
        searchAdapter.setHistory(AnchorSearchHelper.getHistory());
    }

    @Override
    public void onInviteClick(final AnchorFansEntity ana) {
        if (activity == null) {
            return;
        }
        // Taps that the throttle refuses send no request.
        if (ClickThrottle.tryAcquire1000ms()) {
            ArtPkInviteProtocol protocol = new ArtPkInviteProtocol(activity);
            protocol.requestInvite(ana.anchorKugouId, 4, new BaseStringCallback() {
                @Override
                public void onSuccess(String t) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    FxToast.showToast(activity, "邀请成功", 1);
                    // Success closes every managed dialog, not only this panel, and then notifies
                    // the host with message 12115.
                    DialogManagerProxy.INSTANCE.dismissAll();
                    dismissPanel();
                    sendMessage(Delegate.createMessage(12115));
                }

                @Override
                public void onNetworkError() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    FxToast.showToast(activity, "网络异常", 1);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // An empty server message falls back to the generic invite-failed text.
                    String msg = TextUtils.isEmpty(errorMessage) ? "邀请失败" : errorMessage;
                    FxToast.showToast(activity, msg, 1);
                }
            });
        }
    }

    @Override
    public void showHints(List<String> tips) {
        if (searchAdapter != null) {
            // Hints fill the list through setHistory, the same call showSearch uses for stored
            // history.
            searchAdapter.setHistory(tips);
        }
        // Hints use divider mode 0 and suggestions use mode 1.
        if (itemDecoration != null) {
            itemDecoration.setMode(0);
        }
    }

    @Override
    public void showSearchResult(String key, ArrayList<String> list) {
        if (searchAdapter != null) {
            searchAdapter.setSuggestions(key, list);
            // Suggestions switch back to the hint layout only when the helper reports that no
            // result list is showing, so an open result list stays visible.
            if (!AnchorSearchHelper.isResultShowing()) {
                switchView(0);
            }
        }
        if (itemDecoration != null) {
            itemDecoration.setMode(1);
        }
    }

    @Override
    public void onSearchFansResult(boolean isLastPaged, String keyword, List<AnchorFansEntity> fansList) {
        if (isActivityUnavailable()) {
            return;
        }
        // Results for an older term are dropped. After searching "ab" and then "abc", a late "ab"
        // response is ignored and the loading dialog stays up for "abc".
        if (!keyword.equals(this.keyword)) {
            return;
        }
        if (adapter != null) {
            adapter.setAnchorsWithKeyword(keyword, isLastPaged, fansList);
        }
        setLoading(false);
        // isLastPaged goes to the adapter, while the pager receives only the entry count.
        pager.onLoadSuccess(fansList.size(), false, 0L);
    }

    @Override
    public void onLoadFinished() {
        // This callback hides loading and reports a network error to the pager.
        setLoading(false);
        pager.onLoadNetworkError();
    }

    @Override
    public void onSearchError(int errorCode, String errorMessage) {
        setLoading(false);
        // The error code and message go to the pager's failure state.
        pager.onLoadFail(false, errorCode, errorMessage);
    }

    public void switchView(int type) {
        // Every switch hides the loading dialog first. Type 0 shows the hints, type 1 shows the
        // results, and any other value only hides the loading dialog.
        setLoading(false);
        switch (type) {
            case 0:
                hintLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                break;
            case 1:
                hintLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setLoading(boolean show) {
        if (show) {
            // The loading dialog is built once as cancelable and then reused through show; hiding
            // touches it only while it is showing.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(activity, 0)
                        .setCancelable(true).showDialog();
            } else {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void onEventMainThread(SearchKeywordEvent event) {
        // Silent events are ignored.
        if (getHostActivity() == null || getHostActivity().isFinishing() || event.silent) {
            return;
        }

        // The keyword is stored before the type check, so a hot-word event also replaces the
        // current term even though it goes only to handleHotWord.
        keyword = event.keyword;
        final int type = event.searchType;
        if (type == SearchTypes.TYPE_HOT_WORD) {
            searchHelper.handleHotWord(keyword);
            return;
        }
        // The text is set even when it is empty; only a non-empty keyword adds history, moves the
        // cursor, hides the keyboard and starts loading.
        editText.setText(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            searchHelper.addHistory(keyword);
            // 使搜索栏的光标到最后一个位置
            editText.setSelection(keyword.length());
            // 显示结果列表
            DisplayUtils.hideSoftInput(getHostActivity(), editText);
            switchView(1);
            pager.startLoad(true);
            if (!pager.isEmpty()) {
                setLoading(true);
            }
        }
    }

    public void onEventMainThread(SearchRefreshEvent event) {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        // Reloads history inside the helper and redraws the hint list; the shown layout is not
        // switched.
        searchHelper.reloadHistory();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private class SearchResultPager extends ListPageBase {

        public SearchResultPager(Activity activity) {
            // Each search page asks for 100 anchors.
            super(activity, 100);
        }

        @Override
        protected void requestPage(final PageRequest page) {
            // pager is this same instance. The request returns nothing directly: the helper
            // answers later through the panel's callbacks, which report to the pager.
            pager.setPageId(927149258);
            searchHelper.searchAnchors(page.getPage(), keyword, page.getPageSize());
        }

        @Override
        protected boolean isDataEmpty() {
            // The result list counts as empty when there is no adapter or the adapter has no rows.
            return adapter == null || adapter.getItemCount() == 0;
        }

    }
}

/*
 * Builds a search panel for inviting users to a multi-mic session. Typing asks the presenter for
 * hint suggestions, and submitting a keyword switches to a paged result list. Tapping a result
 * posts an invite request. The presenter reports back through the callback methods, which toggle
 * between the hint layout and the result layout and drive the inner list page's load state. The
 * keyword field is shared state: SearchListPage requests pages for it, and showInviteResults drops
 * any reply for a different keyword.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.ui.HintListAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.SendInviteEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.invite.MultiMicSearchPresenter;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.InviteListAdapter;
import com.zaltatro.dorvatia.modul.myfollow.ui.FollowListDecoration;
import com.zaltatro.dorvatia.modul.search.event.SearchKeywordEvent;
import com.zaltatro.dorvatia.modul.search.event.SearchRefreshEvent;
import com.zaltatro.dorvatia.modul.search.ui.SearchTypes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The same page id is passed to attachView and trackPageLoad below.
 */
@PageInfoAnnotation(id = 877414736)
public class InviteSearchDelegate extends BaseViewerPanel implements InviteListAdapter.OnInviteClickListener,
		MultiMicSearchPresenter.MultiMicSearchCallback {
	/**
	 * Cached, so the layout is inflated and its listeners are bound only once, however often
	 * createContentView runs.
	 */
	private View rootView;
	/**
	 * Created lazily on the first showSearchPanel call and reused on later calls.
	 */
	public Dialog searchDialog;
	private SearchListPage searchPage;
	private RecyclerView resultList;
	private InviteListAdapter inviteAdapter;
	private EditText searchEdit;
	private Dialog loadingDialog;
	/**
	 * Holds the last submitted keyword; it must be assigned before a load starts, because
	 * requestPage reads it.
	 */
	private String keyword;

	/**
	 * hintAdapter and hintDecoration stay null until the first showSearchPanel call, which is why
	 * every use of them is null-checked.
	 */
	private HintListAdapter hintAdapter;
	private FollowListDecoration hintDecoration;
	private View hintLayout;
	private View resultLayout;
	private MultiMicSearchPresenter presenter;

	public InviteSearchDelegate(Activity activity, LiveViewerHelper helper) {
		super(activity, helper);
		// The presenter gets this object as its callback, so results come back through showHints,
		// showSearchResult, showInviteResults, onListEnd and showError.
		presenter = new MultiMicSearchPresenter(this.activity, this);
	}

	@Override
	protected View createContentView() {
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity7()).inflate(R.layout.fx_mobile_live_invite_search_layout, null);
			bindSearchViews(rootView);
		}
		return rootView;
	}

	private void bindSearchViews(View rootView) {
		// The page loads 20 items per page, with load-more enabled and pull-to-refresh and the
		// footer turned off.
		searchPage = new SearchListPage(getActivity7());
		searchPage.setLoadMoreEnabled(true);
		searchPage.attachView(rootView, 877414736);
		resultList = (RecyclerView) searchPage.getListView();
		searchPage.setPullRefreshEnabled(false);
		searchPage.setShowFooter(false);
		searchPage.getEmptyViewHelper().setEmptyText("没有你要找的内容");

		// The invite adapter and layout manager are attached only when the page supplies a list
		// view.
		if (resultList != null) {
			inviteAdapter = new InviteListAdapter(true);
			inviteAdapter.setListener(this);
			LinearLayoutManager manager = new LinearLayoutManager(getActivity7(), RecyclerView.VERTICAL, false);
			resultList.setLayoutManager(manager);
			resultList.setAdapter(inviteAdapter);
		}
		View resultLayout = rootView.findViewById(R.id.fx_search_content);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultLayout.getLayoutParams();
		// The height is the screen minus 70dp, the status bar and the navigation bar; for example
		// 1920 - 210 (70dp at density 3) - 60 - 120 = 1530 px.
		layoutParams.height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dip2px(activity, 70)
				- DisplayUtils.getStatusBarHeight(activity) - DisplayUtils.getNavigationBarHeight(activity);
		resultLayout.setLayoutParams(layoutParams);

		hintLayout = rootView.findViewById(R.id.fx_id_search_hint_layout);
		this.resultLayout = rootView.findViewById(R.id.fx_id_search_list_layout);

		FXInputEditText inputWidget = (FXInputEditText) rootView.findViewById(R.id.fx_search_edit);

		// Clearing returns to the hint list with no entries and puts the divider back in mode 0,
		// the same reset that an empty query triggers.
		inputWidget.getClearButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				// 切换到到搜索提示列表
				switchResultView(0);
				if (hintAdapter != null) {
					hintAdapter.clear();
				}
				if (hintDecoration != null) {
					hintDecoration.setMode(0);
				}
			}
		});
		inputWidget.setOnTextChangeListener(new FXInputEditText.TextChangeListener() {
			@Override
			public void onTextChanged(String query) {
				if (TextUtils.isEmpty(query)) {
					// 切换到到搜索提示列表
					switchResultView(0);
					if (hintAdapter != null) {
						hintAdapter.clear();
					}
					if (hintDecoration != null) {
						hintDecoration.setMode(0);
					}
				} else {
					// Each non-empty change asks for hints; the reply arrives in showSearchResult.
					presenter.requestHints(query);
				}
			}
		});

		searchEdit = inputWidget.getEditText();
		searchEdit.setCursorVisible(true);
		// Reflection sets TextView's private cursor drawable field; if that fails, the exception
		// is only printed and the default cursor stays.
		try {
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(searchEdit, R.drawable.fx_edittext_white_cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search or send action without a KeyEvent, or a key-down event, starts a
				// search, so a single press searches once; other actions return false and are not
				// consumed.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					String text = searchEdit.getText().toString().trim();
					if (TextUtils.isEmpty(text)) {
						ToastUtils3.show(activity, R.string.fa_search_empty_tips, Gravity.CENTER);
					} else {
						// The keyword is stored before startLoad, because requestPage reads the
						// field to build the request.
						keyword = text;
						presenter.search(keyword);
						// 切换结果显示视图
						switchResultView(1);
						searchPage.startLoad(false);
						DisplayUtils.hideSoftInput(getActivity7(), searchEdit);
						// The loading dialog appears only when the list already holds items; it is
						// shown after switchResultView, which hides it.
						if (!searchPage.isEmpty()) {
							showLoading(true);
						}
					}
					return true;
				}
				return false;
			}
		});

		// Focus and the keyboard are requested after 100 ms, and skipped if the activity is
		// finishing by then.
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activity == null || activity.isFinishing()) return;
				searchEdit.requestFocus();
				DisplayUtils.showSoftInput(getActivity7(), searchEdit);
			}
		}, 100);

		rootView.findViewById(R.id.fx_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePanel();
			}
		});
		// Both the cancel button and the fx_search_kong view close the panel.
		rootView.findViewById(R.id.fx_search_kong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePanel();
			}
		});
	}

	@Override
	protected void onShow() {
		super.onShow();
		// The soft-input mode is applied again on every show.
		setSoftInputMode5(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	private void setSoftInputMode5(int mode) {
		Window window = activity.getWindow();
		// ALWAYS_HIDDEN is OR'd with the given adjust mode; callers pass ADJUST_NOTHING so the
		// window is not resized around the keyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | mode);
	}

	/**
	 * 显示搜索面板
	 */
	public void showSearchPanel() {
		if (searchDialog == null) {
			// The dialog is full width, and its height is the screen minus the status and
			// navigation bars.
			searchDialog = createDialog(DisplayUtils.getScreenWidth(activity),
					(DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity)
							- DisplayUtils.getNavigationBarHeight(activity)), true);
		}
		// This reads searchEdit, hintLayout and resultLayout, so bindSearchViews must already have
		// run.
		searchEdit.requestFocus();
		setSoftInputMode5(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		searchDialog.show();
		// The hint list is wired up on the first show only, with a 47dp left divider inset.
		if (hintAdapter == null) {
			RecyclerView hintList = (RecyclerView) findView(rootView, R.id.fx_search_hint_recyclerview);
			hintAdapter = new HintListAdapter(activity, true);
			FixLinearLayoutManager llm = new FixLinearLayoutManager(activity);
			llm.setDebugTag("SearchActivity");
			hintList.setLayoutManager(llm);
			hintList.setAdapter(hintAdapter);
			hintDecoration = new FollowListDecoration(activity, RecyclerView.VERTICAL);
			hintDecoration.setLeftMargin(DisplayUtils.dip2px(activity, 47.f));
			hintDecoration.setDividerColor(activity.getResources().getColor(R.color.fx_c_d8d8d8));
			hintList.addItemDecoration(hintDecoration);
		}
		// Every show resets to the hint view and refills it with the presenter's history.
		hintLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		hintAdapter.clear();
		hintAdapter.setHistory(presenter.getHistory());
	}

	@Override
	public void onInviteClick(MultiMicInviteEntity.InviteEntity entity) {
		// Nothing happens when the activity is null or when ClickThrottle refuses the click.
		if (activity == null || !ClickThrottle.tryAcquire1000ms()) {
			return;
		}
		HttpClientFactory.newDefaultClient()
				.headers(ApiCommonParams.getCommonHeaders())
				.params(ApiCommonParams.getCommonParams())
				.param("targetKugouId", entity.kugouId)
				.param("multiId",
						LiveRoomStateHelper.getMultiMicEntity(true) != null ? LiveRoomStateHelper
								.getMultiMicEntity(true).getMultiId() : "0")
				.tag(activity.getClass())
				.url("https://api.example/platform/multifreelinkmic/http/mobile/sendinvite")
				.configKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_sendinvite"))
				.build().enqueue(new ObjectCallback<SendInviteEntity>() {
			@Override
			public void onSuccess(SendInviteEntity baseEntity) {
				SendInviteEntity sendInviteEntity = baseEntity;
				handleSendSuccess(sendInviteEntity);
			}

			public void handleSendSuccess(SendInviteEntity response) {
				// Every callback returns early when isActivityUnavailable() reports true, so no UI
				// is touched after the page has gone.
				if (isActivityUnavailable()) {
					return;
				}
				// On success, all dialogs are dismissed, the panel closes, and message 12122288 is
				// sent.
				DialogManagerProxy.INSTANCE.dismissAll();
				closePanel();
				sendMessage(Delegate.createMessage(12122288));
			}

			@Override
			public void onNetworkError() {
				if (isActivityUnavailable()) {
					return;
				}
				FxToast.show(activity, "网络异常", 1);
			}

			@Override
			public void onFail(Integer errorCode, String message) {
				if (isActivityUnavailable()) {
					return;
				}
				// If the server message is empty, a generic failure text is shown instead.
				FxToast.show(activity, TextUtils.isEmpty(message) ? "邀请失败" : message, 1);
			}
		});
	}

	@Override
	public void showHints(List<String> keywords) {
		// History keywords fill the hint adapter, and the divider goes to mode 0.
		if (hintAdapter != null) {
			hintAdapter.setHistory(keywords);
		}
		if (hintDecoration != null) {
			hintDecoration.setMode(0);
		}
	}

	@Override
	public void showSearchResult(String keyword, ArrayList<String> queryKeywords) {
		if (hintAdapter != null) {
			hintAdapter.setSuggestions(keyword, queryKeywords);
			if (!presenter.isSearching()) {
				switchResultView(0);
			}
		}
		if (hintDecoration != null) {
			hintDecoration.setMode(1);
		}
	}

	@Override
	public void showInviteResults(boolean reset, String keyword, List<MultiMicInviteEntity.InviteEntity> list) {
		if (isActivityUnavailable()) {
			return;
		}
		// Replies for a keyword other than the current one are ignored, so results from an earlier
		// query never replace newer ones.
		if (keyword.equals(this.keyword)) {
			if (inviteAdapter != null) {
				inviteAdapter.replaceInvitesWithKeyword(keyword, reset, list);
			}
			showLoading(false);
			// The item count lets the list page decide on its load state.
			searchPage.onLoadSuccess(list.size(), false, 0L);
		}
	}

	@Override
	public void onListEnd() {
		// The loading dialog is hidden, and the page is given its network-error state.
		showLoading(false);
		searchPage.onLoadNetworkError();
	}

	@Override
	public void showError(int errorCode, String message) {
		showLoading(false);
		// The loading dialog is hidden, and the error code and message go to the list page.
		searchPage.onLoadFail(false, errorCode, message);
	}

	/**
	 * 切换到不同视图
	 */
	public void switchResultView(int viewMode) {
		// Loading is always hidden first, so callers that want the spinner must show it after
		// switching.
		showLoading(false);
		switch (viewMode) {
			// 0 搜索提示列表 1搜索结果
			// 切换到到搜索提示列表
			case 0:
				hintLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
				break;
			// 切换到搜索结果列表
			case 1:
				hintLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	public void showLoading(boolean show) {
		// The dialog is built once, is cancelable, and is reshown on later calls; hiding is a
		// no-op unless it is showing.
		if (show) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).show();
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
		// Silent events are ignored entirely.
		if (getActivity7() == null || getActivity7().isFinishing() || event.silent) {
			return;
		}
		// The field is overwritten even for a delete event, which then only removes that history
		// entry and returns without searching.
		this.keyword = event.keyword;
		if (event.searchType == SearchTypes.TYPE_DELETE) {
			presenter.deleteHistory(keyword);
			return;
		}

		// The text is always set, but a search starts only for a non-empty keyword; this path
		// passes true to startLoad, while the editor path passes false.
		searchEdit.setText(keyword);
		if (!TextUtils.isEmpty(keyword)) {
			presenter.search(keyword);
			searchEdit.setSelection(keyword.length());
			DisplayUtils.hideSoftInput(getActivity7(), searchEdit);
			// 切换结果显示视图
			switchResultView(1);
			searchPage.startLoad(true);
			if (!searchPage.isEmpty()) {
				showLoading(true);
			}
		}
	}

	public void onEventMainThread(SearchRefreshEvent event) {
		if (getActivity7() == null || getActivity7().isFinishing()) {
			return;
		}
		// History is reloaded from the presenter, and the hint adapter is told to redraw.
		presenter.refreshHistory();
		if (hintAdapter != null) {
			hintAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A list page that asks the presenter for each page using the current keyword and the page
	 * size of 20.
	 */
	private class SearchListPage extends ListPageBase {
		public SearchListPage(Activity context) {
			super(context, 20);
		}

		@Override
		protected void requestPage(PageRequest pageRequest) {
			searchPage.trackPageLoad(877414736);
			presenter.loadInviteList(pageRequest.getPage(), keyword, pageRequest.getPageSize());
		}

		@Override
		protected boolean isDataEmpty() {
			// A missing adapter counts as empty, as does an adapter with zero items.
			return (inviteAdapter == null || inviteAdapter.getItemCount() == 0);
		}
	}
}

/*
 * Shows a pull-to-refresh list of users related to userId, titled by type 1, 2 or 3, and leaves
 * all loading to a RelationPresenter. The presenter reports back through the View2 methods such as
 * showFirstPage, appendPage, showLoading, showNoMore, showEmpty and showError. The scroll listener
 * requests the next page near the end of the list, guarded by the loadingMore flag, which
 * showLoading sets and the other show methods clear. Delete clicks from the adapter go to
 * removeVisitor. needRefresh is set by an event bus callback and consumed on the next resume to
 * reload the first page.
 */
package com.zaltatro.android.kuqun.app.usercenter.relation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.netmusic.common.list.ListScrollListener;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userCenter.UserRecord;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import android.graphics.drawable.Animatable;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 982914936)
public class KqAppRelationListFragment extends DelegateFragment implements RelationContract.View2 {
	protected View headerView;
	protected View footerView;
	protected TextView footerText;
	protected View emptyFooter;
	private RelationContract.Presenter presenter;
	private PullToRefreshListView refreshList;
	private ListView listView;
	/**
	 * 1, 2 and 3 select the title and behavior; -1 when the argument is missing.
	 */
	private int type;
	private long userId;
	private RelationAdapter adapter;
	private View emptyView;
	private View loadingView;
	private View errorView;
	private CommonLoadingView progressView;
	/**
	 * True while a next page is loading, so onScroll does not request it again.
	 */
	private boolean loadingMore;
	private boolean needRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		type = args.getInt("type", -1);
		userId = args.getLong("userId", 0L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
		return inflater.inflate(KuqunResources.LayoutRes.relation_list_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle args) {
		super.onViewCreated(view, args);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuVisible(false);
		initViews(view);
		// The presenter is created after initViews because loadFirstPage may call back into views,
		// such as through onRequestStart, that need the fields set there.
		initPresenter();

		// Registers this fragment for onEventMainThread; onDestroyView unregisters it.
		BusRegistry.register2(getActivity().getClassLoader(), KqAppRelationListFragment.class.getName(), this);
	}

	private void initViews(View view) {
		if (type == 1) {
			getTitleDelegate().setTitle("关注");
		} else if (type == 2) {
			getTitleDelegate().setTitle("粉丝");
		} else if (type == 3) {
			getTitleDelegate().setTitle("访客");
		}

		refreshList = ((PullToRefreshListView) view.findViewById(KuqunResources.IdRes.relation_refresh_list));
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshList.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(getString(KuqunResources.StringRes.pull_refresh_label));
				// When offline, the refresh spinner closes at once and no request is made.
				if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
					refreshList.onRefreshComplete();
					return;
				}
				if (presenter != null) {
					setFooterVisible(false);
					presenter.loadFirstPage(userId);
				}
			}

			// Left empty: further pages come from the scroll listener instead.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer rows sit at positions at or past adapter.getCount(), so the bound check
				// ignores them.
				if (position >= 0 && position < adapter.getCount()) {
					RelationAdapter.RelationUser user = adapter.getUserItem(position);
					if (user != null) {
						KuQunNavigator.openUserCenter(KqAppRelationListFragment.this, user.userId);
					}
				}
			}
		});


		listView.setOnScrollListener(new ListScrollListener() {
			// State 2 pauses Glide requests and state 1 resumes them; any other state leaves them
			// as they are.
			@Override
			public void onScrollStateChange(int scrollState) {

				// 按滚动状态暂停或恢复图片加载
				if(scrollState==2)
				{
					com.bumptech.glide.Glide.with(KqAppRelationListFragment.this).pauseRequests();
				}
				else if(scrollState==1)
				{
					com.bumptech.glide.Glide.with(KqAppRelationListFragment.this).resumeRequests();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// Headers and footers are subtracted to get the data row count. With 20 users and
				// one footer, totalItemCount is 21 and itemCount is 20; firstVisibleItem 13 plus 8
				// visible rows gives 21 > 20, so the next page is requested unless one is already
				// loading.
				int tmpCount = listView.getHeaderViewsCount() + listView.getFooterViewsCount();
				// When only header and footer rows exist, nothing is requested.
				if (tmpCount != totalItemCount) {
					int itemCount = totalItemCount - tmpCount;

					if (firstVisibleItem + visibleItemCount > itemCount && !loadingMore) {
						// The user's own following list (isSelf), or a presenter reporting no more
						// rows, gets the tip footer instead of a request.
						if (presenter != null && presenter.hasMore(itemCount) && !isSelf()) {
							setFooterVisible(false);
							presenter.loadNextPage(userId);
						} else {
							setFooterVisible(true);
						}
					}
				}

				if (KgLog.debugEnabled) {
					KgLog.logDebugWithTag("onScroll", tmpCount + ", " + firstVisibleItem + ", " + visibleItemCount
							+ ", " + totalItemCount + ", " + loadingMore);
				}
			}
		});

		// Both footers are added before setAdapter; the loading footer comes first, so it sits
		// above the tip.
		addLoadingFooter();

		addTipFooter();

		adapter = new RelationAdapter(getHostContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each clickable view carries its RelationUser as a tag; other clicks are ignored.
				if (v.getTag() instanceof RelationAdapter.RelationUser) {
					final RelationAdapter.RelationUser user = (RelationAdapter.RelationUser) v.getTag();
					if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
						return;
					}

					// 自己的主页删除指定访客，否则删除自己在对方主页的访问记录
					if (UserInfoHelper.getUserId() == userId) {
						// The owner of the page removes the clicked visitor; anyone else removes
						// their own visit from this page owner's list, so userId is passed
						// instead.
						removeVisitor(user.userId, true);
					} else {
						removeVisitor(userId, false);
					}
				}
			}
		});
		adapter.setDeleteMode(type == 3);
		adapter.setOwnerId(userId);
		listView.setAdapter(adapter);

		emptyView = view.findViewById(KuqunResources.IdRes.relation_empty_view);
		loadingView = view.findViewById(KuqunResources.IdRes.relation_loading_view);
		ImageView refreshBtn = (ImageView) view.findViewById(KuqunResources.IdRes.relation_retry_button);
		errorView = view.findViewById(KuqunResources.IdRes.relation_error_view);
		footerText = ((TextView) view.findViewById(KuqunResources.IdRes.relation_footer_text));
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoading2();
				if (presenter != null) {
					setFooterVisible(false);
					presenter.loadFirstPage(userId);
				}
			}
		});
		showLoading2();
	}

	/**
	 * The progress dialog is shown on the main thread, presenter.follow runs on the IO scheduler,
	 * and the result is handled on the main thread again; errors go to ErrorLoggingAction, not to
	 * the success or failure branch.
	 */
	private void removeVisitor(final long visitorId, final boolean specificUser) {
		rx.Observable.just(visitorId).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Long, Long>() {
			@Override
			public Long call(Long visitorId) {
				showProgressDialog();
				return visitorId;
			}
		}).observeOn(Schedulers.io()).map(new Func1<Long, Boolean>() {
			@Override
			public Boolean call(Long visitorId) {
				return presenter.follow(visitorId, specificUser);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
			@Override
			public void call(Boolean success) {
				// The fragment may be gone by the time the IO step finishes, so nothing is touched
				// then.
				if (!isAlive()) {
					return;
				}

				dismissProgressDialog();

				if (success) {
					// The removed row matches what was deleted: the visitor's row, or the current
					// user's own row in someone else's list.
					if (specificUser) {
						adapter.removeUser(visitorId);
					} else {
						adapter.removeUser(UserInfoHelper.getUserId());
					}
					showToast("删除访客成功");
					// Removing the last row switches to the empty view.
					if (adapter.getCount() == 0) {
						showEmpty();
					}
				} else {
					showToast("删除访客失败");
				}
			}
		}, new ErrorLoggingAction());
	}

	/**
	 * True only for the current user's own following list (type 1).
	 */
	private boolean isSelf() {
		return type == 1 && (userId == UserInfoHelper.getUserId());
	}

	private void initPresenter() {
		presenter = new RelationPresenter(this, type, userId);
		presenter.loadFirstPage(userId);
	}

	/**
	 * The load-more row is kept in headerView and added as a non-selectable footer; its content
	 * emptyFooter starts hidden and is toggled by showLoading and showNoMore.
	 */
	private void addLoadingFooter() {
		headerView = getLayoutInflater().inflate(KuqunResources.LayoutRes.loading_more_footer, null);
		emptyFooter = headerView.findViewById(KuqunResources.IdRes.loading_more_content);
		progressView = ((CommonLoadingView) headerView.findViewById(KuqunResources.IdRes.loading_more_progress));
		emptyFooter.setVisibility(View.GONE);
		listView.addFooterView(headerView, null, false);
	}

	private void addTipFooter() {

		// getFooterTip is non-empty only for type 3, so only the visitor list gets this footer.
		if (!TextUtils.isEmpty(getFooterTip())) {
			footerView = getLayoutInflater().inflate(KuqunResources.LayoutRes.tip_footer, null);
			TextView footText = footerView.findViewById(KuqunResources.IdRes.tip_footer_text);
			footText.setText(getFooterTip());
			listView.addFooterView(footerView, null, false);
		}
	}

	protected void setFooterVisible(boolean visible) {
		if (footerView != null) {
			if (!TextUtils.isEmpty(getFooterTip())) {
				footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	protected String getFooterTip() {
		if (type == 3) {
			return "没有更多了，仅显示最近300位访客";
		}
		return "";
	} 

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refreshIfNeeded();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (presenter != null)
			presenter.cancelLoad();
		needRefresh = false;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * showLoading2, showError, showEmpty and showFirstPage each make exactly one of loading,
	 * empty, error or the list visible.
	 */
	public void showLoading2() {
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	public void showError() {
		// Clearing loadingMore and completing the pull refresh lets the next scroll or pull start
		// a new load.
		loadingMore = false;
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		refreshList.onRefreshComplete();
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmpty() {
		loadingMore = false;
		refreshList.onRefreshComplete();
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Replaces the adapter data, while appendPage adds to it.
	 */
	@Override
	public void showFirstPage(List<RelationAdapter.RelationUser> users) {
		loadingMore = false;
		refreshList.onRefreshComplete();
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setData(users);
		}
	}

	/**
	 * loadingMore stays unchanged here; showNoMore or the other show methods clear it.
	 */
	@Override
	public void appendPage(List<RelationAdapter.RelationUser> users) {
		if (adapter != null) {
			adapter.addData(users);
		}
	}

	@Override
	public void showLoading() {
		// Set first so onScroll stops requesting pages while this one loads.
		loadingMore = true;
		showLoadMoreFooter();
		Animatable progress = progressView.getLoadingAnimation();
		if (progress != null)
			progress.start();
	}

	@Override
	public void showNoMore() {
		loadingMore = false;
		hideLoadMoreFooter();
		Animatable progress = progressView.getLoadingAnimation();
		if (progress != null)
			progress.stop();
	}

	@Override
	public void onRequestStart() {
		showLoading2();
	}

	private void showLoadMoreFooter() {
		emptyFooter.setVisibility(View.VISIBLE);
	}

	private void hideLoadMoreFooter() {
		emptyFooter.setVisibility(View.GONE);
	}

	/**
	 * Any non-null UserRecord marks the current user's own following list for reload; the reload
	 * waits for the next resume.
	 */
	public void onEventMainThread(UserRecord record) {
		if (record != null) {
			if (type == 1 && userId == UserInfoHelper.getUserId()) {
				needRefresh = true;
			}
		}
	}

	private void refreshIfNeeded() {
		// The flag is cleared before loading, so one event causes one reload.
		if (needRefresh && presenter != null) {
			needRefresh = false;
			presenter.loadFirstPage(userId);
		}
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public boolean isSwipeEnabled() {
		return false;
	}
}

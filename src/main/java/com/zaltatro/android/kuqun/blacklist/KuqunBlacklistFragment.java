/*
 * Fragment that shows a group's blacklist and acts as the view for BlacklistPresenterImpl.
 * onActivityCreated builds the presenter from the arguments, attaches itself and triggers the
 * first refresh. The refresh button and the load-more callback forward to that presenter. Removal
 * goes from the adapter's button to a confirmation dialog and then to presenter.removeMember. The
 * state methods switch between the loading, empty, error and list views.
 */
package com.zaltatro.android.kuqun.blacklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.blacklist.loadmore.LoadMoreListView;
import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

/**
 * Blacklist page, has impl MVP
 */

@PageInfoAnnotation(id = 315381439)
public class KuqunBlacklistFragment extends DelegateFragment
        implements
        BlacklistAdapter.OnRemoveListener,
        BlacklistContract.BlacklistView {

    /**
     * One dialog reused for every removal. onRemove rebinds its listener to the latest member.
     */
    private MessageDialog removeDialog;

    private View loadingView;
    private View emptyView;
    private View errorView;
    private LoadMoreListView listView;

    private BlacklistAdapter adapter;

    private BlacklistContract.BlacklistPresenter presenter;


    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(KuqunResources.LayoutRes.kuqun_blacklist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // The layout must provide loading, empty, error and list views, because the state methods
        // below use them without null checks.
        super.onViewCreated(v, savedInstanceState);

        loadingView = v.findViewById(KuqunResources.IdRes.loading_view);

        emptyView = v.findViewById(KuqunResources.IdRes.empty_view);
        TextView textEmpty = (TextView) emptyView.findViewById(KuqunResources.IdRes.empty_text);
        textEmpty.setVisibility(View.VISIBLE);
        textEmpty.setText("暂无数据");
        textEmpty.setTextColor(Color.BLACK);

        errorView = v.findViewById(KuqunResources.IdRes.error_view);
        View btnRefresh = errorView.findViewById(KuqunResources.IdRes.refresh_button);
        // Retry after an error goes through a full refresh, which restarts at page 1.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });

        listView = (LoadMoreListView) v.findViewById(KuqunResources.IdRes.blacklist_list_view);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        removeDialog = new MessageDialog(getHostActivity());

        removeDialog.setTitle("移出黑名单");
        removeDialog.setMessage("移出后，该用户可重新进入你的群");
        // With auto-dismiss off, a positive click leaves the dialog open until the presenter calls
        // dismissDialog after a successful removal.
        removeDialog.setAutoDismiss(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the presenter's pending results before they can touch views that no longer
        // exist.
        if (presenter != null) {// rx 异步防护
            presenter.release();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter is created only when arguments are present, and a missing "grouid" key
        // gives group id 0.
        super.onActivityCreated(savedInstanceState);

        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            int groupId = bundle.getInt("grouid");
            long userId = UserInfoHelper.getUserId();
            setPresenter(new BlacklistPresenterImpl(groupId, userId));
            presenter.attachView(this);
            presenter.refresh();
        }
    }

    private void initViews() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setShareVisible(false);

        // The title bar shows only the blacklist title, with search, menu and share hidden.
        getTitleDelegate().setTitle(getResources().getString(KuqunResources.StringRes.blacklist_title));
    }

    @Override
    public void showToast(int msgId) {
        super.showToast(msgId);
    }

    @Override
    public void showMessage(String msg) {
        // The CharSequence cast picks the text overload of showToast rather than the resource-id
        // one.
        showToast((CharSequence) msg);
    }


    @Override
    public void showProgress() {
        // Avoids opening a second progress dialog when one is already showing.
        if (!getHostActivity().isProgressDialogShowing()) {
            getHostActivity().showProgressDialog();
        }
    }

    @Override
    public void hideProgress() {
        // The host activity's dialog, the one showProgress shows.
        getHostActivity().dismissProgressDialog();
    }

    @Override
    public void showLoadMore() {
        // Hides the list footer after each load-more result, whatever the result was.
        listView.hideFooter();
    }

    @Override
    public void hideLoadMore() {
        // Turns load-more off entirely once the presenter decides no pages remain.
        listView.disableLoadMore();
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
        if (removeDialog.isShowing()) {
            removeDialog.dismiss();
        }
    }

    @Override
    public void showList(List<BlackListMemberList.Member2> items) {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The adapter is created once over the presenter's list. Later calls only notify, which
        // relies on the presenter passing the same list instance each time.
        if (adapter == null) {
            adapter = new BlacklistAdapter(this, items);
            adapter.setOnRemoveListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNetworkError() {
        showToast((CharSequence) "网络异常，请稍后重试");
    }


    public void setPresenter(BlacklistContract.BlacklistPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRemove(final BlackListMemberList.Member2 member) {
        // The listener is replaced on every tap so the positive button always acts on the member
        // just chosen.
        removeDialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                presenter.removeMember(member);
            }

            @Override
            public void onNegativeClick() {
                removeDialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogItem dialogItem) {

            }
        });
        removeDialog.show();
    }


}

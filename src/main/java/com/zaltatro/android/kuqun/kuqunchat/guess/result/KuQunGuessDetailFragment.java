/*
 * Full-screen page listing every player's coin result for one guess game. onViewCreated sets up
 * the title bar and, through initViews, the list and the loading state; onActivityCreated then
 * colors the title root and reads the arguments, which needs those views to exist. Results come
 * from GuessResultCache when present, otherwise from GuessSongResultProtocol on an io thread,
 * delivered on the main thread and cached on success. The three show methods switch which of
 * loading, error and list is visible, and the retry button reissues the same request.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessRequest;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongResultProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 575258973)
public class KuQunGuessDetailFragment extends DelegateFragment {

    private GuessResultAdapter adapter;
    private RecyclerView recyclerView;
    private View loadingView;
    private View errorView;
    private Button retryButton;
    private int roomId;
    private String gameId;

    /**
     * Handle of the most recent request, kept so onDestroyView can cancel it; a retry replaces it
     * with the new one.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kq_guess_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().initViews();
        getTitleDelegate().setTitle("红包记录");
        getTitleDelegate().setMenuVisible(false);

        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onViewCreated, after the title delegate was initialized there.
        getTitleDelegate().getRootView().setBackgroundColor(Color.parseColor("#e33361"));
        loadArguments();
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.kq_total_red_packet_list_view);
        adapter = new GuessResultAdapter(getHostContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);

        loadingView = root.findViewById(R.id.kq_loading_layout);
        errorView = root.findViewById(R.id.kq_error_layout);
        retryButton = errorView.findViewById(R.id.kq_response_retry_button);
        // Retry reuses roomId and gameId as loadArguments left them, so it repeats the same query
        // after an error.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                requestResult(new GuessRequest.Params(UserInfoHelper.getUserId(), roomId, gameId));
            }
        });
        // The page starts in the loading state. It stays there until a cached list, a response or
        // an error arrives, and also when gameId turns out to be empty.
        showLoading();
    }

    private void loadArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            gameId = bd.getString("params_game_id");
            // -1 marks a missing room id, and the current group id is used instead; for example,
            // with no params_room_id the request goes to GroupStatusManager's group.
            roomId = bd.getInt("params_room_id", -1);
            if (roomId == -1) {
                roomId = GroupStatusManager.getInstance().getGroupId();
            }
            // Without a game id there is nothing to look up or request.
            if (TextUtils.isEmpty(gameId)) return;

            // get from cache
            List<GuessResult.GuessResultItem> items = GuessResultCache.getInstance().getResults(gameId);
            // A cache hit skips the request entirely, so reopening the page for a game already
            // loaded shows its list at once.
            if (items != null) {
                showList(items);
            } else {
                // send request
                requestResult(new GuessRequest.Params(UserInfoHelper.getUserId(), roomId, gameId));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request so its result is not delivered to a destroyed view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void requestResult(final GuessRequest.Params request) {
        if (request == null) return;
        subscription = rx.Observable.just(request)
                .map(new Func1<GuessRequest.Params, GuessResult>() {
                    @Override
                    public GuessResult call(GuessRequest.Params request) {
                        GuessResult result = new GuessSongResultProtocol().getGameResult(request.userId, request.roomId, request.gameId);
                        // The result is returned only after waitForViewReady() returns, so the list
                        // never updates before that.
                        waitForViewReady();
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        GuessResult result = (GuessResult) o;
                        // Only status 1 with at least one item counts as success. A null result,
                        // any other status or an empty list shows the error view with its retry
                        // button.
                        if (result != null && result.status == 1 && result.getItems() != null && result.getItems().size() > 0) {
                            // An empty game id skips caching, since the cache is keyed by it, but
                            // the list is still shown.
                            if (!TextUtils.isEmpty(request.gameId)) {
                                // cache result
                                GuessResultCache.getInstance().cacheResults(request.gameId, result.getItems());
                            }
                            showList(result.getItems());
                        } else {
                            showError();
                        }
                    }
                }, new ErrorLoggingAction());
    }

    private void showList(List<GuessResult.GuessResultItem> items) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Visibility switches even when items is null; the adapter then keeps its previous rows.
        if (adapter != null && items != null)
            adapter.setItems(items);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

}

/*
 * Loads the like list in pages through DynamicLikeListProtocol and shows each liker's nickname as
 * a text row. The first page starts from onViewCreated. A scroll listener asks for the next page
 * when the list reaches its end while scrolling down. The loading flag, currentPage and totalPage
 * together decide whether a request may go out, and the callbacks update them.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicLikeListEntity;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeListProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The like tab of the dynamic detail page: the users who liked the dynamic ("dynamicId" argument,
 * from DynamicsViewPageDelegate.buildArgs), page by page; scrolling to the end loads the next page.
 */
public class LikeListFragment extends Fragment {

    private static final String TAG = "LikeListFragment";
    /**
     * Rows asked for per request.
     */
    private static final int PAGE_SIZE = 20;

    private String dynamicId;
    private final List<DynamicLikeListEntity.LikeUser> users = new ArrayList<>();
    private LikeListAdapter adapter;
    /**
     * currentPage is the last page loaded, 0 before the first answer; totalPage comes from the
     * server and stays 0 until then.
     */
    private int currentPage;
    private int totalPage;
    /**
     * True while a request is out, so a burst of scroll events sends at most one request.
     */
    private boolean loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dynamicId = args.getString("dynamicId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The list scrolls with the detail page.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LikeListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // A dy above 0 means scrolling down, and canScrollVertically(1) being false means
                // the bottom is reached; e.g. after page 2 this asks for page 3.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadPage(currentPage + 1);
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, and page 1 clears the list, so a recreated view
        // starts over from the top.
        loadPage(1);
    }

    /** Loads one page; page 1 replaces the list, later pages are appended while pages are left. */
    private void loadPage(final int page) {
        // Without a dynamic id or a host activity no request is sent.
        if (loading || TextUtils.isEmpty(dynamicId) || getActivity() == null) {
            return;
        }
        // Page 1 is always allowed because totalPage is 0 before the first answer; later pages
        // must lie within totalPage, e.g. with totalPage 3 a call for page 4 returns here.
        if (page > 1 && page > totalPage) {
            return;
        }
        loading = true;
        new DynamicLikeListProtocol(getActivity()).request(dynamicId, page, PAGE_SIZE,
                new NetworkCallbacks.ObjectCallback<DynamicLikeListEntity>() {
                    @Override
                    public void onSuccess(DynamicLikeListEntity result) {
                        // The flag is reset before the isAdded check, so an answer arriving while
                        // detached still clears it.
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        // Page 1 replaces the list instead of adding to it, so reloading it does
                        // not duplicate users.
                        if (page == 1) {
                            users.clear();
                        }
                        if (result != null) {
                            if (result.list != null) {
                                users.addAll(result.list);
                            }
                            // A null result keeps the old totalPage, but currentPage still moves
                            // to this page.
                            totalPage = result.totalPage;
                        }
                        currentPage = page;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Failures only log and clear the flag; currentPage is unchanged, so the next
                    // scroll to the end asks for the same page again.
                    @Override
                    public void onFail(Integer code, String msg) {
                        loading = false;
                        AppLog.debug(TAG, "loadPage onFail: " + code + " " + msg);
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                        AppLog.debug(TAG, "loadPage onNetworkError");
                    }
                });
    }

    private class LikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = DisplayUtils.dp2px(parent.getContext(), 12);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(14);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(users.get(position).nickName);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}

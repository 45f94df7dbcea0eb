package com.zaltatro.dorvatia.shortvideo.opus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.mv.entity.LiveMvInfo;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.livemv.LiveMvListProtocol;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvUserListProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * All MVs of a user (by user id), or all live replays of a star (by kugou id), one page after
 * the other as the list is scrolled to its end. A tap plays the list from the tapped item.
 */
public class MvListActivity extends BaseUIActivity {

    private static final String KEY_TYPE = "KEY_MV_LIST_TYPE";
    private static final String KEY_ID = "KEY_MV_LIST_ID";
    private static final int TYPE_MV = 0;
    private static final int TYPE_LIVE_MV = 1;
    private static final int PAGE_SIZE = 20;

    private int type;
    private long id;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;
    private OpusRowAdapter<MvInfo> mvAdapter;
    private OpusRowAdapter<LiveMvInfo> liveMvAdapter;

    /** The MVs of the user userId. */
    public static void startMvList(Context context, long userId) {
        start(context, TYPE_MV, userId);
    }

    /** The live replays of the star kugouId. */
    public static void startLiveMvList(Context context, long kugouId) {
        start(context, TYPE_LIVE_MV, kugouId);
    }

    /** Another name of startMvList. */
    public static void start(Context context, long userId) {
        startMvList(context, userId);
    }

    private static void start(Context context, int type, long id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MvListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_MV);
        id = getIntent().getLongExtra(KEY_ID, 0);
        setTopBarVisible(true);
        setTitle(type == TYPE_LIVE_MV ? "直播回看" : "MV");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        if (type == TYPE_LIVE_MV) {
            liveMvAdapter = new OpusRowAdapter<>(new OpusRowAdapter.RowBinder<LiveMvInfo>() {
                @Override
                public String getTitle(LiveMvInfo item) {
                    return item.getTitle();
                }

                @Override
                public String getCover(LiveMvInfo item) {
                    return item.getCoverUrl();
                }

                @Override
                public void onRowClick(List<LiveMvInfo> items, int position) {
                    List<Long> ids = new ArrayList<>();
                    for (LiveMvInfo info : items) {
                        ids.add(info.getReviewId());
                    }
                    LiveBaseManager.getInstance().showMvPlayActivity(MvListActivity.this, ids, position, 1);
                }
            });
            list.setAdapter(liveMvAdapter);
        } else {
            mvAdapter = new OpusRowAdapter<>(new OpusRowAdapter.RowBinder<MvInfo>() {
                @Override
                public String getTitle(MvInfo item) {
                    return item.title;
                }

                @Override
                public String getCover(MvInfo item) {
                    return item.coverUrl;
                }

                @Override
                public void onRowClick(List<MvInfo> items, int position) {
                    List<Long> ids = new ArrayList<>();
                    for (MvInfo info : items) {
                        ids.add(info.mvId);
                    }
                    LiveBaseManager.getInstance().showMvPlayActivity(MvListActivity.this, ids, position, 0, id);
                }
            });
            list.setAdapter(mvAdapter);
        }
        list.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (hasMore) {
                    loadPage(false);
                }
            }
        });
        setContentView(list);
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        final int requestPage = refresh ? 1 : page + 1;
        if (type == TYPE_LIVE_MV) {
            new LiveMvListProtocol(this).request(id, requestPage, PAGE_SIZE,
                    new NetworkCallbacks.CountListCallback<LiveMvInfo>("total", "reviewList") {
                        @Override
                        public void onCountedPageLoaded(int total, List<LiveMvInfo> list) {
                            if (onPage(requestPage, list == null ? 0 : list.size(), total)) {
                                liveMvAdapter.addItems(list, refresh);
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            onPageFailed(errorMessage);
                        }

                        @Override
                        public void onNetworkError() {
                            onPageFailed(null);
                        }
                    });
        } else {
            new MvUserListProtocol(this, 0).requestUserMvList(refresh, id, requestPage, PAGE_SIZE,
                    new NetworkCallbacks.CountListCallback<MvInfo>("total", "mvList") {
                        @Override
                        public void onCountedPageLoaded(int total, List<MvInfo> list) {
                            if (onPage(requestPage, list == null ? 0 : list.size(), total)) {
                                mvAdapter.addItems(list, refresh);
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            onPageFailed(errorMessage);
                        }

                        @Override
                        public void onNetworkError() {
                            onPageFailed(null);
                        }
                    });
        }
    }

    /** Records the page that came; false when the page is closing and the rows are not wanted. */
    private boolean onPage(int loadedPage, int count, int total) {
        loading = false;
        if (isFinishing()) {
            return false;
        }
        page = loadedPage;
        hasMore = count >= PAGE_SIZE && (loadedPage - 1) * PAGE_SIZE + count < total;
        return true;
    }

    private void onPageFailed(String message) {
        loading = false;
        if (isFinishing()) {
            return;
        }
        FxToast.show(this, TextUtils.isEmpty(message) ? "当前没有网络,请检查网络设置" : message);
    }
}

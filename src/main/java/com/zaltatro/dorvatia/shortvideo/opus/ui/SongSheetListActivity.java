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
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity;

import java.util.List;

/**
 * All song sheets a user (kugou id) has created, one page after the other as the list is scrolled
 * to its end. A tap opens the sheet's page.
 */
public class SongSheetListActivity extends BaseUIActivity {

    private static final String KEY_KUGOU_ID = "KEY_KUGOU_ID";
    private static final int PAGE_SIZE = 20;

    private long kugouId;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;
    private OpusRowAdapter<SongSheetEntity> adapter;

    public static void start(Context context, long kugouId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SongSheetListActivity.class);
        intent.putExtra(KEY_KUGOU_ID, kugouId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kugouId = getIntent().getLongExtra(KEY_KUGOU_ID, 0);
        setTopBarVisible(true);
        setTitle("歌单");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpusRowAdapter<>(new OpusRowAdapter.RowBinder<SongSheetEntity>() {
            @Override
            public String getTitle(SongSheetEntity item) {
                return item.getName();
            }

            @Override
            public String getCover(SongSheetEntity item) {
                return item.getPic();
            }

            @Override
            public void onRowClick(List<SongSheetEntity> items, int position) {
                SongSheetEntity entity = items.get(position);
                if (entity == null || TextUtils.isEmpty(entity.getGlobalCollectionId())) {
                    return;
                }
                String url = SongSheetController.getSongSheetUrl(entity.getGlobalCollectionId());
                if (!TextUtils.isEmpty(url)) {
                    LiveBaseManager.getInstance().showBrowser(SongSheetListActivity.this, url);
                }
            }
        });
        list.setAdapter(adapter);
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
        new SongSheetProtocol(this).request(kugouId, requestPage, PAGE_SIZE,
                new NetworkCallbacks.CountListCallback<SongSheetEntity>("total", "list") {
                    @Override
                    public void onCountedPageLoaded(int total, List<SongSheetEntity> items) {
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        int count = items == null ? 0 : items.size();
                        page = requestPage;
                        hasMore = count >= PAGE_SIZE && (requestPage - 1) * PAGE_SIZE + count < total;
                        adapter.addItems(items, refresh);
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

    private void onPageFailed(String message) {
        loading = false;
        if (isFinishing()) {
            return;
        }
        FxToast.show(this, TextUtils.isEmpty(message) ? "当前没有网络,请检查网络设置" : message);
    }
}

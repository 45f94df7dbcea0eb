/*
 * Lists a user's albums in a grid that loads page by page from the server, and opens an album
 * through a live-room dialog host when an item is tapped. onCreate reads the room, user and kugou
 * ids from the launch intent, builds the views, wires the adapter and scroll listener, then starts
 * the first refresh. The inner AlbumPager fetches each page through AlbumListProtocol using
 * kugouId and writes the results into the albums list handed to the adapter. A tap goes to
 * AlbumHelper, whose selection callback puts the ids onto the album parameters before
 * LiveRoomDialogHost opens them. A LoginEvent opens login, and onDestroy releases the pager and
 * both helpers.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.album.AlbumSdk;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LoginEvent;
import com.zaltatro.dorvatia.modul.information.helper.OnItemClickListener;
import com.zaltatro.dorvatia.modul.information.songsheet.AlbumListProtocol;
import com.zaltatro.dorvatia.modul.information.violation.AlbumAdapter;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@PageInfoAnnotation(id = 571342938)
public class DigitalAlbumActivity extends BaseUIActivity {
    /**
     * Request code passed when onEventMainThread opens login, and matched again in
     * onActivityResult.
     */
    private final int loginRequestCode = 1055;
    private AlbumPager albumPager;
    private AlbumAdapter albumAdapter;
    /**
     * Backing list shared with AlbumAdapter. Only the pager callback changes it, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<AlbumItemEntity> albums = new ArrayList();
    private AlbumHelper albumHelper;
    private LiveRoomDialogHost liveRoomHelper;
    /**
     * -1 marks an id that is missing from the intent. onCreate closes the screen if any of the
     * three ids stays -1.
     */
    private int roomId = -1;
    private long userId = -1;
    private long kugouId = -1;

    /**
     * Builds the launch intent. All three ids must be given and must differ from -1, because
     * onCreate finishes immediately when any extra is missing or equals -1.
     */
    public static Intent createIntent(Context context, int roomId, long userId, long kugouId) {
        Intent intent = new Intent(context, DigitalAlbumActivity.class);
        intent.putExtra("KEY_ROOM_ID", roomId);
        intent.putExtra("KEY_USER_ID", userId);
        intent.putExtra("KEY_KUGOU_ID", kugouId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(ResourceIds.LayoutIds.digitalAlbumActivity);
        roomId = getIntent().getIntExtra("KEY_ROOM_ID", -1);
        userId = getIntent().getLongExtra("KEY_USER_ID", -1);
        kugouId = getIntent().getLongExtra("KEY_KUGOU_ID", -1);
        // Returning right after finish() skips view setup, so albumPager and albumHelper stay
        // null. onDestroy and showAlbumDetail null-check them to cover this path.
        if (roomId == -1 || userId == -1 || kugouId == -1) {
            finish();
            return;
        }
        setupViews();
        RecyclerView rv = albumPager.getRecyclerView();
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(asBaseActivity(), 2, 1, false);
        layoutManager.setLogTag("DigitalAlbumActivity");
        rv.setLayoutManager(layoutManager);
        albumAdapter = new AlbumAdapter(this, albums, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, List<AlbumItemEntity> list, int position) {
                // The adapter passes its own list and the tapped position. Null entries are
                // ignored.
                AlbumItemEntity entity = list.get(position);
                if (entity != null) {
                    showAlbumDetail(entity);
                }
            }
        });
        rv.setAdapter(albumAdapter);
        // Further pages are requested only while the pager reports that more remain.
        rv.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (albumPager.hasMore()) {
                    albumPager.loadMore(true);
                }
            }
        });
        // Starts loading the first page. The results arrive in the callback set up by
        // AlbumPager.requestPage.
        albumPager.refresh(true);
    }

    private void showAlbumDetail(AlbumItemEntity entity) {
        if (albumHelper == null || entity == null) {
            return;
        }
        AlbumHelper.AlbumData data = AlbumHelper.AlbumData.from(entity);
        // Local albums open directly. Others are opened with this screen's roomId and userId
        // added.
        if (data.local) {
            albumHelper.open(data);
        } else {
            albumHelper.openWithIds(data, roomId, userId);
        }
    }

    private void setupViews() {
        albumPager = new AlbumPager(this);
        albumPager.setListViewId(ResourceIds.ViewIds.albumList);
        // The list and refresh view ids are the same, so the album list view serves both roles.
        albumPager.setRefreshViewId(ResourceIds.ViewIds.albumList);
        albumPager.setEmptyViewId(ResourceIds.ViewIds.emptyView);
        // Attaches the pager to the content root, using the same page id as the
        // @PageInfoAnnotation on this class.
        albumPager.attachView(findViewById(android.R.id.content), 571342938);
        albumHelper = new AlbumHelper(this);
        liveRoomHelper = new LiveRoomDialogHost(this, false, false);
        albumHelper.setOnAlbumSelectedListener(new AlbumHelper.OnAlbumSelectedListener() {
            @Override
            public void onAlbumSelected(AlbumSdk.AlbumParams params) {
                if (params != null && liveRoomHelper != null) {
                    // The intent's ids replace the values in params only when they are positive.
                    // Otherwise params keep what AlbumHelper put there.
                    if (userId > 0) {
                        params.userId = userId;
                    }
                    if (kugouId > 0) {
                        params.kugouId = kugouId;
                    }
                    liveRoomHelper.openAlbum(params);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumPager != null) {
            albumPager.release();
        }
        if (albumHelper != null) {
            albumHelper.destroy();
        }
        if (liveRoomHelper != null) {
            liveRoomHelper.destroy();
        }
    }

    public void onEventMainThread(LoginEvent event) {
        if (event == null) {
            return;
        }
        // Login is opened only while this screen is in the foreground, so a paused instance
        // ignores the event.
        if (!isPaused()) {
            LiveApi.getAccountApi().getLoginRouter().openLogin(this, loginRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode && userId == SessionState.getLoginTime()) {
            finish();
        }
    }

    /**
     * Paging helper bound to this activity's views and albums list. Its request callbacks check
     * both the activity state and the current loading request before they touch any data.
     */
    private class AlbumPager extends ListPageBase {
        public AlbumPager(Activity activity) {
            super(activity, 36);
        }

        @Override
        public boolean isHostAlive() {
            // No page results are taken once the activity is finishing.
            return !DigitalAlbumActivity.this.isFinishing();
        }

        @Override
        protected boolean isDataEmpty() {
            // The empty-view decision reads the adapter's count, so it follows the albums list
            // once notifyDataSetChanged has run.
            return albumAdapter == null || albumAdapter.getItemCount() == 0;
        }

        @Override
        protected void onNoMoreData(boolean isRefresh) {
            if (DigitalAlbumActivity.this.isFinishing()) {
                return;
            }
            // The "last page" toast appears when the page loaded was the last one.
            FxToast.showToast(getActivity(), "最后一页了", 0);
        }

        @Override
        protected void requestPage(final PageRequest request) {
            new AlbumListProtocol(getActivity()).request(kugouId, request.getPage(), request.getPageSize(),
                    new NetworkCallbacks.CountListCallback<AlbumItemEntity>("total", "list") {
                        @Override
                        public void onCountedPageLoaded(int total, List<AlbumItemEntity> items) {
                            if (isFinished()) {
                                return;
                            }
                            // A null list returns without calling onLoadSuccess or onLoadFail, so
                            // the pager gets no completion for this request.
                            if (items == null) {
                                return;
                            }
                            // The count is taken before duplicates are removed, so the pager sees
                            // the raw page size. For example, if the list holds ids 1, 2 and 3 and
                            // the next page brings 3 and 4, count is 2 but only 4 is appended.
                            int count = items.size();
                            if (request.isRefresh()) {
                                albums.clear();
                                albums.addAll(items);
                            } else {
                                // Album ids are compared as strings. Null entries in the new page
                                // are never removed and are appended as they are.
                                Set<String> set = new HashSet<>();
                                for (AlbumItemEntity entity : albums) {
                                    if (entity != null) {
                                        set.add(String.valueOf(entity.getAlbumId()));
                                    }
                                }
                                Iterator<AlbumItemEntity> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    AlbumItemEntity entity = iterator.next();
                                    if (entity == null || !set.contains(String.valueOf(entity.getAlbumId()))) {
                                        // 未重复
                                    } else {
                                        iterator.remove();
                                    }
                                }
                                albums.addAll(items);
                            }
                            albumAdapter.notifyDataSetChanged();
                            AlbumPager.this.onLoadSuccess(count, false, System.currentTimeMillis());
                        }

                        private boolean isFinished() {
                            // A response counts as stale once the pager has started another
                            // request, for example a refresh issued while a load-more is in
                            // flight. Stale results are dropped so they cannot overwrite the newer
                            // list.
                            return (DigitalAlbumActivity.this.isFinishing()) || request != AlbumPager.this.getLoadingRequest();
                        }

                        @Override
                        public void onNetworkError() {
                            if (isFinished()) {
                                return;
                            }
                            // A network error shows a toast and ends the load as a network error
                            // (the pager's error state) instead of calling onLoadFail.
                            FxToast.showRes(AlbumPager.this.activity, ResourceIds.StringIds.networkError, 0);
                            AlbumPager.this.showNetworkError();
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            if (isFinished()) {
                                return;
                            }
                            // The server message is shown only when it is non-empty. The failure
                            // is still reported to the pager with the code and message either way.
                            if (!TextUtils.isEmpty(msg)) {
                                FxToast.showToast(AlbumPager.this.getActivity(), msg, 0);
                            }
                            AlbumPager.this.onLoadFail(false, code, msg);
                        }
                    });
        }
    }
}

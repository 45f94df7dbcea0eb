/*
 * Shows a paged KTV song list and lets the user order a song from it. orderType picks the data
 * source: 3000 loads the hot billboard, 2000 the chart billboard, and any other value the tab list
 * keyed by session. restoreState requests page 1, and scrolling to the end asks loadNextPage for
 * pageIndex + 1. Each success handler sets hasMore and pageIndex, then appendSongs pushes the
 * shared songs list into OrderSongAdapter. The requesting flag is set before each request and
 * cleared in the callback's onFinish, so only one request runs at a time. Callbacks check detached
 * before touching views.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.OrderSongAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.KtvOrderSongTabList;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.KtvOrderTopHotSongList;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderCallback;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.TopHotSongApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerFrame;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;

import java.util.ArrayList;
import java.util.List;

public class KtvSongListSubPage extends AbsKtvSongPage implements OrderSongAdapter.OnSongClickListener {
    /**
     * Selects the request: 3000 is hot, 2000 is chart, and anything else, including this default
     * of 1000, uses the tab list. 1000 and 7000 also choose the record-style empty tip.
     */
    private int orderType = 1000;
    /**
     * A value of 1 sends the stored session key and reports click stats. A value of 2 asks for
     * confirmation before ordering. Any other value sends "0" as the key and ignores song clicks.
     */
    private int source;
    private KG11KuqunPullToRefreshRecyclerView refreshView;
    private KG11KuqunPullToRefreshRecyclerFrame refreshFrame;
    private OrderSongAdapter adapter;
    private OrderSongHelper orderHelper;

    /**
     * The adapter receives this same list through setSongs. appendSongs empties it whenever page 1
     * is loaded.
     */
    private List<YsKtvBaseSongInfo> songs = new ArrayList<>();
    /**
     * Any non-empty page sets this to true, so paging continues until a page comes back empty.
     */
    private boolean hasMore = false;
    /**
     * Holds the last page that loaded successfully, not the page currently being requested.
     */
    private int pageIndex = 1;
    private int pageSize = 30;

    public KtvSongListSubPage(Context context) {
        super(context);
    }

    public KtvSongListSubPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvSongListSubPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean showsToastInsteadOfMessage() {
        // Returns true until an adapter exists and holds at least one row.
        return adapter == null || adapter.getItemCount() <= 0;
    }

    /**
     * Requests read these fields when they start, so call this before restoreState.
     */
    public void setOrderParams(int type, int source) {
        orderType = type;
        this.source = source;
    }

    @Override
    void initViews(Context context) {
        contentView = findViewById(R.id.kuqun_ktv_song_content);
        messageView = (TextView) findViewById(R.id.kuqun_ktv_song_message);
        refreshView = (KG11KuqunPullToRefreshRecyclerView) findViewById(R.id.kuqun_ktv_song_recycler);
        refreshFrame = (KG11KuqunPullToRefreshRecyclerFrame) findViewById(R.id.kuqun_ktv_song_recycler_frame);
        refreshFrame.setRefreshView(refreshView);
        // Pull-to-refresh is disabled, so data loads only through restoreState and the load-more
        // scroll callback.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        refreshView.getRefreshableView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        refreshView.getRefreshableView().setLayoutManager(layoutManager);
        // Only onLoadMore adds behaviour here; the two other overrides just defer to the base
        // listener.
        refreshView.getRefreshableView().addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        adapter = new OrderSongAdapter(getContext(), this);
        // The adapter is given the page's own songs list, so both refer to the same contents.
        adapter.setSongs(songs);
        refreshView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void restoreState() {
        requestFirstPage();
    }

    @Override
    public void saveState() {
        // Only redraws existing rows; it never fetches data or changes paging state.
        if (detached) return;

        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        // Cancels any order started through the helper before the base cleanup runs.
        if (orderHelper != null) {
            orderHelper.cancelOrder();
        }
        super.release();
    }

    private boolean hasMore() {
        return hasMore;
    }

    private void requestFirstPage() {
        // Without a session key nothing is requested, even for the hot and chart lists, which
        // never send the key.
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            return;
        }

        // Skips the call while another page request is still in flight.
        if (requesting) return;

        hideMessage();
        setContentVisible(true);
        // Set before the request is sent; every request callback clears it in onFinish.
        requesting = true;

        // Checks the types in a different order from loadNextPage, but maps them to the same
        // request methods.
        if (this.orderType == 3000) {
            requestHotSongs(1);
        } else if (this.orderType == 2000) {
            requestChartSongs(1);
        } else {
            requestOrderSongs(1);
        }
    }

    private void loadNextPage() {
        // Once an empty page has set hasMore to false, scrolling stops sending requests.
        if (!hasMore()) {
            // 没有更多数据
            return;
        }
        if (requesting) return;

        // pageIndex is not advanced here. On success the handler sets it from the requested page.
        int nextPage = pageIndex + 1;
        requesting = true;
        if (adapter != null) {
            // Shows the loading footer. The result handlers later switch it to end or failed.
            adapter.setFooterLoading();
        }

        if (this.orderType == 2000) {
            requestChartSongs(nextPage);
        } else if (this.orderType == 3000) {
            requestHotSongs(nextPage);
        } else {
            requestOrderSongs(nextPage);
        }
    }

    private String getEmptyTip() {
        // Personal lists (1000 and 7000) get the "no records" tip; every other type gets the
        // "chart has no songs" tip.
        if (this.orderType == 1000 || this.orderType == 7000) {
            return "暂无歌单记录";
        }
        return "榜单暂时无歌曲";
    }

    private void appendSongs(List<YsKtvBaseSongInfo> newSongs) {
        if (detached) return;

        // The handler sets pageIndex before calling here, so page 1 replaces the list and any
        // later page appends to it.
        if (pageIndex == 1) {
            songs.clear();
            if (adapter != null) {
                adapter.clearSongs();
            }
        }
        songs.addAll(newSongs);

        // Before initViews has run, songs keep accumulating in the list, but the adapter and
        // message view are left untouched.
        if (!initialized) return;

        // Turns off the content visibility that requestFirstPage turned on, then gives the adapter
        // the merged list. The empty tip appears only if no songs remain at all.
        setContentVisible(false);
        adapter.setSongs(songs);

        showMessage(songs.isEmpty(), getEmptyTip());
    }

    private void handleTopHotResult(KtvOrderTopHotSongList res, int page) {
        List<Song> list;
        // A null response or a null song list counts as an empty page, which ends paging.
        if (res != null && res.getSongList() != null) {
            list = res.getSongList();
        } else {
            list = new ArrayList<Song>();
        }

        // Example: page 3 returns 30 songs, so hasMore is true and pageIndex is 3. Page 4 then
        // returns 0 songs, so hasMore turns false, the footer shows its end state, and nothing is
        // appended.
        hasMore = list.size() > 0;
        pageIndex = page;

        if (!hasMore && adapter != null) {
            adapter.setFooterEnd();
        }

        List<YsKtvBaseSongInfo> ysSongs = new ArrayList<>();
        // Each Song is converted into the shared song-info type, so both billboard sources feed
        // the same adapter rows.
        for (Song song : list) {
            ysSongs.add(SongInfoConverter.fromSong(song));
        }
        appendSongs(ysSongs);
    }

    private void requestOrderSongs(final int page) {
        String sessionKey;
        // Only source 1 sends the stored session key; every other source sends "0".
        if (source == 1) {
            sessionKey = OrderSongManager.getInstance().getSessionKey();
        } else {
            sessionKey = "0";
        }

        // Requests pageSize (30) songs from the given page of the tab list selected by orderType.
        OrderSongApi.loadTabSongs(sessionKey, orderType, page, pageSize,
                new NetworkCallbacks.ResponseCallback<KtvOrderSongTabList>() {
                    @Override
                    public void onSuccess(KtvOrderSongTabList data) {
                        handleTabResult(data);
                    }

                    public void handleTabResult(KtvOrderSongTabList res) {
                        if (detached) return;

                        List<YsKtvBaseSongInfo> list = new ArrayList<>();
                        // A null or invalid response yields an empty list, which sets hasMore to
                        // false and ends paging.
                        if (res != null && !res.isInvalid()) {
                            list.addAll(res.getSongList());
                        }

                        hasMore = list.size() > 0;
                        pageIndex = page;

                        if (!hasMore && adapter != null) {
                            adapter.setFooterEnd();
                        }
                        appendSongs(list);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        // Unlike the billboard requests, a failure here does not switch the footer
                        // to its failed state.
                        if (!detached) {
                            showMessage(true, "网络不大好哦~");
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!detached) {
                            showMessage(true, "网络不大好哦~");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing the flag here, rather than in onSuccess, lets a new request
                        // start after either a success or a failure.
                        requesting = false;
                    }
                }, chatFragment.getActivity().getClass());
    }

    private void requestHotSongs(final int page) {
        TopHotSongApi.loadBillboardSongs(page, pageSize,
                new NetworkCallbacks.ResponseCallback<KtvOrderTopHotSongList>() {
                    @Override
                    public void onSuccess(KtvOrderTopHotSongList data) {
                        onTopHotResult(data);
                    }

                    public void onTopHotResult(KtvOrderTopHotSongList res) {
                        // The request is reported before the detached check, so a success is still
                        // counted after the page is detached.
                        SingRoomStats.reportKtvRequest(1, "");
                        if (detached) return;

                        handleTopHotResult(res, page);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        SingRoomStats.reportKtvRequest(1, s);

                        if (!detached) {
                            // Only a later page marks the footer as failed. A failed first page
                            // has just the message view to show it.
                            if (adapter != null && page > 1) {
                                adapter.setFooterFailed();
                            }
                            showMessage(true, "网络不大好哦~");
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!detached) {
                            if (adapter != null && page > 1) {
                                adapter.setFooterFailed();
                            }
                            showMessage(true, "网络不大好哦~");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        requesting = false;
                    }
                }, chatFragment.getActivity().getClass());
    }

    private void requestChartSongs(final int page) {
        // Works exactly like requestHotSongs; only the billboard endpoint differs.
        TopHotSongApi.loadBillboardHotSongs(page, pageSize,
                new NetworkCallbacks.ResponseCallback<KtvOrderTopHotSongList>() {
                    @Override
                    public void onSuccess(KtvOrderTopHotSongList data) {
                        onTopHotResult(data);
                    }

                    public void onTopHotResult(KtvOrderTopHotSongList res) {
                        SingRoomStats.reportKtvRequest(1, "");
                        if (detached) return;

                        handleTopHotResult(res, page);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        SingRoomStats.reportKtvRequest(1, s);

                        if (!detached) {
                            if (adapter != null && page > 1) {
                                adapter.setFooterFailed();
                            }
                            showMessage(true, "网络不大好哦~");
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!detached) {
                            if (adapter != null && page > 1) {
                                adapter.setFooterFailed();
                            }
                            showMessage(true, "网络不大好哦~");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        requesting = false;
                    }
                }, chatFragment.getActivity().getClass());
    }

    @Override
    public void onSongClick(final YsKtvBaseSongInfo song) {
        // The reported view code follows orderType: 1000 gives 2, 3000 gives 4, 2000 gives 3, and
        // any other type gives 6.
        if (source == 1) {
            int view = 2;
            if (this.orderType == 1000) {
                view = 2;
            } else if (this.orderType == 3000) {
                view = 4;
            } else if (this.orderType == 2000) {
                view = 3;
            } else {
                view =6;
            }
            SingRoomStats.reportChooseSongClick(view);
            orderSong(song);
        } else if (source == 2) {
            // Source 2 orders the song only after the confirmation dialog runs this callback.
            KtvChorusHelper.INSTANCE.showOrderConfirmDialog(chatFragment.getActivity(), new Runnable() {
                @Override
                public void run() {
                    orderSong(song);
                }
            });
        }
    }

    private void orderSong(final YsKtvBaseSongInfo song) {
        // The helper is created on the first order and reused afterwards, so it keeps the session
        // key read at that moment.
        if (orderHelper == null) {
            orderHelper = new OrderSongHelper(chatFragment, OrderSongManager.getInstance().getSessionKey(), source);
        }
        // When the order finishes, content visibility is set to match whether it succeeded, unless
        // the page has been detached in the meantime.
        orderHelper.startOrderSong(song, 2, new OrderCallback() {
            @Override
            public void onResult(boolean success) {
                if (detached) return;
                setContentVisible(success);
            }
        });
    }

}

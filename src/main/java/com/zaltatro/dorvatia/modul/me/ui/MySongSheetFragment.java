/*
 * Shows the signed-in user's song sheets as a three-column grid under one full-width header, and
 * loads them page by page. A ListPageBase subclass drives the requests, showing loading, error,
 * empty and content states, and also toggles the create button. Each page's results go into both
 * the adapter and the songSheets list. The scroll listener asks for the next page once the last
 * item is visible. Taps on a sheet open it in a browser page. onViewCreated must finish building
 * the adapter before startLoad, because the load callback writes straight into the adapter.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.SdkLogUtil;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.CountListCallback;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetProtocol;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity;
import com.zaltatro.dorvatia.shortvideo.opus.draft.SongSheetAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@PageInfoAnnotation(id = 357380249)
public class MySongSheetFragment extends BaseTabFragment implements SongSheetAdapter.OnSongSheetClickListener {
    private RecyclerView recyclerView;
    private FixGridLayoutManager layoutManager;
    private SongSheetAdapter adapter;
    private GridSpacingDecoration itemDecoration;
    private TextView createSheetButton;
    private LoadMoreController loadMoreController;
    /**
     * Total reported by the server on the last loaded page; hasMore compares the loaded count
     * against it.
     */
    private int totalCount;
    /**
     * Sheets already loaded, kept alongside the adapter so later pages can be checked for
     * duplicate collection ids.
     */
    private ArrayList<SongSheetEntity> songSheets = new ArrayList<>();
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Nothing is loaded yet, so no later page is requested; the first page comes from
            // startLoad.
            if (MySongSheetFragment.this.songSheets.isEmpty()) {
                return;
            }
            int itemCount = MySongSheetFragment.this.layoutManager.getItemCount();
            int findLastVisibleItemPosition = MySongSheetFragment.this.layoutManager.findLastVisibleItemPosition();
            // itemCount counts the header too, so it must be above 1 before any sheet is shown;
            // the check runs only when the scroll state changes, not on every scrolled pixel.
            if (itemCount > 1 && MySongSheetFragment.this.loadMoreController.hasMore() && findLastVisibleItemPosition >= itemCount - 1) {
                MySongSheetFragment.this.loadMoreController.loadMore(true);
            }
        }
    };

    /**
     * Connects the paging base class to this fragment: it reads the adapter for emptiness,
     * songSheets and totalCount for paging, and fills both when a page arrives.
     */
    private class LoadMoreController extends ListPageBase {
        public LoadMoreController(Activity activity) {
            super(activity, 21);
        }

        @Override
        protected boolean isDataEmpty() {
            return MySongSheetFragment.this.adapter == null || MySongSheetFragment.this.adapter.getItems() == null || MySongSheetFragment.this.adapter.getItems().isEmpty();
        }

        @Override
        protected void showEmptyView() {
            super.showEmptyView();
            // The create button appears only with the empty view; every other state hides it
            // again.
            MySongSheetFragment.this.createSheetButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void showLoading() {
            super.showLoading();
            MySongSheetFragment.this.createSheetButton.setVisibility(View.GONE);
        }

        @Override
        protected void showError() {
            super.showError();
            MySongSheetFragment.this.createSheetButton.setVisibility(View.GONE);
        }

        @Override
        protected void showContent() {
            super.showContent();
            MySongSheetFragment.this.createSheetButton.setVisibility(View.GONE);
        }

        @Override
        public boolean hasMore() {
            // For example, 18 loaded out of a total of 40 still has more, while 40 of 40 stops
            // paging.
            return MySongSheetFragment.this.songSheets.size() < MySongSheetFragment.this.totalCount;
        }

        @Override
        public boolean isHostAlive() {
            return !isDestroyed();
        }

        @Override
        protected void onRefreshChanged(boolean loading) {
            if (isDestroyed()) {
                return;
            }
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest pageRequest) {
            // Requests are dropped once the host is destroyed, and each callback below checks
            // again, because the response can arrive after teardown.
            if (isDestroyed()) {
                return;
            }
            final ListPageBase.PageRequest pageRequest2 = pageRequest;
            // The two strings name the response fields that the callback reads for the total and
            // the item list.
            new SongSheetProtocol(activity).request(SessionState.getKugouId(), pageRequest.getPage(), pageRequest.getPageSize(), new CountListCallback<SongSheetEntity>("total", "list") {
                @Override
                public void onNetworkError() {
                    if (!LoadMoreController.this.isDestroyed()) {
                        LoadMoreController.this.onLoadNetworkError();
                    }
                }

                @Override
                public void onFail(Integer num, String str) {
                    if (!LoadMoreController.this.isDestroyed()) {
                        LoadMoreController.this.onLoadFail(isFromCache(), num, str);
                    }
                }

                @Override
                public void onCountedPageLoaded(int total, List<SongSheetEntity> list) {
                    if (!LoadMoreController.this.isDestroyed() && list != null) {
                        // A refresh starts the list over, so old entries are cleared before the
                        // new page is added.
                        if (pageRequest2.isRefresh()) {
                            MySongSheetFragment.this.adapter.clearData();
                            MySongSheetFragment.this.songSheets.clear();
                        } else {
                            // Drop entries whose collection ids are already listed
                            HashSet hashSet = new HashSet();
                            Iterator it = MySongSheetFragment.this.songSheets.iterator();
                            while (it.hasNext()) {
                                SongSheetEntity songSheetEntity = (SongSheetEntity) it.next();
                                // Entries with a null or empty collection id are never put in the
                                // set, so they are never treated as duplicates.
                                if (songSheetEntity != null && !TextUtils.isEmpty(songSheetEntity.getGlobalCollectionId())) {
                                    hashSet.add(songSheetEntity.getGlobalCollectionId());
                                }
                            }
                            Iterator<SongSheetEntity> it2 = list.iterator();
                            while (it2.hasNext()) {
                                SongSheetEntity next = it2.next();
                                if (next != null && !TextUtils.isEmpty(next.getGlobalCollectionId()) && hashSet.contains(next.getGlobalCollectionId())) {
                                    // This removes the entry from the list passed in by the
                                    // callback, so the adapter, songSheets and the size given to
                                    // onLoadSuccess all use the filtered list.
                                    it2.remove();
                                }
                            }
                        }
                        MySongSheetFragment.this.adapter.setTotalCount(total);
                        MySongSheetFragment.this.songSheets.addAll(list);
                        MySongSheetFragment.this.adapter.addData(list);
                        // totalCount is set before onLoadSuccess, so any hasMore check that the
                        // base class makes then uses the new total.
                        MySongSheetFragment.this.totalCount = total;
                        LoadMoreController.this.onLoadSuccess(list.size(), isFromCache(), getLastUpdateTime());
                    }
                }
            });
        }
    }

    /**
     * Adds spacing around grid cells so that gaps between columns are even, and gives the header
     * its own fixed insets.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private boolean includeEdge;
        private int spanCount;
        private int spacing;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // Position 0 is the full-width header
            if (childAdapterPosition == 0) {
                rect.left = DisplayUtils.dip2px(recyclerView.getContext(), 13.0f);
                rect.top = DisplayUtils.dip2px(recyclerView.getContext(), 7.0f);
                rect.bottom = DisplayUtils.dip2px(recyclerView.getContext(), 6.0f);
                return;
            }
            // The header takes position 0, so sheet positions are shifted down by one before
            // columns are worked out.
            int position = childAdapterPosition - 1;
            int columns = this.spanCount;
            int column = position % columns;
            if (this.includeEdge) {
                // With includeEdge, each cell's left plus right is spacing*(columns+1)/columns,
                // and the gaps match. With spacing 15 and 3 columns, the columns get left/right of
                // 15/5, 10/10 and 5/15. Each inner gap is then 5+10 or 10+5, which is 15, the same
                // as the outer edges.
                rect.left = this.spacing - ((this.spacing * column) / columns);
                rect.right = ((column + 1) * this.spacing) / columns;
                // Only the first row of sheets gets the extra top gap below the header.
                if (position < this.spanCount) {
                    rect.top = DisplayUtils.dip2px(recyclerView.getContext(), 6.0f);
                }
                rect.bottom = DisplayUtils.dip2px(recyclerView.getContext(), 15.0f);
                return;
            }
            rect.left = (this.spacing * column) / columns;
            rect.right = this.spacing - (((column + 1) * this.spacing) / columns);
            if (position >= this.spanCount) {
                rect.top = this.spacing;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(ResourceIds.layout.fragment_my_song_sheet, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The controller needs the list id and attachView before getListView can return the
        // RecyclerView used below.
        this.loadMoreController = new LoadMoreController(getActivity());
        this.loadMoreController.setPullToRefreshViewId(ResourceIds.id.song_sheet_list);
        this.loadMoreController.setListViewId(ResourceIds.id.song_sheet_list);
        this.loadMoreController.attachView(view);
        // The empty-state text and image show when isDataEmpty finds no adapter items.
        this.loadMoreController.getEmptyViewHelper().setEmptyText("你还没有歌单，先去创建一个吧");
        this.loadMoreController.getEmptyViewHelper().setEmptyImage(ResourceIds.drawable.empty_song_sheet_icon);
        this.createSheetButton = (TextView) view.findViewById(ResourceIds.id.create_song_sheet_button);
        this.layoutManager = new FixGridLayoutManager(getContext(), 3);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span size 3 makes position 0 fill a whole row, which matches the header insets
                // in GridSpacingDecoration.
                return position == 0 ? 3 : 1;
            }
        });
        this.layoutManager.setDebugTag("MySongSheetFragment##RecyclerView");
        this.recyclerView = (RecyclerView) this.loadMoreController.getListView();
        // Only left and right padding are set, so the list scrolls flush at the top and bottom.
        this.recyclerView.setPadding(DisplayUtils.dip2px(getActivity(), 8.0f), 0, DisplayUtils.dip2px(getActivity(), 8.0f), 0);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // The span count of 3 matches the layout manager; if one changes without the other, the
        // column arithmetic breaks.
        this.itemDecoration = new GridSpacingDecoration(3, DisplayUtils.dip2px(getActivity(), 5.0f), true);
        this.recyclerView.addItemDecoration(this.itemDecoration);
        this.adapter = new SongSheetAdapter(true);
        this.adapter.setOnSongSheetClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        // This runs after the adapter is attached, because the load callback calls clearData and
        // addData on it.
        this.loadMoreController.startLoad(true);
        this.createSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle stops rapid repeat taps from logging more than once.
                if (ClickThrottle.isClickAllowed()) {
                    SdkLogUtil.log(SessionState.getUserId(), 1);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // The listener is an inner object that refers to this fragment, so it is detached
            // before destruction.
            recyclerView.removeOnScrollListener(this.scrollListener);
        }
        super.onDestroy();
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // The show event is logged only when the tab becomes selected, not when it is deselected.
        if (selected) {
            StatisticsEvents.onEvent(getActivity(), "fx_homepage_works_songlist_show");
        }
    }

    @Override
    public void onSongSheetClick(SongSheetEntity songSheetEntity, int position) {
        if (songSheetEntity == null) {
            return;
        }
        // Entries with def 100 take a separate path: they open a configured web page instead of a
        // collection URL.
        if (songSheetEntity.getDef() == 100) {
            String value = ConfigManager.getInstance().getValue(HttpRequestType.AI_SONG_LIST_URL);
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(SessionState.getUserId());
            // If the config value is empty, a built-in page address is used. The user id and a
            // source parameter are then appended to either address.
            String url = ImageUrlUtils.appendParam(ImageUrlUtils.appendParam(TextUtils.isEmpty(value) ? "https://m.app.example/cterm/virtual_brand/m/views/ai_song_list.html" : value, "kugouId", sb.toString()), "source", "0");
            DorvatiaRouter.showBrowserPage(getActivity(), url);
        } else if (!TextUtils.isEmpty(songSheetEntity.getGlobalCollectionId())) {
            String songSheetUrl = SongSheetController.getSongSheetUrl(songSheetEntity.getGlobalCollectionId());
            if (!TextUtils.isEmpty(songSheetUrl)) {
                LiveBaseManager.getInstance().showBrowser(getContext(), songSheetUrl);
                // The click statistic is reported only when a URL was found and the browser was
                // opened.
                SongStatistics2.reportEvent("fx_myWork_songsheetClick", String.valueOf(SessionState.getUserId()), songSheetEntity.getGlobalCollectionId());
            }
        }
    }
}

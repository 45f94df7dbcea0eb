/*
 * Shows music search results as a list page. A presenter fetches pages, onLoadSuccess merges each
 * page into musicList, and refreshList rebuilds the adapter from that list. The first page (from
 * == 1) reports the total, stores it on the adapter and logs a statistic. Later pages are
 * de-duplicated against the items already held and then appended. refreshList copies musicList and
 * tags each item with its grid column index. It then adds either an optional title followed by the
 * items, or a single empty entity.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.search.SearchStatisticsHelper;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia2.allinone.watch.search.MusicSearchPresenter;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.MusicEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchEmptyEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchMusicResult;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchTitleEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicFragment extends BaseListPage {

    /**
     * Holds every loaded page in load order. It is cleared by resetData and by a first-page load
     * that brings items.
     */
    private final List<MusicEntity> musicList = new ArrayList<>();
    /**
     * When true, refreshList puts a title entity ahead of the results. The flag is read on every
     * refresh.
     */
    public boolean showTitle;

    public SearchMusicFragment(Activity activity, int offset, int sourceType, PlaylistHost playlistProvider) {
        super(activity, offset, sourceType, playlistProvider);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
    }

    /**
     * Resets currentPage to firstPage and redraws from the held musicList; a destroyed page is
     * left untouched.
     */
    @Override
    public void reload() {
        if (isPageDestroyed()) return;

        currentPage = firstPage;
        refreshList();
    }

    @Override
    protected void resetData() {
        super.resetData();
        // Clearing here keeps refreshList from redrawing old results after the base state is
        // reset.
        musicList.clear();
    }

    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return new MusicSearchPresenter(this);
    }

    @Override
    public void onLoadSuccess(int from, Object data, String keyword) {
        // Data of any other type is ignored, so the presenter must deliver a SearchMusicResult.
        if (!(data instanceof SearchMusicResult)) return;
        SearchMusicResult result = (SearchMusicResult) data;
        // On later pages, items already held are filtered out of the incoming page as duplicates.
        if (result != null)
            DisplayUtils.filterList(result.musicList, from == 1 ? null : this.musicList);
        // The count report, adapter offset and statistic happen only for page 1 and only when a
        // listener is set. With no listener the adapter offset is not updated either.
        if (from == 1 && resultCountListener != null) {
            int total = result.total;
            resultCountListener.onResultCount(total);

            adapter.setOffset(total);
            //####关键词#数量
            String content = SearchStatisticsHelper.getPageTag(searchType) + "#" + keyword + "#"
                    + (total > 99 ? "99+" : String.valueOf(total));
            StatisticsEvents.onEvent(getPageContext(),
                    FAStatisticsKey.fx_search_pg_result_musicmvtab_return.getKey(),
                    SearchStatisticsHelper.getSourceTag(entryType) + "#" + entryName,
                    content);
        }
        contentView.setVisibility(View.VISIBLE);
        // hasMore follows the server flag even when the page brought no items.
        hasMore = result.hasNext;
        appendMusic(result.musicList, from);
    }

    public void appendMusic(List<MusicEntity> list, int from) {
        // A null or empty list changes nothing and triggers no refresh, even when from is 1.
        if (CollectionUtils.isEmpty(list))
            return;
        // Page 1 replaces the held items; every other page appends to them.
        if (from == 1)
            this.musicList.clear();
        this.musicList.addAll(list);

        refreshList();

    }

    @Override
    public void refreshList() {
        // Any exception is caught and printed, so a failed rebuild leaves the adapter in whatever
        // state it had reached.
        try {
            if (adapter == null) return;
            List<MusicEntity> beans = null;
            if (!CollectionUtils.isEmpty(musicList)) {
                // The adapter gets a copy, so later changes to musicList do not alter the list
                // passed in.
                beans = new ArrayList<>(musicList);
            }
            adapter.clear();
            if (!CollectionUtils.isEmpty(beans)) {
                int size = beans.size();
                for (int i = 0; i < size; i++) {
                    MusicEntity bean = beans.get(i);
                    // SearchResultAdapter maps mItemCol 1, 2 and any other value to three separate
                    // music view types.
                    if (bean != null)
                        bean.mItemCol = GridSpanHelper.INSTANCE.getSpanIndex(i, GridSpanHelper.INSTANCE.getColumnCount());
                }
                if (showTitle)
                    adapter.add(new SearchTitleEntity("搜索结果"));
                adapter.add(beans);
            } else {
                // With nothing held, a single empty entity is shown and onEmptyResult is called.
                adapter.add(new SearchEmptyEntity());
                onEmptyResult();
            }
            adapter.refresh();

            // Runs after adapter.refresh for both the result state and the empty state.
            onListRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTabType() {
        return 4005;
    }
}

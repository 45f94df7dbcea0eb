/*
 * Shows one video collection as a bottom-sheet list that can page forward, and lets the user jump
 * to an item. showCollection seeds the list from collection data already in hand, records each
 * item's short video id and starts a refresh, which only redisplays that list and scrolls to the
 * current item. Scrolling to the end loads the next page, either through the outside
 * VideoPageListener (which then calls setVideoList) or through the inner loader's request, whose
 * result passes through onDataLoaded and filterDuplicates. shortVideoIds is the shared record that
 * keeps repeats out across pages.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseSheetDialog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.video.collection.VideoCollectionAdapter;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.entity.VideoResultEnity;
import com.zaltatro.dorvatia.modul.video.protocol.CollectionDataRequester;
import com.zaltatro.dorvatia.modul.video.stats.VideoListCache;
import com.zaltatro.dorvatia.modul.video.stats.ViewedVideoFilter;
import com.zaltatro.dorvatia.modul.video.ui.VideoListFragment.VideoPageListener;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoCollectionDialog extends BaseSheetDialog implements
        View.OnClickListener {

    /**
     * Drives paging: its refresh request never hits the network, while each later page is fetched
     * with CollectionDataRequester.
     */
    private CollectionPageLoader pageLoader;

    /**
     * Created as an ArrayList, which the cast when filling VideoListCache relies on; the adapter
     * is always given this same instance.
     */
    protected List<VideoEntity> videoList = new ArrayList<>();

    private CollectionDataRequester dataRequester;
    /**
     * When non-null, loading the next page and handling a tap on another item are handed to it
     * instead of done here.
     */
    private VideoPageListener listener;
    private final Activity activity;

    private VideoCollectionAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private View contentView;

    private TextView titleView;

    private String title;
    private long ownerId;
    /**
     * Position of the item being watched; tapping it again just closes the dialog.
     */
    private int currentIndex;
    private long collectionId;
    private VideoEntity.StarInfo starInfo;
    private VideoEntity.VideoCollections collections;

    private String emptyText = "";

    /**
     * Ids already listed; filterDuplicates both checks and extends it, so it must be seeded before
     * a later page arrives.
     */
    protected List<String> shortVideoIds=new ArrayList<>();

    private ListPageBase.PageRequest lastLoadState;
    /**
     * Set from a server flag where 1 means true and any other value false; read through
     * hasNextPageFlag by the scroll listener.
     */
    private boolean hasNextPage;

    private boolean autoLoadEnabled = true;

    public VideoCollectionDialog(Activity context, VideoPageListener listener) {
        super(context, R.style.Dorvatia_Dialog);
        this.listener = listener;
        this.activity = context;
        this.dataRequester = new CollectionDataRequester();
        // Inflated with no parent, so the dialog window's layout params below decide its size.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.fx_video_collection_list_dialog, null);
        this.setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.MenuWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Dialog sits at the bottom and covers two thirds of the screen, e.g. 1280 px on a
            // 1920 px screen.
            lp.height = DisplayUtils.getScreenHeight(context) * 2 / 3;
            lp.gravity = Gravity.BOTTOM;
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Runs last because initViews returns early while contentView is null.
        initViews(context);
    }

    @Override
    public boolean useOptimizedClose() {
        return FAConstant.isDialogCloseOptimizeEnabled();
    }

    private void initViews(Activity context) {
        if (context == null || contentView == null) {
            return;
        }

        findViewById(R.id.fx_video_close_iv).setOnClickListener(this);
        titleView = findViewById(R.id.fx_video_title_tv);

        pageLoader = new CollectionPageLoader(context);
        pageLoader.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);
        pageLoader.setContentLayoutId(R.id.fa_common_pulltorefresh_layout);
        pageLoader.setListViewId(R.id.fa_common_pulltorefresh_layout);
        // Image resource 0 is passed for the empty, error and no-network states, leaving only the
        // text.
        pageLoader.getEmptyStateView().setEmptyText("数据为空");
        pageLoader.getEmptyStateView().setEmptyImage(0);
        pageLoader.getEmptyStateView().setErrorImage(0);
        pageLoader.getEmptyStateView().setNoNetworkImage(0);
        View itemsCompartView = findViewById(R.id.fx_common_layout);
        // The list lives inside this container; pull-to-refresh is turned off right after, so
        // refreshes come only from showCollection.
        pageLoader.initView(itemsCompartView);
        pageLoader.setRefreshEnabled(false);
        recyclerView = (RecyclerView) pageLoader.getListView();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                if (layoutManager == null) {
                    return;
                }
                // No page is requested once the current hasNextPage value is false.
                if (!pageLoader.hasNextPageFlag()) {
                    return;
                }
                // Load the next page once the last item is visible
                final int totalItemCount = layoutManager.getItemCount();
                int latestVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                // With 20 items, last visible position 19 gives 19 >= 19 and loads; a list of one
                // item never triggers loading.
                if (totalItemCount > 1 && latestVisibleItemPos >= totalItemCount - 1) {
                    autoLoadEnabled = false;
                    // The owner does the loading and is expected to push the new list back through
                    // setVideoList.
                    if (listener != null) {
                        listener.onLoadNextPage();
                    } else {
                        pageLoader.loadNextPage(true);
                    }

                }

            }
        });
        // onLoadNextPage stays empty because the scroll listener above already drives paging.
        adapter = new VideoCollectionAdapter(activity, new VideoPageListener() {
            @Override
            public void onLoadNextPage() {

            }

            @Override
            public void onPageSelected4(int position) {
                if (position == currentIndex) {
                    dismiss();
                } else {
                    if(listener!=null){
                        listener.onPageSelected4(position);
                    }else{
                        // Without a listener, the paging state, collection, owner id and tapped
                        // position are packed so the started screen can carry on from the same
                        // point.
                        Bundle bundle=new Bundle();
                        bundle.putLong(VideoListFragment.START_KUGOU_ID_KEY,ownerId);
                        bundle.putParcelable(VideoListFragment.COLLECTION_KEY, collections);
                        bundle.putBoolean("IS_ENABLE_ACTIVITY_ANIMAL",false);
                        bundle.putBoolean(VideoListFragment.HAS_NEXT_PAGE_KEY,hasNextPage);
                        bundle.putInt(VideoListFragment.CURRENT_PAGE_KEY,pageLoader.getCurrentPage());
                        bundle.putParcelable(VideoListFragment.STAR_INFO_KEY,starInfo);
                        bundle.putInt(VideoListFragment.CURRENT_POSITION_KEY, position);
                        // Cleared before being filled with this dialog's list, so the started
                        // screen reads only these videos.
                        VideoListCache.INSTANCE.clearVideoList();
                        VideoListCache.INSTANCE.setVideoList((ArrayList<VideoEntity>) videoList);
                        FARouterManager.getInstance().startActivity(getContext(), 199834591, bundle);
                        dismiss();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        setScrollableView(pageLoader.getListView());
    }

    public void showCollection(int currentIndex, long ownerId, VideoEntity.StarInfo starInfo, VideoEntity.VideoCollections collections) {
        // Nothing is shown when the collection has no items, leaving earlier state untouched.
        if (collections == null || collections.list == null || collections.list.isEmpty()) {
            return;
        }

        this.collections=collections;
        hasNextPage=collections.hasNextPage==1?true:false;
        this.starInfo = starInfo;
        title = collections.title;

        this.ownerId = ownerId;
        collectionId = collections.collectionId;
        this.currentIndex = currentIndex;
        updateTitle();

        // Ids are rebuilt from this collection only, so filtering of later pages starts fresh.
        shortVideoIds.clear();
        for (VideoEntity entity : collections.list) {
            if (entity == null || entity.video == null) {
                continue;
            }
            // Playback entries without a short video id use their dynamic id instead
            if (entity.isPlayBackType() && TextUtils.isEmpty(entity.video.shortVideoId)) {
                entity.video.shortVideoId = entity.video.dynamicId;
                // Marks the entry as using the substituted id.
                entity.video.hasReplaceId = 1;
            }
            shortVideoIds.add(entity.video.shortVideoId);
        }

        videoList.clear();
        videoList.addAll(collections.list);
        // refresh(true, false) reaches requestPage's refresh branch, which hands videoList to the
        // adapter and scrolls to currentIndex before the sheet appears.
        adapter.setSelectedPosition(this.currentIndex);
        pageLoader.refresh(true, false);
        super.show();
    }

    private void updateTitle() {
        if (collections == null) return;

        if (StringUtils.isEmpty(title)) {
            // Fallback title used when the collection has none.
            title = "更多视频合集";
        }

        // For nickName "A", title "T" and total 12 the text becomes "A的T(12)"; with no nickname it
        // is "T(12)".
        StringBuilder sb = new StringBuilder();
        if (starInfo != null) {
            String name = starInfo.nickName;
            if (!StringUtils.isEmpty(name))
            {
                sb.append(name);
                sb.append("的");
            }
        }
        sb.append(title);

        // The count is appended only when positive, so a total of 0 gives just the name and title.
        if (collections.total > 0) {
            sb.append("(");
            sb.append(collections.total);
            sb.append(")");
        }
        titleView.setText(sb);
    }

    /**
     * Replaces the list when the owner does the loading; shortVideoIds and the loader's state are
     * left as they are.
     */
    public void setVideoList(List<VideoEntity> list, final boolean hasNextPage) {
        this.hasNextPage=hasNextPage;
        videoList.clear();
        videoList.addAll(list);
        adapter.setVideos(videoList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_video_close_iv) {
            dismiss();
        }
    }


    /**
     * Merges one network page into videoList, then tells the loader how many items are now listed.
     */
    private void onDataLoaded(VideoResultEnity result, ListPageBase.PageRequest pageRequest) {
        if(result!=null&&!CollectionUtils.isEmpty(result.list))
        {
            for (VideoEntity entity : result.list) {
                if(entity.video==null)continue;
                // Each loaded entity takes the dialog's star info, because the page result is tied
                // to one owner.
                entity.starInfo=starInfo;
                if (entity.isPlayBackType() && TextUtils.isEmpty(entity.video.shortVideoId)) {
                    entity.video.shortVideoId = entity.video.dynamicId;
                    entity.video.hasReplaceId = 1;
                }
            }
        }
        if (result != null && !CollectionUtils.isEmpty(result.list)) {
            // Both branches call filterDuplicates before addAll, which prunes result.list in
            // place; a refresh clears videoList first but keeps shortVideoIds.
            if (pageRequest.isRefresh()) {
                videoList.clear();
                filterDuplicates(result.list);
                hasNextPage = result.hasNextPage == 1 ? true : false;
                videoList.addAll(result.list);
            } else {
                filterDuplicates(result.list);
                hasNextPage = result.hasNextPage == 1 ? true : false;
                videoList.addAll(result.list);
            }
        } else {
            // An empty or missing page clears everything only on refresh; the next-page flag is
            // then taken from the result when there is one.
            if (pageRequest.isRefresh()) {
                shortVideoIds.clear();
                videoList.clear();
                hasNextPage = false;
            }
            if (result != null)
                hasNextPage = result.hasNextPage == 1 ? true : false;
        }
        adapter.setVideos(videoList);
        if (pageLoader != null) {
            // The item count reported is the whole list size after merging, not the size of the
            // page.
            pageLoader.onLoadSuccess(videoList.size(), false, System.currentTimeMillis());
        }
    }

    private class CollectionPageLoader extends ListPageBase {
        public CollectionPageLoader(Activity context) {
            // Passes 20 to ListPageBase as the page size.
            super(context, 20);
        }

        @Override
        protected boolean isDataEmpty() {
            // Emptiness follows the adapter, so the empty view reflects what is actually
            // displayed.
            return adapter == null || adapter.isEmpty();
        }

        @Override
        public boolean hasMore() {
            return !isDestroyed();
        }

        @Override
        protected void onRefreshChanged(boolean refresh) {
            if (isDestroyed()) {
            }
        }

        @Override
        protected void requestPage(PageRequest pageRequest) {
            // A refresh only shows the list already held and reports 0 loaded items, with no
            // request made.
            if (pageRequest.isRefresh()) {
                adapter.setVideos(videoList);

                recyclerView.scrollToPosition(currentIndex);
                pageLoader.onLoadSuccess(0, false, System.currentTimeMillis());
            } else {
                requestCollectionPage(pageRequest);
            }
        }

        @Override
        protected void onLoadMore() {
            if (isDestroyed()) {
                return;
            }
            super.onLoadMore();
        }

        @Override
        public boolean hasNextPageFlag() {
            return hasNextPage;
        }

        private void requestCollectionPage(final PageRequest pageRequest) {
            // Kept so the page number sent below comes from this request.
            lastLoadState = pageRequest;
            // No request is sent once the host activity is finishing.
            if (dataRequester == null || VideoCollectionDialog.this.activity == null || getActivity().isFinishing()) {
                return;
            }
            dataRequester.requestCollectionVideos(getActivity(), lastLoadState.getPage(), ownerId, collectionId, new NetworkCallbacks.ObjectCallback() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    onResultLoaded((VideoResultEnity) entity);
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    // Each callback first checks isDestroyed, so a reply that arrives after the
                    // loader is torn down changes nothing.
                    if (CollectionPageLoader.this.isDestroyed()) {
                        return;
                    }
                    pageLoader.onLoadFail(false, errorCode, message);
                    // A toast is shown only when videos are already listed and there is a message
                    // to display.
                    if (!CollectionUtils.isEmpty(videoList) && !StringUtils.isEmpty(message)) {
                        FxToast.showMessage(CollectionPageLoader.this.activity, message, 0);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (CollectionPageLoader.this.isDestroyed()) {
                        return;
                    }
                    pageLoader.showNetworkError();
                    // The no-network toast is likewise limited to when some videos are already
                    // showing.
                    if (!CollectionUtils.isEmpty(videoList)) {
                        FxToast.showRes(CollectionPageLoader.this.activity, R.string.no_network_tips, 0);
                    }
                }

                public void onResultLoaded(VideoResultEnity entity) {
                    if (CollectionPageLoader.this.isDestroyed()) {
                        return;
                    }

                    VideoCollectionDialog.this.onDataLoaded(entity, pageRequest);
                }
            });
        }
    }

    // Drops videos that are already listed or were already watched
    private void filterDuplicates(List<VideoEntity> list) {
        // An explicit Iterator is used so remove() can drop items during the loop without a
        // ConcurrentModificationException.
        for (Iterator<VideoEntity> iterator = list.iterator(); iterator.hasNext(); ) {
            VideoEntity entity = iterator.next();
            if(entity!=null&&entity.starInfo!=null)
            {
                // Copies the followed flag for every non-null entity with star info, including
                // ones removed below.
                entity.starInfo.fromFollowed=entity.starInfo.followed;
            }
            if (entity == null || entity.video == null) {
                continue;
            }
            // With shortVideoIds holding "a", the list [a, b, b] loses a, keeps the first b and
            // records it, then loses the second b.
            if (shortVideoIds.contains(entity.video.shortVideoId)) {
                iterator.remove();
                AppLog.debug("FABottom", "已经有此短视频，过滤掉！");
            }else if(ViewedVideoFilter.getInstance().getViewedIds().contains(entity.video.shortVideoId)){
                iterator.remove();
                AppLog.debug("FABottom", "已经观看过该视频，过滤掉！");
            }  else {
                shortVideoIds.add(entity.video.shortVideoId);
            }
        }
    }
}

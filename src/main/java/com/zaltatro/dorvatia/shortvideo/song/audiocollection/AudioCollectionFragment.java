/*
 * Shows a three-column grid of the videos made with one audio, with sing-star entries ahead of
 * them on the first page. Each page is loaded as a chain of requests. requestPage fetches the
 * audio detail, its callback fetches the golden collection for the same page, and that callback
 * fetches batch data for the page's video ids before the adapter is filled. Play mode and the
 * current audio are shared through the page controller's AudioCollectionModel. Progress is
 * announced on the controller with events 1503, 1514 and 1509, while events 1508 and 1512 from the
 * controller refresh the list or resize it. isLoading decides whether a result replaces the
 * adapter data or is merged into it. A click opens either a live room or the player.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.shortvideo.entity.BrowesDepthEntity;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.song.adapter.GuessResultAdapter;
import com.zaltatro.dorvatia.shortvideo.song.controller.PageController;
import com.zaltatro.dorvatia.shortvideo.song.controller.PageControllerProvider;
import com.zaltatro.dorvatia.shortvideo.song.controller.SongEventHandlerBase;
import com.zaltatro.dorvatia.shortvideo.song.controller.SongEventListener;
import com.zaltatro.dorvatia.shortvideo.song.data.AudioDetailLoader;
import com.zaltatro.dorvatia.shortvideo.song.data.GoldenCollectionLoader;
import com.zaltatro.dorvatia.shortvideo.song.data.SongPlayUrlLoader;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioDetailListEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.GoldenAudioCollectionsListEntity;
import com.zaltatro.dorvatia.shortvideo.song.model.AudioCollectionModel;
import com.zaltatro.dorvatia.shortvideo.statistics.ExposureTracker;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Almost every callback first checks that pageController exists and is not destroyed, because
 * requests can return after the page is gone.
 */
@PageInfoAnnotation(id = 539447822)
public class AudioCollectionFragment extends AudioCollectionBaseFragment implements GuessResultAdapter.OpusClickListener {

    /**
     * Pages are asked for through requestPage. A page only reaches the adapter at the end of the
     * three-request chain, or when a step on the way reports empty or failing data.
     */
    class AudioCollectionListDelegate extends ListPageBase {

        /**
         * True from a refresh until the first applyOpusList call. While it is true, results
         * replace the adapter data instead of being merged.
         */
        boolean isLoading = false;
        private boolean isGoldSong = false;

        /**
         * Copied from the golden collection's hasNext. An empty or null golden response does not
         * update it, so it keeps its last value, which starts as false.
         */
        public boolean hasMore;
        /**
         * Holds the latest request. The callbacks read its page number to recognise the first
         * page, so they see whichever request was stored most recently.
         */
        public PageRequest pageParams;

        public AudioCollectionListDelegate(Activity activity) {
            super(activity, 30);
        }

        @Override
        protected void onRefresh() {
            // Set before the base refresh runs, so that the results of this load replace the
            // adapter contents.
            isLoading = true;
            super.onRefresh();
        }

        @Override
        public boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean isDataEmpty() {
            // A missing adapter counts as empty.
            return adapter == null || adapter.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            // The host counts as alive only while a page controller exists and is not destroyed.
            if (pageController == null)
                return false;
            return !pageController.isDestroyed();
        }

        @Override
        protected void onNoMoreData(boolean isRefresh) {
            if (pageController == null || pageController.isDestroyed()) {
                return;
            }

            // Only a load past the first page shows the no-more-data toast; a refresh stays
            // silent.
            if (!isRefresh) {
                FxToast.show(activity, "没有更多数据了", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected void requestPage(PageRequest requestParams) {
            this.pageParams = requestParams;
            // The ids come from the shared model, which onAudioDetail can replace when page 1
            // arrives.
            AudioEntity audio = audioDataManager.getAudio();

            isGoldSong = TextUtils.equals(audio.source, "gold_song");

            AudioDetailLoader loader = new AudioDetailLoader(getOwnerActivity());
            // audio_id becomes a string by concatenation, and the response goes to
            // audioDetailCallback.
            loader.load("" + audio.audio_id, audio.user_audio_id, 0, requestParams.getPage(),
                    requestParams.getPageSize(),
                    audioDetailCallback);

        }

        private ObjectCallback<AudioDetailListEntity> audioDetailCallback = new ObjectCallback<AudioDetailListEntity>() {
            @Override
            public void onSuccess(AudioDetailListEntity entity) {
                onAudioDetail(entity);
            }

            @Override
            public void onNetworkError() {
                // With an empty list, tryLoadData first falls back to play mode 1 and announces
                // 1503. The error view is then shown. Event 1509 is sent at every end of the chain
                // while the controller is live.
                if (pageController  != null && !pageController.isDestroyed()) {
                    tryLoadData();
                    isLoading = false;
                    showNetworkError();
                    pageController.dispatchEvent(1509, null);
                }
            }

            @Override
            public void onFail(Integer integer, String errorMessage) {
                if (pageController  != null && !pageController.isDestroyed()) {
                    tryLoadData();
                    isLoading = false;
                    onLoadFail(isFromCache(), integer, errorMessage);
                    pageController.dispatchEvent(1509, null);
                }
            }

            public void onAudioDetail(AudioDetailListEntity entity) {
                if (pageController == null || pageController.isDestroyed()) {
                    return;
                }

                // the audio info is only published with the first page
                if (pageParams.getPage() == 1) {
                    // audio_type 1 or 2 selects play mode 1 and type 3 selects mode 2, while any
                    // other type keeps the current mode. A missing audio sets mode 3 and leaves
                    // the stored audio unchanged.
                    if (entity.audio != null) {
                        if (entity.audio.audio_type == 1 || entity.audio.audio_type == 2) {
                            audioDataManager.setPlayMode(1);
                        } else if (entity.audio.audio_type == 3) {
                            audioDataManager.setPlayMode(2);
                        }

                        audioDataManager.setAudio(entity.audio);
                    } else {
                        audioDataManager.setPlayMode(3);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_key_object", entity);
                    // Event 1503 carries the whole detail entity, while tryLoadData sends the same
                    // code with no bundle.
                    pageController.dispatchEvent(1503, bundle);
                }

                // Read after the possible setAudio above, so page 1 uses the hash and video id of
                // the audio that was just returned.
                AudioEntity audio = audioDataManager.getAudio();

                GoldenCollectionLoader goldenCollectionLoader = new GoldenCollectionLoader(getOwnerActivity());
                // The golden request uses the same page number as the detail request.
                goldenCollectionLoader.load(audio.hash, audio.video_id, pageParams.getPage(), goldenCollectionCallback);
            }
        };

        private ObjectCallback<GoldenAudioCollectionsListEntity> goldenCollectionCallback = new GoldenCollectionCallback();

        class GoldenCollectionCallback extends ObjectCallback<GoldenAudioCollectionsListEntity> {
            @Override
            public void onSuccess(GoldenAudioCollectionsListEntity entity) {
                onGoldenCollectionLoaded(entity);
            }

            public void onGoldenCollectionLoaded(GoldenAudioCollectionsListEntity entity) {
                if (pageController == null || pageController.isDestroyed()) {
                    return;
                }

                // An empty or null response still closes the page. A refresh clears the adapter,
                // onLoadSuccess is told 0 items, and the empty view appears if the adapter holds
                // nothing.
                if (entity == null || entity.getListSize() == 0) {
                    if (isLoading) {
                        applyOpusList(new ArrayList<OpusInfo>());
                    }
                    AudioCollectionListDelegate.this.onLoadSuccess(0, isFromCache(), getLastUpdateTime());
                    if (adapter.isEmpty()) {
                        showEmptyView();
                    }
                    pageController.dispatchEvent(1509, null);
                    return;
                }

                hasMore = entity.isHasNext();
                // On page 1 the entity goes out as event 1514 and the sing stars are applied
                // first. During a refresh they replace the data and clear isLoading, so the ranked
                // videos below are merged after them.
                if (pageParams.getPage() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_key_object", entity);
                    pageController.dispatchEvent(1514, bundle);

                    List<OpusInfo> goldenSingerList = new ArrayList<>();
                    for (GoldenAudioCollectionsListEntity.SingStar singStar : entity.singStarList) {
                        if (singStar == null)
                            continue;

                        OpusInfo info = new OpusInfo();
                        // A sing star has no id, so the hex form of its hash code is used; a hash
                        // of 255 gives "ff". singStarStatus 1 is what later sends clicks on it to
                        // the live room.
                        info.id = Integer.toHexString(singStar.hashCode());
                        info.starCover = singStar.starCover;
                        info.nick_name = singStar.nickName;
                        info.kugou_id = singStar.kugouId;
                        info.room_id = singStar.roomId;
                        info.viewerNum = singStar.viewerNum;
                        info.singStarStatus = 1;
                        goldenSingerList.add(info);
                    }

                    if (!goldenSingerList.isEmpty()) {
                        applyOpusList(goldenSingerList);
                    }
                }

                // Builds a comma-joined id string and an insertion-ordered map from id to
                // placeholder, which keeps the server's order for ranking. For example, ids a, b
                // and c give "a,b,c". A repeated id keeps its first position but holds the last
                // placeholder.
                StringBuilder videoIds = new StringBuilder();
                final Map<String, OpusInfo> map = new LinkedHashMap<>();
                for (int i = 0; i < entity.getList().size(); i++) {
                    GoldenAudioCollectionsListEntity.VideoInfo video = entity.getList().get(i);

                    if (video == null)
                        continue;

                    OpusInfo item = new OpusInfo();
                    item.musicalNotesNum = video.num;
                    item.id = video.videoId;

                    map.put(video.videoId, item);

                    videoIds.append(video.videoId);
                    if (i != entity.getList().size() - 1) {
                        videoIds.append(",");
                    }
                }

                // The loader gets the owner activity's class, or null when there is no owner
                // activity.
                SongPlayUrlLoader loader = new SongPlayUrlLoader(getOwnerActivity() != null ? getOwnerActivity().getClass() : null);
                loader.loadBatchCdnUrls(videoIds.toString(), new ResponseCallback<List<OpusInfo>>() {
                    @Override
                    public void onSuccess(List<OpusInfo> entities) {
                        onOpusDetailsLoaded(entities);
                    }

                    @Override
                    public void onNetworkError() {
                        if (pageController  != null && !pageController.isDestroyed()) {
                            isLoading = false;
                            showNetworkError();
                            pageController.dispatchEvent(1509, null);
                        }
                    }

                    @Override
                    public void onFail(Integer integer, String errorMessage) {
                        if (pageController  != null && !pageController.isDestroyed()) {
                            isLoading = false;
                            if (integer != null && !TextUtils.isEmpty(errorMessage)) {
                                getStateView().setErrorText(errorMessage);
                            } else {
                                getStateView().setErrorText(getOwnerActivity().getString(R.string.fa_common_loading_fail));
                            }
                            onLoadFail(isFromCache(), integer, errorMessage);
                            pageController.dispatchEvent(1509, null);
                        }
                    }

                    public void onOpusDetailsLoaded(List<OpusInfo> list) {
                        if (pageController == null || pageController.isDestroyed()) {
                            return;
                        }
                        // Batch results are matched back to placeholders by id. Null entries and
                        // ids that are not in the map are ignored, and placeholders with no match
                        // are left as they were.
                        for (OpusInfo info : list) {
                            if (info != null) {
                                OpusInfo current = map.get(info.id);
                                if (current != null) {
                                    current.updateInfo(info);
                                }
                            }
                        }

                        // keep only entries with status 1 and rank them in order
                        List<OpusInfo> rankedOpus = new ArrayList<>();
                        for (OpusInfo info : map.values()) {
                            if (info.status == 1) {
                                // The rank counts only kept entries and starts at 1 again for
                                // every page. If the second of three placeholders has another
                                // status, the ranks given are 1 and 2.
                                info.goldenListRank = rankedOpus.size() + 1;
                                rankedOpus.add(info);
                            }
                        }

                        applyOpusList(rankedOpus);
                        handler.sendEmptyMessageDelayed(1, 500);
                        // Reports a full page when more pages exist and 0 otherwise, not the
                        // number of items added. For example, 12 kept items with hasMore report
                        // getPageSize().
                        AudioCollectionListDelegate.this.onLoadSuccess(hasMore() ? getPageSize() : 0, isFromCache(), getLastUpdateTime());
                        pageController.dispatchEvent(1509, null);
                    }
                });
            }

            private void applyOpusList(List<OpusInfo> goldenOpusList) {
                // a refresh replaces the adapter data, later pages are merged into it
                if (isLoading) {
                    // The exposure tracker is reset and restarted only when the list is replaced;
                    // merged pages do not restart it.
                    adapter.setData(goldenOpusList);
                    statHelper.reset();
                    statHelper.track(goldenOpusList, 500);
                } else {
                    List<OpusInfo> currents = adapter.getData();
                    List<OpusInfo> list = DisplayUtils.mergeList(currents, goldenOpusList);
                    adapter.appendData(list);
                }

                // Cleared after every apply, so a second call during the same load merges instead
                // of replacing.
                isLoading = false;
            }

            @Override
            public void onNetworkError() {
                // Unlike the detail callback's error paths, these do not call tryLoadData.
                if (pageController  != null && !pageController.isDestroyed()) {
                    isLoading = false;
                    showNetworkError();
                    pageController.dispatchEvent(1509, null);
                }
            }

            @Override
            public void onFail(Integer integer, String errorMessage) {
                if (pageController  != null && !pageController.isDestroyed()) {
                    isLoading = false;
                    // The server message is used only when there is an error code and the text is
                    // not empty; otherwise the generic loading-fail string is shown.
                    if (integer != null && !TextUtils.isEmpty(errorMessage)) {
                        getStateView().setErrorText(errorMessage);
                    } else {
                        getStateView().setErrorText(getOwnerActivity().getString(R.string.fa_common_loading_fail));
                    }
                    onLoadFail(isFromCache(), integer, errorMessage);
                    pageController.dispatchEvent(1509, null);
                }
            }
        }

    }

    @Override
    public ListPageBase getPageController() {
        return collectionList;
    }

    interface AudioCollectionListener extends SongEventListener {
    }

    class AudioCollectionEventHandler extends SongEventHandlerBase implements AudioCollectionListener {

        public AudioCollectionEventHandler(PageController controller) {
            super(controller);
        }

        @Override
        public void onEvent(int event, Bundle args) {
            switch (event) {
                // A 1508 refresh happens only while the fragment is visible to the user and the
                // list exists.
                case 1508: {
                    if (collectionList != null && getUserVisibleHint()) {
                        collectionList.refresh(true);
                    }
                }
                break;

                case 1512: {
                    // Event 1512 carries a height in extra_key_int, and both the list and the
                    // loading areas become the screen height minus that value.
                    int height = args.getInt("extra_key_int");
                    adjustLayoutHeight(height);
                }
                break;
            }
        }
    }

    PageController pageController;

    private AudioCollectionListDelegate collectionList;
    private AudioCollectionEventHandler eventHandler;

    private AudioCollectionModel audioDataManager;
    private int playMode;

    private View refreshLayout, loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting context must implement PageControllerProvider or the cast throws. When the
        // provider returns null, setup stops and the model, event handler and exposure tracker
        // stay unset.
        pageController = ((PageControllerProvider) getContext()).getPageController();

        if (pageController == null) {
            return;
        }

        audioDataManager = pageController.getComponent(AudioCollectionModel.class);
        playMode = audioDataManager.getPlayMode();
        eventHandler = new AudioCollectionEventHandler(pageController);
        pageController.addEventListener(eventHandler);
        statHelper = new ExposureTracker<>("fx_short_video_audiocollection_hot_exposure", new ExposureTracker.ExposureCallback<OpusInfo>() {
            @Override
            public int[] getVisibleRange() {
                // Returns no range while the fragment is hidden or before initView has created
                // layoutManager.
                if (isInvisible())
                    return null;

                return layoutManager != null ? new int[]{
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                } : null;
            }

            @Override
            public boolean isInvisible() {
                return !isFragmentVisible();
            }

            @Override
            public BrowesDepthEntity buildEntity(OpusInfo item, int position) {
                BrowesDepthEntity browesDepthEntity = new BrowesDepthEntity();
                browesDepthEntity.videoId = item.getId();
                browesDepthEntity.videoFrom = item.getVideoFrom();
                browesDepthEntity.recommendId = item.getRecommendId();
                // sourceFrom 110 is the same value that onOpusClick passes to the player as
                // key.from.
                browesDepthEntity.sourceFrom = 110;
                return browesDepthEntity;
            }

            @Override
            public List<BrowesDepthEntity> buildEntities(OpusInfo info, int i, int offset, int count) {
                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // statHelper only exists when onCreate found a page controller, hence the null check.
        if (statHelper != null) {
            statHelper.release();
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        refreshLayout = contentView.findViewById(R.id.fa_common_refresh_layout);
        loadingLayout = contentView.findViewById(R.id.fa_common_loading_layout);

        collectionList = new AudioCollectionListDelegate(getActivity());
        collectionList.setListViewId(R.id.fa_recyclerview);
        // Pull-to-refresh is turned off. Refreshes come from loadData, retry clicks and event
        // 1508.
        collectionList.setRefreshEnabled(false);
        collectionList.bindView(contentView);
        collectionList.getStateView().setEmptyText(getActivity().getString(R.string.dk_audio_collection_empty_tip));
        collectionList.getStateView().setEmptyImageResource(0);
        collectionList.getStateView().setErrorImageResource(0);
        collectionList.getStateView().setNetErrorImageResource(0);
        collectionList.getStateView().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectionList.refresh(true);
            }
        });

        // The same layoutManager supplies the exposure tracker's visible range.
        layoutManager = new FixGridLayoutManager(getActivity(), 3);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.fa_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new GuessResultAdapter(getActivity(), GuessResultAdapter.MODE_DEFAULT);
        adapter.setOnOpusClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        collectionList.refresh(true);
    }

    @Override
    public void onOpusClick(ArrayList<OpusInfo> opusList, int position) {
        // Clicks are throttled to one per 1000 ms, and a null list is ignored.
        if (!ClickThrottle.tryAcquire1000ms() || opusList == null) {
            return;
        }

        OpusInfo opusInfo = opusList.get(position);

        // sing-star entries open the live room instead of the player
        if (opusInfo != null && opusInfo.singStarStatus == 1) {

            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0, opusInfo.room_id,
                            "", opusInfo.nick_name))
                    .enter(getContext());
            return;
        }

        AudioEntity audioEntity = audioDataManager.getAudio();

        Bundle bundle = new Bundle();
        // The bundle carries origin 110, the clicked position, the list's current page and both
        // audio ids, and the clicked list is passed alongside it.
        bundle.putInt("key.from", 110);
        bundle.putInt("key.position", position);
        bundle.putInt("key.page.index", collectionList.getCurrentPage());
        bundle.putString("key.audio.id", audioEntity.audio_id + "");
        bundle.putString("key.user.audio.id", audioEntity.user_audio_id);
        bundle.putInt("key.audio.sory.type", 0);
        SVPlayerActivity.start(getContext(), bundle, opusList);

        // Play modes 1 and 2 log separate enter-player events, and any other mode logs none.
        if (audioDataManager.getPlayMode() == 1) {
            StatisticsEvents.onEvent(hostContext.getApplicationContext(), "fx_short_video_music_enter_player");
        } else if (audioDataManager.getPlayMode() == 2) {
            StatisticsEvents.onEvent(hostContext.getApplicationContext(), "fx_short_video_presonal_music_enter_player");
        }

        // The player has already been started by this point. Any exception from the click
        // statistics is discarded, so it cannot interrupt the click.
        try {
            OpusInfo clickOpusInfo = opusList.get(position);
            String prId = "";
            StatisticsEvents.onEvent(getActivity(), "fx3_short_video_list_click", clickOpusInfo.id, prId, ShortVideoStatHelper.getStatParams(clickOpusInfo));
        } catch (Exception e) {
        }
    }

    /**
     * Called only from the detail request's error paths. When the list is empty, it falls back to
     * play mode 1 and sends 1503 with no entity.
     */
    private void tryLoadData() {
        if (adapter.isEmpty()) {
            audioDataManager.setPlayMode(1);
            pageController.dispatchEvent(1503, null);
        }
    }

    /**
     * Example: a screen height of 1920 and a height of 400 make both layouts 1520 high.
     */
    private void adjustLayoutHeight(int height) {
        ViewGroup.LayoutParams layoutParams = refreshLayout.getLayoutParams();
        layoutParams.height = DisplayUtils.getScreenHeight(hostContext) - height;
        refreshLayout.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams layoutParams1 = loadingLayout.getLayoutParams();
        layoutParams1.height = DisplayUtils.getScreenHeight(hostContext) - height;
        loadingLayout.setLayoutParams(layoutParams1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_audio_sublist_fragment;
    }

}

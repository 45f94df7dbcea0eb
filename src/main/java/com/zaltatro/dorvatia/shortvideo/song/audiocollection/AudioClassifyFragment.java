package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.entity.BrowesDepthEntity;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.song.adapter.GuessResultAdapter;
import com.zaltatro.dorvatia.shortvideo.song.controller.PageController;
import com.zaltatro.dorvatia.shortvideo.song.controller.PageControllerProvider;
import com.zaltatro.dorvatia.shortvideo.song.data.AudioDetailLoader;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioDetailListEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.model.AudioCollectionModel;
import com.zaltatro.dorvatia.shortvideo.statistics.ExposureTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the videos made with the page's audio, in the order given by {@link #getSortType()}
 * (0, the audio detail's default order). Pages come from the audio detail; a page shorter than
 * the page size is the last.
 */
public class AudioClassifyFragment extends AudioCollectionBaseFragment implements GuessResultAdapter.OpusClickListener {

    private static final int PAGE_SIZE = 30;

    class ClassifyListDelegate extends ListPageBase {

        private boolean hasMore;

        ClassifyListDelegate(Activity activity) {
            super(activity, PAGE_SIZE);
        }

        @Override
        public boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter == null || adapter.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            return pageController != null && !pageController.isDestroyed();
        }

        @Override
        protected void requestPage(final PageRequest request) {
            AudioEntity audio = audioModel.getAudio();
            if (audio == null) {
                onLoadFail(false, null, null);
                return;
            }
            new AudioDetailLoader(getOwnerActivity()).load("" + audio.audio_id, audio.user_audio_id,
                    getSortType(), request.getPage(), request.getPageSize(),
                    new ObjectCallback<AudioDetailListEntity>() {
                        @Override
                        public void onSuccess(AudioDetailListEntity entity) {
                            if (!isHostAlive()) {
                                return;
                            }
                            List<OpusInfo> list = entity != null && entity.videos != null
                                    ? entity.videos.getList() : null;
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            hasMore = list.size() >= request.getPageSize();
                            if (request.isRefresh()) {
                                adapter.setData(list);
                                statHelper.reset();
                                statHelper.track(list, 500);
                            } else {
                                adapter.appendData(list);
                            }
                            handler.sendEmptyMessageDelayed(1, 500);
                            onLoadSuccess(list.size(), isFromCache(), getLastUpdateTime());
                        }

                        @Override
                        public void onNetworkError() {
                            if (isHostAlive()) {
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            if (!isHostAlive()) {
                                return;
                            }
                            if (errorCode != null && !TextUtils.isEmpty(errorMessage)) {
                                getStateView().setErrorText(errorMessage);
                            } else {
                                getStateView().setErrorText(getOwnerActivity().getString(R.string.fa_common_loading_fail));
                            }
                            onLoadFail(isFromCache(), errorCode, errorMessage);
                        }
                    });
        }
    }

    private PageController pageController;
    private AudioCollectionModel audioModel;
    private ClassifyListDelegate listDelegate;

    /** The sortType this page asks the audio detail for. */
    protected int getSortType() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageController = ((PageControllerProvider) getContext()).getPageController();
        if (pageController == null) {
            return;
        }
        audioModel = pageController.getComponent(AudioCollectionModel.class);
        statHelper = new ExposureTracker<>("fx_short_video_audiocollection_hot_exposure", new ExposureTracker.ExposureCallback<OpusInfo>() {
            @Override
            public int[] getVisibleRange() {
                if (isInvisible()) {
                    return null;
                }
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
                BrowesDepthEntity entity = new BrowesDepthEntity();
                entity.videoId = item.getId();
                entity.videoFrom = item.getVideoFrom();
                entity.recommendId = item.getRecommendId();
                entity.sourceFrom = 110;
                return entity;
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
        if (statHelper != null) {
            statHelper.release();
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        listDelegate = new ClassifyListDelegate(getActivity());
        listDelegate.setListViewId(R.id.fa_recyclerview);
        listDelegate.setRefreshEnabled(false);
        listDelegate.bindView(contentView);
        listDelegate.getStateView().setEmptyText(getActivity().getString(R.string.dk_audio_collection_empty_tip));
        listDelegate.getStateView().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDelegate.refresh(true);
            }
        });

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
        listDelegate.refresh(true);
    }

    @Override
    public ListPageBase getPageController() {
        return listDelegate;
    }

    @Override
    public void onOpusClick(ArrayList<OpusInfo> opusList, int position) {
        if (!ClickThrottle.tryAcquire1000ms() || opusList == null || audioModel == null) {
            return;
        }
        AudioEntity audio = audioModel.getAudio();
        if (audio == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key.from", 110);
        bundle.putInt("key.position", position);
        bundle.putInt("key.page.index", listDelegate.getCurrentPage());
        bundle.putString("key.audio.id", audio.audio_id + "");
        bundle.putString("key.user.audio.id", audio.user_audio_id);
        bundle.putInt("key.audio.sory.type", getSortType());
        SVPlayerActivity.start(getContext(), bundle, opusList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_audio_sublist_fragment;
    }
}

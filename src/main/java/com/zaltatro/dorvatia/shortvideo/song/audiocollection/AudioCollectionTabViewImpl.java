package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.shortvideo.song.base.PresenterHost;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarStubHelper;

/**
 * Header view of the tab page (page type 3): the back button and the tab strip over the page's
 * pager, on the same header container as AudioCollectionViewImpl. Views are bound in initView,
 * and every other method assumes initView has run.
 */
public class AudioCollectionTabViewImpl implements View.OnClickListener, AudioCollectionContract.AudioCollectionTabView {
    private final PresenterHost pageHost;
    private AudioCollectionContract.AudioCollectionTabPresenter presenter;
    private View topView;
    private View backView;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    public AudioCollectionTabViewImpl(Context context, PresenterHost pageHost) {
        this.pageHost = pageHost;
    }

    @Override
    public void initView(View rootView) {
        topView = rootView.findViewById(R.id.sv_golden_audio_header);
        StatusBarStubHelper.setup(pageHost.getActivity(), topView.findViewById(R.id.sv_stubs_view));
        backView = topView.findViewById(R.id.fx_topic_collection_back);
        backView.setOnClickListener(this);
        // The pager is looked up in the root view because it sits outside the header container.
        viewPager = (ViewPager) rootView.findViewById(R.id.sv_view_pager);
        tabLayout = (SmartTabLayout) topView.findViewById(R.id.sv_tab);
        tabLayout.setTabViewSelectTextBold(true);
    }

    @Override
    public void setPresenter(AudioCollectionContract.AudioCollectionTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the header container is affected; the pager below it stays as it is.
        topView.setVisibility(visibility);
    }

    @Override
    public void showHeader() {
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_topic_collection_back && presenter != null) {
            presenter.onBackClick();
        }
    }
}

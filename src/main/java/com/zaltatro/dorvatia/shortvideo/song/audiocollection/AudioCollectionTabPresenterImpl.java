/*
 * Presenter for the tab-page header variant, bound to AudioCollectionTabViewImpl and the shared
 * AudioCollectionModel. It reacts only to the header event, showing the header when the page type
 * is 3 and hiding it otherwise, and back finishes the host activity.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.shortvideo.song.base.BasePresenter;
import com.zaltatro.dorvatia.shortvideo.song.base.PresenterHost;
import com.zaltatro.dorvatia.shortvideo.song.model.AudioCollectionModel;

public class AudioCollectionTabPresenterImpl extends BasePresenter implements
        AudioCollectionContract.AudioCollectionTabPresenter {
    private AudioCollectionContract.AudioCollectionTabView view;
    private Context context;
    private AudioCollectionModel audioModel;


    public AudioCollectionTabPresenterImpl(PresenterHost host) {
        super(host);
        audioModel = host.getModel(AudioCollectionModel.class);
        // The view is created and bound here; onViewCreated must run before events reach it.
        view = new AudioCollectionTabViewImpl(host.getActivity(), host);

        context = host.getActivity().getApplicationContext();
        view.setPresenter(this);

    }

    @Override
    public void onViewCreated(View rootView) {
        view.initView(rootView);
    }

    @Override
    public void onEvent(int code, Bundle args) {
        switch (code) {
            // show the header
            case 1503:
                // Pages of any other type hide this header and stop, so only page type 3 shows it.
                if (!isSingerMode()) {
                    setHeaderVisibility(View.GONE);
                    return;
                }
                view.showHeader();
                setHeaderVisibility(View.VISIBLE);
                break;
        }
    }

    private boolean isSingerMode() {
        return audioModel.getPageType() == 3;
    }

    @Override
    public void onBackClick() {
        if (host != null && host.getActivity() != null) {
            host.getActivity().finish();
        }
    }

    public void setHeaderVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}

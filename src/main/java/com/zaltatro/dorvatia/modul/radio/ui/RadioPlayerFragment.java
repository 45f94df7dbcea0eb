/*
 * Plays a radio inside RadioPlayerActivity, taking the radio id, the audio to play and the launch
 * source from RadioPlayerStaticCache rather than from arguments. Three delegate presenters share
 * the view: a header that shows the loaded detail, an audio list, and a recommend presenter that
 * performs playback using the audio presenter's list. Playback starts from the cached audio once
 * the views are built, or from the first audio of the loaded detail when the source is not 3.
 * Clicking an item in the list plays that audio.
 */
package com.zaltatro.dorvatia.modul.radio.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioAudioEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioInfo;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerStaticCache;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.modul.radio.presenter.RadioAudioPresenter;
import com.zaltatro.dorvatia.modul.radio.presenter.RadioPlayerInfoPresenter;
import com.zaltatro.dorvatia.modul.radio.presenter.RadioRecommendPresenter;
import com.zaltatro.shortvideoapp.common.BaseDelegateFragment;

import java.util.ArrayList;

/**
 * 播单播放详情页
 * 
 */
@PageInfoAnnotation(id = 633451097)
public class RadioPlayerFragment extends BaseDelegateFragment implements RadioContract.RadioDataListener {
    private RadioRecommendPresenter recommendPresenter;
    private RadioAudioPresenter audioPresenter;
    private RadioPlayerInfoPresenter headerPresenter;

    private long radioId;
	public static final String TAG = RadioPlayerFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_radio_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is read before initViews because the header and audio presenters take it in their
        // constructors.
        radioId = RadioPlayerStaticCache.radioId;

        initViews(view);
        // This must run after initViews, since the recommend presenter it uses is created there.
        applyCachedEntity();
    }

    private void applyCachedEntity() {
        if (RadioPlayerStaticCache.playAudioEntity != null) {
            if (recommendPresenter != null) {
                recommendPresenter.playAudio(RadioPlayerStaticCache.playAudioEntity);
                // The cached audio is cleared after use so that a later view recreation does not
                // replay it; if the presenter is null, the cached entity is kept.
                RadioPlayerStaticCache.playAudioEntity = null;
            }
        }
    }

    private void initViews(View root) {
        headerPresenter =  new RadioPlayerInfoPresenter(getActivity(), radioId);
        headerPresenter.attachView(root);
        headerPresenter.setHidden(!getUserVisibleHint());
        addDelegate(headerPresenter);
        // The id passed here matches this fragment's PageInfoAnnotation id, and layout type 1
        // differs from the 0 used on the detail page.
        audioPresenter = new RadioAudioPresenter(getActivity(), 633451097, radioId, this);
        audioPresenter.setLayoutType(1);
        audioPresenter.attachView(root);
        audioPresenter.setHidden(!getUserVisibleHint());
        addDelegate(audioPresenter);

        // The anonymous override makes the recommend presenter always read the audio presenter's
        // current list, or null when that presenter is missing.
        recommendPresenter = new RadioRecommendPresenter(getActivity()) {
            @Override
            public ArrayList<RadioAudioEntity> getAudioList() {
                return audioPresenter != null ? audioPresenter.getAudioList() : null;
            }
        };
        recommendPresenter.attachView(root);
        // The recommend presenter gets no hidden state, and setUserVisibleHint, login and logout
        // are not forwarded to it.
        addDelegate(recommendPresenter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (headerPresenter != null) headerPresenter.onUserVisibleChanged(isVisibleToUser);
        if (audioPresenter != null) audioPresenter.onUserVisibleChanged(isVisibleToUser);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only the base class handles messages; any message it declines returns false.
        if (super.handleMessage(msg)) return true;
        return false;
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        if (ErrorLogger.isEnabled()) ErrorLogger.log(TAG, "+++++onLoginSuccess+++++++++++");
        if (isHostInvalid()) return;

        if (headerPresenter != null) {
            headerPresenter.onLoginSuccess();
        }
        if (audioPresenter != null) {
            audioPresenter.onLoginSuccess();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();

        if (ErrorLogger.isEnabled()) ErrorLogger.log(TAG, "+++++onLogout+++++++++++");
        if (isHostInvalid()) return;

        if (headerPresenter != null) {
            headerPresenter.onLogout();
        }
        if (audioPresenter != null) {
            audioPresenter.onLogout();
        }
    }

    @Override
    public void onRadioDetailLoaded(RadioDetailEntity entity) {
        if (headerPresenter != null) headerPresenter.bindDetail(entity);

        // With source 3, playback relies on the cached audio started in applyCachedEntity. With
        // any other source, the first audio of the loaded detail's own list starts playing,
        // provided that list is not empty.
        if (isFromOtherSource() && recommendPresenter != null) {
            if (entity != null && !CollectionUtils.isEmpty(entity.list)) {
                recommendPresenter.playAudio(entity.list.get(0));
            }
        }
        // A non-null detail posts TYPE_THREE, which lets a RadioDetailFragment showing the same
        // radio clear its new flags.
        if (entity != null) EventBus2.getDefault().post(new RadioInfo(radioId, RadioInfo.TYPE_THREE));
    }

    private boolean isFromOtherSource() {
        // The value is read from the static cache, so it reflects the most recent successful start
        // call.
        return (RadioPlayerStaticCache.source != 3);
    }

    @Override
    public void onAudioItemClick(RadioAudioEntity audioEntity) {
        if (audioEntity == null) return;

        if (recommendPresenter != null) {
            recommendPresenter.playAudio(audioEntity);
        }
    }
}

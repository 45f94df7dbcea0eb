/*
 * Shows a radio's detail page by reading the radio id from the fragment arguments and passing it
 * to two delegate presenters, one for the detail header and one for the audio list. The detail
 * presenter reports back through onRadioDetailLoaded, which stores the entity. Audio clicks and
 * playFirstAudio need that stored entity before they can start the player with clones of the
 * detail and the chosen audio. A new intent replaces the arguments and refreshes both presenters
 * with the new id, while login, logout and visibility changes are forwarded to both. RadioInfo
 * events for the same id clear the new flag on the listed audios.
 */
package com.zaltatro.dorvatia.modul.radio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioAudioEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioInfo;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.radio.presenter.RadioAudioPresenter;
import com.zaltatro.dorvatia.modul.radio.presenter.RadioDetailPresenter;
import com.zaltatro.shortvideoapp.common.BaseDelegateFragment;

import java.util.List;

@PageInfoAnnotation(id = 993452224)
public class RadioDetailFragment extends BaseDelegateFragment implements RadioContract.RadioDataListener, RadioContract.RadioEventListener {
    /**
     * Stays 0 until the arguments carry PARAM_RADIO_ID; both presenters receive it when they are
     * created and again on each new intent.
     */
    private long radioId;
    private RadioDetailPresenter detailPresenter;
    private RadioAudioPresenter audioPresenter;
    /**
     * Null until the first detail load; while it is null, audio clicks and playFirstAudio return
     * without doing anything.
     */
    private RadioDetailEntity detailEntity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_radio_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be read before initViews, because both presenters take radioId in
        // their constructors.
        loadArguments();
        initViews(view);

        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_profile_radio_ralbum_show.getKey());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Replacing the arguments lets loadArguments pick up the new id; a null intent keeps
            // the old arguments and therefore the old id.
            setArguments(intent.getExtras());
        }

        loadArguments();

        // The presenters are null before onViewCreated has run; in that case onViewCreated later
        // builds them with the id loaded here.
        if (detailPresenter != null) {
            detailPresenter.setRadioId(radioId);
            detailPresenter.refresh();
        }

        if (audioPresenter != null) {
            audioPresenter.setRadioId(radioId);
            audioPresenter.refresh();
        }

        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_profile_radio_ralbum_show.getKey());
    }

    private void loadArguments() {
        // A missing key yields 0, while null arguments leave the previous radioId unchanged.
        Bundle args = getArguments();
        if (args != null) {
            radioId = args.getLong("PARAM_RADIO_ID", 0L);
        }
    }

    private void initViews(View root) {
        // Each presenter starts hidden unless the fragment is currently visible to the user, and
        // addDelegate registers it with the base fragment.
        detailPresenter = new RadioDetailPresenter(getActivity(), radioId, this);
        detailPresenter.attachView(root);
        detailPresenter.setHidden(!this.getUserVisibleHint());
        addDelegate(detailPresenter);
        // The id passed here matches this fragment's PageInfoAnnotation id, and layout type 0
        // differs from the 1 that RadioPlayerFragment uses.
        audioPresenter = new RadioAudioPresenter(getActivity(), 993452224, radioId, this);
        audioPresenter.setLayoutType(0);
        audioPresenter.attachView(root);
        audioPresenter.setHidden(!this.getUserVisibleHint());
        addDelegate(audioPresenter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Null checks cover calls made before initViews; at that stage the presenters later read
        // the hint when they are created.
        if (detailPresenter != null) detailPresenter.onUserVisibleChanged(isVisibleToUser);
        if (audioPresenter != null) audioPresenter.onUserVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        if (ErrorLogger.isEnabled())ErrorLogger.log("RadioDetailFragment", "+++++onLoginSuccess+++++++++++");
        // After logging, nothing is forwarded to the presenters when isHostInvalid reports true.
        if (isHostInvalid()) return;

        if (detailPresenter != null) {
            detailPresenter.onLoginSuccess();
        }
        if (audioPresenter != null) {
            audioPresenter.onLoginSuccess();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        if (ErrorLogger.isEnabled())ErrorLogger.log("RadioDetailFragment", "+++++onLogout+++++++++++");
        if (isHostInvalid()) return;

        if (detailPresenter != null) {
            detailPresenter.onLogout();
        }
        if (audioPresenter != null) {
            audioPresenter.onLogout();
        }
    }

    @Override
    public void onRadioDetailLoaded(RadioDetailEntity entity) {
        // The entity is stored even when it is null, which disables playback again until a
        // non-null detail arrives.
        detailEntity = entity;

        if (detailPresenter != null) detailPresenter.bindDetail(entity);
        // The broadcast uses TYPE_TWO, and onEventMainThread ignores that type, so this fragment
        // does not react to its own post.
        if (entity != null) EventBus2.getDefault().post(new RadioInfo(radioId, RadioInfo.TYPE_TWO));
    }


    @Override
    public void onAudioItemClick(RadioAudioEntity audioEntity) {
        if (getContext() == null) return;
        if (detailEntity == null) return;
        if (audioEntity == null) return;

        // Source 3 marks a launch from this page; RadioPlayerFragment treats any other source as
        // coming from elsewhere and then auto-plays the first audio of the detail it loads.
        RadioPlayerParamsEntity params = RadioPlayerParamsEntity.create()
                .setRadioId(radioId)
                .setRadioDetailEntity(detailEntity.clone())
                .setPlayAudioEntity(audioEntity.clone())
                .setSource(3);

        ApplicationController.startRadioPlayer(getContext(), params);
    }

    @Override
    public void playFirstAudio() {
        if (audioPresenter == null) return;
        // An empty list shows a toast, but only when an activity is attached, and then stops.
        // Because this check runs before the detail check, the toast can appear even before
        // details have loaded.
        if (audioPresenter.isListEmpty()) {//空列表
            if (getActivity() != null) FxToast.show(getActivity(), "列表数据为空~");
            return;
        }
        if (detailEntity == null) return;
        // The first entry is played with the same parameters a click would build, including source
        // 3.
        RadioAudioEntity audioEntity = audioPresenter.getAudioList().get(0);
        if (audioEntity == null) return;

        RadioPlayerParamsEntity params = RadioPlayerParamsEntity.create()
                .setRadioId(radioId)
                .setRadioDetailEntity(detailEntity.clone())
                .setPlayAudioEntity(audioEntity.clone())
                .setSource(3);
        ApplicationController.startRadioPlayer(getContext(), params);
    }

    /**
     * Reacts only to RadioInfo events for this radio id whose type is not TYPE_TWO, for example
     * the TYPE_THREE event that RadioPlayerFragment posts after loading the same radio.
     */
    public void onEventMainThread(RadioInfo event){
        if (isHostInvalid()) return;
        if (event == null) return;
        if (audioPresenter == null) return;
        if (event.userId != radioId) return;
        if (event.type == RadioInfo.TYPE_TWO) return;

        List<RadioAudioEntity> list = audioPresenter.getAudioList();
        if (list == null) return;
        // The flag turns true for any non-null entry, even one whose isNew was already 0. So a
        // list with a single non-null entry still triggers one refresh.
        boolean dataChanged = false;
        for (RadioAudioEntity entity : list) {
            if (entity != null) {
                entity.isNew = 0;
                dataChanged = true;
            }
        }

        if (dataChanged) audioPresenter.notifyDataChanged();
    }
}

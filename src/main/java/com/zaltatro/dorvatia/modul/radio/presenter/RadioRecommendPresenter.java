package com.zaltatro.dorvatia.modul.radio.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioAudioEntity;

import java.util.ArrayList;

/**
 * The play bar of the radio player: plays an audio through the shared music player, shows its
 * name, pauses and resumes it, and moves on to the audio after it in the page's list.
 */
public abstract class RadioRecommendPresenter extends RadioBasePresenter {
    private RadioAudioEntity current;
    private TextView titleView;
    private TextView playButton;

    public RadioRecommendPresenter(Activity activity) {
        super(activity);
    }

    /** The audios of the radio in play order, or null when the page has none. */
    public abstract ArrayList<RadioAudioEntity> getAudioList();

    /** Whether the audio is the one the music player was last given. */
    public static boolean isCurrentAudio(RadioAudioEntity audio) {
        return audio != null && TextUtils.equals(String.valueOf(audio.audioId), MusicPlayerManager.getInstance().getCurrentHash());
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        titleView = view.findViewById(R.id.fx_radio_play_title);
        playButton = view.findViewById(R.id.fx_radio_play_toggle);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        view.findViewById(R.id.fx_radio_play_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
    }

    public void playAudio(RadioAudioEntity audio) {
        if (audio == null || isHostInvalid()) {
            return;
        }
        if (TextUtils.isEmpty(audio.playUrl)) {
            FxToast.show(activity, "该音频暂时无法播放");
            return;
        }
        current = audio;
        audio.isNew = 0;
        MusicPlayerManager.getInstance().play(audio.playUrl, String.valueOf(audio.audioId), 0, audio.fileSize);
        refresh();
    }

    private void togglePlay() {
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        if (player.isPlaying()) {
            player.pause();
        } else if (player.isPaused()) {
            player.resume();
        } else if (current != null) {
            playAudio(current);
            return;
        }
        refresh();
    }

    private void playNext() {
        ArrayList<RadioAudioEntity> list = getAudioList();
        if (list == null || list.isEmpty()) {
            return;
        }
        int index = current == null ? -1 : list.indexOf(current);
        if (index < 0) {
            for (int i = 0; i < list.size(); i++) {
                if (isCurrentAudio(list.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        if (index + 1 >= list.size()) {
            FxToast.show(activity, "已经是最后一期了");
            return;
        }
        playAudio(list.get(index + 1));
    }

    @Override
    protected void onRefresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(current == null ? "" : current.audioName);
        int state = MusicPlayerManager.getInstance().getPlayState();
        // An audio still preparing is about to play, so it shows the pause label too.
        playButton.setText(state == MusicPlayerManager.STATE_PLAYING || state == MusicPlayerManager.STATE_PREPARING ? "暂停" : "播放");
    }
}

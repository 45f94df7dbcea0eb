package com.zaltatro.dorvatia.shortvideo.song.data;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioDetailListEntity;

/**
 * Loads one page of an audio's detail: the audio itself and the videos made with it.
 */
public class AudioDetailLoader {

    private static final String URL = "https://api.example/mfx-shortvideo/audio/detail";
    private static final FxConfigKey AUDIO_DETAIL = new FxConfigKey("audioDetail");

    private final Activity activity;

    public AudioDetailLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param audioId     the audio's id
     * @param userAudioId the id of a user's own audio, when the audio is one
     * @param sortType    the order of the videos (0 is the default order)
     */
    public void load(String audioId, String userAudioId, int sortType, int page, int pageSize,
                     ObjectCallback<AudioDetailListEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .configKey(AUDIO_DETAIL)
                .get()
                .param("audioId", audioId)
                .param("userAudioId", userAudioId)
                .param("sortType", sortType)
                .param("page", page)
                .param("pageSize", pageSize)
                .bindActivity(activity != null ? activity.getClass() : null)
                .execute(callback);
    }
}

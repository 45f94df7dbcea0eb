package com.zaltatro.dorvatia.shortvideo.song.data;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.shortvideo.song.entity.GoldenAudioCollectionsListEntity;

/**
 * Loads one page of the golden (most sung) collection of a song: its videos, the singers shown
 * as stars and the song's totals.
 */
public class GoldenCollectionLoader {

    private static final String URL = "https://api.example/mfx-shortvideo/audio/golden/collection";
    private static final FxConfigKey GOLDEN_COLLECTION = new FxConfigKey("goldenAudioCollection");

    private final Activity activity;

    public GoldenCollectionLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param hash    the song's hash
     * @param videoId the video the page was opened from
     */
    public void load(String hash, String videoId, int page,
                     ObjectCallback<GoldenAudioCollectionsListEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .configKey(GOLDEN_COLLECTION)
                .get()
                .param("hash", hash)
                .param("videoId", videoId)
                .param("page", page)
                .bindActivity(activity != null ? activity.getClass() : null)
                .execute(callback);
    }
}

/*
 * Recognizes the song in a session's recorded user audio. recognize runs on an io thread: it
 * returns a stored result unless forced, otherwise hashes the audio file with MD5 and posts the
 * session id, hash and duration. A named song in the response becomes a Result, stored under the
 * session id when keepResult is set, and getResult reads it back. Network callbacks check
 * isUnsubscribed, so unsubscribing the returned Subscription stops a late response from being
 * delivered.
 */
package com.zaltatro.shortvideoapp.module.distinguishsong;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.shortvideo.entity.RecordSession;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Recognizes the song sung in a session's own recorded audio (the user audio): sends the audio's
 * hash with the session to the recognition service and keeps the song it names per session, so
 * that the publish step can read it.
 */
public class SongRecognizer {
    private static final String TAG = "SongRecognizer";
    private static final String URL = "https://api.example/fxservice/offline_content/shortvideo/song_recognize";
    private static final FxConfigKey RECOGNIZE_KEY = new FxConfigKey("api.fx.fxservice.offline_content.short_video_song_recognize", "");

    private static volatile SongRecognizer sInstance;

    /**
     * Keyed by session id. A concurrent map, because the subscriber writes from background threads
     * while getResult may read from any thread.
     */
    private final Map<String, Result> results = new ConcurrentHashMap<>();

    /**
     * The hash field comes from the response's "hash" value, not from the audio hash that was
     * sent.
     */
    public static class Result {
        public final String songName;
        public final String singerName;
        public final String hash;

        public Result(String songName, String singerName, String hash) {
            this.songName = songName;
            this.singerName = singerName;
            this.hash = hash;
        }
    }

    private SongRecognizer() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static SongRecognizer getInstance() {
        if (sInstance == null) {
            synchronized (SongRecognizer.class) {
                if (sInstance == null) {
                    sInstance = new SongRecognizer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts recognition of the session's user audio on an io thread.
     *
     * @param force recognize again even when the session already has a result
     * @param keepResult keep the result for the session (read later with getResult)
     */
    public Subscription recognize(final RecordSession session, final boolean force, final boolean keepResult) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                // Without a session there is no lookup, and the empty audio path below ends the
                // call.
                Result cached = session == null ? null : results.get(session.getSessionId());
                if (cached != null && !force) {
                    // The stored value passes through onNext again, so with keepResult it is
                    // simply stored once more.
                    subscriber.onNext(cached);
                    subscriber.onCompleted();
                    return;
                }
                String audioPath = session == null ? null : session.getUserAudioPath();
                // No audio file means the call completes with no value, and any earlier result
                // stays.
                if (TextUtils.isEmpty(audioPath) || !FileUtils.getFile(audioPath).exists()) {
                    subscriber.onCompleted();
                    return;
                }
                // Hashes the whole file on the io thread. An empty hash ends the call without a
                // request.
                String audioHash = HashUtils.getFileMd5(FileUtils.getFile(audioPath));
                if (TextUtils.isEmpty(audioHash)) {
                    subscriber.onCompleted();
                    return;
                }
                // Returns without completing; the network callback completes or fails the
                // subscriber later.
                request(session, audioHash, subscriber);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Result>() {
            @Override
            public void onNext(Result result) {
                // Stored only with keepResult; otherwise the value is dropped here.
                if (keepResult && result != null && session != null) {
                    results.put(session.getSessionId(), result);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so no result is stored and any earlier one remains.
                AppLog.error(TAG, "recognize failed: " + e);
            }
        });
    }

    private void request(RecordSession session, String audioHash, final Subscriber<? super Result> subscriber) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(RECOGNIZE_KEY)
                .post()
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("sessionId", session.getSessionId())
                .addParam("audioHash", audioHash)
                .addParam("duration", session.getVideoDuration())
                .build()
                .request(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // A response that arrives after unsubscribe is ignored.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            // A null body parses as an empty object, so no song is found and the
                            // call completes with no value.
                            JSONObject json = new JSONObject(data == null ? "{}" : data);
                            String songName = json.optString("songName");
                            // An empty songName counts as "not recognized": the call completes
                            // without a value, not with an error.
                            if (!TextUtils.isEmpty(songName)) {
                                subscriber.onNext(new Result(songName, json.optString("singerName"), json.optString("hash")));
                            }
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            // The message joins code and text, for example "500: busy".
                            subscriber.onError(new IllegalStateException(errorCode + ": " + errorMessage));
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new IllegalStateException("network error"));
                        }
                    }
                });
    }

    /** The song recognized for the session, or null. */
    public Result getResult(String sessionId) {
        // ConcurrentHashMap.get throws on a null key, so a null id returns null before the lookup.
        return sessionId == null ? null : results.get(sessionId);
    }
}

package com.zaltatro.android.kuqun.voicecard.request;

import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
public interface VoiceCardService {

    /**
     * The path is the host URL itself ("."); every parameter travels in the query map.
     */
    @GET(".")
    Observable<KuqunVoiceCardOtherEntity> query(@QueryMap Map<String, String> options);

}

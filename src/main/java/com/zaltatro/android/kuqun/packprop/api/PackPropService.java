/*
 * Retrofit interface with one method per prop endpoint, each returning an RxJava Observable. Every
 * path is ".", so each request goes to the base URL that PackPropApi.createService binds for that
 * call. GET methods send everything in the query map, while POST methods send a query map plus a
 * prebuilt RequestBody.
 */
package com.zaltatro.android.kuqun.packprop.api;

import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropMergeUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTransformActionEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTransformEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
public interface PackPropService{
    /**
     * Because every method shares the path ".", the endpoint reached depends only on the base URL
     * the service was built with, not on which method is called.
     */
    @GET(".")
    Observable<PackPropUseEntity> useProp(@QueryMap Map<String, String> query);

    @POST(".")
    Observable<PackPropBatchUseEntity> batchUseProp(@QueryMap Map<String, String> query, @Body RequestBody body);

    @GET(".")
    Observable<PackPropBaseEntity> cancelProp(@QueryMap Map<String, String> query);

    @GET(".")
    Observable<PackPropBaseEntity> clearExpiredProps(@QueryMap Map<String, String> query);

    @GET(".")
    Observable<PackagePropTypeListEntity> getPropTypeList(@QueryMap Map<String, String> query);

    @GET(".")
    Observable<PackPropTransformEntity> queryStorageExchange(@QueryMap Map<String, String> query);

    @POST(".")
    Observable<PackPropTransformActionEntity> exchangeStorage(@QueryMap Map<String, String> query, @Body RequestBody body);

    @POST(".")
    Observable<PackPropMergeUseEntity> mergeUseProps(@QueryMap Map<String, String> query, @Body RequestBody body);
}

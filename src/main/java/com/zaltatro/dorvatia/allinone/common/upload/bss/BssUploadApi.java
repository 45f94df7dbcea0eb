/*
 * Builds the HTTP requests for the BSS upload flow: fetching an upload key, the chunked init,
 * upload, query and complete calls, and a single-request upload. Each chunk or single call puts
 * its fields into a RequestParams query string and adds common parameters. It sends the request
 * through HttpClientFactory and reads the response from the callback right after execute, so the
 * caller gets a filled BssResponse without passing a callback. The chunk calls after init need the
 * upload host, upload id and authorization that earlier steps returned, and send the host and
 * authorization as headers.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkCompleteResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkInitUploadResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkQueryResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkUploadResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssResponse;
import com.zaltatro.dorvatia.allinone.common.utils.RequestParamsUtils;
import com.zaltatro.dorvatia.allinone.network.callback.NetworkCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;

/**
 * Holds no state: every method builds a fresh request, so one instance can serve several uploads
 * in turn, as BssUploader2 does with its single field.
 */
public class BssUploadApi {
    /**
     * 返回请求句柄 {@link RequestHandle}
     */
    public <T> RequestHandle<T> requestUploadKey(String bucket, boolean background, String fileName, ResponseCallback<T> callback) {
        // The key request carries the logged-in user's id and token plus app and device
        // identifiers; bucket is sent as businessId, and BssUploader2 passes the bucket code here,
        // not the bucket name.
        RequestBuilder builder = HttpClientFactory.createRequest().url("https://upload.example/common/upload/mobile/key")
                .configKey(new FxConfigKey("api.fx.common.upload_mobile_key", ""))
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appId", AppFacade.getAppId())
                .param("businessId", bucket)


                .param("clientVersion", AppFacade.getClientVersion())
                .param("mid", AppFacade.getMid())
                .param("dfid", AppFacade.getDfid());
        // filename is optional: a null or empty name leaves the parameter out instead of sending
        // an empty value.
        if (!TextUtils.isEmpty(fileName)) {
            builder.param("filename", fileName);
        }
        builder.post();

        // background picks executeInBackground over execute; in both cases the result reaches the
        // given callback and the handle is returned to the caller.
        return background ? builder.executeInBackground(callback) : builder.execute(callback);
    }

    /**
     * 同步方式获取 {@link CommonAuthEntity}
     * 会抛出自定义的 {@link BssUploadError} 异常
     */
    public BssResponse<CommonAuthEntity> fetchUploadKey(String bucket, String fileName) {
        // Same request as requestUploadKey, but run with an internal callback so the caller gets
        // the key as a return value or an exception.
        RequestBuilder builder = HttpClientFactory.createRequest().url("https://upload.example/common/upload/mobile/key")
                .configKey(new FxConfigKey("api.fx.common.upload_mobile_key", ""))
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appId", AppFacade.getAppId())
                .param("businessId", bucket)


                .param("clientVersion", AppFacade.getClientVersion())
                .param("mid", AppFacade.getMid())
                .param("dfid", AppFacade.getDfid());
        if (!TextUtils.isEmpty(fileName)) {
            builder.param("filename", fileName);
        }
        final BssResponse<CommonAuthEntity> response = new BssResponse<>();
        // A one-element array lets the anonymous callback record an error the method can read
        // afterwards; the check below assumes execute has run the callback before it returns.
        final BssUploadError[] errors = new BssUploadError[1];
        builder.post().execute(new NetworkCallback<CommonAuthEntity>() {
            @Override
            public void onSuccess(CommonAuthEntity data) {
                // A success with null data is turned into a business error with code 200001, so
                // the caller never gets a response that holds no key.
                if (data != null) {
                    response.data = data;
                } else {
                    errors[0] = BssUploadError.businessError(200001 , "数据异常")
                            .inAuthStep();
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                // The server's failure code and message pass through unchanged, tagged as
                // auth-step errors.
                errors[0] = BssUploadError.businessError(integer, s).inAuthStep();
            }

            @Override
            public void onNetworkError() {
                // A network error has no cause to attach, so only its type and step are recorded.
                errors[0] = BssUploadError.remoteNetworkError(null).inAuthStep();
            }
        });
        // Thrown instead of returned, so inside the Rx chain of BssUploader2 it surfaces as
        // onError of the key step.
        if (errors[0] != null) {
            throw errors[0];
        }
        return response;
    }

    // region -------------------------- 分块上传相关 --------------------------------------
    // 初始化分块上传，返回上传 ID 和上传地址
    public BssResponse<BssChunkInitUploadResponse> initChunkUpload(BssUploadParams params,
                                                                   String authority) {
        // Upload parameters go in the query string of a POST with no body; authority is the key
        // obtained from fetchUploadKey.
        RequestParams requestParams = new RequestParams();
        requestParams.put("bucket", params.bucket);
        requestParams.put("extendname", params.extendName);
        requestParams.put("userid", GlobalUser.getKugouId());
        requestParams.put("token", GlobalUser.getToken());
        requestParams.put("filename", params.fileName);
        requestParams.put("authorization", authority);
        RequestParamsUtils.addCommonParams(requestParams);

        String url = CommonRequestHelper.getChunkInitUrl() + "?" + requestParams.toRequestParams();
        final BssResponseCallback<BssChunkInitUploadResponse> callback = new BssResponseCallback<BssChunkInitUploadResponse>(1) {

        };
        HttpClientFactory.createRawRequest().url(url).post().execute(callback);
        // getResponse is read right after execute, so it holds what the callback filled during the
        // request.
        return callback.getResponse();
    }

    // 调用 上传io 到分块地址, 进行分块上传
    public BssResponse<BssChunkUploadResponse> uploadChunkData(BssUploadParams params,
                                                               String uploadHost, String uploadId, String authority,
                                                               byte[] data, int number) {
        // For a ByteArrayInputStream, available() is the number of bytes left, here data.length,
        // so the entity length matches the chunk; for example a 524288-byte chunk is sent as a
        // 524288-byte body.
        ByteArrayInputStream is = new ByteArrayInputStream(data, 0, data.length);
        InputStreamEntity entity = new InputStreamEntity(is, is.available());

        // The Host header repeats uploadHost, the external host returned by init, and
        // Authorization carries the upload key.
        Header hostHead = new BasicHeader("Host", uploadHost);
        Header authorityHead = new BasicHeader("Authorization", authority);
        Header[] headers = new Header[]{hostHead, authorityHead};
        String url;

        RequestParams requestParams = new RequestParams();

        url = "https://" + uploadHost + "/v3/multipart/upload";
        requestParams.put("filename", params.fileName);
        requestParams.put("bucket", params.bucket);
        // partnumber is the caller's chunk index; on retry, the number returned by
        // query/partnumber is compared with this index.
        requestParams.put("partnumber", number);
        requestParams.put("upload_id", uploadId);
        requestParams.put("body_empty", 1);
        RequestParamsUtils.addCommonParams(requestParams);

        url = url + "?" + requestParams.toRequestParams();
        final BssResponseCallback<BssChunkUploadResponse> callback = new BssResponseCallback<BssChunkUploadResponse>(1) {

        };
        HttpClientFactory.createRawRequest().url(url).headers(headers)
                .post()
                .entity(entity).execute(callback);
        return callback.getResponse();
    }

    // 调用 query/partnumber 接口，查询即将重试的分块是否已经上传结束
    public BssResponse<BssChunkQueryResponse> queryChunkPartNumber(BssUploadParams params,
                                                                   String uploadHost, String uploadId, String authority) {
        Header hostHead = new BasicHeader("Host", uploadHost);
        Header authorityHead = new BasicHeader("Authorization", authority);
        Header[] headers = new Header[]{hostHead, authorityHead};

        String url;
        RequestParams requestParams = new RequestParams();

        // A GET with no partnumber: the response reports the part number the server holds for this
        // upload_id.
        url = "https://" + uploadHost + "/v3/multipart/query/partnumber";
        requestParams.put("filename", params.fileName);
        requestParams.put("bucket", params.bucket);
        requestParams.put("upload_id", uploadId);
        requestParams.put("body_empty", 1);
        RequestParamsUtils.addCommonParams(requestParams);

        url = url + "?" + requestParams.toRequestParams();
        final BssResponseCallback<BssChunkQueryResponse> callback = new BssResponseCallback<BssChunkQueryResponse>(2) {

        };
        HttpClientFactory.createRawRequest().url(url).headers(headers)
                .get()
                .execute(callback);
        return callback.getResponse();
    }

    // 调用 multipart/complete 接口，标记当前上传完成
    public BssResponse<BssChunkCompleteResponse> completeChunkUpload(BssUploadParams params,
                                                                     String uploadHost, String uploadId, String authority,
                                                                     int lastPartNum, String md5) {
        Header hostHead = new BasicHeader("Host", uploadHost);
        Header authorityHead = new BasicHeader("Authorization", authority);
        Header[] headers = new Header[]{hostHead, authorityHead};

        String url;
        RequestParams requestParams = new RequestParams();
        url = "https://" + uploadHost + "/v3/multipart/complete";

        requestParams.put("filename", params.fileName);
        requestParams.put("bucket", params.bucket);
        // lastPartNum is the last chunk index recorded as uploaded, and md5 is computed by the
        // caller over the whole file.
        requestParams.put("partnumber", lastPartNum);
        requestParams.put("upload_id", uploadId);
        requestParams.put("md5", md5);
        RequestParamsUtils.addCommonParams(requestParams);

        url = url + "?" + requestParams.toString();
        final BssResponseCallback<BssChunkCompleteResponse> callback = new BssResponseCallback<BssChunkCompleteResponse>(1) {

        };
        HttpClientFactory.createRawRequest().url(url).headers(headers)
                .post()
                .execute(callback);
        return callback.getResponse();
    }
    // endregion

    // region -------------------------- 直接上传最终发送 -------------------------------------------
    public BssResponse<BssChunkCompleteResponse> completeSimpleUpload(String url, String bucket,
                                                                      String authority, String fileName, String extendName,
                                                                      String contentType, HttpEntity entity) {
        // Unlike the chunk calls there is no Host header, because url already names the target
        // chosen by the caller; the length header comes from the entity itself.
        Header hostHead = new BasicHeader("Content-Type", contentType);
        Header authorityHead = new BasicHeader("Authorization", authority);
        Header lengthHead = new BasicHeader("Content-Length", String.valueOf(entity.getContentLength()));
        Header[] headers = new Header[]{hostHead, authorityHead, lengthHead};

        RequestParams requestParams = new RequestParams();
        requestParams.put("bucket", bucket);
        requestParams.put("extendname", extendName);
        // use_ext=1 is always sent next to extendname, while filename is added only when it is
        // non-empty.
        requestParams.put("use_ext", "1");
        if (!TextUtils.isEmpty(fileName)) {
            requestParams.put("filename", fileName);
        }
        // Adds the upload-specific common parameters instead of
        // RequestParamsUtils.addCommonParams, which the chunk calls use.
        CommonRequestHelper.addUploadParams(requestParams);

        // The url argument is overwritten with itself plus the query string, so callers pass a
        // base url that has no query yet.
        url = url + "?" + requestParams.toRequestParams();
        final BssResponseCallback<BssChunkCompleteResponse> callback = new BssResponseCallback<BssChunkCompleteResponse>(1) {

        };
        HttpClientFactory.createRawRequest().post()
                .headers(headers)
                .entity(entity)
                .url(url)
                .execute(callback);
        return callback.getResponse();
    }
    // endregion
}

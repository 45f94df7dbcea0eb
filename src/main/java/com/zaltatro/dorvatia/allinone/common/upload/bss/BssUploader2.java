/*
 * Drives BSS uploads as RxJava chains over BssUploadApi. Both paths first fetch an upload key and
 * store it on the UploadRequest. The chunked path then initializes a multipart upload and stores
 * its id and host. It reads the file chunk by chunk, uploads each chunk with its own retry, and
 * finally sends the file MD5 to complete. The single path sends the whole entity in one request.
 * UploadRequest is shared mutable state: later steps read the authority, host, id and last part
 * number that earlier steps wrote, so the steps must run in this order.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkCompleteResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkInitUploadResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkQueryResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkUploadResponse;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssResponse;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class BssUploader2 {
    /**
     * The api calls block and return their response, so each step does its network work inside its
     * subscribe call.
     */
    private final BssUploadApi api = new BssUploadApi();

    protected Observable<CommonAuthEntity> requestUploadKey(final UploadRequest request, final BssUploadParams params) {
        return Observable.create(new Observable.OnSubscribe<CommonAuthEntity>() {
            @Override
            public void call(Subscriber<? super CommonAuthEntity> subscriber) {
                // Maps the bucket name to its code; an unknown bucket fails at once, without a
                // network call.
                String bucketCode = UploadHelper.BUCKET_CODES.get(params.bucket);
                if (TextUtils.isEmpty(bucketCode)) {
                    subscriber.onError(BssUploadError.unKnownBucket());
                } else {
                    // fetchUploadKey throws BssUploadError on failure; thrown from call, it
                    // reaches the subscriber as onError.
                    BssResponse<CommonAuthEntity> response = api.fetchUploadKey(bucketCode, params.fileName);
                    subscriber.onNext(response.getData());
                    subscriber.onCompleted();
                }
            }
        });
    }

    // region ----------------------- 分块上传 chunk
    private Observable<BssChunkInitUploadResponse> initChunkUpload(final UploadRequest request,
                                                                   final BssUploadParams params) {
        return Observable.create(new Observable.OnSubscribe<BssChunkInitUploadResponse>() {
            @Override
            public void call(Subscriber<? super BssChunkInitUploadResponse> subscriber) {
                BssResponse<BssChunkInitUploadResponse> response = api.initChunkUpload(
                        params, request.getAuthority());
                if (response.isSuccess()) {
                    subscriber.onNext(response.getData());
                    subscriber.onCompleted();
                } else {
                    // Throwing inside call ends this Observable with an error that keeps the
                    // server's error_code and an empty message.
                    throw BssUploadError.businessError(response.getError_code(), "").inInitStep();
                }
            }
        });
    }

    protected Observable<UploadResult> uploadChunks(final UploadRequest request, final BssUploadParams params) {
        return Observable.create(new Observable.OnSubscribe<ChunkUploader.ChunkData>() {
            @Override
            public void call(Subscriber<? super ChunkUploader.ChunkData> subscriber) {
                try {
                    long totalSize = FileUtils.getFileSize(params.filePath);
                    // Size is read on every subscription, so a whole-chain retry reads it again
                    // and restarts from the first chunk with a new ChunkUploader.
                    request.setFileSize(totalSize);
                    ChunkUploader chunkUploader = new ChunkUploader(request.getContext(), params.filePath
                            , totalSize);
                    // The network level is set only when it is enabled and a channel exists; the
                    // channel maps the file path to an index.
                    if (params.useChannelLevel && request.getChannel() != null) {
                        chunkUploader.setNetworkLevel(request.getChannel().resolveIndex(params.filePath));
                    }
                    ChunkUploader.ChunkData chunkData;
                    // readNextChunk returns null after the last chunk, which ends the loop and
                    // completes the stream.
                    while ((chunkData = chunkUploader.readNextChunk()) != null) {
                        long startTime = System.currentTimeMillis();
                        chunkUploader.setStartTime(startTime);
                        // flatMap subscribes this chunk's upload inside onNext, and those requests
                        // block, so onNext returns after the chunk is sent; the start and end
                        // times bracket the upload, and adjustChunkSize sizes the next chunk from
                        // them.
                        subscriber.onNext(chunkData);

                        long endTime = System.currentTimeMillis();
                        chunkUploader.recordEndTime(endTime);
                        chunkUploader.adjustChunkSize();
                    }
                    subscriber.onCompleted();
                } catch (IOException error) {
                    // Only an IOException from reading the file becomes a local error here; upload
                    // failures come from the inner Observable and pass through flatMap.
                    subscriber.onError(BssUploadError.localError(error).inUploadStep());
                }
            }
        }).flatMap(new Func1<ChunkUploader.ChunkData, Observable<? extends UploadResult>>() {
            @Override
            public Observable<? extends UploadResult> call(final ChunkUploader.ChunkData data) {
                // 上传分块
                return uploadChunk(request, params, data);
            }
        });
    }

    protected Observable<UploadResult> uploadChunk(final UploadRequest request, final BssUploadParams params,
                                                   final ChunkUploader.ChunkData chunk) {
        return Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(Subscriber<? super UploadResult> subscriber) {
                // finished is false on the first attempt and is set true by the retry predicate,
                // so only a retry queries the server first.
                int index = chunk.partNumber;
                // 分块重传之前，先查询分块上传进度
                // 如果这部分已经成功，则跳过此次上传
                if (chunk.finished) {
                    BssResponse<BssChunkQueryResponse> queryResponse = api.queryChunkPartNumber(params,
                            request.getUploadHost(), request.getUploadId(), request.getAuthority());
                    if (queryResponse.isSuccess()) {
                        request.addLog("upload chunk index = " + index + " progress index = " +
                                queryResponse.getData().partnumber);
                        // When the server already reports this part number, the upload is skipped
                        // and the chunk is reported as done; for example, a retry of chunk 5 whose
                        // query returns 5 sends nothing.
                        if (queryResponse.getData().partnumber == index) {
                            request.setLastPartNum(index);
                            // Emits the same progress result as a normal upload, built from the
                            // chunk index and its percent.
                            subscriber.onNext(UploadResult.failure(index, chunk.percent));
                            subscriber.onCompleted();
                            return;
                        }
                    } else {
                        throw BssUploadError.businessError(queryResponse.getError_code(), "").inUploadStep();
                    }
                } else {
                    request.addLog("upload chunk index = " + index + " length = " + chunk.data.length);
                }

                // 开始上传分块
                BssResponse<BssChunkUploadResponse> uploadResponse = api.uploadChunkData(
                        params,
                        request.getUploadHost(),
                        request.getUploadId(),
                        request.getAuthority(),
                        chunk.data, index);
                if (uploadResponse.isSuccess()) {
                    // lastPartNum tracks the latest uploaded index and is later sent as partnumber
                    // on complete.
                    request.setLastPartNum(index);
                    subscriber.onNext(UploadResult.failure(index, chunk.percent));
                    subscriber.onCompleted();
                    request.addLog("upload chunk index = " + index + " success  = true hasRetry = "
                            + chunk.finished);
                } else {
                    throw BssUploadError.businessError(uploadResponse.getError_code(), "").inUploadStep();
                }
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                // 重试三次，如果还失败则直接返回错误
                boolean shouldRetry = integer <= 3;
                if (throwable instanceof BssUploadError) {
                    BssUploadError err = (BssUploadError) throwable;
                    // 重新初始化错误不重试
                    shouldRetry &= !err.isNeedReInitError();
                    if (err.getThrowable() != null) {
                        request.addLog("upload chunk index = " + chunk.partNumber + " success " +
                                " = false with errorType" + err.getErrorType() + " error =" +
                                Log.getStackTraceString(err.getThrowable()));
                    } else {
                        request.addLog("upload chunk index = " + chunk.partNumber + " success " +
                                " = false with errorType" + err.getErrorType()
                                + " errorCode =" + err.getErrorCode());
                    }
                } else {
                    request.addLog("upload chunk index = " + chunk.partNumber + " success " +
                            " = false with errorInfo "
                            + Log.getStackTraceString(throwable));
                }

                if (shouldRetry) {
                    // Marks the chunk so the next attempt queries the server before resending, and
                    // flags the request as retried.
                    chunk.finished = true;
                    request.setRetry(true);
                }
                return shouldRetry;
            }
        });
    }

    private Observable<UploadResult> completeChunkUpload(final UploadRequest request, final BssUploadParams params) {
        return Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(Subscriber<? super UploadResult> subscriber) {
                String md5;
                try {
                    // The MD5 covers the whole file on disk and is also stored on the request; a
                    // read failure ends the stream with a local error in the complete step.
                    md5 = FileMd5Util.getMd5(new File(params.filePath));
                    request.setFileMd5(md5);
                } catch (Exception error) {
                    subscriber.onError(BssUploadError.localError(error).inCompleteStep());
                    return;
                }

                // Uses the host, id and authority set by earlier steps and the last part number
                // set by uploadChunk.
                BssResponse<BssChunkCompleteResponse> completeResponse = api.completeChunkUpload(params,
                        request.getUploadHost(), request.getUploadId(), request.getAuthority(),
                        request.getLastPartNum(), md5);
                if (completeResponse.isSuccess()) {
                    BssChunkCompleteResponse data = completeResponse.getData();
                    // On success the final result carries the server's stored file name and hash.
                    UploadResult result = UploadResult.success(data.getXbssfilename()
                            , data.getXbsshash());
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    throw BssUploadError.businessError(completeResponse.getError_code(), "").inCompleteStep();
                }
            }
        });
    }
    // endregion

    // region ----------------------- 直接上传 single
    public Observable<UploadResult> uploadFile(final UploadRequest request, final BssUploadParams params,
                                               final BssUploader.EntitySource source) {
        return Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(Subscriber<? super UploadResult> subscriber) {
                // bigFile picks the big-file upload url; both urls are built with a null argument.
                String url = params.bigFile ? CommonRequestHelper.getBssulBigUploadUrl((String) null) :
                        CommonRequestHelper.getBssulUploadUrl((String) null);
                try {
                    // getEntity may throw IOException, caught below as a local upload-step error;
                    // a server failure is thrown as a simple-upload-step error instead.
                    HttpEntity entity = source.getEntity();
                    BssResponse<BssChunkCompleteResponse> completeResponse = api.completeSimpleUpload(
                            url, params.bucket, request.getAuthority(), params.fileName,
                            params.extendName, params.contentType, entity);
                    if (completeResponse.isSuccess()) {
                        BssChunkCompleteResponse data = completeResponse.getData();
                        UploadResult result = UploadResult.success(data.getXbssfilename()
                                , data.getXbsshash());
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } else {
                        throw BssUploadError.businessError(completeResponse.getError_code(), "").inSimpleUploadStep();
                    }
                } catch (IOException error) {
                    subscriber.onError(BssUploadError.localError(error).inUploadStep());
                }
            }
        });
    }
    // endregion

    // region ----------------------- 对外接口
    public Observable<UploadResult> uploadChunked(final UploadRequest request, final BssUploadParams params) {
        // 初始化请求
        final Observable<BssChunkInitUploadResponse> initObservable = initChunkUpload(request, params);
        // 上传数据
        final Observable<UploadResult> chunksObservable = uploadChunks(request, params);
        // 完成上传
        final Observable<UploadResult> completeObservable = completeChunkUpload(request, params);

        // The three step Observables above do nothing until subscribed, so the flatMaps below run
        // them in order: key, init, then chunks and complete.
        final Observable<UploadResult> fileObservable = requestUploadKey(request, params)
                .flatMap(new Func1<CommonAuthEntity, Observable<BssChunkInitUploadResponse>>() {
                    @Override
                    public Observable<BssChunkInitUploadResponse> call(CommonAuthEntity authEntity) {
                        // authEntity.key becomes the authority, sent as the authorization
                        // parameter of init and the Authorization header of later calls.
                        request.setAuthority(authEntity.key);
                        return initObservable;
                    }
                })
                .flatMap(new Func1<BssChunkInitUploadResponse, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(BssChunkInitUploadResponse initUploadResponse) {
                        request.setUploadId(initUploadResponse.getUpload_id());
                        request.setUploadHost(initUploadResponse.getExternal_host());
                        // concat first emits a starting result with index 0 and percent 0, then
                        // each chunk's result, then the final success, subscribing each part only
                        // after the previous one completes.
                        return Observable.concat(Observable.just(UploadResult.failure(0, 0)),
                                chunksObservable, completeObservable);
                    }
                });
        // params.timeout is used as the number of whole-chain resubscriptions; each one fetches a
        // new key, initializes a new upload and sends every chunk again.
        return fileObservable.retry(params.timeout);
    }

    public Observable<UploadResult> uploadSingle(final UploadRequest request, final BssUploadParams params,
                                                 final BssUploader.EntitySource source) {
        // Built before the key exists, but the url and entity are read only when flatMap
        // subscribes it after setAuthority.
        final Observable<UploadResult> fileObservable = uploadFile(request, params, source);
        // The retry repeats the key fetch and the upload together, calling getEntity again on each
        // attempt.
        return requestUploadKey(request, params)
                .flatMap(new Func1<CommonAuthEntity, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(CommonAuthEntity authEntity) {
                        request.setAuthority(authEntity.key);
                        return fileObservable;
                    }
                }).retry(params.timeout);
    }
    // endregion
}

/*
 * Uploads a short video in chunks whose sizes change as it goes, or uploads a cover image in a
 * single request, and reports start, progress, failure, success and finish to the dispatcher's
 * listener. addTask calls dispatchUpload, which reloads the configured minimum chunk size and then
 * picks the path from the upload's isChunkUpload flag. The chunked path reads the file at a
 * running offset and sends each chunk through an UploadProtocol with a retry callback. It sizes
 * the next chunk from how long the last one took, using either fixed time thresholds or the
 * video's byte rate, depending on config. After the last chunk it sends a completion request with
 * the file MD5 and the chunk count. The chunk-size limits are static and shared by every instance.
 */
package com.zaltatro.shortvideo.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.shortvideo.upload.BucketUploadTask;
import com.zaltatro.dorvatia.shortvideo.upload.BytesUploadTask;
import com.zaltatro.dorvatia.shortvideo.upload.CoverUploadTask;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.shortvideo.upload.ImgUploadResponse;
import com.zaltatro.dorvatia.shortvideo.upload.SquareUploadTask;
import com.zaltatro.dorvatia.shortvideo.upload.UploadCompleteResponse;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.Ffprobe;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.upload.listener.UploadListener;
import com.zaltatro.upload.model.BaseUpload;
import com.zaltatro.upload.model.UploadInfo;
import com.zaltatro.upload.model.UploadQueueManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The whole upload, including all network calls, runs inside addTask, so the caller is blocked
 * until the upload succeeds, fails or is cancelled.
 */
public class ShortVideoUploadEngine extends UploadQueueManager {

    /**
     * 最小长度
     */
    private static int minChunkSize = 200 * 1024;

    private static int smallChunkSize = 40 * 1024;
    /**
     * 最大长度
     */
    private static int maxChunkSize = 2 * 1024 * 1024;
    /**
     * 第一个时间阈值
     */
    private static int firstSizeThreshold = 1500;
    /**
     * 第二个时间阀值
     */
    private static int secondSizeThreshold = 2500;// 2.5s
    /**
     * 第三个时间阀值
     */
    private static int thirdSizeThreshold = 3000; // 3s
    /**
     * 第四个时间阀值
     */
    private static int fourthSizeThreshold = 4000;

    /**
     * 添加任务
     */
    @Override
    public void addTask(BaseUpload upload) {
        dispatchUpload(upload);
    }

    /**
     * 移除任务
     */
    @Override
    public void removeTask(BaseUpload upload) {
        removeUpload(upload);
    }

    /**
     * 取消任务
     */
    @Override
    public void cancelTask(BaseUpload upload) {
        if (upload != null) {
            // Only the chunked path reads this flag: the loop checks it before each chunk, and the
            // retry callback refuses any further retry once it is set.
            upload.isCancelUpload = true;
        }
    }

    private void dispatchUpload(BaseUpload upload) {
        // This static field is overwritten on every dispatch, so the new value becomes the floor
        // for calculateChunkSize and adjustChunkLength in all later uploads too.
        minChunkSize = FAConstant.getIntConfig(FAConstantKey.opus_upload_part_size);
        // Clears any earlier cancel, so a task that was cancelled can be added again and start
        // fresh.
        upload.isCancelUpload = false;
        if (upload.isChunkUpload) {
            uploadInChunks(upload);
        } else {
            uploadSingleImage(upload);
        }
    }

    /**
     * 分块上传视频
     */
    private void uploadInChunks(final BaseUpload upload) {
        // The protocol holds the data of the current chunk, so setData must be called before each
        // uploadWithRetry and again inside the retry callback.
        final UploadProtocol protocol = new UploadProtocol(upload);
        protocol.setMaxRetries(FAConstant.getIntConfig(FAConstantKey.opus_upload_retry_count));
        // Set once a chunk has failed for good; the loop checks it at the top of the next pass,
        // and the finally block logs it.
        AtomicBoolean isFailed = new AtomicBoolean(false);
        final UploadListener listener = getDispatcher();
        upload.runUpload();
        if (listener != null) {
            listener.onStart(upload);
        }
        final long totalLength = upload.size;
        int byteRate = 0;
        // The probed bit rate drives the bitrate-based sizing strategy; if probing finds nothing
        // it stays 0, which makes that strategy depend on chunk length alone.
        MediaInfo mediaInfo = Ffprobe.getMediaInfo(upload.path);
        if (mediaInfo != null && mediaInfo.bit_rate > 0) {
            byteRate = mediaInfo.bit_rate;
        }
        // The state starts with a chunk length chosen from the network type and converts bits to
        // bytes, e.g. 2,000,000 b/s becomes a byteRate of 250,000 B/s.
        final UploadChunkState state = new UploadChunkState(totalLength, byteRate);
        RandomAccessFile file = null;
        try {
            if (listener != null) {
                listener.onProgress(upload, 0, upload.currentSize);
            }
            // Each pass sends one chunk and moves the offset forward by the bytes that were sent.
            while (state.offset < state.totalLength) {
                // Cancellation is checked before each chunk is read; returning here still runs the
                // finally block, which closes the file.
                if (upload.isCancelUpload) {//是否取消任务
                    upload.failedUpload();
                    upload.updateThrowable(new Throwable("取消上传"));
                    if (listener != null) {
                        listener.onFailed(upload, false, "取消上传", 880002);
                        listener.onFinished(upload);
                    }
                    return;
                }
                //每次上传开始判断上次是否失败
                if (isFailed.get()) {
                    break;
                }
                //读取当前分片数据
                if(file == null){
                    // The file is opened once, on the first chunk, and reused; the retry callback
                    // reads it through raf.
                    file = new RandomAccessFile(upload.path, "r");
                }
                final RandomAccessFile raf = file;
                final long finalTotalLength = totalLength;
                // The read may return fewer bytes than chunkLength. The offset, the end address
                // and progress all use the length of the bytes sent, not the requested size.
                byte[] bytes = IoUtils.readBytesAtOffset(raf, state.offset, (int) state.chunkLength);
                final int chunkLen = bytes.length;
                final int[] sentLen = {chunkLen};
                // The index goes up before the send, so the first chunk is 1, and the final value
                // is the chunk count sent in the completion request.
                state.chunkIndex++;
                state.chunkStartTime = System.currentTimeMillis();
                final long currentOffset = state.offset;
                // Example: at offset 409,600 with 204,800 bytes read, the chunk's end address is
                // 614,400.
                final long off = currentOffset + chunkLen;//每个片段的结束地址
                final long referenceOffset = currentOffset;
                protocol.setData(bytes, state.chunkIndex, off);
                //单分片上传  变长分片处理
                UploadInfo result = protocol.uploadWithRetry(new UploadProtocol.RetryCallback() {
                    @Override
                    public boolean shouldRetry(boolean isNetRetry, int retryCount) {
                        if (upload.isCancelUpload) {
                            return false;
                        }
                        AppLog.debug("onRetry");
                        upload.isNetRetry = true;
                        byte[] data = null;
                        try {
                            //根据需要重置偏移量
                            if (FAConstant.isSvUploadOptimizeEnabled()) {
                                // Rereads from the same start offset at the current chunkLength;
                                // if the read comes back short, the end address uses the bytes
                                // actually read.
                                data = IoUtils.readBytesAtOffset(raf, referenceOffset, (int) state.chunkLength);
                                int nextChunkIndex = isNetRetry ? retryCount + 1 : state.chunkIndex;
                                long nextOff;
                                //避免index
                                if (data != null && state.chunkLength != data.length) {
                                    nextOff = referenceOffset + data.length;
                                } else {
                                    nextOff = referenceOffset + state.chunkLength;
                                }
                                protocol.setData(data, nextChunkIndex, nextOff);
                            } else {
                                // Recomputes the chunk size from the current network type before
                                // rereading, and records the new length in sentLen so the offset
                                // moves by what was really sent.
                                state.chunkLength = calculateChunkSize(finalTotalLength);
                                data = IoUtils.readBytesAtOffset(raf, referenceOffset, (int) state.chunkLength);
                                sentLen[0] = data.length;
                                protocol.setData(data, state.chunkIndex, referenceOffset + state.chunkLength);
                            }
                            return true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }

                    }
                });
                state.chunkEndTime = System.currentTimeMillis();
                // Measured from just before the first send to after the last retry, so time spent
                // on retries counts toward the next chunk's size.
                state.lastChunkTime = state.chunkEndTime == 0 ? 0 : state.chunkEndTime - state.chunkStartTime;
                //根据时间调整下一分片的大小
                state.chunkLength = getChunkLength(state);
                // 记录分片用时
                state.totalTime = state.totalTime + state.lastChunkTime;
                AppLog.debug("FxUploadEngine", "new_upload chunkLength = " + state.chunkLength + "  " +
                        "chunkUploadTime = " + state.lastChunkTime + "  offset = " + state.offset +
                        "  length = " + chunkLen);
                //重试之后依然失败，上传出错，返回结果
                if (!result.isCompleted()) {
                    isFailed.lazySet(true);
                    upload.failedUpload();
                    if (listener != null) {
                        String errorMsg = result.getLink();
                        if (TextUtils.isEmpty(errorMsg)) {
                            if (result.getThrowable() != null) {
                                errorMsg = result.getThrowable().getMessage();
                            }
                        }
                        listener.onFailed(upload, false, errorMsg, result.getUploadStatus());
                        listener.onFinished(upload);
                    }
                    return;
                }
                // sentLen holds the length of the bytes actually sent, so a short read or a
                // resized retry never skips or repeats file data.
                state.offset = state.offset + sentLen[0];
                upload.offsetUpload((int) state.offset);
                if (listener != null) {
                    // 进度回调
                    int progress = Math.round((state.offset * 100f) / state.totalLength);
                    listener.onProgress(upload, progress > 100 ? 100 : progress, upload.currentSize);
                }
            }
            if (AppLog.printLog) {
                AppLog.debug("FxUploadEngine", "total upload time : " + state.totalTime + " ms");
            }
        } catch (Exception e) {
            AppLog.debug("FxUploadEngine", e.getMessage());
            e.printStackTrace();
            upload.failedUpload();
            if (listener != null) {
                upload.updateThrowable(e);
                listener.onFailed(upload, false, e.getMessage(), 880002);
                listener.onFinished(upload);
            }
            return;
        }finally {
            AppLog.debug("FxUploadEngine", "upload2 动态块上传 Complete  isSucceed = " + !isFailed.get() + "  totalTime =" + state.totalTime);
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reports a generic failure if the upload object is still marked failed after the loop has
        // finished.
        if (upload.isFailed()) {
            if (listener != null) {
                upload.updateThrowable(new Throwable("unknown"));
                listener.onFailed(upload, false, "", 880002);
                listener.onFinished(upload);
            }
            return;
        }

        String md5;
        try {
            // The MD5 covers the whole file and is sent with the completion request; if hashing
            // fails, an empty string is sent instead.
            md5 = HashUtils.getFileMd5(new File(upload.path));
        } catch (Exception e) {
            e.printStackTrace();
            md5 = "";
        }
        int retryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_task_retry_count);
        int error = 0;
        // Makes retryCount + 1 attempts and stops at the first one that returns 0.
        for (int i = 0; i <= retryCount; i++) {
            error = requestUploadComplete(upload, md5, state.chunkIndex);
            if (error == 0) {
                break;
            }
        }
        if (error == 0) {
            getDispatcher().onSuccess(upload);
        } else {
            getDispatcher().onFailed(upload, false, "", error);
        }
        getDispatcher().onFinished(upload);
    }

    /**
     * Returns 0 on success after storing the server's file name and hash on the upload. Otherwise
     * it returns the server's error_code, or 100 when the response is missing or can't be parsed,
     * or 880002 if an exception is thrown.
     */
    private int requestUploadComplete(BaseUpload upload, String md5, int chunkindex) {
        UploadCompleteResponse dataResponse = null;
        try {
            UploadResponseHandler uploadResult = new CompleteUpload(upload.host,
                    "" + upload.uploadId,
                    upload.auth,
                    upload.fileName,
                    chunkindex,
                    md5, upload.isSquareVideo, upload.isHighlightVideo).completeUpload();
            if (uploadResult.success) {//接口是否请求成功
                // The body is parsed only when the request itself succeeded; otherwise
                // dataResponse stays null and the method returns 100.
                dataResponse = JsonUtils2.fromJson(uploadResult.content, UploadCompleteResponse.class);
            }
            if (dataResponse != null && dataResponse.getError_code() == 0) {
                upload.successUpload();
                upload.link = dataResponse.getData().getXbssfilename();
                upload.hash = dataResponse.getData().getXbsshash();
                return 0;
            } else {
                int code = uploadResult.statusCode;
                upload.failedUpload();
                return dataResponse == null ? 100 : dataResponse.getError_code();
            }
        } catch (Exception e) {
            upload.failedUpload();
            upload.updateThrowable(e);
            return 880002;
        }
    }

    /**
     * 视频封面图片上传
     */
    private void uploadSingleImage(BaseUpload upload) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(upload.path);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            UploadResponseHandler uploadResult = null;
            // When v3 cloud storage is on, one bucket task is used with the bucket picked by flag;
            // if both flags are set, square wins over highlight, the same order as the branches
            // below.
            if (FAConstant.isCloudStorageV3Enabled()) {
                String bucket;
                if (upload.isSquareVideo) {
                    bucket = "videorecordimg";
                } else if (upload.isHighlightVideo) {
                    bucket = "fxmimage";
                } else {
                    bucket = "fxvideoimg";
                }
                uploadResult = new BucketUploadTask(upload.auth, bucket, upload.fileName, upload.extendName, bytes).upload();
            } else if (upload.isSquareVideo) {
                uploadResult = new SquareUploadTask(upload.auth, upload.fileName, upload.extendName, bytes).upload();
            } else if (upload.isHighlightVideo) {
                uploadResult = new BytesUploadTask(upload.auth, upload.fileName, upload.extendName, bytes).upload();
            } else {
                uploadResult = new CoverUploadTask(upload.auth, upload.fileName, upload.extendName, bytes).upload();
            }
            ImgUploadResponse uploadResponse = null;
            if (uploadResult.success) {//接口是否请求成功
                uploadResponse = JsonUtils2.fromJson(uploadResult.content, ImgUploadResponse.class);
            }
            if (uploadResponse != null && uploadResponse.getError_code() == 0) {
                upload.successUpload();
                upload.link = uploadResponse.getData().getXbssfilename();
                upload.hash = uploadResponse.getData().getXbsshash();
                getDispatcher().onSuccess(upload);
            } else {
                int code = uploadResult.statusCode;
                upload.failedUpload();
                // The retry flag is true when the HTTP status isn't 200, and the code is the
                // parsed error_code or, if nothing was parsed, the HTTP status.
                getDispatcher().onFailed(upload, code != 200, uploadResult.content, uploadResponse != null ? uploadResponse.getError_code() : code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            upload.updateThrowable(e);
            upload.failedUpload();
            getDispatcher().onFailed(upload, false, "上传封面失败", 880002);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            getDispatcher().onFinished(upload);
        }
    }

    /**
     * Mutable progress for a single chunked upload, created and used within one uploadInChunks
     * call; chunkLength is the size to request for the next chunk.
     */
    class UploadChunkState {
        public long lastChunkTime = 0;  // 分片时间
        public long chunkEndTime = 0;
        public long chunkStartTime = 0;
        public long chunkLength = 0;  // 分片大小
        public long offset = 0;  // 当前偏移量
        public long totalLength = 0;  // 文件总大小
        public int chunkIndex = 0; // 已上传的分片数
        public long totalTime; // 分片总时间
        public int byteRate = 0; // 字节率 B/s

        public UploadChunkState(long totalLen, int bitrate) {
            totalLength = totalLen;
            chunkLength = calculateChunkSize(totalLen);
            // Converts bits per second to bytes per second, rounded.
            byteRate = Math.round(bitrate / 8f);
            if (AppLog.printLog) {
                AppLog.debug("FxUploadEngine", "bitrate=: " + bitrate + " b/s,mByteRate=" + byteRate + " B/s");
            }
        }
    }


    /**
     * 根据网络类型设置分片大小
     */
    public long calculateChunkSize(long totalLen) {
        Context context = ApplicationController.getContext();
        int mNetType = NetworkUtils.getNetworkType(context);
        long c = 0;
        switch (mNetType) {
            case 0:
            case 3:
                c = 512 * 1024;
                break;
            case 2:
                c = 5 * minChunkSize;
                break;
            default:
                c = minChunkSize;
                break;
        }
        if (FAConstant.isSvUploadOptimizeEnabled()) {
            c = c < minChunkSize ? minChunkSize : c;
        }
        return c > totalLen ? totalLen : c;
    }

    /**
     * 根据时间的调整上传的大小
     */
    private long getChunkLength(UploadChunkState state) {
        // A config value of 1 selects the bitrate-based sizing; any other value selects the
        // time-threshold sizing.
        boolean enableStrategy = FAConstant.getIntConfig(FAConstantKey.use_new_chunk_strategy) == 1;
        long newChunkLen = 0;
        if (enableStrategy) {
            newChunkLen = getBitrateChunkLength(state);
        } else {
            newChunkLen = adjustChunkLength(state.lastChunkTime, state.chunkLength, state.totalLength, state.offset);
        }
        return newChunkLen;
    }

    /**
     * 根据上次上传一块数据的耗时动态调整下次分块大小，
     * 块的大小限制在 minChunkSize ~ maxChunkSize 之间
     */
    private long adjustChunkLength(long chunkUploadTime, long lastChunkLen, long totalLen, long currentOffset) {
        // Thresholds are in milliseconds. Example: a 400 KiB chunk that took 1200 ms becomes 800
        // KiB, while 1800 ms gives 500 KiB. After 4000 ms the size falls back to the network-based
        // size, and a time of 0 keeps the size as it was.
        long newChunkLen = lastChunkLen;
        if (chunkUploadTime > 0 && chunkUploadTime <= firstSizeThreshold) {
            newChunkLen = lastChunkLen * 2;
        } else if (chunkUploadTime > firstSizeThreshold && chunkUploadTime <=
                secondSizeThreshold) {
            newChunkLen = (long) (lastChunkLen * 1.25);
        } else if (chunkUploadTime > secondSizeThreshold && chunkUploadTime <=
                thirdSizeThreshold) {
            newChunkLen = lastChunkLen;
        } else if (chunkUploadTime > thirdSizeThreshold && chunkUploadTime <= fourthSizeThreshold) {
            newChunkLen = (long) (lastChunkLen * 0.75);
        } else if (chunkUploadTime > fourthSizeThreshold) {
            newChunkLen = calculateChunkSize(totalLen);
        }
        //控制块大小
        newChunkLen = newChunkLen > maxChunkSize ? maxChunkSize : newChunkLen;
        // Caps the size at maxChunkSize and then raises it to at least minChunkSize, so the static
        // minimum wins if it is set above the maximum.
        newChunkLen = newChunkLen > minChunkSize ? newChunkLen : minChunkSize;
        //避免越界
        long remainBytes = totalLen - currentOffset;
        newChunkLen = (newChunkLen + currentOffset > totalLen) ? remainBytes : newChunkLen;
        //避免大分块错过小分块
        long nextRemainBytes = remainBytes - newChunkLen;
        // If less than half a chunk would remain, the whole remainder is taken, so the last chunk
        // can reach 1.5 times the cap: e.g. with 2.5 MiB left and a 2 MiB chunk, 0.5 MiB < 1 MiB,
        // so all 2.5 MiB is sent.
        newChunkLen = nextRemainBytes < (newChunkLen * 0.5) ? remainBytes : newChunkLen;
        return newChunkLen;
    }

    /**
     * 根据视频码率和上次分块耗时调整下次分块大小
     */
    private long getBitrateChunkLength(UploadChunkState state) {
        long newChunkLen = 0;

        // A negative time, such as one from a clock change, is treated as 0, which leaves the
        // chunk twice its previous length before clamping.
        long chunkTime = state.chunkEndTime - state.chunkStartTime;
        chunkTime = chunkTime < 0 ? 0 : chunkTime;
        long chunkLength = state.chunkLength;
        long lastChunkLen = chunkLength;
        long byteRateSize = Math.round((state.byteRate * chunkTime) / 1000f);

        AppLog.debug("FxUploadEngine", "chunkLengthWithBitrate: " + chunkLength +
                ", lastChunkLen = " + lastChunkLen + ",chunkTime = " + chunkTime + "ms " + "byteRateSize =" + byteRateSize);

        // This is twice the last length minus the bytes the video plays in the upload time.
        // Example: 500,000 B, 250,000 B/s and 1000 ms give 750,000. At 4000 ms the result is 0,
        // which is then raised to the minimum.
        newChunkLen = lastChunkLen + lastChunkLen - byteRateSize;

        if (AppLog.printLog) {
            AppLog.debug("FxUploadEngine", "newChunkLen: " + newChunkLen +
                    ",delta size = " + (lastChunkLen - byteRateSize) + ",chunkTime = " + chunkTime + "ms");
        }

        //总长度
        long totalLen = state.totalLength;
        //按当前网络类型得到的最小块大小
        long minChunkSize = calculateChunkSize(totalLen);
        //控制块大小(单次最大块)
        newChunkLen = (newChunkLen > maxChunkSize) ? maxChunkSize : newChunkLen;
        //不小于最小块的大小
        newChunkLen = (newChunkLen > minChunkSize) ? newChunkLen : minChunkSize;
        //避免越界
        long remainBytes = totalLen - state.offset;
        // Never asks for more than is left in the file; the half-chunk rule below then merges a
        // small tail into this chunk.
        newChunkLen = (newChunkLen > remainBytes) ? remainBytes : newChunkLen;
        //避免大分块错过小分块
        long nextRemainBytes = remainBytes - newChunkLen;
        newChunkLen = (nextRemainBytes < (newChunkLen * 0.5)) ? remainBytes : newChunkLen;

        return newChunkLen;
    }
}

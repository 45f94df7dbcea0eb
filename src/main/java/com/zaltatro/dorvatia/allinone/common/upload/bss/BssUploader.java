/*
 * Runs an upload through the business module's upload provider as an RxJava subscription and
 * reports the outcome. Two builders collect BssUploadParams and options. DataUploadBuilder starts
 * a plain upload and sends non-ok results to a chunk-progress callback. FileUploadBuilder supplies
 * a lazily opened file entity and treats every emitted result as success. build wraps the builder
 * in a BssUploader, and subscribe calls the builder's execute, which creates a fresh UploadRequest
 * and ReportBuilder and marks the start time. Errors from either builder go through reportError,
 * which notifies the listener and sends a report.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;

import java.io.IOException;

import org.apache.http.HttpEntity;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BssUploader
{

    /**
     * The executor is the builder itself, and its BssUploadParams object is reused. Setter calls
     * made after build therefore affect later subscribe calls on this uploader.
     */
    private final UploadExecutor executor;

    private BssUploader(UploadExecutor executor)
    {
        this.executor = executor;
    }

    public Subscription subscribe()
    {
        // Each call starts a new upload with a new UploadRequest and new timing. Unsubscribing the
        // returned Subscription stops further delivery to the handlers.
        return executor.execute();
    }

    private static void reportError(UploadListener listener, Throwable e, UploadReporter.ReportBuilder reportBuilder)
    {
        // With no listener, nothing is reported at all, not even the progress report to the
        // provider.
        if (listener == null)
            return;
        BssUploadError error;
        // Other throwables are wrapped by otherError, so the listener always receives a
        // BssUploadError.
        if (e instanceof BssUploadError)
        {
            listener.onError(error = (BssUploadError) e);
        } else
        {
            listener.onError(error = BssUploadError.otherError(e));
        }
        // setError marks the report as failed but leaves endTime untouched; only markSucceeded
        // sets endTime.
        UploadReporter report = reportBuilder.setError(error).build();
        report.report();
        // Local and business failures also go to the crash reporter with a full request dump.
        // Network failures get only the provider report.
        if(!error.isNetworkError()){
            report.postCrashReport();
        }
    }

    /**
     * Builder for uploads that may emit non-ok results along the way. A non-ok UploadResult is
     * treated as a progress signal, not as a failure.
     */
    public static class DataUploadBuilder implements UploadExecutor
    {
        private final BssUploadParams request;
        private boolean sync;
        private UploadListener listener;
        /**
         * Receives the subCode of each non-ok result, but only when a listener is also set.
         */
        private ChunkProgressListener callback;

        public DataUploadBuilder()
        {
            this.request = new BssUploadParams();
        }

        public DataUploadBuilder setRemoteName(String remoteName)
        {
            request.remoteName = remoteName;
            return this;
        }

        /**
         * Only records the path. Unlike FileUploadBuilder.setFilePath, no entity source is
         * created, and startUpload receives just the params.
         */
        public DataUploadBuilder setFileSource(String path)
        {
            request.filePath = path;
            return this;
        }

        public DataUploadBuilder setBucket(String bucket)
        {
            request.bucket = bucket;
            return this;
        }

        public DataUploadBuilder setRemoteDir(String remoteDir)
        {
            request.remoteDir = remoteDir;
            return this;
        }

        /**
         * true subscribes on Schedulers.immediate, so the subscription work runs on the thread
         * that calls subscribe; false, the default, uses Schedulers.io. There is no observeOn, so
         * callbacks run on whatever thread the provider's Observable emits on.
         */
        public DataUploadBuilder setSync(boolean sync)
        {
            this.sync = sync;
            return this;
        }

        public DataUploadBuilder setListener(UploadListener listener)
        {
            this.listener = listener;
            return this;
        }

        public DataUploadBuilder setCallback(ChunkProgressListener callback)
        {
            this.callback = callback;
            return this;
        }

        public BssUploader build()
        {
            return new BssUploader(this);
        }

        @Override
        public Subscription execute()
        {
            // A fresh instance for each execution. The provider and the reporter share it, so
            // anything stored in it during the upload (host, upload id, logs) appears in the crash
            // report.
            UploadRequest fileRequest = new UploadRequest(AppRuntime.getContext());
            final UploadReporter.ReportBuilder reporter = new UploadReporter.ReportBuilder(fileRequest, request);
            // The start time is taken before the provider call, so it also covers any work
            // startUpload does synchronously.
            reporter.markStarted();
            Observable<UploadResult> result = ModuleApiProvider
                    .getBusinessApi()
                    .getBssUploadProvider()
                    .startUpload(fileRequest, request);
            return result.subscribeOn(sync ? Schedulers.immediate() : Schedulers.io())
                    .subscribe(new Action1<UploadResult>()
                    {

                        @Override
                        public void call(UploadResult uploadResult)
                        {
                            handleResult(uploadResult);
                        }

                        private void handleResult(UploadResult result)
                        {
                            // Each ok emission triggers onSuccess and a success report, so several
                            // ok results would report success several times.
                            if (result.ok)
                            {
                                if (listener != null) listener.onSuccess(result);
                                reporter.markSucceeded().build().report();
                            }else {
                                // Progress is forwarded only when both a listener and a callback
                                // are set. If either is missing, the non-ok result is dropped.
                                if(listener == null || callback == null) return;
                                callback.onChunkProgress(result.subCode);
                            }
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            handleError(throwable);
                        }

                        private void handleError(Throwable e)
                        {
                            // No completion action is installed, so a stream that completes emits
                            // no callback of its own.
                            reportError(listener, e, reporter);
                        }
                    });
        }
    }

    /**
     * Builder for uploads of a local file, where the provider receives an EntitySource that opens
     * the file on demand.
     */
    public static class FileUploadBuilder implements UploadExecutor
    {
        private final BssUploadParams request;
        private boolean sync;
        private UploadListener listener;
        private EntitySource entitySource;

        public FileUploadBuilder()
        {
            request = new BssUploadParams();
        }

        public FileUploadBuilder setRemoteName(String remoteName)
        {
            request.remoteName = remoteName;
            return this;
        }

        public FileUploadBuilder setFilePath(final String path)
        {
            request.filePath = path;
            // Each getEntity call opens a new stream through FileEntities.fromFile, so the file is
            // read only when the provider asks for it.
            this.entitySource = new EntitySource()
            {
                @Override
                public HttpEntity getEntity() throws IOException
                {
                    // Uses the captured path argument. A later setFilePath replaces both
                    // request.filePath and this source.
                    return FileEntities.fromFile(path);
                }
            };
            return this;
        }

        public FileUploadBuilder setBucket(String bucket)
        {
            request.bucket = bucket;
            return this;
        }

        public FileUploadBuilder setFileName(String fileName)
        {
            request.fileName = fileName;
            return this;
        }

        public FileUploadBuilder setExtendName(String extendName)
        {
            request.extendName = extendName;
            return this;
        }

        public FileUploadBuilder setRemoteDir(String remoteDir)
        {
            request.remoteDir = remoteDir;
            return this;
        }

        public FileUploadBuilder setSync(boolean sync)
        {
            this.sync = sync;
            return this;
        }

        public FileUploadBuilder setOverwrite(boolean overwrite)
        {
            // Only stored in the params for the provider; this builder never reads it.
            request.overwrite = overwrite;
            return this;
        }

        public FileUploadBuilder setListener(UploadListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BssUploader build()
        {
            return new BssUploader(this);
        }

        @Override
        public Subscription execute()
        {
            UploadRequest fileRequest = new UploadRequest(AppRuntime.getContext());
            final UploadReporter.ReportBuilder reporter = new UploadReporter.ReportBuilder(fileRequest, request);
            reporter.markStarted();
            // entitySource is still null if setFilePath was never called, and it is passed on as
            // it is.
            Observable<UploadResult> result = ModuleApiProvider
                    .getBusinessApi()
                    .getBssUploadProvider()
                    .startUploadWithListener(fileRequest, request, entitySource);
            return result.subscribeOn(sync ? Schedulers.immediate() : Schedulers.io())
                    .subscribe(new Action1<UploadResult>()
                    {

                        @Override
                        public void call(UploadResult uploadResult)
                        {
                            handleResult(uploadResult);
                        }

                        private void handleResult(UploadResult result)
                        {
                            // Unlike DataUploadBuilder, every emitted result reaches onSuccess and
                            // is reported as a success, whatever its ok flag.
                            if (listener != null) listener.onSuccess(result);
                            reporter.markSucceeded().build().report();
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            handleError(throwable);
                        }

                        private void handleError(Throwable e)
                        {
                            reportError(listener, e, reporter);
                        }
                    });
        }
    }

    /**
     * Lets the provider open the upload body only when it needs it. getEntity may throw
     * IOException if the source cannot be read.
     */
    public interface EntitySource
    {
        HttpEntity getEntity() throws IOException;
    }

    public static DataUploadBuilder newDataBuilder()
    {
        return new DataUploadBuilder();
    }

    public static FileUploadBuilder newFileBuilder()
    {
        return new FileUploadBuilder();
    }

    /**
     * Both builders implement this. Being private, only builders in this class can back a
     * BssUploader.
     */
    private interface UploadExecutor
    {
        Subscription execute();
    }
}

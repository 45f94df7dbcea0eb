/*
 * Collects one upload attempt's request state, params, timing, outcome and error. report sends
 * these to the business module's upload provider, and postCrashReport sends failures to the crash
 * reporter. Instances are made only through ReportBuilder, which fills fields in place and returns
 * the same reporter from build. Builder calls made after build still change that reporter.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 上传报告者
 */
public class UploadReporter
{

    private UploadRequest request;
    private BssUploadParams params;
    private BssUploadError error;
    private long startTime;
    private long endTime;
    private boolean succeeded;

    private UploadReporter()
    {
    }

    public void report()
    {
        ModuleApiProvider
                .getBusinessApi()
                .getBssUploadProvider()
                .onUploadProgress(request, params, succeeded, startTime, endTime, error);
    }

    /**
     * Needs an error set through setError, because it reads the error's type, code and step. The
     * params are serialized to JSON as part of the text.
     */
    public void postCrashReport()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("requestInfo = ").append(JsonUtils.toJson(params)).append("\n");
        builder.append("errorType = ").append(error.getErrorType())
                .append(" errorCode = ").append(error.getErrorCode())
                .append(" step = ").append(error.getStep()).append("\n");
        builder.append("fileSize = ").append(request.getFileSize())
                .append(" fileMD5 =").append(request.getFileMd5())
                .append(" isRetry = ").append(request.isRetry()).append("\n");
        builder.append("uploadHost = ").append(request.getUploadHost())
                .append(" uploadId = ").append(request.getUploadId()).append("\n");
        builder.append("lastPartNum = ").append(request.getLastPartNum())
                .append(" authority = ").append(request.getAuthority()).append("\n");
        builder.append("uploadLog: ").append("\n");
        // Adds every log line the request collected, in the order they were added, one per line.
        for(String log : request.getLogs()){
            builder.append(log).append("\n");
        }

        // The error becomes the cause of the posted Throwable, so its stack trace and cause are
        // sent along with the text.
        CrashReport.postCatchedException(new Throwable(builder.toString(), error));
    }

    public static class ReportBuilder
    {
        private final UploadReporter report;

        public ReportBuilder(UploadRequest request, BssUploadParams params)
        {
            report = new UploadReporter();
            report.request = request;
            report.params = params;
        }

        public ReportBuilder markStarted()
        {
            report.startTime = System.currentTimeMillis();
            return this;
        }

        public ReportBuilder markSucceeded()
        {
            report.succeeded = true;
            // This is the only place endTime is set, so a failure report keeps endTime at 0 unless
            // markSucceeded ran earlier.
            report.endTime = System.currentTimeMillis();
            return this;
        }

        public ReportBuilder setError(BssUploadError error)
        {
            report.error = error;
            // Clears any earlier success mark, so setError called after markSucceeded reports a
            // failure.
            report.succeeded = false;
            return this;
        }

        public UploadReporter build()
        {
            return report;
        }
    }

}

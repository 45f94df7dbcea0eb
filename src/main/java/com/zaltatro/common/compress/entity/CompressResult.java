package com.zaltatro.common.compress.entity;

/**
 * The outcome of a video compression: its code (0 compressed, 8 skipped because compression is
 * off or unsupported, any other a failure), the file to send, the time it took and, on failure,
 * why.
 */
public class CompressResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SKIPPED = 8;

    private final int code;
    private final String outputPath;
    private final long costTime;
    private String failReason = "";

    private CompressResult(int code, String outputPath, long costTime) {
        this.code = code;
        this.outputPath = outputPath;
        this.costTime = costTime;
    }

    public static CompressResult create(int code, String outputPath, long costTime) {
        return new CompressResult(code, outputPath, costTime);
    }

    public static CompressResult failed(int code, String outputPath, long costTime, String failReason) {
        CompressResult result = new CompressResult(code, outputPath, costTime);
        result.failReason = failReason != null ? failReason : "";
        return result;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isSkipped() {
        return code == CODE_SKIPPED;
    }

    public int getCode() {
        return code;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getCostTime() {
        return costTime;
    }

    public String getFailReason() {
        return failReason;
    }

    /** Code and reason of a failure, as the APM report carries them. */
    public String getErrorInfo() {
        return code + ":" + failReason;
    }
}

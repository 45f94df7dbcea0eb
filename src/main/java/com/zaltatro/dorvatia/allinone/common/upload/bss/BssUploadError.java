/*
 * Unchecked exception that describes an upload failure by type (local, network or business), code,
 * message, cause and the step where it happened. Static factories fix the type and code, then
 * return an ErrorStepBuilder whose methods set the step and hand back the error, so the usual form
 * is factory(...).stepX(). unKnownBucket and otherError set their step themselves and return the
 * error directly. The query methods combine step and code: code 10000 counts as needing re-init
 * only at STEP_CHUNK_UPLOAD.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

public class BssUploadError extends RuntimeException
{
    /**
     * Step values follow the order of the upload. getStep returns 0 (STEP_AUTH) when no builder
     * method set a step, because the field starts at the int default.
     */
    public static final int STEP_AUTH = 0;
    public static final int STEP_INIT = 1;
    public static final int STEP_CHUNK_UPLOAD = 2;
    public static final int STEP_CHUNK_UPLOAD_COMPLETE = 3;
    public static final int STEP_SINGLE_UPLOAD = 4;
    public static final int STEP_UPLOAD_COMPLETE = 5;

    /**
     * These type constants are private. Callers can test for network failures through
     * isNetworkError; the other types are visible only as raw numbers from getErrorType.
     */
    private static final int ERROR_TYPE_LOCAL = 0;
    private static final int ERROR_TYPE_NETWORK = 1;
    private static final int ERROR_TYPE_BUSINESS = 2;

    private static final int ERROR_REPEAT_UPLOAD = 10001;
    private static final int ERROR_RE_INIT = 10000;

    private final int errorType;
    private final int errorCode;
    private final String errorMsg;

    private final Throwable throwable;

    /**
     * Not final, because ErrorStepBuilder writes it after construction. Each builder call
     * overwrites it, and the last call wins.
     */
    private int step;

    public static ErrorStepBuilder businessError(int errorCode, String errorMsg)
    {
        BssUploadError error = new BssUploadError(errorCode, ERROR_TYPE_BUSINESS, errorMsg, null);
        return new ErrorStepBuilder(error);
    }

    /**
     * 上传需要重新init
     */
    public static boolean isNeedReInitError(int errorCode){
       // The static form checks only the code and ignores the step; the instance form below also
       // requires STEP_CHUNK_UPLOAD. Example: a business error with code 10000 at STEP_INIT gives
       // true here and false from the instance method.
       return errorCode == ERROR_RE_INIT;
    }

    public boolean isNeedReInitError()
    {
        return step == STEP_CHUNK_UPLOAD && errorCode == ERROR_RE_INIT;
    }

    public static ErrorStepBuilder remoteNetworkError(Throwable throwable)
    {
        // Network errors always carry code 0, so the code-based checks return false for them.
        BssUploadError error = new BssUploadError(0, ERROR_TYPE_NETWORK, "网络异常！", throwable);
        return new ErrorStepBuilder(error);
    }

    public boolean isNetworkError()
    {
        return errorType == ERROR_TYPE_NETWORK;
    }

    public static ErrorStepBuilder localError(Throwable throwable)
    {
        BssUploadError error = new BssUploadError(0, ERROR_TYPE_LOCAL, "本地异常！", throwable);
        return new ErrorStepBuilder(error);
    }

    public static BssUploadError unKnownBucket()
    {
        BssUploadError error = new BssUploadError(0, ERROR_TYPE_LOCAL, "不存在的bucket，请检查配置！", null);
        // Returned with the step already set to STEP_AUTH, so the caller gets an error rather than
        // a builder.
        return new ErrorStepBuilder(error).stepAuth();
    }

    public static BssUploadError otherError(Throwable throwable)
    {
        BssUploadError error = new BssUploadError(0, ERROR_TYPE_LOCAL, "未知异常错误！", throwable);
        // Used to wrap throwables that are not BssUploadError. The result is always typed local
        // and tagged STEP_UPLOAD_COMPLETE, wherever the throwable arose.
        return new ErrorStepBuilder(error)
                .atStep(STEP_UPLOAD_COMPLETE);
    }

    private BssUploadError(int errorCode, int errorType, String errorMsg, Throwable throwable)
    {
        // Message and cause are also handed to RuntimeException, so getMessage and getCause match
        // errorMsg and throwable.
        super(errorMsg, throwable);
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMsg = errorMsg;
        this.throwable = throwable;
    }

    public Throwable getThrowable()
    {
        return throwable;
    }

    public int getErrorType()
    {
        return errorType;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public int getStep()
    {
        return step;
    }

    /**
     * Each stepX method and its inXStep alias set the same step; the in* names only delegate.
     * Every method changes and returns the one wrapped instance, so calling a builder twice
     * re-tags that same error.
     */
    public static class ErrorStepBuilder
    {
        private final BssUploadError error;

        public ErrorStepBuilder(BssUploadError error)
        {
            this.error = error;
        }

        public BssUploadError stepAuth()
        {
            this.error.step = STEP_AUTH;
            return error;
        }

        public BssUploadError inAuthStep()
        {
            return stepAuth();
        }

        public BssUploadError stepInit()
        {
            this.error.step = STEP_INIT;
            return error;
        }

        public BssUploadError inInitStep()
        {
            return stepInit();
        }

        public BssUploadError stepChunkUpload()
        {
            this.error.step = STEP_CHUNK_UPLOAD;
            return error;
        }

        public BssUploadError inUploadStep()
        {
            return stepChunkUpload();
        }

        public BssUploadError stepChunkUploadComplete()
        {
            this.error.step = STEP_CHUNK_UPLOAD_COMPLETE;
            return error;
        }

        public BssUploadError inCompleteStep()
        {
            return stepChunkUploadComplete();
        }

        public BssUploadError stepSingleUpload()
        {
            this.error.step = STEP_SINGLE_UPLOAD;
            return error;
        }

        public BssUploadError inSimpleUploadStep()
        {
            return stepSingleUpload();
        }

        public BssUploadError atStep(int step)
        {
            this.error.step = step;
            return error;
        }

    }

    public boolean isRepeatUploadError()
    {
        // Like isNeedReInitError, this is true only at the chunk-upload step. Code 10001 at any
        // other step gives false.
        return step == STEP_CHUNK_UPLOAD && errorCode == ERROR_REPEAT_UPLOAD;
    }

    public static boolean isRepeatUploadError(int errorCode) {
        return errorCode == ERROR_REPEAT_UPLOAD;
    }

}

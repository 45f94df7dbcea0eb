package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.api;

/**
 * Callbacks of the bean-fan (dynamics) requests.
 */
public final class BeanFanApi {

    private BeanFanApi() {
    }

    /**
     * The answer to publishing a dynamic: onSuccess with the answer's json and the published id,
     * onFailure with the server's code and message, or onNetworkError. getErrorType tells the
     * APM records which kind of failure it was (E1 network, E2 bad data, ...).
     */
    public abstract static class PublishCallback {
        private String errorType;

        public abstract void onSuccess(String json, long id);

        public abstract void onFailure(int errorCode, String errorMsg);

        public abstract void onNetworkError();

        public String getErrorType() {
            return errorType;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }
    }
}

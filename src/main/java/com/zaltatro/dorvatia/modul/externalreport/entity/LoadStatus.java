package com.zaltatro.dorvatia.modul.externalreport.entity;

/**
 * State of a load handed out through LiveData: loading, success with its data, or error with its
 * code and message. code equals status for loading and success, and holds the error code for an
 * error (for example -100000000 for no network).
 */
public class LoadStatus<T> {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_ERROR = 3;

    public final int status;
    public final int code;
    public final T data;
    public final String errorMessage;

    private LoadStatus(int status, int code, T data, String errorMessage) {
        this.status = status;
        this.code = code;
        this.data = data;
        this.errorMessage = errorMessage;
    }

    public static <T> LoadStatus<T> loading() {
        return new LoadStatus<>(STATUS_LOADING, STATUS_LOADING, null, null);
    }

    public static <T> LoadStatus<T> success(T data) {
        return new LoadStatus<>(STATUS_SUCCESS, STATUS_SUCCESS, data, null);
    }

    public static <T> LoadStatus<T> error(int code, String errorMessage) {
        return new LoadStatus<>(STATUS_ERROR, code, null, errorMessage);
    }
}

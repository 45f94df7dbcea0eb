/*
 * Outcome of a routed request: a Bundle of returned data that is never null, and an error text
 * whose presence marks failure; made through Builder and parcelled back across processes.
 */
package com.zaltatro.dorvatia.web.ipc.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 路由请求的结果：命令返回的数据，或失败原因
 */
public class MultiRouterResponse implements Parcelable {
    private final Bundle data;
    private final String error;

    private MultiRouterResponse(Bundle data, String error) {
        // Null data becomes an empty Bundle, both here and in the Parcel constructor, so getData()
        // needs no null check.
        this.data = data != null ? data : new Bundle();
        this.error = error;
    }

    protected MultiRouterResponse(Parcel in) {
        Bundle read = in.readBundle(MultiRouterResponse.class.getClassLoader());
        data = read != null ? read : new Bundle();
        // Same order as writeToParcel: the Bundle first, then the error.
        error = in.readString();
    }

    public static Builder obtain() {
        return new Builder();
    }

    public Bundle getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        // Any non-null error makes this false, even when data is set; a response built without
        // calling either setter counts as success with empty data.
        return error == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
        dest.writeString(error);
    }

    public static final Creator<MultiRouterResponse> CREATOR = new Creator<MultiRouterResponse>() {
        @Override
        public MultiRouterResponse createFromParcel(Parcel in) {
            return new MultiRouterResponse(in);
        }

        @Override
        public MultiRouterResponse[] newArray(int size) {
            return new MultiRouterResponse[size];
        }
    };

    public static class Builder {
        private Bundle data;
        private String error;

        public Builder setData(Bundle data) {
            this.data = data;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public MultiRouterResponse build() {
            return new MultiRouterResponse(data, error);
        }
    }
}

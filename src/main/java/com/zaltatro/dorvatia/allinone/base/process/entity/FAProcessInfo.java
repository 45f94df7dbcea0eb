/*
 * Parcelable pair of a process name and the class name of the service that process exposes.
 * FAProcessServiceForHost reads one from the binding intent under KEY_PROCESS_INFO and only logs
 * its process name.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进程信息：进程名称以及该进程对外提供的服务类
 */
public class FAProcessInfo implements Parcelable {
    private String processName;
    private String serviceClassName;

    public FAProcessInfo(String processName, String serviceClassName) {
        this.processName = processName;
        this.serviceClassName = serviceClassName;
    }

    /**
     * Reads both strings in the order writeToParcel writes them; writeString and readString carry
     * null through, so either field may come back null.
     */
    protected FAProcessInfo(Parcel in) {
        processName = in.readString();
        serviceClassName = in.readString();
    }

    public String getProcessName() {
        return processName;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeString(serviceClassName);
    }

    public static final Creator<FAProcessInfo> CREATOR = new Creator<FAProcessInfo>() {
        @Override
        public FAProcessInfo createFromParcel(Parcel in) {
            return new FAProcessInfo(in);
        }

        @Override
        public FAProcessInfo[] newArray(int size) {
            return new FAProcessInfo[size];
        }
    };
}

/*
 * Holds the status, error code and error text reported by a network response. Static helpers
 * accept null and check for success or a usable error message, and a null-aware toString builds
 * debug text.
 */
package com.zaltatro.common.kuqunapp.bean;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 网络层数据
 */
public class KuqunNetResult implements BaseEntity {
    /**
     * 网络请求状态。为1时表示成功
     */
    public int status;
    /**
     * 错误码
     */
    public int errcode;
    /**
     * 错误文本
     */
    public String error;

    /**
     * 请求是否成功
     * @return true if successful
     */
    public boolean isNetSucceed() {
        return status == 1;
    }

    /**
     * 请求是否成功
     * @param data 数据
     */
    public static boolean isNetSuceed(KuqunNetResult data) {
        return data != null && data.isNetSucceed();
    }

    /**
     * 是否有可提供的错误信息
     * @return true if error 不为null并且不为空
     */
    public static boolean isErrorAvailable(KuqunNetResult data) {
        return data != null && !TextUtils.isEmpty(data.error);
    }

    /**
     * Builds debug text from the runtime class's simple name, so subclasses print their own name.
     * A null argument gives a fixed marker text instead.
     */
    public static String toString(KuqunNetResult data) {
        if (data == null) {
            return "KuqunNetResult=null";
        }
        return data.getClass().getSimpleName() + "{"
                + "status=" + data.status + ", errcode=" + data.errcode + ", error=" + data.error + "}";
    }
}

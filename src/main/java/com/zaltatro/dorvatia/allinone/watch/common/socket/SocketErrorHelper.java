package com.zaltatro.dorvatia.allinone.watch.common.socket;

import android.text.TextUtils;

/**
 * The text shown for a failed room socket command: the tips the server sent with the error, or,
 * when it sent none, a line naming the error number.
 */
public class SocketErrorHelper {

    public static String getErrorMessage(int errorNo, String tips) {
        if (!TextUtils.isEmpty(tips)) {
            return tips;
        }
        return "连接异常，错误码：" + errorNo;
    }
}

package com.zaltatro.android.kuqun.follow.list;

/**
 * 返回结果基类
 *
 */
public class BaseResult {

    public int status = 0;           // status
    public int errcode = 0;          // errcode
    public String error = "";        // error

    /**
     * 检查返回结果的状态是否为“成功”
     * @param baseResult  null 认为是假
     * @return 返回结果的状态是否为“成功”
     */
    public static boolean isSuccess(BaseResult baseResult) {
        // Success needs both status 1 and errcode 0. A null result counts as failure.
        if (baseResult == null) {
            return false;
        }

        return (baseResult.status == 1 && baseResult.errcode == 0);
    }

}

/*
 * Keeps one upload token list shared by every caller; both reads and writes take the class lock.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.manager;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.UploadFileTokenListEntity;

/**
 * 上传文件所用token的缓存：取到token后存在这里，上传时直接使用；token失效时由上传方重新获取并覆盖。
 */
public class UploadTokenManager {
    /** 星际战队提示是否已展示的SP key（前面拼上用户id） */
    public static final String TIP_SP_KEY = "tip_sp_key";

    /**
     * Null until setToken is first called, so callers of getToken must handle null.
     */
    private static UploadFileTokenListEntity sToken;

    private UploadTokenManager() {
    }

    public static synchronized UploadFileTokenListEntity getToken() {
        return sToken;
    }

    public static synchronized void setToken(UploadFileTokenListEntity token) {
        sToken = token;
    }
}

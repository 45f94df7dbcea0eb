package com.zaltatro.dorvatia.allinone.watch.miniprogram.asset;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.PreloadInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPPreloadInfoEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Loads a mini program by its id: its version and package url (from the preload info of the
 * server), its keys (from the info query), then its package through MiniProgramLoader. The
 * callback gets the ready MPInfo.
 */
public class MPAssetLoader {

    public static final int ERROR_NOT_FOUND = -10;
    public static final int ERROR_INFO = -11;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MPAssetLoader() {
    }

    /**
     * Loads the mini program appId; forceDownload fetches its package again even when it is
     * unpacked already. The callback runs on a worker thread.
     */
    public static void loadMPInfo(final String appId, final boolean forceDownload, final MPCallback<MPInfo> callback) {
        requestInfo(appId, true, forceDownload, callback);
    }

    /**
     * The info of the mini program appId for a caller of the mini program API: with refresh it is
     * asked from the server even when the running program holds it; with download its package is
     * fetched as well where it is not unpacked yet. The callback runs on a worker thread.
     */
    public static void load(String appId, boolean refresh, boolean download, final ApiCallback<MPInfo> callback) {
        MPCallback<MPInfo> result = new MPCallback<MPInfo>() {
            @Override
            public void onSuccess(MPInfo data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        };
        MPInfo held = refresh ? null : FampManager.getInstance().getMPInfo(appId);
        if (held == null) {
            requestInfo(appId, download, false, result);
        } else if (download) {
            MiniProgramLoader.getInstance().loadMiniProgram(held, false, result);
        } else {
            result.onSuccess(held);
        }
    }

    private static void requestInfo(final String appId, final boolean download, final boolean forceDownload,
                                    final MPCallback<MPInfo> callback) {
        if (TextUtils.isEmpty(appId)) {
            fail(callback, ERROR_NOT_FOUND, "empty mini program id");
            return;
        }
        new PreloadInfoProtocol().requestPreloadInfo(new Function1<List<MPPreloadInfoEntity>, Unit>() {
            @Override
            public Unit invoke(List<MPPreloadInfoEntity> entities) {
                MPPreloadInfoEntity found = null;
                if (entities != null) {
                    for (MPPreloadInfoEntity entity : entities) {
                        if (entity != null && appId.equals(entity.getAppId())) {
                            found = entity;
                            break;
                        }
                    }
                }
                if (found == null) {
                    fail(callback, ERROR_NOT_FOUND, "mini program " + appId + " not found");
                    return Unit.INSTANCE;
                }
                MPInfo info = new MPInfo();
                info.setMPId(appId);
                info.setMPVersion(found.getVersionId());
                info.setDownloadUrl(found.getDownloadUrl());
                loadKeys(info, download, forceDownload, callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * As loadMPInfo without forcing a download; unless loadInBackground, the callback runs on the
     * main thread.
     */
    public static void loadAsset(String appId, boolean loadInBackground, final MPCallback<MPInfo> callback) {
        if (loadInBackground || callback == null) {
            loadMPInfo(appId, false, callback);
            return;
        }
        loadMPInfo(appId, false, new MPCallback<MPInfo>() {
            @Override
            public void onSuccess(final MPInfo data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFail(final int code, final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code, message);
                    }
                });
            }
        });
    }

    private static void loadKeys(final MPInfo info, final boolean download, final boolean forceDownload,
                                 final MPCallback<MPInfo> callback) {
        new MPInfoProtocol(false).requestInfo(info.getMPId(), new NetworkCallbacks.ObjectCallback<MPInfoEntity>() {
            @Override
            public void onSuccess(MPInfoEntity entity) {
                if (entity != null) {
                    info.setAppAesKey(entity.appAesKey);
                    info.setAppSecret(entity.appSecret);
                }
                if (download) {
                    MiniProgramLoader.getInstance().loadMiniProgram(info, forceDownload, callback);
                } else if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                fail(callback, errorCode != null ? errorCode : ERROR_INFO, errorMessage);
            }

            @Override
            public void onNetworkError() {
                fail(callback, ERROR_INFO, "network error");
            }
        });
    }

    private static void fail(MPCallback<MPInfo> callback, int code, String message) {
        if (callback != null) {
            callback.onFail(code, message);
        }
    }
}

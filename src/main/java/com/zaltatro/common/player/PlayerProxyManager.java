package com.zaltatro.common.player;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放器代理: maps a source url to its file in the proxy cache (ProxyCache.getMvProxyDir()) once
 * that file holds the whole source, and keeps the play progress of each session.
 */
public class PlayerProxyManager {
    private static volatile PlayerProxyManager sInstance;

    private final Map<String, Integer> mProgress = new ConcurrentHashMap<>();

    public static PlayerProxyManager getInstance() {
        if (sInstance == null) {
            synchronized (PlayerProxyManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayerProxyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The cached file of the source named by mixKey and roomId when it holds at least
     * offset + fileSize bytes (fileSize <= 0: any non-empty file); otherwise the signed url itself.
     */
    public String buildSignedUrl(String mixKey, String roomId, String signedUrl, long offset, long fileSize, String magicKey) {
        if (TextUtils.isEmpty(mixKey)) {
            return signedUrl;
        }
        String key = TextUtils.isEmpty(roomId) ? mixKey : mixKey + "_" + roomId;
        if (!TextUtils.isEmpty(magicKey)) {
            key = key + "_" + magicKey;
        }
        String cached = findCached(key, fileSize > 0 ? offset + fileSize : 0L);
        return cached != null ? cached : signedUrl;
    }

    /**
     * The cached file of cacheKey when it holds at least expectedSize bytes, else the key itself.
     */
    public String buildUrl(String cacheKey, long expectedSize) {
        if (TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        }
        String cached = findCached(cacheKey, expectedSize);
        return cached != null ? cached : cacheKey;
    }

    public void saveProgress(String sessionId, int progress) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        mProgress.put(sessionId, progress);
    }

    public int getProgress(String sessionId) {
        Integer progress = sessionId == null ? null : mProgress.get(sessionId);
        return progress == null ? 0 : progress;
    }

    public void reportEvent(String appId, String clientSessionId, String uuid, String extra) {
        AppLogger.reportEvent("player_proxy", appId,
                "session=" + clientSessionId + " uuid=" + uuid + " extra=" + extra
                        + " progress=" + getProgress(clientSessionId));
    }

    private String findCached(String key, long minSize) {
        try {
            File file = new File(ProxyCache.getMvProxyDir(), HashUtils.md5(key));
            if (file.isFile() && file.length() > 0 && (minSize <= 0 || file.length() >= minSize)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            AppLogger.d("player_proxy", "PlayerProxyManager", "cache lookup failed: " + e);
        }
        return null;
    }
}

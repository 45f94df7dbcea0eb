/*
 * Singleton that finds a lyric file for a song hash. loadLyric returns a cached .krc file and its
 * stored offset if one exists. Otherwise it searches by name, hash and duration, downloads the
 * first candidate, decodes it, writes it into the cache directory and stores the candidate's
 * offset. Results reach the caller only through LyricCallback, with onFail on every error branch.
 * Offsets live in the krc_adjust SharedPreferences keyed by hash, so findCachedLyric and getAdjust
 * together return the same result as an earlier download.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.shortvideo.song.data.LyricSearchApi;
import com.zaltatro.dorvatia.shortvideo.song.data.LyricSearchProtocol;
import com.zaltatro.dorvatia.shortvideo.song.entity.LyricInfoEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LyricCacheManager {
    private static final String TAG = LyricCacheManager.class.getSimpleName();
    private static volatile LyricCacheManager instance;

    private LyricCacheManager() {
    }

    public static LyricCacheManager getInstance() {
        if (instance == null) {
            synchronized (LyricCacheManager.class) {
                if (instance == null) {
                    instance = new LyricCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created on the first search and reused afterwards.
     */
    private LyricSearchProtocol lyricSearch;

    public void loadLyric(final Context context, final String hash, final String songName, long duration, final LyricCallback callback) {
        String find = findCachedLyric(context, hash);
        //找到缓存
        if (!TextUtils.isEmpty(find)) {
            if (callback != null) {
                callback.onSuccess(find, getAdjust(hash));
            }
        } else {
            //没有缓存，去搜索，下载
            searchLyric(context, songName, hash, duration, callback);
        }
    }

    /**
     * 搜索歌词
     */
    private void searchLyric(final Context context, final String songName, final String hash, long duration, final LyricCallback callback) {
        if (lyricSearch == null) {
            lyricSearch = new LyricSearchProtocol();
        }
        lyricSearch.search(songName, hash, duration, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                handleResult((LyricInfoEntity) baseEntity);
            }

            public void handleResult(LyricInfoEntity baseEntity) {
                // A null result or a null candidate list fails; otherwise only the first candidate
                // is downloaded, and an empty list fails.
                if (baseEntity == null) {
                    if (callback != null) {
                        callback.onFail();
                    }
                    return;
                } else {
                    if (baseEntity.getCandidates() == null) {
                        if (callback != null) {
                            callback.onFail();
                        }
                        return;
                    }
                }
                List<LyricInfoEntity.CandidatesEntity> infoEntities = baseEntity.getCandidates();
                if (infoEntities.size() > 0) {
                    //下载歌词文件
                    LyricInfoEntity.CandidatesEntity infoEntity = infoEntities.get(0);
                    downloadLyric(context, hash, infoEntity.getId(), infoEntity.getAccesskey(), infoEntity.getAdjust(), callback);
                    AppLog.debug("AudioLyricSearchProtocol", "id " + infoEntity.getId());
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });

    }

    private LyricSearchApi lyricSearchApi;

    /**
     * 下载歌词文件
     */
    private void downloadLyric(final Context context, final String hash, final String id, final String accesskey, final int adjust, final LyricCallback callback) {
        if (lyricSearchApi == null) {
            lyricSearchApi = new LyricSearchApi();
        }
        lyricSearchApi.download(id, accesskey, new LyricSearchApi.LyricSearchCallback() {
            @Override
            public void onSuccess(String content) {
                //缓存文件
                byte[] bytes = null;
                try {
                    // A RuntimeException from decoding fails the request before anything is
                    // written.
                    bytes = StringCodec.decode(content);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail();
                    }
                    return;
                }
                File file = new File(getLyricDir(context), hash + EXPANDED_NAME);
                String path = file.getAbsolutePath();
                // Bytes go to a .temp sibling and are renamed into place, so findCachedLyric never
                // sees a half-written file under the final name; a temp file left from an earlier
                // attempt is deleted first.
                File ftemp = new File(path + ".temp");
                if (ftemp.exists()) {
                    ftemp.delete();
                }
                boolean result = FileUtils.writeBytes(ftemp.getAbsolutePath(), bytes);
                if (result) {
                    ftemp.renameTo(file);
                    //保存偏移量
                    saveAdjust(hash, adjust);
                    // The offset was saved just before this, so a later getAdjust for the hash
                    // returns what this callback receives.
                    if (callback != null) {
                        callback.onSuccess(path, adjust);
                    }
                } else {
                    // A failed write removes the temp file so the next attempt starts clean.
                    ftemp.delete();
                    if (callback != null) {
                        callback.onFail();
                    }
                }

            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    private static final String EXPANDED_NAME = ".krc";

    /**
     * 寻找缓存的歌词
     */
    public String findCachedLyric(Context context, String hash) {
        // Returns the absolute path only for a non-empty file; a zero-length file is deleted and
        // treated as a miss, so loadLyric downloads again.
        if (TextUtils.isEmpty(hash)) {
            return null;
        }
        File dir = getLyricDir(context);
        File file = new File(dir, hash + EXPANDED_NAME);
        if (file.exists()) {
            if (file.length() > 0) {
                return file.getAbsolutePath();
            } else {
                file.delete();
            }
        }
        return null;
    }

    private File getLyricDir(Context context) {
        // The krc subdirectory of the cache directory, created on demand.
        File dir = CacheDirUtils.getCacheDir(context, "krc");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public int getAdjust(String hash) {
        // Returns 0 when no offset was saved for the hash.
        return getPrefs().getInt(hash, 0);
    }

    private void saveAdjust(String hash, int val) {
        // apply stores the value in memory at once and writes it to disk in the background.
        getPrefs().edit().putInt(hash, val).apply();
    }

    private SharedPreferences prefs;

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            // Opened once from the application returned by DorvatiaRouter, not from a caller's
            // context.
            prefs = DorvatiaRouter.getApplication().getSharedPreferences("krc_adjust", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public interface LyricCallback {
        /**
         * onSuccess receives the lyric file's absolute path and the offset stored for its hash.
         */
        void onSuccess(String path, int adjust);

        void onFail();
    }

}

/*
 * Keeps one JSON file per draft under the drafts folder, named by its session id, so saving the
 * same session again replaces its file. saveDraft and deleteDraft find that file through fileOf.
 * write and read turn a VideoDraft into the JSON object and back, with the session nested as its
 * own JSON text. write and listDrafts are synchronized on the one shared instance, so a listing
 * does not interleave with a write.
 */
package com.zaltatro.shortvideo.draft.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.entity.RecordSession;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The draft box on disk: one JSON file a draft, named after its session, holding the user, the
 * cover, the save time and the session itself.
 */
public class VideoDraftHelper {
    private static final String TAG = "VideoDraftHelper";
    private static final String DRAFT_DIR = RemoteConfig.SHORT_VIDEO_DIR_PATH + "drafts/";
    private static final String SUFFIX = ".json";

    /**
     * A double-checked lazy singleton; volatile makes a thread that sees the instance also see it
     * fully constructed.
     */
    private static volatile VideoDraftHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VideoDraftHelper() {
    }

    public static VideoDraftHelper getInstance() {
        if (instance == null) {
            synchronized (VideoDraftHelper.class) {
                if (instance == null) {
                    instance = new VideoDraftHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the draft. With openTask the write runs on a background thread and the callback comes
     * on the main thread; otherwise it runs at once on the calling thread.
     */
    public void saveDraft(final VideoDraft draft, boolean openTask, final ISessionManager.DraftCallback callback) {
        if (openTask) {
            ThreadExecutor.IO.execute(new Runnable() {
                @Override
                public void run() {
                    // The callback gets the caller's own draft object, whose save time write has
                    // already stamped.
                    final boolean success = write(draft);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSaved(success, draft);
                            }
                        }
                    });
                }
            });
        } else {
            // On this synchronous path the file write happens on the caller's thread, the main
            // thread included.
            boolean success = write(draft);
            if (callback != null) {
                callback.onSaved(success, draft);
            }
        }
    }

    /**
     * Removes the draft's file; the callback hears whether there was one to remove.
     */
    public void deleteDraft(VideoDraft draft, ISessionManager.DraftCallback callback) {
        // A draft without a file name (see fileOf), or without a file on disk, reports false.
        boolean deleted = false;
        File file = fileOf(draft);
        if (file != null && file.exists()) {
            deleted = file.delete();
        }
        if (callback != null) {
            callback.onDeleted(deleted, draft);
        }
    }

    /**
     * The drafts of one user, newest first. Files that do not parse are skipped.
     */
    public synchronized List<VideoDraft> listDrafts(long userId) {
        List<VideoDraft> drafts = new ArrayList<>();
        File[] files = new File(DRAFT_DIR).listFiles();
        // listFiles gives null when the folder does not exist yet, for example before the first
        // save.
        if (files == null) {
            return drafts;
        }
        for (File file : files) {
            if (!file.getName().endsWith(SUFFIX)) {
                continue;
            }
            VideoDraft draft = read(file);
            // Drafts saved under another user id are left out of the list but not deleted.
            if (draft != null && draft.getUserId() == userId) {
                drafts.add(draft);
            }
        }
        Collections.sort(drafts, new Comparator<VideoDraft>() {
            @Override
            public int compare(VideoDraft a, VideoDraft b) {
                // The reversed arguments sort descending: with save times 100 and 200, the 200
                // draft is listed first.
                return Long.compare(b.getSaveTime(), a.getSaveTime());
            }
        });
        return drafts;
    }

    private File fileOf(VideoDraft draft) {
        // Only a RecordSession with a non-empty id gets a file. Any other DraftSession makes both
        // save and delete report false.
        if (draft == null || !(draft.getSession() instanceof RecordSession)) {
            return null;
        }
        String id = ((RecordSession) draft.getSession()).getSessionId();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return new File(DRAFT_DIR, id + SUFFIX);
    }

    private synchronized boolean write(VideoDraft draft) {
        File file = fileOf(draft);
        if (file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates the drafts folder on the first save. The result is not checked; a failure
            // shows when the stream opens.
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // The save time is stamped on the caller's draft before serializing, so the file and
            // the object carry the same time.
            draft.setSaveTime(System.currentTimeMillis());
            JSONObject json = new JSONObject();
            json.put("userId", draft.getUserId());
            // org.json drops a key that is put with null, so a missing cover is stored as an empty
            // string and reads back as empty, not null.
            json.put("coverPath", draft.getCoverPath() == null ? "" : draft.getCoverPath());
            json.put("saveTime", draft.getSaveTime());
            json.put("session", JsonUtils2.toJson(draft.getSession(), JsonUtils2.serializeConfig()));
            out = new FileOutputStream(file);
            // Opening the stream truncates any earlier draft of this session. The text is written
            // as UTF-8, which read expects.
            out.write(json.toString().getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            AppLog.debug(TAG, "save draft failed: " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    private VideoDraft read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file, and the loop runs because one read call may return
            // fewer bytes. If the file shrinks, offset stops at the bytes actually read.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int n;
            while (offset < bytes.length && (n = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, offset, "UTF-8"));
            // A missing session key gives an empty string. If parsing returns null, the whole
            // entry is dropped.
            RecordSession session = JsonUtils2.fromJson(json.optString("session"), RecordSession.class, JsonUtils2.deserializeConfig());
            if (session == null) {
                return null;
            }
            VideoDraft draft = new VideoDraft();
            draft.setSession(session);
            // optLong gives 0 for a missing key. A draft without saveTime sorts last, and one
            // without userId lists only for user 0.
            draft.setUserId(json.optLong("userId"));
            draft.setCoverPath(json.optString("coverPath"));
            draft.setSaveTime(json.optLong("saveTime"));
            return draft;
        } catch (Exception e) {
            AppLog.debug(TAG, "read draft failed: " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The stream is null when opening failed; a failing close is ignored.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

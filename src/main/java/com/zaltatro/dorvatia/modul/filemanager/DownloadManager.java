/*
 * Each download lives in items under its key, which is the song hash or the md5 of a file url.
 * download first asks for the song's url; fetch then queues the HTTP call on a two-thread
 * executor; write streams the body into a .tmp file that is renamed to the target; and finish sets
 * done or failed, saves the item and notifies. The calls map lets stopDownload cancel a call that
 * is queued or running, and a cancelled task skips finish so the stopped status stays. Status
 * changes are saved and posted, but progress and size are only set on the item, with no notice.
 */
package com.zaltatro.dorvatia.modul.filemanager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads song files keyed by their hash. The play url of a hash comes from
 * {@link SongProtocolRequest}; the file is fetched with OkHttp into the app's song folder, and the
 * record (path, status, progress) is kept in {@link DownloadRecordStore}, so a finished song is
 * found again in a later run. Listeners hear every status change of an item on the main thread
 * through onDownloadSuccess (status 0 waiting, 2 downloading, 1 done, 3 stopped, 4 failed), and a
 * failure also through onDownloadFail(hash).
 */
public class DownloadManager implements DownloadManager2 {
    /**
     * Waiting and downloading count as running in isRunning; an item in any other status may be
     * started again.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_FAILED = 4;

    private static volatile DownloadManager sInstance;

    private final Context context;
    private final DownloadRecordStore store;
    /**
     * A single client serves every call.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * An in-memory cache of items, also filled from the store by getDownloadItem. Listeners
     * receive these same objects.
     */
    private final Map<String, DownloadItem> items = new ConcurrentHashMap<>();
    /**
     * Holds only calls that are queued or executing; an entry is removed when its task ends or by
     * stopDownload.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list lets listeners be added or removed while a posted notice is going
     * through them.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * At most two transfers run at once; the rest wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Notices are posted here so listeners run on the main thread, whichever thread finished the
     * work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.store = new DownloadRecordStore(this.context);
    }

    /**
     * The first caller's context builds the instance; later context arguments are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void addListener(DownloadListener listener) {
        // A listener added twice is kept only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** The download of this hash: running, stopped, failed or finished (also from an earlier run); null if none. */
    @Override
    public DownloadItem getDownloadItem(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return null;
        }
        DownloadItem item = items.get(hash);
        if (item != null) {
            return item;
        }
        // A hash not held in memory is looked up in the store. The first record is cached, so
        // later lookups skip the store.
        List<DownloadItem> records = store.queryByHash(hash);
        if (records.isEmpty()) {
            return null;
        }
        item = records.get(0);
        items.put(hash, item);
        return item;
    }

    /** Downloads a song of the short video song list (audioId is its song id). */
    public void startDownload(String hash, String singer, String name, int audioId, boolean multiTrack) {
        // The song id goes in as songId, with album, mix song id and task type all set to 0, and
        // the creation time set to now.
        download(hash, singer, name, audioId, 0, multiTrack, 0, System.currentTimeMillis(), 0);
    }

    @Override
    public void startDownload(String hash, String singer, String name, long songId, int albumId, boolean multiTrack, long mixSongId, long createTime) {
        download(hash, singer, name, songId, albumId, multiTrack, mixSongId, createTime, 0);
    }

    /** Downloads an audio of the audio collection; taskType travels with the item to the listeners. */
    public void downloadAudio(String hash, String author, String name, int audioId, boolean multiTrack, int taskType) {
        download(hash, author, name, audioId, 0, multiTrack, 0, System.currentTimeMillis(), taskType);
    }

    /**
     * Asks the play url of the hash and downloads the song. A hash that is waiting or downloading
     * is not started twice.
     */
    public void download(String hash, String singer, String displayName, long songId, long albumId, boolean multiTrack,
                         long mixSongId, long createTime, int taskType) {
        if (TextUtils.isEmpty(hash)) {
            // An empty hash fails at once: listeners get onDownloadFail and no state notice.
            notifyFail(hash);
            return;
        }
        // A stopped, failed or finished item is replaced by this new one, so those can be
        // restarted.
        if (isRunning(hash)) {
            return;
        }
        final DownloadItem item = new DownloadItem();
        item.setHash(hash);
        item.setSinger(singer);
        item.setDisplayName(displayName);
        // The file name starts out as the hash.
        item.setName(hash);
        item.setSongId(songId);
        item.setAlbumId(albumId);
        item.setMultiTrack(multiTrack ? 1 : 0);
        item.setMixSongId(mixSongId);
        item.setCreateTime(createTime);
        item.setTaskType(taskType);
        item.setStatus(STATUS_WAITING);
        items.put(hash, item);
        // The item is saved and announced as waiting before the url is asked for.
        store.save(item);
        notifyState(item);
        new SongProtocolRequest(context).requestSongUrl(hash, mixSongId, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                // A stopDownload while the url is being asked turns the status to stopped; the
                // reply is then dropped, so the stopped item is not fetched.
                if (item.getStatus() != STATUS_WAITING) {
                    return;
                }
                String url = null;
                try {
                    JSONObject json = new JSONObject(s);
                    // Only status 1 gives a url. Any other status, or an unparsable reply, leaves
                    // url null, and the item fails.
                    if (json.optInt("status") == 1) {
                        url = json.optString("url");
                        item.setBitRate(json.optInt("bitRate"));
                        item.setSize(json.optInt("fileSize"));
                    }
                } catch (Exception e) {
                    url = null;
                }
                if (TextUtils.isEmpty(url)) {
                    finish(item, false);
                    return;
                }
                // Song files go to the "song" folder returned by songDir.
                fetch(url, songDir(), item);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (code != null) {
                    // The error code is kept on the item before it is marked failed.
                    item.setErrCode(code);
                }
                finish(item, false);
            }

            @Override
            public void onNetworkError() {
                finish(item, false);
            }
        });
    }

    /** Downloads a file by its url into saveDir; the item is keyed by the url's md5. */
    public void downloadFile(String url, String saveDir, int taskType) {
        if (TextUtils.isEmpty(url)) {
            notifyFail(url);
            return;
        }
        // The md5 of the url is the key, so the same url always maps to the same item and file
        // name.
        String key = Md5Encoder.encode(url);
        if (isRunning(key)) {
            return;
        }
        DownloadItem item = new DownloadItem();
        item.setHash(key);
        // The name is the url's last path segment, which is null for a url with no path.
        item.setName(Uri.parse(url).getLastPathSegment());
        item.setCreateTime(System.currentTimeMillis());
        item.setTaskType(taskType);
        item.setStatus(STATUS_WAITING);
        items.put(key, item);
        store.save(item);
        notifyState(item);
        // Files skip the url request and go straight to fetch.
        fetch(url, new File(saveDir), item);
    }

    /** Stops a waiting or running download; the item stays with status 3. */
    public void stopDownload(String hash) {
        DownloadItem item = hash == null ? null : items.get(hash);
        Call call = hash == null ? null : calls.remove(hash);
        if (call != null) {
            call.cancel();
        }
        // Only waiting or running items change. Finished or failed items and unknown hashes are
        // left alone, and the cancelled task skips finish, so status 3 stays.
        if (item != null && (item.getStatus() == STATUS_WAITING || item.getStatus() == STATUS_DOWNLOADING)) {
            item.setStatus(STATUS_STOPPED);
            store.save(item);
            notifyState(item);
        }
    }

    /** Stops the download of this hash and forgets it, deleting its file and record. */
    public void removeDownload(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        // Stopped first, so any running call is cancelled before the file is deleted.
        stopDownload(hash);
        // getDownloadItem also loads an item that is only in the store, so a song finished in an
        // earlier run has its file deleted too.
        DownloadItem item = getDownloadItem(hash);
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            new File(item.getPath()).delete();
        }
        items.remove(hash);
        store.delete(hash);
    }

    /** Records when the song of this hash was last played. */
    public void updatePlayTime(String hash, long time) {
        if (!TextUtils.isEmpty(hash)) {
            store.updatePlayTime(hash, time);
        }
    }

    /**
     * Changes the record of a hash: each argument that is not null (or not 0) replaces the item's
     * value; the others stay.
     */
    public void updateItem(String hash, String path, int status, String name, int progress, int size,
                           String displayName, String singer, int bitRate, int multiTrack) {
        DownloadItem item = getDownloadItem(hash);
        if (item == null) {
            return;
        }
        // Because 0 means "keep", this method cannot set status 0 (waiting), or set progress,
        // size, bitRate or multiTrack back to 0.
        if (path != null) {
            item.setPath(path);
        }
        if (status != 0) {
            item.setStatus(status);
        }
        if (name != null) {
            item.setName(name);
        }
        if (progress != 0) {
            item.setProgress(progress);
        }
        if (size != 0) {
            item.setSize(size);
        }
        if (displayName != null) {
            item.setDisplayName(displayName);
        }
        if (singer != null) {
            item.setSinger(singer);
        }
        if (bitRate != 0) {
            item.setBitRate(bitRate);
        }
        if (multiTrack != 0) {
            item.setMultiTrack(multiTrack);
        }
        // Saved only; listeners are not told about this change.
        store.save(item);
    }

    private boolean isRunning(String key) {
        DownloadItem running = items.get(key);
        return running != null && (running.getStatus() == STATUS_WAITING || running.getStatus() == STATUS_DOWNLOADING);
    }

    private File songDir() {
        File base = context.getExternalFilesDir(null);
        // Uses the app's external files folder, or the internal one when getExternalFilesDir
        // returns null.
        return new File(base != null ? base : context.getFilesDir(), "song");
    }

    private void fetch(final String url, final File dir, final DownloadItem item) {
        final String key = item.getHash();
        // The call is made and registered before it is queued, so stopDownload can cancel it while
        // it still waits for a thread.
        final Call call = client.newCall(new Request.Builder().url(url).build());
        calls.put(key, call);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The file extension is taken from the url, not from the item.
                boolean ok = write(call, dir, item, extensionOf(url));
                calls.remove(key);
                // After a cancel, stopDownload has already set the stopped status and notified, so
                // finish is skipped to keep that status.
                if (call.isCanceled()) {
                    return;
                }
                finish(item, ok);
            }
        });
    }

    private boolean write(Call call, File dir, DownloadItem item, String extension) {
        // A call cancelled while queued ends here without touching the item; a folder that cannot
        // be created also counts as a failure.
        if (call.isCanceled() || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        // The target is named after the hash plus the extension: hash abc with a url ending in
        // x.flac gives abc.flac.
        File target = new File(dir, item.getHash() + extension);
        // The body is written to a .tmp file first, so the target file appears only once it is
        // complete.
        File temp = new File(target.getAbsolutePath() + ".tmp");
        // The path is set before the transfer, so a failed item still carries the target path.
        item.setPath(target.getAbsolutePath());
        // Downloading is announced only when a thread actually starts the task.
        item.setStatus(STATUS_DOWNLOADING);
        notifyState(item);
        try {
            Response response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return false;
            }
            long total = body.contentLength();
            // contentLength is -1 when the length is unknown; the size set earlier (from the url
            // reply, for songs) is then kept.
            if (total > 0) {
                item.setSize((int) total);
            }
            InputStream in = body.byteStream();
            OutputStream out;
            try {
                // If the temp file cannot be opened, the response is closed first and the
                // exception goes on to the outer catch.
                out = new FileOutputStream(temp);
            } catch (Exception e) {
                response.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Progress counts the bytes written so far, not a percent.
                    item.setProgress(read);
                }
            } finally {
                out.close();
                response.close();
            }
            // An old target is deleted first; the result of the rename is the download's outcome.
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            // Any exception, including one caused by a cancel, removes the partial temp file.
            temp.delete();
            return false;
        }
    }

    private void finish(DownloadItem item, boolean ok) {
        item.setStatus(ok ? STATUS_DONE : STATUS_FAILED);
        store.save(item);
        notifyState(item);
        // A failure gets both notices, with the state notice first.
        if (!ok) {
            notifyFail(item.getHash());
        }
    }

    private static String extensionOf(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null) {
            int dot = last.lastIndexOf('.');
            // The dot must have something after it: "a.mp3" gives ".mp3", while "a." or a name
            // with no dot falls back to ".mp3".
            if (dot >= 0 && dot < last.length() - 1) {
                return last.substring(dot);
            }
        }
        return ".mp3";
    }

    private void notifyState(final DownloadItem item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The live item is posted, so a listener reads its values when the post runs,
                // which may already be newer.
                for (DownloadListener listener : listeners) {
                    listener.onDownloadSuccess(item);
                }
            }
        });
    }

    private void notifyFail(final String hash) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    // The hash given here may be empty, or null when downloadFile gets an empty
                    // url.
                    listener.onDownloadFail(hash);
                }
            }
        });
    }
}

package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the file of a voice message whose local copy is missing into the chat's voice folder;
 * the message then points at the local file and is stored again. One url is fetched once at a
 * time.
 */
public class VoiceFileDownloader {

    private static final String TAG = "VoiceFileDownloader";
    private static final int TIMEOUT_MS = 15000;

    private static volatile VoiceFileDownloader instance;

    private final Set<String> running = new HashSet<>();

    private VoiceFileDownloader() {
    }

    public static VoiceFileDownloader getInstance() {
        if (instance == null) {
            synchronized (VoiceFileDownloader.class) {
                if (instance == null) {
                    instance = new VoiceFileDownloader();
                }
            }
        }
        return instance;
    }

    public void download(final ChatMsgEntityForUI msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMediaUrl())) {
            return;
        }
        final String url = msg.getMediaUrl();
        synchronized (running) {
            if (!running.add(url)) {
                return;
            }
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = fetch(url, ChatIdUtils.getVoicePath(msg.myuid, msg.uid));
                    if (path != null) {
                        msg.setMediaFilePath(path);
                        MsgDao dao = MsgCenterDataStore.getMsgDao();
                        if (dao != null) {
                            dao.saveMsg(msg);
                        }
                    }
                } finally {
                    synchronized (running) {
                        running.remove(url);
                    }
                }
            }
        });
    }

    /** Writes the file at url into dir; returns its path, or null when the fetch failed. */
    private String fetch(String url, String dir) {
        String name = fileNameOf(url);
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target) ? target.getAbsolutePath() : null;
        } catch (Exception e) {
            AppLog.debug(TAG, "download failed: " + url + " " + e);
            temp.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The last path segment of url without its query, or a name made from the url's hash. */
    private static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }
}

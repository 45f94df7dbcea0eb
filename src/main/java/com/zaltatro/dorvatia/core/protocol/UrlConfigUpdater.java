/*
 * Fetches configuration from the server, decodes the hex-encoded config text and, when the
 * server's last id is newer than the stored one, merges the new keys into the cached config file
 * and has ConfigManager reload it. The new file is written to a temporary path first, then the old
 * file is deleted and the temporary one renamed into place; reload runs only when the rename
 * succeeds. Fetch failures and network errors are ignored, leaving the current configuration in
 * place.
 */
package com.zaltatro.dorvatia.core.protocol;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.WatchdogLog;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfigUpdater {

    public static void fetchConfig() {
        // Expects a reply shaped like {"lastid": n, "config": "<hex>"}; a missing field throws
        // JSONException and the reply is dropped.
        new ConfigFetchProtocol(LiveBaseManager.getInstance().getApplication()).fetch(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int lastid = jsonObject.getInt("lastid");
                    String config = jsonObject.getString("config");
                    if (!TextUtils.isEmpty(config)) {
                        saveIfNewer(lastid, HexXorDecoder.decode(config));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Example: stored LAST_ID 5 and server lastid 7 proceed; a server lastid of 5 or lower changes
     * nothing and returns false. Keys from the new JSON replace same-named keys of the old file,
     * old keys not sent are kept, and lastid and channelid are then set from the server id and the
     * running channel.
     */
    private static boolean saveIfNewer(int lastid, String json) {
        try {
            if (lastid > ConfigManager.getInstance().getIntValue(ApiUrls.LAST_ID)) {
                JSONObject tempJson = null;
                File file = ConfigManager.getInstance().getConfigFile();
                File tempFile = ConfigManager.getInstance().getConfigTempFile();

                if (tempFile != null && tempFile.exists()) {
                    FileUtils.deleteRecursive(tempFile.getPath());
                }
                String oldJson = null;
                if (file != null && file.exists()) {
                    oldJson = readFile(file);
                }
                // Both paths are null until ConfigManager has initialised, and then nothing is
                // written.
                if (tempFile != null && file != null) {
                    if (!TextUtils.isEmpty(oldJson)) {
                        tempJson = new JSONObject(oldJson);
                        JSONObject newJson = new JSONObject(json);
                        Iterator<String> keys = newJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            tempJson.put(key, newJson.get(key));
                        }
                    } else {
                        tempJson = new JSONObject(json);
                    }

                    tempJson.put("lastid", lastid);
                    tempJson.put("channelid", String.valueOf(LiveBaseManager.getInstance().getChannelId()));

                    // Written in full to the temporary file before the live file is touched.
                    writeJson(tempFile, tempJson);

                    if (file.exists()) {
                        FileUtils.deleteRecursive(file.getPath());
                    }
                    // renameTo reports failure by returning false; then this method returns false
                    // and ConfigManager is not reloaded.
                    if (tempFile.renameTo(file)) {
                        ConfigManager.getInstance().reload();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Errors are logged and swallowed; closing the BufferedWriter flushes the text to the file.
     */
    private static void writeJson(File f, JSONObject o) {
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            fileWriter = new FileWriter(f);
            writer = new BufferedWriter(fileWriter);
            writer.write(o.toString());
        } catch (Exception e) {
            WatchdogLog.error("FxUrlConfigUpdateHelper", "saveConfig: ", e);
        } finally {
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(fileWriter);
        }
    }

    /**
     * Joins lines without newlines, which keeps JSON text parseable; after a read error the text
     * read so far is returned.
     */
    private static String readFile(File f) {
        StringBuilder sb = new StringBuilder();
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader(f);
            reader = new BufferedReader(fileReader);
            String line;
            do {
                line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                }
            } while (line != null);
        } catch (Exception e) {
            WatchdogLog.error("FxUrlConfigUpdateHelper", "saveConfig: ", e);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(fileReader);
        }
        return sb.toString();
    }

    static class HexXorDecoder {
        private static final byte[] key = {};
        /**
         * Each pair of hex digits becomes one byte, XORed with the key byte at the same position
         * modulo the key length, and the bytes are read as UTF-8; an odd trailing digit is
         * ignored. Any exception, such as a non-hex pair, makes it return null.
         */
        public static String decode(String hexData) {
            try {
                int len = hexData.length() / 2;
                byte[] dataBuf = new byte[len];
                for (int i = 0; i < len; ++i) {
                    dataBuf[i] = (byte) (Integer.parseInt(hexData.substring(2*i, 2*i+2), 16) & 0x0ff);
                    dataBuf[i] ^= key[i % key.length];
                }

                return new String(dataBuf, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

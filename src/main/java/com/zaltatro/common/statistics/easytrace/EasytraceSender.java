/*
 * Turns a key=value&... string into a map and passes it to StatisticsProxy as one report. It also
 * replays cached batches: sendCachedData decompresses a byte block, decodes it as UTF-8 or GBK,
 * and sends each CRLF-separated line through sendKeyValues without the immediate flag.
 */
package com.zaltatro.common.statistics.easytrace;

import android.text.TextUtils;

import com.jcraft.jzlib.ZlibArrays;
import com.zaltatro.common.statistics.StatisticsProxy;
import com.zaltatro.common.utils.KgLog;

import java.util.HashMap;

public class EasytraceSender {
    private boolean utf8;

    public boolean sendKeyValues(String str, boolean z) {
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            // A later duplicate key overwrites an earlier one, so "fo=a&fo=b" reports fo=b.
            HashMap hashMap = new HashMap();
            for (String keyValue : str.split("&")) {
                if (TextUtils.isEmpty(keyValue)) {
                    KgLog.logErrorWithTag("torahBI", "EasytraceSender TextUtils.isEmpty(keyvalueString)");
                } else {
                    // Pairs that do not split into exactly two parts are logged and skipped.
                    // "k=v=w" gives three parts, and "k=" gives one because String.split drops
                    // trailing empty strings.
                    String[] split = keyValue.split("=");
                    if (split.length == 2) {
                        hashMap.put(split[0], split[1]);
                    } else {
                        KgLog.logErrorWithTag("torahBI", "EasytraceSender 分解后长度不是2：" + keyValue);
                    }
                }
            }
            KgLog.logDebugWithTag("torahBI", "旧版转新版,立即发?" + z + " :" + hashMap.toString());
            StatisticsProxy.report(10036, hashMap, true, 0, z);
            // True means the map was handed off, even when every pair was skipped. Only empty
            // input or an exception returns false.
            return true;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("EasytraceSender", "exception throwed");
                return false;
            }
            return false;
        } catch (Error e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public boolean sendCachedData(byte[] bArr, boolean z) {
        try {
            // An empty block counts as sent without being decompressed. A null array throws inside
            // the try and returns false.
            if (bArr.length == 0) {
                return true;
            }
            this.utf8 = z;
            String str = new String(ZlibArrays.decompress(bArr), this.utf8 ? "UTF-8" : "GBK");
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlog EasytraceSender", "send - 读取到的缓存文件:" + str);
            }
            if (!TextUtils.isEmpty(str)) {
                for (String line : str.split("\r\n")) {
                    if (!TextUtils.isEmpty(line)) {
                        // Per-line results are ignored, so a bad line neither stops the remaining
                        // lines nor changes the true result.
                        sendKeyValues(line, false);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("EasytraceSender", "exception throwed");
            }
            KgLog.ignoreThrowable(e);
            return false;
        }
    }
}

/*
 * Reports this device and the current kugouId to a push-report backend by POSTing a JSON body that
 * a subclass builds. report reads the remote version switch and picks one of two endpoints. The
 * legacy endpoint carries an MD5 signature over the sorted query params, signKey and payload. For
 * the gateway endpoint, the push config builds the URL from apiKey, a seconds timestamp, the
 * gateway key and the payload. Both paths build the payload once and pass it to postJson, which
 * sends the request on the push config's executor and reports the outcome through the
 * ReportCallback.
 */
package com.zaltatro.dorvatia.push.helper;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public abstract class DeviceReporter {

    /**
     * Sent as a query param on the legacy path and passed to the gateway URL builder; the legacy
     * path stores it in a Hashtable, so it must be non-null there.
     */
    private String apiKey;

    /**
     * Appended after the sorted params when the legacy signature is computed; the gateway path
     * never reads it.
     */
    private String signKey;

    public DeviceReporter(String apiKey, String signKey) {
        this.apiKey = apiKey;
        this.signKey = signKey;
    }

    /**
     * 上报地址开关（远程配置）
     * “0”表示上报地址全量用v1，
     * “1”表示直接走网关地址上报，
     * “2”表示由 {@link #shouldUseGateway()} 决定是否经过网关上报，
     * 其他值使用v1
     */
    public void report(String signParam, long kugouId, ReportCallback callback) {
        // The switch is read again on every call, so a remote config change takes effect on the
        // next report without building a new reporter.
        int switchStatus = PushManager.getInstance().getPushConfig().getVersionSwitch();
        Log.d("tag2", "versionSwitch =" + switchStatus);
        switch (switchStatus) {
            case 0:
                reportLegacy(signParam, kugouId, callback);
                break;
            case 1:
                reportViaGateway(signParam, kugouId, callback);
                break;
            case 2:
                // The default shouldUseGateway returns false, so unless a subclass overrides it,
                // case 2 behaves like case 0.
                if (shouldUseGateway()) {
                    reportViaGateway(signParam, kugouId, callback);
                } else {
                    reportLegacy(signParam, kugouId, callback);
                }
                break;
            default:
                reportLegacy(signParam, kugouId, callback);
                break;
        }
    }

    /**
     * 请求中台网关地址
     */
    private void reportViaGateway(String signParam, long kugouId, ReportCallback callback) {
        // The hex form of the constant is cut to at most 7 characters for the KG-THash header;
        // Math.min keeps substring from throwing if the hex string is shorter.
        String hash = Integer.toHexString(1422464885);
        String thash = hash.substring(0, Math.min(hash.length(), 7));
        Header[] headers = null;
        // The userid header is added only for a positive kugouId, so a logged-out report (kugouId
        // 0) sends just KG-RC and KG-THash.
        if (kugouId > 0)
            headers = new Header[]{new BasicHeader("KG-RC", "1"), new BasicHeader("KG-THash", thash), new BasicHeader("userid", String.valueOf(kugouId))};
        else
            headers = new Header[]{new BasicHeader("KG-RC", "1"), new BasicHeader("KG-THash", thash)};

        // Seconds since the epoch, narrowed to int, go into the gateway URL as the request time.
        int time = (int) (System.currentTimeMillis() / 1000);
        String gatewayKey = PushManager.getInstance().getPushConfig().getGatewayKey();
        // The same payload string goes to buildGatewayUrl and is sent as the body, so whatever the
        // URL builder derives from it matches the bytes the server receives.
        final String payLoad = buildPayload(signParam, kugouId);
        final String gatewayUrl = PushManager.getInstance().getPushConfig().buildGatewayUrl("https://gateway.push-report.example/push.mobile/v1/report/device_v2", apiKey, time, gatewayKey, payLoad);
        postJson(gatewayUrl, headers, payLoad, callback);
    }

    /**
     * 请求老版本地址
     */
    private void reportLegacy(String signParam, long kugouId, ReportCallback callback) {
        // A Hashtable rejects null values, so a null apiKey makes put throw here, before any
        // request is made, and the exception reaches the caller of report.
        Map<String, Object> params = new Hashtable<String, Object>();
        // One timestamp is used both in the signed params and in the URL query; reading the clock
        // twice could let the two differ across a second boundary.
        final long t = System.currentTimeMillis() / 1000;
        params.put("_t", String.valueOf(t));
        params.put("apikey", apiKey);
        final String payLoad = buildPayload(signParam, kugouId);
        // The signature covers _t, apikey, signKey and the payload, so the body posted below must
        // be exactly this payload string.
        final String sign = sign(signKey, params, payLoad);
        final String url = "https://push-report.example/v1/report/device?sign=" + sign + "&apikey=" + apiKey + "&_t="
                + t;
        postJson(url, null, payLoad, callback);
    }

    /**
     * 由子类构建上报的 body
     */
    public abstract String buildPayload(String signParam, long kugouId);

    /**
     * Hook for switch value 2; a subclass overrides it to send that case through the gateway.
     */
    protected boolean shouldUseGateway() {
        return false;
    }

    /**
     * 这里使用md5 hex
     */
    private String sign(String key, Map<String, Object> params, String payload) {
        // Builds sorted key/value pairs, then the key, then the payload if it is non-empty; e.g.
        // _t=100, apikey=k, key s and payload {} give "_t100apikeyks{}", and the lowercase MD5 hex
        // of that string is returned.
        StringBuilder sb = new StringBuilder();
        appendSortedParams(sb, params);
        sb.append(key);
        if (!TextUtils.isEmpty(payload)) {
            sb.append(payload);
        }
        String sign = md5Hex(sb.toString(), "UTF-8");
        return sign.toLowerCase(Locale.US);
    }

    private void appendSortedParams(StringBuilder sb, Map<String, Object> params) {
        ArrayList<String> keyList = new ArrayList<String>(params.keySet());
        // Sorting makes the signing string independent of Hashtable iteration order; "_t" comes
        // before "apikey" because '_' sorts before lowercase letters.
        Collections.sort(keyList);

        for (String key : keyList) {
            sb.append(key);
            sb.append(params.get(key));
        }
    }

    private final static String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f"};

    private String md5Hex(String string, String encoding) {
        String resultString = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Any failure, such as an unknown encoding name, is printed and leaves the result as
            // an empty string instead of throwing.
            resultString = toHex(md.digest(string.getBytes(encoding)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    private String hexByte(byte b) {
        int n = b;
        // Java bytes are signed, so negative values are shifted into 0..255; e.g. byte -1 becomes
        // 255, giving d1 15 and d2 15, i.e. "ff", and byte 10 gives "0a" with its leading zero
        // kept.
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    private String toHex(byte[] b) {
        // Each byte becomes exactly two characters, so a 16-byte MD5 digest yields 32 hex
        // characters.
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            resultSb.append(hexByte(b[i]));
        return resultSb.toString();
    }

    private void postJson(final String url, final Header[] headers, final String jsonValue, final ReportCallback callback) {
        // The whole request runs inside this Runnable, so the callback is invoked on whatever
        // thread the push config's executor uses, not necessarily the caller's.
        PushManager.getInstance().getPushConfig().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setConnectTimeout(10 * 1000);

                    connection.setRequestMethod("POST");
                    // 设置通用的请求属性
                    connection.setRequestProperty("Accept", "application/json");

                    // Headers are optional: the legacy path passes null, and null entries in the
                    // array are skipped.
                    if (headers != null) {
                        for (Header header : headers) {
                            if (header != null) {
                                connection.setRequestProperty(header.getName(), header.getValue());
                            }
                        }
                    }

                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    // Don't use a cached copy.
                    connection.setUseCaches(false);

                    // Establish connection to the server.
                    connection.connect();

                    // Sending request.
                    OutputStream out = connection.getOutputStream();
                    // A PrintWriter built on an OutputStream encodes the body with the platform
                    // default charset.
                    PrintWriter pw = new PrintWriter(out);

                    pw.print(jsonValue);

                    pw.flush();
                    pw.close();
                    out.close();

                    int responseCode = connection.getResponseCode();
                    // Only 2xx responses are read. The body is then parsed as JSON and counts as
                    // success only when its status field is 1; a missing status defaults to -1 and
                    // fails.
                    if (responseCode >= 200 && responseCode < 300) {
                        input = connection.getInputStream();
                        byte[] bs = new byte[1024];
                        int len;
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        // Reads in 1 KB chunks until the end of the stream, then decodes the whole
                        // buffer as UTF-8 at once, so multibyte characters split across chunks
                        // stay intact.
                        while ((len = input.read(bs)) != -1) {
                            buffer.write(bs, 0, len);
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(new String(buffer.toByteArray(), Charset.forName("utf-8")));

                        input.close();
                        JSONObject obj = new JSONObject(sb.toString());
                        if (obj.optInt("status", -1) == 1) {
                            PushLogger.log("ReportDevice", "syncPost success!" + sb.toString());
                            if (callback != null) {
                                callback.onSuccess(sb.toString());
                            }
                        } else {
                            PushLogger.log("ReportDevice", "server error!" + sb.toString());
                            if (callback != null) {
                                // A 2xx response whose status is not 1 reports the HTTP code
                                // itself (e.g. 200) together with "server error".
                                callback.onFailure(responseCode, "server error");
                            }
                        }
                    } else {
                        PushLogger.log("ReportDevice", "http error!");
                        if (callback != null) {
                            callback.onFailure(responseCode, "http error");
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including malformed JSON in a 2xx body, reports code -1 with
                    // the exception message, which may be null.
                    PushLogger.log("ReportDevice", "exception error!" + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                } finally {
                    // Closes the stream and disconnects again in case an exception skipped the
                    // earlier close and disconnect; an error from a repeated close is ignored.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}

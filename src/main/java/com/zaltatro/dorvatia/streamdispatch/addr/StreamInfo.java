package com.zaltatro.dorvatia.streamdispatch.addr;

import android.os.SystemClock;
import android.util.SparseArray;

import com.zaltatro.dorvatia.FxLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流信息。
 *
 * <pre>
 * 一个流信息包含一个主播的一条流的具体信息。比如：流的有效时间，高宽，码率，编码，协议，地址等待
 * </pre>
 *
 */
public class StreamInfo {
    private boolean parsed;

    private int videoAppId;
    private long streamId;
    private int status;
    private int clientType;

    /**
     * 默认路线
     */
    private int defaultLine;

    private int ageSeconds;
    private long createTime;

    private int pushStreamId;
    private int liveType;
    private int width, height;
    private boolean smartLineEnabled = false;
    private int blockDuration;
    private int encryptMode;

    private SparseArray<LineInfo> lines;

    public StreamInfo(JSONObject set) {
        this.lines = new SparseArray<>();
        parsed = false;
        if (set == null) {
            return;
        }
        createTime = SystemClock.uptimeMillis();

        if (!parseFields(set)) {
            return;
        }
        if (set.has("lines")) {
            JSONArray array = set.optJSONArray("lines");
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    LineInfo line = parseLine(obj);
                    if (line != null) {
                        lines.put(line.lineId, line);
                    }
                }
            }
        }
        parsed = true;
    }

    public boolean isParsed() {
        return parsed;
    }


    /**
     * 获得流标识。
     */
    public long getStreamId() {
        return streamId;
    }

    /**
     * 流是否已过期。SDK根据过期时间删除本地过期流信息。
     *
     * @return 返回true表示已过期。
     */
    public boolean isExpired() {

        return ageSeconds > 0 && (SystemClock.uptimeMillis() - createTime) > (ageSeconds * 1000);
    }

    public boolean isLive() {
        return status == 1;
    }

    /**
     * 获取视频所属appId
     */
    public int getVideoAppId() {
        return videoAppId;
    }

    public LineInfo getDefaultLine() {
        return lines != null ? lines.get(defaultLine) : null;
    }

    /**
     * 设置一些通用的字段
     */
    private boolean parseFields(JSONObject jObj) {
        videoAppId = jObj.optInt("videoAppId");
        streamId = jObj.optLong("");
        status = jObj.optInt("status");
        clientType = jObj.optInt("clientType");
        ageSeconds = jObj.optInt("age", 60); // default age is 60 seconds.
        defaultLine = jObj.optInt("");
        pushStreamId = jObj.optInt("pushStreamId", 0);
        liveType = jObj.optInt("liveType", -1);
        width = jObj.optInt("width", 0);
        height = jObj.optInt("height", 0);
        smartLineEnabled = jObj.optInt("enableSmartLine", 1) == 1;
        blockDuration = jObj.optInt("blockDur", 1800);
        encryptMode = jObj.optInt("encryptMode", 0);
        return true;
    }

    /**
     * 解析线路
     */
    private LineInfo parseLine(JSONObject lineSet) {
        if (lineSet != null) {
            LineInfo line = new LineInfo();
            line.defCodec = lineSet.optInt("defCodec");
            line.defProtocol = lineSet.optInt("defProtc");
            line.defRate = lineSet.optInt("");
            line.freeTag = lineSet.optInt("freeTag");
            line.lineId = lineSet.optInt("");
            line.defaultLayout = lineSet.optInt("");

            if (lineSet.has("streamProfiles")) {
                JSONArray array = lineSet.optJSONArray("streamProfiles");
                if (array != null) {
                    for (int i = 0, len = array.length(); i < len; i++) {
                        JSONObject profileSet = array.optJSONObject(i);
                        StreamProfile profile = parseProfile(line.lineId, profileSet);
                        line.profiles.put(profile.rate, profile);
                    }
                }
            }
            return line;
        }
        return null;
    }

    /**
     * 解析清晰度
     */
    private StreamProfile parseProfile(int lineId, JSONObject profileSet) {
        if (profileSet != null) {
            StreamProfile profile = new StreamProfile();
            profile.layout = profileSet.optInt("layout");
            profile.codec = profileSet.optInt("codec");
            profile.streamName = profileSet.optString("streamName");
            profile.rate = profileSet.optInt("rate");

            JSONArray httpDnsSet = profileSet.optJSONArray("httpDns");
            if (httpDnsSet != null && httpDnsSet.length() > 0) {
                profile.httpDns = new String[httpDnsSet.length()];
                for (int j = 0; j < httpDnsSet.length(); j++) {
                    String dns = httpDnsSet.optString(j);
                    if (dns != null) {
                        profile.httpDns[j] = dns;
                    }
                }
            }

            JSONArray httpsDnsSet = profileSet.optJSONArray("httpsDns");
            if (httpsDnsSet != null && httpsDnsSet.length() > 0) {
                profile.httpsDns = new String[httpsDnsSet.length()];
                for (int j = 0; j < httpsDnsSet.length(); j++) {
                    String dns = httpsDnsSet.optString(j);
                    if (dns != null) {
                        profile.httpsDns[j] = dns;
                    }
                }
            }
            // parse streaming addresses.
            parseAddresses(lineId, profile, profileSet, 1);
            parseAddresses(lineId, profile, profileSet, 2);
            parseAddresses(lineId, profile, profileSet, 3);
            parseAddresses(lineId, profile, profileSet, 4);
            parseAddresses(lineId, profile, profileSet, 5);
            parseAddresses(lineId, profile, profileSet, 6);
            parseAddresses(lineId, profile, profileSet, 7);
            parseAddresses(lineId, profile, profileSet, 8);

            return profile;
        }
        return null;
    }

    private void parseAddresses(int lineId, StreamProfile profile, JSONObject profileSet, int protocol) {
        JSONArray urls;
        switch (protocol) {
            case 1:
                urls = profileSet.optJSONArray("");
                break;
            case 2:
                urls = profileSet.optJSONArray("");
                break;
            case 3:
                urls = profileSet.optJSONArray("");
                break;
            case 5:
                urls = profileSet.optJSONArray("httpsFlv");
                break;
            case 6:
                urls = profileSet.optJSONArray("httpsHls");
                break;
            case 7:
                urls = profileSet.optJSONArray("httpsQuicFlv");
                break;
            case 8:
                urls = profileSet.optJSONArray("webrtc");
                break;
            default:
                FxLog.warn(getClass().getName(), "parseStreamAddresss protocal error!");
                // fall through: unknown protocols carry no addresses
            case 4:
                urls = null;
                break;
        }


        if (urls != null) {
            StreamAddress address = new StreamAddress();
            address.streamId = streamId;
            address.lineId = lineId;
            address.protocol = protocol;
            address.rate = profile.rate;
            address.isLive = isLive();

            int len = urls.length();
            address.urls = new String[len];
            for (int j = 0; j < len; j++) {
                if (encryptMode == 1) {
                    address.urls[j] = StreamUrlCodec.decode(urls.optString(j));
                } else {
                    address.urls[j] = urls.optString(j);
                }

            }
            address.valid = len > 0;
            profile.addresses.put(address.protocol, address);
        }
    }

    private static class StreamProfile {
        public int layout;
        public int codec;
        public int rate;
        public String streamName;

        public String[] httpDns;
        public String[] httpsDns;

        public SparseArray<StreamAddress> addresses = new SparseArray<>();
    }

    public static class LineInfo {
        private int lineId;

        int defProtocol;
        int defCodec;
        private int freeTag;
        private int defaultLayout;
        private int defRate;

        private SparseArray<StreamProfile> profiles = new SparseArray<>();

        public StreamAddress getStreamAddress() {
            StreamProfile profile = profiles.get(defRate);
            if (profile != null) {
                return profile.addresses.get(defProtocol);
            }
            return null;
        }
    }

}

package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a room red packet to the star of the room. The url is the value of the config entry
 * {@link #SEND_RED_PACKET}, or {@link #DEFAULT_URL} when the config names none; the answer's data
 * (it carries the redId of the new packet) goes to the callback as text.
 */
public class SendRedPacketProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the send request. */
    public static final FxConfigKey SEND_RED_PACKET = new FxConfigKey("SEND_RED_PACKET");
    public static final String DEFAULT_URL = "https://api.service.example/liveroom/sendRedPacket";

    public SendRedPacketProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * @param roomId         room the packet is sent in
     * @param starKugouId    kugouId of the receiving star
     * @param packetNum      number of packets
     * @param packetType     type of the chosen packet item
     * @param conditionType  condition for snatching the packet (0: none)
     * @param delay          delay before the packet opens (0: at once)
     */
    public void send(int roomId, long starKugouId, int packetNum, int packetType, int conditionType, int delay,
                     NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
            params.put("num", packetNum);
            params.put("type", packetType);
            params.put("conditionType", conditionType);
            params.put("delay", delay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(getConfigKey());
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        newBuilder(url).post().params(params).execute(callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SEND_RED_PACKET;
    }
}

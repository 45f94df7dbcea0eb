/*
 * Supplies the JSON body for DeviceReporter. The body holds the device id, uid, app version,
 * channel, and the notification switch as 1 or 0, all read from PushManager at call time. If
 * building the JSON throws, null is returned, which the legacy signature step treats as an empty
 * payload.
 */
package com.zaltatro.dorvatia.push.other;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.base.push.service.util.NotificationSwitchUtil;
import com.zaltatro.dorvatia.push.helper.DeviceReporter;

import org.json.JSONObject;

public class DeviceReportPayload extends DeviceReporter {
    public DeviceReportPayload(String apiKey, String signKey) {
        super(apiKey, signKey);
    }

    @Override
    public String buildPayload(String deviceId, long kugouId) {
        try {
            JSONObject json = new JSONObject();
            json.put("device", PushManager.getInstance().getPushConfig().getDeviceId());
            // uid is written as a number, so a logged-out report sends 0.
            json.put("uid", kugouId);
            json.put("version", PushManager.getInstance().getPushConfig().getVersion());
            json.put("channel", PushManager.getInstance().getPushConfig().getChannel());
            json.put("switch", NotificationSwitchUtil.isNotificationEnabled(PushManager.getInstance().getContext()) ? 1 : 0);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Reads the channel id and the fromType extra from the channel info that the Walle library gets
 * from the installed package, falling back to a default whenever the value is missing or not a
 * number.
 */
package com.zaltatro.dorvatia.core.common.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Map;

public class ChannelHelper {
    
    private static volatile String channelCache = "";

    /**
     * 获取渠道id
     */
    public synchronized static int getChannelId(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        // Default used when no numeric channel is present; the secondary app gets a different
        // default.
        int channelId = 200;
        if (AppRuntime.isSecondaryApp()) {
            channelId = 100;
        }
        if (channel != null) {
            // A non-numeric channel string keeps the default chosen above.
            try {
                channelId = Integer.parseInt(channel);
            } catch (Exception e) {
            }
        }
        return channelId;
    }

    /**
     * 获取fromType
     */
    public synchronized static int getFromType(Context context, int defValue) {
        ChannelInfo channel = WalleChannelReader.getChannelInfo(context);
        if (channel != null) {
            Map<String, String> map = channel.getExtraInfo();
            if (map != null) {
                String fromStr = map.get("fromType");
                // Empty or non-numeric fromType, like a missing channel info or extras map,
                // returns defValue.
                if (!TextUtils.isEmpty(fromStr)) {
                    try {
                        return Integer.parseInt(fromStr);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return defValue;
    }

}

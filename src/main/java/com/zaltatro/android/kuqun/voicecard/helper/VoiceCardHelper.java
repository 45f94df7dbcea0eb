/*
 * isEnabled is true only when the voiceCardSwitch config int equals 1, and 1 is passed as the
 * default.
 */
package com.zaltatro.android.kuqun.voicecard.helper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;

public class VoiceCardHelper {

    public static boolean isEnabled() {
        return 1 == AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.voiceCardSwitch, 1);
    }

}

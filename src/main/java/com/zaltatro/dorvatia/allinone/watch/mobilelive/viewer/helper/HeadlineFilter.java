package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;

/**
 * Decides whether a headline of the current room is also posted to the chat list: only while the
 * switch is on and only a headline that names its sender.
 */
public class HeadlineFilter {

    private static final FAConstantKey fx_liveroom_headline_chat_msg_enable =
            new FAConstantKey("fx_liveroom_headline_chat_msg_enable", 1);

    public static boolean accept(HeadlineEntity headline) {
        return headline != null
                && FAConstant.getIntConfig(fx_liveroom_headline_chat_msg_enable) == 1
                && !TextUtils.isEmpty(headline.sentName);
    }
}

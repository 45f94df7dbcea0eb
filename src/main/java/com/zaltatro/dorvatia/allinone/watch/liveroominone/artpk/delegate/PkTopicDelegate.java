package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

/**
 * The topic of the PK's choose stage (what the loser does): shown to the viewer when the stage
 * starts, the message's topic, else its topic list.
 */
public class PkTopicDelegate extends ResettableMediaDelegate {

    public PkTopicDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /** duration: the seconds the choose stage lasts; a stage of a minute or more shows the topic longer. */
    public void showTopic(MobilePKActionMsg msg, int duration) {
        if (msg == null || msg.content == null || isHostInvalid()) {
            return;
        }
        String topic = msg.content.topic;
        if (TextUtils.isEmpty(topic) && msg.content.topicList != null) {
            topic = TextUtils.join("、", msg.content.topicList);
        }
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        FxToast.show(getHostActivity(), topic, duration >= 60 ? 1 : 0);
    }
}

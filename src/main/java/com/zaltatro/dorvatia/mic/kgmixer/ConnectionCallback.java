package com.zaltatro.dorvatia.mic.kgmixer;

import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;

/**
 * What the mixer server connection reports to the stream mixer: the mix task's state, the
 * socket's state, a user the server dropped from the mix, and the mixer's events.
 */
public interface ConnectionCallback {
    void onMixStreamUpdate(int state, long latency);

    void onMixStreamSocketUpdate(int state, long latency);

    /** removeUserID is null when the server names no user. */
    void onMixStreamConfigUpdate(String removeUserID);

    void onKuGouMixStreamEvent(int eventCode, KuGouMixStreamEvent.KGMixBaseParam param);
}

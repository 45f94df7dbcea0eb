package com.zaltatro.dorvatia.mic.kgmixer;

import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;

/**
 * What KugouStreamMixer reports to the mic SDK that owns it: the mix stream's state and latency,
 * the state of its socket, and the mixer's events.
 */
public interface KugouMixStreamCallback {
    void onMixStreamUpdate(int state, long latency);

    void onMixStreamSocketUpdate(int state, long latency);

    void onKuGouMixStreamEvent(int eventCode, KuGouMixStreamEvent.KGMixBaseParam param);
}

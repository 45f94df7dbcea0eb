package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.core;

import android.os.Handler;

/**
 * The official channel room as its presenters see it: the messages a presenter sends (loading,
 * playing, failed, ...) are handled here.
 */
public interface ChannelContext extends Handler.Callback {
}

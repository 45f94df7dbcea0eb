package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.core.ChannelContext;

/**
 * A presenter of the official channel room: bound to the room's activity, it sends its messages to
 * the channel context and follows the room's pause, resume and release.
 */
public abstract class ChannelPresenterBase extends Delegate {

    protected final ChannelContext channelContext;

    public ChannelPresenterBase(Activity activity, ChannelContext channelContext) {
        super(activity);
        this.channelContext = channelContext;
    }

    /** Hands the message to the channel room. */
    public void sendMessage(Message message) {
        if (channelContext != null && message != null) {
            channelContext.handleMessage(message);
        }
    }

    /** The room goes to the background. */
    public void onPause() {
        foreground = false;
    }

    /** The room comes back to the foreground. */
    public void onResume() {
        foreground = true;
    }

    /** The room is left: the presenter lets go of what it holds. */
    public void onRelease() {
        stopped = true;
    }
}

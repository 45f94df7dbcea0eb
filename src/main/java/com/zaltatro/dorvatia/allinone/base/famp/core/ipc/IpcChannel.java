package com.zaltatro.dorvatia.allinone.base.famp.core.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message link between the host and the mini-program process. Outgoing messages go to the
 * remote messenger once it is attached; until then they wait, in order, and are sent on attach.
 * Messages the other side sends to {@link #getReplyMessenger()} are dispatched, on the main
 * thread, to the listeners registered here.
 */
public class IpcChannel extends MessageCenter {

    private static final String TAG = "FAMP";

    private final List<Message> pending = new ArrayList<>();
    private final Messenger replyMessenger;
    private Messenger remote;

    public IpcChannel() {
        replyMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        });
    }

    /** The messenger the other side sends its messages to. */
    public Messenger getReplyMessenger() {
        return replyMessenger;
    }

    /** Attaches the remote side (null when it goes away) and sends what waited for it. */
    public void attach(Messenger messenger) {
        List<Message> toSend;
        synchronized (pending) {
            remote = messenger;
            if (messenger == null) {
                return;
            }
            toSend = new ArrayList<>(pending);
            pending.clear();
        }
        for (Message msg : toSend) {
            sendMessage(msg);
        }
    }

    public boolean isAttached() {
        return remote != null;
    }

    public void sendMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Messenger target;
        synchronized (pending) {
            target = remote;
            if (target == null) {
                pending.add(msg);
                return;
            }
        }
        msg.replyTo = replyMessenger;
        try {
            target.send(msg);
        } catch (RemoteException e) {
            Logger.debug(TAG, "IpcChannel sendMessage failed what=" + msg.what);
            synchronized (pending) {
                if (remote == target) {
                    remote = null;
                }
                pending.add(msg);
            }
        }
    }
}

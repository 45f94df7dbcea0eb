/*
 * Each message and focus change the host reports is passed on to every attached delegate that is a
 * PageDelegate. The host's delegate list is read again on each call, so delegates attached since
 * the last call are reached too.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.msgcenter.contract.PageDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageHost;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageMessageHandler;

import java.util.List;

/**
 * Hands the video page's messages and focus on to the delegates that show the page's content
 * (the PageDelegates: the video or room card).
 */
public class VideoPageContentDelegate extends Delegate implements VideoPageMessageHandler {

    private final VideoPageHost host;

    public VideoPageContentDelegate(VideoPageHost host) {
        super(host.getHostActivity());
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        List<Delegate> delegates = host.getAttachedDelegates();
        // A null list means there is no one to forward to, and the call returns without doing
        // anything.
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            // Delegates that are not PageDelegates are skipped. The others get the same Message
            // object, in list order.
            if (delegate instanceof PageDelegate) {
                ((PageDelegate) delegate).handleMessage(msg);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        List<Delegate> delegates = host.getAttachedDelegates();
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            // The focus flag becomes the delegate's visibility: true when the page gains focus,
            // false when it loses it.
            if (delegate instanceof PageDelegate) {
                ((PageDelegate) delegate).onVisibilityChanged(focused);
            }
        }
    }
}

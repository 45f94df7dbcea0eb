package com.zaltatro.dorvatia.modul.msgcenter.contract;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VideoPageController;

import java.util.List;

/**
 * A video page of the message centre's square, as its delegates see it: its activity, its index
 * and whether it is the selected page, its controller, its delegates, and the dispatch of messages
 * to them.
 */
public interface VideoPageHost {

    Activity getHostActivity();

    boolean isPageSelected();

    VideoPageController getDelegate();

    int getPageIndex();

    List<Delegate> getAttachedDelegates();

    void dispatchMessage(Message msg);

    void dispatchWhat(int what);
}

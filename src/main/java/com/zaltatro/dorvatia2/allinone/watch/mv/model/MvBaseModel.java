package com.zaltatro.dorvatia2.allinone.watch.mv.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;

/**
 * 封装数据Model基类.
 * The MV page: its delegates' callback, started and released by its host.
 */
public interface MvBaseModel extends BaseMarker, MvCallback {
    /** Binds the views and delegates and starts loading the MV. */
    void startPlayback();

    /** Destroys the delegates and stops listening to events. */
    void releaseResources();
}

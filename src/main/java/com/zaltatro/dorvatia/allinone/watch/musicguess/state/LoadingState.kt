package com.zaltatro.dorvatia.allinone.watch.musicguess.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * Loading marker; isLoading defaults to false.
 */
class LoadingState(val isLoading: Boolean = false) :
    BaseMarker {

    /** isLoading, under the getter name (getLoading) that Java callers use. */
    val loading: Boolean
        get() = isLoading
}

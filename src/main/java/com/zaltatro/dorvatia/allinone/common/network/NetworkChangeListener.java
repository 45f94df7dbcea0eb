package com.zaltatro.dorvatia.allinone.common.network;

import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;

/**
 * A listener of network changes (and the other app-state callbacks it may override), registered
 * with NetworkStateManager. Held weakly: the registrant keeps the reference.
 */
public abstract class NetworkChangeListener extends AppStateListener {
}

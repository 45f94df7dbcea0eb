package com.zaltatro.dorvatia.allinone.base.fasocket.service.address;

/**
 * Hands a socket channel the servers to try, one after the other; loadAddresses fills the list
 * and tells the listener when it is ready.
 */
public interface AddressProvider {

    interface ReadyListener {
        void onReady();
    }

    SocketAddress nextAddress();

    boolean hasNext();

    boolean isEnabled();

    void loadAddresses(ReadyListener readyListener);
}

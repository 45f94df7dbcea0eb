package com.zaltatro.dorvatia.streamdispatch.addr;

public class TcpStreamFetcher {


    static TcpStreamRequester requester;
    private boolean ready = false;

    boolean isReady() {
        return ready;
    }

    public boolean requestStream(long starKgId, TcpStreamRequester.TcpStreamCallback callback) {
        if (requester != null) {
            return requester.requestStream(starKgId, callback);
        }
        return false;
    }

    public interface TcpStreamRequester {
        interface TcpStreamCallback {
        }

        boolean requestStream(long starKgId, TcpStreamCallback callback);

    }
}

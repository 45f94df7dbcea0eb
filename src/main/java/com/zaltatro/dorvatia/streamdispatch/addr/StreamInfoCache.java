package com.zaltatro.dorvatia.streamdispatch.addr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class StreamInfoCache {

    private static StreamInfoCache instance = new StreamInfoCache();

    public static StreamInfoCache getInstance() {
        return instance;
    }

    private AddressFetcherHolder addressFetcher = new AddressFetcherHolder();
    private TcpStreamFetcher tcpFetcher = new TcpStreamFetcher();
    private StreamInfoProvider streamInfoProvider = new StreamInfoProvider();

    LinkedList<StreamInfoListener> listeners = new LinkedList<>();
    private final Map<Integer, Map<Long, StreamInfo>> streamInfos = new HashMap<>();
    private final Set<String> pendingKeys = new HashSet<>();
    LinkedList<Object> pendingQueue = new LinkedList<>();
    private final Map<Integer, Map<Long, Object>> pendingMap = new HashMap<>();


    private final AddressFetcherHolder.AddressFetcher.AddressFetchCallback httpCallback = new AddressFetcherHolder.AddressFetcher.AddressFetchCallback() {

        @Override
        public void onSuccess(int statusCode, StreamInfo streamInfo) {
            onStreamInfoReady("http", streamInfo);
        }

        @Override
        public void onFailure(int statusCode, int videoAppId, long starKgId, byte[] responseBody, Throwable error) {
            onStreamInfoFailed("http", videoAppId, starKgId);
        }
    };

    private final TcpStreamFetcher.TcpStreamRequester.TcpStreamCallback tcpCallback = new TcpStreamFetcher.TcpStreamRequester.TcpStreamCallback() {
    };

    public void addListener(StreamInfoListener listener) {
        synchronized (StreamInfoListener.class) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public boolean requestStreamInfo(int videoAppId, long starKgId) {
        return fetchStreamInfo(videoAppId, starKgId, true);
    }

    public StreamInfo resolveStreamInfo(int videoAppId, long starKgId) {
        StreamInfo streamInfo = getCachedStreamInfo(videoAppId, starKgId);
        if (streamInfo == null) {
            fetchStreamInfo(videoAppId, starKgId, false);
        }
        if (streamInfo == null && streamInfoProvider != null && streamInfoProvider.isReady()) {
            streamInfo = streamInfoProvider.getStreamInfo(videoAppId, starKgId);
        }
        return streamInfo;
    }

    public StreamInfo getCachedStreamInfo(int videoAppId, long starKgId) {
        synchronized (streamInfos) {
            StreamInfo streamInfo = null;
            Map<Long, StreamInfo> infos = streamInfos.get(videoAppId);
            if (infos != null) {
                streamInfo = infos.get(starKgId);
                if (streamInfo != null && streamInfo.isExpired()) {
                    infos.remove(starKgId);
                    streamInfo = null;
                }
            }
            return streamInfo;
        }
    }

    private boolean fetchStreamInfo(int videoAppId, long starKgId, boolean force) {
        boolean requesting = false;

        // fetch info from middle-ground.
        if (addressFetcher != null) {
            String tag = "pull-http-" + videoAppId + "-" + starKgId;
            synchronized (pendingKeys) {
                if (!pendingKeys.contains(tag) || force) {
                    requesting = addressFetcher.requestAddress(videoAppId, starKgId, httpCallback);
                    if (requesting) {
                        pendingKeys.add(tag);
                    }
                } else {
                    requesting = true;
                }
            }
        }

        // fetch info over tcp.
        if (tcpFetcher.isReady()) {
            String tag = "pull-tcp-" + videoAppId + "-" + starKgId;
            synchronized (pendingKeys) {
                if (!pendingKeys.contains(tag)) {
                    requesting = tcpFetcher.requestStream(starKgId, tcpCallback);
                    pendingKeys.add(tag);
                } else {
                    requesting = true;
                }
            }
        }

        return requesting;
    }

    private void onStreamInfoReady(String source, StreamInfo streamInfo) {
        if (streamInfo == null) {
            return;
        }
        String tag = "pull-" + source + "-" + streamInfo.getVideoAppId() + "-" + streamInfo.getStreamId();
        synchronized (pendingKeys) {
            pendingKeys.remove(tag);
        }

        synchronized (streamInfos) {
            int appId = streamInfo.getVideoAppId();
            Map<Long, StreamInfo> infos = streamInfos.get(appId);
            if (infos == null) {
                infos = new HashMap<>();
                streamInfos.put(appId, infos);
            }
            if (streamInfo.isLive()) {
                infos.remove(streamInfo.getStreamId());
                infos.put(streamInfo.getStreamId(), streamInfo);
            }

            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onStreamInfo(streamInfo.getVideoAppId(), streamInfo.getStreamId(), streamInfo);
            }
        }
    }

    private void onStreamInfoFailed(String source, int videoAppId, long starKgId) {
        String tag = "pull-" + source + "-" + videoAppId + "-" + starKgId;
        synchronized (pendingKeys) {
            pendingKeys.remove(tag);
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStreamInfo(videoAppId, starKgId, null);
        }
    }

    public interface StreamInfoListener {
        void onStreamInfo(int videoAppId, long starKgId, StreamInfo streamInfo);
    }
}

/*
 * Runs one background looper thread and routes each message posted through it to a MessageProxy
 * chosen by the integer key carried in arg2. Proxies are registered under keys and held weakly, so
 * once a proxy is collected its messages are dropped without error. Dispatch and map changes share
 * the thread object's lock, and resolveKey lets a caller find an unused key before registering.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zaltatro.common.utils.KgLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImgFrameThread extends HandlerThread {
    /**
     * Shared across instances; resolveKey increments it each time it needs another candidate key.
     */
    public static int commonKey = 0x180;
    private Handler handler = null;
    private volatile HashMap<Integer, WeakReference<MessageProxy>> messageProxies = new HashMap<Integer, WeakReference<MessageProxy>>();

    public ImgFrameThread() {
        super("ImgFrameThread", 10);
        // Must start before the Handler is built: getLooper returns null for a thread that is not
        // alive and otherwise waits until the looper is ready.
        start();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ImgFrameThread", "ImgFrameThread.hashcode = " + hashCode() + "");
        }
        // 消息按arg2中的key分发给对应的MessageProxy
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Holding the same lock as add and remove keeps the map steady during lookup; any
                // exception from a proxy is logged and swallowed so the looper keeps running.
                synchronized (ImgFrameThread.this) {
                    try {
                        int key = msg.arg2;
                        MessageProxy proxy = null;
                        WeakReference<MessageProxy> tmpProxy = messageProxies.get(key);
                        if (tmpProxy != null) {
                            proxy = tmpProxy.get();
                        }
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("ImgFrameThread", "ImgFrameThread.key = " + key + ", proxy = " + proxy);
                        }
                        if (proxy != null) {
                            proxy.onMessage(msg);
                        }
                    } catch (Exception e) {
                        Log.d("ImgFrameThread", "e = " + e);
                    }
                }
            }
        };
    }

    public synchronized void addMessageProxy(int key, MessageProxy proxy) {
        ensureProxyMap();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ImgFrameThread", "before addMessageProxy.messageProxyList.size = " + messageProxies.size());
        }
        // A proxy already stored under any key is not added again, while a new proxy under a taken
        // key replaces the old one.
        if (!containsMessageProxy(proxy)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("ImgFrameThread", "addMessageProxy.key = " + key + ", proxy = " + proxy);
            }
            messageProxies.put(key, new WeakReference<MessageProxy>(proxy));
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ImgFrameThread", "after addMessageProxy.messageProxyList.size = " + messageProxies.size());
        }
    }

    public synchronized void removeMessageProxy(int key) {
        ensureProxyMap();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ImgFrameThread", "removeMessageProxy.key = " + key);
        }
        messageProxies.remove(key);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ImgFrameThread", "removeMessageProxy.messageProxyList.size = " + messageProxies.size());
        }
    }

    public synchronized boolean containsMessageProxy(MessageProxy proxy) {
        if (messageProxies == null || messageProxies.values() == null) {
            return false;
        }
        for (WeakReference<MessageProxy> ref : messageProxies.values()) {
            // A null proxy never matches, so addMessageProxy always stores it.
            if (proxy != null && ref.get() == proxy) {
                return true;
            }
        }
        return false;
    }

    private synchronized void ensureProxyMap() {
        if (messageProxies == null) {
            messageProxies = new HashMap<Integer, WeakReference<MessageProxy>>();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    // key放入arg2，由handler分发给对应的MessageProxy
    public void sendMessage(int key, Message msg) {
        if (handler != null) {
            // Overwrites any arg2 the caller set.
            msg.arg2 = key;
            handler.sendMessage(msg);
        }
    }

    public synchronized void release() {
        try {
            messageProxies.clear();
        } catch (Exception e) {
            KgLog.logErrorWithTag("ImgFrameThread", "Exception e = " + e);
        }
        quit();
    }

    /**
     * Returns the key unchanged when free; otherwise increments commonKey and tries that value
     * recursively until one is free, e.g. 7 taken and commonKey 400 with 401 free gives 401. It
     * registers nothing, so the caller must still call addMessageProxy with the result.
     */
    public int resolveKey(int key) {
        if (messageProxies != null && !messageProxies.isEmpty() && messageProxies.containsKey(key)) {
            ++commonKey;
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("ImgFrameThread", "checkHashCode, COMMONKEY = " + commonKey);
            }
            key = resolveKey(commonKey);
        }
        return key;
    }

    public static interface MessageProxy {
        void onMessage(Message msg);
    }
}

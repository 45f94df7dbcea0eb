/*
 * Keeps one OkHttp web socket to the push server for the device token held by the app's
 * PushHandler, and tracks it as disconnected, connecting or connected. connect opens it,
 * LinkListener marks it connected on open, and onClosed resets it and schedules the next connect
 * on the main looper. Requests from send are matched to their listeners through pendingListeners
 * keyed by seq, which onFrame or onClosed empties. linkState, webSocket, seq and pendingListeners
 * are changed under the instance lock, because socket callbacks arrive on OkHttp's threads while
 * callers may be on others.
 */
package com.zaltatro.dorvatia.push.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushHandler;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.push.websocket.entity.PushListener;
import com.zaltatro.dorvatia.push.websocket.entity.PushMessage;
import com.zaltatro.dorvatia.push.websocket.util.UrlCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The push long link: a web socket to the push server, opened for the signed-in device. Requests
 * (alias, tag, feedback, status) go out as JSON commands numbered by "seq"; the server answers
 * each with a "result" frame naming the seq, which reaches the request's listener. A "push" frame
 * carries messages, which go to the app's PushHandler. A dropped link is opened again after a
 * growing delay while it is wanted.
 */
public class PushSocket {

    private static final String TAG = "PushSocket";
    private static final String URL = "wss://push.service.example/push/v1/link";
    private static final String PLATFORM = "socket";
    private static final long MAX_RETRY_DELAY_MS = 60 * 1000L;

    public static final int LINK_DISCONNECTED = 0;
    public static final int LINK_CONNECTING = 1;
    public static final int LINK_CONNECTED = 2;

    /** Messages from the server are delivered. */
    public static final int PUSH_ON = 1;
    /** The server stopped delivering messages to this device. */
    public static final int PUSH_OFF = 0;

    /**
     * Reconnects are posted here, so a reconnect's connect runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for a result frame, keyed by the seq of their request; only requests
     * handed to a connected socket are entered.
     */
    private final Map<Integer, PushListener> pendingListeners = new HashMap<>();
    private Context context;
    private OkHttpClient client;
    private WebSocket webSocket;
    private volatile int linkState = LINK_DISCONNECTED;
    /**
     * Starts as PUSH_ON and changes only when a state frame arrives.
     */
    private volatile int pushState = PUSH_ON;
    /**
     * Last seq handed out; the first request gets 1, so a result frame without a seq, read as 0,
     * matches no listener.
     */
    private int seq;
    private int retryCount;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (client == null) {
            // The client is built once and reused by every reconnect; the 30 second ping lets
            // OkHttp notice a dead link and report a failure, which then starts a reconnect.
            client = new OkHttpClient.Builder()
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /** Opens the link unless it is open or opening; without a device token there is no link. */
    public synchronized void connect() {
        // A link that is opening or open is left alone, so repeated calls and queued reconnects
        // never open a second socket.
        if (linkState != LINK_DISCONNECTED) {
            return;
        }
        if (context == null) {
            // When init was not called, the context and client come from PushManager's
            // application.
            init(PushManager.getInstance().getApplication());
        }
        PushHandler handler = PushManager.getInstance().getPushHandler();
        String token = handler.getDeviceToken();
        if (TextUtils.isEmpty(token)) {
            AppLog.debug(TAG, "no device token, link not opened");
            return;
        }
        // Each query value is URL encoded with spaces as %20; a null app id or user id becomes an
        // empty value.
        String url = URL + "?appId=" + UrlCodec.encode(handler.getAppId())
                + "&userId=" + UrlCodec.encode(handler.getUserId())
                + "&token=" + UrlCodec.encode(token);
        // The state is set before the socket exists and stays CONNECTING until onOpen arrives for
        // this same socket.
        linkState = LINK_CONNECTING;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new LinkListener());
    }

    /** A message that reached the app another way is handed to the app like a pushed one. */
    public void dispatchMessage(Context context, long messageId, String messageJson) {
        if (TextUtils.isEmpty(messageJson)) {
            return;
        }
        List<PushMessage> messages = new ArrayList<>();
        messages.add(new PushMessage(String.valueOf(messageId), messageJson));
        PushHandler handler = PushManager.getInstance().getPushHandler();
        handler.handleMessages(context, PLATFORM, messages, handler.getSessionId());
    }

    public void bindAlias(String alias, PushListener listener) {
        send("bindAlias", "alias", alias, listener);
    }

    public void unbindAlias(String alias, PushListener listener) {
        send("unbindAlias", "alias", alias, listener);
    }

    public void addTag(String tag, PushListener listener) {
        send("addTag", "tag", tag, listener);
    }

    public void removeTag(String tag, PushListener listener) {
        send("removeTag", "tag", tag, listener);
    }

    public void sendFeedback(String ack, PushListener listener) {
        send("feedback", "ack", ack, listener);
    }

    public void reportStatus(String status, PushListener listener) {
        send("status", "status", status, listener);
    }

    public int getLinkState() {
        return linkState;
    }

    public int getPushState() {
        return pushState;
    }

    /** Without an open link the listener hears failure at once. */
    private void send(String command, String key, String value, PushListener listener) {
        WebSocket socket;
        int requestSeq;
        synchronized (this) {
            // A request goes out only on a connected link; while connecting it fails at once
            // instead of waiting.
            socket = linkState == LINK_CONNECTED ? webSocket : null;
            // A seq is used up even when nothing is sent.
            requestSeq = ++seq;
            if (socket != null && listener != null) {
                // The listener is entered before the frame is sent, so a result that comes back
                // quickly still finds it.
                pendingListeners.put(requestSeq, listener);
            }
        }
        if (socket == null) {
            // On failure the listener gets the sent value as the type, followed by onComplete.
            notifyResult(listener, false, value);
            return;
        }
        try {
            JSONObject frame = new JSONObject();
            frame.put("cmd", command);
            frame.put("seq", requestSeq);
            frame.put(key, value);
            // A false return means OkHttp did not queue the frame, so the entry is taken back and
            // the listener told of failure.
            if (!socket.send(frame.toString())) {
                synchronized (this) {
                    pendingListeners.remove(requestSeq);
                }
                notifyResult(listener, false, value);
            }
        } catch (JSONException e) {
            synchronized (this) {
                pendingListeners.remove(requestSeq);
            }
            notifyResult(listener, false, value);
        }
    }

    /**
     * Called outside the lock, since the listener may be a binder call into another process; a
     * RemoteException from it is only logged.
     */
    private static void notifyResult(PushListener listener, boolean result, String type) {
        if (listener == null) {
            return;
        }
        try {
            listener.onResult(result, type);
            listener.onComplete();
        } catch (RemoteException e) {
            AppLog.debug(TAG, "listener gone: " + e);
        }
    }

    private void onFrame(String text) {
        JSONObject frame;
        try {
            frame = new JSONObject(text);
        } catch (JSONException e) {
            AppLog.debug(TAG, "bad frame: " + text);
            return;
        }
        String type = frame.optString("type");
        if ("result".equals(type)) {
            PushListener listener;
            synchronized (this) {
                // Removing the entry means a second result frame with the same seq reaches no one.
                listener = pendingListeners.remove(frame.optInt("seq"));
            }
            notifyResult(listener, frame.optBoolean("result"), frame.optString("name"));
        } else if ("push".equals(type)) {
            JSONArray array = frame.optJSONArray("messages");
            if (array == null || array.length() == 0) {
                return;
            }
            List<PushMessage> messages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // Array entries that are not JSON objects are skipped; a missing id or content
                    // becomes an empty string.
                    messages.add(new PushMessage(item.optString("id"), item.optString("content")));
                }
            }
            PushHandler handler = PushManager.getInstance().getPushHandler();
            // The frame's sessionId is used when present, otherwise the handler's current session
            // id.
            handler.handleMessages(context, PLATFORM, messages, frame.optLong("sessionId", handler.getSessionId()));
        } else if ("state".equals(type)) {
            // A state frame without a push value switches delivery back to PUSH_ON.
            pushState = frame.optInt("push", PUSH_ON);
        }
    }

    /** Pending requests fail; the link is opened again after 1s, 2s, 4s... up to a minute. */
    private void onClosed(WebSocket socket) {
        List<PushListener> failed;
        synchronized (this) {
            // A socket that was already replaced or already handled is ignored, so onClosed after
            // onFailure for the same socket does not tear down the current link or schedule a
            // second retry.
            if (socket != webSocket) {
                return;
            }
            webSocket = null;
            linkState = LINK_DISCONNECTED;
            // Pending listeners are copied and cleared under the lock, then told of failure
            // outside it.
            failed = new ArrayList<>(pendingListeners.values());
            pendingListeners.clear();
        }
        for (PushListener listener : failed) {
            notifyResult(listener, false, null);
        }
        // retryCount is capped at 6 before the shift: counts 0, 1, 2 give 1s, 2s, 4s; 6 gives 64s,
        // cut to 60s, and larger counts stay there without the shift overflowing.
        long delay = Math.min(MAX_RETRY_DELAY_MS, 1000L << Math.min(retryCount, 6));
        retryCount++;
        // Any reconnect already waiting is dropped, so only one is ever pending.
        mainHandler.removeCallbacks(reconnect);
        mainHandler.postDelayed(reconnect, delay);
    }

    private class LinkListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (PushSocket.this) {
                // Only the socket opened last may mark the link connected; resetting the counter
                // makes the next drop wait one second again.
                if (socket != webSocket) {
                    return;
                }
                linkState = LINK_CONNECTED;
                retryCount = 0;
            }
            AppLog.debug(TAG, "link open");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            onFrame(text);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            PushSocket.this.onClosed(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            AppLog.debug(TAG, "link failed: " + t);
            // A failure takes the same path as a close.
            PushSocket.this.onClosed(socket);
        }
    }
}

/*
 * Keeps one TCP connection to the room push server and turns pushed lines into RoomState and
 * RoomInfo lists for a single listener. connect starts a worker thread that opens the socket,
 * sends the hello, reports the connection, then blocks reading and dispatching lines until the
 * stream ends or fails. The volatile socket field marks the current connection: disconnect nulls
 * and closes it, and the worker compares its own socket against it to tell a deliberate close from
 * a failure. Commands sent before the connection is up are dropped, not queued.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.room.push.tcp;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the room push TCP client: the server's wire protocol is not known, so this client
 * speaks plain newline-separated JSON. After connecting it sends {"cmd":"hello","options":...};
 * enterRoom sends {"cmd":"enter","roomId":N} and subscribeRooms {"cmd":"subscribe","roomIds":[...]}.
 * It reads lines {"type":"state"|"info","list":[...]}, each item with "roomId", "status" (state
 * only) and "expireSeconds" (how long the item stays valid), and hands them to the listener on
 * its reader thread.
 */
public class TcpRoomClient {

    /** Connection states passed to onConnectStateChanged. */
    public static final byte STATE_CONNECTED = 0;
    /**
     * Reported when the server ends the stream, or when disconnect cleared the socket before the
     * worker stopped.
     */
    public static final byte STATE_CLOSED = 1;
    /**
     * Reported when connecting or reading throws while this socket is still the current one.
     */
    public static final byte STATE_FAILED = 2;

    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    public interface TcpRoomListener {
        void onRoomInfoList(List<RoomInfo> list);

        void onRoomStateList(List<RoomState> list);

        /**
         * Called on the worker thread; usable is true only together with STATE_CONNECTED.
         */
        void onConnectStateChanged(byte state, boolean usable);
    }

    private final ServiceContext serviceContext;
    private final String host;
    private final int port;
    private final String options;
    private final TcpRoomListener listener;

    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean connecting;

    public TcpRoomClient(ServiceContext serviceContext, String host, int port, String options, TcpRoomListener listener) {
        this.serviceContext = serviceContext;
        this.host = host;
        this.port = port;
        this.options = options;
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects on its own thread; a call while connecting or connected does nothing.
     */
    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        // Created here, under the lock, so disconnect can close it while the worker is still
        // inside connect, which makes that connect throw.
        socket = new Socket();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection();
            }
        }, "TcpRoomClient");
        thread.start();
    }

    /**
     * Does not call the listener itself: closing the socket makes the worker's blocked connect or
     * read throw, and the worker then reports STATE_CLOSED because its socket is no longer
     * current.
     */
    public synchronized void disconnect() {
        Socket current = socket;
        socket = null;
        connected = false;
        if (current != null) {
            try {
                current.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void enterRoom(int roomId) {
        try {
            send(new JSONObject().put("cmd", "enter").put("roomId", roomId));
        } catch (Exception e) {
            StreamLogger.log(TcpRoomClient.class, "enterRoom failed " + e);
        }
    }

    public void subscribeRooms(List<Integer> roomIds) {
        if (roomIds == null) {
            return;
        }
        try {
            JSONArray ids = new JSONArray();
            for (Integer id : roomIds) {
                // A null element throws on unboxing, which the catch below logs, and the whole
                // command is then not sent.
                ids.put(id.intValue());
            }
            send(new JSONObject().put("cmd", "subscribe").put("roomIds", ids));
        } catch (Exception e) {
            StreamLogger.log(TcpRoomClient.class, "subscribeRooms failed " + e);
        }
    }

    private void send(JSONObject message) throws Exception {
        // Read once so a concurrent disconnect cannot null it between the check and the write.
        Socket current = socket;
        if (current == null || !connected) {
            return;
        }
        OutputStream out = current.getOutputStream();
        // Writes are serialized on this object so lines sent from different threads never
        // interleave; the trailing newline ends each message.
        synchronized (this) {
            out.write((message.toString() + "\n").getBytes("UTF-8"));
            out.flush();
        }
    }

    private void runConnection() {
        Socket current = socket;
        // disconnect already ran before the worker started, so no listener event is sent.
        if (current == null) {
            connecting = false;
            return;
        }
        try {
            current.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                // Checked under the same lock disconnect takes, so a disconnect that completes
                // during connect is never followed by a connected report.
                if (socket != current) {
                    throw new IOException("disconnected while connecting");
                }
                connected = true;
                connecting = false;
            }
            // The hello goes out before the listener hears of the connection, so any command the
            // listener sends in response follows it.
            send(new JSONObject().put("cmd", "hello").put("options", options == null ? "" : options));
            listener.onConnectStateChanged(STATE_CONNECTED, true);
            BufferedReader reader = new BufferedReader(new InputStreamReader(current.getInputStream(), "UTF-8"));
            String line;
            // readLine returns null when the server closes the stream; a local close makes it
            // throw instead.
            while ((line = reader.readLine()) != null) {
                dispatch(line);
            }
            closeAfter(current, STATE_CLOSED);
        } catch (Exception e) {
            StreamLogger.log(TcpRoomClient.class, "tcp connection ended " + e);
            closeAfter(current, socket == current ? STATE_FAILED : STATE_CLOSED);
        }
    }

    /**
     * Shared fields are cleared only if this socket is still current, so a newer connection opened
     * by a later connect is left intact; the listener is told in every case, with usable false.
     */
    private void closeAfter(Socket current, byte state) {
        connecting = false;
        if (socket == current) {
            socket = null;
            connected = false;
        }
        try {
            current.close();
        } catch (Exception ignored) {
        }
        listener.onConnectStateChanged(state, false);
    }

    private void dispatch(String line) {
        try {
            JSONObject json = new JSONObject(line);
            // Lines without a list, or with a type other than state or info, are ignored.
            JSONArray items = json.optJSONArray("list");
            if (items == null) {
                return;
            }
            long now = System.currentTimeMillis();
            String type = json.optString("type");
            if ("state".equals(type)) {
                List<RoomState> states = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // A missing roomId reads as 0 and is skipped along with negative ids.
                    if (item == null || item.optLong("roomId") <= 0) {
                        continue;
                    }
                    RoomState state = RoomState.obtain();
                    state.roomId = item.optLong("roomId");
                    state.status = (byte) item.optInt("status");
                    // Expiry is absolute: at now 1,000,000 ms with expireSeconds 30 it is
                    // 1,030,000; a missing expireSeconds reads as 0, so the item expires at once.
                    state.setExpireTime(now + item.optLong("expireSeconds") * 1000);
                    states.add(state);
                }
                listener.onRoomStateList(states);
            } else if ("info".equals(type)) {
                List<RoomInfo> infos = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    RoomInfo info = RoomInfo.fromJson(item);
                    if (info == null) {
                        continue;
                    }
                    info.setExpireTime(now + item.optLong("expireSeconds") * 1000);
                    infos.add(info);
                }
                listener.onRoomInfoList(infos);
            }
        } catch (Exception e) {
            StreamLogger.log(TcpRoomClient.class, "bad push line " + e);
        }
    }
}

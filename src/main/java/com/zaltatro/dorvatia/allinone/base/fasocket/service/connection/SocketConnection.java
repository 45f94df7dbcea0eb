/*
 * A websocket client that walks a list of addresses until one opens. The addresses are either a
 * fixed list given for a room or whatever an AddressProvider hands out, and a provider address
 * also sets the protocol type. connect resets and calls open, which takes the next address and
 * starts a WebSocketClient; if that client closes without ever opening, open runs again for the
 * next address. Running out of addresses, or a malformed one, is reported through the callback's
 * onError. close sets a flag that stops further attempts.
 */
package com.zaltatro.dorvatia.allinone.base.fasocket.service.connection;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.AddressProvider;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.SocketAddress;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.config.SocketConfig;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connect.SocketConnectCallback;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.BinarySocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A websocket to one of the addresses the room's socket config handed out. connect tries them in
 * order and moves to the next when one cannot be opened; frames received are handed to the
 * packet callback as text, JSON or raw binary packets.
 */
public class SocketConnection implements ConnectionManager {

    /** What the owner of the connection (its channel) is told. */
    public interface Callback {
        void onOpen(SocketConnection connection);

        void onPacket(SocketConnection connection, SocketPacket packet);

        void onClosed(SocketConnection connection, int code, String reason);

        void onError(SocketConnection connection, Exception e);
    }

    private final boolean reconnect;
    private final long roomId;
    private final List<String> addresses;
    private final AddressProvider addressProvider;
    /**
     * Volatile because open may change it per provider address while send reads it on the caller's
     * thread.
     */
    private volatile int protocolType;
    private Callback callback;
    private volatile WebSocketClient client;
    private volatile SocketConfig state;
    /**
     * Set by close and cleared by connect; open and the client's onClose check it, so close ends
     * any pending chain of attempts.
     */
    private volatile boolean closed;
    /**
     * Position of the next fixed address; only read and advanced inside synchronized open.
     */
    private int addressIndex;

    public SocketConnection(boolean reconnect, long roomId, List<String> addresses, int protocolType) {
        this.reconnect = reconnect;
        this.roomId = roomId;
        this.addresses = addresses != null ? new ArrayList<>(addresses) : new ArrayList<String>();
        this.protocolType = protocolType;
        this.addressProvider = null;
    }

    /**
     * A connection that takes its servers from provider, one after the other, each with its own
     * protocol type; the provider must have loaded its addresses before connect.
     */
    public SocketConnection(AddressProvider provider) {
        this.reconnect = false;
        this.roomId = 0;
        this.addresses = new ArrayList<String>();
        // protocolType is not set here; it stays 0 until open takes an address from the provider.
        this.addressProvider = provider;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether this connection re-enters a room the user was already in. */
    public boolean isReconnect() {
        return reconnect;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getProtocolType() {
        return protocolType;
    }

    @Override
    public SocketConfig getState() {
        return state;
    }

    public boolean isOpen() {
        WebSocketClient c = client;
        return c != null && c.isOpen();
    }

    /** Opens the socket asynchronously; listener is called once it is open. */
    public synchronized void connect(SocketConnectCallback.OnConnectedListener listener) {
        // Starts again from the first fixed address; a provider keeps its own position, which this
        // does not rewind.
        closed = false;
        addressIndex = 0;
        open(listener);
    }

    private synchronized void open(final SocketConnectCallback.OnConnectedListener listener) {
        // After close, a retry from a failed attempt stops here.
        if (closed) {
            return;
        }
        final String address;
        if (addressProvider != null) {
            // An empty provider or a null address ends the attempt with onError and no exception.
            SocketAddress next = addressProvider.hasNext() ? addressProvider.nextAddress() : null;
            if (next == null) {
                if (callback != null) {
                    callback.onError(this, new IllegalStateException("no socket address left"));
                }
                return;
            }
            protocolType = next.getProtocolType();
            address = next.getHost() + ":" + next.getPort();
        } else {
            if (addressIndex >= addresses.size()) {
                if (callback != null) {
                    callback.onError(this, new IllegalStateException("no socket address left for room " + roomId));
                }
                return;
            }
            // Post-increment: the first call uses index 0, so with two addresses the third call
            // finds none left.
            address = addresses.get(addressIndex++);
        }
        URI uri;
        try {
            uri = URI.create(address.contains("://") ? address : "ws://" + address);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onError(this, e);
            }
            // A malformed address is reported, then the next is tried; the index has already
            // moved, so the recursion ends at the list's end.
            open(listener);
            return;
        }
        client = new WebSocketClient(uri) {
            // Per client, it tells a failed connect apart from the close of a socket that was
            // open.
            private boolean opened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                state = new SocketConfig(address, protocolType);
                // The connect listener runs before the channel's onOpen.
                if (listener != null) {
                    listener.onConnected();
                }
                if (callback != null) {
                    callback.onOpen(SocketConnection.this);
                }
            }

            @Override
            public void onMessage(String message) {
                SocketPacket packet;
                try {
                    JsonSocketPacket jsonPacket = new JsonSocketPacket(message, System.currentTimeMillis());
                    // A frame that is not a JSON object, such as pong or a JSON array, throws here
                    // and becomes a text packet.
                    jsonPacket.setJson(new JSONObject(message));
                    packet = jsonPacket;
                } catch (JSONException e) {
                    packet = new TextSocketPacket(message, System.currentTimeMillis());
                }
                if (callback != null) {
                    callback.onPacket(SocketConnection.this, packet);
                }
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies the bytes from the buffer's position to its limit, advancing the
                // position.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                if (callback != null) {
                    callback.onPacket(SocketConnection.this, new BinarySocketPacket(data, System.currentTimeMillis()));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                state = null;
                // Retries only an attempt that never opened and was not closed by close(); a
                // socket that did open and then closed goes to onClosed with no retry.
                if (!opened && !closed) {
                    // This address could not be reached: try the next one.
                    open(listener);
                    return;
                }
                if (callback != null) {
                    callback.onClosed(SocketConnection.this, code, reason);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null) {
                    callback.onError(SocketConnection.this, ex);
                }
            }
        };
        // WebSocketClient.connect returns at once; the outcome arrives through the overrides
        // above.
        client.connect();
    }

    /** Writes request encoded for this connection's protocol type; false when not open. */
    public boolean send(SocketRequest request) {
        WebSocketClient c = client;
        if (request == null || c == null || !c.isOpen()) {
            return false;
        }
        // The request chooses its encoding from protocolType: a byte[] goes out as a binary frame,
        // any other object as text through toString, and null sends nothing and returns false.
        Object payload = request.getPayload(protocolType);
        if (payload instanceof byte[]) {
            c.send((byte[]) payload);
        } else if (payload != null) {
            c.send(payload.toString());
        } else {
            return false;
        }
        return true;
    }

    public void close() {
        // Set before closing the client, so an attempt still connecting is not followed by a
        // retry.
        closed = true;
        WebSocketClient c = client;
        if (c != null) {
            c.close();
        }
    }
}

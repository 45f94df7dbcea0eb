/*
 * Immutable name of a socket channel, an id paired with a type; equal pairs (same type and equal
 * or both null ids) hash alike, so SocketChannelManager holds one channel per pair.
 */
package com.zaltatro.dorvatia.allinone.base.fasocket.service;

/**
 * Names one socket channel: the id it serves (a room id) and the kind of channel.
 */
public final class ChannelKey {
    private final String id;
    private final int type;

    public ChannelKey(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelKey)) {
            return false;
        }
        ChannelKey other = (ChannelKey) o;
        return type == other.type && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        // A null id counts as hash 0, so a null id with type 3 hashes to 3.
        return 31 * (id != null ? id.hashCode() : 0) + type;
    }

    @Override
    public String toString() {
        return id + "#" + type;
    }
}

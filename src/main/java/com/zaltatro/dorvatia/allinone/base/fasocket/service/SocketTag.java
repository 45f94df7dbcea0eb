package com.zaltatro.dorvatia.allinone.base.fasocket.service;

/**
 * Names one registered socket channel: a key (the room id for a room socket) and the kind of
 * socket that uses it. Two tags are equal when both parts are.
 */
public class SocketTag {
    private final String key;
    private final int type;

    public SocketTag(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SocketTag)) {
            return false;
        }
        SocketTag other = (SocketTag) o;
        return type == other.type && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        return (key == null ? 0 : key.hashCode()) * 31 + type;
    }

    @Override
    public String toString() {
        return "SocketTag{" + key + ", " + type + "}";
    }
}

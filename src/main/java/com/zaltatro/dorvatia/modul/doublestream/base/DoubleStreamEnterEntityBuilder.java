/*
 * Collects a room id and a connect config and turns them into a new double-stream enter entity.
 */
package com.zaltatro.dorvatia.modul.doublestream.base;

/**
 * Builds the enter entity of the double-stream studio field by field.
 */
public class DoubleStreamEnterEntityBuilder {

    private int roomId;
    private String connectConfig;

    public DoubleStreamEnterEntityBuilder setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public DoubleStreamEnterEntityBuilder setConnectConfig(String connectConfig) {
        this.connectConfig = connectConfig;
        return this;
    }

    /**
     * Each call makes a fresh entity, so the builder can be reused; fields never set stay 0 and
     * null.
     */
    public DoubleStreamActivityEnterEntity build() {
        DoubleStreamActivityEnterEntity entity = new DoubleStreamActivityEnterEntity();
        entity.setRoomId(roomId);
        entity.setConnectConfig(connectConfig);
        return entity;
    }
}

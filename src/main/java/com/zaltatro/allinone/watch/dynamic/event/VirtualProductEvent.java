/*
 * Holds a dynamic id, a product id and a status, each fixed at construction and read through
 * getters. The class keeps no other state and does not say what any status value means.
 */
package com.zaltatro.allinone.watch.dynamic.event;

/**
 * The state of a virtual product shown in a dynamic changed.
 */
public class VirtualProductEvent {
    private final String dynamicId;
    private final String productId;
    private final int status;

    public VirtualProductEvent(String dynamicId, String productId, int status) {
        this.dynamicId = dynamicId;
        this.productId = productId;
        this.status = status;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatus() {
        return status;
    }
}

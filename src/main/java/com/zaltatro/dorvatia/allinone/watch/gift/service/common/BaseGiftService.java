/*
 * Base for gift components. It registers itself with the shared gift common object on
 * construction, finds sibling components through that object, and on release marks itself inactive
 * and unregisters by its runtime class.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.common;

import android.os.Message;

public class BaseGiftService implements GiftComponent {

    private GiftCommon manager;
    private boolean active = true;

    public BaseGiftService(GiftCommon manager) {
        // The manager must be non-null, because register is called on it directly.
        this.manager = manager;
        this.manager.register(this);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * get service component
     */
    protected <T extends GiftComponent> T getComponent(Class<T> componentClass) {
        return this.manager != null ? this.manager.getComponent(componentClass) : null;
    }

    @Override
    public void release() {
        active = false;
        this.manager.unregister(getClass());
    }

    // true until release() has been called
    protected boolean isActive() {
        return active;
    }
}

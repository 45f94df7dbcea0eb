package com.zaltatro.dorvatia.allinone.watch.gift.service.common;

/**
 * Registry that the gift services share: each component registers itself under its runtime class,
 * and the others look it up by class.
 */
public interface GiftCommon {

    void register(GiftComponent component);

    void unregister(Class<? extends GiftComponent> componentClass);

    <T extends GiftComponent> T getComponent(Class<T> componentClass);
}

package com.zaltatro.dorvatia.allinone.adapter;

import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;

/**
 * Builds the small shared components of the pages. createDiffBitmap gives the status image that a
 * page shows for an empty result (the "category C" image of LoadingStatusHelper), taken from the
 * app's status image provider.
 */
public class ComponentFactory {

    private static final ComponentFactory INSTANCE = new ComponentFactory();

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    /** The host module's room helper (the song square's pages), as AdapterRegistry gives it. */
    public com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomMessageHelper getLiveRoomHelper() {
        return AdapterRegistry.getInstance().getLiveRoomHelper();
    }

    public StatusImage createDiffBitmap() {
        return new StatusImage(FactoryProvider.getInstance().getPayHelper());
    }

    /** A status image of the app's status image provider (its second value: no data). */
    public static class StatusImage {
        private final MetricsProvider provider;

        StatusImage(MetricsProvider provider) {
            this.provider = provider;
        }

        public int getIconRes() {
            return provider.getSecondValue();
        }
    }
}

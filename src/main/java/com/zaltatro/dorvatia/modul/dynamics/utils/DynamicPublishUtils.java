package com.zaltatro.dorvatia.modul.dynamics.utils;

import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;

/**
 * Steps shared by every entry into the dynamic publish flow.
 */
public class DynamicPublishUtils {

    /**
     * Called once permissions are granted, before a new publish starts: the failure reason kept
     * from an earlier publish is dropped, so a reason read later belongs to this publish.
     */
    public static void prepare() {
        PublishReason.clearReason();
    }
}

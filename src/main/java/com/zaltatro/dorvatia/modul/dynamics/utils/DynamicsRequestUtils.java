package com.zaltatro.dorvatia.modul.dynamics.utils;

import java.util.UUID;

/**
 * Request ids of the dynamic publish requests: one new id a request, so that the server can tell a
 * repeated request from a new dynamic.
 */
public final class DynamicsRequestUtils {

    private DynamicsRequestUtils() {
    }

    public static String getRequestId() {
        return UUID.randomUUID().toString();
    }
}

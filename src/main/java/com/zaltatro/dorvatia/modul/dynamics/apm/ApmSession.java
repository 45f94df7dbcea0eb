package com.zaltatro.dorvatia.modul.dynamics.apm;

import java.util.UUID;

/**
 * Ids that tie together the APM reports of one publish attempt.
 */
public final class ApmSession {

    private ApmSession() {
    }

    /**
     * A new id for each attempt, so that a retry is reported as an attempt of its own.
     */
    public static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

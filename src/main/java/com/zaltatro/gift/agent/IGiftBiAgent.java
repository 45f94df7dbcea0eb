package com.zaltatro.gift.agent;

/**
 * Where the gift module reports its download events (statistics of the host app).
 */
public interface IGiftBiAgent {

    /** One event under key, with its detail and time text. */
    void report(String key, String detail, String time);
}

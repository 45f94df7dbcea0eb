package com.zaltatro.dorvatia.allinone.base.net.service.core.stats;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

/**
 * Told of every finished request: what was sent, what came back and how long it took.
 */
public interface StatsReporter {
    void report(RequestInfo request, NetResponse<?> response, long costMillis);
}

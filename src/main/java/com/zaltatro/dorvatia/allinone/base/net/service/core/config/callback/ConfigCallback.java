package com.zaltatro.dorvatia.allinone.base.net.service.core.config.callback;

/**
 * A subscriber to updates of one config id; FAConstant keeps the subscribers by id. No member is
 * called yet.
 */
public interface ConfigCallback {
}

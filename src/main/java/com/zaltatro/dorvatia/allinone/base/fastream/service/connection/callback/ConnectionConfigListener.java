package com.zaltatro.dorvatia.allinone.base.fastream.service.connection.callback;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.ConnectionConfig;

/**
 * Told when the requested connection config arrives (setConnectionConfig), or when the request
 * ended without one (setConfigReady).
 */
public interface ConnectionConfigListener {

    void setConnectionConfig(ConnectionConfig connectionConfig);

    void setConfigReady();
}

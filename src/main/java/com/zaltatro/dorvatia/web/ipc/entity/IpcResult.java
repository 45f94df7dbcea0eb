/*
 * Immutable key-value result; its Builder gathers entries in a ProcessParams, and build() stores
 * that ProcessParams' Bundle.
 */
package com.zaltatro.dorvatia.web.ipc.entity;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;

/**
 * ipc命令的同步结果，以Bundle保存键值
 */
public class IpcResult {
    private final Bundle data;

    /**
     * Private, so results come only from Builder; getData returns the stored Bundle itself.
     */
    private IpcResult(Bundle data) {
        this.data = data;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Bundle getData() {
        return data;
    }

    public static class Builder {
        private final ProcessParams params = new ProcessParams();

        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public IpcResult build() {
            return new IpcResult(params.getBundle());
        }
    }
}

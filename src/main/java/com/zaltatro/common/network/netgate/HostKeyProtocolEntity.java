package com.zaltatro.common.network.netgate;

import java.util.List;

/**
 * The hosts and extra headers kept under one protocol key; headerParams is null when the key has
 * no extra headers.
 */
public class HostKeyProtocolEntity {
    public List<AckHostConfigEntity.HeaderParam> headerParams;
    public List<AckHostConfigEntity.UrlHostEntity> urlHosts;

    public HostKeyProtocolEntity(List<AckHostConfigEntity.HeaderParam> headerParams, List<AckHostConfigEntity.UrlHostEntity> urlHosts) {
        this.headerParams = headerParams;
        this.urlHosts = urlHosts;
    }
}

package com.zaltatro.dorvatia.allinone.base.net.service.address.model.entity;

/**
 * One address that a host name resolves to; FAConstant keeps lists of them by host. No member is
 * read yet.
 */
public class HostAddress {
}

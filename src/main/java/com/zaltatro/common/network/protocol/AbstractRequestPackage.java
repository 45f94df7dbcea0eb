package com.zaltatro.common.network.protocol;

/**
 * A request that sends a body of its own rather than parameters.
 */
public abstract class AbstractRequestPackage extends RequestPackage {
}

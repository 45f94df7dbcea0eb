package com.zaltatro.android.kuqun.packprop.entity;

/**
 * Answer of using a prop several times in one request: the same status, error and use result
 * (time stamp, prop type, box info) as a single use.
 */
public class PackPropBatchUseEntity extends PackPropUseEntity {
}

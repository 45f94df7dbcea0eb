package com.zaltatro.dorvatia.allinone.common.base;

import java.io.Serializable;

/**
 * Marker of the entities that Gson fills from the server's answers. Entities are put into bundles
 * as they are (putSerializable), so the marker is Serializable.
 */
public interface BaseEntity extends Serializable {
}

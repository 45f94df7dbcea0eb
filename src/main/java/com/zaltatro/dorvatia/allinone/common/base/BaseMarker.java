/*
 * An empty marker interface: it declares no methods or constants.
 */
package com.zaltatro.dorvatia.allinone.common.base;

public interface BaseMarker {

}

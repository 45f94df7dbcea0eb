/*
 * Declares an empty interface: implementing it adds a type but no methods.
 */
package com.zaltatro.core.marker;

public interface Marker {}

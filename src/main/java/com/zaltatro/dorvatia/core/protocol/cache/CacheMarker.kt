/*
 * Interface with no members; implementing it adds only the type.
 */
package com.zaltatro.dorvatia.core.protocol.cache

interface CacheMarker {
}

/*
 * Declares no members, so implementing it only adds a type.
 */
package com.zaltatro.android.kuqun.ktvgift;

public interface GiftMarker {
}

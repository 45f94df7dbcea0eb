/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.zaltatro.page.face;

public interface FaceEvent {
}

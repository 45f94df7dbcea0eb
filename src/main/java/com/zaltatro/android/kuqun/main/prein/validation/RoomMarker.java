/*
 * Empty marker interface that declares no members.
 */
package com.zaltatro.android.kuqun.main.prein.validation;

public interface RoomMarker {

}

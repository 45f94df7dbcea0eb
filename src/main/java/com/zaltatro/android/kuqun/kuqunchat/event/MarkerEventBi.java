/*
 * Declares no fields or methods; an instance carries meaning only through its type.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class MarkerEventBi {
}

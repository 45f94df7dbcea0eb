/*
 * Mutable event carrying an active flag, layoutFlags and an offset, all public.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

public class PkLayoutEvent {
    public boolean active;
    public int layoutFlags;
    public int offset;
}

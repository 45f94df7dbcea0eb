/*
 * Holds no state; only a public no-argument constructor.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class Stub
{
    public Stub()
    {
    }
}

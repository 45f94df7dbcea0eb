/*
 * Declares no fields, only a public no-argument constructor.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class EmptyHolder
{

    public EmptyHolder()
    {
    }
}

/*
 * Declares nothing beyond a public no-argument constructor.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class Placeholder
{

    public Placeholder()
    {
    }
}

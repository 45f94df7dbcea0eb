/*
 * Has no state or behaviour beyond its public no-argument constructor.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class Marker
{

    public Marker()
    {
    }
}

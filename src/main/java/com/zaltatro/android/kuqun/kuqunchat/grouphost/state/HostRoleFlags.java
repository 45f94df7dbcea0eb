/*
 * Holds two flag ints. hasFlag1, hasFlag2 and hasFlag4 test the bit values 1, 2 and 4 of flags2.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.state;

/**
 * 主持角色标志位
 */
public class HostRoleFlags {
    private int flags1;
    private int flags2;

    public HostRoleFlags(int flags1, int flags2) {
        this.flags1 = flags1;
        this.flags2 = flags2;
    }

    public boolean hasFlag1() {
        return (flags2 & 1) > 0;
    }

    public boolean hasFlag2() {
        return (flags2 & 2) > 0;
    }

    public boolean hasFlag4() {
        return (flags2 & 4) > 0;
    }

    /**
     * True when bit 2 or bit 4 of flags2 is set. For example, flags2 = 5 gives true through bit 4.
     */
    public boolean hasAnyHostFlag() {
        return hasFlag2() || hasFlag4();
    }
}

/*
 * Holds a single public long value and no behaviour of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.state;

public class BossTeamState {
    public long value;
}

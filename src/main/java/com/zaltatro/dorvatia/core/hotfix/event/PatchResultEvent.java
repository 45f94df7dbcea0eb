/*
 * Carries a hot-patch fix level as an event, posted by TinkerResultService after a successful
 * patch.
 */
package com.zaltatro.dorvatia.core.hotfix.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

public class PatchResultEvent implements BaseEvent {
    // 补丁的优先级，未保存时为 3
    public int fixLevel;

    public PatchResultEvent(int fixLevel) {
        this.fixLevel = fixLevel;
    }
}

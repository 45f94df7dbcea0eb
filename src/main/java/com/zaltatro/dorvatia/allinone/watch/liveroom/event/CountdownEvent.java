/*
 * Carries a CountdownInfo in a public final field, so receivers read it directly and the reference
 * cannot be reassigned after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.sing.entity.CountdownInfo;

public class CountdownEvent implements BaseMarker
{
    public CountdownEvent(CountdownInfo countdownInfo) {
        this.countdownInfo = countdownInfo;
    }

    public final CountdownInfo countdownInfo;
}

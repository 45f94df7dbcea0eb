/*
 * A step of the party-room chain that posts a StarBeansEvent on EventBus2 and calls proceed at
 * once, although createPartyRoomHandler appends no step after it. Its proceed and release
 * overrides only call the superclass.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.mystarbeans.event.StarBeansEvent;

class PartyRoomAuthProcessor extends BaseProcessor {

    PartyRoomAuthProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        EventBus2.getInstance().post(new StarBeansEvent());
        proceed(null);
    }

    @Override
    protected void proceed(Object data) {
        super.proceed(data);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected String getProcessorName() {
        return "PartyRoomAuthProcessor";
    }
}

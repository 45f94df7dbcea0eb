/*
 * Hands out one lazily created PartyProtocol2 and one PartyProtocol, each typed as
 * IPartyProtocolInterface. getProtocol and getInstance choose by the static useNewProtocol flag
 * after a room check, while getProtocol(boolean) and getProtocolInstance choose by their argument
 * alone.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class PartyProtocolFactory {

    public static void setUseNewProtocol(boolean value){
        useNewProtocol = value;
    }

    private static volatile boolean useNewProtocol = false;

    private static volatile PartyProtocol2 partyProtocol;
    private static volatile PartyProtocol fallbackProtocol;

    public static IPartyProtocolInterface getProtocol(){
        // 两个条件都不满足时回退到旧协议
        if(!LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isPartyRoomPreview()){
            // The reset sticks: outside a party room or its preview the flag is cleared, so a
            // later party room uses PartyProtocol until setUseNewProtocol(true) runs again.
            useNewProtocol = false;
        }
        return getProtocolInstance(useNewProtocol);
    }

    /**
     * Same as {@link #getProtocol()}.
     */
    public static IPartyProtocolInterface getInstance() {
        return getProtocol();
    }

    /**
     * The protocol of the given kind, without the room check: PartyProtocol2 when protocol2.
     */
    public static IPartyProtocolInterface getProtocol(boolean protocol2) {
        return getProtocolInstance(protocol2);
    }

    public static IPartyProtocolInterface getProtocolInstance(boolean protocol2) {
        if (protocol2) {
            if (partyProtocol == null) {
                partyProtocol = new PartyProtocol2();
            }
            return partyProtocol;
        } else {
            if (fallbackProtocol == null) {
                fallbackProtocol = new PartyProtocol();
            }
            return fallbackProtocol;
        }
    }
}

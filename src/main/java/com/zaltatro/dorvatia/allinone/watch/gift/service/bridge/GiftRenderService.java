/*
 * Declares the gift-render component. Callers bind a view to a renderer chosen by an int type,
 * look renderers up by type, and attach listeners to a combo render state and a party-room state,
 * which the getters then return.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.bridge;

import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderListener;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderState;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftComponent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyState;

/**
 * 礼物渲染相关接口
 */
public interface GiftRenderService extends GiftComponent {

    /**
     * 送礼渲染
     */
    void render(IGiftRenderView view, int type);

    void handleEvent(GiftRenderListener comboState);

    void setPartyRoom(PartyListener partyRoomHandler);

    /**
     * Uses its own type numbering: in the implementation shown, the same int can return a
     * different renderer than getRenderByType does.
     */
    GiftRenderer getRender(int type);

    /**
     * The renderer that render(view, type) binds for the same type, null for types it drops.
     */
    GiftRenderer getRenderByType(int type);

    GiftRenderState getComboState();

    PartyState getPartyRoom();
}

/*
 * Routes gift render requests to one of six renderer objects, all built once in the constructor
 * and picked by an int type. render looks its renderer up through getRenderByType and passes on
 * the view and the same type, while getRender answers a separate numbering. The combo render state
 * is created eagerly. The party-room state is created on the first setPartyRoom call and reused
 * after that. The base constructor registers the object with the shared gift common object before
 * any renderer exists.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.bridge;

import com.zaltatro.dorvatia.allinone.watch.gift.core.render.BigGiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.DefaultGiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GroupGiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.SvgaGiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderListener;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderState;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderStateImpl;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.BaseGiftService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyState;

/**
 * 礼物渲染模块实现类
 */
public class GiftRenderServiceImpl extends BaseGiftService implements GiftRenderService {

    private GiftRenderState comboState;
    private GiftRenderer defaultRender;
    private GiftRenderer groupRender;
    private GiftRenderer svgaRender;
    private GiftRenderer rocketRender;
    private GiftRenderer bigRender;
    private GiftRenderer avatarRender;

    private PartyState partyRoomHandler;

    /**
     * rocketRender, bigRender and avatarRender are three distinct BigGiftRenderer objects, so each
     * lookup that picks one of them gets its own instance.
     */
    public GiftRenderServiceImpl(GiftCommon giftCommon) {
        super(giftCommon);
        defaultRender = new DefaultGiftRenderer(giftCommon);
        groupRender = new GroupGiftRenderer(giftCommon);
        svgaRender = new SvgaGiftRenderer(giftCommon);
        rocketRender = new BigGiftRenderer(giftCommon);
        bigRender = new BigGiftRenderer(giftCommon);
        avatarRender = new BigGiftRenderer(giftCommon);
        comboState = new GiftRenderStateImpl(giftCommon);
    }

    @Override
    public void handleEvent(GiftRenderListener listener) {
        comboState.setListener(listener);
    }

    @Override
    public GiftRenderState getComboState() {
        return comboState;
    }

    @Override
    public void setPartyRoom(PartyListener partyRoomHandler) {
        // The party state is created once; later calls only set a new listener on that same
        // object, so getPartyRoom returns null until the first call.
        if (this.partyRoomHandler == null) {
            this.partyRoomHandler = new PartyState();
        }
        this.partyRoomHandler.setListener(partyRoomHandler);
    }

    @Override
    public PartyState getPartyRoom() {
        return partyRoomHandler;
    }

    @Override
    public void render(IGiftRenderView container, int type) {
        // Types that getRenderByType does not map, for example 0 or 10, are dropped with no render
        // and no error.
        GiftRenderer renderer = getRenderByType(type);
        if (renderer != null) {
            renderer.render(container, type);
        }
    }

    @Override
    public GiftRenderer getRenderByType(int type) {
        // Values 3, 4, 7 to 9, 12, 13 and 15 to 22 share the default renderer, 1 gives the rocket
        // renderer and 14 the avatar renderer; 10, 11 and anything below 1 or above 22 return
        // null.
        switch (type) {
            case 1:
                return rocketRender;
            case 2:
                return svgaRender;
            case 6:
                return bigRender;
            case 5:
                return groupRender;
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return defaultRender;
            case 14:
                return avatarRender;
            default:
                return null;
        }
    }

    @Override
    public GiftRenderer getRender(int type) {
        // Only 1 to 6 map here, and the numbering differs from getRenderByType: getRender(1)
        // yields the group renderer, while getRenderByType(1) yields the rocket renderer.
        switch (type) {
            case 3:
                return defaultRender;
            case 1:
                return groupRender;
            case 2:
                return svgaRender;
            case 4:
                return rocketRender;
            case 5:
                return bigRender;
            case 6:
                return avatarRender;
            default:
                return null;
        }
    }
}

/*
 * Connects one gift agent to render views it creates inside a given layout and drives them from
 * event-bus events and lifecycle calls. The constructor registers with EventBus2 and only release
 * unregisters, so each instance needs a release call. attachRenderViews creates each view once and
 * binds it to the agent under its own integer slot; later calls fill in only views that are still
 * null. GiftEvent posts are sent through the agent as own C2C gifts, RenderRequest posts for C2C
 * gifts show or hide the special-effect tip, and in scene type 2 FullscreenEvent switches playback
 * in every view. The lifecycle methods pass start, stop, pause and resume to each view that
 * exists.
 */
package com.zaltatro.dorvatia.allinone.watch.gift;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl.GLGiftView;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftServiceApi;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.group.GroupGiftAdapterRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4RenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga.SVGARenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftShowTypeResolver;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftAnimalLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FullscreenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAnimalDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

public class GiftRenderManager implements C2cGiftServiceApi {

    protected GroupGiftAdapterRenderView groupRenderView;
    protected GiftAnimalDelegate animalController;
    /**
     * Assigned only in the constructor, so it is non-null until release frees it.
     */
    private AllInOneGiftAgent giftAgent;
    private GiftSpecialEffectTip tipView;
    /**
     * Scene type 2 adds two switch checks before sending and is the only scene that reacts to
     * FullscreenEvent.
     */
    private int sceneType;
    /**
     * May be null; attachRenderViews then skips the animal layer and the SVGA view, and
     * bindTipView skips the tip.
     */
    private Activity activity;
    private SVGARenderView svgaRenderView;
    private MP4RenderView mp4RenderView;

    public GiftRenderManager(Activity activity, int sceneType) {
        this(activity, sceneType, null);
    }

    /** In a live room the agent sends through the room (host); it refuses every send without one. */
    public GiftRenderManager(Activity activity, int sceneType, LiveRoomHost host) {
        this.activity = activity;
        this.sceneType = sceneType;
        this.giftAgent = new AllInOneGiftAgent(activity, host, false);

        EventBus2.getDefault().register(this);
    }

    @Override
    public void attachRenderViews(ViewGroup renderViewLayout) {

        // The animal layer needs both the layout and the activity; it is added before the other
        // layers, so they are appended after it in the layout.
        if (renderViewLayout != null && activity != null) {
            if (animalController == null) {
                GiftAnimalLayout giftAnimalLayout = new GiftAnimalLayout(renderViewLayout.getContext());
                renderViewLayout.addView(giftAnimalLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                animalController = new GiftAnimalDelegate(activity, null);
                animalController.bindView(giftAnimalLayout);
                giftAgent.bindGiftRenderView(animalController, 1);
            }
        }

        // Needs only the layout, so this layer is created even when the activity is null; the GL
        // view and a plain container are added together and handed to one render view.
        if (renderViewLayout != null && groupRenderView == null) {
            GLGiftView glGiftView = new GLGiftView(renderViewLayout.getContext());
            FrameLayout giftContainer = new FrameLayout(renderViewLayout.getContext());
            renderViewLayout.addView(glGiftView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            renderViewLayout.addView(giftContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            groupRenderView = new GroupGiftAdapterRenderView(glGiftView, giftContainer);
            giftAgent.bindGiftRenderView(groupRenderView, 2);
        }

        // The MP4 layer gets its own full-size container, appended after the earlier layers.
        if (renderViewLayout != null && mp4RenderView == null) {
            FrameLayout giftContainer = new FrameLayout(renderViewLayout.getContext());
            renderViewLayout.addView(giftContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mp4RenderView = new MP4RenderView(giftContainer);
            giftAgent.bindGiftRenderView(mp4RenderView, 8);
        }

        // Not added to the layout; it only needs the activity.
        if (svgaRenderView == null && activity != null) {
            svgaRenderView = new SVGARenderView(activity);
            giftAgent.bindGiftRenderView(svgaRenderView, 3);
        }
    }

    /** The agent that sends gifts and plays them in the render views attached here. */
    public AllInOneGiftAgent getGiftAgent() {
        return giftAgent;
    }

    @Override
    public void bindTipView(View tipView) {
        // Only the first call binds a tip; views passed in later calls are ignored.
        if (this.tipView == null && activity != null) {
            this.tipView = new GiftSpecialEffectTip(this, activity);
            this.tipView.bindView(tipView);
        }
    }

    @Override
    public void onGiftJsonReceived(String giftConfig) {
        // A null or empty config never reaches the agent.
        if (TextUtils.isEmpty(giftConfig)) {
            return;
        }
        giftAgent.onGiftJsonReceived(giftConfig);
    }

    public void onEventMainThread(GiftEvent event) {
        if (event == null || event.gift == null || giftAgent == null) {
            return;
        }
        // Sending needs the global big-gift switch; in scene 2 the room big-gift switch and
        // LiveRoomFlags must also be on. For example, scene 1 with the global switch on sends even
        // when the room switch is off.
        if (FAConstant.isImBigGiftPlayEnabled() == false) {
            return;
        }
        if (sceneType == 2 && FAConstant.isImRoomBigGiftPlayEnabled() == false) {
            return;
        }
        if (sceneType == 2 && LiveRoomFlags.isEnabled() == false) {
            return;
        }
        // The event's gift object is marked as the user's own before it goes to the agent.
        event.gift.isOwnGift = true;
        giftAgent.sendC2CGift(event.gift);
    }

    public void onEventMainThread(RenderRequest evt) {
        if (evt == null || evt.getView() == null || evt.getView().getType() == null) {
            return;
        }
        GiftDO giftDO = evt.getView().getType();
        // Only gifts that came through the C2C path affect the tip and statistics.
        if (!giftDO.fromC2C) {
            //ignore normal gift
            return;
        }

        // Type 1 shows the tip and type 4 leaves it as it is; both go on to record the statistic
        // and notify the room. Types 2, 5, 6 and 7 hide the tip and return, and any other type
        // returns with nothing changed.
        switch (evt.getType()) {
            case 1:
                if (tipView != null) {
                    tipView.show();
                }
                break;
            case 4:
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                if (tipView != null) {
                    tipView.hide();
                }
                return;
            default:
                return;
        }
        // The last value is "1" for the user's own gift and "2" for anyone else's.
        StatisticsEvents.onEvent(activity, "fx_gift_special_effects_show", "1", giftDO.isOwnGift() ? "1" : "2");
        notifyEffectShown();
    }

    public void onEventMainThread(FullscreenEvent event) {
        // Each existing view is enabled when the event reports fullscreen and disabled otherwise;
        // other scenes ignore the event.
        if (event == null || sceneType != 2) {
            return;
        }
        if (animalController != null) {
            animalController.setAnimationEnabled(event.fullscreen);
        }
        if (groupRenderView != null) {
            groupRenderView.setPlayAnimationsEnable(event.fullscreen);
        }
        if (mp4RenderView != null) {
            mp4RenderView.canShow(event.fullscreen);
        }
        if (svgaRenderView != null) {
            svgaRenderView.canShow(event.fullscreen);
        }
    }

    @Override
    public void clearEffects() {
        // Slots 3 and 2 are the ones under which attachRenderViews bound the SVGA view and the
        // group view.
        giftAgent.setRenderLayerFlag(3, true);
        giftAgent.setRenderLayerFlag(2, true);
    }

    @Override
    public boolean hasDownloadingAnimation(int giftId) {
        return GiftShowTypeResolver.hasDownloadingAnimation(giftId);
    }

    @Override
    public void onStart() {
        if (mp4RenderView != null) {
            mp4RenderView.onResume();
        }
        if (svgaRenderView != null) {
            svgaRenderView.resume();
        }
        if (groupRenderView != null) {
            groupRenderView.resume();
        }
        if (animalController != null) {
            animalController.markStarted();
        }
    }

    @Override
    public void onStop() {
        // onStop and onPause pause the same three views and differ only in the animal controller
        // call; onStart and onResume mirror this.
        if (mp4RenderView != null) {
            mp4RenderView.onStop();
        }
        if (svgaRenderView != null) {
            svgaRenderView.pause();
        }
        if (groupRenderView != null) {
            groupRenderView.pause();
        }
        if (animalController != null) {
            animalController.markStopped();
        }
    }

    @Override
    public void onPause() {
        if (mp4RenderView != null) {
            mp4RenderView.onStop();
        }
        if (svgaRenderView != null) {
            svgaRenderView.pause();
        }
        if (groupRenderView != null) {
            groupRenderView.pause();
        }
        if (animalController != null) {
            animalController.onInitView();
        }
    }

    @Override
    public void onResume() {
        if (mp4RenderView != null) {
            mp4RenderView.onResume();
        }
        if (svgaRenderView != null) {
            svgaRenderView.resume();
        }
        if (groupRenderView != null) {
            groupRenderView.resume();
        }
        if (animalController != null) {
            animalController.onInitData();
        }
    }

    @Override
    public void release() {
        // Unregistered first so no event handler runs against the views being released below; the
        // agent, which the views were bound to, is released last.
        EventBus2.getDefault().unregister(this);
        if (tipView != null) {
            tipView.destroy();
        }
        if (groupRenderView != null) {
            groupRenderView.release();
        }
        if (mp4RenderView != null) {
            mp4RenderView.release();
        }
        if (svgaRenderView != null) {
            svgaRenderView.release();
        }
        if (animalController != null) {
            animalController.destroy();
        }

        giftAgent.release();
    }

    private void notifyEffectShown() {
        Activity topActivity = AppFacade.getTopActivity();
        // Skips the notice when both cache checks hold.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3() && MobileLiveStaticCache.isBeginLiveNull()) {
            return;
        }
        // The notice goes only to a top activity that is a LiveRoomHost, as a message with what
        // 20208 and obj true.
        if (null != topActivity && topActivity instanceof LiveRoomHost) {
            Message handlerEvent = Message.obtain();
            handlerEvent.what = 20208;
            handlerEvent.obj = true;
            ((LiveRoomHost) topActivity).handleMessage(handlerEvent);
        }
    }
}

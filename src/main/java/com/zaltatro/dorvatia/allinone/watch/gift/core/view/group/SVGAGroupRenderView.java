/*
 * Plays one group gift at a time as an SVGA animation inside the given ViewGroup. playAnimation
 * first stores the item, config and callback through setUpConfig, then stops any earlier player
 * and creates a new SvgaRenderPlayer from the factory. It starts that player with this object as
 * listener and loads the gift image into the "giftUrl" slot in the background. Player events are
 * relayed to the stored callback. Finish, error and stopAnimation all end in resetStatus, which
 * clears the current item and detaches and stops the player.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.group;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.agent.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.SvgaRenderPlayer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SVGAGroupRenderView implements AnimRenderListener, IGiftRenderView {

    private static final String TAG = "SVGAGroupRenderView";
    private ViewGroup viewGroup;
    /**
     * Written in setUpConfig and resetStatus and read in the listener callbacks, hence volatile.
     */
    private volatile SVGAConfigModel mCurrentConfigModel;
    private volatile GiftRenderData mCurrentAnimation;
    private GiftRenderCallback callBack;
    protected AnimRenderFactory animationRenderAgent;//用于创建动画渲染播放器的agent
    private SvgaRenderPlayer mCurrentSvgaPlayer;

    public SVGAGroupRenderView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        this.animationRenderAgent = new AnimRenderFactory();
    }

    @Override
    public void updateAnimation(GiftRenderData animationItem) {

    }

    @Override
    public void playAnimation(GiftRenderData giftAnimationItem, GiftRenderCallback callBack) {
        setUpConfig(giftAnimationItem, callBack);
        // setUpConfig reports a rejected item but leaves mCurrentAnimation unchanged. The identity
        // check therefore stops a rejected item from playing under an earlier item's state.
        if (mCurrentAnimation == null || mCurrentAnimation != giftAnimationItem || mCurrentConfigModel == null || mCurrentAnimation.getGift() == null) {
            return; //配置或动画信息不能为空
        }
        if (mCurrentSvgaPlayer != null) {
            // The callback is detached before stopping, so the old player's events cannot reach
            // this listener and reset the new item's state.
            mCurrentSvgaPlayer.setCallback(null);
            mCurrentSvgaPlayer.stop();
        }
        AnimRenderModel animRenderModel = getSVGARenderConfig(giftAnimationItem);
        SvgaRenderPlayer mSvgaAnimationRender = (SvgaRenderPlayer) animationRenderAgent.createRender(viewGroup, 1);
        // The cast relies on the factory returning an SvgaRenderPlayer. A null result is the only
        // failure handled here.
        if (mSvgaAnimationRender == null) {
            //创建播放器失败，按加载资源失败回调
            onError(new AnimationRenderException(
                    1,
                    new IllegalArgumentException("SVGARenderView playAnimation -> create animationRenderPlayer error")));
            return;
        }
        mCurrentSvgaPlayer = mSvgaAnimationRender;
        mSvgaAnimationRender.start(animRenderModel, 1, this);
        // The bitmap arrives later through ImageLoader and is applied to this player whenever
        // loading completes.
        setDynamicImageData(mSvgaAnimationRender, giftAnimationItem.getGift());
    }

    @Override
    public void stopAnimation(GiftRenderData giftAnimationItem) {
        // Only the item currently playing is stopped. onFinishRender is sent before resetStatus
        // because the reset clears the callback.
        if (mCurrentAnimation != null && mCurrentAnimation == giftAnimationItem) {
            if (this.callBack != null) {
                this.callBack.onFinishRender(giftAnimationItem);
            }
            resetStatus();
        }
    }

    public void pause() {
        if (mCurrentSvgaPlayer != null) {
            mCurrentSvgaPlayer.pause();
        }
    }

    public void resume() {
        if (mCurrentSvgaPlayer != null) {
            mCurrentSvgaPlayer.resume();
        }
    }

    private void setUpConfig(GiftRenderData animationItem, GiftRenderCallback callBack) {
        AppLog.debug("SVGATest", "SVGAGroupRenderView --> setUpConfig animationItem:" + animationItem);
        if (animationItem == null || animationItem.getGift() == null) {
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return;
        }
        Object configModel = animationItem.getConfigModel();
        // The config is stored only when it is an SVGA config. Otherwise the previous config stays
        // in place and the failure path below runs.
        if (configModel instanceof SVGAConfigModel) {
            mCurrentConfigModel = (SVGAConfigModel) configModel;
        }
        if (!(configModel instanceof SVGAConfigModel)) {
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            AppLog.debug("SVGAGroupRenderView", "SVGAGroupRenderView.setUpConfig()---->> fail : " + ((mCurrentAnimation == null) ? "" : mCurrentAnimation.toString()));
            return;
        }
        // The item and callback are replaced only after both checks pass.
        this.mCurrentAnimation = animationItem;
        this.callBack = callBack;
        AppLog.debug(TAG, "SVGAGroupRenderView setUpConfig --> giftCount:" + mCurrentAnimation.getGiftCount());
    }

    protected void setDynamicImageData(SvgaRenderPlayer svgaAnimationRender, GiftDO gift) {
        if (svgaAnimationRender == null || gift == null) {
            return;
        }
        // Image priority is mobileImage, then imageTrans, then image. If the chosen value is
        // empty, addDynamicImageData does nothing.
        addDynamicImageData(svgaAnimationRender, "giftUrl",
                !TextUtils.isEmpty(gift.mobileImage) ? gift.mobileImage :
                        !TextUtils.isEmpty(gift.imageTrans) ? gift.imageTrans : gift.image);
    }

    private void addDynamicImageData(SvgaRenderPlayer svgaAnimationRender, final String imageKey, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ImageLoader.with2(viewGroup.getContext())
                .load(imagePath)
                .listener(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        // Each load builds a new map with a single entry for the given key.
                        Map<String, Bitmap> imgHashMap = new HashMap<>();
                        imgHashMap.put(imageKey, bitmap);
                        svgaAnimationRender.setDynamicImageData(imgHashMap);
                    }
                })
                .request();
    }

    private void resetStatus() {
        AppLog.debug(TAG, "SVGAGroupRenderView --> resetStatus");
        mCurrentConfigModel = null;
        mCurrentAnimation = null;
        callBack = null;
        if (mCurrentSvgaPlayer != null) {
            mCurrentSvgaPlayer.setCallback(null);
            mCurrentSvgaPlayer.stop();
            mCurrentSvgaPlayer = null;
        }
    }

    /**
     * Stops the player but leaves the callback and the current item in place.
     */
    public void release() {
        if (mCurrentSvgaPlayer != null) {
            mCurrentSvgaPlayer.stop();
        }
    }

    @Override
    public void onStart() {
        if (this.callBack != null) {
            this.callBack.onLoadResSuccess(mCurrentAnimation);
            AppLog.debug(TAG, "SVGAGroupRenderView --> onRealPlay");
        }

        // The APM report runs whether or not a callback is set.
        FxGiftRenderManager.getInstance().reportGiftDisplayApm(mCurrentAnimation.getReportInfo(), 0, 11);
    }

    @Override
    public void onFinishing() {
        if (this.callBack != null) {
            this.callBack.onFinishingRender(mCurrentAnimation);
        }
    }

    @Override
    public void onFinish() {
        if (this.callBack != null) {
            this.callBack.onFinishRender(mCurrentAnimation);
            AppLog.debug(TAG, "SVGAGroupRenderView --> onFinished");
        }
        // Reset comes after forwarding because it clears the callback the event needs.
        resetStatus();
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onError(AnimationRenderException e) {
        if (mCurrentAnimation != null && this.callBack != null) {
            // Code 1 means a resource load failure. Any other code, or a null exception, is
            // reported as a render error.
            if (e != null && e.getErrorCode() == 1) {
                this.callBack.onLoadResFail(mCurrentAnimation);
            } else {
                this.callBack.onErrorRender(mCurrentAnimation);
            }
        }
        AppLog.debug(TAG, "SVGAGroupRenderView --> onError");
        resetStatus();
    }


    public void setVisible(boolean visible) {
        if (viewGroup == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        viewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected AnimRenderModel getSVGARenderConfig(GiftRenderData giftAnimationItem) {
        SVGAConfigModel config = (SVGAConfigModel) giftAnimationItem.getConfigModel();
        return getAnimationRenderConfig(config);
    }

    protected AnimRenderModel getAnimationRenderConfig(SVGAConfigModel config) {
        AnimRenderModel animRenderModel = new AnimRenderModel();
        animRenderModel.config = config;
        // A relative dirPath is resolved against the process working directory to give the
        // absolute path.
        animRenderModel.dirPath = new File(config.dirPath).getAbsolutePath();
        return animRenderModel;
    }
}

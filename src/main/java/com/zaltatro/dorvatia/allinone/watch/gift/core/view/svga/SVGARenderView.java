/*
 * Plays one SVGA gift at a time in a FrameLayout held by a dialog that is created once and reused.
 * playAnimation checks the gift, stops any player left from the last gift and shows the dialog. It
 * then has AnimRenderFactory create an SvgaRenderPlayer in that layout, starts it with this object
 * as its listener, and lets setDynamicData load the gift's image into it. The listener methods
 * report to the current gift's callback. Finishing, failing or stopping all end in reset, which
 * detaches and stops the player and hides the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.animationrender.agent.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.DynamicImageRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.SvgaRenderPlayer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 全屏播放SVGA礼物动画：动画放在一个透明、不拦截触摸的对话框里，盖在页面之上，一次播放一个礼物，
 * 播放次数为礼物的播放次数。子类可调整对话框窗口、在对话框中加自己的视图，或设置动画的动态数据。
 */
public class SVGARenderView implements IGiftRenderView, AnimRenderListener {

    private static final String TAG = "SVGARenderView";

    protected final Activity activity;
    /**
     * Protected so subclasses can add their own views to mViewGroup or work with the dialog;
     * showDialog creates both on the first play.
     */
    protected Dialog mDialog;
    protected FrameLayout mViewGroup;

    private final AnimRenderFactory renderFactory = new AnimRenderFactory();
    /**
     * The player of the current gift, or null between plays; this object is its listener.
     */
    private SvgaRenderPlayer player;
    private GiftRenderData currentItem;
    private GiftRenderCallback callBack;
    /**
     * Kept so that a layout created or shown again later gets the visibility set last.
     */
    private boolean canShow = true;

    public SVGARenderView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void playAnimation(GiftRenderData renderData, GiftRenderCallback callback) {
        // A missing gift, a config that is not SVGA, or a missing or finishing activity fails at
        // once as a load failure; a play already running goes on.
        if (renderData == null || renderData.getGift() == null || !(renderData.getConfigModel() instanceof SVGAConfigModel)
                || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onLoadResFail(renderData);
            }
            return;
        }
        // The old player's callback is removed before it stops, so this object, which from here on
        // reports for the new gift, is no longer its listener.
        if (player != null) {
            player.setCallback(null);
            player.stop();
            player = null;
        }
        currentItem = renderData;
        callBack = callback;
        // showDialog runs before the render is created because it creates mViewGroup, the
        // container the player is placed in.
        showDialog();
        AnimationRender render = renderFactory.createRender(mViewGroup, AnimRenderFactory.TYPE_SVGA);
        // If the factory gives no SvgaRenderPlayer, onError with code 1 reports a load failure for
        // the new gift, and reset hides the dialog again.
        if (!(render instanceof SvgaRenderPlayer)) {
            onError(new AnimationRenderException(1, new IllegalArgumentException("SVGARenderView playAnimation -> create animationRenderPlayer error")));
            return;
        }
        player = (SvgaRenderPlayer) render;
        SVGAConfigModel config = (SVGAConfigModel) renderData.getConfigModel();
        AnimRenderModel model = new AnimRenderModel();
        model.config = config;
        // A null dirPath stays null; any other value is made absolute.
        model.dirPath = config.dirPath == null ? null : new File(config.dirPath).getAbsolutePath();
        // A play count of zero or below still plays once; for example, 0 gives 1 and 4 gives 4.
        player.start(model, Math.max(1, renderData.getNeedPlayCount()), this);
        // Called after start; the image loads asynchronously and reaches the render only when the
        // bitmap arrives.
        setDynamicData(player, renderData);
    }

    @Override
    public boolean canPlay(GiftRenderData renderData) {
        return renderData != null && renderData.getConfigModel() instanceof SVGAConfigModel;
    }

    @Override
    public void stopAnimation(GiftRenderData renderData) {
        // Only the current gift can be stopped; its callback gets onFinishRender before reset
        // clears it.
        if (currentItem != null && currentItem == renderData) {
            if (callBack != null) {
                callBack.onFinishRender(renderData);
            }
            reset();
        }
    }

    /** The loop count is taken when the play starts; later changes of the item don't reach it. */
    @Override
    public void updateAnimation(GiftRenderData renderData) {
        AppLog.debug(TAG, "SVGARenderView updateAnimation " + renderData);
    }

    /**
     * Images and texts the animation shows for this gift; by default the gift's picture under the
     * key "giftUrl".
     */
    protected void setDynamicData(final AnimationRender render, GiftRenderData renderData) {
        // Only a render that takes dynamic images gets one; for any other render, or when data is
        // missing, nothing is loaded.
        if (!(render instanceof DynamicImageRender) || renderData == null || renderData.getGift() == null || activity == null) {
            return;
        }
        GiftDO gift = renderData.getGift();
        // The picture is chosen in this order: mobileImage, then imageTrans, then image, each used
        // only when it is not empty.
        String url = !TextUtils.isEmpty(gift.mobileImage) ? gift.mobileImage
                : !TextUtils.isEmpty(gift.imageTrans) ? gift.imageTrans : gift.image;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with2(activity)
                .load(url)
                .listener(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        // A failed load (null bitmap) leaves the animation without the image.
                        if (bitmap == null) {
                            return;
                        }
                        Map<String, Bitmap> images = new HashMap<>();
                        images.put("giftUrl", bitmap);
                        ((DynamicImageRender) render).setDynamicImages(images);
                    }
                })
                .request();
    }

    /** Adjusts the window of the dialog before it shows; by default an application window. */
    protected void setDialogWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null) {
            // Subclasses may override this to change the window type or other attributes.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
    }

    private void showDialog() {
        // The layout and dialog are built on the first play and reused; later calls only refresh
        // visibility and show the dialog again.
        if (mViewGroup == null) {
            mViewGroup = new FrameLayout(activity);
        }
        if (mDialog == null) {
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(false);
            // After release() drops the dialog, mViewGroup can still sit in the old dialog's
            // window, and a view that has a parent cannot be set as content again, so it is
            // detached first.
            if (mViewGroup.getParent() instanceof ViewGroup) {
                ((ViewGroup) mViewGroup.getParent()).removeView(mViewGroup);
            }
            mDialog.setContentView(mViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = mDialog.getWindow();
            if (window != null) {
                // A transparent background without dimming, and a window that is neither touchable
                // nor focusable, let the page beneath stay visible and take touches and keys while
                // the animation plays on top.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // The hook runs after the full-screen size is set and before setAttributes, so a
                // subclass can override the size as well as the type.
                setDialogWindowLayoutParams(lp);
                window.setAttributes(lp);
            }
        }
        // Visibility is applied on each play because canShow may have changed while no play was
        // running.
        mViewGroup.setVisibility(canShow ? View.VISIBLE : View.GONE);
        // Showing a dialog on a finishing activity can fail, so in that case it stays hidden.
        if (!mDialog.isShowing() && !activity.isFinishing()) {
            mDialog.show();
        }
    }

    protected void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Shows or hides the animation without stopping it (e.g. while the room is not fullscreen). */
    public void canShow(boolean show) {
        canShow = show;
        if (mViewGroup != null) {
            mViewGroup.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /** Stops the animation without callbacks and drops the dialog. */
    public void release() {
        reset();
        mDialog = null;
    }

    private void reset() {
        // The gift and callback are cleared and the player's callback is detached before it stops,
        // so stopping sends no further reports. The dialog is hidden but kept for the next play.
        currentItem = null;
        callBack = null;
        if (player != null) {
            player.setCallback(null);
            player.stop();
            player = null;
        }
        hideDialog();
    }

    @Override
    public void onStart() {
        // The listener methods report for currentItem, the gift this player was started for.
        if (callBack != null) {
            callBack.onLoadResSuccess(currentItem);
        }
    }

    @Override
    public void onRepeat() {
        if (callBack != null) {
            callBack.onRepeatRender(currentItem);
        }
    }

    @Override
    public void onFinishing() {
        if (callBack != null) {
            callBack.onFinishingRender(currentItem);
        }
    }

    @Override
    public void onFinish() {
        // The callback runs before reset, which clears callBack and currentItem.
        if (callBack != null) {
            callBack.onFinishRender(currentItem);
        }
        reset();
    }

    /** Code 1 (the resource can't be loaded) reports a load failure, any other a render error. */
    @Override
    public void onError(AnimationRenderException e) {
        AppLog.debug(TAG, "SVGARenderView onError " + (e == null ? "" : e.getMessage()));
        // With no current gift, as after reset, nothing is reported, but reset still runs.
        if (currentItem != null && callBack != null) {
            if (e != null && e.getErrorCode() == 1) {
                callBack.onLoadResFail(currentItem);
            } else {
                callBack.onErrorRender(currentItem);
            }
        }
        reset();
    }
}

package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;

import java.util.LinkedList;

import org.json.JSONObject;

public class GalleryGiftObtainView extends ResettableMediaDelegate implements SocketMessageListener {
    private View rootView;//图廊礼物弹窗布局
    private boolean autoPlay;
    public static float[] bounceScales = new float[]{0f, 0.8f, 1.0f, 1.2f, 1.1f, 1.0f};

    public GalleryGiftObtainView(Activity activity, LiveRoomHost presenterHelper, boolean autoPlay) {
        super(activity, presenterHelper);
        this.autoPlay = autoPlay;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }

    @Override
    public void onDestroy2() {
        cancelAnimations();
        pendingQueue.clear();
    }

    @Override
    public void destroy() {
        super.destroy();
        SocketManager.unregister(LiveRoomInOneStaticCache.getRoomId(), this);
        cancelAnimations();
        pendingQueue.clear();
    }

    @Override
    public void onTimeTick(long delta) {
        super.onTimeTick(delta);
        SocketManager.register(delta, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage event) {
        if (event == null) {
            return;
        }
        switch (event.cmd) {
            case 300350:
                if (!TextUtils.isEmpty(event.body)) {
                    try {
                        AppLog.info("yjs_gallery", "event.body = " + event.body);
                        JSONObject json = new JSONObject(event.body);
                        String content = json.optString("content");
                        GalleryGiftObtainEntity entity = com.zaltatro.dorvatia.allinone.utils.JsonUtils.fromJson(content, GalleryGiftObtainEntity.class);
                        pendingQueue.add(entity);//添加取得礼物，等待队列播放
                        showNextGift();
                        showObtainEntity(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void showObtainEntity(GalleryGiftObtainEntity entity) {
        if (!FAConstant.isGiftWeekGalleryOpen()) return;
        if (entity != null && !TextUtils.isEmpty(entity.content)) {
            sendMessage(obtainMessage(205586, entity));
        }
    }

    //队列
    private LinkedList<GalleryGiftObtainEntity> pendingQueue = new LinkedList<>();
    private void showNextGift() {
        if(isAnimating) {//正在动画播放中，等待
            return;
        }
        final int giftCount = pendingQueue.size();
        if (giftCount == 0) {
            return;
        }
        final GalleryGiftObtainEntity mCurrentShowObtain = pendingQueue.removeFirst();
        if(mCurrentShowObtain == null) return;
        bindViews();//强制绑定一次
        cancelAnimations();
        isAnimating = true;
        loadBackground(mCurrentShowObtain);
    }

    private boolean isAnimating;
    private ImageView blurImage;
    private ImageView giftImage;//巡礼图片
    private ImageView glowImage;//环形图片
    private TextView descText;//巡礼描述
    private TextView nameText;//巡礼名字
    private ImageView leftDecor;//左面的星星
    private ImageView rightDecor;//右面的星星
    private void bindViews() {
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.fx_gift_obtain_view_stub);
        if (viewStub != null) {//需要子view绑定
            rootView = viewStub.inflate();
        } else {//已经inflate了，直接通过id取
            rootView = view.findViewById(R.id.fx_gift_obtain_root_view);
        }
        blurImage = (ImageView) rootView.findViewById(R.id.fx_gift_blur_image);
        giftImage = (ImageView) rootView.findViewById(R.id.fx_obtain_gift_image);
        glowImage = (ImageView) rootView.findViewById(R.id.fx_gift_obtain_glow_image);
        descText = (TextView) rootView.findViewById(R.id.fx_gift_desc_text);
        nameText = (TextView) rootView.findViewById(R.id.fx_gift_name_text);
        leftDecor = (ImageView) rootView.findViewById(R.id.fx_gift_left_star_image);
        rightDecor = (ImageView) rootView.findViewById(R.id.fx_gift_right_star_image);
    }

    private void loadBackground(final GalleryGiftObtainEntity giftEntity) {
        if (giftEntity == null || TextUtils.isEmpty(giftEntity.bgImg)) {
            isAnimating = false;
            showNextGift();
            return;
        }
        ImageLoader.with2(getContext2())
                .buildRequest(giftEntity.bgImg)
                .addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        showLoadedBitmap((Bitmap) result);
                    }

                    public void showLoadedBitmap(Bitmap bitmap) {
                        if (bitmap != null && giftEntity != null) {
                            showEntity(bitmap, giftEntity);
                        } else {
                            isAnimating = false;
                            showNextGift();
                        }
                    }

                    @Override
                    public void onError(boolean fatal) {
                        super.onError(fatal);
                        isAnimating = false;
                        showNextGift();
                    }
                })
                .fetch();
    }

    private void showEntity(Bitmap bitmap, GalleryGiftObtainEntity entity) {
        if (bitmap == null || entity == null) return;
        blurImage.setImageBitmap(bitmap);
        ImageLoader.with2(getContext2())
                .buildRequest(entity.img)
                .into(giftImage);

        if (!TextUtils.isEmpty(entity.name)) nameText.setText(entity.name);
        else nameText.setText("");
        if (!TextUtils.isEmpty(entity.desc)) descText.setText(entity.desc);
        else descText.setText("");

        playEnterAnimation();
    }

    private AnimatorSet animatorSet;
    private void playEnterAnimation() {
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }

        animatorSet = buildEnterAnimatorSet();
        animatorSet.addListener(animationListener);
        animatorSet.start();
    }

    private AnimatorSet buildEnterAnimatorSet() {
        AnimatorSet enterAnimator = new AnimatorSet();
        AnimatorSet imageAnimator = new AnimatorSet();
        imageAnimator.play(buildGiftAnimator()).after(buildContainerAnimator());//延迟拼接播放
        AnimatorSet nameAnimator = new AnimatorSet();
        nameAnimator.play(buildGlowAnimator()).after(650);
        AnimatorSet rotationAnimator = buildRotateAnimator();
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ViewBackgroundHelper.show(rootView);
                AppLog.info("yjs_gallery", "onAnimationStart");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                ViewBackgroundHelper.hide(rootView);
                Log.i("yjs_gallery", "onAnimationCancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewBackgroundHelper.hide(rootView);
                Log.i("yjs_gallery", "onAnimationEnd");
            }
        });
        enterAnimator.playTogether(imageAnimator, nameAnimator, rotationAnimator);
        ViewBackgroundHelper.show(rootView);
        return enterAnimator;
    }

    private AnimatorSet buildContainerAnimator() {
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rootView, View.ALPHA, new float[]{0f, 1f});
        alphaAnim.setDuration(350).setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim);
        return animatorSet;
    }

    private AnimatorSet buildGiftAnimator() {
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(giftImage, View.ALPHA, new float[]{0f, 1f});
        alphaAnim.setDuration(350).setInterpolator(new AccelerateDecelerateInterpolator());

        final float translationY = giftImage.getTranslationY();
        final ObjectAnimator transAnim = ObjectAnimator.ofFloat(giftImage, View.TRANSLATION_Y, new float[]{translationY + giftImage.getMeasuredHeight(), translationY});
        transAnim.setDuration(350).setInterpolator(new LinearInterpolator());

        final ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(nameText, View.ALPHA, new float[]{0f, 1f});
        alphaAnim.setDuration(350).setInterpolator(new AccelerateDecelerateInterpolator());

        final float translationY2 = giftImage.getTranslationY();
        final ObjectAnimator transAnim2 = ObjectAnimator.ofFloat(nameText, View.TRANSLATION_Y, new float[]{translationY2 + nameText.getMeasuredHeight(), translationY2});
        transAnim.setDuration(350).setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, transAnim, alphaAnim2, transAnim2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ViewBackgroundHelper.show(giftImage, nameText);
            }
        });
        return animatorSet;
    }

    private AnimatorSet buildGlowAnimator() {
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(glowImage, View.ALPHA, new float[]{0f, 1f});
        alphaAnim.setDuration(350).setInterpolator(new LinearInterpolator());

        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(glowImage, View.SCALE_X, bounceScales);
        scaleXAnim.setDuration(350).setInterpolator(new LinearInterpolator());

        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(glowImage, View.SCALE_Y, bounceScales);
        scaleYAnim.setDuration(350).setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ViewBackgroundHelper.show(glowImage);
            }
        });
        return animatorSet;
    }

    private AnimatorSet buildRotateAnimator() {
        final ObjectAnimator rotateLeftAnim = ObjectAnimator.ofFloat(leftDecor, View.ROTATION, new float[]{-20f, -80f, -20f});
        rotateLeftAnim.setDuration(3000).setInterpolator(new LinearInterpolator());
        final ObjectAnimator rotateRightAnim = ObjectAnimator.ofFloat(rightDecor, View.ROTATION, new float[]{20f, 80f, 20f});
        rotateRightAnim.setDuration(3000).setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotateLeftAnim, rotateRightAnim);
        return animatorSet;
    }

    private void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

        ViewBackgroundHelper.hide(giftImage, nameText, glowImage, rootView);
    }

    private final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isAnimating = false;
            showNextGift();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            isAnimating = false;
            showNextGift();
        }
    };

}

package com.zaltatro.dorvatia.allinone.provider.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.host.PlayerControl;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.redloading.RedLoadingController;
import com.zaltatro.dorvatia.allinone.watch.redloading.RedLoadingPresenter;
import com.zaltatro.dorvatia.resources.R;

/**
 * 红色 loading 动画视图，播放时在两种颜色之间做渐变。
 */
public class FARedLoadingPrtUIHandlerProvider extends RelativeLayout implements RedLoadingPresenter.RedLoadingListener, PlayerControl{
    private int primaryColor,secondaryColor;
    private ImageView loadingImage;
    private AnimationDrawable frameAnimation;
    private RedLoadingController loadingController;
    private ValueAnimator colorAnimator;
    private int styleId = 150878197;
    private Context context;

    public FARedLoadingPrtUIHandlerProvider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context ;
        initView();
    }
    public FARedLoadingPrtUIHandlerProvider(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FARedLoadingPrtUIHandlerProvider(Context context) {
        this(context, null);
    }

    private void initView() {
        primaryColor = Color.parseColor(!AppRuntime.isDorvatiaApp() && !AppRuntime.isKuwoApp()
                ? AppConfig.getThemeColor() : AppConfig.getConfigByKey(""));
        secondaryColor = Color.parseColor("");
        if(UiGrayTools.isLoadingHomepageGray() && getStyleId() == 743930642){
            primaryColor = ColorUtils2.parseColorOrDefault("", context.getResources().getColor(R.color.loading_gray));
            secondaryColor = ColorUtils2.parseColorOrDefault("", context.getResources().getColor(R.color.loading_gray));
        }
        LayoutInflater.from(context).inflate(R.layout.red_loading_view, this);
        loadingImage = findViewById(R.id.red_loading_image);
        Drawable drawable = getResources().getDrawable( R.drawable.red_loading_animation);
        if (drawable instanceof AnimationDrawable) {
            frameAnimation = (AnimationDrawable) drawable;
            frameAnimation.setBounds(0, 0, frameAnimation.getIntrinsicWidth(), frameAnimation.getIntrinsicHeight());
            loadingImage.setImageDrawable(frameAnimation);
        }
        loadingController = new RedLoadingController(getStyleId(), context.getClass() ,2 , this);
    }

    @Override
    public void startColorAnimation() {
        if (frameAnimation == null) return;
        if (colorAnimator == null) {
            colorAnimator = ValueAnimator.ofFloat(0f, 1f);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    frameAnimation.setColorFilter(colorForProgress(value), PorterDuff.Mode.MULTIPLY);
                }
            });
            colorAnimator.setDuration(500);
        }
        frameAnimation.setColorFilter(secondaryColor, PorterDuff.Mode.MULTIPLY);
        if (colorAnimator.isRunning()) {
            return;
        }
        colorAnimator.start();
    }
    public int colorForProgress(float progress) {
        int currentA = 255;
        int originR = Color.red(primaryColor);
        int originB = Color.blue(primaryColor);
        int originG = Color.green(primaryColor);
        int targetR = Color.red(secondaryColor);
        int targetB = Color.blue(secondaryColor);
        int targetG = Color.green(secondaryColor);
        int currentR = (int) (originR + (targetR - originR) * progress + 0.5);
        int currentG = (int) (originG + (targetG - originG) * progress + 0.5);
        int currentB = (int) (originB +(targetB - originB) * progress + 0.5);

        return Color.argb(currentA, currentR, currentG, currentB);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingController != null) {
            loadingController.detach();
        }
    }

    @Override
    public void pause() {
        if (frameAnimation != null) {
            frameAnimation.start();
        }

        loadingController.start();
    }

    @Override
    public void release() {
        loadingController.stop();
        if(frameAnimation != null && frameAnimation.isRunning()){
            frameAnimation.stop();
        }
    }

    @Override
    public void setMuted(boolean mute) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setProgress(int styleId) {
        this.styleId = styleId;
        if(loadingController != null){
            loadingController.setStyleId(styleId == 150878197 ? 923340312 : styleId);
        }
    }

    @Override
    public void setVolume(float volume) {
        volume = Math.min(volume, 1);
        loadingImage.setScaleX(volume);
        loadingImage.setScaleY(volume);
        if(volume < 0.1){
            if(frameAnimation != null) {
                frameAnimation.selectDrawable(0);
            }
        }
    }

    @Override
    public void reset() {
        if(loadingImage != null && frameAnimation != null){
            loadingImage.setVisibility(VISIBLE);
            loadingImage.setScaleX(0);
            loadingImage.setScaleY(0);
            frameAnimation.selectDrawable(0);
            if(UiGrayTools.isLoadingHomepageGray() && getStyleId() == 743930642){
                primaryColor = ColorUtils2.parseColorOrDefault("", context.getResources().getColor(R.color.loading_gray));
                secondaryColor = ColorUtils2.parseColorOrDefault("", context.getResources().getColor(R.color.loading_gray));
            }
            frameAnimation.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public int getStyleId() {
        if(styleId == 150878197 ){
            return 923340312;
        }
        return styleId;
    }
}

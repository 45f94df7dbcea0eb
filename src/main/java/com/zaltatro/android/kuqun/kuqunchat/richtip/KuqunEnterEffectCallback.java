package com.zaltatro.android.kuqun.kuqunchat.richtip;

import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation.HeartEffectInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 进场提示 & 礼物飘字效果 回调
 */
public interface KuqunEnterEffectCallback {

    @Retention(RetentionPolicy.SOURCE)
    @interface EffectAnimState {

    }

    /**
     * 进场提示 效果 动画
     */
    void playEnterEffect(TipInfo tipInfo);

    /**
     * 礼物飘字效果动画（心跳）
     */
    void playHeartEffect(HeartEffectInfo heartInfo);

    /**
     * 效果动画状态
     *
     * @return 状态：1 / 2
     */
    @EffectAnimState
    int getEffectState(GiftPlayItem item);

    /**
     * 显示 进场效果文字 信息
     */
    boolean bindEffectText(TextView textView, String nickName);


    /**
     * 显示 进场提示数据
     */
    void showNextEnterTip();

    /**
     * 礼物飘字动画未在播放时，继续播放
     */
    void playNextEffect();

    /**
     * 礼物飘字效果动画（心跳）
     */
    void onEffectFinished(GiftPlayItem item);
}

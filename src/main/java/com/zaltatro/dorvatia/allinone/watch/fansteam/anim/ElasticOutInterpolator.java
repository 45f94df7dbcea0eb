/*
 * Ease-out curve that overshoots and settles with a damped sine; period sets how fast the swing
 * repeats.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.anim;

import android.view.animation.Interpolator;

/**
 * 弹性插值器
 */

public class ElasticOutInterpolator implements Interpolator {

    private float period = 0.5f;

    public ElasticOutInterpolator() { }

    /**
     * @param factor 弹性系数
     */
    public ElasticOutInterpolator(float factor) {
        period = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // With the default period 0.5, input 0 gives sin(-π/2) = -1, so 0, and input 1 gives 1 -
        // 1/1024, about 0.999.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}

package com.zaltatro.dorvatia.shortvideo.utils;

/**
 * 清晰度取值策略: which link a short video tries first (config fa_sv_improve_quality_value_way)
 */
public enum ValueWay {
    H265First(0),
    OriFirst(1),
    BlinkFirst(2);

    private final int way;

    ValueWay(int way) {
        this.way = way;
    }

    public int getWay() {
        return way;
    }
}

/*
 * Has no fields; getDefalutConfig builds a fresh instance on each call, so callers never share
 * one.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 广场的匹配配置
 */
public class MPSquareMatchConfig implements BaseEntity {

    /**
     * 广场配置未下发匹配配置时使用的默认配置
     */
    public static MPSquareMatchConfig getDefalutConfig() {
        return new MPSquareMatchConfig();
    }
}

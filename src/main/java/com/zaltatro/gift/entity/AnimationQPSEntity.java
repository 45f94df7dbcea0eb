/*
 * Holds one business id and its allowed flag; toString prints both, with the id in quotes.
 */
package com.zaltatro.gift.entity;

/**
 * QPS 检查结果的一项：某个下载业务 id 当前是否允许下载
 */
public class AnimationQPSEntity {
    public boolean allowed;
    public String businessId;

    @Override
    public String toString() {
        return "AnimationQPSEntity{allowed=" + allowed + ", businessId='" + businessId + "'}";
    }
}

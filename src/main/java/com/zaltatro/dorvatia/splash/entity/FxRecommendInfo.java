/*
 * Holds an fx_recommend_bi value and a material URL, both empty by default.
 */
package com.zaltatro.dorvatia.splash.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FxRecommendInfo implements BaseEntity {
    public String fx_recommend_bi = "";
    public String material_url = "";
}

package com.zaltatro.common.skinpro.entity;

/**
 * Background images a skin can replace; SkinManager2 looks each up as "skin_<name>_bg".
 */
public enum SkinBgType {
    MAIN
}

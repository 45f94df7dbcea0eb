package com.zaltatro.common.skinpro.entity;

/**
 * Keys of the skin colours that SkinColorManager resolves.
 */
public enum SkinColorType {
    COMMON_WIDGET,
    HEADLINE_TEXT,
    PRIMARY_TEXT,
    SECONDARY_TEXT,
    BASIC_WIDGET,
    BASIC_ALPHA_WIDGET,
    BASIC_WIDGET_DISABLE,
    LINE,
    BOLD_LINE,
    TAB,
    COMMENT_NAME
}

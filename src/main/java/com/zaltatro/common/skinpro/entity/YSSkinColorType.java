/*
 * Names the color roles a skin can supply; widgets pass a constant to SkinManager2.getColor to get
 * the current skin's color for that role.
 */
package com.zaltatro.common.skinpro.entity;

public enum  YSSkinColorType {
    // 六大颜色
    COMMON_WIDGET,
    HEADLINE_TEXT,
    PRIMARY_TEXT,
    SECONDARY_TEXT,
    HEADLINE_PRESSED_TEXT,
    PRIMARY_DISABLE_TEXT,

    // 本地颜色
    LOCAL_TEXT,

    BASIC_WIDGET,

    TAB,
    TAB_COLOR,
    LINE,
    BOLD_LINE,


    TITLE,

    PLAYINGBAR_PROGRESS,
    PLAYINGBAR_PRIMARY_TEXT,
    MSG_BOX,
    LABEL,
    MSG_LABEL_SHADOW,
    PLAYERPAGE_CONTROL,
    DATE_TEXT,
    DATE_PRESSED_TEXT,
    USER_RANK,
    COMMENT_NAME,

    BASIC_WIDGET_DISABLE,

    //渐变颜色
    GRADIENT_COLOR,

    TITLE_PRIMARY_COLOR

}

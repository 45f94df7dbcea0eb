package com.zaltatro.dorvatia.facedynamic.ui

/**
 * The messages of the AI photo preview page; each one's ordinal is the Message.what that the
 * preview's handler in PicPreviewFragment dispatches on.
 */
enum class PreviewMsg {
    SELECT,
    UNSELECT,
    GO_DETAIL_MODE,
    GO_LIST_MODE,
    CONFIRM_TO_PUBLISH,
    SAVE_PIC,
    WATERMARK_SWITCH,
    SHOW_QUIT_DIALOG,
    EXCEED_PIC_LIMIT
}

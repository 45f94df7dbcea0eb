package com.zaltatro.dorvatia.allinone.common.widget.popup;

// The room title bar (BaseTitleBarDelegate) declares a field of this type; nothing assigns or calls it.
public class TitlePopupWindow {
}

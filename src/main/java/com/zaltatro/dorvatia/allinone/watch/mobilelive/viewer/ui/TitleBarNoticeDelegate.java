package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

// The room's title bar (BaseTitleBarDelegate) declares this; nothing calls it yet.
public class TitleBarNoticeDelegate {
}

package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

// The room's title bar (BaseTitleBarDelegate) declares this; nothing calls it yet.
public class ViewerTitleHelper {

    public interface Callback {
    }
}

package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

/**
 * The viewer's chat configs loaded at app start: the chat bubble enter config (entrance switch
 * and bubbles) that BubbleConfigHelper keeps.
 */
public class ViewerConfigHelper {

    private static final ViewerConfigHelper INSTANCE = new ViewerConfigHelper();

    public static ViewerConfigHelper getInstance() {
        return INSTANCE;
    }

    private ViewerConfigHelper() {
    }

    public void load() {
        BubbleConfigHelper.getInstance().requestEnterConfig();
    }
}

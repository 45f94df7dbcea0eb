package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

/**
 * The viewer's own data asked for at app start: the coin info of the coin guide
 * (CoinsGuideManager; only for a logged-in user).
 */
public class ViewerDataHelper {

    private static final ViewerDataHelper INSTANCE = new ViewerDataHelper();

    public static ViewerDataHelper getInstance() {
        return INSTANCE;
    }

    private ViewerDataHelper() {
    }

    public void request() {
        CoinsGuideManager.requestCoinInfo();
    }
}

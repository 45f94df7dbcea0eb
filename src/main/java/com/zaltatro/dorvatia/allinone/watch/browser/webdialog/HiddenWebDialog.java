package com.zaltatro.dorvatia.allinone.watch.browser.webdialog;

import android.app.Activity;
import android.view.View;

public class HiddenWebDialog extends WebDialog {
    public static HiddenWebDialog createHidden(Activity activity, boolean fromLiveRoom, boolean isStar) {
        return new HiddenWebDialog(activity, fromLiveRoom, isStar);
    }

    public HiddenWebDialog(Activity activity, boolean fromLiveRoom, boolean isStar) {
        super(activity, fromLiveRoom, isStar);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void hideWebView() {
        if(this.getWebController() != null && this.getWebController().getWebViewHost() != null) {
            this.getWebController().getWebViewHost().setVisibility(View.INVISIBLE);
        }

    }
}

package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;

/**
 * Web dialog with the singer level page of one user; the page is told whose level to show by the
 * user's kugouId.
 */
public class SingerLevelDialog extends WebDialog {

    private UserInfoWrapper userInfo;

    public SingerLevelDialog(Activity activity, boolean fromLiveRoom, boolean isStar) {
        super(activity, fromLiveRoom, isStar);
    }

    public void setWebDialogParams(WebDialogParams params) {
        setParams(params);
    }

    public void setUserInfo(UserInfoWrapper userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A page still loading in a dialog not yet shown: the dialog shows once the load completes.
     */
    public boolean isPendingShow() {
        return isLoading() && !isShowing();
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && userInfo != null && userInfo.getKugouId() > 0) {
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("kugouId", String.valueOf(userInfo.getKugouId()))
                    .build().toString();
        }
        super.loadUrl(url);
    }
}

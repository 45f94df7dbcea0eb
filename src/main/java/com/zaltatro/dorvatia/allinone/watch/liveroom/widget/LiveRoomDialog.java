package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;

/**
 * The web page of a user's live room facts (for example the singer level page) shown over the
 * profile page. The page is about the user bound last: loadUrl hands it that user's kugouId.
 */
public class LiveRoomDialog extends WebDialog {

    private UserProfile user;

    public LiveRoomDialog(Activity activity, boolean fromLiveRoom, boolean isStar) {
        super(activity, fromLiveRoom, isStar);
    }

    public void bindUser(UserProfile user) {
        this.user = user;
    }

    public boolean isLoadingUrl() {
        return isLoading();
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && user != null && user.getKugouId() > 0) {
            Uri uri = Uri.parse(url);
            if (uri.getQueryParameter("kugouId") == null) {
                url = uri.buildUpon().appendQueryParameter("kugouId", String.valueOf(user.getKugouId())).build().toString();
            }
        }
        super.loadUrl(url);
    }
}

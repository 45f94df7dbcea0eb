package com.zaltatro.dorvatia.allinone.watch.beanFan;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;

/**
 * The guard popup: the page that the remote config names for opening a guard, or for bean fans
 * the little-guard page, shown in a web dialog over the host. Nothing is shown while the config
 * names no page.
 */
public class GuardPopupHelper extends BaseDelegate {
    private WebDialog webDialog;

    public GuardPopupHelper(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    /**
     * littleGuard picks the little-guard (bean fans) page; fromLiveRoom gives the dialog the live
     * room's style when it is first built.
     */
    public void show(boolean littleGuard, boolean fromLiveRoom) {
        if (isActivityUnavailable()) {
            return;
        }
        String url = littleGuard ? FAConstant.getOpenLittleGuardH5Url() : FAConstant.getOpenGuardH5Url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webDialog == null) {
            webDialog = WebDialog.create(activity, fromLiveRoom, false);
        }
        if (!webDialog.isShowing() && !webDialog.isLoading()) {
            webDialog.loadUrl(url);
        }
    }

    public void hide() {
        if (webDialog != null) {
            webDialog.close();
        }
    }

    /**
     * On logout: the dialog built for the previous user is closed and dropped, so the next show
     * loads the page afresh.
     */
    public void reset() {
        releaseDialog();
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseDialog();
    }

    private void releaseDialog() {
        if (webDialog != null) {
            webDialog.close();
            webDialog.release();
            webDialog = null;
        }
    }
}

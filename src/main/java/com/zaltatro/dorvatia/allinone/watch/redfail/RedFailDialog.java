package com.zaltatro.dorvatia.allinone.watch.redfail;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * The failure notice of a page whose load (or order query) did not come through: built for the
 * page id, it logs the failure against that id and tells the user the message it is given. Once
 * dismissed (the load came through) it reports nothing more.
 */
public class RedFailDialog {

    private static final String TAG = "RedFailDialog";

    private final int pageId;
    private final Activity activity;
    private boolean noNetwork;
    private boolean dismissed;

    private RedFailDialog(int pageId, Activity activity) {
        this.pageId = pageId;
        this.activity = activity;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The failure came from a missing network; the report says so. */
    public void setNoNetwork() {
        this.noNetwork = true;
    }

    /** Reports the failure with no message for the user. */
    public void show() {
        showMessage(null);
    }

    /** Reports the failure and shows message to the user. */
    public void showMessage(String message) {
        if (dismissed) {
            return;
        }
        LogUtil.info(TAG, "page " + pageId + " failed" + (noNetwork ? " (no network)" : "")
                + (TextUtils.isEmpty(message) ? "" : ": " + message));
        if (!TextUtils.isEmpty(message) && activity != null && !activity.isFinishing()) {
            FxToast.showShortToast(activity, message);
        }
    }

    /** The load came through: later failures are no longer reported. */
    public void dismiss() {
        this.dismissed = true;
    }

    public static class Builder {
        private int pageId;
        private Activity activity;

        public Builder setPageId(int pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RedFailDialog build() {
            return new RedFailDialog(pageId, activity);
        }
    }
}

package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia2.allinone.watch.mv.apm.MvPlayReporter;

/**
 * Base of the MV page's delegates: messages go to the page (MvCallback), which also tells what
 * MV is shown. The page's DelegateManager pauses (onInitView) and resumes (markStarted) them.
 */
public class MvBaseDelegate extends BaseDelegate {
    protected final MvCallback mvCallback;
    private MvPlayReporter playReporter;

    public MvBaseDelegate(Activity activity, MvCallback callback) {
        super(activity, callback);
        this.mvCallback = callback;
    }

    @Override
    public void onInitView() {
        onPause();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        onResume();
    }

    public static Message createMessageWithData(int what, Object data) {
        return createMessageWithObject(what, data);
    }

    /** The watch time of the MV shown, shared by this delegate's reports. */
    public MvPlayReporter getPlayReporter() {
        if (playReporter == null) {
            playReporter = new MvPlayReporter();
        }
        return playReporter;
    }

    /** The play position of the page's MV in ms. */
    public long getCurrentPositionMs() {
        return mvCallback != null ? mvCallback.getPlayPosition() : 0;
    }

    /** The id the page reports the MV under (its statistics helper's MV id). */
    public String getReportId() {
        return mvCallback != null && mvCallback.getBiHelper() != null ? mvCallback.getBiHelper().getMvId() : "";
    }
}

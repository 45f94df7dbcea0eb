package com.zaltatro.dorvatia.allinone.watch.redloading.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.watch.redfail.FxLoadFailureCommonViewBase;
import com.zaltatro.dorvatia.allinone.watch.redfail.FxLoadFailureCommonViewStyle1;

/**
 * Error view of style 1: an image over the failure tips. Tapping it is left to the page (its
 * click listener usually reloads). It also watches one page load (a "red" id): startMonitor
 * begins it, and reportSuccess, reportFail or setCancel end it; a failure shows the view.
 */
public class FACommonErrorViewStyle1 extends LinearLayout {

    private static final String TAG = "FACommonErrorView";

    private static final int IMAGE_SIZE_DP = 120;
    private static final int SMALL_IMAGE_SIZE_DP = 72;

    private final ImageView imageView;
    private FxLoadFailureCommonViewBase failureView;
    private int pageId;

    private int monitorId;
    private boolean monitoring;
    private long monitorStart;

    public FACommonErrorViewStyle1(Context context) {
        this(context, null);
    }

    public FACommonErrorViewStyle1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FACommonErrorViewStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        int size = dp(IMAGE_SIZE_DP);
        addView(imageView, new LayoutParams(size, size));
        failureView = createLoadFailureView(context);
        if (failureView != null) {
            addView(failureView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(GONE);
    }

    /** The view that shows the failure tips; subclasses may give their own. */
    protected FxLoadFailureCommonViewBase createLoadFailureView(Context context) {
        return new FxLoadFailureCommonViewStyle1(context);
    }

    /** Sets the error image; an id that names no drawable leaves the image as it was. */
    public void setErrorStyle(int imageRes) {
        try {
            imageView.setImageResource(imageRes);
        } catch (Resources.NotFoundException e) {
            AppLog.debug(TAG, "no error image " + imageRes);
        }
    }

    /** The compact form used inside cards: a smaller image. */
    public void setSmallCardStyle() {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = dp(SMALL_IMAGE_SIZE_DP);
        params.height = dp(SMALL_IMAGE_SIZE_DP);
        imageView.setLayoutParams(params);
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        if (failureView != null) {
            failureView.setVisibility(VISIBLE);
        }
    }

    public void showError(int code, String failureTips) {
        setVisibility(VISIBLE);
        if (failureView != null && !TextUtils.isEmpty(failureTips)) {
            failureView.showFailureTips(failureTips);
        }
    }

    public void hideError() {
        setVisibility(GONE);
    }

    /** Back to the hidden state, e.g. before a reload. */
    public void reset() {
        setVisibility(GONE);
        if (failureView != null) {
            failureView.showFailureTips(null);
        }
    }

    /** The page is going away: any load still watched ends unreported. */
    public void release() {
        monitoring = false;
        setOnClickListener(null);
    }

    /** Starts watching a load of the page with that red id. */
    public void startMonitor(int redId, boolean isH5, BaseActivity activity) {
        monitorId = redId;
        monitoring = true;
        monitorStart = SystemClock.elapsedRealtime();
        AppLog.debug(TAG, "startMonitor id=" + redId + " h5=" + isH5 + " page=" + pageId);
    }

    public void reportSuccess() {
        if (!monitoring) {
            return;
        }
        monitoring = false;
        AppLog.debug(TAG, "load success id=" + monitorId + " cost=" + (SystemClock.elapsedRealtime() - monitorStart));
        hideError();
    }

    /** The watched load failed: the view shows with the message. */
    public void reportFail(String message) {
        boolean watched = monitoring;
        monitoring = false;
        if (watched) {
            AppLog.debug(TAG, "load fail id=" + monitorId + " cost=" + (SystemClock.elapsedRealtime() - monitorStart) + " msg=" + message);
        }
        showError(0, message);
    }

    /** The load was given up (page closed); nothing is reported. */
    public void setCancel() {
        monitoring = false;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

package com.zaltatro.dorvatia.allinone.watch.redfail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

/**
 * Failure view of the guard list pages: the failure tips, with an icon above them for server
 * errors. Bound to the page it shows the failures of.
 */
public class FxGuardianLoadFailureView extends FxLoadFailureCommonViewBase {

    private Fragment host;

    public FxGuardianLoadFailureView(Context context) {
        this(context, null);
    }

    public FxGuardianLoadFailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void bind(Fragment host) {
        this.host = host;
    }

    /** The page's activity, or the view's own when it is not bound. */
    public Activity getHostActivity() {
        if (host != null && host.getActivity() != null) {
            return host.getActivity();
        }
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /** Shows tips under the icon iconRes (0 for none). */
    public void showFailure(int iconRes, String tips) {
        tipsView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        showFailureTips(tips);
    }
}

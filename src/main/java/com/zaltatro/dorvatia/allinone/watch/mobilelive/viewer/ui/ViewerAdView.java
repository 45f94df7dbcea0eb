/*
 * A plain View with just the three standard constructors, each passing its arguments straight to
 * View; it draws nothing of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// The room's title bar (BaseTitleBarDelegate) declares this; nothing calls it yet.
public class ViewerAdView extends View {

    /**
     * Declares no methods.
     */
    public interface ViewerAdListener {
    }

    public ViewerAdView(Context context) {
        super(context);
    }

    public ViewerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

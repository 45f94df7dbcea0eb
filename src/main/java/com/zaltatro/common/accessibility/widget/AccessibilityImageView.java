/*
 * An ImageView that sends a focus event to accessibility services when its content description
 * changes to a new non-null value while the view is on screen, so the new text is read out.
 */
package com.zaltatro.common.accessibility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

/**
 * An ImageView that announces a new image to accessibility services, so a changed
 * content description is read out.
 */
public class AccessibilityImageView extends ImageView {

    public AccessibilityImageView(Context context) {
        super(context);
    }

    public AccessibilityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibilityImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Read before the super call, because afterwards the getter returns the new value and the
        // comparison below would never see a change.
        CharSequence old = getContentDescription();
        super.setContentDescription(contentDescription);
        if (contentDescription != null && !contentDescription.equals(old) && isShown()) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}

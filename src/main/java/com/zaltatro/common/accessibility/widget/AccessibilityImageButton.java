/*
 * An ImageButton that sends a focus event to accessibility services when its content description
 * changes to a new non-null value while the button is on screen, so the new description is read
 * out.
 */
package com.zaltatro.common.accessibility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;

/**
 * An ImageButton that announces a new image to accessibility services, so a changed
 * content description is read out.
 */
public class AccessibilityImageButton extends ImageButton {

    public AccessibilityImageButton(Context context) {
        super(context);
    }

    public AccessibilityImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibilityImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        CharSequence old = getContentDescription();
        super.setContentDescription(contentDescription);
        // Only a real change on a shown button counts: "Play" to "Pause" sends the event, while
        // "Pause" again or null sends none.
        if (contentDescription != null && !contentDescription.equals(old) && isShown()) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}

/*
 * A load-failure placeholder that inflates an icon and a message into itself and offers setters
 * for the message color, the message size and the icon visibility. Every constructor ends in
 * initViews, which finds both child views and then applies the skin's primary text color. A later
 * applySkin call therefore overwrites any color set through setMessageColor. Taps go to whatever
 * click listener the page sets.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KGLoadFailureCommonView1 extends KGLoadFailureCommonViewBase implements SkinSupportable {
    private TextView messageText;
    private ImageView iconView;

    public KGLoadFailureCommonView1(Context context) {
        super(context);
        initViews();
    }

    public KGLoadFailureCommonView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KGLoadFailureCommonView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public KGLoadFailureCommonView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.loadFailureCommonView1, this,true);
        messageText = findViewById(KuqunResources.IdRes.loadFailureMessage);
        iconView = findViewById(KuqunResources.IdRes.loadFailureIcon);
        // This runs last, after messageText has been looked up.
        applySkin();
    }

    public void setMessageColor(int messageColor) {
        messageText.setTextColor(messageColor);
    }

    public void setIconVisible(boolean visible) {
        // If the layout has no icon view, the call does nothing.
        if (iconView == null) {
            return;
        }

        if (visible) {
            iconView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
            iconView.setVisibility(GONE);
        }
    }

    public void setMessageSize(int spSize) {
        if (messageText != null) {
            // setTextSize with a single value treats it as sp, so 14 gives 14sp scaled by the
            // user's font setting.
            messageText.setTextSize(spSize);
        }
    }

    @Override
    public void applySkin() {
        SkinManager2 manager2 = SkinManager2.getInstance();
        int defaultTextColor = manager2.getColor(YSSkinColorType.PRIMARY_TEXT);
        messageText.setTextColor(defaultTextColor);
    }

    /**
     * Whether a tap on this view reaches the retry listener its page set as the click listener;
     * call it after that listener is set.
     */
    public void setRetryEnabled(boolean enabled) {
        // setOnClickListener makes a view clickable again, so a call made before the listener is
        // set would be undone.
        setClickable(enabled);
    }

    /**
     * Gives direct access to the inflated message view for changes the setters don't cover. It is
     * null only if the layout lacks that id.
     */
    public TextView getMessageText() {
        return messageText;
    }
}

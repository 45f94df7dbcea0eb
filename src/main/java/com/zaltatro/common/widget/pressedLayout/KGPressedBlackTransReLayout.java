/*
 * Gives a RelativeLayout a selected, pressed or focused highlight by replacing its background with
 * a StateListDrawable: the skin's list-selected drawable for those states and the existing
 * background otherwise. Each constructor and every skin change call updateBackground. It builds
 * the list with createStateDrawable, passes it through SkinManager2.wrapStateDrawable, installs
 * the result and, on older platforms, puts the padding back.
 */
package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 状态selector 黑色半透明遮罩
 */

public class KGPressedBlackTransReLayout extends AbsPressedReLayout implements SkinSupportable {

    public KGPressedBlackTransReLayout(Context context) {
        super(context);
        updateBackground();
    }

    public KGPressedBlackTransReLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateBackground();
    }

    public KGPressedBlackTransReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public StateListDrawable createStateDrawable(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable pressed = SkinManager2.getInstance().getDrawable("skin_list_selected", KuqunResources.DrawableRes.list_selected_bg);
        // StateListDrawable uses the first entry whose states all match, so the catch-all empty
        // set has to be added after these three.
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);

        // The background present at call time becomes the normal look; inside the constructors
        // that is the XML background, or null.
        drawable.addState(new int[]{}, getBackground());

        return drawable;
    }

    @Override
    public void onSkinChanged() {
        updateBackground();
    }

    private void updateBackground() {
        // Padding is read before the background changes so it can be restored below.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        StateListDrawable stateDrawable = createStateDrawable(getContext());
        setBackgroundDrawable(SkinManager2.getInstance().wrapStateDrawable(stateDrawable));
        // On API 18 and lower, setting a background can replace the view's padding with the
        // drawable's, so the saved values are applied again.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}

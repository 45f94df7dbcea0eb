package com.zaltatro.dorvatia.allinone.base.famp.ui.floatball;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.floatball.AbsFloatBallLayout;

/**
 * The float ball of a web mini program in the live room; it keeps the id of the mini program it
 * opens.
 */
public class WebFloatBallLayout extends AbsFloatBallLayout {

    private String miniAppId;

    public WebFloatBallLayout(Context context) {
        super(context);
    }

    public WebFloatBallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniAppId() {
        return this.miniAppId;
    }
}

package com.zaltatro.dorvatia.allinone.sdk.main.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The emoticon keyboard view (root of R.layout.emoticon_panel): the whole panel is this view,
 * its tab strip is the child tagged "emoticon_tab". It keeps the input it is bound to and the
 * listener for VIP emoticons.
 */
public class EmoticonLayout extends FrameLayout implements EmoticonPanel2 {

    private EditText input;
    private boolean allowKeyboard;
    private EmoticonSelectListener vipListener;

    public EmoticonLayout(Context context) {
        super(context);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getPanelView() {
        return this;
    }

    @Override
    public View getTabView() {
        return findViewWithTag("emoticon_tab");
    }

    @Override
    public void bindInput(EditText editText, boolean allowKeyboard) {
        this.input = editText;
        this.allowKeyboard = allowKeyboard;
    }

    @Override
    public void setVipListener(EmoticonSelectListener listener) {
        this.vipListener = listener;
    }
}

package com.zaltatro.dorvatia.allinone.watch.guard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view showing the fan or guard nameplate the user wears (drawn by GuardPlateHelper), or a
 * grey plate when none is worn. It remembers whether a worn plate is shown.
 */
public class GuardPlateTextView extends AppCompatTextView {

    private boolean plateWorn;

    public GuardPlateTextView(Context context) {
        super(context);
    }

    public GuardPlateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuardPlateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isPlateWorn() {
        return plateWorn;
    }

    public void setPlateWorn(boolean plateWorn) {
        this.plateWorn = plateWorn;
    }
}

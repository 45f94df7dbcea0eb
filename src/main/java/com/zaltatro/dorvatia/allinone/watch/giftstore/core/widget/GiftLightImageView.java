package com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The light over a gift cell: shown while the cell is selected and the light effect is enabled
 * (FAConstant.isGiftLightEnabled), hidden otherwise.
 */
public class GiftLightImageView extends ImageView {
    private boolean lightEnabled;

    public GiftLightImageView(Context context) {
        this(context, null);
    }

    public GiftLightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateLight();
    }

    public void setLightEnabled(boolean enabled) {
        this.lightEnabled = enabled;
        updateLight();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateLight();
    }

    private void updateLight() {
        setVisibility(lightEnabled && isSelected() ? VISIBLE : INVISIBLE);
    }
}

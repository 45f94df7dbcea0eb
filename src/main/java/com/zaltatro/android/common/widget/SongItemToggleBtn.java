/*
 * Image button that tints whatever drawable it shows with the skin's basic-widget colour. The tint
 * is applied on construction, after each setImageResource call and on skin updates.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.accessibility.widget.AccessibilityImageButton;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class SongItemToggleBtn extends AccessibilityImageButton implements SkinSupportable {
	public SongItemToggleBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateSkin();
	}

	public SongItemToggleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateSkin();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The tint is applied after super sets the new drawable, so the fresh drawable is the one
		// that gets coloured.
		updateSkin();
	}

	@Override
	public void updateSkin() {
		// getDrawable is null when no image is set, and then nothing is tinted.
		Drawable drawable = getDrawable();
		int color = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
		if (drawable != null) {
			// SRC_IN keeps the drawable's alpha shape and replaces its colours with the skin
			// colour.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}

	}
}

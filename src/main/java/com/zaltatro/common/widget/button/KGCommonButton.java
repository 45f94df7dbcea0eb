/*
 * Single-line, centered button that reads its look from XML attributes, obtains a ButtonStyle from
 * ButtonStyleFactory, and lets that style set its background, text color, text size and measured
 * size. On a skin change, applySkin reapplies the style's colors and pushes the current compound
 * drawables back through setCompoundDrawables. That method keeps the untinted originals in
 * tintedDrawables and re-tints them with the named skin color.
 */
package com.zaltatro.common.widget.button;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.drawable.state.StateDrawable;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 通用按钮.
 */
public class KGCommonButton extends Button implements SkinSupportable {
    /**
     * shapeType, sizeType, colorType, skinEnabled and styleType start at the same defaults
     * initAttributes uses. These are what ButtonStyleFactory receives when no attributes are
     * given.
     */
    int shapeType = 7;
    int sizeType = 4;
    int colorType = 0;
    boolean skinEnabled = true;
    /**
     * This starts as true, but the XML attribute defaults to false. A button built in code keeps
     * true yet has no skinColorName, so its compound drawables are not tinted.
     */
    boolean useSkinColorName = true;
    int skinColorResId = -1;
    /**
     * Entry name of skinColorResId, used to look up the color by name in SkinManager2. A null
     * value turns tinting off.
     */
    String skinColorName = null;
    int styleType = -1;
    private ButtonStyle style;
    /**
     * Holds the untinted originals for the left, top, right and bottom slots, and is created the
     * first time tinting runs.
     */
    private Drawable[] tintedDrawables;

    public KGCommonButton(Context context) {
        super(context);
        initAttributes(null);
    }

    public KGCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public KGCommonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public KGCommonButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        setSingleLine();
        setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.END);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs,
                    R.styleable.KGCommonButton);
            shapeType = a.getInt(R.styleable.KGCommonButton_shape_type, 7);
            sizeType = a.getInt(R.styleable.KGCommonButton_size_type, 4);
            colorType = a.getInt(R.styleable.KGCommonButton_color_type, 0);
            skinEnabled = a.getBoolean(R.styleable.KGCommonButton_skin_enabled, true);
            styleType = a.getInt(R.styleable.KGCommonButton_style_type, -1);
            useSkinColorName = a.getBoolean(R.styleable.KGCommonButton_use_skin_color, false);
            if (useSkinColorName) {
                skinColorResId = a.getResourceId(R.styleable.KGCommonButton_skin_color, R.color.skin_common_widget);
                try {
                    // The entry name is stored because setCompoundDrawables looks the color up by
                    // name. If the id does not resolve, the name stays null and tinting is
                    // skipped.
                    skinColorName = getResources().getResourceEntryName(skinColorResId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            a.recycle();
        }
        // This runs after the attributes are read so the factory sees them. A null style leaves
        // the platform Button look and measurement.
        style = ButtonStyleFactory.createButton(this, colorType, sizeType, shapeType, skinEnabled, styleType);
        if (style != null) {
            style.applyBackground(this);
            style.applyTextColor(this);
            style.applyTextSize(this);
        }
    }


    public void setStyle(ButtonStyle style) {
        this.style = style;
        if (this.style != null) {
            this.style.applyBackground(this);
            this.style.applyTextColor(this);
            this.style.applyTextSize(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first so that getMeasuredWidth holds a value for computeSize, which
        // may then replace both dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (style != null) {
            int[] xy = style.computeSize(getMeasuredWidth(), getMeasuredHeight());
            if (xy != null) {
                setMeasuredDimension(xy[0], xy[1]);
            }
        }
    }

    @Override
    public void applySkin() {
        if (style != null && style.isSkinEnabled()) {
            style.applyTextColor(this);
            style.applyBackground(this);
            //refresh the tinted drawable
            Drawable[] csd = getCompoundDrawables();
            // Passing the current, already tinted drawables back in makes the override re-tint the
            // cached originals with the new skin color.
            setCompoundDrawables(csd[0], csd[1], csd[2], csd[3]);
        }
    }

    //缓存未着色的原始Drawable，每次基于原图重新着色
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
                                     Drawable bottom) {

        // Tinting happens only with skinning on and a resolved skin color name; otherwise the
        // drawables reach the platform unchanged. Each non-null slot is replaced by a drawable
        // tinted from its cached original, and a null slot clears its cache entry.
        if (skinEnabled && useSkinColorName && !TextUtils.isEmpty(skinColorName)) {
            if (tintedDrawables == null) {
                tintedDrawables = new Drawable[4];
            }
            int skinColor = SkinManager2.getInstance().getColorByName(skinColorName, skinColorResId);
            ButtonStyle.createTextColorList(skinColor);
            if (left != null) {
                //已着色的StateDrawable不覆盖缓存的原图
                if (!(left instanceof StateDrawable)) {
                    tintedDrawables[0] = left;
                }
                // For a plain drawable, the slot now holds that drawable; for an incoming
                // StateDrawable, it holds the earlier original. Either way, a later applySkin call
                // starts from the untinted image.
                left = ButtonStyle.tintDrawable(tintedDrawables[0], skinColor);
            } else {
                tintedDrawables[0] = null;
            }
            if (top != null) {
                if (!(top instanceof StateDrawable)) {
                    tintedDrawables[1] = top;
                }
                top = ButtonStyle.tintDrawable(tintedDrawables[1], skinColor);
            } else {
                tintedDrawables[1] = null;
            }
            if (right != null) {
                if (!(right instanceof StateDrawable)) {
                    tintedDrawables[2] = right;
                }
                right = ButtonStyle.tintDrawable(tintedDrawables[2], skinColor);
            } else {
                tintedDrawables[2] = null;
            }
            if (bottom != null) {
                if (!(bottom instanceof StateDrawable)) {
                    tintedDrawables[3] = bottom;
                }
                bottom = ButtonStyle.tintDrawable(tintedDrawables[3], skinColor);
            } else {
                tintedDrawables[3] = null;
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}

/*
 * Shows a coin amount as text with a suffix chosen by pay type, in one horizontal row beside an
 * icon that starts hidden. Sizes and the text margin come from XML attributes that are read before
 * the child views are built, so initViews applies them at once. The one-argument constructor skips
 * attributes and leaves every size at 0. Text sizes are pixel values, and setTextSizeByState
 * switches between the normal and selected sizes.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 星币/唱币数额文本控件
 */
public class KuqunCoinItemView extends LinearLayout {
    private float iconSize;
    private float textMargin, textSizeSelected, textSizeNormal;

    private ImageView icon;
    private TextView amountText;

    public KuqunCoinItemView(Context context) {
        super(context);
        initViews(context);
    }

    public KuqunCoinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews(context);
    }

    public KuqunCoinItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.kuqun_styleable_coin_item_view);
        if (typedArray == null) {
            return;
        }
        // The fallbacks are raw pixel counts, not dp, because getDimensionPixelSize returns its
        // default value unchanged.
        iconSize = typedArray.getDimensionPixelSize(R.styleable.kuqun_styleable_coin_item_view_k_icon_size, 16);
        textSizeNormal = typedArray.getDimensionPixelSize(R.styleable.kuqun_styleable_coin_item_view_k_text_size_normal, 14);
        textSizeSelected = typedArray.getDimensionPixelSize(R.styleable.kuqun_styleable_coin_item_view_k_text_size_selected, 12);
        textMargin = typedArray.getDimensionPixelSize(R.styleable.kuqun_styleable_coin_item_view_k_text_margin, 4);
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        typedArray.recycle();
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        icon = new ImageView(context);
        amountText = new TextView(context);

        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconParams);
        icon.setImageResource(R.drawable.k_qb);
        // Works only because the LayoutParams were set just above; setIconSize writes into the
        // existing params.
        setIconSize((int) iconSize);
        KuqunUtilsCommon.applySkinFilter(icon);
        icon.setVisibility(GONE);

        LayoutParams coinParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        coinParam.gravity = Gravity.CENTER_VERTICAL;
        // setTextMargins below replaces this left margin with textMargin, which is 0 when the view
        // is built without attributes.
        coinParam.leftMargin = SystemUtils.dip2px(4);
        amountText.setLayoutParams(coinParam);
        setTextSize(textSizeNormal);
        setTextMargins((int) textMargin, 0, 0, 0);

        addView(icon);
        addView(amountText);
    }

    /**
     * 设置星币点的大小
     */
    public void setIconSize(int size) {
        // Changes the existing params in place, and does nothing before initViews has created the
        // icon.
        if (icon != null) {
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
        }
    }

    public void setTextSize(float textSize) {
        if (amountText != null) {
            // Uses COMPLEX_UNIT_PX so the pixel sizes read from attributes are applied unscaled.
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Picks between the two attribute sizes; both are 0 when the view was built without
     * attributes.
     */
    public void setTextSizeByState(boolean isSelected) {
        setTextSize(isSelected ? textSizeSelected : textSizeNormal);
    }

    public void setBold(boolean isBold) {
        if (amountText != null) {
            if (isBold) {
                amountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                amountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    public void setCoinCount(String amount) {
        setCoinText(amount, 1);
    }

    /**
     * A payType of 1 appends 星币 and any other value appends 唱币; for example ("100", 1) shows
     * 100星币, and a null amount shows as null followed by the suffix.
     */
    public void setCoinText(String amount, int payType) {
        if (amountText != null) {
            if (payType == 1) {
                amountText.setText(String.format("%s星币", amount));
            } else {
                amountText.setText(String.format("%s唱币", amount));
            }
        }
    }

    public void setTextColor(int color) {
        if (amountText != null) {
            amountText.setTextColor(color);
        }
    }

    /**
     * 设置文案边距
     */
    public void setTextMargins(int left, int top, int right, int bottom) {
        if (amountText != null) {
            ViewGroup.LayoutParams params = amountText.getLayoutParams();
            // The cast is guarded by instanceof, so params of another type, or none at all, leave
            // the margins unchanged.
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).setMargins(left, top, right, bottom);
            }
        }
    }
}

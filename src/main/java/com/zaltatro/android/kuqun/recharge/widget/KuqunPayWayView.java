/*
 * Lets the user choose between two payment options, shown as equal-width tiles under a title, and
 * keeps the choice in payType: 1 for the WeChat tile, 2 for the Alipay tile, and 0 until a tap or
 * a setPayType call. Each choice sets the selected state on both tiles, and their text colors and
 * backgrounds follow that state through selectors. Those selectors take useSkinColor, dialogMode
 * and themeStyle as they stand when built, so setStyle, setDialogMode and updateSkin rebuild them.
 * The tiles get their backgrounds only from those calls.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.SystemUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 充值界面支付方式选择控件
 */
public class KuqunPayWayView extends LinearLayout implements SkinSupportable {
    private LinearLayout optionContainer;
    private TextView titleView;
    private View wechatOption, alipayOption;
    /**
     * Read from XML before initViews, which uses it for the title color; setDialogMode can force
     * it to false.
     */
    private boolean useSkinColor = false;
    private boolean dialogMode;
    /**
     * A value of 1 picks one accent color for selected text, stroke and fill; any other value,
     * including the default 0, picks the other.
     */
    private int themeStyle;
    private int payType;

    public KuqunPayWayView(Context context) {
        super(context);
        initViews(context);
    }

    public KuqunPayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews(context);
    }

    public KuqunPayWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.kuqun_styleable_pay_way_view);
        if (typedArray == null) {
            return;
        }

        useSkinColor = typedArray.getBoolean(R.styleable.kuqun_styleable_pay_way_view_k_pwv_use_skin_color, false);
        typedArray.recycle();
    }


    private void initViews(Context context) {
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.bottomMargin = SystemUtils.dip2px(10);
        addView(titleView);
        // Text size 14 is in sp, the unit TextView.setTextSize(float) uses, and the gap below the
        // title is 14dp.
        setTitle("支付方式", useSkinColor ? SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT) : Color.parseColor("#333333"),
                14, SystemUtils.dip2px(14));

        optionContainer = new LinearLayout(context);
        optionContainer.setOrientation(HORIZONTAL);
        // With weightSum 2, and each tile at weight 1 and width 0, the two tiles split the row in
        // half once the 10dp gap is taken out.
        optionContainer.setWeightSum(2);
        wechatOption = createPayOption(context, R.drawable.kuqun_ic_pay_wechat, "微信支付");
        alipayOption = createPayOption(context, R.drawable.kuqun_ic_pay_alipay, "支付宝支付");

        optionContainer.addView(wechatOption);
        // The cast holds because createPayOption gave each tile LinearLayout.LayoutParams; the
        // margin is set before addView, so it applies at the first layout.
        LinearLayout.LayoutParams alipayLayoutParams = (LinearLayout.LayoutParams)alipayOption.getLayoutParams();
        alipayLayoutParams.leftMargin = SystemUtils.dip2px(10);
        optionContainer.addView(alipayOption);
        wechatOption.setOnClickListener(clickListener);
        alipayOption.setOnClickListener(clickListener);

        addView(optionContainer);
    }

    private View createPayOption(Context context, int drawableRes, String text) {
        LinearLayout view = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(params);
        view.setOrientation(HORIZONTAL);
        // The 40dp minimum matches the option row height that onMeasure adds under the title.
        view.setMinimumHeight(SystemUtils.dip2px(40));

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = SystemUtils.dip2px(11);
        imageView.setLayoutParams(iconParams);
        imageView.setImageResource(drawableRes);

        TextView textView = new TextView(context);

        LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = SystemUtils.dip2px(10);
        textView.setLayoutParams(textParams);
        textView.setText(text);
        textView.setTextSize(13);
        // Built with the themeStyle of that moment, which is 0 during construction; tintGroup
        // replaces it later.
        textView.setTextColor(createTextColorList());

        view.addView(imageView);
        view.addView(textView);

        return view;
    }

    /**
     * Stores the theme, then rebuilds the title color, the tile text colors and the tile
     * backgrounds so the new accent shows.
     */
    public void setStyle(int style) {
        this.themeStyle = style;
        updateSkin();
        LevelStyleHelper.setBackgroundCompat(alipayOption, createBackground(getContext()));
        LevelStyleHelper.setBackgroundCompat(wechatOption, createBackground(getContext()));
    }

    private ColorStateList createTextColorList() {
        int[][] stateSet = new int[][]{
                new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
        // Index 0 is the unselected color, either the skin's primary text or the fixed dark text
        // color; index 1 is the selected accent.
        int[] colors = new int[]{useSkinColor ? SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT) : Color.parseColor("#333333"),
                themeStyle == 1 ? 0xFFFF8B5E : 0xFFFF6CAA};
        return new ColorStateList(stateSet, colors);
    }

    // 支付方式：1 微信，2 支付宝
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting both flags leaves only the tapped tile selected, and payType follows it.
            alipayOption.setSelected(v == alipayOption);
            wechatOption.setSelected(v == wechatOption);
            if (v == alipayOption) {
                payType = 2;
            }
            if (v == wechatOption) {
                payType = 1;
            }
        }
    };

    private Drawable createBackground(Context context) {
        float radius = 6.0F;
        Drawable normal = LevelStyleHelper.createSolidDrawable(useSkinColor ? SkinManager2.getInstance().getColor(YSSkinColorType.LINE) : 0x14000000, radius);
        int strokeColor = themeStyle == 1 ? 0xFFFF8B5E : 0xFFFF6CAA;
        // The selected state fills with the accent at 10% alpha and strokes it in full color, with
        // a stroke width argument of 2; both states use radius 6.
        Drawable selected = LevelStyleHelper.createRoundedStrokeDrawableRaw(ColorUtils2.withAlphaFraction(strokeColor, 0.1F), radius, strokeColor, 2);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The two state specs exclude each other, so the order of addState does not change which
        // drawable is drawn.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, normal);

        return stateListDrawable;
    }

    @PayType
    public int getPayType() {
        return payType;
    }

    /**
     * 设置默认支付方式
     */
    public void setPayType(@PayType int payType) {
        // Any value other than 1 or 2 is stored but leaves both tiles unselected.
        this.payType = payType;
        alipayOption.setSelected(this.payType == 2);
        wechatOption.setSelected(this.payType == 1);
    }

    /**
     * Returns an empty string while payType is 0, or any value other than 1 and 2.
     */
    public String getPayTypeName() {
        if (payType == 1) {
            return "微信支付";
        }
        if (payType == 2) {
            return "支付宝";
        }

        return "";
    }

    public void setTitle(String text, int textColor, float textSize, int bottomMargin) {
        if (titleView == null)
            return;

        titleView.setText(text);
        titleView.setTextColor(textColor);
        titleView.setTextSize(textSize);
        // addView gave the title default LinearLayout params, so the cast holds; the null check
        // only guards against missing params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (params != null) {
            params.bottomMargin = bottomMargin;
        }
    }

    public void setTitleBold(boolean isBold) {
        if (titleView == null)
            return;

        titleView.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the parent does not fix the height, the height becomes the title's measured height
        // plus its margins plus one 40dp option row, and AT_MOST caps it. For example, a 40px
        // title with a 28px bottom margin and an 80px row gives 148px, which is cut to 120 under
        // AT_MOST 120. The width is always the spec size, whatever its mode.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
            int calculatedHeight = titleView.getMeasuredHeight() + titleParams.topMargin + titleParams.bottomMargin + SystemUtils.dip2px(40);
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(calculatedHeight, heightSize);
            } else {
                heightSize = calculatedHeight;
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize);
    }

    /**
     * In a dialog the view sits on the dialog's own white panel: it drops the skin colours and
     * keeps the fixed dark text, also when the skin changes later.
     */
    public void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
        if (dialogMode) {
            useSkinColor = false;
        }
        updateSkin();
    }

    @Override
    public void updateSkin() {
        // In dialog mode, or without skin colors, the title keeps the fixed dark color; tile
        // colors follow useSkinColor alone, which setDialogMode has already cleared.
        int titleColor = (dialogMode || !useSkinColor) ? Color.parseColor("#333333") : SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT);
        titleView.setTextColor(titleColor);
        tintGroup((ViewGroup) alipayOption);
        tintGroup((ViewGroup) wechatOption);
    }

    /**
     * Only TextView children get the new color list, so the icons keep their images; the
     * background is rebuilt from the current fields.
     */
    private void tintGroup(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(createTextColorList());
            }
        }
        LevelStyleHelper.setBackgroundCompat(group, createBackground(group.getContext()));
    }

    /**
     * Source retention means the annotation is kept only for tools and dropped from compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }
}

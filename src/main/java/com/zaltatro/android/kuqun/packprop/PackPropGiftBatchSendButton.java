/*
 * Builds a two-part pill button in code: a count label on the left, outlined in the theme color,
 * and a filled send label on the right. Every constructor builds the same views. A tap on the
 * count calls the listener's onCountClick, and a tap on send passes the current count. The count
 * starts at 1 and can only be set to 1 or more. refresh repaints both backgrounds from the current
 * theme color.
 */
package com.zaltatro.android.kuqun.packprop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.utils.SystemUtils;

public class PackPropGiftBatchSendButton extends LinearLayout {
    private TextView countView;
    private KuqunTransTextView sendView;
    /**
     * Always at least 1: it starts at 1 and setCount rejects anything lower.
     */
    private int count = 1;

    private OnBatchSendListener listener;

    public void setListener(OnBatchSendListener listener) {
        this.listener = listener;
    }

    public PackPropGiftBatchSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PackPropGiftBatchSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PackPropGiftBatchSendButton(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        setOrientation(LinearLayout.HORIZONTAL);

        countView = new TextView(context);
        LayoutParams countLay = new LayoutParams(SystemUtils.dpToPx(62), ViewGroup.LayoutParams.MATCH_PARENT);
        // The negative 2dp margin pulls the send view left over the count view's 2dp stroke, so
        // the send view, drawn later, covers that right-hand edge.
        countLay.rightMargin = 0 - SystemUtils.dpToPx(2);
        countView.setLayoutParams(countLay);
        countView.setGravity(Gravity.CENTER);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countView.setMaxLines(1);
        countView.setPadding(SystemUtils.dpToPx(5), 0, SystemUtils.dpToPx(7), 0);
        countView.setTextColor(Color.WHITE);
        countView.setText(String.valueOf(count));
        // Shows the unchecked icon at the end of the count text from the start.
        updateCheckIcon(false);

        sendView = new KuqunTransTextView(context);
        LayoutParams sendLay = new LayoutParams(SystemUtils.dpToPx(60), ViewGroup.LayoutParams.MATCH_PARENT);
        sendView.setLayoutParams(sendLay);
        sendView.setText("赠送");
        sendView.setGravity(Gravity.CENTER);
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sendView.setTextColor(Color.WHITE);

        addView(countView);
        addView(sendView);

        // Backgrounds read the theme color only now; refresh must be called to pick up a later
        // change.
        applyBackgrounds(sendView, countView);

        bindClicks();
    }

    private void bindClicks(){
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCountClick();
                }
            }
        });
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the count last accepted by setCount, or 1 if it was never set.
                    listener.onSend(count);
                }
            }
        });
    }

    public void setCount(int count){
        // Zero or negative values are ignored, keeping both the previous count and its text.
        if(count>=1){
            this.count = count;
            countView.setText(String.valueOf(count));
        }
    }

    public void applyBackgrounds(View sendView, View countView){
        applyLeftBackground(sendView);

        applyRightBackground(countView);
    }

    /**
     * Solid theme-colored fill with 15dp rounding on the top-right and bottom-right corners (the
     * radii array runs top-left, top-right, bottom-right, bottom-left, two values each); applied
     * to the send view.
     */
    private void applyLeftBackground(View view){
        float roundRadius = SystemUtils.dpToPx(15);

        int color = KuQunThemeColors.getBackgroundColor(view.getContext());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{0, 0, roundRadius, roundRadius, roundRadius, roundRadius, 0, 0});

        LevelStyleHelper.setBackgroundCompat(view, drawable);
    }

    /**
     * Transparent fill with a 2dp theme-colored stroke, rounded only on the top-left and
     * bottom-left; applied to the count view, the left child.
     */
    private void applyRightBackground(View view){
        float roundRadius = SystemUtils.dpToPx(15);

        int color = KuQunThemeColors.getBackgroundColor(view.getContext());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(SystemUtils.dpToPx(2), color);
        drawable.setCornerRadii(new float[]{roundRadius, roundRadius, 0, 0, 0, 0, roundRadius, roundRadius});

        LevelStyleHelper.setBackgroundCompat(view, drawable);
    }

    public int getCount() {
        return count;
    }

    /**
     * checked shows batch_count_checked at the end of the count text, otherwise
     * batch_count_unchecked; a null drawable leaves the current icon in place.
     */
    public void updateCheckIcon(boolean checked) {
        if (checked) {
            Drawable uncheckIcon = getResources().getDrawable(KuqunResources.DrawableRes.batch_count_checked);
            if (uncheckIcon != null) {
                countView.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckIcon, null);
            }
        } else {
            Drawable checkIcon = getResources().getDrawable(KuqunResources.DrawableRes.batch_count_unchecked);
            if (checkIcon != null) {
                countView.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
            }
        }
    }

    /**
     * Rebuilds both drawables so that a change of theme color shows up.
     */
    public void refresh() {
        if (sendView != null && countView != null) {
            applyBackgrounds(sendView, countView);
        }
    }

    public interface OnBatchSendListener{
        void onCountClick();
        void onSend(int count);
    }
}

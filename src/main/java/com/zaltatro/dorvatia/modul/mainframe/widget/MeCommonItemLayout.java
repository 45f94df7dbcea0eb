/*
 * Builds one horizontal menu row in code when it is made: an icon, a text column (title with a
 * small badge, and a subtitle below), then a label, description, hint and right text, a guide
 * animation view and a dot at the end. Every optional part starts hidden; each setter shows its
 * part when given content and hides it again when given nothing. Colours come as strings and are
 * parsed with a fallback, so an empty or unreadable value never throws. The text column takes all
 * the spare width, which keeps the parts on the right at the row's end.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.listener.FASVGAAnimListener;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;

/**
 * One row of the menus on the "me" page and in the settings: icon, title with subtitle, a
 * coloured label, a text on the right (description, hint or plain text), a badge next to the
 * title and a red dot at the end. The row may play a guide animation once.
 */
public class MeCommonItemLayout extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private View badgeView;
    private TextView subtitleView;
    private TextView labelView;
    private TextView descriptionView;
    private TextView hintView;
    private TextView rightTextView;
    private View redDotView;
    /**
     * Visible only while showGuideAnimation has been given a url.
     */
    private FASVGAImageView guideView;

    public MeCommonItemLayout(Context context) {
        this(context, null);
    }

    public MeCommonItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeCommonItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every child view is built here, so all the fields are set before any setter can be
        // called.
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(52));
        setPadding(dp(16), dp(8), dp(16), dp(8));

        iconView = new ImageView(context);
        // Hidden until setIconRes or setIconUrl supplies an image, so the text starts right at the
        // left padding.
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(12);
        addView(iconView, iconParams);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Uses the same oval drawable as the end dot, but at 6dp; setBadgeVisible and
        // setHighlighted show it.
        badgeView = createDot(context);
        LayoutParams badgeParams = new LayoutParams(dp(6), dp(6));
        badgeParams.leftMargin = dp(4);
        titleRow.addView(badgeView, badgeParams);
        textColumn.addView(titleRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subtitleView = createSmallText(context);
        textColumn.addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the text column all the width left over, so a long title is
        // cut off with an ellipsis rather than pushing the right-hand parts out.
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        labelView = createSmallText(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setPadding(dp(4), dp(1), dp(4), dp(1));
        // The side texts sit left to right in this order: label, description, hint and right text,
        // each 6dp from the view before it.
        addView(labelView, sideParams());
        descriptionView = createSmallText(context);
        addView(descriptionView, sideParams());
        hintView = createSmallText(context);
        addView(hintView, sideParams());
        rightTextView = createSmallText(context);
        addView(rightTextView, sideParams());

        guideView = new FASVGAImageView(context);
        guideView.setVisibility(GONE);
        addView(guideView, new LayoutParams(dp(40), dp(40)));

        redDotView = createDot(context);
        LayoutParams dotParams = new LayoutParams(dp(8), dp(8));
        dotParams.leftMargin = dp(6);
        addView(redDotView, dotParams);
    }

    /**
     * Shared style for all the small texts, which stay hidden until setTextOrHide gives them text.
     */
    private TextView createSmallText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setVisibility(GONE);
        return textView;
    }

    /**
     * An oval filled dot, hidden at first; its size comes from the layout params the caller adds
     * it with.
     */
    private View createDot(Context context) {
        View dot = new View(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#FF4444"));
        dot.setBackground(drawable);
        dot.setVisibility(GONE);
        return dot;
    }

    private LayoutParams sideParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(6);
        return params;
    }

    /**
     * The cast truncates, so 1dp at density 1.5 gives 1px, not 1.5.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A null or empty text hides the view; the text is still set, so a hidden view holds no old
     * text.
     */
    private static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Any colour Color.parseColor accepts works here; an empty string, or one it rejects such as
     * "#12", returns the fallback.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * The title is never hidden, even when it is empty.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * A colour string such as "#FF3355"; an empty or unreadable one keeps the current colour.
     */
    public void setTitleColor(String color) {
        titleView.setTextColor(parseColor(color, titleView.getCurrentTextColor()));
    }

    /**
     * 0 hides the icon; the earlier image stays set but is not shown.
     */
    public void setIconRes(int resId) {
        if (resId != 0) {
            iconView.setImageResource(resId);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void setIconUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            iconView.setVisibility(GONE);
            return;
        }
        // The icon is shown before loading starts, so it takes up its space right away.
        iconView.setVisibility(VISIBLE);
        ImageLoader.with2(getContext()).buildRequest(url).into(iconView);
    }

    public void setSubtitle(CharSequence subtitle) {
        setTextOrHide(subtitleView, subtitle);
    }

    public void setDescription(CharSequence description) {
        setTextOrHide(descriptionView, description);
    }

    public void setHintText(CharSequence hint) {
        setTextOrHide(hintView, hint);
    }

    public void setRightText(CharSequence text) {
        setTextOrHide(rightTextView, text);
    }

    /**
     * Shows the label on a rounded background of labelColor; an empty label hides it.
     */
    public void setLabel(String label, String labelColor) {
        // A new rounded background is made on every call, even when the label ends up hidden; an
        // unreadable colour falls back to the same hex value as the dots.
        setTextOrHide(labelView, label);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(8));
        background.setColor(parseColor(labelColor, Color.parseColor("#FF4444")));
        labelView.setBackground(background);
    }

    /**
     * A highlighted row shows its badge and is drawn activated.
     */
    public void setHighlighted(boolean highlighted) {
        // The activated state lets a background selector react to the highlight, and the badge
        // follows the same flag.
        setActivated(highlighted);
        setBadgeVisible(highlighted);
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRedDotVisible(boolean visible) {
        redDotView.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getRedDotView() {
        return redDotView;
    }

    public void setItemBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Plays the guide animation at url on the row; returns the view playing it, or null without a
     * url.
     */
    public FASVGAImageView showGuideAnimation(String url, FASVGAAnimListener listener) {
        // Without a url the guide view is hidden and null is returned, so callers must check for
        // null.
        if (TextUtils.isEmpty(url)) {
            guideView.setVisibility(GONE);
            return null;
        }
        guideView.setVisibility(VISIBLE);
        guideView.setCallback(listener);
        guideView.loadAndPlay(url);
        return guideView;
    }
}

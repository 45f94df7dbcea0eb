/*
 * Base class for avatar seat views. Its constructor calls the subclass's initView, which must
 * assign indexView, nameView and avatarView, and then builds two rounded backgrounds. Subclasses
 * then use the helpers to load or show an avatar and to recolour the name text from an alpha part
 * and an RGB hex part.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.utils.SystemUtils;

public abstract class KuqunSeatView extends RelativeLayout {

    protected int seatSize;  //头像区域的宽和高

    /**
     * KuqunPKSeatView stores a PkTeamData here and casts it back on click.
     */
    protected KuQunMultiLiveSeatInfo member;

    protected Drawable normalBackground;
    protected Drawable emptyBackground;

    protected TextView indexView;
    protected TextView nameView;
    protected ImageView avatarView;

    protected int seatIndex;

    private String alphaHex = "ff";
    private String rgbHex = "ffffff";

    public KuqunSeatView(Context context) {
        this(context, null);
    }

    public KuqunSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs before any subclass field initializers and constructor body, so state the subclass
        // sets there is not yet available inside initView.
        initView(context);
        initBackgrounds();
    }

    protected abstract void initView(Context context);

    private void initBackgrounds() {
        normalBackground = LevelStyleHelper.createHexSolidDrawable("#CC54adff", SystemUtils.dpToPx(10));
        emptyBackground = LevelStyleHelper.createHexSolidDrawable("#CCff6b9c", SystemUtils.dpToPx(10));
    }

    protected void setAlphaHex(String alphaHex) {
        this.alphaHex = alphaHex;
    }

    protected void updateTextColor() {
        // Joins the two parts into an eight-digit ARGB string. For example, "66" + "ffffff" gives
        // white at 0x66/0xff, about 40% opacity.
        int textColor = KuQunThemeColors.parseColorHex(alphaHex + rgbHex, false);
        nameView.setTextColor(textColor);
    }

    protected void loadAvatar(String avatarUrl, Integer defaultRes) {
        KuqunUtils.loadImage(avatarView, avatarUrl, defaultRes);
        avatarView.setAlpha(1.0f);
    }

    protected void showAvatarResource(int res) {
        this.avatarView.setImageResource(res);
        // Only the resource path gets the stroked background; loadAvatar leaves the background as
        // it was.
        updateStrokeBackground();
        avatarView.setAlpha(0.6f);
    }

    protected void updateStrokeBackground() {
        String border = "#1A" + KuQunThemeColors.getQpBgColorHex();
        String background = "#33" + KuQunThemeColors.getQpBgColorHex();

        // The radius is seatSize, so seatSize must be set beforehand. The theme colour must be six
        // hex digits, or Color.parseColor throws IllegalArgumentException.
        GradientDrawable backDrawable = LevelStyleHelper.createRoundDrawable(Color.parseColor(border), seatSize);
        backDrawable.setStroke(SystemUtils.dpToPx(getContext(), 1), Color.parseColor(background));
        avatarView.setBackgroundDrawable(backDrawable);
    }

}

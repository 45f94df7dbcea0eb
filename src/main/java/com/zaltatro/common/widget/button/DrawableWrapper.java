/*
 * Wraps another Drawable and forwards nearly every Drawable call to it, so the wrapper draws,
 * measures, holds state and reports opacity just as the inner drawable does. The one added
 * behaviour is a switch, on by default, that makes setAlpha do nothing when turned off. This keeps
 * outside alpha changes from reaching the inner drawable. Bounds, state, tint, callbacks and
 * themes all live on the delegate rather than on the wrapper.
 */
package com.zaltatro.common.widget.button;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableWrapper extends Drawable {
    /**
     * Checked on each setAlpha call: true passes alpha through, false drops it. Turning it off
     * later does not undo alpha already applied to the delegate.
     */
    private boolean alphaEnabled = true;
    /**
     * Target of every forwarded call. It is never null-checked, so a wrapper built with null
     * throws NullPointerException on first use.
     */
    private Drawable delegate;

    public DrawableWrapper(Drawable drawable) {
        this.delegate = drawable;
    }

    public void setAlphaEnabled(boolean enabled) {
        this.alphaEnabled = enabled;
    }

    /**
     * The superclass is not called here, so the wrapper's own bounds stay unchanged. getBounds,
     * which is not overridden, does not report what the delegate was given.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.delegate.setBounds(left, top, right, bottom);
    }

    public void setBounds(Rect rect) {
        this.delegate.setBounds(rect);
    }

    public Rect getDirtyBounds() {
        return this.delegate.getDirtyBounds();
    }

    public void setChangingConfigurations(int configs) {
        this.delegate.setChangingConfigurations(configs);
    }

    public int getChangingConfigurations() {
        return this.delegate.getChangingConfigurations();
    }

    public void setDither(boolean dither) {
        this.delegate.setDither(dither);
    }

    public void setFilterBitmap(boolean filter) {
        this.delegate.setFilterBitmap(filter);
    }

    /**
     * Returns the delegate's callback, and invalidateSelf and the scheduling methods also run on
     * the delegate. Redraw requests therefore go to the delegate's callback, not to one set on the
     * wrapper with setCallback.
     */
    public Drawable.Callback getCallback() {
        return this.delegate.getCallback();
    }

    public void invalidateSelf() {
        this.delegate.invalidateSelf();
    }

    public void scheduleSelf(Runnable runnable, long when) {
        this.delegate.scheduleSelf(runnable, when);
    }

    public void unscheduleSelf(Runnable runnable) {
        this.delegate.unscheduleSelf(runnable);
    }

    /**
     * Reports the delegate's alpha, so after a setAlpha dropped because alphaEnabled was false, it
     * still shows the earlier value.
     */
    public int getAlpha() {
        return this.delegate.getAlpha();
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        this.delegate.setColorFilter(color, mode);
    }

    public void setTint(int tintColor) {
        this.delegate.setTint(tintColor);
    }

    public void setTintList(ColorStateList colorStateList) {
        this.delegate.setTintList(colorStateList);
    }

    public void setTintMode(PorterDuff.Mode mode) {
        this.delegate.setTintMode(mode);
    }

    public ColorFilter getColorFilter() {
        return this.delegate.getColorFilter();
    }

    public void clearColorFilter() {
        this.delegate.clearColorFilter();
    }

    public void setHotspot(float x, float y) {
        this.delegate.setHotspot(x, y);
    }

    public void setHotspotBounds(int left, int top, int right, int bottom) {
        this.delegate.setHotspotBounds(left, top, right, bottom);
    }

    public boolean isStateful() {
        return this.delegate.isStateful();
    }

    public boolean setState(int[] stateSet) {
        return this.delegate.setState(stateSet);
    }

    public int[] getState() {
        return this.delegate.getState();
    }

    public void jumpToCurrentState() {
        this.delegate.jumpToCurrentState();
    }

    public Drawable getCurrent() {
        return this.delegate.getCurrent();
    }

    public boolean setVisible(boolean visible, boolean restart) {
        return this.delegate.setVisible(visible, restart);
    }

    public void setAutoMirrored(boolean mirrored) {
        this.delegate.setAutoMirrored(mirrored);
    }

    public boolean isAutoMirrored() {
        return this.delegate.isAutoMirrored();
    }

    public void applyTheme(Resources.Theme theme) {
        this.delegate.applyTheme(theme);
    }

    public boolean canApplyTheme() {
        return this.delegate.canApplyTheme();
    }

    public Region getTransparentRegion() {
        return this.delegate.getTransparentRegion();
    }

    public int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    public int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }

    public int getMinimumWidth() {
        return this.delegate.getMinimumWidth();
    }

    public int getMinimumHeight() {
        return this.delegate.getMinimumHeight();
    }

    public boolean getPadding(Rect rect) {
        return this.delegate.getPadding(rect);
    }

    public void getOutline(Outline outline) {
        this.delegate.getOutline(outline);
    }

    /**
     * Returns the delegate's result rather than this wrapper. Code that keeps the returned
     * drawable then talks to the inner one directly, and its setAlpha calls are no longer gated.
     */
    public Drawable mutate() {
        return this.delegate.mutate();
    }

    public void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet) throws XmlPullParserException, IOException {
        this.delegate.inflate(resources, xmlPullParser, attributeSet);
    }

    public void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws XmlPullParserException, IOException {
        this.delegate.inflate(resources, xmlPullParser, attributeSet, theme);
    }

    /**
     * Also the delegate's state, so a drawable rebuilt from it is the inner type, not a
     * DrawableWrapper, and has no alpha switch.
     */
    public Drawable.ConstantState getConstantState() {
        return this.delegate.getConstantState();
    }

    public void draw(Canvas canvas) {
        this.delegate.draw(canvas);
    }

    /**
     * Example: with alphaEnabled false, setAlpha(128) leaves the delegate untouched. With the
     * default true, the delegate receives 128.
     */
    public void setAlpha(int alpha) {
        if (this.alphaEnabled) {
            this.delegate.setAlpha(alpha);
        }
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.delegate.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        return this.delegate.getOpacity();
    }
}

package com.zaltatro.dorvatia.allinone.common.utils.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * The name most callers build their shape backgrounds with (new DrawableBuilder()...build());
 * DrawableBuilder2 does the work, and each setter here returns this builder for the chain.
 */
public class DrawableBuilder extends DrawableBuilder2 {

    @Override
    public DrawableBuilder setSolidColor(int solidColor) {
        super.setSolidColor(solidColor);
        return this;
    }

    @Override
    public DrawableBuilder setGradient(GradientDrawable.Orientation orientation,int[] colors) {
        super.setGradient(orientation, colors);
        return this;
    }

    @Override
    public DrawableBuilder setCornerRadius(float cornerRadius) {
        super.setCornerRadius(cornerRadius);
        return this;
    }

    @Override
    public DrawableBuilder setCornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius,float bottomRightRadius) {
        super.setCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        return this;
    }

    @Override
    public DrawableBuilder setStrokeWidth(int strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        return this;
    }

    @Override
    public DrawableBuilder setStrokeColor(int strokeColor) {
        super.setStrokeColor(strokeColor);
        return this;
    }

    @Override
    public DrawableBuilder setShape(int shape) {
        super.setShape(shape);
        return this;
    }

    @Override
    public DrawableBuilder setColor(int color) {
        super.setColor(color);
        return this;
    }

    @Override
    public DrawableBuilder solidColor(int color) {
        super.solidColor(color);
        return this;
    }

    @Override
    public DrawableBuilder color(int color) {
        super.color(color);
        return this;
    }

    @Override
    public DrawableBuilder setFillColor(int color) {
        super.setFillColor(color);
        return this;
    }

    @Override
    public DrawableBuilder cornerRadius(float radius) {
        super.cornerRadius(radius);
        return this;
    }

    @Override
    public DrawableBuilder setRadius(float radius) {
        super.setRadius(radius);
        return this;
    }

    @Override
    public DrawableBuilder radius(float radius) {
        super.radius(radius);
        return this;
    }

    @Override
    public DrawableBuilder cornerRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        super.cornerRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        return this;
    }

    @Override
    public DrawableBuilder cornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        super.cornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        return this;
    }

    @Override
    public DrawableBuilder radius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        super.radius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        return this;
    }

    @Override
    public DrawableBuilder setStroke(int width, int color) {
        super.setStroke(width, color);
        return this;
    }

    @Override
    public DrawableBuilder stroke(int width, int color) {
        super.stroke(width, color);
        return this;
    }

    @Override
    public DrawableBuilder gradient(GradientDrawable.Orientation orientation, int[] colors) {
        super.gradient(orientation, colors);
        return this;
    }
}

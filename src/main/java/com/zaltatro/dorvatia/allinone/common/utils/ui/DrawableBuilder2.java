/*
 * Fluent builder for background drawables. Setters record shape, a solid fill or gradient,
 * per-corner radii and stroke, each returning this for chaining. build() turns them into a
 * GradientDrawable, or, when drawableMap has entries, into a StateListDrawable with one state per
 * entry, ignoring every other setting. applyBackground builds and sets the result on a view. Most
 * remaining methods are alternate names forwarding to setSolidColor, setCornerRadius,
 * setCornerRadii, setStroke and setGradient.
 */
package com.zaltatro.dorvatia.allinone.common.utils.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.Map;

public class DrawableBuilder2 {

    /**
     * Has package access, and no method here fills it. Each key is one state attribute, added as
     * addState(new int[]{key}, value). StateListDrawable uses the first matching state, so the
     * map's iteration order decides which entry wins.
     */
    Map<Integer,Drawable> drawableMap;

    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor = Color.WHITE;
    private GradientDrawable.Orientation gradientOrientation;
    private int[] gradientColors;

    private float defaultRadius=0;
    private float topLeftRadius=0;
    private float topRightRadius=0;
    private float bottomLeftRadius=0;
    private float bottomRightRadius=0;

    private int strokeWidth=0;
    private int strokeColor= Color.GRAY;
    private float dashWidth=0;
    private float dashGap=0;

    public static DrawableBuilder2 create(){
        return new DrawableBuilder2();
    }
    /**
     * A gradient is used only when both orientation and colors are set; otherwise the plain
     * drawable gets solidColor. Stroke and corner radii are applied in both cases, and all-zero
     * radii give square corners.
     */
    private Drawable buildGradientDrawable(){

        GradientDrawable drawable=new GradientDrawable();
        if(gradientOrientation!=null && gradientColors!=null){
            drawable=new GradientDrawable(gradientOrientation,gradientColors);
        }
        else{
            drawable.setColor(solidColor);
        }
        drawable.setShape(shape);

        drawable.setStroke(strokeWidth,strokeColor,dashWidth,dashGap);
        //每个角两个值(x,y)，顺序为左上、右上、右下、左下
        float[] radii = {
                topLeftRadius,topLeftRadius,
                topRightRadius,topRightRadius,
                bottomRightRadius,bottomRightRadius,
                bottomLeftRadius,bottomLeftRadius
        };
        // The array runs top-left, top-right, bottom-right, bottom-left, while setCornerRadii
        // takes bottom-left before bottom-right. The bottom pair therefore appears swapped
        // relative to the parameter order.
        drawable.setCornerRadii(radii);

        return drawable;
    }
    public Drawable build(){
        if(drawableMap!=null && drawableMap.size()>0){
            StateListDrawable stateListDrawable=new StateListDrawable();
            for(Map.Entry<Integer,Drawable> entry:drawableMap.entrySet()){
                stateListDrawable.addState(new int[]{entry.getKey()},entry.getValue());
            }
            return stateListDrawable;
        }
        else{
            return buildGradientDrawable();
        }

    }
    /**
     * Builds a new drawable on each call, so later setter changes reach the view only after
     * another call.
     */
    public void applyBackground(View view){
        view.setBackgroundDrawable(build());

    }
    public DrawableBuilder2 setSolidColor(int solidColor){
        this.solidColor=solidColor;
        return this;
    }
    public DrawableBuilder2 setGradient(GradientDrawable.Orientation orientation,int[] colors){
        this.gradientOrientation=orientation;
        this.gradientColors=colors;
        return this;
    }


    public DrawableBuilder2 setCornerRadius(float cornerRadius){
        setCornerRadii(cornerRadius,cornerRadius,cornerRadius,cornerRadius);
        return this;
    }
    public DrawableBuilder2 setCornerRadii(float topLeftRadius, float topRightRadius,
                                 float bottomLeftRadius,float bottomRightRadius){
        this.topLeftRadius=topLeftRadius;
        this.topRightRadius=topRightRadius;
        this.bottomLeftRadius=bottomLeftRadius;
        this.bottomRightRadius=bottomRightRadius;
        return this;
    }

    public DrawableBuilder2 setStrokeWidth(int strokeWidth){
        this.strokeWidth=strokeWidth;
        return this;
    }
    /**
     * A color set with no width and no dash turns on a 1-pixel stroke so it shows. Order matters:
     * a later setStrokeWidth(0) still clears it.
     */
    public DrawableBuilder2 setStrokeColor(int strokeColor){
        if (strokeWidth==0 && dashWidth==0){
            strokeWidth=1;
        }
        this.strokeColor=strokeColor;
        return this;
    }

    /** GradientDrawable.RECTANGLE (0), OVAL (1), LINE (2) or RING (3). */
    public DrawableBuilder2 setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public DrawableBuilder2 setColor(int color) {
        return setSolidColor(color);
    }

    public DrawableBuilder2 solidColor(int color) {
        return setSolidColor(color);
    }

    public DrawableBuilder2 color(int color) {
        return setSolidColor(color);
    }

    public DrawableBuilder2 setFillColor(int color) {
        return setSolidColor(color);
    }

    public DrawableBuilder2 cornerRadius(float radius) {
        return setCornerRadius(radius);
    }

    public DrawableBuilder2 setRadius(float radius) {
        return setCornerRadius(radius);
    }

    public DrawableBuilder2 radius(float radius) {
        return setCornerRadius(radius);
    }

    public DrawableBuilder2 cornerRadius(float topLeftRadius, float topRightRadius,
                                         float bottomLeftRadius, float bottomRightRadius) {
        return setCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
    }

    public DrawableBuilder2 cornerRadii(float topLeftRadius, float topRightRadius,
                                        float bottomLeftRadius, float bottomRightRadius) {
        return setCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
    }

    public DrawableBuilder2 radius(float topLeftRadius, float topRightRadius,
                                   float bottomLeftRadius, float bottomRightRadius) {
        return setCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
    }

    /**
     * Assigns the color directly and skips the default-to-1 rule of setStrokeColor, so
     * setStroke(0, color) keeps width 0.
     */
    public DrawableBuilder2 setStroke(int width, int color) {
        setStrokeWidth(width);
        this.strokeColor = color;
        return this;
    }

    public DrawableBuilder2 stroke(int width, int color) {
        return setStroke(width, color);
    }

    public DrawableBuilder2 gradient(GradientDrawable.Orientation orientation, int[] colors) {
        return setGradient(orientation, colors);
    }
}

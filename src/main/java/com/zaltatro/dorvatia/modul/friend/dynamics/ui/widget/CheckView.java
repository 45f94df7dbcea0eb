/*
 * Draws a fixed-size round checkbox used on grid items. onMeasure forces a 34dp square, and onDraw
 * paints four layers centred in it: a soft radial shadow, a white stroke ring, a filled disc, and
 * a check icon when checked. Every size is in dp and multiplied by the screen density read in
 * initView. The shadow paint, fill paint and icon bounds are created on first draw and then
 * reused. The enabled state only changes the view's alpha.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;

public class CheckView extends View {

    private Paint shadowPaint;
    private Paint strokePaint;
    private Paint fillPaint;
    private Drawable checkIcon;

    private boolean  enabled = true;
    private boolean checked;
    private int strokeColor = Color.parseColor("#FFFFFF");
    /**
     * Overwritten in initView by the check_view_checked color resource.
     */
    private int checkedColor = Color.parseColor("#CB83F7");
    private int uncheckedColor = Color.parseColor("#08000000");
    private int borderColor = Color.parseColor("#1F1F1F");
    private Rect iconBounds;

    private float density;

    public CheckView(Context context) {
        super(context);
        initView(context);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always a fixed 34dp square
        int widthSize = MeasureSpec.makeMeasureSpec((int) (density * 34), MeasureSpec.EXACTLY);
        super.onMeasure(widthSize, widthSize);
    }

    private void initView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Replaces the parsed default, so the checked fill follows the theme resource.
        checkedColor = context.getResources().getColor(ResourceIds.ColorIds.check_view_checked);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor( strokeColor);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setStrokeWidth(1*density);
        // Loaded once here; onDraw only sets its bounds and draws it.
        checkIcon = getResources().getDrawable(ResourceIds.DrawableRes.check_view_icon);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Redraws only when the value changes. This flag, not View's own enabled state, is what
        // onDraw reads.
        if(this.enabled != enabled) {
            this.enabled = enabled;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        createShadow();
        // Centre is at 17dp. The 11.5dp shadow disc is drawn under the 9dp ring and under the 10dp
        // fill drawn next.
        canvas.drawCircle(density*34/2, density*34/2, density*11.5F, shadowPaint);
        canvas.drawCircle(density*34/2, density*34/2, density*9, strokePaint);

        createFill();
        if(checked) {
            fillPaint.setColor(checkedColor);
            canvas.drawCircle(density*34/2, 34*density/2, density*10, fillPaint);
            checkIcon.setBounds(getIconBounds());
            checkIcon.draw(canvas);
        } else {
            fillPaint.setColor(uncheckedColor);
            canvas.drawCircle(density*34/2, 34*density/2, density*10, fillPaint);
        }
        // Disabled checkboxes are drawn at half opacity. The alpha is set again on every draw, not
        // in setEnabled.
        this.setAlpha(enabled? 1.0F : 0.5F);
    }

    private void createShadow(){
        if(shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            // The stops scaled by the 11.5dp radius land at 6.5, 8.5, 9.5 and 11.5dp. The tinted
            // band therefore lies between about 8.5dp and 9.5dp, around the 9dp stroke ring, and
            // fades out on each side.
            shadowPaint.setShader(new RadialGradient(34*density/2, 34*density/2, density*11.5F,
                    new int[]{Color.parseColor("#00000000"), Color.parseColor("#0D000000"), Color.parseColor("#0D000000"), Color.parseColor("#00000000")},
                    new float[]{0.5652174f,0.73913044f,0.82608694f,1.0f}, Shader.TileMode.CLAMP));
        }
    }

    private void createFill() {
        if(fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(uncheckedColor);
            fillPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Centres a 16dp icon in the 34dp box: padding is 17dp minus 8dp, which is 9dp. At density 2
     * that gives Rect(18, 18, 50, 50) inside 68 px. The rect is computed once, on the first
     * checked draw.
     */
    private Rect getIconBounds() {
        if(iconBounds == null) {
            int padding = (int) (34*density/2 - 16*density/2);
            iconBounds = new Rect(padding, padding, (int) (34*density - padding), (int) (34*density - padding));
        }
        return iconBounds;
    }

}

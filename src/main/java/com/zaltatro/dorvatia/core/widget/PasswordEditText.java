package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.zaltatro.dorvatia.R;

public class PasswordEditText extends EditText {
    private Paint paint;
    /** 最大输入长度 */
    private int maxLength = 4;
    /** 边框大小 */
    private int borderWidth = 1;
    /** 边框弧度 */
    private int cornerRadius = 0;

    /** 边框颜色 */
    private int borderColor;
    /** 分割线颜色 */
    private int strokeColor;
    /** 点点颜色 */
    private int fillColor;
    /** 分割线大小 */
    private int dividerWidth= 1;
    /** 点点半径 */
    private int dotRadius= 4;
    /** 输入完成接口 */
    private PasswordCompleteListener completeListener;

    /** 每一个Cell的大小 */
    private int cellWidth;

    public PasswordEditText(Context context) {
        this(context, null);
    }
    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化颜色
        fillColor = strokeColor = borderColor;
        initPaint();
        readStyle(context, attrs);
        // 将输入类型强制为NumberPassword
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // 隐藏光标
        setCursorVisible(false);
    }

    /**
     * 监听器需要外部赋值
     */
    public void setCompleteListener(PasswordCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * 读取自定义设置
     */
    private void readStyle(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);

        dividerWidth = (int) a.getDimension(4, dpToPx(dividerWidth));
        dotRadius = (int) a.getDimension(7, dpToPx(dotRadius));
        borderWidth = (int) a.getDimension(1, dpToPx(borderWidth));
        cornerRadius = (int) a.getDimension(0, 0);

        borderColor = a.getColor(2, Color.YELLOW);
        strokeColor = a.getColor(3, strokeColor);
        fillColor = a.getColor(5, strokeColor);

        a.recycle();
    }
    /** 初始化画笔 */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }
    /** 将Dip转换为Pixel */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();  // 控件总宽度
        cellWidth = (width - (maxLength - 1) * dividerWidth) / maxLength;   // 每一个方框的宽度

        drawBorder(canvas);     // 绘制边框
        drawDividers(canvas);   // 绘制每一个方块的分隔线
        drawDots(canvas);       // 绘制点点
    }

    /** 绘制边框 */
    private void drawBorder(Canvas canvas) {
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        RectF rectF = new RectF(borderWidth, borderWidth,
                getWidth() - borderWidth,
                getHeight() - borderWidth);

        if (cornerRadius == 0) {
            canvas.drawRect(rectF, paint);
        } else {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }

    }

    /** 绘制点点 */
    private void drawDots(Canvas canvas) {
        int cy = getHeight() / 2;
        int currentInputLength = getText().length();
        for (int i = 0; i < maxLength; i++) {
            if ((currentInputLength > i)) {     // 已输入，为实心原点
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
            } else {                            // 未输入，为空心圆
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
            }
            int cx = i * dividerWidth + i * cellWidth + cellWidth / 2 + borderWidth;

            canvas.drawCircle(cx, cy, dotRadius, paint);
        }
    }

    /** 绘制每一个Cell的分割线 */
    private void drawDividers(Canvas canvas) {
        if(dividerWidth <=0) return;
        // 每一方框之间画分割线，分割线长度和线宽由自定义配置控制
        paint.setStrokeWidth(dividerWidth);
        // 设置颜色
        paint.setColor(strokeColor);
        // 每一个方框都要书画线
        for (int i = 0; i < maxLength - 1; i++) {
            // 分割线坐标: (i + 1) * (每一个方框的宽度 + 分割线的宽度)
            float xPos = (i + 1) * (cellWidth + dividerWidth) + borderWidth;
            float startX = xPos;
            float startY = borderWidth;
            float stopX = xPos;
            float stopY = getHeight() - borderWidth;

            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    /** 输入密码完成回调 */
    public void onPasswordInput(String password) {
        if (password.length() > maxLength) return;
        if (password.length() == maxLength && completeListener != null) {
            completeListener.onComplete(password);
        }
        // 更新内容
        invalidate();
    }

    /** 输入完成回调接口 */
    public interface PasswordCompleteListener {
        void onComplete(String password);
    }
}

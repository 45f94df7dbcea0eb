package com.zaltatro.dorvatia.danmu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.Random;

public class DanmuItem {
    public static int textSize = DisplayUtils.dip2px(ApplicationController.getContext(), 14.0F);
    //每帧平移的速度系数
    public static int speedFactor = 3;
    private static TextPaint strokePaint;
    public static TextPaint textPaint = new TextPaint();
    public static Random random = new Random();

    //x坐标
    public float x;
    //y坐标
    public float y;
    public CharSequence getText() {
        return text;
    }

    //弹幕文字
    public CharSequence text;
    //每次平移时叠加的像素类似于每个弹幕对象的属性
    public float speed;

    private StaticLayout layout;
    //上次绘制时画布的高度
    private int canvasHeight;
    private int canvasWidth;

    private int textWidth;
    private int textHeight;

    public int getTextHeight() {
        return textHeight;
    }

    static {
        strokePaint = new TextPaint();
        strokePaint.setARGB(255, 0, 0, 0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setAntiAlias(true);
    }

    public void draw(Canvas c) {
        int cw = c.getWidth();
        int ch = c.getHeight();
        if (cw != this.canvasHeight || ch != this.canvasWidth) {
            this.canvasWidth = cw;
            this.canvasHeight = ch;
        }

        c.save();
        c.translate(x, y);
        layout.draw(c);
        c.restore();
        x -= speedFactor * speed;
    }

    public boolean isOutOfScreen() {
        return x < 0 && Math.abs(x) > textWidth - 2;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static boolean collides(final DanmuItem item1, final DanmuItem item2) {
        int width = item1.textWidth;
        float left1 = item1.x;

        if (width + left1 > item1.canvasWidth) {
            return true;
        } else if (item1.speed >= item2.speed) {
            return false;
        }

        float time1 = (item1.canvasWidth / (item2.speed * speedFactor));
        float time2 = (left1 + width) / (item1.speed * speedFactor);
        return time1 < time2;
    }
}

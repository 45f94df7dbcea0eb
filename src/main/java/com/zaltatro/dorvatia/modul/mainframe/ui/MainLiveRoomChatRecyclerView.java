/*
 * Chat message list for the live room whose touch dispatch always reports unhandled, plus an item
 * decoration that fades the top edge of the list. The decoration relies on RecyclerView calling
 * onDraw before the rows and onDrawOver after them. The first opens an offscreen layer; the second
 * masks that layer and restores it.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.CustomRecycleView;

/**
 * 直播间聊天消息列表
 */
public class MainLiveRoomChatRecyclerView extends CustomRecycleView {

    public MainLiveRoomChatRecyclerView(Context context) {
        super(context);
    }

    public MainLiveRoomChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainLiveRoomChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false without calling super means neither the list nor its rows receive touches,
     * and the event is left to views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public static class FadeEdgeDecoration extends RecyclerView.ItemDecoration {

        private int fadeHeight;
        private Paint fadePaint;
        private Xfermode xfermode;
        private Matrix fadeMatrix;
        private LinearGradient fadeGradient;
        private float offsetY = 0;
        private int savedLayer;

        /**
         * The gradient runs from transparent at y=0 to opaque at fadeHeight; at density 3, for
         * example, the fade is about 90px tall.
         */
        public FadeEdgeDecoration(Context context) {
            //默认渐隐高度 30dp
            fadeHeight = DisplayUtils.dip2px(context, 30);
            fadePaint = new Paint();
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            fadeGradient = new LinearGradient(0, 0, 0, fadeHeight, new int[]{Color.TRANSPARENT, Color.BLACK}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
            fadeMatrix = new Matrix();
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            fadePaint.setXfermode(xfermode);
            offsetY = 0;
            fadeMatrix.reset();
            fadeMatrix.postTranslate(0, offsetY);
            fadeGradient.setLocalMatrix(fadeMatrix);
            fadePaint.setShader(fadeGradient);
            c.drawRect(0, offsetY, parent.getRight(), offsetY + fadeHeight,
                    fadePaint);
            fadePaint.setXfermode(null);
            c.restoreToCount(savedLayer);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            savedLayer = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(),
                    fadePaint, Canvas.ALL_SAVE_FLAG);
        }
    }
}

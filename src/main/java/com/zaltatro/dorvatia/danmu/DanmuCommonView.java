package com.zaltatro.dorvatia.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class DanmuCommonView extends View {

    public interface DanmuProgress {
        long getCurrentTime();

        long getDuration();

        void refill();
    }

    public static int endGap = 10000;
    public static int minPosition = 10000;
    public static int maxRows = 10;
    protected static int refreshIntervalMillis = 1000;

    protected final Deque<DanmuItem> pending = new LinkedList<DanmuItem>();
    protected final Deque<DanmuItem> finished = new LinkedList<DanmuItem>();
    protected DanmuProgress progress;
    protected HashMap<Integer, ArrayList<DanmuItem>> rowMap;
    /**
     * 横屏一行最多行数
     */
    protected int rowCount = 5;
    /**
     * 横屏每行最多条数
     */
    protected int maxPerRow = 2;
    protected int[] rowY;
    protected Paint fpsPaint;

    /**
     * 1：绘制弹幕，其他值：只清屏
     */
    protected volatile int mode = 3;
    private static Random random = new Random();

    protected long lastPickTime = 0;

    protected boolean showFps = false;

    LinkedList<Long> frameTimes;

    public DanmuCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        initRows();
        layoutRows();

        if (showFps) {
            fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            fpsPaint.setColor(Color.YELLOW);
            fpsPaint.setTextSize(20);
            frameTimes = new LinkedList<Long>();
        }
    }

    private void initRows() {
        rowMap = new HashMap<Integer, ArrayList<DanmuItem>>(rowCount);
        //横屏容纳弹幕条数：行数*每屏內弹幕数。须调整...
        for (int rowi = 0; rowi < rowCount; ++rowi) {
            ArrayList<DanmuItem> rowList = new ArrayList<DanmuItem>(maxPerRow);
            rowMap.put(rowi, rowList);
        }
    }

    /**
     * 采用等高分行
     */
    private void layoutRows() {
        if (rowY == null) {
            rowY = new int[rowCount];
        }
        //横屏容纳弹幕行高
        float rowH = (getHeight() - getPaddingBottom() - getPaddingTop()) * 0.95F / rowCount;
        for (int rowi = 0; rowi < rowCount; ++rowi) {
            rowY[rowi] = (int) ((rowi + 1) * rowH + getPaddingTop() - 3 * rowH / 4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mode == 1) {
            try {
                canvas.drawColor(Color.TRANSPARENT);
                //遍历弹幕行列表
                for (int rowIndex = 0; rowIndex < rowMap.size(); rowIndex++) {
                    ArrayList<DanmuItem> list = rowMap.get(rowIndex);
                    synchronized (list) {
                        Iterator<DanmuItem> iter = list.iterator();
                        while (iter.hasNext()) {
                            DanmuItem e = iter.next();
                            //显示左边是否已经完全飞离屏幕，
                            if (e.isOutOfScreen()) {
                                iter.remove();
                                finished.add(e);
                            } else {
                                //画弹幕，在弹幕内部实现了飞动效果的算法
                                e.draw(canvas);
                            }
                        }
                    }
                }
                if ((System.currentTimeMillis() - lastPickTime) > refreshIntervalMillis) {
                    lastPickTime = System.currentTimeMillis();
                    long durationMillis = progress.getDuration();
                    long currentMillis = progress.getCurrentTime();
                    //开头和结尾一段时间内不显示弹幕
                    if (durationMillis > 0 && (currentMillis < endGap || currentMillis > (durationMillis - minPosition))) {
                        clearRows();
                    } else {
                        DanmuItem item = pending.pollFirst();
                        if (item != null) {
                            if ((item.getTextHeight() * 1000L) <= currentMillis) {
                                int row = findVacantRow(item);
                                if (row >= 0) {
                                    item.setPosition(canvas.getWidth() - 2, rowY[row]);
                                    item.draw(canvas);
                                    rowMap.get(row).add(item);
                                } else {
                                    requeue(item);
                                }
                            } else {
                                requeue(item);
                            }
                        } else {
                            progress.refill();
                        }
                    }
                }

                if (showFps) {
                    double fps = calcFps();
                    canvas.drawText("FPS:" + (int) fps, 5, 20, fpsPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    protected int findVacantRow(DanmuItem newItem) {
        try {
            //找到最上面的空行
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                if (rowMap.get(rowIndex).isEmpty()) {
                    return rowIndex;
                }
            }

            //行都占满了
            //从随机行开始找最末尾列表的item不与新item连接的行
            int randomRowIndex = random.nextInt(rowCount);
            for (int i = 0; i < rowCount; i++) {
                ArrayList<DanmuItem> list = rowMap.get((i + randomRowIndex) % rowCount);
                int rowLen = list.size();
                if (rowLen < maxPerRow && !DanmuItem.collides(list.get(rowLen - 1), newItem)) {
                    return (i + randomRowIndex) % rowCount;
                }
            }
        } catch (Exception e) {
            AppLog.warn("Danmu", "findVacant,Exception:" + e.toString());
        }
        //没有可用行
        return -1;
    }

    protected void clearRows() {
        if (rowMap != null) {
            //清空所有行
            synchronized (rowMap) {
                for (int rowIndex = 0; rowIndex < rowMap.size(); rowIndex++) {
                    ArrayList<DanmuItem> list = rowMap.get(rowIndex);
                    if (list != null) {
                        list.clear();
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRows();
    }

    public void requeue(DanmuItem item) {
        synchronized (pending) {
            pending.offerFirst(item);
        }
    }

    protected double calcFps() {
        double fps = 0;
        long now = System.nanoTime();
        frameTimes.addLast(now);
        double delta = (now - frameTimes.getFirst()) / 1000000000.0;
        if (frameTimes.size() > 100) {
            frameTimes.removeFirst();
        }
        if (delta > 0) {
            fps = frameTimes.size() / delta;
        }
        return fps;
    }
}

package com.zaltatro.dorvatia.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class DanmuView extends SurfaceView implements SurfaceHolder.Callback {

    public interface DanmuProgress {
        long getCurrentTime();

        long getDuration();

        void refill();
    }

    private DanmuThread scheduler;
    private SurfaceHolder holder;
    private final Deque<DanmuItem> pending = new LinkedList<DanmuItem>();
    private DanmuProgress progress;
    private HashMap<Integer, ArrayList<DanmuItem>> rowMap;
    /**
     * 一行最多行数
     */
    private int rowCount = 3;
    private int[] rowY;
    private Paint fpsPaint;
    private static Random random = new Random();
    private boolean showFps = false;

    public DanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSurface();
    }

    private void initSurface() {
        setZOrderOnTop(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(true);

        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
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
        //连屏容纳弹幕条数：行数*每屏內弹幕数。须调整...
        for (int rowi = 0; rowi < rowCount; ++rowi) {
            ArrayList<DanmuItem> rowList = new ArrayList<DanmuItem>(2);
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
        //连屏容纳弹幕行高。。。
        float rowH = (getHeight() - getPaddingBottom() - getPaddingTop()) * 0.3F / rowCount;
        for (int rowi = 0; rowi < rowCount; ++rowi) {
            rowY[rowi] = (int) ((rowi + 1) * rowH + getPaddingTop() - 3 * rowH / 4);
        }
    }

    private void clearSurface() {
        Canvas c = null;
        try {
            c = holder.lockCanvas(null);
            synchronized (holder) {
                if (c != null) {
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void clearRows() {
        if (rowMap != null) {
            //清空所有行
            for (int rowIndex = 0; rowIndex < rowMap.size(); rowIndex++) {
                ArrayList<DanmuItem> list = rowMap.get(rowIndex);
                if (list != null) {
                    synchronized (list) {
                        list.clear();
                    }
                }
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("Danmu", "surfaceCreated" + holder.toString());
        scheduler = new DanmuThread("SchedulerThread");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("Danmu", "surfaceChanged" + holder.toString());
        layoutRows();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("Danmu", "surfaceDestroyed" + holder.toString());
        scheduler.requestStop();
    }

    public void enqueue(DanmuItem item) {
        synchronized (pending) {
            pending.add(item);
        }
    }

    LinkedList<Long> frameTimes;

    private double calcFps() {
        double fps = 0;
        long now = System.nanoTime();
        frameTimes.addLast(now);
        double delta = (now - frameTimes.getFirst()) / 1e9;
        if (frameTimes.size() > 100) {
            frameTimes.removeFirst();
        }
        if (delta > 0) {
            fps = frameTimes.size() / delta;
        }
        return fps;
    }

    //状态：1 绘制弹幕，3 退出线程，其他值清屏并休眠
    class DanmuThread extends Thread {

        public DanmuThread(String name) {
            super(name);
        }

        private volatile int state;

        public void requestStop() {
            state = 3;
        }

        @Override
        public void run() {
            long lastPickTime = 0;

            while (state != 3) {
                Log.d("Danmu", "start while...");
                if (state == 1) {
                    Canvas c = null;
                    try {
                        c = holder.lockCanvas(null);
                        synchronized (holder) {
                            if (c != null) {
                                c.drawColor(Color.TRANSPARENT,
                                        PorterDuff.Mode.CLEAR);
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
                                            } else {
                                                //画弹幕，在弹幕内部实现了飞动效果的算法
                                                e.draw(c);
                                            }
                                        }
                                    }
                                }

                                if ((System.currentTimeMillis() - lastPickTime) > 1000) {
                                    lastPickTime = System.currentTimeMillis();
                                    long durationMillis = progress.getDuration();
                                    long currentMillis = progress.getCurrentTime();

                                    if (durationMillis > 0 && (currentMillis < 10000 || currentMillis > (durationMillis - 10000))) {
                                        clearRows();
                                        continue;
                                    }
                                    Log.d("Danmu", "start pick new ...");
                                    DanmuItem item = pending.pollFirst();

                                    if (item != null) {
                                        int row = findVacantRow(item);
                                        Log.d("Danmu", "picked new ...");
                                        if (row >= 0) {
                                            Log.d("Danmu", "find vacant");
                                            item.setPosition(c.getWidth() - 2, rowY[row]);
                                            Log.d("Danmu", "draw new, text:" + item.getText());
                                            item.draw(c);
                                            rowMap.get(row).add(item);
                                        } else {
                                            Log.d("Danmu", "add item back");
                                            enqueue(item);
                                        }
                                    } else {
                                        progress.refill();
                                    }
                                }
                                if (showFps) {
                                    double fps = calcFps();
                                    c.drawText("FPS:" + (int) fps, 5, 20, fpsPaint);
                                }
                            }
                        }
                    } finally {
                        if (c != null) {
                            try {
                                holder.unlockCanvasAndPost(c);
                            } catch (Exception e) {
                                AppLog.warn("Danmu", "finally mSurfaceHolder.unlockCanvasAndPost(c) Exception:" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        AppLog.warn("Danmu", "Interval wakeup InterruptedException");
                        e.printStackTrace();
                    }
                } else {
                    clearSurface();
                    try {
                        Thread.sleep(2147483647L);
                    } catch (InterruptedException e) {
                        AppLog.warn("Danmu", "Pause wakeup ,InterruptedException");
                        e.printStackTrace();
                    }
                }
            }
        }

        private int findVacantRow(DanmuItem newItem) {
            try {
                //找到最上面的空行
                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    if (rowMap.get(rowIndex).size() == 0) {
                        return rowIndex;
                    }
                }

                //行都占满了
                //从随机行开始找最末尾列表的item不与新item连接的行
                int randomRowIndex = random.nextInt(rowCount);
                for (int i = 0; i < rowCount; i++) {
                    ArrayList<DanmuItem> list = rowMap.get((i + randomRowIndex) % rowCount);
                    int rowLen = list.size();
                    for (int j = 0; j < rowLen; j++) {
                        if (!DanmuItem.collides(list.get(rowLen - 1), newItem)) {
                            return ((i + randomRowIndex) % rowCount);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.warn("Danmu", "findVacant,Exception:" + e.toString());
            }
            //没有可用行
            return -1;
        }
    }
}

/*
 * A vertical wheel-style picker drawn directly on a Canvas. Rows of text are painted around the
 * view's center, with the centered row larger and more opaque than the rest. Dragging does not
 * move an index; it rotates the items list itself, so the selected position stays put and the
 * items wrap around without end. On release, a Timer ticks every 10 ms into a Handler that eases
 * the leftover offset back to zero, then reports the centered item to the listener and posts an
 * accessibility announcement. Nothing is drawn until onMeasure has derived the row sizes from the
 * measured height.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 无皮肤的滚动选择控件
 *
 */
public class KuQunNoSkinPickerView extends View {

    /****************************** 相关配置 ***********************************/
    /* item高度（文字行高） */
    protected float   itemHeight = 80f;
    /* item上下间距 */
    protected float   itemSpacing = 40f;
    /* item文字颜色 */
    private final static int TEXT_COLOR   = Color.parseColor ("#000000");
    /* 绘制最大alpha */
    protected float   maxAlpha   = 255;
    /* 绘制最小alpha */
    protected float   minAlpha   = 120;
    /* 初始偏移量 */
    protected float   scrollOffset = 0f;


    /****************************** 绘制相关 ***********************************/
    /* item的可选数据 */
    protected List< String> items;
    /* 当前选择的index */
    protected int       selectedIndex;
    /* touch坐标 */
    protected  float    lastTouchY;
    /* 屏幕中间的item文字画笔 */
    private Paint textPaint;
    /* 其他item的文字画笔 */
    private  Paint      otherPaint;

    /** view高度 */
    private  int        viewHeight;
    /** view宽度 */
    private   int       viewWidth;

    /************************* 最大最小绘制相关 ******************************/
    /** 绘制最大字体Size */
    private int         maxTextSize;
    /** 绘制最小字体Size */
    private int         minTextSize;

    /**
     * Receives the centered item string once a scroll started by a release has settled.
     */
    private WheelPicker.OnPickedListener listener;
    /**
     * Created in init and again on reattach; cancelled and set to null on detach.
     */
    private Timer       timer;
    /**
     * Non-null only while a settle animation runs; the handler uses this to fire the selection
     * callback once.
     */
    private ScrollTask  scrollTask;

    /**
     * Set by onMeasure; onDraw paints nothing until then.
     */
    private boolean     isMeasured = false;
    /**
     * Appended to the item text in spoken announcements; taken from the XML attribute when it is
     * present.
     */
    private String      suffix = "";
    private AccessibilityManager accessibilityManager = null;

    //创建handler，增加文字滑动效果
    Handler scrollHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            //停止滑动的功能
            if ( Math.abs (scrollOffset) < 2.0f ) {
                scrollOffset = 0;
                // The null check makes the callback fire only on the first message after settling;
                // any tick already queued just redraws.
                if ( scrollTask != null ) {
                    scrollTask.cancel ();
                    scrollTask = null;
                    notifySelectionChanged ();
                }
            } else
                // 这里是部分平滑移动的实现
                scrollOffset -= scrollOffset / Math.abs (scrollOffset) * 2;
            // 刷新View
            invalidate ();
        }
    };
    public KuQunNoSkinPickerView(Context context) {
        super(context);
        init (context);
    }

    public KuQunNoSkinPickerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Runs before init, which leaves suffix untouched.
        readAttributes (context, attrs);
        init (context);

    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：解析xml中的配置属性
     *                                                                                      *
     ****************************************************************************************/
    private void readAttributes (Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes (attrs, KuqunResources.styleable.KuQunNoSkinPickerView);
        try {
            String value = a.getString (KuqunResources.styleable.KuQunNoSkinPickerView_suffix);     //后缀
            // A missing attribute keeps suffix as the empty string.
            if (value != null) {
                suffix = value;
            }
        } finally {
            // The TypedArray must be recycled; the finally block does this even if getString
            // throws.
            a.recycle ();
        }
    }


    /****************************************************************************************
     *                                                                                      *
     * 功        能：设置监听事件
     * 入参：WheelPicker.OnPickedListener listener
     *                                                                                      *
     ****************************************************************************************/
    public void setOnPickedListener (WheelPicker.OnPickedListener listener) {
        this.listener = listener;
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：选中触发事件
     *                                                                                      *
     ****************************************************************************************/
    private void notifySelectionChanged () {

        // Needs a non-empty items list with selectedIndex in range.
        String item = items.get (selectedIndex);
        if (listener != null) {
            listener.onPicked (item);
        }
        // On API 21 and above the announcement is posted only while this view has accessibility
        // focus; on older versions it is posted on every settle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isAccessibilityFocused ())
                postSelectionAnnouncement (String.format ("当前已选中%s%s", item, suffix));
        } else
            postSelectionAnnouncement (String.format ("当前已选中%s%s", item, suffix));
    }

    public void setItems (List< String> newItems) {
        this.items = newItems;
        // Integer division already truncates, so floor changes nothing: 8 items give index 2, and
        // 3 items give 0. Unlike setSelectedIndex, this does not rotate the list.
        this.selectedIndex = (int) (Math.floor (newItems.size () / 4));
        invalidate ();
    }

    /**
     * Rotates the list so the requested item lands at index size / 2, with selectedIndex pointing
     * there. For [a,b,c,d,e] and index 4: middle is 2 and moveCount is -2, so two moveFirstToEnd
     * calls give [c,d,e,a,b] with selectedIndex 2, still on e. The listener is not notified.
     */
    public void setSelectedIndex (int index) {

        selectedIndex = index;
        int middle = items.size () / 2;
        int moveCount = middle - selectedIndex;
        if (moveCount < 0) {
            for (int i = 0; i < -moveCount; i++) {
                moveFirstToEnd ();
                // Each left rotation shifts every item one place down, so the index follows the
                // chosen item.
                selectedIndex--;
            }
        } else if (moveCount > 0) {
            for (int i = 0; i < moveCount; i++) {
                moveLastToFront ();
                selectedIndex++;
            }
        }
        invalidate (); //刷新视图
    }

    public void setSelectedItem (String item) {
        // Selects the first entry equal to the string; with no match, nothing changes.
        for (int i=0; i< items.size (); i++) {
            if (items.get (i).equals (item)) {
                setSelectedIndex (i);
                break ;
            }
        }
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：左移
     *                                                                                      *
     ****************************************************************************************/
    private void moveFirstToEnd () {
        // Rotates left by one; with selectedIndex fixed, the row below the center moves to the
        // center. The list must not be empty.
        String item = items.get (0);
        items.remove (0);
        items.add (item);
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：右移
     *                                                                                      *
     ****************************************************************************************/
    private void moveLastToFront () {
        // Rotates right by one, so the row above the center moves to the center.
        String item = items.get (items.size () - 1);
        items.remove (items.size () - 1);
        items.add (0, item);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure (widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight ();
        viewWidth = getMeasuredWidth ();

        // Seven rows fill the height, e.g. 700 px gives 100 px.
        itemHeight = viewHeight / 7.0f;

        // The centered row's text size ranges from 14 dp at the edge of the scale radius to 18 dp
        // at the exact center.
        maxTextSize = SystemUtils.dpToPx (getContext (),18.0f);
        minTextSize = SystemUtils.dpToPx (getContext (),14.0f);
        this.itemSpacing = itemHeight / 2.2f;
        isMeasured = true;
        invalidate ();

    }
    /****************************************************************************************
     *                                                                                      *
     * 功        能：初始化画笔
     *                                                                                      *
     ****************************************************************************************/
    private void init (Context context) {
        timer = new Timer ();
        items = new ArrayList<> ();

        //居中文字的画笔
        textPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle (Paint.Style.FILL);
        textPaint.setTextAlign (Paint.Align.CENTER);
        textPaint.setColor (TEXT_COLOR);

        //其他文字的画笔
        otherPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
        otherPaint.setColor (TEXT_COLOR);
        otherPaint.setStyle (Paint.Style.FILL);
        otherPaint.setTextAlign (Paint.Align.CENTER);
        // May be null; postSelectionAnnouncement checks for this.
        accessibilityManager = (AccessibilityManager) context.getSystemService (Context.ACCESSIBILITY_SERVICE);
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：绘制页面
     *                                                                                      *
     ****************************************************************************************/
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        // Skipping the draw before the first measure, or on an empty list, also keeps items.get
        // from being called on an empty list.
        if ( isMeasured && !items.isEmpty () ) {
            drawSelectedItem (canvas);
        }
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：绘制居中的文字
     *                                                                                      *
     ****************************************************************************************/
    private void drawSelectedItem (Canvas canvas) {
        // The factor is 1 at rest and falls off with the offset over a radius of a quarter of the
        // view height.
        float factor = calculateScale (viewHeight / 4f,scrollOffset);
        textPaint.setTextSize ((maxTextSize - minTextSize) * factor + minTextSize);
        textPaint.setAlpha ((int) ((maxAlpha - minAlpha) * factor + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset); //基线确定
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt ();

        // top is negative and bottom positive, so subtracting their midpoint centers the glyphs
        // vertically on y instead of sitting them on it.
        float baseline = (float) (y-(fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText (items.get (selectedIndex), x, baseline, textPaint);

        //绘制其他项目
        int i=1;
        // Draws every item above and below the center, including those far outside the view; those
        // get scale 0 and the minimum size.
        while ( selectedIndex - i >= 0 ) {
            drawItem (canvas, i, -1);
            i++;
        }
        i = 1;
        while ( selectedIndex + i < items.size () ) {
            drawItem (canvas, i, 1);
            i++;
        }
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：绘制居中文字上下的文字
     *                                                                                      *
     ****************************************************************************************/
    private void drawItem (Canvas canvas, int rowNumber, int date) {
        // date is the direction: -1 for rows above the center, 1 for rows below, with rowNumber
        // counting rows out from the center. distance = pitch * rowNumber + offset * date and ty =
        // center + date * distance, so both sides move with the drag.
        float itemHeight = this.itemSpacing * 2.8f;
        float distance = itemHeight * rowNumber + scrollOffset * date;
        // In a 700 px view, row 1 is at ≈127 px against a radius of 175, giving scale 1 - 0.727² ≈
        // 0.47; row 2 at ≈255 px clamps to 0 and uses the minimum size.
        float factor = calculateScale (viewHeight / 4f,distance);

        //绘制文字距离中点的距离（上下移动）
        float ty = (float) ((viewHeight / 2.0) + date * distance);
        otherPaint.setTextSize ((maxTextSize - minTextSize) * factor + minTextSize);
        otherPaint.setAlpha ((int) (minAlpha));
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt ();
        float baseline = (float) (ty - (fmi.bottom / 2.0 + fmi.top / 2.0));
        float x = (float) (viewWidth / 2.0);
        // The loops in drawSelectedItem keep selectedIndex + date * rowNumber within the list.
        canvas.drawText (items.get (selectedIndex + date * rowNumber), x, baseline, otherPaint);

    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：根据距离求底下的相关配置
     *                                                                                      *
     ****************************************************************************************/
    private float calculateScale (float radius,float distance) {

        // Computes 1 - (d/r)². Any |d| ≥ r gives a negative value, which is clamped to 0.
        float scale =  (float) (1-Math.pow (distance/radius,2));
        if ( scale < 0 ) {
            scale = 0;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        switch (ev.getActionMasked ()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown (ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove (ev);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp (ev);

                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view; only
        // down, move and up are acted on.
        return true;
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：触摸开始
     *                                                                                      *
     ****************************************************************************************/
    private void onTouchDown (MotionEvent event) {

        // A touch during a settle stops it where it is, and the drag continues from that offset;
        // the interrupted settle fires no callback.
        if (scrollTask != null) {
            scrollTask.cancel ();
            scrollTask = null;
        }
        lastTouchY = event.getY ();
    }

    /****************************************************************************************
     *                                                                                      *
     * 方法参数：@param event
     * 功        能：ACTION_MOVE
     *                                                                                      *
     ****************************************************************************************/
    protected void onTouchMove (MotionEvent event)
    {
        float move = event.getY () - lastTouchY;
        scrollOffset += move;
        float itemHeight = this.itemSpacing * 2.8f;
        // Crossing half a pitch rotates the list one step and shifts the offset by a full pitch,
        // so the picture stays continuous. With a pitch of 127, an offset of 70 becomes -57 as the
        // row above takes the center. At most one rotation happens per event.
        if ( scrollOffset > itemHeight / 2) {
            moveLastToFront ();
            scrollOffset -= itemHeight;
        } else if ( scrollOffset < -itemHeight / 2) {
            moveFirstToEnd ();
            scrollOffset += itemHeight;
        }

        lastTouchY = event.getY ();
        invalidate ();
    }

    /****************************************************************************************
     *                                                                                      *
     * 功        能：ACTION_UP
     *                                                                                      *
     ****************************************************************************************/
    private void onTouchUp (MotionEvent event) {

        // A release with no offset starts no animation, so the listener is not notified.
        if ( Math.abs (scrollOffset) < 0.0001 ) {
            scrollOffset = 0;
            return;
        }

        if ( scrollTask != null ) {
            scrollTask.cancel ();
            scrollTask = null;
        }

        scrollTask = new ScrollTask (scrollHandler);
        // The first tick runs immediately and then every 10 ms, until the handler cancels the task
        // once settled.
        timer.schedule (scrollTask, 0, 10);
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        // With touchEnabled false, events never reach onTouchEvent and are reported as unhandled.
        if (touchEnabled) {
            return super.dispatchTouchEvent (ev);
        } else {
            return false;
        }
    }

    private boolean touchEnabled = true;

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow ();
        // A cancelled java.util.Timer cannot schedule tasks, so detach discards it and this
        // creates a new one. A settle cut off by detach restarts with a fresh task, since the old
        // one died with its timer.
        if (timer == null) {
            timer = new Timer ();
            if (scrollTask != null) {
                scrollTask = new ScrollTask (scrollHandler);
                timer.schedule (scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow ();
        if (timer != null) {
            // Timer.cancel ends the background thread and drops the scheduled tasks; scrollTask
            // keeps its reference so reattach can tell a settle was pending.
            timer.cancel ();
            timer = null;
        }
    }

    private void postSelectionAnnouncement (String selectionText) {
        // Skipped when the service is missing or accessibility is off.
        if (accessibilityManager != null && accessibilityManager.isEnabled ()) {
            AccessibilityEvent event = AccessibilityEvent.obtain (AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setPackageName (getContext ().getPackageName ());
            event.setClassName (getClass ().getName ());
            event.setSource (this);
            event.getText ().add (selectionText);
            // The event is routed through the parent, so the view must be attached.
            getParent ().requestSendAccessibilityEvent (this, event);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo (AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo (info);
        // The selected item is appended only when a content description already exists; items must
        // be non-empty here.
        CharSequence text = info.getContentDescription ();
        String item = items.get (selectedIndex);
        if (text != null) {
            String textStr=text.toString ();
            info.setContentDescription (textStr+"当前已选中："+item);
        }

    }

    /**
     * Runs on the Timer's thread and only posts an empty message, so every state change happens on
     * the handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;
        public ScrollTask (Handler handler) {
            this.handler = handler;
        }
        @Override
        public void run () {
            handler.sendMessage (handler.obtainMessage ());
        }
    }


}

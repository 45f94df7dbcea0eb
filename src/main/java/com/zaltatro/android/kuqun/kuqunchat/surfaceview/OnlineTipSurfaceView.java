/*
 * Shows queued tip banners that slide in from the right screen edge while fading in, then slide
 * back out and fade, drawing each frame on a SurfaceView from a background HandlerThread. Callers
 * first hand over the paints with setPaints; addTip then measures a tip into a ViewDrawInfo
 * (colour runs, optional level and tag bitmaps, member role icon and team tag layout), appends it
 * to the synchronized pendingTips list and posts a start message. On the draw thread,
 * startTimeline opens the head tip and switches to later tips as they arrive; the exit message
 * runs runExitAnimation, which slides tips out, clears the surface and calls the finish listener.
 * offsetX, alpha and tagAlpha hold the animation progress shared by these loops, and state records
 * which phase is current.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.ActiveLevelHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.RichLevelBitmapHelper;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 渐隐渐现的提示文字，使用SurfaceView在独立线程中绘制
 */
public class OnlineTipSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /** 绘制线程 */
    private HandlerThread drawThread;
    /**
     * Handler bound to drawThread's looper; every animation loop, redraw and clear runs inside its
     * handleMessage, so they execute one at a time and a queued message waits until a running loop
     * returns.
     */
    private DrawHandler drawHandler;
    /** surface是否已销毁 */
    boolean surfaceDestroyed = true;

    /** 屏幕宽度 */
    int screenWidth;
    /** 文字提示及标签的高度 */
    int itemHeight;
    /** 横向pedding */
    int horizontalPadding;
    /** 纵向pedding */
    int verticalPadding;
    /** 文字尺寸 */
    float textSize;
    /** 标签文字尺寸 */
    float tagTextSize;
    /** 文字和背景的透明度最大值 */
    float maxOffsetX, maxOffsetY;
    /** 文字透明度每步变化值 */
    float stepX;
    /** 背景透明度每步变化值 */
    float stepY;
    /** 两次绘制的间隔时长 */
    int frameDelay;
    /** 以文字宽度除以该数字，为每次绘制的x轴平移距离 */
    int speedDivisor;
    /** x轴平移距离 */
    int offsetX;
    /** 文字透明度和背景透明度 */
    float alpha = 0, tagAlpha = 0;
    /** 纯色背景画笔 */
    Paint textPaint;
    /** 背景渐变画笔 */
    Paint gradientPaint;
    /** 透明度变化画笔 */
    Paint alphaPaint;
    /** 标签背景画笔 */
    Paint tagPaint;
    /** 标签文字的基线 */
    float tagBaselineY;
    /** 默认背景颜色 */
    int baseColor;
    /** view状态，0为空闲状态，1为动画显示状态，2为停留状态，3为隐藏状态，4为已添加tip */
    private int state;
    /** 边框间距 */
    int gapWidth;
    private int rowHeight;
    /** 图标间距 */
    private int iconSpacing;
    /** tip信息列表 */
    List<ViewDrawInfo> pendingTips = Collections.synchronizedList(new ArrayList<ViewDrawInfo>());;
    /**
     * Holder of this view's surface; drawItem and clearCanvas lock and post its canvas from the
     * draw thread.
     */
    SurfaceHolder surfaceHolder;
    /** 文字基线 */
    float textBaselineY;
    /** view圆角半径 */
    float[] cornerRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    float[] cornerRadiiBuffer = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Notified from clearCanvas on the draw thread after an exit animation or a clear finishes.
     */
    OnFinishListener listener;

    /** 成员角色及等级图标 */
    private ActiveLevelHelper memberIconHelper;

    /**
     * Both constructors read the layout attributes and start the draw thread at once, so the
     * HandlerThread exists from construction until release quits it.
     */
    public OnlineTipSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public OnlineTipSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /** 初始化属性 */
    private void initAttributes(Context context, AttributeSet attrs) {
        //获取
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);// 获取屏幕宽高
        // Full display width in pixels; drawItem places a tip's left edge at screenWidth -
        // offsetX, so tips enter from the display's right edge.
        screenWidth = point.x;

        //读取属性
        TypedArray ta = context.obtainStyledAttributes(attrs, KuqunResources.Styleable.ONLINE_TIP_VIEW);
        // Each attribute falls back to 0 when absent; speedDivisor is a divisor in setPaints and
        // in both animation loops, so it needs a non-zero value.
        itemHeight = ta.getDimensionPixelSize(KuqunResources.Styleable.ITEM_HEIGHT, 0);
        horizontalPadding = ta.getDimensionPixelSize(KuqunResources.Styleable.HORIZONTAL_PADDING, 0);
        verticalPadding = ta.getDimensionPixelSize(KuqunResources.Styleable.VERTICAL_PADDING, 0);
        textSize = ta.getDimensionPixelSize(KuqunResources.Styleable.TEXT_SIZE, 0);
        // The caps that alpha (text and bitmaps) and tagAlpha (solid background) climb to in
        // startTimeline and fall from in runExitAnimation.
        maxOffsetX = ta.getFloat(KuqunResources.Styleable.MAX_OFFSET_X, 0);
        maxOffsetY = ta.getFloat(KuqunResources.Styleable.MAX_OFFSET_Y, 0);
        // Target milliseconds per frame; the loops sleep only for the part of it that drawing did
        // not use.
        frameDelay = ta.getInt(KuqunResources.Styleable.FRAME_DELAY, 0);
        speedDivisor = ta.getInt(KuqunResources.Styleable.SPEED_DIVISOR, 0);
        gapWidth = DisplayUtils.dpToPx(context, 2);// 边框间距
        rowHeight = DisplayUtils.dpToPxGlobal(21);
        iconSpacing = DisplayUtils.dpToPxGlobal(2);
        ta.recycle();

        //初始化SurfaceView
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // The surface sits above the window with a translucent format, so pixels cleared with
        // PorterDuff CLEAR let the content underneath show through.
        setZOrderOnTop(true);//在顶部显示surface
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);//透明背景

        //开启handler
        drawHandler = new DrawHandler(ensureLooper());

        // Supplies role icons, team-level icons and tag text measurement for layoutMemberIcons;
        // release clears it.
        memberIconHelper = new ActiveLevelHelper(context);
    }

    /** 标记surface可用 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Read by clearCanvas on the draw thread; drawItem instead relies on lockCanvas returning
        // null when no surface is available.
        surfaceDestroyed = false;
    }

    /** 当surface改变时重新绘制 */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (drawHandler != null) {
            // A size or format change can wipe the surface, so the resting tip is repainted
            // through redrawCurrent on the draw thread.
            drawHandler.sendEmptyMessage(DrawHandler.MSG_REFRESH);
        }
    }

    /** 标记surface已销毁 */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceDestroyed = true;
    }

    /** 绘制线程初始化 */
    private Looper ensureLooper() {
        // Starts the background thread once; getLooper waits until the started thread has prepared
        // its looper before returning it.
        if (drawThread == null) {
            drawThread = new HandlerThread("OnlineTipSurfaceView", Process.THREAD_PRIORITY_BACKGROUND);
            drawThread.start();
        }
        Looper looper = drawThread.getLooper();
        return looper;
    }

    /** 发送动画 */
    private void postDraw(boolean show) {
        // Only a focused tip forces the view visible; unfocused tips are still queued and animated
        // even while the view is hidden.
        if (getVisibility() != VISIBLE && show) {
            setVisibility(VISIBLE);
        }
        if (drawHandler == null) {
            drawHandler = new DrawHandler(ensureLooper());
        }
        // MSG_START runs startTimeline on the draw thread; if a timeline is already running, that
        // loop sees the new tip in pendingTips, and this message reruns the loop over what remains
        // once it returns.
        drawHandler.sendEmptyMessage(DrawHandler.MSG_START);
    }

    /**
     * @param textPaint      纯色背景画笔
     * @param gradientPaint  渐变背景画笔
     * @param alphaPaint     透明度画笔,用于设置文字的透明度
     */
    public void setPaints(Paint textPaint, Paint gradientPaint, Paint alphaPaint) {
        // Must run before any tip is drawn: drawItem uses these three paints and baseColor, and
        // the alpha steps and baselines below are derived here.
        this.textPaint = textPaint;
        this.gradientPaint = gradientPaint;
        this.alphaPaint = alphaPaint;
        alphaPaint.setTextSize(textSize);

        Paint.FontMetricsInt fontMetrics = alphaPaint.getFontMetricsInt();
        // Centres text vertically in itemHeight; top is negative, so itemHeight 60, top -30 and
        // bottom 8 give (60 - 8 + 30) / 2 = 41, with the int division dropping any half pixel.
        textBaselineY = (itemHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        // Path radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the left corners are rounded and the right side stays square.
        cornerRadii[0] = cornerRadii[1] = cornerRadii[6] = cornerRadii[7] = textSize;

        // Alpha gained per frame; with maxOffsetX 255 and speedDivisor 10 the text reaches full
        // alpha after 10 frames, about as many frames as the slide takes.
        stepX = maxOffsetX / speedDivisor;
        stepY = maxOffsetY / speedDivisor;
        // This colour also acts as a marker: a ViewDrawInfo whose thirdColor equals baseColor gets
        // the solid background in drawItem instead of a gradient.
        baseColor = textPaint.getColor();

        //标签
        tagTextSize = DisplayUtils.dpToPxGlobal(8);

        tagPaint = new Paint();
        tagPaint.setAntiAlias(true);
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setColor(getResources().getColor(KuqunResources.ColorIds.TAG_BG));

        // alphaPaint is shared by both text sizes, so the tag baseline is measured only after
        // switching to tagTextSize; drawItem sets the size again before each text it draws.
        alphaPaint.setTextSize(tagTextSize);
        Paint.FontMetricsInt tagFontMetric = alphaPaint.getFontMetricsInt();
        tagBaselineY = (itemHeight - tagFontMetric.bottom - tagFontMetric.top) / 2;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Posts MSG_STOP, so the draw thread runs runExitAnimation: queued tips slide out and fade,
     * then clearCanvas resets progress and notifies the listener. Being queued, it waits for a
     * running startTimeline to return.
     */
    public void startDrawing() {
        if (drawHandler == null) {
            drawHandler = new DrawHandler(ensureLooper());
        }
        drawHandler.sendEmptyMessage(DrawHandler.MSG_STOP);
    }

    /** 添加tip */
    public void addTip(TipInfo tipInfo, RichLevelBitmapHelper mRichBitmapHelper, TextPaint textPaint, boolean focus) {
        // Marks the view busy as soon as a tip is queued, before the draw thread starts, so
        // isAnimating already reports true.
        state = 0x4;

        ViewDrawInfo drawInfo = new ViewDrawInfo();
        // Only the tip text is copied here; buildTip fills in widths, colours, bitmaps and layout,
        // and appends the item to pendingTips.
        drawInfo.tip = tipInfo.getTip();
        buildTip(tipInfo, drawInfo, mRichBitmapHelper, textPaint, focus);
    }

    private void buildTip(TipInfo tipInfo, ViewDrawInfo drawInfo, RichLevelBitmapHelper mRichBitmapHelper, TextPaint textPaint, boolean focus) {
        // With the rich-star-level switch on, the background decision uses the tip's rich star
        // level; otherwise it uses the first value split from the tip type.
        boolean isNicknameModify = KuqunUtils.isRichStarLevelOn();
        int[] levels = RichLevelUtils.splitLevel(tipInfo.getTipType());

        int level = tipInfo.getRichStarLevel() != null ? tipInfo.getRichStarLevel().getRichLevel() : 0;
        boolean isUseShiningNameplate = tipInfo.getRichStarLevel() != null && tipInfo.getRichStarLevel().isActive();
        // Example: with the switch on and no rich star level, level is 0, so the tip goes out as
        // plain text with no images.
        boolean isNoBg = isNicknameModify ? level == 0 : levels[0] == 0;

        if (isNoBg) {
            addTextItem(drawInfo, tipInfo.getNickName(), textPaint, focus);
            return;
        }

        // The level bitmap needs both the helper and the switch; the location tag needs manage
        // rights and a non-empty location. Either can be null.
        Bitmap levelBitmap = (mRichBitmapHelper != null && isNicknameModify) ? mRichBitmapHelper.getLevelBitmap(level, isUseShiningNameplate) : null;
        Bitmap tagBitmap = GroupStatusManager.getInstance().canManageCategory() && !TextUtils.isEmpty(tipInfo.getLocation()) ? FellowTownUtils.createLabelBitmap(getContext(), tipInfo.getLocation()) : null;

        // Recycled bitmaps count as absent, so if both are missing or recycled the tip falls back
        // to a plain text item.
        boolean isShowBg = (levelBitmap != null && !levelBitmap.isRecycled()) || (tagBitmap != null && !tagBitmap.isRecycled());

        if (isShowBg) {
            // Shining nameplates use the level's shadow colours, other rich-star tips a fixed
            // pair, and the switched-off path the wealth gradient of levels[0].
            int[] gradientStops = isNicknameModify ? (isUseShiningNameplate ? LevelStyleHelper.getLevelShadowColors(level) :
                                  new int[] { 0x33000000, 0x33000000 }) :
                                  LevelStyleHelper.getWealthGradientColors(levels[0]);

            // isFlipped makes drawItem build a two-colour gradient from the first two colours
            // instead of the three-stop form.
            drawInfo.isFlipped = isNicknameModify;
            // Only shining nameplates above level 30 get an outline; its colour switches at level
            // 45, so level 40 takes the first value and level 50 the second.
            drawInfo.isAnimating = isNicknameModify && level > 30 && isUseShiningNameplate;

            if (drawInfo.isAnimating) {
                drawInfo.offset = level <= 45 ? 0x33ffffff : 0x4dffffff;
            }

            addRichItem(drawInfo, tipInfo.getNickName(), levelBitmap, tagBitmap, gradientStops, textPaint, focus);
        } else {
            addTextItem(drawInfo, tipInfo.getNickName(), textPaint, focus);
        }
    }

    /** 添加文字类tip */
    private void addTextItem(ViewDrawInfo drawInfo, String nickName, TextPaint textPaint, boolean focus) {
        String tip = drawInfo.tip;
        // Plain width is the measured tip plus padding on both sides, e.g. 200 px of text with 12
        // px padding gives 224.
        drawInfo.displayWidth = (int) textPaint.measureText(tip) + horizontalPadding * 2;
        // thirdColor equal to baseColor selects the solid background in drawItem.
        drawInfo.thirdColor = baseColor;

        // With no nickname, start and end stay 0, so there is no highlighted run and the whole tip
        // uses firstColor.
        if (TextUtils.isEmpty(nickName)) {
            drawInfo.start = 0;
            drawInfo.end = 0;
            drawInfo.secondSubWidth = 0;
            drawInfo.firstSubWidth = 0;
            drawInfo.firstColor = 0xffffffff;
        } else {
            // Only the first occurrence is highlighted: for "Tom joined" with nickname "Tom",
            // start 0 and end 3; for "Hi Tom", start 3 and end 6.
            int start = tip.indexOf(nickName);//查找昵称在tip中的位置

            if (start >= 0) {
                drawInfo.start = start;
                drawInfo.end = drawInfo.start + nickName.length();

                // Nickname first: firstSubWidth is the nickname's width and the highlight colour
                // goes in firstColor, with secondColor for the rest.
                if (start == 0) {
                    drawInfo.firstSubWidth = textPaint.measureText(tip, drawInfo.start, drawInfo.end);
                    drawInfo.secondSubWidth = 0;

                    drawInfo.firstColor = KuqunUtils.isRichStarLevelOn() ? 0xffffffff : Color.parseColor("#ffeb40");
                    drawInfo.secondColor = KuqunUtils.isRichStarLevelOn() ? 0x80ffffff : 0xffffffff;
                } else {
                    // Nickname inside: firstSubWidth is the prefix width and secondSubWidth the
                    // nickname width, so drawItem can place the highlighted run after the prefix.
                    drawInfo.firstSubWidth = textPaint.measureText(tip, 0, drawInfo.start);
                    drawInfo.secondSubWidth = textPaint.measureText(tip, drawInfo.start, drawInfo.end);

                    drawInfo.firstColor = KuqunUtils.isRichStarLevelOn() ? 0x80ffffff : 0xffffffff;
                    drawInfo.secondColor = KuqunUtils.isRichStarLevelOn() ? 0xffffffff : Color.parseColor("#ffeb40");
                }

                //布局角色图标及团名标签
                if (drawInfo.textLeft > 0) {
                    // A positive textLeft serves as the member key; width is rebuilt from 0 as
                    // icon layout end plus text width, iconSpacing and one padding. If the member
                    // is unknown, layoutMemberIcons keeps the 0, giving text + iconSpacing +
                    // padding.
                    drawInfo.displayWidth = 0;
                    drawInfo = layoutMemberIcons(drawInfo, tip, textPaint);
                    drawInfo.displayWidth += (int) textPaint.measureText(tip) + iconSpacing + horizontalPadding;
                }
            } else {
                drawInfo.start = 0;
                drawInfo.end = 0;
                drawInfo.secondSubWidth = 0;
                drawInfo.firstSubWidth = 0;
                drawInfo.firstColor = 0xffffffff;
            }
        }

        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("zhangsan_opt", "drawinfo = " + drawInfo.toString());
        }

        // Appended from the caller's thread into the synchronized list that the draw thread reads
        // and trims.
        pendingTips.add(drawInfo);
        postDraw(focus);
    }

    /** 添加含有图片类的tip，包括等级图标和标签图标 */
    private void addRichItem(ViewDrawInfo drawInfo, String nickName, Bitmap levelIcon, Bitmap tagIcon, int[] gradientStops, TextPaint textPaint, boolean focus) {
        String tip = drawInfo.tip;
        // Both bitmaps are stored even when one is null; drawItem draws only the ones present.
        drawInfo.firstBitmap = levelIcon;
        drawInfo.secondBitmap = tagIcon;

        if (TextUtils.isEmpty(nickName)) {
            drawInfo.start = 0;
            drawInfo.end = 0;
            drawInfo.secondSubWidth = 0;
            drawInfo.firstSubWidth = 0;
            drawInfo.firstColor = 0xffffffff;
            // Without a nickname the bitmaps stay attached but add nothing to the width, and the
            // background is solid.
            drawInfo.displayWidth = (int) textPaint.measureText(tip) + horizontalPadding * 2;
            drawInfo.thirdColor = baseColor;
        } else {
            int start = tip.indexOf(nickName);//查找昵称在tip中的位置

            if (start >= 0) {
                drawInfo.start = start;
                drawInfo.end = drawInfo.start + nickName.length();

                // Besides the colours, drawMode tells drawItem where the bitmaps go: 1 before the
                // leading nickname, 2 after the prefix and before the nickname.
                if (start == 0) {
                    drawInfo.firstSubWidth = textPaint.measureText(tip, drawInfo.start, drawInfo.end);
                    drawInfo.secondSubWidth = 0;
                    drawInfo.firstColor = KuqunUtils.isRichStarLevelOn() ? 0xffffffff : Color.parseColor("#ffeb40");
                    drawInfo.secondColor = KuqunUtils.isRichStarLevelOn() ? 0x80ffffff : 0xffffffff;
                    drawInfo.drawMode = 1;//昵称在开头
                } else {
                    drawInfo.firstSubWidth = textPaint.measureText(tip, 0, drawInfo.start);
                    drawInfo.secondSubWidth = textPaint.measureText(tip, drawInfo.start, drawInfo.end);
                    drawInfo.firstColor = KuqunUtils.isRichStarLevelOn() ? 0x80ffffff : 0xffffffff;
                    drawInfo.secondColor = KuqunUtils.isRichStarLevelOn() ? 0xffffffff : Color.parseColor("#ffeb40");
                    drawInfo.drawMode = 2;//昵称在中间
                }

                //布局角色图标及团名标签
                if (drawInfo.textLeft > 0) {
                    drawInfo = layoutMemberIcons(drawInfo, tip, textPaint);

                    // A positive displayWidth means icons were placed; the text, one padding,
                    // iconSpacing and each bitmap with a gap on both sides are added after them.
                    if (drawInfo.displayWidth > 0) {
                        drawInfo.displayWidth += (int) textPaint.measureText(tip) + iconSpacing + horizontalPadding +
                                                 (levelIcon == null ? 0 : levelIcon.getWidth() + gapWidth * 2);
                        drawInfo.displayWidth += tagIcon == null ? 0 : tagIcon.getWidth() + gapWidth * 2;
                    } else {
                        // Without icons: text + both paddings + each bitmap with two gaps; 200 px
                        // text, 12 px padding, a 40 px level icon, a 30 px tag and 4 px gaps give
                        // 200 + 24 + 48 + 38 = 310.
                        drawInfo.displayWidth = levelIcon == null ? (int) textPaint.measureText(tip) + horizontalPadding * 2 :
                                                (int) textPaint.measureText(tip) + horizontalPadding * 2 + levelIcon.getWidth() + gapWidth * 2;
                        drawInfo.displayWidth += tagIcon == null ? 0 : tagIcon.getWidth() + gapWidth * 2;
                    }
                } else {
                    drawInfo.displayWidth = levelIcon == null ? (int) textPaint.measureText(tip) + horizontalPadding * 2 :
                                            (int) textPaint.measureText(tip) + horizontalPadding * 2 + levelIcon.getWidth() + gapWidth * 2;
                    drawInfo.displayWidth += tagIcon == null ? 0 : tagIcon.getWidth() + gapWidth * 2;
                }

                //设置背景颜色或渐变色
                if (gradientStops.length == 0) {
                    // No stops gives the solid background; one stop becomes thirdColor, from which
                    // drawItem builds the gradient; two or more are used as the array itself.
                    drawInfo.thirdColor = baseColor;
                } else if (gradientStops.length == 1) {
                    drawInfo.thirdColor = gradientStops[0];
                } else {
                    drawInfo.gradientStops = gradientStops;
                }
            } else {
                drawInfo.start = 0;
                drawInfo.end = 0;
                drawInfo.secondSubWidth = 0;
                drawInfo.firstSubWidth = 0;
                drawInfo.firstColor = 0xffffffff;
                // Nickname not found in the tip: handled like plain text with a solid background,
                // though the bitmaps stay attached.
                drawInfo.displayWidth = (int) textPaint.measureText(tip) + horizontalPadding * 2;
                drawInfo.thirdColor = baseColor;
            }
        }

        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("zhangsan_opt", "drawinfo = " + drawInfo.toString());
        }

        pendingTips.add(drawInfo);
        postDraw(focus);
    }

    /** 布局成员角色图标、团名标签及等级图标 */
    private ViewDrawInfo layoutMemberIcons(ViewDrawInfo drawInfo, String tip, TextPaint textPaint) {
        // 4 dp is the top edge for the role icon and the team tag; totalWidth tracks the right
        // edge of the last placed bitmap, in px from the tip's left.
        int offset = DisplayUtils.dpToPxGlobal(4);
        int totalWidth = 0;
        KuQunMember member = KuQunMemberHelper.getMember(drawInfo.textLeft);

        if (member == null) {
            return drawInfo;
        }

        if (KuQunRoles.hasRoleIcon(member.getRole())) {
            Bitmap iconBitmap = memberIconHelper.getRoleIcon(member.getRole());

            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                // SubPart fields serve as a box: sourceWidth is the left x and sourceHeight the
                // right x relative to the tip's left edge, offsetX the top y and, for the tag,
                // offsetY the bottom y.
                drawInfo.textTop = member.getRole();

                ViewDrawInfo.SubPart item = new ViewDrawInfo.SubPart();
                item.bitmap = iconBitmap;
                // At 3x density iconSpacing is 6, so a 48 px role icon spans x 6 to 54 and
                // totalWidth becomes 54.
                item.sourceWidth = totalWidth + iconSpacing;
                item.sourceHeight = item.sourceWidth + iconBitmap.getWidth();
                item.offsetX = offset;

                totalWidth = item.sourceHeight;
                drawInfo.subParts[1] = item;
            }
        }

        String teamName = GroupStatusManager.getInstance().getTeamName();

        if (!TextUtils.isEmpty(teamName)) {
            ViewDrawInfo.SubPart item = new ViewDrawInfo.SubPart();
            // The tag starts 2 dp after the role icon and is 16 dp wider than the team name;
            // continuing at 3x with a 90 px name it spans x 60 to 198 and y 12 to 48.
            item.sourceWidth = DisplayUtils.dpToPxGlobal(2) + totalWidth;
            int nameWidth = memberIconHelper.measureTextWidth(teamName);
            item.sourceHeight = item.sourceWidth + DisplayUtils.dpToPxGlobal(16) + nameWidth;
            item.offsetX = offset;
            item.offsetY = item.offsetX + DisplayUtils.dpToPxGlobal(12);

            drawInfo.subParts[2] = item;

            // drawItem writes this text inside the tag, starting two iconSpacing past the tag's
            // left edge.
            drawInfo.text = teamName;

            // Roles that hide the team level request icon -1 instead of the member's level.
            Bitmap iconBitmap = memberIconHelper.getLevelIcon(KuQunRoles.hidesTeamLevel(member.getRole()) ? -1 : member.getTeamLevel());

            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                ViewDrawInfo.SubPart levelItem = new ViewDrawInfo.SubPart();
                levelItem.bitmap = iconBitmap;
                // The level icon sits 5 dp past the name: 60 + 90 + 15 = 165, and a 45 px icon
                // ends at 210, which becomes totalWidth.
                levelItem.sourceWidth = item.sourceWidth + nameWidth + DisplayUtils.dpToPxGlobal(5);
                levelItem.sourceHeight = levelItem.sourceWidth + iconBitmap.getWidth();
                levelItem.offsetX = DisplayUtils.dpToPxGlobal(3);

                totalWidth = levelItem.sourceHeight;
                drawInfo.subParts[3] = levelItem;
            }
        }

        // Receives the right edge of the role icon or level icon, whichever was placed last, or 0
        // if neither; callers add the text width to it.
        drawInfo.displayWidth = totalWidth;
        return drawInfo;
    }

    /** 绘制动画将tip显示到屏幕 */
    void startTimeline() {
        // Blocks the draw thread until the head tip is fully open and no other tip waits; tips
        // added meanwhile are seen because pendingTips is read again on each pass.
        state = 0x1;
        float stepWidth = 0;

        while (ListUtils.isNotEmpty(pendingTips)) {
            long startTime = System.currentTimeMillis();
            ViewDrawInfo viewItem = pendingTips.get(0);
            int endX = viewItem.displayWidth;
            boolean resetAfterDraw = false;

            if (stepWidth == 0) {
                // Slide step per frame; endX / speedDivisor is integer division, so 255 px with
                // divisor 10 steps 25 px and the final step is clamped to endX.
                stepWidth = (int) Math.ceil(endX / speedDivisor);
            }

            //有后续tip且当前已完全展开时，切换到下一条
            if (pendingTips.size() >= 2) {
                // Once the head is fully open and another tip waits, the head is dropped and the
                // next one is shown fully open at once: offsetX jumps to its width and
                // resetAfterDraw skips this frame's increment.
                if (offsetX >= endX) {
                    pendingTips.remove(0);
                    resetAfterDraw = true;

                    viewItem = pendingTips.get(0);
                    endX = viewItem.displayWidth;
                    stepWidth = (int) Math.ceil(endX / speedDivisor);

                    offsetX = endX;
                }
            }

            try {
                // 添加绘制计算
                if (!resetAfterDraw) {
                    offsetX += stepWidth;
                    alpha += stepX;
                    tagAlpha += stepY;
                    offsetX = Math.min(offsetX, endX);
                    alpha = Math.min(alpha, maxOffsetX);
                    tagAlpha = Math.min(tagAlpha, maxOffsetY);
                }

                // Draws one frame from the current offsetX and alphas; drawItem locks and posts
                // the surface canvas itself.
                drawItem(null, viewItem, endX);

                // Sleeps only while still sliding, for frameDelay minus drawing time (16 ms with 5
                // ms spent sleeps 11). Fully open with one tip left ends the loop; with more tips
                // it loops on without sleeping to switch.
                if (offsetX < endX) {
                    long endTime = System.currentTimeMillis();
                    long sleepTime = frameDelay - endTime + startTime;

                    if (sleepTime > 0) {
                        Thread.sleep(sleepTime);
                    }
                } else if (pendingTips.size() == 1) {
                    break;
                }

            } catch (Exception e) {
                // A failing frame is logged and the loop carries on with the next one.
                KgLog.ignoreThrowable(e);
            }
        }

        //绘制完成
        state = 0x2;
    }

    /** 运行绘制，结束动画 */
    void runExitAnimation() {
        // Slides the head tip back to the right while both alphas fall, then clears the surface
        // and notifies the listener once pendingTips is empty.
        state = 0x3;
        float stepWidth = 0;

        while (ListUtils.isNotEmpty(pendingTips)) {
            long startTime = System.currentTimeMillis();
            ViewDrawInfo viewItem = pendingTips.get(0);
            int endX = viewItem.displayWidth;

            if (stepWidth == 0) {
                stepWidth = (int) Math.ceil(endX / speedDivisor);
            }

            //有后续tip且当前未完全展开时，直接切换到下一条
            if (pendingTips.size() >= 2 && offsetX < endX) {
                // A head that is not fully open is dropped when another tip waits, and the exit
                // goes on with the next tip from the current offsetX.
                pendingTips.remove(0);
                viewItem = pendingTips.get(0);
                endX = viewItem.displayWidth;
                stepWidth = (int) Math.ceil(endX / speedDivisor);
            }

            try {
                // Counts down to 0 rather than the width; with a 25 px step a fully open 250 px
                // tip leaves in 10 frames.
                offsetX -= stepWidth;
                alpha -= stepX;
                tagAlpha -= stepY;
                offsetX = Math.max(offsetX, 0);
                alpha = alpha < 0 ? 0 : alpha;
                tagAlpha = tagAlpha < 0 ? 0 : tagAlpha;

                drawItem(null, viewItem, endX);

                if (offsetX < endX) {
                    long endTime = System.currentTimeMillis();
                    long sleepTime = frameDelay - endTime + startTime;

                    if (sleepTime > 0) {
                        Thread.sleep(sleepTime);
                    }
                }

                // At 0 the tip is gone and removed; any later tip then starts at offset 0, is
                // drawn with its left edge at screenWidth and dropped without sliding in.
                if (offsetX == 0) {
                    pendingTips.remove(0);
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }

        //绘制结束
        clearCanvas();
    }

    /**
     * Posts MSG_EMPTY: on the draw thread, after any running loop returns, the queue is emptied
     * and clearCanvas wipes the surface, resets progress and notifies the listener.
     */
    public void clearPending() {
        if (drawHandler != null) {
            drawHandler.sendEmptyMessage(DrawHandler.MSG_EMPTY);
        }
    }

    /** 清除Canvas */
    private void clearCanvas() {
        //清除surface上的绘制内容
        if (!surfaceDestroyed && surfaceHolder != null) {
            Canvas canvas;

            try {
                // lockCanvas may return null when the surface is not ready; then nothing is
                // cleared, but the reset and notification still happen.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }

        // Resetting offsetX and both alphas makes the next startTimeline slide its tip in from the
        // right edge again.
        resetState();

        if (listener != null) {
            listener.onFinish();
        }

        //绘制结束
        state = 0x0;
    }

    /** 当尺寸变化时重绘 */
    void redrawCurrent() {
        // Handles MSG_REFRESH; it repaints only a resting tip (state 2) whose offsetX equals its
        // full width.
        if (ListUtils.isNotEmpty(pendingTips)) {
            if (state == 0x2 && offsetX > 0) {
                ViewDrawInfo viewItem = pendingTips.get(0);
                try {
                    if (offsetX == viewItem.displayWidth) {
                        drawItem(null, viewItem, offsetX);
                    }
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }
    }

    /** 绘制文字或图片 */
    void drawItem(Canvas canvas, ViewDrawInfo viewItem, int endX) {
        int textDx;

        // A null canvas skips the frame; the finally block posts the canvas even if a draw call
        // throws, so the surface is not left locked.
        Canvas mCanvas = surfaceHolder.lockCanvas();
        if (mCanvas == null) {
            return;
        }

        try {
        // Clears the whole surface first so the previous frame leaves nothing behind on the
        // translucent surface.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint bgPaint;

        // Tips hang from the right edge: with screenWidth 1080, offsetX 300 and endX 400 the box
        // spans 780 to 1180, its last 100 px off screen until offsetX reaches 400.
        float left = screenWidth - offsetX;
        float rightX = left + endX;
        //矩形及圆角
        RectF rectF = new RectF(left, 0, rightX, itemHeight);
        Path path = new Path();

        // The solid background fades with tagAlpha; the gradient paint gets a new shader each
        // frame because the box moves.
        if (viewItem.thirdColor == baseColor) {
            textPaint.setAlpha((int) tagAlpha);
            bgPaint = textPaint;
        } else {
            if (!viewItem.isFlipped) {
                // Stops at 0, 0.6 and 1 run from the second colour passed through
                // withAlphaFraction 0.2f, to the second colour, to the first; a single stop or
                // thirdColor fills the last two.
                int[] colors = viewItem.gradientStops != null ?
                                    viewItem.gradientStops.length > 1 ? new int[] { ColorUtils2.withAlphaFraction(viewItem.gradientStops[1], 0.2f), viewItem.gradientStops[1], viewItem.gradientStops[0] } :
                                    new int[] { ColorUtils2.withAlphaFraction(viewItem.gradientStops[0], 0.2f), viewItem.gradientStops[0], viewItem.gradientStops[0] } :
                                    new int[] { ColorUtils2.withAlphaFraction(viewItem.thirdColor, 0.2f), viewItem.thirdColor, viewItem.thirdColor };
                float[] stops = { 0.0f, 0.6f, 1f };
                Shader shader = new LinearGradient(left, 0, rightX, 0, colors, stops, Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
            } else {
                // The flipped form blends colors[0] into colors[1] across the box and uses only
                // those two.
                int[] colors = viewItem.gradientStops != null ? viewItem.gradientStops : new int[] { ColorUtils2.withAlphaFraction(viewItem.thirdColor, 0.2f), viewItem.thirdColor, viewItem.thirdColor };
                Shader shader = new LinearGradient(left, 0, rightX, 0, colors[0], colors[1], Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
            }
            bgPaint = gradientPaint;
        }

        // The same path is filled and, for animating items, outlined with a 0.5 dp stroke in the
        // item's offset colour.
        path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        mCanvas.drawPath(path, bgPaint);

        if (viewItem.isAnimating) {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setDither(true);
            linePaint.setColor(viewItem.offset);
            linePaint.setStrokeWidth(SystemUtils.dpToPx(0.5f));
            mCanvas.drawPath(path, linePaint);
        }

        // alpha fades the text and all bitmaps, since they draw through alphaPaint.
        alphaPaint.setAlpha((int) alpha);

        //角色图标及团名标签等
        if (viewItem.textLeft > 0) {
            // Icon parts use the boxes from layoutMemberIcons shifted by left; the tag is a
            // rounded rect with radius 3 * iconSpacing.
            if (viewItem.hasFirtSubPart()) {
                ViewDrawInfo.SubPart subPart = viewItem.subParts[1];
                mCanvas.drawBitmap(subPart.bitmap, left + subPart.sourceWidth, subPart.offsetX, alphaPaint);
            }

            if (viewItem.hasText()) {
                ViewDrawInfo.SubPart subPart = viewItem.subParts[2];
                rectF = new RectF(left + subPart.sourceWidth, subPart.offsetX, left + subPart.sourceHeight, subPart.offsetY);
                mCanvas.drawRoundRect(rectF, iconSpacing * 3, iconSpacing * 3, tagPaint);

                // The tag text overwrites alphaPaint's colour and size, so both are set again
                // before the main tip text.
                alphaPaint.setColor(0xFFFFFFFF);
                alphaPaint.setTextSize(tagTextSize);
                mCanvas.drawText(viewItem.text, left + subPart.sourceWidth + iconSpacing * 2, tagBaselineY, alphaPaint);

                if (viewItem.hasLastSubPart()) {
                    subPart = viewItem.subParts[3];
                    mCanvas.drawBitmap(subPart.bitmap, left + subPart.sourceWidth, subPart.offsetX, alphaPaint);
                }
            }

            // With member icons the text starts at getLastPartWidth() plus iconSpacing; otherwise
            // after the left padding.
            textDx = viewItem.getLastPartWidth() + iconSpacing;
        } else {
            textDx = horizontalPadding;
        }

        float textLeft = left + textDx;

        alphaPaint.setTextSize(textSize);

        // Three layouts: the whole tip in firstColor; the run from start to end in firstColor then
        // the tail in secondColor; or the prefix in firstColor, the run in secondColor and the
        // tail in firstColor again.
        if (viewItem.isHidden()) {
            alphaPaint.setColor(viewItem.firstColor);
            mCanvas.drawText(viewItem.tip, textLeft, textBaselineY, alphaPaint);
        } else if (viewItem.isPart()) {
            // drawMode 1 puts the level bitmap, then the tag bitmap, before the text, each
            // followed by gapWidth and centred in the view height.
            if (viewItem.firstBitmap != null && viewItem.drawMode == 1) {
                mCanvas.drawBitmap(viewItem.firstBitmap, textLeft, (getHeight() - viewItem.firstBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.firstBitmap.getWidth() + gapWidth;
            }

            if (viewItem.secondBitmap != null && viewItem.drawMode == 1) {
                mCanvas.drawBitmap(viewItem.secondBitmap, textLeft, (getHeight() - viewItem.secondBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.secondBitmap.getWidth() + gapWidth;
            }

            alphaPaint.setColor(viewItem.firstColor);
            mCanvas.drawText(viewItem.tip, viewItem.start, viewItem.end, textLeft, textBaselineY, alphaPaint);

            alphaPaint.setColor(viewItem.secondColor);
            // firstSubWidth moves past the run just drawn; drawMode 2 bitmaps then get gapWidth on
            // both sides.
            textLeft += viewItem.firstSubWidth;

            if (viewItem.firstBitmap != null && viewItem.drawMode == 2) {
                textLeft += gapWidth;
                mCanvas.drawBitmap(viewItem.firstBitmap, textLeft, (getHeight() - viewItem.firstBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.firstBitmap.getWidth() + gapWidth;
            }

            if (viewItem.secondBitmap != null && viewItem.drawMode == 2) {
                textLeft += gapWidth;
                mCanvas.drawBitmap(viewItem.secondBitmap, textLeft, (getHeight() - viewItem.secondBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.secondBitmap.getWidth() + gapWidth;
            }

            mCanvas.drawText(viewItem.tip, viewItem.end, viewItem.tip.length(), textLeft, textBaselineY, alphaPaint);
        } else {
            if (viewItem.firstBitmap != null && viewItem.drawMode == 1) {
                mCanvas.drawBitmap(viewItem.firstBitmap, textLeft, (getHeight() - viewItem.firstBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.firstBitmap.getWidth() + gapWidth;
            }

            if (viewItem.secondBitmap != null && viewItem.drawMode == 1) {
                mCanvas.drawBitmap(viewItem.secondBitmap, textLeft, (getHeight() - viewItem.secondBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.secondBitmap.getWidth() + gapWidth;
            }

            alphaPaint.setColor(viewItem.firstColor);
            // Prefix first: for "Hi Tom" this draws "Hi " and then advances by its width before
            // the nickname.
            mCanvas.drawText(viewItem.tip, 0, viewItem.start, textLeft, textBaselineY, alphaPaint);

            alphaPaint.setColor(viewItem.secondColor);
            textLeft += viewItem.firstSubWidth;

            if (viewItem.firstBitmap != null && viewItem.drawMode == 2) {
                textLeft += gapWidth;
                mCanvas.drawBitmap(viewItem.firstBitmap, textLeft, (getHeight() - viewItem.firstBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.firstBitmap.getWidth() + gapWidth;
            }

            if (viewItem.secondBitmap != null && viewItem.drawMode == 2) {
                textLeft += gapWidth;
                mCanvas.drawBitmap(viewItem.secondBitmap, textLeft, (getHeight() - viewItem.secondBitmap.getHeight()) / 2, alphaPaint);
                textLeft += viewItem.secondBitmap.getWidth() + gapWidth;
            }

            mCanvas.drawText(viewItem.tip, viewItem.start, viewItem.end, textLeft, textBaselineY, alphaPaint);

            alphaPaint.setColor(viewItem.firstColor);
            // secondSubWidth is the nickname's width, so the tail follows it in firstColor.
            textLeft += viewItem.secondSubWidth;
            mCanvas.drawText(viewItem.tip, viewItem.end, viewItem.tip.length(), textLeft, textBaselineY, alphaPaint);
        }

        } finally {
            //完成绘制
            surfaceHolder.unlockCanvasAndPost(mCanvas);
        }
    }

    /** 重置初始化状态 */
    void resetState() {
        offsetX = 0;
        alpha = 0;
        tagAlpha = 0;
    }

    /**
     * 根据状态显示或隐藏
     */
    public void setShown(boolean show) {
        // Shows the view only while a tip is queued or animating (state not 0); hiding applies
        // whenever it is visible.
        int visibility = getVisibility();

        if (show && visibility != View.VISIBLE && state != 0x0) {
            setVisibility(View.VISIBLE);
        } else if (!show && visibility == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /** 当前是否正在显示 */
    public boolean isAnimating() {
        // True for every non-idle state, including a tip just added (4) and one resting fully open
        // (2).
        return state != 0;
    }

    public void release() {
        // Drops pending start and exit messages, then quits the looper; quitting does not
        // interrupt a loop already inside handleMessage, and the thread ends after it returns.
        drawHandler.removeMessages(DrawHandler.MSG_START);
        drawHandler.removeMessages(DrawHandler.MSG_STOP);

        if (drawThread != null) {
            drawThread.quit();
        }

        if (memberIconHelper != null) {
            memberIconHelper.clear();
        }
    }

    /**
     * Called on the draw thread, not the main thread, each time clearCanvas finishes.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Maps message codes to draw-thread work; one looper processes them in order, so a MSG_STOP or
     * MSG_EMPTY sent during startTimeline runs only after that loop returns.
     */
    private class DrawHandler extends Handler {

        private static final int MSG_START = 0x1;
        private static final int MSG_STOP = 0x2;
        private static final int MSG_REFRESH = 0x3;
        private static final int MSG_EMPTY = 0x4;

        public DrawHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REFRESH:
                    redrawCurrent();
                    break;
                case MSG_START:
                    startTimeline();
                    break;
                case MSG_STOP:
                    runExitAnimation();
                    break;
                case MSG_EMPTY:
                    pendingTips.clear();
                    clearCanvas();
                    break;
            }
        }
    }
}

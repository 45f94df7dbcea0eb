/*
 * Draws a scrolling karaoke pitch track and keeps it in time with a remote singer. startPitch sets
 * the time base drawStartTime, and local progress is always the current time minus it. syncPitch
 * compares local progress with the remote progress, nudges the time base, and gives the cursor a
 * new target row. While started, dispatchDraw redraws about every 5 ms. Each frame it draws the
 * standard bars scrolling past the hit line, records and draws hit bars when the cursor sits on
 * the current bar, moves the cursor and avatar labels, and animates particle effects. onMeasure
 * must run before drawing, because it computes the row height, hit line position and visible time
 * window that every draw step uses.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HitPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.particle.BitmapParticleEffect;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.particle.ParticleEffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class YsKtvChorusPitchView extends ViewGroup {

    private Context context;
    private String logTag;
    private List<StandardPitchEntity> standardPitches;//标准音高列表
    private List<HitPitchEntity> hitPitches;//命中音高列表

    /**
     * Used only when non-zero and narrower than the measured width; otherwise onMeasure places the
     * hit line at hitLinePercentValue of the content width.
     */
    private float hitLineOffset;//命中位置x轴偏移(距离左边)
    private float hitLinePercentValue;//命中位置在屏幕宽度的百分比

    private int translucentColor;
    private int backgroundColor;//背景色
    private int standardColor;//线条色
    private int hitColor;//击链颜色

    private Paint standardPaint;
    private Paint cursorPaint;

    private List<ParticleEffect> effects;

    private List<Bitmap> effectBitmaps;//特效图片
    private List<Long> effectDurations;//不同特效的动画持续时间
    private List<Integer> effectOffsets;//旋转偏移值，粒子特效左右旋转
    private int effectTargetX = -1;//粒子终点x，默认为声柱的左上方,-1代表需要动态计算，已经计算出来的值即是固定值了
    private int effectTargetY = -1;//粒子终点y，默认为声柱的左上方,-1代表需要动态计算，已经计算出来的值即是固定值了
    private float jitterX;
    private float jitterY;

    /**
     * The content height is split into this many pitch rows, so pitchUnitHeight = content height /
     * 25.
     */
    private int pitchRange = 25;
    /**
     * Added to every row index in pitchRow, which lifts the whole track up by two rows.
     */
    private int rowOffset = 2;

    private Random random;

    private List<PitchLabel> labels;//头像标签
    /**
     * Each avatar label after the first is moved left by its index times this step.
     */
    private int labelStep;
    private int avatarSize;//头像大小
    /**
     * Peak vertical sine offset of the trailing avatars; also kept free at the bottom when the
     * label Y is clamped.
     */
    private int bobAmplitude;
    private ArrayMap<String, Bitmap> avatarCache = new ArrayMap<>();//头像bitmap缓存
    private Bitmap defaultAvatar;//默认的头像
    private Bitmap cursorBitmap;
    private int bitmapOffsetX;

    /**
     * syncPitch treats local and remote progress as aligned when they differ by less than this.
     */
    private long hitThresholdMs = 150;
    /**
     * Continuous hit time a hit record must build up before drawHitPitch fires another effect
     * burst.
     */
    private long hitContinueThresholdMs = 350;
    /**
     * Tolerance in ms: a hit record is extended if it ended less than this long ago, and a new
     * record reaches back at most this far.
     */
    private int hitWindow;
    /**
     * Milliseconds of track visible left of the hit line; windowAheadMs is the span visible to its
     * right. Both are set in onMeasure.
     */
    private long windowStartMs;
    private long windowAheadMs;

    /**
     * Uptime-based base, so progress = now - drawStartTime; -1 while stopped.
     */
    private long drawStartTime = -1;//绘制开始时间

    private float hitLineX;//击线在绘制区域的偏移距离（以左上角为原点坐标）
    private float pitchUnitHeight;
    /**
     * Horizontal scroll speed, 80dp per second of track.
     */
    private int pixelsPerSecond;
    private float avatarCenterOffset;
    private float labelOffsetX;

    /**
     * Cursor vertical speed in pixels per ms: a 70 px move takes 70 / 0.70 = 100 ms.
     */
    private float scrollFactor;

    /**
     * Cursor animation state: it runs from scrollStartY over scrollDelta pixels in scrollDuration
     * ms, starting at scrollStartTime; scrollCurrentY is the position drawn this frame.
     */
    private float scrollStartY;
    private float scrollCurrentY;
    private int scrollDelta;
    private long scrollStartTime;
    private long scrollDuration;

    private int pendingIndex = -1;

    /**
     * dispatchDraw skips drawing while paused and not resumed, and freezes time at pausedTime
     * while paused; stopPitch clears all three.
     */
    private boolean started;
    private boolean paused;
    private boolean resumed;
    /**
     * True means no notification is pending; setStandardPitches with notify set arms it, and
     * drawStandardRects fires the listener once and sets it back.
     */
    private boolean notifyStartScore = true;
    private long pausedTime;

    private StartScoreListener listener;

    public YsKtvChorusPitchView(Context context) {
        this(context, null);
    }

    public YsKtvChorusPitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Reads colours and hit line placement from XML attributes, with defaults. The application
     * context is kept for dp conversions.
     */
    public YsKtvChorusPitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context.getApplicationContext();

        // The TypedArray must be recycled after its values are read, which the lines below do.
        TypedArray array = context.obtainStyledAttributes(attrs, KuqunResources.styleable.KtvChorusPitchView, defStyle, 0);
        hitLineOffset = array.getDimension(KuqunResources.styleable.KtvChorusPitchView_hitLineOffset, DensityUtils.dip2px(this.context, 52));
        hitLinePercentValue = array.getFloat(KuqunResources.styleable.KtvChorusPitchView_hitLinePercent, 0.25f);
        translucentColor = array.getColor(KuqunResources.styleable.KtvChorusPitchView_translucentColor, ColorUtils2.parseColorOr("#4cffffff", -1));
        standardColor = array.getColor(KuqunResources.styleable.KtvChorusPitchView_standardColor, ColorUtils2.parseColorOr("#ffffff", -1));
        hitColor = array.getColor(KuqunResources.styleable.KtvChorusPitchView_hitColor, ColorUtils2.parseColorOr("#F8E71C", -1));
        array.recycle();
        backgroundColor = ColorUtils2.parseColorOr("#000000",0);

        initView();
    }

    /**
     * Creates paints, lists and dp-based sizes. It starts an asynchronous load of the default
     * avatar and decodes the cursor and two effect bitmaps.
     */
    private void initView() {
        standardPaint = new Paint();
        standardPaint.setStyle(Paint.Style.FILL);
        standardPaint.setAntiAlias(true);

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);

        standardPitches = new ArrayList<>();
        hitPitches = new ArrayList<>();
        effects = new ArrayList<>();
        effectBitmaps = new ArrayList<>();
        effectDurations = new ArrayList<>();
        effectOffsets = new ArrayList<>();
        random = new Random();

        pixelsPerSecond = DensityUtils.dip2px(context, 80f);

        jitterX = DensityUtils.dip2px(context, 8f);
        jitterY = DensityUtils.dip2px(context, 9f);

        bitmapOffsetX = DensityUtils.dip2px(context, 40f);

        hitWindow = 50;
        scrollFactor = 0.70f;
        bobAmplitude = DensityUtils.dip2px(context, 4f);

        labelStep = DensityUtils.dip2px(context, 8f);
        avatarSize = DensityUtils.dip2px(context, 13f);

        // Asynchronous: defaultAvatar stays null until the callback runs, and until then
        // drawLabels draws nothing when there are no labels.
        ImageLoader.withContext(getContext())
                .load(KuqunResources.drawable.default_avatar)
                .border(1, -1)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .resize(avatarSize, avatarSize)
                .callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        setDefaultAvatar((Bitmap) o);
                    }

                    public void setDefaultAvatar(Bitmap defaultBitmap) {
                        defaultAvatar = defaultBitmap;
                    }
                })
                .request();
        cursorBitmap = BitmapFactory.decodeResource(context.getResources(), KuqunResources.drawable.pitch_cursor);
        Bitmap bitmap0 = BitmapFactory.decodeResource(context.getResources(), KuqunResources.drawable.pitch_effect_first);
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), KuqunResources.drawable.pitch_effect_second);
        // effectBitmaps, effectDurations and effectOffsets are parallel lists. createEffect reads
        // index 0 or 1 from all three, so each must hold at least two entries.
        effectBitmaps.add(bitmap0);
        effectBitmaps.add(bitmap1);
        effectDurations.add(1500L);
        effectDurations.add(1300L);
        effectOffsets.add(-60);
        effectOffsets.add(-45);
    }

    /**
     * No child views are placed; everything is drawn in dispatchDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * The list is replaced inside a posted Runnable, so the change happens on the UI thread that
     * draws it. A null list is ignored. notify arms the one-time start-score callback.
     */
    public void setStandardPitches(final List<StandardPitchEntity> pitches, final boolean notify) {
        post(new Runnable() {
            @Override
            public void run() {
                if (pitches != null) {
                    standardPitches.clear();
                    standardPitches.addAll(pitches);

                    if (notify) {
                        notifyStartScore = false;
                        AppLog.debug("YsKtvChorusPitchView", "mNotifyStartScore = false");
                    }
                }
            }
        });
    }

    /**
     * A positive timeDelta means local progress is ahead. Within 150 ms the clocks count as
     * aligned. Otherwise the base is corrected: under 300 ms by a third, clamped to ±30 ms, and
     * beyond that by the whole gap. pitchValue 1..5 is a score level applied to the standard bar's
     * pitch. 10..90 or 0 is a raw pitch. Any other value leaves the cursor where it is.
     */
    public void syncPitch(long romteProgress, int pitchValue) {
        long nowTimeStamp = currentTime();
        long localProgress = nowTimeStamp - drawStartTime;
        if (KgLog.isDebug()) {
            KgLog.debug("drawPitchPositon", " localTimeStamp : " + nowTimeStamp + "  mStartDrawTime : " + drawStartTime + " \n romteProgress:" + romteProgress + " localProgress:" + localProgress + " \n 相减：" + (localProgress - romteProgress));
        }
        long timeDelta = localProgress - romteProgress;//正值表示超前,负值表示落后

        //和远端时间差距在150ms以内，认为时间对齐了
        if (Math.abs(timeDelta) < hitThresholdMs) {
            if (isHitPitch(pitchValue)) {
                StandardPitchEntity pitch = findStandardPitchAt(localProgress);
                if (pitch == null) {
                    // Falls back to the remote position when no bar covers the local one.
                    pitch = findStandardPitchAt(romteProgress);
                }
                if (pitch == null) {
                    return;
                }
                // For example, a bar at pitch 50 with pitchValue 5 gives level +2, so the cursor
                // targets pitch 52.
                updatePitchScroll(pitch.getPitch() + toScoreLevel(pitchValue), nowTimeStamp);
            } else if (isInRange(pitchValue)) {
                updatePitchScroll(pitchValue, nowTimeStamp);
            }
        } else {
            if (Math.abs(timeDelta) < 300) {
                // For example, delta 200 gives 66, clamped to 30. Adding it to drawStartTime
                // lowers local progress by 30 ms; delta -240 gives -80, clamped to -30.
                long tune = timeDelta / 3;
                if (tune > 30) {
                    tune = 30;
                } else if (tune < -30) {
                    tune = -30;
                }
                drawStartTime += tune;
                if (KgLog.isDebug()) {
                    KgLog.error("drawPitchPositon", ">>>>时间偏了 " + timeDelta + ",调整部分 = " + tune);
                }
            } else {
                // A gap of 300 ms or more is removed in one step.
                drawStartTime += timeDelta;
                if (KgLog.isDebug()) {
                    KgLog.error("drawPitchPositon", ">>>>时间偏太多了，全部调整 = " + timeDelta);
                }
            }

            //找到远端进度对应的标准音高
            if (isHitPitch(pitchValue)) {
                StandardPitchEntity pitch = findStandardPitchAt(romteProgress);
                if (pitch == null) {
                    return;
                }
                updatePitchScroll(pitch.getPitch() + toScoreLevel(pitchValue), nowTimeStamp);
            } else if (isInRange(pitchValue)) {
                updatePitchScroll(pitchValue, nowTimeStamp);
            }
        }

        // postInvalidate is used because it can be called off the UI thread.
        postInvalidate();
    }

    /**
     * 更新游标滚动
     */
    private void updatePitchScroll(int value, long now) {
        if (now - scrollStartTime > scrollDuration) //已经过了调整周期了
        {
            if (value < 0) {
                value = 0;
            }

            scrollStartY = scrollCurrentY;
            int endY = pitchToY(getHeight(), value);
            // Set to the target right away; drawCursor overwrites it with the interpolated value
            // on the next frame.
            scrollCurrentY = endY;
            scrollDelta = (int) (endY - scrollStartY);

            scrollStartTime = now;
            scrollDuration = (long) (Math.abs(scrollDelta) / scrollFactor);
        }
    }

    /**
     * Converts an absolute timestamp into local progress before the lookup.
     */
    private StandardPitchEntity findStandardPitch(long tstamp) {
        return findStandardPitchAt(tstamp - drawStartTime);
    }

    //找到该进度对应的标准音高
    private StandardPitchEntity findStandardPitchAt(long localProgress) {
        for (StandardPitchEntity standardPitch : standardPitches) {
            if (standardPitch != null) {
                long startTime = standardPitch.getStartTime();
                long endTime = startTime + standardPitch.getDuration();
                if (localProgress < startTime || localProgress > endTime) {
                    continue;
                }

                return standardPitch;
            }
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int dWidht = measureWidth;
        int dHeight = measureHeight;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        dWidht = dWidht - paddingLeft - paddingRight;
        dHeight = dHeight - paddingTop - paddingBottom;

        // A zero height keeps the previous row height, which starts at 0.
        if (measureHeight > 0) {
            pitchUnitHeight = ((dHeight * 1.0F) / pitchRange) * 1.0F;
        }

        avatarCenterOffset = (pitchUnitHeight - avatarSize) / 2.0F;
        labelOffsetX = DensityUtils.dip2px(this.context, 0.0F);
        // Each measure resets the cursor to the row of pitch 0.
        scrollCurrentY = scrollStartY = pitchToY(measureHeight, 0);

        if (hitLineOffset != 0 && hitLineOffset < measureWidth) {
            hitLineX = hitLineOffset + paddingLeft;
        } else {
            hitLineX = dWidht * hitLinePercentValue + paddingLeft;
        }

        windowStartMs = (long) ((hitLineX - (float) paddingLeft) * 1.0F / (pixelsPerSecond * 1.0F) * 1000.0F);
        windowAheadMs = (long) ((dWidht - (hitLineX - paddingLeft)) * 1.0F / (pixelsPerSecond * 1.0F) * 1000.0F);
        // The effect target is fixed after the first measure, because the -1 check fails from then
        // on.
        if (-1 == effectTargetX) {
            effectTargetX = DensityUtils.dip2px(this.context, 20F);
        }
        if (-1 == effectTargetY) {
            effectTargetY = paddingTop + DensityUtils.dip2px(this.context, 5F);
        }

        // Records the measured size through ViewGroup's default handling.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * startDrawTime is progress already elapsed: the base is set so that local progress equals it
     * now. A second call while started is ignored.
     */
    public void startPitch(long startDrawTime) {
        AppLog.debug("Pitch_Live_Cycle", logTag + " pitch start mIsStart = " + started);
        if (!started) {
            started = true;
            drawStartTime = currentTime() - startDrawTime;
            postInvalidate();
        }
    }

    /**
     * Clearing started stops dispatchDraw from drawing and rescheduling frames.
     */
    public void stopPitch() {
        AppLog.debug("Pitch_Live_Cycle", logTag + " pitch stop");
        if (started) {
            started = false;
            drawStartTime = -1;
        }
        if (paused) {
            paused = false;
            resumed = false;
            pausedTime = -1;
        }
    }

    /**
     * getDrawingTime returns 0 before the view has been drawn, so uptimeMillis is used instead;
     * either way the time base stays on the uptime clock.
     */
    private long currentTime() {
        long now = getDrawingTime();
        if (now == 0)  //如果view还没显示，那么传递过来的是0
        {
            now = SystemClock.uptimeMillis();
        }
        return now;
    }

    /**
     * Draw order is also layer order: standard bars, hit bars, cursor and labels, then effects on
     * top. drawHitPitch tests the cursor position left from the previous frame, because drawCursor
     * advances it afterwards. Each frame schedules the next one 5 ms later.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (started) {
            if (paused && !resumed) {
                return;
            }

            long current = SystemClock.elapsedRealtime(); //绝对时间
            long now = paused ? pausedTime : currentTime();

            drawStandard(canvas, now);

            drawHitPitch(canvas, now);

            drawCursor(canvas, now);

            drawEffects(canvas, now);

            postInvalidateDelayed(5);
        }
    }

    /**
     * Each effect is drawn at the frame time, and finished ones are removed through the iterator
     * so the list can shrink while it is being walked.
     */
    private void drawEffects(Canvas canvas, long current) {
        Iterator iterator = effects.iterator();

        while (iterator.hasNext()) {
            ParticleEffect paEffect = (ParticleEffect) iterator.next();
            if (paEffect != null) {
                paEffect.draw(canvas, current);
                if (paEffect.isFinished()) {
                    iterator.remove();
                }
            }
        }
    }

    private void drawStandard(Canvas canvas, long now) {
        standardPaint.setColor(this.standardColor);
        standardPaint.setStrokeWidth(0f);
        drawStandardRects(canvas, standardPaint, now);
    }

    /**
     * Acts only when the cursor is on the bar under the hit line. An existing matching record is
     * extended, and each time its continuous time reaches 350 ms it is reset and effects fire.
     * Otherwise a new record is added and effects fire at once. The hit bars are then painted in
     * hitColor.
     */
    private void drawHitPitch(Canvas canvas, long now) {
        long current = now - drawStartTime;
        StandardPitchEntity standardPitch = findStandardPitch(now);//TODO 这里可以优化，可以排除过几个根本无法命中的
        if (standardPitch != null && isOnPitchLine(standardPitch)) {
            HitPitchEntity hitPitch = findHitPitch(now, standardPitch.getPitch());
            if (hitPitch != null) {
                if (hitPitch.getHitContinueTime() >= hitContinueThresholdMs) //连续击中了一段时间，才算命中
                {
                    hitPitch.setHitContinueTime(0);
                    AppLog.debug("Pitch_Draw", "draw hit start pitchValue = " + standardPitch.getPitch());
                    spawnEffects(now);
                }
            } else {
                // Example: at progress 1000 with a bar starting at 980, startTime becomes 980 and
                // the recorded span is 20 ms; with the bar at 900 the span is the full 50 ms.
                long startTime = current - hitWindow;//最多补偿一个绘制窗口的bar
                if (startTime < standardPitch.getStartTime()) {
                    startTime = standardPitch.getStartTime();
                }

                HitPitchEntity newHit = new HitPitchEntity(current, current - startTime, standardPitch.getPitch());
                hitPitches.add(newHit);

                spawnEffects(now);
            }
        }

        standardPaint.setColor(this.hitColor);
        standardPaint.setStrokeWidth(0f);
        drawHitRects(canvas, standardPaint, now);
    }

    /**
     * drawHitPitch reads hitColor again each frame, so the new colour takes effect on the next
     * draw.
     */
    public void setHitColor(int color) {
        hitColor = color;
        if (standardPaint != null) {
            standardPaint.setColor(color);
        }
    }

    private void spawnEffects(long now) {
        // nextInt(2) is 0 or 1, so one or two particles are spawned.
        int count = random.nextInt(2) + 1;//设定命中爆炸粒子范围值为1到2个
        for (int i = 0; i < count; i++) {
            ParticleEffect paEffect = createEffect(now);
            effects.add(paEffect);
        }

    }

    /**
     * Particles fly from the cursor point on the hit line to the effect target. They follow a
     * curve whose control point sits 35% of the way back from the target toward the source, moved
     * right and up by 1 to 3 jitter steps. Example: sourceX 300 and targetX 60 give 60 + 240 *
     * 0.35 = 144 before jitter. A null bitmap is not centred.
     */
    private ParticleEffect createEffect(long now) {
        int offset = random.nextInt(2);

        long duration = effectDurations.get(offset);
        int rotate = effectOffsets.get(offset);
        Bitmap bitmap = effectBitmaps.get(offset);

        float w2 = 0;
        float h2 = 0;
        if (bitmap != null) {
            w2 = bitmap.getWidth() / 2f;
            h2 = bitmap.getHeight() / 2f;
        }

        float sourceX = hitLineX - w2;
        float sourceY = scrollCurrentY - h2;
        float targetX = effectTargetX - w2;
        float targetY = effectTargetY - h2;
        float disX = (random.nextInt(3) + 1) * jitterX;
        float disY = (random.nextInt(3) + 1) * jitterY;

        // The particle shares standardPaint, whose colour and alpha other draw steps also change.
        BitmapParticleEffect paEffect = new BitmapParticleEffect(sourceX, sourceY, targetX, targetY, standardPaint);
        paEffect.setStartTime(now);

        paEffect.setControlPoint(targetX + (sourceX - targetX) * 0.35f + disX, targetY - disY);
        paEffect.setDuration(duration);
        paEffect.setRotation(rotate);
        paEffect.setBitmap(bitmap);

        return paEffect;
    }

    /**
     * The band runs from one row above the bar's top to two rows below it. Example: top 100 with
     * 10 px rows gives [90, 120), which covers the bar and one row on each side.
     */
    private boolean isOnPitchLine(StandardPitchEntity pitch) {
        float center = pitchToY(getHeight(), pitch.getPitch());

        int begin = (int) (center - pitchUnitHeight);
        int end = (int) ((int) (center + pitchUnitHeight) + pitchUnitHeight);

        //当前游标是否在标准音高线范围内
        float current = scrollCurrentY;
        return current >= begin && current < end;
    }

    /**
     * Matches the first record with the same pitch that ended less than hitWindow ago, or whose
     * end is still ahead. It stretches the record to now and adds the gap since its last end,
     * which is about one frame, to its continuous hit time.
     */
    private HitPitchEntity findHitPitch(long now, int pitchScanLine) {
        long current = now - drawStartTime;
        for (HitPitchEntity hitPitch : hitPitches) {
            long startTime = hitPitch.getStartTime();
            long endTime = startTime + hitPitch.getDuration();
            long timeOffset = current - endTime;

            if (timeOffset < hitWindow && hitPitch.getPitch() == pitchScanLine) {
                hitPitch.setDuration(current - startTime);
                long continueHitTime = hitPitch.getHitContinueTime();
                continueHitTime += timeOffset;
                hitPitch.setHitContinueTime(continueHitTime);
                return hitPitch;
            }
        }

        return null;
    }

    /**
     * Moves the cursor linearly: percent = elapsed / duration, and after the end it holds start +
     * delta. Example: start 200, delta -40, duration 57 ms and 28 ms elapsed give about 180. The
     * label Y is clamped so the avatar plus bob fits inside the view, and X is kept at 0 or more.
     */
    private void drawCursor(Canvas canvas, long now) {
        float cursorOffset = hitLineX - bitmapOffsetX;
        if (cursorBitmap != null) {
            canvas.drawBitmap(cursorBitmap, cursorOffset, getPaddingTop(), cursorPaint);
        }
        standardPaint.setAlpha(255);

        if (scrollDuration > 0 && now - scrollStartTime <= scrollDuration) {
            float percent = (float) (now - scrollStartTime) * 1.0F / scrollDuration * 1.0F;
            scrollCurrentY = scrollStartY + scrollDelta * percent;

        } else {
            scrollCurrentY = scrollStartY + scrollDelta;
        }

        canvas.save();

        float labelY = scrollCurrentY + avatarCenterOffset;
        float maxY = getHeight() - avatarSize - bobAmplitude;
        if (labelY > maxY) {
            labelY = maxY;
        }
        float labelX = hitLineX - avatarSize / 2;
        if (labelX < 0) {
            labelX = 0;
        }
        drawLabels(canvas, labelY, labelX + labelOffsetX);

        canvas.restore();
    }

    /**
     * Walks from the last label to the first, so label 0 is painted last and sits on top at the
     * hit line. Later labels step left and bob on an 800 ms sine, delayed 200 ms per index.
     * Example: index 2 after 1000 ms gives 600 ms, which is 270°, sin -1, one amplitude up.
     */
    private void drawLabels(Canvas canvas, float y, float offsetX) {
        Bitmap avatar;
        if (labels != null && !labels.isEmpty()) {
            int idx = labels.size() - 1;

            for (int i = idx; i >= 0; i--) {
                PitchLabel label = labels.get(i);
                String url = label.name;
                // Bitmaps are looked up by the label's URL, as stored by addLabel's callback; a
                // missing entry falls back to the default avatar.
                avatar = avatarCache.get(url);
                if (i > 0) {
                    float x = offsetX - 0.0F + (i * (-labelStep));
                    if (x < 0.0F) {
                        x = 0;//最左侧不能画出界了。
                    }

                    long mSwTime = currentTime() - drawStartTime - (i * 200);
                    if (mSwTime < 0) {
                        mSwTime = 0;
                    }
                    double radian = Math.toRadians((mSwTime % 800) * 360.0D / 800.0D);
                    double sin = Math.sin(radian);
                    double size = (double) this.bobAmplitude * sin;
                    this.drawAvatar(canvas, avatar, x, (float) (y + size));
                } else {
                    drawAvatar(canvas, avatar, offsetX, y);
                }
            }
        } else if (defaultAvatar != null) {
            canvas.drawBitmap(defaultAvatar, offsetX, y, labelPaint);
        }

    }

    /**
     * Falls back to the default avatar; if that is also null, nothing is drawn.
     */
    private void drawAvatar(Canvas canvas, Bitmap avatar, float offsetX, float y) {
        if (avatar == null) {
            avatar = defaultAvatar;
        }

        if (avatar != null) {
            canvas.drawBitmap(avatar, offsetX, y, labelPaint);
        }

    }

    /**
     * 画命中的音高
     */
    private boolean drawHitRects(Canvas canvas, Paint p, long nowTimeStamp) {
        long localProgress = nowTimeStamp - drawStartTime;
        float windowStart = (float) localProgress - (float) windowStartMs;
        float windowEnd = (float) localProgress + (float) windowAheadMs;
        boolean hasHitPitch = false;

        for (Iterator iterator = hitPitches.iterator(); iterator.hasNext(); ) {
            HitPitchEntity hitPitch = (HitPitchEntity) iterator.next();
            long startTime = hitPitch.getStartTime();
            float endTime = (float) (startTime + hitPitch.getDuration());
            if (endTime < windowStart) {
                iterator.remove();
            } else {
                float start = (float) startTime;
                if ((start < windowStart || start >= windowEnd) && (endTime < windowStart || endTime >= windowEnd) && (start > windowStart || endTime < windowEnd)) {
                    //不在窗口内不画
                } else {
                    this.drawPitchRect(canvas, p, hitPitch, localProgress, windowStart, windowEnd, 0F, 0F);
                    hasHitPitch = true;
                }
            }
        }

        return hasHitPitch;
    }

    /**
     * Uses the same visibility test as the hit bars. The loop stops at the first hidden bar that
     * starts beyond the right edge, which needs the list sorted by start time. Once the
     * start-score callback is armed, it fires on the first drawn bar that covers the current
     * progress.
     */
    private boolean drawStandardRects(Canvas canvas, Paint p, long nowTimeStamp) {
        long localProgress = nowTimeStamp - drawStartTime;

        float windowStart = (float) localProgress - (float) this.windowStartMs;
        float windowEnd = (float) localProgress + (float) this.windowAheadMs;
        boolean hasStandardPitch = false;

        for (int i = 0; i < this.standardPitches.size(); ++i) {
            StandardPitchEntity pitch = this.standardPitches.get(i);
            long startTime = pitch.getStartTime();
            long endTime = startTime + pitch.getDuration();
            float start = (float) startTime;
            float end = (float) endTime;
            if ((!(start >= windowStart) || !(start < windowEnd)) && (!(end >= windowStart) || !(end < windowEnd)) && (!(start <= windowStart) || !(end >= windowEnd))) {
                if (start > windowEnd) {
                    break;
                }
            } else {
                this.drawPitchRect(canvas, p, pitch, localProgress, windowStart, windowEnd, 0f, 0f);
                if (!this.notifyStartScore && localProgress >= startTime && localProgress <= endTime) {
                    if (this.listener != null) {
                        this.listener.onStartScore();
                    }
                    hasStandardPitch = true;
                    this.notifyStartScore = true;
                } else {
                    hasStandardPitch = true;
                }
            }
        }

        return hasStandardPitch;
    }

    /**
     * x = hitLineX + (time - progress) / 1000 * pixelsPerSecond. Example: at 240 px/s, a start 500
     * ms ahead lies 120 px right of the hit line. Edges beyond the window are snapped to the
     * padding. Bars are one row tall below pitchToY. Hit records are passed here too, so
     * HitPitchEntity is a StandardPitchEntity.
     */
    private void drawPitchRect(Canvas canvas, Paint p, StandardPitchEntity pitch, long localProgress, float windowStart, float windowEnd, float paddingTop, float paddingBottom) {
        long startTime = pitch.getStartTime();
        float left = startTime <= windowStart ? this.getPaddingLeft() : this.hitLineX + (startTime - localProgress) / 1000.0F * this.pixelsPerSecond;
        float fPitch = pitchToY(this.getHeight(), pitch.getPitch());
        long endTime = startTime + pitch.getDuration();
        float right = endTime >= windowEnd ? this.getWidth() - this.getPaddingRight() : this.hitLineX + (endTime - localProgress) / 1000.0F * this.pixelsPerSecond;
        float top = fPitch - paddingTop;
        float bottom = fPitch + this.pitchUnitHeight + paddingBottom;

        canvas.drawRect(left, top, right, bottom, p);
    }

    /**
     * Gives the top of a pitch's row, measured up from the bottom padding and half an avatar.
     * Example: height 300, pitch 50, row 13, 10 px rows, no padding and avatarSize 39 give 300 -
     * 130 - 19 = 151.
     */
    private int pitchToY(int single, int pitch) {
        return (int) ((float) single - (float) this.pitchRow(pitch) * this.pitchUnitHeight - (float) this.getPaddingBottom() - (float) (this.avatarSize / 2));
    }

    /**
     * Four pitch values share a row, and pitch 10 is row 3. Integer division truncates toward
     * zero, so pitch 0 gives (-10) / 4 = -2 and lands on row 1.
     */
    private int pitchRow(int pitch) {
        return (pitch - 10) / 4 + 1 + this.rowOffset;
    }

    /**
     * Values 1..5 are score levels relative to the standard bar, not absolute pitches.
     */
    private boolean isHitPitch(int pitch) {
        return pitch > 0 && pitch <= 5;
    }

    private boolean isInRange(int pitch) {
        return pitch >= 10 && pitch <= 90 || pitch == 0;
    }

    /**
     * Maps 1..5 to offsets -2..+2 with 3 as the centre; any other value gives 0.
     */
    private int toScoreLevel(int pitch) {
        return pitch == 3 ? 0 : (pitch == 5 ? 2 : (pitch == 4 ? 1 : (pitch == 2 ? -1 : (pitch == 1 ? -2 : 0))));
    }

    /**
     * Starts an image load unless the URL is already cached. Until the callback stores the bitmap,
     * another call with the same URL starts another load. A label equal by URL and time is not
     * added twice. head puts it first, which drawLabels paints on top at the hit line.
     */
    public void addLabel(String avatar, long time, boolean head) {
        if (this.avatarCache.get(avatar) == null) {
            ImageLoader.with(getContext())
                    .load(avatar)
                    .placeholder(KuqunResources.drawable.default_avatar)
                    .error(KuqunResources.drawable.default_avatar)
                    .circleCrop()
                    .border(DensityUtils.dip2px(getContext(), 1), -1)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .resize(avatarSize, avatarSize)
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            cacheAvatar((Bitmap) o);
                        }

                        public void cacheAvatar(Bitmap bitmap) {
                            avatarCache.put(avatar, bitmap);
                        }
                    })
                    .request();
        }

        if (this.labels == null) {
            this.labels = new ArrayList<>();
        }

        PitchLabel label = new PitchLabel(avatar, time);
        if (!this.labels.contains(label)) {
            if (head) {
                this.labels.add(0, label);
            } else {
                this.labels.add(label);
            }
        }
    }

    /**
     * Initialised in initView and used for every avatar drawn.
     */
    private Paint labelPaint;


    /**
     * The initView avatar callback assigns defaultAvatar whenever it completes, so a later
     * callback replaces the avatar set here.
     */
    public void setCursorBitmaps(Bitmap defaultAvatar, Bitmap cursorBitmap, int offsetX) {
        this.defaultAvatar = defaultAvatar;
        this.cursorBitmap = cursorBitmap;
        this.bitmapOffsetX = offsetX;
    }


    /**
     * createEffect reads only indexes 0 and 1, so bitmaps appended after the two built-in ones are
     * used only if the list was cleared first.
     */
    public void addEffectBitmap(Bitmap bitmap) {
        if (effectBitmaps == null) {
            effectBitmaps = new ArrayList<>();
        }
        effectBitmaps.add(bitmap);
    }

    public void clearEffectBitmaps() {
        if (effectBitmaps != null) {
            effectBitmaps.clear();
        }
    }

    public void clearLabels() {
        if (labels != null) {
            labels.clear();
        }
    }

    /**
     * Drops labels and cached avatars; image loads still in flight can put bitmaps back into the
     * cache.
     */
    public void reset() {
        clearLabels();
        avatarCache.clear();
    }

    /**
     * Called from drawStandardRects once per arming by setStandardPitches.
     */
    public interface StartScoreListener {
        void onStartScore();
    }

    /**
     * Pitch标签
     */
    public static class PitchLabel {
        /**
         * 头像
         */
        public String name;
        /**
         * 显示该头像的时间戳(远端)
         */
        public long time;

        public PitchLabel(String name, long time) {
            this.name = name;
            this.time = time;
        }

        /**
         * Equality needs both URL and time, so the same avatar at another time counts as a
         * separate label; hashCode uses the same two fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PitchLabel pitchLabel = (PitchLabel) o;
            return time == pitchLabel.time &&
                    Objects.equals(name, pitchLabel.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, time);
        }
    }
}

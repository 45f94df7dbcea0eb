/*
 * Task card for the anchor-side PK page: shows a gift icon, a text line and a rounded progress
 * bar, all inflated from a layout. It binds two data sources, and each applies its own styling.
 * bindPKTask uses a translucent rounded background and a yellow gradient progress fill.
 * bindTaskInfo uses a narrower centered column with the PK ratio as text. Both show the view and
 * set the bar maximum, while progress arrives separately through setProgress. reset hides the card
 * and zeroes the bar.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKTask;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 主播端水平PK页面任务view，展示礼物图标，礼物数量，以及进度条
 */
public class KuqunAnchorPKTaskView extends LinearLayout {
    private ImageView giftIcon;
    private TextView countText;
    private KuqunRoundRectProgressView progressView;
    private int iconSize;
    /**
     * Set on the first bind call only; it decides which background style the view keeps, because
     * later binds of either kind skip their styling block.
     */
    private Drawable background;
    private LinearLayout container;

    public KuqunAnchorPKTaskView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, KuqunResources.LayoutRes.anchorPkTaskView, this);
        container = (LinearLayout) findViewById(KuqunResources.IdRes.taskContainer);
        giftIcon = (ImageView) findViewById(KuqunResources.IdRes.taskGiftIcon);
        countText = (TextView) findViewById(KuqunResources.IdRes.taskCountText);
        progressView = (KuqunRoundRectProgressView) findViewById(KuqunResources.IdRes.taskProgress);

        // Gift images are loaded at this pixel size in both bind methods.
        iconSize = getResources().getDimensionPixelSize(KuqunResources.DimenRes.taskGiftIconSize);
    }
    
    public void bindPKTask(PKTask pkTask) {
        if (background == null) {
            background = LevelStyleHelper.createSolidDrawable(0x19FFFFFF, 10);
            LevelStyleHelper.setBackgroundCompat(this, background);
            // Vertical gradient over the first 5dp of the bar; CLAMP extends the end colors past
            // that height.
            LinearGradient lg = new LinearGradient(0, 0, 0, SystemUtils.dpToPx(5),
                    new int[]{0xFFFFF847, 0xFFFFC155}, null, Shader.TileMode.CLAMP);
            progressView.setProgressColor(0xFFFFFFFF);
            progressView.setShader(lg);
        }

        setVisibility(VISIBLE);

        // Glide loads the image asynchronously and scales it to a square of iconSize on each side.
        Glide.with(getContext())
           .load(pkTask.getImageUrl())
           .override(iconSize, iconSize)
           .into(giftIcon);
        countText.setText(getContext().getResources().getString(KuqunResources.StringRes.pkTaskProgressFormat,
                pkTask.getName(), pkTask.getCount()));
        // The bar maximum comes from the task total; the current progress is not changed here.
        progressView.setMax(pkTask.getTotal());
    }

    public void bindTaskInfo(KuqunGroupBattleInfo.TaskInfo taskInfo) {
        if (background == null) {
            background = LevelStyleHelper.createSolidDrawable(0x26FFFFFF, 5);
            LevelStyleHelper.setBackgroundCompat(this, background);
        }

        // Lays the card out as a centered 66dp-wide column, with 5dp gaps above the icon and the
        // text and a 46dp-wide bar.
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.getLayoutParams().width = SystemUtils.dpToPx(66);
        MarginLayoutParams giftIconMarginParams = (MarginLayoutParams) giftIcon.getLayoutParams();
        giftIconMarginParams.topMargin = SystemUtils.dpToPx(5);
        MarginLayoutParams countTextMarginParams = (MarginLayoutParams) countText.getLayoutParams();
        countTextMarginParams.topMargin = SystemUtils.dpToPx(5);
        MarginLayoutParams progressViewParams = (MarginLayoutParams) progressView.getLayoutParams();
        progressViewParams.width = SystemUtils.dpToPx(46);

        Paint.FontMetrics fontMetrics = countText.getPaint().getFontMetrics();
        // Height is one text line (font top to bottom, rounded up) plus 68dp for the icon, the bar
        // and the margins.
        container.getLayoutParams().height = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top) + SystemUtils.dpToPx(68);


        setVisibility(VISIBLE);

        Glide.with(getContext())
           .load(taskInfo.getGiftImg())
           .override(iconSize, iconSize)
           .into(giftIcon);
        countText.setText(getContext().getResources().getString(KuqunResources.StringRes.pkRatioFormat,
                taskInfo.getPkRatio()));
        progressView.setMax(taskInfo.getLast());
    }

    /**
     * Hides the card and empties the bar, so the next bind starts from zero progress.
     */
    public void reset() {
        setVisibility(GONE);
        progressView.setMax(0);
        setProgress(0);
    }

    public void setProgress(long progress) {
        progressView.setProgress(progress);
    }

    public KuqunRoundRectProgressView getProgressView() {
        return progressView;
    }
}

/*
 * Shows fan-level progress: the current and next level icons, a bar filled from levelStart to
 * levelEnd, and a label with the current value placed over the fill point. Child views are bound
 * in onFinishInflate, so setData only works after inflation. setData stores its arguments, and
 * refresh rebuilds everything from them. refresh places the label by weighting two spacer views on
 * either side of it in a LinearLayout, then adds a negative margin so the label is centred on the
 * boundary.
 */
package com.zaltatro.dorvatia.modul.starfan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.fanslevel.FansLevelIcons;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

public class StarFanProgressView extends RelativeLayout {
    
    private ImageView levelLogo1, levelLogo2;
    private ProgressBar progressBar;
    private TextView progressText;
    private LinearLayout progressLayout;
    private View progressLeft;
    private View progressRight;
    
    private String logo1Url;
    private String logo2Url;
    private int levelStart;
    private int levelEnd;
    private int currentValue;
    private int level;
    private int maxValue;
    /**
     * Three dp converted once per instance using the application context. It is used as the label
     * padding and also in measuring the label width.
     */
    private final int padding = DisplayUtils.dip2px(ApplicationController.getAppContext(), 3f);
    
    public StarFanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        levelLogo1 = (ImageView) findViewById(R.id.starfan_level_logo1);
        levelLogo2 = (ImageView) findViewById(R.id.starfan_level_logo2);
        progressBar = (ProgressBar) findViewById(R.id.starfans_speeder_progress);
        progressText = (TextView) findViewById(R.id.starfans_speeder_progress_tv);
        progressLayout = (LinearLayout) findViewById(R.id.starfans_speeder_progress_ly);
        progressLeft = findViewById(R.id.starfans_speeder_progress_left);
        progressRight = findViewById(R.id.starfans_speeder_progress_right);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every value is replaced on each call, and refresh then redraws the view from the full set.
     */
    public void setData(String logo1Url, String logo2Url, int currentValue, int levelStart, int levelEnd, int level, int maxValue) {
        this.logo1Url = logo1Url;
        this.logo2Url = logo2Url;
        this.currentValue = currentValue;
        this.levelStart = levelStart;
        this.levelEnd = levelEnd;
        this.level = level;
        this.maxValue = maxValue;
        refresh();
    }
    
    private void refresh() {
        // The placeholders are the local icons for the current level and for the next one, shown
        // while the remote images load.
        ImageLoader.with2(getContext()).buildRequest(logo1Url).placeholder(FansLevelIcons.getLevelIcon(level)).loadRequest(levelLogo1);
        ImageLoader.with2(getContext()).buildRequest(logo2Url).placeholder(FansLevelIcons.getLevelIcon(level + 1)).loadRequest(levelLogo2);
        // These are converted to a range relative to the level. For example, levelStart 100,
        // levelEnd 300 and currentValue 150 give max 200 and progress 50.
        int max = levelEnd - levelStart;
        int progress = currentValue - levelStart;
        levelLogo1.setVisibility(View.VISIBLE);
        // A value above maxValue hides the next-level icon and shows a full bar. Setting progress
        // and max to 1 makes the spacer weights later put the label at the right end.
        if (maxValue < currentValue) {
            levelLogo2.setVisibility(View.INVISIBLE);
            progressBar.setMax(1);
            progressBar.setProgress(1);
            progress = max = 1;
        } else {
            levelLogo2.setVisibility(View.VISIBLE);
            // An empty or inverted range, or a value below levelStart, also shows a full bar.
            // Forcing max to 1 keeps the later divisions by max from dividing by zero.
            if (max <= 0 || progress < 0) {
                progressBar.setMax(1);
                progressBar.setProgress(1);
                progress = max = 1;
            } else {
                progressBar.setMax(max);
                progressBar.setProgress(progress);
            }
        }
        String value = String.valueOf(currentValue);
        progressText.setText(value);
        
        Drawable drawable = null;
        // Levels 0 and 1 share the first style. Every level above 3, and any negative level, uses
        // the fourth style.
        switch (level) {
            case 0:
            case 1:
                progressText.setBackgroundResource(R.drawable.fa_star_fans_tips_bg_lv1);
                drawable = ApplicationController.getAppContext().getResources().getDrawable(R.drawable.fa_progress_starfan_lv1);
                break;
            case 2:
                progressText.setBackgroundResource(R.drawable.fa_star_fans_tips_bg_lv2);
                drawable = ApplicationController.getAppContext().getResources().getDrawable(R.drawable.fa_progress_starfan_lv2);
                break;
            case 3:
                progressText.setBackgroundResource(R.drawable.fa_star_fans_tips_bg_lv3);
                drawable = ApplicationController.getAppContext().getResources().getDrawable(R.drawable.fa_progress_starfan_lv3);
                break;
            default:
                progressText.setBackgroundResource(R.drawable.fx_star_fans_tips_bg_lv4);
                drawable = ApplicationController.getAppContext().getResources().getDrawable(R.drawable.fx_progress_starfan_lv4);
                break;
        }
        progressBar.setProgressDrawable(drawable);
        
        progressText.setPadding(padding, 0, padding, padding);
        // The label width is the text measured with the view's own paint plus padding on both
        // sides. It is computed before layout, so it does not depend on the view's current size.
        int textWidthPx =
                (int) Layout.getDesiredWidth(value, 0, value.length(), progressText.getPaint()) + padding * 2;
        // Shift the value label so it stays centred over the progress point without overflowing the bar
        int leftMargin = 0;
        int rightMargin = 0;
        int leftWeight = progress;
        int rightWeight = max - progress;
        // Continuing the example, progress 50 and rightWeight 150 take the else branch with
        // percent 0.25. With a 40px label this gives 40 × 0.25 × 1.275 = 12.75, so leftMargin is
        // -12. At percent 0.5 the margin is 0.
        if (progress > rightWeight) {
            float percent = rightWeight * 1.0f / max;
            rightMargin = -(int) (textWidthPx * (0.5 - percent) * (1f + percent * 1.1f));
        } else {
            float percent = progress * 1.0f / max;
            leftMargin = -(int) (textWidthPx * (0.5 - percent) * (1f + percent * 1.1f));
        }
        
        // The weights place the label at progress/max along the row; 50:150 puts it a quarter of
        // the way across. The cast assumes the spacers and label sit directly in a LinearLayout.
        LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) progressLeft.getLayoutParams();
        LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) progressRight.getLayoutParams();
        leftLp.weight = leftWeight;
        rightLp.weight = rightWeight;
        progressLeft.setLayoutParams(leftLp);
        progressRight.setLayoutParams(rightLp);
        // Both margins are written on every refresh, which clears the margin left on the other
        // side by an earlier call.
        LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) progressText.getLayoutParams();
        tvLp.leftMargin = leftMargin;
        tvLp.rightMargin = rightMargin;
        progressText.setLayoutParams(tvLp);
    }
}

/*
 * Shows a PK grade as an icon loaded by URL with Glide and, optionally, a row of up to five star
 * images followed by a count label. The showCount attribute is read before the views are built and
 * decides whether the star row and countText exist at all. setGrade maps a group and an in-group
 * level onto one of the URL tables and a number of visible stars. Groups up to 3 use three-entry
 * tables, groups 4 and 5 use five-entry tables, and higher groups use a single icon plus a numeric
 * count when there are more than five stars. The other setters adjust the styling and sizes of the
 * views built in initViews.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 等级图标与星星展示组件
 */

public class KuqunAnchorPKGradeView extends LinearLayout {
    /**
     * Filled only when showCount is true; otherwise all five slots stay null.
     */
    private final ImageView[] stars = new ImageView[5];
    private ImageView gradeIcon;
    private View countContainer;
    private TextView countText;
    /**
     * Stays true when no attribute set is given or the attribute is absent.
     */
    private boolean showCount = true;
    /**
     * Read on each updateStars call, so setAltStyle affects the next setGrade, not the stars
     * already shown.
     */
    private boolean altStyle;

    /**
     * Each table is indexed with level - 1 after setGrade clamps level, so three-entry tables are
     * only read with levels 1 to 3 and five-entry ones with 1 to 5.
     */
    private final String[] tier1Urls = new String[]{
            "http://assets.example/bed53ddc8dc4990353834c1e53340ca4.png",

            "http://assets.example/9b47fa918825979e8bf18c889b325e1f.png",

            "http://assets.example/43341a7d358ddf0616dd858d085eb3a4.png"};

    private final String[] tier2Urls = new String[]{
            "http://assets.example/a0eed4e8c28c1b7cbf2cf87f7f168a80.png",

            "http://assets.example/966c1fa3bead9a63b59da040023299b3.png",

            "http://assets.example/e33f6a3cf8b22b9e0cca51c5ea0b6d50.png"};

    private final String[] tier3Urls = new String[]{
            "http://assets.example/08447d6e1413b44b9f922bfe7b6439b1.png",

            "http://assets.example/c8c5df55566391409a0616007356b00c.png",

            "http://assets.example/e4d5aac696fbbdbea7a7ecfc2155b6fa.png"};

    private final String[] tier4Urls = new String[]{
            "http://assets.example/7e373f9dd17c4db53354355ed9804206.png",

            "http://assets.example/13a5cb11bd8905e942016784367cf5ed.png",

            "http://assets.example/b2e97f8503b1c93958250fef9be5624d.png",

            "http://assets.example/bd29a03c5eb5447844cfa851a1d18792.png",

            "http://assets.example/35eabe23aa1b213c54d038672a971a17.png"};

    private final String[] tier5Urls = new String[]{
            "http://assets.example/68ec3063d8ffccbb307869b7ac7b6573.png",

            "http://assets.example/15b4fda3fc4ccd2ca2af17ccc5b435e1.png",

            "http://assets.example/037fd13655eb684d1dda2ade2fc7972c.png",

            "http://assets.example/e9cd2c117e4c3d2c0a3538161fca8439.png",

            "http://assets.example/29a40f452a91c4055ff5a40e5223b75d.png"};

    private final String[] maxTierUrls = new String[]{
            "http://assets.example/ffd65a8f5ac12e1b9999c5b1ba94f55a.png"};

    public KuqunAnchorPKGradeView(Context context,
                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run before initViews, because initViews branches on showCount.
        readAttributes(attrs);
        initViews();
    }

    public KuqunAnchorPKGradeView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKGradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        Resources res = getResources();
        // Resources.obtainAttributes reads only values given in the attribute set itself, without
        // resolving theme or style values.
        TypedArray ta = res.obtainAttributes(attrs, KuqunResources.StyleableRes.KuqunAnchorPKGradeView);
        if (ta == null) {
            return;
        }
        showCount = ta.getBoolean(KuqunResources.StyleableRes.KuqunAnchorPKGradeView_showCount, true);
        ta.recycle();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        gradeIcon = new ImageView(getContext());
        // The icon is 18dp high with wrapped width until setIconSize or setIconHeight changes it.
        LayoutParams gradeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, SystemUtils
                .dpToPx(18));
        addView(gradeIcon);
        gradeIcon.setLayoutParams(gradeParams);
        gradeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (showCount) {
            LinearLayout starGroup = new LinearLayout(getContext());
            starGroup.setGravity(Gravity.CENTER);
            starGroup.setOrientation(HORIZONTAL);
            // The star row is 7dp high and spans the full width until setIconSize changes it.
            LayoutParams countParams = new LayoutParams(LayoutParams.MATCH_PARENT, SystemUtils
                    .dpToPx(7));
            countParams.gravity = Gravity.CENTER;
            for (int i = 0; i < 5; i++) {
                ImageView image = new ImageView(getContext());
                LayoutParams starParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Adds a 1dp gap between stars, with none before the first.
                if (i > 0) {
                    starParams.leftMargin = SystemUtils.dpToPx(1);
                }
                starGroup.addView(image);
                image.setLayoutParams(starParams);
                stars[i] = image;
            }

            countText = new TextView(getContext());
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
            countText.setTextColor(0xffffffff);
            countText.setIncludeFontPadding(false);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = SystemUtils.dpToPx(2);
            // The count label is the last child of the star row, after the five stars, with a 2dp
            // left margin.
            starGroup.addView(countText);
            countText.setLayoutParams(params);

            addView(starGroup);
            starGroup.setLayoutParams(countParams);
            countContainer = starGroup;
        }
    }

    /**
     * 设置等级图标以及星星数量
     *
     * @param group     等级分组
     * @param level     组内等级
     * @param starCount 星星数量
     */
    public void setGrade(int group, int level, int starCount) {
        // A group of 0 or below takes this branch, the same as group 1.
        if (group <= 1) {
            // Levels outside 1..3 become 3, e.g. setGrade(2, 0, 2) loads tier2Urls[2] and lights 2
            // of 4 stars.
            level = (level < 1 || level > 3) ? 3 : level;
            loadGradeImage(tier1Urls[level - 1]);
            if (showCount) updateStars(starCount, 3);
        } else if (group <= 3) {
            level = (level < 1 || level > 3) ? 3 : level;
            String url = (group == 2) ? tier2Urls[level - 1] : tier3Urls[level - 1];
            loadGradeImage(url);
            if (showCount) updateStars(starCount, 4);
        } else if (group <= 5) {
            // Groups 4 and 5 accept levels 1..5; any other level becomes 5.
            level = (level < 1 || level > 5) ? 5 : level;
            String url = (group == 4) ? tier4Urls[level - 1] : tier5Urls[level - 1];
            loadGradeImage(url);
            if (showCount) updateStars(starCount, 5);
        } else {
            loadGradeImage(maxTierUrls[0]);
            if (showCount) {
                // Above group 5 the icon is fixed. Up to five stars are drawn as stars; more
                // become one lit star plus a label, e.g. 7 gives "x 7".
                if (starCount <= 5) {
                    updateStars(starCount, 5);
                } else {
                    updateStars(starCount, 1);
                    String text = "x " + starCount;
                    // The label is shown after updateStars, which always hides it; calling them in
                    // the other order would hide it again.
                    countText.setVisibility(VISIBLE);
                    countText.setText(text);
                }
            }
        }
    }

    /**
     * 是否使用另一套星星图标
     *
     * @param altStyle
     */
    public void setAltStyle(boolean altStyle) {
        this.altStyle = altStyle;
    }

    /**
     * 修改星星数量颜色
     */
    public void setCountColor(int color) {
        // Acts on countText, which exists only when showCount was true at construction; the same
        // holds for setCountTextSize.
        countText.setTextColor(color);
    }

    /**
     * 修改星星数量字号
     */
    public void setCountTextSize(int dp) {
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * Only the first visibleCount stars get an image and are shown; the rest are hidden and keep
     * their old image. A star is lit when starCount exceeds its index, so starCount 2 lights
     * indexes 0 and 1, and any count at or above visibleCount lights every visible star.
     */
    private void updateStars(int starCount, int visibleCount) {
        for (int i = 0; i < 5; i++) {
            if (i < visibleCount) {
                int onRes = altStyle ? KuqunResources.DrawableRes.pk_grade_star_on_alt :
                        KuqunResources.DrawableRes.pk_grade_star_on;
                int offRes = altStyle ? KuqunResources.DrawableRes.pk_grade_star_off_alt :
                        KuqunResources.DrawableRes.pk_grade_star_off;
                stars[i].setImageResource(starCount > i ? onRes : offRes);
            }
            stars[i].setVisibility(i < visibleCount ? VISIBLE : GONE);
        }
        countText.setVisibility(View.GONE);
    }

    private void loadGradeImage(String url) {
        Glide.with(getContext()).load(url).into(gradeIcon);
    }

    /**
     * Same load as loadGradeImage, but with any URL instead of a table entry; the stars and the
     * label are left unchanged.
     */
    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(gradeIcon);
    }

    /**
     * Edits the existing layout params of the icon, of the star row (12dp high with a 4dp top
     * margin) and of each created star; starSize sets both width and height of a star.
     */
    public void setIconSize(int width, int height, int starSize) {
        LayoutParams params = (LayoutParams) gradeIcon.getLayoutParams();
        params.width = width;
        params.height = height;
        if (stars != null && stars.length > 0) {
            if (stars[0] != null && stars[0].getParent() !=
                    null && stars[0].getParent() instanceof LinearLayout) {
                LayoutParams parentParam = (LayoutParams) ((LinearLayout) stars[0].getParent()).getLayoutParams();
                parentParam.height = SystemUtils.dpToPx(12);
                parentParam.topMargin = SystemUtils.dpToPx(4);
            }
            for (ImageView star : stars) {
                // 不显示星星时数组未填充
                if (star == null) {
                    continue;
                }
                LayoutParams params1 = (LayoutParams) star.getLayoutParams();
                if (params1 != null) {
                    params1.height = starSize;
                    params1.width = starSize;
                }
            }
        }
    }

    /**
     * Only h2 is applied, as the icon height; h1, h3 and h4 are not read.
     */
    public void setIconHeight(int h1, int h2, int h3, int h4) {
        LayoutParams params = ((LayoutParams) gradeIcon.getLayoutParams());
        params.height = h2;
    }
}

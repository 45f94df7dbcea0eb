/*
 * Shows one song-sheet entry: after inflation it sizes the cover and footer blocks to a third of
 * the screen width minus 40dp. bindData then fills the cover image, name, play count, a def badge
 * or the creation date, and the tags, and wires the more button. setParentWidth only records a new
 * width; the next bindData compares it with lastWidth and resizes through updateItemSize. The
 * visibility dialog's callbacks change the entity's visible flag and refresh visibilityTag.
 */
package com.zaltatro.dorvatia.modul.information.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity;
import com.zaltatro.dorvatia.modul.information.helper.SongSheetVisibilityDialog;
import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * 歌单
 */
public class SongSheetItemView extends RelativeLayout {
    /**
     * Shown only for def values 1 and 2, holding defIcon; sized as a square of itemSize like the
     * cover image.
     */
    private RoundLayout coverLayout;
    private RoundedImageView coverImage;
    private TextView playCountView, timeView, nameView, excellentTag, autoTag, visibilityTag;
    private RoundLayout footerLayout;
    private RoundLayout bottomLayout;
    private ImageView defIcon, moreButton;
    /**
     * availableWidth is a pixel width that already has 40dp taken off, itemSize is one third of
     * it, and lastWidth is the width the current sizes were computed from.
     */
    private int availableWidth, itemSize, lastWidth;

    public SongSheetItemView(Context context) {
        super(context);
    }

    public SongSheetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongSheetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every view is looked up here; bindData uses them without null checks, so it must only
        // run after inflation has finished.
        playCountView = findViewById(ResourceIds.ViewIds.SONG_SHEET_PLAY_COUNT);
        timeView = findViewById(ResourceIds.ViewIds.SONG_SHEET_TIME);
        nameView = findViewById(ResourceIds.ViewIds.SONG_SHEET_NAME);
        excellentTag = findViewById(ResourceIds.ViewIds.SONG_SHEET_EXCELLENT_TAG);
        coverImage = findViewById(ResourceIds.ViewIds.SONG_SHEET_COVER);
        coverLayout = findViewById(ResourceIds.ViewIds.SONG_SHEET_COVER_LAYOUT);
        bottomLayout = findViewById(ResourceIds.ViewIds.SONG_SHEET_BOTTOM_LAYOUT);
        footerLayout = findViewById(ResourceIds.ViewIds.SONG_SHEET_FOOTER_LAYOUT);
        defIcon = findViewById(ResourceIds.ViewIds.SONG_SHEET_DEF_ICON);
        autoTag = findViewById(ResourceIds.ViewIds.SONG_SHEET_AUTO_TAG);
        moreButton = findViewById(ResourceIds.ViewIds.SONG_SHEET_MORE);
        visibilityTag = findViewById(ResourceIds.ViewIds.SONG_SHEET_VISIBILITY_TAG);

        //计算图片大小
        availableWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 40f);
        // Starting lastWidth equal to availableWidth means the first bindData skips resizing
        // unless setParentWidth has changed the width since.
        lastWidth = availableWidth;

        // The cast truncates after dividing. Example: a 1080px screen at density 3 loses 120px for
        // 40dp, leaving 960, and (960 + 0.5) / 3 = 320.16 gives itemSize 320.
        itemSize = (int) (((float) availableWidth + 0.5F) / 3f);
        ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
        coverImageParams.width = itemSize;
        coverImageParams.height = itemSize;

        ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
        coverLayoutParams.width = itemSize;
        coverLayoutParams.height = itemSize;

        ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
        bottomParams.width = itemSize;
        // The bottom strip is fixed at 18dp high and the footer at 24dp; only their widths follow
        // itemSize, here and in updateItemSize.
        bottomParams.height = DisplayUtils.dip2px(getContext(), 18f);

        ViewGroup.LayoutParams footerParams = footerLayout.getLayoutParams();
        footerParams.width = itemSize;
        footerParams.height = DisplayUtils.dip2px(getContext(), 24f);

        coverLayout.setLayoutParams(coverLayoutParams);
        coverImage.setLayoutParams(coverImageParams);

        // The bottom strip starts hidden, but updateItemSize still keeps its width in step.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Does not resize anything at once; the next bindData sees the change and calls
     * updateItemSize. With a null context the width is left unchanged.
     */
    public void setParentWidth(int availableWidth) {
        Context context = getContext();
        if (context != null)
            this.availableWidth = availableWidth - DisplayUtils.dip2px(context, 40f);
    }

    //重新计算大小
    private void updateItemSize() {
        // Each view is null-checked, so this can run before inflation without failing. Bottom and
        // footer heights are left as set in onFinishInflate.
        itemSize = (int) (((float) availableWidth + 0.5F) / 3f);

        if (coverImage != null) {
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            if (params != null) {
                params.width = itemSize;
                params.height = itemSize;
                coverImage.setLayoutParams(params);
            }
        }

        if (coverLayout != null) {
            ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
            if (params != null) {
                params.width = itemSize;
                params.height = itemSize;
                coverLayout.setLayoutParams(params);
            }
        }

        if (bottomLayout != null) {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            if (params != null) {
                params.width = itemSize;
                bottomLayout.setLayoutParams(params);
            }
        }

        if (footerLayout != null) {
            ViewGroup.LayoutParams params = footerLayout.getLayoutParams();
            if (params != null) {
                params.width = itemSize;
                footerLayout.setLayoutParams(params);
            }
        }
    }

    public void bindData(final SongSheetEntity entity, int style) {
        // A width of zero or less, for example a parent width of 40dp or below, keeps the old
        // sizes, and lastWidth is then left unchanged as well.
        if (lastWidth != availableWidth && availableWidth > 0) {
            updateItemSize();
            lastWidth = availableWidth;

        }
        if (!TextUtils.isEmpty(entity.getPic())) {
            // An image type of zero or less falls back to 4, so coverSize gets a value of at least
            // 1 and the URL asks for size 400.
            int type = entity.getImageType() > 0 ? entity.getImageType() : 4;
            String path = ImageUrlHelper.getImageUrl(entity.getPic(), coverSize(type));
            ImageLoader.with(getContext())
                    .load(path)
                    .placeholder(ResourceIds.TabIconRes.SONG_SHEET_DEFAULT_COVER)
                    .into(coverImage);
        } else {
            coverImage.setImageResource(ResourceIds.TabIconRes.SONG_SHEET_DEFAULT_COVER);
        }

        // An empty name leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(entity.getName())) {
            nameView.setText(entity.getName());
        }

        //设置名称最大行数
        nameView.setMaxLines(style);

        //设置数字字体
        FontManager dorvatiaKugouFont = FontManager.getInstance(getContext());
        dorvatiaKugouFont.applyTypeface(dorvatiaKugouFont.getFuturaTypeface(), playCountView);
        // A negative play count is clamped to 0 on the entity itself, not only in the text.
        if (entity.getPlayNum() < 0) entity.setPlayNum(0);
        playCountView.setText(NumberFormatter.formatCount(entity.getPlayNum()));
        // The count is formatted and set but the view is always hidden afterwards.
        playCountView.setVisibility(View.GONE);

        // def 1 and 2 each show their own badge in place of the date; any other value shows the
        // creation date instead.
        if (entity.getDef() == 1) {
            coverLayout.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            defIcon.setImageResource(ResourceIds.TabIconRes.SONG_SHEET_DEF_ONE);
        } else if (entity.getDef() == 2) {
            coverLayout.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            defIcon.setImageResource(ResourceIds.TabIconRes.SONG_SHEET_DEF_TWO);
        } else {
            coverLayout.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            // createTime is multiplied by 1000L, turning it from seconds into milliseconds in long
            // arithmetic so large values do not overflow int.
            timeView.setText(TimeUtils.formatDate(entity.getCreateTime() * 1000L));
        }

        // The excellent tag shows only for entries that are excellent and not live.
        excellentTag.setVisibility(entity.isExcellent() && !entity.isLive() ? View.VISIBLE : View.GONE);
        autoTag.setVisibility(entity.isAuto() ? View.VISIBLE : View.GONE);

        updateVisibilityTag(entity);
        // Each bind replaces the listener, so the dialog always acts on the entity bound last.
        moreButton.setOnClickListener(v -> showVisibilityDialog(entity, v));
    }

    private void showVisibilityDialog(final SongSheetEntity entity, View anchor){
        SongSheetVisibilityDialog dialog = new SongSheetVisibilityDialog(new SongSheetVisibilityDialog.SongSheetVisibilityListener() {
            @Override
            public void onHideSuccess() {
                // Changes the shared entity, so any other view showing the same object sees the
                // new flag on its next bind.
                entity.setVisible(false);
                updateVisibilityTag(entity);
            }

            @Override
            public void onCancelHideSuccess() {
                entity.setVisible(true);
                updateVisibilityTag(entity);
            }
        });
        dialog.show(getContext(), entity);
    }

    public void setMoreButtonVisibility(int visibility){
        // Null-checked so it can be called before inflation.
        if (moreButton != null)
            moreButton.setVisibility(visibility);
    }

    private void updateVisibilityTag(SongSheetEntity entity){
        // The tag is shown when isVisible() returns true and hidden otherwise.
        visibilityTag.setVisibility(entity.isVisible() ? View.VISIBLE : View.GONE);
    }


    /** The "{size}" of a cover url for an image type: 1 = 100, 2 = 150, 3 = 240, 4 (and above) = 400. */
    private static String coverSize(int type) {
        int[] sizes = {100, 150, 240, 400};
        // Type is capped at the array length and then used as a one-based index. Example: type 2
        // gives sizes[1] = "150", and type 7 gives min(7, 4) - 1 = 3, which is "400". A type below
        // 1 would index out of range, which is why bindData replaces such values with 4.
        return String.valueOf(sizes[Math.min(type, sizes.length) - 1]);
    }
}

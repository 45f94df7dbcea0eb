/*
 * Lays out and fills one video cell in a three-column row, with a square cover and a blur layer of
 * the same size. onFinishInflate finds the child views and sizes them from the screen width.
 * setContainerWidth records another width, which bindMvInfo applies through resizeViews before
 * binding. bindMvInfo shows a cropped cover, play and like counts, a status label and self-visible
 * marks. bindLiveMvInfo loads the cover itself and, for portrait images, builds a blurred image on
 * a pool thread. Each bind raises bindGeneration, which lets a posted blur result tell whether the
 * cell has been rebound.
 */
package com.zaltatro.dorvatia.modul.information.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.sdk.main.mv.entity.LiveMvInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.resources.ResourceIds;

public class MvItemView extends RelativeLayout {

    // 进入时保存的宽度，宽度变化要重置
    private int appliedWidth;
    /**
     * Available row width: the screen width, or the width given to setContainerWidth, minus 40dp.
     * The cover side and the cell width are a third of it.
     */
    private int containerWidth;
    // 高斯图
    private ImageView blurView;
    // 封面
    private ImageView coverView;
    // 标题
    private TextView titleView;
    // 播放量
    private TextView playCountView;
    // 点赞数量标签
    private TextView likeCountView;
    // 点赞标签
    private ImageView likeIcon;
    // 审核状态
    private TextView statusLabel;
    // 仅自己可见图标
    private ImageView selfVisibleIcon;
    // 仅自己可见标签
    private TextView selfVisibleLabel;
    // 高斯模糊后的封面
    private volatile Bitmap blurBitmap;
    // 每次绑定递增，用于丢弃旧条目的后台结果
    private int bindGeneration;

    public MvItemView(Context context) {
        super(context);
    }

    public MvItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blurView = findViewById(ResourceIds.ViewIds.mvBlurCover);
        coverView = findViewById(ResourceIds.ViewIds.mvCover);
        titleView = findViewById(ResourceIds.ViewIds.mvTitle);
        playCountView = findViewById(ResourceIds.ViewIds.mvPlayCount);
        likeCountView = findViewById(ResourceIds.ViewIds.mvLikeCount);
        likeIcon = findViewById(ResourceIds.ViewIds.mvLikeIcon);
        statusLabel = findViewById(ResourceIds.ViewIds.mvStatusLabel);
        selfVisibleIcon = findViewById(ResourceIds.ViewIds.mvSelfVisibleIcon);
        selfVisibleLabel = findViewById(ResourceIds.ViewIds.mvSelfVisibleLabel);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        containerWidth = screenWidth - DisplayUtils.dp2px(getContext(), 40.0f);
        appliedWidth = containerWidth;
        // 计算宽度
        int width = (int) ((containerWidth + 0.5f) / 3);
        // 封面宽高
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // Example: containerWidth 960 gives (int)(960.5 / 3) = 320, so the cover and blur views
        // are 320 by 320 and the cell is 320 wide. The cell height is left to the layout.
        params.width = width;
        params.height = width;
        coverView.setLayoutParams(params);

        params = blurView.getLayoutParams();
        params.width = width;
        params.height = width;
        blurView.setLayoutParams(params);

        // 改变根控件宽高
        params = getLayoutParams();
        // 根控件宽度
        params.width = width;
        setLayoutParams(params);
    }

    /**
     * Only records the width; bindMvInfo resizes on its next call.
     */
    public void setContainerWidth(int totalWidth) {
        Context context = getContext();
        if (context != null) {
            containerWidth = totalWidth - DisplayUtils.dp2px(context, 40.0f);
        }
    }

    /**
     * 修复宽度
     */
    private void resizeViews() {
        // 计算宽度
        int width = (int) ((containerWidth + 0.5f) / 3);
        // Repeats the onFinishInflate sizing for the current containerWidth, skipping any view or
        // params object that is null.
        if (coverView != null) {
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = width;
                coverView.setLayoutParams(params);
            }
        }

        if (blurView != null) {
            ViewGroup.LayoutParams params = blurView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = width;
                blurView.setLayoutParams(params);
            }
        }
        // 改变根控件宽高
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // 根控件宽度
            params.width = width;
            setLayoutParams(params);
        }
    }

    public void bindMvInfo(final MvInfo mvInfo) {
        // Resizes only when the width has changed since it was last applied and is positive.
        if (appliedWidth != containerWidth && containerWidth > 0) {
            resizeViews();
            appliedWidth = containerWidth;
        }

        // Raising the counter makes any blur still pending from an earlier bindLiveMvInfo drop its
        // result, so it cannot overwrite this cover.
        bindGeneration++;
        // Clears what a previous live bind may have left: the blur layer is hidden and the cover
        // goes back to center-crop.
        blurView.setVisibility(GONE);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.with2(getContext())
                .buildRequest(mvInfo.coverUrl)
                .placeholder(ResourceIds.ResourceConfig.coverPlaceholderColor)
                .into(coverView);

        titleView.setText(mvInfo.title);
        // Negative counts are clamped to 0 on the passed object itself, before formatting.
        if (mvInfo.playCnt < 0) {
            mvInfo.playCnt = 0;
        }
        FontManager fontManager = FontManager.getInstance(getContext());
        fontManager.applyTypeface(fontManager.getFuturaTypeface()
                , new TextView[]{playCountView});
        fontManager.applyTypeface(fontManager.getFuturaTypeface()
                , new TextView[]{likeCountView});
        playCountView.setText(NumberFormatter.formatIntCountRounded(mvInfo.playCnt));
        if (mvInfo.likeCnt < 0) {
            mvInfo.likeCnt = 0;
        }
        likeCountView.setText(NumberFormatter.formatIntCountRounded(mvInfo.likeCnt));
        // Shown again because bindLiveMvInfo hides the like icon and count.
        likeIcon.setVisibility(VISIBLE);
        likeCountView.setVisibility(VISIBLE);

        // An audit status of 2 takes precedence over typeLabel; when neither applies, the label is
        // hidden.
        if (mvInfo.auditStatus == 2) {
            statusLabel.setVisibility(VISIBLE);
            statusLabel.setText("审核不过");
            statusLabel.setBackgroundResource(ResourceIds.TabIconRes.auditFailedLabelBg);
        } else if (!TextUtils.isEmpty(mvInfo.typeLabel)) {
            statusLabel.setVisibility(VISIBLE);
            statusLabel.setText(mvInfo.typeLabel);
            statusLabel.setBackgroundResource(ResourceIds.TabIconRes.typeLabelBg);
        } else {
            statusLabel.setVisibility(GONE);
        }

        selfVisibleIcon.setVisibility(mvInfo.isOnlySelfVisible() ? VISIBLE : GONE);
        selfVisibleLabel.setVisibility(mvInfo.isOnlySelfVisible() ? VISIBLE : GONE);
    }

    public void bindLiveMvInfo(LiveMvInfo liveMvInfo) {
        // The captured value is compared with the field when the blur result arrives back on the
        // UI thread.
        final int generation = ++bindGeneration;
        ImageLoader.with2(getContext())
                .buildRequest(liveMvInfo.getCoverUrl())
                .callback(new ImageLoadCallback() {

                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        // Landscape or square images (width at least height) are shown directly,
                        // with no blur layer.
                        if (bitmap.getWidth() >= bitmap.getHeight()) {
                            blurView.setVisibility(GONE);
                            coverView.setImageBitmap(bitmap);
                        } else {
                            // 竖图在后台生成模糊背景
                            ThreadPool.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap blurred;
                                    try {
                                        int maskColor = getResources().getColor(ResourceIds.ResourceConfig.blurMaskColor);
                                        // The blur works on a mutable copy of the loaded bitmap,
                                        // so the original stays usable for the other view. Any
                                        // exception leaves result null, which falls back to
                                        // showing the original.
                                        blurred = BitmapBlurUtils.createBlurBitmap(getContext()
                                                , maskColor
                                                , bitmap.copy(bitmap.getConfig(), true)
                                                , bitmap.getWidth(), bitmap.getHeight(), 2, 8);
                                    } catch (Exception e) {
                                        blurred = null;
                                    }
                                    final Bitmap result = blurred;
                                    // The blur runs on a pool thread, so view updates are posted
                                    // back to the UI thread with the result of this task, and are
                                    // dropped if the view has been rebound since.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (generation != bindGeneration) {
                                                return;
                                            }
                                            // On success the blurred image goes into coverView,
                                            // and the original portrait image goes into blurView,
                                            // which becomes visible.
                                            if (result != null) {
                                                coverView.setImageBitmap(result);
                                                blurView.setVisibility(VISIBLE);
                                                blurView.setImageBitmap(bitmap);
                                            } else {
                                                coverView.setImageBitmap(bitmap);
                                                blurView.setVisibility(GONE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }

                    // On failure the cover shows the placeholder color and the blur layer is
                    // hidden.
                    @Override
                    public void onError(boolean allowRetry) {
                        super.onError(allowRetry);
                        coverView.setImageResource(ResourceIds.ResourceConfig.coverPlaceholderColor);
                        blurView.setVisibility(GONE);
                    }
                }).request();
        titleView.setText(liveMvInfo.getTitle());
        FontManager fontManager = FontManager.getInstance(getContext());
        fontManager.applyTypeface(fontManager.getFuturaTypeface()
                , new TextView[]{playCountView});
        fontManager.applyTypeface(fontManager.getFuturaTypeface()
                , new TextView[]{likeCountView});
        // The play count uses formatCountWanCompact, unlike bindMvInfo; the like icon and count
        // are hidden for live items.
        playCountView.setText(NumberFormatter.formatCountWanCompact(liveMvInfo.getPlayTimes()));
        likeCountView.setVisibility(GONE);
        likeIcon.setVisibility(GONE);
    }
}

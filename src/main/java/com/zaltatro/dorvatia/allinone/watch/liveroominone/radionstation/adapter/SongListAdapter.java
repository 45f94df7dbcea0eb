package com.zaltatro.dorvatia.allinone.watch.liveroominone.radionstation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RSSongInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表适配器
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    // 歌曲信息列表
    private List<RSSongInfo> songs = new ArrayList<>();

    // 当前播放的歌曲标识
    private String currentHash;

    private Activity activity;

    // 屏幕宽度
    private int screenWidth;

    // 水平内边距
    private int horizontalPadding;

    public SongListAdapter(Activity activity) {
        this.activity = activity;
        this.screenWidth = DisplayUtils.getScreenWidth(activity);
        this.horizontalPadding = DisplayUtils.dp2px(activity, 100f);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.radioSongListItem, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.bind(this.songs.get(position));
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    /**
     * 设置歌曲列表
     */
    public void setSongs(boolean clear, List<RSSongInfo> songs) {
        if (clear) {
            this.songs.clear();
        }
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    public List<RSSongInfo> getSongs() {
        return this.songs;
    }

    /**
     * 设置当前歌曲标识
     */
    public void setCurrentHash(String hash) {
        if (!TextUtils.isEmpty(hash)) {
            if (hash.equals(this.currentHash)) {
                return;
            }
            this.currentHash = hash;
            notifyDataSetChanged();
        }
    }

    public String getCurrentHash() {
        return this.currentHash;
    }

    private View popupView;
    private ImageView coverImage;
    private ImageView pulseImage;
    private ImageView largeCoverImage;
    private Handler uiHandler = new Handler();
    private Dialog popupDialog;

    /**
     * 显示播放弹窗
     */
    public void showPlayingDialog(RSSongInfo songInfo) {
        if (songInfo == null || DisplayUtils.isActivityFinishing(this.activity)) {
            return;
        }

        if (popupView == null) {
            int width = DisplayUtils.dp2px(this.activity, 200f);
            int height = DisplayUtils.dp2px(this.activity, 200f);
            popupView = LayoutInflater.from(this.activity).inflate(AppResources.LayoutRes.radioPlayingPopup, null);
            popupDialog = createDialog(popupView, width, height, Gravity.CENTER, true, true);
            coverImage = popupView.findViewById(AppResources.IdRes.radioPopupCover);
            pulseImage = popupView.findViewById(AppResources.IdRes.radioPopupPulse);
            largeCoverImage = popupView.findViewById(AppResources.IdRes.radioPopupLargeCover);
        }

        popupDialog.show();
        startCoverAnimation(songInfo);
    }

    /**
     * 启动封面动画
     */
    public void startCoverAnimation(RSSongInfo songInfo) {
        int largeSize = DisplayUtils.dp2px(this.activity, 140f);
        int pulseStartW = DisplayUtils.dp2px(this.activity, 139f);
        int pulseStartH = DisplayUtils.dp2px(this.activity, 123f);
        int pulseShrinkW = DisplayUtils.dp2px(this.activity, 104.50f);
        int pulseShrinkH = DisplayUtils.dp2px(this.activity, 92.5f);

        coverExpandAnimator = ValueAnimator.ofFloat(0, 1).setDuration(380);
        coverExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams largeLp = largeCoverImage.getLayoutParams();
                largeLp.width = (int) (largeSize * progress);
                largeLp.height = (int) (largeSize * progress);
                largeCoverImage.setLayoutParams(largeLp);
                largeCoverImage.setAlpha(1 - progress);

                ViewGroup.LayoutParams pulseLp = pulseImage.getLayoutParams();
                pulseLp.width = (int) (pulseStartW - pulseShrinkW * progress);
                pulseLp.height = (int) (pulseStartH - pulseShrinkH * progress);
                pulseImage.setLayoutParams(pulseLp);
                pulseImage.setAlpha(0.3f * progress);
            }
        });
        coverExpandAnimator.setInterpolator(new LinearInterpolator());
        coverExpandAnimator.start();

        int coverStartW = DisplayUtils.dp2px(this.activity, 57);
        int coverStartH = DisplayUtils.dp2px(this.activity, 50);
        int coverShrinkW = DisplayUtils.dp2px(this.activity, 6.5f);
        int coverShrinkH = DisplayUtils.dp2px(this.activity, 5.5f);

        coverShrinkAnimator = ValueAnimator.ofFloat(0, 1).setDuration(240);
        coverShrinkAnimator.setInterpolator(new LinearInterpolator());
        coverShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
                lp.width = (int) (coverStartW + coverShrinkW * progress);
                lp.height = (int) (coverStartH + coverShrinkH * progress);
                coverImage.setLayoutParams(lp);
                coverImage.setAlpha(progress);
            }
        });
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverShrinkAnimator.start();
            }
        }, 140);

        coverGrowAnimator = ValueAnimator.ofFloat(0, 1).setDuration(240);
        coverGrowAnimator.setInterpolator(new LinearInterpolator());
        int coverEndW = DisplayUtils.dp2px(this.activity, 63.5f);
        int coverEndH = DisplayUtils.dp2px(this.activity, 55.5f);
        coverGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
                lp.width = (int) (coverEndW - coverShrinkW * progress);
                lp.height = (int) (coverEndH - coverShrinkH * progress);
                coverImage.setLayoutParams(lp);
            }
        });
        coverShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coverGrowAnimator.start();
            }
        });
    }

    private ValueAnimator coverExpandAnimator;
    private ValueAnimator coverShrinkAnimator;
    private ValueAnimator coverGrowAnimator;

    protected Dialog createDialog(View view, int width, int height, int gravity, boolean setDim,
                                  boolean setBackground) {
        Dialog dialog = new Dialog(this.activity, AppResources.ResStyle.dialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (!setDim) {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        attributes.gravity = gravity;
        attributes.width = width;
        attributes.height = height;
        window.setAttributes(attributes);
        if (setBackground) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * ViewHolder - 歌曲项
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumCover; // 专辑封面
        public TextView nameText; // 歌曲名称
        public TextView singerText; // 歌手名称
        public ImageView playButton; // 播放按钮
        public ImageView playingIndicator; // 正在播放指示器

        public SongViewHolder(View itemView) {
            super(itemView);
            this.albumCover = itemView.findViewById(AppResources.IdRes.radioSongCover);
            this.nameText = itemView.findViewById(AppResources.IdRes.radioSongName);
            this.singerText = itemView.findViewById(AppResources.IdRes.radioSongSinger);
            this.playButton = itemView.findViewById(AppResources.IdRes.radioSongPlay);
            this.playingIndicator = itemView.findViewById(AppResources.IdRes.radioSongPlayingIndicator);

            Drawable drawable = this.playingIndicator.getDrawable();
            if (drawable != null) {
                int color = ColorUtils2.parseColorOrDefault("", Color.WHITE);
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }

            Drawable background = SkinResourceManager.getInstance(itemView.getContext()).
                    getDrawable("fa_live_radio_station_song_cover");
            if (background != null) {
                this.albumCover.setBackground(background);
            } else {
                this.albumCover.setBackgroundResource(AppResources.DrawableRes.radioSongCoverDefault);
            }

            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof RSSongInfo) {
                        RSSongInfo songInfo = (RSSongInfo) v.getTag();
                        showPlayingDialog(songInfo);
                    }
                }
            });
        }

        /**
         * 绑定数据
         */
        public void bind(RSSongInfo songInfo) {
            if (songInfo != null) {
                this.playButton.setTag(songInfo);
                ImageLoader.with(this.albumCover.getContext())
                        .buildRequest(ImageUrlHelper.getSizedUrl(songInfo.albumUrl, ""))
                        .defaultOptions().into(this.albumCover);
                this.nameText.setText(StringUtil.safeText(songInfo.songName));
                this.singerText.setText(StringUtil.safeText(songInfo.singerName));
                this.playButton.setVisibility(View.GONE);
                this.nameText.setMaxWidth(screenWidth - horizontalPadding);
            }

            if (!TextUtils.isEmpty(currentHash) && songInfo != null
                    && currentHash.equals(songInfo.songHash)) {
                this.nameText.setTextColor(itemView.getResources().getColor(AppResources.ColorIds.currentSongText));
                this.singerText.setTextColor(itemView.getResources().getColor(AppResources.ColorIds.currentSongText));
                this.playingIndicator.setVisibility(View.VISIBLE);
                if (this.playingIndicator.getDrawable() != null
                        && this.playingIndicator.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) this.playingIndicator.getDrawable()).start();
                }
            } else {
                if (this.playingIndicator.getDrawable() != null
                        && this.playingIndicator.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) this.playingIndicator.getDrawable()).stop();
                }
                this.playingIndicator.setVisibility(View.GONE);
                this.nameText.setTextColor(itemView.getResources().getColor(isNightMode()
                        ? AppResources.ColorIds.nightModeText
                        : AppResources.ColorIds.dayModeText));
                this.singerText.setTextColor(itemView.getResources().getColor(isNightMode()
                        ? AppResources.ColorIds.nightModeText
                        : AppResources.ColorIds.dayModeText));
            }
        }

        private boolean isNightMode() {
            return NightModeManager.getInstance().isNightMode() || LiveRoomInOneStaticCache.isNightTheme();
        }
    }
}

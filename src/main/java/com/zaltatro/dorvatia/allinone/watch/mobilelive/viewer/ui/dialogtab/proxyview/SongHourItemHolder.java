package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity;
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView;

public class SongHourItemHolder {
    public View itemView;
    private boolean showLiveStatus;
    private TextView rankBadge;
    private ImageView avatar;
    private TextView scoreText;
    private TextView likeText;
    private TextView nameText;
    private TextView liveTag;
    private ImageView liveIcon;
    private ImageView singerBadge;
    private LiveStatusAnimImageView liveAnim;

    public SongHourItemHolder(boolean showLiveStatus) {
        this.showLiveStatus = showLiveStatus;
    }

    public void bind(View itemView) {
        setupViews(itemView, true);
    }

    public void setupViews(View itemView, boolean hideFooter) {
        this.itemView = itemView;
        this.rankBadge = (TextView) itemView.findViewById(AppResources.IdRes.rank_badge);
        this.avatar = (ImageView) itemView.findViewById(AppResources.IdRes.avatar);
        this.scoreText = (TextView) itemView.findViewById(AppResources.IdRes.score_text);
        this.likeText = (TextView) itemView.findViewById(AppResources.IdRes.like_text);
        this.nameText = (TextView) itemView.findViewById(AppResources.IdRes.name_text);
        this.liveTag = (TextView) itemView.findViewById(AppResources.IdRes.live_tag);
        this.liveIcon = (ImageView) itemView.findViewById(AppResources.IdRes.live_icon);
        this.singerBadge = (ImageView) itemView.findViewById(AppResources.IdRes.singer_badge);
        this.liveAnim = (LiveStatusAnimImageView) itemView.findViewById(AppResources.IdRes.live_anim);
        View footer = itemView.findViewById(AppResources.IdRes.footer);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (hideFooter) {
            footer.setVisibility(View.GONE);
            params.height = DisplayUtils.dip2px(DorvatiaRouter.getContext(), 60.0f);
        } else {
            footer.setVisibility(View.VISIBLE);
            if (itemView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) itemView.getLayoutParams()).gravity = Gravity.BOTTOM;
            }
            params.height = DisplayUtils.dip2px(DorvatiaRouter.getContext(), 70.0f);
        }
    }

    public void bindEntity(SongHourEntity entity) {
        if (entity == null) {
            return;
        }
        int rank = entity.index;
        if (rank <= 0) {
            this.rankBadge.setBackgroundColor(0);
            this.rankBadge.setText("");
        } else if (rank == 1) {
            this.rankBadge.setBackgroundResource(AppResources.DrawableRes.rank_first);
            this.rankBadge.setText("");
            this.rankBadge.setContentDescription("");
        } else if (rank == 2) {
            this.rankBadge.setBackgroundResource(AppResources.DrawableRes.rank_second);
            this.rankBadge.setText("");
            this.rankBadge.setContentDescription("");
        } else if (rank == 3) {
            this.rankBadge.setBackgroundResource(AppResources.DrawableRes.rank_third);
            this.rankBadge.setText("");
            this.rankBadge.setContentDescription("");
        } else {
            this.rankBadge.setBackgroundColor(0);
            this.rankBadge.setText(String.valueOf(rank));
        }
        SingerAuthHelper.bindSingerIcon(this.singerBadge, true, entity.singerExt);
        this.nameText.setText(entity.nickName);
        final String avatarUrl = ImageUrlHelper.formatUrl(entity.userLogo, "");
        String post = (String) this.avatar.getTag(AppResources.IdRes.avatar_url_tag);
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Skip reloading when the view already shows this avatar
            if (TextUtils.isEmpty(post) || !avatarUrl.equals(post)) {
                ImageLoader.with(this.itemView.getContext()).load(avatarUrl).placeholder(AppResources.DrawableRes.avatar_placeholder).listener(new ImageLoadCallback2() {
                    @Override
                    public void onResult(Object obj) {
                        onLoaded((Drawable) obj);
                    }

                    public void onLoaded(Drawable drawable) {
                        SongHourItemHolder.this.avatar.setTag(AppResources.IdRes.avatar_url_tag, avatarUrl);
                    }
                }).into(this.avatar);
            }
        } else {
            this.avatar.setImageResource(AppResources.DrawableRes.avatar_placeholder);
            this.avatar.setTag(AppResources.IdRes.avatar_url_tag, null);
        }
        if (this.showLiveStatus) {
            if (entity.isLive == 1) {
                this.liveIcon.setImageResource(AppResources.DrawableRes.live_icon);
                this.liveIcon.setVisibility(View.VISIBLE);
                this.liveAnim.setColorFilter(ColorUtils2.parseColor("", AppResources.ColorIds.live_anim));
                this.liveAnim.startLoop();
                this.liveAnim.setVisibility(View.VISIBLE);
            } else {
                this.liveIcon.setVisibility(View.GONE);
                this.liveAnim.stopLoop();
                this.liveAnim.setVisibility(View.GONE);
            }
        } else if (entity.isLive == 1) {
            this.liveTag.setVisibility(View.VISIBLE);
        } else {
            this.liveTag.setVisibility(View.GONE);
        }
        this.scoreText.setText(entity.score + "");
        this.likeText.setText(entity.likeTotal + "");
    }
}

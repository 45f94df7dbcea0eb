/*
 * Feeds a RecyclerView with a song-order board: a flat list of OrderListUiEntity rows, each drawn
 * with one of six row layouts chosen by its UI type string, plus an optional loading footer.
 * getItemViewType turns each row's type string into a view type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder hands the row's order data to that holder's bind method.
 * The cancel, snatch and view-all buttons of all rows share one click listener, which reads the
 * order entity stored in the button's tag and forwards it to the OrderActionListener given at
 * construction. Callers fill rows with replaceData or clear and switch the footer with setLoading
 * and setLoadFinished. The canOperate flag, countdowns and relative request times are read only
 * during binding, so they change on screen only after a rebind such as refresh().
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.reclive.EqualizerDrawable;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderListUiEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌台适配器
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int viewTypeSingle = 1;
    private final int viewTypeGroup = 2;
    private Context context;
    private OrderActionListener actionListener;
    //0-普通 1-加载更多 2-加载完
    private int loadState = 0;
    /**
     * Gate for the cancel button in queued rows; setCanOperate stores it without notifying, so
     * already bound rows keep the old state until they are rebound.
     */
    private boolean canOperate;
    /**
     * Rows owned by the adapter; replaceData copies the caller's elements in, so later structural
     * changes to the caller's list do not reach here. Positions 0 to size-1 are data rows, and
     * position size is the footer, present only while loadState is 1.
     */
    private List<OrderListUiEntity> orderList = new ArrayList<>();
    /**
     * Placeholder cover built once in the constructor and passed to every holder that loads album
     * art or a cover image.
     */
    public Drawable defaultCover;

    public OrderListAdapter(Context context, OrderActionListener actionListener) {
        this.context = context;
        // The 5 dp radius matches the corner rounding the holders apply to loaded album covers.
        int radius = SystemUtils.dpToPx(5.0F);
        //获取图片的默认封面
        defaultCover = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.default_song_cover, radius);
        this.actionListener = actionListener;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    /**
     * Rebinds every row, which recomputes countdowns and relative request times and applies the
     * current canOperate value.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void clear() {
        orderList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the contents are replaced and
     * all rows rebound.
     */
    public void replaceData(List<OrderListUiEntity> list) {
        if (list != null) {
            orderList.clear();
            orderList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * State 2 removes the footer, because getItemCount adds the extra row only in state 1.
     */
    public void setLoadFinished() {
        loadState = 2;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loadState == 1;
    }

    /**
     * Adds the footer row at position getDataCount() on the next layout.
     */
    public void setLoading() {
        loadState = 1;
        notifyDataSetChanged();
    }

    /**
     * Returns null for negative positions and for the footer position or beyond; every bind path
     * checks for that null before using the row.
     */
    public OrderListUiEntity getItem(int position) {
        if (position >= 0 && position < getDataCount()) {
            return orderList.get(position);
        }
        return null;
    }

    /**
     * Two-step mapping: the type string picks an intermediate code, which is then turned into the
     * view type used by onCreateViewHolder. For example "waitsing" gives 3 and then view type 1, a
     * PlayingViewHolder bound with bindSelf; "singsing" gives 1 and then view type 0, bound with
     * bind; "my_order" ends as 2, "title" as 3, "more" as 4 and "wait_snatch_order" as 5. Unknown
     * strings and null rows end as -1, which renders a blank row.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer has no data row behind it; this position exists only while loadState is 1,
        // since getItemCount counts it only then.
        if (position == orderList.size()) {//加载更多
            return 6;
        }
        OrderListUiEntity item = getItem(position);
        if (item == null) {
            return -1;
        }

        int type = -1;
        switch (item.getUiType()) {
            case "my_order":
                type = 0;
                break;
            case "singsing":
                type = 1;
                break;
            case "title":
                type = 2;
                break;
            case "waitsing":
                type = 3;
                break;
            case "more":
                type = 4;
                break;
            case "wait_snatch_order":
                type = 5;
                break;
        }

        switch (type) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 4;
            case 5:
                return 5;
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Count of data rows only, never including the footer; getItem bounds its index by this.
     */
    public int getDataCount() {
        return orderList.size();
    }

    @Override
    public int getItemCount() {
        // For example 10 rows while loading give 11, and position 10 becomes view type 6; in
        // states 0 and 2 the same rows give 10 and no footer.
        return orderList.size() + (loadState == 1 ? 1 : 0);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                View itemViewGroup = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_playing_item, viewGroup, false);
                return new PlayingViewHolder(itemViewGroup);
            case 1:
                View itemViewSingle = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_playing_item, viewGroup, false);
                return new PlayingViewHolder(itemViewSingle);
            case 2:
                View v = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_single_item, viewGroup, false);
                return new SingleOrderViewHolder(v);
            case 3:
                View titleView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_title_item, viewGroup, false);
                return new TitleViewHolder(titleView);
            case 4:

                View moreView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_more_item, viewGroup, false);
                return new MoreViewHolder(moreView);
            case 5:
                View o = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_snatch_item, viewGroup, false);
                return new SongOrderViewHolder(o);
            case 6:
                View mv = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.load_more_footer, viewGroup, false);
                return new LoadMoreViewHolder(mv);
        }
        View o = new View(viewGroup.getContext());
        return new RecyclerView.ViewHolder(o) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position_) {

        switch (holder.getItemViewType()) {
            case 0:
                if (holder instanceof PlayingViewHolder) {
                    ((PlayingViewHolder) holder).bind(getItem(position_), defaultCover);
                }
                break;
            case 1:
                if (holder instanceof PlayingViewHolder) {
                    ((PlayingViewHolder) holder).bindSelf(getItem(position_), defaultCover, canOperate);
                    PlayingViewHolder vh = (PlayingViewHolder) holder;
                    // A tap on the cancel button reaches onCancelOrder only when bindSelf made it
                    // visible and stored the order in its tag.
                    vh.cancelButton.setOnClickListener(itemClickListener);
                }
                break;
            case 2:
                if (holder instanceof SingleOrderViewHolder) {
                    ((SingleOrderViewHolder) holder).bind(getItem(position_), defaultCover);
                }
                break;
            case 3:
                if (holder instanceof TitleViewHolder) {
                    OrderListUiEntity listItem = getItem(position_);
                    // Title rows carry their label as a String in getData; other data leaves
                    // whatever text the view already had.
                    if (listItem != null && listItem.getData() instanceof String) {
                        ((TitleViewHolder) holder).titleText.setText((String) getItem(position_).getData());
                    }
                }
                break;
            case 4:
                if (holder instanceof MoreViewHolder) {
                    OrderListUiEntity listItem = getItem(position_);
                    // true shows the in-row loading indicator instead of the view-all link; false
                    // shows the link, whose tap goes to onViewAllRecords. Data that is not a
                    // Boolean leaves both views as they were.
                    if (listItem != null && listItem.getData() instanceof Boolean) {
                        if ((Boolean) listItem.getData()) {
                            ((MoreViewHolder) holder).loadMoreView.setVisibility(View.VISIBLE);
                            ((MoreViewHolder) holder).viewAllText.setVisibility(View.GONE);
                        } else {
                            ((MoreViewHolder) holder).viewAllText.setVisibility(View.VISIBLE);
                            ((MoreViewHolder) holder).loadMoreView.setVisibility(View.GONE);
                            ((MoreViewHolder) holder).viewAllText.setOnClickListener(itemClickListener);
                        }
                    }
                }
                break;
            case 5:
                if (holder instanceof SongOrderViewHolder) {
                    SongOrderViewHolder vh = (SongOrderViewHolder) holder;
                    vh.bind(getItem(position_), defaultCover);
                    // bind has already stored the order in the snatch button's tag, which the
                    // shared listener reads.
                    vh.snatchButton.setOnClickListener(itemClickListener);
                }
                break;
            case 6:
                if (holder instanceof LoadMoreViewHolder) {
                    LoadMoreViewHolder vh = (LoadMoreViewHolder) holder;
                    vh.showLoadMore(loadState);
                }
                break;
            case -1:
                View v = holder.itemView;
                if (v != null) {
                    // The row is full width and 1 px tall, effectively invisible.
                    v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                break;
        }
    }

    /**
     * Footer holder; showLoadMore makes the progress view and the hint text visible and sets a
     * fixed prompt.
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private View loadMoreView;
        private TextView loadMoreText;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            loadMoreView = itemView.findViewById(KuqunResources.IdRes.load_more_progress);
            loadMoreText = itemView.findViewById(KuqunResources.IdRes.load_more_text);
        }

        public void showLoadMore(int loadState) {
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);
            loadMoreText.setText("上滑加载更多内容");
        }
    }


    /**
     * Holder for the shared playing layout, used two ways: bind draws the song now playing with an
     * animated equalizer and a blurred background, and bindSelf draws a queued order with its
     * queue position, optional cancel button and request time. Both start with bindSong for cover,
     * titles and requester.
     */
    public static class PlayingViewHolder extends RecyclerView.ViewHolder {

        //排序位置
        public TextView positionText;
        //播放中Icon
        public ImageView playingIcon;
        //歌曲封面
        public ImageView songCover;
        // 歌名
        public TextView songName;
        //歌手名
        public TextView singerName;
        //用户头像
        public ImageView avatar;
        //用户名
        public TextView nickname;
        //播放时间/星币
        public TextView coinText;
        //取消
        public TextView cancelButton;
        //点歌时间
        public TextView requestText;

        /**
         * Target size for the blurred background, the screen width less 20 dp by 90 dp, computed
         * once per holder.
         */
        private int cardWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(20.0F);
        private int cardHeight = SystemUtils.dpToPx(90.0F);

        public PlayingViewHolder(@NonNull View v) {
            super(v);
            positionText = v.findViewById(KuqunResources.IdRes.order_position);
            playingIcon = v.findViewById(KuqunResources.IdRes.order_playing_icon);
            songCover = v.findViewById(KuqunResources.IdRes.order_song_cover);
            songName = v.findViewById(KuqunResources.IdRes.order_song_name);
            singerName = v.findViewById(KuqunResources.IdRes.order_singer_name);
            avatar = v.findViewById(KuqunResources.IdRes.order_user_avatar);
            nickname = v.findViewById(KuqunResources.IdRes.order_user_name);
            coinText = v.findViewById(KuqunResources.IdRes.order_play_time);
            cancelButton = v.findViewById(KuqunResources.IdRes.order_cancel);
            requestText = v.findViewById(KuqunResources.IdRes.order_request_text);
        }

        /**
         * In live mode 3 the cover slot shows the target star's avatar rounded by 40 dp, the title
         * slot the star's nickname, and the subtitle "song-singer"; without a star in that mode
         * only the subtitle is set. In other modes the album cover, song name and singer name are
         * shown. The requester's nickname and avatar are set only when the from-user is present;
         * otherwise those views keep what an earlier bind left.
         */
        private void bindSong(YsOrderInfoEntity entity, Drawable defaultCover) {
            YsOrderSongInfoEntity song = entity.getSong();
            if (song == null) {
                return;
            }
            if (GroupStatusManager.getInstance().isLiveMode3()) {
                singerName.setText(song.getSongName() + "-" + song.getSingerName());
                if (entity.getToStar() != null) {
                    ImageLoader.with2(itemView.getContext()).buildRequest(ImageUrls.to200x200Url(entity.getToStar().getUserLogo()))
                            .roundCorner(SystemUtils.dpToPx(40.0F)).placeholderRes(KuqunResources.DrawableRes.default_avatar)
                            .into(songCover);
                    songName.setText(entity.getToStar().getNickname());
                }
            } else {
                ImageLoader.with2(itemView.getContext()).buildRequest(song.getAlbumURL()).roundCorner(SystemUtils.dpToPx(5.0F)).placeholder(defaultCover).into(songCover);
                songName.setText(song.getSongName());
                singerName.setText(song.getSingerName());
            }

            if (entity.getFromUser() != null) {
                nickname.setText(entity.getFromUser().getNickname());
                ImageLoader.with2(itemView.getContext()).buildRequest(ImageUrls.to200x200Url(entity.getFromUser().getUserLogo()))
                        .placeholderRes(KuqunResources.DrawableRes.default_avatar)
                        .into(avatar);
            }
        }

        /**
         * Returns without touching any view when the row, its order or its song is missing.
         */
        public void bind(OrderListUiEntity entity, Drawable defaultCover) {
            if (entity == null) {
                return;
            }
            YsOrderInfoEntity orderInfoEntity = entity.getOrderInfoEntity();
            YsOrderSongInfoEntity song = orderInfoEntity == null ? null : orderInfoEntity.getSong();
            if (orderInfoEntity == null || song == null) {
                return;
            }
            bindSong(orderInfoEntity, defaultCover);
            positionText.setVisibility(View.GONE);
            AnimationDrawable animation;
            // The equalizer animation is built once per holder and reused on later binds; the else
            // branch relies on the drawable being the AnimationDrawable set here. 14 frames of 120
            // ms each give a 1680 ms loop, and each 8 by 8 dp frame receives its index i.
            if (playingIcon.getDrawable() == null) {
                animation = new AnimationDrawable();
                for (int i = 0; i < 14; i++) {
                    animation.addFrame(new EqualizerDrawable(itemView.getResources(), SystemUtils.dpToPx(8.0F), SystemUtils.dpToPx(8.0F), i), 120);
                }
                playingIcon.setImageDrawable(animation);
            } else {
                animation = (AnimationDrawable) playingIcon.getDrawable();
            }
            playingIcon.setVisibility(View.VISIBLE);
            animation.start();
            // Here coinText holds the formatted play time in the secondary color and normal weight
            // rather than a coin amount.
            coinText.setTextColor(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_secondary));
            coinText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            coinText.setText(TimeFormatUtil.formatDuration(song.getPlayTime()));
            coinText.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            requestText.setText("点了这首歌");
            String imageUrl;
            // Uses the same image source as the cover slot in bindSong: the star's avatar in live
            // mode 3 when a star exists, otherwise the album art.
            if (GroupStatusManager.getInstance().isLiveMode3() && orderInfoEntity.getToStar() != null) {
                imageUrl = ImageUrls.to200x200Url(orderInfoEntity.getToStar().getUserLogo());
            } else {
                imageUrl = song.getAlbumURL();
            }
            // The image is loaded a second time only to build the row background; the placeholder
            // is a theme color resource.
            ImageLoader.with2(itemView.getContext()).buildRequest(imageUrl).placeholderRes(KuQunThemeColors.getSubTextColorRes()).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    // The result is cast to Bitmap; a null bitmap or a failed blur leaves the
                    // current background in place.
                    setBlurredBackground((android.graphics.Bitmap) result);
                }

                public void setBlurredBackground(android.graphics.Bitmap bmp) {
                    if (bmp != null) {

                        // The blurred output is produced at the card size computed above.
                        android.graphics.Bitmap blurBitmap = BitmapBlurUtils.blur(itemView.getContext(),
                                bmp, cardWidth, cardHeight,
                                20, 30);

                        if (blurBitmap != null) {
                            Drawable drawable = BitmapDrawableUtil.toDrawable(blurBitmap);
                            // Alpha 130 out of 255 draws the blur at roughly half opacity.
                            drawable.setAlpha(130);
                            itemView.setBackground(drawable);
                        }
                    }
                }
            }).request();
        }

        /**
         * Queued-order binding; canOperate is passed in by the adapter, so the cancel decision is
         * made again on every bind.
         */
        public void bindSelf(OrderListUiEntity entity, Drawable defaultCover, boolean canOperate) {
            if (entity == null) {
                return;
            }
            YsOrderInfoEntity orderInfoEntity = entity.getOrderInfoEntity();
            YsOrderSongInfoEntity song = orderInfoEntity == null ? null : orderInfoEntity.getSong();
            if (orderInfoEntity == null || song == null) {
                return;
            }
            bindSong(orderInfoEntity, defaultCover);
            // The queue number comes from getRealPosition, formatted by KuqunUtils.formatPosition.
            positionText.setText(KuqunUtils.formatPosition(orderInfoEntity.getRealPosition()));
            positionText.setVisibility(View.VISIBLE);

            // The playing icon and coin text start hidden; coin text becomes visible again only in
            // the cancel branch when the coin total is positive.
            playingIcon.setVisibility(View.GONE);
            coinText.setVisibility(View.GONE);
            // Cancel appears only when operations are allowed and the order's target star id
            // equals the value returned by YSFacade.refresh(); in every other case it is hidden.
            if (canOperate && orderInfoEntity.getToStar() != null && orderInfoEntity.getToStar().getKugouId() == YSFacade.refresh()) {//判断是否有取消权限
                if (GroupStatusManager.getInstance().hasSongs() && GroupStatusManager.getInstance().isLiveMode3()) {
                    // Dimmed to 0.4 while live mode 3 has songs; the button stays visible, tagged
                    // and clickable, so the dimming alone does not stop a cancel.
                    cancelButton.setAlpha(0.4f);
                } else {
                    cancelButton.setAlpha(1f);
                }
                cancelButton.setVisibility(View.VISIBLE);
                // The tag carries the order to itemClickListener, which ignores taps whose tag is
                // not a YsOrderInfoEntity.
                cancelButton.setTag(orderInfoEntity);
                YsOrderSongInfoEntity song1 = orderInfoEntity.getSong();
                // A null or zero coin total keeps coinText hidden; for example 50 coins shows
                // "50星币" in bold highlight color.
                if (song1 != null && song1.getTotalCoin() != null && song1.getTotalCoin() > 0) {
                    coinText.setVisibility(View.VISIBLE);
                    coinText.setText(song1.getTotalCoin() + "星币");
                    coinText.setTextColor(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_highlight));
                    coinText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            // Queued rows use the plain theme color background, not a blurred image.
            itemView.setBackgroundResource(KuQunThemeColors.getSubTextColorRes());
            // When formatTimeAgo returns empty text only the fixed phrase is shown; otherwise the
            // relative time is highlighted and followed by a space and the phrase.
            String formatTimeText = OrderSongHelper.formatTimeAgo(song.getCreateTime());
            if (TextUtils.isEmpty(formatTimeText)) {
                requestText.setText("点了这首歌");
            } else {
                SpannableStringBuilder sp = new SpannableStringBuilder();
                SpannableString foregrbackColorSpan = new SpannableString(formatTimeText);
                foregrbackColorSpan.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_highlight)),
                        0, foregrbackColorSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(foregrbackColorSpan);
                sp.append(" 点了这首歌");
                requestText.setText(sp);
            }
        }
    }

    /**
     * One listener shared by the buttons of every row, choosing the action by view id. Nothing
     * happens unless LoginChecker.checkLogin() returns true.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            if (view.getId() == KuqunResources.IdRes.order_view_all_records) {//更多记录
                if (actionListener != null) {
                    actionListener.onViewAllRecords();
                }
            } else if (view.getId() == KuqunResources.IdRes.order_cancel) {//取消
                YsOrderInfoEntity tag;
                // instanceof is false for null, so a missing or foreign tag ends the click here.
                if (view.getTag() != null && view.getTag() instanceof YsOrderInfoEntity) {
                    tag = (YsOrderInfoEntity) view.getTag();
                } else {
                    return;
                }
                if (tag != null && actionListener != null) {
                    actionListener.onCancelOrder(tag);
                }
            } else if (view.getId() == KuqunResources.IdRes.order_snatch) {//抢Ta唱
                YsOrderInfoEntity tag;
                if (view.getTag() != null && view.getTag() instanceof YsOrderInfoEntity) {
                    tag = (YsOrderInfoEntity) view.getTag();
                } else {
                    return;
                }
                if (tag != null && actionListener != null) {
                    actionListener.onSnatchOrder(tag);
                }
            }
        }
    };

    /**
     * The in-row loading indicator starts hidden at creation; onBindViewHolder then shows either
     * it or the view-all link based on the row's Boolean.
     */
    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        // 上滑加载更多
        public View loadMoreView;
        // 查看全部记录
        public TextView viewAllText;

        public MoreViewHolder(@NonNull View v) {
            super(v);
            loadMoreView = v.findViewById(KuqunResources.IdRes.load_more_progress);
            loadMoreView.setVisibility(View.GONE);
            viewAllText = v.findViewById(KuqunResources.IdRes.order_view_all_records);
        }

    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        // 标题
        public TextView titleText;

        public TitleViewHolder(@NonNull View v) {
            super(v);
            titleText = v.findViewById(KuqunResources.IdRes.order_title);
        }

    }

    /**
     * Holder for "my_order" rows, showing cover, titles, the singer or snatcher, a state label and
     * a status or countdown line.
     */
    public static class SingleOrderViewHolder extends RecyclerView.ViewHolder {

        //歌曲封面
        public ImageView cover;
        //歌名
        public TextView songName;
        //歌手
        public TextView singerName;
        //用户头像
        public ImageView avatar;
        //用户名称
        public TextView nickname;
        //倒计时/演唱状态
        public TextView statusText;
        //接单状态
        public TextView orderStateText;

        public SingleOrderViewHolder(@NonNull View v) {
            super(v);
            cover = v.findViewById(KuqunResources.IdRes.order_song_cover);
            songName = v.findViewById(KuqunResources.IdRes.order_song_name);
            singerName = v.findViewById(KuqunResources.IdRes.order_singer_name);
            avatar = v.findViewById(KuqunResources.IdRes.order_user_avatar);
            nickname = v.findViewById(KuqunResources.IdRes.order_user_name);
            statusText = v.findViewById(KuqunResources.IdRes.order_status_text);
            orderStateText = v.findViewById(KuqunResources.IdRes.order_state_label);
        }

        /**
         * getLocalDeadline is compared with SystemClock.elapsedRealtime in whole seconds, so it
         * must be a deadline on that clock in seconds. For example a deadline of 1000 with
         * elapsedRealtime at 940500 ms gives 940, leaving 60 seconds, and "预计…内应答" shows with the
         * countdown highlighted. At zero or below, the status line is cleared and the state label
         * becomes "无人接单". The text is computed once per bind and does not tick by itself.
         */
        public void bindCountdown(YsOrderInfoEntity entity) {
            if (entity != null && entity.getSong() != null) {
                YsOrderSongInfoEntity song = entity.getSong();
                long duration = song.getLocalDeadline() - (SystemClock.elapsedRealtime() / 1000L);
                if (duration > 0) {
                    statusText.setTextColor(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_secondary));
                    SpannableStringBuilder sp = new SpannableStringBuilder();
                    SpannableString foregrbackColorSpan = new SpannableString(TimeFormatUtil.formatCountdown(duration));
                    foregrbackColorSpan.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_highlight)),
                            0, foregrbackColorSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.append("预计");
                    sp.append(foregrbackColorSpan);
                    sp.append("内应答");
                    statusText.setText(sp);
                } else {
                    statusText.setText("");
                    orderStateText.setText("无人接单");
                }
            }
        }

        /**
         * Returns early, leaving the views unchanged, when the row, order or song is missing.
         */
        public void bind(OrderListUiEntity entity, Drawable defaultCover) {
            if (entity == null) {
                return;
            }
            YsOrderInfoEntity orderInfoEntity = entity.getOrderInfoEntity();
            YsOrderSongInfoEntity song = orderInfoEntity == null ? null : orderInfoEntity.getSong();
            if (orderInfoEntity == null || song == null) {
                return;
            }
            // Album art uses the same 5 dp corners and shared placeholder as the other cover
            // slots.
            ImageLoader.with2(itemView.getContext()).buildRequest(song.getAlbumURL()).roundCorner(SystemUtils.dpToPx(5.0F)).placeholder(defaultCover).into(cover);
            songName.setText(song.getSongName());
            singerName.setText(song.getSingerName());

            itemView.setBackgroundResource(KuQunThemeColors.getSubTextColorRes());
            // Type 1 orders not yet snatched (snapUpStatus other than 1) hide the user slot and
            // return before the status switch below: status 3 shows "无人接单" with "已取消", any other
            // status shows "待全麦抢单" with the countdown.
            if (song.getType() == 1) {//全麦点歌
                if (orderInfoEntity.getSong().getSnapUpStatus() != 1) {
                    nickname.setVisibility(View.GONE);
                    avatar.setVisibility(View.GONE);
                    if (song.getStatus() == 3) {
                        orderStateText.setText("无人接单");
                        statusText.setText("已取消");
                        statusText.setTextColor(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_highlight));
                    } else {
                        orderStateText.setText("待全麦抢单");
                        bindCountdown(orderInfoEntity);
                    }
                    return;
                }

                // Snatched type 1 orders show the target star in the user slot and "已抢单", then
                // continue to the status switch.
                ImageLoader.with2(itemView.getContext())
                        .buildRequest(ImageUrls.to200x200Url(orderInfoEntity.getToStar().getUserLogo()))
                        .placeholderRes(KuqunResources.DrawableRes.default_avatar)
                        .into(avatar);
                nickname.setText(orderInfoEntity.getToStar().getNickname());
                nickname.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.VISIBLE);
                orderStateText.setText("已抢单");
            } else {//普通点歌
                // Visibility is set again because a reused holder may have hidden these views in
                // the unsnatched branch.
                nickname.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.VISIBLE);
                if (orderInfoEntity.getToStar() != null) {
                    ImageLoader.with2(itemView.getContext())
                            .buildRequest(ImageUrls.to200x200Url(orderInfoEntity.getToStar().getUserLogo()))
                            .placeholderRes(KuqunResources.DrawableRes.default_avatar)
                            .into(avatar);
                    nickname.setText(orderInfoEntity.getToStar().getNickname());
                } else {
                    // Without a target star the default avatar and an empty nickname replace
                    // values from an earlier bind.
                    avatar.setImageResource(KuqunResources.DrawableRes.default_avatar);
                    nickname.setText("");
                }
                orderStateText.setText("演唱");
            }
            // Status codes 0 to 3 map to waiting, singing, finished and cancelled texts, all in
            // the highlight color; any other code clears the line.
            statusText.setTextColor(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_highlight));
            switch (song.getStatus()) {
                case 0:
                    statusText.setText("待演唱");
                    break;
                case 1:
                    statusText.setText("主播演唱中");
                    break;
                case 2:
                    statusText.setText("演唱已完成");
                    break;
                case 3:
                    statusText.setText("已取消");
                    break;
                default:
                    statusText.setText("");
                    break;
            }
        }
    }

    /**
     * Holder for "wait_snatch_order" rows: an order open for snatching, with its coin amount,
     * requester, request time, countdown and snatch button.
     */
    public static class SongOrderViewHolder extends RecyclerView.ViewHolder {
        // 歌曲封面
        public ImageView cover;
        //歌名
        public TextView songName;
        //歌手名
        public TextView singerName;
        //用户头像
        public ImageView avatar;
        //用户昵称
        public TextView nickname;
        //金额
        public TextView coinText;
        //抢单按钮
        public TextView snatchButton;
        //（时间）点了这首歌
        public TextView requestText;
        //倒计时
        public TextView countdownText;

        public SongOrderViewHolder(@NonNull View v) {
            super(v);
            cover = v.findViewById(KuqunResources.IdRes.order_song_cover);
            songName = v.findViewById(KuqunResources.IdRes.order_song_name);
            singerName = v.findViewById(KuqunResources.IdRes.order_singer_name);
            avatar = v.findViewById(KuqunResources.IdRes.order_user_avatar);
            nickname = v.findViewById(KuqunResources.IdRes.order_user_name);
            coinText = v.findViewById(KuqunResources.IdRes.order_coin);
            snatchButton = v.findViewById(KuqunResources.IdRes.order_snatch);
            requestText = v.findViewById(KuqunResources.IdRes.order_request_text);
            countdownText = v.findViewById(KuqunResources.IdRes.order_countdown);
        }

        /**
         * Same seconds arithmetic as SingleOrderViewHolder.bindCountdown, but a remaining time of
         * exactly 0 still shows; only negative values hide the countdown.
         */
        public void bindCountdown(YsOrderInfoEntity entity) {
            if (entity != null && entity.getSong() != null) {
                YsOrderSongInfoEntity song = entity.getSong();
                long duration = song.getLocalDeadline() - (SystemClock.elapsedRealtime() / 1000L);
                if (duration >= 0) {
                    countdownText.setText(TimeFormatUtil.formatCountdown(duration));
                    countdownText.setVisibility(View.VISIBLE);
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            }
        }

        public void bind(OrderListUiEntity entity, Drawable defaultCover) {
            if (entity == null) {
                return;
            }
            YsOrderInfoEntity orderInfoEntity = entity.getOrderInfoEntity();
            YsOrderSongInfoEntity song = orderInfoEntity == null ? null : orderInfoEntity.getSong();
            if (orderInfoEntity == null || song == null) {
                return;
            }
            ImageLoader.with2(itemView.getContext()).buildRequest(song.getAlbumURL()).roundCorner(SystemUtils.dpToPx(5.0F)).placeholder(defaultCover).into(cover);
            songName.setText(song.getSongName());
            singerName.setText(song.getSingerName());
            // Without a from-user, nickname and avatar keep what an earlier bind left.
            if (orderInfoEntity.getFromUser() != null) {
                nickname.setText(orderInfoEntity.getFromUser().getNickname());
                ImageLoader.with2(itemView.getContext()).buildRequest(ImageUrls.to200x200Url(orderInfoEntity.getFromUser().getUserLogo()))
                        .placeholderRes(KuqunResources.DrawableRes.default_avatar)
                        .into(avatar);
            }

            coinText.setText(song.getTotalCoin() + "星币");
            // This tag is what itemClickListener passes to onSnatchOrder.
            snatchButton.setTag(orderInfoEntity);
            String formatTimeText = OrderSongHelper.formatTimeAgo(song.getCreateTime());
            if (TextUtils.isEmpty(formatTimeText)) {
                requestText.setText("点了这首歌");
            } else {
                SpannableStringBuilder sp = new SpannableStringBuilder();
                SpannableString foregrbackColorSpan = new SpannableString(formatTimeText);
                foregrbackColorSpan.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(KuqunResources.ColorIds.order_text_highlight)),
                        0, foregrbackColorSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(foregrbackColorSpan);
                sp.append(" 点了这首歌");
                requestText.setText(sp);
            }
            // The countdown is computed once here; it updates only when the row is bound again.
            bindCountdown(orderInfoEntity);
            itemView.setBackgroundResource(KuQunThemeColors.getSubTextColorRes());
        }
    }


    /**
     * Callbacks fired by itemClickListener after the login check; onCancelOrder and onSnatchOrder
     * receive the order stored in the tapped button's tag.
     */
    public interface OrderActionListener {

        //查看全部记录
        void onViewAllRecords();

        //主动取消
        void onCancelOrder(YsOrderInfoEntity entity);

        //抢单
        void onSnatchOrder(YsOrderInfoEntity entity);
    }
}

/*
 * Shows the queue of ordered songs. Row 0 is the current song and gets a live countdown; every
 * other row shows a solo or chorus tag instead. One Timer ticks once per second and writes into
 * the single countdownView that the bind of row 0 registers. stopCountdown clears that
 * registration and runs whenever row 0 is bound again or the holder at position 0 is recycled. Row
 * buttons store their index in view tags. Five click listeners, each behind a login check, read
 * the song back and forward it to OrderedSongActionListener. The third button's label and action
 * depend on manage rights, whether the song's id matches YSFacade.refresh(), the row index and the
 * singing state.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import android.content.Context;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.TimeFormatter;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.util.UrlUtil;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderedSongAdapter extends RecyclerView.Adapter {

    private List<YsKtvOrderSongInfo> songs = new ArrayList<>();
    private Context context;
    private Drawable placeholder;

    /**
     * Only one timer is kept: startCountdown cancels any earlier one and stopCountdown cancels and
     * clears it.
     */
    private Timer countdownTimer;
    /**
     * End time of the current song, compared in formatCountdown with the clock divided by 1000, so
     * it is held in seconds; 0 means no countdown.
     */
    private long endTimeMillis = 0;
    /**
     * The countdown text view of the row bound at position 0; the timer task writes only into this
     * view.
     */
    private TextView countdownView = null;

    private OrderedSongActionListener listener;

    /**
     * 操作监听
     *
     * @param context
     * @param listener
     */
    public OrderedSongAdapter(Context context, OrderedSongActionListener listener) {
        this.context = context;
        // The 10 dp placeholder is shown while each circular avatar loads.
        int radius = SystemUtils.dpToPx(10.0F);
        placeholder = LevelStyleHelper.getContextDrawable(context, R.drawable.kugou_fx_layout_corner_placeholder, radius);
        this.listener = listener;
    }

    /**
     * 所有的点播歌曲
     *
     * @param songInfos
     */
    public void setSongs(List<YsKtvOrderSongInfo> songInfos) {
        // A null list is ignored and keeps the current rows; an empty list clears them.
        if (songInfos != null) {
            songs.clear();
            songs.addAll(songInfos);
            notifyDataSetChanged();
        }
    }


    /**
     * 子Item的创建
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * 回收到RecycledViewPool中
     *
     * @param holder
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because createHolder is the only source of holders and always builds
        // OrderedSongViewHolder.
        recycleHolder((OrderedSongViewHolder) holder);
    }


    /**
     * 列表新或者重用的View加入回调
     *
     * @param holder
     * @param pos
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        bindSong((OrderedSongViewHolder) holder, pos);
    }


    /**
     * 创建一个元素的Item
     *
     * @param parent
     * @param viewType
     * @return
     */
    public OrderedSongViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ku_view_ktv_ordered_tab_song_list_item, parent, false);
        return new OrderedSongViewHolder(view);
    }


    /**
     * 开始倒计时
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            // Cancelling first leaves at most one timer ticking into countdownView.
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // Runs at once, then every 1000 ms on the timer's own thread, so the text update is posted
        // to the view's UI thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The field is read once into a local, because stopCountdown may set it to null on
                // the UI thread while this task runs.
                final TextView view = countdownView;
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because stopCountdown may have run
                            // after posting. The tag check limits updates to a view still bound to
                            // row 0.
                            if (countdownView != null) {
                                int position = (int) countdownView.getTag();
                                if (position == 0 && endTimeMillis != 0) {
                                    countdownView.setText(formatCountdown(endTimeMillis));
                                }
                            }
                        }
                    });
                } else {
                    // Cancels only this task; the Timer itself is cancelled in stopCountdown or
                    // the next startCountdown.
                    cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * 结束倒计时
     */
    public void stopCountdown() {
        // Clearing the view first makes any tick already posted skip its update.
        countdownView = null;
        endTimeMillis = 0;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 清楚
     *
     * @param holder
     */
    public void recycleHolder(OrderedSongViewHolder holder) {
        super.onViewRecycled(holder);
        int pos = holder.getAdapterPosition();
        // Only the holder at adapter position 0 stops the countdown, since that row owns the
        // registered view.
        if (pos == 0) {
            stopCountdown();
        }
    }


    /**
     * 格式化剩余时间
     *
     * @param endTimeMillis
     * @return
     */
    private String formatCountdown(long endTimeMillis) {
        // Example: end 1000100 with the clock at 1000000000 ms (1000000 s) gives a diff of 100
        // seconds. Once the end time has passed, the diff is negative.
        long diff = endTimeMillis - System.currentTimeMillis() / 1000;
        return TimeFormatter.formatDuration(diff);
    }


    /**
     * 绑定歌曲
     *
     * @param holder
     * @param position
     */
    public void bindSong(OrderedSongViewHolder holder, final int position) {
        YsKtvOrderSongInfo orderSongInfo = songs.get(position);
        if (orderSongInfo != null) {
            // URL自动拼接上尺寸
            String avatarUrl = ImageUrlHelper.appendSize(UrlUtil.normalizeUrl(orderSongInfo.getUserLogo()), "100x100");
            ImageLoader.with(context).load(avatarUrl)
                    .circleCrop()
                    .placeholder(placeholder)
                    .into(holder.coverView);
            // The tag gives itemClickListener the row index for the avatar tap.
            holder.coverView.setTag(position);
            holder.coverView.setOnClickListener(itemClickListener);

            holder.artistView.setText(orderSongInfo.getSingerName());
            holder.titleView.setText(orderSongInfo.getSongName());
            holder.nicknameView.setText(orderSongInfo.getNickName());


            // Row 0 shows the countdown and hides the tag; every other row does the opposite.
            holder.tagView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            holder.countdownView.setTag(position);
            holder.countdownView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            //小组模式
            boolean isGroupMode = OrderSongManager.getInstance().isGroupMode();
            // Stays empty unless a third-button action is chosen below.
            String actionLabel = "";

            if (position == 0) {
                //首条歌曲
                stopCountdown();
                //唱歌中
                if (orderSongInfo.isSinging()) {
                    //计算结束时间
                    if (orderSongInfo.getEndTime() > 0) {
                        // An end time given by the song is used directly when it is positive.
                        endTimeMillis = orderSongInfo.getEndTime();
                    } else {
                        if (isGroupMode) {
                            long actualPlayTime = orderSongInfo.getActualPlayTime();
                            long playTime = orderSongInfo.getPlayTime();
                            // Example: playTime 240 with actualPlayTime 0 or 300 uses 240, while
                            // actualPlayTime 200 uses 200. The end is then startTime plus that
                            // value.
                            if (actualPlayTime <= 0 || actualPlayTime >= playTime) {
                                //实际播放时长无效时用播放时长
                                actualPlayTime = playTime;
                            }
                            long claculateEndTime = orderSongInfo.getStartTime() + actualPlayTime;
                            // Outside group mode, a song with no end time keeps endTimeMillis at
                            // 0.
                            endTimeMillis = claculateEndTime;
                        }
                    }

                    if (endTimeMillis > 0) {
                        //设置时间
                        countdownView = holder.countdownView;
                        holder.countdownView.setText(formatCountdown(endTimeMillis));
                        // A song already finished shows one computed value without ticking.
                        if (!orderSongInfo.isFinishSing()) {
                            //启动倒计时
                            startCountdown();
                        }
                    }
                } else {
                    // A current song that is not yet singing shows the preparing text, and no
                    // countdown runs.
                    holder.countdownView.setText("准备中");
                }
            } else {
                if (isGroupMode) {
                    holder.tagView.setText("");
                } else {
                    // Solo songs get the order label, other songs the chorus-order label.
                    holder.tagView.setText(orderSongInfo.isSingleSinging() ? "点歌" : "点歌合唱");
                }
            }


            // Tags give orderClickListener and the third-button listeners the row index.
            holder.orderButton.setTag(position);
            holder.moreButton.setTag(position);
            //点歌按钮
            holder.orderButton.setOnClickListener(orderClickListener);

            //自己点的歌不显示点歌按钮
            holder.orderButton.setVisibility(orderSongInfo.getKugouId() == YSFacade.refresh() ? View.INVISIBLE : View.VISIBLE);
            // Reset on every bind because a recycled holder may have been set to GONE for an
            // earlier row.
            holder.moreButton.setVisibility(View.VISIBLE);

            //更多操作
            boolean isTrdActionHidden = false;
            // The third button is hidden for row 0 or a singing song whose id matches
            // YSFacade.refresh().
            if (position == 0 || orderSongInfo.isSinging()) {
                if (orderSongInfo.getKugouId() == YSFacade.refresh()) {
                    isTrdActionHidden = true;
                }
            }

            View.OnClickListener trdClickListener = null;
            if (!isTrdActionHidden) {
                if (OrderSongManager.getInstance().canManageOrder()) {
                    //可管理：唱歌中或首条为切歌，否则为更多
                    if (orderSongInfo.isSinging() || position == 0) {
                        trdClickListener = switchClickListener;
                        actionLabel = "切歌";
                    } else {
                        trdClickListener = moreClickListener;
                        actionLabel = "更多";
                    }
                } else {
                    // Without manage rights, delete is offered only for a matching id below row 0
                    // that is not singing. For example, such a song at index 2 gets the delete
                    // label.
                    if (orderSongInfo.getKugouId() == YSFacade.refresh() && position != 0) {
                        if (!orderSongInfo.isSinging()) {
                            trdClickListener = deleteClickListener;
                            actionLabel = "删除";

                        }
                    } else {
                        // Songs whose id does not match, and row 0, hide the third button when the
                        // user lacks manage rights.
                        isTrdActionHidden = true;
                    }
                }
            }

            if (isTrdActionHidden) {
                holder.moreButton.setVisibility(View.GONE);
            }

            // The label and listener are applied only while the button is still visible after the
            // checks above.
            if (holder.moreButton.getVisibility() == View.VISIBLE) {
                if (trdClickListener != null) {
                    holder.moreButton.setOnClickListener(trdClickListener);
                }
                holder.moreButton.setText(actionLabel);
            }


        }
    }

    /**
     * 已点歌曲条目的视图
     */
    public static class OrderedSongViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView artistView;
        private TextView titleView;
        private TextView tagView;
        private TextView nicknameView;
        private TextView countdownView;
        private TextView orderButton;
        private TextView moreButton;

        public OrderedSongViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.ktv_ordered_item_avatar);
            titleView = (TextView) itemView.findViewById(R.id.ktv_ordered_item_song_name);
            artistView = (TextView) itemView.findViewById(R.id.ktv_ordered_item_singer);
            nicknameView = (TextView) itemView.findViewById(R.id.ktv_ordered_item_nickname);
            tagView = (TextView) itemView.findViewById(R.id.ktv_ordered_item_tag);
            countdownView = (TextView) itemView.findViewById(R.id.ktv_ordered_item_countdown);
            orderButton = (TextView) itemView.findViewById(R.id.ktv_ordered_item_order);
            moreButton = (TextView) itemView.findViewById(R.id.ktv_ordered_item_more);
        }
    }

    /**
     * 头像的点击操作
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            // Each listener reads the index stored at the last bind and looks the song up in
            // songs.
            int position = (int) v.getTag();
            YsKtvOrderSongInfo orderSongInfo = songs.get(position);
            if (orderSongInfo != null && listener != null) {
                listener.onItemClick(orderSongInfo);
            }
        }
    };

    /**
     * 点歌按钮的点击操作
     */
    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            int position = (int) v.getTag();
            YsKtvOrderSongInfo orderSongInfo = songs.get(position);
            if (orderSongInfo != null && listener != null) {
                listener.onOrder(orderSongInfo);
            }
        }
    };


    /**
     * 更多按钮的点击操作
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            int position = (int) v.getTag();
            YsKtvOrderSongInfo orderSongInfo = songs.get(position);
            if (orderSongInfo != null && listener != null) {
                listener.onMore(orderSongInfo);
            }
        }
    };


    /**
     * 删除操作
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            int position = (int) v.getTag();
            YsKtvOrderSongInfo orderSongInfo = songs.get(position);
            if (orderSongInfo != null && listener != null) {
                listener.onDelete(orderSongInfo);
            }
        }
    };

    /**
     * 管理的切歌操作
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            int position = (int) v.getTag();
            YsKtvOrderSongInfo orderSongInfo = songs.get(position);
            if (orderSongInfo != null && listener != null) {
                listener.onSwitch(orderSongInfo);
            }
        }
    };

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * 下面的回调给外部统一个API进行不同的操作
     */
    public interface OrderedSongActionListener {
        void onItemClick(YsKtvOrderSongInfo song);

        void onOrder(YsKtvOrderSongInfo song);

        void onMore(YsKtvOrderSongInfo song);

        void onDelete(YsKtvOrderSongInfo song);

        void onSwitch(YsKtvOrderSongInfo song);
    }

}

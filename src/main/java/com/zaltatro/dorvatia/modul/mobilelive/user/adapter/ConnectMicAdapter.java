/*
 * Drives the host-side list of users queued for or in a mic connection (连麦). Each
 * ConnectMicViewHolder shows rank, name, avatar, rich level and topic, then either a connected
 * layout (hang-up button, animated icon, elapsed time, topic editing) or a waiting layout (reject
 * and connect buttons); taps on reject, function and avatar all go to the shared item click
 * listener. A CountDownHandler ticks once a second, counting connected users' remainTime down and
 * linkedTime up and refreshing their rows, and keeps rescheduling only while some user is
 * connected. setDataList restarts this timer; stopCountDown and detaching from the RecyclerView
 * cancel it.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicDialogs;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 连麦列表的适配器
 */
public class ConnectMicAdapter extends AdapterListeners {

    /**
     * Set in setDataList from hasLinkedUser and passed to every bind call.
     */
    private boolean hasLinkedTime;

    /**
     * Holds one row's views; the adapter fills it through the four-argument bind.
     */
    public static class ConnectMicViewHolder extends AdapterListeners.BaseRecyclerViewHolder<ConnectMicUserEntity> {

        TextView rankView;

        ImageView avatarView;

        TextView nameView;

        ImageView richLevelView;

        TextView countdownView;

        TextView rejectView;

        FxCornerTextView functionView;

        TextView topicView;

        TextView editTopicView;

        /**
         * All three click handlers pass the tapped view and the current adapter position to the
         * same listener, so the listener tells reject, function and avatar apart by the view it
         * receives.
         */
        public ConnectMicViewHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.fa_connect_mic_rank_text);
            avatarView = (ImageView) itemView.findViewById(R.id.fa_connect_mic_user_image);
            nameView = (TextView) itemView.findViewById(R.id.fa_connect_mic_user_name_text);
            richLevelView = (ImageView) itemView.findViewById(R.id.fa_connect_mic_user_rich_level_logo_iv);
            countdownView = (TextView) itemView.findViewById(R.id.fa_connect_mic_item_star_countdown_tv);
            rejectView = (TextView) itemView.findViewById(R.id.fa_connect_mic_item_star_reject_tv);
            functionView = (FxCornerTextView) itemView.findViewById(R.id.fa_connect_mic_item_star_function_tv);
            topicView = (TextView) itemView.findViewById(R.id.fa_connect_mic_user_topic);
            editTopicView = (TextView) itemView.findViewById(R.id.fa_connect_mic_user_edit_topic);
            rejectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(v, getAdapterPosition());
                    }
                }
            });
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(v, getAdapterPosition());
                    }
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(v, getAdapterPosition());
                    }
                }
            });
            // Only the countdown and rank texts get the Futura typeface.
            applyFont(countdownView);
            applyFont(rankView);

            //显示主播端布局，隐藏用户端布局
            itemView.findViewById(R.id.fa_connect_mic_item_state_star_layout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.fa_connect_mic_item_state_user_layout).setVisibility(View.GONE);
        }

        private void applyFont(TextView tv) {
            // Uses the application context, so the FontManager instance is not tied to the
            // activity.
            FontManager fm = FontManager.getInstance(DorvatiaRouter.getApplication());
            fm.applyTypeface(fm.getFuturaTypeface(), new TextView[]{tv});
        }

        /**
         * A null entity returns at once, so a recycled row keeps whatever it showed before. Every
         * branch below sets visibility and click state in both directions, so a recycled row never
         * keeps the look of its previous user.
         */
        public void bind(final ConnectMicUserEntity entity, int position, boolean isScrolling, boolean hasLinkedTime) {
            if (entity == null) return;
            // Rank is one-based: position 0 shows "1".
            rankView.setText(String.valueOf(position + 1));
            // "(我)" is appended only when the user is both anonymous and the current user.
            nameView.setText(entity.userNickName + ((entity.isAnonymous() && entity.isSelf()) ? "(我)" : ""));
            if (TextUtils.isEmpty(entity.topic)) {
                topicView.setText("未填写话题");
            } else {
                topicView.setText("话题：" + entity.topic);
            }

            // Asks for an 85x85 version of the logo and crops it to a circle, with a default
            // avatar shown while loading.
            ImageLoader.with2(itemView.getContext()).buildRequest(ImageUrlHelper.getSizedUrl(entity.userLogo, "85x85"))
                    .placeholder(R.drawable.fa_default_user_circle).circle().into(avatarView);
            // Anonymous users get a fixed hidden-level badge instead of their real rich level,
            // which is drawn at 30x14 dp.
            if (entity.isAnonymous()) {
                richLevelView.setImageResource(R.drawable.fa_room_linkmic_linklist_hiddenrichlabel);
            } else {
                RichLevelUtils.setRichLevelIcon(richLevelView.getContext(), entity.userRichLevel, richLevelView,
                        DisplayUtils.dipToPx(richLevelView.getContext(), 30f), DisplayUtils.dipToPx(richLevelView.getContext(), 14f));
            }

            Resources resources = countdownView.getResources();
            // Connected: hide reject, show elapsed time, and turn the function button into a red
            // hang-up (挂断).
            if (entity.isConnected()) {
                //连麦中
                countdownView.setVisibility(View.VISIBLE);
                rejectView.setVisibility(View.GONE);
                functionView.applyColor(resources.getColor(R.color.fa_c_FFFF6666));
                functionView.setText("挂断");
                Drawable drawable =
                    countdownView.getResources().getDrawable(R.drawable.fa_mic_connecting_state_icon_animation);
                countdownView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // The animation only runs if the drawable really is an AnimationDrawable.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();

                }
                boolean isAudioOnly = MobileLiveStaticCache.isAudioOnlyMode();
                // In audio-only mode linkedTime is in seconds and is scaled to milliseconds for
                // formatting. For example, 75 becomes 75000. Otherwise the row only shows the
                // fixed text "连接中".
                countdownView.setText(isAudioOnly ? TimeUtils.formatTime(entity.linkedTime * 1000, true) : "连接中");
                editTopicView.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so it always refers to the entity bound
                // last.
                editTopicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectMicDialogs.showEditDialog(DorvatiaRouter.getTopActivity(), false, true, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                // Reads the topic typed into the dialog's EditText and sends it as
                                // is, including an empty string.
                                EditText edt = (EditText) ((Dialog) dialog).findViewById(R.id.fa_dialog_edt);
                                updateTopic(entity, edt.getText().toString());
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {

                            }
                        });
                    }
                });
            } else {
                //等待连麦
                countdownView.setVisibility(View.GONE);
                // Waiting: show reject and a primary-color connect (接通) button, and hide topic
                // editing.
                rejectView.setVisibility(View.VISIBLE);
                functionView.applyColor(resources.getColor(R.color.fa_primary_color));
                functionView.setText("接通");
                editTopicView.setVisibility(View.GONE);
                // Clears the listener that a connected row may have left on this recycled view.
                editTopicView.setOnClickListener(null);
            }
        }

        /**
         * The adapter never calls this one-argument form; it does nothing.
         */
        @Override
        public void bind(ConnectMicUserEntity entity) {

        }

        /**
         * Posts a form-encoded update with the connect id, user id, current room id and new topic.
         * The outcome appears only as a toast; entity.topic is not changed here, so the row keeps
         * its old topic until the list data is replaced.
         */
        private void updateTopic(ConnectMicUserEntity entity, String topic) {
            Header header = new BasicHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpClientFactory.newDefaultClient()
                    .url("https://api.example/soa/uservoice/link/updateTopic")
                    .header(header)
                    .param("connectId", entity.connectId)
                    .param("userKugouId", entity.userKugouId)
                    .param("roomId", MobileLiveStaticCache.getRoomIdString())
                    .param("topic", topic)
                    .configKey(new FxConfigKey("api.fx.soa.uservoice_link_updateTopic"))
                    .post()
                    .execute(new NetworkCallbacks.BaseStringCallback() {
                        @Override
                        public void onSuccess(String s) {
                            FxToast.show(DorvatiaRouter.getTopActivity(), "修改成功", 1);

                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            // Shows the failure message passed to the callback.
                            FxToast.show(DorvatiaRouter.getTopActivity(), s, 1);

                        }

                        @Override
                        public void onNetworkError() {
                            FxToast.show(DorvatiaRouter.getTopActivity(), "网络连接异常", 1);

                        }
                    });
        }
    }

    /**
     * Tracks whether the list is moving; it is passed to bind on each call.
     */
    private boolean isScrolling;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // IDLE clears the flag; DRAGGING and SETTLING both set it.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isScrolling = true;
                    break;
            }
        }
    };


    /**
     * Drives the one-second tick with message 0. It holds the adapter only weakly, so a queued
     * message does not keep a discarded adapter in memory.
     */
    private static class CountDownHandler extends Handler {
        WeakReference<ConnectMicAdapter> owner;

        private CountDownHandler(ConnectMicAdapter adapter) {
            this.owner = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectMicAdapter adapter = owner.get();
            // If the adapter has been collected, the chain stops without rescheduling.
            if (adapter == null) {
                return;
            }

            // Schedules the next tick only while countDownOneSecond reports a connected user, so
            // the timer stops by itself once nobody is connected.
            if (adapter.countDownOneSecond()) {
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * adapter, so ticks and notifyItemChanged run on that thread.
     */
    private final Handler handler = new CountDownHandler(this);

    @Override
    public void setDataList(List list) {
        // Recomputes hasLinkedTime from the new list before any rows rebind.
        super.setDataList(list);
        this.hasLinkedTime = hasLinkedUser();
        // Removing pending ticks first keeps a single timer chain. For example, two setDataList
        // calls within one second still give one tick per second, not two.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 如果当前没在连麦，不起计时器
     * 如果连麦，倒计时
     * <p>
     * 连接的用户显示倒计时，待连接的用户不应显示
     */

    private boolean countDownOneSecond() {
        // Returns whether any connected user was found; a null list stops the timer.
        if (dataList == null) {
            return false;
        }

        boolean needCountDown = false;
        for (int i = 0; i < dataList.size(); i++) {
            // Example: with [waiting, connected(linkedTime 10, remainTime 50)], one tick leaves
            // row 1 at linkedTime 11 and remainTime 49, refreshes only row 1, and returns true.
            ConnectMicUserEntity entity = (ConnectMicUserEntity) dataList.get(i);
            if (entity == null) {
                continue;
            }
            if (entity.isConnected()) {
                entity.remainTime--;
                entity.linkedTime++;      //连麦开始到现在的时间，用来显示
                needCountDown = true;
                notifyItemChanged(i);
                Log.d("StarMicUserAdapter", "countDownOneSecond: " + entity.linkedTime);
            }
        }
        return needCountDown;
    }

    //判断第一个连上的用户连线时间是否大于0
    public boolean hasLinkedUser() {
        // Returns false for a null list or a list with no connected user.
        if (dataList == null) {
            return false;
        }

        for (int i = 0; i < dataList.size(); i++) {
            ConnectMicUserEntity entity = (ConnectMicUserEntity) dataList.get(i);
            if (entity == null) {
                continue;
            }
            if (entity.isConnected()) {
                // Only the first connected entry decides the result; later connected entries are
                // never looked at.
                return entity.linkedTime > 0;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers the scroll listener only while the adapter is attached, so isScrolling follows
        // that RecyclerView.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        recyclerView.removeOnScrollListener(scrollListener);
        // Detaching also stops the timer; it restarts only on the next setDataList.
        handler.removeMessages(0);
    }

    /**
     * Inflates the row against its parent so the layout params apply, and hands the adapter's
     * click listener to the new holder.
     */
    public ConnectMicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fa_liveroom_connect_mic_item_layout, parent, false);
        ConnectMicViewHolder holder = new ConnectMicViewHolder(view);
        holder.setOnItemClickListener(getOnItemClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConnectMicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Cancels the pending tick; the next setDataList starts the timer again.
     */
    public void stopCountDown() {
        handler.removeMessages(0);

    }

    /**
     * Runs the base-class binding first, then binds the entity at this position with the adapter's
     * current scroll and linked-time flags.
     */
    public void bindHolder(ConnectMicViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind((ConnectMicUserEntity) dataList.get(position), position, isScrolling, hasLinkedTime);
    }
}

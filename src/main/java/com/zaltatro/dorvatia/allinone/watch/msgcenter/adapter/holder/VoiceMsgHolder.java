/*
 * Shows a voice message as a bubble that widens with its duration. It has a play animation and,
 * for received messages, an unread dot. bindMessage places the icon and duration on the sender's
 * side and starts or stops the animation from the entity's isCurrentPlay flag. A throttled tap on
 * the bubble toggles playback through the ChatMenuHelper; during a live broadcast it first asks
 * for confirmation until the user confirms once. Starting an unread message marks it read, hides
 * the dot and saves the message on a worker thread.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatMenuHelper;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

public class VoiceMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> implements View.OnClickListener {
    private ImageView voiceIcon;
    private TextView durationText;
    private ImageView unreadDot;
    private boolean leftView;  //是否是对方发来的语音消息
    private ChatMenuHelper voiceListener;  //语音播放监听器
    /**
     * Set by the two animation methods; playVoice reads it to choose between starting and stopping
     * playback.
     */
    private boolean playing; //是否正在播放

    public VoiceMsgHolder(Context context, ChatMsgAdapter adapter, ChatMenuHelper menuHelper) {
        super(context, adapter);
        this.voiceListener = menuHelper;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(ResourceIds.LayoutRes.chat_msg_item, parent, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindData(ChatMsgEntityForUI data) {
        bindMessage(data);
    }

    @Override
    protected void bindViews(View holderView) {
        super.bindViews(holderView);
        // The bubble gets this holder's listener so that onClick receives its taps. The icon and
        // duration views are made visible because this holder uses them in the shared item layout.
        this.bubbleView.setOnClickListener(this);
        this.voiceIcon = (ImageView) holderView.findViewById(ResourceIds.IdRes.voice_msg_icon);
        this.voiceIcon.setVisibility(View.VISIBLE);
        this.durationText = (TextView) holderView.findViewById(ResourceIds.IdRes.voice_msg_duration);
        this.durationText.setVisibility(View.VISIBLE);
        this.unreadDot = (ImageView) holderView.findViewById(ResourceIds.IdRes.voice_msg_unread);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI entity) {
        super.bindMessage(entity);

        if (entity == null) {
            return;
        }

        this.leftView = entity.isLeftView();

        // Without this extension the method returns before the duration, width, icon layout and
        // animation are updated.
        MediaMsgBusinessExt mediaMsgBusinessExt = entity.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);

        if (mediaMsgBusinessExt == null) {
            return;
        }

        // Fractional seconds are truncated, so 4.8 shows as 4".
        int duration = (int) mediaMsgBusinessExt.duration;

        durationText.setText(duration + "\"");
        durationText.setTextColor(this.getTextColor());

        // The width starts at 56dp, grows 9.4dp per second and is capped at 150dp, allowing for
        // dip2px rounding. For example, 5 seconds gives about 103dp, and 10 seconds reaches 150dp
        // (56 + 94), so longer messages all share that width.
        int baseWidth = DisplayUtils.dip2px(this.context, 56);
        int calWidth = baseWidth + (duration * DisplayUtils.dip2px(this.context, 9.4f));

        int maxWidth = DisplayUtils.dip2px(this.context, 150f);

        ConstraintLayout.LayoutParams bubbleParams = (ConstraintLayout.LayoutParams) this.bubbleView.getLayoutParams();
        bubbleParams.width = calWidth > maxWidth ? maxWidth : calWidth;
        this.bubbleView.setLayoutParams(bubbleParams);

        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) this.voiceIcon.getLayoutParams();
        ConstraintLayout.LayoutParams durationParams = (ConstraintLayout.LayoutParams) this.durationText.getLayoutParams();

        // Every constraint is set in both branches because the holder is reused for messages from
        // either side. The dot appears only on received messages whose isRead is 0.
        if (this.leftView) {
            imageParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            imageParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            durationParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            durationParams.leftToRight = voiceIcon.getId();

            if (entity.getIsRead() == 0) {
                unreadDot.setVisibility(View.VISIBLE);
            } else {
                unreadDot.setVisibility(View.GONE);
            }

        } else {
            imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            imageParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            durationParams.rightToLeft = voiceIcon.getId();
            durationParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;

            unreadDot.setVisibility(View.GONE);
        }

        // Holders are recycled, so the animation state is reset from the entity on each bind
        // instead of carried over from the previous message.
        if (entity.isCurrentPlay) {
            applyThemeColors();
        } else {
            stopPlayAnimation();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ResourceIds.IdRes.chat_msg_bubble && this.adapter != null) {
            this.adapter.showChatPopup(v, this.msg);
        }
        return super.onLongClick(v);
    }

    private void applyThemeColors() {
        playing = true;

        if (voiceIcon != null) {
            if (leftView) {
                // The start call below works only if this drawable is an AnimationDrawable. The
                // left side uses a themed variant when useNewTheme is set.
                this.voiceIcon.setImageResource(useNewTheme ? ResourceIds.DrawableRes.voice_playing_left_new_theme : ResourceIds.DrawableRes.voice_playing_left);
            }
            else{
                this.voiceIcon.setImageResource(ResourceIds.DrawableRes.voice_playing_right);
            }

            AnimationDrawable animationDrawable = this.getAnimationDrawable();

            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    private void stopPlayAnimation() {
        playing = false;

        if (voiceIcon != null) {
            playing = false;
            AnimationDrawable animationDrawable = this.getAnimationDrawable();

            if (animationDrawable != null) {
                // The animation is stopped before the static icon replaces the drawable.
                animationDrawable.stop();
            }
            if (leftView) {
                this.voiceIcon.setImageResource(useNewTheme ? ResourceIds.DrawableRes.voice_left_new_theme : ResourceIds.DrawableRes.voice_left);
            }
            else{
                this.voiceIcon.setImageResource(ResourceIds.DrawableRes.voice_right);
            }
        }
    }

    public AnimationDrawable getAnimationDrawable() {
        Drawable drawable = this.voiceIcon.getDrawable();
        // Returns null when the icon holds a non-animated drawable.
        return ((drawable != null) && (drawable instanceof AnimationDrawable)) ? (AnimationDrawable) drawable : null;
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }

        // Base handling runs for any clicked view before the id check; only bubble taps go on to
        // playback.
        super.onClick(v);

        if (v.getId() != ResourceIds.IdRes.chat_msg_bubble) {
            return;
        }

        // The reminder flag is saved only when the user confirms. Cancelling leaves it unset, so
        // the dialog returns on the next tap during a broadcast. When no broadcast is running,
        // playback starts at once.
        boolean isReminded = SpUtils.getBoolean(v.getContext(), "FLAG_PLAY_VOICE_REMINDED", false);

        if (FAImMainSdkWrapper.getInstance().isBeginLive() && !isReminded){
            FAImMainSdkWrapper.getInstance().showNormalDialog(v.getContext(), "", "当前正在开播中，播放语音消息可能会被录进直播间，是否确认播放？", "确认", "取消", true, new Runnable() {
                @Override
                public void run() {
                    SpUtils.put(v.getContext(), "FLAG_PLAY_VOICE_REMINDED", true);
                    playVoice();
                }
            }, new Runnable() {
                @Override
                public void run() {

                }
            });
        } else{
            playVoice();
        }

    }

    private void playVoice(){
        // If playing is true the tap stops playback; otherwise it starts.
        if (!playing) {
            // The read state changes in memory and on screen before the save is queued, so the dot
            // hides at once even though the database write happens later.
            if (msg != null && msg.isUnRead()) {
                StatisticsEvents.onEvent(this.context, FAStatisticsKey.fx_message_voice_msg_read_click.getKey());
                //更新未读状态
                msg.updateReadStatus(true);
                //更新ui
                updateUnreadView();
                //存入db
                saveReadStatus(msg);
            }

            voiceListener.startPlay(msg);
        } else {
            voiceListener.stopPlay();
        }

        // This event is posted on both start and stop.
        EventBus2.getInstance().post(new RoomSilentEvent(1, false, 1));
    }

    /**
     * 存入db
     */
    private void saveReadStatus(final ChatMsgEntityForUI entity) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The DAO is fetched inside the task, and if it is null the save is skipped.
                MsgDao dao = MsgCenterDataStore.getMsgDao();
                if (dao != null) {
                    dao.saveMsg(entity);
                }
            }
        });
    }

    private void updateUnreadView() {
        // Only received messages can show the dot, as in bindMessage.
        if (msg != null && msg.isLeftView() && unreadDot != null) {
            if (msg.getIsRead() == 0) {
                unreadDot.setVisibility(View.VISIBLE);
            } else {
                unreadDot.setVisibility(View.GONE);
            }
        }
    }
}

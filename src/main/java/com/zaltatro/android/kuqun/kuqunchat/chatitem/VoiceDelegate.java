/*
 * Binds voice messages: it shows the duration, sizes the bubble from it and picks a path to play.
 * It shows the playing animation only when the playback service is playing that same path. The
 * path is the local file when it exists and is usable; otherwise it is the message URL. Files
 * under the legacy voice directory count as usable only if AppHelper.checkPermission returned true
 * at construction. For message types 203 and 204, the bubble toggles playback through
 * PlaybackServiceUtil.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.voice.VoiceBubbleUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.kuqunchat.widget.AnimalImageView;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.common.storage.StoragePaths;
import com.zaltatro.common.utils.DelFile;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.base.AppHelper;

import java.io.File;

public class VoiceDelegate extends BaseMsgItem {

    private PlayerListenerStub player;
    private boolean playInBackground;

    public VoiceDelegate(DelegateFragment fragment, MsgListCallback adapter, MemberOpDialogHelper.MemberActionCallback callback, PlayerListenerStub playerListenerStub) {
        super(fragment, adapter, callback);
        this.player = playerListenerStub;
        // Checked once per delegate, not on each bind.
        playInBackground = AppHelper.checkPermission(context);
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_chat_item_voice;
    }

    @Override
    public MsgHolder createHolder(View rootView) {
        // The holder lives in the root view's tag and is reused when the view is recycled.
        VoiceHolder holder = (VoiceHolder) rootView.getTag();
        if (holder == null) {
            holder = new VoiceHolder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(MsgHolder baseHolder, final KuqunMsgEntityForUI msgui, int position) {
        super.bindView(baseHolder, msgui, position);
        final VoiceHolder holder = (VoiceHolder) baseHolder;

        KuqunVoiceMsgContent content = (KuqunVoiceMsgContent) msgui.getMsgContent();
        final int time = content.getTimelen();
        // A length of 12 shows as 12 followed by a double quote; the content description is the
        // number plus a fixed suffix.
        holder.durationText.setText(String.valueOf(time) + "\"");
        holder.durationText.setContentDescription(time + "秒");

        String path = content.getLocPath();
        boolean isLocalAvailable = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new DelFile(path);
            // Only an existing regular file counts; a missing file or a directory falls back to
            // the URL.
            if (file.exists() && file.isFile()) {
                isLocalAvailable = true;
            }
            // 旧目录下的本地文件仅在 playInBackground 为真时使用
            if (isLocalAvailable && path.toString().contains(StoragePaths.legacyVoiceDir)) {
                if (!playInBackground) {
                    isLocalAvailable = false;
                }
            }
        }
        if (!isLocalAvailable) {
            path = content.getUrl();
        }

        final String clickPath = path;
        if (content.getMsgType() == 203 || content.getMsgType() == 204) {
            holder.bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's flag decides the toggle. The click itself never starts the
                    // animation; a later bind that finds this path playing does.
                    if (holder.isPlaying()) {
                        holder.stopPlaying();
                        stopVoice();
                    } else {
                        playVoice(clickPath);
                    }
                }
            });
        } else {
            holder.bubble.setOnClickListener(null);
        }

        if (PlaybackServiceUtil.isPlaybackActive()) {
            String playingpath = PlaybackServiceUtil.getPlayingPath();
            // The animation shows only when the playing path equals the chosen path exactly, so
            // the same voice playing from the other source shows as stopped.
            if (TextUtils.isEmpty(playingpath) || TextUtils.isEmpty(path)) {
                holder.stopPlaying();
            } else if (playingpath.equals(path)) {
                holder.startPlaying(context);
            } else {
                holder.stopPlaying();
            }

        } else {
            holder.stopPlaying();
        }

        // With no layout params the width is left unchanged.
        ViewGroup.LayoutParams layoutParams = holder.bubble.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = VoiceBubbleUtil.getBubbleWidth(context, time);
            holder.bubble.setLayoutParams(layoutParams);
            holder.bubble.requestLayout();
        }

        // Tagged so the shared long-click listener can read the message back.
        holder.bubble.setTag(TAG_MSG, msgui);
        BubbleStyleUtils.applyBubbleBackground(holder.bubble);
        holder.bubble.setOnLongClickListener(longClickListener);
        BubbleStyleUtils.resetTopMargin(holder.unreadDot, holder.updateVisibility());
    }

    private void playVoice(String url) {
        // An empty path, as when neither a usable file nor a URL exists, plays nothing; playback
        // exceptions are logged and ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            PlaybackServiceUtil.playPath(url, player);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    private void stopVoice() {
        PlaybackServiceUtil.stopPlayback();
    }

    private static class VoiceHolder extends BaseMsgHolder {
        TextView durationText;
        AnimalImageView animationView;
        ViewGroup bubble;
        View unreadDot;
        /**
         * Four frames of 200ms each, starting and ending on the image that stopPlaying resets to.
         */
        int[] frameResIds = new int[]{KuqunResources.DrawableRes.voice_playing_3, KuqunResources.DrawableRes.voice_playing_1, KuqunResources.DrawableRes.voice_playing_2, KuqunResources.DrawableRes.voice_playing_3};
        int[] frameDurations = new int[]{200, 200, 200, 200};

        /**
         * Tracks only this holder's animation, not the playback service's state.
         */
        private boolean playing;

        public VoiceHolder(View rootView) {
            super(rootView);
            durationText = (TextView) rootView.findViewById(KuqunResources.IdRes.voice_duration);
            animationView = (AnimalImageView) rootView.findViewById(KuqunResources.IdRes.voice_anim);
            bubble = (ViewGroup) rootView.findViewById(KuqunResources.IdRes.voice_bubble);
            unreadDot = rootView.findViewById(KuqunResources.IdRes.voice_unread_dot);
        }

        public void startPlaying(Context context) {
            animationView.setFrames(frameResIds, frameDurations);
            animationView.start();
            animationView.setContentDescription("语音消息播放中");
            playing = true;
        }

        public void stopPlaying() {
            animationView.resetImage(KuqunResources.DrawableRes.voice_playing_3);
            animationView.setContentDescription("语音消息");
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }
    }
}

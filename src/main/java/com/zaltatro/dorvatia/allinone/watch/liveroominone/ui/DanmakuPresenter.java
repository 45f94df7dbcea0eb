package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.SelfDanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.config.DanmakuConfig;
import com.zaltatro.dorvatia.allinone.common.danmaku.ui.widget.DanmakuView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ParamsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;

import java.util.regex.Pattern;

public class DanmakuPresenter extends ResettableMediaDelegate implements SocketListener {
    private DanmakuView danmakuView;
    private View toggleView;
    private ImageView toggleImage;
    private int savedTopMargin;
    private boolean danmakuEnabled = false;
    private boolean danmakuPlaying = true;
    private Gson gson = new Gson();
    private TextPaint textPaint = new TextPaint();
    private int paddingPx = DisplayUtils.dip2px(getContext2(), 8.0f);
    private int strokePx = DisplayUtils.dip2px(getContext2(), 1.0f);
    private int avatarSizePx = DisplayUtils.dip2px(getContext2(), 22.0f);
    private int widthPx = DisplayUtils.dip2px(getContext2(), 16.0f);
    private int previousMode = -1;
    private int colorPk;
    private int colorMention;
    private int colorChat;
    private int colorHighlight;
    private int colorSvip;

    public DanmakuPresenter(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    private void loadColors(Resources resources) {
        colorPk = resources.getColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.danmakuPkText);
        colorMention = resources.getColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.danmakuMentionBg);
        colorChat = resources.getColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.danmakuChatText);
        colorHighlight = resources.getColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.danmakuHighlightText);
        colorSvip = resources.getColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.danmakuSvipText);
    }

    @Override
    public void onTimeTick(long time) {
        SocketManager.register(time, this, new int[]{});
    }

    @Override
    public void bindView(View root) {
        DanmakuView view = root.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.danmakuView);
        danmakuView = view;
        danmakuView.setConfig(new DanmakuConfig());
        super.bindView(danmakuView);

        int dp = com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.danmakuToggle;
        toggleView = root.findViewById(dp);
        if (toggleView instanceof ImageView) {
            toggleImage = (ImageView) toggleView;
            toggleImage.setImageResource(com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.danmakuOn);
        }

        danmakuView.setDebugEnabled(false);
        loadColors(root.getResources());
        if (!com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isDanmakuDefaultOn()) {
            danmakuPlaying = false;
            danmakuView.pause();
            danmakuView.clearDanmakus();
            toggleImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy2() {
        DanmakuView dakmu = danmakuView;
        if (dakmu != null) {
            adjustTopMargin(false);
            danmakuView.setVisibility(View.GONE);
            danmakuView.reset();
            danmakuView.pause();
            danmakuView.release();
        }
        if (toggleImage != null) {
            toggleImage.setImageResource(com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.danmakuOn);
        }
        adjustTopMargin(false);
        danmakuEnabled = false;
        danmakuPlaying = true;
        resetPreviousMode();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (danmakuView != null) {
            danmakuView.release();
        }
        resetPreviousMode();
    }

    @Override
    public void onStateChanged(boolean isVertical) {
        applyDanmakuMode(isVertical);
        if (isVertical) {
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
                if (danmakuPlaying) {
                    danmakuView.resume();
                }
            }
        } else if (danmakuView != null) {
            ThreadUtils.runOnMainDelayed(() -> danmakuView.setVisibility(View.GONE), 500L);
            danmakuView.pause();
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (!LiveRoomInOneStaticCache.isDanmakuSupported() || !danmakuEnabled) return;

        String currentRoomId = "" + LiveRoomInOneStaticCache.getRoomId();

        switch (message.cmd) {
            case 501:
                handleChatMessage(message, currentRoomId);
                break;
            case 305702:
                handleExternalMessage(message, currentRoomId);
                break;
        }
    }

    private void handleChatMessage(SocketMessage message, String currentRoomId) {
        MobileChatMsg chatMsg = null;
        if (message.json != null) {
            chatMsg = gson.fromJson(message.json, MobileChatMsg.class);
        } else if (message.payload instanceof MobileChatMsg) {
            chatMsg = (MobileChatMsg) message.payload;
        } else {
            return;
        }

        if (chatMsg == null) return;
        if (chatMsg.roomid.trim().equals(currentRoomId) && !chatMsg.isPrivateChat()) {
            addChatMessage(chatMsg);
        }
    }

    private void handleExternalMessage(SocketMessage message, String currentRoomId) {
        ExternalSocketMsg socketMsg = null;
        if (message.json != null) {
            socketMsg = gson.fromJson(message.json, ExternalSocketMsg.class);
            AppLog.debug("external - danmu", "external chatmsg:" + message.json);
        } else if (message.payload instanceof ExternalSocketMsg) {
            socketMsg = (ExternalSocketMsg) message.payload;
        } else {
            return;
        }

        if (socketMsg == null || socketMsg.getContent() == null) return;
        if (socketMsg.roomid.trim().equals(currentRoomId)) {
            addExternalMessage(socketMsg);
        }
    }

    private void addExternalMessage(ExternalSocketMsg item) {
        if (danmakuView == null || item == null || item.getContent() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int color = colorChat;

        String chatmsg = item.getContent().getText();
        if (!TextUtils.isEmpty(chatmsg)) {
            chatmsg = normalizeText(chatmsg);
            textPaint.setTextSize(DisplayUtils.dip2px(getContext2(), 14.0f));
            SpannableString emojiString = TextEmojiHelper.parseEmoji(DorvatiaRouter.getAppContext(), false, measureLineHeight(textPaint), chatmsg);
            emojiString.setSpan(new ForegroundColorSpan(color), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(emojiString);
        }
        DanmakuItem danmu = new DanmakuItem(getScrollDuration(), builder, color, DisplayUtils.dip2px(getContext2(), 16.0f));
        danmakuView.addDanmaku(danmu);
    }

    private void addChatMessage(MobileChatMsg item) {
        if (danmakuView == null || item == null) return;
        if (item.content == null) return;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        ExtInfo ext = item.extByteString != null ? ExtInfo.fromBytes(item.extByteString) : ExtInfo.fromUrlEncoded(item.ext);
        int weekVipLevel = 0;

        if (ext != null) {
            weekVipLevel = ext.getWeekVipLevel();
            AppLog.debug("addDanmaku ext:" + ext.toString());
        }
        int color = colorChat;
        if (!LiveRoomInOneStaticCache.isBubbleColorMode()) {
            color = resolveTextColor(item, ext, weekVipLevel);
        } else if (FAConstant.isChatBubbleColorEnabled() && ext != null && ext.getBubbleId() > 0) {
            ChatBubbleEntity bubbleEntity = BubbleConfigHelper.getInstance().getBubble(ext.getBubbleId());
            if (bubbleEntity != null) {
                ChatBubbleEntity.ChatBubbleEntityStyle targetStyle = BubbleConfigHelper.findStyle(NightModeManager.getInstance().isNightMode(), bubbleEntity.styles);

                if (targetStyle != null && !TextUtils.isEmpty(targetStyle.styleContent)) {
                    ChatBubbleEntity.BubbleContent bubbleContent = ChatBubbleEntity.getContent(targetStyle.styleContent);
                    if (bubbleContent != null) {
                        if (!StringUtils2.isEmpty((CharSequence) bubbleContent.textColor)) {
                            color = ColorUtils2.parseColorOrDefault(bubbleContent.textColor, colorChat);
                            AppLog.debug("BubbleContent style contentColor:" + bubbleContent.textColor);
                        }
                    }
                }
            }
        } else {
            color = resolveTextColor(item, ext, weekVipLevel);
        }

        String chatmsg = item.content.chatmsg;
        if (!TextUtils.isEmpty(item.content.receivername)) {
            String receiverName = "@" + item.content.receivername;
            if (item.content.receiverid == GlobalUser.getUserId()) {
                SpannableString mentionSpan = new SpannableString(receiverName);
                mentionSpan.setSpan(new BackgroundColorSpan(colorMention), 0, mentionSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mentionSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mentionSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(mentionSpan).append(" ");
            } else {
                chatmsg = receiverName + " " + item.content.chatmsg;
            }
        }

        if (!TextUtils.isEmpty(chatmsg)) {
            chatmsg = normalizeText(chatmsg);

            textPaint.setTextSize(DisplayUtils.dip2px(getContext2(), 14.0f));

            SpannableString emojiString = TextEmojiHelper.parseEmoji(DorvatiaRouter.getAppContext(), ext == null ? false : weekVipLevel > 0, measureLineHeight(textPaint), chatmsg);
            emojiString.setSpan(new ForegroundColorSpan(color), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            builder.append(emojiString);
        }

        DanmakuItem danmu;

        // The user's own messages get the framed style
        if (GlobalUser.getKugouId() == item.content.senderkugouid) {
            danmu = new SelfDanmakuItem(getScrollDuration(), builder, avatarSizePx, color, widthPx * 1f, strokePx, paddingPx, avatarSizePx, color);
        } else {
            danmu = new DanmakuItem(getScrollDuration(), builder, color, DisplayUtils.dip2px(getContext2(), 16.0f));
        }
        danmakuView.addDanmaku(danmu);
    }

    public void onEventMainThread(ParamsEvent event) {
        if (!LiveRoomInOneStaticCache.isDanmakuSupported() || !danmakuEnabled || event == null || event.getParams() == null || danmakuView == null) return;
        if (TextUtils.isEmpty(event.getParams().getContent())) return;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String chatmsg = normalizeText(event.getParams().getContent());

        textPaint.setTextSize(DisplayUtils.dip2px(getContext2(), 14.0f));
        SpannableString emojiString = TextEmojiHelper.parseEmoji(DorvatiaRouter.getAppContext(),false, measureLineHeight(textPaint), chatmsg);

        emojiString.setSpan(new ForegroundColorSpan(colorPk), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(emojiString);

        DanmakuItem danmu = new DanmakuItem(getScrollDuration(), builder, colorPk, DisplayUtils.dip2px(getContext2(), 16.0f));
        danmakuView.addDanmaku(danmu);
    }

    private int resolveTextColor(MobileChatMsg msg, ExtInfo ext, int weekVipLevel) {
        int color = colorChat;
        if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
            color = colorSvip;
        } else {
            if (ext != null && (ext.getUserGuardLevel() >= 0 || ext.isLittleGuard())
                    && LiveSwitchConfig.isNotInLive() && weekVipLevel <= 0) {
                color = colorHighlight;
            }
            if (ext != null && weekVipLevel > 0) {
                color = colorHighlight;
            }
        }
        return color;
    }

    public static String normalizeText(String text) {
        return (text != null) ? Pattern.compile("\n").matcher(text).replaceAll(" ") : "";
    }

    private static int measureLineHeight(TextPaint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.top) + 2;
        return height;
    }

    public void adjustTopMargin(Boolean hide) {
        if (!LiveRoomInOneStaticCache.isDanmakuSupported() || danmakuView == null) return;

        ViewGroup.LayoutParams params = danmakuView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
            if (hide) {
                savedTopMargin = mParams.topMargin;
                mParams.topMargin = 0;
            } else {
                if (savedTopMargin > 0) {
                    mParams.topMargin = savedTopMargin;
                }
            }
        }
    }

    public void toggleDanmaku() {
        if (danmakuView == null) return;
        if (danmakuView.isRunning()) {
            danmakuPlaying = false;
            danmakuView.pause();
            danmakuView.clearDanmakus();
            if (toggleImage != null) {
                toggleImage.setImageResource(com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.danmakuOff);
            }
            FxToast.showMessage(getContext2(), com.zaltatro.dorvatia.allinone.res.ResourceIds.StringIds.danmakuClosedTip);
        } else {
            danmakuPlaying = true;
            danmakuView.resume();
            if (toggleImage != null) {
                toggleImage.setImageResource(com.zaltatro.dorvatia.allinone.res.ResourceIds.DrawableRes.danmakuOn);
            }
            FxToast.showMessage(getContext2(), com.zaltatro.dorvatia.allinone.res.ResourceIds.StringIds.danmakuOpenedTip);
        }
    }

    public void applyPlayState(boolean playing) {
        if (danmakuView == null) return;
        if (playing) {
            if (!danmakuView.isRunning()) {
                resumeDanmaku();
            }
        } else {
            if (danmakuView.isRunning()) {
                pauseDanmaku();
            }
        }
    }

    private void resumeDanmaku() {
        if (danmakuView != null) {
            danmakuView.setVisibility(View.VISIBLE);
            danmakuPlaying = true;
            danmakuView.resume();
        }
    }

    private void pauseDanmaku() {
        if (danmakuView != null) {
            danmakuPlaying = false;
            danmakuView.pause();
            danmakuView.clearDanmakus();
        }
    }

    public void setDanmakuEnabled(boolean enabled) {
        this.danmakuEnabled = enabled;
    }

    private void applyDanmakuMode(boolean isVertical) {
        if (isVertical && LiveRoomInOneStaticCache.isCompactMode()) {
            if (danmakuView != null) {
                int currentMode = danmakuView.getLineCount();
                if (currentMode != 2) {
                    DanmakuConfig config = danmakuView.getConfig();
                    if (config != null) {
                        previousMode = currentMode;
                        config.lineCount = 2;
                        danmakuView.setLineCount(2);
                        danmakuView.applyConfig();
                    }
                }
            }
        } else {
            if (danmakuView != null) {
                int currentMode = danmakuView.getLineCount();
                if (currentMode >= 3) {
                    return;
                }
                DanmakuConfig config = danmakuView.getConfig();
                if (config != null) {
                    int targetMode = previousMode > 0 ? previousMode : 3;
                    config.lineCount = targetMode;
                    danmakuView.setLineCount(targetMode);
                    danmakuView.applyConfig();
                }
            }
        }
    }

    private void resetPreviousMode() {
        previousMode = -1;
    }

    private long getScrollDuration() {
        return LiveRoomInOneStaticCache.isCompactMode() ? 6363 : 7000;
    }
}

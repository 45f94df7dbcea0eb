/*
 * Shows a queue of level-up banners in the chat room: wealth, star and room-level banners drawn on
 * a nine-patch bar, and a noble-upgrade bubble. show() adds a tip to the shared
 * KuqunWealthLevelTipManager queue, and showNext() pops one whenever the manager's showing flag is
 * clear. showTips() filters the tip, sets the flag and loads its image, and ImageLoadCallback then
 * fills the views and calls startAnimation() or skips to the next tip. The animation set's end
 * listener clears the flag and calls showNext() again, so tips play one at a time.
 */
package com.zaltatro.android.kuqun.richlevel.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberInfoMessage;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.android.kuqun.widget.PaddedImageSpan;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.lang.ref.WeakReference;

public class WealthUpgradeTips {

    private KuQunChatFragment chatFragment;
    /**
     * The tip currently on screen; both click handlers read its group id, so it must be set before
     * the banner becomes visible.
     */
    private KuqunWealthLevelTipInfo tipsInfo;
    private View rootView;
    /**
     * Null until initViews inflates the stub; initViews, showTips and hide use null here to mean
     * "not inflated yet".
     */
    private View container;
    private Listener listener;

    /**
     * Slide-in and slide-out time in milliseconds, passed to GiftAnimations.translateX.
     */
    private final int animDuration = 400;
    private final int animDelay = 20;
    /**
     * Measured once in the constructor and used as the width limit when nicknames are shortened.
     */
    private int screenWidth;
    /**
     * Kept so hide() can end a running sequence early.
     */
    private AnimatorSet animatorSet;

    private View wealthContent;
    private View noticeContainer;
    private ImageView levelImage;
    private LinearLayout bubbleLayout;
    private TextView contentText;
    private TextView roomButton;
    private int iconMargin;
    private View tipsDecor;

    private TextView messageText;
    private TextView enterButton;
    private View bubbleBackground;

    public WealthUpgradeTips(KuQunChatFragment chatFragment, View rootView, Listener listener) {
        this.chatFragment = chatFragment;
        this.rootView = rootView;
        this.listener = listener;
        screenWidth = SystemUtils.getScreenWidth(chatFragment.getHostActivity());
    }

    /**
     * Inflates the ViewStub once; the container != null guard makes later calls no-ops, and a null
     * rootView leaves container null so showTips skips the tip. The container starts INVISIBLE and
     * only becomes visible when the slide-in starts.
     */
    private void initViews(int tipType) {
        if (rootView == null || container != null)
            return;
        ViewStub stub = (ViewStub) rootView.findViewById(KuqunResources.IdRes.wealth_tips_stub);
        stub.inflate();
        container = rootView.findViewById(KuqunResources.IdRes.wealth_tips_container);
        container.setVisibility(View.INVISIBLE);
        wealthContent = rootView.findViewById(KuqunResources.IdRes.wealth_tips_level_layout);
        noticeContainer = rootView.findViewById(KuqunResources.IdRes.wealth_tips_noble_layout);
        levelImage = rootView.findViewById(KuqunResources.IdRes.wealth_tips_noble_icon);
        bubbleLayout = rootView.findViewById(KuqunResources.IdRes.wealth_tips_noble_bubble);
        contentText = rootView.findViewById(KuqunResources.IdRes.wealth_tips_noble_text);
        roomButton = rootView.findViewById(KuqunResources.IdRes.wealth_tips_noble_enter);
        iconMargin = SystemUtils.dpToPx(10.0F);
        tipsDecor = rootView.findViewById(KuqunResources.IdRes.wealth_tips_decor);
        messageText = rootView.findViewById(KuqunResources.IdRes.wealth_tips_text);
        enterButton = rootView.findViewById(KuqunResources.IdRes.wealth_tips_enter);
        enterButton.setVisibility(View.INVISIBLE);
        bubbleBackground = rootView.findViewById(KuqunResources.IdRes.wealth_tips_enter_bg);
        bubbleBackground.setVisibility(View.GONE);
        // Jump button of the level banners. Checks run in order: a valid group id, not the room
        // already open, the user is not the host, network available (with a toast). The jump is
        // then handed to tryInterceptLink, and handleRoomJump runs only if that returns false.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupId = tipsInfo != null ? tipsInfo.getGroupId() : 0;
                if (groupId <= 0) {
                    return;
                }

                if (groupId == GroupStatusManager.getInstance().getGroupId()) {
                    AppContext.showToast("已在当前房间");
                    return;
                }

                if (KuQunGroupMembersManager.getInstance().isHost()) {
                    AppContext.showToast("主播暂时不支持去围观哦~");
                    return;
                }

                if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostActivity())) {
                    return;
                }

                RoomJumpEvent event = new RoomJumpEvent(2,
                        groupId, "/直播间财富等级升级消息");
                if (!chatFragment.tryInterceptLink(1, event)) {
                    chatFragment.handleRoomJump(event);
                }
            }
        });

        // Room button of the noble bubble; it acts only for type 3 tips that carry a noble
        // message. The checks match the level-banner button, but the network check shows no toast,
        // and instead of jumping it opens a join-request dialog with the tip's nickname.
        roomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsInfo.getTipType() != 3
                        || tipsInfo.getNobleChangedMsg() == null) {
                    return;
                }
                int groupId = tipsInfo != null ? tipsInfo.getGroupId() : 0;
                if (groupId <= 0) {
                    return;
                }

                if (groupId == GroupStatusManager.getInstance().getGroupId()) {
                    AppContext.showToast("已在当前房间");
                    return;
                }

                if (KuQunGroupMembersManager.getInstance().isHost()) {
                    AppContext.showToast("主播暂时不支持去围观哦~");
                    return;
                }

                if (!NetworkUtils.isNetworkUsable(chatFragment.getHostActivity())) {
                    return;
                }
                RoomJumpEvent event = new RoomJumpEvent(3,
                        groupId, "/直播间贵族等级升级消息");

                chatFragment.getDialogManager().showJoinRequestDialog(chatFragment, tipsInfo.getNickName(), event);
            }
        });
    }

    /**
     * Returns true when chatFragment is null or when its isDialogShowing() returns false. showNext
     * and both load callbacks stop when this is true.
     */
    private boolean isChatUnavailable() {
        boolean unavailable = (chatFragment == null);
        if (!unavailable) {
            unavailable = !chatFragment.isDialogShowing();
        }
        return unavailable;
    }

    /**
     * Null or invalid tips are dropped. Valid ones are queued first and then showNext() is called,
     * so a tip that arrives while another is on screen waits for the running animation to finish.
     */
    public void show(KuqunWealthLevelTipInfo tip) {
        if (tip == null || !tip.isValid()) {
            return;
        }
        KuqunWealthLevelTipManager.ManagerCompanion.getInstance().addTip(tip);
        showNext();
    }

    /**
     * Called with the result of popTip(). Any tip that is rejected here moves straight on to
     * showNext(), so one bad tip never stalls the queue.
     */
    public void showTips(KuqunWealthLevelTipInfo tipInfo) {
        if (tipInfo == null) {
            showNext();
            return;
        }
        initViews(tipInfo.getTipType());
        if (container == null) {
            showNext();
            return;
        }
        int level = tipInfo.getWealthLevel();
        // For type 0 the level is split by RichLevelUtils.splitLevel, and a room level of 0 in the
        // first part means nothing to announce.
        boolean invalidRoomLevel = tipInfo.getTipType() == 0
                && RichLevelUtils.splitLevel(level)[0] == 0;
        if (invalidRoomLevel) {
            showNext();
            return;
        }
        boolean noNeedShow = (tipInfo.getTipType() == 2
                || tipInfo.getTipType() == 1)
                && level == 0;
        if (noNeedShow) {
            showNext();
            return;
        }
        // The showing flag is set before the image load starts, so a show() call during the load
        // only queues its tip. Each callback path later either starts an animation or clears the
        // flag.
        tipsInfo = tipInfo;
        KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(true);
        String imageUrl = tipInfo.getImgUrl();
        KuqunWealthLevelTipManager.ManagerCompanion.getInstance().loadTipImage(chatFragment.getHostActivity(), imageUrl, new ImageLoadCallback(
                this, level, tipInfo.getTipType(), tipInfo));
    }

    /**
     * Holds its owner through a WeakReference, so a slow image load does not keep the tips object
     * and its views alive. The level, type and tip are copied in when the load starts, so later
     * changes to tipsInfo do not affect this callback.
     */
    private static class ImageLoadCallback implements KuqunWealthLevelTipManager.TipLoadCallback {

        private WeakReference<WealthUpgradeTips> ownerRef;
        private int level;
        private int type;
        private KuqunWealthLevelTipInfo info;

        public ImageLoadCallback(WealthUpgradeTips tips, int wealthLevel, int type, KuqunWealthLevelTipInfo info) {
            this.ownerRef = new WeakReference<WealthUpgradeTips>(tips);
            this.level = wealthLevel;
            this.type = type;
            this.info = info;
        }

        @Override
        public void onLoadSucceeded(final String imageUrl, final Bitmap bitmap) {
            // If the owner has been collected or the chat is unavailable, the flag is cleared and
            // nothing more is shown; the queue resumes on the next showNext() call.
            final WealthUpgradeTips delegate = ownerRef.get();
            boolean cancelled = (delegate == null);
            if (delegate != null) {
                cancelled = delegate.isChatUnavailable();
            }
            if (!cancelled) {
                delegate.chatFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("KuqunWealthRes", "图片加载成功，正在检查是否为9-patch图:" + imageUrl);
                        }
                        // Noble tips (type 3) skip the nine-patch check: the bitmap is used as the
                        // small icon inside the bubble text.
                        if (type == 3) {
                            delegate.fillContent(info, bitmap);
                            KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(true);
                            delegate.startAnimation();
                            return;
                        }
                        // The other types need the image to be a nine-patch, because it becomes
                        // the stretchable background of messageText. A plain bitmap makes the tip
                        // be skipped: the flag is cleared and showNext() moves on.
                        byte[] chunk = bitmap.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("KuqunWealthRes", "是9-patch图，准备展示财富升级横条:" + imageUrl + " tips:" + info.toString());
                            }
                            KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(true);

                            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(delegate.chatFragment.getResources(),
                                    bitmap, chunk, new Rect(), null);
                            LevelStyleHelper.setBackgroundCompat(delegate.messageText, ninePatchDrawable);
                            // Type 0 splits the stored level into room level and light count; type
                            // 1 uses the wealth wording and type 2 the star wording. Any other
                            // type still animates, but with whatever text was there before.
                            if (type == 0) {
                                int[] levelParts = RichLevelUtils.splitLevel(level);
                                delegate.showRoomLevelMessage(info.getNickName(), levelParts[0], levelParts[1]);
                            }
                            if (type == 1) {
                                delegate.showWealthLevel(info.getNickName(), level);
                            }
                            if (type == 2) {
                                delegate.showStarLevel(info.getNickName(), level);
                            }
                            delegate.startAnimation();
                        } else {
                            KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(false);
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("KuqunWealthRes", "图片不是.9.png");
                            }
                            delegate.showNext();
                        }
                    }
                });
            } else {
                KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(false);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunWealthRes", "delegate == null");
                }
            }
        }

        @Override
        public void onLoadFailed(String imageUrl) {
            // On failure the tip is removed from the manager and the flag cleared. The queue moves
            // on only if removal succeeded and the owner is still alive with the chat available.
            if (info != null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunWealthRes", "加载：" + imageUrl + "失败,当前信息: "
                            + info.toString() + " 要被移除");
                }
                KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(false);
                boolean ret = KuqunWealthLevelTipManager.ManagerCompanion.getInstance().removeTip(info);
                if (ret) {
                    WealthUpgradeTips delegate = ownerRef.get();
                    if (delegate == null) {
                        return;
                    }
                    boolean cancelled = delegate.isChatUnavailable();
                    if (!cancelled) {
                        delegate.showNext();
                    }
                }
            }
        }
    }

    /**
     * Fills the noble bubble for type 3 tips and hides the level banner. A tip with no noble
     * message returns early, leaving the views unchanged while the caller still starts the
     * animation.
     */
    private void fillContent(final KuqunWealthLevelTipInfo tip, Bitmap icon) {
        final MemberInfoMessage msg = tip.getNobleChangedMsg();
        if (msg == null) {
            return;
        }
        wealthContent.setVisibility(View.GONE);
        noticeContainer.setVisibility(View.VISIBLE);

        // The listener is told about the tip only when the message carries an effect gift id above
        // zero.
        if (msg.effectGiftId > 0) {
            listener.onTipChanged(tip);
        }

        // 判断跳房操作
        boolean showRoomButton = false;
        // A tip from another room gets the room button, and its text is capped at 220dp so the
        // button still fits. A tip from this room gets up to 270dp.
        if (msg.groupId != GroupStatusManager.getInstance().getGroupId()) {
            contentText.setMaxWidth(SystemUtils.dpToPx(220.0F));
            showRoomButton = true;
        } else {
            contentText.setMaxWidth(SystemUtils.dpToPx(270.0F));
        }

        levelImage.setImageResource(LevelStyleHelper.getTeamSmallIconRes(msg.level));

        // 跳房按钮显示
        roomButton.setVisibility(showRoomButton ? View.VISIBLE : View.GONE);

        // 设置内容
        // 用户昵称
        String nickName = msg.nickName;
        // Both names are cut to their first 6 characters plus an ellipsis; for example "abcdefgh"
        // becomes "abcdef…".
        if (msg.nickName.length() > 6) {
            nickName = msg.nickName.substring(0, 6) + "…";
        }
        String roomOwnerName = msg.roomOwnerNickName;
        if (msg.roomOwnerNickName.length() > 6) {
            roomOwnerName = msg.roomOwnerNickName.substring(0, 6) + "…";
        }
        // 操作
        String option = "开通贵族";
        // Message type 2 puts the optional reason in front of the "获得贵族" action, types 3 and 4 use
        // the renewal wording, and every other type keeps the opening wording.
        if (msg.type == 2) {
            String reasonStr = TextUtils.isEmpty(msg.reason) ? "" : msg.reason;
            option = reasonStr + "获得贵族";
        } else if (msg.type == 3 || msg.type == 4) {
            option = "续费贵族";
        }
        // The "$$" placeholder sits at indices 3–4, after "恭喜" and a space, and is replaced below
        // by the icon span. That is why the nickname starts at index 6.
        String content = "恭喜 $$ " + nickName + (showRoomButton ? "在" + roomOwnerName + "的直播间" : "在本房间")
                + option + msg.name;

        int radius = SystemUtils.dpToPx(40.0F);
        float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        Drawable backgroundDrawable = LevelStyleHelper.createGradientRadii(
                3,
                LevelStyleHelper.getGradientColorsA(msg.level),
                radiusArray
        );
        bubbleLayout.setBackground(backgroundDrawable);
        // Levels above 7 switch the text colour and the room-button background to the "high"
        // resources; getLevelColor uses the same cut-off.
        contentText.setTextColor((msg.level > 7 ?
                contentText.getResources().getColor(KuqunResources.ColorIds.noble_tips_text_high) :
                contentText.getResources().getColor(KuqunResources.ColorIds.noble_tips_text_normal)));
        // 设置房间按钮的颜色
        roomButton.setBackgroundResource(msg.level > 7 ?
                KuqunResources.DrawableRes.noble_tips_enter_bg_high :
                KuqunResources.DrawableRes.noble_tips_enter_bg_normal);

        // 去房间按钮的文字颜色随等级变化
        roomButton.setTextColor(getLevelColor(msg.level));

        int h = SystemUtils.dpToPx(15.0F);
        // The icon is scaled to a 15dp square so it matches the text line height.
        icon = Bitmap.createScaledBitmap(icon, h, h, false);
        SpannableString spannableString = new SpannableString(content);
        BitmapDrawable drawable = new BitmapDrawable(contentText.getResources(), icon);
        drawable.setBounds(0, 0, h, h);
        PaddedImageSpan span = new PaddedImageSpan(drawable);
        spannableString.setSpan(span, 3, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Bolds everything from the start to the end of the nickname (6 + its length); the next
        // span bolds msg.name, which is always the tail of content.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 6 + nickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(msg.name)) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), content.length()
                            - msg.name.length(), content.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        contentText.setText(spannableString);
    }

    /**
     * Room-level banner: "恭喜 name 升 label". Right padding of messageText is set to the space
     * reserved for the jump button, so the text never runs underneath it.
     */
    private void showRoomLevelMessage(String userName, int roomLevel, int lightCount) {
        wealthContent.setVisibility(View.VISIBLE);
        noticeContainer.setVisibility(View.GONE);
        String levelText = RichLevelUtils.getLevelLabel(roomLevel, lightCount, true);
        String styledNickName = " " + userName + " ";
        String styledLevelText = " " + levelText;
        String fullMessage = "恭喜" + styledNickName + "升" + styledLevelText;
        // The jump button appears only from room level 7. The reserve is 70dp when the button is
        // shown and 15dp when it is not.
        boolean showEnterButton = roomLevel >= 7;
        int buttonWidth = SystemUtils.dpToPx(showEnterButton ? 70.0F : 15.0F);
        int leftPadding = messageText.getPaddingLeft();
        float textWidth = messageText.getPaint().measureText(fullMessage);
        // Width check: if the text plus reserve plus left padding reaches the screen width, the
        // nickname is cut. With screenWidth 1080, reserve 210, padding 30 and text size 42,
        // availableWidth is 840 and maxChars is 20. A 26-character message gives extraChars 6 and
        // excess 3, so a 10-character name keeps 7 characters and gets "...".
        if ((int) (textWidth + buttonWidth + leftPadding) >= screenWidth) {
            float pixelsPerChar = messageText.getTextSize();
            int availableWidth = screenWidth - buttonWidth - leftPadding;
            int maxChars = (int) Math.floor(availableWidth / pixelsPerChar);
            int extraChars = fullMessage.length() - maxChars;
            int excess = extraChars - 3;
            String nickNameTrimmed = styledNickName.trim();
            // No cut happens when excess is 0 or less, or when the name is not longer than excess;
            // the full name is then kept even if the text overflows.
            if (nickNameTrimmed.length() > excess && excess > 0) {
                styledNickName = " " + nickNameTrimmed.substring(0, nickNameTrimmed.length() - excess) + "... ";
            }
            fullMessage = "恭喜" + styledNickName + "升" + styledLevelText;
        }
        SpannableString spannableString = new SpannableString(fullMessage);
        int normalColor = Color.WHITE;
        // Styles the nickname range from index 2, then skips the single "升" character and styles
        // from the level label to the end.
        spannableString.setSpan(new ForegroundColorSpan(normalColor), 2, 2 + styledNickName.length()
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + styledNickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(normalColor), 2 + styledNickName.length() + 1,
                fullMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2 + styledNickName.length() + 1,
                fullMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        messageText.setText(spannableString);

        enterButton.setVisibility(showEnterButton ? View.VISIBLE : View.GONE);
        updateRoomButton(showEnterButton, 0);

        messageText.setPadding(leftPadding, 0, buttonWidth, 0);
    }

    private void showWealthLevel(String userName, int level) {
        wealthContent.setVisibility(View.VISIBLE);
        noticeContainer.setVisibility(View.GONE);
        showLevelUpMessage(userName, level, 1);
    }

    private void showStarLevel(String userName, int level) {
        wealthContent.setVisibility(View.VISIBLE);
        noticeContainer.setVisibility(View.GONE);
        showLevelUpMessage(userName, level, 2);
    }

    /**
     * Shared by wealth (tipType 1) and star (tipType 2) banners, built as "恭喜 name <level name>升
     * LV.n". It uses the same shortening as the room banner, but the width limit is 30dp less than
     * the screen width.
     */
    private void showLevelUpMessage(String userName, int level, int tipType) {
        String levelText = String.format("LV.%d", level);
        String styledNickName = " " + userName + " ";
        String styledLevelText = " " + levelText;
        String levelName = (tipType == 1) ? "财富等级" : "明星等级";
        String fullMessage = "恭喜" + styledNickName + String.format("%s升", levelName) + styledLevelText;

        // The jump button appears from level 46. The reserve is 61dp for star tips and 70dp for
        // wealth tips when it is shown, and 15dp when it is not.
        boolean showEnterButton = level >= 46;
        int buttonWidth = SystemUtils.dpToPx(showEnterButton ? (tipType == 2 ? 61 : 70) : 15.0F);
        int leftPadding = messageText.getPaddingLeft();
        float textWidth = messageText.getPaint().measureText(fullMessage);
        if ((int) (textWidth + buttonWidth + leftPadding) >= screenWidth - SystemUtils.dpToPx(30.0F)) {
            float pixelsPerChar = messageText.getTextSize();
            int availableWidth = screenWidth - buttonWidth - leftPadding - SystemUtils.dpToPx(30.0F);
            int maxChars = (int) Math.floor(availableWidth / pixelsPerChar);
            int extraChars = fullMessage.length() - maxChars;
            int excess = extraChars - 3;
            String nickNameTrimmed = styledNickName.trim();
            if (nickNameTrimmed.length() > excess && excess > 0) {
                styledNickName = " " + nickNameTrimmed.substring(0, nickNameTrimmed.length() - excess) + "... ";
            }
            fullMessage = "恭喜" + styledNickName + String.format("%s升", levelName) + styledLevelText;
        }

        int nickNameStart = 2;
        // Because levelTextStart already counts the nickname plus one character, adding
        // levelName.length() lands on the space before "LV.n". The white bold spans therefore
        // cover the nickname and the level label, not the level name.
        int levelTextStart = nickNameStart + styledNickName.length() + 1;
        SpannableString spannableString = new SpannableString(fullMessage);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nickNameStart,
                nickNameStart + styledNickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), nickNameStart,
                nickNameStart + styledNickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), levelTextStart + levelName.length(),
                fullMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), levelTextStart + levelName.length(),
                fullMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        messageText.setText(spannableString);

        enterButton.setVisibility(showEnterButton ? View.VISIBLE : View.GONE);
        updateRoomButton(showEnterButton, tipType);

        messageText.setPadding(leftPadding, 0, buttonWidth, 0);
    }

    /**
     * Restyles the area behind the jump button for each banner type. Type 1 uses a bubble drawable
     * with -11dp side margins, so the bubble extends past the button. Type 2 draws a yellow
     * gradient with 8dp corners and -7.5dp margins. Type 0 hides the bubble and fixes the button
     * at 42dp wide.
     */
    private void updateRoomButton(boolean isVisible, int type) {
        if (isVisible) {
            Context context = rootView.getContext();
            if (type == 1) {
                bubbleBackground.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleBackground.getLayoutParams();
                params.height = SystemUtils.dpToPx(15.0F);
                params.leftMargin = SystemUtils.dpToPx(-11.0F);
                params.rightMargin = SystemUtils.dpToPx(-11.0F);
                bubbleBackground.setBackground(context.getResources().getDrawable(KuqunResources.DrawableRes.wealth_tips_enter_bubble));
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) enterButton.getLayoutParams();
                buttonParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                buttonParams.rightMargin = SystemUtils.dpToPx(19.0F);
                // These layout-param edits are picked up on the next layout pass, before the
                // posted animation code measures the container.
                enterButton.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                enterButton.setPadding(0, 0, 0, 0);
            }
            if (type == 2) {
                int startColor = 0x80ffe700;
                int endColor = 0xffffe700;

                float radius = SystemUtils.dpToPx(8.0F);
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                LevelStyleHelper.setBackgroundGradientRadii(
                        bubbleBackground,
                        3,
                        new int[]{startColor, endColor},
                        radii
                );

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleBackground.getLayoutParams();
                params.height = SystemUtils.dpToPx(16.0F);
                params.leftMargin = SystemUtils.dpToPx(-7.5f);
                params.rightMargin = SystemUtils.dpToPx(-7.5f);

                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) enterButton.getLayoutParams();
                buttonParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                buttonParams.rightMargin = SystemUtils.dpToPx(13.5f);
                bubbleBackground.setVisibility(View.VISIBLE);
                enterButton.setPadding(0, 0, 0, 0);
            }
            if (type == 0) {
                bubbleBackground.setVisibility(View.GONE);
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) enterButton.getLayoutParams();
                buttonParams.width = SystemUtils.dpToPx(42.0F);
                buttonParams.rightMargin = SystemUtils.dpToPx(16.5f);

                enterButton.setPadding(0, SystemUtils.dpToPx(1.0F), 0, 0);
            }
        } else {
            bubbleBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point of the queue. It does nothing while a tip is showing, so tips never overlap.
     * Otherwise it pops the next tip if the chat is available and tips remain; if not, it makes
     * sure the showing flag is cleared.
     */
    public void showNext() {
        if (KuqunWealthLevelTipManager.ManagerCompanion.getInstance().isShowing()) {
            return;
        }
        boolean canContinue = !isChatUnavailable();
        if (canContinue) {
            canContinue = KuqunWealthLevelTipManager.ManagerCompanion.getInstance().hasTips();
        }
        if (canContinue) {
            KuqunWealthLevelTipInfo pop = KuqunWealthLevelTipManager.ManagerCompanion.getInstance().popTip();
            showTips(pop);
        } else {
            KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(false);
        }
    }

    /**
     * Ending the set runs its end listeners, so the flag is cleared and showNext() is called; the
     * container is then forced to GONE either way.
     */
    public void hide() {
        if (container == null) {
            return;
        }
        if (animatorSet != null && container.getVisibility() == View.VISIBLE) {
            animatorSet.end();
        }
        container.setVisibility(View.GONE);
    }

    /**
     * Posted to the container so it runs after layout, when the container's height and width are
     * known. A visible jump button is stretched to the container height so it fills the bar.
     */
    private void startAnimation() {
        container.post(new Runnable() {
            @Override
            public void run() {
                if (enterButton.getVisibility() == View.VISIBLE) {
                    final int h = container.getHeight();
                    if (h > enterButton.getHeight()) {
                        enterButton.getLayoutParams().height = h;
                    }
                }
                // The larger of measured and laid-out width is used as the slide distance, so the
                // bar starts fully off the left edge at -width.
                final int width = Math.max(container.getMeasuredWidth(), container.getWidth());
                ObjectAnimator first = GiftAnimations.translateX(container, -width, 0, animDuration, 0);
                // The sequence is first, then hold, then fake. first moves the container from
                // -width to 0 and makes it visible when it starts. hold takes 10000L where first
                // passes 0, then moves it back to -width and hides it. fake is a short -width to 0
                // move on the already hidden container.
                ObjectAnimator hold = GiftAnimations.translateX(container, 0, -width, animDuration, 10000L);
                ObjectAnimator fake = GiftAnimations.translateX(container, -width, 0, animDelay, 0);
                first.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        container.setVisibility(View.VISIBLE);
                        listener.onAnimatingChanged(true);
                    }
                });
                hold.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.GONE);
                        listener.onAnimatingChanged(false);
                    }
                });

                animatorSet = new AnimatorSet();
                animatorSet.play(first).before(hold);
                animatorSet.play(hold).before(fake);

                // Set-level end listener: it clears the showing flag before calling showNext(),
                // otherwise showNext would return at once and the queue would stop.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        KuqunWealthLevelTipManager.ManagerCompanion.getInstance().setShowing(false);
                        showNext();
                    }
                });
                animatorSet.start();
            }
        });
    }

    /**
     * Callbacks to the host: onTipChanged fires for noble tips that carry an effect gift, and
     * onAnimatingChanged fires when the slide-in starts and when the slide-out ends.
     */
    public interface Listener {
        void onTipChanged(KuqunWealthLevelTipInfo tipInfo);
        void onAnimatingChanged(boolean isNowAnimating);
    }

    public void dismiss() {
        hide();
    }

    /**
     * Maps noble levels 1–7 to colours for the room-button text; levels 1 and below share the
     * first colour, and every level above 7 gets the last one.
     */
    private int getLevelColor(int level) {
        if (level <= 1) return 0xFF7995C4;
        if (level <= 2) return 0xFF1AB5B7;
        if (level <= 3) return 0xFF3E6CD7;
        if (level <= 4) return 0xFF553DDC;
        if (level <= 5) return 0xFFE98825;
        if (level <= 6) return 0xFFE93B1D;
        if (level <= 7) return 0xFFF13970;
        return 0xFFF9E7CC;
    }
}

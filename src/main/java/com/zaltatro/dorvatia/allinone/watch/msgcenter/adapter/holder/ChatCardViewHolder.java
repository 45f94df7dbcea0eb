/*
 * Renders a profile-card message in a chat list: the avatar, nickname, gender and age badge, city,
 * online status, a voice intro, and either the other user's labels (with shared labels) or a block
 * of chat tips. createView inflates the layout and caches the child views, and bindData then fills
 * them for each message. appendMoreIcon waits for text layout to finish, then swaps any ellipsis
 * for a trailing icon, and applyTheme recolours the card last in themed chats. A tap on the avatar
 * opens the user's profile, and a tap on a label hands the current card's labels to the adapter.
 * The holder reuses chatCard, spanBuilder and tagsStatSent across binds.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.utils.StringBuilder;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.voice.SignVoiceView;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

import java.util.List;

/**
 * 私信页名片消息的 Holder
 */
public class ChatCardViewHolder extends BaseMsgHolder2<ChatMsgEntityForUI> implements View.OnClickListener {

    /**
     * Set once in the constructor from both the global switch and the per-user check in
     * shouldShowLabelTips.
     */
    private boolean tagsEnabled = false; //标签功能开关总开关
    private boolean labelClicked = false;
    /**
     * Set on the first bind that shows any label, so the show event is sent at most once per
     * holder instance, however many cards it binds later.
     */
    private boolean tagsStatSent = false;

    private TextView chatTipsView;
    private TextView nicknameView;
    private ImageView avatarView;
    private TextView genderView;
    private TextView cityView;

    private LinearLayout labelsLayout;
    private TextView commonLabelTitleView;
    private TextView commonLabelValueView;
    private TextView otherLabelTitleView;
    private TextView otherLabelValueView;
    private View locationContainer;
    private TextView locationView;

    private ChatCardEntity chatCard;
    /**
     * Reused for every label fill, so it is cleared of spans and text before each use; otherwise
     * the previous card's text would stay at the front.
     */
    private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
    private View rootView;
    private SignVoiceView voiceView;
    private UserStatusView userStatusView;

    private int smallPaddingPx;
    private int largePaddingPx;

    public ChatCardViewHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
        smallPaddingPx = DisplayUtils.dp2px(context, 15);
        largePaddingPx = DisplayUtils.dp2px(context, 22);
        // shouldShowLabelTips reads preferences keyed by the signed-in user, so the result belongs
        // to whoever is logged in when the holder is built.
        tagsEnabled = FAConstant.isImCardLabelsEnabled() && shouldShowLabelTips(context);
    }


    @Override
    public View createView(ViewGroup parent) {
        // attachToRoot is false because the adapter attaches the returned view itself.
        View view = inflater.inflate(ResourceIds.LayoutRes.chat_card_item, parent, false);
        // Kept so applyTheme can later replace the whole card's background.
        rootView = view;
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {

        // The night background is used only in group chats while night mode is on; every other
        // case gets the normal background.
        if (isLiveRoomMode() && NightModeManager.getInstance().isNightMode()) {
            view.setBackgroundResource(ResourceIds.DrawableRes.chat_card_bg_night);
        } else {
            view.setBackgroundResource(ResourceIds.DrawableRes.chat_card_bg);
        }
        avatarView = (ImageView) view.findViewById(ResourceIds.IdRes.card_avatar);
        nicknameView = (TextView) view.findViewById(ResourceIds.IdRes.card_nickname);
        // userStatusView stays null when status is disabled, and bindData checks for that before
        // using it.
        if (UserStatusConfig.isStatusEnabled()) {
            userStatusView = view.findViewById(ResourceIds.IdRes.user_status_view);
        }
        voiceView = view.findViewById(ResourceIds.IdRes.card_voice);
        chatTipsView = (TextView) view.findViewById(ResourceIds.IdRes.card_chat_tips);

        avatarView.setOnClickListener(this);
        // Every card shares the adapter's voice callback, so playback events reach the adapter
        // rather than this holder.
        voiceView.setVoiceCallback(adapter.signVoiceCallback);

        labelsLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.card_labels_layout);
        genderView = (TextView) view.findViewById(ResourceIds.IdRes.card_gender);
        cityView = (TextView) view.findViewById(ResourceIds.IdRes.card_city);

        commonLabelTitleView = (TextView) view.findViewById(ResourceIds.IdRes.card_common_label_title);
        commonLabelValueView = (TextView) view.findViewById(ResourceIds.IdRes.card_common_label_value);
        otherLabelTitleView = (TextView) view.findViewById(ResourceIds.IdRes.card_other_label_title);
        otherLabelValueView = (TextView) view.findViewById(ResourceIds.IdRes.card_other_label_value);

        commonLabelTitleView.setOnClickListener(this);
        commonLabelValueView.setOnClickListener(this);
        otherLabelTitleView.setOnClickListener(this);
        otherLabelValueView.setOnClickListener(this);

        locationContainer = view.findViewById(ResourceIds.IdRes.card_location_layout);
        locationView = (TextView) view.findViewById(ResourceIds.IdRes.card_location);
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        // A null avatarView means createView has not run yet; the bind is skipped and the views
        // keep whatever they showed before.
        if (msg == null || msg.chatCardEntity == null || avatarView == null) {
            return;
        }
        ChatCardEntity chatCard = msg.chatCardEntity;
        this.chatCard = chatCard;
        // The card is stored on the avatar so onClick can read it back from the clicked view.
        avatarView.setTag(chatCard);

        // The logo URL is rewritten to request a 200x200 image, and the default avatar shows until
        // it loads.
        String url = ImageUrlHelper.getResizedUrl(chatCard.userLogo, "200x200");
        ImageLoader.with(context).load(url).circleCrop().placeholder(ResourceIds.DrawableRes.default_avatar).into(avatarView);
        // The nickname goes through StringUtils2.truncate with a limit of 15.
        nicknameView.setText(StringUtils2.truncate(chatCard.nickName, 15, true));
        setSexAndAge(chatCard.sex, chatCard.age);
        // TextUtils.isEmpty is true for null as well as "", so a missing city hides the view.
        cityView.setVisibility(TextUtils.isEmpty(chatCard.toCityName) ? View.GONE : View.VISIBLE);
        cityView.setText(chatCard.toCityName);
        if (userStatusView != null) {
            userStatusView.showIconAndText(chatCard.userStateMiniIcon, chatCard.userStateContent);
        }

        // The voice view shows only when there is a non-empty URL and a positive duration; a
        // duration of 0 hides it even if a URL is present.
        if (!TextUtils.isEmpty(chatCard.voiceUrl) && chatCard.duration > 0) {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setBackgroundRes(ResourceIds.DrawableRes.card_tag_bg);
            voiceView.setIconSize(DisplayUtils.dp2px(voiceView.getContext(), 16));
            voiceView.setIconMargin(DisplayUtils.dp2px(voiceView.getContext(), 8));
            voiceView.setData(chatCard);
        } else {
            voiceView.setVisibility(View.GONE);
        }

        // This local reads only the global switch, so the label display below does not depend on
        // the per-user show count folded into the field.
        final boolean tagsEnabled = FAConstant.isImCardLabelsEnabled();
        // Each flag needs a non-null, non-empty list on top of the switch.
        boolean hasOtherLabels = tagsEnabled && chatCard.otherLabels != null && chatCard.otherLabels.size() > 0;
        boolean hasCommonLabels = tagsEnabled && chatCard.commonLabels != null && chatCard.commonLabels.size() > 0;

        //第一次显示标签时做埋点
        if ((hasCommonLabels || hasOtherLabels) && !tagsStatSent) {
            tagsStatSent = true;
            StatisticsEvents.onEvent(context, "fx_tags_tags_show", "2", String.valueOf(chatCard.targetKugouId));
        }

        otherLabelTitleView.setVisibility(hasOtherLabels ? View.VISIBLE : View.GONE);
        otherLabelValueView.setVisibility(hasOtherLabels ? View.VISIBLE : View.GONE);
        // Shared labels show only together with the other user's labels; if only commonLabels has
        // entries, both label rows are hidden and chat tips are shown instead.
        commonLabelTitleView.setVisibility(hasOtherLabels && hasCommonLabels ? View.VISIBLE : View.GONE);
        commonLabelValueView.setVisibility(hasOtherLabels && hasCommonLabels ? View.VISIBLE : View.GONE);
        locationContainer.setVisibility(TextUtils.isEmpty(chatCard.location) ? View.GONE : View.VISIBLE);
        locationView.setText(chatCard.location);

        String tempContent = "";
        if (hasOtherLabels) {
            // A sex of 2 picks the "her" title, 1 picks "his", and any other value picks the
            // neutral "Ta" title.
            if (chatCard.sex == 2) {
                otherLabelTitleView.setText("她的标签：");
            } else if (chatCard.sex == 1) {
                otherLabelTitleView.setText("他的标签：");
            } else {
                otherLabelTitleView.setText("Ta的标签：");
            }
            // Labels are joined with a full-width comma, so ["a","b"] becomes "a，b".
            tempContent = TextUtils.join("，", chatCard.otherLabels);
            spanBuilder.clearSpans();
            spanBuilder.clear();
            // The joined text passes through the IM SDK's transform, which is given the target
            // view, before it is displayed.
            spanBuilder.append(FAImMainSdkWrapper.getInstance().getTransformText(context, true, otherLabelValueView, tempContent));
            otherLabelValueView.setText(spanBuilder);
            // This runs after layout, so the ellipsis and icon are handled against the text just
            // set.
            appendMoreIcon(otherLabelValueView);
            // When the other user's labels are shown, chat tips are always hidden.
            chatTipsView.setVisibility(View.GONE);
        } else {
            setChatTips(joinLines(chatCard.chatTips));
        }

        if (hasOtherLabels && hasCommonLabels) {
            tempContent = TextUtils.join("，", chatCard.commonLabels);
            spanBuilder.clearSpans();
            spanBuilder.clear();
            spanBuilder.append(FAImMainSdkWrapper.getInstance().getTransformText(context, true, commonLabelValueView, tempContent));
            commonLabelValueView.setText(spanBuilder);
            appendMoreIcon(commonLabelValueView);
        }

        // Called last so that in themed chats the theme colours override those set earlier in the
        // bind.
        applyTheme();
    }


    private void appendMoreIcon(TextView textView) {
        if (textView == null || adapter == null) {
            return;
        }
        // Posting defers the work until the view has a Layout; if there is still none when it
        // runs, the text stays unchanged and uncoloured.
        textView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = textView.getLayout();
                if (layout == null) {
                    return;
                }
                //判断最后一行有没有省略号
                int line = layout.getLineCount();
                CharSequence text = textView.getText();
                AppLog.debug("REQ-13650_span", "删减前--:" + text);
                SpannableStringBuilder spannableBuilder;
                // Text counts as untruncated when it uses fewer than maxLines lines or its last
                // line has no ellipsized characters; it is then only recoloured.
                if (line < textView.getMaxLines() || layout.getEllipsisCount(line - 1) == 0) {
                    //原样显示
                    spannableBuilder = SpannableTextBuilder.create("").append(text).setForegroundColor(getLabelColor()).build();
                } else {
                    //替换省略号
                    AppLog.debug("REQ-13650_替换省略号", "执行替换省略号逻辑");
                    // Drops the ellipsized characters plus one more to leave room for "…" and the
                    // icon; with 30 characters and an ellipsis count of 5, the first 24 characters
                    // are kept.
                    CharSequence tempText = text.subSequence(0, text.length() - layout.getEllipsisCount(line - 1) - 1); //去掉省略部分及其前一个字符
                    spannableBuilder = SpannableTextBuilder.create("").append(tempText).setForegroundColor(getLabelColor()).append("…").setForegroundColor(getLabelColor()).build();
                    AppLog.debug("REQ-13650_span", "删减后--:" + tempText);
                    //添加更多图标
                    int startIndex = spannableBuilder.length();
                    // A one-character placeholder carries the image span, so the icon is drawn in
                    // place of "a".
                    spannableBuilder.append("a");
                    int endIndex = spannableBuilder.length();
                    spannableBuilder.setSpan(new VerticalCenterImageSpan(getMoreIconDrawable()),
                            startIndex, endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Resetting the text triggers a fresh layout with the label colour and any icon
                // applied.
                textView.setText(spannableBuilder);
            }
        });
    }

    private Drawable getMoreIconDrawable() {
        Drawable drawable = context.getResources().getDrawable(ResourceIds.DrawableRes.label_more_icon);
        // ImageSpan sizes and draws from the drawable's bounds, so they are set to its intrinsic
        // size here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * An image span that centres its drawable on the middle of the text line instead of resting on
     * the baseline.
     */
    static class VerticalCenterImageSpan extends ImageSpan {
        public VerticalCenterImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Takes the midpoint of ascent and descent around baseline y, minus half the drawable
            // height; with y=100, ascent -30, descent 8 and a bottom of 20, this gives
            // (8+200-30)/2 - 10 = 79.
            int transY = ((fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2);
            // Save and restore keep the translation from leaking into later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    private boolean shouldShowLabelTips(Context context) {
        // Both keys end with the current user's id, so the click and show counts are tracked per
        // account.
        boolean alreadyClicked = SpUtils.get(AppFacade.getContext(),
                "CHOOSE_LABEL_CLICK_ALREADY_" + GlobalUser.getKugouId(), false);
        int showTimes = SpUtils.get(AppFacade.getContext(),
                "CHOOSE_LABEL_SHOW_TIMES_" + GlobalUser.getKugouId(), 0);
        // True only if the user has never clicked and has been shown the tip fewer than the
        // configured maximum; with a maximum of 3 and 3 shows, it returns false.
        return !alreadyClicked && showTimes < FAConstant.getImCardLabelsMaxShowTimes();
    }

    private void markLabelClicked() {
        // After this, shouldShowLabelTips returns false for holders built later under the same
        // account.
        SpUtils.put(AppFacade.getContext(),
                "CHOOSE_LABEL_CLICK_ALREADY_" + GlobalUser.getKugouId(), true);
    }

    private void setChatTips(String chatTips) {
        if (!TextUtils.isEmpty(chatTips)) {
            chatTipsView.setVisibility(View.VISIBLE);
            chatTipsView.setText(chatTips);
        } else {
            chatTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置性别和年龄
     */
    private void setSexAndAge(int sex, int age) {
        final ViewGroup.LayoutParams layoutParams = genderView.getLayoutParams();
        // With sex 0 and a positive age, only the age shows, with no icon and no padding; the
        // existing layout params are set back unchanged.
        if (sex == 0 && age > 0) { // 展示： 年龄
            genderView.setLayoutParams(layoutParams);
            genderView.setCompoundDrawables(null, null, null, null);
            genderView.setBackgroundResource(ResourceIds.DrawableRes.card_tag_bg);
            genderView.setCompoundDrawablePadding(DisplayUtils.dp2px(genderView.getContext(), 0));
            genderView.setText(String.valueOf(age));
            genderView.setVisibility(View.VISIBLE);
        } else if (sex == 1 || sex == 2) { // 展示 性别 和 年龄
            if (age > 0) {
                genderView.setCompoundDrawablePadding(DisplayUtils.dp2px(genderView.getContext(), 3));
            } else {
                genderView.setCompoundDrawablePadding(DisplayUtils.dp2px(genderView.getContext(), 0));
            }
            final Drawable drawable;
            if (sex == 1) {
                drawable = genderView.getContext().getResources().getDrawable(ResourceIds.DrawableRes.ic_male);
            } else {
                drawable = genderView.getContext().getResources().getDrawable(ResourceIds.DrawableRes.ic_female);
            }
            // setCompoundDrawables uses the drawable's bounds as they are, so they must be set
            // first or the icon would not show at its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            genderView.setCompoundDrawables(drawable, null, null, null);
            genderView.setBackgroundResource(ResourceIds.DrawableRes.card_tag_bg);
            genderView.setText(age > 0 ? String.valueOf(age) : "");
            genderView.setVisibility(View.VISIBLE);
        } else {
            // Any other sex value, and sex 0 with an age of 0 or less, hides the badge.
            genderView.setVisibility(View.GONE);
        }
    }

    private String joinLines(List<String> chatTips) {
        // This is the libGDX StringBuilder from the imports, not java.lang.StringBuilder.
        StringBuilder stringBuilder = new StringBuilder();
        if (!CollectionUtils.isEmpty(chatTips)) {
            int size = chatTips.size();
            for (int i = 0; i < size; i++) {
                String tip = chatTips.get(i);
                // Empty entries are skipped, and the newline depends on the index, so ["a","","b"]
                // gives "a\nb".
                if (TextUtils.isEmpty(tip)) {
                    continue;
                }
                stringBuilder.append(tip);
                if (i < size - 1) {
                stringBuilder.append("\n");
            }
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public void onClick(View clickView) {
        // ClickThrottle drops clicks that come too close together, before any branch runs.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        if (clickView.getId() == ResourceIds.IdRes.card_avatar) {
            // The tag check skips avatar clicks on a holder that has not bound a card.
            if (clickView.getTag() instanceof ChatCardEntity) {
                ChatCardEntity card = (ChatCardEntity) clickView.getTag();
                UserSourceHelper.setUserSourceFlag(true);
                AppFacade.startUserInfo(context, card.targetKugouId, 2, 1);
                //名片页点击
                StatisticsEvents.onEvent(context, "fx_message_profile_card_click", String.valueOf(card.targetKugouId));
            }
        } else if (clickView.getId() == ResourceIds.IdRes.card_common_label_title  //共同标签
                || clickView.getId() == ResourceIds.IdRes.card_common_label_value
                || clickView.getId() == ResourceIds.IdRes.card_other_label_title  //对方标签
                || clickView.getId() == ResourceIds.IdRes.card_other_label_value) {
            if (adapter != null && chatCard != null) {
                // Passes both label lists, whether hasSelected equals 1, and the sex to the
                // adapter, which takes over from there; it does nothing before the first bind sets
                // chatCard.
                adapter.updateLabels(chatCard.commonLabels, chatCard.otherLabels, chatCard.hasSelected == 1, chatCard.sex);
            }
        } else if (clickView.getId() == ResourceIds.IdRes.card_choose_label) { //去选择标签
            // The click is saved first so the tip stays off later, then the label chooser opens
            // with JUMP_SOURCE 3.
            markLabelClicked();
            Bundle bundle = new Bundle();
            bundle.putInt("JUMP_SOURCE", 3);
            AppFacade.startChooseLabel(clickView.getContext(), bundle);
        }
    }

    private boolean isLiveRoomMode() {
        // Group chat counts as live-room mode, which is the only case where NightModeManager
        // affects this card's colours.
        return adapter != null && (adapter.isGroupChat());
    }

    private int getLabelColor() {
        // In themed chats, a light theme uses the day label colour, night mode uses the night one,
        // and any other theme uses its PRIMARY_TEXT colour.
        if (ChatNavigator.isThemedChat(adapter.getChatType())) {
            if (ChatFactoryProvider.getFactory().isLightTheme()) {
                return ContextCompat.getColor(context, ResourceIds.ColorIds.label_text_day);
            } else if (ChatFactoryProvider.getFactory().isNightMode()) {
                return ContextCompat.getColor(context, ResourceIds.ColorIds.label_text_night);
            } else {
                return ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT");
            }
        }
        // In chats without a theme, the night colour is used only in group chats with night mode
        // on.
        return ContextCompat.getColor(context, isLiveRoomMode() && NightModeManager.getInstance().isNightMode() ? ResourceIds.ColorIds.label_text_night : ResourceIds.ColorIds.label_text_day);
    }

    private void applyTheme() {
        // Only themed chats are changed here, and the others keep the background chosen in
        // bindViews.
        if (ChatNavigator.isThemedChat(adapter.getChatType())) {
            int color;
            if (ChatFactoryProvider.getFactory().isDefaultTheme() || ChatFactoryProvider.getFactory().isLightTheme()) {
                color = ContextCompat.getColor(context, ResourceIds.ColorIds.card_bg_light);
            } else if (ChatFactoryProvider.getFactory().isNightMode()) {
                // In night mode, the card fill is white at 10% alpha.
                color = ChatFactoryProvider.getFactory().adjustAlpha(Color.WHITE, 0.1f);
            } else {
                color = ChatFactoryProvider.getFactory().getColor("LINE");
            }
            int radius = DisplayUtils.dp2px(context, 15);
            // Replaces the background set in bindViews with a rectangle rounded at 15dp, filled
            // with the colour chosen above.
            final Drawable oldBackground = new DrawableBuilder().setCornerRadius(DisplayUtils.dp2px(context, 15)).setSolidColor(color).build();
            ViewBackgroundHelper.setBackground(rootView, oldBackground);
            nicknameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            chatTipsView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            otherLabelTitleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            commonLabelTitleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            // The voice bubble gets a 15dp radius on three corners, and its first corner is left
            // square.
            Drawable bg = new DrawableBuilder()
                    .setCornerRadii(0, radius, radius, radius)
                    .setSolidColor(ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR")).build();
            ViewBackgroundHelper.setBackground(voiceView.getContentView(), bg);
        }
    }
}

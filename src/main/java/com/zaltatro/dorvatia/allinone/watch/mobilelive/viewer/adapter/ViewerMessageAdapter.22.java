package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;

/**
 * 观众消息列表
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {

    public boolean enabled = false;
    protected int mode;
    protected int answerColor;

    private int textColor2;

    // 图标标签消息
    public static class TagMessageHolder extends BaseMessageHolder {
        ImageView bgImage;
        ImageView iconImage;
        TextView titleText;
        TextView tagText;

        @Override
        public void setSelected(boolean isSelected) {
            // The base behaviour runs first, so the colours and backgrounds set below win on these
            // views.
            super.setSelected(isSelected);
            Context context = itemView.getContext();
            if (isSelected) {
                bgImage.setBackgroundResource(R.drawable.chat_item_bg_selected);
                titleText.setTextColor(context.getResources().getColor(R.color.chat_title_text_selected));
                tagText.setTextColor(context.getResources().getColor(R.color.chat_tag_color));
                // A new rounded drawable is built on every call. The radius is 8dp converted to
                // px, so about 16px at density 2.0.
                DrawableBuilder builder = new DrawableBuilder()
                        .setColor(context.getResources().getColor(R.color.chat_tag_bg_selected))
                        .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
                ViewBackgroundHelper.setBackground(tagText, builder.build());
            } else {
                bgImage.setBackgroundResource(R.drawable.chat_item_bg_normal);
                titleText.setTextColor(context.getResources().getColor(R.color.chat_tag_color));
                tagText.setTextColor(context.getResources().getColor(R.color.chat_tag_text_normal));
                // The unselected state builds its own drawable too, so the tag background always
                // matches the current state and is never left over from before.
                DrawableBuilder builder = new DrawableBuilder()
                        .setColor(context.getResources().getColor(R.color.chat_tag_color))
                        .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
                ViewBackgroundHelper.setBackground(tagText, builder.build());
            }
        }
    }

    // 帮助
    public static class HelperHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;
        ViewerHelper leftHelper;
        ViewerHelper rightHelper;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public HelperHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id missing from the inflated layout, so each layout
            // given to this holder must define message_text and message_bg.
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        public void setLeftHelper(ViewerHelper leftHelper) {
            this.leftHelper = leftHelper;
        }

        public void setRightHelper(ViewerHelper rightHelper) {
            this.rightHelper = rightHelper;
        }

    }

    // 藏宝
    public static class TreasureHuntHolder extends BaseMessageHolder {

        View bgView;
        TextView guideText;

        public TreasureHuntHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);

            // The URL is looked up on every tap, not when the holder is built, so a changed config
            // value applies without rebinding. The layout must contain message_text, or this line
            // throws while the holder is being created.
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = FxConfigManager
                            .getInstance()
                            .getConfigValue(HttpRequestType.TREASURE_HUNT_URL);
                    // isEmpty covers both a null and an empty config value, and either one falls
                    // back to the built-in page.
                    if (TextUtils.isEmpty(url)) {
                        // The whole query string goes to parseParamsByUrl below, so editing
                        // overlay, type, gravity, width or height here changes what that call
                        // receives. This fallback asks for height=70, and the mysterious-gift
                        // fallback asks for height=54.
                        url = AppConfig.getH5Host() + "/cterm/treasure_hunt/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=70";
                    }
                    // roomType is only appended in party rooms. The multi-video check runs inside
                    // that branch, so a multi-video room that is not a party room gets no roomType
                    // at all.
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        // This runs before parsing, so the posted URL and the parsed dialog params
                        // both carry roomType.
                        url = ImageUrlUtils.appendParam(url, "roomType", LiveRoomInOneStaticCache.isMultiVideoRoom() ? "multiVideo" : "party");
                    }
                    WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getRoomContext());
                    // display is set after parsing, so it always ends up 1, whatever the URL
                    // contains.
                    dialogParams.display = 1;
                    // The holder does not open the page itself. It posts the URL and params, and a
                    // subscriber of GetCommonWebUrlEvent handles them.
                    EventDispatcher.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
                }
            });
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                // A shadow radius of 0 removes the shadow in the selected state. The unselected
                // branch puts it back, so each branch must set it to keep recycled rows from
                // keeping the other state.
                guideText.setShadowLayer(0, 0, 0, 0);
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                // This is a 1px shadow pushed 1px down, the opposite of the cleared shadow in the
                // selected branch.
                guideText.setShadowLayer(1, 0, 1, guideText.getResources().getColor(R.color.chat_text_shadow));
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_content_text_normal));
            }
        }
    }

    // 神秘礼包
    public static class MysteriousGiftHolder extends BaseMessageHolder {
        View bgView;
        TextView guideText;

        public MysteriousGiftHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);

            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = FxConfigManager
                            .getInstance()
                            .getConfigValue(HttpRequestType.MYSTERIOUS_GIFT_BAG_URL);
                    if (TextUtils.isEmpty(url)) {
                        // Unlike the treasure hunt entry, no roomType is appended here, so the
                        // page URL is the same in every room type.
                        url = AppConfig.getH5Host() + "/cterm/mysterious_gift_bag/m/views/index.html?overlay=0&entry=main&type=half&gravity=bottom&width=100&height=54";
                    }
                    WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getRoomContext());
                    // Set after parsing, so display is always 1, whatever the URL says.
                    dialogParams.display = 1;
                    EventDispatcher.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
                }
            });
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                guideText.setShadowLayer(0, 0, 0, 0);
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                guideText.setShadowLayer(1, 0, 1, guideText.getResources().getColor(R.color.chat_text_shadow));
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_content_text_normal));
            }
        }
    }

    // 守护
    public static class GuardHolder extends BaseMessageHolder {
        TextView textView;
        View indicatorView;
        GuardHelper helper;

        public GuardHolder(View itemView, GuardHelper helper) {
            super(itemView);
            textView = itemView.findViewById(R.id.guard_text);
            // The helper is stored exactly as passed. This holder does not create it.
            this.helper = helper;
            // The indicator is the item view itself, not a child view, so anything applied to it
            // affects the whole row.
            this.indicatorView = itemView;
        }
    }

    // PK 送礼引导
    public static class PkGuideHolder extends BaseMessageHolder {

        View bgView;
        TextView guideText;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        private boolean showGuide;

        public PkGuideHolder(View itemView, boolean showGuide) {
            super(itemView);
            this.showGuide = showGuide;
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift event is posted for every tap. Only the statistics call below
                    // depends on login.
                    EventDispatcher.getDefault().post(new GiftSendEvent());
                    // Click statistics are only recorded for logged-in users.
                    if (GlobalUser.isLoggedIn()) {
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication().getApplicationContext(), "fx_pk_stage_send_guide_click");
                    }
                }
            });
        }
    }

    // 艺术PK宝箱礼物引导
    public static class ArtPkGuideHolder extends BaseMessageHolder {

        View bgView;
        TextView guideText;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public ArtPkGuideHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The send-gift event is posted whether or not the user is logged in.
                    EventDispatcher.getDefault().post(new GiftSendEvent());
                    // Click statistics are only recorded for logged-in users.
                    if (GlobalUser.isLoggedIn()) {
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication().getApplicationContext(), "fx_artpk_box_gift_guide_click");
                    }
                }
            });
        }
    }

    // 双方用户卡片
    public static class UserCardHolder extends BaseMessageHolder {

        View bgView;
        View divider;

        RoundedImageView avatarLeft;
        RoundedImageView avatarRight;
        TextView nameLeft;
        TextView nameRight;
        TextView scoreLeft;
        TextView scoreRight;

        /**
         * Indices 0, 1 and 2 hold the views with ids ending _1, _2 and _3, in that order.
         */
        ImageView[] badgeLeft = new ImageView[3];
        ImageView[] badgeRight = new ImageView[3];

        public UserCardHolder(View itemView) {
            super(itemView);
            avatarLeft = itemView.findViewById(R.id.user_card_avatar_left);
            avatarRight = itemView.findViewById(R.id.user_card_avatar_right);
            nameLeft = itemView.findViewById(R.id.user_card_name_left);
            nameRight = itemView.findViewById(R.id.user_card_name_right);
            scoreLeft = itemView.findViewById(R.id.user_card_score_left);
            scoreRight = itemView.findViewById(R.id.user_card_score_right);
            bgView = itemView.findViewById(R.id.user_card_bg);
            divider = itemView.findViewById(R.id.user_card_divider);

            badgeLeft[0] = itemView.findViewById(R.id.user_card_badge_left_1);
            badgeLeft[1] = itemView.findViewById(R.id.user_card_badge_left_2);
            badgeLeft[2] = itemView.findViewById(R.id.user_card_badge_left_3);
            badgeRight[0] = itemView.findViewById(R.id.user_card_badge_right_1);
            badgeRight[1] = itemView.findViewById(R.id.user_card_badge_right_2);
            badgeRight[2] = itemView.findViewById(R.id.user_card_badge_right_3);

            // When the font is unavailable, scoreRight keeps the typeface from its layout.
            Typeface typeface = FontManager.getInstance(itemView.getContext()).getFuturaTypeface();
            if (typeface != null) {
                scoreRight.setTypeface(typeface);
            }
        }
    }

    public static class AwardPromptHolder extends BaseMessageHolder {
        private TextView titleText;

        public AwardPromptHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.award_prompt_title);
        }
    }

    private static class RankHolder extends BaseMessageHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView avatarView;
        TextView scoreText;
        TextView rankText;
        TextView levelText;

        public RankHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.rank_title);
            avatarView = itemView.findViewById(R.id.rank_avatar);
            subtitleText = itemView.findViewById(R.id.rank_subtitle);
            scoreText = itemView.findViewById(R.id.rank_score);
            rankText = itemView.findViewById(R.id.rank_number);
            levelText = itemView.findViewById(R.id.rank_level);
        }
    }

    // 卡片消息
    public static class CardHolder extends BaseMessageHolder {
        TextView textView;
        View dividerView;
        View rootView;

        public CardHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = itemView.findViewById(R.id.card_text);
            dividerView = itemView.findViewById(R.id.card_divider);
        }
    }

    // 文字消息
    public static class ContentHolder extends BaseMessageHolder {
        TextView textView;
        View bgView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public ContentHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // The base setSelected is not called here, so only the background and text colour
            // change.
            Context context = itemView.getContext();
            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                textView.setTextColor(context.getResources().getColor(R.color.chat_content_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                textView.setTextColor(context.getResources().getColor(R.color.chat_content_text_normal));
            }
        }
    }

    /**
     * 文本提示
     */
    public static class TextSelectHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public TextSelectHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // The base behaviour runs first, and the background and colour below then override it
            // on these views.
            super.setSelected(isSelected);

            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                textView.setTextColor(textView.getResources().getColor(R.color.chat_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                textView.setTextColor(textView.getResources().getColor(R.color.chat_tip_text_normal));
            }
        }
    }

    // 红包
    public static class RedPacketHolder extends BaseMessageHolder {

        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public RedPacketHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.red_packet_text);
        }
    }

    /**
     * 文本消息
     */
    public static class SelectableHolder extends BaseMessageHolder {
        TextView textView;
        View bgView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        ViewerActionListener listener;

        public SelectableHolder(View itemView, ViewerActionListener listener) {
            super(itemView);
            this.listener = listener;
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                // Selectable rows use the _alt backgrounds, not the plain ones used by content and
                // tag rows.
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected_alt);
                textView.setShadowLayer(0, 0, 0, 0);
                textView.setTextColor(textView.getResources().getColor(R.color.chat_text_selected));
            } else {
                // Each branch sets background, shadow and colour together so that a recycled row
                // shows only the current state.
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal_alt);
                textView.setShadowLayer(1, 0, 1, textView.getResources().getColor(R.color.chat_text_shadow));
                textView.setTextColor(textView.getResources().getColor(R.color.chat_text_normal));
            }
        }
    }

    public static class LabelHolder extends BaseMessageHolder {

        TextView labelText;

        public LabelHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.label_text);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                // There is no separate background view here, so the whole item view's background
                // is switched.
                itemView.setBackgroundResource(R.drawable.chat_item_bg_selected_alt);
                labelText.setShadowLayer(0, 0, 0, 0);
                labelText.setTextColor(labelText.getResources().getColor(R.color.chat_text_selected));
            } else {
                itemView.setBackgroundResource(R.drawable.chat_item_bg_normal_alt);
                labelText.setShadowLayer(1, 0, 1, labelText.getResources().getColor(R.color.chat_text_shadow));
                labelText.setTextColor(labelText.getResources().getColor(R.color.chat_text_normal));
            }
        }
    }

    // 次要内容
    public static class TextMinorHolder extends BaseMessageHolder {

        TextView textView;
        View bgView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public TextMinorHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }
    }

    // 普通文字
    public static class SimpleTextHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public SimpleTextHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            textView = itemView.findViewById(R.id.message_text);
        }
    }

    /**
     * 高亮文字消息
     */
    public static class HighlightHolder extends BaseMessageHolder {
        TextView textView;
        View bgView;

        public HighlightHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                // The _alt backgrounds are used here as well. The shadow is cleared when selected
                // and put back when unselected.
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected_alt);
                textView.setTextColor(itemView.getResources().getColor(R.color.chat_text_selected));
                textView.setShadowLayer(0, 0, 0, 0);
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal_alt);
                textView.setTextColor(itemView.getResources().getColor(R.color.chat_text_normal));
                textView.setShadowLayer(1, 0, 1, itemView.getResources().getColor(R.color.chat_text_shadow));
            }
        }
    }

    public static class EventHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public EventHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
            // The listener is on the whole item, so a tap anywhere in the row posts the refresh
            // event, not just a tap on the text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDispatcher.getDefault().post(new LiveRoomRefreshEvent());
                }
            });
        }
    }
}

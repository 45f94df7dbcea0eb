package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableImageSpan;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.FansChatMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ValueFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.BallonBoxOpenSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ContentStyle;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LinkStyles;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ViewUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatShopBuyProductMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SendRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.TextButtonDrawable;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// This file is one section of the viewer message adapter. It holds the binders that fill
// shop purchase, gift opening and travel assignment messages, together with the nested
// listener interfaces, click handlers and view holders that those binders use.
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private ChatUserActionListener actionListener;
    private boolean darkTheme;
    private TextMeasurer dynamicHelper;
    protected int mode;
    protected int extraMode;
    public boolean enabled = false;
    private int columnCount = 2;
    private List<Integer> selectedIds = new ArrayList<>();
    private Context context;
    private Context activityContext;
    private List<MobileSocketEntity> messages;

    /**
     * Click forwarder shared by several chat widgets. Every click callback hands the same key and
     * payload to the callback. The callback is held weakly, so a click after its owner is
     * collected does nothing. The payload is null when the two-argument constructor is used.
     */
    public static class ActionClickListener implements com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardIconHelper.OnIconClickListener,
            com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoomBadgeView.OnBadgeClickListener,
            com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PlateView.PlateClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatIconView.OnIconClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatLabelView.OnLabelClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatTagView.OnTagClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatImageView.OnImageClickListener {
        private String key;
        private Object payload;
        private WeakReference<ActionCallback> listenerRef;

        public ActionClickListener(String key, ActionCallback listener) {
            this.key = key;
            this.listenerRef = new WeakReference<>(listener);
        }

        public ActionClickListener(String key, ActionCallback listener, Object obj) {
            this.key = key;
            this.listenerRef = new WeakReference<>(listener);
            this.payload = obj;
        }

        @Override
        public void onImageClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }

        @Override
        public void onIconClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }

        @Override
        public void onLabelClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }

        @Override
        public void onClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }
    }

    public interface AdapterListener {
        void onEnterRoom(EnterRoomMsg enterRoomMsg);
    }

    public interface AwardClickListener {
        void onTextClick(String str);
    }

    public interface ActionCallback {
        void onAction(String str, Object obj);
    }

    public interface ToggleCallback {
        void onToggle(String str, boolean z, boolean z2);
    }

    public interface RankListener {
        void onViewerEvent();
    }

    /**
     * Span for a chat line's text. isNameClick picks which of the holder's two helpers runs. The
     * statistics report is sent even when the holder is gone, as long as the content and context
     * are still reachable.
     */
    private static class ChatContentSpan extends ClickableSpan {
        private WeakReference<Context> contextRef;
        private MobileChatMsg.Content content;
        private int color;
        private boolean isNameClick;
        private WeakReference<BubbleViewHolder> viewHolderRef;

        public ChatContentSpan(Context context, BubbleViewHolder viewHolder, MobileChatMsg.Content content, int i, boolean z) {
            this.contextRef = new WeakReference<>(context);
            this.viewHolderRef = new WeakReference<>(viewHolder);
            this.content = content;
            this.color = i;
            this.isNameClick = z;
        }

        /**
         * The helpers get a null view. Both helper calls depend on the holder still being
         * reachable through its weak reference.
         */
        @Override
        public void onClick(View v) {
            BubbleViewHolder viewHolder;
            WeakReference<BubbleViewHolder> weakReference = this.viewHolderRef;
            Context context = null;
            if (weakReference != null && (viewHolder = weakReference.get()) != null) {
                if (viewHolder.primaryHelper != null && this.isNameClick) {
                    viewHolder.primaryHelper.onClick(null);
                }
                if (viewHolder.secondaryHelper != null && !this.isNameClick) {
                    viewHolder.secondaryHelper.onClick(null);
                }
            }
            WeakReference<Context> weakReference2 = this.contextRef;
            if (weakReference2 != null) {
                context = weakReference2.get();
            }
            if (this.content != null && context != null) {
                // The report key depends on whether the sender is the current room's star.
                if (this.content.senderid == LiveRoomInOneStaticCache.getStarUserId()) {
                    ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starconten_click.getKey(), "");
                } else {
                    ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usercontent_click.getKey(), "");
                }
            }
        }

        /**
         * This replaces ClickableSpan's default link look with a fixed color and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(false);
        }
    }

    public interface ChatMsgListener {
        void onChatMsgAction(MobileChatMsg mobileChatMsg, int i);
    }

    public interface FansChatListener {
        void onFansChatMsg(FansChatMsg fansChatMsg);

        void onFansPanelClose();

        void onFansRoomEntered();

        void onFansRoomExit();
    }

    /**
     * A return of true means the long press was handled. A logged-out user is sent to login and
     * the press counts as handled.
     */
    private class ChatLongPressListener implements LongPressHelper.LongPressCheck {
        private RecyclerView.ViewHolder holder;

        ChatLongPressListener(RecyclerView.ViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        @Override // com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper.LongPressCheck
        public boolean checkLongPress() {
            int adapterPosition;
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(ViewerMessageAdapter.this.context);
                return true;
            }
            // A negative adapter position means the holder is no longer bound. The size check
            // covers a list that shrank since binding. Failing either check, or the throttle,
            // returns false.
            if (ClickThrottle.isClickAllowed() && ViewerMessageAdapter.this.actionListener != null && (adapterPosition = this.holder.getAdapterPosition()) >= 0 && adapterPosition < ViewerMessageAdapter.this.messages.size()) {
                MobileSocketEntity mobileSocketEntity = ViewerMessageAdapter.this.messages.get(adapterPosition);
                if (mobileSocketEntity instanceof MobileChatMsg) {
                    MobileChatMsg mobileChatMsg = (MobileChatMsg) mobileSocketEntity;
                    MobileChatMsg.Content content2 = mobileChatMsg.content;
                    if (content2 == null) {
                        return false;
                    }
                    // A long press on the user's own message, or on a sender whose identity is
                    // hidden, opens no card and returns false.
                    if (content2.senderid != GlobalUser.getUserId()) {
                        if (mobileChatMsg.sinfo != null && StarDiamondHelper.isHiddenIdentity(mobileChatMsg.sinfo.svip, mobileChatMsg.sinfo.svipl, mobileChatMsg.sinfo.ck)) {
                            return false;
                        }
                        StatisticsEvents.onEvent(ViewerMessageAdapter.this.context, FAStatisticsKey.fx_room_Username_Longpress.getKey(), LiveRoomInOneStaticCache.getRoomId() + "," + LiveRoomInOneStaticCache.getStarUserId());
                        ViewerMessageAdapter.this.actionListener.onReceiverCardClicked(content2.senderid, content2.senderkugouid, content2.senderrichlevel, content2.sendername, mobileChatMsg.ext, mobileChatMsg.extByteString);
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    public static class BadgeHolder extends BaseMessageHolder {
        ImageView backgroundView;
        ImageView iconView;
        TextView nameText;
        TextView contentText;

        public BadgeHolder(View itemView) {
            super(itemView);
            this.backgroundView = (ImageView) itemView.findViewById(R.id.aUD);
            this.iconView = (ImageView) itemView.findViewById(R.id.aUC);
            this.nameText = (TextView) itemView.findViewById(R.id.aUF);
            this.contentText = (TextView) itemView.findViewById(R.id.aUE);
        }
    }

    public interface GameVideoListener {
        void onGameVideoMsg(GameVideoSystemMsg gameVideoSystemMsg);
    }

    public interface GiftListener {
        void onRefresh();

        void onRefreshWithTag(String str);
    }

    public interface RedPacketClickListener {
        void onRedPacketClick(View view, int i, SendRedPacketMsg sendRedPacketMsg);
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    /**
     * Only the first product in the list is shown. Null content or an empty list leaves the
     * holder's text as it was.
     */
    private void bindShopBuyProduct(BaseViewerHolder holder, ChatShopBuyProductMsg msg) {
        if (holder != null && msg != null && msg.content != null && msg.content.list.size() != 0) {
            final ChatShopBuyProductMsg.ProductList product = msg.content.list.get(0);
            View itemView = holder.itemView;
            Resources resources = itemView.getResources();
            // A space carries the icon span, and spaces around the product text keep it apart from
            // the icon and the button.
            SpannableTextBuilder.Builder builder = SpannableTextBuilder.with(" ")
                    .span(new DrawableImageSpan(this.activityContext,
                            this.darkTheme ? R.drawable.Fb : R.drawable.Fc)).append(" ").append(product.msg)
                    .append(" ");
            // The buy button is only shown when the product was not sent by the current user
            if (!GlobalUser.isLogin() || product.kugouId != GlobalUser.getKugouId()) {
                TextButtonDrawable buttonDrawable;
                // Type 1 gets one label at 43dp wide, and every other type gets the other label at
                // 54dp. The height stays at the drawable's intrinsic height.
                if (product.type == 1) {
                    buttonDrawable = new TextButtonDrawable(resources, "\u53bb\u8d2d\u4e70",
                            DisplayUtils.dp2px(itemView.getContext(), 9.0F));
                    buttonDrawable.setButtonSize(DisplayUtils.dp2px(itemView.getContext(), 43.0F), buttonDrawable.getIntrinsicHeight());
                } else {
                    buttonDrawable = new TextButtonDrawable(resources, "\u6211\u4e5f\u8981\u9001",
                            DisplayUtils.dp2px(itemView.getContext(), 9.0F));
                    buttonDrawable.setButtonSize(DisplayUtils.dp2px(itemView.getContext(), 54.0F), buttonDrawable.getIntrinsicHeight());
                }
                buttonDrawable.setBoldText(true);
                // A radius of half the height gives fully rounded ends. For example, an intrinsic
                // height of 40px gives a radius of 20px.
                buttonDrawable.setCornerRadius(buttonDrawable.getIntrinsicHeight() * 0.5F);
                if (this.darkTheme) {
                    buttonDrawable.setColor(resources.getColor(R.color.av));
                    buttonDrawable.setTextColor(resources.getColor(R.color.iw));
                } else {
                    buttonDrawable.setColor(resources.getColor(R.color.iw));
                    buttonDrawable.setTextColor(resources.getColor(R.color.bT));
                }
                // The click span and the button image sit on the same space, so tapping the button
                // runs this onClick. Login is checked again at tap time because the login state
                // may have changed since binding.
                builder.append(" ").span(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.gotoLogin(ViewerMessageAdapter.this.activityContext);
                            return;
                        }
                        ViewUtils2.openProduct(product.productId, false);
                    }
                }).span(new DrawableImageSpan(buttonDrawable)).append(" ");
            }
            holder.messageText.setText(builder.build());
            applyTextStyle(holder.messageText);
            // The highlight color sets how a pressed clickable span is tinted.
            holder.messageText.setHighlightColor(this.context.getResources().getColor(R.color.it));
        }
    }

    /**
     * The text is set only inside the image callback, on success or on error. Until the load
     * finishes, the holder shows whatever text it had before.
     */
    private void bindGiftOpenSuccess(final BaseViewerHolder holder, final BallonBoxOpenSuccessMsg msg) {
        if (holder != null && msg != null && msg.content != null && msg.content.chat != null) {
            ImageLoader.with(holder.itemView.getContext()).load(ImageUrlUtils.fixUrl(msg.content.chat.giftPic))
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            // The result is cast straight to Bitmap, so the loader must deliver a
                            // Bitmap here.
                            onBitmapLoaded((Bitmap) result);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            showContent(bitmap);
                        }

                        @Override
                        public void onError(boolean z) {
                            super.onError(z);
                            showContent(null);
                        }

                        private void showContent(Bitmap bitmap) {
                            // The builder is rebuilt from the raw content on every callback, so
                            // placeholders are replaced only once per call.
                            SpannableStringBuilder text = new SpannableStringBuilder(msg.content.chat.content);
                            // Each ${giftPic} placeholder becomes the gift icon, or a default icon when loading failed
                            Matcher matcher = Pattern.compile("\\$\\{giftPic\\}").matcher(text);
                            while (matcher.find()) {
                                SpannableString giftIcon = bitmap == null
                                        ? BitmapSpanHelper.fromResource(holder.itemView.getContext(), R.drawable.gB, 11)
                                        : BitmapSpanHelper.fromDrawable(holder.itemView.getContext(),
                                        new BitmapDrawable(holder.itemView.getContext().getResources(), bitmap), 11);
                                text.replace(matcher.start(), matcher.end(), giftIcon);
                            }
                            View itemView = holder.itemView;
                            SpannableTextBuilder.Builder builder = SpannableTextBuilder.with(text).append(" ");
                            // A null opener, or an opener who is the current user, gets no button.
                            // Unlike the shop message, being logged out does not hide it.
                            if (msg.content.opener != null
                                    && msg.content.opener.kugouId != GlobalUser.getKugouId()) {
                                Resources resources = itemView.getResources();
                                TextButtonDrawable buttonDrawable = new TextButtonDrawable(resources,
                                        "\u6211\u4e5f\u8981\u6233", DisplayUtils.dp2px(itemView.getContext(), 9.0F));
                                buttonDrawable.setBoldText(true);
                                buttonDrawable.setButtonSize(DisplayUtils.dp2px(itemView.getContext(), 54.0F), buttonDrawable.getIntrinsicHeight());
                                buttonDrawable.setCornerRadius(buttonDrawable.getIntrinsicHeight() * 0.5F);
                                if (ViewerMessageAdapter.this.darkTheme) {
                                    buttonDrawable.setColor(resources.getColor(R.color.av));
                                    buttonDrawable.setTextColor(resources.getColor(R.color.iw));
                                } else {
                                    buttonDrawable.setColor(resources.getColor(R.color.iw));
                                    buttonDrawable.setTextColor(resources.getColor(R.color.bT));
                                }
                                builder.append(" ").span(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!GlobalUser.isLogin()) {
                                            DorvatiaRouter.gotoLogin(ViewerMessageAdapter.this.activityContext);
                                            return;
                                        }
                                        // The tap itself only posts an event, and whoever listens
                                        // for ValueFlagEvent does the work.
                                        EventBus2.getDefault().post(new ValueFlagEvent(true));
                                    }
                                }).span(new DrawableImageSpan(buttonDrawable)).append(" ");
                            }
                            holder.messageText.setText(builder.build());
                            ViewerMessageAdapter.this.applyTextStyle(holder.messageText);
                            holder.messageText.setHighlightColor(ViewerMessageAdapter.this.context.getResources().getColor(R.color.it));
                        }
                    }).start();
        }
    }

    /**
     * Fills the holder's reusable contentBuilder from the message's content styles and optional
     * link. A message without a travel entity leaves the holder untouched.
     */
    private void bindTravelAssign(BaseViewerHolder holder, final TravelAssignspotMsg msg) {
        if (holder != null && msg != null && msg.getTravelSendGiftEntity() != null) {
            SpannableStringBuilder builder = holder.contentBuilder;
            // Both spans and text are cleared so nothing from a previously bound message carries
            // over into the reused builder.
            builder.clearSpans();
            builder.clear();
            List<ContentStyle> contentStyles = msg.getTravelSendGiftEntity().getContentStyles();
            boolean isEmpty = CollectionUtils.isEmpty(contentStyles);
            float defaultFontSize = 12.0F;
            if (!isEmpty) {
                for (ContentStyle style : contentStyles) {
                    if (style != null) {
                        int start = builder.length();
                        builder.append(style.getContent());
                        // The second argument is the fallback color passed to
                        // ColorUtils2.parseColor.
                        builder.setSpan(new ForegroundColorSpan(ColorUtils2.parseColor(style.getAdaptColor(),
                                this.activityContext.getResources().getColor(R.color.iw))), start,
                                builder.length(), 18);
                        // A null font size falls back to 12. The value is in dp and converted to
                        // pixels, so 14 on a density of 3.0 gives 42px.
                        builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(this.context,
                                style.getFontSize() != null ? style.getFontSize().intValue() : 12.0F)), start,
                                builder.length(), 18);
                        if (Boolean.TRUE.equals(style.getBold())) {
                            // Style 1 is Typeface.BOLD. Only an explicit TRUE makes the segment
                            // bold, and null counts as not bold.
                            builder.setSpan(new StyleSpan(1), start, builder.length(), 18);
                        }
                    }
                }
            }
            final LinkStyles linkStyles = msg.getTravelSendGiftEntity().getLinkStyles();
            // The link button and the click listener are added only when the link text is
            // non-empty.
            if (linkStyles != null && !TextUtils.isEmpty(linkStyles.getLinkContent())) {
                // The space separates the styled content from the button.
                builder.append(" ");
                ButtonSpan buttonSpan = new ButtonSpan(this.context,
                        R.color.bJ, linkStyles.getLinkContent(), false);
                // The button size uses the same 12dp default as the content segments.
                buttonSpan.setTextSize(DisplayUtils.dp2px(this.activityContext, linkStyles.getFontSize() != null ? linkStyles.getFontSize().intValue() : defaultFontSize));
                buttonSpan.setVerticalPadding(3);
                buttonSpan.setHorizontalPadding(3);
                buttonSpan.enableBackground();
                buttonSpan.setTextColor(linkStyles.getColor());
                buttonSpan.setBackgroundColors(linkStyles.getBgTopColor(), linkStyles.getBgBottomColor());
                SpannableString linkText = new SpannableString(linkStyles.getLinkContent());
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the button span covers exactly the
                // link text and does not grow with later appends.
                linkText.setSpan(buttonSpan, 0, linkStyles.getLinkContent().length(), 33);
                builder.append(linkText);
                // The listener is set on the whole message view, so tapping anywhere on the text
                // acts on the link, not just the button.
                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isNotRepeatedClick()) {
                            // Click type and the link are read at tap time, not at bind time. A
                            // null type ignores the tap, and any type other than 1 to 3 does
                            // nothing.
                            if (msg.getTravelSendGiftEntity().getClickType() == null) {
                                return;
                            }
                            // 1: web dialog, 2: open the link, 3: enter another room
                            int clickType = msg.getTravelSendGiftEntity().getClickType();
                            // Types 1 and 2 both need a non-empty link, and an empty one makes the
                            // tap do nothing.
                            if (clickType == 1) {
                                if (!TextUtils.isEmpty(linkStyles.getLink())) {
                                    WebDialogParams params = WebDialogParams.parseParamsByUrl(linkStyles.getLink(),
                                            LiveRoomInOneStaticCache.isLandscape());
                                    params.display = 1;
                                    EventBus2.getDefault().post(new GetCommonWebUrlEvent(linkStyles.getLink(), params));
                                }
                            } else if (clickType == 2) {
                                if (!TextUtils.isEmpty(linkStyles.getLink())) {
                                    DorvatiaRouter.openUrl(ViewerMessageAdapter.this.context, linkStyles.getLink());
                                }
                            } else if (clickType == 3) {
                                // A null or non-positive room id leaves the user in the current
                                // room.
                                if (msg.getTravelSendGiftEntity().getJumpRoomId() == null) {
                                    return;
                                }
                                int roomId = msg.getTravelSendGiftEntity().getJumpRoomId();
                                if (roomId > 0) {
                                    MobileLiveRoomListEntity entity = LiveRoomEntityFactory.createEntity(roomId,
                                            "", 2, 0, 0, "");
                                    FALiveRoomRouter.obtain().setLiveRoomListEntity(entity).enter(ViewerMessageAdapter.this.context);
                                }
                            }
                        }
                    }
                });
            }
            // The builder is passed as-is, so later clears of holder.contentBuilder act on this
            // same object.
            holder.messageText.setText(builder);
        }
    }
}

package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.PKBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoundBgSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.GifTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import java.util.List;

public class ViewerMessageAdapter extends RecyclerView.Adapter {

    protected int                 mode;
    protected int                 itemPadding;

    public  static class BaseMessageHolder extends RecyclerView.ViewHolder {
        public BaseMessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Plain holders have no selected look, so the default does nothing.
         */
        public void setSelected(boolean isSelected) {
        }
    }

    public static class PlainMessageViewHolder extends BaseMessageHolder {
        protected       SpannableStringBuilder builder = new SpannableStringBuilder();
        protected       TextView  textView;
        protected       View      divider;
        protected       ImageView iconView;

        public PlainMessageViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.message_text);
            divider = itemView.findViewById(R.id.message_divider);
            iconView = (ImageView) itemView.findViewById(R.id.message_icon);
        }

    }

    public static class BubbleViewHolder extends BaseMessageHolder {

        public ViewerHelper                 primaryHelper;
        public ViewerHelper                 secondaryHelper;
        public TextView                     textView;
        public BubbleBgLinerLayout          bubbleLayout;
        public SpannableStringBuilder builder       = new SpannableStringBuilder();

        public BubbleViewHolder(final View itemView) {
            super(itemView);
        }

        public void setPrimaryHelper(ViewerHelper helper) {
            this.primaryHelper = helper;
        }

        public void setSecondaryHelper(ViewerHelper helper) {
            this.secondaryHelper = helper;
        }

        @Override
        public void setSelected(boolean isSelected) {
            // bubbleLayout must already be set by the subclass constructor, or this call throws.
            if (isSelected) {
                bubbleLayout.setBackgroundResource(R.drawable.chat_bubble_selected);
            } else {
                bubbleLayout.setBackgroundResource(R.drawable.chat_bubble_normal);
            }
            // The helpers are optional. A holder with no helper set still updates its own
            // background.
            if (primaryHelper != null) {
                primaryHelper.setSelected(isSelected);
            }
            if (secondaryHelper != null) {
                secondaryHelper.setSelected(isSelected);
            }
        }

        /**
         * textView must already be assigned by the subclass, so call this only after construction.
         */
        public void setTouchHandler(LongPressHelper.LongPressCheck touchHandler) {
            textView.setOnTouchListener(new LongPressHelper(touchHandler));
        }
    }

    public static class BubbleGiftViewHolder extends BubbleViewHolder {
        public TextView                    contentView;
        public ImageView                   iconView;
        public SpannableStringBuilder leftBuilder  = new SpannableStringBuilder();
        public SpannableStringBuilder rightBuilder = new SpannableStringBuilder();

        public BubbleGiftViewHolder(final View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView.findViewById(R.id.bubble_layout);
            iconView = (ImageView) itemView.findViewById(R.id.bubble_icon);
            textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
            // The movement method lets clickable spans inside the text take touches. Plain
            // TextView text ignores them.
            textView.setMovementMethod(MovementHelper.getInstance());
            contentView = (GifTextView) itemView.findViewById(R.id.bubble_content);
            contentView.setMovementMethod(MovementHelper.getInstance());
        }

        public void setOnItemClickListener(final ChatItemClickHandler listener) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener) {
                        // primaryHelper is read when the click happens, not when the listener is
                        // set. A later setPrimaryHelper is therefore picked up without setting the
                        // listener again.
                        listener.onItemClick(primaryHelper);
                    }
                }
            });
        }
    }

    public static class BubbleGiftAltViewHolder extends BubbleViewHolder {
        public TextView                    contentView;
        public ImageView                   iconView;
        public SpannableStringBuilder leftBuilder  = new SpannableStringBuilder();
        public SpannableStringBuilder rightBuilder = new SpannableStringBuilder();

        public BubbleGiftAltViewHolder(final View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView.findViewById(R.id.bubble_layout);
            iconView = (ImageView) itemView.findViewById(R.id.bubble_icon);
            textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
            textView.setMovementMethod(MovementHelper.getInstance());
            contentView = (GifTextView) itemView.findViewById(R.id.bubble_content);
            contentView.setMovementMethod(MovementHelper.getInstance());
        }

        public void setOnItemClickListener(final ChatItemClickHandler listener) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener) {
                        listener.onItemClick(primaryHelper);
                    }
                }
            });
        }
    }

    public static class BubbleTextViewHolder extends BubbleViewHolder {

        public SpannableStringBuilder builder2 = new SpannableStringBuilder();

        public BubbleTextViewHolder(final View itemView) {
            super(itemView);
            // The root view itself is the bubble, so the item layout's root must be a
            // BubbleBgLinerLayout or this cast fails.
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
            textView.setMovementMethod(MovementHelper.getInstance());
        }
    }

    public static class SparkViewHolder extends BaseMessageHolder {
        protected TextView textView;

        public SparkViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.message_text);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Only a KucySparkInfoMsg tag can be restyled. Any other tag, or none, leaves the view
            // untouched.
            if (!(textView.getTag() instanceof KucySparkInfoMsg)) {
                return;
            }
            KucySparkInfoMsg entity = (KucySparkInfoMsg) textView.getTag();
            textView.setBackgroundResource(isSelected ? R.drawable.chat_bubble_selected : R.drawable.chat_bubble_normal);
            // The text is rebuilt from scratch on each call, so repeated toggles never stack spans
            // or text.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(entity.content.msg);
            // The space is always added, even with no suffix, which leaves the message with a
            // trailing blank.
            ssb.append(" ");
            if (!TextUtils.isEmpty(entity.content.msgSuffix)) {
                ssb.append(entity.content.msgSuffix);
                int conner = DisplayUtils.dipToPx(itemView.getContext(), 10.0F);
                int vPadding = DisplayUtils.dipToPx(itemView.getContext(), 3.0F);
                int strokeColor = isSelected ? Color.parseColor("#ffffff") : Color.parseColor("#020202");
                int maskColor = isSelected ? Color.parseColor("#FF414C") : Color.parseColor("#ffffff");
                RoundBgSpan roundBgSpan = new RoundBgSpan(conner, conner, strokeColor, maskColor, vPadding, conner);
                // The rounded background covers just the suffix. For msg "abc" and suffix "xy" the
                // text is "abc xy" and the span spans [4, 6).
                ssb.setSpan(roundBgSpan, ssb.length() - entity.content.msgSuffix.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(ssb);
            // Text colour and badge colours both flip with the selection state. Stroke and fill
            // swap roles between the two looks.
            int color = isSelected ? Color.parseColor("#1B99FF") : Color.parseColor("#CCEEEE");
            textView.setTextColor(color);
        }

    }

    public static class FollowMsgHolder extends BaseMessageHolder {
        private TextView                                nameView;
        private View                                    backgroundView;
        private View                                    badgeView;
        private RoundedImageView                        avatarView;
        private View                                    rightView;
        private ViewerHelper                            helper;
        public MobileFollowMsg                          followMsg;

        public FollowMsgHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // A null followMsg leaves the views as they are and skips the text style.
            if(null != followMsg) {
                // Priority is enterRoomMsg, then littleStarPublicMsg, then content. Only the first
                // non-null field decides the look.
                if(null != followMsg.enterRoomMsg) {
                    backgroundView.setBackgroundResource(R.color.enter_room_msg_bg);
                    EnterRoomMsgHelper.applyItemBackground(nameView, badgeView, rightView, avatarView, followMsg.enterRoomMsg, isSelected);
                } else if(null != followMsg.littleStarPublicMsg) {
                    // badgeView, rightView and avatarView may be absent, so they are null-checked.
                    // backgroundView and nameView are used without a check.
                    if (badgeView != null) {
                        badgeView.setVisibility(View.GONE);
                    }
                    if (rightView != null) {
                        rightView.setVisibility(View.GONE);
                    }
                    if (avatarView != null) {
                        avatarView.setVisibility(View.GONE);
                    }
                    if(isSelected) {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_selected);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_selected));
                    } else {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_normal);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_normal));
                    }
                } else if (followMsg.content != null) {
                    if (badgeView != null) {
                        badgeView.setVisibility(View.GONE);
                    }
                    if (rightView != null) {
                        rightView.setVisibility(View.GONE);
                    }
                    if (avatarView != null) {
                        avatarView.setVisibility(View.GONE);
                    }
                    if(isSelected) {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_selected);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_selected));
                    } else {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_normal);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_normal));
                    }
                }
                // This runs for every non-null followMsg, even when none of the three branches
                // matched.
                TextStyleHelper.applyStyle(isSelected,nameView);
            }
        }
    }

    public boolean enabled = false;
    private Context context;
    protected int     avatarSize;
    protected int               answerColor;

    // Appends one PK box gift per loaded icon, then loads the next one; the total value closes the text.
    public class PkBoxGiftCallback extends ImageLoadCallback {

        TextView textView;
        SpannableStringBuilder builder;
        List<PKBoxMsg.Gift> gifts;
        int index;
        String totalPrice;

        public PkBoxGiftCallback(TextView textView, SpannableStringBuilder builder, List<PKBoxMsg.Gift> gifts, int index, String totalPrice) {
            this.textView = textView;
            this.builder = builder;
            this.gifts = gifts;
            this.index = index;
            this.totalPrice = totalPrice;
        }

        @Override
        public void onResult(Object result) {
            appendGiftWithIcon((Bitmap) result);
        }

        @Override
        public void onError(boolean cancle) {
            super.onError(cancle);
            if (cancle) return;
            // A cancelled load ends the chain here, so nothing further is appended and the text
            // view is never set for this message.
            PKBoxMsg.Gift element = gifts.get(index);
            builder.append(element.giftName);
            // numIsDay == 0 is a plain count; any other value adds the day suffix. Every gift,
            // including the last, ends with ",", so the total follows a comma.
            if (element.numIsDay == 0) { // 非天数

                builder.append("×" + element.giftNum + ",");
            } else { // 以天数的方式赠送

                builder.append("×" + element.giftNum + "天,");
            }
            // The index moves forward whether or not the icon loaded, so a failed icon costs only
            // the picture, never the gift line.
            index++;
            if (index < gifts.size()) {
                loadGiftIcon(textView, builder, gifts, index, totalPrice);
            } else {
                builder.append("总价值" + totalPrice + "星币");
                textView.setText(builder);
            }
        }

        public void appendGiftWithIcon(Bitmap icon) {
            // Expects index < gifts.size(). Unlike the prize callback there is no range guard, so
            // an empty list would throw here.
            PKBoxMsg.Gift element = gifts.get(index);
            builder.append(element.giftName);
            if (icon != null) {
                // context is the enclosing adapter's field, so this callback needs an adapter
                // whose context has been set.
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
                SpannableString span = BitmapSpanHelper.createIconSpan(context, drawable, 14);
                builder.append(span);
            }
            if (element.numIsDay == 0) { // 非天数

                builder.append("×" + element.giftNum + ",");
            } else { // 以天数的方式赠送

                builder.append("×" + element.giftNum + "天,");
            }
            index++;
            if (index < gifts.size()) {
                loadGiftIcon(textView, builder, gifts, index, totalPrice);
            } else {
                builder.append("总价值" + totalPrice + "星币");
                textView.setText(builder);
            }
        }
    }

    // Appends one art PK box prize per loaded icon, then loads the next one.
    public class ArtPkBoxPrizeCallback extends ImageLoadCallback {

        TextView textView;
        SpannableStringBuilder builder;
        List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> prizes;
        int index;
        public ArtPkBoxPrizeCallback(TextView textView, SpannableStringBuilder builder, List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> prizes, int index) {
            this.textView = textView;
            this.builder = builder;
            this.prizes = prizes;
            this.index = index;
        }

        @Override
        public void onResult(Object result) {
            appendPrizeWithIcon((Bitmap) result);
        }

        @Override
        public void onError(boolean cancle) {
            super.onError(cancle);
            // A cancelled load stops the chain and the prize text is left unset.
            if (cancle) return;
            ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity element = prizes.get(index);
            builder.append(element.giftName);
            // numType == 2 marks a day count. Any other value prints the bare number.
            if (element.numType == 2) { // 天数
                builder.append("×" + element.giftNum + "天");
            } else {
                builder.append("×" + element .giftNum);
            }

            index++;
            if (index < prizes.size()) {
                // The full-width comma goes only between prizes, never after the last one, unlike
                // the PK box gift text.
                builder.append("，");
                loadPrizeIcon(textView, builder, prizes, index);
            } else {
                textView.setText(builder);
            }
        }

        public void appendPrizeWithIcon(Bitmap icon) {
            // An index outside the list appends nothing and ends the chain without setting text.
            if (index >= 0 && prizes.size() > index) {
                ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity element = prizes.get(index);
                // Both the name and the count are padded with a space here, so the icon span sits
                // between two spaces. The error path appends them without spaces.
                builder.append(element.giftName + " ");
                if (icon != null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
                    SpannableString span = BitmapSpanHelper.createIconSpan(context, drawable, 14);
                    builder.append(span);
                }
                if (element.numType == 2) { // 天数
                    builder.append(" ×" + element.giftNum + "天");
                } else {
                    builder.append(" ×" + element.giftNum);
                }

                index++;
                // Each step shares one builder, so the loads must run one after another. Starting
                // two chains on the same builder would interleave their text.
                if (index < prizes.size()) {
                    builder.append("，");
                    loadPrizeIcon(textView, builder, prizes, index);
                } else {
                    textView.setText(builder);
                    applyTextStyle(textView);
                }
            }
        }
    }

}

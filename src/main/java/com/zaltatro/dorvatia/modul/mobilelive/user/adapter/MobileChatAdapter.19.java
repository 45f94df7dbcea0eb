package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import java.util.List;

/**
 * Chat list adapter. Each holder binds its own text view, and `applyTheme(true)` switches it to
 * the `fa_pc_*` colors and backgrounds.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemStyle;
    protected int itemOffset;
    private boolean pcMode;
    public int state = 0;
    private Context context;
    private int layoutType;

    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        /**
         * Does nothing by default, so holders that don't override it keep their layout's styling
         * in both themes.
         */
        public void applyTheme(boolean z) {
        }

        public BaseMsgHolder(View view) {
            super(view);
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        public BubbleMsgHolder(View view) {
            super(view);
            // The item's root view must be a `BubbleBgLinerLayout`, or this cast throws.
            this.bubbleLayout = (BubbleBgLinerLayout) view;
            this.textBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            this.contentView.setMovementMethod(MovementHelper.getInstance());
            this.touchListener = new LongPressHelper();
            this.contentView.setOnTouchListener(this.touchListener);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                this.itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {
        protected TextView messageView;

        public SysMsgHolder(View view) {
            super(view);
            // Only `messageView` is bound here, and `contentView` stays null, so callers of this
            // holder must not touch `contentView`.
            this.messageView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public SimpleTextViewHolder(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            // Same id as `SysMsgHolder`, but it is stored as `contentView` so that `applyTheme`
            // can recolor it.
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class NoticeSysHolder extends BaseMsgHolder {
        public NoticeSysHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public ContentHolder(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            // The base call does nothing; the colors below decide the look.
            super.applyTheme(z);
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;

        public ContentViewHolder(View view) {
            super(view);
            this.contentBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class ShadowTextHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                // A zero radius clears the shadow set by the other branch; without it, switching
                // themes would keep the shadow.
                this.contentView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            // Shadow with blur radius 2, no horizontal offset and a vertical offset of 2.
            this.contentView.setShadowLayer(2.0f, 0.0f, 2.0f, this.contentView.getResources().getColor(R.color.fa_default_theme_primary_black_color));
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
        }

        protected ShadowTextHolder() {
            super(null);
        }
    }

    public static class ShareMsgHolder extends BaseMsgHolder {
        public ShareMsgHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fx_id_mobile_live_chat_item_sharer);
        }
    }

    public static class HeadlineViewHolder extends BaseMsgHolder {
        public HeadlineViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_headline_chat_item_text);
            // Starts with the same background as `applyTheme(false)`, so the item has that look
            // before any theme is applied.
            this.contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
                return;
            }
            this.contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
        }
    }

    public static class FollowMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public FollowMsgHolder2(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    /**
     * Appends the prize at {@code index} to the text, then loads the next prize icon
     * until all prizes are appended and the text is shown.
     */
    public class PrizeIconCallback extends ImageLoadCallback {
        TextView prizeText;
        SpannableStringBuilder builder;
        List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> prizes;
        /**
         * Position of the prize to append next. It must be below `prizes.size()`; an empty list
         * throws on the first `get`.
         */
        int index;

        @Override // com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
        public void onResult(Object obj) {
            appendPrizeWithIcon((Bitmap) obj);
        }

        @Override // com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
        public void onError(boolean z) {
            super.onError(z);
            // Only a false flag appends the prize (without an icon) and moves on. With true,
            // nothing is appended, no further icon is loaded, and the text is not set here.
            if (!z) {
                ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity artPkBoxPriceEntity = this.prizes.get(this.index);
                this.builder.append(artPkBoxPriceEntity.giftName);
                // For `numType` 2 the count gets a "天" suffix: `giftNum` 3 gives "x3天", any other
                // type gives "x3".
                if (artPkBoxPriceEntity.numType == 2) {
                    this.builder.append("x" + artPkBoxPriceEntity.giftNum + "天");
                } else {
                    this.builder.append("x" + artPkBoxPriceEntity.giftNum);
                }
                // The index advances before the check, so the separator is placed only between
                // prizes, never after the last one.
                this.index++;
                // The same builder is handed to the next load, so the text accumulates across
                // callbacks and the view is set once, after the last prize.
                if (this.index < this.prizes.size()) {
                    this.builder.append("，");
                    MobileChatAdapter.this.loadGiftIcon(this.prizeText, this.builder, this.prizes, this.index);
                    return;
                }
                this.prizeText.setText(this.builder);
            }
        }

        public PrizeIconCallback(TextView textView, SpannableStringBuilder spannableStringBuilder, List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> list, int i) {
            this.prizeText = textView;
            this.builder = spannableStringBuilder;
            this.prizes = list;
            this.index = i;
        }

        public void appendPrizeWithIcon(Bitmap bitmap) {
            // Each prize is appended as name, icon, count. For example, two prizes give
            // "A[icon]x1，B[icon]x3天".
            ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity artPkBoxPriceEntity = this.prizes.get(this.index);
            this.builder.append(artPkBoxPriceEntity.giftName);
            // Wraps the loaded bitmap using the adapter's context, which must already be set when
            // the load returns.
            SpannableString createIconSpan = BitmapSpanHelper.createIconSpan(MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 14);
            this.builder.append(createIconSpan);
            if (artPkBoxPriceEntity.numType == 2) {
                this.builder.append("x" + artPkBoxPriceEntity.giftNum + "天");
            } else {
                this.builder.append("x" + artPkBoxPriceEntity.giftNum);
            }
            // Same chaining as the error path: advance, add a separator and load the next icon, or
            // show the finished text.
            this.index++;
            if (this.index < this.prizes.size()) {
                this.builder.append("，");
                MobileChatAdapter.this.loadGiftIcon(this.prizeText, this.builder, this.prizes, this.index);
                return;
            }
            this.prizeText.setText(this.builder);
        }
    }
}

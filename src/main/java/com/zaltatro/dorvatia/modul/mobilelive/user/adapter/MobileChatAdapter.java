package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.helper.ItemClickHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimatedSpan;
import java.util.List;

/*
 * Chat message adapter: listener contracts, the per-type view holders and the
 * colour and theme handling.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MobileSocketEntity> messages;
    private boolean nightMode;
    private int fontSizeSmall;
    private int fontSizeMedium;
    private int contentColor;
    private int contentVipColor;
    private int contentBgColor;
    private int nickColor2;
    private int systemBgColor;
    private int headlineColor;
    private int atBgColor;
    private int atTextColor;
    private int atBgVipColor;
    private Handler handler;
    private RefreshListener refreshListener;
    public int clickState = 0;
    private ChatMsgClickListener itemClickListener;
    private ActionListener actionListener;
    protected int nickColor;
    protected int itemType;
    protected int textColor;
    private int lastPosition;
    protected int contentVipColorForChat;
    private ItemClickHelper itemClickHelper;
    private int shadeType;
    private ProgramInfoEntity programInfo;
    private ViewerEventListener.Callback2<MobileSocketEntity> chatCache;
    private boolean isFullScreen;
    private ChatItemListener clickListener;
    private ViewerActionListener entityCache;
    private ViewerMessageAdapter.FansGroupListener chatAdapterHelper;

    /**
     * Base for every row holder. contentView stays null here and each subclass assigns it. The
     * default applyTheme does nothing, so a subclass that does not override it, such as
     * ChatItemHolder, looks the same in both themes.
     */
    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public void applyTheme(boolean z) {
        }

        public BaseMsgHolder(View view) {
            super(view);
        }
    }

    public MobileChatAdapter(Context context, List<MobileSocketEntity> list) {
        this.context = context;
        this.messages = list;
        // new Handler() binds to the looper of the constructing thread, so the adapter has to be
        // built on a thread that has a Looper, normally the main thread.
        this.handler = new Handler();
        Resources resources = context.getResources();
        this.lastPosition = 14;
        // The palette starts as the mobile one and nightMode starts false, until applyTheme is
        // called.
        applyMobileColors(resources);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setItemClickListener(ChatMsgClickListener chatMsgClickListener) {
        this.itemClickListener = chatMsgClickListener;
    }

    public void setEntityAdapter(ViewerMessageAdapter.FansGroupListener fansGroupListener) {
        this.chatAdapterHelper = fansGroupListener;
    }

    /**
     * Reloads every palette field from resources. true selects the pc_* colours and false the
     * mobile_* colours. Holders already bound keep their old colours until they are themed again.
     */
    public void applyTheme(boolean nightMode) {
        Resources resources = this.context.getResources();
        this.nightMode = nightMode;
        if (nightMode) {
            applyPcColors(resources);
        } else {
            applyMobileColors(resources);
        }
    }

    /**
     * Each field set here gets a colour int from getColor, whatever the field's name. Both palette
     * methods must assign the same fields, or a switch leaves the other palette's value behind.
     */
    private void applyPcColors(Resources resources) {
        this.fontSizeSmall = resources.getColor(R.color.fa_pc_live_room_chat_user_name);
        this.fontSizeMedium = resources.getColor(R.color.fa_pc_live_room_chat_user_name_vip);
        this.contentColor = resources.getColor(R.color.fa_pc_live_room_chat_content);
        this.contentVipColor = resources.getColor(R.color.fa_pc_live_room_chat_content_vip);
        this.contentBgColor = resources.getColor(R.color.fa_pc_live_room_chat_content_bg);
        this.nickColor2 = resources.getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor);
        this.systemBgColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_system_bg);
        // headlineColor and shadeType read the same resources in both palettes, so they do not
        // change with the theme.
        this.headlineColor = resources.getColor(R.color.fa_liveroom_chat_headline_msg);
        this.atBgColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_at_bg);
        this.atTextColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_at_textcolor);
        this.atBgVipColor = resources.getColor(R.color.fa_pc_liveroom_chatlist_at_bg_vip);
        this.nickColor = resources.getColor(R.color.fa_pc_live_room_chat_user_name_for_chat);
        this.itemType = resources.getColor(R.color.fa_pc_live_room_chat_user_name_for_chat_vip);
        this.textColor = resources.getColor(R.color.fa_pc_live_room_chat_content_for_chat);
        this.contentVipColorForChat = resources.getColor(R.color.fa_pc_live_room_chat_content_for_chat_vip);
        this.shadeType = resources.getColor(R.color.fa_black_50);
    }

    private void applyMobileColors(Resources resources) {
        this.fontSizeSmall = resources.getColor(R.color.fa_mobile_live_room_chat_user_name);
        this.fontSizeMedium = resources.getColor(R.color.fa_mobile_live_room_chat_user_name_vip);
        this.contentColor = resources.getColor(R.color.fa_mobile_live_room_chat_content);
        this.contentVipColor = resources.getColor(R.color.fa_mobile_live_room_chat_content_vip);
        this.contentBgColor = resources.getColor(R.color.fa_mobile_live_room_chat_content_bg);
        this.nickColor2 = resources.getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor);
        this.systemBgColor = resources.getColor(R.color.fa_mobile_liveroom_chatlist_system_bg);
        this.headlineColor = resources.getColor(R.color.fa_liveroom_chat_headline_msg);
        this.atBgColor = resources.getColor(R.color.fa_mobile_live_room_chat_at_bg);
        this.atTextColor = resources.getColor(R.color.fa_mobile_live_room_chat_at_textcolor);
        this.atBgVipColor = resources.getColor(R.color.fa_mobile_live_room_chat_at_bg_vip);
        this.nickColor = resources.getColor(R.color.fa_mobile_live_room_chat_user_name_for_chat);
        this.itemType = resources.getColor(R.color.fa_mobile_live_room_chat_user_name_for_chat_vip);
        this.textColor = resources.getColor(R.color.fa_mobile_live_room_chat_content_for_chat);
        this.contentVipColorForChat = resources.getColor(R.color.fa_mobile_live_room_chat_content_for_chat_vip);
        this.shadeType = resources.getColor(R.color.fa_black_50);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindMsgHolder((BaseMsgHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMsgHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder this adapter creates must extend BaseMsgHolder, or this cast throws
        // ClassCastException.
        notifySpansAttached((BaseMsgHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Pairs with the attach hook, so a row scrolled off screen stops animating its spans until
        // it is attached again.
        notifySpansDetached((BaseMsgHolder) holder);
    }

    // Starts the animated spans of the holder's text once it becomes visible.
    public void notifySpansAttached(BaseMsgHolder baseMsgHolder) {
        if (baseMsgHolder == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = null;
        // Only the holder types in this chain are touched. HeadlineViewHolder, SysMsgHolder2 and a
        // plain BaseMsgHolder leave the builder null, so their spans are never started.
        if (baseMsgHolder instanceof BubbleMsgHolder) {
            spannableStringBuilder = ((BubbleMsgHolder) baseMsgHolder).textBuilder;
        } else if (baseMsgHolder instanceof ShadowTextHolder) {
            spannableStringBuilder = ((ShadowTextHolder) baseMsgHolder).text;
        } else if (baseMsgHolder instanceof ContentViewHolder) {
            spannableStringBuilder = ((ContentViewHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof SimpleTextViewHolder) {
            spannableStringBuilder = ((SimpleTextViewHolder) baseMsgHolder).builder;
        } else if (baseMsgHolder instanceof ChatItemHolder) {
            spannableStringBuilder = ((ChatItemHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof ContentTextHolder) {
            // This holder keeps no builder of its own. Spans are reached only when the TextView's
            // current text is itself a SpannableStringBuilder; a String or other CharSequence
            // skips the loop.
            ContentTextHolder contentTextHolder = (ContentTextHolder) baseMsgHolder;
            if (contentTextHolder.contentView.getText() instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder) contentTextHolder.contentView.getText();
            }
        } else if (baseMsgHolder instanceof ContentHolder) {
            spannableStringBuilder = ((ContentHolder) baseMsgHolder).builder;
        }
        if (spannableStringBuilder != null) {
            // The range covers the whole text. An empty builder yields an empty array, so nothing
            // starts.
            AnimatedSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), AnimatedSpan.class);
            if (spans != null) {
                for (AnimatedSpan animatedSpan : spans) {
                    animatedSpan.start();
                }
            }
        }
        // Runs after the spans start. A null holder returns early and never reaches the superclass
        // call.
        super.onViewAttachedToWindow(baseMsgHolder);
    }

    // Stops the animated spans of the holder's text once it leaves the screen.
    public void notifySpansDetached(BaseMsgHolder baseMsgHolder) {
        if (baseMsgHolder == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = null;
        // Must list the same holder types as notifySpansAttached, or a span could be started and
        // never stopped.
        if (baseMsgHolder instanceof BubbleMsgHolder) {
            spannableStringBuilder = ((BubbleMsgHolder) baseMsgHolder).textBuilder;
        } else if (baseMsgHolder instanceof ShadowTextHolder) {
            spannableStringBuilder = ((ShadowTextHolder) baseMsgHolder).text;
        } else if (baseMsgHolder instanceof ContentViewHolder) {
            spannableStringBuilder = ((ContentViewHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof SimpleTextViewHolder) {
            spannableStringBuilder = ((SimpleTextViewHolder) baseMsgHolder).builder;
        } else if (baseMsgHolder instanceof ChatItemHolder) {
            spannableStringBuilder = ((ChatItemHolder) baseMsgHolder).contentBuilder;
        } else if (baseMsgHolder instanceof ContentTextHolder) {
            ContentTextHolder contentTextHolder = (ContentTextHolder) baseMsgHolder;
            if (contentTextHolder.contentView.getText() instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder) contentTextHolder.contentView.getText();
            }
        } else if (baseMsgHolder instanceof ContentHolder) {
            spannableStringBuilder = ((ContentHolder) baseMsgHolder).builder;
        }
        if (spannableStringBuilder != null) {
            AnimatedSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), AnimatedSpan.class);
            if (spans != null) {
                for (AnimatedSpan animatedSpan : spans) {
                    animatedSpan.stop();
                }
            }
        }
        // Runs after the spans stop. A null holder returns early and never reaches the superclass
        // call.
        super.onViewDetachedFromWindow(baseMsgHolder);
    }

    /**
     * The builder is created once per holder. The span hooks read it directly, so animated spans
     * have to be added to this builder to be started and stopped.
     */
    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public ContentHolder(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean z) {
            super.applyTheme(z);
            // true selects the pc text colour and false the mobile system-text colour.
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class HeadlineViewHolder extends BaseMsgHolder {
        public HeadlineViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_headline_chat_item_text);
            // Starts with the mobile background, so a holder that is never themed shows the mobile
            // look.
            this.contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                // The background and the text colour both switch. Night mode uses the headline
                // colour and day mode uses its vertical variant.
                this.contentView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
                return;
            }
            this.contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
        }
    }

    /**
     * The builder here is not among the holders the span hooks read, so spans put in it are never
     * started or stopped.
     */
    public static class SysMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder;
        View topView;

        public SysMsgHolder2(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topView = view.findViewById(R.id.fa_top);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                // Theming changes the background of topView, not of contentView.
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }
    }

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public SimpleTextViewHolder(View view) {
            super(view);
            this.builder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean z) {
            // Day mode sets black text here. ContentViewHolder sets white for the same case, so
            // the two holders do not share a day colour.
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class ChatItemHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;

        public ChatItemHolder(View view) {
            super(view);
            this.contentBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
    }

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;

        public ContentViewHolder(View view) {
            super(view);
            this.contentBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    /**
     * Has no builder field. The span hooks read the TextView's text instead.
     */
    public static class ContentTextHolder extends BaseMsgHolder {
        public ContentTextHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ChatMsgClickListener {
        void onChatMsgAction(MobileChatMsg mobileChatMsg, int i);
    }

    public interface ActionListener {
        void onAction(String str);

        void onActionWithData(String str, Object obj);
    }

    public interface ChatItemListener {
        void cacheItemEntity(ExternalSocketMsg externalSocketMsg);

        void onEntityAction(MobileSocketEntity mobileSocketEntity);

        void onEntityAction2(MobileSocketEntity mobileSocketEntity);

        void onEntityId2Click(MobileSocketEntity mobileSocketEntity);

        boolean acceptEntity(MobileSocketEntity mobileSocketEntity);
    }
}

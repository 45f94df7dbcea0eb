package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.item.ItemHelper;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomGlobalState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.QuickReplyHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.room.RoomListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimatedSpan;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewerMessageAdapter extends RecyclerView.Adapter<BaseMessageHolder> {
    public boolean enabled = false;
    private boolean needsBookingRefresh;
    private boolean isHighlightEnabled = false;
    private boolean darkTheme = false;
    private RoomListener roomListener;
    private Context context;
    private Context appContext;
    private List<MobileSocketEntity> messages;
    private Handler mainHandler;
    private TextMeasurer dynamicHelper;
    private ItemHelper itemHelper;
    private GuardHelper guardHelper;
    private ChatTagHelper chatTagHelper;
    private ChatItemHelper chatItemHelper;
    private ItemListener itemListener;
    private ChatItemListener chatItemListener;
    private ViewerActionListener viewerActionListener;
    private FansTeamListener fansTeamListener;
    private HeaderListener headerListener;
    private MessageLongClickListener messageLongClickListener;
    private MessageClickListener messageClickListener;
    private NameClickListener nameClickListener;
    private AvatarClickListener avatarClickListener;
    private LinkClickListener linkClickListener;
    private EntranceListener entranceListener;
    private ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener;
    private AdapterStyleHelper adapterStyleHelper;
    private int lastPosition;
    private QuickReplyHelper quickReplyHelper;
    protected int firstItemType;
    protected int itemPadding;
    protected int normalColor;
    protected int textColor;
    protected int answerColor;
    protected int mode;
    protected int itemCount;
    protected int avatarSize;
    protected int vipTextColor;
    protected int padding8Dp;
    protected int bubblePaddingH;
    protected int bubblePaddingV;
    protected int itemMarginV;
    protected int fourthItemType;
    private boolean actReceived;
    private LiveRoomType roomType;
    private ProgramInfoEntity programInfo;
    /**
     * Arrays.asList gives a fixed-size list, so adding to or removing from it throws
     * UnsupportedOperationException.
     */
    private final List<Integer> specialTypes = Arrays.asList(0, 24, 26);
    private boolean expanded = false;
    private int columnCount = 2;
    private List<Integer> selectedIds = new ArrayList<Integer>();
    private int lastAutoSendTime;
    private int pendingCount;
    private int bubbleMaxWidth;
    private int defaultBgColor;
    private int receiverBgColor;
    private int textColor2;
    private int nameColor;
    private int highlightColor;
    private int highlightTextColor;

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        onBindViewHolder2(holder, position);
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder2(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(BaseMessageHolder holder) {
        setGuardListener(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseMessageHolder holder) {
        stopSpanAnimations(holder);
    }

    public ViewerMessageAdapter(Context context, List<MobileSocketEntity> messages, LiveRoomType roomType) {
        this.context = context;
        // Pixel sizes below are computed from the application context rather than the passed
        // context.
        this.appContext = this.context.getApplicationContext();
        this.messages = messages;
        // new Handler() binds to the calling thread's Looper, so the adapter must be built on a
        // thread that has one.
        this.mainHandler = new Handler();
        this.roomType = roomType;
        itemMarginV = DisplayUtils.dip2px(appContext, 4f);
        bubblePaddingV = DisplayUtils.dip2px(appContext, 2f);
        padding8Dp = DisplayUtils.dip2px(appContext, 8f);
        bubblePaddingH = DisplayUtils.dip2px(appContext, 7f);
        // itemCount holds a 10dp pixel size, not a number of items.
        itemCount = DisplayUtils.dip2px(appContext, 10f);
    }

    /**
     * This only recomputes colours and the highlight flag. Rows already bound keep their old
     * colours until they are rebound.
     */
    public void setNightMode(boolean isNightMode) {
        Resources resources = context.getResources();
        darkTheme = isNightMode;
        if (isNightMode) {
            applyNightColors(resources);
        } else {
            applyDayColors(resources);
        }
        // The highlight flag is read again on every call, whichever mode is chosen.
        isHighlightEnabled = LiveRoomGlobalState.getHighlightFlag();
    }

    /**
     * This assigns the same fields as applyDayColors, so switching modes overwrites each one.
     * textColor2, itemPadding and lastPosition use shared colour IDs and are equal in both modes.
     */
    private void applyNightColors(Resources resources) {
        firstItemType = resources.getColor(ResourceIds.ColorIds.nightFirstItemColor);
        mode = resources.getColor(ResourceIds.ColorIds.nightModeColor);
        normalColor = resources.getColor(ResourceIds.ColorIds.nightNormalColor);
        fourthItemType = resources.getColor(ResourceIds.ColorIds.nightFourthItemColor);
        nameColor = resources.getColor(ResourceIds.ColorIds.nightNameColor);
        textColor2 = resources.getColor(ResourceIds.ColorIds.commonTextColor2);
        lastAutoSendTime = resources.getColor(ResourceIds.ColorIds.nightLastAutoSendColor);
        itemPadding = resources.getColor(ResourceIds.ColorIds.commonItemPaddingColor);
        highlightColor = resources.getColor(ResourceIds.ColorIds.nightHighlightColor);
        defaultBgColor = resources.getColor(ResourceIds.ColorIds.nightDefaultBgColor);
        pendingCount = resources.getColor(ResourceIds.ColorIds.nightPendingColor);
        receiverBgColor = resources.getColor(ResourceIds.ColorIds.nightReceiverBgColor);
        avatarSize = resources.getColor(ResourceIds.ColorIds.nightAvatarColor);
        answerColor = resources.getColor(ResourceIds.ColorIds.nightAnswerColor);
        textColor = resources.getColor(ResourceIds.ColorIds.nightTextColor);
        vipTextColor = resources.getColor(ResourceIds.ColorIds.nightVipTextColor);
        // This copies the colour just read into avatarSize, so it must stay after that assignment.
        // Every field set here holds a colour int, whatever its name says.
        bubbleMaxWidth = avatarSize;
        // This must follow the textColor assignment, or it would copy the previous mode's colour.
        highlightTextColor = textColor;
        lastPosition = resources.getColor(ResourceIds.ColorIds.commonLastPositionColor);
    }

    private void applyDayColors(Resources resources) {
        firstItemType = resources.getColor(ResourceIds.ColorIds.dayFirstItemColor);
        mode = resources.getColor(ResourceIds.ColorIds.dayModeColor);
        normalColor = resources.getColor(ResourceIds.ColorIds.dayNormalColor);
        fourthItemType = resources.getColor(ResourceIds.ColorIds.dayFourthItemColor);
        nameColor = resources.getColor(ResourceIds.ColorIds.dayNameColor);
        textColor2 = resources.getColor(ResourceIds.ColorIds.commonTextColor2);
        lastAutoSendTime = resources.getColor(ResourceIds.ColorIds.dayLastAutoSendColor);
        itemPadding = resources.getColor(ResourceIds.ColorIds.commonItemPaddingColor);
        highlightColor = resources.getColor(ResourceIds.ColorIds.dayHighlightColor);
        defaultBgColor = resources.getColor(ResourceIds.ColorIds.dayDefaultBgColor);
        pendingCount = resources.getColor(ResourceIds.ColorIds.dayPendingColor);
        receiverBgColor = resources.getColor(ResourceIds.ColorIds.dayReceiverBgColor);
        avatarSize = resources.getColor(ResourceIds.ColorIds.dayAvatarColor);
        answerColor = resources.getColor(ResourceIds.ColorIds.dayAnswerColor);
        textColor = resources.getColor(ResourceIds.ColorIds.dayTextColor);
        vipTextColor = resources.getColor(ResourceIds.ColorIds.dayVipTextColor);
        bubbleMaxWidth = avatarSize;
        highlightTextColor = textColor;
        lastPosition = resources.getColor(ResourceIds.ColorIds.commonLastPositionColor);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Every row is rebound because any bound row may depend on the expanded state.
        notifyDataSetChanged();
    }

    /**
     * 视图附加时启动文本中的 Span 动画
     */
    public void setGuardListener(BaseMessageHolder holder) {
        if (holder == null) return;
        SpannableStringBuilder spannableBuilder = null;
        if (holder instanceof BubbleTextViewHolder) {
            BubbleTextViewHolder bubbleHolder = (BubbleTextViewHolder) holder;
            spannableBuilder = bubbleHolder.builder2;
        } else if (holder instanceof BaseViewerHolder) {
            BaseViewerHolder textHolder = (BaseViewerHolder) holder;
            spannableBuilder = textHolder.titleText;
        }
        if (spannableBuilder != null) {
            AnimatedSpan[] spans = spannableBuilder.getSpans(0, spannableBuilder.length(), AnimatedSpan.class);
            if (spans != null && spans.length > 0) {
                for (AnimatedSpan span : spans) {
                    span.start();
                }
            }
        }
        // This reaches the base adapter's attach hook directly; calling this class's
        // onViewAttachedToWindow here would recurse, since that override delegates back to this
        // method.
        super.onViewAttachedToWindow(holder);
    }

    /**
     * 视图分离时停止文本中的 Span 动画
     */
    public void stopSpanAnimations(BaseMessageHolder holder) {
        if (holder == null) return;
        SpannableStringBuilder spannableBuilder = null;
        if (holder instanceof BubbleTextViewHolder) {
            BubbleTextViewHolder bubbleHolder = (BubbleTextViewHolder) holder;
            spannableBuilder = bubbleHolder.builder2;
        } else if (holder instanceof BaseViewerHolder) {
            BaseViewerHolder textHolder = (BaseViewerHolder) holder;
            spannableBuilder = textHolder.titleText;
        }
        if (spannableBuilder != null) {
            AnimatedSpan[] spans = spannableBuilder.getSpans(0, spannableBuilder.length(), AnimatedSpan.class);
            if (spans != null && spans.length > 0) {
                for (AnimatedSpan span : spans) {
                    span.stop();
                }
            }
        }
        // This reaches the base adapter's detach hook directly; calling this class's
        // onViewDetachedFromWindow here would recurse. A null holder returns early and skips this
        // call.
        super.onViewDetachedFromWindow(holder);
    }
}

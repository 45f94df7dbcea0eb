package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.adapter.HostAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.LoginRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FeatureConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FeatureInterceptor;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.selection.TextSelectionHelper;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.tips.AccomAchieveViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.holder.FansLevelUpViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.holder.FansTeamUpgradeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.InviteStarViewHolder;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteViewHolder;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.holder.HighlightSceneViewHolder;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatViewHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NftEntranceHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.AllNetGiftChatHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.AnimationMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BeanFanLevelUpViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BecomeVipHolderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BigPrizeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.CeremonyPKGiftGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChanceGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatActivityViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatCardViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatTipViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatWeekGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.DrumGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ExternalGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowButtonHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GiftNamingViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GuardMsgViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.HornMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.InteractPrizeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KuCardChatBuyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KuCardChatReceiveViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MarinesOpenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.MessageTextHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MiniProgramInvitationViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MonsterGameHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MusicGuessEntranceViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewTaskTipsHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewUserGreetingHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NftGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.OrderSongViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.OrderedWantListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyMicNoticeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyOrderedMicViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyRoomHostGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyRoomUserFollowViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PkDownloadGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PreciousItemViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ReachVipHolderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.RoomNoticeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ScanCodeBrowseViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SelfPortraitViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingRankViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingSongEnterViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingSongUserWantListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingerIntroViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SmallProgramMessageHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SprintPkGiftGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SprintPkViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.StarOpenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.StyledViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextHeaderHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.UserBrandViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.UserEntranceViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.WannaListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.WorShipViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ZombieKillerViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideSubscribeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SendRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.CeremonyCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.music.holder.MusicSongGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.randomnames.adapter.RandomNicknameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowUtils;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.bistats.SpecialFollowStats;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Builds the chat row holders for the viewer message list. Click listeners close over this adapter
 * and index into messages when they fire, so messages must stay in step with the adapter positions
 * that RecyclerView reports.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    /**
     * Listeners read through ViewerMessageAdapter.this inside click handlers are looked up at
     * click time. Listeners passed into holder constructors or setters are captured when the
     * holder is created, so replacing them later does not reach existing holders.
     */
    private ChatActionListener actionListener;
    private ViewerEventListener.ItemClickCallback<MobileSocketEntity> itemClickListener;
    private TextSelectionHelper textSelectionHelper;
    private FansGroupInviteListener fansGroupHelper;
    private GuardHelper guardHelper;
    private CeremonyCallback ceremonyHelper;
    private boolean chatGuideFlag;
    private RedPacketClickListener redPacketListener;
    private SingerIntroListener singerIntroListener;
    private PkDownloadListener pkDownloadListener;
    private SongRequestListener songRequestListener;
    private RankClickListener rankClickListener;
    private FansLevelUpListener fansLevelUpListener;
    private ChatEventListener chatEventListener;
    private InviteStarListener fansTeamListener;
    private TextMeasurer dynamicHelper;
    protected int itemCount;
    protected int viewHeight;
    /**
     * Read and cleared by the view type 27 click listener at click time. Setting it to true makes
     * the next click on such a row do nothing instead of opening the link.
     */
    private boolean actReceived;
    private int mode;
    public boolean darkTheme = false;
    private int styleType = 2;
    private List<Integer> indexList = new ArrayList<>();
    private Context context;
    /**
     * Indexed by the holder positions that click handlers obtain. Changes to this list must be
     * reported to the adapter before the next click for those positions to match.
     */
    private List<MobileSocketEntity> messages;
    protected int itemOffset;

    /** Creates the chat item holder that matches the given view type. */
    public BaseMessageHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        // Logged once per holder creation, not per bind. The count of these lines shows how many
        // holders the list has inflated.
        AppLog.debug("ChatDelegate", "chatadapter onCreateViewHolder itemViewType = " + viewType);
        // The measurer is built once, from the parent of the first holder ever created, and then
        // reused for every later view type and parent. It is built before the view type dispatch,
        // so every branch below can count on it.
        if (this.dynamicHelper == null) {
            // The measurer uses the base text layout and its dynamic text view id, so its
            // measurements follow that layout and not the bubble or card layouts.
            this.dynamicHelper = new TextMeasurer(parent, R.layout.fa_chat_item_view_holder_base_text, R.id.textview_dynamic_chat_widget);
        }
        if (viewType == 0) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_bubble_link, parent, false);
            BubbleGiftAltViewHolder holder = new BubbleGiftAltViewHolder(itemView);
            // Each bubble holder gets two helpers and an item click handler, all built from a
            // ChatItemClickHandler on this holder. The secondary helper's handler is built with
            // false, while the primary and the item click handler use the default form. A
            // long-press listener is attached as well.
            ViewerHelper helper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder));
            ViewerHelper helper2 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder, false));
            holder.setPrimaryHelper(helper);
            holder.setSecondaryHelper(helper2);
            holder.setLongPressListener(new ChatLongPressListener(holder));
            holder.setClickHandler(new ChatItemClickHandler(holder));
            return holder;
        } else if (viewType == 151) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_bubble_link, parent, false);
            BubbleGiftViewHolder holder = new BubbleGiftViewHolder(itemView);
            ViewerHelper helper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder));
            ViewerHelper helper2 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder, false));
            holder.setPrimaryHelper(helper);
            holder.setSecondaryHelper(helper2);
            holder.setLongPressListener(new ChatLongPressListener(holder));
            holder.setClickHandler(new ChatItemClickHandler(holder));
            return holder;
        } else if (viewType == 75) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_bubble_text, parent, false);
            BubbleTextViewHolder holder2 = new BubbleTextViewHolder(itemView);
            ViewerHelper helper3 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder2));
            ViewerHelper helper4 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder2, false));
            holder2.setPrimaryHelper(helper3);
            holder2.setSecondaryHelper(helper4);
            // View type 75 gets both helpers and long press, but no separate item click handler,
            // unlike view types 0 and 151.
            holder2.setLongPressListener(new ChatLongPressListener(holder2));
            return holder2;
        } else if (viewType == 1 || viewType == 2 || viewType == 4 || viewType == 5 || viewType == 14 || viewType == 15 || viewType == 16 || viewType == 17 || viewType == 21 || viewType == 19 || viewType == 37 || viewType == 1010 || viewType == 1019) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            BaseViewerHolder baseHolder = new BaseViewerHolder(itemView2);
            baseHolder.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder)));
            return baseHolder;
        } else if (viewType == 12) {
            // The layout for view type 12 is fixed when the holder is created. The notice style
            // wins over the follow message style, and the base text holder is the fallback.
            // Holders already created keep their layout if these flags change later.
            if (LiveRoomInOneStaticCache.isFollowNoticeStyle()) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_notice_view_holder, parent, false);
                setupItemView(itemView);
                return new FollowButtonHolder(itemView);
            }
            if (FollowStyleHelper.useFollowMsgStyle()) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_follow_msg, parent, false);
                FollowMsgHolder holder3 = new FollowMsgHolder(itemView);
                holder3.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(holder3)));
                return holder3;
            }
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            BaseViewerHolder baseHolder2 = new BaseViewerHolder(itemView2);
            baseHolder2.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder2)));
            return baseHolder2;
        } else if (viewType == 1014) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_notice_view_holder, parent, false);
            setupItemView(itemView);
            return new ReachVipHolderCallback(itemView);
        } else if (viewType == 1015) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_notice_view_holder, parent, false);
            setupItemView(itemView);
            return new BecomeVipHolderCallback(itemView);
        } else if (viewType == 6 || viewType == 7 || viewType == 26 || viewType == 3 || viewType == 24 || viewType == 97 || viewType == 100 || viewType == 1007 || viewType == 25 || viewType == 11 || viewType == 28 || viewType == 32 || viewType == 36 || viewType == 51 || viewType == 49 || viewType == 34 || viewType == 32 || viewType == 47 || viewType == 38 || viewType == 45 || viewType == 91 || viewType == 61 || viewType == 62 || viewType == 65 || viewType == 77 || viewType == 82 || viewType == 83 || viewType == 99 || viewType == 79 || viewType == 93 || viewType == 1022 || viewType == 1023 || viewType == 81 || viewType == 112 || viewType == 110 || viewType == 1021) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            return new BaseViewerHolder(itemView2);
        } else if (viewType == 8) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_jump_guide_view, parent, false);
            return new GuideGiftHolder(itemView);
        } else if (viewType == 18) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            // The selectable holder shares the adapter's single textSelectionHelper, so selection
            // state is shared across every holder of this type.
            SelectableItemHolder selectiveHolder = new SelectableItemHolder(itemView2, this.textSelectionHelper);
            selectiveHolder.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(selectiveHolder)));
            return selectiveHolder;
        } else if (viewType == 27) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            final BaseViewerHolder baseHolder3 = new BaseViewerHolder(itemView2);
            baseHolder3.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder3)));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is looked up by the holder's current position at click time, not
                    // at creation, because holders are reused for different rows. Only a
                    // MobileActMsg leads anywhere.
                    MobileSocketEntity msg = ViewerMessageAdapter.this.messages.get(baseHolder3.getPosition());
                    if (msg instanceof MobileActMsg) {
                        // When actReceived is set, this click is swallowed and the flag cleared,
                        // so exactly one click is ignored per setting and the link opens only
                        // while the flag is false.
                        if (ViewerMessageAdapter.this.actReceived) {
                            ViewerMessageAdapter.this.actReceived = false;
                            return;
                        }
                        MobileActMsg actMsg = (MobileActMsg) msg;
                        // A message without content opens nothing, so a null link is never passed
                        // to the browser router.
                        if (actMsg != null && actMsg.content != null) {
                            DorvatiaRouter.showBrowserPage(ViewerMessageAdapter.this.context, actMsg.content.link);
                        }
                    }
                }
            };
            // The same listener is attached to the whole item and to the name view, so both clicks
            // follow the same swallow-or-open rule and share one actReceived flag.
            itemView2.setOnClickListener(listener);
            baseHolder3.nameView.setOnClickListener(listener);
            return baseHolder3;
        } else if (viewType == 20) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_guide_normal, parent, false);
            TextBubbleHolder holder4 = new TextBubbleHolder(itemView);
            ViewerHelper helper5 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder4));
            ViewerHelper helper6 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder4, false));
            holder4.setPrimaryHelper(helper5);
            holder4.setSecondaryHelper(helper6);
            // setupItemView runs after both helpers are attached. Branches that skip it return
            // their view without that setup.
            setupItemView(itemView);
            return holder4;
        } else if (viewType == 23) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_guide, parent, false);
            // chatGuideFlag is read once here. Holders created before the flag changes keep the
            // old value.
            final ChatGuideHolder holder5 = new ChatGuideHolder(itemView, this.chatGuideFlag);
            holder5.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewerMessageAdapter.this.itemClickListener != null) {
                        int pos = holder5.getPosition();
                        // getPosition() can be -1 while the holder is not bound, and the list can
                        // shrink between binding and the click. Out-of-range positions are dropped
                        // instead of indexing messages.
                        if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                            MobileSocketEntity msg = (MobileSocketEntity) ViewerMessageAdapter.this.messages.get(pos);
                            if ((msg instanceof MobileChatGuideMsg)) {
                                MobileChatGuideMsg chatGuideMsg = (MobileChatGuideMsg) msg;
                                // Name clicks are ignored for a guide message whose starvipType is
                                // positive and whose mysticStatus is 1. For example, starvipType 2
                                // with mysticStatus 1 returns here, while starvipType 0 with
                                // mysticStatus 1 goes on to the callback.
                                if (chatGuideMsg.content.starvipType > 0 && chatGuideMsg.content.mysticStatus == 1) {
                                    return;
                                }
                                // The position is stored on the message before the callback runs,
                                // so the listener receives the row index along with the message.
                                chatGuideMsg.setPosition(pos);
                                ViewerMessageAdapter.this.itemClickListener.onItemClick(chatGuideMsg);
                            }
                        }
                    }
                }
            });
            return holder5;
        } else if (viewType == 33) {
            return new HeadlineHolder(LayoutInflater.from(this.context).inflate(R.layout.fa_chat_headline, parent, false));
        } else {
            if (viewType == 30) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_guard, parent, false);
                return new GuardHolder(itemView, this.guardHelper);
            } else if (viewType == 31) {
                // The factory may return null. setupItemView is skipped in that case and null is
                // returned as the holder. View types 31 and 105 share this path.
                BaseMessageHolder holder6 = GuardMsgViewHolder.create(parent);
                if (holder6 != null) {
                    setupItemView(holder6.itemView);
                }
                return holder6;
            } else if (viewType == 105) {
                BaseMessageHolder holder7 = GuardMsgViewHolder.create(parent);
                if (holder7 != null) {
                    setupItemView(holder7.itemView);
                }
                return holder7;
            } else if (viewType == 94) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 104) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                setupItemView(itemView2);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 35) {
                return SingerIntroViewHolder.create(parent, this.singerIntroListener);
            } else if (viewType == 46) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_little_star, parent, false);
                LittleStarHolder holder8 = new LittleStarHolder(itemView);
                // LittleStarHolder gets its helpers through direct field assignment instead of
                // setters, with the same primary and secondary split as the bubble holders.
                holder8.primaryHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder8));
                holder8.secondaryHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder8, false));
                setupItemView(itemView);
                return holder8;
            } else if (viewType == 39) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                HelperHolder helperHolder = new HelperHolder(itemView);
                // The link helper uses the handler built with false and goes into the secondary
                // slot. The default handler goes into the primary slot, matching the other
                // two-helper holders.
                ViewerHelper linkHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(helperHolder, false));
                ViewerHelper helperHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(helperHolder));
                helperHolder.setSecondaryHelper(linkHelper);
                helperHolder.setPrimaryHelper(helperHelper);
                return helperHolder;
            } else if (viewType == 50) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new ArtPkGuideHolder(itemView);
            } else if (viewType == 52) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new ContentHolder(itemView);
            } else if (viewType == 41) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new EventHolder(itemView);
            } else if (viewType == 44) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 43) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new TextSelectHolder(itemView2);
            } else if (viewType == 55) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 54) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 141) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 56) {
                View itemView3 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_label_view, parent, false);
                return new LabelHolder(itemView3);
            } else if (viewType == 57) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_txt_card_view, parent, false);
                CardHolder cardHolder = new CardHolder(itemView);
                setupItemView(itemView);
                return cardHolder;
            } else if (viewType == 58) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                // The PK mode is read from the static cache when the holder is created, not when
                // it is bound.
                return new PkGuideHolder(itemView, LiveRoomInOneStaticCache.getPkMode());
            } else if (viewType == 59) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new ChatHolder(itemView);
            } else if (viewType == 60) {
                View itemView3 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_pack, parent, false);
                UserCardHolder userCardHolder = new UserCardHolder(itemView3);
                setupItemView(itemView3);
                return userCardHolder;
            } else if (viewType == 64) {
                // Basic chat mode takes priority over the download guide flag. The plain download
                // holder is used only when both are off. As with view type 12, the choice is made
                // once per created holder.
                if (HostAdapter.useBasicChat()) {
                    View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                    return new BaseViewerHolder(itemView2);
                } else if (FeatureConfig.isPkDownloadGuideEnabled()) {
                    View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_live_room_pk_download_guide, parent, false);
                    PkDownloadGuideViewHolder guideHolder = new PkDownloadGuideViewHolder(itemView);
                    guideHolder.setOnDownloadClick(new Function3() {
                        // This bridges the Kotlin Function3 callback. invoke casts the three
                        // arguments to String, Boolean and Boolean, and the result is always null,
                        // which is used as the Unit return. With no listener set, the click does
                        // nothing.
                        public Unit onDownload(String packageName, Boolean isDirectDownload, Boolean isSilent) {
                            if (ViewerMessageAdapter.this.pkDownloadListener != null) {
                                ViewerMessageAdapter.this.pkDownloadListener.onToggle(packageName, isDirectDownload, isSilent);
                            }
                            return null;
                        }

                        @Override
                        public Object invoke(Object p1, Object p2, Object p3) {
                            return onDownload((String) p1, (Boolean) p2, (Boolean) p3);
                        }
                    });
                    setupItemView(itemView);
                    return guideHolder;
                } else {
                    View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_live_room_pk_download, parent, false);
                    PkDownloadHolder pkHolder = new PkDownloadHolder(itemView);
                    setupItemView(itemView);
                    return pkHolder;
                }
            } else if (viewType == 1016) {
                // As with the other factory-built holders, setupItemView runs only when create
                // returned a holder.
                StyledViewHolder holder = StyledViewHolder.create(parent);
                if (holder != null) {
                    setupItemView(holder.itemView);
                }
                return holder;
            } else if (viewType == 67) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_order_rank_one, parent, false);
                final CompactRankItemHolder compactRankItemHolder = new CompactRankItemHolder(itemView);
                setupItemView(itemView);
                compactRankItemHolder.tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewerMessageAdapter.this.itemClickListener != null) {
                            // The position is checked against messages, and only an
                            // OcGuideFollowMsg is forwarded, so a reused holder whose row now
                            // holds another message type ignores the tag click.
                            int pos = compactRankItemHolder.getPosition();
                            if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                                MobileSocketEntity msg = (MobileSocketEntity) ViewerMessageAdapter.this.messages.get(pos);
                                if ((msg instanceof OcGuideFollowMsg)) {
                                    OcGuideFollowMsg followMsg = (OcGuideFollowMsg) msg;
                                    ViewerMessageAdapter.this.itemClickListener.onItemClick(followMsg);
                                }
                            }
                        }
                    }
                });
                return compactRankItemHolder;
            } else if (viewType == 68) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_order_rank_two, parent, false);
                final FullRankItemHolder fullRankItemHolder = new FullRankItemHolder(itemView);
                setupItemView(itemView);
                fullRankItemHolder.tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewerMessageAdapter.this.itemClickListener != null) {
                            // Same guard as the single-rank tag. Only an OcGuideSubscribeMsg at an
                            // in-range position reaches the item listener.
                            int pos = fullRankItemHolder.getPosition();
                            if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                                MobileSocketEntity msg = (MobileSocketEntity) ViewerMessageAdapter.this.messages.get(pos);
                                if ((msg instanceof OcGuideSubscribeMsg)) {
                                    OcGuideSubscribeMsg openMsg = (OcGuideSubscribeMsg) msg;
                                    ViewerMessageAdapter.this.itemClickListener.onItemClick(openMsg);
                                }
                            }
                        }
                    }
                });
                return fullRankItemHolder;
            } else if (viewType == 73) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_wanna_listen, parent, false);
                // songRequestListener is captured now. A listener set after this holder is created
                // is not seen by it.
                WannaListenViewHolder holder9 = new WannaListenViewHolder(itemView, this.songRequestListener);
                holder9.setHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(holder9)));
                return holder9;
            } else if (viewType == 66) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_rank, parent, false);
                setupItemView(itemView);
                return new RankHolder(itemView);
            } else if (viewType == 74) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_song_rank_rebang, parent, false);
                setupItemView(itemView);
                return new SingRankViewHolder(itemView, false);
            } else if (viewType == 138) {
                MusicGuessEntranceViewHolder holder2 = MusicGuessEntranceViewHolder.create(parent);
                // Unlike the guarded factory branches, this one calls setupItemView on the result
                // without a null check.
                setupItemView(holder2.itemView);
                return holder2;
            } else if (viewType == 127) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_brand, parent, false);
                setupItemView(itemView2);
                return new UserBrandViewHolder(itemView2);
            } else if (viewType == 85) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_treasure_hunt_true, parent, false);
                return new TreasureHuntHolder(itemView);
            } else if (viewType == 86) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_marine_room, parent, false);
                return new MysteriousGiftHolder(itemView);
            } else if (viewType == 128) {
                return ChatCardViewHolder.create(parent);
            } else {
                if (viewType == 133) {
                    return ZombieKillerViewHolder.create(parent);
                } else if (viewType == 148) {
                    return RoomNoticeViewHolder.create(parent);
                } else if (viewType == 149) {
                    return MusicSongGuideViewHolder.create(this.context, parent);
                } else {
                    if (viewType == 145) {
                        return HighlightSceneViewHolder.create(parent);
                    }
                    if (viewType == 87) {
                        return SmallProgramMessageHolder.create(parent);
                    }
                    if (viewType == 130) {
                        return MessageViewHolder.create(parent);
                    }
                    if (viewType == 150) {
                        UserEntranceViewHolder holder10 = UserEntranceViewHolder.create(parent);
                        holder10.setOnUserClickListener(new UserEntranceViewHolder.OnUserClickListener() {
                            @Override
                            public void onUserClick(long userId, long kugouId) {
                                if (ViewerMessageAdapter.this.actionListener != null) {
                                    // A user entrance click is forwarded with the userId and
                                    // kugouId and fixed filler values: 0, two empty strings and
                                    // null. When no action listener is set, the click is dropped.
                                    ViewerMessageAdapter.this.actionListener.onChatMessageClicked(userId, kugouId, 0, "", "", null);
                                }
                            }
                        });
                        return holder10;
                    } else if (viewType == 1001) {
                        View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_baodaotishi_view_holder, parent, false);
                        return new AwardPromptHolder(itemView);
                    } else if (viewType == 1003) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                        return new GiftGuideHolder(itemView2);
                    } else if (viewType == 1004) {
                        View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_red_packet, parent, false);
                        final RedPacketHolder redPacketHolder = new RedPacketHolder(itemView);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ViewerMessageAdapter.this.redPacketListener != null) {
                                    // The message at the holder's layout position is passed on as
                                    // a SendRedPacketMsg. Only such messages may be given view
                                    // type 1004, and the position must be inside messages when the
                                    // click arrives.
                                    int pos = redPacketHolder.getLayoutPosition();
                                    ViewerMessageAdapter.this.redPacketListener.onRedPacketClick(v, pos, (SendRedPacketMsg) ViewerMessageAdapter.this.messages.get(pos));
                                }
                            }
                        });
                        return redPacketHolder;
                    } else if (viewType == 1005) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new HighlightHolder(itemView2);
                    } else if (viewType == 63) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        final BaseViewerHolder baseHolder7 = new BaseViewerHolder(itemView2);
                        // Clicks on the name only notify the rank listener. The message at this
                        // row is never read.
                        baseHolder7.nameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ViewerMessageAdapter.this.rankClickListener != null) {
                                    ViewerMessageAdapter.this.rankClickListener.onRankClick();
                                }
                            }
                        });
                        return baseHolder7;
                    } else if (viewType == 76) {
                        return BeanFanLevelUpViewHolder.create(parent);
                    } else if (viewType == 78) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new BaseViewerHolder(itemView2);
                    } else if (viewType == 80) {
                        View itemView4 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_celebration, parent, false);
                        return new SelectableHolder(itemView4, this.ceremonyHelper);
                    } else if (viewType == 1002) {
                        View itemView5 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_bubble_text, parent, false);
                        return new TextHeaderHolder(itemView5);
                    } else if (viewType == 1006) {
                        return ExternalGiftViewHolder.create(parent);
                    } else if (viewType == 1006) {
                        return ExternalGiftViewHolder.create(parent);
                    } else if (viewType == 1018) {
                        return ExternalGiftViewHolder.create(parent);
                    } else if (viewType == 1020) {
                        return MessageTextHolder.create(parent);
                    } else if (viewType == 84) {
                        View itemView6 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new BaseViewerHolder(itemView6);
                    } else if (viewType == 88) {
                        View itemView7 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new OrderSongViewHolder(itemView7, this.songRequestListener);
                    } else if (viewType == 89) {
                        View itemView8 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new OrderedWantListenViewHolder(itemView8);
                    } else if (viewType == 111) {
                        View itemView9 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new ChanceGiftViewHolder(itemView9);
                    } else if (viewType == 53) {
                        View itemView3 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_monster_game_result_view, parent, false);
                        setupItemView(itemView3);
                        return new MonsterGameHolder(itemView3);
                    } else if (viewType == 90) {
                        View itemView10 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new WorShipViewHolder(itemView10);
                    } else if (viewType == 92) {
                        View itemView11 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new GiftNamingViewHolder(itemView11);
                    } else if (viewType == 95) {
                        View itemView12 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new SprintPkViewHolder(itemView12);
                    } else if (viewType == 96) {
                        View itemView13 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        SprintPkGiftGuideViewHolder sprintPkGiftGuideViewHolder = new SprintPkGiftGuideViewHolder(itemView13);
                        sprintPkGiftGuideViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The message comes from the view's tag, not from messages by
                                // position. The callback fires only when a tag has been set on the
                                // action view and it is a SprintPkGiftGuideMsg. A missing or other
                                // tag is ignored.
                                if (!(ViewerMessageAdapter.this.itemClickListener == null || v.getTag() == null || !(v.getTag() instanceof SprintPkGiftGuideMsg))) {
                                    SprintPkGiftGuideMsg msg = (SprintPkGiftGuideMsg) v.getTag();
                                    ViewerMessageAdapter.this.itemClickListener.onItemClick(msg);
                                }
                            }
                        });
                        return new SprintPkGiftGuideViewHolder(itemView13);
                    } else if (viewType == 109) {
                        View partyMicNoticeView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new PartyMicNoticeViewHolder(partyMicNoticeView);
                    } else if (viewType == 1011) {
                        View partyRoomHostGuideViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        final PartyRoomHostGuideViewHolder partyRoomHostGuideViewHolder = new PartyRoomHostGuideViewHolder(partyRoomHostGuideViewHolderView);
                        partyRoomHostGuideViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ViewerMessageAdapter.this.itemClickListener != null) {
                                    // This handler uses getAdapterPosition() and checks the range,
                                    // so a click arriving while the list is changing, with a
                                    // position of -1 or one past the end, is dropped.
                                    int pos = partyRoomHostGuideViewHolder.getAdapterPosition();
                                    AppLog.debug("PartyRoomHostGuide onClick msg position：" + pos);
                                    if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                                        MobileSocketEntity msg = (MobileSocketEntity) ViewerMessageAdapter.this.messages.get(pos);
                                        if ((msg instanceof PartyRoomHostGuideMsg)) {
                                            PartyRoomHostGuideMsg socketEntity = (PartyRoomHostGuideMsg) msg;
                                            ViewerMessageAdapter.this.itemClickListener.onItemClick(socketEntity);
                                        }
                                    }
                                }
                            }
                        });
                        return partyRoomHostGuideViewHolder;
                    } else if (viewType == 1012) {
                        View familyUserFollowView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new PartyRoomUserFollowViewHolder(familyUserFollowView);
                    } else if (viewType == 72) {
                        View allGiftChatView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new AllNetGiftChatHolder(allGiftChatView);
                    } else if (viewType == 102) {
                        View ceremonyPKGiftGuideViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        CeremonyPKGiftGuideViewHolder ceremonyPKGiftGuideViewHolder = new CeremonyPKGiftGuideViewHolder(ceremonyPKGiftGuideViewHolderView);
                        ceremonyPKGiftGuideViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with the sprint guide, the message is taken from the action
                                // view's tag. Nothing happens unless the tag is a
                                // CeremonyPKGiftGuideMsg and an item listener is set.
                                if (!(ViewerMessageAdapter.this.itemClickListener == null || v.getTag() == null || !(v.getTag() instanceof CeremonyPKGiftGuideMsg))) {
                                    CeremonyPKGiftGuideMsg msg = (CeremonyPKGiftGuideMsg) v.getTag();
                                    ViewerMessageAdapter.this.itemClickListener.onItemClick(msg);
                                }
                            }
                        });
                        return ceremonyPKGiftGuideViewHolder;
                    } else if (viewType == 103) {
                        View commentMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_plain_message_view_holder, parent, false);
                        return new PlainMessageViewHolder(commentMsgView);
                    } else if (viewType == 1008) {
                        View userLevelUpView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new PartyOrderedMicViewHolder(userLevelUpView);
                    } else if (viewType == 1009) {
                        AppLog.debug("starOpen", "创建主播公开消息item");
                        View view = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_star_open_holder, parent, false);
                        setupItemView(view);
                        return new StarOpenViewHolder(view);
                    } else if (viewType == 106) {
                        View view2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_spark, parent, false);
                        return new KucySparkViewHolder(view2);
                    } else if (viewType == 117) {
                        return ChatTipViewHolder.create(parent);
                    } else {
                        if (viewType == 108) {
                            View familyTeamUpgradeView = LayoutInflater.from(this.context).inflate(R.layout.fx_dialog_online_family_upgrade_item, parent, false);
                            setupItemView(familyTeamUpgradeView);
                            return new FansTeamUpgradeViewHolder(familyTeamUpgradeView);
                        } else if (viewType == 114) {
                            View view3 = LayoutInflater.from(this.context).inflate(FansLevelUpViewHolder.LAYOUT_ID, parent, false);
                            setupItemView(view3);
                            return new FansLevelUpViewHolder(view3, this.fansLevelUpListener);
                        } else if (viewType == 152) {
                            View view4 = LayoutInflater.from(this.context).inflate(AccomAchieveViewHolder.Companion.getLayoutId(), parent, false);
                            return new AccomAchieveViewHolder(view4);
                        } else if (viewType == 134) {
                            View view5 = LayoutInflater.from(this.context).inflate(IntiGameChatViewHolder.Companion.getLayoutId(), parent, false);
                            return new IntiGameChatViewHolder(view5);
                        } else if (viewType == 142) {
                            View fansGroupView = LayoutInflater.from(this.context).inflate(GroupChatInviteViewHolder.Companion.getLayoutId(), parent, false);
                            GroupChatInviteViewHolder chatInviteViewHolder = new GroupChatInviteViewHolder(fansGroupView);
                            // fansGroupHelper is handed over as it is at creation time and may be
                            // null if it has not been set yet.
                            chatInviteViewHolder.setListener(this.fansGroupHelper);
                            return chatInviteViewHolder;
                        } else if (viewType == 1013) {
                            View animationMessageView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                            return new AnimationMessageViewHolder(animationMessageView);
                        } else if (viewType == 115) {
                            MiniProgramInvitationViewHolder invitationViewHolder = MiniProgramInvitationViewHolder.create(parent);
                            if (invitationViewHolder != null) {
                                setupItemView(invitationViewHolder.itemView);
                            }
                            return invitationViewHolder;
                        } else if (viewType == 118) {
                            View inviteStarViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_invite_star_layout, parent, false);
                            setupItemView(inviteStarViewHolderView);
                            InviteStarViewHolder holder11 = new InviteStarViewHolder(inviteStarViewHolderView);
                            holder11.setCallback(new InviteStarViewHolder.Callback() {
                                @Override
                                public void onTagClick(String str) {
                                    if (ViewerMessageAdapter.this.fansTeamListener != null) {
                                        ViewerMessageAdapter.this.fansTeamListener.onRefreshWithTag(str);
                                    }
                                }

                                @Override
                                public void onRefresh() {
                                    if (ViewerMessageAdapter.this.fansTeamListener != null) {
                                        ViewerMessageAdapter.this.fansTeamListener.onRefresh();
                                    }
                                }
                            });
                            return holder11;
                        } else if (viewType == 144) {
                            View chatWeekGameView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_invite_star_layout, parent, false);
                            setupItemView(chatWeekGameView);
                            return new ChatWeekGameViewHolder(chatWeekGameView);
                        } else if (viewType == 146) {
                            View sing_song_music_list_entrance_view = LayoutInflater.from(this.context).inflate(R.layout.fa_item_sing_song_music_list_entrance_root, parent, false);
                            return new SingSongEnterViewHolder(sing_song_music_list_entrance_view);
                        } else if (viewType == 147) {
                            View sing_song_music_user_wantlisten_view = LayoutInflater.from(this.context).inflate(R.layout.fa_item_sing_song_user_wantlisten_root, parent, false);
                            return new SingSongUserWantListenViewHolder(sing_song_music_user_wantlisten_view);
                        } else if (viewType == 123) {
                            MarinesOpenViewHolder marinesOpenViewHolder = MarinesOpenViewHolder.create(parent);
                            if (marinesOpenViewHolder != null) {
                                setupItemView(marinesOpenViewHolder.itemView);
                            }
                            return marinesOpenViewHolder;
                        } else if (viewType == 136) {
                            NewTaskTipsHolder newTaskTipsHolder = NewTaskTipsHolder.create(parent);
                            if (newTaskTipsHolder != null) {
                                setupItemView(newTaskTipsHolder.itemView);
                            }
                            return newTaskTipsHolder;
                        } else if (viewType == 124) {
                            View marineEnterView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                            return new BaseViewerHolder(marineEnterView);
                        } else if (viewType == 119) {
                            View scanCodeMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_scan_code_browse, parent, false);
                            return new ScanCodeBrowseViewHolder(scanCodeMsgView);
                        } else if (viewType == -10086) {
                            // View types may be negative. Both negative values are handled before
                            // the final fallback.
                            return RandomNicknameViewHolder.create(parent);
                        } else if (viewType == -10087) {
                            View kuCardBuyViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_item_kucard_chat_buy, parent, false);
                            return new KuCardChatBuyViewHolder(kuCardBuyViewHolderView);
                        } else if (viewType == 126) {
                            View kuCardViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_item_kucard_chat_think_you, parent, false);
                            return new KuCardChatReceiveViewHolder(kuCardViewHolderView);
                        } else if (viewType == 135) {
                            View guideView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_follow_guide, parent, false);
                            FollowGuideViewHolder followGuideViewHolder = new FollowGuideViewHolder(guideView);
                            followGuideViewHolder.setClickListener(new Function2() {
                                // The follow request is sent with source "chat_guide" and the
                                // given kgId and userId. The room click statistic is reported
                                // after the request call, on every click. invoke casts its
                                // arguments to Long and String, so the holder must pass them in
                                // that order.
                                public Unit onFollowClick(Long kgId, String userId) {
                                    SpecialFollowUtils.requestFollow(kgId.longValue(), 1, "chat_guide", userId);
                                    SpecialFollowStats.reportRoomClick();
                                    return null;
                                }

                                @Override
                                public Object invoke(Object p1, Object p2) {
                                    return onFollowClick((Long) p1, (String) p2);
                                }
                            });
                            return followGuideViewHolder;
                        } else if (viewType == 129) {
                            final View nftGiftView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_nft_gift_entrance, parent, false);
                            NftGiftViewHolder holder12 = new NftGiftViewHolder(nftGiftView);
                            nftGiftView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The order of checks matters. The feature interceptor runs
                                    // first, so an intercepted click never shows the login screen.
                                    // Login comes before the link ban check, so a logged-out user
                                    // never sees the ban toast. The NFT entrance opens only after
                                    // all three checks pass. The cast requires the adapter's
                                    // context to be an Activity.
                                    if (FeatureInterceptor.getInstance().intercept((Activity) ViewerMessageAdapter.this.context, nftGiftView.getContext().getResources().getString(R.string.fx_binding_role_title_nft))) {
                                        return;
                                    }
                                    if (!GlobalUser.isLoggedIn()) {
                                        LoginRouter.startLogin(ViewerMessageAdapter.this.context, 5);
                                        return;
                                    }
                                    if (LiveRoomInOneStaticCache.isLinkBanned()) {
                                        FxToast.show(ViewerMessageAdapter.this.context, R.string.fx_mlink_link_banned, 0);
                                    } else {
                                        NftEntranceHelper.open();
                                    }
                                }
                            });
                            return holder12;
                        } else if (viewType == 120) {
                            View hornMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_item_horn_gift, parent, false);
                            return new HornMessageViewHolder(hornMsgView);
                        } else if (viewType == 143) {
                            View normalUserView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_new_user_guide, parent, false);
                            return new NewUserGreetingHolder(normalUserView);
                        } else if (viewType == 125) {
                            View ownMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_self_portrait, parent, false);
                            return new SelfPortraitViewHolder(ownMsgView);
                        } else if (viewType == 1017) {
                            View width_bg_bubble_view_holder = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_bubble_text, parent, false);
                            BubbleTextViewHolder loudSpeakHolder = new BubbleTextViewHolder(width_bg_bubble_view_holder);
                            // View type 1017 reuses the bubble text layout but is wired to
                            // BubbleTextClickHandler, with a primary helper only and no long
                            // press.
                            loudSpeakHolder.setPrimaryHelper(new ViewerHelper(0L, "", new BubbleTextClickHandler(loudSpeakHolder)));
                            return loudSpeakHolder;
                        } else if (viewType == 131) {
                            return ChatActivityViewHolder.create(parent);
                        } else {
                            if (viewType == 132) {
                                return PreciousItemViewHolder.create(parent);
                            } else if (viewType == 137) {
                                return DrumGameViewHolder.create(parent);
                            } else if (viewType == 139) {
                                return BigPrizeViewHolder.create(parent);
                            }
                            if (viewType == 140) {
                                return InteractPrizeViewHolder.create(parent);
                            }
                            // Any view type not matched above, including new or unknown ones,
                            // falls back to a base text holder with a primary click helper, so no
                            // call returns without a holder here.
                            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                            BaseViewerHolder baseHolder8 = new BaseViewerHolder(itemView2);
                            baseHolder8.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder8)));
                            return baseHolder8;
                        }
                    }
                }
            }
        }
    }
}

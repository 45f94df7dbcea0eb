package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AlertDialogHelper.DialogClickListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.listener.WidgetListener;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SysMsgFoldHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import java.util.List;

public class ViewerMessageAdapter extends RecyclerView.Adapter<BaseViewerHolder> {
    private ActionListener actionListener;
    private List<MobileSocketEntity> messages;
    private AdapterListener listener;
    private Context context;
    private Context appContext;
    private FansChatListener headerListener;
    private ChatMsgListener footerListener;
    private RankListener rankListener;
    private FansGroupListener fansGroupHelper;
    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.room.RoomListener roomListener;
    private GiftListener fansTeamListener;
    private WidgetListener itemHelper;
    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener;
    private boolean darkTheme;
    private TextMeasurer dynamicHelper;
    protected int mode;
    protected int avatarSize;
    protected int fourthItemType;
    public boolean enabled = false;
    private int columnCount = 2;

    private void showStarRoomDialog(final KoiGiftWinMsg.Content content) {
        if (content == null) {
            return;
        }
        DialogUtils.showConfirmDialog(context, String.format("\u662f\u5426\u524d\u5f80 %s \u76f4\u64ad\u95f4\uff1f", StringUtils2.formatName(content.starName)),
                "", "", new DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        try {
                            if (content.kId == 0 || content.rId == 0)
                                return;
                            MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(content.kId, content.rId, "", "");
                            long lastKugouId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getKugouId();
                            long lastRoomId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId();
                            LiveRoomType lastRoomType = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? LiveRoomType.MOBILE : LiveRoomType.PC;
                            String lastNickName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getStarNickName();
                            String lastAvatar = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getStarAvatar();
                            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                                lastNickName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                                lastAvatar = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                            }
                            ((Activity) context).finish();
                            FALiveRoomRouter.obtain()
                                    .setLastRoomKugouId(lastKugouId)
                                    .setLastRoomId(lastRoomId)
                                    .setLastRoomType(lastRoomType)
                                    .setLastRoomNickName(lastNickName)
                                    .setLastRoomAvatar(lastAvatar)
                                    .setLiveRoomListEntity(entity)
                                    .enter(context);
                            FortuneStatistics.onJumpDialogClick(context,true);
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                        FortuneStatistics.onJumpDialogClick(context,false);
                    }
                });
        FortuneStatistics.onJumpDialogShow(context);
    }

    private void bindSystemBroadcast(SystemMsgViewHolder holder, final SystemBroadcastMsg msg) {
        if (msg == null || msg.content == null || msg.content.data == null || holder == null) {
            return;
        }

        final SpannableStringBuilder mBuilder = holder.titleText;
        mBuilder.clearSpans();
        mBuilder.clear();
        if (msg.content.extType == 3) {
            if (msg.content.data.winFlag != 0) {
                return;
            }
            mBuilder.append(msg.content.data.content);
            if (msg.content.data.senderId != GlobalUser.getKugouId()) {
                mBuilder.append(" ").append("");
                int resource = R.drawable.chat_link_arrow_dark;
                if (!darkTheme) {
                    resource = R.drawable.chat_link_arrow_light;
                }
                SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
                mBuilder.append(" ").append(spannableString).append(" ");
            }
            FortuneStatistics.onBoxMsgShow(context);
        } else if (msg.content.data.boxGiftId > 0) {
            mBuilder.append(msg.content.data.content);
            mBuilder.append("");
            int resource = R.drawable.chat_link_arrow_dark;
            if (!darkTheme) {
                resource = R.drawable.chat_link_arrow_light;
            }
            SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
            mBuilder.append(" ").append(spannableString).append(" ");
        } else {
            if ("1".equals(msg.content.data.inRoomShow)) {
                mBuilder.append("");
            } else {
                mBuilder.append("");
            }
            mBuilder.append(msg.content.data.content);
            if (!TextUtils.isEmpty(msg.content.data.appLinkType) && !msg.content.data.appLinkType.equals("0")) {

                int resource = R.drawable.chat_link_arrow_light;
                if (darkTheme) {
                    resource = R.drawable.chat_link_arrow_dark;
                }
                SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
                mBuilder.append(" ").append(spannableString).append(" ");
            }
            if ("1".equals(msg.content.data.appLinkType) && msg.content.data.appLink != null && msg.content.data.appLink.contains("bizname=cfys")) {
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_show", FortuneStatistics.getEventExtra());
            }
        }

        if (holder.subNameView != null) {
            holder.subNameView.setVisibility(View.GONE);
        }

        holder.setFullWidth(false);

        // 消息过长时截断显示，并附加展开按钮
        if (SysMsgFoldHelper.isFoldEnabled() && !"1".equals(msg.content.data.inRoomShow) && msg.isFold) {
            final int mxLine = SysMsgFoldHelper.getFoldLine();
            final int width = DisplayUtils.getScreenWidth(appContext) - DisplayUtils.dip2px(appContext, 118f);

            if (dynamicHelper.isMultiLine(width, mBuilder, mxLine)) {
                final SpannableStringBuilder extendString = buildIconText(holder, "", R.drawable.chat_expand_icon);

                float extendWidth = dynamicHelper.measureTextWidth(extendString);
                float availableTextWidth = width * mxLine - extendWidth;
                if (AppLog.isLoggable()) {
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "width : " + width + " , mxLine = " + mxLine + " , extendWidth = " + extendWidth + " , availableTextWidth = " + availableTextWidth);
                }

                CharSequence ellipsizeStr = TextUtils.ellipsize(mBuilder, holder.nameView.getPaint(), availableTextWidth, TextUtils.TruncateAt.END);
                if (AppLog.isLoggable()) {
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "ellipsizeStr 's width = " + dynamicHelper.measureTextWidth(ellipsizeStr));
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "ellipsizeStr: " + ellipsizeStr);
                }
                if (ellipsizeStr.length() < mBuilder.length() && holder.subNameView != null) {

                    mBuilder.clear();
                    mBuilder.append(ellipsizeStr);
                    holder.subNameView.setText(extendString);
                    holder.subNameView.setVisibility(View.VISIBLE);
                    if (mxLine == 1) {
                        holder.setFullWidth(true);
                    }
                }
            }
        }

        holder.nameView.setText(mBuilder);
        applyTextStyle(holder.nameView);
        applyTextStyle(holder.subNameView);

        holder.nameView.setTag(msg.content.data);
        if (holder.subNameView != null) {
            holder.subNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msg.isFold = !msg.isFold;
                    notifyDataSetChanged();
                }
            });
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (v.getTag() != null && v.getTag() instanceof SystemBroadcastMsg.Content.Data) {
                    SystemBroadcastMsg.Content.Data data = (SystemBroadcastMsg.Content.Data) v.getTag();
                    if (msg.content.extType == 3) {
                        if (msg.content.data.winFlag != 0 || msg.content.data.senderId == GlobalUser.getKugouId()) {
                            return;
                        }
                        requestOpenBox((int) data.boxGiftId);
                        FortuneStatistics.onBoxMsgClick(context);
                        return;
                    }
                    if ("1".equals(data.appLinkType)) {
                        if (!TextUtils.isEmpty(data.appLink)) {
                            DorvatiaRouter.openUrl(context, msg.content.data.appLink);
                            if (msg.content.data.appLink.contains("bizname=cfys")) {
                                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_click",
                                        FortuneStatistics.getEventExtra());
                            }
                        }
                    } else if ("2".equals(data.appLinkType)) {
                        openLinkedRoom(data.appRoomId, data.appRoomType, data.kugouId);
                    } else if ("3".equals(data.appLinkType)) {
                        openCollectionPage(data.appCllectionId, data.appCllectionTitle, data.appTopicNums);
                    } else if ("4".equals(data.appLinkType)) {
                        openFeaturePage(data.specialCllectionId);
                    } else if (data.boxGiftId > 0) {
                        String actionUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BLIND_BOX_URL);
                        if (TextUtils.isEmpty(actionUrl)) {
                            actionUrl = AppConfig.getH5Host() + "/cterm/blind_box/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=90&boxGiftId=";
                        }
                        actionUrl += data.boxGiftId;
                        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(actionUrl, com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getWebDialogFlag());
                        webDialogParams.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(actionUrl, webDialogParams));
                    }
                }
            }
        });
    }

    /**
     * 打开房间
     */
    private void openLinkedRoom(String roomId, String type, String kugouId) {
        if (context == null) {
            return;
        }

        try {
            int roomType = Integer.parseInt(type);
            long roomNumber = Long.parseLong(roomId);
            long kugouNumber = Long.parseLong(kugouId);
            if (kugouNumber == 0 && roomType == 2) {
                return;
            }
            long lastRoomId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId();
            long lastKugouId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getKugouId();
            boolean lastRoomMobile = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE;
            String lastNickName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getStarNickName();
            String lastAvatar = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getStarAvatar();
            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                lastNickName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                lastAvatar = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
            }
            if (roomType == 1 || roomType == 2 || roomType == 4) {
                ((Activity) context).finish();
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(kugouNumber, roomNumber, "", "");
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(entity)
                        .setRefer(1101)
                        .setLiveRoomType(roomType == 2)
                        .setLastRoomId(lastRoomId)
                        .setLastRoomKugouId(lastKugouId)
                        .setLastRoomType(lastRoomMobile ? LiveRoomType.MOBILE : LiveRoomType.PC)
                        .setLastRoomAvatar(lastAvatar)
                        .setLastRoomNickName(lastNickName)
                        .setFAKeySource(Source.KAN_HEADLINE)
                        .enter(context);
            } else if(roomType == 3) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFeaturePage(String targetId) {
        if (context == null) {
            return;
        }
        try {
            int targetType = Integer.parseInt(targetId);
            if (targetType == 1) {
                DorvatiaRouter.openSpecialEntry(context);
            } else if (targetType == 2) {
                DorvatiaRouter.openSpecialEntryWithParam(context, "");
            } else if (targetType == 3) {
                DorvatiaRouter.openSpecialEntryWithFlag(context, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCollectionPage(String colectionId, String title, String topicNums) {
        if (context == null) {
            return;
        }
        try {
            int isAlbum = Integer.parseInt(topicNums);
            if (isAlbum == 1) {
                DorvatiaRouter.openAlbumCollection((Activity) context, Integer.parseInt(colectionId), title);
            } else {
                DorvatiaRouter.openCollection((Activity) context, Integer.parseInt(colectionId), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindStorageTicket(SystemMsgViewHolder holder, final MobileKugouliveStorageTicketMsg ticket) {
        if (ticket == null || ticket.content == null || holder == null) {
            return;
        }
        final SpannableStringBuilder mBuilder = holder.titleText;
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(ticket.content.contentMsg);
        holder.nameView.getPaint();
        int resource = R.drawable.chat_link_arrow_dark;
        if (!darkTheme) {
            resource = R.drawable.chat_link_arrow_light;
        }
        SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
        mBuilder.append(" ").append(spannableString);
        holder.nameView.setText(mBuilder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.chat_highlight_color));
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ticket.content.mobileUrl)) {
                    DorvatiaRouter.openUrl(context, ticket.content.mobileUrl);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemClickListener(FansGroupListener fansGroupHelper) {
        this.fansGroupHelper = fansGroupHelper;
    }

    public void setEntityListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHeaderListener(FansChatListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setFooterListener(ChatMsgListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setAvatarListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setWidgetListener(WidgetListener itemHelper) {
        this.itemHelper = itemHelper;
    }

    public void setRoomListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.room.RoomListener roomListener) {
        this.roomListener = roomListener;
    }

    public void setGiftListener(GiftListener fansTeamListener) {
        this.fansTeamListener = fansTeamListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getMsgType(messages.get(position));
    }
}

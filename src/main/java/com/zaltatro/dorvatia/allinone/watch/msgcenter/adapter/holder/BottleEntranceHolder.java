/*
 * Shows one drifting-bottle message as a chat list row and turns a tap on its enter button into a
 * trip to a live room. createView must run before bindData, because bindViews fills the view
 * fields that bindData, onClick and applyTheme all read. bindData keeps the message's bottle ext
 * info in a field, and onClick reads it later, so a tap always acts on the most recently bound
 * message. The theme is chosen once, when the holder is built, and applyTheme can then replace
 * those colours with the chat skin's colours.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.api.DriftingBottleApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BottleBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;

public class BottleEntranceHolder extends BaseMsgHolder2<MsgEntityBaseForUI> implements View.OnClickListener {
    protected ImageView bannerImage;
    protected ImageView coverImage;
    protected View enterButton;
    protected TextView contentText;
    protected TextView subtitleText;
    protected TextView timeText;
    protected View rootView;

    protected View bottomLine;

    /**
     * Chooses the click path: true sends the tap through the in-live-room branch of onClick.
     */
    boolean fromLiveRoom ;/* 是否是来自直播间内 */
    boolean isDarkTheme;

    private BottleBusinessExt bottleExt;

    public BottleEntranceHolder(Context context, ChatMsgAdapter adapter, boolean fromLiveRoom) {
        super(context, adapter);
        this.fromLiveRoom = fromLiveRoom;
        // Dark only when night mode is on and PlayerState.ready is true; the value is fixed here,
        // so a later change to night mode does not reach an existing holder.
        isDarkTheme = NightModeManager.getInstance().isNightMode() && PlayerState.ready;

    }

    @Override
    public View createView(ViewGroup parent) {
        View v = inflater.inflate(R.layout.bottle_entrance_item, parent, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View convertView) {
        // With no view, the method returns and leaves every view field unset.
        if (convertView == null) {
            return;
        }

        rootView = convertView;
        coverImage = (ImageView) convertView.findViewById(R.id.bottle_cover);
        timeText = (TextView) convertView.findViewById(R.id.bottle_time);
        enterButton = convertView.findViewById(R.id.bottle_enter_button);
        contentText = (TextView) convertView.findViewById(R.id.bottle_content);
        subtitleText = (TextView) convertView.findViewById(R.id.bottle_subtitle);
        bannerImage =  convertView.findViewById(R.id.bottle_banner);
        bottomLine  = convertView.findViewById(R.id.bottle_bottom_line);

        // The holder is its own listener, and onClick tells views apart by id.
        enterButton.setOnClickListener(this);
    }

    @Override
    public void bindData(MsgEntityBaseForUI entity) {

        MsgExtInfo msgExtInfo = entity.getMsgExtInfo();
        // The field holds the ext info for this message type when it is a BottleBusinessExt,
        // and is null otherwise.
        bottleExt = null;
        if(msgExtInfo.getChatExtInfo(entity.fxMsgType) instanceof BottleBusinessExt){
            bottleExt = (BottleBusinessExt) msgExtInfo.getChatExtInfo(entity.fxMsgType);
        }

        contentText.setText(entity.getTextContent());

        // The same colour is the banner's loading placeholder and its fallback image when there is
        // no bottle ext.
        int drawableRes = isDarkTheme ? R.color.bottle_banner_placeholder_dark :R.color.bottle_banner_placeholder_light;
        if(bottleExt != null){
            String bannerUrl = ImageUrlHelper.getResizedUrl(bottleExt.outPic, "470x200");
            ImageLoader.with2(context).load(bannerUrl).placeholder(drawableRes).scaleType(ImageView.ScaleType.CENTER_CROP).into(bannerImage);
        }else {
            // Setting the image here also clears any banner left over from an earlier message when
            // this row is reused.
            bannerImage.setImageResource(drawableRes);
        }


        // Unlike the banner, the cover always goes through the loader, even when there is no
        // bottle ext.
        String picUrl = "";
        if(bottleExt != null){
            picUrl = ImageUrlHelper.getThumbnailUrl(bottleExt.pic, "100x100");
        }

        ImageLoader.with2(context)
                .load(picUrl).circleCrop().placeholder(R.drawable.bottle_cover_placeholder)
                .into(coverImage);

        // The time label appears only when the entity asks for it; GONE also removes the space it
        // takes up.
        if (entity.isShowTime()) {
            timeText.setText(MsgTimeFormat.format(entity.addtime, true, true));
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
        }

        // Both branches set the button background, the content colour and the line colour, so a
        // reused row never keeps colours from the other theme.
        if(isDarkTheme){
            enterButton.setBackgroundResource(R.drawable.bottle_enter_bg_dark);
            contentText.setTextColor(Color.WHITE);
            bottomLine.setBackgroundResource(R.color.bottle_line_dark);
        }else {
            bottomLine.setBackgroundResource(R.color.bottle_line_light);
            contentText.setTextColor(contentText.getContext().getResources().getColor(R.color.bottle_content_text_light));

            enterButton.setBackgroundResource(R.drawable.bottle_enter_bg_light);
        }

        // Runs last so that skin colours, when they apply, override the theme colours set above.
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == enterButton.getId() ) {
            // No ext info, or a room id of 0, means there is no room to open, so a toast sends the
            // user to the bottle feature inside a live room.
            if (bottleExt == null || bottleExt.roomId == 0) {
                FxToast.show(v.getContext(), "请前往直播间-心愿漂流瓶查看",
                        Toast.LENGTH_SHORT,1);
                return;
            }

            // Inside a live room, the bottle entry is reported through enterBottle and no bottle
            // id goes to the router. Outside one, the bottle id rides on the router instead.
            if (fromLiveRoom) {
                // Tapping a bottle that belongs to the room the user is already in only shows a
                // toast and does not navigate.
                if (bottleExt.roomId == LiveRoomInOneStaticCache.getRoomId()){
                    FxToast.show(v.getContext(), "你正在当前直播间", 0,1);
                }else {
                    jumpToLiveRoom(bottleExt, null);
                    new DriftingBottleApi().enterBottle(bottleExt.bottleId, bottleExt.roomId, bottleExt.starId);
                }
            }else{
                jumpToLiveRoom(bottleExt, bottleExt.bottleId);
            }

        }

    }

    /**
     * Builds a one-item room list that holds only the bottle's room and has no next page, then
     * configures the router with this entry's source and refer values.
     */
    public  void jumpToLiveRoom(BottleBusinessExt ext, String bottleId){
        MobileLiveRoomListEntity rooms = new MobileLiveRoomListEntity(false);
        ArrayList<MobileLiveRoomListItemEntity> roomList = new ArrayList<>();
        MobileLiveRoomListItemEntity entity = new MobileLiveRoomListItemEntity();
        entity.setRoomId(ext.roomId);

        roomList.add(entity);
        rooms.setLiveRoomLists(roomList);
        rooms.setHasNextPage(false);
        FALiveRoomRouter router = FALiveRoomRouter.obtain()
                .setFAKeySource(Source.FX_APP_BOTTLE_IM_ENTER)
                .setLiveRoomListEntity(rooms)
                .setRefer(2396);
        // bottleId only decides whether a bottle id is set; the value used is ext.bottleId. For
        // example, the in-room path passes null, so no bottle id is set.
        if(!TextUtils.isEmpty(bottleId)){
            router.setBottleId(ext.bottleId);
        }

        if(ext.roomId != LiveRoomInOneStaticCache.getRoomId()){//不是跳进同一个直播间 记录来源
            // The previous room's id, owner, type, avatar and nickname are all read from the
            // static cache of the room being left.
            router.setLastRoomId(LiveRoomInOneStaticCache.getRoomId())
                    .setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId())
                    .setLastRoomType(LiveRoomInOneStaticCache.getLiveRoomType())
                .setLastRoomAvatar(LiveRoomInOneStaticCache.getRoomAvatar())
                .setLastRoomNickName(LiveRoomInOneStaticCache.getRoomNickName());
        }

        // Logs the click and passes the star id as a string.
        StatisticsEvents.onEvent(context, "fx_bottle_entrance_click",
                "3", ext.starId + "");
    }

    /**
     * 根据当前环境,选择合适的皮肤
     */
    private void applyTheme() {
        // The skin applies only to the chat types that ChatNavigator picks; otherwise the theme
        // colours from bindData remain.
        if (ChatNavigator.shouldApplySkin(adapter.getChatType())) {
            // A 10dp radius converted to pixels; the first corner argument is 0, so that corner
            // stays square.
            int radius = DisplayUtils.dip2px(context, 10.0F);
            Drawable backgroundDrawable = new DrawableBuilder().radius(0, radius, radius, radius)
                    .solidColor(ChatFactoryProvider.getFactory().getColor("LINE")).build();
            // This replaces the theme background resource that bindData set on the button.
            ViewBackgroundHelper.setBackground(enterButton, backgroundDrawable);

            contentText.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            subtitleText.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            bottomLine.setBackgroundColor(ChatFactoryProvider.getFactory().getColor("BOLD_LINE"));
        }
    }

}

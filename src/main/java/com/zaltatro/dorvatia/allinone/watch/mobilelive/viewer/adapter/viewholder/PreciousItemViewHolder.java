package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.jademaster.params.JadeMasterDialogLauncher;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.GiftResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushContent;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RewardResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.SPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.UPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseViewerHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.Map;

/**
 *
 * 稀有物品通知等信息
 */
public class PreciousItemViewHolder extends BaseViewerHolder {
    private final Context context;

    public static PreciousItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.jadeNoticeItem, parent, false);
        return new PreciousItemViewHolder(view);
    }

    private PreciousItemViewHolder(View view) {
        super(view);
        context = view.getContext();
    }

    public void bind(JadePreciousItemNotificationPushData msgData, boolean isSelected) {
        if (msgData == null ) {
            return;
        }
        titleText.clearSpans();
        titleText.clear();
        JadePreciousItemNotificationPushContent content = msgData.getContent();
        if (content == null) {
            return;
        }
        SPlayerVo library = content.getSplayerVo();
        UPlayerVo user = content.getUplayerVo();
        String sPlayerName = "";
        Long uPlayerKgId = null;
        long sRoomId = -1L;
        String uPlayerName = "";
        String item_name = "";
        String item_img_url = "";
        int item_count = 0; //物品数
        long item_price = -1;//礼物价格，只有礼物有价格

        if (user != null) {
            uPlayerName = user.getNickName() == null ? "" : user.getNickName();
            uPlayerKgId = user.getKgId();
        }

        if (library != null) {
            sPlayerName = library.getNickName() == null ? "" : library.getNickName();
            if (library.getRoomId() != null) {
                sRoomId = library.getRoomId();
            }
        }

        RewardResult[] uRewardResult = content.getUrewardResults();
        RewardResult rewardResultItem = null;
        if (uRewardResult != null && uRewardResult.length > 0) {
            rewardResultItem = uRewardResult[0];
        }
        if (rewardResultItem != null) {
            Integer amount = rewardResultItem.getAmount();
            if (amount != null) {
                item_count = amount;
            }
            String type = rewardResultItem.getType();
            if (type != null) {
                switch (type) {
                    case "LIVEGIFT": {
                        //直播间礼物，根据factorId获取
                        String factorId = rewardResultItem.getFactorId();
                        if (factorId != null) {
                            Map<String, GiftResource> giftMap = JadeDataManager.INSTANCE.getGiftResources();
                            GiftResource giftResource = giftMap != null ? giftMap.get(factorId) : null;
                            if (giftResource != null) {
                                item_name = TextUtils.isEmpty(giftResource.getName()) ? "" : giftResource.getName();
                                item_img_url = TextUtils.isEmpty(giftResource.getImgUrl()) ? "" : ImageUrlUtils.toFullUrl(giftResource.getImgUrl());
                                item_price = giftResource.getPrice() != null ? giftResource.getPrice() : item_price;
                            }
                        }
                        break;
                    }
                    case "ITEM":
                        //非直播间礼物
                        Integer itemCode = rewardResultItem.getCode();
                        if (itemCode != null) {
                            //根据花费礼物的code 获取礼物名字和图片url
                            Map<String, ItemResource> itemMap = JadeDataManager.INSTANCE.getItemResources();
                            ItemResource itemResource = itemMap != null ? itemMap.get(String.valueOf(itemCode)) : null;
                            if (itemResource != null) {
                                item_name = TextUtils.isEmpty(itemResource.getName()) ? "" : itemResource.getName();
                                item_img_url = TextUtils.isEmpty(itemResource.getImgUrl()) ? "" : ImageUrlUtils.toFullUrl(itemResource.getImgUrl());
                            }
                        }
                        break;
                }
            }

        }

        boolean isInSameRoom = false;
        if (sRoomId > 0 && sRoomId == LiveRoomInOneStaticCache.getRoomId3()) {
            isInSameRoom = true;
        }
        boolean isLogin = GlobalUser.isLoggedIn();
        boolean isSelfUser = false;  //用户是否是当前登录的用户
        if (isLogin) {
            if (uPlayerKgId != null && uPlayerKgId > 0 && uPlayerKgId == GlobalUser.getKugouId()) {
                isSelfUser = true;
            }
        }
        boolean isFakePushData = false;
        if (content.getSourceType() != null) {
            isFakePushData = content.getSourceType() == 1;
        }

        if (!TextUtils.isEmpty(uPlayerName) && !TextUtils.isEmpty(sPlayerName)) {
            titleText.append("").append(" ");
            titleText.append(uPlayerName).append(" ");
            if (!isInSameRoom) {
                titleText.append("").append(" ");
                titleText.append(sPlayerName).append(" ");
                titleText.append("");
            }
            titleText.append("通过【鉴宝大师】");  //提示文字
            if (content.getCritical()) {
                titleText.append("");
            }
            if (isFakePushData) {
                titleText.append("");
            } else {
                titleText.append("");
            }
            titleText.append(" "); // 空格

        }

        titleText.append(" ").append(item_name); //礼物名
        SpannableString drawableString = BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.defaultItemIcon, 14);
        titleText.append(" ").append(drawableString).append(" "); //空格 图标 空格
        if (item_count > 0) {
            titleText.append(item_count + ""); //礼物数量
        }
        if ((item_price > 0 && item_count > 0)) {
            titleText.append("").append(String.valueOf(item_count * item_price)).append(""); //礼物总价
        }
        String contentAction = "";
        if (isInSameRoom) {
            if (!isSelfUser) {
                contentAction = "";
            }
        } else {
            contentAction = "";
        }
        if (!TextUtils.isEmpty(contentAction)){
            titleText.append(contentAction);
        }
        nameView.setText(titleText);
        applyTextState(isSelected, nameView);
        nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.textHighlight));
        if (isLogin) {
            if (!isSelfUser) {
                if (isInSameRoom) {
                    nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v != null && v.getContext() != null) {
                                {
                                    if (!GlobalUser.isLoggedIn()) {
                                        DorvatiaRouter.startLogin(v.getContext());
                                        return;
                                    }
                                    JadeMasterDialogLauncher.INSTANCE.open(content.getTaskType() != null && content.getTaskType() == 1);
                                }
                            }
                        }
                    });
                } else {
                	final long roomId=sRoomId;//some kind of a closure!
                    nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v != null && v.getContext() != null && roomId > 0) {
                                FALiveRoomRouter.obtain()
	                                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0, roomId, "", ""))
	                                .setIsShowJadeMasterH5(true)
	                                .setIsShowSuperJade(content.getTaskType() != null && content.getTaskType() == 1)
	                                .enter(v.getContext());
                            }
                        }
                    });
                }
            }
        } else {
            if (isInSameRoom) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null && view.getContext() != null) {
                            DorvatiaRouter.startLogin(view.getContext());

                        }
                    }
                });
            } else {
            	final long roomId=sRoomId;//some kind of a closure!
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null && view.getContext() != null && roomId > 0) {
                            FALiveRoomRouter.obtain()
                                    .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0, roomId, "", ""))
                                    .enter(view.getContext());
                        }
                    }
                });
            }
        }
        //更新可能已经更改的图片
        String finalUPlayerName = uPlayerName;
        String finalSPlayerName = sPlayerName;
        boolean finalIsInSameRoom = isInSameRoom;
        boolean finalIsFakePushData = isFakePushData;
        String finalItem_name = item_name;
        int finalItem_count = item_count;
        long finalItemPrice = item_price;
        boolean finalIsSelfUser = isSelfUser;
        RequestBuilder loader = ImageLoader.with2(context).load(item_img_url);
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                onBitmapLoaded((Bitmap) result);
            }

            public void onBitmapLoaded(Bitmap resource) {
                if (resource == null) {
                    return;
                }
                titleText.clear();
                if (!TextUtils.isEmpty(finalUPlayerName) && !TextUtils.isEmpty(finalSPlayerName)) {
                    titleText.append("").append(" ");
                    titleText.append(finalUPlayerName).append(" ");
                    if (!finalIsInSameRoom) {
                        titleText.append("").append(" ");
                        titleText.append(finalSPlayerName).append(" ");
                        titleText.append("");
                    }
                    titleText.append("通过【鉴宝大师】");  //提示文字
                    if (content.getCritical()) {
                        titleText.append("");
                    }
                    if (finalIsFakePushData) {
                        titleText.append("");
                    } else {
                        titleText.append("");
                    }
                    titleText.append(" "); // 空格

                }
                titleText.append(" ").append(finalItem_name); //礼物名
                SpannableString drawableString = BitmapSpanHelper.createIconSpan(context, new BitmapDrawable(context.getResources(), resource), 14);
                titleText.append(" ").append(drawableString).append(" "); //空格 图标 空格
                if (finalItem_count > 0) {
                    titleText.append(finalItem_count + ""); //礼物数量
                }
                if ((finalItemPrice > 0 && finalItem_count > 0)) {
                    titleText.append("").append(String.valueOf(finalItem_count * finalItemPrice)).append(""); //礼物总价
                }
                String contentAction;
                if (finalIsInSameRoom) {
                    if (!finalIsSelfUser) {
                        contentAction = "";
                    } else {
                        contentAction = "";
                    }
                } else {
                    contentAction = "";
                }
                if (!TextUtils.isEmpty(contentAction)){
                    titleText.append(contentAction);
                }
                nameView.setText(titleText);
                applyTextState(isSelected, nameView);
                nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.textHighlight));
            }
        };
        loader.listener(imageLoadCallback).submitDirect();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    private void applyTextState(boolean selected, TextView textView){
        TextStyleHelper.applyTextStyle(selected, textView);
    }
}

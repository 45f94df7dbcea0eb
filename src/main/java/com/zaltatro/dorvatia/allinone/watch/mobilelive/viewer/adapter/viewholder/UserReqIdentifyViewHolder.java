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
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.CostItemResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.InfoResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.SPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.UPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseViewerHolder;

import java.util.Map;

public class UserReqIdentifyViewHolder extends BaseViewerHolder {
    private final Context context;

    public static UserReqIdentifyViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.jadeNoticeItem, parent, false);
        return new UserReqIdentifyViewHolder(view);
    }

    private UserReqIdentifyViewHolder(View view) {
        super(view);
        context = view.getContext();
    }

    public void bind(JadeUserReqIdentifyPushData msgData, boolean isSelected) {
        if (msgData == null || msgData.getContent() == null) {
            return;
        }
        titleText.clearSpans();
        titleText.clear();
        InfoResult infoResult = msgData.getContent().getInfoResult();
        SPlayerVo library = msgData.getContent().getSplayerVo();
        UPlayerVo user = msgData.getContent().getUplayerVo();
        String user_nick_name = "";
        String star_nick_name = "";
        String item_name = "";
        String item_img_url = "";
        int item_count = 0;
        if (user != null) {
            user_nick_name = user.getNickName() == null ? "" : user.getNickName();
        }
        if (library != null) {
            star_nick_name = library.getNickName() == null ? "" : library.getNickName();
        }

        if (infoResult != null) {
            CostItemResult[] costItems = infoResult.getCostItemResults();
            CostItemResult costItem = null;
            if (costItems != null && costItems.length > 0) {
                costItem = costItems[0];
            }
            if (costItem != null) {
                Integer amount = costItem.getAmount();
                if (amount != null) {
                    item_count = amount;
                }
                Integer itemCode = costItem.getCode();
                if (itemCode != null) {
                    //根据花费礼物的code 获取礼物名字和图片url
                    Map<String, ItemResource> itemMap = JadeDataManager.INSTANCE.getItemResources();
                    ItemResource itemResource = itemMap != null ? itemMap.get(String.valueOf(itemCode)) : null;
                    if (itemResource != null) {
                        item_name = TextUtils.isEmpty(itemResource.getName()) ? "" : itemResource.getName();
                        item_img_url = TextUtils.isEmpty(itemResource.getImgUrl()) ? "" : ImageUrlUtils.toFullUrl(itemResource.getImgUrl());
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(user_nick_name) && !TextUtils.isEmpty(star_nick_name)){
            titleText.append(user_nick_name);
            titleText.append(" ");
            titleText.append("").append(" ").append(star_nick_name);
        }
        titleText.append(" ").append(item_name);
        SpannableString drawableString = BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.defaultItemIcon, 14);
        titleText.append(" ").append(drawableString).append(" ");
        if (item_count > 0) {
            titleText.append(item_count + "");
        }
        nameView.setText(titleText);
        applyTextState(isSelected, nameView);
        nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.textHighlight));
        //更新可能已经更改的图片
        String finalUser_nick_name = user_nick_name;
        String finalStar_nick_name = star_nick_name;
        String finalItem_name = item_name;
        int finalItem_count = item_count;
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
                if (!TextUtils.isEmpty(finalUser_nick_name) && !TextUtils.isEmpty(finalStar_nick_name)) {
                    titleText.append(finalUser_nick_name);
                    titleText.append(" ");
                    titleText.append("").append(" ").append(finalStar_nick_name);
                }
                titleText.append(" ").append(finalItem_name);
                SpannableString drawableString = BitmapSpanHelper.createIconSpan(context, new BitmapDrawable(context.getResources(), resource), 14);
                titleText.append(" ").append(drawableString).append(" ");
                if (finalItem_count > 0) {
                    titleText.append(finalItem_count + "");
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

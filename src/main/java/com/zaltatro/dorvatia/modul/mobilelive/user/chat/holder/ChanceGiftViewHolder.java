package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class ChanceGiftViewHolder extends MobileChatAdapter.BaseMsgHolder {
    private View topView;
    private ChanceGiftSocketMsg boundMsg;

    public ChanceGiftViewHolder(View itemView) {
        super(itemView);
        topView = itemView.findViewById(R.id.fa_top);
        contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
    }

    public void bindGift(boolean pcStyle, final ChanceGiftSocketMsg msg, final ViewerEventListener.Callback2<MobileSocketEntity> callback) {
        if (boundMsg != msg) {
            boundMsg = msg;
            contentView.setText("");
        }
        ImageLoader.with2(contentView.getContext())
                .buildRequest(ImageUrlUtils.completeUrl(msg.giftUrl))
                .placeholder(R.drawable.fa_gift_default)
                .callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        showGiftBitmap((Bitmap) result);
                    }


                    public void showGiftBitmap(Bitmap bitmap) {
                        if (bitmap == null || boundMsg != msg) {
                            return;
                        }
                        SpannableString ssBitmap = BitmapSpanHelper.createIconSpan(
                                contentView.getContext(),
                                new BitmapDrawable(contentView.getContext().getResources(), bitmap),
                                14);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        if (msg.isHeadAward) {
                            builder.append("")
                                    .append(msg.userName)
                                    .append("")
                                    .append("")
                                    .append(msg.sendGiftName)
                                    .append("")
                                    .append("\u66b4\u51fb\u83b7\u5f97\u5934\u5956 ")
                                    .append(msg.giftName + " ")
                                    .append(ssBitmap)
                                    .append(""+msg.giftNum+"");
                        } else {
                            builder.append("")
                                    .append(msg.userName)
                                    .append("")
                                    .append("")
                                    .append(msg.sendGiftName)
                                    .append("")
                                    .append("")
                                    .append(msg.giftName + " ")
                                    .append(ssBitmap)
                                    .append(""+msg.giftNum+"");

                        }
                        int drawableResId;
                        if (!pcStyle) {
                            drawableResId = R.drawable.fx_pub_icon_arrow_blue_light;
                        } else {
                            drawableResId = R.drawable.fx_pub_icon_arrow_blue_dark;
                        }

                        SpannableString ssBitmap2 = BitmapSpanHelper.createIconSpan(contentView.getContext(),
                                drawableResId,
                                11);
                        builder.append(" ").append(ssBitmap2);
                        contentView.setText(builder);
                    }
                }).submitDirect();

        if (contentView != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onResult2(msg);
                    }
                }
            });
        }
    }


    @Override
    public void applyTheme(boolean pcStyle) {
        if (pcStyle) {
            topView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }
    }
}

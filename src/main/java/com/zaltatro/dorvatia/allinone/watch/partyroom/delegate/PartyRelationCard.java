package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget.ShadowLayout;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationRequestInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import org.json.JSONObject;

public class PartyRelationCard implements View.OnClickListener {
    private View rootView;
    private View bannerView;
    private ShadowLayout fromShadow;
    private ShadowLayout toShadow;
    private ImageView fromLogoTop;
    private ImageView fromLogoSmall;
    private TextView actionButton;
    private ImageView fromAvatar;
    private TextView fromNickname;
    private ImageView toAvatar;
    private TextView toNickname;
    private ImageView blurA;
    private ImageView blurB;
    private ImageView blurC;
    private ImageView blurD;
    private ImageView blurE;
    private RelationRequestInfo relationInfo;
    private RelationListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PartyRelationCard(Context context, RelationListener listener) {
        this.listener = listener;
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.party_relation_card, null);
        bannerView = rootView.findViewById(R.id.relation_banner);
        fromShadow = rootView.findViewById(R.id.relation_from_shadow);
        toShadow = rootView.findViewById(R.id.relation_to_shadow);
        fromLogoTop = rootView.findViewById(R.id.relation_gift_logo_top);
        fromLogoSmall = rootView.findViewById(R.id.relation_gift_logo_small);
        actionButton = rootView.findViewById(R.id.relation_action_button);
        actionButton.setOnClickListener(this);
        fromAvatar = rootView.findViewById(R.id.relation_from_avatar);
        fromNickname = rootView.findViewById(R.id.relation_from_nickname);
        toAvatar = rootView.findViewById(R.id.relation_to_avatar);
        toNickname = rootView.findViewById(R.id.relation_to_nickname);
        blurA = rootView.findViewById(R.id.relation_blur_a);
        blurB = rootView.findViewById(R.id.relation_blur_b);
        blurC = rootView.findViewById(R.id.relation_blur_c);
        blurD = rootView.findViewById(R.id.relation_blur_d);
        blurE = rootView.findViewById(R.id.relation_blur_e);
    }

    private void bindData() {
        if (relationInfo == null) {
            return;
        }
        Context context = rootView.getContext();
        Resources res = context.getResources();

        int startColor;
        int startColorValue;
        int endColor;
        // colors fall back to the resource defaults when the info's color can't be parsed
        try {
            String colorValue = relationInfo.color;
            if (!colorValue.startsWith("")) {
                endColor = Color.parseColor("" + colorValue);
                startColorValue = Color.parseColor("" + colorValue);
                colorValue = "" + colorValue;
            } else {
                endColor = Color.parseColor("" + colorValue.substring(1));
                startColorValue = Color.parseColor("" + colorValue.substring(1));
            }
            startColor = Color.parseColor(colorValue);
        } catch (Exception e) {
            startColor = res.getColor(R.color.relation_accent_default);
            endColor = res.getColor(R.color.relation_secondary_default);
            startColorValue = res.getColor(R.color.relation_main_default);
        }
        int shadowColor = startColorValue;

        if (!TextUtils.isEmpty(relationInfo.giftLogo)) {
            ImageLoader.with(context).buildRequest(relationInfo.giftLogo).into(blurA);
            ImageLoader.with(context).buildRequest(relationInfo.giftLogo).into(fromLogoTop);
            ImageLoader.with(context).buildRequest(relationInfo.giftLogo).into(fromLogoSmall);
        }
        GradientDrawable bannerBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{res.getColor(R.color.relation_gradient_start), startColorValue});
        ViewBackgroundHelper.setBackground(bannerView, bannerBg);
        ImageLoader.with(context).buildRequest(ImageUrlHelper.buildImageUrl(GlobalUser.getUserInfo()
                .getUserLogo(), "")).circle().border(DisplayUtils.dip2px(context, 2.0F), startColor)
                .placeholder(R.drawable.avatar_placeholder).into(fromAvatar);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !listener.isActive() && fromShadow.getWidth() > 0 && fromShadow.getHeight() > 0) {
                    fromShadow.setShadowColor(shadowColor);
                }
            }
        }, 200);

        ImageLoader.with(context).buildRequest(ImageUrlHelper.buildImageUrl(relationInfo.toUserLogo, ""))
                .circle().border(DisplayUtils.dip2px(context, 2.0F), startColor)
                .placeholder(R.drawable.avatar_placeholder).into(toAvatar);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !listener.isActive() && toShadow.getWidth() > 0 && toShadow.getHeight() > 0) {
                    toShadow.setShadowColor(shadowColor);
                }
            }
        }, 200);
        fromNickname.setText(GlobalUser.getUserInfo().getNickName());
        if (relationInfo.toNickName != null) {
            toNickname.setText(relationInfo.toNickName);
        }
        Bitmap band = BitmapFactory.decodeResource(res, R.drawable.relation_band);
        Bitmap target = BitmapUtils.recolorBitmap(band, DisplayUtils.dip2px(context, 15.0F), DisplayUtils.dip2px(context, 35.0F),
                res.getColor(R.color.relation_band_tint), startColorValue, 0);
        blurD.setImageBitmap(target);
        blurE.setImageBitmap(target);
        blurB.setImageBitmap(target);
        blurC.setImageBitmap(target);
        band.recycle();

        DrawableBuilder bgBuilder = new DrawableBuilder().cornerRadius(DisplayUtils.dip2px(context, 21.0F));
        if (relationInfo.status != 1) {
            bgBuilder.solidColor(startColorValue);
        } else {
            bgBuilder.solidColor(startColor);
        }
        StringBuilder str = new StringBuilder();
        ViewBackgroundHelper.setBackground(actionButton, bgBuilder.build());
        if (relationInfo.giftCoin >= 0 && relationInfo.giftNum >= 0) {
            str.append(relationInfo.giftCoin * relationInfo.giftNum);
            str.append("");
        }
        str.append("");
        actionButton.setText(str + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relation_action_button) {
            if (relationInfo != null) {
                requestRelation();
            }
        }
    }

    public View getView() {
        return rootView;
    }

    private void requestRelation() {
        if (relationInfo == null) {
            return;
        }
        PartyProtocolFactory.getProtocol().acceptRelation(LiveRoomInOneStaticCache.getCurrentRoomId(), relationInfo.relationFirstId, relationInfo.toKugouId, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (listener == null || listener.isActive()) {
                    return;
                }
                if (data == null) {
                    onFail(0, "");
                    return;
                }
                boolean ret = data.optBoolean("");
                if (ret) {
                    FxToast.show(rootView.getContext(), "", 0, 1);
                    if (listener != null) {
                        listener.onAccept();
                    }
                } else {
                    onFail(0, "");
                }
            }

            @Override
            public void onFail(Integer statusCode, String errorMsg) {
                String msg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                FxToast.show(rootView.getContext(), msg, 0, 1);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(rootView.getContext(), "", 0, 1);
            }
        });
    }

    public void setData(RelationRequestInfo info) {
        this.relationInfo = info;
        bindData();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface RelationListener {
        boolean isActive();

        void onAccept();
    }
}

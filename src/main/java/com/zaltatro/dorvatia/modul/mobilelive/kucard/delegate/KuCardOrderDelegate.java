package com.zaltatro.dorvatia.modul.mobilelive.kucard.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.SceneController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.adapter.KuCardAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCard;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardItemDecoration;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardTextFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardUtil;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.api.KuCardApi;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarConfigEntity;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarOrderEntity;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardStarPageJumpHelper;

import java.util.ArrayList;
import java.util.List;

public class KuCardOrderDelegate extends AnimationParams implements View.OnClickListener {
    private ImageView headerImage;
    private ImageView helpImage;
    private TextView expectAudienceText;
    private TextView orderHistoryText;
    private TextView orderDetailText;
    private TextView policyText;
    private View payView;
    private RecyclerView cardRecyclerView;
    private KuCardAdapter cardAdapter;
    private KuCardStarConfigEntity configEntity;
    private boolean isPaying = false;
    private boolean isLoadingConfig = false;
    private KuCard selectedCard = null;
    private KuCardItemDecoration itemDecoration = new KuCardItemDecoration(getContext());
    private String eventParam = "";
    private View contentView;
    private Dialog loadingDialog;
    private TextView predictHintText;

    public KuCardOrderDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public void destroy() {
        super.destroy();
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    protected View createContentView() {
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_mobile_live_kucard_order, (ViewGroup) null);
            initViews(this.contentView);
        }
        return this.contentView;
    }

    private void initViews(View view) {
        this.headerImage = (ImageView) view.findViewById(R.id.fx_ku_card_header);
        this.helpImage = (ImageView) view.findViewById(R.id.fx_ku_card_help);
        this.expectAudienceText = (TextView) view.findViewById(R.id.fx_ku_card_expect_audience_num);
        this.orderHistoryText = (TextView) view.findViewById(R.id.fx_ku_card_order_history);
        this.orderDetailText = (TextView) view.findViewById(R.id.fx_ku_card_order_detail);
        this.policyText = (TextView) view.findViewById(R.id.fx_ku_card_policy);
        this.payView = view.findViewById(R.id.fx_ku_card_pay);
        this.cardRecyclerView = (RecyclerView) view.findViewById(R.id.fx_card_item_rv);
        this.predictHintText = (TextView) view.findViewById(R.id.fx_predict_hint_tv);
        Drawable drawable = SkinResourceManager.getInstance(getContext()).getDrawable("fx_kucard_header_bg2");
        if (drawable != null) {
            this.headerImage.setVisibility(View.VISIBLE);
            this.headerImage.setImageDrawable(drawable);
        } else {
            this.helpImage.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.fx_ku_card_bg).getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
        this.helpImage.setOnClickListener(this);
        this.orderHistoryText.setOnClickListener(this);
        this.payView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int id = view.getId();
        if (id != R.id.fx_ku_card_help) {
            if (id == R.id.fx_ku_card_order_history) {
                StatisticsEvents.onEvent(getContext(), "fx_liveroom_kuplus_paypage_records_click", this.eventParam);
                KuCardStarPageJumpHelper.openKuCardPage(getActivity());
            } else if (id == R.id.fx_ku_card_pay) {
                pay();
            }
        } else {
            KuCardStarPageJumpHelper.jumpToHelpPage(getContext(), MobileLiveStaticCache.getStarKugouId(), 2);
        }
    }

    public void loadConfig() {
        if (isHostInvalid() || this.isLoadingConfig) {
            return;
        }
        this.isLoadingConfig = true;
        KuCardApi.getStarConfig(getActivity().getClass(), new ObjectCallback<KuCardStarConfigEntity>() {
            @Override
            public void onSuccess(KuCardStarConfigEntity entity) {
                onConfigLoaded(entity);
            }

            public void onConfigLoaded(KuCardStarConfigEntity kuCardStarConfigEntity) {
                if (!KuCardOrderDelegate.this.isHostInvalid()) {
                    KuCardOrderDelegate.this.showConfig(kuCardStarConfigEntity);
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                if (!KuCardOrderDelegate.this.isHostInvalid() && !TextUtils.isEmpty(str)) {
                    FxToast.showText(KuCardOrderDelegate.this.getContext(), str);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                KuCardOrderDelegate.this.isLoadingConfig = false;
            }
        });
    }

    private void pay() {
        if (!isHostInvalid()) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                FxToast.showTextRes(getContext(), R.string.fa_no_network_tips);
            } else if (this.selectedCard == null) {
                FxToast.showText(getContext(), "请选择想要购买的流量卡");
            } else if (!this.isPaying) {
                this.isPaying = true;
                showLoadingDialog();
                String source = UrlRouter.getPageName(getActivity().getClass());
                int cardType = this.selectedCard.getCardType();
                StatisticsEvents.onEvent(getContext(), "fx_liveroom_kuplus_paypage_pay_click", this.eventParam, String.valueOf(this.selectedCard.getCoins()));
                KuCardApi.orderCard(getActivity().getClass(), cardType, source, SceneController.SkinCacheHelper.getCachedTime(), new ObjectCallback<KuCardStarOrderEntity>() {
                    @Override
                    public void onSuccess(KuCardStarOrderEntity entity) {
                        onOrderSuccess(entity);
                    }

                    public void onOrderSuccess(KuCardStarOrderEntity kuCardStarOrderEntity) {
                        if (!KuCardOrderDelegate.this.isHostInvalid()) {
                            if (!(kuCardStarOrderEntity == null || TextUtils.isEmpty(kuCardStarOrderEntity.successTips))) {
                                FxToast.showTextWithDuration(KuCardOrderDelegate.this.getContext(), kuCardStarOrderEntity.successTips, 1);
                            }
                            KuCardOrderDelegate.this.dismiss();
                        }
                    }

                    @Override
                    public void onFail(Integer num, String str) {
                        if (!KuCardOrderDelegate.this.isHostInvalid()) {
                            // Not enough coins: open the recharge dialog
                            if (num.intValue() == 1300007) {
                                long coins = KuCardOrderDelegate.this.selectedCard != null ? KuCardOrderDelegate.this.selectedCard.getCoins() : 0;
                                ChargeDialogBuilder.with(KuCardOrderDelegate.this.getContext()).setFrom(19).setShowLackTips(true).setNeedCoins(coins).show();
                                StatisticsEvents.onEvent(KuCardOrderDelegate.this.getContext(), "fx_liveroom_kuplus_paypage_pay_coin_not_enough", KuCardOrderDelegate.this.eventParam, String.valueOf(coins));
                            } else if (!TextUtils.isEmpty(str)) {
                                FxToast.showText(KuCardOrderDelegate.this.getContext(), str);
                            }
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(600001, "当前没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        KuCardOrderDelegate.this.isPaying = false;
                        KuCardOrderDelegate kuCardOrderDelegate = KuCardOrderDelegate.this;
                        kuCardOrderDelegate.dismissDialog(kuCardOrderDelegate.loadingDialog);
                    }
                });
            }
        }
    }

    public void showConfig(KuCardStarConfigEntity kuCardStarConfigEntity) {
        if (kuCardStarConfigEntity != null) {
            if (this.dialog == null) {
                this.dialog = createDialog(-1, -2);
            }
            StatisticsEvents.onEvent(getContext(), "fx_liveroom_kuplus_paypage_show", this.eventParam);
            bindConfig(kuCardStarConfigEntity);
            show();
        }
    }

    private void selectCard(KuCard kuCard, int i) {
        if (this.configEntity != null) {
            this.selectedCard = kuCard;
            KuCardAdapter kuCardAdapter = this.cardAdapter;
            if (kuCardAdapter != null && !kuCardAdapter.isSelectionLocked()) {
                this.cardAdapter.setSelectedPosition(i);
            }
            this.expectAudienceText.setText(KuCardTextFormatter.INSTANCE.formatAudienceNum(getContext(), kuCard, this.configEntity.text));
            this.predictHintText.setText(KuCardTextFormatter.INSTANCE.formatPredictHint(getContext(), kuCard, this.configEntity.subText));
            this.orderDetailText.setText(KuCardTextFormatter.INSTANCE.formatOrderDetail(getContext(), kuCard));
        }
    }

    public void bindConfig(KuCardStarConfigEntity kuCardStarConfigEntity) {
        if (kuCardStarConfigEntity != null) {
            this.configEntity = kuCardStarConfigEntity;
            List<KuCard> cardList = new ArrayList<>();
            // Show at most six cards
            if (kuCardStarConfigEntity.cards.size() > 6) {
                cardList.addAll(kuCardStarConfigEntity.cards.subList(0, 6));
            } else {
                cardList.addAll(kuCardStarConfigEntity.cards);
            }
            this.cardAdapter = new KuCardAdapter(getContext(), kuCardStarConfigEntity.surplusViewNum, cardList, new KuCardAdapter.KuCardSelectListener() {
                @Override
                public void onCardSelected(KuCard kuCard, int i) {
                    if (KuCardUtil.INSTANCE.isCardAvailable(kuCard, kuCardStarConfigEntity.surplusViewNum)) {
                        KuCardOrderDelegate.this.selectCard(kuCard, i);
                    } else {
                        KuCardUtil.INSTANCE.showTips(KuCardOrderDelegate.this.getContext(), "当前流量已售罄，你可稍后再来购买。");
                    }
                }
            });
            this.cardRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            this.cardRecyclerView.setAdapter(this.cardAdapter);
            this.cardRecyclerView.removeItemDecoration(this.itemDecoration);
            this.cardRecyclerView.addItemDecoration(this.itemDecoration);
            if (cardList.isEmpty() || !KuCardUtil.INSTANCE.isCardAvailable(cardList.get(0), kuCardStarConfigEntity.surplusViewNum)) {
                selectCard((KuCard) null, KuCardAdapter.KuCardAdapterType.getDefaultPosition());
            } else {
                selectCard(cardList.get(0), 0);
            }
            this.policyText.setMovementMethod(LinkMovementMethod.getInstance());
            this.policyText.setHighlightColor(0);
            this.policyText.setText(SpannableTextBuilder.create("").setColor(ColorUtils2.getColor(R.color.fx_c_8F8D9C)).append("").setColor(ColorUtils2.getColor(R.color.fx_c_787dff)).setClickableSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(ColorUtils2.getColor(R.color.fx_c_787dff));
                    textPaint.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    KuCardStarConfigEntity entity = KuCardOrderDelegate.this.configEntity;
                    if (entity != null && !TextUtils.isEmpty(entity.ruleUrl)) {
                        DorvatiaRouter.showBrowserWithFlags3(KuCardOrderDelegate.this.getActivity(), entity.ruleUrl, "", true, false, true);
                    }
                }
            }).build());
        }
    }

    private void showLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialogBuilder(getContext(), 923340312).setShowMessage(false).setTransparent(true).build();
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setCancelable(false);
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

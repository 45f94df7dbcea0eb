package com.zaltatro.android.kuqun.kuqunchat.richtip;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.KuqunGiftViewDelegate;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation.HeartEffectController;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation.HeartEffectInfo;
import com.zaltatro.common.utils.SystemUtils;

public class RichTipBinder {
    private DelegateFragment fragment;
    private KuqunGiftViewDelegate giftView;
    private KuqunRichEnterTipDelegate tipSource;
    private HeartEffectController heartbeatSource;


    public RichTipBinder(DelegateFragment applicationContext) {
        this.fragment = applicationContext;
    }

    /**
     * @param tipSource       提示数据源，提供进场提示信息
     * @param giftView        礼物数据视图 提供飘字效果
     */
    public void bindGiftView(KuqunRichEnterTipDelegate tipSource, KuqunGiftViewDelegate giftView) {
        this.tipSource = tipSource;
        this.giftView = giftView;
        tipSource.setEnterCallback(effectCallback);
        giftView.setEnterEffectCallback(effectCallback);
    }

    private KuqunEnterEffectCallback effectCallback = new KuqunEnterEffectCallback() {
        @Override
        public void playEnterEffect(TipInfo tipInfo) {
            if (tipInfo == null) return;
            if (tipInfo.getMemberId() >= 0 && tipInfo.isCarVisible()) {
                GiftMessage message = new GiftMessage();
                message.setComboKey(String.valueOf(tipInfo.getCarEffect().getAnimResId()));
                message.setUserId(tipInfo.getMemberId());
                message.setGroupId(tipInfo.getPriority());
                GiftPlayItem item = new GiftPlayItem(message);
                item.setStatus(1);
                item.setQueueIndex(19);
                item.setType(2);
                item.setSubType(1);
                item.setText(tipInfo.getCarEffectName());
                giftView.showGift(item);
            }
        }

        @Override
        public void playHeartEffect(HeartEffectInfo heartInfo) {
            if (heartInfo != null && !TextUtils.isEmpty(heartInfo.getAnimIdText())) {

                GiftMessage message = new GiftMessage();
                message.setComboKey(String.valueOf(heartInfo.getAnimId()));
                message.setGroupId(heartInfo.getProgress());
                GiftPlayItem item = new GiftPlayItem(message);
                item.setStatus(1);
                item.setQueueIndex(19);
                item.setType(2);
                item.setSubType(heartInfo.getChildSourceFrom());
                item.setText(heartInfo.getAnimIdText());
                giftView.showGiftWithAnim(item, true);
            }
        }

        @Override
        public void onEffectFinished(GiftPlayItem item) {
            if (item == null) return;
            if (item.isComboSubTypeThree()) {
                if (heartbeatSource != null)
                    heartbeatSource.onAnimationFinished();
            }
        }

        @Override
        public int getEffectState(GiftPlayItem item) {
                if (item == null || TextUtils.isEmpty(item.getText())) return 1;

                if (item.isComboSubTypeOne()) {
                    if (tipSource != null) {
                        return tipSource.getEnterState(item.getText());
                    }
                } else if (item.isComboSubTypeMulti() && heartbeatSource != null) {
                    return 2;
                }
            return 1;
        }

        @Override
        public void showNextEnterTip() {
            if (giftView.isGiftShowing()){
                GiftPlayItem stateView = giftView.getCurrentGift();
                if (stateView==null||TextUtils.isEmpty(stateView.getText())||stateView.isComboSubTypeMulti()){
                    //心跳动画，或者无文字的动画
                    TipInfo tipInfo= RichTipQueue.getInstance().takeWithoutKey();
                    if (tipInfo != null && tipInfo.isSpecial()){
                        tipSource.displayEnterInfo(tipInfo);
                    }
                }
            }else {
                TipInfo tipInfo = RichTipQueue.getInstance().takeNext();
                if (tipInfo != null && !TextUtils.isEmpty(tipInfo.getCarEffectName())) {
                    giftView.showText(tipInfo.getCarEffectName());
                }
                tipSource.displayEnterInfo(tipInfo);
            }
        }

        @Override
        public boolean bindEffectText(TextView authorName, String nickName) {
            if (TextUtils.isEmpty(nickName)) return false;

            if (tipSource != null) {
                TipInfo info = tipSource.findEnterInfo(nickName);
                if (info != null && !TextUtils.isEmpty(info.getNickName()) && info.hasCarEffectUrls()) {

                    StringBuilder sb = new StringBuilder(info.getNickName());
                    String subText = info.getCarEffect().getText();
                    if (TextUtils.isEmpty(subText)) {
                        subText = fragment.getResources().getString(R.string.kuqun_enter_effect_default_desc);
                    }
                    authorName.setText(sb.append("\n").append(subText));
                    authorName.setTextColor(KuQunThemeColors.parseColorHex(info.getCarEffect().getAnimTextColor(), true));
                    Drawable drawable = LevelStyleHelper.createRoundDrawable(KuQunThemeColors.parseColorHex(info.getCarEffect().getAnimLabelColor(), true), SystemUtils.dpToPx(25f));
                    LevelStyleHelper.setBackgroundCompat(authorName, drawable);
                    authorName.setVisibility(View.VISIBLE);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void playNextEffect() {
            if (giftView.isGiftShowing()) return;
            giftView.hideGift();
        }
    };

    /**
     * 绑定心跳效果控制器
     */
    public void bindHeartbeat(HeartEffectController heartbeatSource) {
        this.heartbeatSource = heartbeatSource;
        heartbeatSource.setEnterEffectCallback(effectCallback);
    }
}

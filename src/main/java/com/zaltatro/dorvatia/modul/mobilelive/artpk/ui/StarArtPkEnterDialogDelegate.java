package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkAdventureWebLauncher;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.PkAdventureSettingEntity;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.StarArtPkCountConfigEntity;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.helper.PkIdTracker;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.CancelRefuseInviteProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.RefuseInviteProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.RefuseInviteStatusProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.ArtPkHelper;
import com.zaltatro.dorvatia.proxy.ProxyManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class StarArtPkEnterDialogDelegate extends BaseViewerPanel implements View.OnClickListener, SocketMessageListener {
    private Dialog enterDialog;
    private Dialog pkSelectDialog;
    private View contentView;

    private View rankMatchBgView;
    private View micMatchLayout;
    private View titleLayoutView;
    private View backButton;
    private View ruleView;
    private View randomMatchView;
    private View randomMatchBgView;
    private View rankMatchView;
    private View inviteMatchView;
    private View inviteMatchBgView;
    private View linksPkView;
    private View noLinksPkView;
    private View otherMsgView;
    private View flowTipsView;
    private View pkSelectView;
    private View rejectInviteView;
    private TextView rankMatchDescView;
    private TextView randomMatchDescView;
    private TextView micDescView;
    private TextView micNameView;
    private TextView titleView;
    private ImageView otherMsgIconView;
    private ImageView rejectInviteIconView;
    private ImageView micIconView;
    private ImageView rankMatchIconView;
    private View rankMatchMaskView;
    private View randomMatchMaskView;
    private View inviteMatchMaskView;
    private Dialog loadingDialog;

    private int pkMode = 1;// 1随机Pk 2排位Pk 3好友邀战
    private int linkMode = 1;// 1双排连麦Pk 2无连麦Pk
    private boolean ruleShowing, rejectInviteOn, otherMsgOn = false;
    private StarArtPkCountConfigEntity countConfig;
    private final int dialogWidth = DisplayUtils.dp2px(getActivity7(), 30);
    private PopupBuilder refuseTipsPopup;
    private boolean rejectRequesting;
    private PopupWindow noLinksTipWindow;
    private Handler mainHandler;
    private Runnable hideNoLinksTipTask;
    private Runnable hideRefuseTipsTask;
    private Switch adventureSwitch;

    public StarArtPkEnterDialogDelegate(Activity activity, LiveViewerHelper mHelper) {
        super(activity, mHelper);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    public void reload() {
        requestMyInfo();
    }

    private void bindConfig(final StarArtPkCountConfigEntity config) {
        if (LiveSongHelper.isSinging()) {
            FxToast.showRes(activity, R.string.fx_art_pk_singing_cannot_pk, 1);
            return;
        }
        if (LiveRoomFlagHolder.isOcStarLiving()) {
            FxToast.showRes(activity, R.string.fx_oc_star_live_tips, 1);
            return;
        }

        countConfig = config;
        if (enterDialog == null) {
            initViews();
            enterDialog = createDialog(DisplayUtils.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        if (NetworkUtils.isMobileNetwork() && ProxyManager.getInstance().isProxyEnabled()) {
            flowTipsView.setVisibility(View.VISIBLE);
        } else {
            flowTipsView.setVisibility(View.GONE);
        }

        if (otherMsgIconView != null) {
            otherMsgOn = false;
            otherMsgIconView.setSelected(false);
        }

        if (config != null && config.random != null && config.random.showCount) {
            randomMatchDescView.setTag(config.random.todayRemainCount);
            randomMatchDescView.setText("" + config.random.todayRemainCount + "");
            randomMatchDescView.setVisibility(View.VISIBLE);
            randomMatchMaskView.setVisibility(config.random.enable ? View.GONE : View.VISIBLE);
        } else {
            randomMatchMaskView.setVisibility(View.GONE);
            randomMatchDescView.setVisibility(View.GONE);
        }

        if (config != null && config.rank != null && config.rank.rankInfo != null) {
            rankMatchDescView.setText("" + config.rank.rankInfo.levelName + config.rank.rankInfo.curLevel);
            ImageLoader.with2(activity)
                    .placeholder(R.drawable.fx_star_pk_rank_match)
                    .load(config.rank.rankInfo.levelIcon)
                    .into(rankMatchIconView);

            rankMatchDescView.setVisibility(View.VISIBLE);
            rankMatchMaskView.setVisibility(config.rank.enable ? View.GONE : View.VISIBLE);
        } else {
            rankMatchDescView.setVisibility(View.GONE);
            rankMatchMaskView.setVisibility(View.GONE);
        }

        if (config != null && config.invite != null) {
            inviteMatchMaskView.setVisibility(config.invite.enable ? View.GONE : View.VISIBLE);
        } else {
            inviteMatchMaskView.setVisibility(View.GONE);
        }

        if (config != null && config.link != null) {
            micMatchLayout.setVisibility(View.VISIBLE);
            micDescView.setVisibility(View.VISIBLE);
            titleLayoutView.setVisibility(View.VISIBLE);
            micDescView.setText(StringUtils2.formatText(config.link.tips));
        } else {
            titleLayoutView.setVisibility(View.GONE);
            micMatchLayout.setVisibility(View.GONE);
        }

        resetTitleLayout();
        enterDialog.show();

        if (FAConstant.isPkBigAdventureEnabled()) {
            fetchAdventureSettings();
            showBigAdventureGuide();
        }
    }

    private void showBigAdventureGuide() {
        Object result = SpUtils.get(getContext2(), "key_showed_big_adventure_dialog", false);
        if (result instanceof Boolean) {
            boolean showed = (Boolean) result;
            if (!showed) {
                PkAdventureWebLauncher.INSTANCE.openRulePage("1");
                SpUtils.put(getContext2(), "key_showed_big_adventure_dialog", true);
            }
        }
    }

    private void requestMyInfo() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(activity, 0)
                    .setMessage(R.string.fa_photo_upload_waiting)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .build();
        }

        loadingDialog.show();

        HttpClientFactory.newDefaultClient()
                .setUrl("https://live.service.example/soa/pkshow/pk/star/myinfo")
                .setConfigKey(HttpRequestType.PK_STAR_MY_INFO)
                .setMethod("POST")
                .setTag(activity.getClass())
                .request(new NetworkCallbacks.ObjectCallback<StarArtPkCountConfigEntity>() {

                    @Override
                    public void onSuccess(StarArtPkCountConfigEntity entity) {
                        bindConfig(entity);
                    }

                    @Override
                    public void onFail(Integer failCode, String msg) {
                        bindConfig(null);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private boolean showNoLinksGuide(final int type) {
        boolean showed = true;
        if (type == 1) {
            showed = SpUtils.get(getActivity7(), "key_no_links_pk_random_guide_dialog", true);
        } else {
            showed = SpUtils.get(getActivity7(), "key_no_links_pk_guide_dialog", true);
        }

        if (!showed) {
            return false;
        } else {
            hidePanel();
        }

        final View view = View.inflate(getActivity7(), R.layout.fa_guide_no_links_pk_dialog, null);
        final Dialog dialog = DialogUtils2.createCustomDialog(getActivity7(), view);
        TextView titleTv = view.findViewById(R.id.fa_no_links_pk_guide_dialog_title_tv);
        TextView tipsTv = view.findViewById(R.id.fa_no_links_pk_guide_dialog_tips_tv);
        TextView openBtn = view.findViewById(R.id.fa_no_links_pk_guide_dialog_open_btn);
        if (type == 1) {
            titleTv.setText(getContext2().getString(R.string.fx_no_links_pk_random_guide_title));
            tipsTv.setText(getContext2().getString(R.string.fx_no_links_pk_random_guide_tips));
            openBtn.setText(getContext2().getString(R.string.fx_no_links_pk_random_guide_btn_text));
        } else {
            titleTv.setText(getContext2().getString(R.string.fx_no_links_pk_guide_title));
            tipsTv.setText(getContext2().getString(R.string.fx_no_links_pk_guide_tips));
            openBtn.setText(getContext2().getString(R.string.fx_no_links_pk_guide_btn_text));
        }

        view.findViewById(R.id.fa_no_links_pk_guide_dialog_open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    sendDelegateMessage(Delegate.createMessage(12308));
                } else {
                    sendDelegateMessage(Delegate.createMessage(12302));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.fa_no_links_pk_guide_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (type == 1) {
            SpUtils.put(getActivity7(), "key_no_links_pk_random_guide_dialog", false);
        } else {
            SpUtils.put(getActivity7(), "key_no_links_pk_guide_dialog", false);
        }

        return true;
    }

    private void showNoLinksTip() {
        if (isActivityUnavailable()) {
            return;
        }
        if (noLinksPkView != null && noLinksPkView.getVisibility() == View.VISIBLE) {
            boolean showed = SpUtils.get(getActivity7(), "key_no_links_pk_tips", true);
            if (!showed) {
                return;
            }
        } else {
            return;
        }

        View view = View.inflate(getActivity7(), R.layout.fx_pk_enter_dialog_no_links_pk_tip_layout, null);
        noLinksTipWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noLinksTipWindow.setTouchable(true);
        noLinksTipWindow.setOutsideTouchable(true);
        noLinksTipWindow.setBackgroundDrawable(new BitmapDrawable());

        int xoffset = DisplayUtils.getScreenWidth(activity) / 2;
        int yoffset = DisplayUtils.dp2px(activity, 35);
        this.noLinksTipWindow.showAtLocation(noLinksPkView, Gravity.BOTTOM | Gravity.LEFT, xoffset, noLinksPkView.getMeasuredHeight() + yoffset);

        // 自动消失
        if (hideNoLinksTipTask == null) {
            hideNoLinksTipTask = new Runnable() {
                @Override
                public void run() {
                    hideNoLinksTip();
                }
            };
        }
        mainHandler.removeCallbacks(hideNoLinksTipTask);
        mainHandler.postDelayed(hideNoLinksTipTask, 3000);

        SpUtils.put(getActivity7(), "key_no_links_pk_tips", false);
    }

    private void hideNoLinksTip() {
        if (isActivityUnavailable()) {
            return;
        }
        if (noLinksTipWindow == null) {
            return;
        }

        if (mainHandler != null && hideNoLinksTipTask != null) {
            mainHandler.removeCallbacks(hideNoLinksTipTask);
        }

        noLinksTipWindow.dismiss();
        noLinksTipWindow = null;
    }

    private void initViews() {
        mainHandler = new Handler(Looper.getMainLooper());
        contentView = View.inflate(activity, R.layout.fx_art_pk_enter_dialog_layout, null);
        backButton = findChildView(contentView, R.id.fx_mobile_pk_enter_back_tv);
        titleView = findChildView(contentView, R.id.fx_mobile_pk_enter_title_tv);
        ruleView = findChildView(contentView, R.id.fx_star_art_pk_rule_tv);
        randomMatchView = findChildView(contentView, R.id.fx_art_pk_random_match);
        rankMatchView = findChildView(contentView, R.id.fx_art_pk_rank_match);
        rankMatchDescView = findChildView(contentView, R.id.fx_art_pk_rank_match_desc);
        randomMatchDescView = findChildView(contentView, R.id.fx_art_pk_random_match_desc);
        rankMatchIconView = findChildView(contentView, R.id.fx_art_pk_rank_match_ic);
        inviteMatchView = findChildView(contentView, R.id.fx_art_pk_invite_match);
        rejectInviteView = findChildView(contentView, R.id.fx_star_art_pk_reject_invite);
        otherMsgView = findChildView(contentView, R.id.fx_star_art_pk_other_msg);
        rejectInviteIconView = findChildView(contentView, R.id.fx_star_art_pk_reject_invite_iv);
        otherMsgIconView = findChildView(contentView, R.id.fx_star_art_pk_other_msg_iv);
        flowTipsView = findChildView(contentView, R.id.fx_star_art_pk_enter_dialog_flow_tips);
        micMatchLayout = findChildView(contentView, R.id.fx_art_mic_match_layout);
        micIconView = findChildView(contentView, R.id.fx_art_mic_ic);
        micNameView = findChildView(contentView, R.id.fx_art_mic_match_name);
        micDescView = findChildView(contentView, R.id.fx_art_mic_match_desc);
        inviteMatchBgView = findChildView(contentView, R.id.fx_art_pk_invite_match_bg);
        randomMatchBgView = findChildView(contentView, R.id.fx_art_pk_random_match_bg);
        rankMatchBgView = findChildView(contentView, R.id.fx_art_pk_rank_match_bg);
        titleLayoutView = findChildView(contentView, R.id.fx_art_pk_title_layout);
        rankMatchMaskView = findChildView(contentView, R.id.fx_art_pk_rank_match_mask);
        randomMatchMaskView = findChildView(contentView, R.id.fx_art_pk_random_match_mask);
        inviteMatchMaskView = findChildView(contentView, R.id.fx_art_pk_invite_match_mask);

        if (!FAConstant.isPkStarOtherMsgShow()) {
            otherMsgView.setVisibility(View.GONE);
        }


        backButton.setOnClickListener(this);
        randomMatchView.setOnClickListener(this);
        rankMatchView.setOnClickListener(this);
        inviteMatchView.setOnClickListener(this);
        micMatchLayout.setOnClickListener(this);
        rejectInviteView.setOnClickListener(this);
        otherMsgView.setOnClickListener(this);
        findView(contentView, R.id.fx_star_art_pk_rule_tv).setOnClickListener(this);
        refreshRejectIcon();
        if (MobileLiveStaticCache.shouldHideRankMatch()) {
            rankMatchView.setVisibility(View.GONE);
        }

        if (FAConstant.isPkBigAdventureEnabled()) {
            final TextView bigAdventureTitle = findChildView(contentView, R.id.fx_mobile_pk_enter_big_adventure_default_title);
            final ImageView bigAdventureImage = findChildView(contentView, R.id.fx_mobile_pk_enter_big_adventure_image);
            adventureSwitch = findChildView(contentView, R.id.fx_mobile_pk_enter_big_adventure_switch);
            adventureSwitch.setVisibility(View.VISIBLE);
            adventureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveAdventureSetting(isChecked);
                    StatisticsEvents.onEvent(getContext2(),
                            FAStatisticsKey.fx_pkadventure_switch_click.getKey(),
                            isChecked ? "1" : "2",
                            StatisticsEvents.getSessionParams());
                }
            });
            bigAdventureTitle.setOnClickListener(this);
            bigAdventureImage.setOnClickListener(this);

            Drawable d = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_pk_big_adventure_icon");
            if (d != null) {
                bigAdventureImage.setImageDrawable(d);
                bigAdventureImage.setVisibility(View.VISIBLE);
                bigAdventureTitle.setVisibility(View.GONE);
            } else {
                bigAdventureTitle.setVisibility(View.VISIBLE);
                bigAdventureImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_mobile_pk_enter_back_tv) {
            resetTitleLayoutForBack();
        } else if (id == R.id.fx_art_pk_invite_match) {
            if (countConfig != null && countConfig.invite != null && !countConfig.invite.enable) {
                StarArtPkCountConfigEntity.InviteInfo inviteInfo = countConfig.invite;
                if ("link".equals(inviteInfo.disableType))
                    showConfirmDialog(StringUtils2.formatText(inviteInfo.tips));
                else
                    FxToast.show(activity, StringUtils2.formatText(inviteInfo.tips));
                return;
            }
            this.pkMode = LevelOneMenu.INVITE;
            onInviteClick();
        } else if (id == R.id.fx_art_pk_rank_match) {
            if (countConfig != null && countConfig.rank != null && !countConfig.rank.enable) {
                StarArtPkCountConfigEntity.ArtRank artRank = countConfig.rank;
                if ("link".equals(artRank.disableType))
                    showConfirmDialog(StringUtils2.formatText(artRank.tips));
                else
                    FxToast.show(activity, StringUtils2.formatText(artRank.tips));
                return;
            }
            this.pkMode = LevelOneMenu.RANK;
            dispatchMatch();
        } else if (id == R.id.fx_art_pk_random_match) {
            if (randomMatchDescView != null && randomMatchDescView.getVisibility() == View.VISIBLE && (randomMatchDescView.getTag() instanceof Integer) && (Integer) randomMatchDescView.getTag() <= 0) {
                FxToast.showText(activity, "今日剩余机会已用完", 1);
                return;
            }
            if (countConfig != null && countConfig.random != null && !countConfig.random.enable) {
                StarArtPkCountConfigEntity.StarArtPkRandom starArtPkRandom = countConfig.random;
                if ("link".equals(starArtPkRandom.disableType))
                    showConfirmDialog(StringUtils2.formatText(starArtPkRandom.tips));
                else
                    FxToast.show(activity, StringUtils2.formatText(starArtPkRandom.tips));
                return;
            }

            this.pkMode = LevelOneMenu.RANDOM;
            dispatchMatch();
        } else if (id == R.id.fx_art_mic_match_layout) {
            if (countConfig != null && countConfig.link != null && !countConfig.link.enable) {
                FxToast.show(activity, StringUtils2.formatText(countConfig.link.tips));
                return;
            }
            this.startMicPk();
        } else if (id == R.id.fx_star_links_pk_layout) {
            this.linkMode = LevelTwoMenu.LINKSPK;
            if (pkMode == LevelOneMenu.RANDOM) {
                startRandomPk();
            } else if (pkMode == LevelOneMenu.RANK) {
                startRankPk();
            }

            if (pkSelectDialog != null && pkSelectDialog.isShowing()) {
                pkSelectDialog.dismiss();
            }
        } else if (id == R.id.fx_star_no_links_pk_layout) {
            this.linkMode = LevelTwoMenu.NOLINKSPK;
            if (pkMode == LevelOneMenu.RANDOM) {
                startNoLinksRandomPk();
            } else if (pkMode == LevelOneMenu.RANK) {
                startNoLinksPk();
            }

            if (pkSelectDialog != null && pkSelectDialog.isShowing()) {
                pkSelectDialog.dismiss();
            }
        } else if (id == R.id.fx_match_pk_enter_back_tv) {
            if (pkSelectDialog != null && pkSelectDialog.isShowing()) {
                pkSelectDialog.dismiss();
            }
        } else if (id == R.id.fx_star_art_pk_reject_invite) {
            if (rejectRequesting) {
                FxToast.showText(activity, "您的操作过于频繁，请稍后再试", 1);
                return;
            }

            if (rejectInviteOn) {
                cancelRefuseInvite();
            } else {
                requestRefuseInvite();
            }

            StatisticsEvents.onEvent(activity, "fx_mobile_pk_refuse_click", String.valueOf(MobileLiveStaticCache.getRoomId()), rejectInviteOn ? "0" : "1");

            rejectInviteOn = !rejectInviteOn;
            refreshRejectIcon();
        } else if (id == R.id.fx_star_art_pk_other_msg) {
            toggleOtherMsg();
        } else if (id == R.id.fx_star_art_pk_rule_tv) {
            ruleShowing = true;
            sendDelegateMessage(createMessage(12105));
            this.hidePanel();
        } else if (id == R.id.fx_mobile_pk_enter_big_adventure_default_title
                || id == R.id.fx_mobile_pk_enter_big_adventure_image) {
            PkAdventureWebLauncher.INSTANCE.openRulePage("1");
        }
    }

    @Override
    public void onTimeTick(final long mServiceTime) {
        SocketManager.registerListener(mServiceTime, true, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage entity) {
        if (entity == null || TextUtils.isEmpty(entity.content)) {
            return;
        }

        int socketId = entity.cmd;
        if (socketId != 301101) {
            return;
        }
        try {
            JSONObject json = new JSONObject(entity.content);
            if (!TextUtils.equals(json.optString("roomid"), MobileLiveStaticCache.getRoomId() + "")) {
                return;
            }

            JSONObject content = json.optJSONObject("content");
            if (content == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInviteClick() {
        this.hideTipText("");
        this.sendDelegateMessage(createMessageWithObject(12103, otherMsgOn));
        StatisticsEvents.onEvent(activity, "fx_mobile_pk_invite_pk_click ", MobileLiveStaticCache.getRoomId());
        this.hidePanel();
    }

    private void startNoLinksPk() {
        this.hideTipText("");
        if (showNoLinksGuide(pkMode)) {// 引导
        } else {
            this.sendDelegateMessage(createMessage(12302));
            this.hidePanel();

            PkIdTracker.INSTANCE.setEnabled(otherMsgOn);
        }
    }

    private void startNoLinksRandomPk() {
        this.hideTipText("");
        if (showNoLinksGuide(pkMode)) {// 引导
        } else {
            this.sendDelegateMessage(createMessage(12308));
            this.hidePanel();

            PkIdTracker.INSTANCE.setEnabled(otherMsgOn);
        }
    }

    private void startRankPk() {
        this.hideTipText("");

        PkIdTracker.INSTANCE.setEnabled(otherMsgOn);

        this.sendDelegateMessage(createMessage(12102));
        StatisticsEvents.onEvent(activity, "fx_mobile_pk_rank_match_click", MobileLiveStaticCache.getRoomId());
        this.hidePanel();
    }

    private void startMicPk() {
        PkIdTracker.INSTANCE.setEnabled(otherMsgOn);

        this.sendDelegateMessage(createMessage(122269));
        StatisticsEvents.onEvent(activity, "fx_mobile_pk_talent_connect_click", MobileLiveStaticCache.getRoomId());
        this.hidePanel();
    }

    private void startRandomPk() {
        this.hideTipText("");

        PkIdTracker.INSTANCE.setEnabled(otherMsgOn);

        this.sendDelegateMessage(createMessage(12101));
        StatisticsEvents.onEvent(activity, "fx_mobile_pk_random_match_click", MobileLiveStaticCache.getRoomId());
        this.hidePanel();
    }

    private void dispatchMatch() {
        if (pkMode == LevelOneMenu.RANDOM) {
            if (ArtPkHelper.isArtPkRunning()) {
                showPkModeDialog();
            } else {
                startRandomPk();
            }
        } else if (pkMode == LevelOneMenu.RANK) {
            if (ArtPkHelper.isArtPkMatching()) {
                showPkModeDialog();
            } else {
                startRankPk();
            }
        }
    }

    /**
     * 显示PK方式选择
     */
    private void showPkModeDialog() {
        if (pkSelectDialog == null) {
            pkSelectView = LayoutInflater.from(activity).inflate(R.layout.fx_match_pk_enter_dialog_layout, null);
            linksPkView = findChildView(pkSelectView, R.id.fx_star_links_pk_layout);
            noLinksPkView = findChildView(pkSelectView, R.id.fx_star_no_links_pk_layout);
            linksPkView.setOnClickListener(this);
            noLinksPkView.setOnClickListener(this);
            pkSelectView.findViewById(R.id.fx_match_pk_enter_back_tv).setOnClickListener(this);
            pkSelectDialog = createDialog(pkSelectView, DisplayUtils.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false);
        }
        pkSelectDialog.show();
        if (pkMode == LevelOneMenu.RANDOM) {
            noLinksPkView.post(new Runnable() {
                @Override
                public void run() {
                    showNoLinksTip();
                }
            });
        }
        rejectInviteView.setVisibility(View.INVISIBLE);
        hideRefuseTips();
    }

    private void hideTipText(final String text) {
    }

    private void resetTitleLayoutForBack() {
        backButton.setVisibility(View.GONE);
        titleView.setText("");
        ruleView.setVisibility(View.VISIBLE);
        rejectInviteView.setVisibility(View.VISIBLE);
    }

    private void resetTitleLayout() {
        backButton.setVisibility(View.GONE);
        titleView.setText("");
        ruleView.setVisibility(View.VISIBLE);
        rejectInviteView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showRefuseTips() {
        if (rejectInviteView == null) {
            return;
        }

        if (refuseTipsPopup == null) {
            final View view = View.inflate(getActivity7(), R.layout.fx_pk_enter_refuse_pk_tips, null);
            refuseTipsPopup = PopupBuilder.create()
                    .setContentView(view)
                    .setOutsideDismiss(true)
                    .apply();

            refuseTipsPopup.setOutsideDismiss(true);
        }

        refuseTipsPopup.showAtAnchor(rejectInviteView, 1, 0, 0, 0);

        // 自动消失
        if (hideRefuseTipsTask == null) {
            hideRefuseTipsTask = new Runnable() {
                @Override
                public void run() {
                    hideRefuseTips();
                }
            };
        }
        mainHandler.removeCallbacks(hideRefuseTipsTask);
        mainHandler.postDelayed(hideRefuseTipsTask, 3000);
    }

    private void hideRefuseTips() {
        if (mainHandler != null && hideRefuseTipsTask != null) {
            mainHandler.removeCallbacks(hideRefuseTipsTask);
        }

        if (refuseTipsPopup != null && refuseTipsPopup.isShowing()) {
            refuseTipsPopup.dismiss();
        }
    }

    private void requestRefuseInvite() {
        rejectRequesting = true;
        new RefuseInviteProtocol(activity).request(new PkBaseProtocol.ProtocolListener() {
            @Override
            public void onSuccess(String data) {
                if (isActivityUnavailable()) {
                    return;
                }

                rejectRequesting = false;
                rejectInviteOn = true;
                refreshRejectIcon();

                showRefuseTips();
            }

            @Override
            public void onFailure(int code, String error) {
                rejectRequesting = false;
                FxToast.showText(activity, error, 1);

                rejectInviteOn = false;
                refreshRejectIcon();
            }

            @Override
            public void onNetworkUnavailable() {
                rejectRequesting = false;
                FxToast.showRes(activity, R.string.fa_common_no_network, 1);

                rejectInviteOn = false;
                refreshRejectIcon();
            }
        });
    }

    private void cancelRefuseInvite() {
        rejectRequesting = true;
        new CancelRefuseInviteProtocol(activity).request(new PkBaseProtocol.ProtocolListener() {
            @Override
            public void onSuccess(String data) {
                rejectRequesting = false;
                rejectInviteOn = false;
                refreshRejectIcon();
            }

            @Override
            public void onFailure(int code, String error) {
                rejectRequesting = false;
                FxToast.showText(activity, error, 1);

                rejectInviteOn = true;
                refreshRejectIcon();
            }

            @Override
            public void onNetworkUnavailable() {
                rejectRequesting = false;
                FxToast.showRes(activity, R.string.fa_common_no_network, 1);

                rejectInviteOn = true;
                refreshRejectIcon();
            }
        });
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        if (ruleShowing) {
            DialogManagerProxy.INSTANCE.cache(enterDialog);
        }
        ruleShowing = false;
    }

    public void fetchRejectStatus() {
        new RefuseInviteStatusProtocol(activity).request(SessionState.getUserId(), new PkBaseProtocol.ProtocolListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    rejectInviteOn = json.optInt("status") == 1;
                    refreshRejectIcon();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }

            @Override
            public void onNetworkUnavailable() {
            }
        });
    }

    private void refreshRejectIcon() {
        if (rejectInviteIconView != null) {
            rejectInviteIconView.setSelected(rejectInviteOn);
        }
    }

    private void toggleOtherMsg() {
        if (otherMsgIconView != null) {
            otherMsgIconView.setSelected(otherMsgOn = !otherMsgOn);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelTwoMenu {
        int LINKSPK = 1;
        int NOLINKSPK = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelOneMenu {
        int RANDOM = 1;
        int RANK = 2;
        int INVITE = 3;
    }

    private void showConfirmDialog(CharSequence message) {
        DialogUtils2.showConfirmDialog(activity, null, message, "", "", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                sendDelegateMessage(Delegate.createMessage(122269));
                hidePanel();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    private void fetchAdventureSettings() {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://live.service.example/soa/pkshow/pk_game/adventure/querysettings")
                .setConfigKey(new FxConfigKey("api.fx.soa.pkshow.pk_game_adventure_querysettings"))
                .addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .asQuery()
                .addParam("", SessionState.getUserId())
                .addParam("", LiveRoomStateHelper.getRoomState())
                .addParam("appid", AppConstants.APP_ID)
                .addParam("kgid", SessionState.getUserId())
                .addParam("token", SessionState.getToken())
                .setTag(activity.getClass())
                .request(new NetworkCallbacks.ObjectCallback<PkAdventureSettingEntity>() {

                    @Override
                    public void onSuccess(PkAdventureSettingEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        if (entity == null || adventureSwitch == null) {
                            return;
                        }

                        adventureSwitch.setChecked(entity.isEnable());
                    }

                    @Override
                    public void onFail(Integer failCode, String msg) {

                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    private void saveAdventureSetting(final boolean enabled) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://live.service.example/soa/pkshow/pk_game/adventure/setting")
                .setConfigKey(new FxConfigKey("api.fx.soa.pkshow.pk_game_adventure_setting"))
                .addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .asSubmit()
                .addParam("enabled", enabled)
                .setTag(activity.getClass())
                .request(new NetworkCallbacks.ObjectCallback<PkAdventureSettingEntity>() {

                    @Override
                    public void onSuccess(PkAdventureSettingEntity entity) {

                    }

                    @Override
                    public void onFail(Integer failCode, String msg) {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        if (TextUtils.isEmpty(msg)) {
                            msg = "";
                        }

                        FxToast.showText(activity, msg, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        FxToast.showRes(activity, R.string.fa_common_no_network, 1);
                    }
                });
    }
}

package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockSettingsDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.RelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.BlacklistTips;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.BooleanEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ConversationChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.LongPairEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ResetEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.groupchat.DisturbStatusHolder;
import com.zaltatro.dorvatia.groupchat.entity.DisturbStatusEntity;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TitleDelegate extends BaseChatPresenter implements View.OnClickListener {
    // 标题栏右侧扩展区域
    private View titleExtraView;
    private TextView titleView;
    private TextView onlineBadge;
    private View backView;

    private int onlineStatus;
    private String chatTargetName = "";
    // 最近一次设置的标题（未截断、不含未读数）
    private String titleText;
    private Runnable pollRunnable;
    private Handler handler;
    private int chatType = 0;
    // ---------关注相关字段--------
    private TextView followButton; // 关注按钮
    protected int followState; // 当前关注状态
    private long targetId; // 关注目标ID
    private PopupBuilder popupMenu;
    // ---------私信拉黑相关---------
    private ImageView blockIcon;
    private TextView intimacyView;
    public long intimacy;
    private boolean intimacyVisible = false;
    private long targetUserId;
    private int relationState;
    private int entryType;
    private BlockConfirmDialog blockConfirmDialog;
    private NewRelationEntity newRelation = new NewRelationEntity();
    private BlockSettingsDialog blockSettingsDialog;
    // ---------免打扰相关---------
    private ImageView disturbIcon;
    public int limitType;

    // 群相关字段
    private long groupId;
    private ImageView backIcon;
    // ---------C2C 特殊入口类型----------
    private int chatSubType;
    private View backBackground;
    // 对方的关注数与来源，由宿主在资料加载后设置
    public long followCount;
    public int userFrom;

    public TitleDelegate(Activity activity, ChatHost host) {
        super(activity, host);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        if (blockConfirmDialog != null) {
            blockConfirmDialog.destroy();
        }
        if (blockSettingsDialog != null) {
            blockSettingsDialog.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        initViews(rootView);
    }

    public void initFromBundle(Bundle bundle, int entryType) {
        this.entryType = entryType;
        int chatType = 0;
        if (bundle != null) {
            chatType = bundle.getInt("key_chat_type");
            chatSubType = bundle.getInt("key_chat_sub_type");
            if (chatSubType == 1 || chatSubType == 2) {
                hideTitleExtra();
            }
            String title = "";
            targetUserId = bundle.getLong("target_kugouid");
            if (chatType == 1) {
                groupId = targetUserId;
                title = bundle.getString("target_nickname", "");
                chatTargetName = ChatIdUtils.getGroupChatId(groupId);
            } else {
                title = bundle.getString("target_nickname", "");
                chatTargetName = ChatIdUtils.getSingleChatId(GlobalUser.getKugouId(), targetUserId);
            }
            setTitle(title);
            boolean backEnable = bundle.getBoolean("key_title_bar_back_enable", true);
            if (backView != null) {
                backView.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
            }
        }
        this.chatType = chatType;
        if (entryType == 12 || entryType == 13) {
            if (titleExtraView != null) {
                titleExtraView.setVisibility(View.GONE);
            }
        }
        // 初始化时加载拉黑关系
        if (chatType != 1) { // 非群
            if (FAConstant.isNewUserBlockEnabled()) {
                loadNewRelation();
            } else {
                loadRelation();
            }
        }
        if (isSpecialEntry(entryType, chatType)) {
            return;
        }
        // 非群才拉取在线状态
        if (chatType != 1) {
            if (pollRunnable == null) {
                pollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        requestOnlineStatus();
                        // 每3分钟轮询一次在线状态
                        if (handler != null) {
                            handler.postDelayed(this, 3 * 60 * 1000L);
                        }
                    }
                };
            }
            if (handler != null) {
                handler.removeCallbacks(pollRunnable);
                handler.post(pollRunnable);
            }
        }

        requestDisturbStatus();
    }

    /**
     * 隐藏标题栏右侧扩展区域（保留占位）
     */
    public void hideTitleExtra() {
        if (titleExtraView != null) {
            titleExtraView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isSpecialEntry(int entryType, int chatType) {
        return entryType == 8 ||
                entryType == 12 ||
                entryType == 13 ||
                chatSubType == 1 ||
                chatSubType == 2;
    }

    private void initViews(View rootView) {
        if (rootView != null) {
            rootView.findViewById(R.id.kg_c2c_layout_ryt_block).setOnClickListener(this);
            backView = rootView.findViewById(R.id.kg_c2c_layout_ryt_back);
            backView.setOnClickListener(this);
            backBackground = rootView.findViewById(R.id.kg_c2c_layout_ryt_back);
            backIcon = (ImageView) rootView.findViewById(R.id.kg_c2c_iv_back);
            titleExtraView = rootView.findViewById(R.id.kg_c2c_layout_ryt_title_extra);
            titleExtraView.setOnClickListener(this);

            blockIcon = (ImageView) rootView.findViewById(R.id.kg_c2c_layout_ryt_block);
            titleView = (TextView) rootView.findViewById(R.id.kg_c2c_tv_title);
            onlineBadge = (TextView) rootView.findViewById(R.id.kg_c2c_tv_online);
            titleExtraView.setVisibility(View.VISIBLE);
            followButton = (TextView) rootView.findViewById(R.id.kg_c2c_tv_follow);
            followButton.setOnClickListener(this);
            intimacyView = (TextView) rootView.findViewById(R.id.kg_c2c_tv_friend_lv);
            // ---------查找免打扰铃铛---------
            disturbIcon = (ImageView) rootView.findViewById(R.id.disturb_icon);
            if (CoreProvider.isDorvatiaMode()) {
                disturbIcon.setColorFilter(SkinColorManager.createTintFilter(SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT)));
            }

            refreshFollowButton();

            // 弹窗样式下标题栏使用顶部圆角背景
            if (isDialogStyle() || isPanelStyle()) {
                int radius = DisplayUtils.dip2px(getContext2(), 10f);
                int colorId = NightModeManager.getInstance().isNightMode() ? R.color.chat_title_bg_night : R.color.chat_panel_bg;
                int strokeColor = getContext2().getResources().getColor(colorId);
                Drawable drawable = new DrawableBuilder().setCornerRadii(radius, radius, 0, 0).setSolidColor(strokeColor).build();
                ViewBackgroundHelper.setBackground(rootView.findViewById(R.id.kg_c2c_layout_custom_title), drawable);
            }
            applyTheme();
        }
    }

    public void setTitle(String title) {
        setTitle(title, 0);
    }

    public void setTitle(String title, int unreadCount) {
        titleText = title;
        if (!TextUtils.isEmpty(title) && titleView != null) {
            if (chatType == 1) {
                // 群聊标题；截断 + 未读数
                int MAX_LEN = 10;
                if (title.length() > MAX_LEN) {
                    title = title.substring(0, MAX_LEN) + "...";
                }
                String newTitle = title;
                if (unreadCount > 0) {
                    newTitle = title + "(" + unreadCount + ")";
                }
                titleView.setText(newTitle);
            } else {
                // 私聊：按长度省略
                titleView.setText(StringUtils2.ellipsize(title, 11, true));
            }
        }
    }

    // 未读数变化时用当前标题重新显示
    public void setUnreadCount(int unreadCount) {
        setTitle(titleText, unreadCount);
    }

    // 右侧扩展区域（菜单入口）不再响应
    public void disableMenu() {
        hideTitleExtra();
        if (titleExtraView != null) {
            titleExtraView.setOnClickListener(null);
        }
    }

    // 标题栏（标题所在的布局）高度，未绑定视图时为 0
    public int getHeight() {
        if (titleView == null || !(titleView.getParent() instanceof View)) {
            return 0;
        }
        return ((View) titleView.getParent()).getHeight();
    }

    // ---------- 关注相关：外部调用入口 ----------
    // 设置被关注目标ID，并把关注状态交给宿主
    public void setFollowTarget(int state, long targetId) {
        this.targetId = targetId;
        if (host != null)
            host.onFollowTypeChanged(state);
    }

    // 外部更新关注状态，刷新按钮文案与样式
    public void setFollowState(int state) {
        this.followState = state;
        updateFollowText(state);
        refreshFollowButton();
    }

    // 刷新关注按钮颜色，已关注灰色不可点击，未关注高亮可点
    private void refreshFollowButton() {
        if (followButton == null) { return; }
        int color;
        boolean enabled;
        if (followState == 2 || followState == 4) {
            color = (host != null && ChatNavigator.isSkinStyle(host.getJumpSource()) ? SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT) : isLiveStyle() ? getContext2().getResources().getColor(R.color.followed_text_night) : getContext2().getResources().getColor(R.color.followed_text_normal));
            enabled = false;
        } else {
            color = ChatNavigator.isSkinStyle(host.getJumpSource()) ? SkinColorManager.getInstance().getColor4(SkinColorType.HEADLINE_TEXT) : getContext2().getResources().getColor(R.color.follow_text_normal);
            enabled = true;
        }
        followButton.setTextColor(color);
        followButton.setClickable(enabled);
        if (isLiveStyle()) {
            followButton.setBackgroundResource(R.drawable.follow_btn_bg_night);
        } else {
            followButton.setBackgroundResource(R.drawable.follow_btn_bg);
        }
    }

    // 弹窗样式：私聊以半屏页打开
    private boolean isDialogStyle() {
        return host != null && host.isHalfPageMode();
    }

    // 面板样式：私聊在直播间内打开
    private boolean isPanelStyle() {
        return host != null && ChatNavigator.isLiveRoomSource(host.getJumpSource());
    }

    private boolean isLiveStyle() {
        return isDialogStyle() && NightModeManager.getInstance().isNightMode();
    }

    // 根据关注状态更新按钮文案
    private void updateFollowText(int state) {
        if (followButton != null) {
            followButton.setVisibility(View.VISIBLE);
            if (state == 2) {
                followButton.setText("");
            } else if (state == 3) {
                followButton.setText("");
            } else if (state == 4) {
                followButton.setText("");
            } else {
                followButton.setText("");
            }
            followButton.post(new Runnable() {
                @Override
                public void run() {
                    alignIntimacyView();
                }
            });
        }
    }

    private void alignIntimacyView() {
        if (followButton != null && titleView != null) {
            if (followButton.getVisibility() == View.VISIBLE) {
                // 计算 title 的右边界和 follow 按钮的左边界
                int[] titleLoc = new int[2];
                titleView.getLocationInWindow(titleLoc);
                int titleRight = titleLoc[0] + titleView.getWidth();

                int[] followLoc = new int[2];
                followButton.getLocationInWindow(followLoc);
                int followLeft = followLoc[0];

                // 计算需要左移的距离（确保不重叠）
                int moveLeft = titleRight - followLeft;
                if (moveLeft > 0) {
                    titleView.setTranslationX(-moveLeft);
                } else {
                    // 不需要移动
                    titleView.setTranslationX(0);
                }
            } else {
                // 没有 follow 按钮，重置 title 位置
                titleView.setTranslationX(0);
            }
        }
    }

    // 关注/取关事件驱动：当其他模块关注/取关时，更新按钮状态并刷新UI
    public void onEventMainThread(FollowChangeEvent event) {
        if (isActivityUnavailable() || event == null)
            return;
        if (event.kugouId == targetId) {
            if (host != null)
                host.refreshPrivilege();
            if (event.action == 1) {
                // 已关注
                if (followState == 0 || followState == 1) {
                    followState = 2;
                } else if (followState == 3) {
                    followState = 4;
                }
            } else if (event.action == 0) {
                // 已取关
                if (followState == 2) {
                    followState = 1;
                } else if (followState == 4) {
                    followState = 3;
                }
            }
            updateFollowText(followState);
            refreshFollowButton();
        }
    }

    // 监听黑名单变更事件
    public void onEventMainThread(BlackStateEvent event) {
        if (isActivityUnavailable() || event == null)
            return;
        if (FAConstant.isNewUserBlockEnabled()) {
            if (event.blacklisted) {
                newRelation.a2b = 1;
                relationState = 5;
                if (host != null)
                    host.refreshPrivilege();
                EventBus2.getDefault().post(new ResetEvent());
            } else {
                newRelation.a2b = 0;
                relationState = 0;
                if (host != null)
                    host.refreshPrivilege();
            }
        }
    }

    // 处理拉黑/解除拉黑请求事件
    public void onEventMainThread(BooleanEvent event) {
        if (isActivityUnavailable() || event == null) { return; }
        if (event.value) {
            if (FAConstant.isNewUserBlockEnabled()) {
                showBlockDialog();
            } else {
                showBlockConfirm();
            }
        } else {
            if (FAConstant.isNewUserBlockEnabled()) {
                if (!GlobalUser.isStar()) {
                    unblockUserRemote();
                } else {
                    showBlockDialog();
                }
            } else {
                unblockUser();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.kg_c2c_layout_ryt_back) {
            if (host != null) { host.closePage(); }
        } else if (id == R.id.kg_c2c_layout_ryt_block) {
            if (chatType == 1) {
                if (host != null) {
                    GroupDetailEntity data = host.getGroupDetail();
                    if (data == null) {
                        data = new GroupDetailEntity();
                        data.setGroupId(groupId);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group_detail_entity", data);
                    FARouterManager.getInstance().startActivity(getContext2(), 931910473, bundle);
                }
            } else {
                showMoreMenu(v);
                StatisticsEvents.onEvent(getContext2(), "fx_message_bolck_entrance_click");
            }
        } else if (id == R.id.kg_c2c_tv_follow) {
            if (followState == 2 || followState == 4) {
                cancelFollow();
            } else {
                openFollowPage();
                StatisticsEvents.onEvent(getContext2(), "fx_message_follow_click", String.valueOf(targetId));
            }
        }
    }

    // ---------- 关注相关：内部操作 ----------
    // 发起关注，来源标识 im_chat_c2c_btn
    private void openFollowPage() {
        if (targetId > 0) {
            FollowParamP3Extend paramP3Extend = new FollowParamP3Extend();
            FollowParam params = new FollowParam();
            params.setSource("im_chat_c2c_btn");
            params.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
            params.setBiP3(FollowBiHelper.buildBiP3(paramP3Extend));
            params.setAutoFollow(false);
            params.setFxFollowBiP3Entity(new FxFollowBiP3Entity(targetId));
            FollowHelper.follow(getContext2(), targetId, false, params);
        }
    }

    // 发起取关请求，状态变化由 onEventMainThread 统一处理
    private void cancelFollow() {
        if (targetId > 0) {
            FollowHelper.unfollow(getContext2(), targetId, false, true);
        }
    }

    // 展示更多菜单：举报/清空聊天记录/拉黑/免打扰
    private void showMoreMenu(View anchorView) {
        if (popupMenu == null) {
            popupMenu = PopupBuilder.create(getActivity7()).setLayout(R.layout.kg_msg_center_more_options_menu).setWidth(DisplayUtils.dip2px(getContext2(), 105f)).setHeight(-2).setFocusable(false).setBackgroundDimEnable(!isDialogStyle()).setDimValue(0.05f).setOutsideTouchable(true).apply();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (view.getId() == R.id.kg_c2c_tv_report) {
                        if (host != null) {
                            SenderInfo senderInfo = host.getSenderInfo();
                            if (senderInfo != null) {
                                FAImMainSdkWrapper.getInstance().showReportActivity(getActivity7(), senderInfo.getKugouId(), senderInfo.getUserId());
                            }
                        }
                        popupMenu.dismiss();
                        // 埋点：举报（key=2）
                        StatisticsEvents.onEvent(getContext2(), "fx_chatmessage_disturb_set_click", !host.isHalfPageMode() ? "full" : "", "2");
                    } else if (view.getId() == R.id.kg_c2c_tv_block) {
                        popupMenu.dismiss();
                        if (FAConstant.isNewUserBlockEnabled()) {
                            if (isBlockedRelation() && !GlobalUser.isStar()) {
                                unblockUserRemote();
                            } else {
                                showBlockDialog();
                                StatisticsEvents.onEvent(getContext2(), "fx_chatmessage_disturb_set_click", !host.isHalfPageMode() ? "full" : "", "3");
                            }
                        } else {
                            if (isBlockedRelation()) {
                                unblockUser();
                            } else {
                                showBlockConfirm();
                                StatisticsEvents.onEvent(getContext2(), "fx_chatmessage_disturb_set_click", !host.isHalfPageMode() ? "full" : "", "3");
                            }
                        }
                    } else if (view.getId() == R.id.kg_c2c_tv_clear_chat) {
                        popupMenu.dismiss();
                        showClearConfirm();
                        // 埋点：清空聊天记录（key=1）
                        StatisticsEvents.onEvent(getContext2(), "fx_chatmessage_disturb_set_click", !host.isHalfPageMode() ? "full" : "", "1");
                    } else if (view.getId() == R.id.kg_c2c_tv_disturb) {
                        popupMenu.dismiss();
                        // 特殊入口不支持免打扰
                        if (isSpecialEntry(entryType, chatType)) {
                            return;
                        }
                        if (limitType == 1) {
                            StatisticsEvents.onEvent(getContext2(), "fx_chatmessage_disturb_set_click", !host.isHalfPageMode() ? "full" : "", "5");
                            setDisturb(0);
                        } else {
                            StatisticsEvents.onEvent(getContext2(), "fx_chatmessage_disturb_set_click", !host.isHalfPageMode() ? "full" : "", "4");
                            setDisturb(1);
                        }
                    }
                }
            };
            popupMenu.findViewById(R.id.kg_c2c_tv_clear_chat).setOnClickListener(clickListener);
            popupMenu.findViewById(R.id.kg_c2c_tv_report).setOnClickListener(clickListener);
            popupMenu.findViewById(R.id.kg_c2c_tv_block).setOnClickListener(clickListener);
            TextView disturbView = (TextView) popupMenu.findViewById(R.id.kg_c2c_tv_disturb);
            if (disturbView != null) {
                disturbView.setOnClickListener(clickListener);
            }
            if (isDialogStyle()) {
                Drawable background = new DrawableBuilder().setCornerRadius(DisplayUtils.dip2px(getContext2(), 10f)).setStroke(DisplayUtils.dip2px(getContext2(), 1f), getResources2().getColor(R.color.popup_stroke)).setSolidColor(getResources2().getColor(R.color.chat_panel_bg)).build();
                ViewBackgroundHelper.setBackground(popupMenu.findViewById(R.id.kg_c2c_layout_container), background);
            }
        }
        // 每次显示前：更新拉黑文案
        TextView blockView = (TextView) popupMenu.findViewById(R.id.kg_c2c_tv_block);
        if (FAConstant.isNewUserBlockEnabled()) {
            if (isBlockedRelation()) {
                blockView.setText(GlobalUser.isStar() ? "" : "");
            } else {
                blockView.setText("");
            }
        } else {
            blockView.setText(isBlockedRelation() ? "" : "");
        }
        // 每次显示前：更新免打扰文案，特殊入口隐藏免打扰
        TextView disturbView = (TextView) popupMenu.findViewById(R.id.kg_c2c_tv_disturb);
        View distrubLineView = popupMenu.findViewById(R.id.kg_c2c_line_disturb);
        if (disturbView != null && distrubLineView != null) {
            if (isSpecialEntry(entryType, chatType)) {
                distrubLineView.setVisibility(View.GONE);
                disturbView.setVisibility(View.GONE);
            } else {
                distrubLineView.setVisibility(View.VISIBLE);
                disturbView.setVisibility(View.VISIBLE);
                if (limitType == 1) {
                    disturbView.setText("");
                } else {
                    disturbView.setText("");
                }
            }
        }
        popupMenu.setClippingEnabled(true);
        popupMenu.showAtAnchorView(anchorView, 2, 1, 0, DisplayUtils.dip2px(getContext2(), 10f));
    }

    // 清空聊天记录二次确认，确认后关闭页面并发出清空事件
    private void showClearConfirm() {
        if (TextUtils.isEmpty(chatTargetName)) {
            return;
        }
        String title = null, oKText, msg;
        msg = getResources2().getString(R.string.clear_chat_confirm_message);
        oKText = getResources2().getString(R.string.clear_chat_confirm_ok);
        DialogUtils.showConfirmDialog(getActivity7(), title, msg, "", oKText, true, CoreProvider.isDorvatiaMode(), new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (getActivity7() != null && !getActivity7().isFinishing()) {
                    dialog.dismiss();
                }
                if (host != null) {
                    host.closePage();
                }
                EventBus2.getDefault().post(new ConversationChangeEvent(0, 1, chatTargetName));
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (getActivity7() != null && !getActivity7().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    // 拉黑前的二次确认，文案遵循统一提示
    private void showBlockConfirm() {
        String msg = BlacklistTips.Companion.buildConfirmMessage();
        DialogUtils.showDialog(getContext2(), null, msg, "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                blockUser();
                StatisticsEvents.onEvent(getContext2(), "fx_message_bolck_click");
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }


    // 显示拉黑弹窗
    private void showBlockDialog() {
        long userId = 0;
        if (host != null) {
            userId = host.getTargetKugouId();
        }
        if (GlobalUser.isStar()) {
            if (blockSettingsDialog == null) {
                blockSettingsDialog = new BlockSettingsDialog(getActivity7(), null);
            }
            if (!blockSettingsDialog.isPanelOpen()) {
                blockSettingsDialog.show(userId);
            }
        } else {
            if (blockConfirmDialog == null) {
                blockConfirmDialog = new BlockConfirmDialog(getActivity7(), null);
            }
            if (!blockConfirmDialog.isPanelOpen()) {
                blockConfirmDialog.showWithType(BlacklistRequest.defaultBlackType, userId);
            }
        }
    }

    // 拉黑用户
    private void blockUser() {
        long toUserId = 0;
        if (host != null) {
            toUserId = host.getTargetKugouId();
        }
        if (toUserId <= 0)
            return;
        if (toUserId == GlobalUser.getKugouId()) {
            FxToast.show(getContext2(), "不可以拉黑自己", 1);
            return;
        }
        BlacklistProtocol.addToBlacklist(toUserId, new BlacklistProtocol.BlacklistCallback<String>() {
            @Override
            public void onResult(String result) {
                if (isActivityUnavailable())
                    return;
                relationState = 5; // 拉黑状态
                if (host != null) {
                    host.refreshPrivilege();
                    String nickname = host.getTargetNickName();
                    String toastMsg = TextUtils.isEmpty(nickname) ? "" : String.format("", nickname);
                    FxToast.show(getContext2(), toastMsg, 1);
                }
                EventBus2.getDefault().post(new ResetEvent());
            }

            @Override
            public void onNetworkError() {
                onError(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onError(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable())
                    return;
                String msg = "";
                if (errorCode == 31704) {
                    msg = "";
                } else if (errorCode == 10403 || errorCode == 20001) {
                    msg = "";
                }
                FxToast.show(getContext2(), msg, 1);
            }
        });
    }

    // 解除拉黑
    private void unblockUser() {
        long toUserId = 0;
        if (host != null) {
            toUserId = host.getTargetKugouId();
        }
        if (toUserId <= 0)
            return;
        if (toUserId == GlobalUser.getKugouId()) {
            FxToast.show(getContext2(), "不可以对自己进行操作", 1);
            return;
        }
        BlacklistProtocol.removeFromBlacklist(String.valueOf(toUserId), new BlacklistProtocol.BlacklistCallback<String>() {
            @Override
            public void onResult(String result) {
                if (isActivityUnavailable())
                    return;
                relationState = 0; // 恢复状态
                if (host != null) {
                    host.refreshPrivilege();
                    String nickname = host.getTargetNickName();
                    String toastMsg = TextUtils.isEmpty(nickname) ? "已解除对方黑名单" : String.format("已解除%s黑名单", nickname);
                    FxToast.show(getContext2(), toastMsg, 1);
                }
            }

            @Override
            public void onNetworkError() {
                onError(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onError(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable())
                    return;
                String msg = "";
                if (errorCode == 10403 || errorCode == 20001) {
                    msg = "";
                }
                FxToast.show(getContext2(), msg, 1);
            }
        });
    }

    private void unblockUserRemote() {
        long toUserId = 0;
        if (host != null) {
            toUserId = host.getTargetKugouId();
        }
        if (toUserId <= 0)
            return;
        if (toUserId == GlobalUser.getKugouId()) {
            FxToast.show(getContext2(), "不可以对自己进行操作", 1);
            return;
        }
        BlacklistRequest.batchClearBlack(String.valueOf(toUserId), BlacklistRequest.defaultBlackType,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object s) {
                        if (isActivityUnavailable())
                            return;
                        newRelation.a2b = 0;
                        relationState = 0; // 恢复状态
                        if (host != null) {
                            host.refreshPrivilege();
                        }
                        FxToast.show((Context) getActivity7(), "成功解除拉黑", 1);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isActivityUnavailable())
                            return;
                        FxToast.show((Context) getActivity7(), TextUtils.isEmpty(s) ? "" : (CharSequence) s, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable())
                            return;
                        FxToast.show((Context) getActivity7(), "当前没有网络,请检查网络设置", 1);
                    }
                });
    }

    // 请求对方及自己的在线状态
    private void requestOnlineStatus() {
        AppLog.debug("", "ChatTitlebarDelegate: requestOnlineStatus: ");
        List<String> ids = new ArrayList<>();
        if (targetUserId > 0 && targetUserId != GlobalUser.getKugouId()) {
            ids.add(String.valueOf(targetUserId));
        }
        if (GlobalUser.isStar()) {
            ids.add(String.valueOf(GlobalUser.getKugouId()));
        }
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        ContractApi.queryOnlineStatus(ids, new ContractApi.OnlineStatusCallback() {
            @Override
            public void onStatusLoaded(List<String> list, Map<String, MsgCenterStatusEntity> map) {
                if (isActivityUnavailable())
                    return;
                if (map != null) {
                    MsgCenterStatusEntity otherSideStatus = map.get(String.valueOf(targetUserId));
                    if (otherSideStatus != null) {
                        onlineStatus = otherSideStatus.onlineStatus;
                        refreshOnlineBadge();
                        intimacy = otherSideStatus.intimacy;
                        EventBus2.getDefault().post(new LongPairEvent(targetUserId, intimacy));
                        refreshIntimacyView();
                        if (host != null) {
                            host.updateLiveInfo(otherSideStatus.liveStatus, otherSideStatus.roomId, otherSideStatus.partyStatus, otherSideStatus.partyRoomId, otherSideStatus.liveText);
                            host.updateLiveStatus(targetUserId, otherSideStatus.liveStatus, otherSideStatus.ysStatus);
                        }
                    }
                    MsgCenterStatusEntity myStatus = map.get(String.valueOf(GlobalUser.getKugouId()));
                    if (myStatus != null) {
                        if (host != null) {
                            host.updateLiveStatus(GlobalUser.getKugouId(), myStatus.liveStatus, myStatus.ysStatus);
                        }
                    }
                }
            }
        });
    }

    // 刷新亲密度显示
    private void refreshIntimacyView() {
        if (intimacyView != null) {
            if (intimacy > 0 && intimacyVisible) {
                intimacyView.setVisibility(View.VISIBLE);
                intimacyView.setText("" + intimacy);
            } else {
                intimacyView.setVisibility(View.GONE);
            }
        }
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setUserFrom(int userFrom) {
        this.userFrom = userFrom;
    }

    // 设置亲密度为某值
    public void setIntimacy(long intimacy) {
        this.intimacy = intimacy;
        refreshIntimacyView();
    }

    public void setIntimacyVisible(boolean intimacyVisible) {
        if (this.intimacyVisible != intimacyVisible) {
            this.intimacyVisible = intimacyVisible;
            refreshIntimacyView();
        }
    }

    // 刷新在线状态标识
    private void refreshOnlineBadge() {
        if (onlineBadge != null) {
            onlineBadge.setVisibility(onlineStatus > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // 加载关系状态
    private void loadRelation() {
        BlacklistProtocol.getRelation(targetUserId, new BlacklistProtocol.BlacklistCallback<RelationEntity>() {
            @Override
            public void onResult(RelationEntity result) {
                if (isActivityUnavailable())
                    return;
                if (result != null) {
                    relationState = result.relation;
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(Integer errorCode, String errorMessage) {
            }
        });
    }

    // 加载新版拉黑关系
    private void loadNewRelation() {
        if (!FAConstant.isNewUserBlockEnabled())
            return;
        if (targetUserId <= 0)
            return;
        BlacklistRequest.getBlackRelation(targetUserId, new ResponseCallback<NewRelationEntity>() {
            @Override
            public void onSuccess(NewRelationEntity result) {
                onRelationLoaded(result);
            }

            public void onRelationLoaded(NewRelationEntity newRelationEntity) {
                if (isActivityUnavailable())
                    return;
                if (newRelationEntity == null) {
                    return;
                }
                newRelation = newRelationEntity;
                if (newRelation.a2b == 1) {
                    relationState = 5; // 拉黑状态
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private boolean isBlockedRelation() {
        boolean isBlockedRelation;
        if (FAConstant.isNewUserBlockEnabled()) {
            isBlockedRelation = newRelation != null && newRelation.a2b > 0;
        } else {
            isBlockedRelation = relationState == 5 || relationState == 6;
        }
        return isBlockedRelation;
    }

    // 进入私聊时查询免打扰状态
    private void requestDisturbStatus() {
        if (chatType == 1) {
            // 群聊不查询免打扰状态
            return;
        }
        if (targetUserId <= 0 || targetUserId == GlobalUser.getKugouId()) {
            return;
        }
        ContractApi.queryDisturbStatus(String.valueOf(targetUserId), new ContractApi.DisturbStatusCallback() {
            @Override
            public void onDisturbStatusLoaded(List<String> list, Map<String, DisturbStatusEntity> map) {
                if (isActivityUnavailable())
                    return;
                if (map != null) {
                    DisturbStatusEntity data = map.get(String.valueOf(targetUserId));
                    if (data != null) {
                        limitType = data.limitType;
                    }
                    refreshDisturbIcon();
                    if (popupMenu != null && popupMenu.isShowing()) {
                        TextView disturbView = (TextView) popupMenu.findViewById(R.id.kg_c2c_tv_disturb);
                        if (disturbView != null) {
                            if (limitType == 1) {
                                disturbView.setText("");
                            } else {
                                disturbView.setText("");
                            }
                        }
                    }
                }
            }
        });
    }

    // 刷新免打扰铃铛显隐
    private void refreshDisturbIcon() {
        if (disturbIcon != null) {
            disturbIcon.setVisibility(limitType == 1 ? View.VISIBLE : View.GONE);
        }
    }

    // 外部可设置免打扰状态
    public void setLimitType(int limitType) {
        this.limitType = limitType;
        refreshDisturbIcon();
    }

    // 设置免打扰状态，limit=1 开启，0 关闭
    private void setDisturb(int limit) {
        if (targetUserId <= 0 || targetUserId == GlobalUser.getKugouId()) {
            return;
        }
        ContractApi.updateDisturbStatus(targetUserId, limit, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isActivityUnavailable())
                    return;
                limitType = limit;
                refreshDisturbIcon();
                if (limit == 1) {
                    FxToast.show((Context) getActivity7(), "", 1);
                } else {
                    FxToast.show((Context) getActivity7(), "已解除免打扰", 1);
                }

                // 通知会话列表刷新免打扰状态
                EventBus2.getDefault().post(new DisturbStatusHolder(new DisturbStatusEntity(targetUserId, limit)));
            }

            @Override
            public void onFail(Integer code, String msg) {
                String tip = "";
                if (limit == 1) {
                    tip = "无法开启免打扰，请重试";
                } else {
                    tip = "";
                }
                FxToast.show((Context) getActivity7(), tip, 1);
            }

            @Override
            public void onNetworkError() {
                FxToast.show((Context) getActivity7(), "", 1);
            }
        });
    }

    public int getRelationState() {
        return relationState;
    }

    private void applyTheme() {
        boolean v5Skin = ChatNavigator.isSkinStyle(host.getJumpSource());
        if (v5Skin) {
            if (backIcon != null) {
                backIcon.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            }
            blockIcon.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            backBackground.setBackgroundColor(getResources2().getColor(R.color.back_bg_skin));
            titleView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            onlineBadge.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            int color = ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR");
            followButton.setTextColor(color);
        }
    }
}

/*
 * Connects one reusable web dialog, hosted in the chat fragment, to the rest of the room UI.
 * Main-thread EventBus events ask it to load a URL, to close the dialog, or to show it again after
 * a song-ordering flow. The dialog is built lazily on the first valid URL and kept in the dialog
 * field until releaseDialog clears it. Commands sent back by the page reach the listener's
 * onCommand as an integer code with JSON data, and each code goes to a helper for member cards,
 * gifts, KTV panels, room navigation or re-posted events. A chat message cached by one command is
 * posted only when the dialog is dismissed.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarTextEvent;
import com.zaltatro.android.kuqun.kuqunchat.sona.dialog.SonaDialog;
import com.zaltatro.android.kuqun.main.ugc.api.RoomListState;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.packprop.PackPropResManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.yusheng.model.BooleanHolder;
import com.zaltatro.yusheng.model.OrderSongEvent;
import com.zaltatro.yusheng.model.OrderSongPanelEvent;
import com.zaltatro.yusheng.pr.model.PrItemEntity;
import com.zaltatro.yusheng.pr.model.PrNameEntity;
import com.zaltatro.yusheng.pr.model.PrStatusEntity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class YSWebViewDialogDelegate extends AbsYSViewDelegate {

    /**
     * Null until the first URL passes showWebUrl's check; releaseDialog sets it back to null, so
     * the next URL builds a fresh dialog with a fresh listener.
     */
    CommonWebViewDialog dialog;
    CommonWebViewDialog secondaryDialog;
    /**
     * Filled by cacheChatMessage for code 10155 and posted once from onDismissed, then cleared; a
     * second cache before dismissal overwrites the first, so only the latest message is posted.
     */
    PrStatusEntity pendingChatMessage;
    /**
     * Built on the first 10103 command and reused for every later one.
     */
    private SonaDialog sonaDialogView;

    public YSWebViewDialogDelegate(KuQunChatFragment fragment, View mParent) {
        super(fragment, mParent);
    }

    /**
     * Only non-empty URLs are handled; when fragment.lastRoomStatus() is true the request is
     * dropped unless the event sets forceShow.
     */
    public void onEventMainThread(GetCommonWebUrlEvent event) {
        if (isFragmentUnusable())
            return;
        if (event != null && !TextUtils.isEmpty(event.url)) {
            if (fragment.lastRoomStatus() && !event.forceShow) {
                return;
            }
            showWebUrl(event.url, event.params);
        }
    }

    /**
     * Set by OrderSongEvent and consumed by tryResumeDialog, which clears it whether or not a
     * dialog was shown, so one order-song event allows at most one resume.
     */
    private boolean needResume = false;

    /**
     * A panel event alone does nothing visible; it re-shows the dialog only if an OrderSongEvent
     * set needResume earlier.
     */
    public void onEventMainThread(OrderSongPanelEvent event) {
        if (event == null || isActivityUnusable()) {
            return;
        }
        tryResumeDialog();
    }

    public void onEventMainThread(OrderSongEvent event) {
        if (event == null || isActivityUnusable()) {
            return;
        }
        needResume = true;
    }

    /**
     * Closes the dialog when holder.enabled is true, or when the dialog is already hidden (release
     * frees it, dismiss hides it); with enabled false and the dialog visible it stays open.
     */
    public void onEventMainThread(BooleanHolder holder) {
        if (isActivityUnusable()) {
            return;
        }
        if (holder != null && dialog != null) {
            if (holder.enabled || !dialog.isShowing()) {
                dialog.release();
                dialog.dismiss();
            }
        }
    }

    /**
     * Hides without releasing, so the same instance can still be shown again by tryResumeDialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logErrorWithTag(getLogTag(), "dismiss ");
                }
                dialog.dismiss();

            }
        }
    }

    public void tryResumeDialog() {
        if (KgLog.isLogEnabled()) {
            KgLog.logErrorWithTag(getLogTag(), "tryResumeDialog ");
        }
        if (!needResume) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(getLogTag(), "isNeedResume false");
            }
            return;
        }
        // Only an existing hidden dialog is re-shown; if dialog is null nothing is created, yet
        // the flag below is still cleared.
        if (dialog != null && !dialog.isShowing()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(getLogTag(), "tryResumeDialog show ");
            }
            dialog.show();
        }
        clearResumeFlag();
    }

    private void clearResumeFlag() {
        needResume = false;
    }

    /**
     * The URL must fully match Patterns.WEB_URL, so a string containing spaces is rejected before
     * any dialog is built.
     */
    private void showWebUrl(String targetUrl, WebDialogParams params) {
        if (!Patterns.WEB_URL.matcher(targetUrl).matches()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(getLogTag(), "url not matche url" + targetUrl);
            }
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        // A new URL is ignored, not queued, while the dialog is visible or still loading; params
        // are set before loadUrl so the load uses them.
        if (!dialog.isShowing() && !dialog.isLoading()) {
            dialog.setParams(params);
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(getLogTag(), "loadUrl url:" + targetUrl);
            }
            dialog.loadUrl(targetUrl);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(getLogTag(), "show fail, because the common view is showing url:" + targetUrl);
            }
        }
    }

    /**
     * Builds the dialog on the fragment's activity, registers the command codes the page may send,
     * then attaches the listener that handles them; the local variable shadows the field, so the
     * listener reaches the field through YSWebViewDialogDelegate.this.dialog.
     */
    private CommonWebViewDialog createDialog() {
        CommonWebViewDialog dialog = WebDialog.create(fragment.getActivity(), true, false);
        dialog.setSupportedCodes(new int[]{413});
        dialog.setSupportedCodes(new int[]{897});
        dialog.setSupportedCodes(new int[]{10188});
        dialog.setSupportedCodes(new int[]{10196});
        dialog.setSupportedCodes(new int[]{10272});
        dialog.setSupportedCodes(new int[]{10273});
        dialog.setSupportedCodes(new int[]{10297});
        dialog.setSupportedCodes(new int[]{10103});
        dialog.setSupportedCodes(new int[]{419});
        dialog.setSupportedCodes(new int[]{102});
        dialog.setSupportedCodes(new int[]{187});
        dialog.setSupportedCodes(new int[]{10155});
        dialog.setSupportedCodes(new int[]{10214});

        dialog.setListener(new CommonWebViewDialog.Listener() {

            @Override
            public void onDismissed() {
                // Hands the message cached by code 10155 to EventBus only after the page closes,
                // then clears it so it is posted a single time.
                super.onDismissed();
                if (pendingChatMessage != null) {
                    EventBus.getDefault().post(pendingChatMessage);
                    pendingChatMessage = null;
                }
            }

            @Override
            public void onCommand(int code, final JSONObject data, String callback) {
                super.onCommand(code, data, callback);
                // Every command is dropped once the fragment can no longer be used, before any
                // code is examined.
                if (isFragmentUnusable())
                    return;
                switch (code) {
                    // A member id of zero or below stops here; when the helper has no cached
                    // member, a bare KuQunMember holding only the id is used for the card.
                    case 413:
                        long memberId = JsonUtils.optLong(data, "kugouId");
                        if (memberId <= 0) {
                            return;
                        }
                        KuQunMember member = KuQunMemberHelper.getMember(memberId);
                        if (member == null) {
                            member = new KuQunMember(memberId);
                        }
                        KuqunUtils.showMemberCard(fragment, member, false, null, 4);
                        break;
                    // The page asks to close: force equal to 1 closes even a visible dialog, any
                    // other value closes it only when already hidden, and a null data counts as
                    // not forced.
                    case 497:
                        if (isActivityUnusable()) {
                            return;
                        }
                        if (YSWebViewDialogDelegate.this.dialog != null) {
                            //是否主动关闭
                            boolean forceClose = false;
                            if (data != null) {
                                forceClose = data.optInt("force") == 1;
                            }
                            if (forceClose || !YSWebViewDialogDelegate.this.dialog.isShowing()) {
                                YSWebViewDialogDelegate.this.dialog.release();
                                YSWebViewDialogDelegate.this.dialog.dismiss();
                            }
                        }
                        break;
                    // Coins and coinType default to 0 when data is null and are passed as
                    // sendGift's two arguments; any exception is swallowed.
                    case 897:
                        try {
                            long coins = 0;
                            int type = 0;
                            if (data != null) {
                                coins = data.optLong("coins");
                                type = data.optInt("coinType");
                            }
                            sendGift(coins, type);
                        } catch (Exception e) {
                            KgLog.ignoreThrowable(e);
                        }
                        break;
                    case 10214://直接发言
                        postChatMessage(code, data, callback);
                        break;
                    case 10272://创建房间
                        handleCreateRoom(data);
                        break;
                    // Forwards playSign (empty when absent) together with the full JSON text as a
                    // SlideBarTextEvent.
                    case 10196:
                        if (data != null) {
                            String playSign = "";
                            try {
                                playSign = data.optString("playSign", "");
                                EventBus.getDefault().post(new SlideBarTextEvent(playSign, data.toString()));
                            } catch (Exception e) {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("mhs", "e = " + e);
                                }
                            }
                        }
                        break;
                    // Only category 2 is handled: wear 1 stores the prop number and, when ext
                    // holds JSON, applies its bubble and rgb; any other wear value clears the
                    // number and the bubble.
                    case 10273:
                        if (data != null) {

                            int wear = data.optInt("wear");

                            int cate = data.optInt("cate");
                            if (cate == 2) {

                                if (wear == 1) {
                                    //穿戴
                                    String ext = data.optString("ext");
                                    String number = data.optString("number");
                                    PackPropResManager.getInstance().setPropNumber(number);
                                    // An empty ext leaves the bubble unchanged; malformed ext is
                                    // caught after the number was already stored.
                                    if (!TextUtils.isEmpty(ext)){
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(ext);
                                            String rgb = jsonObject.optString("rgb");
                                            String bubble = jsonObject.optString("bubble");
                                            PackPropResManager.getInstance().updateChatBubble(bubble, rgb);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    PackPropResManager.getInstance().setPropNumber("");
                                    //脱下
                                    PackPropResManager.getInstance().updateChatBubble("", "");

                                }

                            }

                        }
                        break;

                    // playType 103 opens the solo panel and 113 the chorus panel unless that mode
                    // is already active, in which case a message says so; other playType values
                    // leave the dialog untouched.
                    case 10188:
                        if (data != null) {
                            int playType = data.optInt("playType");
                            if (playType == 103) {
                                //日志
                                SingRoomStats.reportOpenClick();
                                //发起独唱
                                if (!GroupStatusManager.getInstance().isKtvSoloMode()) {
                                    fragment.showKtvRoomPanel();
                                } else {
                                    AppContext.showMessage("已经处于此模式");
                                }
                                // Dropping the dialog here means the next URL builds a new one.
                                releaseDialog();
                            } else if (playType == 113) {
                                //发起合唱
                                if (!GroupStatusManager.getInstance().isKtvChorusMode()) {
                                    fragment.showKtvChorusPanel();
                                } else {
                                    AppContext.showMessage("已经处于此模式");
                                }
                                releaseDialog();
                            }

                        }
                        break;
                    case 10297:
                        postGiftLetter(data, callback);
                        break;
                    case 10103:
                        showSonaPanel(code, data, callback);
                        break;

                    // Registered in createDialog but handled as a no-op here.
                    case 419:
                        break;

                    case 10155:
                        cacheChatMessage(code, data, callback);
                        break;
                    case 102:
                        openAllInOnePage();
                        break;
                    // Room entry: with source from_glodreward_task and rewards disabled, nothing
                    // happens.
                    case 187:
                        if (data == null) {
                            return;
                        }
                        boolean isFromGolder = "from_glodreward_task".equals(data.optString("source"));
                        if (isFromGolder && !GoldenRewardTipsHelper.isRewardEnabled()) {
                            return;
                        }
                        final Bundle bundle = GoldenRewardTipsHelper.parseEnterRoomBundle(fragment, data);
                        //进入房间
                        int roomGroupId = data.optInt("id");
                        boolean isCurrentTargetRoom = false;
                        // True only when the fragment is visible, the current group id equals the
                        // requested id and that id is not 0; for example id 0 never counts as the
                        // current room.
                        isCurrentTargetRoom = GoldenRewardTipsHelper.isFragmentVisible(fragment)
                                && GroupStatusManager.getInstance().getGroupId() == roomGroupId
                                && roomGroupId != 0;
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("mhs", "isFromGloder = " + isFromGolder + ", groupid = " + roomGroupId + ", KuqunGroupStatusManager.getInstance().getGroupID() = " + GroupStatusManager.getInstance().getGroupId() + ", isCurrentTargetRoom = " + isCurrentTargetRoom);
                        }
                        // The reward path needs a parsed bundle and is refused while the user is
                        // live in the channel; otherwise navigation runs through
                        // runOnWheatOrDefault, skipped when already in the target room.
                        if (isFromGolder && bundle != null) {
                            //主播被选中跳转时，需要检查是否在麦上
                            if (YSChannelManager.instance.isLiveForSelf()) {
                                ToastUtils.showToast(AppContext.getContext(), "频道房表演中，暂无法接受任务");
                                return;
                            }
                            // Copied into a final local because the anonymous Runnable can only
                            // capture effectively final values.
                            final boolean targetFlag = isCurrentTargetRoom;
                            GoldenRewardTipsHelper.runOnWheatOrDefault(fragment, new Runnable() {
                                @Override
                                public void run() {
                                    if (!targetFlag) {
                                        KuqunNavigationUtils.openKuqunChatWithBundle(fragment, data.optInt("id"), 0, "/主播被选中进金主房", "", bundle);
                                    }
                                }
                            });
                        } else {
                            // Without the reward conditions, navigation opens unless already in
                            // the target room, and the bundle may be null here.
                            if (!isCurrentTargetRoom) {
                                KuqunNavigationUtils.openKuqunChatWithBundle(fragment, data.optInt("id"), 0, "/主播被选中进金主房", "", bundle);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        return dialog;
    }

    /**
     * Picks the live channel member when the channel is active, otherwise the admin, falling back
     * to a member with id 0.
     */
    private void cacheChatMessage(int code, final JSONObject data, String callback) {
        if (data == null) {
            return;
        }
        try {
            String label = data.optString("content", "");
            boolean enable = data.optBoolean("atStar", false);
            KuQunMember member = null;
            if (YSChannelManager.instance.isChannelActive()) {
                member = KuQunMemberHelper.getMember(YSChannelManager.instance.getLiveKugouId());
            } else {
                member = KuQunMemberHelper.findAdminMember();
            }
            KuQunMember admin = member;
            if (admin == null) {
                admin = new KuQunMember(0);
            }
            pendingChatMessage = new PrStatusEntity();
            pendingChatMessage.enabled = enable;
            pendingChatMessage.label = label;
            if (label == null) {
                pendingChatMessage.label = "";
            }
            // The display name is the nickname, else the name, else an empty string.
            pendingChatMessage.detail = admin != null ? (!TextUtils.isEmpty(admin.getNick_name()) ? admin.getNick_name() : !TextUtils.isEmpty(admin.getName()) ? admin.getName() : "") : "";
            if (admin != null) {
                // The timestamp field carries the chosen member's id, not a time.
                pendingChatMessage.timestamp = admin.getMember_id();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike 10155, the message is posted at once; an empty or absent message posts nothing.
     */
    private void postChatMessage(int code, final JSONObject data, String callback) {
        if (data == null) {
            return;
        }
        try {
            String message = data.optString("message", "");
            if (TextUtils.isEmpty(message))
                return;
            EventBus.getDefault().post(new PrNameEntity(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive value from YSFacade.refresh skips init; only zero or a negative value initialises
     * with the activity.
     */
    private void openAllInOnePage() {
        long timeDelta = YSFacade.refresh();
        if (timeDelta > 0) {
            return;
        }
        YSFacade.init(getActivity());
    }

    /**
     * True only when the fragment exists and reports a dialog showing, so gifts are not sent
     * otherwise.
     */
    private boolean isViewAttached() {
        return fragment != null && fragment.isDialogShowing();
    }

    /**
     * The panel is opened on the fragment's posted runnable; type 1 maps to gift type 2 and every
     * other type to 1, so coinType 0 gives 1.
     */
    private void sendGift(final long userId, final int type) {
        if (isViewAttached()) {
            fragment.postRunnable(new Runnable() {
                @Override
                public void run() {
                    int giftType = 1;
                    if (type == 1) {
                        giftType = 2;
                    }
                    //显示送礼派发
                    KuqunChatSendGiftDele.getInstance().showGiftPanelWith(0, giftType, true, userId);
                }
            });
        }
    }

    /**
     * Runs only when AppRuntime.isYushengApp() is true and data is present; the dialog receives
     * data with an empty callback and is then reset.
     */
    private void showSonaPanel(int code, JSONObject data, String callback) {
        if (!AppRuntime.isYushengApp()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (sonaDialogView == null) {
            sonaDialogView = new SonaDialog(getActivity());
        }
        sonaDialogView.submit(data, new SonaDialog.ResultCallback() {
        });
        sonaDialogView.reset();
    }

    /**
     * Posts giftId, giftNum and letterContent (0, 0 and empty when absent) as a PrItemEntity.
     */
    private void postGiftLetter(final JSONObject data, String callback) {
        if (data == null) {
            return;
        }
        try {
            int id = data.optInt("giftId");
            int num = data.optInt("giftNum");
            String content = data.optString("letterContent", "");

            EventBus.getDefault().post(new PrItemEntity(id, num, content));

            // With a non-empty callback, replies to the page with a call string: a callback onGift
            // gives onGift({"code":0}).
            if (!TextUtils.isEmpty(callback)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String string = callback + "(" + jsonObject.toString() + ")";
                if (dialog != null) {
                    dialog.showMessage(string);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults are page 0 and 10 minutes when the fields are missing or reading them fails.
     */
    private void handleCreateRoom(JSONObject str) {
        if (str == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "10272, handleH5CreateRoom, str = " + str);
        }
        int page = 0;
        int taskMinute = 10;
        boolean isFromGolder = false;
        boolean isWatchRoomUgcOpenForGolder = false;
        try {
            page = str.optInt("playType");
            isFromGolder = "from_glodreward_task".equals(str.optString("source"));
            taskMinute = str.optInt("taskMinute", 10);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        // The config flag defaults to 1, meaning reward tasks may be created from rooms the user
        // does not host.
        isWatchRoomUgcOpenForGolder = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.WATCH_ROOM_UGC_OPEN_FOR_GOLDER, 1) == 1;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "isFromGloder = " + isFromGolder + ", isWatchRoomUgcOpenForGolder = " + isWatchRoomUgcOpenForGolder + ", isOwner = " + KuQunGroupMembersManager.getInstance().isHost());
        }
        if (isFromGolder && !GoldenRewardTipsHelper.isRewardEnabled()) {
            return;
        }
        // Example: a reward task, not the host and flag 0 shows the toast and stops; being host or
        // flag 1 lets it continue.
        if (isFromGolder && (!KuQunGroupMembersManager.getInstance().isHost() && !isWatchRoomUgcOpenForGolder)) {
            ToastUtils.showToast(AppContext.getContext(), "需在自己房间内才能创建任务~");
            return;
        }
        // The page is set at once; the full state with reward flag and minutes is applied later on
        // the fragment's posted runnable, using final copies captured by it.
        if (fragment instanceof KuQunChatFragment) {
            RoomListState ugcRoomState = new RoomListState(fragment);
            ugcRoomState.setPage(page);
        }
        final int playTypeCopy = page;
        final boolean fromGolder = isFromGolder;
        final int minuteCopy = taskMinute;
        fragment.postRunnable(new Runnable() {
            @Override
            public void run() {
                RoomListState ugcRoomState = new RoomListState(fragment);
                ugcRoomState.setPageState(playTypeCopy, fromGolder, minuteCopy);
            }
        });
    }

    /**
     * Releases without an explicit dismiss and nulls the field so showWebUrl creates a new dialog
     * next time.
     */
    public void releaseDialog() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are released but the fields keep their references; clearing the flag stops
        // a later panel event from re-showing anything.
        if (dialog != null) {
            dialog.release();
        }
        if (secondaryDialog != null) {
            secondaryDialog.release();
        }
        clearResumeFlag();
    }

    @Override
    protected String getLogTag() {
        return "YSWebViewDialogDelegate";
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}

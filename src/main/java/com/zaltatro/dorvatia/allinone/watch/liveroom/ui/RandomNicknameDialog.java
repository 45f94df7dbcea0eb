/*
 * Offers a server-supplied random nickname in a live-room dialog that is shown at most once, and
 * saves the name the user picks. An entry event checks eligibility, prefetches a batch of names
 * and starts a Handler countdown. When the countdown ends, tryShowDialog either retries the fetch,
 * at most three times two seconds apart, or shows the dialog. Clicks then cycle through the loaded
 * names, fetching more near the end of the list, and save the shown name by one of two server
 * calls chosen by login state. The requestingNicknames and submitting flags stop overlapping
 * calls, and every user status change clears the loaded names and starts again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.viewer.NicknameEvent;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.UserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.cache.RoomNicknameCache;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RandomNicknameEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.NicknameChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResumeMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.UnfollowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.modul.information.songsheet.InformationLabelApi;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * REQ-13986 随机获取昵称弹窗
 */
public class RandomNicknameDialog extends DialogMediaDelegate implements View.OnClickListener {

    private static final String TAG = "REQ-13986_随机昵称";
    /**
     * Preference key for the shown-once flag; it is written true when the dialog appears and when
     * a fetch returns grayUser == 2.
     */
    private static final String SP_RND_NICKNAME_DIALOG_ALREADY_SHOW_ONCE = "RANDOM_NICKNAME_DIALOG_ALREADY_SHOW";

    /**
     * Each name put on screen is added here; it is cleared by reset loads and by user status
     * changes.
     */
    private final Set<String> shownNicknames = new HashSet<>();
    /**
     * Ordered list of unique, non-empty names from the server; non-reset loads append to it and
     * reset loads clear it first, and nicknameIndex points into it.
     */
    private final List<String> nicknameList = new ArrayList<>();

    /**
     * Created lazily in scheduleDialog with the no-argument constructor, so it posts to the looper
     * of the thread that first schedules.
     */
    private Handler handler;
    /**
     * True when no delayed show is pending: scheduleDialog sets it false, and a run or a cancel
     * sets it true again, so a stale run does nothing.
     */
    private boolean timerCanceled;

    private View dialogView;
    private TextView nicknameText;
    private TextView confirmButton;
    private TextView titleText;
    private TextView selfNameButton;
    /**
     * Holds at most one save prompt; dismissSaveDialog closes it and nulls the field before a new
     * one is built.
     */
    private Dialog saveDialog;

    /**
     * 0 means no names are loaded, 1 a guest and 2 a logged-in user; only refreshViews sets it, so
     * it reflects login state at the last refresh.
     */
    private int loginType = 0;

    private boolean confirmMode = false;
    /**
     * Set when this dialog opens the login dialog; a later login event with this flag still set
     * opens the edit flow.
     */
    private boolean awaitingLoginResult = false;
    /**
     * Set by an empty fetch or by grayUser == 2, and it makes shouldShowDialog false until a reset
     * load or resetNicknameState clears it.
     */
    private boolean noMoreNicknames = false;
    /**
     * Counts fetch-and-wait rounds in tryShowDialog, capped at 3, and goes back to 0 once a round
     * gets past the check.
     */
    private int retryCount = 0;
    /**
     * Latest name put on screen; the save prompt quotes it, but saving reads the text view.
     */
    private String selectedNickname = "";
    private int nicknameIndex = 0;

    /**
     * Null means the preference has not been read yet; user status changes and destroy set it back
     * to null so the next check reads the preference again.
     */
    private Boolean cachedAlreadyShown = null;

    private boolean requestingNicknames = false;

    /**
     * Shared by both save paths so only one save request runs at a time; each path's onFinish
     * clears it.
     */
    private volatile boolean submitting = false;

    public RandomNicknameDialog(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * Fills the dialog for the current login state and index: a guest gets the choose-your-own
     * button with an arrow icon, and a logged-in user gets the current nickname in the title and a
     * keep-using button. With an empty list loginType becomes 0 and no view changes.
     */
    private void refreshViews() {
        if (!hasNicknameList()) {
            loginType = 0;
            return;
        }

        // loginType is set before the dialogView check, so it stays current even before the layout
        // is inflated.
        loginType = GlobalUser.isLoggedIn() ? 2 : 1;
        if (dialogView == null) {
            return;
        }

        if (loginType == 1) {
            titleText.setText("对这些昵称都不满意?");
            selfNameButton.setText("自己起名");
            selfNameButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.self_name_arrow, 0);
        } else {
            titleText.setText("当前昵称：" + GlobalUser.getUserInfo().getNickName());
            selfNameButton.setText("继续使用");
            // The view is reused across login states, so the arrow set for guests must be removed
            // here.
            selfNameButton.setCompoundDrawables(null, null, null, null);
        }

        confirmButton.setText(confirmMode ? "确定" : "我知道了");

        // nicknameIndex is reset to 0 on a reset load, and this bound keeps get() in range.
        // When it is out of range, the previous text stays.
        if (nicknameIndex < nicknameList.size()) {
            selectedNickname = nicknameList.get(nicknameIndex);
            shownNicknames.add(selectedNickname);
            nicknameText.setText(selectedNickname);
        }
    }

    /**
     * Guests can always change; a logged-in user can change only when extended info exists and its
     * limit status is not 1. For example, status 0 gives true, while status 1 or missing info
     * gives false.
     */
    private boolean canChangeNickname() {
        boolean isGuest = !GlobalUser.isLoggedIn();
        UserInfoWrapper user = GlobalUser.getUserInfo();
        boolean allowChange = user != null && user.getExtUserInfo() != null
                && user.getExtUserInfo().getNickNameLimitStatus() != 1;
        return isGuest || allowChange;
    }

    /**
     * All four conditions must hold. The preference is read only when the cache is null, so later
     * checks use the cached value.
     */
    private boolean shouldShowDialog() {
        boolean showOnce;
        if (cachedAlreadyShown == null) {
            cachedAlreadyShown = SpUtils.getBoolean(getContext2(), SP_RND_NICKNAME_DIALOG_ALREADY_SHOW_ONCE, false);
        }
        showOnce = cachedAlreadyShown;
        return canChangeNickname()
                && FAConstant.isRandomNicknameEnabled()
                && !showOnce
                && !noMoreNicknames;
    }

    private boolean canShowDialogNow() {
        return shouldShowDialog() && hasNicknameList();
    }

    /**
     * The statistics label is "1" for a logged-in user and "2" for a guest, here and in every
     * event below that uses isLoggedIn.
     */
    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Persists that the dialog has appeared. The cache is updated when the dialog closes, so
        // names are still prefetched while it is open and shouldShowDialog returns false after.
        SpUtils.put(getContext2(), SP_RND_NICKNAME_DIALOG_ALREADY_SHOW_ONCE, true);
        StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_show", GlobalUser.isLoggedIn() ? "1" : "2");
    }

    /**
     * Updating only the cache here means shouldShowDialog turns false for this session after
     * close, which stops further fetches and schedules.
     */
    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        cachedAlreadyShown = true;
    }

    /**
     * A user who is still a guest on resume did not finish the login started here, so the flag is
     * cleared and a later login event does not open the edit flow.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        AppLog.debug(TAG, "onResume时是否为已登录状态：" + GlobalUser.isLoggedIn());
        if (!GlobalUser.isLoggedIn()) {
            awaitingLoginResult = false;
        }
    }

    /**
     * The layout is inflated and bound on the first call only; later calls return the same view.
     */
    @Override
    protected View getContentView() {
        if (dialogView == null) {
            dialogView = LayoutInflater.from(getActivity7()).inflate(R.layout.random_nickname_dialog, null);
            bindViews(dialogView);
        }
        return dialogView;
    }

    /**
     * Example: with showing allowed and no names, the first call fetches, schedules itself in 2000
     * ms and sets retryCount to 1. After the third round retryCount is 3, so the call goes on,
     * resets the count, and shows nothing if the list is still empty.
     */
    private void tryShowDialog() {
        if (LiveRoomInOneStaticCache.isPopupBlocked()) {
            return;
        }
        if (!alive) {
            return;
        }
        // Drops any countdown still pending so that only one delayed show can be queued.
        cancelPendingTimer();
        if (shouldShowDialog() && !hasNicknameList() && retryCount < 3) {
            requestNicknames(GlobalUser.isLoggedIn(), true, false);
            scheduleDialog(2000L);
            retryCount++;
            return;
        }
        retryCount = 0;
        if (canShowDialogNow()) {
            // The dialog is created once and reused; refreshViews runs before each show so the
            // texts match the current login state.
            if (dialog == null) {
                dialog = createDialog(-1, -1);
            }
            refreshViews();
            dialog.show();
        }
    }

    /**
     * Every clickable view routes to onClick, which tells them apart by id; the close area and the
     * close icon are handled the same way.
     */
    private void bindViews(View view) {
        View closeArea = view.findViewById(R.id.close_area);
        nicknameText = view.findViewById(R.id.nickname_text);
        TextView changeButton = view.findViewById(R.id.change_button);
        confirmButton = view.findViewById(R.id.confirm_button);
        titleText = view.findViewById(R.id.title_text);
        selfNameButton = view.findViewById(R.id.self_name_button);
        ImageView closeIcon = view.findViewById(R.id.close_icon);

        closeArea.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selfNameButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Touching outside does not cancel the dialog. Without dimming, FLAG_DIM_BEHIND is cleared and
     * the dim amount set to 0, otherwise it is 0.2. A transparent ColorDrawable(0) replaces the
     * window background so only the layout draws.
     */
    @Override
    protected Dialog buildViewDialog(View contentView, int width, int height,
                                     int gravity, boolean dimBackground, boolean transparentBackground, int theme) {
        Dialog dlg = createDialogInstance(theme);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(contentView);
        Window win = dlg.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (!dimBackground) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.0F;
        } else {
            params.dimAmount = 0.2F;
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        win.setAttributes(params);
        if (transparentBackground) {
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dlg;
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickThrottle rejects are ignored before any dispatch or statistics event.
        if (!ClickThrottle.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.nickname_text) {
            showEditNameDialog();
            StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_editbox_click", GlobalUser.isLoggedIn() ? "1" : "2");
        } else if (id == R.id.change_button) {
            changeNickname();
            StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_change", GlobalUser.isLoggedIn() ? "1" : "2");
        } else if (id == R.id.confirm_button) {
            saveSelectedNickname();
            if (confirmMode) {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_ok_click", GlobalUser.isLoggedIn() ? "1" : "2");
            } else {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_iknow_click", GlobalUser.isLoggedIn() ? "1" : "2");
            }
        } else if (id == R.id.close_area || id == R.id.close_icon) {
            showSaveDialog();
            StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_close", GlobalUser.isLoggedIn() ? "1" : "2");
        } else if (id == R.id.self_name_button) {
            // Guest status here comes from loginType at the last refresh, not from a live login
            // check.
            if (isNotLoggedIn()) {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_name_yourself_click", "2");
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_login_dialogs_show");
                AppFacade.startLoginDialog(getContext2(), 0);
                awaitingLoginResult = true;
            } else {
                // A logged-in user keeps the current nickname, so the panel just closes without
                // saving.
                hidePanel();
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_keep_use_click", "1");
            }
        }
    }

    private boolean isNotLoggedIn() {
        return loginType == 1;
    }

    /**
     * Puts the confirm button in its confirm label before moving to the next name.
     */
    private void changeNickname() {
        confirmMode = true;
        if (confirmButton != null) {
            confirmButton.setText("确定");
        }
        showNextNickname();
    }

    /**
     * Moves the index forward and wraps to 0 after the last name. Example with five names: index 3
     * becomes 4, and 4 becomes 0. A non-reset fetch starts once the index reaches size minus 2, so
     * at index 3 of 5 more names are requested.
     */
    private void showNextNickname() {
        if (nicknameList.isEmpty() && requestingNicknames) {
            // 正在请求昵称中，无法继续显示下一个
            return;
        }
        String next;
        int listSize = nicknameList.size();
        if (nicknameIndex + 1 < listSize) {
            nicknameIndex++;
        } else {
            nicknameIndex = 0;
        }
        // An empty list leaves next empty, and then the shown text stays unchanged.
        next = nicknameIndex < nicknameList.size() ? nicknameList.get(nicknameIndex) : "";
        if (shouldShowDialog() && nicknameList.size() - 2 <= nicknameIndex) {
            requestNicknames(GlobalUser.isLoggedIn(), false, true);
        }
        if (!TextUtils.isEmpty(next)) {
            selectedNickname = next;
            shownNicknames.add(selectedNickname);
            if (nicknameText != null) {
                nicknameText.setText(selectedNickname);
            }
        }
    }

    /**
     * Builds a message with the selected name in a highlight color, adding the current nickname
     * only for a logged-in user whose nickname is not empty. Confirming saves; declining closes
     * both the prompt and the panel.
     */
    private void showSaveDialog() {
        String currentNickname = isNotLoggedIn() ? "" : GlobalUser.getUserInfo().getNickName();
        SpannableStringBuilder ssb = SpannableTextBuilder.create("你选择的新昵称 ")
                .color(ColorUtils2.getColor(R.color.save_dialog_text)).append(selectedNickname).color(ColorUtils2.getColor(R.color.save_dialog_highlight))
                .append(TextUtils.isEmpty(currentNickname) ? " 尚未保存，是否需要保存并使用？" : String.format(" 尚未保存，是否需要保存并使用？（当前昵称：%s）", currentNickname))
                .color(ColorUtils2.getColor(R.color.save_dialog_text)).build();
        // Any earlier prompt is closed first so only one stays open and the field points to the
        // new one.
        dismissSaveDialog();

        StatisticsEvents.onEvent(getContext2(), "fx_nickename_new_nickname_save_dialogs_show", GlobalUser.isLoggedIn() ? "1" : "2");

        View contentView = LayoutInflater.from(getContext2()).inflate(R.layout.random_nickname_save_dialog, null);
        TextView textView = contentView.findViewById(R.id.save_dialog_message);
        textView.setText(ssb);
        saveDialog = DialogUtils3.showViewDialog(getContext2(), contentView, null, null, "立即保存", "不保存", true, false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_new_nickname_save_dialogs_save_click", GlobalUser.isLoggedIn() ? "1" : "2");
                saveSelectedNickname();
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_new_nickname_save_dialogs_nosave_click", GlobalUser.isLoggedIn() ? "1" : "2");
                dialogInterface.dismiss();
                hidePanel();
            }
        });
    }

    /**
     * Saves whatever the name view shows, so a hand-set text would be saved too. An empty text
     * shows a warning instead. Guests use submitNickname, and logged-in users use
     * updateNicknameRemote with error toasts on.
     */
    private void saveSelectedNickname() {
        if (isActivityUnavailable() || dialogView == null) {
            return;
        }

        String nickname = nicknameText.getText().toString();

        if (TextUtils.isEmpty(nickname)) {
            FxToast.showWarning(getContext2(), "没有选中昵称");
            return;
        }

        AppLog.debug(TAG, "当前选中的昵称" + nickname);

        if (isNotLoggedIn()) {
            submitNickname(nickname);
        } else {
            updateNicknameRemote(nickname, false);
        }
    }

    /**
     * Closes both dialogs, then sends message 205334 with the new name through the host's message
     * methods.
     */
    private void onNicknameSaved(String newNickname) {
        dismissSaveDialog();
        hidePanel();
        sendMessage(obtainMessage(205334, newNickname));
    }

    /**
     * A taken name closes the prompt and moves straight to the next name in confirm mode, so the
     * user can try again.
     */
    private void onNicknameTaken() {
        dismissSaveDialog();
        changeNickname();
        StatisticsEvents.onEvent(getContext2(), "fx_nickename_new_nickname_dialogs_takeup_change", GlobalUser.isLoggedIn() ? "1" : "2");
    }

    private void dismissSaveDialog() {
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    /**
     * Asks for confirmation first; only the confirm button goes on to handleNicknameEdit.
     */
    private void showEditNameDialog() {
        StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_editname_dialogs_show", GlobalUser.isLoggedIn() ? "1" : "2");
        DialogUtils2.showConfirmDialog(getContext2(), "", "是否要手动编辑你的昵称？", "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_editname_dialogs_ok", GlobalUser.isLoggedIn() ? "1" : "2");
                handleNicknameEdit();
                dialogInterface.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_editname_dialogs_close", GlobalUser.isLoggedIn() ? "1" : "2");
                dialogInterface.dismiss();
            }
        });
    }

    // 用户状态变化
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // Every status change resets the names. For code 257 with a login pending from this
        // dialog, the edit flow runs after one second, but only if the flag is still set then,
        // since markStarted may clear it meanwhile.
        super.onEventMainThread(event);
        resetNicknameState();
        if (event.code == 257 && awaitingLoginResult) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (awaitingLoginResult) {
                        handleNicknameEdit();
                        awaitingLoginResult = false;
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Clears names and cached flags, with the cache set to null so the preference is read again.
     * If the dialog is still allowed, names are fetched again; if not, any open prompt and panel
     * close. The index and confirmMode are reset by the reset load.
     */
    private void resetNicknameState() {
        noMoreNicknames = false;
        shownNicknames.clear();
        nicknameList.clear();
        selectedNickname = "";
        cachedAlreadyShown = null;
        requestingNicknames = false;
        if (shouldShowDialog()) {
            requestNicknames(GlobalUser.isLoggedIn(), true, false);
        } else {
            dismissSaveDialog();
            hidePanel();
        }
    }

    /**
     * A guest gets the login dialog. For a logged-in user with switch 1, status 0 opens the edit
     * page with the warning text, and status 1 only shows a toast when one exists. Any other
     * switch value opens the same page without a warning. If user or extended info is missing,
     * nothing happens.
     */
    private void handleNicknameEdit() {
        if (!GlobalUser.isLoggedIn()) {
            StatisticsEvents.onEvent(getContext2(), "fx_nickename_get_new_nickname_dialogs_login_dialogs_show");
            AppFacade.startLoginDialog(getContext2(), 0);
            awaitingLoginResult = true;
        } else {
            UserInfoWrapper user = GlobalUser.getUserInfo();
            if (user != null) {
                ExtUserInfo info = user.getExtUserInfo();
                if (info != null) {
                    int nickNameLimitSwitch = info.getNickNameLimitSwitch();
                    if (nickNameLimitSwitch == 1) {
                        int nickNameLimitStatus = info.getNickNameLimitStatus();
                        if (nickNameLimitStatus == 0) {
                            String nickNameLimitUIMsg = info.getNickNameLimitUIMsg();
                            Bundle bundle = new Bundle();
                            bundle.putString("warning_msg", nickNameLimitUIMsg);
                            bundle.putBoolean("extra_show_warning", true);
                            bundle.putInt("extra_jump_source", 1);
                            FARouterManager.getInstance().startActivity(getContext2(), 969125657, bundle);
                        } else if (nickNameLimitStatus == 1) {
                            String nickNameLimitToastMsg = info.getNickNameLimitToastMsg();
                            if (!TextUtils.isEmpty(nickNameLimitToastMsg)) {
                                FxToast.show(getActivity7(), nickNameLimitToastMsg);
                            }
                        }
                    } else if (nickNameLimitSwitch == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_show_warning", false);
                        bundle.putInt("extra_jump_source", 1);
                        FARouterManager.getInstance().startActivity(getContext2(), 969125657, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_show_warning", false);
                        bundle.putInt("extra_jump_source", 1);
                        FARouterManager.getInstance().startActivity(getContext2(), 969125657, bundle);
                    }
                }
            }
        }
    }

    private boolean hasNicknameList() {
        return nicknameList != null && !nicknameList.isEmpty();
    }

    /**
     * Does nothing while a fetch is in flight. With reset true the response replaces the list and
     * sets index, confirm mode and noMoreNicknames back to their starting values; otherwise it is
     * appended.
     */
    private void requestNicknames(final boolean isLoggedIn, final boolean reset, final boolean isDelayed) {
        if (isActivityUnavailable()) {
            return;
        }
        if (requestingNicknames) {
            return;
        }
        requestingNicknames = true;
        AppLog.debug(TAG, "请求昵称数据：" + isLoggedIn);
        // The activity's class is passed along with the request to the API.
        InformationLabelApi.requestRandomNicknames(getActivity7().getClass(), new EntityCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onLoaded((RandomNicknameEntity) entity);
            }

            public void onLoaded(RandomNicknameEntity data) {
                if (isActivityUnavailable() || data == null) {
                    return;
                }
                // Drops the response if login state changed since the request, because a status
                // change has already started its own fetch.
                if (isLoggedIn != GlobalUser.isLoggedIn()) {
                    return; // 登录状态变了，不刷新
                }
                // grayUser == 2 writes the shown-once preference and cache. On a reset load the
                // branch below clears noMoreNicknames again, but the cached flag still makes
                // shouldShowDialog false.
                if (data.grayUser == 2) {
                    SpUtils.put(getContext2(), SP_RND_NICKNAME_DIALOG_ALREADY_SHOW_ONCE, true);
                    cachedAlreadyShown = true;
                    noMoreNicknames = true;
                }
                if (reset) {
                    shownNicknames.clear();
                    nicknameList.clear();
                    noMoreNicknames = false;
                    confirmMode = false;
                    nicknameIndex = 0;
                }
                // Adds only new, non-empty names. Example: the list holds A and B and the response
                // is B, C and an empty string, so the list becomes A, B, C. Only reset loads
                // redraw, and appended names appear while cycling.
                if (data.nickNamelist != null && !data.nickNamelist.isEmpty()) {
                    for (String nickname : data.nickNamelist) {
                        if (!nicknameList.contains(nickname) && !TextUtils.isEmpty(nickname)) {
                            nicknameList.add(nickname);
                        }
                    }
                    if (reset) {
                        refreshViews();
                    }
                } else {
                    // A null or empty list counts as having no more names, which stops the dialog
                    // from showing.
                    noMoreNicknames = true;
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }

            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }

            }

            // Runs after success and failure alike, so the next fetch is allowed whatever the
            // outcome.
            @Override
            public void onFinish() {
                super.onFinish();
                requestingNicknames = false;
            }
        });
    }

    /**
     * Hides the panel and stops every pending show before the base teardown, then closes the save
     * prompt and clears confirm mode and the cache.
     */
    @Override
    public void destroy() {
        hidePanel();
        cancelScheduledDialog();
        if (handler != null) {
            handler.removeCallbacks(delayedShowTask);
            handler.removeCallbacksAndMessages(null);
        }
        super.destroy();
        dismissSaveDialog();
        confirmMode = false;
        cachedAlreadyShown = null;
    }

    // 安排弹窗显示（倒计时）
    public void scheduleDialog(long delayMillis) {
        // Replaces any pending countdown with a new one: it removes the old task and marks the
        // timer pending again before posting.
        if (!alive) {
            return;
        }
        cancelScheduledDialog();
        timerCanceled = false;
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(delayedShowTask, delayMillis);
    }

    // 倒计时任务
    private Runnable delayedShowTask = new Runnable() {
        // Runs at most once per schedule; it marks the timer done before calling tryShowDialog,
        // which may schedule again.
        public void run() {
            if (!timerCanceled) {
                timerCanceled = true;
                AppLog.debug(TAG, "接收进房事件--触发完成");
                tryShowDialog();
            } else {
                AppLog.debug(TAG, "接收进房事件--倒计时已经取消");
            }
        }
    };

    // 取消倒计时
    public void cancelScheduledDialog() {
        // cancelPendingTimer skips removal when the flag is already set, so the task is also
        // removed here in every case.
        cancelPendingTimer();
        if (handler != null) {
            handler.removeCallbacks(delayedShowTask);
        }
    }

    private void cancelPendingTimer() {
        if (timerCanceled) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(delayedShowTask);
        }
        timerCanceled = true;
    }

    // 进房事件，安排弹窗显示（倒计时）
    public void onEventMainThread(ResumeMusicEvent event) {
        // Entry into the room starts the countdown when the dialog is allowed. Names are
        // prefetched now so they are ready when it ends. The delay comes from FAConstant in
        // seconds, so 5 gives 5000 ms.
        if (LiveRoomInOneStaticCache.isPopupBlocked()) {
            return;
        }

        if (!shouldShowDialog()) {
            return;
        }

        if (!hasNicknameList()) {
            requestNicknames(GlobalUser.isLoggedIn(), true, false);
        }

        AppLog.debug(TAG, "接收进房事件--触发倒计时");
        scheduleDialog(FAConstant.getRandomNicknameWaitingTime() * 1000L);
    }

    // 收到外部设置昵称事件
    public void onEventMainThread(NicknameEvent event) {
        // Saves a nickname set from elsewhere through the logged-in path, with error toasts off; a
        // taken-name error still moves to the next name.
        if (event == null || TextUtils.isEmpty(event.nickname)) {
            return;
        }
        updateNicknameRemote(event.nickname, true);
    }

    /**
     * 提交昵称
     *
     * @param nickname 要设置的昵称
     */
    private void submitNickname(String nickname) {
        // Guest path. On success the submitted name, not the server's result, goes into
        // RoomNicknameCache before a change event is posted and the dialogs close. A network error
        // reuses onFail with code 600001 and a fixed message.
        if (submitting) {
            return;
        }
        submitting = true;
        InformationLabelApi.saveRandomNickname(getActivity7().getClass(), nickname, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                onSaved((String) result);
            }

            public void onSaved(String result) {
                RoomNicknameCache.getInstance().setNickname(nickname);
                EventBus2.getInstance().post(new NicknameChangedEvent());
                RandomNicknameDialog.this.onNicknameSaved(nickname);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getContext2(), TextUtils.isEmpty(errorMessage) ? "服务器异常" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }
        });
    }

    /**
     * 修改昵称
     *
     * @param nickname  要设置昵称
     * @param myNameBtn 为 true 时失败不弹出提示
     */
    private void updateNicknameRemote(String nickname, boolean myNameBtn) {
        // Logged-in path. On success it refreshes the user info, posts an UnfollowEvent and closes
        // the dialogs. On failure the server message is shown unless myNameBtn is true, and code
        // 1111022 moves to the next name.
        if (submitting) {
            return;
        }
        UserInfoProtocol protocol = new UserInfoProtocol(getContext2());
        submitting = true;
        protocol.updateUserInfo(nickname, "", null, null, null, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isActivityUnavailable()) {
                    return;
                }
                AppFacade.updateFxUserInfo(getContext2());
                EventBus2.getInstance().post(new UnfollowEvent());
                onNicknameSaved(nickname);
            }

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                AppLog.warn(TAG, "UpdateUserInfo 3thParty onFail errorCode=" + errorCode + "errorMessage=" + errorMessage);
                if (!TextUtils.isEmpty(errorMessage) && !myNameBtn) {
                    FxToast.showWithDuration(getContext2(), errorMessage, 1);
                }
                if (errorCode == 1111022) {
                    onNicknameTaken();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }
        });
    }

    /**
     * There is no state to reset here; loaded names and flags change only through the methods
     * above.
     */
    @Override
    public void onReset() {
    }

}

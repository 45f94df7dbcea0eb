/*
 * Drives the landscape chat input of a live room: a bottom-anchored dialog, built on first use,
 * holds an edit field, an emoticon panel, a five-column fly-screen grid and an @ switch. Taps,
 * keyboard callbacks and the switch move the area below the text among the soft keyboard, the
 * emoticon panel and the fly-screen panel, tracked by emoticonHidden, inputFocused and view
 * visibility. In PC rooms with the switch on, text goes through FlyScreenSender and finishes in
 * onResult; otherwise sendMessage checks it and forwards a PopupMessageEvent. Keyboard heights
 * reported to onKeyboardChanged are saved in preferences and size both panels, with half the
 * screen width as the lower bound. showInput or showInputFor must run before the view fields are
 * set.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.ResultPair;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.GridSpacingItemDecoration;
import com.zaltatro.dorvatia.allinone.common.widget.InterceptKeyPreImeEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.common.SwitchButton;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonPanel2;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFollowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DismissInputEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.EmoticonPanel;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FlyScreenSender;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.FlyScreenAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DefaultSpanWatcher;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FlyScreenConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MentionSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SpanWatcherEditableFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerChatHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;

import java.util.List;

/**
 * 横屏聊天输入框
 */
public class LandChatInput extends ResettableMediaDelegate implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FlyScreenSender.FlyScreenCallback {
    /**
     * Inflated once by initInputView and reused by every later show of the dialog.
     */
    private View rootView;
    private EmoticonPanel emoticonPanel;
    private TextView countText;
    private View sendButton, extraButton;
    private InterceptKeyPreImeEditText inputEdit;

    /**
     * True while the toggle shows the emoji icon, meaning the next tap opens the panel;
     * hideInputView, hideInputPanel and toggleFlyScreen reset it to true.
     */
    private boolean emoticonHidden = true;
    private InputMethodManager inputMethodManager;
    private SharedPreferences prefs;
    /**
     * Mention spans taken out of the text when the @ switch turns on, kept so they can be put back
     * when it turns off.
     */
    private MentionSpan[] chatIconEntities;
    private Dialog dialog;
    private ImageView emoticonToggle;
    /**
     * Last measured keyboard height in pixels, or 0 when none has been stored yet.
     */
    private int keyboardHeight = 0;
    private FlyScreenAdapter flyScreenAdapter;
    private FlyScreenPanel flyScreenPanel;
    private FrameLayout flyScreenLayout;

    public LandChatInput(final Activity activity, LiveRoomHost host) {
        super(activity, host);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Restoring the saved height lets the panels match the keyboard before it has popped up in
        // this session.
        keyboardHeight = prefs.getInt("com.zaltatro.dorvatia.keyboard_land_height", 0);
        // This threshold is the least height for both panels: a 2400 px wide screen gives 1200, so
        // a saved keyboard height of 900 leaves the panels at 1200 while 1300 raises them to 1300.
        halfScreenWidth = DisplayUtils.getScreenWidth(getActivity7()) / 2;
    }

    /**
     * Whether the keyboard is treated as up; hideFlyScreen reads it to decide whether anything
     * still covers the bottom.
     */
    private boolean inputFocused = false;
    public void showInput() {
        // Builds the views on the first call and recomputes the hint on every call.
        initDialog();
        emoticonPanel.setVisibility(View.GONE);
        emoticonToggle.setImageResource(R.drawable.fa_send_emoji_switch_v2);
        showInputView();
        // dialog.show() below runs before this runnable, since the runnable is queued on the main
        // thread for 100 ms; the null check covers a field that is gone by then.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示弹窗，软键盘可能需要延迟一段时间
                if (inputEdit != null) {
                    // Resize mode is set just before the keyboard opens so the activity window
                    // resizes for it.
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    showSoftKeyboard();
                    SystemClock.elapsedRealtime();
                }
            }
        }, 100L);

        dialog.show();
    }

    private void showSoftKeyboard() {
        inputFocused = true;
        // Clearing before requesting focus makes the field take focus again even when it already
        // holds it.
        inputEdit.clearFocus();
        inputEdit.requestFocus();
        // The keyboard is requested only when the IME manager reports this field as active;
        // inputFocused is set either way.
        if (inputMethodManager != null && inputMethodManager.isActive(inputEdit)) {
            inputMethodManager.showSoftInput(inputEdit, 0);
        }
    }

    private void hideSoftKeyboard() {
        inputFocused = false;

        // Both panels get the keyboard's height before it hides, so the panel that takes its place
        // keeps the same size.
        applyEmoticonHeight();

        applyKeyboardHeight();

        // The no-argument isActive asks whether any view is active for input, not this field in
        // particular.
        if (inputMethodManager.isActive()) {
            inputEdit.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    private void applyKeyboardHeight() {
        // Grows the fly-screen area only past half the screen width; smaller heights keep the
        // value set in initFlyScreenList.
        if (flyScreenLayout != null && keyboardHeight > halfScreenWidth) {
            ViewGroup.LayoutParams layoutParams = flyScreenLayout.getLayoutParams();
            layoutParams.height = keyboardHeight;
            flyScreenLayout.setLayoutParams(layoutParams);
        }
    }

    private boolean isFlyScreenShowing() {
        return flyScreenLayout != null && flyScreenLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the dialog once, then sets the hint for the current room type and @ switch state on
     * every call.
     */
    private void initDialog() {
        if (dialog == null) {
            initInputView();
            dialog = new Dialog(getActivity7(), R.style.fx_keyboard_dialog);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            // No window animation, so the dialog appears and leaves at once.
            window.setWindowAnimations(0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Dim is cleared so the room behind stays visible at full brightness.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                	// Unchecking the switch runs onCheckedChanged, which restores saved mentions
                	// and, in normal rooms, closes the fly-screen.
                	if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && atSwitch != null)
                		atSwitch.setChecked(false);
                	
                	hideFlyScreen(false);
                }
            });
        }
        // Mobile rooms always get the auto hint; other rooms get the @ hint only while the switch
        // is on.
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
            inputEdit.setHint(activity.getResources().getString(R.string.hint_input_auto));
        } else {
            if (atSwitch != null && atSwitch.isChecked())
                inputEdit.setHint(activity.getResources().getString(R.string.hint_input_at));
            else
                inputEdit.setHint(activity.getResources().getString(R.string.hint_input_auto));
        }
    }
    
    private SwitchButton atSwitch;
    private void initInputView() {
        // Leaves already-built views untouched on later calls.
        if (rootView != null) return;
        rootView = LayoutInflater.from(getActivity7()).inflate(R.layout.fx_mobile_live_land_input_layout, null);
        inputEdit = rootView.findViewById(R.id.fx_mobile_live_room_input_edit);
        // Each Editable the field creates carries a DefaultSpanWatcher through
        // SpanWatcherEditableFactory.
        inputEdit.setEditableFactory(new SpanWatcherEditableFactory(new DefaultSpanWatcher()));
        inputEdit.setOnKeyInterceptListener(new InterceptKeyPreImeEditText.OnKeyInterceptListener() {
            @Override
            public boolean onIntercept(EditText editText) {
                // Key interception is left wholly to ViewerChatHelper.
                return ViewerChatHelper.interceptKey(editText);
            }
        });
        inputEdit.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // A key before the IME, such as back, while the emoticon panel is open and the
                // field is focused, closes the panel and hides the root view; returning false lets
                // normal handling go on.
                if (isEmoticonShowing() && inputFocused) {
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    hideEmoticonPanel();
                }
                return false;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled, and false is returned in every case.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                	// Same routing as the send button: in PC rooms with the switch on the text
                	// goes by fly-screen, with the sender made on first need and this object as
                	// its callback.
                	if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && atSwitch != null && atSwitch.isChecked()) {
                		if (atHelper == null) {
                            atHelper = new FlyScreenSender(activity, LandChatInput.this);
                        }
                        if (LiveRoomInOneStaticCache.isChatForbidden()) {
                        	FxToast.showTip(getActivity7(), getActivity7().getString(R.string.lib_chat_tip_sanable), Toast.LENGTH_SHORT);
                        	return false;
                        }
                		sendAtChecked();
                	} else
                		sendChecked();
                }
                return false;
            }
        });
        // Taps on the field reach onClick, which switches back from the emoticon panel to the
        // keyboard.
        inputEdit.setOnClickListener(this);

        // The counter is refreshed on every edit through this watcher.
        textChangeWatcher = new TextChangeWatcher();
        inputEdit.addTextChangedListener(textChangeWatcher);
        emoticonToggle = rootView.findViewById(R.id.fx_mobile_live_room_emoticon_toggle);
        emoticonToggle.setOnClickListener(this);
        sendButton = rootView.findViewById(R.id.fx_mobile_live_room_send_button);
        extraButton = rootView.findViewById(R.id.fx_mobile_live_input_show_screen);
        sendButton.setOnClickListener(this);
        emoticonPanel = rootView.findViewById(R.id.fx_mobile_live_room_emoticon_layout);
        emoticonPanel.setLandscapeMode(true);
        emoticonPanel.setFullWidthMode(true);
        // The second argument is true only for VIP users in PC rooms.
        emoticonPanel.bindEditText(inputEdit, LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && GlobalUser.isVip());
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
        	emoticonPanel.showPcEmoticons();
        } else {
            emoticonPanel.showMobileEmoticons();
        }
        // Non-VIP users tapping a VIP emoticon get the VIP dialog; VIP users see nothing from this
        // listener.
        emoticonPanel.setOnVipEmoticonClickListener(new EmoticonPanel2.EmoticonSelectListener() {
            @Override
            public void onVipEmoticonClicked() {
                if (!GlobalUser.isVip()) {
                    DialogUtils3.showVipDialog(activity);
                }
            }
        });
        
        initFlyScreenList();
        
        atSwitch = rootView.findViewById(R.id.fx_mobile_live_room_info_at_switch);
        // Switch changes go to onCheckedChanged.
        atSwitch.setOnCheckedChangeListener(this);
        
        countText = rootView.findViewById(R.id.fx_mobile_live_room_input_count);
        // Counter starts from zero characters.
        countText.setText(activity.getResources().getString(R.string.input_counter_normal, 0));
        countText.setVisibility(View.VISIBLE);

        if (LiveRoomInOneStaticCache.getLiveRoomType() != LiveRoomType.MOBILE) {
            FactoryProvider.isKugouApp();
        }
    }

    /**
     * Sets up the fly-screen grid, its adapter and the panel that loads it on demand.
     */
    private void initFlyScreenList() {
        flyScreenLayout = rootView.findViewById(R.id.fx_mobile_live_input_keyboard_panle_layout);

        // With a saved height of 1300 and a threshold of 1200 the area is 1300 high; with 0 or 900
        // it is 1200.
        if (keyboardHeight > halfScreenWidth) {
            flyScreenLayout.getLayoutParams().height = keyboardHeight;
        } else {
            flyScreenLayout.getLayoutParams().height = halfScreenWidth;
        }

        flyScreenAdapter = new FlyScreenAdapter(getContext2());
        // FlyScreenPanel loads through loadFlyScreenConfig; pull-refresh and load-more are off, so
        // loading starts from refresh(true) in toggleFlyScreen.
        flyScreenPanel = new FlyScreenPanel(getActivity7());
        flyScreenPanel.attachView(flyScreenLayout);
        flyScreenPanel.setRefreshEnabled(false);
        flyScreenPanel.setLoadMoreEnabled(false);

        RecyclerView landFlyScreenList = (RecyclerView) flyScreenPanel.getContentView();
        // Five columns with 5 dp spacing between items.
        landFlyScreenList.setLayoutManager(new FixGridLayoutManager(getContext2(), 5, RecyclerView.VERTICAL, false));
        landFlyScreenList.addItemDecoration(new GridSpacingItemDecoration(0, DisplayUtils.dip2px(getActivity7(), 5f), false));
        landFlyScreenList.setAdapter(flyScreenAdapter);
        flyScreenAdapter.setListener(new FlyScreenAdapter.Listener() {
            @Override
            public void onItemSelected(ChatFlyScreenEntity data) {
                // Choosing an item changes only the hint and the counter; the selection is read
                // again when a fly-screen is sent.
                if (data != null) {
                    inputEdit.setHint(data.getSelectHintText());
                    updateCounter();
                }
            }

            @Override
            public void onActionClick(ChatFlyScreenEntity data) {
                // In the app variant that FactoryProvider reports, a type 7 item only shows a
                // toast and does nothing else.
                if (FactoryProvider.isKugouApp() && data.type == 7) {
                    FxToast.showText(activity, "请下载示例直播App前往了解", 0);
                    return;
                }
                //立即关注不关闭弹窗
                if (data.type != 5) {
                    dismissDialog();

                    if (LiveRoomInOneStaticCache.isGuardShowing()) {
                        forwardMessage(Delegate.createMessageWithObj(12000, 0, 0, Boolean.valueOf(false)));
                    }
                }

                // Types 1, 4, 5 and 6 have their own actions; any other type opens its
                // redirectUrl, in the almost-full web view when the URL contains
                // view_screen=almost.
                if (data.type == 1) {//兵团
                    forwardMessage(Delegate.createMessageWithObject(205283,
                            FansTeamHelper.Params.forFans(false, "")));
                } else if (data.type == 4) { //财富等级
                    ChatIconClickHelper.onIconClick(getContext2(), "RICHLEVEL", false, true, null);
                } else if (data.type == 5) { //立即关注
                    FollowHelper.follow(getContext2(), LiveRoomStateHelper.getRoomStarUserId(), true);
                } else if (data.type == 6) { //立即配戴
                    forwardMessage(Delegate.createMessageWithObject(205283,
                            FansTeamHelper.Params.forLight("", 6)));
                    StatisticsEvents.onEvent(getActivity7(), "fx_fansgroup_autolighten_click", String.valueOf(6),
                            FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                } else {
                    //default: 跳转链接
                    if (!TextUtils.isEmpty(data.redirectUrl) && data.redirectUrl.contains("view_screen=almost")) {
                        DorvatiaRouter.openAlmostFullWeb(getContext2(), data.redirectUrl, "");
                    } else {
                        DorvatiaRouter.openUrl(getContext2(), data.redirectUrl);
                    }
                }
            }
        });
    }

    /**
     * Has no effect before the views exist, as extraButton is still null then.
     */
    public void setExtraButtonListener(boolean init, View.OnClickListener listener) {
        if (extraButton != null) {
            extraButton.setVisibility(init ? View.VISIBLE : View.GONE);
            extraButton.setOnClickListener(listener);
        }
    }

    private FlyScreenSender atHelper;
    /**
     * Acts on the host activity's window, not the dialog; the caller chooses pan or resize, and
     * STATE_ALWAYS_HIDDEN is always added to it.
     */
    private void setSoftInputMode2(int softInputMode) {
        activity.getWindow().setSoftInputMode(softInputMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void applyEmoticonHeight() {
        // Same threshold as applyKeyboardHeight: the panel is stretched only past half the screen
        // width.
        if (emoticonPanel != null && keyboardHeight > halfScreenWidth) {
            ViewGroup.LayoutParams layoutParams = emoticonPanel.getLayoutParams();
            layoutParams.height = keyboardHeight;
            emoticonPanel.setLayoutParams(layoutParams);
        }
    }

    private final int halfScreenWidth;
    /**
     * Called with the keyboard's visibility and height. On hide, if the emoticon or fly-screen
     * panel now fills that space the input stays open with the keyboard icon; if not, everything
     * closes. On show, a changed height is saved and applied, e.g. a first pop at 1100 px is
     * stored but changes the panels only if 1100 exceeds halfScreenWidth.
     */
    public void onKeyboardChanged(boolean pop, int height) {
        inputFocused = pop;
        if (!pop) {
            //隐藏表情布局或者展示飞屏
            if (isEmoticonShowing() || isFlyScreenShowing()) {
                inputFocused = false;
                emoticonToggle.setImageResource(R.drawable.fa_send_keyboard_switch_v2);
            } else {
                setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                hideInputPanel();
                hideFlyScreen(true);
            }
        } else {
            if (keyboardHeight != height) {
                prefs.edit().putInt("com.zaltatro.dorvatia.keyboard_land_height", height).apply();
                keyboardHeight = height;

                applyEmoticonHeight();

                applyKeyboardHeight();
            }
        }
    }

    private void hideInputPanel() {
        // Switch reset and animation clear run 50 ms later, after the dismiss below.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭@开关
                if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && atSwitch != null)
                    atSwitch.setChecked(false);
                rootView.clearAnimation();
            }
        }, 50);

        emoticonToggle.setImageResource(R.drawable.fa_send_emoji_switch_v2);
        emoticonHidden = true;
        // The dialog is dismissed first, and HideEvent is posted either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBus2.getDefault().post(new HideEvent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checked before any other step, so even a tap on the field does nothing but forward 1200
        // while chat is forbidden; users who are not logged in only get the keyboard hidden.
        if (LiveRoomInOneStaticCache.isChatForbidden()) {
            forwardMessage(createMessage(1200));
            return;
        }
        if (!GlobalUser.isLogin()) {
            hideKeyboard();
            return;
        }

		// Tapping the field swaps the open emoticon panel for the keyboard; this path is not
		// throttled.
		if (id == R.id.fx_mobile_live_room_input_edit) {
			if (isEmoticonShowing() && !emoticonHidden) {
				emoticonHidden = true;
				inputFocused = true;//表情包隐藏软键盘显示时更新软键盘状态
				emoticonToggle.setImageResource(R.drawable.fa_send_emoji_switch_v2);
				emoticonPanel.setVisibility(View.GONE);
			}
			hideFlyScreen(false);
		} else {
			// Other buttons share an 800 ms throttle, and taps inside it are dropped.
			if (!ClickThrottle.tryAcquire800ms()) {
				return;
			}

			if (id == R.id.fx_mobile_live_room_send_button) {
                if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && atSwitch != null && atSwitch.isChecked()) {
                    if (atHelper == null)
                        atHelper = new FlyScreenSender(activity, this);
                    if (LiveRoomInOneStaticCache.isChatForbidden()) {
                        FxToast.showTip(getActivity7(), getActivity7().getString(R.string.lib_chat_tip_sanable), Toast.LENGTH_SHORT);
                        return;
                    }
                    sendAtChecked();
                } else
                    sendChecked();
            } else if (id == R.id.fx_mobile_live_room_emoticon_toggle) {
                // 表情
                if (emoticonHidden) {
                    emoticonHidden = false;
                    emoticonToggle.setImageResource(R.drawable.fa_send_keyboard_switch_v2);
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    hideSoftKeyboard();
                    emoticonPanel.show();
                } else {
                    emoticonHidden = true;
                    emoticonToggle.setImageResource(R.drawable.fa_send_emoji_switch_v2);
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    emoticonPanel.setVisibility(View.GONE);
                    showSoftKeyboard();
                }
                // The fly-screen closes whichever way the emoticon toggle goes.
                hideFlyScreen(false);
            }
        }
    }

    private void sendViaAtHelper() {
        // The target id is the star id in official channel rooms and the cached user id elsewhere;
        // the selected fly-screen item, or null, goes with the trimmed text.
        long userId = 0;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            userId = OfficialChannelHelper.getInstance().getRoomStarId();
        } else {
            userId = LiveRoomInOneStaticCache.getUserId();
        }
        atHelper.sendFlyScreen(inputEdit.getText().toString().trim(), LiveRoomInOneStaticCache.getRoomId3(),
                userId, 2, flyScreenAdapter != null ? flyScreenAdapter.getSelectedItem() : null);
    }

    /**
     * 开关打开时通过飞屏发送，需要时先校验绑定手机
     */
    private void sendAtChecked() {
        // When the phone must be bound, sending waits for the bind check, and a failed check sends
        // nothing and leaves the text in place.
        if (PrivilegeHelper.needBindPhone()) {
            FactoryProvider.getInstance().getFacadeAdapter().requestBindPhoneStatus(activity, new DynamicsBindPhoneCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) sendViaAtHelper();
                }
            });
        } else {
            sendViaAtHelper();
        }
    }

    /**
     * 普通发送，需要时先校验绑定手机
     */
    private void sendChecked() {
        // Same bind-phone gate as sendAtChecked, ending in a normal chat send.
        if (PrivilegeHelper.needBindPhone()) {
            FactoryProvider.getInstance().getFacadeAdapter().requestBindPhoneStatus(activity, new DynamicsBindPhoneCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) sendMessage();
                }
            });
        } else {
            sendMessage();
        }
    }

    private TextChangeWatcher textChangeWatcher;
    /**
     * Limit passed to the counter: 50 normally, 40 while the @ switch is on.
     */
    private int maxInputLength = 50;
    private void sendMessage() {
        // Second, configurable throttle on top of the click throttle; a rejected send shows a
        // toast and keeps the text.
        if (!ClickThrottle.tryAcquireConfigured()) {
            FxToast.show(activity, "发送失败，操作太频繁啦~");
            return;
        }
        //表情转换需再重组，但文本前后的空格要去掉，中间的空格保留
        String msg = ViewerChatHelper.toPlainText(inputEdit.getText()).trim().replaceAll("\n", " ");
        // The pair holds pass or fail and an error text; a failure with an empty text returns
        // silently.
        ResultPair<Boolean, String> cr = ChatInputHelper.checkMessage(activity, false, msg, "ALL");
        if (!cr.getFirst().booleanValue()) {
            String errorString = cr.getSecond();
            if (!TextUtils.isEmpty(errorString)) {
                FxToast.show(activity, errorString);
            }
            return;
        }

        // Speak limits apply to everyone but the room's star.
        if (GlobalUser.getKugouId() != LiveRoomInOneStaticCache.getStarKugouId()) {
            String errorString = ChatInputHelper.checkSpeakLimit(activity,
                    LiveRoomInOneStaticCache.getSpeakLimitType(),
                    LiveRoomInOneStaticCache.getSpeakLimitValue());
            if (!TextUtils.isEmpty(errorString)) {
                FxToast.show(activity, errorString);
                return;
            }
        }

        UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        // Without user info the nickname falls back to the user id as text and the rich level to
        // 0.
        String nickname = userInfo != null ? userInfo.getNickName() : "" + GlobalUser.getKugouId();
        int richLevel = userInfo != null ? userInfo.getRichLevel() : 0;

        PopupMessageEvent event;
        // 检查是否存在"@ 某人" 单人Span
        MentionSpan dst = ViewerChatHelper.findMentionSpan(inputEdit);
        // MentionSpan 存在并有效则发送@消息
        MobileViewerEntity entity = dst != null ? dst.getEntity() : null;
        // A mention whose entity has userId >= 0 goes as message 19 naming the target; anything
        // else goes as message 20. The same event is then posted on EventBus2.
        if (entity != null && entity.userId >= 0) {
            event = new PopupMessageEvent(nickname, richLevel, entity.userId + "", entity.nickName, entity.richLevel, msg);
            forwardMessage(createMessageWithObject(19, event));
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_4970_room_chat_at_use.getKey(), entity.from + "");
        } else {
            event = new PopupMessageEvent(nickname, richLevel, msg);
            forwardMessage(createMessageWithObject(20, event));
        }
        
        EventBus2.getDefault().post(event);
        
        // Clears and closes only after a send that passed every check.
        onMessageSent();
        if (dialog != null)
            dialog.dismiss();
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCounter();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Takes focus without opening the keyboard; callers open it after a delay.
     */
    private void showInputView() {
        rootView.clearAnimation();
        rootView.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
    }

    /**
     * Clears the text, then closes whichever panel is open (an open fly-screen also hides the root
     * view), lowers the keyboard if it was up, drops focus and records the send.
     */
    private void onMessageSent() {
        inputEdit.setText("");

        if (isEmoticonShowing()) {
            hideEmoticonPanel();
        } else if (isFlyScreenShowing()) {
            hideFlyScreen(true);
            hideInputView();
        }

        if (inputFocused) {
            hideSoftKeyboard();
        }

        inputEdit.clearFocus();

        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx3_mobile_liveroom_chat_send_message.getKey());
    }

    /**
     * Opens the input aimed at one viewer: any old mentions are removed first, a single mention
     * for the entity is inserted and the caret placed after it; a null entity just opens an empty
     * mention-free input.
     */
    public void showInputFor(final MobileViewerEntity entity) {
        initDialog();
        emoticonPanel.setVisibility(View.GONE);
        // The auto hint is set here whatever the @ switch state.
        inputEdit.setHint(activity.getResources().getString(R.string.hint_input_auto));
        //先清除所有可能存在的mentionSpan
        ViewerChatHelper.removeMentionSpans(inputEdit);

        if (entity != null) {
            //编辑框插入一个 个人
            int insertPos = ViewerChatHelper.insertMention(inputEdit, entity);
            inputEdit.setSelection(insertPos);
        }
        showInputView();
        // Resize mode goes on before the delayed keyboard request, which runs 50 ms after show.
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //确保点击“@”按钮的时候软键盘一定会打开
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示弹窗，软键盘可能需要延迟一段时间
                if (inputEdit != null) {
                    showSoftKeyboard();
                }
            }
        }, 50L);
        dialog.show();
    }

    /**
     * Hides the panel together with the whole input row, not just the panel.
     */
    private void hideEmoticonPanel() {
        emoticonPanel.setVisibility(View.GONE);
        hideInputView();
    }

    /**
     * INVISIBLE keeps the row's space in the layout, unlike GONE, and the toggle goes back to the
     * emoji icon.
     */
    private void hideInputView() {
        rootView.setVisibility(View.INVISIBLE);
        emoticonToggle.setImageResource(R.drawable.fa_send_emoji_switch_v2);
        emoticonHidden = true;
    }

    private boolean isEmoticonShowing() {
        return emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on lowers the limit to 40, shows the selected fly-screen hint in normal rooms
        // when one exists, saves and removes the mentions and, in normal rooms, opens the
        // fly-screen; turning off undoes each step.
        if (isChecked) {
            maxInputLength = 40;
            if (LiveRoomStateHelper.isNormalRoom() && flyScreenAdapter != null && flyScreenAdapter.getSelectedItem() != null) {
                inputEdit.setHint(flyScreenAdapter.getSelectedItem().getSelectHintText());
            } else {
                inputEdit.setHint(activity.getResources().getString(R.string.hint_input_at));
            }
            updateCounter();
            //保存原有的MentionSpan
            chatIconEntities = ViewerChatHelper.removeMentionSpans(inputEdit);
            if (LiveRoomStateHelper.isNormalRoom()) toggleFlyScreen(true);
        } else {
            maxInputLength = 50;
            inputEdit.setHint(activity.getResources().getString(R.string.hint_input_auto));
            updateCounter();
            // The saved spans are put back once, then cleared so a second uncheck can't restore
            // them again.
            if (chatIconEntities != null) {
                ViewerChatHelper.restoreMentionSpans(inputEdit, chatIconEntities);
                chatIconEntities = null;
            }
            if (LiveRoomStateHelper.isNormalRoom()) toggleFlyScreen(false);
        }
    }

    private boolean keyboardPending;
    /**
     * Showing pans the window, hides the keyboard, resets the emoticon toggle, makes the
     * fly-screen visible and starts a refresh only if it was not visible, hides the emoticon
     * panel, then clears focus. Hiding brings the keyboard back only if the fly-screen was
     * visible.
     */
    private void toggleFlyScreen(boolean showFlyScreen) {
        if (showFlyScreen) {
            setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            if (inputFocused) keyboardPending = true;
            hideSoftKeyboard();
            emoticonHidden = true;
            emoticonToggle.setImageResource(R.drawable.fa_send_emoji_switch_v2);

            if (flyScreenLayout != null && flyScreenAdapter != null && flyScreenLayout.getVisibility() != View.VISIBLE) {
                flyScreenLayout.setVisibility(View.VISIBLE);
                if (flyScreenPanel != null) {
                    flyScreenPanel.refresh(true);
                }
                if (isEmoticonShowing()) {
                    emoticonPanel.setVisibility(View.GONE);
                }
            }

            inputEdit.clearFocus();
        } else {
            if (isFlyScreenShowing()) {
                showSoftKeyboard();
            }
            hideFlyScreen(false);
        }
    }

    /**
     * Once the fly-screen is GONE, message 9008 is forwarded only when neither the emoticon panel
     * nor the keyboard still fills the bottom.
     */
    private void hideFlyScreen(boolean showAnim) {
        if (flyScreenLayout != null) {
            flyScreenLayout.setVisibility(View.GONE);
            if (!isEmoticonShowing() && !inputFocused) {
                forwardMessage(createMessage(9008));
            }
        }
    }

    /**
     * Null or empty text is ignored; otherwise the text replaces the field's content and the caret
     * moves to its end.
     */
    public void setInputText(String text) {
        if (!TextUtils.isEmpty(text) && inputEdit != null) {
            inputEdit.setText("");
            inputEdit.append(text);
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    private void updateCounter() {
        // Mode 1 normally, 3 only when the switch is checked and visible.
        int mode = 1;
        if (atSwitch != null && atSwitch.isChecked() && atSwitch.getVisibility() == View.VISIBLE)
            mode = 3;
        ChatInputHelper.updateInputCount(getContext2(), inputEdit, countText, maxInputLength, mode);
    }

    /**
     * 发送成功后清空输入并关闭弹窗
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            forwardMessage(createMessage(7012));
            onMessageSent();
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Dismissing guards against the dialog outliving the delegate.
        super.destroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches the fly-screen list, passing the current follow state, and feeds the adapter and the
     * panel's load state.
     */
    private void loadFlyScreenConfig() {
        FlyScreenConfigHelper.getInstance().requestFlyScreenList(new ListCallback<ChatFlyScreenEntity>() {
            @Override
            public void onDataParsed(List<ChatFlyScreenEntity> list) {
                // Results that arrive after the activity has gone, or a null list, are dropped.
                if (isActivityUnavailable() || list == null) {
                    return;
                }

                if (flyScreenAdapter != null) {
                    // The second argument is passed as -1 with every new list.
                    flyScreenAdapter.setData(list, -1);
                }
                if (flyScreenPanel != null) {
                    flyScreenPanel.onLoadSuccess(isFromCache(), System.currentTimeMillis());
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (flyScreenPanel != null) {
                    flyScreenPanel.onLoadFail(isFromCache(), code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (flyScreenPanel != null) {
                    flyScreenPanel.showNetworkError();
                }
            }
        }, false, LiveRoomInOneStaticCache.isFollowing());
    }

    /**
     * Loading panel around the fly-screen grid; its emptiness comes from the adapter and each
     * request reloads the config.
     */
    private class FlyScreenPanel extends DelayedPanelBase {

        public FlyScreenPanel(Activity activity) {
            // Both flags go to DelayedPanelBase unchanged.
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            // A missing adapter counts as empty as well.
            return flyScreenAdapter == null || flyScreenAdapter.isDataEmpty();
        }

        @Override
        protected void requestData(boolean init) {
            loadFlyScreenConfig();
        }
    }

    /**
     * A follow change reloads the list only when the user now follows and the fly-screen is on
     * screen, so follow-dependent entries update.
     */
    public void onEventMainThread(RoomFollowEvent event) {
        AppLog.debug("new_fans", "LandChatInputDelegate: onEventMainThread: RoomFollowEvent");
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFollowing()) {
            AppLog.debug("new_fans", "LandChatInputDelegate: onEventMainThread: 已关注");
            if (flyScreenLayout != null && flyScreenLayout.getVisibility() == View.VISIBLE) {
                AppLog.debug("new_fans", "LandChatInputDelegate: onEventMainThread: 刷新飞屏列表");
                loadFlyScreenConfig();
            }
        }
    }

    public void onEventMainThread(DismissInputEvent event) {
        // Acts only when the event's dismiss flag is set.
        if (event.dismiss) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    
    /**
     * Lucky-gift text replaces the input and is sent through onClick, so it passes the same
     * chat-forbidden, login, throttle and @ switch checks as a tap; it is ignored before the views
     * exist.
     */
    public void onEventMainThread(LuckyGiftTextEvent e) {
        if (e == null || inputEdit == null || TextUtils.isEmpty(e.text))
            return;
        inputEdit.setText(e.text);
        onClick(sendButton);
    }

    @Override
    public void onDestroy2() {
    }
}

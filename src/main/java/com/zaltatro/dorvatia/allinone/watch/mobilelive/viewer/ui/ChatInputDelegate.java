/*
 * Runs the live-room chat input area. It inflates the chat panel and wires the edit box, send
 * button, mode switch, and the emoticon, bubble, fly-screen, nameplate and interact-gift panels.
 * The user can swap between the soft keyboard and these panels. Opening goes through
 * showChatInput, showInteractInput, atViewer or a ShowChatPanelEvent, which call showChatPanel and
 * then raise the keyboard or a panel. Closing goes through onKeyboardChanged, handleKeyDown,
 * closeInputPanels and onMessageSent. Shared fields such as inputActive, emoticonHidden, the
 * *OpenPending flags and the cached keyboardHeight carry state between those paths, and visibility
 * changes reach other delegates as forwarded message codes.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ResultPair;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.CenterImageSpan;
import com.zaltatro.dorvatia.allinone.common.widget.InterceptKeyPreImeEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.common.SwitchButton;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.callback.PagedListCallback;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.event.BeanFanChangedEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonPanel2;
import com.zaltatro.dorvatia.allinone.watch.beanFan.request.WearedPlateRequest;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.helper.FreeFlyScreenTipRecorder;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFollowEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.guard.widget.GuardPlateTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.CountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SendChatEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.BeanFanNameplatePanel;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.EmoticonPanel;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FansInfoUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ShowChatPanelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FlyScreenSender;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyPlateState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyVipHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.BubbleAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.FlyScreenAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.InteractGiftAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEnterConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InteractGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ChatClickEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.CodeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MentionSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DefaultSpanWatcher;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FlyScreenConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SpanWatcherEditableFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerChatHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.ChatTaskApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.LiveViewerApi;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;

import java.util.List;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view it wires (onClick dispatches by view id), as
 * the checked-change listener of whichever switch modeSwitch points at, and as the FlyScreenSender
 * callback receiving onResult.
 */
public class ChatInputDelegate extends ResettableMediaDelegate implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FlyScreenSender.FlyScreenCallback, InputDelegate {
    /**
     * Bar holding the interact send button; setInteractMode shows it in place of inputBar.
     */
    private View bottomViewB;
    /**
     * Created on the first tap of the recipient text in onClick and destroyed in destroy.
     */
    private ViewerListPanel targetSelector;
    private LiveRoomType roomType;
    private SharedPreferences prefs;
    private InputMethodManager inputMethodManager;
    private View chatRootView;
    private View chatPanelView;
    private InterceptKeyPreImeEditText chatInput;
    private TextView sendButton;
    private ImageView emoticonButton;
    private EmoticonPanel emoticonPanel;
    /**
     * Starts as the standard switch bound in initInputViews; onEnterRoomSuccess rebinds it to the
     * party-style switch or back to the standard one. In PC rooms its checked state selects
     * fly-screen sending instead of plain chat.
     */
    private SwitchButton modeSwitch;

    private View toolbarView;
    private TextView countText;
    private GuardPlateTextView nameplateText;
    private TextView fansInfoText;

    private BeanFanNameplatePanel nameplatePanel;
    private BubbleListPanel bubblePanel;
    private BubbleAdapter bubbleAdapter;
    private LandChatInput barrageInput;

    private FlyScreenListPanel flyScreenPanel;
    private FlyScreenAdapter flyScreenAdapter;
    private InteractGiftAdapter interactGiftAdapter;
    /**
     * Created on the first fly-screen send from onClick or the editor action, so sendFlyScreen
     * must only run after one of those paths has made it.
     */
    private FlyScreenSender chatSender;
    private TrackedAlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    /**
     * Counts sends handled by onMessageSent; onViewReset does not reset it, so the CountEvent
     * posted at exactly 2 fires once per delegate instance.
     */
    private int sentCount = 0;
    /**
     * Re-armed only in onViewReset, so reportFirstChat runs at most once between resets.
     */
    private boolean firstSendPending = true;
    private ImageView bubbleIcon;
    private FrameLayout bubbleLayout;
    private ImageView interactIcon;
    private FrameLayout flyScreenLayout;
    private View recommendEntry;
    private View inputBar;
    private View interactPanel;
    private TextView interactEffectToggle;
    private PopupHelper bubblePopup;
    private TextView recipientText;
    private boolean chatPanelShown;
    /**
     * True means the emoticon button shows the emoticon icon and tapping it opens the emoticon
     * panel; false means it shows the keyboard icon and tapping it goes back to typing.
     */
    private boolean emoticonHidden = true;
    /**
     * Best guess of whether the soft keyboard is up. The focus listener and showSoftInput set it,
     * hideSoftInput clears it, and onKeyboardChanged overwrites it with the real state.
     */
    private boolean inputActive = false;
    /**
     * Last keyboard height reported by onKeyboardChanged, persisted in default preferences. Panels
     * take this height so that swapping keyboard and panel keeps the layout still. It stays 0
     * until a keyboard has been measured, and then no panel is resized.
     */
    private int keyboardHeight = 0;
    /**
     * These three flags are set when the fly-screen, bubble or interact panel opens while the
     * keyboard is up. The following keyboard-hidden callback then knows a panel replaced the
     * keyboard and keeps the emoticon icon unchanged. onKeyboardChanged clears all three whenever
     * the keyboard hides.
     */
    private boolean flyScreenOpenPending;
    private boolean bubbleOpenPending;
    private boolean interactOpenPending;
    private boolean bubbleIconEnabled;
    /**
     * Filled from the "enable" field of the interact query in loadInteractEnable; it gates
     * interactIcon, not the recommend entry.
     */
    private boolean recommendEnabled;
    /**
     * Fly-screen position to preselect on the next list load, or -1 for none;
     * FlyScreenListPanel.requestData consumes it and resets it to -1.
     */
    private int pendingBubbleType = -1;
    private ChatInputTextWatcher textWatcher;

    /**
     * showTipIfNeeded accepts any value of 0 or more with non-empty text, while hasTip needs more
     * than 0; after a tip is shown both are reset to -1 and an empty string.
     */
    private int tipCode;
    private String tipText;
    /**
     * Mention spans stripped from the input on entering fly-screen mode, kept here so leaving the
     * mode or the interact panel can put them back; null when nothing is stored.
     */
    private MentionSpan[] atSelections;
    /**
     * Shared by showTipIfNeeded and showFlyScreenTip, so dismissTips closes whichever popup is
     * current.
     */
    private PopupHelper tipPopup;

    /**
     * Character limit passed to ChatInputHelper.updateInputCount: 50 for chat, 40 while fly-screen
     * mode is on.
     */
    private int maxInputLength = 50;
    private long lastChatTime;

    /**
     * A keyboard height must exceed this dimension before the update*Height methods resize a panel
     * to it.
     */
    private final int panelMinHeight;
    /**
     * Main-looper handler whose only handled message is what 0, used to auto-dismiss tips 5000 ms
     * after they appear.
     */
    private final Handler mainHandler;
    private boolean clearInputAfterSend = true;
    private boolean needsEnterHint = true;

    /**
     * Passive touch listener: every path returns false, so it never consumes the event and touches
     * keep reaching the views beneath.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (chatRootView == null) {
                return false;
            }
            int[] location = new int[2];
            chatRootView.getLocationInWindow(location);
            if (!(event.getRawY() >= location[1]) && isTouchOnBubbleIcon(event)) {}
            return false;
        }

        // Compares raw screen coordinates with the icon's window location, inclusive on all edges;
        // e.g. an icon at x=100 that is 40 px wide matches rawX 100 through 140. Always false
        // while bubbleIconEnabled is off or the icon is missing.
        private boolean isTouchOnBubbleIcon(MotionEvent event) {
            boolean enabled = bubbleIconEnabled;
            boolean inside = false;
            if (enabled && bubbleIcon != null) {
                int[] location = new int[2];
                bubbleIcon.getLocationInWindow(location);
                if (event != null && event.getRawX() >= location[0] && event.getRawX() <= location[0] + bubbleIcon.getWidth()
                        && event.getRawY() >= location[1] && event.getRawY() <= location[1] + bubbleIcon.getHeight()) {
                    inside = true;
                }
            }
            return inside;
        }
    };

    /**
     * Only reads setup values here; views are bound later by attachView and bindView.
     */
    public ChatInputDelegate(Activity activity, LiveRoomType roomType, LiveRoomHost host) {
        super(activity, host);
        this.roomType = roomType;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // "input_method" is the system service name behind Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        this.panelMinHeight = (int) activity.getResources().getDimension(ResourceIds.DimenRes.chat_panel_min_height);
        // Restores the keyboard height saved by onKeyboardChanged, so panels can take their final
        // height before the keyboard opens in this session.
        this.keyboardHeight = prefs.getInt("com.zaltatro.dorvatia.keyboard_height", 0);

        clearInputAfterSend = FAConstant.isClearInputAfterSend();

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // what 0 is the delayed auto-dismiss scheduled after a tip is shown; dismissTips
                // also removes any queued copy of it.
                if (message != null && message.what == 0) {
                    dismissTips();
                }
            }
        };
    }

    @Override
    public void attachView(View view) {
        // bindView must follow the base attach because it looks up child views of the attached
        // root.
        super.attachView(view);
        bindView(view);
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        // Runs the room-type-dependent layout once init data is marked; onEnterRoomSuccess itself
        // returns early when the root view is not bound yet.
        onEnterRoomSuccess();
    }

    @Override
    public void bindView(View self) {
        // Order matters: bindChatPanel sets chatPanelView, initInputViews dereferences it, and
        // refreshPanelHeights needs the panels initInputViews creates.
        super.bindView(self);
        bindChatPanel(self);
        initInputViews(chatPanelView);
        refreshPanelHeights();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Resyncs the button when the emoticon panel is still visible on restart but the flag says
        // it was hidden, so the button shows the keyboard icon that matches the open panel.
        if (isEmoticonShowing() && emoticonHidden) {
            emoticonHidden = false;
            emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_keyboard);
        }
    }

    private void bindChatPanel(View content) {
        // ViewStubHelper returns the panel if it already exists, otherwise it inflates the stub
        // that holds it.
        chatRootView = findChatRoot(content);
        chatPanelView = ViewStubHelper.findViewOrInflate(content,
                ResourceIds.IdRes.chat_input_stub, ResourceIds.IdRes.chat_input_panel);
    }

    /** Whether the chat panel has been inflated; it is inflated when the delegate's view is bound. */
    private boolean isViewInflated() {
        return chatPanelView != null;
    }

    /** Inflates the chat panel into the bound view when it is not there yet. */
    private void ensureViewInflated() {
        // Needs the delegate's root view; before attachView this does nothing and the caller's
        // isViewInflated check returns false.
        if (chatPanelView == null && view != null) {
            bindChatPanel(view);
            initInputViews(chatPanelView);
            refreshPanelHeights();
        }
    }

    /**
     * The bubble, fly-screen and interact panels are looked up from the delegate root view rather
     * than from chatPannelView, so both must already be bound.
     */
    private void initInputViews(View chatPannelView) {
        inputBar = chatPannelView.findViewById(ResourceIds.IdRes.chat_input_bar);
        // 拦截点击，避免穿透到下层
        inputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        recommendEntry = chatPannelView.findViewById(ResourceIds.IdRes.recommend_entry);
        chatInput = (InterceptKeyPreImeEditText) chatPannelView.findViewById(ResourceIds.IdRes.chat_input_edit);
        // The editable factory wraps DefaultSpanWatcher with span watching, so the @ spans that
        // ViewerChatHelper works with stay tracked while editing.
        chatInput.setEditableFactory(new SpanWatcherEditableFactory(new DefaultSpanWatcher()));
        chatInput.setOnKeyInterceptListener(new InterceptKeyPreImeEditText.OnKeyInterceptListener() {
            @Override
            public boolean onIntercept(EditText editText) {
                return ViewerChatHelper.interceptKey(editText);
            }
        });
        // Mirrors the send-button branch of onClick, except that onClick also applies its login,
        // restricted-mode and throttle checks. Returning false lets the editor's default action
        // handling continue.
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_chat_box_send_click
                            .getKey());
                    // Chat bans take precedence over everything else; the full-room ban gets its
                    // own warning text.
                    if (LiveRoomInOneStaticCache.isChatForbidden()) {
                        if (LiveRoomInOneStaticCache.isAllChatForbidden()) {
                            FxToast.showWarning(getActivity7(), ResourceIds.StringIds.chat_forbidden_all);
                        } else {
                            FxToast.showWarning(getActivity7(), ResourceIds.StringIds.chat_forbidden);
                        }
                        return false;
                    }
                    // Fly-screen sending exists only in PC rooms and only while the mode switch is
                    // checked; all other cases go to plain chat.
                    if (roomType == LiveRoomType.PC && modeSwitch != null && modeSwitch.isChecked()) {
                        if (chatSender == null) {
                            chatSender = new FlyScreenSender(activity, ChatInputDelegate.this);
                        }
                        if (LiveRoomInOneStaticCache.isInRestrictedMode()) {
                            FxToast.showWarning(getActivity7(), getActivity7().getString(ResourceIds.StringIds.fly_screen_unavailable), 0);
                            return false;
                        }
                        checkBindThenSendPrivate();
                    } else {
                        checkBindThenSend();
                    }
                }
                return false;
            }
        });
        // Back key before the IME handles it. When a panel is open while typing, the mode switches
        // to adjust-resize and the nameplate and emoticon panels close. Returning false still lets
        // the IME close the keyboard.
        chatInput.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    boolean handled = isEmoticonShowing() || isNameplateShowing();
                    if (handled && inputActive) {
                        // 16 is the adjust-resize soft-input flag; setSoftInputMode3 adds the
                        // always-hidden state bits.
                        setSoftInputMode3(16);
                        setNameplateVisible(false);
                        emoticonPanel.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        chatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus sets the flag; losing focus leaves it to hideSoftInput and
                // onKeyboardChanged.
                if (hasFocus) {
                    inputActive = true;
                }
            }
        });
        chatInput.setOnClickListener(this);
        recommendEntry.setOnClickListener(this);
        textWatcher = new ChatInputTextWatcher();
        chatInput.addTextChangedListener(textWatcher);
        emoticonButton = (ImageView) chatPannelView.findViewById(ResourceIds.IdRes.chat_emoticon_button);
        emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
        emoticonButton.setOnClickListener(this);
        sendButton = (TextView) chatPannelView.findViewById(ResourceIds.IdRes.chat_send_button);
        sendButton.setOnClickListener(this);
        emoticonPanel = (EmoticonPanel) chatPannelView.findViewById(ResourceIds.IdRes.chat_emoticon_panel);
        emoticonPanel.setCompactMode(true);
        // Emoticon setup runs 500 ms later on mainHandler, so the handler cleanup in destroy
        // cancels it if the delegate goes away first. The VIP tab is shown only in PC rooms that
        // are not party rooms.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                emoticonPanel.bindInput(chatInput, LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPartyRoom());
                if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPartyRoom()) {
                    emoticonPanel.showVipTab();
                } else {
                    emoticonPanel.hideVipTab();
                }
                emoticonPanel.setVipEmoticonListener(new EmoticonPanel2.EmoticonSelectListener() {
                    @Override
                    public void onVipEmoticonClicked() {
                        onVipEmoticonTapped();
                    }
                });
                emoticonPanel.setTabSelectListener(new EmoticonPanel2.TabSelectListener() {
                    @Override
                    public void onTabSelected(int tabId) {
                        // A tab selection is sent as an emoticon message through the party
                        // protocol. onMessageSent runs at once without waiting for the callback,
                        // so panels close even if the request later fails.
                        PartyProtocolFactory.getInstance().sendEmoticon(LiveRoomInOneStaticCache.getRoomId(), tabId,
                                new StringCallback() {

                                    @Override
                                    public void onFail(
                                            Integer errorCode,
                                            String message) {
                                        // Falls back to a generic failure text when the server
                                        // message is empty.
                                        String toast = TextUtils.isEmpty(message) ? "发送失败" : message;
                                        FxToast.show(getContext2(), toast);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        FxToast.show(getContext2(),
                                                ResourceIds.StringIds.network_error);
                                    }

                                    @Override
                                    public void onSuccess(
                                            String tips) {

                                    }
                                }, null);
                        onMessageSent();
                    }
                });
            }
        }, 500L);
        // 100 ms fade-out; the listener below finishes the hide only when the animation was
        // started on chatPanelView.
        hideAnimation = new TrackedAlphaAnimation(1.0F, 0.0F);
        hideAnimation.setDuration(100L);
        hideAnimation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                View target = hideAnimation.getTarget();
                // Checks the tracked target so that only a hide started by hideChatPanelAnimated
                // clears chatPanelShown and removes the panel from layout.
                if (target != null && target == chatPanelView) {
                    target.setVisibility(View.GONE);
                    chatPanelShown = false;
                    dismissTips();
                }
            }
        });
        showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setDuration(100L);
        modeSwitch = (SwitchButton) chatPannelView.findViewById(ResourceIds.IdRes.fly_screen_switch);
        modeSwitch.setOnCheckedChangeListener(this);
        countText = (TextView) chatPannelView.findViewById(ResourceIds.IdRes.chat_input_count_text);
        // The count text starts at 0; ChatInputTextWatcher recomputes it through updateInputLimit
        // on every edit.
        countText.setText(activity.getResources().getString(ResourceIds.StringIds.chat_input_count, Integer.valueOf(0)));
        countText.setVisibility(View.VISIBLE);
        if (roomType != LiveRoomType.MOBILE) {
            FactoryProvider.isKugouApp();
        }
        // Each of these reads keyboardHeight, so panels restored from a saved height open at that
        // size.
        initBubblePanel();
        initFlyScreenPanel();
        initInteractPanel();
        nameplateText = (GuardPlateTextView) chatPannelView.findViewById(ResourceIds.IdRes.guard_plate_text);
        nameplateText.setOnClickListener(this);
        fansInfoText = (TextView) chatPannelView.findViewById(ResourceIds.IdRes.fans_plate_text);
        fansInfoText.setOnClickListener(this);
        toolbarView = chatPannelView.findViewById(ResourceIds.IdRes.chat_toolbar);
        refreshFansInfo();
        // Placeholder text until resetPanelState loads the worn plate and replaces it through
        // GuardPlateHelper.showPlate.
        GuardPlateHelper.showText(nameplateText, "未佩戴", true, 0);
        nameplatePanel = (BeanFanNameplatePanel) chatPannelView.findViewById(ResourceIds.IdRes.nameplate_panel);
        nameplatePanel.bindHost(media);

        bottomViewB = chatPannelView.findViewById(ResourceIds.IdRes.interact_send_bar);

        View bottomViewA = chatPannelView.findViewById(ResourceIds.IdRes.interact_send_button);
        // Left-to-right pink gradient pill whose 17 dp corner radius rounds the button ends.
        bottomViewA.setBackground(DrawableBuilder2.create().setGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#FF7099"),
                Color.parseColor("#FF1B66")
        }).setCornerRadius((float) DisplayUtils.dip2px(getContext2(), 17.0F)).build());

        recipientText = (TextView) chatPannelView.findViewById(ResourceIds.IdRes.interact_target_text);
        // Hint text followed by a centered arrow image span; setInteractTarget builds the same
        // arrow after the chosen name.
        recipientText.setHint(SpannableTextBuilder.of("选择互动对象")
                .append(" ")
                .appendSpan(new CenterImageSpan(getContext2(), ResourceIds.DrawableRes.ic_interact_target_arrow)).build());
        recipientText.setOnClickListener(this);

        bottomViewA.setOnClickListener(this);
        chatPannelView.findViewById(ResourceIds.IdRes.interact_back_button).setOnClickListener(this);
    }

    /**
     * In fans-team rooms the fans plate replaces the nameplate text, otherwise the reverse. With
     * fans-team on but no cached fans info, the nameplate is hidden and fansInfoText keeps its
     * previous visibility.
     */
    private void refreshFansInfo() {
        if (LiveRoomStateHelper.isFansTeamEnabled()) {
            nameplateText.setVisibility(View.GONE);
            NewFansInfo fansInfo = LiveRoomInOneStaticCache.getNewFansInfo();
            if (fansInfo != null) {
                fansInfoText.setVisibility(View.VISIBLE);
                if (LiveRoomInOneStaticCache.isNewFansPlateStyle()) {
                    // When KucyModeHelper reports a Kucy room and a positive wearPlateType, that
                    // type replaces the converted fans type and the request is marked VIP.
                    boolean kucyWear = KucyModeHelper.isKucyRoom() && KucyPlateState.wearPlateType > 0;
                    FansPlateHelper.createRequest(getContext2(), fansInfo.plateId,
                            fansInfo.intimacyLevel,
                            kucyWear ? KucyPlateState.wearPlateType : fansInfo.convertType(),
                            fansInfo.plateName, fansInfoText)
                            .setVip(kucyWear)
                            .load(new FansPlateHelper.SpanCallback() {
                                @Override
                                public void onSpanReady(SpannableStringBuilder spannableStringBuilder) {
                                    fansInfoText.setText(spannableStringBuilder);
                                }
                            });
                } else {
                    // Older plate style: the span is built only from the plate name and intimacy
                    // level.
                    FansPlateHelper.createRequestForName(getContext2(), fansInfo.plateName,
                            fansInfo.intimacyLevel, fansInfoText)
                            .load(new FansPlateHelper.SpanCallback() {
                                @Override
                                public void onSpanReady(SpannableStringBuilder spannableStringBuilder) {
                                    fansInfoText.setText(spannableStringBuilder);
                                }
                            });
                }

            }
        } else {
            nameplateText.setVisibility(View.VISIBLE);
            fansInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one of two layouts once the room is known, then starts the recommend-gate and
     * interact-enable requests. Returns early until the chat root is bound, because every lookup
     * below depends on it.
     */
    public void onEnterRoomSuccess() {
        AppLog.debug("ChatInputDelegate", "onEnterRoomSuccess");
        if (chatRootView == null) {
            return;
        }
        SwitchButton switchA = (SwitchButton) chatRootView.findViewById(ResourceIds.IdRes.fly_screen_switch_party);
        SwitchButton switchB = (SwitchButton) chatRootView.findViewById(ResourceIds.IdRes.fly_screen_switch);
        View countView = chatRootView.findViewById(ResourceIds.IdRes.chat_count_container);
        ViewGroup.MarginLayoutParams sendAnim = (ViewGroup.MarginLayoutParams) sendButton.getLayoutParams();
        ViewGroup.LayoutParams emotionBtnAnim = emoticonButton.getLayoutParams();
        // Audio, official-channel and party rooms take the compact layout. Its own switch becomes
        // modeSwitch, the count and toolbar are hidden, the send button gets margins, the emoticon
        // button is 24 dp, and the bubble and interact entries are disabled.
        if (LiveRoomInOneStaticCache.isAudioRoom() || LiveRoomInOneStaticCache.isOfficialChannelRoom() || LiveRoomInOneStaticCache.isPartyRoom()) {
            countView.setVisibility(View.GONE);
            switchA.setVisibility(View.VISIBLE);
            modeSwitch = switchA;
            modeSwitch.setOnCheckedChangeListener(this);
            toolbarView.setVisibility(View.GONE);
            setNameplateVisible(false);
            sendButton.setBackgroundResource(ResourceIds.DrawableRes.bg_chat_send_party);
            sendButton.setTextColor(getResources2().getColor(ResourceIds.ColorIds.text_light));
            sendAnim.rightMargin = DisplayUtils.dip2px(getContext2(), 10.0F);
            sendAnim.leftMargin = DisplayUtils.dip2px(getContext2(), 5.0F);
            emotionBtnAnim.width = DisplayUtils.dip2px(getContext2(), 24.0F);
            emotionBtnAnim.height = DisplayUtils.dip2px(getContext2(), 24.0F);
            bubbleIcon.setVisibility(View.GONE);
            bubbleIconEnabled = false;
            recommendEnabled = false;
        } else {
            // All other rooms take the standard layout: the standard switch, counter and toolbar
            // are visible, the send button has no margins, the emoticon button is 18 dp, and the
            // bubble icon is enabled.
            switchA.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            modeSwitch = switchB;
            modeSwitch.setOnCheckedChangeListener(this);
            toolbarView.setVisibility(View.VISIBLE);
            sendButton.setBackgroundResource(ResourceIds.ColorIds.chat_send_bg);
            sendButton.setTextColor(getResources2().getColor(ResourceIds.ColorIds.chat_send_text));
            sendAnim.rightMargin = 0;
            sendAnim.leftMargin = 0;
            emotionBtnAnim.width = DisplayUtils.dip2px(getContext2(), 18.0F);
            emotionBtnAnim.height = DisplayUtils.dip2px(getContext2(), 18.0F);
            bubbleIcon.setVisibility(View.VISIBLE);
            bubbleIconEnabled = true;
        }
        // Minimal rooms also drop the toolbar, bubble, nameplate and interact icons and skip the
        // plate and config requests; other rooms reload the worn plate and reset the bubble and
        // fly-screen config caches.
        if (LiveRoomInOneStaticCache.isMinimalRoom()) {
            toolbarView.setVisibility(View.GONE);
            bubbleIcon.setVisibility(View.GONE);
            setNameplateVisible(false);
            interactIcon.setVisibility(View.GONE);
        } else {
            resetPanelState();
            BubbleConfigHelper.getInstance().clearCache();
            BubbleConfigHelper.getInstance().requestEnterConfig();
            FlyScreenConfigHelper.getInstance().clearCache();
        }
        // Both branches above only mutated the params objects; setting them back makes the new
        // margins and sizes take effect.
        sendButton.setLayoutParams(sendAnim);
        emoticonButton.setLayoutParams(emotionBtnAnim);
        // MOBILE rooms, the FactoryProvider app flavor and minimal rooms never show the party
        // switch and give the bubble icon an 18 dp left margin.
        if (roomType == LiveRoomType.MOBILE || FactoryProvider.isKugouApp() || LiveRoomInOneStaticCache.isMinimalRoom()) {
            switchA.setVisibility(View.GONE);
            if (bubbleIcon != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleIcon.getLayoutParams();
                lp.leftMargin = DisplayUtils.dip2px(getContext2(), 18.0F);
                bubbleIcon.setLayoutParams(lp);
            }
        }

        //请求互推动态开关 gate
        requestRichLevelGate();

        loadInteractEnable();
    }

    /**
     * Sends a GET with the user id, app id and token headers. A JSON code of 0 shows the recommend
     * entry and logs a show event; any other code hides it. A network failure or an unparsable
     * body leaves the entry as it was, and official-channel, audio and party rooms ignore the
     * result entirely.
     */
    private void requestRichLevelGate() {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/platform_lightup/richlevel/broadcast/gate")
                .addHeader(new BasicHeader("kgid",
                        String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("appId",
                        String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token",
                        GlobalUser.getToken()))
                .setConfigKey(HttpRequestType.RICH_LEVEL_BROADCAST_GATE).get()
                .enqueue(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        //code 0成功 otherFail
                        if (response != null && !TextUtils.isEmpty(
                                (response.data))) {
                            try {
                                JSONObject object = new JSONObject(response.data);
                                int code = object.optInt("code");
                                if (recommendEntry == null || LiveRoomInOneStaticCache.isOfficialChannelRoom() || LiveRoomInOneStaticCache.isAudioRoom() || LiveRoomInOneStaticCache.isPartyRoom()) {
                                    return;
                                }
                                recommendEntry.setVisibility(code == 0 ? View.VISIBLE : View.GONE);
                                if (code == 0){
                                    BiStatistics.onEvent(FAStatisticsKey.fx_allrecommand_entrance_show.getKey(),
                                            String.valueOf(LiveRoomInOneStaticCache.getRoomId()), String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));}
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {

                    }
                });

    }

    /**
     * Three-column grid with refresh and load-more disabled, so the list comes from one request
     * made by FlyScreenListPanel.requestData. The cached keyboard height applies here whenever it
     * is positive, without the panelMinHeight check used later.
     */
    private void initFlyScreenPanel() {
        flyScreenLayout = (FrameLayout) view.findViewById(ResourceIds.IdRes.fly_screen_container);
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams params = flyScreenLayout.getLayoutParams();
            params.height = keyboardHeight;
        }
        flyScreenAdapter = new FlyScreenAdapter(getContext2());
        flyScreenPanel = new FlyScreenListPanel(getActivity7());
        flyScreenPanel.attachView(flyScreenLayout);
        flyScreenPanel.setRefreshEnabled(false);
        flyScreenPanel.setLoadMoreEnabled(false);
        RecyclerView recyclerView = (RecyclerView) flyScreenPanel.getListView();
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getContext2(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(flyScreenAdapter);
        flyScreenAdapter.setListener(new FlyScreenAdapter.Listener() {
            @Override
            public void onItemSelected(ChatFlyScreenEntity chatFlyScreenEntity) {
                // Selecting an item swaps in that item's hint and recounts the input against the
                // limit.
                if (chatFlyScreenEntity != null){
                    chatInput.setHint(chatFlyScreenEntity.getSelectHintText());
                    updateInputLimit();
                }
            }

            // The item type picks the action. Type 5 leaves the input panels open; every other
            // type closes them before acting. Items with no special type open their redirect URL,
            // in a half-screen web view when it contains "view_screen=almost" and as a full page
            // otherwise.
            @Override
            public void onActionClick(ChatFlyScreenEntity item) {
                // In landscape, message 12000 is forwarded before any other handling, including
                // the early return below.
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    forwardMessage(obtainMessage(12000, 0, 0, false));
                }
                // In the FactoryProvider app flavor, type 7 only shows a download toast and
                // returns before any panel is closed.
                if (FactoryProvider.isKugouApp() && item.type == 7) {
                    FxToast.showCenter(activity, "请下载星河直播App前往了解", 0);
                    return;
                }
                if (item.type != 5) {
                    closeInputPanels();
                }
                if (item.type == 1) {
                    forwardMessage(obtainMessage(
                            205283, FansTeamHelper.Params.forFans(false, "")));
                } else if (item.type == 4) {
                    ChatIconClickHelper.onIconClick(getContext2(), "RICHLEVEL", false, true, null);
                } else if (item.type == 5) {// 关注
                    FollowHelper.follow(getContext2(), LiveRoomStateHelper.getStarKugouId(), true);
                    StatisticsEvents.onEvent(getContext2(), "fx_fansgroup_followbox_click", String.valueOf(2), String.valueOf(LiveRoomInOneStaticCache.getFansLevel()), String.valueOf(1), FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(),
                            LiveRoomStateHelper.getRoomId()));
                } else if (item.type == 6) { // 自动点亮
                    forwardMessage(obtainMessage(
                            205283, FansTeamHelper.Params.forLight("", 6)));
                    StatisticsEvents.onEvent(getActivity7(), "fx_fansgroup_autolighten_click", String.valueOf(6), FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(),
                            LiveRoomStateHelper.getRoomId()));
                } else if (item.type == 10) {
                    KucyVipHelper.openVipPage(getActivity7(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getStarKugouId(),
                            LiveRoomStateHelper.getStarNickName(), true, "26");
                } else {
                    if (!TextUtils.isEmpty(item.redirectUrl) && item.redirectUrl.contains("view_screen=almost")) {
                        DorvatiaRouter.openHalfScreenWeb(getContext2(), item.redirectUrl, "");
                    } else {
                        DorvatiaRouter.openWeb(getActivity7(), item.redirectUrl);
                    }

                }
            }
        });
    }

    /**
     * Three-column bubble grid built like the fly-screen one; tapping any bubble closes all input
     * panels.
     */
    private void initBubblePanel() {
        bubbleIcon = (ImageView) view.findViewById(ResourceIds.IdRes.bubble_icon);
        bubbleLayout = (FrameLayout) view.findViewById(ResourceIds.IdRes.bubble_container);
        bubbleIcon.setOnClickListener(this);
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
            params.height = keyboardHeight;
        }
        bubbleAdapter = new BubbleAdapter(getContext2());
        bubblePanel = new BubbleListPanel(getActivity7());
        bubblePanel.attachView(bubbleLayout);
        bubblePanel.setRefreshEnabled(false);
        bubblePanel.setLoadMoreEnabled(false);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getContext2(), 3, GridLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) bubblePanel.getListView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bubbleAdapter);
        // Tapping a bubble closes every input panel through closeInputPanels.
        bubbleAdapter.setListener(new BubbleAdapter.Listener() {
            @Override
            public void onItemClick() {
                closeInputPanels();
            }
        });
    }

    /**
     * Builds the interact gift panel and its effect toggle. The toggle's selected state means the
     * free-item animation is turned off, per its toasts, and is saved in preferences so it
     * survives restarts.
     */
    private void initInteractPanel() {
        interactIcon = (ImageView) view.findViewById(ResourceIds.IdRes.interact_icon);
        interactEffectToggle = (TextView) view.findViewById(ResourceIds.IdRes.interact_effect_toggle);
        Drawable drawable = getResources2().getDrawable(ResourceIds.DrawableRes.ic_interact_effect);
        // setCompoundDrawables draws using the bounds already set, so the icon needs an explicit
        // 14 dp square here.
        drawable.setBounds(0, 0, DisplayUtils.dip2px(getContext2(), 14.0F) + 0,
                DisplayUtils.dip2px(getContext2(), 14.0F) + 0);
        interactEffectToggle.setCompoundDrawables(drawable, null, null, null);
        interactEffectToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                if (prefs != null) {
                    // commit writes synchronously, so the stored choice is saved before the toast
                    // appears.
                    prefs.edit().putBoolean("com.zaltatro.dorvatia.hide_interact_effect_checked", selected).commit();
                }
                FxToast.show(activity,
                        selected ? "你已关闭免费道具动效"
                        : "你已开启免费道具动效");
            }
        });
        // A local copy of the field; it is restored to the toggle state saved in the listener
        // above.
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            interactEffectToggle.setSelected(prefs.getBoolean("com.zaltatro.dorvatia.hide_interact_effect_checked", false));
        }
        interactPanel = view.findViewById(ResourceIds.IdRes.interact_panel);
        interactIcon.setOnClickListener(this);
        if (keyboardHeight > 0) {
            // Uses the cached keyboard height so the panel occupies the same space as the keyboard
            // it replaces.
            interactPanel.getLayoutParams().height = keyboardHeight;
        }
        interactGiftAdapter = new InteractGiftAdapter(false);
        interactGiftAdapter.bindView(getActivity7(), interactPanel);
        interactGiftAdapter.setListener(new InteractGiftAdapter.Listener() {
            @Override
            public void onGiftSelected(InteractGiftEntity entity) {
                // targetType 1 locks the recipient to the room star and disables the text.
                // Otherwise the text is re-enabled and shows the viewer stored in its tag, or
                // nothing when no viewer was picked.
                if (recipientText == null) {
                    return;
                }
                if (entity.targetType == 1) {
                    recipientText.setText(String.format("送给：@%s",
                            LiveRoomInOneStaticCache.getStarNickName()));
                    recipientText.setEnabled(false);
                } else {
                    Object tag = recipientText.getTag(ResourceIds.IdRes.tag_interact_target);
                    if (tag instanceof ViewerEntity) {
                        setInteractTarget((ViewerEntity) tag);
                    } else {
                        recipientText.setText("");
                    }
                    recipientText.setEnabled(true);
                }
            }
        });
    }

    /**
     * Expects a non-null viewer. Stores it in the view tag where onGiftSelected and the
     * interact-send branch of onClick read it back.
     */
    public void setInteractTarget(ViewerEntity entity) {
        TextView targetText = recipientText;
        if (targetText != null) {
            targetText.setText(SpannableTextBuilder.of(String.format("送给：@%s",
                    entity.nickName)).append(" ")
                    .appendSpan(new CenterImageSpan(getContext2(), ResourceIds.DrawableRes.ic_interact_target_arrow)).build());
            recipientText.setTag(ResourceIds.IdRes.tag_interact_target, entity);
        }
    }

    public void setInputHint(String hint) {
        // Empty hints are ignored, so the current hint stays.
        if (!TextUtils.isEmpty(hint)) {
            InterceptKeyPreImeEditText input = this.chatInput;
            if (input != null) {
                input.setHint(hint);
            }
        }
    }

    /**
     * Empty text or an unbound input is ignored. In landscape an existing LandChatInput takes the
     * text instead. Otherwise the text replaces the content and the cursor moves to its end.
     */
    public void setInputText(String text) {
        if (!TextUtils.isEmpty(text) && this.chatInput != null) {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                LandChatInput landInput = barrageInput;
                if (landInput != null) {
                    landInput.setInputText(text);
                    return;
                }
            }
            // Clearing and then appending, rather than setting, leaves the text inserted through
            // the editable's normal edit path.
            this.chatInput.setText("");
            this.chatInput.append(text);
            InterceptKeyPreImeEditText input = this.chatInput;
            input.setSelection(input.getText().length());
        }
    }

    public void setTip(int tipCode, String tipText) {
        this.tipCode = tipCode;
        this.tipText = tipText;
    }

    public boolean hasTip() {
        return tipCode > 0;
    }

    /**
     * Shows the pending tip under the nameplate text, unless its text is empty or the literal
     * "null". Code 1 puts the arrow 15% along the bubble; any other code centers it. The tip is
     * cleared after showing, so each setTip shows at most once, and a queued what-0 message
     * dismisses it after 5 s.
     */
    public boolean showTipIfNeeded() {
        if (tipCode >= 0 && !TextUtils.isEmpty(tipText) && !"null".equals(tipText)) {
            GuardPlateTextView anchor;
            float arrowPercent;
            if (tipCode == 1) {
                anchor = this.nameplateText;
                arrowPercent = 0.15F;
            } else {
                anchor = this.nameplateText;
                arrowPercent = 0.5F;
            }
            int smallPadding = DisplayUtils.dip2px(getContext2(), 5.0F);
            int padding = DisplayUtils.dip2px(getContext2(), 10.0F);
            EasyTipsViewV2 tipsView = new EasyTipsViewV2(getActivity7(), getResources2().getColor(ResourceIds.ColorIds.tips_bg), 2, arrowPercent,
                    padding, smallPadding, padding, padding);
            tipsView.setText(tipText);
            tipsView.setTextSize(12.0F);
            if (NightModeManager.getInstance().isNightMode()) {
                tipsView.setBubbleColor(getResources2().getColor(ResourceIds.ColorIds.tips_bg_night));
                tipsView.setTextColor(getResources2().getColor(ResourceIds.ColorIds.tips_text_night));
            } else {
                tipsView.setBubbleColor(getResources2().getColor(ResourceIds.ColorIds.tips_bg));
                tipsView.setTextColor(getResources2().getColor(ResourceIds.ColorIds.text_light));
            }
            // Closes any earlier popup and its pending dismiss before replacing tipPopup, so the
            // old popup is closed before its reference is lost.
            dismissTips();
            tipPopup = PopupHelper.create(getActivity7())
                    .setContentView(tipsView).setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setAnimEnable(false).build();
            tipPopup.showAt(anchor, 1, 3, 0, -DisplayUtils.dip2px(getActivity7(), 8.0F));
            Handler handler = mainHandler;
            handler.sendMessageDelayed(Message.obtain(handler, 0), 5000L);
            setTip(-1, "");
            return true;
        }
        return false;
    }

    /**
     * Loads the fly-screen list with the follow state, which may change the items returned.
     * Results arriving after the host is destroyed, or with a null list, are dropped.
     * selectPosition is passed to the adapter to preselect an item.
     */
    private void loadFlyScreenList(int selectPosition) {
        FlyScreenConfigHelper.getInstance()
                .requestFlyScreenList(new ListCallback<ChatFlyScreenEntity>() {
            @Override
            public void onDataParsed(List<ChatFlyScreenEntity> list) {
                if (!isHostDestroyed() && list != null) {
                    if (flyScreenAdapter != null) {
                        flyScreenAdapter.setData(list, selectPosition);
                    }
                    if (flyScreenPanel != null) {
                        flyScreenPanel.onLoadSuccess(isFromCache(), System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (flyScreenPanel != null) {
                    flyScreenPanel.onLoadFail(isFromCache(), errorCode, message);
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
     * Loads the bubble list from a paged response keyed "total" and "list". With six or more
     * items, the list scrolls to the selected one on the next frame, because scrollToPosition
     * needs the new data laid out; shorter lists are not scrolled.
     */
    private void loadBubbleList(int selectPosition) {
        BubbleConfigHelper.getInstance()
                .requestBubbleList(new PagedListCallback<ChatBubbleEntity>("total", "list") {
            @Override
            public void onListLoaded(int total, List<ChatBubbleEntity> list) {
                if (!isHostDestroyed() && list != null) {
                    if (bubbleAdapter != null) {
                        bubbleAdapter.setData(list, selectPosition);
                        int selected = bubbleAdapter.getSelectedPosition();
                        if (bubbleAdapter.getItemCount() >= 6) {
                            RecyclerView recyclerView = (RecyclerView) bubblePanel.getListView();
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(selected);
                                }
                            });
                        }
                    }
                    if (bubblePanel != null) {
                        bubblePanel.onLoadSuccess(isFromCache(), System.currentTimeMillis());
                    }
                    BiStatistics.onEvent(FAStatisticsKey.fx_setpage_specialbubble_show.getKey(),
                            String.valueOf(LiveRoomInOneStaticCache.getRoomId()),
                            String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (bubblePanel != null) {
                    bubblePanel.onLoadFail(isFromCache(), errorCode, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (bubblePanel != null) {
                    bubblePanel.showNetworkError();
                }
            }
        }, false, LiveRoomInOneStaticCache.isFollowing());
    }

    @Override
    protected View getDelegateView() {
        return chatRootView;
    }

    /**
     * Looks up the root once and caches it; later calls ignore their argument.
     */
    public View findChatRoot(View content) {
        if (chatRootView == null) {
            chatRootView = content.findViewById(ResourceIds.IdRes.chat_root);
        }
        return chatRootView;
    }

    /**
     * In portrait the panel appears at once, takes focus and broadcasts a fixed set of message
     * codes to other delegates. In landscape only the flag is set, because LandChatInput provides
     * the input there.
     */
    private void showChatPanel() {
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            chatPanelView.clearAnimation();
            chatPanelView.setVisibility(View.VISIBLE);
            chatInput.requestFocus();
            forwardMessage(obtainMessage(43));
            forwardMessage(obtainMessage(2300));
            forwardMessage(obtainMessage(3000));
            forwardMessage(obtainMessage(603));
            forwardMessage(obtainMessage(3510));
            forwardMessage(obtainMessage(604, 2, 0));
        }
        chatPanelShown = true;
    }

    /**
     * The fade starts 50 ms later, after unchecking the PC mode switch and before forwarding the
     * hide messages. The emoticon reset, the removal from inputShowingDelegates and the HideEvent
     * happen immediately. chatPanelShown clears only when the fade ends, in the hideAnimation
     * listener.
     */
    private void hideChatPanelAnimated() {
        chatPanelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (roomType == LiveRoomType.PC && modeSwitch != null) {
                    modeSwitch.setChecked(false);
                }
                chatPanelView.clearAnimation();
                hideAnimation.setTarget(chatPanelView);
                chatPanelView.startAnimation(hideAnimation);
                forwardMessage(Delegate.obtainMessage(42));
                forwardMessage(Delegate.obtainMessage(2400));
                forwardMessage(Delegate.obtainMessage(3100));
                forwardMessage(Delegate.obtainMessage(3520));
                forwardMessage(obtainMessage(604, 1, 0));
                ChatInputHelper.onInputHidden();
            }
        }, 50L);
        emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
        emoticonButton.setContentDescription("表情");
        emoticonHidden = true;
        // inputShowingDelegates is a shared set keyed by class name; the show methods add this
        // delegate and this path removes it.
        LiveRoomInOneStaticCache.inputShowingDelegates.remove(getClass().getName());
        EventBus2.getDefault().post(new HideEvent());
    }

    /**
     * Immediate hide without animation. It forwards the same hide messages as
     * hideChatPanelAnimated and also clears the interact recipient.
     */
    private void hideChatPanel() {
        chatPanelView.setVisibility(View.GONE);
        dismissTips();
        chatPanelShown = false;
        emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
        emoticonButton.setContentDescription("表情");
        emoticonHidden = true;
        forwardMessage(obtainMessage(42));
        forwardMessage(obtainMessage(2400));
        forwardMessage(obtainMessage(3100));
        forwardMessage(obtainMessage(3520));
        forwardMessage(obtainMessage(604, 1, 0));
        ChatInputHelper.onInputHidden();
        clearInteractTarget();
    }

    /**
     * Party rooms hide the mode switch and the bubble and interact icons. Clearing and then
     * requesting focus forces a fresh focus change before the keyboard is requested. The fans
     * plate is refreshed each time the keyboard opens.
     */
    private void showSoftInput() {
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            modeSwitch.setVisibility(View.GONE);
            bubbleIcon.setVisibility(View.GONE);
            interactIcon.setVisibility(View.GONE);
        }
        chatInput.clearFocus();
        chatInput.requestFocus();
        inputActive = true;
        DisplayUtils.showSoftInput(activity, chatInput);
        refreshFansInfo();
    }

    /**
     * Panel heights are refreshed first, so a panel shown in the keyboard's place has the saved
     * height. inputActive ends false whether or not the manager was active.
     */
    private void hideSoftInput() {
        refreshPanelHeights();
        if (inputMethodManager.isActive()) {
            chatInput.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
            inputActive = false;
        }
        inputActive = false;
    }

    private void setSoftInputMode3(int mode) {
        // ORs 3, the always-hidden soft-input state, onto the adjust flag. Callers pass 16 (adjust
        // resize) when the keyboard drives the layout, or 32 (adjust pan) when a panel is shown
        // instead.
        activity.getWindow().setSoftInputMode(mode | 3);
    }

    /**
     * Closes the nameplate, emoticon and chat panels. Message 9008 goes out only if no other panel
     * and no keyboard remains. The bubble, fly-screen and interact panels are not touched here, so
     * callers follow with the hide*Panel methods.
     */
    private void closeAllPanels() {
        setNameplateVisible(false);
        emoticonPanel.setVisibility(View.GONE);
        hideChatPanel();
        if (!isBubbleShowing() && !inputActive && !isNameplateShowing() && !isFlyScreenShowing() && !isInteractShowing()) {
            forwardMessage(obtainMessage(9008));
        }
        forwardMessage(obtainMessage(1401, Boolean.valueOf(true)));
        forwardMessage(obtainMessage(663, 0, 1));
    }

    /**
     * hideIcon true also removes the bubble icon, for when the input is left entirely; false keeps
     * it for switching between panels. An open bubble popup is always dismissed.
     */
    private void hideBubblePanel(boolean hideIcon) {
        FrameLayout layout = bubbleLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        ImageView icon = bubbleIcon;
        if (icon != null) {
            icon.setSelected(false);
            if (hideIcon) {
                bubbleIcon.setVisibility(View.GONE);
            }
        }
        PopupHelper popup = bubblePopup;
        if (popup != null && popup.isShowing()) {
            bubblePopup.dismiss();
        }
    }

    private void hideFlyScreenPanel(boolean hideIcon) {
        FrameLayout layout = flyScreenLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves interact mode first, so the normal input bar comes back before the panel disappears.
     */
    private void hideInteractPanel(boolean hideIcon) {
        if (interactPanel != null) {
            if (isInteractShowing()) {
                setInteractMode(false);
            }
            interactPanel.setVisibility(View.GONE);
        }
    }

    private void setNameplateVisible(boolean visible) {
        BeanFanNameplatePanel panel = this.nameplatePanel;
        if (panel != null) {
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshPanelHeights() {
        updateEmoticonHeight();
        updateBubbleHeight();
        updateFlyScreenHeight();
        updateNameplateHeight();
    }

    private void updateEmoticonHeight() {
        // Landscape lowers the threshold by 100 px. With panelMinHeight 600 and a 550 px keyboard,
        // the panel resizes in landscape (550 > 500) but not in portrait.
        int minHeight = LiveRoomInOneStaticCache.isLandscape() ? panelMinHeight - 100 : panelMinHeight;
        EmoticonPanel panel = emoticonPanel;
        if (panel != null && keyboardHeight > minHeight) {
            ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
            layoutParams.height = keyboardHeight;
            emoticonPanel.setLayoutParams(layoutParams);
        }
    }

    private void updateBubbleHeight() {
        FrameLayout layout = bubbleLayout;
        // Only heights above panelMinHeight are applied, so a keyboard shorter than the minimum
        // leaves the panel at its previous height.
        if (layout != null && keyboardHeight > panelMinHeight) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = keyboardHeight;
            bubbleLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateFlyScreenHeight() {
        FrameLayout layout = flyScreenLayout;
        if (layout != null && keyboardHeight > panelMinHeight) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = keyboardHeight;
            flyScreenLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateNameplateHeight() {
        BeanFanNameplatePanel panel = this.nameplatePanel;
        if (panel != null && keyboardHeight > panelMinHeight) {
            ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
            layoutParams.height = keyboardHeight;
            this.nameplatePanel.setLayoutParams(layoutParams);
        }
    }

    public boolean isEmoticonShowing() {
        EmoticonPanel panel = emoticonPanel;
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    private boolean isBubbleShowing() {
        FrameLayout layout = bubbleLayout;
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    private boolean isFlyScreenShowing() {
        FrameLayout layout = flyScreenLayout;
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    private boolean isInteractShowing() {
        View panel = this.interactPanel;
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public boolean isNameplateShowing() {
        BeanFanNameplatePanel panel = this.nameplatePanel;
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * True when any panel is visible or the keyboard is believed up.
     */
    public boolean isAnyInputShowing() {
        return isEmoticonShowing() || isBubbleShowing() || isNameplateShowing() || isFlyScreenShowing() || isInteractShowing() || inputActive;
    }

    /**
     * Central keyboard callback. On hide, a panel that is still visible means it replaced the
     * keyboard, so the chat panel stays. With no panel visible, everything closes with the
     * animated hide. On show, the new height is saved, panels are resized and at most one tip is
     * shown.
     */
    public void onKeyboardChanged(boolean shown, int height) {
        inputActive = shown;
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            // Party rooms are told 1 when the keyboard hides and 0 when it shows.
            forwardMessage(obtainMessage(205278, Integer.valueOf(!shown ? 1 : 0)));
        }
        if (!shown) {
            // Errors from the input manager are swallowed so the panel bookkeeping below still
            // runs.
            try {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
                    inputActive = false;
                }
            } catch (Exception e) {}
            if (!isEmoticonShowing() && !isBubbleShowing() && !isNameplateShowing() && !isFlyScreenShowing() && !isInteractShowing()) {
                hideChatPanelAnimated();
                hideBubblePanel(true);
                hideFlyScreenPanel(true);
                hideInteractPanel(true);
            } else {
                inputActive = false;
                // The emoticon icon switches to the keyboard icon only when no other panel opened
                // in the keyboard's place and the nameplate is not visible.
                if (!bubbleOpenPending && !isNameplateShowing() && !flyScreenOpenPending && !interactOpenPending) {
                    emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_keyboard);
                    emoticonButton.setContentDescription("表情");
                }
            }
            bubbleOpenPending = false;
            flyScreenOpenPending = false;
            interactOpenPending = false;
            if (!isEmoticonShowing() && !isBubbleShowing() && !isNameplateShowing() && !isFlyScreenShowing() && !isInteractShowing()) {
                forwardMessage(obtainMessage(9008));
            }
        } else {
            // Passes the measured root height while the keyboard is up.
            ChatInputHelper.onInputShown(chatRootView.getMeasuredHeight());
            // Heights are stored asynchronously with apply and used at once by
            // refreshPanelHeights.
            if (keyboardHeight != height) {
                prefs.edit().putInt("com.zaltatro.dorvatia.keyboard_height", height).apply();
                keyboardHeight = height;
                refreshPanelHeights();
            }
            // A pending nameplate tip wins; the free fly-screen tip is checked only when none was
            // shown.
            if (!showTipIfNeeded()) {
                checkFreeFlyScreenTip();
            }
        }
        if (barrageInput != null && LiveRoomInOneStaticCache.isLandscape()) {
            barrageInput.onKeyboardChanged(shown, height);
        }
    }

    /**
     * Consumes back and returns true only when a panel was open and got closed. Otherwise it hides
     * the bubble and interact icons outside minimal rooms and returns false so the host keeps
     * handling back.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEmoticonShowing() || isBubbleShowing() || isNameplateShowing() || isFlyScreenShowing() || isInteractShowing()) {
                setSoftInputMode3(16);
                closeAllPanels();
                hideBubblePanel(true);
                hideFlyScreenPanel(true);
                hideInteractPanel(true);
                return true;
            }
            if (!LiveRoomInOneStaticCache.isMinimalRoom()) {
                ImageView icon = bubbleIcon;
                if (icon != null && icon.getVisibility() == View.VISIBLE) {
                    bubbleIcon.setVisibility(View.GONE);
                }
                ImageView interact = this.interactIcon;
                if (interact != null && interact.getVisibility() == View.VISIBLE) {
                    this.interactIcon.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    /**
     * Opens chat with the interact panel in place of the keyboard; login is required first.
     * showInteractPanel runs after the resize mode is set and switches it to pan, so pan is the
     * final mode. The gift list is reset to its first item.
     */
    public void showInteractInput() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity7(), 2);
            return;
        }
        WatchdogReporter.getInstance().markStart(2007);
        lastChatTime = System.currentTimeMillis();
        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_public_chat.getKey());
        boolean landscape = LiveRoomInOneStaticCache.isLandscape();
        boolean showRecommend = false;
        if (!landscape) {
            showChatPanel();
            setSoftInputMode3(16);
            showInteractPanel();
            LiveRoomInOneStaticCache.inputShowingDelegates.add(getClass().getName());
            if (bubbleIcon != null && bubbleIconEnabled && !LiveRoomInOneStaticCache.isMinimalRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom()) {
                bubbleIcon.setVisibility(View.VISIBLE);
            }
            if (interactIcon != null && recommendEnabled && !LiveRoomInOneStaticCache.isMinimalRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom()) {
                interactIcon.setVisibility(View.VISIBLE);
            }
            InteractGiftAdapter adapter = this.interactGiftAdapter;
            if (adapter != null) {
                adapter.setSelectPosition(0);
            }
        } else {
            // Landscape uses the lazily made LandChatInput. Its extra button is enabled only when
            // the recommend entry is visible and the room is not official-channel, audio or party.
            showChatPanel();
            if (barrageInput == null) {
                barrageInput = new LandChatInput(getActivity7(), media);
            }
            barrageInput.showInput();
            LandChatInput landInput = barrageInput;
            View entry = recommendEntry;
            landInput.setExtraButtonListener(entry != null && entry.getVisibility() == View.VISIBLE
                    && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                    && !LiveRoomInOneStaticCache.isAudioRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom() ? true : showRecommend, this);
        }
    }

    /**
     * Same entry checks as showInteractInput, but raises the keyboard. MOBILE rooms always get the
     * chat hint. Other rooms get the fly-screen hint while the switch is checked, using the
     * selected item's hint in fans-team rooms when one is selected.
     */
    public void showChatInput() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity7(), 2);
            return;
        }
        WatchdogReporter.getInstance().markStart(2007);
        lastChatTime = System.currentTimeMillis();
        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_public_chat.getKey());
        boolean landscape = LiveRoomInOneStaticCache.isLandscape();
        boolean showRecommend = false;
        if (!landscape) {
            if (roomType == LiveRoomType.MOBILE) {
                chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.chat_input_hint));
            } else {
                SwitchButton switchButton = this.modeSwitch;
                if (switchButton != null && switchButton.isChecked()) {
                    if (LiveRoomStateHelper.isFansTeamEnabled()) {
                        FlyScreenAdapter adapter = flyScreenAdapter;
                        if (adapter != null && adapter.getSelectedItem() != null) {
                            chatInput.setHint(flyScreenAdapter.getSelectedItem().getSelectHintText());
                        } else {
                            chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.fly_screen_input_hint));
                        }
                    } else {
                        chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.fly_screen_input_hint));
                    }
                } else {
                    chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.chat_input_hint));
                }
            }
            showChatPanel();
            setSoftInputMode3(16);
            showSoftInput();
            LiveRoomInOneStaticCache.inputShowingDelegates.add(getClass().getName());
            if (bubbleIcon != null && bubbleIconEnabled && !LiveRoomInOneStaticCache.isMinimalRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom()) {
                bubbleIcon.setVisibility(View.VISIBLE);
            }
            if (interactIcon != null && recommendEnabled && !LiveRoomInOneStaticCache.isMinimalRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom()) {
                interactIcon.setVisibility(View.VISIBLE);
            }
            // Party rooms hide the switch and the icons again after the visibility checks above.
            if (LiveRoomInOneStaticCache.isPartyRoom()) {
                this.modeSwitch.setVisibility(View.GONE);
                bubbleIcon.setVisibility(View.GONE);
                interactIcon.setVisibility(View.GONE);
            }
        } else {
            showChatPanel();
            if (barrageInput == null) {
                barrageInput = new LandChatInput(getActivity7(), media);
            }
            barrageInput.showInput();
            LandChatInput landInput = barrageInput;
            View entry = recommendEntry;
            landInput.setExtraButtonListener(entry != null && entry.getVisibility() == View.VISIBLE
                    && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                    && !LiveRoomInOneStaticCache.isAudioRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom() ? true : showRecommend, this);
        }
    }

    /**
     * Runs only for fans-team rooms with the free tip enabled and not yet recorded for this room.
     * It sums availableFreeCount over type-1 items: items with 2 and 1 give 3, shown as a "3 free
     * fly-screens left today" tip. The room is recorded only if the popup actually appears, and
     * the tip auto-dismisses after 5 s.
     */
    private void checkFreeFlyScreenTip() {
        if (LiveRoomStateHelper.isFansTeamEnabled()
                && FAConstant.isFlyScreenFreeTipEnabled()
                && FreeFlyScreenTipRecorder.shouldShowTip(LiveRoomInOneStaticCache.getRoomId())) {
            FlyScreenConfigHelper.getInstance()
                    .requestFlyScreenList(new ListCallback<ChatFlyScreenEntity>() {
                @Override
                public void onDataParsed(List<ChatFlyScreenEntity> list) {
                    if (!isHostDestroyed() && list != null) {
                        int freeCount = 0;
                        for (ChatFlyScreenEntity entity : list) {
                            if (entity != null && entity.type == 1) {
                                freeCount += entity.availableFreeCount;
                            }
                        }
                        AppLog.debug("new_fans",
                                "ChatInputDelegate: onSuccess: freeCount=" + freeCount);
                        if (freeCount > 0) {
                            String tip = String.format("%s%d%s", "今天还有", Integer.valueOf(freeCount),
                                    "条免费飞屏可用");
                            if (showFlyScreenTip(tip)) {
                                FreeFlyScreenTipRecorder.markTipShown(LiveRoomInOneStaticCache.getRoomId());
                                if (mainHandler != null) {
                                    mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 0), 5000L);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    AppLog.debug("new_fans", "ChatInputDelegate: onFail: ");
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("new_fans", "ChatInputDelegate: onNetworkError: ");
                }
            }, false, LiveRoomInOneStaticCache.isFollowing());
        }
    }

    /**
     * Needs a visible mode switch to anchor to, so it returns false when the switch is hidden or
     * the text is empty. Bubble and text colors follow night mode.
     */
    private boolean showFlyScreenTip(String tip) {
        SwitchButton switchButton = this.modeSwitch;
        if (switchButton != null && switchButton.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(tip)) {
            dismissTips();
            View tipsLayout = View.inflate(getActivity7(), ResourceIds.LayoutRes.fly_screen_free_tips, null);
            EasyTipsView tipsView = (EasyTipsView) tipsLayout.findViewById(ResourceIds.IdRes.tips_view);
            tipsView.setText(tip);
            if (NightModeManager.getInstance().isNightMode()) {
                tipsView.setBubbleColor(Color.parseColor("#f0ffffff"));
                tipsView.setTextColor(Color.parseColor("#101010"));
            } else {
                tipsView.setBubbleColor(Color.parseColor("#B3000000"));
                tipsView.setTextColor(Color.parseColor("#ffffff"));
            }
            tipPopup = PopupHelper.create(getActivity7())
                    .setContentView(tipsLayout).setFocusAndOutsideEnable(true).setBackgroundDimEnable(false).setAnimEnable(false).build();
            tipPopup.showAt(this.modeSwitch, 1, 3, 0, -DisplayUtils.dip2px(getActivity7(), 10.0F));
            return true;
        }
        return false;
    }

    /**
     * Safe to call repeatedly: it dismisses only a showing popup and removes only queued what-0
     * messages.
     */
    private void dismissTips() {
        PopupHelper popup = tipPopup;
        if (popup != null && popup.isShowing()) {
            tipPopup.dismiss();
        }
        Handler handler = mainHandler;
        if (handler != null && handler.hasMessages(0)) {
            mainHandler.removeMessages(0);
        }
    }

    /**
     * Pushes the cached worn plate to both the plate text and the nameplate panel, whichever are
     * bound.
     */
    public void refreshNameplate() {
        MyBeanFanNameplateEntity entity = LiveRoomInOneStaticCache.getNameplate();
        GuardPlateTextView plateText = this.nameplateText;
        if (plateText != null) {
            GuardPlateHelper.showPlate(plateText, entity);
        }
        BeanFanNameplatePanel panel = this.nameplatePanel;
        if (panel != null) {
            panel.setNameplate(entity);
        }
    }

    /**
     * Fills the input and simulates a send tap, so the restricted-mode, login, throttle and ban
     * checks in onClick still apply.
     */
    public void onEventMainThread(LuckyGiftTextEvent event) {
        if (event != null && chatInput != null && !TextUtils.isEmpty(event.text)) {
            chatInput.setText(event.text);
            onClick(sendButton);
        }
    }

    /**
     * After a plate change the panel is marked stale, refreshed at once if showing, and the worn
     * plate is requested again.
     */
    public void onEventMainThread(BeanFanChangedEvent event) {
        if (!isViewInflated()) {
            return;
        }
        BeanFanNameplatePanel panel = this.nameplatePanel;
        if (panel != null) {
            panel.setNeedRefresh(true);
        }
        refreshNameplatePanel();
        resetPanelState();
    }

    /**
     * Code 260 only clears the plate. Code 257 clears it on success, then marks the panel stale,
     * refreshes it and reloads the worn plate whatever the outcome.
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (!isViewInflated()) {
            return;
        }
        if (event.code == 260) {
            clearNameplate();
        } else if (event.code == 257) {
            if (event.success) {
                clearNameplate();
            }
            BeanFanNameplatePanel panel = this.nameplatePanel;
            if (panel != null) {
                panel.setNeedRefresh(true);
            }
            refreshNameplatePanel();
            resetPanelState();
        }
    }

    /**
     * Clears the cached plate as well as the panel, so later refreshNameplate calls show nothing
     * worn.
     */
    private void clearNameplate() {
        BeanFanNameplatePanel panel = this.nameplatePanel;
        if (panel != null) {
            panel.clear();
        }
        LiveRoomInOneStaticCache.setNameplate((MyBeanFanNameplateEntity) null);
    }

    public void refreshNameplatePanel() {
        if (isNameplateShowing()) {
            nameplatePanel.refresh(true);
        }
    }

    /**
     * Requests the plate the user wears for this star, only when logged in and not in restricted
     * mode. The result updates the cache and, when the nameplate text is visible, its text;
     * failures are ignored.
     */
    private void resetPanelState() {
        if (GlobalUser.isLogin()
                && !LiveRoomInOneStaticCache.isInRestrictedMode()) {
            new WearedPlateRequest(getContext2())
                    .requestWearedPlate(GlobalUser.getKugouId(),
                    LiveRoomInOneStaticCache.getStarKugouId(),
                    new NetworkCallbacks.ObjectCallback<MyBeanFanNameplateEntity>() {
                @Override
                public void onSuccess(MyBeanFanNameplateEntity entity) {
                    onPlateLoaded(entity);
                }

                public void onPlateLoaded(MyBeanFanNameplateEntity entity) {
                    if (isHostDestroyed()) {
                        return;
                    }
                    LiveRoomInOneStaticCache.setNameplate(entity);
                    if (nameplateText != null && nameplateText.getVisibility() == View.VISIBLE) {
                        GuardPlateHelper.showPlate(nameplateText, entity);
                    }
                }

                @Override
                public void onFail(Integer errorCode, String message) {}

                @Override
                public void onNetworkError() {}
            });
        }
    }

    /**
     * In portrait, any existing mention is removed first, so there is at most one @ target. The
     * new mention is inserted with the cursor placed where insertMention reports, and the keyboard
     * opens 200 ms later. In landscape LandChatInput handles the mention.
     */
    public void atViewer(MobileViewerEntity entity) {
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            this.chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.chat_input_hint));
            ViewerChatHelper.removeMentionSpans(this.chatInput);
            if (entity != null) {
                InterceptKeyPreImeEditText input = this.chatInput;
                input.setSelection(ViewerChatHelper.insertMention(input, entity));
            }
            if (bubbleIcon != null && bubbleIconEnabled && !LiveRoomInOneStaticCache.isMinimalRoom()
                    && !LiveRoomInOneStaticCache.isPartyRoom()) {
                bubbleIcon.setVisibility(View.VISIBLE);
            }
            showChatPanel();
            setSoftInputMode3(16);
            if (needsEnterHint) {
                needsEnterHint = false;
            }
            this.chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatInput != null) {
                        showSoftInput();
                    }
                }
            }, 200L);
        } else {
            showChatPanel();
            if (barrageInput == null) {
                barrageInput = new LandChatInput(getActivity7(), media);
            }
            barrageInput.showInputFor(entity);
        }
    }

    /**
     * Dispatches every click by view id. Restricted mode and login are checked first for all ids,
     * the edit box skips the throttle, and every other id must pass ClickThrottle.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (LiveRoomInOneStaticCache.isInRestrictedMode()) {
            forwardMessage(obtainMessage(1200));
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity7());
            return;
        }
        int inputId = ResourceIds.IdRes.chat_input_edit;
        boolean vipEnabled = true;
        if (id == inputId) {
            // Tapping the edit box while the emoticon panel is chosen restores the emoticon icon
            // and marks typing active; clearing and requesting focus again forces a focus change.
            if (isEmoticonShowing() && !emoticonHidden) {
                emoticonHidden = true;
                inputActive = true;
                emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
                emoticonButton.setContentDescription("表情");
            }
            chatInput.clearFocus();
            chatInput.requestFocus();
            return;
        }
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        int sendId = ResourceIds.IdRes.chat_send_button;
        boolean backVipEnabled = false;
        if (id == sendId) {
            StatisticsEvents.onEvent(activity,
                    FAStatisticsKey.fx_liveroom_chat_box_send_click.getKey());
            if (LiveRoomInOneStaticCache.isChatForbidden()) {
                if (LiveRoomInOneStaticCache.isAllChatForbidden()) {
                    FxToast.showWarning(getActivity7(), ResourceIds.StringIds.chat_forbidden_all);
                } else {
                    FxToast.showWarning(getActivity7(), ResourceIds.StringIds.chat_forbidden);
                }
                return;
            }
            // PC rooms with the switch checked send a fly-screen, creating the sender when needed
            // and blocking restricted mode; everything else falls through to plain chat.
            if (roomType == LiveRoomType.PC) {
                SwitchButton switchButton = this.modeSwitch;
                if (switchButton != null && switchButton.isChecked()) {
                    if (chatSender == null) {
                        chatSender = new FlyScreenSender(activity, this);
                    }
                    if (LiveRoomInOneStaticCache.isInRestrictedMode()) {
                        FxToast.showWarning(getActivity7(), getActivity7().getString(ResourceIds.StringIds.fly_screen_unavailable), 0);
                        return;
                    }
                    checkBindThenSendPrivate();
                    return;
                }
            }
            checkBindThenSend();
        } else if (id == ResourceIds.IdRes.chat_emoticon_button) {
            // First tap opens the emoticon panel in adjust-pan mode with the keyboard hidden and
            // the other panels closed. VIP emoticons are enabled only for VIP users in PC rooms
            // that are not party rooms. A second tap reverses this and raises the keyboard.
            if (emoticonHidden) {
                emoticonHidden = false;
                emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_keyboard);
                emoticonButton.setContentDescription("表情");
                setSoftInputMode3(32);
                hideSoftInput();
                if (LiveRoomInOneStaticCache.isPartyRoom()) {
                    emoticonPanel.hideVipEmoticons();
                }
                emoticonPanel.setVipEnabled(LiveRoomInOneStaticCache.getLiveRoomType() != LiveRoomType.PC
                        || !GlobalUser.isVip()
                        || LiveRoomInOneStaticCache.isPartyRoom() ? false : vipEnabled);
                emoticonPanel.show();
                hideBubblePanel(false);
                setNameplateVisible(false);
                hideFlyScreenPanel(false);
                hideInteractPanel(false);
                forwardMessage(obtainMessage(1401, Boolean.valueOf(false)));
            } else {
                emoticonHidden = true;
                emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
                emoticonButton.setContentDescription("表情");
                setNameplateVisible(false);
                hideBubblePanel(false);
                hideFlyScreenPanel(false);
                hideInteractPanel(false);
                setSoftInputMode3(32);
                showSoftInput();
                forwardMessage(obtainMessage(1401, Boolean.valueOf(true)));
            }
        } else {
            int bubbleId = ResourceIds.IdRes.bubble_icon;
            int chatMsgIndex = -1;
            if (id == bubbleId) {
                showBubblePanel(-1);
            } else if (id == ResourceIds.IdRes.guard_plate_text) {
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(getActivity7());
                    return;
                }
                if (LiveRoomInOneStaticCache.isInRestrictedMode()) {
                    return;
                }
                // Opens the nameplate panel when it is hidden or the keyboard is up; a tap while
                // it is already shown without the keyboard does nothing.
                if (!isNameplateShowing() || inputActive) {
                    setSoftInputMode3(32);
                    hideSoftInput();
                    hideBubblePanel(false);
                    hideFlyScreenPanel(false);
                    hideInteractPanel(false);
                    emoticonHidden = true;
                    emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
                    emoticonButton.setContentDescription("表情");
                    setNameplateVisible(true);
                    chatInput.clearFocus();
                    forwardMessage(obtainMessage(1401, Boolean.valueOf(false)));
                }
            } else if (id == ResourceIds.IdRes.fans_plate_text) {
                // Closes the input and opens the fans-team page with this room's star details.
                closeInputPanels();
                FansTeamHelper.openFansTeamPage(getContext2(),
                        LiveRoomStateHelper.getRoomId(),
                        LiveRoomStateHelper.getStarKugouId(),
                        LiveRoomStateHelper.getStarUserId(),
                        LiveRoomStateHelper.getStarNickName(), true, false, "19");
                StatisticsEvents.onEvent(activity, "fx_fansgroup_homepagentry_click", "19",
                        GiftStatistics.getStatParam());
            } else if (id != ResourceIds.IdRes.recommend_entry && id != ResourceIds.IdRes.recommend_entry_extra) {
                if (id == ResourceIds.IdRes.interact_icon) {
                    showInteractPanel();
                } else if (id == ResourceIds.IdRes.interact_target_text) {
                    if (targetSelector == null) {
                        targetSelector = new ViewerListPanel(getActivity7(), media, false);
                    }
                    targetSelector.showDialog();
                } else if (id == ResourceIds.IdRes.interact_back_button) {
                    // Leaving the interact panel restores the 50-character limit, the chat hint
                    // and any stored mentions, then shows the emoticon panel. Fans-team rooms
                    // switch straight back to the keyboard.
                    hideInteractPanel(false);
                    maxInputLength = 50;
                    chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.chat_input_hint));
                    updateInputLimit();
                    MentionSpan[] selections = atSelections;
                    if (selections != null) {
                        ViewerChatHelper.restoreMentionSpans(chatInput, selections);
                        atSelections = null;
                    }
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        emoticonPanel.hideVipEmoticons();
                    }
                    emoticonPanel.setVipEnabled(LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC
                            && GlobalUser.isVip()
                            && !LiveRoomInOneStaticCache.isPartyRoom() ? true : backVipEnabled);
                    emoticonPanel.show();
                    if (LiveRoomStateHelper.isFansTeamEnabled()) {
                        emoticonHidden = true;
                        emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
                        showSoftInput();
                    }
                } else if (id == ResourceIds.IdRes.interact_send_button) {
                    TextView targetText = recipientText;
                    if (targetText != null) {
                        long targetKugouId;
                        long consumeTime;
                        // A disabled recipient text means the selected gift targets the star, set
                        // in onGiftSelected; chatMsgIndex then stays -1.
                        if (!targetText.isEnabled()) {
                            targetKugouId = LiveRoomInOneStaticCache.getStarKugouId();
                            consumeTime = 0L;
                        } else {
                            Object tag = recipientText.getTag(ResourceIds.IdRes.tag_interact_target);
                            if (tag instanceof ViewerEntity) {
                                ViewerEntity entity = (ViewerEntity) tag;
                                targetKugouId = entity.kugouId;
                                chatMsgIndex = entity.chatMsgIndex;
                                consumeTime = entity.consumeTime;
                            } else {
                                targetKugouId = 0L;
                                consumeTime = 0L;
                            }
                        }
                        // A viewer id of 0, meaning no picked viewer, asks the user to choose a
                        // target instead of sending.
                        if (targetKugouId > 0L) {
                            sendInteractGift(targetKugouId, chatMsgIndex, consumeTime);
                        } else {
                            FxToast.show(activity, "请选择互动对象");
                        }
                    }
                }
            } else {
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(getActivity7());
                    return;
                }
                if (LiveRoomInOneStaticCache.isInRestrictedMode()) {
                    return;
                }
                // Opens the recommend page as a bottom web dialog at 65% of screen height, e.g.
                // 1300 px on a 2000 px screen, with a 0.3 overlay. The URL comes from server
                // config or a default built on the web base URL. The star id is appended with "&",
                // so either URL must already carry a query string.
                hideSoftInput();
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    forwardMessage(obtainMessage(12000, Boolean.valueOf(false)));
                    LandChatInput landInput = barrageInput;
                    if (landInput != null) {
                        landInput.dismissDialog();
                    }
                }
                String configUrl = FxConfigManager.getInstance()
                        .getString(HttpRequestType.ALL_RECOMMEND_URL);
                String webUrl = TextUtils.isEmpty(configUrl)
                        ? AppConfig.getWebBaseUrl()
                        + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwMDUw" : configUrl;
                WebDialogParams defaultParams = WebDialogParams.getDefaultParams(activity,
                        LiveRoomInOneStaticCache.isLandscape());
                defaultParams.gravity = Gravity.BOTTOM;
                defaultParams.height = (int) (DisplayUtils.getScreenHeight(getContext2()) * 0.65F);
                defaultParams.display = 1;
                defaultParams.overlay = 0.3F;
                EventBus2.getDefault()
                        .post(new GetCommonWebUrlEvent(webUrl + "&starKugouId="
                        + LiveRoomInOneStaticCache.getStarKugouId(), defaultParams));
                BiStatistics.onEvent(FAStatisticsKey.fx_allrecommand_entrance_click.getKey(),
                        String.valueOf(LiveRoomInOneStaticCache.getRoomId()),
                        String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
            }
        }
    }

    /**
     * Opens the bubble panel in the keyboard's place. Unchecking the mode switch leaves fly-screen
     * mode, and the select position reaches loadBubbleList through BubbleListPanel.requestData.
     * The list refreshes only when the panel was hidden. The statistic tags the room as
     * official-channel "2", audio "3" or other "1".
     */
    private void showBubblePanel(int selectPosition) {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity7());
            return;
        }
        setSoftInputMode3(32);
        // Marks that the coming keyboard-hidden callback comes from opening this panel.
        if (inputActive) {
            bubbleOpenPending = true;
        }
        hideSoftInput();
        emoticonHidden = true;
        emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
        setNameplateVisible(false);
        hideFlyScreenPanel(false);
        hideInteractPanel(false);
        SwitchButton switchButton = this.modeSwitch;
        if (switchButton != null) {
            switchButton.setChecked(false);
        }
        FrameLayout layout = bubbleLayout;
        if (layout != null && bubbleAdapter != null && layout.getVisibility() != View.VISIBLE) {
            bubbleLayout.setVisibility(View.VISIBLE);
            BubbleListPanel panel = bubblePanel;
            if (panel != null) {
                panel.setSelectPosition(selectPosition);
                bubblePanel.refresh(true);
            }
            if (isEmoticonShowing()) {
                emoticonPanel.setVisibility(View.GONE);
            }
        }
        chatInput.clearFocus();
        PopupHelper popup = bubblePopup;
        if (popup != null && popup.isShowing()) {
            bubblePopup.dismiss();
        }
        bubbleIcon.setSelected(true);
        BiStatistics.onEvent(FAStatisticsKey.fx_entry_specialbubble_click.getKey(),
                LiveRoomInOneStaticCache.isOfficialChannelRoom() ? "2"
                : LiveRoomInOneStaticCache.isAudioRoom() ? "3" : "1",
                LiveRoomInOneStaticCache.getRoomId(),
                LiveRoomInOneStaticCache.getStarKugouId());
    }

    private void sendFlyScreen() {
        // Official-channel rooms send to the channel's current star instead of the room star. The
        // trimmed text goes out with the selected fly-screen item, or null when there is none.
        long starId = LiveRoomInOneStaticCache.isOfficialChannelRoom()
                ? OfficialChannelHelper.getInstance().getRoomStarId()
                : LiveRoomInOneStaticCache.getStarUserId();
        FlyScreenSender sender = chatSender;
        String content = chatInput.getText().toString().trim();
        int roomId = LiveRoomInOneStaticCache.getRoomId();
        FlyScreenAdapter adapter = flyScreenAdapter;
        sender.sendFlyScreen(content, roomId, starId, 2, adapter != null ? adapter.getSelectedItem() : null);
    }

    /**
     * When a phone binding is needed, the check is asynchronous and the fly-screen is sent only if
     * the phone turns out to be bound; otherwise nothing happens.
     */
    private void checkBindThenSendPrivate() {
        if (PrivilegeHelper.needBindPhone()) {
            FactoryProvider.getInstance().getFacadeAdapter()
                    .requestBindPhoneStatus(activity, new DynamicsBindPhoneCallback() {
                @Override
                public void onResult(boolean bound) {
                    if (bound) {
                        sendFlyScreen();
                    }
                }
            });
        } else {
            sendFlyScreen();
        }
    }

    private void checkBindThenSend() {
        // Rooms that require a mic block chat until mic location info with its other-party data is
        // present.
        if (LiveRoomInOneStaticCache.isMicRequiredRoom()) {
            MicLocationInfoEntity entity = LiveRoomInOneStaticCache.getMicLocationInfo();
            if (entity == null || entity.getAnotherData() == null) {
                FxToast.show(getContext2(), "连麦后才能使用聊天", 1);
                return;
            }
        }
        if (PrivilegeHelper.needBindPhone()) {
            FactoryProvider.getInstance().getFacadeAdapter()
                    .requestBindPhoneStatus(activity, new DynamicsBindPhoneCallback() {
                @Override
                public void onResult(boolean bound) {
                    if (bound) {
                        sendChatMessage();
                    }
                }
            });
        } else {
            sendChatMessage();
        }
    }

    /**
     * Runs the configured rate limit, then the content check, then the speak limit, which does not
     * apply to the star. The message is forwarded as a mention (19) or a plain chat (20), then as
     * 205347, and finished by onMessageSent.
     */
    private void sendChatMessage() {
        if (!ClickThrottle.tryAcquireConfigured()) {
            FxToast.show(activity, "发送失败，操作太频繁啦~");
            return;
        }
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            StatisticsEvents.onEvent(activity, "fx_party_room_private_chat_click",
                    String.valueOf(LiveRoomInOneStaticCache.getStatisticsRoomId()), chatInput.getText().toString());
        }
        // Mention spans become plain text, and newlines become spaces so the message is one line:
        // "hi\nall" is sent as "hi all".
        String content = ViewerChatHelper.toPlainText(chatInput.getText()).trim()
                .replaceAll("\n", " ");
        ResultPair<Boolean, String> checkResult = ChatInputHelper.checkMessage(activity,
                false, content, "ALL");
        if (!checkResult.getFirst().booleanValue()) {
            String tip = checkResult.getSecond();
            if (!TextUtils.isEmpty(tip)) {
                FxToast.show(activity, tip);
            }
            return;
        }
        if (GlobalUser.getKugouId()
                != LiveRoomInOneStaticCache.getStarKugouId()) {
            String limitTip = ChatInputHelper.checkSpeakLimit(activity,
                    LiveRoomInOneStaticCache.getSpeakLevelLimit(),
                    LiveRoomInOneStaticCache.getSpeakTimeLimit());
            if (!TextUtils.isEmpty(limitTip)) {
                FxToast.show(activity, limitTip);
                return;
            }
        }
        UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        // Without user info the nickname falls back to the user id as a string and the rich level
        // to 0.
        String nickName = userInfo != null ? userInfo.getNickName() : "" + GlobalUser.getKugouId();
        int richLevel;
        if (userInfo != null) {
            richLevel = userInfo.getRichLevel();
        } else {
            richLevel = 0;
        }
        MobileViewerEntity atTarget = null;
        MentionSpan selection = ViewerChatHelper.findMentionSpan(chatInput);
        if (selection != null) {
            atTarget = selection.getEntity();
        }
        SendChatEvent chatEvent;
        // A mention is used only when a span with a user id of 0 or more is found; otherwise the
        // message goes out as plain chat.
        if (atTarget != null && atTarget.userId >= 0L) {
            chatEvent = new SendChatEvent(nickName, richLevel, "" + atTarget.userId,
                    atTarget.nickName, atTarget.richLevel, content);
            forwardMessage(obtainMessage(19, chatEvent));
            StatisticsEvents.onEvent(activity,
                    FAStatisticsKey.fx_4970_room_chat_at_use.getKey(), "" + atTarget.from);
        } else {
            chatEvent = new SendChatEvent(nickName, richLevel, content);
            forwardMessage(obtainMessage(20, chatEvent));
        }
        // In the FactoryProvider app flavor the event is also posted on the event bus.
        if (FactoryProvider.isKugouApp()) {
            EventBus2.getDefault().post(chatEvent);
        }
        forwardMessage(obtainMessage(205347, chatEvent));
        onMessageSent();
    }

    /**
     * Common tail of every send. It closes the chat UI, clears the input and focus, logs a
     * statistic, posts a CountEvent at the second send in PC rooms, reports the first chat once
     * per reset, and clears the interact recipient.
     */
    private void onMessageSent() {
        sentCount++;
        if (!clearInputAfterSend) {
            chatInput.setText("");
        }
        // If the emoticon or nameplate panel is open, everything closes. Otherwise an open bubble,
        // fly-screen or interact panel closes together with the chat panel. With none open, the
        // keyboard path below handles the close.
        if (!isEmoticonShowing() && !isNameplateShowing()) {
            if (isBubbleShowing()) {
                hideBubblePanel(true);
                hideChatPanel();
            } else if (isFlyScreenShowing()) {
                hideFlyScreenPanel(true);
                hideChatPanel();
            } else if (isInteractShowing()) {
                hideInteractPanel(true);
                hideChatPanel();
            }
        } else {
            closeAllPanels();
        }
        // When clearing after send is on, the full keyboard-hidden path runs, which also animates
        // the chat panel out when no panel remains.
        if (inputActive) {
            if (clearInputAfterSend) {
                onKeyboardChanged(false, 0);
            }
            hideSoftInput();
        }
        chatInput.clearFocus();
        if (clearInputAfterSend) {
            chatInput.setText("");
        }
        StatisticsEvents.onEvent(getActivity7(),
                FAStatisticsKey.fx3_mobile_liveroom_chat_send_message.getKey());
        // Equality rather than a threshold makes the CountEvent fire only once, at the second
        // send.
        if (isPcRoom() && sentCount == 2) {
            postChatCountEvent();
        }
        if (firstSendPending) {
            firstSendPending = false;
            reportFirstChat();
        }
        clearInteractTarget();
    }

    private void reportFirstChat() {
        // The first-chat report is sent only for entries with this source union id.
        if (LiveRoomInOneStaticCache.getSourceUnionId() == 2234) {
            ChatTaskApi.reportFirstChat(LiveRoomInOneStaticCache.getRoomId(),
                    null);
        }
    }

    private boolean isPcRoom() {
        return LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC;
    }

    private void postChatCountEvent() {
        EventBus2.getDefault().post(new CountEvent(1));
    }

    private void notifyFlyScreenSent() {
        forwardMessage(obtainMessage(7012));
    }

    /**
     * This event may arrive before the panel exists, so it inflates first. The entrance flag
     * always updates, but minimal rooms keep the bubble icon hidden.
     */
    public void onEventMainThread(ChatBubbleEnterConfigEntity entity) {
        ensureViewInflated();
        if (!isViewInflated()) {
            return;
        }
        bubbleIconEnabled = BubbleConfigHelper.getInstance().isEntranceEnabled();
        if (bubbleIcon != null && !LiveRoomInOneStaticCache.isMinimalRoom()) {
            bubbleIcon.setVisibility(bubbleIconEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(FansInfoUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (!isViewInflated()) {
            AppLog.debug("chat_debug",
                    "ChatInputDelegate: onEventMainThread: FansInfoUpdateEvent return");
            return;
        }
        refreshFansInfo();
    }

    /**
     * After a follow, open bubble and fly-screen lists reload, because their requests carry the
     * follow state and may return different items.
     */
    public void onEventMainThread(RoomFollowEvent event) {
        AppLog.debug("new_fans", "ChatInputDelegate: onEventMainThread: RoomFollowEvent");
        if (event == null) {
            return;
        }
        if (!isViewInflated()) {
            AppLog.debug("chat_debug",
                    "ChatInputDelegate: onEventMainThread: RoomFollowEvent return");
            return;
        }
        refreshFansInfo();
        if (LiveRoomInOneStaticCache.isFollowing()) {
            AppLog.debug("new_fans",
                    "ChatInputDelegate: onEventMainThread: 已关注");
            if (bubbleLayout.getVisibility() == View.VISIBLE) {
                AppLog.debug("new_fans",
                        "ChatInputDelegate: onEventMainThread: 刷新聊天气泡列表");
                loadBubbleList(-1);
            }
            if (flyScreenLayout.getVisibility() == View.VISIBLE) {
                AppLog.debug("new_fans",
                        "ChatInputDelegate: onEventMainThread: 刷新飞屏列表");
                loadFlyScreenList(-1);
            }
        }
    }

    /**
     * Opens chat and then the requested panel; panel types 0 and 1 first run onKeyboardChanged
     * with the cached height, as if the keyboard had opened. For the fly-screen panel the index is
     * kept as pending; when the switch is already checked, it goes straight to the adapter and
     * pending is reset so a later list load does not apply it again.
     */
    public void onEventMainThread(ShowChatPanelEvent event) {
        if (event == null) {
            return;
        }
        if (!isViewInflated()) {
            AppLog.debug("chat_debug",
                    "ChatInputDelegate: onEventMainThread: ShowChatPanelEvent return");
            return;
        }
        int selectIndex = event.selectIndex;
        int panelType = event.panelType;
        // 0：聊天气泡面板，1：飞屏面板
        if (panelType == 0 || panelType == 1) {
            forwardMessage(obtainMessage(5003));
            showChatInput();
            onKeyboardChanged(true, keyboardHeight);
        }
        if (event.panelType == 0) {
            showBubblePanel(selectIndex);
        } else if (event.panelType == 1) {
            SwitchButton switchButton = this.modeSwitch;
            if (switchButton != null) {
                pendingBubbleType = selectIndex;
                if (switchButton.isChecked()) {
                    int pending = pendingBubbleType;
                    if (pending != -1) {
                        FlyScreenAdapter adapter = flyScreenAdapter;
                        if (adapter != null) {
                            adapter.setSelectPosition(pending);
                        }
                        pendingBubbleType = -1;
                    }
                }
                // Checking the switch enters fly-screen mode through onCheckedChanged; in
                // fans-team rooms that opens the panel, whose list load consumes
                // pendingBubbleType.
                this.modeSwitch.setChecked(true);
            }
        }
    }

    /**
     * Clears the input, detaches the listeners added in initInputViews, resets the emoticon and
     * nameplate panels, hides the chat panel, re-arms the first-send report and shows the mode
     * switch again.
     */
    @Override
    public void onViewReset() {
        if (!isViewInflated()) {
            return;
        }
        AppLog.debug("DelegateLifecycleScheduler",
                "ChatInputDelegate onViewReset roomId=" + LiveRoomInOneStaticCache.getRoomId());
        chatInput.setText("");
        chatInput.setOnClickListener(null);
        chatInput.setOnKeyPreImeListener((InterceptKeyPreImeEditText.OnKeyPreImeListener) null);
        emoticonButton.setOnClickListener(null);
        chatInput.removeTextChangedListener(textWatcher);
        sendButton.setOnClickListener(null);
        EmoticonPanel panel = emoticonPanel;
        if (panel != null) {
            panel.reset();
        }
        chatPanelView.setVisibility(View.GONE);
        chatPanelShown = false;
        BeanFanNameplatePanel plates = this.nameplatePanel;
        if (plates != null) {
            plates.reset();
        }
        firstSendPending = true;
        needsEnterHint = true;
        modeSwitch.setVisibility(View.VISIBLE);
        clearInteractTarget();
    }

    /**
     * Closes the input first, which may forward hide messages, then frees the lazily made helpers
     * and the emoticon panel. Removing every handler message also cancels the deferred emoticon
     * setup and any pending tip dismiss.
     */
    @Override
    public void destroy() {
        closeInputPanels();
        LandChatInput landInput = barrageInput;
        if (landInput != null) {
            landInput.destroy();
        }
        ViewerListPanel selector = this.targetSelector;
        if (selector != null) {
            selector.destroy();
        }
        EmoticonPanel panel = emoticonPanel;
        if (panel != null) {
            panel.release();
        }
        dismissTips();
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearInteractTarget();
        needsEnterHint = true;
        super.destroy();
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Closes the input on taps above the chat root that miss the bubble icon. With the root's top
     * at y=1500, a tap at y=900 away from the icon closes it, while a tap at y=1600 is ignored.
     */
    public void onEventMainThread(ChatClickEvent event) {
        MotionEvent motionEvent = event.event;
        if (chatRootView == null) {
            return;
        }
        ensureViewInflated();
        if (!isViewInflated()) {
            return;
        }
        int[] location = new int[2];
        chatRootView.getLocationInWindow(location);
        if (!(motionEvent.getRawY() >= location[1]) && !DisplayUtils.isInView(bubbleIcon, motionEvent.getRawX(), motionEvent.getRawY())) {
            closeInputPanels();
        }
    }

    /**
     * Checking enters fly-screen mode: 40-character limit, fly-screen hint, mentions stripped and
     * stored, and the panel opened in fans-team rooms. Unchecking restores the 50 limit, the chat
     * hint and the stored mentions, and in fans-team rooms returns to the keyboard.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            maxInputLength = 40;
            FlyScreenAdapter adapter;
            if (LiveRoomStateHelper.isFansTeamEnabled() && (adapter = flyScreenAdapter) != null && adapter.getSelectedItem() != null) {
                chatInput.setHint(flyScreenAdapter.getSelectedItem().getSelectHintText());
            } else {
                chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.fly_screen_input_hint));
            }
            updateInputLimit();
            // removeMentionSpans returns the removed spans, which are kept for
            // restoreMentionSpans.
            atSelections = ViewerChatHelper.removeMentionSpans(chatInput);
            if (LiveRoomStateHelper.isFansTeamEnabled()) {
                toggleFlyScreenPanel(true);
            }
        } else {
            maxInputLength = 50;
            chatInput.setHint(activity.getResources().getString(ResourceIds.StringIds.chat_input_hint));
            updateInputLimit();
            MentionSpan[] selections = atSelections;
            if (selections != null) {
                ViewerChatHelper.restoreMentionSpans(chatInput, selections);
                atSelections = null;
            }
            if (LiveRoomStateHelper.isFansTeamEnabled()) {
                toggleFlyScreenPanel(false);
            }
        }
    }

    /**
     * Showing follows showBubblePanel: adjust pan, keyboard hidden, other panels closed, and a
     * list refresh only when the panel was hidden. Hiding acts only when the panel is visible and
     * brings the keyboard back.
     */
    private void toggleFlyScreenPanel(boolean show) {
        if (show) {
            setSoftInputMode3(32);
            if (inputActive) {
                flyScreenOpenPending = true;
            }
            hideSoftInput();
            emoticonHidden = true;
            emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
            setNameplateVisible(false);
            hideBubblePanel(false);
            hideInteractPanel(false);
            FrameLayout layout = flyScreenLayout;
            if (layout != null && flyScreenAdapter != null && layout.getVisibility() != View.VISIBLE) {
                flyScreenLayout.setVisibility(View.VISIBLE);
                FlyScreenListPanel panel = flyScreenPanel;
                if (panel != null) {
                    panel.refresh(true);
                }
                if (isEmoticonShowing()) {
                    emoticonPanel.setVisibility(View.GONE);
                }
            }
            chatInput.clearFocus();
        } else if (isFlyScreenShowing()) {
            emoticonHidden = true;
            emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_emoticon);
            showSoftInput();
        }
    }

    /**
     * FlyScreenSender reports the result here. Success notifies other delegates, finishes like a
     * chat send and unchecks the switch, which restores chat mode; failure changes nothing here.
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            notifyFlyScreenSent();
            onMessageSent();
            SwitchButton switchButton = this.modeSwitch;
            if (switchButton != null) {
                switchButton.setChecked(false);
            }
        }
    }

    /**
     * Returns false when no panel is open and the keyboard is not active. Otherwise it closes
     * every panel, unchecks the PC mode switch, runs the keyboard-hidden path when typing, and
     * returns true so callers know something was closed.
     */
    public boolean closeInputPanels() {
        if (!isEmoticonShowing() && !inputActive && !isBubbleShowing() && !isFlyScreenShowing() && !isNameplateShowing() && !isInteractShowing()) {
            return false;
        }
        boolean interactShowing = isInteractShowing();
        if (isEmoticonShowing() || isBubbleShowing() || isNameplateShowing() || isFlyScreenShowing() || interactShowing) {
            closeAllPanels();
            hideBubblePanel(true);
            hideFlyScreenPanel(true);
            hideInteractPanel(true);
            if (roomType == LiveRoomType.PC) {
                SwitchButton switchButton = this.modeSwitch;
                if (switchButton != null) {
                    switchButton.setChecked(false);
                }
            }
        }
        if (inputActive) {
            onKeyboardChanged(false, 0);
            hideSoftInput();
        }
        chatInput.clearFocus();
        return true;
    }

    public boolean isChatPanelShown() {
        return chatPanelShown;
    }

    public void hideSoftInputIfActive() {
        if (inputActive) {
            hideSoftInput();
        }
    }

    private void onVipEmoticonTapped() {
        // VIP users get no action here; other users see the VIP dialog.
        if (!GlobalUser.isVip()) {
            DialogUtils3.showEmoticonVipDialog(activity);
        }
    }

    /**
     * Input mode 3 applies only when the switch is both checked and visible, otherwise 1; the
     * count text shows length against maxInputLength.
     */
    private void updateInputLimit() {
        SwitchButton switchButton = this.modeSwitch;
        int inputMode = switchButton != null && switchButton.isChecked() && this.modeSwitch.getVisibility() == View.VISIBLE ? 3 : 1;
        ChatInputHelper.updateInputCount(getContext2(), chatInput, countText, maxInputLength, inputMode);
    }

    /**
     * Opens the interact panel in the keyboard's place. The emoticon flag is set to false with the
     * keyboard icon so that button leads back to typing. The gift list refreshes only when the
     * panel was hidden, and interact mode is always entered.
     */
    private void showInteractPanel() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity7());
            return;
        }
        setSoftInputMode3(32);
        if (inputActive) {
            interactOpenPending = true;
        }
        hideSoftInput();
        emoticonHidden = false;
        emoticonButton.setImageResource(ResourceIds.DrawableRes.ic_chat_keyboard);
        setNameplateVisible(false);
        hideFlyScreenPanel(false);
        hideBubblePanel(false);
        SwitchButton switchButton = this.modeSwitch;
        if (switchButton != null) {
            switchButton.setChecked(false);
        }
        View panel = this.interactPanel;
        if (panel != null && interactGiftAdapter != null && panel.getVisibility() != View.VISIBLE) {
            this.interactPanel.setVisibility(View.VISIBLE);
            interactGiftAdapter.refresh();
            if (isEmoticonShowing()) {
                emoticonPanel.setVisibility(View.GONE);
            }
        }
        chatInput.clearFocus();
        PopupHelper popup = bubblePopup;
        if (popup != null && popup.isShowing()) {
            bubblePopup.dismiss();
        }
        setInteractMode(true);
    }

    /**
     * INVISIBLE keeps the input bar's space while the send bar shows, so the panel height does not
     * shift.
     */
    private void setInteractMode(boolean interactMode) {
        if (interactMode) {
            inputBar.setVisibility(View.INVISIBLE);
            bottomViewB.setVisibility(View.VISIBLE);
            interactEffectToggle.setVisibility(View.VISIBLE);
        } else {
            inputBar.setVisibility(View.VISIBLE);
            bottomViewB.setVisibility(View.GONE);
            interactEffectToggle.setVisibility(View.GONE);
        }
        ImageView icon = this.interactIcon;
        if (icon != null) {
            icon.setSelected(interactMode);
        }
    }

    /**
     * Needs a selected gift, or asks the user to pick one. onMessageSent runs right after the
     * request starts, so the UI closes before the result. Callbacks after the host is destroyed
     * are ignored. Fee type 1 refreshes coins, and a message index of 0 or more posts a CodeEvent.
     */
    private void sendInteractGift(long targetKugouId, int chatMsgIndex, long consumeTime) {
        InteractGiftAdapter adapter = this.interactGiftAdapter;
        if (adapter == null) {
            return;
        }
        InteractGiftEntity gift = adapter.getSelectedGift();
        if (gift == null) {
            FxToast.show(activity, "请选择互动效果");
            return;
        }
        LiveViewerApi.sendInteractEffect(gift.dynamicEffectId, targetKugouId, consumeTime,
                new StringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isHostDestroyed()) {
                    return;
                }
                if (gift.feeType == 1) {
                    DorvatiaRouter.updateCoins();
                }
                FxToast.show(activity, "发送成功");
                if (chatMsgIndex >= 0) {
                    EventBus2.getDefault()
                            .post(new CodeEvent(chatMsgIndex));
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (isHostDestroyed()) {
                    return;
                }
                // 该错误码时弹出充值引导
                if (errorCode != null && errorCode.intValue() == 2710102) {
                    ChargeDialogBuilder.with(getContext2()).setFromGift(true).setNeedCoin((long) gift.price).show();
                }
                if (TextUtils.isEmpty(message)) {
                    FxToast.show(activity, "发送失败");
                } else {
                    FxToast.show(activity, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (isHostDestroyed()) {
                    return;
                }
                FxToast.show(activity, "发送失败");
            }
        });
        onMessageSent();
    }

    /**
     * Reads the boolean "enable" into recommendEnabled and shows or hides the interact icon,
     * except in minimal rooms. A missing field throws before the assignment, so the previous value
     * stays. When enabled, message 205290 is forwarded.
     */
    private void loadInteractEnable() {
        LiveViewerApi.queryInteractEnable(0, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (isHostDestroyed()) {
                    return;
                }
                if (object != null) {
                    try {
                        recommendEnabled = object.getBoolean("enable");
                        if (interactIcon != null && !LiveRoomInOneStaticCache.isMinimalRoom()) {
                            interactIcon.setVisibility(recommendEnabled ? View.VISIBLE : View.GONE);
                        }
                        if (recommendEnabled) {
                            forwardMessage(Delegate.obtainMessage(205290));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {}

            @Override
            public void onNetworkError() {}
        });
    }

    /**
     * Resizes the attached grid cells of the bubble and fly-screen lists after a size change.
     * Portrait cells are (screen width − 12 dp) / 3 and landscape cells (width − 15 dp) / 5, e.g.
     * (1080 − 36) / 3 = 348 px at 3x density. Cells are square unless the fold-screen option
     * applies, which uses max(size / 2, 130 dp). Any exception is swallowed.
     */
    @Override
    protected void onScreenSizeChanged() {
        try {
            BubbleListPanel panel = bubblePanel;
            int flyIndex = 0;
            if (panel != null && bubbleAdapter != null && bubbleAdapter.getItemCount() > 0) {
                updateBubbleHeight();
                RecyclerView recyclerView = (RecyclerView) bubblePanel.getListView();
                if (recyclerView != null) {
                    for (int i = 0; i < bubbleAdapter.getItemCount(); i++) {
                        // getChildAt returns null for positions without an attached view, and
                        // those are skipped.
                        View childAt = recyclerView.getChildAt(i);
                        if (childAt != null) {
                            if (!LiveRoomInOneStaticCache.isLandscape()) {
                                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                                int itemSize = (DisplayUtils.getScreenWidth(childAt.getContext())
                                        - DisplayUtils.dip2px(childAt.getContext(), 12.0F)) / 3;
                                layoutParams.width = itemSize;
                                if (DisplayUtils.isFoldScreen() && FAConstant.isFoldScreenEnabled()) {
                                    layoutParams.height = Math.max(itemSize / 2,
                                            DisplayUtils.dip2px(childAt.getContext(), 130.0F));
                                } else {
                                    layoutParams.height = itemSize;
                                }
                                childAt.setLayoutParams(layoutParams);
                            } else {
                                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                                int itemSize = (DisplayUtils.getScreenWidth(childAt.getContext())
                                        - DisplayUtils.dip2px(childAt.getContext(), 15.0F)) / 5;
                                layoutParams.width = itemSize;
                                if (DisplayUtils.isFoldScreen() && FAConstant.isFoldScreenEnabled()) {
                                    layoutParams.height = Math.max(itemSize / 2,
                                            DisplayUtils.dip2px(childAt.getContext(), 130.0F));
                                } else {
                                    layoutParams.height = itemSize;
                                }
                                childAt.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            }
            if (flyScreenPanel != null && flyScreenAdapter != null && flyScreenAdapter.getItemCount() > 0) {
                updateFlyScreenHeight();
                RecyclerView recyclerView = (RecyclerView) flyScreenPanel.getListView();
                if (recyclerView != null) {
                    for (; flyIndex < flyScreenAdapter.getItemCount(); flyIndex++) {
                        View childAt = recyclerView.getChildAt(flyIndex);
                        if (childAt != null) {
                            if (!LiveRoomInOneStaticCache.isLandscape()) {
                                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                                int itemSize = (DisplayUtils.getScreenWidth(childAt.getContext())
                                        - DisplayUtils.dip2px(childAt.getContext(), 12.0F)) / 3;
                                layoutParams.width = itemSize;
                                if (DisplayUtils.isFoldScreen() && FAConstant.isFoldScreenEnabled()) {
                                    layoutParams.height = Math.max(itemSize / 2,
                                            DisplayUtils.dip2px(childAt.getContext(), 130.0F));
                                } else {
                                    layoutParams.height = itemSize;
                                }
                                childAt.setLayoutParams(layoutParams);
                            } else {
                                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                                int itemSize = (DisplayUtils.getScreenWidth(childAt.getContext())
                                        - DisplayUtils.dip2px(childAt.getContext(), 15.0F)) / 5;
                                layoutParams.width = itemSize;
                                if (DisplayUtils.isFoldScreen() && FAConstant.isFoldScreenEnabled()) {
                                    layoutParams.height = Math.max(itemSize / 2,
                                            DisplayUtils.dip2px(childAt.getContext(), 130.0F));
                                } else {
                                    layoutParams.height = itemSize;
                                }
                                childAt.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Clears both the shown text and the stored viewer, so the next interact send needs a new
     * target.
     */
    private void clearInteractTarget() {
        TextView targetText = recipientText;
        if (targetText != null) {
            targetText.setText("");
            recipientText.setTag(ResourceIds.IdRes.tag_interact_target, null);
        }
    }

    @Override
    protected boolean needsEventBus() {
        // Returning true subscribes this delegate, which is how the onEventMainThread handlers
        // receive events.
        return true;
    }

    @Deprecated
    public void onViewerSelected(MobileViewerEntity entity) {}

    public void onModeChanged(boolean enabled) {}

    /**
     * Recounts after every edit so the counter and limit follow the text.
     */
    class ChatInputTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateInputLimit();
        }

        @Override
        public void afterTextChanged(Editable editable) {}

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
    }

    /**
     * Animation does not expose the view it runs on, so the target is stored here and compared in
     * the hide listener.
     */
    private static class TrackedAlphaAnimation extends AlphaAnimation {
        private View target;

        public TrackedAlphaAnimation(float fromAlpha, float toAlpha) {
            super(fromAlpha, toAlpha);
        }

        public void setTarget(View target) {
            this.target = target;
        }

        public View getTarget() {
            return target;
        }
    }

    /**
     * selectPosition applies once: requestData passes it to loadBubbleList and resets it to -1, so
     * later refreshes keep the adapter's own selection.
     */
    private class BubbleListPanel extends DelayedPanelBase {
        private int selectPosition;

        BubbleListPanel(Activity activity) {
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            // An unset adapter counts as empty.
            return bubbleAdapter == null || bubbleAdapter.isDataEmpty();
        }

        @Override
        protected void requestData(boolean refresh) {
            loadBubbleList(selectPosition);
            selectPosition = -1;
        }

        public void setSelectPosition(int position) {
            selectPosition = position;
        }
    }

    private class FlyScreenListPanel extends DelayedPanelBase {
        public FlyScreenListPanel(Activity activity) {
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            // An unset adapter counts as empty.
            return flyScreenAdapter == null || flyScreenAdapter.isDataEmpty();
        }

        @Override
        protected void requestData(boolean refresh) {
            // Consumes the pending fly-screen selection, so only the first load after a
            // ShowChatPanelEvent preselects it.
            loadFlyScreenList(pendingBubbleType);
            pendingBubbleType = -1;
        }
    }
}

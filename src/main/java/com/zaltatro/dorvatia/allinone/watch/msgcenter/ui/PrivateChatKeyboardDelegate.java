/*
 * Drives the bottom input bar of a chat screen: text entry, an emoticon panel, a "more" panel for
 * sending videos, images and live notices, hold-to-talk voice recording, and a gift button. Every
 * panel change goes through switchInputMode, which keeps the edit text, voice views, emoticon
 * panel and more panel consistent and stores a per-target flag recording whether voice mode was
 * last used. A server switch config fetched in loadSwitchConfig is kept in chatMoreSwitchEntity
 * and then drives which buttons show and which actions are locked. bindView must run before
 * restoreState, which reads the bundle, sets the chat type and then loads the switches. Keyboard
 * visibility callbacks resize the panels to the measured keyboard height and force text mode.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResultPair;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.InterceptKeyPreImeEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsLayout;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.album.MaterialCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleMaterialItem;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonPanel2;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMoreSwitchEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MoreEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ChatSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IMVoiceRecordManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.LiveNoticeHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgAbilityChecker;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.widget.IMEmoticonPanelLayout;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.widget.ImMorePanelLayout;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.VideoAttributes;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.MaterialInfoUtils;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.VideoAttributeUtils;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.VideoThumbnailUtils;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONObject;

public class PrivateChatKeyboardDelegate extends KeyboardChatPresenter implements View.OnClickListener, ChatTipsView.OnTipsEmptyListener {

    /**
     * The input_divider view, shown or hidden by setDividerVisible according to isVoiceAllowed in
     * restoreState.
     */
    private View voiceContainer;
    /**
     * Live video size from updateLiveStatus; either dimension above zero makes hasLiveRoom true,
     * so both stay zero until a matching status arrives.
     */
    private int liveVideoWidth;
    private IMEmoticonPanelLayout emoticonPanel;
    private View giftButton;
    private ImageView addButton;
    private PopupBuilder tipPopup;
    private TextView bannedTipText;
    private View morePanelContainer;
    private View bannedTipLayout;
    private ImageView voiceSwitchIcon;
    private ImageButton voiceToggleButton;
    /**
     * Both drawables are swapped into the emoticon button and voice switch: keyboardIconRes marks
     * "tap to return to keyboard", voiceIconRes holds the emoticon drawable despite its name.
     */
    private int keyboardIconRes;
    private int voiceIconRes;
    private TextView sendButton;
    private View inputBar;
    private View inputContainer;
    private InterceptKeyPreImeEditText inputEditText;
    private TextView voiceHintText;
    private View rootView;
    private ChatVoiceRecordView voiceRecordView;
    private ChatMoreSwitchEntity chatMoreSwitchEntity;
    private ImMorePanelLayout morePanel;
    /**
     * Written on every switchInputMode call with the mode being left.
     */
    @IChatInputMode
    private int lastInputMode = IChatInputMode.MODE_RESET;
    /**
     * The mode now shown; repeating MODE_VOICE, MODE_MORE_PANEL or MODE_TEXT_EMOJI_INPUT_PANEL
     * while already in it brings the keyboard back instead.
     */
    @IChatInputMode
    private int inputMode = IChatInputMode.MODE_RESET;
    private ChatInputWatcher inputWatcher;
    /**
     * Only used to time the cover tip popup's auto-dismiss; destroy clears it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Cleared on the first showCoverTip call, so the tip is attempted at most once per instance
     * even when that call bails out early.
     */
    private boolean coverTipPending = true;
    private boolean isStarChat;
    private boolean fromShareSource;
    /**
     * Read from the bundle in restoreState; the value 1 hides the gift and voice buttons and is
     * the only type updateGroupStatus acts on, while updateLiveStatus only acts on 0.
     */
    private int chatType;
    /**
     * Created only in one app variant in bindView, so every use is null-checked.
     */
    private ChatPresenterBase emoticonHelper;
    private ChatTipsView inputPanelHelper;
    private ChatBottomMenu speechHelper;
    private int liveVideoHeight;
    /**
     * The trimmed, VIP-filtered text of the last send attempt.
     */
    String inputText;

    /**
     * Source-retention marker for the mode ints; there is no value 5, and switchInputMode ignores
     * any int outside these cases apart from recording it.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface IChatInputMode {

        int MODE_RESET = 1;
        int MODE_TEXT_INPUT = 2;
        int MODE_VOICE = 3;
        int MODE_TEXT_EMOJI_INPUT_PANEL = 4;
        int MODE_MORE_PANEL = 6;

    }

    /**
     * Only onTextChanged does work, so the length limit and send-button state are checked on every
     * edit, including the programmatic setText calls in checkTextLimit, clearInput and
     * restoreState.
     */
    protected class ChatInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //判断输入框长度
            checkTextLimit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    public PrivateChatKeyboardDelegate(Activity activity, ChatHost presenter) {
        super(activity, presenter);
    }

    @Override
    public void bindView(View rootView) {
        // The order matters: views must be found before adjustPanelHeights reads their layout
        // params, and the helpers bind to the same input_root view as this class.
        super.bindView(rootView);
        initViews(rootView);
        adjustPanelHeights();
        if (CoreProvider.isKugouApp()) {
            emoticonHelper = MsgCenterDataStore.create(activity, host);
        }
        // Receives onTipsEmpty callbacks so the bottom menu can take over when the tips list
        // empties.
        inputPanelHelper = new ChatTipsView(activity, host);
        inputPanelHelper.setListener(this);
        inputPanelHelper.bindView(rootView.findViewById(R.id.input_root));
        // restoreState calls speechHelper without a null check, so restoreState must come after
        // bindView.
        speechHelper = new ChatBottomMenu(activity, host);
        speechHelper.bindView(rootView.findViewById(R.id.input_root));
    }

    private void initViews(View rootView) {
        this.rootView = rootView.findViewById(R.id.input_root);
        this.voiceContainer = rootView.findViewById(R.id.input_divider);
        inputBar = rootView.findViewById(R.id.input_bar);
        bannedTipLayout = rootView.findViewById(R.id.banned_tip_layout);
        bannedTipText = rootView.findViewById(R.id.banned_tip_text);

        this.keyboardIconRes = R.drawable.ic_chat_keyboard;
        this.voiceIconRes = R.drawable.ic_chat_emoticon;
        voiceToggleButton = rootView.findViewById(R.id.emoticon_button);
        inputContainer = rootView.findViewById(R.id.input_container);
        voiceToggleButton.setOnClickListener(this);
        voiceToggleButton.setImageResource(voiceIconRes);
        sendButton = rootView.findViewById(R.id.send_button);
        // Forces the send button to 34 dp tall, converted to pixels for the current density.
        sendButton.getLayoutParams().height = DisplayUtils.dip2px(this.getContext(), 34.0f);
        sendButton.setOnClickListener(this);
        giftButton = rootView.findViewById(R.id.gift_button);
        giftButton.setOnClickListener(this);
        addButton = rootView.findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
        // In the variant AppRuntime checks, the send button starts visible and the text watcher no
        // longer toggles it; otherwise it starts hidden.
        updateSendState(AppRuntime.isKuwoApp());

        inputWatcher = new ChatInputWatcher();
        inputEditText = rootView.findViewById(R.id.input_edit);
        inputEditText.setSingleLine(false);
        inputEditText.setMaxLines(3);
        // Outside that variant, the send button shows only while the field is focused and holds
        // text, so losing focus hides it even with a draft.
        if (!AppRuntime.isKuwoApp()) {
                inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        boolean hasText = hasFocus && !TextUtils.isEmpty(inputEditText.getText());
                        updateSendState(hasText);
                    }
                });
        }
        inputEditText.addTextChangedListener(inputWatcher);
        inputEditText.setOnClickListener(this);
        emoticonPanel = rootView.findViewById(R.id.emoticon_panel);
        // The emoticon panel writes picks into the edit text; the VIP flag read here decides what
        // it offers, and VIP-only picks by non-VIP users open a dialog via checkEmoticonVip.
        emoticonPanel.bindInput(inputEditText, GlobalUser.isVip());
        emoticonPanel.setVipListener(new EmoticonPanel2.EmoticonSelectListener() {
            @Override
            public void onVipEmoticonClicked() {
                checkEmoticonVip();
            }
        });
        // Starts unfocused so the keyboard is not raised when the bar is built.
        inputEditText.clearFocus();
        morePanel = rootView.findViewById(R.id.more_panel);
        morePanel.setOnClickListener(this);
        morePanel.setOnItemClickListener(new ImMorePanelLayout.OnItemClickListener() {
            @Override
            public void onItemClick(MoreEntity entity) {
                if (entity == null)
                    return;
                // A restricted account is stopped before any lock tip or action.
                if (MsgAbilityChecker.isRestricted(getActivity())) return;
                // A locked or forbidden item only shows its server tip and performs nothing.
                if (entity.isLock() || entity.isForbidden()) {
                    FxToast.show(getActivity(), entity.getSwitchTips());
                } else {
                    // Type 2 picks a video, 3 an image, 5 hands off to emoticonHelper, 7 sends a
                    // live notice; other types do nothing.
                    switch (entity.getType()) {
                        case 2:
                            FAImMainSdkWrapper.getInstance().checkStoragePermission(getActivity(), new PermissionAdapter.PermissionCallback() {
                                @Override
                                public void onAccept() {
                                    // The permission result can come back after the activity is
                                    // gone, so the picker is not opened then.
                                    if (isActivityUnavailable()) return;
                                    FAImMainSdkWrapper.getInstance().chooseVideoMaterial(getActivity(), true, new MaterialCallback() {
                                        @Override
                                        public void onSelected(List<SimpleMaterialItem> items, Context context, Bundle extra) {
                                            AppLog.debug("REQ-11716_medias", " " + items.size());
                                            // An empty selection leaves the mode untouched; a
                                            // non-empty one always ends in MODE_RESET, even when
                                            // the thumbnail save fails and nothing is sent.
                                            if (items.size() != 0) {
                                                SimpleMaterialItem item = items.get(0);
                                                // A cover thumbnail is written to a path built from
                                                // the current user and target ids; the video is only
                                                // sent if that JPEG save at quality 100 succeeds.
                                                Bitmap bitmap = VideoThumbnailUtils.createVideoThumbnail(item.path, 3, -1L);
                                                String coverThumbnailPath = ChatIdUtils.getVideoCoverPath(GlobalUser.getKugouId(), host.getTargetKugouId(), "");
                                                boolean isSuccess = BitmapUtils.saveBitmap(bitmap, coverThumbnailPath, Bitmap.CompressFormat.JPEG, 100);
                                                AppLog.debug("REQ-11716_medias", "视频缩略图保存地址：" + coverThumbnailPath);
                                                if (isSuccess) {
                                                    //选中待发送视频
                                                    VideoAttributes attributes = VideoAttributeUtils.parse(item.path, item.mimeType);
                                                    AppLog.debug("REQ-11716_image", "选中待发送视频" + item);
                                                    if (host != null) {
                                                        // Parsed attributes win over the picker's own size;
                                                        // with rotation 90 or 270 width and height swap, so
                                                        // a 1920x1080 stream rotated 90 is sent as 1080
                                                        // wide, 1920 high.
                                                        if (attributes.isValid()) {
                                                            if (attributes.videoRotation == 90 || attributes.videoRotation == 270) { //旋转后宽高互换
                                                                item.width = attributes.videoHeight;
                                                                item.height = attributes.videoWidth;
                                                            } else {
                                                                item.width = attributes.videoWidth;
                                                                item.height = attributes.videoHeight;
                                                            }
                                                        } else {
                                                            if (item.rotation == 90 || item.rotation == 270) { //旋转后宽高互换
                                                                int height = item.height;
                                                                item.height = item.width;
                                                                item.width = height;
                                                            }
                                                        }
                                                        // The cast binds to duration before the division, so
                                                        // 12345 becomes 12; note height is passed before
                                                        // width.
                                                        host.sendVideoMsg(item.path, (int) item.duration / 1000, coverThumbnailPath, item.height, item.width);
                                                    }
                                                }
                                                switchInputMode(IChatInputMode.MODE_RESET);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            AppLog.debug("REQ-11716_medias", "cancel video");
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                                }

                                @Override
                                public void onReject() {

                                }
                            });
                            break;
                        case 3:
                            FAImMainSdkWrapper.getInstance().checkStoragePermission(getActivity(), new PermissionAdapter.PermissionCallback() {
                                @Override
                                public void onAccept() {
                                    if (isActivityUnavailable()) return;
                                    FAImMainSdkWrapper.getInstance().chooseImageMaterial(getActivity(), true, new MaterialCallback() {
                                        @Override
                                        public void onSelected(List<SimpleMaterialItem> items, Context context, Bundle extra) {
                                            if (items.size() != 0) {
                                                SimpleMaterialItem item = items.get(0);
                                                // Fills in width and height from the file; zero or
                                                // negative dimensions get an error toast instead of
                                                // a send.
                                                MaterialInfoUtils.fillInfo(item);
                                                if (item.width <= 0 || item.height <= 0) {
                                                    FxToast.show(getActivity(), "图片信息异常");
                                                } else {
                                                    if (host != null) {
                                                        host.sendImageMsg(item.path, item.height, item.width);
                                                    }
                                                }
                                                switchInputMode(IChatInputMode.MODE_RESET);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                                }

                                @Override
                                public void onReject() {

                                }
                            });


                            break;
                        case 5:
                            if (emoticonHelper != null) {
                                emoticonHelper.onPrepared();
                            }
                            break;
                        case 7:
                            startLive();
                            break;
                    }
                }

            }
        });
        // The keyboard_placeholder view: sized to the keyboard height and shown while the keyboard
        // is up, it keeps the space the keyboard covers, since the window is set not to resize.
        morePanelContainer = rootView.findViewById(R.id.keyboard_placeholder);
        voiceSwitchIcon = rootView.findViewById(R.id.voice_switch);
        voiceHintText = rootView.findViewById(R.id.voice_hint);
        // The voice record view is aligned to the input container each time the hint text is laid
        // out, which follows its visibility changes.
        voiceHintText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                alignVoiceButton();
            }
        });

        voiceRecordView = rootView.findViewById(R.id.voice_record_view);
        voiceRecordView.setRecordCallback(new MsgCenterCallback() {

            // Called when recording begins; it returns whether IMVoiceRecordManager actually
            // started, and refuses when the activity is gone or the account is restricted.
            @Override
            public boolean isVisibleFlag() {
                if (isActivityUnavailable()) return false;
                if (MsgAbilityChecker.isRestricted(getActivity())) return false;
                return IMVoiceRecordManager.INSTANCE.startRecord();
            }

            @Override
            public void setVisibleFlag(boolean isCancel) {
                alignVoiceButton();
                // The file path is built from the current user id and the target id, using 0 when
                // there is no host.
                IMVoiceRecordManager.INSTANCE.stopRecord(isCancel, ChatIdUtils.getVoicePath(GlobalUser.getKugouId(), host != null ? host.getTargetKugouId() : 0L),
                        new IMVoiceRecordManager.RecordCallback() {
                            @Override
                            public void onSuccess(String audioPath, long audioTime) {
                                if (!TextUtils.isEmpty(audioPath)) {
                                    if (host != null)
                                        host.sendMediaMsg(audioPath, (int) Math.min(audioTime / 1000, 60));
                                }
                            }

                            @Override
                            public void onError(int what) {
                                if (isActivityUnavailable()) return;
                                // Only error code 2 shows the record-error toast; other codes are
                                // silent.
                                if (what == 2)
                                    FxToast.show(getActivity(), R.string.voice_record_error);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public int getUnreadCount() {
                return IMVoiceRecordManager.INSTANCE.getCurDb();
            }

            @Override
            public boolean hasUnread() {
                return IMVoiceRecordManager.INSTANCE.isRecording();
            }
        });

        voiceSwitchIcon.setOnClickListener(this);
        initLiveRoom();
        // Tint is applied before the theme so a transparent theme can override the icon colours.
        applyIconTint();
        applyTheme();
        // The window never resizes for the keyboard; the placeholder and panel heights take up
        // that space instead, and the keyboard state is always hidden on entry.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }


    /**
     * The send button appears only with text. The add button is hidden while there is text or in
     * Dorvatia mode, and refreshAddButton may then hide it further from the server switches.
     */
    private void updateSendState(boolean ifHaveText) {
        if (this.sendButton != null) {
            this.sendButton.setVisibility(ifHaveText ? View.VISIBLE : View.GONE);
        }
        if (this.addButton != null) {
            this.addButton.setVisibility(ifHaveText || CoreProvider.isDorvatiaMode() ? View.GONE : View.VISIBLE);
        }
        // Runs after the visibility set above so a server switch can still hide the add button; it
        // never shows it again.
        refreshAddButton();
    }

    private void setSoftInputMode(int softInput) {
        if (host != null) {
            Window window = host.getHostWindow();
            if (window != null) {
                // SOFT_INPUT_STATE_ALWAYS_HIDDEN is always OR-ed in, whatever adjust mode the
                // caller passes.
                window.setSoftInputMode(softInput | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }

    }

    private void switchInputMode(int mode) {
        // The old mode is captured first so the toggle checks below can compare against it.
        int previousMode = inputMode;
        lastInputMode = previousMode;
        inputMode = mode;
        switch (inputMode) {
            case IChatInputMode.MODE_RESET:
                emoticonPanel.setVisibility(View.GONE);
                voiceToggleButton.setImageResource(voiceIconRes);
                morePanel.setVisibility(View.GONE);
                // keyboardVisible comes from KeyboardChatPresenter and is also set by
                // showInputDelayed and hideKeyboard.
                if (keyboardVisible) {
                    //隐藏软键盘
                    hideKeyboard();
                }
                if (inputEditText != null) {
                    inputEditText.clearFocus();
                }
                break;
            case IChatInputMode.MODE_VOICE:
                // Tapping the voice switch again in voice mode goes back to the keyboard; the
                // keyboard callback then switches to MODE_TEXT_INPUT.
                if (previousMode == mode) {
                    showInputDelayed(0);
                    break;
                }
                //显示录音界面，隐藏输入界面
                if (host != null) {
                    // This per-target flag is read by refreshVoiceInput to reopen voice mode next
                    // time the chat's switches load.
                    SpUtils.put(this.getContext(), "key_input_mode_is_voice" + host.getTargetKugouId(), true);
                }
                inputEditText.setVisibility(View.GONE);
                voiceSwitchIcon.setImageResource(keyboardIconRes);
                voiceHintText.setVisibility(View.VISIBLE);
                voiceRecordView.setVisibility(View.VISIBLE);
                emoticonPanel.setVisibility(View.GONE);
                voiceToggleButton.setImageResource(voiceIconRes);
                morePanel.setVisibility(View.GONE);
                if (keyboardVisible) {
                    hideKeyboard();
                }
                if (inputEditText != null
                        ) {
                    inputEditText.clearFocus();
                }
                break;
            case IChatInputMode.MODE_MORE_PANEL:
                if (previousMode == mode) {
                    showInputDelayed(0);
                    break;
                }

                if (host != null) {
                    SpUtils.put(this.getContext(), "key_input_mode_is_voice" + host.getTargetKugouId(), false);
                }
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                inputEditText.setVisibility(View.VISIBLE);
                inputEditText.clearFocus();
                voiceSwitchIcon.setImageResource(R.drawable.ic_chat_voice);
                voiceHintText.setVisibility(View.GONE);
                voiceRecordView.setVisibility(View.GONE);
                emoticonPanel.setVisibility(View.GONE);
                voiceToggleButton.setImageResource(voiceIconRes);
                if (keyboardVisible) {
                    hideKeyboard();
                }
                showMorePanel();
                // Tells the host the panels changed so it can react to the new bottom layout.
                onInputHidden();
                break;
            case IChatInputMode.MODE_TEXT_EMOJI_INPUT_PANEL:
                if (previousMode == mode) {
                    showInputDelayed(0);
                    break;
                }

                if (host != null) {
                    SpUtils.put(this.getContext(), "key_input_mode_is_voice" + host.getTargetKugouId(), false);
                }
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                voiceSwitchIcon.setImageResource(R.drawable.ic_chat_voice);
                inputEditText.setVisibility(View.VISIBLE);
                voiceHintText.setVisibility(View.GONE);
                voiceRecordView.setVisibility(View.GONE);
                // The emoticon panel is shown before the keyboard hides, so the bar's height stays
                // filled.
                showEmoticonPanel();
                hideKeyboard();
                morePanel.setVisibility(View.GONE);
                onInputHidden();
                break;
            case IChatInputMode.MODE_TEXT_INPUT:
                // Has no same-mode check because onKeyboardChanged calls it on every keyboard
                // show; it leaves the keyboard and focus as they are.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                if (host != null) {
                    SpUtils.put(this.getContext(), "key_input_mode_is_voice" + host.getTargetKugouId(), false);
                }
                inputEditText.setVisibility(View.VISIBLE);
                voiceSwitchIcon.setImageResource(R.drawable.ic_chat_voice);
                voiceHintText.setVisibility(View.GONE);
                voiceRecordView.setVisibility(View.GONE);
                emoticonPanel.setVisibility(View.GONE);
                voiceToggleButton.setImageResource(voiceIconRes);
                morePanel.setVisibility(View.GONE);
                break;
        }

    }

    public void updateLiveStatus(long userId, int width, int height) {
        // Only a non-group chat and a status for the current user record the size; each such call
        // also tries the cover tip, which shows at most once.
        if (chatType == 0 && userId == GlobalUser.getKugouId()) {
            this.liveVideoWidth = width;
            this.liveVideoHeight = height;
            showCoverTip();
        }
    }

    /** Where the chat was opened from (the host's jump source). */
    public int getChatSource() {
        return host.getJumpSource();
    }

    /** The host switches the input bar to one of the IChatInputMode panels. */
    public void setPanelState(@IChatInputMode int state) {
        switchInputMode(state);
    }

    private void showEmoticonPanel() {
        // The placeholder is hidden so it does not stack with the panel, which already has the
        // keyboard's height.
        if (morePanelContainer != null) {
            morePanelContainer.setVisibility(View.GONE);
        }
        emoticonPanel.setVisibility(View.VISIBLE);
        voiceToggleButton.setImageResource(keyboardIconRes);
    }

    public boolean isEmoticonPanelShowing() {
        // Any non-GONE visibility counts, so INVISIBLE still reads as showing.
        return (emoticonPanel != null && emoticonPanel.getVisibility() != View.GONE);
    }

    private void showMorePanel() {
        if (morePanelContainer != null) {
            morePanelContainer.setVisibility(View.GONE);
        }
        morePanel.setVisibility(View.VISIBLE);
    }

    public boolean isMorePanelShowing() {
        return (morePanel != null && morePanel.getVisibility() != View.GONE);
    }

    /**
     * Back closes an open emoticon or more panel first; returns true when it did.
     */
    public boolean handleBackPressed() {
        if (isEmoticonPanelShowing() || isMorePanelShowing()) {
            resetInputMode();
            return true;
        }
        return false;
    }

    public boolean isInputActive() {
        // True while any of the three can cover the message list: soft keyboard, emoticon panel or
        // more panel.
        return keyboardVisible || isEmoticonPanelShowing() || isMorePanelShowing();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // On restart with the keyboard flagged visible, it is reopened after 100 ms rather than at
        // once.
        if (keyboardVisible) {
            if (inputEditText != null) {
                showInputDelayed(100);
            }
        }
    }

    private void adjustPanelHeights() {
        // Panels keep their layout heights until a keyboard taller than the default has been
        // measured; then all three match it exactly, and a layout pass is requested only when a
        // height differs.
        if (keyboardHeight > defaultKeyboardHeight) {
            if (emoticonPanel != null) {
                ViewGroup.LayoutParams params = emoticonPanel.getLayoutParams();
                if (params.height != keyboardHeight) {
                    params.height = keyboardHeight;
                    emoticonPanel.setLayoutParams(params);
                }
            }
            if (morePanel != null) {
                ViewGroup.LayoutParams params = morePanel.getLayoutParams();
                if (params.height != keyboardHeight) {
                    params.height = keyboardHeight;
                    morePanel.setLayoutParams(params);
                }
            }
            if (morePanelContainer != null) {
                ViewGroup.LayoutParams params = morePanelContainer.getLayoutParams();
                if (params.height != keyboardHeight) {
                    params.height = keyboardHeight;
                    morePanelContainer.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onKeyboardChanged(boolean visible, int height) {
       super.onKeyboardChanged(visible, height);
        // When the keyboard goes away the field loses focus and the reserved space is dropped; any
        // open panel remains.
        if (!visible) {
            if (inputEditText != null) {
                inputEditText.clearFocus();
            }
            if (morePanelContainer != null) {
                morePanelContainer.setVisibility(View.GONE);
            }
        } else {
            // A new positive height is saved in preferences under its own key and applied to the
            // panels before the text mode is shown.
            if (height > 0 && this.keyboardHeight != height) {
                preferences.edit().putInt("pref_moblie_liveroom_keyboard_height", height).apply();
                this.keyboardHeight = height;
                adjustPanelHeights();
            }
            switchInputMode(IChatInputMode.MODE_TEXT_INPUT);
            if (morePanelContainer != null) {
                // The placeholder is shown after switchInputMode, since MODE_TEXT_INPUT does not
                // touch it.
                morePanelContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showInputDelayed(long time) {
        if (inputEditText == null)
            return;
        // Posted on the edit text so it runs after pending layout; time 0 still waits a frame.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) return;
                // Set before the IME is asked, so a stale keyboardVisible is possible if showing
                // fails.
                keyboardVisible = true;
                if (inputEditText != null && inputEditText.getVisibility() != View.VISIBLE) {
                    inputEditText.setVisibility(View.VISIBLE);
                }
                inputEditText.requestFocus();
                DisplayUtils.showSoftInput(getActivity(), inputEditText);
            }
        }, time);
    }

    public void hideKeyboard() {
        keyboardVisible = false;
        // Panels are resized before hiding so the panel taking the keyboard's place already has
        // its height.
        adjustPanelHeights();
        // The edit text is focused first so its window token belongs to the window that owns the
        // IME.
        if (inputMethodManager.isActive()) {
            inputEditText.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    public void pauseVoiceInput() {
        if (speechHelper != null) {
            speechHelper.renderButtons();
        }
    }

    @Override
    public void onTipsEmpty() {
        if (speechHelper != null) {
            speechHelper.requestMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // A single 800 ms throttle covers every click here, including taps on the edit text, which
        // are then ignored.
        if (!ClickThrottle.tryAcquire800ms()) {
            return;
        }
        int id = v.getId();
        // Taps on the field do nothing here; the keyboard they raise reaches this class through
        // onKeyboardChanged.
        if (id == R.id.input_edit) {
            return;
        }
        if (id == R.id.send_button) {
            sendText();
        } else if (id == R.id.emoticon_button) {
            switchInputMode(IChatInputMode.MODE_TEXT_EMOJI_INPUT_PANEL);
        } else if (id == R.id.voice_switch) {
            //语音切换
            requestVoiceInput(true);
        } else if (id == R.id.add_button) {
            // Switch type 1 guards the more panel, 4 the gift action and 6 voice input.
            if (checkSwitchLocked(1))
                return;
            switchInputMode(IChatInputMode.MODE_MORE_PANEL);
        } else if (id == R.id.gift_button) {
            if (checkGiftAvailable()) {
                // The bar is reset before the gift panel opens so the two do not overlap.
                switchInputMode(IChatInputMode.MODE_RESET);
                host.showGiftPanel();
            }
        }
    }

    private void requestVoiceInput(boolean needPermission) {
        // Nothing happens without a host or when canShowInput is false.
        if (host == null || !canShowInput()) return;
        // Already in voice mode, the call just toggles back to the keyboard, with no lock or
        // permission check.
        if (inputMode == IChatInputMode.MODE_VOICE) {
            switchInputMode(IChatInputMode.MODE_VOICE);
        } else {
            if (checkSwitchLocked(6))
                return;
            // needPermission is false when voice mode is restored automatically, skipping the
            // restriction check; the audio permission is still requested.
            if (needPermission && MsgAbilityChecker.isRestricted(getActivity()))
                return;

            FAImMainSdkWrapper.getInstance().requestPermissions(getActivity(), R.string.permission_record_audio, getContext().getString(R.string.permission_record_audio)
                    , new PermissionAdapter.PermissionCallback() {
                        @Override
                        public void onAccept() {
                            if (isActivityUnavailable()) return;
                            switchInputMode(IChatInputMode.MODE_VOICE);
                        }

                        @Override
                        public void onReject() {
                            // A refused permission clears the saved voice flag so the next load
                            // does not ask again.
                            if (!isActivityUnavailable() && host != null) {
                                SpUtils.put(getContext(), "key_input_mode_is_voice" + host.getTargetKugouId(), false);
                            }
                        }

                    }, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void onInputHidden() {
        if (host != null) {
            host.onInputPanelChanged();
        }
    }

    private void checkTextLimit() {
        Editable editable = inputEditText.getText();
        int len = editable.length();
        // With a limit of 100 and 105 characters pasted, the text is cut to the first 100, rebuilt
        // as a spannable, set back, and the cursor moved to its old end or the new end if that is
        // past it.
        if (len > maxInputLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取到最大长度
            String newStr = str.substring(0, maxInputLength);
            SpannableString spannableString = FAImMainSdkWrapper.getInstance().getTransformText(getContext(), true, inputEditText, newStr);
            inputEditText.setText(spannableString);
            editable = inputEditText.getText();

            //新字符串的长度
            len = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > len) {
                selEndIndex = editable.length();
            }
            // Any failure to restore the cursor is swallowed so the truncation still stands.
            try {
                Selection.setSelection(editable, selEndIndex);
            } catch (Exception ignored) {

            }


            FxToast.show(getContext(), "输入字数超过限制", 0, 1);
        }
        // This variant check matches initViews: only outside it does the send button follow the
        // text length.
        if (!AppRuntime.isKuwoApp()) {
            updateSendState(len > 0);
        }
    }

    private void sendText() {

        // The loading and network checks come first so nothing is trimmed or validated while a
        // send could not go out.
        if (host.isLoading()) {
            FxToast.showCenter(getContext(), "加载中，请稍后再试");
            return;
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            FxToast.showCenter(getContext(), R.string.network_error);
            return;
        }
        inputText = inputEditText.getText().toString().trim();
        ResultPair<Boolean, String> result = MsgAbilityChecker.checkText(activity, inputText);
        // The checker's pair holds pass/fail first and an optional toast second; a failure without
        // a toast is silent.
        if (!result.getFirst()) {
            String toast = result.getSecond();
            if (!TextUtils.isEmpty(toast)) {
                FxToast.showWithDuration(activity, toast, 1);
            }
            return;
        }
        // For non-VIP users VIP emoticons are replaced in the outgoing text; VIP users send it
        // unchanged.
        inputText = FAImMainSdkWrapper.getInstance().replaceVipEmoticon(getContext(), !GlobalUser.isVip(), inputText);
        if (MsgAbilityChecker.isRestricted(getActivity()))
            return;
        if (host != null) {
            host.sendText(inputText);
        }
        // Clearing fires the text watcher, which hides the send button again outside the
        // AppRuntime variant.
        clearInput();

    }

    public void clearInput() {
        inputEditText.setText("");
    }

    @Override
    public void detachView() {
        super.detachView();
        // Both detachView and destroy call this, so it may run twice; each step removes or stops
        // something already held.
        releaseInputListeners();
    }

    private void releaseInputListeners() {
        if (inputEditText != null) {
            inputEditText.setOnClickListener(null);
            inputEditText.setOnKeyPreImeListener(null);
            inputEditText.removeTextChangedListener(inputWatcher);
        }
        IMVoiceRecordManager.INSTANCE.onDestroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseInputListeners();
        if (emoticonHelper != null) {
            emoticonHelper.destroy();
        }
        if (inputPanelHelper != null) {
            inputPanelHelper.destroy();
        }
        if (speechHelper != null) {
            speechHelper.destroy();
        }
        // Drops any pending auto-dismiss before the popup itself is closed.
        uiHandler.removeCallbacksAndMessages(null);
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private void checkEmoticonVip() {
        if (!GlobalUser.isVip()) {
            FAImMainSdkWrapper.getInstance().showEmoticonVipDialog(getContext());
        }
    }

    public void updateGroupStatus(int code) {
        // Only acts when chatType is 1; codes 1, 2 and 100 each hide the input bar behind a banner
        // with its own text, any other code restores the bar and tips list.
        if (this.chatType == 1) {
            if (code == 1) {
                inputBar.setVisibility(View.GONE);
                bannedTipLayout.setVisibility(View.VISIBLE);
                bannedTipText.setText("该群已被解散");
                inputPanelHelper.setListVisible(false);
            } else if (code == 2) {
                inputBar.setVisibility(View.GONE);
                bannedTipLayout.setVisibility(View.VISIBLE);
                bannedTipText.setText("该群无法发送消息");
                inputPanelHelper.setListVisible(false);

            } else if (code == 100) {
                inputBar.setVisibility(View.GONE);
                bannedTipLayout.setVisibility(View.VISIBLE);
                bannedTipText.setText("你已被移出群聊");
                inputPanelHelper.setListVisible(false);
            } else {
                inputBar.setVisibility(View.VISIBLE);
                bannedTipLayout.setVisibility(View.GONE);
                inputPanelHelper.setListVisible(true);
            }
        }
    }

    /**
     * The entity is stored before the refresh calls because they all read it. Nothing is requested
     * in Dorvatia mode or without a host.
     */
    public void loadSwitchConfig() {
        if (CoreProvider.isDorvatiaMode()) {
            return;
        }
        if (host != null) {
            ContractApi.requestChatMoreSwitch(getActivity().getClass(), host.getTargetKugouId(), host.getJumpSource(), new ObjectCallback<ChatMoreSwitchEntity>() {
                @Override
                public void onSuccess(ChatMoreSwitchEntity entity) {
                    // The result is dropped once the activity is gone, so no views are touched
                    // after teardown.
                    if (isActivityUnavailable()) return;
                    chatMoreSwitchEntity = entity;
                    refreshVoiceInput();
                    refreshAddButton();
                    refreshGiftButton();
                    if (morePanel != null && entity != null) {
                        // The panel items receive the switch list, which later decides lock tips
                        // in the item click handler.
                        morePanel.updateSwitches(entity.getSwitchList());
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // A failure or network error leaves an empty entity, so later checks see a
                    // loaded config with default values, but no button is refreshed.
                    chatMoreSwitchEntity = new ChatMoreSwitchEntity();
                    if (isActivityUnavailable())
                        return;

                }

                @Override
                public void onNetworkError() {
                    onFail(-1, null);
                }

            });
        }
    }

    private void alignVoiceButton() {
        if (isActivityUnavailable())
            return;
        // Reads the container's screen x and width; a zero for either means it is not laid out
        // yet, so nothing changes.
        int[] input = new int[2];
        inputContainer.getLocationOnScreen(input);

        int width = inputContainer.getMeasuredWidth();
        if (input[0] == 0 || width == 0)
            return;

        if (!(voiceRecordView.getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceRecordView.getLayoutParams();
        int right = params.rightMargin;
        // The right margin lines the record view's right edge up with the container's: a 1080 px
        // screen with the container at x 100 and 800 wide gives 180.
        int actual = DisplayUtils.getScreenWidth(getContext()) - (width + input[0]);
        // Applied only when the margin differs, so the layout change it causes does not loop;
        // posting moves the update out of the current layout pass.
        if (actual != right) {
            params.rightMargin = actual;
            voiceRecordView.post(new Runnable() {
                @Override
                public void run() {
                    voiceRecordView.setLayoutParams(params);
                }
            });
        }
    }

    private void refreshGiftButton() {
        if (chatMoreSwitchEntity == null)
            return;
        if (giftButton == null)
            return;
        // Visible only when gifts are not hidden, the chat has a room id above zero or the user is
        // a star, and chatType is not 1.
        if (!chatMoreSwitchEntity.isGiftHide() && (chatMoreSwitchEntity.getRoomId() > 0 || GlobalUser.isStar()) && chatType != 1) {
            giftButton.setVisibility(View.VISIBLE);
        } else {
            giftButton.setVisibility(View.GONE);
        }
    }

    private void refreshAddButton() {
        // The add button is always hidden in Dorvatia mode; otherwise only an explicit hide switch
        // hides it.
        if (CoreProvider.isDorvatiaMode()) {
            if (addButton == null)
                return;
            addButton.setVisibility(View.GONE);
            return;
        }
        if (chatMoreSwitchEntity == null)
            return;
        if (chatMoreSwitchEntity.isAddHide()) {
            if (addButton == null)
                return;
            addButton.setVisibility(View.GONE);
        }
    }

    public boolean checkGiftAvailable() {
        // The visibility check comes first, so a hidden button toasts even before the config has
        // loaded.
        if (giftButton == null || giftButton.getVisibility() != View.VISIBLE) {
            FxToast.show(getActivity(), "暂不支持送礼");
            return false;
        }
        if (chatMoreSwitchEntity == null)
            return false;
        if (chatMoreSwitchEntity.isGiftHide() || (chatMoreSwitchEntity.getRoomId() <= 0 && !GlobalUser.isStar())) {
            return false;
        }
        // Last, switch type 4 must not be locked or forbidden, or its tip is shown and false is
        // returned.
        return !checkSwitchLocked(4);
    }

    /**
     * The same conditions as checkGiftAvailable without its tips: the gift button shows, the
     * switch config has loaded, gifts are not hidden and the chat has a room or the user is a star.
     */
    public boolean isGiftPanelEnabled() {
        if (giftButton == null || giftButton.getVisibility() != View.VISIBLE || chatMoreSwitchEntity == null) {
            return false;
        }
        return !chatMoreSwitchEntity.isGiftHide() && (chatMoreSwitchEntity.getRoomId() > 0 || GlobalUser.isStar());
    }

    private boolean checkSwitchLocked(int type) {
        // No config, or no entry of that type, means unlocked.
        if (chatMoreSwitchEntity == null)
            return false;
        ChatMoreSwitchEntity.switchEntity entity = chatMoreSwitchEntity.getSwitchEntity(type);
        if (entity == null)
            return false;
        if (entity.isLock() || entity.isForbidden()) {
            FxToast.show(getActivity(), entity.getSwitchTips());
            return true;
        }
        return false;
    }

    private void refreshVoiceInput() {
        if (chatMoreSwitchEntity != null && voiceSwitchIcon != null) {
            if (!canShowInput())
                return;
            // Hidden for chatType 1 or a hide switch; when the server opens voice input and the
            // saved flag says voice was last used, voice mode is requested again without the
            // restriction check.
            if (chatMoreSwitchEntity.isVoiceInputHide() || chatType == 1) {
                voiceSwitchIcon.setVisibility(View.GONE);
            } else if (chatMoreSwitchEntity.isVoiceInputOpen()) {
                voiceSwitchIcon.setVisibility(View.VISIBLE);
                if (SpUtils.get(this.getContext(), "key_input_mode_is_voice" + host.getTargetKugouId(), false)) {
                    requestVoiceInput(false);
                }
            }
        }
    }

    public void notifyEmoticonHelper(int id) {
        // These three forward panel events to emoticonHelper, which exists only in one app
        // variant.
        if (emoticonHelper != null) {
            emoticonHelper.onSwitched(id);
        }
    }

    public void onPanelHidden() {
        if (emoticonHelper != null) {
            emoticonHelper.onPrepared();
        }
    }

    public void onPanelShown() {
        if (emoticonHelper != null) {
            emoticonHelper.onToggled(true);
        }
    }

    /**
     * This has its own 1000 ms throttle, separate from the 800 ms click throttle. The live room is
     * known only from the status passed to updateLiveStatus.
     */
    private void startLive() {
        if (!ClickThrottle.tryAcquire1000ms())
            return;
        // The room id comes from GlobalUser; without room info nothing is sent and no toast is
        // shown.
        if (hasLiveRoom()) {
            if (GlobalUser.getRoomInfo() != null) {
                CallbackStarApi.instance.sendLiveNoticeIm(host.getTargetKugouId(), GlobalUser.getRoomInfo().getRoomId(), new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        if (obj == null) {
                            return;
                        }
                        int liveStatus = obj.optInt("liveStatus");
                        // A liveStatus other than 1 shows the server's toast.
                        boolean isLive = liveStatus == 1;
                        if (!isLive) {
                            String toast = obj.optString("toast");
                            FxToast.showCenter(getContext(), toast);
                        }

                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage))
                            FxToast.showCenter(getContext(), errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error is routed to onFail with an empty message, which shows
                        // nothing.
                        onFail(-1, "");
                    }
                });
            }
        } else {
            FxToast.showCenter(getActivity(), "你当前还没开播");
        }
    }

    private boolean hasLiveRoom() {
        return liveVideoWidth > 0 || liveVideoHeight > 0;
    }


    private void showCoverTip() {
        if (!coverTipPending) {
            return;
        }
        coverTipPending = false;
        if (!hasLiveRoom()) {
            return;
        }
        // Besides the live room, the tip needs one of two jump sources, a non-group chat, a star
        // user and the notice helper's approval.
        if (host.getJumpSource() != -124 && host.getJumpSource() != -125) {
            return;
        }

        if (chatType == 1)
            return;
        if (!GlobalUser.isStar()) {
            return;
        }
        if (!LiveNoticeHelper.instance.shouldShowTip()) {
            return;
        }
        CallbackStarApi.instance.fetchRicherCoverImage(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (isActivityUnavailable()) return;

                if (obj == null) {
                    return;
                }
                String coverImage = obj.optString("coverImage");
                // Falls back to the user's logo when the response has no cover image.
                String url = TextUtils.isEmpty(coverImage) ? GlobalUser.getUserLogo() : coverImage;

                final View popupViewContent = View.inflate(getActivity(), R.layout.chat_cover_tip_popup, null);
                ViewGroup parent = popupViewContent.findViewById(R.id.cover_tip_container);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tip asks for confirmation; confirming sends the live notice
                        // through startLive.
                        DialogUtils.showConfirmDialog(activity, null,
                                "确认发送开播通知吗？",
                                "确定", "取消", new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(DialogInterface dialogInterface) {
                                        startLive();
                                        dialogInterface.dismiss();
                                    }

                                    @Override
                                    public void onCancelClick(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                });
                ImageView cover = parent.findViewById(R.id.cover_tip_image);
                ImageLoader.with2(getContext())
                        .buildRequest(url)
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover)
                        .into(cover);
                EasyTipsLayout layout = popupViewContent
                        .findViewById(R.id.cover_tip_layout);
                // The popup's arrow and position both follow the add button.
                layout.setAnchorView(addButton);

                tipPopup = PopupBuilder.with(activity)
                        .setContentView(popupViewContent)
                        .setFocusable(true)
                        .setOutsideTouchable(true).setClippingEnabled(false)
                        .build();
                tipPopup.showAtAnchor(addButton, 1, 0);
                // Marked shown before the timer starts, so shouldShowTip can refuse the next time.
                LiveNoticeHelper.instance.markTipShown();
                // Any earlier timer is cleared so only this popup's 5000 ms auto-dismiss runs.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tipPopup != null && tipPopup.isShowing()) {
                            tipPopup.dismiss();
                        }
                    }
                }, 5000L);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        });

    }

    public void onEventMainThread(FollowStateEvent event) {
        // A follow change for the current target can change the switches, so they are fetched
        // again.
        if (event != null && host != null && host.getTargetUserId() == event.kugouId) {
            loadSwitchConfig();
        }
    }

    public void onEventMainThread(ChatSilentEvent event) {
        if (event != null) {
            // Re-posted as a RoomSilentEvent with 1 or 0 for the silent state and false as its
            // second argument.
            FxEventBus.getInstance().post(new RoomSilentEvent(event.isSilent() ? 1 : 0, false));
        }
    }

    private void initLiveRoom() {
        // User info is requested only when logged in and the level equals -1; no callback is
        // passed.
        if (GlobalUser.isLogin() && GlobalUser.getUserLevel() == -1) {
            GlobalUser.requestUserInfo(getActivity(), (AccountAdapter.UserInfoCallback) null);
        }
    }

    public boolean canShowInput() {
        // Media input needs all four: not Dorvatia mode, not the variant CoreProvider checks, the
        // FAConstant flag on, and not a star chat from the bundle.
        return !CoreProvider.isDorvatiaMode() && !CoreProvider.isKuwoApp() && FAConstant.isImMediaInputEnabled() && !isStarChat;
    }

    private void applyIconTint() {
        // Night tint applies only when night mode is on and PlayerState.ready is set.
        if (NightModeManager.getInstance().isNightMode() && PlayerState.ready) {
            addButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.input_icon_tint_night));
            voiceToggleButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.input_icon_tint_night));
            voiceSwitchIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.input_icon_tint_night));
        } else {
            addButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.input_icon_tint));
            voiceToggleButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.input_icon_tint));
            voiceSwitchIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.input_icon_tint));
        }
    }

    private void applyTheme() {
        // A transparent theme clears the bar background and tints icons and text with the
        // factory's PRIMARY_TEXT colour, overriding applyIconTint.
        if (ChatNavigator.isTransparentTheme(host.getJumpSource())) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            addButton.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            sendButton.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            inputEditText.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            voiceToggleButton.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            voiceSwitchIcon.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            // The input container gets an 18 dp rounded background in the factory's LINE colour.
            int radius = DisplayUtils.dip2px(getContext(), 18f);
            Drawable background = new DrawableBuilder()
                    .setCornerRadii(radius, radius, radius, radius)
                    .setSolidColor(ChatFactoryProvider.getFactory().getColor("LINE")).build();
            ViewBackgroundHelper.setBackground(inputContainer, background);
            if (emoticonPanel != null) {
                View innerPanel = emoticonPanel.getPanelView();
                if (innerPanel != null) {
                    innerPanel.setBackgroundColor(Color.TRANSPARENT);
                }
                View tabPanel = emoticonPanel.getTabView();
                if (tabPanel != null) {
                    tabPanel.setBackgroundColor(Color.TRANSPARENT);

                }
            }

        }
    }

    public void resetInputMode() {
        switchInputMode(IChatInputMode.MODE_RESET);
    }

    public int getRoomId7() {
        // Returns 0 until the switch config has loaded.
        return chatMoreSwitchEntity != null ? chatMoreSwitchEntity.getRoomId() : 0;
    }

    public void restoreState(Bundle extra) {
        if (extra != null) {
            // A missing key reads as false or 0, so chatType defaults to 0.
            isStarChat = extra.getBoolean("key_im_private_chat_is_star");
            int messageType = extra.getInt("key_im_msg_list_type");
            chatType = extra.getInt("key_chat_type");
            speechHelper.setVisibilityMode(chatType);
            int chatSubType = extra.getInt("key_chat_sub_type");
            boolean keepDivider = isVoiceAllowed(messageType, chatSubType);
            fromShareSource = extra.getInt("jump_source") == 7;
            setDividerVisible(keepDivider);
            // When voice is not allowed for these types the method stops here, skipping the panel
            // mode, voice icon, switch loading and draft restore.
            if (!isVoiceAllowed(messageType, chatSubType)) {
                return;
            }
            if (keepDivider && null != inputPanelHelper) {
                inputPanelHelper.loadTips();
            }
        }
        // Reached with a null bundle too, using the default chatType 0.
        if (null != morePanel) {
            morePanel.setPanelMode(chatType);
        }
        if (null != voiceSwitchIcon) {
            if (canShowInput() && chatType != 1) {
                voiceSwitchIcon.setVisibility(View.VISIBLE);
            } else {
                voiceSwitchIcon.setVisibility(View.GONE);
            }
        }

        // Switches are requested after chatType is known, because the refresh calls read it.
        loadSwitchConfig();
        //restore chatContent
        String chatContent = extra != null ? extra.getString("input_content") : null;
        // A saved draft replaces the field's text, passing through the length check via the text
        // watcher.
        if (!TextUtils.isEmpty(chatContent) && inputEditText != null) {
            inputEditText.setText(chatContent);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (voiceContainer != null) {
            voiceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isVoiceAllowed(int messageType, int chatSubType) {
        // Voice is refused for sub types 1 and 2 and message types 8, 12 and 13; everything else
        // is allowed.
        return chatSubType != 1 && chatSubType != 2 && messageType != 8 && messageType != 12 && messageType != 13;
    }

}

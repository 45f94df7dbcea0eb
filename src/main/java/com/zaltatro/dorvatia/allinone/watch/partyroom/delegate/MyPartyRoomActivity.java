/*
 * Runs the screen where a user applies for, waits on review of, or edits their own party room: the
 * cover, name, notice, hosts, skin and mic layout. onCreate reads the intent to pick roomMode,
 * then either fills the form locally or fetches the room with loadRoomInfo, and bindRoomInfo locks
 * or unlocks the form to match that mode. Cover, host, skin and layout edits only change fields
 * (coverUrl, hostPersons, skinDressId, micLayoutId) until the submit button sends them through
 * submitRoomApply or submitRoomEdit. Those edits come back through onActivityResult, the image
 * uploader's callbacks and two EventBus handlers, so they can arrive in any order while the screen
 * is open.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.PartyHostAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrSkinChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.entity.ApplyRoomEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的房间
 */
@PageInfoAnnotation(id = 414501698)
public class MyPartyRoomActivity extends BaseUIActivity implements View.OnClickListener {

    /**
     * Request code for the add-host page; onActivityResult matches it to read back the chosen host
     * list.
     */
    private static final int REQUEST_ADD_HOST = 1;
    /**
     * Set from the intent extra only; isVideoPartyMode also checks a static cache, so code that
     * picks protocols or shows the mic layout uses that method instead.
     */
    private boolean videoParty;

    /**
     * Shows the current cover; showCover hides it when there is no URL.
     */
    private ImageView coverImageView;

    /**
     * Overlay on the cover that reads "审核中" in mode 2 and "更换封面" otherwise.
     */
    private TextView coverHintView;

    /**
     * 房间公告 输入计数
     */
    private TextView noticeCountView;

    /**
     * Both inputs are locked in mode 2, and their text is read only when the submit button is
     * pressed.
     */
    private FXInputEditText roomNameInput,roomNoticeInput;

    /**
     * Visible only when the current user is the room master, as decided after the room info loads.
     */
    private View addHostView;

    /**
     * Clickable cover area that starts the photo pick; it is disabled while the application is
     * under review.
     */
    private View coverView;

    /**
     * Room state passed in by the caller; null means the screen was opened with only a room id and
     * goes straight to edit mode.
     */
    private PartyRoomStatusEntity roomStatus;

    /**
     * 房间信息
     */
    private PartyRoomInfoEntity roomInfo;

    /**
     * 主持人
     */
    private RecyclerView hostList;

    /**
     * 主持人信息
     * 第一个为房主，其后为主持人
     */
    private ArrayList<PartyRoomInfoEntity.Person> hostPersons = new ArrayList<>();
    /**
     * Shows hostPersons; its position indexes are used directly as indexes into that list, so both
     * must hold the same data.
     */
    private PartyHostAdapter hostAdapter;

    /**
     * The only cover value that submit checks and sends. It is filled by loadRoomInfo or by a
     * successful upload, never by what the image view shows, so in apply mode it stays empty until
     * an upload succeeds.
     */
    private String coverUrl;

    /**
     * Its text, colour and enabled state are set in bindRoomInfo according to roomMode.
     */
    private FxCornerTextView submitButton;
    /**
     * 房间操作模式
     * 1：申请房间
     * 2：审核中
     * 3：修改房间
     */
    private int roomMode;

    /**
     * Shown only outside apply mode and review mode.
     */
    private View hintContainer;
    /**
     * bindRoomInfo shows it in modes 1 and 2 and hides it otherwise.
     */
    private TextView checkingHintView;

    /**
     * 皮肤信息
     */
    private View skinView;
    /**
     * Skin name and preview are first set from the loaded room and later from PrSkinChangeEvent.
     */
    private TextView skinTitleView;
    private ImageView skinImageView;
    /**
     * 皮肤的id
     */
    private long skinDressId;

    /**
     * 麦位布局信息
     */
    private View micLayoutView;
    /**
     * Mic layout name and preview follow the same path as the skin views, but only in video party
     * mode.
     */
    private TextView micLayoutNameView;
    private ImageView micLayoutImageView;
    /**
     * 麦位布局id
     */
    private long micLayoutId;

    /**
     * Cached lazily by getImageUploader; do not read this field directly, because it may still be
     * null.
     */
    private PartyRoomDelegate imageUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before the base class runs its own setup in super.onCreate.
        setStatusBarTintEnabled(true);
        super.onCreate(savedInstanceState);
        ContainerLayout containLayout = new ContainerLayout(asBaseActivity());
        containLayout.attachActivity(asBaseActivity());
        containLayout.setFitsSystemWindows(true);

        // initViews must run before the extras are read, because bindRoomInfo and loadRoomInfo
        // both write to the views it looks up.
        setContentView(R.layout.activity_my_party_room);
        Intent targetIntent = getIntent();
        initViews();
        if (targetIntent != null) {
            videoParty = targetIntent.getBooleanExtra("key_is_video_party", false);
            roomStatus = targetIntent.getParcelableExtra("key_is_create_room");
            if (roomStatus != null) {
                // A room id of zero or less means no room exists yet, so the screen is either
                // applying or waiting on review, built only from local data with no network load.
                if (roomStatus.getRoomId() <= 0) {
                    //房间id小于等于0 表明还没有房间
                    if (roomStatus.isChecking()) {
                        //正在审核中
                        roomMode = 2;
                        PartyRoomStatusEntity.ApplyingRoomInfo info = roomStatus.getApplyingRoomInfo();
                        if (info != null) {
                            // Review mode shows the details the user already submitted; if the
                            // status has no applying info, the fields are shown empty but still
                            // locked.
                            bindRoomInfo(info.getRoomCover(), info.getRoomName(), info.getRoomNotice());
                        } else {
                            bindRoomInfo("", "", "");
                        }
                    } else {
                        roomMode = 1;
                        bindRoomInfo("", "", "");
                    }

                } else {
                    //有房间id
                    if (roomStatus.isNeedRoomEditStatus()) {
                        //roomMode 3:修改状态
                        roomMode = 3;
                        // An existing room opens in edit mode only when the status asks for it;
                        // otherwise roomMode stays 0 and nothing is loaded or bound.
                        loadRoomInfo(roomStatus.getRoomId());
                    }
                }
            } else {
                // With no status object, the room id alone decides the room; if the extra is
                // missing, id 0 is sent to the server.
                int roomId = getIntent().getIntExtra("key_room_id", 0);
                roomMode = 3;
                loadRoomInfo(roomId);
            }
        }
    }

    /**
     * 绑定房间输入内容
     */
    private void bindRoomInfo(String roomCover, String roomName, String roomNotice) {
        // showCover reads roomMode, so roomMode must be set before this method is called.
        showCover(roomCover);
        roomNameInput.setInputText(roomName == null ? "" : roomName);
        roomNoticeInput.setInputText(roomNotice == null ? "" : roomNotice);
        // Mode 2 turns the form read-only: the submit button is disabled and greyed, and the
        // cover, name and notice stop taking input.
        if (roomMode == 2) {
            submitButton.setEnabled(false);
            submitButton.setText(R.string.party_room_under_review);
            submitButton.applyColor(getResources().getColor(R.color.submit_button_disabled));
            hintContainer.setVisibility(View.GONE);
            checkingHintView.setVisibility(View.VISIBLE);
            coverView.setEnabled(false);
            roomNameInput.getEditText().setEnabled(false);
            roomNoticeInput.getEditText().setFocusableInTouchMode(false);
            roomNoticeInput.getEditText().setFocusable(false);
            // Posted so it runs after layout, leaving the locked multi-line notice scrolled to its
            // first line and not at the caret.
            roomNoticeInput.post(new Runnable() {
                @Override
                public void run() {
                    roomNoticeInput.getEditText().scrollTo(0, 0);
                }
            });
        } else {
            submitButton.setEnabled(true);
            // Any mode other than 1 (edit, or the unset 0) gets the save label, and a press on it
            // later takes the edit path in onClick.
            submitButton.setText(roomMode == 1 ? "提交申请" : "保存设置");
            submitButton.applyColor(getResources().getColor(R.color.submit_button_enabled));
            hintContainer.setVisibility(roomMode == 1 ? View.GONE : View.VISIBLE);
            checkingHintView.setVisibility(View.VISIBLE);
            // This second call overrides the line above, so in the end the hint is visible only in
            // apply mode.
            checkingHintView.setVisibility(roomMode == 1 ? View.VISIBLE : View.GONE);
            coverView.setEnabled(true);
            roomNameInput.getEditText().setEnabled(true);
            roomNoticeInput.getEditText().setFocusableInTouchMode(true);
            roomNoticeInput.getEditText().setFocusable(true);
        }
    }

    /**
     * 初始化各种 view
     */
    private void initViews() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findView(R.id.title_bar).getLayoutParams();
        // Pushes the title bar below the status bar, because the window draws under the tinted
        // status bar.
        params.topMargin = DisplayUtils.getStatusBarHeight(asBaseActivity());

        findViewById2(R.id.back_button, this);
        findViewById2(R.id.tips_button, this);
        addHostView = findViewById2(R.id.add_host_button, this);
        submitButton = (FxCornerTextView) findViewById2(R.id.submit_button, this);

        coverView = findViewById2(R.id.cover_layout, this);
        findViewById2(R.id.content_layout, this);

        coverImageView = findViewById(R.id.cover_image);
        coverHintView = (TextView) findView(R.id.cover_hint_text);
        hostList = (RecyclerView) findView(R.id.host_list);
        roomNameInput = (FXInputEditText) findView(R.id.room_name_input);
        roomNoticeInput = (FXInputEditText) findView(R.id.room_notice_input);
        // noticeMaxLength is a field initializer, so it already holds the configured value when
        // this runs, even though it is declared further down.
        roomNoticeInput.setMaxLength(noticeMaxLength,false);
        roomNoticeInput.getEditText().setSingleLine(false);
        roomNoticeInput.getEditText().setMaxLines(3);

        roomNameInput.getEditText().setMaxLines(1);
        roomNameInput.getEditText().setPadding(0, 0, 0, 0);
        roomNameInput.getEditText().setMinHeight(0);
        roomNameInput.getEditText().setMinimumHeight(0);
        // Padding, minimum heights and wrap_content shrink both edit texts down to their text, so
        // they fit the custom input rows.
        roomNameInput.getEditText().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        roomNoticeInput.getEditText().setPadding(0, 0, 0, 0);
        roomNoticeInput.getEditText().setMinHeight(0);
        roomNoticeInput.getEditText().setMinimumHeight(0);
        roomNoticeInput.getEditText().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hintContainer = findView(R.id.hint_container);
        checkingHintView = (TextView) findView(R.id.checking_hint_text);

        skinView = findView(R.id.skin_layout);
        skinTitleView = (TextView) findView(R.id.skin_title_text);
        skinImageView = (ImageView) findView(R.id.skin_image);

        micLayoutView = findView(R.id.mic_layout_container);
        micLayoutNameView = (TextView) findView(R.id.mic_layout_name_text);
        micLayoutImageView = (ImageView) findView(R.id.mic_layout_image);
        noticeCountView = (TextView) findView(R.id.notice_count_text);


        // Focus shows the highlighted background and, if there is text, the clear button; losing
        // focus brings back a transparent background.
        roomNameInput.setInputFocusChangeListener(new FXInputEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    roomNameInput.setInputBackground(R.drawable.input_focused_background);
                    if(roomNameInput.getInputText().length()>0){
                        roomNameInput.setClearButtonVisible(true);
                    }
                }else{
                    roomNameInput.setInputBackground(R.color.transparent);
                }
            }
        });
        roomNameInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The name field closes the keyboard on "none", "next" or a hardware Enter, and
                // returns true so the editor does not move focus on.
                if(actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event !=null  && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        roomNoticeInput.setInputFocusChangeListener(new FXInputEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    roomNoticeInput.setInputBackground(R.drawable.input_focused_background);
                    if(roomNoticeInput.getInputText().length()>0){
                        roomNoticeInput.setClearButtonVisible(true);
                    }
                }else{
                    roomNoticeInput.setInputBackground(R.color.transparent);
                }
                // The notice counter is shown only while the notice field has focus.
                noticeCountView.setVisibility(hasFocus ? View.VISIBLE :View.GONE);
            }
        });
        roomNoticeInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The notice field leaves out IME_ACTION_NEXT and closes the keyboard only on
                // "none" or Enter.
                if(actionId == EditorInfo.IME_ACTION_NONE
                        || (event !=null  && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        roomNoticeInput.setTextChangeListener(new FXInputEditText.TextChangeListener() {

            @Override
            public void onTextChanged(String text) {
                try {
                    // Length is measured by StringUtils2.getCharLength, which may not match
                    // text.length(). If the measured length is over the limit, one trailing
                    // character is cut and the text is set again; the counter is updated only when
                    // the text is within the limit. Any exception here is swallowed.
                    int len = (int)StringUtils2.getCharLength(text);
                    if(len > noticeMaxLength){
                        roomNoticeInput.setInputText(text.substring(0,text.length()-1));
                    }else{
                        noticeCountView.setText(len + "/" + noticeMaxLength);
                    }
                } catch (Exception e) {
                }
            }
        });

        hostAdapter = new PartyHostAdapter(asBaseActivity());
        hostAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Only the revoke button inside an item opens the confirm; clicks elsewhere on an
                // item do nothing.
                if (v.getId() == R.id.revoke_host_button) {
                    PartyRoomInfoEntity.Person person = hostAdapter.getItem(position);
                    DialogUtils2.showConfirmDialog(asBaseActivity(), null, getString(R.string.party_room_revoke_host_confirm, person.getNickName()), "确定撤销", "取消", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // Removes by the clicked adapter position, so index 0 would be the
                            // master; the list is then handed back to the adapter.
                            hostPersons.remove(position);
                            if (hostAdapter != null) {
                                hostAdapter.setData(hostPersons);
                            }
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        skinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Room id 0 is sent when the room has not loaded yet. The chosen skin comes back
                // through PrSkinChangeEvent, not as a result.
                bundle.putInt("key_room_id", roomInfo != null ? roomInfo.getRoomId() : 0);
                bundle.putBoolean("key_is_video_party", videoParty);
                // The raw videoParty flag is passed here, not isVideoPartyMode.
                CoreProvider.getProvider().getDelegateStarter().start(asBaseActivity(), PartyRoomSkinListFragment.class, true, bundle);
            }
        });
        micLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_room_id", roomInfo != null ? roomInfo.getRoomId() : 0);
                bundle.putBoolean("key_is_video_party", videoParty);
                // The chosen layout comes back through PrMicLayoutEvent and only changes
                // micLayoutId until the user saves.
                CoreProvider.getProvider().getDelegateStarter().start(asBaseActivity(), PartyMicTypeListFragment.class, true, bundle);
            }
        });
        // A span count of 1 with horizontal orientation puts all hosts in one row that scrolls
        // sideways.
        FixGridLayoutManager manager = new FixGridLayoutManager(asBaseActivity(), 1, RecyclerView.HORIZONTAL, false);
        manager.setLogTag("MyPartyRoomActivity");
        hostList.setLayoutManager(manager);
        hostList.setAdapter(hostAdapter);
    }

    /**
     * Clearing focus on both inputs also fires their focus listeners, which reset the backgrounds
     * and hide the notice counter.
     */
    private void hideKeyboard() {
        DisplayUtils.hideSoftInput(asBaseActivity());
        roomNameInput.getEditText().clearFocus();
        roomNoticeInput.getEditText().clearFocus();

    }

    @Override
    public void onClick(View v) {
        // Every click on this listener goes through the shared throttle, so a quick second tap is
        // dropped.
        if(!ClickThrottle.tryAcquire()){
            return;
        }
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.tips_button) {
            String tips = getRoomTips();
            if (!TextUtils.isEmpty(tips)) {
                DorvatiaRouter.showBrowserPage(asBaseActivity(), tips);
            }

        } else if (id == R.id.add_host_button) {
            if(roomInfo == null){
                return;
            }
            // Index 0 is the master, so size minus one is the number of hosts. For example, with
            // mcSize 3 and a list of master plus three hosts, 3 >= 3 shows the limit toast.
            if (hostPersons.size() - 1 >= roomInfo.getMcSize()) {
                FxToast.show(asBaseActivity(),"房间主持人数已达上限");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_room_id", roomInfo.getRoomId());
            bundle.putInt("key_host_size", roomInfo.getMcSize());
            // The subList view is copied into a new ArrayList because putParcelableArrayList needs
            // an ArrayList; the master is left out.
            bundle.putParcelableArrayList("key_old_host", new ArrayList<>(hostPersons.subList(1, hostPersons.size())));
            // The picked list comes back under the same "key_old_host" key and is handled in
            // onActivityResult with REQUEST_ADD_HOST.
            FARouterManager.getInstance().startActivityForResult(asBaseActivity(), 753501891, bundle, REQUEST_ADD_HOST);

        } else if (id == R.id.cover_layout) {
            // The image picker starts only after the photo permission is granted; if it is
            // refused, nothing happens.
            PermissionHelper.requestPhotoPermission(asBaseActivity(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    getImageUploader().pickImage(asBaseActivity());
                }

                @Override
                public void onReject() {
                }
            });

        } else if (id == R.id.submit_button) {
            final String roomName = roomNameInput.getInputText();
            final String notice = roomNoticeInput.getInputText();
            // validateInput stops at the first missing field and shows a toast for it.
            if (!validateInput(roomName, notice)) {
                return;
            }
            // Apply mode asks for confirmation first, because the application goes to review. Mode
            // 2 never gets here, because its button is disabled.
            if (roomMode == 1) {
                DialogUtils3.showConfirmDialog(asBaseActivity(), null, "确认提交申请吗？填写的信息将由运营审核", "确定提交", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        submitRoomApply(roomName, notice);

                    }


                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

            } else {
                // Edit saves need an extra confirmation only when the mic layout was changed,
                // since switching layouts can drop users from mic seats.
                if (isMicLayoutChanged()) {
                    showMicLayoutConfirm(roomName, notice);
                } else {
                    submitRoomEdit(roomName, notice);
                }

            }

        } else if (id == R.id.content_layout) {
            hideKeyboard();

        }
    }

    /**
     * 麦位布局是否已经改变
     */
    private boolean isMicLayoutChanged(){
        // With no room loaded, or a room without layout info, the layout counts as unchanged.
        if(roomInfo == null || roomInfo.getMicLayoutVo() == null){
            return false;
        }
        PartyRoomInfoEntity.MicLayoutVo vo = roomInfo.getMicLayoutVo();
        // micLayoutId starts as the loaded id and changes only through PrMicLayoutEvent. A server
        // id of 0 or less never counts as a change.
        if(vo.getMicLayoutId() > 0 && vo.getMicLayoutId() != micLayoutId){
            return true;
        }
        return false;
    }
    private void showMicLayoutConfirm(final String roomName, final String notice){

        // On confirm, the same edit path as a plain save runs; on cancel, nothing is sent.
        DialogUtils3.showConfirmDialog(asBaseActivity(), null, "若当前在麦人数超过所选布局人数，切换时将自动下麦超过的麦位", "确定切换", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                submitRoomEdit(roomName, notice);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
    private String getRoomTips() {
        // In edit mode the loaded room's tips take priority; before the load ends, or in other
        // modes, the status tips are used, and without either the result is an empty string that
        // the caller ignores.
        if(roomMode == 3 ){
            if(roomInfo!= null){
                return roomInfo.getRoomTips();
            }
        }
        if(roomStatus != null) {
            return roomStatus.getRoomTips();
        }
        return "";
    }

    /**
     * 加载房间数据
     */
    private void loadRoomInfo(int roomId) {
        // The protocol is chosen by isVideoPartyMode, so video and ordinary party rooms are
        // fetched from different sources.
        PartyProtocolFactory.getProtocol(isVideoPartyMode()).getRoomInfo(roomId, new NetworkCallbacks.ObjectCallback<PartyRoomInfoEntity>() {
            @Override
            public void onSuccess(PartyRoomInfoEntity partyRoomInfoEntity) {
                if (partyRoomInfoEntity != null) {
                    roomInfo = partyRoomInfoEntity;
                    // Setting coverUrl here lets an unchanged cover pass validateInput when the
                    // user saves.
                    coverUrl = partyRoomInfoEntity.getRoomCover();
                    bindRoomInfo(coverUrl, partyRoomInfoEntity.getRoomName(), partyRoomInfoEntity.getRoomNotice());
                    hostPersons.clear();
                    // The host list is rebuilt with the master at index 0 and the hosts after it,
                    // which the add-host limit and submitRoomEdit both depend on.
                    hostPersons.add(partyRoomInfoEntity.getMasterPerson());
                    hostPersons.addAll(partyRoomInfoEntity.getMcPersonList());
                    if (hostAdapter != null) {
                        // Only the master can see revoke controls and the add button.
                        hostAdapter.setEditable(isCurrentUserMaster());
                        hostAdapter.setData(hostPersons);
                    }
                    addHostView.setVisibility(isCurrentUserMaster() ? View.VISIBLE : View.GONE);
                    PartyRoomInfoEntity.RoomSkin skin = partyRoomInfoEntity.getRoomSkin();
                    if (skin != null) {
                        skinView.setVisibility(View.VISIBLE);
                        skinTitleView.setText(skin.getTitle());
                        ImageLoader.with2(asBaseActivity()).load(skin.getSkinPic())
                                .placeholder(R.drawable.default_placeholder)
                                .cornerRadius(DisplayUtils.dip2px(asBaseActivity(), 5.0f)).into(skinImageView);
                        // The loaded dress id is kept so that a save with no skin change sends the
                        // current skin back.
                        skinDressId = skin.getDressId();
                    }else{
                        skinView.setVisibility(View.GONE);
                    }
                    if(micLayoutView != null){
                        PartyRoomInfoEntity.MicLayoutVo micLayoutVo = roomInfo.getMicLayoutVo();
                        // The layout row appears only in video party mode with layout data;
                        // otherwise it is hidden, and micLayoutId stays at its old value (0 unless
                        // set before).
                        if(isVideoPartyMode() && micLayoutVo!=null){
                            micLayoutView.setVisibility(View.VISIBLE);
                            micLayoutNameView.setText(micLayoutVo.getMicLayoutName());
                            ImageLoader.with2(asBaseActivity()).load(micLayoutVo.getMicLayoutPic())
                                    .placeholder(R.drawable.default_placeholder)
                                    .cornerRadius(DisplayUtils.dip2px(asBaseActivity(), 1.5f)).into(micLayoutImageView);
                            micLayoutId = micLayoutVo.getMicLayoutId();
                        }else{
                            micLayoutView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // On failure or network error nothing is shown and roomInfo stays null, so add-host
            // returns early and save shows room_info_empty.
            @Override
            public void onFail(Integer integer, String s) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * 当前用户是否是房主
     */
    private boolean isCurrentUserMaster() {
        // Compares as strings: the master's id against the global user id turned into a decimal
        // string.
        return roomInfo != null && TextUtils.equals(roomInfo.getMasterPerson().getKugouId(), String.valueOf(GlobalUser.getKugouId()));
    }

    /**
     * 是否是视频派对模式
     */
    private boolean isVideoPartyMode(){
        // True if either the intent flag or the shared live-room cache says video party.
        return videoParty || LiveRoomInOneStaticCache.isVideoParty();
    }

    /**
     * 显示封面
     */
    private void showCover(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Asks for a 320x320 sized version of the URL for display; coverUrl itself is left as
            // it is.
            ImageLoader.with2(asBaseActivity()).load(ImageUrlHelper.getSizedUrl(url, "320x320"))
                    .placeholder(R.drawable.cover_placeholder)
                    .cornerRadius(DisplayUtils.dip2px(asBaseActivity(), 10.0f)).into(coverImageView);
            coverHintView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.VISIBLE);
            coverHintView.setText(roomMode == 2 ? "审核中" : "更换封面");
            // With a cover, the empty-state background is removed so only the image and its
            // overlay show.
            coverView.setBackgroundResource(R.color.transparent);
        } else {
            coverImageView.setVisibility(View.GONE);
            coverHintView.setVisibility(View.GONE);
            coverView.setBackgroundResource(R.drawable.cover_empty_background);
        }

    }

    /**
     * 验证输入框
     */
    private boolean validateInput(String roomName, String notice) {
        // Checks the coverUrl field, so a cover that is still uploading or failed to upload counts
        // as empty.
        if (TextUtils.isEmpty(coverUrl)) {
            FxToast.show(asBaseActivity(), R.string.party_room_cover_empty);
            return false;
        }
        if (TextUtils.isEmpty(roomName)) {
            FxToast.show(asBaseActivity(), R.string.party_room_name_empty);
            return false;
        }
        if (TextUtils.isEmpty(notice)) {
            FxToast.show(asBaseActivity(), R.string.party_room_notice_empty);
            return false;
        }

        return true;
    }

    /**
     * Reused on every save and cleared at the start of submitRoomEdit.
     */
    private List<Long> mcKugouIds = new ArrayList<>();
    private int noticeMaxLength = FAConstant.getIntConfig(FAConstantKey.fx_party_room_notice_max_length);

    /**
     * 提交修改信息
     */
    private void submitRoomEdit(final String roomName, final String notice) {
        if(roomInfo == null){
            FxToast.show(asBaseActivity(), R.string.room_info_empty);
            return;
        }
        // Starts at index 1 to skip the master. Each host id is parsed to long, and any id that
        // fails to parse is quietly left out of the request.
        mcKugouIds.clear();
        for (int i = 1; i < hostPersons.size(); i++) {
            PartyRoomInfoEntity.Person person = hostPersons.get(i);
            if (person != null) {
                try {
                    mcKugouIds.add(Long.parseLong(person.getKugouId()));
                } catch (Exception e) {
                }
            }
        }
        // Sends the current name, cover, notice, host ids, skin dress id and mic layout id in one
        // update.
        PartyProtocolFactory.getProtocol(isVideoPartyMode()).updateRoomInfo(roomInfo.getRoomId(), roomName, coverUrl, notice, mcKugouIds, skinDressId, micLayoutId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean returns false when "result" is missing, so a missing result, a
                    // false one or a JSON parse error all reach the save-failed toast below.
                    boolean result = jsonObject.optBoolean("result");
                    if(result){
                        // Other screens are told to refresh mic state before this screen closes.
                        EventBus2.getDefault().post(new PrMicStateEvent());
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FxToast.show(asBaseActivity(), R.string.party_room_save_failed);
            }

            @Override
            public void onFail(Integer integer, String s) {
                // The server's message is shown when there is one; otherwise the generic
                // save-failed text is shown.
                String tips = TextUtils.isEmpty(s) ? getString(R.string.party_room_save_failed) : s;
                FxToast.show(asBaseActivity(), tips);

            }

            @Override
            public void onNetworkError() {
                FxToast.show(asBaseActivity(), R.string.network_error);
            }
        });
    }

    /**
     * 提交申请
     */
    private void submitRoomApply(final String roomName, final String notice) {
        PartyProtocolFactory.getProtocol(isVideoPartyMode()).applyRoom(roomName, coverUrl, notice, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                // A null or unsuccessful parsed result falls through to the apply-failed toast.
                ApplyRoomEntity applyRoomEntity = new Gson().fromJson(s, ApplyRoomEntity.class);
                if (applyRoomEntity != null && applyRoomEntity.isResult()) {
                    // A room id above 0 plus a skip flag and non-empty tips means the room can be
                    // entered at once. The live room is opened with the new id and cover, and this
                    // screen is then closed with a back press.
                    if(applyRoomEntity.isSkip() && applyRoomEntity.getRoomId() > 0 &&
                            !TextUtils.isEmpty(applyRoomEntity.getTips())){
                        MobileLiveRoomListEntity entity =LiveRoomEntityFactory.create(applyRoomEntity.getRoomId(),
                                coverUrl, 2, 0,0, "");
                        FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(entity)
                                .setPartyGuideEntity(applyRoomEntity)
                                .enter(asBaseActivity());
                        asBaseActivity().onBackPressed();
                    }else{
                        if (roomStatus != null) {
                            // Otherwise the application is under review: the local status is
                            // updated, and the form is rebound in mode 2 so it locks with the
                            // submitted values.
                            roomStatus.setCheckkingStatus();
                        }
                        roomMode = 2;
                        bindRoomInfo(coverUrl, roomName, notice);
                    }
                } else {
                    FxToast.show(asBaseActivity(), R.string.party_room_apply_failed);
                }

            }

            @Override
            public void onFail(Integer integer, String s) {
                String tips = TextUtils.isEmpty(s) ? getString(R.string.party_room_apply_failed) : s;
                FxToast.show(asBaseActivity(), tips);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(asBaseActivity(), R.string.network_error);
            }
        }, asBaseActivity().getClass());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-host result is read without checking resultCode. It replaces the host list only
        // when a list came back and the room is loaded, and it keeps the master first.
        if (requestCode == REQUEST_ADD_HOST && data != null) {
            final ArrayList<PartyRoomInfoEntity.Person> persons = data.getParcelableArrayListExtra("key_old_host");
            if (persons!= null && hostAdapter != null && roomInfo != null) {
                hostPersons.clear();
                hostPersons.add(roomInfo.getMasterPerson());
                hostPersons.addAll(persons);
                hostAdapter.setData(hostPersons);
                FxToast.showSuccess(asBaseActivity(), "操作成功");
            }
        }
        // Two image-pick flows exist. The delegated uploader runs album or camera, then crop, and
        // only the crop result is uploaded. The other flow reacts only to one fixed request and
        // result code pair.
        if(FactoryProvider.isImagePickerDelegated()){
            // This return happens after the host branch above, so a non-OK result still lets the
            // host list update.
            if(resultCode != Activity.RESULT_OK){
                return;
            }
            if(requestCode == getImageUploader().getAlbumRequestCode()){
                getImageUploader().onAlbumResult(asBaseActivity(), data);
            } else if(requestCode == getImageUploader().getCameraRequestCode()){
                getImageUploader().onCameraResult(asBaseActivity());
            } else if(requestCode == getImageUploader().getCropRequestCode()){
                handleImagePickResult(data);
            }
        }else{
            if(requestCode ==2 && resultCode == 17){
                handleImagePickResult(data);
            }
        }

    }

    private void handleImagePickResult(Intent data){
        if(data == null){
            return;
        }
        String action = data.getAction();
        Bitmap bitmap = null;
        // An "inline-data" action means the bitmap came in the extras under "data". Any other
        // non-empty action is taken as a content URI and decoded through MediaStore.
        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
            bitmap = (Bitmap) data.getExtras().get("data");

        } else if (!TextUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(asBaseActivity().getContentResolver(), uri);
            } catch (Exception e) {
                // A decode failure is only logged; bitmap is still null and is passed on.
                AppLog.error(e.getMessage());
            }
        }
        // Runs even when bitmap is null, for example when the action was empty.
        uploadCoverBitmap(bitmap);
    }

    private void uploadCoverBitmap(Bitmap bitmap){
        getImageUploader().uploadCover(asBaseActivity(), bitmap, new PartyRoomDelegate.ShareCallback(){

            @Override
            public void onProgress(String url, long milliseconds) {
                // Upload callbacks can arrive after the activity is destroyed, so both check that
                // first and skip any UI work.
                if(isActivityDestroyed()){
                    return;
                }
                // An empty URL in onProgress counts as a failed upload; a non-empty URL becomes
                // the coverUrl that submit will send.
                if(TextUtils.isEmpty(url)){
                    FxToast.show(asBaseActivity(), "封面上传失败");
                    return;
                }
                coverUrl = url;
                showCover(url);
                FxToast.show(asBaseActivity(), "封面上传成功");
            }

            @Override
            public void onResult(int errorCode, String result) {
                if(isActivityDestroyed()){
                    return;
                }
                // Every onResult is treated as a failure here, with no use of the error code.
                FxToast.show(asBaseActivity(), "封面上传失败");
            }
        });
    }
    /**
     * Called on the main thread when the skin page posts a choice. The new dress id is only kept
     * locally until the next save sends it.
     */
    public void onEventMainThread(PrSkinChangeEvent event) {
        if (event != null && event.getSkin() != null) {
            skinTitleView.setText(event.getSkin().getTitle());
            ImageLoader.with2(asBaseActivity()).load(event.getSkin().getSkinPic())
                    .placeholder(R.drawable.default_placeholder)
                    .cornerRadius(DisplayUtils.dip2px(asBaseActivity(), 5.0f)).into(skinImageView);
            skinDressId = event.getSkin().getDressId();
            FxToast.showSuccess(asBaseActivity(), "操作成功");
            // The statistics event takes the room id as a string, or an empty string when no room
            // has loaded.
            StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.partyRoomSkinSaveSuccess, roomInfo != null ? String.valueOf(roomInfo.getRoomId()) : "");
        }

    }

    /**
     * Changes micLayoutId, which makes isMicLayoutChanged true when it differs from the loaded
     * layout, so the next save asks for confirmation.
     */
    public void onEventMainThread(PrMicLayoutEvent event){
        if (event != null && event.getMicLayoutVo() != null) {
            PartyRoomInfoEntity.MicLayoutVo vo = event.getMicLayoutVo();
            micLayoutNameView.setText(vo.getMicLayoutName());
            ImageLoader.with2(asBaseActivity()).load(vo.getMicLayoutPic())
                    .placeholder(R.drawable.default_placeholder)
                    .cornerRadius(DisplayUtils.dip2px(asBaseActivity(), 1.5f)).into(micLayoutImageView);
            micLayoutId = vo.getMicLayoutId();
            FxToast.showSuccess(asBaseActivity(), "操作成功");

        }
    }

    /**
     * Fetched from the registry on first use and then reused, so the request codes it gives out
     * stay the same for the life of this activity.
     */
    private PartyRoomDelegate getImageUploader(){
        if(imageUploader == null){
            imageUploader = AdapterRegistry.getInstance().getPartyRoomHelper();
        }
        return imageUploader;
    }

    /**
     * Turns off the base activity's sliding behaviour for this screen.
     */
    @Override
    public boolean supportsSliding() {
        return false;
    }
}

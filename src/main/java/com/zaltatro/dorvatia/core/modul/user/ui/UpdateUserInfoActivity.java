/*
 * Runs the signed-in user's profile editing screen. It renders the cached session user into rows
 * for avatar, nickname, sex, location, height, birthday, phone, signatures, note, levels, ids,
 * room number, labels, album, pat setting and real-name status, and turns row taps into pickers,
 * editors or other pages. Edits come back through ProfileInfoEditor listener callbacks or EventBus
 * events. Each edit is written to its view first, then collected from the views into a
 * ProfileDraft and sent by UserInfoProtocol; UpdateInfoCallback copies the draft into userInfo and
 * re-renders. Avatar photos are compressed, uploaded and saved as photoUrl, while album photos go
 * through their own upload callback, a submit call and an album reload behind a progress dialog.
 * Phone binding, auth status and pat display reload on every resume, while labels, album and pat
 * data load once in onCreate.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.protocol.DynamicPhotoDeleteProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.luban.Luban;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegateActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.monitor.MonitorReporter;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.RichInfo;
import com.zaltatro.dorvatia.pro.imp.StarInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserSocialInfo;
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.viewer.NicknameChangedEvent;
import com.zaltatro.dorvatia.allinone.common.widget.circle.imageview.CircleImage;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.model.InformationRefreshEvent;
import com.zaltatro.dorvatia.allinone.user.entity.UserAlbumDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.album.protocol.PhotoListApi;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.image.ImageUploadProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.UserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.UnfollowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatRequest;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatSettingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatSettingResponse;
import com.zaltatro.dorvatia.core.common.drawable.SafeBitmapDrawable;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.message.ToggleMessage;
import com.zaltatro.dorvatia.core.modul.photo.event.PhotoDeleteEvent;
import com.zaltatro.dorvatia.core.modul.photo.event.PhotoDeleteResultEvent;
import com.zaltatro.dorvatia.core.modul.user.entity.VoiceSignInfo;
import com.zaltatro.dorvatia.core.modul.user.entity.VoiceSignUpdateResult;
import com.zaltatro.dorvatia.core.modul.user.helper.ProfileInfoEditor;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserPopupHelper;
import com.zaltatro.dorvatia.core.modul.user.protocol.ShowCertificationRequest;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.information.songsheet.InformationLabelApi;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ProfileCompletionBonus;
import com.zaltatro.dorvatia.modul.mainframe.event.TextEvent;
import com.zaltatro.dorvatia.modul.me.event.MeAvatarEvent;
import com.zaltatro.dorvatia.modul.me.event.MeBirthdayEvent;
import com.zaltatro.dorvatia.modul.me.event.MeNicknameEvent;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@PageInfoAnnotation(id = 712554841)
public class UpdateUserInfoActivity extends BaseDelegateActivity implements View.OnClickListener, FileUploadHelper.UploadCallback, ProfileInfoEditor.EditListener {
    /**
     * Indexed directly by the certification status; loadAuthStatus reads it only for statuses 0 to
     * 2, the same range that onClick branches on for the auth row.
     */
    private static final String[] authStatusLabels = { "未认证", "人工认证中", "已认证" };
    private ProfileInfoEditor infoEditor;
    private CircleImage avatarView;
    private TextView nicknameText;
    private TextView sexText;
    private TextView sexTip;
    private TextView birthdayText;
    private TextView birthdayTip;
    private RelativeLayout phoneLine;
    private ImageView phoneArrow;
    private TextView phoneText;
    private View unbindPhoneButton;
    private View birthdayLine;
    private TextView locationText;
    private TextView locationTip;
    private TextView heightText;
    private TextView heightTip;
    private TextView signatureText;
    private TextView signatureTip;
    private TextView noteContent;
    private View voiceSignLine;
    private TextView voiceSignText;
    private ImageView voiceIcon;
    private TextView voiceSignTip;
    private TextView userIdText;
    private TextView userIdLabel;
    private TextView userIdRechargeTips;
    private TextView kugouIdText;
    private RelativeLayout roomNumLayout;
    private TextView roomNumText;
    private ImageView curRichLevelImage;
    private ProgressBar richLevelProgress;
    private ImageView nextRichLevelImage;
    private ImageView curStarLevelImage;
    private ProgressBar starLevelProgress;
    private ImageView nextStarLevelImage;
    private View richLayout;
    private View starLayout;
    private UserInfoWrapper userInfo;
    private PopupWindow popupWindow;
    private TextView patpatNameText;
    private TextView patpatContentText;
    private View patpatLine;

    /**
     * Stays -1 until loadAuthStatus accepts a status, so a tap on the auth row before then matches
     * no branch in onClick and does nothing.
     */
    private int authStatus = -1;
    private View authLine;
    private TextView authText;
    /**
     * True when the certification response carries userType 1; it is passed to openAuth when the
     * user starts authentication from status 0.
     */
    private boolean userType;
    /**
     * Created by setVoiceSign on first use and handed to the voice record page, so that page can
     * start from the current recording.
     */
    private VoiceSignInfo voiceSign;

    /**
     * Decides how onPhotoPicked treats a picked image: 34 means avatar and 51 means album, set in
     * onActivityResult from the request code. The values match SelectedPhotoType.
     */
    private int photoType = 34;
    private int maxPhotoCount = 6;
    /**
     * URL returned by the avatar upload. collectDraft reads it on every basic-info save, so once
     * set it is sent again with later sex, location or nickname changes.
     */
    private String photoUrl;
    /**
     * Birthday string from the bind-status response, handed to the birthday page as its starting
     * value and refreshed by showBirthday.
     */
    private String birthday;
    private Handler handler;
    private LinearLayout labelLayout;
    private TextView noLabelTips;
    private TextView labelTip;
    private UserAlbumDelegate2 albumHelper;
    private UserTitleDelegate headerHelper;
    private Dialog uploadDialog;
    private TextView uploadProgressText;
    private ImageView uploadResultIcon;
    private ProgressBar uploadProgress;
    private UserAlbumDelegate photoGridHelper;
    private Dialog loadingDialog;

    /**
     * Local list of album entries as PhotoInfo (url and id). applyAlbum rebuilds it and
     * deletePhoto removes entries by id.
     */
    private ArrayList<PhotoInfo> photos = null;
    /**
     * True for the first render and after event codes 1 or 3. refreshUserInfo clears it once it
     * has shown signature, voice signature and note, so other refreshes leave text the user just
     * saved untouched.
     */
    private boolean needSocialRefresh = true;
    /**
     * Maps the three sex labels that sexText can show back to codes 0, 1 and 2. sexLabel holds the
     * reverse mapping in its own array, so the two must change together.
     */
    private final Map<String, Integer> sexCodes = new HashMap<String, Integer>(3);
    /**
     * Upload callback used only for album photos; avatar uploads pass the activity itself as
     * callback. Both methods return at once when the activity is destroyed, because they go on to
     * show the upload dialog.
     */
    private FileUploadHelper.UploadCallback uploadCallback = new FileUploadHelper.ImageUploadCallback() {
        @Override
        public void onUploadSuccess(String key, String url, long pictureId) {
            if (isActivityDestroyed()) {
                return;
            }
            // An empty URL counts as a failed upload. A non-empty one goes on to the submit step
            // in uploadAvatarUrl, and only that step's success reloads the album.
            if (TextUtils.isEmpty(url)) {
                UpdateUserInfoActivity.this.showUploadResult(false);
            } else {
                UpdateUserInfoActivity.this.uploadAvatarUrl(key, url);
            }
        }

        @Override
        public void onUploadFail(Integer resultCode, String errorMsg) {
            if (isActivityDestroyed()) {
                return;
            }
            UpdateUserInfoActivity.this.showErrorToast(resultCode.intValue(), errorMsg);
            UpdateUserInfoActivity.this.showUploadResult(false);
        }
    };
    /**
     * One builder shared by every label fillLabels creates; it is cleared of spans and text before
     * each label is appended.
     */
    SpannableStringBuilder labelBuilder = new SpannableStringBuilder();

    @Override
    public void onDestroy() {
        // Releases the editor, closes a showing level popup so its window does not outlive the
        // activity, and drops any delayed toast still queued on handler, all before the base class
        // tears down.
        if (this.infoEditor != null) {
            this.infoEditor.release();
        }

        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.popupWindow.dismiss();
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this);
        SVLightModeHelper.setLightMode(this, false);

        // The login check comes before setContentView, so a signed-out user never inflates the
        // layout or starts any request.
        if (!SessionState.isLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.fx_user_update_info_activity);
        hideTopBar();
        // The header delegate is bound before refreshUserInfo runs, because refreshUserInfo calls
        // setTitleOpaque on it.
        this.headerHelper = new UserTitleDelegate(this);
        this.headerHelper.bindView(getWindow().getDecorView());
        addDelegate(this.headerHelper);

        this.userInfo = SessionState.getUserInfo();
        // The sex labels must be in the map before any click or save reads sexText back through
        // sexToCode.
        this.sexCodes.put("保密", Integer.valueOf(0));
        this.sexCodes.put("男", Integer.valueOf(1));
        this.sexCodes.put("女", Integer.valueOf(2));
        initViews();

        // Rendering and network loads start before initHelpers. applyAlbum null-checks both album
        // helpers, so an album response arriving before they exist would only fill photos.
        refreshUserInfo();
        loadAlbum(false);
        loadPatInfo();
        loadLabels();
        initHelpers();

        // The editor is created last. Every picker and editor row in onClick dereferences it, and
        // its results come back through the EditListener methods below.
        this.infoEditor = new ProfileInfoEditor(this);
        this.infoEditor.setEditListener(this);
    }

    /**
     * The two album delegates are wired to each other: a selection in albumHelper removes that
     * position from photoGridHelper, and tapping a grid item makes it the current photo in
     * albumHelper. The grid's primary action opens the picker with request code 17, which
     * onActivityResult turns into an album upload.
     */
    private void initHelpers() {
        this.albumHelper = new UserAlbumDelegate2(asBaseActivity(), true);
        this.albumHelper.bindView(getWindow().getDecorView());
        addDelegate(this.albumHelper);
        this.albumHelper.refresh();
        this.albumHelper.setCallback(new AccountSelectListener() {
            @Override
            public void onSelected(int position) {
                if (UpdateUserInfoActivity.this.photoGridHelper != null) {
                    UpdateUserInfoActivity.this.photoGridHelper.removeAt(position);
                }
            }
        });
        this.photoGridHelper = new UserAlbumDelegate(asBaseActivity());
        this.photoGridHelper.bindView(getWindow().getDecorView());
        this.photoGridHelper.setListener(new SettingItemListener() {
            @Override
            public void onPrimaryAction() {
                UpdateUserInfoActivity.this.openAlbumPicker();
            }

            @Override
            public void onItemAction(int position, View view) {
                if (UpdateUserInfoActivity.this.albumHelper != null) {
                    UpdateUserInfoActivity.this.albumHelper.setCurrentPhoto(position);
                }
            }
        });
        addDelegate(this.photoGridHelper);
    }

    @Override
    protected void onEventCode(int eventCode) {
        super.onEventCode(eventCode);
        this.userInfo = SessionState.getUserInfo();
        // Codes 1, 2 and 3 re-render from the freshly read session user, but only 1 and 3 also
        // re-render the social rows. For example, code 2 updates nickname and levels but leaves
        // signature, voice signature and note as they are.
        if ((eventCode == 1) || (eventCode == 2) || (eventCode == 3)) {
            this.needSocialRefresh = ((eventCode == 3) || (eventCode == 1));
            refreshUserInfo();
        }
    }

    private void initViews() {
        this.avatarView = ((CircleImage)findView(R.id.fx_user_update_photo));
        this.nicknameText = ((TextView)findView(R.id.fx_user_update_nickname));
        this.sexText = ((TextView)findView(R.id.fx_user_update_sex));
        this.sexTip = ((TextView)findView(R.id.fx_user_update_sex_tip));
        this.birthdayText = ((TextView)findView(R.id.fx_user_update_birthday));
        this.birthdayTip = ((TextView)findView(R.id.fx_user_update_birthday_tip));
        this.birthdayLine = findView(R.id.fx_user_update_birthday_line);
        this.locationText = ((TextView)findView(R.id.fx_user_update_location));
        this.locationTip = ((TextView)findView(R.id.fx_user_update_location_tip));
        this.heightText = ((TextView)findView(R.id.fx_user_update_height_txv));
        this.heightTip = ((TextView)findView(R.id.fx_user_update_height_tip));
        this.signatureText = ((TextView)findView(R.id.fx_user_update_signature_txv));
        this.signatureTip = ((TextView)findView(R.id.fx_user_setting_signature_tip));
        this.noteContent = ((TextView)findView(R.id.fx_user_note_content));

        this.voiceSignLine = findView(R.id.fx_user_update_voice_signature_line);
        this.voiceSignText = ((TextView)findView(R.id.fx_user_update_voice_signature_txv));
        this.voiceIcon = ((ImageView)findView(R.id.fx_user_update_voice_icon_iv));
        this.voiceSignTip = ((TextView)findView(R.id.fx_user_setting_voice_signature_tip));

        this.roomNumLayout = ((RelativeLayout)findView(R.id.fx_room_num_content));
        this.roomNumText = ((TextView)findView(R.id.fx_room_num));

        this.userIdLabel = ((TextView)findView(R.id.fx_user_id_label_text));
        this.userIdText = ((TextView)findView(R.id.fx_user_id_text));
        this.userIdRechargeTips = ((TextView)findView(R.id.fx_user_id_recharge_tips));
        this.kugouIdText = ((TextView)findView(R.id.fx_kugou_id_text));
        this.curRichLevelImage = ((ImageView)findView(R.id.fx_cur_rich_level_image));
        this.richLevelProgress = ((ProgressBar)findView(R.id.fx_rich_level_progress));
        this.nextRichLevelImage = ((ImageView)findView(R.id.fx_next_rich_level_image));
        this.curStarLevelImage = ((ImageView)findView(R.id.fx_cur_star_level_image));
        this.starLevelProgress = ((ProgressBar)findView(R.id.fx_star_level_progress));
        this.nextStarLevelImage = ((ImageView)findView(R.id.fx_next_star_level_image));
        this.phoneText = ((TextView)findView(R.id.fx_user_update_phonenumber));
        // Rows bound through findViewById2 with this as listener are the clickable ones. The phone
        // and birthday rows get the listener set explicitly below.
        this.unbindPhoneButton = findViewById2(R.id.fx_user_btn_unbind_phone, this);
        findViewById2(R.id.fx_user_update_location_line, this);
        findViewById2(R.id.fx_user_update_height_line, this);
        findViewById2(R.id.fx_user_update_signature_line, this);
        findViewById2(R.id.fx_user_note_line, this);
        findViewById2(R.id.fx_user_update_voice_signature_line, this);
        findViewById2(R.id.fx_user_update_photo_line, this);
        this.patpatLine = findViewById2(R.id.fx_user_update_patpat_line, this);
        findViewById2(R.id.fx_user_update_sex_line, this);
        findViewById2(R.id.fx_user_update_nickname_line, this);
        findViewById2(R.id.fx_copy_btn, this);
        findViewById2(R.id.fx_kugou_id_copy_btn, this);
        findViewById2(R.id.fx_room_num_btn, this);
        findViewById2(R.id.fx_user_update_label_line, this);
        this.phoneLine = ((RelativeLayout)findView(R.id.fx_user_update_phonenumber_line));
        this.phoneLine.setOnClickListener(this);
        this.birthdayLine.setOnClickListener(this);
        this.richLayout = findViewById2(R.id.fx_me_rich_layout, this);
        this.starLayout = findViewById2(R.id.fx_me_star_layout, this);
        this.phoneArrow = ((ImageView)findViewById(R.id.fx_user_update_arrow_phonenumber));
        this.authLine = findViewById2(R.id.fx_user_update_auth_line, this);
        this.authText = ((TextView)findView(R.id.fx_user_update_auth));

        this.patpatNameText = ((TextView)findView(R.id.patpat_name_tv));
        this.patpatContentText = ((TextView)findView(R.id.fx_user_update_patpat_content));

        // The pat row keeps whatever visibility the layout gives it and is forced visible only
        // when the feature flag is on.
        if (FAConstant.isPatSettingEnabled()) {
            this.patpatLine.setVisibility(View.VISIBLE);
        }

        this.labelLayout = ((LinearLayout)findViewById(R.id.fx_user_label_layout));
        this.noLabelTips = ((TextView)findViewById(R.id.fx_no_label_tips));
        this.labelTip = ((TextView)findViewById(R.id.fx_user_setting_label_tip));
    }

    private void loadPatInfo() {
        // The cached description and setting are shown at once. A non-null server response then
        // replaces the display and is saved back into PatManager together with the gift and
        // enabled flag. Failures keep the cached view.
        this.patpatNameText.setText(PatManager.getInstance().getDescription());
        showPatSetting(PatManager.getInstance().getSetting());
        new PatRequest().queryPatSetting(new NetworkCallbacks.ResponseCallback<PatSettingResponse>() {
            @Override
            public void onSuccess(PatSettingResponse response) {
                if (response == null) {
                    return;
                }
                UpdateUserInfoActivity.this.showPatSetting(response.patVO);

                PatManager.getInstance().saveSetting(UpdateUserInfoActivity.this.asBaseActivity(), response.patVO);
                PatManager.getInstance().saveGift(UpdateUserInfoActivity.this.asBaseActivity(), response.giftVO);
                PatManager.getInstance().setEnabled(response.showGift);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        // The red dot drawable is placed at the start of the content text. Tapping the pat row
        // clears both the stored flag and this drawable.
        if (PatManager.getInstance().hasRedPoint(this))
            this.patpatContentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fa_red_circle_pat, 0, 0, 0);
    }

    private void showPatSetting(PatSettingEntity patSetting) {
        // A null setting leaves the text unchanged. isDefault 1 or empty content shows a prompt
        // built from the pat description; otherwise the content is followed by the colored
        // review-status suffix from statusSpan.
        if (patSetting != null)
            if ((patSetting.isDefault == 1) || (StringUtils2.isEmpty(patSetting.content)))
                this.patpatContentText.setText("设置我的" + PatManager.getInstance().getDescription());
            else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(patSetting.content);
                builder.append(statusSpan(patSetting.status));
                this.patpatContentText.setText(builder);
            }
    }

    private SpannableString statusSpan(int status) {
        String statusStr = "";
        int color = 0;
        // Statuses 0 and 1 use the primary color and status 2 uses a separate color resource, each
        // with its own bracketed label. Any other status yields an empty string with no span, so
        // only the content is shown.
        if (status == 0) {
            color = getResources().getColor(R.color.fa_primary_color);
            statusStr = "(审核中)";
        } else if (status == 1) {
            color = getResources().getColor(R.color.fa_primary_color);
            statusStr = "(审核通过)";
        } else if (status == 2) {
            color = getResources().getColor(R.color.fa_FF5555);
            statusStr = "(审核不通过)";
        }

        SpannableString sbstr = new SpannableString(statusStr);
        if (!(StringUtils2.isEmpty(statusStr))) {
            sbstr.setSpan(new ForegroundColorSpan(color), 0, statusStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sbstr;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // ClickThrottle gates every row, so rapid repeat taps are dropped before the id is even
        // matched.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (id == R.id.fx_user_update_location_line) {
            this.infoEditor.showLocationPicker();
        } else if (id == R.id.fx_user_update_birthday_line) {
            Bundle bundle = new Bundle();
            bundle.putString("data_birthday", this.birthday);
            LiveBaseManager.getInstance().startActivityWithPageId(this, 123304967, bundle);
        } else if (id == R.id.fx_user_update_photo_line) {
            LiveBaseManager.getInstance().showSelectPhotoPageWithDefaultOption(this, 16, false);
        } else if (id == R.id.fx_user_update_sex_line) {
            // The sex picker starts from the label currently shown; for example, a hidden sexText
            // holding the code-0 label gives 0.
            String sexName = this.sexText.getText().toString();
            this.infoEditor.showSexPicker(sexToCode(sexName));
        } else if (id == R.id.fx_user_update_nickname_line) {
            // With limitSwitch 1, status 0 opens the rename page with the server warning, status 1
            // only toasts the server message when it is non-empty, and any other status does
            // nothing. Any limitSwitch other than 1 opens the page without a warning. A null
            // userInfo or ext info makes the tap a no-op.
            if (this.userInfo != null) {
                ExtUserInfo extUserinfo = this.userInfo.getExtUserInfo();
                if (extUserinfo != null) {
                    int limitSwitch = extUserinfo.getNickNameLimitSwitch();
                    if (limitSwitch == 1) {
                        int limitStatus = extUserinfo.getNickNameLimitStatus();
                        if (limitStatus == 0) {
                            String warnMsg = extUserinfo.getNickNameLimitUIMsg();
                            Intent intent = new Intent(this, UserChangeNikeNameActivity.class);
                            intent.putExtra("warning_msg", warnMsg);
                            intent.putExtra("extra_show_warning", true);
                            startActivity(intent);
                        } else if (limitStatus == 1) {
                            String toast = extUserinfo.getNickNameLimitToastMsg();
                            if (!(TextUtils.isEmpty(toast)))
                                FxToast.showText(this, toast);
                        }
                    } else if (limitSwitch == 0) {
                        Intent intent = new Intent(this, UserChangeNikeNameActivity.class);
                        intent.putExtra("extra_show_warning", false);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserChangeNikeNameActivity.class);
                        intent.putExtra("extra_show_warning", false);
                        startActivity(intent);
                    }
                }
            }
        } else if (id == R.id.fx_me_rich_layout) {
            showPopup(this.richLayout);
        } else if (id == R.id.fx_me_star_layout) {
            showPopup(this.starLayout);
        } else if (id == R.id.fx_user_update_phonenumber_line) {
            // Request code 71 comes back in onActivityResult, which writes the returned phone
            // number into this row.
            GlobalUser.startBindPhone(asBaseActivity(), 71, "");
        } else if (id == R.id.fx_copy_btn) {
            CharSequence userId = this.userIdText.getText();
            if (userId != null) {
                ClipboardUtil.copyToClipboard(this, userId.toString());
            }
            StatisticsEvents.onEvent(this, "fx_selfinfo_fanxingid_copy_click");
        } else if (id == R.id.fx_kugou_id_copy_btn) {
            CharSequence kugouId = this.kugouIdText.getText();
            if (kugouId != null) {
                ClipboardUtil.copyToClipboard(this, kugouId.toString());
            }
            StatisticsEvents.onEvent(this, "fx_selfinfo_kugouid_copy_click");
        } else if (id == R.id.fx_user_update_auth_line) {
            // Branches on the status stored by loadAuthStatus. Status 0 starts the auth flow with
            // the shown phone text, 1 opens RealNameAuthFragment with the status, and 2 opens a
            // help page whose URL comes from remote config, with a built-in fallback when the
            // config value is empty.
            if (this.authStatus == 0) {
                LiveBaseManager.getInstance().openAuth(this, this.userType, 1, getPhoneText(), "UserCertification");
            } else if (this.authStatus == 1) {
                Bundle args = new Bundle();
                String title = "实名认证";
                args.putString("extra_fragment", RealNameAuthFragment.class.getName());
                args.putString("extra_title", title);
                args.putInt("KEY_AUTH_STATUS", this.authStatus);

                LiveBaseManager.getInstance().jumpFragmentActivity(this, args);
            } else if (this.authStatus == 2) {
                String authFAQUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.REAL_NAME_AUTH_FAQ_URL);

                if (TextUtils.isEmpty(authFAQUrl)) {
                    authFAQUrl = "https://m.liveapp.example/ether/realNameCertification.html";
                }
                DorvatiaRouter.showBrowserWithFlag(this, authFAQUrl, false);
            }
        } else if (id == R.id.fx_room_num_btn) {
            CharSequence roomNum = this.roomNumText.getText();
            if (roomNum != null) {
                ClipboardUtil.copyToClipboard(this, roomNum.toString());
            }
            StatisticsEvents.onEvent(this, "fx_selfinfo_roomid_copy_click");
        } else if (id == R.id.fx_user_update_patpat_line) {
            // Request code 1 with result 1 triggers the delayed toast in onActivityResult. The red
            // dot is cleared here on tap, not when the page returns.
            FARouterManager.getInstance().startActivityForResult(this, 244927622, 1);
            StatisticsEvents.onEvent(this, FAStatisticsKey.fx_patpat_set_click.getKey(), "2");
            PatManager.getInstance().clearRedPoint(this);
            this.patpatContentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (id == R.id.fx_user_update_height_line) {
            String sexName = this.sexText.getText().toString();
            // Height is read back from the shown text, so "172cm" gives 172. The current sex code
            // is passed to the picker alongside it.
            int height = parseHeight(this.heightText.getText().toString());
            this.infoEditor.showHeightPicker(sexToCode(sexName), height);
        } else if (id == R.id.fx_user_update_signature_line) {
            // The current signature text is passed in along with the value 30, both as given; the
            // result arrives in onSignatureConfirmed.
            this.infoEditor.showSignatureEditor(30, this.signatureText.getText().toString());
        } else if (id == R.id.fx_user_note_line) {
            // The current note text is passed in along with the value 10; the result arrives in
            // onNoteConfirmed.
            this.infoEditor.showNoteEditor(10, this.noteContent.getText().toString());
        } else if (id == R.id.fx_user_update_voice_signature_line) {
            // The record page returns under request code 34, which onActivityResult handles only
            // with RESULT_OK. An existing voiceSign is passed so the page starts from the current
            // recording.
            if (this.voiceSign != null)
                VoiceSignatureRecordActivity.startWithSignInfo(this, 34, this.voiceSign);
            else
                VoiceSignatureRecordActivity.start(this, 34);
        } else if (id == R.id.fx_user_update_label_line) {
            Bundle args = new Bundle();
            args.putInt("JUMP_SOURCE", 1);
            FARouterManager.getInstance().startActivity(asBaseActivity(), 542761547, args);
        } else if (id == R.id.fx_user_btn_unbind_phone) {
            DorvatiaRouter.showBrowserWithFlag(this, RemoteConfig.getFxAccountSafeUrl(), false);
        }
    }

    private String getPhoneText() {
        // Falls back to an empty string when the view is missing; otherwise the shown phone text
        // is trimmed.
        return this.phoneText != null ? this.phoneText.getText().toString().trim() : "";
    }

    private void showPopup(View parent) {
        // The previous popup is passed in and popupWindow takes whatever the helper returns, so
        // onDestroy dismisses the latest one.
        this.popupWindow = UserPopupHelper.showLevelPopup(this, this.userInfo, this.popupWindow, parent, false, true);
    }

    @Override
    public void onSexSelected(String sexName, int sex) {
        // Each picker callback updates its view before saving, because collectDraft reads the
        // values back from the views. Saving first would send the previous value.
        showSex(sex);
        saveBasicInfo();
    }

    @Override
    public void onLocationSelected(String location) {
        showLocation(location);
        saveBasicInfo();
    }

    @Override
    public void onHeightSelected(int height) {
        // Height goes through saveHeight, which sends only the height, although its callback still
        // stores the whole draft.
        showHeight(height);
        saveHeight();
    }

    @Override
    public void onSignatureConfirmed(EditText editText) {
        String sign = editText.getText().toString();
        saveSignature(sign, editText);
    }

    @Override
    public void onNoteConfirmed(EditText note) {
        // A null EditText is ignored. Otherwise the text goes to showPasswordDialog, which saves
        // it as the account note.
        if (note == null) {
            return;
        }
        String newNote = note.getText().toString();
        showPasswordDialog(newNote);
    }

    private UpdateUserInfoActivity.ProfileDraft collectDraft() {
        // Snapshots the current view values. For example, sexText with the code-1 label,
        // heightText "180cm" and a null photoUrl give sex 1, height 180 and photoUrl null. Because
        // the draft is taken when the request starts, UpdateInfoCallback applies what was sent
        // even if the views change before the reply.
        UpdateUserInfoActivity.ProfileDraft draft = new UpdateUserInfoActivity.ProfileDraft();
        draft.nickName = this.nicknameText.getText().toString();
        draft.photoUrl = this.photoUrl;
        draft.sex = sexToCode(this.sexText.getText().toString());
        draft.location = this.locationText.getText().toString();
        draft.height = parseHeight(this.heightText.getText().toString());
        return draft;
    }

    private void saveBasicInfo() {
        UserInfoProtocol protocol = new UserInfoProtocol(this);
        UpdateUserInfoActivity.ProfileDraft draft = collectDraft();
        UpdateUserInfoActivity.UpdateInfoCallback callback = new UpdateUserInfoActivity.UpdateInfoCallback();
        callback.draft = draft;
        // Nickname, photo URL, sex, location and height go out together in one request. The draft
        // rides on the callback so a success can copy it into userInfo.
        protocol.updateUserInfo(draft.nickName, this.photoUrl, Integer.valueOf(draft.sex), draft.location, Integer.valueOf(draft.height), callback);
    }

    private void saveHeight() {
        UserInfoProtocol protocol = new UserInfoProtocol(this);
        UpdateUserInfoActivity.ProfileDraft draft = collectDraft();
        UpdateUserInfoActivity.UpdateInfoCallback callback = new UpdateUserInfoActivity.UpdateInfoCallback();
        callback.draft = draft;
        // Only the height is sent and the other fields are null. The callback still carries a full
        // draft, so a success writes every draft field into userInfo.
        protocol.updateUserInfo(null, null, null, null, Integer.valueOf(draft.height), callback);
    }

    private void showPasswordDialog(String note) {
        // Shows a cancelable loading dialog, then sends the note. On success it closes the editor,
        // shows the note and writes it into the cached social info. A failure toasts the server
        // message, or a generic text when that is empty, and only closes the loading dialog, so
        // the editor stays open for another try.
        showLoadingDialog("");
        UserInfoProtocol userInfoProtocol = new UserInfoProtocol(this);
        userInfoProtocol.updateAccountTips(note, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                UpdateUserInfoActivity.this.infoEditor.dismissEditor();
                UpdateUserInfoActivity.this.dismissLoadingDialog();
                UpdateUserInfoActivity.this.noteContent.setText(note);
                UserHelper.updateCachedSocialInfo(SessionState.getUserId(), null, note, null);
                FxToast.showShort(UpdateUserInfoActivity.this, "保存账号备注成功");
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (TextUtils.isEmpty(msg))
                    FxToast.showShort(UpdateUserInfoActivity.this, "保存失败,请检查输入内容是否合法");
                else {
                    FxToast.showShort(UpdateUserInfoActivity.this, msg);
                }

                UpdateUserInfoActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onNetworkError() {
                FxToast.show(UpdateUserInfoActivity.this.getApplicationContext(), R.string.fa_common_no_network);
                UpdateUserInfoActivity.this.dismissLoadingDialog();
            }
        });
    }

    private void saveSignature(final String sign, EditText s) {
        // Follows the same flow as the note save, but for the text signature. On success
        // showSignature re-renders the row, which brings back the bonus tip when the new signature
        // is empty, and a statistics event is logged.
        showLoadingDialog("");
        UserInfoProtocol userInfoProtocol = new UserInfoProtocol(this);
        userInfoProtocol.updateTextSign(sign, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                UpdateUserInfoActivity.this.infoEditor.dismissEditor();
                UpdateUserInfoActivity.this.dismissLoadingDialog();
                UpdateUserInfoActivity.this.showSignature(sign);
                FxToast.showShort(UpdateUserInfoActivity.this, "保存签名成功");
                StatisticsEvents.onEvent(UpdateUserInfoActivity.this.asBaseActivity(), FAStatisticsKey.fx_profile_sign_save_click.getKey());
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (TextUtils.isEmpty(msg))
                    FxToast.showShort(UpdateUserInfoActivity.this, "保存失败,请检查输入内容是否合法");
                else {
                    FxToast.showShort(UpdateUserInfoActivity.this, msg);
                }

                UpdateUserInfoActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onNetworkError() {
                FxToast.show(UpdateUserInfoActivity.this.getApplicationContext(), R.string.fa_common_no_network);
                UpdateUserInfoActivity.this.dismissLoadingDialog();
            }
        });
    }

    public void onEventMainThread(NicknameChangedEvent event) {
        // A rename reported by the nickname page is shown and then saved with the rest of the
        // basic info. A null event or nickname is ignored.
        if ((event != null) && (event.nickName != null)) {
            this.nicknameText.setText(event.nickName);
            saveBasicInfo();
        }
    }

    private int sexToCode(String sex) {
        // Unknown labels, including an empty one, fall back to code 0.
        if (this.sexCodes.containsKey(sex)) {
            return sexCodes.get(sex).intValue();
        }
        return 0;
    }

    private String sexLabel(int sexCode) {
        String[] sexes = new String[] { "保密", "男", "女" };
        // Out-of-range codes fall back to the first label, so the result is never null.
        if ((sexCode >= 0) && (sexCode < sexes.length)) {
            return sexes[sexCode];
        }
        return sexes[0];
    }

    private String heightLabel(int heightCode) {
        // Zero or negative heights render as empty text, which showHeight treats as unset; for
        // example, 165 gives "165cm".
        if (heightCode <= 0) {
            return "";
        }
        return heightCode + "cm";
    }

    private int parseHeight(String heightText) {
        // Reverses heightLabel. Text without "cm", or with a non-numeric remainder, gives 0
        // through the parse default.
        if (heightText.contains("cm")) {
            return StringUtils2.parseInt(heightText.replace("cm", ""), 0);
        }
        return 0;
    }

    private void setVoiceSign(String url, int duration, boolean needUpdateUI) {
        if (this.voiceSign == null) {
            this.voiceSign = new VoiceSignInfo();
        }
        // needUpdateUI is stored as mJustUseCache. True marks a recording as present even when url
        // is empty, which is how onActivityResult reports a fresh recording.
        this.voiceSign.mJustUseCache = needUpdateUI;
        this.voiceSign.mVoiceUrl = url;
        this.voiceSign.mVoiceDuration = duration;
        refreshVoiceSign();
    }

    /**
     * voiceSign is never null
     * here, because setVoiceSign creates it before calling.
     */
    private void refreshVoiceSign() {
        if ((this.voiceSignText == null) || (this.voiceSignTip == null)) {
            return;
        }
        // The empty state shows only when the flag is off and the url is empty. For example, ("",
        // 0, false) after deletion shows the add prompt, while ("", 12, true) shows the recorded
        // state.
        if (!(this.voiceSign.mJustUseCache) && (TextUtils.isEmpty(this.voiceSign.mVoiceUrl))) {
            this.voiceSignText.setText("点击添加");
            this.voiceSignTip.setVisibility(View.VISIBLE);
            this.voiceIcon.setVisibility(View.GONE);
            this.voiceSignTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getVoiceSignBonus()));
            this.voiceSignText.setVisibility(View.GONE);
        } else {
            this.voiceSignText.setText("已录入");
            this.voiceSignTip.setVisibility(View.GONE);
            this.voiceSignText.setVisibility(View.VISIBLE);
            this.voiceIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showSex(int sex) {
        if ((this.sexText == null) || (this.sexTip == null)) {
            return;
        }
        String sexName = sexLabel(sex);
        // Code 0 counts as unset. Its label is still written into sexText so sexToCode reads 0
        // back later, but the view is hidden behind the bonus tip.
        if ((StringUtils2.isEmpty(sexName)) || (sex == 0)) {
            this.sexText.setText(sexName);
            this.sexTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getSexBonus()));
            this.sexText.setVisibility(View.GONE);
            this.sexTip.setVisibility(View.VISIBLE);
        } else {
            this.sexText.setText(sexName);
            this.sexText.setVisibility(View.VISIBLE);
            this.sexTip.setVisibility(View.GONE);
        }
    }

    private void showLocation(String location) {
        if ((this.locationText == null) || (this.locationTip == null)) {
            return;
        }
        // An empty location hides the text view and shows the bonus tip in its place.
        if (StringUtils2.isEmpty(location)) {
            this.locationTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getLocationBonus()));
            this.locationText.setVisibility(View.GONE);
            this.locationTip.setVisibility(View.VISIBLE);
        } else {
            this.locationText.setText(location);
            this.locationText.setVisibility(View.VISIBLE);
            this.locationTip.setVisibility(View.GONE);
        }
    }

    private void showHeight(int height) {
        if ((this.heightText == null) || (this.heightTip == null)) {
            return;
        }
        String heightName = heightLabel(height);
        // heightLabel returns empty text for heights of 0 or below, so those show the bonus tip
        // instead of a value.
        if (StringUtils2.isEmpty(heightName)) {
            this.heightTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getHeightBonus()));
            this.heightText.setVisibility(View.GONE);
            this.heightTip.setVisibility(View.VISIBLE);
        } else {
            this.heightText.setText(heightName);
            this.heightText.setVisibility(View.VISIBLE);
            this.heightTip.setVisibility(View.GONE);
        }
    }

    private void showSignature(String sign) {
        if ((this.signatureText == null) || (this.signatureTip == null)) {
            return;
        }
        // The text is always set, even when empty; only an empty signature also brings up the
        // bonus tip.
        this.signatureText.setText(sign);
        if (StringUtils2.isEmpty(sign)) {
            this.signatureTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getSignatureBonus()));
            this.signatureTip.setVisibility(View.VISIBLE);
        } else {
            this.signatureTip.setVisibility(View.GONE);
        }
    }

    private void refreshUserInfo() {
        // Returns early if the activity is finishing, if it is already destroyed (isDestroyed
        // exists only from API 17), or if there is no session user.
        if (isFinishing()) {
            return;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (isDestroyed())) {
            return;
        }
        if (this.userInfo == null) {
            return;
        }
        this.nicknameText.setText(this.userInfo.getNickName());

        showLocation(this.userInfo.getLocation());
        showSex(this.userInfo.getSex());
        showHeight(this.userInfo.getHeight());
        // The avatar URL is resized to 85x85 and made absolute, with the default circle shown
        // until the image loads.
        String photoUrls = ImageUrlUtils.toFullUrl(this, ImageUrlHelper.resize(this.userInfo.getUserLogoM(), "85x85"));
        ImageLoader.with2(this).buildRequest(photoUrls).placeholder(R.drawable.fa_default_user_circle).into(this.avatarView);
        // The social block runs only when social info exists and needSocialRefresh is set, and it
        // clears the flag afterwards.
        if ((this.userInfo.getSocialInfo() != null) && (this.needSocialRefresh)) {
            UserSocialInfo socialInfo = this.userInfo.getSocialInfo();
            showSignature(socialInfo.textSign);
            if (socialInfo.voiceSignSwitch) {
                setVoiceSign(socialInfo.voiceSignUrl, socialInfo.voiceSignDuration, false);
                this.voiceSignLine.setVisibility(View.VISIBLE);
            } else {
                this.voiceSignLine.setVisibility(View.GONE);
            }
            // A null or empty account note shows as empty text.
            this.noteContent.setText(TextUtils.isEmpty(this.userInfo.getSocialInfo().accountTips) ? "" : this.userInfo.getSocialInfo().accountTips);

            this.needSocialRefresh = false;
        }
        RichInfo richInfo = this.userInfo.getRichInfo();
        RichLevelUtils.showRichLevelIcon(this, this.userInfo.getRichLevel(), this.curRichLevelImage);
        int levelPercent = 0;
        if (richInfo != null) {
            // At or past the next-level value the bar shows 100 and the next icon is hidden.
            // Otherwise the bar shows the percentage of the span from current-level to next-level
            // value; for example, cur 1000, next 2000 and value 1500 give 500*100/1000 = 50. A
            // null richInfo leaves the bar at 0.
            if (richInfo.richNextValue - richInfo.richValue <= 0.0D) {
                this.nextRichLevelImage.setVisibility(View.INVISIBLE);
                levelPercent = 100;
            } else {
                levelPercent = (int)((richInfo.richValue - richInfo.richCurValue) * 100.0D / (richInfo.richNextValue - richInfo.richCurValue));
                this.nextRichLevelImage.setVisibility(View.VISIBLE);
                RichLevelUtils.showRichLevelIcon(this, RichLevelUtils.getNextRichLevel(this.userInfo.getRichLevel()), this.nextRichLevelImage);
            }
        }
        this.richLevelProgress.setProgress(levelPercent);

        StarInfo mStarInfo = this.userInfo.getStarInfo();
        RichLevelUtils.showStarLevelIcon(this, this.userInfo.getStarLevel(), this.curStarLevelImage);
        // The next star icon is always the current level plus one.
        RichLevelUtils.showStarLevelIcon(this, this.userInfo.getStarLevel() + 1, this.nextStarLevelImage);

        // The bar shows 100 at the max star level. Below it, the bar is computed like the rich
        // bar, or shows 0 when star info is missing.
        levelPercent = 100;
        if (this.userInfo.getStarLevel() < RichLevelUtils.getMaxStarLevel())
            if (mStarInfo != null) {
                levelPercent = (int)((mStarInfo.starValue - mStarInfo.starCurValue) * 100.0D / (mStarInfo.starNextValue - mStarInfo.starCurValue));
            } else {
                levelPercent = 0;
            }
        this.starLevelProgress.setProgress(levelPercent);

        String userId = null;
        String userIdLabelName = null;
        // One flag picks which id and label fill the main id row, and so which value the copy
        // button copies. A second flag shows a separate row holding the kugou id.
        if (FAConstant.isUserinfoShowKgId()) {
            userId = String.valueOf(this.userInfo.getKugouId());
            userIdLabelName = "酷狗ID";
        } else {
            userId = String.valueOf(this.userInfo.getUserId());
            userIdLabelName = "繁星ID";
        }

        this.userIdLabel.setText(userIdLabelName);
        this.userIdText.setText(userId);

        View userIdLine = findViewById(R.id.fx_kugou_id_layout);
        if (FAConstant.isUserinfoShowKgIdNew()) {
            userIdLine.setVisibility(View.VISIBLE);
            this.kugouIdText.setText(String.valueOf(this.userInfo.getKugouId()));
        } else {
            userIdLine.setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.fx_user_update_account)).setText(this.userInfo.getUserName());

        // The short room id wins when positive, else the room id is used; for example, short 0 and
        // room 5001 show 5001. When both are 0 the row is hidden.
        long shortRoomId = 0L;
        if (this.userInfo.getShortRoomId() > 0L) {
            shortRoomId = this.userInfo.getShortRoomId();
        } else {
            shortRoomId = this.userInfo.getRoomId();
        }
        if (shortRoomId > 0L) {
            this.roomNumLayout.setVisibility(View.VISIBLE);
            this.roomNumText.setText(String.valueOf(shortRoomId));
        } else {
            this.roomNumLayout.setVisibility(View.GONE);
        }
        // Only the full room id decides. A positive one makes the header non-opaque and shows the
        // top container; otherwise the header is opaque and the container hidden.
        boolean isLiveRoom = this.userInfo.getRoomId() > 0L;
        if (this.headerHelper != null) {
            this.headerHelper.setTitleOpaque(!isLiveRoom);
        }
        View titleLayout = findView(R.id.fx_userinfo_top_container_layout);
        if (titleLayout != null) {
            titleLayout.setVisibility(isLiveRoom ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResumeCompat2()
    {
        super.onResumeCompat2();
        // Runs on every resume, so changes made on the bind-phone, auth and pat pages show when
        // the user returns.
        loadPhoneNumber(SessionState.getUserId(), SessionState.getUserToken());
        loadAuthStatus();
        showPatSetting(PatManager.getInstance().getSetting());
    }

    private void loadPhoneNumber(long userId, String token) {
        BindStatusProtocol mProtocol = new BindStatusProtocol(asBaseActivity());
        // Asks for the bind status with type 1 and the session token. Both callbacks skip their
        // work once the activity is finishing.
        mProtocol.request(userId, 1, token, new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (UpdateUserInfoActivity.this.isFinishing()) {
                    return;
                }

                // optString returns an empty string for a missing key, so a missing phone takes
                // the unbound branch. A null response leaves the phone and birthday rows as they
                // were.
                if (data != null) {
                    String phoneNumber = data.optString("login_mobile");
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // A bound phone hides the arrow (INVISIBLE), shows the unbind button
                        // and makes the row inert, so binding cannot start again.
                        UpdateUserInfoActivity.this.phoneArrow.setVisibility(View.INVISIBLE);
                        UpdateUserInfoActivity.this.phoneText.setText(phoneNumber);
                        UpdateUserInfoActivity.this.unbindPhoneButton.setVisibility(View.VISIBLE);
                        UpdateUserInfoActivity.this.phoneLine.setClickable(false);
                    } else {
                        UpdateUserInfoActivity.this.phoneArrow.setVisibility(View.VISIBLE);
                        UpdateUserInfoActivity.this.phoneText.setText(UpdateUserInfoActivity.this.getResources().getString(R.string.fx_bind_mobile));
                        UpdateUserInfoActivity.this.unbindPhoneButton.setVisibility(View.GONE);
                        UpdateUserInfoActivity.this.phoneLine.setClickable(true);
                    }

                    // The birthday comes from the same response; it is stored and shown, then
                    // phone and birthday are posted together as a MeBirthdayEvent on EventBus2.
                    String birth = data.optString("birthday");
                    UpdateUserInfoActivity.this.birthday = birth;
                    UpdateUserInfoActivity.this.showBirthday(birth);
                    EventBus2.getDefault().post(new MeBirthdayEvent(phoneNumber, birth));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (UpdateUserInfoActivity.this.isFinishing()) {
                    return;
                }
                // On failure the row shows a fetch-failed text and the unbind button is hidden,
                // while the arrow and clickability keep their previous state.
                UpdateUserInfoActivity.this.phoneText.setText(UpdateUserInfoActivity.this.getResources().getString(R.string.fx_get_bindmobile_fail));
                UpdateUserInfoActivity.this.unbindPhoneButton.setVisibility(View.GONE);
            }
        });
    }

    private void showBirthday(String birth) {
        if ((this.birthdayText == null) || (this.birthdayLine == null) || (this.birthdayTip == null)) {
            return;
        }
        // The row is made visible whenever all three views exist. An empty birthday hides the text
        // and shows the bonus tip instead.
        this.birthdayLine.setVisibility(View.VISIBLE);
        this.birthday = birth;
        if (!TextUtils.isEmpty(birth)) {
            this.birthdayText.setText(birth);
            this.birthdayText.setVisibility(View.VISIBLE);
            this.birthdayTip.setVisibility(View.GONE);
        } else {
            this.birthdayText.setText("暂未设置");
            this.birthdayText.setVisibility(View.GONE);
            this.birthdayTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getBirthdayBonus()));
            this.birthdayTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code 17 branch comes first and matches regardless of request code, so it must
        // stay ahead of the requestCode 34 branch, whose number coincides with an avatar
        // photoType.
        if (resultCode == 17) {
            // Request 16, from the photo row, means avatar (34). Any other request, such as 17
            // from the album grid, means album (51).
            this.photoType = (requestCode == 16 ? 34 : 51);
            onPhotoPicked(data);
        } else if (requestCode == 71) {
            // The bind result applies only when the extra is present and non-empty. Unlike
            // loadPhoneNumber, it changes neither the arrow nor clickability.
            if ((data == null) || (!(data.hasExtra("key_phone_number")))) {
                return;
            }
            String phone = data.getStringExtra("key_phone_number");
            if ((!(TextUtils.isEmpty(phone))) && (this.phoneText != null)) {
                this.phoneText.setText(phone);
                this.unbindPhoneButton.setVisibility(View.VISIBLE);
            }
        } else if ((requestCode == 1) && (resultCode == 1)) {
            // The handler is created on first use. The toast fires after 500 ms only if the
            // activity is not finishing, and onDestroy removes it if still pending.
            if (this.handler == null) {
                this.handler = new Handler();
            }
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((UpdateUserInfoActivity.this.asBaseActivity() != null) && (!(UpdateUserInfoActivity.this.asBaseActivity().isFinishing()))) {
                        FxToast.showWithDuration(UpdateUserInfoActivity.this.asBaseActivity(), "已提交审核", 1);
                    }
                }
            }, 500L);
        } else if ((requestCode == 34) && (resultCode == Activity.RESULT_OK)) {
            // A deletion switches to the add-prompt state. Otherwise the duration is kept and the
            // recording flagged as present with an empty url. Either way the session user info is
            // then refreshed asynchronously.
            VoiceSignUpdateResult voiceSignUpdateResult = (VoiceSignUpdateResult)data.getParcelableExtra("result_key_update_voice_success");
            if (voiceSignUpdateResult != null) {
                if (voiceSignUpdateResult.isDeleted)
                    setVoiceSign("", 0, false);
                else {
                    setVoiceSign("", voiceSignUpdateResult.mVoiceDuration, true);
                }
            }

            LiveBaseManager.getInstance().asyncUpdateUserInfo(asBaseActivity(), null);
        }
    }

    private boolean isAvatarPhotoType() {
        return this.photoType == 34;
    }

    private void onPhotoPicked(Intent data) {
        if (data == null) {
            return;
        }
        // The picker's action holds either the marker "inline-data", with the bitmap under the
        // "data" extra, or a URI string loaded through MediaStore. A failed load is logged and
        // leaves bitmap null.
        String fileName = data.getAction();
        Bitmap bitmap = null;
        if ((!(TextUtils.isEmpty(fileName))) && ("inline-data".equals(fileName)))
            bitmap = (Bitmap)data.getExtras().get("data");
        else {
            Uri uri = Uri.parse(fileName);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(asBaseActivity().getContentResolver(), uri);
            } catch (Exception e) {
                AppLog.error(e.getMessage());
            }
        }

        if (isAvatarPhotoType()) {
            // The avatar view shows the picked bitmap at once as a preview, before any upload
            // finishes.
            this.avatarView.setImageDrawable(new SafeBitmapDrawable(getResources(), bitmap));
        }
        if (isAvatarPhotoType()) {
            // The avatar bitmap is compressed to a file in the Luban cache dir, with ignoreBy 100
            // and quality 75 passed as given. A real file goes on to uploadAvatar, a null or
            // non-file result goes to onUploadFail, and a compression error only shows a toast.
            Luban.with(asBaseActivity()).setSourceMode(Luban.CompressSourceMode.MODE_BITMAP).load(bitmap).targetDir(getLubanCacheDir()).ignoreBy(100).setQuality(75)
                    .setCompressListener(new com.zaltatro.common.luban.OnCompressListener<File>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            if ((file != null) && (file.isFile())) {
                                AppLog.info("portrait:upload file size: " + file.length() / 1024L + "kb");
                                UpdateUserInfoActivity.this.uploadAvatar(file);
                            } else {
                                UpdateUserInfoActivity.this.onUploadFail(Integer.valueOf(0), "图片为空");
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            FxToast.showWithDuration(UpdateUserInfoActivity.this.asBaseActivity(), "图片上传失败，请重试或者更换新的图片", 0);
                        }
                    }).launch();
        } else
            uploadAlbumPhoto(bitmap);
    }

    private String getLubanCacheDir()
    {
        // Builds the path cache/LubanImage/ with a trailing separator. mkdirs runs on every call
        // and its result is not checked, so an existing directory causes no error.
        String dir = getCacheDir().getAbsolutePath() + File.separator + "LubanImage" + File.separator;
        File file = new File(dir);
        file.mkdirs();
        return dir;
    }

    private void uploadAvatar(File file) {
        FileUploadHelper helper = new FileUploadHelper(asBaseActivity());
        // The activity itself is the callback, so results arrive in onUploadSuccess and
        // onUploadFail below rather than in uploadCallback.
        helper.uploadFile("fxuserlogo", file, true, this);
    }

    @Override
    public void onUploadSuccess(String pictureName, String photoUrl, long pictureId) {
        // Stores the new URL before saving, so the draft built by saveBasicInfo carries it and
        // UpdateInfoCallback turns it into the full logo URL.
        this.photoUrl = photoUrl;
        saveBasicInfo();
    }

    @Override
    public void onUploadFail(Integer resultCode, String errorMsg) {
        // Also reached when compression yields no file. A fixed error text is shown whatever code
        // and message arrive.
        FxToast.showError(this, "修改头像失败", 0);
    }

    private void loadAuthStatus() {
        ShowCertificationRequest certificationRequest = new ShowCertificationRequest(this);
        certificationRequest.requestShowCertification(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Reads show, status (default -1) and userType, then posts MeNicknameEvent
                    // with status and show before any view check. Only show true, a status from 0
                    // to 2 and both views present make the row visible. Every other case, a parse
                    // exception, a failure or a network error hides it.
                    JSONObject json = new JSONObject(response);
                    boolean show = json.optBoolean("show");
                    int status = json.optInt("status", -1);
                    UpdateUserInfoActivity.this.userType = (json.optInt("userType", 0) == 1);
                    EventBus2.getDefault().post(new MeNicknameEvent(status, show));
                    if ((show) && (status >= 0) && (status <= 2) && (UpdateUserInfoActivity.this.authLine != null)
                            && (UpdateUserInfoActivity.this.authText != null)) {
                        UpdateUserInfoActivity.this.authLine.setVisibility(View.VISIBLE);
                        UpdateUserInfoActivity.this.authText.setText(UpdateUserInfoActivity.authStatusLabels[status]);
                        // authStatus changes only here, and only for an accepted status.
                        UpdateUserInfoActivity.this.authStatus = status;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (UpdateUserInfoActivity.this.authLine != null)
                    UpdateUserInfoActivity.this.authLine.setVisibility(View.GONE);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (UpdateUserInfoActivity.this.authLine != null)
                    UpdateUserInfoActivity.this.authLine.setVisibility(View.GONE);
            }

            @Override
            public void onNetworkError() {
                if (UpdateUserInfoActivity.this.authLine != null)
                    UpdateUserInfoActivity.this.authLine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the birthday text carried by a TextEvent unless the activity is finishing;
     * showBirthday also stores it in birthday.
     */
    public void onEventMainThread(TextEvent event) { if ((event != null) && (!(isFinishing())))
            showBirthday(event.text);
    }

    private void applyAlbum(UserAlbumDetailEntity detail) {
        // A null detail is ignored. albumHelper is refreshed before it gets the data, the grid is
        // bound, then photos is rebuilt from the detail's photos as url and dynamic-id pairs.
        if (detail == null) {
            return;
        }
        if (this.albumHelper != null) {
            this.albumHelper.refresh();
            this.albumHelper.setAlbumData(detail);
        }
        if (this.photoGridHelper != null) {
            this.photoGridHelper.bindData(detail);
        }
        if (this.photos == null) {
            this.photos = new ArrayList<PhotoInfo>();
        }
        this.photos.clear();
        for (UserAlbumDetailEntity.PhotoBean bean : detail.getPhotos())
            this.photos.add(new PhotoInfo(bean.getUrl(), bean.getDynamicId()));
    }

    /**
     * noticeUploadResult is true only after an upload. Then a success shows the success dialog and
     * a failure shows the error and the failure dialog, while plain loads fail silently.
     */
    private void loadAlbum(final boolean noticeUploadResult) {
        new PhotoListApi().requestPhotoList(SessionState.getUserId(), new NetworkCallbacks.ResponseCallback<UserAlbumDetailEntity>() {
            @Override
            public void onSuccess(UserAlbumDetailEntity response) {
                if (noticeUploadResult) {
                    UpdateUserInfoActivity.this.showUploadResult(true);
                }
                UpdateUserInfoActivity.this.applyAlbum(response);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (noticeUploadResult) {
                    UpdateUserInfoActivity.this.showErrorToast(errorCode.intValue(), errorMessage);
                    UpdateUserInfoActivity.this.hideUploadDialogIfAlive();
                }
            }

            @Override
            public void onNetworkError() {
                if (noticeUploadResult) {
                    UpdateUserInfoActivity.this.showErrorToast(-1, UpdateUserInfoActivity.this.getString(R.string.no_network_tip_toast));
                    UpdateUserInfoActivity.this.hideUploadDialogIfAlive();
                }
            }
        });
    }

    private void openAlbumPicker() {
        // Request code 17 returns through onActivityResult's result-code branch and is treated as
        // an album photo.
        LiveBaseManager.getInstance().showSelectPhotoPageWithDefaultOption(this, 17, false, false);
    }

    private void onPhotoUploaded(String pictureName, String path) {
        // Reloads the album with upload notice on, so the dialog switches to its success state
        // once the list arrives.
        loadAlbum(true);
    }

    public void onEventMainThread(PhotoDeleteEvent event) {
        if (event == null) {
            return;
        }
        // Only events with source 17 are handled here; other sources are ignored.
        if (event.source == 17) {
            deletePhoto(event);
        }
    }

    private void deletePhoto(final PhotoDeleteEvent event) {
        final PhotoInfo photo = event.photo;
        DynamicPhotoDeleteProtocol protocol = new DynamicPhotoDeleteProtocol(asBaseActivity());
        // The id is sent as a string. Success removes every matching entry from photos through the
        // iterator, because removing during a for-each loop would throw
        // ConcurrentModificationException. It then updates both delegates and posts a positive
        // result. Failures post a negative result with the server message or the no-network text.
        protocol.deletePhoto("" + photo.mId, false, new BeanCallback() {
            @Override
            public void onSuccess(String resJson, long photoId) {
                Iterator<PhotoInfo> iterator = UpdateUserInfoActivity.this.photos.iterator();
                while (iterator.hasNext()) {
                    PhotoInfo info = iterator.next();
                    if (photo.mId == info.mId) {
                        iterator.remove();
                    }
                }
                if (UpdateUserInfoActivity.this.photoGridHelper != null) {
                    UpdateUserInfoActivity.this.photoGridHelper.removePhotoById(photo.mId);
                }
                if (UpdateUserInfoActivity.this.albumHelper != null) {
                    UpdateUserInfoActivity.this.albumHelper.removePhoto(photo.mId);
                }
                EventBus2.getDefault().post(new PhotoDeleteResultEvent(event, true, ""));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                EventBus2.getDefault().post(new PhotoDeleteResultEvent(event, false, errorMsg));
            }

            @Override
            public void onNetworkError() {
                EventBus2.getDefault().post(new PhotoDeleteResultEvent(event, false, UpdateUserInfoActivity.this.getString(R.string.no_network_tip_toast)));
            }
        });
    }

    private void uploadAlbumPhoto(Bitmap bitmap) {
        // The uploading dialog is shown first, so showUploadResult can later switch the same
        // dialog to its result state.
        showUploadingDialog(getString(R.string.fx_mobile_live_check_uploading_photo));
        FileUploadHelper helper = new FileUploadHelper(asBaseActivity());
        helper.uploadBitmap("fxuseralbum", bitmap, 100, true, this.uploadCallback);
    }

    private void uploadAvatarUrl(final String key, final String path) {
        // Only the file name taken from the uploaded URL is submitted. Success reloads the album
        // with notice on; failures show the error and the failure dialog. Only the success path
        // checks for a destroyed activity.
        String name = FileUtils.getFileName(path);
        ImageUploadProtocol protocol = new ImageUploadProtocol(this);
        protocol.submitPhoto(name, new BeanCallback() {
            @Override
            public void onSuccess(String json, long photoId) {
                if (UpdateUserInfoActivity.this.isActivityDestroyed()) {
                    return;
                }
                UpdateUserInfoActivity.this.onPhotoUploaded(key, path);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                UpdateUserInfoActivity.this.showErrorToast(errorCode, errorMsg);
                UpdateUserInfoActivity.this.hideUploadDialogIfAlive();
            }

            @Override
            public void onNetworkError() {
                UpdateUserInfoActivity.this.showErrorToast(-1, UpdateUserInfoActivity.this.getString(R.string.no_network_tip_toast));
                UpdateUserInfoActivity.this.hideUploadDialogIfAlive();
            }
        });
    }

    private void hideUploadDialogIfAlive() {
        // Unless the activity is destroyed, shows the failure state of the upload dialog, which
        // then closes itself after one second.
        if (isActivityDestroyed()) {
            return;
        }
        showUploadResult(false);
    }

    private void showErrorToast(int resultCode, String errorMsg) {
        // Only the message decides what happens: an empty message shows no toast.
        if (!(TextUtils.isEmpty(errorMsg)))
            FxToast.showError(this, errorMsg, 0);
    }

    private void ensureUploadDialog() {
        // Created once and made non-cancelable, so back cannot close it during an upload. Its
        // child views are cached here, and this must run before showUploadDialog or any use of
        // those fields.
        if (this.uploadDialog == null) {
            this.uploadDialog = new Dialog(this, R.style.Dorvatia_LiveRoom_Dialog);
            this.uploadDialog.getWindow().setWindowAnimations(R.style.fx_dialog_show_fade);
            this.uploadDialog.setCancelable(false);
            this.uploadDialog.setContentView(R.layout.fx_dynamic_photos_upload_dialog);
            this.uploadResultIcon = ((ImageView)this.uploadDialog.findViewById(R.id.fx_iv_upload_result));
            this.uploadProgress = ((ProgressBar)this.uploadDialog.findViewById(R.id.fx_pb_upload));
            this.uploadProgressText = ((TextView)this.uploadDialog.findViewById(R.id.fx_tv_progress));
        }
    }

    private void showUploadingDialog(String progressText) {
        ensureUploadDialog();
        this.uploadProgress.setVisibility(View.VISIBLE);
        this.uploadResultIcon.setVisibility(View.GONE);
        this.uploadProgressText.setText(progressText);
        showUploadDialog();
    }

    private void showUploadResult(final boolean success) {
        // Wrapped in runOnUiThread so upload callbacks can call it. The dialog closes 1000 ms
        // later via the icon's postDelayed, and only if it is still showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateUserInfoActivity.this.ensureUploadDialog();
                UpdateUserInfoActivity.this.uploadProgress.setVisibility(View.GONE);
                UpdateUserInfoActivity.this.uploadResultIcon.setVisibility(View.VISIBLE);
                if (success) {
                    UpdateUserInfoActivity.this.uploadResultIcon.setImageResource(R.drawable.fx_dynamic_funfans_pic_success);
                    UpdateUserInfoActivity.this.uploadProgressText.setText(UpdateUserInfoActivity.this.getString(R.string.fx_dynamic_photo_upload_success));
                } else {
                    UpdateUserInfoActivity.this.uploadResultIcon.setImageResource(R.drawable.fx_dynamic_funfans_pic_fail);
                    UpdateUserInfoActivity.this.uploadProgressText.setText(UpdateUserInfoActivity.this.getString(R.string.fx_dynamic_photo_upload_fail));
                }
                UpdateUserInfoActivity.this.showUploadDialog();
                UpdateUserInfoActivity.this.uploadResultIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((UpdateUserInfoActivity.this.uploadDialog != null) && (UpdateUserInfoActivity.this.uploadDialog.isShowing()))
                            UpdateUserInfoActivity.this.uploadDialog.dismiss();
                    }
                }, 1000L);
            }
        });
    }

    private void showUploadDialog() {
        // Needs ensureUploadDialog to have run, since uploadDialog is dereferenced. The check
        // avoids calling show on a dialog that is already up.
        if (!(this.uploadDialog.isShowing())) {
            this.uploadDialog.show();
        }
    }

    private void showLoadingDialog(String text) {
        // The previous dialog is dismissed before the reference is replaced, so only one loading
        // dialog stays up. The dialog can be closed with back or by touching outside.
        dismissLoadingDialog();
        this.loadingDialog = new LoadingDialogBuilder(this, 0).setMessage(text).setCancelable(true).setCanceledOnTouchOutside(true).show();
    }

    private void dismissLoadingDialog() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
            this.loadingDialog.dismiss();
    }

    private void loadLabels() {
        // The activity class is passed along with the request. Success posts MeAvatarEvent with
        // the labels and then shows them, while failures show the empty state. Every path first
        // returns if the activity is destroyed.
        InformationLabelApi.requestLabels(getClass(), new NetworkCallbacks.ResponseCallback<List<LabelEntity>>() {
            @Override
            public void onSuccess(List<LabelEntity> response) {
                onLabelsLoaded(response);
            }

            public void onLabelsLoaded(List<LabelEntity> response) {
                if (UpdateUserInfoActivity.this.isActivityDestroyed()) {
                    return;
                }

                EventBus2.getDefault().post(new MeAvatarEvent(response));
                UpdateUserInfoActivity.this.showLabels(response);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (UpdateUserInfoActivity.this.isActivityDestroyed()) {
                    return;
                }
                UpdateUserInfoActivity.this.showLabels(null);
            }

            @Override
            public void onNetworkError() {
                if (UpdateUserInfoActivity.this.isActivityDestroyed()) {
                    return;
                }
                UpdateUserInfoActivity.this.showLabels(null);
            }
        });
    }

    public void onEventMainThread(InformationRefreshEvent event) {
        // Any refresh event reloads the labels unless the activity is destroyed.
        if ((!(isActivityDestroyed())) && (event != null))
            loadLabels();
    }

    public void onEventMainThread(ToggleMessage msg)
    {
        if ((isActivityDestroyed()) || (msg == null)) {
            return;
        }
        // The same two-state switch as loadPhoneNumber: when enabled with a non-empty message,
        // that message shows as the bound number and the row is locked; otherwise the bind prompt
        // returns and the row is clickable again.
        if ((msg.enabled) && (!(TextUtils.isEmpty(msg.message)))) {
            this.phoneArrow.setVisibility(View.INVISIBLE);
            this.phoneText.setText(msg.message);
            this.unbindPhoneButton.setVisibility(View.VISIBLE);
            this.phoneLine.setClickable(false);
        } else {
            this.phoneArrow.setVisibility(View.VISIBLE);
            this.phoneText.setText(getResources().getString(R.string.fx_bind_mobile));
            this.unbindPhoneButton.setVisibility(View.GONE);
            this.phoneLine.setClickable(true);
        }
    }

    private void showLabels(List<LabelEntity> labels)
    {
        // noLabelTips stays hidden in both branches. A null or empty list hides the chips and
        // shows the label bonus tip.
        if ((labels != null) && (labels.size() > 0)) {
            this.labelLayout.setVisibility(View.VISIBLE);
            this.noLabelTips.setVisibility(View.GONE);
            this.labelTip.setVisibility(View.GONE);

            fillLabels(labels);
        } else {
            this.noLabelTips.setVisibility(View.GONE);
            this.labelTip.setVisibility(View.VISIBLE);
            this.labelTip.setText(ProfileCompletionBonus.Companion.formatBonusTip(ProfileCompletionBonus.Companion.getLabelBonus()));
            this.labelLayout.setVisibility(View.GONE);
        }
    }

    private void fillLabels(final List<LabelEntity> labels)
    {
        try
        {
            if (this.labelLayout == null)
                return;
            // The build is posted to labelLayout's queue, so it runs after showLabels returns and
            // reads the measured width from there. The catch covers only the post call, not the
            // posted work.
            this.labelLayout.post(new Runnable() {
                @Override
                public void run() {
                    UpdateUserInfoActivity.this.labelLayout.removeAllViews();

                    int maxWidth = UpdateUserInfoActivity.this.labelLayout.getMeasuredWidth();
                    int padding = DisplayUtils.dip2px(UpdateUserInfoActivity.this, 8.0F);
                    // Each chip gets a third of the width minus three paddings; for example, 900
                    // px wide with 8 dp at density 3 (24 px) gives (900 - 72) / 3 = 276 px.
                    int maxTextWidth = (maxWidth - padding * 3) / 3;
                    // at most three labels are shown
                    for (int i = 0; (i < 3) && (i < labels.size()); i++) {
                        LabelEntity info = labels.get(i);
                        TextView textView = new TextView(UpdateUserInfoActivity.this.asBaseActivity());
                        textView.setTextSize(12.0F);
                        textView.setTextColor(UpdateUserInfoActivity.this.getResources().getColor(R.color.fa_c_101010));

                        textView.setPadding(padding, 0, padding, 0);
                        textView.setGravity(Gravity.CENTER);

                        // Each chip is one line, ellipsized at the end, 24 dp tall, with 8 dp side
                        // padding, an 8 dp right margin and a 12 dp rounded fill. A label with an
                        // empty name still gets an empty chip.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(UpdateUserInfoActivity.this.asBaseActivity(), 24.0F));
                        layoutParams.rightMargin = padding;
                        textView.setLayoutParams(layoutParams);
                        textView.setMaxWidth(maxTextWidth);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setMaxLines(1);

                        if (!(TextUtils.isEmpty(info.labelName))) {
                            UpdateUserInfoActivity.this.labelBuilder.clearSpans();
                            UpdateUserInfoActivity.this.labelBuilder.clear();

                            SpannableString labelSpannable = TextEmojiHelper.parseEmoji(UpdateUserInfoActivity.this, true, textView, info.labelName);
                            UpdateUserInfoActivity.this.labelBuilder.append(labelSpannable);
                            textView.setText(UpdateUserInfoActivity.this.labelBuilder);
                        }

                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(Color.parseColor("#66ADFFDD"));
                        shape.setCornerRadius(DisplayUtils.dip2px(UpdateUserInfoActivity.this.asBaseActivity(), 12.0F));
                        textView.setBackgroundDrawable(shape);

                        UpdateUserInfoActivity.this.labelLayout.addView(textView);
                    }
                }
            });
        }
        catch (Exception ignored) {
        }
    }

 /**
  * Source-retention marker listing the two values photoType can take.
  */
 @Retention(RetentionPolicy.SOURCE)
    public static @interface SelectedPhotoType
    {
        public static final int UserLogo = 34;

        public static final int UserAlbum = 51;
    }

    class UpdateInfoCallback extends BaseStringCallback
    {
        public UpdateUserInfoActivity.ProfileDraft draft;
        /**
         * Captured when the callback is created, just before the request is sent, so the reported
         * duration covers the whole round trip.
         */
        final long startTime = System.currentTimeMillis();

        UpdateInfoCallback() {  }

        @Override
        public void onSuccess(String s) {
            // A null draft skips the local update, but the remaining success steps still run.
            if (this.draft != null) {
                UpdateUserInfoActivity.this.userInfo.setLocation(this.draft.location);
                UpdateUserInfoActivity.this.userInfo.setSex(this.draft.sex);
                UpdateUserInfoActivity.this.userInfo.setHeight(this.draft.height);
                UpdateUserInfoActivity.this.userInfo.setNickName(this.draft.nickName);
                if (!(StringUtils2.isEmpty(this.draft.photoUrl)))
                    UpdateUserInfoActivity.this.userInfo.setUserLogo(ImageUrlUtils.toFullUrl(UpdateUserInfoActivity.this.getApplicationContext(), this.draft.photoUrl));
                UpdateUserInfoActivity.this.refreshUserInfo();
            }

            // Every successful save posts UnfollowEvent, refreshes the session user
            // asynchronously, shows a toast and reports success with the elapsed time.
            EventBus.getDefault().post(new UnfollowEvent());
            LiveBaseManager.getInstance().asyncUpdateUserInfo(UpdateUserInfoActivity.this.asBaseActivity(), null);
            FxToast.showShort(UpdateUserInfoActivity.this.getApplicationContext(), "修改成功");
            MonitorReporter.report(60009, 1, System.currentTimeMillis() - this.startTime, null, null);
        }

        @Override
        public void onNetworkError()
        {
            // refreshUserInfo re-renders from userInfo, which a failed save never changed, so the
            // views revert to the last saved values.
            UpdateUserInfoActivity.this.refreshUserInfo();
            FxToast.show(UpdateUserInfoActivity.this.getApplicationContext(), R.string.fa_common_no_network);
        }

        @Override
        public void onFail(Integer errorCode, String msg)
        {
            // Reverts the views the same way, also refreshes the session user from the server, and
            // reports the failure with its code and message.
            UpdateUserInfoActivity.this.refreshUserInfo();
            LiveBaseManager.getInstance().asyncUpdateUserInfo(UpdateUserInfoActivity.this.asBaseActivity(), null);
            msg = TextUtils.isEmpty(msg) ? "修改失败" : msg;
            FxToast.showCustom(UpdateUserInfoActivity.this.getApplicationContext(), msg, 0, 1);
            MonitorReporter.report(60009, 0, System.currentTimeMillis() - this.startTime, errorCode, msg);
        }
    }

    /**
     * Plain holder for one save's field values.
     */
    private class ProfileDraft
    {
        private String nickName;
        private String photoUrl;
        private int sex;
        private String location;
        private int height;

        private ProfileDraft()
        {
        }
    }
}

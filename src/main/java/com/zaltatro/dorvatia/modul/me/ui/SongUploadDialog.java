/*
 * Shows a song menu sheet and drives a multi-step flow that uploads a local audio file as a song.
 * The upload button asks the server whether the user may upload, shows the rules, requests a
 * permission and opens a system audio picker; the host activity must pass its result on to
 * onActivityResult. That method validates the picked file and builds pendingSong, the shared state
 * that every later step reads and fills in. A details dialog collects the original song and
 * singer, then uploadSong hashes the file, asks the server whether it is already known, uploads it
 * if needed, and submits the record. Progress and outcome reach the host only through
 * UploadListener, which must be set before the upload button does anything beyond closing the
 * menu.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.web.ViewerPageLauncher;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.modul.me.ui.BaseDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.me.SongHashCheckProtocol;
import com.zaltatro.dorvatia.core.protocol.me.SongSubmitProtocol;
import com.zaltatro.dorvatia.core.protocol.me.SongUploadPermissionProtocol;
import com.zaltatro.dorvatia.core.protocol.me.callback.HashCheckCallbacks;
import com.zaltatro.dorvatia.core.protocol.upload.SongFileUploadProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.me.helper.InputLimitHelper;
import com.zaltatro.dorvatia.res.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class SongUploadDialog extends BaseDialogHelper implements View.OnClickListener {
    private static final String TAG = SongUploadDialog.class.getSimpleName();
    private TextView checkButton;
    private TextView cancelButton;
    private View divider;
    /**
     * Receives ready, success and failure callbacks; while it is null the upload button only
     * closes the menu and no outcome is reported.
     */
    private UploadListener listener;
    /**
     * Created lazily by showLoadingDialog and reused across calls; onRelease dismisses it and
     * clears the reference.
     */
    private Dialog loadingDialog;
    /**
     * 20 * 1024 * 1024 bytes, i.e. 20 MiB, the upload size limit that onActivityResult enforces.
     */
    private final int maxFileSize = 20971520;
    /**
     * The name-length limit, in chars, that onActivityResult applies after cutting off the
     * extension.
     */
    private final int maxFileNameLength = 32;
    private TextView pageButton;
    /**
     * Song being prepared: created in onActivityResult, completed by the details dialog and
     * uploadSong, and read by every network callback; a later pick replaces it and onRelease nulls
     * it.
     */
    private FxSong pendingSong;

    /**
     * onUploadReady fires once the user confirms the details, before any network call; success or
     * failure is then reported from the network steps, with the second argument carrying a reason
     * that is often empty.
     */
    public interface UploadListener {
        void onUploadFailed(FxSong song, String str);

        void onUploadReady(FxSong song);

        void onUploadSucceeded(FxSong song);
    }

    public SongUploadDialog(Activity activity) {
        super(activity);
    }

    /**
     * Inflates the menu layout and wires the click listener; show7 calls it only while view is
     * null, so the remote flags are read only on the first show.
     */
    private void initView() {
        this.view = View.inflate(this.activity, ResourceIds.layout.song_menu_dialog, null);
        this.pageButton = (TextView) ViewBackgroundHelper.findView(this.view, ResourceIds.id.song_menu_page);
        this.checkButton = (TextView) ViewBackgroundHelper.findView(this.view, ResourceIds.id.song_menu_upload);
        this.cancelButton = (TextView) ViewBackgroundHelper.findView(this.view, ResourceIds.id.song_menu_cancel);
        this.divider = ViewBackgroundHelper.findView(this.view, ResourceIds.id.song_menu_divider);
        // The upload button and its divider are shown or hidden together.
        if (RemoteConfig.isSongUploadEnabled()) {
            this.checkButton.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
        } else {
            this.checkButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        // The entry link is a separate control from the upload button, governed by its own flag,
        // and gets a click listener only when it is visible.
        View uploadEntry = ViewBackgroundHelper.findView(this.view, ResourceIds.id.song_menu_upload_entry);
        if (FAConstant.isUploadSongEntranceEnabled()) {
            uploadEntry.setVisibility(View.VISIBLE);
            uploadEntry.setOnClickListener(this);
        } else {
            uploadEntry.setVisibility(View.GONE);
        }
        this.pageButton.setOnClickListener(this);
        this.checkButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.dialog.base.BaseDialogHelper
    protected View getContentView() {
        return this.view;
    }

    /**
     * createDialog builds a new dialog on every call around the reused view, at full screen width.
     */
    public void show7() {
        if (this.view == null) {
            initView();
        }
        createDialog(DisplayUtils.getScreenWidth(this.activity), -2, true).show();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Each branch closes the menu itself; the upload branch closes it right after starting the
        // permission request, so the later dialogs appear without the menu behind them.
        int id = view.getId();
        if (id == ResourceIds.id.song_menu_upload_entry) {
            ViewerPageLauncher.openDefaultPage(getContext2());
            StatisticsEvents.onEvent(getContext2(), "fx_4970_musicUpload_click", "2");
            dismiss();
        } else if (id == ResourceIds.id.song_menu_page) {
            // Users without a session are sent to login instead of the page.
            if (!SessionState.isLoggedIn()) {
                LiveBaseManager.getInstance().startLogin(this.activity);
            } else {
                LiveBaseManager.getInstance().startActivityWithPageId(this.activity, 212895756);
            }
            dismiss();
        } else if (id == ResourceIds.id.song_menu_upload) {
            if (this.listener != null) {
                checkUploadPermission();
            }
            dismiss();
        } else if (id == ResourceIds.id.song_menu_cancel) {
            dismiss();
        }
    }

    /**
     * Shows a blocking loading dialog, then asks the server for upload rights; once the response
     * parses, the success and failure paths hide the loading dialog before showing anything else.
     */
    private void checkUploadPermission() {
        showLoadingDialog();
        new SongUploadPermissionProtocol(getActivity7()).request(new BaseStringCallback() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.1
            @Override // com.zaltatro.dorvatia.allinone.network.BaseStringCallback
            public void onSuccess(String response) {
                // Returns without touching any UI, including the loading dialog, when the activity
                // is no longer usable.
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // optBoolean yields false when the key is missing, so an incomplete response
                    // is treated as no permission.
                    if (json.optBoolean("isEnableUpload")) {
                        SongUploadDialog.this.hideLoadingDialog();
                        SongUploadDialog.this.showUploadRules();
                        return;
                    }
                    SongUploadDialog.this.hideLoadingDialog();
                    // An empty or missing hint falls back to a built-in explanation; the OK button
                    // opens the permission application page from remote config in a browser.
                    String hint = json.optString("hint");
                    TextView textView = (TextView) DialogUtils3.showConfirmDialog(SongUploadDialog.this.getActivity7(), null, TextUtils.isEmpty(hint) ? "暂只对擅长唱歌的主播开放添加本地歌曲权限，如有疑问请咨询客服！" : hint, "去申请权限", "取消", true, true, new DialogUtils.DialogCallback() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.1.1
                        @Override // com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback
                        public void onOKClick(DialogInterface dialogInterface) {
                            DorvatiaRouter.showBrowserWithFlag(SongUploadDialog.this.getActivity7(), RemoteConfig.getUploadPermissionUrl(), false);
                        }

                        @Override // com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback
                        public void onCancelClick(DialogInterface dialogInterface) {
                        }
                    }).findViewById(android.R.id.message);
                    // The message view may not exist in the returned dialog; when it does, long
                    // texts may wrap to up to ten lines.
                    if (textView != null) {
                        textView.setMaxLines(10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override // com.zaltatro.dorvatia.allinone.network.BaseStringCallback
            public void onNetworkError() {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                SongUploadDialog.this.hideLoadingDialog();
                FxToast.showText(SongUploadDialog.this.getActivity7(), "网络错误,请稍候重试.", 0);
            }

            @Override // com.zaltatro.dorvatia.allinone.network.BaseStringCallback
            public void onFail(Integer code, String message) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                SongUploadDialog.this.hideLoadingDialog();
                // A failure without a message closes the loading dialog silently.
                if (!TextUtils.isEmpty(message)) {
                    FxToast.showText(SongUploadDialog.this.getActivity7(), message, 0);
                }
            }
        });
    }

    /**
     * Shows the rules from remote config, or a built-in text when that is empty; only the confirm
     * button continues, dismissing the rules dialog before opening the picker.
     */
    private void showUploadRules() {
        TextView textView = (TextView) DialogUtils3.showConfirmDialog(getActivity7(), null, TextUtils.isEmpty(RemoteConfig.getSongUploadRules()) ? "上传的歌曲要求是高品质翻唱歌曲！需是自己本人演唱，且在专业录音室录制，否则不予通过审核。如上传恶搞、反动、涉政、涉黄内容，将撤销上传歌曲权限。" : RemoteConfig.getSongUploadRules(), "去上传", "暂不上传", true, true, new DialogUtils.DialogCallback() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.2
            @Override // com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                SongUploadDialog.this.chooseAudioFile();
            }

            @Override // com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback
            public void onCancelClick(DialogInterface dialogInterface) {
            }
        }).findViewById(android.R.id.message);
        if (textView != null) {
            textView.setMaxLines(10);
        }
    }

    /**
     * Lazily builds a loading dialog that neither back nor an outside tap can close, so only
     * hideLoadingDialog or onRelease removes it; it is shown only while the activity is usable and
     * not already visible, so repeated calls do not stack.
     */
    private void showLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialogBuilder(getActivity7(), 699331345).create();
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setCancelable(false);
        }
        if (!isActivityUnavailable() && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideLoadingDialog() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Requests a permission through PermissionHelper before opening the picker; on rejection only
     * the base callback runs and the flow ends there.
     */
    private void chooseAudioFile() {
        PermissionHelper.requestPermissionType1(getActivity7(), new PermissionAdapter.PermissionCallback() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.3
            @Override // com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter.PermissionCallback
            public void onAccept() {
                // GET_CONTENT with the OPENABLE category limits choices to audio that can be
                // opened as a stream, which the later metadata and size reads depend on.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("audio/*");
                intent.addCategory("android.intent.category.OPENABLE");
                try {
                    // Request code 17 must match the check at the top of onActivityResult; the
                    // result is delivered to the activity, which has to forward it here.
                    SongUploadDialog.this.getActivity7().startActivityForResult(Intent.createChooser(intent, "请选择音频文件"), 17);
                } catch (ActivityNotFoundException e) {
                    FxToast.showText(SongUploadDialog.this.getActivity7(), "抱歉，您未安装文件管理器", 0);
                }
            }

            @Override // com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter.PermissionCallback
            public void onReject() {
                super.onReject();
            }
        });
    }

    /**
     * Ignores other request codes and a null intent. Validation runs in this order and stops at
     * the first failure with a toast: name not empty, name at most 32 chars, size from 1 byte to
     * 20 MiB, extension .mp3 or .flac, and for mp3 a bitrate of at least 128 kbps.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 17) {
            if (intent == null) {
                return;
            }
            Uri data = intent.getData();
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                try {
                    // The same Uri is read three ways: as a path for name and extension, through
                    // the retriever for metadata, and through MediaStorageUtils for the byte size.
                    String filePath = FileUtils.getFilePath(this.activity, data);
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(getActivity7(), data);
                    String fileName = FileUtils.getFileName(filePath);
                    if (AppLog.isDebug()) {
                        AppLog.debug(TAG, "onActivityResult fileName = " + fileName);
                    }
                    // Key 2 is the MediaMetadataRetriever artist key and 20 its bitrate key, in
                    // bits per second; either may come back null.
                    String singerName = mediaMetadataRetriever.extractMetadata(2);
                    String bitrateText = mediaMetadataRetriever.extractMetadata(20);
                    // 46 is '.', so the name is cut at its first dot: "a.b.mp3" becomes "a"; a
                    // name starting with a dot (index 0) is kept whole.
                    int indexOf = fileName.indexOf(46);
                    if (indexOf > 0) {
                        fileName = fileName.substring(0, indexOf);
                    }
                    // The song name always comes from the file name; the singer comes from the tag
                    // and falls back to the file name only when the tag is empty.
                    String songName = extractSongName(fileName);
                    if (TextUtils.isEmpty(singerName)) {
                        singerName = extractSingerName(fileName);
                    }
                    Long streamSize = MediaStorageUtils.getStreamSize(data);
                    if (AppLog.isDebug()) {
                        AppLog.debug(TAG, "onActivityResult size = " + streamSize);
                    }
                    if (TextUtils.isEmpty(fileName)) {
                        FxToast.showText(this.activity, "文件名不得为空", 0);
                        return;
                    }
                    // Length is counted on the name without extension, e.g. a 33-char title plus
                    // ".mp3" is rejected.
                    int length = fileName != null ? fileName.length() : 0;
                    if (length > 32) {
                        FxToast.showText(getActivity7(), "文件名不得超过32个字符", 0);
                    } else if (streamSize.longValue() <= 0 || streamSize.longValue() > 20971520) {
                        FxToast.showText(getActivity7(), "文件大小不超过20M", 0);
                    } else {
                        // Compared with equals against ".mp3" and ".flac", dot included; a null
                        // extension counts as unsupported.
                        String fileExtension = FileUtils.getFileExtension(filePath);
                        if (fileExtension == null || !(fileExtension.equals(".mp3") || fileExtension.equals(".flac"))) {
                            FxToast.showText(getActivity7(), "文件格式不支持！", 0);
                            return;
                        }
                        // Built only after every check passes, replacing any earlier pending song;
                        // uploadQuality set below is later sent by submitSong.
                        this.pendingSong = new FxSong();
                        this.pendingSong.songName = songName;
                        this.pendingSong.singerName = singerName;
                        this.pendingSong.dataSource = filePath;
                        this.pendingSong.status = 3;
                        int bitrate = NumberFormatUtils.toInt(bitrateText);
                        // flac is always the top quality; mp3 quality follows the bitrate
                        if (fileExtension.equals(".flac")) {
                            this.pendingSong.uploadQuality = 4;
                        } else {
                            // Integer division gives kbps: 96000 gives 96 and is rejected; 128000
                            // or 128999 gives 128 and quality 2; 320000 gives quality 3; any other
                            // value at or above 128, e.g. 192000, gives 2.
                            if (bitrate / 1000 < 128) {
                                FxToast.showText(getActivity7(), "您所选择的歌曲音质太低了哦", 0);
                                return;
                            } else if (bitrate / 1000 == 128) {
                                this.pendingSong.uploadQuality = 2;
                            } else if (bitrate / 1000 == 320) {
                                this.pendingSong.uploadQuality = 3;
                            } else {
                                this.pendingSong.uploadQuality = 2;
                            }
                        }
                        this.pendingSong.fileSize = streamSize.longValue();
                        this.pendingSong.filePath = filePath;
                        // The Uri, not the path, is carried on to the details dialog and from
                        // there to hashing and upload.
                        showSongInfoDialog(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FxToast.showText(getActivity7(), String.format("该机型上传作品出错，请到%s官方网站上传", getActivity7().getString(ResourceIds.string.app_name)), 0);
                }
            } catch (Throwable th) {
                throw th;
            } finally {
                // release is wrapped on its own so a failing release does not replace the earlier
                // outcome.
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Asks for the original song and singer of the cover; the inputs are capped through
     * InputLimitHelper at 200 and 50, and an outside tap does not close the dialog.
     */
    private void showSongInfoDialog(final Uri uri) {
        final View inflate = View.inflate(this.activity, ResourceIds.layout.song_info_dialog, null);
        final EditText songNameInput = (EditText) inflate.findViewById(ResourceIds.id.original_song_name_input);
        final EditText singerNameInput = (EditText) inflate.findViewById(ResourceIds.id.original_singer_name_input);
        InputLimitHelper.limitLength(this.activity, songNameInput, 200);
        InputLimitHelper.limitLength(this.activity, singerNameInput, 50);
        Dialog dialog = DialogUtils3.showCustomDialog(this.activity, inflate, ResourceIds.id.song_info_ok, ResourceIds.id.song_info_cancel, new DialogUtils.DialogCallback() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.4
            @Override // com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback
            public void onOKClick(DialogInterface dialogInterface) {
                String originalSongName = songNameInput.getText().toString();
                String originalSingerName = singerNameInput.getText().toString();
                // Both fields must be non-empty; otherwise a toast asks for them and the dialog
                // stays open for correction.
                if (!TextUtils.isEmpty(originalSongName) && !TextUtils.isEmpty(originalSingerName)) {
                    SongUploadDialog.this.pendingSong.originalSingerName = originalSingerName;
                    SongUploadDialog.this.pendingSong.originalSongName = originalSongName;
                    if (SongUploadDialog.this.listener != null) {
                        // onUploadReady fires before hashing begins, so the host learns of the
                        // song even if uploadSong later returns without a network call.
                        SongUploadDialog.this.listener.onUploadReady(SongUploadDialog.this.pendingSong);
                    }
                    // uploadSong, including hashing the whole file, runs on the calling thread
                    // before the dialog is dismissed.
                    SongUploadDialog.this.uploadSong(uri);
                    dialogInterface.dismiss();
                    return;
                }
                FxToast.showText(SongUploadDialog.this.getActivity7(), "请填写这首翻唱歌曲的原唱歌曲信息", 0);
            }

            @Override // com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback
            public void onCancelClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Focus and keyboard go to the song name field only once the dialog is actually visible.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.5
            @Override // android.content.DialogInterface.OnShowListener
            public void onShow(DialogInterface dialogInterface) {
                ResourceUtils.showSoftInput(SongUploadDialog.this.activity, songNameInput);
            }
        });
        dialog.show();
    }

    // Part after the first '-' of a "singer - song" file name, without the leading space
    private String extractSongName(String name) {
        int indexOf;
        // 45 is '-'. Example "abc - xyz": dash at 4, next char a space and 4 < 7, so substring(6)
        // gives "xyz"; "abc-xyz" gives "xyz"; "abc-" (dash last) is returned unchanged, as is any
        // name without a dash.
        if (!TextUtils.isEmpty(name) && name.contains("-") && (indexOf = name.indexOf(45)) < name.length() - 1) {
            if (name.charAt(indexOf + 1) == ' ' && indexOf < name.length() - 2) {
                name = name.substring(indexOf + 2);
            } else {
                name = name.substring(indexOf + 1);
            }
        }
        return name;
    }

    // Part before the first '-' of a "singer - song" file name, without the trailing space
    private String extractSingerName(String name) {
        int indexOf;
        // Example "abc - xyz": dash at 4 with a space before it, so substring(0, 3) gives "abc";
        // "abc-xyz" gives "abc"; "-abc" (dash first) and names without a dash come back unchanged.
        if (!TextUtils.isEmpty(name) && name.contains("-") && (indexOf = name.indexOf(45)) > 0) {
            if (name.charAt(indexOf - 1) == ' ' && indexOf > 1) {
                name = name.substring(0, indexOf - 1);
            } else {
                name = name.substring(0, indexOf);
            }
        }
        return name;
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.dialog.base.BaseDialogHelper
    public void onRelease() {
        super.onRelease();
        this.pendingSong = null;
        this.listener = null;
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loadingDialog = null;
        }
    }

    public void setListener(UploadListener uploadListener) {
        this.listener = uploadListener;
    }

    /**
     * Computes the hash on the calling thread and stores it on pendingSong so the upload callback
     * can later tell whether the song is still the same; a null Uri or empty hash ends the flow
     * without any listener call.
     */
    private void uploadSong(final Uri uri) {
        if (uri == null) {
            return;
        }
        final String hash = HashUtils.computeHash(uri);
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        FxSong fxSong = this.pendingSong;
        if (fxSong != null) {
            fxSong.hashValue = hash;
        }
        // The server answers with a url and a data object keyed by the uppercased hash; that value
        // decides between uploading the file first and submitting directly.
        new SongHashCheckProtocol(getActivity7()).check(hash, SessionState.getUserId(), new HashCheckCallbacks.HashCheckListener() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.6
            @Override // com.zaltatro.dorvatia.core.protocol.me.callback.HashCheckCallbacks.HashCheckListener
            public void onSuccess(String response) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                if (TextUtils.isEmpty(response)) {
                    // Empty, non-JSON or data-less responses all go through this listener's own
                    // onFail with code -1, which shows a server error toast and reports failure.
                    onFail(-1, "服务器出错，上传失败");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    String url = json.optString("url");
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        // 1 means the file still has to be uploaded before submitting
                        if (dataJson.optInt(hash.toUpperCase()) == 1) {
                            SongUploadDialog.this.reportUploadedSong(hash, uri, url);
                        } else {
                            SongUploadDialog songUploadDialog = SongUploadDialog.this;
                            songUploadDialog.submitSong(songUploadDialog.pendingSong);
                        }
                    } else {
                        onFail(-1, "服务器出错，上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFail(-1, "服务器出错，上传失败");
                }
            }

            @Override // com.zaltatro.dorvatia.core.protocol.me.callback.HashCheckCallbacks.HashCheckListener
            public void onFail(int code, String message) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    FxToast.showText(SongUploadDialog.this.activity, message, 0);
                }
                if (SongUploadDialog.this.listener != null) {
                    // The reason passed here is empty; the message reaches the user only as a
                    // toast.
                    SongUploadDialog.this.listener.onUploadFailed(SongUploadDialog.this.pendingSong, "");
                }
            }

            @Override // com.zaltatro.dorvatia.core.protocol.me.callback.HashCheckCallbacks.HashCheckListener
            public void onNetworkError() {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                FxToast.showTextRes(SongUploadDialog.this.activity, ResourceIds.string.network_error, 0);
                if (SongUploadDialog.this.listener != null) {
                    SongUploadDialog.this.listener.onUploadFailed(SongUploadDialog.this.pendingSong, "");
                }
            }
        });
    }

    /**
     * Uploads the file bytes to the url from the hash check, passing the name without extension
     * and the text after the last dot as the extension: "/d/song.mp3" gives "song" and "mp3"; a
     * name without a dot is passed whole, since lastIndexOf returns -1.
     */
    private void reportUploadedSong(final String hash, Uri uri, final String url) {
        if (this.pendingSong == null) {
            return;
        }
        String fileNameWithoutExtension = FileUtils.getFileNameWithoutExtension(this.pendingSong.filePath);
        String fileName = FileUtils.getFileName(this.pendingSong.filePath);
        if (fileName != null) {
            fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        new SongFileUploadProtocol(getActivity7()).upload(url, hash, fileNameWithoutExtension, fileName, this.pendingSong.fileSize, uri, 18, new SongFileUploadProtocol.UploadResultListener() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.7
            @Override // com.zaltatro.dorvatia.core.protocol.upload.SongFileUploadProtocol.UploadResultListener
            public void onSuccess(JSONObject json) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                // The hash comparison drops results for a file that is no longer pending, such as
                // after a new pick replaced pendingSong or onRelease cleared it.
                if (SongUploadDialog.this.pendingSong != null && TextUtils.equals(SongUploadDialog.this.pendingSong.hashValue, hash)) {
                    SongUploadDialog songUploadDialog = SongUploadDialog.this;
                    songUploadDialog.submitSong(songUploadDialog.pendingSong);
                }
            }

            @Override // com.zaltatro.dorvatia.core.protocol.upload.SongFileUploadProtocol.UploadResultListener
            public void onFail(String code, String message) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                if (SongUploadDialog.this.listener != null) {
                    SongUploadDialog.this.listener.onUploadFailed(SongUploadDialog.this.pendingSong, "");
                }
            }

            @Override // com.zaltatro.dorvatia.core.protocol.upload.SongFileUploadProtocol.UploadResultListener
            public void onNetworkError() {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                // Routes through onFail, which reports an empty reason to the listener whatever
                // message it receives.
                onFail(null, SongUploadDialog.this.getActivity7().getString(ResourceIds.string.network_error));
            }
        });
    }

    /**
     * Final step: registers the song record with the server using the names, hash, size and
     * quality gathered earlier; the listener is then told success or the failure message, always
     * with the current pendingSong.
     */
    private void submitSong(FxSong fxSong) {
        if (fxSong == null) {
            return;
        }
        new SongSubmitProtocol(this.activity).submit(fxSong.originalSongName, fxSong.originalSingerName, fxSong.songName, fxSong.singerName, fxSong.hashValue, fxSong.fileSize, fxSong.uploadQuality, fxSong.hashValue, new BaseStringCallback() { // from class: com.zaltatro.dorvatia.modul.me.ui.SongUploadDialog.8
            @Override // com.zaltatro.dorvatia.allinone.network.BaseStringCallback
            public void onSuccess(String response) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                if (SongUploadDialog.this.listener != null) {
                    SongUploadDialog.this.listener.onUploadSucceeded(SongUploadDialog.this.pendingSong);
                }
            }

            @Override // com.zaltatro.dorvatia.allinone.network.BaseStringCallback
            public void onNetworkError() {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                if (SongUploadDialog.this.listener != null) {
                    SongUploadDialog.this.listener.onUploadFailed(SongUploadDialog.this.pendingSong, "网络错误,请稍候重试.");
                }
            }

            @Override // com.zaltatro.dorvatia.allinone.network.BaseStringCallback
            public void onFail(Integer code, String message) {
                if (SongUploadDialog.this.isActivityUnavailable()) {
                    return;
                }
                if (SongUploadDialog.this.listener != null) {
                    SongUploadDialog.this.listener.onUploadFailed(SongUploadDialog.this.pendingSong, message);
                }
            }
        });
    }
}

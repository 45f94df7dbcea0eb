/*
 * Records, plays back, uploads and deletes a short voice signature for a logged-in user, and
 * returns the outcome to the caller. The state stored in recordState drives everything:
 * updateViewsForState shows widgets for it, and onMainAction picks recording, stopping or
 * uploading from it. Saving is two calls in a row: the WAV file at getRecordFilePath is uploaded,
 * then the returned filename and duration are submitted to the profile. Deletion either calls the
 * server or removes the local file. The caller learns the outcome only through recordUpdateResult,
 * whose data finish attaches. Separately, reading tips come from a built-in list and are replaced
 * by server tips once fetched.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.user.player.VoicePlayer;
import com.zaltatro.dorvatia.allinone.user.player.VoicePlayerListener;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.UserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.upload.callback.SingleFileUploadCallback;
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.recorder.AudioRecorderEngine;
import com.zaltatro.dorvatia.core.modul.user.recorder.VoiceRecorder2;
import com.zaltatro.dorvatia.core.modul.user.recorder.VoiceRecorderListener;
import com.zaltatro.dorvatia.core.modul.user.recorder.upload.VoiceUploader;
import com.zaltatro.dorvatia.core.modul.user.recorder.encoder.AudioEncoder;
import com.zaltatro.dorvatia.core.modul.user.protocol.VoiceSignDeleteRequest;
import com.zaltatro.dorvatia.core.modul.user.protocol.VoiceSignTipRequest;
import com.zaltatro.dorvatia.core.modul.user.entity.GetVoiceTipsEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.VoiceSignInfo;
import com.zaltatro.dorvatia.core.modul.user.entity.VoiceSignUpdateResult;
import com.zaltatro.dorvatia.core.modul.user.widget.RecordCircleTimerView;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 录制语音签名相关
 *
 */
@PageInfoAnnotation(id = 945115838)
public class VoiceSignatureRecordActivity extends BaseUIActivity implements View.OnClickListener {
    /**
     * 编辑状态
     */
    @interface RecordStatus {
        /**
         * Only their distinct values matter; each is compared in the switches of
         * updateViewsForState and onMainAction.
         */
        int UnRecord_Voice = 0x0011;
        int Record_Voice_Not_Saved = 0x0022;
        int Record_Voice_Saved = 0x0033;
        int Recording = 0x0044;
    }

    /**
     * ensurePermissions requires every one of these before recording starts.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 主图标
     */
    private ImageView mainIcon;

    /**
     * 已录制10"
     */
    private TextView recordedText;

    /**
     * 播放按钮
     */
    private ImageView playButton;

    /**
     * 删除按钮
     */
    private ImageView deleteButton;

    /**
     * 时间文本
     */
    private TextView timeText;

    private TextView tipText;
    private RecordCircleTimerView recordTimerView;
    private View actionButton;
    private TextView nextTipButton;

    /**
     * Created on first use by getUpdateResult and filled by recordUpdateResult.
     */
    private VoiceSignUpdateResult updateResult = null;

    /**
     * 语音最大时长(秒)
     */
    private int maxSeconds = 30;
    /**
     * 语音最小时长(秒)
     */
    private int minSeconds = 5;

    /**
     * 最大录音时长
     */
    private int maxDurationMs = 30 * 1000;

    /**
     * Only the most recent dialog is tracked; showLoading replaces the reference after dismissing
     * the previous one.
     */
    private Dialog loadingDialog;

    /**
     * Set from the launch intent; cleared after a server delete so that hasVoice turns false and
     * later playback reads the local file.
     */
    private VoiceSignInfo voiceSignInfo = null;
    /**
     * 语音编辑状态
     */
    private int recordState = RecordStatus.UnRecord_Voice;

    /**
     * Duration in milliseconds. It comes from the sign info (seconds × 1000), from recorder
     * progress, or is zeroed by resetRecord; playback display and submission both read it.
     */
    private long recordedDurationMs = 0;

    private VoicePlayer audioPlayer;
    /**
     * Flipped only by togglePlayPause, and cleared whenever playback ends or the player is
     * released.
     */
    private boolean isPlaying = false;
    /**
     * Cleared in onStop, so a player that finishes preparing while the page is hidden does not
     * start playing.
     */
    private boolean isResumed = true;

    private VoiceRecorder2 voiceRecorder;
    private VoiceUploader voiceUploader;

    /**
     * Set by recordUpdateResult; finish sets RESULT_OK only when this is true.
     */
    private boolean hasResult = false;

    /**
     * Built-in fallback list, shown until loadTips delivers a non-empty server list.
     */
    private String[] tips = {"你在我身边也好，在天边也罢，想到世界的角落有一个你，觉得整个世界也变得温柔安定了。",
            "世界上最美的相遇是擦肩，最美的誓言是谎言，最美的爱都在昨天，最美的思念是永不相见。",
            "莫文蔚的阴天，孙燕姿的雨天，周杰伦的晴天，都不如你和我聊天。",
            "以前我觉得，夏天很闷热，冬天太寒冷，认识你之后，我觉得一年四李都过得很快。还没来得及感受到这些，时间就过去了。",
            "多少次又多少次，回忆把生活划成一个圈，而我们在原地转了无数次，无法解脱。总是希望回到最初相识的地点，如果能够再一次选择的话，以为可以爱得更单纯。",
            "爱是一盏灯，黑暗中照亮前行的远方；爱是一首诗，冰冷中温暖渴求的心房；爱是夏日的风，是冬日的阳，是春日的雨，是秋日的果。",
            "生活是一位睿智的长者，生活是一位博学的老师，它常常春风化雨，润物无声地为我们指点迷津，给我们人生的启迪。"};

    /**
     * Starts at -1 after setTips, so the next showNextTip shows index 0.
     */
    private int tipIndex = 0;//当前提示语索引

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VoiceSignatureRecordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithSignInfo(Activity activity, int requestCode, VoiceSignInfo signInfo) {
        Intent intent = new Intent(activity, VoiceSignatureRecordActivity.class);
        // The same key is read by getData; without it the page starts with nothing recorded.
        intent.putExtra("key_voice_sign_info", signInfo);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so no view fields are assigned when the page
        // closes here; onDestroy relies on that.
        if (!SessionState.isLoggedIn()) {
            finish();
            return;
        }

        setTopBarVisible(true);
        setContentView(ResourceIds.LayoutIds.activity_voice_signature_record);
        initViews();
        getData();
        // Must run after getData, because hasVoice reads the voiceSignInfo it loads.
        initState();
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    public void finish() {
        // Without a save or delete, no result is set and the caller keeps the platform default.
        if (hasResult) {
            Intent intent = new Intent();
            intent.putExtra("result_key_update_voice_success", getUpdateResult());
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void ensurePermissions() {
        // When permissions are missing, only a request is made. Both callbacks do nothing, so
        // recording starts on a later tap once the permissions are held.
        if (!PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            requestPermissionsSilently();
            return;
        }
        startRecording();
    }

    private void requestPermissionsSilently() {
        PermissionHelper.requestType3ThenType1(asBaseActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                // do nothing
            }

            @Override
            public void onReject() {
                // do nothing
            }
        });
    }

    private void initViews() {
        mainIcon = findViewById(ResourceIds.ViewIds.voice_sign_main_icon);
        recordedText = findViewById(ResourceIds.ViewIds.voice_sign_recorded_text);
        playButton = findViewById(ResourceIds.ViewIds.voice_sign_play_button);
        deleteButton = findViewById(ResourceIds.ViewIds.voice_sign_delete_button);
        timeText = findViewById(ResourceIds.ViewIds.voice_sign_time_text);
        Typeface supperTypeface = FontManager.getInstance(asBaseActivity()).getAkrobatTypeface();
        timeText.setTypeface(supperTypeface);
        tipText = (TextView) findView(ResourceIds.ViewIds.voice_sign_tip_text);
        recordTimerView = (RecordCircleTimerView) findView(ResourceIds.ViewIds.voice_sign_timer_view);
        actionButton = findView(ResourceIds.ViewIds.voice_sign_action_button);
        actionButton.setOnClickListener(this);
        nextTipButton = findViewById(ResourceIds.ViewIds.voice_sign_next_tip_button);
        nextTipButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 读取传入的语音签名信息
     */
    private void getData() {
        voiceSignInfo = getIntent().getParcelableExtra("key_voice_sign_info");
        if (voiceSignInfo == null) {
            return;
        }

        // Example: a signature of 12 s gives 12000 ms, which shows as 00:12 and 已录制12".
        recordedDurationMs = (hasVoice() ? voiceSignInfo.mVoiceDuration : 0) * 1000;
    }

    /**
     * 语音信息是否存在
     */
    private boolean hasVoice() {
        // A signature marked mJustUseCache counts as present even without a URL; ensurePlayer then
        // plays the local file for it.
        return (voiceSignInfo != null &&
                (!TextUtils.isEmpty(voiceSignInfo.mVoiceUrl) || voiceSignInfo.mJustUseCache));
    }


    /**
     * 展示提示
     *
     * @param msg     提示内容
     * @param isError 是否展示错误样式的toast
     */
    private void showToast(String msg, boolean isError) {
        if (!TextUtils.isEmpty(msg)) {
            if (isError) {
                FxToast.showError(this, msg, 1);
            } else {
                FxToast.showNormal(this, msg, 1);
            }
        }
    }

    private void initState() {
        if (hasVoice()) {
            recordState = RecordStatus.Record_Voice_Saved;
        } else {
            recordState = RecordStatus.UnRecord_Voice;
        }
        updateViewsForState();
        updateNextTipVisibility();
        // Shows a tip from the built-in list at once; loadTips may swap the list later without
        // changing the visible text.
        showRandomTip();
        loadTips();
    }

    private String getRecordFilePath() {
        // A single fixed path, used by the recorder, the uploader, local playback and the local
        // delete.
        return CacheDirUtils.getVoiceCacheDir(this, true).getAbsolutePath() + "/wav_file"
                + "/my_voice_signature.wav";
    }

    private void setButtonsHidden(boolean hidden) {
        if (hidden) {
            deleteButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新录制UI
     */
    private void updateViewsForState() {
        // Defaults are reset first so each case below only changes what differs from them.
        timeText.setVisibility(View.VISIBLE);
        recordedText.setVisibility(View.INVISIBLE);

        //默认展示大按钮和主图标
        actionButton.setVisibility(View.VISIBLE);
        mainIcon.setVisibility(View.VISIBLE);
        recordTimerView.setVisibility(View.INVISIBLE);

        switch (recordState) {
            case RecordStatus.UnRecord_Voice:
                setButtonsHidden(true);
                mainIcon.setImageResource(ResourceIds.TabIconRes.voice_sign_record_icon);
                mainIcon.setBackgroundResource(ResourceIds.TabIconRes.voice_sign_icon_bg);
                timeText.setVisibility(View.INVISIBLE);
                recordedText.setVisibility(View.VISIBLE);
                recordedText.setText("点击开始录制");
                break;

            case RecordStatus.Record_Voice_Saved:
                setButtonsHidden(false);
                // With the action button gone, a saved signature can only be played or deleted;
                // onMainAction has no branch for this state.
                actionButton.setVisibility(View.GONE);
                showRecordedTime(recordedDurationMs);
                timeText.setVisibility(View.INVISIBLE);
                recordedText.setVisibility(View.VISIBLE);
                break;

            case RecordStatus.Record_Voice_Not_Saved:
                // timeText stays visible here, still showing the last duration written by recorder
                // progress.
                setButtonsHidden(false);
                mainIcon.setImageResource(ResourceIds.TabIconRes.voice_sign_upload_icon);
                mainIcon.setBackgroundResource(ResourceIds.TabIconRes.voice_sign_icon_bg);
                break;

            case RecordStatus.Recording:
                setButtonsHidden(true);
                recordTimerView.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.INVISIBLE);
                break;
        }

    }

    private void onMainAction() {
        switch (recordState) {
            case RecordStatus.UnRecord_Voice: {
                // startRecording sets the Recording state before the refresh at the end of this
                // method. If the recorder fails to start, the state stays UnRecord_Voice.
                ensurePermissions();
                break;
            }

            case RecordStatus.Record_Voice_Not_Saved: {
                // The state is unchanged here; a successful save leaves the page from
                // onSaveSuccess.
                uploadRecord();
                break;
            }

            case RecordStatus.Recording: {
                stopRecording();
                break;
            }
        }

        // Runs after each branch so the state set by startRecording or stopRecording shows at
        // once.
        updateViewsForState();
    }

    public String formatTime(long ms) {
        // Only minutes and seconds are printed. Formatting in UTC, 75000 ms formats as 01:15.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(ms));
    }

    private void showRecordedTime(long ms) {
        timeText.setText(formatTime(ms));
        // Whole seconds are truncated: 7800 ms shows 已录制7".
        recordedText.setText("已录制" + ms / 1000 + "\"");
    }

    private void onRecordProgress(long ms) {
        // Auto-stops at the cap. With maxDurationMs at 30000, a progress of 30000 ms or more ends
        // the recording and refreshes the UI.
        if (ms >= maxDurationMs) {
            stopRecording();
            updateViewsForState();
        }
    }

    private VoiceRecorder2 getRecorder() {
        // The recorder is created once and reused; every recording targets the same file path.
        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder2(getRecordFilePath(), new AudioRecorderEngine(), new AudioEncoder());
            voiceRecorder.setListener(new VoiceRecorderListener() {
                @Override
                public void onProgress(long passMs) {
                    // The duration is kept before the cap check, so stopRecording sees the final
                    // length when it applies the minimum.
                    recordedDurationMs = passMs;
                    showRecordedTime(recordedDurationMs);
                    onRecordProgress(recordedDurationMs);
                }

                @Override
                public void onError() {
                    // The recording ends with what was written before the failure.
                    if (recordState == RecordStatus.Recording) {
                        showToast("录音异常", true);
                        stopRecording();
                        updateViewsForState();
                    }
                }
            });
        }
        return voiceRecorder;
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        VoiceRecorder2 recorder = getRecorder();
        // On failure the state is left unchanged, so the UI stays in the not-recorded layout.
        if (!recorder.start()) {
            DialogUtils3.showMessageDialog(this, null, "录音异常，请检查相关权限。" + getString(ResourceIds.StringIds.record_permission_hint),
                    "确定", null);
            return;
        }

        recordState = RecordStatus.Recording;
        // The circle timer runs on its own against the same cap that onRecordProgress enforces.
        recordTimerView.start(maxDurationMs);
        StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_message_voice_sign_record_click.getKey());
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        VoiceRecorder2 recorder = getRecorder();
        recorder.stop();
        recordTimerView.stop();

        // Minimum length check. With minSeconds 5, 4900 ms falls back to UnRecord_Voice and 5000
        // ms becomes Record_Voice_Not_Saved. recordedDurationMs keeps its value either way.
        // Callers must refresh views afterwards.
        if (recordedDurationMs < minSeconds * 1000) {
            showToast("录音不足5秒，再多说两句吧", true);
            recordState = RecordStatus.UnRecord_Voice;
        } else {
            recordState = RecordStatus.Record_Voice_Not_Saved;
        }
    }

    private void uploadRecord() {
        uploadFile();
    }

    private void uploadFile() {
        if (voiceUploader == null) {
            voiceUploader = new VoiceUploader();
        }

        // The dialog stays up across both steps. It is dismissed on an upload failure or, after
        // the submit call, by that call's handlers.
        showLoading("");
        voiceUploader.upload(getRecordFilePath(), new SingleFileUploadCallback() {
            @Override
            public void onSuccess(SingleFileUploadResult result) {
                // Second step: the server-side filename from the upload is what the profile update
                // stores.
                submitVoiceSign(result.getFilename());
            }

            @Override
            public void onFail(int what, String errorMsg, String errorData) {
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("上传失败", false);
                } else {
                    showToast(errorMsg, true);
                }
                hideLoading();
            }

            @Override
            public void onNetworkError() {
                showToast(getString(ResourceIds.StringIds.network_error), true);
                hideLoading();
            }
        });
    }

    private void submitVoiceSign(final String filename) {
        // Truncated to whole seconds: 29999 ms is submitted as 29.
        final int voiceDuration = (int) (recordedDurationMs / 1000);
        UserInfoProtocol protocol = new UserInfoProtocol(VoiceSignatureRecordActivity.this);
        protocol.updateVoiceSign(filename, voiceDuration, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                onSaveSuccess(voiceDuration, filename);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("更新语音签名失败", true);
                } else {
                    showToast(errorMsg, true);
                }
                hideLoading();
            }

            @Override
            public void onNetworkError() {
                showToast(getString(ResourceIds.StringIds.network_error), true);
                hideLoading();
            }

        });
    }

    private void onSaveSuccess(int voiceDuration, String cloudFilename) {
        showToast("录入语音签名成功", false);
        StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_message_voice_record_save_click.getKey());
        // The result is stored before onBackPressed, so hasResult is already set when the page
        // finishes.
        recordUpdateResult(false, voiceDuration, cloudFilename);
        hideLoading();
        onBackPressed();
    }

    private void confirmDelete()
    {
        // The event is logged when the dialog opens, whether or not the delete is confirmed.
        StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_message_voice_record_delete_click.getKey());
        DialogUtils2.showConfirmDialog((Context) asBaseActivity(), (CharSequence) null, "确定要删除当前录制的语音签名吗？", "删除", "取消", false, false, new DialogUtils.DialogClickListener()
        {
            @Override
            public void onOKClick(DialogInterface dialog)
            {
                dialog.dismiss();
                deleteVoice();
            }


            @Override
            public void onCancelClick(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
    }

    private void resetRecord() {
        recordState = RecordStatus.UnRecord_Voice;
        recordedDurationMs = 0;
        updateViewsForState();
    }

    private void deleteVoice() {
        // Any player is released first; a new one built later picks its source afresh.
        if (audioPlayer != null) {
            isPlaying = false;
            audioPlayer.release();
            audioPlayer = null;
            updatePlayUi();
        }

        // A present signature, even a cache-only one, goes through the server delete; an unsaved
        // local take just has its file removed.
        if (hasVoice()) {
            deleteFromServer();
        } else {
            FileUtils.delete(new File(getRecordFilePath()));
            resetRecord();
        }

    }

    /**
     * 删除用户服务端语音签名
     */
    private void deleteFromServer() {
        showLoading("");
        new VoiceSignDeleteRequest().requestDeleteVoiceSign(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The server reports success as a Boolean; false keeps the signature and only
                // shows a toast.
                handleDeleteResult((Boolean) data);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("删除语音签名失败", true);
                } else {
                    showToast(errorMsg, true);
                }
                hideLoading();
            }

            @Override
            public void onNetworkError() {
                showToast(getString(ResourceIds.StringIds.network_error), true);
                hideLoading();
            }

            public void handleDeleteResult(Boolean result) {
                hideLoading();
                if (result) {
                    // recordUpdateResult clears voiceSignInfo before resetRecord, so the page
                    // returns to the not-recorded state.
                    recordUpdateResult(true, 0, "");
                    resetRecord();
                } else {
                    showToast("删除语音签名失败", true);
                }
            }

        });
    }

    private void releasePlayer() {
        // Dropping the reference makes the next playback tap build and prepare a fresh player.
        if (audioPlayer != null) {
            isPlaying = false;
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void ensurePlayer() {
        if (audioPlayer == null) {
            // The source is chosen once, when the player is built. It is kept until releasePlayer
            // or deleteVoice drops the player.
            audioPlayer = new VoicePlayer(new VoicePlayerListener() {
                @Override
                public void onProgress(int currentPosition, int totalDuration) {
                    if (isPlaying) {
                        // Progress is ignored while paused, so the paused position stays on
                        // screen.
                        timeText.setText(formatTime(currentPosition));
                    }
                }

                @Override
                public void onPlaybackStopped(int durationMs) {
                    // When playback stops, the display returns to the full length.
                    timeText.setText(formatTime(recordedDurationMs));
                    onPlaybackFinished();
                }

                @Override
                public void onPrepared() {
                    hideLoading();
                    // The tap that led to preparing also starts playback once preparation
                    // completes, unless the page is stopped by then.
                    if (isResumed) {
                        togglePlayPause();
                    }
                }

                @Override
                public void onError(int what, int extra) {
                    hideLoading();
                    showToast("播放出错，请稍后再试。", true);
                    releasePlayer();
                }

            });
            // The local file is played when there is no sign info or its URL is empty, as for a
            // fresh take or a cache-only signature.
            if (!hasVoice() || TextUtils.isEmpty(voiceSignInfo.mVoiceUrl)) {
                audioPlayer.prepareLocal(getRecordFilePath(), false);
            } else {
                audioPlayer.prepareRemote(voiceSignInfo.mVoiceUrl, false);
            }

        }
    }

    private void togglePlayback() {
        ensurePlayer();
        if (audioPlayer.isPrepared()) {
            togglePlayPause();
        } else {
            // Preparation is still running, so onPrepared hides this dialog and starts playback.
            showLoading("");
        }
    }

    private void togglePlayPause() {
        if (isPlaying) {
            audioPlayer.pause();
            isPlaying = false;
        } else {
            audioPlayer.play();
            isPlaying = true;
        }
        // The UI is refreshed only after the flag changes, because updatePlayUi picks the icon
        // from it.
        updatePlayUi();
    }

    private void updatePlayUi() {
        timeText.setVisibility(View.VISIBLE);
        recordedText.setVisibility(View.INVISIBLE);
        if (isPlaying) {
            playButton.setImageResource(ResourceIds.TabIconRes.voice_sign_pause_icon);
        } else {
            playButton.setImageResource(ResourceIds.TabIconRes.voice_sign_play_icon);
        }

        // Resets the text to the full duration on each toggle; progress callbacks overwrite it
        // while playing.
        showRecordedTime(recordedDurationMs);
    }

    private void onPlaybackFinished() {
        isPlaying = false;
        updatePlayUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared before pausing, so a player still preparing will not auto-start when it
        // finishes.
        isResumed = false;
        if (isPlaying) {
            togglePlayPause();
        }

        // Leaving the page ends an active recording, with the same minimum-length check as a
        // manual stop.
        if (recordState == RecordStatus.Recording) {
            stopRecording();
            updateViewsForState();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle rejects are dropped before any action runs.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }

        if (v.getId() == ResourceIds.ViewIds.voice_sign_action_button) {
            onMainAction();
        } else if (v.getId() == ResourceIds.ViewIds.voice_sign_play_button) {
            togglePlayback();
        } else if (v.getId() == ResourceIds.ViewIds.voice_sign_delete_button) {
            confirmDelete();
        } else if (v.getId() == ResourceIds.ViewIds.voice_sign_next_tip_button) {
            showNextTip();
        }
    }

    /**
     * 获取提示语
     */
    private void loadTips() {
        showLoading("");
        new VoiceSignTipRequest().requestVoiceSignTip(new NetworkCallbacks.ResponseCallback<GetVoiceTipsEntity>() {
            @Override
            public void onSuccess(GetVoiceTipsEntity data) {
                handleTips(data);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                // showToast skips an empty message, so a failure without one shows nothing.
                showToast(errorMsg, true);
                hideLoading();
            }

            @Override
            public void onNetworkError() {
                showToast(getString(ResourceIds.StringIds.network_error), true);
                hideLoading();
            }


            public void handleTips(GetVoiceTipsEntity data) {
                // An empty or missing server list keeps the current tips.
                if (data != null && data.tips != null && data.tips.length > 0) {
                    setTips(data.tips);
                }
                hideLoading();
            }
        });
    }

    /**
     * 更新是否展示看下一条提示
     */
    private void updateNextTipVisibility() {
        // Visibility depends on tips being non-null and on recordedText having text; the tips'
        // length is not checked here.
        if (tips == null || recordedText.length() <= 0) {
            nextTipButton.setVisibility(View.INVISIBLE);
        } else {
            nextTipButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示随机提示
     */
    private void showRandomTip() {
        if (tips != null && tips.length > 0) {
            // Math.random() * 100 gives 0–99, which is folded into range. Example: with 7 tips, 63
            // % 7 = 0 selects the first tip.
            int tipIndex = (int) (Math.random() * 100);
            tipIndex = tipIndex % tips.length;
            tipText.setText(tips[tipIndex]);
            this.tipIndex = tipIndex;
        }
    }

    /**
     * 展示下一个提示
     */
    private void showNextTip() {
        if (tips != null && tips.length > 0) {
            tipIndex++;
            // The below-zero check covers the -1 set by setTips.
            if (tipIndex >= tips.length || tipIndex < 0) {
                tipIndex = 0;
            }

            tipText.setText(tips[tipIndex]);

            //如果看到最后一条，从服务端拉新提示
            if (tipIndex == tips.length - 1) {
                loadTips();
            }
        }
    }

    private void setTips(String[] tips) {
        this.tips = tips;
        updateNextTipVisibility();
        // Reset after the swap so the next showNextTip starts the new list at index 0; the visible
        // text is not changed here.
        this.tipIndex = -1;
    }

    private VoiceSignUpdateResult getUpdateResult() {
        if (updateResult == null) {
            updateResult = new VoiceSignUpdateResult();
        }
        return updateResult;
    }

    /**
     * 数据变更
     */
    private void recordUpdateResult(boolean isDeleted, int voiceDuration, String cloudFilename) {
        // Clearing the info makes hasVoice false, so later deletes and playback use the local
        // file.
        if (isDeleted) {
            voiceSignInfo = null;
        }

        // Each call overwrites all three fields; a delete passes a duration of 0 and an empty
        // filename.
        getUpdateResult().isDeleted = isDeleted;
        getUpdateResult().mVoiceDuration = voiceDuration;
        getUpdateResult().mCloudFileName = cloudFilename;
        hasResult = true;
    }

    @Override
    public void onDestroy() {
        if (voiceRecorder != null) {
            // Stops any running recording so that the recorder does not outlive the page.
            voiceRecorder.stop();
        }
        releasePlayer();
        // 未登录时onCreate提前结束，视图未初始化
        if (recordTimerView != null) {
            recordTimerView.stop();
        }
        hideLoading();
        super.onDestroy();
    }

    private void showLoading(String tipText) {
        // Dismisses a dialog that is still showing before its reference is replaced.
        hideLoading();
        // Per the builder settings, the dialog can be cancelled but not by touching outside it,
        // and it dims the background.
        loadingDialog = new LoadingDialogBuilder(this, 0)
                .setMessage(tipText)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setDimBackground(true)
                .build();
    }

    private void hideLoading() {
        // Only dismisses; the reference is kept and is replaced by the next showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}

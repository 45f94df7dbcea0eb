/*
 * Manages the video attachment of the dynamic edit screen. It binds the entry, preview, cover and
 * delete controls, loads the current RecordSession from SessionManager and publishes that session
 * with the typed title. recordSession is the shared state: an entry click opens the editor when a
 * session exists and the publish launcher otherwise. showVideoPreview schedules the session's
 * upload and shows its cover, and releaseRecord clears it. A background storage check started in
 * the constructor sets storageEnough, which only leads to a warning toast on entry clicks.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.liveapi.publish.DynamicEditListener;
import com.zaltatro.dorvatia.modul.dynamics.helper.DynamicEditRepository;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishLauncher;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicInputHandler;
import com.zaltatro.dorvatia.modul.dynamics.ui.VideoSelectCallback;
import com.zaltatro.dorvatia.modul.dynamics.utils.AtUserUtils;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicEventReporter;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicVideoStatistics;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.common.utils.SvDialogUtils;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.record.entity.AudioDJEntity;
import com.zaltatro.shortvideo.upload.VideoUploader;
import com.zaltatro.shortvideo.utils.ImageLoader;
import com.zaltatro.shortvideo.utils.SvEventReporter;
import com.zaltatro.shortvideoapp.module.videotemplate.select.launcher.MaterialSelectLauncher;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.config.VideoSelectionConfig;
import com.zaltatro.shortvideoapp.widget.SVFrescoImageView;
import com.zaltatro.shortvideoapp.widget.SvRoundRectRatioRelativeLayout;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicEditVideoDelegate extends PublishDelegate {

    private View videoLayout;
    private BaseActivity activity;
    private ImageView addVideoIcon;
    private ImageView deleteVideoIcon;
    private SVFrescoImageView coverImage;
    private SvRoundRectRatioRelativeLayout previewLayout;
    /**
     * Null means no video is attached; hasVideo reports exactly this.
     */
    private RecordSession recordSession;
    private DynamicEditListener publisher;
    /**
     * True between showVideoPreview and hideVideoPreview; releaseRecord clears the session only
     * while it is true.
     */
    private boolean videoSelected = false;
    private VideoSelectCallback videoSelectCallback;
    /**
     * Created lazily on the first publish and reused afterwards.
     */
    private Dialog progressDialog;
    /**
     * Starts true, so no warning appears before the storage check reports.
     */
    private boolean storageEnough = true;
    private Subscription storageSubscription = null;

    public DynamicEditVideoDelegate(BaseActivity activity, DynamicEditListener publisher,
                                    VideoSelectCallback videoSelectCallback,
                                    TopicInputHandler topicInputHandler) {
        // The whole video area is hidden when the video feature is disabled.
        super(activity, topicInputHandler);
        this.activity = activity;
        this.publisher = publisher;
        this.videoSelectCallback = videoSelectCallback;
        videoLayout = activity.findViewById(R.id.fa_video_layout);
        if (AppRuntime.isVideoFeatureDisabled()) {
            if (videoLayout != null) {
                videoLayout.setVisibility(View.GONE);
            }
        }
        addVideoIcon = activity.findViewById(R.id.fx_iv_add_video);
        deleteVideoIcon = activity.findViewById(R.id.fx_iv_del);
        coverImage = activity.findViewById(R.id.dk_sv_cover_photo_iv);
        previewLayout = activity.findViewById(R.id.dk_sv_preview_layout);
        // Fixes the preview at 94 by 130 dp, converted to pixels.
        previewLayout.setSize(ScreenUtils.dip2px(activity, 94.0F), ScreenUtils.dip2px(activity, 130.0F));
        View coverTv = activity.findView(R.id.dk_sv_cover_text);
        if (coverTv != null) {
            coverTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.tryAcquire()) {
                        // If SessionManager holds no session, the local one is put back before the
                        // cover screen opens; request code 2 is the one onActivityResult uses to
                        // refresh the cover.
                        if (SessionManager.getInstance().isSessionEmpty()) {
                            SessionManager.getInstance().updateSession(recordSession);
                        }
                        FARouterManager.getInstance().startActivityForResult(DynamicEditVideoDelegate.this.activity, 841881956, 2);
                        //动态视频封面点击统计
                        StatisticsEvents.onEvent(activity,
                                FAStatisticsKey.fx_4970_video_chooseCover.getKey(),
                                "" + SessionState.getUserId());
                    }
                }
            });
        }
        entryView = activity.findView(R.id.fa_id_video);
        // The entry is visible only when neither the entry nor the video feature is disabled.
        if (!AppRuntime.isVideoEntryDisabled() && !AppRuntime.isVideoFeatureDisabled()) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                // Reports 1 when no session exists and 2 when one does.
                DynamicVideoStatistics.onVideoEntryClick(recordSession == null ? 1 : 2);
                if (!checkSelectable()) {
                    return;
                }
                if (videoSelectCallback != null && videoSelectCallback.interceptSelect(1)) {
                    return;
                }
                // Low storage only shows a warning; the launch below still proceeds.
                if (!storageEnough && DynamicEditVideoDelegate.this.activity != null) {
                    FxToast.show(DynamicEditVideoDelegate.this.activity, "手机存储不足，请清理");
                }
                if (recordSession != null) {
                    SessionManager.getInstance().launchEditor(DynamicEditVideoDelegate.this.activity, recordSession);
                } else {
                    PublishLauncher.launchPublish(DynamicEditVideoDelegate.this.activity);
                }
            }
        });
        // Loads the session unless an upload is running and async publishing is enabled, that is,
        // it is skipped only when both hold.
        if (!VideoUploader.getInstance().isUploading()
                || !RemoteConfig.isFxPhotoDynamicAsyncEnable()) {
            loadRecordSession();
        }
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire()) {
                    // As with the cover text, a session is restored into SessionManager before the
                    // preview screen opens.
                    if (SessionManager.getInstance().isSessionEmpty()) {
                        SessionManager.getInstance().updateSession(recordSession);
                    }
                    FARouterManager.getInstance().startActivity(DynamicEditVideoDelegate.this.activity, 548302895);
                }
            }
        });

        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire()) {
                    Bundle bundle = new Bundle();
                    // Asks the material picker to open in edit mode.
                    bundle.putBoolean("choose_material_edit", true);
                    MaterialSelectLauncher.start(activity, false, bundle, new VideoSelectionConfig());
                }
            }
        });
        deleteVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves a draft and resets with a confirmation dialog; cancelling
                // resets the cover without saving, so both choices drop the video.
                DialogUtils.showViewDialog(activity, null, "提示", ResourceUtils.getString(R.string.fx_dynamic_edit_del_video_hint),
                        ResourceUtils.getString(R.string.fx_dynamic_edit_del_video_ok_text),
                        ResourceUtils.getString(R.string.fx_dynamic_edit_del_video_cancel_text), true, true, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                saveDraftAndReset(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                resetCover();
                                dialog.dismiss();
                            }
                        });
            }
        });
        DynamicVideoStatistics.onVideoEntryShow();
        //打开页面检测存储是否充足
        checkStorage();
    }

    private void saveDraftAndReset(final boolean showSavedDialog) {
        // The reset runs only when the save succeeds. With the dialog, only the positive button
        // resets, and the negative button keeps the video. A failed save changes nothing.
        SessionManager.getInstance().saveToDraft(false, new ISessionManager.DraftSaveListener() {
            @Override
            public void onSaved(boolean success, VideoDraft videoDraft) {
                if (success) {
                    if (showSavedDialog) {
                        String msg = ResourceUtils.getString(R.string.fx_sv_save_draft_succeed);
                        SvDialogUtils.showConfirmDialog(activity, "", msg, "知道了", false,
                                new SvDialogUtils.OnDialogClickListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        resetCover();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        resetCover();
                    }
                }
            }
        });
    }

    private void resetCover() {
        // The session is released before the cover falls back to the placeholder colour and the
        // preview is hidden.
        releaseRecord();
        coverImage.setImageResource(R.color.dk_skin_cover);
        hideVideoPreview();
    }

    @Override
    public void loadRecordSession() {
        RecordSession session = SessionManager.getInstance().obtainSession(6);
        // A highlight-mode session is ignored and the early return leaves recordSession as it was.
        if (session != null && session.isHighlightVideoMode()) {
            return;
        }
        // A session with music but no DJ info gets one built from its audio path, beats, chords
        // and tonality.
        if (session != null && session.hasMusic() && session.getDJEntity() == null) {
            //已有配乐但没有DJ信息时，根据音频信息补建
            AudioDJEntity djEntity = new AudioDJEntity();
            djEntity.createMusicInfo(session.getAudioPath(), session.getAudioDbeats(),
                    session.getAudioChords(), session.getAudioTonality());
            session.setDJEntity(djEntity);
        }
        recordSession = session;
    }

    /**
     * 显示视频预览
     */
    @Override
    public void showVideoPreview() {
        // Marks the video as selected, shows the area unless the feature is disabled, schedules
        // the upload and swaps the add icon for the delete icon.
        videoSelected = true;
        if (!AppRuntime.isVideoFeatureDisabled()) {
            videoLayout.setVisibility(View.VISIBLE);
        }
        DynamicEditRepository.scheduleUpload(recordSession);
        refreshCover();
        previewLayout.setVisibility(View.VISIBLE);
        deleteVideoIcon.setVisibility(View.VISIBLE);
        addVideoIcon.setVisibility(View.GONE);
    }

    /**
     * 隐藏视频预览
     */
    @Override
    public void hideVideoPreview() {
        // Only the outer layout is hidden; the session itself is kept.
        videoSelected = false;
        videoLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean hasVideo() {
        return recordSession != null;
    }

    @Override
    public boolean isVideoSelected() {
        return videoSelected;
    }

    @Override
    String getTypeName() {
        return "视频";
    }

    /**
     * 发布视频
     */
    @Override
    public void publish(String content) {
        // An empty title shows a toast, and a missing session returns silently, both before any
        // dialog appears.
        if (TextUtils.isEmpty(content)) {
            FxToast.show(activity, activity.getString(R.string.fx_sv_publish_title_empty));
            return;
        }
        if (recordSession == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = SvDialogUtils.createLoadingDialog(activity, "处理中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so back cannot dismiss the
                    // progress dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // At-user info and the title are written into the session before it is handed to the
        // repository.
        final String atId = AtUserUtils.getAtUserInfo();
        recordSession.setAtUserInfo(atId);
        recordSession.setVideoTitle(content);
        DynamicEditRepository.publishDynamic(publisher, activity, recordSession);
        DynamicEventReporter.onDynamicsSendClickEvent(content, 2);
        SvEventReporter.onEventPressPublish(recordSession);
    }

    public void refreshCover() {
        RecordSession session = recordSession;
        // The cover loads only when the cover file exists, through a file-scheme Uri; otherwise
        // the current image stays.
        if (session != null && FileUtils.isFileExist(session.getVideoCover())) {
            String uriStr = session.getVideoCover();
            Uri uri = new Uri.Builder().scheme("file").path(uriStr).build();
            ImageLoader.load(coverImage).setUri(uri).setPlaceholder(R.color.dk_skin_cover).into();
        }
    }

    /**
     * 更换封面回调通知
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the cover screen opened from the cover text.
        if (requestCode == 2) {
            //更新封面
            refreshCover();
        }
    }

    /**
     * 视频删除
     */
    public void releaseRecord() {
        // Clears all SessionManager state and tells the publisher only while a video is selected;
        // otherwise the session is left untouched.
        if (isVideoSelected()) {
            SessionManager.getInstance().clearAll();
            publisher.onVideoRemoved();
            recordSession = null;
        }
    }

    @Override
    public void destroy() {
        // Stops the storage check before the parent cleanup, so its result cannot arrive
        // afterwards.
        cancelStorageCheck();
        super.destroy();
    }

    @Override
    public void clear() {
        releaseRecord();
    }

    private void cancelStorageCheck() {
        if (storageSubscription != null && !storageSubscription.isUnsubscribed()) {
            storageSubscription.unsubscribe();
        }
    }

    /**
     * 检查手机存储是否充足
     */
    public void checkStorage() {
        // Any earlier check is cancelled; free space is measured on the io scheduler and handled
        // on the main thread.
        cancelStorageCheck();
        storageSubscription = Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                emitFreeSpace(subscriber);
            }

            public void emitFreeSpace(Subscriber<? super Long> subscriber) {
                // 回调结果
                subscriber.onNext(getAvailableStorage());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(final Long freeSize) {
                        onStorageResult(freeSize);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onStorageResult(Long value) {
                        long minSize = FAConstant.getLongConfig(FAConstantKey.fx_dynamic_video_min_storage_size);
                        // The configured minimum is in MB. A minimum of 500 means 524,288,000
                        // bytes, so 300 MB free sets the flag false. A null or negative value,
                        // meaning measurement failed, counts as enough.
                        if (value == null || value < 0 || value >= minSize * 1024 * 1024) {
                            storageEnough = true;
                        } else {
                            storageEnough = false;
                        }
                    }
                });
    }

    /**
     * 获取缓存目录所在存储的剩余空间，失败时返回-1
     */
    private long getAvailableStorage() {
        try {
            // Free bytes are block size times available blocks for the cache directory's storage;
            // a missing directory or any exception yields -1.
            File sdcardDir = CacheDirUtils.getCacheDir(AppFacade.getApplication(), "");
            if (sdcardDir.exists()) {
                StatFs sf = new StatFs(sdcardDir.getPath());
                return sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
            }
        } catch (Exception e) {
        }
        return -1L;
    }
}

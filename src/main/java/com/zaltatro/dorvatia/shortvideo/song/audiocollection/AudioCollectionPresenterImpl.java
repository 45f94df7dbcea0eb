/*
 * Presenter for the audio collection page header: it binds an AudioCollectionViewImpl to the
 * shared AudioCollectionModel, previews the audio and prepares the share dialog. Host events reach
 * onEvent and act only when the model's page type is 1 and the enabled flag was passed true;
 * otherwise the header is hidden or the event ignored. onPlayClick plays an already downloaded,
 * valid file or starts a download and sets waitingDownload. Later download events then drive the
 * progress ring and, on completion, may start playback. Sharing works only after showShareInfo has
 * filled in the share delegate.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.shortvideo.player.delegate.SVShareDialogDelegate;
import com.zaltatro.dorvatia.shortvideo.song.base.BasePresenter;
import com.zaltatro.dorvatia.shortvideo.song.base.PresenterHost;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioDetailListEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.GoldenAudioCollectionsListEntity;
import com.zaltatro.dorvatia.shortvideo.song.helper.AudioAuditionPlayer;
import com.zaltatro.dorvatia.shortvideo.song.helper.AudioDownloadHelper;
import com.zaltatro.dorvatia.shortvideo.song.model.AudioCollectionModel;

public class AudioCollectionPresenterImpl extends BasePresenter implements
        AudioCollectionContract.AudioCollectionPresenter {
    private AudioCollectionContract.AudioCollectionView view;
    /**
     * Application context, used for the cache directory of file downloads.
     */
    private Context context;
    private AudioCollectionModel audioModel;
    private AudioAuditionPlayer playerHelper;
    private DownloadManager downloadManager;
    private SVShareDialogDelegate shareDelegate;
    /**
     * Set by showShareInfo; until then onShareClick does nothing.
     */
    private boolean shareReady;
    /**
     * True from a download started in onPlayClick until its completion event; progress and
     * completion events are ignored while it is false.
     */
    private boolean waitingDownload;
    /**
     * Given by the creator and combined with the page type in canOperate.
     */
    private boolean enabled;

    public AudioCollectionPresenterImpl(PresenterHost host, boolean enabled) {
        super(host);
        audioModel = host.getModel(AudioCollectionModel.class);
        // The view is created and bound here; onViewCreated must run before any event touches its
        // widgets.
        view = new AudioCollectionViewImpl(host.getActivity(), host);
        context = host.getActivity().getApplicationContext();
        view.setPresenter(this);
        // Shared singleton player, so stopping it in onPause stops any preview playing.
        playerHelper = AudioAuditionPlayer.getInstance();
        downloadManager = DownloadManager.getInstance(ApplicationController.getContext());

        shareDelegate = new SVShareDialogDelegate(host.getActivity(), 2);
        this.enabled = enabled;
    }

    @Override
    public void onViewCreated(View rootView) {
        view.initView(rootView);
    }

    @Override
    public void onAlbumClick() {

    }

    @Override
    public void onPause() {
        super.onPause();
        playerHelper.stop();
        // State 2 puts the play icon back with no progress.
        view.setPlayState(2, 0);
    }

    @Override
    public void onEvent(int code, Bundle args) {
        switch (code) {
            // show the header
            case 1503:
                if (!canOperate()) {
                    setHeaderVisibility(View.GONE);
                    return;
                }
                if (args != null) {
                    // The bundle carries the detail list under the object key; a null bundle shows
                    // the empty header instead.
                    showAudioDetail((AudioDetailListEntity) args.getParcelable("extra_key_object"));
                } else {
                    view.showEmptyHeader();
                }
                setHeaderVisibility(View.VISIBLE);
                break;
            // share the page
            case 1513:
                if (!canOperate()) {
                    return;
                }
                onShareClick();
                break;
            // download progress
            case 8:
                if (!canOperate()) {
                    return;
                }
                // Download events without a DownloadItem are ignored.
                DownloadItem mDownloadItem = args.getParcelable("extra_key_object");
                if (mDownloadItem == null) {
                    return;
                }
                // Status 5 updates the progress ring, e.g. progress 512 of size 2048 gives 512 /
                // 2048 * 100 = 25.
                if (mDownloadItem.getStatus() == 5) {
                    if (waitingDownload) {
                        int progress = (int) (((float) mDownloadItem.getProgress()) * 1.0f / ((float) mDownloadItem.getSize()) * 1.0f * 100);
                        view.setPlayState(3, progress);
                    }
                } else if (mDownloadItem.getStatus() == 1) {
                    // Status 1 copies the downloaded path onto the model's audio; the boolean
                    // extra then decides between starting playback (state 1) and just showing the
                    // play icon (state 2).
                    if (waitingDownload) {
                        waitingDownload = false;
                        boolean start = args.getBoolean("extra_key_boolean");
                        AudioEntity temp = audioModel.getAudio();
                        if (temp == null) {
                            return;
                        }
                        temp.path = mDownloadItem.getPath();
                        if (start) {
                            view.setPlayState(1, 0);
                            playerHelper.play(temp, true);
                        } else {
                            view.setPlayState(2, 0);
                        }
                    }
                } else if (mDownloadItem.getStatus() == 4) {
                    // Statuses 4 and 3 reset the button whether or not waitingDownload is set; 4
                    // also shows a failure toast.
                    FxToast.show((Context) getHostActivity(), R.string.fx_music_download_fail, 0);
                    view.setPlayState(2, 0);
                } else if (mDownloadItem.getStatus() == 3) {
                    view.setPlayState(2, 0);
                }

                break;
            // golden collection info
            case 1514:
                if (!canOperate()) {
                    return;
                }
                if (args != null) {
                    GoldenAudioCollectionsListEntity entity = args.getParcelable("extra_key_object");
                    // A null entity is passed on; showGoldenInfo returns early for it.
                    view.showGoldenInfo(entity);
                }
                break;
        }
    }

    private boolean canOperate() {
        // Only page type 1 with enabled true handles events; the tab presenter reacts to page type
        // 3.
        return audioModel.getPageType() == 1 && enabled;
    }

    @Override
    public void onBackClick() {
        if (host != null && host.getActivity() != null) {
            host.getActivity().finish();
        }
    }

    @Override
    public void onShareClick() {
        // Ignored until showShareInfo has configured the delegate.
        if (shareDelegate != null && shareReady) {
            shareDelegate.showShareDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDelegate != null) {
            shareDelegate.destroy();
        }
    }

    @Override
    public void onPlayClick() {

        AudioEntity entity = audioModel.getAudio();

        // Download key depends on audio_type: type 1 uses hash, any other type filenameHash,
        // matching the two download calls below.
        String key = entity.audio_type == 1 ? entity.hash : entity.filenameHash;

        DownloadItem mDownloadItem = downloadManager.getDownloadItem(key);
        // Played directly only if the item exists, has a path and status 1 and its file passes
        // isFileValid; otherwise a new download starts.
        if (mDownloadItem != null && !TextUtils.isEmpty(mDownloadItem.getPath()) &&
                mDownloadItem.getStatus() == 1
                && AudioDownloadHelper.isFileValid(mDownloadItem.getPath())) {
            // Toggle: if the shared player is playing it is paused, else the downloaded path is
            // set on the entity and played.
            if (playerHelper.isPlaying()) {
                playerHelper.pause();
                view.setPlayState(2, 0);
            } else {
                entity.path = mDownloadItem.getPath();
                playerHelper.play(entity, true);
                view.setPlayState(1, 0);
            }
        } else {
            // The result arrives later through onEvent case 8.
            waitingDownload = true;
            // Type 1 downloads by hash through downloadAudio; other types download filename into
            // the app cache directory.
            if (entity.audio_type == 1) {
                downloadManager.downloadAudio(entity.hash, entity.author_name, entity.audio_name, entity.audio_id,
                        false, 2);
            } else {
                String savePath = CacheDirUtils.getCacheDir(context).getAbsolutePath();
                downloadManager.downloadFile(entity.filename, savePath,
                        3);
            }
        }
    }

    public void setHeaderVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void showAudioDetail(AudioDetailListEntity entity) {

        // Header data comes from the model's audio; the passed detail entity only supplies a
        // fallback share cover.
        AudioEntity temp = audioModel.getAudio();
        if (temp != null) {
            view.showAudioInfo(temp);
            showShareInfo(temp, entity);
        }
    }

    private void showShareInfo(AudioEntity entity, AudioDetailListEntity entityLy) {
        if (entity != null) {
            // Fills the share dialog with the audio hash and id, a title formatted from
            // audio_name, fixed content text and a cover image.
            shareDelegate.setAudioHash(entity.hash);
            shareDelegate.setAudioId(entity.audio_id + "");

            String shareTitle = String.format("真刺激~这首歌《%1s》玩嗨了，每一秒都是高潮！", entity.audio_name);
            shareDelegate.setShareTitle(shareTitle);
            shareDelegate.setShareContent("最酷的音乐短视频长这样");
            // Prefers the audio cover; if empty, uses the list cover of the first video in the
            // detail list; with neither, no image URL is set.
            if (!TextUtils.isEmpty(entity.cover)) {
                shareDelegate.setImageUrl(entity.cover);
            } else {
                if (entityLy != null && entityLy.videos != null &&
                        entityLy.videos.getList() != null && entityLy.videos.getList().size() > 0) {
                    OpusInfo opusInfo = entityLy.videos.getList().get(0);
                    if (opusInfo != null) {
                        shareDelegate.setImageUrl(opusInfo.getListShowCover());
                    }
                }
            }

            // Marked ready even when no image URL was set.
            shareReady = true;
        }
    }


}

/*
 * Runs the live viewer's song-list creation panel: it takes songs, lets the user crop a cover and
 * pick tags, and creates the list on the server. The cover is uploaded on a worker thread, and the
 * returned URL is handled on the UI thread before the create request is sent. When creation
 * succeeds, or partly succeeds, the panel closes and a dialog offers to submit the list for
 * contribution, with a retry if that fails. The cover, tag list, request entity and published flag
 * are shared fields, reset on each showWithSongs call. The crop result only arrives if the host
 * activity forwards it to onActivityResult.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songlist.createsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.SdkLogUtil;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.ArtPkController;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.modul.information.entity.FeedbackPhoto;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.helper.SongListApi;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.helper.SongListStats;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.ui.SongListCreateView;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.SongListCreateParaEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.SongListPublishParaEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.TagEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.UploadSongInfoEntity;
import com.zaltatro.dorvatia.modul.mobilelive.upload.ImageUploader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SongListCreateDialog extends BaseViewerPanel {

    /**
     * Null until initCore first runs, so getContentView and setViewState must cope with a missing
     * view.
     */
    private SongListCreateView view = null;
    /**
     * Holds the cropped cover bitmap, and after a successful upload also its remote URL; recycled
     * whenever it is replaced or the panel is reset or released.
     */
    private FeedbackPhoto cover = null;
    private ImageUploader uploader = null;
    private TagPicker tagPicker = null;
    /**
     * Kept as one list instance and only cleared and refilled, so the tag picker and the view keep
     * seeing the same object.
     */
    private List<TagEntity> tags = new ArrayList<TagEntity>();
    private SongListApi songListApi = null;
    /**
     * Filled step by step: songs in showWithSongs, then picture, name, tags and intro in
     * submitSheet. publishSheet later sends it again as part of the publish request.
     */
    private SongListCreateParaEntity createParam = new SongListCreateParaEntity();
    private Dialog loadingDialog = null;
    // 歌单是否已创建成功
    private Boolean published = false;
    /**
     * Created on the constructing thread's looper; used only for the delayed success dialog, whose
     * pending posts are cleared on release.
     */
    private Handler handler = new Handler();

    public SongListCreateDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View getContentView() {
        // Returns null before the first showWithSongs, because the view is built lazily.
        return view != null ? view.rootView : null;
    }

    /**
     * A null list does nothing at all, so no dialog is shown.
     */
    public void showWithSongs(List<UploadSongInfoEntity> songInfos) {
        if (songInfos == null) {
            return;
        }

        // A fresh entity each time, so fields from an earlier attempt are not carried into this
        // request.
        createParam = new SongListCreateParaEntity();
        createParam.setSongData(songInfos);

        // The view and dialog are built once and reused; later calls only reset state. The width
        // -1 is passed through as is, and the 424 dp height is converted to pixels.
        if (dialog == null) {
            initCore();
            dialog = createDialog(-1, DisplayUtils.dip2px(getContext(), 424.0f));
        }

        // Runs on every show, including the first, so a reused dialog starts with empty inputs, no
        // cover, no tags and published set back to false.
        resetState();

        dialog.show();

    }

    private void initCore() {
        if (view == null) {
            view = new SongListCreateView(getContext(), new SongListCreateView.Callback() {
                @Override
                public void onHideKeyboard() {
                    if (isHostInvalid()) {
                        return;
                    }
                    DisplayUtils.hideSoftInput(getActivity());
                }

                @Override
                public void onClose() {
                    if (isHostInvalid()) {
                        return;
                    }
                    closePanel();
                }

                @Override
                public void onSave() {
                    // checkInput decides from the current cover and tags whether saving may start.
                    // Only then is the save click logged and the upload chain started.
                    if (view.checkInput(cover, tags)) {
                        SongListStats.onEvent(getContext(), "fx_createSongsheet_SaveClick");
                        uploadCover();
                    }

                }

                @Override
                public void onPickCover() {
                    // Requests a 600 by 600 pixel crop from the default options.
                    TakingUserImageUtil.CropOptions cropOptions = TakingUserImageUtil.defaultCropOptions(getActivity());
                    cropOptions.outputX = 600;
                    cropOptions.outputY = 600;
                    // 128 为封面裁剪的请求码，结果在 onActivityResult 中处理
                    ApplicationController.startCropImage(getActivity(), 128, false, false, cropOptions);
                }

                @Override
                public void onPickTags() {
                    pickTags();
                }

            });

            // The uploader, tag picker and API client are created together with the view, so they
            // exist whenever the view does.
            uploader = new ImageUploader(getContext());
            tagPicker = new TagPicker(getActivity(), getViewerHelper());
            songListApi = new SongListApi();
        }
    }

    private void resetState() {
        view.reset();
        releaseCover();
        tags.clear();
        //重置
        published = false;
    }

    /**
     * Recycles the bitmap before dropping the reference, so the old cover's memory is freed at
     * once rather than by the collector.
     */
    private void releaseCover() {
        if (cover != null) {
            cover.recycle();
            cover = null;
        }
    }

    /**
     * The loading dialog stays up across the whole chain: upload, then create. Every exit path
     * must hide it, either directly or through onSheetCreated.
     */
    private void uploadCover() {
        showLoading();
        // The upload is started from a pool thread, and both callbacks hop back to the UI thread
        // before touching views or fields.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploader.upload(cover, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess16(final String url) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isHostInvalid()) {
                                    return;
                                }

                                // If the cover was released meanwhile, or the server returned no
                                // URL, the chain stops quietly: the loading dialog is hidden and
                                // nothing is shown to the user.
                                if (cover != null && !TextUtils.isEmpty(url)) {
                                    cover.setUrl(url);
                                    submitSheet();
                                } else {
                                    hideLoading();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isHostInvalid()) {
                                    return;
                                }

                                SongListStats.onEvent(getContext(), "fx_createSongsheet_SaveFail");

                                hideLoading();

                                // Offline gets the generic network message. Otherwise the server's
                                // message is shown only if it is non-empty.
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    FxToast.show(getContext(), R.string.fa_common_loading_net_error);
                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        FxToast.show(getContext(), msg);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void submitSheet() {
        // Any exception while reading inputs or starting the request only hides the loading
        // dialog; no message is shown.
        try {
            String srcPic = "";
            if (cover != null && !TextUtils.isEmpty(cover.getUrl())) {
                srcPic = cover.getUrl();
            }

            String tagString = "";
            // Joins non-empty tag names with commas and strips the single trailing comma. For
            // example, "pop", "" and "rock" become "pop,rock," and then "pop,rock". If every name
            // is empty, the string stays "" and the trim condition is false.
            if (tags != null) {
                StringBuilder builder = new StringBuilder();
                for (TagEntity tag : tags) {
                    if (!TextUtils.isEmpty(tag.getTagName())) {
                        builder.append(tag.getTagName()).append(",");
                    }
                }

                tagString = builder.toString();
                if (!TextUtils.isEmpty(tagString) && tagString.contains(",") && tagString.lastIndexOf(",") == tagString.length() - 1) {
                    tagString = tagString.substring(0, tagString.length() - 1);
                }
            }

            String nickName = view.nameEdit.getText().toString().trim();
            String brief = view.introEdit.getText().toString().trim();

            createParam.setPic(srcPic);
            createParam.setName(nickName);
            createParam.setTags(tagString);
            createParam.setIntro(brief);

            songListApi.createSongList(createParam, new SongListApi.Callback() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    if (isHostInvalid()) {
                        return;
                    }

                    SongListStats.onEvent(getContext(), "fx_createSongsheet_SaveSucess", jsonObject);

                    // Hides loading, marks the list as published and closes the panel first. The
                    // success tip follows 500 ms later.
                    onSheetCreated();

                    // Any earlier pending success post is dropped, so only one success dialog can
                    // follow a create.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCreateSuccess(jsonObject);
                        }
                    }, 500);
                }

                @Override
                public void onFail(int code, String err, JSONObject jsonObject) {
                    if (isHostInvalid()) {
                        return;
                    }

                    hideLoading();

                    if (!NetworkUtils.isNetworkAvailable()) {
                        FxToast.show(getContext(), R.string.fa_common_loading_net_error);
                    } else {
                        // Codes 10031 and 10032 take a partial-success path. The panel stays open
                        // under the tip until OK is pressed, which then runs the normal created
                        // flow and offers contribution using the host's extra data at index 2. The
                        // early return logs the part-fail event instead of the plain fail event.
                        if (code == 10031 || code == 10032) {
                            DialogUtils3.showTipDialog(getContext(), null, "歌单已创建，但是部分信息保存失败。如需编辑歌单，可前往示例应用操作。", "知道了", new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    if (isHostInvalid()) {
                                        return;
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    onSheetCreated();

                                    showContributeDialog(getExtraJson(2));
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                }
                            });

                            SongListStats.onEvent(getContext(), "fx_createSongsheet_SavePartFail", jsonObject);

                            return;
                        } else if (code == 10040) {
                            view.nameTip.setText("涉及敏感词");
                            view.nameTip.setVisibility(View.VISIBLE);
                        } else if (code == 10041) {
                            view.introTip.setText("涉及敏感词");
                            view.introTip.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(err)) {
                                FxToast.show(getContext(), err);
                            } else {
                                FxToast.show(getContext(), "创建歌单失败，请重试");
                            }
                        }
                    }

                    SongListStats.onEvent(getContext(), "fx_createSongsheet_SaveFail");


                }
            });
        } catch (Exception e) {
            hideLoading();
        }
    }

    private void showCreateSuccess(final JSONObject jsonObject) {
        if (isHostInvalid()) {
            return;
        }
        // The preference defaults to true and is set to false before the tip is shown. So the long
        // tip appears once, and later successes get a toast. In both cases the contribute offer
        // follows, after the tip is dismissed or at once.
        if (SpUtils.get(getContext(), "key.show.showsheet.suc.tips", true)) {
            SpUtils.put(getContext(), "key.show.showsheet.suc.tips", false);
            Dialog dialog = DialogUtils3.showTipDialog(getContext(), "创建歌单成功", "歌单封面、标题、简介信息需审核，审核期间展示信息可能与实际选择不一致。审核通过会正常展示。", "知道了", null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isHostInvalid()) {
                        return;
                    }
                    showContributeDialog(jsonObject);
                }
            });
        } else {
            FxToast.show(getContext(), "创建歌单成功");
            showContributeDialog(jsonObject);
        }
    }

    /**
     * Untracking the dialog before closing the panel detaches it from the dialog manager as a
     * completed panel. The published flag then stops onShow from offering contribution again.
     */
    private void onSheetCreated() {
        if (isHostInvalid()) {
            return;
        }

        hideLoading();

        published = true;

        DialogManagerProxy.INSTANCE.untrack(dialog);
        closePanel();
    }

    /**
     * Does nothing for null data or when the publish switch is off. Missing fields fall back to 0
     * for totalVer and listId, and to "" for globalCollectionId.
     */
    private void showContributeDialog(final JSONObject contributeInfo2) {
        if (contributeInfo2 == null) {
            return;
        }
        if (!FAConstant.isSonglistPublish()) {
            return;
        }

        final int totalVer = contributeInfo2.optInt("totalVer", 0);
        final int listId = contributeInfo2.optInt("listId", 0);
        final String globalCollectionId = contributeInfo2.optString("globalCollectionId", "");

        String msg = "成功创建歌单，是否立即投稿?" + "\n";

        SpannableStringBuilder builder = new SpannableStringBuilder(msg);

        // The trailing link text gets a clickable span whose click only logs the current user id
        // with the value 4. The link colour is set on the span object before the span is attached.
        String about = "什么是投稿?>";
        SpannableString lianjie2 = new SpannableString(about);
        ArtPkController artPk = new ArtPkController(new ArtPkController.DialogCallback() {
            @Override
            public void onClick(String url) {
                if (isHostInvalid()) {
                    return;
                }

                SdkLogUtil.log(SessionState.getUserId(), 4);
            }
        }, "");
        artPk.setLinkColor(Color.parseColor("#FF3C639F"));
        lianjie2.setSpan(artPk, 0, about.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(lianjie2);

        DialogUtils3.showConfirmDialog(getContext(), null, builder, "立即投稿", "暂不", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (isHostInvalid()) {
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                SongListStats.onEvent(getContext(), "fx_createSongsheet_goContribute", globalCollectionId);

                // 投稿
                publishSheet(totalVer, listId, globalCollectionId);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (isHostInvalid()) {
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                SongListStats.onEvent(getContext(), "fx_createSongsheet_noContribute", globalCollectionId);
            }
        });

        // Logged right after the confirm dialog is requested, so it counts each time the offer is
        // shown.
        SongListStats.onEvent(getContext(), "fx_createSongsheet_contributeShow", globalCollectionId);

    }

    /**
     * The version and list id travel as strings, together with the same create entity last filled
     * by submitSheet.
     */
    private void publishSheet(final int totalVer, final int listId, final String globalCollectionId) {
        SongListPublishParaEntity publishEntity = new SongListPublishParaEntity();
        publishEntity.setTotalVer(String.valueOf(totalVer));
        publishEntity.setListId(String.valueOf(listId));
        publishEntity.setCreateParaEntity(createParam);

        songListApi.publishSongList(publishEntity, new SongListApi.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isHostInvalid()) {
                    return;
                }

                FxToast.show(getContext(), "投稿成功");
            }

            @Override
            public void onFail(int code, String err, JSONObject jsonObject) {
                if (isHostInvalid()) {
                    return;
                }

                // Offline adds a network toast, but the retry dialog appears on every failure
                // whether or not the device is online.
                if (!NetworkUtils.isNetworkAvailable()) {
                    FxToast.show(getContext(), R.string.fa_common_loading_net_error);
                }

                DialogUtils2.showConfirmDialog(getContext(), "", "哎呀~投稿失败了，要不再试试？", "再试试", "算了", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (isHostInvalid()) {
                            return;
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Retry calls publishSheet again with the same values. There is no attempt
                        // limit, so each failure offers another retry.
                        SongListStats.onEvent(getContext(), "fx_createSongsheet_contributeReTry", globalCollectionId);

                        // 投稿
                        publishSheet(totalVer, listId, globalCollectionId);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (isHostInvalid()) {
                            return;
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        SongListStats.onEvent(getContext(), "fx_createSongsheet_contributeGiveUp", globalCollectionId);
                    }
                });

                SongListStats.onEvent(getContext(), "fx_createSongsheet_contributeFail", globalCollectionId);

            }
        });
    }

    private void pickTags() {
        if (tagPicker != null) {
            // The picker starts from the current selection. The result replaces the list's
            // contents in place, and a null or empty result clears every tag before the view is
            // refreshed.
            tagPicker.show(tags, new TagPicker.Callback() {
                @Override
                public void onTagsSelected(List<TagEntity> tagEntities) {
                    tags.clear();
                    if (tagEntities != null && !tagEntities.isEmpty()) {
                        tags.addAll(tagEntities);
                    }

                    view.setTags(tags);
                }

            });
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each time the base class reports the panel shown, and creation has not completed, the
        // contribute offer is made with the host's extra data at index 3. Null data makes this a
        // no-op.
        if (!published) {
            showContributeDialog(getExtraJson(3));
        }
    }

    @Override
    public void onRelease() {
        // Frees the cover bitmap and the picker and hides loading. It also cancels the delayed
        // success dialog so it cannot appear after release.
        super.onRelease();
        releaseCover();
        if (tagPicker != null) {
            tagPicker.onRelease();
        }
        hideLoading();
        handler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop request code is handled; resultCode is not checked, so a null Intent is
        // what stops a cancelled crop.
        if (requestCode == 128) {
            handleCropResult(data);
        }
    }

    private void handleCropResult(Intent data) {
        if (data == null || isHostInvalid()) {
            return;
        }
        Bitmap mBitmap = null;
        // The Intent action carries the result in one of two ways. "inline-data" means the bitmap
        // is in the extras under "data"; any other non-empty action is parsed as a URI and loaded
        // through MediaStore. An empty action, or a load failure that is only logged, ends in the
        // invalid-image toast.
        String identifier = data.getAction();
        Uri mImageCaptureUri = null;
        if (!TextUtils.isEmpty(identifier) && "inline-data".equals(identifier)) {
            mBitmap = (Bitmap) data.getExtras().get("data");
        } else if (!TextUtils.isEmpty(identifier)) {
            mImageCaptureUri = Uri.parse(identifier);
            try {
                mBitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), mImageCaptureUri);
            } catch (Exception e) {
                AppLog.debug(e.getMessage());
            }
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The new bitmap is put on the image view before the old cover is recycled, so the
            // view is never left pointing at a recycled bitmap.
            view.coverImage.setImageBitmap(mBitmap);
            releaseCover();
            cover = new FeedbackPhoto();
            cover.setBitmap(mBitmap);
            view.setCover(cover);
        } else {
            FxToast.show(getContext(), "图片无效，请重新选择");
        }
    }

    private void showLoading() {
        if (isHostInvalid()) {
            return;
        }
        // One loading dialog is built lazily and reused. It can be cancelled with back but not by
        // touching outside, and it is shown only if it is not already showing, so repeated saves
        // do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getContext(), 0)
                    .setMessage("请稍候...")
                    .setCancelable(true)
                    .setDimBehind(true)
                    .build();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // When the host is invalid this returns without dismissing.
        if (isHostInvalid()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The host's extra data of the given index as JSON (the song list to offer for contribution);
     * null when the host holds none.
     */
    private JSONObject getExtraJson(int index) {
        LiveViewerHelper helper = getViewerHelper();
        Object extra = helper != null ? helper.getRoomExtra(index) : null;
        return extra instanceof JSONObject ? (JSONObject) extra : null;
    }

    public void setViewState(boolean isEnabled, int btnType) {
        // Before the first showWithSongs there is no view, and the call is ignored.
        if (view != null) {
            view.updateState(isEnabled, btnType);
        }
    }
}

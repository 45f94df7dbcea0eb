/*
 * Shows a paged three-column grid of photos. Without a "user_id" extra it shows the current user's
 * own photos, and with one it shows that user's photos. Own mode adds an edit toggle, an upload
 * bar and an AlbumHelper. A picked image goes to FileUploadHelper, then PhotoHttpRequest.addPhoto
 * registers the uploaded URL, and success reloads the first page. The inner PhotoListHelper
 * fetches pages through UserPhotoListProtocol into the adapter, and the scroll listener asks it
 * for more at the list end. Deletion runs through a confirm dialog and PhotoDeleteProtocol,
 * guarded by the deleting flag, and EventBus messages with value 257 drop a photo by id.
 */
package com.zaltatro.dorvatia.core.modul.photo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.photo.PhotoHttpRequest;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.BaseCountListCallback;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.payload.TaggedValue;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.photo.adapter.PhotoListAdapter;
import com.zaltatro.dorvatia.core.modul.photo.helper.AlbumHelper;
import com.zaltatro.dorvatia.core.modul.photo.helper.PhotoGridLayoutManager;
import com.zaltatro.dorvatia.core.protocol.photo.PhotoDeleteProtocol;
import com.zaltatro.dorvatia.core.protocol.photo.UserPhotoListProtocol;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的相册页面
 */
@PageInfoAnnotation(id = 123023618)
public class PhotoListActivity extends BaseUIActivity implements FileUploadHelper.UploadCallback, PhotoListAdapter.DeleteListener,
        AlbumHelper.AlbumListener {
    private static final String TAG = PhotoListActivity.class.getSimpleName();
    /**
     * Paged loader that owns the pull-to-refresh root and the RecyclerView; it must exist before
     * initRecyclerView, which takes its list view.
     */
    private PhotoListHelper listHelper;
    private PhotoListAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Only created in own-photo mode and null otherwise, so onDestroy and onActivityResult check
     * it before use.
     */
    private AlbumHelper albumHelper;
    /**
     * Set only in own-photo mode; toggleEditMode uses it without a null check.
     */
    private View uploadView;
    private boolean editMode;//是否是编辑模式
    /**
     * Created only in own-photo mode; the show and hide methods check it for null.
     */
    private TextView editButton;
    private boolean ownPhotos = true;
    /**
     * -1 means no user id was passed, which selects own-photo mode.
     */
    private long userId = -1;
    /**
     * Set when a delete request starts and cleared by its callbacks; while true, onDeleteClick
     * refuses to start another delete.
     */
    private boolean deleting;
    private Dialog progressDialog;

    @Override
    public void onDestroy() {
        // Releases the album helper before the base class tears the activity down.
        if (albumHelper != null)
            albumHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_photo_album_activity);

        if (getIntent().hasExtra("user_id")) {
            // An explicit extra of -1 also falls back to own-photo mode, same as a missing one.
            userId = getIntent().getLongExtra("user_id", -1);
        }
        ownPhotos = userId == -1;
        if (ownPhotos) {
            adapter = new PhotoListAdapter(this);
            initEditButton();
            initUploadView();
            albumHelper = new AlbumHelper(this);
            albumHelper.setAlbumListener(this);
        } else {
            // The user id is handed to the adapter so it can render another user's photos.
            adapter = new PhotoListAdapter(this, userId);
        }
        adapter.setDeleteListener(this);

        listHelper = new PhotoListHelper(this);
        listHelper.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);
        listHelper.setListViewId(R.id.fa_common_pulltorefresh_layout);
        listHelper.setRootView(findViewById(R.id.fx_common_layout));
        listHelper.getStateView().setEmptyImage(R.drawable.fa_ic_xiaomai_empty_10);
        initRecyclerView();

        // Loads the first page; onUploadSuccess later calls refresh(true) to reload after adding a
        // photo.
        listHelper.refresh(ownPhotos);
    }

    private void initUploadView() {
        uploadView = findView(R.id.fx_photo_list_upload_view);
        uploadView.setVisibility(View.VISIBLE);
        findView(R.id.fx_photo_list_upload_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                // Opens the photo selector with 16 and false; its result arrives in
                // onActivityResult, which forwards it to albumHelper.
                ApplicationController.startPhotoSelect(PhotoListActivity.this, 16, false);
            }
        });
    }

    private void initEditButton() {
        editButton = new TextView(this);
        editButton.setTextColor(getResources().getColor(R.color.fa_c_666666));
        // Right padding of 10dp, converted to pixels for the current screen density.
        editButton.setPadding(0, 0, DisplayUtils.dip2px(this, 10.0F), 0);
        editButton.setTextSize(14);
        editButton.setText("编辑");
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                toggleEditMode();
            }
        });
        setTopRightView(editButton);
    }

    /**
     * Ignored while editing, so the "完成" button stays reachable even if a reload comes back empty;
     * deletePhoto leaves edit mode before calling it.
     */
    public void hideEditButton() {
        if (editButton != null && !editMode) {
            editButton.setVisibility(View.GONE);
        }
    }

    public void showEditButton() {
        if (editButton != null && !editMode) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips edit mode and keeps the button text, the upload bar (hidden while editing) and the
     * adapter's delete state in step.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        editButton.setText(editMode ? "完成" : "编辑");
        uploadView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    private void initRecyclerView() {
        // Three columns; the span lookup is given the adapter and the same span count of 3.
        layoutManager = new PhotoGridLayoutManager(asBaseActivity(), 3, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new PhotoGridLayoutManager.PhotoSpanSizeLookup(adapter, 3));
        RecyclerView recyclerView = (RecyclerView) listHelper.getListView();
        recyclerView.setLayoutManager(layoutManager);
        // scrollListener is a field initializer, so it already exists when onCreate runs even
        // though it is declared further down.
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (albumHelper != null) {
            albumHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoPicked(final Bitmap bitmap, final Uri originUri) {
        FileUploadHelper uploadHelper = new FileUploadHelper(this);
        // Prefers the in-memory bitmap unless it is recycled, then falls back to the file at the
        // URI path; if neither is usable nothing is uploaded and no message is shown.
        if (bitmap != null && !bitmap.isRecycled()) {
            uploadHelper.upload("fxuseralbum", bitmap, true, this);
        } else if (originUri != null) {
            uploadHelper.upload("fxuseralbum", new File(originUri.getPath()), true, this);
        }
    }

    @Override
    public void onUploadSuccess(final String title, String url, final long fileLen) {
        // An upload that yields no URL is dropped silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = FileUtils.getFileName(url);
        PhotoHttpRequest protocol = new PhotoHttpRequest(this);
        // The file length is narrowed to int for this request.
        protocol.addPhoto(fileName, url, (int) fileLen, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                // Posts a TaggedValue with 258 before reloading the first page.
                EventBus.getDefault().post(new TaggedValue(258));
                listHelper.refresh(true);
            }

            @Override
            public void onNetworkError() {
                showToastLong("网络好像有问题，上传失败");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                showToastLong("上传相片失败");
            }
        });
    }


    @Override
    public void onUploadFail(Integer errorCode, String msg) {
        showToastShort("上传相片失败");
    }

    /**
     * greenrobot EventBus delivers events of this type on the main thread to methods with this
     * name.
     */
    public void onEventMainThread(TaggedValue message) {
        if (message == null) {
            return;
        }
        // 257: a photo was deleted elsewhere, its id is carried as the tag
        if (message.value == 257) {
            if (adapter == null) {
                return;
            }
            if (message.tag == null) {
                return;
            }
            List<PhotoInfo> totalPhotos = adapter.getPhotos();
            if (totalPhotos == null) {
                return;
            }
            // The tag must be an Integer; any other type throws ClassCastException here. Only the
            // first photo with a matching id is removed, and the adapter is refreshed even if none
            // matched.
            int selectId = (Integer) message.tag;
            for (Iterator<PhotoInfo> iterator = totalPhotos.iterator(); iterator.hasNext(); ) {
                PhotoInfo photo = iterator.next();
                if (photo.photoId == selectId) {
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Paging host for ListPageBase, which is constructed with 36; it reports emptiness from the
     * adapter and turns each PageRequest into a protocol call.
     */
    private class PhotoListHelper extends ListPageBase {

        public PhotoListHelper(BaseActivity activity) {
            super(activity, 36);
        }

        @Override
        public boolean isHostAlive() {
            // The base class checks this to tell whether the activity can still take results.
            return !isFinishing();
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter == null || adapter.getPhotoCount() == 0;
        }

        @Override
        protected void onNoMoreData(boolean silent) {
            if (isFinishing()) {
                return;
            }
            if (!silent) {
                showToastShort("最后一页了");
            }
        }

        @Override
        protected void requestPage(final PageRequest request) {
            BaseCountListCallback<PhotoInfo> callback = new BaseCountListCallback<PhotoInfo>() {

                private boolean shouldIgnore() {
                    // Drops replies that arrive after the activity starts finishing or after the
                    // base class cancels the request, so a stale page cannot overwrite newer data.
                    return isFinishing() || request.isCanceled();
                }

                @Override
                public void onCountedPageLoaded(int totalCount, List<PhotoInfo> user) {
                    if (shouldIgnore()) {
                        return;
                    }
                    // A copy, so removing duplicates never alters the callback's list;
                    // onLoadSuccess still gets user.size(). Example: 10 returned items with 2
                    // already shown add 8 photos but report 10.
                    List<PhotoInfo> list = new ArrayList<>(user);
                    if (!request.isFirstPage()) {
                        // drop photos that are already shown
                        if (list.size() > 0) {
                            // Keyed by photoId, so existing photos are looked up by id and null
                            // entries are skipped.
                            Map<Integer, PhotoInfo> exsitMap = new HashMap<Integer, PhotoInfo>();
                            for (PhotoInfo photoInfo : adapter.getPhotos()) {
                                if (photoInfo != null)
                                    exsitMap.put(photoInfo.photoId, photoInfo);
                            }
                            Iterator<PhotoInfo> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                PhotoInfo photoInfo = iterator.next();
                                if (photoInfo != null && exsitMap.containsKey(photoInfo.photoId)) {
                                    iterator.remove();
                                }
                            }
                        }
                        adapter.addPhotos(list);
                    } else {
                        // The first page sets the edit button from the server's totalCount rather
                        // than the list size, then replaces the adapter's whole list.
                        if (!isFinishing()) {
                            PhotoListActivity activity = (PhotoListActivity) PhotoListHelper.this.getActivity();
                            if (totalCount == 0) {
                                activity.hideEditButton();
                            } else {
                                activity.showEditButton();
                            }
                        }
                        adapter.setPhotos(list);
                    }

                    PhotoListHelper.this.onLoadSuccess(user.size(), isFromCache(), getLastUpdateTime());
                }

                @Override
                public void onNetworkError() {
                    if (shouldIgnore()) {
                        return;
                    }
                    showToastRes(R.string.fa_common_no_network);
                    PhotoListHelper.this.onLoadNetworkError();
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (shouldIgnore()) {
                        return;
                    }
                    // Failures served from cache and empty messages produce no toast, but the base
                    // class is still told of the failure.
                    if (!isFromCache() && !TextUtils.isEmpty(errorMessage)) {
                        showToastShort(errorMessage);
                    }
                    PhotoListHelper.this.onLoadFail(isFromCache(), errorCode, errorMessage);
                }
            };
            UserPhotoListProtocol protocol = new UserPhotoListProtocol(getActivity());
            // Own mode asks for the signed-in user's list; otherwise userId is sent with the same
            // page index, size and option.
            if (ownPhotos) {
                protocol.getSelfPhotoList(request.getPageIndex(), request.getPageSize(), request.getRequestOption(), callback);
            } else {
                protocol.getUserPhotoListById(request.getPageIndex(), userId, request.getPageSize(), request.getRequestOption(), callback);
            }
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (layoutManager == null) {
                return;
            }
            // When no more pages are allowed, totalCount is forced to 0 so the check below fails.
            // Example: with 12 items loaded and position 11 visible, loadMore(true) is called.
            int totalCount = listHelper.canLoadMore() ? layoutManager.getItemCount() : 0;
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Needs more than one item, so a single-item list never triggers loading more.
            if (totalCount > 1 && lastVisibleItem >= totalCount - 1) {
                listHelper.loadMore(true);
            }
        }
    };

    @Override
    public void onDeleteClick(final int position) {
        // Rejects an empty list and out-of-range positions before touching the list.
        if (adapter == null || adapter.getPhotoCount() == 0) {
            return;
        }
        if (position < 0 || position >= adapter.getPhotoCount()) {
            return;
        }
        if (deleting) {
            showToastShort("正在执行删除中,请稍候操作!");
            return;
        }
        AppLog.verbose(TAG, "删除 item -> %d", position);
        // The photo is captured now because the list may change while the dialog is open;
        // deletePhoto removes by this photo's id, not by position.
        final PhotoInfo photoInfo = adapter.getPhotos().get(position);
        DialogUtils2.showConfirmDialog(this, null, "确定删除这张照片？", "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                deletePhoto(position, photoInfo);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void deletePhoto(final int position, final PhotoInfo photoInfo) {
        if (photoInfo == null)
            return;
        // Set before the request goes out so that repeated taps are refused at once.
        deleting = true;
        // The loading dialog can be cancelled by the user; dismissProgress closes it when the
        // request ends.
        progressDialog = new LoadingDialogBuilder(this, 331912885).setCancelable(true).build();
        PhotoDeleteProtocol protocol = new PhotoDeleteProtocol(this);
        protocol.deletePhoto(photoInfo.photoId, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                // Removes by the id of the photo captured at click time, since the list may have
                // changed meanwhile.
                for (Iterator<PhotoInfo> iterator = adapter.getPhotos().iterator(); iterator.hasNext(); ) {
                    PhotoInfo photo = iterator.next();
                    if (photo != null && photo.photoId == photoInfo.photoId) {
                        iterator.remove();
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // Edit mode is left first because hideEditButton does nothing while editMode is
                // true.
                if (adapter.getPhotoCount() == 0) {
                    toggleEditMode();
                    hideEditButton();
                }
                deleting = false;
                if (adapter.getPhotoCount() == 0) {
                    // No reload follows a delete, so the empty state is shown here directly.
                    listHelper.getStateView().showEmpty();
                }
                dismissProgress();
            }

            @Override
            public void onNetworkError() {
                if (isFinishing()) {
                    return;
                }
                deleting = false;
                dismissProgress();
                showToastRes(R.string.fa_no_network_tip_toast);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                deleting = false;
                dismissProgress();
                // The server's message is shown as is.
                showToastShort(errorMessage);
            }
        });
    }

    private void dismissProgress() {
        // Only dismisses a dialog that exists and is showing, so repeated calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

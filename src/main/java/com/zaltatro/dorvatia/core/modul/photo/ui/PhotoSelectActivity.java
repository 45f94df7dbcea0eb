/*
 * Image picker. It shows a three-column grid of MediaStore JPEG and PNG images whose width and
 * height are both at least 200, newest modified first, loaded through a CursorLoader, plus a
 * take-photo entry. Callers build the launch intent with one of the static factories; each factory
 * calls PhotoSelectMonitor.begin(), matched by end(1) in onDestroy. A picked image is returned
 * directly, sent to a crop activity, or passed to an AI photo page. Camera and crop results come
 * back through onActivityResult. The activity ends with setResult using codes 17 to 20 as the
 * result code.
 */
package com.zaltatro.dorvatia.core.modul.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.common.PhotoSelectMonitor;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.modul.photo.adapter.PhotoGridAdapter;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 115162417)
public class PhotoSelectActivity extends BaseUIActivity implements LoaderManager.LoaderCallbacks, PhotoGridAdapter.SelectListener {
    /**
     * Columns returned by the query; displayPhotos reads the path, size, width and height by name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    /**
     * Bound in order to the two ? placeholders of the MIME-type filter in onCreateLoader.
     */
    private static final String[] MIME_TYPES = {"image/jpeg", "image/png"};

    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    private boolean multiChoose;
    /**
     * Defaults to true when the extra is absent, so the take-photo entry shows unless a factory
     * turns it off.
     */
    private boolean takeCamera;
    private boolean needCrop;
    /**
     * Makes a tap on take-photo finish with result 20 and no data, instead of opening the camera.
     */
    private boolean needReturnCapture;
    private TakingUserImageUtil.CropOptions cropOptions;
    private Button doneButton;
    /**
     * Routes both take-photo and a picked image to the AI pages; none of the factories here set
     * it.
     */
    private boolean aiFaceDynamic;

    /**
     * Plain picker without cropping; take_camera is left unset, so it defaults to true.
     */
    public static Intent createIntent(Context context, boolean multiChoose) {
        PhotoSelectMonitor.getInstance().begin();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("multi_choose", multiChoose);
        intent.putExtra("need_corp", false);
        return intent;
    }

    /**
     * Single-choice picker with no crop; the save path is stored under "camera_save_path".
     */
    public static Intent createCameraIntent(Context context, String savePath) {
        PhotoSelectMonitor.getInstance().begin();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("multi_choose", false);
        intent.putExtra("need_corp", false);
        intent.putExtra("camera_save_path", savePath);
        return intent;
    }

    public static Intent createCropIntent(Context context, boolean multiChoose, TakingUserImageUtil.CropOptions options) {
        PhotoSelectMonitor.getInstance().begin();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("multi_choose", multiChoose);
        intent.putExtra("need_corp", true);
        intent.putExtra("crop_options", options);
        return intent;
    }

    /**
     * Same as createCropIntent, plus the flag that returns at once when take-photo is tapped.
     */
    public static Intent createCropIntentReturnCapture(Context context, boolean multiChoose, boolean needReturn, TakingUserImageUtil.CropOptions options) {
        PhotoSelectMonitor.getInstance().begin();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("multi_choose", multiChoose);
        intent.putExtra("need_corp", true);
        intent.putExtra("crop_options", options);
        intent.putExtra("is_need_return_capture", needReturn);
        return intent;
    }

    /**
     * @param multiChoose 是否支持多选
     * @param takeCamera  是否拍照
     * @param options     裁切参数
     */
    public static Intent createTakeCameraIntent(Context context, boolean multiChoose, boolean takeCamera, TakingUserImageUtil.CropOptions options) {
        PhotoSelectMonitor.getInstance().begin();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("multi_choose", multiChoose);
        intent.putExtra("take_camera", takeCamera);
        intent.putExtra("need_corp", true);
        intent.putExtra("crop_options", options);
        return intent;
    }

    /**
     * Sets every flag explicitly, including whether to crop.
     */
    public static Intent createCameraCropIntent(Context context, boolean multiChoose, boolean takeCamera, boolean needCrop, TakingUserImageUtil.CropOptions options) {
        PhotoSelectMonitor.getInstance().begin();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("multi_choose", multiChoose);
        intent.putExtra("take_camera", takeCamera);
        intent.putExtra("need_corp", needCrop);
        intent.putExtra("crop_options", options);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(ResourceIds.Layouts.photo_select_activity);
        // Without storage permission a toast is shown, and the activity finishes when it ends. The
        // early return skips reading extras, building views and starting the loader.
        if (!PermissionHelper.hasStoragePermissions(this)) {
            FxToast.show(this, "读写手机存储权限没有开启，请到系统设置开启权限", 0, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        readIntentExtras();
        initViews();
        // Loader id 0 with this activity as callbacks; onCreateLoader builds the query.
        getSupportLoaderManager().initLoader(0, null, this);

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        multiChoose = intent.getBooleanExtra("multi_choose", false);
        takeCamera = intent.getBooleanExtra("take_camera", true);
        needCrop = intent.getBooleanExtra("need_corp", false);
        // Null when the caller passed no crop options.
        cropOptions = intent.getParcelableExtra("crop_options");
        needReturnCapture = intent.getBooleanExtra("is_need_return_capture", false);
        aiFaceDynamic=intent.getBooleanExtra("is_AI_face_dynamic",false);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(ResourceIds.ViewIds.photo_select_list);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        layoutManager.setDebugName("PhotoSelectActivity");
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the mode flags so it can decide selection behaviour and whether to show
        // the camera entry.
        adapter = new PhotoGridAdapter(this, multiChoose, needCrop, takeCamera);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);
        if (multiChoose) {
            // The bottom bar and its done button exist only in multi-choice mode.
            findViewById(ResourceIds.ViewIds.photo_select_bottom_bar).setVisibility(View.VISIBLE);
            doneButton = (Button) findViewById(ResourceIds.ViewIds.photo_select_done_button);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do nothing now.
                }
            });
        }

    }

    @Override
    public void onTakePhotoClick() {
       // AI mode wins over the other flags: it opens the beauty camera and closes the picker.
       if(aiFaceDynamic){
           DorvatiaRouter.showBeautyCamera(this);
           finish();
           return;
       }
        if (needReturnCapture) {
            finishWithResult(null, 20);
        } else {
            // Otherwise the camera opens with the crop flag passed through, and its result returns
            // to onActivityResult.
            TakingUserImageUtil.takePhoto(this, needCrop, false);
        }
    }

    @Override
    public void onPhotoSelected(String path, long fileLen, int maxSize, int picWidth , int picHeight) {
        // Rows without a path are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if(aiFaceDynamic){
            // Unlike take-photo, the picker stays open after opening the AI page; width and height
            // are only forwarded here.
            DorvatiaRouter.showAIPhotoPageActivity(this,path,fileLen,maxSize,picWidth,picHeight);
            return;
        }
        if (needCrop) {
            // The chosen file is sent to the crop screen with request 13, whose result ends the
            // picker in onActivityResult.
            Intent intent = TakingUserImageUtil.buildCropIntent(this, cropOptions);
            intent.setData(Uri.fromFile(new File(path)));
            startActivityForResult(intent, 13);
        } else {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(new File(path)));
            // The direct result carries the file URI plus its size and longest-side extras, under
            // result code 19.
            intent.putExtra("key_select_size",fileLen);
            intent.putExtra("key_select_max_side",maxSize);
            finishWithResult(intent, 19);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera or crop leaves the
        // picker open.
        if (resultCode == RESULT_OK) {
            // The temporary image URI is read once for all cases; case 13 uses the returned data
            // instead.
            Uri uri = TakingUserImageUtil.getTmpImageUri();
            switch (requestCode) {
                case 12:
                    if (uri != null) {
                        // The temporary image is cropped next with request 13, and the camera flag
                        // is cleared only when that crop starts.
                        Intent cropIntent = TakingUserImageUtil.buildCropIntent(asBaseActivity(), cropOptions);
                        cropIntent.setData(uri);
                        startActivityForResult(cropIntent, 13);
                        TakingUserImageUtil.setCameraFlag(this, false);
                    }
                    break;
                case 15:
                    if (uri != null) {
                        Intent intent = new Intent();
                        intent.setData(uri);
                        // The temporary image is returned uncropped with result code 18.
                        finishWithResult(intent, 18);
                    }
                    break;
                case 13:
                    // The crop screen's data is forwarded unchanged with result code 17.
                    finishWithResult(data, 17);
                    break;
            }
        }
    }

    public void finishWithResult(Intent intent, int requestCode) {
        // The value passed in is used as the activity's result code, not as a request code.
        setResult(requestCode, intent);
        finish();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        CursorLoader cursorLoader = new CursorLoader(this, uri, PROJECTION,
                "(" + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=?) AND "
                        + MediaStore.Images.Media.WIDTH + " >= 200 AND "
                        + MediaStore.Images.Media.HEIGHT + " >= 200",
                MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw, so data arrives as Object; the instanceof test also rules out
        // null.
        if (data != null && data instanceof Cursor) {
            displayPhotos((Cursor) data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void displayPhotos(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        List<PhotoGridAdapter.PhotoItem> items = new ArrayList<PhotoGridAdapter.PhotoItem>();
        // The cursor is moved back to before its first row because the loader may deliver a cursor
        // already iterated.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long fileLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            PhotoGridAdapter.PhotoItem item = new PhotoGridAdapter.PhotoItem();
            item.path = path;
            item.size = fileLength;
            item.width = width;
            item.height = height;
            items.add(item);
        }
        // An empty query result leaves the adapter's current list unchanged.
        if (adapter != null && !items.isEmpty()) {
            adapter.setPhotos(items);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the begin() call made by whichever factory built the intent.
        PhotoSelectMonitor.getInstance().end(1);
        super.onDestroy();
    }
}

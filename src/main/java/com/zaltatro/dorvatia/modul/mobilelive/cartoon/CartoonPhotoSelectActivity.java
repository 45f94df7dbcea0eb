/*
 * Lets the user pick one JPEG or PNG of at least 200x200 from the device's MediaStore, grouped
 * into albums, or take a photo. onCreate checks read permission, reads the intent flags, builds a
 * three-column grid and starts loader 0. The loader's cursor is rebuilt into albumPhotos, one
 * catch-all list plus one list per bucket, and the catch-all list feeds the grid. The album button
 * toggles a popup over the same map, and choosing an album swaps the grid's list. The result goes
 * back to the caller through finishWithResult with codes 17, 18 or 19, or, in crop mode,
 * CartoonImgPreviewActivity is opened instead.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.modul.photo.adapter.AlbumAdapter;
import com.zaltatro.dorvatia.core.modul.photo.adapter.PhotoGridAdapter;
import com.zaltatro.dorvatia.core.modul.photo.widget.AlbumPopupWindow;
import com.zaltatro.dorvatia.core.modul.photo.entity.PhotoAlbumEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonBitmapEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@PageInfoAnnotation(id = 779799338)
public class CartoonPhotoSelectActivity extends BaseUIActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks, PhotoGridAdapter.SelectListener {
    /**
     * Column order does not matter here because loadImagesFromCursor looks each column up by name
     * on every row.
     */
    private static final String[] PROJECTION = {"_id", "_data", "_size", "width", "height", "bucket_display_name"};

    /**
     * Bound in order to the two mime_type placeholders in the selection built by onCreateLoader.
     */
    private static final String[] MIME_TYPES = {"image/jpeg", "image/png"};
    private boolean multiChoose;
    private boolean needCrop;
    private boolean takeCamera;
    /**
     * Read from the optional "crop_options" extra, so it is null unless the caller added it. It is
     * passed as-is to buildCropIntent after a camera capture.
     */
    private TakingUserImageUtil.CropOptions cropOptions;
    private Button confirmButton;
    private TextView bucketNameView;
    private String currentBucketName = "";
    private AlbumPopupWindow albumPopup;
    /**
     * Maps an album title to its photos. The "所有照片" key holds every loaded photo, and each other
     * key holds one bucket. The map instance is never reassigned, only cleared and refilled, so
     * the reference given to the popup stays the live one.
     */
    private HashMap<String, ArrayList<PhotoGridAdapter.PhotoItem>> albumPhotos = new HashMap<>();
    private PhotoGridAdapter photoAdapter;
    private RecyclerView photoList;
    private View albumListView;
    private boolean albumShowing = false;
    private ImageView bucketArrow;

    /**
     * Builds the extras that parseIntent reads, with cropping off. The keys, including the
     * spelling "need_corp", must match parseIntent exactly. "crop_options" is not set here.
     */
    public static Bundle buildPickerArgs(boolean isMultiChoose, boolean addCameraBtn) {
        Bundle args = new Bundle();
        args.putBoolean("multi_choose", isMultiChoose);
        args.putBoolean("take_camera", addCameraBtn);
        args.putBoolean("need_corp", false);
        return args;
    }

    /**
     * Same as buildPickerArgs but with "need_corp" true, so picking a photo opens the preview
     * screen instead of returning a result.
     */
    public static Bundle buildCropArgs(boolean isMultiChoose, boolean addCameraBtn) {
        Bundle args = new Bundle();
        args.putBoolean("multi_choose", isMultiChoose);
        args.putBoolean("take_camera", addCameraBtn);
        args.putBoolean("need_corp", true);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fa_kucy_photo_select_activity);
        hideTopBar();
        // Without read permission, the toast's callback finishes the activity, and the early
        // return skips parseIntent, initViews and the loader.
        if (!DisplayUtils.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            FxToast.show(this, "读写手机存储权限没有开启，请到系统设置开启权限", 0, new Runnable() {
                @Override
                public void run() {
                    CartoonPhotoSelectActivity.this.finish();
                }
            });
            return;
        }
        parseIntent();
        initViews();
        // Seeds the catch-all list before the loader starts, so the map has that key even before
        // any data arrives.
        this.albumPhotos.put("所有照片", new ArrayList<>());
        super.getSupportLoaderManager().initLoader(0, null, this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        this.multiChoose = intent.getBooleanExtra("multi_choose", false);
        // The camera tile defaults to shown when the caller omits the extra.
        this.takeCamera = intent.getBooleanExtra("take_camera", true);
        this.needCrop = intent.getBooleanExtra("need_corp", false);
        this.cropOptions = (TakingUserImageUtil.CropOptions) intent.getParcelableExtra("crop_options");
    }

    private void initViews() {
        this.bucketNameView = (TextView) findViewById(R.id.fa_kucy_select_photo_bucket_name);
        this.bucketArrow = (ImageView) findViewById(R.id.fa_kucy_select_photo_bucket_name_arrow);
        findViewById2(R.id.fa_kucy_select_photo_album_btn, this);
        findViewById2(R.id.fa_kucy_nav_back_btn, this);
        findViewById2(R.id.fa_kucy_select_photo_cancle_btn, this);
        this.photoList = (RecyclerView) findView(R.id.fa_kucy_photo_list);
        // Arguments are 3 columns, vertical orientation (1) and no reversed layout.
        FixGridLayoutManager fixGridLayoutManager = new FixGridLayoutManager(this, 3, 1, false);
        fixGridLayoutManager.setTag("CartoonPhotoSelectActivity");
        this.photoList.setLayoutManager(fixGridLayoutManager);
        this.photoAdapter = new PhotoGridAdapter(asBaseActivity(), this.multiChoose, this.needCrop, this.takeCamera);
        this.photoAdapter.setSelectListener(this);
        this.photoList.setAdapter(this.photoAdapter);
        // The confirm bar is shown only in multi-choose mode.
        if (this.multiChoose) {
            findViewById(R.id.fa_kucy_select_confirm_layout).setVisibility(View.VISIBLE);
            this.confirmButton = (Button) findViewById(R.id.fa_kucy_select_confirm);
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        this.albumListView = findView(R.id.fa_kucy_photo_album_list);
    }

    @Override
    public void onTakePhotoClick() {
        TakingUserImageUtil.takePhoto(this, this.needCrop, false);
    }

    @Override
    public void onPhotoSelected(String path, long fileLength, int width, int height, int type) {
        // An empty or null path is ignored, leaving the screen open.
        if (!TextUtils.isEmpty(path)) {
            // In crop mode this activity stays open behind the preview. It closes later in
            // onEventMainThread when a CartoonBitmapEvent arrives.
            if (this.needCrop) {
                Intent intent = new Intent(this, CartoonImgPreviewActivity.class);
                intent.setData(Uri.fromFile(new File(path)));
                startActivity(intent);
                return;
            }
            Intent data = new Intent();
            data.setData(Uri.fromFile(new File(path)));
            data.putExtra("key_select_size", fileLength);
            // Only the width is sent under "key_select_max_side", whatever the height.
            data.putExtra("key_select_max_side", width);
            finishWithResult(data, 19);
        }
    }

    /**
     * Finishes only when the event and its bitmap are both non-null. Events without a bitmap leave
     * the picker open.
     */
    public void onEventMainThread(CartoonBitmapEvent bitmapEvent) {
        if (bitmapEvent != null && bitmapEvent.bitmap != null) {
            asBaseActivity().finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result is ignored. The temp image URI is read once and shared by the
        // branches below.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = TakingUserImageUtil.getTmpImageUri();
            // Request 12 chains into cropping with request 13 when the temp URI exists. A null URI
            // does nothing, so the picker stays open.
            if (requestCode == 12) {
                if (uri != null) {
                    Intent intent = TakingUserImageUtil.buildCropIntent(asBaseActivity(), this.cropOptions);
                    intent.setData(uri);
                    startActivityForResult(intent, 13);
                    TakingUserImageUtil.setCameraFlag((Context) this, false);
                }
            } else if (requestCode == 13) {
                // Forwards the crop screen's own returned intent unchanged, with result code 17.
                finishWithResult(data, 17);
            } else if (requestCode == 15 && uri != null) {
                Intent resultIntent = new Intent();
                resultIntent.setData(uri);
                finishWithResult(resultIntent, 18);
            }
        }
    }

    /**
     * The result codes are custom values, not RESULT_OK, so callers must match 17, 18 or 19.
     */
    public void finishWithResult(Intent data, int resultCode) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores id and args. Example: a 150x300 PNG is excluded because its width is under 200.
        // Rows come newest-modified first, which fixes the order of every album list.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, "(mime_type=? OR mime_type=?) AND width >= 200 AND height >= 200", MIME_TYPES, "date_modified DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The instanceof check also rejects null, since the raw LoaderCallbacks type passes data
        // as Object.
        if (data != null && (data instanceof Cursor)) {
            loadImagesFromCursor((Cursor) data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void loadImagesFromCursor(Cursor data) {
        String bucket;
        if (data != null && !data.isClosed()) {
            // Rebuilds the map from scratch on every delivery, so photos deleted since the last
            // load vanish from every album.
            this.albumPhotos.clear();
            this.albumPhotos.put("所有照片", new ArrayList<>());
            // A cursor delivered again still sits past its last row from the previous pass.
            // Rewinding to -1 makes the first moveToNext land on row 0.
            data.moveToPosition(-1);
            while (true) {
                if (!data.moveToNext()) {
                    break;
                }
                String imgPath = data.getString(data.getColumnIndex("_data"));
                long imgSize = data.getLong(data.getColumnIndex("_size"));
                int width = data.getInt(data.getColumnIndex("width"));
                int height = data.getInt(data.getColumnIndex("height"));
                // A null or empty bucket becomes "". That photo then lands only in the catch-all
                // list, because the branch below never creates a "" key.
                if (!TextUtils.isEmpty(data.getString(data.getColumnIndex("bucket_display_name")))) {
                    bucket = data.getString(data.getColumnIndex("bucket_display_name"));
                } else {
                    bucket = "";
                }
                PhotoGridAdapter.PhotoItem photoItem = new PhotoGridAdapter.PhotoItem();
                photoItem.path = imgPath;
                photoItem.size = imgSize;
                photoItem.width = width;
                photoItem.height = height;
                // Each photo object goes into the catch-all list and also into its bucket's list.
                // Both lists hold the same instance.
                this.albumPhotos.get("所有照片").add(photoItem);
                // Show well-known bucket names under localized album titles
                if (bucket.equals("WeiXin")) {
                    bucket = "微信";
                } else if (bucket.equals("Camera")) {
                    bucket = "相机";
                } else if (bucket.equals("Screenshots")) {
                    bucket = "截屏";
                }
                // Example: a photo in bucket "Camera" is renamed above to "相机". It creates that
                // list on first sight and is appended to it afterwards.
                if (this.albumPhotos.get(bucket) != null) {
                    this.albumPhotos.get(bucket).add(photoItem);
                } else if (!TextUtils.isEmpty(bucket)) {
                    ArrayList<PhotoGridAdapter.PhotoItem> list = new ArrayList<>();
                    list.add(photoItem);
                    this.albumPhotos.put(bucket, list);
                }
            }
            // When no rows match, the grid keeps whatever list it last showed.
            if (this.photoAdapter != null && this.albumPhotos.get("所有照片") != null && this.albumPhotos.get("所有照片").size() > 0) {
                this.photoAdapter.setPhotos(this.albumPhotos.get("所有照片"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fa_kucy_nav_back_btn) {
            finish();
        } else if (view.getId() == R.id.fa_kucy_select_photo_album_btn) {
            // Toggle the album list
            this.albumShowing = !this.albumShowing;
            // Example: albumShowing false, then a click makes it true and shows the list. A second
            // click makes it false and hides it below.
            if (this.albumShowing) {
                // Created once and reused on every later toggle.
                if (this.albumPopup == null) {
                    this.albumPopup = new AlbumPopupWindow(this, this.albumPhotos, new AlbumAdapter.AlbumItemListener() {
                        @Override
                        public void onAlbumSelected(PhotoAlbumEntity albumEntity, View view, int position) {
                            if (!(CartoonPhotoSelectActivity.this.albumPopup == null || CartoonPhotoSelectActivity.this.albumListView == null)) {
                                // The list is hidden only when both the popup and
                                // its container exist.
                                CartoonPhotoSelectActivity.this.albumListView.setVisibility(View.GONE);
                                CartoonPhotoSelectActivity.this.albumShowing = false;
                            }
                            CartoonPhotoSelectActivity.this.bucketArrow.setImageResource(R.drawable.fa_ic_login_names_down_new);
                            CartoonPhotoSelectActivity.this.bucketNameView.setText(albumEntity.albumName);
                            // Looks up the album by its displayed name, which is the map key it
                            // was built from.
                            CartoonPhotoSelectActivity.this.photoAdapter.setPhotos((List) CartoonPhotoSelectActivity.this.albumPhotos.get(albumEntity.albumName));
                            CartoonPhotoSelectActivity.this.photoAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAlbumDismiss() {
                            if (!(CartoonPhotoSelectActivity.this.albumPopup == null || CartoonPhotoSelectActivity.this.albumListView == null)) {
                                CartoonPhotoSelectActivity.this.albumListView.setVisibility(View.GONE);
                                CartoonPhotoSelectActivity.this.albumShowing = false;
                            }
                            CartoonPhotoSelectActivity.this.bucketArrow.setImageResource(R.drawable.fa_ic_login_names_down_new);
                        }
                    });
                }
                this.bucketArrow.setImageResource(R.drawable.fa_ic_login_names_up_new);
                this.albumPopup.show(this.albumListView);
                this.albumListView.setVisibility(View.VISIBLE);
                return;
            }
            // albumShowing was already flipped to false by the toggle above, so only the view and
            // arrow need resetting.
            if (!(this.albumPopup == null || this.albumListView == null)) {
                this.albumListView.setVisibility(View.GONE);
            }
            this.bucketArrow.setImageResource(R.drawable.fa_ic_login_names_down_new);
        } else if (view.getId() == R.id.fa_kucy_select_photo_cancle_btn) {
            // Closes the list regardless of its current state and resets the toggle flag, so the
            // next album click opens it again.
            if (!(this.albumPopup == null || this.albumListView == null)) {
                this.albumListView.setVisibility(View.GONE);
            }
            this.albumShowing = false;
            this.bucketArrow.setImageResource(R.drawable.fa_ic_login_names_down_new);
        }
    }
}

/*
 * Shows the photos whose file paths arrive in the "pic_path_list" extra as three thumbnails plus a
 * large preview, lets the user tap a thumbnail to preview it and retake it through a routed
 * activity, then submits the application. Confirming uploads the photos one after another:
 * uploadCurrentPhoto starts one upload, and onUploadSuccess either chains the next one or, after
 * the last, calls submitApply, which posts the collected names and points. picPaths and picPoints
 * are parallel lists shared by the preview, retake and upload paths, and selectedIndex ties a
 * thumbnail tap to the retake result that later replaces that entry.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.shortvideo.common.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and upload callback, so onUploadSuccess and onUploadFail
 * are the only continuation of each uploadCurrentPhoto call.
 */
@PageInfoAnnotation(id = 344652454)
public class KumaoStarApplyComfirmActivity extends BaseUIActivity implements View.OnClickListener, FileUploadHelper.UploadCallback {

    /**
     * Large preview image, showing whichever photo was last shown or selected.
     */
    private ImageView firstImage;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private TextView confirmButton;
    private ImageView updateButton;
    private View rootView;
    private View layoutRoot;
    /**
     * Stays null until a submission succeeds; onBackPressed uses it to pick the result code.
     */
    private KuqunMsgBuilder successView;

    /**
     * Index i of picPaths and index i of picPoints describe the same photo; both are replaced
     * together in onActivityResult.
     */
    private List<String> picPaths;
    private List<String> picPoints;

    private FileUploadHelper uploadHelper;
    /**
     * 1-based position of the photo being uploaded, so the list index is uploadIndex - 1.
     */
    private int uploadIndex = 1;
    /**
     * Uploaded names joined by commas in upload order, sent as "photos".
     */
    private StringBuilder photoNames;
    /**
     * Number of photos when confirm was pressed, used to detect the last upload.
     */
    private int totalCount;
    private Dialog loadingDialog;
    /**
     * Thumbnail slot (0 to 2) that a retake result will overwrite.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticsEvents.onEvent(this, FAStatisticsKey.fx_baoming_upload_show.getKey());
        setSlidingEnabled(false);
        setTopBarVisible(true);
        setTitle(FAConstant.getKumaoApplyTitle());
        setContentView(R.layout.fx_mobile_live_kumao_star_apply_comfirm_activity);
        initViews();
        // Read after initViews so showPictures has views to load into.
        picPaths = getIntent().getStringArrayListExtra("pic_path_list");
        picPoints = getIntent().getStringArrayListExtra("pic_point_list");
        showPictures(picPaths);

    }

    private void initViews() {
        layoutRoot = findViewById(R.id.fa_root_layout);
        firstImage = findViewById(R.id.fx_kumao_iv);
        imageOne = findViewById(R.id.fx_kumao_iv_one);
        imageTwo = findViewById(R.id.fx_kumao_iv_two);
        imageThree = findViewById(R.id.fx_kumao_iv_three);
        confirmButton = findViewById(R.id.fx_kumao_apply_confirm_btn);
        updateButton = findViewById(R.id.fx_kumao_apply_update_btn);
        rootView = findViewById(R.id.fx_kumao_apply_root);

        confirmButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
    }


    /**
     * Puts each path into the first thumbnail whose tag is still null, using the tag as a "slot
     * filled" marker; the first path also goes into the large preview. With two paths, imageOne
     * and imageTwo are filled and imageThree stays empty; paths after the third are not displayed.
     */
    private void showPictures(List<String> picPaths) {
        if (picPaths != null && picPaths.size() > 0) {
            for (String path : picPaths) {
                if (imageOne != null && imageOne.getTag() == null) {
                    ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(imageOne);
                    // 加载第一张图片
                    ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(firstImage);
                    // Setting any non-null tag makes the next path skip this slot.
                    imageOne.setTag(picPaths);
                } else if (imageTwo != null && imageTwo.getTag() == null) {
                    ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(imageTwo);
                    imageTwo.setTag(picPaths);
                } else if (imageThree != null && imageThree.getTag() == null) {
                    ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(imageThree);
                    imageThree.setTag(picPaths);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fx_kumao_apply_confirm_btn) {
            StatisticsEvents.onEvent(this, FAStatisticsKey.fx_baoming_upload_click.getKey());
            // A new builder on every confirm means a retry after a failed chain does not keep
            // names from the earlier attempt.
            photoNames = new StringBuilder();
            showLoading();
            // With three photos, totalCount is 3 and uploadIndex moves through 1, 2, 3.
            totalCount = picPaths.size();
            uploadIndex = 1;
            try {
                uploadCurrentPhoto();
            } catch (IOException e) {
                // A decode failure before the first upload also closes the non-cancelable dialog,
                // so the user is not left blocked.
                dismissLoading();
                e.printStackTrace();
                FxToast.show(this, "上传失败");
            }
        } else if (i == R.id.fx_kumao_iv_one) {
            showSelected(0);

        } else if (i == R.id.fx_kumao_iv_two) {
            showSelected(1);

        } else if (i == R.id.fx_kumao_iv_three) {
            showSelected(2);

        } else if (i == R.id.fx_kumao_apply_update_btn) {
            Bundle params = new Bundle();
            params.putInt("take_pic_type", 1);
            // Request code 1 is the one onActivityResult accepts for a retaken photo.
            FARouterManager.getInstance().startActivityForResult(this, 328464969, params, 1);
        }
    }

    /**
     * Creates the upload helper lazily, decodes the file at uploadIndex - 1 into a Bitmap through
     * MediaStore, and hands it to the helper under "fxkumaoapply". Decode errors propagate as
     * IOException to the caller, which shows the failure toast.
     */
    private void uploadCurrentPhoto() throws IOException {
        if (uploadHelper == null) {
            uploadHelper = new FileUploadHelper(asBaseActivity());
        }
        String photoAbsPath = picPaths.get(uploadIndex - 1);
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(asBaseActivity().getContentResolver(), Uri.fromFile(new File(photoAbsPath)));
        uploadHelper.uploadBitmap("fxkumaoapply", bitmap, 100, false, this);
    }

    /**
     * 显示提交成功视图
     */
    private void showSuccessView() {
        // Hides the form and the confirm button so the application cannot be submitted a second
        // time from this screen.
        rootView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        // The success view is built and attached once and then released in onDestroy.
        if (successView == null) {
            successView = new KuqunMsgBuilder(asBaseActivity());
            successView.attachView(layoutRoot.findViewById(R.id.fx_kumao_star_apply_success));
        }
    }

    /**
     * 显示选中图片为大图
     */
    public void showSelected(int position) {
        //保存选中当前位置
        selectedIndex = position;
        // Loads the chosen photo into both the preview and its own thumbnail, so a path replaced
        // by a retake shows up in both places. The chosen thumbnail gets the selected background
        // and the other two are cleared.
        String path = picPaths.get(position);
        ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(firstImage);
        if (position == 0) {
            ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(imageOne);
            imageOne.setBackground(getResources().getDrawable(R.drawable.fx_kumao_applay_selected_bg));
            imageTwo.setBackground(null);
            imageThree.setBackground(null);
        } else if (position == 1) {
            ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(imageTwo);
            imageTwo.setBackground(getResources().getDrawable(R.drawable.fx_kumao_applay_selected_bg));
            imageOne.setBackground(null);
            imageThree.setBackground(null);
        } else if (position == 2) {
            ImageLoader.with2(this).load(new File(path)).placeholder(R.drawable.fa_default_photo).into(imageThree);
            imageThree.setBackground(getResources().getDrawable(R.drawable.fx_kumao_applay_selected_bg));
            imageOne.setBackground(null);
            imageTwo.setBackground(null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed retake for request code 1 changes anything.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String rePicPath = data.getStringExtra("re_pic_path");
                String rePicPoint = data.getStringExtra("re_pic_point");
                // When the returned path is empty, the current photo and its point are kept.
                if (!StringUtil.isEmpty(rePicPath)) {
                    // Both lists are written at the same index to keep paths and points aligned.
                    picPaths.set(selectedIndex, rePicPath);
                    picPoints.set(selectedIndex, rePicPoint);
                    showSelected(selectedIndex);
                }
            }
        }
    }

    @Override
    public void onUploadSuccess(String name, String absPath, long fileSize) {
        AppLog.debug("KumaoStarApplyComfirmActivity", "name :" + name + " , absPath:" + absPath + " ,fileSize :" + fileSize + " , mUploadIndex :" + uploadIndex);
        // On the last photo the name is appended without a trailing comma before submitting, so
        // three uploads named a, b, c give "a,b,c".
        if (totalCount == uploadIndex) {
            photoNames.append(name);
            submitApply();
        } else {
            photoNames.append(name).append(",");
            // Incremented before the next call so uploadCurrentPhoto picks the following path.
            ++uploadIndex;
            try {
                uploadCurrentPhoto();
            } catch (IOException e) {
                e.printStackTrace();
                dismissLoading();
                FxToast.show(this, "上传失败");
            }
        }
    }

    @Override
    public void onUploadFail(Integer statuCode, String errorMsg) {
        // A failed upload ends the chain, and the remaining photos are not sent; pressing confirm
        // again restarts from the first photo.
        dismissLoading();
        if (StringUtil.isEmpty(errorMsg)) {
            errorMsg = "上传失败";
        }
        FxToast.show(this, errorMsg);
    }

    /**
     * Joins the point strings unchanged inside brackets, for example p1 and p2 give "[p1,p2]" and
     * an empty list gives "[]". The result is sent as one string, not as a JSON array.
     */
    private String joinPicPoints() {
        StringBuilder userIds = new StringBuilder();
        userIds.append("[");
        for (int i = 0; i < picPoints.size(); i++) {
            userIds.append(picPoints.get(i));
            if (i != picPoints.size() - 1) {
                userIds.append(",");
            }
        }
        userIds.append("]");
        return userIds.toString();
    }

    private void submitApply() {
        String url = "https://service.example/fx/activity/kumao/signUp";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("photos", photoNames.toString());
            jsonObject.put("points", joinPicPoints());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each of the three outcomes closes the loading dialog; only onSuccess switches to the
        // success view.
        HttpClientFactory.newDefaultClient().url(url).jsonBody(jsonObject).post().apiConfig(ApiUrls.KUMAO_SIGN_UP).execute(new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                KumaoStarApplyComfirmActivity.this.dismissLoading();
                KumaoStarApplyComfirmActivity.this.showSuccessView();
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                KumaoStarApplyComfirmActivity.this.dismissLoading();
                if (StringUtil.isEmpty(message)) {
                    message = "提交失败";
                }
                FxToast.show(KumaoStarApplyComfirmActivity.this, message);
            }

            @Override
            public void onNetworkError() {
                KumaoStarApplyComfirmActivity.this.dismissLoading();
                FxToast.showRes(KumaoStarApplyComfirmActivity.this, R.string.fa_common_no_network);
            }
        });
    }


    private void showLoading() {
        // Built once and reused; it cannot be cancelled by back or an outside touch, so the upload
        // chain cannot be interrupted from the dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(this, 0)
                    .setMessage(R.string.fa_photo_upload_waiting)
                    .setShowProgress(true)
                    .setCancelable(false)
                    .build();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // The isShowing check allows calling this even if the dialog was never created or already
        // closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (successView != null) {
            successView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns 100 after a successful submission and RESULT_OK otherwise, so the caller can
        // tell the two apart.
        if (successView != null) {
            asBaseActivity().setResult(100);
            asBaseActivity().finish();
        } else {
            asBaseActivity().setResult(RESULT_OK);
            asBaseActivity().finish();
        }
    }
}

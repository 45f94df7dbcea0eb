/*
 * Collects three ID photos (front, back and portrait) and submits them with a name, card number
 * and token taken from the launching intent. Tapping a preview starts the shared image picker with
 * request code 0, 1 or 16. The returned bitmap is uploaded, and the upload callback stores the
 * resulting URL in the matching field and shows a rounded preview. After each successful upload,
 * refreshSubmitState enables the submit button once all three URLs are set. submitAuth then sends
 * everything through PeopleAuthProtocol while a shared loading dialog is shown.
 */
package com.zaltatro.dorvatia.modul.auth.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.protocol.auth.PeopleAuthProtocol;

@PageInfoAnnotation(id = 245134425)
public class PeopleAuthActivity extends BaseUIActivity implements View.OnClickListener {
    /**
     * The three previews double as pick buttons: each view id selects the request code used in
     * onClick, and that code comes back as photoType in handleImageResult.
     */
    private ImageView frontImageView;//正面
    private ImageView backImageView;//反面
    private ImageView portraitImageView;//p照
    private FxCornerTextView submitButton;//确定

    /**
     * Read from the launching intent's "name", "cardNo" and "token" extras in onCreate; each is
     * null if its extra is absent.
     */
    private String realName, idCardNo, token;//从前一个页面拿
    /**
     * Each stays null until its upload succeeds with a non-empty URL; refreshSubmitState treats
     * null or empty as not yet uploaded.
     */
    private String frontImageUrl, backImageUrl, portraitImageUrl;//从服务器拿

    /**
     * Created lazily on the first showLoading(true) and reused afterwards.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_people_auth_activity);
        initViews();

        // The extras are read once here and passed unchanged to submitAuth.
        realName = getIntent().getStringExtra("name");
        idCardNo = getIntent().getStringExtra("cardNo");
        token = getIntent().getStringExtra("token");
    }

    private void initViews() {
        setTitle("上传证件");
        frontImageView = (ImageView) findView(R.id.fx_people_auth_idcard_front);
        backImageView = (ImageView) findView(R.id.fx_people_auth_idcard_back);
        portraitImageView = (ImageView) findView(R.id.fx_people_auth_idcard_p);
        submitButton = (FxCornerTextView) findView(R.id.fx_people_auth_sure);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        portraitImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The second argument to startTakingImage is echoed back as requestCode in
        // onActivityResult and chooses which preview and URL field the upload fills, for example
        // 16 for the portrait.
        TakingUserImageUtil.CropOptions mCropOptions = TakingUserImageUtil.freeCropOptions(this);
        switch (v.getId()) {
            case R.id.fx_people_auth_idcard_front:
                ApplicationController.startTakingImage(this, 0, false, mCropOptions);
                break;
            case R.id.fx_people_auth_idcard_back:
                ApplicationController.startTakingImage(this, 1, false, mCropOptions);
                break;
            case R.id.fx_people_auth_idcard_p:
                ApplicationController.startTakingImage(this, 16, false, mCropOptions);
                break;
            case R.id.fx_people_auth_sure:
                submitAuth();
                break;
        }
    }

    /**
     * Shows the loading dialog, then sends the intent extras and the three uploaded URLs in one
     * call; the callback below dismisses the dialog and routes the outcome.
     */
    private void submitAuth() {
        showLoading(true);
        PeopleAuthProtocol authHelper = new PeopleAuthProtocol(this);
        authHelper.submit(realName, idCardNo, token, frontImageUrl, backImageUrl, portraitImageUrl, new PeopleAuthProtocol.SubmitCallback() {
            @Override
            public void onResult(int code, String msg, boolean redirect) {
                // If the page is already closing, the result is dropped without touching the
                // dialog or showing any UI.
                if (isFinishing()) {
                    return;
                }
                showLoading(false);
                // For code 0, msg carries either a page target or a message. When redirect is true
                // the target is opened and this page closes; otherwise msg is toasted.
                if (code == 0) {
                    if (redirect) {
                        ApplicationController.startPage(asBaseActivity(), msg, true, 1);
                        finish();
                    } else {
                        FxToast.show(asBaseActivity(), msg, 0);
                    }
                } else if (code == 10002 || code == 10003) {
                    DialogUtils2.showAlertDialog(asBaseActivity(), "提示", msg, "确定", null);
                } else {
                    FxToast.show(asBaseActivity(), msg, 0);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg, String errorType) {
                // On a transport-level failure the server's codes and message are ignored and a
                // fixed text is toasted.
                showLoading(false);
                FxToast.show(asBaseActivity(), "提交失败", 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 17 is treated as a finished pick; any other result, including a cancel,
        // is ignored.
        if (resultCode == 17) {
            handleImageResult(requestCode, data);
        }
    }

    /**
     * photoType is the original request code, 0, 1 or 16; any other value still uploads but fills
     * no field.
     */
    private void handleImageResult(final int photoType, Intent data) {
        if (data == null) {
            return;
        }

        String action = data.getAction();
        Bitmap photo = null;
        // The result comes either inline, with action "inline-data" and the bitmap in the "data"
        // extra, or as a content URI string stored in the action itself, which is decoded through
        // the ContentResolver.
        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
            photo = (Bitmap) data.getExtras().get("data");
        } else if (!TextUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            try {
                ContentResolver cr = asBaseActivity().getContentResolver();
                photo = MediaStore.Images.Media.getBitmap(cr, uri);
            } catch (Exception e) {
                // A failed decode is only logged, and the upload call below still runs with
                // whatever photo holds.
                AppLog.log(e.getMessage());
            }
        }

        // Copied into a final local so the anonymous upload callback can reuse the same bitmap for
        // the preview.
        final Bitmap image = photo;
        FileUploadHelper uploadHelper = new FileUploadHelper(this);
        uploadHelper.upload("fxuseralbum", photo, true, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String fileId, String url, long imageSize) {
                // An empty URL is ignored silently: no field changes and no error toast is shown.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                switch (photoType) {
                    case 0://正面
                        frontImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The preview is the locally picked bitmap with corners rounded by 5 dp
                        // converted to pixels, not an image fetched back from the URL.
                        frontImageView.setImageBitmap(BitmapDrawableUtil.roundCorners(image, DisplayUtils.dip2px(getApplicationContext(), 5.0F)));
                        frontImageUrl = url;
                        break;
                    case 1://反面
                        backImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        backImageView.setImageBitmap(BitmapDrawableUtil.roundCorners(image, DisplayUtils.dip2px(getApplicationContext(), 5.0F)));
                        backImageUrl = url;
                        break;
                    case 16://p照
                        portraitImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        portraitImageView.setImageBitmap(BitmapDrawableUtil.roundCorners(image, DisplayUtils.dip2px(getApplicationContext(), 5.0F)));
                        portraitImageUrl = url;
                        break;
                }
                // Re-evaluated after every successful upload, so the button turns active on
                // whichever upload fills the third URL, in any order.
                refreshSubmitState();
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorMsg) {
                // A failed upload leaves the earlier URL and preview for that slot unchanged.
                FxToast.show(asBaseActivity(), "上传图片失败", 0);
            }
        });
    }

    private void refreshSubmitState() {
        // Any one missing URL disables and greys the button; for example, front and back set with
        // the portrait still empty keeps it inactive.
        if (TextUtils.isEmpty(frontImageUrl) || TextUtils.isEmpty(backImageUrl) || TextUtils.isEmpty(portraitImageUrl)) {
            submitButton.setClickable(false);
            submitButton.applyColor(getResources().getColor(R.color.fa_fx3_default_gray2));
            return;
        }

        submitButton.setClickable(true);
        submitButton.applyColor(getResources().getColor(R.color.fa_fx3_default_primary_color));
    }

    /**
     * The first show request builds the dialog; every request reuses it and calls show(). The
     * dialog is cancelable, so it can go away while the request is still running.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {
                // The dialog is built with the same number as this page's PageInfoAnnotation id.
                loadingDialog = new LoadingDialogBuilder(this, 245134425).setCancelable(true).build();
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
}

/*
 * Collects a real name, an identity type, an ID number and uploaded document photos, then submits
 * them for real-name verification. IdentityTypePresenter callbacks deliver the type list and the
 * user's choice. showIdentityType inflates the matching photo layout and clears earlier uploads
 * when the type changes. Tapping a photo slot starts image capture with a request code.
 * onActivityResult uploads the returned bitmap and stores its URL in the field for that slot. Text
 * edits and finished uploads call refreshConfirmState to gate the confirm button, and submitAuth
 * validates the input again before sending the request.
 */
package com.zaltatro.dorvatia.modul.auth.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.helper.IdCardValidator;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.common.validate.ValidateRule;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.drawable.SafeBitmapDrawable;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.protocol.auth.AuthSubmitRequest;
import com.zaltatro.dorvatia.modul.auth.presenter.IdentityTypePresenter;
import com.zaltatro.dorvatia.modul.auth.entity.IdentityTypeEntity;

import java.util.List;

/**
 * 证件照片上传及实名认证提交页
 */
@PageInfoAnnotation(id = 813477742)
public class AuthOtherActivity extends BaseUIActivity implements TextWatcher, View.OnClickListener, IdentityTypePresenter.IdentityTypeListener {

    private FXInputEditText realNameEdit;
    private FXInputEditText idNumberEdit;
    private Button confirmButton;

    private TextView identityTypeText;
    private LinearLayout passportLayout;
    private LinearLayout idLayout;

    /**
     * Both holders stay null until their ViewStub is inflated, so clearUploads checks each one for
     * null before touching its images.
     */
    private PassportImageHolder passportHolder;
    private IdImageHolder idHolder;

    private IdentityTypePresenter presenter;

    /**
     * Read from the "phoneNum" extra, with -1 when the extra is absent, and passed unchanged to
     * the submit request.
     */
    private long phoneNumber;

    /**
     * Null until onIdentityTypesLoaded runs, and showIdentityType returns early while it is null,
     * so no layout appears before the list arrives.
     */
    private List<IdentityTypeEntity> identityTypes;

    /**
     * Starts at 0, so if the first type shown is code 0, showIdentityType does not clear uploads.
     * Type 0 is the only type whose ID number is checked. Types 0, 2 and 3 need three photos for
     * the button.
     */
    private int identityType;//证件类型

    private String realName;//姓名

    /**
     * Upload results per slot; holdingUrl is shared by both layouts, and all four are reset to
     * null whenever the identity type changes.
     */
    private String idFrontUrl, idBackUrl, holdingUrl, passportFrontUrl;

    private IdCardValidator helper3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarVisible(true);
        setContentView(R.layout.fx_auth_other_activity);

        realNameEdit = (FXInputEditText) findView(R.id.fx_auth_edt_realname);
        // The name field attaches this watcher to its inner EditText, while the ID field uses
        // addTextWatcher; both edits end in onTextChanged, which recalculates the button state.
        realNameEdit.getEditText().addTextChangedListener(this);

        // This activity is passed as the listener, and its onClick maps this row's id to
        // presenter.selectIdentityType().
        findViewById2(R.id.fx_auth_id_type_layout, this);
        identityTypeText = (TextView) findViewById(R.id.fx_auth_id_type);

        idNumberEdit = (FXInputEditText) findView(R.id.fx_auth_edt_id);
        idNumberEdit.addTextWatcher(this);

        confirmButton = (Button) findViewById2(R.id.fx_btn_confirm, this);
        // The button stays disabled until refreshConfirmState finds every required URL and both
        // texts present.
        confirmButton.setEnabled(false);

        presenter = new IdentityTypePresenter(this, this);

        realName = getIntent().getStringExtra("realName");
        if(!TextUtils.isEmpty(realName)){
            realNameEdit.setInputText(realName);
        }

        phoneNumber = getIntent().getLongExtra("phoneNum",-1);

        helper3 = new IdCardValidator();
    }

    @Override
    public void onIdentityTypesLoaded(List<IdentityTypeEntity> types) {
        this.identityTypes = types;
        // The first entry becomes the default type; a null or empty list leaves no type shown and
        // neither photo layout inflated.
        if (!(types == null) && !types.isEmpty()) {
            showIdentityType(identityTypes.get(0).getTypeCode());
        }
    }

    @Override
    public void onIdentityTypeSelected(IdentityTypeEntity typeEntity) {
        showIdentityType(typeEntity.getTypeCode());
    }

    private void showIdentityType(int typeCode) {
        if (identityTypes == null) {
            return;
        }
        // The loop does not break, so with duplicate codes the last match's name is shown; an
        // unknown code leaves the label unchanged but still switches the layout.
        for (IdentityTypeEntity entity: identityTypes) {
            if (entity.getTypeCode() == typeCode) {
                identityTypeText.setText(entity.getTypeName());
            }
        }

        // 类型 0、2、3 上传正面、背面和手持照，其余类型上传正面和手持照
        if (typeCode == 0 || typeCode == 2 || typeCode == 3) {
            // A ViewStub can be inflated only once, so the layout and its holder are created on
            // first use and only made visible afterwards.
            if (idLayout == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.fx_auth_viewstub_id);
                stub.setLayoutResource(R.layout.fx_auth_id_layout);
                idLayout = (LinearLayout) stub.inflate();

                idHolder = new IdImageHolder(idLayout);
            } else {
                idLayout.setVisibility(View.VISIBLE);
            }

            if (passportLayout != null) {
                passportLayout.setVisibility(View.GONE);
            }
        } else {
            if (passportLayout == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.fx_auth_viewstub_passport);
                stub.setLayoutResource(R.layout.fx_auth_passport_layout);
                passportLayout = (LinearLayout) stub.inflate();

                passportHolder = new PassportImageHolder(passportLayout);
            } else {
                passportLayout.setVisibility(View.VISIBLE);
            }

            if (idLayout != null) {
                idLayout.setVisibility(View.GONE);
            }
        }

        // Compares against the previous type; switching from 0 to 1, for example, drops all photos
        // and URLs, while reselecting the same code keeps them.
        if (identityType != typeCode) {
            clearUploads();
        }

        identityType = typeCode;
    }

    private void clearUploads() {
        if (passportHolder != null) {
            passportHolder.frontImage.setImageDrawable(null);
            passportHolder.holdingImage.setImageDrawable(null);
        }

        if (idHolder != null) {
            idHolder.frontImage.setImageDrawable(null);
            idHolder.backImage.setImageDrawable(null);
            idHolder.holdingImage.setImageDrawable(null);
        }

        idFrontUrl = null;
        idBackUrl = null;
        holdingUrl = null;
        passportFrontUrl = null;

        // Set directly because every URL is now null, which refreshConfirmState would also treat
        // as incomplete.
        confirmButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx_auth_id_type_layout:
                presenter.selectIdentityType();
                break;
            case R.id.fx_btn_confirm:
                submitAuth();
                break;
        }
    }

    /**
     * 提交认证
     */
    private void submitAuth() {
        // Without a logged-in session the tap does nothing and shows no message.
        if (!SessionState.isLoggedIn()) {
            return;
        }
        realName = realNameEdit.getInputText().trim();
        if (!checkRealName(realName)) {
            return;
        }

        // Only type 0 runs the ID number check; other types still need a non-empty number for the
        // button to be enabled.
        if (identityType == 0) {
            if (!validateIdNumber(idNumberEdit.getInputText().trim())) {
                return;
            }
        }

        long userId = SessionState.getUserId();
        String idCard = idNumberEdit.getInputText().trim();
        AuthSubmitRequest authSubmitRequest = new AuthSubmitRequest(this);
        // All four URLs are sent together; after a type change the slots of the other layout are
        // null.
        authSubmitRequest.submit(userId, identityType, idCard, idFrontUrl, idBackUrl, holdingUrl, passportFrontUrl, realName, phoneNumber, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String msg) {
                // On success the user-auth handler runs, RESULT_OK is returned to the caller, and
                // the page closes.
                ApplicationController.onUserAuthSuccess(asBaseActivity(), null, true, 0);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNetworkError() {
                // Routed to onFail with a null code so a network failure shows the same toast path
                // as a server error.
                onFail(null,asBaseActivity().getString(R.string.fa_common_no_network));
            }

            @Override
            public void onFail(Integer code, String msg) {
                // An empty failure message produces no toast at all.
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.show(asBaseActivity(), msg);
                }
            }
        });
    }

    private boolean validateIdNumber(final String address) {
        // check returns an empty result for a valid number and an error message otherwise.
        String content = IdCardValidator.check(address);
        if (!TextUtils.isEmpty(content)) {
            String errMsg;
            // Only this exact length message is replaced with a localized resource string; any
            // other message from the validator is shown as returned.
            if ("身份证号码长度应该为15位或18位".equals(content)) {
                errMsg = getString(R.string.fx_auth_enter_real_id);
            } else {
                errMsg = content;
            }
            FxToast.showMessage(asBaseActivity(), errMsg, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 校验真实姓名
     */
    private boolean checkRealName(String realName) {
        Integer sid = 0;
        // Rules run in order: empty check, length check with bounds 4 and 16, then a character
        // check; an empty name stops at the first rule and shows only the enter-name tip.
        ValidateRule<Integer>[] vs = new ValidateRule[] { new ValidateRule<Integer>("isEmpty", R.string.fx_auth_enter_real_name, realName),
                new ValidateRule<Integer>(false, "validateLength", R.string.fx_auth_real_name_length, realName, 4, 16),
                new ValidateRule<Integer>(false, "chineseAndLetterAndNumber", R.string.fx_auth_reg_tip_not_realname, realName)};
        int length = vs.length;
        boolean result = true;
        for (int i = 0; i < length; i++) {
            ValidateRule<Integer> v = vs[i];
            // A true result marks the rule as violated, so its errorTip is kept and no later rule
            // is tried.
            if (StringValidate.validate(v)) {
                sid = v.errorTip;
                result = false;
                break;
            }
        }

        if (result == false) {
            FxToast.show(asBaseActivity(), sid, Toast.LENGTH_SHORT);
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshConfirmState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 17 leads to an upload; every other result, including a cancel, is
        // ignored.
        if (resultCode == 17) {
            handleImageResult(requestCode, data);
        }
    }

    private void handleImageResult(final int requestCode, Intent paramIntent) {
        if (paramIntent == null) {
            return;
        }

        String action = paramIntent.getAction();
        Bitmap bitmap = null;

        // The "inline-data" action carries the bitmap in the "data" extra; any other non-empty
        // action is parsed as a Uri and loaded through MediaStore.
        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
            Object data = paramIntent.getExtras().get("data");

            if (data == null) {
                bitmap = null;
            } else {
                bitmap = (Bitmap)data;
            }
        } else if (!TextUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);

            try {
                bitmap = MediaStore.Images.Media.getBitmap(asBaseActivity().getContentResolver(), uri);
            } catch (Exception e) {
                // A failed load is only logged, and bitmap remains null; an empty action also
                // leaves it null.
                AppLog.log(e.getMessage());
            }
        }

        // Built before the upload so the callback can show the same image in the slot once a URL
        // comes back.
        final SafeBitmapDrawable drawable = new SafeBitmapDrawable(getResources(), bitmap);

        FileUploadHelper helper = new FileUploadHelper(this);
        helper.upload("fxuseralbum", bitmap, true, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String hash, String url, long timeStamp) {
                // An empty URL leaves the slot and its field unchanged, so the button state does
                // not change either.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // The branch uses identityType at the moment the upload finishes; request codes
                // that do not belong to the current layout are ignored.
                if (identityType == 0 || identityType == 2 || identityType == 3) {
                    switch (requestCode) {
                        // Codes 0, 1 and 16 match the ones IdImageHolder passes to startTakeImage
                        // for the front, back and holding photos.
                        case 0:
                            idHolder.frontImage.setImageDrawable(drawable);
                            idFrontUrl = url;
                            break;
                        case 1:
                            idHolder.backImage.setImageDrawable(drawable);
                            idBackUrl = url;
                            break;
                        case 16:
                            idHolder.holdingImage.setImageDrawable(drawable);
                            holdingUrl = url;
                            break;
                    }
                } else {
                    switch (requestCode) {
                        // Codes 17 and 256 match the ones PassportImageHolder uses for its front
                        // and holding photos.
                        case 17:
                            passportHolder.frontImage.setImageDrawable(drawable);
                            passportFrontUrl = url;
                            break;
                        case 256:
                            passportHolder.holdingImage.setImageDrawable(drawable);
                            holdingUrl = url;
                            break;
                    }
                }

                refreshConfirmState();
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorMsg) {
                // The URL fields are left as they were, so the slot keeps any earlier upload.
                FxToast.showMessage(AuthOtherActivity.this, "上传图片失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 刷新提交按钮状态
     */
    private void refreshConfirmState() {
        // Types 0, 2 and 3 need front, back and holding photos. Every other type needs the passport
        // front and holding photos. Both cases need the trimmed name and number to be non-empty.
        if (identityType == 0 || identityType == 2 || identityType == 3) {
            if (!TextUtils.isEmpty(idFrontUrl) &&
                    !TextUtils.isEmpty(idBackUrl) &&
                    !TextUtils.isEmpty(holdingUrl) &&
                    !TextUtils.isEmpty(realNameEdit.getInputText().trim()) &&
                    !TextUtils.isEmpty(idNumberEdit.getInputText().trim())) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(passportFrontUrl) &&
                    !TextUtils.isEmpty(holdingUrl) &&
                    !TextUtils.isEmpty(realNameEdit.getInputText().trim()) &&
                    !TextUtils.isEmpty(idNumberEdit.getInputText().trim())) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * Wraps the two-photo layout used for types other than 0, 2 and 3, and starts image capture
     * for each of its slots.
     */
    private class PassportImageHolder {
        private ImageView frontImage, holdingImage;

        public PassportImageHolder(View holder) {
            frontImage = (ImageView) holder.findViewById(R.id.fx_auth_passport_img_front);
            holdingImage = (ImageView) holder.findViewById(R.id.fx_auth_passport_img_holding);

            frontImage.setOnClickListener(clickListener);
            holdingImage.setOnClickListener(clickListener);
        }

        /**
         * This field initializer runs before the constructor body, so clickListener is already set
         * when the constructor attaches it.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fx_auth_passport_img_front:
                        ApplicationController.startTakeImage(AuthOtherActivity.this, 17, false, TakingUserImageUtil.getTakingParams(AuthOtherActivity.this));
                        break;
                    case R.id.fx_auth_passport_img_holding:
                        ApplicationController.startTakeImage(AuthOtherActivity.this, 256, false, TakingUserImageUtil.getTakingParams(AuthOtherActivity.this));
                        break;
                }
            }
        };
    }

    /**
     * Wraps the three-photo layout for types 0, 2 and 3; each tap starts capture with the request
     * code that handleImageResult maps back to the same slot.
     */
    private class IdImageHolder {
        private ImageView frontImage, backImage, holdingImage;

        public IdImageHolder(View holder) {
            frontImage = (ImageView) holder.findViewById(R.id.fx_auth_id_img_front);
            backImage = (ImageView) holder.findViewById(R.id.fx_auth_id_img_back);
            holdingImage = (ImageView) holder.findViewById(R.id.fx_auth_id_img_holding);

            frontImage.setOnClickListener(clickListener);
            backImage.setOnClickListener(clickListener);
            holdingImage.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fx_auth_id_img_front:
                        ApplicationController.startTakeImage(AuthOtherActivity.this, 0, false, TakingUserImageUtil.getTakingParams(AuthOtherActivity.this));
                        break;
                    case R.id.fx_auth_id_img_back:
                        ApplicationController.startTakeImage(AuthOtherActivity.this, 1, false, TakingUserImageUtil.getTakingParams(AuthOtherActivity.this));
                        break;
                    case R.id.fx_auth_id_img_holding:
                        ApplicationController.startTakeImage(AuthOtherActivity.this, 16, false, TakingUserImageUtil.getTakingParams(AuthOtherActivity.this));
                        break;
                }
            }
        };
    }

}

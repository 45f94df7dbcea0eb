/*
 * Collects a report against a live-room host or a group chat. The user picks one reason from seven
 * checkbox rows, writes a description capped at 140 characters, enters a phone number, and chooses
 * evidence: either a screenshot whose file path arrives in the launching intent, or an image
 * picked from the gallery. onCreate reads the intent extras first, because the room rows and the
 * evidence rows both depend on starsInfo and reportImagePath. On submit, the chosen bitmap is
 * uploaded through FileUploadHelper, and only the upload's success callback calls submitReport.
 * submitReport sends the report to GroupChatApi for group chats and to ReportService otherwise,
 * while checkbox listeners keep the reason, room and evidence choices mutually exclusive.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.report.ReportService;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneNumberHelper;
import com.zaltatro.dorvatia.groupchat.GroupChatApi;
import com.zaltatro.dorvatia.resources.R;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * All form state lives in fields; selectedBitmap is the single image handed to the uploader,
 * whether it came from the screenshot or from the gallery.
 */
@PageInfoAnnotation(id = 127952617)
public class ReportActivity extends BaseUIActivity implements View.OnClickListener {

    ImageView pickImageButton;
    TextView wordCountText;
    protected Dialog pickerDialog;
    EditText contentEdit;
    EditText phoneEdit;
    protected Dialog uploadDialog;
    View submitButton;
    /**
     * Bitmap that uploadImageAndSubmit sends; loadImageFromUri sets it for gallery picks, and on
     * submit the decoded screenshot overwrites it when the screenshot box is checked.
     */
    Bitmap selectedBitmap;
    private ImageView evidenceImageView;
    private RelativeLayout screenshotLayout;
    private RelativeLayout albumLayout;
    private CheckBox screenshotCheckBox;
    private CheckBox albumCheckBox;
    /**
     * Request code passed to startActivityForResult; onActivityResult does not compare it, so any
     * OK result carrying an image URI is handled as a gallery pick.
     */
    int pickImageRequestCode = 10;
    /**
     * Static handler on the main looper, shared by all instances and used for the delayed focus
     * reset and the delayed finish after a successful report.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Longest side, in pixels, above which a gallery image is downsampled; it is also one of the
     * two triggers checked in isImageTooLarge.
     */
    private final int maxImageDimension = 2048;
    /**
     * True once a gallery image was loaded; it makes the pick button open the replace/remove
     * dialog instead of going straight to the gallery.
     */
    boolean hasAlbumImage = false;
    /**
     * Character cap enforced by the content TextWatcher; updateWordCount prints a fixed 140 in its
     * label, so both must change together.
     */
    int maxContentLength = 140;
    private ReportService reportService;

    /**
     * Id from the "starid" extra; for group chat reports (source 3) the same value is also copied
     * into groupChatRoomId.
     */
    long starId = 0;
    /**
     * Stays 0 unless the source is 3; a positive value routes submitReport to GroupChatApi instead
     * of ReportService.
     */
    private long groupChatRoomId = 0;
    private int reportSource; //3，群聊间举报
    private RoomStarsInfo starsInfo;
    private View roomOptionsGroup;
    private OptionItem currentRoomItem;//当前直播间对象
    private OptionItem guestRoomItem;//连麦直播间对象
    /**
     * Screenshot file path from the "reportImagePath1" extra; when it decodes to a bitmap, the
     * screenshot evidence option is shown and pre-checked.
     */
    public String reportImagePath;
    /**
     * When 1, a successful ReportService report also logs a statistics event carrying starId.
     */
    private int jumpSource;
    /**
     * Seconds since the epoch, sent with ReportService reports.
     */
    public long reportOpenTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_report_layout);
        // Must run before both init methods, which read starsInfo and reportImagePath;
        // setContentView must precede them too, since they look up views.
        readIntentExtras();

        initRoomOptions();
        initViews();
    }

    private void readIntentExtras() {
        starId = getIntent().getLongExtra("starid", 0);
        reportSource = getIntent().getIntExtra("report_src", 1);
        // Source 3 marks a group-chat report, so the id passed as starid is reused as the room id.
        if (reportSource == 3) {
            groupChatRoomId = starId;
        }
        starsInfo = getIntent().getParcelableExtra("KEY_STARS_INFO");

        // The fallback is the current time in seconds, from integer division of milliseconds by
        // 1000; for example 12_345 ms becomes 12.
        reportOpenTime = getIntent().getLongExtra("reportOpenTime", System.currentTimeMillis() / 1000);
        reportImagePath = getIntent().getStringExtra("reportImagePath1");
        jumpSource = getIntent().getIntExtra("jump_source", 0);
    }

    private void initRoomOptions() {
        roomOptionsGroup = findView(R.id.fx_report_room_options_group);
        currentRoomItem = new OptionItem(findView(R.id.fx_report_room_current_item));
        guestRoomItem = new OptionItem(findView(R.id.fx_report_room_guest_item));
        // Placeholder labels with type -1. The room rows are not in optionItems, and
        // getTargetStarId reads only their checked state, so their type is not used.
        currentRoomItem.bindOption(new ReportOption("当前直播间", -1));
        guestRoomItem.bindOption(new ReportOption("连麦/pk对方直播间", -1));
        // The two room rows act as a radio pair only when starsInfo exists: checking one clears
        // the other. Clearing fires the other listener with isChecked false, which does nothing,
        // so the calls do not loop.
        currentRoomItem.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && starsInfo != null) {
                    guestRoomItem.checkBox.setChecked(false);
                }
            }
        });
        guestRoomItem.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && starsInfo != null) {
                    currentRoomItem.checkBox.setChecked(false);
                }
            }
        });
        // Room choice is offered only when both the host id and the guest id are positive. The
        // current room is pre-selected, and both rows are relabeled with the star names through a
        // format string.
        if (starsInfo != null && starsInfo.starId > 0 && starsInfo.guestStarId > 0) {
            roomOptionsGroup.setVisibility(View.VISIBLE);
            currentRoomItem.checkBox.setChecked(true);
            currentRoomItem.bindOption(new ReportOption(getResources().getString(R.string.fx_report_room_options, "当前", starsInfo.starName), -1));
            guestRoomItem.bindOption(new ReportOption(getResources().getString(R.string.fx_report_room_options, "对方", starsInfo.guestStarName), -1));
        } else {
            roomOptionsGroup.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // The seven reason rows go into optionItems, whose order sets the search order in
        // getSelectedOption and hasSelectedOption.
        OptionItem op1 = new OptionItem(findView(R.id.report_item_1));
        OptionItem op2 = new OptionItem(findView(R.id.report_item_2));
        OptionItem op3 = new OptionItem(findView(R.id.report_item_3));
        OptionItem op4 = new OptionItem(findView(R.id.report_item_4));
        OptionItem op5 = new OptionItem(findView(R.id.report_item_5));
        OptionItem op6 = new OptionItem(findView(R.id.report_item_6));
        OptionItem op7 = new OptionItem(findView(R.id.report_item_7));
        optionItems.add(op1);
        optionItems.add(op2);
        optionItems.add(op3);
        optionItems.add(op4);
        optionItems.add(op5);
        optionItems.add(op6);
        optionItems.add(op7);

        // The second argument is the reason type code passed to the report APIs. Codes must stay
        // distinct, because uncheckOtherOptions compares rows by type: two rows sharing a code
        // could both stay checked.
        op1.bindOption(new ReportOption("政治敏感", 4));
        op2.bindOption(new ReportOption("色情低俗", 2));
        op3.bindOption(new ReportOption("人不在直播间", 1));
        op4.bindOption(new ReportOption("非本人直播", 6));
        op5.bindOption(new ReportOption("语言粗俗（辱骂、脏话、人身攻击等）", 7));
        op6.bindOption(new ReportOption("不良风气（抽烟、喝酒、纹身等）", 8));
        op7.bindOption(new ReportOption("其他违规行为", 0));

        // The first reason is pre-checked. Its listener is attached further down, so this call
        // triggers no uncheck pass.
        op1.checkBox.setChecked(true);

        pickImageButton = (ImageView) findViewById(R.id.report_pick_img_button);
        pickImageButton.setOnClickListener(this);
        wordCountText = (TextView) findViewById(R.id.report_word_count);
        contentEdit = (EditText) findViewById(R.id.report_content_edit);
        phoneEdit = (EditText) findViewById(R.id.report_phone_edit);
        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                lastText = charSequence;
                // When input exceeds the cap, the text is cut to the first 140 characters and the
                // caret is restored, clamped to the new length. For example, pasting 10 characters
                // at caret 135 into 135 characters gives 145; the text is cut to 140 and caret 145
                // is clamped to 140. The nested setText call then sees 140 characters and does not
                // truncate again.
                if (charSequence.length() > maxContentLength) {
                    Editable editable = contentEdit.getEditableText();
                    int oldSelect = Selection.getSelectionEnd(editable);
                    String newText = editable.toString().substring(0, maxContentLength);
                    contentEdit.setText(newText);
                    editable = contentEdit.getText();
                    Selection.setSelection(editable, oldSelect > editable.length() ? editable.length() : oldSelect);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // lastText is set in onTextChanged, which runs before this callback, so the count
                // reflects the latest text the watcher received.
                int realCount = lastText.length();
                updateWordCount(realCount);
            }
        });
        submitButton = findViewById(R.id.report_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in order: reason, non-empty content, phone format, then
                // evidence. The first failure shows a toast and stops the submit.
                if (!hasSelectedOption()) {
                    FxToast.showRes(ReportActivity.this, R.string.fx_report_hint_select_option, 0);
                    return;
                }
                if (contentEdit.getText().toString().equals("")) {
                    FxToast.showRes(ReportActivity.this, R.string.fx_report_hint_input_content, 0);
                    return;
                }

                if (!PhoneNumberHelper.isPhoneNumber(phoneEdit.getText().toString())) {
                    FxToast.showText(ReportActivity.this, "请填写有效的手机号", 0);
                    return;
                }

                // Evidence counts as given when the album box is checked, or when the screenshot
                // box is both visible and checked; a hidden screenshot box counts as unchecked.
                if (!albumCheckBox.isChecked() && (screenshotCheckBox.getVisibility() != View.VISIBLE || !screenshotCheckBox.isChecked())) {

                    FxToast.showText(ReportActivity.this, getResources().getString(R.string.fx_report_hint_select_evidence), 0);
                    return;
                }

                StatisticsEvents.onEvent(getBaseContext(), "fx_message_report_click");
                // The screenshot is decoded again at submit time and replaces selectedBitmap only
                // when its box is checked. Because the album and screenshot boxes exclude each
                // other, otherwise the gallery bitmap is what gets uploaded.
                if (!TextUtils.isEmpty(reportImagePath) && screenshotCheckBox.getVisibility() == View.VISIBLE && screenshotCheckBox.isChecked()) {
                    selectedBitmap = decodeBitmap(reportImagePath);
                }
                uploadImageAndSubmit();
            }
        });
        // Checking a reason clears every row with a different type, so the reasons behave like a
        // radio group. Each uncheck fires this listener with false, which is ignored.
        for (final OptionItem item : optionItems) {
            item.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        ReportOption option = (ReportOption) item.root.getTag();
                        if (option != null) {
                            uncheckOtherOptions(option.type);
                        }
                    }
                }
            });
        }

        evidenceImageView = (ImageView) findViewById(R.id.fx_report_evidence_image);
        albumLayout = (RelativeLayout) findViewById(R.id.fx_report_evidence_album_layout);
        screenshotLayout = (RelativeLayout) findViewById(R.id.fx_report_evidence_screenshot_layout);
        screenshotCheckBox = (CheckBox) findViewById(R.id.fx_report_screenshot);
        // Checking the screenshot highlights its layout and clears the album box, if that box is
        // shown. Background resource 0 removes the highlight again.
        screenshotCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    screenshotLayout.setBackgroundResource(R.drawable.fx_report_evidence_selected_bg);
                    if (albumCheckBox.getVisibility() == View.VISIBLE) {
                        albumCheckBox.setChecked(false);
                    }
                } else {
                    screenshotLayout.setBackgroundResource(0);
                }
            }
        });
        albumCheckBox = (CheckBox) findViewById(R.id.fx_report_album);
        // The album mirrors the screenshot: when checked, it highlights its own layout and
        // unconditionally clears the screenshot box.
        albumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    albumLayout.setBackgroundResource(R.drawable.fx_report_evidence_selected_bg);
                    screenshotCheckBox.setChecked(false);
                } else {
                    albumLayout.setBackgroundResource(0);
                }
            }
        });

        // Screenshot evidence appears only if the path decodes to a bitmap. Otherwise both the
        // preview and its checkbox are hidden, leaving the album as the only way to pass the
        // evidence check.
        if (!TextUtils.isEmpty(reportImagePath)) {
            Bitmap bitmap = decodeBitmap(reportImagePath);
            if (bitmap != null) {
                evidenceImageView.setImageBitmap(bitmap);
                screenshotCheckBox.setVisibility(View.VISIBLE);
                screenshotCheckBox.setChecked(true);
                evidenceImageView.setOnClickListener(this);
            } else {
                evidenceImageView.setVisibility(View.GONE);
                screenshotCheckBox.setVisibility(View.GONE);
            }
        } else {
            screenshotCheckBox.setVisibility(View.GONE);
            evidenceImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares by type code rather than by row identity, so the row that triggered the call keeps
     * its check. Rows without a ReportOption tag are skipped.
     */
    private void uncheckOtherOptions(int type) {
        int count = optionItems.size();
        for (int i = 0; i < count; i++) {
            OptionItem item = optionItems.get(i);
            if (item != null && item.root != null && item.root.getTag() instanceof ReportOption) {
                if (((ReportOption) item.root.getTag()).type != type) {
                    item.checkBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Returns the first checked row's option in list order. It returns null when no row is checked
     * or when an exception is caught and printed.
     */
    public ReportOption getSelectedOption() {
        try {
            int size = optionItems.size();
            for (int i = 0; i < size; i++) {
                OptionItem item = optionItems.get(i);
                if (item != null && item.checkBox != null && item.checkBox.isChecked()) {
                    return (ReportOption) item.root.getTag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps one included row layout. Tapping anywhere on the row toggles its checkbox, and the
     * bound ReportOption is kept as the root view's tag, which is where the selection methods read
     * it.
     */
    private class OptionItem {
        CheckBox checkBox;
        TextView titleView;
        View root;

        public OptionItem(View root) {
            this.root = root;
            this.checkBox = (CheckBox) root.findViewById(R.id.report_option_check);
            this.titleView = (TextView) root.findViewById(R.id.report_option_text);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox != null) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            });
        }

        /**
         * A null option clears the tag but leaves the previous title text in place.
         */
        public void bindOption(ReportOption option) {
            root.setTag(option);
            if (option != null) {
                titleView.setText(option.label);
            }
        }
    }

    /**
     * Pairs the label, which is shown and sent as text, with the type code passed to the report
     * APIs; room rows use -1.
     */
    private static class ReportOption {
        public ReportOption(String label, int type) {
            this.label = label;
            this.type = type;
        }

        String label;
        int type;
    }

    /**
     * Initialized with the instance, so the list exists before initViews fills it during onCreate.
     */
    private ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();

    /**
     * Handles the pick button and the screenshot preview; the preview listener is attached only
     * when the screenshot decoded.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.report_pick_img_button) {
            // The first pick goes straight to the gallery. Once an album image exists, a bottom
            // dialog offers replace, remove or cancel, with the keyboard hidden first.
            if (!hasAlbumImage) {
                openGallery();
            } else {
                hideKeyboard();
                showPickerDialog();
            }
        } else if (viewId == R.id.fx_report_evidence_image) {
            if (!TextUtils.isEmpty(reportImagePath)) {
                openImagePreview(reportImagePath);
            }
        }
    }

    /**
     * Opens a routed page by numeric id, passing the path under the "imagePath" key.
     */
    private void openImagePreview(String imagePath) {
        Bundle args = new Bundle();
        args.putString("imagePath", imagePath);
        FARouterManager.getInstance().startActivity(this, 400274966, args);
    }

    /**
     * Unlike getSelectedOption, this reports only whether some row is checked, and it gates
     * submission.
     */
    public boolean hasSelectedOption() {
        for (OptionItem item : optionItems) {
            if (item != null && item.checkBox != null && item.checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }


    /**
     * The label hard-codes 140 rather than reading maxContentLength.
     */
    public void updateWordCount(int count) {
        wordCountText.setText(count + "/140");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                if (uri.toString().toLowerCase().endsWith(".jpg") ||
                        uri.toString().toLowerCase().endsWith(".png") ||
                        uri.toString().toLowerCase().endsWith(".jpeg") ||
                        uri.toString().toLowerCase().contains("media")
                        ) {
                    // The album option is shown only when loadImageFromUri produced an image.
                    if (loadImageFromUri(uri)) {
                        setAlbumPicked(true);
                    } else {
                        setAlbumPicked(false);
                        FxToast.showText(this, "请选择图片", 0);
                    }
                } else {
                    FxToast.showText(this, "请选择图片", 0);
                }
            }
            // Runs for every OK result, even when data is null, and hands focus back to the
            // content field after a delay. A canceled picker skips it.
            postFocusReset();
        }
    }

    /**
     * True shows and checks the album box, which also fires the album listener. False restores the
     * default pick-button drawable, unchecks and hides the album box, and resets hasAlbumImage so
     * the next tap opens the gallery.
     */
    private void setAlbumPicked(boolean hasAlbum) {
        hasAlbumImage = hasAlbum;
        if (hasAlbum) {
            albumCheckBox.setVisibility(View.VISIBLE);
            albumCheckBox.setChecked(true);
            if (screenshotCheckBox.isChecked()) {
                screenshotCheckBox.setChecked(false);
            }
        } else {
            pickImageButton.setImageDrawable(getResources().getDrawable(R.drawable.fx_update_sdk_picture_button));
            albumCheckBox.setChecked(false);
            albumCheckBox.setVisibility(View.GONE);
        }
    }


    /**
     * Requests any image type through ACTION_GET_CONTENT; the result arrives in onActivityResult.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, pickImageRequestCode);
    }

    /**
     * Set by loadImageFromUri; uploadImageAndSubmit checks it before falling back to
     * albumImagePath.
     */
    private boolean imageTooLarge;
    /**
     * File-path alternative to selectedBitmap for display and upload; loadImageFromUri sets it to
     * null on both branches.
     */
    private String albumImagePath;

    /**
     * Sets selectedBitmap from the picked URI, downsampling large images, and shows it on the pick
     * button. Exceptions are caught and printed, and false is returned when no image was loaded.
     */
    public boolean loadImageFromUri(Uri uri) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and consumes the stream, so a second stream
            // is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            // originMax is the longer side; for example, a 3000x4000 image gives 4000.
            int originMax = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;


            is = getContentResolver().openInputStream(uri);
            // available() returns only an estimate of the readable bytes; here it stands in for
            // the file size compared against 2 MB.
            imageTooLarge = isImageTooLarge(is.available(), originMax);
            if (!imageTooLarge) {
                selectedBitmap = BitmapFactory.decodeStream(is);

                albumImagePath = null;
            } else {
                albumImagePath = null;

                if (originMax > maxImageDimension) {
                    BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
                    // The sample size is the rounded ratio of the longer side to 2048. For
                    // example, 4000/2048 ≈ 1.95 rounds to 2, halving each side to 2000x1500.
                    // BitmapFactory uses powers of two, so a ratio that rounds to 3 acts as 2.
                    scaledOptions.inSampleSize = Math.round((float) originMax / (float) maxImageDimension);
                    scaledOptions.inJustDecodeBounds = false;
                    selectedBitmap = BitmapFactory.decodeStream(is, null, scaledOptions);
                } else {
                    selectedBitmap = BitmapFactory.decodeStream(is);
                }

                is.close();
            }

        } catch (Exception e) {
            // Any failure leaves selectedBitmap null, dropping an earlier pick, so the method
            // reports that no image was loaded.
            e.printStackTrace();
            selectedBitmap = null;
        } finally {
            IoUtils.closeQuietly(is);
        }

        // On success the pick button itself becomes the thumbnail of the chosen image.
        if (selectedBitmap != null) {
            pickImageButton.setImageBitmap(selectedBitmap);
        } else if (!TextUtils.isEmpty(albumImagePath)) {
            ImageLoader.with(this).buildRequest("file://" + albumImagePath).loadRequest(pickImageButton);
        }

        return selectedBitmap != null || !TextUtils.isEmpty(albumImagePath);
    }

    /**
     * Builds a full-width dialog anchored to the bottom from the pick layout. A new dialog is
     * created on each call and stored in pickerDialog, so the button handlers can dismiss it.
     */
    protected void showPickerDialog() {
        LayoutInflater inflater = LayoutInflater.from(asBaseActivity());
        View root = inflater.inflate(R.layout.fx_chatroom_setting_pick_dialog, null);
        View pickFromGalleryBtn = root.findViewById(R.id.chatroom_setting_pick_from_gallery);
        View pickRemoveImageBtn = root.findViewById(R.id.chatroom_setting_pick_remove_image);
        View pickCancelBtn = root.findViewById(R.id.chatroom_setting_pick_cancel);

        pickerDialog = new Dialog(this, R.style.fx_dailog_Theme);

        pickFromGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();

                openGallery();
            }
        });

        // Remove resets the album state through setAlbumPicked(false); it does not clear
        // selectedBitmap.
        pickRemoveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                setAlbumPicked(false);
            }
        });

        // Cancel also schedules the focus reset, whereas outside taps and the back key cancel the
        // dialog without it.
        pickCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                postFocusReset();
            }
        });

        pickerDialog.setContentView(root);

        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);
        Window win = pickerDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DisplayUtils.getScreenWidth((Context) asBaseActivity());
        win.setAttributes(params);
        win.setWindowAnimations(R.style.fx_dialog_anim_style);
        win.setGravity(Gravity.BOTTOM);
        pickerDialog.show();
    }

    /**
     * Hides the keyboard while a sliding gesture's absolute offset is strictly between 0.5 and
     * 0.6. For example, 0.55 hides it, while 0.3 and 0.7 do not.
     */
    @Override
    public void onSlidingScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onSlidingScrolled(position, positionOffset, positionOffsetPixels);
        float abspos = Math.abs(positionOffset);
        if (abspos > 0.5f && abspos < 0.6f) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        contentEdit.clearFocus();
        DisplayUtils.hideSoftInput(this);
    }


    /**
     * Runs 300 ms after postFocusReset on the shared main handler; it focuses the content field
     * and shows the soft keyboard for it.
     */
    private Runnable focusResetTask = new Runnable() {
        @Override
        public void run() {
            contentEdit.requestFocus();
            DisplayUtils.showSoftInput(asBaseActivity(), contentEdit);
        }
    };

    private void postFocusReset() {
        mainHandler.postDelayed(focusResetTask, 300);
    }

    /**
     * Every window focus change, gained or lost, clears the content field's focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        contentEdit.hasFocus();
        contentEdit.clearFocus();
    }

    /**
     * Uploads to the "fxuseralbum" target. Only the success callback calls submitReport, with the
     * uploaded URL. A failure cancels uploadDialog if one is set and shows a toast.
     */
    private void uploadImageAndSubmit() {

        FileUploadHelper uploader = new FileUploadHelper(this);
        FileUploadHelper.UploadCallback callback = new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String fullUrl, String fileName, long fileSize) {
                submitReport(fullUrl);
            }

            @Override
            public void onUploadFail(Integer code, String message) {
                if (uploadDialog != null) {
                    uploadDialog.cancel();
                }
                FxToast.showText(asBaseActivity(), "举报失败，图片上传失败", 0);
            }
        };
        // The bitmap takes precedence; the file path is used only when there is no bitmap and the
        // image was not flagged as too large. When neither holds, no upload starts.
        if (selectedBitmap != null) {
            uploader.upload("fxuseralbum", selectedBitmap, true, callback);
        } else if (!imageTooLarge && albumImagePath != null) {
            uploader.upload("fxuseralbum", new File(albumImagePath), true, callback);
        }
    }

    /**
     * Reads the selected option again, because it runs from the upload callback; a null result
     * aborts with a toast.
     */
    private void submitReport(String imagePath) {
        ReportOption selectedOption = getSelectedOption();
        if (selectedOption == null) {
            FxToast.show(this, "举报数据异常");
            return;
        }

        // A positive group chat id, set only for source 3, sends the report to GroupChatApi. All
        // other reports go to ReportService with the target star id, the relation flag and the
        // open time.
        if (groupChatRoomId > 0) {
            GroupChatApi.INSTANCE.reportGroup(groupChatRoomId, selectedOption.type, selectedOption.label, contentEdit.getText().toString(), imagePath, getPhone(), new BaseStringCallback() {
                @Override
                public void onSuccess(String result) {
                    if (uploadDialog != null) {
                        uploadDialog.cancel();
                    }
                    FxToast.showTextRes(asBaseActivity(), R.string.fx_report_success, 0);
                    // Finishing is delayed by 1000 ms after the success toast.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }

                @Override
                public void onFail(Integer code, String message) {
                    if (uploadDialog != null) {
                        uploadDialog.cancel();
                    }
                    FxToast.showError(asBaseActivity(), message, 0);
                }

                // A network error shows a toast but does not cancel uploadDialog.
                @Override
                public void onNetworkError() {
                    FxToast.showRes(asBaseActivity(), R.string.fx_network_error, 0);
                }
            });
        } else {
            // Created lazily on the first non-group submission and reused for later attempts.
            if (reportService == null) {
                reportService = new ReportService(this);
            }

            reportService.report(getTargetStarId(), selectedOption.type, selectedOption.label, contentEdit.getText().toString(), imagePath,
                    getPhone(), getStarRelation(), reportOpenTime, new BaseStringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (uploadDialog != null) {
                                uploadDialog.cancel();
                            }
                            if (jumpSource == 1) {
                                StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_msgcenter_voicecall_inform_success.getKey(), String.valueOf(starId));
                            }
                            FxToast.showTextRes(asBaseActivity(), R.string.fx_report_success, 0);
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onNetworkError() {
                            FxToast.showRes(asBaseActivity(), R.string.fx_network_error, 0);
                        }

                        @Override
                        public void onFail(Integer code, String message) {
                            if (uploadDialog != null) {
                                uploadDialog.cancel();
                            }
                            FxToast.showError(asBaseActivity(), message, 0);
                        }
                    });
        }
    }

    /**
     * 被举报主播是当前直播间主播时为 0，否则为 1
     */
    private int getStarRelation() {
        int startRelation;
        // For example, starsInfo.starId 42 and starId 42 give 0. A starId of 0 gives 1 even when
        // both ids are 0, as does a null starsInfo.
        if (starsInfo != null && starsInfo.starId == starId && starId > 0) {
            startRelation = 0;
        } else {
            startRelation = 1;
        }
        return startRelation;
    }

    /***
     * 获取电话号码
     */
    private String getPhone() {
        // Trimmed before sending, and empty when the field is missing.
        return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
    }

    /**
     * When host and guest ids are both known, the checked room row picks the host or the guest id,
     * falling back to starId when neither row is checked; without both ids the result is starId.
     * For example, host 10 and guest 20 with the guest row checked gives 20.
     */
    private long getTargetStarId() {
        long target = 0;
        if (starsInfo != null && starsInfo.starId > 0 && starsInfo.guestStarId > 0) {
            if (currentRoomItem != null && guestRoomItem != null) {
                if (currentRoomItem.checkBox != null && currentRoomItem.checkBox.isChecked()) {
                    target = starsInfo.starId;
                } else if (guestRoomItem.checkBox != null && guestRoomItem.checkBox.isChecked()) {
                    target = starsInfo.guestStarId;
                } else {
                    target = starId;
                }
            }
        } else {
            target = starId;
        }
        return target;
    }

    /**
     * Returns null for an empty path or a missing file, and BitmapFactory also returns null for a
     * file it cannot decode. The stream is closed in every case.
     */
    public static Bitmap decodeBitmap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(str);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when the reported size exceeds 2 MB (2,097,152 bytes) or the longer side exceeds 2048.
     * For example, a 1 MB 3000x2000 image is too large, and so is a 3 MB 1000x1000 one.
     */
    private boolean isImageTooLarge(long size, int max) {

        return size > 2 * 1024 * 1024 || max > maxImageDimension;
    }
}

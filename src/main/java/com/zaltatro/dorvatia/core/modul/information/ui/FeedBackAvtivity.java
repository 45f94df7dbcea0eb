/*
 * Collects feedback text and up to four picked bitmaps, then sends them in two stages. uploadFrom
 * uploads the pictures one at a time, each success starting the next index, and once the index
 * passes the end, submit posts the text, the report type and the comma-joined picture urls. The
 * sending flag stays set from the first upload until the post answers or an upload fails; while it
 * is set, a second send or a picture removal does nothing. Pictures already uploaded keep state 2,
 * so a send after a failure uploads only those not yet done.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.modul.information.adapter.FeedbackPhotoAdapter;
import com.zaltatro.dorvatia.core.modul.information.entity.FeedbackPhoto;
import com.zaltatro.dorvatia.modul.mobilelive.upload.ImageUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈 (route 211397515: the settings' feedback entry, the upload-failure dialog's help link,
 * ApplicationController.openReportPage): the user's text and up to four pictures (FeedbackPhotoAdapter,
 * which picks them with request 16); a send uploads the pictures, then sends the text, the kind of
 * report ("report_type") and the pictures' urls. No line of the code names the endpoint: its url is
 * read through its own config key.
 */
public class FeedBackAvtivity extends BaseUIActivity implements FeedbackPhotoAdapter.PhotoActionListener {

    /**
     * Only picker results with this request code are read; all others are ignored.
     */
    private static final int REQUEST_PICK_PHOTO = 16;
    private static final FxConfigKey SUBMIT_ADVISE = new FxConfigKey("api.fx.feedback.submit_advise");

    private EditText contentInput;
    private FeedbackPhotoAdapter photoAdapter;
    /**
     * The adapter is given this list through setPhotos, and changes made here show after
     * notifyDataSetChanged.
     */
    private final List<FeedbackPhoto> photos = new ArrayList<>();
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("意见反馈");
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(this, 12);
        column.setPadding(padding, padding, padding, padding);
        contentInput = new EditText(this);
        contentInput.setHint("请描述你遇到的问题或建议");
        column.addView(contentInput);
        RecyclerView photoList = new RecyclerView(this);
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new FeedbackPhotoAdapter(this, this);
        photoAdapter.setPhotos(photos);
        photoList.setAdapter(photoAdapter);
        column.addView(photoList);
        Button sendButton = new Button(this);
        sendButton.setText("提交");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        column.addView(sendButton);
        setContentView(column);
    }

    /** The delete mark of a picture. */
    @Override
    public void onPhotoClick(FeedbackPhoto bean) {
        removePhoto(bean);
    }

    /** A picture whose upload failed, tapped. */
    @Override
    public void onPhotoDelete(FeedbackPhoto bean) {
        removePhoto(bean);
    }

    private void removePhoto(FeedbackPhoto bean) {
        // Removal is blocked while sending, because taking a picture out would shift the indexes
        // the upload chain is walking.
        if (sending) {
            return;
        }
        photos.remove(bean);
        // The bitmap is freed once the photo is out of the list the adapter draws.
        bean.recycle();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no action cannot say where the picture is, so it is dropped.
        if (requestCode != REQUEST_PICK_PHOTO || data == null || TextUtils.isEmpty(data.getAction())) {
            return;
        }
        // As the other pickers' callers read it: inline data, or the picked image's uri.
        Bitmap bitmap = null;
        // inline-data carries the bitmap itself in the "data" extra; any other action is parsed as
        // the image's uri, and a load failure leaves bitmap null.
        if ("inline-data".equals(data.getAction())) {
            bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        } else {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(data.getAction()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The limit is checked after loading, so a fifth pick is read but not added.
        if (bitmap == null || photos.size() >= 4) {
            return;
        }
        FeedbackPhoto photo = new FeedbackPhoto();
        photo.setBitmap(bitmap);
        photos.add(photo);
        photoAdapter.notifyDataSetChanged();
    }

    private void send() {
        // The text is trimmed, so input made only of spaces counts as empty and shows the fill-in
        // toast.
        final String content = contentInput.getText().toString().trim();
        if (sending) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            FxToast.show(this, "请填写反馈内容");
            return;
        }
        // The flag is set before the first upload and cleared at every end of the chain: an upload
        // failure and each of the three post answers.
        sending = true;
        uploadFrom(0, content);
    }

    /** Uploads the pictures in turn from index; once all have their url, sends the feedback. */
    private void uploadFrom(final int index, final String content) {
        // Once the page is closing, the chain stops and no further upload or post starts.
        if (isFinishing()) {
            return;
        }
        if (index >= photos.size()) {
            submit(content);
            return;
        }
        final FeedbackPhoto photo = photos.get(index);
        // State 2 means this picture already has its url from an earlier send, so it is skipped.
        if (photo.getState() == 2) {
            uploadFrom(index + 1, content);
            return;
        }
        photo.setState(1);
        photoAdapter.notifyDataSetChanged();
        new ImageUploader(this).upload(photo, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess16(String url) {
                photo.setUrl(url);
                photo.setState(2);
                photoAdapter.notifyDataSetChanged();
                uploadFrom(index + 1, content);
            }

            @Override
            public void onError(String msg) {
                photo.setState(3);
                photoAdapter.notifyDataSetChanged();
                // The chain stops here; the failed picture stays in the list with state 3 and is
                // uploaded again on the next send.
                sending = false;
                FxToast.show(FeedBackAvtivity.this, TextUtils.isEmpty(msg) ? "图片上传失败" : msg);
            }
        });
    }

    private void submit(String content) {
        StringBuilder images = new StringBuilder();
        // Every picture that reaches this point has a url. Two pictures give "url1,url2", and no
        // pictures give an empty string.
        for (FeedbackPhoto photo : photos) {
            if (images.length() > 0) {
                images.append(',');
            }
            images.append(photo.getUrl());
        }
        // The report type comes from the launching intent's "report_type" extra, and is 0 when the
        // extra is absent.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/platform/feedback/submitAdvise")
                .setConfigKey(SUBMIT_ADVISE)
                .enableDefaultParams()
                .addParam("type", getIntent().getIntExtra("report_type", 0))
                .addParam("content", content)
                .addParam("images", images.toString())
                .post()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The flag is cleared before the finishing check, so it is reset even when
                        // the page is closing.
                        sending = false;
                        if (isFinishing()) {
                            return;
                        }
                        FxToast.show(FeedBackAvtivity.this, "提交成功，感谢你的反馈");
                        finish();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        sending = false;
                        if (!isFinishing()) {
                            FxToast.show(FeedBackAvtivity.this, TextUtils.isEmpty(errorMessage) ? "提交失败，请重试" : errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        sending = false;
                        if (!isFinishing()) {
                            FxToast.show(FeedBackAvtivity.this, "网络异常，请重试。");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The bitmaps are freed as the page goes; after that, each photo keeps only its path and
        // url.
        for (FeedbackPhoto photo : photos) {
            photo.recycle();
        }
        super.onDestroy();
    }
}

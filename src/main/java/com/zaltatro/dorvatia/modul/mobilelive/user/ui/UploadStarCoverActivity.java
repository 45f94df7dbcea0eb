/*
 * Reads the image behind the intent's data into one Bitmap in onCreate, and answers
 * RESULT_CHOOSE_AGAIN at once when that fails. Otherwise it shows the image over two buttons.
 * upload writes the bitmap to a cache file, then hands the same bitmap to FileUploadHelper, and on
 * success returns that file's uri and the uploaded url. The uploading flag, shared by upload and
 * its callback, lets only one upload run at a time.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a star's live cover: the image comes as the intent's data (an album pick or a captured
 * look). The star confirms it, it is uploaded as a mobile live cover, and the page answers
 * RESULT_OK with the cover's local file as data (and its url as "cover_url"); "choose again"
 * answers {@link #RESULT_CHOOSE_AGAIN}.
 * Extras: "cover_from_type" (where the cover is for), "open_live_is_absstar_live" (the avatar
 * live's cover).
 */
public class UploadStarCoverActivity extends BaseActivity {
    private static final String TAG = "UploadStarCoverActivity";
    /** The result asking the caller to open its cover choice again. */
    public static final int RESULT_CHOOSE_AGAIN = 16;

    private Bitmap cover;
    private int fromType;
    private boolean absStarLive;
    /**
     * True from the first step of upload until either the save fails or the upload callback
     * answers.
     */
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromType = intent.getIntExtra("cover_from_type", 0);
        absStarLive = intent.getBooleanExtra("open_live_is_absstar_live", false);
        cover = loadCover(intent.getData());
        // An absent uri, an unreadable stream or data that doesn't decode all land here.
        if (cover == null) {
            FxToast.show(this, "图片读取失败");
            setResult(RESULT_CHOOSE_AGAIN);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(cover);
        // Weight 1 with zero height lets the image take all the height the buttons leave.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button again = new Button(this);
        again.setText("重新选择");
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CHOOSE_AGAIN);
                finish();
            }
        });
        root.addView(again);
        Button upload = new Button(this);
        upload.setText("上传封面");
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        root.addView(upload);
        setContentView(root);
    }

    private Bitmap loadCover(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The stream is closed by try-with-resources whatever decodeStream returns; decodeStream
        // gives null for data it can't decode.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            AppLog.debug(TAG, "cover not read: " + e.getMessage());
            return null;
        }
    }

    private void upload() {
        if (uploading) {
            return;
        }
        uploading = true;
        // The name depends only on fromType and absStarLive; for example, fromType 2 on an avatar
        // live gives star_cover_2_abs.jpg. A later upload of the same kind overwrites the earlier
        // file.
        final File file = new File(getCacheDir(), "star_cover_" + fromType + (absStarLive ? "_abs" : "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; this file is what RESULT_OK hands back, while the upload itself
            // takes the bitmap.
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The flag is cleared so the star can tap upload again.
            uploading = false;
            FxToast.show(this, "封面保存失败");
            return;
        }
        new FileUploadHelper(this).uploadBitmap("fxmobilecover", cover, 60, false, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String fileName, String url, long size) {
                // Cleared before the finishing check so the flag never stays set.
                uploading = false;
                if (isFinishing()) {
                    return;
                }
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                data.putExtra("cover_url", url);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorMessage) {
                uploading = false;
                if (isFinishing()) {
                    return;
                }
                // Fallback text when the failure carries no message; the page stays open for
                // another try.
                FxToast.show(UploadStarCoverActivity.this, errorMessage != null ? errorMessage : "封面上传失败");
            }
        });
    }
}

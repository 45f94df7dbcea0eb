/*
 * Runs the cover choice off one showing flag: show opens the panel and a two-item choice dialog,
 * and the flag keeps the panel open while the album or upload page is in front, so onResume offers
 * the choices again on the way back. Cancelling the dialog or pressing back closes panel and
 * dialog through hide, while onPause only dismisses the dialog. The first choice starts the system
 * image picker. The second asks the stream for a frame, writes it as a JPEG into the cache
 * directory and, on the UI thread, opens the upload page with that file.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.UploadStarCoverActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cover panel of the avatar editor: the star takes the cover from the album (the picked
 * image comes back to the page as request 32) or from the avatar as the stream shows it now (the
 * captured frame goes to the cover upload as request 64, like a picked one).
 */
public class CoverHelper {
    private static final String TAG = "CoverHelper";
    /** The page's request for an album image. */
    private static final int REQUEST_PICK = 32;
    /** The page's request for the cover upload. */
    private static final int REQUEST_UPLOAD = 64;

    private final Activity activity;
    private final LiveViewerHelper host;
    private final DoubleStreamDelegate streamManager;
    private View panel;
    private AlertDialog dialog;
    /**
     * True from show until hide or release; unlike the dialog it survives onPause, which is what
     * lets onResume bring the choices back.
     */
    private boolean showing;
    /**
     * Kept from the last show call and read only when a captured cover is sent to the upload page.
     */
    private int fromType;

    public CoverHelper(Activity activity, LiveViewerHelper host, DoubleStreamDelegate streamManager) {
        this.activity = activity;
        this.host = host;
        this.streamManager = streamManager;
    }

    public void attachView(View view) {
        panel = view;
        if (panel != null) {
            // The panel starts hidden; only show makes it visible.
            panel.setVisibility(View.GONE);
        }
    }

    /** Opens the panel; fromType is where the cover is for, passed on to the upload. */
    public void show(int fromType) {
        this.fromType = fromType;
        showing = true;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
        showChoices();
    }

    public void hide() {
        showing = false;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean handleBackPressed() {
        if (showing) {
            hide();
            return true;
        }
        return false;
    }

    /** Back from another page (the album): the choices are offered again while the panel is open. */
    public void onResume() {
        // Re-offers only when no dialog is up, so a resume while the choices are still on screen
        // does not stack a second dialog.
        if (showing && (dialog == null || !dialog.isShowing())) {
            showChoices();
        }
    }

    public void onPause() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showChoices() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call builds a new dialog and replaces the field, so hide, onPause and release act
        // on the last one shown.
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "使用当前形象"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissing does not run the cancel listener, so showing stays true and
                        // the panel remains open while the next page is in front.
                        d.dismiss();
                        if (which == 0) {
                            pickFromAlbum();
                        } else {
                            useCurrentLook();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Cancel, from back or a tap outside the dialog, closes the whole panel,
                        // not just the choices.
                        hide();
                    }
                })
                .create();
        dialog.show();
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image comes back through the activity's onActivityResult, not through this
        // class.
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    private void useCurrentLook() {
        // Without a stream there is nothing to capture, so the second choice does nothing.
        if (streamManager == null) {
            return;
        }
        streamManager.capture(new CaptureCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // A fixed name in the cache directory, so each capture overwrites the previous
                // one.
                final File file = new File(activity.getCacheDir(), "abs_star_cover.jpg");
                // The stream is closed by try-with-resources; the frame is stored at JPEG quality
                // 90.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    AppLog.debug(TAG, "cover not saved: " + e.getMessage());
                    // If the file cannot be written, the upload page is not opened.
                    return;
                }
                // Starting the page is posted to the UI thread, which works whichever thread
                // delivers the capture result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have started closing while the frame was captured and
                        // written.
                        if (activity.isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(activity, UploadStarCoverActivity.class);
                        intent.setData(Uri.fromFile(file));
                        intent.putExtra("cover_from_type", fromType);
                        intent.putExtra("open_live_is_absstar_live", true);
                        activity.startActivityForResult(intent, REQUEST_UPLOAD);
                    }
                });
            }
        });
    }
}

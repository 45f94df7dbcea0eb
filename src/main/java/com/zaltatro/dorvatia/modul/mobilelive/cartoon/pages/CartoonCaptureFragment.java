/*
 * Camera capture page. It shows a live preview on a SurfaceView and turns a button press into a
 * photo for the next page. The camera's lifetime follows the surface: surfaceCreated schedules an
 * open 300 ms later, and surfaceDestroyed cancels that pending open or releases the camera.
 * Meanwhile, updatePreview starts or stops the preview as the fragment is resumed, paused, shown
 * or hidden. On confirm, the JPEG is decoded and rotated 90 degrees, stored in the shared view
 * model, and a message is posted to the host so it can switch pages.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressCameraEnterEvent;

import java.io.IOException;

@PageInfoAnnotation(id = 337989944)
public class CartoonCaptureFragment extends BaseCartoonFragment implements View.OnClickListener {
    /**
     * Null until the delayed open runs and again after stopCamera. Every other method checks it
     * first.
     */
    private Camera camera;
    private String cameraTag;
    private SurfaceView previewView;
    /**
     * The pending open is kept so stopCamera can cancel it if the surface goes away within the 300
     * ms delay.
     */
    private Runnable openCameraRunnable;

    public void setCameraTag(String tag) {
        this.cameraTag = tag;
    }

    @Override
    protected void updatePreview() {
        // There is nothing to toggle before the delayed open or after release.
        if (this.camera == null) {
            return;
        }
        // The preview runs only while the fragment is both resumed and not hidden.
        if (isResumed() && !isHidden()) {
            this.camera.startPreview();
        } else {
            this.camera.stopPreview();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // The event is posted each time the view is set up.
        EventBus2.getDefault().post(new DressCameraEnterEvent());
        initSurface();
        this.rootView.findViewById(R.id.fx_capture_confirm_bt).setOnClickListener(this);
    }

    private void initSurface() {
        this.previewView = (SurfaceView) this.rootView.findViewById(R.id.fa_player_view_2);
        // The camera is opened and released from these surface callbacks, so it is never held
        // without a surface to draw on.
        this.previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                CartoonCaptureFragment.this.startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                AppLog.debug("CartoonCaptureFragment", "surfaceChanged width=" + width);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CartoonCaptureFragment.this.stopCamera();
            }
        });
    }

    public void startCamera() {
        // The open runs 300 ms after the surface is created. Camera.open() with no argument opens
        // the first back-facing camera.
        this.rootView.postDelayed(this.openCameraRunnable = new Runnable() {
            @Override
            public void run() {
                CartoonCaptureFragment.this.camera = Camera.open();
                try {
                    CartoonCaptureFragment.this.camera.setPreviewDisplay(CartoonCaptureFragment.this.previewView.getHolder());
                    CartoonCaptureFragment.this.camera.startPreview();
                    // Display orientation rotates only the on-screen preview, not the captured
                    // image data, which is why onClick rotates the decoded picture with
                    // rotateBitmap.
                    CartoonCaptureFragment.this.camera.setDisplayOrientation(90);
                    Camera.Parameters parameters = CartoonCaptureFragment.this.camera.getParameters();
                    // Auto focus mode is set before autoFocus is triggered. Its callback only logs
                    // the result.
                    parameters.setFocusMode("auto");
                    CartoonCaptureFragment.this.camera.setParameters(parameters);
                    CartoonCaptureFragment.this.camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            AppLog.debug("CartoonCaptureFragment", "自动对焦" + (success ? "成功" : "失败"));
                        }
                    });
                } catch (IOException e) {
                    // If setPreviewDisplay fails, the exception is printed and the opened camera
                    // stays assigned, so stopCamera can still release it.
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    public void stopCamera() {
        // The pending open is removed first, so a camera cannot be opened after the surface is
        // already destroyed.
        this.rootView.removeCallbacks(this.openCameraRunnable);
        if (this.camera == null) {
            return;
        }
        this.camera.stopPreview();
        this.camera.release();
        this.camera = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_capture_confirm_bt && this.camera != null) {
            // The third callback of takePicture receives the JPEG data. The shutter and raw
            // callbacks are not used.
            this.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The callback arrives asynchronously, so the host is checked again.
                    // decodeByteArray returns null when the bytes cannot be decoded, and nothing
                    // is stored in that case.
                    if (!CartoonCaptureFragment.this.isHostInvalid() && bitmap != null) {
                        CartoonCaptureFragment.this.viewModel.setBitmap(CartoonCaptureFragment.this.rotateBitmap(bitmap));
                        // The rotated bitmap goes into the shared view model first.
                        // CartoonPreviewFragment then picks it up in onFirstShow once the host
                        // switches pages on message 16.
                        CartoonCaptureFragment.this.postMessage(BaseCartoonFragment.obtainMessageWithObj(16, "MODE_PREVIEW"));
                    }
                }
            });
        }
    }

    /**
     * Rotates by 90 degrees, so width and height swap: for example, a 1920x1080 photo becomes
     * 1080x1920. Filtering is on, for a smoother rotated result.
     */
    private Bitmap rotateBitmap(Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_capture_photo_fragment;
    }
}

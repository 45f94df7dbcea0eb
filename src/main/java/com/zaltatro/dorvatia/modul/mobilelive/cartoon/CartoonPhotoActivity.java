/*
 * Runs a cartoon photo flow: it gets a photo from the camera, from a photo picker or from a
 * CartoonBitmapEvent, stores it in CartoonViewModel and switches to the preview mode. Each
 * ModeState pairs a title and top-bar settings with a BaseCartoonFragment. The parentMode links
 * form a back stack: addScreenFoldListener pushes a mode, and removeScreenFoldListener pops back
 * to its parent or finishes when there is none. The BIZ_KEY extra picks the fragments and picker
 * arguments, and an ACTION_KEY of IMAGE_SELECT starts with the picker instead of the camera. The
 * top bar is redrawn from the current mode after each switch, and both its buttons act on that
 * mode.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages.BaseCartoonFragment;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages.CartoonCaptureFragment;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages.CartoonPreviewFragment;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages.CartoonPreviewFragment2;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonBitmapEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.viewmodel.CartoonViewModel;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 漫画相关
 */
@PageInfoAnnotation(id = 172798839)
public class CartoonPhotoActivity extends BaseUIActivity {

    private View photoView;
    private ImageView closeIcon;
    /**
     * currentMode stays null until the first switch. Several failure paths finish the activity
     * only while it is still null.
     */
    private ModeState currentMode, captureMode, previewMode;
    /**
     * Keyed by MODE_CAPTURE and MODE_PREVIEW. It is filled by setupModes and read by handleMessage
     * using the key in msg.obj.
     */
    private final Map<String, ModeState> modes = new HashMap<>();
    private FragmentManager fragmentManager;
    private String actionKey;
    private String bizKey;

    private CartoonViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read first because initViewModel and setupModes depend on bizKey and
        // actionKey.
        parseIntent(getIntent());
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        setupContainer();
        setupStatusBar();
        setContentView(R.layout.fx_cartoon_photo_activity);

        setSlidingEnabled(false);
        setBackgroundDimmed(true);
        fragmentManager = getSupportFragmentManager();
        // The view model and photoView must exist before setupModes starts a capture, because
        // capture results are written to the view model and make photoView visible.
        initViewModel();
        initViews();
        setupModes();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads the extras and starts a fresh camera or picker run. The modes and
        // the view model's bizKey set in onCreate stay as they were.
        parseIntent(intent);
        if ("IMAGE_SELECT".equals(actionKey)) {
            openPhotoPicker();
        } else {
            TakingUserImageUtil.takePhoto(this, false, false);
        }
    }

    /**
     * In picker mode the opening transition is dropped and the picker is launched here, since
     * setupModes only starts the camera.
     */
    @Override
    public void applyActivityAnimation() {
        if ("IMAGE_SELECT".equals(actionKey)) {
            overridePendingTransition(0, 0);
            openPhotoPicker();
        } else {
            super.applyActivityAnimation();
        }
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            actionKey = intent.getStringExtra("ACTION_KEY");
            bizKey = intent.getStringExtra("BIZ_KEY");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The slide animation is set after super.finish so that it applies to this exit.
        super.finish();
        overridePendingTransition(R.anim.fa_slide_left_in, R.anim.fa_slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16 is the picker started in openPhotoPicker, and only result codes 19 or 17 are
        // read for a photo.
        if (requestCode == 16) {
            if (resultCode == 19 || resultCode == 17) {
                Bitmap bitmap = CartoonHelper.getPhotoFromResult(this, data);
                if (bitmap != null) {
                    viewModel.setBitmap(bitmap);
                    addScreenFoldListener(modes.get("MODE_PREVIEW"));
                } else if (currentMode == null) {
                    // With no photo, the activity stays if a mode is already showing and finishes
                    // otherwise.
                    finish();
                }
            } else if (currentMode == null) {
                finish();
            }
        } else if (requestCode == 15) {
            // Request 15 is read from TakingUserImageUtil's temporary image uri rather than from
            // data, so a new intent carrying that uri is built for getPhotoFromResult.
            if (resultCode == RESULT_OK) {
                Uri uri = TakingUserImageUtil.getTmpImageUri();
                Intent intent = new Intent();
                intent.setData(uri);
                Bitmap bitmap = CartoonHelper.getPhotoFromResult(this, intent);
                if (bitmap != null) {
                    // The file's EXIF orientation is applied before the photo is stored; picker
                    // results are stored as decoded.
                    bitmap = rotateBitmap(uri.getPath(), bitmap);
                    viewModel.setBitmap(bitmap);
                    addScreenFoldListener(modes.get("MODE_PREVIEW"));
                } else {
                    // On this path any failure finishes the activity, even when a mode is showing.
                    finish();
                }
            } else {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //旋转图片
    private Bitmap rotateBitmap(String imgPath, Bitmap bitmap) {
        // Returns a new, filtered bitmap rotated by the EXIF angle. A turn of 90 or 270 swaps the
        // sides, so 4000x3000 becomes 3000x4000, while 0 keeps the size.
        Matrix matrix = new Matrix();
        int degree = readExifRotation(imgPath); //旋转角度
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    //读取图片所旋转的角度
    private int readExifRotation(String path) {
        // Only the three rotate tags map to degrees. Normal, missing, flipped or transposed
        // orientations and an unreadable file all give 0.
        int rotation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Null, missing or recycled bitmaps are ignored, so a preview closed with back, which posts a
     * null bitmap, leaves the flow unchanged.
     */
    public void onEventMainThread(CartoonBitmapEvent event) {
        if (event != null && event.bitmap != null && !event.bitmap.isRecycled()) {
            viewModel.setBitmap(event.bitmap);
            addScreenFoldListener(modes.get("MODE_PREVIEW"));
        }
    }

    @Override
    public void onBackPressed() {
        // Super is not called. Back pops the current mode and finishes only when that mode is null
        // or has no parent.
        removeScreenFoldListener(currentMode);
    }

    /**
     * Message codes: 1 finishes, 16 pushes and 17 pops the mode whose key is in msg.obj, and 18
     * opens the picker. An unknown key gives a null mode, so 16 then only shows photoView and 17
     * finishes.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null)
            return false;
        if (msg.what == 1) {
            finish();
            return true;
        }
        if (msg.what == 16) {
            addScreenFoldListener(modes.get(msg.obj));
            return true;
        }
        if (msg.what == 17) {
            removeScreenFoldListener(modes.get(msg.obj));
            return true;
        }
        if (msg.what == 18) {
            openPhotoPicker();
            return true;
        }
        return false;
    }

    /**
     * The chosen photo comes back to onActivityResult as request 16, and a refused permission
     * finishes the activity. CARTOON_BG uses the picker arguments, and every other bizKey uses the
     * crop arguments.
     */
    private void openPhotoPicker() {
        PermissionHelper.requestPermissionType1(asBaseActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                if ("CARTOON_BG".equals(bizKey)) {
                    FARouterManager.getInstance().startActivityForResult(asBaseActivity(), 779799338, CartoonPhotoSelectActivity.buildPickerArgs(false, false), 16);
                } else {
                    FARouterManager.getInstance().startActivityForResult(asBaseActivity(), 779799338, CartoonPhotoSelectActivity.buildCropArgs(false, false), 16);
                }
            }

            @Override
            public void onReject() {
                asBaseActivity().finish();
            }
        });
    }

    /**
     * The container is attached to this activity and set to fit system windows; no reference to it
     * is kept.
     */
    private void setupContainer() {
        ContainerLayout container = new ContainerLayout(this);
        container.attachActivity(this);
        container.setFitsSystemWindows(true);
    }

    private void setupStatusBar() {
        Window window = getWindow();
        // From Lollipop the status bar is transparent and content lays out behind it, and KitKat
        // uses the translucent flag. Releases after Jelly Bean but before KitKat get only the
        // layout flags, and older releases are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CartoonViewModel.class);
        viewModel.setBizKey(bizKey);
    }

    //初始化布局
    private void initViews() {
        photoView = findView(R.id.fx_cartoon_photo);
        applyTopBar();
    }

    private void applyTopBar() {
        // The top bar is moved down by the status bar height because setupStatusBar lets content
        // extend under the status bar. A negative height falls back to the action bar height, and
        // a zero result adds no margin.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        if (statusBarHeight < 0) {
            statusBarHeight = DisplayUtils.getActionBarHeight(this);
        }
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams lp = getTopBar().getLayoutParams();
            // The margin is applied only when the bar's layout params support margins.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = statusBarHeight;
            }
        }
        getTopBar().getTitleArea().setBackgroundResource(R.color.fa_translucent);
        getTopBar().getBackgroundImage().setImageResource(R.drawable.fa_icon_nav_back);
        getTopBar().getBackgroundImage().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        getTopBar().getTitleText().setTextColor(getResources().getColor(R.color.fa_white));
        // The back area and the right container both forward to the current mode, each behind a
        // 500 ms click throttle.
        getTopBar().getTitleArea().setOnClickListener(this::onBackClick);
        setTopRightView(getCloseIcon());
    }

    private void onBackClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (currentMode != null) {
            currentMode.onLeftClick();
        }
    }

    private void refreshTopBar() {
        if (currentMode != null) {
            // An empty or null title hides the whole bar, as for the CARTOON_BG preview mode,
            // whose title is null.
            if (TextUtils.isEmpty(currentMode.title)) {
                getTopBar().setVisibility(View.GONE);
            } else {
                getTopBar().getTitleText().setText(currentMode.title);
                getTopBar().setVisibility(View.VISIBLE);
            }
            getTopBar().getTitleArea().setVisibility(currentMode.backVisible ? View.VISIBLE : View.GONE);
            getTopBar().getRightContainer().setVisibility(currentMode.rightVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public CustomTopBar getTopBar() {
        // Looked up on every call rather than cached.
        return (CustomTopBar) findView(R.id.fx_top_bar);
    }

    @Override
    public void setTopRightView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        getTopBar().getRightContainer().removeAllViews();
        getTopBar().getRightContainer().addView(view, params);
        // The whole right container takes the click, not only the given view.
        getTopBar().getRightContainer().setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (currentMode != null) {
            currentMode.onRightClick();
        }
    }

    private ImageView getCloseIcon() {
        if (closeIcon == null) {
            // Created once and reused; the padding of 30 is in pixels.
            closeIcon = new ImageView(this);
            closeIcon.setImageResource(R.drawable.fa_nav_close);
            closeIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            closeIcon.setPadding(0, 0, 30, 0);
        }
        return closeIcon;
    }

    private void setupModes() {
        // Fragments that the fragment manager restores after recreation are removed, because fresh
        // instances are built below and the mode map points only at those.
        if (fragmentManager != null && fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                CartoonHelper.log(this, "initMode tempFragment = " + fragment);
                if (fragment instanceof BaseCartoonFragment)
                    ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        // Resetting currentMode means the first push has no parent, so popping that mode finishes
        // the activity.
        currentMode = null;
        if ("CARTOON_BG".equals(bizKey)) {
            CartoonCaptureFragment captureFragment = new CartoonCaptureFragment();
            captureFragment.setCameraTag(bizKey);
            // Capture mode hides the back area and shows the close button. Preview mode hides
            // both, since rightVisible defaults to false.
            captureMode = new ModeState("上传背景图", captureFragment).setBackVisible(false).setRightVisible(true);
            modes.put("MODE_CAPTURE", captureMode);

            previewMode = new ModeState(null, new CartoonPreviewFragment()).setBackVisible(false);
            modes.put("MODE_PREVIEW", previewMode);
        } else {
            CartoonCaptureFragment captureFragment = new CartoonCaptureFragment();
            captureFragment.setCameraTag(bizKey);
            captureMode = new ModeState("生成漫画脸形象", captureFragment).setBackVisible(false).setRightVisible(true);
            modes.put("MODE_CAPTURE", captureMode);

            previewMode = new ModeState("漫画脸形象预览", new CartoonPreviewFragment2()).setBackVisible(false);
            modes.put("MODE_PREVIEW", previewMode);
        }

        // The camera starts here except in picker mode, where applyActivityAnimation opens the
        // picker.
        if (!"IMAGE_SELECT".equals(actionKey)) {
            TakingUserImageUtil.takePhoto(this, false, false);
        }
    }

    /**
     * Pushes targetMode above currentMode. When the target is the current mode's parent, the
     * current mode is first relinked to the target's parent so no cycle forms. Example: with
     * capture under preview, pushing capture sets preview's parent to null and capture's parent to
     * preview, so back goes capture, then preview, then finish. Pushing null or the current mode
     * only shows photoView.
     */
    private void addScreenFoldListener(ModeState targetMode) {
        photoView.setVisibility(View.VISIBLE);

        if (targetMode != null && targetMode != currentMode) {
            if (currentMode != null && currentMode.parentMode == targetMode)
                currentMode.parentMode = targetMode.parentMode;
            targetMode.parentMode = currentMode;
            switchFragment(targetMode);
        }
    }

    /**
     * Pops the mode: the parent is attached and shown, this mode's fragment is detached, and the
     * link is cleared so the mode can be pushed again later. With no parent, the activity
     * finishes.
     */
    private void removeScreenFoldListener(ModeState modeState) {
        if (modeState == null || modeState.parentMode == null) {
            finish();
            return;
        }
        fragmentManager.beginTransaction().attach(modeState.parentMode.fragment).show(modeState.parentMode.fragment).detach(modeState.fragment).commitAllowingStateLoss();
        currentMode = modeState.parentMode;
        modeState.parentMode = null;
        refreshTopBar();
    }

    /**
     * Finds the target's fragment by its tag. A different fragment under that tag is removed and
     * the target's instance is added, while the same instance, possibly detached by an earlier
     * pop, is reattached and shown. The previous mode is only hidden, so its view remains for a
     * later pop.
     */
    private void switchFragment(ModeState targetMode) {
        if (targetMode == null) return;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment tempFragment = fragmentManager.findFragmentByTag(targetMode.fragment.tag);
        CartoonHelper.log(this, "changeMode tempFragment = " + tempFragment);
        if (tempFragment == null || tempFragment != targetMode.fragment) {
            if (tempFragment != null) {
                ft.remove(tempFragment);
            }
            ft.add(R.id.fx_container_layout, targetMode.fragment, targetMode.fragment.tag);
        } else {
            ft.attach(targetMode.fragment).show(targetMode.fragment);
        }
        if (currentMode != null) {
            ft.hide(currentMode.fragment);
        }
        ft.commitAllowingStateLoss();
        currentMode = targetMode;
        refreshTopBar();
    }

    /**
     * One screen of the flow. parentMode is the mode to return to and is set only by
     * addScreenFoldListener.
     */
    class ModeState {
        public String title;
        public BaseCartoonFragment fragment;
        /**
         * Both visibility flags are applied by refreshTopBar.
         */
        public boolean backVisible = true;
        public boolean rightVisible = false;
        public ModeState parentMode;

        public ModeState(String title, BaseCartoonFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public ModeState setBackVisible(boolean visible) {
            this.backVisible = visible;
            return this;
        }

        public ModeState setRightVisible(boolean visible) {
            this.rightVisible = visible;
            return this;
        }

        public void onLeftClick() {
            removeScreenFoldListener(this);
        }

        public void onRightClick() {
            // The fragment may consume the close tap; the mode is popped only when it does not.
            if (!fragment.shouldInterceptBack()) {
                removeScreenFoldListener(this);
            }
        }
    }
}

package com.zaltatro.common.dialog8;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Base of the dialog8 dialogs: inflates the subclass's layout (getLayoutResId) as the dialog root
 * inside a full-window frame, sets up the window, and on show puts a blurred copy of the screen
 * behind the root.
 */
public abstract class BaseDialog extends SafeDialog {
    private static final int DEFAULT_THEME = android.R.style.Theme_Translucent_NoTitleBar;
    private static final float DEFAULT_BLUR_RADIUS = 8f;
    private static final int DEFAULT_LIGHTEN = 64;

    protected Context dialogContext;
    /**
     * True when the dialog takes its colours from the skin; subclasses set their own colours when
     * it is off.
     */
    protected boolean useSkin = true;

    private final FrameLayout frame;
    private final View dialogRoot;
    private boolean blurEnabled = true;

    public BaseDialog(Context context) {
        this(context, DEFAULT_THEME);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.dialogContext = context;
        frame = new FrameLayout(context);
        dialogRoot = LayoutInflater.from(context).inflate(getLayoutResId(), frame, false);
        frame.addView(dialogRoot, createLayoutParams());
        super.setContentView(frame);
        setupWindow(context);
        initWindow(context);
    }

    protected abstract int getLayoutResId();

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * The window has no background of its own; the blurred screen copy set on show is the
     * dialog's background.
     */
    protected void setupWindow(Context context) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Runs after setupWindow; with the blur on, the screen behind is not dimmed as well.
     */
    protected void initWindow(Context context) {
        Window window = getWindow();
        if (window != null && blurEnabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public View getDialogRoot() {
        return dialogRoot;
    }

    public View getRootView() {
        return dialogRoot;
    }

    public void setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        Window window = getWindow();
        if (window != null && !enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setTitleVisible(boolean visible) {
    }

    public void addItem(DialogItem item) {
    }

    /**
     * Called for an item click when no listener handles it.
     */
    public void onDialogItemClick(DialogItem dialogItem) {
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        if (blurEnabled) {
            applyBlurBackground();
        }
    }

    private void applyBlurBackground() {
        if (!(dialogContext instanceof Activity)) {
            return;
        }
        final View screen = ((Activity) dialogContext).getWindow().getDecorView();
        dialogRoot.post(new Runnable() {
            @Override
            public void run() {
                if (screen.getWidth() <= 0 || screen.getHeight() <= 0 || dialogRoot.getWidth() <= 0) {
                    return;
                }
                Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(shot));
                int[] location = new int[2];
                dialogRoot.getLocationOnScreen(location);
                Bitmap part = processBackground(shot, location[0], location[1], dialogRoot.getWidth(), dialogRoot.getHeight());
                if (part == null) {
                    return;
                }
                Bitmap blurred = createBlurBitmap(part, 0, dialogRoot.getWidth(), (int) DEFAULT_BLUR_RADIUS, DEFAULT_LIGHTEN);
                if (blurred != null) {
                    dialogRoot.setBackgroundDrawable(new BitmapDrawable(dialogContext.getResources(), blurred));
                }
            }
        });
    }

    /**
     * The part of the screen copy that lies behind the dialog root; subclasses shape it.
     */
    protected Bitmap processBackground(Bitmap bitmap, int x, int y, int w, int h) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        w = Math.min(w, bitmap.getWidth() - x);
        h = Math.min(h, bitmap.getHeight() - y);
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Cuts paddingTop pixels off the top, scales to width, blurs by blurRadius and lays white of
     * alpha lightenRadius (0-255) over it.
     */
    protected Bitmap createBlurBitmap(Bitmap originBitmap, int paddingTop, int width, int blurRadius, int lightenRadius) {
        if (originBitmap == null || originBitmap.isRecycled()) {
            return null;
        }
        Bitmap source = originBitmap;
        if (paddingTop > 0 && paddingTop < source.getHeight()) {
            source = Bitmap.createBitmap(source, 0, paddingTop, source.getWidth(), source.getHeight() - paddingTop);
        }
        if (width > 0 && width != source.getWidth()) {
            int height = Math.max(1, source.getHeight() * width / source.getWidth());
            source = Bitmap.createScaledBitmap(source, width, height, true);
        }
        Bitmap blurred = blurBitmap(source, blurRadius);
        if (lightenRadius > 0) {
            Bitmap mutable = blurred.isMutable() ? blurred : blurred.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(mutable).drawColor(Color.argb(Math.min(lightenRadius, 255), 255, 255, 255));
            blurred = mutable;
        }
        return blurred;
    }

    protected Bitmap blurBitmap(Bitmap sourceBitmap) {
        return blurBitmap(sourceBitmap, DEFAULT_BLUR_RADIUS);
    }

    /**
     * Blurs by shrinking the bitmap radius times and scaling it back up with filtering.
     */
    protected Bitmap blurBitmap(Bitmap sourceBitmap, float radius) {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || radius <= 1f) {
            return sourceBitmap;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int smallWidth = Math.max(1, (int) (width / radius));
        int smallHeight = Math.max(1, (int) (height / radius));
        Bitmap small = Bitmap.createScaledBitmap(sourceBitmap, smallWidth, smallHeight, true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}

/*
 * Builder collects settings, and build() applies them to a new popup. showAt measures the content,
 * turns the two gravity codes into offsets from the anchor's bottom-left corner, and shows the
 * popup with showAsDropDown. While the popup is open, dimRoot and dimDrawable hold the dim layer:
 * showDim adds a colored drawable to the overlay of the anchor's root view, and dismiss removes
 * it. When showAt gets a null anchor, it uses the one given to the builder.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.PopupWindow;

/**
 * 相对锚点View显示的气泡/菜单弹窗。
 * 纵向位置 yGravity：0 居中，1 在锚点上方，2 在锚点下方，3 与锚点顶部对齐，4 与锚点底部对齐；
 * 横向位置 xGravity：0 居中，1 在锚点左侧，2 在锚点右侧，3 与锚点左边对齐，4 与锚点右边对齐。
 * 开启背景变暗时，显示期间锚点所在窗口盖一层半透明颜色。
 */
public class PopupHelper extends PopupWindow {

    private View anchor;
    private boolean dimEnabled;
    /**
     * At the default 0.7 the dim alpha is (int) (255 * 0.7) = 178.
     */
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    /**
     * Non-null while a dim layer is shown; showDim returns early while it is set, so repeated
     * showAt calls do not stack layers.
     */
    private Drawable dimDrawable;
    private ViewGroup dimRoot;

    private PopupHelper(Context context) {
        super(context);
    }

    public static Builder builder() {
        // With a null context, build() takes the context from the content view.
        return new Builder(null);
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public void showAt(View anchor, int yGravity, int xGravity) {
        showAt(anchor, yGravity, xGravity, 0, 0);
    }

    /**
     * @param x 在对齐位置上再横向偏移
     * @param y 在对齐位置上再纵向偏移
     */
    public void showAt(View anchor, int yGravity, int xGravity, int x, int y) {
        if (anchor == null) {
            anchor = this.anchor;
        }
        View content = getContentView();
        if (anchor == null || content == null) {
            return;
        }
        // Measures the content before showing so the alignment can use its size. WRAP_CONTENT (-2)
        // and MATCH_PARENT (-1) are not positive, so those dimensions are measured unspecified, at
        // their natural size.
        content.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // Example: anchor 200x60, content 100x40, yGravity 1, xGravity 0 gives x = 100 - 50 = 50
        // and y = -(60 + 40) = -100, which places the popup centered above the anchor.
        x += offsetX(anchor, xGravity, width);
        y += offsetY(anchor, yGravity, height);
        // The popup is a window of its own, so the overlay on the anchor's root view darkens what
        // lies under it, not the popup.
        showDim(anchor);
        // With NO_GRAVITY the offsets count from the anchor's bottom-left corner, which is what
        // offsetX and offsetY assume.
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismiss() call, so the dim layer is removed however the caller closes
        // the popup.
        clearDim();
    }

    private static int measureSpec(int size) {
        // Only positive sizes are exact; the LayoutParams constants are negative and fall through
        // to unspecified.
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 相对锚点左下角的横向偏移
     */
    private static int offsetX(View anchor, int xGravity, int width) {
        // Case 1 puts the popup's right edge on the anchor's left edge; case 4 lines up the right
        // edges. The default centers the popup using integer halves, so odd sizes lose a pixel.
        switch (xGravity) {
            case 1:
                return -width;
            case 2:
                return anchor.getWidth();
            case 3:
                return 0;
            case 4:
                return anchor.getWidth() - width;
            default:
                return anchor.getWidth() / 2 - width / 2;
        }
    }

    /**
     * 相对锚点左下角的纵向偏移
     */
    private static int offsetY(View anchor, int yGravity, int height) {
        switch (yGravity) {
            case 1:
                // The popup's top is placed a full content height above the anchor's top; the
                // default case centers the two vertically.
                return -(anchor.getHeight() + height);
            case 2:
                return 0;
            case 3:
                return -anchor.getHeight();
            case 4:
                return -height;
            default:
                return -(anchor.getHeight() / 2 + height / 2);
        }
    }

    private void showDim(View anchor) {
        // View overlays exist from API 18 (JELLY_BEAN_MR2); on older releases no dim is drawn.
        if (!dimEnabled || dimDrawable != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        View root = anchor.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        dimRoot = (ViewGroup) root;
        dimDrawable = new ColorDrawable(dimColor);
        // The bounds are taken from the root's size at show time; a later resize of the root does
        // not resize the layer.
        dimDrawable.setBounds(0, 0, dimRoot.getWidth(), dimRoot.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        dimRoot.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        // The fields are cleared even when nothing was added, so dismiss also works when the popup
        // was shown without dim.
        if (dimRoot != null && dimDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dimRoot.getOverlay().remove(dimDrawable);
        }
        dimRoot = null;
        dimDrawable = null;
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        /**
         * Stays WRAP_CONTENT unless set, so showAt measures the content at its natural size.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;
        private boolean animEnabled = true;
        private boolean dimEnabled;
        private float dimValue = 0.7f;
        private int dimColor = Color.BLACK;
        private float cornerRadius;
        private View anchor;
        private PopupWindow.OnDismissListener dismissListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setContentView(View contentView, int width, int height) {
            this.contentView = contentView;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * 点击弹窗外部时关闭
         */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusAndOutsideEnable(boolean enable) {
            this.focusable = enable;
            this.outsideTouchable = enable;
            return this;
        }

        public Builder setAnimEnable(boolean enable) {
            this.animEnabled = enable;
            return this;
        }

        public Builder setBackgroundDimEnable(boolean enable) {
            this.dimEnabled = enable;
            return this;
        }

        /**
         * 背景变暗的程度，0 到 1
         */
        public Builder setDimValue(float dimValue) {
            // Clamped to the 0..1 range: 1.5 becomes 1, and -0.2 becomes 0.
            this.dimValue = Math.max(0f, Math.min(1f, dimValue));
            return this;
        }

        public Builder setDimColor(int dimColor) {
            this.dimColor = dimColor;
            return this;
        }

        /**
         * 内容的圆角（px）
         */
        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * 默认锚点：showAt 传入的锚点为null时使用
         */
        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public PopupHelper build() {
            // Prefers the builder's context, then the content view's context; with neither, the
            // popup is built with a null context.
            Context ctx = context != null ? context : (contentView != null ? contentView.getContext() : null);
            PopupHelper popup = new PopupHelper(ctx);
            popup.setContentView(contentView);
            popup.setWidth(width);
            popup.setHeight(height);
            popup.setFocusable(focusable);
            popup.setOutsideTouchable(outsideTouchable);
            // 外部点击需要有背景才生效
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!animEnabled) {
                // Animation style 0 turns off the window animation; otherwise the platform default
                // is kept.
                popup.setAnimationStyle(0);
            }
            popup.anchor = anchor;
            popup.dimEnabled = dimEnabled;
            popup.dimValue = dimValue;
            popup.dimColor = dimColor;
            if (dismissListener != null) {
                popup.setOnDismissListener(dismissListener);
            }
            // Outline clipping needs API 21 (LOLLIPOP); below that, and with a radius of 0, the
            // corners stay square.
            if (contentView != null && cornerRadius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final float radius = cornerRadius;
                contentView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is computed from the view's size at the moment it is asked
                        // for, so it follows later size changes.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                contentView.setClipToOutline(true);
            }
            return popup;
        }
    }
}

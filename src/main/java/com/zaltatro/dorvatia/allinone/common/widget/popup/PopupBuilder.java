/*
 * Keeps popup settings in fields and turns them into one PopupWindow, made by build() or lazily by
 * the first show. The setters that also touch an existing window (content, width, height, focus,
 * outside touch, dismiss listener) take effect at once; the other settings wait for the next
 * build(). Each show path checks the anchor and content, dims the host activity if asked, shows
 * the window and then reports the content's bounds through Popup.notifyShown. The dismiss listener
 * installed by build() undims the activity before passing the event on, so dim and undim stay
 * paired. Many methods are only other names that forward to one setter or show method.
 */
package com.zaltatro.dorvatia.allinone.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builds and shows a PopupWindow around a content view. The setters configure it, build() (or
 * apply()) makes the window, and the show methods place it; the builder stays the handle of the
 * popup (isShowing, dismiss, findView).
 *
 * Placement next to an anchor view takes a vertical and a horizontal position:
 * vertical 0 centre, 1 above, 2 below, 3 top edges aligned, 4 bottom edges aligned;
 * horizontal 0 centre, 1 left of, 2 right of, 3 left edges aligned, 4 right edges aligned;
 * then the x and y offsets are added.
 */
public class PopupBuilder extends Popup {

    /**
     * Vertical positions for showAtAnchorView; any value other than 1 to 4 falls to the default
     * branch and centres, as CENTER does.
     */
    public static final int CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    /**
     * Horizontal positions reuse the numbers 1 to 4, so the argument's place in the call, not the
     * constant's name, decides the axis: LEFT passed as the vertical position acts as ABOVE.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    /**
     * Used to inflate layouts and to read the density for the shadow; filled by create(context),
     * setContentView(Context, int), or, when still null, by the first content view or setActivity.
     */
    private Context context;
    /**
     * The window setDim changes; with no activity nothing is dimmed.
     */
    private Activity activity;
    private View contentView;
    /**
     * Pixels or a LayoutParams constant; both constants are negative, which showAtAnchorView reads
     * as a request to measure the content.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable;
    private boolean outsideTouchable = true;
    private boolean touchable = true;
    private boolean clippingEnabled = true;
    private boolean animationEnabled = true;
    private boolean dimEnabled;
    /**
     * Share of brightness taken away while dimmed: the activity window's alpha becomes 1 -
     * dimValue, 0.5 with this default.
     */
    private float dimValue = 0.5f;
    private int type;
    private PopupWindow.OnDismissListener onDismissListener;
    private View anchorView;
    private int xOffset;
    private int yOffset;
    /**
     * -1 means no style was set, so build() leaves the PopupWindow's own animation in place.
     */
    private int animationStyle = -1;
    private boolean shadow;
    /**
     * Null until build(); release() drops it and window() makes a new one on demand.
     */
    private PopupWindow popupWindow;
    private boolean showArrow;

    /**
     * Without a context here, one comes later from the content view or from setActivity.
     */
    public static PopupBuilder create() {
        return new PopupBuilder();
    }

    public static PopupBuilder create(Context context) {
        PopupBuilder builder = new PopupBuilder();
        builder.context = context;
        return builder;
    }

    public static PopupBuilder newBuilder() {
        return create();
    }

    public static PopupBuilder builder() {
        return create();
    }

    public static PopupBuilder with(Context context) {
        return create(context);
    }

    public static PopupBuilder from(Context context) {
        return create(context);
    }

    // ---- content ----

    public PopupBuilder setContentView(View view) {
        // A window already built gets the new view at once; a window built later reads it from
        // this field.
        this.contentView = view;
        if (popupWindow != null) {
            popupWindow.setContentView(view);
        }
        // The view's context is taken only when none was given, so an explicit context wins.
        if (view != null && context == null) {
            context = view.getContext();
        }
        return this;
    }

    public PopupBuilder setContentView(View view, int width, int height) {
        // The size goes only into the fields, so a window already built keeps its old size until
        // the next build().
        this.width = width;
        this.height = height;
        return setContentView(view);
    }

    public PopupBuilder setContentView(Context context, int layoutRes) {
        this.context = context;
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // window size comes from width and height.
        return setContentView(LayoutInflater.from(context).inflate(layoutRes, null, false));
    }

    public PopupBuilder contentView(View view) {
        return setContentView(view);
    }

    public PopupBuilder setContent(View view) {
        return setContentView(view);
    }

    public PopupBuilder setLayout(Context context, int layoutRes) {
        return setContentView(context, layoutRes);
    }

    public PopupBuilder setLayout(Context context, int layoutRes, int width, int height) {
        this.width = width;
        this.height = height;
        return setContentView(context, layoutRes);
    }

    public PopupBuilder setLayout(int layoutRes) {
        // Inflates with whatever context is already set, by create(context), setActivity or an
        // earlier content view.
        return setContentView(context, layoutRes);
    }

    public PopupBuilder inflate(Context context, int layoutRes) {
        return setContentView(context, layoutRes);
    }

    // ---- window settings ----

    public PopupBuilder setWidth(int width) {
        // Also updates a window already built.
        this.width = width;
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
        return this;
    }

    public PopupBuilder setHeight(int height) {
        this.height = height;
        if (popupWindow != null) {
            popupWindow.setHeight(height);
        }
        return this;
    }

    public PopupBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        if (popupWindow != null) {
            popupWindow.setFocusable(focusable);
        }
        return this;
    }

    public PopupBuilder focusable(boolean focusable) {
        return setFocusable(focusable);
    }

    public PopupBuilder setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
        if (popupWindow != null) {
            popupWindow.setOutsideTouchable(touchable);
        }
        return this;
    }

    public PopupBuilder outsideTouchable(boolean touchable) {
        return setOutsideTouchable(touchable);
    }

    /** A touch outside (and, being focusable, the back key) closes the popup. */
    public PopupBuilder setFocusAndOutsideEnable(boolean enable) {
        setFocusable(enable);
        return setOutsideTouchable(enable);
    }

    public PopupBuilder setDismissOnOutsideTouch(boolean dismiss) {
        return setOutsideTouchable(dismiss);
    }

    public PopupBuilder setOutsideDismiss(boolean dismiss) {
        return setOutsideTouchable(dismiss);
    }

    public PopupBuilder outsideDismiss(boolean dismiss) {
        return setOutsideTouchable(dismiss);
    }

    public PopupBuilder setCancelable(boolean cancelable) {
        return setOutsideTouchable(cancelable);
    }

    public PopupBuilder setAutoDismiss(boolean dismiss) {
        return setOutsideTouchable(dismiss);
    }

    /** The back key closes the popup (the popup takes the focus for that). */
    public PopupBuilder setDismissOnBack(boolean dismiss) {
        return setFocusable(dismiss);
    }

    public PopupBuilder setTouchable(boolean touchable) {
        // Like the clipping, animation, dim, shadow and anchor settings below, kept only in its
        // field; a window already built keeps its old value until build() runs again.
        this.touchable = touchable;
        return this;
    }

    public PopupBuilder setClippingEnabled(boolean enabled) {
        this.clippingEnabled = enabled;
        return this;
    }

    public PopupBuilder setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

    public PopupBuilder setAnimEnabled(boolean enabled) {
        return setAnimationEnabled(enabled);
    }

    /** Dims the activity behind the popup (needs setActivity). */
    public PopupBuilder setBackgroundDimEnable(boolean dim) {
        this.dimEnabled = dim;
        return this;
    }

    /** Another name of setBackgroundDimEnable. */
    public PopupBuilder setBackgroundDimEnabled(boolean dim) {
        return setBackgroundDimEnable(dim);
    }

    /** Another name of setDimValue: how dark the dim behind the popup is, 0 to 1. */
    public PopupBuilder setDimAmount(float value) {
        return setDimValue(value);
    }

    /** Another name of setContentView(View). */
    public PopupBuilder setView(View view) {
        return setContentView(view);
    }

    public PopupBuilder setDimEnabled(boolean dim) {
        return setBackgroundDimEnable(dim);
    }

    public PopupBuilder setBackgroundDim(boolean dim) {
        return setBackgroundDimEnable(dim);
    }

    public PopupBuilder setDimValue(float value) {
        // No range check here; setDim uses 1 - value as the window alpha, so 0 leaves the activity
        // at full alpha and 1 gives alpha 0.
        this.dimValue = value;
        return this;
    }

    public PopupBuilder setActivity(Activity activity) {
        // A context set earlier is kept; the activity only fills an empty one.
        this.activity = activity;
        if (context == null) {
            context = activity;
        }
        return this;
    }

    public PopupBuilder setHostActivity(Activity activity) {
        return setActivity(activity);
    }

    public PopupBuilder setOutsideTouchDismiss(boolean dismiss) {
        return setOutsideTouchable(dismiss);
    }

    /** The window animation style (a style resource). */
    public PopupBuilder setAnimStyle(int styleRes) {
        this.animationStyle = styleRes;
        return this;
    }

    /** A shadow (elevation) under the popup. */
    public PopupBuilder setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public PopupBuilder shadow(boolean shadow) {
        return setShadow(shadow);
    }

    /** The view show() places the popup at. */
    public PopupBuilder setAnchorView(View anchor) {
        this.anchorView = anchor;
        return this;
    }

    /** How far show() moves the popup right of its place below the anchor, in pixels. */
    public PopupBuilder setXOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    /** How far show() moves the popup down from its place below the anchor, in pixels. */
    public PopupBuilder setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    /** The caller's kind of this popup (e.g. which tip it shows). */
    public PopupBuilder setType(int type) {
        // Stored only for getType; the builder itself never reads it.
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    /** Whether the popup draws an arrow of its own; its content views (tip bubbles) draw theirs. */
    public PopupBuilder setShowArrow(boolean showArrow) {
        // Kept only for isShowArrow; nothing in this class reads it.
        this.showArrow = showArrow;
        return this;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    @Override
    public PopupBuilder setOnShowListener(PopupShowListener listener) {
        // Overridden only to return PopupBuilder, so chained calls keep the builder's own setters.
        super.setOnShowListener(listener);
        return this;
    }

    public PopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (popupWindow != null) {
            // A window already built gets a fresh wrapper, so the undim step still runs before
            // this listener.
            popupWindow.setOnDismissListener(wrapDismiss());
        }
        return this;
    }

    // ---- building ----

    public PopupBuilder build() {
        // Closes a window still showing from an earlier build; its wrapper undims and tells the
        // dismiss listener before the old window is replaced.
        dismiss();
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        // A background that draws nothing, so only the content is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setTouchable(touchable);
        popupWindow.setClippingEnabled(clippingEnabled);
        // Animations off forces style 0, which wins over any style set; with animations on, -1
        // keeps the default.
        if (!animationEnabled) {
            popupWindow.setAnimationStyle(0);
        } else if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // setElevation exists from Lollipop up and the density needs a context: 8 dp, so 16 px at
        // density 2.
        if (shadow && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && context != null) {
            popupWindow.setElevation(8 * context.getResources().getDisplayMetrics().density);
        }
        // The wrapper reads onDismissListener when the dismiss happens, so a listener set after
        // build() is still called.
        popupWindow.setOnDismissListener(wrapDismiss());
        return this;
    }

    public PopupBuilder apply() {
        return build();
    }

    private PopupWindow.OnDismissListener wrapDismiss() {
        return new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undims first, so the activity is back at full alpha when the caller's listener
                // runs.
                setDim(false);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        };
    }

    private void setDim(boolean dim) {
        // Dimming needs both the flag and an activity; otherwise show and dismiss leave the window
        // untouched.
        if (!dimEnabled || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the alpha of the whole activity window: dimValue 0.3 gives 0.7 while shown and 1
        // again on dismiss.
        lp.alpha = dim ? 1f - dimValue : 1f;
        window.setAttributes(lp);
    }

    private PopupWindow window() {
        // Builds with the current settings on first use, so a show works without an explicit
        // build().
        if (popupWindow == null) {
            build();
        }
        return popupWindow;
    }

    /**
     * Builds the window if needed, so the result is never null.
     */
    public PopupWindow getPopupWindow() {
        return window();
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException where the
        // caller assigns the result, and an unknown id gives null.
        return contentView != null ? (T) contentView.findViewById(id) : null;
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public <T extends View> T getViewById(int id) {
        return findView(id);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Lays the shown popup out again after its content changed. */
    public void refresh() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    /** Closes the popup and drops the window and content. */
    public void release() {
        // Afterwards every show call returns early, because canShow needs a content view, until
        // setContentView gives a new one.
        dismiss();
        popupWindow = null;
        contentView = null;
        activity = null;
    }

    // ---- showing ----

    private boolean canShow(View anchor) {
        // A null window token means the view is not attached to a window yet, and the popup needs
        // that token, so show calls then do nothing.
        return anchor != null && anchor.getWindowToken() != null && contentView != null;
    }

    /** Shows the popup next to the anchor (see the class comment for the positions). */
    public void showAtAnchorView(View anchor, int vertical, int horizontal, int x, int y) {
        if (!canShow(anchor)) {
            return;
        }
        // Fetched first so a first show builds the window with the current settings.
        PopupWindow w = window();
        // Measured with no limits to learn the content's natural size before the window has laid
        // it out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A positive width or height is a fixed size in pixels; WRAP_CONTENT and MATCH_PARENT are
        // negative, so the measured size is used instead.
        int pw = width > 0 ? width : contentView.getMeasuredWidth();
        int ph = height > 0 ? height : contentView.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        // dx and dy are offsets from where showAsDropDown puts the popup by default, its top-left
        // at the anchor's bottom-left.
        int dx;
        switch (horizontal) {
            case LEFT:
                // The popup's right edge meets the anchor's left edge.
                dx = -pw;
                break;
            case RIGHT:
                dx = aw;
                break;
            case ALIGN_LEFT:
                dx = 0;
                break;
            case ALIGN_RIGHT:
                dx = aw - pw;
                break;
            default:
                // Centred: anchor 200 wide and popup 100 wide give dx 50.
                dx = (aw - pw) / 2;
                break;
        }
        int dy;
        switch (vertical) {
            case ABOVE:
                // Moves up past the anchor and the popup's own height, so the popup's bottom meets
                // the anchor's top.
                dy = -ph - ah;
                break;
            case BELOW:
                dy = 0;
                break;
            case ALIGN_TOP:
                // Back up by the anchor's height, so the top edges meet.
                dy = -ah;
                break;
            case ALIGN_BOTTOM:
                // Up by the popup's height, so the bottom edges meet.
                dy = -ph;
                break;
            default:
                // Centred: anchor 60 high and popup 40 high give -30 - 20 = -50, so the popup
                // spans from 10 to 50 below the anchor's top.
                dy = -ah / 2 - ph / 2;
                break;
        }
        // Dims before showing, paired with the undim in the dismiss wrapper.
        setDim(true);
        // The caller's x and y are added after the placement.
        w.showAsDropDown(anchor, dx + x, dy + y);
        notifyShown(contentView);
    }

    public void showAtAnchorView(View anchor, int vertical, int horizontal) {
        showAtAnchorView(anchor, vertical, horizontal, 0, 0);
    }

    public void showAtAnchor(View anchor, int vertical, int horizontal, int x, int y) {
        showAtAnchorView(anchor, vertical, horizontal, x, y);
    }

    public void showAtAnchor(View anchor, int vertical, int horizontal) {
        showAtAnchorView(anchor, vertical, horizontal, 0, 0);
    }

    public void showAt(View anchor, int vertical, int horizontal, int x, int y) {
        showAtAnchorView(anchor, vertical, horizontal, x, y);
    }

    public void showAt(View anchor, int vertical, int horizontal) {
        showAtAnchorView(anchor, vertical, horizontal, 0, 0);
    }

    public void showAtOffset(View anchor, int vertical, int horizontal, int x, int y) {
        showAtAnchorView(anchor, vertical, horizontal, x, y);
    }

    public void show(View anchor, int vertical, int horizontal, int x, int y) {
        showAtAnchorView(anchor, vertical, horizontal, x, y);
    }

    public void show(View anchor, int vertical, int horizontal, int x) {
        showAtAnchorView(anchor, vertical, horizontal, x, 0);
    }

    public void show(View anchor, int vertical, int horizontal) {
        showAtAnchorView(anchor, vertical, horizontal, 0, 0);
    }

    /** Below the anchor, horizontally centred on it. */
    public void show(View anchor) {
        showAtAnchorView(anchor, BELOW, CENTER, 0, 0);
    }

    /** Below the anchor set with setAnchorView, moved by the offsets set. */
    public void show() {
        // Does nothing when no anchor was set, since canShow rejects null.
        showAtAnchorView(anchorView, BELOW, CENTER, xOffset, yOffset);
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        if (!canShow(anchor)) {
            return;
        }
        setDim(true);
        window().showAsDropDown(anchor, x, y);
        notifyShown(contentView);
    }

    /** Drops down from the anchor, its edge chosen by gravity (0: the start edge), moved by x, y. */
    public void showAsDropDown(View anchor, int gravity, int x, int y) {
        if (!canShow(anchor)) {
            return;
        }
        setDim(true);
        window().showAsDropDown(anchor, x, y, gravity);
        notifyShown(contentView);
    }

    /** At x, y of the window the parent view is in, placed by gravity. */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Like the other show paths, returns early when parent is detached or no content is set.
        if (!canShow(parent)) {
            return;
        }
        setDim(true);
        window().showAtLocation(parent, gravity, x, y);
        notifyShown(contentView);
    }

    public void showAtPosition(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }
}

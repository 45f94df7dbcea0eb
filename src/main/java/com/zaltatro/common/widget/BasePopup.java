package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A popup shown under an anchor view. The subclass sets its content layout, measures it
 * (measureContent), fills its rows from the items (populateItems) and picks its animation.
 * show(anchor) fills the rows from the items added so far and opens the popup.
 */
public abstract class BasePopup extends PopupWindow {

    private final Context context;
    private final FrameLayout root;
    private final ArrayList<MenuItemData> items = new ArrayList<>();
    /** The anchor's bounds on screen, set by prepareAnchor. */
    protected final Rect anchorRect = new Rect();
    private int popupGravity = Gravity.TOP | Gravity.LEFT;
    private int yOffset;
    private boolean dismissOnClick = true;

    public BasePopup(Context context) {
        super(context);
        this.context = context;
        root = new FrameLayout(context);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onClosed();
                notifyDismiss();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    protected void setContentLayout(int layoutRes) {
        root.removeAllViews();
        LayoutInflater.from(context).inflate(layoutRes, root, true);
    }

    protected View findView(int id) {
        return root.findViewById(id);
    }

    protected int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected void applyGravity(int gravity) {
        popupGravity = gravity;
    }

    /** The popup's top, from the top of the screen; relative: below the anchor's bottom. */
    protected void setYOffset(int offset, boolean relative) {
        yOffset = relative ? anchorRect.bottom + offset : offset;
    }

    /** Reads the anchor's place on screen and lets the subclass measure the content for it. */
    protected void prepareAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        populateItems(new ArrayList<>(items));
        measureContent(anchorRect, getContentView());
    }

    /** Opens the popup with its left edge at x (screen pixels). */
    protected void showAt(View anchor, int x) {
        applyAnimationStyle();
        int gravity = (popupGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
        showAtLocation(anchor, gravity, x, yOffset);
        onOpened();
    }

    public void addItem(MenuItemData item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void clearItems() {
        items.clear();
    }

    public ArrayList<MenuItemData> getItems() {
        return items;
    }

    /** Opens the popup under the anchor with the items added so far. */
    public void show(View anchor) {
        positionAt(anchor);
    }

    /** Measures the popup for the anchor and opens it there. */
    public abstract void positionAt(View anchor);

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    protected abstract void measureContent(Rect anchorRect, View contentView);

    protected abstract void populateItems(ArrayList<MenuItemData> items);

    protected abstract void onOpened();

    protected abstract void onClosed();

    protected abstract void applyAnimationStyle();

    protected abstract void notifyDismiss();
}
